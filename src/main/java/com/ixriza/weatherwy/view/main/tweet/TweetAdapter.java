package com.ixriza.weatherwy.view.main.tweet;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.Tweet;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import font.FontUtils;

import app.touch.CachedViewHolder;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.WeatherTexts;

/**
 * Binds tweet cards. Each bind restyles every recolored view, because recycled holders keep the
 * colors of their previous item.
 */
final class TweetAdapter extends BaseRecyclerAdapter<Tweet> {
    /**
     * Matches the single U+00A0 character, so every match has length one.
     */
    private static final Pattern NON_BREAKING_SPACE = Pattern.compile("\\u00A0");
    BaseRecyclerAdapter.ItemClickHandler eventClickListener;
    BaseRecyclerAdapter.ItemClickHandler actionClickListener;
    private boolean darkMode;
    private boolean replaceNbsp;
    protected Theme theme;

    TweetAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
        // The constructor seeds dark mode from AppSettings.isNightMode(), the same setting
        // the fragment reads when choosing night colors, so the first bind matches the fragment's
        // header colors.
        boolean nightModeEnabled = AppSettings.getInstance().isNightMode();
        this.darkMode = nightModeEnabled;
        // When the flag is set, formatContent swaps non-breaking spaces in tweet bodies for plain
        // spaces.
        this.replaceNbsp = FontUtils.parseFlag(AppSettings.getInstance().getGlobalFont());
        this.theme = AppSettings.getInstance().getTheme();
    }

    /**
     * Night palette. It must touch the same views as the other two style methods, or colors from a
     * previous style stay on recycled holders.
     */
    private void applyDarkCardStyle(CachedViewHolder recyclerViewHolder) {
        recyclerViewHolder.itemView.setBackgroundResource(2131230853);
        recyclerViewHolder.findView(2131296893).setBackgroundColor(ColorUtils.getColorValue(2131100367));
        ((CircleImageView) recyclerViewHolder.findView(2131296659)).setBorderColor(ColorUtils.getColorValue(2131100367));
        recyclerViewHolder.getImageView(2131296652).setColorFilter(ColorUtils.getColorValue(2131100408));
        recyclerViewHolder.getImageView(2131296679).setColorFilter(ColorUtils.getColorValue(2131100408));
        recyclerViewHolder.getImageView(2131296778).setColorFilter(ColorUtils.getColorValue(2131100408));
        recyclerViewHolder.getImageView(2131296759).setColorFilter(ColorUtils.getColorValue(2131100408));
        recyclerViewHolder.getTextView(2131297554).setTextColor(ColorUtils.getColorValue(2131100401));
        recyclerViewHolder.getTextView(2131297367).setTextColor(ColorUtils.getColorValue(2131100404));
        recyclerViewHolder.getTextView(2131297419).setTextColor(ColorUtils.getColorValue(2131100402));
        recyclerViewHolder.getTextView(2131297412).setTextColor(ColorUtils.getColorValue(2131100401));
        recyclerViewHolder.getTextView(2131297581).setTextColor(ColorUtils.getColorValue(2131100404));
        recyclerViewHolder.getTextView(2131297408).setTextColor(ColorUtils.getColorValue(2131100404));
        recyclerViewHolder.getImageView(2131296808).setBackgroundResource(2131230935);
    }

    /**
     * Day styling. A custom theme wins over the built-in day palette; dark mode is checked in
     * bindItem before this is reached.
     */
    private void applyCardStyle(CachedViewHolder recyclerViewHolder) {
        if (this.theme != null) {
            applyCustomThemeStyle(recyclerViewHolder);
        } else {
            applyDefaultCardStyle(recyclerViewHolder);
        }
    }

    /**
     * With the flag off, the content comes back as given, including null. A null string also
     * comes back as given when the flag is on.
     */
    private CharSequence formatContent(boolean z, String str) {
        if (!z || str == null) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str);
        if (!TextUtils.isEmpty(str)) {
            try {
                Matcher matcher = NON_BREAKING_SPACE.matcher(str);
                while (matcher.find()) {
                    sb.replace(matcher.start(), matcher.end(), " ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb;
    }

    /**
     * A theme without a content model falls back to the default day palette, so the views are
     * still restyled.
     */
    private void applyCustomThemeStyle(CachedViewHolder recyclerViewHolder) {
        BackgroundLayer contentModel = this.theme.getContentModel();
        if (contentModel == null) {
            applyDefaultCardStyle(recyclerViewHolder);
            return;
        }
        recyclerViewHolder.itemView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getCardShadowColor()));
        recyclerViewHolder.findView(2131296893).setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getCardColor()));
        ((CircleImageView) recyclerViewHolder.findView(2131296659)).setBorderColor(ColorUtils.parseColorSafe(contentModel.getBackgroundColor()));
        recyclerViewHolder.getImageView(2131296652).setColorFilter(ColorUtils.parseColorSafe(contentModel.getButtonImgTint()));
        recyclerViewHolder.getImageView(2131296679).setColorFilter(ColorUtils.parseColorSafe(contentModel.getButtonImgTint()));
        recyclerViewHolder.getImageView(2131296778).setColorFilter(ColorUtils.parseColorSafe(contentModel.getButtonImgTint()));
        recyclerViewHolder.getImageView(2131296759).setColorFilter(ColorUtils.parseColorSafe(contentModel.getButtonImgTint()));
        recyclerViewHolder.getImageView(2131296808).setBackgroundResource(2131230934);
        recyclerViewHolder.getTextView(2131297554).setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        recyclerViewHolder.getTextView(2131297419).setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        recyclerViewHolder.getTextView(2131297412).setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        recyclerViewHolder.getTextView(2131297367).setTextColor(ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()));
        // This overrides the secondary color set on the same view a few lines above, so that view
        // ends up with the summary color.
        recyclerViewHolder.getTextView(2131297419).setTextColor(ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()));
        recyclerViewHolder.getTextView(2131297581).setTextColor(ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()));
        recyclerViewHolder.getTextView(2131297408).setTextColor(ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()));
    }

    private void applyDefaultCardStyle(CachedViewHolder recyclerViewHolder) {
        recyclerViewHolder.itemView.setBackgroundResource(2131230852);
        recyclerViewHolder.findView(2131296893).setBackgroundColor(ColorUtils.getColorValue(2131099788));
        ((CircleImageView) recyclerViewHolder.findView(2131296659)).setBorderColor(ColorUtils.getColorValue(2131099788));
        recyclerViewHolder.getImageView(2131296652).setColorFilter(ColorUtils.getColorValue(2131099832));
        recyclerViewHolder.getImageView(2131296679).setColorFilter(ColorUtils.getColorValue(2131099832));
        recyclerViewHolder.getImageView(2131296778).setColorFilter(ColorUtils.getColorValue(2131099832));
        recyclerViewHolder.getImageView(2131296759).setColorFilter(ColorUtils.getColorValue(2131099832));
        recyclerViewHolder.getTextView(2131297554).setTextColor(ColorUtils.getColorValue(2131099825));
        recyclerViewHolder.getTextView(2131297367).setTextColor(ColorUtils.getColorValue(2131099828));
        recyclerViewHolder.getTextView(2131297419).setTextColor(ColorUtils.getColorValue(2131099826));
        recyclerViewHolder.getTextView(2131297412).setTextColor(ColorUtils.getColorValue(2131099825));
        recyclerViewHolder.getTextView(2131297581).setTextColor(ColorUtils.getColorValue(2131099828));
        recyclerViewHolder.getTextView(2131297408).setTextColor(ColorUtils.getColorValue(2131099828));
        recyclerViewHolder.getImageView(2131296808).setBackgroundResource(2131230934);
    }

    @Override
    protected void bindItem(CachedViewHolder recyclerViewHolder, Tweet tweet, int i) {
        // Dark mode overrides any custom theme, because applyCardStyle is skipped while it is on.
        if (this.darkMode) {
            applyDarkCardStyle(recyclerViewHolder);
        } else {
            applyCardStyle(recyclerViewHolder);
        }
        ImageView imageView = recyclerViewHolder.getImageView(2131296808);
        // Anonymous posts always show the fixed label and bundled avatar and hide the role badge,
        // whatever nickname or avatar the tweet holds.
        if (tweet.getAnonymous() == 1) {
            recyclerViewHolder.setText(2131297554, "匿名");
            this.requestManager.load(2131623971).apply(new RequestOptions().placeholder(2131230933)).into(recyclerViewHolder.getImageView(2131296659));
            imageView.setVisibility(8);
        } else {
            this.requestManager.load(MediaCache.resolveImageUrl(tweet.getAvatar())).apply(new RequestOptions().placeholder(2131230933)).into(recyclerViewHolder.getImageView(2131296659));
            recyclerViewHolder.setText(2131297554, tweet.getNickname());
            // The badge shows only for role 1 and is otherwise GONE, so a recycled holder never
            // keeps a badge from a previous tweet.
            imageView.setVisibility(tweet.getRole() == 1 ? 0 : 8);
        }
        recyclerViewHolder.setText(2131297419, TimeUtils.formatRelativeTime(tweet.getCreateAt()));
        recyclerViewHolder.setText(2131297367, tweet.getAddress());
        // INVISIBLE rather than GONE keeps the address row's space, so the card height doesn't
        // depend on whether an address is present.
        if (TextUtils.isEmpty(tweet.getAddress())) {
            recyclerViewHolder.setVisibility(2131296652, 4);
            recyclerViewHolder.setVisibility(2131297367, 4);
        } else {
            recyclerViewHolder.setVisibility(2131296652, 0);
            recyclerViewHolder.setVisibility(2131297367, 0);
        }
        recyclerViewHolder.setImageResource(2131296811, WeatherTexts.weatherIconRes(tweet.getWeatherType()));
        recyclerViewHolder.setText(2131297581, String.valueOf(tweet.getLikeCount()));
        recyclerViewHolder.setText(2131297408, String.valueOf(tweet.getCommentCount()));
        // The like icon shows the filled state only when my action type is 1; any other value
        // shows the unfilled icon.
        if (tweet.getMyActionType() == 1) {
            recyclerViewHolder.setImageResource(2131296759, 2131624088);
        } else {
            recyclerViewHolder.setImageResource(2131296759, 2131624089);
        }
        if (TextUtils.isEmpty(tweet.getMediaList())) {
            recyclerViewHolder.setVisibility(2131296583, 8);
        } else {
            recyclerViewHolder.setVisibility(2131296583, 0);
            String[] strArrSplit = tweet.getMediaList().split(",");
            // Only the first comma-separated media entry is loaded as a preview. For example,
            // "a.jpg,b.jpg" loads only "a.jpg".
            if (strArrSplit.length != 0) {
                this.requestManager.load(MediaCache.resolveImageUrl(strArrSplit[0])).into(recyclerViewHolder.getImageView(2131296682));
            }
        }
        // Weather type 0 hides the weather icon; the icon resource is still set above for every
        // type.
        if (tweet.getWeatherType() == 0) {
            recyclerViewHolder.setVisibility(2131296811, 8);
        } else {
            recyclerViewHolder.setVisibility(2131296811, 0);
        }
        recyclerViewHolder.setText(2131297412, formatContent(this.replaceNbsp, tweet.getContent()));
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerViewHolder.itemView.getLayoutParams();
        // Every card has a 16dp top margin, and the last card also gets 16dp at the bottom. Both
        // branches set all margins, so a recycled former last item loses its extra bottom space.
        if (i == getDataSize() - 1) {
            layoutParams.setMargins(0, DensityUtils.dpToPx(this.context, 16.0f), 0, DensityUtils.dpToPx(this.context, 16.0f));
        } else {
            layoutParams.setMargins(0, DensityUtils.dpToPx(this.context, 16.0f), 0, 0);
        }
    }

    @Override
    protected void onItemViewHolderCreated(CachedViewHolder recyclerViewHolder) {
        LinearLayout linearLayout = (LinearLayout) recyclerViewHolder.findView(2131297000);
        // The holder is stored under a tag on each clickable row, so the handler can find the
        // adapter position when the row is tapped.
        linearLayout.setTag(2131296923, recyclerViewHolder);
        linearLayout.setOnClickListener(this.actionClickListener);
        LinearLayout linearLayout2 = (LinearLayout) recyclerViewHolder.findView(2131296970);
        linearLayout2.setTag(2131296923, recyclerViewHolder);
        linearLayout2.setOnClickListener(this.eventClickListener);
    }

    /**
     * Rebinds every item, because each bind reapplies the whole style.
     */
    public void setNightMode(boolean z) {
        this.darkMode = z;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int i) {
        return 2131493156;
    }

    /**
     * Does not refresh the list by itself. Callers follow it with setNightMode, which calls
     * notifyDataSetChanged.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}
