/*
 * Launch screen that waits briefly, opens the right next screen and then closes itself. initViews
 * first marks the base activity as initialized and clears the privacy lock flag. It then quits
 * early unless this is the task root with an intent, creates the presenter, starts the data syncer
 * and posts navigateNext to the main thread. navigateNext chooses between login, home, the privacy
 * lock or the main screen, using the stored user and the first-install flag.
 */
package com.ixriza.weatherwy.view.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.HomeActivity;
import com.ixriza.weatherwy.view.main.MainActivity;
import com.ixriza.weatherwy.view.privacy.PrivacyLockActivity;

import app.util.DensityUtils;
import app.util.AppSettings;

import app.weather.sync.DataSyncer;
import app.weather.sync.Model;
import app.weather.sync.ModelType;

public class LaunchActivity extends BaseActivity implements Model {

    private LaunchPresenter presenter;
    private boolean isFromApp;

    public static void start(Context context) {
        Intent starter = new Intent(context, LaunchActivity.class);
        // isFromApp marks a start from inside the app, which shortens the delay and skips the
        // privacy lock in navigateNext.
        starter.putExtra("isFromApp", true);
        context.startActivity(starter);
    }

    @Override
    protected void applyThemeStyle() {
        setTheme(R.style.AppTheme_NoActionBar_OverlayActionBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_launch;
    }

    @Override
    protected void initViews() {
        BaseActivity.initialized = true;
        PrivacyLockActivity.isLockShowing = false;

        //如果不是根activity，直接关闭
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Without an intent the isFromApp extra cannot be read, so the screen closes instead.
        if (getIntent() == null) {
            finish();
            return;
        }

        isFromApp = getIntent().getBooleanExtra("isFromApp", false);

        setStatusBarDarkMode(false);
        presenter = new LaunchPresenter(this);
        DataSyncer.start();
        // The delay is 100 ms when started from inside the app and 180 ms otherwise; navigateNext
        // runs after this method has returned.
        DensityUtils.postMainDelayed(this::navigateNext, isFromApp ? 100L : 180L);
    }

    private void navigateNext() {
        User user = AppSettings.getInstance().getUser();
        // With no stored user, login opens. On first install the tree-hole setting is switched off
        // and the flag is cleared, so a later launch with a user skips the HomeActivity branch
        // below.
        if (user == null) {
            LoginActivity.start(LaunchActivity.this);
            if (AppSettings.getInstance().isFirstInstall()) {
                AppSettings.getInstance().setTreeHoleEnabled(false);
                AppSettings.getInstance().clearFirstInstall();
            }
            finish();
            return;
        }
        // A logged-in user on first install goes to HomeActivity, and the flag is left set here.
        if (AppSettings.getInstance().isFirstInstall()) {
            HomeActivity.start(LaunchActivity.this);
            finish();
        } else {
            // A privacy password sends a cold start to the lock screen, while a start from inside
            // the app goes straight to MainActivity.
            if (!TextUtils.isEmpty(user.getPrivacyPassword()) && !isFromApp) {
                PrivacyLockActivity.start(this, true);
            } else {
                MainActivity.start(LaunchActivity.this);
            }
            finish();
        }
    }

    @Override
    protected void initListeners() {
    }

    /**
     * The presenter calls this from its constructor, and the listener is not kept.
     */
    @Override
    public void setPresenter(ModelType listener) {
    }

    /**
     * Back press is swallowed, so the user cannot leave the launch screen before navigation.
     */
    @Override
    public void onBackPressed() {
    }
}
