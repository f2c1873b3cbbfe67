/*
 * Draws an image section as a square thumbnail in a two-column grid on a cover page. A section
 * with lineBreak set goes in the left column and leaves y unchanged, so the next section can fill
 * the right column of the same row. Otherwise it goes in the right column and y moves past the
 * row. The caller sets lineBreak and rightAligned before drawSection and reads skipped and drawn
 * afterwards to decide whether the section moves to a new page.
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

public class ThumbnailImageSectionDrawer {
    private ImageSection section;
    
    private int totalHeight;
    private int totalWidth;
    //缩略图边长：半行宽度
    private int thumbnailSize;
    //间距
    private int spacing;
    //两图之间间隙
    private int columnGap;
    //绘制偏移
    private int offsetY;
    private boolean skipped;
    private boolean drawn;
    private boolean lineBreak;
    //是否在绘制前下移 spacing * 2
    private boolean rightAligned;
    private boolean spaceBefore;

    public ThumbnailImageSectionDrawer(ImageSection section, int totalHeight, int totalWidth) {
        this.totalHeight = totalHeight;
        this.totalWidth = totalWidth;
        this.section = section;
        this.spacing = DensityUtils.dpToPx(WeatherApplication.getInstance(), 8f);
        this.columnGap = DensityUtils.dpToPx(WeatherApplication.getInstance(), 16f);
        //正方形：边长 = (总宽 - 两侧边距 - 间隙) / 2
        this.thumbnailSize = (totalWidth - EditorDimens.horizontalMargin * 2 - columnGap) / 2;
    }

    /**
     * Decodes synchronously to the square size; any exception is printed and becomes null.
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

    public int drawSection(Canvas canvas, Paint paint, int currentY) {
        //检查垂直空间
        if (!fitsVertically(currentY)) {
            // No room for a full thumbnail, so the section is marked skipped and y is left as it
            // was.
            skipped = true;
            return currentY;
        }

        Bitmap bitmap = decodeBitmap(section.getFileName(), thumbnailSize, thumbnailSize);

        if (bitmap == null) {
            // A failed decode draws nothing and keeps the previous skipped and drawn values.
            return currentY;
        }

        //计算Y偏移
        int drawY = rightAligned? currentY + spacing * 2 : currentY;

        if (lineBreak) {
            //绘制在左侧，不推进Y
            canvas.drawBitmap(bitmap,
                    new Rect(0, offsetY, thumbnailSize, offsetY + thumbnailSize),
                    new Rect(
                            EditorDimens.horizontalMargin,
                            drawY,
                            EditorDimens.horizontalMargin + thumbnailSize,
                            drawY + thumbnailSize
                    ),
                    paint);
        } else {
            //绘制在右侧，并推进Y
            canvas.drawBitmap(bitmap,
                    new Rect(0, offsetY, thumbnailSize, offsetY + thumbnailSize),
                    new Rect(
                            EditorDimens.horizontalMargin + thumbnailSize + columnGap,
                            drawY,
                            EditorDimens.horizontalMargin + thumbnailSize + columnGap + thumbnailSize,
                            drawY + thumbnailSize
                    ),
                    paint);

            // The next row starts below this thumbnail plus two spacings, measured from the
            // shifted drawY.
            currentY = drawY + spacing * 2 + thumbnailSize;
        }

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        skipped = false;
        drawn = true;

        // Checks whether one more thumbnail would still fit below the returned y. If not, the page
        // is treated as full and 0 is returned even though this thumbnail was drawn.
        int newY = currentY + thumbnailSize;
        if (newY > totalHeight - EditorDimens.topInset) {
            skipped = true;
            return 0;
        }
        return currentY;
    }

    /**
     * True when a full thumbnail fits between currentY and the bottom inset. E.g. a 444 px
     * thumbnail at y 1500 on a 2000 px page with a 100 px inset gives 1944 > 1900, so it does not
     * fit.
     */
    private boolean fitsVertically(int currentY) {
        //检查当前Y之后是否放得下一张缩略图
        return currentY + thumbnailSize <= totalHeight - EditorDimens.topInset;
    }

    public void setSpaceBefore(boolean spaceBefore) {
        this.spaceBefore = spaceBefore;
    }

    public void setLineBreak(boolean lineBreak) {
        this.lineBreak = lineBreak;
    }

    public boolean  getLineBreak() {
        return this.lineBreak;
    }
    public void setRightAligned(boolean rightAligned) {
        this.rightAligned = rightAligned;
    }

    public boolean getSkipped() {
        return skipped;
    }

    public boolean getDrawn() {
        return drawn;
    }
}
