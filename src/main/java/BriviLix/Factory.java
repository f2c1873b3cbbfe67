/*
 * Declares one generic create method that can throw the reflective instantiation exceptions.
 */
package BriviLix;

public interface Factory<T> {

  T create() throws IllegalAccessException, InstantiationException;

}
