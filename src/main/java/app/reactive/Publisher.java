/*
 * Declares a source whose subscribe call attaches a Subscriber to its items.
 */
package app.reactive;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
