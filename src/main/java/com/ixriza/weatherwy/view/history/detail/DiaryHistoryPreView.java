/*
 * Shows a saved diary as a read-only preview: a web view inside a scroll view, with back and
 * update buttons over a themed background. bindDiary stores the diary and picks a background,
 * which is its own or, in day mode with detail theming on, the last-used one. It then tints the
 * buttons and calls renderDiary, which parses the content on the io scheduler and hands it to the
 * web view on the main thread. For section JSON, buildSectionJson sorts media sections into
 * sectionList or mediaSection, and reloadWebView caches them off the main thread before asking the
 * web view to refresh its media. Fields written during parsing are read by later callbacks and
 * getters, so they hold data only after bindDiary has run with a diary.
 */
package com.ixriza.weatherwy.view.history.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;

import com.ixriza.ffmpeg.FFmpegEdit;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.MediaKey;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.view.diary.pre.MPreWebView;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.TextSection;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;

import app.label.LabelHelper;

import font.FontUtils;

import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.ColorUtils;
import app.util.AppSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import background.BackgroundUtils;

import diary.DiaryUtils;

import app.api.JsonUtil;

/** 历史日记预览页 */
public class DiaryHistoryPreView extends FrameLayout {
    /**
     * Null until bindDiary receives a non-null diary; the parsing and render callbacks dereference
     * it without checks.
     */
    private Diary diary;
    private NestedScrollView scrollView;
    private ImageView backButton;
    private ImageView updateButton;
    private BackgroundView backgroundView;
    /**
     * Read once from the night-mode setting when the view is built; it picks button tints, the
     * base background color and the dark flag passed to the web view.
     */
    private boolean darkTheme;
    private MPreWebView preWebView;
    /**
     * Result of buildSectionJson; stays null for diaries with id -1 and for content that is not
     * section JSON.
     */
    private String sectionJson;
    /**
     * Filled only for diary type 0: image sections, with their paths pointed into imageCachePath,
     * and video sections.
     */
    private List<Section> sectionList;
    /**
     * Filled for diary types other than 0, either from the diary's media keys or from the image
     * and video sections taken out of the content; it is sent to the web view as JSON.
     */
    private List<Section> mediaSection;
    private String videoCachePath;
    /**
     * Prefix for local image paths in buildSectionJson, e.g. file name "a.jpg" becomes
     * imageCachePath + "a.jpg".
     */
    private String imageCachePath;
    /**
     * Holds the larger of the count passed to bindDiary and the diary's own count: 3 against 5
     * gives 5, and 7 against 5 keeps 7.
     */
    private int mediaCount;
    /**
     * Set true in emitContent when the content is section JSON, and only ever set true here;
     * renderDiary uses it to choose initJsonData over initHtmlData.
     */
    private boolean useSectionJson;
    FrameLayout previewContainer;

    public DiaryHistoryPreView(Context context) {
        this(context, null);
    }

    public DiaryHistoryPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Skips placeholder diaries with id -1, as emitContent does, and otherwise caches sections on
     * io before calling refreshMedia on the main thread. An error ends the chain without a
     * refresh.
     */
    private void reloadWebView() {
        if (diary.getId() == -1) {
            return;
        }

        // Runs from renderDiary's onNext, after emitContent has already filled sectionList or
        // mediaSection through buildSectionJson.
        Observable.create(this::emitSections)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String content) {
                        preWebView.refreshMedia();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Runs on the io scheduler. When sectionList has entries, those sections are cached instead of
     * mediaSection; either way the media keys follow and one emit lets onNext refresh the media.
     */
    private void emitSections(ObservableEmitter<String> emitter) {
        if (sectionList != null && sectionList.size() > 0) {
            MediaCache.cacheSections(sectionList);
        } else {
            if (mediaSection != null && mediaSection.size() > 0) {
                MediaCache.cacheSections(mediaSection);
            }
        }

        // Media keys are cached in addition to the sections, but only when they parse as media-key
        // JSON.
        if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
            MediaCache.cacheMediaKeys(diary.getMediaKeys());
        }

        // Emits no onComplete; the empty string's value is ignored and only triggers refreshMedia.
        emitter.onNext("");
    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    private static boolean handleLongClick(View it) {
        return false;
    }

    /**
     * Default tint for both button backgrounds, common_A2 in dark theme and common_A1 otherwise.
     * It is used when the background has no content layer or no button color.
     */
    private void tintButtons() {
        int buttonColor = ColorUtils.getColorValue(darkTheme ? R.color.common_A2 : R.color.common_A1);
        DrawableCompat.setTint(backButton.getBackground(), buttonColor);
        DrawableCompat.setTint(updateButton.getBackground(), buttonColor);
    }

    /**
     * Registering this no-op listener makes the frame clickable, so taps on it are absorbed here.
     */
    private static void handleClick(View it) {
    }

    /**
     * Placeholder diaries with id -1 emit their raw content and return before onComplete. Other
     * diaries emit either built section JSON, which also sets useSectionJson and sectionJson, or
     * the raw content.
     */
    private void emitContent(ObservableEmitter<String> emitter) {
        if (diary.getId() == -1) {
            emitter.onNext(diary.getContent());
            return;
        }

        if (DiaryUtils.isSectionJson(diary.getContent())) {
            useSectionJson = true;
            this.sectionJson = buildSectionJson();
            emitter.onNext(sectionJson);
        } else {
            emitter.onNext(diary.getContent());
        }
        emitter.onComplete();
    }

    /**
     * A null background only resets the base color and leaves the button colors as they are. A
     * background without a content layer gets the default button tint, and its icon filters stay
     * unchanged.
     */
    private void applyBackground(Background bg) {
        if (bg == null) {
            int defaultBgColor = darkTheme ? ColorUtils.getColorValue(R.color.common_BG12) : ColorUtils.getColorValue(R.color.common_BG);
            setBackgroundColor(defaultBgColor);
            return;
        }

        BackgroundLayer layer = bg.getContentModel();
        if (layer == null) {
            tintButtons();
        } else {
            // 处理按钮背景色
            if (!TextUtils.isEmpty(layer.getButtonBackground())) {
                int bgColor = ColorUtils.parseColorSafe(layer.getButtonBackground());
                DrawableCompat.setTint(backButton.getBackground(), bgColor);
                DrawableCompat.setTint(updateButton.getBackground(), bgColor);
            } else {
                tintButtons();
            }

            // 处理按钮图标颜色
            if (!TextUtils.isEmpty(layer.getButtonTint())) {
                int tintColor = ColorUtils.parseColorSafe(layer.getButtonTint());
                backButton.setColorFilter(tintColor);
                updateButton.setColorFilter(tintColor);
            } else {
                // With no icon tint in the layer, the icons fall back to white.
                clearButtonTint();
            }
        }
    }

    private void clearButtonTint() {
        backButton.setColorFilter(Color.WHITE);
        updateButton.setColorFilter(Color.WHITE);
    }

    /**
     * Creates both cache folders, reads the theme, inflates the layout and adds the web view in
     * code. MATCH_PARENT width with WRAP_CONTENT height lets its height follow its content inside
     * the scroll view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        imageCachePath = MediaFileUtils.normalizeSlashes(String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_cache/"));
        File folder = new File(imageCachePath);
        if (!folder.exists()) folder.mkdirs();
        videoCachePath = MediaFileUtils.normalizeSlashes(WeatherApplication.getInstance().getFilesDir() + "/video_cache/");
        File videoFolder = new File(videoCachePath);
        if (!videoFolder.exists()) videoFolder.mkdirs();
        darkTheme = AppSettings.getInstance().isNightMode();

        LayoutInflater.from(getContext()).inflate(R.layout.v_history_diary_preview_content, this, true);
        previewContainer = findViewById(R.id.preview_container);
        preWebView = new MPreWebView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        preWebView.setLayoutParams(lp);
        previewContainer.addView(preWebView);

        scrollView = findViewById(R.id.scroll_view);
        backgroundView = findViewById(R.id.bg_view);
        backButton = findViewById(R.id.back);
        updateButton = findViewById(R.id.update_diary);
        // Mutating the button drawables gives these buttons their own drawable state, so later
        // tints and filters do not change other views that share the same resources.
        backButton.getBackground().mutate();
        updateButton.getBackground().mutate();
        backButton.getDrawable().mutate();
        updateButton.getDrawable().mutate();
        // Same base color that applyBackground sets for a null background, so the view looks the
        // same before bindDiary runs.
        setBackgroundColor(darkTheme ? ColorUtils.getColorValue(R.color.common_BG12) : ColorUtils.getColorValue(R.color.common_BG));

        setOnClickListener(DiaryHistoryPreView::handleClick);
        setOnLongClickListener(DiaryHistoryPreView::handleLongClick);
    }

    /**
     * Delegates to the web view; call it when this preview is discarded.
     */
    public void release() {
        preWebView.release();
    }

    /**
     * A null diary still updates mediaCount but renders nothing and keeps any earlier diary.
     */
    public void bindDiary(Diary diary, String lights, int MediaCount) {
        this.mediaCount = MediaCount;
        if (diary == null) {
            return;
        }
        if (MediaCount <= diary.getMediaCount()) {
            this.mediaCount = diary.getMediaCount();
        }
        this.diary = diary;

        Background bg = BackgroundUtils.getCachedBackground(diary.getBackgroundId());
        // The fallback background applies only in day mode with detail theming enabled; otherwise
        // bg may stay null.
        if (bg == null && !AppSettings.getInstance().isNightMode() && AppSettings.getInstance().isDetailThemeEnabled()) {
            bg = BackgroundUtils.getCachedBackground(AppSettings.getInstance().getLastBackgroundId());
        }
        // In dark theme the background view is not bound, and only the button colors follow bg.
        if (!darkTheme) {
            backgroundView.bindBackground(bg);
        }
        applyBackground(bg);
        renderDiary(bg, lights);
    }

    private void renderDiary(Background bg, String lights) {
        Observable.create(this::emitContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String content) {
                        // Starts media caching before the web view gets its data; both chains post
                        // their results to the main thread.
                        reloadWebView();
                        List<Label> labels = LabelHelper.parseLabels(diary.getLabel());
                        // No parsed labels are sent as an empty string, not as "null".
                        String labelJson = labels == null ? "" : new Gson().toJson(labels);
                        String content1 = content;
                        String font = diary.getFont();
                        // A diary without its own font takes the default diary font when the
                        // global-font setting is on or FontUtils reports a font ready.
                        if (TextUtils.isEmpty(font) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isFontReady())) {
                            font = AppSettings.getInstance().getDefaultDiaryFont();
                        }
                        if (useSectionJson) {
                            // Type-0 diaries leave mediaSection unassigned in buildSectionJson, so
                            // they send an empty string here unless an earlier bind set it.
                            preWebView.initJsonData(diary.getTitle(), content1, font, mediaSection != null ? JsonUtil.toJson2(mediaSection) : "", labelJson, diary.getAddress(), diary.getShowAt(), diary.getWeatherType(), MediaCache.ensureImageCacheDir(), darkTheme || BackgroundUtils.isDefaultDark(bg));
                        } else {
                            preWebView.initHtmlData(diary.getTitle(), content1, font, labelJson, diary.getAddress(), diary.getShowAt(), diary.getWeatherType(), MediaCache.ensureImageCacheDir(), darkTheme || BackgroundUtils.isDefaultDark(bg));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * build section json
     *
     * @return section json
     */
    public String buildSectionJson() {
        // Parses the diary content with JsonUtil's section adapter; a null parse returns ""
        // without touching sectionList or mediaSection.
        List<Section> sections = JsonUtil.sectionAdapter.fromJson(diary.getContent(), new TypeToken<List<Section>>() {
        }.getType());

        if (sections == null) {
            return "";
        }

        // Type 0 returns every section. The image paths it rewrites show up in that JSON because
        // the same objects are serialized, and text sections pass through unchanged.
        if (diary.getDiaryType() == 0) {
            sectionList = new ArrayList<>();
            for (Section section : sections) {
                if (section instanceof ImageSection) {
                    ImageSection imageSection = (ImageSection) section;
                    imageSection.setFilePath(imageCachePath + imageSection.getFileName());
                    sectionList.add(section);
                } else if (section instanceof TextSection) {
                    TextSection textSection = (TextSection) section;
                    final String text = textSection.getText();
                    if (!TextUtils.isEmpty(text) && text.contains("</p>")) {
                        if (text.startsWith("<p")) {
                        }
                    }
                } else if (section instanceof VideoSection) {
                    sectionList.add(section);
                }
            }
            return new Gson().toJson(sections);
        } else {
            // Other types rebuild mediaSection, from media keys when they parse and otherwise from
            // the content's own sections.
            mediaSection = new ArrayList<>();
            if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
                List<MediaKey> mediaKeys = DiaryUtils.parseMediaKeys(diary.getMediaKeys());
                if (mediaKeys != null && mediaKeys.size() > 0) {
                    int index = 0;
                    for (MediaKey mediaKey : mediaKeys) {
                        // ft 1 becomes an image section and ft 2 a video section; other values add
                        // nothing but still advance index.
                        if (mediaKey.getFt() == 1) {
                            ImageSection imageSection = new ImageSection();
                            imageSection.setFileName(mediaKey.getFn());
                            imageSection.setFilePath(MediaCache.resolveImageUrl(mediaKey.getFn()));
                            mediaSection.add(imageSection);
                        } else if (mediaKey.getFt() == 2) {
                            VideoSection videoSection = new VideoSection();
                            videoSection.setFileName(mediaKey.getFn());
                            videoSection.setFilePath(MediaCache.getVideoPath(mediaKey.getFn()));
                            // 初始设置封面名
                            if (mediaKey.isEmptyCover() && MediaFileUtils.pathExists(MediaCache.getVideoPath(mediaKey.getFn()))) {
                                String fileFolder = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
                                // The cover name is built from the current time in milliseconds
                                // plus ".jpg", together with the diary's uid.
                                String fileName = MediaCache.buildImageFileName(System.currentTimeMillis() + ".jpg", diary.getUid());
                                FFmpegEdit.decodeVideoCover(videoSection.getFilePath(), fileFolder + fileName);
                                videoSection.setCoverName(fileName);
                                // insert to media res
                                MediaRes mediaRes = new MediaRes();
                                mediaRes.setModuleLocalId(diary.getLocalId());
                                mediaRes.setModuleType(2);
                                mediaRes.setUid(diary.getUid());
                                mediaRes.setIsUpload(0);
                                mediaRes.setModuleId((int) diary.getId());
                                mediaRes.setMediaType(1);
                                mediaRes.setFileName(fileName);
                                mediaRes.setFilePath(fileFolder + fileName);
                                AppDatabase.getInstance().insert(mediaRes);
                                diary.setCoverId(fileName);
                                // True only for the first two keys (index 0 or 1); those also
                                // write the cover column, while later keys update only ua and st.
                                boolean onlyVideo = index <= 1;
                                if (onlyVideo) { // update time, status and cover
                                    // Local diaries are matched by duid with their local id, and
                                    // others by id.
                                    AppDatabase.getInstance().updateByClassThreePairs(Diary.class, "ua", System.currentTimeMillis(), "st", String.valueOf(1), "cov", fileName, diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId()));
                                } else {
                                    AppDatabase.getInstance().updateByClass(Diary.class, "ua", System.currentTimeMillis(), "st", String.valueOf(1), diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId()));
                                }
                            } else {
                                videoSection.setCoverName(mediaKey.getCover());
                            }

                            mediaSection.add(videoSection);
                        }
                        index++;
                    }
                }

                // Media came from the keys, so the content's sections are returned unchanged.
                return new Gson().toJson(sections);
            } else {
                // Without media keys, image and video sections move into mediaSection and the rest
                // stay in the JSON; [text, image, video] yields JSON [text] and mediaSection
                // [image, video].
                List<Section> filteredSections = new ArrayList<>();
                for (Section section : sections) {
                    if (section instanceof ImageSection) {
                        ImageSection imageSection = (ImageSection) section;
                        imageSection.setFilePath(imageCachePath + imageSection.getFileName());
                        mediaSection.add(section);
                    } else if (section instanceof TextSection) {
                        TextSection textSection = (TextSection) section;
                        String text = textSection.getText();
                        if (!TextUtils.isEmpty(text) && text.contains("</p>")) {
                            if (text.startsWith("<p")) {
                            }
                        }
                        filteredSections.add(textSection);
                    } else if (section instanceof VideoSection) {
                        mediaSection.add(section);
                    } else filteredSections.add(section);
                }
                return new Gson().toJson(filteredSections);
            }
        }
    }

    /**
     * Null until a diary whose content is section JSON has been rendered.
     */
    public String getSectionJson() {
        return sectionJson;
    }

    /**
     * The buttons are looked up in the constructor, so listeners can be set before bindDiary.
     */
    public void setBackListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setUpdateListener(OnClickListener listener) {
        updateButton.setOnClickListener(listener);
    }

    /**
     * May be null, for example for type-0 diaries or before any diary is rendered.
     */
    public List<Section> getMediaSection() {
        return mediaSection;
    }

    public MPreWebView getPreWebView() {
        return preWebView;
    }

    public NestedScrollView getScrollView() {
        return scrollView;
    }

    public Diary getDiary() {
        return diary;
    }
}
