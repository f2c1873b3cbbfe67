/*
 * Drives a diary editing screen: it loads the user's draft diary or creates a new one, turns
 * stored JSON content into editor sections, copies picked images and videos into a cache folder,
 * and writes the diary back either as a draft or as a published entry. Database and file work runs
 * inside ObservableFactory streams subscribed on IoScheduler and observed on MainScheduler, and
 * their observers report back through DiaryEditView. All methods share one mutable Diary field,
 * which the setters change and which saveDraft or publishDiary serialise. The flags isAutoSaving,
 * isSubmitting, isSubmitted and isSaved keep those writes from overlapping or from running after a
 * publish. The constructor must finish loadOrCreateDiary before anything else runs, and
 * loadEditorData fills mediaSections before the view receives them.
 */
package com.ixriza.weatherwy.view.add;

import habit.HabitRepository;

import android.text.TextUtils;

import app.api.JsonUtil;
import app.api.VipUtil;
import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import utils.AppSettings;
import app.util.CryptoUtils;
import app.util.ImageCompressor;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import utils.Response;
import app.util.TimeUtils;
import app.util.ToastConfig;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.DiaryInfo;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.MediaKey;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.video.Video;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.TextSection;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import diary.DiaryUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import background.BackgroundUtils;

import diaryedit.DiaryEditListener;
import diaryedit.DiaryEditView;

import reactive.DiaryObserver;
import reactive.ObservableEmitter;
import reactive.ObservableFactory;

/**
 * The presenter owns one Diary object for the whole editing session. Every method that touches
 * diary relies on the constructor having run loadOrCreateDiary, which always assigns it.
 */
@Deprecated
final class DiaryEditPresenter implements DiaryEditListener
{
    /**
     * Layout type requested by the caller. New media are routed by the diary's own type: 0 sends
     * them to view.insertImages or insertVideo, and any other value sends them to
     * addThumbnailImages or addThumbnailVideo. A loaded draft keeps its stored type, so
     * diary.getDiaryType() and this field can differ.
     */
    private final int diaryType;

    private final DiaryEditView view;
    private       Label         label;
    Category category;
    /**
     * Media sections that parseSections splits out of the stored content for non-zero diary types,
     * and hands to view.showDiary. It stays null for type 0, or until a parse has run.
     */
    private List<Section> mediaSections;
    /**
     * Sections registered through addPendingSection. After a publish, cleanupPendingFiles deletes
     * their cache files under diaryCacheDir. The list is null until the first section is added.
     */
    private List<Section> pendingSections;

    /**
     * Set by markPendingSave and cleared after saveDraft or deleteDraft finish their database
     * write.
     */
    private boolean isSaving;

    /**
     * Replacement text colour chosen in parseSections when the background defines from and to
     * colours. It stays null otherwise and is passed to view.showDiary as is.
     */
    private String backgroundToColor;
    /**
     * True while an auto-save or a draft delete is in flight. autoSave skips new requests until
     * one of the observer callbacks clears it.
     */
    private boolean isAutoSaving;
    /**
     * Set when publish starts and cleared only on error, so after a successful publish any further
     * publish call returns immediately.
     */
    private boolean isSubmitting;
    /**
     * Once true, autoSave does nothing. It is set by discardDraft and markSubmitted.
     */
    private boolean isSubmitted;
    /**
     * Wall-clock time of the last auto-save that shouldAutoSave accepted. Because it starts at 0,
     * the first call always passes.
     */
    private long    lastAutoSaveTime;

    /**
     * Sum of the ic column over the user's diaries whose ds is not 4, filled by loadMonthlyCounts;
     * canPostImage compares it with 30. All four counters stay 0 until the first count load
     * finishes.
     */
    private long totalImageCount;
    /**
     * Same sum restricted to rows whose ca lies in the current calendar month. canAddImage
     * compares it with ToastConfig.yOffset, and the video counterpart is compared with
     * ToastConfig.gravity.
     */
    private long monthImageCount;
    /**
     * Sum of the vc column with the same filter as the image total; canPostVideo compares it with
     * 3.
     */
    private long totalVideoCount;
    private long monthVideoCount;
    /**
     * Display time passed to the constructor. A value of 0 makes loadOrCreateDiary use the current
     * time for a new diary.
     */
    private long showAt;

    /**
     * True when loadOrCreateDiary found and adopted an existing draft row.
     */
    private boolean isDraftLoaded;

    /**
     * Absolute folder path ending in a slash, so callers append bare file names to it. Every new
     * image or video is first copied here and only copied on to image_cache or video_cache when
     * the diary is published.
     */
    private String diaryCacheDir; // 动态设置

    private User  user;
    private Diary diary;
    /**
     * Set after a successful publish; it stops any later autoSave from writing a draft.
     */
    private boolean isSaved = false;

    DiaryEditPresenter(DiaryEditView view, Category category, Label label, long showAt, User user, int diaryType)
    {
        this.view = view;
        this.user = user;
        this.category = category;
        view.setPresenter(this);
        this.label = label;
        this.diaryType = diaryType;
        this.showAt = showAt;
        view.setPresenter(this);

        // Runs last because it reads user, label, category, diaryType and showAt, all of which
        // must already be assigned.
        loadOrCreateDiary();
    }

    /**
     * Copies each image, video and video cover from diaryCacheDir into image_cache or video_cache
     * under the app's files directory. It then inserts one MediaRes row per copied file, with
     * upload flag 0, moduleType 2 and the diary's local id. A video yields two rows: the video
     * itself with mediaType 2 and its cover with mediaType 1. Sections of any other kind are
     * skipped. Both target folders are created first so that copyFile has a place to write.
     */
    private void insertMediaResources(List<Section> sections)
    {
        // 把媒体文件复制到资源目录并记录媒体资源
        String imageCachePath = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
        String videoCachePath = WeatherApplication.getInstance().getFilesDir() + "/video_cache/";
        File file = new File(imageCachePath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        file = new File(videoCachePath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        for (Section section : sections)
        {
            // 加入媒体
            if (section instanceof ImageSection)
            {
                ImageSection imageSection = (ImageSection) section;
                MediaRes     mediaRes     = new MediaRes();
                mediaRes.setFileName(imageSection.getFileName());
                mediaRes.setFilePath(imageCachePath + mediaRes.getFileName());
                mediaRes.setIsUpload(0);
                mediaRes.setMediaType(1);
                mediaRes.setModuleLocalId(diary.getLocalId());
                mediaRes.setModuleType(2);
                mediaRes.setUid(user.getUid());
                MediaFileUtils.copyFile(diaryCacheDir + imageSection.getFileName(), imageCachePath + imageSection.getFileName());
                AppDatabase.getInstance().insert(mediaRes);
            }
            if (section instanceof VideoSection)
            {
                VideoSection videoSection = (VideoSection) section;
                MediaRes     mediaRes     = new MediaRes();
                mediaRes.setFileName(videoSection.getFileName());
                mediaRes.setFilePath(videoCachePath + mediaRes.getFileName());
                mediaRes.setIsUpload(0);
                mediaRes.setMediaType(2);
                mediaRes.setModuleLocalId(diary.getLocalId());
                mediaRes.setModuleType(2);
                mediaRes.setUid(user.getUid());
                MediaFileUtils.copyFile(diaryCacheDir + videoSection.getFileName(), videoCachePath + videoSection.getFileName());

                MediaRes coverRes = new MediaRes();
                coverRes.setFileName(videoSection.getCoverName());
                coverRes.setFilePath(imageCachePath + coverRes.getFileName());
                coverRes.setIsUpload(0);
                coverRes.setMediaType(1);
                coverRes.setModuleLocalId(diary.getLocalId());
                coverRes.setModuleType(2);
                coverRes.setUid(user.getUid());
                MediaFileUtils.copyFile(diaryCacheDir + videoSection.getCoverName(), imageCachePath + videoSection.getCoverName());

                AppDatabase.getInstance().insert(mediaRes);
                AppDatabase.getInstance().insert(coverRes);
            }
        }
    }

    /**
     * Rebuilds the diary's media summary from sections: the counts, the total byte size, and a
     * JSON array of MediaKey entries. Images get ft 1; videos get ft 2 with the cover name
     * attached to the video's own key. fromCache picks where the sizes for mediaSize come from:
     * the file in diaryCacheDir when true, or MediaCache's image or video size otherwise. Each
     * key's fs always comes from MediaCache. File paths are nulled on the sections, which are the
     * same objects later serialised into content, so content keeps only file names. Example: one
     * image and one video give mediaCount 2, imageCount 1, videoCount 1 and two keys.
     */
    private void updateMediaStats(List<Section> sections, boolean fromCache)
    {
        int            mediaCounts = 0; // 总数
        int            mediaSize   = 0; // 所有文件大小
        int            imageCount  = 0;
        int            videoCount  = 0;
        List<MediaKey> mediaKeys   = new ArrayList<>();
        for (Section section : sections)
        {
            // 加入媒体
            if (section instanceof ImageSection)
            {
                ImageSection imageSection = (ImageSection) section;
                imageSection.setFilePath(null);
                mediaCounts++;
                imageCount++;
                if (fromCache)
                {
                    mediaSize += MediaCache.getFileSize(diaryCacheDir, imageSection.getFileName());
                }
                else
                {
                    mediaSize += MediaCache.getImageSize(imageSection.getFileName());
                }
                MediaKey key = new MediaKey();
                key.setFn(imageSection.getFileName());
                key.setFs(MediaCache.getImageSize(imageSection.getFileName()));
                key.setFt(1);
                mediaKeys.add(key);
            }
            // 加入视频
            if (section instanceof VideoSection)
            {
                VideoSection videoSection = (VideoSection) section;
                videoSection.setFilePath(null);
                mediaCounts++;
                videoCount++;
                if (fromCache)
                {
                    mediaSize += MediaCache.getFileSize(diaryCacheDir, videoSection.getFileName());
                }
                else
                {
                    mediaSize += MediaCache.getVideoSize(videoSection.getFileName());
                }

                // 加入视频
                MediaKey videoKey = new MediaKey();
                videoKey.setFn(videoSection.getFileName());
                videoKey.setCover(videoSection.getCoverName());
                videoKey.setFs(MediaCache.getVideoSize(videoSection.getFileName()));
                videoKey.setFt(2);
                mediaKeys.add(videoKey);
            }
        }
        // An empty media list is stored as an empty string rather than as an empty JSON array.
        if (mediaKeys.size() == 0)
        {
            diary.setMediaKeys("");
        }
        else
        {
            diary.setMediaKeys(new Gson().toJson(mediaKeys));
        }
        // 重要数据
        diary.setMediaCount(mediaCounts); // 总数量
        diary.setMediaSize(mediaSize); // 总大小
        diary.setImageCount(imageCount);
        diary.setVideoCount(videoCount);
    }

    /**
     * Fills the four counters used by canPostImage, canPostVideo, canAddImage and canAddVideo. It
     * sums the ic and vc columns of the user's diaries whose ds is not 4, once over all rows and
     * once over rows whose ca falls within the current month.
     */
    private void loadMonthlyCounts(final ObservableEmitter _subscriber)
    {
        // 图片数量
        HabitRepository.refresh(true);
        totalImageCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "ic", String.format("uid='%s' and ds!='%s'", user.getUid(), 4));
        totalVideoCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "vc", String.format("uid='%s' and ds!='%s'", user.getUid(), 4));
        Calendar calendar = Calendar.getInstance();
        // The month window runs from 00:00 on the 1st to 23:59:59.999 on the last day. The
        // seconds and milliseconds of the current time are kept for the start of the window.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        final long startMonth = calendar.getTimeInMillis();
        // Calendar.MONTH is zero-based, so the +1 passes a 1-based month. The day that
        // Response.getDaysInMonth returns becomes DATE before the end-of-day fields are set.
        calendar.set(Calendar.DATE, Response.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        final long endMonth = calendar.getTimeInMillis();
        // The bounds are formatted as decimal millisecond values inside quotes and compared
        // inclusively, so a row stamped exactly at endMonth still counts.
        monthImageCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "ic", String.format("uid='%s' and ds!='%s' and ca>='%s' and ca<='%s'", user.getUid(), 4, startMonth, endMonth));
        monthVideoCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "vc", String.format("uid='%s' and ds!='%s' and ca>='%s' and ca<='%s'", user.getUid(), 4, startMonth, endMonth));
    }

    /**
     * Writes the current editor content as the user's draft. If the user already has a draft row,
     * the diary takes that row's local id and an id of 0, so the later duid lookup updates that
     * row instead of adding a second draft. Sync status is set to 2, the value that the st='2'
     * draft query here and in loadOrCreateDiary looks for. Both time stamps are reset to now on
     * every save, and an empty string is emitted once the row is written.
     */
    private void saveDraft(String title, int textCount, String summary, List<Section> mediaSections, List<Section> sections, ObservableEmitter _subscriber)
    {
        QueryBuilder<Diary> query = new DiaryQuery2(true);
        query.setWhereClause(String.format("uid='%s' and st='%s'", user.getUid(), 2));
        Diary draft = AppDatabase.getInstance().queryFirst(query);
        if (draft != null)
        {
            this.diary.setId(0L);
            this.diary.setLocalId(draft.getLocalId()); // 作为替换依据
        }
        this.diary.setUid(user.getUid());
        this.diary.setSyncStatus(2);
        this.diary.setCreateAt(TimeUtils.currentTimeMillis());
        this.diary.setUpdateAt(TimeUtils.currentTimeMillis());
        this.diary.setTitle(title);
        this.diary.setTextCount(textCount);
        this.diary.setSummary(summary);

        // For type-0 diaries, or when no separate media list was passed, media stay inside
        // sections, and their sizes are read from diaryCacheDir because draft files are not moved.
        // Otherwise the media list is appended to sections so the stored content holds text and
        // media together, and updateMediaStatsNoCopy fills the summary from MediaCache sizes.
        if (diary.getDiaryType() == 0 || mediaSections == null || mediaSections.size() <= 0)
        {
            updateMediaStats(sections, true);
            diary.setCoverId(resolveCoverName(sections));
        }
        else
        {
            // sections is the caller's list and is changed in place here, so the caller also sees
            // the media appended.
            sections.addAll(mediaSections);
            diary.setCoverId(resolveCoverName(mediaSections));
            updateMediaStatsNoCopy(mediaSections);
        }

        diary.setContent(JsonUtil.newExposeGson().toJson(sections));
        // 更新或插入新本地日记
        if (AppDatabase.getInstance().exists("ResDiary", String.format("duid='%s'", diary.getLocalId())))
        {
            AppDatabase.getInstance().updateObject(diary, "duid=?", diary.getLocalId());
        }
        else
        {
            AppDatabase.getInstance().insert(diary);
        }
        isSaving = false;
        _subscriber.onNext("");
    }

    /**
     * Deletes the diary row whose duid equals the current diary's local id, but only when the user
     * has a draft row at all. With no draft it returns without emitting, so discardDraft's onNext
     * never runs.
     */
    private void deleteDraft(ObservableEmitter _subscriber)
    {
        QueryBuilder<Diary> query = new DiaryQuery2(true);
        query.setWhereClause(String.format("uid='%s' and st='%s'", user.getUid(), 2));
        Diary draft = AppDatabase.getInstance().queryFirst(query);
        if (draft == null)
        {
            return;
        }
        AppDatabase.getInstance().deleteByClass(Diary.class, "duid=?", this.diary.getLocalId());
        isSaving = false;
        _subscriber.onNext("");
    }

    /**
     * Publishes the diary. It sets sync status 1, copies media from the diary cache into the
     * permanent image and video folders with MediaRes rows, fills the media summary and cover,
     * writes the row, and then removes the cache copies. The cache files must be deleted only
     * after insertMediaResources has copied them and the row is written, so this order has to
     * stay. Unlike saveDraft, the media list is not appended to sections, so content is built from
     * sections alone.
     */
    private void publishDiary(final String title, final int textCount, final String summary, final List<Section> mediaSections, final List<Section> sections, final ObservableEmitter _subscriber)
    {
        diary.setUid(user.getUid());
        diary.setSyncStatus(1);
        diary.setCreateAt(TimeUtils.currentTimeMillis());
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setTitle(title);
        diary.setTextCount(textCount);
        diary.setSummary(summary);


        if (diary.getDiaryType() == 0 || mediaSections == null || mediaSections.size() <= 0)
        {
            insertMediaResources(sections);
            updateMediaStats(sections, false);
            diary.setCoverId(resolveCoverName(sections));
        }
        else
        {
            insertMediaResources(mediaSections);
            updateMediaStats(mediaSections, false);
            diary.setCoverId(resolveCoverName(mediaSections));
        }

        diary.setContent(JsonUtil.newExposeGson().toJson(sections));
        // 更新或插入新本地日记
        if (AppDatabase.getInstance().exists("ResDiary", String.format("duid='%s'", diary.getLocalId())))
        {
            AppDatabase.getInstance().updateObject(diary, "duid=?", diary.getLocalId());
        }
        else
        {
            AppDatabase.getInstance().insert(diary);
        }
        if (diary.getDiaryType() == 0 || mediaSections == null || mediaSections.size() <= 0)
        {
            deleteSectionFiles(sections);
        }
        else
        {
            deleteSectionFiles(mediaSections);
        }
        // Files of sections registered through addPendingSection are removed too, whether or not
        // they were part of the list just published.
        cleanupPendingFiles();
        _subscriber.onNext("");
    }

    /**
     * Deletes from diaryCacheDir the file of every pending image, and both the file and the cover
     * of every pending video. It returns at once when nothing is pending, and the pending list
     * itself is not cleared.
     */
    private void cleanupPendingFiles()
    {
        if (pendingSections == null || pendingSections.size() == 0)
        {
            return;
        }
        for (Section section : pendingSections)
        {
            // 加入媒体
            if (section instanceof ImageSection)
            {
                ImageSection imageSection = (ImageSection) section;
                MediaFileUtils.deleteFile(diaryCacheDir + imageSection.getFileName());
            }
            if (section instanceof VideoSection)
            {
                VideoSection videoSection = (VideoSection) section;
                MediaFileUtils.deleteFile(diaryCacheDir + videoSection.getFileName());
                MediaFileUtils.deleteFile(diaryCacheDir + videoSection.getCoverName());
            }
        }
    }

    /**
     * Compresses the picked images, then copies each result into diaryCacheDir under a name built
     * from the compressed file and the user's uid. It emits the array of new cache paths in the
     * order ImageCompressor returned them. A null result from ImageCompressor ends the stream with
     * an error before anything is copied.
     */
    private void convertImagePaths(String[] filePaths, ObservableEmitter _subscriber)
    {
        String[] compressed = ImageCompressor.compressImages(filePaths);
        if (compressed == null)
        {
            _subscriber.onError(new Exception());
            return;
        }
        List<String> list = new ArrayList<>();
        String       fileName;
        String       outputPath;
        for (String compressedFile : compressed)
        {
            fileName = MediaCache.buildImageFileName(compressedFile, user.getUid());
            outputPath = diaryCacheDir + fileName;
            MediaFileUtils.copyFile(compressedFile, outputPath);
            list.add(outputPath);
        }
        _subscriber.onNext(ImageCompressor.toStringArray(list));
    }

    /**
     * Starts loadMonthlyCounts on the IoScheduler and ignores every callback. The counters are
     * written straight into the fields, so readers see the old values until that work finishes.
     */
    private void refreshCounts()
    {
        final DiaryEditPresenter this$0 = this;
        ObservableFactory.create(subscriber -> this$0.loadMonthlyCounts(subscriber)).subscribeOn(ioscheduler.IoScheduler.get()).observeOn(mainscheduler.MainScheduler.get()).subscribe(new DiaryObserver<String>()
        {
            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onNext(String o)
            {

            }

            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    /**
     * Works like updateMediaStats but for the separate media list of non-zero diary types, and
     * always takes sizes from MediaCache. A video adds two keys: first its cover as an ft 1 entry,
     * then the video itself as ft 2, instead of attaching the cover to the video key. The counts
     * still count the video once. Example: two images and one video give mediaCount 3, imageCount
     * 2, videoCount 1 and four keys.
     */
    private void updateMediaStatsNoCopy(List<Section> sections)
    {
        int            mediaCounts = 0; // 总数
        int            mediaSize   = 0; // 所有文件大小
        int            imageCount  = 0;
        int            videoCount  = 0;
        List<MediaKey> mediaKeys   = new ArrayList<>();
        for (Section section : sections)
        {
            // 加入媒体
            if (section instanceof ImageSection)
            {
                ImageSection imageSection = (ImageSection) section;
                imageSection.setFilePath(null);
                mediaCounts++;
                imageCount++;
                mediaSize += MediaCache.getImageSize(imageSection.getFileName());
                MediaKey key = new MediaKey();
                key.setFn(imageSection.getFileName());
                key.setFs(MediaCache.getImageSize(imageSection.getFileName()));
                key.setFt(1);
                mediaKeys.add(key);
            }
            // 加入视频
            if (section instanceof VideoSection)
            {
                VideoSection videoSection = (VideoSection) section;
                videoSection.setFilePath(null);
                mediaCounts++;
                videoCount++;
                mediaSize += MediaCache.getVideoSize(videoSection.getFileName());
                // 加入视频封面
                MediaKey imageKey = new MediaKey();
                imageKey.setFn(videoSection.getCoverName());
                imageKey.setFs(MediaCache.getImageSize(videoSection.getCoverName()));
                imageKey.setFt(1);
                mediaKeys.add(imageKey);
                MediaKey videoKey = new MediaKey();
                videoKey.setFn(videoSection.getFileName());
                videoKey.setFs(MediaCache.getVideoSize(videoSection.getFileName()));
                videoKey.setFt(2);
                mediaKeys.add(videoKey);
            }
        }
        if (mediaKeys.size() == 0)
        {
            diary.setMediaKeys("");
        }
        else
        {
            diary.setMediaKeys(new Gson().toJson(mediaKeys));
        }
        // 重要数据
        diary.setMediaCount(mediaCounts); // 总数量
        diary.setMediaSize(mediaSize); // 总大小
        diary.setImageCount(imageCount);
        diary.setVideoCount(videoCount);
    }

    /**
     * Turns the stored JSON content into editor sections inside loadEditorData's stream, and emits
     * an empty list when the content is empty. For type 0 all sections are emitted, with image
     * paths pointed back at diaryCacheDir. For other types, images and videos are moved into
     * mediaSections and only the remaining sections are emitted. A null parse result ends the
     * stream with an error.
     */
    private void parseSections(ObservableEmitter _subscriber)
    {
        if (TextUtils.isEmpty(diary.getContent()))
        {
            _subscriber.onNext(new ArrayList<>());
            return;
        }
        //如果文章颜色和背景一样文字颜色进行更换
        Background background = BackgroundUtils.findById(diary.getBackgroundId());
        // The colour swap runs only when the background has both a comma-separated from-colour
        // list and a to-colour. Example: from "FFFFFF,fafafa" and to "333333" turn every
        // "color:#FFFFFF" and "color:#fafafa", in any letter case, into "color:#333333". The
        // rewritten content is stored back on the diary before parsing.
        if (background != null && background.getContentModel() != null && !TextUtils.isEmpty(background.getContentModel().getFromColors()) && !TextUtils.isEmpty(background.getContentModel().getToColor()))
        {
            String[] oldColor = background.getContentModel().getFromColors().split(",");
            String   newColor = background.getContentModel().getToColor();
            backgroundToColor = newColor;
            for (String old : oldColor)
            {
                diary.setContent(diary.getContent().replaceAll(String.format("(?i)color:#%s", old), String.format("color:#%s", newColor)));
            }
        }
        //获取文章内容
        ArrayList<Section> sections = (ArrayList<Section>) JsonUtil.sectionAdapter.fromJson(diary.getContent(), new TypeToken<List<Section>>()
        {
        }.getType());
        if (sections == null)
        {
            _subscriber.onError(new Exception());
            return;
        }
        if (diary.getDiaryType() == 0)
        {
            for (Section section : sections)
            {
                //如果是旧的数据不是<p></p>包裹的(自动脱字符)
                if (section instanceof ImageSection)
                {
                    ImageSection img = (ImageSection) section;
                    // Only image sections get their cache path restored here; video sections are
                    // left as parsed.
                    img.setFilePath(diaryCacheDir + img.getFileName());
                }
                else if (section instanceof TextSection)
                {
                    TextSection textSection = (TextSection) section;
                    String      content     = textSection.getText();
                    if (!TextUtils.isEmpty(content) && content.contains("</p>") && !content.startsWith("<p"))
                    {
                        // Moves text that sits in front of a <p ...> tag into that paragraph.
                        // Example: Hello<p style="a">world</p> becomes <p
                        // style="a">Helloworld</p>. The pattern needs at least one character after
                        // "<p", so a bare <p> never matches, and text that already starts with
                        // "<p" is skipped by the check above.
                        content = content.replaceAll("([^<]+)<p([^>]+)>([^<]*)</p>", "<p$2>$1$3</p>");
                        textSection.setText(content);
                    }
                }
            }
            _subscriber.onNext(sections);
        }
        else
        {
            // mediaSections is replaced on every parse, so a reload discards any earlier split.
            mediaSections = new ArrayList<>();
            //如果让json可以解析
            if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys()))
            {
                //把文章内图片和视频迁移到上面去
                List<Section> cutSections = new ArrayList<>();
                DiaryUtils.parseMediaKeys(diary.getMediaKeys());
                // Images and videos go to mediaSections in their original order, while text and
                // every other section kind stay in cutSections. The else branch below applies the
                // same split when the media keys are not JSON.
                for (Section section : sections)
                {
                    if (section instanceof ImageSection)
                    {
                        ImageSection img = (ImageSection) section;
                        img.setFilePath(diaryCacheDir + img.getFileName());
                        mediaSections.add(section);
                    }
                    else if (section instanceof TextSection)
                    {
                        TextSection textSection = (TextSection) section;
                        String      content     = textSection.getText();
                        if (!TextUtils.isEmpty(content) && content.contains("</p>") && !content.startsWith("<p"))
                        {
                            content = content.replaceAll("([^<]+)<p([^>]+)>([^<]*)</p>", "<p$2>$1$3</p>");
                            textSection.setText(content);
                        }
                        cutSections.add(textSection);
                    }
                    else if (section instanceof VideoSection)
                    {
                        mediaSections.add(section);
                    }
                    else
                    {
                        cutSections.add(section);
                    }
                }
                _subscriber.onNext(cutSections);
            }
            else
            {
                List<Section> cutSections = new ArrayList<>();
                for (Section section : sections)
                {
                    if (section instanceof ImageSection)
                    {
                        ImageSection img = (ImageSection) section;
                        img.setFilePath(diaryCacheDir + img.getFileName());
                        mediaSections.add(section);
                    }
                    else if (section instanceof TextSection)
                    {
                        TextSection textSection = (TextSection) section;
                        String      content     = textSection.getText();
                        if (!TextUtils.isEmpty(content) && content.contains("</p>") && !content.startsWith("<p"))
                        {
                            content = content.replaceAll("([^<]+)<p([^>]+)>([^<]*)</p>", "<p$2>$1$3</p>");
                            textSection.setText(content);
                        }
                        cutSections.add(textSection);
                    }
                    else if (section instanceof VideoSection)
                    {
                        mediaSections.add(section);
                    }
                    else
                    {
                        cutSections.add(section);
                    }
                }
                _subscriber.onNext(cutSections);
            }
        }
    }

    /**
     * Picks the cover as the first image or video in list order and records its kind. That gives
     * coverType 1 with the image's file name, coverType 2 with the video's cover name, or
     * coverType 0 with null when there is no media. Example: text, then video, then image gives
     * coverType 2 and the video's cover name.
     */
    private String resolveCoverName(List<Section> sections)
    {
        // 封面是第一张图片或第一个视频的封面
        for (Section section : sections)
        {
            if (section instanceof ImageSection)
            {
                diary.setCoverType(1);
                return ((ImageSection) section).getFileName();
            }
            if (section instanceof VideoSection)
            {
                diary.setCoverType(2);
                return ((VideoSection) section).getCoverName();
            }
        }
        diary.setCoverType(0);
        return null;
    }

    /**
     * Deletes the cache copies of the given media after a publish. The names still resolve because
     * the stats methods cleared only the paths, not the file names.
     */
    private void deleteSectionFiles(List<Section> sections)
    {
        if (sections == null || sections.size() == 0)
        {
            return;
        }
        for (Section section : sections)
        {
            // 加入媒体
            if (section instanceof ImageSection)
            {
                ImageSection imageSection = (ImageSection) section;
                MediaFileUtils.deleteFile(diaryCacheDir + imageSection.getFileName());
            }
            if (section instanceof VideoSection)
            {
                VideoSection videoSection = (VideoSection) section;
                MediaFileUtils.deleteFile(diaryCacheDir + videoSection.getFileName());
                MediaFileUtils.deleteFile(diaryCacheDir + videoSection.getCoverName());
            }
        }
    }

    /**
     * Throttles auto-saves to one per 10.5 seconds of wall-clock time and records each accepted
     * time. Example: after an accept at t, a call at t+5000 ms returns false, and one at t+10500
     * returns true and becomes the new base.
     */
    boolean shouldAutoSave()
    {
        long now = System.currentTimeMillis();
        if (now - lastAutoSaveTime < 10500)
        {
            return false;
        }
        lastAutoSaveTime = now;
        return true;
    }

    /**
     * A null background resets the id to 0; otherwise the long id is narrowed to int.
     */
    public void setBackground(Background data)
    {
        if (data == null)
        {
            diary.setBackgroundId(0);
        }
        else
        {
            diary.setBackgroundId((int) data.getId());
        }
    }

    /**
     * Clears the location to empty strings and zero coordinates, the same values setLocationInfo
     * treats as having no location.
     */
    public void clearLocation()
    {
        diary.setAddress("");
        diary.setCity("");
        diary.setLongitude(0);
        diary.setLatitude(0);
    }

    /**
     * Null sections are ignored. The list is created on first use and accepts duplicates.
     */
    public void addPendingSection(Section section)
    {
        if (section == null)
        {
            return;
        }
        if (pendingSections == null)
        {
            pendingSections = new ArrayList<>();
        }
        pendingSections.add(section);
    }

    /**
     * Empty or null input reports an error to the view without starting any work. Otherwise the
     * images are compressed and copied through convertImagePaths, and the resulting cache paths go
     * to the view.
     */
    public void addImages(final String[] images, final boolean save, final boolean useChannel, final int channelIndex)
    {
        if (images == null || images.length == 0)
        {
            view.showImageError(2131755230);
            return;
        }
        final DiaryEditPresenter this$0 = this;
        ObservableFactory.create(emitter -> this$0.convertImagePaths(images, emitter)).subscribeOn(ioscheduler.IoScheduler.get()).observeOn(mainscheduler.MainScheduler.get()).subscribe(new DiaryObserver<String[]>()
        {
            @Override
            public void onError(Throwable e)
            {
                view.showImageError(2131755230);
            }

            @Override
            public void onNext(String[] paths)
            {
                // The diary's own type decides placement, so a loaded draft of a different type
                // wins over the requested diaryType.
                if (diary.getDiaryType() == 0)
                {
                    view.insertImages(paths, useChannel, channelIndex);
                }
                else
                {
                    view.addThumbnailImages(paths, useChannel, channelIndex);
                }
            }

            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    /**
     * Marks the session submitted before deleting, so any autoSave called while the delete runs,
     * or after it, returns at once instead of writing the draft back.
     */
    public void discardDraft()
    {
        isSubmitted = true;
        final DiaryEditPresenter this$0 = this;
        ObservableFactory.create(emitter -> this$0.deleteDraft(emitter)).subscribeOn(ioscheduler.IoScheduler.get()).observeOn(mainscheduler.MainScheduler.get()).subscribe(new DiaryObserver<String>()
        {
            @Override
            public void onError(Throwable e)
            {
                isAutoSaving = false;
            }


            @Override
            public void onNext(String result)
            {
                isAutoSaving = false;
                isSubmitted = true;
            }

            @Override
            public void onComplete()
            {
                isAutoSaving = false;
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }

        });
    }

    /**
     * Adopts the user's existing draft row if there is one. Otherwise it builds a new diary with a
     * random UUID local id, the requested type and showAt, and sync status 1. The label, font and
     * category given to the presenter then override whatever the draft held. Finally it starts
     * loading the counts and makes sure diaryCacheDir and image_cache exist.
     */
    public void loadOrCreateDiary()
    {
        // 加载或创建日记数据
        QueryBuilder<Diary> query = new DiaryQuery2(true);
        query.setWhereClause(String.format("uid='%s' and st='%s'", user.getUid(), 2)); // 草稿
        Diary local = AppDatabase.getInstance().queryFirst(query);
        if (local == null)
        {
            this.diary = new Diary();
            this.diary.setDiaryType(diaryType);
            this.diary.setShowAt(showAt);
            this.diary.setSyncStatus(1);
            this.diary.setUid(user.getUid());
            this.diary.setLocalId(CryptoUtils.randomUuid());
            if (this.diary.getShowAt() == 0)
            {
                this.diary.setShowAt(TimeUtils.currentTimeMillis());
            }
        }
        else
        {
            isDraftLoaded = true;
            this.diary = local;

            if (!TextUtils.isEmpty(this.diary.getContent()))
            {
                isDraftLoaded = true;
            }

            // The draft's stored type is kept even when it differs from the requested one; the
            // view only shows a toast whose text depends on the draft's type.
            if (this.diary.getDiaryType() != diaryType)
            {
                view.showToast("\u8349\u7a3f\u7bb1\u65e5\u8bb0\u7c7b\u578b\u4e3a\uff1a" + (this.diary.getDiaryType() == 0 ? "\u56fe\u6587\u6df7\u6392" : "\u7565\u7f29\u56fe"));
            }
        }

        if (label != null)
        {
            this.diary.setLabel(label.getUuid());
        }
        this.diary.setFont(AppSettings.getInstance().getDefaultDiaryFont());
        // 日记分类
        if (category != null)
        {
            this.diary.setLocalCategoryId(category.getLocalId());
            this.diary.setCategoryId(category.getId());
        }
        // 取得次数
        refreshCounts();
        diaryCacheDir = String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_diary_cache/");
        diaryCacheDir = MediaFileUtils.normalizeSlashes(diaryCacheDir);
        // 缓存文件夹
        File mediaCacheDir = new File(diaryCacheDir);
        if (!mediaCacheDir.exists())
        {
            mediaCacheDir.mkdirs();
        }
        String imageRes = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
        imageRes = MediaFileUtils.normalizeSlashes(imageRes);
        File imageResDir = new File(imageRes);
        if (!imageResDir.exists())
        {
            imageResDir.mkdirs();
        }
    }

    /**
     * Returns false for non-VIP users. For VIP users it returns true once monthVideoCount alone,
     * or monthVideoCount plus needSlot, reaches ToastConfig.gravity. Otherwise it starts a count
     * refresh and returns false based on the current counts.
     */
    public boolean canAddVideo(int needSlot)
    {
        boolean vip = VipUtil.isVipUser(user);
        if (!vip)
        {
            return false;
        }
        if (monthVideoCount >= ToastConfig.gravity)
        {
            return true;
        }
        if (monthVideoCount + needSlot >= ToastConfig.gravity)
        {
            return true;
        }
        refreshCounts();
        return false;
    }

    /**
     * Only the first video in the list is used, and a missing or zero-length source file is
     * reported before any copy. The video and its thumbnail are copied into diaryCacheDir under
     * names built with the user's uid, and the cache paths go to the view. Any exception during
     * naming or copying is reported as a video error.
     */
    public void addVideos(List<Video> videos, final boolean save, final boolean useChannel, final int channelIndex)
    {
        if (videos == null || videos.size() == 0)
        {
            view.showVideoError(2131755232);
            return;
        }
        Video video = videos.get(0);
        File  file  = new File(video.getPath());
        if (!file.exists() || file.length() == 0)
        {
            view.showVideoError(2131755233);
            return;
        }
        try
        {
            String path     = video.getPath();
            String fileName = MediaCache.buildVideoFileName(path, user.getUid());
            // 保存视频封面
            String coverName = MediaCache.buildImageFileName(video.getThumb(), user.getUid());
            // 文件输出路径为缓存空间
            String outputPath = diaryCacheDir + fileName;
            String coverPath  = diaryCacheDir + coverName;
            MediaFileUtils.copyFile(path, outputPath);
            MediaFileUtils.copyFile(video.getThumb(), coverPath);
            if (diary.getDiaryType() == 0)
            {
                view.insertVideo(outputPath, coverPath, useChannel, channelIndex);
            }
            else
            {
                view.addThumbnailVideo(outputPath, coverPath, useChannel, channelIndex);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            view.showVideoError(2131755231);
        }
    }

    /**
     * Joins the label UUIDs with commas and stores them; null or empty input clears the label.
     * Example: labels a and b give "a,b," and dropping the last character leaves "a,b".
     */
    public void setLabels(List<Label> data)
    {
        if (data == null || data.size() == 0)
        {
            diary.setLabel("");
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Label label : data)
        {
            builder.append(label.getUuid());
            builder.append(",");
        }
        diary.setLabel(builder.substring(0, builder.length() - 1));
    }

    /**
     * Reloads the user from AppSettings and rewrites the uid on the diary and on the category, so
     * later saves and count queries use the new account.
     */
    public void refreshUser()
    {
        user = AppSettings.getInstance().getUser();
        diary.setUid(user.getUid());
        if (category != null)
        {
            category.setUid(user.getUid());
        }
    }

    /**
     * Same rule as canAddVideo, but compared against ToastConfig.yOffset using the monthly image
     * count.
     */
    public boolean canAddImage(int needSlot)
    {
        boolean vip = VipUtil.isVipUser(user);
        if (!vip)
        {
            return false;
        }

        if (monthImageCount >= ToastConfig.yOffset)
        {
            return true;
        }
        else if (monthImageCount + needSlot >= ToastConfig.yOffset)
        {
            return true;
        }
        refreshCounts();
        return false;
    }

    /**
     * A null category clears the id to 0 and the local id to an empty string.
     */
    public void setCategory(Category category)
    {
        if (category == null)
        {
            diary.setCategoryId(0L);
            diary.setLocalCategoryId("");
            return;
        }
        diary.setCategoryId(category.getId());
        diary.setLocalCategoryId(category.getLocalId());
    }

    /**
     * Parses the content through parseSections and hands the replacement colour, title, parsed
     * sections, mediaSections and category to view.showDiary. Parse errors are swallowed.
     * mediaSections is read in onNext, after parseSections has set it, so the view gets the split
     * from this parse.
     */
    public void loadEditorData()
    {
        final DiaryEditPresenter this$0 = this;
        ObservableFactory.create(emitter -> this$0.parseSections(emitter)).subscribeOn(ioscheduler.IoScheduler.get()).observeOn(mainscheduler.MainScheduler.get()).subscribe(new DiaryObserver<List<Section>>()
        {
            @Override
            public void onNext(List<Section> oldSections)
            {
                view.showDiary(backgroundToColor, diary.getTitle(), oldSections, mediaSections, category);
            }

            @Override
            public void onComplete()
            {

            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onSubscribe(Disposable d)
            {

            }
        });
    }

    /**
     * Empty sections are rejected with an error before the in-flight check. Publishing runs
     * publishDiary in the background. On success it sets isSaved, notifies the view, and posts
     * Event 2 and then Event 1 on the default EventBus.
     */
    public void publish(final String title, final List<Section> sections, final List<Section> mediaSections, final String summary, final int textCount)
    {
        if (sections == null || sections.size() == 0)
        {
            view.showPublishError(2131755145);
            return;
        }
        if (isSubmitting)
        {
            return;
        }
        isSubmitting = true;
        final DiaryEditPresenter this$0 = this;
        ObservableFactory.create(emitter -> this$0.publishDiary(title, textCount, summary, mediaSections, sections, emitter)).subscribeOn(ioscheduler.IoScheduler.get()).observeOn(mainscheduler.MainScheduler.get()).subscribe(new DiaryObserver<String>()
        {
            @Override
            public void onNext(String result)
            {
                isSaved = true;
                view.showPublishSuccess(2131755147);
                EventBus.getDefault().post(new Event(2));
                EventBus.getDefault().post(new Event(1));
            }

            @Override
            public void onError(Throwable e)
            {
                isSubmitting = false;
                view.showPublishError(2131755146);
            }

            @Override
            public void onComplete()
            {

            }

            @Override
            public void onSubscribe(Disposable d)
            {

            }
        });
    }

    /**
     * Writes a draft unless the diary was already published or submitted, there are no sections,
     * or a save is already running. isAutoSaving is cleared in onNext, onComplete and onError so
     * that the next call can proceed, and a success also posts Event 2. The shouldAutoSave
     * throttle is not checked here.
     */
    public void autoSave(String title, List<Section> sections, List<Section> mediaSections, String summary, int textCount)
    {
        if (isSaved || isSubmitted)
        {
            return;
        }
        if (sections == null || sections.size() == 0)
        {
            return;
        }
        if (isAutoSaving)
        {
            return;
        }
        isAutoSaving = true;
        final DiaryEditPresenter this$0 = this;
        ObservableFactory.create(emitter -> this$0.saveDraft(title, textCount, summary, mediaSections, sections, emitter)).subscribeOn(ioscheduler.IoScheduler.get()).observeOn(mainscheduler.MainScheduler.get()).subscribe(new DiaryObserver<String>()
        {
            @Override
            public void onNext(String result)
            {
                isAutoSaving = false;
                EventBus.getDefault().post(new Event(2));
            }

            @Override
            public void onComplete()
            {
                isAutoSaving = false;
            }

            @Override
            public void onError(Throwable e)
            {
                isAutoSaving = false;
            }

            @Override
            public void onSubscribe(Disposable d)
            {

            }
        });
    }

    /**
     * Ignores a missing address, or one whose longitude or latitude is exactly 0, and keeps the
     * previous location. A valid address replaces the address, city and both coordinates.
     */
    public void setLocationInfo(DiaryInfo diaryInfo)
    {
        Address address = diaryInfo.getAddress();
        if (address == null || address.getLongitude() == 0 || address.getLatitude() == 0)
        {
            return;
        }
        diary.setAddress(address.getAddress());
        diary.setCity(address.getCity());
        diary.setLongitude(address.getLongitude());
        diary.setLatitude(address.getLatitude());
    }

    public void setWeatherType(int henu)
    {
        diary.setWeatherType(henu);
    }

    public boolean isDraftLoaded()
    {
        return isDraftLoaded;
    }

    public String getDiaryCacheDir()
    {
        return diaryCacheDir;
    }

    /**
     * Stops later autoSave calls without deleting anything.
     */
    void markSubmitted()
    {
        isSubmitted = true;
    }

    public boolean isVipUser()
    {
        return VipUtil.isVipUser(user);
    }

    /**
     * Non-VIP users may post video while their total is below 3. Example: totalVideoCount 2 gives
     * true, and 3 gives false.
     */
    public boolean canPostVideo()
    {
        return VipUtil.isVipUser(user) || totalVideoCount < 3;
    }

    void markPendingSave()
    {
        isSaving = true;
    }

    public void setShowAt(long showAt)
    {
        this.diary.setShowAt(showAt);
    }

    /**
     * Non-VIP users may post images while their total is below 30. Example: 29 gives true, and 30
     * gives false.
     */
    public boolean canPostImage()
    {
        return VipUtil.isVipUser(user) || totalImageCount < 30;
    }

    public User getUser()
    {
        return user;
    }

    /**
     * Returns VipUtil.isLoggedInUser for the user, not the VIP check that isVipUser uses.
     */
    public boolean hasPremium()
    {
        return VipUtil.isLoggedInUser(user);
    }

    public Diary getDiary()
    {
        return diary;
    }
}
