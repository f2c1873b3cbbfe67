/*
 * Lays out one video section's cover image on a page canvas and paints an overlay on it: a
 * translucent circle with a half-size icon. drawCover is the entry point. It calls fitsInRow,
 * which re-measures the cover through measureCover and checks whether the frame fits below the
 * current y. It then loads the cover at its scaled size, crops a vertically centred band and draws
 * it. Callers set firstItem and hasHeader first, because they decide whether a header gap is
 * inserted, and afterwards read isDrawn and isPageFull to learn whether the cover was placed and
 * whether the page ran out of room.
 */
package app.editor.cover;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.zxy.tiny.Tiny;

import app.util.DensityUtils;
import app.util.MediaCache;

public class CoverSectionDrawer {
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * drawn and pageFull report the outcome of the last drawCover call, while firstItem and
     * hasHeader are inputs the caller sets beforehand.
     */
    private boolean drawn, firstItem, hasHeader, pageFull;
    private int coverHeight, coverWidth;
    private int headerPadding;
    /**
     * Rows skipped at the top of the scaled image so that the cropped band is vertically centred.
     */
    private int offsetY;
    /**
     * Size the cover is decoded at: the content width, and the image height scaled by the same
     * factor as the width.
     */
    private int scaledHeight, scaledWidth;
    private VideoSection section;
    private int totalHeight;
    private int viewWidth;

    public CoverSectionDrawer(VideoSection videoSection, int totalHeight, int viewWidth) {
        this.totalHeight = totalHeight;
        this.viewWidth = viewWidth;
        this.section = videoSection;
        // A 12 dp gap in pixels. It goes above a cover unless the cover opens the page, no header
        // precedes it, or it is the first item, and drawCover's returned y counts it twice.
        this.headerPadding = DensityUtils.dpToPx(WeatherApplication.getInstance(), 12.0f);
        this.circlePaint.setColor(0x80ffffff);
    }

    /**
     * Returns the source unchanged when compression throws, so the caller can recycle the result
     * either way.
     */
    private static Bitmap scaleBitmap(Bitmap srcImg, int outWidth, int outHeight) {
        Tiny.BitmapCompressOptions options = null;
        try {
            options = new Tiny.BitmapCompressOptions();
            options.height = outHeight;
            options.width = outWidth;
            return Tiny.getInstance().source(srcImg).asBitmap().withOptions(options).compressSync().bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return srcImg;
        }
    }

    // Cover spans the content width at a 3:2 frame; the image is scaled to that width.
    private void measureCover() {
        BitmapFactory.Options options;
        String coverPath = MediaCache.resolveImageUrl(this.section.getCoverName());
        options = new BitmapFactory.Options();
        // A bounds-only decode reads the image's width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(coverPath, options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        int containerWidth = this.viewWidth - EditorDimens.horizontalMargin * 2;
        float containerRatio = containerWidth / 1.5f;
        this.coverWidth = containerWidth;
        this.coverHeight = (int) containerRatio;
        // Example: a 900 px container gives a 900×600 frame, and a 1800×1500 image divided by a
        // factor of 2 scales to 900×750.
        this.scaledHeight = (int) (imgHeight / (imgWidth / (float) containerWidth));
        this.scaledWidth = containerWidth;
    }

    private static Bitmap loadCoverBitmap(String coverName, int width, int height) {
        try {
            String coverPath = MediaCache.resolveImageUrl(coverName);
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            options.height = height;
            options.width = width;
            return Tiny.getInstance().source(coverPath).asBitmap().withOptions(options).compressSync().bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // A null result makes drawCover return y unchanged without drawing anything.
            return null;
        }
    }

    private boolean fitsInRow(int y) {
        // measureCover runs on every call because the step below may shrink coverHeight, which
        // must be reset from the 3:2 ratio each time.
        measureCover();
        int usableHeight = totalHeight - EditorDimens.topInset - y;
        if (y != EditorDimens.topInset && hasHeader && !firstItem) {
            usableHeight -= headerPadding;
        }
        // When the remaining height is below the frame height, nothing is drawn and drawCover
        // marks the page full.
        if (usableHeight < coverHeight) {
            drawn = false;
            return false;
        }
        // With a 900×750 scaled image and a 600 frame, offsetY is 75, so 75 rows are cut from the
        // top and from the bottom. A 900×450 image instead shrinks the frame to 450 with no crop.
        if (scaledHeight > coverHeight) {
            offsetY = (scaledHeight - coverHeight) / 2;
        } else {
            coverHeight = scaledHeight;
            offsetY = 0;
        }
        return true;
    }

    public int drawCover(Canvas canvas, Paint paint, int y) {
        Rect rect;
        Rect f;
        int posY;
        boolean fits = fitsInRow(y);
        if (!fits) {
            pageFull = true;
            return y;
        } else {
            Bitmap coverBitmap = loadCoverBitmap(section.getCoverName(), scaledWidth, scaledHeight);
            if (coverBitmap == null) {
                return y;
            }
            // Uses the same header-gap condition as fitsInRow, so the drawn position matches the
            // space that was checked.
            if (y == EditorDimens.topInset || !hasHeader || firstItem) {
                posY = y;
            } else {
                posY = y + headerPadding;
            }
            // The source rect takes coverHeight rows starting at offsetY from the decoded bitmap,
            // and the destination places them between the horizontal margins.
            rect = new Rect(0, offsetY, coverWidth, offsetY + coverHeight);
            f = new Rect(EditorDimens.horizontalMargin, posY, EditorDimens.horizontalMargin + coverWidth, posY + coverHeight);
            canvas.drawBitmap(coverBitmap, rect, f, paint);
            // Recycled straight after drawing because the cover is decoded again on every call.
            if (!coverBitmap.isRecycled()) {
                coverBitmap.recycle();
            }
            pageFull = false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Resources resources = WeatherApplication.getInstance().getResources();
        Bitmap circle = BitmapFactory.decodeResource(resources, R.drawable.qh_drag_arrow_right, options);
        // Translucent circle behind a half-size icon, both centred on the cover
        canvas.drawCircle(viewWidth / 2, posY + coverHeight / 2, circle.getHeight(), circlePaint);
        // The circle's radius was the icon's full height, so after halving, the circle reaches
        // twice the drawn icon's height from the shared centre.
        circle = scaleBitmap(circle, circle.getWidth() / 2, circle.getHeight() / 2);
        canvas.drawBitmap(circle, (viewWidth - circle.getWidth()) / 2, posY + (coverHeight - circle.getHeight()) / 2, paint);
        if (!circle.isRecycled()) {
            circle.recycle();
        }
        drawn = true;
        // If the cover's bottom passes the usable page height, the page is flagged full and 0 is
        // returned. Otherwise the next y lies below the cover plus two header gaps.
        if (y + headerPadding + coverHeight > totalHeight - EditorDimens.topInset) {
            pageFull = true;
            return 0;
        }
        return y + headerPadding * 2 + coverHeight;
    }

    public boolean isDrawn() {
        return drawn;
    }

    public void setFirstItem(boolean first) {
        firstItem = first;
    }

    public boolean isPageFull() {
        return pageFull;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }
}
