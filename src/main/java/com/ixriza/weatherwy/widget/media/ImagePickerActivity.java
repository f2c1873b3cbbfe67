/*
 * Hosts an image picker screen: static launchers build a PickerConfig and park it in a static slot
 * before starting the activity, and the activity reads that slot both to build the picker fragment
 * and to deliver results. When the views are set up it asks for storage permission and only then
 * places the picker fragment in the container; camera permission is asked for through
 * requestCameraPermission, part of the PickerHost contract. Permission outcomes come back through
 * PermissionUtils into onGranted or onDenied, which branch on the remembered pending permission
 * type. A crop result or a returned uri is passed to the config's listener as a one-element path
 * array, and the activity then finishes.
 */
package com.ixriza.weatherwy.widget.media;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.view.selector.ImagePickerFragment;
import com.ixriza.weatherwy.view.selector.PickerConfig;
import com.ixriza.weatherwy.view.theme.ThemeView;

import java.io.File;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.util.DensityUtils;
import picker.ImagePickerListener;
import picker.PickerHost;

import org.greenrobot.eventbus.EventBus;

public class ImagePickerActivity extends BaseActivity implements PermissionCallback, PickerHost {

    /**
     * Must be used to launch: the config travels through the static field, not the Intent, so only
     * one pending config exists and a second start overwrites the first.
     */
    public static void start(Context context, PickerConfig options) {
        pendingOptions = options;
        context.startActivity(new Intent(context, ImagePickerActivity.class));
    }

    public static void launchWithCrop(
            Context context, PickerConfig.OnResultListener listener, int count, boolean useCamera, int ratio) {
        PickerConfig.Builder builder = new PickerConfig.Builder();
        builder.setMaxCount(count);
        builder.setShowCamera(true);
        builder.setFullScreen(true);
        // The useCamera and ratio arguments become the original flag and position, which are
        // handed back unchanged to the listener with each result.
        builder.setOriginal(useCamera);
        builder.setPosition(ratio);
        builder.setListener(listener);
        start(context, builder.build());
    }

    @BindView(R.id.theme_view)
    @SuppressLint("NonConstantResourceId")
    ThemeView mThemeView;

    /**
     * Shared by the static launchers and every instance; read when the fragment is built and when
     * a result arrives, and cleared in onDestroy only when finishing.
     */
    private static PickerConfig pendingOptions;
    /**
     * Set only through setPresenter and null until then; requestStoragePermission uses that null
     * to avoid adding the picker again.
     */
    private ImagePickerListener fragment;
    // 3 = camera permission pending, 4 = storage permission pending
    private int pendingPermissionType;

    public static void launchWithCount(Context context, PickerConfig.OnResultListener listener, int count) {
        PickerConfig.Builder builder = new PickerConfig.Builder();
        builder.setMaxCount(count);
        builder.setShowCamera(true);
        builder.setFullScreen(true);
        builder.setListener(listener);
        start(context, builder.build());
    }

    public static void launchWithSize(
            Context context,
            PickerConfig.OnResultListener listener,
            boolean hasWidth,
            boolean openCamera,
            boolean openGif) {
        PickerConfig.Builder builder = new PickerConfig.Builder();
        builder.setMaxCount(1);
        builder.setShowCamera(true);
        builder.setFullScreen(true);
        // openGif sets the crop flag and openCamera the ratio limit.
        builder.setCrop(openGif);
        builder.setRatioLimited(openCamera);
        // A quarter of the screen width in integer pixels; e.g. a 1080 px screen gives 270, so
        // with hasWidth the size is 810 x 810, otherwise 0 x 0.
        int value = DensityUtils.getScreenWidth(context) / 4;
        builder.setSize(hasWidth ? value * 3 : 0, hasWidth ? value * 3 : 0);
        builder.setListener(listener);
        start(context, builder.build());
    }

    private void removeFragment() {
        if (fragment == null) {
            return;
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A listener that is not a Fragment makes this cast throw, which the catch only
            // prints.
            transaction.remove((Fragment) fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPickerFragment() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace rather than add, so repeated calls still leave one picker fragment built
            // from the current static config.
            transaction.replace(R.id.container, ImagePickerFragment.newInstance(pendingOptions));
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the window background after the default back handling.
        setWindowBackground();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_picker;
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
        // This call is what first shows the picker; without permission the container stays empty
        // until onGranted.
        requestStoragePermission();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        // Defaults the selector to storage, so a callback arriving before any camera request takes
        // the storage branch.
        pendingPermissionType = 4;
    }

    @Override
    public void requestCameraPermission() {
        // With camera already granted the photo is taken at once; otherwise the type switches to 3
        // so the later callback takes the camera branch.
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            if (fragment != null) {
                fragment.onTakePhoto();
            }
        } else {
            pendingPermissionType = 3;
            PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, 3);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils receives the raw result with this activity as the callback that
        // onGranted or onDenied are expected on.
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static slot drops the listener; it is kept when the activity is destroyed
        // only to be recreated (a rotation), so the crop or uri result still finds the options.
        if (isFinishing()) pendingOptions = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Posts an Event built with 404 on the default EventBus every time state is saved.
        EventBus.getDefault().post(new Event(404));
    }

    @Override
    public void setPresenter(ImagePickerListener fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored and leave the picker open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // result of the crop screen
            case 5:
                String path = data.getStringExtra("crop_path");
                if (!new File(path).exists()) {
                    return;
                }
                // The listener gets a one-element array plus the original flag and position stored
                // at launch.
                pendingOptions
                        .getListener()
                        .onResult(
                                new String[]{data.getStringExtra("crop_path")},
                                pendingOptions.isOriginal(),
                                pendingOptions.getPosition());
                // Finishing after the listener has run lets onDestroy clear the static config.
                setResult(RESULT_OK);
                finish();
                break;
            // image returned as a uri
            case 101:
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                // Only the uri's path component is delivered.
                String cropPath = uri.getPath();
                pendingOptions.getListener().onResult(new String[]{cropPath}, pendingOptions.isOriginal(), pendingOptions.getPosition());
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    public void requestStoragePermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only read permission is checked, while both read and write are requested when it is
        // missing.
        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (fragment == null) {
                showPickerFragment();
            }
        } else {
            pendingPermissionType = 4;
            PermissionUtils.requestPermissions(this, permissions, 4);
        }
    }

    private void onOpenSettingsClick(View view) {
        openAppSettings();
        finish();
    }

    /**
     * Opens settings and leaves the activity running.
     */
    private void onCameraSettingsClick(View view) {
        openAppSettings();
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    public void onGranted(int requestCode) {
        // Branches on the remembered type, not on requestCode; both are set to the same 3 or 4 by
        // the request paths.
        if (pendingPermissionType == 4) {
            showPickerFragment();
        } else {
            if (fragment == null) {
                return;
            }
            fragment.onTakePhoto();
        }
    }

    @Override
    public void onDenied(int requestCode) {
        // Storage denied removes the picker; the dialog's confirm opens settings and finishes, and
        // cancel just finishes.
        if (pendingPermissionType == 4) {
            removeFragment();
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("权限设置");
            dialog.setMessage("读取图片需要到设置中开启手机读写权限，是否去开启？");
            dialog.setConfirmListener(this::onOpenSettingsClick);
            dialog.setCancelListener(this::onCloseClick);
            dialog.setConfirmText("去开启");
            dialog.show();
        } else {
            // Camera denied keeps the picker: the fragment is reset, confirm opens settings
            // without finishing, and no cancel listener is set.
            if (fragment != null) {
                fragment.onReset();
            }
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("权限设置");
            dialog.setMessage("拍照需要获取相机权限，是否去开启？");
            dialog.setConfirmListener(this::onCameraSettingsClick);
            dialog.setConfirmText("去开启");
            dialog.show();
        }
    }
}
