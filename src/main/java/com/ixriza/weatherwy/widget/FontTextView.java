/*
 * Extends the AppCompat TextView to configure its paint and font from XML attributes and
 * AppSettings, and can paint a rounded filled background behind the text. The constructor reads
 * the attributes and prepares the fill and stroke paints. applyStyle then sets fake bold, strike,
 * underline, the global font, letter spacing and an optional size offset. onDraw paints the
 * background shapes before the superclass draws the text, and the public setters change paint or
 * background settings and redraw.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixriza.weatherwy.R;

import font.FontUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

/**
 * 自定义文本控件，统一处理字体、字号与文本样式。
 */
public class FontTextView extends AppCompatTextView {

    private int style = 0;
    private final Paint strokePaint;
    private final Paint fillPaint;
    private boolean fakeBold;
    private boolean strike;
    private boolean underline;
    private boolean clickable;
    private boolean forceBold;
    private boolean drawBackground;
    private boolean drawRound;
    private int bgColor;
    private float cornerRadius;
    private int bgPadding;
    private float textSize;
    private boolean scalable;

    /**
     * 构造函数。
     */
    public FontTextView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数。
     */
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        // Styleable indices: booleans sit at 4 to 10, the background colour at 1 (transparent by
        // default), the padding at 2 (5dp by default) and the corner radius at 3 (4dp by default).
        style = typedArray.getInt(0, 0);
        fakeBold = typedArray.getBoolean(4, false);
        strike = typedArray.getBoolean(7, false);
        underline = typedArray.getBoolean(9, false);
        clickable = typedArray.getBoolean(10, true);
        forceBold = typedArray.getBoolean(8, false);
        scalable = typedArray.getBoolean(5, true);
        drawRound = typedArray.getBoolean(6, false);
        bgColor = typedArray.getColor(1, Color.TRANSPARENT);
        bgPadding = (int) typedArray.getDimension(2, DensityUtils.dpToPx(context, 5));

        strokePaint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
        strokePaint.setStyle(Paint.Style.STROKE);

        cornerRadius = typedArray.getDimension(3, DensityUtils.dpToPx(context, 4));

        fillPaint.setColor(bgColor);
        fillPaint.setStyle(Paint.Style.FILL);

        typedArray.recycle();
        applyStyle();
    }

    /**
     * 应用当前样式。
     */
    private void applyStyle() {
        // In the layout editor the method returns first, leaving the XML styling and not calling
        // AppSettings or FontUtils.
        if (isInEditMode()) {
            return;
        }
        // When forceBold is set, fake bold is always on; otherwise the fakeBold attribute decides.
        if (forceBold) {
            getPaint().setFakeBoldText(forceBold);
        } else {
            getPaint().setFakeBoldText(fakeBold);
        }
        getPaint().setStrikeThruText(strike);
        getPaint().setUnderlineText(underline);
        setIncludeFontPadding(false);
        String fontFile = AppSettings.getInstance().getGlobalFont();
        setTypeface(FontUtils.loadTypeface(fontFile));
        setLetterSpacing(FontUtils.getLetterSpacing(fontFile));
        // The size before the offset is kept in textSize. With scalable false the XML size stays;
        // otherwise the font's dp offset, converted to pixels, is added once.
        textSize = getTextSize();
        if (!scalable) {
            return;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + DensityUtils.dpToPx(getContext(), FontUtils.getFontSizeDp(fontFile)));
    }

    /**
     * 绘制背景与文本内容。
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (drawBackground) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), strokePaint);
        }
        if (drawRound) {
            // The fill is inset by bgPadding on each side and drawn before the text. Example: a
            // 100 by 40 view with padding 5 fills (5,5) to (95,35), with corners of radius
            // cornerRadius.
            canvas.drawRoundRect(bgPadding, bgPadding, getWidth() - bgPadding, getHeight() - bgPadding, cornerRadius, cornerRadius, fillPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * 设置背景颜色。
     */
    public void setBgColor(int color) {
        this.bgColor = color;
        fillPaint.setColor(bgColor);
        invalidate();
    }

    /**
     * 设置当前文本加粗样式。
     */
    public void setTextBold(boolean enable) {
        getPaint().setFakeBoldText(enable);
        invalidate();
    }

    /**
     * 按字体名称设置字体。
     */
    public void setFont(String fontName) {
        setTypeface(FontUtils.loadTypeface(fontName));
    }

    /**
     * 设置当前文本斜体样式。
     */
    public void setTextItalic(boolean enable) {
        invalidate();
    }

    /**
     * 设置当前文本的删除线状态。
     */
    public void setTextStrike(boolean strike) {
        this.strike = strike;
        // Keeps the current fake bold state; forceBold still applies.
        getPaint().setFakeBoldText(forceBold || getPaint().isFakeBoldText());
        getPaint().setStrikeThruText(this.strike);
        invalidate();
    }

    /**
     * 设置当前文本的下划线状态。
     */
    public void setTextUnderline(boolean underline) {
        getPaint().setUnderlineText(underline);
        invalidate();
    }

    /**
     * 设置圆角背景样式。
     */
    public void setRoundBackground(boolean draw, int bgColor) {
        // The colour is stored in both the field and the fill paint, as in setBgColor, so the two
        // stay in step.
        this.bgColor = bgColor;
        this.drawRound = draw;
        this.fillPaint.setColor(bgColor);
        invalidate();
    }

    /**
     * 清除圆角背景绘制。
     */
    public void clearRoundBackground() {
        this.drawRound = false;
        invalidate();
    }

    /**
     * 设置背景内边距。
     */
    public void setBgPadding(int padding) {
        // The new inset is used from the next onDraw.
        this.bgPadding = padding;
    }
}
