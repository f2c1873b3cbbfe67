/*
 * Provides a three-entry popup menu 48dp tall, shown horizontally centered over an anchor view.
 * Each entry click forwards the stored row position to the matching listener callback and then
 * dismisses the popup. setItemPosition should be called before showAtAnchor, because the callbacks
 * report whatever position was last stored.
 */
package com.ixriza.weatherwy.view.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixriza.weatherwy.R;

import app.util.DensityUtils;

public class BackgroundMenuPopup extends PopupWindow implements View.OnClickListener {
    private TextView firstItemView;
    private TextView secondItemView;
    private TextView thirdItemView;
    private int itemPosition;
    private OnMenuItemClickListener listener;

    @SuppressLint("InflateParams")
    BackgroundMenuPopup(Context context) {
        // Inflated with no parent; the width wraps the content while the height is fixed at 48dp.
        super(LayoutInflater.from(context).inflate(R.layout.menu_my_background, null), ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 48.0F));
        setOutsideTouchable(true);
        // Must run before bindClickListeners, which sets listeners on the fields assigned here.
        bindViews();
        bindClickListeners();
    }

    /**
     * Half the popup width is used for centering. Before the content is measured the width is 0,
     * so a 154dp width is assumed and halved to 77dp.
     */
    private int getHalfContentWidth() {
        int width = getContentView().getMeasuredWidth();
        if (width <= 0) {
            return DensityUtils.dpToPx(getContentView().getContext(), 154.0F) / 2;
        }
        return width / 2;
    }

    private void bindViews() {
        View contentView = getContentView();
        firstItemView = contentView.findViewById(R.id.set_advanced_text);
        secondItemView = contentView.findViewById(R.id.preview_status_text);
        thirdItemView = contentView.findViewById(R.id.background_settings_text);
    }

    private void bindClickListeners() {
        firstItemView.setOnClickListener(this);
        secondItemView.setOnClickListener(this);
        thirdItemView.setOnClickListener(this);
    }

    public void showAtAnchor(View anchor) {
        // showAsDropDown places the popup below the anchor. An x offset of half the anchor width
        // minus half the popup width centers it, and a y offset of minus the anchor height lifts
        // it over the anchor. Example: a 200px anchor with a 154px popup gives an x offset of 100
        // - 77 = 23.
        showAsDropDown(anchor, anchor.getMeasuredWidth() / 2 - getHalfContentWidth(), -anchor.getHeight());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // With no listener, a click only dismisses the popup.
        if (listener == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.set_advanced_text:
                listener.onFirstItemClick(itemPosition);
                break;
            case R.id.preview_status_text:
                listener.onSecondItemClick(itemPosition);
                break;
            case R.id.background_settings_text:
                listener.onThirdItemClick(itemPosition);
                break;
        }
        // Reached after any entry click, so the popup always closes once a callback has run.
        dismiss();
    }

    void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stays at 0 until set.
     */
    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public interface OnMenuItemClickListener {
        void onFirstItemClick(int position);

        void onSecondItemClick(int position);

        void onThirdItemClick(int position);
    }
}
