package app.view;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Child lookups for the generated binding classes: every name finds the first view with the id
 * among the root's children (the root itself excluded), as androidx ViewBindings does.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /**
     * All four names do the same lookup and return null when no child has the id. T is unchecked,
     * so a view of another class under the id throws ClassCastException where the caller assigns
     * it.
     */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static <T extends View> T findView(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static <T extends View> T findViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
