package contract;

import java.util.List;

import base.BaseView;

/**
 * Base of the list views, bound to presenter type P and showing items of type M.
 */
public interface Listener<P, M> extends BaseView<P> {

    /**
     * Replaces the items on screen.
     */
    void showData(List<M> data);

    void addData(List<M> data);

    void onComplete();

    void showRefreshing();

    /**
     * A load failed; no message is passed.
     */
    void showError();
}
