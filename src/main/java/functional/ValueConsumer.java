package functional;

/**
 * Accepts one value and returns nothing, used only for its side effects.
 */
public interface ValueConsumer<T> {

	void accept(T t);
}
