/*
 * Renders a stored diary entry as a wide page and hands it to a listener, either as a captured
 * bitmap or as its content view. setDiary reloads the diary from the database and fills in the
 * date, title, address, weather icon, tags, colors and fonts on the calling thread, then starts
 * loadSections. loadSections parses the diary content on an io thread and, for non-zero diary
 * types, separates text sections from media sections. It then renders them on the main thread and
 * reports to the listener two seconds later. The diary, sections and mediaSections fields are
 * shared by the synchronous setup, the background parse and the main-thread render.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.MediaKey;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.background.BackgroundView;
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

import app.label.LabelHelper;

import app.diary.query.DiaryQuery2;

import font.FontUtils;

import app.util.MediaCache;
import app.util.WeatherTexts;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;
import app.util.ViewUtil;
import app.util.TimeUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import background.BackgroundUtils;

import diary.DiaryUtils;

import app.api.JsonUtil;
import app.api.VipUtil;

import app.data.AppDatabase;

public class DiaryDetailShareView extends LinearLayout {
    private BackgroundView       backgroundView;
    private LinearLayout         paddingLayout;
    private com.ixriza.weatherwy.view.main.diary.rich.DiaryDetailItemView itemView;
    private SketchRecyclerView   sketchView;
    private FrameLayout          addressContainer;
    private ImageView            weatherIcon;
    private ImageView            addressIcon;
    private LinearLayout         toolsLayout;
    private FontTextView         dateText;
    private FontTextView         titleText;
    private FontTextView         addressText;
    private ViewGroup            contentContainer;
    
    private TagFlowLayout       tagLayout;
    private ShareListener       shareListener;
    /**
     * Holds the image and video sections shown in sketchView. It is only assigned for diaries of
     * non-zero type, so for type 0 sketchView receives whatever it held before, which is null on
     * first use.
     */
    private List<Section>       mediaSections;
    private Diary               diary;
    /**
     * Holds the sections rendered by itemView: the whole parsed list for type 0 and media-key
     * diaries, and otherwise only the sections that are neither images nor videos.
     */
    protected List<Section>     sections;
    /**
     * Holds the media count passed to the renderer, which is the larger of the caller's count and
     * the stored diary's count.
     */
    private int                 mediaCount;
    
    /**
     * Delegates to the two-argument constructor, which inflates the layout and looks up every
     * child view, so the view is ready for setDiary.
     */
    public DiaryDetailShareView(Context context) {
        this(context, null);
    }
    
    /**
     * The diary argument only supplies the lookup key; the row read from the database replaces it.
     * A null argument returns early after mediaCount has already been stored. The fields and fonts
     * are set synchronously, but the body sections arrive later through loadSections.
     */
    public void setDiary(Diary diary, final boolean forShare, int actualCount) {
        this.mediaCount = actualCount;
        if (diary == null) return;
        // An id of 0 matches on duid against the local id instead of on id. For example, uid u, id
        // 0 and local id abc give "uid='u' and duid='abc'", while id 42 gives "uid='u' and
        // id='42'".
        String where = diary.getId() == 0
                ? String.format("uid='%s' and duid='%s'", diary.getUid(), diary.getLocalId())
                : String.format("uid='%s' and id='%s'", diary.getUid(), diary.getId());
        QueryBuilder<Diary> queryBuilder = new DiaryQuery2(true);
        queryBuilder.setWhereClause(where);
        // The query runs on the calling thread, and everything after this line, including the
        // background section parse, reads the stored row rather than the caller's object.
        diary = AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);

        // Keeps the larger count. A caller count of 3 against a stored count of 5 gives 5, while 7
        // against 5 keeps 7.
        if (mediaCount <= diary.getMediaCount()) {
            mediaCount = diary.getMediaCount();
        }
        // With no cached background, the padding layout shows the default paper drawable. With a
        // cached background, the padding layout is made transparent so the BackgroundView behind
        // it shows through.
        Background bg = BackgroundUtils.getCachedBackground(diary.getBackgroundId());
        backgroundView.bindBackground(bg);
        if (bg == null) {
            paddingLayout.setBackgroundResource(R.drawable.default_paper_bg);
        } else {
            paddingLayout.setBackgroundColor(0);
        }

        // INVISIBLE rather than GONE keeps the tools row's space for VIP users, so the page height
        // does not depend on the user's status.
        if (VipUtil.isVipUser(AppSettings.getInstance().getUser())) {
            toolsLayout.setVisibility(View.INVISIBLE);
        } else {
            toolsLayout.setVisibility(View.VISIBLE);
        }
        
        this.diary = diary;
        titleText.setVisibility(TextUtils.isEmpty(diary.getTitle()) ? GONE : VISIBLE);
        dateText.setText(String.format(
                "%s年%s %s /%s", TimeUtils.formatYear(this.diary.getShowAt()), 
                TimeUtils.formatMonthDay(this.diary.getShowAt()),
                TimeUtils.formatHourMinute(this.diary.getShowAt()),
                TimeUtils.getChineseWeekdayOf(this.diary.getShowAt())));
        if (TextUtils.isEmpty(diary.getAddress())) {
            addressContainer.setVisibility(GONE);
        } else {
            // The address is prefixed with two full-width spaces, which indents it by two
            // character widths. The address container stays in whatever visibility it already had.
            addressText.setText("　　" + diary.getAddress());
        }
        // A weather type of 0 hides the icon; any other value is mapped to an icon resource.
        if (diary.getWeatherType() == 0) {
            weatherIcon.setVisibility(GONE);
        } else {
            weatherIcon.setImageResource(WeatherTexts.weatherIconRes(this.diary.getWeatherType()));
        }
        // Runs after the text has been set so that the background's colors and padding win. It
        // does nothing when there is no background or no content model.
        applyBackground(bg);
        refreshTags();
        // Starts the asynchronous body load; the typeface setup below finishes before any sections
        // are rendered.
        loadSections(forShare);
        final String font;
        final Typeface typeface;
        // The font is chosen in this order: the diary's own font, then the global default diary
        // font if that setting is on, and otherwise the diary's empty font value is passed to
        // FontUtils unchanged.
        if (!TextUtils.isEmpty(diary.getFont())) {
            typeface = FontUtils.getTypeface(diary.getFont());
            font = diary.getFont();
        } else if (AppSettings.getInstance().isGlobalFontForDiaries()) {
            font = AppSettings.getInstance().getDefaultDiaryFont();
            typeface = FontUtils.getTypeface(font);
        } else {
            font = diary.getFont();
            typeface = FontUtils.getTypeface(font);
        }
        titleText.setText(this.diary.getTitle());
        // One letter spacing, derived from the chosen font name, is applied to the address, title
        // and date so that they match.
        final float gap = FontUtils.getLetterSpacing(font);
        addressText.setTypeface(typeface);
        addressText.setLetterSpacing(gap);
        titleText.setLetterSpacing(gap);
        titleText.setTypeface(typeface);
        dateText.setTypeface(typeface);
        dateText.setLetterSpacing(gap);
    }
    
    /**
     * The forShare flag decides the callback. True captures contentContainer and calls onBitmap;
     * false passes the container itself to onPrepare.
     */
    private void loadSections(final boolean forShare) {
        final Observer<List<Section>> observer = new Observer<List<Section>>() {
            // The Disposable is not stored, so nothing here can cancel the load once it has
            // started.
            @Override public void onSubscribe(Disposable d) {
                // do nothing.
            }
            
            @Override public void onNext(List<Section> sections) {
                // Skipping when itemView is absent also skips the listener, so no callback fires
                // in that case.
                if (itemView == null) return;
                itemView.setShare(true);
                // An empty keyword renders without highlighting. mediaCount is the larger count
                // computed in setDiary.
                itemView.renderWithoutKeyword(diary, sections, "", mediaCount);
                sketchView.setSections(mediaSections);
                if (shareListener == null) return;
                // The listener is called 2000 ms after rendering, which gives the rendered items
                // and media time to lay out before the content is captured or handed on.
                DiaryDetailShareView.this.postDelayed(() -> {
                    if (forShare) {
                        try {
                            // A failed capture is reported as a null bitmap, so the listener is
                            // still called once on this path.
                            shareListener.onBitmap(getBitmap());
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareListener.onBitmap(null);
                        }
                    } else {
                        shareListener.onPrepare(contentContainer);
                    }
                }, 2000);
            }

            // The error path mirrors the success path: a null bitmap when sharing, or the
            // unrendered content container otherwise.
            @Override public void onError(Throwable e) {
                if (shareListener == null) return;
                if (forShare) {
                    shareListener.onBitmap(null);
                } else {
                    shareListener.onPrepare(contentContainer);
                }
            }

            @Override public void onComplete() {
                // do nothing.
            }
        };
        // buildSections runs on the io scheduler and its result is delivered on the main thread.
        // It emits once or fails, and never calls onComplete.
        Observable.<List<Section>>create(this::buildSections)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    
    @SuppressWarnings("unchecked")
    private void buildSections(ObservableEmitter<List<Section>> emitter) {
        // Parses the diary content JSON into a list of Section subtypes using the shared section
        // adapter.
        List<Section> parseSections = (List<Section>) JsonUtil.sectionAdapter.fromJson(diary.getContent(), new TypeToken<List<Section>>() {}.getType());
        if (parseSections == null || parseSections.size() <= 0) {
            // Empty or unparsable content reports an error, so no sections are rendered and the
            // observer's onError still notifies the share listener.
            emitter.onError(new Exception());
        } else {
            // For type 0 the parsed list is rendered as it is, and mediaSections is left
            // unchanged.
            if (diary.getDiaryType() == 0) {
                sections = parseSections;
                emitter.onNext(parseSections);
            } else {
                // With media-key JSON, the text comes from the full parsed list and the media from
                // the keys. ft 1 becomes an image with a resolved path, ft 2 becomes a video with
                // the video path, and other ft values are dropped. For example, keys with ft 1 and
                // ft 3 yield one image section.
                if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
                    sections = parseSections;
                    List<MediaKey> list = DiaryUtils.parseMediaKeys(diary.getMediaKeys());
                    mediaSections = new ArrayList<>();
                    if (list != null && list.size() > 0) {
                        for (MediaKey item : list) {
                            if (item.getFt() == 1) {
                                ImageSection section = new ImageSection();
                                section.setFileName(item.getFn());
                                section.setFilePath(MediaCache.resolveImagePath(item.getFn()));
                                mediaSections.add(section);
                            } else if (item.getFt() == 2) {
                                VideoSection section = new VideoSection();
                                section.setFileName(item.getFn());
                                section.setFilePath(MediaCache.getVideoPath(item.getFn()));
                                mediaSections.add(section);
                            }
                        }
                    }
                } else {
                    // Otherwise the parsed list is partitioned. Images get a resolved path and go
                    // to media, videos go to media with their path unchanged, and text or any
                    // other type goes to sections. For example, Text, Image, Video, Text splits
                    // into sections Text, Text and media Image, Video.
                    mediaSections = new ArrayList<>();
                    sections = new ArrayList<>();
                    for (Section section : parseSections) {
                        if (section instanceof ImageSection) {
                            ImageSection imageSection = (ImageSection) section;
                            imageSection.setFilePath(MediaCache.resolveImagePath(imageSection.getFileName()));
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
                emitter.onNext(sections);
            }
            // Caching happens after emission, still on the io thread, and always uses the full
            // parsed list whichever branch ran.
            MediaCache.cacheSections(parseSections);
        }
    }
    
    /**
     * The margins are in dp, and ml sets both the left and the top padding; the bottom is always
     * 0. When both margins are 0, the sides fall back to 22 dp and the top becomes 0. For example,
     * ml 16 and mr 10 give left 16, top 16, right 10 and bottom 0 dp.
     */
    private void applyPadding(BackgroundLayer model) {
        if (model == null) return;
        if (model.getMl() == 0 && model.getMr() == 0) {
            paddingLayout.setPadding(DensityUtils.dpToPx(getContext(), 22), DensityUtils.dpToPx(getContext(), model.getMl()),
                    DensityUtils.dpToPx(getContext(), 22), 0);
        } else {
            paddingLayout.setPadding(DensityUtils.dpToPx(getContext(), model.getMl()), DensityUtils.dpToPx(getContext(), model.getMl()),
                    DensityUtils.dpToPx(getContext(), model.getMr()), 0);
        }
    }
    
    /**
     * Without a theme color, only the explicitly set colors are applied and the layout's defaults
     * remain. With a theme color, each missing date, address or title color falls back to the
     * theme tint. The address color always tints the icon as well as the text.
     */
    private void applyBackground(Background background) {
        if (background == null || background.getContentModel() == null) return;
        BackgroundLayer model = background.getContentModel();
        applyPadding(model);
        
        // 日期、标题、地址
        if (TextUtils.isEmpty(model.getThemeColor())) {
            if (!TextUtils.isEmpty(model.getDateColor())) {
                dateText.setTextColor(ColorUtils.parseColorSafe(model.getDateColor()));
            }
            if (!TextUtils.isEmpty(model.getAddressColor())) {
                addressText.setTextColor(ColorUtils.parseColorSafe(model.getAddressColor()));
                addressIcon.setColorFilter(ColorUtils.parseColorSafe(model.getAddressColor()));
            }
            if (!TextUtils.isEmpty(model.getTitleColor())) {
                titleText.setTextColor(ColorUtils.parseColorSafe(model.getTitleColor()));
            }
        } else {
            final int tint = ColorUtils.parseColorSafe(model.getThemeColor());
            if (TextUtils.isEmpty(model.getDateColor())) {
                dateText.setTextColor(tint);
            } else {
                dateText.setTextColor(ColorUtils.parseColorSafe(model.getDateColor()));
            }
            if (TextUtils.isEmpty(model.getAddressColor())) {
                addressText.setTextColor(tint);
                addressIcon.setColorFilter(tint);
            } else {
                addressText.setTextColor(ColorUtils.parseColorSafe(model.getAddressColor()));
                addressIcon.setColorFilter(ColorUtils.parseColorSafe(model.getAddressColor()));
            }
            if (TextUtils.isEmpty(model.getTitleColor())) {
                titleText.setTextColor(tint);
            } else {
                titleText.setTextColor(ColorUtils.parseColorSafe(model.getTitleColor()));
            }
        }
    }
    
    /**
     * Old tag views are removed first, so repeated calls do not stack tags. A null or empty label
     * list hides the whole flow layout.
     */
    private void refreshTags() {
        tagLayout.removeAllViews();
        List<Label> list = LabelHelper.parseLabels(diary.getLabel());
        if (list == null || list.size() == 0) {
            tagLayout.setVisibility(GONE);
        } else {
            tagLayout.setVisibility(VISIBLE);
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            tagLayout.setAdapter(new TagAdapter<Label>(list) {
                @SuppressLint("SetTextI18n")
                @Override public View getView(FlowLayout parent, int position, Label label) {
                    // The view is inflated against tagLayout for its layout params but not
                    // attached, because the flow layout adds it itself.
                    TextView tagView = (TextView) inflater.inflate(R.layout.item_tag_text, tagLayout, false);
                    tagView.setText("#" + label.getName());
                    if (TextUtils.isEmpty(label.getColor())) return tagView;
                    // The background is tinted from the label color with "30" prepended, while the
                    // text uses the plain color. Labels without a color keep the item layout's
                    // default look.
                    DrawableCompat.setTint(tagView.getBackground(), ColorUtils.parseColorSafe("30" + label.getColor()));
                    tagView.setTextColor(ColorUtils.parseColorSafe(label.getColor()));
                    return tagView;
                }
            });
        }
    }
    
    /**
     * Inflates the layout into this view and caches every child. It must run before setDiary,
     * which uses these fields without null checks.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_diary_detail_share, this, true);
        setBackgroundColor(!AppSettings.getInstance().isNightMode() ?
                ColorUtils.getColorValue(R.color.colorBackgroundLight) :
                ColorUtils.getColorValue(R.color.colorBackgroundBlack));
        tagLayout = findViewById(R.id.tag_layout);
        paddingLayout = findViewById(R.id.padding_layout);
        backgroundView = findViewById(R.id.background);
        contentContainer = findViewById(R.id.item_container);
        itemView = findViewById(R.id.item_view);
        weatherIcon = findViewById(R.id.detail_weather_icon);
        addressIcon = findViewById(R.id.detail_address_icon);
        titleText = findViewById(R.id.detail_title_text);
        dateText = findViewById(R.id.detail_date_text);
        addressText = findViewById(R.id.detail_address_text);
        addressContainer = findViewById(R.id.address_container);
        toolsLayout = findViewById(R.id.tools_layout);
        sketchView = findViewById(R.id.sketch_view);
    }
    
    /**
     * The width is forced to exactly the screen width plus 112 dp, whatever the parent offers; the
     * height spec passes through. For example, a 1080 px screen at density 3 gives 1080 + 336 =
     * 1416 px.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wWidth = DensityUtils.getScreenWidth(getContext());
        super.onMeasure(MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(getContext(), 112) + wWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
    
    /**
     * Used both for inflation from XML and by the one-argument constructor. It sets up the views
     * immediately after the superclass has been constructed.
     */
    public DiaryDetailShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    /**
     * Captures only the content container, not this whole view, so the outer night-mode background
     * is left out.
     */
    public Bitmap getBitmap() {
        return ViewUtil.captureView(contentContainer);
    }
    
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
    
    /**
     * Each load whose result reaches the listener calls exactly one of these two methods, chosen
     * by the forShare flag given to setDiary.
     */
    public interface ShareListener {
        void onBitmap(Bitmap bitmap);
        
        void onPrepare(View view);
    }
}
