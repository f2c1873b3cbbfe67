/*
 * Small popup for inserting a date or time. It opens over a target view, and a second toggle
 * closes it.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixriza.weatherwy.R;

public class InsertDateTimePopupWindow extends PopupWindow {

    @SuppressLint("InflateParams")
    public InsertDateTimePopupWindow(Context context) {
        // Inflated without a parent, so toggle measures the content's own size rather than leaving
        // that to a container.
        super(LayoutInflater.from(context).inflate(R.layout.add_body_text_insert_date,
                null),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets the popup extend past the screen edges instead of being clipped back inside.
        setClippingEnabled(false);
        setAnimationStyle(R.style.fade_in_out_animstyle);
        setOutsideTouchable(true);
        // Not focusable, so the window beneath keeps input focus while the popup shows.
        setFocusable(false);
    }

    /**
     * Alternates between dismissing and showing, and each show measures the content again.
     */
    public void toggle(View target) {
        if (isShowing()) {
            dismiss();
            return;
        }

        int[] location = new int[2];
        target.getLocationInWindow(location);

        int targetWidth = target.getWidth();
        int targetHeight = target.getHeight();

        View popupView = getContentView();

        // Measuring with UNSPECIFIED gives the content's natural size before it is shown.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();

        // Centres the popup horizontally on the target. A 200 px target and a 120 px popup give an
        // offset of 40; a wider popup gives a negative offset.
        int xOffset = (targetWidth - popupWidth) / 2;

        // Shown above the target, overlapping it by two thirds of the popup height
        int yOffset = -(targetHeight + popupHeight / 3 * 2);
        // showAsDropDown places the popup below the target's bottom edge, and the negative offset
        // lifts it by the target height plus two thirds of the popup. A 100 px target and a 90 px
        // popup give 90/3*2 = 60 and an offset of -160; the division happens before the
        // multiplication.
        showAsDropDown(target, xOffset, yOffset);
    }

}
