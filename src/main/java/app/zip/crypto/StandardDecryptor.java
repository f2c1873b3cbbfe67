/*
 * Decrypts traditional ZipCrypto-protected zip data with zip4j's ZipCryptoEngine. The constructor
 * seeds the engine's keys from the password and then runs the 12-byte encryption header through
 * them. It rejects the password if the header's last byte does not match the entry. The key state
 * then carries into decrypt, so data must be passed in stream order right after construction.
 */
package app.zip.crypto;

import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;
import net.lingala.zip4j.exception.ZipException;

public class StandardDecryptor implements Decryptor {

    private ZipCryptoEngine keys;

    public StandardDecryptor(char[] password, long crc, long lastModFileTime,
                             byte[] headerBytes,
                             boolean isWzAESInitialisedUsingCompressedBytes) throws ZipException {
        keys = new ZipCryptoEngine();
        initKeys(headerBytes, password, lastModFileTime, crc, isWzAESInitialisedUsingCompressedBytes);
    }

    private void initKeys(byte[] headerBytes, char[] password, long lastModFileTime,
                          long crc, boolean isWzAESInitialisedUsingCompressedBytes) throws ZipException {
        if (password == null || password.length <= 0) {
            throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
        }
        keys.initKeys(password, isWzAESInitialisedUsingCompressedBytes);

        // headerBytes must hold at least 12 bytes, and each one advances the key state just as
        // data bytes do.
        for (int i = 0; i < 12; i++) {
            byte headerByte = headerBytes[i];
            if (i == 12 - 1) {
                // We have reached the end of this header. Verify check byte,
                // which may match either the CRC or the modification time.
                byte checkByte = (byte) (keys.decryptByte() ^ headerByte);
                // The last decrypted header byte must equal the CRC's top byte or the time's
                // second byte: for crc 0x12345678 and time 0xABCD, either 0x12 or 0xAB passes.
                if (checkByte != (byte) (crc >> 24) && checkByte != (byte) (lastModFileTime >> 8)) {
                    throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
                }
            }

            keys.updateKeys((byte) (keys.decryptByte() ^ headerByte));
        }
    }

    @Override
    public int decrypt(byte[] buff, int start, int len) throws ZipException {
        if (start < 0 || len < 0) {
            throw new ZipException(
                    "one of the input parameters were null in standard decrypt data");
        }
        int result;
        for (int i = start; i < start + len; i++) {
            // Keys are updated with the plaintext byte, so each output depends on all earlier
            // bytes and calls must follow stream order.
            result = (buff[i] & 0xff) ^ keys.decryptByte();
            keys.updateKeys((byte) result);
            buff[i] = (byte) result;
        }

        return len;
    }
}
