/*
 * Confirms account cancellation with the user's password through AccountCancelPresenter. initViews
 * builds the presenter with this activity as its callback. A tap on logoff with a non-empty
 * password opens a confirm dialog, and confirming shows a loading message and passes the trimmed
 * password to cancelByPassword. The presenter reports back through onCancelSuccess or showError,
 * and both dismiss the loading dialog and show a toast. Success posts Event 502, so the first
 * cancellation screen closes, and then this screen finishes.
 */
package com.ixriza.weatherwy.view.cancel;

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
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

import org.greenrobot.eventbus.EventBus;

import app.util.ToastUtils;

@SuppressLint("NonConstantResourceId")
public class CancelAccountWithPwdActivity extends BaseActivity implements View.OnClickListener, CancelAccountContract.Callback {

    @BindView(R.id.text_title)
    FontTextView mTextTitle;
    @BindView(R.id.text_content)
    FontTextView mTextContent;
    @BindView(R.id.edit_pwd)
    FontEditText mEditPwd;
    @BindView(R.id.text_logoff)
    FontTextView mTextLogoff;
    @BindView(R.id.view_theme)
    ThemeView mThemeView;

    @BindViews({R.id.view_line})
    View[] mLineViews;

    @BindViews({R.id.image_circle_button})
    ImageView[] mImageCircleButtons;

    /**
     * Created in initViews; onClick and onConfirmCancel need it, so taps before initViews would
     * fail.
     */
    private AccountCancelPresenter presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CancelAccountWithPwdActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_with_password;
    }

    @Override
    protected void initViews() {
        presenter = new AccountCancelPresenter(this);
        presenter.generateRandomCode();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    @OnClick({R.id.text_logoff, R.id.image_circle_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_logoff:
                // Trimmed, so a password made only of spaces counts as empty and goes straight to
                // cancelByPassword without the dialog.
                String code = mEditPwd.getTextString().trim();
                // An empty entry is passed on without asking for confirmation
                if (TextUtils.isEmpty(code)) {
                    presenter.cancelByPassword(mEditPwd.getTextString().trim());
                } else {
                    new ConfirmDialog(this)
                            .setTitleText("注销提醒")
                            .setMessage("注销后该帐号登录的设备将会自动下线并清除内容，无法恢复，请确认无误后再点击开始注销。")
                            .setConfirmText("开始注销")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::onConfirmCancel).show();
                }
                break;
            case R.id.image_circle_button:
                finish();
                break;
        }
    }

    /**
     * Reads the field again when confirm is tapped, so the value sent is the one present at that
     * moment, not the one checked in onClick.
     */
    private void onConfirmCancel(View v) {
        showLoadingMessage("正在注销帐号...");
        presenter.cancelByPassword(mEditPwd.getTextString().trim());
    }

    @Override
    public void onCancelSuccess(String message) {
        // A destroyed activity drops the result without showing a toast, posting or finishing.
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
        // CancelAccountActivity finishes on 502, so after this both cancellation screens are gone.
        EventBus.getDefault().post(new Event(502));
        finish();
    }

    @Override
    public void setCodeText(int index, String code) {

    }

    @Override
    public void showError(String error) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, error);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        // Unlike the code screen, this one takes no colour from the content layer; it only checks
        // that the layer exists before styling.
        if (theme.getContentModel() == null)
            return;
        applyEditTextTheme(mEditPwd);
        applyFontBold(mTextTitle);
        applyFontWithTheme(mTextContent);
        applyFontWithNightMode(mTextLogoff);
        applyViewTheme(mLineViews);
        applyImageTheme(mImageCircleButtons);
    }

}
