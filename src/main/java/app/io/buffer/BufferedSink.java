package app.io.buffer;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;

/**
 * 缓冲输出接口
 * 扩展 Sink 和 WritableByteChannel，提供缓冲写入操作
 */
public interface BufferedSink extends Sink, WritableByteChannel {
    // Source 相关

    /**
     * 从 source 读取所有内容到当前 Sink
     * @param source 要读取的源
     * @return 写入的总字节数
     */
    long writeAll(Source source);

    // Flush 相关

    /**
     * 刷新此 Sink
     */
    @Override
    void flush();

    // 缓冲区操作

    /**
     * 返回该 Sink 的缓冲区
     */
    Buffer buffer();

    // 字节写入

    /**
     * 写入完整的字节数组
     * @param source 要写入的字节数组
     * @return 此 Sink 以支持链式调用
     */
    BufferedSink write(byte[] source);

    /**
     * 写入 byteCount 个字节的数组，从 offset 偏移开始
     * @param source 源数组
     * @param offset 起始偏移
     * @param byteCount 要写入的字节数
     * @return 此 Sink 以支持链式调用
     */
    BufferedSink write(byte[] source, int offset, int byteCount);

    // 二进制写入方法

    /**
     * 写入单个字节
     * @param b 要写入的字节值
     * @return 此 Sink 以支持链式调用
     */
    BufferedSink writeByte(int b);

    /**
     * 写入 short 值
     * @param s 要写入的 short 值
     * @return 此 Sink 以支持链式调用
     */
    BufferedSink writeShort(int s);

    /**
     * 写入 int 值
     * @param i 要写入的 int 值
     * @return 此 Sink 以支持链式调用
     */
    BufferedSink writeInt(int i);

    /**
     * 写入 long 值
     * @param v 要写入的 long 值
     * @return 此 Sink 以支持链式调用
     */
    BufferedSink writeLong(long v);

    // 字符串写入方法

    /**
     * 写入 UTF-8 编码的字符串
     * @param string 要写入的字符串
     * @return 此 Sink 以支持链式调用
     */
    BufferedSink writeUtf8(String string);

    /**
     * 写入长整型的十进制文本表示
     * @param v 要写入的 long 值
     * @return 此 Sink 以支持链式调用
     */
    BufferedSink writeDecimalLong(long v);

    // ByteString 写入方法

    /**
     * 写入 ByteString
     * @param byteString 要写入的 ByteString
     * @return 此 Sink 以支持链式调用
     */
    BufferedSink writeByteString(ByteString byteString);
}
