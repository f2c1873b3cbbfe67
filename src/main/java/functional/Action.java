package functional;

/**
 * Runs with no input and no result; it declares no checked exceptions.
 */
public interface Action {

	void run();
}
