/*
 * Builds the picker dialog in code on each show call. A preview swatch and one SeekBar per
 * component are stacked in a vertical layout, and each slider writes into the shared hsv array or
 * alpha through its setter before the swatch and listener are refreshed from currentColor. The
 * starting colour is kept apart so that Cancel, or cancelling the dialog, can hand it back through
 * onColorReset.
 */
package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Colour picker dialog of the background editor: hue, saturation, brightness and (when asked)
 * alpha sliders over a preview swatch. Each slider move is previewed through the listener, OK
 * hands the chosen colour on, and Cancel tells the listener to go back to the starting colour.
 */
public class ViewBinding {

    public interface ColorListener {
        void onColorChanged(int newColor);

        void onColorPreview(int previewColor, boolean showAlpha, boolean fullSaturationSlider);

        void onColorReset(int defaultColor);
    }

    private final Context context;
    private final ColorListener listener;
    private final int initialColor;
    private final boolean showAlpha;
    /**
     * Changed in place by the sliders and never reset, so a second show starts from the last
     * slider positions rather than from initialColor.
     */
    private final float[] hsv = new float[3];
    private int alpha;

    public ViewBinding(Context context, ColorListener listener, int color) {
        this(context, listener, color, false);
    }

    public ViewBinding(Context context, ColorListener listener, int color, boolean showAlpha) {
        this.context = context;
        this.listener = listener;
        this.initialColor = color;
        this.showAlpha = showAlpha;
        Color.colorToHSV(color, hsv);
        // Without the alpha slider the colour is built fully opaque, whatever alpha the starting
        // colour had.
        this.alpha = showAlpha ? Color.alpha(color) : 255;
    }

    private int currentColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void show() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, used for the padding and, tripled, for a 48 dp swatch height.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        View preview = new View(context);
        preview.setBackgroundColor(currentColor());
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        // Each setter lambda writes one component: hue in whole degrees as given, S and V from
        // percent to 0–1, and alpha as 0–255.
        addSlider(root, "H", 360, (int) hsv[0], value -> hsv[0] = value, preview);
        // Slider positions are whole numbers, so colours round-trip only approximately. For
        // example, saturation 0.505 starts this slider at 50, and moving it stores 0.5 or whatever
        // new percent is chosen.
        addSlider(root, "S", 100, (int) (hsv[1] * 100), value -> hsv[1] = value / 100f, preview);
        addSlider(root, "V", 100, (int) (hsv[2] * 100), value -> hsv[2] = value / 100f, preview);
        if (showAlpha) {
            addSlider(root, "A", 255, alpha, value -> alpha = value, preview);
        }
        new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Only OK hands on the colour; slider moves before it were previews.
                    if (listener != null) listener.onColorChanged(currentColor());
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) listener.onColorReset(initialColor);
                })
                .setOnCancelListener(dialog -> {
                    // Back or a touch outside cancels the dialog and reports the starting colour,
                    // just as the Cancel button does.
                    if (listener != null) listener.onColorReset(initialColor);
                })
                .show();
    }

    private interface ValueSetter {
        void set(int value);
    }

    private void addSlider(LinearLayout root, String label, int max, int value, ValueSetter setter, View preview) {
        TextView text = new TextView(context);
        text.setText(label);
        root.addView(text);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(max);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress changed in code is ignored, so only user moves alter the colour or send
                // a preview.
                if (!fromUser) return;
                setter.set(progress);
                preview.setBackgroundColor(currentColor());
                // The preview passes false for the full-saturation flag.
                if (listener != null) listener.onColorPreview(currentColor(), showAlpha, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        root.addView(seekBar);
    }
}
