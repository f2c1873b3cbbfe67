/*
 * Applies theme colors to Android views and caches themes read from the database. The static
 * styling methods take a Theme or Background, read its content layer, and set tints, color
 * filters, text colors or background colors on the views passed in. When the theme, its content
 * layer or a specific color string is missing, they either fall back to color resources or return
 * without changing anything. Themes are read into two static maps keyed by id string; getThemeById
 * fills them lazily and, depending on the whole-app theme setting, returns either the light-map
 * entry rewritten with white defaults or the dark-map entry.
 */
package app.theme;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.AppDatabase;

import app.diary.query.ThemeReader;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

/**
 * 主题样式管理类
 * <p>
 * 该类用于统一管理应用程序中各种UI元素的主题样式应用逻辑，
 * 包括文字颜色、图标着色、背景色、辅助色设置等，以确保界面风格的一致性。
 */
public final class ThemeStyler {
    /**
     * Themes keyed by String.valueOf(id) from loadThemes; getThemeById overwrites the colors of
     * these entries in place when the whole-app theme setting is off.
     */
    private static final Map<String, Theme> lightThemes = new HashMap<>();
    /**
     * Second cache keyed the same way, filled by loadDarkThemes from its own query; getThemeById
     * returns from it when the whole-app theme setting is on.
     */
    private static final Map<String, Theme> darkThemes = new HashMap<>();
    
    /**
     * Read once when the class initializes; stays unchanged until initDarkModeFlag is called
     * again.
     */
    private static boolean darkModeEnabled = false;

    static {
        // Runs the first time the class is used, so AppSettings must be usable by then.
        initDarkModeFlag();
    }

    // =============================== 按钮样式 ====================================

    /**
     * 应用按钮样式
     *
     * @param theme       当前主题
     * @param isTodayWidget 是否使用今日小部件
     * @param buttons     需要应用样式的按钮
     */
    public static void applyButtonStyle(Theme theme, boolean isTodayWidget, ImageView... buttons) {
        // For the today widget the default background and white icon are set first, and the theme
        // branches below then overwrite whichever parts the theme defines.
        if (isTodayWidget) {
            applyIconDefaultTint(true, buttons);
        }
        // Without a content layer the default tint is applied for the given flag; a null or empty
        // buttons array makes applyIconDefaultTint return at once.
        if (theme == null || theme.getContentModel() == null) {
            applyIconDefaultTint(isTodayWidget, buttons);
            return;
        }

        if (buttons == null || buttons.length == 0) {
            applyIconDefaultTint(isTodayWidget, buttons);
            return;
        }

        BackgroundLayer content = theme.getContentModel();
        // === 应用背景色 ===
        if (!TextUtils.isEmpty(content.getButtonBackground())) {
            int buttonBackground = ColorUtils.parseColorSafe(content.getButtonBackground());
            for (ImageView button : buttons) {
                // mutate() gives this view its own drawable state, so the tint does not change
                // other views sharing the same drawable. Each button must have a non-null
                // background and drawable.
                button.getBackground().mutate();
                DrawableCompat.setTint(button.getBackground(), buttonBackground);
            }
        } else {
            applyIconDefaultTint(isTodayWidget, buttons);
        }

        // === 应用图标色 ===
        if (!TextUtils.isEmpty(content.getButtonTint())) {
            // With a theme button background but no button tint, the background stays themed and
            // only the icon gets the white filter in the else branch.
            int buttonTint = ColorUtils.parseColorSafe(content.getButtonTint());
            for (ImageView button : buttons) {
                button.getDrawable().mutate();
                DrawableCompat.setTint(button.getDrawable(), buttonTint);
            }
        } else {
            // When the icon color is empty, only the default white icon color is applied, so a
            // theme button background set above is kept.
            applyColorFilter(-1, buttons);
        }
    }

    /**
     * 应用圆形视图的默认颜色
     *
     * @param isTodayWidget 是否使用今日小部件
     * @param circles     需要应用样式的圆形视图
     */
    public static void applyCircleDefaultColor(boolean isTodayWidget, CircleView... circles) {
        if (circles == null || circles.length == 0) {
            return;
        }

        // Both values of isTodayWidget use the same color resource, which is set as both stroke
        // and fill.
        int color = ColorUtils.getColorValue(R.color.today_weather_circle);
        for (CircleView circle : circles) {
            circle.setStrokeColor(color);
            circle.setFillColor(color);
        }
    }


    /**
     * 应用默认的背景色和文字色
     *
     * @param todayWidget 是否使用今日小部件
     * @param texts       需要应用样式的文本视图
     */
    public static void applyDefaultTextStyle(boolean todayWidget, FontTextView... texts) {
        if (texts == null || texts.length == 0) {
            return;
        }

        // Example: todayWidget true takes today_weather_button, false takes
        // today_button_background; the text color resource is the same in both cases.
        int background = ColorUtils.getColorValue(todayWidget ? R.color.today_weather_button : R.color.today_button_background);
        int textColor  = ColorUtils.getColorValue(R.color.today_widget_text_color);

        for (FontTextView t : texts) {
            // Each text view must have a background drawable; it is mutated before tinting so
            // shared drawable state is not recolored.
            t.getBackground().mutate();
            DrawableCompat.setTint(t.getBackground(), background);
            t.setTextColor(textColor);
        }
    }

    // =============================== 按钮切换样式 ====================================

    /**
     * 应用按钮Toggle默认样式
     *
     * @param todayWidget    是否使用今日小部件
     * @param toggleButtons 需要应用样式的按钮
     */
    public static void applyToggleDefaultColors(boolean todayWidget, ToggleButton... toggleButtons) {
        if (toggleButtons == null || toggleButtons.length == 0) {
            return;
        }

        // Three resources are chosen by the flag: the on color, the off color and the track
        // background, and each toggle gets all three.
        int backgroundColorOn = ColorUtils.getColorValue(todayWidget ? R.color.today_weather_toggle_on : R.color.today_toggle_button_background_on);
        int backgroundColorOff  = ColorUtils.getColorValue(todayWidget ? R.color.today_weather_toggle_off : R.color.today_toggle_button_background_off);
        int bgColor = ColorUtils.getColorValue(todayWidget ? R.color.today_weather_toggle_background : R.color.today_toggle_background);

        for (ToggleButton t : toggleButtons) {
            t.setOnColor(backgroundColorOn);
            t.setOffColor(backgroundColorOff);
            t.setToggleBackgroundColor(bgColor);
        }
    }

    /**
     * 应用按钮Toggle样式
     *
     * @param theme          当前主题
     * @param toggleButtons 需要应用样式的按钮
     */
    public static void applyToggleColors(Theme theme, ToggleButton... toggleButtons) {
        if (toggleButtons == null || toggleButtons.length == 0) return;
        if (theme == null || theme.getContentModel() == null) return;
        // These three strings are not checked for emptiness; each goes straight to parseColorSafe,
        // so the result for an empty value depends on that method.
        int backgroundColorOn = ColorUtils.parseColorSafe(theme.getContentModel().getToggleOnColor());  /* 背景ON颜色 */
        int backgroundColorOff  = ColorUtils.parseColorSafe(theme.getContentModel().getToggleOffColor()); /* 背景OFF颜色 */
        int bgColor = ColorUtils.parseColorSafe(theme.getContentModel().getToggleBackgroundColor());      /* 背景颜色 */

        for (ToggleButton t : toggleButtons) {
            t.setOnColor(backgroundColorOn);
            t.setOffColor(backgroundColorOff);
            t.setToggleBackgroundColor(bgColor);
        }
    }

    // =============================== 图标着色 ====================================

    /**
     * 应用主题图标着色
     * <p>
     * 根据当前主题模式（今日小部件或普通主题），为指定的 图标应用相应的着色。
     *
     * @param todayWidget 是否使用今日小部件
     * @param images       需要应用样式的图标
     */
    public static void applyIconTint(boolean todayWidget, ImageView... images) {
        if (images == null || images.length == 0) {
            return;
        }
        // Unlike applyIconDefaultTint, this sets only a color filter on the icon and leaves the
        // background untouched.
        int color = ColorUtils.getColorValue(todayWidget ? R.color.today_weather_image : R.color.today_image_tint);
        for (ImageView image : images) {
            image.getDrawable().mutate();
            image.setColorFilter(color);
        }
    }

    /**
     * 应用图标默认样式
     * <p>
     * 根据当前主题模式（今日小部件或普通主题），为指定图标的背景着色，并将图标设为白色。
     *
     * @param todayWidget 是否使用今日小部件
     * @param images       需要应用样式的图标
     */
    public static void applyIconDefaultTint(boolean todayWidget, ImageView... images) {
        if (images == null || images.length == 0) {
            return;
        }

        // 获取默认背景色
        int bgColor = ColorUtils.getColorValue(todayWidget ? R.color.today_weather_button : R.color.today_button_background);

        for (ImageView iv : images) {
            // 背景着色
            iv.getBackground().mutate();
            // The background is tinted with the default button color, and the icon is forced to
            // white with setColorFilter(-1).
            iv.getDrawable().mutate();
            DrawableCompat.setTint(iv.getBackground(), bgColor);

            // 图标设为白色
            iv.setColorFilter(-1);
        }
    }

    /**
     * 为指定的 ImageView 图标应用颜色滤镜
     *
     * @param color   颜色
     * @param images 需要应用样式的图标
     */
    public static void applyColorFilter(int color, ImageView... images) {
        // This method has no guard: an empty array does nothing, and a null array throws
        // NullPointerException, so callers must pass a non-null array.
        for (ImageView image : images) {
            image.setColorFilter(color);
        }
    }

    // =============================== 主题背景色 ====================================

    /**
     * 应用主题图标着色
     * <p>
     * 根据当前主题模式（今日小部件或普通主题），为指定的 图标应用相应的着色。
     *
     * @param todayWidget   是否使用今日小部件
     * @param theme       当前主题
     * @param images       需要应用样式的图标
     */
    public static void applyButtonImgTint(boolean todayWidget,Theme theme, ImageView... images) {
        // Works like applyButtonStyle but only for the icon: the today widget gets the default
        // icon tint first, and a non-empty theme buttonImgTint then tints each drawable.
        if (todayWidget) {
            applyIconTint(true, images);
        }
        if (theme == null || theme.getContentModel() == null) {
            applyIconTint(todayWidget, images);
            return;
        }

        if (images == null || images.length == 0) {
            applyIconTint(todayWidget, images);
            return;
        }

        BackgroundLayer content = theme.getContentModel();
        // An empty buttonImgTint falls back to the resource tint for the given flag through a
        // color filter rather than a drawable tint.
        if (!TextUtils.isEmpty(content.getButtonImgTint())) {
            int buttonImgTint = ColorUtils.parseColorSafe(content.getButtonImgTint());
            for (ImageView image : images) {
                image.getDrawable().mutate();
                DrawableCompat.setTint(image.getDrawable(), buttonImgTint);
            }
        } else {
            applyIconTint(todayWidget, images);
        }
    }

    /**
     * 应用主题背景色和文字色
     * <p>
     * 根据当前主题模式（今日小部件或普通主题），为指定的文本视图应用背景色和文字色。
     *
     * @param theme       当前主题
     * @param todayWidget   是否使用今日小部件
     * @param texts       需要应用样式的文本视图
     */
    public static void applyThemeBackgroundAndText(Theme theme, boolean todayWidget, FontTextView... texts) {
        // Same layering as applyButtonStyle: the widget defaults for background and text are
        // applied first, then theme values override them where present.
        if (todayWidget) {
            applyDefaultTextStyle(true, texts);
        }
        if (theme == null || theme.getContentModel() == null) {
            applyDefaultTextStyle(todayWidget,texts);
            return;
        }

        if (texts == null || texts.length == 0) {
            applyDefaultTextStyle(todayWidget, texts);
            return;
        }

        BackgroundLayer content = theme.getContentModel();
        // The theme color tints the background drawable of each view; every text view must have a
        // background.
        if (!TextUtils.isEmpty(content.getThemeColor())) {
            int themeColor = ColorUtils.parseColorSafe(content.getThemeColor());
            for (View text : texts) {
                text.getBackground().mutate();
                DrawableCompat.setTint(text.getBackground(), themeColor);
            }
        } else {
            applyDefaultTextStyle(todayWidget, texts);
        }

        // Text color and background are decided separately, so a theme can set one while the other
        // keeps its default.
        if (!TextUtils.isEmpty(content.getThemeTextColor())) {
            int themeTextColor = ColorUtils.parseColorSafe(content.getThemeTextColor());
            for (FontTextView t : texts) {
                t.setTextColor(themeTextColor);
            }
        } else {
            // An empty theme text color applies only the default text color, so a theme
            // background set just above is kept.
            int textColor = ColorUtils.getColorValue(R.color.today_widget_text_color);
            for (FontTextView t : texts) {
                t.setTextColor(textColor);
            }
        }
    }

    public static void applyLineBackground(Theme theme, View... content) {
        if (content == null || content.length == 0) return;
        if (theme == null || theme.getContentModel() == null) return;
        // setBackgroundColor replaces the view's background with a plain color instead of tinting
        // an existing drawable. The string is not checked for emptiness before parsing.
        int lineBackground = ColorUtils.parseColorSafe(theme.getContentModel().getLineBackgroundColor());
        for (View line : content) {
            line.setBackgroundColor(lineBackground);
        }
    }

    public static void applyThemeCircleColor(Theme theme, CircleView... circles) {
        if (circles == null || circles.length == 0) return;
        if (theme == null || theme.getContentModel() == null) return;
        // Stroke and fill both get the theme color, which matches the look of
        // applyCircleDefaultColor with a different source.
        int themeColor = ColorUtils.parseColorSafe(theme.getContentModel().getThemeColor());
        for (CircleView circle : circles) {
            circle.setStrokeColor(themeColor);
            circle.setFillColor(themeColor);
        }
    }

    // =============================== 文字样式 ====================================

    /**
     * 应用主题色文字色
     *
     * @param theme       当前主题
     * @param texts       需要应用样式的文本视图
     */
    public static void applyThemeColorText(Theme theme, FontTextView... texts) {
        if (texts == null || texts.length == 0) {
            return;
        }

        // Returns unchanged unless the main text color is set; the color then applied is the
        // parsed theme color.
        if (theme == null || theme.getContentModel() == null || TextUtils.isEmpty(theme.getContentModel().getMainTextColor())) {
            return;
        }
        int themeColor = ColorUtils.parseColorSafe(theme.getContentModel().getThemeColor());
        for (FontTextView t : texts) {
            t.setTextColor(themeColor);
        }
    }

    /**
     * 应用主文字色
     * <p>
     * 根据当前主题的设置，为指定的 FontTextView 设置主文字的颜色。
     *
     * @param theme 当前主题
     * @param texts 需要设置主文字色的 FontTextView 数组
     */
    public static void applyThemeMainTextColor(Theme theme, FontTextView... texts) {
        if (texts == null || texts.length == 0) {
            return;
        }

        // A missing or empty main text color leaves the views' current colors as they are.
        if (theme == null || theme.getContentModel() == null || TextUtils.isEmpty(theme.getContentModel().getMainTextColor())) {
            return;
        }

        // 解析主题的文字色
        int textColor = ColorUtils.parseColorSafe(theme.getContentModel().getMainTextColor());
        for (FontTextView t : texts) {
            t.setTextColor(textColor);
        }
    }

    public static void applyBackgroundMainTextColor(Background background, FontTextView... texts) {
        if (texts == null || texts.length == 0) {
            return;
        }

        // Same rule as applyThemeMainTextColor, but it reads the content layer of a Background
        // instead of a Theme.
        if (background == null || background.getContentModel() == null || TextUtils.isEmpty(background.getContentModel().getMainTextColor())) {
            return;
        }

        // 解析背景的文字色
        int textColor = ColorUtils.parseColorSafe(background.getContentModel().getMainTextColor());
        for (FontTextView t : texts) {
            t.setTextColor(textColor);
        }
    }

    /**
     * 应用背景色文字色
     *
     * @param theme       当前主题
     * @param texts       需要应用样式的文本视图
     */
    public static void applyThemeTextBackground(Theme theme, FontTextView... texts) {
        if (texts == null || texts.length == 0) return;

        // Without a main text color the text color is kept, but the 2dp padding and round
        // background are still applied, so the background looks the same on both paths.
        if (theme == null || theme.getContentModel() == null || TextUtils.isEmpty(theme.getContentModel().getMainTextColor())) {
            for (FontTextView t : texts) {
                t.setBgPadding(DensityUtils.dpToPx(t.getContext(), 2f));
                t.setRoundBackground(true, 0x15000000);
            }
            return;
        }

        // 白色主题色改用深灰色文字
        int color = "ffffff".equalsIgnoreCase(theme.getContentModel().getThemeColor()) ? 0xFF333333
                : ColorUtils.parseColorSafe(theme.getContentModel().getThemeColor());
        // Example: a theme color of "FFFFFF" or "ffffff" matches the check above, giving
        // 0xFF333333 text. Any other spelling goes through parseColorSafe.
        for (FontTextView t : texts) {
            t.setTextColor(color);
            t.setBgPadding(DensityUtils.dpToPx(t.getContext(), 2f));
            t.setRoundBackground(true, 0x15000000);
        }
    }

    /**
     * 应用输入框文字色和提示色
     *
     * @param theme       当前主题
     * @param texts       需要应用样式的输入框
     */
    public static void applyThemeEditTextColors(Theme theme, FontEditText... texts) {
        if (texts == null || texts.length == 0) {
            return;
        }

        // The check covers only the main text color; the hint color is parsed even when its string
        // is empty.
        if (theme == null || theme.getContentModel() == null || TextUtils.isEmpty(theme.getContentModel().getMainTextColor())) {
            return;
        }

        int textColor = ColorUtils.parseColorSafe(theme.getContentModel().getMainTextColor());
        int hintColor = ColorUtils.parseColorSafe(theme.getContentModel().getTextHintColor());
        for (TextView text : texts) {
            text.setTextColor(textColor);
            text.setHintTextColor(hintColor);
        }
    }

    public static void applyBackgroundEditTextColors(Background background, FontEditText... texts) {
        if (texts == null || texts.length == 0) {
            return;
        }

        if (background == null || background.getContentModel() == null || TextUtils.isEmpty(background.getContentModel().getMainTextColor())) {
            return;
        }

        // This is the Background counterpart of applyThemeEditTextColors, with the same check on
        // the main text color.
        int textColor = ColorUtils.parseColorSafe(background.getContentModel().getMainTextColor());
        int hintColor = ColorUtils.parseColorSafe(background.getContentModel().getTextHintColor());
        for (TextView text : texts) {
            text.setTextColor(textColor);
            text.setHintTextColor(hintColor);
        }
    }

    /**
     * 应用辅助色文字色
     *
     * @param theme       当前主题
     * @param texts       需要应用样式的文本视图
     */
    public static void applySecondaryTextColor(Theme theme, FontTextView... texts) {
        if (texts == null || texts.length == 0) {
            return;
        }

        if (theme == null || theme.getContentModel() == null || TextUtils.isEmpty(theme.getContentModel().getSecondaryTextColor())) {
            return;
        }

        // Sets only the text color. Padding, background and hint color are left alone.
        int color = ColorUtils.parseColorSafe(theme.getContentModel().getSecondaryTextColor());
        for (FontTextView t : texts) {
            t.setTextColor(color);
        }
    }

    /**
     * 应用摘要文字色
     *
     * @param theme       当前主题
     * @param texts       需要应用样式的文本视图
     */
    public static void applySummaryTextColor(Theme theme, FontTextView... texts) {
        if (texts == null || texts.length == 0) {
            return;
        }

        if (theme == null || theme.getContentModel() == null || TextUtils.isEmpty(theme.getContentModel().getSummaryTextColor())) {
            return;
        }

        // The color comes from summaryTextColor, and the check above uses that same field.
        int color = ColorUtils.parseColorSafe(theme.getContentModel().getSummaryTextColor());
        for (FontTextView t : texts) {
            t.setTextColor(color);
        }
    }

    /**
     * 应用提示文字色
     *
     * @param theme       当前主题
     * @param texts       需要应用样式的文本视图
     */
    public static void applyTextHintColor(Theme theme, FontTextView... texts) {
        if (texts == null || texts.length == 0) {
            return;
        }

        if (theme == null || theme.getContentModel() == null || TextUtils.isEmpty(theme.getContentModel().getTextHintColor())) {
            return;
        }

        int color = ColorUtils.parseColorSafe(theme.getContentModel().getTextHintColor());
        // This changes the hint color only, not the text color; setDefaultColors supplies the hint
        // string used in this path.
        for (FontTextView t : texts) {
            t.setHintTextColor(color);
        }
    }

    // =============================== 主题相关功能 ====================================

    /**
     * 加载所有主题到内存
     * <p>
     * 该方法会从数据库中读取所有主题数据，并分别加载到浅色主题和深色主题的映射表中。
     */
    public static synchronized void loadThemes() {
        // Reads all themes, fills the dark map through a second query, then runs initThemeLayer on
        // each light entry and stores it by id.
        final ThemeReader themeReader = new ThemeReader();
        List<Theme> allThemes = AppDatabase.getInstance().queryWithBuilder(themeReader);

        // An empty or null result returns before loadDarkThemes runs, so both maps stay empty and
        // getThemeById queries again on every call.
        if (allThemes == null || allThemes.isEmpty()) {
            return;
        }

        loadDarkThemes();
        for (Theme theme : allThemes) {
            // put replaces any earlier entry with the same id, so a reload or a duplicate id keeps
            // the last theme read.
            Theme.initThemeLayer(theme);
            lightThemes.put(String.valueOf(theme.getId()), theme);
        }
    }

    /**
     * 加载深色主题到缓存中
     * <p>
     * 该方法会从数据库中读取所有主题数据，并根据主题ID将其存入深色主题缓存。
     */
    private static synchronized void loadDarkThemes() {
        final ThemeReader themeReader = new ThemeReader();
        // Runs its own query, so the dark map's entries come from a separate read; it is called
        // only from loadThemes while that method holds the class lock.
        List<Theme> allThemes = AppDatabase.getInstance().queryWithBuilder(themeReader);

        if (allThemes == null || allThemes.isEmpty()) {
            return;
        }

        for (Theme theme : allThemes) {
            Theme.initThemeLayer(theme);
            darkThemes.put(String.valueOf(theme.getId()), theme);
        }
    }

    /**
     * 获取所有主题
     *
     * @return 包含所有主题的列表
     */
    public static List<Theme> getAllThemes() {
        // Queries on every call without touching the caches and without calling initThemeLayer on
        // the results.
        final ThemeReader themeReader = new ThemeReader();
        return AppDatabase.getInstance().queryWithBuilder(themeReader);
    }

    /**
     * 根据主题ID获取主题对象
     * <p>
     * 该方法根据传入的主题ID从缓存中获取对应主题对象，如果未找到则返回 null。
     *
     * @param themeId 主题ID
     * @return 主题对象
     */
    public static Theme getThemeById(long themeId) {
        // The lazy load runs when either map is empty. Each map is filled by its own loop, so one
        // may be filled while the other is not.
        if (lightThemes.isEmpty() || darkThemes.isEmpty()) {
            loadThemes();
        }

        // Keys are decimal strings; themeId 12 looks up "12", the same key loadThemes built from
        // getId().
        Theme theme = lightThemes.get(String.valueOf(themeId));
        if (theme == null) {
            return null;
        }

        // With the whole-app theme setting off, the cached light theme is overwritten in place with
        // the white palette before it is returned. Every later caller holding that same Theme
        // object sees the changed colors, not the stored ones.
        if (!AppSettings.getInstance().isThemeOnAllScreens()) {
            // Both helpers write into the cached model; setDefaultColors then sets backgroundColor
            // to the same "FFFFFF" value again.
            setLightBackground(theme.getBackgroundLayerModel());
            setDefaultColors(theme.getContentModel());
            return theme;
        }

        // With the whole-app theme setting on, the copy from darkThemes is returned instead. That
        // copy is a separate object loaded by its own query, so it is not affected by the in-place
        // light overrides.
        return darkThemes.get(String.valueOf(themeId));
    }

    /**
     * 将背景模型设置为浅色模式
     * <p>
     * 该方法将背景模型的背景颜色设置为白色。
     *
     * @param model 背景模型
     */
    private static void setLightBackground(BackgroundLayer model) {
        // A null layer is skipped, so a theme without a background layer is returned unchanged
        // there.
        if (model == null) {
            return;
        }
        // 默认白色背景颜色
        model.setBackgroundColor("FFFFFF");
    }

    private static void setDefaultColors(BackgroundLayer model) {
        if (model == null) {
            return;
        }

        // Fixed white-palette values written over the content layer's color fields; later styling
        // calls then read these strings instead of the stored ones.
        model.setBackgroundColor("FFFFFF");
        model.setMainBackgroundColor("FFFFFF");
        model.setContentBackgroundColor("f9f9f9");
        model.setSecondaryBackgroundColor("f6f6f6");
        model.setDialogBackgroundColor("FFFFFF");
        model.setMainTextColor("333333");
        model.setSummaryTextColor("6D7278");
        model.setSecondaryTextColor("C8C7CC");
        model.setTextHintColor("20111111");
        model.setCardShadowColor("35FFFFFF");
        model.setCardColor("FFFFFF");
        model.setLineBackgroundColor("F9F9F9");
    }

    /**
     * 根据主题ID判断当前是否为暗黑（深色）主题
     * <p>
     * 判断方式：
     * 按 themeId 获取主题，如果 darkStatus == 1 → 深色主题；
     * 未找到主题时默认返回 true。
     */
    public static boolean isDarkThemeById(int themeId, boolean isWallpaper) {
        // A wallpaper is treated as light before the id or settings are checked.
        if (isWallpaper) {
            return false;
        }

        // An id of 0, or the whole-app theme setting being off, counts as dark without any lookup.
        // A wallpaper counts as light before either of these checks.
        if (themeId == 0 || !AppSettings.getInstance().isThemeOnAllScreens()) {
            return true;
        }

        // The setting was just read as on, so getThemeById normally returns the dark-map entry
        // here, whose colors have not been rewritten.
        Theme theme = ThemeStyler.getThemeById(themeId);
        if (theme == null || theme.getContentModel() == null) {
            return true;
        }

        // Only darkStatus 1 counts as dark; every other value counts as light, while a missing
        // theme or content layer counts as dark above.
        return theme.getContentModel().getDarkStatus() == 1;
    }

    /**
     * Same decision as isDarkThemeById for a long id; getThemeById takes the value without
     * widening.
     */
    public static boolean isDarkThemeByLongId(long themeId, boolean isIdWallpaper) {
        if (isIdWallpaper) {
            return false;
        }

        // Example: themeId 0 returns true without a database lookup, as does any id while the
        // whole-app theme setting is off.
        if (themeId == 0 || !AppSettings.getInstance().isThemeOnAllScreens()) {
            return true;
        }

        Theme theme = ThemeStyler.getThemeById(themeId);
        if (theme == null || theme.getContentModel() == null) {
            return true;
        }

        return theme.getContentModel().getDarkStatus() == 1;
    }

    /**
     * Call this again after the night-mode setting changes; otherwise isDarkModeEnabled keeps
     * returning the value read when the class initialized.
     */
    public static void initDarkModeFlag() {
        // The flag takes its value from isNightMode, not from any theme.
        darkModeEnabled = AppSettings.getInstance().isNightMode();
    }

    // 对外只读获取
    public static boolean isDarkModeEnabled() {
        // Returns the cached flag without reading AppSettings again.
        return darkModeEnabled;
    }
}
