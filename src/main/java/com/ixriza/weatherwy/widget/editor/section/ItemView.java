package com.ixriza.weatherwy.widget.editor.section;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base for the editor's media and line items: the diary rich item (getSection, getDisplayPath)
 * with the editor's state on top. selected is set while an item shows its side buttons and
 * cleared by collapse(); animated is cleared once the entrance animation has been played.
 */
public class ItemView extends com.ixriza.weatherwy.view.main.diary.rich.ItemView {
    protected boolean selected;
    /**
     * True means the entrance animation is still due; the code here only ever sets it to false.
     */
    protected boolean animated;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the selection; subclasses hide their side buttons before or after calling this.
     */
    public void collapse() {
        // Only the flag changes here; no view is touched.
        selected = false;
    }

    /**
     * Marks the entrance animation as played; subclasses run their own animation around this.
     */
    public void playEntranceAnimation() {
        animated = false;
    }
}
