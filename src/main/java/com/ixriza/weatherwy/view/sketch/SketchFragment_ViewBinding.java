/*
 * Binds the views of SketchFragment's layout into its fields and wires its click handling. The
 * constructor looks up the recycler and the two labels by id, failing if any is absent or of the
 * wrong type, and routes clicks on both labels to the fragment's onClick through debounced
 * listeners. The two label views are kept in fields so unbind can remove those listeners. unbind
 * clears the fragment's view fields and may run only once.
 */
package com.ixriza.weatherwy.view.sketch;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.FontTextView;

public class SketchFragment_ViewBinding implements Unbinder {

    private SketchFragment target;

    private View textImageView;
    private View textVideoView;

    public SketchFragment_ViewBinding(SketchFragment target, View source) {
        this.target = target;
        target.mRecyclerImageView = Utils.findRequiredViewAsType(source, R.id.sketch_recycler_view, "field 'mRecyclerImageView'",
                SketchRecyclerView.class);

        View view;

        view = Utils.findRequiredView(source, R.id.sketch_image, "field 'mTextImage' and method 'onClick'");
        target.mTextImage = Utils.castView(view, R.id.sketch_image, "field 'mTextImage'",
                FontTextView.class);
        textImageView = view;
        // A DebouncingOnClickListener drops rapid repeat clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.sketch_video, "field 'mTextVideo' and method 'onClick'");
        target.mTextVideo = Utils.castView(view, R.id.sketch_video, "field 'mTextVideo'",
                FontTextView.class);
        textVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SketchFragment fragment = this.target;
        if (fragment == null) {
            // A second unbind finds target already null and throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind fail instead of touching the released
        // views.
        this.target = null;
        fragment.mRecyclerImageView = null;
        fragment.mTextImage = null;
        fragment.mTextVideo = null;
        textImageView.setOnClickListener(null);
        textImageView = null;

        textVideoView.setOnClickListener(null);
        textVideoView = null;
    }
}
