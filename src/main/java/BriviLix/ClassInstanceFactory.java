/*
 * Implements Factory by calling newInstance on a stored Class, so each create call builds a new
 * object through its no-argument constructor.
 */
package BriviLix;

public class ClassInstanceFactory<T> implements Factory<T> {

  private Class<? extends T> type;

  public ClassInstanceFactory(Class<? extends T> type) {
    this.type = type;
  }

  @Override
  public T create() throws IllegalAccessException, InstantiationException {
    return type.newInstance();
  }
}
