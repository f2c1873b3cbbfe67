package app.init;

import android.view.View;

/**
 * @param <V> some specific {@link View view}
 */
public interface ViewContract<V extends View> {

}
