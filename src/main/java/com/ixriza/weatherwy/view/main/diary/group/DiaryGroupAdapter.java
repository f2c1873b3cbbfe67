/*
 * Binds Diary entries into the rows of a grouped RecyclerView adapter. Each row gets its colors
 * from night mode, the current Theme, or default resources, then shows cover, category, weather,
 * date fields and a summary. The summary passes through formatSummary and then
 * applyKeywordHighlight, which marks search keyword matches with spans and caches the result by
 * diary id. Night mode, font and theme are read from AppSettings once, in the constructor. After
 * that only setNightMode, setTheme and setKeyword change them, and setKeyword also empties the
 * highlight cache.
 */
package com.ixriza.weatherwy.view.main.diary.group;

import app.grouping.GroupedRecyclerAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import app.touch.CachedViewHolder;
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

import app.category.CategoryCache;
import app.theme.ThemeStyler;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.WeatherTexts;

public final class DiaryGroupAdapter extends GroupedRecyclerAdapter<String, Diary> {

    /**
     * May be null; bindThemeOrDefaultColors and applyKeywordHighlight both fall back to default
     * colors when it is.
     */
    private Theme theme;
    private boolean nightMode;
    /**
     * Compiled from the quoted keyword, so it matches the text literally. It is used only while
     * keyword is non-empty, which setKeyword ensures.
     */
    private Pattern keywordPattern;
    private String keyword;
    /**
     * When true, the day, weekday and time labels come from getUpdateAt instead of getShowAt.
     */
    private boolean useUpdateTime = false;
    /**
     * Matches the non-breaking space character U+00A0.
     */
    private static final Pattern NBSP_PATTERN = Pattern.compile("\\u00A0");

    @SuppressLint("UseSparseArrays")
    private Map<Long, SpannableStringBuilder> highlightCache = new HashMap<>();
    /**
     * True when the global font is a custom font. It is passed to formatSummary as replace, which
     * turns non-breaking spaces into plain spaces.
     */
    private boolean trimSummaryBlanks;

    public DiaryGroupAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
        this.nightMode = AppSettings.getInstance().isNightMode();
        this.trimSummaryBlanks = FontUtils.isCustomFont(AppSettings.getInstance().getGlobalFont());
        this.theme = AppSettings.getInstance().getTheme();
    }

    /**
     * Null or empty input yields "". Otherwise a cached result for a non-zero id wins before any
     * text work is done. Leading newlines are stripped and runs of newlines collapse to one, so
     * "\n\nA\n\n\nB" becomes "A\nB".
     */
    private CharSequence formatSummary(long id, boolean replace, String summary) {
        if (TextUtils.isEmpty(summary)) {
            return "";
        }
        if (highlightCache.containsKey(id) && id != 0) {
            return highlightCache.get(id);
        }
        if (summary.startsWith("\n")) {
            summary = summary.replaceFirst("\n+", "");
        }
        if (!replace) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(summary.replaceAll("\n+", "\n"));
            return applyKeywordHighlight(id, spannableStringBuilder);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(summary.replaceAll("\n+", "\n"));
        if (!TextUtils.isEmpty(summary)) {
            // Each match swaps one character for one character, so start and end positions taken
            // from the unchanged string copy stay aligned with the builder.
            try {
                Matcher matcher = NBSP_PATTERN.matcher(spannableStringBuilder.toString());
                while (matcher.find()) {
                    spannableStringBuilder.replace(matcher.start(), matcher.end(), " ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return applyKeywordHighlight(id, spannableStringBuilder);
    }

    /**
     * Uses the theme's content layer and falls back to defaults when it has none. The card color
     * fills the item, card and bottom bar. The main text color goes to title, day and summary, and
     * the secondary color to time, weekday and the state icon.
     */
    private void applyThemeColors(CachedViewHolder holder) {
        BackgroundLayer contentLayer = theme.getContentModel();
        if (contentLayer == null) {
            applyDefaultColors(holder);
            return;
        }
        holder.itemView.setBackgroundColor(ColorUtils.parseColorSafe(contentLayer.getCardColor()));
        holder.findView(R.id.card).setBackgroundColor(ColorUtils.parseColorSafe(contentLayer.getCardColor()));
        ((LinearLayout) holder.findView(R.id.bottom)).setBackgroundColor(ColorUtils.parseColorSafe(contentLayer.getCardColor()));
        holder.getImageView(R.id.edit).setBackgroundResource(R.drawable.shape_edit_bottom_select_bg_light);
        ImageView cover_type = (ImageView) holder.findView(R.id.cover_type);
        ThemeStyler.applyButtonStyle(theme, false, cover_type);
        FrameLayout selected_rl = holder.findView(R.id.selected_rl);
        ((CustomFrameLayout) holder.findView(R.id.id_0369)).setBackgroundResource(R.drawable.month_item_bg_select_light);
        selected_rl.setBackgroundResource(R.drawable.month_item_bg_select_light);
        FontTextView tvStateIconView = (FontTextView) holder.getTextView(R.id.tv_state_icon);
        // mutate gives this view its own drawable state, so the tint below does not spread to
        // other views that share the same background drawable.
        tvStateIconView.getBackground().mutate();
        DrawableCompat.setTint(tvStateIconView.getBackground(), ColorUtils.parseColorSafe(contentLayer.getSecondaryTextColor()));
        tvStateIconView.setTextColor(ColorUtils.parseColorSafe(contentLayer.getSecondaryTextColor()));
        holder.getTextView(R.id.title).setTextColor(ColorUtils.parseColorSafe(contentLayer.getMainTextColor()));
        holder.getTextView(R.id.day).setTextColor(ColorUtils.parseColorSafe(contentLayer.getMainTextColor()));
        holder.getTextView(R.id.time).setTextColor(ColorUtils.parseColorSafe(contentLayer.getSecondaryTextColor()));
        holder.getTextView(R.id.summary).setTextColor(ColorUtils.parseColorSafe(contentLayer.getMainTextColor()));
        holder.getTextView(R.id.week).setTextColor(ColorUtils.parseColorSafe(contentLayer.getSecondaryTextColor()));
    }

    /**
     * Adds a background span and a white foreground span over every keyword match. For keyword
     * "rain" in "rain, rain", spans cover [0,4) and [6,10). Without a keyword the builder comes
     * back unchanged and is not cached.
     */
    private CharSequence applyKeywordHighlight(long id, SpannableStringBuilder spannableStringBuilder) {
        if (highlightCache.containsKey(id) && id != 0) {
            return highlightCache.get(id);
        }
        if (TextUtils.isEmpty(keyword)) {
            return spannableStringBuilder;
        }
        Matcher matcher = keywordPattern.matcher(spannableStringBuilder.toString());
        while (matcher.find()) {
            int highlightBackgroundColor;
            int highlightTextColor = Color.WHITE;
            // Night mode, a missing theme or a missing content layer all use the search background
            // resource; otherwise the theme color marks the match.
            if (nightMode || theme == null || theme.getContentModel() == null) {
                highlightBackgroundColor = ColorUtils.getColorValue(R.color.month_item_search_bg);
            } else {
                highlightBackgroundColor = ColorUtils.parseColorSafe(
                        theme.getContentModel().getThemeColor());
            }
            BackgroundColorSpan backgroundSpan =
                    new BackgroundColorSpan(highlightBackgroundColor);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(highlightTextColor);
            // INCLUSIVE_EXCLUSIVE extends the span over text inserted at the match start but not
            // at its end.
            spannableStringBuilder.setSpan(
                    backgroundSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(
                    foregroundSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Id 0 is never cached, so such entries are highlighted again on every bind.
        if (id != 0) {
            highlightCache.put(id, spannableStringBuilder);
        }
        return spannableStringBuilder;
    }

    /**
     * Used only outside night mode; the theme path itself falls back to defaults when the theme
     * lacks a content layer.
     */
    private void bindThemeOrDefaultColors(CachedViewHolder holder) {
        if (theme != null) {
            applyThemeColors(holder);
            return;
        }
        applyDefaultColors(holder);
    }

    /**
     * Night palette: the bottom bar takes the second night background, titles and summary the
     * second text color, and secondary labels the third.
     */
    private void applyNightColors(CachedViewHolder holder) {
        holder.itemView.setBackgroundColor(ColorUtils.getColorValue(R.color.月夜背景色));
        holder.findView(R.id.card).setBackgroundColor(ColorUtils.getColorValue(R.color.月夜背景色));
        ((LinearLayout) holder.findView(R.id.bottom)).setBackgroundColor(ColorUtils.getColorValue(R.color.月夜背景色2));

        holder.getImageView(R.id.edit).setBackgroundResource(R.drawable.shape_edit_bottom_select_bg_dark);
        FrameLayout selected_rl = holder.findView(R.id.selected_rl);
        ((CustomFrameLayout) holder.findView(R.id.id_0369)).setBackgroundResource(R.drawable.month_item_bg_select_dark);
        selected_rl.setBackgroundResource(R.drawable.month_item_bg_select_dark);

        ImageView cover_type = (ImageView) holder.findView(R.id.cover_type);
        ThemeStyler.applyButtonStyle(theme, true, cover_type);

        FontTextView tvStateIconView = (FontTextView) holder.getTextView(R.id.tv_state_icon);
        tvStateIconView.getBackground().mutate();
        DrawableCompat.setTint(tvStateIconView.getBackground(), ColorUtils.getColorValue(R.color.月夜文字3));
        tvStateIconView.setTextColor(ColorUtils.getColorValue(R.color.月夜文字3));
        holder.getTextView(R.id.title).setTextColor(ColorUtils.getColorValue(R.color.月夜文字2));
        holder.getTextView(R.id.day).setTextColor(ColorUtils.getColorValue(R.color.月夜文字2));
        holder.getTextView(R.id.time).setTextColor(ColorUtils.getColorValue(R.color.月夜文字3));
        holder.getTextView(R.id.summary).setTextColor(ColorUtils.getColorValue(R.color.月夜文字2));
        holder.getTextView(R.id.week).setTextColor(ColorUtils.getColorValue(R.color.月夜文字3));
    }

    /**
     * Default palette from month_item resources, also reached from applyThemeColors when the
     * content layer is null.
     */
    private void applyDefaultColors(CachedViewHolder holder) {
        holder.itemView.setBackgroundColor(ColorUtils.getColorValue(R.color.month_item_bg_def));
        holder.findView(R.id.card).setBackgroundColor(ColorUtils.getColorValue(R.color.month_item_bg_def));

        ((LinearLayout) holder.findView(R.id.bottom)).setBackgroundColor(ColorUtils.getColorValue(R.color.month_item_bg_def));
        holder.getImageView(R.id.edit).setBackgroundResource(R.drawable.shape_edit_bottom_select_bg_light);

        FrameLayout selected_rl = holder.findView(R.id.selected_rl);
        ((CustomFrameLayout) holder.findView(R.id.id_0369)).setBackgroundResource(R.drawable.month_item_bg_select_light);
        selected_rl.setBackgroundResource(R.drawable.month_item_bg_select_light);

        ImageView cover_type = (ImageView) holder.findView(R.id.cover_type);
        ThemeStyler.applyButtonStyle(theme, false, cover_type);

        FontTextView tvStateIconView = (FontTextView) holder.getTextView(R.id.tv_state_icon);
        tvStateIconView.getBackground().mutate();
        DrawableCompat.setTint(tvStateIconView.getBackground(), ColorUtils.getColorValue(R.color.month_item_day_def));
        tvStateIconView.setTextColor(ColorUtils.getColorValue(R.color.month_item_day_def));
        holder.getTextView(R.id.title).setTextColor(ColorUtils.getColorValue(R.color.month_item_summary_def));
        holder.getTextView(R.id.day).setTextColor(ColorUtils.getColorValue(R.color.month_item_summary_def));
        holder.getTextView(R.id.time).setTextColor(ColorUtils.getColorValue(R.color.month_item_day_def));
        holder.getTextView(R.id.summary).setTextColor(ColorUtils.getColorValue(R.color.month_item_summary_def));
        holder.getTextView(R.id.week).setTextColor(ColorUtils.getColorValue(R.color.month_item_day_def));
    }

    /**
     * A null or empty keyword returns early, so the previous keyword, pattern and cached
     * highlights stay in effect. A new keyword clears the cache first, so no stale highlights are
     * returned. No redraw is requested here.
     */
    public void setKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        highlightCache.clear();
        this.keyword = keyword;
        try {
            keywordPattern = Pattern.compile(Pattern.quote("" + keyword));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds every row so the night or day palette is applied at once.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Diary item, int position) {
        if (nightMode) {
            applyNightColors(holder);
        } else {
            bindThemeOrDefaultColors(holder);
        }
        holder.setVisibility(R.id.tv_state_icon, item.getSyncStatus() == 1 ? View.VISIBLE : View.GONE);
        LinearLayout center_ll = holder.findView(R.id.card);
        ImageView edit = holder.getImageView(R.id.edit);
        FrameLayout selected_rl = holder.findView(R.id.selected_rl);
        edit.setBackgroundResource(nightMode ?
                R.drawable.shape_edit_bottom_select_bg_dark :
                R.drawable.shape_edit_bottom_select_bg_light);
        item.getOverhead();
        holder.setVisibility(R.id.overhead, View.GONE);
        // In multi-select mode the card content is scrolled 58 dp to make room for the selection
        // frame. The check image appears only for selected positions, and resource 0 clears it.
        // The else branch resets the scroll because rows are recycled.
        if (multiSelectMode) {
            selected_rl.setVisibility(View.VISIBLE);
            // selection indicator image
            edit.setImageResource(isItemSelected(position) ? R.mipmap.iw_check : 0);
            center_ll.scrollTo(DensityUtils.dpToPx(context, 58f), 0);
        } else {
            selected_rl.setVisibility(View.GONE);
            center_ll.scrollTo(DensityUtils.dpToPx(context, 0f), 0);
        }
        FrameLayout item_header_rl = holder.findView(R.id.item_header_rl);
        ImageView cover = holder.getImageView(R.id.cover);
        ImageView cover_type = holder.getImageView(R.id.cover_type);
        // A non-empty cover id shows the header and loads the resolved image URL through Glide.
        // The cover type badge appears only for cover type 2.
        if (!TextUtils.isEmpty(item.getCoverId())) {
            item_header_rl.setVisibility(View.VISIBLE);
            requestManager.load(MediaCache.resolveImageUrl(item.getCoverId())).into(cover);
            cover_type.setVisibility(item.getCoverType() == 2 ? View.VISIBLE : View.GONE);
        } else {
            item_header_rl.setVisibility(View.GONE);
        }
        ImageView category_icon = holder.getImageView(R.id.category_icon);
        FontTextView categoryTextView = holder.findView(R.id.category);
        // A category counts as present when either the numeric id is non-zero or the local id is
        // non-empty. The icon stays hidden in both branches, and the label takes the category
        // color.
        if (item.getCategoryId() != 0 || !TextUtils.isEmpty(item.getLocalCategoryId())) {
            category_icon.setVisibility(View.GONE);
            category_icon.setColorFilter(ColorUtils.parseColorSafe(CategoryCache.resolveColor(item.getCategoryId(), item.getLocalCategoryId())));
            categoryTextView.setVisibility(View.VISIBLE);
            categoryTextView.setText(CategoryCache.getNameOrFallback(item.getCategoryId(), item.getLocalCategoryId()));
            categoryTextView.setTextColor(ColorUtils.parseColorSafe(CategoryCache.resolveColor(item.getCategoryId(), item.getLocalCategoryId())));
        } else {
            category_icon.setVisibility(View.GONE);
            categoryTextView.setVisibility(View.GONE);
            category_icon.setColorFilter(Color.WHITE);
        }
        // Weather type 0 hides the icon; any other value is mapped to an icon resource.
        if (item.getWeatherType() == 0) {
            holder.setVisibility(R.id.weather_icon_iv, View.GONE);
        } else {
            holder.setVisibility(R.id.weather_icon_iv, View.VISIBLE);
            holder.setImageResource(R.id.weather_icon_iv, WeatherTexts.weatherIconRes(item.getWeatherType()));
        }
        FontTextView title_tv = holder.findView(R.id.title);
        title_tv.setVisibility(!TextUtils.isEmpty(item.getTitle()) ? View.VISIBLE : View.GONE);
        title_tv.setText(item.getTitle());
        // The day, weekday and time labels all read the same timestamp, chosen by useUpdateTime.
        holder.setText(R.id.day, TimeUtils.formatDay(useUpdateTime ?
                item.getUpdateAt() : item.getShowAt()));
        holder.setText(R.id.week, TimeUtils.formatWeekday(useUpdateTime ?
                item.getUpdateAt() : item.getShowAt()));

        holder.setText(R.id.time, TimeUtils.formatHourMinute(useUpdateTime ?
                item.getUpdateAt() : item.getShowAt()));

        // Ideographic spaces (U+3000) and zero-width spaces are removed before formatting. A
        // cached entry for the same id is still returned as-is by formatSummary.
        holder.setText(R.id.summary, !TextUtils.isEmpty(item.getSummary()) ?
                formatSummary(item.getId(),
                        trimSummaryBlanks,
                        item.getSummary()
                                .replaceAll("\u3000", "")
                                .replaceAll("\u200b", "")) : "");
        ViewGroup.MarginLayoutParams itemLayoutParams = (RecyclerView.LayoutParams)
                holder.itemView.getLayoutParams();
        // Only the last data position gets a 72 dp bottom margin. Other positions are reset to
        // zero because a recycled view may carry the larger margin.
        if (position == getDataSize() - 1) {
            itemLayoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 72));
        } else {
            itemLayoutParams.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Forces highlights to be rebuilt on the next bind without changing the keyword.
     */
    void clearHighlightCache() {
        highlightCache.clear();
    }

    /**
     * Every view type uses the same row layout.
     */
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_diary_list_view;
    }

    /**
     * Neither redraws nor clears cached highlights; new colors show on rows bound afterwards.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}
