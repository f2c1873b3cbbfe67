/*
 * Binds thumbnails for the media sections of a diary sketch grid, with every row using
 * item_sketch_section. Type 1 sections load an image through MediaCache, and type 2 sections show
 * a play marker and load a cover image or, if there is none, the video file itself. Glide
 * center-crops each thumbnail and shows a placeholder color while loading.
 */
package com.ixriza.weatherwy.view.main.diary.rich;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.VideoSection;

import app.touch.CachedViewHolder;

import app.util.MediaCache;

public class SectionAdapter extends BaseRecyclerAdapter<Section> {
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_sketch_section;
    }

    SectionAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Section item, int position) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.image_place_sign);
        // Sections of any other type load nothing and leave the holder's views as they were.
        if (item.getType() == 1) {
            ImageSection section = (ImageSection) item;
            holder.setVisibility(R.id.iv_video, View.GONE);
            requestManager.load(MediaCache.resolveImageUrl(section.getFileName())).apply(options).into(holder.getImageView(R.id.iv_image));
        } else if (item.getType() == 2) {
            VideoSection section = (VideoSection) item;
            holder.setVisibility(R.id.iv_video, View.VISIBLE);
            // With no cover name, Glide is given the video path, from which it decodes a frame.
            if (TextUtils.isEmpty(section.getCoverName())) {
                requestManager.load(MediaCache.getVideoPath(section.getFileName())).apply(options).into(holder.getImageView(R.id.iv_image));
            } else {
                requestManager.load(MediaCache.resolveImageUrl(section.getCoverName())).apply(options).into(holder.getImageView(R.id.iv_image));
            }
        }
    }
}
