/*
 * Shows one diary entry as a detail page. bind() fills the header (date, address, weather icon,
 * labels) from the Diary and picks a Background, either by the diary's id or the app default. It
 * then styles the header text, buttons and content margins from that Background's content layer.
 * The body is parsed off the main thread: loadContent() subscribes to loadSections(), which
 * recolours and parses the diary's JSON content on the IO scheduler, splits it into inline
 * sections and media sections, and hands them to sectionView and sketchList on the main thread.
 * The sections, mediaSections and loadDisposable fields carry state between these steps, so
 * getImageInfos() needs a load to have run first.
 */
package com.ixriza.weatherwy.view.history.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.MediaKey;
import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.view.label.diary.LabelDiaryListActivity;
import com.ixriza.weatherwy.view.main.diary.rich.SketchRecyclerView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.TextSection;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import labels.LabelHelper;

import font.FontUtils;

import util.MediaPathUtils;
import util.WeatherIconUtils;
import app.util.TimeUtils;
import util.ColorUtils;
import util.DensityUtils;
import util.AppSettings;
import app.api.JsonUtil;

import reactive.ObservableFactory;
import reactive.ObservableEmitter;
import reactive.SimpleObserver;

import schedulers.IoSchedulers;

import androidrx.AndroidRxSchedulers;

import background.BackgroundUtils;

import diary.DiaryUtils;

@Deprecated
public class DiaryDetailItemView extends FrameLayout {

    private ViewGroup topContainer;
    private ImageView backButton;
    private ImageView updateButton;
    private ImageView shareButton;
    private ImageView weatherIcon;
    private ImageView themeIcon;
    private FontTextView dateText, addressText;
    private TagFlowLayout labelLayout;
    private FrameLayout addressLayout;

    private LinearLayout contentLayout;
    private NestedScrollView scrollView;
    private BackgroundView backgroundView;
    /**
     * Renders the parsed inline sections. Its type has the same simple name as this class, so it
     * is written fully qualified.
     */
    private com.ixriza.weatherwy.view.main.diary.rich.DiaryDetailItemView sectionView;
    private SketchRecyclerView sketchList;

    /**
     * Sections shown inline. Null until loadSections() first runs, then replaced on every load.
     */
    protected List<Section> sections;
    /**
     * Images and videos shown in sketchList instead of inline. Null for diary type 0 and for empty
     * content.
     */
    private List<Section> mediaSections;

    private Diary diary;
    /**
     * The larger of the count given to bind() and the diary's own media count. It is passed on to
     * renderSections().
     */
    private int mediaCount;
    /**
     * Subscription of the latest content load, kept so a later bind() can cancel a load that is
     * still running.
     */
    private Disposable loadDisposable;

    private LayoutInflater inflater;
    /**
     * Read once when the view is built, so a later change to the setting does not restyle this
     * view.
     */
    private boolean nightMode;


    public DiaryDetailItemView(Context context) {
        this(context, null);
    }

    public DiaryDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        nightMode = AppSettings.getInstance().isNightMode();
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.item_diary_detail, this, true);
        backgroundView = findViewById(R.id.background_view);

        contentLayout = findViewById(R.id.content_layout);
        topContainer = findViewById(R.id.top_container);
        // Top padding equal to the status bar height keeps the header buttons below the status
        // bar.
        topContainer.setPadding(0, DensityUtils.getStatusBarHeight(getContext()), 0, 0);
        backButton = findViewById(R.id.back_btn);
        updateButton = findViewById(R.id.update_btn);
        shareButton = findViewById(R.id.share_btn);
        sectionView = findViewById(R.id.section_view);
        weatherIcon = findViewById(R.id.weather_icon);
        themeIcon = findViewById(R.id.icon_calendar);
        dateText = findViewById(R.id.date_text);
        addressText = findViewById(R.id.address_text);
        addressLayout = findViewById(R.id.address_layout);
        labelLayout = findViewById(R.id.label_layout);
        scrollView = findViewById(R.id.scrollView);
        // mutate() gives each button its own drawable state. Without it, the tints set later in
        // applyButtonStyle() and resetButtonBackground() could spread to other views that load the
        // same drawables.
        backButton.getBackground().mutate();
        shareButton.getBackground().mutate();
        updateButton.getBackground().mutate();
        backButton.getDrawable().mutate();
        shareButton.getDrawable().mutate();
        updateButton.getDrawable().mutate();

        sketchList = findViewById(R.id.sketch_list);
        setBackgroundColor(nightMode ? ColorUtils.getColor(R.color.black_dialog) : ColorUtils.getColor(R.color.bg));
        // Setting these listeners makes the root clickable, so touches on empty space end here.
        // Neither handler takes any action.
        setOnClickListener(DiaryDetailItemView::onRootClick);
        setOnLongClickListener(DiaryDetailItemView::onRootLongClick);


    }

    /**
     * White icon tint, used when the background defines no button tint.
     */
    private void resetButtonTint() {
        backButton.setColorFilter(Color.WHITE);
        shareButton.setColorFilter(Color.WHITE);
        updateButton.setColorFilter(Color.WHITE);
    }

    /**
     * Default translucent button background, chosen by night mode.
     */
    private void resetButtonBackground() {
        int bg = ColorUtils.getColor(nightMode ? R.color.header_layer_night : R.color.header_layer);
        DrawableCompat.setTint(backButton.getBackground(), bg);
        DrawableCompat.setTint(shareButton.getBackground(), bg);
        DrawableCompat.setTint(updateButton.getBackground(), bg);
    }


    /**
     * Applies the layer's margins to contentLayout, converting dp to px. Left and right are set
     * together when either is nonzero, top only when nonzero, and the bottom margin is never
     * touched.
     */
    private void applyLayerMargins(BackgroundLayer layer) {
        if (layer == null) {
            return;
        }
        // The cast requires contentLayout to sit directly inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Example: ml=16 and mr=0 set the left margin to 16dp in px and the right margin to 0.
        if (layer.getMl() != 0 || layer.getMr() != 0) {
            params.leftMargin = DensityUtils.dp2px(getContext(), layer.getMl());
            params.rightMargin = DensityUtils.dp2px(getContext(), layer.getMr());
        }
        if (layer.getMt() != 0) {
            params.topMargin = DensityUtils.dp2px(getContext(), layer.getMt());
        }

    }

    /**
     * Parses the diary body on the IO scheduler through loadSections() and renders the result on
     * the main thread.
     */
    private void loadContent(Background cfg, String keyword) {
        // Cancels a pending load so an older result cannot render over the diary just bound.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        ObservableFactory.create(emitter -> loadSections(cfg, emitter))
                .subscribeOn(IoSchedulers.io())
                .observeOn(AndroidRxSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Section>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(List<Section> list) {
                        if (sectionView == null) {
                            return;
                        }
                        // Hands over the list emitted by loadSections(), which is the inline
                        // sections, not the media ones. The third argument is always an empty
                        // string here.
                        sectionView.renderSections(
                                diary,
                                list,
                                "", keyword, mediaCount
                        );
                        sketchList.setSections(mediaSections);
                        // Posting queues the scroll behind the current main-thread work, so it
                        // runs after the new sections have been added.
                        scrollView.post(this::scrollToTop);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    private void scrollToTop() {
                        scrollView.scrollTo(0, 0);
                    }
                });
    }

    /**
     * With no background, only the view's base colour is restored and the button colours stay as
     * they were. With no content layer, only the button backgrounds are reset. Otherwise the
     * button background and the icon tint each come from the layer, or fall back to their default
     * when the layer leaves them empty.
     */
    private void applyButtonStyle(Background obj) {
        if (obj == null) {
            setBackgroundColor(nightMode ? ColorUtils.getColor(R.color.black_dialog) : ColorUtils.getColor(R.color.bg));
            return;
        }
        BackgroundLayer cfg = obj.getContentModel();
        if (cfg == null) {
            resetButtonBackground();
        } else {
            if (!TextUtils.isEmpty(cfg.getButtonBackground())) {
                int bg = ColorUtils.parseColor(cfg.getButtonBackground());
                DrawableCompat.setTint(backButton.getBackground(), bg);
                DrawableCompat.setTint(shareButton.getBackground(), bg);
                DrawableCompat.setTint(updateButton.getBackground(), bg);
            } else {
                resetButtonBackground();
            }

            if (!TextUtils.isEmpty(cfg.getButtonTint())) {
                int tint = ColorUtils.parseColor(cfg.getButtonTint());
                backButton.setColorFilter(tint);
                shareButton.setColorFilter(tint);
                updateButton.setColorFilter(tint);
            } else {
                resetButtonTint();
            }
        }
    }


    /**
     * Fills the view for one diary. A null diary is ignored. The steps run in this order: header
     * text, background, theme, button style, an async content load, then labels.
     */
    @SuppressLint("SetTextI18n")
    public void bind(Diary diary, String keyword, int mediaCount) {
        if (diary == null) {
            return;
        }
        this.mediaCount = mediaCount;
        // Keeps the larger count. For example, a passed 3 with a diary count of 5 gives 5, and a
        // passed 7 gives 7.
        if (mediaCount <= diary.getMediaCount()) {
            this.mediaCount = diary.getMediaCount();
        }
        this.diary = diary;
        Typeface typeface;
        String fontName;
        // The app's default font is used only when the diary names none and the default-font
        // setting is on. Otherwise the diary's own font name is used, even if it is empty.
        if (TextUtils.isEmpty(diary.getFont()) && AppSettings.getInstance().isUseDefaultFont()) {
            fontName = AppSettings.getInstance().getDefaultFont();
            typeface = FontUtils.getTypeface(fontName);
        } else {
            fontName = diary.getFont();
            typeface = FontUtils.getTypeface(diary.getFont());
        }
        dateText.setLetterSpacing(FontUtils.getLetterSpacing(fontName));
        addressText.setLetterSpacing(FontUtils.getLetterSpacing(fontName));
        // Builds the header from diary.getShowAt() as year with the year character, month-day,
        // weekday, then " /" and hour:minute.
        String dateStr = String.format("%s年%s %s /%s",
                TimeUtils.getYear(diary.getShowAt()),
                TimeUtils.getMonthDay(diary.getShowAt()),
                TimeUtils.getWeekDay(diary.getShowAt()),
                TimeUtils.getHourMinute(diary.getShowAt())
        );

        dateText.setText(dateStr);
        dateText.setTypeface(typeface);
        addressText.setTypeface(typeface);

        if (TextUtils.isEmpty(diary.getAddress())) {
            addressLayout.setVisibility(GONE);
        } else {
            addressText.setText("　　" + diary.getAddress());
        }

        // Weather type 0 means no icon is shown.
        if (diary.getWeatherType() == 0) {
            weatherIcon.setVisibility(GONE);
        } else {
            weatherIcon.setImageResource(WeatherIconUtils.getIconRes(diary.getWeatherType()));
        }

        findViewById(R.id.focusView).setFocusable(true);
        findViewById(R.id.focusView).setFocusableInTouchMode(true);

        Background obj = BackgroundUtils.getBackground(diary.getBackgroundId());

        // The default background is a fallback used only when the diary's background id resolves
        // to nothing, night mode is off and the default-background setting is on.
        if (obj == null && !AppSettings.getInstance().isNightMode() && AppSettings.getInstance().isUseDefaultBackground()) {
            obj = BackgroundUtils.getDefaultBackground(AppSettings.getInstance().getDefaultBackgroundId());
        }

        // obj may still be null here. applyTheme() then does nothing, applyButtonStyle() restores
        // the base colour, and loadContent() skips recolouring.
        backgroundView.bindBackground(obj);
        applyTheme(obj);
        applyButtonStyle(obj);
        loadContent(obj, keyword);

        // Old tags are cleared first. The layout stays hidden when parsing yields null or no
        // labels.
        labelLayout.removeAllViews();
        List<Label> list = LabelHelper.parseLabels(diary.getLabel());
        if (list == null || list.size() == 0) {
            labelLayout.setVisibility(GONE);
        } else {
            labelLayout.setVisibility(VISIBLE);
            labelLayout.setAdapter(new TagAdapter<Label>(list) {
                @SuppressLint("SetTextI18n")
                @Override
                public View getView(FlowLayout parent, int position, Label s) {
                    TextView view = (TextView) inflater.inflate(R.layout.item_flow_tag_diary_detail, labelLayout, false);
                    view.setText("#" + s.getName());
                    if (!TextUtils.isEmpty(s.getColor())) {
                        // The background uses the label colour with "30" put in front. In an
                        // eight-digit ARGB hex value that is the alpha pair, 0x30 = 48 of 255, so
                        // the tag gets a faint version of its text colour.
                        DrawableCompat.setTint(view.getBackground(), ColorUtils.parseColor("30" + s.getColor()));
                        view.setTextColor(ColorUtils.parseColor(s.getColor()));
                    }
                    return view;
                }
            });
            labelLayout.setOnTagClickListener((view, position, parent) -> onLabelClick(list, view, position, parent));
        }
    }

    /**
     * Opens the list of diaries for the tapped label. Returns true only when a label exists at
     * that position.
     */
    private boolean onLabelClick(List<Label> list, View view, int position, FlowLayout parent) {
        Label label = list.get(position);
        if (label == null) {
            return false;
        }
        LabelDiaryListActivity.start(getContext(), label, false);
        return true;
    }

    /**
     * Applies the content layer's margins, then its theme colour to the date, address and calendar
     * icon. The margins are applied even when no theme colour is set.
     */
    public void applyTheme(Background obj) {
        if (obj == null || obj.getContentModel() == null) {
            return;
        }
        BackgroundLayer cfg = obj.getContentModel();
        applyLayerMargins(cfg);

        if (TextUtils.isEmpty(cfg.getThemeColor())) {
            return;
        }
        int color = ColorUtils.parseColor(cfg.getThemeColor());
        addressText.setTextColor(color);
        dateText.setTextColor(color);
        themeIcon.setColorFilter(color);
    }


    /**
     * Runs on the IO scheduler and rewrites diary.getContent() in place before parsing, so the
     * diary passed to bind() keeps the recoloured content afterwards. Each emission also replaces
     * sections; mediaSections is cleared for type 0 and replaced for other diary types.
     */
    private synchronized void loadSections(Background layer, ObservableEmitter<List<Section>> emitter) {
        Diary diary = this.diary;
        if (layer != null
                && layer.getContentModel() != null
                && !TextUtils.isEmpty(layer.getContentModel().getFromColors())
                && !TextUtils.isEmpty(layer.getContentModel().getToColor())) {
            // fromColors is a comma-separated list. Example: "FFFFFF,000000" with toColor "333333"
            // turns both "color:#ffffff" and "color:#000000" in the content into "color:#333333",
            // case-insensitively.
            String[] fromColors = layer.getContentModel().getFromColors().split(",");
            String toColor = layer.getContentModel().getToColor();
            for (String fromColor : fromColors) {
                diary.setContent(diary.getContent().replaceAll(String.format("(?i)color:#%s", fromColor), String.format("color:#%s", toColor)));
            }
        }

        // The content is a JSON array of sections, read through the section type adapter into
        // concrete Section subclasses.
        ArrayList<Section> list = JsonUtil.sectionAdapter.fromJson(diary.getContent(), new TypeToken<List<Section>>() {
        }.getType());
        // An empty or null parse result falls through to the else branch. That branch emits the
        // list unchanged, which may be null, leaves sections as an empty list and clears
        // mediaSections.
        if (list != null && list.size() > 0) {
            // Diary type 0 shows every section inline and clears mediaSections. Any
            // other type moves images and videos into the separate sketch list.
            if (diary.getDiaryType() == 0) {
                sections = list;
                mediaSections = null;
                emitter.onNext(list);
            } else {
                // 根据mediaKeys生成媒体列表
                if (DiaryUtils.hasMediaKeys(diary.getMediaKeys())) {
                    // When media keys exist, sections keeps the full parsed list and the media
                    // list is built from the keys alone.
                    sections = list;
                    List<MediaKey> mediaKeys = DiaryUtils.parseMediaKeys(diary.getMediaKeys());
                    mediaSections = new ArrayList<>();
                    if (mediaKeys != null && mediaKeys.size() > 0) {
                        for (MediaKey key : mediaKeys) {
                            // File type 1 builds an image section and 2 a video section, with
                            // paths resolved from the file name. Keys with any other type are
                            // skipped.
                            if (key.getFt() == 1) {
                                ImageSection imageSection = new ImageSection();
                                imageSection.setFileName(key.getFn());
                                imageSection.setFilePath(MediaPathUtils.getImagePath(key.getFn()));
                                mediaSections.add(imageSection);
                            } else if (key.getFt() == 2) {
                                VideoSection videoSection = new VideoSection();
                                videoSection.setFileName(key.getFn());
                                videoSection.setCoverName(key.getCover());
                                videoSection.setFilePath(MediaPathUtils.getVideoPath(key.getFn()));
                                mediaSections.add(videoSection);
                            }
                        }
                    }
                } else {
                    // 从内容中拆分出媒体列表
                    mediaSections = new ArrayList<>();
                    // Without keys, images and videos are moved into mediaSections and every other
                    // section stays inline. Images also get their file path rebuilt from their
                    // file name.
                    sections = new ArrayList<>();
                    for (Section section : list) {
                        if (section instanceof ImageSection) {
                            ImageSection imageSection = (ImageSection) section;
                            imageSection.setFilePath(MediaPathUtils.getImagePath(imageSection.getFileName()));
                            mediaSections.add(section);
                        } else if (section instanceof TextSection) {
                            sections.add(section);
                        } else if (section instanceof VideoSection) {
                            mediaSections.add(section);
                        } else {
                            sections.add(section);
                        }

                    }
                }
                // Emits only the inline sections, so the media sections reach the screen only
                // through sketchList.
                emitter.onNext(sections);
            }
            // Runs after the emission, still on the IO thread, over the full parsed list.
            MediaPathUtils.processMediaSections(list);

        } else {
            sections = new ArrayList<>();
            mediaSections = null;
            emitter.onNext(list);
        }

    }

    /**
     * No action. It serves only as the root's click listener.
     */
    private static void onRootClick(View v) {

    }

    private static boolean onRootLongClick(View v) {
        return false;
    }


    /**
     * Collects image paths from the inline sections, rebuilt from each file name. sections must be
     * set by a load first. For non-zero diary types without media keys, images were moved to
     * mediaSections, so the result is empty.
     */
    public List<String> getImageInfos() {
        List<String> imageInfos = new ArrayList<>();
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                imageInfos.add(MediaPathUtils.getImagePath(imageSection.getFileName()));
            }
        }
        return imageInfos;
    }

    public com.ixriza.weatherwy.view.main.diary.rich.DiaryDetailItemView getSectionView() {
        return sectionView;
    }


    /**
     * The back, share and update buttons get their click handling only from the host, through
     * these three setters.
     */
    public void setBackListener(OnClickListener onClickListener) {
        this.backButton.setOnClickListener(onClickListener);
    }

    public void setShareListener(OnClickListener onClickListener) {
        this.shareButton.setOnClickListener(onClickListener);
    }

    public void setUpdateListener(OnClickListener onClickListener) {
        updateButton.setOnClickListener(onClickListener);
    }




}
