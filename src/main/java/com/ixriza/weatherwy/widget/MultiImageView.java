/*
 * LinearLayout subclass with no behavior of its own; both constructors only forward to the
 * matching LinearLayout constructor.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MultiImageView extends LinearLayout {

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
