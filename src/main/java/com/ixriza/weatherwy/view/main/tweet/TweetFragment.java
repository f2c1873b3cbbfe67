/*
 * Hosts the tweet list for one feed type and connects it to a TweetPresenter, EventBus events and
 * the app's day, night and custom-theme colors. initViews registers for events, builds the
 * presenter from the "type" argument, installs the like and item-event listeners on the adapter
 * and applies colors; onDestroy unregisters. Every color change goes through three methods that
 * paint the refresh headers and then hand theme and night mode to the adapter. setTheme runs
 * before setNightMode, so the adapter's rebind sees both. Presenter callbacks such as removeItem
 * and refreshItem act only when the given position still holds the same tweet.
 */
package com.ixriza.weatherwy.view.main.tweet;

import app.callback2.DoneListener;

import contract.TweetViewCallback;
import contract.TweetPresenter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.fragment.BaseRecyclerFragment;
import com.ixriza.weatherwy.base.fragment.FastScrollLinearLayoutManager;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.view.main.tweet.detail.HoleActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.ToastUtils;
import app.util.ColorUtils;
import app.util.AppSettings;

public class TweetFragment extends BaseRecyclerFragment<TweetPresenter, Tweet> implements BaseRecyclerAdapter.OnItemLongClickListener, View.OnClickListener, DoneListener, TweetViewCallback {

    /**
     * Callers must make sure theme is non-null, because it is dereferenced at once. Without a
     * content model nothing changes, not even the adapter's theme.
     */
    private void applyCustomTheme() {
        BackgroundLayer contentModel = this.theme.getContentModel();
        if (contentModel != null) {
            this.radarHeader.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getContentBackgroundColor()));
            this.radarHeader.setPrimaryColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
            this.radarHeader.setAccentColor(ColorUtils.parseColorSafe(contentModel.getContentBackgroundColor()));
            this.refreshLayout.setPrimaryColors(ColorUtils.parseColorSafe(contentModel.getContentBackgroundColor()));
            this.storeHouseHeader.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getContentBackgroundColor()));
            this.storeHouseHeader.setTextColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
            ((TweetAdapter) this.adapter).setTheme(this.theme);
            ((TweetAdapter) this.adapter).setNightMode(this.nightMode);
        }
    }

    /**
     * The type string is read back in initViews and passed to TweetPresenterImpl; without
     * arguments, presenter and listener setup are skipped.
     */
    public static TweetFragment newInstance(String type) {
        TweetFragment tweetFragment = new TweetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        tweetFragment.setArguments(bundle);
        return tweetFragment;
    }

    private void confirmDeleteTweet(final Tweet tweet, final int position) {
        // The dialog follows the current night flag and theme, and only its confirm action hands
        // the deletion to the presenter.
        new ConfirmDialog(this.context).setTitleText("删除树洞").setMessage("将要删除当前树洞，是否删除？").setConfirmText("删除").applyTheme(this.nightMode, this.theme).setConfirmListener(view -> deleteTweet(tweet, position, view)).show();
    }

    /**
     * Rereads the saved theme on each call, so a theme change is picked up. With a theme present
     * it defers to applyCustomTheme; otherwise it paints the default day colors and clears the
     * adapter's theme.
     */
    private void applyDayDefaultColors() {
        this.nightMode = false;
        this.theme = AppSettings.getInstance().getTheme();
        if (this.theme != null) {
            applyCustomTheme();
            return;
        }
        this.radarHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_refresh_bg_day));
        this.radarHeader.setPrimaryColor(ColorUtils.getColorValue(R.color.ui_accent_day));
        this.radarHeader.setAccentColor(ColorUtils.getColorValue(R.color.ui_refresh_bg_day));
        this.refreshLayout.setPrimaryColors(ColorUtils.getColorValue(R.color.ui_refresh_bg_day));
        this.storeHouseHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_divider_day));
        this.storeHouseHeader.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        ((TweetAdapter) this.adapter).setTheme(null);
        ((TweetAdapter) this.adapter).setNightMode(this.nightMode);
    }

    /**
     * Night colors ignore any custom theme: the adapter's theme is cleared, and the adapter's dark
     * mode would override it anyway.
     */
    private void applyNightDefaultColors() {
        this.nightMode = true;
        this.radarHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_refresh_bg_night));
        this.radarHeader.setPrimaryColor(ColorUtils.getColorValue(R.color.ui_accent_night));
        this.radarHeader.setAccentColor(ColorUtils.getColorValue(R.color.ui_refresh_bg_night));
        this.refreshLayout.setPrimaryColors(ColorUtils.getColorValue(R.color.ui_refresh_bg_night));
        this.storeHouseHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_divider_night));
        this.storeHouseHeader.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        ((TweetAdapter) this.adapter).setTheme(null);
        ((TweetAdapter) this.adapter).setNightMode(this.nightMode);
    }

    @Override
    public void removeItem(Tweet tweet, int position) {
        // The position may be stale by the time the presenter answers. The item is removed only if
        // that slot still holds an equal tweet and the fragment is available.
        if (isUnavailable() || !tweet.equals((Tweet) this.adapter.getItem(position))) {
            return;
        }
        this.adapter.removeItem(position);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        FastScrollLinearLayoutManager fastScrollLinearLayoutManager = new FastScrollLinearLayoutManager(this.context);
        fastScrollLinearLayoutManager.updateScrollSpeed();
        return fastScrollLinearLayoutManager;
    }

    @Override
    public void showMessage(String message) {
        if (isUnavailable()) {
            return;
        }
        ToastUtils.showShort(this.context, message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events are dropped while the fragment is unavailable or there is no presenter yet.
        if (isUnavailable() || this.presenter == null) {
            return;
        }
        // Code 7 reapplies colors from the saved theme and night setting, 21 replaces an item with
        // the tweet carried by the event, and 22 asks the presenter to reload. Any other code is
        // ignored.
        int code = event.getEvent();
        if (code != 7) {
            if (code != 21) {
                if (code != 22) {
                    return;
                }
                ((TweetPresenter) this.presenter).refresh();
                return;
            } else {
                if (event.getData() == null || !(event.getData() instanceof Tweet)) {
                    return;
                }
                Tweet tweet = (Tweet) event.getData();
                // The item is replaced only when the tweet at the event's position equals the new
                // one, so an event aimed at a list that has since changed does nothing.
                if (tweet.equals((Tweet) this.adapter.getItem(event.getPosition()))) {
                    this.adapter.updateItem(event.getPosition(), tweet);
                    return;
                }
                return;
            }
        }
        // The night path doesn't reread the theme, so it is refreshed here; the confirm dialog
        // still uses it in night mode.
        this.theme = AppSettings.getInstance().getTheme();
        if (AppSettings.getInstance().isNightMode()) {
            applyNightDefaultColors();
        } else {
            applyDayDefaultColors();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.refreshLayout.setEnableRefresh(true);
        // Registration happens before the arguments check, so the fragment is registered even
        // without arguments, matching the unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (getArguments() == null) {
            return;
        }
        this.adapter.setOnItemLongClickListener(this);
        // The new presenter isn't kept in a local; later code reads this.presenter.
        new TweetPresenterImpl(this, getArguments().getString("type"));
        ((TweetAdapter) this.adapter).eventClickListener = new BaseRecyclerAdapter.ItemClickHandler() {
            @Override
            public void onItemClick(View view, int position, long id) {
                Tweet tweet = (Tweet) TweetFragment.this.adapter.getItem(position);
                if (tweet == null) {
                    return;
                }
                // Posts code 23 with the tweet; this fragment's own handler ignores 23.
                EventBus.getDefault().post(new Event(23, tweet));
            }
        };
        ((TweetAdapter) this.adapter).actionClickListener = new BaseRecyclerAdapter.ItemClickHandler() {
            // A tap on the action area passes the tweet and its position to the presenter's
            // toggleLike.
            @Override
            public void onItemClick(View view, int position, long id) {
                Tweet tweet = (Tweet) TweetFragment.this.adapter.getItem(position);
                if (tweet == null) {
                    return;
                }
                ((TweetPresenter) TweetFragment.this.presenter).toggleLike(tweet, position);
            }
        };
        // The night setting picks the palette; in day mode the saved theme, if any, is applied.
        if (AppSettings.getInstance().isNightMode()) {
            applyNightDefaultColors();
        } else {
            applyDayDefaultColors();
        }
    }

    @Override
    protected void initEvents() {
        // Reapplies a custom theme only in day mode, since the night path clears the adapter's
        // theme.
        if (this.theme != null && !this.nightMode) {
            applyCustomTheme();
        }
    }

    @Override
    public void showError(String message) {
        if (isUnavailable()) {
            return;
        }
        ToastUtils.showShort(this.context, message);
    }

    @Override
    public void onDone() {
        // Does nothing once the views are gone. Otherwise it scrolls smoothly to the top and ends
        // the refresh 200 ms later, through a post on refreshLayout.
        if (this.refreshLayout == null || this.recyclerView == null) {
            return;
        }
        this.recyclerView.smoothScrollToPosition(0);
        this.refreshLayout.postDelayed(() -> finishScrollToTop(), 200L);
    }

    @Override
    public void refreshItem(Tweet tweet, int position) {
        if (isUnavailable() || !tweet.equals((Tweet) this.adapter.getItem(position))) {
            return;
        }
        this.adapter.notifyItemChangedSafe(position);
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
        Tweet tweet = (Tweet) this.adapter.getItem(position);
        if (tweet == null) {
            return;
        }
        // Deletion is offered when the presenter reports isSelf(), or else when its getUid()
        // equals the tweet's uid; any other long press is ignored.
        if (((TweetPresenter) this.presenter).isSelf()) {
            confirmDeleteTweet(tweet, position);
            return;
        }
        if (((TweetPresenter) this.presenter).getUid() != tweet.getUid()) {
            return;
        }
        confirmDeleteTweet(tweet, position);
    }

    private void finishScrollToTop() {
        this.refreshLayout.finishRefresh();
    }

    @Override
    public void onClick(View view) {
    }

    private void deleteTweet(Tweet tweet, int position, View view) {
        ((TweetPresenter) this.presenter).deleteTweet(tweet, position);
    }

    @Override
    protected void onItemClicked(View view, Tweet tweet, int position) {
        // Opens HoleActivity with the tweet and its list position.
        HoleActivity.start(this.context, tweet, position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tweet;
    }

    @Override
    protected BaseRecyclerAdapter<Tweet> createAdapter() {
        return new TweetAdapter(this.context, getRequestManager());
    }
}
