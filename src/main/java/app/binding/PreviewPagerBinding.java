/*
 * Binds the preview_pager layout: a RelativeLayout root holding an icon ImageView, a plain
 * TextView title and a PreviewerViewPager. The inflate overloads inflate the layout detached,
 * optionally add it to parent, and pass the root to bind. bind resolves the three children in
 * order and throws on the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.selector.PreviewerViewPager;

public final class PreviewPagerBinding implements ViewBinding {
    private final RelativeLayout rootLayout;

    public final ImageView iconImage;

    public final TextView titleText;

    public final PreviewerViewPager pager;

    private PreviewPagerBinding(RelativeLayout rootLayout, ImageView iconImage, TextView titleText,
            PreviewerViewPager pager) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.pager = pager;
    }

    /**
     * The return type is narrowed to RelativeLayout, matching the cast bind applies to the root.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    public static PreviewPagerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.preview_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PreviewPagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PreviewPagerBinding bind(View rootView) {
        int id;
        // id tracks the lookup in progress. So if fourth_image is found but title_text_3 is not,
        // the message names title_text_3.
        missingId: {
            id = R.id.fourth_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, R.id.fourth_image);
            if (iconImage != null) {
                id = R.id.title_text_3;
                TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text_3);
                if (titleText != null) {
                    id = R.id.pager;
                    PreviewerViewPager pager = ViewBindings.findChildViewById(rootView, R.id.pager);
                    if (pager != null) {
                        // A root that is not a RelativeLayout throws ClassCastException here,
                        // after all three children were found.
                        return new PreviewPagerBinding((RelativeLayout) rootView, iconImage, titleText,
                            pager);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
