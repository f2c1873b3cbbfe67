/*
 * Shows a full-screen popup with three text options below an anchor view and colours it for the
 * current theme. The constructor inflates the layout, stores the caller's click listener and then
 * binds the three options to it. A tap on the popup's own background dismisses it. Callers choose
 * colours with updateColors, can hide the third option, and open the popup through showAsDropDown,
 * which sizes the window to fill the screen below the anchor.
 */
package com.ixriza.weatherwy.view.setting.habit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.AppSettings;
import app.util.ColorUtils;

public class HabitThemePopup extends PopupWindow {

    private View.OnClickListener itemClickListener;
    private FontTextView textFirst;
    private FontTextView textSecond;
    private FontTextView textThird;

    private boolean thirdHidden;

    private LinearLayout rootLayout;

    @SuppressLint("InflateParams")
    HabitThemePopup(Context context, View.OnClickListener clickListener) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_habit_theme, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This must be stored before bindViews runs, because bindViews hands this field to the
        // three options. In the other order they would get a null listener.
        this.itemClickListener = clickListener;
        setClippingEnabled(false);
        setAnimationStyle(R.style.HabitPopupAnimation);
        setOutsideTouchable(true);
        // Being focusable and outside-touchable lets touches outside the window, or the back key,
        // dismiss it.
        setFocusable(true);
        View mMenuView = getContentView();
        // The content fills the window, so taps on empty area land here and dismiss the popup. A
        // tap on an option is taken by that option's own listener and does not dismiss unless the
        // caller does so.
        mMenuView.setOnClickListener(this::onDismissClick);
        bindViews(mMenuView);
    }

    private void applyThemeColors(Theme theme) {
        BackgroundLayer model = theme.getContentModel();
        // Without a content model nothing changes, so the colours from the previous update stay in
        // place.
        if (model == null) return;

        rootLayout.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));
        textFirst.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        textSecond.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        textThird.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
    }

    private void applyDefaultColors() {
        rootLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
        textFirst.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        textSecond.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        textThird.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
    }

    private void bindViews(View mMenuView) {
        rootLayout = mMenuView.findViewById(R.id.layoutThemePopupRoot);
        textFirst = mMenuView.findViewById(R.id.textHabitThemeSettingFirst);
        textSecond = mMenuView.findViewById(R.id.textHabitThemeSettingSecond);
        textThird = mMenuView.findViewById(R.id.textHabitThemeSettingThird);

        textFirst.setOnClickListener(itemClickListener);
        textSecond.setOnClickListener(itemClickListener);
        textThird.setOnClickListener(itemClickListener);
    }

    private void applyAlternateColors() {
        rootLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        textFirst.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        textSecond.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        textThird.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // The height is what remains below the anchor's visible bottom. With a 1920-pixel display
        // and rect.bottom at 300, the popup is 1620 pixels tall and starts at y = 300.
        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
        setHeight(h);
        // The anchor's context must be an Activity, because the decor view of that activity's
        // window is the parent given to showAtLocation.
        showAtLocation(((Activity) anchor.getContext()).getWindow().getDecorView(), Gravity.TOP, 0, rect.bottom);
    }

    void setThirdHidden(boolean thirdHidden) {
        this.thirdHidden = thirdHidden;
        if (this.thirdHidden) {
            textThird.setVisibility(View.GONE);
        } else {
            textThird.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colour choice: the yellow flag wins. Otherwise theme colours are used only when the theme
     * and its model exist and the whole-app theme setting is on. In every other case the defaults
     * apply. Returns this for chaining.
     */
    public HabitThemePopup updateColors(boolean isYellowTheme, Theme theme) {
        if (isYellowTheme) {
            applyAlternateColors();
        } else {
            // Null checks run before isThemeOnAllScreens, so a null theme never reaches
            // applyThemeColors.
            if (theme != null && theme.getContentModel() != null && AppSettings.getInstance().isThemeOnAllScreens()) {
                applyThemeColors(theme);
            } else {
                applyDefaultColors();
            }
        }
        return this;
    }

    private void onDismissClick(View mMenuView) {
        dismiss();
    }

    /**
     * Returns the last value passed to setThirdHidden, or false before any call.
     */
    boolean isThirdHidden() {
        return thirdHidden;
    }
}
