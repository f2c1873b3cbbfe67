/*
 * Acts as the common base for the items of a rich diary entry. It is a FrameLayout with two hooks
 * that return null until a subclass overrides them.
 */
package com.ixriza.weatherwy.view.main.diary.rich;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixriza.weatherwy.widget.editor.Section;

public class ItemView extends FrameLayout {

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ImageItemView overrides this to give the path or URL to load.
     */
    protected String getDisplayPath() {
        return null;
    }

    public Section getSection() {
        return null;
    }
}
