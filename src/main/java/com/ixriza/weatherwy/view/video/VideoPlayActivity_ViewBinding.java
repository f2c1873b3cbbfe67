/*
 * Binds VideoPlayActivity's views in the Butter Knife pattern. The constructor finds the video
 * view and the download and play images and assigns them to the activity's fields. It gives
 * download, play and back a debouncing listener that forwards to onClick. unbind undoes all of
 * this and may run only once.
 */
package com.ixriza.weatherwy.view.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
    /**
     * These view references are kept only so unbind can remove the listeners set on them.
     */
    private VideoPlayActivity target;
    private View downloadView;
    private View playView;
    private View backView;

    public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
        this.target = target;

        // A missing id throws at bind time, with the quoted description naming the field.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.frame_video_container, "field 'mVideoView'", VideoView.class);
        View view = Utils.findRequiredView(source, R.id.image_download, "field 'mImageDownload' and method 'onClick'");
        target.mImageDownload = Utils.castView(view, R.id.image_download, "field 'mImageDownload'", ImageView.class);
        downloadView = view;
        // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double
        // tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.image_play, "field 'mImagePlay' and method 'onClick'");
        target.mImagePlay = Utils.castView(view1, R.id.image_play, "field 'mImagePlay'", ImageView.class);
        playView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Back has no field; it is looked up only to forward its clicks.
        View view2 = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
        backView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        VideoPlayActivity activity = this.target;
        // A null target means the bindings were already cleared, so a second unbind throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        activity.mVideoView = null;
        activity.mImageDownload = null;
        activity.mImagePlay = null;
        downloadView.setOnClickListener(null);
        this.downloadView = null;
        playView.setOnClickListener(null);
        this.playView = null;
        backView.setOnClickListener(null);
        this.backView = null;

    }
}
