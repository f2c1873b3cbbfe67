/*
 * Scroll-boundary decider for the refresh layout. Each check goes to delegate when it is set,
 * otherwise to SmartUtil using the touch start point.
 */
package app.ui.holder;

import android.graphics.PointF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;

import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * 设置了 delegate 时交给它判断，否则使用默认判断
 */
public class GestureFilter implements ScrollBoundaryDecider {
    public ScrollBoundaryDecider delegate;
    public PointF startPoint;
    /**
     * Passed only to the load-more check; the refresh check ignores it.
     */
    public boolean enabled = true;

    @Override
    public boolean canRefresh(View view) {
        return delegate != null ? delegate.canRefresh(view) : SmartUtil.canRefresh(view, startPoint);
    }

    @Override
    public boolean canLoadMore(View view) {
        return delegate != null ? delegate.canLoadMore(view) : SmartUtil.canLoadMore(view, startPoint, enabled);
    }
}
