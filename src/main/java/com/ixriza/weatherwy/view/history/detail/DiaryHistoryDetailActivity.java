/*
 * Shows a list of diaries one page at a time in a TurnWidget, with one DiaryDetailItemView per
 * page, and lets the user restore the diary on screen. initListeners builds a DiaryDetailPresenter
 * from the intent extras and calls load. The presenter answers through onDataLoaded, which fills
 * pageAdapter and moves the widget to the requested page, so pageAdapter and mPageWidget must
 * already be set up by initViews. Each page turn copies the new position and diary into the
 * presenter and recolours the status and navigation bars from that diary's background id.
 * Restoring goes through a confirm dialog to presenter.restoreDiary, and onRestoreSuccess closes
 * the screen.
 */
package com.ixriza.weatherwy.view.history.detail;

import android.annotation.SuppressLint;
import android.view.View;

import butterknife.BindView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.view.selector.ImageActivity;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.ixriza.weatherwy.widget.page.PageAdapter;
import com.ixriza.weatherwy.widget.turn.TurnWidget;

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
public class DiaryHistoryDetailActivity extends BaseActivity implements DateTimePickerDialog, View.OnClickListener {
    /**
     * Filled in by the view binding class and set to null again on unbind, which is why callbacks
     * below check it before use.
     */
    @BindView(R.id.mPageWidget)
    @SuppressLint("NonConstantResourceId")
    TurnWidget mPageWidget;

    /**
     * Created in initListeners, so it is null until then; event and page callbacks check for that.
     */
    private DiaryDetailPresenter presenter;

    /**
     * Holds the diary list last delivered to onDataLoaded; page indexes from the widget index into
     * it.
     */
    private PageAdapter<Diary> pageAdapter;
    /**
     * Does not return the page index: it passes the widget's current index and the adapter's items
     * to presenter.mediaCountAt and returns that count, or 0 before the widget is bound. It is
     * read at bind time, so every page bound in one pass gets the value for the page then on
     * screen.
     */
    private int getCurrentPagePosition() {
        if (mPageWidget == null) return 0;
        
        int currentPosition = mPageWidget.getCurrentPosition();
        return presenter.mediaCountAt(currentPosition, pageAdapter.getItems());
    }


    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; without it the bus would keep calling this
        // destroyed screen.
        EventBus.getDefault().register(this);

        setSwipeBackEnabled(false);

        // getItemLayoutId returns 0 because createView builds the item view in code and no layout
        // is inflated.
        pageAdapter = new PageAdapter<Diary>(this) {

            @Override
            protected int getItemLayoutId(Diary data, int position) {
                return 0;
            }

            @Override
            protected View createView(Diary data, int position) {
                return new DiaryDetailItemView(DiaryHistoryDetailActivity.this);
            }

            @Override
            protected void bindView(android.view.ViewGroup widget, View view, Diary data, int position) {
                DiaryDetailItemView itemView = (DiaryDetailItemView) view;
                itemView.bind(data, "", getCurrentPagePosition());

                // Listeners are set again on every bind, so each callback acts on the item view
                // and diary bound here.
                itemView.getSectionView().setOnImageClickListener((index, items) -> openImage(itemView, index, items));
                itemView.getSectionView().setOnVideoClickListener((index, section) -> playVideo(index, section));
                itemView.setBackListener(v -> goBack(v));
                itemView.setUpdateListener(v -> showRestoreDialog(v));
            }

            private void openImage(DiaryDetailItemView view, int position, List<?> items) {
                // Ignores the items passed by the section view and opens the viewer with the item
                // view's own image list, starting at the tapped index.
                ImageActivity.launch(DiaryHistoryDetailActivity.this, view.getImageInfos(), position);
            }

            private void playVideo(int position, VideoSection section) {
                VideoPlayActivity.launchWithName(DiaryHistoryDetailActivity.this, section.getFileName());
            }

            private void goBack(View v) {
                DiaryHistoryDetailActivity.this.finish();
            }

            private void showRestoreDialog(View v) {
                // With no current diary in the presenter there is nothing to restore, so no dialog
                // is shown.
                if (presenter.getDiary() == null) {
                    return;
                }
                new ConfirmDialog(DiaryHistoryDetailActivity.this).setTitleText("恢复为当前日记")
                        .setMessage("修改记录仅支持当前设备，将恢复为这篇日记内容，修改后将会覆盖原来日记，确定要恢复吗？")
                        .applyTheme(nightMode, theme).setConfirmListener(view -> restoreDiary(view)).show();

            }

            private void restoreDiary(View v) {
                // Restores the presenter's current diary, which onPageTurned keeps in step with
                // the visible page; the result comes back through onRestoreSuccess.
                presenter.restoreDiary(presenter.getDiary());
            }
        };

        mPageWidget.setOnPageTurnListener(new TurnWidget.OnPageTurnListener() {
            @Override
            public void onPageTurned(int fromItem, int toItem) {
                // Turns can be reported after the screen is destroyed or before initListeners has
                // created the presenter.
                if (mPageWidget == null || isDestroyed() || presenter == null) {
                    return;
                }
                // Position and diary are stored before the bar colours are worked out, because
                // those read presenter.getDiary().
                presenter.setPosition(toItem);
                presenter.setDiary((Diary) pageAdapter.getItem(toItem));
                // A missing diary is treated as background id 0.
                setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, presenter.getDiary() == null ? 0 : presenter.getDiary().getBackgroundId()));
                // The diary's own background colour is used when tree hole mode is on or the id is
                // positive. For example, id 3 with tree hole off gives
                // resolveBackgroundColor(nightMode, theme, 3), while id 0 with tree hole off falls
                // to the plain day or night background colour.
                if (AppSettings.getInstance().isTreeHoleEnabled() || (presenter.getDiary() != null && presenter.getDiary().getBackgroundId() > 0)) {
                    setNavigationBarColor(BackgroundUtils.resolveBackgroundColor(nightMode, theme, presenter.getDiary() != null ? presenter.getDiary().getBackgroundId() : 0));
                } else {
                    setNavigationBarColor(nightMode ? ColorUtils.getColorValue(R.color.color_background_night) : ColorUtils.getColorValue(R.color.color_background));
                }
            }

            public void onPageTurnRequested(boolean forward) {
                if (mPageWidget == null || isDestroyed()) {
                    return;
                }
                // Moves one page from the widget's current position in the requested direction.
                if (forward) {
                    mPageWidget.setCurrentItem(mPageWidget.getCurrentPosition() + 1);
                } else {
                    mPageWidget.setCurrentItem(mPageWidget.getCurrentPosition() - 1);
                }
            }

            public void onPageLimitReached(boolean reachFirst) {
                // 已到达第一页或最后一页，显示提示
                if (mPageWidget == null || isDestroyed()) {
                    return;
                }
                // reachFirst tells which end was hit, choosing the first-page or last-page
                // message.
                if (reachFirst) {
                    ToastUtils.showShort(DiaryHistoryDetailActivity.this, "已经是第一篇日记");
                } else {
                    ToastUtils.showShort(DiaryHistoryDetailActivity.this, "已经是最后一篇日记");
                }
            }

            @Override
            public void onPageTurning(boolean turning) {
            }
        });
        // The adapter holds no items yet; pages appear once onDataLoaded sets them.
        mPageWidget.setAdapter(pageAdapter);

    }

    @Override
    public void onRestoreSuccess() {
        // The restore result can arrive after the screen has gone, when showing a toast or
        // finishing again would act on a dead activity.
        if (isDestroyed())
            return;
        
        ToastUtils.showShort(this, "恢复成功");

        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after the base back handling.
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
        // Events can arrive before initListeners creates the presenter or after the screen is
        // destroyed.
        if (isDestroyed() || presenter == null) {
            return;
        }
        
        switch (event.getEvent()) {
            // Code 101 refreshes user data before reloading; codes 2 and 25 only reload; any other
            // code is ignored.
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
        
        // Items are replaced before the widget is moved, so the target page exists. For a non-zero
        // position the widget jumps there; at position 0 it is only asked to build its views.
        pageAdapter.setItems(diaries);
        if (pagePosition != 0) {
            mPageWidget.setCurrentItem(pagePosition);
        } else {
            mPageWidget.populateViews();
        }
    }

    @Override
    protected void initListeners() {
        // "diary" may be absent, giving null; "currentPosition" defaults to 0.
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);
        // This activity is handed in as the presenter's view, which is how onDataLoaded and
        // onRestoreSuccess get called.
        presenter = new DiaryDetailPresenter(this, diary, currentPosition);
        presenter.load();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the view with id mPageWidget, which the view binding requires.
        return R.layout._res_activity_diary_history_detail;
    }

    @Override
    public void bindPresenter(DiaryDetailBinder callback) {

    }

    @Override
    public void onClick(View v) {

    }

    
}
