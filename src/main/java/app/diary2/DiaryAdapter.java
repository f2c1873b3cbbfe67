/*
 * Binds Diary records into a RecyclerView list and picks a row layout from whether the diary has a
 * cover id. Night mode, whether the global font is custom, and the theme are read once when the
 * adapter is built, so changing those settings later does not affect an existing adapter. Each
 * bind first colours the row, using night colours, then theme colours, then defaults. It then
 * loads the cover through the shared Glide RequestManager and fills in the category mark, weather
 * icon, date texts and a cleaned summary. Finally it gives only the last row a bottom margin.
 */
package app.diary2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CustomFrameLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.WeatherTexts;
import font.FontUtils;
import app.touch.CachedViewHolder;

public final class DiaryAdapter extends BaseRecyclerAdapter<Diary> {
    /**
     * Snapshot of night mode; when true it overrides any theme in bindItem.
     */
    private boolean nightMode = AppSettings.getInstance().isNightMode();
    /**
     * True when the global font is custom; only then does stripNbsp replace non-breaking spaces in
     * summaries.
     */
    private boolean trimSummary = FontUtils.isCustomFont(AppSettings.getInstance().getGlobalFont());
    /**
     * May be null, in which case applyTheme falls back to the default colours.
     */
    protected Theme theme = AppSettings.getInstance().getTheme();

    public DiaryAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
    }

    /**
     * Every apply method sets the same background and text views, because holders are recycled and
     * a view left unset would keep the previous row's colours.
     */
    private void applyDarkTheme(CachedViewHolder holder) {
        holder.itemView.setBackgroundColor(ColorUtils.getColorValue(R.color.nightViewBgColor));
        holder.findView(R.id.dateLayout).setBackgroundColor(ColorUtils.getColorValue(R.color.nightViewBgColor));
        ((LinearLayout) holder.findView(R.id.contentLayout)).setBackgroundColor(ColorUtils.getColorValue(R.color.nightCardView));
        holder.getImageView(R.id.coverView).setBackgroundResource(R.drawable.bg_shaddow_night);
        ((CustomFrameLayout) holder.findView(R.id.picFrameLayout)).setBackgroundResource(R.drawable.bg_weather_pic_cover_night);
        ((FrameLayout) holder.findView(R.id.coverLayout)).setBackgroundResource(R.drawable.bg_weather_pic_cover_night);
        holder.getTextView(R.id.dayView).setTextColor(ColorUtils.getColorValue(R.color.night_alpha70));
        holder.getTextView(R.id.weekdayView).setTextColor(ColorUtils.getColorValue(R.color.night_alpha50));
        holder.getTextView(R.id.summaryView).setTextColor(ColorUtils.getColorValue(R.color.night_alpha50));
        holder.getTextView(R.id.yearMonthView).setTextColor(ColorUtils.getColorValue(R.color.night_alpha50));
    }

    /**
     * Uses the card colour for all three backgrounds, the main text colour for the day text and
     * the secondary colour for the other texts; without a content model it uses the default
     * colours instead.
     */
    private void applyCustomTheme(CachedViewHolder holder) {
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null) {
            applyDefaultTheme(holder);
            return;
        }
        holder.itemView.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getCardColor()));
        holder.findView(R.id.dateLayout).setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getCardColor()));
        ((LinearLayout) holder.findView(R.id.contentLayout)).setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getCardColor()));
        holder.getImageView(R.id.coverView).setBackgroundResource(R.drawable.bg_shaddow);
        ((CustomFrameLayout) holder.findView(R.id.picFrameLayout)).setBackgroundResource(R.drawable.bg_weather_pic_cover);
        ((FrameLayout) holder.findView(R.id.coverLayout)).setBackgroundResource(R.drawable.bg_weather_pic_cover);
        holder.getTextView(R.id.dayView).setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        holder.getTextView(R.id.weekdayView).setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        holder.getTextView(R.id.summaryView).setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        holder.getTextView(R.id.yearMonthView).setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
    }

    /**
     * Matches a single non-breaking space character.
     */
    private static final Pattern NBSP_PATTERN = Pattern.compile("\\u00A0");

    private CharSequence stripNbsp(boolean enabled, String str) {
        if (!enabled) {
            return str;
        }
        // Each replacement swaps one character for one, so match offsets taken from the original
        // string stay valid in the builder. Callers pass only non-empty summaries, so str is
        // non-null here.
        StringBuilder builder = new StringBuilder(str);
        if (!TextUtils.isEmpty(str)) {
            try {
                Matcher matcher = NBSP_PATTERN.matcher(str);
                while (matcher.find()) {
                    builder.replace(matcher.start(), matcher.end(), " ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    /**
     * White backgrounds with the alpha70 colour for the day text and alpha50 for the other texts;
     * it is also the fallback for a missing theme or content model.
     */
    private void applyDefaultTheme(CachedViewHolder holder) {
        holder.itemView.setBackgroundColor(ColorUtils.getColorValue(R.color.colorWhite));
        holder.findView(R.id.dateLayout).setBackgroundColor(ColorUtils.getColorValue(R.color.colorWhite));
        ((LinearLayout) holder.findView(R.id.contentLayout)).setBackgroundColor(ColorUtils.getColorValue(R.color.colorWhite));
        holder.getImageView(R.id.coverView).setBackgroundResource(R.drawable.bg_shaddow);
        ((CustomFrameLayout) holder.findView(R.id.picFrameLayout)).setBackgroundResource(R.drawable.bg_weather_pic_cover);
        ((FrameLayout) holder.findView(R.id.coverLayout)).setBackgroundResource(R.drawable.bg_weather_pic_cover);
        holder.getTextView(R.id.dayView).setTextColor(ColorUtils.getColorValue(R.color.alpha70));
        holder.getTextView(R.id.weekdayView).setTextColor(ColorUtils.getColorValue(R.color.alpha50));
        holder.getTextView(R.id.summaryView).setTextColor(ColorUtils.getColorValue(R.color.alpha50));
        holder.getTextView(R.id.yearMonthView).setTextColor(ColorUtils.getColorValue(R.color.alpha50));
    }

    /**
     * Any non-null theme goes through applyCustomTheme, which can itself still fall back to the
     * default colours.
     */
    private void applyTheme(CachedViewHolder holder) {
        if (theme != null) {
            applyCustomTheme(holder);
            return;
        }
        applyDefaultTheme(holder);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Type 1, a diary without a cover, uses the week layout; type 2 and any type returned by
        // super use the day layout.
        return viewType == 1 ? R.layout.item_week_view : R.layout.item_day_view;
    }

    // 1: diary without cover image, 2: diary with cover image
    @Override
    public int getItemViewType(int position) {
        Diary item = getItem(position);
        // A null item takes the base class's type, which getItemLayoutId then maps to the day
        // layout.
        if (item == null) {
            return super.getItemViewType(position);
        }
        return TextUtils.isEmpty(item.getCoverId()) ? 1 : 2;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Diary diary, int position) {
        // nightMode forces the night colours whatever the theme is.
        if (nightMode) {
            // Night colours are applied even when a theme is set.
            applyDarkTheme(holder);
        } else {
            applyTheme(holder);
        }
        // Only type 2 rows, those with a non-empty cover id, request a cover image.
        if (getItemViewType(position) == 2) {
            requestManager.load(MediaCache.resolveImageUrl(diary.getCoverId()))
                    .into(holder.getImageView(R.id.coverImageView));
        }
        ImageView categoryColorView = holder.getImageView(R.id.categoryColor);
        // A diary counts as uncategorised only when its numeric category id is 0 and its local
        // category id is empty. In that case the mark is hidden and the tint is reset to white, so
        // a recycled row does not show the previous row's colour.
        if (diary.getCategoryId() == 0 && TextUtils.isEmpty(diary.getLocalCategoryId())) {
            holder.setVisibility(R.id.markLayout, View.GONE);
            categoryColorView.setColorFilter(Color.WHITE);
        } else {
            holder.setVisibility(R.id.markLayout, View.VISIBLE);
            categoryColorView.setColorFilter(ColorUtils.parseColorSafe(diary.getCategoryColor()));
        }
        // Weather type 0 means no weather, so the icon is hidden; any other value is mapped to an
        // icon resource.
        if (diary.getWeatherType() == 0) {
            holder.setVisibility(R.id.weatherTypeView, View.GONE);
        } else {
            holder.setVisibility(R.id.weatherTypeView, View.VISIBLE);
            holder.setImageResource(R.id.weatherTypeView, WeatherTexts.weatherIconRes(diary.getWeatherType()));
        }
        // All three date texts are formatted from the same showAt value.
        holder.setText(R.id.dayView, TimeUtils.formatDay(diary.getShowAt()));
        holder.setText(R.id.yearMonthView, TimeUtils.formatYearMonth(diary.getShowAt()));
        holder.setText(R.id.timeView, TimeUtils.formatTime(diary.getShowAt()));
        // The summary drops its first ordinary space wherever it occurs, then every U+3000 and
        // U+200B character. For example, "a b c" becomes "ab c". The result then passes through
        // stripNbsp, and a null or empty summary shows "".
        holder.setText(R.id.summaryView, !TextUtils.isEmpty(diary.getSummary()) ? stripNbsp(trimSummary,
                diary.getSummary().replaceFirst(" ", "").replaceAll("\u3000", "").replaceAll("\u200b", "")) : "");
        // The margin is set in both branches, because a recycled holder would otherwise keep the
        // bottom margin it had as a former last row.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the last data row gets a 16dp bottom margin; with 5 items, position 4 gets it and
        // positions 0 to 3 get 0.
        if (position == getDataSize() - 1) {
            layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 16.0F));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
    }
}
