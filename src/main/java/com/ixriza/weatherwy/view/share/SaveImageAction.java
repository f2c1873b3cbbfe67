/*
 * Saves the builder's bitmap to storage and asks the media scanner to index it, then reports
 * success or failure with a toast. An empty path from saveBitmap counts as failure and stops
 * before scanning.
 */
package com.ixriza.weatherwy.view.share;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.ixriza.weatherwy.R;

import java.io.File;

import app.util.DensityUtils;
import app.util.ToastUtils;

public class SaveImageAction extends ShareChannel {

    public SaveImageAction(Builder builder) {
        super(builder);
        this.builder.setTitle(builder.activity.getResources().getString(R.string.text_share_save_image));
    }


    @Override
    public void share() {
        String imagePath = saveBitmap(builder.activity, builder.bitmap, false);

        if (TextUtils.isEmpty(imagePath)) {
            DensityUtils.postOnMain(this::showSaveFailed);
            return;
        }

        //更新相册
        try {
            String[] paths = new String[]{new File(imagePath).getAbsolutePath()};
            // With null MIME types and a null callback, the scan runs without notice of
            // completion, so the success toast does not wait for it.
            MediaScannerConnection.scanFile(builder.activity, paths, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DensityUtils.postOnMain(this::showSaved);
    }
    private void showSaved() {
        ToastUtils.showShort(builder.activity, "保存成功");
    }


    private void showSaveFailed() {
        ToastUtils.showShort(builder.activity, "保存失败");
    }
}
