/*
 * Shows a list of diaries in a non-looping ViewPager, with each page built as a
 * DiaryDetailItemView and bound by an anonymous adapter. initListeners builds the presenter from
 * the intent extras and asks it to load. showDiaries fills the adapter, and each page selection
 * goes through updatePage, which stores the current diary in the presenter and recolors the system
 * bars. Sharing runs share button → storage permission → ShareDialog → onShareTypeSelected, which
 * binds the current diary into one of two share views. Their listeners then either export a PDF or
 * hand a rendered bitmap to the chosen channel. EventBus events trigger reloads, and onDestroy
 * unregisters the bus and clears cached media and share files.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import contract.DiaryListContract;
import transformer.DiaryPageTransformer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;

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

@SuppressLint("NonConstantResourceId")
public class MRichPagerActivity extends BaseActivity implements DiaryListContract.View, View.OnClickListener , PermissionCallback {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.detail_origin_share_view)
    DiaryOriginDetailShareView mOriginShareView;
    @BindView(R.id.detail_share_view)
    DiaryDetailShareView mShareView;

    private DiaryListPresenter presenter;
    protected ShareDialog shareDialog;
    private ShareChannel currentShareType;

    /**
     * On Android Q and later the string is parsed directly as a URI, so there it must already be a
     * URI string. On older versions the file is wrapped by this app's FileProvider. Both branches
     * grant read permission to the viewer. Any exception, such as no app that can open PDFs, ends
     * in a toast instead of a crash.
     */
    private void openPdfFile(String pdfPath) {
        try {
            File pdfFile = new File(pdfPath);


            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = Uri.parse(pdfPath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = FileProvider.getUriForFile(this, "com.ixriza.weatherwy.provider", pdfFile);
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
     * Stores the channel so the share-view listeners set in initViews know where the result goes.
     * debugMode stays true while sharing and is reset in onResume, in onDestroy and when the login
     * prompt replaces the export.
     */
    private void onShareTypeSelected(ShareChannel type, boolean origin) {
        currentShareType = type;

        debugMode = true;

        // PDF export needs an active user. Otherwise a confirm dialog offers to open the login
        // screen and nothing is rendered.
        if (type instanceof DiaryPdfExporter) {

            if (presenter.isUserActive()) {
                showLoading("正在生成PDF...", false);
                // The origin share view is bound with false for PDF and with true for images. Its
                // listener then runs the export or delivers the bitmap.
                mOriginShareView.bindDiary(presenter.getDiary(),  false, presenter.getDiary().getMediaCount());
            } else {

                debugMode = false;

                new ConfirmDialog(this)
                        .setTitleText("未登录")
                        .setMessage("登录即可使用导出精美PDF功能，还可备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                        .setConfirmListener(this::navigateToLogin)
                        .setConfirmText("去登录")
                        .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                        .show();
            }

        } else {
            showLoading("正在生成图片...", false);
            // `origin` comes from the dialog and picks which of the two share layouts renders the
            // image.
            if (origin) {
                mOriginShareView.bindDiary(presenter.getDiary(), true, presenter.getDiary().getMediaCount());
            } else {
                mShareView.setDiary(presenter.getDiary(), true, presenter.getDiary().getMediaCount());
            }
        }
    }


    /**
     * Only the write permission is checked, but both read and write are requested together under
     * code 19. The answer comes back through onRequestPermissionsResult, which routes it to
     * onGranted or onDenied.
     */
    private void checkStoragePermission() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showShareDialog();
        } else {
            PermissionUtils.requestPermissionsWithCode(this, 19, permissions);
        }
    }



    private void showShareDialog() {
        // The dialog is created once and reused, so its theme is applied only at creation.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled());
            shareDialog.setChannelListener(this::onShareTypeSelected);
        }
        shareDialog.show();
    }



    private BasePagerAdapter<Diary> pagerAdapter;


    @Override
    public void showDiaries(List<Diary> diaries, int position) {
        // Results that arrive after the activity is destroyed are dropped.
        if (isDestroyed()) {
            return;
        }
        pagerAdapter.setItems(diaries);
        // The pager already sits on item 0, and setting the same item fires no page-selected
        // callback. Position 0 therefore needs an explicit updatePage so the presenter gets its
        // diary.
        if (position == 0) {
            updatePage(0);
        }
        mViewPager.setCurrentItem(position, false);
        // The 3D page transformer is installed only when this setting is on. Otherwise the default
        // page animation applies.
        if (AppSettings.getInstance().isVideoPlayer3dDone()) {
            mViewPager.setPageTransformer(false, new DiaryPageTransformer());
        }
    }




    /**
     * The presenter's media count around the current page, which is passed to each page as it
     * binds. It returns 0 before the pager exists.
     */
    private int countMediaAroundCurrentPage() {
        if (mViewPager == null) {
            return 0;
        }
        // The count uses the pager's current item, not the position of the page being bound, so
        // pages prepared off-screen get the same value as the visible one.
        int position = mViewPager.getCurrentItem();
        return presenter.countMediaAround(position, pagerAdapter.getItems());
    }

    private void updatePage(int position) {
        if (mViewPager == null || isDestroyed() || presenter == null) {
            return;
        }
        // The presenter must hold the new diary before the bar colors below read its background
        // id. A missing diary counts as background id 0.
        presenter.setPageIndex(position);
        presenter.setDiary(pagerAdapter.getItem(position));

        boolean isDarkMode = nightMode;

        setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(isDarkMode, presenter.getDiary() == null ? 0 : presenter.getDiary().getBackgroundId()));

        // The themed navigation bar color is used when the detail theme is on or the diary has its
        // own background (id > 0). Otherwise the plain app color is used, matching
        // MRichDiaryView's background.
        if (AppSettings.getInstance().isDetailThemeEnabled() || (presenter.getDiary() != null && presenter.getDiary().getBackgroundId() > 0)) {

            setNavigationBarColor(
                    BackgroundUtils.resolveBackgroundColor(nightMode, theme, presenter.getDiary() == null ? 0 : presenter.getDiary().getBackgroundId()));
        } else {
            setNavigationBarColor(isDarkMode ? ColorUtils.getColorValue(R.color.colorBaseNightBackground) : ColorUtils.getColorValue(R.color.colorApp));
        }
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy. Events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        setImmersive(false);

        // Pages are DiaryDetailItemView instances built in createItemView. Looping is disabled, so
        // the first and last diaries are real ends of the list.
        pagerAdapter = new BasePagerAdapter<Diary>(this) {

            private void openImage(DiaryDetailItemView detailView, int position, List items) {
                ImageActivity.launch(MRichPagerActivity.this, detailView.getImageInfos(), position);
            }

            private void openSketchImage(DiaryDetailItemView detailView, int position, ImageSection item) {
                ImageActivity.launch(MRichPagerActivity.this, detailView.getSketchImageInfos(), position);
            }

            private void openVideo(int position, VideoSection section) {
                VideoPlayActivity.launchWithName(MRichPagerActivity.this, section.getFileName());
            }

            private void openSketchVideo(int position, VideoSection section) {
                VideoPlayActivity.launchWithName(MRichPagerActivity.this, section.getFileName());
            }

            @Override
            protected void bindItem(View view, Diary item, int position) {
                DiaryDetailItemView detailView = (DiaryDetailItemView) view;
                // Binding uses the presenter directly, so the presenter must already exist when
                // the adapter starts binding pages.
                detailView.bind(item, presenter.getSearchText(), countMediaAroundCurrentPage());
                // Listeners are set again on every bind, replacing the ones a reused view held for
                // its previous diary. Image taps open the viewer with this page's path list,
                // starting at the tapped index.
                detailView.getSectionView().setOnImageClickListener(((pos, items) -> {
                    openImage(detailView, pos, items);
                }));
                detailView.getSectionView().setOnVideoClickListener(((pos, section) -> {
                    openVideo(pos, section);
                }));
                detailView.getRecyclerViewImage().setOnImageSketchClickListener(((pos, section) -> {
                    openSketchImage(detailView, pos, section);
                }));
                detailView.getRecyclerViewImage().setOnVideoSketchClickListener(((pos, section) -> {
                    openSketchVideo(pos, section);
                }));

                // Back closes the activity, update opens the editor and share starts the
                // permission check.
                detailView.setBackListener((v)-> onBackClick(v));
                detailView.setUpdateListener((v)-> onEditClick(v));
                detailView.setShareListener((v)-> onShareClick(v));

            }

            private void onShareClick(View v) {
                // 跳转到分享界面
                checkStoragePermission();
            }

            // A missing diary is ignored. Id -1 marks a diary that is only for display, so a toast
            // is shown and the editor is not opened.
            private void onEditClick(View v) {
                if (presenter.getDiary() == null) {
                    return;
                }
                if (presenter.getDiary().getId() == -1) {
                    ToastUtils.showShort(MRichPagerActivity.this, "本篇日记仅用来展示，登录或删除后不再显示");
                    return;
                }
                ClassicsEditActivity.startWithDiary(MRichPagerActivity.this, presenter.getDiary());
            }

            private void onBackClick(View v) {
                finish();
            }

            @Override
            protected int getLayoutId() {
                return 0;
            }

            @Override
            protected View createItemView() {
                DiaryDetailItemView detailView = new DiaryDetailItemView(MRichPagerActivity.this);
                return detailView;
            }
            @Override
            public boolean isLoopEnabled() {
                return false;
            }
        };
        // Only page selection matters here. It keeps the presenter's current diary and the bar
        // colors in step with the visible page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }


            @Override
            public void onPageSelected(int position) {
                updatePage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        mViewPager.setAdapter(pagerAdapter);
        // onPrepare exports the current diary as a PDF through the stored channel. On success the
        // loading dialog closes and a confirm dialog offers to open the file. onBitmap passes a
        // rendered image to the channel and shares it.
        mShareView.setShareListener(new DiaryDetailShareView.ShareListener() {
            @Override
            public void onPrepare(View view) {
                ((DiaryPdfExporter) currentShareType).setDiary(presenter.getDiary());
                ((DiaryPdfExporter) currentShareType).export(new DiaryPdfExporter.ExportCallback() {
                    @Override
                    public void onSuccess(String pdfPath) {
                        dismissLoadingDialog();

                        new ConfirmDialog(MRichPagerActivity.this)
                                .setTitleResId(R.string.share_pdf_title)
                                .setMessageResId(R.string.share_pdf_tips)
                                .setConfirmListener(view -> openPdf(pdfPath, view))
                                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                                .setConfirmTextResId(R.string.open_pdf)
                                .show();
                    }

                    private void openPdf(String pdfPath, View v) {
                        openPdfFile(pdfPath);
                    }

                    @Override
                    public void onDiaryMissing() {
                        ToastUtils.showShort(MRichPagerActivity.this, "导出失败");
                    }
                });

            }

            @Override
            public void onBitmap(Bitmap bitmap) {
                dismissLoadingDialog();
                // A null bitmap or no selected channel still closes the loading dialog, but
                // nothing is shared.
                if (bitmap == null || currentShareType == null) {
                    return;
                }
                currentShareType.applyBitmap(bitmap);
                currentShareType.share();
            }
        });

        // Mirrors the listener above for the origin share view. Here the missing-diary callback
        // also closes the loading dialog before the toast.
        mOriginShareView.setShareListener(new DiaryOriginDetailShareView.ShareListener() {
            @Override
            public void onShareViewReady(View view) {
                ((DiaryPdfExporter) currentShareType).setDiary(presenter.getDiary());
                ((DiaryPdfExporter) currentShareType).export(new DiaryPdfExporter.ExportCallback() {
                    @Override
                    public void onSuccess(String pdfPath) {
                        dismissLoadingDialog();

                        new ConfirmDialog(MRichPagerActivity.this)
                                .setTitleResId(R.string.share_pdf_title)
                                .setMessageResId(R.string.share_pdf_tips)
                                .setConfirmListener(view -> openPdf(pdfPath, view))
                                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                                .setConfirmTextResId(R.string.open_pdf)
                                .show();
                    }

                    private void openPdf(String pdfPath, View v) {
                        openPdfFile(pdfPath);
                    }

                    @Override
                    public void onDiaryMissing() {
                        dismissLoadingDialog();
                        ToastUtils.showShort(MRichPagerActivity.this, "导出失败");
                    }
                });

            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                dismissLoadingDialog();
                if (bitmap == null || currentShareType == null) {
                    return;
                }
                currentShareType.applyBitmap(bitmap);
                currentShareType.share();
            }
        });

    }

    @Override
    public void setPresenter(DiaryListContract diaryListContract) {

    }

    /**
     * The retry button opens the app's system settings, so the user can grant storage access by
     * hand.
     */
    @Override
    public void onDenied(int requestCode) {
        new ConfirmDialog(this)
                .setTitleResId(R.string.auto_backup_failed)
                .setMessageResId(R.string.diary_settings_backup_permission)
                .setConfirmListener(this::onRetryClick)
                .setConfirmTextResId(R.string.try_again)
                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                .show();
    }

    private void onRetryClick(View v) {
        openAppSettings();
    }

    @Override
    public void onBackPressed() {
        // The window background is reset after the default back handling finishes the activity.
        super.onBackPressed();
        setWindowBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the debug flag, stops event delivery and removes the compressed media and
        // temporary share files created while this screen was open.
        debugMode = false;
        EventBus.getDefault().unregister(this);
        MediaCache.clearCompressCache();
        ShareChannel.deleteTempFiles();
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events can arrive before initListeners creates the presenter or after destruction. Both
        // cases are ignored.
        if (isDestroyed() || presenter == null) {
            return;
        }
        switch (event.getEvent()) {
            case 2: case 25: {
                presenter.load();
                break;
            }
            // Case 101 has no break, so after refreshing the user it falls into case 666 and also
            // reloads.
            case 101:
                presenter.refreshUser();
            case 666:
                presenter.load();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the callback routes the result to onGranted or onDenied.
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground, for example after a share or login screen, clears the
        // flag set in onShareTypeSelected.
        debugMode = false;
    }



    private void navigateToLogin(View v) {
        LoginActivity.start(this);
    }

    @Override
    protected void initListeners() {
        // Missing extras yield null objects, position 0 and calendar 0. The presenter is created
        // here, and until then updatePage and onEventMainThread skip their work because presenter
        // is null.
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        Label label = (Label) getIntent().getSerializableExtra("label");
        Category category = (Category) getIntent().getSerializableExtra("category");
        int position = getIntent().getIntExtra("currentPosition", 0);
        long calendar = getIntent().getLongExtra("calendar", 0);
        String  keyword = getIntent().getStringExtra("keyword");
        presenter = new DiaryListPresenter(this, category, label, diary, calendar, keyword, position);
        presenter.load();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_pager_rich;
    }


    @Override
    public void onGranted(int requestCode) {
        showShareDialog();
    }

    @Override
    public void onClick(View v) {

    }
}
