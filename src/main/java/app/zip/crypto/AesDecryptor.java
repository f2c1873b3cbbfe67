/*
 * Decrypts AES-encrypted zip entry data in counter mode using zip4j's crypto helpers. The
 * constructor derives a key from the password and salt and rejects the password unless its derived
 * verifier equals the stored one. It then builds the AES engine and a MAC-based PRF from that key.
 * Each decrypt call feeds the ciphertext to the MAC and then XORs it with AES-encrypted counter
 * blocks. getKeyStream finishes that MAC once all data has been decrypted.
 */
package app.zip.crypto;

import java.util.Arrays;

import net.lingala.zip4j.crypto.AesCipherUtil;
import net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF;
import net.lingala.zip4j.crypto.engine.AESEngine;
import net.lingala.zip4j.model.AESExtraDataRecord;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.enums.AesKeyStrength;

public class AesDecryptor implements Decryptor {

    private MacBasedPRF keys;
    private AESEngine cipher;
    /**
     * Counter for the next 16-byte block; it starts at 1 and is kept across decrypt calls.
     */
    private int blockCounter = 1;
    private byte[] counterBlock = new byte[16];
    private byte[] keyStream = new byte[16];

    public AesDecryptor(AESExtraDataRecord header, char[] password, byte[] salt,
                        byte[] avData, boolean erd) throws ZipException {
        deriveKeys(salt, avData, password, header, erd);
    }

    private void deriveKeys(byte[] salt, byte[] avByte, char[] password,
                            AESExtraDataRecord header, boolean isWzAESInitialisedUsingCompressedBytes) throws ZipException {
        // Checked first, so a null or empty password fails as WRONG_PASSWORD before any key
        // derivation.
        if (password == null || password.length <= 0) {
            throw new ZipException("empty or null password provided for AES decryption",
                ZipException.Type.WRONG_PASSWORD);
        }

        AesKeyStrength strength = header.getAesKeyStrength();
        byte[] derivedKeyBytes = AesCipherUtil.derivePasswordBasedKey(salt, password, strength, isWzAESInitialisedUsingCompressedBytes);

        // validate extracted password verifier
        byte[] providedPwdVerifier = avByte;
        byte[] derivedPwdVerifier = AesCipherUtil.derivePasswordVerifier(derivedKeyBytes, strength);
        // A mismatch means this password cannot yield the entry's key, so construction stops here.
        if (!Arrays.equals(providedPwdVerifier, derivedPwdVerifier)) {
            throw new ZipException("Wrong Password", ZipException.Type.WRONG_PASSWORD);
        }

        cipher = AesCipherUtil.getAESEngine(derivedKeyBytes, strength);
        keys = AesCipherUtil.getMacBasedPRF(derivedKeyBytes, strength);
    }

    @Override
    public int decrypt(byte[] buff, int start, int len) throws ZipException {
        int blockSize = 16;
        int outerIndex, innerIndex;

        for (outerIndex = start; outerIndex < (start + len); outerIndex += blockSize) {
            // The last chunk may be short: with start 0 and len 40, the chunks are 16, 16 and 8
            // bytes, they use counters 1, 2 and 3, and blockCounter is left at 4.
            blockSize = Math.min(16, (len + start) - outerIndex);
            // The MAC covers the ciphertext, so it is updated before the bytes are XORed in place.
            keys.update(buff, outerIndex, blockSize);

            AesCipherUtil.prepareBuffAESIVBytes(counterBlock, blockCounter);
            cipher.processBlock(counterBlock, keyStream);

            for (innerIndex = 0; innerIndex < blockSize; innerIndex++)
                buff[outerIndex + innerIndex] ^= keyStream[innerIndex];

            // Each chunk uses up one counter value even when it is short, so callers must pass
            // whole 16-byte blocks until the final piece to keep the counter aligned with the
            // stream.
            blockCounter++;
        }

        return len;
    }

    /**
     * Returns numberOfBytes of the MAC finished over every byte passed to decrypt, so call it only
     * after all data has been decrypted.
     */
    public byte[] getKeyStream(int numberOfBytes) {
        return keys.doFinal(numberOfBytes);
    }
}
