/*
 * Encrypts strings to Base64 text and decrypts such text back, using a Cipher whose key, IV,
 * transformation and key algorithm all come from ExceptionHandle. encrypt and decrypt build a
 * fresh Cipher on every call, and decrypt hands the byte-level work to decryptBytes. Failures are
 * printed rather than thrown: encrypt then returns an empty string and decrypt returns null.
 */
package app.util;

import android.text.TextUtils;
import android.util.Base64;

import com.ixriza.weatherwy.application.ExceptionHandle;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密类。
 */
public final class AesCipher {

    /**
     * Read once when the class loads; its bytes in the default charset become the raw key for both
     * directions.
     */
    private static String key = ExceptionHandle.handleK();

    /**
     * Its bytes become the IV passed to init, so encrypt and decrypt use the same value.
     */
    private static String iv = ExceptionHandle.handleI();

    private static final String transformation = ExceptionHandle.handleM();

    //解密byte[]
    private static byte[] decryptBytes(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] result = null;
        byte[] raw = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, ExceptionHandle.handleC());
        Cipher cipher = Cipher.getInstance(transformation);
        IvParameterSpec iv = new IvParameterSpec(AesCipher.iv.getBytes());

        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

        // Bad input throws here; decrypt catches it.
        result = cipher.doFinal(data);
        return result;
    }

    public static String encrypt(String cleartext) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), ExceptionHandle.handleC());
            Cipher cipher = Cipher.getInstance(transformation);
            IvParameterSpec iv = new IvParameterSpec(AesCipher.iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(cleartext.getBytes());
            // decrypt decodes with the same DEFAULT flag, so the output round-trips.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String encrypted) {
        // Null or empty input comes back unchanged, with no decoding.
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }

        try {
            byte[] plainTextBytes = decryptBytes(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(plainTextBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after a failure, so null marks an error, unlike the empty-input case.
        return null;
    }
}
