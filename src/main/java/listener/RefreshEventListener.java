/*
 * Combines the refresh, load-more and state-change callbacks with header and footer motion events
 * from the smartrefresh library. The header and the footer each get moving, released,
 * start-animator and finish callbacks. The moving callbacks carry a drag flag, percent, offset,
 * component height and extend amount, and the finish callbacks report success. An implementer must
 * supply all of them, since none has a default body.
 */
package listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface RefreshEventListener extends OnRefreshListener, OnLoadMoreListener, OnRefreshStateListener {
    void onHeaderReleased(RefreshHeader headerComponent, int offset, int extendAmount);
    void onHeaderFinish(RefreshHeader headerComponent, boolean success);
    void onFooterMoving(RefreshFooter footerComponent, boolean isDragging, float percent, int offset, int footerHeight, int extendAmount);
    void onFooterFinish(RefreshFooter footerComponent, boolean success);
    void onFooterReleased(RefreshFooter footerComponent, int offset, int footerHeight);
    void onHeaderStartAnimator(RefreshHeader headerComponent, int headerHeight, int extendAmount);
    void onHeaderMoving(RefreshHeader headerComponent, boolean isDragging, float percent, int offset, int headerHeight, int extendAmount);
    void onFooterStartAnimator(RefreshFooter footerComponent, int footerHeight, int extendAmount);
}
