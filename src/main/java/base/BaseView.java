package base;

/**
 * Base of the view contracts: a view is bound to its presenter type P. Views that keep no
 * reference to their presenter need not override setPresenter.
 */
public interface BaseView<P> {

    /**
     * Empty by default, so the presenter passed here is dropped unless a view overrides this.
     */
    default void setPresenter(P presenter) {
    }
}
