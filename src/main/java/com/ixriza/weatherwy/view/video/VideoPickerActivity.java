/*
 * Lets the user pick a video from device storage, in a transparent, full-window activity with no
 * transition animations. Both static start methods store a static VideoPickerConfig and then
 * launch the activity. initViews checks that config and clears its output directory, and
 * initListeners asks for the video or storage permission. When the permission is granted, a
 * VideoPickerFragment is shown with the same config. A denial opens a dialog that leads to the app
 * settings, and onDestroy clears the static config.
 */
package com.ixriza.weatherwy.view.video;

import app.binding.SimpleFrameBinding;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.Event;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.view.RootProvider;
import app.util.DensityUtils;
import app.util.MediaFileUtils;

public class VideoPickerActivity extends BaseActivity implements PermissionCallback {

    private SimpleFrameBinding binding;
    private VideoPickerFragment fragment;
    /**
     * Shared by the static starters and the instance. It is null when the activity is opened
     * without start or startWithOptions, or after onDestroy has cleared it; initViews then
     * finishes and initListeners skips the permission request.
     */
    private static VideoPickerConfig pickerConfig;

    @SuppressLint("InlinedApi")
    private void requestStoragePermission() {
        // On Android 13 (TIRAMISU) and above READ_MEDIA_VIDEO is checked; below that,
        // READ_EXTERNAL_STORAGE. Both use request code 4, and the result comes back through
        // onRequestPermissionsResult to onGranted or onDenied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_MEDIA_VIDEO)) {
                showVideoFragment();
            } else {
                // The explanation dialog stays up while the system prompt is shown and is
                // dismissed in onRequestPermissionsResult.
                showNotifyDialog("视频权限说明", "用于在一刻内添加、制止、上传、等场景中读取和写入视频和文件内容。");
                PermissionUtils.requestPermissionsWithCode(this, 4, Manifest.permission.READ_MEDIA_VIDEO);
            }
        } else {
            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showVideoFragment();
            } else {
                showNotifyDialog("存储权限说明", "用于在一刻内添加、制止、上传、下载视频等场景中读取和写入视频等文件内容。");
                PermissionUtils.requestPermissionsWithCode(this, 4, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }


    /**
     * A null listener returns without launching anything, so the activity never starts without a
     * callback.
     */
    public static void start(Context context, VideoPickerConfig.OnVideosSelectedListener listener) {
        if (listener == null) {
            return;
        }
        pickerConfig = new VideoPickerConfig.Builder()
                .setCallback(listener)
                .setThumbnailDir(context.getFilesDir() + "/image_decode_frame/")
                .setDirectory(context.getFilesDir() + "/video_cut/")
                .setBackgroundColor(1)
                .build();
        context.startActivity(new Intent(context, VideoPickerActivity.class));
    }

    /**
     * Opens the app settings and closes the picker, so the user has to start it again after
     * granting the permission.
     */
    private void onCancelClick(View view) {
        openAppSettings();
        finish();
    }

    private void showVideoFragment() {
        closeOptionsMenu();
        // The fragment is reused once created, so switchFragment never stacks a second picker.
        if (fragment == null) {
            fragment = VideoPickerFragment.newInstance(pickerConfig);
        }
        switchFragment(R.id.container, fragment);
    }

    /**
     * Same as start, but also passes the multi-select flag and the selection cap to the builder.
     */
    public static void startWithOptions(
            Context context,
            VideoPickerConfig.OnVideosSelectedListener listener,
            boolean multiSelect,
            int maxSelectCount) {
        if (listener == null) {
            return;
        }
        pickerConfig = new VideoPickerConfig.Builder()
                .setCallback(listener)
                .setThumbnailDir(context.getFilesDir() + "/image_decode_frame/")
                .setDirectory(context.getFilesDir() + "/video_cut/")
                .setMaxSelectCount(maxSelectCount)
                .setMultiSelect(multiSelect)
                .setBackgroundColor(1)
                .build();
        context.startActivity(new Intent(context, VideoPickerActivity.class));
    }

    private void onSettingsCancelClick(View view) {
        openAppSettings();
        finish();
    }

    @Override
    protected void initViews() {
        overridePendingTransition(0, 0);
        getWindow().setLayout(-1, -1);
        setStatusBarDarkMode(false);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.container.getLayoutParams();
        // Top margin = status bar height + 10dp, which keeps the sheet below the status bar of the
        // full-screen window.
        layoutParams.topMargin = DensityUtils.getStatusBarHeight(this) + DensityUtils.dpToPx(this, 10.0F);
        binding.container.setLayoutParams(layoutParams);
        if (pickerConfig == null) {
            finish();
            return;
        }
        // The output directory is deleted and then created again, so each picker session starts
        // with an empty directory.
        MediaFileUtils.deletePath(pickerConfig.getDirectory());
        if (!TextUtils.isEmpty(pickerConfig.getDirectory())) {
            File dir = new File(pickerConfig.getDirectory());
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    @Override
    protected void applyThemeStyle() {
        if (nightMode) setTheme(R.style.VideoPickerThemeNight);
        else setTheme(R.style.VideoPickerThemeDay);
    }

    /**
     * Suppresses the exit animation, to match the zero enter transition in initViews.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDenied(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new ConfirmDialog(this)
                    .setTitleText("权限设置")
                    .setMessage("读取视频需要到权限设置中开启读取视频权限，是否去开启？")
                    .setConfirmListener(this::onCancelClick)
                    .applyTheme(nightMode, theme)
                    .setCancelListener(this::onDenyClick)
                    .setConfirmText("去开启")
                    .setDismissible(false)
                    .show();
        } else {
            new ConfirmDialog(this)
                    .setTitleText("权限设置")
                    .setMessage("读取视频需要到权限设置中开启手机读写权限，是否去开启？")
                    .setConfirmListener(this::onSettingsCancelClick)
                    .applyTheme(nightMode, theme)
                    .setCancelListener(this::onSettingsDenyClick)
                    .setConfirmText("去开启")
                    .setDismissible(false)
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // Once the fragment exists, back animates it away; slideOut finishes the activity when the
        // slide ends.
        if (fragment == null) {
            super.onBackPressed();
        } else {
            fragment.slideOut();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener held by the static field; the next launch needs start or
        // startWithOptions again.
        pickerConfig = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dismissNotifyDialog();
        // Routes to onGranted or onDenied for request code 4.
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets VideoCutActivity.sActive to false each time the picker returns to the foreground.
        VideoCutActivity.sActive = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Posts an Event built with code 404 on the default EventBus whenever state is saved.
        EventBus.getDefault().post(new Event(404));
    }

    @Override
    protected void initListeners() {
        if (pickerConfig == null) {
            return;
        }
        requestStoragePermission();
    }

    private void onDenyClick(View view) {
        finish();
    }

    private void onSettingsDenyClick(View view) {
        finish();
    }

    @Override
    protected RootProvider getViewBinding() {
        // Keeps the binding so initViews can adjust its container.
        return binding = SimpleFrameBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onGranted(int requestCode) {
        showVideoFragment();
    }
}
