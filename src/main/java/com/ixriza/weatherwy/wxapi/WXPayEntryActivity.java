/*
 * Receives WeChat payment results: the activity hands its launching intent, and any later one, to
 * the WeChat API, which calls back onResp. A successful payment shows a toast, posts event 11 on
 * the default EventBus and turns on the VIP override. A communication error only shows a failure
 * toast, and a user cancel posts event 9. Any response that arrives before the activity is
 * destroyed then closes it.
 */
package com.ixriza.weatherwy.wxapi;

import android.content.Intent;

import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.Event;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import app.util.ToastUtils;

import app.api.VipUtil;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected int getLayoutId() {
        return 2131492979;
    }

    @Override
    protected void initViews() {
        this.getWindow().setLayout(-1, -1);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void initListeners() {
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent in step with the newest intent before it is
        // handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // A response arriving after destruction is dropped, so no toast, event or finish follows.
        if (this.isDestroyed()) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ToastUtils.showShort(this, "支付成功");
            EventBus.getDefault().post(new Event(11));
            VipUtil.enableVipOverride();
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            ToastUtils.showShort(this, "支付失败");
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            EventBus.getDefault().post(new Event(9));
        }
        finish();
    }
}
