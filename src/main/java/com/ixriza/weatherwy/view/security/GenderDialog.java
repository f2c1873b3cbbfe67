package com.ixriza.weatherwy.view.security;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import com.ixriza.weatherwy.base.dialog.BaseDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.CustomLinearLayout;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.AppSettings;
import app.util.ColorUtils;

/**
 * A two-choice gender picker. The male choice starts out selected, and the choice is reported only
 * when the confirm button is pressed.
 */
public class GenderDialog extends BaseDialog implements View.OnClickListener {
    private CircleView femaleCircle;
    private CircleView maleCircle;
    private View lineView;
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

    /**
     * The gender is 1 for male and 0 for female, as set in onClick.
     */
    public interface OnGenderSelectListener {
        void onGenderSelected(int gender);
    }

    private void applyNightTheme() {
        this.titleText.setTextColor(ColorUtils.getColorValue(2131100401));
        this.femaleText.setTextColor(ColorUtils.getColorValue(2131100401));
        this.maleText.setTextColor(ColorUtils.getColorValue(2131100401));
        this.containerLayout.setBackgroundColor(ColorUtils.getColorValue(2131100375));
        this.okText.setTextColor(ColorUtils.getColorValue(2131100401));
        this.cancelText.setTextColor(ColorUtils.getColorValue(2131100402));
        this.lineView.setBackgroundColor(ColorUtils.getColorValue(2131100392));
    }

    /**
     * Uses the colors from the theme's content model. With no content model it returns and changes
     * nothing, so the colors already set stay in place.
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
        // The card background is mutated before it is tinted, so the tint applies only to this
        // drawable and not to others that share the same resource state.
        Drawable background = this.cardLayout.getBackground();
        background.mutate();
        DrawableCompat.setTint(background, ColorUtils.parseColorSafe(contentModel.getCardShadowColor()));
        this.cancelText.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        this.okText.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        this.lineView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getLineBackgroundColor()));
    }

    /**
     * Unlike the custom theme, the night and default themes leave the male and female layouts and
     * the card tint unchanged.
     */
    private void applyDefaultTheme() {
        this.titleText.setTextColor(ColorUtils.getColorValue(2131099825));
        this.femaleText.setTextColor(ColorUtils.getColorValue(2131099825));
        this.maleText.setTextColor(ColorUtils.getColorValue(2131099825));
        this.containerLayout.setBackgroundColor(ColorUtils.getColorValue(2131099798));
        this.okText.setTextColor(ColorUtils.getColorValue(2131099825));
        this.cancelText.setTextColor(ColorUtils.getColorValue(2131099826));
        this.lineView.setBackgroundColor(ColorUtils.getColorValue(2131099816));
    }

    @Override // com.ixriza.weatherwy.base.dialog.BaseDialog
    protected int getLayoutId() {
        return 2131493032;
    }

    @Override // com.ixriza.weatherwy.base.dialog.BaseDialog
    protected void initViews() {
        this.lineView = findViewById(2131296831);
        this.containerLayout = (LinearLayout) findViewById(2131296963);
        this.cardLayout = (CustomLinearLayout) findViewById(2131297128);
        this.maleLayout = (LinearLayout) findViewById(2131296940);
        this.femaleLayout = (LinearLayout) findViewById(2131296920);
        this.titleText = (FontTextView) findViewById(2131297660);
        this.cancelText = (FontTextView) findViewById(2131297391);
        this.okText = (FontTextView) findViewById(2131297409);
        this.femaleText = (FontTextView) findViewById(2131297681);
        this.maleText = (FontTextView) findViewById(2131297675);
        this.maleCircle = (CircleView) findViewById(2131296428);
        this.femaleCircle = (CircleView) findViewById(2131296423);
        // Male is selected by default, so pressing confirm without touching either option reports
        // 1.
        this.maleCircle.setSelected(true);
        this.maleLayout.setOnClickListener(this);
        this.femaleLayout.setOnClickListener(this);
        this.cancelText.setOnClickListener(this);
        this.okText.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // With no listener set, any click just closes the dialog, and the selection is never
        // changed or reported.
        if (this.listener == null) {
            dismiss();
            return;
        }
        int id = view.getId();
        // Selecting one side fills the chosen circle with the highlight color and gives the other
        // circle the neutral color, so exactly one of them shows as selected.
        if (id == 2131296920) {
            this.femaleCircle.setFillColor(ColorUtils.getColorValue(2131099821));
            this.femaleCircle.setStrokeColor(ColorUtils.getColorValue(2131099821));
            this.femaleCircle.setSelected(true);
            this.maleCircle.setSelected(false);
            this.maleCircle.setFillColor(ColorUtils.getColorValue(2131099808));
            this.maleCircle.setStrokeColor(ColorUtils.getColorValue(2131099808));
        } else if (id != 2131296940) {
            // Only the confirm button reports the choice; any other click just closes the dialog
            if (id == 2131297409) {
                // The value is read from the male circle alone. This works because the two circles
                // are always toggled together.
                this.listener.onGenderSelected(this.maleCircle.isSelected() ? 1 : 0);
            }
            dismiss();
        } else {
            this.maleCircle.setFillColor(ColorUtils.getColorValue(2131099821));
            this.maleCircle.setStrokeColor(ColorUtils.getColorValue(2131099821));
            this.maleCircle.setSelected(true);
            this.femaleCircle.setSelected(false);
            this.femaleCircle.setFillColor(ColorUtils.getColorValue(2131099808));
            this.femaleCircle.setStrokeColor(ColorUtils.getColorValue(2131099808));
        }
    }

    public GenderDialog setSelectListener(OnGenderSelectListener onGenderSelectListener) {
        this.listener = onGenderSelectListener;
        return this;
    }

    public GenderDialog(Context context) {
        super(context, 2131821715);
    }

    /**
     * Night mode takes priority over everything else. A custom theme is applied only when it has a
     * content model and the today-widget setting is on; otherwise the default colors are used.
     * This returns the dialog so calls can be chained.
     */
    public GenderDialog setTheme(boolean isNightMode, Theme theme) {
        if (isNightMode) {
            applyNightTheme();
        } else if (theme == null || theme.getContentModel() == null || !AppSettings.getInstance().isTodayWidgetEnabled()) {
            applyDefaultTheme();
        } else {
            applyCustomTheme(theme);
        }
        return this;
    }
}
