package app.sync;

import app.base.BaseView;

/**
 * Sync view callback; onComplete signals that the sync run ended.
 */
public interface SyncCallback extends BaseView<Result> {

    void onComplete();
}
