package app.io.buffer;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

/**
 * 输出目标接口
 * 提供向目标写入数据的基本操作
 *
 * @see Source
 */
public interface Sink extends Closeable, Flushable {
    /**
     * 从指定的缓冲区写入 byteCount 字节到此 Sink
     *
     * @param source 作为 Sink 输入的缓冲区
     * @param byteCount 要写入的字节数
     */
    void write(Buffer source, long byteCount);

    /**
     * 刷新此 Sink 持有的待处理数据
     */
    @Override
    void flush();

    /**
     * 返回此 Sink 的超时配置
     *
     * @return 超时对象
     */
    Timeout timeout();

    /**
     * 关闭此 Sink
     */
    @Override
    void close();
}
