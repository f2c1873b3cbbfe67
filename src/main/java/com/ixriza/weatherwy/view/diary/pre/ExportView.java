/*
 * Renders a diary into an inflated preview layout (a background view plus a web view inside a
 * NestedScrollView), then, after a fixed 1500 ms delay, captures the scroll content either as one
 * long Bitmap or as a PDF file. Both export paths follow the same plan. If the content is at most
 * three times the visible height, the whole child view is drawn at once. Otherwise the scroll view
 * is stepped down screen by screen, each screen is drawn into a bitmap, and the pieces are
 * stacked. The steps are chained with postDelayed (80 ms before scrolling, 160 ms after) so each
 * scroll is redrawn before it is captured, and the progress (index, offset, collected bitmaps or
 * the open PDF page) travels in the arguments. The diary field set by the bind methods is read
 * when the PDF record is stored.
 */
package com.ixriza.weatherwy.view.diary.pre;

import app.binding.PreviewBinding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.widget.editor.Section;
import com.google.gson.Gson;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;

import app.label.LabelHelper;

import font.FontUtils;

import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.IoUtils;
import app.util.TimeUtils;
import app.util.AppSettings;

import app.api.JsonUtil;

import background.BackgroundUtils;

import app.theme.ThemeStyler;

/**
 * <pre>
 * desc   : 导出预览 View：截取内容为长图（Tiny 压缩）或用 PdfDocument 生成 PDF，
 * 结果通过 [BitmapCallback] / [PdfCallback] 通知调用者。
 * </pre>
 */
public class ExportView extends FrameLayout {
    /**
     * View holders from view_preview; the export code reads scrollView, webView, backgroundView,
     * topLayout and bottomLayout through it.
     */
    private final PreviewBinding binding;
    /**
     * Set by both bind methods before any export starts; the PDF writers read its uid when they
     * store the record.
     */
    private Diary diary;

    public ExportView(Context context) {
        this(context, null);
    }

    public ExportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with attachToRoot true so the layout becomes this FrameLayout's child, which
        // PreviewBinding.bind(this) then looks up.
        LayoutInflater.from(context).inflate(R.layout.view_preview, this, true);
        binding = PreviewBinding.bind(this);
    }

    /**
     * 切换 WebView 截图模式
     */
    public void setCaptureMode(boolean isCaptureMode) {
        // Forwards the flag unchanged, so the web view's info area shows only in capture mode.
        binding.webView.setInfoVisible(isCaptureMode);
    }

    /**
     * 根据背景模型配色应用到 WebView 文字区域
     */
    public void applyBackgroundColors(Background background) {
        // With no background or no content layer, fixed dark-grey colors are used and only the
        // dark flag follows the current theme.
        if (background == null || background.getContentModel() == null) {
            // 无背景：跟随当前主题模式，仅颜色保持固定
            binding.webView.updateThemeColor(ThemeStyler.isDarkModeEnabled(), "333333", "666666", "333333");
            return;
        }

        BackgroundLayer layer = background.getContentModel();
        // Color precedence per field: an explicit layer color wins, then the layer theme color,
        // then the fixed defaults. Example: theme "FF0000", empty date color, title "00FF00" gives
        // title 00FF00, address FF0000, date FF0000.
        if (TextUtils.isEmpty(layer.getThemeColor())) {
            String tColor = TextUtils.isEmpty(layer.getDateColor()) ? "333333" : layer.getDateColor();
            String aColor = TextUtils.isEmpty(layer.getAddressColor()) ? "666666" : layer.getAddressColor();
            String dColor = TextUtils.isEmpty(layer.getTitleColor()) ? "333333" : layer.getTitleColor();
            // Argument order is title color (dColor), address color, then date color (tColor); a
            // background always forces the light, non-dark rendering.
            binding.webView.updateThemeColor(false, dColor, aColor, tColor);
        } else {
            String tColor = TextUtils.isEmpty(layer.getDateColor()) ? layer.getThemeColor() : layer.getDateColor();
            String aColor = TextUtils.isEmpty(layer.getAddressColor()) ? layer.getThemeColor() : layer.getAddressColor();
            String dColor = TextUtils.isEmpty(layer.getTitleColor()) ? layer.getThemeColor() : layer.getTitleColor();
            binding.webView.updateThemeColor(false, dColor, aColor, tColor);
        }
    }

    /**
     * 分段式摘要数据绑定，截图后通过回调返回 Bitmap。
     */
    public void bindDiary(Diary diary, boolean useSectionContent, List<Section> sections,
                          String sourceUri, final BitmapCallback callback) {
        // Hides the bottom bar so it is not part of the captured image.
        binding.bottomLayout.setVisibility(GONE);
        this.diary = diary;
        Background bg = BackgroundUtils.getCachedBackground(diary.getBackgroundId());
        // A theme-based background is copied only when no cached one exists, night mode is off
        // and the detail theme is on. Otherwise bg stays null and the background view receives
        // null.
        if (bg == null && !AppSettings.getInstance().isNightMode() && AppSettings.getInstance().isDetailThemeEnabled()) {
            bg = BackgroundUtils.copyFromTheme(AppSettings.getInstance().getTheme());
        }
        binding.backgroundView.bindBackground(bg);
        // Keeps the background in its light variant for the exported image.
        binding.backgroundView.setOnlyLightTheme(true);
        List<Label> labels = LabelHelper.parseLabels(diary.getLabel());
        // A null label list is sent as an empty string rather than as "null" JSON.
        String labelJson = labels == null ? "" : new Gson().toJson(labels);
        String fontName = diary.getFont();
        // The diary's own font wins. The default font is used only when the diary has none and
        // either the global-font setting is on or a default font exists.
        if (TextUtils.isEmpty(fontName) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.hasDefaultFont())) {
            fontName = AppSettings.getInstance().getDefaultDiaryFont();
        }
        // Section mode sends the sections as JSON together with sourceUri, and null sections
        // become "". Otherwise the stored HTML content is used and sourceUri is ignored.
        if (useSectionContent) {
            binding.webView.initJsonData(
                    diary.getTitle(), sourceUri, fontName,
                    sections != null ? JsonUtil.toJson2(sections) : "",
                    labelJson, diary.getAddress(), diary.getShowAt(),
                    diary.getWeatherType(),
                    MediaCache.ensureImageCacheDir(),
                    AppSettings.getInstance().isNightMode());
        } else {
            binding.webView.initHtmlData(
                    diary.getTitle(), diary.getContent(), fontName,
                    labelJson, diary.getAddress(), diary.getShowAt(),
                    diary.getWeatherType(),
                    MediaCache.ensureImageCacheDir(),
                    AppSettings.getInstance().isNightMode());
        }
        binding.webView.fitShare();
        binding.webView.refreshMedia();
        // Removes the top padding so the capture starts at the first content row.
        binding.topLayout.setPadding(0, 0, 0, 0);
        // The 1500 ms delay gives the web view time to load and lay out; the export reads heights
        // that are final only after that.
        postDelayed(() -> startImageExport(callback), 1500);
    }

    /**
     * 分段式摘要数据绑定 + PDF 导出模式。
     */
    public void bindDiaryForPdf(Diary diary, boolean useSectionContent, List<Section> sections,
                                String sourceUri, final PdfCallback callback) {
        binding.bottomLayout.setVisibility(GONE);
        this.diary = diary;
        Background bg = BackgroundUtils.getCachedBackground(diary.getBackgroundId());
        if (bg == null && !AppSettings.getInstance().isNightMode() && AppSettings.getInstance().isDetailThemeEnabled()) {
            bg = BackgroundUtils.copyFromTheme(AppSettings.getInstance().getTheme());
        }
        binding.webView.fitShare();
        binding.backgroundView.bindBackground(bg);
        // Unlike bindDiary, the background's colors are pushed into the web view text, so PDF text
        // matches the chosen background.
        applyBackgroundColors(bg);
        List<Label> labels = LabelHelper.parseLabels(diary.getLabel());
        String labelJson = labels == null ? "" : new Gson().toJson(labels);
        String fontName = diary.getFont();
        if (TextUtils.isEmpty(fontName) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.hasDefaultFont())) {
            fontName = AppSettings.getInstance().getDefaultDiaryFont();
        }
        if (useSectionContent) {
            binding.webView.initJsonData(
                    diary.getTitle(), sourceUri, fontName,
                    sections != null ? JsonUtil.toJson2(sections) : "",
                    labelJson, diary.getAddress(), diary.getShowAt(),
                    diary.getWeatherType(),
                    MediaCache.ensureImageCacheDir(),
                    ThemeStyler.isDarkModeEnabled() && bg == null);
        } else {
            binding.webView.initHtmlData(
                    diary.getTitle(), diary.getContent(), fontName,
                    labelJson, diary.getAddress(), diary.getShowAt(),
                    diary.getWeatherType(),
                    MediaCache.ensureImageCacheDir(),
                    ThemeStyler.isDarkModeEnabled() && bg == null);
        }
        binding.webView.refreshMedia();
        // No padding reset here, so the PDF keeps the top layout's own padding.
        postDelayed(() -> startPdfExport(callback), 1500);
    }

    // ── Image 导出 ──

    private void startImageExport(BitmapCallback callback) {
        // This view itself is the screen that gets drawn, and the scroll view supplies the content
        // height and the scroll position.
        exportLongImage(this, binding.scrollView, callback);
    }

    // ── PDF 导出 ──

    private void startPdfExport(PdfCallback callback) {
        // Same split as the image export, but the pieces are drawn onto one PDF page instead of
        // being stacked into a bitmap.
        exportLongPdf(this, binding.scrollView, callback);
    }

    // ── OOM-safe 长图导出 ─────────────────────────────

    /**
     * 安全地捕获 View 为 Bitmap，内置 OOM 处理：
     * <ol>
     *   <li>API 26+ 使用 RGBA_F16</li>
     *   <li>低版本使用 RGB_565</li>
     *   <li>OOM → GC 后用 ARGB_8888 + drawColor(WHITE) 重新绘制</li>
     * </ol>
     */
    private static Bitmap captureViewBitmap(View v) {
        try {
            // Uses the view's current size, so it must already be laid out; the whole content is
            // drawn, not just the visible part.
            int w = v.getWidth();
            int h = v.getHeight();
            Bitmap bitmap;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGBA_F16);
            } else {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            }
            android.graphics.Canvas c = new android.graphics.Canvas(bitmap);
            // Fills with white first because the view may have transparent areas.
            c.drawColor(Color.WHITE);
            v.draw(c);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // GC 一下再试一次
            System.gc();
            e.printStackTrace();
            int w = v.getWidth();
            int h = v.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            android.graphics.Canvas c = new android.graphics.Canvas(bitmap);
            c.drawColor(Color.WHITE);
            // 强制 layout，确保 draw() 有正确的布局
            v.layout(0, 0, w, h);
            v.draw(c);
            return bitmap;
        }
    }

    /**
     * 回收 Bitmap，null 和已回收均安全。
     */
    private static void recycleBitmap(Bitmap bitmap) {
        // Checks isRecycled first so a bitmap already recycled by the stitching loop can be passed
        // again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 导出长图。
     * <ul>
     *   <li>三屏以内：直接截图</li>
     *   <li>20 段以内：原尺寸</li>
     *   <li>36 段以内：缩小至 1/1.8</li>
     *   <li>46 段以内：缩小至 1/3</li>
     *   <li>46 段以上：缩小至 1/5</li>
     * </ul>
     */
    private void exportLongImage(View exportView,
                                 NestedScrollView scrollView,
                                 BitmapCallback callback) {
        View internalView = scrollView.getChildAt(0);
        // Here the visible height comes from this export view, whereas captureSegment measures it
        // on the scroll view.
        int internalHeight = internalView.getHeight();
        int outsideHeight = exportView.getHeight();

        // 三屏以内：直接截图 + OOM-safe
        if (internalHeight <= outsideHeight * 3) {
            callback.onBitmapCreated(captureViewBitmap(internalView));
            return;
        }

        // 分段截图，段数越多缩放越大
        int pageCount = internalHeight / outsideHeight + (internalHeight % outsideHeight == 0 ? 0 : 1);
        float scaleSize;
        // Larger segment counts shrink each piece more to bound the stitched bitmap's memory.
        // Example: 21 segments use scale 1.8, so a 1080-wide piece becomes 600 wide.
        if (pageCount <= 20) {
            scaleSize = 1f;
        } else if (pageCount <= 36) {
            scaleSize = 1.8f;
        } else if (pageCount <= 46) {
            scaleSize = 3f;
        } else {
            scaleSize = 5f;
        }

        List<Bitmap> bitmaps = new ArrayList<>();
        // Capture starts from the top; the first segment is drawn right after this, without
        // waiting.
        scrollView.scrollTo(0, 0);
        captureSegment(exportView, scrollView, bitmaps, 0, pageCount, 0, scaleSize, callback);
    }

    /**
     * 分段截图，全部截取完成后拼接为一张长图。
     */
    private static void captureSegment(View exportView, NestedScrollView scrollView,
                                       List<Bitmap> bitmaps, int index, int count, int currentOffset,
                                       float scaleSize, BitmapCallback callback) {
        // 递归结束条件
        if (index >= count) {
            // Starting width is the content width divided by the scale, but every loop pass
            // overwrites it with a piece's width. The result is as wide as the last piece and as
            // tall as all pieces together.
            int bitmapWidth = (int) (scrollView.getChildAt(0).getWidth() / scaleSize);
            int bitmapHeight = 0;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap b = bitmaps.get(i);
                bitmapHeight += b.getHeight();
                bitmapWidth = b.getWidth();
            }
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int height = 0;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap b = bitmaps.get(i);
                // Each piece is recycled right after being drawn, so the list's bitmaps are
                // consumed here. The stitched bitmap is handed to the callback without recycling,
                // so the receiver owns it.
                if (!b.isRecycled()) {
                    canvas.drawBitmap(b, 0, height, paint);
                    height += b.getHeight();
                    b.recycle();
                }
            }
            callback.onBitmapCreated(bitmap);
            return;
        }

        // 内容高度与可视高度
        int internalHeight = scrollView.getChildAt(0).getHeight();
        int outsideHeight = scrollView.getHeight();
        int exportWidth = exportView.getWidth();
        int exportHeight = exportView.getHeight();

        // Draws the whole export view at its current scroll position, which shows one screen of
        // content.
        Bitmap bitmap = Bitmap.createBitmap(exportWidth, exportHeight, Bitmap.Config.RGB_565);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        exportView.draw(canvas);

        if (index == count - 1) {
            // The last step keeps only the new rows at the bottom. Example: content 5000, visible
            // 1200 gives a 200-pixel strip cut from the last 200 rows; an exact multiple keeps a
            // full screen.
            int remainingHeight = internalHeight % outsideHeight == 0 ? outsideHeight : internalHeight % outsideHeight;
            Bitmap clipBitmap = Bitmap.createBitmap(bitmap, 0, exportHeight - remainingHeight,
                    exportWidth, remainingHeight);
            // Each piece is resized through Tiny to the scaled size before being stored, and the
            // full-size source is recycled right after.
            bitmaps.add(compressBitmap(clipBitmap, (int) (exportWidth / scaleSize), (int) (remainingHeight / scaleSize)));
            clipBitmap.recycle();
        } else {
            bitmaps.add(compressBitmap(bitmap, (int) (exportWidth / scaleSize), (int) (exportHeight / scaleSize)));
            bitmap.recycle();
        }

        // Offsets advance one screen at a time, except the step into the last segment, which moves
        // only by the remainder. Example with 5000/1200: 0, 1200, 2400, 3600, then 3800, which is
        // the deepest scroll position.
        int targetOffset = currentOffset + (index == count - 2 && internalHeight % outsideHeight != 0 ? (internalHeight % outsideHeight) : exportHeight);
        // Waits 80 ms before scrolling, then scrollToImageSegment waits 160 ms more, so each
        // capture sees a redrawn screen.
        scrollView.postDelayed(() ->
                scrollToImageSegment(scrollView, targetOffset, index, exportView,
                        bitmaps, count, scaleSize, callback), 80L);
    }

    /**
     * 滚动到下一段视图，延迟后截取下一段。
     */
    private static void scrollToImageSegment(NestedScrollView scrollView, int currentOffset,
                                             int index, View exportView, List bitmaps, int count,
                                             float scaleSize, BitmapCallback callback) {
        // Scrolls to the given content offset, then waits 160 ms for the redraw before the next
        // capture.
        scrollView.scrollTo(0, currentOffset);
        scrollView.postDelayed(() ->
                captureNextSegment(index, exportView, scrollView, bitmaps, count, currentOffset,
                        scaleSize, callback), 160L);
    }

    /**
     * 截取下一段。
     */
    private static void captureNextSegment(int index, View exportView,
                                           NestedScrollView scrollView, List bitmaps, int count,
                                           int currentOffset, float scaleSize, BitmapCallback callback) {
        // Advances the index; the offset passed on is the one just scrolled to.
        captureSegment(exportView, scrollView, bitmaps, index + 1, count, currentOffset, scaleSize, callback);
    }

    /**
     * 压缩bitmap的体积
     *
     * @param bitParam  Bitmap目标
     * @param widthOut  输出宽度
     * @param heightOut 输出高度
     * @return 压缩后的 Bitmap，失败时返回 null
     */
    private static Bitmap compressBitmap(Bitmap bitParam, int widthOut, int heightOut) {
        try {
            // Tiny resizes synchronously to exactly widthOut by heightOut. Any exception is
            // printed and yields null instead of a bitmap.
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            options.height = heightOut;
            options.width = widthOut;
            return Tiny.getInstance().source(bitParam).asBitmap().withOptions(options).compressSync().bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 原生 API 生成 PDF
     */
    private void saveViewAsPdf(View view, PdfCallback callback) {
        PdfDocument document = new PdfDocument();
        // One page sized to the whole view, which is drawn directly onto the page canvas with no
        // intermediate bitmap.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                view.getWidth(), view.getHeight(), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        view.draw(page.getCanvas());
        document.finishPage(page);

        FileOutputStream fos = null;
        try {
            // 输出文件
            long now = System.currentTimeMillis();
            // Takes five digits of the millisecond clock: the sixth-last through the second-last.
            // Example: a time ending in 123456 gives "12345", which keeps names created on the
            // same date apart.
            String diff = String.valueOf(now).substring(String.valueOf(now).length() - 6,String.valueOf(now).length() - 1);
            String filename = String.format("mm_%s_%s.pdf", TimeUtils.formatIsoDate(now), diff);
            // Files go in the root of the app's external files directory.
            String dir = WeatherApplication.getInstance().getExternalFilesDir("").getAbsolutePath() + "/";
            File file = new File(dir + filename);
            fos = new FileOutputStream(file);
            // The document is closed only after a successful write. On an IOException it stays
            // open, nothing is stored and the callback is not called.
            document.writeTo(fos);
            document.close();

            PDF pdf = new PDF();
            pdf.setFileName(file.getName());
            pdf.setFilePath(file.getPath());
            pdf.setSize(MediaFileUtils.fileLength(file.getPath()));
            // The count is 1 because everything is drawn onto a single PDF page.
            pdf.setCount(1);
            pdf.setCreateAt(System.currentTimeMillis());
            // Relies on a bind method having set diary first; the record is inserted before the
            // callback sees it.
            pdf.setUid(diary.getUid());
            AppDatabase.getInstance().insert(pdf);
            callback.onPdfCreated(pdf);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    private void drawNextPdfSegment(int index, View exportView, NestedScrollView scrollView,
                                    int count, int currentOffset, PdfDocument document,
                                    PdfDocument.Page page, Paint paint, PdfCallback callback) {
        // Advances the index; the offset passed on is the page position of the next piece.
        drawPdfSegment(exportView, scrollView, index + 1, count, currentOffset, document, page, paint, callback);
    }

    private void scrollToPdfSegment(NestedScrollView scrollView, int currentOffset, int index, View exportView,
                                    int count, PdfDocument document, PdfDocument.Page page, Paint paint, PdfCallback callback) {
        // Scrolls, then waits 160 ms for the redraw before drawing the next piece onto the shared
        // page.
        scrollView.scrollTo(0, currentOffset);
        scrollView.postDelayed(() ->
                drawNextPdfSegment(index, exportView, scrollView, count, currentOffset, document, page, paint, callback), 160L);
    }

    private void exportLongPdf(View exportView, NestedScrollView scrollView, PdfCallback callback) {
        View internalView = scrollView.getChildAt(0);
        int internalHeight = internalView.getHeight();
        // Here the visible height is the scroll view's, used both for the three-screen test and
        // for the segment count.
        int outsideHeight = scrollView.getHeight();

        // 三屏以内：整体绘制为单页 PDF
        if (internalHeight <= outsideHeight * 3) {
            saveViewAsPdf(internalView, callback);
            return;
        }

        // 多屏：分段绘制
        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                internalView.getWidth(), internalView.getHeight(), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only serves as the drawBitmap paint for the pieces.
        paint.setColor(Color.WHITE);
        // Same ceiling division as the image path. Example: content 5000, visible 1200 gives 5
        // segments.
        int pageCount = internalHeight / outsideHeight + (internalHeight % outsideHeight == 0 ? 0 : 1);
        scrollView.scrollTo(0, 0);
        drawPdfSegment(exportView, scrollView, 0, pageCount, 0, document, page, paint, callback);
    }

    /**
     * 分段绘制到同一 PDF 页，全部绘制完成后写入文件。
     */
    private void drawPdfSegment(View exportView, NestedScrollView scrollView, int index, int count,
                                int currentOffset, PdfDocument document, PdfDocument.Page page,
                                Paint paint, PdfCallback callback) {
        // 退出条件
        if (index >= count) {
            // The page must be finished before writeTo. The file name, record fields and error
            // handling match saveViewAsPdf.
            document.finishPage(page);
            FileOutputStream fos = null;
            try {
                long now = System.currentTimeMillis();
                String diff = String.valueOf(now).substring(String.valueOf(now).length() - 6, String.valueOf(now).length() - 1);
                String filename = String.format("mm_%s_%s.pdf", TimeUtils.formatIsoDate(now), diff);
                String dir = WeatherApplication.getInstance().getExternalFilesDir("").getAbsolutePath() + "/";
                File file = new File(dir + filename);
                fos = new FileOutputStream(file);
                document.writeTo(fos);
                document.close();

                PDF pdf = new PDF();
                pdf.setFileName(file.getName());
                pdf.setFilePath(file.getPath());
                pdf.setSize(MediaFileUtils.fileLength(file.getPath()));
                pdf.setCount(1);
                pdf.setCreateAt(System.currentTimeMillis());
                pdf.setUid(diary.getUid());
                AppDatabase.getInstance().insert(pdf);
                callback.onPdfCreated(pdf);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fos);
            }
            return;
        }

        int internalHeight = scrollView.getChildAt(0).getHeight();
        int outsideHeight = scrollView.getHeight();
        int exportWidth = exportView.getWidth();
        int exportHeight = exportView.getHeight();

        // RGB_565 has no alpha, so the white fill below becomes the background of any transparent
        // area.
        Bitmap bitmap = Bitmap.createBitmap(exportWidth, exportHeight, Bitmap.Config.RGB_565);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // 先为 bitmap 填充白色背景（RGB_565 不支持透明）
        canvas.drawColor(Color.WHITE);
        exportView.draw(canvas);

        if (index == count - 1) {
            // The last piece is only the bottom remainder strip. Example: content 5000, visible
            // 1200 gives the last 200 rows.
            int remainingHeight = internalHeight % outsideHeight == 0 ? outsideHeight : internalHeight % outsideHeight;
            Bitmap clipBitmap = Bitmap.createBitmap(bitmap, 0, exportHeight - remainingHeight, exportWidth, remainingHeight);
            // Page coordinates equal content coordinates, so the strip lands at currentOffset. In
            // the 5000/1200 example it is placed at 4800, filling the page to its 5000 height.
            page.getCanvas().drawBitmap(clipBitmap, 0, currentOffset, paint);
            recycleBitmap(clipBitmap);
        } else {
            page.getCanvas().drawBitmap(bitmap, 0, currentOffset, paint);
            recycleBitmap(bitmap);
        }

        // Unlike the image path, the page position always grows by a full screen, even on the step
        // into the last segment.
        int targetOffset = currentOffset + exportHeight;
        // The page and document stay open across the delayed steps until the final call writes
        // them out.
        scrollView.postDelayed(() ->
                scrollToPdfSegment(scrollView, targetOffset, index,
                        exportView, count, document, page, paint, callback), 80L);
    }

    // ── 回调接口 ─────────────────────────────────────────────────────

    public interface BitmapCallback {
        /**
         * Called once with the finished image, from a posted task in the segmented case.
         */
        void onBitmapCreated(Bitmap bitmap);
    }

    public interface PdfCallback {
        /**
         * Called only after the file is written and its record is inserted; it is not called on a
         * write failure.
         */
        void onPdfCreated(PDF pdf);
    }
}
