/*
 * Base fragment that builds its view once and reuses it. On the first onCreateView it takes the
 * root from createViewBinding, or else inflates getLayoutId. It then binds ButterKnife, reads the
 * theme and night mode from AppSettings, and runs initViews, initEvents and initData in that
 * order. Later onCreateView calls only detach the cached rootView from its old parent and return
 * it, so the init hooks run once per instance. The context field is set in onAttach and cleared in
 * onDetach; isUnavailable, getRequestManager, openAppSettings and the loading dialog all depend on
 * it.
 */
package com.ixriza.weatherwy.base.fragment;

import androidx.viewbinding.ViewBinding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.base.dialog.LoadingDialog;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.DensityUtils;
import app.util.AppSettings;

import app.theme.ThemeStyler;

public abstract class BaseFragment extends Fragment {
    protected LayoutInflater layoutInflater;
    protected View rootView;
    protected Theme theme;
    protected Context context;
    protected boolean nightMode;
    private RequestManager requestManager;
    private LoadingDialog loadingDialog;
    /**
     * The child that switchFragment last showed; it is hidden, not removed, when another target is
     * switched in.
     */
    private Fragment currentFragment;

    /**
     * True before onAttach or after onDetach (context is null), or when the host activity is gone
     * or destroyed; callers use it to skip UI work.
     */
    protected boolean isUnavailable() {
        return context == null || getActivity() == null || getActivity().isDestroyed();
    }

    protected void applyFontTheme(FontTextView... views) {
        ThemeStyler.applyThemeMainTextColor(theme, views);
    }

    /**
     * Shows target in containerId of the child fragment manager and hides the previous one, so
     * hidden children keep their views and state. Example: switching to A, then B, then A adds A,
     * then hides A and adds B, then hides B and shows the already-added A. A null target is
     * ignored and leaves currentFragment unchanged.
     */
    protected void switchFragment(int containerId, Fragment target) {
        if (target == null) return;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (target.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment).show(target);
            } else {
                transaction.show(target);
            }
        } else {
            if (currentFragment != null) {
                transaction.hide(currentFragment).add(containerId, target);
            } else {
                transaction.add(containerId, target);
            }
        }
        currentFragment = target;
        transaction.commit();
    }

    protected void applyThemeImages(ImageView... views) {
        ThemeStyler.applyButtonStyle(theme, nightMode, views);
    }

    /**
     * Used only when createViewBinding returns null; such a subclass must return a real layout
     * resource, because onCreateView inflates this id.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void applyNightImages(ImageView... views) {
        ThemeStyler.applyIconDefaultTint(nightMode, views);
    }

    /**
     * Opens the system details screen for this app's package; it reads the package name from
     * context, so the fragment must be attached.
     */
    protected void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Does nothing if showLoading was never called.
     */
    protected void dismissLoading() {
        if (loadingDialog == null) return;
        loadingDialog.dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        super.onAttach(context);
    }

    protected void applyThemeFonts(FontTextView... views) {
        ThemeStyler.applyThemeBackgroundAndText(theme, nightMode, views);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuse path: a view can have only one parent, so the cached root is removed from its
        // previous container before being returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        } else {
            ViewBinding provider = createViewBinding(inflater);
            if (provider != null) {
                rootView = provider.getRoot();
            } else {
                rootView = inflater.inflate(getLayoutId(), container, false);
            }
            // Theme, night mode and ButterKnife fields are all set before initViews, so subclass
            // hooks can rely on them.
            layoutInflater = inflater;
            theme = AppSettings.getInstance().getTheme();
            ButterKnife.bind(this, rootView);
            nightMode = AppSettings.getInstance().isNightMode();
            initViews();
            initEvents();
            initData();
        }
        return rootView;
    }

    protected ViewBinding createViewBinding(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onDetach() {
        // Clearing context here is what makes isUnavailable report true once the fragment is
        // detached.
        context = null;
        super.onDetach();
    }

    /**
     * Applies the same colour filter to each view; an empty argument list changes nothing.
     */
    protected void tintImages(@ColorInt int color, ImageView... views) {
        for (ImageView view : views) {
            view.setColorFilter(color);
        }
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected void initEvents() {

    }

    /**
     * The dialog is created once with the current context and reused; cancelable is set again on
     * every call.
     */
    protected void showLoading(String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(message).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void finishActivity() {
        if (!isUnavailable() && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Does not touch cancelable, so the dialog keeps whatever the last two-argument call set.
     */
    protected void showLoading(String message) {
        if (loadingDialog == null) loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(message).show();
    }

    /**
     * Posted to the view's queue so the padding is applied later on the UI thread rather than
     * during the current call.
     */
    protected void postStatusBarPadding() {
        if (rootView == null) return;
        rootView.post(this::applyStatusBarPadding);
    }

    /**
     * Binds Glide to this fragment's lifecycle when attached, and to the application when
     * detached. The field is reassigned on every call.
     */
    protected RequestManager getRequestManager() {
        if (context == null) {
            requestManager = Glide.with(WeatherApplication.getInstance());
        } else {
            requestManager = Glide.with(this);
        }
        return requestManager;
    }

    /**
     * Sets only the top padding to the status bar height; left, right and bottom padding are reset
     * to 0.
     */
    private void applyStatusBarPadding() {
        rootView.setPadding(
                0,
                DensityUtils.getStatusBarHeight(getActivity()),
                0,
                0
        );
    }
}
