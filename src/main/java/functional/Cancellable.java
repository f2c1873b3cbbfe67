package functional;

/**
 * Single-method callback, so a lambda or method reference can implement it.
 */
public interface Cancellable {

	void cancel();
}
