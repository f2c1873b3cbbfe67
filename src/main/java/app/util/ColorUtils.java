/*
 * Converts Android color ints to hex strings, parses hex strings leniently, and reads colors and
 * strings from the Application's resources. init must run first, because it stores the Application
 * in a static field and fills the two index maps from the name_colors array. Later calls to init
 * only replace the stored Application.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;

import com.ixriza.weatherwy.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ColorUtils {

    /**
     * Maps each position in name_colors to that entry's string. It is filled once by init.
     */
    @SuppressLint("UseSparseArrays") private static final Map<Integer, String> stringsByIndex = new HashMap<>();

    /**
     * Uses the same keys as stringsByIndex and holds an alpha that grows by 0.01 per index: index
     * 0 gives 0, index 2 gives about 0.02.
     */
    @SuppressLint("UseSparseArrays") private static final Map<Integer, Float> alphaByIndex = new HashMap<>();

    @SuppressLint("StaticFieldLeak") private static Application application;

    public static String toArgbHex(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Each channel becomes two uppercase hex digits with alpha kept, so 0x80FF0000 gives
        // 80FF0000.
        return String.format(Locale.getDefault(), "%02X%02X%02X%02X", alpha, red, green, blue);
    }

    public static String toRgbHex(int color) {
        String content = Integer.toHexString(color);
        // Integer.toHexString gives lowercase digits with no leading zeros. When the result is
        // longer than six digits, the first two (alpha) are cut, so 0xFF336699 gives 336699.
        return content.length() > 6 ? content.substring(2) : content;
    }

    /**
     * 安全生成颜色
     */
    public static int parseColorSafe(String colorHex) {
        if (TextUtils.isEmpty(colorHex)) {
            return Color.parseColor("#FFFFFF");
        }
        try {
            // Every '#' is stripped and one is put back, so abc123 and #abc123 parse alike. A
            // failed parse falls through to white.
            int color = Color.parseColor("#" + colorHex.replaceAll("#", ""));
            return color;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.parseColor("#FFFFFF");
    }

    public static void init(Application application) {
        ColorUtils.application = application;

        // Keeps repeated init calls from reloading or duplicating the map entries.
        if (!stringsByIndex.isEmpty()) {
            return;
        }

        String myNameColors[] = application.getResources().getStringArray(R.array.name_colors);
        float alpha = 0f;
        for (int index = 0; index < myNameColors.length; index++) {
            stringsByIndex.put(index, myNameColors[index]);
            alphaByIndex.put(index, alpha);
            alpha = (float) (alpha + 0.01);
        }

    }

    public static Float getAlpha(int index) {
        // HashMap.get gives null for an index outside what init loaded.
        return alphaByIndex.get(index);
    }

    public static int getColorValue(int id) {
        return application.getResources().getColor(id);
    }

    public static String getColorHex(int id) {
        return toRgbHex(getColorValue(id));
    }

    public static String getString(int id) {
        return application.getResources().getString(id);
    }


    public static String getStringByIndex(int index) {
        return stringsByIndex.get(index);
    }



}
