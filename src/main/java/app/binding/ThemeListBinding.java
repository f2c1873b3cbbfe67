/*
 * Builds a typed holder for the layout R.layout.activity_privacy_lock. That layout holds two
 * images, a CodeView, a RecyclerView, a theme view and a title text. bind checks the six children
 * by id in a fixed order and throws a NullPointerException naming the first one absent. It then
 * casts the root to FrameLayout and stores the views in final public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import views.ChildViews;
import app.view.RootProvider;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CodeView;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * Has a private constructor, so every instance comes from bind with all six child fields non-null.
 */
public final class ThemeListBinding implements RootProvider {
    private final FrameLayout root;
    
    public final FontTextView titleText;
    
    /**
     * Filled from R.id.firstImage and R.id.view_button_keyboard. EditorBinding reads the second id
     * as a BgImageView, while here a plain ImageView is enough.
     */
    public final ImageView firstImage, secondImage;
    
    public final ThemeView themeView;
    
    public final RecyclerView recyclerView;
    
    /**
     * Taken from R.id.code_view_2 and cast to CodeView.
     */
    public final CodeView codeView;
    
    private ThemeListBinding(
            final FrameLayout root,
            final ImageView firstImage,
            final ImageView secondImage,
            final CodeView codeView,
            final RecyclerView recyclerView,
            final ThemeView themeView,
            final FontTextView titleText
    ) {
        this.root = root;
        this.secondImage = secondImage;
        this.titleText = titleText;
        this.firstImage = firstImage;
        this.themeView = themeView;
        this.codeView = codeView;
        this.recyclerView = recyclerView;
    }
    
    public static ThemeListBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static ThemeListBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent,
            final boolean attachToParent
    ) {
        // The layout inflated is activity_privacy_lock, and bind expects the ids below to exist in
        // it. Attach is false so the inflated root is what bind searches.
        final View v = inflater.inflate(R.layout.activity_privacy_lock, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }
    
    public static ThemeListBinding bind(final View view) {
        int id;
        // id is assigned in the call so that a miss is reported, for example, as a name ending in
        // ":id/firstImage".
        ImageView firstImage = (ImageView) ChildViews.findChildById(view, id = R.id.firstImage);
        if (firstImage == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            .concat(view.getResources().getResourceName(id)));
        } else {
            // A view under this id that is not an ImageView throws ClassCastException before the
            // null check.
            ImageView secondImage = (ImageView) ChildViews.findChildById(view, id = R.id.view_button_keyboard);
            if (secondImage == null) {
                throw new NullPointerException(
                        "Missing required view with ID: "
                                .concat(view.getResources().getResourceName(id)));
            } else {
                // The CodeView is checked before the RecyclerView and the ThemeView, matching the
                // constructor's parameter order.
                CodeView codeView = (CodeView) ChildViews.findChildById(view, id = R.id.code_view_2);
                if (codeView == null) {
                    throw new NullPointerException(
                            "Missing required view with ID: "
                                    .concat(view.getResources().getResourceName(id)));
                } else {
                    RecyclerView recyclerView = (RecyclerView) ChildViews.findChildById(view, id = R.id.habit_recycler_view);
                    if (recyclerView == null) {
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
                            // titleText comes from R.id.third_text, the same id SearchFormBinding
                            // stores as thirdText.
                            FontTextView titleText = (FontTextView) ChildViews.findChildById(view, id = R.id.third_text);
                            if (titleText == null) {
                                throw new NullPointerException(
                                        "Missing required view with ID: "
                                                .concat(view.getResources().getResourceName(id)));
                            } else {
                                // The root is cast to FrameLayout only after all six children are
                                // found. The arguments must keep the constructor's order.
                                return new ThemeListBinding(
                                        (FrameLayout) view,
                                        firstImage,
                                        secondImage,
                                        codeView,
                                        recyclerView,
                                        themeView,
                                        titleText);
                            }
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public FrameLayout getRoot() {
        // Returns the same view that bind received.
        return root;
    }
}
