/*
 * Saved form of a separator line: a color string, a line-type code and an alpha index. Gson writes
 * them under the keys "C", "T" and "A", next to the base type key.
 */
package com.ixriza.weatherwy.widget.editor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LineSection extends Section {
    private static final long serialVersionUID = -5644884661133116L;

    /**
     * These codes are the values `LineView` switches on when it draws.
     */
    public static final int LINE_TYPE_LINE = 0;
    public static final int LINE_TYPE_CURVE = 1;
    public static final int LINE_TYPE_CURVE_TIP = 2;
    public static final int LINE_TYPE_DASH = 3;
    public static final int LINE_TYPE_CIRCLE = 4;

    @Expose
    @SerializedName("C")
    private String color;
    @Expose
    @SerializedName("T")
    private int lineType;
    @Expose
    @SerializedName("A")
    private  int alpha;

    public LineSection() {
        // Marks the section as a line so the type code is stored with it.
        super.type = TYPE_LINE;
    }

    public String getColor() {
        return color;
    }

    public int getLineType() {
        return lineType;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
