/*
 * Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (closed source, not served). The QQ service is not
 * reachable from here, so login and share answer through the listener's error path and the app takes its own failure path.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** Error code login reports: the QQ service cannot be reached. */
    private static final int ERROR_SERVICE_UNREACHABLE = -1;

    private static boolean permissionGranted;

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /** Reports the unreachable service to listener.onError on the main thread; returns the error code. */
    public int login(Activity activity, String scope, IUiListener listener) {
        UiError error = new UiError(ERROR_SERVICE_UNREACHABLE, "QQ login service not reachable",
                "app " + appId + ", scope " + scope + ", permission granted " + permissionGranted);
        // The error is posted, so it reaches the listener after login has already returned its
        // code.
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
        return ERROR_SERVICE_UNREACHABLE;
    }

    /** Sharing goes through the same unreachable service: listener.onError on the main thread. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        UiError error = new UiError(ERROR_SERVICE_UNREACHABLE, "QQ share service not reachable", "app " + appId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
    }

    /** No QQ screen is ever started by this stand-in, so there is never a result to deliver. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
