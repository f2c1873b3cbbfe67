package functional;

/**
 * Two-argument test; it declares no checked exceptions and returns a primitive.
 */
public interface BiPredicate<T1, T2> {

	boolean test(T1 t1, T2 t2);
}
