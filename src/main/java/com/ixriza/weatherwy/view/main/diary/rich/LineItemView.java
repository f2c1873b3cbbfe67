/*
 * Shows a horizontal rule in a diary entry by inflating the section_line layout and passing alpha,
 * color and line type to the LineView inside it.
 */
package com.ixriza.weatherwy.view.main.diary.rich;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.editor.LineView;

public class LineItemView extends ItemView {
    private LineView lineView;

    public LineItemView(Context context) {
        this(context, null);
    }

    /**
     * Inflates into this view, so lineView is set before any setter can run.
     */
    public LineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.section_line, this, true);
        lineView = findViewById(R.id.lv_line);
    }

    public void setLineAlpha(int alpha) {
        lineView.setLineAlpha(alpha);
    }

    /**
     * The color goes through as a string, and LineView parses it.
     */
    public void setLineColor(String color) {
        lineView.setColor(color);
    }

    public void setLineType(int lineType) {
        lineView.setLineType(lineType);
    }
}
