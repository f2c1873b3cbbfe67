/*
 * Implemented by AesDecryptor and StandardDecryptor, which both decrypt len bytes of buff in place
 * starting at start.
 */
package app.zip.crypto;

import net.lingala.zip4j.exception.ZipException;

public interface Decryptor {
    int decrypt(byte[] buff, int start, int len) throws ZipException;
}
