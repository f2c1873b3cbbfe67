package app.sync;

import app.mvp.BasePresenter;

public interface SyncService extends BasePresenter {
}
