/*
 * Static writers that mirror BoxReader, putting unsigned integers, fixed-point numbers, packed
 * language codes and zero-terminated strings into a ByteBuffer. The hand-built encoders write the
 * high byte first. Values are masked or truncated to the field width and not range-checked, and
 * each call advances the buffer position.
 */
package app.codec;

import java.nio.ByteBuffer;

public final class BoxWriter {
    public static void writeFixed2_30(ByteBuffer bb, double d) {
        // Scales by 2^30 and truncates toward zero, then splits the int into four bytes, high byte
        // first.
        int i = (int)(d * 1.073741824E9D);
        bb.put((byte)((i & -16777216) >> 24));
        bb.put((byte)((i & 16711680) >> 16));
        bb.put((byte)((i & '\uff00') >> 8));
        bb.put((byte)(i & 255));
    }

    public static void writeUInt24(ByteBuffer byteBuffer, int i) {
        // Keeps only the low 24 bits, so 0x12345678 writes 0x34 0x56 0x78.
        int c = i & 16777215;
        writeUInt16(byteBuffer, c >> 8);
        writeUInt8(byteBuffer, c);
    }

    public static void writeZeroTerminatedString(ByteBuffer bb, String s) {
        bb.put(AppInitializer.toBytes(s));
        // A single 0 byte ends the string after its encoded bytes.
        writeUInt8(bb, 0);
    }

    public static void writeFixed8_8(ByteBuffer bb, double d) {
        short s = (short)((int)(d * 256.0D));
        bb.put((byte)((s & '\uff00') >> 8));
        bb.put((byte)(s & 255));
    }

    public static void writeFixed16_16(ByteBuffer bb, double d) {
        // 1.5 scales to 98304, written as 00 01 80 00.
        int i = (int)(d * 65536.0D);
        bb.put((byte)((i & -16777216) >> 24));
        bb.put((byte)((i & 16711680) >> 16));
        bb.put((byte)((i & '\uff00') >> 8));
        bb.put((byte)(i & 255));
    }

    public static void writeLanguage(ByteBuffer byteBuffer, String s) {
        // Length is counted in bytes of the platform default charset, not in characters.
        if (s.getBytes().length != 3) {
            StringBuilder s1 = new StringBuilder();
            s1.append('"');
            s1.append(s);
            s1.append("\" language string isn't exactly 3 characters long!");
            throw new IllegalArgumentException(s1.toString());
        } else {
            int bits = 0;

            for(int i = 0; i < 3; ++i) {
                // Each byte minus 96 fills a 5-bit field, so "abc" packs to 1024 + 64 + 3 = 1091.
                bits += s.getBytes()[i] - 96 << (2 - i) * 5;
            }

            writeUInt16(byteBuffer, bits);
        }
    }

    public static void writeUInt16(ByteBuffer byteBuffer, int i) {
        int c = i & '\uffff';
        writeUInt8(byteBuffer, c >> 8);
        writeUInt8(byteBuffer, c & 255);
    }

    public static void writeUInt32(ByteBuffer bb, long l) {
        // The cast keeps the low 32 bits, and putInt follows the buffer's byte order.
        bb.putInt((int)l);
    }

    public static void writeUInt64(ByteBuffer bb, long l) {
        bb.putLong(l);
    }

    public static void writeUInt8(ByteBuffer byteBuffer, int i) {
        byteBuffer.put((byte)(i & 255));
    }
}
