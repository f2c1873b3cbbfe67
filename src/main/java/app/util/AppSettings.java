/*
 * Stores the app's preferences and cached server objects in MMKV's default key-value store, with
 * one getter and usually one setter per key. Scalar settings go straight through the typed save
 * and get helpers, and each getter supplies the default used when its key is unset. User, domain,
 * notice, weather, feature-switch and single-address objects are turned into JSON with Gson and
 * passed through AesCipher before storage, and are decrypted and parsed again on every read; the
 * address list is kept as plain JSON. The user and domain accessors also push what they load or
 * save into StartupManager, which keeps that global copy in step with the stored one. initialize
 * must run before any other call, and initMmkvData copies older SharedPreferences values into MMKV
 * once.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.bean.Affiche;
import com.ixriza.weatherwy.bean.Domain;
import com.ixriza.weatherwy.bean.FuncSwitch;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.bean.WeatherInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.JsonUtil;

import app.theme.ThemeStyler;

/**
 * A process-wide settings facade whose only field is the singleton; every read and write goes to
 * MMKV.defaultMMKV(), so any instance of it sees the same data.
 */
public final class AppSettings {

    /**
     * Created eagerly when the class loads; building it makes no MMKV call, so only the later
     * method calls depend on initialize having run.
     */
    private static AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * MMKV requires this before its default instance is used, so it must be called, with any
     * Context, before any getter or setter below.
     */
    public static void initialize(Context context) {
        MMKV.initialize(context);
    }

    /**
     * A null key or null value is dropped without a write, so null can never clear a key; callers
     * clear a key by saving an empty string, which the object getters treat as absent. The other
     * typed savers make no such check.
     */
    public void saveString(String key, String value) {
        if (key != null && value != null)
            MMKV.defaultMMKV().putString(key, value);
    }

    public void saveBoolean(String key, boolean value) {
        MMKV.defaultMMKV().putBoolean(key, value);
    }

    public void saveLong(String key, long value) {
        MMKV.defaultMMKV().putLong(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return MMKV.defaultMMKV().getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        // MMKV returns defValue only when the key is absent; a stored empty string counts as
        // present and is returned as is.
        return MMKV.defaultMMKV().getString(key, defValue);
    }
    public long getLong(String key, long defValue) {
        return MMKV.defaultMMKV().getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return MMKV.defaultMMKV().getInt(key, defValue);
    }

    /**
     * Also true for keys cleared by saving an empty string, because that still writes an entry.
     */
    public boolean containsKey(String key) {
        return MMKV.defaultMMKV().contains(key);
    }

    /**
     * A value must be read back with the same type it was written with, because MMKV keeps the raw
     * encoded bytes; reading an int key as a long, or the reverse, does not give back the stored
     * number.
     */
    public void saveInt(String key, int value) {
        MMKV.defaultMMKV().putInt(key, value);
    }

    //获取用户信息
    public User getUser() {
        // An empty or missing entry means no saved user, so the StartupManager fallback is
        // returned without any decryption.
        String userJson = getString("aes_user", "");
        if (TextUtils.isEmpty(userJson)) {
            return StartupManager.getCurrentUserOrDefault();
        }
        // The stored text is decrypted before parsing, since setUser writes encrypted JSON under
        // this key.
        String json = AesCipher.decrypt(userJson);
        User user = JsonUtil.fromJson2(json, User.class);
        //设置用户信息到全局
        if (user != null) {
            // Only a user that parsed successfully replaces the global one; if parsing yields
            // null, a global user set earlier is returned instead.
            StartupManager.setUser(user);
        }
        // This covers the case where parsing failed and no global user had been set either.
        if (StartupManager.getUser() == null) {
            return StartupManager.getCurrentUserOrDefault();
        }
        return StartupManager.getUser();
    }

    //设置用户信息
    public void setUser(User user) {
        // A null user is ignored rather than treated as a logout; clearUser is the call that
        // removes the user.
        if (user == null) {
            return;
        }
        // The in-memory copy is updated first, then the encrypted JSON is stored so that getUser
        // can restore the user on a later launch.
        StartupManager.setUser(user);
        saveUserJson(AesCipher.encrypt(new Gson().toJson(user)));
    }

    //保存用户信息
    private void saveUserJson(String json) {
        saveString("aes_user", json);
    }

    //清除用户信息
    public void clearUser() {
        // An empty string is written, not null, because saveString ignores null; getUser reads
        // this empty value as no saved user.
        saveString("aes_user", "");
        StartupManager.clearUser();
    }

    public Domain getDomain() {
        // Returns null when nothing is stored; a domain that parses is also published to
        // StartupManager, so one call at startup restores the global config.
        String configJson = getString("aes_config", "");
        if (TextUtils.isEmpty(configJson)) {
            return null;
        }
        Domain domain = JsonUtil.fromJson2(AesCipher.decrypt(configJson), Domain.class);
        if (domain != null) {
            StartupManager.setDomain(domain);
        }
        return domain;
    }

    public void setDomain(Domain domain) {
        if (domain == null) {
            // A null domain erases the stored config but leaves the StartupManager copy as it was.
            saveConfigJson("");
        } else {
            StartupManager.setDomain(domain);
            saveConfigJson(AesCipher.encrypt(new Gson().toJson(domain)));
        }
    }

    public Affiche getAffiche() {
        String afficheJson = getString("aes_affiche", "");
        if (TextUtils.isEmpty(afficheJson)) {
            return null;
        }
        // Unlike the user and domain, the notice is not published to any global holder; each call
        // decrypts and parses it again.
        return JsonUtil.fromJson2(AesCipher.decrypt(afficheJson), Affiche.class);
    }

    public void setAffiche(Affiche affiche) {
        if (affiche == null) {
            saveAfficheJson("");
        } else {
            saveAfficheJson(AesCipher.encrypt(new Gson().toJson(affiche)));
        }
    }

    public List<Address> getAddressList() {
        // The list is plain Gson JSON, not encrypted, unlike the other stored objects.
        String json = getString("app_address_list", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The TypeToken carries the generic type, so Gson builds Address elements rather than
            // generic maps. Malformed JSON is caught and logged, and null is returned just as when
            // no list is stored.
            return new Gson().fromJson(json, new TypeToken<List<Address>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setAddressList(List<Address> list) {
        // Null and empty lists are both stored as an empty string, so a later getAddressList
        // returns null, never an empty list.
        if (list == null || list.isEmpty()) {
            saveString("app_address_list", "");
        } else {
            String json = new Gson().toJson(list);
            saveString("app_address_list", json);
        }
    }

    public void setAddress(Address address) {
        if (address == null) {
            saveAddressJson("");
        } else {
            // A single address is encrypted and kept under its own key, apart from the plain-JSON
            // list.
            saveAddressJson(AesCipher.encrypt(new Gson().toJson(address)));
        }
    }

    //未登录提示：距上次提示满一周
    public boolean isConfigExpired() {
        long timestamp = getLastTryTime();
        // 604800000 ms is 7 × 24 × 3600 × 1000, one week, and a time of 0 (never recorded) counts
        // as expired. Example: a last try at T gives false at T plus 6 days and true at T plus 7
        // days.
        return timestamp == 0L || System.currentTimeMillis() - timestamp >= 604800000L;
    }

    public boolean isOneDayElapsed() {
        long timestamp = getEditTime();
        // 86400000 ms is 24 hours. Unlike isConfigExpired, an unset time of 0 gives false, so
        // nothing counts as elapsed until an edit time has been stored.
        return timestamp != 0L && System.currentTimeMillis() - timestamp >= 86400000L;
    }

    //保存地址信息
    private void saveAddressJson(String json) {
        saveString("aes_address", json);
    }

    //保存配置信息
    private void saveConfigJson(String json) {
        saveString("aes_config", json);
    }

    //保存公告信息
    private void saveAfficheJson(String json) {
        saveString("aes_affiche", json);
    }

    private long getLastTryTime() {
        // A value of 0 means no attempt recorded, which isConfigExpired treats as expired.
        return getLong("aes_l_t_t_l", 0L);
    }

    public void setLastTryTime(long time) {
        saveLong("aes_l_t_t_l", time);
    }

    public long getEditTime() {
        return getLong("aes_e_t_l", 0L);
    }

    //获取时实天气，为null表示没有信息
    public WeatherInfo getWeatherInfo() {
        // Returns null when no weather is cached; otherwise the stored value is decrypted and
        // parsed on each call.
        String weatherJson = getString("aes_weather", "");
        if (TextUtils.isEmpty(weatherJson)) {
            return null;
        }
        return JsonUtil.fromJson2(AesCipher.decrypt(weatherJson), WeatherInfo.class);
    }

    //获取通知栏配色
    public List<String> getColorList() {
        // The colors are stored as one comma-separated string.
        String colorStr = getString("aes_color", "");
        if (TextUtils.isEmpty(colorStr)) {
            // When nothing is stored, this default is returned; Arrays.asList gives a fixed-size
            // list, so callers cannot add or remove entries in this case, unlike the ArrayList
            // built below.
            return Arrays.asList("#333333", "#FFFFFF", "#666666", "#C6C6C6", "E52D09", "F3AD35", "#49BAF2", "F0DE08", "B1ED23", "07A308", "1EBAE4",
                "FE4365", "83AF9B", "03263A", "14446A", "F4D000", "8A977B", "#00CCBB", "#B19693", "#B28FCE", "#8695B2", "#FF7373", "#FF66A6",
                "#FFAA00", "#D93448");
        }
        List<String> ret = new ArrayList<>();
        // Empty pieces are skipped. Example: "#FFFFFF,,#333333," splits into "#FFFFFF", "" and
        // "#333333" (split drops the trailing empty piece), and the loop keeps two entries.
        String[] sz = colorStr.split(",");
        for (String s : sz) {
            if (!TextUtils.isEmpty(s)) {
                ret.add(s);
            }
        }
        return ret;
    }

    public FuncSwitch getFuncSwitch() {
        // Returns null when no switches are stored, which isServerSmsEnabled reads as disabled.
        String funcSwitchJson = getString("aes_func_switch", "");
        if (TextUtils.isEmpty(funcSwitchJson)) {
            return null;
        }
        return JsonUtil.fromJson2(AesCipher.decrypt(funcSwitchJson), FuncSwitch.class);
    }

    public void setFuncSwitch(FuncSwitch funcSwitch) {
        if (funcSwitch == null) {
            saveFuncSwitchJson("");
        } else {
            saveFuncSwitchJson(AesCipher.encrypt(new Gson().toJson(funcSwitch)));
        }
    }

    private void saveFuncSwitchJson(String funcSwitchJson) {
        saveString("aes_func_switch", funcSwitchJson);
    }

    public boolean isServerSmsEnabled() {
        FuncSwitch funcSwitch = getFuncSwitch();
        // Only the exact value 1 enables the feature; missing switches or any other value read as
        // off. Each call decrypts and parses the stored switches again.
        return funcSwitch != null && funcSwitch.getServerSms() == 1;
    }

    //夜间模式（手动开启，或跟随系统且系统为深色）
    public boolean isNightMode() {
        boolean isNightModeOn = getBoolean("aes_t_n_b", false);
        // The night-mode flag alone is enough; otherwise && binds tighter than ||, so both the
        // device check and the follow-system flag are needed.
        return isNightModeOn || DensityUtils.isDarkMode(WeatherApplication.getInstance()) && isNightModeFollowsSystem();
    }

    /**
     * This is a one-time migration that returns at once after it has succeeded.
     */
    public void initMmkvData() {
        if (isInitSpDone()) {
            return;
        }
        GlobalPrefs globalPrefs = GlobalPrefs.getInstance();
        // The imported keys keep their names, so values saved earlier through SharedPreferences
        // become readable through the getters that use the same keys.
        MMKV.defaultMMKV().importFromSharedPreferences(globalPrefs.getPrefs());
        // The done flag is written only after the import returns, so if the import throws, the
        // next call tries it again.
        saveBoolean("aes_i_s_p_b", true);
    }

    /**
     * 是否初始化过
     */
    public boolean isInitSpDone() {
        return getBoolean("aes_i_s_p_b", false);
    }

    /**
     * 清除首次安装标记
     */
    public void clearFirstInstall() {
        saveBoolean("aes_f_i_b", false);
    }

    /**
     * 是否第一次安装
     *
     * @return true:第一次安装，false:不是
     */
    public boolean isFirstInstall() {
        // Defaults to true until clearFirstInstall writes false, so a fresh install reads as a
        // first install.
        return getBoolean("aes_f_i_b", true);
    }

    /**
     * 第一次安装是否完成
     *
     * @return true:第一次安装完成，false:不是
     */
    public boolean isFirstPageDone() {
        return getBoolean("aes_f_p_d_b", false);
    }

    /**
     * 保存第一次安装完成状态
     */
    public void setFirstPageDone(boolean isDone) {
        saveBoolean("aes_f_p_d_b", isDone);
    }

    /**
     * 保存第一次安装点击广告次数
     */
    public void setAdbCount(int count) {
        saveInt("aes_a_d_b_c_t_i", count);
    }

    /**
     * 第一次安装点击广告次数
     */
    public int getAdbCount() {
        // Returns 2 until setAdbCount stores another value.
        return getInt("aes_a_d_b_c_t_i", 2);
    }

    /**
     * 保存第一次安装点击广告次数
     */
    public void setAdbLCount(int count) {
        saveInt("aes_a_d_b_l_c_t_i", count);
    }

    /**
     * 第一次安装点击广告次数
     */
    public int getAdbLCount() {
        return getInt("aes_a_d_b_l_c_t_i", 0);
    }

    /**
     * 简要提示第一次使用图片
     */
    public boolean isFirstUsingPicture() {
        return getBoolean("mmkv_first_using_picture", true);
    }

    /**
     * 简要提示第一次使用图片
     */
    public void clearFirstUsingPicture() {
        saveBoolean("mmkv_first_using_picture", false);
    }

    /**
     * 保存全局字体
     */
    public void setGlobalFont(String font) {
        saveString("aes_d_s_f_b", font);
    }

    /**
     * 获取私信未读数
     */
    public int getMessageCount() {
        return getInt("aes_m_c_i", 0);
    }

    /**
     * 设置私信未读数
     */
    public void setMessageCount(int count) {
        saveInt("aes_m_c_i", count);
    }

    /**
     * 获取帖子/评论消息未读数
     */
    public int getPostMessageUnreadCount() {
        return getInt("aes_t_m_c_i", 0);
    }

    /**
     * 设置帖子/评论消息未读数
     */
    public void setPostMessageUnreadCount(int count) {
        saveInt("aes_t_m_c_i", count);
    }

    /**
     * 全局字体
     */
    public String getGlobalFont() {
        return getString("aes_d_s_f_b", "");
    }

    /**
     * 日记默认字体
     */
    public String getDefaultDiaryFont() {
        return getString("aes_d_e_f_b", "");
    }

    /**
     * 日记默认字体
     */
    public void setDefaultDiaryFont(String font) {
        saveString("aes_d_e_f_b", font);
    }

    //排序：0 倒序，否则正序
    public int getDiarySortType() {
        return getInt("diary_sort_type", 0);
    }

    public void setDiarySortType(int type) {
        saveInt("diary_sort_type", type);
    }

    //排序：0 按修改时间(sa)，否则按显示时间(ua)
    public int getDiarySortDateType() {
        return getInt("diary_sort_date_type", 0);
    }

    public void setDiarySortDateType(int type) {
        saveInt("diary_sort_date_type", type);
    }

    public boolean isSecureEnabled() {
        // Defaults to true; this class has no setter for this key.
        return getBoolean("ase_s_e_c_b", true);
    }

    public boolean isHtmlEditViewV22() {
        return getBoolean("html_edit_view_v22.1.0", false);
    }

    public void setHtmlEditViewV22(boolean enabled) {
        saveBoolean("html_edit_view_v22.1.0", enabled);
    }

    public boolean isTimeInsertTipShown() {
        // Defaults to true and clearTimeInsertTip writes false, so true means the tip is still to
        // be shown.
        return getBoolean("mm_time_insert_tip3", true);
    }

    //长按开关
    public boolean isLongPressEnabled() {
        return getBoolean("ase_d_l_c_e_b", true);
    }

    public void setLongPressEnabled(boolean enabled) {
        saveBoolean("ase_d_l_c_e_b", enabled);
    }

    //上次选择的分类，-1 为全部
    public long getLastCategoryId() {
        // -1 is the default when unset, so 0 is a valid stored id.
        return getLong("aes_l_c_i_l1", -1L);
    }

    public void setLastCategoryId(long id) {
        // Storing -1 brings back the "all categories" selection, because that is the same value
        // the getter returns when the key is unset.
        saveLong("aes_l_c_i_l1", id);
    }

    public long getDefaultCategoryTime() {
        return getLong("aes_set_default_category", 0L);
    }

    public void setDefaultCategoryTime(long time) {
        saveLong("aes_set_default_category", time);
    }

    public int getCategoryColumn() {
        // Defaults to 2 columns until setCategoryColumn stores another count.
        return getInt("category_column", 2);
    }

    //日记内容也使用全局字体
    public boolean isGlobalFontForDiaries() {
        return getBoolean("aes_d_u_s_f_b", false);
    }

    public void setGlobalFontForDiaries(boolean use) {
        saveBoolean("aes_d_u_s_f_b", use);
    }

    public boolean isNotGoogleAddress() {
        return getBoolean("is_not_google_address", false);
    }

    public boolean isDataTypeDone() {
        return getBoolean("aes_d_t_d_b", false);
    }

    //详情页使用主题背景
    public boolean isDetailThemeEnabled() {
        return getBoolean("ase_d_u_a_t_b", true);
    }

    public boolean isCalendarDialogShown() {
        return getBoolean("ase_c_d_a_d_d_b", false);
    }

    public void setCalendarDialogShown(boolean shown) {
        saveBoolean("ase_c_d_a_d_d_b", shown);
    }

    public boolean isHdTimeWarningUsed() {
        return getBoolean("ase_h_d_t_w_u_b", false);
    }

    public void setHdTimeWarningUsed(boolean used) {
        saveBoolean("ase_h_d_t_w_u_b", used);
    }

    public boolean isFixed179Bug() {
        return getBoolean("has_fix_179_bug", false);
    }

    public boolean isPreEditEnabled() {
        return getBoolean("mom_pre_edit", true);
    }

    public boolean isScrollTipShown() {
        return getBoolean("has_show_scroll_tip", false);
    }

    public boolean isStatusFontTipShown() {
        return getBoolean("ase_s_f_t_b", false);
    }

    public boolean isTreeHoleEnabled() {
        return getBoolean("aes_t_h_b", false);
    }

    public boolean isHideDefaultCategory() {
        return getBoolean("hide_default_category", false);
    }

    public boolean isEditAutoTheme() {
        return getBoolean("ase_e_u_a_t_b", true);
    }

    public boolean isTweetAnonymous() {
        return getBoolean("aes_a_n_m_b", false);
    }

    public boolean isPreEditTipShown() {
        return getBoolean("has_show_pre_edit_tip", false);
    }

    public boolean isFixZktFont() {
        return getBoolean("fix_zkt_font", false);
    }

    public void setFixZktFont(boolean fix) {
        saveBoolean("fix_zkt_font", fix);
    }

    public boolean isNightModeOn() {
        // Reads only the manual night-mode flag; isNightMode also takes the follow-system setting
        // into account.
        return getBoolean("aes_t_n_b", false);
    }

    public boolean isFuEnabled() {
        return getBoolean("aes_f_u_b", true);
    }

    public void setFuEnabled(boolean enabled) {
        saveBoolean("aes_f_u_b", enabled);
    }

    public boolean isHideDiaryHeader() {
        return getBoolean("aes_hide_diary_header", false);
    }

    /**
     * Whether the older edit screen hides the diary title field (its title toggle).
     */
    public boolean isHideTitle() {
        return getBoolean("aes_hide_title", false);
    }

    public void setHideTitle(boolean hide) {
        saveBoolean("aes_hide_title", hide);
    }

    public long getWebdavSyncTime() {
        return getLong("m_webdav_sync_time", 0L);
    }

    /**
     * Webdav误删数据次数
     */
    public int getWebdavCount() {
        return getInt("m_webdav_count", 0);
    }

    /**
     * Webdav误删数据次数
     */
    public void incrementWebdavCount() {
        // Reads the current count, which is 0 when unset, and stores one more. Example: unset
        // becomes 1, and the next call makes it 2.
        saveInt("m_webdav_count", getWebdavCount() + 1);
    }

    /**
     * Webdav误删数据次数
     */
    public void setWebdavCount(int i) {
        saveInt("m_webdav_count", i);
    }

    public boolean isWebdavPrivacyPromptPending() {
        // Defaults to true, so the prompt counts as pending until
        // setWebdavPrivacyPromptPending(false) is called.
        return getBoolean("aes_f_u_w_d_v_b", true);
    }

    public boolean isWebdavVersionTipPending() {
        return getBoolean("aes_f_u_w_d_v_t_b", true);
    }

    /**
     * 隐藏日记头部位置
     */
    public void setHideDiaryHeader(boolean hide) {
        saveBoolean("aes_hide_diary_header", hide);
    }

    /**
     * 隐藏日记天气、心情、位置等信息
     */
    public void setShareHideDate(boolean hide) {
        saveBoolean("aes_share_hide_date", hide);
    }

    /**
     * 隐藏储蓄卡密码
     */
    public void setHideSdEncrypt(boolean hide) {
        saveBoolean("aes_h_s_d_e_c_b", hide);
    }

    /**
     * 隐藏默认分类
     */
    public void setHideDefaultCategory(boolean hide) {
        saveBoolean("hide_default_category", hide);
    }

    public void setDetailThemeEnabled(boolean enabled) {
        saveBoolean("ase_d_u_a_t_b", enabled);
    }

    public void setDataTypeDone(boolean dataTypeDone) {
        saveBoolean("aes_d_t_d_b", dataTypeDone);
    }

    /**
     * 时间保存
     */
    public void setItemTimestamp(long timestamp) {
        saveLong("aes_i_t_b", timestamp);
    }

    public void setDataAutoSyncTip(boolean tip) {
        saveBoolean("ase_d_a_t_s_b", tip);
    }

    public void setNightModeFollowsSystem(boolean follows) {
        saveBoolean("aes_s_d_t_b", follows);
    }

    public void setLastUpdateTag(String tag) {
        saveString("aes_l_u_p_s", tag);
    }

    public String getLastUpdateTag() {
        // An empty string means no update tag has been saved.
        return getString("aes_l_u_p_s", "");
    }

    /**
     * 反馈QQ
     */
    public String getFeedbackQq() {
        // Returns the built-in default until setFeedbackQq stores another value; saving null
        // changes nothing because saveString ignores null.
        return getString("feedback_qq", "123456789");
    }

    /**
     * 设置反馈QQ
     */
    public void setFeedbackQq(String qq) {
        saveString("feedback_qq", qq);
    }

    /**
     * 预编辑
     */
    public void setPreEditEnabled(boolean enabled) {
        saveBoolean("mom_pre_edit", enabled);
    }

    /**
     * 编辑框本地地址
     */
    public String getEditLocalUrl() {
        return getString("edit_local_url", "");
    }

    /**
     * 保存编辑框本地地址，与原值相同时不写入
     */
    public void saveLocalUrl(String url) {
        // A null or empty URL never overwrites the stored one.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String origin = getString("edit_local_url", "");
        if (TextUtils.isEmpty(origin)) {
            saveString("edit_local_url", url);
        } else {
            if (url.equalsIgnoreCase(origin)) {
                return;
            }
            saveString("edit_local_url", url);
        }
    }

    /**
     * 配置时间
     */
    public void setConfigTime(long time) {
        saveLong("aes_config_time_l", time);
    }

    /**
     * 配置时间
     */
    public long getConfigTime() {
        return getLong("aes_config_time_l", 0L);
    }

    //设置文本缓存状态
    public void setTextCacheState(String state) {
        saveString("aes_t_c_s", state);
    }

    //获取文本缓存状态
    public String getTextCacheState() {
        return getString("aes_t_c_s", "");
    }

    /**
     * 消息最近阅读时间
     */
    public void setMessageLastReadAt(long time) {
        saveLong("aes_m_l_r_a_l", time);
    }

    //获取消息最近阅读时间
    public long getMessageLastReadAt() {
        return getLong("aes_m_l_r_a_l", 0L);
    }

    /**
     * 自动同步时间
     */
    public void setAutoSyncTime(long time) {
        saveLong("aes_a_t_l", time);
    }

    /**
     * 自动同步时间
     */
    public long getAutoSyncTime() {
        return getLong("aes_a_t_l", 0L);
    }

    public void setLastBackgroundId(long id) {
        saveLong("aes_d_d_b_s", id);
    }

    //新日记沿用的背景
    public long getLastBackgroundId() {
        return getLong("aes_d_d_b_s", 0L);
    }

    /**
     * 编辑框字体颜色
     */
    public String getEditTextColor() {
        return getString("aes_e_c_c_s", "FFFFFF");
    }

    /**
     * 设置编辑框字体颜色
     */
    public void setEditTextColor(String color) {
        saveString("aes_e_c_c_s", color);
    }

    /**
     * 设备唯一标识，依次取 android_id、序列号，都不可用时生成随机值并保存
     */
    public String getDeviceUuid() {
        // A stored id wins. Only a generated random id is saved; an id taken from the system is
        // returned without saving and is read again on each call.
        String deviceUuidStr = getString("aes_d_u_u_i_d", "");
        if (!TextUtils.isEmpty(deviceUuidStr)) {
            return deviceUuidStr;
        }
        try {
            Context application = WeatherApplication.getInstance();
            // An empty value or the text "unknown" counts as unavailable and leads to the serial
            // fallback.
            String androidID = Settings.System.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidID) || "unknown".equalsIgnoreCase(androidID)) {
                // Build.getSerial can throw SecurityException when the app lacks the required
                // permission; the catch below then leads to a generated id.
                androidID = Build.getSerial();
            }
            if (TextUtils.isEmpty(androidID) || "unknown".equalsIgnoreCase(androidID)) {
                androidID = CryptoUtils.randomUuid();
                // The generated id is saved so that later calls return the same value.
                saveDeviceUuid(androidID);
            }
            return androidID;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; the fresh id is saved, so later calls return it from
        // storage.
        String uuid = CryptoUtils.randomUuid();
        saveDeviceUuid(uuid);
        return uuid;
    }

    //保存设备UUID信息
    private void saveDeviceUuid(String uuid) {
        saveString("aes_d_u_u_i_d", uuid);
    }

    /**
     * 关闭时间插入提示
     */
    public void clearTimeInsertTip() {
        saveBoolean("mm_time_insert_tip3", false);
    }

    public void markPreEditTipShown() {
        saveBoolean("has_show_pre_edit_tip", true);
    }

    public void markScrollTipShown() {
        saveBoolean("has_show_scroll_tip", true);
    }

    public void markFixed179Bug() {
        saveBoolean("has_fix_179_bug", true);
    }

    public void markSyncDiaryTipShown() {
        saveBoolean("aes_i_f_s_d_i_t_b", true);
    }

    //获取删除时间
    public long getMmDeleteAt(long pos) {
        // Each position has its own key. Example: pos 3 reads "mm_del_at_last3", and a position
        // with no recorded time returns 0.
        long timeStamp = getLong("mm_del_at_last" + pos, 0L);
        return timeStamp;
    }

    //保存删除时间
    public void saveDeleteAtLast(long pos, long currentTimeMillis) {
        // Uses the same key scheme as getMmDeleteAt, so a time saved for a position is read back
        // with that same position.
        saveLong("mm_del_at_last" + pos, currentTimeMillis);
    }

    //下拉同步
    public boolean isPullToSyncEnabled() {
        return getBoolean("ase_m_l_r_s_d_b", true);
    }

    //设置下拉同步
    public void setPullToSyncEnabled(boolean enabled) {
        saveBoolean("ase_m_l_r_s_d_b", enabled);
    }

    //主题应用范围：全部界面（含弹窗）
    public boolean isThemeOnAllScreens() {
        return getBoolean("aes_t_i_w_b", true);
    }

    //设置主题应用范围
    public void setThemeOnAllScreens(boolean enabled) {
        saveBoolean("aes_t_i_w_b", enabled);
    }

    //设置文本字体颜色
    public void setDiaryTextColor(String color) {
        saveString("aes_d_t_c_s", color);
    }

    //文本字体颜色
    public String getDiaryTextColor() {
        return getString("aes_d_t_c_s", "");
    }

    //设置文本透明参数
    public void setDiaryTextAlpha(int alpha) {
        saveInt("aes_d_text_a_i", alpha);
    }

    //获取文本透明参数
    public int getDiaryTextAlpha() {
        // Defaults to 30 until setDiaryTextAlpha stores another value.
        return getInt("aes_d_text_a_i", 30);
    }

    //设置文本线条颜色
    public void setDiaryLineColor(String color) {
        saveString("aes_d_l_c_s", color);
    }

    //文本线条颜色
    public String getDiaryLineColor() {
        return getString("aes_d_l_c_s", "333333");
    }

    //文本默认是否加粗
    public boolean isDiaryTitleBlackShown() {
        return getBoolean("aes_d_t_b_b", false);
    }

    //设置文本默认是否加粗
    public void setDiaryTitleBlackShown(boolean data) {
        saveBoolean("aes_d_t_b_b", data);
    }

    //设置文本标题字体大小
    public void setDiaryTitleSize(int size) {
        saveInt("aes_d_t_s_i", size);
    }

    //文本标题字体大小
    public int getDiaryTitleSize() {
        return getInt("aes_d_t_s_i", 16);
    }

    //设置文本标题下划线显示
    public void setDiaryTextUnderline(boolean show) {
        saveBoolean("aes_d_t_u_l_b", show);
    }

    //获取文本标题下划线对齐位置
    public int getDiaryTextAreaIndex() {
        return getInt("aes_d_t_a_i", 0);
    }

    //设置文本标题下划线对齐位置
    public void setDiaryTextAreaIndex(int alpha) {
        saveInt("aes_d_t_a_i", alpha);
    }

    //设置日记字间距
    public void setDiaryLetterSpace(int space) {
        saveInt("diary-letter-space", space);
    }

    //日记字间距
    public int getDiaryLetterSpace() {
        return getInt("diary-letter-space", 1);
    }

    //设置文本线条透明度（百分比）
    public void setDiaryLineAlpha(int alpha) {
        saveInt("aes_d_l_a_i", alpha);
    }

    //获取文本线条透明度（百分比）
    public int getDiaryLineAlpha() {
        // Defaults to 100 percent, which means fully opaque lines until another value is stored.
        return getInt("aes_d_l_a_i", 100);
    }

    //设置日记行间距（dp）
    public void setDiaryLineSpacing(int size) {
        saveInt("aes_d_d_l_s_i", size);
    }

    //获取日记行间距（dp）
    public int getDiaryLineSpacing() {
        // Defaults to 18 dp when unset.
        return getInt("aes_d_d_l_s_i", 18);
    }

    //设置几列时间线分类
    public void setCategoryColumn(int count) {
        saveInt("category_column", count);
    }

    //获取文本标题下划线显示
    public boolean isDiaryTextUnderline() {
        return getBoolean("aes_d_t_u_l_b", false);
    }

    //设置日记侧边提示
    public void setDiaryTipsShown(boolean shown) {
        saveBoolean("aes_d_t_i_b", shown);
    }

    //获取日记默认缩进
    public boolean isDiaryIndentEnabled() {
        return getBoolean("aes_d_e_i_b", false);
    }

    //设置日记默认缩进
    public void setDiaryIndentEnabled(boolean enabled) {
        saveBoolean("aes_d_e_i_b", enabled);
    }

    //获取默认图片为高清
    //离线模式不同步
    public boolean isImageOnlyLoad() {
        return getBoolean("aes_i_o_l_b", false);
    }

    //设置默认图片为高清
    public void setImageOnlyLoad(boolean data) {
        saveBoolean("aes_i_o_l_b", data);
    }

    //获取微信文字分享是否隐藏文字备注扩展信息
    public boolean isShareHideDate() {
        return getBoolean("aes_share_hide_date", false);
    }

    //获取是否显示日记引导
    public boolean isDiaryTipsShown() {
        return getBoolean("aes_d_t_i_b", false);
    }

    //设置时间轴列表
    public void setTimelineList(boolean timeline) {
        saveBoolean("ase_d_s_t_b", timeline);
    }

    //时间轴列表
    public boolean isTimelineList() {
        // Defaults to true, so the timeline list is on until it is turned off.
        return getBoolean("ase_d_s_t_b", true);
    }

    //设置自动下载
    public void setDataAutoDownload(boolean data) {
        saveBoolean("ase_d_a_d_b", data);
    }

    //获取自动下载
    public boolean isAutoDownloadOn() {
        return getBoolean("ase_d_a_d_b", true);
    }

    //获取首页显示
    public boolean isFirstPageShown() {
        return getBoolean("aes_f_p_b", false);
    }

    //设置首页显示
    public void setFirstPageShown(boolean shown) {
        saveBoolean("aes_f_p_b", shown);
    }

    //获取文件同步提示
    public boolean isDataAutoSyncTip() {
        return getBoolean("ase_d_a_t_s_b", false);
    }

    //夜间模式跟随系统
    public boolean isNightModeFollowsSystem() {
        return getBoolean("aes_s_d_t_b", false);
    }

    //获取储蓄卡密码隐藏
    public boolean isSdFileSyncUsed() {
        return getBoolean("ase_s_d_f_s_u_b", true);
    }

    //设置储蓄卡密码显示
    public void setSdFileSyncUsed(boolean shown) {
        saveBoolean("ase_s_d_f_s_u_b", shown);
    }

    //获取视频播放3D效果
    public boolean isVideoPlayer3dDone() {
        return getBoolean("ase_v_p_d_3_d_b", false);
    }

    //设置视频播放3D效果
    public void setVideoPlayer3dDone(boolean shown) {
        saveBoolean("ase_v_p_d_3_d_b", shown);
    }

    //获取视频播放完成
    public boolean isVideoPlayerDone() {
        return getBoolean("ase_v_p_d_b", true);
    }

    //设置视频播放完成
    public void setVideoPlayerDone(boolean shown) {
        saveBoolean("ase_v_p_d_b", shown);
    }

    //下拉日历
    public boolean isPullToCalendarEnabled() {
        return getBoolean("ase_m_l_r_c_b", false);
    }

    //设置下拉日历
    public void setPullToCalendarEnabled(boolean enabled) {
        saveBoolean("ase_m_l_r_c_b", enabled);
    }

    //下拉写日记
    public boolean isPullToWriteEnabled() {
        return getBoolean("ase_m_l_r_w_d_b", false);
    }

    //设置下拉写日记
    public void setPullToWriteEnabled(boolean enabled) {
        saveBoolean("ase_m_l_r_w_d_b", enabled);
    }

    public boolean isAutoTokenBackupOn() {
        // Defaults to true; this class has no setter for this key.
        return getBoolean("ase_a_t_o_k_b_b", true);
    }

    //右侧改变颜色提示
    public boolean isFirstWebviewNightThemeTip() {
        // Defaults to true, so the tip still counts as first-time until
        // setNightThemeTipShown(false) is called.
        return getBoolean("aes_first2_webview_night_theme_tip", true);
    }

    //设置右侧改变颜色提示
    public void setNightThemeTipShown(boolean shown) {
        saveBoolean("aes_first2_webview_night_theme_tip", shown);
    }

    //设置软件版本展示
    public void setAppVersionIndex(int index) {
        saveInt("aes_a_v_i_i", index);
    }

    //获取软件版本展示
    public int getAppVersionIndex() {
        return getInt("aes_a_v_i_i", 0);
    }

    //WebDav隐私政策提示
    public void setWebdavPrivacyPromptPending(boolean pending) {
        saveBoolean("aes_f_u_w_d_v_b", pending);
    }

    //何时更新
    public void setWebdavVersionTipPending(boolean pending) {
        saveBoolean("aes_f_u_w_d_v_t_b", pending);
    }

    //记录Webdav同步时间
    public void setWebdavSyncTime() {
        // Takes no argument and stamps the current wall-clock time at the moment of the call;
        // getWebdavSyncTime returns 0 until this has run.
        saveLong("m_webdav_sync_time", System.currentTimeMillis());
    }

    //树洞模式
    public void setTreeHoleEnabled(boolean enabled) {
        saveBoolean("aes_t_h_b", enabled);
    }

    //设置当前主题
    public void setThemeId(long themeId) {
        saveLong("aes_a_t_i_i", themeId);
    }

    //当前主题
    public Theme getTheme() {
        // The theme id is stored as a long; reading it with getInt would not match the putLong
        // write.
        long themeId = getLong("aes_a_t_i_i", 0);
        // A non-positive id, including the unset value 0, means no theme has been chosen, so
        // ThemeStyler is asked only for positive ids.
        if (themeId <= 0) return null;
        return ThemeStyler.getThemeById(themeId);
    }

    public void setTweetAnonymous(boolean anonymous) {
        saveBoolean("aes_a_n_m_b", anonymous);
    }

    //设置自动编辑主题
    public void setEditAutoTheme(boolean data) {
        saveBoolean("ase_e_u_a_t_b", data);
    }

    public void setNightModeOn(boolean on) {
        saveBoolean("aes_t_n_b", on);
    }

    //保存绑定的手机号
    public void savePhone(String phone) {
        // A null phone is dropped by saveString, so it cannot clear a phone number that was saved
        // earlier.
        saveString("aes_phone", phone);
    }

    // The older editor (view/add/AddActivity): its default background, default-style switch and
    // location choices, each off (0) until set.
    public long getDefaultBackgroundId() {
        // Returns 0 until setDefaultBackgroundId stores an id.
        return getLong("aes_a_d_bg_l", 0L);
    }

    public void setDefaultBackgroundId(long id) {
        saveLong("aes_a_d_bg_l", id);
    }

    public boolean isDefaultStyleEnabled() {
        return getBoolean("aes_a_d_s_b", false);
    }

    public boolean isAutoLocationOff() {
        return getBoolean("aes_a_a_l_o_b", false);
    }

    public boolean useDetailedAddress() {
        return getBoolean("aes_a_d_a_b", false);
    }

}
