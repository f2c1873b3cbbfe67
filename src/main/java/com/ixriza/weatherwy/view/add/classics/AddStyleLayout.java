/*
 * Hosts the editor's add, style and colour-picker panels, inflated from one layout and wired to
 * one editor web view, and switches between the add and style panels. Colours flow one way:
 * setTheme or setBackground computes the shared fields toggleBgColor, mainTextColor and
 * buttonTint, then pushes the same three values to all three panels. setBackground reuses the
 * theme stored by the last setTheme, so calling setTheme first gives the add panel a theme to
 * apply. setLayoutHeight needs the view and panels to already have FrameLayout layout parameters.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.binding.AddPanelBinding;

import app.util.AppSettings;
import app.util.ColorUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import diary.EditorCallback;

/**
 * 编辑面板：添加、样式与颜色区域
 */
public class AddStyleLayout extends FrameLayout {

    /**
     * Shared by all three panels through bindViews and never replaced after construction.
     */
    private final MEditorWebView editorWebView;
    private final AddPanelBinding binding;
    /**
     * Last theme passed to setTheme, null until then; setBackground hands it as-is to the add
     * panel.
     */
    private Theme theme;

    /**
     * One of three working colours, with the two below; each setTheme or setBackground call
     * overwrites all three before pushing them to the panels.
     */
    private int toggleBgColor;
    private int mainTextColor;
    private int buttonTint;
    /**
     * Read once in the constructor, so later changes to the night-mode setting don't affect the
     * branches that use it, although setTheme rereads the setting for its own fallback test.
     */
    private final boolean isDark;

    public AddStyleLayout(Context context, MEditorWebView editorWebView) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.add_panel, this, true);
        // Inflating with attachToRoot true puts the layout's children inside this view, so binding
        // against this finds addPanel, stylePicker and colorPicker.
        binding = AddPanelBinding.bind(this);

        isDark = AppSettings.getInstance().isNightMode();
        this.editorWebView = editorWebView;
        // Runs after editorWebView is assigned, since each panel receives that reference.
        bindViews();
    }

    /**
     * Cross-links the panels: the add and style panels each get the colour picker, and the colour
     * picker gets both of them back, along with the editor.
     */
    private void bindViews() {
        binding.addPanel.attachEditor(editorWebView, binding.colorPicker);
        binding.stylePicker.setEditor(editorWebView, binding.colorPicker);
        binding.colorPicker.attachViews(editorWebView, binding.addPanel, binding.stylePicker);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadDefaultColors() {
        buttonTint = ColorUtils.getColorValue(R.color.add_button_tint);
        toggleBgColor = isDark ? 0x1AFFFFFF : 0xFFF6F6F6;
        mainTextColor = ColorUtils.getColorValue(isDark ? R.color.add_other_text_color_dark : R.color.add_other_text_color_light);
    }

    /**
     * Gives this view and each of the three panels the same pixel height, and tells the add panel
     * separately through setPanelHeight. Each getLayoutParams result is cast to
     * FrameLayout.LayoutParams, so calling this before those parameters exist fails with a null
     * pointer or class cast exception.
     */
    public void setLayoutHeight(int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);

        FrameLayout.LayoutParams addPanelParams = (FrameLayout.LayoutParams) binding.addPanel.getLayoutParams();
        addPanelParams.height = height;
        binding.addPanel.setLayoutParams(addPanelParams);
        binding.addPanel.setPanelHeight(height);

        FrameLayout.LayoutParams stylePanelParams = (FrameLayout.LayoutParams) binding.stylePicker.getLayoutParams();
        stylePanelParams.height = height;
        binding.stylePicker.setLayoutParams(stylePanelParams);

        FrameLayout.LayoutParams colorPanelParams = (FrameLayout.LayoutParams) binding.colorPicker.getLayoutParams();
        colorPanelParams.height = height;
        binding.colorPicker.setLayoutParams(colorPanelParams);
    }

    /**
     * Leaves the style panel visible when addOrStyle is true and the add panel otherwise, and the
     * colour picker is untouched. If the requested panel is already visible, the other one is
     * hidden only if it is visible too: addOrStyle true with both panels showing ends with add
     * GONE and style VISIBLE. destView takes no part.
     */
    public void toggleLayout(View destView, boolean addOrStyle) {
        // Layout requests for this view and every panel are queued before the visibility changes.
        requestLayout();
        binding.stylePicker.requestLayout();
        binding.addPanel.requestLayout();
        binding.colorPicker.requestLayout();

        if (addOrStyle && !isStyleLayoutVisible()) {
            binding.stylePicker.setVisibility(VISIBLE);
            binding.addPanel.setVisibility(GONE);
        } else if (!addOrStyle && !isAddLayoutVisible()) {
            binding.addPanel.setVisibility(VISIBLE);
            binding.stylePicker.setVisibility(GONE);
        } else {
            // Reached only when the requested panel is already visible, which covers the case
            // where both panels are showing.
            if (isStyleLayoutVisible() && !addOrStyle) {
                binding.addPanel.setVisibility(VISIBLE);
                binding.stylePicker.setVisibility(GONE);
            }
            if (isAddLayoutVisible() && addOrStyle) {
                binding.addPanel.setVisibility(GONE);
                binding.stylePicker.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Also hides the colour picker; a later toggleLayout shows only the requested panel again, not
     * the picker.
     */
    public void hideAll() {
        binding.stylePicker.setVisibility(GONE);
        binding.addPanel.setVisibility(GONE);
        binding.colorPicker.setVisibility(GONE);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setTheme(Theme theme) {
        this.theme = theme;

        // A missing theme, a missing background layer, or the isNightMode flag all fall
        // back to the default colours.
        if (theme == null || theme.getBackgroundLayerModel() == null || AppSettings.getInstance().isNightMode()) {
            loadDefaultColors();

            binding.addPanel.applyTheme(this.theme, toggleBgColor, mainTextColor, buttonTint);
            binding.stylePicker.setColors(toggleBgColor, mainTextColor, buttonTint);
            binding.colorPicker.applyColors(toggleBgColor, mainTextColor, buttonTint);
            return;
        }

        // With a content model, each of its three colour strings goes through parseColorSafe, with
        // no per-field fallback for empty strings as setBackground has.
        if (this.theme.getContentModel() != null) {
            buttonTint = ColorUtils.parseColorSafe(this.theme.getContentModel().getButtonImgTint());
            toggleBgColor = ColorUtils.parseColorSafe(this.theme.getContentModel().getToggleBackgroundColor());
            mainTextColor = ColorUtils.parseColorSafe(this.theme.getContentModel().getMainTextColor());
        } else {
            buttonTint = ColorUtils.getColorValue(R.color.add_button_tint);
            // Same fallbacks as loadDefaultColors except for the light toggle background constant.
            toggleBgColor = isDark ? 0x1AFFFFFF : 0xCCF6F6F6;
            mainTextColor = ColorUtils.getColorValue(isDark ? R.color.add_other_text_color_dark : R.color.add_other_text_color_light);
        }

        binding.addPanel.applyTheme(this.theme, toggleBgColor, mainTextColor, buttonTint);
        binding.stylePicker.setColors(toggleBgColor, mainTextColor, buttonTint);
        binding.colorPicker.applyColors(toggleBgColor, mainTextColor, buttonTint);
    }

    /**
     * Recolours the panels from a background resource, picking each colour separately. A non-empty
     * string on the content model is parsed, and an empty or null one falls back to a default.
     * With no content model, all three fall back. resourceObj itself must not be null.
     */
    public void setBackground(Background resourceObj) {
        if (resourceObj.getContentModel() != null) {
            if (!TextUtils.isEmpty(resourceObj.getContentModel().getToggleBackgroundColor())) {
                toggleBgColor = ColorUtils.parseColorSafe(resourceObj.getContentModel().getToggleBackgroundColor());
            } else {
                // This light fallback differs from the theme path's constants, so the toggle
                // colour depends on whether setTheme or setBackground ran last.
                toggleBgColor = isDark ? 0x1AFFFFFF : 0x1A000000;
            }

            if (!TextUtils.isEmpty(resourceObj.getContentModel().getMainTextColor())) {
                mainTextColor = ColorUtils.parseColorSafe(resourceObj.getContentModel().getMainTextColor());
            } else {
                mainTextColor = isDark ? ColorUtils.getColorValue(R.color.add_other_text_color_dark) : ColorUtils.getColorValue(R.color.add_other_text_color_light);
            }

            if (!TextUtils.isEmpty(resourceObj.getContentModel().getButtonImgTint())) {
                buttonTint = ColorUtils.parseColorSafe(resourceObj.getContentModel().getButtonImgTint());
            } else {
                buttonTint = ColorUtils.getColorValue(R.color.add_button_tint);
            }
        } else {
            buttonTint = ColorUtils.getColorValue(R.color.add_button_tint);
            toggleBgColor = isDark ? 0x1AFFFFFF : 0x1A000000;
            mainTextColor = isDark ? ColorUtils.getColorValue(R.color.add_other_text_color_dark) : ColorUtils.getColorValue(R.color.add_other_text_color_light);
        }

        // Passes the stored theme, which is null if setTheme has not been called.
        binding.addPanel.applyTheme(theme, toggleBgColor, mainTextColor, buttonTint);
        binding.stylePicker.setColors(toggleBgColor, mainTextColor, buttonTint);
        binding.colorPicker.applyColors(toggleBgColor, mainTextColor, buttonTint);
    }

    /**
     * Forwards the editor's current formatting state to the style panel unchanged and in the same
     * parameter order; nothing is stored here.
     */
    public void applyEditorOptions(boolean hasThemeClass,
                                   boolean hasFontExist,
                                   boolean fontSelect,
                                   boolean highlightSelect,
                                   boolean bold,
                                   boolean italic,
                                   boolean underline,
                                   boolean strikethrough,
                                   boolean justify,
                                   boolean left,
                                   boolean center,
                                   boolean right,
                                   int textalignCompatStatus,
                                   String formatType,
                                   int fontSize) {
        binding.stylePicker.applyStyle(hasThemeClass, hasFontExist, fontSelect, highlightSelect, bold, italic, underline, strikethrough, justify, left, center, right, textalignCompatStatus, formatType, fontSize);
    }

    public View getAddLayout() {
        return binding.addPanel;
    }

    public View getStyleLayout() {
        return binding.stylePicker;
    }

    public void setAddTypeListener(EditorCallback callback) {
        binding.addPanel.setAddTypeListener(callback);
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden, which toggleLayout relies
     * on.
     */
    public boolean isAddLayoutVisible() {
        return binding.addPanel.getVisibility() == VISIBLE;
    }

    /**
     * True while the inflated root has a parent, that is, while it sits in some view hierarchy.
     */
    public boolean isAttached() {
        return binding.getRoot().getParent() != null;
    }

    public boolean isStyleLayoutVisible() {
        return binding.stylePicker.getVisibility() == VISIBLE;
    }
}
