/*
 * Static Base64 helpers that size an output buffer, run a Base64Decoder or Base64Encoder over a
 * byte range, and return the bytes it writes.
 */
package app.stat;

public class Base64Codec
{
    public static byte[] decode(String str)
    {
        return decode(str.getBytes(), 0);
    }

    public static byte[] decode(byte[] input, int flags)
    {
        return decode(input, 0, input.length, flags);
    }

    public static byte[] encode(byte[] input, int flags)
    {
        return encode(input, 0, input.length, flags);
    }

    public static byte[] decode(byte[] input, int offset, int len, int flags)
    {
        // len * 3 / 4 bytes is the most that len Base64 characters can decode to, so the buffer is
        // never too small.
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);
        if (!decoder.process(input, offset, len, true))
            throw new IllegalArgumentException("bad base-64");
        // Whitespace or padding makes the decoded length shorter than the buffer, so the bytes
        // written are then copied into an exact-size array.
        if (decoder.length == decoder.output.length)
            return decoder.output;
        byte[] result = new byte[decoder.length];
        System.arraycopy(decoder.output, 0, result, 0, decoder.length);
        return result;
    }

    public static byte[] encode(byte[] input, int offset, int len, int flags)
    {
        Base64Encoder encoder = new Base64Encoder(flags, null);
        // The exact encoded size is precomputed, for example with len 5: 5 / 3 * 4 = 4, then the
        // remainder 2 adds 4 with padding (8 total) or 3 without (7 total).
        int i = len / 3 * 4;
        if (!encoder.noPadding)
        {
            if (len % 3 > 0)
                i += 4;
        }
        else
            switch (len % 3)
            {
                case 0:
                default:
                    break;
                case 1:
                    i += 2;
                    break;
                case 2:
                    i += 3;
                    break;
            }
        // one line break (two bytes with CR) per started 57-byte input chunk
        if ((encoder.doNewline) && (len > 0))
        {
            int k = 1;
            if (encoder.doCr)
                k = 2;
            // For example, len 58 starts two chunks, adding 2 line breaks, or 4 bytes when CR is
            // used.
            i += k * (1 + (len - 1) / 57);
        }
        encoder.output = new byte[i];
        encoder.process(input, offset, len, true);
        assert encoder.length == i;
        return encoder.output;
    }
}
