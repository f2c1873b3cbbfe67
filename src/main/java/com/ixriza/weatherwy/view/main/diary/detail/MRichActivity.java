/*
 * Shows a list of diaries as turnable pages and lets the user open media, edit the current diary,
 * and share it as an image or PDF. initListeners reads the launch extras into a DiaryListPresenter
 * and asks it to load. The presenter answers through showDiaries, which fills the PageAdapter that
 * TurnWidget draws. Each page turn pushes the new index and diary back into the presenter and
 * recolours the system bars. Sharing runs a permission check, then the ShareDialog, then binds the
 * current diary into one of two share views, whose listeners either hand a bitmap to the chosen
 * ShareChannel or start a PDF export.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import contract.DiaryListContract;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.MediaCache;
import app.util.ToastUtils;

import butterknife.BindView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.selector.ImageActivity;
import com.ixriza.weatherwy.view.share.DiaryPdfExporter;
import com.ixriza.weatherwy.view.share.ShareChannel;
import com.ixriza.weatherwy.view.share.ShareDialog;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.ixriza.weatherwy.widget.page.PageAdapter;
import com.ixriza.weatherwy.widget.turn.TurnWidget;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import background.BackgroundUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

@SuppressLint("NonConstantResourceId")
@Deprecated
public class MRichActivity extends BaseActivity implements DiaryListContract.View, View.OnClickListener, PermissionCallback {

    @BindView(R.id.diaryOriginDetailShareView)
    DiaryOriginDetailShareView mOriginShareView;
    @BindView(R.id.pageWidget)
    TurnWidget mPageWidget;
    @BindView(R.id.diaryDetailShareView)
    DiaryDetailShareView mShareView;
    /**
     * Holds the loaded diaries; filled only by showDiaries, and read on page turns to pick the
     * diary the presenter should hold.
     */
    private PageAdapter<Diary> diaryAdapter;
    protected ShareDialog shareDialog;
    /**
     * Channel picked in the share dialog; the share views' listeners read it later, so it has to
     * be set before a share view is bound.
     */
    private ShareChannel shareTask;
    /**
     * Created in initListeners; the page-turn and event callbacks check it for null because they
     * may fire without it.
     */
    private DiaryListPresenter presenter;

    /**
     * Returns 0 before the page widget is bound. Otherwise it passes the widget's current page and
     * the full item list to the presenter, and each page view receives the result when bound.
     */
    private int getCurrentDiaryIndex() {
        if (mPageWidget == null) return 0;
        int currentPosition = mPageWidget.getCurrentPosition();
        return presenter.countMediaAround(currentPosition, diaryAdapter.getItems());
    }

    /**
     * Runs the channel's share work on an IO thread and dismisses the loading dialog on the main
     * thread after the emitted value or an error. The spinner shown here is therefore cleared
     * whether runShare succeeds or throws.
     */
    private void exportAndShare(final ShareChannel channel) {
        showLoading("正在加载中...", false);
        Observable.<String>create(emitter -> runShare(channel, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(String path) {
                        MRichActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MRichActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        MRichActivity.this.dismissLoadingDialog();
                    }
                });
    }

    /**
     * Emits an empty string once share() returns; if share() throws, Observable.create routes the
     * exception to onError instead.
     */
    private static void runShare(ShareChannel channel, ObservableEmitter<String> emitter) {
        channel.share();
        emitter.onNext("");
    }

    /**
     * Listener for the share dialog. The PDF channel needs an active user: with one, the diary is
     * bound to the original share view with its media count, and that view's listener later runs
     * the export; without one, a login prompt is shown. Other channels render an image, using the
     * original share view when fromRich is true and the plain share view otherwise.
     */
    private void onShareTaskSelected(ShareChannel currentTask, boolean fromRich) {
        shareTask = currentTask;
        // Set before either branch; the not-logged-in branch, onResume and onDestroy clear it
        // again.
        BaseActivity.debugMode = true;
        if (currentTask instanceof DiaryPdfExporter) {
            if (presenter.isUserActive()) {
                showLoading("正在生成PDF...", false);
                mOriginShareView.bindDiary(presenter.getDiary(),
                        false, presenter.getDiary().getMediaCount());
            } else {
                BaseActivity.debugMode = false;
                new ConfirmDialog(this).setTitleText("未登录").setMessage("登录即可使用导出精美PDF功能" +
                                "，还可备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                        .setConfirmListener(this::onLoginClick)
                        .setConfirmText("去登录")
                        .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance()
                                .isDetailThemeEnabled())
                        .show();
            }
        } else {
            showLoading("正在生成图片...", false);
            if (fromRich) {
                mOriginShareView.bindDiary(presenter.getDiary(), true, presenter.getDiary().getMediaCount());
            } else {
                mShareView.setDiary(presenter.getDiary(), true, presenter.getDiary().getMediaCount());
            }
        }
    }

    /**
     * Builds a view intent for the exported file. On Android 10 and later the path string is
     * parsed directly as a Uri; earlier versions wrap the File through the app's FileProvider
     * authority. Any failure, including no app able to handle PDFs, is caught and reported with a
     * toast.
     */
    private void openPdfFile(String mPdfPath) {
        try {
            File file = new File(mPdfPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                uri = Uri.parse(mPdfPath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = FileProvider.getUriForFile(MRichActivity.this,
                        "com.ixriza.weatherwy.provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(this, "没有找到相关APP");
        }
    }

    /**
     * Creates the dialog once and reuses it, so the theme and channel listener are applied only on
     * the first call.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance()
                    .isDetailThemeEnabled());
            shareDialog.setChannelListener(this::onShareTaskSelected);
        }
        shareDialog.show();
    }

    /**
     * 查询权限,检查是否有指定权限
     */
    private void checkStoragePermission() {
        // Android 13 and later check only READ_MEDIA_IMAGES. Older versions request both storage
        // permissions but decide on WRITE_EXTERNAL_STORAGE alone. In both cases a rationale dialog
        // is shown before the request, and the answer comes back through
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String perm = android.Manifest.permission.READ_MEDIA_IMAGES;
            if (PermissionUtils.hasPermission(this, perm)) {
                showShareDialog();
            } else {
                showNotifyDialog("相册权限说明",
                        "用于在一刻内添加、制止、上传、修改头像、等场景中读取和写入相册和文件内容。");
                PermissionUtils.requestPermissionsWithCode(this, 19,
                        perm);
            }
        } else {
            String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (PermissionUtils.hasPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showShareDialog();
            } else {
                showNotifyDialog("存储权限说明",
                        "用于在一刻内添加、制止、上传、修改头像、下载图片和视频等场景中读取和写入相册和文件内容。");
                PermissionUtils.requestPermissionsWithCode(this,
                        19, permissions);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_m_rich;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        setImmersive(false);
        // Each page gets a DiaryDetailItemView built in code, and its click listeners are wired in
        // bindView.
        diaryAdapter = new PageAdapter<Diary>(MRichActivity.this) {
            @Override
            protected int getItemLayoutId(Diary data, int position) {
                return 0;
            }

            @Override
            protected View createView(Diary data, int position) {
                return new DiaryDetailItemView(MRichActivity.this);
            }

            @Override
            protected void bindView(android.view.ViewGroup host, View itemView, Diary data, int position) {
                // Listeners are reset on every bind, so each closure refers to the view being
                // bound at that time and its current image lists.
                DiaryDetailItemView diaryDetailItemView = (DiaryDetailItemView) itemView;
                diaryDetailItemView.bind(data, presenter.getSearchText(), getCurrentDiaryIndex());
                diaryDetailItemView.getSectionView().setOnImageClickListener((pos, info) -> onImageClick(diaryDetailItemView, pos, info));
                diaryDetailItemView.getSectionView().setOnVideoClickListener((pos, section)
                        -> onVideoClick(pos, section));
                diaryDetailItemView.getRecyclerViewImage().setOnImageSketchClickListener((pos, section)
                        -> onSketchImageClick(diaryDetailItemView, pos, section));
                diaryDetailItemView.getRecyclerViewImage().setOnVideoSketchClickListener((pos, section)
                        -> onVideoSketchClick(pos, section));
                diaryDetailItemView.setBackListener(this::onBackClick);
                diaryDetailItemView.setUpdateListener(this::onUpdateClick);
                diaryDetailItemView.setShareListener(this::onShareClick);
            }

            private void onBackClick(View v) {
                MRichActivity.this.finish();
            }

            private void onSketchImageClick(DiaryDetailItemView diaryDetailItemView, int pos, ImageSection section) {
                ImageActivity.launch(MRichActivity.this, diaryDetailItemView.getSketchImageInfos(), pos);
            }

            private void onImageClick(DiaryDetailItemView diaryDetailItemView, int pos, List<?> list) {
                ImageActivity.launch(MRichActivity.this, diaryDetailItemView.getImageInfos(), pos);
            }

            private void onUpdateClick(View v) {
                // A null diary is ignored, and a diary with id -1 is refused with a toast instead
                // of being opened in the editor.
                if (presenter.getDiary() == null) return;
                if (presenter.getDiary().getId() == -1) {
                    ToastUtils.showShort(MRichActivity.this, "本篇日记仅用来展示，登录或删除后不再显示");
                    return;
                }
                ClassicsEditActivity.startWithDiary(MRichActivity.this, presenter.getDiary());
            }

            private void onVideoClick(int i, VideoSection section) {
                // Inline videos and sketch-grid videos both open the player by the section's file
                // name.
                VideoPlayActivity.launchWithName(MRichActivity.this, section.getFileName());
            }

            private void onVideoSketchClick(int i, VideoSection section) {
                VideoPlayActivity.launchWithName(MRichActivity.this, section.getFileName());
            }

            private void onShareClick(View v) {
                // Sharing starts with the permission check; the share dialog opens only once
                // access is granted.
                checkStoragePermission();
            }
        };

        mPageWidget.setOnPageTurnListener(new TurnWidget.OnPageTurnListener() {
            @Override
            public void onPageTurned(int oldPosition, int newPosition) {
                // Turns arriving after teardown or before the presenter exists are ignored.
                if (mPageWidget == null || isDestroyed()) return;
                if (presenter == null) return;
                // Index and diary are stored first because the bar colours below, and later edit
                // and share actions, read presenter.getDiary().
                presenter.setPageIndex(newPosition);
                presenter.setDiary(diaryAdapter.getItem(newPosition));

                //页面切换时同步更新状态栏色彩
                boolean statusDarkMode = BackgroundUtils.resolveDarkMode(nightMode,
                        presenter.getDiary() == null ? 0 : presenter.getDiary().getBackgroundId());
                setStatusBarDarkMode(statusDarkMode);
                // A background colour is used when the detail theme is on or the diary has a
                // background id above 0. Otherwise the plain theme colour for day or night mode is
                // used.
                if (AppSettings.getInstance().isDetailThemeEnabled()
                        || presenter.getDiary() != null && presenter.getDiary().getBackgroundId() > 0) {
                    setNavigationBarColor(BackgroundUtils.resolveBackgroundColor(nightMode, theme,
                            presenter.getDiary() != null ? presenter.getDiary().getBackgroundId() : 0));
                } else {
                    setNavigationBarColor(nightMode ? ColorUtils.getColorValue(R.color.colorThemeNight)
                            : ColorUtils.getColorValue(R.color.colorTheme));
                }
            }

            public void onAutoTurn(boolean auto) {
                if (mPageWidget == null || isDestroyed()) return;
                if (auto) {
                    mPageWidget.startTurnAnimation(1000);
                } else {
                    mPageWidget.startTurnAnimation(1000);
                }
            }

            // atStart is true when the user tried to turn before the first page and false past the
            // last.
            public void onEdgeReached(boolean atStart) {
                if (mPageWidget == null || isDestroyed()) return;
                if (atStart) {
                    ToastUtils.showShort(MRichActivity.this, "已经是第一篇日记");
                } else {
                    ToastUtils.showShort(MRichActivity.this, "已经是最后一篇日记");
                }
            }

            @Override
            public void onPageTurning(boolean turning) {
            }
        });
        // The adapter has no items yet; pages appear once showDiaries supplies them.
        mPageWidget.setAdapter(diaryAdapter);

        // Listener for the plain share view. onPrepare exports the current diary as a PDF;
        // onBitmap passes a rendered image to the stored channel and starts exportAndShare. With a
        // null bitmap or no channel, only the loading dialog is closed.
        mShareView.setShareListener(new DiaryDetailShareView.ShareListener() {
            @Override
            public void onPrepare(View view) {
                // The cast relies on shareTask being the DiaryPdfExporter chosen in
                // onShareTaskSelected.
                DiaryPdfExporter pdfExporter = ((DiaryPdfExporter) shareTask);
                pdfExporter.setDiary(presenter.getDiary());
                pdfExporter.export(new DiaryPdfExporter.ExportCallback() {
                    @Override
                    public void onSuccess(String path) {
                        MRichActivity.this.dismissLoadingDialog();
                        // On success the user may open the file; the confirm button hands the path
                        // to openPdfFile.
                        new ConfirmDialog(MRichActivity.this).setTitleResId(R.string.dialog_export_success_title)
                                .setMessageResId(R.string.dialog_export_success_message)
                                .setConfirmListener(v -> openExportedPdf(path, v))
                                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance()
                                        .isDetailThemeEnabled())
                                .setConfirmTextResId(R.string.dialog_export_open)
                                .show();
                    }

                    @Override
                    public void onDiaryMissing() {
                        ToastUtils.showShort(MRichActivity.this, "导出失败");
                    }

                    private void openExportedPdf(String path, View v) {
                        openPdfFile(path);
                    }
                });
            }

            @Override
            public void onBitmap(Bitmap bitmap) {
                MRichActivity.this.dismissLoadingDialog();
                if (bitmap != null && shareTask != null) {
                    shareTask.applyBitmap(bitmap);
                    exportAndShare(shareTask);
                }
            }
        });

        // Same flow for the original share view, which onShareTaskSelected binds for both the PDF
        // channel and image sharing from the rich view.
        mOriginShareView.setShareListener(new DiaryOriginDetailShareView.ShareListener() {
            @Override
            public void onShareViewReady(View view) {
                DiaryPdfExporter pdfExporter = ((DiaryPdfExporter) shareTask);
                pdfExporter.setDiary(presenter.getDiary());
                pdfExporter.export(new DiaryPdfExporter.ExportCallback() {
                    @Override
                    public void onSuccess(String path) {
                        MRichActivity.this.dismissLoadingDialog();
                        new ConfirmDialog(MRichActivity.this).setTitleResId(R.string.dialog_export_success_title)
                                .setMessageResId(R.string.dialog_export_success_message)
                                .setConfirmListener(v -> openExportedPdf(path, v))
                                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance()
                                        .isDetailThemeEnabled())
                                .setConfirmTextResId(R.string.dialog_export_open)
                                .show();
                    }

                    @Override
                    public void onDiaryMissing() {
                        // The loading dialog is closed before the failure toast, so the spinner
                        // does not stay up.
                        MRichActivity.this.dismissLoadingDialog();
                        ToastUtils.showShort(MRichActivity.this, "导出失败");
                    }

                    private void openExportedPdf(String path, View v) {
                        openPdfFile(path);
                    }
                });
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                MRichActivity.this.dismissLoadingDialog();
                // The bitmap is applied to the channel before exportAndShare, which runs the
                // channel's share work off the main thread.
                if (bitmap != null && shareTask != null) {
                    shareTask.applyBitmap(bitmap);
                    exportAndShare(shareTask);
                }
            }
        });
    }

    //提示用户设定权限
    @Override
    public void onDenied(int like) {
        // Confirming calls onDeleteConfirmed, which opens the app settings so the permission can
        // be granted by hand.
        new ConfirmDialog(MRichActivity.this).setTitleResId(R.string.dialog_sync_select_camera_title)
                .setMessageResId(R.string.dialog_restart_title)
                .setConfirmListener(this::onDeleteConfirmed)
                .setConfirmTextResId(R.string.activity_main_select_sync_title)
                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance()
                        .isDetailThemeEnabled())
                .show();
    }

    private void onDeleteConfirmed(View v) {
        openAppSettings();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setWindowBackground();
    }

    @Override
    protected void onDestroy() {
        // Clears the share flag, stops event delivery registered in initViews, and removes the
        // compressed-media cache and the share channel's temp files.
        super.onDestroy();
        BaseActivity.debugMode = false;
        EventBus.getDefault().unregister(this);
        MediaCache.clearCompressCache();
        ShareChannel.deleteTempFiles();
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events after destruction or before the presenter exists are dropped. Each handled code
        // reloads the list; 101 refreshes the user first so the reload uses it. Any other code
        // does nothing.
        if (isDestroyed() || presenter == null) return;
        switch (event.getEvent()) {
            case 2:
                presenter.load();
                break;
            case 101:
                presenter.refreshUser();
                presenter.load();
                break;
            case 25:
                presenter.load();
                break;
            case 666:
                presenter.load();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The rationale dialog from checkStoragePermission is closed before PermissionUtils
        // dispatches the result to onGranted or onDenied.
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set by onShareTaskSelected each time the screen returns to the
        // foreground.
        debugMode = false;
    }

    @Override
    protected void initListeners() {
        // Every extra is optional: missing objects arrive as null, and currentPosition and
        // calendar default to 0. The presenter takes them all and loads at once.
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        Label label = (Label) getIntent().getSerializableExtra("label");
        Category category = (Category) getIntent().getSerializableExtra("category");
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);
        long calendar = getIntent().getLongExtra("calendar", 0);
        String searchText = getIntent().getStringExtra("keyword");
        presenter = new DiaryListPresenter(this, category, label, diary, calendar,
                searchText, currentPosition);
        presenter.load();
    }

    @Override
    public void showDiaries(List<Diary> diaries, int currentIndex) {
        // Ignored after destruction. An index of 0 populates the pages in place; any other index
        // is passed to setCurrentItem instead.
        if (isDestroyed()) return;
        diaryAdapter.setItems(diaries);
        if (currentIndex != 0) {
            mPageWidget.setCurrentItem(currentIndex);
        } else {
            mPageWidget.populateViews();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onGranted(int requestCode) {
        // Permission granted: continue to the share dialog that checkStoragePermission would
        // otherwise have opened.
        showShareDialog();
    }

    @Override
    public void setPresenter(DiaryListContract diaryListContract) {

    }

    private void onLoginClick(View view) {
        LoginActivity.start(this);
    }
}
