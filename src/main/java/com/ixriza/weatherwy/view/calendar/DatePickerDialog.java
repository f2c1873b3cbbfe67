/*
 * Bottom dialog that shows a date picker and, on confirm, passes the picked year, month and day to
 * a registered listener before closing. initViews finds the views, registers this dialog as the
 * picker's change listener and the confirm button's click listener, and sets the button row's
 * margins. Colours come from one of three hooks: onApplyTheme for a theme with a content model,
 * onDefaultStyle with dark resources, or onThemeFallback with light ones. Those hooks use the
 * views found in initViews, so they need it to have run first.
 */
package com.ixriza.weatherwy.view.calendar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.picker.DatePickerView;

import app.util.ColorUtils;
import app.util.DensityUtils;

public class DatePickerDialog extends CustomBottomDialog implements View.OnClickListener, DatePickerView.DateChangeListener {
    protected FontTextView titleView;
    protected LinearLayout dialogLayout;
    /**
     * Optional receiver of the confirmed date; while it is null, a click only dismisses the
     * dialog.
     */
    private OnDateSelectedListener listener;
    private DatePickerView datePickerView;
    private FontTextView confirmButton;

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    public DatePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_date_picker_dialog;
    }

    @Override
    protected void initViews(View contentView) {
        dialogLayout = findViewById(R.id.dialog_layout);
        titleView = findViewById(R.id.dialog_title);
        confirmButton = findViewById(R.id.btn_confirm);
        datePickerView = findViewById(R.id.date_picker_view);
        datePickerView.setListener(this);

        // 调整按钮区域的边距
        View buttonLayout = findViewById(R.id.button_layout);
        // The cast requires button_layout's parent to be a LinearLayout; setMargins below changes
        // this params object directly.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();

        int horizontalMargin = DensityUtils.dpToPx(getContext(), 22f); // 左右边距
        // The bottom margin clears the navigation bar; when that height is 0 it falls back to
        // 12dp, so the buttons still keep a gap from the edge.
        int bottomMargin = DensityUtils.getNavigationBarHeight(getContext());
        if (bottomMargin == 0)
            bottomMargin = DensityUtils.dpToPx(getContext(), 12f);
        int topMargin = DensityUtils.dpToPx(getContext(), 12f);

        layoutParams.setMargins(
                horizontalMargin, // 左
                topMargin,        // 上
                horizontalMargin, // 右
                bottomMargin      // 下
        );
        confirmButton.setOnClickListener(this);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer contentModel = theme.getContentModel();
        // With no content model the method returns early, and every view keeps the colours it
        // already had.
        if (contentModel == null) return;
        titleView.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        dialogLayout.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        confirmButton.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        confirmButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        datePickerView.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        // The picker gets the main text colour first and the secondary text colour second.
        datePickerView.setPickerColors(ColorUtils.parseColorSafe(contentModel.getMainTextColor()), ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
    }

    @Override
    public void onClick(View v) {
        // With no listener set, any click just closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        int id = v.getId();
        // Only the confirm id reports a date, and it reads the picker's year, month and day at the
        // moment of the click; the dialog closes after the callback returns.
        if (id == R.id.btn_confirm) {
            listener.onDateSelected(datePickerView.getCurrentYear(), datePickerView.getCurrentMonth(), datePickerView.getCurrentDay());
        }
        dismiss();
    }

    @Override
    protected void onDefaultStyle() {
        // Dark palette: dark_gf95 for all text, dark_gf98 for the backgrounds, and dark_gf82 as
        // the picker's second colour.
        titleView.setTextColor(ColorUtils.getColorValue(R.color.dark_gf95));
        dialogLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.dark_gf98));
        confirmButton.setBackgroundColor(ColorUtils.getColorValue(R.color.dark_gf98));
        confirmButton.setTextColor(ColorUtils.getColorValue(R.color.dark_gf95));
        datePickerView.setTextColor(ColorUtils.getColorValue(R.color.dark_gf95));
        datePickerView.setPickerColors(ColorUtils.getColorValue(R.color.dark_gf95), ColorUtils.getColorValue(R.color.dark_gf82));
    }

    @Override
    protected void onThemeFallback() {
        // Same layout of colours as onDefaultStyle, using the light_ resources in place of the
        // dark ones.
        titleView.setTextColor(ColorUtils.getColorValue(R.color.light_gf95));
        dialogLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.light_gf98));
        confirmButton.setBackgroundColor(ColorUtils.getColorValue(R.color.light_gf98));
        confirmButton.setTextColor(ColorUtils.getColorValue(R.color.light_gf95));
        datePickerView.setTextColor(ColorUtils.getColorValue(R.color.light_gf95));
        datePickerView.setPickerColors(ColorUtils.getColorValue(R.color.light_gf95), ColorUtils.getColorValue(R.color.light_gf82));
    }

    @Override
    public void onDateChanged(int year, int month, int day) {

    }
}
