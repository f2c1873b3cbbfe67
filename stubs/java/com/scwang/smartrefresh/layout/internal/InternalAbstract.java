// Stand-in for com.scwang.smartrefresh.layout.internal.InternalAbstract (SmartRefreshLayout v1, not served): the base
// of headers and footers. Built on a wrapped view it hands that view to the layout; built on a Context it is the
// view itself. The callbacks do nothing here; subclasses override what they show.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class InternalAbstract extends RelativeLayout implements RefreshInternal {

    protected final View mWrappedView;

    protected InternalAbstract(View wrapped) {
        super(wrapped.getContext());
        mWrappedView = wrapped;
    }

    protected InternalAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWrappedView = null;
    }

    @Override
    public View getView() {
        return mWrappedView == null ? this : mWrappedView;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returns 0, so the layout closes with no extra delay, and never passes the call on to the
        // wrapped view, unlike the library's class, which forwards to a wrapped header or footer.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
