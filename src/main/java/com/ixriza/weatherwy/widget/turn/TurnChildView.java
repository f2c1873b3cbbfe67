package com.ixriza.weatherwy.widget.turn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One page of a {@link TurnWidget}. While the widget turns this page ({@link #hasWidgetTurn}),
 * the page draws itself without the folded corner, so the page beneath shows there, and draws the
 * back of the folded flap: the page mirrored about the fold line, faded like the back of paper,
 * with the fold shadow along the crease. Otherwise it draws as a plain FrameLayout.
 */
public class TurnChildView extends FrameLayout {

    /**
     * Set by the widget on every frame: true only for the page being turned.
     */
    public boolean hasWidgetTurn;

    private TurnWidget widget;
    private final Path backPath = new Path();

    public TurnChildView(Context context) {
        super(context);
    }

    public TurnChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidget(TurnWidget widget) {
        this.widget = widget;
    }

    public TurnWidget getWidget() {
        return widget;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without an active turn or a widget, the page draws as a plain FrameLayout.
        if (!hasWidgetTurn || widget == null) {
            super.dispatchDraw(canvas);
            return;
        }
        TurnWidget w = widget;

        // The page without the folded corner.
        canvas.save();
        // clipOutPath exists from API 26; older versions cut the same region with
        // Region.Op.DIFFERENCE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(w.foldPath);
        } else {
            canvas.clipPath(w.foldPath, Region.Op.DIFFERENCE);
        }
        super.dispatchDraw(canvas);
        canvas.restore();

        drawBack(canvas, w);
    }

    /**
     * The back of the flap lies inside the fold region, between the crease (the two curve
     * midpoints) and the touch point.
     */
    private void drawBack(Canvas canvas, TurnWidget w) {
        backPath.reset();
        backPath.moveTo(w.bezierAnchor1.x, w.bezierAnchor1.y);
        backPath.lineTo(w.bezierAnchor2.x, w.bezierAnchor2.y);
        backPath.lineTo(w.intersectB.x, w.intersectB.y);
        backPath.lineTo(w.touchPoint.x, w.touchPoint.y);
        backPath.lineTo(w.intersectA.x, w.intersectA.y);
        backPath.close();

        canvas.save();
        // The two clips together restrict drawing to the back of the flap.
        canvas.clipPath(w.foldPath);
        canvas.clipPath(backPath);
        // A white base, so the faded mirror image reads as the back of paper.
        canvas.drawColor(0xFFFFFFFF);

        // Reflection about the fold line through the first control point; the line's direction
        // follows from the control points and the dragged corner.
        float dis = (float) Math.hypot(w.cornerX - w.bezierControl1.x, w.bezierControl2.y - w.cornerY);
        if (dis > 0) {
            float sin = (w.cornerX - w.bezierControl1.x) / dis;
            float cos = (w.bezierControl2.y - w.cornerY) / dis;
            // Entries 0, 1, 3 and 4 form the reflection. The translations move the first control
            // point to the origin and back, so the reflection is about a line through it.
            w.matrixValues[0] = 1 - 2 * cos * cos;
            w.matrixValues[1] = 2 * sin * cos;
            w.matrixValues[3] = w.matrixValues[1];
            w.matrixValues[4] = 1 - 2 * sin * sin;
            w.matrix.reset();
            w.matrix.setValues(w.matrixValues);
            w.matrix.preTranslate(-w.bezierControl1.x, -w.bezierControl1.y);
            w.matrix.postTranslate(w.bezierControl1.x, w.bezierControl1.y);
            canvas.save();
            canvas.concat(w.matrix);
            // Alpha 0x50 is 80 of 255, about 31% opacity.
            int layer = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 0x50);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(layer);
            canvas.restore();
        }

        if (w.isShadowEnabled) {
            // The shadow band along the crease is as wide as the shorter half-curve.
            float halfCurve1 = Math.abs((w.bezierStart.x + w.bezierControl1.x) / 2 - w.bezierControl1.x);
            float halfCurve2 = Math.abs((w.cornerAnchor.y + w.bezierControl2.y) / 2 - w.bezierControl2.y);
            float width = Math.min(halfCurve1, halfCurve2);
            GradientDrawable shadow;
            int left;
            int right;
            // The turn direction picks the shadow drawable and the side of the crease it lies on.
            if (w.isNextDirection) {
                shadow = w.shadowRightBack;
                // One extra pixel on each side.
                left = (int) (w.bezierStart.x - 1);
                right = (int) (w.bezierStart.x + width + 1);
            } else {
                shadow = w.shadowLeftBack;
                left = (int) (w.bezierStart.x - width - 1);
                right = (int) (w.bezierStart.x + 1);
            }
            // Rotating about bezierStart lays the band along the crease; its length is the page
            // diagonal, so it covers any fold.
            canvas.rotate(w.foldAngle, w.bezierStart.x, w.bezierStart.y);
            shadow.setBounds(left, (int) w.bezierStart.y, right, (int) (w.bezierStart.y + w.diagonal));
            shadow.draw(canvas);
        }
        // Undoes the rotation and both clips from the outer save.
        canvas.restore();
    }
}
