/*
 * Renders each Tweet as a card in a RecyclerView list: bindItem first picks a color scheme, then
 * fills avatar, name, badge, time, address, weather icon, counts, vote icon, first media image and
 * content text, and finally sets the card's margins. The scheme comes from two pieces of state,
 * darkMode and theme. Dark mode wins over any theme, a theme with a content model comes next, and
 * the built-in day colors are the fallback. Both are seeded from AppSettings in the constructor
 * and later pushed in by the owning screen through setTheme and setNightMode. Click listeners are
 * wired once per holder, when it is created, not on each bind.
 */
package com.ixriza.weatherwy.view.main.tweet;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;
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

final class TweetAdapter extends BaseRecyclerAdapter<Tweet> {
    /**
     * Matches only the single character U+00A0; formatContent swaps each match for an ordinary
     * space.
     */
    private static final Pattern NON_BREAKING_SPACE = Pattern.compile("\\u00A0");
    /**
     * Both listener fields are read in onItemViewHolderCreated, so they must be assigned before
     * the list creates its holders; a holder made earlier keeps whatever value the field had then.
     * actionClickListener goes on linear_layout_2 and eventClickListener on linear_layout2.
     */
    BaseRecyclerAdapter.ItemClickHandler eventClickListener;
    BaseRecyclerAdapter.ItemClickHandler actionClickListener;
    /**
     * When true, bindItem uses the night palette and ignores theme entirely.
     */
    private boolean darkMode;
    /**
     * Assigned only in the constructor from the global font setting, so a font change takes effect
     * only for a new adapter.
     */
    private boolean replaceNbsp;
    /**
     * Null means no custom theme; setTheme swaps it without rebinding, so a refresh must follow
     * (setNightMode provides one).
     */
    protected Theme theme;

    TweetAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
        // The constructor seeds dark mode from AppSettings.isNightMode(), the same setting
        // the fragment reads when choosing night colors, so the first bind matches the fragment's
        // header colors.
        boolean nightModeEnabled = AppSettings.getInstance().isNightMode();
        this.darkMode = nightModeEnabled;
        this.replaceNbsp = FontUtils.parseFlag(AppSettings.getInstance().getGlobalFont());
        this.theme = AppSettings.getInstance().getTheme();
    }

    /**
     * Covers the same views as the day and theme styles, so a recycled holder never keeps colors
     * from an earlier scheme.
     */
    private void applyDarkCardStyle(CachedViewHolder recyclerViewHolder) {
        recyclerViewHolder.itemView.setBackgroundResource(R.drawable.tweet_card_bg_night);
        recyclerViewHolder.findView(R.id.linearContent).setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        ((CircleImageView) recyclerViewHolder.findView(R.id.circle_image)).setBorderColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        recyclerViewHolder.getImageView(R.id.image_address).setColorFilter(ColorUtils.getColorValue(R.color.ui_tool_icon_night));
        recyclerViewHolder.getImageView(R.id.id_01a7).setColorFilter(ColorUtils.getColorValue(R.color.ui_tool_icon_night));
        recyclerViewHolder.getImageView(R.id.iv_share).setColorFilter(ColorUtils.getColorValue(R.color.ui_tool_icon_night));
        recyclerViewHolder.getImageView(R.id.id_01f7).setColorFilter(ColorUtils.getColorValue(R.color.ui_tool_icon_night));
        recyclerViewHolder.getTextView(R.id.text_nickname).setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        recyclerViewHolder.getTextView(R.id.text_address).setTextColor(ColorUtils.getColorValue(R.color.ui_body_text_night));
        recyclerViewHolder.getTextView(R.id.textDate).setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_night));
        recyclerViewHolder.getTextView(R.id.habit_theme_view_text_content).setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        recyclerViewHolder.getTextView(R.id.id_052d).setTextColor(ColorUtils.getColorValue(R.color.ui_body_text_night));
        recyclerViewHolder.getTextView(R.id.id_0480).setTextColor(ColorUtils.getColorValue(R.color.ui_body_text_night));
        recyclerViewHolder.getImageView(R.id.image_vip).setBackgroundResource(R.drawable.vip_badge_night);
    }

    /**
     * Reached only when darkMode is false.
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
    private CharSequence formatContent(boolean replaceNbsp, String content) {
        if (!replaceNbsp || content == null) {
            return content;
        }
        StringBuilder sb = new StringBuilder(content);
        if (!TextUtils.isEmpty(content)) {
            try {
                Matcher matcher = NON_BREAKING_SPACE.matcher(content);
                while (matcher.find()) {
                    sb.replace(matcher.start(), matcher.end(), " ");
                }
            } catch (Exception e) {
                // A failure is only logged; the builder comes back with whatever replacements were
                // made before it.
                e.printStackTrace();
            }
        }
        return sb;
    }

    /**
     * Card colors come from the content model's color strings through parseColorSafe; with no
     * content model the default day style is used instead. The VIP badge keeps its day drawable
     * under every theme.
     */
    private void applyCustomThemeStyle(CachedViewHolder recyclerViewHolder) {
        BackgroundLayer contentModel = this.theme.getContentModel();
        if (contentModel == null) {
            applyDefaultCardStyle(recyclerViewHolder);
            return;
        }
        recyclerViewHolder.itemView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getCardShadowColor()));
        recyclerViewHolder.findView(R.id.linearContent).setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getCardColor()));
        ((CircleImageView) recyclerViewHolder.findView(R.id.circle_image)).setBorderColor(ColorUtils.parseColorSafe(contentModel.getBackgroundColor()));
        recyclerViewHolder.getImageView(R.id.image_address).setColorFilter(ColorUtils.parseColorSafe(contentModel.getButtonImgTint()));
        recyclerViewHolder.getImageView(R.id.id_01a7).setColorFilter(ColorUtils.parseColorSafe(contentModel.getButtonImgTint()));
        recyclerViewHolder.getImageView(R.id.iv_share).setColorFilter(ColorUtils.parseColorSafe(contentModel.getButtonImgTint()));
        recyclerViewHolder.getImageView(R.id.id_01f7).setColorFilter(ColorUtils.parseColorSafe(contentModel.getButtonImgTint()));
        recyclerViewHolder.getImageView(R.id.image_vip).setBackgroundResource(R.drawable.vip_badge_day);
        recyclerViewHolder.getTextView(R.id.text_nickname).setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        recyclerViewHolder.getTextView(R.id.textDate).setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        recyclerViewHolder.getTextView(R.id.habit_theme_view_text_content).setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        recyclerViewHolder.getTextView(R.id.text_address).setTextColor(ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()));
        recyclerViewHolder.getTextView(R.id.textDate).setTextColor(ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()));
        recyclerViewHolder.getTextView(R.id.id_052d).setTextColor(ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()));
        recyclerViewHolder.getTextView(R.id.id_0480).setTextColor(ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()));
    }

    /**
     * Day counterpart of applyDarkCardStyle using the _day resources; also the fallback for a
     * theme without a content model.
     */
    private void applyDefaultCardStyle(CachedViewHolder recyclerViewHolder) {
        recyclerViewHolder.itemView.setBackgroundResource(R.drawable.tweet_card_bg_day);
        recyclerViewHolder.findView(R.id.linearContent).setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        ((CircleImageView) recyclerViewHolder.findView(R.id.circle_image)).setBorderColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        recyclerViewHolder.getImageView(R.id.image_address).setColorFilter(ColorUtils.getColorValue(R.color.ui_tool_icon_day));
        recyclerViewHolder.getImageView(R.id.id_01a7).setColorFilter(ColorUtils.getColorValue(R.color.ui_tool_icon_day));
        recyclerViewHolder.getImageView(R.id.iv_share).setColorFilter(ColorUtils.getColorValue(R.color.ui_tool_icon_day));
        recyclerViewHolder.getImageView(R.id.id_01f7).setColorFilter(ColorUtils.getColorValue(R.color.ui_tool_icon_day));
        recyclerViewHolder.getTextView(R.id.text_nickname).setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        recyclerViewHolder.getTextView(R.id.text_address).setTextColor(ColorUtils.getColorValue(R.color.ui_body_text_day));
        recyclerViewHolder.getTextView(R.id.textDate).setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_day));
        recyclerViewHolder.getTextView(R.id.habit_theme_view_text_content).setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        recyclerViewHolder.getTextView(R.id.id_052d).setTextColor(ColorUtils.getColorValue(R.color.ui_body_text_day));
        recyclerViewHolder.getTextView(R.id.id_0480).setTextColor(ColorUtils.getColorValue(R.color.ui_body_text_day));
        recyclerViewHolder.getImageView(R.id.image_vip).setBackgroundResource(R.drawable.vip_badge_day);
    }

    @Override
    protected void bindItem(CachedViewHolder recyclerViewHolder, Tweet tweet, int position) {
        // Dark mode takes precedence: a custom theme is applied only in day mode.
        if (this.darkMode) {
            applyDarkCardStyle(recyclerViewHolder);
        } else {
            applyCardStyle(recyclerViewHolder);
        }
        ImageView imageView = recyclerViewHolder.getImageView(R.id.image_vip);
        // getAnonymous() == 1 hides the author: a fixed label replaces the nickname, a bundled
        // image replaces the avatar, and the VIP badge is set to GONE (8) whatever the role.
        if (tweet.getAnonymous() == 1) {
            recyclerViewHolder.setText(R.id.text_nickname, "匿名");
            this.requestManager.load(R.mipmap.anonymous).apply(new RequestOptions().placeholder(R.drawable.tweet_avatar_placeholder)).into(recyclerViewHolder.getImageView(R.id.circle_image));
            imageView.setVisibility(8);
        } else {
            // Otherwise the avatar URL goes through MediaCache.resolveImageUrl, and the badge is
            // VISIBLE (0) only when getRole() is 1. Both branches set the badge's visibility, so a
            // recycled holder doesn't keep the previous tweet's badge.
            this.requestManager.load(MediaCache.resolveImageUrl(tweet.getAvatar())).apply(new RequestOptions().placeholder(R.drawable.tweet_avatar_placeholder)).into(recyclerViewHolder.getImageView(R.id.circle_image));
            recyclerViewHolder.setText(R.id.text_nickname, tweet.getNickname());
            imageView.setVisibility(tweet.getRole() == 1 ? 0 : 8);
        }
        recyclerViewHolder.setText(R.id.textDate, TimeUtils.formatRelativeTime(tweet.getCreateAt()));
        recyclerViewHolder.setText(R.id.text_address, tweet.getAddress());
        // An empty or null address makes the icon and text INVISIBLE (4) rather than GONE, so they
        // keep their space in the layout.
        if (TextUtils.isEmpty(tweet.getAddress())) {
            recyclerViewHolder.setVisibility(R.id.image_address, 4);
            recyclerViewHolder.setVisibility(R.id.text_address, 4);
        } else {
            recyclerViewHolder.setVisibility(R.id.image_address, 0);
            recyclerViewHolder.setVisibility(R.id.text_address, 0);
        }
        recyclerViewHolder.setImageResource(R.id.id_022b, WeatherTexts.weatherIconRes(tweet.getWeatherType()));
        recyclerViewHolder.setText(R.id.id_052d, String.valueOf(tweet.getLikeCount()));
        recyclerViewHolder.setText(R.id.id_0480, String.valueOf(tweet.getCommentCount()));
        // Only getMyActionType() == 1 shows the "on" vote icon; any other value, such as 0 or 2,
        // shows "off".
        if (tweet.getMyActionType() == 1) {
            recyclerViewHolder.setImageResource(R.id.id_01f7, R.mipmap.tweet_vote_on);
        } else {
            recyclerViewHolder.setImageResource(R.id.id_01f7, R.mipmap.tweet_vote_off);
        }
        // Only the first comma-separated entry of getMediaList() is loaded into id_01aa:
        // "a.jpg,b.jpg" loads a.jpg. A string made only of commas, such as ",,", splits to an
        // empty array because String.split drops trailing empty strings; the container is still
        // shown, but no load is started.
        if (TextUtils.isEmpty(tweet.getMediaList())) {
            recyclerViewHolder.setVisibility(R.id.id_0147, 8);
        } else {
            recyclerViewHolder.setVisibility(R.id.id_0147, 0);
            String[] strArrSplit = tweet.getMediaList().split(",");
            if (strArrSplit.length != 0) {
                this.requestManager.load(MediaCache.resolveImageUrl(strArrSplit[0])).into(recyclerViewHolder.getImageView(R.id.id_01aa));
            }
        }
        // A weather type of 0 hides id_022b, although its resource was already set above from
        // WeatherTexts.weatherIconRes.
        if (tweet.getWeatherType() == 0) {
            recyclerViewHolder.setVisibility(R.id.id_022b, 8);
        } else {
            recyclerViewHolder.setVisibility(R.id.id_022b, 0);
        }
        // formatContent passes a null content through as null.
        recyclerViewHolder.setText(R.id.habit_theme_view_text_content, formatContent(this.replaceNbsp, tweet.getContent()));
        // Margins are rewritten on every bind because holders are recycled. Every card gets a 16dp
        // top margin, and only the last item also gets 16dp at the bottom: with 5 items, position
        // 4 gets (0, 16dp, 0, 16dp) and positions 0–3 get (0, 16dp, 0, 0).
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerViewHolder.itemView.getLayoutParams();
        if (position == getDataSize() - 1) {
            layoutParams.setMargins(0, DensityUtils.dpToPx(this.context, 16.0f), 0, DensityUtils.dpToPx(this.context, 16.0f));
        } else {
            layoutParams.setMargins(0, DensityUtils.dpToPx(this.context, 16.0f), 0, 0);
        }
    }

    @Override
    protected void onItemViewHolderCreated(CachedViewHolder recyclerViewHolder) {
        // Each of the two clickable layouts is tagged with its holder under id_029b and given one
        // of the listeners. The listener fields are read at this moment, once per holder.
        LinearLayout linearLayout = (LinearLayout) recyclerViewHolder.findView(R.id.linear_layout_2);
        linearLayout.setTag(R.id.id_029b, recyclerViewHolder);
        linearLayout.setOnClickListener(this.actionClickListener);
        LinearLayout linearLayout2 = (LinearLayout) recyclerViewHolder.findView(R.id.linear_layout2);
        linearLayout2.setTag(R.id.id_029b, recyclerViewHolder);
        linearLayout2.setOnClickListener(this.eventClickListener);
    }

    /**
     * Rebinds every item through notifyDataSetChanged, which is also how a preceding setTheme call
     * becomes visible.
     */
    public void setNightMode(boolean nightMode) {
        this.darkMode = nightMode;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_tweet;
    }

    /**
     * No rebind here; in TweetFragment each call is followed by setNightMode.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}
