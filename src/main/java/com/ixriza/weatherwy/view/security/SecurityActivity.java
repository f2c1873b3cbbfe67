/*
 * Shows and edits the signed-in account's security and profile settings: nickname, signature,
 * gender, QQ and WeChat login links, phone, email, app lock and a fingerprint switch. Clicks open
 * dialogs or other screens, and confirmed actions go to an AccountSecurityPresenter. The presenter
 * reports back through the many show… callbacks, which update one label and close the loading
 * dialog. The presenter's user field is the shared state: the activity reads it to pick each
 * branch and replaces it whenever EventBus delivers fresher data. QQ authorization returns through
 * the Tencent SDK listener methods, while WeChat authorization arrives as an Oauth EventBus event.
 */
package com.ixriza.weatherwy.view.security;

import app.account.AccountView;
import app.account.AccountViewToken;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.InputDialog;
import com.ixriza.weatherwy.base.dialog.SelectDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Oauth;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.bind.BindPhoneActivity;
import com.ixriza.weatherwy.view.bind.email.BindEmailActivity;
import com.ixriza.weatherwy.view.cancel.CancelAccountActivity;
import com.ixriza.weatherwy.view.modify.ModifyActivity;
import com.ixriza.weatherwy.view.privacy.PrivacyActivity;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.InputValidator;
import app.util.ToastUtils;

import app.api.VipUtil;

@SuppressLint("NonConstantResourceId")
public class SecurityActivity extends BaseActivity implements View.OnClickListener, IUiListener, AccountView {

    /**
     * Held as a one-element array so the theming helper that takes view arrays can tint the back
     * button.
     */
    @BindViews({R.id.imgBack})
    ImageView[] mImageCircleButtons;
    /**
     * The arrow icons are tinted together with the theme's button image tint in applyTheme.
     */
    @BindViews({R.id.imgWx, R.id.imgQQ, R.id.imgBindPhone})
    ImageView[] mImageArrows;
    /**
     * Header and label texts that applyTheme recolours together with the theme's secondary text
     * colour.
     */
    @BindViews({R.id.txtTitle, R.id.txtRemove, R.id.txtBind})
    FontTextView[] mTextGroups;
    @BindView(R.id.txtNickname)
    FontTextView mTextNickname;
    @BindView(R.id.switchFingerprint)
    ToggleButton mSwitchFingerprint;
    @BindView(R.id.textSignature)
    FontTextView mTextSignature;
    @BindView(R.id.txtGender)
    FontTextView mTextGender;
    @BindView(R.id.txtQQ)
    FontTextView mTextQQ;
    @BindView(R.id.txtWX)
    FontTextView mTextWX;
    /**
     * Row label texts that applyTheme sets in bold as a group.
     */
    @BindViews({R.id.txtDefine1, R.id.txtDefine2, R.id.txtDefine3, R.id.txtDefine4, R.id.txtDefine5, R.id.txtDefine6, R.id.txtDefine7, R.id.txtDefine8, R.id.txtDefine9, R.id.txtDefine10, R.id.txtDefine11})
    FontTextView[] mTextTypes;
    @BindView(R.id.txtPhone)
    FontTextView mTextPhone;
    @BindView(R.id.txtEmail)
    FontTextView mTextEmail;
    @BindView(R.id.txtPwd)
    FontTextView mTextPwd;
    @BindView(R.id.themeView)
    ThemeView mThemeView;
    /**
     * Created in initViews, so it is null until then. The Event and Oauth subscribers check for
     * that before using it.
     */
    private AccountSecurityPresenter presenter;
    /**
     * Set once a QQ or WeChat authorization request has been sent. The bound and failed callbacks
     * clear it. While it is true, onStop sets BaseActivity.initialized.
     */
    private boolean awaitingAuth;
    /**
     * Created lazily on the first QQ bind and reused afterwards, so onComplete can store the token
     * on the same instance that ran the login.
     */
    private Tencent tencent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initViews() {
        // Registration comes before the presenter exists, which is why both subscribers guard
        // against a null presenter. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        presenter = new AccountSecurityPresenter(this);
        // Renders the presenter's user right after construction. onUserLoaded writes that same
        // object back into presenter.user.
        onUserLoaded(presenter.user);
        // An empty or null privacy password shows the lock as off ("关"). Any other value shows it
        // as on ("开").
        mTextPwd.setText(TextUtils.isEmpty(presenter.user.getPrivacyPassword()) ? "关" : "开");
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Each presenter callback below returns early once the activity is destroyed, so late results
     * never touch released views or dialogs.
     */
    @Override
    public void showGenderUpdated(String message) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);

        // Gender -1 leaves the label blank, 1 shows "男", and any other value shows "女". For
        // example, 2 and 0 both show "女".
        if (presenter.user.getGender() == -1) {
            mTextGender.setText("");
        } else {
            mTextGender.setText(presenter.user.getGender() == 1 ? "男" : "女");
        }

    }

    @Override
    public void showWechatBound(int messageId) {
        if (isDestroyed()) {
            return;
        }
        // Clearing the flag ends the pending-authorization state, so the next onStop no longer
        // sets BaseActivity.initialized.
        awaitingAuth = false;
        dismissLoadingDialog();

        mTextWX.setText("已绑定");
        ToastUtils.showShort(this, messageId);
    }

    @Override
    public void showUnbindPhoneFailed(String message) {

        if (isDestroyed()) {

            return;
        }

        awaitingAuth = false;
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showUnbindPhoneFailed(int messageId) {

        if (isDestroyed()) {

            return;
        }

        awaitingAuth = false;
        dismissLoadingDialog();
        ToastUtils.showShort(this, messageId);
    }

    @Override
    public void showUnbindWechatFailed(String message) {

        if (isDestroyed()) {

            return;
        }

        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showUnbindWechatFailed(int messageId) {

        if (isDestroyed()) {

            return;
        }

        awaitingAuth = false;
        dismissLoadingDialog();
        ToastUtils.showShort(this, messageId);
    }

    @Override
    public void showUnbindQqFailed(int messageId) {

        if (isDestroyed()) {

            return;
        }

        awaitingAuth = false;
        dismissLoadingDialog();
        ToastUtils.showShort(this, messageId);
    }

    /**
     * On success the phone label is blanked. The next click on that row then sees the updated user
     * data only if presenter.user has been refreshed.
     */
    @Override
    public void showPhoneUnbound(int messageId) {

        if (isDestroyed()) {

            return;
        }

        awaitingAuth = false;
        mTextPhone.setText("");
        dismissLoadingDialog();
        ToastUtils.showShort(this, messageId);
    }

    @Override
    public void showBindQqFailed(int messageId) {

        if (isDestroyed()) {

            return;
        }

        awaitingAuth = false;
        dismissLoadingDialog();
        ToastUtils.showShort(this, messageId);
    }

    @Override
    public void showPrivacyPasswordCleared(int messageId) {

        if (isDestroyed()) {

            return;
        }

        // Only the lock label changes here. A user refresh through Event code 20 also re-derives
        // it from the stored privacy password.
        mTextPwd.setText("关");
    }

    @Override
    public void showQqUnbound(int messageId) {

        if (isDestroyed()) {

            return;
        }

        awaitingAuth = false;
        mTextQQ.setText("");
        dismissLoadingDialog();
        ToastUtils.showShort(this, messageId);
    }

    @Override
    public void showWechatUnbound(int messageId) {

        if (isDestroyed()) {

            return;
        }

        mTextWX.setText("");
        dismissLoadingDialog();
        ToastUtils.showShort(this, messageId);
    }

    @Override
    public void showQqBound(int messageId) {

        if (isDestroyed()) {

            return;
        }

        awaitingAuth = false;
        mTextQQ.setText("已绑定");
        dismissLoadingDialog();
        ToastUtils.showShort(this, messageId);
    }

    @Override
    public void showClearPrivacyPasswordFailed(String message) {

        if (isDestroyed()) {

            return;
        }

        ToastUtils.showShort(this, message);
    }

    @Override
    public void showUnbindEmailFailed(String message) {

        if (isDestroyed()) {

            return;
        }

        awaitingAuth = false;
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showUpdateSignatureFailed(String message) {

        if (isDestroyed()) {

            return;
        }

        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showBindQqFailed(String message) {

        if (isDestroyed()) {

            return;
        }

        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showUpdateGenderFailed(String message) {

        if (isDestroyed()) {

            return;
        }

        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showUpdateNicknameFailed(String message) {

        if (isDestroyed()) {

            return;
        }

        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showBindWechatFailed(String message) {

        if (isDestroyed()) {

            return;
        }

        awaitingAuth = false;
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    /**
     * The label shows the signature value passed to this callback, not the text re-read from
     * presenter.user.
     */
    @Override
    public void showSignatureUpdated(String message, String signature) {

        if (isDestroyed()) {

            return;
        }

        mTextSignature.setText(signature);
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showBindWechatFailed(int messageId) {

        if (isDestroyed()) {

            return;
        }

        awaitingAuth = false;
        dismissLoadingDialog();
        ToastUtils.showShort(this, messageId);
    }

    @Override
    public void showEmailUnbound(int messageId) {

        if (isDestroyed()) {

            return;
        }

        awaitingAuth = false;
        mTextEmail.setText("");
        dismissLoadingDialog();
        ToastUtils.showShort(this, messageId);
    }

    @Override
    public void showUnbindQqFailed(String message) {

        if (isDestroyed()) {
            return;
        }

        awaitingAuth = false;
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showNicknameUpdated(String message, String nickname) {

        if (isDestroyed()) {
            return;
        }

        mTextNickname.setText(nickname);
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @OnClick({R.id.circle_button, R.id.fl_nickname, R.id.fl_signature, R.id.fl_date_gender, R.id.fl_qq, R.id.fl_wx, R.id.fl_sec_phone, R.id.fl_email, R.id.fl_handle, R.id.fl_sec_group, R.id.fl_sec_type, R.id.fl_scan})
    @Override
    public void onClick(View view) {
        // Each row id maps to one action. Ids missing from the @OnClick list never reach this
        // switch.
        switch (view.getId()) {
            case R.id.circle_button:

                finish();

                break;
            case R.id.fl_nickname:
                // The nickname limit is counted in bytes (28), while the signature dialog below
                // limits by length (36). Empty input goes to onEmptyInput and never reaches the
                // presenter.
                new InputDialog(this)
                        .setTitleText("更新用户名")
                        .setInputHint("昵称")
                        .applyTheme(nightMode, theme)
                        .setMaxByteLength(28)
                        .setInputText(presenter.user.getNickname())
                        .setConfirmListener(new InputDialog.OnInputListener() {

                            @Override
                            public void onInputConfirmed(View view, String text) {

                                showLoadingMessage("更新中...");
                                presenter.updateNickname(text);
                            }

                            @Override
                            public void onEmptyInput() {

                                ToastUtils.showShort(SecurityActivity.this, "昵称不能为空");
                            }

                        })
                        .show();
                break;
            case R.id.fl_signature:
                new InputDialog(this)
                        .setTitleText("更新签名")
                        .setInputHint("个性签名")
                        .setMaxLength(36)
                        .applyTheme(nightMode, theme)
                        .setInputText(presenter.user.getSignature())
                        .setConfirmListener(new InputDialog.OnInputListener() {

                            @Override
                            public void onInputConfirmed(View view, String text) {

                                showLoadingMessage("更新中...");
                                presenter.updateSignature(text);
                            }

                            @Override
                            public void onEmptyInput() {

                                ToastUtils.showShort(SecurityActivity.this, "签名不能为空");
                            }

                        })
                        .show();
                break;
            case R.id.fl_date_gender:
                // The selected gender value goes straight to updateGender, which shows a loading
                // message and calls the presenter.
                new GenderDialog(this)
                        .setTheme(nightMode, theme)
                        .setSelectListener(this::updateGender)
                        .show();
                break;
            case R.id.fl_qq:

                // A value of exactly 1 means linked. Any other value offers to bind instead.
                if (presenter.user.getIsBindQq() == 1) {
                    new ConfirmDialog(this)
                            .setTitleText("解绑QQ")
                            .setMessage("将要解除绑定QQ快捷登录，是否解绑？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::unbindQq)
                            .show();
                } else {
                    new ConfirmDialog(this)
                            .setTitleText("绑定QQ")
                            .setMessage("绑定QQ，支持QQ一键快捷登录帐号，是否绑定？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::bindQq)
                            .show();
                }

                break;
            case R.id.fl_wx:

                if (presenter.user.getIsBindWx() == 1) {
                    new ConfirmDialog(this)
                            .setTitleText("解绑微信")
                            .setMessage("将要解除绑定微信快捷登录，是否解绑？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::unbindWechat)
                            .show();
                } else {
                    new ConfirmDialog(this)
                            .setTitleText("绑定微信")
                            .setMessage("绑定微信，支持微信一键快捷登录帐号，是否绑定？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::bindWechat)
                            .show();
                }

                break;
            case R.id.fl_sec_phone:

                // With a phone on file, unbinding is refused while it is the only login method.
                // The warning dialog's confirm action does nothing. Without a phone, the bind
                // screen opens directly.
                if (!TextUtils.isEmpty(presenter.user.getPhone())) {
                    if (presenter.isOnlyPhoneBound()) {
                        new ConfirmDialog(this)
                                .setTitleText("温馨提醒")
                                .setMessage("该帐号当前只绑定手机号，绑定其它登录方式才支持解绑")
                                .applyTheme(nightMode, theme)
                                .setConfirmListener(SecurityActivity::dismissPhoneWarning)
                                .show();
                    } else {
                        new ConfirmDialog(this)
                                .setTitleText("解绑手机号")
                                .setMessage(!TextUtils.isEmpty(presenter.user.getEmail()) ? "将要解除绑定邮箱，解除后将不支持手机号登录，是否解绑？" : "将要解除绑定邮箱，解除后将不支持密码登录和应用锁，是否解绑？")
                                .setConfirmText("解绑")
                                .applyTheme(nightMode, theme)
                                .setConfirmListener(this::unbindPhone)
                                .show();
                    }
                } else {
                    BindPhoneActivity.start(this);
                }

                break;
            case R.id.fl_email:

                // Mirrors the phone branch for email. isOnlyEmailBound blocks removing the last
                // login method, and an empty email opens BindEmailActivity.
                if (!TextUtils.isEmpty(presenter.user.getEmail())) {
                    if (presenter.isOnlyEmailBound()) {
                        new ConfirmDialog(this)
                                .setTitleText("温馨提醒")
                                .setMessage("该帐号当前只绑定邮箱号码，绑定其它登录方式才支持解绑")
                                .applyTheme(nightMode, theme)
                                .setConfirmListener(SecurityActivity::dismissEmailWarning)
                                .show();
                    } else {
                        new ConfirmDialog(this)
                                .setTitleText("解绑邮箱")
                                .setMessage(!TextUtils.isEmpty(presenter.user.getPhone()) ? "将要解除绑定邮箱，解除后将不支持邮箱登录，是否解绑？" : "将要解除绑定邮箱，解除后将不支持密码登录和应用锁，是否解绑？")
                                .setConfirmText("解绑")
                                .applyTheme(nightMode, theme)
                                .setConfirmListener(this::unbindEmail)
                                .show();
                    }
                } else {
                    BindEmailActivity.start(this);
                }

                break;
            case R.id.fl_handle:

                CancelAccountActivity.start(this);

                break;
            case R.id.fl_sec_group:
                // The lock can be turned on only once a phone or an email is bound. With a privacy
                // password already set, the branch offers to switch the lock off.
                if (TextUtils.isEmpty(presenter.user.getPhone()) && TextUtils.isEmpty(presenter.user.getEmail())) {
                    SelectDialog dialog = new SelectDialog(this);
                    // Item order matters: index 0 must stay the email entry and index 1 the phone
                    // entry to match the cases in onBindTypeSelected.
                    dialog.setItems(new String[]{"绑定邮箱", "绑定手机号"});
                    dialog.setTitleText("请先绑定邮箱或手机号");
                    dialog.setTheme(nightMode, theme);
                    dialog.setOnItemSelectedListener(this::onBindTypeSelected);
                    dialog.show();
                } else if (TextUtils.isEmpty(presenter.user.getPrivacyPassword())) {
                    PrivacyActivity.start(this);
                } else {
                    new ConfirmDialog(this)
                            .setTitleText("关闭应用锁")
                            .setMessage("关闭应用锁，指纹解锁仅在开启应用锁才能生效，是否关闭？")
                            .setConfirmText("关闭")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::disableAppLock)
                            .show();
                }
                break;
            case R.id.fl_scan:
                // The switch flips itself because the whole row is the click target. The new state
                // is saved through setFirstPageShown and read back by isFirstPageShown in
                // onUserLoaded.
                mSwitchFingerprint.setChecked(!mSwitchFingerprint.isChecked());
                AppSettings.getInstance().setFirstPageShown(mSwitchFingerprint.isChecked());
                // Turning it on without a privacy password still saves the setting. Only a toast
                // tells the user it has no effect until the app lock is on.
                if (mSwitchFingerprint.isChecked()) {
                    if (TextUtils.isEmpty(presenter.user.getPrivacyPassword())) {
                        ToastUtils.showShort(this, "请开启应用锁才能生效");
                    }
                }
                break;
            case R.id.fl_sec_type:

                if (TextUtils.isEmpty(presenter.user.getPhone()) && TextUtils.isEmpty(presenter.user.getEmail())) {
                    SelectDialog dialog = new SelectDialog(this);
                    // Same item order as the lock branch: 0 opens email binding and 1 opens phone
                    // binding, handled by onContactTypeSelected.
                    dialog.setItems(new String[]{"绑定邮箱", "绑定手机号"});
                    dialog.setTitleText("请先绑定邮箱或手机号");
                    dialog.setTheme(nightMode, theme);
                    dialog.setOnItemSelectedListener(this::onContactTypeSelected);
                    dialog.show();
                } else {
                    ModifyActivity.start(this);
                }

                break;
        }
    }

    private void disableAppLock(View view) {
        presenter.clearPrivacyPassword();
    }

    private static void dismissEmailWarning(View view) {
    }

    private static void dismissPhoneWarning(View view) {
    }

    private void unbindQq(View view) {
        presenter.unbindQq();
    }

    private void unbindEmail(View view) {
        presenter.unbindEmail();
    }

    private void unbindPhone(View view) {
        presenter.unbindPhone();
    }

    /**
     * The loading message stays up until onPause, onCancel, onError, a non-OK activity result or a
     * presenter callback closes it.
     */
    private void bindQq(View view) {
        showLoadingMessage("启动QQ中...");
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        // The permission flag is set before login on every call, including when the Tencent
        // instance already exists.
        Tencent.setIsPermissionGranted(true);
        // The third argument makes this activity the IUiListener, so the result comes back through
        // onComplete, onCancel or onError.
        tencent.login(this, "all", this);
        awaitingAuth = true;
    }

    private void bindWechat(View view) {
        showLoadingMessage("正在打开微信...");
        // The request carries the "snsapi_userinfo" scope. Its result reaches this screen only as
        // an Oauth object posted on EventBus, handled by onEventMainThread(Oauth).
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        api.sendReq(req);
        awaitingAuth = true;
    }

    private void unbindWechat(View view) {
        presenter.unbindWx();
    }

    private void updateGender(int gender) {
        showLoadingMessage("更新中...");
        presenter.updateGender(gender);
    }

    /**
     * Starts the screen with a plain intent that carries no extras. All state comes from the
     * presenter.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SecurityActivity.class);
        context.startActivity(intent);
    }

    /**
     * Any option other than 0 or 1 is ignored.
     */
    private void onBindTypeSelected(int option) {
        switch (option) {
            case 0:
                BindEmailActivity.start(this);
                break;
            case 1:
                BindPhoneActivity.start(this);
                break;
        }
    }

    private void onContactTypeSelected(int option) {
        switch (option) {
            case 0:
                BindEmailActivity.start(this);
                break;
            case 1:
                BindPhoneActivity.start(this);
                break;
        }
    }

    @Override
    protected void onUserLoaded(User user) {

        if (isDestroyed()) {
            return;
        }

        // Replacing presenter.user makes every later click branch decide from this user. That is
        // why Event handling routes fresh users through here.
        presenter.user = user;

        mTextNickname.setText(user.getNickname());
        mTextSignature.setText(presenter.user.getSignature());

        mTextNickname.setText(presenter.user.getNickname());
        mTextSignature.setText(presenter.user.getSignature());

        if (presenter.user.getIsBindQq() == 1) {
            mTextQQ.setText("已绑定");
        } else {
            mTextQQ.setText("");
        }

        if (presenter.user.getIsBindWx() == 1) {
            mTextWX.setText("已绑定");
        } else {
            mTextWX.setText("");
        }

        if (!TextUtils.isEmpty(presenter.user.getPhone())) {
            // Phone and email are shown masked by InputValidator, and empty values show as blank.
            // The raw values stay only in the User object.
            mTextPhone.setText(InputValidator.maskPhone(presenter.user.getPhone()));
        } else {
            mTextPhone.setText("");
        }

        if (!TextUtils.isEmpty(presenter.user.getEmail())) {
            mTextEmail.setText(InputValidator.maskEmail(presenter.user.getEmail()));
        } else {
            mTextEmail.setText("");
        }

        if (presenter.user.getGender() == -1) {
            mTextGender.setText("");
        } else {
            mTextGender.setText(presenter.user.getGender() == 1 ? "男" : "女");
        }

        // The fingerprint switch is restored from AppSettings rather than from the user, so it
        // survives account refreshes.
        mSwitchFingerprint.setChecked(AppSettings.getInstance().isFirstPageShown());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results never reach the Tencent SDK. Only the loading dialog is closed here.
        if (resultCode != RESULT_OK) {
            dismissLoadingDialog();
            return;
        }
        // Hands the login result to the SDK, which calls back into onComplete, onCancel or onError
        // on this listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object values) {
        try {
            // openid is read with optString and comes back empty if absent. access_token and
            // expires_in use getString, which throws when missing. Any exception, including from a
            // null value, is only printed, and bindQq is never called.
            JSONObject jo = new JSONObject(values.toString());
            String openID = jo.optString("openid");
            String accessToken = jo.getString("access_token");
            String expires = jo.getString("expires_in");
            tencent.setAccessToken(accessToken, expires);
            tencent.setOpenId(openID);
            // The presenter receives the same openid and token that were just stored on the
            // Tencent instance. It answers through showQqBound or showBindQqFailed.
            presenter.bindQq(openID, accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
        dismissLoadingDialog();
    }

    @Override
    public void onError(UiError error) {
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Oauth auth) {
        if (presenter == null || isDestroyed()) {
            return;
        }
        presenter.bindWx(auth);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen, including to open the QQ or WeChat app, always closes any loading
        // dialog.
        dismissLoadingDialog();
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Leaving for the QQ or WeChat authorization screen
        if (awaitingAuth) {
            BaseActivity.initialized = true;
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed() || presenter == null) {
            return;
        }
        // Codes other than the four handled here are ignored. Codes 2 and 6 both end with
        // presenter.user holding the stored user, because onUserLoaded also assigns it.
        switch (event.getEvent()) {
            case 2:
                onUserLoaded(AppSettings.getInstance().getUser());
                break;
            case 6:
                presenter.user = AppSettings.getInstance().getUser();
                onUserLoaded(presenter.user);
                break;
            case 20:
                presenter.user = AppSettings.getInstance().getUser();
                // Refreshes only the lock label from the stored user's privacy password. The other
                // labels keep their current text.
                mTextPwd.setText(TextUtils.isEmpty(presenter.user.getPrivacyPassword()) ? "关" : "开");
                break;
            case 502:
                // The VIP override is cleared before the screen closes.
                VipUtil.clearVipOverride();
                finish();
                break;
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Day theming applies only with a theme whose content model is present. A null model
        // returns early and leaves the base styling from super.applyTheme. Night mode or no theme
        // hides the ThemeView instead.
        if (theme != null && !nightMode) {
            BackgroundLayer layer = theme.getContentModel();
            if (layer == null) {
                return;
            }
            applyImageTheme(mImageCircleButtons);
            // parseColorSafe converts the layer's colour strings. The same secondary colour is
            // parsed again for each text in the group.
            tintImages(ColorUtils.parseColorSafe(layer.getButtonImgTint()), mImageArrows);
            for (FontTextView textView : mTextGroups) {
                textView.setTextColor(ColorUtils.parseColorSafe(layer.getSecondaryTextColor()));
            }
            applyFontWithStyle(mTextNickname, mTextSignature, mTextGender, mTextQQ, mTextWX, mTextPhone);
            applyFontBold(mTextTypes);
            applyFontBold(mTextNickname, mTextSignature, mTextGender, mTextQQ, mTextWX, mTextPhone, mTextPwd);
            applyToggleTheme(mSwitchFingerprint);
        } else {
            mThemeView.setVisibility(View.GONE);
            applyToggleNightMode(mSwitchFingerprint);
        }
    }

    @Override
    public void setPresenter(AccountViewToken accountViewToken) {

    }

    @Override
    public void onWarning(int errorCode) {

    }

}
