/*
 * Draws one image section at full content width onto a cover page canvas, flowing down from a
 * given y. drawSection first runs computeLayout, which fills the shared fields offsetY,
 * visibleWidth, visibleHeight and scaledHeight. It then decodes the image at that size, copies the
 * visible slice to the canvas and returns the next y. The caller sets spaceBefore and lineBreak
 * before drawing, since both decide whether a padding gap comes first, and reads skipped and drawn
 * afterwards to learn whether the section must move to another page.
 */
package app.editor.cover;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.zxy.tiny.Tiny;

import app.util.DensityUtils;
import app.util.MediaCache;

public class FitImageSectionDrawer {
    private ImageSection section;
    private int totalHeight;
    private int totalWidth;
    private int padding;
    //绘制偏移
    private int offsetY;
    //实际宽高
    private int visibleWidth;
    private int visibleHeight;
    //缩放高度
    private int scaledHeight;
    private boolean skipped;
    private boolean drawn;
    private boolean lineBreak;

    private boolean spaceBefore;

    public FitImageSectionDrawer(ImageSection section, int totalHeight, int totalWidth) {
        this.totalHeight = totalHeight;
        this.totalWidth = totalWidth;
        this.section = section;
        this.padding = DensityUtils.dpToPx(WeatherApplication.getInstance(), 12f);
    }


    /**
     * Decodes the file synchronously at the requested size; any exception is printed and becomes
     * null, which drawSection treats as nothing drawn.
     */
    private static Bitmap decodeBitmap(String fileName, int scaledWidth, int scaledHeight) {
        try {
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            options.height = scaledHeight;
            options.width = scaledWidth;
            return Tiny.getInstance()
                    .source(MediaCache.resolveImageUrl(fileName))
                    .asBitmap()
                    .withOptions(options)
                    .compressSync()
                    .bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ==================== 核心布局计算 ====================
    /**
     * 计算图片在当前 y 处的绘制尺寸与裁剪偏移。
     *
     *   可用高度 >= 等比例高度        → 完整绘制
     *   可用高度 >= 2/5 × (页高 - 内边距) → 居中裁剪至可用高度
     *   否则：图片不高于可用高度且不高于 2/5 → 完整绘制，否则不绘制
     * @return true=绘制图片，false=放不下
     */
    private boolean computeLayout(int currentY) {
        int pageHeight = totalHeight - EditorDimens.topInset * 2;
        // Division runs before multiplication, so a 1000 px page gives 1000 / 5 * 2 = 400 px as
        // the smallest slot an image may be cropped into.
        int minDrawable = pageHeight / 5 * 2;

        // Space left down to the bottom inset. The padding is taken off only when the image is not
        // at the page top, a gap was requested and no line break is set, which matches drawY in
        // drawSection.
        int availableHeight = totalHeight - EditorDimens.topInset
                - currentY - (currentY != EditorDimens.topInset && spaceBefore && !lineBreak ? padding : 0);
        int baseWidth = totalWidth - EditorDimens.horizontalMargin * 2;

        int rawWidth = section.getWidth();
        int rawHeight = section.getHeight();

        // 按页面宽度为基础，等比例计算原始缩放高度
        visibleWidth = baseWidth;
        // Height that keeps the aspect ratio at content width, e.g. width 1000 with a 2000x1000
        // source gives 1000 / 2.0 = 500.
        int scaledNaturalHeight = (int) (baseWidth / ((float) rawWidth / rawHeight));

        int normalScaledHeight = scaledNaturalHeight;

        // 情况1：可用高度足够正常尺寸 → 正常绘制
        if (availableHeight >= normalScaledHeight) {
            offsetY = 0;
            scaledHeight = normalScaledHeight;
            visibleHeight = normalScaledHeight;
            return true;
        }

        // 情况2：可用高度不足正常尺寸，但 >= 最小可绘制 → 居中裁剪
        if (availableHeight >= minDrawable) {
            if (availableHeight >= normalScaledHeight) {
                offsetY = 0;
                scaledHeight = normalScaledHeight;
                visibleHeight = normalScaledHeight;
                drawn = false;
                return true;
            }
            // 可用 < 正常尺寸：居中裁剪，实际可见部分 = 可用高度
            scaledHeight = normalScaledHeight;
            int excess = normalScaledHeight - availableHeight;
            offsetY = excess / 2;
            visibleHeight = availableHeight;
            drawn = false;
            return true;
        }

        // 情况3：可用高度 < 最小可绘制，且图片高于最小可绘制高度 → 不绘制
        if (normalScaledHeight > minDrawable) {
            offsetY = 0;
            drawn = false;
            return false;
        }

        // 情况4：图片高于可用高度 → 不绘制
        if (normalScaledHeight > availableHeight) {
            drawn = false;
            offsetY = 0;
            return false;
        }

        // 情况5：完整显示
        scaledHeight = normalScaledHeight;
        visibleHeight = normalScaledHeight;
        return true;
    }

    // ==================== 绘制 ====================
    /**
     * 绘制图片分段，返回下一段的起始 y。
     * 放不下时标记 skipped 并返回原 y；绘制后超出页面时标记 skipped 并返回 0。
     */
    public int drawSection(Canvas canvas, Paint paint, int currentY) {
        boolean canDraw = computeLayout(currentY);

        if (!canDraw) {
            skipped = true;
            return currentY;
        }

        Bitmap bitmap = decodeBitmap(section.getFileName(), visibleWidth, scaledHeight);

        if (bitmap == null) {
            return currentY;
        }

        // 绘制
        int drawY = (currentY != EditorDimens.topInset && spaceBefore && !lineBreak)
                ? currentY + padding : currentY;
        // The source rect picks the centred slice from computeLayout; the destination keeps the
        // slice's size, so nothing is scaled again.
        canvas.drawBitmap(bitmap,
                new Rect(0, offsetY, visibleWidth, offsetY + visibleHeight),
                new Rect(EditorDimens.horizontalMargin, drawY, EditorDimens.horizontalMargin + visibleWidth, drawY + visibleHeight),
                paint);

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        skipped = false;
        drawn = true;
        // The advance uses the full scaledHeight rather than the cropped visibleHeight, plus
        // padding above and below and a 4dp gap.
        int newY = currentY + padding * 2 + scaledHeight + DensityUtils.dpToPx(WeatherApplication.getInstance(), 4f);
        // When the image reaches the bottom inset the page counts as full: skipped is set even
        // though the image was drawn, and 0 is returned instead of a y.
        if (currentY + padding * 2 + scaledHeight >= totalHeight - EditorDimens.topInset) {
            skipped = true;
            return 0;
        }
        return newY;
    }

    // ==================== Getter/Setter ====================

    public void setSpaceBefore(boolean spaceBefore) {
        this.spaceBefore = spaceBefore;
    }

    public boolean getSkipped() {
        return skipped;
    }

    public boolean getDrawn() {
        return drawn;
    }

    public void setLineBreak(boolean lineBreak) {
        this.lineBreak = lineBreak;
    }
}
