/*
 * Gives typed access to the views of the theme__layout layout: a container, an image, a panel, a
 * progress bar and a theme view. Either inflate overload builds the layout and passes its root to
 * bind. bind finds each child by id, casts it and throws a NullPointerException naming the first
 * missing id. Only bind reaches the private constructor, so every public field is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.view.RootProvider;
import app.view.ViewFinder;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;

public final class ThemeLayoutBinding implements RootProvider {

    /**
     * The view bind received, cast to FrameLayout after the child lookups succeed.
     */
    private final FrameLayout root;

    /**
     * Found under R.id.container, so it is a child view separate from root.
     */
    public final FrameLayout container;

    public final ImageView image;

    public final LinearLayout panel;

    /**
     * Bound from R.id.progress_bar; a view of another type there makes bind throw
     * ClassCastException.
     */
    public final ProgressBar progressBar;

    public final ThemeView themeView;

    /**
     * Only bind calls this; root and container share a type, so swapping them in bind's call would
     * compile.
     */
    private ThemeLayoutBinding(
            FrameLayout root,
            FrameLayout container,
            ImageView image,
            LinearLayout panel,
            ProgressBar progressBar,
            ThemeView themeView) {

        this.root = root;

        this.container = container;

        this.image = image;

        this.panel = panel;

        this.progressBar = progressBar;

        this.themeView = themeView;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * No parent is given, so layout_* attributes on the layout's top view stay unapplied until the
     * view joins a container.
     */
    public static ThemeLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only for LayoutParams because attachToRoot is always false.
     * attachToParent true with a null parent throws at addView.
     */
    public static ThemeLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View rootView = inflater.inflate(R.layout.theme__layout, parent, false);

        if (attachToParent) {

            parent.addView(rootView);
        }

        return bind(rootView);
    }

    /**
     * Lookups run in field order and stop at the first null, so one call reports at most one
     * missing id.
     */
    public static ThemeLayoutBinding bind(View rootView) {

        // Each lookup assigns viewId inside its own call, so the failure message resolves the id
        // that was just searched, for example progress_bar when only that view is absent.
        int viewId = 0;

        FrameLayout container = (FrameLayout) ViewFinder.findChildView(rootView, viewId = R.id.container);

        if (container == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ImageView image = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image);

        if (image == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        LinearLayout panel = (LinearLayout) ViewFinder.findChildView(rootView, viewId = R.id.panel);

        if (panel == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ProgressBar progressBar = (ProgressBar) ViewFinder.findChildView(rootView, viewId = R.id.progress_bar);

        if (progressBar == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ThemeView themeView = (ThemeView) ViewFinder.findChildView(rootView, viewId = R.id.theme_view);

        if (themeView == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // The root cast runs last, so a missing child is reported before a root of the wrong type.
        return new ThemeLayoutBinding((FrameLayout) rootView, container, image, panel, progressBar, themeView);
    }
}
