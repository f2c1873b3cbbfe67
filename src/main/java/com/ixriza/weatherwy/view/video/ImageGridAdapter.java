/*
 * Loads each Image's path through the shared Glide request manager into the item layout's image
 * view and rounds its corners with one adapter-wide radius. That radius starts at zero, changes
 * only through setCornerRadius and is read again at every bind.
 */
package com.ixriza.weatherwy.view.video;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;

import app.touch.CachedViewHolder;
import transform.RoundedCornerTransform;

class ImageGridAdapter extends BaseRecyclerAdapter<Image> {
    /**
     * Read at bind time, so a new value reaches only the rows bound after the change.
     */
    private float cornerRadius = 0;

    ImageGridAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.image_item_gallery;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Image item, int position) {
        // A fresh RequestOptions per bind picks up whatever the radius is at that moment.
        RequestBuilder<Drawable> requestBuilder = requestManager.load(item.getPath());
        requestBuilder
                .apply(new RequestOptions()
                        .transform(new RoundedCornerTransform(cornerRadius)))
                .into(holder.getImageView(R.id.image));
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
