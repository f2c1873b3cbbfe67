/*
 * Binds diary entries into the rows of a grouped RecyclerView list. Each row is colored by night
 * mode, by the current theme, or by default colors, and shows a cover, category, weather icon,
 * date and time, and a processed summary. Summary text passes through formatSummary and then
 * applyHighlight, which store the finished spannable per diary id in spannableCache until
 * clearCache empties it. Night mode, the plain-summary flag and the theme are read from
 * AppSettings at construction. setNightMode then rebinds every row, while setTheme only replaces
 * the field.
 */
package com.ixriza.weatherwy.view.main.diary.axis;

import app.grouping.GroupedRecyclerAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.category.CategoryCache;
import app.theme.ThemeStyler;

import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CustomFrameLayout;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import font.FontUtils;

import app.util.MediaCache;
import app.util.WeatherTexts;
import app.util.TimeUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.touch.CachedViewHolder;

/**
 * 日记列表的适配器
 * Adapter for the diary list
 */
public final class DiaryAdapter extends GroupedRecyclerAdapter<String, Diary> {

    /**
     * Matches the no-break space U+00A0; formatSummary turns each match into an ordinary space
     * when plainSummary is set.
     */
    private static final Pattern nbspPattern = Pattern.compile("\\u00A0");

    /**
     * Formatted summaries keyed by diary id. Id 0 is never stored or looked up, so such entries
     * are rebuilt on every bind, and entries stay until clearCache.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Long, SpannableStringBuilder> spannableCache = new HashMap<>();
    /**
     * Read by applyHighlight together with highlightKeyword; a null or empty keyword turns
     * highlighting off and also skips caching.
     */
    private Pattern highlightPattern;
    private String highlightKeyword;
    private Theme theme;
    private boolean nightMode;
    /**
     * True when FontUtils.shouldReplaceNbsp says the global font needs no-break spaces replaced;
     * fixed at construction.
     */
    private boolean plainSummary;

    /**
     * Night mode, plain-summary flag and theme are captured once here; afterwards nightMode
     * changes only through setNightMode and theme only through setTheme.
     */
    public DiaryAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
        nightMode = AppSettings.getInstance().isNightMode();
        plainSummary = FontUtils.shouldReplaceNbsp(AppSettings.getInstance().getGlobalFont());
        theme = AppSettings.getInstance().getTheme();
    }

    /**
     * Returns "" for null or empty text. For a nonzero id already in spannableCache, the cached
     * builder is returned even if originSummary now differs. Otherwise leading newlines are
     * dropped and runs of newlines collapsed before highlighting, e.g. "\n\nRain\n\n\nWind"
     * becomes "Rain\nWind".
     */
    private CharSequence formatSummary(long id, boolean isPlainSummary, String originSummary) {
        if (TextUtils.isEmpty(originSummary))
            return "";
        if (spannableCache.containsKey(id) && id != 0)
            return spannableCache.get(id);
        if (originSummary.startsWith("\n"))
            originSummary = originSummary.replaceFirst("\n+", "");

        // Outside plain-summary mode the text keeps its no-break spaces.
        if (!isPlainSummary) {
            return applyHighlight(id, new SpannableStringBuilder(originSummary.replaceAll("\n+", "\n")));
        } else {
            SpannableStringBuilder content = new SpannableStringBuilder(originSummary.replaceAll("\n+", "\n"));
            if (!TextUtils.isEmpty(originSummary)) {
                try {
                    // 不换行空格替换为普通空格
                    Matcher matcher = nbspPattern.matcher(content.toString());
                    // Each match is replaced by exactly one character, so offsets found in the
                    // toString snapshot stay aligned with content while it is being edited.
                    while (matcher.find()) {
                        content.replace(matcher.start(), matcher.end(), " ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return applyHighlight(id, content);
        }
    }

    /**
     * Day palette used when no theme is set or the theme has no content model; it also styles the
     * cover type icon for day through ThemeStyler.
     */
    private void applyDefaultColors(CachedViewHolder holder) {
        holder.itemView.setBackgroundColor(ColorUtils.getColorValue(R.color.defaultDayCardColor));
        holder.findView(R.id.ll_item_past).setBackgroundColor(ColorUtils.getColorValue(R.color.defaultDayCardColor));
        ((LinearLayout) holder.findView(R.id.ll_item_date)).setBackgroundColor(ColorUtils.getColorValue(R.color.defaultDayCardColor));
        holder.getImageView(R.id.iv_item_date).setBackgroundResource(R.drawable.cir_oval_default);
        FrameLayout checkContainer = (FrameLayout) holder.findView(R.id.fl_check_container);
        CustomFrameLayout cardContainer = (CustomFrameLayout) holder.findView(R.id.cfl_card_container);
        cardContainer.setBackgroundResource(R.drawable.cir_box_default_bg);
        checkContainer.setBackgroundResource(R.drawable.cir_box_default_bg);
        ImageView coverTypeIcon = (ImageView) holder.findView(R.id.iv_cover_type);
        ThemeStyler.applyButtonStyle(theme, false, coverTypeIcon);
        FontTextView syncTag = ((FontTextView) holder.getTextView(R.id.tv_sync_tag));
        // mutate makes the tint below change only this view's background instead of drawable state
        // shared with other rows using the same resource.
        syncTag.getBackground().mutate();
        DrawableCompat.setTint(syncTag.getBackground(), ColorUtils.getColorValue(R.color.defaultTagColor));
        syncTag.setTextColor(ColorUtils.getColorValue(R.color.defaultTagColor));
        holder.getTextView(R.id.tv_item_date).setTextColor(ColorUtils.getColorValue(R.color.defaultTime));
        holder.getTextView(R.id.tv_item_time).setTextColor(ColorUtils.getColorValue(R.color.defaultTagColor));
        holder.getTextView(R.id.tv_item_place).setTextColor(ColorUtils.getColorValue(R.color.defaultTagColor));
        holder.getTextView(R.id.tv_item_week).setTextColor(ColorUtils.getColorValue(R.color.defaultTagColor));
    }

    /**
     * Marks every match of highlightPattern in place with a white foreground over a highlight
     * background, then caches the builder under a nonzero id. A cache hit returns before any span
     * work, and an empty keyword returns content without spans and without caching it.
     */
    private CharSequence applyHighlight(long id, SpannableStringBuilder content) {
        if (spannableCache.containsKey(id) && id != 0)
            return spannableCache.get(id);

        if (TextUtils.isEmpty(highlightKeyword))
            return content;

        Matcher matcher = highlightPattern.matcher(content.toString());
        while (matcher.find()) {
            int highlightColor;
            // The theme color is used only in day mode with a theme content model; night mode, no
            // theme or no model fall back to the default highlight color.
            if (!nightMode && theme != null && theme.getContentModel() != null) {
                highlightColor = ColorUtils.parseColorSafe(theme.getContentModel().getThemeColor());
            } else {
                highlightColor = ColorUtils.getColorValue(R.color.defaultHighlightColor);
            }
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(highlightColor);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
            // INCLUSIVE_EXCLUSIVE spans grow when text is inserted at their start but not at their
            // end.
            content.setSpan(backgroundColorSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setSpan(foregroundColorSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (id != 0)
            spannableCache.put(id, content);
        return content;
    }

    /**
     * Night palette; unlike the day variants, the date strip gets darkDetailBG instead of the card
     * color, and the cover icon is styled with the night flag set.
     */
    private void applyNightColors(CachedViewHolder holder) {
        holder.itemView.setBackgroundColor(ColorUtils.getColorValue(R.color.darkDayCardColor));
        holder.findView(R.id.ll_item_past).setBackgroundColor(ColorUtils.getColorValue(R.color.darkDayCardColor));
        ((LinearLayout) holder.findView(R.id.ll_item_date)).setBackgroundColor(ColorUtils.getColorValue(R.color.darkDetailBG));
        holder.getImageView(R.id.iv_item_date).setBackgroundResource(R.drawable.cir_oval_night);
        FrameLayout checkContainer = (FrameLayout) holder.findView(R.id.fl_check_container);
        CustomFrameLayout cardContainer = (CustomFrameLayout) holder.findView(R.id.cfl_card_container);
        cardContainer.setBackgroundResource(R.drawable.cir_box_night_default_bg);
        checkContainer.setBackgroundResource(R.drawable.cir_box_night_default_bg);
        ImageView coverTypeIcon = (ImageView) holder.findView(R.id.iv_cover_type);
        ThemeStyler.applyButtonStyle(theme, true, coverTypeIcon);
        FontTextView syncTag = ((FontTextView) holder.getTextView(R.id.tv_sync_tag));
        syncTag.getBackground().mutate();
        DrawableCompat.setTint(syncTag.getBackground(),
                ColorUtils.getColorValue(R.color.darkDefaultTagColor));
        syncTag.setTextColor(ColorUtils.getColorValue(R.color.darkDefaultTagColor));
        holder.getTextView(R.id.tv_item_date).setTextColor(ColorUtils.getColorValue(R.color.darkDefaultTime));
        holder.getTextView(R.id.tv_item_time).setTextColor(ColorUtils.getColorValue(R.color.darkDefaultTagColor));
        holder.getTextView(R.id.tv_item_place).setTextColor(ColorUtils.getColorValue(R.color.darkDefaultTagColor));
        holder.getTextView(R.id.tv_item_week).setTextColor(ColorUtils.getColorValue(R.color.darkDefaultTagColor));
    }

    /**
     * Needs theme to be non-null, which applyThemeOrDefault checks first. Card color fills the
     * row, content and date strip, the main text color goes to the date, and the secondary text
     * color goes to time, week, place and sync tag, while ovals and boxes keep the day drawables.
     */
    private void applyThemeColors(CachedViewHolder holder) {
        BackgroundLayer model = theme.getContentModel();

        if (model == null) {
            applyDefaultColors(holder);
            return;
        }

        holder.itemView.setBackgroundColor(ColorUtils.parseColorSafe(model.getCardColor()));
        holder.findView(R.id.ll_item_past).setBackgroundColor(ColorUtils.parseColorSafe(model.getCardColor()));
        ((LinearLayout) holder.findView(R.id.ll_item_date)).setBackgroundColor(ColorUtils.parseColorSafe(model.getCardColor()));
        holder.getImageView(R.id.iv_item_date).setBackgroundResource(R.drawable.cir_oval_default);
        ImageView coverTypeIcon = (ImageView) holder.findView(R.id.iv_cover_type);
        ThemeStyler.applyButtonStyle(theme, false, coverTypeIcon);
        FrameLayout checkContainer = (FrameLayout) holder.findView(R.id.fl_check_container);
        CustomFrameLayout cardContainer = (CustomFrameLayout) holder.findView(R.id.cfl_card_container);
        cardContainer.setBackgroundResource(R.drawable.cir_box_default_bg);
        checkContainer.setBackgroundResource(R.drawable.cir_box_default_bg);
        FontTextView syncTag = ((FontTextView) holder.getTextView(R.id.tv_sync_tag));
        syncTag.getBackground().mutate();
        DrawableCompat.setTint(syncTag.getBackground(),
                ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        syncTag.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        holder.getTextView(R.id.tv_item_date).setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        holder.getTextView(R.id.tv_item_time).setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        holder.getTextView(R.id.tv_item_place).setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        holder.getTextView(R.id.tv_item_week).setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
    }

    private void applyThemeOrDefault(CachedViewHolder holder) {
        if (theme != null) {
            applyThemeColors(holder);
        } else {
            applyDefaultColors(holder);
        }
    }

    /**
     * Rebinds every row so bindItem picks night or day colors again; summaries already in
     * spannableCache keep the highlight spans they were built with.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }

    /**
     * Every view type inflates the same item layout.
     */
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_past;
    }

    /**
     * Holders are reused across items, so each branch below sets both the shown and the hidden
     * state. Night mode takes precedence over the theme when choosing the palette.
     */
    @Override
    protected void bindItem(CachedViewHolder holder, Diary item, int position) {
        if (nightMode) {
            applyNightColors(holder);
        } else {
            applyThemeOrDefault(holder);
        }
        // The sync tag is shown only when syncStatus equals 1.
        holder.setVisibility(R.id.tv_sync_tag, item.getSyncStatus() == 1 ? View.VISIBLE : View.GONE);
        LinearLayout contentLayout = (LinearLayout) holder.findView(R.id.ll_item_past);
        ImageView stickLine = holder.getImageView(R.id.iv_item_date);
        FrameLayout checkContainer = (FrameLayout) holder.findView(R.id.fl_check_container);
        stickLine.setBackgroundResource(nightMode ? R.drawable.cir_oval_night : R.drawable.cir_oval_default);
        // overhead 图标始终隐藏
        item.getOverhead();
        holder.setVisibility(R.id.overhead, View.GONE);
        // 处理多选显示
        if (multiSelectMode) {
            checkContainer.setVisibility(View.VISIBLE);
            // The check image appears only for selected positions; resource 0 clears any image
            // left from an earlier bind.
            stickLine.setImageResource(isItemSelected(position) ? R.mipmap.iw_check : 0);
            // A positive x scroll of 58dp shifts the content left to make room for the check
            // container; the else branch scrolls back to 0 so a reused row does not stay shifted.
            contentLayout.scrollTo(DensityUtils.dpToPx(context, 58), 0);
        } else {
            checkContainer.setVisibility(View.GONE);
            stickLine.setImageResource(0);
            contentLayout.scrollTo(DensityUtils.dpToPx(context, 0), 0);
        }

        // ------------------- 封面信息处理 -------------------
        FrameLayout fl_cover = (FrameLayout) holder.findView(R.id.fl_cover_container);
        ImageView cover = holder.getImageView(R.id.iv_cover);
        ImageView coverTypeIcon = holder.getImageView(R.id.iv_cover_type);

        // Glide loads the cover from the URL that MediaCache resolves for the cover id; the type
        // badge shows only for cover type 2.
        if (!TextUtils.isEmpty(item.getCoverId())) {
            fl_cover.setVisibility(View.VISIBLE);
            requestManager.load(MediaCache.resolveImageUrl(item.getCoverId())).into(cover);
            coverTypeIcon.setVisibility(item.getCoverType() == 2 ? View.VISIBLE : View.GONE);
        } else {
            fl_cover.setVisibility(View.GONE);
        }

        // ------------------- 类别信息处理 -------------------
        ImageView category = holder.getImageView(R.id.iv_category);
        FontTextView categoryName = (FontTextView) holder.findView(R.id.tv_category_name);
        // With no server category (id 0) and no local category, icon and name are both hidden.
        // Otherwise the name is shown in the category color; the icon is tinted but stays hidden
        // in both branches.
        if (item.getCategoryId() == 0 && TextUtils.isEmpty(item.getLocalCategoryId())) {
            category.setVisibility(View.GONE);
            categoryName.setVisibility(View.GONE);
            category.setColorFilter(Color.WHITE);
        } else {
            category.setVisibility(View.GONE);
            category.setColorFilter(ColorUtils.parseColorSafe(CategoryCache.resolveColor(item.getCategoryId(), item.getLocalCategoryId())));
            categoryName.setVisibility(View.VISIBLE);
            categoryName.setText(CategoryCache.getNameOrFallback(item.getCategoryId(), item.getLocalCategoryId()));
            categoryName.setTextColor(ColorUtils.parseColorSafe(CategoryCache.resolveColor(item.getCategoryId(), item.getLocalCategoryId())));
        }

        // ------------------- 天气信息处理 -------------------
        if (item.getWeatherType() != 0) {
            // A weather type of 0 hides the weather icon; any other value is mapped to an icon
            // resource by WeatherTexts.
            holder.setVisibility(R.id.diary_bg_weather, View.VISIBLE);
            holder.setImageResource(R.id.diary_bg_weather, WeatherTexts.weatherIconRes(item.getWeatherType()));
        } else
            holder.setVisibility(R.id.diary_bg_weather, View.GONE);
        // Date, weekday and hour-minute all come from the same showAt value. The summary below has
        // full-width and zero-width spaces removed before formatSummary; because the cache is
        // keyed by id, that cleaned text only matters when an entry is first built.
        holder.setText(R.id.tv_item_date, TimeUtils.formatDay(item.getShowAt()));
        holder.setText(R.id.tv_item_week, TimeUtils.formatWeekday(item.getShowAt()));
        holder.setText(R.id.tv_item_time, TimeUtils.formatHourMinute(item.getShowAt()));
        // 去掉全角空格和零宽空格
        holder.setText(R.id.tv_item_place, !TextUtils.isEmpty(item.getSummary()) ? formatSummary(item.getId(),
                plainSummary, item.getSummary()
                        .replaceAll("\u3000", "")
                        .replaceAll("\u200b", "")) : "");

        // Item layout params are RecyclerView.LayoutParams, a MarginLayoutParams subclass. The row
        // at position getDataSize() - 1 gets a 72dp bottom margin (position 9 when there are 10
        // items), and every other row is reset to 0 because holders are reused.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == getDataSize() - 1) {
            layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 72));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Empties spannableCache so the next bind rebuilds each summary from the current text, keyword
     * and highlight color.
     */
    void clearCache() {
        spannableCache.clear();
    }

    /**
     * Only stores the theme; rows already bound keep their colors until they are rebound, unlike
     * setNightMode, which notifies the list.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}
