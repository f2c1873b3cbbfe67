/*
 * Stand-in for com.impl.imglib.ImgLib, a signature helper with no public artifact (its real member names are unknown):
 * each method reads the app's first signing certificate from PackageManager and returns it, or a digest of it, as
 * lower-case hex. With no signing info (e.g. under Robolectric unless a test installs some) each returns "".
 */
package com.impl.imglib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ImgLib {

    /** The certificate itself as hex (Signature.toCharsString()). */
    public static String getSignature(Context context) {
        Signature signature = firstSignature(context);
        return signature == null ? "" : signature.toCharsString();
    }

    public static String getSignatureMd5(Context context) {
        return digest(context, "MD5");
    }

    public static String getSignatureSha1(Context context) {
        return digest(context, "SHA-1");
    }

    public static String getSignatureSha256(Context context) {
        return digest(context, "SHA-256");
    }

    /** Signature.hashCode() in decimal. */
    public static String getSignatureHashCode(Context context) {
        Signature signature = firstSignature(context);
        return signature == null ? "" : String.valueOf(signature.hashCode());
    }

    @SuppressWarnings("deprecation")
    private static Signature firstSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return signatures == null || signatures.length == 0 ? null : signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String digest(Context context, String algorithm) {
        Signature signature = firstSignature(context);
        if (signature == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(signature.toByteArray())) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
