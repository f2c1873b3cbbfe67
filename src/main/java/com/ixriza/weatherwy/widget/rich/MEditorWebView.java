/*
 * Drives a JavaScript rich-text editor page inside a WebView. Most public methods build a
 * `javascript:` call string and run it through evaluateScript without reading a result. Calls that
 * arrive before the page finishes loading are stored in pending fields: theme, background, init
 * maps, default data and a media-refresh flag. EditorWebViewClient replays them in onPageFinished,
 * some after short postDelayed gaps. Data comes back through the EditorJsBridge object that init
 * registers as "jsBridge", and the getters read its fields. init runs from both constructors and
 * loads the page, and destroyEditor tears the view down.
 */
package com.ixriza.weatherwy.widget.rich;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.util.KeyboardUtils;
import app.util.ColorUtils;
import app.util.AppSettings;

import diary.DiaryUtils;

public class MEditorWebView extends WebView {
  /**
   * Background-theme script saved by updateBackgroundTheme before load; runPendingActions runs it
   * about 80 ms after page finish, then resets it to an empty string so a later page finish skips
   * it.
   */
  private String pendingBackgroundJs;
  /**
   * Set only when setDefaultData is called before load; applyDefaultData sends it 10 ms after page
   * finish.
   */
  private Map<String, Object> defaultData;

  public interface EditorActionListener {}


  /**
   * Created in init and exposed to the page under the name "jsBridge"; the getters below read
   * fields the page fills in through it.
   */
  private EditorJsBridge jsBridge;

  /**
   * Set by refreshMediaDelayed before load; runPendingActions then calls refreshAllSectionMedia in
   * the page.
   */
  private boolean refreshOnReady;

  /**
   * Callbacks for events coming from the page; setOnJSBridgeListener hands the listener to the
   * bridge, and runPendingActions calls onPageReady on it directly.
   */
  public interface JsBridgeListener {
    void onTextCountChanged(int textCount);
    void onEditDataChanged(boolean fromInit, boolean isTextReady,
        boolean isMediaReady, String title, String subtitle,
        String text, String mediaJson, String html);
    void onSectionInserted(String sectionId, int index, boolean underline,
        boolean italic, boolean strikeThrough, boolean bold);
    void onStyleChanged(boolean underline, boolean italic, boolean strikeThrough);
    void onSnapshotReady(boolean underline, boolean italic, boolean strikeThrough,
        boolean orderedList, boolean unorderedList, boolean alignLeft, boolean alignCenter,
        boolean alignRight, boolean quote, boolean code, boolean isBrushMode,
        boolean deepNight, String brushColor, int textCount, int editorHeight);
    void onPageReady();
    void onMediaStateChanged(boolean hasText, int mediaCount);
    void onHeightChanged(int height);
    void onImageSelected(String localPath, int mediaCount);
    void onImageInserted(String sectionId, String localPath, int mediaCount);
    void onVideoAdded(String sectionId, String videoPath, int mediaCount);
    void onAudioAdded(String sectionId, String audioPath, int mediaCount);
    void onSectionSaved(String sectionId, String content, int mediaCount,
        boolean save, boolean underline, boolean italic, boolean strikeThrough);
    void onBackPressed();
  }

  public interface BackPressListener {
    void onBackPressed();
  }

  private MEditorWebView.EditorActionListener actionSelectListener;


  /**
   * Last isAutoFocus passed to initData or initEditorHtml; onPageFinished reads it to decide
   * whether to focus before replaying a pending init.
   */
  private boolean autoFocus = false;
  /**
   * initMenuItems fills menuItems with three fixed labels; selectedItems starts empty.
   */
  private List<String> menuItems,selectedItems;
  private String pendingThemeJs = null;
  private Map<String, String> pendingHtmlData = null;
  private Map<String, String> pendingData = null;
  /**
   * Set to true in onPageFinished; methods that check it either run their script at once or store
   * it for replay.
   */
  private boolean pageLoaded;

  private JsBridgeListener jsBridgeListener;

  private BackPressListener backPressListener;

  /**
   * Sent at once with no pending copy, unlike updateBackgroundTheme, so it only takes effect once
   * the page's function exists.
   */
  public void setEditNightTheme(boolean isDeepNightTheme) {
    evaluateScript("javascript:setEditNightTheme(" + (isDeepNightTheme ? "true" : "false") + ");");
  }

  public void removeFocus() {
    evaluateScript("javascript:removeFocus();");
  }
  /**
   * Clears history, two named databases, all cookies (flushed to storage) and all Web Storage
   * data; an exception is printed and swallowed so destroyEditor carries on with its later steps.
   */
  private void clearWebData() {
    try {
      clearHistory();


      getContext().deleteDatabase("webview.db");
      getContext().deleteDatabase("webviewCache.db");


      // CookieManager and WebStorage are process-wide, so this also clears cookies and storage for
      // every other WebView in the app.
      android.webkit.CookieManager.getInstance().removeAllCookies(null);
      android.webkit.CookieManager.getInstance().flush();


      android.webkit.WebStorage.getInstance().deleteAllData();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void firstOpenKeyboard() {
    evaluateScript("javascript:firstOpenKeyboard();");
  }

  public void switchEditMode(boolean isEdit) {
    evaluateScript("javascript:switchEditMode(" + (isEdit ? "true" : "false") + ");");
  }

  /**
   * Sends info fields only: html, imagePath and font go as empty strings, flags go as "1" or "0",
   * and Gson turns the map into a JSON object literal used as the argument; nothing is queued and
   * autoFocus is left unchanged.
   */
  public void initInfo(String title, String tags, String address, long showAt, int weather,
      boolean isHideInfo) {
    Map<String, String> map = new HashMap<>();
    map.put("html", "");
    map.put("imagePath", "");
    map.put("tags", tags);
    map.put("title", title);
    map.put("address", address);
    map.put("showAt", String.valueOf(showAt));
    map.put("weather", String.valueOf(weather));
    map.put("font", "");
    map.put("isHideInfo", isHideInfo ? "1" : "0");
    evaluateScript(String.format("javascript:initInfo(%s);", new Gson().toJson(map)));
  }

  /**
   * Builds the same kind of map as initInfo, but with real html, font and image path plus
   * night-theme and auto-focus flags, and records isAutoFocus for onPageFinished.
   */
  public void initEditorHtml(String title, String html, String font, String tags, String address,
      long showAt, int weather, String imagePath, boolean isDeepNightTheme, boolean isAutoFocus, boolean isHideInfo) {
    Map<String, String> map = new HashMap<>();
    map.put("html", html);
    map.put("imagePath", imagePath);
    map.put("tags", tags);
    map.put("title", title);
    map.put("address", address);
    map.put("showAt", String.valueOf(showAt));
    map.put("weather", String.valueOf(weather));
    map.put("font", font);
    map.put("isNightTheme", isDeepNightTheme ? "1" : "0");
    map.put("isAutoFocus", isAutoFocus ? "1" : "0");
    map.put("isHideInfo", isHideInfo ? "1" : "0");
    this.autoFocus = isAutoFocus;
    // Unlike initData, the map is stored as pending whether or not the page is loaded. A later
    // page finish will therefore replay the most recent initHtml call unless initData was queued.
    if (pageLoaded) {
      // Native focus and the page's focus() run before initHtml, so the page is already focused
      // while it loads the content.
      if(isAutoFocus) {
        requestFocus();
        evaluateScript("javascript:focus();");
      }
      evaluateScript(String.format("javascript:initHtml(%s);", new Gson().toJson(map)));
    }
    pendingHtmlData = map;
  }

  /**
   * Same as initEditorHtml but sends JSON content and a media list to initData; when the page is
   * loaded, pendingData is left as it was.
   */
  public void initData(String title, String json, String font, String mediaJson, String tags,
      String address, long showAt, int weather, String imagePath, boolean isDeepNightTheme, boolean isAutoFocus) {
    Map<String, String> map = new HashMap<>();
    map.put("json", json);
    map.put("imagePath", imagePath);
    map.put("title", title);
    map.put("mediaListJson", mediaJson);
    map.put("address", address);
    map.put("showAt", String.valueOf(showAt));
    map.put("weather", String.valueOf(weather));
    map.put("tags", tags);
    map.put("font", font);
    map.put("isNightTheme", isDeepNightTheme ? "1" : "0");
    map.put("isAutoFocus", isAutoFocus ? "1" : "0");
    this.autoFocus = isAutoFocus;


    if (pageLoaded) {
      if(isAutoFocus) {
        requestFocus();
        evaluateScript("javascript:focus();");
      }
      evaluateScript(String.format("javascript:initData(%s);", new Gson().toJson(map)));
    } else {
      // Stored only before load; onPageFinished prefers it over pendingHtmlData when both are set.
      pendingData = map;
    }

  }

  public void requestSelectText() {
    evaluateScript("javascript:getSelectText();");
  }

  public void updateLineHeight(int lineHeight) {
    // The int is written inside quotes, so the page gets a string: 24 becomes
    // updateLineHeight("24"). updateLetterSpace below does the same.
    evaluateScript(String.format("javascript:updateLineHeight(\"%s\");", lineHeight));
  }

  public void updateLetterSpace(int dpi) {
    evaluateScript(String.format("javascript:updateLetterSpace(\"%s\");", dpi));
  }

  public void updateTheme(boolean isDeepNight) {
    evaluateScript("javascript:updateTheme(" + (isDeepNight ? "true" : "false") + ");");
  }


  /**
   * Before load only the latest call is kept; runPendingActions replays it after page finish.
   */
  public void updateBackgroundTheme(boolean isDeepNight) {
    if(!pageLoaded) {
      pendingBackgroundJs = "javascript:updateBackgroundTheme(" + (isDeepNight ? "true" : "false") + ");";
      return;
    }
    evaluateScript("javascript:updateBackgroundTheme(" + (isDeepNight ? "true" : "false") + ");");
  }

  public void setAlignCenter() {
    evaluateScript("javascript:setAlignCenter();");
  }

  public void setItalic() {
    evaluateScript("javascript:setItalic();");
  }

  /**
   * Removes every '#' and adds one back in front, so "#FF0000" and "FF0000" both send
   * setTextColor("#FF0000"); a null or empty color sends nothing.
   */
  public void setTextColor(String textColor) {
    if (TextUtils.isEmpty(textColor)) return;
    evaluateScript(String.format("javascript:setTextColor(\"#%s\");", textColor.replaceAll("#", "")));
  }

  public void scrollToBottom() {
    evaluateScript("javascript:scrollToBottom();");
  }

  public void recoverSelection() {
    evaluateScript("javascript:recoverSelection();");
  }

  public void setQuote() {
    evaluateScript("javascript:setQuote();");
  }

  /**
   * Order matters: data is cleared and the view detached first, then loading stops, JavaScript is
   * disabled, the cache and child views are cleared, the bridge is removed, and destroy() comes
   * last, after which the view must not be used.
   */
  public void destroyEditor() {
    clearWebData();

    ViewParent parent = getParent();
    // Assumes the parent is a ViewGroup; the cast fails for any other ViewParent.
    if (parent != null) ((ViewGroup) parent).removeView(this);

    stopLoading();
    getSettings().setJavaScriptEnabled(false);
    clearCache(true);
    clearView();
    removeAllViews();
    // Clearing the listener means a runPendingActions runnable still queued will skip onPageReady
    // because of its null check.
    jsBridgeListener = null;
    removeJavascriptInterface("jsBridge");
    destroy();
  }

  /**
   * Returns true only when the bridge exists and its isContentEmpty() reports true.
   */
  public boolean hasTitle() {
    return jsBridge != null && jsBridge.isContentEmpty();
  }

  public void enableSnapback() {
    evaluateScript("javascript:enableSnapback();");
  }

  /**
   * Before load only the flag is set; after load the refresh runs 30 ms later through the view's
   * message queue.
   */
  public void refreshMediaDelayed() {
    if (!pageLoaded) {
      refreshOnReady = true;
      return;
    }
    postDelayed(() -> refreshAllSectionMedia(), 30);
  }

  public boolean isEditorEmpty() {
    return jsBridge != null && jsBridge.isTextEmpty();
  }

  /**
   * Reports the bridge's hasSelectionRange field, or false when there is no bridge.
   */
  public boolean hasVideoContent() {
    return jsBridge != null && jsBridge.hasSelectionRange;
  }

  /**
   * Returns the bridge's inputHtml, or "" when there is no bridge; getEditTitle does the same with
   * inputText.
   */
  public String getHtml() {
    return jsBridge != null ? jsBridge.inputHtml : "";
  }

  public String getEditTitle() {
    return jsBridge != null ? jsBridge.inputText : "";
  }

  private void refreshAllSectionMedia() {
    evaluateScript("javascript:refreshAllSectionMedia();");
  }

  public void getEditorImageCount() {
    evaluateScript("javascript:getEditorImageCount();");
  }

  /**
   * Joins the paths with commas and cuts the trailing comma: {"a.jpg","b.jpg"} sends
   * insertImage("a.jpg,b.jpg"). Paths go in without escaping, and a null or empty array sends
   * nothing.
   */
  public void insertImage(String[] pathArray) {
    if (pathArray != null && pathArray.length > 0) {
      StringBuilder imagePathBuilder = new StringBuilder();
      for (String path : pathArray) {
        imagePathBuilder.append(path).append(',');
      }
      String imagePath = imagePathBuilder.substring(0, imagePathBuilder.length() - 1);
      evaluateScript("javascript:insertImage(\"" + imagePath + "\");");
    }
  }

  /**
   * Runs before the input method sees the key, so the listener is told even while the keyboard is
   * up; the key action is not checked, so it fires on both down and up, and the event still goes
   * to super.
   */
  @Override
  public boolean dispatchKeyEventPreIme(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (backPressListener != null) {
        backPressListener.onBackPressed();
      }
    }
    return super.dispatchKeyEventPreIme(event);
  }

  public void selectSection() {
    evaluateScript("javascript:selectSection();");
  }

  public void revoke() {
    evaluateScript("javascript:revoke();");
  }

  private int minHeight;

  // Never measure shorter than minHeight once it has been set
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (minHeight == 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      // Only the size of the incoming spec is used and the mode becomes EXACTLY: with minHeight
      // 600, a spec size of 400 yields 600 and 800 stays 800.
      int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
      if (measuredHeight <= minHeight) measuredHeight = minHeight;
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight,
          MeasureSpec.EXACTLY));
    }
  }

  public void setStrikeThrough() {
    evaluateScript("javascript:setStrikeThrough();");
  }

  /**
   * Example: (true, "#333333", "999999") gives updateThemeColor(true,"#333333","#999999"). An
   * empty textColor returns at once; before load the script is kept in pendingThemeJs for
   * onPageFinished.
   */
  public void updateThemeColor(boolean isDeepNight, String textColor, String secondTextColor) {
    if (TextUtils.isEmpty(textColor)) return;
    if (pageLoaded) {
      evaluateScript(String.format("javascript:updateThemeColor(%s,\"#%s\",\"#%s\");",isDeepNight ? "true" : "false", textColor.replaceAll("#", ""),secondTextColor.replaceAll("#", "")));
    } else {
      pendingThemeJs = String.format("javascript:updateThemeColor(%s,\"#%s\",\"#%s\");",isDeepNight ? "true" : "false", textColor.replaceAll("#", ""),secondTextColor.replaceAll("#", ""));
    }
  }

  public void setCode() {
    evaluateScript("javascript:setCode();");
  }

  public void setIndent() {
    evaluateScript("javascript:setIndent();");
  }

  public void setEnter() {
    evaluateScript("javascript:setEnter();");
  }

  public void setOL() {
    evaluateScript("javascript:setOL();");
  }

  public void setTodo() {
    evaluateScript("javascript:setTodo();");
  }

  public void setUL() {
    evaluateScript("javascript:setUL();");
  }

  public void clearSectionBg() {
    evaluateScript("javascript:clearSectionBg();");
  }

  public void clearBrushColor() {
    evaluateScript("javascript:clearBrushColor();");
  }

  public void setAlignRight() {
    evaluateScript("javascript:setAlignRight();");
  }

  public void restoreEditor() {
    evaluateScript("javascript:restore();");
  }

  /**
   * A null name is sent as an empty string.
   */
  public void setFontFamily(String fontName) {
    evaluateScript(String.format("javascript:updateFontFamily(\"%s\");", fontName == null ? "" : fontName));
  }

  /**
   * html is inserted without quotes, so the caller must pass a valid JavaScript expression such as
   * an already-quoted string literal.
   */
  public void setHtml(String html) {
    evaluateScript(String.format("javascript:setHtml(%s);", html));
  }

  // 0 = left, 1 = center, anything else = right
  public void setAlign(int gravity) {
    if (gravity == 0) {
      setAlignLeft();
    } else if (gravity == 1) {
      setAlignCenter();
    } else {
      setAlignRight();
    }
  }

  /**
   * Returns the same object the page calls as jsBridge.
   */
  public EditorJsBridge getInterface() {
    return jsBridge;
  }

  public void setActionSelectListener(MEditorWebView.EditorActionListener actionSelectListener) {
    this.actionSelectListener = actionSelectListener;
  }

  /**
   * Strips '#' from the path, and alpha is formatted with %s, so 0.5f is sent as "0.5"; an empty
   * path sends nothing. setBrushColor below builds its call the same way.
   */
  public void setBackground(String imagePath, float alpha) {
    if (TextUtils.isEmpty(imagePath)) {
      return;
    }

    String js = String.format(
        "javascript:setBg(\"%s\",\"%s\");",
        imagePath.replaceAll("#", ""),
        alpha
    );

    evaluateScript(js);
  }

  public void setBold() {
    evaluateScript("javascript:setBold();");
  }

  public void setBrushColor(String imagePath, float alpha) {
    if (TextUtils.isEmpty(imagePath)) return;
    evaluateScript(String.format("javascript:setBrushColor(\"%s\",\"%s\");", imagePath.replaceAll("#", ""), alpha));
  }


  /**
   * After load it sends onInitDefault at once; before load applyDefaultData later also adds focus,
   * a theme update and a keyboard toggle.
   */
  public void setDefaultData(Map<String, Object> defaultItem) {
    if(pageLoaded) {
      evaluateScript(String.format("javascript:onInitDefault(%s);", new Gson().toJson(defaultItem)));
    } else {
      this.defaultData = defaultItem;
    }
  }

  /**
   * The value is sent unquoted, so the page receives a number.
   */
  public void setFontSize(int textAppearanceStyle) {
    evaluateScript(String.format("javascript:setFontSize(%s);", textAppearanceStyle));
  }

  public void setMinHeight(int minHeight) {
    this.minHeight = minHeight;
  }

  public void setOnHandleBackPressListener(BackPressListener backPressListener) {
    this.backPressListener = backPressListener;
  }

  /**
   * Stored both here, for onPageReady, and on the bridge, when a bridge exists, for all other
   * callbacks.
   */
  public void setOnJSBridgeListener(JsBridgeListener jsBridgeListener) {
    this.jsBridgeListener = jsBridgeListener;
    if (jsBridge == null) return;
    jsBridge.setCallback(jsBridgeListener);
  }

  /**
   * Posting with a 0 ms delay runs the call on a later pass of the message queue instead of inside
   * the caller; the text is inserted in quotes without escaping.
   */
  public void setPlaceHolder(String placeHolder) {
    postDelayed(() -> setPlaceholder(placeHolder), 0);
  }

  private void setPlaceholder(String placeHolder) {
    evaluateScript(String.format("javascript:setPlaceHolder(\"%s\");", placeHolder));
  }

  public void setUnderline() {
    evaluateScript("javascript:setUnderline();");
  }

  /**
   * Both arguments are placed in double quotes without escaping; addVideoGroup builds its call the
   * same way.
   */
  public void insertVideo(String sectionId, String videoUrl) {
    evaluateScript(String.format("javascript:insertVideo(\"%s\",\"%s\");", sectionId, videoUrl));
  }

  public void addVideoGroup(String sectionId, String videoUrl) {
    evaluateScript(String.format("javascript:addVideoGroup(\"%s\",\"%s\");", sectionId, videoUrl));
  }

  public void setAlignLeft() {
    evaluateScript("javascript:setAlignLeft();");
  }

  public void cleanStyle() {
    evaluateScript("javascript:cleanStyle();");
  }

  /**
   * Android focus comes first so that the page's focus() runs while the WebView holds focus.
   */
  public void requestEditorFocus() {
    requestFocus();
    evaluateScript("javascript:focus();");
  }

  /**
   * After focusing, the page restores its last section position through restoreLastSecIndexSpan.
   */
  public void restoreLastSectionFocus() {
    requestFocus();
    evaluateScript("javascript:focus();");
    evaluateScript("javascript:restoreLastSecIndexSpan();");
  }

  /**
   * Called from init; each load fires onPageFinished again, which replays any pending state.
   */
  public void loadEditorUrl() {
    loadUrl(DiaryUtils.getEditFileDir(getContext()));
  }

  public void cacheSelection() {
    evaluateScript("javascript:cacheSelection();");
  }

  /**
   * Unlike refreshMediaDelayed, nothing is queued before load, so an early call is dropped.
   */
  public void refreshBackgroundMarginDelayed() {
    if (!pageLoaded) {
      return;
    }
    postDelayed(() -> refreshBackgroundMargin(), 30);
  }

  public void insertText(String text) {
    // JSONObject.quote yields a double-quoted, escaped literal, so He said "hi" becomes "He said
    // \"hi\"" and quotes or newlines stay inside the argument.
    String jsText = JSONObject.quote(text);
    evaluateScript(String.format("javascript:insertText(%s);", jsText));
  }

  public void saveHtml(boolean fromTitleSave, boolean keepEditorFocus) {
    evaluateScript("javascript:saveHtml(" + (fromTitleSave ? "true" : "false") + "," + (keepEditorFocus ? "true" : "false") + ");");
  }

  /**
   * Reads the bridge's imageIndex; getVideoCount reads videoIndex.
   */
  public int getImageCount() {
    return jsBridge.imageIndex;
  }

  public int getVideoCount() {
    return jsBridge.videoIndex;
  }

  /**
   * The getters below map to bridge fields: summary to inputTitle, media list to inputPlaceholder,
   * text to inputSubtitle, and text count to inputType, with "" or 0 when there is no bridge.
   */
  public String getSummary() {
    return jsBridge != null ? jsBridge.inputTitle : "";
  }

  public String getMediaList() {
    return jsBridge != null ? jsBridge.inputPlaceholder : "";
  }
  public String getText() {
    return jsBridge != null ? jsBridge.inputSubtitle : "";
  }

  public int getTextCount() {
    return jsBridge == null ? 0 : jsBridge.inputType;
  }

  /**
   * Joins paths the same way as insertImage but calls addImageGroup.
   */
  public void addImageGroup(String[] paths) {
    if (paths != null && paths.length > 0) {
      StringBuilder imagePathBuilder = new StringBuilder();
      for (String path : paths) {
        imagePathBuilder.append(path).append(',');
      }
      String imagePath = imagePathBuilder.substring(0, imagePathBuilder.length() - 1);
      evaluateScript("javascript:addImageGroup(\"" + imagePath + "\");");
    }
  }

  /**
   * Replays every call that arrived before the editor page finished loading.
   */
  private class EditorWebViewClient extends WebViewClient {
    @SuppressLint("WrongConstant")
    @Override
    public void onPageFinished(WebView view, String url) {
      // Set first, so any setter called from here on runs its script instead of queuing it.
      pageLoaded = true;
      // Line height and letter spacing from AppSettings are reapplied on every page finish.
      updateLineHeight(AppSettings.getInstance().getDiaryLineSpacing());
      updateLetterSpace(AppSettings.getInstance().getDiaryLetterSpace());

      // Apply whatever was requested before the page finished loading
      if (!TextUtils.isEmpty(pendingThemeJs)) {
        evaluateScript(pendingThemeJs);
      }
      // Only one init is replayed, pendingData taking priority; the replayed map stays set for 80
      // ms before being cleared.
      if (pendingData != null) {
        if(autoFocus) {requestFocus();
          evaluateScript("javascript:focus();");}
        evaluateScript(String.format("javascript:initData(%s);", new Gson().toJson(pendingData)));
        postDelayed(() -> clearPendingData(), 80);
      } else if (pendingHtmlData != null) {
        if(autoFocus) {requestFocus();
          evaluateScript("javascript:focus();");}
        evaluateScript(String.format("javascript:initHtml(%s);", new Gson().toJson(pendingHtmlData)));
        postDelayed(() -> clearPendingHtml(), 80);
      }
      if (defaultData != null) {
        postDelayed(() -> applyDefaultData(), 10);
      }
      // Posted after the clear runnables with the same 80 ms delay, so it runs no earlier than
      // they do.
      postDelayed(() -> runPendingActions(), 80);
    }

    private void runPendingActions() {
      // TextUtils.isEmpty treats null and the emptied "" alike, so a second page finish does not
      // rerun the script.
      if (!TextUtils.isEmpty(pendingBackgroundJs)) {
        evaluateScript(pendingBackgroundJs);
        pendingBackgroundJs = "";
      }
      if (refreshOnReady) {
        evaluateScript("javascript:refreshAllSectionMedia();");
      }

      if (jsBridgeListener != null) {
        jsBridgeListener.onPageReady();
      }
    }

    /**
     * Focuses, sets the theme from AppSettings night mode, sends the default data, then asks
     * KeyboardUtils to toggle the keyboard with a delay of 30.
     */
    private void applyDefaultData() {
      requestFocus();
      evaluateScript("javascript:focus();");
      updateTheme(AppSettings.getInstance().isNightMode());
      evaluateScript(String.format("javascript:onInitDefault(%s);", new Gson().toJson(defaultData)));
      KeyboardUtils.toggleKeyboardAfter(MEditorWebView.this, 30);
    }

    private void clearPendingHtml() {
      pendingHtmlData = null;
    }

    private void clearPendingData() {
      pendingData = null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      return super.shouldOverrideUrlLoading(view, request);
    }
  }

  /**
   * Every page call goes through here; the null callback discards any result, and the script
   * string, with its "javascript:" prefix, is passed as it is.
   */
  private void evaluateScript(String js) {
    evaluateJavascript(js, null);
  }

  /**
   * Both constructors call init, so each instance starts loading the editor page as soon as it is
   * built.
   */
  public MEditorWebView(Context context) {
    super(context);

    init();
  }

  public MEditorWebView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();
  }

  private void refreshBackgroundMargin() {
    evaluateScript("javascript:refreshBackgroundMargin();");
  }

  private void initMenuItems() {
    menuItems = new ArrayList<>();
    menuItems.add("复制");
    menuItems.add("全选");
    menuItems.add("分享");
    selectedItems = new ArrayList<>();
  }

  /**
   * The bridge is added before loadEditorUrl so the first page load can already reach jsBridge.
   */
  @SuppressLint("SetJavaScriptEnabled")
  private void init() {
    initMenuItems();
    setBackgroundColor(Color.TRANSPARENT);

    // Vertical scrollbars are enabled here and disabled again below, so both scrollbars end up
    // off.
    setVerticalScrollBarEnabled(true);
    setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
    this.setVerticalScrollBarEnabled(false);
    this.setHorizontalScrollBarEnabled(false);
    getSettings().setJavaScriptEnabled(true);
    setWebChromeClient(new WebChromeClient());
    setWebViewClient(new EditorWebViewClient());

    // File and content access let the page load local files, such as the paths sent by insertImage
    // or setBackground.
    getSettings().setAllowContentAccess(true);
    getSettings().setAllowFileAccess(true);
    jsBridge = new EditorJsBridge();
    addJavascriptInterface(jsBridge, "jsBridge");

    loadEditorUrl();
  }

  /**
   * The alpha from ColorUtils.getAlpha is formatted with pattern ".00" and US symbols, so the
   * decimal mark is always '.': 0.5 becomes ".50" and 1.0 becomes "1.00". width and x are sent as
   * quoted strings.
   */
  public void insertLine(String id, int width, int color, int x) {
    DecimalFormat ratio = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
    evaluateScript(String.format("javascript:insertLine(\"%s\",\"%s\",\"%s\",\"%s\");",
        id, width, ratio.format(ColorUtils.getAlpha(color)), x));
  }

}
