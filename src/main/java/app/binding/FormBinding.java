/*
 * Gives typed access to the views of the form layout: three text inputs, a container, an image, a
 * theme view and two text views. Either inflate overload builds the layout and passes its root to
 * bind. bind finds each required child by id, casts it to its field type and throws a
 * NullPointerException naming the first missing id. Only bind reaches the private constructor, so
 * every public field is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.view.RootProvider;
import app.view.ViewFinder;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

public final class FormBinding implements RootProvider {

    /**
     * The view bind received, cast to FrameLayout only after all children are found.
     */
    private final FrameLayout root;

    /**
     * Bound from R.id.name_input; it shares its type with valueInput and noteInput, so the id
     * alone decides which field gets which input.
     */
    public final FontEditText nameInput;

    public final FontEditText valueInput;

    public final FontEditText noteInput;

    /**
     * Looked up under R.id.form_container, so it is a child view distinct from root.
     */
    public final FrameLayout container;

    public final ImageView image;

    /**
     * Bound from R.id.theme_view and required to be a ThemeView.
     */
    public final ThemeView themeView;

    public final FontTextView labelText;

    public final FontTextView hintText;

    /**
     * Only bind calls this. The three FontEditText parameters and the two FontTextView parameters
     * can be swapped in bind's call without a compile error, which would bind the wrong views.
     */
    private FormBinding(
            FrameLayout root,
            FontEditText nameInput,
            FontEditText valueInput,
            FontEditText noteInput,
            FrameLayout container,
            ImageView image,
            ThemeView themeView,
            FontTextView labelText,
            FontTextView hintText) {

        this.root = root;

        this.nameInput = nameInput;

        this.valueInput = valueInput;

        this.noteInput = noteInput;

        this.container = container;

        this.image = image;

        this.themeView = themeView;

        this.labelText = labelText;

        this.hintText = hintText;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * No parent is given, so layout_* attributes on the layout's top view are not turned into
     * LayoutParams until the view is added somewhere.
     */
    public static FormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only lets the inflater build matching LayoutParams, since attachToRoot is always
     * false. With attachToParent true, parent must be non-null or addView throws.
     */
    public static FormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View rootView = inflater.inflate(R.layout.form, parent, false);

        if (attachToParent) {

            parent.addView(rootView);
        }

        return bind(rootView);
    }

    /**
     * Checks run in field order and stop at the first null, so only the first missing id is
     * reported. A view of the wrong type under an id throws ClassCastException instead.
     */
    public static FormBinding bind(View rootView) {

        // Each lookup reassigns viewId inside its call, so the message names the id that was just
        // searched. For example, a form without hint_text reports hint_text.
        int viewId = 0;

        FontEditText nameInput = (FontEditText) ViewFinder.findChildView(rootView, viewId = R.id.name_input);

        if (nameInput == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        FontEditText valueInput = (FontEditText) ViewFinder.findChildView(rootView, viewId = R.id.value_input);

        if (valueInput == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        FontEditText noteInput = (FontEditText) ViewFinder.findChildView(rootView, viewId = R.id.note_input);

        if (noteInput == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // Cast to FrameLayout, so a different container type under R.id.form_container throws
        // ClassCastException.
        FrameLayout container = (FrameLayout) ViewFinder.findChildView(rootView, viewId = R.id.form_container);

        if (container == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ImageView image = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image);

        if (image == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ThemeView themeView = (ThemeView) ViewFinder.findChildView(rootView, viewId = R.id.theme_view);

        if (themeView == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        FontTextView labelText = (FontTextView) ViewFinder.findChildView(rootView, viewId = R.id.label_text);

        if (labelText == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        FontTextView hintText = (FontTextView) ViewFinder.findChildView(rootView, viewId = R.id.hint_text);

        if (hintText == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // A root that is not a FrameLayout fails only here, after every child lookup has passed.
        return new FormBinding((FrameLayout) rootView, nameInput, valueInput, noteInput, container, image, themeView, labelText,
                hintText);
    }
}
