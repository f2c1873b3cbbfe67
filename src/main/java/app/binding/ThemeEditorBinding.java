/*
 * Binds the activity_reset layout to a FrameLayout root with three FontEditText fields, an icon
 * image, three plain divider views, a ThemeView and two FontTextView texts. The inflate overloads
 * inflate that layout detached, add it to parent on request and pass it to bind. bind resolves the
 * ten children in a fixed order, reports the first missing one, and only then calls the private
 * constructor.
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

public final class ThemeEditorBinding implements ViewBinding {
    private final FrameLayout rootLayout;

    public final ThemeView themeView;

    public final ImageView iconImage;

    public final View firstDivider;

    public final View secondDivider;

    public final View thirdDivider;

    public final FontTextView titleText;

    public final FontEditText firstEditText;

    /**
     * Bound to the view with id third_edit_text, and thirdEditText below is bound to
     * fourth_edit_text; this binding does not look up second_edit_text.
     */
    public final FontEditText secondEditText;

    public final FontEditText thirdEditText;

    public final FontTextView footerText;

    /**
     * Views are passed by position in an order unlike the field declarations, so adding or
     * reordering one means updating this signature and bind's new call together.
     */
    private ThemeEditorBinding(FrameLayout rootLayout, FontEditText firstEditText,
            FontEditText secondEditText, FontEditText thirdEditText, ImageView iconImage,
            View firstDivider, View secondDivider, View thirdDivider, ThemeView themeView,
            FontTextView titleText, FontTextView footerText) {
        this.rootLayout = rootLayout;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
        this.iconImage = iconImage;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.thirdDivider = thirdDivider;
        this.themeView = themeView;
        this.titleText = titleText;
        this.footerText = footerText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * The layout resource inflated here is activity_reset. With attachToRoot false the inflater
     * returns the layout root itself, which bind needs. A true attachToParent then adds it through
     * parent.addView, so it requires a non-null parent.
     */
    public static ThemeEditorBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_reset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * No parent means no attachment and no layout params taken from a parent.
     */
    public static ThemeEditorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ThemeEditorBinding bind(View rootView) {
        int id;
        // Before each lookup id is set to the id being sought, so a null result leaves it naming
        // that view when control reaches the break. For example, if first_edit_text is found but
        // third_edit_text is not, the exception names third_edit_text.
        missingId: {
            id = R.id.first_edit_text;
            FontEditText firstEditText = ViewBindings.findChildViewById(rootView, R.id.first_edit_text);
            if (firstEditText != null) {
                id = R.id.third_edit_text;
                FontEditText secondEditText = ViewBindings.findChildViewById(rootView, R.id.third_edit_text);
                if (secondEditText != null) {
                    id = R.id.fourth_edit_text;
                    FontEditText thirdEditText = ViewBindings.findChildViewById(rootView, R.id.fourth_edit_text);
                    if (thirdEditText != null) {
                        id = R.id.firstImage;
                        ImageView iconImage = ViewBindings.findChildViewById(rootView, R.id.firstImage);
                        if (iconImage != null) {
                            id = R.id.first_divider;
                            View firstDivider = ViewBindings.findChildViewById(rootView, R.id.first_divider);
                            if (firstDivider != null) {
                                id = R.id.second_divider;
                                View secondDivider = ViewBindings.findChildViewById(rootView, R.id.second_divider);
                                if (secondDivider != null) {
                                    id = R.id.third_divider;
                                    View thirdDivider = ViewBindings.findChildViewById(rootView, R.id.third_divider);
                                    if (thirdDivider != null) {
                                        id = R.id.habit_theme_view;
                                        ThemeView themeView = ViewBindings.findChildViewById(rootView, R.id.habit_theme_view);
                                        if (themeView != null) {
                                            id = R.id.title_text_2;
                                            FontTextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text_2);
                                            if (titleText != null) {
                                                // footer_text_4 is the last required id; the nine
                                                // before it must already have been found.
                                                id = R.id.footer_text_4;
                                                FontTextView footerText = ViewBindings.findChildViewById(rootView, R.id.footer_text_4);
                                                if (footerText != null) {
                                                    return new ThemeEditorBinding((FrameLayout) rootView, firstEditText,
                                                        secondEditText, thirdEditText, iconImage, firstDivider, secondDivider,
                                                        thirdDivider, themeView, titleText, footerText);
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
            // Reached only on failure, since success returns from the innermost if.
            break missingId;
        }
        // The message uses the full resource name of the id, so it identifies the missing view
        // without needing a numeric lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
