/*
 * Binds the frame_container layout, whose FrameLayout root wraps one required child FrameLayout
 * with id contentFrame. With a single child, bind needs no id tracking: it checks that one lookup
 * directly and throws NullPointerException naming contentFrame when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.view.RootProvider;

import com.ixriza.weatherwy.R;

public final class FrameContainerBinding implements ViewBinding, RootProvider {
    private final FrameLayout rootLayout;

    public final FrameLayout contentFrame;

    private FrameContainerBinding(FrameLayout rootLayout, FrameLayout contentFrame) {
        this.rootLayout = rootLayout;
        this.contentFrame = contentFrame;
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * attachToParent true needs a non-null parent, since the view is inflated detached and then
     * added with parent.addView.
     */
    public static FrameContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.frame_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrameContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FrameContainerBinding bind(View rootView) {
        FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, R.id.contentFrame);
        if (contentFrame == null) {
            String missingId = rootView.getResources().getResourceName(R.id.contentFrame);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // A root that is not a FrameLayout fails this cast with ClassCastException.
        return new FrameContainerBinding((FrameLayout) rootView, contentFrame);
    }
}
