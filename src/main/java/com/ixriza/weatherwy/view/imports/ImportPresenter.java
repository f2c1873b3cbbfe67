/*
 * Turns exported diary JSON into stored diaries for the current user and reports progress and
 * failures to an ImportPermissionListener view. loadDiaries parses the JSON and shows the diaries
 * together with their image and video counts. submitDiaries then saves each diary: it fills in
 * missing fields, resolves label names to label uuids, copies and compresses media into
 * app-private caches, records the diary's media stats and cover, and inserts the diary. Each
 * public operation runs its work on IoScheduler and delivers the result or error to the view on
 * MainScheduler. The presenter shares one cached user, running media counts and an importing flag
 * across these calls.
 */
package com.ixriza.weatherwy.view.imports;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixriza.ffmpeg.FFmpegEdit;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.imports.own.OwnLoginHelper;
import com.ixriza.weatherwy.view.video.compressor.VideoController;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.VideoSection;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.data.AppDatabase;

import org.greenrobot.eventbus.EventBus;

import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.CryptoUtils;
import util.CalendarUtils;
import app.util.ImageCompressor;
import app.util.AppSettings;
import app.util.TimeUtils;

import app.api.JsonUtil;
import app.api.VipUtil;

import app.diary.query.LabelCursorReader;

import editor.func.HabitRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import listener.ImportPermissionListener;

import app.sync.ListRefresher;

import base.BasePresenter;

import scheduler.IoScheduler;
import mainthread.MainScheduler;

final class ImportPresenter implements BasePresenter {

    /**
     * Receives every result this presenter reports: the parsed diary list, progress counts,
     * failures, messages, and the request to leave the screen once saving ends.
     */
    private final ImportPermissionListener view;

    /**
     * Read once in the constructor and again only by refreshUser; every parse, save and label
     * lookup runs under this user's uid.
     */
    private User user;
    /**
     * Running totals of media over every successful loadDiaries call; nothing resets them, so
     * parsing twice adds both results together.
     */
    private int imageCount;
    private int videoCount;
    /**
     * Per-user sums of the "ic" and "vc" columns, written by loadCounts on the IO thread and not
     * read anywhere else here.
     */
    private long imageTotal;
    private long videoTotal;
    /**
     * Set by submitDiaries so that importDiaries returns early while a save has been started; no
     * code here sets it back to false.
     */
    private boolean importing;

    ImportPresenter(ImportPermissionListener view) {
        this.view = view;
        this.user = AppSettings.getInstance().getUser();
    }

    /**
     * Runs on the IO thread for loadDiaries: parses the JSON, adds each diary's media to the
     * running counts, and emits the list.
     */
    private void queryDiaries(String jsonData, ObservableEmitter<List<Diary>> emitter) {
        List<Diary> diaries = DiaryImporter.parseDiaries(user, jsonData);
        // A null or empty parse is reported as an error, which loadDiaries turns into
        // view.showImportFailed.
        if (diaries == null || diaries.size() == 0) {
            emitter.onError(new Throwable());
            return;
        }
        for (Diary diary : diaries) {
            imageCount = imageCount + diary.getImageCount();
            videoCount = videoCount + diary.getVideoCount();
        }
        emitter.onNext(diaries);
    }

    /**
     * Work behind importAllDiaries. It reloads HabitRepository, then stores the user's summed
     * image and video counts in the total fields.
     */
    private void loadCounts(ObservableEmitter<String> emitter) {

        HabitRepository.reload(true);

        // The filter keeps rows whose uid matches the current user and whose ds column is not 4.
        imageTotal = AppDatabase.getInstance().sumColumnOf(Diary.class, "ic", String.format("uid='%s' and ds!='%s'", user.getUid(), 4));
        videoTotal = AppDatabase.getInstance().sumColumnOf(Diary.class, "vc", String.format("uid='%s' and ds!='%s'", user.getUid(), 4));

        Calendar calendar = Calendar.getInstance();
        // Moves the calendar to the first day of the current month at hour 0 and minute 0.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        calendar.getTimeInMillis();
        // CalendarUtils.getDaysInMonth takes a 1-based month, so one is added to the 0-based
        // Calendar.MONTH. For April this passes 4 and moves the day to the 30th.
        calendar.set(Calendar.DAY_OF_MONTH, CalendarUtils.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.getTimeInMillis();

    }

    /**
     * Runs for importDiaries. For each image section of each diary, it deletes that cached image
     * file, then emits one empty string to mark the end.
     */
    private static void deleteImageFiles(List<Diary> diaries, ObservableEmitter<String> emitter) {
        for (Diary diary : diaries) {
            List<Section> sections = diary.getSections();
            if (sections != null && sections.size() > 0) {
                for (Section section : sections) {
                    if (section instanceof ImageSection) {
                        String fileName = ((ImageSection) section).getFileName();
                        // Only bare names are passed on, so a value with a directory part never
                        // reaches MediaCache.deleteImageFile.
                        if (isPlainFileName(fileName)) {
                            MediaCache.deleteImageFile(fileName);
                        }
                    }
                }
            }
        }
        emitter.onNext("");
    }

    /**
     * Accepts a name only if it is non-empty, is not "." or "..", and has no directory part:
     * "a.jpg" passes, while "../a.jpg" fails because File.getName returns "a.jpg", which differs
     * from the input.
     */
    private static boolean isPlainFileName(String fileName) {
        return !TextUtils.isEmpty(fileName)
                && !".".equals(fileName)
                && !"..".equals(fileName)
                && new File(fileName).getName().equals(fileName);
    }

    /**
     * Saves the given diaries for submitDiaries. Any exception thrown here reaches the
     * Observable.create emitter and ends in view.showImportFailed.
     */
    private void saveDiaries(List<Diary> diaries, Category category, ObservableEmitter<String> emitter) {
        // With OwnLoginHelper logged in, the date-filtered path is used instead of the loop below;
        // both paths emit one empty string.
        if (OwnLoginHelper.isLoggedIn()) {
            saveFilteredDiaries(diaries, category);
            onSaveFinished();
            emitter.onNext("");
            return;
        }

        // The order inside the loop matters. The local id must exist before cacheMedia, because
        // the MediaRes rows reference it. cacheMedia renames files before updateMediaStats and
        // findCoverName read them. updateMediaStats clears file paths before the sections are
        // serialized.
        for (Diary diary : diaries) {
            if (category != null) {
                diary.setCategoryId(category.getId());
                diary.setLocalCategoryId(category.getLocalId());
            }
            // A zero showAt or updateAt means the value was never set, so it is replaced with the
            // current time.
            if (diary.getShowAt() == 0) {
                diary.setShowAt(TimeUtils.currentTimeMillis());
            }
            if (diary.getUpdateAt() == 0) {
                diary.setUpdateAt(TimeUtils.currentTimeMillis());
            }

            if (TextUtils.isEmpty(diary.getLocalId())) {
                diary.setLocalId(CryptoUtils.randomUuid());
            }
            diary.setUid(user.getUid());
            // The raw label text is replaced with the uuids that resolveLabelIds returns, joined
            // by commas.
            diary.setLabel(resolveLabelIds(user, diary.getLabel()));

            cacheMedia(user, diary, diary.getSections());

            updateMediaStats(diary, diary.getSections());

            // findCoverName also sets the cover type as a side effect, so that step must run on
            // the sections after they have been cached.
            diary.setCoverId(findCoverName(diary, diary.getSections()));
            // The sections are serialized with the expose-aware Gson into the content field. Their
            // file paths have already been set to null, so only names are stored.
            diary.setContent(JsonUtil.newExposeGson().toJson(diary.getSections()));

            AppDatabase.getInstance().insert(diary);
        }

        onSaveFinished();
        emitter.onNext("");
    }

    private void onSaveFinished() {
    }

    /**
     * Same per-diary steps as saveDiaries. First it removes from the caller's own list every diary
     * whose showAt is later than a fixed cutoff built from the calendar fields set below.
     */
    private void saveFilteredDiaries(List<Diary> diaries, Category category) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2019);
        calendar.set(Calendar.MONTH, 3);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        long timeInMillis = calendar.getTimeInMillis();
        List<Diary> removeList = new ArrayList<>();
        for (Diary diary : diaries) {
            // A diary with showAt 0 is not later than the cutoff, so it is kept and then gets the
            // current time in the loop below.
            if (diary.getShowAt() > timeInMillis) {
                removeList.add(diary);
            }
        }
        // Removed after the loop ends, because removing during the for-each loop would throw
        // ConcurrentModificationException.
        diaries.removeAll(removeList);

        for (Diary diary : diaries) {
            if (category != null) {
                diary.setCategoryId(category.getId());
                diary.setLocalCategoryId(category.getLocalId());
            }
            if (diary.getShowAt() == 0) {
                diary.setShowAt(TimeUtils.currentTimeMillis());
            }
            if (diary.getUpdateAt() == 0) {
                diary.setUpdateAt(TimeUtils.currentTimeMillis());
            }

            if (TextUtils.isEmpty(diary.getLocalId())) {
                diary.setLocalId(CryptoUtils.randomUuid());
            }
            diary.setUid(user.getUid());
            diary.setLabel(resolveLabelIds(user, diary.getLabel()));

            cacheMedia(user, diary, diary.getSections());

            updateMediaStats(diary, diary.getSections());

            diary.setCoverId(findCoverName(diary, diary.getSections()));
            diary.setContent(JsonUtil.newExposeGson().toJson(diary.getSections()));

            AppDatabase.getInstance().insert(diary);
        }
    }

    /**
     * Runs loadCounts on the IO thread. The observer ignores every callback, so the only effect is
     * the total fields that loadCounts writes.
     */
    private void importAllDiaries() {
        Observable.<String>create(emitter -> loadCounts(emitter))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Copies each of the diary's media keys from the image cache into a public directory. A
     * progress string goes to EventBus per file, and the last message is emitted to the observer.
     */
    private static void exportImages(Diary diary, ObservableEmitter<String> emitter) {
        if (diary.getMediaCount() == 0) {
            emitter.onNext("没有日记图片");
            return;
        }
        if (TextUtils.isEmpty(diary.getMediaKeys())) {
            emitter.onNext("没有日记图片");
            return;
        }
        // The keys are the comma-joined names that updateMediaStats built; for a video, this
        // includes both the video name and its cover name.
        String[] mediaKeys = diary.getMediaKeys().split(",");
        int count = 1;
        for (String key : mediaKeys) {
            // Each post carries the total key count first and the 1-based index second; for three
            // keys, the counter goes 1, 2, 3.
            EventBus.getDefault().post(String.format("提取日记图片：%s 第 %s 张", mediaKeys.length, count));
            MediaFileUtils.copyToPublicDir(MediaCache.resolveImageUrl(key), key, "一刻/images/");
            count ++;
        }
        // The final message uses the stored media count, not the number of keys copied.
        emitter.onNext(String.format("导出 %s 张图片", diary.getMediaCount()));
    }

    /**
     * Reloads the user from AppSettings, because the constructor read it only once.
     */
    public void refreshUser() {
        this.user = AppSettings.getInstance().getUser();
    }

    public void reloadDiaries() {
        importAllDiaries();
    }

    /**
     * Access depends on VipUtil's check of the cached user: hasImages uses the VIP check and
     * hasVideos uses the logged-in check.
     */
    public boolean hasImages() {
        return VipUtil.isVipUser(user);
    }

    public boolean hasVideos() {
        return VipUtil.isLoggedInUser(user);
    }

    /**
     * Progress callback from video compression; the percent is truncated to an int before it is
     * posted to EventBus.
     */
    private static void onVideoProgress(float percent) {
        EventBus.getDefault().post(String.format("正在处理视频: %s", (int) percent));
    }

    /**
     * The first image or video section sets the cover. An image gives type 1 and its file name, a
     * video gives type 2 and its cover name, and no media gives type 0 and null.
     */
    private static String findCoverName(Diary diary, List<Section> sections) {
        for (Section section : sections) {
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
     * Copies each section's media into the image_cache and video_cache folders under the app's
     * files dir. It then rewrites the section to point at the copy and inserts MediaRes rows
     * linked to the diary's local id.
     */
    private static void cacheMedia(User user, Diary diary, List<Section> sections) {
        String imagePath = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
        String videoPath = WeatherApplication.getInstance().getFilesDir() + "/video_cache/";

        // The directories are created when missing so that the copyFile calls below have a target.
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }

        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            videoFile.mkdirs();
        }

        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                // Sections whose name has a directory part or is empty are skipped and keep their
                // original values.
                if (!isPlainFileName(imageSection.getFileName())) {
                    continue;
                }

                MediaRes mediaRes = new MediaRes();
                mediaRes.setIsUpload(0);
                mediaRes.setMediaType(1);
                mediaRes.setModuleLocalId(diary.getLocalId());
                mediaRes.setModuleType(2);
                mediaRes.setUid(user.getUid());

                // The compressed copy, not the source file, is what gets renamed and stored under
                // imagePath.
                File path = new File(MediaCache.resolveImageUrl(imageSection.getFileName()));
                String compressFilePath = ImageCompressor.compressImage(path.getPath());

                // The section now holds the new cached name, and updateMediaStats and
                // findCoverName later read this name.
                String fileName = MediaCache.buildImageFileName(compressFilePath, user.getUid());
                String filePath = imagePath + fileName;

                MediaFileUtils.copyFile(compressFilePath, filePath);
                imageSection.setFileName(fileName);
                imageSection.setFilePath(filePath);

                mediaRes.setFileName(fileName);
                mediaRes.setFilePath(filePath);

                // inJustDecodeBounds reads only the width and height, without loading the pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(MediaCache.resolveImageUrl(fileName), options);

                int width = options.outWidth;
                int height = options.outHeight;

                imageSection.setHeight(height);
                imageSection.setWidth(width);

                AppDatabase.getInstance().insert(mediaRes);
            } else if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                if (!isPlainFileName(videoSection.getFileName())) {
                    continue;
                }

                MediaRes videoRes = new MediaRes();
                videoRes.setIsUpload(0);
                videoRes.setMediaType(2);
                videoRes.setModuleLocalId(diary.getLocalId());
                videoRes.setModuleType(2);
                videoRes.setUid(user.getUid());

                // The cover frame is grabbed from the source video with FFmpegEdit before
                // compression runs.
                File path = new File(MediaCache.getVideoPath(videoSection.getFileName()));
                String handlePath = path.getPath();

                // Both output names take the clock at call time, so the cover and the video file
                // get separate timestamps.
                String coverName = videoPath + System.currentTimeMillis() + ".jpg";
                String ffmpegCoverPath = FFmpegEdit.decodeVideoCover(handlePath, coverName);

                String outPutFile = videoPath + System.currentTimeMillis() + videoExtension(handlePath) ;
                // The source file's extension is kept for the output; a source with no dot gets
                // ".mp4".
                VideoController.getInstance().compress(handlePath, outPutFile, 3, percent -> onVideoProgress(percent));
                // fall back to the original video when compression produced no file
                if (!MediaFileUtils.fileExists(outPutFile)) {
                    outPutFile = handlePath;
                }
                // The compressed file replaces the source only if it is at least 1024 * 1024 =
                // 1048576 bytes. A 500 KB output keeps the original, and a missing output has
                // already fallen back to the original.
                if (MediaFileUtils.fileLength(outPutFile) >= 1024L * 1024L) {
                    handlePath = outPutFile;
                }

                // The extracted cover is compressed like any image before it gets its cached name.
                String compressCoverPath = ImageCompressor.compressImage(ffmpegCoverPath);

                String videoName = MediaCache.buildVideoFileName(handlePath, user.getUid());
                String imageName = MediaCache.buildImageFileName(compressCoverPath, user.getUid());

                String videoFilePath = videoPath + videoName;
                String imageFilePath = imagePath + imageName;

                MediaFileUtils.copyFile(handlePath, videoFilePath);
                MediaFileUtils.copyFile(compressCoverPath, imageFilePath);

                videoSection.setFileName(videoName);
                videoSection.setCoverName(imageName);

                // Each video produces two rows: one for the video file with media type 2, and one
                // for its cover with media type 1.
                MediaRes imageRes = new MediaRes();

                videoRes.setFileName(videoSection.getFileName());
                videoRes.setFilePath(videoPath + videoRes.getFileName());

                imageRes.setFileName(videoSection.getCoverName());
                imageRes.setFilePath(imagePath + imageRes.getFileName());
                imageRes.setIsUpload(0);
                imageRes.setMediaType(1);
                imageRes.setModuleLocalId(diary.getLocalId());
                imageRes.setModuleType(2);
                imageRes.setUid(user.getUid());

                AppDatabase.getInstance().insert(videoRes);

                AppDatabase.getInstance().insert(imageRes);
            }
        }
    }

    /**
     * Returns the suffix from the last dot onward: "/x/clip.mov" gives ".mov". An empty path or a
     * path with no dot gives ".mp4".
     */
    private static String videoExtension(String handlePath) {
        if (TextUtils.isEmpty(handlePath)) {
            return ".mp4";
        }
        if (!handlePath.contains(".")) {
            return ".mp4";
        }
        return handlePath.substring(handlePath.lastIndexOf("."));
    }

    /**
     * Recomputes the diary's media fields from its sections, using the cached names that
     * cacheMedia set.
     */
    private void updateMediaStats(Diary diary, List<Section> sections) {

        File fileDir = WeatherApplication.getInstance().getFilesDir();

        int mediaSize = 0;
        int mediaCount = 0;
        int imageCount = 0;
        int videoCount = 0;
        StringBuilder builder = new StringBuilder();

        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;

                // File paths are cleared so that the content JSON built afterward stores only
                // names.
                imageSection.setFilePath(null);

                mediaCount += 1;
                imageCount += 1;

                mediaSize += MediaCache.getImageSize(imageSection.getFileName());

                builder.append(imageSection.getFileName()).append(",");
            }
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;

                videoSection.setFilePath(null);

                mediaCount += 1;
                videoCount += 1;

                mediaSize += MediaCache.getImageSize(videoSection.getFileName());

                builder.append(videoSection.getFileName());
                builder.append(",");
                builder.append(videoSection.getCoverName());
                builder.append(",");
            }
        }
        // Drops the trailing comma. An image "a.jpg" followed by a video "v.mp4" with cover
        // "c.jpg" gives "a.jpg,v.mp4,c.jpg", a media count of 2, and an image count and a video
        // count of 1 each.
        diary.setMediaKeys(builder.length() == 0 ? "" : builder.toString().substring(0, builder.length() - 1));
        diary.setMediaCount(mediaCount);
        diary.setMediaSize(mediaSize);
        diary.setImageCount(imageCount);
        diary.setVideoCount(videoCount);
    }

    /**
     * Entry point after JSON is received: parses on the IO thread, then shows the diaries and the
     * running counts, or reports failure.
     */
    public void loadDiaries(String jsonData) {
        Observable.<List<Diary>>create(emitter -> queryDiaries(jsonData, emitter))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new Observer<List<Diary>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Diary> diaries) {
                        view.showDiaries(diaries);
                        // These counts include every earlier successful load, because queryDiaries
                        // only ever adds to them.
                        view.showProgress(imageCount, videoCount);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showImportFailed();
                    }
                });
    }

    /**
     * Converts a label string into comma-joined label uuids. It reuses a stored Tag whose name
     * matches for this user, or inserts a new Label.
     */
    private static String resolveLabelIds(User user, String label) {
        if (TextUtils.isEmpty(label)) {
            return "";
        }
        // Every "#" is stripped, so "#work#,home" becomes "work,home"; text that was only "#"
        // characters returns "".
        label = label.replaceAll("#", "");
        if (TextUtils.isEmpty(label)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        String[] values = new String[0];
        if (label.contains(",")) {
            values = label.split(",");
        } else {
            values = new String[]{label};
        }
        for (String name : values) {
            // quotes are doubled so the name stays inside the SQL string literal
            String escapedName = name.replace("'", "''");
            // Single quotes are doubled above, so a name such as it's becomes it''s inside the
            // where clause.
            boolean exist = AppDatabase.getInstance().exists("Tag", String.format("uid='%s' and name='%s'", String.valueOf(user.getUid()), escapedName));
            if (exist) {
                // The existing label's uuid is read with a clause on name alone.
                QueryBuilder<Label> readBuilder = new LabelCursorReader();
                readBuilder.setWhereClause(String.format("name='%s'", escapedName));
                Label queried = AppDatabase.getInstance().queryOneWithBuilder(readBuilder);
                builder.append(queried.getUuid()).append(",");
            } else {
                // A new label gets a fresh uuid, sync status 1, and the current time as both its
                // update time and sort key.
                Label localLabel = new Label();
                localLabel.setId(0L);
                localLabel.setName(name);
                localLabel.setColor("24CF5F");
                localLabel.setUid(user.getUid());
                localLabel.setUpdateAt(TimeUtils.currentTimeMillis());
                localLabel.setSort(System.currentTimeMillis());
                localLabel.setSyncStatus(1);
                localLabel.setUuid(CryptoUtils.randomUuid());
                AppDatabase.getInstance().insert(localLabel);
                builder.append(localLabel.getUuid()).append(",");
            }
        }
        // Removes the final comma, so the names "a" and "b" give "uuidA,uuidB".
        return builder.substring(0, builder.length() - 1);
    }

    public void importDiaries(List<Diary> mExtraDiaries) {
        // Does nothing once submitDiaries has set the flag, or while OwnLoginHelper reports a
        // login.
        if (importing) {
            return;
        }
        if (OwnLoginHelper.isLoggedIn()) {
            return;
        }

        // The work run here is deleteImageFiles on the given diaries; only an error reaches the
        // view.
        Observable.<String>create(emitter -> deleteImageFiles(mExtraDiaries, emitter))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showImportFailed();
                    }
                });
    }

    /**
     * Saves the diaries under the optional category, which is skipped when null. On success it
     * notifies listeners and closes the screen.
     */
    public void submitDiaries(List<Diary> diaries, Category category) {
        // Set before the work starts, so a later importDiaries call in this presenter is ignored.
        importing = true;
        Observable.<String>create(emitter -> saveDiaries(diaries, category, emitter))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // After saving, posts Event(2) on EventBus, starts ListRefresher, and asks the
                    // view to go back, in that order.
                    @Override
                    public void onNext(String result) {
                        EventBus.getDefault().post(new Event(2));
                        ListRefresher.start();
                        view.handleBack();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showImportFailed();
                    }
                });
    }

    /**
     * Exports one diary's media to the public directory; each message that exportImages emits is
     * shown through view.showError.
     */
    public void exportDiaryImages(Diary diary) {
        Observable.<String>create(emitter -> exportImages(diary, emitter))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        view.showError(s);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
