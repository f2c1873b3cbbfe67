/*
 * Shows a bottom dialog with edit, move, delete and title actions for an entry, plus cancel. Each
 * tap is passed to the ActionListener and then closes the dialog. The colours come from one of
 * three hooks called by CustomBottomDialog: onApplyTheme for a theme, onDefaultStyle, or
 * onThemeFallback, which uses the night colour resources. initViews also sets the divider's
 * margins so the content stays above the navigation bar.
 */
package com.ixriza.weatherwy.view.add;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.util.ColorUtils;
import app.util.DensityUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

@Deprecated
@SuppressLint("NonConstantResourceId")
public class WriteActionDialog extends CustomBottomDialog implements View.OnClickListener {

    private LinearLayout container;
    private FontTextView titleText;
    private FontTextView editText;
    private FontTextView moveText;
    private FontTextView deleteText;
    private FontTextView cancelText;
    private ActionListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_write_action;
    }

    @Override
    protected void initViews(View view) {

        // The cast assumes the divider sits in a LinearLayout. The bottom margin is the navigation
        // bar height, or 12dp when that height is 0; the sides get 22dp and the top 12dp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.divider).getLayoutParams();
        int margin = DensityUtils.dpToPx(getContext(), 22.0F);
        int navBarHeight = DensityUtils.getNavigationBarHeight(getContext());
        params.setMargins(margin, DensityUtils.dpToPx(getContext(), 12.0F), margin,
                navBarHeight == 0 ? DensityUtils.dpToPx(getContext(), 12.0F) : navBarHeight);

        container = view.findViewById(R.id.dialog_container);
        cancelText = view.findViewById(R.id.cancel_action);
        deleteText = view.findViewById(R.id.delete_action);
        editText = view.findViewById(R.id.edit_action);
        moveText = view.findViewById(R.id.move_action);
        titleText = view.findViewById(R.id.title_action);

        cancelText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        editText.setOnClickListener(this);
        moveText.setOnClickListener(this);
        titleText.setOnClickListener(this);
    }

    /**
     * Uses a view found in initViews, so it can only be called after the dialog's views exist;
     * hideMoveOption has the same limit.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void hideMoveOption() {
        moveText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Without a listener, any tap, cancel included, only closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }

        switch (v.getId()) {
            case R.id.edit_action:
                listener.onEdit();
                break;
            case R.id.move_action:
                listener.onMove();
                break;
            case R.id.delete_action:
                listener.onDelete();
                break;
            // Tapping the title triggers the copy action, not an edit.
            case R.id.title_action:
                listener.onCopy();
                break;
            // Cancel has no case here, so it only reaches the dismiss below.
            default:
                break;
        }

        dismiss();
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        // The theme must not be null. A theme without a content model leaves the earlier colours
        // in place.
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            return;
        }

        container.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));
        titleText.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        editText.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        moveText.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        // The delete text keeps its own colour in all three styles, separate from the main text
        // colour.
        deleteText.setTextColor(ColorUtils.parseColorSafe(model.getDeleteTextColor()));
        cancelText.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));
        cancelText.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
    }

    @Override
    protected void onDefaultStyle() {
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.body_bg));
        titleText.setTextColor(ColorUtils.getColorValue(R.color.text_color_main));
        editText.setTextColor(ColorUtils.getColorValue(R.color.text_color_main));
        moveText.setTextColor(ColorUtils.getColorValue(R.color.text_color_main));
        deleteText.setTextColor(ColorUtils.getColorValue(R.color.delete_color));
        cancelText.setBackgroundColor(ColorUtils.getColorValue(R.color.body_bg));
        cancelText.setTextColor(ColorUtils.getColorValue(R.color.text_color_main));
    }

    @Override
    protected void onThemeFallback() {
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        titleText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        editText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        moveText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        deleteText.setTextColor(ColorUtils.getColorValue(R.color.delete_color));
        cancelText.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        cancelText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
    }


    public WriteActionDialog(Context context) {
        super(context);
    }

    /**
     * Every callback runs before the dialog is dismissed, and at most one runs per tap.
     */
    public interface ActionListener {

        void onEdit();

        void onMove();

        void onDelete();

        void onCopy();
    }
}
