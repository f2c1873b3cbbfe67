/*
 * Turns one stored diary into a multi-page PDF on a background thread and hands the resulting path
 * to a callback on the main thread. export runs exportPdf on the I/O scheduler. exportPdf reloads
 * the diary, sets the typeface and calls renderDiary. renderDiary recolors and parses the content,
 * prepares media, opens the first page and draws it through drawPage, then hands the sections to
 * layoutTextSections or layoutMixedSections, which start new pages whenever a drawer reports that
 * content did not fit. The fields yOffset, pageNumber, mediaIndex, backgroundBitmap and the two
 * paints are shared state across these steps. setDiary must be called before export.
 */
package com.ixriza.weatherwy.view.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.MediaKey;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.background.ExportBackgroundView;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.LineSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.TextSection;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

import app.api.JsonUtil;
import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.editor.cover.CoverSectionDrawer;
import app.editor.cover.DiaryLayoutDrawer;
import app.editor.cover.DiaryPoster;
import app.editor.cover.FitImageSectionDrawer;
import app.editor.cover.LineSectionDrawer;
import app.editor.cover.ThumbnailImageSectionDrawer;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.IoUtils;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.NetworkUtils;
import app.util.TimeUtils;

import diary.DiaryUtils;

import background.BackgroundUtils;

import font.FontUtils;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import scheduler.IoScheduler;
import mainthread.MainScheduler;
import event.ExportProgressEvent;

/**
 * 导出PDF
 */

public class DiaryPdfExporter extends ShareChannel {

    /**
     * Converted from 22dp to pixels once, when the class is loaded, using the application context.
     */
    final static int pageMargin = DensityUtils.dpToPx(WeatherApplication.getInstance(), 22);

    /**
     * Vertical start of content on every page; yOffset is reset to this value each time a new page
     * is opened.
     */
    final static int topMargin = DensityUtils.dpToPx(WeatherApplication.getInstance(), 22);

    /**
     * Shared by every section drawer for text; exportPdf sets its typeface from the diary's font
     * before any page is drawn.
     */
    private final Paint textPaint;

    /**
     * Paints the background bitmap and plain page fills. exportPdf sets it to white, and
     * drawBackground may replace that with the background layer color, which continuation pages
     * without a bitmap then reuse.
     */
    private final Paint fillPaint;

    /**
     * Set through setDiary and checked for null in export; exportPdf replaces it with the copy
     * freshly queried from the database.
     */
    private Diary diary;

    /**
     * Rendered page background kept after the first page so continuation pages can redraw it;
     * exportPdf recycles it and clears it once all pages are finished.
     */
    private Bitmap backgroundBitmap;

    /**
     * Page number passed to PdfDocument.PageInfo.Builder; starts at 1 and is incremented each time
     * a page is finished and another is started.
     */
    private int pageNumber;

    /**
     * Vertical drawing cursor in page pixels. Every drawer receives it and returns the next
     * position. A value of 0 returned by the text drawer is treated as a signal to move to a new
     * page.
     */
    private int yOffset;

    /**
     * Counter read by the image and video progress messages; prepareMedia resets it to 1 before
     * walking the sections.
     */
    private int mediaIndex;

    /**
     * Both paints use anti-aliasing, and both counters start at 1. The builder's title is taken
     * from the menu_pdf string resource.
     */
    public DiaryPdfExporter(Builder builder) {
        super(builder);

        textPaint = new android.graphics.Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new android.graphics.Paint(Paint.ANTI_ALIAS_FLAG);
        pageNumber=1;
        mediaIndex=1;
        builder.setTitle(builder.activity.getResources().getString(R.string.menu_pdf));
    }

    /**
     * Paints the page background first, then resets the cursor to the top margin and lets
     * DiaryPoster draw from there. The offset it returns becomes the starting point for the
     * section layout that follows on the same page.
     */
    private void drawPage(Diary diary, PdfDocument.Page page) {
        PdfDocument.PageInfo pageInfo = page.getInfo();
        Canvas canvas = page.getCanvas();
        drawBackground(diary, pageInfo, canvas);
        yOffset = topMargin;
        DiaryPoster diaryPoster = new DiaryPoster(diary, pageInfo.getPageHeight(), pageInfo.getPageWidth());
        yOffset = diaryPoster.drawContent(canvas, textPaint, yOffset);
    }



    /**
     * When no cached background matches the diary's background id, nothing is drawn and the page
     * keeps its default look. A background with bgType above 0 is rendered through an off-screen
     * view. Any other background becomes a flat color fill.
     */
    private void drawBackground(Diary diary, PdfDocument.PageInfo pageInfo, Canvas canvas) {
        Background background = BackgroundUtils.getCachedBackground(diary.getBackgroundId());
        if (background == null) {
            return;
        }
        ExportBackgroundView backgroundView = new ExportBackgroundView(WeatherApplication.getInstance());
        if (background.getBgType() > 0) {
            try {
                backgroundView.bindBackground(background);
                // The view must be measured and laid out at exactly the page size before its
                // drawing cache is read; otherwise the cache would not match the page dimensions.
                backgroundView.measure(View.MeasureSpec.makeMeasureSpec(pageInfo.getPageWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(pageInfo.getPageHeight(), View.MeasureSpec.EXACTLY));
                backgroundView.layout(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight());
                backgroundView.setDrawingCacheEnabled(true);
                // The bitmap is taken from the cache before destroyDrawingCache runs and is stored
                // in backgroundBitmap, so later pages can reuse it without rebuilding the view.
                backgroundBitmap = Bitmap.createBitmap(backgroundView.getDrawingCache());
                backgroundView.destroyDrawingCache();
                canvas.drawBitmap(backgroundBitmap, 0, 0, fillPaint);
            } catch (Exception e) {
                e.printStackTrace();
                // If rendering the view throws, the page is filled with the current fillPaint
                // color instead, and backgroundBitmap keeps whatever value it had.
                canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
            }
        } else {
            // The layer color is applied only when both the model and its color string are
            // present. Otherwise fillPaint keeps its previous color, which is white after
            // exportPdf.
            if (background.getBackgroundLayerModel() != null && !TextUtils.isEmpty(background.getBackgroundLayerModel().getBackgroundColor())) {
                fillPaint.setColor(ColorUtils.parseColorSafe(background.getBackgroundLayerModel().getBackgroundColor()));
            }
            canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
        }
    }

    /**
     * Lays out a diary whose diaryType is not 0. Text sections flow across pages through
     * DiaryLayoutDrawer. Images are drawn as thumbnails, video sections only change layout flags,
     * and line sections are drawn in place. The caller passes in the first page, already started,
     * and this method finishes whichever page is current when it returns.
     */
    private void layoutMixedSections(Diary diary, List<Section> sections, PdfDocument.Page page, PdfDocument pdfDocument) {
        PdfDocument.PageInfo pageInfo = page.getInfo();
        Canvas canvas = page.getCanvas();
        DiaryLayoutDrawer drawer;
        int sectionCount = sections.size();
        int index = 0;
        Iterator<Section> iterator = sections.iterator();
        // autoWrap is true at the start and after text. It becomes false after a video, or after
        // an image whose drawer reports no line break. spaceBefore holds the negated line-break
        // result of the previous image.
        boolean autoWrap = true;
        boolean spaceBefore = true;
        while (iterator.hasNext()) {
            boolean finish = false;
            Section section = iterator.next();
            if (section instanceof TextSection) {
                drawer = new DiaryLayoutDrawer(diary, (TextSection) section, pageInfo.getPageHeight(), pageInfo.getPageWidth());
                drawer.setAutoWrap(autoWrap);
                yOffset = drawer.draw(canvas, textPaint, yOffset);
                // Either a leftover overflow or a returned offset of 0 means the text did not fit
                // on this page, so continuation pages are needed.
                if (drawer.getOverflow() != null || yOffset == 0) {
                    finish = true;
                }
                // Each pass finishes the current page, opens a new one with the same screen
                // dimensions used in renderDiary and repaints its background. It then clears the
                // drawer's overflow so that a new overflow reliably means this page is full too.
                // The loop ends only when the drawer reports no overflow and a non-zero offset.
                while (finish) {
                    pdfDocument.finishPage(page);
                    yOffset = topMargin;
                    pageNumber += 1;
                    pageInfo = new PdfDocument.PageInfo.Builder(DensityUtils.getScreenWidth(WeatherApplication.getInstance()), DensityUtils.getScreenHeight(WeatherApplication.getInstance()), pageNumber).create();
                    page = pdfDocument.startPage(pageInfo);
                    canvas = page.getCanvas();
                    // The stored background bitmap is reused when it is still valid; otherwise the
                    // page gets a flat fill in fillPaint's current color.
                    if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                        canvas.drawBitmap(backgroundBitmap, 0, 0, fillPaint);
                    } else {
                        canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
                    }
                    drawer.setOverflow(null);
                    yOffset = drawer.draw(canvas, textPaint, yOffset);
                    if (drawer.getOverflow() != null || yOffset == 0) {
                        finish = true;
                    } else {
                        finish = false;
                    }
                }
                // The drawer is released only after every continuation page for this text section
                // has been drawn.
                drawer.release();
                autoWrap = true;
            } else if (section instanceof ImageSection) {
                // Flags carry the previous section's outcome. Line break takes spaceBefore, right
                // alignment takes autoWrap, and space-before is set only for the very first
                // section (index 0).
                ThumbnailImageSectionDrawer imageDrawer = new ThumbnailImageSectionDrawer((ImageSection) section, pageInfo.getPageHeight(), pageInfo.getPageWidth());
                imageDrawer.setLineBreak(spaceBefore);
                imageDrawer.setRightAligned(autoWrap);
                imageDrawer.setSpaceBefore(index == 0);
                // The returned offset is held apart so the cursor only advances when the image
                // stays on the current page.
                int yOffset2 = imageDrawer.drawSection(canvas, textPaint, yOffset);
                if (imageDrawer.getDrawn()) {
                    // No page is opened after the last section, because the closing finishPage
                    // would otherwise leave an empty trailing page.
                    if (index < sectionCount - 1) {
                        if (imageDrawer.getSkipped()) {
                            pdfDocument.finishPage(page);
                            yOffset = topMargin;
                            pageNumber += 1;
                            pageInfo = new PdfDocument.PageInfo.Builder(DensityUtils.getScreenWidth(WeatherApplication.getInstance()), DensityUtils.getScreenHeight(WeatherApplication.getInstance()), pageNumber).create();
                            page = pdfDocument.startPage(pageInfo);
                            canvas = page.getCanvas();
                            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                                canvas.drawBitmap(backgroundBitmap, 0, 0, fillPaint);
                            } else {
                                canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
                            }
                        } else {
                            yOffset = yOffset2;
                        }
                    }
                    // XOR with true negates the flag. A drawer that reports a line break gives
                    // spaceBefore false for the next image, and one without a line break gives
                    // true and also clears autoWrap.
                    spaceBefore = imageDrawer.getLineBreak() ^ true;
                    if (!imageDrawer.getLineBreak()) {
                        autoWrap = false;
                    }
                } else if (imageDrawer.getSkipped()) {
                    if (index < sectionCount - 1) {
                        pdfDocument.finishPage(page);
                        yOffset = topMargin;
                        pageNumber += 1;
                        pageInfo = new PdfDocument.PageInfo.Builder(DensityUtils.getScreenWidth(WeatherApplication.getInstance()), DensityUtils.getScreenHeight(WeatherApplication.getInstance()), pageNumber).create();
                        page = pdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();
                        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                            canvas.drawBitmap(backgroundBitmap, 0, 0, fillPaint);
                        } else {
                            canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
                        }
                        yOffset = imageDrawer.drawSection(canvas, textPaint, yOffset);
                        if (imageDrawer.getSkipped()) {
                            pdfDocument.finishPage(page);
                            yOffset = topMargin;
                            pageNumber += 1;
                            pageInfo = new PdfDocument.PageInfo.Builder(DensityUtils.getScreenWidth(WeatherApplication.getInstance()), DensityUtils.getScreenHeight(WeatherApplication.getInstance()), pageNumber).create();
                            page = pdfDocument.startPage(pageInfo);
                            canvas = page.getCanvas();
                            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                                canvas.drawBitmap(backgroundBitmap, 0, 0, fillPaint);
                            } else {
                                canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
                            }
                        }
                    }
                    spaceBefore = imageDrawer.getLineBreak() ^ true;
                    if (!imageDrawer.getLineBreak()) {
                        autoWrap = false;
                    }
                }
            } else if (section instanceof VideoSection) {
                autoWrap = false;
            } else {
                if (section instanceof LineSection) {
                    // Line sections advance the cursor with no page-break check.
                    LineSectionDrawer lineSectionDrawer = new LineSectionDrawer((LineSection) section, pageInfo.getPageHeight(), pageInfo.getPageWidth());
                    yOffset = lineSectionDrawer.drawSection(canvas, textPaint, yOffset);
                }
            }
            index += 1;
        }
        // Closes the page that is current after the last section; it may be a continuation page
        // opened inside the loop.
        pdfDocument.finishPage(page);
    }

    /**
     * Lays out a diary with diaryType 0. Text flows exactly as in the mixed layout. Images are
     * drawn through FitImageSectionDrawer and videos as covers through CoverSectionDrawer, both
     * following the same pattern of skip, new page and retry. autoWrap is true only at the start
     * or right after a text section.
     */
    private void layoutTextSections(Diary diary, List<Section> sections, PdfDocument.Page page, PdfDocument pdfDocument) {
        PdfDocument.PageInfo pageInfo = page.getInfo();
        Canvas canvas = page.getCanvas();
        DiaryLayoutDrawer drawer;
        int sectionCount = sections.size();
        int index = 0;
        Iterator<Section> iterator = sections.iterator();
        boolean autoWrap = true;
        while (iterator.hasNext()) {
            boolean finish = false;
            Section section = iterator.next();
            if (section instanceof TextSection) {
                drawer = new DiaryLayoutDrawer(diary, (TextSection) section, pageInfo.getPageHeight(), pageInfo.getPageWidth());
                drawer.setAutoWrap(autoWrap);
                yOffset = drawer.draw(canvas, textPaint, yOffset);
                if (drawer.getOverflow() != null || yOffset == 0) {
                    finish = true;
                }
                while (finish) {
                    pdfDocument.finishPage(page);
                    yOffset = topMargin;
                    pageNumber += 1;
                    pageInfo = new PdfDocument.PageInfo.Builder(DensityUtils.getScreenWidth(WeatherApplication.getInstance()), DensityUtils.getScreenHeight(WeatherApplication.getInstance()), pageNumber).create();
                    page = pdfDocument.startPage(pageInfo);
                    canvas = page.getCanvas();
                    if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                        canvas.drawBitmap(backgroundBitmap, 0, 0, fillPaint);
                    } else {
                        canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
                    }
                    drawer.setOverflow(null);
                    yOffset = drawer.draw(canvas, textPaint, yOffset);
                    if (drawer.getOverflow() != null || yOffset == 0) {
                        finish = true;
                    } else {
                        finish = false;
                    }
                }
                drawer.release();
                autoWrap = true;
            } else if (section instanceof ImageSection) {
                FitImageSectionDrawer imageDrawer = new FitImageSectionDrawer((ImageSection) section, pageInfo.getPageHeight(), pageInfo.getPageWidth());
                // The flag mapping differs from the mixed layout: space-before takes autoWrap, and
                // line break is set only for the first section.
                imageDrawer.setSpaceBefore(autoWrap);
                imageDrawer.setLineBreak(index == 0);
                int yOffset2 = imageDrawer.drawSection(canvas, textPaint, yOffset);
                if (imageDrawer.getDrawn()) {
                    // As in the mixed layout, a page break is taken only when more sections
                    // follow. The last section leaves the cursor unchanged.
                    if (index < sectionCount - 1) {
                        if (imageDrawer.getSkipped()) {
                            pdfDocument.finishPage(page);
                            yOffset = topMargin;
                            pageNumber += 1;
                            pageInfo = new PdfDocument.PageInfo.Builder(DensityUtils.getScreenWidth(WeatherApplication.getInstance()), DensityUtils.getScreenHeight(WeatherApplication.getInstance()), pageNumber).create();
                            page = pdfDocument.startPage(pageInfo);
                            canvas = page.getCanvas();
                            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                                canvas.drawBitmap(backgroundBitmap, 0, 0, fillPaint);
                            } else {
                                canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
                            }
                        } else {
                            yOffset = yOffset2;
                        }
                    }
                } else if (imageDrawer.getSkipped() && index < sectionCount - 1) {
                    pdfDocument.finishPage(page);
                    yOffset = topMargin;
                    pageNumber += 1;
                    pageInfo = new PdfDocument.PageInfo.Builder(DensityUtils.getScreenWidth(WeatherApplication.getInstance()), DensityUtils.getScreenHeight(WeatherApplication.getInstance()), pageNumber).create();
                    page = pdfDocument.startPage(pageInfo);
                    canvas = page.getCanvas();
                    if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                        canvas.drawBitmap(backgroundBitmap, 0, 0, fillPaint);
                    } else {
                        canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
                    }
                    yOffset = imageDrawer.drawSection(canvas, textPaint, yOffset);
                    if (imageDrawer.getSkipped()) {
                        pdfDocument.finishPage(page);
                        yOffset = topMargin;
                        pageNumber += 1;
                        pageInfo = new PdfDocument.PageInfo.Builder(DensityUtils.getScreenWidth(WeatherApplication.getInstance()), DensityUtils.getScreenHeight(WeatherApplication.getInstance()), pageNumber).create();
                        page = pdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();
                        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                            canvas.drawBitmap(backgroundBitmap, 0, 0, fillPaint);
                        } else {
                            canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
                        }
                    }
                }
                // Any image, whether drawn or not, clears autoWrap so the next image or cover is
                // drawn without the header spacing.
                autoWrap = false;
            } else {
                if (section instanceof VideoSection) {
                    // Header spacing follows autoWrap, so it is on only when the cover directly
                    // follows text or is the first section, and the first-item flag is set at
                    // index 0.
                    CoverSectionDrawer coverDrawer = new CoverSectionDrawer((VideoSection) section, pageInfo.getPageHeight(), pageInfo.getPageWidth());
                    coverDrawer.setHasHeader(autoWrap);
                    coverDrawer.setFirstItem(index == 0);
                    int yOffset2 = coverDrawer.drawCover(canvas, textPaint, yOffset);
                    if (coverDrawer.isDrawn()) {
                        if (index < sectionCount - 1) {
                            // isPageFull plays the role that getSkipped plays for images: the
                            // cover was drawn, but nothing more fits on this page.
                            if (coverDrawer.isPageFull()) {
                                pdfDocument.finishPage(page);
                                yOffset = topMargin;
                                pageNumber += 1;
                                pageInfo = new PdfDocument.PageInfo.Builder(DensityUtils.getScreenWidth(WeatherApplication.getInstance()),
                                        DensityUtils.getScreenHeight(WeatherApplication.getInstance()), pageNumber).create();
                                page = pdfDocument.startPage(pageInfo);
                                canvas = page.getCanvas();
                                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                                    canvas.drawBitmap(backgroundBitmap, 0, 0, fillPaint);
                                } else {
                                    canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
                                }
                            } else {
                                yOffset = yOffset2;
                            }
                        }
                    } else if (coverDrawer.isPageFull() && index < sectionCount - 1) {
                        pdfDocument.finishPage(page);
                        yOffset = topMargin;
                        pageNumber += 1;
                        pageInfo = new PdfDocument.PageInfo.Builder(DensityUtils.getScreenWidth(WeatherApplication.getInstance()),
                                DensityUtils.getScreenHeight(WeatherApplication.getInstance()), pageNumber).create();
                        page = pdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();
                        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                            canvas.drawBitmap(backgroundBitmap, 0, 0, fillPaint);
                        } else {
                            canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
                        }
                        yOffset = coverDrawer.drawCover(canvas, textPaint, yOffset);
                        if (coverDrawer.isPageFull()) {
                            pdfDocument.finishPage(page);
                            yOffset = topMargin;
                            pageNumber += 1;
                            pageInfo = new PdfDocument.PageInfo.Builder(DensityUtils.getScreenWidth(WeatherApplication.getInstance()),
                                    DensityUtils.getScreenHeight(WeatherApplication.getInstance()), pageNumber).create();
                            page = pdfDocument.startPage(pageInfo);
                            canvas = page.getCanvas();
                            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                                canvas.drawBitmap(backgroundBitmap, 0, 0, fillPaint);
                            } else {
                                canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), fillPaint);
                            }
                        }
                    }
                    autoWrap = false;
                }
            }
            index += 1;
        }
        pdfDocument.finishPage(page);
    }

    /**
     * params is the diary's ordinal in the progress messages; exportPdf passes 1. The order
     * matters: content is recolored before parsing, media is prepared before any page starts, and
     * the first page is drawn before layout continues on it.
     */
    private void renderDiary(Diary diary, PdfDocument pdfDocument, int params) {
        Background background = BackgroundUtils.getCachedBackground(diary.getBackgroundId());
        // Each comma-separated source color is replaced in the raw content, case-insensitively,
        // with the target color, and the diary's content is mutated in place. For example, with
        // fromColors "000000,333333" and toColor "ffffff", "COLOR:#333333" becomes
        // "color:#ffffff".
        if (background != null && background.getContentModel() != null
                && !TextUtils.isEmpty(background.getContentModel().getFromColors())
                && !TextUtils.isEmpty(background.getContentModel().getToColor())) {
            String[] fromColors = background.getContentModel().getFromColors().split(",");
            String toColor = background.getContentModel().getToColor();
            for (String color : fromColors) {
                diary.setContent(diary.getContent().replaceAll(String.format("(?i)color:#%s", color), String.format("color:#%s", toColor)));
            }
        }
        // The content JSON is parsed into sections through the shared section adapter, and the
        // result is cast to ArrayList so media sections can be appended later.
        ArrayList<Section> sections = (ArrayList<Section>) JsonUtil.sectionAdapter.fromJson(diary.getContent(), new TypeToken<List<Section>>() {
        }.getType());
        // Runs synchronously on the export thread, so image syncing and video caching complete
        // before the first page is opened.
        prepareMedia(sections,params);
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(DensityUtils.getScreenWidth(WeatherApplication.getInstance()),
                DensityUtils.getScreenHeight(WeatherApplication.getInstance()), pageNumber).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        // The progress event is posted on the main thread, while page drawing continues on the
        // export thread.
        DensityUtils.postOnMain(()-> postGeneratingProgress(params));
        drawPage(diary, page);
        if(diary.getDiaryType()==0){
            layoutTextSections(diary, sections, page, pdfDocument);
        }else{
            // Only media keys stored as JSON are converted. A key with ft 1 becomes an image
            // section and one with ft 2 a video section; other types are ignored. These sections
            // are appended after the content sections, and after prepareMedia has already run.
            if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
                List<MediaKey> mediaKeys = DiaryUtils.parseMediaKeys(diary.getMediaKeys());
                List<Section> remoteSections = new ArrayList<>();
                if (mediaKeys != null && mediaKeys.size() > 0) {
                    for (MediaKey mediaKey : mediaKeys) {
                        if (mediaKey.getFt() == 1) {
                            ImageSection imageSection = new ImageSection();
                            imageSection.setFileName(mediaKey.getFn());
                            imageSection.setFilePath(MediaCache.resolveImageUrl(mediaKey.getFn()));
                            remoteSections.add(imageSection);
                        } else{
                            if(mediaKey.getFt() == 2){
                                VideoSection videoSection = new VideoSection();
                                videoSection.setFileName(mediaKey.getFn());
                                videoSection.setFilePath(MediaCache.getVideoPath(mediaKey.getFn()));
                                remoteSections.add(videoSection);
                            }

                        }
                    }
                    sections.addAll(remoteSections);
                }
            }
            layoutMixedSections(diary, sections, page, pdfDocument);
        }
    }

    /**
     * Runs on the I/O scheduler. When the diary has no server id (id 0), it is looked up by uid
     * and local id (duid); otherwise it is looked up by uid and id. For example, id 0 with local
     * id "a1" gives "uid='<uid>' and duid='a1'".
     */
    private void exportPdf(ObservableEmitter emitter) {
        String whereClause;
        if (diary.getId() == 0) {
            whereClause = String.format("uid='%s' and duid='%s'", diary.getUid(), diary.getLocalId());
        } else {
            whereClause = String.format("uid='%s' and id='%s'", diary.getUid(), diary.getId());
        }
        QueryBuilder<Diary> queryBuilder = new DiaryQuery2(true);
        queryBuilder.setWhereClause(whereClause);
        // From here on the rendering uses the freshly queried row, not the object passed to
        // setDiary.
        diary = AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);

        // White is the default fill for pages whose background has no color or fails to render.
        fillPaint.setColor(Color.WHITE);
        PdfDocument pdfDocument = new PdfDocument();
        yOffset = topMargin;
        Typeface typeface = FontUtils.loadTypeface(diary.getFont());
        textPaint.setTypeface(typeface);
        renderDiary(diary,pdfDocument,1);
        // Recycling has to wait until every page is finished, because continuation pages redraw
        // this bitmap.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        FileOutputStream os = null;
        String resultPath = "";
        try {
            // The PDF is first written to an export folder in internal storage, named from the
            // current compact timestamp, and is then published to shared storage.
            String pathRoot = WeatherApplication.getInstance().getFilesDir() + "/export/";
            File filePathFile = new File(pathRoot);
            if (!filePathFile.exists()) {
                filePathFile.mkdirs();
            }
            String fileName = TimeUtils.currentCompactDateTime() + ".pdf";
            String filePath = pathRoot + fileName;
            File pdfFile = new File(filePath);
            os = new FileOutputStream(pdfFile);
            // The document is written and closed before it is copied, so the copy sees the
            // complete file.
            pdfDocument.writeTo(os);
            os.close();
            pdfDocument.close();
            // On Android 10 (API 29) and later, the file is handed to
            // MediaFileUtils.savePdfToDownloads, which returns the published path. Earlier
            // versions copy it into a "pdf" subfolder under the public Pictures directory and
            // return that full file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resultPath = MediaFileUtils.savePdfToDownloads(WeatherApplication.getInstance(), filePath, fileName,  "\u4e00\u523b");
            }else{
                resultPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .getAbsolutePath() + "/\u4e00\u523b/pdf/";
                File dir = new File(resultPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                MediaFileUtils.copyFile(filePath, resultPath + fileName);
                resultPath = resultPath + fileName;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Covers the exception path, in which the explicit close above may not have run.
            IoUtils.closeQuietly(os);
        }
        // Exactly one value is emitted per export: the published path, or an empty string.
        emitter.onNext(resultPath);
    }

    /**
     * Does nothing for a null or empty list. Each image or video section first posts a progress
     * event on the main thread and bumps mediaIndex, then blocks while its media is cached. A
     * video's cover is always cached, but the video itself is downloaded only when Wi-Fi is
     * connected.
     */
    private void prepareMedia(List<Section> sections, int params) {

        if (sections == null || sections.size() == 0) {
            return;
        }
        mediaIndex = 1;
        for (Section section : sections) {
            if(section instanceof ImageSection){
                DensityUtils.postOnMain(()-> postImageProgress(params) );
                mediaIndex++;
                MediaCache.syncSectionImage((ImageSection) section);
            }else{
                if(section instanceof VideoSection){
                    DensityUtils.postOnMain(()-> postVideoProgress(params) );
                    mediaIndex++;
                    VideoSection videoSection = (VideoSection) section;
                    MediaCache.cacheVideoCover(videoSection);
                    if (NetworkUtils.isWifiConnected(WeatherApplication.getInstance())) {
                        MediaCache.downloadVideo(videoSection.getFileName(),null);
                    }

                }
            }
        }
    }

    /**
     * The format string takes two values: the diary ordinal passed in and the current mediaIndex.
     * The event goes to the default EventBus.
     */
    private void postImageProgress(int params) {
        ExportProgressEvent event = new ExportProgressEvent(  String.format("\u5f00\u59cb\u4e0b\u8f7d\u7b2c%s\u7bc7\u65e5\u8bb0\u7b2c%s\u5f20\u56fe\u7247",params,mediaIndex));
        EventBus.getDefault().post(event);
    }
    /**
     * Same as the image message, with its own format string, used for video sections.
     */
    private void postVideoProgress(int params) {
        ExportProgressEvent event = new ExportProgressEvent(  String.format("\u5f00\u59cb\u4e0b\u8f7d\u7b2c%s\u7bc7\u65e5\u8bb0\u7b2c%s\u4e2a\u89c6\u9891\u5c01\u9762",params,mediaIndex));
        EventBus.getDefault().post(event);
    }

    /**
     * The format string takes only the diary ordinal. The method is static because it reads no
     * instance state.
     */
    private static void postGeneratingProgress(int params) {
        ExportProgressEvent event = new ExportProgressEvent(  String.format("\u6b63\u5728\u751f\u6210\u7b2c%s\u7bc7\u65e5\u8bb0",params));
        EventBus.getDefault().post(event);
    }


    /**
     * Without a diary, only onDiaryMissing is called and no work starts. Otherwise exportPdf runs
     * on the I/O scheduler, and its single emitted path reaches onSuccess on the main thread. The
     * onSubscribe, onError and onComplete handlers do nothing, so only onNext reaches the
     * callback.
     */
    public void export(ExportCallback callback) {
        if (diary == null) {
            callback.onDiaryMissing();
            return;
        }
        Observable.<String>create(emitter -> exportPdf(emitter)).subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        callback.onSuccess(value);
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
     * Must be called before export. Only uid, id and the local id are read from this object,
     * because exportPdf queries the database again.
     */
    public void setDiary(Diary diary) {
        this.diary = diary;
    }

    @Override
    public void share() {

    }

    /**
     * onSuccess receives the published file path, which is empty if writing failed; onDiaryMissing
     * is called when export runs with no diary set.
     */
    public interface ExportCallback {
        void onSuccess(String filePath);

        void onDiaryMissing();
    }
}
