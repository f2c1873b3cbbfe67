/*
 * Shows toasts through one reused Toast instance, so a new message replaces the current text
 * rather than queuing another toast. Every public method passes its text, gravity and duration to
 * showToast.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 单例模式的 Toast 封装。
 */
public final class ToastUtils {
    /**
     * Created on first use with that caller's context and kept for later calls.
     */
    private static Toast toast;

    private static void showToast(Context context, CharSequence text, int gravity, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setDuration(duration);
            toast.setText(text);
        }
        // A gravity of 0 means none was given, so the toast falls back to the bottom with a
        // 200-pixel offset.
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        } else {
            toast.setGravity(Gravity.BOTTOM, 0, 200);
        }

        toast.show();
    }

    public static void showLong(final Context context, final int id) {
        showLong(context, context.getText(id));
    }

    public static void showShort(final Context context, final int id) {
        showShort(context, context.getText(id));
    }

    public static void showShort(Context context, CharSequence text) {
        showToast(context, text, 0, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        showToast(context, text, 0, Toast.LENGTH_LONG);
    }

    public static void showShortWithGravity(Context context, int gravity, CharSequence text) {
        showToast(context, text, gravity, Toast.LENGTH_SHORT);
    }
}
