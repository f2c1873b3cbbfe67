package app.sync;

import base.BaseView;

/**
 * Sync view callback; onComplete signals that the sync run ended.
 */
public interface SyncCallback extends BaseView<SyncService> {

    void onComplete();

    /**
     * The view's setPresenter under another name: the sync task registers itself
     * when it is built.
     */
    void onServiceAttached(SyncService service);
}
