/*
 * Joins QueueSubscription and Subscription into one type, adding no methods.
 */
package reactive.queue;

import app.reactive.Subscription;

public interface FusedSubscription<T> extends QueueSubscription<T>, Subscription {
}
