/*
 * Shows a set of diaries as turnable pages and lets the user edit, open the media of, and share
 * the diary on the current page. A DiaryListPresenter is built from the intent extras and sends
 * its result back through showDiaries. Each page turn stores the new index and diary in the
 * presenter and recolours the status and navigation bars from that diary's background. Sharing
 * runs from a permission check to a ShareDialog that picks a ShareChannel, then to an off-screen
 * share view that renders the diary; its callback either exports a PDF or hands a bitmap to the
 * channel, whose share() runs on an IO thread. The presenter is only assigned in initListeners;
 * the page-turn and event handlers check it for null, but the other callbacks assume it is set.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import contract.DiaryListContract;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.MediaCache;
import app.util.ToastUtils;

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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

/**
 * Acts as the contract's View, which receives diaries in showDiaries, and as the
 * PermissionCallback that PermissionUtils.dispatchResult reports to.
 */
@SuppressLint("NonConstantResourceId")
@Deprecated
public class DiaryDetailActivity extends BaseActivity implements DiaryListContract.View, PermissionCallback, View.OnClickListener {

    /**
     * The widget's current position is the index into pageAdapter's items, and the diary at that
     * index becomes the presenter's current diary on each turn.
     */
    @BindView(R.id.pageWidget)
    TurnWidget mPageWidget;

    /**
     * Renders the current diary for image sharing when the dialog's useOrigin flag is false; its
     * listener receives the bitmap.
     */
    @BindView(R.id.shareView)
    DiaryDetailShareView mShareView;

    /**
     * Used for image sharing when useOrigin is true and, bound with its flag false, for PDF
     * export.
     */
    @BindView(R.id.shareViewOrigin)
    DiaryOriginDetailShareView mOriginShareView;

    /**
     * Holds the list last passed to showDiaries.
     */
    private PageAdapter<Diary> pageAdapter;
    private DiaryListPresenter presenter;

    /**
     * Created once in showShareDialog and reused, so its theme is applied only when it is first
     * built.
     */
    protected ShareDialog shareDialog;

    /**
     * The channel last picked in the share dialog. Both share views' callbacks read it, so
     * onShareSelected must set it before a view is bound.
     */
    private ShareChannel shareChannel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; events that come before the presenter exists
        // are dropped by the null check in onEventMainThread.
        EventBus.getDefault().register(this);
        showLoading("正在加载中...", false);
        // Item views are built in code by createView, so no layout resource id is given (0).
        pageAdapter = new PageAdapter<Diary>(this) {

            @Override
            protected int getItemLayoutId(Diary src, int position) {
                return 0;
            }

            @Override
            protected View createView(Diary src, int position) {
                return new DiaryDetailItemView(DiaryDetailActivity.this);
            }

            @Override
            protected void bindView(android.view.ViewGroup widget, View view, Diary src, int position) {
                // Every bind sets all listeners again, replacing any set earlier on the same view.
                DiaryDetailItemView detailItemView = (DiaryDetailItemView) view;
                // The third argument comes from the widget's current position through
                // presenter.countMediaAround, not from this item's position.
                detailItemView.bind(src, presenter.getSearchText(), getCurrentPageIndex());
                detailItemView.getSectionView().setOnImageClickListener((index, list) -> onImageClick(detailItemView, index, list));
                detailItemView.getSectionView().setOnVideoClickListener((index, section) -> onVideoClick(index, section));
                detailItemView.getRecyclerViewImage().setOnImageSketchClickListener((index, section) -> onSketchImageClick(detailItemView, index, section));
                detailItemView.getRecyclerViewImage().setOnVideoSketchClickListener((index, section) -> onSketchVideoClick(index, section));
                detailItemView.setBackListener(view1 -> onBackClick(view1));
                detailItemView.setUpdateListener(view1 -> onUpdateClick(view1));
                detailItemView.setShareListener(view1 -> onShareClick(view1));
            }

            private void onShareClick(View v) {
                // The share dialog opens at once if access is already granted, otherwise only
                // after onGranted.
                checkStoragePermission();
            }

            private void onUpdateClick(View v) {
                // Editing works on the presenter's current diary, which the page-turn listener
                // keeps in step with the visible page.
                if (presenter.getDiary() == null) {
                    return;
                }
                // An id of -1 marks a display-only diary that cannot be edited; the toast says it
                // stops showing after login or deletion.
                if (presenter.getDiary().getId() == -1) {
                    ToastUtils.showShort(DiaryDetailActivity.this, "本篇日记仅用来展示，登录或删除后不再显示");
                    return;
                }
                ClassicsEditActivity.startWithDiary(DiaryDetailActivity.this,
                        presenter.getDiary());
            }

            private void onBackClick(View v) {
                finish();
            }

            private void onVideoClick(int index, VideoSection section) {
                // Inline and sketch video taps both open the player by the section's file name;
                // the index is not used.
                VideoPlayActivity.launchWithName(DiaryDetailActivity.this, section.getFileName());
            }

            private void onSketchVideoClick(int index, VideoSection section) {
                VideoPlayActivity.launchWithName(DiaryDetailActivity.this, section.getFileName());
            }

            private void onSketchImageClick(DiaryDetailItemView v, int index, ImageSection section) {
                // The viewer gets the item view's whole sketch image list and starts at the tapped
                // index.
                ImageActivity.launch(DiaryDetailActivity.this, v.getSketchImageInfos(), index);
            }

            private void onImageClick(DiaryDetailItemView v, int index, List list) {
                // The list passed by the listener is ignored; the item view's own image info list
                // is used instead.
                ImageActivity.launch(DiaryDetailActivity.this, v.getImageInfos(), index);
            }
        };
        mPageWidget.setOnPageTurnListener(new TurnWidget.OnPageTurnListener() {
            @Override
            public void onPageTurned(int oldPosition, int currentPosition) {
                // Guards against turns that arrive after destruction or before initListeners has
                // created the presenter.
                if (mPageWidget == null || isDestroyed() || presenter == null) {
                    return;
                }
                presenter.setPageIndex(currentPosition);
                // Later edit and share actions read this diary, so it must be updated on every
                // turn.
                presenter.setDiary(pageAdapter.getItem(currentPosition));
                // A missing diary is treated as background id 0.
                setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, presenter.getDiary() == null ? 0 : presenter.getDiary().getBackgroundId()));
                // With the detail theme off and no custom background (id 0 or below), a plain
                // card colour is used for the navigation bar. Otherwise the colour is resolved
                // from the diary's background.
                if (!AppSettings.getInstance().isDetailThemeEnabled() && (presenter.getDiary() == null || presenter.getDiary().getBackgroundId() <= 0)) {
                    setNavigationBarColor(nightMode ? ColorUtils.getColorValue(R.color.gray_night_card_bg_tran) :
                            ColorUtils.getColorValue(R.color.colorWhite));
                } else {
                    setNavigationBarColor(BackgroundUtils.resolveBackgroundColor(
                            nightMode, theme, presenter.getDiary() != null ? presenter.getDiary().getBackgroundId() : 0));
                }
            }

            // Steps one page from the widget's current position, e.g. position 3 goes to 4 when
            // isNext is true and to 2 otherwise; no range check is done here.
            public void onTurnPage(boolean isNext) {
                if (mPageWidget == null || isDestroyed()) {
                    return;
                }
                if (isNext) {
                    mPageWidget.setCurrentItem(mPageWidget.getCurrentPosition() + 1);
                } else {
                    mPageWidget.setCurrentItem(mPageWidget.getCurrentPosition() - 1);
                }
            }

            public void onEdgeReached(boolean isFirstLabel) {
                if (mPageWidget == null || isDestroyed()) {
                    return;
                }
                // Shows a toast saying the first diary has been reached when the flag is true, and
                // the last diary otherwise.
                if (isFirstLabel) {
                    ToastUtils.showShort(DiaryDetailActivity.this, "已经是第一篇日记");
                } else {
                    ToastUtils.showShort(DiaryDetailActivity.this, "已经是最后一篇日记");
                }
            }

            @Override
            public void onPageTurning(boolean turning) {
            }
        });
        mPageWidget.setAdapter(pageAdapter);
        // Callbacks from the regular share view: onPrepare runs the PDF export and onBitmap
        // receives the rendered image.
        mShareView.setShareListener(new DiaryDetailShareView.ShareListener() {
            @Override
            public void onPrepare(View v) {
                ((DiaryPdfExporter) shareChannel).setDiary(presenter.getDiary());
                ((DiaryPdfExporter) shareChannel).export(new DiaryPdfExporter.ExportCallback() {
                    @Override
                    public void onSuccess(String outPath) {
                        // Hides the loading text shown by onShareSelected, then offers to open the
                        // exported file at outPath.
                        dismissLoadingDialog();
                        new ConfirmDialog(DiaryDetailActivity.this)
                                .setTitleResId(R.string.common_success)
                                .setMessageResId(R.string.diary_share_open_pdf)
                                .setConfirmListener(v -> onOpenPdfClick(outPath, v))
                                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                                .setConfirmTextResId(R.string.action_open)
                                .show();
                    }

                    private void onOpenPdfClick(String outPath, View v) {
                        openPdf(outPath);
                    }

                    @Override
                    public void onDiaryMissing() {
                        ToastUtils.showShort(DiaryDetailActivity.this, "导出失败");
                    }
                });
            }

            @Override
            public void onBitmap(Bitmap bitmap) {
                // The loading text is hidden even when nothing is shared. A null bitmap or an
                // unset channel ends the flow here; otherwise the bitmap goes to the channel, and
                // loadAndShare shows its own loading text while sharing.
                dismissLoadingDialog();
                if (bitmap == null || shareChannel == null) {
                    return;
                }
                shareChannel.applyBitmap(bitmap);
                loadAndShare(shareChannel);
            }
        });

        // Mirrors the regular share view's listener, except that a missing diary also hides the
        // loading text before the toast.
        mOriginShareView.setShareListener(new DiaryOriginDetailShareView.ShareListener() {
            @Override
            public void onShareViewReady(View v) {
                ((DiaryPdfExporter) shareChannel).setDiary(presenter.getDiary());
                ((DiaryPdfExporter) shareChannel).export(new DiaryPdfExporter.ExportCallback() {
                    @Override
                    public void onSuccess(String outPath) {
                        dismissLoadingDialog();
                        new ConfirmDialog(DiaryDetailActivity.this)
                                .setTitleResId(R.string.common_success)
                                .setMessageResId(R.string.diary_share_open_pdf)
                                .setConfirmListener(v -> onOpenPdfClick(outPath, v))
                                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                                .setConfirmTextResId(R.string.action_open)
                                .show();
                    }

                    private void onOpenPdfClick(String outPath, View v) {
                        openPdf(outPath);
                    }

                    @Override
                    public void onDiaryMissing() {
                        dismissLoadingDialog();
                        ToastUtils.showShort(DiaryDetailActivity.this, "导出失败");
                    }
                });
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                dismissLoadingDialog();
                if (bitmap == null || shareChannel == null) {
                    return;
                }
                shareChannel.applyBitmap(bitmap);
                loadAndShare(shareChannel);
            }
        });
    }

    @Override
    protected void initListeners() {
        // Missing extras give null objects, position 0, calendar 0 and a null keyword, and the
        // presenter receives them as they are.
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        Label label = (Label) getIntent().getSerializableExtra("label");
        Category category = (Category) getIntent().getSerializableExtra("category");
        int position = getIntent().getIntExtra("currentPosition", 0);
        long calendar = getIntent().getLongExtra("calendar", 0);
        String keyword = getIntent().getStringExtra("keyword");
        // Receives every filter plus the starting position; load() returns its list through
        // showDiaries.
        presenter = new DiaryListPresenter(this, category, label, diary, calendar, keyword, position);
        presenter.load();
    }

    private void onLoginClick(View v) {
        LoginActivity.start(this);
    }

    private void onCancelClick(View v) {
        finish();
    }

    private void onAppSettingsClick(View view) {
        openAppSettings();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hides the explanation dialog shown by checkStoragePermission before the request, then
        // dispatchResult routes to onGranted or onDenied.
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onGranted(int requestCode) {
        showShareDialog();
    }

    @Override
    public void onDenied(int requestCode) {
        // On Android 13 and above the dialog cannot be dismissed: confirming opens app settings
        // and closes this screen, and cancelling closes it too. On older versions confirming only
        // opens settings and the activity stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new ConfirmDialog(this)
                    .setTitleText("权限设置")
                    .setMessage("保存图片需要到权限设置中开启读取相册权限，是否去开启？")
                    .setConfirmListener(view -> onSettingsConfirmClick(view))
                    .applyTheme(nightMode, theme)
                    .setCancelListener(view -> onCancelClick(view))
                    .setConfirmText("去开启")
                    .setDismissible(false)
                    .show();
        } else {
            new ConfirmDialog(this)
                    .setTitleResId(R.string.setting_permission)
                    .setMessageResId(R.string.permission_storage_guide)
                    .setConfirmListener(view -> onAppSettingsClick(view))
                    .setConfirmTextResId(R.string.open_settings)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has already begun finishing the activity.
        setWindowBackground();
    }

    @Override
    protected void onDestroy() {
        // Clears debugMode, stops EventBus delivery, and deletes the compressed media cache and
        // temporary share files built during sharing.
        super.onDestroy();
        debugMode = false;
        EventBus.getDefault().unregister(this);
        MediaCache.clearCompressCache();
        ShareChannel.deleteTempFiles();
    }

    /**
     * EventBus's default thread mode calls this on the posting thread. Codes 2, 25 and 666 only
     * reload the list; 101 refreshes user data first, and other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed() || presenter == null) {
            return;
        }
        switch (event.getEvent()) {
            case 2:
                presenter.load();
                break;
            case 25:
                presenter.load();
                break;
            case 666:
                presenter.load();
                break;
            case 101:
                presenter.refreshUser();
                presenter.load();
                break;
        }
    }

    @Override
    public void setPresenter(DiaryListContract contract) {
    }

    @Override
    public void onClick(View v) {
    }

    private void onSettingsConfirmClick(View view) {
        // Used by the Android 13+ denial dialog, which leaves the screen once settings are opened.
        openAppSettings();
        finish();
    }

    private void showShareDialog() {
        // Built lazily so the dialog and its theme are set up only on the first share.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled());
            shareDialog.setChannelListener((type, useOrigin) -> onShareSelected(type, useOrigin));
        }
        shareDialog.show();
    }

    private int getCurrentPageIndex() {
        // Returns 0 before the widget is bound; otherwise the presenter works out the value from
        // the current position and all loaded diaries.
        if (mPageWidget == null) {
            return 0;
        }
        int current = mPageWidget.getCurrentPosition();
        return presenter.countMediaAround(current, pageAdapter.getItems());
    }

    private void onShareSelected(ShareChannel shareChannel, boolean useOrigin) {
        // Stored first because the share views' callbacks read the field once rendering finishes.
        this.shareChannel = shareChannel;
        // Raised for the share in progress; it is cleared again in the not-logged-in branch, in
        // onResume and in onDestroy.
        debugMode = true;
        if (this.shareChannel instanceof DiaryPdfExporter) {
            // PDF export is only offered to logged-in users
            if (presenter.isUserActive()) {
                showLoading("正在生成PDF...", false);
                // The loading text stays up until the export's onSuccess or onDiaryMissing
                // dismisses it. On export error a toast is also shown.
                mOriginShareView.bindDiary(presenter.getDiary(), false, presenter.getDiary().getMediaCount());
            } else {
                debugMode = false;
                new ConfirmDialog(this)
                        .setTitleText("未登录")
                        .setMessage("登录即可使用导出精美PDF功能，还可备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                        .setConfirmListener(view -> onLoginClick(view))
                        .setConfirmText("去登录")
                        .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                        .show();
            }
        } else {
            // Images are rendered by one of the two share views; the bitmap comes back in onBitmap
            // or onBitmapReady, which hide this loading text.
            showLoading("正在生成图片...", false);
            if (useOrigin) {
                mOriginShareView.bindDiary(presenter.getDiary(), true, presenter.getDiary().getMediaCount());
            } else {
                mShareView.setDiary(presenter.getDiary(), true, presenter.getDiary().getMediaCount());
            }
        }
    }

    private void openPdf(String outPath) {
        // From API 29 the path string is parsed straight into a Uri; below that a FileProvider
        // content Uri is built for the file. Both grant read access, and NEW_TASK is added so the
        // viewer starts in its own task.
        try {
            File file = new File(outPath);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            Uri uri;
            if (Build.VERSION.SDK_INT >= 29) {
                uri = Uri.parse(outPath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = FileProvider.getUriForFile(this, "com.ixriza.weatherwy.provider", file);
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

    private void loadAndShare(final ShareChannel shareChannel) {
        // Shows a second loading text for the share itself, since the caller has just hidden the
        // rendering one.
        showLoading("正在加载中...", false);
        // share() runs on an IO thread, and results are observed on the main thread. The source
        // only calls onNext, never onComplete, so the loading text is hidden by onNext, or by
        // onError when share() throws, because RxJava's create sends that exception to onError.
        Observable.<String>create(emitter -> shareInBackground(shareChannel, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Static, so the background work does not capture the activity; the empty string only signals
     * that sharing finished.
     */
    private static void shareInBackground(ShareChannel shareChannel, ObservableEmitter<String> emitter) {
        shareChannel.share();
        emitter.onNext("");
    }

    private void checkStoragePermission() {
        String[] permissions;
        // From Android 13, image-read access alone is checked and requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                showShareDialog();
            } else {
                // The explanation dialog stays up until onRequestPermissionsResult hides it.
                showNotifyDialog("相册权限说明", "用于在一刻内添加、制止、上传、修改头像、等场景中读取和写入相册和文件内容。");
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                // Both branches use request code 19, and the result is handled the same way by
                // dispatchResult.
                PermissionUtils.requestPermissionsWithCode(this, 19, permissions);
            }
            return;
        }
        // Older versions check only write access but request read and write together.
        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showShareDialog();
        } else {
            showNotifyDialog("存储权限说明", "用于在一刻内添加、制止、上传、修改头像、下载图片和视频等场景中读取和写入相册和文件内容。");
            PermissionUtils.requestPermissionsWithCode(this, 19, permissions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen, for example from a share target, clears the flag set in
        // onShareSelected.
        debugMode = false;
    }

    @Override
    public void showDiaries(List<Diary> items, int position) {
        // Ignores results that arrive after the activity is destroyed.
        if (isDestroyed()) {
            return;
        }
        pageAdapter.setItems(items);
        // A nonzero position jumps the widget there, e.g. 5 opens the sixth diary; position 0 just
        // builds the pages from the start.
        if (position != 0) {
            mPageWidget.setCurrentItem(position);
        } else {
            mPageWidget.populateViews();
        }
    }

}
