/*
 * Joins QueueSubscription with RxJava's Disposable, adding no methods of its own.
 */
package reactive.queue;

import io.reactivex.disposables.Disposable;

public interface QueueDisposable<T> extends QueueSubscription<T>, Disposable {
}
