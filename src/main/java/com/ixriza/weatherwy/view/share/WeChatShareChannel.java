/*
 * Shares through the WeChat open SDK. share() saves the builder's bitmap, grants read access to
 * its URI and sends an image message. sendWebpage sends the builder's url, title and description
 * with the launcher icon as thumbnail. The constructor creates the SDK client and passes it the
 * activity's intent with this object as handler, and onResp shows a toast for success, cancel or
 * auth denial.
 */
package com.ixriza.weatherwy.view.share;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixriza.weatherwy.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import app.util.ToastUtils;

public class WeChatShareChannel extends ShareChannel implements IWXAPIEventHandler {

    IWXAPI api;

    public WeChatShareChannel(Builder builder) {
        super(builder);
        builder.setTitle(builder.activity.getResources().getString(R.string.share_channel_wechat));
        api = WXAPIFactory.createWXAPI(builder.activity, "YOUR_WECHAT_APP_ID", false);
        // handleIntent lets the SDK deliver any request or response carried by the activity's
        // current intent to onReq or onResp.
        api.handleIntent(builder.activity.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Any incoming request is answered by sending the webpage with scene 0, which sendWebpage
        // maps to the chat session.
        sendWebpage(0);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Error codes other than these three show no message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.showShort(builder.activity, "分享成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showShort(builder.activity, "取消分享");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showShort(builder.activity, "分享失败");
                break;
        }
    }

    @Override
    public void share() {
        try {
            // Same save path as QqShareChannel: on API 29 and above imageInfo is a URI string, and
            // below it a file path that is wrapped through the FileProvider authority.
            String imageInfo = saveBitmap(builder.activity, builder.bitmap, true);
            if (TextUtils.isEmpty(imageInfo)) {
                ToastUtils.showShort(builder.activity, "图片不存在");
                return;
            }

            Uri uri;
            if (Build.VERSION.SDK_INT >= 29) {
                uri = Uri.parse(imageInfo);
            } else {
                File file = new File(imageInfo);
                uri = FileProvider.getUriForFile(
                        builder.activity,
                        "com.ixriza.weatherwy.provider", file);
            }
            builder.activity.grantUriPermission("com.tencent.mm",uri , Intent.FLAG_GRANT_READ_URI_PERMISSION);

            WXImageObject imgObj = new WXImageObject();
            // The image is passed by its URI string rather than as bitmap data. Scene 0 targets a
            // chat session, and the transaction id is the current time in milliseconds.
            imgObj.setImagePath(uri.toString());
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = 0;
            api.sendReq(req);
        } catch (Exception e) {
            ToastUtils.showShort(builder.activity, "分享发生错误，请保存到相册再进行分享");
            e.printStackTrace();
        }
    }

    void sendWebpage(int scene) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(builder.activity, "请安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = builder.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.setThumbImage(BitmapFactory.decodeResource(builder.activity.getResources(), R.mipmap.icon_launcher));
        msg.title = builder.title;
        msg.description = builder.description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Scene 0 maps to a chat session, and any other value maps to the timeline.
        req.scene =  scene == 0? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }
}
