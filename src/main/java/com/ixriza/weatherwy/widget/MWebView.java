package com.ixriza.weatherwy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view of the in-app browser: it reports title, load start, progress and load end of each
 * page to its WebPageListener.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MWebView extends WebView {

    public interface WebPageListener {
        void onTitleReceived(String title);

        void onPageStarted();

        void updateProgress(int progress);

        void onLoadFinished();
    }

    private WebPageListener listener;

    public MWebView(Context context) {
        super(context);
        init();
    }

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages are laid out at the width of their viewport meta tag and zoomed out to fit the
        // screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Pages are shown from the network only; they may not read local files.
        settings.setAllowFileAccess(false);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The listener may be null, and after release it always is, so late callbacks are
                // dropped.
                if (listener != null) listener.updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) listener.onTitleReceived(title);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) listener.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) listener.onLoadFinished();
            }
        });
    }

    /**
     * Sets the listener that receives the page callbacks.
     */
    public void setOnFinishFinish(WebPageListener listener) {
        this.listener = listener;
    }

    /**
     * Stops loading, detaches the view from its parent and destroys it; no callback reaches the
     * listener afterwards.
     */
    public void release() {
        // The listener is cleared first so callbacks fired while stopping and destroying are
        // ignored.
        listener = null;
        stopLoading();
        ViewParent parent = getParent();
        // The view is taken out of the hierarchy before destroy(). After destroy() it must not be
        // used or loaded again.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
