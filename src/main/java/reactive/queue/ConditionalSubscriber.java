package reactive.queue;

import app.rx.StreamSubscriber;

/**
 * Adds a tryOnNext that reports whether the item was accepted.
 */
public interface ConditionalSubscriber <T> extends StreamSubscriber<T> {

    boolean tryOnNext(T t);
}
