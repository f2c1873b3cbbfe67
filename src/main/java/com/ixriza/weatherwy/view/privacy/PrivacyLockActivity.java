/*
 * Shows a lock screen that must be passed before continuing, unlocked either by fingerprint or by
 * a code typed on a three-column keypad grid. Each onResume calls checkFingerprintAuth, which
 * starts a fingerprint scan only when permission, two AppSettings flags, hardware and enrolled
 * prints all allow it, and otherwise leaves the keypad for code entry. onPause and onDestroy
 * cancel any pending scan through the shared cancellationSignal. Typed codes go to
 * PrivacyPasswordPresenter, which reports back through the PrivacyView methods below. The static
 * isLockShowing flag, set when launching and cleared in onDestroy, keeps a second lock screen from
 * being started while one exists.
 */
package com.ixriza.weatherwy.view.privacy;

import app.view.RootProvider;

import app.binding.ThemeListBinding;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.recyclerview.widget.GridLayoutManager;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.InputDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.view.main.MainActivity;
import com.ixriza.weatherwy.widget.CodeView;

import decoration.GridSpaceDecoration;

import contract.PrivacyPresenter;
import contract.PrivacyView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.ToastUtils;

public class PrivacyLockActivity extends BaseActivity implements PermissionCallback, PrivacyView, View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Set only by getViewBinding; every view access in this class goes through it.
     */
    private ThemeListBinding binding;
    /**
     * Read from the intent extra in initViews; when true, each successful unlock starts
     * MainActivity before finishing, otherwise the lock simply finishes.
     */
    private boolean isFromWelcome;
    private PrivacyAdapter adapter;
    private PrivacyPasswordPresenter presenter;
    /**
     * Held between checkFingerprintAuth and cancelFingerprint so a running scan can be stopped;
     * null before the first scan and after a successful cancel.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Process-wide guard: set to true in start and initViews and back to false in onDestroy, so
     * start ignores calls while an instance exists.
     */
    public static boolean isLockShowing;

    /**
     * Chooses the unlock mode each time the screen resumes. Without the fingerprint permission it
     * only requests it with request code 3 and changes no views. With it, a scan starts only if
     * both first-page flags are true and the device has hardware with enrolled prints; starting a
     * scan shows secondImage and hides the keypad, while the other branches hide secondImage and
     * set a title asking for the code.
     */
    @SuppressLint({"ObsoleteSdkInt", "InlinedApi"})
    private void checkFingerprintAuth() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.USE_FINGERPRINT)) {
            if (AppSettings.getInstance().isFirstPageDone() && AppSettings.getInstance().isFirstPageShown()) {
                FingerprintManagerCompat fingerprint = FingerprintManagerCompat.from(this);
                if (fingerprint.isHardwareDetected() && fingerprint.hasEnrolledFingerprints()) {
                    // A new signal is made when none exists or the current one is already
                    // cancelled; otherwise the existing one is reused.
                    if (cancellationSignal == null || cancellationSignal.isCanceled()) {
                        cancellationSignal = new CancellationSignal();
                    }
                    // No crypto object, flags 0 and no handler; results arrive in
                    // FingerprintCallback.
                    fingerprint.authenticate(null, 0, cancellationSignal, new FingerprintCallback(), null);
                    binding.secondImage.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.GONE);
                    binding.titleText.setText("使用指纹解锁");
                } else {
                    binding.secondImage.setVisibility(View.GONE);
                    binding.titleText.setText("没有录入指纹，请使用密码解锁");
                }
            } else {
                binding.secondImage.setVisibility(View.GONE);
                binding.titleText.setText("请使用密码解锁");
            }
        } else {
            PermissionUtils.requestPermission(this, Manifest.permission.USE_FINGERPRINT, 3);
        }
    }

    /**
     * The flag is set here, before the activity exists, so two quick calls in a row launch only
     * one lock; in debug mode nothing is launched at all.
     */
    public static void start(Context context, boolean fromWelcome) {
        if (BaseActivity.debugMode) {
            return;
        }
        if (isLockShowing) {
            return;
        }
        isLockShowing = true;
        Intent intent = new Intent(context, PrivacyLockActivity.class);
        intent.putExtra("isFromWelcome", fromWelcome);
        context.startActivity(intent);
    }

    /**
     * Cancels and drops the signal only when it is still live; a signal that is already cancelled
     * is kept, and checkFingerprintAuth replaces it later. A failing cancel is printed rather than
     * thrown, so onPause and onDestroy still complete.
     */
    private void cancelFingerprint() {
        try {
            if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void initViews() {
        // Set again here so the guard is true even when this activity is started without going
        // through start.
        isLockShowing = true;
        binding.titleText.setText("");
        setStatusBarDarkMode(false);
        isFromWelcome = getIntent().getBooleanExtra("isFromWelcome", false);
        adapter = new PrivacyAdapter(this);
        adapter.setOnItemClickListener(this);
        binding.recyclerView.addItemDecoration(new GridSpaceDecoration(DensityUtils.dpToPx(this, 11.0F)));
        // With three columns, positions 9 and 11, which onItemClick handles specially, are the
        // first and third cells of the fourth row.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void showMessage(String message) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, message);
    }

    /**
     * Bound to secondImage in initListeners: tapping the fingerprint image drops fingerprint for
     * this visit, shows the keypad and cancels the scan. The next onResume runs
     * checkFingerprintAuth again and may restart scanning.
     */
    @Override
    public void onClick(View v) {
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.secondImage.setVisibility(View.GONE);
        binding.titleText.setText("本次已经关闭指纹,请使用密码解锁");
        cancelFingerprint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLockShowing = false;
        cancelFingerprint();
    }

    /**
     * Pairs with checkFingerprintAuth in onResume, so a scan runs only while the screen is in
     * front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelFingerprint();
    }

    /**
     * Passes the result on with this activity as the PermissionCallback, which covers the request
     * code 3 made by checkFingerprintAuth.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkFingerprintAuth();
    }

    /**
     * The isDestroyed guard keeps a late presenter reply from touching a finished activity.
     */
    @Override
    public void showSuccessAndFinish(int msgResId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, msgResId);
        if (isFromWelcome) {
            MainActivity.start(this);
        }
        finish();
    }

    /**
     * Leaves the screen open; the code view was already cleared in onConfirmResult, so the user
     * can type again.
     */
    @Override
    public void showPasswordMismatch(int msgResId) {
        if (isDestroyed()) {
            return;
        }
        binding.titleText.setText("密码错误");
        ToastUtils.showShort(this, msgResId);
    }

    /**
     * Performs the same toast, optional MainActivity start and finish as showSuccessAndFinish.
     */
    @Override
    public void showLoading(int msgResId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, msgResId);
        if (isFromWelcome) {
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    public void showMessageAndFinish(int step) {

    }

    @Override
    public void showErrorMessage(String msg) {

    }

    @Override
    public void showToast(int msgResId) {

    }

    @Override
    public void setPresenter(PrivacyPresenter manager) {

    }

    @Override
    public void onGranted(int requestCode) {

    }

    @Override
    public void onDenied(int requestCode) {

    }

    /**
     * In night mode or without a theme only themeView is hidden. Otherwise the keypad takes the
     * content model's secondary background and theme colors, and the fingerprint image and title
     * are themed; a null content model leaves the defaults.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (theme == null || nightMode) {
            binding.themeView.setVisibility(View.GONE);
            return;
        }
        // 获取内容界面配置信息
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) {
            return;
        }
        // 设置键盘样式
        binding.codeView.setPrivacyColor(ColorUtils.parseColorSafe(contentModel.getSecondaryBackgroundColor()));
        int tColor = ColorUtils.parseColorSafe(contentModel.getThemeColor());
        binding.codeView.setPrivacyTextColor(tColor);
        // 设置图片色值
        applyImageTheme(binding.secondImage);
        applyFontWithTheme(binding.titleText);
    }

    @Override
    protected void initListeners() {
        // The presenter is first created here; both onConfirmResult and the reset dialog use it.
        presenter = new PrivacyPasswordPresenter(this);
        binding.codeView.enableConfirmMode();
        binding.codeView.setOnConfirmListener(new CodeView.OnConfirmListener() {
            @Override
            public void onFourDigitsEntered() {

            }

            @Override
            public void onConfirmResult(boolean success) {
                // The success flag is ignored: the entered password is always sent to the
                // presenter, and the code view is cleared right after so the next attempt starts
                // empty.
                presenter.verifyPrivacyPassword(binding.codeView.getPassword());
                binding.codeView.reset();
            }
        });
        binding.secondImage.setOnClickListener(this);
    }

    /**
     * Maps keypad cells to actions. Position 9 opens a non-dismissible dialog whose password goes
     * to resetPrivacyPassword, and position 11 removes the last digit. Any other cell adds the
     * integer parsed from its adapter text, and a null item does nothing.
     */
    @Override
    public void onItemClick(View itemView, int position, long id) {
        if (position == 9) {
            new InputDialog(this)
                    .setTitleText("清除应用锁")
                    .setInputHint("输入登录密码")
                    .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    .setDismissible(false)
                    .applyTheme(nightMode, theme)
                    .setConfirmListener(new InputDialog.OnInputListener() {
                        @Override
                        public void onInputConfirmed(View dialogView, String input) {
                            presenter.resetPrivacyPassword(input);
                        }

                        @Override
                        public void onEmptyInput() {
                        }
                    }).show();
            return;
        } else if (position == 11) {
            binding.codeView.removeLastDigit();
            return;
        }
        String item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        binding.codeView.addDigit(Integer.parseInt(item));
    }

    /**
     * Empty and without super, so the back key cannot leave the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected RootProvider getViewBinding() {
        return binding = ThemeListBinding.inflate(getLayoutInflater());
    }

    /**
     * Only success and failure act here; error and help messages are ignored. Success finishes the
     * lock, starting MainActivity first when opened from the welcome flow, while a failed match
     * only changes the title and the scan keeps listening.
     */
    private class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            if (isFromWelcome) {
                MainActivity.start(PrivacyLockActivity.this);
            }
            ToastUtils.showShort(PrivacyLockActivity.this, "验证指纹成功");
            finish();
        }

        @Override
        public void onAuthenticationError(int code, CharSequence message) {
        }

        @Override
        public void onAuthenticationFailed() {
            binding.titleText.setText("指纹验证失败");
        }

        @Override
        public void onAuthenticationHelp(int code, CharSequence message) {
        }
    }
}
