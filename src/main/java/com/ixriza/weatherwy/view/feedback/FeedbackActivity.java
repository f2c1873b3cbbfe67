/*
 * Collects a free-text feedback message and hands it to FeedbackPresenter, which validates it,
 * sends it and reports back through the MvpView callbacks. getViewBinding inflates the binding,
 * and initListeners and applyTheme both read it, so it must run first. The second text row copies
 * a configured group number to the clipboard, or opens a group-join deep link when none is
 * configured. The first row submits the message and the icon closes the screen.
 */
package com.ixriza.weatherwy.view.feedback;

import app.view.RootProvider;

import app.binding.SearchFormBinding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;

import app.util.ToastUtils;
import app.util.KeyboardUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import mvp.MvpPresenter;

import mvp.MvpView;

@SuppressLint("NonConstantResourceId")
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, MvpView {

    /**
     * Assigned in getViewBinding; every other method dereferences it without a null check.
     */
    private SearchFormBinding binding;
    private FeedbackPresenter presenter;

    @Override
    protected RootProvider getViewBinding() {
        binding = SearchFormBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initViews() {
        // The presenter calls setPresenter on this view, which does nothing here, so this field is
        // the only reference kept to it.
        presenter = new FeedbackPresenter(this);
    }

    @Override
    protected void initListeners() {
        // Focus and the keyboard are requested 80 ms later rather than at once; focusInput checks
        // isDestroyed because the activity may be gone when the delayed task runs.
        binding.inputText.postDelayed(this::focusInput, 80L);
        binding.iconView.setOnClickListener(this);
        binding.firstText.setOnClickListener(this);
        binding.secondText.setOnClickListener(this);
        // The label shows the configured number only when one is set, matching the copy branch in
        // onClick; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(AppSettings.getInstance().getFeedbackQq())) {
            binding.secondText.setText(String.format("点击复制QQ群反馈：%s", AppSettings.getInstance().getFeedbackQq()));
        }
    }

    private void focusInput() {
        if (isDestroyed()) {
            return;
        }
        binding.inputText.requestFocus();
        binding.inputText.setFocusable(true);
        binding.inputText.setFocusableInTouchMode(true);
        KeyboardUtils.showKeyboard(binding.inputText);
    }

    @Override
    public void showLoading() {
        showLoadingMessage("加载中...");
    }

    @Override
    public void showError(String message) {
        // Presenter results arrive from an asynchronous network callback, so the activity may
        // already be destroyed; returning early avoids touching the dialog or showing a toast
        // then.
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showSuccess(String message) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(FeedbackActivity.this, message);
        // Only a successful response closes the screen; errors leave the typed text in place for
        // another attempt.
        finish();
    }

    @Override
    public void setPresenter(MvpPresenter presenter) {
        // No-op
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme or in night mode the theme overlay is hidden and only the styling from
        // super.applyTheme applies.
        if (theme == null || nightMode) {
            binding.themeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer backgroundLayer = theme.getContentModel();
        // Without content colours the overlay stays visible but no widget is recoloured.
        if (backgroundLayer == null) {
            return;
        }
        applyImageTheme(binding.iconView);
        applyFontWithNightMode(binding.firstText);
        binding.inputText.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        binding.inputText.setHintTextColor(ColorUtils.parseColorSafe(backgroundLayer.getTextHintColor()));
        binding.inputText.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getMainBackgroundColor()));
        binding.secondText.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        binding.thirdText.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == binding.iconView.getId()) {
            finish();
            return;
        }
        if (id == binding.secondText.getId()) {
            if (!TextUtils.isEmpty(AppSettings.getInstance().getFeedbackQq())) {
                DensityUtils.copyToClipboard(this, AppSettings.getInstance().getFeedbackQq());
                ToastUtils.showShort(this, "复制成功");
            } else {
                joinQqGroup("NVlz2NftvDx1cWMD5vRjTYZ6_5uKfOzS");
            }
            return;
        }
        if (id == binding.firstText.getId()) {
            // The text is trimmed before submission; FeedbackPresenter rejects empty and
            // blank-like input, so no check is made here.
            presenter.submit(binding.inputText.getTextString().trim());
        }
    }

    /*
     * Opens QQ to join the feedback group identified by the given key.
     * Returns false if no app can handle the request.
     */
    public boolean joinQqGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unchanged to the end of the encoded query; joinQqGroup's result is
        // not used by onClick.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
}
