/*
 * Shows the picked image paths as a grid of thumbnails loaded through the shared Glide
 * RequestManager. Each row's delete view carries its own view holder as a tag and forwards clicks
 * to clickListener2, which is read only when a holder is created, so it must be set before the
 * first row appears.
 */
package com.ixriza.weatherwy.view.main.tweet.publish;

import android.content.Context;
import android.view.View;

import com.ixriza.weatherwy.R;

import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;

import app.touch.CachedViewHolder;

/**
 * 添加图片适配器
 */
final class ImageAdapter extends BaseRecyclerAdapter<String>
{

    ItemClickHandler clickListener2;

    ImageAdapter(Context context, RequestManager manager)
    {
        super(context, manager);
    }

    @Override
    protected int getItemLayoutId(int viewType)
    {
        return R.layout.item_info_image;
    }

    @Override
    protected void onItemViewHolderCreated(CachedViewHolder holder)
    {
        View view = holder.findView(R.id.topic_delete);

        // Keying the tag with the delete view's own id ties the tapped view back to the row it
        // belongs to.
        view.setTag(R.id.topic_delete, holder);

        view.setOnClickListener(clickListener2);
    }

    @Override
    protected void bindItem(CachedViewHolder holder, String item, int position)
    {
        requestManager.load(item).into(holder.getImageView(R.id.topic_image));
    }
}
