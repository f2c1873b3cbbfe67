/*
 * Presenter for the VIP screen. It takes the stored User at construction and hands itself to the
 * VipView. It loads VIP info and creates orders, and reports every outcome back to that view. Both
 * requests send the same kind of body: uid, os, ts and versionNum as JSON, encrypted with
 * AesCipher. They also sign the uid with the same ts, so the timestamp in the body and in the
 * signature always match. A non-null user is required before either request, because user.getUid()
 * is called directly. refreshUser re-reads the stored user so later requests carry the current
 * uid.
 */
package com.ixriza.weatherwy.view.vip;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Price;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.bean.VIPBean;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import retrofit2.Call;
import network.ApiCallback;

import contract.VipPresenter;
import contract.VipView;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.AppSettings;
import app.util.DensityUtils;

import app.api.ApiClient2;
import app.api.SignUtil;

public class VipPresenterImpl implements VipPresenter {

    private final VipView view;
    private User user;
    private VIPBean vipBean;

    /**
     * Set to true only after a successful loadVipInfo response, and never reset in this class.
     */
    private boolean loaded;

    private int selectedIndex;

    VipPresenterImpl(VipView view) {
        this.view = view;

        this.user = AppSettings.getInstance().getUser();

        // The view receives the presenter during construction, before init() runs.
        view.onConfigLoaded(this);

        init();
    }

    @Override
    public void init() {

    }

    public void refreshUser(){
        user = AppSettings.getInstance().getUser();
    }

    /**
     * new BigDecimal(float) widens to the exact binary value, which is then rounded HALF_UP to two
     * decimals. For example, 9.125f is exact and becomes 9.13, while a decimal stored just below
     * .xx5 rounds down.
     */
    public float roundPrice(float f) {
        BigDecimal bd = new BigDecimal(f);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    @Override
    public void createOrder(Price price, boolean isAlipay) {
        JsonObject jsonObject = new JsonObject();
        // The same ts goes into the encrypted body and into SignUtil.signTimes, so both sides of
        // the request share one timestamp.
        final long ts = System.currentTimeMillis();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("os", "ANDROID");
        jsonObject.addProperty("device", DensityUtils.getDeviceModel());
        jsonObject.addProperty("vipId", price.getId());
        jsonObject.addProperty("payMethod", isAlipay ? "ALIPAY" : "WXPAY");
        jsonObject.addProperty("ts", ts);
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);

        ApiClient2.getOrderAsync(AesCipher.encrypt(jsonObject.toString()), SignUtil.signTimes(user.getUid(), ts), new ApiCallback<ResultBean<Order>>() {
            @Override
            public void onResponse(Call<ResultBean<Order>> call, Response<ResultBean<Order>> response) {
                // A null response, a null body, an unsuccessful result and missing data all lead
                // to the same order-failed warning.
                if (response == null) {
                    view.showWarningResource(R.string.vip_create_order_failed);
                    return;
                }

                ResultBean<Order> body = response.body();
                if (body == null) {
                    view.showWarningResource(R.string.vip_create_order_failed);
                    return;
                }

                if (!body.isSuccess() || body.getData() == null) {
                    view.showWarningResource(R.string.vip_create_order_failed);
                    return;
                }

                // The captured isAlipay flag selects the field to use: the alipay string goes to
                // showToastMessage, and the wxpay result goes to handleWxPayResult.
                if (isAlipay) {
                    view.showToastMessage(body.getData().getAlipay());
                } else {
                    view.handleWxPayResult(body.getData().getWxpay());
                }
            }

            @Override
            public void onFailure(Call<ResultBean<Order>> call, Throwable t) {
                view.showWarningResource(R.string.vip_create_order_failed);
            }
        });
    }

    public void loadVipInfo() {
        JsonObject jsonObject = new JsonObject();
        final long ts = System.currentTimeMillis();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("os", "ANDROID");
        jsonObject.addProperty("ts", ts);
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);

        ApiClient2.getVipInfoAsync(AesCipher.encrypt(jsonObject.toString()), SignUtil.signTimes(user.getUid(), ts), new ApiCallback<ResultBean<VIPBean>>() {
            @Override
            public void onResponse(Call<ResultBean<VIPBean>> call, Response<ResultBean<VIPBean>> response) {
                ResultBean<VIPBean> resultBean = response.body();
                // Any exception thrown while reading the result or binding the view is turned into
                // the load-failed toast. loaded and vipBean are assigned before bindVipData, so
                // they stay set even if binding throws.
                try {
                    if (resultBean != null) {
                        if (resultBean.isSuccess()) {
                            loaded = true;
                            vipBean = resultBean.getData();
                            view.bindVipData(resultBean.getData());
                        } else {
                            // An unsuccessful result shows the server's own message, not a fixed
                            // string.
                            view.showErrorMessage(resultBean.getMessage());
                        }
                    } else {
                        view.showToastResource(R.string.vip_load_failed);
                    }
                }catch (Exception e){
                    view.showToastResource(R.string.vip_load_failed);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultBean<VIPBean>> call, Throwable t) {

            }
        });
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns null until a successful loadVipInfo response has arrived.
     */
    public VIPBean getVipBean() {
        return vipBean;
    }

    public User getUser() {
        return user;
    }

    public boolean isLoaded() {
        return loaded;
    }

}
