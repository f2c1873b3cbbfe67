package app.reactive;

// 订阅，负责订阅的控制
public interface Subscription {
    // 请求数据
    void request(long n);

    // 取消订阅
    void cancel();
}
