/*
 * Hosts the image picker screen. A static launch helper stores the picker configuration and starts
 * the activity, which checks storage or media permission and, once it is granted, places an
 * ImagePickerFragment built from that configuration into the content frame. The fragment registers
 * itself through setPresenter, and back presses, camera requests and camera permission results are
 * then routed to it. Permission outcomes arrive via PermissionUtils.dispatchResult in onGranted or
 * onDenied, which branch on the stored permissionRequestCode. Crop and settings results come back
 * in onActivityResult, are passed to the configured listener with its original flag and position,
 * and close the page.
 */
package com.ixriza.weatherwy.view.selector;

import app.view.RootProvider;
import app.binding.FrameContainerBinding;
import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.theme.ThemeStyler;
import app.util.ColorUtils;
import app.util.DensityUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Theme;

import java.io.File;

import picker.ImagePickerListener;
import picker.PickerHost;

import org.greenrobot.eventbus.EventBus;

/**
 * 图像选择
 */
public class ImageSelectorActivity extends BaseActivity implements PermissionCallback, PickerHost {
    /**
     * Static so that launch can hand the configuration to an instance that does not exist yet; it
     * is shared by all instances and set back to null in onDestroy.
     */
    private static PickerConfig selectorConfig;
    private FrameContainerBinding binding;
    /**
     * Set only through setPresenter and null until the picker fragment registers, which is why
     * each forwarding call checks it first.
     */
    private ImagePickerListener presenter;
    /**
     * Records which permission was last requested; onGranted and onDenied branch on this field
     * rather than on the request code they receive.
     */
    private int permissionRequestCode;

    @Override
    protected RootProvider getViewBinding() {
        binding = FrameContainerBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected int getLayoutId() {
        // Zero because the layout comes from the view binding returned by getViewBinding.
        return 0;
    }

    @Override
    protected void initViews() {
        // Passing 0 for both animations shows the page without a transition; finish does the same
        // on the way out.
        overridePendingTransition(0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.contentFrame.getLayoutParams();
        // Pushes the content below the status bar plus a 10 dp gap; for example a 72 px status bar
        // at density 3 gives 72 + 30 = 102 px.
        layoutParams.topMargin = DensityUtils.getStatusBarHeight(this) + DensityUtils.dpToPx(this, 10.0F);
        binding.contentFrame.setLayoutParams(layoutParams);
        setStatusBarDarkMode(false);
        // Run here so the picker appears right after the views are set up when the permission is
        // already held.
        checkStoragePermission();
    }

    @Override
    protected void applyThemeStyle() {
        if (nightMode) {
            setTheme(R.style.Activity_Translucent_Dull);
        } else {
            setTheme(R.style.Activity_Translucent);
        }
    }

    @Override
    protected void initListeners() {
        permissionRequestCode = REQUEST_STORAGE;
    }

    @Override
    public void requestCameraPermission() {
        // With camera permission held the picker takes the photo at once. Otherwise the field
        // switches to REQUEST_CAMERA so the later result takes the camera branch, and an
        // explanation dialog stays open beside the system prompt.
        if (PermissionUtils.hasPermission(this, "android.permission.CAMERA")) {
            if (presenter != null) {
                presenter.onTakePhoto();
            }
        } else {
            permissionRequestCode = REQUEST_CAMERA;
            showNotifyDialog("摄像头权限说明", "用于在一刻内添加图片、上传、修改头像等场景拍摄照片。");
            PermissionUtils.requestPermission(this, "android.permission.CAMERA", REQUEST_CAMERA);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Repeated after super.finish so the page also closes without animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDenied(int requestCode) {
        // Storage denied: the picker is removed, and a non-dismissible dialog offers the app
        // settings; both buttons end by closing the page, since the picker cannot run without the
        // permission.
        if (permissionRequestCode == REQUEST_STORAGE) {
            removePickerFragment();
            ImageSelectorActivity activity = this;
            // API 33 and above ask for media image access, so the dialog wording differs, and this
            // dialog is themed for night mode and the current theme.
            if (Build.VERSION.SDK_INT >= 33) {
                new ConfirmDialog(this).setTitleText("相册权限设置")
                        .setMessage("读取图片需要到权限设置中开启读取相册权限，是否去开启？")
                        .setConfirmListener(view -> activity.onCancelClick(view))
                        .applyTheme(nightMode, theme)
                        .setCancelListener(view -> activity.onSettingsCloseClick(view))
                        .setConfirmText("去开启")
                        .setDismissible(false).show();
            } else {
                new ConfirmDialog(this).setTitleText("存储权限设置")
                        .setMessage("读取图片需要到设置中开启手机文件读写权限，是否去开启？")
                        .setConfirmListener(view -> activity.onExitClick(view))
                        .setCancelListener(view -> activity.onDismissClick(view))
                        .setConfirmText("去开启").setDismissible(false).show();
            }
        } else {
            // Camera denied: the picker is reset and a dialog offers the settings page while the
            // activity stays open.
            if (presenter != null) {
                presenter.onReset();
            }
            new ConfirmDialog(this).setTitleText("摄像头权限设置")
                    .setMessage("拍照功能需要获取相头权限，是否去开启？")
                    .setConfirmListener(view -> onCameraSettingsClick(view))
                    .setConfirmText("去开启")
                    .setDismissible(false).show();
        }
    }

    /**
     * 打开应用设置并关闭页面
     *
     * @param view 点击的视图
     */
    private void onCancelClick(View view) {
        openAppSettings();
        finish();
    }

    /**
     * 关闭页面
     *
     * @param view 点击的视图
     */
    private void onSettingsCloseClick(View view) {
        finish();
    }

    /**
     * 打开应用设置
     *
     * @param view 点击的视图
     */
    private void onCameraSettingsClick(View view) {
        openAppSettings();
    }

    /**
     * 关闭页面
     *
     * @param view 点击的视图
     */
    private void onDismissClick(View view) {
        finish();
    }

    /**
     * 打开应用设置并关闭页面
     *
     * @param view 点击的视图
     */
    private void onExitClick(View view) {
        openAppSettings();
        finish();
    }

    /**
     * 检查存储权限
     */
    public void checkStoragePermission() {
        final String[] permissions;
        // From API 33 the single READ_MEDIA_IMAGES permission replaces the read and write storage
        // pair used below.
        if (Build.VERSION.SDK_INT >= 33) {
            if (PermissionUtils.hasPermission(this, "android.permission.READ_MEDIA_IMAGES")) {
                // The presenter check keeps a repeated call from replacing a picker that has
                // already registered.
                if (presenter == null) {
                    showImagePicker();
                }
            } else {
                showNotifyDialog("相册权限说明", "用于在一刻内添加、制止、上传、修改头像、等场景中读取和写入相册和文件内容。");
                // This path leaves permissionRequestCode as it is, so the result branch follows
                // whatever value the field already holds.
                PermissionUtils.requestPermissionsWithCode(this, REQUEST_STORAGE, "android.permission.READ_MEDIA_IMAGES");
            }
        } else {
            permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            if (PermissionUtils.hasAllPermissions(this, permissions)) {
                if (presenter == null) {
                    showImagePicker();
                }
            } else {
                permissionRequestCode = REQUEST_STORAGE;
                showNotifyDialog("存储权限说明", "用于在一刻内添加、制止、上传、修改头像、下载图片和视频等场景中读取和写入相册和文件内容。");
                PermissionUtils.requestPermissions(this, permissions, permissionRequestCode);
            }
        }
    }

    @Override
    public void onGranted(int requestCode) {
        // A storage grant shows the picker; a camera grant only takes a photo if the picker has
        // registered.
        if (permissionRequestCode == REQUEST_STORAGE) {
            showImagePicker();
        } else {
            if (presenter == null) {
                return;
            }
            presenter.onTakePhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The explanation dialog shown beside the permission prompt is closed whatever the result.
        dismissNotifyDialog();
        if (resultCode == RESULT_OK && data != null && selectorConfig != null) {
            // Only RESULT_OK with data counts; cancels and empty intents leave the page open. A
            // page recreated while the crop screen was open has lost its config and delivers
            // nothing; its picker closes it.
            if (requestCode == REQUEST_SOURCE_CROP) {
                // The crop screen returns its output path in the "crop_path" extra; if no file
                // exists there, nothing is delivered and the page stays open.
                String cropPath = data.getStringExtra("crop_path");
                File imageFile = new File(cropPath);
                if (!(imageFile.exists())) {
                    return;
                } else {
                    selectorConfig.getListener().onResult(new String[]{data.getStringExtra("crop_path")},
                            selectorConfig.isOriginal(), selectorConfig.getPosition());
                }
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == REQUEST_SETTINGS) {
                // For this result the picked image comes from the intent's Uri and only its path
                // part is passed on; a missing Uri leaves the page open.
                Uri selectedImageUri = data.getData();
                if (selectedImageUri == null) {
                    return;
                } else {
                    String selectedImagePath = selectedImageUri.getPath();
                    selectorConfig.getListener().onResult(new String[]{selectedImagePath}, selectorConfig.isOriginal(), selectorConfig.getPosition());
                }
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With the picker showing, back goes to its close handler so the fragment decides how to
        // leave; otherwise the default back behaviour applies.
        ImagePickerListener picker = presenter;
        if (picker != null) {
            picker.onCloseClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the configuration and its listener are not held after the page is gone; a new
        // launch must set it again.
        selectorConfig = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dismissNotifyDialog();
        // Hands the outcome to onGranted or onDenied through the PermissionCallback this activity
        // implements.
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Posts an Event with code 404 to the default EventBus, so subscribers hear whenever this
        // page's state is saved.
        EventBus.getDefault().post(new Event(404));
    }

    private void removePickerFragment() {
        ImagePickerListener picker = presenter;
        if (picker == null) {
            return;
        }
        // A commit after the state has been saved throws IllegalStateException; here it is caught
        // and logged instead of ending the app.
        try {
            getSupportFragmentManager().beginTransaction()
                    .remove(((Fragment) picker))
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called after a storage grant; replace swaps any picker already in the content frame for
     * a new one built from the static configuration.
     */
    private void showImagePicker() {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, ImagePickerFragment.newInstance(selectorConfig))
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allows up to limit images, with a camera tile and full-screen display.
     */
    public static void startWithLimit(final Context context, final PickerConfig.OnResultListener callback, final int limit) {
        launch(context, new PickerConfig.Builder()
                .setMaxCount(limit)
                .setShowCamera(true)
                .setFullScreen(true)
                .setListener(callback)
                .build());
    }

    /**
     * Allows a single pick. For video the requested size is three quarters of the screen width in
     * both dimensions: 1080 / 4 * 3 = 810, and because the integer division runs first, 1082 also
     * gives 810. Otherwise the size is 0.
     */
    public static void startWithSize(final Context context, final PickerConfig.OnResultListener callback, boolean isVideo, boolean isSquare, boolean enableCrop) {
        launch(context, new PickerConfig.Builder()
                .setMaxCount(1)
                .setShowCamera(true)
                .setFullScreen(true)
                .setCrop(enableCrop)
                .setRatioLimited(isSquare)
                .setSize(isVideo ? DensityUtils.getScreenWidth(context) / 4 * 3 : 0,
                        isVideo ? DensityUtils.getScreenWidth(context) / 4 * 3 : 0)
                .setListener(callback)
                .build());
    }

    /**
     * multiSelect is passed as the original flag and selectionMode as the position; both come back
     * in every onResult call.
     */
    public static void startWithOptions(final Context context, final PickerConfig.OnResultListener callback, final int maxCount, final boolean multiSelect, final int selectionMode) {
        launch(context, new PickerConfig.Builder()
                .setMaxCount(maxCount)
                .setShowCamera(true)
                .setFullScreen(true)
                .setOriginal(multiSelect)
                .setPosition(selectionMode)
                .setListener(callback)
                .build());
    }

    public static void launch(final Context context, PickerConfig config) {
        // Must be set before startActivity so the new instance finds the configuration when it
        // builds the picker.
        ImageSelectorActivity.selectorConfig = config;
        context.startActivity(new Intent(context, ImageSelectorActivity.class));
    }

    @Override
    protected void applyTheme() {
        // Night mode uses the night background. Otherwise the theme's background layer colour is
        // used when present, with the theme id deciding the status bar mode, and the default
        // background with dark mode is the fallback.
        if (nightMode) {
            setNavigationBarColor(ColorUtils.getColorValue(R.color.night_background));
            setStatusBarDarkMode(false);
        } else if (theme != null) {
            if (theme.getBackgroundLayerModel() != null) {
                setNavigationBarColor(ColorUtils.parseColorSafe(theme.getBackgroundLayerModel().getBackgroundColor()));
                setStatusBarDarkMode(ThemeStyler.isDarkThemeById((int) theme.getId(), false));
            } else {
                setNavigationBarColor(ColorUtils.getColorValue(R.color.background));
                setStatusBarDarkMode(true);
            }
        } else {
            setNavigationBarColor(ColorUtils.getColorValue(R.color.background));
            setStatusBarDarkMode(true);
        }
    }

    /**
     * Storage and camera codes go to the permission API; the crop and settings codes are matched
     * in onActivityResult.
     */
    private static final int REQUEST_STORAGE = 4;
    private static final int REQUEST_CAMERA = 3;
    private static final int REQUEST_SOURCE_CROP = 5;
    private static final int REQUEST_SETTINGS = 101;

    @Override
    public void setPresenter(ImagePickerListener presenter) {
        // Called by the picker fragment; this reference is what lets back, camera and reset calls
        // reach it.
        this.presenter = presenter;
    }
}
