/*
 * Shows a video's cover in an ImageView through Glide. It uses the stored thumbnail file when that
 * file exists on disk and otherwise the video's own path, with a placeholder shown while loading
 * and on error.
 */
package com.ixriza.weatherwy.view.video;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;

import app.util.MediaFileUtils;

/**
 * 封面
 */
class ThumbnailLoader {

    //视频
    @SuppressLint("InlinedApi")
    private static final String[] videoProjection = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.SIZE};

    //封面
    private static final String[] thumbProjection = {
            MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID};

    private static void loadInto(RequestManager requestManager, ImageView into, String path) {
        // With no Glide manager or no target view, nothing is loaded and the view is left as it
        // is.
        if (requestManager == null || into == null) {
            return;
        }
        // Exceptions thrown while building or starting the request are printed and swallowed
        // rather than passed to the caller.
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.ic_placeholder)
                    .error(R.mipmap.ic_placeholder);
            requestManager
                    .load(path)
                    .apply(requestOptions)
                    .into(into);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void load(ContentResolver contentResolver, RequestManager requestManager,
                     ImageView into, Video video) {
        // The video must not be null; whether its thumbnail path exists is checked through
        // MediaFileUtils.
        boolean thumbExists = MediaFileUtils.fileExists(video.getThumb());
        if (thumbExists) {
            loadInto(requestManager, into, video.getThumb());
        } else {
            // With no thumbnail file, Glide is handed the video path itself, and the placeholder
            // is shown if that cannot be loaded.
            loadInto(requestManager, into, video.getPath());
        }
    }
}
