/*
 * Hosts a local preview page in a WebView and drives it by running javascript: snippets built with
 * String.format. Content and theme colours set before the page finishes loading are kept in
 * pending fields. EditorWebViewClient.onPageFinished then marks the page loaded, applies line
 * height and letter spacing from AppSettings, and replays the stored theme script and content.
 * After 80 ms it clears the pending state and calls JsBridgeListener.onContentChanged. Calls from
 * the page come back through a JsBridge registered as "jsBridge", which shares the same listener,
 * and release tears the view down, so it must be the last call made on it.
 */
package com.ixriza.weatherwy.view.diary.pre;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.util.AppSettings;

import diary.DiaryUtils;

/**
 * 预览界面的WebView
 */
@SuppressLint("SetJavaScriptEnabled")
public class MPreWebView extends WebView {
    private BackPressListener backPressListener;
    private JsBridgeListener jsBridgeListener;
    /**
     * False until the first onPageFinished and never reset; it decides whether init and theme
     * calls run at once or are stored for later.
     */
    private boolean pageLoaded;
    /**
     * Put into initData(...) as it stands in onPageFinished, so its string form must already be a
     * JavaScript expression.
     */
    private Object pendingData;
    /**
     * Parameter maps kept for replay once the page loads; if both maps are set, onPageFinished
     * replays only the JSON map.
     */
    private Map<String, String> pendingHtmlData = null;
    private Map<String, String> pendingJsonData = null;
    /**
     * The last theme script built before load; a later call before load overwrites it, and a call
     * after load clears it.
     */
    private String pendingThemeScript = null;
    /**
     * 0 means no minimum height is applied; see onMeasure.
     */
    private int minHeight;
    private JsBridge jsBridge;

    public interface BackPressListener {
        void onBackPressed();
    }

    /**
     * onContentChanged is called by this view after content has been applied, and the other
     * methods are called through JsBridge.
     */
    public interface JsBridgeListener {
        void onContentChanged();

        void onDataLoadFinish();

        void onImageClick(String str, String str2, int i);

        void onImageError(String str);

        void onLabelClick(String str, int i);

        void onGetExportJsonList(String str);

        void onSave(String str);

        void onVideoClick(String str, String str2, int i, boolean z, boolean z2, boolean z3, boolean z4);

        void onVideoError(String str, String str2);

        void onVideoPlayClick(String str, String str2, int i);
    }

    public MPreWebView(Context context) {
        super(context);
        initWebView();
    }

    public MPreWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initWebView();
    }

    private void initWebView() {
        clearCache(true);
        // Colour 0 is fully transparent, so together with the null background the page is drawn
        // over whatever lies behind the view.
        setBackgroundColor(0);
        setBackground(null);
        setVerticalScrollBarEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        // 隐藏滚动条外观
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new EditorWebViewClient());
        WebSettings s = getSettings();
        s.setAllowContentAccess(true);
        s.setAllowFileAccess(true);
        s.setDomStorageEnabled(true);
        // Scripts from file URLs may read local files but cannot reach content from other origins.
        s.setAllowUniversalAccessFromFileURLs(false);
        // The bridge is added before loadEditorUrl because addJavascriptInterface only takes
        // effect on the next page load.
        jsBridge = new JsBridge();
        addJavascriptInterface(jsBridge, "jsBridge");
        loadEditorUrl();
    }

    private class EditorWebViewClient extends WebViewClient {
        EditorWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Set first, so any init or theme call made from now on runs at once instead of being
            // stored.
            MPreWebView.this.pageLoaded = true;
            MPreWebView.this.setLineHeight(AppSettings.getInstance().getDiaryLineSpacing());
            MPreWebView.this.setLetterSpace(AppSettings.getInstance().getDiaryLetterSpace());
            // The theme script is replayed before the content, so the data is initialised on an
            // already themed page.
            if (!TextUtils.isEmpty(MPreWebView.this.pendingThemeScript)) {
                MPreWebView.this.runJavascript(MPreWebView.this.pendingThemeScript);
            }
            // Runs focus() and then initData with the map as a JSON object literal, such as
            // {"title":"A","weather":"2",...}; the pending map is cleared only 80 ms later,
            // together with onContentChanged.
            if (MPreWebView.this.pendingJsonData != null) {
                MPreWebView.this.runJavascript("javascript:focus();");
                MPreWebView.this.runJavascript(String.format("javascript:initData(%s);", new Gson().toJson(MPreWebView.this.pendingJsonData)));
                MPreWebView.this.postDelayed(() -> EditorWebViewClient.this.resetJsonData(), 80);
            } else if (MPreWebView.this.pendingHtmlData != null) {
                MPreWebView.this.runJavascript("javascript:focus();");
                MPreWebView.this.runJavascript(String.format("javascript:initHtml(%s);", new Gson().toJson(MPreWebView.this.pendingHtmlData)));
                MPreWebView.this.postDelayed(() -> EditorWebViewClient.this.resetHtmlData(), 80);
            }
            // This check is separate from the map branches: when pendingData is null the listener
            // still gets onContentChanged after 80 ms, so it is called once or twice for each page
            // load.
            if (MPreWebView.this.pendingData != null) {
                MPreWebView.this.runJavascript("javascript:focus();");
                MPreWebView.this.runJavascript(String.format("javascript:initData(%s);", MPreWebView.this.pendingData));
                MPreWebView.this.postDelayed(() -> EditorWebViewClient.this.resetPendingData(), 80);
            } else {
                MPreWebView.this.postDelayed(() -> EditorWebViewClient.this.notifyDataLoaded(), 80);
            }
        }

        private void resetJsonData() {
            MPreWebView.this.pendingJsonData = null;
            if (MPreWebView.this.jsBridgeListener != null) {
                MPreWebView.this.jsBridgeListener.onContentChanged();
            }
        }

        private void resetHtmlData() {
            MPreWebView.this.pendingHtmlData = null;
            if (MPreWebView.this.jsBridgeListener != null) {
                MPreWebView.this.jsBridgeListener.onContentChanged();
            }
        }

        private void resetPendingData() {
            MPreWebView.this.pendingData = null;
            if (MPreWebView.this.jsBridgeListener != null) {
                MPreWebView.this.jsBridgeListener.onContentChanged();
            }
        }

        private void notifyDataLoaded() {
            if (MPreWebView.this.jsBridgeListener != null) {
                MPreWebView.this.jsBridgeListener.onContentChanged();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    private void runJavascript(String script) {
        evaluateJavascript(script, null);
    }

    /**
     * The first colour decides: if it is empty the call is dropped. Any '#' is stripped and one is
     * added again, so "#fff" and "fff" both give "#fff". addressColor and dateColor must not be null.
     */
    public void updateThemeColor(boolean isDark, String titleColor, String addressColor, String dateColor) {
        if (TextUtils.isEmpty(titleColor)) {
            return;
        }
        // After load the script runs at once and any stored one is dropped; before load only the
        // newest script is kept for onPageFinished.
        if (pageLoaded) {
            pendingThemeScript = null;
            runJavascript(String.format("javascript:updateThemeColor(%s,\"#%s\",\"#%s\",\"#%s\");", isDark ? "true" : "false", titleColor.replaceAll("#", ""), addressColor.replaceAll("#", ""), dateColor.replaceAll("#", "")));
        } else {
            pendingThemeScript = String.format("javascript:updateThemeColor(%s,\"#%s\",\"#%s\",\"#%s\");", isDark ? "true" : "false", titleColor.replaceAll("#", ""), addressColor.replaceAll("#", ""), dateColor.replaceAll("#", ""));
        }
    }

    /**
     * 0 gives left, 1 gives centre, and any other value, such as 2 or -1, gives right.
     */
    public void setAlign(int align) {
        if (align == 0) {
            setAlignLeft();
        } else if (align == 1) {
            setAlignCenter();
        } else {
            setAlignRight();
        }
    }

    public void setFontFamily(String font) {
        if (TextUtils.isEmpty(font)) {
            return;
        }
        // Only the part before the first dot is sent, so "serif.ttf" becomes "serif"; the name is
        // placed inside double quotes without escaping.
        runJavascript(String.format("javascript:updateFontFamily(\"%s\");", font.split("\\.")[0]));
    }

    private void refreshAllSectionMedia() {
        runJavascript("javascript:refreshAllSectionMedia();");
    }

    public void fitShare() {
        runJavascript("javascript:fitShare();");
    }

    /**
     * Every value is stored as a string: showAt 1700 becomes "1700" and isNightTheme becomes "1"
     * or "0". Gson turns the map into the JSON object passed to initData, and before load the map
     * replaces any earlier pending one.
     */
    public void initJsonData(String title, String json, String font, String mediaListJson, String tags, String address, long showAt, int weather, String imagePath, boolean isNightTheme) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("json", json);
        hashMap.put("imagePath", imagePath);
        hashMap.put("mediaListJson", mediaListJson);
        hashMap.put("address", address);
        hashMap.put("title", title);
        hashMap.put("showAt", String.valueOf(showAt));
        hashMap.put("weather", String.valueOf(weather));
        hashMap.put("tags", tags);
        hashMap.put("font", font);
        hashMap.put("isNightTheme", isNightTheme ? "1" : "0");
        if (pageLoaded) {
            runJavascript(String.format("javascript:initData(%s);", new Gson().toJson(hashMap)));
        } else {
            pendingJsonData = hashMap;
        }
    }

    public void setAlignCenter() {
        runJavascript("javascript:setAlignCenter();");
    }

    public void setAlignLeft() {
        runJavascript("javascript:setAlignLeft();");
    }

    public void setAlignRight() {
        runJavascript("javascript:setAlignRight();");
    }

    public void getEditorImageCount() {
        runJavascript("javascript:getEditorImageCount();");
    }

    public JsBridge getInterface() {
        return jsBridge;
    }

    public void setBrushColor(String color) {
        // The value is placed inside double quotes as it is, so it must contain no unescaped
        // double quote.
        runJavascript(String.format("javascript:setBrushColor(\"%s\");", color));
    }

    public void setFontSize(int fontSize) {
        // %s of an Integer gives plain digits, so 16 becomes setFontSize(16).
        runJavascript(String.format("javascript:setFontSize(%s);", Integer.valueOf(fontSize)));
    }

    public void setHtml(String html) {
        // The argument is inserted without quoting, so html must already be a JavaScript
        // expression, such as a quoted string.
        runJavascript(String.format("javascript:setHtml(%s);", html));
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    // 设置了最小高度时，高度不小于最小高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.minHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (size <= this.minHeight) {
            size = this.minHeight;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    public void setOnHandleBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    /**
     * The listener is kept here for onContentChanged and also handed to the bridge for the page
     * callbacks; jsBridge is null only if this runs before initWebView has created it.
     */
    public void setOnJSBridgeListener(JsBridgeListener jsBridgeListener) {
        this.jsBridgeListener = jsBridgeListener;
        if (this.jsBridge == null) {
            return;
        }
        this.jsBridge.setListener(jsBridgeListener);
    }

    public void setPdfPage(String page) {
        runJavascript(String.format("javascript:setPdfPage(\"%s\");", page));
    }

    public void setPlaceHolder(String placeHolder) {
        // A 0 ms postDelayed moves the script to a later pass of the UI message queue instead of
        // running it inside the caller.
        postDelayed(() -> applyPlaceHolder(placeHolder), 0);
    }

    private void applyPlaceHolder(String placeHolder) {
        runJavascript(String.format("javascript:setPlaceHolder(\"%s\");", placeHolder));
    }

    public void setLineHeight(int lineHeight) {
        // Unlike setFontSize, the number is sent as a quoted string, so 24 becomes
        // updateLineHeight("24").
        runJavascript(String.format("javascript:updateLineHeight(\"%s\");", Integer.valueOf(lineHeight)));
    }

    public void loadEditorUrl() {
        // The path from DiaryUtils is loaded as the page URL, and onPageFinished replays pending
        // state when loading completes.
        loadUrl(DiaryUtils.getPreviewFileDir(getContext()));
    }

    public void setInfoVisible(boolean visible) {
        runJavascript(String.format("javascript:showOrHideInfo(%s);", visible ? "true" : "false"));
    }

    public void setTextColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        runJavascript(String.format("javascript:setTextColor(\"#%s\");", color.replaceAll("#", "")));
    }

    public void setLetterSpace(int letterSpace) {
        runJavascript(String.format("javascript:updateLetterSpace(\"%s\");", Integer.valueOf(letterSpace)));
    }

    /**
     * Unlike initJsonData, the map is stored even after load, so a later page load replays it
     * unless a pending JSON map takes precedence; onPageFinished clears it 80 ms after the replay.
     */
    public void initHtmlData(String title, String html, String font, String tags, String address, long showAt, int weather, String imagePath, boolean isNightTheme) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("html", html);
        hashMap.put("imagePath", imagePath);
        hashMap.put("tags", tags);
        hashMap.put("title", title);
        hashMap.put("address", address);
        hashMap.put("showAt", String.valueOf(showAt));
        hashMap.put("weather", String.valueOf(weather));
        hashMap.put("font", font);
        hashMap.put("isNightTheme", isNightTheme ? "1" : "0");
        if (pageLoaded) {
            runJavascript(String.format("javascript:initHtml(%s);", new Gson().toJson(hashMap)));
        }
        this.pendingHtmlData = hashMap;
    }

    private void clearWebData() {
        // Any exception is printed and swallowed so that release still goes on to destroy the
        // view.
        try {
            clearHistory();
            getContext().deleteDatabase("webview.db");
            getContext().deleteDatabase("webviewCache.db");
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        clearWebData();
        // The view is detached from its parent before stopLoading, and destroy comes last because
        // the WebView must not be used after it.
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        clearCache(true);
        clearView();
        removeAllViews();
        jsBridgeListener = null;
        removeJavascriptInterface("jsBridge");
        destroy();
    }

    public void refreshMedia() {
        // Does nothing before the page has loaded; otherwise the refresh script runs 30 ms later
        // on the UI thread.
        if (!pageLoaded) {
            return;
        }
        postDelayed(() -> refreshAllSectionMedia(), 30);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. The action isn't checked, so the listener runs for
        // both the down and the up event, and the event is still passed on to WebView.
        if (keyEvent.getKeyCode() == 4 && backPressListener != null) {
            backPressListener.onBackPressed();
        }
        return super.dispatchKeyEventPreIme(keyEvent);
    }
}
