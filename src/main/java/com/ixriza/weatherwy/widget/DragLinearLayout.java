/*
 * A child takes part in dragging only after reapplyChild has registered it with a handle. On
 * ACTION_DOWN, onInterceptTouchEvent clears the candidate, and the handle's listener then marks
 * its child. A later move past the slop makes that child the dragged one and steals the gesture.
 * onTouchEvent then moves it by translation and calls swapWithPassedNeighbour, and release clears
 * the translation and lays the children out again.
 */
package com.ixriza.weatherwy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Vertical LinearLayout whose registered children can be dragged up and down to a new place: a
 * touch that starts on a child's drag handle and moves further than the touch slop lifts the child,
 * which then follows the finger and swaps with each neighbour whose middle it passes.
 * setCanSwipe(false) unregisters every child; subclasses override it to register theirs again.
 */
public class DragLinearLayout extends LinearLayout {
    protected boolean canSwipe;
    /**
     * Maps each child to its handle; a child without an entry cannot become a candidate.
     */
    private final Map<View, View> dragHandles = new HashMap<>();
    private final int touchSlop;
    /**
     * Set by a handle's listener during ACTION_DOWN; interception runs before the event reaches
     * the handle, so the reset in onInterceptTouchEvent does not erase the new mark.
     */
    private View dragCandidate;
    /**
     * Non-null exactly while a drag is running; from then on onInterceptTouchEvent returns true
     * and onTouchEvent moves this child.
     */
    private View draggedChild;
    /**
     * The y of ACTION_DOWN, used to measure the distance against the touch slop.
     */
    private float downY;
    /**
     * The y of the previous event; each move adds only the change since then to the translation.
     */
    private float lastY;

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Turning swiping off removes every handle listener and clears the map; turning it on
     * registers nothing by itself.
     */
    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
        if (!canSwipe) {
            for (View handle : dragHandles.values()) {
                handle.setOnTouchListener(null);
            }
            dragHandles.clear();
        }
    }

    /**
     * Registers child as draggable by dragHandle (which may be the child itself). The handle keeps
     * its own clicks: its touch listener only marks the child and never consumes the event.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void reapplyChild(View child, View dragHandle) {
        // A second call for the same child replaces its map entry; the new handle gets its own
        // listener.
        dragHandles.put(child, dragHandle);
        dragHandle.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragHandles.containsKey(child)) {
                dragCandidate = child;
            }
            return false;
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragCandidate = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with a touch slop of 8 and downY 100, a move to 109 (9 > 8) starts
                // the drag. Returning true takes the gesture from the children, and the parent is
                // told not to intercept, so an outer scroll cannot take it back.
                if (dragCandidate != null && draggedChild == null && Math.abs(ev.getY() - downY) > touchSlop) {
                    draggedChild = dragCandidate;
                    lastY = ev.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragCandidate = null;
                break;
        }
        // Once a drag has started, every later event is intercepted and goes to onTouchEvent.
        return draggedChild != null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drag, the event gets the default LinearLayout handling.
        if (draggedChild == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The translation grows by the finger's change since the last event, so the child
                // follows the finger without moving its layout position.
                draggedChild.setTranslationY(draggedChild.getTranslationY() + event.getY() - lastY);
                lastY = event.getY();
                swapWithPassedNeighbour();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The translation is cleared and the layout is requested, so the child settles at
                // the index its swaps gave it.
                draggedChild.setTranslationY(0);
                draggedChild = null;
                dragCandidate = null;
                requestLayout();
                break;
        }
        return true;
    }

    /**
     * Moves the dragged child one place when its middle has passed the middle of the neighbour in
     * the direction of the drag; the translation is corrected so the child stays under the finger.
     */
    private void swapWithPassedNeighbour() {
        int index = indexOfChild(draggedChild);
        // For example, a child at top 200 and height 100, dragged to translation -110, has its
        // middle at 140; an upper neighbour at top 100 and height 100 has its middle at 150, and
        // 140 < 150 triggers the swap.
        float middle = draggedChild.getTop() + draggedChild.getTranslationY() + draggedChild.getHeight() / 2f;
        int target = -1;
        if (draggedChild.getTranslationY() < 0 && index > 0) {
            View above = getChildAt(index - 1);
            if (middle < above.getTop() + above.getHeight() / 2f) target = index - 1;
        } else if (draggedChild.getTranslationY() > 0 && index < getChildCount() - 1) {
            View below = getChildAt(index + 1);
            if (middle > below.getTop() + below.getHeight() / 2f) target = index + 1;
        }
        if (target < 0) {
            return;
        }
        View neighbour = getChildAt(target);
        int oldTop = draggedChild.getTop();
        // Moving up, the child takes the neighbour's top; moving down, it ends level with the
        // neighbour's bottom. In the example, newTop is 100.
        int newTop = target < index ? neighbour.getTop() : neighbour.getBottom() - draggedChild.getHeight();
        // Detaching and attaching moves the child to the target index without a full remove and
        // add.
        detachViewFromParent(draggedChild);
        attachViewToParent(draggedChild, target, draggedChild.getLayoutParams());
        // The translation takes in the jump in top so the child does not move on screen. In the
        // example, -110 + (200 - 100) = -10.
        draggedChild.setTranslationY(draggedChild.getTranslationY() + oldTop - newTop);
        requestLayout();
    }
}
