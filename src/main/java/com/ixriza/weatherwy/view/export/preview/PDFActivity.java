/*
 * Shows the PDF passed in the launching intent, shows a page counter that hides itself after a
 * short delay, and lets the user close the screen or save a copy of the file. start puts the PDF
 * entity under the "pdf" extra, and initViews reads it back, loads the file into the viewer and
 * creates the PdfImageSaver. Saving passes a VIP check, then a confirm dialog, then (below API 29)
 * a storage-permission request whose result returns through onGranted or onDenied. The saver
 * reports back on the main thread through onName with the saved location or onIndex with a failure
 * message resource. The activity is also the Runnable that hides the counter.
 */
package com.ixriza.weatherwy.view.export.preview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.FontTextView;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaFileUtils;
import app.util.RepeatClickGuard;
import app.util.ToastUtils;

import app.callback3.ItemCallback;
import app.callback3.ResultCallback;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

/**
 * PDF预览界面。
 * 使用{@link PDFView}加载PDF文件。
 */
public class PDFActivity extends BaseActivity implements ResultCallback, View.OnClickListener, Runnable, PermissionCallback {

    @BindView(R.id.pdfView) PDFView mPDFView;
    @BindView(R.id.text_count) FontTextView mTextCount;
    @BindView(R.id.theme_view) ThemeView mThemeView;
    /**
     * Holds the save and close buttons, which applyTheme styles with the theme's images.
     */
    @BindViews({R.id.save, R.id.close}) ImageView[] mImageCircleButtons;

    /**
     * Set only in initViews when the file exists, otherwise the activity finishes; the save paths
     * below dereference it without a null check.
     */
    private PdfImageSaver imageSaver;

    /**
     * 跳转至本Activity。
     *
     * @param activity 发起跳转的Activity
     * @param pdf PDF实体
     */
    public static void start(Activity activity, PDF pdf) {
        // Rapid repeated launches and a null entity both return without starting anything.
        if (RepeatClickGuard.isRepeatedCall() || pdf == null) {
            // 重复调用或PDF实体为空
            return;
        }
        Intent intent = new Intent(activity, PDFActivity.class);
        // The key must match the one read back with getSerializableExtra in initViews.
        intent.putExtra("pdf", pdf);
        activity.startActivity(intent);
    }

    @Override protected int getLayoutId() { return R.layout.activity_preview; }

    @Override protected void initViews() {
        PDF pdf = (PDF) getIntent().getSerializableExtra("pdf");
        // A missing extra and a path with no file on disk both take the else branch, which toasts
        // and closes the screen.
        if (pdf != null && MediaFileUtils.fileExists(pdf.getFilePath())) {
            mPDFView.fromFile(new File(pdf.getFilePath()))
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .spacing(DensityUtils.dpToPx(this, 6.0F))
                    .onPageChange((page, pageCount) -> showPageCount(page, pageCount))
                    .load();
            // The saver's constructor calls setPresenter on this activity, which ignores it, and
            // reads the current user once.
            imageSaver = new PdfImageSaver(this, pdf);
        } else {
            ToastUtils.showShort(this, "文件不存在");
            finish();
        }
    }

    private void requestStoragePermission() {
        // On API 29 and above the save starts at once, with no runtime permission.
        if (Build.VERSION.SDK_INT >= 29) {
            // Android 10+ 不请求存储权限，直接保存
            imageSaver.saveToGallery();
        } else {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // Both permissions are requested, but only write permission decides whether to skip
            // the request.
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                imageSaver.saveToGallery();
            } else {
                // 显示权限说明
                showNotifyDialog("存储权限说明",
                        "用于在一刻内添加、制止、上传、修改头像、下载图片和视频等场景中读取和写入相册和文件内容。");
                // Request code 19 is not checked in onGranted or onDenied, so any granted result
                // starts the save.
                PermissionUtils.requestPermissionsWithCode(this, 19, permissions);
            }
        }
    }

    @Override protected void applyThemeStyle() {
        nightMode = false;
        super.applyThemeStyle();
    }

    @Override protected void applyTheme() {
        super.applyTheme();
        // With no theme, or in night mode, the theme view is hidden and the buttons and viewer
        // keep their default look.
        if (theme == null || nightMode) {
            // 无主题或夜间模式时隐藏主题视图
            mThemeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null) {
            return;
        }

        applyImageTheme(mImageCircleButtons);
        // The content background color string is parsed through parseColorSafe before it is
        // applied.
        mPDFView.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
    }

    @Override protected void initListeners() {}

    @Override public void setPresenter(ItemCallback callback) {}

    @Override public void onName(String path) {
        // The save finishes on another thread, so the activity may already be destroyed when this
        // arrives.
        if (isDestroyed()) {
            return;
        }
        new ConfirmDialog(this)
                .setTitleResId(R.string.dialog_export_finish_title)
                .setMessageResId(Build.VERSION.SDK_INT >= 29
                        ? R.string.dialog_export_message_api29
                        : R.string.dialog_export_finish_message)
                .setConfirmListener(view -> onOpenExternalClick(path, view))
                .applyTheme(nightMode, theme)
                .setConfirmTextResId(R.string.answer_open)
                .show();
    }

    private void onOpenExternalClick(String filePath, View view) {
        openWithExternalApp(filePath);
    }

    /**
     * index is a string resource id, as sent by PdfImageSaver on failure, and is shown as a toast.
     */
    @Override public void onIndex(int index) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, index);
    }

    private void showPageCount(int page, int pageCount) {
        if (isDestroyed()) {
            return;
        }
        mTextCount.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the 1.6-second timer on every page change, so
        // the counter stays visible while the user keeps paging; page 0 of 12 shows "1/12".
        mTextCount.removeCallbacks(this);
        mTextCount.setText(String.format("%s/%s", (page + 1), pageCount));
        // 1.6秒后隐藏页码
        mTextCount.postDelayed(this, 1600L);
    }

    /**
     * 使用系统默认PDF应用打开生成的PDF文件
     * 
     * @param filePath PDF文件路径
     */
    private void openWithExternalApp(String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri;
            // On API 29 and above the path from onName is parsed directly as a URI string instead
            // of being wrapped in a file.
            if (Build.VERSION.SDK_INT >= 29) {
                // Android 10及以上版本，路径即为URI字符串
                uri = Uri.parse(filePath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Android 10 以下版本，获取文件的Uri
                uri = FileProvider.getUriForFile(this, "com.ixriza.weatherwy.provider", new File(filePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予临时读取权限
            }
            // 设置文件的MIME类型，这里是PDF类型
            intent.setDataAndType(uri, "application/pdf");
            // 启动能处理该类型的应用
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(this, "没有找到相关APP");
        }
    }

    @OnClick({R.id.close, R.id.save})
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.save:
                // Non-VIP users get a dialog whose confirm opens the VIP screen, and nothing is
                // saved.
                if (!imageSaver.isVipUser()) {
                    // 不是VIP用户
                    new ConfirmDialog(this)
                            .setTitleResId(R.string.dialog_turn_on_vip_title)
                            .setMessageResId(R.string.dialog_turn_on_vip_for_remove_watermark)
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::onVipClick)
                            .setConfirmTextResId(R.string.answer_upgrade_now)
                            .show();
                    return;
                }
                // VIP users confirm first; the confirm handler then goes through permission
                // handling before saving.
                new ConfirmDialog(this)
                        .setTitleResId(R.string.settings_export_image)
                        .setMessageResId(Build.VERSION.SDK_INT >= 29
                                ? R.string.dialog_export_message_api29
                                : R.string.dialog_export_message)
                        .setConfirmListener(this::onSaveClick)
                        .applyTheme(nightMode, theme)
                        .setConfirmTextResId(R.string.answer_save)
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Reached through PermissionUtils.dispatchResult from onRequestPermissionsResult.
     */
    @Override public void onGranted(int requestCode) {
        imageSaver.saveToGallery();
    }

    @Override public void onDenied(int requestCode) {
        // On denial, the dialog's confirm opens the app settings so the permission can be granted
        // there.
        new ConfirmDialog(this)
                .setTitleResId(R.string.weather_source_authorization)
                .setMessageResId(R.string.permission_available)
                .setConfirmListener(this::onBackClick)
                .applyTheme(nightMode, theme)
                .setConfirmTextResId(R.string.answer_revise)
                .show();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (mTextCount == null) {
            return;
        }
        // Drops any pending hide so run is not queued on a destroyed activity.
        mTextCount.removeCallbacks(this);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the permission explanation shown in requestStoragePermission before the result is
        // dispatched.
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The delayed task posted by showPageCount; the isDestroyed check covers a post that was not
     * removed in time.
     */
    @Override public void run() {
        if (isDestroyed()) {
            return;
        }
        mTextCount.setVisibility(View.GONE);
    }

    private void onSaveClick(View view) {
        requestStoragePermission();
    }

    private void onVipClick(View view) {
        VIPActivity.start(this);
    }

    private void onBackClick(View view) {
        openAppSettings();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        setWindowBackground();
    }
}
