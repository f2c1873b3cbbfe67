/*
 * Sees every touch at the activity level before the view tree does. A down within 20 dp of the
 * screen's left edge starts tracking, and a mainly rightward move past the touch slop turns it
 * into a drag that shifts the android.R.id.content view and consumes events. On up or cancel the
 * content either slides off and the activity finishes, or it slides back. tracking, dragging and
 * the down position and time carry one gesture across its events and are set afresh on each down.
 */
package com.ixriza.weatherwy.base.activity.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity that can be closed by swiping from its left edge: a drag that starts within the edge
 * moves the content to the right, and releasing it past a third of the width (or with a fast
 * fling) finishes the activity; otherwise the content slides back. Swipe-back is on by default;
 * screens switch it off with setSwipeBackEnabled(false).
 */
public class SwipeBackActivity extends AppCompatActivity {

    private boolean swipeBackEnabled = true;
    private boolean dragging;
    private boolean tracking;
    private float downX;
    private float downY;
    private long downTime;

    public void setSwipeBackEnabled(boolean enabled) {
        this.swipeBackEnabled = enabled;
        if (!enabled) {
            // Turning swipe-back off mid-gesture puts the content back and drops the gesture
            // state.
            resetContent();
        }
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    private View getContentView() {
        return findViewById(android.R.id.content);
    }

    private int getEdgeSize() {
        return (int) (20 * getResources().getDisplayMetrics().density);
    }

    private void resetContent() {
        View content = getContentView();
        if (content != null) {
            content.setTranslationX(0F);
        }
        dragging = false;
        tracking = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!swipeBackEnabled) {
            return super.dispatchTouchEvent(event);
        }
        View content = getContentView();
        if (content == null) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downTime = event.getEventTime();
                // Raw coordinates are screen-based, so the edge test and the deltas do not move
                // with the content's translation.
                tracking = downX <= getEdgeSize();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                    // A drag starts only on a rightward move longer than the slop that is more
                    // horizontal than vertical; other moves leave events to the views.
                    if (!dragging && dx > slop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // The views under the finger get a cancel, so they drop their pressed state.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Sent through super so it reaches the views without re-entering this
                        // method's swipe handling.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (dragging) {
                        // Moving back left of the starting point clamps at zero, so the content
                        // never shifts left.
                        content.setTranslationX(Math.max(0F, dx));
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float dx = event.getRawX() - downX;
                    // The duration is at least 1 ms to avoid dividing by zero. A fling is over 1
                    // px per ms, so 300 px in 200 ms (1.5) counts.
                    long duration = Math.max(1L, event.getEventTime() - downTime);
                    boolean fling = dx / duration > 1F;
                    // A cancelled drag always slides back, and a lift closes the screen only past
                    // a third of the width or on a fling.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && (dx > content.getWidth() / 3F || fling)) {
                        content.animate().translationX(content.getWidth()).setDuration(150L)
                                .withEndAction(() -> {
                                    finish();
                                    // With 0, 0 no window animation runs, since the content has
                                    // already slid off.
                                    overridePendingTransition(0, 0);
                                }).start();
                    } else {
                        content.animate().translationX(0F).setDuration(150L).start();
                    }
                    dragging = false;
                    tracking = false;
                    // The up is consumed, so the views, already cancelled when the drag began,
                    // never receive it.
                    return true;
                }
                // A gesture that never became a drag passes through unchanged.
                tracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
