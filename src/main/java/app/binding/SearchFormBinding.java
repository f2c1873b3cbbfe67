/*
 * Builds a typed holder for the search_form layout: an edit field, an icon, a theme view and three
 * text views. inflate creates the view tree and passes its root to bind. bind checks the six
 * children by id in order and throws a NullPointerException naming the first missing one. It then
 * casts the root to FrameLayout and stores each view in a final public field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import views.ChildViews;
import app.view.RootProvider;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * Has a private constructor, so instances exist only after bind has found all six children.
 */
public final class SearchFormBinding implements RootProvider {
    private final FrameLayout root;
    
    /**
     * Filled from R.id.text_vip_handling, R.id.second_text_2 and R.id.third_text. The field names
     * do not follow the ids.
     */
    public final FontTextView firstText, secondText, thirdText;
    
    /**
     * Taken from R.id.edit_content, the first lookup, so its absence is reported before any other.
     */
    public final FontEditText inputText;
    
    /**
     * Taken from R.id.firstImage, an id shared with the other bindings.
     */
    public final ImageView iconView;
    
    public final ThemeView themeView;
    
    /**
     * Three FontTextView parameters sit next to each other, so swapping their arguments in bind
     * compiles and mislabels the fields.
     */
    private SearchFormBinding(
            final FrameLayout root,
            final FontEditText inputText,
            final ImageView iconView,
            final ThemeView themeView,
            final FontTextView firstText,
            final FontTextView secondText,
            final FontTextView thirdText
    ) {
        this.root = root;
        this.firstText = firstText;
        this.inputText = inputText;
        this.secondText = secondText;
        this.iconView = iconView;
        this.themeView = themeView;
        this.thirdText = thirdText;
    }
    
    public static SearchFormBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static SearchFormBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent,
            final boolean attachToParent
    ) {
        // Attach is false so the inflated root, not the parent, reaches bind. A true
        // attachToParent needs a non-null parent.
        final View v = inflater.inflate(R.layout.search_form, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }
    
    public static SearchFormBinding bind(final View view) {
        int id;
        // id is set inside the call so that a miss reports, for example, a name ending in
        // ":id/edit_content".
        FontEditText inputText = (FontEditText) ChildViews.findChildById(view, id = R.id.edit_content);
        if (inputText == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            .concat(view.getResources().getResourceName(id)));
        } else {
            // A view under firstImage that is not an ImageView throws ClassCastException here
            // rather than the missing-view message.
            ImageView iconView = (ImageView) ChildViews.findChildById(view, id = R.id.firstImage);
            if (iconView == null) {
                throw new NullPointerException(
                        "Missing required view with ID: "
                                .concat(view.getResources().getResourceName(id)));
            } else {
                ThemeView themeView = (ThemeView) ChildViews.findChildById(view, id = R.id.habit_theme_view);
                if (themeView == null) {
                    throw new NullPointerException(
                            "Missing required view with ID: "
                                    .concat(view.getResources().getResourceName(id)));
                } else {
                    // From this step on, the three text lookups fill firstText, secondText and
                    // thirdText in that order.
                    FontTextView firstText = (FontTextView) ChildViews.findChildById(view, id = R.id.text_vip_handling);
                    if (firstText == null) {
                        throw new NullPointerException(
                                "Missing required view with ID: "
                                        .concat(view.getResources().getResourceName(id)));
                    } else {
                        FontTextView secondText = (FontTextView) ChildViews.findChildById(view, id = R.id.second_text_2);
                        if (secondText == null) {
                            throw new NullPointerException(
                                    "Missing required view with ID: "
                                            .concat(view.getResources().getResourceName(id)));
                        } else {
                            FontTextView thirdText = (FontTextView) ChildViews.findChildById(view, id = R.id.third_text);
                            if (thirdText == null) {
                                throw new NullPointerException(
                                        "Missing required view with ID: "
                                                .concat(view.getResources().getResourceName(id)));
                            } else {
                                // The FrameLayout cast of the root happens only after all six
                                // children are found. Arguments must follow the constructor's
                                // parameter order.
                                return new SearchFormBinding(
                                        (FrameLayout) view,
                                        inputText,
                                        iconView,
                                        themeView,
                                        firstText,
                                        secondText,
                                        thirdText);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the view passed to bind.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
