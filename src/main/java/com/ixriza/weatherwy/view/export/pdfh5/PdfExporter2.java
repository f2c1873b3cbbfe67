/*
 * Exports a user's diaries to a PDF: a cover page drawn directly, then one page per diary rendered
 * by the ExportPDFView. loadDiaries queries the matching diaries, and generatePdf draws the user
 * poster page and starts a loop. In that loop, writeDocument prepares the current diary's sections
 * and media cache off the main thread and posts renderDiaryPage to the main thread. The view's
 * load-finished listener then has the page rendered into the document, and nextPage advances
 * pageIndex and calls writeDocument again on a new thread. pageIndex, isRichText, contentSections
 * and mediaSections are shared instance state read and written by these steps on different
 * threads, so each step relies on the previous one having finished. Once pageIndex passes the last
 * diary, the document is saved under the export directory and recorded in the database, and the
 * callback gets onReady or onFailure, then onCancel.
 */
package com.ixriza.weatherwy.view.export.pdfh5;

import app.editor.cover.UserPoster;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;

import com.ixriza.ffmpeg.FFmpegEdit;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.MediaKey;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.TextSection;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;

import org.greenrobot.eventbus.EventBus;

import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.IoUtils;
import app.util.TimeUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.api.JsonUtil;

import diary.DiaryUtils;

import app.sync.ListRefresher;

import event.ExportProgressEvent;

import base.BasePresenter;

import app.callback.StateListener;

import app.diary.query.DiaryQuery2;

/**
 * 将日记导出为pdf
 */
final class PdfExporter2 implements BasePresenter {
    // 导出的日记本的用户
    private final User user;
    // 日记分类
    private final Category category;
    // 日记
    private List<Diary> diaries;
    // 开始时间和结束时间
    private final long startTime, endTime;
    // 日记排序
    private final String sortField;
    // 页眉页脚
    private final boolean showHeader;
    // 背景颜色
    private final String backgroundColor;
    // 日记内容是否是富文本json数据
    private boolean isRichText;
    // 保存文章图片和视频的目录
    private String imageCacheDir;
    /**
     * Like imageCacheDir, set once by initCacheDirs to an absolute path ending in a slash, so file
     * names can be appended directly.
     */
    private String videoCacheDir;
    // 当前日记下标
    private int pageIndex;
    // pdf页号
    private int pageCount;
    // 页数增量
    private int pageStep = 1;
    // 日记中的图片和视频
    private List<Section> contentSections;
    // 日记中的媒体列表
    private List<Section> mediaSections;
    // 组件容器
    private final ExportPDFView pdfView;
    // 背景画笔
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 导出pdf的回调
    private final StateListener callback;

    /**
     * Static, so every construction overwrites it and the value from the most recently built
     * exporter is the one all instances see.
     */
    static boolean isCover;

    /**
     * The user comes from AppSettings at construction time, not from a parameter. initCacheDirs
     * runs last because it parses backgroundColor, which must already be assigned.
     */
    PdfExporter2(ExportPDFView exportView, StateListener listener, Category category, long startTime, long endTime,
                 String sortField, boolean showHeader, String backgroundColor, boolean hasCover) {
        this.pdfView = exportView;
        this.callback = listener;
        this.category = category;
        this.user = AppSettings.getInstance().getUser();
        this.startTime = startTime;
        this.endTime = endTime;
        this.sortField = sortField;
        this.showHeader = showHeader;
        this.backgroundColor = backgroundColor;
        isCover = hasCover;
        this.initCacheDirs();
    }

    /**
     * Rebuilds the diary's media key list from the given sections, so newly generated video covers
     * are stored. Images get ft 1 with the cached image size; videos get ft 2 with their cover
     * name and cached video size. Other section types are skipped.
     */
    private void saveMediaKeys(Diary diary, List<Section> sections) {
        List<MediaKey> keys = new ArrayList<>();
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection image = (ImageSection) section;
                MediaKey mediaKey = new MediaKey();
                mediaKey.setFn(image.getFileName());
                mediaKey.setFs(MediaCache.getImageSize(image.getFileName()));
                mediaKey.setFt(1);
                keys.add(mediaKey);
            }
            if (section instanceof VideoSection) {
                VideoSection video = (VideoSection) section;
                MediaKey mediaKey = new MediaKey();
                mediaKey.setCover(video.getCoverName());
                mediaKey.setFn(video.getFileName());
                mediaKey.setFs(MediaCache.getVideoSize(video.getFileName()));
                mediaKey.setFt(2);
                keys.add(mediaKey);
            }
        }
        // An empty list is stored as an empty string, not as "[]".
        diary.setMediaKeys(keys.size() == 0 ? "" : new Gson().toJson(keys));
        // Writes the update time, sets st to "1" and stores the new keys in mks. Local diaries are
        // matched by duid, synced ones by id.
        AppDatabase.getInstance()
                .updateByClassThreePairs(Diary.class, "ua", System.currentTimeMillis(),
                        "st", String.valueOf(1), "mks",
                        diary.getMediaKeys(), diary.isLocal() ? String.format("duid='%s'", diary.getLocalId())
                                : String.format("id='%s'", diary.getId())
                );
        // Runs after the database write so the list refresh sees the new media keys.
        ListRefresher.start();
    }

    /**
     * Creates the image_cache and video_cache folders under the app files directory if they are
     * absent, then sets the page background paint.
     */
    public void initCacheDirs() {
        // 转换日记内容时缓存的日记图片目录
        this.imageCacheDir = String.format("%s%s",
                WeatherApplication.getInstance().getFilesDir(), "/image_cache/"
        );
        // Normalising the slashes keeps the path usable when the files directory string already
        // ends in a slash.
        imageCacheDir = MediaFileUtils.normalizeSlashes(imageCacheDir);
        File imageCache = new File(this.imageCacheDir);
        if (!imageCache.exists()) {
            imageCache.mkdirs();
        }
        // 转换日记内容时缓存的日记视频目录
        this.videoCacheDir = WeatherApplication.getInstance().getFilesDir() + "/video_cache/";
        videoCacheDir = MediaFileUtils.normalizeSlashes(videoCacheDir);
        File videoCache = new File(this.videoCacheDir);
        if (!videoCache.exists()) {
            videoCache.mkdirs();
        }
        // 解析面板背景颜色
        try {
            // Color.parseColor throws on a null or malformed string. In that case the catch below
            // falls back to white, so export never stops on a bad colour.
            paint.setColor(Color.parseColor(this.backgroundColor));
        } catch (Exception e) {
            e.printStackTrace();
            paint.setColor(Color.WHITE);
        }
    }

    /**
     * Parses the diary's section JSON and, as side effects, fills contentSections (diary type 0)
     * or mediaSections (other types), which prepareContent then uses for caching. The returned
     * JSON becomes the diary content that the view renders.
     */
    public String convertContent(Diary diary) {
        List<Section> list = (ArrayList<Section>) JsonUtil.sectionAdapter.fromJson(diary.getContent(),
                new TypeToken<List<Section>>() {}.getType());
        // A null parse result gives empty content and leaves both section lists null, so
        // prepareContent caches only by media keys.
        if (list == null) {
            return "";
        }
        // Type 0 diaries keep every section in place. Their images point into the image cache, and
        // images and videos are also gathered for caching.
        if (diary.getDiaryType() == 0) {
            contentSections = new ArrayList<>();
            // 遍历所有的富文本section
            for (Section section : list) {
                if (section instanceof ImageSection) {
                    ImageSection image = (ImageSection) section;
                    image.setFilePath(this.imageCacheDir + image.getFileName());
                    contentSections.add(section);
                } else if (section instanceof TextSection) {
                    TextSection text = (TextSection) section;
                    String plain = text.getText();
                    // Moves text that sits before a paragraph tag inside it. For example, "Hi<p
                    // style=\"a\">there</p>" becomes "<p style=\"a\">Hithere</p>". A bare "<p>"
                    // does not match, because [^>]+ needs at least one attribute character.
                    if (!TextUtils.isEmpty(plain) && plain.contains("</p>") && !plain.startsWith("<p")) {
                        plain = plain.replaceAll("([^<]+)<p([^>]+)>([^<]*)</p>", "<p$2>$1$3</p>");
                        text.setText(plain);
                    }
                } else if (section instanceof VideoSection) {
                    contentSections.add(section);
                }
            }
            // Serialises the whole list, including the rewritten text and the updated image paths.
            return new Gson().toJson(list);
        }
        // For other diary types, media comes from the media keys when they are valid JSON;
        // otherwise it is split out of the content below.
        mediaSections = new ArrayList<>();
        // 校验媒体keys
        if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
            // A null or empty key list leaves mediaSections empty, and the content is returned
            // unchanged.
            List<MediaKey> mediaKeys = DiaryUtils.parseMediaKeys(diary.getMediaKeys());
            if (mediaKeys != null && mediaKeys.size() > 0) {
                boolean save = false;
                // index counts every key, including those whose ft is neither 1 nor 2, so it is a
                // position in the key list rather than in mediaSections.
                int index = 0;
                for (MediaKey mediaKey : mediaKeys) {
                    // Image keys resolve their path through MediaCache rather than the local image
                    // cache directory.
                    if (mediaKey.getFt() == 1) {
                        ImageSection image = new ImageSection();
                        image.setFileName(mediaKey.getFn());
                        image.setFilePath(MediaCache.resolveImageUrl(mediaKey.getFn()));
                        mediaSections.add(image);
                    } else if (mediaKey.getFt() == 2) {
                        VideoSection video = new VideoSection();
                        video.setFileName(mediaKey.getFn());
                        video.setFilePath(MediaCache.getVideoPath(mediaKey.getFn()));
                        // 封面为空且视频文件存在时，解码生成视频封面
                        if (mediaKey.isEmptyCover() && MediaFileUtils.pathExists(
                                MediaCache.getVideoPath(mediaKey.getFn())
                        )) {
                            // 视频封面的输出目录
                            String cover = WeatherApplication.getInstance().getFilesDir()
                                    + "/image_cache/";
                            // 视频封面的输出文件名
                            String coverFilename = MediaCache.buildImageFileName(
                                    System.currentTimeMillis() + ".jpg", diary.getUid()
                            );
                            // 解码视频封面
                            FFmpegEdit.decodeVideoCover(video.getFilePath(), cover + coverFilename);
                            // 记录视频封面的文件名
                            video.setCoverName(coverFilename);
                            // 记录新生成的封面媒体资源
                            MediaRes mediaRes = new MediaRes();
                            // The cover is saved as a media resource tied to this diary by local
                            // id, uid and numeric id, with isUpload 0.
                            mediaRes.setModuleLocalId(diary.getLocalId());
                            mediaRes.setModuleType(2);
                            mediaRes.setUid(diary.getUid());
                            mediaRes.setIsUpload(0);
                            mediaRes.setModuleId((int) diary.getId());
                            mediaRes.setMediaType(1);
                            mediaRes.setFileName(coverFilename);
                            mediaRes.setFilePath(cover + coverFilename);
                            AppDatabase.getInstance().insert(mediaRes);
                            // 使用最新的视频封面
                            diary.setCoverId(coverFilename);
                            // 只在前两个媒体中同时更新日记的封面字段
                            if (index <= 1) {
                                // For example, with keys [video, image, video] both lacking
                                // covers, the first video (index 0) updates cov, while the last
                                // (index 2) only touches ua and st.
                                AppDatabase.getInstance().updateByClassThreePairs(
                                        Diary.class,
                                        "ua", System.currentTimeMillis(),
                                        "st", String.valueOf(1),
                                        "cov", coverFilename,
                                        diary.isLocal() ? String.format("duid='%s'", diary.getLocalId())
                                                : String.format("id='%s'", diary.getId())
                                );
                            } else {
                                // Later covers still mark the diary row updated without replacing
                                // its cover field.
                                AppDatabase.getInstance()
                                        .updateByClass(
                                                Diary.class, "ua", System.currentTimeMillis(),
                                                "st", String.valueOf(1), diary.isLocal()
                                                        ? String.format("duid='%s'", diary.getLocalId())
                                                        : String.format("id='%s'", diary.getId())
                                        );
                            }
                            // 标记需要重新保存media keys
                            save = true;
                        } else {
                            // 沿用已有的视频封面
                            video.setCoverName(mediaKey.getCover());
                        }
                        // Videos are added whether or not a cover was generated.
                        mediaSections.add(video);
                    }
                    // Incremented for every key, so skipped key types still advance the position.
                    index++;
                }
                // Media keys are rewritten once, after the loop, so every cover generated in this
                // pass is included in one update.
                if (save) {
                    // 重新保存带着视频封面的media keys
                    this.saveMediaKeys(diary, mediaSections);
                }
            }
            // In this branch the content itself is left as parsed, and the media is shown from
            // mediaSections.
            return new Gson().toJson(list);
        }
        // Gathers text and any section that is neither image nor video. Images and videos go to
        // mediaSections and are removed from the returned content.
        List<Section> textAndVideos = new ArrayList<>();
        for (Section section : list) {
            // Same cache-path rule as the type 0 branch, but the image is taken out of the
            // content.
            if (section instanceof ImageSection) {
                ImageSection image = (ImageSection) section;
                // 给每张图片设置缓存的图片路径
                image.setFilePath(this.imageCacheDir + image.getFileName());
                mediaSections.add(section);
            } else if (section instanceof TextSection) {
                TextSection text = (TextSection) section;
                String plain = text.getText();
                // Same paragraph rewrite as the type 0 branch.
                if (!TextUtils.isEmpty(plain) && plain.contains("</p>") && !plain.startsWith("<p")) {
                    plain = plain.replaceAll("([^<]+)<p([^>]+)>([^<]*)</p>", "<p$2>$1$3</p>");
                    text.setText(plain);
                }
                textAndVideos.add(section);
            } else if (section instanceof VideoSection) {
                mediaSections.add(section);
            } else {
                // Unknown section types stay in the content unchanged.
                textAndVideos.add(section);
            }
        }
        // The returned JSON holds no image or video sections; those reach the view only via
        // mediaSections.
        return new Gson().toJson(textAndVideos);
    }

    /**
     * Entry point of the export. It builds the where clause, loads the diaries, reports the count
     * and starts page generation. Exceptions are only printed.
     */
    public void loadDiaries() {
        try {
            // 查询的日记本数据
            String sqlParameter;
            // Without a category, all of the user's diaries are included. In every case rows with
            // st 2 are excluded, and only ds 0, 3 or 5 are kept.
            if (category == null) {
                sqlParameter = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')",
                        user.getUid(), 2, 0,
                        3, 5
                );
            } else {
                // A category with id 0 is matched by its local id against cuid; otherwise its
                // server id is matched against cid.
                if (category.getId() == 0) {
                    sqlParameter = String.format("uid='%s' and cuid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')",
                            user.getUid(), category.getLocalId(), 2, 0,
                            3, 5
                    );
                } else {
                    sqlParameter = String.format("uid='%s' and cid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')",
                            user.getUid(), category.getId(), 2, 0,
                            3, 5
                    );
                }
            }
            // An endTime of 0 means no upper bound, so only sa >= startTime applies.
            if (endTime == 0) {
                sqlParameter = String.format("%s and %s", sqlParameter,
                        String.format("sa>='%s'", startTime)
                );
            } else {
                // Both bounds are inclusive. For example, startTime 100 and endTime 200 keeps
                // diaries with sa from 100 to 200.
                sqlParameter = String.format("%s and (%s)", sqlParameter,
                        String.format("sa>='%s' and sa<='%s'",
                                startTime, endTime
                        )
                );
            }
            // Results are ordered by sa, and sortField supplies the direction.
            QueryBuilder<Diary> diaryQB = new DiaryQuery2(true);
            diaryQB.setWhereClause(sqlParameter)
                    .setOrderByColumn("sa")
                    .setOrderDirection(sortField);
            // 查询该用户的日记
            diaries = AppDatabase.getInstance().queryWithBuilder(diaryQB);
            // With no matching diaries, no document is created. onFailure is followed directly by
            // onCancel.
            if (diaries == null || diaries.size() == 0) {
                // No PdfDocument exists yet at this point, so nothing needs closing.
                callback.onFailure();
                callback.onCancel();
                return;
            }
            // 显示日记总数
            DensityUtils.postOnMain(this::postDiaryCount);
            // 从第一篇日记开始制作pdf
            this.generatePdf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the load-finished listener before any diary is rendered, so the first render can
     * already trigger the next page. The cover page is drawn before the first diary is prepared.
     */
    private void generatePdf() {
        PdfDocument document = new PdfDocument();
        // 日记加载完成后渲染这一页
        pdfView.setOnDateLoadFinishListener(() -> onDateLoadFinished(document));
        // 生成封面
        DensityUtils.postOnMain(PdfExporter2::postCoverMessage);
        // 创建pdf第一页
        drawPage(user, document);
        // 创建pdf其它页
        writeDocument(document);
    }

    /**
     * Static because it only posts a fixed progress message.
     */
    private static void postCoverMessage() {
        EventBus.getDefault().post(new ExportProgressEvent("生成封面"));
    }

    /**
     * Runs on the main thread once the diary's content and media have been prepared. The page
     * label is 1-based, so the first of 3 diaries shows "1 / 3".
     */
    private void renderDiaryPage(Diary diary) {
        // 提示开始生成这篇日记
        DensityUtils.postOnMain(this::postGeneratingPage);
        // showHeader is passed as the view's edit mode.
        pdfView.setEditMode(showHeader);
        // 渲染这篇日记
        pdfView.loadDiary(diary, isRichText, mediaSections, diary.getContent());
        // 同步页码状态
        pdfView.setPdfPage(String.format("%s / %s", pageIndex + 1, diaries.size()));
    }

    /**
     * Draws the cover page: a rectangle filled with the background paint at screen size, then the
     * user poster on top. pageCount starts at 0, so the cover is page 0.
     */
    private void drawPage(User user, PdfDocument document) {
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                DensityUtils.getScreenWidth(WeatherApplication.getInstance()),
                DensityUtils.getScreenHeight(WeatherApplication.getInstance()),
                pageCount
        ).create();
        // Each startPage must be matched by finishPage before another page is started on the same
        // document.
        PdfDocument.Page page = document.startPage(pageInfo);
        // Only this method uses pageCount; diary pages get their numbers from pageIndex + 1 in
        // onDateLoadFinished.
        pageCount += pageStep;
        Canvas canvas = page.getCanvas();
        // 绘制导出面板背景
        canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), paint);
        // The poster is sized to the page, so it scales with the screen dimensions.
        UserPoster poster = new UserPoster(user, pageInfo.getPageWidth(), pageInfo.getPageHeight());
        // 把导出用户信息绘制到pdf中
        poster.draw(canvas);
        document.finishPage(page);
    }

    /**
     * Called from renderPdfPage's completion callback, once the current diary page has been
     * written into the document.
     */
    private void nextPage(PdfDocument document) {
        // Advancing before starting the thread ensures writeDocument reads the next diary, or
        // reaches the save branch after the last one.
        pageIndex += 1;
        // 绘制下一篇日记
        new Thread(() -> writeInBackground(document)).start();
    }

    /**
     * Runs writeDocument on the thread started by nextPage, so section parsing, cover decoding and
     * caching stay off the main thread.
     */
    private void writeInBackground(PdfDocument document) {
        this.writeDocument(document);
    }

    /**
     * Diary k (0-based) is rendered as page number k + 1, following the cover's page 0.
     */
    private void onDateLoadFinished(PdfDocument document) {
        pdfView.renderPdfPage(document, pageIndex + 1, () -> nextPage(document));
    }

    /**
     * Either saves the finished document when every diary has been rendered, or prepares the
     * current diary and hands it to the main thread for rendering.
     */
    private void writeDocument(PdfDocument document) {
        // With 3 diaries, pageIndex reaches 3 after the third page, and the file is written.
        if (pageIndex >= diaries.size()) {
            FileOutputStream fos = null;
            try {
                // The progress message is posted before the file is written.
                DensityUtils.postOnMain(PdfExporter2::postExportDone);
                String dir = WeatherApplication.getInstance().getFilesDir() + "/export/";
                File directory = new File(dir);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // The name is the uid followed by the current millis. For example, uid "u1" and
                // millis 123 give "u1123.pdf".
                String filename = user.getUid() + System.currentTimeMillis() + ".pdf";
                String path = dir + filename;
                File file = new File(path);
                fos = new FileOutputStream(file);
                // writeTo must happen before close in the finally block, because a closed
                // PdfDocument cannot be written.
                document.writeTo(fos);
                PDF pdf = new PDF();
                pdf.setFileName(filename);
                pdf.setFilePath(path);
                pdf.setUid(user.getUid());
                pdf.setCreateAt(TimeUtils.currentTimeMillis());
                pdf.setSize(MediaFileUtils.fileLength(path));
                pdf.setBackgroundColor(backgroundColor);
                pdf.setCount(diaries.size());
                // The database record stores the file path, size, background colour and diary
                // count, so the export can be listed later.
                AppDatabase.getInstance().insert(pdf);
                // onReady is only reached after the file and its record have both been written.
                callback.onReady();
            } catch (IOException e) {
                e.printStackTrace();
                callback.onFailure();
            } finally {
                // The stream and the document are closed on both the success and the IOException
                // paths.
                IoUtils.closeQuietly(fos);
                document.close();
            }
            // onCancel follows both onReady and onFailure in this branch.
            callback.onCancel();
            return;
        }
        // diaries is non-empty here, because loadDiaries returns early on an empty result.
        final Diary diary = diaries.get(pageIndex);
        // 将日记内容转换为Section集合，进行缓存媒体文件操作
        this.prepareContent(diary);
        // View work must run on the main thread, while this method may be on a background thread.
        DensityUtils.postOnMain(() -> renderDiaryPage(diary));
    }

    /**
     * Clears both section lists first, so media from the previous diary is never cached or
     * rendered again.
     */
    private void prepareContent(Diary diary) {
        contentSections = null;
        mediaSections = null;
        // Only section JSON is converted. Any other content is passed to the view unchanged as
        // non-rich text.
        if (DiaryUtils.isSectionJson(diary.getContent())) {
            isRichText = true;
            String content = this.convertContent(diary);
            diary.setContent(content);
        } else {
            isRichText = false;
        }
        // contentSections is set only for type 0 diaries, so other types fall through to the
        // media-section and media-key caching.
        if (contentSections != null && contentSections.size() > 0) {
            MediaCache.cacheSections(contentSections);
        } else {
            // Both can run: sections split from the content, and the files listed in the media
            // keys.
            if (mediaSections != null && mediaSections.size() > 0) {
                MediaCache.cacheSections(mediaSections);
            }
            // Checked independently of the sections above, so keys are cached even when the
            // content is not section JSON.
            if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
                MediaCache.cacheMediaKeys(diary.getMediaKeys());
            }
        }
    }

    /**
     * Reads pageIndex when the runnable runs on the main thread, not when it was posted.
     */
    private void postGeneratingPage() {
        EventBus.getDefault().post(new ExportProgressEvent(
                String.format("开始生成第%s篇日记PDF", pageIndex)
        ));
    }

    /**
     * Static because it only posts a fixed message.
     */
    private static void postExportDone() {
        EventBus.getDefault().post(new ExportProgressEvent(
                "导出完成，开始生成PDF文件"
        ));
    }

    /**
     * Posted once, after the query succeeds, so diaries is non-empty when this runs.
     */
    private void postDiaryCount() {
        EventBus.getDefault().post(new ExportProgressEvent(
                String.format("正在导出，共%s篇日记", diaries.size())
        ));
    }

}
