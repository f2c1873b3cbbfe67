/*
 * Binds a grid of picker entries: items of type 0 become a camera tile, and every other item
 * becomes an image tile. getItemViewType maps each item to one of these two view types, and
 * createItemViewHolder inflates the matching layout. bindItem fills image tiles with selection
 * state, a GIF badge and a Glide-loaded thumbnail. The inflater and request manager come from the
 * base adapter, and setHideNameText changes the check mark for tiles bound afterwards.
 */
package com.ixriza.weatherwy.view.selector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;

/**
 * 图像选择
 */
class ImageAdapter extends SelectorAdapter<ImageItem> {

    @Override
    void bindItem(RecyclerView.ViewHolder viewHolder, ImageItem imageItem, int position) {
        // type 0 is the camera entry, which needs no binding
        if (imageItem.getType() != 0) {
            // The cast holds because getItemViewType gives type 1, and so an ImageViewHolder, to
            // every non-camera item.
            ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
            imageViewHolder.checkBox.setSelected(imageItem.isSelected());
            imageViewHolder.selectedMask.setVisibility(imageItem.isSelected() ? View.VISIBLE : View.GONE);
            // The test is on the lowercased path suffix, so "a.GIF" shows the badge as well as
            // "a.gif".
            imageViewHolder.gifBadge.setVisibility(imageItem.getPath().toLowerCase().endsWith("gif") ? View.VISIBLE : View.GONE);
            // RESOURCE caches the decoded, resized thumbnail rather than the source file, and
            // dontAnimate stops a fade when a recycled tile is rebound.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate();
            requestManager.load(imageItem.getPath()).apply(requestOptions).into(imageViewHolder.image);
            // Set on every bind so recycled holders follow the current flag; a change only shows
            // on tiles bound after setHideNameText.
            imageViewHolder.checkBox.setVisibility(hideNameText ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ImageItem item = getItem(position);
        // An out-of-range position yields a null item and falls through to type 1.
        if (item != null && item.getType() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new CameraViewHolder(inflater.inflate(R.layout.item_camera, parent, false));
        }
        return new ImageViewHolder(inflater.inflate(R.layout.item_image, parent, false));
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView checkBox;
        View selectedMask;
        ImageView gifBadge;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImage);
            checkBox = itemView.findViewById(R.id.ivCheck);
            selectedMask = itemView.findViewById(R.id.viewMask);
            gifBadge = itemView.findViewById(R.id.tvGif);
        }
    }

    private static class CameraViewHolder extends RecyclerView.ViewHolder {
        CameraViewHolder(View itemView) {
            super(itemView);
        }
    }

    private boolean hideNameText;

    ImageAdapter(final Context context, final RequestManager requestManager) {
        super(context, requestManager);
    }

    void setHideNameText(boolean hideNameText) {
        this.hideNameText = hideNameText;
    }
}
