/*
 * Backs a diary editor screen. It loads a stored diary's JSON sections, splits them into text and
 * media for the view, copies picked images and videos into a working cache directory, and on save
 * writes the diary row plus media-resource, deleted-media and history rows to the local database.
 * There are two constructors: one edits a given diary and calls init, the other reuses the user's
 * draft row (st=2) or builds a new Diary through loadOrCreateDiary. Both set cacheDir, which every
 * copy and save step reads, and both start refreshCounts, whose totals feed the quota checks.
 * Media passed to addSection is sorted into existingSections or missingSections, which the save
 * path then reads. Database and file work runs on IoScheduler, with results delivered on
 * MainScheduler to DiaryView callbacks.
 */
package com.ixriza.weatherwy.view.diary;

import editor.DiaryPresenter;
import editor.DiaryView;

import editor.func.HabitRepository;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.ixriza.ffmpeg.FFmpegEdit;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.DelMedia;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.data.AppDatabase;

import org.greenrobot.eventbus.EventBus;

import app.util.ToastUtils;
import app.util.ToastConfig;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.TimeUtils;
import util.CalendarUtils;
import app.util.AppSettings;
import app.util.ImageCompressor;
import app.util.CryptoUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

import scheduler.IoScheduler;

import mainthread.MainScheduler;

import io.reactivex.disposables.Disposable;

import background.BackgroundUtils;

import diary.DiaryUtils;

import app.api.JsonUtil;
import app.api.VipUtil;

import app.diary.query.CategoryLoader;
import app.diary.query.DiaryQuery2;

/*
 * 日记编辑页面的数据处理层
 * 负责查询日记内容、处理媒体文件、保存和更新日记，以及统计数据的加载
 * 支持多媒体内容的编辑，包括图片和视频的管理
 */
@Deprecated
public final class DiaryEditPresenter implements DiaryPresenter {

    /** 视图接口引用 */
    private final DiaryView view;

    /** 日记实体 */
    private Diary diary;

    /** 分类信息 */
    public Category category;

    /** 用户本月日记图片数量 */
    private long monthImageCount;

    /** 用户本月日记视频数量 */
    private long monthVideoCount;

    /** 是否正在保存中 */
    private boolean saving;

    /** 主题转换后的颜色 */
    private String toColor;

    /** 日记是否已被修改 */
    private boolean modified;

    /** 用户全部日记的视频数量 */
    private long videoDiaryCount;

    /** 用户全部日记的图片数量 */
    private long diaryCount;

    /** 缓存目录路径 */
    private String cacheDir;

    /** 用户信息 */
    private User user;

    /** 已存在的媒体内容列表 */
    private final List<Section> existingSections;

    /** 缺失的媒体内容列表 */
    private final List<Section> missingSections;

    /** 媒体内容章节列表 */
    private List<Section> mediaSections;

    /**
     * 构造函数
     *
     * @param diaryView 视图接口实例
     * @param diary     日记实体
     */
    DiaryEditPresenter(DiaryView diaryView, Diary diary) {
        // Used for an existing diary: the user comes from AppSettings rather than a parameter.
        // diary must be assigned before init runs, because init reads diary.getShowAt() and a null
        // diary would throw there.
        view = diaryView;
        user = AppSettings.getInstance().getUser();
        this.diary = diary;
        existingSections = new ArrayList<>();
        missingSections = new ArrayList<>();
        view.setPresenter(this);
        // init points cacheDir at the image_update_diary_cache working directory. addImages,
        // addVideo and both save paths build paths from cacheDir, so they rely on this call having
        // run.
        init();
    }

    // The new-diary editor (view/add/AddActivity): its copy's constructor, fields and draft members.
    private Label label;
    /**
     * Type requested for a new diary; loadOrCreateDiary copies it into a fresh Diary and compares
     * it against a loaded draft's type.
     */
    private int diaryType;
    /**
     * Display time for a new diary; a value of 0 is replaced by the current time in
     * loadOrCreateDiary.
     */
    private long showAt;
    /**
     * Set to true whenever loadOrCreateDiary finds a draft row, whether or not that draft has
     * content.
     */
    private boolean isDraftLoaded;
    /**
     * Only cleared, in the discardDraft callbacks; nothing in this class sets it to true.
     */
    private boolean isAutoSaving;
    /**
     * Set to true as soon as discardDraft is called, and again when the delete emits.
     */
    private boolean isSubmitted;

    /**
     * Used for a new diary or a resumed draft. The diary field is set only by loadOrCreateDiary,
     * which reads category, label, diaryType and showAt, so all of those are assigned before that
     * call.
     */
    public DiaryEditPresenter(DiaryView view, Category category, Label label, long showAt, User user, int diaryType)
    {
        this.view = view;
        this.user = user;
        this.category = category;
        existingSections = new ArrayList<>();
        missingSections = new ArrayList<>();
        view.setPresenter(this);
        this.label = label;
        this.diaryType = diaryType;
        this.showAt = showAt;
        view.setPresenter(this);

        // Either reuses the user's st=2 draft row or creates a new Diary, then sets cacheDir to
        // image_diary_cache and starts the count query.
        loadOrCreateDiary();
    }

    /**
     * 保存媒体文件到缓存目录
     * 并记录对应的媒体资源
     *
     * @param sections 媒体内容章节列表
     */
    private void saveMediaFiles(List<Section> sections) {
        // Copies each media section's working file from cacheDir into the permanent image_cache or
        // video_cache directory and inserts a MediaRes row for it with isUpload 0. The row's
        // filePath points at the permanent copy, not the working one.
        String imageCachePath = MediaFileUtils.normalizeSlashes(
                WeatherApplication.getInstance().getFilesDir() + "/image_cache/");
        String videoCachePath = MediaFileUtils.normalizeSlashes(
                WeatherApplication.getInstance().getFilesDir() + "/video_cache/");

        File imageCache = new File(imageCachePath);
        // Both target directories are created up front so that every copyFile call below has a
        // destination, even on a first save.
        if (!imageCache.exists()) {
            imageCache.mkdirs();
        }
        File videoCache = new File(videoCachePath);
        if (!videoCache.exists()) {
            videoCache.mkdirs();
        }


        for (Section section : sections) {
            if (section instanceof ImageSection) {

                ImageSection imageSection = (ImageSection) section;

                MediaRes mediaRes = new MediaRes();
                // A section whose file is not in cacheDir gets no copy and no MediaRes row, and
                // the loop moves on to the next section.
                File imageFile = new File(cacheDir + imageSection.getFileName());
                if (!imageFile.exists()) {
                    continue;
                }
                mediaRes.setFileName(imageSection.getFileName());
                mediaRes.setFilePath(imageCachePath + mediaRes.getFileName());
                mediaRes.setIsUpload(0);
                // Within this class, mediaType 1 marks an image and 2 a video. moduleType 2 is set
                // on every MediaRes and DelMedia row the class writes.
                mediaRes.setMediaType(1);
                mediaRes.setModuleLocalId(diary.getLocalId());
                mediaRes.setModuleType(2);
                mediaRes.setUid(user.getUid());
                mediaRes.setModuleId((int) diary.getId());
                MediaFileUtils.copyFile(String.format("%s%s", cacheDir, imageSection.getFileName()),
                        String.format("%s%s", imageCachePath, imageSection.getFileName()));
                AppDatabase.getInstance().insert(mediaRes);
            }

            // A video yields two MediaRes rows. The first is the video itself with type 2; the
            // second is its cover image with type 1, stored in image_cache under the cover name.
            if (section instanceof VideoSection) {

                VideoSection videoSection = (VideoSection) section;

                MediaRes mediaRes = new MediaRes();
                File videoFile = new File(cacheDir + videoSection.getFileName());
                if (!videoFile.exists()) {
                    continue;
                }
                mediaRes.setFileName(videoSection.getFileName());
                mediaRes.setFilePath(videoCachePath + mediaRes.getFileName());
                mediaRes.setIsUpload(0);
                mediaRes.setMediaType(2);
                mediaRes.setModuleLocalId(diary.getLocalId());
                mediaRes.setModuleType(2);
                mediaRes.setUid(user.getUid());

                MediaFileUtils.copyFile(cacheDir + videoSection.getFileName(),
                        videoCachePath + videoSection.getFileName());

                MediaRes imageRes = new MediaRes();
                imageRes.setFileName(videoSection.getCoverName());
                imageRes.setFilePath(imageCachePath + imageRes.getFileName());
                imageRes.setIsUpload(0);
                imageRes.setMediaType(1);
                imageRes.setModuleLocalId(diary.getLocalId());
                imageRes.setModuleType(2);
                imageRes.setUid(user.getUid());

                MediaFileUtils.copyFile(cacheDir + videoSection.getCoverName(),
                        imageCachePath + videoSection.getCoverName());


                // Both rows are inserted only after both files have been copied, so the video row
                // and the cover row are written together.
                AppDatabase.getInstance().insert(mediaRes);
                AppDatabase.getInstance().insert(imageRes);
            }
        }
    }

    /**
     * 处理媒体键值
     * 填充媒体键值，设置媒体总数，并记录媒体大小
     *
     * @param sections 媒体内容章节列表
     */
    private void processMediaKeys(List<Section> sections) {
        // Rebuilds the diary's media summary from the given sections. Each image or video becomes
        // a MediaKey holding the file name (fn), size (fs) and type (ft, 1 for image and 2 for
        // video); a video key also carries its cover name. Text and other sections are ignored.
        List<MediaKey> mediaKeys = new ArrayList<>();
        int mediaCount = 0;
        int imageCount = 0;
        int totalSize = 0;
        int videoCount = 0;
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                // The passed section is changed in place: its filePath is cleared, so only the
                // file name stays on it. saveDiary and updateDiary then serialize the same section
                // objects into the content.
                imageSection.setFilePath(null);
                mediaCount++;
                imageCount++;
                // Sizes come from MediaCache by file name. For example, two images of 1000 and
                // 2500 bytes give mediaCount 2, imageCount 2 and totalSize 3500.
                totalSize += MediaCache.getImageSize(imageSection.getFileName());
                MediaKey mediaKey = new MediaKey();
                mediaKey.setFn(imageSection.getFileName());
                mediaKey.setFs(MediaCache.getImageSize(imageSection.getFileName()));
                mediaKey.setFt(1);
                mediaKeys.add(mediaKey);
            }
            if (section instanceof VideoSection) {

                VideoSection videoSection = (VideoSection) section;
                videoSection.setFilePath(null);
                mediaCount++;
                videoCount++;
                totalSize += MediaCache.getVideoSize(videoSection.getFileName());
                MediaKey mediaKey = new MediaKey();
                mediaKey.setCover(videoSection.getCoverName());
                mediaKey.setFn(videoSection.getFileName());
                mediaKey.setFs(MediaCache.getVideoSize(videoSection.getFileName()));
                mediaKey.setFt(2);
                mediaKeys.add(mediaKey);
            }
        }
        // When there is no media at all, mediaKeys is stored as an empty string rather than the
        // JSON text of an empty list.
        diary.setMediaKeys(mediaKeys.size() == 0 ? "" : new Gson().toJson(mediaKeys));
        diary.setMediaCount(mediaCount);
        diary.setMediaSize(totalSize);
        diary.setImageCount(imageCount);
        diary.setVideoCount(videoCount);
    }

    /**
     * 保存日记历史
     * 历史记录中还没有该日记时写入
     */
    private void saveDiaryHistory() {
        // For a local diary, a true result from exists means a history row keyed by duid already
        // exists, so nothing more is done. Otherwise the id and category are filled from the
        // stored row before a history row is inserted.
        if (diary.isLocal()) {
            if (AppDatabase.getInstance().exists("ResDiaryHis",
                    String.format("duid=%s", sqlLiteral(diary.getLocalId())))) {
                return;
            }
            // The stored row is matched by both uid and duid, so a row with the same duid that
            // belongs to another user is not used.
            DiaryQuery2 diaryQueryBuilder = new DiaryQuery2(true);
            diaryQueryBuilder.setWhereClause(String.format("uid='%s' and duid=%s",
                    user.getUid(), sqlLiteral(diary.getLocalId())));
            Diary localDiary = AppDatabase.getInstance().queryOneWithBuilder(diaryQueryBuilder);
            diary.setId(localDiary.getId());
            diary.setCategoryId(localDiary.getCategoryId());

            AppDatabase.getInstance().insertValue("ResDiaryHis", diary);
        }
        // Synced diaries, and local ones that fall through from the block above, are matched by
        // id. A new history row is inserted only when exists reports no match.
        if (AppDatabase.getInstance().exists("ResDiaryHis",
                String.format("id='%s'", diary.getId()))) {
            return;
        }

        // insertValue writes the whole current diary object as the history row, including the
        // title and content set by the caller.
        AppDatabase.getInstance().insertValue("ResDiaryHis", diary);

    }

    /**
     * 刷新用户日记的图片和视频计数
     */
    private void refreshCounts() {

        // queryCounts writes its results straight into fields and does not call the emitter, so
        // the callbacks below receive no values. Any exception thrown there reaches onError, which
        // ignores it. The quota checks read the fields whenever they are called, which may be
        // before this query finishes.
        Observable.<String>create(e -> queryCounts(e))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {


                    }

                    @Override
                    public void onNext(String videoLastYear) {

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
     * 查询用户日记的图片和视频计数
     * 包括全部日记和本月日记
     *
     * @param e 用于发送结果的 ObservableEmitter
     */
    private void queryCounts(ObservableEmitter e) {
        HabitRepository.reload(true);

        /** 查询用户全部日记的图片数量 */
        diaryCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "ic",
                String.format("uid='%s' and ds!='%s'", user.getUid(), 4));
        /** 查询用户全部日记的视频数量 */
        videoDiaryCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "vc",
                String.format("uid='%s' and ds!='%s'", user.getUid(), 4));

        // The four sums exclude rows whose ds equals 4. They add up the ic and vc columns, so each
        // diary contributes its own image or video count rather than 1; diaryCount therefore holds
        // an image total, not a diary count.
        Calendar calendar = Calendar.getInstance();
        // The window runs from the 1st at 00:00 to the last day at 23:59:59.999 of the current
        // month. The seconds and millis of the current time are kept for the start.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        /** 获取当前月份的开始时间 */
        long firstDayOfMonth = calendar.getTimeInMillis();

        // getDaysInMonth expects a month from 1 to 12, while Calendar.MONTH counts from 0. For
        // February, Calendar.MONTH is 1, 2 is passed, and the day becomes 28 or 29.
        calendar.set(Calendar.DAY_OF_MONTH, CalendarUtils.getDaysInMonth(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // The end is set to the last millisecond of the month because the query compares ca with
        // <=, which makes the upper bound inclusive.
        calendar.set(Calendar.MILLISECOND, 999);

        /** 获取当前月份的结束时间 */
        long lastDayOfMonth = calendar.getTimeInMillis();

        /** 查询用户总月份日记图片数量 */
        monthImageCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "ic",
                String.format("uid='%s' and ds!='%s' and ca>='%s' and ca<='%s'",
                        user.getUid(), 4, firstDayOfMonth, lastDayOfMonth));
        /** 查询用户总月份日记视频数量 */
        monthVideoCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "vc",
                String.format("uid='%s' and ds!='%s' and ca>='%s' and ca<='%s'",
                        user.getUid(), 4, firstDayOfMonth, lastDayOfMonth));

    }

    /**
     * 获取已有内容列表
     * 查询日记内容，处理媒体资源，并返回到视图链表
     *
     * @param e 用于发送结果的 ObservableEmitter
     */
    private void queryDiaryContent(ObservableEmitter e) {


        // An id of 0 marks a diary that has no server id yet, so it is looked up by its quoted
        // local duid instead. Otherwise the server id is matched.
        String conditionClause;
        if (diary.getId() == 0) {
            conditionClause = String.format("uid='%s' and duid=%s", user.getUid(), sqlLiteral(diary.getLocalId()));
        } else {
            conditionClause = String.format("uid='%s' and id='%s'", user.getUid(), diary.getId());
        }


        DiaryQuery2 diaryQueryBuilder = new DiaryQuery2(true);
        diaryQueryBuilder.setWhereClause(conditionClause);

        // The content always comes from this stored row, not from the Diary passed in, so edits
        // that were never saved are not shown.
        Diary localDiary = AppDatabase.getInstance().queryOneWithBuilder(diaryQueryBuilder);


        // Recolors inline styles for the diary's background. Each comma-separated from-color is
        // replaced case-insensitively by the to-color. For example, fromColors "333333,AAAAAA"
        // with toColor "ffffff" turns "color:#aaaaaa" into "color:#ffffff". toColor is kept in a
        // field and passed to the view on load.
        Background background = BackgroundUtils.getCachedBackground(diary.getBackgroundId());
        if (background != null && background.getContentModel() != null
                && !TextUtils.isEmpty(background.getContentModel().getFromColors())
                && !TextUtils.isEmpty(background.getContentModel().getToColor())) {
            String[] fromColors = background.getContentModel().getFromColors().split(",");
            String toColor = background.getContentModel().getToColor();
            this.toColor = toColor;
            for (String fromColor : fromColors) {
                localDiary.setContent(localDiary.getContent().replaceAll(
                        String.format("(?i)color:#%s", fromColor), String.format("color:#%s", toColor)));
            }
        }

        diary.setContent(localDiary.getContent());


        // The category is looked up by server id when one is set, and by local duid otherwise. If
        // neither is set, category keeps whatever value it already had.
        if (!TextUtils.isEmpty(diary.getLocalCategoryId()) || diary.getCategoryId() != 0) {
            QueryBuilder<Category> categoryQueryBuilder = new CategoryLoader();
            if (diary.getCategoryId() != 0) {

                categoryQueryBuilder.setWhereClause(String.format("id='%s'", diary.getCategoryId()));
            } else {

                categoryQueryBuilder.setWhereClause(String.format("duid=%s", sqlLiteral(diary.getLocalCategoryId())));
            }
            category = AppDatabase.getInstance().queryOneWithBuilder(categoryQueryBuilder);
        }

        // sectionAdapter turns the content JSON into typed sections. A null result goes to
        // onError, which the loadContent observer ignores, so the view receives nothing.
        List<Section> sections = (ArrayList) JsonUtil.sectionAdapter.fromJson(diary.getContent(), new TypeToken<List<Section>>() {
        }.getType());
        if (sections == null) {
            e.onError(new Exception());

        } else {
            // Diary type 0 keeps media inline with the text. Every image gets a resolved URL and
            // the whole list goes to the view. mediaSections is not assigned in this branch, so
            // the view gets the field's previous value, which is null on a first load.
            if (diary.getDiaryType() == 0) {

                for (Section section : sections) {
                    if (section instanceof ImageSection) {

                        ImageSection imageSection = (ImageSection) section;
                        imageSection.setFilePath(MediaCache.resolveImageUrl(imageSection.getFileName()));
                        continue;
                    }
                    if (section instanceof TextSection) {
                        TextSection textSection = (TextSection) section;

                        String text = textSection.getText();

                        // Moves loose text that sits before an attributed paragraph into that
                        // paragraph. For example, abc<p style="x">def</p> becomes <p
                        // style="x">abcdef</p>. A bare <p> with no attributes does not match [^>]+
                        // and is left unchanged.
                        if (!TextUtils.isEmpty(text) && text.contains("</p>") && !text.startsWith("<p")) {
                            textSection.setText(text.replaceAll("([^<]+)<p([^>]+)>([^<]*)</p>", "<p$2>$1$3</p>"));
                        }
                    }
                }
                e.onNext(sections);
            } else {
                // For other diary types, media is rebuilt from the mediaKeys JSON when it parses.
                // Otherwise it is pulled out of the content sections.
                mediaSections = new ArrayList<>();
                if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
                    List<MediaKey> mediaKeys = DiaryUtils.parseMediaKeys(diary.getMediaKeys());

                    mediaSections = new ArrayList<>();
                    boolean modified = false;
                    // Keys with ft 1 become image sections and keys with ft 2 become video
                    // sections. Keys with any other ft are skipped, but index still advances for
                    // them.
                    if (mediaKeys != null && mediaKeys.size() > 0) {

                        int index = 0;
                        for (MediaKey mediaKey : mediaKeys) {

                            if (mediaKey.getFt() == 1) {
                                ImageSection imageSection = new ImageSection();
                                imageSection.setFileName(mediaKey.getFn());
                                imageSection.setFilePath(MediaCache.resolveImageUrl(mediaKey.getFn()));
                                mediaSections.add(imageSection);
                            } else if (mediaKey.getFt() == 2) {
                                VideoSection videoSection = new VideoSection();
                                videoSection.setFileName(mediaKey.getFn());
                                videoSection.setFilePath(MediaCache.getVideoPath(mediaKey.getFn()));
                                // When a key has no cover and the video file is on disk, a frame
                                // is decoded into a new cover file. A MediaRes row is recorded for
                                // it and the Diary row is updated. The cov column is written only
                                // when the video is at index 0 or 1; for example, a video at index
                                // 2 updates only ua and st.
                                if (mediaKey.isEmptyCover() && MediaFileUtils.pathExists(MediaCache.getVideoPath
                                        (mediaKey.getFn()))) {

                                    // This local cacheDir hides the field of the same name and
                                    // points at the permanent image_cache directory, not at the
                                    // editor's working directory.
                                    String cacheDir = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
                                    String coverName = MediaCache.buildImageFileName(System.currentTimeMillis() + ".jpg",
                                            user.getUid());
                                    FFmpegEdit.decodeVideoCover(videoSection.getFilePath(), cacheDir + coverName);
                                    videoSection.setCoverName(coverName);
                                    MediaRes mediaRes = new MediaRes();
                                    mediaRes.setModuleLocalId(diary.getLocalId());
                                    mediaRes.setModuleType(2);
                                    mediaRes.setUid(user.getUid());
                                    mediaRes.setIsUpload(0);
                                    mediaRes.setModuleId((int) diary.getId());
                                    mediaRes.setMediaType(1);
                                    mediaRes.setFileName(coverName);
                                    mediaRes.setFilePath(cacheDir + coverName);
                                    AppDatabase.getInstance().insert(mediaRes);
                                    modified = true;
                                    diary.setCoverId(coverName);
                                    if (index <= 1) {
                                        AppDatabase.getInstance().updateByClassThreePairs(Diary.class,
                                                "ua", System.currentTimeMillis(),
                                                "st", String.valueOf(1),
                                                "cov", coverName,
                                                diary.isLocal() ? String.format("duid=%s", sqlLiteral(diary.getLocalId())) : String.format("id='%s'", diary.getId()));
                                    } else {
                                        AppDatabase.getInstance().updateByClass(Diary.class,
                                                "ua", System.currentTimeMillis(),
                                                "st", String.valueOf(1),
                                                diary.isLocal() ? String.format("duid=%s", sqlLiteral(diary.getLocalId())) : String.format("id='%s'", diary.getId()));
                                    }
                                } else {
                                    videoSection.setCoverName(mediaKey.getCover());
                                }
                                // Every video key sets the editor-wide modified flag, whether or
                                // not a cover was generated. The local modified variable above
                                // tracks only new covers.
                                this.modified = true;
                                mediaSections.add(videoSection);
                            }
                            index++;
                        }
                        if (modified) {
                            // Runs only if a cover was generated. It recomputes the diary's
                            // mediaKeys, counts and size in memory so the keys carry the new cover
                            // name, and it also clears filePath on the rebuilt sections.
                            processMediaKeys(mediaSections);
                        }
                    }
                    e.onNext(sections);
                } else {
                    // When the mediaKeys do not parse, images (with resolved URLs) and videos go
                    // to mediaSections. Text sections get the paragraph fix and go to
                    // textSections, and any other section type is also kept in textSections.
                    List<Section> textSections = new ArrayList<>();
                    for (Section section : sections) {
                        if (section instanceof ImageSection) {

                            ImageSection imageSection = (ImageSection) section;
                            imageSection.setFilePath(MediaCache.resolveImageUrl(imageSection.getFileName()));
                            mediaSections.add(section);
                            continue;
                        }
                        if (section instanceof TextSection) {
                            TextSection textSection = (TextSection) section;

                            String text = textSection.getText();

                            if (!TextUtils.isEmpty(text) && text.contains("</p>") && !text.startsWith("<p")) {
                                textSection.setText(text.replaceAll("([^<]+)<p([^>]+)>([^<]*)</p>", "<p$2>$1$3</p>"));
                            }
                            textSections.add(textSection);
                            continue;
                        }
                        if (section instanceof VideoSection) {
                            mediaSections.add(section);
                            continue;
                        }
                        textSections.add(section);
                    }
                    e.onNext(textSections);
                }
            }
            // Runs on the IO thread after the sections have been emitted, and only when the
            // content parsed.
            saveDiaryHistory();
        }
    }

    /**
     * 复制图片列表到缓存目录
     *
     * 将选中的图片处理后复制到指定的缓存目录
     *
     * @param selectPaths 选中的图片路径列表
     * @param e ObservableEmitter 用于发送结果的 ObservableEmitter
     */
    private void copyImages(String[] selectPaths, ObservableEmitter e) {


        // Images are compressed first, and a null result is reported through onError. Each
        // compressed file is copied into cacheDir under a name built from its path and the uid,
        // and the emitted array holds those working-copy paths.
        String[] compressedPaths = ImageCompressor.compressImages(selectPaths);

        if (compressedPaths == null) {
            e.onError(new Exception());
        } else {

            List<String> copyedPaths = new ArrayList<>();

            for (String selectPath : compressedPaths) {
                String fileName = MediaCache.buildImageFileName(selectPath, user.getUid());
                String cachePath = cacheDir + fileName;
                MediaFileUtils.copyFile(selectPath, cachePath);
                copyedPaths.add(cachePath);

            }
            String[] copyedPathsArray = ImageCompressor.toStringArray(copyedPaths);
            e.onNext(copyedPathsArray);
        }
    }

    /**
     * 记录删除的媒体资源
     */
    private void recordDeletedMedia() {
        // existingSections holds removed media whose file was found in the permanent cache (see
        // addSection). A true exists result means a deletion row with that file name already
        // exists, so no second row is inserted.
        for (Section section : existingSections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                boolean result = AppDatabase.getInstance().exists("DelMedia", String.format("fn=%s", sqlLiteral(imageSection.getFileName())));
                if (result) {
                    continue;
                }
                DelMedia delMedia = new DelMedia();
                delMedia.setModuleLocalId(diary.getLocalId());
                delMedia.setModuleType(2);
                delMedia.setUid(user.getUid());
                delMedia.setModuleId((int) diary.getId());
                delMedia.setMediaType(1);
                delMedia.setFileName(imageSection.getFileName());
                AppDatabase.getInstance().insert(delMedia);
                continue;
            }
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                boolean result = AppDatabase.getInstance().exists("DelMedia", String.format("fn=%s", sqlLiteral(videoSection.getFileName())));
                if (result) {
                    continue;
                }
                DelMedia delMedia = new DelMedia();
                delMedia.setModuleLocalId(diary.getLocalId());
                delMedia.setModuleType(2);
                delMedia.setUid(user.getUid());
                delMedia.setModuleId((int) diary.getId());
                delMedia.setMediaType(2);
                delMedia.setFileName(videoSection.getFileName());
                AppDatabase.getInstance().insert(delMedia);
            }
        }

        // A missing section gets a deletion row only when its working copy is also gone from
        // cacheDir. The duplicate check looks at the video's file name, not the cover's.
        for (Section section : missingSections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                if (!MediaFileUtils.fileExists(cacheDir + imageSection.getFileName())) {
                    boolean result = AppDatabase.getInstance().exists("DelMedia", String.format("fn=%s", sqlLiteral(imageSection.getFileName())));
                    if (result) {
                        continue;
                    }
                    DelMedia delMedia = new DelMedia();
                    delMedia.setMediaType(1);
                    delMedia.setModuleLocalId(diary.getLocalId());
                    delMedia.setModuleType(2);
                    delMedia.setUid(user.getUid());
                    delMedia.setModuleId((int) diary.getId());
                    delMedia.setFileName(imageSection.getFileName());
                    AppDatabase.getInstance().insert(delMedia);
                }
            }
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                if (!MediaFileUtils.fileExists(cacheDir + videoSection.getFileName())) {
                    boolean result = AppDatabase.getInstance().exists("DelMedia", String.format("fn=%s", sqlLiteral(videoSection.getFileName())));
                    if (result) {
                        continue;
                    }
                    DelMedia delMedia = new DelMedia();
                    delMedia.setMediaType(2);
                    delMedia.setModuleLocalId(diary.getLocalId());
                    delMedia.setModuleType(2);
                    delMedia.setUid(user.getUid());
                    delMedia.setModuleId((int) diary.getId());
                    delMedia.setFileName(videoSection.getFileName());
                    AppDatabase.getInstance().insert(delMedia);
                    // The same DelMedia object is reused: after the video row is inserted, its
                    // type and file name are switched to the cover's and it is inserted again.
                    delMedia.setMediaType(1);
                    delMedia.setFileName(videoSection.getCoverName());
                    AppDatabase.getInstance().insert(delMedia);
                }
            }
        }
    }

    /**
     * 更新日记内容
     *
     * 更新日记的标题、内容、摘要等信息，并重新处理媒体资源
     *
     * @param title 日记标题
     * @param wordCount 日记字数
     * @param summary 日记摘要
     * @param extraSections 附加媒体内容列表
     * @param sections 日记内容列表
     * @param e ObservableEmitter 用于发送结果的 ObservableEmitter
     */
    private void updateDiary(String title, int wordCount, String summary, List extraSections,
                             List sections, ObservableEmitter e) {
        // A local diary takes its creation time, category, id and last sync time from the stored
        // row, so the in-memory object does not overwrite them with stale values.
        if (diary.isLocal()) {
            DiaryQuery2 diaryQueryBuilder = new DiaryQuery2(true);
            diaryQueryBuilder.setWhereClause(String.format("uid='%s' and duid=%s", user.getUid(), sqlLiteral(diary.getLocalId())));
            Diary localDiary = AppDatabase.getInstance().queryOneWithBuilder(diaryQueryBuilder);

            diary.setCreateAt(localDiary.getCreateAt());
            diary.setCategoryId(localDiary.getCategoryId());
            diary.setId(localDiary.getId());
            diary.setLastSyncAt(localDiary.getLastSyncAt());
        }
        diary.setUpdateAt(TimeUtils.currentTimeMillis());

        diary.setTitle(title);
        diary.setTextCount(wordCount);
        diary.setSyncStatus(1);
        diary.setSummary(summary);
        // A diary that is not of type 0 and has a non-empty extra media list takes its media,
        // counts and cover from that list. Otherwise they come from the content sections, where
        // type 0 keeps media inline.
        if (diary.getDiaryType() != 0 && extraSections != null && extraSections.size() > 0) {
            saveMediaFiles(extraSections);
            processMediaKeys(extraSections);
            diary.setCoverId(getCoverId(extraSections));
        } else {
            saveMediaFiles(sections);
            processMediaKeys(sections);
            diary.setCoverId(getCoverId(sections));

        }
        // Deletion rows are recorded before the content is written. Unlike saveDiary, this method
        // does not remove files or insert a history row.
        recordDeletedMedia();
        // Serialized after processMediaKeys has cleared filePath on those sections, so the stored
        // content holds file names for media.
        diary.setContent(JsonUtil.newExposeGson().toJson(sections));

        if (diary.isLocal()) {
            AppDatabase.getInstance().updateObject(diary, "duid=?", diary.getLocalId());
        } else {
            AppDatabase.getInstance().updateObject(diary, "id=?", String.valueOf(diary.getId()));
        }
        // The empty string only signals success; onNext in updateDiaryContent ignores the value.
        e.onNext("");
    }

    /**
     * 删除已移除的媒体文件及其记录
     */
    private void deleteMediaFiles() {
        // Removed media that was found in the permanent cache loses both its MediaRes rows and its
        // permanent files. For a video, both the video and its cover are removed.
        for (Section section : existingSections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                AppDatabase.getInstance().deleteByClass(MediaRes.class, "fn=?", imageSection.getFileName());
                MediaCache.deleteImageFile(imageSection.getFileName());
                continue;
            }
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                AppDatabase.getInstance().deleteByClass(MediaRes.class, "fn=?", videoSection.getFileName());
                AppDatabase.getInstance().deleteByClass(MediaRes.class, "fn=?", videoSection.getCoverName());
                MediaCache.deleteVideoFile(videoSection.getFileName());
                MediaCache.deleteImageFile(videoSection.getCoverName());
            }
        }
        if (missingSections == null || missingSections.size() == 0) {
            return;
        }
        // Missing sections only lose their working copies in cacheDir; no database rows are
        // removed for them.
        for (Section section : missingSections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                MediaFileUtils.deleteFile(cacheDir + imageSection.getFileName());
            }
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                MediaFileUtils.deleteFile(cacheDir + videoSection.getFileName());
                MediaFileUtils.deleteFile(cacheDir + videoSection.getCoverName());
            }
        }
    }

    /**
     * 保存日记内容
     *
     * 保存日记的标题、内容、摘要等信息，并重新处理媒体资源
     *
     * @param title 日记标题
     * @param wordCount 日记字数
     * @param summary 日记摘要
     * @param extraSections 附加媒体内容列表
     * @param sections 日记内容列表
     * @param e ObservableEmitter 用于发送结果的 ObservableEmitter
     */
    private void saveDiary(String title, int wordCount, String summary, List extraSections,
                           List sections, ObservableEmitter e) {

        // A local diary takes its id and category from the stored row before being written back.
        // A new diary of the add editor has no row yet; it keeps its own and is inserted below.
        if (diary.isLocal()) {
            DiaryQuery2 diaryQueryBuilder = new DiaryQuery2(true);
            diaryQueryBuilder.setWhereClause(String.format("uid='%s' and duid=%s", user.getUid(), sqlLiteral(diary.getLocalId())));
            Diary localDiary = AppDatabase.getInstance().queryOneWithBuilder(diaryQueryBuilder);
            if (localDiary != null) {
                diary.setId(localDiary.getId());
                diary.setCategoryId(localDiary.getCategoryId());
            }
        }
        // The uid is taken from the current user, so a diary saved after refreshUser is stored
        // under the new uid.
        diary.setUid(user.getUid());
        diary.setUpdateAt(TimeUtils.currentTimeMillis());

        diary.setTitle(title);
        diary.setTextCount(wordCount);
        diary.setSyncStatus(1);
        diary.setSummary(summary);
        // Media is taken from the same source as in updateDiary: the extra list for a diary that
        // is not type 0 and has extra media, otherwise the content sections.
        if (diary.getDiaryType() != 0 && extraSections != null && extraSections.size() > 0) {
            saveMediaFiles(extraSections);
            processMediaKeys(extraSections);
            diary.setCoverId(getCoverId(extraSections));
        } else {
            saveMediaFiles(sections);
            processMediaKeys(sections);
            diary.setCoverId(getCoverId(sections));

        }
        recordDeletedMedia();
        diary.setContent(JsonUtil.newExposeGson().toJson(sections));

        // Local diaries are matched by duid, synced ones by id; a local diary without a row is
        // inserted.
        if (diary.isLocal() && !AppDatabase.getInstance().exists("ResDiary", "duid=?", diary.getLocalId())) {
            // A newly inserted row gets the same creation time as its update time.
            diary.setCreateAt(diary.getUpdateAt());
            AppDatabase.getInstance().insert(diary);
        } else if (diary.isLocal()) {
            AppDatabase.getInstance().updateObject(diary, "duid=?", diary.getLocalId());
        } else {
            AppDatabase.getInstance().updateObject(diary, "id=?", String.valueOf(diary.getId()));
        }
        // Files are deleted only after the diary row is written and the deletion rows have been
        // recorded.
        deleteMediaFiles();
        // Unlike saveDiaryHistory, this does not check for an existing history row, so each save
        // adds one.
        insertHistory();
        e.onNext("");
    }

    /**
     * 获取封面 Id
     *
     * 根据媒体内容列表中的第一个图片或视频 Id 作为封面 Id
     *
     * @param mediaSections 媒体内容列表
     * @return 封面 Id
     */
    private String getCoverId(List<Section> mediaSections) {
        // The first image or video in list order wins, and coverType is set as a side effect. For
        // example, [text, video with cover c.jpg, image a.jpg] gives coverType 2 and returns
        // c.jpg. With no media, coverType is 0 and the result is null.
        for (Section section : mediaSections) {

            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                diary.setCoverType(1);
                return imageSection.getFileName();
            }
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                diary.setCoverType(2);

                return videoSection.getCoverName();
            }
        }
        diary.setCoverType(0);
        return null;
    }

    /**
     * 插入日记历史记录
     *
     * 将日记插入日记历史记录表中
     */
    private void insertHistory() {
        AppDatabase.getInstance().insertValue("ResDiaryHis", diary);
    }

    /**
     * 将字符串转换为带引号的 SQL 字面量
     */
    private static String sqlLiteral(String value) {
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside it; for
        // example, ab'c becomes 'ab''c'. A null value first becomes the text null.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void addImages(final String[] imagePaths, final boolean replace, final int index) {
        // A null or empty selection is reported through the view without starting any background
        // work.
        if (imagePaths == null || imagePaths.length == 0) {

            view.selectSection(R.string.image_err);
        } else {

            Observable.<String[]>create(e -> copyImages(imagePaths, e))
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(new Observer<String[]>() {

                        @Override
                        public void onError(Throwable e) {

                            view.selectSection(R.string.image_err);
                        }

                        @Override
                        public void onNext(String[] imagePaths) {
                            // A type-0 diary places images inline through setAllowedItems. Other
                            // types hand them to setItemsChecked. replace and index are passed
                            // through unchanged.
                            if(diary.getDiaryType()==0) {

                                view.setAllowedItems(imagePaths, replace, index);
                            }else{
                                view.setItemsChecked(imagePaths, replace, index);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                        }

                    });
        }
    }

    /**
     * Stores label uuids as one comma-joined string. For example, uuids u1 and u2 give "u1,u2",
     * since the trailing comma is cut off. A null or empty list stores an empty string.
     */
    public void setLabels(List<Label> labels) {
        if (labels == null || labels.size() == 0) {

            diary.setLabel("");
        } else {
            StringBuilder labelsBuilder = new StringBuilder();
            for (Label label : labels) {
                labelsBuilder.append(label.getUuid());
                labelsBuilder.append(",");
            }
            diary.setLabel(labelsBuilder.substring(0, labelsBuilder.length() - 1));
        }
    }

    /**
     * True means the images would exceed the monthly limit, and only VIP users are limited here.
     * If ToastConfig.yOffset held 8, then 5 stored images plus 3 new gives 8 and returns true,
     * while 5 plus 2 returns false. Only an allowed check starts a recount, and that recount
     * finishes later.
     */
    public boolean checkImageQuota(int count) {
        if (VipUtil.isVipUser(user)) {
            /** 如果用户已经达到了月份日记图片限制，返回 true */
            if (monthImageCount >= ToastConfig.yOffset) {
                return true;
            } else if (monthImageCount + count >= ToastConfig.yOffset) {
                return true;
            } else {
                refreshCounts();
                return false;
            }
        } else {
            return false;
        }
    }

    public void loadContent() {

        // toColor, category and mediaSections are set on the IO thread by queryDiaryContent before
        // onNext hands them to the view on the main thread. Errors are dropped silently.
        Observable.<List<Section>>create(e -> queryDiaryContent(e))
                .subscribeOn(IoScheduler.get())

                .observeOn(MainScheduler.get())
                .subscribe(new Observer<List<Section>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Section> sections) {

                        view.saveSections(toColor, diary.getTitle(), sections, mediaSections, category);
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
     * Only the first video in the list is used. Copying runs on the calling thread, not on a
     * scheduler.
     */
    public void addVideo(List<Video> files, boolean replace, int index) {
        /** 处理选中的视频 */
        if (files == null || files.size() == 0) {
            view.deleteSection(R.string.no_video);
            return;
        }
        Video video = files.get(0);

        File videoObj = new File(video.getPath());

        // A path that does not exist, or a zero-length file, is refused before anything is copied.
        if (!videoObj.exists() || videoObj.length() == 0) {

            view.deleteSection(R.string.video_not_exist);

        } else {

            try {


                String videoPath = video.getPath();
                // The video and its thumbnail are copied into cacheDir under names built from
                // their paths and the uid. The view receives the working-copy paths, and any
                // exception is shown as video_err.
                String videoName = MediaCache.buildVideoFileName(videoPath, user.getUid());
                String imageName = MediaCache.buildImageFileName(video.getThumb(), user.getUid());
                String videoCache = cacheDir + videoName;
                String imageCache = cacheDir + imageName;
                MediaFileUtils.copyFile(videoPath, videoCache);
                MediaFileUtils.copyFile(video.getThumb(), imageCache);
                if (diary.getDiaryType() == 0) {
                    view.insertSection(videoCache, imageCache, replace, index);
                } else {
                    view.updateSection(videoCache, imageCache, replace, index);
                }
            } catch (Exception e) {
                e.printStackTrace();
                view.deleteSection(R.string.video_err);
            }
        }
    }

    public void updateDiaryContent(final String title, final List<Section> sections, List<Section> mediaSections, final String summary, final int wordCount) {
        // An empty or null section list returns with no message and no save.
        if (sections == null || sections.size() == 0) {

        } else {

            Observable.<String>create(e -> updateDiary(title, wordCount, summary, mediaSections, sections, e))
                    .subscribeOn(IoScheduler.get())

                    .observeOn(MainScheduler.get())
                    .subscribe(new Observer<String>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String value) {
                            // A successful update clears the modified flag, shows a toast and
                            // posts Event(2) on the EventBus.
                            modified = false;
                            ToastUtils.showShort(WeatherApplication.getInstance(), "已保存修改的日记");
                            EventBus.getDefault().post(new Event(2));

                        }

                        @Override
                        public void onError(Throwable e) {

                            view.addSection(R.string.save_diary_failure);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Zero coordinates are the cleared state; setLocation refuses to store them.
     */
    public void clearLocation() {
        diary.setAddress("");
        diary.setCity("");
        diary.setLongitude(0);
        diary.setLatitude(0);
    }

    public void saveDiaryContent(final String title, final List<Section> sections, List<Section> mediaSections, final String summary, final int wordCount) {
        if (sections == null || sections.size() == 0) {

            view.addSection(R.string.write_content_first);
        } else {

            // Blocks a second save while one is running. The flag is reset in onNext, onError and
            // onComplete. saveDiary calls onNext but not onComplete, so on success the reset
            // happens in onNext.
            if (saving == true) return;
            saving = true;
            Observable.<String>create(e -> saveDiary(title, wordCount, summary, mediaSections, sections, e))
                    .subscribeOn(IoScheduler.get())

                    .observeOn(MainScheduler.get())
                    .subscribe(new Observer<String>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String value) {
                            view.removeSection(R.string.save_diary_success);
                            EventBus.getDefault().post(new Event(2));
                            saving = false;
                        }

                        @Override
                        public void onError(Throwable e) {

                            view.addSection(R.string.save_diary_failure);
                            saving = false;
                        }

                        @Override
                        public void onComplete() {
                            saving = false;
                        }
                    });
        }
    }

    /**
     * Re-reads the user from AppSettings, then moves the diary and any loaded category to the new
     * uid so that later saves write under it.
     */
    public void refreshUser() {
        /** 刷新用户信息 */
        user = AppSettings.getInstance().getUser();

        diary.setUid(user.getUid());
        if (category != null) {

            category.setUid(user.getUid());
        }
    }

    public void init() {

        // The counts query starts before cacheDir is set; it does not read cacheDir.
        refreshCounts();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(diary.getShowAt());

        // This is the working directory for editing an existing diary, separate from the
        // image_diary_cache directory used by loadOrCreateDiary.
        cacheDir = String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_update_diary_cache/");

        cacheDir = MediaFileUtils.normalizeSlashes(cacheDir);

        File cacheFile = new File(cacheDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        String imgCachePath = MediaFileUtils.normalizeSlashes(WeatherApplication.getInstance().getFilesDir() + "/image_cache/");
        File imageCacheDir = new File(imgCachePath);
        if (!imageCacheDir.exists()) {
            imageCacheDir.mkdirs();
        }
    }

    public void release() {
    }

    /**
     * Sorts a section by whether its file is in the permanent cache: found files go to
     * existingSections and the rest to missingSections. Null and non-media sections are ignored.
     * The same section passed twice is added twice, and the save path's exists check then keeps
     * the deletion rows from repeating.
     */
    public void addSection(Section section) {
        if (section == null) {
            return;
        }
        if (section instanceof ImageSection) {
            ImageSection imageSection = (ImageSection) section;
            String filePath = MediaCache.resolveImageUrl(imageSection.getFileName());
            if (new File(filePath).exists()) {
                existingSections.add(section);

            } else {
                missingSections.add(section);
            }
            return;
        } else if (section instanceof VideoSection) {


            VideoSection videoSection = (VideoSection) section;
            String filePath = MediaCache.getVideoPath(videoSection.getFileName());
            if (new File(filePath).exists()) {
                existingSections.add(section);
            } else {
                missingSections.add(section);
            }
            return;
        }
    }

    /**
     * Works like checkImageQuota, but compares monthVideoCount with ToastConfig.gravity. True
     * means refused, and only VIP users are limited.
     */
    public boolean checkVideoQuota(int count) {
        if (VipUtil.isVipUser(user)) {
            /** 如果用户已经达到了月份视频限制，返回 true */
            if (monthVideoCount >= ToastConfig.gravity) {
                return true;
            } else if (monthVideoCount + count >= ToastConfig.gravity) {
                return true;
            } else {
                refreshCounts();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Both the server and the local category ids are overwritten together, so null clears both.
     */
    public void setCategory(Category category) {
        if (category == null) {
            diary.setCategoryId(0);
            diary.setLocalCategoryId("");
        } else {

            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
        }
    }

    public void setLocation(DiaryInfo diaryInfo) {
        Address address = diaryInfo.getAddress();
        // The diary changes only when both coordinates are nonzero; otherwise the old location
        // stays. clearLocation is the way to remove one.
        if (address != null && address.getLongitude() != 0 && address.getLatitude() != 0) {
            diary.setAddress(address.getAddress());
            diary.setCity(address.getCity());
            diary.setLongitude(address.getLongitude());
            diary.setLatitude(address.getLatitude());


        }

    }

    public void setBackground(Background background) {
        if (background == null) {

            diary.setBackgroundId(0);
        } else {
            // The background id is narrowed to int when it is stored on the diary.
            diary.setBackgroundId((int) background.getId());
        }
    }

    public boolean isVip() {
        return VipUtil.isVipUser(user);
    }

    public void setWeather(int weatherType) {
        diary.setWeatherType(weatherType);
    }

    /**
     * Non-VIP users are limited by diaryCount, which holds the summed ic column, so 39 passes and
     * 40 is refused. The field stays 0 until the counts query has finished.
     */
    public boolean canAddDiary() {
        if (VipUtil.isVipUser(user)) {
            return true;
        } else if (diaryCount < 40) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Non-VIP users pass while the summed video count is below 3; for example, 2 passes and 3 is
     * refused.
     */
    public boolean canAddVideoDiary() {
        if (VipUtil.isVipUser(user)) {

            return true;
        } else if (videoDiaryCount < 3) {
            return true;
        } else {

            return false;
        }
    }

    public void setShowAt(long showAt) {
        diary.setShowAt(showAt);
    }

    public User getUser() {
        return user;
    }

    /**
     * This returns MediaCache's permanent image directory, not the cacheDir working directory.
     */
    public String getImageCacheDir() {
        return MediaCache.getImageCacheDirPath();
    }

    public String getVideoCacheDir() {
        return MediaCache.getVideoCacheDir();
    }

    public Diary getDiary() {
        return diary;
    }

    public boolean isLoggedIn() {
        return VipUtil.isLoggedInUser(user);
    }

    public boolean isModified() {
        return modified;
    }


    public void markModified() {
        modified = true;
    }

    private void deleteDraft(ObservableEmitter _subscriber)
    {
        // The draft query only decides whether to delete. The row removed is matched by this
        // diary's duid. With no draft, nothing is emitted, so the discardDraft observer receives
        // no callback.
        QueryBuilder<Diary> query = new DiaryQuery2(true);
        query.setWhereClause(String.format("uid='%s' and st='%s'", user.getUid(), 2));
        Diary draft = AppDatabase.getInstance().queryOneWithBuilder(query);
        if (draft == null)
        {
            return;
        }
        AppDatabase.getInstance().deleteByClass(Diary.class, "duid=?", this.diary.getLocalId());
        saving = false;
        _subscriber.onNext("");
    }

    public void discardDraft()
    {
        // isSubmitted becomes true before the delete runs, whatever its outcome.
        isSubmitted = true;
        final DiaryEditPresenter this$0 = this;
        Observable.<String>create(emitter -> this$0.deleteDraft(emitter)).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(new Observer<String>()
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

    public void loadOrCreateDiary()
    {
        // 加载或创建日记数据
        QueryBuilder<Diary> query = new DiaryQuery2(true);
        // Each user is looked up for a single draft row with st=2. If none exists, a new Diary is
        // built with a random uuid as its local id and syncStatus 1.
        query.setWhereClause(String.format("uid='%s' and st='%s'", user.getUid(), 2)); // 草稿
        Diary local = AppDatabase.getInstance().queryOneWithBuilder(query);
        if (local == null)
        {
            this.diary = new Diary();
            this.diary.setDiaryType(diaryType);
            this.diary.setShowAt(showAt);
            this.diary.setSyncStatus(1);
            this.diary.setUid(user.getUid());
            this.diary.setLocalId(CryptoUtils.randomUuid());
            // A showAt of 0 means no time was passed in, so the current time is used.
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

            // A loaded draft keeps its own type even when a different one was requested. The toast
            // text picks one of two labels depending on whether the draft's type is 0.
            if (this.diary.getDiaryType() != diaryType)
            {
                ToastUtils.showShort(WeatherApplication.getInstance(), "\u8349\u7a3f\u7bb1\u65e5\u8bb0\u7c7b\u578b\u4e3a\uff1a" + (this.diary.getDiaryType() == 0 ? "\u56fe\u6587\u6df7\u6392" : "\u7565\u7f29\u56fe"));
            }
        }

        // The passed label, the default font and the passed category are applied to both new and
        // resumed drafts, replacing the draft's stored values.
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
        // The working directory for new diaries and drafts, separate from the
        // image_update_diary_cache directory set in init.
        cacheDir = String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_diary_cache/");
        cacheDir = MediaFileUtils.normalizeSlashes(cacheDir);
        // 缓存文件夹
        File mediaCacheDir = new File(cacheDir);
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

    public boolean isDraftLoaded()
    {
        return isDraftLoaded;
    }


}
