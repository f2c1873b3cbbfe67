package com.ixriza.weatherwy.view.export.pdf;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;
import android.view.View;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.MediaKey;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.background.ExportBackgroundView;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.LineSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.TextSection;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.api.JsonUtil;
import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.editor.cover.CoverSectionDrawer;
import app.editor.cover.DiaryLayoutDrawer;
import app.editor.cover.DiaryPoster;
import app.editor.cover.FitImageSectionDrawer;
import app.editor.cover.LineSectionDrawer;
import app.editor.cover.UserPoster;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.IoUtils;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.TimeUtils;
import background.BackgroundUtils;
import diary.DiaryUtils;
import font.FontUtils;

/**
 * The exporter that ExportPDFService runs on its worker thread. It selects the diaries as the
 * export screen does (the user's, of the category or of all when it is null, not deleted, shown
 * from startTime to endTime, or on from startTime when endTime is 0), sorted by show time in the
 * given order ("ASC" or "DESC"), and writes them into one PDF under files/export/ that it records
 * as a PDF row, as the export screen's exporter does. With no view on screen, the pages are drawn
 * with the share PDF's drawers: the user's poster first, then each diary from a new page, its
 * header, text, images, video covers and lines, page after page. The pages are filled with color;
 * with isExportBackground a diary's own background is drawn over it.
 */
class PdfExporter {

    private final ExportListener listener;
    private final Category category;
    private final long startTime, endTime;
    private final String order;
    private final String color;
    private final boolean isExportBackground;

    /**
     * Pages take the screen's size in pixels, so the PDF page size depends on the device.
     */
    private final int width = DensityUtils.getScreenWidth(WeatherApplication.getInstance());
    private final int height = DensityUtils.getScreenHeight(WeatherApplication.getInstance());
    private final int topMargin = DensityUtils.dpToPx(WeatherApplication.getInstance(), 22);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private PdfDocument document;
    private PdfDocument.Page page;
    /**
     * Starts at 0; newPage increments it before use, so the first page is numbered 1.
     */
    private int pageNumber;
    // The next section starts on a new page.
    private boolean pageFull;
    /**
     * Vertical position for the next drawing on the current page; each drawer returns the new one.
     */
    private int y;
    // The diary's background laid out at page size, or null for the plain fill.
    private View backgroundView;

    PdfExporter(ExportListener listener, Category category, long startTime, long endTime,
                String order, String color, boolean isExportBackground) {
        this.listener = listener;
        this.category = category;
        this.startTime = startTime;
        this.endTime = endTime;
        this.order = order;
        this.color = color;
        this.isExportBackground = isExportBackground;
    }

    /**
     * Runs on the calling thread. It calls onExportFailed when there are no diaries or on any
     * exception, and onExportSuccess after the row is inserted. It calls onExportStopped last in
     * every case.
     */
    void export() {
        User user = AppSettings.getInstance().getUser();
        FileOutputStream fos = null;
        try {
            List<Diary> diaries = loadDiaries(user);
            // No document exists yet, so finally skips close but still reports stopped.
            if (diaries.isEmpty()) {
                listener.onExportFailed();
                return;
            }
            // Set before the first newPage, which fills every page with this paint.
            fillPaint.setColor(ColorUtils.parseColorSafe(color));
            document = new PdfDocument();
            // The poster page has no background, since backgroundView stays null until the first
            // diary.
            newPage();
            new UserPoster(user, width, height).draw(page.getCanvas());
            for (Diary diary : diaries) {
                drawDiary(diary);
            }
            // newPage only finishes the previous page, so the last one is finished here before
            // writing.
            document.finishPage(page);
            String dir = WeatherApplication.getInstance().getFilesDir() + "/export/";
            new File(dir).mkdirs();
            // The uid and the millis are joined with no separator: uid 42 at 1000 ms gives
            // 421000.pdf.
            String filename = user.getUid() + System.currentTimeMillis() + ".pdf";
            String path = dir + filename;
            fos = new FileOutputStream(path);
            document.writeTo(fos);
            PDF pdf = new PDF();
            pdf.setFileName(filename);
            pdf.setFilePath(path);
            pdf.setUid(user.getUid());
            pdf.setCreateAt(TimeUtils.currentTimeMillis());
            pdf.setSize(MediaFileUtils.fileLength(path));
            pdf.setBackgroundColor(color);
            pdf.setCount(diaries.size());
            AppDatabase.getInstance().insert(pdf);
            listener.onExportSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onExportFailed();
        } finally {
            IoUtils.closeQuietly(fos);
            if (document != null) {
                document.close();
            }
            listener.onExportStopped();
        }
    }

    /**
     * Returns an empty list when nothing matches. Every value goes in as a bind argument; only the
     * table name and the sort keyword are spliced into the SQL.
     */
    private List<Diary> loadDiaries(User user) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(user.getUid()));
        args.add(String.valueOf(startTime));
        String where = "uid=? and st!=2 and (ds=0 or ds=3 or ds=5) and sa>=?";
        // An endTime of 0 leaves the range open at the end.
        if (endTime != 0) {
            where += " and sa<=?";
            args.add(String.valueOf(endTime));
        }
        if (category != null) {
            // A category without a server id is matched by its local id.
            where += category.getId() == 0 ? " and cuid=?" : " and cid=?";
            args.add(category.getId() == 0 ? category.getLocalId() : String.valueOf(category.getId()));
        }
        // Any order other than ASC, in any letter case, sorts descending, so no caller text
        // reaches the SQL.
        String sql = String.format("SELECT mid FROM %s WHERE %s ORDER BY sa %s",
                AppDatabase.getInstance().getTableName(Diary.class), where,
                "ASC".equalsIgnoreCase(order) ? "ASC" : "DESC");
        List<Diary> diaries = new ArrayList<>();
        try (Cursor cursor = AppDatabase.getInstance().getReadableDatabase()
                .rawQuery(sql, args.toArray(new String[0]))) {
            // Each mid is loaded with its own query, which keeps the sort order of the first
            // query.
            while (cursor.moveToNext()) {
                diaries.add(AppDatabase.getInstance().queryOneWithBuilder(
                        new DiaryQuery2(true).setWhereClause("mid=" + cursor.getInt(0))));
            }
        }
        return diaries;
    }

    /**
     * Finishes the current page, starts the next and fills it, then draws the background over the
     * fill, and resets y to the top margin. Swapping the fill and the background would hide the
     * background.
     */
    private void newPage() {
        if (page != null) {
            document.finishPage(page);
        }
        page = document.startPage(new PdfDocument.PageInfo.Builder(width, height, ++pageNumber).create());
        Canvas canvas = page.getCanvas();
        canvas.drawRect(0, 0, width, height, fillPaint);
        if (backgroundView != null) {
            backgroundView.draw(canvas);
        }
        y = topMargin;
        pageFull = false;
    }

    /**
     * Each diary starts on a new page with its own background and typeface. Both are set before
     * newPage, which draws the background here and on every later page of the diary.
     */
    private void drawDiary(Diary diary) {
        // Reset so that a diary without a background does not reuse the previous diary's.
        backgroundView = null;
        Background background = isExportBackground
                ? BackgroundUtils.getCachedBackground(diary.getBackgroundId()) : null;
        if (background != null) {
            ExportBackgroundView view = new ExportBackgroundView(WeatherApplication.getInstance());
            view.bindBackground(background);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            backgroundView = view;
        }
        textPaint.setTypeface(FontUtils.loadTypeface(diary.getFont()));
        newPage();
        // The drawers take height before width, unlike PageInfo; swapping them lays out for the
        // wrong size.
        y = new DiaryPoster(diary, height, width).drawContent(page.getCanvas(), textPaint, y);
        boolean first = true;
        // An image or video cover right after another one sits closer to it.
        boolean afterMedia = false;
        for (Section section : sectionsOf(diary)) {
            if (pageFull) {
                newPage();
            }
            if (section instanceof TextSection) {
                DiaryLayoutDrawer drawer = new DiaryLayoutDrawer(diary, (TextSection) section, height, width);
                y = drawer.draw(page.getCanvas(), textPaint, y);
                // What did not fit goes on the next pages.
                while (drawer.getOverflow() != null || y == 0) {
                    newPage();
                    drawer.setOverflow(null);
                    y = drawer.draw(page.getCanvas(), textPaint, y);
                }
                drawer.release();
                afterMedia = false;
            } else if (section instanceof ImageSection) {
                MediaCache.syncSectionImage((ImageSection) section);
                FitImageSectionDrawer drawer = new FitImageSectionDrawer((ImageSection) section, height, width);
                drawer.setSpaceBefore(!afterMedia);
                drawer.setLineBreak(first);
                int next = drawer.drawSection(page.getCanvas(), textPaint, y);
                // When the image is neither drawn nor skipped, y stays as it was.
                if (drawer.getDrawn()) {
                    y = next;
                } else if (drawer.getSkipped()) {
                    // It did not fit below what the page holds: it goes on the next page.
                    newPage();
                    y = drawer.drawSection(page.getCanvas(), textPaint, y);
                }
                // Mirrors the skip: after one, the next section starts on a new page.
                pageFull = drawer.getSkipped();
                afterMedia = true;
            } else if (section instanceof VideoSection) {
                MediaCache.cacheVideoCover((VideoSection) section);
                CoverSectionDrawer drawer = new CoverSectionDrawer((VideoSection) section, height, width);
                drawer.setHasHeader(!afterMedia);
                drawer.setFirstItem(first);
                int next = drawer.drawCover(page.getCanvas(), textPaint, y);
                if (drawer.isDrawn()) {
                    y = next;
                } else if (drawer.isPageFull()) {
                    newPage();
                    y = drawer.drawCover(page.getCanvas(), textPaint, y);
                }
                pageFull = drawer.isPageFull();
                afterMedia = true;
            } else if (section instanceof LineSection) {
                y = new LineSectionDrawer((LineSection) section, height, width)
                        .drawSection(page.getCanvas(), textPaint, y);
            }
            first = false;
        }
    }

    /**
     * The diary's sections; a content that is not section JSON is one text section. The media of
     * a diary whose type is not 0 is listed in its media keys and follows its content.
     */
    private List<Section> sectionsOf(Diary diary) {
        List<Section> sections = null;
        if (DiaryUtils.isSectionJson(diary.getContent())) {
            // Unchecked cast: the adapter must yield the Section subclasses that drawDiary checks
            // with instanceof.
            sections = (List<Section>) JsonUtil.sectionAdapter.fromJson(diary.getContent(),
                    new TypeToken<List<Section>>() {}.getType());
        }
        // Also covers JSON that parses to null.
        if (sections == null) {
            TextSection text = new TextSection();
            text.setText(TextUtils.isEmpty(diary.getContent()) ? "" : diary.getContent());
            sections = new ArrayList<>();
            sections.add(text);
        }
        if (diary.getDiaryType() != 0 && DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
            List<MediaKey> mediaKeys = DiaryUtils.parseMediaKeys(diary.getMediaKeys());
            // A key list that parses to null adds nothing. Only ft 1 and 2 become sections; other
            // types are skipped.
            for (MediaKey mediaKey : mediaKeys == null ? new ArrayList<MediaKey>() : mediaKeys) {
                if (mediaKey.getFt() == 1) {
                    ImageSection image = new ImageSection();
                    image.setFileName(mediaKey.getFn());
                    image.setFilePath(MediaCache.resolveImageUrl(mediaKey.getFn()));
                    sections.add(image);
                } else if (mediaKey.getFt() == 2) {
                    VideoSection video = new VideoSection();
                    video.setFileName(mediaKey.getFn());
                    video.setFilePath(MediaCache.getVideoPath(mediaKey.getFn()));
                    video.setCoverName(mediaKey.getCover());
                    sections.add(video);
                }
            }
        }
        return sections;
    }
}
