/*
 * Computes a lowercase hex MD5 digest of a string's UTF-8 bytes and makes random UUID strings
 * without hyphens. Both methods are static and keep no state.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 与加密/摘要算法有关的工具
 */
public final class CryptoUtils {

    /**
     * MD5摘要算法(32位, 小写, 字符串格式)
     */
    public static String md5(String message) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(message.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // If the platform has no MD5 provider, the process exits instead of returning.
            System.exit(-1);
        }

        byte byteArray[] = messageDigest.digest();
        StringBuilder result = new StringBuilder();

        for (byte b : byteArray) {
            // 0xFF & b turns the signed byte into 0..255. One-digit values get a leading 0, so
            // 0x0A gives 0a and every byte adds exactly two characters.
            if (Integer.toHexString(0xFF & b).length() == 1) {
                result.append("0").append(Integer.toHexString(0xFF & b));
            }else {
                result.append(Integer.toHexString(0xFF & b));
            }
        }
        return result.toString();
    }

    /**
     * 生成随机的UUID
     */
    public static String randomUuid() {
        // Removing the four hyphens from the 36-character form leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

}
