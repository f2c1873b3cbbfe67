/*
 * View contract paired with BindPhoneHost, letting a caller push phone and email binding state
 * into the view through setters.
 */
package app.account.api;

import base.BaseView;

public interface BindPhoneView extends BaseView<BindPhoneHost> {
    void setStatus(int status);

    void setToken(String token);

    void setTimeout(int timeout);

    void setPhone(String phone);

    void setCode(String code);

    void setRetryCount(int retryCount);

    void setEmail(String email);
}
