/*
 * Binds the five views of the tab_bar layout, either from an existing root through bind or by
 * first inflating R.layout.tab_bar through the inflate overloads, both of which end in bind.
 * Lookups run in a fixed order, and the first missing id ends them with a NullPointerException
 * naming it. The root is stored as a FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.view.RootProvider;
import app.view.ViewFinder;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.TabScaleTextLayout;

public final class TabBarBinding implements RootProvider {

    private final FrameLayout rootLayout;

    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final TabScaleTextLayout tabTextLayout;
    public final ThemeView themeView;
    public final ViewPager viewPager;

    private TabBarBinding(
            FrameLayout rootLayout,
            ImageView leftIcon,
            ImageView rightIcon,
            TabScaleTextLayout tabTextLayout,
            ThemeView themeView,
            ViewPager viewPager
    ) {
        this.rootLayout = rootLayout;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.tabTextLayout = tabTextLayout;
        this.themeView = themeView;
        this.viewPager = viewPager;
    }

    public static TabBarBinding bind(View rootView) {
        int id = R.id.left;
        ImageView leftIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (leftIcon != null) {
            id = R.id.right;
            ImageView rightIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (rightIcon != null) {
                id = R.id.tab_text;
                TabScaleTextLayout tabTextLayout = (TabScaleTextLayout) ViewFinder.findChildViewById(rootView, id);
                if (tabTextLayout != null) {
                    id = R.id.theme_view;
                    ThemeView themeView = (ThemeView) ViewFinder.findChildViewById(rootView, id);
                    if (themeView != null) {
                        id = R.id.view_pager;
                        ViewPager viewPager = (ViewPager) ViewFinder.findChildViewById(rootView, id);
                        if (viewPager != null) {
                            // The root is cast to FrameLayout only after all five lookups succeed,
                            // so a root of another class fails here with ClassCastException rather
                            // than the missing-view message.
                            return new TabBarBinding(
                                    (FrameLayout) rootView,
                                    leftIcon,
                                    rightIcon,
                                    tabTextLayout,
                                    themeView,
                                    viewPager
                            );
                        }
                    }
                }
            }
        }
        // id still holds the id whose lookup returned null, for example R.id.theme_view when left,
        // right and tab_text resolved.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static TabBarBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and is not
        // attached to anything.
        return inflate(inflater, null, false);
    }

    public static TabBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the tab_bar root itself, which is what
        // bind needs. Attaching happens through addView below, which requires a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.tab_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
