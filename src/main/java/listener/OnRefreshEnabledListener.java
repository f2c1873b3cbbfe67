/*
 * Callback that receives two boolean flags when refresh or load-more enablement changes.
 */
package listener;

public interface OnRefreshEnabledListener {
    void onRefreshEnabledChanged(boolean oldRefreshEnabled, boolean oldLoadMoreEnabled);
}
