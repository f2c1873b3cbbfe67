/*
 * Receives events from the editor page in a WebView through @JavascriptInterface methods, keeps
 * the latest input, selection, style and media values in fields, and forwards events to one
 * MEditorWebView.JsBridgeListener. Each forwarding method returns at once when no listener is set.
 * Otherwise it posts a notify method through a main-looper Handler shared by all instances, so
 * listener calls run on the UI thread and not on the thread that called the bridge. Package code
 * reads the stored fields directly, for example through isTextEmpty and isContentEmpty. Until
 * setCallback is called, only the fields update.
 */
package com.ixriza.weatherwy.widget.rich;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixriza.weatherwy.application.WeatherApplication;

import app.util.DensityUtils;


public class EditorJsBridge {
    String inputText, inputHtml, inputSubtitle, inputTitle, inputPlaceholder;
    boolean inputFocused, inputChanged;
    int inputType;
    public int imageIndex, videoIndex;
    public String imageSrc, videoSrc;

    public boolean hasSelection;
    public boolean hasSelectionRange;
    public boolean bold;
    public boolean center;
    public boolean underlineEnabled;
    public String fontFamily;
    public int fontSize;
    public int lineHeight;
    public boolean strike;
    public boolean italic;
    public boolean list;
    public boolean alignRight;
    public boolean strikeThrough;
    public boolean indent;
    public boolean alignCenter;
    public boolean underline;

    /**
     * Static and bound to the main looper, so every bridge instance queues its listener calls on
     * the UI thread in the order they were posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The only listener; setCallback replaces it, and while it is null the event methods return
     * without posting.
     */
    private MEditorWebView.JsBridgeListener callback;

    @JavascriptInterface
    public void onInputDataChange(boolean focused, String text, String html, String subtitle, String title, String placeholder, int type) {
        // Values are stored before the listener check, so they stay current even with no listener.
        // inputChanged stays true until the next onSelChange clears it. Only focused and type are
        // posted; the rest stays in the fields.
        this.inputFocused = focused; this.inputText = text; this.inputHtml = html; this.inputSubtitle = subtitle; this.inputTitle = title; this.inputType = type; this.inputPlaceholder = placeholder; this.inputChanged = true;
        if (callback == null) return;
        mainHandler.post(() -> notifyInputDataChange(focused, type));
    }

    @JavascriptInterface
    public void onSelChange(boolean b, boolean b0, boolean b1) {
        // b1 is kept as hasSelection and b0 as selectionActive, while b is only forwarded; a
        // selection change marks the input as not changed.
        this.hasSelection = b1; this.inputChanged = false; this.selectionActive = b0;
        if (callback == null) return;
        mainHandler.post(() -> notifySelChange(b, b0, b1));
    }

    @JavascriptInterface
    public void cssStyle(boolean underlineEnabled, boolean bold, boolean strike, boolean center, boolean alignCenter, boolean alignRight,
            boolean list, boolean italic, boolean strikeThrough, boolean underline, boolean hasSelectionRange, boolean indent, String fontFamily,
            int fontSize, int lineHeight) {
        this.underlineEnabled = underlineEnabled;
        this.bold = bold;
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
        this.lineHeight = lineHeight;
        this.strike = strike;
        this.center = center;
        this.alignCenter = alignCenter;
        this.alignRight = alignRight;
        this.list = list;
        this.italic = italic;
        this.strikeThrough = strikeThrough;
        this.underline = underline;
        this.hasSelectionRange = hasSelectionRange;
        this.indent = indent;
        if (callback == null) return;
        // The posted task captures the style values now, so later cssStyle calls cannot change
        // what it delivers.
        mainHandler.post(() -> applyStyleInternal(underlineEnabled, bold, strike, center, alignCenter, alignRight, list, hasSelectionRange, indent, fontFamily, fontSize, lineHeight));
    }

    @JavascriptInterface
    public void onGetSelectText(String selectText) {
        // A null or empty selection copies nothing.
        if (TextUtils.isEmpty(selectText)) return;
        // Each run of two or more newlines loses one newline: three newlines between two words
        // become two, two become one, and a single newline stays.
        String cp = selectText.replaceAll("\n(\n+)", "$1");
        // Runs on the calling thread with no listener check, using the application instance as
        // context.
        DensityUtils.copyToClipboard(WeatherApplication.getInstance(), cp);
    }

    @JavascriptInterface
    public void onAddImageGroup(int currentGroupNumber) {
        if (callback == null) return;
        mainHandler.post(() -> notifyAddImageGroup(currentGroupNumber));
    }

    @JavascriptInterface
    public void onAddVideoGroup(int currentGroupNumber) {
        if (callback == null) return;
        mainHandler.post(() -> notifyAddVideoGroup(currentGroupNumber));
    }

    @JavascriptInterface
    public void onImagePreClick(String src, String alt, int totalNumber) {
        if (callback == null) return;
        mainHandler.post(() -> notifyImagePreClick(src, alt, totalNumber));
    }

    @JavascriptInterface
    public void onImageLongClick(String b, String s0, int i) {
        if (callback == null) return;
        mainHandler.post(() -> notifyImageLongClick(b, s0, i));
    }

    @JavascriptInterface
    public void onDataLoadFinish() {
        if (callback == null) return;
        mainHandler.post(() -> notifyDataLoadFinish());
    }

    @JavascriptInterface
    public void showNativeKeyboard() {}

    @JavascriptInterface
    public void hideNativeKeyboard() {}

    @JavascriptInterface
    public void onImageClick(String src, int totalNumber, boolean atGroup, boolean hasLink, boolean hasDesc, boolean hasSize) {
        if (callback == null) return;
        mainHandler.post(() -> notifyImageClick(src, totalNumber, atGroup, hasLink, hasDesc, hasSize));
    }

    @JavascriptInterface
    public void onVideoPlayClick(String src, String poster, int totalNumber) {
        if (callback ==  null) return;
        mainHandler.post(() -> notifyVideoPlayClick(src, poster, totalNumber));
    }

    @JavascriptInterface
    public void onVideoClick(String src, String poster, int totalNumber, boolean atGroup, boolean hasLink, boolean hasDesc, boolean hasSize) {
        if (callback ==  null) return;
        mainHandler.post(() -> notifyVideoClick(src, poster, totalNumber, atGroup, hasLink, hasDesc, hasSize));
    }

    @JavascriptInterface
    public void onSave(boolean s, boolean i, boolean audioChanged, String html, String text, String title, String subtitle, String placeholder) {
        this.inputTitle = title; this.inputHtml = text; this.inputText = html ; this.inputPlaceholder = placeholder; this.inputSubtitle = subtitle;
        if (callback == null) return;
        // Title, subtitle and placeholder are kept for package reads, then all eight arguments are
        // posted; the two flags and audioChanged are only forwarded.
        mainHandler.post(() -> notifySave(s, i, audioChanged, html, text, title, subtitle, placeholder));
    }

    @JavascriptInterface
    public void onLabelClick(String t, int i) {
        // Read once into a local so a concurrent setCallback(null) cannot cause a null dereference
        // between check and call; the call is posted to the main thread.
        if (callback == null) return;
        mainHandler.post(() -> {
            MEditorWebView.JsBridgeListener c = callback;
            if (c != null) c.onImageSelected(t , i);
        });
    }

    @JavascriptInterface
    public void onVideoChange(int index, String videoPath) {
        // Only stored; a nonzero index here makes isContentEmpty return false.
        this.videoIndex = index;
        this.videoSrc = videoPath;
    }

    @JavascriptInterface
    public void onImageChange(int index, String imagePath) {
        // Only stored; a nonzero index here makes isContentEmpty return false.
        this.imageIndex = index;
        this.imageSrc = imagePath;
    }

    /**
     * Set from the second flag of onSelChange.
     */
    boolean selectionActive;

    private void notifyInputDataChange(boolean focused, int type) {
        // Re-reads the field when the task runs and skips delivery if the listener was cleared
        // after posting; the listener gets only the focus flag and the input type.
        MEditorWebView.JsBridgeListener c = callback;
        if (c != null) c.onMediaStateChanged(focused, type);
    }

    private void notifyAddImageGroup(int currentGroupNumber) {
        // The image group number reaches the listener as onTextCountChanged.
        callback.onTextCountChanged(currentGroupNumber);
    }

    private void notifyAddVideoGroup(int currentGroupNumber) {
        // The video group number reaches the listener as onHeightChanged.
        callback.onHeightChanged(currentGroupNumber);
    }

    private void notifyImagePreClick(String src, String alt, int totalNumber) {
        callback.onImageInserted(src, alt, totalNumber);
    }

    private void notifyVideoPlayClick(String src, String poster, int totalNumber) {
        callback.onVideoAdded(src, poster, totalNumber);
    }

    private void notifyImageClick(String src, int totalNumber, boolean atGroup, boolean hasLink, boolean hasDesc, boolean hasSize) {
        callback.onSectionInserted(src, totalNumber, atGroup, hasLink, hasDesc, hasSize);
    }

    private void notifyVideoClick(String src, String poster, int totalNumber, boolean atGroup, boolean hasLink, boolean hasDesc, boolean hasSize) {
        callback.onSectionSaved(src, poster, totalNumber, atGroup, hasLink, hasDesc, hasSize);
    }

    private void notifyDataLoadFinish() {
        // Page load completion reaches the listener as onBackPressed with no arguments.
        callback.onBackPressed();
    }

    private void notifyImageLongClick(String b, String s0, int i) {
        callback.onAudioAdded(b, s0, i);
    }

    private void notifySelChange(boolean b, boolean b0, boolean b1) {
        callback.onStyleChanged(b, b0, b1);
    }

    private void notifySave(boolean s, boolean i, boolean audioChanged, String html, String text, String title, String subtitle, String placeholder) {
        callback.onEditDataChanged(s, i, audioChanged, html, text, title, subtitle, placeholder);
    }

    private void applyStyleInternal(boolean underlineEnabled, boolean bold, boolean strike, boolean center, boolean alignCenter, boolean alignRight, boolean list, boolean hasSelectionRange, boolean indent, String fontFamily, int fontSize, int lineHeight) {
        // italic, strikeThrough and underline come from the fields, not from parameters, so a
        // posted call delivers whatever the latest cssStyle stored for those three. Every '#' is
        // removed from fontFamily, so "a#b" becomes "ab".
        callback.onSnapshotReady(underlineEnabled, bold, strike, center, alignCenter, alignRight, list, italic, strikeThrough, underline, hasSelectionRange, indent, fontFamily.replace("#", ""), fontSize, lineHeight);
    }

    boolean isTextEmpty() {
        // True only for input type 0 with null or empty text; any other type counts as not empty
        // even without text.
        return inputType == 0 && TextUtils.isEmpty(inputText);
    }

    boolean isContentEmpty() {
        // Also requires imageIndex and videoIndex to be 0 as last set by onImageChange and
        // onVideoChange; both start at 0.
        return inputType == 0 && TextUtils.isEmpty(inputText) && imageIndex == 0 && videoIndex == 0;
    }

    public void setCallback(MEditorWebView.JsBridgeListener callback) {
        this.callback = callback;
    }

    public static void applyStyle(EditorJsBridge webBridge, boolean underlineEnabled, boolean bold, boolean strike, boolean center, boolean alignCenter, boolean alignRight, boolean list, boolean hasSelectionRange, boolean indent, String fontFamily, int fontSize, int verticalPadding) {
        // Calls applyStyleInternal directly on the caller's thread without a listener check or
        // posting; verticalPadding goes in the lineHeight position.
        webBridge.applyStyleInternal(underlineEnabled, bold, strike, center, alignCenter, alignRight, list, hasSelectionRange, indent, fontFamily, fontSize, verticalPadding);
    }
}
