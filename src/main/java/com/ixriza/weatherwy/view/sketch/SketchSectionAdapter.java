/*
 * Binds each sketch section into layout_sketch_item. Type 1 is treated as an image and type 2 as a
 * video, and both load into the item image through the base class's requestManager with centerCrop
 * and a translucent placeholder. Videos show the play icon and use their cover name as the image
 * source, or their file name when no cover is set.
 */
package com.ixriza.weatherwy.view.sketch;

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

public class SketchSectionAdapter extends BaseRecyclerAdapter<Section> {

    SketchSectionAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.layout_sketch_item;
    }

    @Override
    protected void bindItem(CachedViewHolder helper, Section item, int position) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.c_1AFFFFFF);
        // The play icon's visibility is set in both branches because item views are reused across
        // positions.
        if (item.getType() == 1) {
            ImageSection imageSection = (ImageSection) item;
            helper.setVisibility(R.id.sketch_icon_play, View.GONE);
            requestManager.load(imageSection.getFileName()).apply(options).into(helper.getImageView(R.id.sketch_item_image));
        } else if (item.getType() == 2) {
            VideoSection videoSection = (VideoSection) item;
            helper.setVisibility(R.id.sketch_icon_play, View.VISIBLE);
            // A null or empty cover name falls back to the video's file name as the load source.
            if (TextUtils.isEmpty(videoSection.getCoverName())) {
                requestManager.load(videoSection.getFileName()).apply(options).into(helper.getImageView(R.id.sketch_item_image));
            } else {
                requestManager.load(videoSection.getCoverName()).apply(options).into(helper.getImageView(R.id.sketch_item_image));
            }
        }
    }
}
