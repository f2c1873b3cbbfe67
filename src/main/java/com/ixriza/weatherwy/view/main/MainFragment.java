/*
 * Hosts the main screen's two tabs, diary at index 0 and tweets at index 1, by swapping child
 * fragments into layout_content and recoloring the bottom bar icons. selectedTab holds the active
 * index and is also the index into mImageViews. Each diary branch reads the timeline-list setting
 * afresh to pick the group or the timeline fragment. Event-bus messages refresh the user, re-read
 * the theme or rebuild the diary fragment. Colors come from one of three sources: night-mode
 * resources, the stored theme's content model, or the primary palette.
 */
package com.ixriza.weatherwy.view.main;

import app.callback2.SwitchListener;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.fragment.BaseFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.main.diary.group.DiaryGroupFragment;
import com.ixriza.weatherwy.view.main.diary.timeline.DiaryTimelineFragment;
import com.ixriza.weatherwy.view.main.tweet.TweetPagerFragment;
import com.ixriza.weatherwy.view.main.tweet.publish.TweetPublishActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.StartupManager;

import app.sync.ListRefresher;

/**
 * Suppressed because onClick switches on R.id values, which Android lint flags as not constant in
 * library modules.
 */
@SuppressLint("NonConstantResourceId")
public class MainFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The hosting context, cast in initViews; told true when the diary tab is tapped and false for
     * the tweet tab.
     */
    private SwitchListener mainHost;

    @BindView(R.id.img_add)
    ImageView mImageAdd;

    /**
     * The order of ids fixes the indexes: 0 is the diary icon and 1 the tweet icon, matching the
     * values of selectedTab.
     */
    @BindViews({R.id.view_diary, R.id.view_tweet})
    ImageView[] mImageViews;

    @BindView(R.id.linear_bottom)
    LinearLayout mLinearBottom;

    /**
     * Only the diary fragment matching the timeline-list setting is built, so the other one may
     * stay null; every use checks for null.
     */
    private DiaryGroupFragment diaryGroupFragment;
    private TweetPagerFragment tweetPagerFragment;

    private DiaryTimelineFragment diaryTimelineFragment;

    /**
     * Starts at 0 because initViews shows the diary fragment and tints its icon as selected.
     */
    private int selectedTab = 0;

    /**
     * Dereferences theme without a check, so callers test it for null first; a null content model
     * leaves every color unchanged.
     */
    private void applyThemeBackground() {
        BackgroundLayer background = theme.getContentModel();
        if (background == null) return;
        applyThemeImages(mImageAdd);
        rootView.setBackgroundColor(ColorUtils.parseColorSafe(background.getBackgroundColor()));
        mLinearBottom.setBackgroundColor(ColorUtils.parseColorSafe(background.getBackgroundColor()));
        // The active tab's icon gets the selected tint and the other icon the unselected one.
        if (selectedTab == 0) {
            tintImages(ColorUtils.parseColorSafe(background.getUnselectedTintColor()), mImageViews[1]);
            tintImages(ColorUtils.parseColorSafe(background.getSelectedTintColor()), mImageViews[0]);
        } else {
            tintImages(ColorUtils.parseColorSafe(background.getUnselectedTintColor()), mImageViews[0]);
            tintImages(ColorUtils.parseColorSafe(background.getSelectedTintColor()), mImageViews[1]);
        }
    }

    /**
     * Setting nightMode makes later selectTab calls use the night-mode tint branch.
     */
    private void applyDefaultTheme() {
        nightMode = true;
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.color_frame_background));
        mLinearBottom.setBackgroundColor(ColorUtils.getColorValue(R.color.color_bottom_background));
        if (selectedTab == 0) {
            tintImages(ColorUtils.getColorValue(R.color.color_txt_unselect), mImageViews[1]);
            tintImages(ColorUtils.getColorValue(R.color.color_txt_select), mImageViews[0]);
        } else {
            tintImages(ColorUtils.getColorValue(R.color.color_txt_unselect), mImageViews[0]);
            tintImages(ColorUtils.getColorValue(R.color.color_txt_select), mImageViews[1]);
        }
    }

    /**
     * Clears nightMode and re-reads the saved theme. It uses that theme when one exists and falls
     * back to the primary colors otherwise.
     */
    private void applySavedTheme() {
        // Cleared first so later selectTab calls use the theme branch or the primary-color branch.
        nightMode = false;
        theme = AppSettings.getInstance().getTheme();
        if (theme != null) {
            applyThemeBackground();
            return;
        }
        // 默认主题
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.colorPrimary));
        mLinearBottom.setBackgroundColor(ColorUtils.getColorValue(R.color.colorPrimary));
        if (selectedTab == 0) {
            tintImages(ColorUtils.getColorValue(R.color.colorPrimaryDark2), mImageViews[1]);
            tintImages(ColorUtils.getColorValue(R.color.colorPrimaryDark), mImageViews[0]);
        } else {
            tintImages(ColorUtils.getColorValue(R.color.colorPrimaryDark2), mImageViews[0]);
            tintImages(ColorUtils.getColorValue(R.color.colorPrimaryDark), mImageViews[1]);
        }
    }

    /**
     * Tapping the active tab only calls onDone on the visible fragment and returns without
     * recoloring. Otherwise it switches the content, retints the old and new icons, and records
     * the new index.
     */
    private void selectTab(int position) {
        if (position == selectedTab) {
            if (selectedTab == 0) {
                // The timeline-list setting decides which diary view is active. Timeline is shown
                // when the flag is set and group when it is clear, and every diary branch in this
                // class follows the same rule.
                if (AppSettings.getInstance().isTimelineList() && diaryTimelineFragment != null) {
                    diaryTimelineFragment.onDone();
                } else if (diaryGroupFragment != null) {
                    diaryGroupFragment.onDone();
                }
            } else {
                if (tweetPagerFragment != null) {
                    tweetPagerFragment.onDone();
                }
            }
            return;
        }
        // The diary fragment is built lazily here if the setting changed since initViews built the
        // other kind.
        switch (position) {
            case 0:
                if (!AppSettings.getInstance().isTimelineList()) {
                    if (diaryGroupFragment == null) {
                        diaryGroupFragment = DiaryGroupFragment.newInstance();
                    }
                    switchFragment(R.id.layout_content, diaryGroupFragment);
                } else {
                    if (diaryTimelineFragment == null) {
                        diaryTimelineFragment = DiaryTimelineFragment.newInstance();
                    }
                    switchFragment(R.id.layout_content, diaryTimelineFragment);
                }
                break;
            case 1:
                // tweetPagerFragment is built in initViews, so it exists once views are set up.
                switchFragment(R.id.layout_content, tweetPagerFragment);
                break;
        }
        // Same priority as the theme methods: night mode first, then a theme with a content model,
        // then primary colors. Example: from tab 0 to 1, icon 0 gets the unselected tint, icon 1
        // the selected one, and selectedTab becomes 1.
        if (nightMode) {
            tintImages(ColorUtils.getColorValue(R.color.color_txt_unselect), mImageViews[selectedTab]);
            tintImages(ColorUtils.getColorValue(R.color.color_txt_select), mImageViews[position]);
        } else if (theme != null && theme.getContentModel() != null) {
            tintImages(ColorUtils.parseColorSafe(theme.getContentModel().getUnselectedTintColor()), mImageViews[selectedTab]);
            tintImages(ColorUtils.parseColorSafe(theme.getContentModel().getSelectedTintColor()), mImageViews[position]);
        } else {
            tintImages(ColorUtils.getColorValue(R.color.colorPrimaryDark2), mImageViews[selectedTab]);
            tintImages(ColorUtils.getColorValue(R.color.colorPrimaryDark), mImageViews[position]);
        }
        // selectedTab must change last, because the lines above use it as the old index.
        mImageViews[selectedTab].setSelected(false);
        mImageViews[position].setSelected(true);
        selectedTab = position;
    }

    /**
     * Passes the visible diary fragment's current category, or null when that fragment has not
     * been built.
     */
    private void openClassicsEditor(int editType) {
        if (!AppSettings.getInstance().isTimelineList()) {
            ClassicsEditActivity.startWithCategory(context,
                    diaryGroupFragment != null ? diaryGroupFragment.getCurrentCategory() : null, editType);
        } else {
            ClassicsEditActivity.startWithCategory(context,
                    diaryTimelineFragment != null ? diaryTimelineFragment.getCurrentCategory() : null, editType);
        }
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    /**
     * Reports true only when the visible diary list exists and is in multi-select mode, and the
     * fragment is usable.
     */
    public boolean isMultiSelectMode() {
        // Read on every call, so a changed setting switches which fragment is asked.
        boolean isTimelineList = AppSettings.getInstance().isTimelineList();
        if (isTimelineList) {
            return !isUnavailable()
                    && diaryTimelineFragment != null
                    && diaryTimelineFragment.isMultiSelectMode();
        } else {
            return !isUnavailable()
                    && diaryGroupFragment != null
                    && diaryGroupFragment.isMultiSelectMode();
        }
    }

    /**
     * Each child is updated only if it has been built.
     */
    public void onUserChanged(User user) {
        if (isUnavailable()) return;
        if (diaryTimelineFragment != null) {
            diaryTimelineFragment.updateUserInfo(user);
        }
        if (diaryGroupFragment != null) {
            diaryGroupFragment.updateUserHeader(user);
        }
        if (tweetPagerFragment != null) {
            tweetPagerFragment.updateAvatar(user);
        }
    }

    public void onDiaryChanged() {}

    void exitMultiSelectMode() {
        if (AppSettings.getInstance().isTimelineList() && diaryTimelineFragment != null) {
            diaryTimelineFragment.exitMultiSelectMode();
        } else if (!isUnavailable() && diaryGroupFragment != null) {
            diaryGroupFragment.exitMultiSelectMode();
        }
    }

    @OnClick({R.id.view_diary, R.id.view_tweet, R.id.img_add})
    @Override
    public void onClick(View view) {
        // Both tab taps tell the host before switching; any other id falls back to the diary tab.
        switch (view.getId()) {
            case R.id.view_diary:
                if (mainHost != null)
                    mainHost.onToggle(true);
                selectTab(0);
                break;
            case R.id.view_tweet:
                if (mainHost != null)
                    mainHost.onToggle(false);
                selectTab(1);
                break;
            case R.id.img_add:
                // The add button follows the active tab: tab 1 opens the tweet publisher,
                // otherwise the editor opens with edit type 0.
                if (selectedTab == 1) {
                    TweetPublishActivity.start(context);
                } else {
                    openClassicsEditor(0);
                }
                break;
            default:
                selectTab(0);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events that arrive while the fragment is unusable are dropped.
        if (isUnavailable()) return;
        switch (event.getEvent()) {
            case 6:
                // Case 6 re-reads the stored user and pushes it to every built child fragment.
                User user = AppSettings.getInstance().getUser();
                onUserChanged(user);
                break;
            // 7 re-reads the theme. isNightMode picks the default (dark) theme when true
            // and the stored or primary theme when false.
            case 7:
                // theme is assigned before branching; applySavedTheme reads it again and ignores
                // this value.
                theme = AppSettings.getInstance().getTheme();
                if (AppSettings.getInstance().isNightMode()) {
                    applyDefaultTheme();
                } else {
                    applySavedTheme();
                }
                break;
            case 28:
                // Case 28 always builds a fresh diary fragment of the current kind and replaces
                // the old reference; the other kind's reference is left as it was.
                if (!AppSettings.getInstance().isTimelineList()) {
                    diaryGroupFragment = DiaryGroupFragment.newInstance();
                    switchFragment(R.id.layout_content, diaryGroupFragment);
                } else {
                    diaryTimelineFragment = DiaryTimelineFragment.newInstance();
                    switchFragment(R.id.layout_content, diaryTimelineFragment);
                }
                if (selectedTab == 1) { // 保证推文页在最上层
                    switchFragment(R.id.layout_content, tweetPagerFragment);
                }
                break;
            default:
                break;
        }
    }

    @OnLongClick(R.id.img_add)
    @Override
    public boolean onLongClick(View v) {
        // Same as the add tap on the diary side, except the edit type comes from getAdbLCount
        // instead of 0. Returning true consumes the long press, so no click follows it.
        int adb = AppSettings.getInstance().getAdbLCount();
        if (!AppSettings.getInstance().isTimelineList()) {
            ClassicsEditActivity.startWithCategory(context,
                    diaryGroupFragment != null ? diaryGroupFragment.getCurrentCategory() : null, adb);
        } else {
            ClassicsEditActivity.startWithCategory(context,
                    diaryTimelineFragment != null ? diaryTimelineFragment.getCurrentCategory() : null, adb);
        }
        return true;
    }

    @Override
    protected void initViews() {
        // context must implement SwitchListener, or this cast throws ClassCastException.
        mainHost = (SwitchListener) context;
        // Registration is what lets onEventMainThread receive events.
        EventBus.getDefault().register(this);
        StartupManager.fetchStartupAsync();
        ListRefresher.start();

        // The tweet pager goes in first and the diary fragment after it, so the diary fragment is
        // left showing, matching selectedTab 0.
        tweetPagerFragment = TweetPagerFragment.newInstance();
        switchFragment(R.id.layout_content, tweetPagerFragment);
        if (!AppSettings.getInstance().isTimelineList()) {
            diaryGroupFragment = DiaryGroupFragment.newInstance();
            switchFragment(R.id.layout_content, diaryGroupFragment);
        } else {
            diaryTimelineFragment = DiaryTimelineFragment.newInstance();
            switchFragment(R.id.layout_content, diaryTimelineFragment);
        }
        // Initial tints mark the diary icon as selected and the tweet icon as unselected.
        tintImages(nightMode ? ColorUtils.getColorValue(R.color.color_txt_select)
                : ColorUtils.getColorValue(R.color.colorPrimaryDark), mImageViews[0]);
        tintImages(nightMode ? ColorUtils.getColorValue(R.color.white)
                : ColorUtils.getColorValue(R.color.colorPrimaryDark2), mImageViews[1]);
    }

    @Override
    protected void initEvents() {
        // In night mode only the bottom bar is recolored here. Otherwise the full theme is applied
        // only when a theme with a content model is present; with neither, nothing changes.
        if (nightMode) {
            mLinearBottom.setBackgroundColor(ColorUtils.getColorValue(R.color.color_bottom_background));
            return;
        }
        if (theme == null || theme.getContentModel() == null) return;
        applyThemeBackground();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }
}
