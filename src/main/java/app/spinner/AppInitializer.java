/*
 * The animator is created on the first start call and reused afterwards. Each animation frame
 * becomes an invalidate sent through the host callback, and the host's redraw comes back through
 * draw to drawContent.
 */
package app.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Base of the spinner drawables: keeps the alpha and the drawing bounds, runs the animator that
 * the subclass creates, and asks its callback to redraw on every animation frame. Subclasses
 * draw their content and keep their own color.
 */
public abstract class AppInitializer extends Drawable implements ValueAnimator.AnimatorUpdateListener,
        Animatable, Drawable.Callback {

    private static final Rect ZERO_BOUNDS_RECT = new Rect();

    private int alpha = 255;
    /**
     * Holds a shared empty Rect until the first bounds change, so getDrawBounds is never null but
     * is empty before layout.
     */
    private Rect drawBounds = ZERO_BOUNDS_RECT;
    private ValueAnimator animator;

    public abstract int getColor();

    public abstract void setColor(int color);

    /**
     * The animation of this drawable; none by default, as for the plain shapes.
     */
    public ValueAnimator createAnimator() {
        return null;
    }

    protected abstract void drawContent(Canvas canvas);

    @Override
    public void setAlpha(int alpha) {
        // Only stored; nothing in this class applies it when drawing, so subclasses read it back
        // through getAlpha.
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.RGBA_8888;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void start() {
        // A second start while running does nothing, so the animation is not restarted midway.
        if (animator != null && animator.isStarted()) {
            return;
        }
        if (animator == null) {
            animator = createAnimator();
            // With the default null animator, start returns without invalidating and isRunning
            // stays false; createAnimator is asked again on every later start.
            if (animator == null) {
                return;
            }
            // The listener is added only when the animator is created, so a start after a stop
            // does not register it twice.
            animator.addUpdateListener(this);
        }
        animator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animator != null && animator.isStarted()) {
            // end() jumps the animator to its final value instead of freezing it where it was; the
            // same animator is restarted by the next start.
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Copied so the kept bounds do not change along with the Rect that was passed in.
        drawBounds = new Rect(bounds);
    }

    public Rect getDrawBounds() {
        return drawBounds;
    }

    @Override
    public void draw(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // With no callback set, for example before a host view takes the drawable, frames pass
        // without any redraw.
        Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // As callback of inner drawables, their invalidate and scheduling requests are passed on
        // to this drawable's own host.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
