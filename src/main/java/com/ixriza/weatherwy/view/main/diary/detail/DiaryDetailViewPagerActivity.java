/*
 * Shows a set of diaries as swipeable pages and lets the user edit the current one, open its
 * images and videos, and share it as an image or export it as a PDF. A presenter built from the
 * intent extras loads the list and hands it back through showDiaries; each page selection then
 * pushes the chosen index and diary into the presenter and recolours the status and navigation
 * bars. Sharing runs from the storage permission check to the share dialog and then to startShare,
 * which records the chosen channel in shareTarget and passes the diary to one of two share views.
 * Their listeners later read shareTarget to share the returned bitmap or to run the PDF export.
 * EventBus events trigger reloads, and onDestroy releases the subscription, the media compress
 * cache and the temporary share files.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import contract.DiaryListContract;
import transformer.DiaryPageTransformer;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.pager.BasePagerAdapter;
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

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.MediaCache;
import app.util.ToastUtils;

import background.BackgroundUtils;

@Deprecated
public class DiaryDetailViewPagerActivity extends BaseActivity
        implements DiaryListContract.View, PermissionCallback, View.OnClickListener {

    /**
     * Created in initListeners and null until then, which is why updatePage and onEventMainThread
     * check it.
     */
    private DiaryListPresenter presenter;

    @BindView(R.id.vp_diary)
    ViewPager mViewPager;
    @BindView(R.id.diary_detail_share_view)
    DiaryDetailShareView mShareView;
    @BindView(R.id.diary_detail_origin_share_view)
    DiaryOriginDetailShareView mOriginShareView;

    /**
     * Backs the pager pages; showDiaries replaces its items with each load.
     */
    private BasePagerAdapter<Diary> diaryAdapter;
    // 分享场景
    protected ShareDialog shareDialog;
    /**
     * Channel picked in the share dialog. startShare sets it before any share view is bound,
     * because the share-view listeners read it afterwards and cast it to DiaryPdfExporter on the
     * PDF path.
     */
    private ShareChannel shareTarget;

    /**
     * Returns 0 before the pager is bound; otherwise passes the selected page index and the
     * adapter's full item list to the presenter and returns its count. bindItem passes the result
     * to each page.
     */
    private int getCurrentPosition() {
        if (mViewPager == null) {
            return 0;
        }
        int currentPosition = mViewPager.getCurrentItem();
        return presenter.countMediaAround(currentPosition, diaryAdapter.getItems());
    }

    /**
     * Runs on every page selection; it does nothing once the activity is destroyed or before the
     * presenter exists.
     */
    private void updatePage(int position) {
        if (mViewPager == null || isDestroyed() || presenter == null) {
            return;
        }
        presenter.setPageIndex(position);
        presenter.setDiary(diaryAdapter.getItem(position));
        // A missing diary counts as background id 0, so the dark-mode choice then comes from night
        // mode and id 0 alone.
        setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(
                nightMode, presenter.getDiary() == null ? 0 : presenter.getDiary().getBackgroundId()
        ));
        // With the detail theme off, or no custom background (id 0 or less), a fixed night or
        // day colour is used instead of the background-derived one.
        if (!AppSettings.getInstance().isDetailThemeEnabled()
                && (presenter.getDiary() == null || presenter.getDiary().getBackgroundId() <= 0)) {
            if (nightMode) {
                setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
            } else {
                setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
            }
            return;
        }
        // Detail theme enabled, or the diary has its own background: the bar colour is derived
        // from night mode, theme and the background id.
        setNavigationBarColor(BackgroundUtils.resolveBackgroundColor(
                nightMode,
                theme,
                presenter.getDiary() == null ? 0 : presenter.getDiary().getBackgroundId()
        ));
    }

    /**
     * The dialog is built and themed once and then reused, so theme changes made later do not
     * reach it.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled());
            shareDialog.setChannelListener(this::startShare);
        }
        shareDialog.show();
    }

    /**
     * debugMode stays true until onResume, onDestroy or the login prompt resets it.
     */
    private void startShare(ShareChannel channel, boolean saveAll) {
        shareTarget = channel;
        debugMode = true;
        if (shareTarget instanceof DiaryPdfExporter) {
            // PDF export needs an active user; logged-out users get a prompt whose confirm button
            // opens the login screen.
            if (presenter.isUserActive()) {
                showLoading("正在生成PDF...", false);
                mOriginShareView.bindDiary(presenter.getDiary(), false, presenter.getDiary().getMediaCount());
            } else {
                debugMode = false;
                new ConfirmDialog(this)
                        .setTitleText("未登录")
                        .setMessage("登录即可使用导出精美PDF功能，还可备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                        .setConfirmListener(this::goToLogin)
                        .setConfirmText("去登录")
                        .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                        .show();
            }
        } else {
            showLoading("正在生成图片...", false);
            // Save-all binds the diary to the origin share view, and a normal share uses the short
            // share view; the bitmap then comes back through that view's listener set up in
            // initViews.
            if (saveAll) {
                mOriginShareView.bindDiary(presenter.getDiary(), true, presenter.getDiary().getMediaCount());
            } else {
                mShareView.setDiary(presenter.getDiary(), true, presenter.getDiary().getMediaCount());
            }
        }
    }

    /**
     * Any failure while building the URI or starting the viewer, for example when no app handles
     * PDFs, is caught and shown as a toast.
     */
    private void openPdf(String path) {
        try {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri;
            // On API 29 and above the path string is parsed as a URI as is; below that, the file
            // is wrapped in a content URI from the app's FileProvider authority.
            if (Build.VERSION.SDK_INT >= 29) {
                uri = Uri.parse(path);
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diary_detail_pager;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setSwipeBackEnabled(false);
        // Non-looping adapter whose pages are DiaryDetailItemView instances built in code by
        // createItemView.
        diaryAdapter = new BasePagerAdapter<Diary>(this) {

            @Override
            protected View createItemView() {
                return new DiaryDetailItemView(DiaryDetailViewPagerActivity.this);
            }

            @Override
            protected int getLayoutId() {
                return 0;
            }

            @Override
            public boolean isLoopEnabled() {
                return false;
            }

            @Override
            protected void bindItem(View view, Diary diary, int position) {
                DiaryDetailItemView diaryDetailItemView = (DiaryDetailItemView) view;
                // Every bind re-attaches all click listeners, so a reused page view always acts on
                // the diary it currently shows.
                diaryDetailItemView.bind(diary, presenter.getSearchText(), getCurrentPosition());
                // 对应的图片
                diaryDetailItemView.getSectionView().setOnImageClickListener((currentIndex, sections) ->
                        openImage(diaryDetailItemView, currentIndex, sections));
                diaryDetailItemView.getSectionView().setOnVideoClickListener(this::onVideoClick);
                diaryDetailItemView.getRecyclerViewImage().setOnImageSketchClickListener((currentIndex, section) ->
                        openSketchImage(diaryDetailItemView, currentIndex, section));
                diaryDetailItemView.getRecyclerViewImage().setOnVideoSketchClickListener(this::onSketchVideoClick);
                diaryDetailItemView.setBackListener(this::onBackClick);
                diaryDetailItemView.setUpdateListener(this::onUpdateClick);
                diaryDetailItemView.setShareListener(this::onShareClick);
            }

            private void onShareClick(View view) {
                // Sharing starts with the storage permission check, which opens the share dialog
                // once access is available.
                requestStoragePermission();
            }

            private void onBackClick(View view) {
                finish();
            }

            private void onUpdateClick(View view) {
                // Editing reads the presenter's current diary, which updatePage keeps in step with
                // the selected page.
                if (presenter.getDiary() == null) {
                    return;
                }
                // A diary with id -1 cannot be edited; the user gets a toast and the editor is not
                // opened.
                if (presenter.getDiary().getId() == -1) { // 显示效果
                    ToastUtils.showShort(DiaryDetailViewPagerActivity.this, "本篇日记仅用来展示，登录或删除后不再显示");
                    return;
                }
                ClassicsEditActivity.startWithDiary(DiaryDetailViewPagerActivity.this, presenter.getDiary());
            }

            private void openImage(DiaryDetailItemView diaryDetailItemView, int currentIndex,
                                   List<ImageView> sections) {
                ImageActivity.launch(DiaryDetailViewPagerActivity.this, diaryDetailItemView.getImageInfos(), currentIndex);
            }

            private void onVideoClick(int currentIndex, VideoSection videoSection) {
                VideoPlayActivity.launchWithName(DiaryDetailViewPagerActivity.this, videoSection.getFileName());
            }

            private void onSketchVideoClick(int currentIndex, VideoSection videoSection) {
                VideoPlayActivity.launchWithName(DiaryDetailViewPagerActivity.this, videoSection.getFileName());
            }

            private void openSketchImage(DiaryDetailItemView diaryDetailItemView, int currentIndex,
                                         ImageSection section) {
                ImageActivity.launch(DiaryDetailViewPagerActivity.this, diaryDetailItemView.getSketchImageInfos(), currentIndex);
            }
        };
        // Only page selection is handled; scroll progress and scroll state changes are ignored.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ignore
            }

            @Override
            public void onPageSelected(int position) {
                updatePage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ignore
            }
        });
        mViewPager.setAdapter(diaryAdapter);

        // Both of this view's callbacks dismiss the loading dialog that startShare showed. A null
        // bitmap, or no chosen channel, just closes the dialog without sharing.
        mShareView.setShareListener(new DiaryDetailShareView.ShareListener() {
            @Override
            public void onPrepare(View view) {
                ((DiaryPdfExporter) shareTarget).setDiary(presenter.getDiary());
                ((DiaryPdfExporter) shareTarget).export(new DiaryPdfExporter.ExportCallback() {
                    @Override
                    public void onSuccess(String path) {
                        dismissLoadingDialog();
                        // On a successful export the user may open the PDF now or cancel for
                        // later.
                        new ConfirmDialog(DiaryDetailViewPagerActivity.this)
                                .setTitleResId(R.string.export_pdf_done_title)
                                .setMessageResId(R.string.export_pdf_done_message)
                                .setConfirmListener(v -> confirmOpenPdf(path, v))
                                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                                .setCancelText(ColorUtils.getString(R.string.action_later))
                                .show();
                    }

                    private void confirmOpenPdf(String path, View v) {
                        openPdf(path);
                    }

                    @Override
                    public void onDiaryMissing() {
                        dismissLoadingDialog();
                        ToastUtils.showShort(DiaryDetailViewPagerActivity.this, "导出失败");
                    }
                });
            }

            @Override
            public void onBitmap(Bitmap bitmap) {
                dismissLoadingDialog();
                if (bitmap != null && shareTarget != null) {
                    shareTarget.applyBitmap(bitmap);
                    shareTarget.share();
                }
            }
        });
        // Does the same work as the short share view's listener but for the origin view, which
        // startShare binds for save-all images and for every PDF export.
        mOriginShareView.setShareListener(new DiaryOriginDetailShareView.ShareListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                dismissLoadingDialog();
                if (bitmap != null && shareTarget != null) {
                    shareTarget.applyBitmap(bitmap);
                    shareTarget.share();
                }
            }

            // On the PDF path this runs the export for the presenter's current diary, and the
            // result arrives in the callback below.
            @Override
            public void onShareViewReady(View view) {
                ((DiaryPdfExporter) shareTarget).setDiary(presenter.getDiary());
                ((DiaryPdfExporter) shareTarget).export(new DiaryPdfExporter.ExportCallback() {
                    @Override
                    public void onSuccess(String path) {
                        dismissLoadingDialog();
                        new ConfirmDialog(DiaryDetailViewPagerActivity.this)
                                .setTitleResId(R.string.export_pdf_done_title)
                                .setMessageResId(R.string.export_pdf_done_message)
                                .setConfirmListener(v -> confirmOpenPdf(path, v))
                                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                                .setCancelText(ColorUtils.getString(R.string.action_later))
                                .show();
                    }

                    private void confirmOpenPdf(String path, View v) {
                        openPdf(path);
                    }

                    @Override
                    public void onDiaryMissing() {
                        dismissLoadingDialog();
                        ToastUtils.showShort(DiaryDetailViewPagerActivity.this, "导出失败");
                    }
                });
            }
        });
    }

    @Override
    protected void initListeners() {
        // Every extra is optional: a missing position opens page 0, a missing calendar value is 0,
        // and the object extras come back null.
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        Label label = (Label) getIntent().getSerializableExtra("label");
        Category category = (Category) getIntent().getSerializableExtra("category");
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);
        long calendar = getIntent().getLongExtra("calendar", 0L);
        String keyword = getIntent().getStringExtra("keyword");

        // The presenter keeps the filters and the starting position, and load is expected to call
        // showDiaries with the list.
        presenter = new DiaryListPresenter(this, category, label, diary, calendar, keyword, currentPosition);
        presenter.load();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setWindowBackground();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        debugMode = false;
        // Releases the subscription made in initViews, then clears the compressed media cache and
        // the share channel's temporary files.
        EventBus.getDefault().unregister(this);
        MediaCache.clearCompressCache();
        ShareChannel.deleteTempFiles();
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events that arrive after destruction or before the presenter exists are dropped.
        if (isDestroyed() || presenter == null) {
            return;
        }
        // Event codes 2, 25 and 666 only reload; any other code except 101 is ignored.
        switch (event.getEvent()) {
            case 2:
            case 25:
            case 666:
                presenter.load();
                break;
            case 101:
                // The user is refreshed before the reload so that load sees the updated user.
                presenter.refreshUser();
                presenter.load();
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(DiaryListContract diary) {
        // 忽略
    }

    // ---------分享--------------

    private void requestStoragePermission() {
        // From API 33 no legacy storage permission is requested and the share dialog opens at
        // once.
        if (Build.VERSION.SDK_INT >= 33) {
            showShareDialog();
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            // Only write access is checked, but both read and write are requested when it is
            // missing.
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showShareDialog();
            } else {
                showNotifyDialog("存储权限说明",
                        "用于在一刻内添加、制止、上传、修改头像、下载图片和视频等场景中读取和写入相册和文件内容。");
                // The explanation dialog stays up until onRequestPermissionsResult dismisses it,
                // and the result is then routed to onGranted or onDenied.
                PermissionUtils.requestPermissionsWithCode(this, 19, permissions);
            }
        }
    }

    @Override
    public void onGranted(int requestCode) {
        // The request code is not checked, so any granted request opens the share dialog.
        showShareDialog();
    }

    private void onConfirmClick(View view) {
        openAppSettings();
    }

    @Override
    public void onDenied(int requestCode) {
        // Its confirm button opens the app settings screen so the user can grant access by hand.
        new ConfirmDialog(this)
                .setTitleResId(R.string.permission_denied_title)
                .setMessageResId(R.string.permission_denied_message)
                .setConfirmListener(this::onConfirmClick)
                .setCancelText(ColorUtils.getString(R.string.action_cancel))
                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void showDiaries(List<Diary> data, int currentPosition) {
        if (isDestroyed()) {
            return;
        }
        // Calls made after the activity is destroyed are ignored, so a late load cannot touch
        // released views.
        diaryAdapter.setItems(data);
        // ViewPager fires onPageSelected only when the item changes, and a fresh pager already
        // sits on item 0, so page 0 is refreshed by hand here.
        if (currentPosition == 0) {
            updatePage(0);
        }
        // Jumps straight to the starting page with no animation; for any other index this fires
        // onPageSelected, which runs updatePage.
        mViewPager.setCurrentItem(currentPosition, false);
        // The page transformer is added only when that setting is on; otherwise pages use the
        // default slide.
        if (AppSettings.getInstance().isVideoPlayer3dDone()) {
            mViewPager.setPageTransformer(false, new DiaryPageTransformer());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag that startShare sets, once the activity is back in the foreground.
        debugMode = false;
    }

    private void goToLogin(View view) {
        LoginActivity.start(this);
    }

}
