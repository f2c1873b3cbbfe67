/*
 * Binds Picture items into a grid, where group entries become full-width title rows and the rest
 * become thumbnail cells loaded through the RequestManager held by the base adapter. Theme and
 * night mode are read from AppSettings once at construction, so later setting changes need a new
 * adapter. GridSpacingDecoration relies on the title view type being 2.
 */
package app.picture;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.picture.Picture;

import app.touch.CachedViewHolder;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.MediaCache;

public class PictureAdapter extends BaseRecyclerAdapter<Picture> {

    private static final int ITEM_TYPE_GROUP_TITLE = 2;

    private Theme useDefaultTheme;
    private boolean showThemeColors;

    public PictureAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
        this.useDefaultTheme = AppSettings.getInstance().getTheme();
        this.showThemeColors = AppSettings.getInstance().isNightMode();
    }

    /**
     * Colors the title and date from the theme's content layer, and returns without change when
     * the theme has none. Callers check that the theme itself is non-null first.
     */
    private void applyTextColors(CachedViewHolder holder) {
        BackgroundLayer bgLayer = this.useDefaultTheme.getContentModel();
        if (bgLayer == null) return;

        holder.getTextView(R.id.title).setTextColor(ColorUtils.parseColorSafe(bgLayer.getMainTextColor()));
        holder.getTextView(R.id.date).setTextColor(ColorUtils.parseColorSafe(bgLayer.getSecondaryTextColor()));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if (viewType == ITEM_TYPE_GROUP_TITLE) {
            return R.layout.item_picture_group_title;
        }
        return R.layout.item_picture;
    }

    @Override
    public int getItemViewType(int position) {
        Picture picture = getItem(position);
        // Null items fall through to the base adapter's type.
        if (picture != null && picture.isGroup()) {
            return ITEM_TYPE_GROUP_TITLE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            // The lookup is installed only for a GridLayoutManager; other layout managers keep
            // their own sizing.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Every view type other than 0 fills the whole row
                    return type != 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Picture item, int layoutId) {
        if (item.isGroup()) {
            holder.setText(R.id.title, item.getTitle());
            // The date view is reused for a line showing the group's diary count.
            holder.setText(R.id.date, String.format("共%s篇日记", item.getDiaryCount()));
            // Theme colors are applied only when night mode is off and a theme was loaded.
            if (!showThemeColors && useDefaultTheme != null) {
                applyTextColors(holder);
            }
            return;
        }

        ImageView pictureView = holder.getImageView(R.id.picture);
        ImageView videoMark = holder.getImageView(R.id.video_mark);
        // An ft of 2 marks a video: it shows the video badge and loads the cover image instead of
        // the file named by fn; both pass through MediaCache.resolveImageUrl first.
        videoMark.setVisibility(item.getMediaKey().getFt() == 2 ? View.VISIBLE : View.GONE);

        if (item.getMediaKey().getFt() == 2) {
            requestManager.load(MediaCache.resolveImageUrl(item.getMediaKey().getCover())).into(pictureView);
        } else {
            requestManager.load(MediaCache.resolveImageUrl(item.getMediaKey().getFn())).into(pictureView);
        }
    }

}
