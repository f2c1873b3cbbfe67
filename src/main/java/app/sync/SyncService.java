/*
 * Marker interface that adds no members beyond those of BasePresenter.
 */
package app.sync;

import base.BasePresenter;

public interface SyncService extends BasePresenter {
}
