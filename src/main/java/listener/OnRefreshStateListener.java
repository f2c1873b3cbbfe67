package listener;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import refresh.RefreshEvent;

/**
 * Called with both the previous and the new state on each state change.
 */
public interface OnRefreshStateListener {
    void onStateChanged(RefreshEvent refreshEvent, RefreshState oldState, RefreshState newState);
}
