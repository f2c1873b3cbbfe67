/*
 * Wraps an already inflated preview layout: bind looks up eight required child views in a fixed
 * order and stores them in public final fields. Unlike the other bindings, it offers no inflate
 * method and keeps the root as a plain View without casting, so it accepts any root type. A
 * missing view stops the chain at once and is reported by resource name through a
 * NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import app.view.RootProvider;
import app.view.ViewFinder;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.view.diary.pre.MPreWebView;
import com.ixriza.weatherwy.widget.FontTextView;

public final class PreviewBinding implements RootProvider {

    /**
     * Returned by getRoot and never null-checked here, since it is the view the lookups search
     * rather than one of the looked-up children.
     */
    private final View rootView;
    public final FrameLayout containerLayout;
    public final ImageView imageView;
    public final LinearLayout topLayout;
    public final LinearLayout bottomLayout;
    public final NestedScrollView scrollView;
    public final BackgroundView backgroundView;
    public final FontTextView titleText;
    public final MPreWebView webView;

    private PreviewBinding(View rootView, FrameLayout containerLayout, ImageView imageView,
            LinearLayout topLayout, LinearLayout bottomLayout, NestedScrollView scrollView,
            BackgroundView backgroundView, FontTextView titleText, MPreWebView webView) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.imageView = imageView;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.scrollView = scrollView;
        this.backgroundView = backgroundView;
        this.titleText = titleText;
        this.webView = webView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Each lookup runs only if all earlier ones succeeded, and id always holds the ID of the
     * lookup in progress, so on failure it names exactly the first absent view. For example, with
     * containerLayout and previewImage present but topLayout absent, id is R.id.topLayout when the
     * chain falls through.
     */
    public static PreviewBinding bind(View rootView) {
        int id;
        id = R.id.containerLayout;
        FrameLayout containerLayout = ViewFinder.findView(rootView, R.id.containerLayout);
        if (containerLayout != null) {
            // The ID differs from the field name: the view with ID previewImage is stored as
            // imageView, and an error message names previewImage.
            id = R.id.previewImage;
            ImageView imageView = ViewFinder.findView(rootView, R.id.previewImage);
            if (imageView != null) {
                id = R.id.topLayout;
                LinearLayout topLayout = ViewFinder.findView(rootView, R.id.topLayout);
                if (topLayout != null) {
                    id = R.id.bottomLayout;
                    LinearLayout bottomLayout = ViewFinder.findView(rootView, R.id.bottomLayout);
                    if (bottomLayout != null) {
                        id = R.id.scrollView;
                        NestedScrollView scrollView = ViewFinder.findView(rootView, R.id.scrollView);
                        if (scrollView != null) {
                            id = R.id.backgroundView;
                            BackgroundView backgroundView = ViewFinder.findView(rootView, R.id.backgroundView);
                            if (backgroundView != null) {
                                // Stored as titleText but looked up under previewTitleText, which
                                // is the name the error message would show.
                                id = R.id.previewTitleText;
                                FontTextView titleText = ViewFinder.findView(rootView, R.id.previewTitleText);
                                if (titleText != null) {
                                    id = R.id.webView;
                                    MPreWebView webView = ViewFinder.findView(rootView, R.id.webView);
                                    if (webView != null) {
                                        return new PreviewBinding(rootView, containerLayout, imageView, topLayout, bottomLayout, scrollView, backgroundView, titleText, webView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric id into
        // its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
