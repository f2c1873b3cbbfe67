/*
 * A centered confirm dialog with a title, summary text and up to two buttons, whose setters return
 * the dialog so calls can be chained. The constructor inflates the layout into rootView, and
 * initViews then finds the child views and registers the dialog as click handler for both buttons.
 * onClick passes a tap to the matching optional listener and then closes the dialog unless
 * keepOpen is set. setTheme picks a night, theme or day palette for all text, the background and
 * the buttons.
 */
package com.ixriza.weatherwy.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.AppSettings;
import app.util.ColorUtils;

public class SystemDialog extends Dialog implements View.OnClickListener {
    protected FontTextView positiveButton;
    protected LinearLayout rootView;
    protected LinearLayout containerView;
    protected FontTextView titleView;
    protected FontTextView summaryView;
    private OnDialogClickListener positiveListener;
    protected FontTextView negativeButton;
    private OnDialogClickListener negativeListener;
    /**
     * When true, button taps still reach their listeners but leave the dialog open, so closing is
     * up to the caller, or to the back key if the dialog is cancelable.
     */
    private boolean keepOpen;

    public SystemDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        this.getWindow().setGravity(Gravity.CENTER);
        // The cast requires the layout's root to be a LinearLayout. A subclass overriding
        // getLayoutId must keep that root and the ids that initViews looks up.
        this.rootView = (LinearLayout) LayoutInflater.from(context).inflate(this.getLayoutId(), null);
        this.setContentView(this.rootView);
        initViews();
    }

    private void applyNightColors() {
        titleView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        summaryView.setTextColor(ColorUtils.getColorValue(R.color.ui_body_text_night));
        containerView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        // Night and day modes replace the positive button's background with a plain colour, while
        // theme mode tints the existing background drawable instead.
        positiveButton.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_accent_night));
        positiveButton.setTextColor(ColorUtils.getColorValue(R.color.ui_on_accent_text));
        negativeButton.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_night));
    }

    private void applyDayColors() {
        titleView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        summaryView.setTextColor(ColorUtils.getColorValue(R.color.ui_body_text_day));
        containerView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
        positiveButton.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_accent_day));
        positiveButton.setTextColor(ColorUtils.getColorValue(R.color.ui_on_accent_text));
        negativeButton.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_day));
    }

    private void applyThemeColors(Theme theme) {
        BackgroundLayer layer = theme.getContentModel();
        if (layer == null) return;

        titleView.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
        summaryView.setTextColor(ColorUtils.parseColorSafe(layer.getSummaryTextColor()));
        containerView.setBackgroundColor(ColorUtils.parseColorSafe(layer.getDialogBackgroundColor()));

        // Mutating first gives this button its own drawable state, so the tint does not spread to
        // other views that share the same drawable resource.
        positiveButton.getBackground().mutate();
        DrawableCompat.setTint(positiveButton.getBackground(),
            ColorUtils.parseColorSafe(layer.getThemeColor()));

        positiveButton.setTextColor(ColorUtils.parseColorSafe(layer.getThemeTextColor()));
        negativeButton.setTextColor(ColorUtils.parseColorSafe(layer.getSecondaryTextColor()));
    }

    /**
     * Night mode takes priority. Theme colors require a content model and the whole-app theme
     * setting to be on. Otherwise day colors are used. Returns this for chaining.
     */
    public SystemDialog setTheme(boolean nightMode, Theme theme) {
        if (nightMode) {
            applyNightColors();
        } else if (theme != null && theme.getContentModel() != null && AppSettings.getInstance().isThemeOnAllScreens()) {
            applyThemeColors(theme);
        } else {
            applyDayColors();
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through to the dismiss step below.
        switch (v.getId()) {
            case R.id.tvPositive:
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                    break;
                }
                break;
            case R.id.tvNegative:
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                    break;
                }
                break;
        }
        // Runs after the listener, so a tap with no listener set still closes the dialog unless
        // keepOpen is true.
        if (keepOpen) return;
        this.dismiss();
    }

    protected void initViews() {
        containerView = (LinearLayout) this.findViewById(R.id.masker);
        titleView = (FontTextView) this.findViewById(R.id.tvTitle);
        summaryView = (FontTextView) this.findViewById(R.id.tvContent);
        positiveButton = (FontTextView) this.findViewById(R.id.tvPositive);
        positiveButton.setOnClickListener(this);
        negativeButton = (FontTextView) this.findViewById(R.id.tvNegative);
        negativeButton.setOnClickListener(this);
    }

    public SystemDialog setNegativeText(String text) {
        this.negativeButton.setText(text);
        // Null or empty text hides the negative button and leaves a one-button dialog. Non-empty
        // text shows it again.
        if (TextUtils.isEmpty(text))
            this.negativeButton.setVisibility(View.GONE);
        else
            this.negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SystemDialog setBackCancelable(boolean cancelable) {
        // Affects only the back key and outside taps handled by Dialog. Button taps follow
        // keepOpen instead.
        this.setCancelable(cancelable);
        return this;
    }

    public SystemDialog setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
        return this;
    }

    public SystemDialog setSummary(Spanned summary) {
        // Takes a Spanned so styled text such as bold or links keeps its spans, unlike
        // setSummaryText.
        this.summaryView.setText(summary);
        return this;
    }

    public SystemDialog setTitleText(String title) {
        this.titleView.setText(title);
        return this;
    }

    public SystemDialog setSummaryText(String summary) {
        this.summaryView.setText(summary);
        return this;
    }

    protected int getLayoutId() {
        return R.layout.dialog_system;
    }

    public SystemDialog setNegativeListener(OnDialogClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public SystemDialog setPositiveText(String text) {
        this.positiveButton.setText(text);
        return this;
    }

    public SystemDialog setPositiveListener(OnDialogClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public interface OnDialogClickListener {
        void onClick(View view);
    }
}
