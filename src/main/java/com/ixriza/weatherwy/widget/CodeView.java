/*
 * Takes a four-digit code as four circles, with an asterisk drawn in each filled slot. Callers
 * feed digits through addDigit and remove them with removeLastDigit. In the default mode, the
 * first four digits go to inputList and fire onFourDigitsEntered. Later digits fill confirmList,
 * and onConfirmResult reports whether it matches the input. After enableConfirmMode, digits only
 * go to inputList, and onConfirmResult(true) fires once four are held. The `complete` flag chooses
 * which list removal and the star count work on, and reset clears both lists and the flag.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.weatherwy.R;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

public class CodeView extends View {
    private final Paint privacyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint privacyTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> inputList = new ArrayList<>();//原密码
    private final List<Integer> confirmList = new ArrayList<>();//确认栏密码
    // 数字之间的空隙
    private float dotSpacing;
    /**
     * This listener receives both callbacks, and it may be null, in which case digits are still
     * recorded and nothing is reported.
     */
    private OnConfirmListener listener;

    /**
     * Stays off until enableConfirmMode is called, and no method in this class turns it off again.
     */
    private boolean confirmMode;

    //是否输入完成
    private boolean complete;


    public CodeView(Context context) {
        this(context, null);
    }


    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CodeView);
        //绘制圆的样式
        privacyPaint.setStyle(Paint.Style.FILL);
        privacyPaint.setAntiAlias(true);
        privacyPaint.setColor(typedArray.getColor(0, 0xffefefef));
        //绘制图案文字的宽大小
        privacyTextPaint.setAntiAlias(true);
        privacyTextPaint.setColor(typedArray.getColor(4, 0xff333333));
        privacyTextPaint.setTextSize(typedArray.getDimensionPixelSize(5, DensityUtils.dpToPx(context, 28)));
        privacyTextPaint.setFakeBoldText(true);
        dotSpacing = typedArray.getDimension(3, DensityUtils.dpToPx(context, 16));
        // 获取外边框
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(typedArray.getColor(2, 0xffefefef));
        outlinePaint.setStrokeWidth(typedArray.getDimension(3, 0));
        typedArray.recycle();
    }

    private void addConfirmDigit(int digit) {
        // When `complete` is false, old confirmation digits are cleared first. Setting the flag
        // afterwards makes drawing and removal act on confirmList from here on.
        if (!complete) {
            confirmList.clear();
        }
        complete = true;
        confirmList.add(digit);
        invalidate();
        // The lists are compared as concatenated strings. Example: input [1,2,3,4] against confirm
        // [1,2,3,5] gives "1234" vs "1235", which reports false. Every digit added after the
        // fourth triggers the comparison again.
        if (confirmList.size() >= 4) {
            if (listener != null) {
                listener.onConfirmResult(listToString(inputList).equals(listToString(confirmList)));
            }
        }
    }


    private void drawCircles(Canvas canvas) {
        // The radius is half the height left after removing the top padding twice. Example: height
        // 60 and padding 10 give radius 20. On a 400 px wide view with 16 px spacing, the row is
        // 20*8 + 48 = 208 px wide. It starts at left 96, which puts the centres at 116, 172, 228
        // and 284.
        int circleSize = getHeight() - getPaddingTop() * 2;
        // 加密圆圈大小
        circleSize /= 2;

        // 开始绘制x坐标
        int left = (int) (getWidth() / 2 - (circleSize * 4 * 2 + dotSpacing * 3) / 2f);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(left + circleSize, getHeight() / 2, circleSize, privacyPaint);
            left += circleSize * 2 + dotSpacing;
        }
    }

    /**
     * A null or empty list gives "", so two empty lists compare as equal.
     */
    private static String listToString(List<Integer> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Integer i : list) {
            sb.append(i);
        }
        return sb.toString();
    }

    private void drawStars(Canvas canvas) {
        // The early return tests only inputList, but once `complete` is set the number of stars
        // follows confirmList.
        if (inputList.size() == 0) return;
        int circleSize = getHeight() - getPaddingTop() * 2;
        int textSize = circleSize / 2;
        int left = (int) (getWidth() / 2 - (textSize * 4 * 2 + dotSpacing * 3) / 2f);
        int length = (complete ? confirmList : inputList).size();
        // The baseline sits half the padded height plus 14 dp (the fixed 12 dp text width and 2 dp
        // more) from the top. Each star is shifted left by that same 12 dp, not by its measured
        // width.
        final float y = circleSize / 2f + getTextWidth() + DensityUtils.dpToPx(getContext(), 2);
        for (int i = 0; i < length; i++) {
            canvas.drawText("*", left + textSize - getTextWidth() / 2, y, privacyTextPaint);
            left += textSize * 2 + dotSpacing;
        }
    }


    /**
     * This returns a fixed 12 dp width rather than a measured one, so star placement does not
     * follow the text size attribute.
     */
    private int getTextWidth() {
        return DensityUtils.dpToPx(getContext(), 12);
    }

    public String getPassword() {
        return listToString(inputList);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.listener = onConfirmListener;
    }

    public void enableConfirmMode() {
        confirmMode = true;
    }

    /**
     * Removal works on confirmList after `complete` is set and on inputList before that. An empty
     * list makes it a no-op, so the flag does not go back to false.
     */
    public void removeLastDigit() {
        if (complete) {
            if (confirmList.size() == 0) {
                return;
            }
            confirmList.remove(confirmList.size() - 1);
            invalidate();
        } else {
            if (inputList.size() == 0) {
                return;
            }
            inputList.remove(inputList.size() - 1);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCircles(canvas);
        drawStars(canvas);
    }

    /**
     * 设置圆圈的颜色
     */
    public void setPrivacyColor(int color) {
        privacyPaint.setColor(color);
        // 刷新重新再次绘制
        invalidate();
    }

    /**
     * 设置图案的文字颜色
     */
    public void setPrivacyTextColor(int color) {
        privacyTextPaint.setColor(color);
        invalidate();
    }

    public void reset() {
        complete = false;
        inputList.clear();
        confirmList.clear();
        invalidate();
    }

    public void addDigit(int i) {

        // In the default mode, any digit after the fourth counts as confirmation input and never
        // extends the original code.
        if (inputList.size() >= 4 && (!confirmMode)) {
            addConfirmDigit(i);
            return;
        }
        inputList.add(i);
        // `complete` is true only at exactly four digits. In confirm mode, a fifth digit sets it
        // false again, and the stars then count inputList.
        complete = inputList.size() == 4;
        invalidate();
        if ((!confirmMode) && complete) {
            if (listener != null) {
                listener.onFourDigitsEntered();
            }
        }
        // In confirm mode, this fires true for each digit once four or more are held. No
        // comparison is made, because no confirmation list is used.
        if (confirmMode && listener != null && inputList.size() >= 4) {
            listener.onConfirmResult(true);
        }
    }


    /**
     * onFourDigitsEntered fires when the first entry reaches four digits. onConfirmResult carries
     * the match result, or true in confirm mode.
     */
    public interface OnConfirmListener {
        void onFourDigitsEntered();
        void onConfirmResult(boolean result);
    }
}
