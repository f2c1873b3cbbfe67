package listener;

import refresh.RefreshEvent;

/**
 * Called when a refresh is triggered, with the event that triggered it.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshEvent refreshEvent);
}
