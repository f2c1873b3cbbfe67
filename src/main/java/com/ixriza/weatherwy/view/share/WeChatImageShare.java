/*
 * Shares the builder's bitmap as an image to the WeChat timeline scene. share() saves the bitmap,
 * builds a URI for it, grants the WeChat client read access, wraps the URI string in an image
 * object and message, and sends the request through the api inherited from WeChatShareChannel. An
 * empty path or any exception along the way ends in a toast instead of a request.
 */
package com.ixriza.weatherwy.view.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixriza.weatherwy.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;

import app.util.ToastUtils;

public class WeChatImageShare extends WeChatShareChannel {

    public WeChatImageShare(Builder builder) {
        super(builder);
        builder.setTitle(builder.activity.getResources().getString(R.string.text_share_weChat_image));
    }


    @Override
    public void share() {
        try {
            String picPath = saveBitmap(builder.activity, builder.bitmap, true);
            if (TextUtils.isEmpty(picPath)) {
                ToastUtils.showShort(builder.activity, "图片不存在");
                return;
            }
            // Android 10 (Q) and later parse the saved string directly; older versions get a
            // content URI from the app's FileProvider.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Uri.parse(picPath) : FileProvider.getUriForFile(builder.activity, "com.ixriza.weatherwy.provider", new File(picPath));
            builder.activity.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(uri.toString());
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction string of this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } catch (Exception e) {
            ToastUtils.showShort(builder.activity, "分享发生错误，请保存到相册再进行分享");
            e.printStackTrace();
        }


    }
}
