/*
 * Renders one stored diary into a shareable layout and hands the result to a ShareListener, either
 * as the root view or as a captured bitmap. bindDiary reloads the diary from the database, then
 * applies its background, colours, margins, header texts, fonts and labels. It then calls
 * prepareShare, which parses the content on the io scheduler through loadSections and renders it
 * on the main thread into detailItemView and sketchList. The diary, sections, mediaSections and
 * mediaCount fields are written while binding and parsing and read when rendering. The listener is
 * read only when the sections arrive, so it must be set by then or it gets no callback.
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

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.ViewUtil;
import app.util.WeatherTexts;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import background.BackgroundUtils;

import diary.DiaryUtils;

import app.data.AppDatabase;

import app.api.JsonUtil;
import app.api.VipUtil;

public class DiaryOriginDetailShareView extends LinearLayout {

    private BackgroundView backgroundView;
    /**
     * Holds the row re-read from the database, not the diary passed in; loadSections reads it on
     * the io thread.
     */
    private Diary diary;
    /**
     * Text sections handed to detailItemView; for diary type 0 it holds every parsed item, media
     * included.
     */
    protected List<Section> sections;
    private TagFlowLayout tagLayout;
    private ShareListener shareListener;
    private ViewGroup shareRoot;
    private SketchRecyclerView sketchList;
    private ImageView addressIcon;
    private ImageView weatherIcon;
    private FontTextView titleText;
    private FontTextView dateText;
    private FontTextView addressText;
    private LinearLayout contentLayout;
    private FrameLayout addressContainer;
    private LinearLayout footerLayout;
    private com.ixriza.weatherwy.view.main.diary.rich.DiaryDetailItemView detailItemView;
    /**
     * Image and video sections for sketchList; loadSections does not assign it for type 0 diaries,
     * so it keeps its earlier value there.
     */
    private List<Section> mediaSections;
    /**
     * Passed to detailItemView when rendering; set first from the argument to bindDiary, then
     * possibly raised to the stored count.
     */
    private int mediaCount;

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    @SuppressLint("SetTextI18n")
    public void bindDiary(Diary diary, boolean isShare, int mediaCount) {
        this.mediaCount = mediaCount;
        if (diary == null) {
            return;
        }
        String where;
        // An id of 0 makes the query match the row by duid against the local id; otherwise it
        // matches on the server id. Both forms also filter by uid.
        if (diary.getId() == 0) {
            where = String.format("uid='%s' and duid='%s'", diary.getUid(), diary.getLocalId());
        } else {
            where = String.format("uid='%s' and id='%s'", diary.getUid(), diary.getId());
        }
        QueryBuilder<Diary> diaryQueryBuilder = new DiaryQuery2(true);
        diaryQueryBuilder.setWhereClause(where);
        // Everything after this point reads from storedDiary, so fields the caller set on its own
        // copy but not in the database are not shown.
        Diary storedDiary = AppDatabase.getInstance().queryOneWithBuilder(diaryQueryBuilder);

        // Use the larger of the requested and the stored media count
        if (this.mediaCount > storedDiary.getMediaCount()) {

        } else {
            this.mediaCount = storedDiary.getMediaCount();
        }
        // The background may come back null, and applyBackgroundColors then leaves colours and
        // margins unchanged.
        Background background = BackgroundUtils.getCachedBackground(storedDiary.getBackgroundId());
        backgroundView.bindBackground(background);
        // INVISIBLE hides the footer for VIP users but keeps its space in the layout, so the
        // captured image keeps the same height.
        if (VipUtil.isVipUser(AppSettings.getInstance().getUser())) {
            footerLayout.setVisibility(INVISIBLE);
        } else {
            footerLayout.setVisibility(VISIBLE);
        }
        applyBackgroundColors(background);
        // Replacing the field here makes loadSections and bindLabels work on the database copy.
        this.diary = storedDiary;
        titleText.setVisibility(TextUtils.isEmpty(storedDiary.getTitle()) ? GONE : VISIBLE);
        // The header date joins four TimeUtils pieces of the same showAt value: year, month and
        // day, weekday, and time.
        String dt = String.format(
                "%s年%s %s /%s",
                TimeUtils.formatYear(this.diary.getShowAt()),
                TimeUtils.formatMonthDay(this.diary.getShowAt()),
                TimeUtils.getChineseWeekdayOf(this.diary.getShowAt()),
                TimeUtils.formatTime(this.diary.getShowAt()));
        dateText.setText(dt);
        if (TextUtils.isEmpty(storedDiary.getAddress())) {
            addressContainer.setVisibility(GONE);
        } else {
            // The address is prefixed with two full-width spaces before it is shown.
            addressText.setText(
                    "\u3000\u3000" + storedDiary.getAddress()
            );
        }

        // A weather type of 0 hides the icon; any other value is mapped to a drawable by
        // WeatherTexts.
        if (storedDiary.getWeatherType() == 0) {
            weatherIcon.setVisibility(GONE);
        } else {
            weatherIcon.setImageResource(WeatherTexts.weatherIconRes(this.diary.getWeatherType()));
        }

        Typeface typeface;
        String font;
        // The global default font replaces the diary's font only when the diary has none and the
        // global setting is on; otherwise the diary's own font name is used, even when it is
        // empty.
        if (TextUtils.isEmpty(storedDiary.getFont()) && AppSettings.getInstance().isGlobalFontForDiaries()) {
            font = AppSettings.getInstance().getDefaultDiaryFont();
            typeface = FontUtils.getTypeface(font);
        } else {
            typeface = FontUtils.getTypeface(storedDiary.getFont());
            font = storedDiary.getFont();
        }

        titleText.setText(this.diary.getTitle());
        // The letter spacing comes from the chosen font name and is applied, with the typeface, to
        // the title, date and address.
        float space = FontUtils.getLetterSpacing(font);
        addressText.setTypeface(typeface);
        addressText.setLetterSpacing(space);

        titleText.setLetterSpacing(space);
        titleText.setTypeface(typeface);

        dateText.setTypeface(typeface);
        dateText.setLetterSpacing(space);

        bindLabels();
        prepareShare(isShare);
    }

    /**
     * The get flag is captured by the observer and decides the callback both on success and on
     * error.
     */
    private void prepareShare(boolean get) {

        // Sections are parsed on the io scheduler and bound on the main thread; content that fails
        // to parse notifies the listener with null.
        Observable.<List<Section>>create(emitter -> loadSections(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Section>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Section> sections) {
                        // The null check guards the case where the layout has no view with the
                        // diary_detail id.
                        if (detailItemView == null) {
                            return;
                        }
                        detailItemView.setShare(true);
                        // An empty keyword is passed, so the content is rendered without any
                        // search highlight.
                        detailItemView.renderWithoutKeyword(diary, sections, "", mediaCount);
                        // The media go to sketchList apart from the text sections rendered above.
                        sketchList.setSections(mediaSections);
                        if (DiaryOriginDetailShareView.this.shareListener == null) {
                            return;
                        }

                        // Give the views time to render before handing them out
                        postDelayed(() -> {
                            notifyShareListener(get);
                        }, 2000);
                    }

                    // A failed capture still calls the listener, with a null bitmap, so a caller
                    // waiting on onBitmapReady always gets a reply.
                    private void notifyShareListener(boolean get) {
                        if (get) {
                            try {
                                shareListener.onBitmapReady(ViewUtil.captureView(shareRoot));
                            } catch (Exception e) {
                                e.printStackTrace();
                                shareListener.onBitmapReady(null);
                            }
                        } else {
                            shareListener.onShareViewReady(shareRoot);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (shareListener == null) {
                            return;
                        }
                        if (get) {
                            shareListener.onBitmapReady(null);
                        } else {
                            shareListener.onShareViewReady(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * When both side margins are 0 each side falls back to 22dp; otherwise each side uses its own
     * value, so ml=0 and mr=10 gives 0dp left and 10dp right. The top value becomes a top margin,
     * but the bottom value becomes bottom padding.
     */
    private void applyLayerMargins(BackgroundLayer contentModel) {
        if (contentModel == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) contentLayout.getLayoutParams());
        if (contentModel.getMl() == 0 && contentModel.getMr() == 0) {
            layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 22.0F);
            layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 22.0F);
        } else {
            layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), contentModel.getMl());
            layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), contentModel.getMr());
        }

        layoutParams.topMargin = DensityUtils.dpToPx(getContext(), contentModel.getMt());

        contentLayout.setPadding(0, 0, 0, DensityUtils.dpToPx(getContext(), contentModel.getMb()));
    }

    /**
     * Runs on the io scheduler and emits at most one list: either the sections through onNext or
     * an error.
     */
    private void loadSections(ObservableEmitter<List<Section>> emitter) {

        // The content JSON goes through the shared section adapter; the cast assumes the adapter
        // returns an ArrayList.
        ArrayList<Section> items = (ArrayList<Section>) JsonUtil.sectionAdapter.fromJson(diary.getContent(), new TypeToken<List<Section>>() {
        }.getType());
        if (items != null && items.size() > 0) {
            // Type 0 diaries render all items as text-flow sections and leave mediaSections
            // untouched.
            if (diary.getDiaryType() == 0) {
                sections = items;
                emitter.onNext(sections);
            } else {
                // Media diaries keep images and videos apart from the text sections
                if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
                    sections = items;
                    List<com.ixriza.weatherwy.bean.MediaKey> keys = DiaryUtils.parseMediaKeys(diary.getMediaKeys());
                    mediaSections = new ArrayList<>();

                    if (keys != null && keys.size() > 0) {
                        for (MediaKey key : keys) {
                            // A file type of 1 becomes an image and 2 becomes a video; keys with
                            // any other type are skipped.
                            if (key.getFt() == 1) {
                                ImageSection section = new ImageSection();
                                section.setFileName(key.getFn());
                                section.setFilePath(MediaCache.resolveImageUrl(key.getFn()));
                                mediaSections.add(section);
                            } else if (key.getFt() == 2) {
                                VideoSection section = new VideoSection();
                                section.setFileName(key.getFn());
                                section.setFilePath(MediaCache.getVideoPath(key.getFn()));
                                mediaSections.add(section);
                            }

                        }
                    }
                } else {
                    // Without key JSON the items are split: images get their path resolved from
                    // the file name and go to media; videos go to media unchanged; text and every
                    // other kind stay in sections.
                    mediaSections = new ArrayList<>();
                    sections = new ArrayList<>();
                    for (Section item : items) {

                        if (item instanceof ImageSection) {
                            ((ImageSection) item).setFilePath(MediaCache.resolveImageUrl(((ImageSection) item).getFileName()));
                            mediaSections.add(item);
                        } else if (item instanceof TextSection) {
                            sections.add(item);
                        } else if (item instanceof VideoSection) {
                            mediaSections.add(item);

                        } else {
                            sections.add(item);
                        }
                    }
                }

                emitter.onNext(sections);
            }

            // Every parsed item is cached after emitting, including the media items that were
            // moved out of sections.
            MediaCache.cacheSections(items);
        } else {
            emitter.onError(new Exception());
        }

    }

    /**
     * Without a theme colour, only the date, address and title colours that are set are applied,
     * and the rest keep their layout colours. With a theme colour, each unset one falls back to
     * it: a theme plus only a date colour gives the date its own colour and gives the theme to the
     * address text, address icon and title.
     */
    private void applyBackgroundColors(Background background) {
        if (background != null && background.getContentModel() != null) {
            BackgroundLayer contentModel = background.getContentModel();
            applyLayerMargins(contentModel);

            if (TextUtils.isEmpty(contentModel.getThemeColor())) {
                if (!TextUtils.isEmpty(contentModel.getDateColor())) {
                    dateText.setTextColor(ColorUtils.parseColorSafe(contentModel.getDateColor()));
                }

                if (!TextUtils.isEmpty(contentModel.getAddressColor())) {
                    addressText.setTextColor(ColorUtils.parseColorSafe(contentModel.getAddressColor()));
                    addressIcon.setColorFilter(ColorUtils.parseColorSafe(contentModel.getAddressColor()));
                }

                if (!TextUtils.isEmpty(contentModel.getTitleColor())) {
                    titleText.setTextColor(ColorUtils.parseColorSafe(contentModel.getTitleColor()));

                }

                return;
            }

            int theme = ColorUtils.parseColorSafe(contentModel.getThemeColor());

            if (TextUtils.isEmpty(contentModel.getDateColor())) {
                dateText.setTextColor(theme);
            } else {
                dateText.setTextColor(ColorUtils.parseColorSafe(contentModel.getDateColor()));
            }

            if (TextUtils.isEmpty(contentModel.getAddressColor())) {
                addressText.setTextColor(theme);
                addressIcon.setColorFilter(theme);
            } else {
                addressText.setTextColor(ColorUtils.parseColorSafe(contentModel.getAddressColor()));
                addressIcon.setColorFilter(ColorUtils.parseColorSafe(contentModel.getAddressColor()));

            }

            if (TextUtils.isEmpty(contentModel.getTitleColor())) {
                titleText.setTextColor(theme);

            } else {
                titleText.setTextColor(ColorUtils.parseColorSafe(contentModel.getTitleColor()));
            }

        }

    }

    /**
     * Old label views are removed first, so rebinding does not stack labels.
     */
    private void bindLabels() {
        tagLayout.removeAllViews();
        // No labels, or a null list, hides the whole flow layout.
        List<Label> list = LabelHelper.parseLabels(diary.getLabel());
        if (list == null || list.size() == 0) {
            tagLayout.setVisibility(GONE);
            return;
        }
        tagLayout.setVisibility(VISIBLE);
        final LayoutInflater mInflater = LayoutInflater.from(getContext());
        tagLayout.setAdapter(new TagAdapter<Label>(list) {
            @Override
            @SuppressLint("SetTextI18n")
            public View getView(FlowLayout parent, int position, Label label) {

                TextView tv = (TextView) mInflater.inflate(
                        R.layout.label_item_detail,
                        tagLayout, false);
                tv.setText(
                        "#" + label.getName());
                if (TextUtils.isEmpty(label.getColor())) {
                    return tv;
                }

                // The background tint uses the label colour with "30" prepended, while the text
                // uses the label colour as it is.
                DrawableCompat.setTint(tv.getBackground(), ColorUtils.parseColorSafe("30" + label.getColor()));
                tv.setTextColor(ColorUtils.parseColorSafe(label.getColor()));

                return tv;
            }
        });
    }

    public DiaryOriginDetailShareView(Context context) {
        this(context, null);
    }

    /**
     * The two-argument constructor inflates and looks up all child views, and the one-argument
     * constructor passes through to it.
     */
    public DiaryOriginDetailShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    /**
     * The layout is inflated into this view, and the window background follows night mode; every
     * later method depends on the child views found here.
     */
    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.share_diary_origin_detail, this, true);
        this.setBackgroundColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.shape_window_bg_night) : ColorUtils.getColorValue(R.color.main_bg));
        tagLayout = findViewById(R.id.tag_flow_layout);
        contentLayout = findViewById(R.id.content_layout);
        backgroundView = findViewById(R.id.background);
        shareRoot = findViewById(R.id.share_root);
        detailItemView = findViewById(R.id.diary_detail);
        weatherIcon = findViewById(R.id.item_diary_weather);
        addressIcon = findViewById(R.id.item_diary_address);
        titleText = findViewById(R.id.item_top_text);
        dateText = findViewById(R.id.item_top_date);
        addressText = findViewById(R.id.item_diary_address_text);
        addressContainer = findViewById(R.id.address_layout);
        footerLayout = findViewById(R.id.diary_origin_detail_footer);
        sketchList=findViewById(R.id.sketch_list);
    }

    /**
     * Captures shareRoot at once, without waiting for the asynchronous section rendering that
     * prepareShare starts.
     */
    public Bitmap getBitmap() {
        return ViewUtil.captureView(shareRoot);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Either callback may receive null when parsing or capture fails.
     */
    public interface ShareListener {

        void onShareViewReady(View view);

        void onBitmapReady(Bitmap bitmap);
    }

}
