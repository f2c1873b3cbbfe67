/*
 * Subscriber with an extra tryOnNext that returns a boolean per item.
 */
package reactive.queue;

import app.reactive.Subscriber;

public interface ConditionalSubscriber <T> extends Subscriber<T> {

    boolean tryOnNext(T t);
}
