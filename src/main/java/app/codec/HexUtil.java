/*
 * Turns byte arrays into uppercase hexadecimal text, optionally split by dashes into groups of a
 * given byte count.
 */
package app.codec;

public class HexUtil {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'A', 'B','C', 'D', 'E', 'F'};

    public static String toGroupedHex(byte[] data, int groupSize) {
        int len = data.length;
        // Sized for two digits per byte plus one dash per group. The unused trailing slot is
        // dropped by the length-limited String constructor, so 4 bytes in groups of 2 fill 9 of 10
        // slots as 0102-0304.
        char[] out = new char[(len << 1) + (groupSize > 0 ? len / groupSize : 0)];
        int pos = 0;

        for(int i = 0; i < len; ++i) {
            // The pos > 0 check stops a dash before the first group, and a groupSize of zero or
            // less turns grouping off.
            if (groupSize > 0 && i % groupSize == 0 && pos > 0) {
                out[pos++] = '-';
            }

            int index = pos++;
            char[] digits = HEX_DIGITS;
            byte b = data[i];
            out[index] = digits[(b & 240) >>> 4];
            index = pos++;
            out[index] = digits[b & 15];
        }

        return new String(out, 0, pos);
    }

    public static String toHex(byte[] data) {
        return toGroupedHex(data, 0);
    }
}
