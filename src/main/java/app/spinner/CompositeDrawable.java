/*
 * Drawable that owns an array of child drawables from createChildren and forwards drawing, bounds,
 * color, start and stop to them. The children are created in a field initializer, before the
 * constructor body runs, and the constructor then registers this drawable as each child's
 * callback. createChildren runs during superclass initialization, so it cannot rely on subclass
 * fields, which are not yet assigned.
 */
package app.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.animation.AnimatorHelper;

public abstract class CompositeDrawable extends AppInitializer {

    private AppInitializer[] children = createChildren();
    /**
     * Holds the last color passed to setColor, which getColor returns.
     */
    private int mOpacity;

    public CompositeDrawable() {
        attachChildren();
        setChildren(children);
    }

    private void attachChildren() {
        if (children != null) {
            for (AppInitializer drawable : children) {
                drawable.setCallback(this);
            }
        }
    }

    public void drawChildren(Canvas canvas) {
        if (children != null) {
            for (AppInitializer drawable : children) {
                // Saving and restoring around each child keeps one child's canvas transforms from
                // leaking into the next child.
                int state = canvas.save();
                drawable.draw(canvas);
                canvas.restoreToCount(state);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Children are drawn after super.draw, so they appear on top of anything it paints.
        drawChildren(canvas);
    }

    @Override
    protected void drawContent(Canvas canvas) { }

    @Override
    public void setColor(int color) {
        mOpacity = color;
        // getChildCount is 0 when there are no children, so the loop is then skipped.
        for (int i = 0; i < getChildCount(); i++) {
            AppInitializer child = getChild(i);
            child.setColor(color);
        }
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        if (children != null) {
            for (AppInitializer drawable : children) {
                // Every child shares the composite's full bounds.
                drawable.setBounds(rect);
            }
        }
    }

    @Override
    public void start() {
        super.start();
        AnimatorHelper.start(children);
    }

    @Override
    public void stop() {
        super.stop();
        AnimatorHelper.stop(children);
    }

    @Override
    public ValueAnimator createAnimator() {
        // Has no animator of its own; start and stop pass the children to AnimatorHelper instead.
        return null;
    }

    public abstract AppInitializer[] createChildren();

    public void setChildren(AppInitializer... aDrawables) { }

    @Override
    public boolean isRunning() {
        return AnimatorHelper.isRunning(children) || super.isRunning();
    }

    public AppInitializer getChild(int index) {
        // Returns null only when there are no children; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return children == null ? null : children[index];
    }

    /**
     * @return The number of child drawables controlled by this drawable.
     */
    public int getChildCount() {
        return children == null ? 0 : children.length;
    }

    @Override
    public int getColor() {
        return mOpacity;
    }
}
