/*
 * Callback fired when a pull-to-refresh is triggered on the given layout.
 */
package listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshEvent);
}
