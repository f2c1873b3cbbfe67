package app.stat;

/**
 * Base64 encoder behind Base64Codec. Flags: 1 no '=' padding, 2 no line breaks, 4 CRLF line
 * breaks, 8 URL-safe alphabet. Lines hold 76 characters, and the last line also ends with a break.
 */
class Base64Encoder extends CodecState
{
    private static final int NO_PADDING = 1;
    private static final int NO_WRAP = 2;
    private static final int CRLF = 4;
    private static final int URL_SAFE = 8;
    /** Groups of four characters per line. */
    private static final int LINE_GROUPS = 19;

    public final boolean noPadding;
    public final boolean doNewline;
    public final boolean doCr;
    private final byte[] alphabet;
    /** Input bytes held back from the previous call (at most two). */
    private final byte[] tail = new byte[2];
    private int tailLength;
    private int count = LINE_GROUPS;

    public Base64Encoder(int flags, byte[] output)
    {
        this.output = output;
        noPadding = (flags & NO_PADDING) != 0;
        doNewline = (flags & NO_WRAP) == 0;
        doCr = (flags & CRLF) != 0;
        alphabet = ((flags & URL_SAFE) == 0
                ? "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_").getBytes();
    }

    private void newline()
    {
        if (doCr)
            output[length++] = '\r';
        output[length++] = '\n';
    }

    /** Encodes len bytes of input from offset; with finish the held-back bytes are written too. */
    public boolean process(byte[] input, int offset, int len, boolean finish)
    {
        // The held-back bytes go in front, so groups of three can span calls.
        byte[] data = new byte[tailLength + len];
        System.arraycopy(tail, 0, data, 0, tailLength);
        System.arraycopy(input, offset, data, tailLength, len);
        int p = 0;
        for (; p + 3 <= data.length; p += 3)
        {
            // Three bytes make 24 bits: "Man" gives 0x4D616E, which encodes as "TWFu".
            int v = ((data[p] & 0xff) << 16) | ((data[p + 1] & 0xff) << 8) | (data[p + 2] & 0xff);
            output[length++] = alphabet[(v >> 18) & 0x3f];
            output[length++] = alphabet[(v >> 12) & 0x3f];
            output[length++] = alphabet[(v >> 6) & 0x3f];
            output[length++] = alphabet[v & 0x3f];
            // count holds the groups left on this line; the break follows the 19th group.
            if (doNewline && --count == 0)
            {
                newline();
                count = LINE_GROUPS;
            }
        }
        // Zero to two bytes remain and wait for the next call or for finish.
        tailLength = data.length - p;
        System.arraycopy(data, p, tail, 0, tailLength);
        if (!finish)
            return true;
        // With line breaks on, a partly filled last line always gets a break; a full line has one
        // already, and empty output gets none.
        if (tailLength > 0)
        {
            // One leftover byte gives two characters, two give three; padding fills to four, so
            // "M" becomes "TQ==".
            int v = (tail[0] & 0xff) << 16;
            if (tailLength == 2)
                v |= (tail[1] & 0xff) << 8;
            output[length++] = alphabet[(v >> 18) & 0x3f];
            output[length++] = alphabet[(v >> 12) & 0x3f];
            if (tailLength == 2)
                output[length++] = alphabet[(v >> 6) & 0x3f];
            if (!noPadding)
            {
                output[length++] = '=';
                if (tailLength == 1)
                    output[length++] = '=';
            }
            tailLength = 0;
            if (doNewline)
                newline();
        }
        else if (doNewline && length > 0 && count != LINE_GROUPS)
            newline();
        // Reset so that the next encode starts on a fresh line.
        count = LINE_GROUPS;
        return true;
    }
}
