package functional;

/**
 * Two-argument function returning a result; it declares no checked exceptions.
 */
public interface BiFunction<T1, T2, R> {

	R apply(T1 t1, T2 t2);
}
