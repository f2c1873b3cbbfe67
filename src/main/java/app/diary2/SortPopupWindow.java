/*
 * Shows a sort and filter menu as a popup that fills the screen below an anchor view. The
 * constructor inflates the layout and attaches one shared click listener to all six option texts.
 * It also sets the two sort labels from stored settings, and a tap on the root dismisses the
 * popup. Callers then call applyTheme, which returns this for chaining, and showAsDropDown to
 * display it. setTimeOrderText, setSortModeText and setSummaryText change labels afterwards, and
 * hideSortMode removes the sort-mode option.
 */
package app.diary2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.AppSettings;
import app.util.ColorUtils;

public class SortPopupWindow extends PopupWindow {

    @SuppressLint("InflateParams")
    public SortPopupWindow(Context context, View.OnClickListener listener) {
        // The layout is inflated with no parent, and -1 for both width and height is MATCH_PARENT;
        // showAsDropDown later replaces the height.
        super(LayoutInflater.from(context).inflate(R.layout.popup_window_sort, null), -1, -1);
        // The listener must be stored before bindViews runs, because bindViews attaches it to the
        // options.
        this.clickListener = listener;
        // With clipping off, the popup is not forced to stay inside the screen bounds, which
        // matters for the tall height set in showAsDropDown.
        setClippingEnabled(false);
        setAnimationStyle(R.style.dialog_animation_from_top);
        // Outside touches and focus let the popup be dismissed by tapping outside it or by the
        // back key.
        setOutsideTouchable(true);
        setFocusable(true);
        View root = getContentView();
        // Taps on the root, meaning any area an option does not handle, dismiss the popup.
        root.setOnClickListener(this::dismissOnClick);
        bindViews(root);
    }

    private void bindViews(View view) {
        divider = (LinearLayout) view.findViewById(R.id.divider);
        sortModeView = (FontTextView) view.findViewById(R.id.text_sort);
        timeOrderView = (FontTextView) view.findViewById(R.id.text_order);
        dateView = (FontTextView) view.findViewById(R.id.text_select);
        weatherView = (FontTextView) view.findViewById(R.id.text_theme);
        categoryView = (FontTextView) view.findViewById(R.id.text_security);
        summaryView = (FontTextView) view.findViewById(R.id.text_delete_lock);

        // All options share one listener, so the caller has to tell them apart by view id.
        sortModeView.setOnClickListener(clickListener);
        timeOrderView.setOnClickListener(clickListener);
        dateView.setOnClickListener(clickListener);
        categoryView.setOnClickListener(clickListener);
        weatherView.setOnClickListener(clickListener);
        summaryView.setOnClickListener(clickListener);

        // Date type 0 shows the sort-by-modified label; any other value shows the sort-by-shown
        // label.
        if(AppSettings.getInstance().getDiarySortDateType() == 0){
            sortModeView.setText("按修改排序");
        }else{
            sortModeView.setText("按显示排序");
        }
        // Sort type 0 shows the chronological label; any other value shows the reverse-order
        // label.
        if(AppSettings.getInstance().getDiarySortType() == 0){
            timeOrderView.setText("按时间顺序");
        }else{
            timeOrderView.setText("按时间逆序");
        }
    }

    /**
     * Night text colour for all six options and the night divider colour.
     */
    private void applyNightColors() {
        sortModeView.setTextColor(ColorUtils.getColorValue(R.color.night_alpha70));
        timeOrderView.setTextColor(ColorUtils.getColorValue(R.color.night_alpha70));
        divider.setBackgroundColor(ColorUtils.getColorValue(R.color.nightDivider));
        weatherView.setTextColor(ColorUtils.getColorValue(R.color.night_alpha70));
        dateView.setTextColor(ColorUtils.getColorValue(R.color.night_alpha70));
        categoryView.setTextColor(ColorUtils.getColorValue(R.color.night_alpha70));
        summaryView.setTextColor(ColorUtils.getColorValue(R.color.night_alpha70));
    }

    /**
     * Day colours: alpha70 for every option text and the standard divider colour.
     */
    private void applyDayColors() {
        sortModeView.setTextColor(ColorUtils.getColorValue(R.color.alpha70));
        timeOrderView.setTextColor(ColorUtils.getColorValue(R.color.alpha70));
        divider.setBackgroundColor(ColorUtils.getColorValue(R.color.divider));
        weatherView.setTextColor(ColorUtils.getColorValue(R.color.alpha70));
        dateView.setTextColor(ColorUtils.getColorValue(R.color.alpha70));
        categoryView.setTextColor(ColorUtils.getColorValue(R.color.alpha70));
        summaryView.setTextColor(ColorUtils.getColorValue(R.color.alpha70));
    }

    /**
     * Uses the main text colour for all six texts and the dialog background colour for the
     * divider. Without a content model it returns early and leaves the current colours.
     */
    private void applyThemeColors(Theme theme) {
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null) {
            return;
        }
        timeOrderView.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        sortModeView.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        divider.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getDialogBackgroundColor()));
        weatherView.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        dateView.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        categoryView.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        summaryView.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
    }

    /**
     * Night mode wins first. Theme colours apply only when the theme has a content model and the
     * theme-on-all-screens setting is on; every other case uses the day colours.
     */
    public SortPopupWindow applyTheme(boolean nightMode, Theme theme) {
        if (nightMode) {
            applyNightColors();
        } else if (theme == null || theme.getContentModel() == null || !AppSettings.getInstance()
                .isThemeOnAllScreens()) {
            applyDayColors();
        } else {
            applyThemeColors(theme);
        }
        return this;
    }

    /**
     * Places the popup at the top of the activity's decor view at y equal to the anchor's bottom
     * edge. Its height is the display height minus that edge, so a 2000px display with an anchor
     * ending at 300px gives a 1700px popup starting at 300. The anchor's context must be an
     * Activity for the cast to succeed.
     */
    @Override
    public void showAsDropDown(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);

        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
        setHeight(h);
        showAtLocation(((Activity) anchor.getContext()).getWindow().getDecorView(), Gravity.TOP, 0, rect.bottom);

    }

    /**
     * Has the OnClickListener signature so it can be passed as a method reference in the
     * constructor.
     */
    private void dismissOnClick(View v) {
        dismiss();
    }

    private LinearLayout divider;
    private final View.OnClickListener clickListener;
    private FontTextView sortModeView, timeOrderView, dateView, weatherView, categoryView, summaryView;

    public void setWeatherText(String text) {
    }

    /**
     * Overrides the settings-based label set in bindViews.
     */
    public void setTimeOrderText( String text ) {
        timeOrderView.setText(text);
    }

    /**
     * GONE removes the sort-mode option from the layout, so it takes no space.
     */
    public void hideSortMode() {
        sortModeView.setVisibility(View.GONE);
    }

    public void setSortModeText(String s) {
        sortModeView.setText(s);
    }

    public void setSummaryText(String summary) {
        summaryView.setText(summary);
    }
}
