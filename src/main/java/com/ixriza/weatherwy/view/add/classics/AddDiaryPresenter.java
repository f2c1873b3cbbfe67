/*
 * Runs the diary editor screen's data work: it picks the record being edited, fills the editor
 * from it, and writes it back as a draft or a finished diary. The constructor chooses the record,
 * which is the diary passed in, a stored draft, or a new one, then creates the image and video
 * cache directories and starts a background count of the user's media. Database and file work runs
 * in RxJava observables on worker threads, and results come back on the main scheduler to
 * DiaryEditView. The flags saving, submitting, saved and dirty, plus the shared diary, sections
 * and counters, control which save and load calls still go through.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.text.TextUtils;

import com.ixriza.ffmpeg.FFmpegEdit;
import com.ixriza.weatherwy.R;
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

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import font.FontUtils;

import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.TimeUtils;
import app.util.CryptoUtils;
import app.util.AppSettings;
import util.CalendarUtils;
import util.Constants;
import app.util.ImageCompressor;

import app.api.VipUtil;
import app.api.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import io.reactivex.schedulers.Schedulers;
import mainthread.MainScheduler;

import app.data.AppDatabase;
import editor.func.HabitRepository;
import app.label.LabelHelper;
import app.diary.query.DiaryQuery2;

import diary.DiaryUtils;
import diary.DiaryEditView;
import diary.DiaryViewBase;
import diary.DiaryMediaUtils;

/**
 * 日记编辑页逻辑处理。
 */
public final class AddDiaryPresenter implements DiaryViewBase {

    /**
     * Receives every UI result. The presenter registers itself on it in the constructor.
     */
    private final DiaryEditView view;
    /**
     * 当前编辑的日记记录。
     */
    private Diary diary;
    /**
     * 当前用户。
     */
    private User user;
    /**
     * Package-private. initDiary copies its ids into a new or draft diary, and refreshUser
     * rewrites its uid when it is not null.
     */
    Category category;
    /**
     * 进入编辑页时就要确定的标签。
     */
    private final Label initialLabel;
    /**
     * Type requested for a new diary. A loaded draft of a different type triggers a title notice
     * instead of being converted.
     */
    private final int diaryType;
    /**
     * 传入了已有日记时为编辑模式。
     */
    private final boolean editing;
    /**
     * 加载后以新记录的身份保存当前日记。
     */
    private final boolean copyMode;
    /**
     * 初始化时传入的记录时间。
     */
    private final long showAt;
    /**
     * 正文是否为 section 列表格式。
     */
    boolean sectionMode;
    /**
     * Image and video sections rebuilt from media keys or from section JSON. It is null until
     * prepareContent or restoreMediaSections fills it, and updateMediaKeys clears the file path of
     * each entry.
     */
    private List<Section> sections;
    /**
     * 图文混排日记中的图片和视频块。
     */
    private List<Section> mixedSections;
    /**
     * When true, prepareContent rebuilds media sections from the stored keys, and a successful
     * publish returns early without finishing the screen.
     */
    private final boolean restoreMedia;
    /**
     * 是否已回填草稿箱中的草稿。
     */
    private boolean draftLoaded;
    /**
     * Set after the first successful publish. From then on submitDraft returns without saving.
     */
    private boolean saved = false;
    /**
     * 防止重复发布。
     */
    private boolean submitting;
    /**
     * 防止重复保存草稿。
     */
    private boolean saving;
    /**
     * One-shot switch. The next updateDiary also writes a history row even when not publishing,
     * then resets it to false.
     */
    private boolean forceSync;
    /**
     * JSON produced by buildContent on the section-list path of prepareContent. It stays null on
     * the other paths.
     */
    private String renderedContent;
    /**
     * Set when images are copied in or videos are rebuilt from keys. Cleared after a draft save or
     * a publish.
     */
    private boolean mediaChanged;
    /**
     * 当前用户累计使用的图片数量。
     */
    private long imageCount;
    /**
     * 当前用户累计使用的视频数量。
     */
    private long videoCount;
    /**
     * 当前用户本月使用的图片数量。
     */
    private long monthImageCount;
    /**
     * 当前用户本月使用的视频数量。
     */
    private long monthVideoCount;
    /**
     * True after a publish with finish false, and false again after one with finish true.
     */
    private boolean pendingSync;
    /**
     * Set by checkDraft and markDirty, and nothing in this class resets it. While true,
     * submitDraft does nothing and publishDiary returns early.
     */
    private boolean dirty;
    /**
     * Absolute image cache path ending in a slash. Callers append file names to it directly, so it
     * must be set by initDiary before any media call.
     */
    private String imageCacheDir;
    private String videoCacheDir;

    /**
     * initDiary runs last because it reads user, diaryType, showAt, initialLabel and category. It
     * also runs a database query on the calling thread before the background count starts.
     */
    public AddDiaryPresenter(DiaryEditView view, Diary diary, Category category,
                             Label label, long showAt, User user,
                             int diaryType, boolean restoreMedia, boolean copyMode) {
        this.view = view;

        this.user = user;
        this.category = category;

        view.setPresenter(this);

        this.initialLabel = label;

        this.diaryType = diaryType;
        this.diary = diary;
        // Derived only from whether a diary was passed in. submitDiary will load content only when
        // this or draftLoaded is true.
        this.editing = diary != null;
        this.copyMode = copyMode;
        this.showAt = showAt;

        view.setPresenter(this);

        this.restoreMedia = restoreMedia;

        initDiary();
    }

    /**
     * Runs only for a diary whose id is not -1. clearCache runs on the io scheduler, and its
     * single emission calls view.showLoading on the main thread. Errors are dropped by the empty
     * onError.
     */
    private void refreshAfterSave() {
        if (diary != null && diary.getId() != -1) {
            Observable.<String>create(e -> clearCache(e))
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(final String filePath) {
                            view.showLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Fills the four counters read by canAddImage, canAddVideo and the monthly checks. Totals sum
     * the ic and vc columns over the user's rows whose ds is not 4. The emitter is never
     * signalled, so the subscriber in loadCountsAsync gets no callback.
     */
    private void loadCounts(ObservableEmitter e) {

        // Reloads the editor's toolbar functions.
        HabitRepository.reload(true);

        // 获取图片总数
        imageCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "ic", String.format("uid='%s' and ds!='%s'", user.getUid(), 4));

        // 获取视频总数
        videoCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "vc", String.format("uid='%s' and ds!='%s'", user.getUid(), 4));

        // 获取月份时间开始和结束的时间
        Calendar calendar = Calendar.getInstance();
        // Start of the month: the same Calendar moves to day 1, hour 0 and minute 0. It is then
        // reused for the end value below.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        // 本月开始时间
        final long monthStart = calendar.getTimeInMillis();

        // 获取每月最后一天
        calendar.set(Calendar.DATE, CalendarUtils.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        // The month passed to getDaysInMonth is 1-based, because Calendar.MONTH counts from 0. For
        // a 30-day month the date becomes day 30, and the fields below push it to 23:59:59.999 so
        // rows anywhere on that last day fall inside the ca range.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        // 本月结束时间
        final long monthEnd = calendar.getTimeInMillis();

        // 获取本月图片总数
        monthImageCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "ic", String.format("uid='%s' and ds!='%s' and ca>='%s' and ca<='%s'",
                user.getUid(), 4, monthStart, monthEnd));

        // 获取本月视频总数
        monthVideoCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "vc", String.format("uid='%s' and ds!='%s' and ca>='%s' and ca<='%s'",
                user.getUid(), 4, monthStart, monthEnd));

    }

    /**
     * Writes the editor content as a draft with sync status 2. It first looks for the user's
     * existing record with st equal to 2, the same lookup initDiary and hasDraftRecord use. Both
     * createAt and updateAt are stamped with the current time, and the diary type is forced to 0.
     * The single emission lets submitDraft's observer clear the saving flag.
     */
    private void saveDraft(String title, int textCount, String summary, String content, ObservableEmitter e) {
        QueryBuilder<Diary> query = new DiaryQuery2(true);
        query.setWhereClause(String.format("uid='%s' and st='%s'", user.getUid(), 2));
        Diary lastDiary = AppDatabase.getInstance().queryOneWithBuilder(query);
        if (lastDiary != null) {
            // With id zeroed and the existing draft's local id reused, the write below matches the
            // existing draft row by duid instead of creating a second draft.
            diary.setId(0);
            // 沿用已有草稿的本地 id，避免重复生成草稿
            diary.setLocalId(lastDiary.getLocalId());
        }
        diary.setUid(user.getUid());
        diary.setSyncStatus(2);
        diary.setCreateAt(TimeUtils.currentTimeMillis());
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setTitle(title);
        diary.setTextCount(textCount);
        diary.setSummary(summary);
        diary.setDiaryType(0);
        diary.setContent(content);

        // The existence check by duid in ResDiary decides between update and insert. This keeps
        // one row per local id.
        if (AppDatabase.getInstance().exists("ResDiary", String.format("duid='%s'", diary.getLocalId()))) {
            AppDatabase.getInstance().updateObject(diary, "duid=?", diary.getLocalId());
        } else {
            AppDatabase.getInstance().insert(diary);
        }
        mediaChanged = false;
        e.onNext("");
    }

    /**
     * Parses the diary's section JSON with JsonUtil.sectionAdapter and returns the JSON for the
     * editor, or "" when parsing yields null. Type 0 keeps every section and collects image and
     * video sections into mixedSections. Other types move media into sections, either rebuilt from
     * media keys or split out of the parsed list. Runs on the worker thread from prepareContent.
     */
    private String buildContent() {
        List<Section> data = (ArrayList<Section>) JsonUtil.sectionAdapter.fromJson(diary.getContent(), new TypeToken<List<Section>>() {
        }.getType());
        if (data == null) {
            return "";
        }

        String rawContent;

        if (diary.getDiaryType() == 0) {

            mixedSections = new ArrayList<>();

            for (Section section : data) {
                if (section instanceof ImageSection) {
                    ImageSection imageSection = (ImageSection) section;
                    // The serialized path is replaced by the current cache directory plus the
                    // stored file name. This way the image loads from this device's image_cache.
                    imageSection.setFilePath(imageCacheDir + imageSection.getFileName());
                    mixedSections.add(section);
                } else if (section instanceof TextSection) {
                    TextSection textSection = (TextSection) section;
                    String text = textSection.getText();
                    if (!TextUtils.isEmpty(text) && text.contains("</p>")) {
                        if (!text.startsWith("<p"))
                            continue;
                    }
                } else if (section instanceof VideoSection) {
                    mixedSections.add(section);
                }
            }
            // The returned JSON holds the whole list, text included, with image paths now pointing
            // into the cache.
            rawContent = new Gson().toJson(data);
        } else {
            sections = new ArrayList<>();

            // When media keys hold key JSON, sections come from the keys. The method then returns
            // the full parsed list, not a filtered one.
            if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
                List<MediaKey> keys = DiaryUtils.parseMediaKeys(diary.getMediaKeys());
                if (keys == null || keys.isEmpty())
                    return new Gson().toJson(data);
                boolean update = false;
                int count = 0;
                // ft 1 makes an image section and ft 2 a video section. Other ft values add
                // nothing, but count still advances, so count is the key's index.
                for (MediaKey fsKey : keys) {
                    if (fsKey.getFt() == 1) {

                        ImageSection imageSection = new ImageSection();
                        imageSection.setFileName(fsKey.getFn());
                        imageSection.setFilePath(MediaCache.resolveImageUrl(fsKey.getFn()));
                        sections.add(imageSection);

                    } else if (fsKey.getFt() == 2) {

                        VideoSection videoSection = new VideoSection();
                        videoSection.setFileName(fsKey.getFn());
                        videoSection.setFilePath(MediaCache.getVideoPath(fsKey.getFn()));

                        // 视频缺少封面时从视频中截取一张
                        if (fsKey.isEmptyCover() && MediaFileUtils.pathExists(MediaCache.getVideoPath(fsKey.getFn()))) {
                            update = true;
                            String imageCacheDir = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
                            String coverFileName = MediaCache.buildImageFileName(System.currentTimeMillis() + ".jpg", user.getUid());
                            FFmpegEdit.decodeVideoCover(videoSection.getFilePath(), imageCacheDir + coverFileName);
                            videoSection.setCoverName(coverFileName);

                            MediaRes mediaRes = new MediaRes();
                            mediaRes.setModuleLocalId(diary.getLocalId());
                            mediaRes.setModuleType(2);
                            mediaRes.setUid(user.getUid());
                            mediaRes.setIsUpload(0);
                            mediaRes.setModuleId((int) diary.getId());
                            mediaRes.setMediaType(1);
                            mediaRes.setFileName(coverFileName);
                            mediaRes.setFilePath(imageCacheDir + coverFileName);
                            AppDatabase.getInstance().insert(mediaRes);

                            diary.setCoverId(coverFileName);
                            // The cov column is also written only for the first two keys. For keys
                            // [image, video], the video is at index 1 and cov is set. For [image,
                            // image, video], the video is at index 2, so only ua and st change.
                            if (count <= 1) {
                                AppDatabase.getInstance().updateByClassThreePairs(Diary.class, "ua", System.currentTimeMillis(), "st", String.valueOf(1), "cov", coverFileName, diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId()));
                            } else {
                                AppDatabase.getInstance().updateByClass(Diary.class, "ua", System.currentTimeMillis(), "st", String.valueOf(1), diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId()));
                            }
                        } else {
                            videoSection.setCoverName(fsKey.getCover());
                        }

                        // Set for every video section, whether or not a cover was generated.
                        mediaChanged = true;
                        sections.add(videoSection);
                    }
                    count++;
                }
                // Runs only if a cover was generated. It regenerates the media key JSON and counts
                // on the diary so the new cover names are included.
                if (update) {
                    updateMediaKeys(sections);
                }
                return new Gson().toJson(data);
            } else {

                // Text and unrecognised sections go into contentSections, which becomes the
                // returned JSON. Images and videos go to sections.
                List<Section> contentSections = new ArrayList<>();

                for (Section section : data) {

                    if (section instanceof ImageSection) {
                        ImageSection imageSection = (ImageSection) section;
                        imageSection.setFilePath(imageCacheDir + imageSection.getFileName());
                        sections.add(section);
                    } else if (section instanceof TextSection) {
                        TextSection textSection = (TextSection) section;
                        String text = textSection.getText();
                        if (!TextUtils.isEmpty(text) && text.contains("</p>")) {
                            if (!text.startsWith("<p")) {
                                // Text that closes a p tag but does not start with "<p" has its
                                // leading text moved inside the tag. For example, "Hi<p
                                // class=\"a\">there</p>" becomes "<p class=\"a\">Hithere</p>". A
                                // bare "<p>" does not match, because [^>]+ needs at least one
                                // character after "<p".
                                textSection.setText(text.replaceAll("([^<]+)<p([^>]+)>([^<]*)</p>", "<p$2>$1$3</p>"));
                            }
                        }
                        contentSections.add(textSection);
                    } else if (section instanceof VideoSection) {
                        sections.add(section);
                    } else {
                        contentSections.add(section);
                    }
                }

                // Media sections are left out here. The editor receives them separately through
                // sections.
                rawContent = new Gson().toJson(contentSections);
            }
        }

        return rawContent;
    }

    /**
     * Rebuilds the diary's media key JSON and counters from a section list. An image gives one ft
     * 1 key. A video gives its cover as an ft 1 key followed by the video as an ft 2 key. So one
     * video yields two keys while mediaCount is 1, and the cover's size is left out of mediaSize.
     * The local counters shadow the fields of the same name, so the user totals stay unchanged.
     */
    private void updateMediaKeys(List<Section> sections) {
        int mediaCount = 0;
        int imageCount = 0;
        int mediaSize = 0;
        int videoCount = 0;
        List<MediaKey> mediaKeys = new ArrayList<>();
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                // Clearing the path changes the section objects themselves, so entries in the
                // presenter's sections list lose their file path.
                imageSection.setFilePath(null);
                ++mediaCount;
                ++imageCount;
                mediaSize = mediaSize + MediaCache.getImageSize(imageSection.getFileName());
                MediaKey mediaKey = new MediaKey();
                mediaKey.setFn(imageSection.getFileName());
                mediaKey.setFs(MediaCache.getImageSize(imageSection.getFileName()));
                mediaKey.setFt(1);
                mediaKeys.add(mediaKey);
            }
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                videoSection.setFilePath(null);
                ++mediaCount;
                ++videoCount;
                mediaSize = mediaSize + MediaCache.getVideoSize(videoSection.getFileName());

                MediaKey mediaKey = new MediaKey();
                mediaKey.setFn(videoSection.getCoverName());
                mediaKey.setFs(MediaCache.getImageSize(videoSection.getCoverName()));
                mediaKey.setFt(1);
                mediaKeys.add(mediaKey);

                // The video key (type 2) is added to mediaKeys right after its cover.
                mediaKey = new MediaKey();
                mediaKey.setFn(videoSection.getFileName());
                mediaKey.setFs(MediaCache.getVideoSize(videoSection.getFileName()));
                mediaKey.setFt(2);
                mediaKeys.add(mediaKey);
            }
        }

        // An empty list is stored as "" rather than "[]".
        diary.setMediaKeys(mediaKeys.size() == 0 ? "" : new Gson().toJson(mediaKeys));

        diary.setMediaCount(mediaCount);
        diary.setMediaSize(mediaSize);
        diary.setImageCount(imageCount);
        diary.setVideoCount(videoCount);
    }

    /**
     * Saves the editor content as a finished record with sync status 1, stripping
     * "m-mode-reversal" from the content. applyMediaKeys then recomputes the media counters and
     * cover. A positive id means the row is matched by id in ResDiary. Otherwise the row is found
     * by uid and local id, or inserted with a new createAt. publish comes from publishDiary's
     * finish flag.
     */
    private void updateDiary(String title, int textCount, String content, String summary, String mediaKeys, boolean publish, ObservableEmitter e) {

        diary.setUid(user.getUid());
        diary.setSyncStatus(1);
        diary.setUpdateAt(TimeUtils.currentTimeMillis());

        diary.setTitle(title);
        diary.setTextCount(textCount);
        diary.setSummary(summary);
        diary.setDiaryType(0);
        diary.setContent(content.replaceAll("m-mode-reversal", ""));
        diary.setMediaKeys(mediaKeys);

        // Overwrites the media keys set just above with the re-serialized list, and derives the
        // cover from its first key.
        applyMediaKeys(mediaKeys, false);

        if (diary.getId() > 0) {
            if (AppDatabase.getInstance().exists("ResDiary", String.format("id='%s'", diary.getId()))) {
                AppDatabase.getInstance().updateObject(diary, "id=?", String.valueOf(diary.getId()));
            } else {
                AppDatabase.getInstance().insert(diary);
            }
        } else {
            QueryBuilder<Diary> query = new DiaryQuery2(true);
            query.setWhereClause(String.format("uid='%s' and duid='%s'", user.getUid(), diary.getLocalId()));
            Diary lastDiary = AppDatabase.getInstance().queryOneWithBuilder(query);
            // Copies the stored id and lastSyncAt into the in-memory diary before the update by
            // duid, so those columns keep their stored values.
            if (lastDiary != null) {
                diary.setId(lastDiary.getId());
                diary.setLastSyncAt(lastDiary.getLastSyncAt());
                AppDatabase.getInstance().updateObject(diary, "duid=?", diary.getLocalId());
            } else {
                diary.setCreateAt(TimeUtils.currentTimeMillis());
                AppDatabase.getInstance().insert(diary);
            }
        }
        // A history row is written for a finishing publish or after setForceSync(true). forceSync
        // is consumed here.
        if (publish || forceSync) {
            saveHistory();
            forceSync = false;
        }
        e.onNext("");
    }

    /**
     * Fire-and-forget refresh of the usage counters on a new thread. The observer does nothing, so
     * failures are dropped silently.
     */
    private void loadCountsAsync() {
        Observable.<String>create(e -> loadCounts(e))
                .subscribeOn(Schedulers.newThread())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String filePath) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sets media count, size, image and video counts, and cover from key JSON. Empty input zeroes
     * all of them. ft 1 counts as an image, and every other ft counts as a video. For keys from
     * updateMediaKeys with one video, the result is mediaCount 2, imageCount 1 and videoCount 1,
     * and the cover is the video's ft 1 cover key with coverType 1. keepSourcePath is not read.
     */
    private void applyMediaKeys(String mediaKeys, boolean keepSourcePath) {
        if (TextUtils.isEmpty(mediaKeys)) {
            diary.setMediaKeys("");
            diary.setMediaCount(0);
            diary.setMediaSize(0);
            diary.setImageCount(0);
            diary.setCoverType(0);
            diary.setCoverId("");
            diary.setVideoCount(0);
            return;
        }
        // A parsed "[]" sets mediaKeys to "" below, but coverId and coverType keep their earlier
        // values.
        List<MediaKey> list = new Gson().fromJson(mediaKeys, new TypeToken<List<MediaKey>>() {
        }.getType());
        int mediaQuantity = 0;
        int videoQuantity = 0;
        int localSize = 0;
        int imageQuantity = 0;
        for (MediaKey key : list) {
            if (key.getFt() == 1) {
                localSize = localSize + MediaCache.getFileSize(imageCacheDir, key.getFn());
                ++mediaQuantity;
                ++imageQuantity;
            } else {
                ++mediaQuantity;
                ++videoQuantity;
                localSize = localSize + MediaCache.getFileSize(videoCacheDir, key.getFn());
            }
        }

        if (!list.isEmpty()) {
            diary.setMediaKeys(new Gson().toJson(list));

            // 第一个媒体作为封面
            MediaKey key = list.get(0);
            if (key.getFt() == 1) {
                diary.setCoverId(key.getFn());
                diary.setCoverType(1);
            } else {
                diary.setCoverId(key.getCover());
                diary.setCoverType(2);
            }
        } else {
            diary.setMediaKeys("");
        }
        diary.setMediaCount(mediaQuantity);
        diary.setMediaSize(localSize);
        diary.setImageCount(imageQuantity);
        diary.setVideoCount(videoQuantity);
    }

    /**
     * Rebuilds sections from the stored media keys for non-section content, using the same cover
     * generation as buildContent. Unlike buildContent, it uses the diary's uid and leaves
     * mediaChanged alone. sections is reset to an empty list even when there are no keys.
     */
    private void restoreMediaSections() {
        if (!restoreMedia) return;
        sections = new ArrayList<>();
        if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
            List<MediaKey> keys = DiaryUtils.parseMediaKeys(diary.getMediaKeys());
            if (keys == null || keys.isEmpty()) return;
            boolean update = false;
            int count = 0;
            for (MediaKey fsKey : keys) {
                if (fsKey.getFt() == 1) {

                    ImageSection imageSection = new ImageSection();
                    imageSection.setFileName(fsKey.getFn());
                    imageSection.setFilePath(MediaCache.resolveImageUrl(fsKey.getFn()));
                    sections.add(imageSection);

                } else if (fsKey.getFt() == 2) {

                    VideoSection videoSection = new VideoSection();
                    videoSection.setFileName(fsKey.getFn());
                    videoSection.setFilePath(MediaCache.getVideoPath(fsKey.getFn()));

                    // 视频缺少封面时从视频中截取一张
                    if (fsKey.isEmptyCover() && MediaFileUtils.pathExists(MediaCache.getVideoPath(fsKey.getFn()))) {
                        update = true;
                        String imageCacheDir = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
                        String coverFileName = MediaCache.buildImageFileName(System.currentTimeMillis() + ".jpg", diary.getUid());
                        FFmpegEdit.decodeVideoCover(videoSection.getFilePath(), imageCacheDir + coverFileName);
                        videoSection.setCoverName(coverFileName);

                        MediaRes mediaRes = new MediaRes();
                        mediaRes.setModuleLocalId(diary.getLocalId());
                        mediaRes.setModuleType(2);
                        mediaRes.setUid(diary.getUid());
                        mediaRes.setIsUpload(0);
                        mediaRes.setModuleId((int) diary.getId());
                        mediaRes.setMediaType(1);
                        mediaRes.setFileName(coverFileName);
                        mediaRes.setFilePath(imageCacheDir + coverFileName);
                        AppDatabase.getInstance().insert(mediaRes);

                        diary.setCoverId(coverFileName);
                        // Same index rule as buildContent: cov is written only when the video is
                        // the first or second key.
                        if (count <= 1) {
                            AppDatabase.getInstance().updateByClassThreePairs(Diary.class, "ua", System.currentTimeMillis(), "st", String.valueOf(1), "cov", coverFileName, diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId()));
                        } else {
                            AppDatabase.getInstance().updateByClass(Diary.class, "ua", System.currentTimeMillis(), "st", String.valueOf(1), diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId()));
                        }
                    } else {
                        videoSection.setCoverName(fsKey.getCover());
                    }

                    sections.add(videoSection);
                }
                count++;
            }
            if (update) {
                updateMediaKeys(sections);
            }
        }
    }

    /**
     * The guards run in order: already published, dirty, both title and content empty, then a save
     * already running. saveDraft runs on a new thread. onNext clears saving and sectionMode, posts
     * Event(2), and clears the editor when publish is true. rawContent and mediaKeys are not used.
     */
    public void submitDraft(final String title, final String content, final String rawContent, final String summary, final String mediaKeys, final int textCount, final boolean publish) {
        if (saved) return;
        if (dirty) return;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) return;
        if (saving) return;
        saving = true;

        Observable.<String>create(e -> saveDraft(title, textCount, summary, content, e))
                .subscribeOn(Schedulers.newThread())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final String filePath) {
                        saving = false;
                        sectionMode = false;
                        EventBus.getDefault().post(new Event(2));

                        if (publish) {
                            view.clearContent();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        saving = false;
                    }

                    @Override
                    public void onComplete() {
                        saving = false;
                    }
                });
    }

    /**
     * 读取日记内容并回填到编辑页。
     */
    public void submitDiary() {

        // A brand-new diary has nothing stored to load, so loading runs only when editing or when
        // a draft was found.
        if (!editing && !draftLoaded) {
            return;
        }

        Observable.<String>create(e -> prepareContent(e))
                .subscribeOn(Schedulers.newThread())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String result) {

                        // Runs after prepareContent's emission, so the sections and mixedSections
                        // it hands to the cache are the freshly built ones.
                        refreshAfterSave();

                        List<Label> list = LabelHelper.parseLabels(diary.getLabel());


                        // Labels are stored as comma-joined uuids. The view receives them as JSON,
                        // or "" when LabelHelper returns null.
                        String label = list == null ? "" : new Gson().toJson(list);


                        // sectionMode was set on the worker thread by prepareContent. It chooses
                        // between passing section JSON and passing raw content.
                        if (sectionMode) {
                            view.updateMedia(result, sections == null ? "" : JsonUtil.toJson2(sections), label, false, MediaCache.ensureImageCacheDir());
                        } else {
                            view.showMediaItem(result, label, false, MediaCache.ensureImageCacheDir());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * dirty is set before the query runs, so drafting and publishing are blocked whatever the
     * result. onNext fires only when a draft with st 2 exists.
     */
    public void checkDraft() {
        dirty = true;
        Observable.<String>create(e -> hasDraftRecord(e))
                .subscribeOn(Schedulers.newThread())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final String filePath) {
                        saving = false;
                        dirty = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        saving = false;
                    }

                    @Override
                    public void onComplete() {
                        saving = false;
                    }
                });
    }

    /**
     * Checks run in order. A text count of 40000 or more stops the publish, with a message only
     * when finish is true. For example, 39999 passes and 40000 does not. Next, dirty or the
     * literal content "undefined" stops it silently. Then empty title and content shows an error,
     * and a publish already running is ignored. updateDiary runs with finish as its publish flag.
     */
    public void publishDiary(String title, String content, String rawContent, String summary, String mediaKeys, int textCount, boolean finish) {
        if (textCount >= 40000) {
            view.showCoverImage(finish ? "字数超过40000，性能将会降低，请删减后保存" : "");
            return;
        }
        if (dirty || "undefined".equalsIgnoreCase(content)) {
            view.showCoverImage("");
            return;
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            view.showMessageAndDismissLoading(R.string.diary_content_empty);
            return;
        }
        if (submitting) return;
        submitting = true;

        Observable.<String>create(e -> updateDiary(title, textCount, content, summary, mediaKeys, finish, e))
                .subscribeOn(Schedulers.newThread())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final String filePath) {
                        sectionMode = false;
                        // After this, submitDraft returns immediately. This keeps a later draft
                        // save from overwriting the published record.
                        saved = true;
                        submitting = false;

                        mediaChanged = false;

                        // In restoreMedia mode the screen stays open and only the editable state
                        // and both events are updated.
                        if (restoreMedia) {
                            view.setEditable(finish);
                            EventBus.getDefault().post(new Event(2));
                            EventBus.getDefault().post(new Event(1));
                            return;
                        }

                        if (finish) {
                            pendingSync = false;

                            view.showSavedAndFinish(R.string.diary_publish_success);
                            EventBus.getDefault().post(new Event(2));

                            EventBus.getDefault().post(new Event(1));
                        } else {
                            pendingSync = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        submitting = false;
                        e.printStackTrace();
                        view.showMessageAndDismissLoading(R.string.diary_publish_failed);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Returns false for non-VIP users. Returns true when the monthly image total already meets
     * Constants.DIARY_MAX_IMAGES, or would meet it after adding count. For example, with the total
     * two below the limit, a count of 2 returns true and a count of 1 returns false.
     */
    public boolean canAddMonthlyImage(int count){
        if (!VipUtil.isVipUser(user)) {
            return false;
        }
        if (monthImageCount >= Constants.DIARY_MAX_IMAGES) {
            return true;
        }

        if (monthImageCount + count >= Constants.DIARY_MAX_IMAGES) {
            return true;
        }

        // The refresh is asynchronous, so this call's answer is based on the counters as they were
        // before it.
        loadCountsAsync();
        return false;
    }

    /**
     * 重新读取当前用户并绑定到日记和分类。
     */
    public void refreshUser() {
        // The user is read again from AppSettings, and the new uid is copied onto the diary and,
        // if set, the category.
        User current = user = AppSettings.getInstance().getUser();
        diary.setUid(current.getUid());
        if (category != null) {
            category.setUid(user.getUid());
        }
    }

    /**
     * Only the first video in the list is used. It must exist and be non-empty. The video and its
     * thumbnail are copied into the cache directories under names from MediaCache, registered on
     * the diary, and shown. Any exception while copying shows a failure message. Runs on the
     * calling thread.
     */
    public void addVideos(final List<Video> list, final boolean emp) {
        if (list == null || list.size() == 0) {
            view.showMessageAndHidePanel(R.string.video_add_none);
            return;
        }

        Video mediaInfo = list.get(0);

        final File file = new File(mediaInfo.getPath());

        if (!file.exists() || file.length() == 0) {
            view.showMessageAndHidePanel(R.string.video_file_missing);
            return;
        }

        try {
            String videoPath = mediaInfo.getPath();
            String videoFileName = MediaCache.buildVideoFileName(videoPath, user.getUid());
            String coverFileName = MediaCache.buildImageFileName(mediaInfo.getThumb(), user.getUid());
            videoPath = videoCacheDir + videoFileName;

            String imagePath = imageCacheDir + coverFileName;

            MediaFileUtils.copyFile(mediaInfo.getPath(), videoPath);
            MediaFileUtils.copyFile(mediaInfo.getThumb(), imagePath);

            DiaryMediaUtils.addVideoAndImage(diary, videoPath, imagePath);

            view.showSection(videoPath, imagePath, emp);
        } catch (Exception e) {
            e.printStackTrace();

            view.showMessageAndHidePanel(R.string.video_add_failed);
        }
    }

    /**
     * Splits on commas and resolves each piece through MediaCache.getFileName and resolveImageUrl.
     * Null or empty input gives an empty list.
     */
    public List<String> parseFilePaths(final String filePath) {
        final List<String> sections = new ArrayList<>();
        if (TextUtils.isEmpty(filePath)) {
            return sections;
        }
        final String[] paths = filePath.split(",");

        for (String s : paths) {
            sections.add(MediaCache.resolveImageUrl(MediaCache.getFileName(s)));
        }

        return sections;
    }

    /**
     * Same checks as canAddMonthlyImage, against the monthly video total and
     * Constants.DIARY_MAX_VIDEOS.
     */
    public boolean canAddMonthlyVideo(int count){
        if (!VipUtil.isVipUser(user)) {
            return false;
        }

        if (monthVideoCount >= Constants.DIARY_MAX_VIDEOS) {
            return true;
        }

        if (monthVideoCount + count >= Constants.DIARY_MAX_VIDEOS) {
            return true;
        }

        loadCountsAsync();
        return false;
    }

    /**
     * Stores label uuids joined by commas. Labels with uuids A and B give "A,B", because the
     * trailing comma is cut off. A null or empty list stores "".
     */
    public void setLabels(List<Label> list){

        if (list == null || list.isEmpty()) {
            diary.setLabel("");
            return;
        }

        final StringBuilder builder = new StringBuilder();

        for (Label label : list) {
            builder.append(label.getUuid()).append(",");
        }
        String tags = builder.substring(0, builder.length() - 1);
        diary.setLabel(tags);
    }

    /**
     * Compression and copying run in copyFilesToCache on a new thread. A null result from
     * compression reaches onError, which shows the same message as empty input.
     */
    public void addImages(final String[] paths, final boolean emp) {
        if (paths != null && paths.length != 0) {
            Observable.<String[]>create(e -> copyFilesToCache(paths, e))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new Observer<String[]>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(final String[] filePath) {

                            view.showFiles(filePath, emp);

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showError(R.string.image_add_none);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            view.showError(R.string.image_add_none);
        }
    }

    /**
     * Emits only when the user has a record with st equal to 2. Otherwise it returns without any
     * signal, so checkDraft's observer gets no callback.
     */
    private void hasDraftRecord(ObservableEmitter e) {
        QueryBuilder<Diary> query = new DiaryQuery2(true);
        query.setWhereClause(String.format("uid='%s' and st='%s'", user.getUid(), 2));
        Diary lastDiary = AppDatabase.getInstance().queryOneWithBuilder(query);
        if (lastDiary == null) return;

        e.onNext("");
    }

    /**
     * Hands mixedSections, sections and any media key JSON to MediaCache. The single emission
     * triggers refreshAfterSave's onNext.
     */
    private void clearCache(ObservableEmitter e) {
        if (mixedSections != null && !mixedSections.isEmpty()) {
            MediaCache.cacheSections(mixedSections);
        }
        if (sections != null && !sections.isEmpty()) {
            MediaCache.cacheSections(sections);
        }
        if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
            MediaCache.cacheMediaKeys(diary.getMediaKeys());
        }
        e.onNext("");
    }

    /**
     * When no draft was loaded, the diary is re-read from the database, by local id when id is 0
     * and by id otherwise, replacing the in-memory object. Section JSON content sets sectionMode
     * and goes through buildContent. Other content is emitted as stored, after
     * restoreMediaSections.
     */
    private void prepareContent(ObservableEmitter e) {
        if (!draftLoaded) {
            String whereClause = diary.getId() == 0 ? String.format("uid='%s' and duid='%s'", user.getUid(), diary.getLocalId()) : String.format("uid='%s' and id='%s'", user.getUid(), diary.getId());
            QueryBuilder<Diary> query = new DiaryQuery2(true);
            query.setWhereClause(whereClause);
            diary = AppDatabase.getInstance().queryOneWithBuilder(query);
            // Copy mode gives the loaded record id 0, a fresh local id, showAt set to now and sync
            // status 1. updateDiary then finds no row for the new local id and inserts a new
            // record.
            if (copyMode) {
                diary.setId(0);
                diary.setLocalId(CryptoUtils.randomUuid());
                diary.setShowAt(TimeUtils.currentTimeMillis());
                diary.setSyncStatus(1);
            }
        }

        if (TextUtils.isEmpty(diary.getContent())) {
            e.onNext("");
            return;
        }

        if (DiaryUtils.isSectionJson(diary.getContent())) {
            sectionMode = true;
            renderedContent = buildContent();
            e.onNext(buildContent());
        } else {
            restoreMediaSections();
            e.onNext(diary.getContent());
        }
    }

    /**
     * Compresses the picked images, then copies each result into the image cache under a name from
     * MediaCache and registers it on the diary. It emits the cache paths in the same order. A null
     * compression result signals onError instead.
     */
    private void copyFilesToCache(final String[] paths, ObservableEmitter e) {

        final String[] filePaths = ImageCompressor.compressImages(paths);

        if (filePaths == null) {
            e.onError(new Exception());
            return;
        }

        List<String> exportPaths = new ArrayList<>();

        for (String filePath : filePaths) {
            String fileName = MediaCache.buildImageFileName(filePath, user.getUid());
            String exportPath = imageCacheDir + fileName;
            MediaFileUtils.copyFile(filePath, exportPath);
            exportPaths.add(exportPath);
            DiaryMediaUtils.addImageMedia(diary, exportPath);
        }

        mediaChanged = true;

        e.onNext(ImageCompressor.toStringArray(exportPaths));
    }

    /**
     * Builds the diary only when none was passed in. It reuses the user's draft (st 2), or else
     * creates a new diary with a random local id and showAt, using now when showAt is 0. Label,
     * font and category are then applied to either. Every call also starts the count refresh and
     * creates the cache directories if missing.
     */
    public void initDiary(){
        if (diary == null) {

            QueryBuilder<Diary> query = new DiaryQuery2(true);

            query.setWhereClause(String.format("uid='%s' and st='%s'", user.getUid(), 2));

            Diary draft = AppDatabase.getInstance().queryOneWithBuilder(query);

            if (draft == null) {
                diary = new Diary();
                diary.setDiaryType(diaryType);
                diary.setShowAt(showAt);
                diary.setSyncStatus(1);
                diary.setUid(user.getUid());
                diary.setLocalId(CryptoUtils.randomUuid());
                if (diary.getShowAt() == 0) {
                    diary.setShowAt(TimeUtils.currentTimeMillis());
                }
            } else {
                draftLoaded = true;
                diary = draft;
                if (!TextUtils.isEmpty(diary.getContent())) {
                    draftLoaded = true;
                }
                if (diary.getDiaryType() != diaryType) {
                    // Type 0 is described as the mixed text-and-image layout, and any other value
                    // as the thumbnail layout.
                    String type = "草稿箱日记类型为：" + (diary.getDiaryType() == 0 ? "图文混排" : "略缩图");
                    view.showTitle(type);
                }
            }

            // The initial label replaces any label already on a loaded draft.
            if (initialLabel != null)
                diary.setLabel(initialLabel.getUuid());


            // 不是默认字体时写入设置中的字体
            if (!FontUtils.isDefault()) {
                diary.setFont(AppSettings.getInstance().getDefaultDiaryFont());
            }

            if (category != null) {
                diary.setLocalCategoryId(category.getLocalId());
                diary.setCategoryId(category.getId());
            }
        }

        // The counts load in the background, while the cache directory paths below are set right
        // away on the calling thread.
        loadCountsAsync();

        imageCacheDir = String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_cache/");

        imageCacheDir = MediaFileUtils.normalizeSlashes(imageCacheDir);

        File cacheDir = new File(imageCacheDir);
        if (!cacheDir.exists()) cacheDir.mkdirs();

        videoCacheDir = WeatherApplication.getInstance().getFilesDir() + "/video_cache/";

        File vcd = new File(videoCacheDir);
        if (!vcd.exists()) vcd.mkdirs();
    }

    /**
     * A diary info without an address leaves the diary's location fields unchanged.
     */
    public void applyAddress(DiaryInfo diaryInfo) {

        Address address = diaryInfo.getAddress();

        if (address == null) {
            return;
        }

        diary.setAddress(address.getAddress());
        diary.setCity(address.getCity());
        diary.setLongitude(address.getLongitude());
        diary.setLatitude(address.getLatitude());
    }

    /**
     * Only the diary's ids change. A null category clears them to 0 and "", and the category field
     * itself is not updated.
     */
    public void setCategory(final Category category) {
        if (category == null) {
            diary.setCategoryId(0);
            diary.setLocalCategoryId("");
        } else {
            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
        }
    }

    /**
     * The background id is narrowed to int by the cast, and a null background stores 0.
     */
    public void setBackground(Background background) {
        if (background == null) {
            diary.setBackgroundId(0);
        } else {
            diary.setBackgroundId((int) background.getId());
        }
    }

    public void clearAddress() {
        diary.setAddress("");
        diary.setCity("");
        diary.setLongitude(0.0);
        diary.setLatitude(0.0);
    }

    /**
     * Adds the current diary state to ResDiaryHis. Called from updateDiary on the worker thread.
     */
    private void saveHistory() {
        AppDatabase.getInstance().insertValue("ResDiaryHis", diary);
    }

    public List<Section> getSections() {
        return sections;
    }

    /**
     * True after a publish with finish false, and false after one with finish true.
     */
    public boolean getPendingSync() {
        return pendingSync;
    }

    public void setWeatherType(int type) {
        diary.setWeatherType(type);
    }

    public void setTextCount(int count) {
        diary.setTextCount(count);
    }

    public boolean getMediaChanged() {
        return mediaChanged;
    }

    /**
     * VIP users are always allowed. Others are allowed while their total image count is below 30,
     * so 29 passes and 30 does not. The total stays 0 until loadCounts finishes.
     */
    public boolean canAddImage(){
        if (VipUtil.isVipUser(user))
            return true;

        return imageCount < 30;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setForceSync(boolean forceSync) {
        this.forceSync = forceSync;
    }

    public void markDirty() {
        dirty = true;
    }

    /**
     * Null unless prepareContent took the section-list path.
     */
    public String getRenderedContent() {
        return renderedContent;
    }

    public boolean getCopyMode() {
        return copyMode;
    }

    public boolean isMember() {
        return VipUtil.isVipUser(user);
    }

    public void markMediaChanged() {
        mediaChanged = true;
    }

    public User getUser() {
        return user;
    }

    public boolean isDraftLoaded() {
        return draftLoaded;
    }

    /**
     * VIP users are always allowed. Others are allowed while their total video count is below 3.
     */
    public boolean canAddVideo(){
        if (VipUtil.isVipUser(user))
            return true;

        return videoCount < 3;
    }

    public boolean isVipUser() {
        return VipUtil.isLoggedInUser(user);
    }

    public Diary getDiary() {
        return diary;
    }

    public void setShowAt(long showAt) {
        diary.setShowAt(showAt);
    }
}
