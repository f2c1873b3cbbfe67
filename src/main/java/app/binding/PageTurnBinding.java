/*
 * Holds typed references to the page-turn screen's views so callers don't repeat lookups. Both
 * inflate overloads build the layout and pass its root to bind. bind resolves each required child
 * and either returns a fully populated binding or throws an exception that names the first missing
 * ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.view.RootProvider;
import app.view.ViewFinder;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.turn.TurnWidget;

public final class PageTurnBinding implements RootProvider {

    private final FrameLayout rootView;
    public final TurnWidget pageWidget;
    /**
     * This is the same object as rootView, because bind passes the root layout for both, so there
     * is no separate container view.
     */
    public final FrameLayout pageContainer;
    public final ViewPager viewPager;

    private PageTurnBinding(FrameLayout rootView, TurnWidget pageWidget, FrameLayout pageContainer,
            ViewPager viewPager) {
        this.rootView = rootView;
        this.pageWidget = pageWidget;
        this.pageContainer = pageContainer;
        this.viewPager = viewPager;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static PageTurnBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, and the attaching is done here by hand, so
     * attachToParent true with a null parent fails on parent.addView.
     */
    public static PageTurnBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pageturn, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PageTurnBinding bind(View rootView) {
        int id;
        id = R.id.pageWidget;
        TurnWidget pageWidget = ViewFinder.findView(rootView, R.id.pageWidget);
        // The cast to FrameLayout runs only after pageWidget is found, so a root of another type
        // fails with ClassCastException instead of the missing-ID message.
        if (pageWidget != null) {
            // The root layout also serves as the page container
            FrameLayout rootLayout = (FrameLayout) rootView;
            // id is updated before each lookup, so if viewPager is absent the exception below
            // reports R.id.viewPager rather than pageWidget.
            id = R.id.viewPager;
            ViewPager viewPager = ViewFinder.findView(rootView, R.id.viewPager);
            if (viewPager != null) {
                return new PageTurnBinding(rootLayout, pageWidget, rootLayout, viewPager);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
