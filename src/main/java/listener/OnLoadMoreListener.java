/*
 * Callback for a load-more gesture; it receives the refresh layout that fired it.
 */
package listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshEvent);
}
