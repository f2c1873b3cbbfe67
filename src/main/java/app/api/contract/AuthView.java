/*
 * View contract for authentication screens: text feedback at four levels, an integer status, a
 * resource-id notice and a countdown in seconds.
 */
package app.api.contract;

import base.BaseView;

public interface AuthView extends BaseView<AuthPresenter> {

    void showMessage(String message);

    void showToast(String toast);

    void showWarning(String warning);

    void showError(String error);

    void setStatus(int status);

    void showNotice(int resId);

    void showCountdown(int seconds);
}
