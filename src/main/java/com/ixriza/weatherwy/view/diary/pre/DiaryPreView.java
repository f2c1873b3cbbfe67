/*
 * Shows one diary entry in a WebView laid over a background view, with a toolbar and an in-page
 * find bar. setDiary is the entry point: it reloads the diary from the database, picks a
 * background, tints the controls and calls renderDiary. renderDiary parses the content on the IO
 * scheduler and then passes it to the WebView on the main thread. Parsing fills the sections and
 * mediaSections fields, which the media-caching step and getMediaSection read later, so those
 * lists hold nothing until a render has run. Typed searches are debounced before they reach the
 * WebView, and the scroll position is saved per diary when the view pauses.
 */
package com.ixriza.weatherwy.view.diary.pre;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.ixriza.ffmpeg.FFmpegEdit;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.ExceptionHandle;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.MediaKey;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.TextSection;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.AppDatabase;

import app.diary.query.DiaryQuery2;

import app.label.LabelHelper;

import font.FontUtils;

import app.util.ToastUtils;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.KeyboardUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.api.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import scheduler.IoScheduler;

import mainthread.MainScheduler;

import background.BackgroundUtils;

import diary.DiaryUtils;

import app.sync.ListRefresher;

import app.theme.ThemeStyler;

/**
 * Implements Runnable so that queueText and queueKeyword can post this view itself as a delayed
 * callback and cancel it again with removeCallbacks.
 */
public class DiaryPreView extends FrameLayout implements Runnable{

    private Diary diary;
    private Background background;

    private ImageView backButton;
    private ImageView shareButton;
    private ImageView updateButton;
    private ImageView searchButton;

    private FontEditText searchEdit;
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView closeButton;
    private FontTextView hintText;
    private View findBar;

    private boolean isDark;
    private boolean findActive = false;

    private MPreWebView webView;
    private BackgroundView backgroundView;
    FrameLayout webContainer;

    /**
     * Set to true only in loadDiaryContent, when the stored content is section JSON; it makes
     * renderDiary call initJsonData instead of initHtmlData.
     */
    private boolean jsonContent;
    /**
     * Output of buildSectionJson as emitted to the WebView; getSectionJson exposes it.
     */
    private String sectionJson;
    /**
     * Media sections built by buildSectionJson for diaries whose type is not 0, either from the
     * media-key JSON or split out of the content list; sent to the WebView as JSON and cached by
     * cacheMedia.
     */
    private List<Section> mediaSections;
    /**
     * Image and video sections collected by buildSectionJson for type-0 diaries, with image paths
     * rebuilt under imageCacheDir.
     */
    private List<Section> sections;
    /**
     * Holds the larger of the caller's count and the diary's stored count; see setDiary.
     */
    private int mediaCount;
    private String imageCacheDir;
    private String videoCacheDir;

    private String highlightText;

    /**
     * Keys queued by queueText and queueKeyword. The first value stored for a key is kept and
     * later duplicates are ignored.
     */
    private final Map<String, String> pendingTexts = new HashMap<>();

    /**
     * Latched to true by the first run() call, after which run() does nothing.
     */
    private boolean findScheduled;

    @SuppressLint("SetTextI18n")
    public void setDiary(Diary diary, String highlightedText, int currentMediaCount) {
        this.highlightText = highlightedText;
        this.mediaCount = currentMediaCount;
        if (diary == null) return;
        if(currentMediaCount <= diary.getMediaCount()){
            this.mediaCount = diary.getMediaCount();
        }
        this.diary = diary;

        String where;
        // An id of 0 marks a diary that exists only locally, so the row is matched by its local
        // id; any other id matches the cloud row.
        if(diary.getId() == 0){
            // 本地
            where = String.format("uid='%s' and duid='%s'", this.diary.getUid(), this.diary.getLocalId());
        }else {
            // 云端
            where = String.format("uid='%s' and id='%s'", this.diary.getUid(), this.diary.getId());
        }
        // An id of -1 skips the database and takes its content from ExceptionHandle.handleD();
        // loadDiaryContent and loadContent check for the same -1.
        if(this.diary.getId() == -1) {
            this.diary.setContent(ExceptionHandle.handleD());
        }else{
            QueryBuilder<Diary> queryBuilder = new DiaryQuery2(true);
            queryBuilder.setWhereClause(where);
            Diary localDiary = AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);
            // The copy passed in is kept when no row matches, so an unsaved diary still renders.
            if(localDiary != null) this.diary = localDiary;
        }
        Background background = BackgroundUtils.getCachedBackground(this.diary.getBackgroundId());
        // The theme fallback applies only when no cached background exists and
        // isNightMode() is false, which is the same flag that sets isDark. It also needs
        // isDetailThemeEnabled() to be true.
        if(background == null && !AppSettings.getInstance().isNightMode() && AppSettings.getInstance().isDetailThemeEnabled()){
            background = BackgroundUtils.copyFromTheme(AppSettings.getInstance().getTheme());
        }

        this.background = background;
        // In night mode any background is dropped, including a cached one, and the plain dark
        // colour set in initView remains.
        if (isDark) {
            this.background = null;
        }
        backgroundView.bindBackground(this.background);

        applyBackground(this.background);
        // Receives the local background rather than the field, so it still gets the resolved
        // background in night mode.
        ThemeStyler.applyBackgroundEditTextColors(background, searchEdit);

        // Returns before any content is shown; the WebView is filled later, on the main thread.
        renderDiary(this.background, highlightedText);
    }

    public MPreWebView getPreWebView() {
        return webView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(){
        // Both cache directories sit under the app files directory and are created here if
        // missing, because buildSectionJson builds image paths from imageCacheDir.
        imageCacheDir = MediaFileUtils.normalizeSlashes(String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_cache/"));
        File file = new File(imageCacheDir);
        if(!file.exists()) file.mkdirs();

        videoCacheDir = MediaFileUtils.normalizeSlashes(WeatherApplication.getInstance().getFilesDir() + "/video_cache/");
        File vc = new File(videoCacheDir);
        if(!vc.exists()) vc.mkdirs();

        // Read once per view instance; a later change to night mode only takes effect in a newly
        // constructed view.
        isDark = AppSettings.getInstance().isNightMode();
        LayoutInflater.from(getContext()).inflate(R.layout.preview_diary_layout, DiaryPreView.this, true);

        webContainer = findViewById(R.id.preview_content_container_pdl);

        // Created in code and added with WRAP_CONTENT height, so the container sizes to the
        // rendered page.
        webView = new MPreWebView(getContext());
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(layoutParams);
        webContainer.addView(webView);

        backgroundView = findViewById(R.id.pre_diary_bg_view);
        backButton = findViewById(R.id.back_button_pdl);
        updateButton = findViewById(R.id.update_button_pdl);
        shareButton = findViewById(R.id.share_button_pdl);
        searchButton = findViewById(R.id.search_button_pdl);

        prevButton = findViewById(R.id.prev_button_pdl);
        nextButton = findViewById(R.id.next_button_pdl);
        searchEdit = findViewById(R.id.search_edit_pdl);
        findBar = findViewById(R.id.find_bar_pdl);
        hintText = findViewById(R.id.hint_text_pdl);
        closeButton = findViewById(R.id.close_button_pdl);

        // mutate() gives each button its own drawable state, so the tints set later do not spread
        // to other views that share the same drawable resource.
        backButton.getBackground().mutate();
        shareButton.getBackground().mutate();
        updateButton.getBackground().mutate();
        searchButton.getBackground().mutate();

        backButton.getDrawable().mutate();
        shareButton.getDrawable().mutate();
        updateButton.getDrawable().mutate();
        searchButton.getDrawable().mutate();

        setBackgroundColor(ColorUtils.getColorValue(isDark ? R.color.primary_dark : R.color.primary_light));

        // Setting a click listener makes the root clickable, so touches on empty areas are
        // consumed here and do not reach views underneath.
        setOnClickListener(DiaryPreView::onViewClick);

        setOnLongClickListener(view -> false);

        webView.setFindListener(this::onFindResult);

        // One Runnable instance is created so that every keystroke reschedules the same task.
        Runnable runnable = this::searchAfterDelay;

        // Typing is debounced. Each change cancels everything pending through
        // DensityUtils.removeAllDelayed() and reschedules the search 800 ms after the last
        // keystroke. That call clears all delayed tasks it holds, not only this runnable.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)   {
                DensityUtils.removeAllDelayed();
                DensityUtils.postDelayedOnDelayed(runnable, 800);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        searchButton.setOnClickListener(this::onSearchClick);
        prevButton.setOnClickListener(this::findPrevious);
        nextButton.setOnClickListener(this::findNext);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSearchBar();
            }
        });
    }

    /**
     * Only toggles the WebView's info area through setInfoVisible.
     */
    public void setWebEnabled(boolean webEnabled) {
        webView.setInfoVisible(webEnabled);
    }

    /**
     * The edit field's visibility is the single flag for whether the search bar is open.
     */
    public boolean isSearchVisible() {
        return searchEdit.getVisibility() == View.VISIBLE;
    }

    private void onSearchClick(View view) {
        showSearchBar();
    }

    /**
     * Clearing findActive stops onFindResult from showing a toast while stepping through matches;
     * only a fresh typed search sets it again.
     */
    private void findNext(View v) {
        findActive = false;
        webView.findNext(true);
        KeyboardUtils.hideKeyboard(searchEdit);
    }

    private void findPrevious(View v) {
        findActive = false;
        webView.findNext(false);
        KeyboardUtils.hideKeyboard(searchEdit);
    }

    /**
     * A toast is shown only when the field has text, the search came from typing, and the WebView
     * reports the final result. Example: typing "rain" with three matches produces a single toast
     * showing 3 and "rain".
     */
    private void onFindResult(int activeIndex, int matchCount, boolean finished){
        String text = searchEdit.getTextString();
        if(TextUtils.isEmpty(text)) return;
        if(!findActive) return;
        if(!finished) return;
        if(matchCount <= 0){
            ToastUtils.showShort(getContext(), "没有查找到相关结果");
        }else{
            ToastUtils.showShort(getContext(), String.format("查找到%s个关于\"%s\"", matchCount, text));
        }
    }

    /**
     * Searches for the highlight text given to setDiary, not the typed text. It shows no toast
     * unless a typed search left findActive set and the field still has text.
     */
    private void runSearch() {
        if (webView == null) return;
        if (TextUtils.isEmpty(highlightText)) return;
        webView.findAllAsync(highlightText);
    }

    /**
     * Runs 800 ms after the last keystroke and sets findActive so that its final result produces a
     * toast. An empty field sends an empty query, which clears the highlights.
     */
    private void searchAfterDelay() {
        findActive = true;
        String search = searchEdit.getTextString();
        webView.findAllAsync(search);
    }

    public Diary getDiary() {
        return diary;
    }

    public List<Section> getMediaSection() {
        return mediaSections;
    }

    private void tintButtons() {
        // Default tint for the button backgrounds when the background model gives no button
        // colour.
        int tint = ColorUtils.getColorValue(isDark ? R.color.accent_tint : R.color.white);
        DrawableCompat.setTint(backButton.getBackground(), tint);
        DrawableCompat.setTint(shareButton.getBackground(), tint);
        DrawableCompat.setTint(updateButton.getBackground(), tint);
        DrawableCompat.setTint(searchButton.getBackground(), tint);
    }

    /**
     * The host screen supplies the back, share and update actions; this view only holds the
     * buttons.
     */
    public void setBackListener(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    public void setShareListener(OnClickListener onClickListener) {
        shareButton.setOnClickListener(onClickListener);
    }

    public void setUpdateListener(OnClickListener onClickListener) {
        updateButton.setOnClickListener(onClickListener);
    }

    private void renderDiary(Background background, String highlightText){
        // loadDiaryContent runs on the IO scheduler; onNext runs on the main thread, so the
        // WebView is touched only there.
        Observable.<String>create(emitter -> loadDiaryContent(emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String content) {
                        // Starts media caching first. It depends on sections and mediaSections,
                        // which buildSectionJson has already filled during loadDiaryContent.
                        loadContent();
                        List<Label> labels = LabelHelper.parseLabels(diary.getLabel());
                        // Labels go to the page as a JSON array, or as an empty string when
                        // parsing returns null.
                        String labelString = "";
                        if(labels != null){
                            labelString = new Gson().toJson(labels);
                        }
                        String font = diary.getFont();
                        // A font set on the diary takes priority. Otherwise the global font is
                        // used if either global-font setting is on; if neither is on, the empty
                        // value is passed through.
                        if(TextUtils.isEmpty(font)){
                            if(AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isGlobalFontEnabled()){
                                font = AppSettings.getInstance().getGlobalFont();
                            }
                        }
                        // Relies on jsonContent having been set on the IO thread before this
                        // emission. The dark flag is true in night mode or when the background is
                        // a default dark one.
                        if(jsonContent){
                            webView.initJsonData(
                                    diary.getTitle(),
                                    content,
                                    font,
                                    mediaSections != null ? JsonUtil.toJson2(mediaSections) : "",
                                    labelString,
                                    diary.getAddress(),
                                    diary.getShowAt(),
                                    diary.getWeatherType(),
                                    MediaCache.ensureImageCacheDir(), isDark || BackgroundUtils.isDefaultDark(background));
                        }else{
                            webView.initHtmlData(
                                    diary.getTitle(),
                                    content,
                                    font,
                                    labelString,
                                    diary.getAddress(),
                                    diary.getShowAt(),
                                    diary.getWeatherType(),
                                    MediaCache.ensureImageCacheDir(),
                                    isDark || BackgroundUtils.isDefaultDark(background)
                            );
                        }
                        // Uses the field, which night mode has set to null, rather than the
                        // parameter; in night mode this takes the isDark defaults branch.
                        applyWebTheme(DiaryPreView.this.background);
                    }
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onError(Throwable e) {}
                    @Override
                    public void onComplete() {}
                });
    }

    public String getSectionJson() {
        return sectionJson;
    }

    /**
     * For id -1 the raw content is emitted and the method returns without completing. Section JSON
     * is parsed by buildSectionJson, which may extract video covers and write to the database on
     * this IO thread.
     */
    private void loadDiaryContent(ObservableEmitter<String> emitter){
        if(diary.getId() == -1){
            emitter.onNext(diary.getContent());
            return;
        }
        if(DiaryUtils.isSectionJson(diary.getContent())){
            jsonContent = true;
            sectionJson = buildSectionJson();
            emitter.onNext(sectionJson);
        }else{
            emitter.onNext(diary.getContent());
        }
        emitter.onComplete();
    }

    private void loadContent(){
        // The id -1 content has no media to cache.
        if(diary.getId() == -1) return;
        Observable.<String>create(emitter -> cacheMedia(emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        // Fires once cacheMedia has emitted, so the page reloads media that is now
                        // cached on disk.
                        webView.refreshMedia();
                    }
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onError(Throwable e) {}
                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Caches sections and media keys through MediaCache and then emits once so that the observer
     * refreshes the WebView media.
     */
    private void cacheMedia(ObservableEmitter<String> emitter){
        if(sections != null && sections.size() > 0){
            MediaCache.cacheSections(sections);
        }
        if(mediaSections != null && mediaSections.size() > 0){
            MediaCache.cacheSections(mediaSections);
        }
        if(DiaryUtils.isMediaKeyJson(diary.getMediaKeys())){
            MediaCache.cacheMediaKeys(diary.getMediaKeys());
        }
        // Emits a single empty string without completing; only this one emission matters to the
        // observer.
        emitter.onNext("");
    }

    public void applyWebTheme(Background background) {
        // Without a content model, the title, address and date colours fall back to fixed hex
        // values and the dark flag follows isDark.
        if(background == null || background.getContentModel() == null){
            webView.updateThemeColor(isDark, "333333", "666666", "333333");
            return;
        }
        BackgroundLayer contentModel = background.getContentModel();
        // With no theme colour, each empty field falls back to its own default. With a theme
        // colour, each empty field takes the theme colour instead; for example, theme "ff8800"
        // with an empty title colour gives a title of "ff8800". Both branches pass false as the
        // dark flag.
        if(TextUtils.isEmpty(contentModel.getThemeColor())){
            String defaultDateColor = "333333";
            String defaultAddressColor = "666666";
            String defaultTitleColor = "333333";
            String dateColor = !TextUtils.isEmpty(contentModel.getDateColor()) ? contentModel.getDateColor() : defaultDateColor;
            String addressColor = !TextUtils.isEmpty(contentModel.getAddressColor()) ? contentModel.getAddressColor() : defaultAddressColor;
            String titleColor = !TextUtils.isEmpty(contentModel.getTitleColor()) ? contentModel.getTitleColor() : defaultTitleColor;
            webView.updateThemeColor(false, titleColor, addressColor, dateColor);
        }else{
            String dateColor = TextUtils.isEmpty(contentModel.getDateColor()) ? contentModel.getThemeColor() : contentModel.getDateColor();
            String addressColor = TextUtils.isEmpty(contentModel.getAddressColor()) ? contentModel.getThemeColor() : contentModel.getAddressColor();
            String titleColor = TextUtils.isEmpty(contentModel.getTitleColor()) ? contentModel.getThemeColor() : contentModel.getTitleColor();
            webView.updateThemeColor(false, titleColor, addressColor, dateColor);
        }
    }

    private void applyBackground(Background background){
        // With no background, only the root colour is set; the button tints from an earlier diary
        // stay in place.
        if(background == null){
            setBackgroundColor(ColorUtils.getColorValue(isDark ? R.color.primary_dark : R.color.primary_light));
            return;
        }
        BackgroundLayer model = background.getContentModel();
        if(model == null) {
            tintButtons();
            return;
        }
        // A button background colour in the model overrides the default tint from tintButtons for
        // all four toolbar buttons.
        boolean isButtonTint = !TextUtils.isEmpty(model.getButtonBackground());
        if(isButtonTint){
            int tint = ColorUtils.parseColorSafe(model.getButtonBackground());
            DrawableCompat.setTint(backButton.getBackground(), tint);
            DrawableCompat.setTint(shareButton.getBackground(), tint);
            DrawableCompat.setTint(updateButton.getBackground(), tint);
            DrawableCompat.setTint(searchButton.getBackground(), tint);
        }else{
            tintButtons();
        }
        boolean fontIconTint = !TextUtils.isEmpty(model.getButtonTint());
        // The icon tint also switches the find-bar controls to the model's main text colour. The
        // else branch uses panel colours chosen by isDark and also recolours the search field.
        if(fontIconTint){
            int tint = ColorUtils.parseColorSafe(model.getButtonTint());
            backButton.setColorFilter(tint);
            shareButton.setColorFilter(tint);
            updateButton.setColorFilter(tint);
            searchButton.setColorFilter(tint);

            int mainTextColor = ColorUtils.parseColorSafe(model.getMainTextColor());
            prevButton.setColorFilter(mainTextColor);
            nextButton.setColorFilter(mainTextColor);
            closeButton.setColorFilter(mainTextColor);
            hintText.setTextColor(mainTextColor);
        }else{
            backButton.setColorFilter(-1);
            shareButton.setColorFilter(-1);
            updateButton.setColorFilter(-1);
            searchButton.setColorFilter(-1);
            int mainTextColor = ColorUtils.getColorValue(isDark ? R.color.blue_description_panel : R.color.white_description_panel);
            prevButton.setColorFilter(mainTextColor);
            nextButton.setColorFilter(mainTextColor);
            closeButton.setColorFilter(mainTextColor);
            hintText.setTextColor(mainTextColor);
            searchEdit.setTextColor(mainTextColor);
        }
    }

    /**
     * Empty or already queued keys are ignored. Each new key cancels the pending callback and
     * reposts it 500 ms later, so a burst of calls leads to one run(). Example: keys at 0 ms and
     * 300 ms give a single run at about 800 ms.
     */
    public void queueText(String key, String text) {
        if (TextUtils.isEmpty(key)) return;
        if (pendingTexts.containsKey(key)) return;
        pendingTexts.put(key, text);
        removeCallbacks(this);
        postDelayed(this, 500);
    }

    /**
     * Shares the map with queueText, so a keyword that is already queued as a text key is dropped.
     */
    public void queueKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) return;
        if (pendingTexts.containsKey(keyword)) return;
        pendingTexts.put(keyword, keyword);
        removeCallbacks(this);
        postDelayed(this, 500);
    }

    public void onPause() {
        // The scroll position is saved before release() so that it is read while the WebView is
        // still intact.
        saveScroll();
        webView.release();
    }

    @Override
    public void run() {
        if (findScheduled) return;
        findScheduled = true;
    }

    public String buildSectionJson() {
        // Parses the stored content with the section adapter; a null result returns an empty
        // string and leaves the section lists untouched.
        List<Section> sectionList = (ArrayList<Section>) JsonUtil.sectionAdapter.fromJson(diary.getContent(), new TypeToken<List<Section>>() {}.getType());
        if(sectionList == null){
            return "";
        }
        // For type-0 diaries, image and video sections are collected into sections, and the full
        // list is returned at the end. The image path updates appear in that JSON because both
        // lists hold the same objects.
        if(diary.getDiaryType() == 0){
            sections = new ArrayList<>();
            for (Section section : sectionList) {
                if(section instanceof ImageSection){
                    ImageSection imageSection = (ImageSection) section;
                    imageSection.setFilePath(imageCacheDir + imageSection.getFileName());
                    sections.add(section);
                }else if(section instanceof TextSection){
                    String text = ((TextSection) section).getText();
                    if(!TextUtils.isEmpty(text)){
                        if(text.contains("</p>")){
                            text.startsWith("<p");
                        }
                    }
                }else if(section instanceof VideoSection){
                    sections.add(section);
                }
            }
        }else{
            mediaSections = new ArrayList<>();

            boolean updateMediaKeys = false;

            // When the diary has media-key JSON, the media list comes from the keys, and the
            // content list is still returned in full at the end. Keys of type 1 become images and
            // keys of type 2 become videos; other types are skipped, but index still counts them.
            if(DiaryUtils.isMediaKeyJson(diary.getMediaKeys())){
                List<MediaKey> mediaKeys = DiaryUtils.parseMediaKeys(diary.getMediaKeys());
                if(mediaKeys != null && mediaKeys.size() > 0){
                    int index = 0;
                    for (MediaKey mediaKey : mediaKeys) {
                        if(mediaKey.getFt() == 1){
                            ImageSection imageSection = new ImageSection();
                            imageSection.setFileName(mediaKey.getFn());
                            imageSection.setFilePath(MediaCache.resolveImageUrl(mediaKey.getFn()));
                            mediaSections.add(imageSection);
                        }else if(mediaKey.getFt() == 2){
                            VideoSection videoSection = new VideoSection();
                            videoSection.setFileName(mediaKey.getFn());
                            videoSection.setFilePath(MediaCache.getVideoPath(mediaKey.getFn()));
                            // A key with an empty cover whose video file exists gets a frame
                            // extracted into image_cache under a generated name. A MediaRes row is
                            // inserted for that frame, and the diary row gets an updated "ua"
                            // timestamp and "st" set to 1.
                            if(mediaKey.isEmptyCover() && MediaFileUtils.pathExists(MediaCache.getVideoPath(mediaKey.getFn()))){
                                String coverFolder = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
                                String coverName = MediaCache.buildImageFileName(System.currentTimeMillis() + ".jpg", diary.getUid());
                                FFmpegEdit.decodeVideoCover(videoSection.getFilePath(), coverFolder + coverName);
                                videoSection.setCoverName(coverName);
                                MediaRes mediaRes = new MediaRes();
                                mediaRes.setModuleLocalId(diary.getLocalId());
                                mediaRes.setModuleType(2);
                                mediaRes.setUid(diary.getUid());
                                mediaRes.setIsUpload(0);
                                mediaRes.setModuleId((int) diary.getId());
                                mediaRes.setMediaType(1);

                                mediaRes.setFileName(coverName);
                                mediaRes.setFilePath(coverFolder + coverName);
                                AppDatabase.getInstance().insert(mediaRes);

                                diary.setCoverId(coverName);
                                // The cover column "cov" is written only for keys at index 0 or 1;
                                // later videos update only the timestamp and status columns.
                                if(index <= 1){
                                    AppDatabase.getInstance().updateByClassThreePairs(Diary.class, "ua",System.currentTimeMillis(), "st", String.valueOf(1), "cov", coverName, diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId()));
                                }else{
                                    AppDatabase.getInstance().updateByClass(Diary.class, "ua",System.currentTimeMillis(), "st", String.valueOf(1), diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId()));
                                }

                                // Causes the media keys to be rebuilt after the loop so that the
                                // stored keys carry the new cover name.
                                updateMediaKeys = true;
                            }else{
                                videoSection.setCoverName(mediaKey.getCover());
                            }
                            mediaSections.add(videoSection);
                        }
                        index++;
                    }
                    if(updateMediaKeys){
                        setMediaCountAndSpace(mediaSections);
                    }
                }
            }else{
                // Without media keys, the content is split: images and videos go to mediaSections,
                // and only text and other sections are returned.
                List<Section> sections = new ArrayList<>();
                for (Section section : sectionList) {
                    if(section instanceof ImageSection){
                        ImageSection imageSection = (ImageSection) section;
                        imageSection.setFilePath(imageCacheDir + imageSection.getFileName());
                        mediaSections.add(section);
                    }else if(section instanceof TextSection){
                        TextSection textSection = (TextSection) section;
                        String text = textSection.getText();
                        if(!TextUtils.isEmpty(text) && text.contains("</p>")){
                            // Text that already starts with a paragraph tag is left unchanged.
                            if(text.startsWith("<p")){

                            }else{
                                // Move text that precedes a <p> tag into that paragraph
                                String regex = "([^<]+)<p([^>]+)>([^<]*)</p>";
                                // Example: Hi<p class="a">there</p> becomes <p
                                // class="a">Hithere</p>. A bare <p> tag does not match, because
                                // the pattern needs at least one character between p and the
                                // closing bracket.
                                String replacement = "<p$2>$1$3</p>";
                                textSection.setText(text.replaceAll(regex, replacement));
                            }
                        }
                        sections.add(textSection);
                    }else if(section instanceof VideoSection){
                        mediaSections.add(section);
                    }else{
                        sections.add(section);
                    }
                }
                return new Gson().toJson(sections);
            }
        }
        return new Gson().toJson(sectionList);
    }

    private void setMediaCountAndSpace(List<Section> sections) {
        // Rebuilds one media key per image or video section, in list order, with its current file
        // size. An empty list stores an empty string rather than "[]".
        List<MediaKey> mediaKeys = new ArrayList<>();
        for (Section section : sections) {
            if(section instanceof ImageSection){
                ImageSection imageSection = (ImageSection) section;
                MediaKey mediaKey = new MediaKey();
                mediaKey.setFn(imageSection.getFileName());
                mediaKey.setFs(MediaCache.getImageSize(imageSection.getFileName()));
                mediaKey.setFt(1);
                mediaKeys.add(mediaKey);
            }
            if(section instanceof VideoSection){
                VideoSection videoSection = (VideoSection) section;
                MediaKey mediaKey = new MediaKey();
                mediaKey.setCover(videoSection.getCoverName());
                mediaKey.setFn(videoSection.getFileName());
                mediaKey.setFs(MediaCache.getVideoSize(videoSection.getFileName()));
                mediaKey.setFt(2);
                mediaKeys.add(mediaKey);
            }
        }
        diary.setMediaKeys(mediaKeys.size() == 0 ? "" : new Gson().toJson(mediaKeys));
        // Writes the keys to the "mks" column with a new timestamp and status 1, matching by local
        // id or cloud id, then asks the list screens to refresh.
        AppDatabase.getInstance().updateByClassThreePairs(Diary.class, "ua",System.currentTimeMillis(), "st", String.valueOf(1), "mks", diary.getMediaKeys(), diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId()));
        ListRefresher.start();
    }

    public void saveScroll() {
        if (webView == null || diary == null) return;
        int scroll = webView.getScrollY();
        long id = diary.getId();
        // The key joins the cloud id and the local id; for example, id 0 and local id "abc" give
        // "diary_scroll_0abc", which restoreScroll rebuilds the same way.
        AppSettings.getInstance().saveInt("diary_scroll_" + id + diary.getLocalId(), scroll);
    }

    public void restoreScroll() {
        if (webView == null || diary == null) return;
        int stored = AppSettings.getInstance().getInt("diary_scroll_" + diary.getId() + diary.getLocalId(), 0);
        // A negative stored value is clamped to 0. The scroll is posted 10 ms later on the WebView
        // rather than applied at once.
        int target = stored > 0 ? stored : 0;
        webView.postDelayed(() -> scrollWebTo(target), 10);
    }

    private void showSearchBar() {
        // The find bar is hidden together with the toolbar buttons while the search controls are
        // shown; hideSearchBar reverses every change.
        backButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
        findBar.setVisibility(View.GONE);

        closeButton.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        searchEdit.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        prevButton.setVisibility(View.VISIBLE);

        KeyboardUtils.showKeyboardAfter(searchEdit, 20);
    }

    public void hideSearchBar(){
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.VISIBLE);
        findBar.setVisibility(View.VISIBLE);

        closeButton.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        searchEdit.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);

        // Clearing the text also triggers the TextWatcher, which queues an empty debounced search.
        // onFindResult ignores that search because the field is empty.
        searchEdit.setText("");
        // Removes the current highlights at once, without waiting for the debounced search.
        webView.findAllAsync("");
        KeyboardUtils.hideKeyboard(searchEdit);
    }

    public void scheduleSearch() {
        // runSearch checks highlightText again when it runs 80 ms later.
        if (TextUtils.isEmpty(highlightText)) return;
        postDelayed(this::runSearch, 80);
    }

    public boolean isJsonContent() {
        return jsonContent;
    }

    /**
     * Empty on purpose; the listener exists only to make the root clickable.
     */
    private static void onViewClick(View view){
    }

    private void scrollWebTo(int scroll) {
        webView.scrollTo(0, scroll);
    }

    public DiaryPreView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so initView runs exactly once per instance and the child views
     * exist before any setter is called.
     */
    public DiaryPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

}
