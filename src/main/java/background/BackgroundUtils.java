/*
 * Keeps a static, id-keyed cache of Background records loaded from the database, and uses it to
 * resolve dark mode, text colours and background colours. reloadSystemBackgrounds and
 * reloadCustomBackgrounds fill the cache, and each passes every row through
 * Background.initBackgroundLayer first. Until one of them or cacheBackground has run,
 * getCachedBackground returns null, so every id-based resolver falls back to the global dark flag
 * or the current Theme. Reloads add or replace entries and never remove them. Reloads are
 * synchronized on the class; reads are not.
 */
package background;

import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.AppDatabase;

import app.util.ColorUtils;
import app.util.AppSettings;

import app.theme.ThemeStyler;

import app.diary.query.BackgroundDao;

public final class BackgroundUtils {
	/**
	 * Keys are the decimal string of the background id. The reload methods and cacheBackground are
	 * the only writers.
	 */
	private static final Map<String, Background> backgroundCache = new HashMap<>();
	
	/**
	 * 把主题中的有效信息全部复制至背景中
	 * @param theme 主题
	 * @return 有效信息内容
	 */
	public static Background copyFromTheme(Theme theme) {
		// A null theme gives null, so callers must check the result. The copy is not cached here;
		// pass it to cacheBackground to make it findable by id.
		if (theme == null) return null;
		// contentModel, backgroundLayerModel, imgTopModel, imgBottomModel, imgCenterModel
		// 还有 id
		Background background = new Background();
		background.setId(theme.getId());
		background.setContentModel(theme.getContentModel());
		background.setBackgroundLayerModel(theme.getBackgroundLayerModel());
		background.setImgTopModel(theme.getImgTopModel());
		background.setImgBottomModel(theme.getImgBottomModel());
		background.setImgCenterModel(theme.getImgCenterModel());
		background.setFromTheme(true);//因为是主题的现在标记一下
		return background;
	}
	
	
	/**
	 * 重载背景信息
	 */
	public static synchronized void reloadAll() {
		// System rows load first and custom rows second, so a custom row whose id matches a system
		// row replaces it in the cache.
		reloadSystemBackgrounds();
		reloadCustomBackgrounds();
	}
	
	
	/**
	 * 是否为深色的背景
	 * @param bgId 背景 id
	 * @return true 是，否则不是
	 */
	public static boolean isDarkBackgroundId(int bgId) {
		// Id 0 means "follow the theme", so the cache is not consulted and the answer is false.
		if (bgId == 0) {
			return false;
		}
		Background background = getCachedBackground(bgId);
		// 获取原始的 dark Status
		return background != null && background.getContentModel() != null
			&& background.getId() < 500 && background.getContentModel().getDarkStatus() != 1;
	}
	
	/**
	 * 查询用户的背景记录
	 * @param user 用户模块
	 * @return 列表
	 */
	public static List<Background> queryUserBackgrounds(User user) {
		QueryBuilder<Background> dao = new BackgroundDao();
		// Single quotes in the uid are doubled so the value stays inside the quoted SQL literal.
		dao.setWhereClause(String.format("uid='%s'", String.valueOf(user.getUid()).replace("'", "''")));
		dao.setOrderByColumn("sort").setOrderDirection("DESC");
		AppDatabase db = AppDatabase.getInstance();
		Object obj = db.queryListFromTable("CBG", dao);
		// A null result is returned unchanged, so callers must handle both null and an empty list.
		if (obj == null) {
			return null;
		}
		List<Background> backgrounds = (List<Background>) obj;
		if (backgrounds.size() == 0) {
			return backgrounds;
		}
		for (Background background : backgrounds) {
			// These rows are initialised but not added to the cache, unlike the rows from
			// reloadCustomBackgrounds.
			Background.initBackgroundLayer(background);
		}
		return backgrounds;
	}
	
	/**
	 * 重载自定义背景信息
	 */
	public synchronized static void reloadCustomBackgrounds() {
		// No where clause is set here, unlike in queryUserBackgrounds.
		BackgroundDao dao = new BackgroundDao();
		AppDatabase db = AppDatabase.getInstance();
		Object obj = db.queryListFromTable("CBG", dao);
		// On a null or empty result the cache is left as it was.
		if (obj == null) {
			return;
		}
		List<Background> backgrounds = (List<Background>) obj;
		if (backgrounds.size() == 0) {
			return;
		}
		for (Background background : backgrounds) {
			Background.initBackgroundLayer(background);
			backgroundCache.put(String.valueOf(background.getId()), background);
		}
	}
	
	/**
	 * 根据背景对象和全局的当前深色模式状态，决定是否应该用深色模式
	 * @param defIsDarkStatus 全局的深色模式状态
	 * @param backgroundId 背景 id
	 * @return true 表示就算全局不是深色模式，但是需进行深色模式，否则不需要
	 */
	public static boolean resolveDarkMode(boolean defIsDarkStatus, int backgroundId) {
		// 如果背景 id 为 0，则检查主题
		if (backgroundId == 0) {
			// Id 0 defers to the current theme. With no theme, the answer is just the inverse of
			// the global flag.
			Theme theme = AppSettings.getInstance().getTheme();
			if (theme == null) {
				return !defIsDarkStatus;
			}
			return ThemeStyler.isDarkThemeByLongId(theme.getId(), defIsDarkStatus);
		}
		// Example: darkStatus 1 with the global flag false gives true, and with the flag true
		// gives false. A background that is not cached gives !defIsDarkStatus, so a light global
		// setting yields true.
		Background ground = getCachedBackground(backgroundId);
		// 内容模型中包含了 darkStatus 属性
		if (ground == null || ground.getContentModel() == null) {
			return !defIsDarkStatus;
		}
		// 背景为深色且全局不是深色模式时返回 true
		return ground.getContentModel().getDarkStatus() == 1 && !defIsDarkStatus;
	}
	
	/**
	 * 根据背景和当前主题，检查是否需要开启深色模式，直接传参
	 * @param defIsDarkStatus 全局是否深色模式
	 * @param ground 指定的背景
	 * @return true，使用深色模式
	 */
	public static boolean resolveDarkModeFor(boolean defIsDarkStatus, Background ground) {
		// 如果背景为空，则检查主题
		if (ground == null) {
			// Same rules as resolveDarkMode, but the background is passed in, so this also works
			// for backgrounds never cached, such as the results of copyFromTheme.
			Theme theme = AppSettings.getInstance().getTheme();
			if (theme == null) {
				return !defIsDarkStatus;
			}
			return ThemeStyler.isDarkThemeByLongId(theme.getId(), defIsDarkStatus);
		}
		if (ground.getContentModel() == null) {
			return !defIsDarkStatus;
		}
		// 背景为深色且全局不是深色模式时返回 true
		return ground.getContentModel().getDarkStatus() == 1 && !defIsDarkStatus;
	}
	
	
	/**
	 * 判断包含了系统默认背景的情况下是否为深色，主要给背景本身，对于主题是否为深色，本方法不处理，请使用其他方法
	 * @param background 背景
	 * @return true 少于500的背景的判断，否则都是非深色
	 */
	public static boolean isDefaultDark(Background background) {
		// A missing background or content model counts as not dark.
		if (background == null || background.getContentModel() == null) {
			return false;
		}
		return background.getId() < 500 && background.getContentModel().getDarkStatus() != 1;
	}
	
	
	/**
	 * 加载可用的默认背景
	 */
	public static synchronized void reloadSystemBackgrounds() {
		BackgroundDao dao = new BackgroundDao();
		AppDatabase db = AppDatabase.getInstance();
		// Reads through the builder alone, with no table name, unlike the "CBG" reads used for
		// custom backgrounds.
		Object obj = db.queryWithBuilder(dao);
		if (obj == null) {
			return;
		}
		List<Background> backgrounds = (List<Background>) obj;
		if (backgrounds.size() == 0) {
			return;
		}
		for (Background background : backgrounds) {
			Background.initBackgroundLayer(background);
			backgroundCache.put(String.valueOf(background.getId()), background);
		}
	}
	
	/**
	 * 获取文字次要高亮色
	 *
	 * @param background background
	 * @return 文字次要颜色
	 */
	/**
	 * The background's main text colour; "" (the editor's default colour) when it has no content model.
	 */
	public static String getMainTextColor(Background background) {
		if (background == null || background.getContentModel() == null) {
			return "";
		}
		return background.getContentModel().getMainTextColor();
	}

	public static String getTextHintColor2(Background background) {
		// A missing background or content model falls back to a fixed hint colour string instead
		// of the empty result used by getMainTextColor.
		if (background == null) {
			return "66FFFFFF";
		}
		if (background.getContentModel() == null) {
			return "66FFFFFF";
		}
		return background.getContentModel().getTextHintColor();
	}
	
	/**
	 * 缓存背景
	 *
	 * @param ground 缓存对象
	 */
	public static void cacheBackground(Background ground) {
		// Null is ignored. The id-string key replaces any earlier entry, so later
		// getCachedBackground calls return this instance.
		if (ground == null) {
			return;
		}
		backgroundCache.remove(String.valueOf(ground.getId()));
		backgroundCache.put(String.valueOf(ground.getId()), ground);
	}
	
	/**
	 * Selects rows whose bt column compares greater than '0' as text. The result is neither cached
	 * nor passed through initBackgroundLayer.
	 */
	public static List<Background> queryNonDefaultBackgrounds() {
		QueryBuilder<Background> dao = new BackgroundDao();
		dao.setWhereClause("bt>'0'");
		AppDatabase db = AppDatabase.getInstance();
		return db.queryWithBuilder(dao);
	}
	
	
	
	/**
	 * 查询内置数据
	 * @return 内置背景列表
	 */
	public static List<Background> queryDefaultBackgrounds() {
		// Counterpart of queryNonDefaultBackgrounds: it selects rows whose bt equals '0', and it
		// also leaves the result uncached and uninitialised.
		QueryBuilder<Background> dao = new BackgroundDao();
		dao.setWhereClause("bt='0'");
		AppDatabase db = AppDatabase.getInstance();
		return db.queryWithBuilder(dao);
	}
	
	
	
	/**
	 * 获取内容模型的 toColor 颜色
	 *
	 * @param background background
	 * @return toColor 颜色，没有时返回空字符串
	 */
	public static String getToColor2(Background background) {
		if (background == null) {
			return "";
		}
		if (background.getContentModel() == null) {
			return "";
		}
		return background.getContentModel().getToColor();
	}
	
	
	/**
	 * 获取背景的图片
	 *
	 * @param background 背景
	 * @return 背景图片，没有时返回背景名称
	 */
	public static String getBackgroundImage(Background background) {
		if (background == null)
			return "";
		// When the layer has no image, the background's name is returned instead.
		if (background != null && background.getBackgroundLayerModel() != null && !TextUtils.isEmpty(background.getBackgroundLayerModel().getImg())) {
			return background.getBackgroundLayerModel().getImg();
		}
		return background.getName();
	}
	
	
	/**
	 * 根据指定的背景 id 获取背景颜色，如果传入 0，则直接获取应用当前内置的主题。
	 *
	 * @param isDark         是否需要深色模式
	 * @param customTheme   自定义主题，仅当 isDark 为 false 时有用
	 * @param backgroundId   背景 id
	 * @return 指定背景 id 设置的背景或对应的主题背景
	 */
	public static int resolveBackgroundColor(boolean isDark, Theme customTheme, int backgroundId) {
		// 如果直接传入 0，则使用主题信息
		if (backgroundId == 0) {
			// For id 0 the order is: dark mode gives black0; otherwise a non-empty theme layer
			// colour; otherwise global_shadow_color. Example: id 0, isDark false and a theme with
			// an empty colour give global_shadow_color.
			if (isDark) {
				return ColorUtils.getColorValue(R.color.black0);
			}
			if (customTheme != null
				&& customTheme.getBackgroundLayerModel() != null
				&& !TextUtils.isEmpty(customTheme.getBackgroundLayerModel().getBackgroundColor())) {
				return ColorUtils.parseColorSafe(customTheme.getBackgroundLayerModel().getBackgroundColor());
			}
			return ColorUtils.getColorValue(R.color.global_shadow_color);
		}
		
		// A cached background with a layer model takes precedence even when isDark is true. The
		// theme and dark fallbacks apply only when it is missing.
		Background background = getCachedBackground(backgroundId);
		if (background != null && background.getBackgroundLayerModel() != null) {
			// 如果第一层有颜色的话
			return ColorUtils.parseColorSafe(background.getBackgroundLayerModel().getBackgroundColor());
		}
		// 获取失败则直接根据全局的深色模式设置
		if (isDark) {
			return ColorUtils.getColorValue(R.color.black0);
		}
		if (customTheme != null && customTheme.getBackgroundLayerModel() != null
			&& !TextUtils.isEmpty(customTheme.getBackgroundLayerModel().getBackgroundColor())) {
			return ColorUtils.parseColorSafe(customTheme.getBackgroundLayerModel().getBackgroundColor());
		}
		return ColorUtils.getColorValue(R.color.global_shadow_color);
	}
	
	/**
	 * 根据指定的背景获取背景颜色，背景为空时使用深色模式或主题的颜色
	 *
	 * @param isDark         是否需要深色模式
	 * @param customTheme   设置的主题颜色
	 * @param background 指定背景
	 * @return 背景颜色
	 */
	public static int resolveBackgroundColorFor(boolean isDark, Theme customTheme, Background background) {
		// 如果第一层有颜色的话
		if (background != null && background.getBackgroundLayerModel() != null) {
			// Same precedence as resolveBackgroundColor: the background's own layer colour wins
			// over dark mode and the theme.
			return ColorUtils.parseColorSafe(background.getBackgroundLayerModel().getBackgroundColor());
		}
		// 获取失败则直接根据全局的深色模式设置
		if (isDark) {
			return ColorUtils.getColorValue(R.color.black0);
		}
		if (customTheme != null && customTheme.getBackgroundLayerModel() != null
			&& !TextUtils.isEmpty(customTheme.getBackgroundLayerModel().getBackgroundColor())) {
			return ColorUtils.parseColorSafe(customTheme.getBackgroundLayerModel().getBackgroundColor());
		}
		return ColorUtils.getColorValue(R.color.global_shadow_color);
	}
	
	
	/**
	 * 获取背景 Background 实例
	 *
	 * @param id         背景 id
	 * @return 指定id的背景
	 */
	public static Background getCachedBackground(long id) {
		// Int ids widen to long, and String.valueOf gives the same digits either way, so 42 and
		// 42L both hit key "42".
		return backgroundCache.get(String.valueOf(id));
	}
	
	
}
