/*
 * Builds a typed holder for the input_form layout: three text inputs, an image, three dividers, a
 * theme view and a footer text. inflate creates the view tree and hands its root to bind. bind
 * checks nine children by id in a fixed order and throws a NullPointerException naming the first
 * one absent. It then casts the root to FrameLayout and stores everything in final public fields,
 * with the root available through getRoot.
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
 * Has a private constructor, so every instance comes from bind with all nine child fields already
 * checked as non-null.
 */
public final class InputFormBinding implements RootProvider {
    /**
     * The view given to bind, cast to FrameLayout and returned by getRoot.
     */
    private final FrameLayout root;
    
    public final FontTextView footerText;
    
    /**
     * Filled from R.id.first_input, R.id.second_input and R.id.third_input, the first three
     * lookups in bind.
     */
    public final FontEditText firstInput, secondInput, thirdInput;
    
    /**
     * Taken from R.id.firstImage, the same id the other bindings read under other names.
     */
    public final ImageView imageView;
    
    /**
     * Taken from R.id.habit_theme_view, an id also read by SearchFormBinding and ThemeListBinding.
     */
    public final ThemeView themeView;
    
    /**
     * Filled from R.id.first_divider, R.id.second_divider and R.id.third_divider with no cast, so
     * any view type is accepted.
     */
    public final View firstDivider, secondDivider, thirdDivider;
    
    /**
     * Parameters follow the lookup order in bind. There are three FontEditText and three View
     * parameters, so swapping two of the same type compiles and stores the wrong view.
     */
    private InputFormBinding(
            final FrameLayout root,
            final FontEditText firstInput,
            final FontEditText secondInput,
            final FontEditText thirdInput,
            final ImageView imageView,
            final View firstDivider,
            final View secondDivider,
            final View thirdDivider,
            final ThemeView themeView,
            final FontTextView footerText
    ) {
        // The assignments run in a different order from the parameters. Order does not matter here
        // because each one only copies a value.
        this.root = root;
        this.firstInput = firstInput;
        this.thirdDivider = thirdDivider;
        this.themeView = themeView;
        this.imageView = imageView;
        this.thirdInput = thirdInput;
        this.secondInput = secondInput;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.footerText = footerText;
    }
    
    /**
     * Inflates with no parent, so the root's layout_ attributes apply only once the caller adds it
     * to a container.
     */
    public static InputFormBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    /**
     * A true attachToParent with a null parent fails at parent.addView.
     */
    public static InputFormBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent,
            final boolean attachToParent
    ) {
        // Attach is false so the inflater returns the inflated root, not the parent, which is the
        // view bind must search.
        final View v = inflater.inflate(R.layout.input_form, parent, false);
        // The view is added before bind runs, so it stays attached even if bind then throws.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }
    
    /**
     * Each step is entered only when the step before it found its view. A view of the wrong class
     * throws ClassCastException at its cast instead of the missing-view message.
     */
    public static InputFormBinding bind(final View view) {
        // Set inside each lookup call so the shared throw names the failing id.
        int id;
        // A missing first_input gives "Missing required view with ID: " followed by the full
        // resource name ending in ":id/first_input".
        FontEditText firstInput = (FontEditText) ChildViews.findChildById(view, id = R.id.first_input);
        if (firstInput == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            .concat(view.getResources().getResourceName(id)));
        } else {
            FontEditText secondInput = (FontEditText) ChildViews.findChildById(view, id = R.id.second_input);
            if (secondInput == null) {
                throw new NullPointerException(
                        "Missing required view with ID: "
                                .concat(view.getResources().getResourceName(id)));
            } else {
                FontEditText thirdInput = (FontEditText) ChildViews.findChildById(view, id = R.id.third_input);
                if (thirdInput == null) {
                    throw new NullPointerException(
                            "Missing required view with ID: "
                                    .concat(view.getResources().getResourceName(id)));
                } else {
                    ImageView imageView = (ImageView) ChildViews.findChildById(view, id = R.id.firstImage);
                    if (imageView == null) {
                        throw new NullPointerException(
                                "Missing required view with ID: "
                                        .concat(view.getResources().getResourceName(id)));
                    } else {
                        // The divider lookups have no cast, so they fail only when the view is
                        // absent.
                        View firstDivider = ChildViews.findChildById(view, id = R.id.first_divider);
                        if (firstDivider == null) {
                            throw new NullPointerException(
                                    "Missing required view with ID: "
                                            .concat(view.getResources().getResourceName(id)));
                        } else {
                            View secondDivider = ChildViews.findChildById(view, id = R.id.second_divider);
                            if (secondDivider == null) {
                                throw new NullPointerException(
                                        "Missing required view with ID: "
                                                .concat(view.getResources().getResourceName(id)));
                            } else {
                                View thirdDivider = ChildViews.findChildById(view, id = R.id.third_divider);
                                if (thirdDivider == null) {
                                    throw new NullPointerException(
                                            "Missing required view with ID: "
                                                    .concat(view.getResources().getResourceName(id)));
                                } else {
                                    // ThemeView is cast like the other widgets, so a different
                                    // type under habit_theme_view throws ClassCastException.
                                    ThemeView themeView = (ThemeView) ChildViews.findChildById(view, id = R.id.habit_theme_view);
                                    if (themeView == null) {
                                        throw new NullPointerException(
                                                "Missing required view with ID: "
                                                        .concat(view.getResources().getResourceName(id)));
                                    } else {
                                        // The id is footer_text_2. This is the last child check
                                        // before the root cast.
                                        FontTextView footerText = (FontTextView) ChildViews.findChildById(view, id = R.id.footer_text_2);
                                        if (footerText == null) {
                                            throw new NullPointerException(
                                                    "Missing required view with ID: "
                                                            .concat(view.getResources().getResourceName(id)));
                                        } else {
                                            // The root cast runs only after all nine children are
                                            // found. The arguments must keep the constructor's
                                            // parameter order.
                                            return new InputFormBinding(
                                                    (FrameLayout) view,
                                                    firstInput,
                                                    secondInput,
                                                    thirdInput,
                                                    imageView,
                                                    firstDivider,
                                                    secondDivider,
                                                    thirdDivider,
                                                    themeView,
                                                    footerText);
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
    
    /**
     * Returns the same view passed to bind.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
