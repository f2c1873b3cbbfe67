/*
 * Shows a run of diaries one page at a time, and lets the user edit the current diary or share it
 * as an image or a PDF. setupPager builds one of two page hosts: a ViewPager with BasePagerAdapter
 * when either video-player setting is done, otherwise the page-turn widget with PageAdapter. The
 * static start helpers put extras on the intent, and initListeners reads them back to build a
 * DiaryListLoader. Loaded diaries arrive in onDiariesLoaded, and every page change goes through
 * updateCurrentPage, which updates the loader and the system bar colors. Sharing runs from the
 * permission check, through showShareDialog and onShareTargetSelected, to the ExportView render
 * callback, which ends in onImageReady or onPdfReady.
 */
package com.ixriza.weatherwy.view.diary.pre;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.binding.PageTurnBinding;
import app.view.RootProvider;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.RepeatClickGuard;
import app.util.ToastUtils;
import app.label.LabelHelper;
import background.BackgroundUtils;
import transformer.DiaryPageTransformer;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.pager.BasePagerAdapter;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.add.classics.PreEditActivity;
import com.ixriza.weatherwy.view.export.preview.PDFActivity;
import com.ixriza.weatherwy.view.label.diary.LabelDiaryListActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.selector.ImageActivity;
import com.ixriza.weatherwy.view.share.DiaryPdfExporter;
import com.ixriza.weatherwy.view.share.ShareChannel;
import com.ixriza.weatherwy.view.share.ShareDialog;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;
import com.ixriza.weatherwy.widget.page.PageAdapter;
import com.ixriza.weatherwy.widget.turn.TurnWidget;

import java.util.List;

import contract.DiaryPresenter;
import contract.DiaryView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.weather.sync.ResourceCache;

/**
 * 日记预览
 */
@SuppressLint("NonConstantResourceId")
public class DiaryPreActivity extends BaseActivity implements DiaryView, PermissionCallback, View.OnClickListener {
    private PageTurnBinding binding;
    /**
     * Created in initListeners, so it is null until then; updateCurrentPage and onEventMainThread
     * check for that.
     */
    private DiaryListLoader presenter;
    /**
     * Set only in ViewPager mode, and turnAdapter only in page-turn mode. Most methods test which
     * one is non-null to pick the current mode.
     */
    private BasePagerAdapter<Diary> pagerAdapter;
    private PageAdapter<Diary> turnAdapter;
    /**
     * Created on the first share and reused after that. Its night-mode switch sets the capture
     * mode of exportView.
     */
    protected ShareDialog shareDialog;
    /**
     * Render surface for exported images and PDFs. It is created once in showShareDialog and stays
     * attached to pageContainer.
     */
    ExportView exportView;
    /**
     * Page whose share button was pressed last. onShareTargetSelected reads its diary, content
     * flag and sections.
     */
    private DiaryPreView currentPreView;
    private ShareChannel shareTarget;

    /**
     * Keeps the inflated binding in a field so later steps can reach viewPager, pageWidget and
     * pageContainer.
     */
    @Override
    protected RootProvider getViewBinding() {
        binding = PageTurnBinding.inflate(getLayoutInflater());
        return binding;
    }

    /**
     * Closes the loading dialog opened in onShareTargetSelected. It hands the bitmap to the
     * channel before calling share, so the channel has its image when sharing starts.
     */
    private void onImageReady(ShareChannel target, Bitmap bitmap) {
        dismissLoadingDialog();
        target.applyBitmap(bitmap);
        target.share();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diary_pre;
    }

    /**
     * Returns an intent without starting it. When pre-edit is enabled, PreEditActivity builds the
     * intent and the category is dropped. Otherwise the NEW_TASK and MULTIPLE_TASK flags let a
     * non-activity context launch it, and each launch gets its own task. The category extra is
     * added only when non-null.
     */
    public static Intent getDesktopIntent(Context context, Diary diary, Category category, int currentPosition) {
        if (AppSettings.getInstance().isPreEditEnabled()) {
            return PreEditActivity.buildDesktopIntent(context, diary, currentPosition);
        }
        Intent intent = new Intent(context, DiaryPreActivity.class);
        intent.setAction("action_desktop");
        intent.putExtra("diary", diary);
        if (category != null) intent.putExtra("category", category);
        intent.putExtra("currentPosition", currentPosition);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    /**
     * Runs when a page is selected or turned, and directly for position 0 from onDiariesLoaded. It
     * returns once the activity is destroyed and does nothing before the loader exists. A missing
     * diary counts as background id 0 for both bar colors.
     */
    private void updateCurrentPage(int position) {
        if (isDestroyed()) return;
        if (presenter != null) {
            presenter.setPosition(position);
            // A non-null pagerAdapter means ViewPager mode. Otherwise setupPager has already
            // created turnAdapter, so one of the two is always set here.
            presenter.setDiary(pagerAdapter != null ? pagerAdapter.getItem(position) : turnAdapter.getItem(position));
            if (nightMode) {
                setStatusBarDarkMode(false);
            } else {
                setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, presenter.getDiary() == null ? 0 : presenter.getDiary().getBackgroundId()));
            }
            // The navigation bar takes the diary background color when not in night mode and
            // either the detail theme is on or the diary has its own background (id > 0);
            // otherwise it uses a fixed night or day color.
            if (!nightMode && (AppSettings.getInstance().isDetailThemeEnabled() || (presenter.getDiary() != null && presenter.getDiary().getBackgroundId() > 0))) {
                setNavigationBarColor(BackgroundUtils.resolveBackgroundColor(nightMode, theme, presenter.getDiary() != null ? presenter.getDiary().getBackgroundId() : 0));
            } else {
                setNavigationBarColor(nightMode ? ColorUtils.getColorValue(R.color.color_101010) : ColorUtils.getColorValue(R.color.color_F7F7F7));
            }
        }
    }

    /**
     * The PDF channel needs a valid account. Without one, debugMode is cleared again and a login
     * prompt is shown, whose confirm button opens LoginActivity. Both render paths pass the same
     * four values from the last shared page. Their callbacks dismiss the loading dialog that is
     * shown here.
     */
    private void onShareTargetSelected(ShareChannel target, boolean longScreenshot) {
        shareTarget = target;
        debugMode = true;
        exportView.setCaptureMode(shareDialog.isNightModeEnabled());
        if (shareTarget instanceof DiaryPdfExporter) {
            if (presenter.isAccountValid()) {
                showLoading("正在生成PDF...", false);
                DiaryPreActivity activity = this;
                exportView.bindDiaryForPdf(currentPreView.getDiary(),
                        currentPreView.isJsonContent(),
                        currentPreView.getMediaSection(),
                        currentPreView.getSectionJson(),
                        pdf -> activity.onPdfReady(pdf));
            } else {
                debugMode = false;
                DiaryPreActivity activity = this;
                new ConfirmDialog(this)
                        .setTitleText("未登录")
                        .setMessage("登录即可使用导出精美PDF功能，还可备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                        .setConfirmListener(view -> activity.onLoginClick(view))
                        .setConfirmText("去登录")
                        .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                        .show();
            }
        } else {
            showLoading("正在生成图片...", false);
            DiaryPreActivity activity = this;
            exportView.bindDiary(currentPreView.getDiary(),
                    currentPreView.isJsonContent(),
                    currentPreView.getMediaSection(),
                    currentPreView.getSectionJson(),
                    bitmap -> activity.onImageReady(target, bitmap));
        }
    }

    /**
     * Works only in ViewPager mode. bindItem tags each page with its position, so looking up the
     * current item's number as a tag finds the visible page. Returns null in page-turn mode or
     * when that page is not attached.
     */
    private DiaryPreView getCurrentPreView() {
        if (pagerAdapter == null) {
            return null;
        }
        View view = binding.viewPager.findViewWithTag(binding.viewPager.getCurrentItem());
        if (view == null) {
            return null;
        }
        return (DiaryPreView) view;
    }

    /**
     * Passes the visible position and the full item list to countMediaNear. The bind methods call
     * it, so while a neighbouring page is bound the value still comes from the page on screen.
     * Returns 0 in page-turn mode before turnAdapter exists.
     */
    private int getCurrentIndex() {
        if (pagerAdapter != null) {
            int currentPosition = binding.viewPager.getCurrentItem();
            return presenter.countMediaNear(currentPosition, pagerAdapter.getItems());
        }
        if (turnAdapter == null) {
            return 0;
        }
        int currentPosition = binding.pageWidget.getCurrentPosition();
        return presenter.countMediaNear(currentPosition, turnAdapter.getItems());
    }

    /**
     * The pre-edit branch runs before the repeat-click guard and the null check, so those two
     * apply only to this activity's own launch. The keyword is stored only when non-empty, so
     * initListeners reads null otherwise.
     */
    public static void startWithKeyword(Activity activity, Diary diary, String keyword, int currentPosition) {
        if (AppSettings.getInstance().isPreEditEnabled()) {
            PreEditActivity.startWithKeyword(activity, diary, keyword, currentPosition);
            return;
        }
        if (RepeatClickGuard.isRepeatedCall() || diary == null) return;
        Intent intent = new Intent(activity, DiaryPreActivity.class);
        intent.putExtra("diary", diary);
        intent.putExtra("currentPosition", currentPosition);
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("keyword", keyword);
        }
        activity.startActivity(intent);
    }

    /**
     * On Android 13 and above the share dialog opens at once. Below that, a missing write
     * permission shows an explanation dialog and requests both storage permissions with code 19.
     * The answer comes back through onRequestPermissionsResult.
     */
    private void checkStoragePermission(DiaryPreView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            showShareDialog(view);
        } else {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showShareDialog(view);
            } else {
                showNotifyDialog("存储权限说明", "用于在一刻内添加、制止、上传、修改头像、下载图片和视频等场景中读取和写入相册和文件内容。");
                PermissionUtils.requestPermissionsWithCode(this, 19, permissions);
            }
        }
    }

    /**
     * Has no pre-edit branch. The calendar value is read back in initListeners with 0L as the
     * default.
     */
    public static void startWithCalendar(Activity activity, Diary diary, long calendar, int currentPosition) {
        if (RepeatClickGuard.isRepeatedCall() || diary == null) return;
        Intent intent = new Intent(activity, DiaryPreActivity.class);
        intent.putExtra("diary", diary);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("calendar", calendar);
        activity.startActivity(intent);
    }

    /**
     * Records the page first, because onShareTargetSelected reads it later. The export view is
     * added at index 0, so pageContainer draws it beneath the pages it already holds. The view and
     * the dialog are each built once; later calls only show the dialog.
     */
    private void showShareDialog(DiaryPreView view) {
        currentPreView = view;
        if (exportView == null) {
            exportView = new ExportView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            exportView.setLayoutParams(params);
            params.setMargins(0, 0, 0, 0);
            binding.pageContainer.addView(exportView, 0);
            exportView.setPadding(0, 0, 0, 0);
        }
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled());
            DiaryPreActivity activity = this;
            shareDialog.setChannelListener((target, flag) -> activity.onShareTargetSelected(target, flag));
        }
        shareDialog.show();
    }

    /**
     * Both branches create a DiaryPreView for every item and wire the same back, edit and share
     * actions. Only the page-turn back action first closes an open search bar.
     */
    private void setupPager() {
        if (AppSettings.getInstance().isVideoPlayerDone() || AppSettings.getInstance().isVideoPlayer3dDone()) {
            pagerAdapter = new BasePagerAdapter<Diary>(this) {
                @Override
                protected View createItemView() {
                    return new DiaryPreView(DiaryPreActivity.this);
                }

                @Override
                protected void bindItem(View view, Diary data, int position) {
                    DiaryPreView preView = (DiaryPreView) view;
                    // This tag is what getCurrentPreView uses to find the visible page.
                    preView.setTag(position);
                    bindWebViewListener(preView);
                    // Dereferences presenter. Items reach the adapters only through
                    // onDiariesLoaded, which is the loader's callback, so the loader exists by the
                    // time a page is bound.
                    preView.setDiary(data, presenter.getKeyword(), getCurrentIndex());
                    preView.setBackListener(v -> onBackClick(preView, v));
                    preView.setUpdateListener(v -> onUpdateClick(preView, v));
                    preView.setShareListener(v -> onShareClick(preView, v));
                }

                // Saves the scroll position before finishing so the page can restore it later
                // through restoreScroll.
                private void onBackClick(DiaryPreView view, View view1) {
                    view.saveScroll();
                    finish();
                }

                private void onUpdateClick(DiaryPreView view, View view1) {
                    if (view.getDiary() == null) {
                        return;
                    }
                    // A diary with id -1 is shown only as a sample. It gets a toast instead of the
                    // editor.
                    if (view.getDiary().getId() == -1L ) {
                        ToastUtils.showShort(DiaryPreActivity.this, "本篇日记仅用来展示，登录或删除后不再显示");
                        return;
                    }
                    view.saveScroll();
                    ClassicsEditActivity.startWithDiary(DiaryPreActivity.this, view.getDiary());
                }

                private void onShareClick(DiaryPreView view, View view1) {
                    checkStoragePermission(view);
                }

                @Override
                protected int getLayoutId() {
                    return 0;
                }

                @Override
                public boolean isLoopEnabled() {
                    return false;
                }
            };
            // Only onPageSelected does work. It forwards the new position to updateCurrentPage.
            binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    updateCurrentPage(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            binding.viewPager.setAdapter(pagerAdapter);
        } else {
            // Page-turn mode. Pages come from the widget's adapter rather than a ViewPager.
            turnAdapter = new PageAdapter<Diary>(this) {

                // Always returns type 0, so every page is the same DiaryPreView type.
                @Override
                protected int getItemViewType(Diary item, int position) {
                    return 0;
                }

                @Override
                protected View createView(Diary item, int viewType) {
                    return new DiaryPreView(DiaryPreActivity.this);
                }

                // The first back press closes an open search bar and keeps the page open. Only a
                // later press saves the scroll and finishes.
                private void onBackClick(DiaryPreView view, View view1) {
                    if (view.isSearchVisible()) {
                        view.hideSearchBar();
                        return;
                    }
                    view.saveScroll();
                    finish();
                }

                private void onUpdateClick(DiaryPreView view, View view1) {
                    if (view.getDiary() == null) {
                        return;
                    }
                    // Same sample-diary guard as in ViewPager mode.
                    if (view.getDiary().getId() == -1L) {
                        ToastUtils.showShort(DiaryPreActivity.this, "本篇日记仅用来展示，登录或删除后不再显示");
                        return;
                    }
                    view.saveScroll();
                    ClassicsEditActivity.startWithDiary(DiaryPreActivity.this, view.getDiary());
                }

                // Pauses a page when the widget recycles its view.
                @Override
                protected void onRecycleView(View view) {
                    ((DiaryPreView) view).onPause();
                }

                @Override
                protected void bindView(ViewGroup parent, View view, Diary item, int position) {
                    DiaryPreView preView = (DiaryPreView) view;
                    bindWebViewListener(preView);
                    preView.setDiary(item, presenter.getKeyword(), getCurrentIndex());
                    preView.setBackListener(v -> onBackClick(preView, v));
                    preView.setUpdateListener(v -> onUpdateClick(preView, v));
                    preView.setShareListener(v -> onShareClick(preView, v));
                }

                private void onShareClick(DiaryPreView view, View view1) {
                    checkStoragePermission(view);
                }
            };
            // Forwards the target page of each finished turn to updateCurrentPage.
            binding.pageWidget.setOnPageTurnListener(new TurnWidget.OnPageTurnListener() {
                @Override
                public void onPageTurned(int fromPage, int toPage) {
                    updateCurrentPage(toPage);
                }

                @Override
                public void onPageTurning(boolean dragging) {
                }
            });
            binding.pageWidget.setAdapter(turnAdapter);
        }
    }

    /**
     * Pre-edit copying applies only to a non-null diary whose id is not -1. Otherwise this
     * activity opens with a cloned diary, not the passed one. A null diary ends at the guard.
     */
    public static void startWithClone(Context context, Diary diary, int currentPosition) {
        if (AppSettings.getInstance().isPreEditEnabled() && diary != null && diary.getId() != -1L) {
            PreEditActivity.startCopy(context, diary);
            return;
        }
        if (RepeatClickGuard.isRepeatedCall() || diary == null) return;
        Intent intent = new Intent(context, DiaryPreActivity.class);
        intent.putExtra("diary", diary.cloneDiary());
        intent.putExtra("currentPosition", currentPosition);
        context.startActivity(intent);
    }

    /**
     * Closes the PDF loading dialog and opens the preview for the generated file.
     */
    private void onPdfReady(PDF pdf) {
        dismissLoadingDialog();
        PDFActivity.start(this, pdf);
    }

    /**
     * With pre-edit enabled it starts a copy of the diary, ignoring the category and position,
     * before the null check runs.
     */
    public static void startWithCategory(Context context, Diary diary, Category category, int currentPosition) {
        if (AppSettings.getInstance().isPreEditEnabled()) {
            PreEditActivity.startCopy(context, diary);
            return;
        }
        if (RepeatClickGuard.isRepeatedCall() || diary == null) return;
        Intent intent = new Intent(context, DiaryPreActivity.class);
        intent.putExtra("diary", diary);
        intent.putExtra("currentPosition", currentPosition);
        if (category != null) {
            intent.putExtra("category", category);
        }
        context.startActivity(intent);
    }

    /**
     * In the pre-edit path, the label and position go to PreEditActivity. Otherwise the label is
     * added to the intent only when non-null.
     */
    public static void startWithLabel(Context context, Diary diary, Label label, int currentPosition) {
        if (AppSettings.getInstance().isPreEditEnabled()) {
            PreEditActivity.startWithDiary(context, diary, label, currentPosition);
            return;
        }
        if (RepeatClickGuard.isRepeatedCall() || diary == null) return;
        Intent intent = new Intent(context, DiaryPreActivity.class);
        intent.putExtra("diary", diary);
        intent.putExtra("currentPosition", currentPosition);
        if (label != null) {
            intent.putExtra("label", label);
        }
        context.startActivity(intent);
    }

    /**
     * Moves both page hosts up by the status bar height, together with setFitSystemWindow(false),
     * so content draws under the status bar. EventBus registration here is undone in onDestroy.
     * setupPager runs last, once the layout changes are in place.
     */
    @Override
    protected void initViews() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.viewPager.getLayoutParams();
        layoutParams.topMargin = -DensityUtils.getStatusBarHeight(this);
        binding.viewPager.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) binding.pageWidget.getLayoutParams();
        layoutParams1.topMargin = -DensityUtils.getStatusBarHeight(this);
        binding.pageWidget.setLayoutParams(layoutParams1);
        ResourceCache.warmUp(this);
        EventBus.getDefault().register(this);
        setFitSystemWindow(false);
        if (AppSettings.getInstance().isNightMode()) {
            // This dialog can only be closed with its single button. Confirming calls
            // setNightThemeTipShown(false).
            if (AppSettings.getInstance().isFirstWebviewNightThemeTip()) {
                new ConfirmDialog(this)
                        .setTitleText("智能反色提醒")
                        .setMessage("由于支持自定义字体颜色，夜间模式下智能反色无法准确对多种字体进行反色处理，存在个别差异。")
                        .setDismissible(false)
                        .setConfirmText("我已知晓")
                        .hideCancelButton()
                        .setConfirmListener(new ConfirmDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppSettings.getInstance().setNightThemeTipShown(false);
                            }
                        }).show();
            }
        }
        setupPager();
    }


    /**
     * Handles a denial for any request code. Its confirm button goes through onDeleteConfirmed,
     * which opens the app settings.
     */
    @Override
    public void onDenied(int requestCode) {
        DiaryPreActivity activity = this;
        new ConfirmDialog(this)
                .setTitleResId(R.string.dialog_warn_title)
                .setMessageResId(R.string.permission_hint)
                .setConfirmListener(view -> activity.onDeleteConfirmed(view))
                .setConfirmTextResId(R.string.dialog_btn_name_setting)
                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                .show();
    }

    /**
     * Opens the share dialog for the page-turn widget's current page. In ViewPager mode, when
     * pagerAdapter is non-null, nothing happens here.
     */
    @Override
    public void onGranted(int requestCode) {
        if (pagerAdapter == null) {
            if (binding.pageWidget.getCurrentView() != null) {
                showShareDialog((DiaryPreView) binding.pageWidget.getCurrentView());
            }
        }
    }

    /**
     * After the default back handling, it restores the window background and saves the scroll of
     * whichever page is current in the active mode.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setWindowBackground();
        if (pagerAdapter != null) {
            DiaryPreView view = getCurrentPreView();
            if (view != null) {
                view.saveScroll();
            }
        } else if (turnAdapter != null) {
            View currentView = binding.pageWidget.getCurrentView();
            if (currentView != null) {
                ((DiaryPreView) currentView).saveScroll();
            }
        }
    }

    /**
     * Clears debugMode and unregisters from EventBus. It also clears the compressed media cache
     * and the temporary files written while sharing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        debugMode = false;
        EventBus.getDefault().unregister(this);
        MediaCache.clearCompressCache();
        ShareChannel.deleteTempFiles();
    }

    /**
     * Events 2, 25 and 666 reload the list, and 101 reloads the user before reloading. Other codes
     * are ignored, and so is every event after destruction or before the loader exists.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed() || presenter == null) return;
        switch (event.getEvent()) {
            case 2:
            case 25:
                presenter.refresh();
                break;
            case 666:
                presenter.refresh();
                break;
            case 101:
                presenter.reloadUser();
                presenter.refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the explanation dialog from checkStoragePermission before passing the result on to
     * onGranted or onDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Resets debugMode, which onShareTargetSelected sets to true before rendering.
     */
    @Override
    protected void onResume() {
        super.onResume();
        debugMode = false;
    }

    /**
     * For position 0, updateCurrentPage is called directly, since selecting the item the pager
     * already shows does not report a page change. For position 3, setCurrentItem(3, false) jumps
     * there without animation, and onPageSelected(3) updates the page. In page-turn mode, position
     * 0 resets the widget instead of moving it.
     */
    @Override
    public void onDiariesLoaded(List<Diary> diaries, int currentPosition) {
        if (isDestroyed()) {
            return;
        }
        if (pagerAdapter != null) {
            pagerAdapter.setItems(diaries);
            if (currentPosition == 0) {
                updateCurrentPage(0);
            }
            binding.viewPager.setCurrentItem(currentPosition, false);
            if (AppSettings.getInstance().isVideoPlayer3dDone()) {
                binding.viewPager.setPageTransformer(false, new DiaryPageTransformer());
            }
        } else {
            turnAdapter.setItems(diaries);
            if (currentPosition != 0) {
                binding.pageWidget.setCurrentItem(currentPosition);
            } else {
                binding.pageWidget.reset();
            }
        }
    }

    /**
     * Reads the extras the start helpers wrote. Missing ones become null, 0 or 0L, then the loader
     * is built and its first load starts.
     */
    @Override
    protected void initListeners() {
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        Label label = (Label) getIntent().getSerializableExtra("label");
        Category category = (Category) getIntent().getSerializableExtra("category");
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);
        long calendar = getIntent().getLongExtra("calendar", 0L);
        String keyword = getIntent().getStringExtra("keyword");
        presenter = new DiaryListLoader(this, category, label, diary, calendar, keyword, currentPosition);
        presenter.refresh();
    }


    /**
     * Confirm action of the permission-denied dialog. It opens the app settings page.
     */
    private void onDeleteConfirmed(View view) {
        openAppSettings();
    }
    @Override
    public void onClick(View view) {
    }
    /**
     * Left empty; the activity keeps its DiaryListLoader in presenter instead.
     */
    @Override
    public void setPresenter(DiaryPresenter state) {

    }

    /**
     * Each page gets its own bridge listener, which captures that page, so every callback acts on
     * the page that raised it. Callbacks that touch the page or the loader return once the
     * activity is destroyed.
     */
    private void bindWebViewListener(DiaryPreView view) {
        view.getPreWebView().setOnJSBridgeListener(new MPreWebView.JsBridgeListener() {
            // Hands the error's keyword JSON to the page's queue.
            @Override
            public void onImageError(String keywordsJson) {
                if (isDestroyed()) {
                    return;
                }
                view.queueKeyword(keywordsJson);
            }

            @Override
            public void onVideoError(String title, String tagsJson) {
                if (isDestroyed()) {
                    return;
                }
                view.queueText(title, tagsJson);
            }

            @Override
            public void onGetExportJsonList(String json) {
            }

            // Once the page content has loaded, it schedules the search and restores the scroll
            // position saved by saveScroll.
            @Override
            public void onDataLoadFinish() {
                if (isDestroyed()) {
                    return;
                }
                view.scheduleSearch();
                view.restoreScroll();
            }

            // Looks the label up by its title. A title with no matching label is ignored.
            @Override
            public void onLabelClick(String title, int id) {
                Label label = LabelHelper.getLabel(title);
                if (label == null) return;
                LabelDiaryListActivity.start(DiaryPreActivity.this, label, false);
            }

            // The loader turns the clicked URL string into a list, and the gallery opens at the
            // clicked id.
            @Override
            public void onImageClick(String title, String url, int id) {
                if (isDestroyed()) {
                    return;
                }
                ImageActivity.launch(DiaryPreActivity.this, presenter.parseImageUrls(url), id);
            }

            @Override
            public void onVideoPlayClick(String title, String url, int id) {
                VideoPlayActivity.launchWithName(DiaryPreActivity.this, title);
            }

            @Override
            public void onVideoClick(String title, String previewSrc, int id, boolean autoPlayVideos, boolean showControls, boolean showPreviewImage, boolean defaultPlaybackMuted) {

            }

            @Override
            public void onContentChanged() {
                if (isDestroyed()) {
                    return;
                }
                view.setWebEnabled(AppSettings.getInstance().isHideDiaryHeader());
            }

            // removeAllSecond runs before each new 300 ms post. For saves at 0 ms and 200 ms, the
            // first is dropped and only the second content reaches updateContent at about 500 ms.
            @Override
            public void onSave(String modifiedContent) {
                DensityUtils.removeAllSecond();
                DensityUtils.postDelayedOnSecond(() -> applyContent(modifiedContent), 300L);
            }

            private void applyContent(String html) {
                presenter.updateContent(html);
            }
        });
    }

    /**
     * Confirm action of the login prompt shown when exporting a PDF without a valid account.
     */
    private void onLoginClick(View view) {
        LoginActivity.start(this);
    }

}
