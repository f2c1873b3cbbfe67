/*
 * Hosts the diary preview web page and turns it into PDF pages. loadDiary works out the labels,
 * background, font and night flag, sends them to the web view, then sets the header colors. The
 * web view's load-finish and export-JSON callbacks are passed on to the listeners set on this
 * view. renderPdfPage either draws the whole scroll content onto one page, or, for long content,
 * scrolls step by step and snapshots the visible view. Those snapshots are stacked down one tall
 * page, and the listener is called once that page is finished.
 */
package com.ixriza.weatherwy.view.export.pdfh5;

import app.binding.PreviewBinding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.view.diary.pre.MPreWebView;
import com.ixriza.weatherwy.widget.editor.Section;
import com.google.gson.Gson;

import java.util.List;

import app.label.LabelHelper;

import app.util.MediaCache;
import app.util.AppSettings;
import app.api.JsonUtil;
import background.BackgroundUtils;
import app.theme.ThemeStyler;
import font.FontUtils;

/**
 * H5预览view
 *
 */
public class ExportPDFView extends FrameLayout {

    private final PreviewBinding binding;

    private OnBitmapCreatedListener createBitmapListener;
    private Diary diary;
    private OnDateLoadFinishListener dateLoadFinishListener;
    private OnExportJsonListener exportJsonListener;

    public interface OnBitmapCreatedListener {
        public void onBitmapCreated();
    }

    public interface OnDateLoadFinishListener {
        public void onDateLoaded();
    }

    public interface OnExportJsonListener {
        public void onExportJson(String json);
    }

    public ExportPDFView(Context context) {
        this(context, null);
    }

    public ExportPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.preview, this, true);
        this.binding = PreviewBinding.bind(this);
        initWebViewListener();
    }

    private void initWebViewListener() {
        // Hides the bottom bar of the preview layout; the click, media, error and save callbacks
        // below do nothing here.
        this.binding.bottomLayout.setVisibility(View.GONE);
        this.binding.webView.setOnJSBridgeListener(new MPreWebView.JsBridgeListener() {
            @Override
            public void onImageError(String url) {
            }

            @Override
            public void onImageClick(String url, String current, int type) {
            }

            @Override
            public void onVideoPlayClick(String videoUrl, String current, int type) {
            }

            @Override
            public void onVideoError(String url, String current) {
            }

            @Override
            public void onVideoClick(String url, String current, int width,
                                     boolean isLandscape, boolean isMute, boolean autoPlay,
                                     boolean loop) {
            }

            @Override
            public void onLabelClick(String label, int type) {
            }

            @Override
            public void onContentChanged() {
            }

            @Override
            public void onDataLoadFinish() {
                // Waits one second after the page reports its data loaded before telling the
                // listener. The field is read when the delay ends, so a listener set during that
                // second still gets the call, and with none set nothing happens.
                ExportPDFView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dateLoadFinishListener != null) {
                            dateLoadFinishListener.onDateLoaded();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onSave(String html) {
            }

            @Override
            public void onGetExportJsonList(String json) {
                // Passes on the JSON the page returns; with no listener set it is dropped.
                if (exportJsonListener != null) {
                    exportJsonListener.onExportJson(json);
                }
            }
        });
    }

    public void setEditMode(boolean isEditMode) {
        binding.webView.setInfoVisible(isEditMode);
    }

    /**
     * Keeps the diary, then builds the page inputs: labels as a JSON array, or an empty string
     * when parsing gives null, plus the background, font and night flag. Edit mode sends
     * sectionList serialised to JSON (empty when null) together with sectionJson; otherwise the
     * diary's stored HTML content is sent. Header colors are applied last, from the same
     * background.
     */
    public void loadDiary(Diary diary, boolean isEditMode, List<Section> sectionList,
                          String sectionJson) {

        this.diary = diary;

        List<Label> labels = LabelHelper.parseLabels(diary.getLabel());
        String labelStr = labels == null ? "" : new Gson().toJson(labels);
        Background background = BackgroundUtils.getCachedBackground(diary.getBackgroundId());
        // Without a cached background, one copied from the app theme is used, but only in day mode
        // with the detail theme enabled. Otherwise background stays null.
        if (background == null && !AppSettings.getInstance().isNightMode()
                && AppSettings.getInstance().isDetailThemeEnabled()) {
            background =
                    BackgroundUtils.copyFromTheme(AppSettings.getInstance().getTheme());
        }
        this.binding.backgroundView.bindBackground(background);

        String fontName = diary.getFont();
        // An empty diary font is replaced by the global font when that is enabled for diaries or a
        // custom font exists; otherwise it stays empty.
        if (TextUtils.isEmpty(fontName) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.hasCustomFont())) {
            fontName = AppSettings.getInstance().getGlobalFont();
        }

        // Night styling reaches the page only when dark mode is on and no background was found, so
        // any background keeps day colors.
        boolean isNightMode = ThemeStyler.isDarkModeEnabled() && background == null;
        if (isEditMode) {
            String content = sectionList != null ? JsonUtil.toJson2(sectionList) : "";
            binding.webView.initJsonData(diary.getTitle(), sectionJson, fontName, content,
                    labelStr, diary.getAddress(),
                    diary.getShowAt(), diary.getWeatherType(), MediaCache.ensureImageCacheDir(),
                    isNightMode);
        } else {
            binding.webView.initHtmlData(diary.getTitle(), diary.getContent(), fontName,
                    labelStr, diary.getAddress(),
                    diary.getShowAt(), diary.getWeatherType(), MediaCache.ensureImageCacheDir(),
                    isNightMode);
        }

        this.applyBackgroundColors(background);

    }

    /**
     * Picks title, address and date colors as hex strings without '#', passed in that order after
     * the dark flag. With no background or content model, the defaults 333333, 666666 and 333333
     * are used and the flag follows dark mode; otherwise the flag is false. A non-empty per-field
     * color always wins; otherwise the theme color is used, or the defaults when that is empty.
     * Example: theme ff0000 with only date 00ff00 gives title ff0000, address ff0000, date 00ff00.
     */
    public void applyBackgroundColors(Background background) {
        if (background == null || background.getContentModel() == null) {
            binding.webView.updateThemeColor(ThemeStyler.isDarkModeEnabled(), "333333", "666666", "333333");
        } else {
            BackgroundLayer model = background.getContentModel();
            if (TextUtils.isEmpty(model.getThemeColor())) {
                String date = "333333";
                if (!TextUtils.isEmpty(model.getDateColor())) {
                    date = model.getDateColor();
                }
                String address = "666666";
                if (!TextUtils.isEmpty(model.getAddressColor())) {
                    address = model.getAddressColor();
                }
                String title = "333333";
                if (!TextUtils.isEmpty(model.getTitleColor())) {
                    title = model.getTitleColor();
                }
                binding.webView.updateThemeColor(false, title, address, date);
            } else {
                String date = model.getThemeColor();
                if (!TextUtils.isEmpty(model.getDateColor())) {
                    date = model.getDateColor();
                }
                String address = model.getThemeColor();
                if (!TextUtils.isEmpty(model.getAddressColor())) {
                    address = model.getAddressColor();
                }
                String title = model.getThemeColor();
                if (!TextUtils.isEmpty(model.getTitleColor())) {
                    title = model.getTitleColor();
                }
                binding.webView.updateThemeColor(false, title, address, date);
            }
        }
    }

    /**
     * 开始打印PDF（长截图并裁切）
     */
    public void renderPdfPage(final PdfDocument pdfDocument, int pageIndex, final OnBitmapCreatedListener listener) {
        NestedScrollView scrollView = binding.scrollView;
        renderLongPage(pdfDocument, pageIndex, this, scrollView, listener);
    }

    /**
     * Relies on the view already being laid out, since every size comes from current widths and
     * heights.
     */
    private void renderLongPage(final PdfDocument pdf, final int pageIndex,
                                final View root, final NestedScrollView scrollView, OnBitmapCreatedListener listener) {
        View scrollContent = scrollView.getChildAt(0);
        int totalHeight = scrollContent.getHeight();
        int screenHeight = scrollView.getHeight();

        // 短内容：直接渲染
        if (totalHeight <= screenHeight * 3) {
            // Content up to three visible heights is drawn in one pass onto its own page, and the
            // listener fires before this method returns.
            drawViewToPage(pdf, scrollContent, pageIndex);
            listener.onBitmapCreated();
            return;
        }

        // PDF 页面
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(scrollContent.getWidth(), scrollContent.getHeight(), pageIndex).create();
        // Long content gets one page as wide and tall as the scroll content. It stays open through
        // all the delayed captures and is finished in capturePage. PdfDocument allows only one
        // open page, so no other page may be started until the listener fires.
        PdfDocument.Page page = pdf.startPage(info);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        // Ceiling of content height over visible height: 2500 over 800 gives 3, plus 1 for the
        // 100-pixel remainder, so 4 slices.
        int totalPages = totalHeight / screenHeight + (totalHeight % screenHeight == 0 ? 0 : 1);

        // 滚到 0
        scrollView.scrollTo(0, 0);

        // Starts the chain at slice 0, drawn at the top of the page.
        capturePage(root, scrollView, 0, totalPages, 0, pdf, page, paint, listener);
    }

    /**
     * Sizes a page to the view, draws the view once and finishes the page at once.
     */
    private void drawViewToPage(PdfDocument doc, View v, int pageIndex) {
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(v.getWidth(), v.getHeight(), pageIndex).create();
        PdfDocument.Page page = doc.startPage(info);
        v.draw(page.getCanvas());
        doc.finishPage(page);
    }

    /**
     * Draws one screenful per call. root is rendered into a white-filled RGB_565 bitmap the size
     * of root, which is drawn onto the open page at drawTop and then recycled. The chain ends when
     * index reaches total: the page is finished and the listener notified.
     */
    private void capturePage(final View root, final NestedScrollView scrollView,
                             final int index, final int total, final int drawTop,
                             final PdfDocument doc, final PdfDocument.Page page,
                             final Paint paint, final OnBitmapCreatedListener listener) {

        if (index >= total) {
            doc.finishPage(page);
            listener.onBitmapCreated();
            return;
        }

        View child = scrollView.getChildAt(0);
        int totalHeight = child.getHeight();
        int screenHeight = scrollView.getHeight();
        int width = root.getWidth();
        int height = root.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);

        // 最后一页裁切显示范围
        if (index == total - 1) {
            // On the last slice the scroll view stops at its end, so only the bottom remain rows
            // are new. With content 2500 and visible 800, remain is 100, and rows height-100 to
            // height are kept. When the content divides evenly the full bitmap is drawn.
            int remain = totalHeight % screenHeight;
            if (remain > 0) {
                bitmap = Bitmap.createBitmap(bitmap, 0, height - remain, width, remain);
            }
        }

        page.getCanvas().drawBitmap(bitmap, 0, drawTop, paint);
        recycleBitmap(bitmap);

        // The next slice is drawn one root height lower, and the same value is the scroll target.
        // Scrolling waits 80 ms after this capture.
        int nextTop = drawTop + height;

        // 延迟滚动下一页
        scrollView.postDelayed(() -> scrollAndCapture(scrollView, nextTop, index, root, total, doc, page, paint, listener), 80);
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Scrolls to the next slice, then waits 150 ms for the content to redraw before capturing
     * again with the index advanced.
     */
    private void scrollAndCapture(final NestedScrollView scrollView, int nextY,
                                  final int index, final View root, final int total,
                                  final PdfDocument doc, final PdfDocument.Page page,
                                  final Paint paint, final OnBitmapCreatedListener listener) {

        scrollView.scrollTo(0, nextY);
        scrollView.postDelayed(() -> continueCapture(index, root, scrollView, total, nextY, doc, page, paint, listener), 150);
    }

    private void continueCapture(int index, View root, NestedScrollView scrollView,
                                 int total, int nextY, PdfDocument doc, PdfDocument.Page page,
                                 Paint paint, OnBitmapCreatedListener listener) {
        capturePage(root, scrollView, index + 1, total, nextY, doc, page, paint, listener);
    }

    /**
     * Only stores the listener; renderPdfPage uses the listener passed to it instead.
     */
    public void setOnCreateBitmapListener(OnBitmapCreatedListener l) {
        this.createBitmapListener = l;
    }

    public void setOnDateLoadFinishListener(OnDateLoadFinishListener l) {
        this.dateLoadFinishListener = l;
    }

    public void setOnGetExportJsonListener(OnExportJsonListener l) {
        this.exportJsonListener = l;
    }

    public void setPdfPage(String pdfPage) {
        this.binding.webView.setPdfPage(pdfPage);
    }

}
