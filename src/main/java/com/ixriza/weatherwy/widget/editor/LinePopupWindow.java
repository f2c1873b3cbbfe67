/*
 * Small drop-down with two text options, used by line items. Choosing either option forwards to
 * the `LineOptionListener` and then closes the popup. `showAt` positions it against an anchor view
 * using fixed dp offsets.
 */
package com.ixriza.weatherwy.widget.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixriza.weatherwy.R;

import app.util.DensityUtils;

public class LinePopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView firstOption, secondOption;
    private LineOptionListener listener;

    @SuppressLint("InflateParams")
    public LinePopupWindow(Context context) {
        // The content is inflated with no parent and given a fixed height of 48 dp. The width
        // wraps the content.
        super(LayoutInflater.from(context).inflate(R.layout.layout_option_line, null), ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 48));
        // Lets a touch outside the popup dismiss it.
        setOutsideTouchable(true);
        findViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
    }

    private void findViews() {
        firstOption = getContentView().findViewById(R.id.first_option);
        secondOption = getContentView().findViewById(R.id.second_option);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, any tap simply closes the popup.
        if (listener == null) {
            dismiss();
            return;
        }
        int id = v.getId();
        if (id == R.id.first_option) {
            listener.onFirstOption();
        } else if (id == R.id.second_option) {
            listener.onSecondOption();
        }
        dismiss();
    }

    public void showAt(View anchorView) {
        // The x offset is the popup's width minus 122 dp, and the y offset is the anchor height
        // minus 86 dp. For a 100 px anchor at density 2, y = 100-172 = -72, which lifts the popup
        // above the anchor's bottom edge.
        showAsDropDown(anchorView, getWidth() - DensityUtils.dpToPx(anchorView.getContext(), 122), anchorView.getHeight() - DensityUtils.dpToPx(anchorView.getContext(), 86), Gravity.TOP | Gravity.END);
    }

    public interface LineOptionListener {
        void onFirstOption();

        void onSecondOption();
    }

    public void setListener(LineOptionListener optionListener) {
        this.listener = optionListener;
    }
}
