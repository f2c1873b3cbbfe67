/*
 * Runs the app's main screen as a three-page pager: slot 0 holds either a calendar or a timeline
 * fragment, chosen by the timeline-list setting, slot 1 holds the main fragment and slot 2 the
 * user fragment. initViews creates those fragments, registers with EventBus and starts a version
 * check. initListeners then places the same fragment fields into the adapter, so it must run after
 * initViews or the list would hold nulls. Bus events and user loads drive theme changes, notice
 * dialogs and restarts into the login or launch screens. The back button works through a fixed
 * order of exits before the app leaves for the home screen.
 */
package com.ixriza.weatherwy.view.main;

import app.paging.CachedFragmentAdapter;

import app.callback2.WeatherListener;
import app.callback2.VersionListener;
import app.callback2.SwitchListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.ExceptionHandle;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.SystemDialog;
import com.ixriza.weatherwy.bean.Affiche;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.bean.Version;
import com.ixriza.weatherwy.view.feedback.FeedbackActivity;
import com.ixriza.weatherwy.view.launch.LaunchActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.login.ProtocolDialog;
import com.ixriza.weatherwy.view.main.calendar.CalendarFragment;
import com.ixriza.weatherwy.view.main.calendar.CalendarTimelineFragment;
import com.ixriza.weatherwy.view.main.user.UserFragment;
import com.ixriza.weatherwy.view.privacy.PrivacyLockActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.mob.MobSDK;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.editor.html.HtmlConverter;
import app.util.ToastUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;
import app.util.StartupManager;

import app.api.VipUtil;

import app.sync.ListRefresher;

import app.weather.sync.ResourceCache;

import app.theme.ThemeStyler;

@SuppressLint("NonConstantResourceId")
public class MainActivity extends BaseActivity implements VersionListener, SwitchListener, UserFragment.Listener {
    /**
     * Set true in initViews and false in onDestroy; being static, it is shared by all instances
     * and reflects whichever instance changed it last.
     */
    public static boolean active = false;
    private MainPresenter presenter;
    @BindView(R.id.main_view_pager)
    MainViewPager mViewPager;
    /**
     * Time of the back press that last showed the exit toast; a second press within 1500 ms of it
     * sends the task home.
     */
    private long lastBackPressTime;
    private CachedFragmentAdapter pagerAdapter;
    private MainFragment mainFragment;
    private UserFragment userFragment;
    /**
     * Only one of calendarFragment and calendarTimelineFragment is created in initViews; the other
     * stays null until event 28 needs it for slot 0.
     */
    private CalendarFragment calendarFragment;
    private CalendarTimelineFragment calendarTimelineFragment;

    /**
     * Opens this screen only when the tree-hole setting is on and VipUtil reports a login; in
     * every other case HomeActivity is started instead.
     */
    public static void start(Context context) {
        if (AppSettings.getInstance().isTreeHoleEnabled() && VipUtil.isLoggedIn()) {
            context.startActivity(new Intent(context, MainActivity.class));
        } else {
            HomeActivity.start(context);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Colours the navigation bar and root view with the saved theme's background layer and takes
     * status bar darkness from ThemeStyler; with no theme, or a theme without a background layer,
     * both fall back to gray_f9fafb with a dark status bar. It also sets nightMode to false, so
     * dialogs built afterwards are themed light.
     */
    private void applyThemeColors() {
        nightMode = false;
        theme = AppSettings.getInstance().getTheme();
        if (theme != null) {
            if (theme.getBackgroundLayerModel() != null) {
                setNavigationBarColor(ColorUtils.parseColorSafe(theme.getBackgroundLayerModel().getBackgroundColor()));
                setStatusBarDarkMode(ThemeStyler.isDarkThemeById((int) theme.getId(), false));
                rootView.setBackgroundColor(ColorUtils.parseColorSafe(theme.getBackgroundLayerModel().getBackgroundColor()));
            } else {
                setStatusBarDarkMode(true);
                setNavigationBarColor(ColorUtils.getColorValue(R.color.gray_f9fafb));
                rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.gray_f9fafb));
            }
        } else {
            setStatusBarDarkMode(true);
            setNavigationBarColor(ColorUtils.getColorValue(R.color.gray_f9fafb));
            rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.gray_f9fafb));
        }
    }

    @Override
    protected void initViews() {
        ResourceCache.warmUp(this);
        active = true;
        MobSDK.submitPolicyGrantResult(false);
        AppSettings.getInstance().clearFirstInstall();
        // Pairs with the unregister in onDestroy; events are then delivered to onEventMainThread.
        EventBus.getDefault().register(this);
        StartupManager.fetchStartupAsync();
        ListRefresher.start();
        setSwipeBackEnabled(false);
        clearFragments();
        mainFragment = MainFragment.newInstance();
        userFragment = UserFragment.newInstance();
        // initListeners reads the same setting to decide which of these two fields goes into slot
        // 0, so the two reads must agree or a null fragment is added.
        if (AppSettings.getInstance().isTimelineList()) {
            calendarTimelineFragment = com.ixriza.weatherwy.view.main.calendar.CalendarTimelineFragment.newInstance();
        } else {
            calendarFragment = CalendarFragment.newInstance();
        }
        presenter = new MainPresenter(this);
        presenter.checkVersion();
    }

    @Override
    protected void onUserLoaded(User user) {
        // Events and callbacks can arrive after the activity is destroyed, when a dialog can no
        // longer be shown.
        if (isDestroyed()) {
            return;
        }
        showNoticeDialog();
        if (mainFragment != null) {
            mainFragment.onUserChanged(user);
        }
        if (userFragment != null) {
            userFragment.updateUser(user);
        }
        Affiche affiche = AppSettings.getInstance().getAffiche();
        if (affiche == null) {
            return;
        }
        new SystemDialog(this).setTitleText(affiche.getTitle())
                .setSummaryText(affiche.getContent())
                .setPositiveText(affiche.getRightBtnText())
                .setNegativeText(affiche.getLeftBtnText())
                .setTheme(nightMode, theme)
                .setBackCancelable(false).setPositiveListener(view -> handleAfficheAction(affiche, view))
                .setNegativeListener(MainActivity::onAfficheDismiss)
                .show();
    }

    @Override
    public void onVersion(Version version) {
        if (isDestroyed()) {
            return;
        }
        new SystemDialog(this).setTitleText(version.getTitle())
                .setSummary(HtmlConverter.fromHtml(version.getMessage()))
                .setPositiveText(version.getRightBtnText())
                .setNegativeText(version.getLeftBtnText())
                .setTheme(nightMode, theme)
                .setBackCancelable(false)
                .setKeepOpen(version.getActionType() == 1)
                .setPositiveListener(this::onUpgradeConfirm)
                .setNegativeListener(view -> skipVersion(version, view))
                .show();
    }

    @Override
    public void onBackPressed() {
        if (mViewPager.getCurrentItem() == 0) {
            if (calendarFragment != null && calendarFragment.isInSelectionMode()) {
                calendarFragment.exitSelectionMode();
                return;
            }
            if (calendarTimelineFragment != null && calendarTimelineFragment.isInSelectionMode()) {
                calendarTimelineFragment.exitSelectionMode();
                return;
            }
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != 1) {
            mViewPager.setCurrentItem(1);
        } else if (mainFragment != null && mainFragment.isMultiSelectMode()) {
            mainFragment.exitMultiSelectMode();
        } else if (mViewPager != null && mViewPager.getCurrentItem() == 1 && mainFragment != null && mainFragment.shouldInterceptBack()) {
            mainFragment.onDiaryChanged();
        } else if (System.currentTimeMillis() - lastBackPressTime > 1500) {
            ToastUtils.showShort(this, "再按一次退出一刻");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Launching the home intent leaves this activity running in the background. Only if
            // that launch throws does it fall back to the default back behaviour.
            try {
                Intent backHome = new Intent(Intent.ACTION_MAIN);
                backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                backHome.addCategory(Intent.CATEGORY_HOME);
                startActivity(backHome);
            } catch (Exception e) {
                e.printStackTrace();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) {
            return;
        }
        switch (event.getEvent()) {
            // Clears the stored user through StartupManager before opening login and closing this
            // screen.
            case 8 -> {
                StartupManager.clearUser();
                LoginActivity.start(this);
                finish();
            }
            // Reloads the theme, then applies either the dark palette or the theme colours
            // according to the night-mode setting.
            case 7 -> {
                theme = AppSettings.getInstance().getTheme();
                if (AppSettings.getInstance().isNightMode()) {
                    applyDarkTheme();
                } else {
                    applyThemeColors();
                }
            }
            case 502 -> {
                LoginActivity.start(this);
                finish();
            }
            case 6 -> onUserLoaded(AppSettings.getInstance().getUser());
            // Updates the presenter's user and re-runs the status check before refreshing the
            // fragments and dialogs.
            case 101 -> {
                User user = AppSettings.getInstance().getUser();
                presenter.setUser(user);
                checkUserStatus(user);
                onUserLoaded(user);
            }
            case 24 -> {
                LaunchActivity.start(this);
                finish();
            }
            // Replaces slot 0 of the adapter's list to match the current diary setting. A fragment
            // that is already built is reused, and notifyDataSetChanged is needed for the pager to
            // pick up the change.
            case 28 -> {
                if (!AppSettings.getInstance().isTimelineList()) {
                    if (calendarFragment == null) {
                        calendarFragment = com.ixriza.weatherwy.view.main.calendar.CalendarFragment.newInstance();
                    }
                    // Relies on slot 0 existing, which holds once initListeners has filled the
                    // three-entry list.
                    pagerAdapter.getFragments().remove(0);
                    pagerAdapter.getFragments().add(0, calendarFragment);
                } else {
                    if (calendarTimelineFragment == null) {
                        calendarTimelineFragment = com.ixriza.weatherwy.view.main.calendar.CalendarTimelineFragment.newInstance();
                    }
                    pagerAdapter.getFragments().remove(0);
                    pagerAdapter.getFragments().add(0, calendarTimelineFragment);
                }
                pagerAdapter.notifyDataSetChanged();
                onUserLoaded(AppSettings.getInstance().getUser());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the lock flag each time this screen comes back to the foreground.
        PrivacyLockActivity.isLockShowing = false;
    }

    /**
     * Compares the installed package's signature MD5, ignoring case, with the value from
     * ExceptionHandle.handleIF(). When the MD5 is non-empty, differs from that value and
     * AppSettings reports that a day has elapsed, it shows a dialog that back cannot dismiss. Both
     * of that dialog's buttons finish this activity.
     */
    private void showNoticeDialog() {
        // 检测 签名
        String apkMd5 = DensityUtils.getSignatureMd5(WeatherApplication.getInstance(), "com.ixriza.weatherwy");
        if (!TextUtils.isEmpty(apkMd5) && !ExceptionHandle.handleIF().equalsIgnoreCase(apkMd5) && AppSettings.getInstance().isOneDayElapsed()) {
            new SystemDialog(this)
                    .setTitleText(ExceptionHandle.handleT())
                    .setSummaryText(ExceptionHandle.handleMS())
                    .setPositiveText(ExceptionHandle.handleR())
                    .setNegativeText(ExceptionHandle.handleL())
                    .setTheme(nightMode, theme)
                    .setBackCancelable(false)
                    .setPositiveListener(this::onNoticeConfirm)
                    .setNegativeListener(this::onNoticeCancel)
                    .show();
        }
    }

    @Override
    protected void initListeners() {
        // The three empty titles match the three fragments added below. Page order is slot 0
        // calendar, then main, then user, so index 1 is the main page that back handling and
        // onActionClick return to.
        pagerAdapter = new CachedFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.setTitles(new String[]{"", "", ""});
        List<Fragment> list = new ArrayList<>();
        if (AppSettings.getInstance().isTimelineList()) {
            list.add(calendarTimelineFragment);
        } else {
            list.add(calendarFragment);
        }
        list.add(mainFragment);
        list.add(userFragment);
        pagerAdapter.setFragments(list);
        mViewPager.setAdapter(pagerAdapter);
        // Opens on the main page without a scroll animation.
        mViewPager.setCurrentItem(1, false);
        checkUserStatus(presenter.getUser());
        // For a logged-in user the fu flag is cleared and nothing else runs. Otherwise a clear
        // flag starts analytics and the font fetch at once, while a set flag waits for the
        // protocol dialog.
        if (VipUtil.isLoggedInUser(presenter.getUser())) {
            AppSettings.getInstance().setFuEnabled(false);
        } else {
            if (!AppSettings.getInstance().isFuEnabled()) {
                UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "huawei", UMConfigure.DEVICE_TYPE_PHONE, null);
                presenter.fetchFonts();
            } else {
                // Disagree exits and keeps the flag set, so the dialog shows again next launch.
                // Agree clears the flag and continues startup, as in HomeActivity.
                new ProtocolDialog(this)
                        .setAgreeListener(this::acceptPolicy)
                        .setDisagreeListener(this::onProtocolConfirm)
                        .show();
            }
        }
    }

    /**
     * Clears the stored affiche first so it is not shown again, then routes by actionType: 1 opens
     * VIP, 2 opens feedback, 3 opens the market. Any other value only dismisses the dialog.
     */
    private void handleAfficheAction(Affiche affiche, View view) {
        AppSettings.getInstance().setAffiche(null);
        if (affiche.getActionType() == 1) {
            VIPActivity.start(this);
        } else if (affiche.getActionType() == 3) {
            openMarket();
        } else if (affiche.getActionType() == 2) {
            FeedbackActivity.start(this);
        }
    }

    private void onUpgradeConfirm(View view) {
        openMarket();
    }

    private void onProtocolConfirm(View view) {
        exitApp();
    }

    /**
     * Finishes only this activity; other activities in the task are left as they are.
     */
    private void exitApp() {
        AppSettings.getInstance().setFuEnabled(true);
        finish();
    }

    private static void onAfficheDismiss(View view) {
        AppSettings.getInstance().setAffiche(null);
    }

    private void onNoticeConfirm(View view) {
        finish();
    }

    private void onNoticeCancel(View view) {
        finish();
    }

    /**
     * Does the same font fetch as the no-dialog branch of initListeners, but registers the alert
     * receiver instead of calling UMConfigure.init.
     */
    private void acceptPolicy(View view) {
        AppSettings.getInstance().setFuEnabled(false);
        WeatherApplication.registerAlertReceiver();
        presenter.fetchFonts();
    }

    /**
     * Records the version number as skipped only when actionType is not 1; for actionType 1
     * nothing is stored.
     */
    private static void skipVersion(Version version, View view) {
        if (version.getActionType() != 1) {
            AppSettings.getInstance().setAppVersionIndex(version.getVersionNumber());
        }
    }

    /**
     * Setting nightMode makes dialogs created later use the dark style; the bars and root view
     * take gray_111112.
     */
    private void applyDarkTheme() {
        nightMode = true;
        setStatusBarDarkMode(false);
        setNavigationBarColor(ColorUtils.getColorValue(R.color.gray_111112));
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.gray_111112));
    }

    @Override
    public void onActionClick() {
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onToggle(boolean isEditMode) {
        mViewPager.setIntercept(isEditMode);
    }

    @Override
    public void setPresenter(WeatherListener l) {
    }

    @Override
    public void onReset() {
        mViewPager.setCurrentItem(2);
    }

}
