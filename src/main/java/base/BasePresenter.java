package base;

/**
 * Base of the presenter contracts; the sub-interfaces declare their own operations.
 */
public interface BasePresenter {
}
