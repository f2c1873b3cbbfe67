/*
 * Binds a VideoPlayActivity to its layout. The constructor finds the video view and the two
 * images, stores them in the activity, and routes clicks on the download image, the play image and
 * the back view through debouncing listeners to the activity's single onClick; unbind undoes all
 * of this.
 */
package com.ixriza.weatherwy.widget.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoPlayActivity_ViewBinding implements Unbinder {
    private VideoPlayActivity target;

    /**
     * These views are kept so that unbind can remove their listeners after the activity fields are
     * nulled.
     */
    private View playView;
    private View downloadView;
    private View backView;

    public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
        this.target = target;
        target.mVideoView = Utils.findRequiredViewAsType(source, 2131297536, "field 'mVideoView'", VideoView.class);
        // The view is looked up once and serves both as the field and as the click source.
        View view = Utils.findRequiredView(source, 2131296663, "field 'mImageDownload' and method 'onClick'");
        target.mImageDownload = Utils.castView(view, 2131296663, "field 'mImageDownload'", ImageView.class);
        this.downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131296703, "field 'mImagePlay' and method 'onClick'");
        target.mImagePlay = Utils.castView(view, 2131296703, "field 'mImagePlay'", ImageView.class);
        this.playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The back view has no field in the activity; it is bound only for its click.
        View backButtonView = Utils.findRequiredView(source, 2131296633, "method 'onClick'");
        this.backView = backButtonView;
        backButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        VideoPlayActivity activity = this.target;
        // A second unbind finds the target already cleared and throws instead of clearing again.
        if(activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.mVideoView = null;
            activity.mImageDownload = null;
            activity.mImagePlay = null;
            // Removing each listener stops later clicks from reaching the activity through the
            // captured target.
            this.downloadView.setOnClickListener(null);
            this.downloadView = null;
            this.playView.setOnClickListener(null);
            this.playView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
        }
    }
}
