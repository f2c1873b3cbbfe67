/*
 * Holds typed references to the seventeen views of the editor_panel layout: a FrameLayout root
 * plus sixteen children, namely four FontEditText fields, a container FrameLayout, two images,
 * three plain dividers, a RatioCircleView, a ThemeView and four text views, one of them a
 * SpanTextView. Either inflate overload inflates the layout and hands the resulting root to bind.
 * bind looks up each child by id, stops at the first one that is absent, and only then builds the
 * instance through the private constructor. The references are final, so one binding stays tied to
 * one inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.RatioCircleView;
import com.ixriza.weatherwy.widget.SpanTextView;

public final class EditorPanelBinding implements ViewBinding {
    /**
     * Kept private and handed out only through getRoot, whose return type is narrowed to
     * FrameLayout so callers need no cast.
     */
    private final FrameLayout rootLayout;

    public final RatioCircleView ratioCircle;

    public final ThemeView themeView;

    public final ImageView firstImage;

    public final ImageView secondImage;

    public final View firstDivider;

    public final View secondDivider;

    public final View thirdDivider;

    public final FontTextView titleText;

    public final SpanTextView spanText;

    public final FrameLayout containerLayout;

    public final FontEditText firstEditText;

    public final FontEditText secondEditText;

    public final FontEditText thirdEditText;

    public final FontTextView captionText;

    public final FontEditText fourthEditText;

    public final FontTextView footerText;

    /**
     * Private, so bind is the only way to build an instance. Views are passed by position in an
     * order that differs from the field declarations, so any change here must be mirrored in the
     * argument list of the new call in bind.
     */
    private EditorPanelBinding(FrameLayout rootLayout, FontEditText firstEditText,
            FontEditText secondEditText, FontEditText thirdEditText, FontEditText fourthEditText,
            FrameLayout containerLayout, ImageView firstImage, ImageView secondImage,
            View firstDivider, View secondDivider, View thirdDivider, RatioCircleView ratioCircle,
            ThemeView themeView, FontTextView titleText, SpanTextView spanText,
            FontTextView captionText, FontTextView footerText) {
        this.rootLayout = rootLayout;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
        this.fourthEditText = fourthEditText;
        this.containerLayout = containerLayout;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.thirdDivider = thirdDivider;
        this.ratioCircle = ratioCircle;
        this.themeView = themeView;
        this.titleText = titleText;
        this.spanText = spanText;
        this.captionText = captionText;
        this.footerText = footerText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false so the inflater returns the layout's own root rather than
     * parent, which is what bind needs; the root still gets layout params from parent when one is
     * given. Because the view is added by hand afterwards, attachToParent true requires a non-null
     * parent, since parent.addView is called directly.
     */
    public static EditorPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.editor_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Passes no parent, so the root is neither attached nor given layout params from a parent.
     */
    public static EditorPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Throws NullPointerException naming the first missing view when any required child is absent;
     * on success every field is non-null.
     */
    public static EditorPanelBinding bind(View rootView) {
        int id;
        // Each step stores the id it is about to look up before searching, so when a lookup
        // returns null the nested ifs fall through to the break with id still naming that view.
        // For example, if first_edit_text exists but second_edit_text does not, id is
        // R.id.second_edit_text when the block exits, and the message names that id. Only the
        // first missing view in this order is reported, even when several are absent.
        missingId: {
            id = R.id.first_edit_text;
            FontEditText firstEditText = ViewBindings.findChildViewById(rootView, R.id.first_edit_text);
            if (firstEditText != null) {
                id = R.id.second_edit_text;
                FontEditText secondEditText = ViewBindings.findChildViewById(rootView, R.id.second_edit_text);
                if (secondEditText != null) {
                    id = R.id.third_edit_text;
                    FontEditText thirdEditText = ViewBindings.findChildViewById(rootView, R.id.third_edit_text);
                    if (thirdEditText != null) {
                        id = R.id.fourth_edit_text;
                        FontEditText fourthEditText = ViewBindings.findChildViewById(rootView, R.id.fourth_edit_text);
                        if (fourthEditText != null) {
                            id = R.id.container_layout;
                            FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, R.id.container_layout);
                            if (containerLayout != null) {
                                // This id and habit_theme_view are also looked up by other
                                // bindings in this package; each lookup searches only below the
                                // rootView passed in, so the layouts do not mix their views.
                                id = R.id.firstImage;
                                ImageView firstImage = ViewBindings.findChildViewById(rootView, R.id.firstImage);
                                if (firstImage != null) {
                                    id = R.id.second_image;
                                    ImageView secondImage = ViewBindings.findChildViewById(rootView, R.id.second_image);
                                    if (secondImage != null) {
                                        id = R.id.first_divider;
                                        View firstDivider = ViewBindings.findChildViewById(rootView, R.id.first_divider);
                                        if (firstDivider != null) {
                                            id = R.id.second_divider;
                                            View secondDivider = ViewBindings.findChildViewById(rootView, R.id.second_divider);
                                            if (secondDivider != null) {
                                                id = R.id.third_divider;
                                                View thirdDivider = ViewBindings.findChildViewById(rootView, R.id.third_divider);
                                                if (thirdDivider != null) {
                                                    id = R.id.ratio_circle;
                                                    RatioCircleView ratioCircle = ViewBindings.findChildViewById(rootView, R.id.ratio_circle);
                                                    if (ratioCircle != null) {
                                                        id = R.id.habit_theme_view;
                                                        ThemeView themeView = ViewBindings.findChildViewById(rootView, R.id.habit_theme_view);
                                                        if (themeView != null) {
                                                            id = R.id.title_text_2;
                                                            FontTextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text_2);
                                                            if (titleText != null) {
                                                                id = R.id.text_add;
                                                                // The SpanTextView field is filled from the view
                                                                // with id text_add.
                                                                SpanTextView spanText = ViewBindings.findChildViewById(rootView, R.id.text_add);
                                                                if (spanText != null) {
                                                                    id = R.id.caption_text;
                                                                    FontTextView captionText = ViewBindings.findChildViewById(rootView, R.id.caption_text);
                                                                    if (captionText != null) {
                                                                        id = R.id.footer_text_3;
                                                                        FontTextView footerText = ViewBindings.findChildViewById(rootView, R.id.footer_text_3);
                                                                        if (footerText != null) {
                                                                            // The cast runs only after every child lookup has
                                                                            // succeeded; a root that is not a FrameLayout throws
                                                                            // ClassCastException here instead of the
                                                                            // missing-view error.
                                                                            return new EditorPanelBinding((FrameLayout) rootView, firstEditText, secondEditText,
                                                                                thirdEditText, fourthEditText, containerLayout, firstImage, secondImage,
                                                                                firstDivider, secondDivider, thirdDivider, ratioCircle, themeView, titleText,
                                                                                spanText, captionText, footerText);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup returned null, because the fully successful path
            // returns from inside the nested ifs.
            break missingId;
        }
        // getResourceName turns the numeric id into its full resource name so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
