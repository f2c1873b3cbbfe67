/*
 * Shares the builder's bitmap as a local image through the QQ share SDK. The constructor sets the
 * channel title and creates the API client. share() saves the bitmap, turns the saved location
 * into a URI, grants read access on it and hands a filesystem path to the SDK, with this object as
 * listener. The outcome callbacks post short toasts to the main thread.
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

public class QqShareChannel extends ShareChannel implements QqShareListener{

    private QqShareApi qqApi;

    public QqShareChannel(Builder builder) {
        super(builder);
        builder.setTitle(builder.activity.getResources().getString(R.string.share_channel_qq));
        qqApi = QqShareApi.createInstance(
                "YOUR_QQ_APP_ID", builder.activity.getApplicationContext());
    }

    @Override
    public void share() {
        // Saving with deleteOnFinish true queues the image for removal by
        // ShareChannel.deleteTempFiles(). An empty or null result stops the share without any
        // message.
        String imageInfo = saveBitmap(builder.activity, builder.bitmap, true);
        if (TextUtils.isEmpty(imageInfo))
            return;

        Uri uri;
        // On API 29 and above saveBitmap returns a URI string and below it a file path, so the two
        // branches build the URI differently.
        if (Build.VERSION.SDK_INT >= 29) {
            uri = Uri.parse(imageInfo);
        } else {
            File file = new File(imageInfo);
            uri = FileProvider.getUriForFile(
                    builder.activity,
                    "com.ixriza.weatherwy.provider", file);
        }
        builder.activity.grantUriPermission("com.tencent.mobileqq", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        QqShareApi.setPermissionGranted(true);
        Bundle params = new Bundle();
        // The SDK is given a filesystem path, so the URI is resolved back through getRealPath,
        // which can return null.
        String imagePath = getRealPath(builder.activity, uri);

        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", builder.title);
        params.putInt("req_type", 5);
        qqApi.shareToQq(builder.activity, params, this);
    }

    @Override
    public void onComplete(Object o) {
        // Each outcome callback posts its toast through postOnMain instead of showing it directly.
        DensityUtils.postOnMain(this::showSuccess);
    }

    private void showSuccess() {
        ToastUtils.showShort(builder.activity, "成功分享");
    }

    @Override
    public void onError(QqShareError error) {
        DensityUtils.postOnMain(this::showFailed);
    }

    private void showFailed() {
        ToastUtils.showShort(builder.activity, "分享失败");
    }

    @Override
    public void onCancel() {
        DensityUtils.postOnMain(this::showCancelled);
    }

    @Override
    public void onWarning(int i) {

    }

    private void showCancelled() {
        ToastUtils.showShort(builder.activity, "分享取消");
    }
}
