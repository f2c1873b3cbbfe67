/*
 * Entry screen for picking a video. Its static start methods build a PickerOptions (frame and cut
 * directories under the app's files directory, selection limit 1), keep it in the static
 * pendingConfig and start the activity. checkConfig asks for read-storage permission and, once it
 * is granted, shows a VideoPickerFragment carrying that config. A denial shows a dialog that
 * either opens the app settings or just closes the screen. onDestroy drops the config, and
 * onResume clears VideoCutActivity's launch guard.
 */
package com.ixriza.weatherwy.widget.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.u3007Ooo;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.util.FileUtils;
import com.ixriza.weatherwy.view.theme.ThemeView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class VideoPickerActivity extends BaseActivity {
    /**
     * Static because the options hold a callback that cannot travel in the Intent; it is set
     * before startActivity and cleared in onDestroy.
     */
    private static PickerOptions pendingConfig;

    @BindView(R.id.theme_view)
    ThemeView mThemeView;

    private void openSettingsAndFinish(View v) {
        openAppSettings();
        finish();
    }

    /**
     * When the permission is not granted, a request is made with code 4 and the fragment is shown
     * later from onRequestPermissionsResult; otherwise it is shown at once.
     */
    @SuppressLint("InlinedApi")
    private void checkStoragePermission() {
        if (u3007Ooo.O8〇oO8〇88(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 4);
        } else {
            showPickerFragment();
        }
    }

    private void dismissAndFinish(View v) {
        finish();
    }

    /**
     * A null callback starts nothing. Maximum duration and compression keep the builder's defaults
     * here.
     */
    public static void startPicker(Context context, PickerOptions.ConfigCallback callback) {
        if (callback == null) {
            return;
        }
        PickerOptions.ConfigBuilder configBuilder = new PickerOptions.ConfigBuilder();
        configBuilder.setCallback(callback);
        configBuilder.setFrameDir(context.getFilesDir() + "/image_decode_frame/");
        configBuilder.setCutDir(context.getFilesDir() + "/video_cut/");
        configBuilder.setSelectionLimit(1);
        pendingConfig = configBuilder.build();
        Intent intent = new Intent(context, VideoPickerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as startPicker, but dur becomes the maximum cut duration and compressEnabled is passed
     * to the options.
     */
    public static void startPickerWithOptions(Context context, PickerOptions.ConfigCallback callback, boolean compressEnabled, int dur) {
        if (callback == null) {
            return;
        }
        PickerOptions.ConfigBuilder configBuilder = new PickerOptions.ConfigBuilder();
        configBuilder.setCallback(callback);
        configBuilder.setFrameDir(context.getFilesDir() + "/image_decode_frame/");
        configBuilder.setCutDir(context.getFilesDir() + "/video_cut/");
        configBuilder.setMaxDuration(dur);
        configBuilder.setCompressEnabled(compressEnabled);
        configBuilder.setSelectionLimit(1);
        pendingConfig = configBuilder.build();
        Intent intent = new Intent(context, VideoPickerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Places a new VideoPickerFragment built from pendingConfig into layout_container and commits
     * the transaction.
     */
    private void showPickerFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.〇Ooo(R.id.layout_container, VideoPickerFragment.newInstance(pendingConfig));
        transaction.〇〇();
    }

    @Override
    protected void checkConfig() {
        // Without pending options the permission check is skipped, and initViews then finishes the
        // activity.
        if (pendingConfig == null) {
            return;
        }
        checkStoragePermission();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_picker;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pendingConfig = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4) {
            // An empty result array counts as a denial, just like a refused permission.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitle("权限设置");
                dialog.setMessage("读取视频需要到设置中开启手机读写权限，是否去开启？");
                // Both dialog buttons end the activity; the positive one first opens the app
                // settings.
                dialog.setPositiveListener(this::openSettingsAndFinish);
                dialog.applyTheme(themeDisabled, currentTheme);
                dialog.setNegativeListener(this::dismissAndFinish);
                dialog.setPositiveText("去开启");
                dialog.show();
            } else {
                showPickerFragment();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the cut screen's launch guard whenever the picker is in the foreground again, so
        // a later pick can open the cut screen.
        VideoCutActivity.launching = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        EventBus.getDefault().post(new Event(404));
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (currentTheme == null || themeDisabled) {
            mThemeView.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes when no options were prepared; otherwise it makes sure the cut output directory
     * exists before any video is cut.
     */
    @Override
    protected void initViews() {
        if (pendingConfig == null) {
            finish();
            return;
        }
        FileUtils.ensureDirectory(pendingConfig.getCutDir());
        if (!TextUtils.isEmpty(pendingConfig.getCutDir())) {
            File file = new File(pendingConfig.getCutDir());
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
}
