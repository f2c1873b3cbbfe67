package app.stat;

/**
 * Base64 decoder behind Base64Codec: takes the standard or, with flag 8, the URL-safe alphabet,
 * skips every other byte except '=', and accepts the final group with or without padding.
 */
class Base64Decoder extends CodecState
{
    private static final int URL_SAFE = 8;
    /** Groups of 6 bits held in value (0..3); 4 = one '=' read after two groups; 5 = done; 6 = bad. */
    private int state;
    private int value;
    private final boolean urlSafe;

    public Base64Decoder(int flags, byte[] output)
    {
        this.output = output;
        this.urlSafe = (flags & URL_SAFE) != 0;
    }

    private int digit(int c)
    {
        if (c >= 'A' && c <= 'Z')
            return c - 'A';
        if (c >= 'a' && c <= 'z')
            return c - 'a' + 26;
        if (c >= '0' && c <= '9')
            return c - '0' + 52;
        // The other alphabet's two symbols fall to -1 and are skipped like whitespace.
        if (c == (urlSafe ? '-' : '+'))
            return 62;
        if (c == (urlSafe ? '_' : '/'))
            return 63;
        if (c == '=')
            return -2;
        return -1;
    }

    /** Decodes len bytes of input from offset; false if the data is not valid base-64. */
    public boolean process(byte[] input, int offset, int len, boolean finish)
    {
        for (int p = offset; p < offset + len && state != 6; p++)
        {
            int d = digit(input[p] & 0xff);
            if (d == -1)
                continue;
            if (d >= 0)
            {
                // A data character after padding or after the end marks the input bad.
                if (state >= 4)
                {
                    state = 6;
                    break;
                }
                // Four 6-bit groups fill 24 bits: "TWFu" gives 0x4D616E, written as the three
                // bytes "Man".
                value = (value << 6) | d;
                if (++state == 4)
                {
                    output[length++] = (byte) (value >> 16);
                    output[length++] = (byte) (value >> 8);
                    output[length++] = (byte) value;
                    state = 0;
                    value = 0;
                }
            }
            else if (state == 2)
                state = 4;
            else if (state == 3)
            {
                // One '=' after three groups: the top 16 of 18 bits are two bytes.
                output[length++] = (byte) (value >> 10);
                output[length++] = (byte) (value >> 2);
                state = 5;
            }
            else if (state == 4)
            {
                // The second '=' after two groups: the top 8 of 12 bits are one byte.
                output[length++] = (byte) (value >> 4);
                state = 5;
            }
            else
                state = 6;
        }
        if (state == 6)
            return false;
        if (!finish)
            return true;
        switch (state)
        {
            // A lone group, or one '=' without its second, cannot make a byte.
            case 1:
            case 4:
                state = 6;
                return false;
            case 2:
                // Unpadded end: two groups give one byte, three give two.
                output[length++] = (byte) (value >> 4);
                break;
            case 3:
                output[length++] = (byte) (value >> 10);
                output[length++] = (byte) (value >> 2);
                break;
            default:
                break;
        }
        // Done: any further data character marks the input bad.
        state = 5;
        return true;
    }
}
