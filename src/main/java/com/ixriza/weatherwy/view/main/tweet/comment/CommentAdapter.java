/*
 * Binds the comments of one tree-hole post into list rows: name, relative time, content, avatar,
 * role badge and an optional quoted parent comment. Night mode, theme and the font-dependent flag
 * for swapping non-breaking spaces are read from AppSettings once, when the adapter is built. Each
 * row's report icon carries its holder as a tag and shares one click handler, which the owning
 * fragment assigns into itemClickListener4.
 */
package com.ixriza.weatherwy.view.main.tweet.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Comment;
import com.ixriza.weatherwy.bean.Theme;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import font.FontUtils;

import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.touch.CachedViewHolder;

/**
 * 树洞评论 Adapter
 */
final class CommentAdapter extends BaseRecyclerAdapter<Comment> {
    /**
     * Matches one non-breaking space (U+00A0); only normalizeText uses it.
     */
    private static final Pattern nbspPattern = Pattern.compile("\\u00A0");

    /**
     * One handler is shared by every row's report icon. Its current value is read once per holder
     * in onItemViewHolderCreated, so it has to be set before rows are created.
     */
    ItemClickHandler itemClickListener4;
    /**
     * These three values are a snapshot taken at construction, so later changes to night mode,
     * font or theme do not reach this adapter instance.
     */
    private boolean nightMode = AppSettings.getInstance().isNightMode();
    private boolean shouldStripNbsp = FontUtils.parseFlag(AppSettings.getInstance().getGlobalFont());
    protected Theme theme = AppSettings.getInstance().getTheme();

    /**
     * Returns "name : content", with "匿名" in place of the name for an anonymous quoted comment.
     * When the nickname is empty, only the content is returned, even if the comment is anonymous.
     */
    private static String quotedText(final Comment comment) {
        if (TextUtils.isEmpty(comment.getNickname())) {
            return comment.getContent();
        }

        return String.format("%s : %s", comment.getAnonymous() == 1 ? "匿名": comment.getNickname(), comment.getContent());
    }

    /**
     * 将不换行空格替换为普通空格
     */
    private CharSequence normalizeText(final boolean tryUseBetterFont, final String text) {
        // When the font flag is off, the text comes back untouched. Null or empty input is also
        // returned as is.
        if (!tryUseBetterFont || TextUtils.isEmpty(text)) {
            return text;
        }

        StringBuilder builder = new StringBuilder(text);

        if (!TextUtils.isEmpty(text)) {
            try {
                Matcher matcher = nbspPattern.matcher(text);
                while (matcher.find()) {
                    builder.replace(matcher.start(), matcher.end(), " ");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return builder;
    }

    private void applyThemeColors(CachedViewHolder holder) {
        if (theme == null) {
            return;
        }

        // Without a content model nothing is recoloured, and the row keeps the colours from its
        // layout.
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null) {
            return;
        }

        holder.itemView.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        holder.findView(R.id.layout_original_comment).setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryBackgroundColor()));

        CircleImageView circleImageView = (CircleImageView) holder.findView(R.id.image_avatar);
        circleImageView.setBorderColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryBackgroundColor()));

        holder.getTextView(R.id.text_name).setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        holder.getTextView(R.id.text_time).setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        holder.getTextView(R.id.text_content).setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        holder.getTextView(R.id.text_original_comment).setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));

        holder.getImageView(R.id.image_report).setColorFilter(ColorUtils.parseColorSafe(backgroundLayer.getButtonImgTint()));
    }

    @Override
    protected void bindItem(final CachedViewHolder holder, final Comment comment, final int position) {
        // Theme colours are applied only in day mode; in night mode this step is skipped.
        if (!nightMode) {
            applyThemeColors(holder);
        }

        ImageView iconRole = holder.getImageView(R.id.img_role);

        // The name is set here from the nickname and then set again by whichever branch below
        // runs.
        holder.setText(R.id.text_name, normalizeText(shouldStripNbsp, comment.getNickname()));
        holder.setText(R.id.text_time, TimeUtils.formatRelativeTime(comment.getCreateAt()));
        holder.setText(R.id.text_content, normalizeText(shouldStripNbsp, comment.getContent()));

        // Both branches set the avatar, name and role badge, so a reused row never keeps these
        // from a previous comment.
        if (comment.getAnonymous() == 1) {
            holder.setText(R.id.text_name, "匿名");
            holder.getImageView(R.id.image_avatar).setImageResource(R.mipmap.anonymous);
            iconRole.setVisibility(View.GONE);
        } else {
            requestManager.load(MediaCache.resolveImageUrl(comment.getAvatar())).into(holder.getImageView(R.id.image_avatar));
            holder.setText(R.id.text_name, normalizeText(shouldStripNbsp, comment.getNickname()));
            // The role badge shows only for role 1; any other value hides it.
            iconRole.setVisibility(comment.getRole() == 1 ? View.VISIBLE : View.GONE);
        }

        // The quote block is shown or hidden on every bind, because rows are reused for other
        // comments.
        if (comment.getQuoteComment() == null) {
            holder.setVisibility(R.id.layout_original_comment, View.GONE);
        } else {
            holder.setVisibility(R.id.layout_original_comment, View.VISIBLE);
            holder.setText(R.id.text_original_comment, normalizeText(shouldStripNbsp, quotedText(comment.getQuoteComment())));
        }

        ViewGroup.MarginLayoutParams params;

        params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the last row gets a 16dp bottom margin. Every other row is reset to zero, so a
        // reused former last row loses its margin.
        if (position == getDataSize() - 1) {
            params.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 16.0F));
        } else {
            params.setMargins(0, 0, 0,0);
        }
    }

    @Override
    protected void onItemViewHolderCreated(final CachedViewHolder holder) {
        View reportView = holder.getImageView(R.id.image_report);
        // The holder is stored as a tag so the shared click handler can work out which row's icon
        // was tapped.
        reportView.setTag(R.id.tag_id_item, holder);

        reportView.setOnClickListener(itemClickListener4);
    }

    @Override
    protected int getItemLayoutId(final int viewType) {
        return R.layout.item_comment_list;
    }

    CommentAdapter(final Context context, final RequestManager requestManager) {
        super(context, requestManager);
    }
}
