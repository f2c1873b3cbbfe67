/*
 * Hosts a colour wheel whose changes preview live in a swatch and an ARGB label. Confirm applies
 * the chosen RGB to the editor according to actionType, then hands the colour to both StyleLayout
 * and AddLayout. Back and confirm both close the picker and return to StyleLayout for type 0, or
 * to AddLayout's colour panel for any other type. attachViews must supply the editor and both
 * layouts before either button is used.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import java.util.Locale;

import binding.ColorPickerBinding;
import colorpicker.ColorWheelView;
import app.util.AppSettings;

public class ColorPickerLayout extends LinearLayout {

    private ColorPickerBinding binding;
    /**
     * Uses the same codes as AddLayout's actionMode: 0 text, 1 background, 2 code, 3 highlighter.
     */
    private int actionType;
    private AddLayout addLayout;
    private StyleLayout styleLayout;
    private MEditorWebView editorWebView;

    public ColorPickerLayout(Context context) {
        // This constructor does not inflate the layout, so binding stays null.
        super(context);
    }

    public ColorPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.color_picker, this, true);
        setOrientation(LinearLayout.VERTICAL);
        this.binding = ColorPickerBinding.bind((this));
        this.initListeners();
    }

    private void initListeners() {
        View.OnClickListener clickListener = this::onButtonClick;
        binding.backButton.setOnClickListener(clickListener);
        binding.confirmButton.setOnClickListener(clickListener);
        binding.colorWheel.setOnColorChangeListener(new ColorWheelView.ColorChangeListener() {
            @Override
            public void onColorStart(int color) {
            }

            @Override
            public void onColorEnd(int color) {
            }

            @Override
            public void onColorChanged(int color, boolean fromUser, boolean bendColor) {
                binding.previewView.setBackgroundColor(color);
                binding.argbText.setText(toArgbString(color));
            }
        });
    }

    private void onButtonClick(View v) {
        if (v.getId() == R.id.back_button) {
            if (actionType == 0) {
                styleLayout.setVisibility(View.VISIBLE);
            } else {
                addLayout.showEditPanel();
            }
            setVisibility(View.GONE);
        } else if (v.getId() == R.id.confirm_button) {
            // Only RGB is taken, and the wheel's alpha is dropped.
            String hexRGB = toHexRgb(binding.colorWheel.getColor());
            if (actionType == 0) {
                editorWebView.setTextColor(hexRGB);
            } else if (actionType == 1) {
                // Opacity comes from the stored text alpha, not the wheel: a stored 50 gives 0.5f.
                editorWebView.setBackground(hexRGB, AppSettings.getInstance().getDiaryTextAlpha() / 100f);
            } else if (actionType == 2) {
                editorWebView.setCode();
            } else if (actionType == 3) {
                editorWebView.setBrushColor(hexRGB, AppSettings.getInstance().getDiaryTextAlpha() / 100f);
            }
            // Both layouts get the colour for every type, including type 2, whose editor call
            // ignores it.
            styleLayout.setColorFromHex(hexRGB);
            addLayout.applyHexColor(hexRGB);
            if (actionType == 0) {
                styleLayout.setVisibility(View.VISIBLE);
            } else {
                addLayout.showEditPanel();
            }
            setVisibility(View.GONE);
        }
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void attachViews(MEditorWebView editor, AddLayout addLayout, StyleLayout styleLayout) {
        this.editorWebView = editor;
        this.addLayout = addLayout;
        this.styleLayout = styleLayout;
    }

    public void applyColors(int bgColor, int accentColor, int textColor) {
        binding.backButton.setBgColor(bgColor);
        binding.confirmButton.setBgColor(bgColor);
        binding.confirmButton.setTextColor(textColor);
    }

    /**
     * Colour 0xFF3366CC gives "3366CC", with no '#', which applyHexColor adds.
     */
    private String toHexRgb(int colorInt) {
        int red = Color.red(colorInt);
        int green = Color.green(colorInt);
        int blue = Color.blue(colorInt);
        return String.format(Locale.getDefault(), "%02X%02X%02X", red, green, blue);
    }

    /**
     * The same colour gives "0xFF3366CC", with alpha first.
     */
    private String toArgbString(int colorInt) {
        int alpha = Color.alpha(colorInt);
        int red = Color.red(colorInt);
        int green = Color.green(colorInt);
        int blue = Color.blue(colorInt);
        return String.format(Locale.getDefault(),
                "0x%02X%02X%02X%02X", alpha, red, green, blue
        );
    }
}
