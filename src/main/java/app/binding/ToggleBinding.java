/*
 * Binds the toggle screen: inflate builds the toggle layout and passes its root to bind, which
 * resolves ten required child views in a fixed order and stores them as public final fields. Any
 * view that cannot be found ends the chain, and a NullPointerException names its resource.
 * Otherwise the root, cast to FrameLayout, is kept and returned by getRoot. The views come in left
 * and right pairs of image, layout and toggle, plus a list, a theme view and two text views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.view.RootProvider;
import app.view.ViewFinder;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;

public final class ToggleBinding implements RootProvider {

    /**
     * Set from the cast in bind, so getRoot can return a FrameLayout without further casting by
     * the caller.
     */
    private final FrameLayout rootView;
    public final ImageView leftImage;
    public final ImageView rightImage;
    public final LinearLayout leftLayout;
    public final LinearLayout rightLayout;
    public final RecyclerView listView;
    /**
     * leftToggle and rightToggle are separate ToggleButton instances from distinct IDs, and
     * nothing in this binding links their states.
     */
    public final ToggleButton leftToggle;
    public final ToggleButton rightToggle;
    public final ThemeView themeView;
    public final FontTextView titleText;
    public final FontTextView subtitleText;

    private ToggleBinding(FrameLayout rootView, ImageView leftImage, ImageView rightImage,
            LinearLayout leftLayout, LinearLayout rightLayout, RecyclerView listView,
            ToggleButton leftToggle, ToggleButton rightToggle, ThemeView themeView,
            FontTextView titleText, FontTextView subtitleText) {
        this.rootView = rootView;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.listView = listView;
        this.leftToggle = leftToggle;
        this.rightToggle = rightToggle;
        this.themeView = themeView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate with a null parent and attachToParent false: the returned root is detached
     * and the caller must place it.
     */
    public static ToggleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches through the inflater; when attachToParent is true the root is added
     * with parent.addView, so parent must then be non-null.
     */
    public static ToggleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_toggle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup sits inside the success branch of the one before, and id is reassigned just
     * ahead of it. If leftImage, rightImage and leftLayout exist but rightLayout is missing, id
     * ends as R.id.rightLayout and that name appears in the exception.
     */
    public static ToggleBinding bind(View rootView) {
        int id;
        id = R.id.leftImage;
        ImageView leftImage = ViewFinder.findView(rootView, R.id.leftImage);
        if (leftImage != null) {
            id = R.id.rightImage;
            ImageView rightImage = ViewFinder.findView(rootView, R.id.rightImage);
            if (rightImage != null) {
                id = R.id.leftLayout;
                LinearLayout leftLayout = ViewFinder.findView(rootView, R.id.leftLayout);
                if (leftLayout != null) {
                    id = R.id.rightLayout;
                    LinearLayout rightLayout = ViewFinder.findView(rootView, R.id.rightLayout);
                    if (rightLayout != null) {
                        id = R.id.listView;
                        RecyclerView listView = ViewFinder.findView(rootView, R.id.listView);
                        if (listView != null) {
                            id = R.id.leftToggle;
                            ToggleButton leftToggle = ViewFinder.findView(rootView, R.id.leftToggle);
                            if (leftToggle != null) {
                                id = R.id.rightToggle;
                                ToggleButton rightToggle = ViewFinder.findView(rootView, R.id.rightToggle);
                                if (rightToggle != null) {
                                    id = R.id.themeView;
                                    ThemeView themeView = ViewFinder.findView(rootView, R.id.themeView);
                                    if (themeView != null) {
                                        // The fields titleText and subtitleText map to the IDs
                                        // toggleTitleText and toggleSubtitleText, so an error
                                        // message shows the toggle-prefixed names.
                                        id = R.id.toggleTitleText;
                                        FontTextView titleText = ViewFinder.findView(rootView, R.id.toggleTitleText);
                                        if (titleText != null) {
                                            id = R.id.toggleSubtitleText;
                                            FontTextView subtitleText = ViewFinder.findView(rootView, R.id.toggleSubtitleText);
                                            if (subtitleText != null) {
                                                // The cast to FrameLayout runs only after all ten
                                                // views are found, so a root of another type then
                                                // fails with ClassCastException.
                                                return new ToggleBinding((FrameLayout) rootView, leftImage, rightImage, leftLayout, rightLayout, listView, leftToggle, rightToggle, themeView, titleText, subtitleText);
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
        // Reached only after a null lookup, with id still holding the ID that failed, so the
        // resource name resolved here is that view's.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
