/*
 * Builds a vertical formatting panel for a rich-text editor web view: a grid of style buttons, two
 * text buttons, a horizontal row of color circles and one of font sizes. applyStyle mirrors the
 * editor's current state onto the panel by highlighting buttons and moving the two selections,
 * while button clicks and row taps go the other way and send commands to the editor. setEditor
 * must run before any click reaches the panel, because the editor and color picker fields stay
 * null until then. setColors themes the panel and setColorFromHex adds a color to the front of the
 * color row.
 */
package com.ixriza.weatherwy.view.add.classics;

import app.binding.BgLinearLayoutBinding;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.theme.ThemeStyler;

public class StyleLayout extends LinearLayout implements View.OnClickListener {
    private final Context context;
    private MEditorWebView editor;
    private ColorPickerLayout colorPicker;
    private final BgLinearLayoutBinding binding;
    private FontSizeAdapter fontSizeAdapter;
    private ColorCircleAdapter colorAdapter;
    /**
     * tintColor is the highlight passed to every setBackgroundStyle call and to the font-size
     * adapter; initView replaces this default with a 0x33-alpha white in dark mode.
     */
    private int tintColor = 0x99FFFFFF, unselectedColor;

    public StyleLayout(Context context) {
        this(context, null);
    }

    public StyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated into this view first so the binding can find its children inside
        // it.
        View.inflate(context, R.layout.bg_linear_layout, this);
        setOrientation(VERTICAL);
        binding = BgLinearLayoutBinding.bind(this);
        initView();
    }

    /**
     * Set in initView, from the saved theme or from default resources.
     */
    private int iconColor;

    private void adjustItemWidths() {
        // Two sixths of the screen width minus 44dp
        int totalWidth = (int) (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 44));
        // Division comes before doubling, so the remainder is dropped: for a 1080 px screen where
        // 44 dp is 132 px, 948 / 6 = 158 and the width is 316.
        int itemWidth = totalWidth / 6 * 2;
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) binding.lineLayoutSecond.getLayoutParams();
        params2.width = itemWidth;
        // Setting the params back makes the row lay out again with the new width; both rows get
        // the same width.
        binding.lineLayoutSecond.setLayoutParams(params2);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) binding.lineLayoutFirst.getLayoutParams();
        params1.width = itemWidth;
        binding.lineLayoutFirst.setLayoutParams(params1);
    }

    private void selectFontSize(int fontSize) {
        BaseRecyclerAdapter<Integer> fontSizeAdapter = this.fontSizeAdapter;
        if (fontSizeAdapter == null) return;
        // fontSize is boxed to Integer for indexOf; a size not in the list gives -1.
        int index = fontSizeAdapter.getDataList().indexOf(fontSize);
        fontSizeAdapter.selectAndScroll(index);

    }

    private void selectColor(String color) {
        if (colorAdapter == null || TextUtils.isEmpty(color)) return;
        // A '#' is added before matching, the same form setColorFromHex inserts.
        colorAdapter.selectColor("#" + color);
        int selected = colorAdapter.getSelectedPosition();
        // Scrolls only for a found entry that is not the last one in the row.
        if (selected < 0 || selected >= colorAdapter.getDataSize() - 1) return;
        binding.recyclerFirst.scrollToPosition(selected);

    }

    private void onColorItemClick(View view, int position, long id) {
        String color = colorAdapter.getItem(position);
        // An empty entry sends nothing to the editor and leaves the selection as it was.
        if (TextUtils.isEmpty(color)) return;
        colorAdapter.selectAndScroll(position);
        editor.setTextColor(color);
    }

    private void initView() {
        binding.bgImageTwelfth.setOnClickListener(this);
        binding.bgImageNinth.setOnClickListener(this);
        binding.bgImageFourth.setOnClickListener(this);
        binding.bgImageFifth.setOnClickListener(this);
        binding.bgImageEighth.setOnClickListener(this);
        binding.bgImageSixth.setOnClickListener(this);
        binding.bgImageThirteenth.setOnClickListener(this);
        binding.bgImageSecond.setOnClickListener(this);
        binding.bgImageFirst.setOnClickListener(this);
        binding.bgImageThird.setOnClickListener(this);
        binding.bgImageSeventh.setOnClickListener(this);
        binding.bgImageEleventh.setOnClickListener(this);
        binding.bgImageTenth.setOnClickListener(this);
        binding.textFirst.setOnClickListener(this);
        binding.textSecond.setOnClickListener(this);

        colorAdapter = new ColorCircleAdapter(context);
        fontSizeAdapter = new FontSizeAdapter(context);

        binding.recyclerSecond.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerFirst.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerFirst.setAdapter(colorAdapter);
        binding.recyclerSecond.setAdapter(fontSizeAdapter);
        // With no item animator, the old and new selected items are rebound on a tap without the
        // default change animation.
        binding.recyclerSecond.setItemAnimator(null);
        binding.recyclerFirst.setItemAnimator(null);
        fontSizeAdapter.setOnItemClickListener((view, position, id) -> onFontItemClick(view, position, id));
        colorAdapter.setOnItemClickListener((view, position, id) -> onColorItemClick(view, position, id));

        // Dark mode uses fixed resource colors and a dimmer highlight; light mode reads the saved
        // theme's content model.
        if (ThemeStyler.isDarkModeEnabled()) {
            tintColor = 0x33ffffff;
            iconColor = ColorUtils.getColorValue(R.color.color_popup_divider);
            unselectedColor = ColorUtils.getColorValue(R.color.colorV2ToolBarBtnTint);
        } else {
            tintColor = 0x99FFFFFF;
            Theme theme = AppSettings.getInstance().getTheme();

            // Without a saved theme or content model, the same default resources as dark mode are
            // used.
            if (theme == null || theme.getContentModel() == null) {
                iconColor = ColorUtils.getColorValue(R.color.color_popup_divider);
                unselectedColor = ColorUtils.getColorValue(R.color.colorV2ToolBarBtnTint);
            } else {
                iconColor = ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint());
                unselectedColor = ColorUtils.parseColorSafe(theme.getContentModel().getUnselectedTintColor());
            }
        }

        // Runs adjustItemWidths 20 ms later through the view's message queue instead of inside the
        // constructor.
        this.postDelayed(this::adjustItemWidths, 20);
    }

    private void onFontItemClick(View view, int position, long id) {
        Integer fontSize = fontSizeAdapter.getItem(position);
        // A null item sends nothing and keeps the current selection.
        if (fontSize == null) return;
        fontSizeAdapter.selectAndScroll(position);
        editor.setFontSize(fontSize);
    }

    public void applyStyle(boolean bold, boolean italic, boolean underline, boolean del
            , boolean todo, boolean isCheck
            , boolean ul, boolean ol, boolean quote, boolean note
            , boolean pre, boolean clearStyle
            , int align, String color, int fontSize) {
        // Exactly one of the three alignment buttons is highlighted: 0 picks bgImageSecond, 1
        // picks bgImageFirst and any other value, such as 2 or -1, picks bgImageThird.
        if (align == 0) {
            binding.bgImageSecond.setBackgroundStyle(true, tintColor);
            binding.bgImageFirst.setBackgroundStyle(false, tintColor);
            binding.bgImageThird.setBackgroundStyle(false, tintColor);
        } else if (align == 1) {
            binding.bgImageSecond.setBackgroundStyle(false, tintColor);
            binding.bgImageFirst.setBackgroundStyle(true, tintColor);
            binding.bgImageThird.setBackgroundStyle(false, tintColor);
        } else {
            binding.bgImageSecond.setBackgroundStyle(false, tintColor);
            binding.bgImageFirst.setBackgroundStyle(false, tintColor);
            binding.bgImageThird.setBackgroundStyle(true, tintColor);
        }

        binding.bgImageSeventh.setBackgroundStyle(bold, tintColor);
        binding.bgImageFourth.setBackgroundStyle(italic, tintColor);

        binding.bgImageEighth.setBackgroundStyle(underline, tintColor);
        binding.bgImageSixth.setBackgroundStyle(del, tintColor);

        binding.bgImageThirteenth.setBackgroundStyle(todo, tintColor);

        binding.bgImageTenth.setBackgroundStyle(ol, tintColor);
        binding.bgImageEleventh.setBackgroundStyle(ul, tintColor);

        binding.bgImageFifth.setBackgroundStyle(quote, tintColor);

        binding.bgImageNinth.setBackgroundStyle(pre, tintColor);
        binding.bgImageTwelfth.setBackgroundStyle(clearStyle, tintColor);

        // Font size and color are synced last; an empty color leaves the color row unchanged.
        selectFontSize(fontSize);
        selectColor(color);
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view's id and sends one command to the editor, so
        // editor must be set by setEditor before the first click.
        if (view.getId() == R.id.bgImageFourth) {
            editor.setBold();
        } else if (view.getId() == R.id.bgImageNinth) {
            editor.setItalic();
        } else if (view.getId() == R.id.bgImageThirteenth) {
            editor.setUnderline();
        } else if (view.getId() == R.id.bgImageEighth) {
            editor.setStrikeThrough();
        } else if (view.getId() == R.id.bgImageTwelfth) {
            editor.setUL();
        } else if (view.getId() == R.id.bgImageSixth) {
            editor.setOL();
        } else if (view.getId() == R.id.bgImageSecond) {
            editor.setAlignLeft();
        } else if (view.getId() == R.id.bgImageFirst) {
            editor.setAlignCenter();
        } else if (view.getId() == R.id.bgImageThird) {
            editor.setAlignRight();
        } else if (view.getId() == R.id.bgImageFifth) {
            editor.setIndent();
        } else if (view.getId() == R.id.bgImageNinth2) {
            editor.setTodo();
        } else if (view.getId() == R.id.bg_image_seventh) {
            editor.setQuote();
        } else if (view.getId() == R.id.textFirst) {
            // Action type 0 is passed to the color picker, which is shown while this panel hides
            // itself.
            colorPicker.setActionType(0);
            colorPicker.setVisibility(VISIBLE);
            setVisibility(GONE);
        } else if (view.getId() == R.id.eleventh) {
            editor.cleanStyle();
        }
    }

    /**
     * Hold the last colors passed to setColors.
     */
    private int bgColor, textColor, accentColor;

    public void setColors(int newBgColor, int newAccentColor, int newTextColor) {
        bgColor = newBgColor;
        accentColor = newAccentColor;
        textColor = newTextColor;

        // The background color goes to the two text buttons, the row layouts and both recyclers;
        // the text color goes only to the two text buttons.
        binding.textSecond.setBgColor(newBgColor);
        binding.textFirst.setBgColor(newBgColor);
        binding.textSecond.setTextColor(textColor);
        binding.textFirst.setTextColor(textColor);

        binding.lineLayoutSecond.setBgColor(newBgColor);
        binding.lineLayoutThird.setBgColor(newBgColor);
        binding.lineLayoutFourth.setBgColor(newBgColor);
        binding.lineLayoutFirst.setBgColor(newBgColor);
        binding.recyclerSecond.setBgColor(newBgColor);
        binding.recyclerFirst.setBgColor(newBgColor);

        // tintColor here is the value chosen in initView, which already ran in the constructor.
        fontSizeAdapter.setColors(newAccentColor, tintColor);
        ImageView[] imageViews = new ImageView[]{
                binding.bgImageTwelfth, binding.bgImageNinth, binding.bgImageFourth, binding.bgImageEighth
                , binding.bgImageSixth, binding.bgImageThirteenth, binding.bgImageSecond, binding.bgImageFirst
                , binding.bgImageThird, binding.bgImageSeventh, binding.bgImageEleventh, binding.bgImageTenth
        };

        // The accent color is applied as a color filter to the twelve icon buttons in this array.
        ThemeStyler.applyColorFilter(newAccentColor, imageViews);
    }


    void setColorFromHex(String hex) {
        if (TextUtils.isEmpty(hex)) return;
        // Any '#' characters are stripped and one is prefixed, so both 'ff0000' and '#ff0000'
        // become '#ff0000'; the color is inserted at index 0, the front of the row.
        colorAdapter.insertItem(0, "#" + hex.replaceAll("#", ""));
    }

    void setEditor(MEditorWebView editorWebView, ColorPickerLayout colorPickerLayout) {
        // Both references are kept for the click handlers, which use them without a null check.
        this.editor = editorWebView;
        this.colorPicker = colorPickerLayout;
    }
}
