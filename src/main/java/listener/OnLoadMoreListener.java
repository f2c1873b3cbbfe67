package listener;

import refresh.RefreshEvent;

/**
 * Called when loading more is triggered, with the event that triggered it.
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshEvent refreshEvent);
}
