/*
 * Editor item that shows a separator line and offers two actions in a popup. A click opens a
 * `LinePopupWindow`: its first option asks the parent `EditorView` to delete this item, and its
 * second asks it to insert text after the item. Color, line type and alpha setters pass straight
 * through to the inner `LineView`, and `getSection` copies those three values back into a
 * `LineSection` for saving.
 */
package com.ixriza.weatherwy.widget.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.editor.section.ItemView;

public class LineItemView extends ItemView implements View.OnClickListener {
    private LineView lineView;
    private LinePopupWindow popupWindow;
    /**
     * Found lazily from the parent, either on layout or when a popup option is chosen, so both
     * options work even before the first layout pass. The cast requires the parent to be an
     * `EditorView`.
     */
    private EditorView editorView;

    public LineItemView(Context context) {
        this(context, null);
    }

    public LineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_item_line, this, true);
        lineView = findViewById(R.id.line);
        setOnClickListener(this);
        popupWindow = new LinePopupWindow(context);
        popupWindow.setListener(new LinePopupWindow.LineOptionListener() {
            @Override
            public void onFirstOption() {
                if (editorView == null) {
                    editorView = (EditorView) getParent();
                }
                editorView.deleteItem(LineItemView.this);
            }

            @Override
            public void onSecondOption() {
                if (editorView == null) {
                    editorView = (EditorView) getParent();
                }
                // The second option inserts a text field after this item.
                editorView.insertTextAfter(LineItemView.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tapped view is the anchor, and the popup's own offsets decide where it appears
        // relative to that view.
        popupWindow.showAt(v);
    }

    public void setLineAlpha(int alpha) {
        lineView.setLineAlpha(alpha);
    }

    public void setLineColor(String color) {
        lineView.setColor(color);
    }

    public void setLineType(int lineType) {
        lineView.setLineType(lineType);
    }

    @Override
    public Section getSection() {
        // The color, type and alpha are read back from `LineView`, so whatever the setters last
        // applied is what gets saved.
        LineSection sectionLine = new LineSection();
        sectionLine.setColor(lineView.getColor());
        sectionLine.setLineType(lineView.getLineType());
        sectionLine.setAlpha(lineView.getLineAlpha());
        return sectionLine;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (editorView == null) {
            editorView = (EditorView) getParent();
        }
    }
}
