package app.stat;

import android.util.Base64;

/**
 * Applies the RC4 stream cipher to byte arrays, using a key decoded from an embedded Base64 string
 * on each call.
 */
public class Rc4Crypto
{

    static byte[] loadKey()
    {
        String s = "MDNhOTc2NTExZTJjYmUzYTdmMjY4MDhmYjdhZjNjMDU=";
        return Base64.decode(s, 0);
    }
    
    static byte[] rc4Transform(byte[] data, byte[] key)
    {
        int keyLength = key.length;
        // RC4 accepts keys of 1 to 256 bytes.
        if (keyLength <= 0 || keyLength > 256)
        {
            throw new IllegalArgumentException("key must be between 1 and 256 bytes");
        }

        // Key-scheduling algorithm.
        int[] state = new int[256];
        int[] keyArray = new int[256];

        for (int i = 0; i < 256; i++)
        {
            state[i] = i;
            // The key is repeated cyclically to fill 256 slots.
            keyArray[i] = key[i % keyLength];
        }

        for (int i = 0, j = 0; i < 256; i++)
        {
            // Key bytes are signed, but masking with 0xff still yields the right index modulo 256.
            j = (j + state[i] + keyArray[i]) & 0xff;
            int b = state[i];
            state[i] = state[j];
            state[j] = b;
        }

        // The output has the same length as data, so empty input gives an empty array.
        byte[] out = new byte[data.length];

        // pseudo-random generation algorithm.
        for (int i = 0, j = 0, k = 0; k < data.length; k++)
        {
            i = (i + 1) & 0xff;
            j = (j + state[i]) & 0xff;
            int b = state[i];
            state[i] = state[j];
            state[j] = b;
            int kb = state[(state[i] + state[j]) & 0xff];
            out[k] = (byte)(kb ^ data[k]);
        }

        return out;
    }

    public static byte[] encrypt(byte[] data)
    {
        return rc4Transform(data, loadKey());
    }

    public static byte[] decrypt(byte[] data)
    {
        // Decryption uses the same transform as encryption because XOR with the same keystream
        // undoes itself.
        return transform(data, loadKey());
    }

    static byte[] transform(byte[] data, byte[] key)
    {
        return rc4Transform(data, key);
    }
}
