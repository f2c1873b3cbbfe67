package app.reactive;

// 处理器
public interface Processor<T, R> extends Subscriber<T>, Publisher<R> {

}
