/*
 * Drives a password-reset screen that sends a verification code by SMS and then submits the reset
 * through ResetPresenter, which reports back via the AuthView callbacks. The binding is assigned
 * in getViewBinding and read by every other method, so that call has to come first. The
 * presenter's SMS event handler is registered in initViews and unregistered in onDestroy. The
 * countdown field and handler limit code requests: showWarning starts a 60-second countdown, and
 * onClick ignores requests until it reaches zero.
 */
package com.ixriza.weatherwy.view.reset;

import androidx.viewbinding.ViewBinding;

import app.binding.ThemeEditorBinding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import cn.smssdk.SMSSDK;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.mob.MobSDK;

import app.api.contract.AuthPresenter;
import app.api.contract.AuthView;
import app.util.ToastUtils;
import app.util.KeyboardUtils;

@SuppressLint("NonConstantResourceId")
public class ResetActivity extends BaseActivity implements View.OnClickListener, AuthView {
    private ThemeEditorBinding binding;
    private ResetPresenter presenter;
    // Seconds left before another code may be requested
    private int countdown;
    /**
     * Created with the looper of the thread that builds the activity, so countdown ticks run
     * there; onDestroy clears and nulls it.
     */
    private Handler handler = new Handler();

    /**
     * Runs 80 ms after initListeners posts it, so the activity may already be destroyed; the guard
     * then skips the focus and keyboard calls.
     */
    private void requestEditFocus() {
        if (isDestroyed())
            return;
        binding.secondEditText.requestFocus();
        binding.secondEditText.setFocusable(true);
        binding.secondEditText.setFocusableInTouchMode(true);
        KeyboardUtils.showKeyboard(binding.secondEditText);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ResetActivity.class));
    }

    @Override
    protected ViewBinding getViewBinding() {
        // Stores the inflated binding in the field as well as returning it, so the other methods
        // can reach its views.
        return binding = ThemeEditorBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initViews() {
        setStatusBarDarkMode(false);
        presenter = new ResetPresenter(this);
        // The handler registered here must be the same instance that onDestroy unregisters, so
        // both use presenter.smsEventHandler.
        MobSDK.submitPolicyGrantResult(true);
        SMSSDK.registerEventHandler(presenter.smsEventHandler);
    }

    @Override
    public void showCountdown(int resId) {
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, resId);
    }

    @Override
    public void showMessage(String message) {
        if (isDestroyed())
            return;
        ToastUtils.showShort(this, message);
        dismissLoadingDialog();
    }

    @Override
    public void showError(String error) {
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.firstImage:
                finish();
                break;
            case R.id.title_text_2:
                // Taps are ignored while a countdown is running, so a new code cannot be requested
                // until it reaches zero.
                if (countdown != 0) return;
                MobSDK.submitPolicyGrantResult(true);
                showLoadingMessage("获取中...");
                presenter.requestResetCode(binding.secondEditText.getTextString().trim());
                break;
            case R.id.footer_text_4:
                // The trimmed texts are passed in second, third, first field order.
                presenter.resetPassword(binding.secondEditText.getTextString().trim(), binding.thirdEditText.getTextString().trim(), binding.firstEditText.getTextString().trim());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback stops countdown ticks after destruction, before the
        // handler is set to null.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        SMSSDK.unregisterEventHandler(presenter.smsEventHandler);
    }

    @Override
    public void setStatus(int code) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, code);
        dismissLoadingDialog();
        finish();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        Theme theme = this.theme;
        // With no theme, or in night mode, the theme view is hidden and no view styling is
        // applied.
        if (theme == null || nightMode) {
            binding.themeView.setVisibility(View.GONE);
            return;
        }
        // A theme without a content model leaves the views unstyled but keeps the theme view
        // visible.
        if (theme.getContentModel() == null)
            return;
        applyImageTheme(binding.iconImage);
        applyEditTextTheme(new FontEditText[]{binding.secondEditText, binding.firstEditText, binding.thirdEditText});
        applyFontWithNightMode(new FontTextView[]{binding.footerText, binding.titleText});
        applyViewTheme(new View[]{binding.firstDivider, binding.secondDivider, binding.thirdDivider});
    }

    @Override
    protected void initListeners() {
        binding.secondEditText.postDelayed(this::requestEditFocus, 80);
        binding.iconImage.setOnClickListener(this);
        binding.titleText.setOnClickListener(this);
        binding.footerText.setOnClickListener(this);
    }

    @Override
    public void showToast(String msg) {
        if (isDestroyed())
            return;
        binding.titleText.setEnabled(true);
        dismissLoadingDialog();
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void showWarning(String msg) {
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, msg);
        binding.titleText.setEnabled(true);
        countdown = 60;
        binding.firstEditText.requestFocus();
        // Each tick shows the value, then schedules the next tick and decrements. From 60, the
        // first tick shows "60 S" and the sixtieth shows "1 S". The sixty-first, about 61 s after
        // the call, finds zero, restores the label and stops.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed())
                    return;
                if (countdown == 0) {
                    binding.titleText.setText("获取");
                    handler.removeCallbacksAndMessages(null);
                    return;
                }
                binding.titleText.setText(String.format("%s S", countdown));
                // The runnable reschedules itself, which keeps the chain alive until the zero
                // check ends it.
                handler.postDelayed(this, 1000);
                countdown--;
            }
        }, 1000);
    }

    @Override
    public void showNotice(int resId) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, resId);
        dismissLoadingDialog();
    }

    /**
     * The presenter is created in initViews, so the one passed in here is not kept.
     */
    @Override
    public void setPresenter(AuthPresenter presenter) {
    }
}
