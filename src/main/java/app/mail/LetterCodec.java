/*
 * Converts a Letter to a Packet and back. Each part is packed as a five-digit decimal length
 * followed by its bytes. The body may be compressed, and in encrypted mode it is encrypted with
 * the instance key and preceded by a key derived from that key. Decode walks the same layout, so
 * both sides need the same encrypted flag, key and salt.
 */
package app.mail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

import app.crypto.Cipher2;
import app.crypto.Compressor;
import app.crypto.KeyDerivation;
import app.json.ErrorLogger;
import app.json.ResourceStrings;
import app.keys.KeyConstants;

public final class LetterCodec {

    public boolean encrypted;
    /**
     * Secret used both to encrypt and decrypt the body and to derive the packed key part; decode
     * needs the value that encode used.
     */
    public String key;

    public LetterCodec(final boolean encrypted) {
        this.encrypted = encrypted;
        key = ResourceStrings.generate(24);
    }

    /**
     * Concatenates parts as length prefix plus bytes, e.g. parts "ab" and "xyz" give the bytes of
     * "00002ab00003xyz". Returns null when no parts are given, and logs and returns null if any
     * part is null or writing fails.
     */
    public static byte[] pack(final byte[]... bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        byte[] buffer = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            for (final byte[] b : bytes) {
                dos.write(formatLength(b.length).getBytes());
                dos.write(b);
            }
            dos.flush();
            buffer = baos.toByteArray();

        } catch (final Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (final Exception ex) {
                    // Empty
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (final Exception ex2) {
                    // Empty
                }
            }
        }
        return buffer;
    }

    /**
     * Compression runs before encryption; if compression fails, the raw body is kept and the flag
     * is cleared, so decode does not try to decompress it.
     */
    public Packet encode(final Letter letter, final boolean compress, final String salt) {
        if (letter == null) {
            return null;
        }
        // Both envelope and body must be non-null; only a null letter is handled, by returning
        // null.
        byte[] data1 = letter.getEnvelope().getBytes();
        byte[] data2 = letter.getBody().getBytes();
        byte[] data = null;
        boolean isCompressed = compress;
        if (compress) {
            try {
                data2 = Compressor.compress(data2);
            } catch (final Exception e) {
                isCompressed = false;
            }
        }
        if (encrypted) {
            final String secret = this.key;
            // Encrypted packets have three parts: the second is the derived key and the third
            // is the body.
            data = pack(data1, deriveKey(secret, KeyConstants.SALT),
                encrypt(secret, data2, salt));
        } else {
            data = pack(data1, data2);
        }
        return new Packet(isCompressed, data);
    }

    public static byte[] deriveKey(final String key, final String salt) {
        return KeyDerivation.derive(key, salt);
    }

    public static byte[] encrypt(final String key, final byte[] data, final String salt) {
        return Cipher2.encrypt(key, data, salt);
    }

    /**
     * Reads a five-byte prefix, parses the part length and reads that many bytes, then decrypts
     * the body before decompressing it, reversing encode's order. Any parse or cipher error is
     * logged, and parts already read are kept.
     */
    public Letter decode(final Packet packet, final String salt) {
        ByteArrayInputStream bais = null;
        String data1 = null;
        String data2 = null;
        try {
            bais = new ByteArrayInputStream(packet.getData());
            byte[] buffer = new byte[5];
            bais.read(buffer);

            // Every prefix occupies exactly five bytes, so parts longer than 99999 bytes do not
            // fit this layout.
            int size = parseLength(new String(buffer));
            buffer = new byte[size];
            bais.read(buffer);
            data1 = new String(buffer);

            buffer = new byte[5];
            bais.read(buffer);
            size = parseLength(new String(buffer));
            if (encrypted) {
                // Skip the derived key; the encrypted body is the third part.
                bais.skip(size);
                buffer = new byte[5];
                bais.read(buffer);
                size = parseLength(new String(buffer));
            }
            // A zero-length body part leaves the body null.
            if (size > 0) {
                buffer = new byte[size];
                bais.read(buffer);
                if (encrypted) {
                    buffer = decrypt(key, buffer, salt);
                }
                if (packet.isCompressed()) {
                    buffer = Compressor.decompress(buffer);
                }
                data2 = new String(buffer);
            }

        } catch (final Exception e) {
            ErrorLogger.log(e);

        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (final Exception ex) {
                    // Empty
                }
            }
        }
        // Null is returned only when neither part could be read, for example when the first prefix
        // fails to parse.
        if (data1 != null || data2 != null) {
            final Letter letter = new Letter(data1, data2);
            return letter;
        }
        return null;
    }

    public static byte[] decrypt(final String key, final byte[] data, final String salt) {
        return Cipher2.decrypt(key, data, salt);
    }

    /**
     * Zero-pads to at least five digits, using Locale.US so the digits stay ASCII; e.g. 42 gives
     * "00042".
     */
    public static String formatLength(final int length) {
        return String.format(Locale.US, "%05d", length);
    }

    /**
     * Throws NumberFormatException on non-digit text, which decode catches and logs.
     */
    public static int parseLength(final String text) {
        return Integer.parseInt(text);
    }
}
