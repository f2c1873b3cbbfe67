/*
 * Login screen that signs the user in by phone and password through LoginPresenter, or through QQ
 * or WeChat authorization, and gets results back through the LoginView callbacks. The privacy
 * checkbox image gates phone, QQ and WeChat login; its selected state is what each of those paths
 * checks. QQ results come in through the QqShareListener callbacks, which onActivityResult feeds.
 * WeChat results come in later as an Oauth object on the EventBus, so the activity registers in
 * initListeners and unregisters in onDestroy. A loading flag on the presenter stops a second QQ or
 * WeChat login from starting while one is pending.
 */
package com.ixriza.weatherwy.view.login;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Oauth;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.main.MainActivity;
import com.ixriza.weatherwy.view.register.RegisterActivity;
import com.ixriza.weatherwy.view.reset.ResetActivity;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.view.web.WebActivity;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.RatioCircleView;
import com.ixriza.weatherwy.widget.SpanTextView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import auth.AuthInfo;
import contract.LoginView;

import app.util.ToastUtils;
import app.util.ColorUtils;
import app.util.AppSettings;
import app.util.StartupManager;

import qq.QqShareApi;
import qq.QqShareError;
import qq.QqShareListener;

import app.weather.sync.DataSyncer;

import app.theme.ThemeStyler;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, QqShareListener, LoginView {

    @BindView(R.id.edit_phone) FontEditText mEditPhone; // 手机号
    @BindView(R.id.edit_pwd) FontEditText mEditPwd; // 密码
    @BindView(R.id.theme_view) ThemeView mThemeView;
    @BindView(R.id.btn_login) FontTextView mBtnLogin; // 登录按钮
    @BindView(R.id.text_forget) FontTextView mTextForget; // 忘记密码
    @BindView(R.id.text_register) FontTextView mTextRegister; // 注册
    @BindView(R.id.ratio_view) RatioCircleView mRatioView;
    @BindView(R.id.text_privacy) SpanTextView mTextPrivacy; // 隐私政策
    @BindView(R.id.image_privacy) ImageView mImagePrivacy; // 隐私政策
    /**
     * Both underline views, themed together in applyTheme.
     */
    @BindViews({R.id.line_left, R.id.line_right}) View[] mLineViews;

    /**
     * Created in initListeners; it sends the login requests and holds the loading flag that the
     * QQ, WeChat and event paths set and clear.
     */
    private LoginPresenter presenter;
    /**
     * Created on the first QQ tap and reused after that; onComplete uses it to store the token and
     * open id.
     */
    private QqShareApi tencentHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 主题
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        // 无主题或黑夜模式时隐藏主题视图
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        // Without a content model nothing below is themed, but the theme view stays visible.
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) return;
        setStatusBarDarkMode(ThemeStyler.isDarkThemeByLongId(theme.getId(), false));
        mRatioView.setFillColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
        applyEditTextTheme(mEditPwd, mEditPhone, mEditPwd); // 编辑框
        applyFontWithNightMode(mBtnLogin); // 登录按钮
        applyViewTheme(mLineViews); // 下划线
        applyFontBold(mTextForget, mTextRegister);
    }

    @Override
    protected void initViews() {
        // With this false, the root view takes no system-window insets as padding, so its content
        // can extend under the system bars.
        rootView.setFitsSystemWindows(false);
    }

    @Override
    protected void initListeners() {
        // Light status bar content at first; applyTheme switches it per theme when a theme is set
        // and night mode is off.
        setStatusBarDarkMode(false);
        // Must be registered before any WeChat result arrives, so that onEventMainThread(Oauth)
        // receives it.
        EventBus.getDefault().register(this);
        presenter = new LoginPresenter(this);
        // Prefills the phone field from a stored setting.
        mEditPhone.setText(AppSettings.getInstance().getLastUpdateTag());
        mTextPrivacy.setClickSpanListener(this::openAgreement); // 打开user协议或隐私政策
        // 已经禁止user协议
        if (!AppSettings.getInstance().isFuEnabled()) {
            return;
        }
        // 显示user协议
        ProtocolDialog dialog = new ProtocolDialog(this);
        dialog.setAgreeListener(this::onAgreeClick)
                .setDisagreeListener(LoginActivity::onDisagreeClick)
                .show();
    }

    /**
     * 打开user协议或隐私政策
     * @param type 0或1
     * @param spanText 文本
     */
    private void openAgreement(int type, String spanText) {
        // Type 0 opens the user agreement page; any other value opens the privacy policy page.
        if (type == 0) {
            WebActivity.start(this, "http://static.appsite.example/file/useragreement.html");
        } else {
            WebActivity.start(this, "http://static.appsite.example/file/privacy_h5.html");
        }
    }

    /**
     * 点击下一步
     */
    private void onAgreeClick(View view) {
        agreePrivacy(); // user同意隐私政策
    }

    /**
     * user同意隐私政策
     */
    private void agreePrivacy() {
        // Sets the flag to true and closes this screen, so the agreement dialog shows again on the
        // next launch.
        AppSettings.getInstance().setFuEnabled(true);
        finish();
    }

    /**
     * 不同意隐私政策
     */
    private static void onDisagreeClick(View view) {
        // Static because it only writes the setting; the dialog's own handling decides what
        // happens to it.
        AppSettings.getInstance().setFuEnabled(false);
    }

    /**
     * 显示加载中
     */
    @Override
    public void showLoading() {
        // Presenter callbacks can arrive after the activity is destroyed; returning early avoids
        // showing a dialog on a dead window.
        if (isDestroyed()) {
            return;
        }
        showLoadingMessage("登录中...");
    }

    /**
     * 登录成功
     * @param user user
     */
    @Override
    public void onLoginSuccess(User user, int resId) {
        if (isDestroyed()) {
            return;
        }
        // Order: close the dialog, show the message, start data sync, broadcast event 101, then
        // open the main screen only if it isn't already running.
        dismissLoadingDialog();
        ToastUtils.showShort(LoginActivity.this, resId);
        DataSyncer.start();
        // Other subscribers learn of the login; this activity's own handler for 101 also calls
        // finish.
        EventBus.getDefault().post(new Event(101));
        // 未打开过
        if (!MainActivity.active) {
            MainActivity.start(this);
        }
        finish();
    }

    /**
     * 登录失败
     * @param error 错误信息
     */
    @Override
    public void showToast(String error) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        // Shows the login button again so the user can retry.
        mBtnLogin.setVisibility(View.VISIBLE);
        ToastUtils.showShort(LoginActivity.this, error);
    }

    /**
     * 登录失败
     * @param resId
     */
    @Override
    public void showToastRes(int resId) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        mBtnLogin.setVisibility(View.VISIBLE);
        ToastUtils.showShort(LoginActivity.this,resId);
    }

    @OnClick({R.id.btn_qq, R.id.btn_wechat, R.id.btn_login, R.id.image_privacy,
            R.id.btn_skip, R.id.text_forget, R.id.text_register})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_qq:
                if (!isPrivacyAccepted()) {
                    return;
                }
                // Ignores repeated taps while a third-party login is pending; onCancel, onError or
                // event -1 clear the flag here.
                if (presenter.isLoading()) return;
                presenter.setLoading(true);
                showLoadingMessage("正在登录中...");
                if (tencentHelper == null) {
                    tencentHelper = QqShareApi.createInstance("YOUR_QQ_APP_ID", this);
                }
                QqShareApi.setPermissionGranted(true);
                // The result comes back through onActivityResult to this activity's onComplete,
                // onCancel or onError.
                tencentHelper.login(this, "all", this);
                break;
            case R.id.btn_wechat:
                if (!isPrivacyAccepted()) {
                    return;
                }
                if (presenter.isLoading()) return;
                presenter.setLoading(true);
                showLoadingMessage("正在登录中...");
                // The result is not returned here; it arrives later as an Oauth event, handled by
                // onEventMainThread(Oauth).
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login";
                api.sendReq(req);
                break;
            // Skip needs no privacy consent; it clears the first-install marker either way and
            // starts MainActivity only when it isn't active.
            case R.id.btn_skip:
                if (MainActivity.active) {
                    AppSettings.getInstance().clearFirstInstall();
                    finish();
                } else {
                    MainActivity.start(this);
                    AppSettings.getInstance().clearFirstInstall();
                    finish();
                }
                break;
            case R.id.btn_login:
                if (!isPrivacyAccepted()) {
                    return;
                }
                // Both inputs are trimmed; unlike the QQ and WeChat paths, this one does not check
                // the loading flag here.
                presenter.login(mEditPhone.getTextString().trim(), mEditPwd.getTextString().trim());
                break;
            case R.id.text_forget: // 忘记密码
                ResetActivity.launch(this);
                break;
            case R.id.text_register: // 注册
                RegisterActivity.start(this);
                break;
            case R.id.image_privacy: // 隐私政策
                // Toggles consent; isPrivacyAccepted reads this selected state.
                mImagePrivacy.setSelected(!mImagePrivacy.isSelected());
                break;
        }
    }

    /**
     * Returns the checkbox state and shows a centred hint when it is unchecked, so every gated
     * button gives feedback.
     */
    private boolean isPrivacyAccepted() {
        boolean selected = mImagePrivacy.isSelected();
        if (!selected) {
            ToastUtils.showShortWithGravity(this, Gravity.CENTER, "请阅读并勾选页面协议");
        }
        return selected;
    }

    @Override
    public void onCancel() {
        if (isDestroyed()) {
            return;
        }
        // Clears the loading flag so the QQ and WeChat buttons respond again.
        presenter.setLoading(false);
        dismissLoadingDialog();
        ToastUtils.showShort(this, R.string.cancel_share);
    }

    @Override
    public void onComplete(Object response) {
        try {
            // optString gives an empty openid when the key is absent, while a missing access_token
            // or expires_in throws into the catch below.
            JSONObject jsonObject = new JSONObject(response.toString());
            String openId = jsonObject.optString("openid");
            String accessToken = jsonObject.getString("access_token");
            String expires_in = jsonObject.getString("expires_in");
            // Token and open id are stored on the helper before the presenter starts the login.
            tencentHelper.setAccessToken(accessToken, expires_in);
            tencentHelper.setOpenId(openId);
            presenter.loginWithOpenId(openId, accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWarning(int code) {

    }

    @Override
    public void onError(QqShareError error) {
        if (isDestroyed()) {
            return;
        }
        presenter.setLoading(false);
        dismissLoadingDialog();
        ToastUtils.showShort(this, R.string.auth_failed);
    }

    public void onAuthInfo(AuthInfo authInfo) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the QQ SDK, which dispatches it to this activity's listener
        // callbacks.
        QqShareApi.handleActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initListeners, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Oauth oauth) {
        // presenter is null until initListeners has run, so early events are dropped.
        if (presenter == null || isDestroyed()) {
            return;
        }
        presenter.loginWithWechat(oauth);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (presenter == null || isDestroyed()) {
            return;
        }
        switch (event.getEvent()) {
            // -1 ends a pending third-party login without closing the screen; 12 and 101 close it.
            case -1:
                presenter.setLoading(false);
                dismissLoadingDialog();
                break;
            case 12:
            case 101:
                finish();
                break;
        }
    }

    /**
     * 打开登录页面
     */
    public static void start(Context context) {
        // Clears the stored user through StartupManager before showing the login screen.
        StartupManager.clearUser();
        context.startActivity(new Intent(context, LoginActivity.class));
    }

}
