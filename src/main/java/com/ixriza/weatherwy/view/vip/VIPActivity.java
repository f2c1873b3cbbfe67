/*
 * Shows the membership purchase screen: three plan prices and two payment methods, with the chosen
 * plan and method kept as the selected state of circle views. VipPresenterImpl loads the data and
 * feeds this view through the contract callbacks (bindVipData, handleWxPayResult, showToastMessage
 * and the toast methods). Click handlers read presenter state (isLoaded, getVipBean, getUser)
 * before they act. selectedColor and unselectedColor come from resources in initViews and may be
 * replaced by theme colors in applyTheme; every selection change repaints with them. EventBus
 * registration in initViews and unregistration in onDestroy bracket the events that trigger
 * reloads, result dialogs and a cancel toast.
 */
package com.ixriza.weatherwy.view.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.FuncSwitch;
import com.ixriza.weatherwy.bean.Price;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.bean.VIPBean;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.view.vip.wx.WxPayResult;
import com.ixriza.weatherwy.view.web.WebActivity;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.CustomFrameLayout;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.SpanTextView;

import java.util.List;

import app.pay.AlipayHelper;

import androidx.core.graphics.drawable.DrawableCompat;

import app.theme.ThemeStyler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.ToastUtils;
import app.util.RepeatClickGuard;
import app.util.ColorUtils;
import app.util.AppSettings;

import app.api.VipUtil;

import app.pay.wechat.WxPayHelper;

/**
 * Activity and contract.VipView at once: the presenter pushes data and payment payloads in through
 * the view methods, and the activity handles its own clicks through the ButterKnife-bound onClick.
 */
@SuppressLint("NonConstantResourceId")
public class VIPActivity extends BaseActivity implements contract.VipView, View.OnClickListener {

    @BindView(2131296886)
    CustomFrameLayout mFrameCardPay;
    @BindView(2131297707)
    FontTextView mTextReduce;
    @BindView(2131297706)
    FontTextView mTextVipPrivilege;
    @BindView(2131297577)
    FontTextView mTextPriceHalf;
    @BindView(2131297578)
    FontTextView mTextPriceHalfReduce;
    @BindView(2131297579)
    FontTextView mTextPriceOne;
    @BindView(2131297580)
    FontTextView mTextPriceOneReduce;
    @BindView(2131297575)
    FontTextView mTextPriceForever;
    @BindView(2131297576)
    FontTextView mTextPriceForeverReduce;
    @BindView(2131297481)
    FontTextView mTextHalfDesc;
    @BindView(2131297721)
    FontTextView mTextYearDesc;
    @BindView(2131297464)
    FontTextView mTextForeverDesc;
    @BindView(2131297370)
    FontTextView mTextAlipay;
    @BindView(2131297005)
    LinearLayout mLinearWx;
    @BindView(2131296887)
    LinearLayout mLinearCardPrice;
    @BindView(2131297565)
    FontTextView mTextPay;
    @BindView(2131297582)
    SpanTextView mTextPrivacy;
    /**
     * Icons tinted together with the theme's button image tint in applyTheme; the order of the
     * array follows the three IDs listed.
     */
    @BindViews({2131296716, 2131296751, 2131296710})
    ImageView[] mImagePrices;
    @BindViews({2131297480, 2131297561, 2131297463})
    FontTextView[] mTextMains;
    /**
     * Bound as an array, even with a single ID, so it can be passed straight to applyImageTheme.
     */
    @BindViews(2131296660)
    ImageView[] mImageCircleButtons;
    @BindView(2131297719)
    FontTextView mTextWxpay;
    @BindView(2131297704)
    FontTextView mTextDesc;
    /**
     * Seventeen text views that all get the theme's secondary text color in a loop; their order
     * does not matter to the code.
     */
    @BindViews({2131297343, 2131297352, 2131297353, 2131297354, 2131297355, 2131297356, 2131297357, 2131297358,
            2131297359, 2131297344, 2131297345, 2131297346, 2131297347, 2131297348, 2131297349, 2131297350,
            2131297351})
    FontTextView[] mTextSecondarys;
    @BindView(2131296425)
    CircleView mCircleHalf;
    @BindView(2131296429)
    CircleView mCircleOne;
    @BindView(2131296424)
    CircleView mCircleForever;
    /**
     * Seventeen circles whose colors are set from the theme by ThemeStyler.applyThemeCircleColor,
     * not by the selection logic below.
     */
    @BindViews({2131296466, 2131296475, 2131296476, 2131296477, 2131296478, 2131296479, 2131296480, 2131296481,
            2131296482, 2131296467, 2131296468, 2131296469, 2131296470, 2131296471, 2131296472, 2131296473,
            2131296474})
    CircleView[] mCircleViews;
    @BindView(2131296420)
    CircleView mCircleAlipy;
    @BindView(2131296438)
    CircleView mCircleWXpay;
    @BindView(2131297316)
    ThemeView mThemeView;
    /**
     * Fill and stroke color of whichever plan or payment circle is selected; set from night or day
     * resources in initViews and overwritten from the theme model in applyTheme.
     */
    private int selectedColor;
    private int unselectedColor;
    /**
     * Created in initViews. onEventMainThread checks it for null because events can arrive before
     * initViews has run.
     */
    private VipPresenterImpl presenter;

    /**
     * Launches the screen with a plain intent and no extras; all data is fetched by the presenter
     * after start.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VIPActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return 2131492975;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // Picks the night or day resource pair once; applyTheme returns early in night mode, so in
        // night mode these resource colors stay in use.
        selectedColor = ColorUtils.getColorValue(nightMode ?
                2131100397 : 2131099821);
        unselectedColor = ColorUtils.getColorValue(nightMode ?
                2131100384 : 2131099808);
        // Starts with Alipay and the forever plan selected. The pay button's plan and method
        // checks read isSelected(), so these defaults decide the order if the user changes
        // nothing.
        mCircleAlipy.setSelected(true);
        mCircleForever.setSelected(true);
        mCircleAlipy.setSelected(true);
        mCircleAlipy.setFillColor(selectedColor);
        mCircleAlipy.setStrokeColor(selectedColor);
        mCircleForever.setSelected(true);
        mCircleForever.setFillColor(selectedColor);
        mCircleForever.setStrokeColor(selectedColor);
        // The presenter needs this view for its callbacks, so it is built only after the colors
        // exist; loadVipInfo later answers through bindVipData.
        presenter = new VipPresenterImpl(this);
        presenter.loadVipInfo();
        // Any clickable span in the privacy text opens the same agreement page; the span index and
        // text are passed along but not used.
        mTextPrivacy.setClickSpanListener((index, text) -> openServiceAgreement(index, text));
    }

    /**
     * Restyles the screen from the theme's content model. With no theme or in night mode it only
     * hides the theme view, and a null model changes nothing.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        final BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            return;
        }
        // Replaces the resource colors chosen in initViews, so later selection clicks paint with
        // the theme's colors.
        selectedColor = ColorUtils.parseColorSafe(model.getSelectedTintColor());
        unselectedColor = ColorUtils.parseColorSafe(model.getUnselectedTintColor());
        applyImageTheme(mImageCircleButtons);
        mTextReduce.setBackgroundColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        mLinearCardPrice.setBackgroundColor(ColorUtils.parseColorSafe(model.getCardColor()));
        mTextPay.setBackgroundColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        // mutate() comes before setTint so the tint applies to this view's own drawable copy and
        // not to a drawable state shared with other views using the same resource.
        mTextVipPrivilege.getBackground().mutate();
        DrawableCompat.setTint(mTextVipPrivilege.getBackground()
                , ColorUtils.parseColorSafe(model.getSecondaryBackgroundColor()));
        mTextVipPrivilege.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        mFrameCardPay.getBackground().mutate();
        DrawableCompat.setTint(mFrameCardPay.getBackground(),
                ColorUtils.parseColorSafe(model.getMainBackgroundColor()));
        ThemeStyler.applyThemeCircleColor(theme, mCircleViews);
        // Repaints every selectable circle to match the defaults from initViews (Alipay and
        // forever selected, the rest unselected) in the new colors. This assumes the selection has
        // not changed since then.
        mCircleHalf.setFillColor(unselectedColor);
        mCircleHalf.setStrokeColor(unselectedColor);
        mCircleOne.setFillColor(unselectedColor);
        mCircleOne.setStrokeColor(unselectedColor);
        mCircleWXpay.setFillColor(unselectedColor);
        mCircleWXpay.setStrokeColor(unselectedColor);
        mCircleAlipy.setFillColor(selectedColor);
        mCircleAlipy.setStrokeColor(selectedColor);
        mCircleForever.setFillColor(selectedColor);
        mCircleForever.setStrokeColor(selectedColor);
        for (FontTextView mTextMain : mTextMains) {
            mTextMain.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        }
        applyFontBold(mTextPriceHalf, mTextPriceOne, mTextPriceForever,
                mTextAlipay, mTextWxpay, mTextDesc);
        applyFontWithTheme(mTextPriceHalfReduce, mTextPriceOneReduce, mTextPriceForeverReduce,
                mTextHalfDesc, mTextYearDesc, mTextForeverDesc);
        tintImages(ColorUtils.parseColorSafe(model.getButtonImgTint()), mImagePrices);
        for (FontTextView mTextSecondary : mTextSecondarys) {
            mTextSecondary.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        }
        mTextPrivacy.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
    }

    /**
     * Shows the WeChat payment row only when a function switch has been loaded and its wechat flag
     * is nonzero; a missing switch hides it.
     */
    @Override
    protected void initListeners() {
        FuncSwitch fs = AppSettings.getInstance().getFuncSwitch();
        if (fs == null) {
            mLinearWx.setVisibility(View.GONE);
        } else {
            mLinearWx.setVisibility(fs.getWechat() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Fills prices from the presenter's VIPBean. Description texts are always set, but price rows
     * need at least two entries: index 0 is half year, 1 is one year and 2, which is optional, is
     * forever.
     */
    @Override
    public void bindVipData(VIPBean bean) {
        if (isDestroyed()) {
            return;
        }
        mTextDesc.setText(bean.getVipDesc());
        mTextReduce.setText(bean.getVipReduceDesc());
        List<Price> prices = bean.getVips();
        // With fewer than two prices the method returns after the descriptions, so the price views
        // keep their layout defaults.
        if (prices == null || prices.size() < 2) {
            return;
        }
        Price priceHalf = prices.get(0);
        // When inReduced is 1, the main text shows the reduced price and the second text shows the
        // original price, made visible. Otherwise the original price is shown and the second text
        // is hidden, though it still gets the reduced value.
        if (priceHalf.getInReduced() == 1) {
            mTextPriceHalf.setText(String.format("¥%s", priceHalf.getReducedPrice()));
            mTextPriceHalfReduce.setText(String.format("¥%s", priceHalf.getOriginalPrice()));
            mTextPriceHalfReduce.setVisibility(View.VISIBLE);
        } else {
            mTextPriceHalf.setText(String.format("¥%s", priceHalf.getOriginalPrice()));
            mTextPriceHalfReduce.setVisibility(View.GONE);
            mTextPriceHalfReduce.setText(String.format("¥%s", priceHalf.getReducedPrice()));
        }
        // An empty or null remark falls back to a fixed label.
        mTextHalfDesc.setText(TextUtils.isEmpty(priceHalf.getRemark()) ? "按月优惠" : priceHalf.getRemark());
        Price priceOne = prices.get(1);
        if (priceOne.getInReduced() == 1) {
            mTextPriceOne.setText(String.format("¥%s", priceOne.getReducedPrice()));
            mTextPriceOneReduce.setText(String.format("¥%s", priceOne.getOriginalPrice()));
            mTextPriceOneReduce.setVisibility(View.VISIBLE);
        } else {
            mTextPriceOne.setText(String.format("¥%s", priceOne.getOriginalPrice()));
            mTextPriceOneReduce.setVisibility(View.GONE);
            mTextPriceOneReduce.setText(String.format("¥%s", priceOne.getReducedPrice()));
        }
        mTextYearDesc.setText(TextUtils.isEmpty(priceOne.getRemark()) ? "按年节省折扣" : priceOne.getRemark());
        // The pay button label is set only when a third price exists, because the forever plan is
        // the default selection.
        if (prices.size() <= 2) {
            return;
        }
        Price priceForever = prices.get(2);
        if (priceForever.getInReduced() == 1) {
            mTextPriceForever.setText(String.format("¥%s", priceForever.getReducedPrice()));
            mTextPriceForeverReduce.setText(String.format("¥%s", priceForever.getOriginalPrice()));
            mTextPriceForeverReduce.setVisibility(View.VISIBLE);
            // Amount is reduced price minus coupon, rounded by the presenter; for example a
            // reduced price of 30 with a coupon of 5 passes 25 to roundPrice. The else branch uses
            // the original price in the same way.
            mTextPay.setText(String.format("支付¥%s/永久会员",
                    presenter.roundPrice(priceForever.getReducedPrice() -
                            priceForever.getCouponPrice())));
        } else {
            mTextPriceForever.setText(String.format("¥%s", priceForever.getOriginalPrice()));
            mTextPriceForeverReduce.setVisibility(View.GONE);
            mTextPriceForeverReduce.setText(String.format("原价¥%s", priceForever.getReducedPrice()));
            mTextPay.setText(String.format("支付¥%s/永久会员",
                    presenter.roundPrice(priceForever.getOriginalPrice() -
                            priceForever.getCouponPrice())));
        }
        mTextForeverDesc.setText(TextUtils.isEmpty(priceForever.getRemark()) ? "永久无限空间" : priceForever.getRemark());
    }

    /**
     * Ignores both span arguments and always opens the fixed service agreement page in
     * WebActivity.
     */
    private void openServiceAgreement(int index, String text) {
        WebActivity.start(this, "http://static.example/file/vip_service.html");
    }

    /**
     * Handles close, the three plan rows, the two payment rows and the pay button. Plan and pay
     * actions first check that data is loaded and otherwise only start a reload, so the first tap
     * after a failed load does nothing visible.
     */
    @Override
    @OnClick({2131296660, 2131296928, 2131296946, 2131296924, 2131296868, 2131297005, 2131297565})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.image_close:
                finish();
                break;
            case 2131296924:
                if (!presenter.isLoaded()) {
                    presenter.loadVipInfo();
                    return;
                }
                // Selecting a plan turns its circle on and the other two off, keeping exactly one
                // plan selected, then updates the pay label from that plan's price.
                mCircleForever.setSelected(true);
                mCircleForever.setFillColor(selectedColor);
                mCircleForever.setStrokeColor(selectedColor);
                mCircleHalf.setSelected(false);
                mCircleHalf.setFillColor(unselectedColor);
                mCircleHalf.setStrokeColor(unselectedColor);
                mCircleOne.setSelected(false);
                mCircleOne.setFillColor(unselectedColor);
                mCircleOne.setStrokeColor(unselectedColor);
                // Index 2 is the forever plan, matching the order bindVipData uses.
                Price price = presenter.getVipBean().getVips().get(2);
                if (price.getInReduced() == 1) {
                    mTextPay.setText(String.format("支付¥%s/永久会员",
                            presenter.roundPrice(price.getReducedPrice() -
                                    price.getCouponPrice())));
                } else {
                    mTextPay.setText(String.format("支付¥%s/永久会员",
                            presenter.roundPrice((price.getOriginalPrice()) -
                                    price.getCouponPrice())));
                }
                break;
            case 2131296946:
                if (!presenter.isLoaded()) {
                    presenter.loadVipInfo();
                    return;
                }
                mCircleOne.setSelected(true);
                mCircleOne.setFillColor(selectedColor);
                mCircleOne.setStrokeColor(selectedColor);
                mCircleHalf.setSelected(false);
                mCircleHalf.setFillColor(unselectedColor);
                mCircleHalf.setStrokeColor(unselectedColor);
                mCircleForever.setSelected(false);
                mCircleForever.setFillColor(unselectedColor);
                mCircleForever.setStrokeColor(unselectedColor);
                // Index 1 is the one-year plan; the label uses reduced or original price minus
                // coupon as in bindVipData.
                Price price1 = presenter.getVipBean().getVips().get(1);
                if (price1.getInReduced() == 1) {
                    mTextPay.setText(String.format("支付¥%s/一年会员",
                            presenter.roundPrice(price1.getReducedPrice() -
                                    price1.getCouponPrice())));
                } else {
                    mTextPay.setText(String.format("支付¥%s/一年会员",
                            presenter.roundPrice(price1.getOriginalPrice() -
                                    price1.getCouponPrice())));
                }
                break;
            case 2131296928:
                if (!presenter.isLoaded()) {
                    presenter.loadVipInfo();
                    return;
                }
                mCircleHalf.setFillColor(selectedColor);
                mCircleHalf.setStrokeColor(selectedColor);
                mCircleHalf.setSelected(true);
                mCircleOne.setSelected(false);
                mCircleOne.setFillColor(unselectedColor);
                mCircleOne.setStrokeColor(unselectedColor);
                mCircleForever.setSelected(false);
                mCircleForever.setFillColor(unselectedColor);
                mCircleForever.setStrokeColor(unselectedColor);
                // Index 0 is the half-year plan.
                Price price2 = presenter.getVipBean().getVips().get(0);
                if (price2.getInReduced() == 1) {
                    mTextPay.setText(String.format("支付¥%s/半年会员",
                            presenter.roundPrice((price2.getReducedPrice()) -
                                    price2.getCouponPrice())));
                } else {
                    mTextPay.setText(String.format("支付¥%s/半年会员",
                            presenter.roundPrice((price2.getOriginalPrice()) -
                                    price2.getCouponPrice())));
                }
                break;
            // The payment rows only flip which circle is selected; no order is made until the pay
            // button is tapped.
            case 2131297005:
                mCircleWXpay.setSelected(true);
                mCircleWXpay.setFillColor(selectedColor);
                mCircleWXpay.setStrokeColor(selectedColor);
                mCircleAlipy.setSelected(false);
                mCircleAlipy.setFillColor(unselectedColor);
                mCircleAlipy.setStrokeColor(unselectedColor);
                break;
            case 2131296868:
                mCircleAlipy.setSelected(true);
                mCircleAlipy.setFillColor(selectedColor);
                mCircleAlipy.setStrokeColor(selectedColor);
                mCircleWXpay.setSelected(false);
                mCircleWXpay.setFillColor(unselectedColor);
                mCircleWXpay.setStrokeColor(unselectedColor);
                break;
            // The pay flow: loaded data is needed, then a logged-in user (otherwise login opens),
            // then the repeat-click guard drops quick second taps before an order is created.
            case 2131297565:
                if (!presenter.isLoaded()) {
                    presenter.loadVipInfo();
                    return;
                }
                if (!VipUtil.isLoggedInUser(presenter.getUser())) {
                    LoginActivity.start(this);
                    return;
                }
                if (RepeatClickGuard.isRepeatedCall()) {
                    return;
                }
                // plan index: 0 half year, 1 one year, 2 forever
                int i;
                // Reads the plan from the circles. If neither half year nor one year is selected,
                // the forever plan (2) is assumed.
                if (mCircleHalf.isSelected()) {
                    i = 0;
                } else if (mCircleOne.isSelected()) {
                    i = 1;
                } else {
                    i = 2;
                }
                // The presenter's selected index is one-based: plan 0 sets 1, plan 1 sets 2, plan
                // 2 sets 3, while the price list lookup below uses the zero-based i.
                if (i == 0) {
                    presenter.setSelectedIndex(1);
                } else if (i == 1) {
                    presenter.setSelectedIndex(2);
                } else {
                    presenter.setSelectedIndex(3);
                }
                Price priceWx = presenter.getVipBean().getVips().get(i);
                // The second argument to createOrder is true when the Alipay circle is selected
                // and false otherwise, which covers the WeChat choice.
                if (mCircleAlipy.isSelected()) {
                    presenter.createOrder(priceWx, true);
                    break;
                }
                presenter.createOrder(priceWx, false);
                break;
        }
    }

    /**
     * Called with the loaded user, but only posts an Event with code 6; the user argument is not
     * used here.
     */
    @Override
    protected void onUserLoaded(User user) {
        EventBus.getDefault().post(new Event(6));
    }

    /**
     * Unregisters from EventBus, matching the register call in initViews, so the bus stops
     * delivering events to this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Drops events that arrive before initViews has created the presenter or after the
        // activity is destroyed.
        if (presenter == null || isDestroyed()) {
            return;
        }
        switch (event.getEvent()) {
            // Code 101 reloads the user first and then the VIP info, so the next bindVipData
            // reflects the new user state.
            case 101:
                presenter.refreshUser();
                presenter.loadVipInfo();
                break;
            // Codes 10 and 11 both reload data, show a dialog whose confirm button closes the
            // screen, and check the user status; they differ only in the dialog's strings.
            case 10:
                presenter.loadVipInfo();
                new ConfirmDialog(this)
                        .setTitleResId(2131755061)
                        .setMessageResId(2131755060)
                        .setConfirmListener(this::closeActivity)
                        .show();
                // checkUserStatus runs right after show(), so it does not wait for the dialog to
                // be confirmed.
                checkUserStatus(presenter.getUser());
                break;
            case 11:
                presenter.loadVipInfo();
                new ConfirmDialog(this)
                        .setTitleResId(2131755704)
                        .setMessageResId(2131755703)
                        .setConfirmListener(this::closeActivityFromDialog)
                        .show();
                checkUserStatus(presenter.getUser());
                break;
            // Code 9 only shows a short toast and changes no state.
            case 9:
                ToastUtils.showShort(this, "取消支付");
                break;
        }
    }

    /**
     * Takes the View argument only to match the dialog's confirm listener signature.
     */
    private void closeActivity(View view) {
        finish();
    }

    private void closeActivityFromDialog(View view) {
        finish();
    }

    /**
     * Receives the WeChat order payload from the presenter. If the WeChat client is not installed
     * it shows a toast and the payment is not started.
     */
    @Override
    public void handleWxPayResult(WxPayResult wxPayResult) {
        if (isDestroyed()) {
            return;
        }
        final WxPayHelper wxPayHelper = new WxPayHelper(this);
        if (!wxPayHelper.isInstalled()) {
            ToastUtils.showShort(this, "请安装微信客户端");
        } else {
            wxPayHelper.pay(wxPayResult);
        }
    }

    /**
     * showToastResource and showWarningResource both show a short toast of the resource, skipping
     * it once the activity is destroyed.
     */
    @Override
    public void showToastResource(int resId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, resId);
    }

    @Override
    public void showWarningResource(int resId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, resId);
    }

    @Override
    public void showErrorMessage(String msg) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, msg);
    }

    /**
     * Despite its name, this passes msg to AlipayHelper.pay, so the presenter delivers the Alipay
     * order string through this callback.
     */
    @Override
    public void showToastMessage(String msg) {
        if (isDestroyed()) {
            return;
        }
        AlipayHelper helper = new AlipayHelper(this);
        helper.pay(msg);
    }

    /**
     * Left empty; this view takes no action when the presenter's config loads.
     */
    @Override
    public void onConfigLoaded(contract.VipPresenter presenter) {
    }
}
