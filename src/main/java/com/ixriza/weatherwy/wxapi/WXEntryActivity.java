/*
 * Finishes a WeChat sign-in: the WeChat SDK is handed this activity's launch intent and calls back
 * onResp, which passes a successful auth code to WxAuthPresenter. The presenter answers through
 * removeAt or loadOauth. Every exit dismisses the loading dialog and finishes. A failure or cancel
 * posts Event(-1) on the default EventBus, and a success posts the Oauth, so subscribers elsewhere
 * learn the outcome.
 */
package com.ixriza.weatherwy.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Oauth;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.view.auth.AuthPresenter;
import app.view.auth.AuthView;

import org.greenrobot.eventbus.EventBus;

import app.util.ToastUtils;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, AuthPresenter {
    private IWXAPI wxApi;
    private WxAuthPresenter authPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_entry;
    }

    @Override
    public void initViews() {
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        setSwipeBackEnabled(false);
    }

    @Override
    public void initListeners() {
        // The presenter is created before handleIntent runs, because onResp calls authPresenter.
        authPresenter = new WxAuthPresenter(this);
        // The SDK handle is created and registered once per activity instance.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        // The dialog shown here is dismissed on every path that finishes the activity.
        showLoadingMessage("正在登陆微信...");
        wxApi.handleIntent(getIntent(), this);
        this.parseIntentExtras(getIntent());
    }

    @Override
    public void setPresenter(AuthView presenter) {
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The code is rebuilt from this activity's own intent extras, which the SDK
                    // response was parsed from.
                    Bundle bundle = getIntent().getExtras();
                    SendAuth.Resp mSendAuth = new SendAuth.Resp(bundle);
                    authPresenter.onCodeReceived(mSendAuth.code);
                } else {
                    // A successful response that is not an auth response closes the activity
                    // without posting any event.
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getDefault().post(new Event(-1));
                dismissLoadingDialog();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            // A denial falls through to the same handling as any unlisted error code.
            default:
                EventBus.getDefault().post(new Event(-1));
                dismissLoadingDialog();
                finish();
                break;
        }
    }

    @Override
    public void removeAt(int message) {
        // The presenter can call back after the activity is gone, so the dialog, toast and finish
        // are skipped then.
        if (this.isDestroyed()) {
            return;
        }
        this.dismissLoadingDialog();
        ToastUtils.showShort(this, message);
        this.finish();
    }

    @Override
    public void loadOauth(int message, Oauth oauth) {
        if (this.isDestroyed()) {
            return;
        }
        this.dismissLoadingDialog();
        // Subscribers receive the Oauth carrying the WeChat code and continue the sign-in.
        EventBus.getDefault().post(oauth);
        finish();
    }

    private void parseIntentExtras(Intent intent) {
        final Bundle bundle = intent.getExtras();
        SendAuth.Resp mSendAuth = new SendAuth.Resp(bundle);
    }
}
