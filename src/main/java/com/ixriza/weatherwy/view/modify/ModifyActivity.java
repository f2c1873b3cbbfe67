/*
 * A three-input screen submits a password change through ChangePasswordPresenter and reports the
 * outcome with toasts, finishing itself on success. The binding field is assigned only in
 * getViewBinding, so that call must come before initListeners, onClick or applyTheme read it.
 * initViews creates the presenter, initListeners schedules focusing the third input, and submit or
 * cancel clicks arrive in onClick. The presenter's callbacks dismiss the loading dialog and toast
 * a message. applyTheme restyles the image, inputs, footer and dividers from the current theme.
 */
package com.ixriza.weatherwy.view.modify;

import mvp.BaseView;
import mvp.Presenter;

import app.binding.InputFormBinding;

import app.view.RootProvider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.widget.FontEditText;

import app.util.KeyboardUtils;
import app.util.ToastUtils;

@SuppressLint("NonConstantResourceId")
public class ModifyActivity extends BaseActivity implements View.OnClickListener, BaseView {

    private InputFormBinding binding;
    private ChangePasswordPresenter presenter;

    /**
     * Opens this screen from any context without extras, since the screen needs no input to start.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter(Presenter presenter) {

    }

    @Override
    protected RootProvider getViewBinding() {
        // The inflated binding is stored as well as returned, because every later callback reaches
        // the inputs through this field.
        return binding = InputFormBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initViews() {
        presenter = new ChangePasswordPresenter(this);

    }

    @Override
    protected void initListeners() {
        // Runs focusInput on the input's message queue after 80 ms; the screen may already be
        // destroyed by then, which focusInput checks before touching the view.
        binding.thirdInput.postDelayed(this::focusInput, 80);
    }

    private void focusInput() {
        if (isDestroyed())
            return;
        // Focus is requested first, and the keyboard is then opened for this same input.
        binding.thirdInput.requestFocus();
        binding.thirdInput.setFocusable(true);
        binding.thirdInput.setFocusableInTouchMode(true);
        KeyboardUtils.showKeyboard(binding.thirdInput);
    }


    @Override
    public void showLoading() {
        showLoadingMessage("加载中...");
    }

    @Override
    public void showErrorRes(int rId) {
        // Presenter results can arrive after the screen is destroyed; returning early skips the
        // dialog and the toast for a dead activity.
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, rId);
    }

    @Override
    public void showErrorText(String e) {
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, e);
    }

    @Override
    public void showSuccessAndExit(int rId) {
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, rId);
        // Only the success path closes the screen, and it does so after the toast has been queued.
        finish();
    }


    @OnClick({R.id.submit_text, R.id.cancel_text})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_text) {
            finish();
        } else if (id == R.id.submit_text) {
            // The arguments go in the order third, first, second input, each trimmed so that
            // leading or trailing spaces are not sent.
            presenter.changePassword(binding.thirdInput.getTextString().trim(), binding.firstInput.getTextString().trim(),
                    binding.secondInput.getTextString().trim());
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme, or in night mode, themeView is hidden and no custom styling is applied.
        // With a theme but no content model, everything keeps its default look.
        if (theme == null || nightMode) {
            binding.themeView.setVisibility(View.GONE);
            return;
        }
        if (theme.getContentModel() == null) {
            return;
        }
        applyImageTheme(binding.imageView);
        applyEditTextTheme(new FontEditText[]{binding.firstInput, binding.secondInput, binding.thirdInput});
        applyFontWithNightMode(binding.footerText);
        applyViewTheme(new View[]{binding.firstDivider, binding.secondDivider, binding.thirdDivider});
    }

}
