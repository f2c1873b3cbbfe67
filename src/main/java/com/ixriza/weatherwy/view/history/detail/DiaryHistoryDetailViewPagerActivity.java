/*
 * Shows the same pageable diary list as DiaryHistoryDetailActivity but in a ViewPager with a
 * non-looping BasePagerAdapter. initListeners builds the presenter from the intent extras and
 * calls load, and onDataLoaded fills the adapter and jumps to the requested page without
 * animation. Every page change goes through updatePageState, which stores the position and diary
 * in the presenter and recolours the status and navigation bars. Restoring the shown diary goes
 * through a confirm dialog to presenter.restoreDiary, and onRestoreSuccess closes the screen.
 * EventBus is registered in initViews and unregistered in onDestroy, and selected events trigger a
 * reload.
 */
package com.ixriza.weatherwy.view.history.detail;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.pager.BasePagerAdapter;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.view.selector.ImageActivity;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;
import com.ixriza.weatherwy.widget.editor.VideoSection;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import contract.DiaryDetailBinder;
import contract.DateTimePickerDialog;
import com.ixriza.weatherwy.view.main.diary.detail.DiaryDetailItemView;

import app.util.ToastUtils;
import app.util.ColorUtils;
import app.util.AppSettings;

import background.BackgroundUtils;

/**
 * 日记翻页浏览界面。
 */
@Deprecated
public class DiaryHistoryDetailViewPagerActivity extends BaseActivity implements DateTimePickerDialog, View.OnClickListener {
    /**
     * Set by the view binding class and nulled on unbind, which is why it is checked before use.
     */
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    private DiaryDetailPresenter presenter;

    /**
     * Holds the list from the last onDataLoaded; pager positions index into it.
     */
    private BasePagerAdapter<Diary> pagerAdapter;
    
    /**
     * 获取当前页面的位置
     * @return 当前页面的位置
     */
    private int getCurrentPagePosition() {
        // Returns presenter.mediaCountAt for the pager's current item, not the item index itself,
        // or 0 before the pager is bound; every page bound in the same pass gets the value for the
        // page then showing.
        if (mViewPager == null) return 0;
        
        int currentPosition = mViewPager.getCurrentItem();
        return presenter.mediaCountAt(currentPosition, pagerAdapter.getItems());
    }

    /**
     * Called from onPageSelected and from onDataLoaded. It returns early if the screen is
     * destroyed, the pager is unbound or the presenter does not exist yet.
     */
    private void updatePageState(int position) {
        if (mViewPager == null || isDestroyed() || presenter == null) {
            return;
        }

        presenter.setPosition(position);
        // The diary is stored after the position and before the colours, which read it.
        presenter.setDiary(pagerAdapter.getItem(position));
        setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, presenter.getDiary() == null ? 0 : presenter.getDiary().getBackgroundId()));
        // A custom colour is used when tree hole mode is on or the diary's background id is
        // positive: id 5 with tree hole off resolves the colour for id 5, and id 0 uses the plain
        // day or night background.
        if (AppSettings.getInstance().isTreeHoleEnabled() || (presenter.getDiary() != null && presenter.getDiary().getBackgroundId() > 0)) {
            setNavigationBarColor(BackgroundUtils.resolveBackgroundColor(nightMode, theme, presenter.getDiary() != null ? presenter.getDiary().getBackgroundId() : 0));
        } else {
            setNavigationBarColor(nightMode ? ColorUtils.getColorValue(R.color.color_background_night) : ColorUtils.getColorValue(R.color.color_background));
        }
    }


    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);

        setSwipeBackEnabled(false);

        // getLayoutId returns 0 because createItemView builds each page in code.
        pagerAdapter = new BasePagerAdapter<Diary>(this) {

            @Override
            protected int getLayoutId() {
                return 0;
            }

            @Override
            protected View createItemView() {
                return new DiaryDetailItemView(DiaryHistoryDetailViewPagerActivity.this);
            }

            // Looping is off, so paging stops at the first and last diary.
            @Override
            public boolean isLoopEnabled() {
                return false;
            }

            @Override
            protected void bindItem(View view, Diary item, int position) {
                DiaryDetailItemView itemView = (DiaryDetailItemView) view;
                itemView.bind(item, "", getCurrentPagePosition());

                // Listeners are set again on each bind, tying callbacks to this page's item view.
                itemView.getSectionView().setOnImageClickListener((pos, items) -> openImage(itemView, pos, items));
                itemView.getSectionView().setOnVideoClickListener((pos, section) -> playVideo(pos, section));
                itemView.setBackListener(v -> goBack(v));
                itemView.setUpdateListener(v -> showRestoreDialog(v));
            }

            private void openImage(DiaryDetailItemView view,
                                   int position,
                                   List<?> items) {
                // Uses the item view's own image list rather than the items passed to the
                // listener.
                ImageActivity.launch(DiaryHistoryDetailViewPagerActivity.this, view.getImageInfos(), position);
            }

            private void playVideo(int position, VideoSection section) {
                VideoPlayActivity.launchWithName(DiaryHistoryDetailViewPagerActivity.this, section.getFileName());
            }

            private void goBack(View v) {
                DiaryHistoryDetailViewPagerActivity.this.finish();
            }

            private void showRestoreDialog(View v) {
                // No dialog when the presenter has no current diary.
                if (presenter.getDiary() == null) {
                    return;
                }
                new ConfirmDialog(DiaryHistoryDetailViewPagerActivity.this).setTitleText("恢复为当前日记")
                        .setMessage("将恢复为这篇日记内容，修改后将会覆盖原来日记。")
                        .applyTheme(nightMode, theme).setConfirmListener(view -> restoreDiary(view)).show();

            }

            private void restoreDiary(View v) {
                presenter.restoreDiary(presenter.getDiary());
            }
        };

        // Only onPageSelected is used; it is how swipes reach updatePageState.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(pagerAdapter);

    }

    @Override
    public void onRestoreSuccess() {
        if (isDestroyed())
            return;
        
        ToastUtils.showShort(this, "恢复成功");

        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        setWindowBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        debugMode = false;

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed() || presenter == null) {
            return;
        }
        
        switch (event.getEvent()) {
            case 101:
                presenter.refreshUser();
                presenter.load();
                break;
            case 2:
            case 25:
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
    public void onDataLoaded(List<Diary> diaries, int pagePosition) {
        if (isDestroyed()) {
            // Activity 已销毁，忽略数据更新
            return;
        }
        
        pagerAdapter.setItems(diaries);
        // A ViewPager already at page 0 does not report selecting page 0 again, so the first
        // page's state is applied directly here.
        if (pagePosition == 0) {
            updatePageState(0);
        }
        // false jumps straight to the page with no scroll animation.
        mViewPager.setCurrentItem(pagePosition, false);

        // The page transformer is applied only when this setting flag is set; false keeps the
        // normal drawing order.
        if (AppSettings.getInstance().isVideoPlayer3dDone()) {
            mViewPager.setPageTransformer(false, new transformer.DiaryPageTransformer());
        }

    }

    @Override
    protected void initListeners() {
        // A missing "diary" extra gives null, and "currentPosition" defaults to 0.
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);
        // The presenter gets this activity as its view and reports back through onDataLoaded and
        // onRestoreSuccess.
        presenter = new DiaryDetailPresenter(this, diary, currentPosition);
        presenter.load();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the ViewPager with id mViewPager, which the binding requires.
        return R.layout._res_activity_diary_history_detail_viewpager;
    }

    @Override
    public void bindPresenter(DiaryDetailBinder callback) {

    }

    @Override
    public void onClick(View v) {

    }

}
