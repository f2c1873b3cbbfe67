/*
 * SimpleQueue plus requestFusion, which takes an int mode and returns one.
 */
package reactive.queue;

public interface QueueSubscription<T> extends SimpleQueue<T> {

    int requestFusion(int mode);
}
