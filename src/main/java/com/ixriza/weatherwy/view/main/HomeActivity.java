/*
 * Hosts the three-page home screen: a calendar page at index 0, a diary list at index 1 and the
 * user page at index 2, opening on the diary list. initViews creates one calendar fragment and one
 * diary fragment, chosen by the timeline-list setting, plus the user fragment and the presenter,
 * and registers for EventBus. initListeners then builds the pager from those same fields, so it
 * must run after initViews. Bus events swap the page fragments, reload the user or theme, or leave
 * for another screen until onDestroy unregisters. Back presses are consumed step by step before a
 * double press sends the app to the home screen.
 */
package com.ixriza.weatherwy.view.main;

import app.paging.CachedFragmentAdapter;

import app.callback2.WeatherListener;
import app.callback2.VersionListener;
import app.callback2.SwitchListener;

import app.editor.html.HtmlConverter;

import app.api.VipUtil;
import app.sync.ListRefresher;
import app.theme.ThemeStyler;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.StartupManager;
import app.util.ToastUtils;
import app.weather.sync.ResourceCache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.SystemDialog;
import com.ixriza.weatherwy.bean.Affiche;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.bean.Version;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;
import com.ixriza.weatherwy.view.feedback.FeedbackActivity;
import com.ixriza.weatherwy.view.imports.ImportActivity;
import com.ixriza.weatherwy.view.launch.LaunchActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.login.ProtocolDialog;
import com.ixriza.weatherwy.view.main.calendar.CalendarFragment;
import com.ixriza.weatherwy.view.main.calendar.CalendarTimelineFragment;
import com.ixriza.weatherwy.view.main.diary.group.DiaryGroupFragment;
import com.ixriza.weatherwy.view.main.diary.timeline.DiaryTimelineFragment;
import com.ixriza.weatherwy.view.main.user.UserFragment;
import com.ixriza.weatherwy.view.privacy.PrivacyLockActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.mob.MobSDK;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("NonConstantResourceId")
public class HomeActivity extends BaseActivity
        implements VersionListener, SwitchListener, UserFragment.Listener {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    private MainPresenter homePresenter;
    private CachedFragmentAdapter pagerAdapter;

    private DiaryTimelineFragment diaryTimelineFragment;
    private CalendarFragment calendarFragment;
    private CalendarTimelineFragment calendarTimelineFragment;

    private DiaryGroupFragment diaryGroupFragment;

    private UserFragment userFragment;

    /**
     * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
     * always falls outside the 1500 ms window.
     */
    private long lastBackPressTime;

    @Override
    public void onReset() {
        // Index 2 holds userFragment, the last page added in initListeners.
        mViewPager.setCurrentItem(2);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, HomeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void onActionClick() {
        // Index 1 is the diary list page, whether timeline or grouped.
        mViewPager.setCurrentItem(1);
    }

    @Override
    protected void initViews() {
        ResourceCache.warmUp(this);

        MobSDK.submitPolicyGrantResult(false);
        // Stays true until onDestroy sets it back to false.
        MainActivity.active = true;

        AppSettings.getInstance().clearFirstInstall();

        // Paired with unregister in onDestroy; onEventMainThread receives posts between the two.
        EventBus.getDefault().register(this);

        StartupManager.fetchStartupAsync();

        ListRefresher.start();

        setSwipeBackEnabled(false);

        clearFragments();

        // Only one fragment of each pair is created, picked by isTimelineList. The other field
        // stays null until event 28 creates it, which is why later code null-checks each of them.
        if (!AppSettings.getInstance().isTimelineList()) {
            this.diaryGroupFragment = DiaryGroupFragment.newInstance();
        } else {
            diaryTimelineFragment = DiaryTimelineFragment.newInstance();
        }

        if (AppSettings.getInstance().isTimelineList()) {
            calendarTimelineFragment = CalendarTimelineFragment.newInstance();
        } else {
            calendarFragment = CalendarFragment.newInstance();
        }

        AppSettings.getInstance().setTreeHoleEnabled(false);

        userFragment = UserFragment.newInstance();

        // Built here because initListeners and the event handler both call into homePresenter.
        homePresenter = new MainPresenter(this);
        homePresenter.checkVersion();

        // When import is allowed, this prompt appears on every creation of the activity, and
        // confirming opens ImportActivity.
        if (ImportActivity.isImportAllowed) {
            new ConfirmDialog(this)
                    .setTitleText("导入日记")
                    .setMessage("此版本是导入日记版，每次启动APP会提示导入日记")
                    .setCancelText("取消")
                    .setConfirmText("去导入")
                    .applyTheme(nightMode, theme)
                    .setConfirmListener(v -> onImportConfirm(v))
                    .show();
        }
    }

    @Override
    public void onToggle(boolean on) {}

    @Override
    public void setPresenter(WeatherListener listener) {}

    @Override
    protected void onUserLoaded(User user) {
        // Returns early once destroyed, because this also runs from bus events.
        if (isDestroyed()) {
            return;
        }
        // Only fragments that exist for the current list mode receive the user; the others are
        // null and are skipped.
        if (diaryTimelineFragment != null) {
            diaryTimelineFragment.updateUserInfo(user);
        }
        if (diaryGroupFragment != null) {
            diaryGroupFragment.updateUserHeader(user);
        }
        if (userFragment != null) {
            userFragment.updateUser(user);
        }

        // Both dialog buttons clear the stored affiche, so it is not shown again on the next user
        // load. Back cannot dismiss the dialog.
        Affiche affiche = AppSettings.getInstance().getAffiche();
        if (affiche == null) {
            return;
        }
        new SystemDialog(this)
                .setTitleText(affiche.getTitle())
                .setSummaryText(affiche.getContent())
                .setPositiveText(affiche.getRightBtnText())
                .setNegativeText(affiche.getLeftBtnText())
                .setTheme(nightMode, theme)
                .setBackCancelable(false)
                .setPositiveListener(v -> onAfficheAction(affiche, v))
                .setNegativeListener(v -> onAfficheCloseClick(v))
                .show();
    }

    @Override
    public void onVersion(Version version) {
        if (isDestroyed()) {
            return;
        }
        // setKeepOpen gets true only for actionType 1, and ignoreVersion never records that type
        // as skipped.
        new SystemDialog(this)
                .setTitleText(version.getTitle())
                .setSummary(HtmlConverter.fromHtml(version.getMessage()))
                .setPositiveText(version.getRightBtnText())
                .setNegativeText(version.getLeftBtnText())
                .setTheme(nightMode, theme)
                .setBackCancelable(false)
                .setKeepOpen(version.getActionType() == 1)
                .setPositiveListener(v -> onVersionConfirm(v))
                .setNegativeListener(v -> ignoreVersion(version, v))
                .show();
    }

    @Override
    public void onBackPressed() {
            // Back is handled in steps, and each step consumes the press. The order is: leave
            // calendar selection, go to the diary page, leave multi-select mode, leave diary
            // selection, and finally the double press to exit.
            if (mViewPager.getCurrentItem() == 0) {
                // 日历视图 - 处理选择模式
                if (calendarFragment != null && calendarFragment.isInSelectionMode()) {
                    calendarFragment.exitSelectionMode();
                    return;
                }
                if (calendarTimelineFragment != null && calendarTimelineFragment.isInSelectionMode()) {
                    calendarTimelineFragment.exitSelectionMode();
                    return;
                }
            }

            // Any page other than the diary list returns to it first, so one press on index 0 or 2
            // lands on index 1.
            if (mViewPager != null && mViewPager.getCurrentItem() != 1) {
                mViewPager.setCurrentItem(1);
                return;
            }

            // A list in multi-select mode consumes Back here. So the selection checks further down
            // are only reached when neither list is in that mode.
            if (diaryGroupFragment != null && diaryGroupFragment.isMultiSelectMode()) {
                // After a mode switch both list fragments may exist, so the grouped one is checked
                // before the timeline one.
                diaryGroupFragment.exitMultiSelectMode();
                return;
            }

            if (diaryTimelineFragment != null && diaryTimelineFragment.isMultiSelectMode()) {
                diaryTimelineFragment.exitMultiSelectMode();
                return;
            }

            // Here the pager shows index 1 and no list is in multi-select mode. An enabled
            // selection on either list is passed to onSettled or onFragmentReady, and the press is
            // consumed.
            if (mViewPager != null && mViewPager.getCurrentItem() == 1) {
                if (mViewPager.getCurrentItem() == 1) {
                    // 日记列表视图 - 处理选择模式
                    if (diaryTimelineFragment != null && diaryTimelineFragment.isMultiSelectEnabled()) {
                        diaryTimelineFragment.onSettled();
                        return;
                    }
                }
                // 日记分组视图 - 处理分组选择模式
                if (diaryGroupFragment != null && diaryGroupFragment.isSelectionEnabled()) {
                    diaryGroupFragment.onFragmentReady();
                    return;
                }
            }

            // 双击退出逻辑
            if (System.currentTimeMillis() - lastBackPressTime > 1500) {
                ToastUtils.showShort(this, "再按一次退出一刻");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                try {
                    // 模拟用户按下Home键
                    Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                    launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcherIntent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(launcherIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    super.onBackPressed();
                }
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivity.active = false;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) {
            return;
        }
        // Event codes are plain numbers, and any code not listed is ignored.
        switch (event.getEvent()) {
            case 6:
                onUserLoaded(AppSettings.getInstance().getUser());
                break;
            case 8:
                // Clears the stored user, then replaces this screen with the login screen.
                StartupManager.clearUser();
                LoginActivity.start(this);
                finish();
                break;
            case 101:
                // Refreshes the presenter's user before checking status and updating the
                // fragments, then starts a sync.
                User user = AppSettings.getInstance().getUser();
                homePresenter.setUser(user);
                checkUserStatus(user);
                onUserLoaded(user);
                homePresenter.syncData();
                break;
            case 7:
                // Reloads the theme, then applies night or day colors to the system bars and root
                // view.
                this.theme = AppSettings.getInstance().getTheme();
                if (AppSettings.getInstance().isNightMode()) {
                    applyDarkTheme();
                } else {
                    applyDayTheme();
                }
                break;
            case 28:
                // Replaces pages 0 and 1 to match the new list mode, creating any missing fragment
                // on demand. Each remove and add at the same index keeps the list at three
                // entries, so the user page stays at index 2. Fragments of the old mode stay in
                // their fields.
                if (!AppSettings.getInstance().isTimelineList()) {
                    if (diaryGroupFragment == null) {
                        diaryGroupFragment = DiaryGroupFragment.newInstance();
                    }
                    if (calendarFragment == null) {
                        calendarFragment = CalendarFragment.newInstance();
                    }
                    // 更新 ViewPager 适配器中的 Fragment
                    pagerAdapter.getFragments().remove(0);
                    pagerAdapter.getFragments().add(0, calendarFragment);
                    pagerAdapter.getFragments().remove(1);
                    pagerAdapter.getFragments().add(1, diaryGroupFragment);
                } else {
                    if (diaryTimelineFragment == null) {
                        diaryTimelineFragment = DiaryTimelineFragment.newInstance();
                    }
                    if (calendarTimelineFragment == null) {
                        calendarTimelineFragment = CalendarTimelineFragment.newInstance();
                    }
                    // 更新 ViewPager 适配器中的 Fragment
                    pagerAdapter.getFragments().remove(0);
                    pagerAdapter.getFragments().add(0, calendarTimelineFragment);
                    pagerAdapter.getFragments().remove(1);
                    pagerAdapter.getFragments().add(1, diaryTimelineFragment);
                }
                // 通知适配器数据变更
                pagerAdapter.notifyDataSetChanged();
                break;
            case 24:
                LaunchActivity.start(this);
                finish();
                break;
            case 502:
                LoginActivity.start(this);
                finish();
                break;
            case 900:
                // The event data is cast to Diary, so a code 900 event must carry a Diary or null,
                // or the cast throws ClassCastException.
                DiaryPreActivity.startWithClone(this, (Diary)event.getData(), 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the shared isLockShowing flag to false.
        PrivacyLockActivity.isLockShowing = false;
    }

    @Override
    protected void initListeners() {

        // Reads the fragment fields set in initViews. It uses the same isTimelineList setting, so
        // the non-null fragment of each pair is picked. There are three blank titles, one per
        // page.
        pagerAdapter = new CachedFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.setTitles(new String[] { "", "", "" });
        List<Fragment> fragments = new ArrayList<>();
        if (AppSettings.getInstance().isTimelineList()) {
            fragments.add(calendarTimelineFragment);
        } else {
            fragments.add(calendarFragment);
        }

        if (!AppSettings.getInstance().isTimelineList()) {
            fragments.add(diaryGroupFragment);
        } else {
            fragments.add(diaryTimelineFragment);
        }

        fragments.add(userFragment);
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Opens on the diary list without animation.
        mViewPager.setCurrentItem(1, false);

        checkUserStatus(homePresenter.getUser());

        // A logged-in user turns the isFuEnabled flag off and skips the protocol dialog. Otherwise
        // a set flag shows the dialog, and a cleared flag runs UMConfigure.init and fetchFonts at
        // once.
        if (VipUtil.isLoggedInUser(homePresenter.getUser())) {
            AppSettings.getInstance().setFuEnabled(false);
        } else if (AppSettings.getInstance().isFuEnabled()) {
            new ProtocolDialog(this)
                    .setDisagreeListener(v -> onProtocolRejected(v))
                    .setAgreeListener(v -> onProtocolAccepted(v))
                    .show();
        } else {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "huawei", UMConfigure.DEVICE_TYPE_PHONE, null);
            homePresenter.fetchFonts();
        }
    }

    private void onProtocolRejected(View view) {
        exitApp();
    }

    private static void onAfficheCloseClick(View view) {
        AppSettings.getInstance().setAffiche(null);
    }

    /**
     * Accepting clears the flag, so later launches take the direct UMConfigure path in
     * initListeners.
     */
    private void onProtocolAccepted(View view) {
        AppSettings.getInstance().setFuEnabled(false);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "huawei", UMConfigure.DEVICE_TYPE_PHONE, null);
        WeatherApplication.registerAlertReceiver();
        homePresenter.fetchFonts();
    }

    private void exitApp() {
        // Rejecting sets the flag on, so the protocol dialog appears again on the next launch,
        // then closes this activity.
        AppSettings.getInstance().setFuEnabled(true);
        finish();
    }

    private void onVersionConfirm(View view) {
        openMarket();
    }

    /**
     * Records the version number through setAppVersionIndex only when actionType is not 1.
     */
    private static void ignoreVersion(Version version, View view) {
        if (version.getActionType() != 1) {
            AppSettings.getInstance().setAppVersionIndex(version.getVersionNumber());
        }
    }

    private void onImportConfirm(View view) {
        ImportActivity.launch(this);
    }

    /**
     * Clears the stored affiche first so it is not shown again, then routes by actionType: 1 opens
     * VIP, 3 opens the market and 2 opens feedback. Any other value does nothing further.
     */
    private void onAfficheAction(Affiche affiche, View view) {
        AppSettings.getInstance().setAffiche(null);
        if (affiche.getActionType() == 1) {
            VIPActivity.start(this);
        } else if (affiche.getActionType() == 3) {
            openMarket();
        } else if (affiche.getActionType() == 2) {
            FeedbackActivity.start(this);
        }
    }

    /**
     * Uses the theme's background color for the navigation bar and root view when both the theme
     * and its background layer exist. Otherwise it falls back to the day page color with
     * setStatusBarDarkMode(true).
     */
    private void applyDayTheme() {
        nightMode = false;
        theme = AppSettings.getInstance().getTheme();
        if (theme != null) {
            if (theme.getBackgroundLayerModel() != null) {
                setNavigationBarColor(ColorUtils.parseColorSafe(theme.getBackgroundLayerModel().getBackgroundColor()));
                setStatusBarDarkMode(ThemeStyler.isDarkThemeByLongId(theme.getId(), false));
                rootView.setBackgroundColor(ColorUtils.parseColorSafe(theme.getBackgroundLayerModel().getBackgroundColor()));
            } else {
                setStatusBarDarkMode(true);
                setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
                rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
            }
        } else {
            setStatusBarDarkMode(true);
            setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
            rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        }
    }

    /**
     * Night mode ignores the theme and always uses the night page color with
     * setStatusBarDarkMode(false).
     */
    private void applyDarkTheme() {
        nightMode = true;
        setStatusBarDarkMode(false);
        setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
    }
}
