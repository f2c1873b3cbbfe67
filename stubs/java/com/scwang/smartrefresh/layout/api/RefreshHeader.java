// Stand-in for com.scwang.smartrefresh.layout.api.RefreshHeader (SmartRefreshLayout v1, not served): a view shown
// above the content while it is pulled down and refreshing.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
