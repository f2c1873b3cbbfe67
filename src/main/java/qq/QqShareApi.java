package qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * The app's entry to the QQ Connect SDK: login and sharing, with results handed to a
 * QqShareListener.
 */
public final class QqShareApi {

    private final Tencent tencent;

    private QqShareApi(Tencent tencent) {
        this.tencent = tencent;
    }

    public static QqShareApi createInstance(String appId, Context context) {
        return new QqShareApi(Tencent.createInstance(appId, context));
    }

    /**
     * Tells the SDK whether the user has agreed to the privacy terms; it must be set before any
     * request.
     */
    public static void setPermissionGranted(boolean granted) {
        // Static: it applies to every instance, not just one.
        Tencent.setIsPermissionGranted(granted);
    }

    public int login(Activity activity, String scope, QqShareListener listener) {
        return tencent.login(activity, scope, wrap(listener));
    }

    public void shareToQq(Activity activity, Bundle params, QqShareListener listener) {
        tencent.shareToQQ(activity, params, wrap(listener));
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        tencent.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        tencent.setOpenId(openId);
    }

    /**
     * Hands the result of the QQ screen to the listener; returns whether it was a QQ result.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data, QqShareListener listener) {
        // Needs no instance: the SDK matches the request code itself and returns false for other
        // results.
        return Tencent.onActivityResultData(requestCode, resultCode, data, wrap(listener));
    }

    private static IUiListener wrap(QqShareListener listener) {
        // A new adapter per call. listener must be non-null, since every callback calls it
        // directly.
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.onComplete(response);
            }

            @Override
            public void onError(UiError error) {
                // The SDK error is copied into a QqShareError, so listeners depend on this
                // package's type only.
                listener.onError(new QqShareError(error));
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onWarning(int code) {
                listener.onWarning(code);
            }
        };
    }
}
