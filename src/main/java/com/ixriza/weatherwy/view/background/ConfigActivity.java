/*
 * Lets the user edit how a diary background looks, previewing each change on the screen and saving
 * the result to the server and the local database. The Background model arrives through the launch
 * intent. initViews binds it to the preview and restores the blur and margin seek bars from it.
 * initListeners then applies the stored status bar, line, text and button colors. The option
 * dialog opens a color picker or the image selector, and each confirmed choice is written into the
 * model as a hex string and sets hasChanges. Replacing the image copies the file on an I/O thread.
 * Saving posts encrypted JSON, then records media bookkeeping rows before finishing.
 */
package com.ixriza.weatherwy.view.background;

import colorpicker.ViewBinding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.SelectDialog;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.DelMedia;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.view.selector.ImageSelectorActivity;
import com.ixriza.weatherwy.widget.FontTextView;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.ToastUtils;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.CryptoUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.ImageCompressor;

import app.api.ApiClient2;
import app.api.SignUtil;

import app.data.AppDatabase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import scheduler.IoScheduler;
import mainthread.MainScheduler;

import background.BackgroundUtils;

/**
 * Suppresses the lint check for resource ids used as constants, which onClick and onLongClick rely
 * on because they switch on R.id values.
 */
@SuppressLint("NonConstantResourceId")
public class ConfigActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Option menu whose item positions 0 to 8 are the case numbers handled in onOptionSelected;
     * item 1's label is rewritten before each show.
     */
    private SelectDialog optionDialog;
    /**
     * The model being edited. The seek bars, color pickers and image replacement write into it
     * directly, and savePostServer reads it back. Its content and background layers can be null
     * and are created on first write.
     */
    private Background background;

    @BindView(R.id.iv_save_tool)
    ImageView mImageSaveTool;
    @BindView(R.id.iv_back_tool)
    ImageView mImageBackTool;
    @BindView(R.id.iv_diary_info)
    ImageView mImageDiaryInfo;
    @BindView(R.id.iv_more)
    ImageView mImageMore;
    @BindView(R.id.tv_config)
    FontTextView mTextConfig;
    @BindView(R.id.tv_save)
    FontTextView mTextSave;
    @BindView(R.id.iv_back)
    ImageView mImageBack;
    @BindView(R.id.iv_share)
    ImageView mImageShare;
    @BindView(R.id.iv_update)
    ImageView mImageUpdate;

    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.rich_content)
    FontTextView mTextRich;
    @BindView(R.id.tv_title)
    FontTextView mTextTitle;
    @BindView(R.id.tv_address)
    FontTextView mTextAddress;
    @BindView(R.id.tv_date)
    FontTextView mTextDate;
    @BindView(R.id.img_address)
    ImageView mImageAddress;
    @BindView(R.id.bg_view)
    BackgroundView mBackgroundView;
    @BindView(R.id.tv_blur)
    FontTextView mTextBlur;
    @BindView(R.id.tv_marginh_title)
    FontTextView mTextMarginHTitle;
    @BindView(R.id.tv_marginv_title)
    FontTextView mTextMarginVTitle;
    @BindView(R.id.tv_marginv)
    FontTextView mTextMarginV;
    @BindView(R.id.seek_barv)
    SeekBar mSeekBarMarginV;
    @BindView(R.id.tv_marginh)
    FontTextView mTextMarginH;
    @BindView(R.id.seek_barh)
    SeekBar mSeekBarMarginH;
    @BindView(R.id.line_view)
    View mLineView;
    @BindView(R.id.linear_tool_button)
    LinearLayout mLinearToolButton;
    @BindView(R.id.tv_blur_title)
    FontTextView mTextBlurTitle;
    @BindView(R.id.linear_header)
    LinearLayout mLinearHeader;
    @BindView(R.id.linear_content)
    LinearLayout mLinearContent;
    // Color copied by a long click; used once as the picker's start color, -1 when none
    private int pickedColor = -1;
    /**
     * Empty until the first image replacement, when it takes the background's original file name.
     * Later replacements keep it unchanged, so it always names the file that was in use when the
     * screen opened. A non-empty value is the signal, in onAbandonConfirm and savePostServer, that
     * the image was replaced.
     */
    private String imageName;
    /**
     * Set by every confirmed edit. confirmExit reads it to decide whether leaving needs a
     * confirmation dialog.
     */
    private boolean hasChanges;

    /**
     * Last tint applied to the button icons, either the stored value or white from
     * resetButtonTint. Used as the picker's start color for option 6, where 0 is mapped to -1.
     */
    private int buttonTintColor;

    // ==================== Initialization ====================

    public static void start(Context context, Background background) {
        // A null background launches nothing, because initViews and initListeners dereference the
        // model without checks.
        if (background == null) {
            return;
        }
        Intent i = new Intent(context, ConfigActivity.class);
        i.putExtra("bg", background);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config;
    }

    @Override
    protected void initViews() {
        // The model comes back from the intent as a deserialized Serializable, so edits here
        // change this screen's copy and not the caller's object.
        Background bg = (Background) getIntent().getSerializableExtra("bg");
        this.background = bg;
        mBackgroundView.bindBackground(bg);
        // The option dialog is built once and reused. Its item indices must stay in step with the
        // switch cases in onOptionSelected.
        optionDialog = new SelectDialog(this);
        optionDialog.setTheme(nightMode, theme);
        optionDialog.setItems(new String[]{"背景色", "白色状态栏", "日期颜色", "地理位置颜色", "标题颜色", "底部按钮背景色", "按钮图片颜色", "更换图片", "编辑界面线条颜色"});
        optionDialog.setOnItemSelectedListener(this::onOptionSelected);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates only the label while dragging. The model and the preview change once the
                // touch ends, so the image is reblurred once per drag instead of on every step.
                mTextBlur.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The background layer is created on demand so the blur can be stored even when
                // the model arrived without one.
                if (background.getBackgroundLayerModel() == null) {
                    background.setBackgroundLayerModel(new BackgroundLayer());
                }
                hasChanges = true;

                background.getBackgroundLayerModel().setBlur(seekBar.getProgress());
                // Reloads the preview using the new progress as the blur radius, so a drag to 25
                // redraws with radius 25.
                mBackgroundView.loadImageWithRadius(background, mSeekBar.getProgress());
            }
        });
        mSeekBarMarginH.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextBlur.setText(String.valueOf(progress));
                hasChanges = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (background.getContentModel() == null) {
                    background.setContentModel(new BackgroundLayer());
                }
                // Margins are stored as progress plus 16 to give a minimum of 16. Progress 6 gives
                // 22 for both left and right, which is also the default when nothing is stored.
                mTextMarginH.setText(String.valueOf(seekBar.getProgress() + 16));
                background.getContentModel().setMl(seekBar.getProgress() + 16);
                background.getContentModel().setMr(seekBar.getProgress() + 16);
                // applyLayerMargins only changes the left and right margins when Ml and Mr are
                // both 0, so a value stored here is kept in the model without moving the preview
                // horizontally.
                applyLayerMargins(background.getContentModel());
            }
        });
        mSeekBarMarginV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextBlur.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (background.getContentModel() == null) {
                    background.setContentModel(new BackgroundLayer());
                }
                hasChanges = true;
                // Stored with the same plus-16 offset, for example progress 4 gives Mt and Mb of
                // 20. applyLayerMargins then turns Mt into a 20 dp top margin on the header.
                mTextMarginV.setText(String.valueOf(seekBar.getProgress() + 16));
                background.getContentModel().setMt(seekBar.getProgress() + 16);
                background.getContentModel().setMb(seekBar.getProgress() + 16);
                applyLayerMargins(background.getContentModel());
            }
        });

        // Without a content model the bars show the defaults: horizontal progress 6 (22 after the
        // offset) and vertical 0. The early return also leaves the blur bar at its initial
        // position.
        BackgroundLayer settings = background.getContentModel();
        if (settings == null) {
            mSeekBarMarginV.setProgress(0);
            mSeekBarMarginH.setProgress(6);
            mTextMarginH.setText("22");
            mTextMarginV.setText("0");
            mTextBlur.setText("0");
            return;
        }

        // Reverses the plus-16 offset, for example Ml 30 gives progress 14. Ml 0 means unset and
        // falls back to progress 6, which matches the 22 default.
        mSeekBarMarginH.setProgress(settings.getMl() == 0 ? 6 : settings.getMl() - 16);
        // Mt is written as progress + 16, so 16 is subtracted when it is read back. Mt 0 means
        // unset and gives progress 0.
        mSeekBarMarginV.setProgress(settings.getMt() == 0 ? 0 : settings.getMt() - 16);
        mTextMarginH.setText(String.valueOf(settings.getMl() == 0 ? 22 : settings.getMl() - 16));
        mTextMarginV.setText(String.valueOf(settings.getMt()));

        // The blur is restored only when a background layer exists; otherwise the bar keeps its
        // initial position.
        BackgroundLayer imgSettings = background.getBackgroundLayerModel();
        if (imgSettings == null) {
            return;
        }

        mSeekBar.setProgress(imgSettings.getBlur());
        mTextBlur.setText(String.valueOf(imgSettings.getBlur()));
    }

    @Override
    protected void initListeners() {
        // Depends on initViews having already assigned background. With no content model, it seeds
        // one whose left and right margins are 22, applies the default line color and keeps a
        // light status bar.
        BackgroundLayer settings = background.getContentModel();
        if (settings == null) {
            background.setContentModel(new BackgroundLayer());
            background.getContentModel().setMl(22);
            background.getContentModel().setMr(22);
            applyLayerMargins(background.getContentModel());
            applyLineColor();
            setStatusBarDarkMode(false);
            return;
        }

        // applyLineColor reads background itself, so it must run after any content model has been
        // attached.
        applyLineColor();
        settings = background.getContentModel();
        // A darkStatus of exactly 1 selects the dark status bar; any other value gives the light
        // one.
        setStatusBarDarkMode(settings.getDarkStatus() == 1);

        // The navigation bar is given the resolved background color so it blends with the preview.
        setNavigationBarColor(BackgroundUtils.resolveBackgroundColorFor(nightMode, theme, background));
        applyThemeColors(background);

        applyLayerMargins(settings);

        applyButtonColors(background);
    }

    // ==================== Theme Colors ====================

    public void applyThemeColors(Background templateModel) {
        // Applies the stored text colors to the date, address and title views. The theme color,
        // when set, fills in any text color that has no value of its own.
        if (templateModel == null || templateModel.getContentModel() == null) {
            return;
        }
        BackgroundLayer settings = templateModel.getContentModel();

        applyLayerMargins(settings);

        // Without a theme color only explicitly stored colors are applied, and views without one
        // keep their layout colors.
        if (TextUtils.isEmpty(settings.getThemeColor())) {
            if (!TextUtils.isEmpty(settings.getDateColor())) {
                mTextDate.setTextColor(ColorUtils.parseColorSafe(settings.getDateColor()));
            }
            if (!TextUtils.isEmpty(settings.getAddressColor())) {
                mTextAddress.setTextColor(ColorUtils.parseColorSafe(settings.getAddressColor()));
                mImageAddress.setColorFilter(ColorUtils.parseColorSafe(settings.getAddressColor()));
            }
            if (!TextUtils.isEmpty(settings.getTitleColor())) {
                mTextTitle.setTextColor(ColorUtils.parseColorSafe(settings.getTitleColor()));
                mTextRich.setTextColor(ColorUtils.parseColorSafe(settings.getTitleColor()));
            }
            return;
        }

        // Parsed once and reused as the fallback for each of the three text groups below.
        int themeColor = ColorUtils.parseColorSafe(settings.getThemeColor());

        // Date
        if (TextUtils.isEmpty(settings.getDateColor())) {
            mTextDate.setTextColor(themeColor);
        } else {
            mTextDate.setTextColor(ColorUtils.parseColorSafe(settings.getDateColor()));
        }

        // Geolocation
        if (TextUtils.isEmpty(settings.getAddressColor())) {
            mTextAddress.setTextColor(themeColor);
            mImageAddress.setColorFilter(themeColor);
        } else {
            mTextAddress.setTextColor(ColorUtils.parseColorSafe(settings.getAddressColor()));
            mImageAddress.setColorFilter(ColorUtils.parseColorSafe(settings.getAddressColor()));
        }

        // Title
        if (TextUtils.isEmpty(settings.getTitleColor())) {
            mTextTitle.setTextColor(themeColor);
            // The rich content text follows the title color in every branch, matching how option 4
            // writes both at once.
            mTextRich.setTextColor(themeColor);
        } else {
            mTextTitle.setTextColor(ColorUtils.parseColorSafe(settings.getTitleColor()));
            mTextRich.setTextColor(ColorUtils.parseColorSafe(settings.getTitleColor()));
        }
    }

    private void applyLayerMargins(BackgroundLayer settings) {
        // A null layer leaves the layout as it is.
        if (settings == null) {
            return;
        }
        LinearLayout.LayoutParams headerLp = (LinearLayout.LayoutParams) mLinearHeader.getLayoutParams();
        LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) mLinearContent.getLayoutParams();

        // Only the case where both Ml and Mr are 0 is handled: the header and content rows get 22
        // dp on each side. Nonzero Ml or Mr leave the existing left and right margins untouched
        // here.
        if (settings.getMl() == 0 && settings.getMr() == 0) {
            headerLp.leftMargin = DensityUtils.dpToPx(this, 22.0F);
            headerLp.rightMargin = DensityUtils.dpToPx(this, 22.0F);
            contentLp.leftMargin = DensityUtils.dpToPx(this, 22.0F);
            contentLp.rightMargin = DensityUtils.dpToPx(this, 22.0F);
        }

        // Mt is in dp and becomes the header's top margin; 0 leaves the current top margin in
        // place.
        if (settings.getMt() != 0) {
            headerLp.topMargin = DensityUtils.dpToPx(this, settings.getMt());
        }
    }

    private void applyButtonColors(Background templateModel) {
        if (templateModel == null || templateModel.getContentModel() == null) {
            // Without a model the root falls back to a night or day resource color, and the round
            // button backgrounds go to their defaults.
            rootView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.dayNightTextColorPrimary) : ColorUtils.getColorValue(R.color.backgroundMaterial));
            resetButtonColors();
            return;
        }
        BackgroundLayer settings = templateModel.getContentModel();
        if (settings == null) {
            resetButtonColors();
            resetButtonTint();
            return;
        }

        // The stored button background tints the drawable behind the three round buttons. An empty
        // value restores the night or day default from resetButtonColors.
        if (!TextUtils.isEmpty(settings.getButtonBackground())) {
            int bgColor = ColorUtils.parseColorSafe(settings.getButtonBackground());
            androidx.core.graphics.drawable.DrawableCompat.setTint(mImageBack.getBackground(), bgColor);
            androidx.core.graphics.drawable.DrawableCompat.setTint(mImageShare.getBackground(), bgColor);
            androidx.core.graphics.drawable.DrawableCompat.setTint(mImageUpdate.getBackground(), bgColor);
        } else {
            resetButtonColors();
        }

        // The stored icon tint goes to all seven toolbar and button icons and is remembered in
        // buttonTintColor for the option 6 picker. An empty value resets every icon to white.
        if (!TextUtils.isEmpty(settings.getButtonTint())) {
            int tintColor = ColorUtils.parseColorSafe(settings.getButtonTint());
            mImageBack.setColorFilter(tintColor);
            mImageShare.setColorFilter(tintColor);
            mImageUpdate.setColorFilter(tintColor);
            mImageSaveTool.setColorFilter(tintColor);
            mImageBackTool.setColorFilter(tintColor);
            mImageDiaryInfo.setColorFilter(tintColor);
            mImageMore.setColorFilter(tintColor);
            buttonTintColor = tintColor;
        } else {
            resetButtonTint();
        }
    }

    private void resetButtonColors() {
        // The default depends on nightMode, so this must be called after nightMode is known.
        int defaultBgColor = ColorUtils.getColorValue(nightMode ? R.color.dayNightBgPrimary : R.color.webBg);
        androidx.core.graphics.drawable.DrawableCompat.setTint(mImageBack.getBackground(), defaultBgColor);
        androidx.core.graphics.drawable.DrawableCompat.setTint(mImageShare.getBackground(), defaultBgColor);
        androidx.core.graphics.drawable.DrawableCompat.setTint(mImageUpdate.getBackground(), defaultBgColor);
    }

    private void resetButtonTint() {
        mImageBack.setColorFilter(Color.WHITE);
        mImageShare.setColorFilter(Color.WHITE);
        mImageUpdate.setColorFilter(Color.WHITE);
        mImageSaveTool.setColorFilter(Color.WHITE);
        mImageBackTool.setColorFilter(Color.WHITE);
        mImageDiaryInfo.setColorFilter(Color.WHITE);
        mImageMore.setColorFilter(Color.WHITE);
        // Recording white keeps buttonTintColor consistent with what the icons show.
        buttonTintColor = Color.WHITE;
    }

    private void applyLineColor() {
        // The tool button strip and the divider line always get the same color. That color is the
        // night or day default when there is no model or no stored line color, and the parsed
        // stored color otherwise.
        if (background.getContentModel() == null) {
            androidx.core.graphics.drawable.DrawableCompat.setTint(mLinearToolButton.getBackground(), nightMode ? ColorUtils.getColorValue(R.color.blackFB1) : ColorUtils.getColorValue(R.color.whiteF));
            mLineView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.blackFB1) : ColorUtils.getColorValue(R.color.whiteF));
        } else {
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                androidx.core.graphics.drawable.DrawableCompat.setTint(mLinearToolButton.getBackground(), nightMode ? ColorUtils.getColorValue(R.color.blackFB1) : ColorUtils.getColorValue(R.color.whiteF));
                mLineView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.blackFB1) : ColorUtils.getColorValue(R.color.whiteF));
            } else {
                androidx.core.graphics.drawable.DrawableCompat.setTint(mLinearToolButton.getBackground(), ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
                mLineView.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            }
        }
    }

    // ==================== Option Handling ====================

    private void onOptionSelected(int option) {
        // Each case matches the item at the same position in the option dialog. The color cases
        // share one pattern: preview callbacks change only the views, onColorChanged writes a hex
        // string into the model and sets hasChanges, and reset restores the given default color.
        // The picker starts from pickedColor when a long click copied one, and otherwise from the
        // color currently shown.
        switch (option) {
            case 0:
                ViewBinding.ColorListener listener = new ViewBinding.ColorListener() {
                    @Override
                    public void onColorChanged(int newColor) {

                        if (background.getBackgroundLayerModel() == null) {
                            background.setBackgroundLayerModel(new BackgroundLayer());
                        }
                        if (background.getContentModel() == null) {
                            background.setContentModel(new BackgroundLayer());
                        }
                        hasChanges = true;
                        // The same color goes into both the content layer and the background layer
                        // so that either one, when read later, gives the chosen background.
                        background.getContentModel().setBackgroundColor(ColorUtils.toArgbHex(newColor));
                        background.getBackgroundLayerModel().setBackgroundColor(ColorUtils.toArgbHex(newColor));
                        rootView.setBackgroundColor(newColor);
                        mBackgroundView.applyBackgroundLayer(background.getBackgroundLayerModel());
                        // After the model is updated, the navigation bar is recomputed from the
                        // model instead of taken from newColor, so it goes through the same
                        // resolution as on startup.
                        setNavigationBarColor(BackgroundUtils.resolveBackgroundColorFor(nightMode, theme, background));
                    }

                    @Override
                    public void onColorPreview(int previewColor, boolean showAlpha, boolean fullSaturationSlider) {
                        // While the picker is open only the navigation bar previews the color; the
                        // root view changes only on confirm.
                        setNavigationBarColor(previewColor);
                    }

                    @Override
                    public void onColorReset(int defaultColor) {
                        setNavigationBarColor(BackgroundUtils.resolveBackgroundColorFor(nightMode, theme, background));
                    }
                };
                // Color.WHITE is -1 as an int, so a copied white color cannot be told apart from
                // "none" and falls through to the resolved background color.
                int color = pickedColor;
                if (color == -1) {
                    color = BackgroundUtils.resolveBackgroundColorFor(nightMode, theme, background);
                }
                new ViewBinding(this, listener, color, true).show();
                // The copied color is used once; every color case clears it after opening the
                // picker.
                pickedColor = -1;
                break;
            case 1:
                if (background.getContentModel() == null) {
                    background.setContentModel(new BackgroundLayer());
                }
                hasChanges = true;
                // Toggles between 0 and 1. Any value other than 0 becomes 0, so the bar turns
                // light.
                background.getContentModel().setDarkStatus(background.getContentModel().getDarkStatus() == 0 ? 1 : 0);
                setStatusBarDarkMode(background.getContentModel().getDarkStatus() == 1);
                break;
            case 2:
                listener = new ViewBinding.ColorListener() {
                    @Override
                    public void onColorChanged(int newColor) {

                        if (background.getContentModel() == null) {
                            background.setContentModel(new BackgroundLayer());
                        }
                        hasChanges = true;
                        background.getContentModel().setDateColor(ColorUtils.toArgbHex(newColor));
                        // The view color is parsed back from the stored hex instead of using
                        // newColor directly, so the preview shows exactly what will be saved.
                        mTextDate.setTextColor(ColorUtils.parseColorSafe(background.getContentModel().getDateColor()));
                    }


                    @Override
                    public void onColorPreview(int previewColor, boolean showAlpha, boolean fullSaturationSlider) {
                        mTextDate.setTextColor(previewColor);
                    }

                    @Override
                    public void onColorReset(int defaultColor) {
                        mTextDate.setTextColor(defaultColor);
                    }
                };
                color = pickedColor;
                if (color == -1) {
                    color = mTextDate.getCurrentTextColor();
                }
                new ViewBinding(this, listener, color, true).show();
                pickedColor = -1;
                break;
            case 3:
                listener = new ViewBinding.ColorListener() {
                    @Override
                    public void onColorPreview(int previewColor, boolean showAlpha, boolean fullSaturationSlider) {
                        mTextAddress.setTextColor(previewColor);
                        mImageAddress.setColorFilter(previewColor);
                    }

                    @Override
                    public void onColorChanged(int newColor) {

                        if (background.getContentModel() == null) {
                            background.setContentModel(new BackgroundLayer());
                        }
                        hasChanges = true;

                        background.getContentModel().setAddressColor(ColorUtils.toArgbHex(newColor));
                        mTextAddress.setTextColor(ColorUtils.parseColorSafe(background.getContentModel().getAddressColor()));
                        // The address icon uses newColor directly while the text uses the parsed
                        // stored value; both show the same color.
                        mImageAddress.setColorFilter(newColor);
                    }

                    @Override
                    public void onColorReset(int defaultColor) {
                        mTextAddress.setTextColor(defaultColor);
                        mImageAddress.setColorFilter(defaultColor);
                    }
                };
                color = pickedColor;
                if (color == -1) {
                    color = mTextAddress.getCurrentTextColor();
                }
                new ViewBinding(this, listener, color, true).show();
                pickedColor = -1;
                break;
            case 4:
                listener = new ViewBinding.ColorListener() {
                    @Override
                    public void onColorPreview(int previewColor, boolean showAlpha, boolean fullSaturationSlider) {
                        mTextTitle.setTextColor(previewColor);
                        mTextRich.setTextColor(previewColor);
                    }

                    @Override
                    public void onColorChanged(int newColor) {

                        if (background.getContentModel() == null) {
                            background.setContentModel(new BackgroundLayer());
                        }
                        background.getContentModel().setTitleColor(ColorUtils.toArgbHex(newColor));
                        // The title color is also stored as the main text color, and the hint
                        // color is set to a fixed string each time a title color is confirmed.
                        background.getContentModel().setMainTextColor(ColorUtils.toArgbHex(newColor));
                        mTextTitle.setTextColor(ColorUtils.parseColorSafe(background.getContentModel().getTitleColor()));
                        mTextRich.setTextColor(ColorUtils.parseColorSafe(background.getContentModel().getTitleColor()));
                        background.getContentModel().setTextHintColor("66FFFFFF");
                        hasChanges = true;
                    }

                    @Override
                    public void onColorReset(int defaultColor) {
                        mTextTitle.setTextColor(defaultColor);
                        mTextRich.setTextColor(defaultColor);
                    }
                };
                color = pickedColor;
                if (color == -1) {
                    color = mTextTitle.getCurrentTextColor();
                }
                new ViewBinding(this, listener, color, true).show();
                pickedColor = -1;
                break;
            case 5:
                listener = new ViewBinding.ColorListener() {
                    @Override
                    public void onColorPreview(int previewColor, boolean showAlpha, boolean fullSaturationSlider) {
                        androidx.core.graphics.drawable.DrawableCompat.setTint(mImageBack.getBackground(), previewColor);
                        androidx.core.graphics.drawable.DrawableCompat.setTint(mImageShare.getBackground(), previewColor);
                        androidx.core.graphics.drawable.DrawableCompat.setTint(mImageUpdate.getBackground(), previewColor);
                    }

                    @Override
                    public void onColorChanged(int newColor) {

                        if (background.getContentModel() == null) {
                            background.setContentModel(new BackgroundLayer());
                        }
                        background.getContentModel().setButtonBackground(ColorUtils.toArgbHex(newColor));
                        hasChanges = true;
                        androidx.core.graphics.drawable.DrawableCompat.setTint(mImageBack.getBackground(), newColor);
                        androidx.core.graphics.drawable.DrawableCompat.setTint(mImageShare.getBackground(), newColor);
                        androidx.core.graphics.drawable.DrawableCompat.setTint(mImageUpdate.getBackground(), newColor);
                    }

                    @Override
                    public void onColorReset(int defaultColor) {
                        androidx.core.graphics.drawable.DrawableCompat.setTint(mImageBack.getBackground(), defaultColor);
                        androidx.core.graphics.drawable.DrawableCompat.setTint(mImageShare.getBackground(), defaultColor);
                        androidx.core.graphics.drawable.DrawableCompat.setTint(mImageUpdate.getBackground(), defaultColor);
                    }
                };
                color = pickedColor;
                if (color == -1) {
                    // Only a plain ColorDrawable background yields its color. Any other drawable,
                    // such as a tinted shape, makes the picker start from the night or day
                    // default.
                    if (mImageBack.getBackground() instanceof ColorDrawable) {
                        color = ((ColorDrawable) mImageBack.getBackground()).getColor();
                    } else {
                        color = ColorUtils.getColorValue(nightMode ? R.color.dayNightBgPrimary : R.color.webBg);
                    }

                }
                new ViewBinding(this, listener, color).show();
                pickedColor = -1;
                break;
            case 6:
                listener = new ViewBinding.ColorListener() {
                    @Override
                    public void onColorPreview(int previewColor, boolean showAlpha, boolean fullSaturationSlider) {
                        mImageBack.setColorFilter(previewColor);
                        mImageShare.setColorFilter(previewColor);
                        mImageUpdate.setColorFilter(previewColor);
                        mImageSaveTool.setColorFilter(previewColor);
                        mImageBackTool.setColorFilter(previewColor);
                        mImageDiaryInfo.setColorFilter(previewColor);
                        mImageMore.setColorFilter(previewColor);
                    }

                    @Override
                    public void onColorChanged(int newColor) {

                        if (background.getContentModel() == null) {
                            background.setContentModel(new BackgroundLayer());
                        }

                        // One choice is stored three times. Because it also becomes the theme
                        // color, applyThemeColors will later use it for any date, address or title
                        // color that is not set on its own.
                        background.getContentModel().setThemeColor(ColorUtils.toArgbHex(newColor));
                        background.getContentModel().setButtonImgTint(ColorUtils.toArgbHex(newColor));
                        background.getContentModel().setButtonTint(ColorUtils.toArgbHex(newColor));

                        mImageBack.setColorFilter(newColor);
                        mImageShare.setColorFilter(newColor);
                        mImageUpdate.setColorFilter(newColor);
                        hasChanges = true;
                        mImageSaveTool.setColorFilter(newColor);
                        mImageBackTool.setColorFilter(newColor);
                        mImageDiaryInfo.setColorFilter(newColor);
                        mImageMore.setColorFilter(newColor);
                    }

                    @Override
                    public void onColorReset(int defaultColor) {
                        mImageBack.setColorFilter(defaultColor);
                        mImageShare.setColorFilter(defaultColor);
                        mImageUpdate.setColorFilter(defaultColor);
                        mImageSaveTool.setColorFilter(defaultColor);
                        mImageBackTool.setColorFilter(defaultColor);
                        mImageDiaryInfo.setColorFilter(defaultColor);
                        mImageMore.setColorFilter(defaultColor);
                    }
                };
                color = pickedColor;
                if (color == -1) {
                    // A tint of 0 (unset) is replaced by -1 so the picker starts from white
                    // instead of a transparent color.
                    color = buttonTintColor;
                    if (color == 0) {
                        color = -1;
                    }
                }
                new ViewBinding(this, listener, color).show();
                pickedColor = -1;
                break;
            case 7:
                // Opens the image selector, which reports its result through onImagesSelected.
                ImageSelectorActivity.startWithSize(
                        this,
                        this::onImagesSelected,
                        true,
                        false,
                        true);

                break;
            case 8:
                listener = new ViewBinding.ColorListener() {
                    @Override
                    public void onColorPreview(int previewColor, boolean showAlpha, boolean fullSaturationSlider) {
                        mLineView.setBackgroundColor(previewColor);
                        androidx.core.graphics.drawable.DrawableCompat.setTint(mLinearToolButton.getBackground(), previewColor);
                    }

                    @Override
                    public void onColorChanged(int newColor) {

                        if (background.getContentModel() == null) {
                            background.setContentModel(new BackgroundLayer());
                        }

                        background.getContentModel().setLineBackgroundColor(ColorUtils.toArgbHex(newColor));
                        applyLineColor();
                        hasChanges = true;
                    }

                    @Override
                    public void onColorReset(int defaultColor) {
                        mLineView.setBackgroundColor(defaultColor);
                        androidx.core.graphics.drawable.DrawableCompat.setTint(mLinearToolButton.getBackground(), defaultColor);
                    }
                };
                color = pickedColor;
                if (color == -1) {
                    // Reads the line's current color when it is a ColorDrawable, falling back to
                    // the night or day default otherwise.
                    if (mLineView.getBackground() instanceof ColorDrawable) {
                        color = ((ColorDrawable) mLineView.getBackground()).getColor();
                    } else {
                        color = ColorUtils.getColorValue(nightMode ? R.color.blackFB1 : R.color.whiteF);
                    }
                }
                new ViewBinding(this, listener, color, true).show();
                pickedColor = -1;
                break;
            default:
                break;
        }
    }

    /**
     * Only the first selected path is used; isOriginal and count are ignored. The loading dialog
     * opened here is dismissed by processImage's observer.
     */
    private void onImagesSelected(String[] paths, boolean isOriginal, int count) {
        showLoading("上传中...", false);
        hasChanges = true;
        String p = paths[0];
        processImage(p);
    }

    private void processImage(final String path) {
        // CloudFileCopy runs on the I/O scheduler, and the result is handled on the main thread.
        // An exception thrown inside create reaches onError, which closes the loading dialog.
        Observable.<String>create(emitter -> CloudFileCopy(path, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable2) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The copy can finish after the screen has closed; touching views then is
                        // skipped.
                        if (isDestroyed()) {
                            return;
                        }

                        // CloudFileCopy has already ensured the background layer exists, so
                        // reading its blur here cannot hit a null layer.
                        mBackgroundView.loadImageWithRadius(background, background.getBackgroundLayerModel().getBlur());
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Compresses the chosen image, copies it into the app's image_cache directory under a name
     * built from the path and the user id, and points the model at the copy. It runs off the main
     * thread.
     */
    private void CloudFileCopy(String path, ObservableEmitter<String> emitter) {
        path = ImageCompressor.compressImage(path);
        String bgName;

        String newPath = MediaFileUtils.normalizeSlashes(String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_cache/"));
        File saveFile = new File(newPath);
        // mkdirs also creates any missing parent directories; its result is not checked.
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }

        // On the first replacement the original name is kept in imageName and the original file
        // stays on disk. On later replacements the model's name is the previous copy made here, so
        // that copy is deleted before a new one is made.
        if (TextUtils.isEmpty(imageName)) {
            imageName = background.getName();
        } else {
            MediaCache.deleteImageFile(background.getName());

        }

        bgName = MediaCache.buildBackgroundFileName(path, background.getUid());

        MediaFileUtils.copyFile(path, newPath + bgName);

        // The model's name and its layer image both point to the new copy, which is what
        // processImage reloads and savePostServer uploads.
        background.setName(bgName);
        if (background.getBackgroundLayerModel() == null) {
            background.setBackgroundLayerModel(new BackgroundLayer());
        }
        background.getBackgroundLayerModel().setImg(bgName);
        // Emits an empty string; only the signal matters to the observer, which ignores the value.
        emitter.onNext("");

    }

    // ==================== Click / Long-click ====================

    @Override
    @OnClick({R.id.tv_save, R.id.iv_back_tool, R.id.iv_save_tool, R.id.tv_config, R.id.iv_back, R.id.iv_share, R.id.iv_update})
    public void onClick(View view) {
        // The update, share and save-tool icons only show a hint toast here. iv_back is bound to
        // this method but falls through to default and does nothing.
        switch (view.getId()) {
            case R.id.iv_update:
                ToastUtils.showShort(this, "自定义背景可以修改此配色");
                break;
            case R.id.iv_share:
                ToastUtils.showShort(this, "自定义背景可以修改此配色");
                break;
            case R.id.iv_save_tool:
                ToastUtils.showShort(this, "自定义背景可以修改此配色");
                break;
            case R.id.firstImage:
            case R.id.iv_back_tool:
                confirmExit();
                break;
            case R.id.tv_save:
                // Saving happens only after the user confirms, through onSaveConfirm.
                new ConfirmDialog(this)
                        .setTitleText("保存配置")
                        .setMessage("保存当前背景配置，应用此背景的日记将会生效。")
                        .setConfirmText("保存")
                        .setConfirmListener(this::onSaveConfirm)
                        .show();
                break;
            case R.id.tv_config:
                // Item 1's label is set before showing so that it reflects the current darkStatus.
                // A model with no content layer is treated like darkStatus 0.
                if (background.getContentModel() == null) {
                    optionDialog.updateItem(1, "黑色状态栏");
                } else {
                    if (background.getContentModel().getDarkStatus() == 1) {
                        optionDialog.updateItem(1, "白色状态栏");
                    } else {
                        optionDialog.updateItem(1, "黑色状态栏");
                    }
                }
                optionDialog.show();
                break;
            default:
                break;
        }
    }

    @OnLongClick({R.id.tv_date, R.id.tv_address, R.id.tv_title})
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.tv_date:
                pickedColor = mTextDate.getCurrentTextColor();
                break;
            case R.id.tv_address:
                pickedColor = mTextAddress.getCurrentTextColor();
                break;
            case R.id.tv_title:
                pickedColor = mTextTitle.getCurrentTextColor();
                break;
            default:
                break;
        }
        ToastUtils.showShort(this, "复制成功");
        // Returning false reports the long click as not consumed.
        return false;
    }

    /**
     * Leaves at once when nothing was edited; otherwise the user must confirm discarding the
     * changes through onAbandonConfirm.
     */
    private void confirmExit() {
        if (!hasChanges) {
            finish();
            return;
        }
        new ConfirmDialog(this)
                .setTitleText("放弃保存")
                .setMessage("当前的修改将不会生效，确定放弃修改吗？")
                .setConfirmText("确定")
                .setConfirmListener(this::onAbandonConfirm)
                .show();
    }

    // ==================== Dialog Callbacks ====================

    private void onAbandonConfirm(View v) {
        // When the image was replaced, the model's name points to the copy made in CloudFileCopy,
        // so discarding deletes that copy. The original file named by imageName is not touched.
        if (!TextUtils.isEmpty(imageName)) {
            MediaCache.deleteImageFile(background.getName());
        }
        finish();
    }

    private void onSaveConfirm(View v) {
        // The only path from the confirm dialog into saving.
        saveBackground();
    }

    // ==================== Save ====================

    private void saveBackground() {
        // The loading message stays up until one of the observer callbacks below dismisses it.
        showLoadingMessage("保存配置中");
        // savePostServer runs on the I/O scheduler. An IOException it throws reaches onError and
        // shows the failure toast, just like the explicit onError calls for a null or unsuccessful
        // response.
        Observable.<Background>create(emitter -> savePostServer(emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<Background>() {

                    @Override
                    public void onNext(Background s) {
                        if (isDestroyed()) {
                            return;
                        }
                        // Other screens receive the server's returned Background through an
                        // EventBus event with code 666 before this screen finishes.
                        EventBus.getDefault().post(new Event(666, s));
                        ToastUtils.showShort(WeatherApplication.getInstance(), "修改成功");
                        dismissLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(WeatherApplication.getInstance(), "修改失败");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Builds the request from the model's fields, sends it synchronously and then updates local
     * storage in order. If the response is null or not successful, it reports an error and stops
     * before any local write, so a failed save leaves the database unchanged.
     */
    private void savePostServer(ObservableEmitter<Background> emitter) throws IOException {

        // Runs before the fields are read, so the content and layer strings sent below are those
        // returned after this call.
        Background.initBackgroundJson(background);

        JsonObject jsonObject = new JsonObject();
        // One timestamp is used for both the ts field and signTimes, so the body and the signature
        // refer to the same moment.
        long mill = System.currentTimeMillis();

        jsonObject.addProperty("name", background.getName());
        jsonObject.addProperty("uid", background.getUid());
        jsonObject.addProperty("ts", mill);
        jsonObject.addProperty("id", background.getId());
        jsonObject.addProperty("content", background.getContent());
        jsonObject.addProperty("centerLayout", background.getCenterLayer());
        jsonObject.addProperty("backgroundLayer", background.getBackgroundLayer());
        jsonObject.addProperty("imgBottom", background.getImgBottom());
        jsonObject.addProperty("imgCenter", background.getImgCenter());
        jsonObject.addProperty("imgTop", background.getImgTop());
        jsonObject.addProperty("sort", background.getSort());
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        // The JSON body is encrypted as a whole with AesCipher before sending, and the signature
        // is computed from the uid and the same timestamp.
        Response<ResultBean<Background>> response = ApiClient2.updateWallpaperSync(AesCipher.encrypt(jsonObject.toString()), SignUtil.signTimes(background.getUid(), mill));

        if (response == null) {
            emitter.onError(new Throwable());
            return;
        }

        ResultBean<Background> data = response.body();

        if (data == null || !data.isSuccess()) {
            emitter.onError(new Throwable());
            return;
        }

        // When the image was replaced, a row naming the original file (imageName) is recorded with
        // media type 2 and module type 3, tied to this user and background id.
        if (!TextUtils.isEmpty(imageName)) {

            DelMedia delMedia = new DelMedia();
            delMedia.setMediaType(2);
            delMedia.setModuleLocalId("");
            delMedia.setModuleType(3);
            delMedia.setUid(background.getUid());
            delMedia.setModuleId((int) background.getId());
            delMedia.setFileName(imageName);


            AppDatabase.getInstance().insert(delMedia);

        }

        // The local row with this background id is overwritten with the server's returned object,
        // and that same object is then cached.
        AppDatabase.getInstance().updateWhere("CBG", data.getData(), "id=?", String.valueOf(background.getId()));

        BackgroundUtils.cacheBackground(data.getData());

        // The new image gets its own media row with isUpload 0, a random module local id and its
        // resolved URL. It is keyed by the current name, which is the copy made in CloudFileCopy.
        if (!TextUtils.isEmpty(imageName)) {
            MediaRes media = new MediaRes();
            media.setFileName(background.getName());
            media.setFilePath(MediaCache.resolveImageUrl(background.getName()));
            media.setIsUpload(0);
            media.setMediaType(1);
            media.setModuleLocalId(CryptoUtils.randomUuid());
            media.setModuleType(3);
            media.setUid(background.getUid());
            AppDatabase.getInstance().insert(media);
        }
        // The server's object, not the locally edited model, is what the observer broadcasts.
        emitter.onNext(data.getData());
    }
}
