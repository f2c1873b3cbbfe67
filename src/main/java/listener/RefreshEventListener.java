package listener;

import refresh.FooterComponent;
import refresh.HeaderComponent;

/**
 * Combines refresh, load-more and state callbacks with header and footer motion callbacks.
 */
public interface RefreshEventListener extends OnRefreshListener, OnLoadMoreListener, OnRefreshStateListener {
    void onHeaderReleased(HeaderComponent headerComponent, int offset, int extendAmount);
    void onHeaderFinish(HeaderComponent headerComponent, boolean success);
    /**
     * Percent, offset, footerHeight and extendAmount describe the footer's current drag or
     * animation position.
     */
    void onFooterMoving(FooterComponent footerComponent, boolean isDragging, float percent, int offset, int footerHeight, int extendAmount);
    void onFooterFinish(FooterComponent footerComponent, boolean success);
    void onFooterReleased(FooterComponent footerComponent, int offset, int footerHeight);
    void onHeaderStartAnimator(HeaderComponent headerComponent, int headerHeight, int extendAmount);
    void onHeaderMoving(HeaderComponent headerComponent, boolean isDragging, float percent, int offset, int headerHeight, int extendAmount);
    void onFooterStartAnimator(FooterComponent footerComponent, int footerHeight, int extendAmount);
}
