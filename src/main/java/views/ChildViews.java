package views;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Child lookup for the generated binding classes: finds the first view with the id among the
 * root's children (the root itself excluded), as androidx ViewBindings does.
 */
public final class ChildViews {

    private ChildViews() {
    }

    public static <T extends View> T findChildById(View rootView, int id) {
        // Returns null when no child has the id. A view of another type fails with
        // ClassCastException where the caller uses it.
        return ViewBindings.findChildViewById(rootView, id);
    }
}
