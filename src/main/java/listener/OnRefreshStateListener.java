/*
 * Callback that receives the layout together with its previous and new RefreshState on each
 * transition.
 */
package listener;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshStateListener {
    void onStateChanged(RefreshLayout refreshEvent, RefreshState oldState, RefreshState newState);
}
