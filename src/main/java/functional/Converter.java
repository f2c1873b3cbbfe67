package functional;

/**
 * One-argument mapping from type T to type R, with no checked exceptions.
 */
public interface Converter<T, R> {

	R apply(T t);
}
