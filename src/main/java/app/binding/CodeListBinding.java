/*
 * Gives typed access to the views of the code__list layout so callers can reach them without
 * repeated lookups. Either inflate overload builds the layout and hands its root to bind. bind
 * finds each required child by id, casts it to its field type and throws a NullPointerException
 * naming the first id it cannot find. Only bind reaches the private constructor, so every public
 * field of an instance is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.view.RootProvider;
import app.view.ViewFinder;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CodeView;
import com.ixriza.weatherwy.widget.FontTextView;

public final class CodeListBinding implements RootProvider {

    /**
     * The view bind received, cast to FrameLayout; a layout whose top view is another type fails
     * with ClassCastException in bind.
     */
    private final FrameLayout root;

    public final ImageView image;

    public final CodeView codeView;

    public final RecyclerView recyclerView;

    public final ThemeView themeView;

    public final FontTextView titleText;

    /**
     * Private, so bind is the only path to an instance and its null checks always run first.
     */
    private CodeListBinding(
            FrameLayout root,
            ImageView image,
            CodeView codeView,
            RecyclerView recyclerView,
            ThemeView themeView,
            FontTextView titleText) {

        this.root = root;

        this.image = image;

        this.codeView = codeView;

        this.recyclerView = recyclerView;

        this.themeView = themeView;

        this.titleText = titleText;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * With no parent, the inflater has no container to build LayoutParams from, so layout_*
     * attributes on the layout's top view are not applied until the view is added somewhere.
     */
    public static CodeListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed only so the inflater can build matching LayoutParams; attachToRoot is
     * always false and the view is added by hand. With attachToParent true, parent must be
     * non-null or addView throws.
     */
    public static CodeListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View rootView = inflater.inflate(R.layout.code__list, parent, false);

        if (attachToParent) {

            parent.addView(rootView);
        }

        return bind(rootView);
    }

    /**
     * Lookups run in field order and stop at the first null, so only one missing view is ever
     * reported. A view found under an id but of another type throws ClassCastException instead.
     */
    public static CodeListBinding bind(View rootView) {

        // Each lookup assigns viewId inside its own call, so a failure message resolves the id
        // just searched. For example, a layout without header_text reports header_text, not image.
        int viewId = 0;

        ImageView image = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image);

        if (image == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        CodeView codeView = (CodeView) ViewFinder.findChildView(rootView, viewId = R.id.codeView);

        if (codeView == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildView(rootView, viewId = R.id.recyclerView);

        if (recyclerView == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ThemeView themeView = (ThemeView) ViewFinder.findChildView(rootView, viewId = R.id.theme_view);

        if (themeView == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // titleText is bound from R.id.header_text, so the field name and the layout id differ.
        FontTextView titleText = (FontTextView) ViewFinder.findChildView(rootView, viewId = R.id.header_text);

        if (titleText == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // The root is cast only after all children are found, so a missing child is reported
        // before a root of the wrong type.
        return new CodeListBinding((FrameLayout) rootView, image, codeView, recyclerView, themeView, titleText);
    }
}
