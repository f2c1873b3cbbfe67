package app.io.buffer;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.Options;
import okio.ByteString;

/**
 * 缓冲输入接口
 * 扩展 Source 和 ReadableByteChannel，提供缓冲读取操作
 */
public interface BufferedSource extends Source, ReadableByteChannel {
    // 缓冲区访问

    /**
     * 返回此源的缓冲区
     *
     * @return 此源的缓冲区对象
     */
    Buffer buffer();

    // 状态检查

    /**
     * 如果源中没有更多字节则返回 true
     *
     * @return 如果源已耗尽返回 true，否则返回 false
     */
    boolean exhausted();

    /**
     * 将此源中的全部内容写入 sink
     *
     * @param sink 目标
     * @return 写入的字节数
     */
    long readAll(Sink sink);

    // 字节数组读取

    /**
     * 读取此源中的所有字节并返回它们
     * @return 包含所有读取数据的字节数组
     */
    byte[] readByteArray();

    /**
     * 读取此源中的 byteCount 字节并返回它们
     * @param byteCount 要读取的字节数
     * @return 包含读取数据的字节数组
     * @throws EOFException 源中字节不足时抛出
     */
    byte[] readByteArrayOfLength(long byteCount) throws EOFException;

    /**
     * 读取此源中的 byteCount 字节并作为 ByteString 返回它们
     * @param byteCount 要读取的字节数
     * @return 包含读取数据的 ByteString
     * @throws EOFException 源中字节不足时抛出
     */
    ByteString readByteString(long byteCount) throws EOFException;

    // 基本类型读取方法

    /**
     * 读取下一个字节
     * @return 下一个字节值
     * @throws EOFException 源耗尽时抛出
     */
    byte readByte() throws EOFException;

    /**
     * 读取下一个 short
     * @return 下一个 short 值
     * @throws EOFException 源耗尽时抛出
     */
    short readShort() throws EOFException;

    /**
     * 读取下一个 int
     * @return 下一个 int 值
     * @throws EOFException 源耗尽时抛出
     */
    int readInt() throws EOFException;

    /**
     * 读取下一个 long
     * @return 下一个 long 值
     * @throws EOFException 源耗尽时抛出
     */
    long readLong() throws EOFException;

    // 跳过和读取方法

    /**
     * 跳过源中的 byteCount 字节
     * @param byteCount 要跳过的字节数
     */
    void skip(long byteCount);

    /**
     * 确保缓冲区中有至少 byteCount 字节
     * @param byteCount 需要的最小字节数
     * @throws EOFException 源耗尽时抛出
     */
    void require(long byteCount) throws EOFException;

    /**
     * 返回此缓冲源的 InputStream
     * @return 此源的 InputStream 表示
     */
    InputStream inputStream();

    // UTF-8 读取方法

    /**
     * 读取并以 UTF-8 解码为字符串
     * @return 解码后的 UTF-8 字符串
     * @throws EOFException 源耗尽时抛出
     */
    String readUtf8() throws EOFException;

    /**
     * 读取此源中的 byteCount 字节，将它们解码为 UTF-8，然后返回字符串
     * @param byteCount 要读取的字节数
     * @return 解码后的 UTF-8 字符串
     * @throws EOFException 源中字节不足时抛出
     */
    String readUtf8(long byteCount) throws EOFException;

    // 字符编码读取方法

    /**
     * 以指定字符集读取并返回字符串
     * @param charset 字符编码
     * @return 读取的字符串
     */
    String readString(Charset charset);

    // 字符选择方法

    /**
     * 在 options 中查找匹配项
     *
     * @return 匹配项的索引
     */
    int select(Options options);
}
