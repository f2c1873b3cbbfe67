/*
 * Receives calls from page JavaScript through the object that MPreWebView registers as "jsBridge",
 * and forwards them to the one MPreWebView.JsBridgeListener given to setListener. WebView runs
 * these annotated methods on its own background thread. The image, video and save callbacks are
 * therefore posted to the main looper through a shared Handler. onDataLoadFinish,
 * onGetExportJsonList and onLabelClick call the listener directly on that background thread. Every
 * callback that goes to the listener is dropped while none is set, and selected text goes to the
 * clipboard without involving the listener.
 */
package com.ixriza.weatherwy.view.diary.pre;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixriza.weatherwy.application.WeatherApplication;

import app.util.DensityUtils;

public class JsBridge {
    /**
     * Static, so every bridge instance shares one Handler bound to the main looper, and posted
     * callbacks run on the UI thread in the order they were posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set through MPreWebView.setOnJSBridgeListener; while it is null, every callback except
     * onGetSelectText does nothing.
     */
    private MPreWebView.JsBridgeListener listener;

    @JavascriptInterface
    public void onDataLoadFinish() {
        if (listener == null) {
            return;
        }
        listener.onDataLoadFinish();
    }

    @JavascriptInterface
    public void onGetExportJsonList(String exportJsonList) {
        if (listener == null) {
            return;
        }
        listener.onGetExportJsonList(exportJsonList);
    }

    @JavascriptInterface
    public void onGetSelectText(String selectText) {
        if (TextUtils.isEmpty(selectText)) {
            return;
        }
        // Each run of two or more newlines loses one newline, while a single newline is kept:
        // "a\n\n\nb" becomes "a\n\nb" and "a\nb" stays as it is.
        selectText = selectText.replaceAll("\n(\n+)", "$1");
        // Uses the application instance as the Context rather than any view.
        DensityUtils.copyToClipboard(WeatherApplication.getInstance(), selectText);
    }

    // 照片点击接口
    @JavascriptInterface
    public void onImageClick(String path, String mediaListJson, int index) {
        if (listener == null) {
            return;
        }
        // The null check runs on the bridge thread at the moment of the call, but the listener
        // itself is called later on the main thread.
        mainHandler.post(() -> notifyImageClick(path, mediaListJson, index));
    }

    @JavascriptInterface
    public void onImageError(String path) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> notifyImageError(path));
    }

    @JavascriptInterface
    public void onLabelClick(String contentsId, int anchor) {
        if (listener == null) {
            return;
        }
        // Not posted, so the listener runs on the WebView's bridge thread and must switch threads
        // itself before it touches views.
        listener.onLabelClick(contentsId, anchor);
    }

    @JavascriptInterface
    public void onSave(String html) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> notifySave(html));
    }


    // 视频点击事件
    @JavascriptInterface
    public void onVideoClick(String path, String playBtn, int videoChapterId, boolean isNightTheme, boolean isFullScreen, boolean isChapterHeader, boolean isEnded) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> notifyVideoClick(path, playBtn, videoChapterId, isNightTheme, isFullScreen, isChapterHeader, isEnded));
    }

    // 视频加载失败回调
    @JavascriptInterface
    public void onVideoError(String path, String cover) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> notifyVideoError(path, cover));
    }

    // 播放按钮点击事件
    @JavascriptInterface
    public void onVideoPlayClick(String path, String playBtn, int videoChapterId) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> notifyVideoPlayClick(path, playBtn, videoChapterId));
    }

    private void notifyVideoError(String videoId, String coverPath) {
        listener.onVideoError(videoId, coverPath);
    }

    private void notifyVideoPlayClick(String videoId, String isPlay, int videoChapterId) {
        listener.onVideoPlayClick(videoId, isPlay, videoChapterId);
    }

    private void notifyVideoClick(String path, String playBtn, int videoChapterId, boolean isNightTheme, boolean isFullScreen, boolean isChapterHeader, boolean isEnded) {
        listener.onVideoClick(path, playBtn, videoChapterId, isNightTheme, isFullScreen, isChapterHeader, isEnded);
    }

    private void notifyImageClick(String path, String mediaListJson, int index) {
        listener.onImageClick(path, mediaListJson, index);
    }

    private void notifyImageError(String path) {
        listener.onImageError(path);
    }

    private void notifySave(String html) {
        listener.onSave(html);
    }

    public void setListener(MPreWebView.JsBridgeListener listener) {
        this.listener = listener;
    }

}
