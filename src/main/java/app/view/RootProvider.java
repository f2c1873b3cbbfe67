package app.view;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Gives access to a root view. It is an androidx ViewBinding, so a screen's getViewBinding can
 * return either kind of binding class.
 */
public interface RootProvider extends ViewBinding {
    View getRoot();
}
