// Stand-in for com.scwang.smartrefresh.layout.util.SmartUtil (SmartRefreshLayout v1, not served): whether a content
// view (or the scrollable child under the touch point) is scrolled to its top or bottom.
package com.scwang.smartrefresh.layout.util;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

public final class SmartUtil {

    private SmartUtil() {
    }

    /** True when neither the view nor the child under touch (if given) can scroll further up. */
    public static boolean canRefresh(View targetView, PointF touch) {
        if (targetView.canScrollVertically(-1) && targetView.getVisibility() == View.VISIBLE) return false;
        View child = childUnder(targetView, touch);
        if (child != null) {
            PointF point = new PointF(touch.x - child.getLeft(), touch.y - child.getTop());
            return canRefresh(child, point);
        }
        return true;
    }

    /**
     * True when neither the view nor the child under touch (if given) can scroll further down, and either the
     * content fills the view (it can scroll up) or loading is allowed on content that does not fill it.
     */
    public static boolean canLoadMore(View targetView, PointF touch, boolean enableWhenContentNotFull) {
        if (targetView.canScrollVertically(1) && targetView.getVisibility() == View.VISIBLE) return false;
        View child = childUnder(targetView, touch);
        if (child != null) {
            PointF point = new PointF(touch.x - child.getLeft(), touch.y - child.getTop());
            return canLoadMore(child, point, enableWhenContentNotFull);
        }
        return enableWhenContentNotFull || targetView.canScrollVertically(-1);
    }

    /**
     * Hit-tests by layout bounds only and ignores the parent's scroll and any child transforms,
     * which the library's SmartUtil takes into account.
     */
    private static View childUnder(View view, PointF touch) {
        if (touch == null || !(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE
                    && touch.x >= child.getLeft() && touch.x < child.getRight()
                    && touch.y >= child.getTop() && touch.y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
