/*
 * A shared base for the app's screens. onCreate builds the content view from a view binding or a
 * layout id, binds views, restores state and then calls the subclass hooks initViews, applyTheme
 * and initListeners in that order. On the first resume in the process, a saved user triggers a
 * startup fetch, and a logged-in user also gets a background startup request whose result may log
 * them out or reach onUserLoaded and onMessageCountChanged. Theme and night mode come from
 * AppSettings and reach views and system bars through ThemeStyler helpers. It also offers fragment
 * switching, loading and notice dialogs, soft keyboard control and intents for the market, app
 * settings and URLs.
 */
package com.ixriza.weatherwy.base.activity;

import androidx.viewbinding.ViewBinding;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.WindowManager;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.base.activity.swipe.SwipeBackActivity;
import com.ixriza.weatherwy.base.dialog.LoadingDialog;
import com.ixriza.weatherwy.base.dialog.NotifyDialog;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Startup;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.privacy.PrivacyLockActivity;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.StartupManager;
import app.util.ToastUtils;

import app.api.ApiClient2;
import app.api.SignUtil;
import app.api.VipUtil;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.sync.ListRefresher;

import app.theme.ThemeStyler;

import app.weather.sync.FontDownloader;

public abstract class BaseActivity extends SwipeBackActivity {
    /**
     * Read from AppSettings in onCreate before the content view exists; applyTheme and the apply*
     * helpers read it, and when it is null applyTheme falls back to the light primary colour.
     */
    protected Theme theme;
    /**
     * Read once in onCreate; it picks the window style in applyThemeStyle, the bar colours in
     * applyTheme and the flag pair in setStatusBarDarkMode.
     */
    protected boolean nightMode;
    public static boolean debugMode = false;
    /**
     * Set in onCreate to the binding root or the inflated layout; the keyboard listener measures
     * its visible frame and setFitSystemWindow changes it, so both need onCreate to have run.
     */
    protected View rootView;
    /**
     * Last mode chosen by setAutoLayout and replayed by restoreInputMode; until setAutoLayout is
     * called it holds the unspecified mode.
     */
    private int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
    /**
     * Static, so it is shared by every subclass: only the first activity in the process to resume
     * runs onFirstResume and the stored user check.
     */
    public static boolean initialized = false;
    private LoadingDialog loadingDialog;
    private NotifyDialog notifyDialog;
    /**
     * Visible frame height last accepted by KeyboardLayoutListener; 0 means nothing has been
     * measured yet.
     */
    private int lastVisibleHeight;
    private static boolean isMiui = false;
    private RequestManager requestManager;
    /**
     * The fragment last passed to switchFragment, hidden on the next switch.
     */
    private Fragment currentFragment;

    // Treats a change of the visible height by more than 200 px as the soft keyboard opening or closing.
    class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final OnKeyboardVisibilityListener listener;

        KeyboardLayoutListener(OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
            this.listener = onKeyboardVisibilityListener;
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            // The first pass only records a baseline, so no callback fires for the initial layout.
            if (BaseActivity.this.lastVisibleHeight == 0) {
                BaseActivity.this.lastVisibleHeight = height;
            } else if (BaseActivity.this.lastVisibleHeight != height) {
                // Example: a baseline of 2000 px falling to 1200 px is a drop of 800, so
                // onKeyboardShown runs and 1200 becomes the baseline. A change of 150 px matches
                // neither branch and leaves the baseline as it was, so small changes keep being
                // measured against the old height.
                if (BaseActivity.this.lastVisibleHeight - height > 200) {
                    this.listener.onKeyboardShown();
                    BaseActivity.this.lastVisibleHeight = height;
                } else if (height - BaseActivity.this.lastVisibleHeight > 200) {
                    this.listener.onKeyboardHidden();
                    BaseActivity.this.lastVisibleHeight = height;
                }
            }
        }
    }

    /**
     * Callbacks for setKeyboardListener, delivered from global layout passes on the UI thread.
     */
    public interface OnKeyboardVisibilityListener {
        void onKeyboardHidden();

        void onKeyboardShown();
    }

    /**
     * Called in onCreate before setContentView; it adjusts window flags and system UI visibility,
     * then sets the status bar colour to 0, which as an ARGB int is fully transparent.
     */
    private void makeStatusBarTransparent() {
        Window window = getWindow();
        window.clearFlags(67108864);
        window.getDecorView().setSystemUiVisibility(1280);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(0);
    }

    /**
     * Runs on the io scheduler for checkUserStatus and blocks on a synchronous startup request.
     * The body is a JSON object with os, uid, ts and versionNum, encrypted with AesCipher, and the
     * signature is built from the uid and the same timestamp. A value is emitted only when the
     * response carries startup data with a user.
     */
    private void loadStartup(final User user, ObservableEmitter<ResultBean<Startup>> observableEmitter) throws IOException {
        AppSettings.getInstance().getDomain();
        JsonObject jsonObject = new JsonObject();
        // One timestamp is used both in the payload and in the signature, so the two match.
        long currentTimeMillis = System.currentTimeMillis();
        jsonObject.addProperty("os", "ANDROID");
        jsonObject.addProperty("uid", Long.valueOf(user.getUid()));
        jsonObject.addProperty("ts", Long.valueOf(currentTimeMillis));
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        Response<ResultBean<Startup>> execute = ApiClient2.getStartupSync(AesCipher.encrypt(jsonObject.toString()), SignUtil.signTimes(user.getUid(), currentTimeMillis));
        // A null response or body ends here after starting ListRefresher, without onNext or
        // onComplete, so the subscriber in checkUserStatus receives nothing.
        if (execute == null) {
            ListRefresher.start();
            return;
        }
        final ResultBean<Startup> body = execute.body();
        if (body == null) {
            ListRefresher.start();
            return;
        } else if (body.getCode() == 401) {
            DensityUtils.postOnMain(new Runnable() {
                @Override
                public void run() {
                    BaseActivity.this.forceLogout(body.getMessage());
                }
            });
            observableEmitter.onComplete();
            return;
        } else {
            Startup startup = (Startup) body.getData();
            // Startup data without a user is dropped: nothing is stored and nothing is emitted.
            if (startup != null && startup.getUser() != null) {
                FontDownloader.startDownload(startup.getEditorUrl(), startup.getEditorPwd());
                ListRefresher.start();
                AppSettings.getInstance().setFeedbackQq(startup.getQq());
                // The user sent by the server replaces the stored one but keeps the locally held
                // token, which is copied onto it before saving.
                User user2 = startup.getUser();
                user2.setToken(user.getToken());
                AppSettings.getInstance().setUser(user2);
                AppSettings.getInstance().setMessageLastReadAt(startup.getMessageLastReadAt());
                // A null affiche keeps the one stored before; the other values are overwritten
                // unconditionally.
                if (startup.getAffiche() != null) {
                    AppSettings.getInstance().setAffiche(startup.getAffiche());
                }
                AppSettings.getInstance().setMessageCount(startup.getMessageCount());
                AppSettings.getInstance().setPostMessageUnreadCount(startup.getPostMessageUnreadCount());
                // observeOn moves this onNext to the main thread; onComplete is not called on this
                // path.
                observableEmitter.onNext(body);
            }
            return;
        }
    }

    // Reads the MIUI version; MIUI status bar handling stays switched off.
    static {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method declaredMethod = cls.getDeclaredMethod("get", new Class[]{String.class});
            String str = (String) declaredMethod.invoke(cls, new Object[]{"ro.miui.ui.version.name"});
            if (str.compareTo("V9") < 0) {
                str.compareTo("V6");
            }
            isMiui = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the window's setExtraFlags by reflection with a flag read from the MIUI layout params
     * class: passing the flag as the value sets it, 0 clears it, and the flag itself is the mask.
     * Does nothing while isMiui is false; reflection failures are printed and ignored.
     */
    @SuppressLint("PrivateApi")
    private void setMiuiStatusBarDarkMode(boolean dark) {
        if (isMiui) {
            Class cls = getWindow().getClass();
            try {
                Class cls2 = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int i = cls2.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(cls2);
                Class[] clsArr = new Class[2];
                Class cls3 = Integer.TYPE;
                clsArr[0] = cls3;
                clsArr[1] = cls3;
                cls.getMethod("setExtraFlags", clsArr).invoke(getWindow(), new Object[]{Integer.valueOf(dark ? i : 0), Integer.valueOf(i)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 1 for the MIUI path, 2 when supportsDarkStatusBar reports support, otherwise 3, and
     * in that case it also sets system UI visibility, which setStatusBarDarkMode then overwrites.
     * As isMiui is only ever assigned false and supportsDarkStatusBar returns false, the result is
     * 3.
     */
    @SuppressLint("InlinedApi")
    private int getStatusBarMode() {
        if (isMiui) {
            return 1;
        }
        if (supportsDarkStatusBar(getWindow(), true)) {
            return 2;
        }
        getWindow().getDecorView().setSystemUiVisibility(9216);
        return 3;
    }

    private static boolean supportsDarkStatusBar(Window window, boolean dark) {
        return false;
    }

    /**
     * Hook called on the main thread when the startup check returns a user whose status is neither
     * 0 nor 2; the default does nothing.
     */
    protected void onUserLoaded(User user) {
    }

    /**
     * Receives the message count from the same startup result, right after onUserLoaded.
     */
    protected void onMessageCountChanged(int count) {
    }

    /**
     * Glide cannot start requests for a destroyed activity, so after destruction the
     * application-scoped manager is used; the field is reassigned on every call.
     */
    protected RequestManager getRequestManager() {
        if (isDestroyed()) {
            this.requestManager = Glide.with(WeatherApplication.getInstance());
        } else {
            this.requestManager = Glide.with(this);
        }
        return this.requestManager;
    }

    /**
     * Called once per process, by whichever subclass instance resumes first, before the stored
     * user is checked.
     */
    protected void onFirstResume() {
    }

    /**
     * Called from onCreate only when a saved bundle exists, after views are bound and before
     * initViews.
     */
    protected void restoreState(Bundle bundle) {
    }

    /**
     * Used only when getViewBinding returns null; the default 0 is not a layout resource, so a
     * subclass overrides one of the two.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Takes priority over getLayoutId in onCreate.
     */
    protected ViewBinding getViewBinding() {
        return null;
    }

    protected abstract void initListeners();

    protected abstract void initViews();

    protected boolean isDarkMode() {
        return DensityUtils.isDarkMode(this);
    }

    /**
     * Order matters: setTheme in applyThemeStyle must come before the content view is inflated so
     * views pick up its attributes, ButterKnife needs the content view, and applyTheme runs after
     * initViews so subclass views exist. Swipe back is switched off here for every subclass.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.nightMode = AppSettings.getInstance().isNightMode();
        this.theme = AppSettings.getInstance().getTheme();
        applyThemeStyle();
        makeStatusBarTransparent();
        ViewBinding viewBinding = getViewBinding();
        if (viewBinding != null) {
            this.rootView = viewBinding.getRoot();
            setContentView(this.rootView);
        } else {
            this.rootView = getLayoutInflater().inflate(getLayoutId(), null);
            setContentView(this.rootView);
        }
        ButterKnife.bind(this);
        setSwipeBackEnabled(false);
        if (bundle != null) {
            restoreState(bundle);
        }
        initViews();
        applyTheme();
        initListeners();
    }

    /**
     * Drops the reference to the loading dialog without dismissing it.
     */
    @Override
    protected void onDestroy() {
        this.loadingDialog = null;
        super.onDestroy();
    }

    /**
     * Pairs with the MobclickAgent.onResume call for Umeng session analytics.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The static flag makes this block run once per process, not once per activity; a user
        // with a privacy password gets the lock screen before the status check starts.
        if (!initialized) {
            initialized = true;
            onFirstResume();
            User user = AppSettings.getInstance().getUser();
            if (user != null) {
                // Startup data is fetched for any stored user; the privacy lock and status check
                // run only for a user VipUtil counts as logged in.
                StartupManager.fetchStartupAsync();
                if (VipUtil.isLoggedInUser(user)) {
                    if (!TextUtils.isEmpty(user.getPrivacyPassword())) {
                        PrivacyLockActivity.start(this, false);
                    }
                    checkUserStatus(user);
                }
            }
        }
    }

    /**
     * Holds the font scale at 1: when the configuration's scale differs, a default configuration
     * is pushed into the resources, so text sizes do not follow the system font size setting.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Repeats the reset from getResources when a new configuration arrives with a different font
     * scale, before the framework handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (configuration.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Picks the window style from nightMode; onCreate calls it before the content view is set.
     */
    protected void applyThemeStyle() {
        if (this.nightMode) {
            setTheme(R.style.AppLightTheme_NoActionBar_Trans);
        } else {
            setTheme(R.style.AppDarkTheme_NoActionBar_Trans);
        }
    }

    /**
     * Keeps one visible fragment in container containerId. A fragment that is already added is only shown,
     * and a new one is added, while the previous one is hidden rather than removed. A null
     * fragment is ignored.
     */
    protected void switchFragment(int containerId, Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            if (fragment.isAdded()) {
                if (this.currentFragment != null) {
                    beginTransaction.hide(this.currentFragment).show(fragment);
                } else {
                    beginTransaction.show(fragment);
                }
            } else {
                if (this.currentFragment != null) {
                    beginTransaction.hide(this.currentFragment).add(containerId, fragment);
                } else {
                    beginTransaction.add(containerId, fragment);
                }
            }
            // The fragment is recorded as current before commit, so a repeat call with the same
            // fragment hides and shows it within one transaction.
            this.currentFragment = fragment;
            beginTransaction.commit();
        }
    }

    /**
     * Dispatches on the mode from getStatusBarMode; mode 2 only calls supportsDarkStatusBar, which
     * sets nothing.
     */
    protected void setStatusBarDarkMode(boolean dark) {
        int statusBarMode = getStatusBarMode();
        if (statusBarMode == 1) {
            setMiuiStatusBarDarkMode(dark);
        } else if (statusBarMode == 2) {
            supportsDarkStatusBar(getWindow(), dark);
        } else if (statusBarMode == 3) {
            // In mode 3 the flags chosen depend on both nightMode and dark, which gives four possible
            // values.
            if (this.nightMode) {
                // Example: nightMode true with dark false gives 1024; nightMode false with dark
                // true gives 9232.
                getWindow().getDecorView().setSystemUiVisibility(dark ? 9216 : 1024);
                return;
            }
            getWindow().getDecorView().setSystemUiVisibility(dark ? 9232 : 1040);
        }
    }

    /**
     * Does nothing when no loading dialog was created or after onDestroy cleared the reference.
     */
    protected void dismissLoadingDialog() {
        if (this.loadingDialog == null) {
            return;
        }
        this.loadingDialog.dismiss();
    }

    /**
     * Removes every non-null fragment in one transaction and runs it at once with commitNow, so
     * the manager holds none when this returns; nothing is committed when no fragment was removed.
     * Any exception, such as commitNow after state has been saved, is printed and swallowed.
     */
    protected void clearFragments() {
        try {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (beginTransaction != null && fragments != null && fragments.size() != 0) {
                boolean removed = false;
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        beginTransaction.remove(fragment);
                        removed = true;
                    }
                }
                if (removed) {
                    beginTransaction.commitNow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets FLAG_ALT_FOCUSABLE_IM so the focusable window does not interact with the input method;
     * allowSoftInput clears the same flag.
     */
    protected void disallowSoftInput() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void allowSoftInput() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored user even for a destroyed activity, but only a live one opens the login
     * screen, shows a toast and finishes; an empty or null message is replaced by a fixed fallback
     * text. loadStartup calls it on the main thread.
     */
    protected void forceLogout(String message) {
        AppSettings.getInstance().clearUser();
        if (isDestroyed()) {
            return;
        }
        LoginActivity.start(this);
        ToastUtils.showShort(this, TextUtils.isEmpty(message) ? "\u8bf7\u91cd\u65b0\u767b\u5f55\u4e00\u523b\u65e5\u8bb0" : message);
        finish();
    }

    /**
     * Runs loadStartup on an io thread and handles its result on the main thread. Errors and
     * completion are ignored and the Disposable is not stored, so onNext checks isDestroyed before
     * touching the activity.
     */
    protected void checkUserStatus(final User user) {
        if (VipUtil.isLoggedInUser(user)) {
            BaseActivity activity = this;
            Observable.<ResultBean<Startup>>create(observableEmitter -> activity.loadStartup(user, observableEmitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResultBean<Startup>>() {
                @Override
                public void onNext(ResultBean<Startup> resultBean) {
                    if (!BaseActivity.this.isDestroyed()) {
                        // Status 0 and 2 each clear the user, open login and finish. The server
                        // message is shown unless it is empty or equals success ignoring case,
                        // otherwise a fixed text for that status; for example SUCCESS with status
                        // 0 shows the status 0 fallback.
                        if (resultBean.getData().getUser().getStatus() == 0) {
                            AppSettings.getInstance().clearUser();
                            LoginActivity.start(BaseActivity.this);
                            ToastUtils.showShort(BaseActivity.this, !TextUtils.isEmpty(resultBean.getMessage()) && !"success".equalsIgnoreCase(resultBean.getMessage()) ? resultBean.getMessage() : "\u60a8\u7684\u5e10\u53f7\u56e0\u53d1\u5e03\u8fdd\u89c4\u4fe1\u606f\uff0c\u88ab\u6682\u505c\u4f7f\u7528");
                            BaseActivity.this.finish();
                        } else if (resultBean.getData().getUser().getStatus() == 2) {
                            AppSettings.getInstance().clearUser();
                            LoginActivity.start(BaseActivity.this);
                            ToastUtils.showShort(BaseActivity.this, !TextUtils.isEmpty(resultBean.getMessage()) && !"success".equalsIgnoreCase(resultBean.getMessage()) ? resultBean.getMessage() : "\u60a8\u7684\u5e10\u53f7\u5df2\u7ecf\u6ce8\u9500");
                            BaseActivity.this.finish();
                        } else if (resultBean.getData().getUser().getStatus() == 2) {
                            AppSettings.getInstance().clearUser();
                            LoginActivity.start(BaseActivity.this);
                            ToastUtils.showShort(BaseActivity.this, resultBean.getMessage());
                            BaseActivity.this.finish();
                        } else {
                            // Any other status, for example 1, counts as active and is passed to
                            // the subclass hooks.
                            BaseActivity baseActivity = BaseActivity.this;
                            baseActivity.onUserLoaded(resultBean.getData().getUser());
                            BaseActivity.this.onMessageCountChanged(resultBean.getData().getMessageCount());
                        }
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable th) {
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                }
            });
        }
    }

    /**
     * Opens this app's store page through a market URI; when no app handles it, startActivity
     * throws and a toast is shown instead.
     */
    protected void openMarket() {
        try {
            Uri parse = Uri.parse("market://details?id=com.ixriza.weatherwy");
            Intent intent = new Intent("android.intent.action.VIEW", parse);
            intent.addFlags(268435456);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showLong(this, R.string.doodle_market_no_app_installed);
        }
    }

    /**
     * Opens the system details screen for this package; unlike openMarket, a failing startActivity
     * is not caught here.
     */
    protected void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(268435456);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Passes the colour through ColorUtils' hex form and parses it back before applying it; a null
     * window is skipped, and failures are printed and ignored.
     */
    protected void setNavigationBarColor(int color) {
        try {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            window.addFlags(Integer.MIN_VALUE);
            window.setNavigationBarColor(ColorUtils.parseColorSafe(ColorUtils.toRgbHex(color)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, including no activity for the URL, is printed and ignored.
     */
    protected void openUrl(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same colour filter to each view; a null entry in the array throws.
     */
    protected void tintImages(int color, ImageView... imageViewArr) {
        for (ImageView imageView : imageViewArr) {
            imageView.setColorFilter(color);
        }
    }

    /**
     * The loading dialog is created on first use and reused, so the cancelable value set here
     * persists for later showLoadingMessage calls, which do not set it.
     */
    protected void showLoading(String message, boolean cancelable) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        this.loadingDialog.setCancelable(cancelable);
        this.loadingDialog.setMessage(message).show();
    }

    protected void showLoadingMessage(String message) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        this.loadingDialog.setMessage(message).show();
    }

    protected void showLoadingWithResId(int messageResId, boolean cancelable) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        this.loadingDialog.setCancelable(cancelable);
        this.loadingDialog.setMessageResId(messageResId).show();
    }

    /**
     * The editors lay out their keyboard panel themselves: with false the window neither resizes
     * nor pans for the soft keyboard.
     */
    protected void setAutoLayout(boolean adjustResize) {
        // Kept in the field so restoreInputMode can apply it again after other code changes the
        // window's mode.
        softInputMode = adjustResize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        getWindow().setSoftInputMode(softInputMode);
    }

    /**
     * Only hides the keyboard when some view has focus, since the window token comes from that
     * view.
     */
    protected void dismissSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void restoreInputMode() {
        getWindow().setSoftInputMode(softInputMode);
    }

    /**
     * requestApplyInsets makes the new fitsSystemWindows value take effect on the next inset pass;
     * rootView must already be set by onCreate.
     */
    protected void setFitSystemWindow(boolean fit) {
        rootView.setFitsSystemWindows(fit);
        rootView.requestApplyInsets();
    }

    /**
     * Each call adds another listener and none is removed here, and every listener shares
     * lastVisibleHeight; before onCreate sets rootView the call does nothing.
     */
    protected void setKeyboardListener(OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        View view = this.rootView;
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(onKeyboardVisibilityListener));
        }
    }

    protected void setWindowBackground() {
        getWindow().setBackgroundDrawableResource(R.color.colorDarkPrimary);
    }

    /**
     * This and the following apply* helpers forward their views to ThemeStyler with the current
     * theme, nightMode or both, so they belong after initViews, once the views exist.
     */
    protected void applyFontStyle(FontTextView... fontTextViewArr) {
        ThemeStyler.applyDefaultTextStyle(this.nightMode, fontTextViewArr);
    }

    protected void applyImageTheme(ImageView... imageViewArr) {
        ThemeStyler.applyButtonStyle(this.theme, this.nightMode, imageViewArr);
    }

    protected void applyFontWithTheme(FontTextView... fontTextViewArr) {
        ThemeStyler.applySecondaryTextColor(this.theme, fontTextViewArr);
    }

    protected void applyFontWithStyle(FontTextView... fontTextViewArr) {
        ThemeStyler.applyTextHintColor(this.theme, fontTextViewArr);
    }

    protected void applyFontTheme(FontTextView... fontTextViewArr) {
        ThemeStyler.applySummaryTextColor(this.theme, fontTextViewArr);
    }

    protected void applyFontBold(FontTextView... fontTextViewArr) {
        ThemeStyler.applyThemeMainTextColor(this.theme, fontTextViewArr);
    }

    protected void applyEditTextTheme(FontEditText... fontEditTextArr) {
        ThemeStyler.applyThemeEditTextColors(this.theme, fontEditTextArr);
    }

    protected void applyToggleTheme(ToggleButton... toggleButtonArr) {
        ThemeStyler.applyToggleColors(this.theme, toggleButtonArr);
    }

    protected void applyFontWithNightMode(FontTextView... fontTextViewArr) {
        ThemeStyler.applyThemeBackgroundAndText(this.theme, this.nightMode, fontTextViewArr);
    }

    protected void applyViewTheme(View... viewArr) {
        ThemeStyler.applyLineBackground(this.theme, viewArr);
    }

    protected void applyImageNightMode(ImageView... imageViewArr) {
        ThemeStyler.applyIconDefaultTint(this.nightMode, imageViewArr);
    }

    protected void applyToggleNightMode(ToggleButton... toggleButtonArr) {
        ThemeStyler.applyToggleDefaultColors(this.nightMode, toggleButtonArr);
    }

    /**
     * In night mode the navigation bar is white and the status bar mode is set with false.
     * Otherwise a theme with a background layer sets the navigation bar from that layer's colour
     * and the status bar mode from ThemeStyler.isDarkThemeById, while a missing theme or layer
     * falls back to the light primary colour with setStatusBarDarkMode(true).
     */
    protected void applyTheme() {
        if (this.nightMode) {
            this.nightMode = true;
            setNavigationBarColor(ColorUtils.getColorValue(R.color.material_white));
            setStatusBarDarkMode(false);
            return;
        }
        if (this.theme != null) {
            if (this.theme.getBackgroundLayerModel() != null) {
                setNavigationBarColor(ColorUtils.parseColorSafe(this.theme.getBackgroundLayerModel().getBackgroundColor()));
                setStatusBarDarkMode(ThemeStyler.isDarkThemeById((int) this.theme.getId(), false));
                return;
            }
            setNavigationBarColor(ColorUtils.getColorValue(R.color.colorLightPrimary));
            setStatusBarDarkMode(true);
            return;
        }
        setNavigationBarColor(ColorUtils.getColorValue(R.color.colorLightPrimary));
        setStatusBarDarkMode(true);
    }

    /**
     * Does nothing when no notice dialog has been created.
     */
    protected void dismissNotifyDialog() {
        Dialog dialog = this.notifyDialog;
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * The dismiss listener is attached only when this call creates the dialog; if showNotifyDialog
     * created it first, the listener passed here is not set.
     */
    protected void showNotifyDialogWithListener(String title, String message, DialogInterface.OnDismissListener onDismissListener) {
        if (this.notifyDialog == null) {
            this.notifyDialog = new NotifyDialog(this);
            this.notifyDialog.setOnDismissListener(onDismissListener);
        }
        this.notifyDialog.setTitleText(title);
        this.notifyDialog.setMessage(message);
        this.notifyDialog.show();
    }

    /**
     * Shares the one reused NotifyDialog with showNotifyDialogWithListener, so a dismiss listener
     * attached earlier stays in place.
     */
    protected void showNotifyDialog(String title, String message) {
        if (this.notifyDialog == null) {
            this.notifyDialog = new NotifyDialog(this);
        }
        this.notifyDialog.setTitleText(title);
        this.notifyDialog.setMessage(message);
        this.notifyDialog.show();
    }

    /**
     * Checks whether the short class name of the top activity in the most recent task contains
     * className; an empty name gives false, and any exception, including an empty task list, gives
     * true. Example: a top name of .view.login.LoginActivity contains LoginActivity, giving true.
     */
    protected boolean isActivityOnTop(String className) {
        try {
            List runningTasks = ((ActivityManager) getSystemService("activity")).getRunningTasks(1);
            String topClassName = null;
            if (runningTasks != null) {
                ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) runningTasks.get(0);
                topClassName = runningTaskInfo.topActivity.getShortClassName().toString();
            }
            if (TextUtils.isEmpty(topClassName)) {
                return false;
            }
            return topClassName.contains(className);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
