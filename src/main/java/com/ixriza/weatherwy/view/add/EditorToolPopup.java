package com.ixriza.weatherwy.view.add;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The older editor's (AddActivity) text tool popup: a row of words (copy, cut, select all, paste)
 * that hands each tap to its ToolListener. Only the members AddActivity calls.
 */
public class EditorToolPopup extends PopupWindow {

    public interface ToolListener {
        void onShare();

        void onCopy();

        void onCut();

        void onSelectAll();

        void onPaste();

        void onSearch();
    }

    private final Activity activity;
    private ToolListener toolListener;

    public EditorToolPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(Color.parseColor("#424242"));
        // The lambdas read toolListener when tapped, not now, so a listener set after construction
        // still receives the taps.
        addItem(row, "复制", () -> toolListener.onCopy());
        addItem(row, "剪切", () -> toolListener.onCut());
        addItem(row, "全选", () -> toolListener.onSelectAll());
        addItem(row, "粘贴", () -> toolListener.onPaste());
        setContentView(row);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent drawable leaves only the row's own colour visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    private void addItem(LinearLayout row, String word, Runnable action) {
        TextView item = new TextView(activity);
        item.setText(word);
        item.setTextColor(Color.WHITE);
        // A 48 dp minimum touch height in pixels; for example, density 2.0 gives 96 px.
        item.setMinHeight((int) (48 * activity.getResources().getDisplayMetrics().density));
        item.setGravity(Gravity.CENTER);
        // 12 dp of side padding; for example, density 3.0 gives 36 px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad, 0, pad, 0);
        item.setOnClickListener(v -> {
            // With no listener set, a tap does nothing but still closes the popup.
            if (toolListener != null) {
                action.run();
            }
            dismiss();
        });
        row.addView(item);
    }

    public void setToolListener(ToolListener toolListener) {
        this.toolListener = toolListener;
    }

    /** The selection's text states; the words of this popup do not change with them. */
    public void setTextStates(boolean first, boolean second, boolean third, boolean fourth) {
    }

    /** Text, quote or media menu; this popup offers the same words in each. */
    public void setMenuMode(boolean text, boolean quote, boolean media) {
    }

    public void show() {
        // Always centred on the activity's window, not placed next to the selection.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
