/*
 * Shows a bottom sheet with recover and delete actions for one item. The caller sets a position
 * and a listener before showing it. A click on either action reports that position to the
 * listener, and every click then dismisses the sheet. Three styling hooks colour the container and
 * labels: fixed default colours, gray fallback colours, or colours taken from the theme's content
 * model.
 */
package com.ixriza.weatherwy.view.dustbin;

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

public class DustbinActionDialog extends CustomBottomDialog implements View.OnClickListener {

    private OnActionListener actionListener;

    private LinearLayout containerLayout;
    private FontTextView selectAllText;
    private FontTextView deleteText;
    private FontTextView recoverText;

    /**
     * Item index stored by setPosition and passed unchanged to the listener; it is 0 if
     * setPosition was never called.
     */
    private int position;

    public DustbinActionDialog(Context context) {
        super(context);
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dustbin_action_layout;
    }

    @Override
    protected void initViews(View dialogView) {
        // The cast assumes bottom_layout sits in a LinearLayout; any other parent type makes this
        // throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.bottom_layout).getLayoutParams();
        // Left and right margins are both 22dp, converted to pixels for the current density.
        int x = DensityUtils.dpToPx(getContext(), 22);
        // Navigation bar height in pixels, used as the bottom margin as is whenever it is
        // non-zero.
        int y = DensityUtils.getNavigationBarHeight(getContext());
        // Without a navigation bar the bottom margin falls back to 12dp
        lp.setMargins(x,
                DensityUtils.dpToPx(getContext(), 12),
                x,
                y == 0 ? DensityUtils.dpToPx(getContext(), 12) : y);

        containerLayout = dialogView.findViewById(R.id.linear_container);
        selectAllText = dialogView.findViewById(R.id.text_cancel);
        deleteText = dialogView.findViewById(R.id.text_delete);
        recoverText = dialogView.findViewById(R.id.text_recover);

        selectAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        recoverText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click only dismisses and nothing is reported.
        if (actionListener == null) {
            dismiss();
            return;
        }
        // The text_cancel label matches neither case, so a click on it only dismisses.
        switch (v.getId()) {
            case R.id.text_recover:
                actionListener.onRecover(position);
                break;
            case R.id.text_delete:
                actionListener.onDelete(position);
                break;
        }
        dismiss();
    }

    /**
     * Must be called before the user can click, or the listener gets a stale or default index.
     */
    public void setPosition(int position) {
        this.position = position;
    }
    
    @Override
    protected void onDefaultStyle() {
        containerLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.white100));
        recoverText.setTextColor(ColorUtils.getColorValue(R.color.dark100));

        deleteText.setTextColor(ColorUtils.getColorValue(R.color.red200));

        selectAllText.setBackgroundColor(ColorUtils.getColorValue(R.color.white100));
        selectAllText.setTextColor(ColorUtils.getColorValue(R.color.dark100));
    }

    @Override
    protected void onThemeFallback() {
        containerLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.gray100));
        recoverText.setTextColor(ColorUtils.getColorValue(R.color.gray200));

        deleteText.setTextColor(ColorUtils.getColorValue(R.color.red200));

        selectAllText.setBackgroundColor(ColorUtils.getColorValue(R.color.gray100));
        selectAllText.setTextColor(ColorUtils.getColorValue(R.color.gray200));
    }

    /**
     * Each callback receives the index last given to setPosition, and is called before the dialog
     * dismisses.
     */
    public interface OnActionListener {
        void onDelete(int position);

        void onRecover(int position);
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer model = theme.getContentModel();
        // Without a content model the colours already applied stay in place.
        if (model == null) {
            return;
        }
        // The container and the text_cancel label share the dialog background colour so the sheet
        // reads as one surface.
        containerLayout.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));

        recoverText.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));

        deleteText.setTextColor(ColorUtils.parseColorSafe(model.getDeleteTextColor()));

        selectAllText.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));
        selectAllText.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
    }
}
