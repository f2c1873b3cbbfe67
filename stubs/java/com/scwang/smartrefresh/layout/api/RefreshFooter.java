// Stand-in for com.scwang.smartrefresh.layout.api.RefreshFooter (SmartRefreshLayout v1, not served): a view shown
// below the content while it is pulled up and loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
