package com.ixriza.weatherwy.widget.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour picker view of the colour picker dialog layout. The binding only holds it; no caller
 * uses a member of its own.
 */
public class ColorPickerView extends View {

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three constructors only pass through, so the view draws nothing beyond what View itself
     * draws.
     */
    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
