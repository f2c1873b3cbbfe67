/*
 * Bottom sheet dialog that offers edit, delete and cancel actions for the label at a stored list
 * position. initViews finds the container and the three buttons in the root view and registers the
 * dialog as their click listener. The theme hooks then colour them: onApplyTheme reads colours
 * from the theme's content model, onDefaultStyle uses translucent white and hint colours, and
 * onThemeFallback uses opaque white and black. A click on edit or delete passes the stored
 * position to the Listener, and every click then dismisses the dialog.
 */
package com.ixriza.weatherwy.view.label;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.ColorUtils;
import app.util.DensityUtils;

public class LabelDialog extends CustomBottomDialog implements View.OnClickListener {
    private Listener listener;
    private LinearLayout container;
    private FontTextView editButton, deleteButton, cancelButton;
    /**
     * The index handed to the listener stays 0 unless setPosition runs before the click.
     */
    private int position;

    /**
     * Fixed light palette; the delete button is red here and in onDefaultStyle, and only
     * onApplyTheme takes its colour from the theme.
     */
    @Override
    protected void onThemeFallback() {
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.app_white));
        editButton.setTextColor(ColorUtils.getColorValue(R.color.app_black));
        deleteButton.setTextColor(ColorUtils.getColorValue(R.color.app_red));
        cancelButton.setBackgroundColor(ColorUtils.getColorValue(R.color.app_white));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.app_black));
    }

    @Override
    protected void onDefaultStyle() {
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.app_translucent_white));
        editButton.setTextColor(ColorUtils.getColorValue(R.color.app_hint_color));
        deleteButton.setTextColor(ColorUtils.getColorValue(R.color.app_red));
        cancelButton.setBackgroundColor(ColorUtils.getColorValue(R.color.app_translucent_white));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.app_hint_color));
    }

    @Override
    public void onClick(View v) {
        // With no listener set, any button, edit and delete included, only closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }

        // The cancel button matches no case, so a click on it falls through to dismiss alone.
        switch (v.getId()) {
            case R.id.textView:
                listener.onEdit(position);
                break;
            case R.id.textViewDelete:
                listener.onDelete(position);
                break;
        }

        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_label;
    }

    @Override
    protected void initViews(View root) {
        // The cast requires linear_nav to sit inside a LinearLayout; any other parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams linearNavParams = (LinearLayout.LayoutParams) findViewById(R.id.linear_nav).getLayoutParams();
        int horizontalMargin = DensityUtils.dpToPx(getContext(), 22.0f);
        int verticalMargin = DensityUtils.getNavigationBarHeight(getContext());
        // The bottom margin uses the navigation bar height when it is non-zero and 12dp otherwise;
        // with a height of 0 the margins are 22dp, 12dp, 22dp and 12dp.
        linearNavParams.setMargins(horizontalMargin, DensityUtils.dpToPx(getContext(), 12.0f), horizontalMargin, verticalMargin == 0 ? DensityUtils.dpToPx(getContext(), 12.0f) : verticalMargin);

        container = root.findViewById(R.id.container);
        cancelButton = root.findViewById(R.id.textViewCancel);
        editButton = root.findViewById(R.id.textView);
        deleteButton = root.findViewById(R.id.textViewDelete);

        cancelButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer model = theme.getContentModel();
        // A theme without a content model leaves whatever colours are already applied.
        if (model == null) return;

        container.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));
        editButton.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        deleteButton.setTextColor(ColorUtils.parseColorSafe(model.getDeleteTextColor()));
        // The cancel button reuses the dialog background and main text colours, so it blends with
        // the container.
        cancelButton.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));
        cancelButton.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
    }

    /**
     * The constructor is package-private, so only code in this package can create the dialog.
     */
    LabelDialog(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * Callbacks receive the position set through setPosition, not a Label object.
     */
    public interface Listener {
        void onEdit(int position);

        void onDelete(int position);
    }
}
