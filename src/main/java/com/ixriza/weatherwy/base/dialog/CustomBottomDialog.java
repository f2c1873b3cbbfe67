package com.ixriza.weatherwy.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Theme;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

/**
 * A base class for creating custom bottom dialogs with theme support.
 */
public abstract class CustomBottomDialog extends Dialog {

    // Content view of the dialog
    protected View contentView;

    // Indicates whether to use default style
    protected boolean useDefaultStyle;

    // Current theme for custom styling
    protected Theme theme;

    /**
     * Constructor with theme resource ID.
     *
     * @param context The context
     * @param themeResId The theme resource ID
     */
    public CustomBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Inflating with a null parent may leave getLayoutParams null, and then this line throws.
        layoutParams.width = DensityUtils.getScreenWidth(context);
        contentView.setLayoutParams(layoutParams);

        Window window = getWindow();
        // With no window, initViews is skipped and the later setup never runs.
        if (null == window) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initViews runs only after the window is configured, and only when a window exists.
        initViews(contentView);
        setCanceledOnTouchOutside(true);

        // Navigation bar color is only adjusted for the default dialog theme
        if (themeResId != R.style.BottomDialogTheme) {
            return;
        }
        // isNightMode chooses between the two navigation bar colors.
        if (AppSettings.getInstance().isNightMode()) {
            applyNavigationBarColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        } else {
            applyNavigationBarColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        }

    }


    protected void applyNavigationBarColor(int color) {
        try {
            Window window = getWindow();
            if (null == window) {
                return;
            }
            // setNavigationBarColor only takes effect when the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor with default theme.
     *
     * @param context The context
     */
    public CustomBottomDialog(Context context) {
        this(context, R.style.BottomDialogTheme);
    }

    /**
     * Get the layout resource ID for the dialog content.
     *
     * @return Layout resource ID
     */
    protected abstract int getLayoutId();

    /**
     * Initialize views in the dialog.
     *
     * @param contentView The content view of the dialog
     */
    protected abstract void initViews(View contentView);

    /**
     * Apply the given theme to this dialog.
     *
     * @param defaultStyle Whether to use default style
     * @param theme The theme to apply
     * @return This dialog instance for chaining
     */
    public CustomBottomDialog applyTheme(boolean defaultStyle, Theme theme) {
        this.useDefaultStyle = defaultStyle;
        this.theme = theme;

        // Exactly one hook runs per call; the style flag and theme are stored first so hooks can
        // read the fields.
        if (this.useDefaultStyle) {
            onDefaultStyle();
        } else {
            if (theme == null || theme.getContentModel() == null) {
                onThemeFallback();
            } else {
                onApplyTheme(theme);
            }
        }
        return this;
    }

    /**
     * Callback for applying theme when theme is valid.
     *
     * @param theme The theme to apply
     */
    protected void onApplyTheme(Theme theme) {
        // To override in subclasses
    }

    /**
     * Callback for applying default style.
     */
    protected void onDefaultStyle() {
        // To override in subclasses
    }

    /**
     * Callback for theme fallback (when no usable theme is applied).
     */
    protected void onThemeFallback() {
        // To override in subclasses
    }

    /**
     * Apply theme if the theme is enabled in app settings.
     *
     * @param defaultStyle Whether to use default style
     * @param theme The theme to apply
     * @param themeEnabled Whether theme is enabled in settings
     * @return This dialog instance for chaining
     */
    public CustomBottomDialog applyThemeWithCheck(boolean defaultStyle, Theme theme, boolean themeEnabled) {
        this.useDefaultStyle = defaultStyle;
        this.theme = theme;

        if (this.useDefaultStyle) {
            onDefaultStyle();
        } else {
            // The fallback is chosen when the theme is missing, has no content model or is
            // disabled.
            if (theme == null || theme.getContentModel() == null || !themeEnabled) {
                onThemeFallback();
            } else {
                onApplyTheme(theme);
            }
        }
        return this;
    }


}
