/*
 * SimpleQueue subtype that redeclares poll with an unchanged signature.
 */
package reactive.queue;

public interface PollableQueue<T> extends SimpleQueue<T> {

    @Override
    T poll();
}
