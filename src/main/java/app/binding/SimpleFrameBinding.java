/*
 * Both entry points end in bind, which finds the container once and keeps it next to the root, so
 * callers read the field directly instead of searching the hierarchy.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.view.RootProvider;

import com.ixriza.weatherwy.R;

/**
 * Binds the simple_frame layout: a root holding one required FrameLayout, the container that a
 * screen fills with its fragment.
 */
public final class SimpleFrameBinding implements RootProvider {
    private final View rootView;

    public final FrameLayout container;

    private SimpleFrameBinding(View rootView, FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SimpleFrameBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the caller must add getRoot() to its
        // own hierarchy itself.
        return bind(inflater.inflate(R.layout.simple_frame, null, false));
    }

    public static SimpleFrameBinding bind(View rootView) {
        FrameLayout container = rootView.findViewById(R.id.container);
        // A layout without the container id fails here, with the id's resource name in the
        // message, rather than later when the field is used.
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.container));
        }
        return new SimpleFrameBinding(rootView, container);
    }
}
