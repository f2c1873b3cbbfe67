/*
 * A nested scroll view that skips the first request to scroll a child rectangle on screen and
 * handles every later request normally.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ixriza.weatherwy.widget.scroller.ObservableNestedScrollView;

public class DiaryScrollView extends ObservableNestedScrollView {

    /**
     * Cleared by the first call and never set again, so each instance skips exactly one request.
     */
    private boolean skipFirstScroll = true;

    public DiaryScrollView(Context context) {
        super(context);
    }

    public DiaryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiaryScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The first request to scroll a child rect into view is ignored
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect bounds) {
        if (skipFirstScroll) {
            skipFirstScroll = false;
            // Returning 0 means that request causes no scroll.
            return 0;
        }
        return super.computeScrollDeltaToGetChildRectOnScreen(bounds);
    }
}
