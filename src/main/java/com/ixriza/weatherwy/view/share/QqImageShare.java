/*
 * Shares the bitmap held by the builder to QQ as a local image. The constructor sets the channel
 * title and creates the QQ API client, and share() saves the bitmap, turns the saved path into a
 * readable URI, grants the QQ client read access and hands a parameter bundle to shareToQq. This
 * object is also the QQ listener, so the outcome comes back through onComplete, onError or
 * onCancel, and each of those posts a short toast.
 */
package com.ixriza.weatherwy.view.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixriza.weatherwy.R;

import java.io.File;

import qq.QqShareApi;
import qq.QqShareError;
import qq.QqShareListener;
import app.util.DensityUtils;
import app.util.ToastUtils;

public class QqImageShare extends ShareChannel implements QqShareListener {
    private QqShareApi tencentApi;

    QqImageShare(Builder builder) {
        super(builder);
        builder.setTitle(builder.activity.getResources().getString(R.string.text_share_qq_image));
        tencentApi = QqShareApi.createInstance("YOUR_QQ_APP_ID", builder.activity.getApplicationContext());
    }

    @Override
    public void share() {
        String imagePath = saveBitmap(builder.activity, builder.bitmap, true);
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // From Android 10 (Q) on, the string from saveBitmap is parsed as a URI as it stands;
        // earlier versions wrap the file in a content URI from the app's FileProvider authority,
        // so another app can open it.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Uri.parse(imagePath) : FileProvider.getUriForFile(builder.activity, "com.ixriza.weatherwy.provider", new File(imagePath));
        // The QQ client package is given read permission on the URI; without it that app could not
        // open the image.
        builder.activity.grantUriPermission("com.tencent.mobileqq", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        QqShareApi.setPermissionGranted(true);
        Bundle params = new Bundle();
        // The image is sent as whatever getRealPath returns for the URI, not as the URI itself.
        params.putString("imageLocalUrl", getRealPath(builder.activity, uri));
        params.putString("appName", builder.title);
        params.putInt("req_type", 5);
        params.putInt("cflag", 1);
        tencentApi.shareToQq(builder.activity, params, this);
    }


    private void showCancelled() {
        ToastUtils.showShort(builder.activity, "分享取消");
    }

    private void showFailed() {
        ToastUtils.showShort(builder.activity, "分享失败");
    }

    private void showSuccess() {
        ToastUtils.showShort(builder.activity, "成功分享");
    }


    @Override
    public void onComplete(Object response) {
        // Each result callback shows its toast through DensityUtils.postOnMain rather than calling
        // it directly.
        DensityUtils.postOnMain(this::showSuccess);
    }

    @Override
    public void onError(QqShareError error) {
        DensityUtils.postOnMain(this::showFailed);
    }

    @Override
    public void onCancel() {
        DensityUtils.postOnMain(this::showCancelled);
    }

    @Override
    public void onWarning(int errorcode) {

    }
}
