// Stand-in for com.scwang.smartrefresh.layout.constant.RefreshState (SmartRefreshLayout v1, not served): the
// states a SmartRefreshLayout passes through while pulled, refreshing or loading.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    PullDownCanceled,
    PullUpCanceled,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
