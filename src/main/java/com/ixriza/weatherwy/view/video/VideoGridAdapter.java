/*
 * Fills each grid cell with a Video's formatted duration and a cover image, and chooses where the
 * cover comes from by platform level. On Android 10 and later, a bitmap already cached on the item
 * is drawn directly, and otherwise Glide loads from the path with a fallback drawable. Older
 * versions hand the work to ThumbnailLoader with the content resolver. recycleThumbnails frees the
 * bitmaps cached on the items.
 */
package com.ixriza.weatherwy.view.video;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;

import app.touch.CachedViewHolder;

class VideoGridAdapter extends BaseRecyclerAdapter<Video> {
    private ContentResolver contentResolver;
    boolean selectMode;

    VideoGridAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
        // Taken once from the context so ThumbnailLoader can read media on versions before Q.
        contentResolver = context.getContentResolver();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.video_item_view;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Video item, int position) {
        holder.setText(R.id.duration, VideoUtils.formatDuration(item.getDuration()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (item.getThumbBitmap() == null) {
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.web_default_bg);
                // The error drawable covers a path that Glide cannot decode.
                requestManager.load(item.getPath()).apply(options).into(holder.getImageView(R.id.image_cover));
            } else {
                holder.getImageView(R.id.image_cover).setImageBitmap(item.getThumbBitmap());
            }
        } else {
            ThumbnailLoader.load(contentResolver, requestManager, holder.getImageView(R.id.image_cover), item);
        }
    }

    void recycleThumbnails() {
        // A null or empty list has no bitmaps to free.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        for (Video video : dataList) {
            if (video.getThumbBitmap() != null && !video.getThumbBitmap().isRecycled()) {
                // Clearing the reference after recycle means a later bind on Q and up goes back to
                // a Glide load rather than drawing a recycled bitmap.
                video.getThumbBitmap().recycle();
                video.setThumbBitmap(null);
            }
        }
    }
}
