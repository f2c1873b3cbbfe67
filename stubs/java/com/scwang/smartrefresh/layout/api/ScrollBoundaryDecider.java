// Stand-in for com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider (SmartRefreshLayout v1, not served):
// decides whether the content is at its top (a pull down may refresh) or its bottom (a pull up may load more).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
