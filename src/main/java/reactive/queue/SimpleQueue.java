/*
 * Minimal queue contract: offer returns a success flag, alongside poll, isEmpty and clear.
 */
package reactive.queue;

public interface SimpleQueue<T> {

    boolean offer(T value);

    T poll();

    boolean isEmpty();

    void clear();
}
