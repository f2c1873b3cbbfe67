/*
 * Callbacks reporting that an operation became ready, failed or was cancelled.
 */
package app.callback;

import base.BaseView;

public interface StateListener extends BaseView<Object> {
    void onReady();

    void onFailure();

    void onCancel();
}
