/* Stand-in for the QQ Connect SDK's com.tencent.tauth.IUiListener (closed source, not served): the callbacks the app implements. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
