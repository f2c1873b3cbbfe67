/*
 * Receives a stream's Subscription, its items, and its error or completion signal.
 */
package app.reactive;

public interface Subscriber<T> {

    // 在订阅完成时调用
    void onSubscribe(Subscription subscription);

    // 在有新元素时调用
    void onNext(T item);

    // 在异常时调用
    void onError(Throwable throwable);

    // 在流完成时调用
    void onComplete();
}
