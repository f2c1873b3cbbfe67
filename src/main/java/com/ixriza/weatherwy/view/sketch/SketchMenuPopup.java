/*
 * Popup with three menu items shown over a view. The caller sets a listener and a position, then
 * calls showAt with the anchor view; a tap on an item reports that position to the matching
 * listener method and dismisses the popup. The popup's height is fixed at 48dp and its width wraps
 * its content, and it dismisses on outside touches.
 */
package com.ixriza.weatherwy.view.sketch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixriza.weatherwy.R;

import app.util.DensityUtils;

public class SketchMenuPopup extends PopupWindow implements View.OnClickListener {

    private TextView itemOne, itemThree, itemTwo;
    private SketchMenuListener listener;
    /**
     * Position reported with each item click; it is 0 if setPosition is never called.
     */
    private int position;

    @SuppressLint("InflateParams")
    SketchMenuPopup(Context context) {
        super(LayoutInflater.from(context)
                .inflate(R.layout.popup_sketch_menu, null), ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 48.0F));
        setOutsideTouchable(true);
        bindViews();
        setListeners();
    }

    private int getOffsetX() {
        int width = getContentView().getMeasuredWidth();
        // Before the popup has been measured its width reads 0, so half of 154dp is used as the
        // estimate.
        return width <= 0 ? DensityUtils.dpToPx(getContentView().getContext(), 154.0F) / 2 : width / 2;
    }

    private void bindViews() {
        View layout = getContentView();
        itemOne = layout.findViewById(R.id.sketch_menu_item_one);
        itemThree = layout.findViewById(R.id.sketch_menu_item_three);
        itemTwo = layout.findViewById(R.id.sketch_menu_item_two);
    }

    private void setListeners() {
        itemOne.setOnClickListener(this);
        itemThree.setOnClickListener(this);
        itemTwo.setOnClickListener(this);
    }

    public void showAt(View v) {
        // Centers the popup on the anchor: an anchor 200px wide and a popup 300px wide give x =
        // 100 - 150 = -50.
        int x = v.getMeasuredWidth() / 2 - getOffsetX();
        // A drop-down sits below the anchor, so shifting it up by the anchor's height aligns its
        // top with the anchor's top.
        int y = -(v.getHeight());
        showAsDropDown(v, x, y);
    }


    @Override
    public void onClick(View v) {
        if (listener == null) {
            // Without a listener a tap only closes the popup.
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.sketch_menu_item_one:
                listener.onItemOneClick(position);
                break;
            case R.id.sketch_menu_item_two:
                listener.onItemTwoClick(position);
                break;
            case R.id.sketch_menu_item_three:
                listener.onItemThreeClick(position);
                break;
        }
        // The popup closes after every item click, once the listener has been called.
        dismiss();
    }

    void setListener(SketchMenuListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface SketchMenuListener {
        void onItemOneClick(int position);

        void onItemTwoClick(int position);

        void onItemThreeClick(int position);
    }
}
