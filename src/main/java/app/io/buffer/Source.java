package app.io.buffer;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

/**
 * 输入源接口
 * 提供从数据源读取数据的基本操作
 */
public interface Source extends Closeable {
    /**
     * 从源中读取数据到指定的缓冲区
     *
     * @param sink 目标缓冲区，数据将被写入此缓冲区
     * @param byteCount 请求读取的最大字节数
     * @return 读取的字节数
     */
    long read(Buffer sink, long byteCount);

    /**
     * 返回此 Source 的超时配置
     *
     * @return 超时对象
     */
    Timeout timeout();

    /**
     * 关闭此源并释放资源
     *
     * @throws IOException 关闭过程中的 I/O 错误
     */
    @Override
    void close() throws IOException;
}
