/*
 * Configuration screen for a home-screen widget of type 1. It needs a logged-in user. When the
 * user has a privacy password, the settings stay hidden until that password or a fingerprint
 * unlocks them. The user then picks text color, background color and background opacity, with a
 * live preview. initViews builds every view and hands the activity to WidgetConfigPresenter as its
 * WidgetConfigView, whose callbacks onWidgetLoaded, onUnlockSuccess and onPasswordMismatch update
 * the screen. saveWidget inserts or updates the widget's row, refreshes the widget and finishes
 * with RESULT_OK.
 */
package com.ixriza.weatherwy.view.desktop.config;

import app.view.RootProvider;
import app.binding.SettingsBinding;
import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.ToastUtils;
import app.api.VipUtil;
import app.data.AppDatabase;
import app.diary.query.DesktopWidgetLoader;
import font.FontUtils;
import refresh.DiaryListRefresher;
import decoration.GridSpaceDecoration;
import contract.WidgetConfigView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BackActivity;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.desktop.DesktopWidget;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.privacy.PrivacyAdapter;
import com.ixriza.weatherwy.widget.CodeView;

@SuppressLint("NonConstantResourceId")
public class AppWidgetListConfigActivity extends BackActivity implements
        View.OnClickListener, PermissionCallback, BaseRecyclerAdapter.OnItemClickListener, WidgetConfigView {

    /**
     * Home-screen widget id from the launching intent, or -1 when the extra is missing. It is used
     * both as the database key and in the result intent.
     */
    private int widgetId;
    /**
     * Created near the end of initViews. Methods that may run earlier, such as saveWidget, must
     * tolerate null.
     */
    private WidgetConfigPresenter presenter;
    /**
     * Assigned as a side effect of getViewBinding, and every view access in this class goes
     * through it.
     */
    private SettingsBinding binding;
    private WidgetColorAdapter colorAdapter;
    private PrivacyAdapter privacyAdapter;
    /**
     * Kept so that tapping the fingerprint image can cancel an authentication still in progress.
     */
    private CancellationSignal cancellationSignal;

    @SuppressLint({"ObsoleteSdkInt", "InlinedApi"})
    private void checkFingerprint() {
        // Without the permission nothing else is shown; the request uses code 3, and its result is
        // routed back through onRequestPermissionsResult to onGranted or onDenied.
        if (PermissionUtils.hasPermission(this, Manifest.permission.USE_FINGERPRINT)) {
            // Fingerprint unlock is offered only when both of these settings flags are true;
            // otherwise the user is told to use the password keypad.
            if (AppSettings.getInstance().isFirstPageDone() && AppSettings.getInstance().isFirstPageShown()) {
                FingerprintManagerCompat manager = FingerprintManagerCompat.from(this);
                if (manager.isHardwareDetected() && manager.hasEnrolledFingerprints()) {
                    // The cancellation signal is created inline and stored in the field, so the
                    // same signal that authenticate watches is the one onClick cancels.
                    manager.authenticate(null,
                            0,
                            (cancellationSignal = new CancellationSignal()),
                            new FingerprintCallback(),
                            null);
                    binding.imageView.setVisibility(View.VISIBLE);
                    // While the fingerprint prompt is shown, the keypad grid is hidden; tapping
                    // the image brings it back.
                    binding.listView.setVisibility(View.GONE);
                    binding.hintText.setText("使用指纹解锁\n解锁成功则代表允许内容显示在桌面上");
                } else {
                    binding.imageView.setVisibility(View.GONE);
                    binding.hintText.setText("没有录入指纹，请使用密码解锁");
                }
            } else {
                binding.imageView.setVisibility(View.GONE);
                binding.hintText.setText("请使用密码解锁\n解锁成功则代表允许内容显示在桌面上");
            }
        } else {
            PermissionUtils.requestPermission(this, Manifest.permission.USE_FINGERPRINT, 3);
        }
    }

    private void onColorItemClick(View view, int position, long id) {
        String color = colorAdapter.getItem(position);
        if (color == null) return;
        colorAdapter.selectAndScroll(position);
        // Only the preview background is retinted here. The chosen color is read back from the
        // adapter when saving, and the seek bar's string prefix is prepended to the six-digit
        // color before parsing.
        DrawableCompat.setTint(binding.fontLayout.getBackground(), ColorUtils.parseColorSafe(ColorUtils.getStringByIndex(binding.seekBar.getProgress()) + color));
    }

    public static Intent createIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, AppWidgetListConfigActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // NEW_TASK lets this intent be started from a non-activity context, and MULTIPLE_TASK lets
        // several configuration screens run at once.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    /**
     * Captures the current controls into a DesktopWidget: alpha is the seek bar progress, text is
     * FFFFFF when the dark radio is checked and 333333 otherwise, and the background falls back to
     * 333333 when no color is selected.
     */
    private void saveWidget() {
        if (presenter == null) return;
        DesktopWidget desktopWidget = new DesktopWidget();
        desktopWidget.setWidgetId(widgetId);
        desktopWidget.setWidgetType(1);
        desktopWidget.setUid(presenter.getUser().getUid());
        desktopWidget.setCategoryId(0L);
        desktopWidget.setLocalCategoryId("");
        desktopWidget.setAlpha(binding.seekBar.getProgress());
        if (binding.darkRadio.isChecked()) {
            desktopWidget.setTextColor("FFFFFF");
        } else {
            desktopWidget.setTextColor("333333");
        }
        String color = colorAdapter.getCurrentItem();
        if (TextUtils.isEmpty(color)) {
            color = "333333";
        }
        desktopWidget.setBackgroundColor(color);

        QueryBuilder<DesktopWidget> queryBuilder = new DesktopWidgetLoader();
        // An existing row is looked up by both widget id and widget type 1. For example, widgetId
        // 42 gives wid='42' and wt='1'.
        queryBuilder.setWhereClause(String.format("wid='%s' and wt='%s'", widgetId, 1));
        DesktopWidget widget = (DesktopWidget) AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);
        if (widget == null) {
            // A new row is inserted, the widget id is returned with RESULT_OK, and the widget is
            // refreshed before the screen closes.
            AppDatabase.getInstance().insert(desktopWidget);
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, result);
            DiaryListRefresher.refresh(this, widgetId);
            finish();
        } else {
            // When a row already exists, that row is updated by widget id with the new settings. The
            // widget is then refreshed and RESULT_OK is returned.
            AppDatabase.getInstance().updateObject(desktopWidget, "wid=?", String.valueOf(widgetId));
            DiaryListRefresher.refresh(this, widgetId);
            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Changes only the preview text colors; the stored text color is decided again from the radio
     * state in saveWidget.
     */
    private void onTextColorChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.darkRadio) {
            binding.footerText.setTextColor(ColorUtils.parseColorSafe("FFFFFF"));
            binding.valueText.setTextColor(ColorUtils.parseColorSafe("FFFFFF"));
        } else {
            binding.footerText.setTextColor(ColorUtils.parseColorSafe("333333"));
            binding.valueText.setTextColor(ColorUtils.parseColorSafe("333333"));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Stretches the window to full screen, and the zero transition removes the opening
        // animation.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        String userDefineFont = AppSettings.getInstance().getGlobalFont();
        binding.darkRadio.setTypeface(FontUtils.createTypeface(userDefineFont));
        binding.lightRadio.setTypeface(FontUtils.createTypeface(userDefineFont));
        overridePendingTransition(0, 0);
        debugMode = true;
        initialized = true;
        // The widget id must be read before the presenter is built, because the presenter receives
        // it.
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        User user = AppSettings.getInstance().getUser();
        // 检查登录
        if (!VipUtil.isLoggedInUser(user)) {
            LoginActivity.start(this);
            ToastUtils.showShort(this, "需要登录才能创建桌面小部件");
            finish();
            return;
        }
        // 检查隐私密码
        if (TextUtils.isEmpty(user.getPrivacyPassword())) {
            binding.accentLayout.setVisibility(View.GONE);
            binding.themeView.setVisibility(View.GONE);
            binding.imageView.setVisibility(View.GONE);
            binding.colorLayout.setVisibility(View.VISIBLE);
        } else {
            binding.accentLayout.setVisibility(View.VISIBLE);
            binding.themeView.setVisibility(View.VISIBLE);
            binding.imageView.setVisibility(View.VISIBLE);
            binding.colorLayout.setVisibility(View.INVISIBLE);
        }
        binding.hintText.setText("");

        // 初始化视图控件
        dismissLoadingDialog();
        privacyAdapter = new PrivacyAdapter(this);
        privacyAdapter.setOnItemClickListener(this);
        binding.listView.addItemDecoration(new GridSpaceDecoration(DensityUtils.dpToPx(this, 11.0f)));
        // A three-column grid, so the keypad items fill rows of three and positions 9 and 11 are
        // the bottom-left and bottom-right cells used in onItemClick.
        binding.listView.setLayoutManager(new GridLayoutManager(this, 3));
        binding.listView.setAdapter(privacyAdapter);

        // 初始化预览
        Drawable background = binding.themeLayout.getBackground();
        // mutate gives this view its own drawable state, so tinting does not affect other views
        // that share the same background resource.
        background.mutate();
        DrawableCompat.setTint(background, ColorUtils.parseColorSafe("AA111111"));
        Drawable background1 = binding.themeLayout.getBackground();
        background1.mutate();
        // The second tint is applied to the same drawable, so this index-60 white tint is the one
        // that stays.
        DrawableCompat.setTint(background1, ColorUtils.parseColorSafe(ColorUtils.getStringByIndex(60) + "FFFFFF"));
        binding.footerText.setTextColor(ColorUtils.parseColorSafe("333333"));
        binding.valueText.setTextColor(ColorUtils.parseColorSafe("333333"));
        // Light is the default choice, which matches the 333333 preview text colors just set.
        binding.lightRadio.setChecked(true);
        binding.radioGroup.setOnCheckedChangeListener((group, checkedId) -> onTextColorChanged(group, checkedId));

        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The color is read from the adapter on every change, so the preview always uses
                // the color selected at that moment.
                String color = colorAdapter.getCurrentItem();
                binding.titleText.setText(progress + "%");
                if (binding.darkRadio.isChecked()) {
                    DrawableCompat.setTint(binding.fontLayout.getBackground(), ColorUtils.parseColorSafe(ColorUtils.getStringByIndex(progress) + color));
                    binding.footerText.setTextColor(ColorUtils.parseColorSafe("FFFFFF"));
                    binding.valueText.setTextColor(ColorUtils.parseColorSafe("FFFFFF"));
                } else {
                    binding.footerText.setTextColor(ColorUtils.parseColorSafe("333333"));
                    binding.valueText.setTextColor(ColorUtils.parseColorSafe("333333"));
                    DrawableCompat.setTint(binding.fontLayout.getBackground(), ColorUtils.parseColorSafe(ColorUtils.getStringByIndex(progress) + color));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 添加颜色
        colorAdapter = new WidgetColorAdapter(this);
        colorAdapter.setOnItemClickListener((view, position, id) -> onColorItemClick(view, position, id));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Item animations are turned off, so selection changes redraw at once without animating.
        binding.recyclerView.setItemAnimator(null);
        binding.recyclerView.setAdapter(colorAdapter);
        presenter = new WidgetConfigPresenter(this, user, widgetId);
        // 验证密码
        binding.codeView.enableConfirmMode();
        binding.codeView.setOnConfirmListener(new CodeView.OnConfirmListener() {
            @Override
            public void onFourDigitsEntered() {
            }

            @Override
            public void onConfirmResult(boolean isPasswordCorrect) {
                presenter.checkPassword(binding.codeView.getPassword());
                binding.codeView.reset();
            }
        });
        // 检查解锁
        if (!TextUtils.isEmpty(presenter.getUser().getPrivacyPassword()) && presenter.getWidget() == null) {
            checkFingerprint();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this screen closes without the default exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // labelText saves, subtitleText cancels, and the fingerprint image switches to the keypad.
        if (viewId == R.id.labelText) {
            saveWidget();
        } else if (viewId == R.id.subtitleText) {
            finish();
        } else if (viewId == R.id.imageView) {
            binding.listView.setVisibility(View.VISIBLE);
            binding.imageView.setVisibility(View.GONE);
            binding.hintText.setText("本次已经关闭指纹,请使用密码解锁");
            if (cancellationSignal != null) cancellationSignal.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPasswordMismatch(int stringRes) {
        // Presenter results can arrive after the activity is gone, so views are touched only while
        // it is alive.
        if (isDestroyed()) {
            return;
        }
        binding.hintText.setText("密码输入不一致");
        ToastUtils.showShort(this, stringRes);
    }

    @Override
    public void onGranted(int requestCode) {
    }

    @Override
    public void onDenied(int requestCode) {
    }

    @Override
    public void onUnlockSuccess(int stringRes) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, stringRes);
        // Unlocking dims the root, hides the lock views and shows the color settings; the
        // fingerprint success path makes the same changes.
        rootView.setBackgroundColor(ColorUtils.parseColorSafe("#35000000"));
        binding.imageView.setVisibility(View.GONE);
        binding.accentLayout.setVisibility(View.GONE);
        binding.themeView.setVisibility(View.GONE);
        binding.colorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the inherited flags that initViews set to true.
        initialized = false;
        debugMode = false;
    }

    @Override
    public void onWidgetLoaded(Category category, DesktopWidget widget) {
        if (isDestroyed()) {
            return;
        }
        // An existing widget skips the lock: its saved settings are loaded into the controls and
        // the save button is relabeled.
        binding.accentLayout.setVisibility(View.GONE);
        binding.themeView.setVisibility(View.GONE);
        binding.colorLayout.setVisibility(View.VISIBLE);
        binding.labelText.setText("更新");
        binding.seekBar.setProgress(widget.getAlpha());
        // Only FFFFFF, in any letter case, selects the dark radio; any other stored text color
        // selects light.
        if ("FFFFFF".equalsIgnoreCase(widget.getTextColor())) {
            binding.lightRadio.setChecked(false);
            binding.darkRadio.setChecked(true);
        } else {
            binding.darkRadio.setChecked(false);
            binding.lightRadio.setChecked(true);
        }
        String color = widget.getBackgroundColor();
        if (!TextUtils.isEmpty(color)) {
            // The 333333 fallback written by saveWidget is looked up as 000000 in the color list.
            // indexOf returns -1 when the color is not listed, and that value is passed on as is.
            if ("333333".equalsIgnoreCase(color)) {
                color = "000000";
            }
            int position = colorAdapter.getDataList().indexOf(color);
            colorAdapter.selectAndScroll(position);
            binding.recyclerView.scrollToPosition(position);
            DrawableCompat.setTint(binding.fontLayout.getBackground(), ColorUtils.parseColorSafe(ColorUtils.getStringByIndex(binding.seekBar.getProgress()) + color));
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme or in night mode, the theme view is hidden and the code view keeps its
        // default colors.
        if (theme == null || nightMode) {
            // 隐藏主题
            binding.themeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer boxConfig = theme.getContentModel();
        if (boxConfig == null) return;
        // Color 0 is fully transparent, so the themed colors are applied only to the code view.
        binding.accentLayout.setBackgroundColor(0);
        // 隐私设置底色
        binding.codeView.setPrivacyColor(ColorUtils.parseColorSafe(boxConfig.getSecondaryBackgroundColor()));
        binding.codeView.setPrivacyTextColor(ColorUtils.parseColorSafe(boxConfig.getThemeColor()));
    }

    @Override
    protected void initListeners() {
        binding.labelText.setOnClickListener(this);
        binding.subtitleText.setOnClickListener(this);
        binding.imageView.setOnClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Position 9 closes the screen and position 11 deletes the last digit. Every other item
        // must be a numeric string, because Integer.parseInt throws otherwise.
        if (position == 9) {
            finish();
            return;
        }
        if (position == 11) {
            binding.codeView.removeLastDigit();
            return;
        }
        String digit = privacyAdapter.getItem(position);
        if (digit == null) return;
        binding.codeView.addDigit(Integer.parseInt(digit));
    }

    @Override
    protected RootProvider getViewBinding() {
        // The field is assigned inside the return, so the binding exists as soon as the base class
        // has asked for the root view.
        return (binding = SettingsBinding.inflate(getLayoutInflater()));
    }

    private class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {

        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Authentication callbacks can arrive after the activity is destroyed, so the views
            // are left untouched in that case.
            if (isDestroyed()) {
                return;
            }
            ToastUtils.showShort(AppWidgetListConfigActivity.this, "指纹验证成功");
            rootView.setBackgroundColor(ColorUtils.parseColorSafe("#35000000"));
            binding.imageView.setVisibility(View.GONE);
            binding.accentLayout.setVisibility(View.GONE);
            binding.themeView.setVisibility(View.GONE);
            binding.colorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAuthenticationFailed() {
            // Only the hint changes, so the user can keep trying with a finger or switch to the
            // keypad.
            binding.hintText.setText("指纹验证失败");
        }
    }

}
