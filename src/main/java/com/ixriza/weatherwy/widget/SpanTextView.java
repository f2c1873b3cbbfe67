/*
 * Adds bold, coloured and tappable spans to its text from three range strings read from the
 * layout's XML attributes. The two-argument constructor reads the strings, turns on link handling
 * and calls applyStyles, which builds one SpannableStringBuilder and passes it through the bold,
 * colour and click helpers in that order. Taps on a clickable range go to a listener set through
 * setClickSpanListener, with the range's position in the list and its text. Styling is applied
 * only once, to the text present when the constructor runs.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.weatherwy.R;

public class SpanTextView extends FontTextView {

    /**
     * Format is "start,end" pairs joined by ";", e.g. "0,2;5,7" bolds characters 0–1 and 5–6,
     * since each end is exclusive.
     */
    private String boldRanges;// 需要加粗的区间
    /**
     * Same pairs plus a third field that Color.parseColor accepts, e.g. "0,4,#FF0000".
     */
    private String clickRanges;// 需要点击的区间
    /**
     * Same three-field format as clickRanges.
     */
    private String colorRanges;// 需要更换颜色的区间
    /**
     * May stay null, in which case taps on clickable ranges do nothing.
     */
    private SpanTextView.DateTimePickerDialog clickListener; // 点击事件回调

    public SpanTextView(Context context) {
        super(context);
    }

    private void applyStyles() {
        // An empty text leaves the view untouched, so no range is ever checked against it.
        String text = getText().toString();
        if (TextUtils.isEmpty(text)) return;
        // The builder starts from the plain string, so any spans already on the text are dropped
        // and replaced by the ones added below.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        applyBoldSpans(builder);
        applyColorSpans(builder);
        applyClickSpans(builder);
        setText(builder);
    }

    private void applyBoldSpans(SpannableStringBuilder builder) {
        //加粗的矫正
        if (TextUtils.isEmpty(boldRanges)) return;
        String[] ranges = boldRanges.split(";");
        for (String range : ranges) {
            // A missing field or a non-number throws here, and a range past the text's length
            // makes setSpan throw, which fails construction.
            String[] parts = range.split(",");
            int start = Integer.parseInt(parts[0]);
            int end = Integer.parseInt(parts[1]);
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void applyClickSpans(SpannableStringBuilder builder) {
        if (TextUtils.isEmpty(clickRanges)) return;
        //点击的矫正
        String[] ranges = clickRanges.split(";");
        // Counts the entries in clickRanges, so the first tappable range reports index 0, the
        // second 1, and so on.
        int i = 0;
        for (String range : ranges) {
            String[] parts = range.split(",");
            int start = Integer.parseInt(parts[0]);
            int end = Integer.parseInt(parts[1]);
            final int color = Color.parseColor(parts[2]);
            CharSequence name = builder.subSequence(start, end);
            // The clicked text is copied now, so the listener receives the range's text as it was
            // when the span was made.
            final String text = name.toString();
            final int index = i++;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (clickListener == null) return;
                    clickListener.onSpanClick(index, text);
                }

                //点击文本的样式
                @Override
                public void updateDrawState(TextPaint ds) {
                    // The base style applies the link colour and underline, which the next two
                    // lines then override.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);// 去掉下划线
                    ds.setColor(color);// 设置文本颜色
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void applyColorSpans(SpannableStringBuilder builder) {
        if (TextUtils.isEmpty(colorRanges)) return;
        //需要更改颜色的矫正
        String[] ranges = colorRanges.split(";");
        for (String range : ranges) {
            String[] parts = range.split(",");
            int start = Integer.parseInt(parts[0]);
            int end = Integer.parseInt(parts[1]);
            int color = Color.parseColor(parts[2]);
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values are read by position in the SpanTextView styleable: 0 for bold, 2 for colour and
        // 1 for click.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SpanTextView);
        boldRanges = array.getString(0);
        colorRanges = array.getString(2);
        clickRanges = array.getString(1);
        // Without LinkMovementMethod, a ClickableSpan never receives onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped range from showing a coloured background.
        setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        applyStyles();
        array.recycle();
    }


    public void setClickSpanListener(SpanTextView.DateTimePickerDialog clickListener) {
        this.clickListener = clickListener;
    }

    public interface DateTimePickerDialog {
        void onSpanClick(int clickIndex, String text);
    }

}
