/*
 * Button that draws its text in the app-wide font chosen in AppSettings, with optional fake bold
 * taken from its layout attributes. The constructor reads the bold flag before calling
 * applyFontSettings, which then applies it along with the typeface, spacing and size.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ixriza.weatherwy.R;

import font.FontUtils;

import app.util.DensityUtils;
import app.util.AppSettings;

public class FontButton extends androidx.appcompat.widget.AppCompatButton {
    private boolean fakeBold;

    public FontButton(Context context) {
        this(context, null);
    }

    private void applyFontSettings() {
        this.getPaint().setFakeBoldText(this.fakeBold);
        String s = AppSettings.getInstance().getGlobalFont();
        this.setTypeface(FontUtils.getTypeface(s));
        this.setLetterSpacing(FontUtils.getLetterSpacing(s));
        // The font's dp size offset is added to the current pixel size, so each call shifts the
        // size again; it runs once per construction.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() + DensityUtils.dpToPx(getContext(), FontUtils.getSizeOffset(s)));
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontButton);
        this.fakeBold = typedArray.getBoolean(0, false);
        typedArray.recycle();
        applyFontSettings();
    }
}
