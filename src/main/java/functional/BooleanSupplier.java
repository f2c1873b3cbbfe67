package functional;

/**
 * Supplies a primitive boolean, so callers avoid boxing a Boolean.
 */
public interface BooleanSupplier {

	boolean getAsBoolean();
}
