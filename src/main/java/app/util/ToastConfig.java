package app.util;

import android.view.Gravity;

/**
 * Mutable static toast placement settings that any caller can read or change.
 */
public final class ToastConfig {

    public static int gravity = Gravity.BOTTOM;

    public static int yOffset = 500;
}
