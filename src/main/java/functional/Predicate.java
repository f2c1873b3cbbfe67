package functional;

/**
 * One-argument test returning a primitive boolean rather than a boxed one.
 */
public interface Predicate<T> {

	boolean test(T t);

}
