package functional;

/**
 * Two-argument callback with no result, used only for its side effects.
 */
public interface BiConsumer<T1, T2> {

	void accept(T1 t1, T2 t2);
}
