/*
 * Static readers that pull unsigned integers, fixed-point numbers, packed language codes,
 * four-character codes and hex strings from a ByteBuffer. Each call advances the buffer position
 * by the bytes it consumes. Unsigned values widen into the next larger Java type, and the wider
 * readers build on toUnsignedByte, readUInt16 and readUnsignedInt.
 */
package app.codec;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class BoxReader {
    /**
     * Reads two unsigned 32-bit halves, high half first, and throws when the high half has bit 31
     * set, because shifting it left by 32 makes the long negative.
     */
    public static long readUInt64(ByteBuffer dis) {
        long high = readUnsignedInt(dis);
        long result = (high << 32) + 0L;
        if (result < 0L) {
            throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        } else {
            return result + readUnsignedInt(dis);
        }
    }

    public static String readLanguage(ByteBuffer dis) {
        int ch = readUInt16(dis);
        StringBuilder s = new StringBuilder();

        for(int i = 0; i < 3; ++i) {
            // Each letter is a 5-bit field, highest field first, offset by 96, so a field value of
            // 1 becomes 'a'.
            s.append((char) ((ch >> (2 - i) * 5 & 31) + 96));
        }

        return s.toString();
    }

    public static String readHexString(ByteBuffer bb, int length) {
        byte[] sid = new byte[length];
        bb.get(sid);
        return HexUtil.toHex(sid);
    }

    public static String readFourCC(ByteBuffer dis) {
        byte[] buffer = new byte[4];
        dis.get(buffer);

        try {
            return new String(buffer, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Combines two bytes high byte first, so 0x01 0x02 gives 258.
     */
    public static int readUInt16(ByteBuffer dis) {
        int result = toUnsignedByte(dis.get());
        return (result << 8) + 0 + toUnsignedByte(dis.get());
    }

    public static int readUInt24(ByteBuffer dis) {
        int result = readUInt16(dis);
        return (result << 8) + 0 + toUnsignedByte(dis.get());
    }

    /**
     * Shifts negative bytes up by 256, so -1 maps to 255.
     */
    public static int toUnsignedByte(byte x) {
        int b = x;
        if (x < 0) {
            b += 256;
        }

        return b;
    }

    public static int readUInt8(ByteBuffer dis) {
        return toUnsignedByte(dis.get());
    }

    public static long readUnsignedInt(ByteBuffer byteBuffer) {
        // getInt follows the buffer's byte order, and a negative result gets 2^32 added, so -1
        // becomes 4294967295.
        long value = byteBuffer.getInt();
        if (value < 0L) {
            value += 4294967296L;
        }

        return value;
    }

    public static double readFixed2_30(ByteBuffer dis) {
        byte[] buffer = new byte[4];
        dis.get(buffer);
        int tmp = 0;
        // The int gathers the four bytes high byte first and keeps the sign, so the result is
        // signed, and dividing by 2^30 leaves two integer bits.
        tmp += (((long)buffer[0] << 24) & -16777216);
        tmp += (((long)buffer[1] << 16) & 16711680);
        tmp += (((long)buffer[2] << 8) & '\uff00');
        tmp += (((long)buffer[3]) & 255);
        return (double)tmp / 1.073741824E9D;
    }

    public static double readFixed16_16(ByteBuffer dis) {
        byte[] buffer = new byte[4];
        dis.get(buffer);
        int tmp = 0;
        tmp += (((long)buffer[0] << 24) & -16777216);
        tmp += (((long)buffer[1] << 16) & 16711680);
        tmp += (((long)buffer[2] << 8) & '\uff00');
        tmp += (((long)buffer[3]) & 255);
        return (double)tmp / 65536.0D;
    }

    public static float readFixed8_8(ByteBuffer dis) {
        byte[] buffer = new byte[2];
        dis.get(buffer);
        short tmp = 0;
        // Bytes 0x01 0x80 give 256 + 128 = 384, and 384 / 256 = 1.5.
        tmp += (short)(((long)buffer[0] << 8) & '\uff00');
        tmp += (((long)buffer[1]) & 255);
        return (float)tmp / 256.0F;
    }
}
