/*
 * Registers a new account either by email and password or by phone, password and SMS code,
 * switching between the two forms with presenter.counter (0 for email, 1 for phone). Every click
 * goes through onClick, and each request first requires the agreement checkbox before it reaches
 * RegisterPresenter. The presenter answers through the RegisterView methods, which close the
 * loading dialog and show a toast. initViews registers with EventBus and the SMSSDK event handler,
 * and onDestroy unregisters both. After a code is sent, handler ticks a 60-second countdown on the
 * code button, and further code requests are ignored until it ends.
 */
package com.ixriza.weatherwy.view.register;

import androidx.viewbinding.ViewBinding;

import app.binding.EditorPanelBinding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import cn.smssdk.SMSSDK;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.main.MainActivity;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.view.web.WebActivity;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.RatioCircleView;
import com.ixriza.weatherwy.widget.SpanTextView;
import com.mob.MobSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.theme.ThemeStyler;
import app.util.ColorUtils;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

@SuppressLint("NonConstantResourceId")
public class RegisterActivity extends BaseActivity implements contract.RegisterView, View.OnClickListener {

    @BindView(R.id.text_privacys)
    SpanTextView mTextPrivacy;
    @BindView(R.id.edit_email)
    FontEditText mEditEmail;
    @BindView(R.id.edit_phone)
    FontEditText mEditPhone;
    @BindView(R.id.btn_register)
    FontTextView mBtnRegister;
    @BindView(R.id.text_code)
    FontTextView mTextCode;
    @BindView(R.id.edit_code)
    FontEditText mEditCode;
    @BindView(R.id.view_theme_register)
    ThemeView mThemeView;
    @BindViews({R.id.register_image_text_way_one, R.id.register_image_text_way_two, R.id.register_image_text_way_three})
    View[] mLineViews;
    @BindView(R.id.view_ratio_register)
    RatioCircleView mRatioView;
    @BindViews({R.id.image_circle_button})
    ImageView[] mImageCircleButtons;
    @BindView(R.id.btn_register_type)
    FontTextView mBtnRegisterType;
    @BindView(R.id.edit_pwd)
    FontEditText mEditPwd;
    @BindView(R.id.image_privacy)
    ImageView mImagePrivacy;
    // region 私有成员
    private EditorPanelBinding binding;
    /**
     * Drives the code-button countdown; onDestroy clears its callbacks and then sets it to null.
     */
    private Handler handler = new Handler();
    private RegisterPresenter presenter;
    /**
     * Seconds left before another code may be requested; 0 means no countdown is running.
     */
    private int countdownSeconds = 0;
    // endregion

    /**
     * 检查隐私协议是否勾选
     *
     * @return boolean
     */
    private boolean checkAgreementChecked() {
        // The selected state of mImagePrivacy is the checkbox, toggled by its own click in
        // onClick.
        if (!mImagePrivacy.isSelected()) {
            ToastUtils.showShortWithGravity(this, Gravity.CENTER, "请阅读并勾选页面协议");
            return false;
        }
        return true;
    }

    /**
     * 聚焦手机号输入框
     */
    private void focusPhoneInput() {
        // Runs 80 ms after initListeners through postDelayed; the guard covers the activity
        // closing in between.
        if (isDestroyed()) {
            return;
        }
        mEditPhone.requestFocus(); // 主动设置焦点
        mEditPhone.setFocusable(true);
        mEditPhone.setFocusableInTouchMode(true);
        KeyboardUtils.showKeyboard(mEditPhone); // 显示键盘
    }

    /**
     * 打开协议
     *
     * @param type 类型
     * @param url  未使用
     */
    private void openAgreement(int type, String url) {
        // clickId 0 from the span listener opens the user agreement page and any other id opens
        // the privacy page; the passed data is not used.
        if (type == 0) {
            WebActivity.start(this, "http://static.appmaker.example/file/useragreement.html");
        } else {
            WebActivity.start(this, "http://static.appmaker.example/file/privacy_h5.html");
        }
    }

    /**
     * 启动活动
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ViewBinding getViewBinding() {
        return binding = EditorPanelBinding.inflate(getLayoutInflater());
    }

    @Override
    public void attachPresenter(contract.RegisterPresenterContract theme) {

    }

    @Override
    protected void initViews() {
        // Paired with unregister in onDestroy; without it onEventMainThread receives no events.
        EventBus.getDefault().register(this);
        // Must be created before the handler registration below, which reads presenter.smsHandler.
        presenter = new RegisterPresenter(this);
        // 提交隐私协议授权结果
        MobSDK.submitPolicyGrantResult(true);
        // 注册事件处理器
        SMSSDK.registerEventHandler(presenter.smsHandler);
    }

    @Override
    public void onRegisterSuccess(User user, int loginCount) {
        if (isDestroyed()) {
            return;
        }
        // Event 101 goes out to other subscribers first; MainActivity is started only when it is
        // not already active, so no second copy is stacked.
        EventBus.getDefault().post(new Event(101));
        dismissLoadingDialog();
        ToastUtils.showShort(this, loginCount);
        if (!MainActivity.active) {
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    public void showMessage(int registerError) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(this, registerError);
    }

    @Override
    public void showMessage(String msg) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(this, msg);
    }

    /**
     * Reached through the ButterKnife binding for the five listed ids. Both the code request and
     * registration stop early while the agreement is unchecked.
     */
    @OnClick({R.id.btn_register, R.id.image_circle_button, R.id.btn_register_type, R.id.image_privacy, R.id.text_code})
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.text_code: {
                // 获取验证码
                if (!checkAgreementChecked()) {
                    return;
                }
                // 发送验证码
                if (countdownSeconds != 0) {
                    // 已经在倒计时
                    return;
                }
                MobSDK.submitPolicyGrantResult(true);
                showLoadingMessage("获取中...");
                // With counter 0 the trimmed email is sent and with 1 the trimmed phone, e.g.
                // after one tap on btn_register_type the phone field is used.
                String inputAccount = (presenter.counter == 0) ? mEditEmail.getTextString().trim() : mEditPhone.getTextString().trim();
                presenter.submitPhone(inputAccount);
            }
            break;
            case R.id.image_privacy: {
                // 勾选协议
                mImagePrivacy.setSelected(!mImagePrivacy.isSelected());
            }
            break;
            case R.id.btn_register_type: {
                // 注册切换
                if (presenter.counter == 0) {
                    presenter.counter = 1;
                    mBtnRegisterType.setText("使用邮箱注册");
                    binding.containerLayout.setVisibility(View.VISIBLE);
                    mEditEmail.setVisibility(View.GONE);
                    mEditPhone.setVisibility(View.VISIBLE);
                } else {
                    presenter.counter = 0;
                    mBtnRegisterType.setText("使用手机号注册");
                    binding.containerLayout.setVisibility(View.GONE);
                    mEditEmail.setVisibility(View.VISIBLE);
                    mEditPhone.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.btn_register: {
                // 注册
                if (!checkAgreementChecked()) {
                    return;
                }
                // Email mode sends email and password; phone mode also sends the typed code.
                if (presenter.counter == 0) {
                    presenter.registerByEmail(mEditEmail.getTextString().trim(), mEditPwd.getTextString().trim());
                } else {
                    presenter.submitRegistration(mEditPhone.getTextString().trim(), mEditPwd.getTextString().trim(), mEditCode.getTextString().trim());
                }
            }
            break;
            case R.id.image_circle_button: {
                // 关闭
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Callbacks are removed before the field is nulled, so a pending countdown tick never runs
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        SMSSDK.unregisterEventHandler(presenter.smsHandler);
    }

    /**
     * Event -1 stops the presenter's loading state and closes the dialog, event 12 closes the
     * screen, and any other event is ignored.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (presenter == null || isDestroyed()) {
            return;
        }
        switch (event.getEvent()) {
            case -1:
                presenter.setLoading(false);
                dismissLoadingDialog();
                break;
            case 12:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        // 获取内容界面配置信息
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) {
            return;
        }
        // The status bar style follows whether the theme id counts as dark, with false as the
        // default.
        boolean dark = ThemeStyler.isDarkThemeByLongId(theme.getId(), false);
        setStatusBarDarkMode(dark);
        // 修改控件配色
        mRatioView.setFillColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
        // 设置色值
        applyImageTheme(mImageCircleButtons);
        applyEditTextTheme(mEditPhone, mEditCode, mEditPwd, mEditPwd);
        applyFontWithNightMode(mBtnRegister, mTextCode);
        applyViewTheme(mLineViews);
        applyFontTheme(mTextPrivacy);
    }

    @Override
    protected void initListeners() {
        // Span clicks pass their id and data to openAgreement.
        mTextPrivacy.setClickSpanListener((clickId, data) -> openAgreement(clickId, data));
        mEditPhone.postDelayed(() -> focusPhoneInput(), 80);
    }

    /**
     * Re-enables the code button without starting a countdown, so another code can be requested at
     * once.
     */
    @Override
    public void showToast(String message) {
        if (isDestroyed()) {
            return;
        }
        mTextCode.setEnabled(true);
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    /**
     * Sets countdownSeconds to 60 and schedules the first tick one second later.
     */
    @Override
    public void showSuccess(String msg) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(this, msg);
        mTextCode.setEnabled(true);
        countdownSeconds = 60;
        mEditCode.requestFocus();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                // Each tick shows the value, then decrements it: 60 S, 59 S and so on down to 1 S,
                // after which the count reaches 0 and the next tick restores the button text and
                // stops.
                if (countdownSeconds == 0) {
                    mTextCode.setText("获取");
                    handler.removeCallbacksAndMessages(null);
                } else {
                    mTextCode.setText(String.format("%s S", countdownSeconds));
                    handler.postDelayed(this, 1000);
                    countdownSeconds--;
                }
            }
        }, 1000);
    }
}
