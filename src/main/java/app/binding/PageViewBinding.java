/*
 * Builds a typed holder for the page_view layout. bind requires a TurnWidget and a ViewPager by
 * id, throwing a NullPointerException that names whichever is absent. The root itself is stored
 * twice, as root and as pageContainer.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import views.ChildViews;
import app.view.RootProvider;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.turn.TurnWidget;

public final class PageViewBinding implements RootProvider {
    private final FrameLayout root;
    
    /**
     * The same object as root, because bind passes the cast root view for both parameters.
     */
    public final FrameLayout pageContainer;
    
    public final TurnWidget widget;
    
    public final ViewPager viewPager;
    
    private PageViewBinding(
            final FrameLayout root,
            final TurnWidget widget,
            final FrameLayout pageContainer,
            final ViewPager viewPager
    ) {
        this.root = root;
        this.pageContainer = pageContainer;
        this.widget = widget;
        this.viewPager = viewPager;
    }
    
    public static PageViewBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static PageViewBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent,
            final boolean attachToParent
    ) {
        // Attach is false so the inflater returns the inflated root for bind to search, and
        // attachToParent true needs a non-null parent.
        final View v = inflater.inflate(R.layout.page_view, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }
    
    public static PageViewBinding bind(final View view) {
        int id;
        // The first check. If R.id.turn_widget is absent, the ViewPager is never looked up.
        TurnWidget widget = (TurnWidget) ChildViews.findChildById(view, id = R.id.turn_widget);
        if (widget == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            .concat(view.getResources().getResourceName(id)));
        } else {
            // The root cast sits between the two lookups. A root that is not a FrameLayout throws
            // ClassCastException before vp_diary is checked.
            FrameLayout pageContainer = (FrameLayout) view;
            ViewPager viewPager = (ViewPager) ChildViews.findChildById(view, id = R.id.vp_diary);
            if (viewPager == null) {
                throw new NullPointerException(
                        "Missing required view with ID: "
                                .concat(view.getResources().getResourceName(id)));
            } else {
                // pageContainer is passed as both root and pageContainer, so getRoot() and
                // pageContainer return the same view.
                return new PageViewBinding(pageContainer, widget, pageContainer, viewPager);
            }
        }
    }
    
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
