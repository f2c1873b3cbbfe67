/*
 * Shows one diary entry as a full detail page. bind reloads the diary from the database, fills the
 * date, title, address, weather icon and labels in the chosen font, and styles the page from a
 * Background's content layer. loadSections then runs buildSections on an io thread. buildSections
 * parses the diary's JSON content into body sections and media sections, which reach the section
 * view and the image strip on the main thread. For diaries whose media is stored as media keys, a
 * video with a missing cover gets one extracted with FFmpeg; the cover is recorded in the database
 * and the diary's media keys are rewritten. The diary, sections and mediaSections fields are
 * shared by bind, the background build and the image getters, and sections stays null until a
 * build has run.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ixriza.ffmpeg.FFmpegEdit;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.MediaKey;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.view.label.diary.LabelDiaryListActivity;
import com.ixriza.weatherwy.view.main.diary.rich.SketchRecyclerView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.TextSection;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.ixriza.weatherwy.widget.scroller.VerticalRotateNestedSeekBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import background.BackgroundUtils;

import app.data.AppDatabase;

import diary.DiaryUtils;

import font.FontUtils;

import app.api.JsonUtil;

import app.label.LabelHelper;

import app.diary.query.DiaryQuery2;

import app.sync.ListRefresher;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.TimeUtils;
import app.util.WeatherTexts;

public class DiaryDetailItemView extends FrameLayout {
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView updateButton;
    private FontTextView dateView;
    private FontTextView titleView;
    private FontTextView addressView;
    private FrameLayout addressContainer;
    private ImageView addressIcon;
    private ImageView weatherIcon;
    private TagFlowLayout tagLayout;
    private LayoutInflater inflater;
    /**
     * A different class with the same simple name, from the rich package; it draws the body
     * sections handed to it in onNext.
     */
    private com.ixriza.weatherwy.view.main.diary.rich.DiaryDetailItemView sectionView;
    private BackgroundView backgroundView;
    private ViewGroup contentContainer;
    private SketchRecyclerView recyclerViewImage;
    private LinearLayout contentLayout;
    private DiaryScrollView scrollView;
    private VerticalRotateNestedSeekBar seekBar;
    private Diary diary;
    /**
     * Count passed to renderSections; bind raises it to the diary's own media count when that
     * count is at least as large.
     */
    private int mediaCount;
    /**
     * Body sections from the latest build; which section types it holds depends on the branch
     * taken in buildSections.
     */
    protected List<Section> sections;
    /**
     * Image and video sections for the strip; null after an empty-content build or a type 0 diary,
     * which hides the strip.
     */
    private List<Section> mediaSections;
    /**
     * Subscription of the current section load, disposed before a new load starts so an older
     * result is not delivered after a rebind.
     */
    private Disposable loadDisposable;
    /**
     * Read once in initViews from the night-mode setting; later setting changes don't affect a
     * view that already exists.
     */
    private boolean darkMode;

    public DiaryDetailItemView(Context context) {
        this(context, null);
    }

    public DiaryDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        darkMode = AppSettings.getInstance().isNightMode();
        inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's children go straight into this FrameLayout and the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.layout_diary_detail_item, this, true);
        seekBar = findViewById(R.id.seek_bg);
        backgroundView = findViewById(R.id.background_view);
        contentLayout = findViewById(R.id.layout_root);
        contentContainer = findViewById(R.id.container_content);
        // Top padding equal to the status bar height keeps the content from starting underneath
        // the status bar.
        contentContainer.setPadding(0, DensityUtils.getStatusBarHeight(getContext()), 0, 0);
        backButton = findViewById(R.id.btn_back);
        updateButton = findViewById(R.id.btn_update);
        shareButton = findViewById(R.id.btn_share);
        sectionView = findViewById(R.id.view_section);
        weatherIcon = findViewById(R.id.icon_weather);
        addressIcon = findViewById(R.id.icon_address);
        dateView = findViewById(R.id.tv_date);
        titleView = findViewById(R.id.tv_title);
        addressView = findViewById(R.id.tv_address);
        addressContainer = findViewById(R.id.container_address);
        tagLayout = findViewById(R.id.tag_layout);
        scrollView = findViewById(R.id.scroll_view);
        scrollView.bindSeekBar(seekBar);
        recyclerViewImage = findViewById(R.id.rv_images);
        // Drawables loaded from the same resource share state; mutate gives each button its own
        // copy, so the tints set in applyBackground do not spread to other views using those
        // resources.
        backButton.getBackground().mutate();
        shareButton.getBackground().mutate();
        updateButton.getBackground().mutate();
        backButton.getDrawable().mutate();
        shareButton.getDrawable().mutate();
        updateButton.getDrawable().mutate();
        int bgColor = darkMode ? ColorUtils.getColorValue(R.color.foundation_1)
                : ColorUtils.getColorValue(R.color.foundation_5);
        setBackgroundColor(bgColor);
        // Setting these listeners makes the view clickable, so taps on empty areas are consumed
        // here instead of reaching views underneath; the long-click handler returns false, so a
        // long press is not reported as handled.
        setOnClickListener(DiaryDetailItemView::ignoreClick);
        setOnLongClickListener(DiaryDetailItemView::ignoreLongClick);
    }

    private static void ignoreClick(View v) {
    }

    private static boolean ignoreLongClick(View v) {
        return false;
    }

    @SuppressLint("SetTextI18n")
    public void bind(Diary diary, String databaseFontFile, int mediaCount) {
        this.mediaCount = mediaCount;
        if (diary == null) {
            return;
        }
        // Keeps the larger of the two counts; with 2 passed and 5 stored the result is 5, and with
        // 5 passed and 2 stored it stays 5.
        if (mediaCount <= diary.getMediaCount()) {
            this.mediaCount = diary.getMediaCount();
        }
        this.diary = diary;
        String where;
        // An id of 0 means the diary has no server id, so it is matched by uid and local id
        // (duid). When a stored row is found it replaces the passed object, so the page shows the
        // database copy.
        if (this.diary.getId() == 0) {
            where = String.format("uid='%s' and duid='%s'", this.diary.getUid(), this.diary.getLocalId());
        } else {
            where = String.format("uid='%s' and id='%s'", this.diary.getUid(), this.diary.getId());
        }
        QueryBuilder<Diary> queryBuilder = new DiaryQuery2(true);
        queryBuilder.setWhereClause(where);
        Diary query = AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);
        if (query != null) {
            this.diary = query;
        }
        titleView.setVisibility(TextUtils.isEmpty(this.diary.getTitle()) ? GONE : VISIBLE);
        String fontFile;
        Typeface typeface;
        // A diary with no font of its own falls back to the global font only when
        // isGlobalFontForDiaries is on; otherwise the diary's font value is used, even when empty.
        if (TextUtils.isEmpty(this.diary.getFont()) && AppSettings.getInstance().isGlobalFontForDiaries()) {
            fontFile = AppSettings.getInstance().getGlobalFont();
            typeface = FontUtils.getTypeface(fontFile);
        } else {
            typeface = FontUtils.getTypeface(this.diary.getFont());
            fontFile = this.diary.getFont();
        }
        // Letter spacing follows the same font file chosen for the typeface, so title, date and
        // address match.
        titleView.setLetterSpacing(FontUtils.getLetterSpacing(fontFile));
        dateView.setLetterSpacing(FontUtils.getLetterSpacing(fontFile));
        addressView.setLetterSpacing(FontUtils.getLetterSpacing(fontFile));
        // Year followed by 年, then month-day and hour-minute, then a slash and the Chinese
        // weekday, all taken from showAt.
        String datetime = String.format("%s年%s %s /%s",
                TimeUtils.formatYear(this.diary.getShowAt()),
                TimeUtils.formatMonthDay(this.diary.getShowAt()),
                TimeUtils.formatHourMinute(this.diary.getShowAt()),
                TimeUtils.getChineseWeekdayOf(this.diary.getShowAt()));
        dateView.setText(datetime);
        titleView.setText(this.diary.getTitle());
        titleView.setTypeface(typeface);
        dateView.setTypeface(typeface);
        addressView.setTypeface(typeface);
        // An empty address hides the whole container, icon included; otherwise the text starts
        // with two full-width spaces.
        if (TextUtils.isEmpty(diary.getAddress())) {
            addressContainer.setVisibility(GONE);
        } else {
            addressView.setText("　　" + this.diary.getAddress());
        }
        // Weather type 0 means no weather and hides the icon; any other value is mapped to an icon
        // by WeatherTexts.
        if (this.diary.getWeatherType() == 0) {
            weatherIcon.setVisibility(GONE);
        } else {
            weatherIcon.setImageResource(WeatherTexts.weatherIconRes(this.diary.getWeatherType()));
        }

        findViewById(R.id.layout_complete).setFocusable(true);
        findViewById(R.id.layout_complete).setFocusableInTouchMode(true);
        Background background = BackgroundUtils.getCachedBackground(this.diary.getBackgroundId());

        // The theme is copied as the background only when there is no cached background,
        // isNightMode is false and the detail theme is on. This condition is the same
        // setting that picks dark mode in initViews.
        if (background == null && !AppSettings.getInstance().isNightMode() &&
                AppSettings.getInstance().isDetailThemeEnabled()) {
            background = BackgroundUtils.copyFromTheme(AppSettings.getInstance().getTheme());
        }
        // The same background is used for the image layer, text colors and margins, button colors,
        // and the color rewrite in buildSections, so all four stay consistent.
        backgroundView.bindBackground(background);
        applyTextColors(background);
        applyBackground(background);
        loadSections(background, databaseFontFile);
        // Labels are rebuilt on each bind; with no labels the flow layout is hidden and gets no
        // adapter or click listener.
        tagLayout.removeAllViews();
        List<Label> labels = LabelHelper.parseLabels(this.diary.getLabel());
        if (labels == null || labels.size() == 0) {
            tagLayout.setVisibility(GONE);
        } else {
            tagLayout.setVisibility(VISIBLE);
            TagAdapter<Label> tagAdapter = new TagAdapter<Label>(labels) {
                @NonNull
                @Override
                @SuppressLint("SetTextI18n")
                public View getView(FlowLayout parent, int position, Label s) {
                    TextView tv = (TextView) inflater.inflate(R.layout.layout_tag_label_diary,
                            tagLayout, false);
                    tv.setText("#" + s.getName());
                    if (!TextUtils.isEmpty(s.getColor())) {
                        // The tag background is tinted with the label color string prefixed by
                        // "30", and the text uses the color as stored; a label with no color keeps
                        // the layout's default look.
                        DrawableCompat.setTint(tv.getBackground(), ColorUtils.parseColorSafe("30" + s.getColor()));
                        tv.setTextColor(ColorUtils.parseColorSafe(s.getColor()));
                    }
                    return tv;
                }
            };
            tagLayout.setAdapter(tagAdapter);
            tagLayout.setOnTagClickListener((view, position, parent) -> onTagClick(labels, view, position, parent));
        }
    }

    /**
     * Returns true to mark the tap as handled after opening the label's diary list, or false when
     * the entry at that position is null.
     */
    private boolean onTagClick(List labels, View view, int position, FlowLayout parent) {
        Label label = (Label) labels.get(position);
        if (label == null) {
            return false;
        }
        LabelDiaryListActivity.start(getContext(), label, false);
        return true;
    }

    /**
     * Builds sections on an io thread and delivers them on the main thread; disposing the previous
     * subscription first means only the latest bind's result is rendered.
     */
    private void loadSections(Background background, String databaseFontFile) {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        Observable.<List<Section>>create(emitter -> buildSections(background, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Section>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        loadDisposable = disposable;
                    }

                    @Override
                    public void onNext(@NonNull List<Section> sections) {
                        if (sectionView == null) {
                            return;
                        }
                        sectionView.renderSections(diary, sections, "", databaseFontFile, mediaCount);
                        // Posted so the scroll runs after the new content has been laid out;
                        // scrolling right away would be undone by the layout pass.
                        scrollView.post(this::scrollToTop);
                        if (mediaSections == null || mediaSections.size() == 0) {
                            recyclerViewImage.setVisibility(GONE);
                        }
                        seekBar.run();
                        recyclerViewImage.setSections(mediaSections);
                    }

                    // Errors are dropped, so a failed build leaves the body and strip as they
                    // were.
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void scrollToTop() {
                        scrollView.scrollTo(0, 0);
                    }
                });
    }

    /**
     * A null background only resets the page color, the same color initViews set. A layer without
     * a content model gets default button backgrounds and keeps the current icon tint. Otherwise
     * button background and icon tint each fall back to defaults separately when their color is
     * empty.
     */
    private void applyBackground(Background background) {
        if (background == null) {
            setBackgroundColor(darkMode ? ColorUtils.getColorValue(R.color.foundation_1)
                    : ColorUtils.getColorValue(R.color.foundation_5));
            return;
        }
        BackgroundLayer model = background.getContentModel();
        if (model == null) {
            applyDefaultButtonColor();
            return;
        }
        if (!TextUtils.isEmpty(model.getButtonBackground())) {
            int color = ColorUtils.parseColorSafe(model.getButtonBackground());
            DrawableCompat.setTint(backButton.getBackground(), color);
            DrawableCompat.setTint(shareButton.getBackground(), color);
            DrawableCompat.setTint(updateButton.getBackground(), color);
        } else {
            applyDefaultButtonColor();
        }
        if (!TextUtils.isEmpty(model.getButtonTint())) {
            int tint = ColorUtils.parseColorSafe(model.getButtonTint());
            backButton.setColorFilter(tint);
            shareButton.setColorFilter(tint);
            updateButton.setColorFilter(tint);
        } else {
            resetButtonTint();
        }
    }

    private void applyDefaultButtonColor() {
        int bgColor = darkMode ? ColorUtils.getColorValue(R.color.foundation_19)
                : ColorUtils.getColorValue(R.color.foundation_10);
        DrawableCompat.setTint(backButton.getBackground(), bgColor);
        DrawableCompat.setTint(shareButton.getBackground(), bgColor);
        DrawableCompat.setTint(updateButton.getBackground(), bgColor);
    }

    /**
     * -1 is the int value of opaque white, and ImageView.setColorFilter(int) uses SRC_ATOP, so the
     * icons are drawn in white.
     */
    private void resetButtonTint() {
        backButton.setColorFilter(-1);
        shareButton.setColorFilter(-1);
        updateButton.setColorFilter(-1);
    }

    /**
     * Also applies the layer's margins. Without a theme color, only fields that have a color
     * change; the others keep their current color. With a theme color, each empty field takes the
     * theme color; for example, a theme of #333333 with a title color of #FF0000 gives a red title
     * and a #333333 date and address.
     */
    public void applyTextColors(Background background) {
        if (background == null || background.getContentModel() == null) {
            return;
        }
        BackgroundLayer model = background.getContentModel();
        applyLayerMargins(model);
        if (TextUtils.isEmpty(model.getThemeColor())) {
            if (!TextUtils.isEmpty(model.getDateColor())) {
                dateView.setTextColor(ColorUtils.parseColorSafe(model.getDateColor()));
            }
            if (!TextUtils.isEmpty(model.getAddressColor())) {
                addressView.setTextColor(ColorUtils.parseColorSafe(model.getAddressColor()));
                addressIcon.setColorFilter(ColorUtils.parseColorSafe(model.getAddressColor()));
            }
            if (!TextUtils.isEmpty(model.getTitleColor())) {
                titleView.setTextColor(ColorUtils.parseColorSafe(model.getTitleColor()));
            }
        } else {
            int themeColor = ColorUtils.parseColorSafe(model.getThemeColor());
            if (TextUtils.isEmpty(model.getDateColor())) {
                dateView.setTextColor(themeColor);
            } else {
                dateView.setTextColor(ColorUtils.parseColorSafe(model.getDateColor()));
            }
            if (TextUtils.isEmpty(model.getAddressColor())) {
                addressView.setTextColor(themeColor);
                addressIcon.setColorFilter(themeColor);
            } else {
                addressView.setTextColor(ColorUtils.parseColorSafe(model.getAddressColor()));
                addressIcon.setColorFilter(ColorUtils.parseColorSafe(model.getAddressColor()));
            }
            if (TextUtils.isEmpty(model.getTitleColor())) {
                titleView.setTextColor(themeColor);
            } else {
                titleView.setTextColor(ColorUtils.parseColorSafe(model.getTitleColor()));
            }
        }
    }

    /**
     * Margins are in dp and converted to pixels. Left and right are set together when either is
     * non-zero, so ml=12 with mr=0 gives 12dp left and 0 right. Top changes only when it is
     * non-zero. The cast requires the parent of contentContainer to use FrameLayout layout params.
     */
    private void applyLayerMargins(BackgroundLayer model) {
        if (model == null) {
            return;
        }
        LayoutParams params = (LayoutParams) contentContainer.getLayoutParams();
        if (model.getMl() != 0 || model.getMr() != 0) {
            int marginLeft = model.getMl();
            int marginRight = model.getMr();
            params.leftMargin = DensityUtils.dpToPx(getContext(), marginLeft);
            params.rightMargin = DensityUtils.dpToPx(getContext(), marginRight);
        }
        if (model.getMt() != 0) {
            int marginTop = model.getMt();
            params.topMargin = DensityUtils.dpToPx(getContext(), marginTop);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the overlay's space in the layout.
     */
    public void hideOverlay() {
        findViewById(R.id.view_overlay).setVisibility(INVISIBLE);
    }

    public SketchRecyclerView getRecyclerViewImage() {
        return recyclerViewImage;
    }

    public com.ixriza.weatherwy.view.main.diary.rich.DiaryDetailItemView getSectionView() {
        return sectionView;
    }

    public void setBackListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setShareListener(OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }

    public void setUpdateListener(OnClickListener listener) {
        updateButton.setOnClickListener(listener);
    }

    /**
     * Synchronized on this view, so builds started by repeated binds run one at a time. Each
     * branch emits exactly once, and onComplete is never called.
     */
    private synchronized void buildSections(Background background, ObservableEmitter emitter) {
        // Works on a local reference, so a rebind that replaces the field during the build does
        // not switch diaries partway through.
        Diary diary = this.diary;
        // Case-insensitively rewrites every color:#<from> in the content to color:#<to>. For
        // example, fromColors "000000,333333" and toColor "FFFFFF" turn color:#333333 into
        // color:#FFFFFF. Only the in-memory diary content changes here.
        if (background != null && background.getContentModel() != null && !TextUtils.isEmpty(background.getContentModel().getFromColors())
                && !TextUtils.isEmpty(background.getContentModel().getToColor())) {
            String[] fromColors = background.getContentModel().getFromColors().split(",");
            String toColor = background.getContentModel().getToColor();
            for (String fromColor : fromColors) {
                diary.setContent(diary.getContent().replaceAll(String.format("(?i)color:#%s", fromColor), String.format("color:#%s", toColor)));
            }
        }
        // sectionAdapter turns each JSON entry into a concrete Section subclass, and the
        // instanceof checks below rely on that.
        ArrayList<Section> originSections = (ArrayList<Section>) JsonUtil.sectionAdapter.fromJson(diary.getContent(), (new TypeToken<List<Section>>() {
        }).getType());
        // Empty or unparsable content leaves an empty body and no strip, and the parsed result is
        // emitted as is.
        if (originSections == null || originSections.size() <= 0) {
            sections = new ArrayList<>();
            mediaSections = null;
            emitter.onNext(originSections);
        } else {
            // Diary type 0 keeps every section, media included, in the body; mediaSections is
            // cleared, so the media strip is hidden in onNext.
            if (diary.getDiaryType() == 0) {
                sections = originSections;
                mediaSections = null;
                for (Section section : originSections) {
                    MediaCache.cacheSections(originSections);
                }
                emitter.onNext(sections);
            } else {
                // Media-key storage: the body keeps every parsed section and the strip is built
                // from the keys. ft 1 becomes an image, ft 2 becomes a video, and any other ft is
                // skipped.
                if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {//mediaKey 存储方式
                    sections = originSections; //内容
                    List<MediaKey> mediaKeys = DiaryUtils.parseMediaKeys(diary.getMediaKeys());
                    mediaSections = new ArrayList<>(); //图片/视频
                    if (mediaKeys != null && mediaKeys.size() > 0) {
                        int videoIndex = 0;
                        boolean needUpdate = false;
                        for (MediaKey mediaKey : mediaKeys) {
                            if (mediaKey.getFt() == 1) {// 图片
                                ImageSection imageSection = new ImageSection();
                                imageSection.setFileName(mediaKey.getFn());
                                imageSection.setFilePath(MediaCache.resolveImageUrl(mediaKey.getFn()));
                                MediaCache.ensureImageCached(mediaKey.getFn());
                                mediaSections.add(imageSection);
                            } else if (mediaKey.getFt() == 2) {// 视频
                                MediaCache.ensureImageCached(mediaKey.getCover());
                                VideoSection videoSection = new VideoSection();
                                videoSection.setFileName(mediaKey.getFn());
                                // A new cover is made only when the stored cover is empty or its
                                // file is missing and the video file itself exists locally. The
                                // frame is written to image_cache under a name built from the
                                // current time and the uid, and it is recorded as a MediaRes row
                                // for this diary.
                                if (mediaKey.isEmptyCover() || !MediaFileUtils.pathExists(MediaCache.resolveImageUrl(mediaKey.getCover()))) {
                                    if (MediaFileUtils.pathExists(MediaCache.getVideoPath(mediaKey.getFn()))) {
                                        String coverDir = MediaFileUtils.normalizeSlashes(WeatherApplication.getInstance().getFilesDir() + "/image_cache/");
                                        File fileDir = new File(coverDir);
                                        if (!fileDir.exists()) {
                                            fileDir.mkdirs();
                                        }
                                        String coverId = MediaCache.buildImageFileName(System.currentTimeMillis() + ".jpg", diary.getUid());
                                        FFmpegEdit.decodeVideoCover(MediaCache.getVideoPath(mediaKey.getFn()), coverDir + coverId);
                                        videoSection.setCoverName(coverId);
                                        MediaRes mediaRes = new MediaRes();
                                        mediaRes.setModuleLocalId(diary.getLocalId());
                                        mediaRes.setModuleType(2);
                                        mediaRes.setUid(diary.getUid());
                                        mediaRes.setModuleId((int) diary.getId());
                                        mediaRes.setMediaType(1);
                                        mediaRes.setIsUpload(0);
                                        mediaRes.setFileName(coverId);
                                        MediaFileUtils.pathExists(coverDir + coverId);
                                        AppDatabase.getInstance().insert(mediaRes);
                                        diary.setCoverId(coverId);
                                        // videoIndex counts videos whose cover was empty or
                                        // missing. Only for the first two does the diary's cov
                                        // column get the new cover; later ones update only ua and
                                        // st. For example, with three such videos, indexes 0 and 1
                                        // write cov and index 2 does not.
                                        if (videoIndex <= 1) {
                                            AppDatabase.getInstance().updateByClassThreePairs(Diary.class, "ua", System.currentTimeMillis(), "st", String.valueOf(1),
                                                    "cov", coverId,
                                                    diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId()));
                                        } else {
                                            AppDatabase.getInstance().updateByClass(Diary.class, "ua", System.currentTimeMillis(), "st", String.valueOf(1),
                                                    diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId()));
                                        }
                                        // Once set, needUpdate stays true, so
                                        // setMediaCountAndSpace runs after this key and after each
                                        // later key, using the strip built so far.
                                        needUpdate = true;
                                    } else {
                                        // No local video file to extract from, so the stored cover
                                        // name is kept even when it is empty.
                                        videoSection.setCoverName(mediaKey.getCover());
                                    }
                                    ++videoIndex;
                                } else {
                                    videoSection.setCoverName(mediaKey.getCover());
                                }
                                videoSection.setFilePath(MediaCache.getVideoPath(mediaKey.getFn()));
                                mediaSections.add(videoSection);
                            }
                            if (needUpdate) {
                                setMediaCountAndSpace(mediaSections);
                            }
                        }
                    }
                } else {
                    // Content without media keys: images and videos go to the strip, and text and
                    // every other section type go to the body.
                    mediaSections = new ArrayList<>();
                    sections = new ArrayList<>();
                    for (Section originSection : originSections) {
                        if (originSection instanceof ImageSection) {
                            ImageSection section = (ImageSection) originSection;
                            section.setFilePath(MediaCache.resolveImageUrl(section.getFileName()));
                            mediaSections.add(originSection);
                            MediaCache.syncSectionImage(section);
                        } else if (originSection instanceof TextSection) {
                            sections.add(originSection);
                        } else if (originSection instanceof VideoSection) {
                            mediaSections.add(originSection);
                            MediaCache.cacheVideoCover((VideoSection) originSection);
                        } else {
                            sections.add(originSection);
                        }
                    }
                }
                emitter.onNext(sections);
            }
            // Also runs for type 0 diaries, where mediaSections is null at this point.
            MediaCache.cacheSections(mediaSections);
        }
    }

    /**
     * Rebuilds the diary's media keys from the strip: file name, size, type 1 or 2, and cover for
     * videos. An empty strip stores an empty string. The diary row is matched by duid when local
     * and by id otherwise, ua gets the current time and st is set to "1", and
     * ListRefresher.start() is called afterwards.
     */
    private void setMediaCountAndSpace(List<Section> mediaSections) {
        List<MediaKey> mediaKeys2 = new ArrayList<>();
        for (Section section : mediaSections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                MediaKey mediaKey = new MediaKey();
                mediaKey.setFn(imageSection.getFileName());
                mediaKey.setFs(MediaCache.getImageSize(imageSection.getFileName()));
                mediaKey.setFt(1);
                mediaKeys2.add(mediaKey);

            }
            if (section instanceof VideoSection) {

                VideoSection videoSection = (VideoSection) section;
                MediaKey mediaKey = new MediaKey();
                mediaKey.setCover(videoSection.getCoverName());
                mediaKey.setFn(videoSection.getFileName());
                mediaKey.setFs(MediaCache.getVideoSize(videoSection.getFileName()));
                mediaKey.setFt(2);
                mediaKeys2.add(mediaKey);
            }
        }

        diary.setMediaKeys(mediaKeys2.size() == 0 ? "" : new Gson().toJson(mediaKeys2));
        AppDatabase.getInstance().updateByClassThreePairs(Diary.class, "ua", System.currentTimeMillis(), "st", String.valueOf(1),
                "mks", diary.getMediaKeys(),
                diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId()));
        ListRefresher.start();
    }

    /**
     * Reads the sections field, so it needs a finished build; it is empty when the body holds no
     * image sections, as after the split done for content without media keys.
     */
    public List<String> getImageInfos() {
        List<String> urls = new ArrayList<>();
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                urls.add(MediaCache.resolveImageUrl(((ImageSection) section).getFileName()));
            }
        }
        return urls;
    }

    /**
     * Reads the strip's current sections, which in the split branches are the images shown outside
     * the body.
     */
    public List<String> getSketchImageInfos() {
        List<String> urls = new ArrayList<>();
        for (Section section : recyclerViewImage.getSections()) {
            if (section instanceof ImageSection) {
                urls.add(MediaCache.resolveImageUrl(((ImageSection) section).getFileName()));
            }
        }
        return urls;
    }
}
