package app.view;

import android.view.View;

/**
 * Gives access to a root view.
 */
public interface RootProvider {
    View getRoot();
}
