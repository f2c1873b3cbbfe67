/*
 * Looks up the views MainFragment uses in its inflated layout, stores them in the fragment's
 * fields, and routes clicks and long clicks back to the fragment's handlers. The three clickable
 * views are also kept here so that unbind can detach their listeners and clear the fragment's
 * fields.
 */
package com.ixriza.weatherwy.view.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    private View imageAddView;
    private View diaryView;
    private View tweetView;

    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the layout lacks the id; the message
        // names the fields and methods that depend on it.
        view = Utils.findRequiredView(source, R.id.img_add, "field 'mImageAdd', method 'onClick', and method 'onLongClick'");
        target.mImageAdd = Utils.castView(view, R.id.img_add, "field 'mImageAdd'", ImageView.class);
        imageAddView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before they reach the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });

        target.mLinearBottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'mLinearBottom'", LinearLayout.class);

        diaryView = view = Utils.findRequiredView(source, R.id.view_diary, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        tweetView = view = Utils.findRequiredView(source, R.id.view_tweet, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // The argument order sets the array indexes, 0 for diary and 1 for tweet, which
        // selectedTab in MainFragment relies on.
        target.mImageViews = Utils.arrayFilteringNull(
                Utils.<ImageView>findRequiredViewAsType(source, R.id.view_diary, "field 'mImageViews'", ImageView.class),
                Utils.<ImageView>findRequiredViewAsType(source, R.id.view_tweet, "field 'mImageViews'", ImageView.class)
        );
    }

    @Override
    public void unbind() {
        MainFragment tar = this.target;
        // A second unbind finds target cleared and throws, so unbind may run only once.
        if (tar == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            tar.mImageAdd = null;
            tar.mLinearBottom = null;
            tar.mImageViews = null;

            // Detaching the listeners stops the views from calling into the fragment after
            // unbinding.
            imageAddView.setOnClickListener(null);
            imageAddView.setOnLongClickListener(null);
            imageAddView = null;
            diaryView.setOnClickListener(null);
            diaryView = null;
            tweetView.setOnClickListener(null);
            tweetView = null;
        }
    }
}
