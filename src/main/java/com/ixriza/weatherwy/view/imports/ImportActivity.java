/*
 * Screen for bringing diaries in from a picked backup document or folder, or from an Own account,
 * showing them in a timeline list, and importing them all at once or one at a time into a chosen
 * category. A picked document is copied on a background thread into a cache folder (Diaries.txt
 * plus a flat Photos folder). That copy is then passed to ImportPresenter, and the show* methods
 * render the outcome into the adapter. The adapter's list is shared state: long-press deletes and
 * single imports remove items from it, and finish() hands whatever remains to the presenter.
 * EventBus is registered in initViews and unregistered in onDestroy, and its events reload the
 * list or show progress text.
 */
package com.ixriza.weatherwy.view.imports;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.SelectDialog;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.view.imports.own.OwnLoginActivity;
import com.ixriza.weatherwy.view.imports.own.OwnLoginHelper;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.category.select.CategorySelectDialog;
import com.ixriza.weatherwy.view.main.diary.timeline.DiaryTimelineAdapter;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.FontTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.ToastUtils;
import app.util.MediaFileUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import androidx.documentfile.provider.DocumentFile;

import listener.ImportPermissionListener;

@SuppressLint("NonConstantResourceId")
public class ImportActivity extends BaseActivity
        implements PermissionCallback, View.OnClickListener, ImportPermissionListener {

    public static boolean isImportAllowed = false;

    public static boolean isImageExtractAllowed = false;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.theme_view)
    ThemeView mThemeView;

    @BindViews(R.id.im_import_close)
    ImageView[] mImageCircleButtons;

    @BindView(R.id.tv_import)
    FontTextView mTextImport;

    @BindView(R.id.tv_select)
    FontTextView mTextSelect;

    @BindView(R.id.tv_login)
    FontTextView mTextLogin;

    private DiaryTimelineAdapter diaryAdapter;

    private CategorySelectDialog importAllCategoryDialog;

    private CategorySelectDialog selectedCategoryDialog;

    private ImportPresenter importPresenter;

    /**
     * Holds the single diary chosen from the long-press menu; it is cleared and refilled before
     * each single import so only that diary is submitted.
     */
    private final List<Diary> selectedDiaries = new ArrayList<>();

    /**
     * Adapter position of the diary awaiting a single import, or -1 when none; handleBack uses a
     * non-negative value to cancel instead of closing the screen.
     */
    private int pendingDiaryPosition = -1;

    /**
     * Starts the screen from any Context without extras.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ImportActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_import;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; without it the two onEventMainThread
        // subscribers never receive events.
        EventBus.getDefault().register(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        diaryAdapter = new DiaryTimelineAdapter(this, getRequestManager());
        mRecyclerView.setAdapter(diaryAdapter);
        diaryAdapter.setOnItemClickListener(ImportActivity::ignoreItemClick);
        importPresenter = new ImportPresenter(this);
        // The list is filled later through showDiaries, not by this call's return value.
        importPresenter.reloadDiaries();
        // This replaces the listener set a few lines above, so a tap opens the preview for that
        // diary.
        diaryAdapter.setOnItemClickListener(this::onDiaryItemClick);
        diaryAdapter.setOnItemLongClickListener(this::showDiaryActions);
    }

    private static void ignoreItemClick(View v, int position, long id) {
    }

    private void onDiaryItemClick(View v, int position, long id) {
        Diary diary = diaryAdapter.getItem(position);
        PreviewActivity.start(this, diary);
    }

    /**
     * Long-press shows a three-item menu; the index passed to handleDiaryAction follows the array
     * order, so reordering the items changes which action runs.
     */
    private void showDiaryActions(View v, int position, long id) {
        Diary diary = diaryAdapter.getItem(position);
        // Guards against a position the adapter no longer has an item for.
        if (diary == null) return;

        SelectDialog dialog = new SelectDialog(this);
        dialog.setItems(new String[]{"导入此日记", "删除此日记", "提取日记图片"});
        dialog.setOnItemSelectedListener(which -> handleDiaryAction(diary, position, which));
        dialog.show();
    }

    /**
     * Index 0 imports this diary, 1 deletes it from the list, and any other index exports its
     * images.
     */
    private void handleDiaryAction(Diary diary, int position, int which) {
        if (which == 0) {
            // When the presenter's hasImages() is false, the membership dialog is shown instead
            // and nothing is queued.
            if (!importPresenter.hasImages()) {
                new ConfirmDialog(this).setTitleText("开通会员")
                        .setMessage("导入日记需要花费时间定制算法开发，仅对会员开放，感谢您的理解与支持。")
                        .setConfirmText("去开通")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(this::openVipFromDiaryDialog)
                        .show();
                return;
            }
            selectedDiaries.clear();
            selectedDiaries.add(diary);
            // Remembered so importSelectedWithCategory can drop this row after submitting, and so
            // back can cancel while loading.
            pendingDiaryPosition = position;
            // The dialog's listener, built in initListeners, calls importSelectedWithCategory with
            // the picked category or null.
            selectedCategoryDialog.show();
        } else if (which == 1) {
            // Deletion only removes the row from the adapter, so the diary is left out of the list
            // that finish() imports.
            new ConfirmDialog(this).setTitleText("删除这篇日记")
                    .setMessage("从导入列表删除")
                    .setConfirmListener(v -> deleteDiary(position, v))
                    .setConfirmText("删除")
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                    .show();
        } else {
            showLoadingMessage("正在导出图片...");
            importPresenter.exportDiaryImages(diary);
        }
    }

    /**
     * Runs on the UI thread after extractBackup; the presenter is created if initViews has not
     * made one yet.
     */
    private void startImportFromFile(File file) {
        dismissLoadingDialog();
        if (importPresenter == null) {
            importPresenter = new ImportPresenter(this);
        }
        importPresenter.loadDiaries(file.getAbsolutePath());
    }

    @Override
    public void showProgress(int imageCount, int videoCount) {
        // Each view callback below returns early once the activity is destroyed, because results
        // may arrive after the screen has closed.
        if (isDestroyed()) return;
        ToastUtils.showShort(this, "图片：" + imageCount + "\n视频：" + videoCount);
    }

    @Override
    public void showError(String error) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, error);
    }

    @Override
    public void showDiaries(List<Diary> diaries) {
        if (isDestroyed() || diaries == null) return;
        dismissLoadingDialog();
        // The import button label shows the list size, e.g. 5 diaries gives "导入(5)".
        diaryAdapter.setData(diaries);
        mTextImport.setText(String.format("导入(%s)", diaries.size()));
    }

    @Override
    public void showImportFailed() {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, "导入失败");
    }

    /**
     * Leaving the screen by any route that calls finish() passes the adapter's remaining diaries
     * to importDiaries first; both the presenter and the adapter must exist.
     */
    @Override
    public void finish() {
        if (importPresenter != null && null != diaryAdapter) {
            importPresenter.importDiaries(diaryAdapter.getDataList());
        }
        super.finish();
    }

    @Override
    public void onGranted(int requestCode) {
    }

    /**
     * Storage permission was refused; the confirm button sends the user to the app settings page
     * rather than asking again.
     */
    @Override
    public void onDenied(int requestCode) {
        new ConfirmDialog(this).setTitleResId(R.string.tips)
                .setMessage("导入日记需要读写权限")
                .setConfirmListener(v -> requestStoragePermission(v))
                .setConfirmTextResId(R.string.go_open)
                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                .show();
    }

    private void requestStoragePermission(View v) {
        openAppSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker launched with request code 13 is handled, and only when it returned
        // RESULT_OK with data.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode != 13) return;
        Uri uri = data.getData();
        if (uri == null) return;

        // Keeps read and write access to the picked document or tree, which the background copy
        // needs.
        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        showLoading("正在导入日记，请稍候...", false);
        // Copying can be slow, so it runs off the UI thread; extractBackup posts its outcome back
        // with runOnUiThread.
        new Thread(() -> extractBackup(uri)).start();
    }

    private void openFilePicker() {
        // On API 33 and later a whole folder is picked with no storage permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 13);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(this, "找不到文件选择器");
            }
            return;
        }
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // Below API 33 a single text/plain document is picked, but only once
        // WRITE_EXTERNAL_STORAGE is held; otherwise both storage permissions are requested with
        // code 3 and the answer comes back through onRequestPermissionsResult.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setType("text/plain");
                startActivityForResult(intent, 13);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(this, "找不到文件选择器");
            }
        } else {
            PermissionUtils.requestPermissionsWithCode(this, 3, permissions);
        }
    }

    @Override
    @OnClick({R.id.im_import_close, R.id.tv_import, R.id.tv_select, R.id.tv_login})
    public void onClick(View v) {
        if (v.getId() == R.id.im_import_close) {
            finish();
        } else if (v.getId() == R.id.tv_import) {
            // Nothing happens on an empty list.
            if (diaryAdapter.getItemCount() == 0) return;
            // If the presenter's hasVideos() is false the login screen opens; if hasImages() is
            // false the membership dialog opens; only when both pass is the category dialog shown.
            if (!importPresenter.hasVideos()) {
                LoginActivity.start(this);
                return;
            }
            if (!importPresenter.hasImages()) {
                new ConfirmDialog(this).setTitleText("开通会员")
                        .setMessage("导入日记需要花费时间定制算法开发，仅对会员开放，感谢您的理解与支持。")
                        .setConfirmText("去开通")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(this::openVipFromImportDialog)
                        .show();
                return;
            }
            importAllCategoryDialog.show();
        } else if (v.getId() == R.id.tv_login) {
            // With an Own login, diaries are loaded by passing an empty path to loadDiaries;
            // otherwise the Own login screen opens.
            if (OwnLoginHelper.isLoggedIn()) {
                showLoadingMessage("正在获取Own日记和媒体文件，需要一定的下载时间...");
                importPresenter.loadDiaries("");
            } else {
                OwnLoginActivity.start(this);
            }
        } else {
            // Reached for tv_select, the only remaining bound id.
            openFilePicker();
        }
    }

    private void openVipFromImportDialog(View v) {
        VIPActivity.start(this);
    }

    private void openVipFromDiaryDialog(View v) {
        VIPActivity.start(this);
    }

    /**
     * A null category comes from the dialog's manage button. Resetting the pending position means
     * a later back press closes the screen instead of only dismissing the loading dialog.
     */
    private void importAllWithCategory(Category category) {
        showLoading("正在导入日记...", false);
        importPresenter.submitDiaries(diaryAdapter.getDataList(), category);
        pendingDiaryPosition = -1;
    }

    /**
     * Removes the row at the remembered position after submitting, so finish() does not import
     * this diary a second time. pendingDiaryPosition stays set, so a back press then only
     * dismisses the loading dialog.
     */
    private void importSelectedWithCategory(Category category) {
        showLoading("正在导入日记...", false);
        importPresenter.submitDiaries(selectedDiaries, category);
        diaryAdapter.removeItem(pendingDiaryPosition);
    }

    private void extractBackup(Uri uri) {
        try {
            // The cache folder is deleted and recreated on every import, so files from an earlier
            // backup do not mix with this one.
            File dir = new File(getCacheDir() + "/baixiang/");
            File mediaDirectory = new File(getCacheDir() + "/baixiang/Photos/");
            MediaFileUtils.deleteDirectory(dir.getAbsolutePath());
            dir.mkdirs();
            mediaDirectory.mkdirs();
            // 把所有日记提取到缓存目录
            DocumentFile documentFile = DocumentsContract.isTreeUri(uri) ? DocumentFile.fromTreeUri(this, uri) : DocumentFile.fromSingleUri(this, uri);
            copyRecursively(documentFile, dir);
            // 加载日记
            File file = new File(dir, "Diaries.txt");
            runOnUiThread(() -> startImportFromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> showError("导入失败"));
        }
    }

    /**
     * Reads the provider's display name; if the query gives no row or no name column, it returns
     * "unknown_" followed by the current millisecond time, which is never "Diaries.txt".
     */
    private String queryDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        }
        return "unknown_" + System.currentTimeMillis();
    }

    /**
     * Walks the picked tree depth first. Every non-Diaries file lands directly in Photos by
     * display name, whatever its depth, so nested folders are flattened. For example,
     * Photos/2020/a.jpg becomes baixiang/Photos/a.jpg. destFile is only passed down as a parent
     * and is never written.
     */
    private void copyRecursively(DocumentFile source, File destDir) {
        if (source == null || !source.exists()) return;

        // 获取当前文件名
        String fileName = queryDisplayName(this, source.getUri());
        File destFile = new File(destDir, fileName);

        if (source.isDirectory()) {
            // A directory with no children simply copies nothing.
            DocumentFile[] files = source.listFiles();
            for (DocumentFile file : files) {
                copyRecursively(file, destFile);
            }
        } else {
            if (fileName.equalsIgnoreCase("Diaries.txt")) {
                File diaries = new File(getCacheDir() + "/baixiang/Diaries.txt");
                MediaFileUtils.copyUriToFile(this, source.getUri(), diaries);
            } else {
                // 其他文件：保存到 Photos 目录
                File image = new File(getCacheDir() + "/baixiang/Photos/" + fileName);
                // Skips any file whose display name resolves outside Photos. For example,
                // "../a.jpg" becomes baixiang/a.jpg and is not copied.
                if (!isInsideDirectory(new File(getCacheDir() + "/baixiang/Photos/"), image)) return;
                MediaFileUtils.copyUriToFile(this, source.getUri(), image);
            }
        }
    }

    /**
     * Compares canonical paths with a trailing separator, so "../" segments are resolved first and
     * a sibling such as "Photos2" does not count as inside "Photos". An IOException counts as
     * outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Without a theme, or in night mode, the theme view is hidden and no themed icons or bold
        // fonts are applied.
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }

        // A theme without a content model keeps the base styling only.
        if (theme.getContentModel() == null) return;

        applyImageTheme(mImageCircleButtons);
        applyFontBold(mTextImport, mTextSelect, mTextLogin);
    }

    /**
     * Both category dialogs are created here, so initListeners must run before any click can call
     * show() on them.
     */
    @Override
    protected void initListeners() {
        importAllCategoryDialog = new CategorySelectDialog(this);
        importAllCategoryDialog.applyTheme(nightMode, theme);
        importAllCategoryDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onAddClicked() {
            }

            @Override
            public void onCategoryPicked(Category category) {
                importAllWithCategory(category);
            }

            // The manage button imports everything with a null category instead of opening
            // category management.
            @Override
            public void onManageClicked() {
                importAllWithCategory(null);
            }
        });
        selectedCategoryDialog = new CategorySelectDialog(this);
        selectedCategoryDialog.applyTheme(nightMode, theme);
        selectedCategoryDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                // hasImages() is checked again here, so a status change after the menu was shown
                // still blocks the single import.
                if (!importPresenter.hasImages()) return;
                importSelectedWithCategory(category);
            }

            @Override
            public void onManageClicked() {
                if (!importPresenter.hasImages()) return;
                importSelectedWithCategory(null);
            }

            @Override
            public void onAddClicked() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Progress text posted from elsewhere is shown through postOnMain, so it is applied on the
     * main thread whatever thread posted it.
     */
    @Subscribe
    public void onEventMainThread(String message) {
        if (importPresenter != null && !isDestroyed()) {
            DensityUtils.postOnMain(() -> showProgressMessage(message));
        }
    }

    private void showProgressMessage(String message) {
        showLoading(message, false);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (importPresenter != null && !isDestroyed()) {
            // Event 101 refreshes the user before reloading the list, while event 100 only reloads
            // it; other codes are ignored.
            if (event.getEvent() == 101) {
                importPresenter.refreshUser();
                importPresenter.reloadDiaries();
            } else if (event.getEvent() == 100) {
                importPresenter.reloadDiaries();
            }
        }
    }

    @Override
    public void handleBack() {
        if (isDestroyed()) return;
        // While a single import is pending, back cancels that state and hides the loading dialog;
        // a second press finishes.
        if (pendingDiaryPosition >= 0) {
            pendingDiaryPosition = -1;
            dismissLoadingDialog();
            return;
        }
        finish();
    }

    private void deleteDiary(int position, View v) {
        diaryAdapter.removeItem(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onResume() {
        super.onResume();
        // The label is changed only when logged in; nothing changes it back after a logout.
        if (OwnLoginHelper.isLoggedIn()) {
            mTextLogin.setText("获取Own日记");
        }
    }
}
