package app.util;

import android.util.Base64;

import com.ixriza.weatherwy.application.ExceptionHandle;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.impl.imglib.ImgLib;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 *
 * <h3>功能说明</h3>
 * <ul>
 *   <li>算法与转换模式由 ExceptionHandle 提供</li>
 *   <li>密钥取自 ImgLib 返回值的前 16 个字符</li>
 *   <li>IV 向量通过反转密钥首 16 个字符获得</li>
 * </ul>
 */
public final class AesEncryptor {

    /** Cipher 转换模式 */
    private static final String transformation = ExceptionHandle.handleM();

    /**
     * 加密数据
     *
     * @param data 待加密的原始数据
     * @return Base64 编码的加密结果，失败返回空字符串
     */
    public static String encrypt(String data) {
        // Stays empty when any step throws, so a failure gives the caller "" instead of an
        // exception.
        String result = "";
        try {
            // 获取加密密钥，取前 16 个字符作为密钥
            String secretKey = takeFirst16(ImgLib.getSignature(WeatherApplication.getInstance()));
            SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(), ExceptionHandle.handleC());

            Cipher cipher = Cipher.getInstance(transformation);
            // The IV is the same first 16 characters reversed, so key and IV always come from the
            // same value.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec,
                new IvParameterSpec(reverseIv(ImgLib.getSignature(WeatherApplication.getInstance())).getBytes()));
            result = Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 反转密钥首 16 个字符，用作 IV 向量
     *
     * @param input 原始密钥
     * @return 反转后的 IV 字符串
     */
    private static String reverseIv(String input) {
        return new StringBuilder(input.substring(0, 16)).reverse().toString();
    }

    /**
     * 取密钥前 16 个字符
     *
     * @param input 原始密钥
     * @return 前 16 个字符
     */
    private static String takeFirst16(String input) {
        return input.substring(0, 16);
    }
}
