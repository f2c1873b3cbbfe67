/*
 * Image view that can paint a filled, rounded, translucent square centred behind its image. The
 * attribute constructor sets the square's size, corner radius, on/off flag and colour on the
 * shared paint. draw paints the square first, then the image, and setDrawColor switches the square
 * on or off and requests a redraw.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.ixriza.weatherwy.R;

import app.util.DensityUtils;

import app.theme.ThemeStyler;

public class EditImageView extends androidx.appcompat.widget.AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int color;
    private boolean drawEnabled;
    private float strokeWidth;
    private float cornerRadius;

    public EditImageView(Context context) {
        super(context);
    }

    // Fills a centred rounded square behind the image content
    private void drawRoundBorder(Canvas canvas) {
        if (!drawEnabled) return;
        int width = this.getWidth();
        int height = this.getHeight();
        float x = width / 2f;
        float radius = this.strokeWidth;
        // The square's side is strokeWidth, centred on both axes: a 100×60 view with strokeWidth
        // 30 gets a square spanning x 35–65 and y 15–45.
        canvas.drawRoundRect(x - radius / 2, height / 2f - radius / 2, x + radius / 2, height / 2f + radius / 2, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Painting before super.draw keeps the square underneath the image content.
        drawRoundBorder(canvas);
        super.draw(canvas);
    }

    public void setDrawColor(boolean drawStroke) {
        this.drawEnabled = drawStroke;
        invalidate();
    }

    public EditImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditImageView);
        // Indices follow the entry order of R.styleable.EditImageView; the defaults are a 30dp
        // side, a 4dp corner radius and drawing turned off.
        this.strokeWidth = typedArray.getDimension(3, DensityUtils.dpToPx(context, 30.0F));
        this.cornerRadius = typedArray.getDimension(1, DensityUtils.dpToPx(context, 4.0F));
        this.drawEnabled = typedArray.getBoolean(0, false);

        // In the layout editor a fixed translucent default is used instead of the dark-mode check.
        if (super.isInEditMode())
            this.color = typedArray.getColor(2, 0x35000000);
        else
            this.color = typedArray.getColor(2, ThemeStyler.isDarkModeEnabled() ? 0x35ffffff : 0x15000000);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);

        typedArray.recycle();
    }
}
