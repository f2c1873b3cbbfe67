/*
 * Encrypts text with a cipher whose key, IV and transformation are read once, at class load, from
 * static ExceptionHandle methods, then returns the ciphertext as Base64.
 */
package app.crypto;

import android.util.Base64;

import com.ixriza.weatherwy.application.ExceptionHandle;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {

    private static String aesKey = ExceptionHandle.handleDK();
    private static String aesIv = ExceptionHandle.handleDI();
    private static final String cipherTransformation = ExceptionHandle.handleM();

    /**
     * 对给定的文本进行加密，返回Base64编码的加密字符串。
     *
     * @param text 原文
     * @return Base64编码的密文
     */
    public static String encrypt(String text) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey.getBytes(), ExceptionHandle.handleC());
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(aesIv.getBytes()));
            byte[] encrypted = cipher.doFinal(text.getBytes());
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including null text or a key or IV of unusable length, is printed and
            // becomes an empty string, so callers cannot tell failure from an empty result.
            return "";
        }
    }

}
