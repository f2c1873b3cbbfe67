/*
 * Builds the editor's insert panel and routes its clicks either to an EditorCallback (done,
 * cancel, clear, save) or straight to an MEditorWebView for line, date text, colour and highlight
 * commands. attachEditor must run before the editor-driven actions, and the line, date, highlight
 * and background entries return early while the editor is null. Sub-panels are swapped by toggling
 * contentLayout against footerPanel, detailPanel and summaryPanel. The tint grid and its seek bar
 * save line colour and alpha in AppSettings, while the swatch grid and brightness bar drive text,
 * background and brush colours. ColorPickerLayout feeds custom colours back through applyHexColor
 * and showEditPanel.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import app.binding.HomeLayoutBinding;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.ToastUtils;

import diary.EditorCallback;

import app.theme.ThemeStyler;

/**
 * 富文本编辑器的添加面板布局。
 * <p>
 * 包含线条样式、日期列表和颜色设置等区域，
 * 操作事件通过 {@link EditorCallback} 回调给调用方。
 */
public class AddLayout extends FrameLayout implements View.OnClickListener {
    private final HomeLayoutBinding binding;
    private final Context context;

    private Theme theme;
    /**
     * Set at the start of applyTheme, before applyColors reads them instead of taking arguments.
     */
    private int backgroundColor;
    private int iconColor;
    private int textColor;

    private EditorCallback addTypeListener;
    private MEditorWebView editorWebView;
    private ColorPickerLayout colorPicker;
    private ColorBlockAdapter tintAdapter;
    private ColorSwatchAdapter colorAdapter;
    private DateStyleAdapter symbolAdapter;

    private int actionMode; // 0=文字颜色, 1=背景颜色, 2=代码, 3=荧光笔
    /**
     * Holds only 1, 2, 4 or 6 after setStyleType; it is passed unchanged as the last argument of
     * insertLine.
     */
    private int styleType = 1;

    public AddLayout(Context context) {
        this(context, null);
    }

    public AddLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflation must come before bind, because the binding looks up the child views just added
        // to this layout; initLayout then needs the binding.
        inflate(context, R.layout.home_layout, this);
        this.binding = HomeLayoutBinding.bind(this);
        this.initLayout();
    }

    /**
     * 设置编辑器操作回调监听器。
     */
    public void setAddTypeListener(EditorCallback listener) {
        this.addTypeListener = listener;
    }

    /**
     * 重新显示颜色操作面板（颜色选择器关闭时调用）
     */
    public void showEditPanel() {
        this.binding.summaryPanel.setVisibility(View.VISIBLE);
    }

    public void setPanelHeight(int height) {
        // LayoutParams here resolves to FrameLayout.LayoutParams, so the cast throws
        // ClassCastException unless footerPanel's params are of that type.
        LayoutParams params = (LayoutParams) this.binding.footerPanel.getLayoutParams();
        params.height = height;
        // Reassigning the params is what requests a relayout, so the new height only takes effect
        // through this call.
        this.binding.footerPanel.setLayoutParams(params);
    }

    public void applyTheme(Theme theme, int bgColor, int iconColor, int textColor) {
        // The stored theme is what later setStyleType calls pass to ThemeStyler.
        this.theme = theme;
        this.backgroundColor = bgColor;
        this.iconColor = iconColor;
        this.textColor = textColor;

        binding.humidityText.setBgColor(bgColor);
        binding.temperatureText.setBgColor(bgColor);
        binding.titleText.setBgColor(bgColor);
        binding.pressureText.setBgColor(bgColor);
        binding.humidityText.setTextColor(textColor);
        binding.temperatureText.setTextColor(textColor);
        binding.titleText.setTextColor(textColor);
        binding.pressureText.setTextColor(textColor);

        binding.conditionText.setBgColor(bgColor);
        // symbolAdapter already exists here because the constructor creates it in initSymbolList.
        symbolAdapter.setColors(bgColor, iconColor);

        // Each row takes the panel background, while both its icon and its label take iconColor,
        // not textColor.
        applyColors(binding.lineFifth, binding.iconSeventh, binding.sunsetText);
        applyColors(binding.lineEighth, binding.iconTenth, binding.hourFirstText);
        applyColors(binding.lineFirst, binding.iconThird, binding.visibilityText);
        applyColors(binding.lineFourth, binding.iconSixth, binding.sunriseText);
        applyColors(binding.lineSixth, binding.iconEighth, binding.dateText);
        applyColors(binding.lineThird, binding.iconFifth, binding.feelsLikeText);
        applyColors(binding.lineSecond, binding.iconFourth, binding.uvText);
        applyColors(binding.lineSeventh, binding.iconNinth, binding.timeText);
    }

    private void applyColors(LineLinearLayout layout, ImageView icon, FontTextView text) {
        layout.setBgColor(backgroundColor);
        icon.setColorFilter(iconColor);
        text.setTextColor(iconColor);
    }

    private void initLayout() {
        // contentLayout acts as the root menu; the other panels are only shown by clicks.
        this.binding.contentLayout.setVisibility(View.VISIBLE);
        this.initTintPanel();
        this.setClickListeners();
        this.initSymbolList();
        this.initColorPanel();
    }

    @SuppressLint("SetTextI18n")
    private void initColorPanel() {
        binding.pressureText.setOnClickListener(this::onActionClick);
        binding.temperatureText.setOnClickListener(this::onActionClick);
        binding.titleText.setOnClickListener(this::onActionClick);

        colorAdapter = new ColorSwatchAdapter(context);
        binding.cityList.setLayoutManager(new GridLayoutManager(context, 6));
        binding.cityList.setAdapter(colorAdapter);
        // With no item animator, selection changes redraw at once without the default change
        // animation.
        binding.cityList.setItemAnimator(null);
        colorAdapter.setOnItemClickListener(this::onColorItemClick);

        // Progress is set before the listener is attached, so restoring the stored value does not
        // save it again; a stored 60 shows as 60%.
        binding.brightnessBar.setProgress(AppSettings.getInstance().getDiaryTextAlpha());
        binding.windText.setText(AppSettings.getInstance().getDiaryTextAlpha() + "%");
        binding.brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                binding.windText.setText(i + "%");
                // Every change, from the user or from code, is saved at once.
                AppSettings.getInstance().setDiaryTextAlpha(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void initTintPanel() {
        tintAdapter = new ColorBlockAdapter(context);
        binding.hourlyList.setLayoutManager(new GridLayoutManager(context, 6));
        tintAdapter.setOnItemClickListener(this::onTintItemClick);
        binding.hourlyList.setAdapter(tintAdapter);

        // As with the brightness bar, the stored line alpha is restored before the listener
        // exists, so it is not written back.
        binding.windSeekBar.setProgress(AppSettings.getInstance().getDiaryLineAlpha());
        binding.windSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                binding.hourSecondText.setText(i + "%");
                // Joins the string ColorUtils gives for this progress with the current tint hex,
                // parses it, and uses only its alpha channel for the three line icons.
                setImageAlpha(Color.alpha(ColorUtils.parseColorSafe(ColorUtils.getStringByIndex(i) + tintAdapter.getCurrentItem())));
                AppSettings.getInstance().setDiaryLineAlpha(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // All eight views share onModeClick, which tells them apart by view id.
        binding.humidityText.setOnClickListener(this::onModeClick);
        binding.iconEleventh.setOnClickListener(this::onModeClick);
        binding.iconSecond.setOnClickListener(this::onModeClick);
        binding.iconFirst.setOnClickListener(this::onModeClick);
        binding.hourFifthText.setOnClickListener(this::onModeClick);
        binding.hourSixthText.setOnClickListener(this::onModeClick);
        binding.hourFourthText.setOnClickListener(this::onModeClick);
        binding.hourThirdText.setOnClickListener(this::onModeClick);
        // Starts on style 1, so hourFifthText carries the highlight.
        setStyleType(1);
        // Restores the saved line colour and alpha onto the three insert icons so they preview
        // what the next inserted line will look like.
        setColorFilter(ColorUtils.parseColorSafe(AppSettings.getInstance().getDiaryLineColor()));
        setImageAlpha(AppSettings.getInstance().getDiaryLineAlpha());
        // Scrolls the grid so the restored selection is in view.
        binding.hourlyList.scrollToPosition(tintAdapter.getSelectedPosition());
    }

    private void setClickListeners() {
        binding.lineFifth.setOnClickListener(this);
        binding.lineEighth.setOnClickListener(this);
        binding.lineFirst.setOnClickListener(this);
        binding.lineFourth.setOnClickListener(this);
        binding.lineSixth.setOnClickListener(this);
        binding.lineThird.setOnClickListener(this);
        binding.lineSeventh.setOnClickListener(this);
        binding.lineSecond.setOnClickListener(this);
    }

    /**
     * Clicks before attachEditor are ignored so insertLine never runs on a null editor.
     */
    private void onModeClick(View v) {
        if (editorWebView == null) {
            return;
        }
        // Read before branching, but only the three insert branches use it; the style buttons just
        // record styleType and move the highlight.
        String color = tintAdapter.getCurrentItem();
        if (v.getId() == R.id.hour_fifth) {
            setStyleType(1);
        } else if (v.getId() == R.id.hour_sixth) {
            setStyleType(2);
        } else if (v.getId() == R.id.hour_fourth) {
            setStyleType(4);
        } else if (v.getId() == R.id.hour_third) {
            setStyleType(6);
        } else if (v.getId() == R.id.icon_first) {
            // The second argument picks the line kind per icon (0, 3 or 4) and the third is the
            // tint seek bar progress; with progress 80 and style 2, icon_second sends (color, 3,
            // 80, 2).
            editorWebView.insertLine(color, 0, binding.windSeekBar.getProgress(), styleType);
        } else if (v.getId() == R.id.icon_second) {
            editorWebView.insertLine(color, 3, binding.windSeekBar.getProgress(), styleType);
        } else if (v.getId() == R.id.icon_eleventh) {
            editorWebView.insertLine(color, 4, binding.windSeekBar.getProgress(), styleType);
        } else if (v.getId() == R.id.humidity) {
            // humidity closes the line panel and returns to the root menu.
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.footerPanel.setVisibility(View.GONE);
        }
    }

    private void setStyleType(int type) {
        styleType = type;
        // Every button is reset to no background and the theme's main text colour, then only the
        // one matching the type gets the themed background; a type other than 1, 2, 4 or 6 leaves
        // none highlighted.
        binding.hourFifthText.clearRoundBackground();
        binding.hourSixthText.clearRoundBackground();
        binding.hourFourthText.clearRoundBackground();
        binding.hourThirdText.clearRoundBackground();
        ThemeStyler.applyThemeMainTextColor(this.theme, binding.hourFifthText, binding.hourSixthText,
                binding.hourFourthText, binding.hourThirdText);
        if (styleType == 1) {
            ThemeStyler.applyThemeTextBackground(this.theme, binding.hourFifthText);
        } else if (styleType == 2) {
            ThemeStyler.applyThemeTextBackground(this.theme, binding.hourSixthText);
        } else if (styleType == 4) {
            ThemeStyler.applyThemeTextBackground(this.theme, binding.hourFourthText);
        } else if (styleType == 6) {
            ThemeStyler.applyThemeTextBackground(this.theme, binding.hourThirdText);
        }
    }

    private void onColorItemClick(View view, int position, long id) {
        // Dispatches the tapped swatch by actionMode; only line_second and line_sixth clicks
        // assign it (1 and 3), otherwise it keeps its default 0.
        if (actionMode == 0) {
            editorWebView.setTextColor(colorAdapter.getItem(position));
        } else if (actionMode == 1) {
            // The brightness bar becomes an opacity fraction: progress 40 gives 0.4f.
            editorWebView.setBackground(colorAdapter.getItem(position), this.binding.brightnessBar.getProgress() / 100f);
        } else if (actionMode == 2) {
            // Code mode ignores the tapped colour.
            editorWebView.setCode();
        } else if (actionMode == 3) {
            editorWebView.setBrushColor(colorAdapter.getItem(position), this.binding.brightnessBar.getProgress() / 100f);
        }
        // The tapped swatch becomes selected in every mode.
        colorAdapter.selectAndScroll(position);
    }

    private void onActionClick(View v) {
        // pressure's label is set in onClick to match the mode; mode 1 clears the section
        // background and any other mode clears the brush colour.
        if (v.getId() == R.id.pressure) {
            if (actionMode == 1) {
                editorWebView.clearSectionBg();
            } else {
                editorWebView.clearBrushColor();
            }
        } else if (v.getId() == R.id.temperature) {
            // temperature closes both the picker and the colour panel and returns to the root
            // menu.
            binding.contentLayout.setVisibility(View.VISIBLE);
            colorPicker.setVisibility(View.GONE);
            binding.summaryPanel.setVisibility(View.GONE);
        } else if (v.getId() == R.id.title) {
            // The picker receives the current mode so its confirm button applies the same action
            // as a swatch tap.
            colorPicker.setActionType(actionMode);
            colorPicker.setVisibility(View.VISIBLE);
            binding.summaryPanel.setVisibility(View.GONE);
        }
    }

    private void initSymbolList() {
        binding.dayList.setLayoutManager(new LinearLayoutManager(context));
        symbolAdapter = new DateStyleAdapter(context);
        binding.dayList.setAdapter(symbolAdapter);
        // A tap inserts the date sample as plain text, and a long press inserts it wrapped in
        // brackets.
        symbolAdapter.setOnItemClickListener(this::onSymbolSelected);
        symbolAdapter.setOnItemLongClickListener(this::onBracketItemClick);
        binding.conditionText.setOnClickListener(this::showMainPanel);
    }

    private void onBracketItemClick(View view, int position, long id) {
        if (editorWebView == null) {
            return;
        }
        // A sample S is inserted as "[S]".
        editorWebView.insertText(String.format("[%s]", symbolAdapter.getDateSample(position)));
    }

    private void showMainPanel(View v) {
        binding.detailPanel.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.VISIBLE);
    }

    private void onSymbolSelected(View view, int position, long id) {
        if (editorWebView == null) {
            return;
        }
        editorWebView.insertText(symbolAdapter.getDateSample(position));
        // The toast appears while the setting reports true, and the setting is cleared right
        // after.
        if (AppSettings.getInstance().isTimeInsertTipShown()) {
            ToastUtils.showLong(this.getContext(), "长按可以插入中括号~");
            AppSettings.getInstance().clearTimeInsertTip();
        }
    }

    private void onTintItemClick(View view, int position, long id) {
        // Selects the colour, recolours the three insert icons and saves the hex string, which the
        // next construction restores through getDiaryLineColor.
        tintAdapter.selectAndScroll(position);
        setColorFilter(ColorUtils.parseColorSafe(tintAdapter.getItem(position)));
        AppSettings.getInstance().setDiaryLineColor(tintAdapter.getItem(position));
    }

    private void setColorFilter(final int c) {
        binding.iconEleventh.setColorFilter(c);
        binding.iconSecond.setColorFilter(c);
        binding.iconFirst.setColorFilter(c);
    }

    private void setImageAlpha(int c) {
        binding.iconEleventh.setImageAlpha(c);
        binding.iconSecond.setImageAlpha(c);
        binding.iconFirst.setImageAlpha(c);
    }

    /**
     * Supplies the editor and picker that the colour, line and date actions use; the null checks
     * elsewhere depend on this call having been made.
     */
    void attachEditor(MEditorWebView editor, ColorPickerLayout picker) {
        this.editorWebView = editor;
        this.colorPicker = picker;
    }

    @Override
    public void onClick(View v) {
        // Until a listener is set, every click is ignored, including the panel switches that do
        // not use it.
        if (addTypeListener == null) {
            return;
        }
        if (v.getId() == R.id.line_third) {
            addTypeListener.onEditorDone();
        } else if (v.getId() == R.id.line_fifth) {
            addTypeListener.onEditorCancel();
        } else if (v.getId() == R.id.line_eighth) {
            addTypeListener.onEditorClear();
        } else if (v.getId() == R.id.line_first) {
            addTypeListener.onEditorSave();
        } else if (v.getId() == R.id.line_seventh) {
            // line_seventh opens the line panel, and line_fourth opens the date list.
            binding.contentLayout.setVisibility(View.GONE);
            binding.footerPanel.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.line_fourth) {
            binding.contentLayout.setVisibility(View.GONE);
            binding.detailPanel.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.line_sixth) {
            if (editorWebView == null) {
                return;
            }
            // The mode is set before the colour panel opens, so swatch taps and the picker act as
            // the highlighter.
            actionMode = 3;
            binding.contentLayout.setVisibility(View.GONE);
            binding.summaryPanel.setVisibility(View.VISIBLE);
            binding.pressureText.setText("清除高亮块");
        } else if (v.getId() == R.id.line_second) {
            if (editorWebView == null) {
                return;
            }
            actionMode = 1;
            binding.pressureText.setText("删除段落背景");
            binding.contentLayout.setVisibility(View.GONE);
            binding.summaryPanel.setVisibility(View.VISIBLE);
        }
    }

    void applyHexColor(String hex) {
        // Null or empty input adds nothing.
        if (TextUtils.isEmpty(hex)) {
            return;
        }
        // Strips every '#' and adds one back, so both "ff8800" and "#ff8800" become "#ff8800",
        // then puts the colour first in both the swatch grid and the tint grid.
        colorAdapter.insertItem(0, "#" + hex.replaceAll("#", ""));
        tintAdapter.insertItem(0, "#" + hex.replaceAll("#", ""));
    }
}
