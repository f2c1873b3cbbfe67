/*
 * Shows a two-option gender picker dialog, colors it for night, custom or default look, and
 * reports the confirmed choice to a listener. initViews looks up the views, marks the male option
 * as selected and makes the dialog handle every click. Tapping an option moves the selection
 * between the two circle views. Confirming sends 1 for male or 0 for female, and cancel closes the
 * dialog without reporting. The theme methods use fields that initViews assigns, so setTheme must
 * run only after initViews.
 */
package com.ixriza.weatherwy.view.security;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.BaseDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.CustomLinearLayout;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.AppSettings;
import app.util.ColorUtils;

public class GenderDialog extends BaseDialog implements View.OnClickListener {
    private CircleView femaleCircle;
    private CircleView maleCircle;
    private View lineView;
    /**
     * While this is null, every click in onClick only dismisses the dialog, including taps on the
     * two options.
     */
    private OnGenderSelectListener listener;
    private FontTextView cancelText;
    private FontTextView titleText;
    private FontTextView femaleText;
    private FontTextView maleText;
    private FontTextView okText;
    private LinearLayout containerLayout;
    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;
    private CustomLinearLayout cardLayout;

    public interface OnGenderSelectListener {
        void onGenderSelected(int gender);
    }

    /**
     * Night colors cover the texts, the root background and the divider; the option layouts and
     * the card keep their layout colors.
     */
    private void applyNightTheme() {
        this.titleText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        this.femaleText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        this.maleText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        this.containerLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        this.okText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        this.cancelText.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_night));
        this.lineView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_divider_night));
    }

    /**
     * With no content model the method returns before changing anything, leaving whatever colors
     * the views already had.
     */
    private void applyCustomTheme(Theme theme) {
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) {
            return;
        }
        this.titleText.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        this.femaleText.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        this.maleText.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        this.containerLayout.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        this.maleLayout.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        this.femaleLayout.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        Drawable background = this.cardLayout.getBackground();
        // Mutating first gives this view its own drawable state, so the tint does not spread to
        // other views that share the same background resource.
        background.mutate();
        // The card background is tinted with the shadow color, while the option rows take the
        // dialog background color.
        DrawableCompat.setTint(background, ColorUtils.parseColorSafe(contentModel.getCardShadowColor()));
        this.cancelText.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        this.okText.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        this.lineView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getLineBackgroundColor()));
    }

    private void applyDefaultTheme() {
        this.titleText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        this.femaleText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        this.maleText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        this.containerLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
        this.okText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        this.cancelText.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_day));
        this.lineView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_divider_day));
    }

    @Override // com.ixriza.weatherwy.base.dialog.BaseDialog
    protected int getLayoutId() {
        return R.layout.dialog_gender;
    }

    @Override // com.ixriza.weatherwy.base.dialog.BaseDialog
    protected void initViews() {
        this.lineView = findViewById(R.id.line_view);
        this.containerLayout = (LinearLayout) findViewById(R.id.linear_root);
        this.cardLayout = (CustomLinearLayout) findViewById(R.id.card_layout);
        this.maleLayout = (LinearLayout) findViewById(R.id.male_layout);
        this.femaleLayout = (LinearLayout) findViewById(R.id.female_layout);
        this.titleText = (FontTextView) findViewById(R.id.text_title);
        this.cancelText = (FontTextView) findViewById(R.id.tv_cancel);
        this.okText = (FontTextView) findViewById(R.id.ok_text);
        this.femaleText = (FontTextView) findViewById(R.id.female_text);
        this.maleText = (FontTextView) findViewById(R.id.male_text);
        this.maleCircle = (CircleView) findViewById(R.id.male_circle);
        this.femaleCircle = (CircleView) findViewById(R.id.female_circle);
        // Male starts selected, so confirming without touching an option reports 1.
        this.maleCircle.setSelected(true);
        this.maleLayout.setOnClickListener(this);
        this.femaleLayout.setOnClickListener(this);
        this.cancelText.setOnClickListener(this);
        this.okText.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The listener check comes before the id check, so without a listener no selection change
        // is shown and nothing is reported.
        if (this.listener == null) {
            dismiss();
            return;
        }
        int id = view.getId();
        // The selection highlight always uses the day colors, whichever theme setTheme applied.
        if (id == R.id.female_layout) {
            this.femaleCircle.setFillColor(ColorUtils.getColorValue(R.color.ui_highlight_day));
            this.femaleCircle.setStrokeColor(ColorUtils.getColorValue(R.color.ui_highlight_day));
            this.femaleCircle.setSelected(true);
            this.maleCircle.setSelected(false);
            this.maleCircle.setFillColor(ColorUtils.getColorValue(R.color.ui_neutral_day));
            this.maleCircle.setStrokeColor(ColorUtils.getColorValue(R.color.ui_neutral_day));
        } else if (id != R.id.male_layout) {
            // Only the confirm button reports the choice; any other click just closes the dialog
            if (id == R.id.ok_text) {
                // The answer is read from the male circle's selected state: for example, after a
                // tap on the female row, maleCircle is unselected and 0 is sent.
                this.listener.onGenderSelected(this.maleCircle.isSelected() ? 1 : 0);
            }
            dismiss();
        } else {
            // Reached only for male_layout, and it mirrors the female branch so exactly one circle
            // stays selected.
            this.maleCircle.setFillColor(ColorUtils.getColorValue(R.color.ui_highlight_day));
            this.maleCircle.setStrokeColor(ColorUtils.getColorValue(R.color.ui_highlight_day));
            this.maleCircle.setSelected(true);
            this.femaleCircle.setSelected(false);
            this.femaleCircle.setFillColor(ColorUtils.getColorValue(R.color.ui_neutral_day));
            this.femaleCircle.setStrokeColor(ColorUtils.getColorValue(R.color.ui_neutral_day));
        }
    }

    /**
     * Returns the dialog so the listener can be set in a chain with setTheme.
     */
    public GenderDialog setSelectListener(OnGenderSelectListener onGenderSelectListener) {
        this.listener = onGenderSelectListener;
        return this;
    }

    public GenderDialog(Context context) {
        // The dialog is built with the shared CommonDialogTheme style; its content comes from the
        // layout returned by getLayoutId.
        super(context, R.style.CommonDialogTheme);
    }

    /**
     * Night mode takes priority over everything else. A custom theme is applied only when it has a
     * content model and the whole-app theme setting is on; otherwise the default colors are used.
     * This returns the dialog so calls can be chained.
     */
    public GenderDialog setTheme(boolean isNightMode, Theme theme) {
        // Example: night mode with a custom theme still gets night colors, because this check
        // comes first.
        if (isNightMode) {
            applyNightTheme();
        } else if (theme == null || theme.getContentModel() == null || !AppSettings.getInstance().isThemeOnAllScreens()) {
            applyDefaultTheme();
        } else {
            applyCustomTheme(theme);
        }
        return this;
    }
}
