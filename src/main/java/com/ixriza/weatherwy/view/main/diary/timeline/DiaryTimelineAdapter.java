/*
 * Binds diary records into the rows of a timeline list and paints each row in one of three colour
 * schemes: fixed dark-mode resources, the current theme's content colours, or fixed light
 * defaults. After styling, bindItem fills in the sync badge, cover image, lock icon, category dot,
 * weather icon, title, date parts and a summary. The summary goes through formatSummary and then
 * highlight, and the highlighted result is cached per diary id in summaryCache. The darkMode,
 * theme, searchKeyword and useUpdateTime fields are read on every bind. Only setDarkMode asks the
 * list to rebind, so the other setters take effect at the next bind.
 */
package com.ixriza.weatherwy.view.main.diary.timeline;

import app.category.CategoryCache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.CustomFrameLayout;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import font.FontUtils;
import app.util.AppSettings;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.WeatherTexts;
import app.touch.CachedViewHolder;

import static app.theme.ThemeStyler.applyButtonStyle;
import static app.theme.ThemeStyler.applyLineBackground;
import static app.util.ColorUtils.getColorValue;
import static app.util.ColorUtils.parseColorSafe;

public final class DiaryTimelineAdapter extends BaseRecyclerAdapter<Diary> {

    /**
     * Matches a single U+00A0 non-breaking space; it is compiled once and shared by every summary
     * format.
     */
    private static final Pattern NBSP_PATTERN = Pattern.compile("\\u00A0");

    /**
     * Holds the last non-empty keyword given to setSearchKeyword; an empty keyword is ignored, so
     * the previous one stays in effect.
     */
    private String searchKeyword;
    /**
     * Quoted pattern built from searchKeyword at the same time, so it is set whenever
     * searchKeyword is non-empty and highlight can use it without a null check.
     */
    private Pattern highlightPattern;
    /**
     * When true, the day, time, month and year come from the update time instead of the show time;
     * the weekday always uses the show time.
     */
    private boolean useUpdateTime = false;
    /**
     * Formatted summaries keyed by diary id, filled by highlight only when a keyword is set and
     * the id is not 0; the lint suppression covers the suggestion to use a sparse array for Long
     * keys.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Long, SpannableStringBuilder> summaryCache = new HashMap<>();
    /**
     * Starts from the stored night-mode setting and can be changed later through setDarkMode.
     */
    private boolean darkMode = AppSettings.getInstance().isNightMode();
    /**
     * Fixed at construction from the global font, so changing the font afterwards does not change
     * how non-breaking spaces are treated by this adapter.
     */
    private final boolean replaceNbsp = FontUtils.shouldReplaceNbsp(AppSettings.getInstance().getGlobalFont());
    /**
     * May be null; a null theme or a theme without a content model falls back to the light default
     * style.
     */
    private Theme theme = AppSettings.getInstance().getTheme();

    public DiaryTimelineAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
    }

    /**
     * Every row uses the same layout, whatever view type is passed in.
     */
    @Override
    protected int getItemLayoutId(int view) {
        return R.layout.item_record_timeline;
    }

    /**
     * Paints a row from the theme's content model: card colour for the backgrounds, main text
     * colour for title, day and content, secondary text colour for date, year, month and the
     * status badge, and theme colour for the lock icon. It expects a non-null theme and falls back
     * to the default style when the content model is missing.
     */
    private void bindThemeColors(CachedViewHolder holder) {
        BackgroundLayer contentModel = theme.getContentModel();

        if (contentModel == null) {
            applyDefaultStyle(holder);
            return;
        }

        holder
                .itemView.setBackgroundColor(parseColorSafe(contentModel.getCardColor()));
        holder.findView(R.id.item_record_timeline_static_content).setBackgroundColor(parseColorSafe(contentModel.getCardColor()));
        LinearLayout layoutItemRecord = holder.findView(R.id.layout_item_record);
        layoutItemRecord.setBackgroundColor(parseColorSafe(contentModel.getCardColor()));
        holder.getImageView(R.id.pressed_item_record_view).setBackgroundResource(R.drawable.shape_radius_all_14dp_bg_255_opacity_16p);
        FrameLayout multiSelectLayout = holder.findView(R.id.layout_item_record_status_multi_select);

        CustomFrameLayout statusLayout = holder.findView(R.id.layout_item_record_status);
        statusLayout.setBackgroundResource(R.drawable.shape_rect_oval_16dp);

        multiSelectLayout.setBackgroundResource(R.drawable.shape_rect_oval_16dp);

        ImageView ivCover = holder.findView(R.id.iv_item_record_timeline);
        applyButtonStyle(theme, false, ivCover);
        holder.getImageView(R.id.ic_item_record_timeline_lock).setColorFilter(parseColorSafe(contentModel.getThemeColor()));
        applyLineBackground(theme, holder.findView(R.id.vertical_line_top), holder.findView(R.id.vertical_line_bottom), holder.findView(R.id.horizontal_line));

        FontTextView statusText = (FontTextView) holder.getTextView(R.id.item_record_timeline_status);

        // The background is mutated before tinting so the tint stays on this view's drawable and
        // does not spread to other views that share the same drawable state.
        statusText.getBackground()
                .mutate();
        DrawableCompat.setTint(statusText.getBackground(), parseColorSafe(contentModel.getSecondaryTextColor()));
        statusText.setTextColor(parseColorSafe(contentModel.getSecondaryTextColor()));
        holder.getTextView(R.id.item_record_timeline_title)
                .setTextColor(parseColorSafe(contentModel.getMainTextColor()));
        holder.getTextView(R.id.item_record_timeline_day)
                .setTextColor(parseColorSafe(contentModel.getMainTextColor()));
        holder.getTextView(R.id.item_record_timeline_date)
                .setTextColor(parseColorSafe(contentModel.getSecondaryTextColor()));
        holder.getTextView(R.id.item_record_timeline_content)
                .setTextColor(parseColorSafe(contentModel.getMainTextColor()));
        holder.getTextView(R.id.item_record_timeline_year)
                .setTextColor(parseColorSafe(contentModel.getSecondaryTextColor()));
        holder.getTextView(R.id.item_record_timeline_month)
                .setTextColor(parseColorSafe(contentModel.getSecondaryTextColor()));
    }

    /**
     * Dark scheme from fixed colour resources; the outer row and static content use the panel
     * colour while the inner record layout uses the plain background colour, and the cover icon is
     * styled with the dark flag set.
     */
    private void applyDarkStyle(CachedViewHolder holder) {

        holder
                .itemView.setBackgroundColor(getColorValue(R.color.colorPanelBackground));
        holder.findView(R.id.item_record_timeline_static_content).setBackgroundColor(getColorValue(R.color.colorPanelBackground));
        LinearLayout layoutItemRecord = holder.findView(R.id.layout_item_record);
        layoutItemRecord.setBackgroundColor(getColorValue(R.color.colorBackground));
        holder.getImageView(R.id.pressed_item_record_view).setBackgroundResource(R.drawable.shape_radius_all_14dp_bg_73_90_122_opacity_30p);
        FrameLayout multiSelectLayout = holder.findView(R.id.layout_item_record_status_multi_select);

        CustomFrameLayout statusLayout = holder.findView(R.id.layout_item_record_status);
        statusLayout.setBackgroundResource(R.drawable.shape_rect_oval_16dp_12);

        multiSelectLayout.setBackgroundResource(R.drawable.shape_rect_oval_16dp_12);

        ImageView ivCover = holder.findView(R.id.iv_item_record_timeline);
        applyButtonStyle(theme, true, ivCover);
        holder.getImageView(R.id.ic_item_record_timeline_lock).setColorFilter(getColorValue(R.color.colorContent));
        holder.findView(R.id.vertical_line_top).setBackgroundColor(getColorValue(R.color.colorInfo));
        holder.findView(R.id.vertical_line_bottom).setBackgroundColor(getColorValue(R.color.colorInfo));
        holder.findView(R.id.horizontal_line).setBackgroundColor(getColorValue(R.color.colorInfo));

        FontTextView statusText = (FontTextView) holder.getTextView(R.id.item_record_timeline_status);

        // Mutated for the same reason as in the theme style, before the tint is applied.
        statusText.getBackground()
                .mutate();
        DrawableCompat.setTint(statusText.getBackground(), getColorValue(R.color.colorContent));
        statusText.setTextColor(getColorValue(R.color.colorContent));
        holder.getTextView(R.id.item_record_timeline_title)
                .setTextColor(getColorValue(R.color.colorSubTitle));
        holder.getTextView(R.id.item_record_timeline_day)
                .setTextColor(getColorValue(R.color.colorSubTitle));
        holder.getTextView(R.id.item_record_timeline_date)
                .setTextColor(getColorValue(R.color.colorContent));
        holder.getTextView(R.id.item_record_timeline_content)
                .setTextColor(getColorValue(R.color.colorSubTitle));
        holder.getTextView(R.id.item_record_timeline_year)
                .setTextColor(getColorValue(R.color.colorContent));
        holder.getTextView(R.id.item_record_timeline_month)
                .setTextColor(getColorValue(R.color.colorContent));
    }

    /**
     * Light scheme from fixed colour resources, used when there is no theme or the theme has no
     * content model.
     */
    private void applyDefaultStyle(CachedViewHolder holder) {

        holder
                .itemView.setBackgroundColor(getColorValue(R.color.colorBackgroundLight));
        holder.findView(R.id.item_record_timeline_static_content).setBackgroundColor(getColorValue(R.color.colorBackgroundLight));
        LinearLayout layoutItemRecord = holder.findView(R.id.layout_item_record);
        layoutItemRecord.setBackgroundColor(getColorValue(R.color.colorBackgroundLight));
        holder.getImageView(R.id.pressed_item_record_view).setBackgroundResource(R.drawable.shape_radius_all_14dp_bg_255_opacity_16p);
        FrameLayout multiSelectLayout = holder.findView(R.id.layout_item_record_status_multi_select);

        CustomFrameLayout statusLayout = holder.findView(R.id.layout_item_record_status);
        statusLayout.setBackgroundResource(R.drawable.shape_rect_oval_16dp);

        multiSelectLayout.setBackgroundResource(R.drawable.shape_rect_oval_16dp);

        ImageView ivCover = holder.findView(R.id.iv_item_record_timeline);
        applyButtonStyle(theme, false, ivCover);
        holder.getImageView(R.id.ic_item_record_timeline_lock).setColorFilter(getColorValue(R.color.colorContent));
        holder.findView(R.id.vertical_line_top).setBackgroundColor(getColorValue(R.color.colorTextWhite2));
        holder.findView(R.id.vertical_line_bottom).setBackgroundColor(getColorValue(R.color.colorTextWhite2));
        holder.findView(R.id.horizontal_line).setBackgroundColor(getColorValue(R.color.colorTextWhite2));

        FontTextView statusText = (FontTextView) holder.getTextView(R.id.item_record_timeline_status);

        // Mutated for the same reason as in the theme style, before the tint is applied.
        statusText.getBackground()
                .mutate();
        DrawableCompat.setTint(statusText.getBackground(), getColorValue(R.color.colorDarkBackground2));
        statusText.setTextColor(getColorValue(R.color.colorDarkBackground2));
        holder.getTextView(R.id.item_record_timeline_title)
                .setTextColor(getColorValue(R.color.colorDarkContent2));
        holder.getTextView(R.id.item_record_timeline_day)
                .setTextColor(getColorValue(R.color.colorDarkContent2));
        holder.getTextView(R.id.item_record_timeline_date)
                .setTextColor(getColorValue(R.color.colorDarkBackground2));
        holder.getTextView(R.id.item_record_timeline_content)
                .setTextColor(getColorValue(R.color.colorDarkContent2));
        holder.getTextView(R.id.item_record_timeline_year)
                .setTextColor(getColorValue(R.color.colorDarkBackground2));
        holder.getTextView(R.id.item_record_timeline_month)
                .setTextColor(getColorValue(R.color.colorDarkBackground2));
    }

    /**
     * Picks the theme colours when a theme is set and the light defaults otherwise; dark mode is
     * decided earlier, in bindItem.
     */
    private void applyThemeStyle(CachedViewHolder holder) {
        if (theme != null) {
            bindThemeColors(holder);
        } else {
            applyDefaultStyle(holder);
        }
    }

    /**
     * Styles the row first and then sets per-item content. Every view touched here is set in both
     * branches of each condition, so a recycled row does not keep state from the diary it showed
     * before.
     */
    @Override
    protected void bindItem(CachedViewHolder holder, Diary data, int position) {

        if (darkMode) {
            applyDarkStyle(holder);
        } else {
            applyThemeStyle(holder);
        }

        // A sync status of exactly 1 shows the status badge; any other value hides it.
        holder.setVisibility(R.id.item_record_timeline_status, data.getSyncStatus() == 1 ? View.VISIBLE : View.GONE);
        FrameLayout coverLayout = holder.findView(R.id.layout_item_calendar_record);
        ImageView cover = holder.getImageView(R.id.background_item_calendar_record);
        ImageView isVideo = holder.getImageView(R.id.iv_item_record_timeline);

        // The cover is shown only for a non-empty cover id, and a cover type of 2 additionally
        // shows the overlay icon on it.
        if (!TextUtils.isEmpty(data.getCoverId())) {
            coverLayout.setVisibility(View.VISIBLE);
            requestManager.load(MediaCache.resolveImageUrl(data.getCoverId()))
                    .into(cover);
            isVideo.setVisibility(data.getCoverType() == 2 ? View.VISIBLE : View.GONE);
        } else {
            coverLayout.setVisibility(View.GONE);
        }

        // The first row hides its upper connector line; INVISIBLE keeps the line's space, so the
        // row layout stays aligned with the others.
        holder.setVisibility(R.id.vertical_line_top, position == 0 ? View.INVISIBLE : View.VISIBLE);
        // An overhead value of 1 shows the lock icon; any other value hides it.
        holder.setVisibility(R.id.ic_item_record_timeline_lock, data.getOverhead() == 1 ? View.VISIBLE : View.GONE);

        LinearLayout staticContent = holder.findView(R.id.item_record_timeline_static_content);
        ImageView isImpressed = holder.getImageView(R.id.pressed_item_record_view);
        FrameLayout layoutMultiSelect = holder.findView(R.id.layout_item_record_status_multi_select);

        isImpressed.setBackgroundResource(darkMode ? R.drawable.shape_radius_all_14dp_bg_73_90_122_opacity_30p : R.drawable.shape_radius_all_14dp_bg_255_opacity_16p);


        // In multi-select mode the static content is scrolled 58dp sideways to make room for the
        // selection column. A selected row shows the check image, and resource 0 clears the image
        // on unselected rows.
        if (multiSelectMode) {
            layoutMultiSelect.setVisibility(View.VISIBLE);
            isImpressed.setImageResource(isItemSelected(position) ? R.drawable.ic_item_multi_select_isget_impressed : 0);
            staticContent.scrollTo(DensityUtils.dpToPx(context, 58f), 0);
        } else {
            layoutMultiSelect.setVisibility(View.GONE);
            // Scrolling back to 0 resets rows that were recycled while multi-select was on.
            staticContent.scrollTo(DensityUtils.dpToPx(context, 0f), 0);
        }

        CircleView categoryColor = holder.findView(R.id.category_color);

        int lineColor;

        // A diary with category id 0 and an empty local category id has no category and is drawn
        // as a hollow circle with fill 0, which is fully transparent. Otherwise the circle is
        // filled with the category's colour. The stroke colour is chosen the same way in both
        // branches.
        if (data.getCategoryId() == 0 && TextUtils.isEmpty(data.getLocalCategoryId())) {

            if (darkMode) {

                lineColor = getColorValue(R.color.colorInfo);
            } else {
                lineColor = theme != null && theme.getContentModel() != null
                        ? parseColorSafe(theme.getContentModel().getLineBackgroundColor())
                        : getColorValue(R.color.colorTextWhite2);
            }

            categoryColor.setStrokeColor(lineColor);
            categoryColor.setFillColor(0);
        } else {
            int color;

            if (darkMode) {

                color = getColorValue(R.color.colorInfo);
            } else {

                color = theme != null && theme.getContentModel() != null
                        ? parseColorSafe(theme.getContentModel().getLineBackgroundColor())
                        : getColorValue(R.color.colorTextWhite2);
            }

            categoryColor.setStrokeColor(color);
            // The category colour string is resolved from the server id or the local id and then
            // parsed with the safe parser.
            categoryColor.setFillColor(parseColorSafe(CategoryCache.resolveColor(data.getCategoryId(), data.getLocalCategoryId())));
        }

        // A weather type of 0 hides the icon; any other value is mapped to an icon resource.
        if (data.getWeatherType() == 0) {
            holder.setVisibility(R.id.item_record_timeline_weather, View.GONE);
        } else {
            holder.setVisibility(R.id.item_record_timeline_weather, View.VISIBLE);
            holder.setImageResource(R.id.item_record_timeline_weather, WeatherTexts.weatherIconRes(data.getWeatherType()));
        }

        FontTextView mTitle = holder.findView(R.id.item_record_timeline_title);
        FontTextView mContent = holder.findView(R.id.item_record_timeline_content);

        // An empty title hides the title view and gives the content two lines instead of one.
        mTitle.setVisibility(TextUtils.isEmpty(data.getTitle()) ? View.GONE : View.VISIBLE);
        mTitle.setText(data.getTitle());
        mContent.setLines(TextUtils.isEmpty(data.getTitle()) ? 2 : 1);
        // For example, with useUpdateTime false, every date part below is formatted from the show
        // time.
        holder.setText(R.id.item_record_timeline_day, TimeUtils.formatDay(useUpdateTime
                ? data.getUpdateAt()
                : data.getShowAt()));
        holder.setText(R.id.item_record_timeline_date, TimeUtils.formatWeekday(data.getShowAt()) + "  " + TimeUtils.formatHourMinute(useUpdateTime
                ? data.getUpdateAt()
                : data.getShowAt()));
        holder.setText(R.id.item_record_timeline_month, TimeUtils.formatChineseMonth(useUpdateTime
                ? data.getUpdateAt()
                : data.getShowAt()));
        holder.setText(R.id.item_record_timeline_year, TimeUtils.formatYear(useUpdateTime
                ? data.getUpdateAt()
                : data.getShowAt()));
        // Ideographic spaces and zero-width spaces are removed before formatting. These
        // replacements run on every bind, even when formatSummary then returns a cached result.
        mContent.setText(TextUtils.isEmpty(data.getSummary())
                ? "" : formatSummary(data.getId(), replaceNbsp, data.getSummary().replaceAll("　", "").replaceAll("\u200B", "")));

        // The last row gets a 72dp bottom margin, and every other row is reset to 0 so a recycled
        // last row does not carry the extra space.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // extra bottom space below the last item
        if (position == getDataSize() - 1) {
            params.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 72));
        } else {
            params.setMargins(0, 0, 0, 0);
        }

    }

    // Collapses blank lines, optionally turns non-breaking spaces into plain ones, then highlights.
    private CharSequence formatSummary(long id, boolean replaceNbsp, String summary) {
        // Returns an unstyled empty string for empty input, so nothing is cached for it.
        if (TextUtils.isEmpty(summary)) {
            return "";
        }

        // A cached result is returned as is, so it keeps the keyword and colours it was built
        // with; id 0 is never cached and is rebuilt on every bind.
        if (summaryCache.containsKey(id) && id != 0L) {
            return summaryCache.get(id);
        }

        // Leading newlines are dropped before runs of newlines are collapsed. For example,
        // "\n\nHi\n\n\nthere" becomes "Hi\n\n\nthere" and then "Hi\nthere".
        String clean = summary.startsWith("\n") ? summary.replaceFirst("\n+", "") : summary;

        if (!replaceNbsp) {
            return highlight(id, new SpannableStringBuilder(clean.replaceAll("\n+", "\n")));
        }

        // Replacing one character with one character keeps every index the same, so the matcher,
        // which runs over a snapshot string, stays aligned with the builder while it edits it.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(clean.replaceAll("\n+", "\n"));

        // An empty cleaned string skips the replacement loop and goes straight to highlighting.
        if (!TextUtils.isEmpty(clean)) {
            try {
                Matcher matcher = NBSP_PATTERN.matcher(spannableStringBuilder.toString());

                while (matcher.find()) {
                    spannableStringBuilder.replace(matcher.start(), matcher.end(), " ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return highlight(id, spannableStringBuilder);
    }

    // Marks every match of the search keyword; results are cached per diary id.
    private CharSequence highlight(long id, SpannableStringBuilder spannableStringBuilder) {
        // Returns the cached builder when this id was already highlighted.
        if (summaryCache.containsKey(id) && id != 0L) {
            return summaryCache.get(id);
        }

        // With no keyword the builder is returned uncached, so summaryCache only ever holds
        // highlighted summaries.
        if (TextUtils.isEmpty(searchKeyword)) {
            return spannableStringBuilder;
        }

        // The pattern is quoted, so the keyword matches literally and each non-overlapping
        // occurrence is found once.
        Matcher matcher = highlightPattern.matcher(spannableStringBuilder.toString());

        while (matcher.find()) {
            int backgroundColor;

            // Dark mode or a missing theme or content model uses the primary colour; otherwise the
            // theme colour is used. The choice is the same for every match.
            if (darkMode || theme == null || theme.getContentModel() == null) {
                backgroundColor = getColorValue(R.color.colorPrimary);
            } else {
                backgroundColor = parseColorSafe(theme.getContentModel().getThemeColor());
            }

            BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(backgroundColor);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.WHITE);

            // Each match gets a background span and white text; INCLUSIVE_EXCLUSIVE makes text
            // inserted at a match's start take the spans.
            spannableStringBuilder.setSpan(backgroundSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(foregroundSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Only non-zero ids are stored, matching the lookups above.
        if (id != 0L) {
            summaryCache.put(id, spannableStringBuilder);
        }

        return spannableStringBuilder;
    }

    /**
     * Drops every cached summary so the next bind rebuilds each one with the current keyword and
     * colours.
     */
    void clearCache() {
        summaryCache.clear();
    }

    /**
     * Rebinds every row so the new scheme shows at once; cached highlights keep their old colour
     * until the cache is cleared.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        notifyDataSetChanged();
    }

    /**
     * An empty keyword returns early, so this method cannot clear an active keyword. A new keyword
     * clears the cache and compiles a literal pattern: for example, "a.b" matches only "a.b" and
     * not "axb". It does not rebind the list.
     */
    public void setSearchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        summaryCache.clear();

        try {
            this.searchKeyword = keyword;
            this.highlightPattern = Pattern.compile(Pattern.quote("" + searchKeyword));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the theme without rebinding or clearing cached highlights, so the new colours
     * appear at the next bind.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}
