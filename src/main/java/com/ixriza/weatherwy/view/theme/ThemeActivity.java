/*
 * Shows the theme list together with two toggle pairs: list style (default or timeline) and theme
 * scope (all screens or local). Each choice is written to the AppSettings singleton and posted as
 * an Event on the default EventBus. The activity then reloads its theme from settings and repaints
 * its theme view, status bar and navigation bar through updateTheme. Each toggle pair is shown as
 * two CircleViews, and exactly one of them is visible; initListeners sets the starting state and
 * onClick flips it. The inherited nightMode field blocks repainting, and the user field decides
 * access to themes with role 1.
 */
package com.ixriza.weatherwy.view.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.api.VipUtil;
import app.theme.ThemeStyler;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.StartupManager;
import app.util.ToastUtils;

/**
 * 主题列表
 */
@SuppressLint("NonConstantResourceId")
public class ThemeActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Hidden by applyTheme when there is no theme or night mode is on; only updateTheme makes it
     * visible again.
     */
    @BindView(R.id.view_theme)
    ThemeView mThemeView;

    @BindViews({R.id.text_group_1, R.id.text_group_2, R.id.text_group_3})
    FontTextView[] mTextGroupViews;
    @BindViews({R.id.text_type_1, R.id.text_type_2, R.id.text_type_3, R.id.text_type_4})
    FontTextView[] mTextTypeViews;
    /**
     * Bound as a one-element array and passed whole to applyImageTheme.
     */
    @BindViews({R.id.view_button_close})
    ImageView[] mImageCircleButtons;
    /**
     * The visibility of each pair mirrors AppSettings: timeline or default list, whole or local
     * theme scope.
     */
    @BindView(R.id.circle_type_default)
    CircleView mCircleItemTypeDefault;
    @BindView(R.id.circle_type_timeline)
    CircleView mCircleItemTypeTimeline;
    @BindView(R.id.circle_type_whole)
    CircleView mCircleThemeTypeWhole;
    @BindView(R.id.circle_type_local)
    CircleView mCircleThemeTypeLocal;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Holds the selected position and current theme that onItemClick updates before each
     * notifyDataSetChanged.
     */
    private ThemeAdapter themeAdapter;
    /**
     * Read from StartupManager at setup and replaced from AppSettings on event code 101; decides
     * which dialog a role-1 theme opens.
     */
    private User user;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ThemeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy; onEventMainThread receives events only
        // between the two calls.
        EventBus.getDefault().register(this);

        this.user = StartupManager.getUser();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, the full notifyDataSetChanged after a selection redraws rows
        // without change animations.
        mRecyclerView.setItemAnimator(null);
        themeAdapter = new ThemeAdapter(this, getRequestManager());
        mRecyclerView.setAdapter(themeAdapter);
        themeAdapter.setOnItemClickListener(this);
    }

    /**
     * The base class applies its theme first; with no theme or in night mode, this method sets no
     * bar colours and only hides the theme view.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        updateTheme();
    }

    /**
     * Paints from the current theme field and returns with no change when theme or its content
     * model is null. The status bar mode comes from ThemeStyler.isDarkThemeById on the int-cast
     * id. The navigation bar takes the layer's background colour through parseColorSafe.
     */
    private void updateTheme() {
        if (theme == null) {
            return;
        }
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null) {
            return;
        }
        boolean darkTheme = ThemeStyler.isDarkThemeById((int) theme.getId(), false);
        setStatusBarDarkMode(darkTheme);
        setNavigationBarColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        applyImageTheme(mImageCircleButtons);
        // Shown here because applyTheme may have hidden it earlier.
        mThemeView.setVisibility(View.VISIBLE);
        applyFontWithTheme(mTextGroupViews);
        applyFontBold(mTextTypeViews);
        ThemeStyler.applyThemeCircleColor(theme, mCircleItemTypeDefault, mCircleItemTypeTimeline,
                mCircleThemeTypeLocal, mCircleThemeTypeWhole);
    }

    @Override
    protected void initListeners() {
        if (AppSettings.getInstance().isTimelineList()) {
            mCircleItemTypeTimeline.setVisibility(View.VISIBLE);
            mCircleItemTypeDefault.setVisibility(View.GONE);
        } else {
            mCircleItemTypeTimeline.setVisibility(View.GONE);
            mCircleItemTypeDefault.setVisibility(View.VISIBLE);
        }
        if (AppSettings.getInstance().isThemeOnAllScreens()) {
            mCircleThemeTypeWhole.setVisibility(View.VISIBLE);
            mCircleThemeTypeLocal.setVisibility(View.GONE);
        } else {
            mCircleThemeTypeWhole.setVisibility(View.GONE);
            mCircleThemeTypeLocal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each toggle case returns early when the setting already holds the chosen value, so a
     * repeated tap writes nothing and posts no event.
     */
    @OnClick({R.id.view_button_close, R.id.frame_type_default, R.id.frame_type_timeline,
            R.id.frame_theme_whole, R.id.frame_theme_local})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_theme_whole:
                if (AppSettings.getInstance().isThemeOnAllScreens()) {
                    return;
                }
                mCircleThemeTypeWhole.setVisibility(View.VISIBLE);
                mCircleThemeTypeLocal.setVisibility(View.GONE);
                AppSettings.getInstance().setThemeOnAllScreens(true);
                // Reloaded after the scope is written, so updateTheme paints whatever getTheme
                // returns for the new scope.
                theme = AppSettings.getInstance().getTheme();
                // In night mode the scope and circles are saved, but the adapter, the theme view
                // and the Event with code 7 are all skipped.
                if (nightMode) {
                    return;
                }
                // The theme text colour is turned off for both whole and local here, while
                // onItemClick sets it from the setting instead.
                themeAdapter.setUseThemeTextColor(false);
                themeAdapter.notifyDataSetChanged();
                mThemeView.setTheme(theme);
                updateTheme();
                // Code 7 is the same event onItemClick posts after a theme change.
                EventBus.getDefault().post(new Event(7));
                break;
            case R.id.frame_theme_local:
                if (!AppSettings.getInstance().isThemeOnAllScreens()) {
                    return;
                }
                mCircleThemeTypeWhole.setVisibility(View.GONE);
                mCircleThemeTypeLocal.setVisibility(View.VISIBLE);
                AppSettings.getInstance().setThemeOnAllScreens(false);
                theme = AppSettings.getInstance().getTheme();
                if (nightMode) {
                    return;
                }
                themeAdapter.setUseThemeTextColor(false);
                themeAdapter.notifyDataSetChanged();
                mThemeView.setTheme(theme);
                updateTheme();
                EventBus.getDefault().post(new Event(7));
                break;
            // Unlike the scope cases, both list-style cases run fully in night mode and always
            // post Event code 28 after writing the setting.
            case R.id.frame_type_default:
                if (!AppSettings.getInstance().isTimelineList()) {
                    return;
                }
                // Only the switch back to the default list shows this toast.
                ToastUtils.showShort(ThemeActivity.this, "默认列表不支持按修改时间排序");
                mCircleItemTypeTimeline.setVisibility(View.GONE);
                mCircleItemTypeDefault.setVisibility(View.VISIBLE);
                AppSettings.getInstance().setTimelineList(false);
                EventBus.getDefault().post(new Event(28));
                break;
            case R.id.frame_type_timeline:
                if (AppSettings.getInstance().isTimelineList()) {
                    return;
                }
                mCircleItemTypeTimeline.setVisibility(View.VISIBLE);
                mCircleItemTypeDefault.setVisibility(View.GONE);
                AppSettings.getInstance().setTimelineList(true);
                EventBus.getDefault().post(new Event(28));
                break;
            case R.id.view_button_close:
                finish();
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) {
            return;
        }
        // Only code 101 is handled: the user is reloaded so later role-1 checks see the current
        // login and VIP state.
        if (event.getEvent() == 101) {
            this.user = AppSettings.getInstance().getUser();
        }
    }

    /**
     * Ignores null items and taps on the row that is already selected. A role-1 theme is blocked
     * unless VipUtil counts the user as VIP. A user who is not logged in gets a dialog leading to
     * LoginActivity, and a logged-in one gets a dialog leading to VIPActivity; in both cases
     * nothing is stored and no event is posted.
     */
    @Override
    public void onItemClick(View view, int position, long itemId) {
        Theme clickedTheme = themeAdapter.getItem(position);
        if (clickedTheme == null) {
            return;
        }
        if (position == themeAdapter.getSelectedPosition()) {
            return;
        }
        if (clickedTheme.getUserRole() == 1 && !VipUtil.isVipUser(user)) {
            if (!VipUtil.isLoggedInUser(user)) {
                new ConfirmDialog(this)
                        .setTitleText("未登录")
                        .setMessage("该主题属于会员专属主题，登录后开通会员即可畅享所有主题及其它会员功能。")
                        .setConfirmText("去登录")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(this::openLogin)
                        .show();
            } else {
                new ConfirmDialog(this)
                        .setTitleText("开通会员")
                        .setMessage("该主题属于会员专属主题，开通会员即可畅享所有主题及其它会员功能。")
                        .setConfirmText("去开通")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(this::openVip)
                        .show();
            }
            return;
        }
        // The adapter state is updated first, then the id is stored and Event 7 is posted, and the
        // theme is read back from settings only after setThemeId.
        themeAdapter.selectAndScroll(position);
        themeAdapter.setCurrentTheme(clickedTheme);
        // Unlike the scope toggles, rows use the theme text colour only when the theme covers all
        // screens.
        themeAdapter.setUseThemeTextColor(AppSettings.getInstance().isThemeOnAllScreens());
        themeAdapter.notifyDataSetChanged();
        AppSettings.getInstance().setThemeId(clickedTheme.getId());
        EventBus.getDefault().post(new Event(7));
        this.theme = AppSettings.getInstance().getTheme();
        // In night mode the choice is stored and announced, but the theme view is not repainted.
        if (nightMode) {
            return;
        }
        mThemeView.setTheme(theme);
        updateTheme();
    }

    /**
     * The confirm listeners of the ConfirmDialog point here; the View argument is ignored.
     */
    private void openVip(View view) {
        VIPActivity.start(this);
    }

    private void openLogin(View view) {
        LoginActivity.start(this);
    }
}
