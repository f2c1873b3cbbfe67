/*
 * Shows the saved revisions of one diary as pages and lets the user restore one of them over the
 * current diary. launch puts the diary and start position into the Intent, and initListeners reads
 * them back to build the presenter, which loads the revisions and calls onDataLoaded. setupPager
 * chooses one page host from two settings flags: either a ViewPager with a BasePagerAdapter or the
 * TurnWidget with a PageAdapter. Only the chosen adapter field is set, and updateForPosition,
 * getMediaOffset and onDataLoaded branch on which one that is. Page changes push the shown
 * revision into the presenter and recolour the status and navigation bars, while EventBus events
 * trigger reloads.
 */
package com.ixriza.weatherwy.view.history.detail;

import app.view.RootProvider;

import app.binding.PageViewBinding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.pager.BasePagerAdapter;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.view.diary.pre.MPreWebView;
import com.ixriza.weatherwy.view.selector.ImageActivity;
import com.ixriza.weatherwy.view.share.ShareChannel;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;
import com.ixriza.weatherwy.widget.page.PageAdapter;
import com.ixriza.weatherwy.widget.turn.TurnWidget;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import contract.DateTimePickerDialog;
import contract.DiaryDetailBinder;

import app.util.ToastUtils;
import app.util.MediaCache;
import app.util.RepeatClickGuard;
import app.util.ColorUtils;
import app.util.AppSettings;

import background.BackgroundUtils;

@SuppressLint("NonConstantResourceId")
public class HistoryDiaryPreActivity extends BaseActivity implements DateTimePickerDialog, View.OnClickListener {
    /**
     * Only one of the two adapters below is ever assigned, depending on the branch setupPager
     * takes.
     */
    private DiaryDetailPresenter presenter;
    private PageViewBinding binding;
    private BasePagerAdapter<Diary> pagerAdapter;
    private PageAdapter<Diary> pageAdapter;

    /**
     * The repeat-click guard and a null diary both make this return without starting anything. The
     * extra keys "diary" and "currentPosition" must match those read in initListeners.
     */
    public static void launch(Context context, Diary diary, int currentPosition) {
        if (RepeatClickGuard.isRepeatedCall()) return;
        if (diary == null) return;

        Intent intent = new Intent(context, HistoryDiaryPreActivity.class);
        intent.putExtra("diary", diary.cloneDiary());
        intent.putExtra("currentPosition", currentPosition);
        context.startActivity(intent);
    }

    private void setupPager() {
        // Either video player flag selects the ViewPager host; with neither set, the TurnWidget
        // host is used.
        if (AppSettings.getInstance().isVideoPlayerDone() || AppSettings.getInstance().isVideoPlayer3dDone()) {

            pagerAdapter = new BasePagerAdapter<Diary>(HistoryDiaryPreActivity.this) {
                @Override
                protected void bindItem(View view, Diary diary, int position) {
                    DiaryHistoryPreView diaryView = (DiaryHistoryPreView) view;
                    bindJsBridge(diaryView);
                    // The media offset is computed from the pager's current item at bind time, not
                    // from the position of the page being bound.
                    diaryView.bindDiary(diary, null, getMediaOffset());
                    diaryView.setBackListener(this::onBack);
                    // This path makes the same id -1 display-only check that the page-turn
                    // path makes.
                    diaryView.setUpdateListener(v -> confirmRestore(diaryView, v));
                }

                @Override
                protected View createItemView() {
                    return new DiaryHistoryPreView(HistoryDiaryPreActivity.this);
                }

                private void onBack(View v) {
                    finish();
                }

                // This returns quietly for a page with no diary and shows a toast for id -1. Only
                // other diaries reach the confirm dialog, whose confirm button starts the restore
                // in the presenter.
                private void confirmRestore(DiaryHistoryPreView diaryHistoryPreView, View v) {
                    if (diaryHistoryPreView.getDiary() == null) return;
                    // id -1 marks a diary that exists only for display
                    if (diaryHistoryPreView.getDiary().getId() == -1L) {
                        ToastUtils.showShort(HistoryDiaryPreActivity.this, "本篇日记仅用来展示，登录或删除后不再显示");
                        return;
                    }
                    new ConfirmDialog(HistoryDiaryPreActivity.this)
                            .setTitleText("恢复为当前日记")
                            .setMessage("修改记录仅支持当前设备，将恢复为这篇日记内容，修改后将会覆盖原来日记，确定要恢复吗？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(dialog -> this.restoreDiary(diaryHistoryPreView, dialog))
                            .show();
                }

                private void restoreDiary(DiaryHistoryPreView diaryView, View view) {
                    presenter.restoreDiary(diaryView.getDiary());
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

            // Every page selection goes through updateForPosition, so the presenter's diary and
            // the bar colours follow the visible page.
            binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    updateForPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            binding.viewPager.setAdapter(pagerAdapter);

        } else {
            pageAdapter = new PageAdapter<Diary>(HistoryDiaryPreActivity.this) {

                @Override
                protected void bindView(ViewGroup parent, View view, Diary diary, int position) {
                    DiaryHistoryPreView diaryView = (DiaryHistoryPreView) view;
                    bindJsBridge(diaryView);
                    diaryView.bindDiary(diary, null, getMediaOffset());
                    // Each scroll of a page's scroll view calls notifyPageChanged for that page's
                    // own position.
                    diaryView.getScrollView().setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            notifyPageChanged(position, false);
                        }
                    });
                    diaryView.setBackListener(this::onBack);
                    diaryView.setUpdateListener(v -> this.confirmRestore(diaryView, v));
                }

                @Override
                protected int getItemViewType(Diary rawData, int position) {
                    return 0;
                }

                @Override
                protected View createView(Diary rawData, int position) {
                    return new DiaryHistoryPreView(HistoryDiaryPreActivity.this);
                }

                // Pages recycled by the PageAdapter release their view resources here.
                @Override
                protected void onRecycleView(View view) {
                    ((DiaryHistoryPreView) view).release();
                }

                private void onBack(View v) {
                    finish();
                }

                private void confirmRestore(DiaryHistoryPreView diaryHistoryPreView, View v) {
                    if (diaryHistoryPreView.getDiary() == null) return;
                    // id -1 marks a diary that exists only for display
                    if (diaryHistoryPreView.getDiary().getId() == -1L) {
                        ToastUtils.showShort(HistoryDiaryPreActivity.this, "本篇日记仅用来展示，登录或删除后不再显示");
                        return;
                    }
                    new ConfirmDialog(HistoryDiaryPreActivity.this)
                            .setTitleText("恢复为当前日记")
                            .setMessage("修改记录仅支持当前设备，将恢复为这篇日记内容，修改后将会覆盖原来日记，确定要恢复吗？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view1 -> this.restoreDiary(diaryHistoryPreView, view1))
                            .show();
                }

                private void restoreDiary(DiaryHistoryPreView diaryHistoryPreView, View view) {
                    presenter.restoreDiary(diaryHistoryPreView.getDiary());
                }
            };

            binding.widget.setOnPageTurnListener(new TurnWidget.OnPageTurnListener() {
                @Override
                public void onPageTurning(boolean turning) {

                }

                @Override
                public void onPageTurned(int front, int current) {
                    updateForPosition(current);
                }
            });
            binding.widget.setAdapter(pageAdapter);

        }
    }

    private void updateForPosition(int position) {
        // Page events can arrive after destruction or before initListeners has built the
        // presenter, and both cases are ignored.
        if (isDestroyed()) return;
        if (presenter != null) {
            presenter.setPosition(position);
            // getItem is used on whichever adapter exists, and a null result is allowed: the lines
            // below treat a null diary as background id 0.
            presenter.setDiary(pagerAdapter != null ? pagerAdapter.getItem(position) : pageAdapter.getItem(position));
            setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, presenter.getDiary() == null ? 0 : presenter.getDiary().getBackgroundId()));
            // When the detail theme is off and the diary has no background (id 0 or below),
            // the default navigation colour for the night or day mode is used in place of a
            // background colour.
            if (!AppSettings.getInstance().isDetailThemeEnabled() && (presenter.getDiary() == null || presenter.getDiary().getBackgroundId() <= 0)) {
                setNavigationBarColor(nightMode ? ColorUtils.getColorValue(R.color.colorNightNavigationDefault) : ColorUtils.getColorValue(R.color.colorNavigationDefault));
            } else {
                setNavigationBarColor(BackgroundUtils.resolveBackgroundColor(nightMode, theme, presenter.getDiary() != null ? presenter.getDiary().getBackgroundId() : 0));
            }
        }
    }

    /**
     * With media counts [2, 3, 5] and page 1 current, this returns 10. The TurnWidget path returns
     * 0 while its adapter is still unset.
     */
    private int getMediaOffset() {
        if (pagerAdapter != null) {
            int getCurrentItem = binding.viewPager.getCurrentItem();
            return presenter.mediaCountAt(getCurrentItem, pagerAdapter.getItems());
        } else {
            if (pageAdapter == null) return 0;
            int currentPosition = binding.widget.getCurrentPosition();
            return presenter.mediaCountAt(currentPosition, pageAdapter.getItems());
        }
    }

    @Override
    protected void initViews() {
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setImmersive(false);
        setupPager();
    }

    @Override
    public void bindPresenter(DiaryDetailBinder presenter) {

    }

    @Override
    public void onRestoreSuccess() {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, "恢复成功");
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The window background is reset only after the superclass has handled the back press.
        setWindowBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        debugMode = false;
        // Unregistering stops reload events from reaching a destroyed activity. The cache and
        // temp-file cleanup runs on every destroy.
        EventBus.getDefault().unregister(this);
        MediaCache.clearCompressCache();
        ShareChannel.deleteTempFiles();
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread. The presenter posts
     * event 2 from its main-thread onNext.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) return;
        if (presenter == null) return;
        // Codes 2, 25 and 666 reload with the current user. Code 101 first re-reads the user so
        // the reload queries under the new uid. Any other code is ignored.
        switch (event.getEvent()) {
            case 2:
            case 25:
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
    protected void onResume() {
        super.onResume();
        debugMode = false;
    }

    @Override
    public void onDataLoaded(List<Diary> data, int position) {
        if (isDestroyed()) return;
        // For the ViewPager host, page 0 gets an explicit update here, while other positions rely
        // on the page-change listener. The jump is made without animation, and the page
        // transformer is applied only when the 3d flag is set.
        if (pagerAdapter != null) {
            pagerAdapter.setItems(data);
            if (position == 0) {
                updateForPosition(0);
            }
            binding.viewPager.setCurrentItem(position, false);
            if (AppSettings.getInstance().isVideoPlayer3dDone()) {
                binding.viewPager.setPageTransformer(false, new transformer.DiaryPageTransformer());
            }
        } else {
            pageAdapter.setItems(data);
            // The TurnWidget jumps to a non-zero position and is reset otherwise.
            if (position != 0) {
                binding.widget.setCurrentItem(position);
            } else {
                binding.widget.reset();
            }
        }
    }

    @Override
    protected void initListeners() {
        // These are the extras written by launch, with position defaulting to 0. Building the
        // presenter binds it to this view, and load then fills the pages through onDataLoaded.
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        int position = getIntent().getIntExtra("currentPosition", 0);
        presenter = new DiaryDetailPresenter(this, diary, position);
        presenter.load();
    }

    /**
     * Image clicks and video play clicks are the only bridge callbacks that act; all the others
     * are left empty.
     */
    private void bindJsBridge(DiaryHistoryPreView diaryHistoryPreView) {
        diaryHistoryPreView.getPreWebView().setOnJSBridgeListener(new MPreWebView.JsBridgeListener() {
            @Override
            public void onDataLoadFinish() {

            }

            @Override
            public void onLabelClick(String label, int position) {

            }

            @Override
            public void onImageClick(String selectorKey, String media, int position) {
                // The media string is split into resolved URLs, and the image viewer opens at the
                // clicked index.
                if (isDestroyed()) return;
                List<String> url = presenter.splitUrls(media);
                ImageActivity.launch(HistoryDiaryPreActivity.this, url, position);
            }

            @Override
            public void onVideoClick(String selectValue, String videos, int position, boolean isFromRecorder, boolean isVideo, boolean show, boolean isCamera) {

            }

            @Override
            public void onVideoPlayClick(String videoSrc, String videoSrcRel, int position) {
                VideoPlayActivity.launchWithName(HistoryDiaryPreActivity.this, videoSrc);
            }

            @Override
            public void onVideoError(String msg, String media) {

            }

            @Override
            public void onImageError(String msg) {

            }

            @Override
            public void onSave(String jsonData) {

            }

            @Override
            public void onGetExportJsonList(String value) {

            }

            @Override
            public void onContentChanged() {

            }
        });
    }

    @Override
    protected RootProvider getViewBinding() {
        // Setting the binding field while returning it gives setupPager access to
        // binding.viewPager and binding.widget, so this must run before initViews.
        return binding = PageViewBinding.inflate(getLayoutInflater());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_view;
    }
}
