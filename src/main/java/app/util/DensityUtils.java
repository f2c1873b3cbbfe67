/*
 * Static Android helpers for screen metrics, system bar heights, dark mode, clipboard text, device
 * info, signature digests and main-thread scheduling. Screen and bar sizes are read at call time
 * from WindowManager and from framework dimen and bool resources looked up by name. For the
 * navigation bar, the qemu.hw.mainkeys system property can override the framework flag.
 * getSignatureMd5 gets the signer list from getSignatures and passes the first entry to
 * digestSignature. Three separate Handlers share the main Looper, so every posted Runnable runs on
 * the UI thread, but each removal method only clears the Handler it names.
 */
package app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 设备密度工具类
 *
 * <h3>功能说明</h3>
 * <ul>
 *   <li>屏幕尺寸获取</li>
 *   <li>状态栏/导航栏高度</li>
 *   <li>深色模式检测</li>
 *   <li>系统信息获取</li>
 *   <li>主线程Handler管理</li>
 *   <li>剪贴板操作</li>
 * </ul>
 *
 * <h3>使用示例</h3>
 * <pre>{@code
 * // 获取屏幕尺寸
 * int width = DensityUtils.getScreenWidth(context);
 * int height = DensityUtils.getScreenHeight(context);
 *
 * // 获取状态栏高度
 * int statusBarHeight = DensityUtils.getStatusBarHeight(context);
 *
 * // 检测深色模式
 * boolean isDark = DensityUtils.isDarkMode(context);
 *
 * // 复制到剪贴板
 * DensityUtils.copyToClipboard(context, "复制内容");
 * }</pre>
 */
@SuppressWarnings("deprecation")
public final class DensityUtils {

    /** 主线程Handler */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 延迟执行Handler */
    private static final Handler delayedHandler = new Handler(Looper.getMainLooper());

    /** 另一个延迟执行Handler */
    private static final Handler secondDelayedHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取屏幕高度
     *
     * @param context 上下文对象
     * @return 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        // Reads the default display through the deprecated Display.getHeight, which the
        // class-level deprecation suppression covers; the value is in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 获取指定包名的应用签名信息
     *
     * @param context     上下文对象
     * @param packageName 目标包名
     * @return 签名数组，获取失败返回null
     */
    @SuppressLint("PackageManagerGetSignatures")
    private static Signature[] getSignatures(Context context, String packageName) {
        PackageInfo packageInfo;

        try {
            // GET_SIGNATURES asks PackageManager to fill PackageInfo.signatures; an unknown
            // package name raises NameNotFoundException, which becomes a null return that
            // getSignatureMd5 treats the same as an empty array.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取剪贴板文本内容
     *
     * @param context 上下文对象
     * @return 剪贴板中的文本，无内容返回空字符串
     */
    public static String getClipboardText(Context context) {
        // Each missing step (no service, no primary clip, no items, null text) and any exception
        // yields an empty string, so callers never get null.
        try {
            ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard == null || !clipboard.hasPrimaryClip()) {
                return "";
            }

            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return "";
            }

            // Only the first clip item is read; coerceToText converts items that are not plain
            // text into a textual form instead of returning nothing.
            CharSequence text = clip.getItemAt(0).coerceToText(context);
            return text != null ? text.toString() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 计算签名的摘要值
     *
     * @param signature 签名对象
     * @param algorithm 摘要算法（如MD5、SHA1）
     * @return 大写16进制摘要字符串
     */
    private static String digestSignature(Signature signature, String algorithm) {
        byte[] signatureBytes = signature.toByteArray();
        // Stays empty and is returned as is when MessageDigest does not support the requested
        // algorithm name.
        String sig = "";

        try {
            StringBuilder signatures = new StringBuilder();
            MessageDigest digest = MessageDigest.getInstance(algorithm);

            if (digest != null) {
                digest.reset();
                digest.update(signatureBytes);
                byte[] digestBytes = digest.digest();

                for (byte digestByte : digestBytes) {
                    // The & 0xFF mask turns the signed byte into 0 to 255, so toHexString never
                    // produces the negative form such as ffffffa0 for 0xA0.
                    int unsignedValue = digestByte & 0xFF;
                    // Single-digit values get a leading zero: byte 0x0A gives "a" and is written
                    // "0a", so each byte always becomes exactly two characters and MD5's 16 bytes
                    // become 32.
                    if (Integer.toHexString(unsignedValue).length() == 1) {
                        signatures.append("0").append(Integer.toHexString(unsignedValue));
                    } else {
                        signatures.append(Integer.toHexString(unsignedValue));
                    }
                }

                // Upper-casing makes the example above "0A"; callers comparing digests must
                // compare against upper-case hex.
                sig = signatures.toString().toUpperCase();
            }
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        return sig;
    }

    /**
     * 获取状态栏高度
     *
     * <p>读取系统资源 status_bar_height，出错时按 25dp 估算。
     *
     * @param context 上下文对象
     * @return 状态栏高度（像素）
     */
    @SuppressLint("PrivateApi")
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;

        try {
            int resId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");

            // getIdentifier returns 0 when the framework has no such dimen, and then 0 is
            // returned; the 25dp estimate is used only when a lookup throws, e.g. 75px at density
            // 3.0.
            if (resId > 0) {
                statusHeight = context.getResources().getDimensionPixelSize(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusHeight = dpToPx(context, 25);
        }

        return statusHeight;
    }

    /**
     * 检测设备是否有底部导航栏（虚拟键盘）
     *
     * @param context 上下文对象
     * @return 有底部导航栏返回true
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // config_showNavigationBar is a framework-internal bool reached by name; id 0 means it is
        // absent, and then the answer is the inverse of hasPermanentMenuKey.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;

        if (id != 0) {
            boolean hasSoftwareKeys = res.getBoolean(id);

            boolean switchStateAvailable = false;
            boolean switchState = false;
            // The property overrides the resource value: "1" makes the result false and "0" makes
            // it true, while null or any other string leaves the resource value in charge.
            String sNavBarOverride = readMainKeysProperty();
            if ("1".equals(sNavBarOverride)) {
                switchStateAvailable = true;
                switchState = true;
            } else if ("0".equals(sNavBarOverride)) {
                switchStateAvailable = true;
                switchState = false;
            }

            if (switchStateAvailable) {
                hasNavigationBar = !switchState;
            } else {
                hasNavigationBar = hasSoftwareKeys;
            }
        } else {
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }

        return hasNavigationBar;
    }

    /**
     * 获取APK签名的MD5摘要
     *
     * @param context     上下文对象
     * @param packageName 目标包名
     * @return MD5摘要字符串
     */
    public static String getSignatureMd5(Context context, String packageName) {
        String sign = "";

        try {
            Signature[] signatures = getSignatures(context, packageName);
            // Only the first signer's certificate is digested; a null or empty array returns an
            // empty string early, and any later exception leaves the empty default.
            if (signatures == null || signatures.length == 0) {
                return "";
            }

            sign = digestSignature(signatures[0], "MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sign;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文对象
     * @return 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取底部导航栏（虚拟键盘）高度
     *
     * @param context 上下文对象
     * @return 导航栏高度（像素），无导航栏返回0
     */
    public static int getNavigationBarHeight(Context context) {
        // Returns the framework navigation_bar_height only when hasNavigationBar reports a bar and
        // the dimen is found; otherwise 0, even on devices that define the resource.
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");

            if (resId > 0) {
                return res.getDimensionPixelSize(resId);
            }
        }

        return 0;
    }

    /**
     * 复制文本到剪贴板
     *
     * @param context 上下文对象
     * @param text    要复制的文本
     */
    public static void copyToClipboard(Context context, String text) {
        // A null text or a missing clipboard service is ignored without any signal to the caller.
        if (text == null) {
            return;
        }

        ClipboardManager clipboard =
            (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard == null) {
            return;
        }

        // The clip label is the fixed string "text"; only the content is the caller's.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 读取系统属性 qemu.hw.mainkeys
     *
     * @return 返回属性值，0表示有导航键，1表示无导航键，null表示未设置
     */
    @SuppressWarnings("rawtypes")
    private static String readMainKeysProperty() {
        String str = null;

        try {
            // SystemProperties is hidden from the SDK and is reached by reflection; catching
            // Throwable means any failure along the way, such as a missing class or method, leaves
            // the result null.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("get", new Class[] { String.class });
            get.setAccessible(true);
            str = (String) get.invoke(null, new Object[] { "qemu.hw.mainkeys" });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return str;
    }

    /**
     * 从主线程消息队列移除指定Runnable
     *
     * @param runnable 要移除的Runnable
     */
    public static void removeMainCallbacks(Runnable runnable) {
        // Handler.removeCallbacks only affects messages queued on this Handler, so a Runnable
        // posted through postDelayedOnDelayed or postDelayedOnSecond is not removed here.
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * 延迟调度
     *
     * @param runnable 要执行的Runnable
     * @param delay    延迟时间（毫秒）
     */
    public static void postDelayedOnDelayed(Runnable runnable, long delay) {
        // Runnables queued here can only be cancelled through removeAllDelayed, which clears this
        // Handler as a whole.
        delayedHandler.postDelayed(runnable, delay);
    }

    /**
     * 切换主线程调度
     *
     * @param runnable 要执行的Runnable
     */
    public static void postOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 延迟调度（另一个Handler）
     *
     * @param runnable 要执行的Runnable
     * @param delay    延迟时间（毫秒）
     */
    public static void postDelayedOnSecond(Runnable runnable, long delay) {
        // Runnables queued here are cleared only by removeAllSecond.
        secondDelayedHandler.postDelayed(runnable, delay);
    }

    /**
     * 检测是否处于深色模式
     *
     * @param context 上下文对象
     * @return 深色模式返回true
     */
    public static boolean isDarkMode(Context context) {
        // The mask keeps only the night bits of uiMode, so UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED both give false.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号字符串
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 移除所有延迟调度的Runnable
     */
    public static void removeAllDelayed() {
        // Passing null removes every callback and message on delayedHandler; mainHandler and
        // secondDelayedHandler queues are untouched.
        delayedHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 像素转换为dp
     *
     * @param context 上下文对象
     * @param value   像素值
     * @return dp值
     */
    public static float pxToDp(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return value / scale + 0.5f;
    }

    /**
     * 移除另一个Handler上的所有Runnable
     */
    public static void removeAllSecond() {
        secondDelayedHandler.removeCallbacksAndMessages(null);
    }

    /**
     * dp转换为像素
     *
     * @param context 上下文对象
     * @param value   dp值
     * @return 像素值
     */
    public static int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input, e.g.
        // 25dp at density 2.75 gives 68.75 + 0.5 = 69.25, cast to 69.
        return (int) (value * scale + 0.5f);
    }

    /**
     * 延迟调度到主线程
     *
     * @param runnable 要执行的Runnable
     * @param delay    延迟时间（毫秒）
     */
    public static void postMainDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * 获取Android版本号
     *
     * @return 版本号字符串
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
