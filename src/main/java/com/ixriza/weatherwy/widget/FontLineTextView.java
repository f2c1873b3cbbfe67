/*
 * Extends the AppCompat TextView to take fake bold, strike-through and underline flags from XML
 * and apply them straight to the text paint, then set the global font and its letter spacing from
 * AppSettings. setTextStrike later changes the strike flag on that paint. No size offset is added
 * here.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixriza.weatherwy.R;

import font.FontUtils;
import app.util.ColorUtils;
import app.util.AppSettings;

/**
 * 自定义行文本控件。
 */
public class FontLineTextView extends AppCompatTextView {

    private final Paint paint;
    private boolean fakeBold;
    private boolean strike;
    private boolean underline;

    /**
     * 构造函数。
     */
    public FontLineTextView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数。
     */
    public FontLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Indices 0, 2 and 3 are boolean flags, and index 1 is a colour that defaults to the
        // ui_neutral_day colour resource; recycle follows the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontLineTextView);
        fakeBold = typedArray.getBoolean(0, false);
        strike = typedArray.getBoolean(2, false);
        underline = typedArray.getBoolean(3, false);
        paint.setColor(typedArray.getColor(1, ColorUtils.getColorValue(R.color.ui_neutral_day)));
        typedArray.recycle();
        applyTextStyle();
    }

    /**
     * 应用加粗、删除线、下划线与字体设置。
     */
    private void applyTextStyle() {
        getPaint().setFakeBoldText(fakeBold);
        getPaint().setStrikeThruText(strike);
        getPaint().setUnderlineText(underline);
        // Font padding is turned off, so the line height comes from the font's metrics without
        // extra space above and below.
        setIncludeFontPadding(false);
        setTypeface(FontUtils.loadTypeface(AppSettings.getInstance().getGlobalFont()));
        setLetterSpacing(FontUtils.getLetterSpacing(AppSettings.getInstance().getGlobalFont()));
    }

    /**
     * 设置当前文本的删除线状态。
     */
    public void setTextStrike(boolean strike) {
        // Keeps the field in step with the paint flag.
        this.strike = strike;
        getPaint().setStrikeThruText(this.strike);
    }

    /**
     * 绘制文本内容。
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
