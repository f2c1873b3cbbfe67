/*
 * Builds the settings screen: it binds the title texts, icons and toggles, then paints them with a
 * night, day or custom-theme palette. initListeners sets up the screen. It reads stored
 * preferences from AppSettings into the toggles, creates the presenter that fills in the PDF
 * count, image count and user fields, and picks the first palette. The presenter talks back
 * through the PrivacySettingView callbacks, and EventBus events 6, 7, 20 and 101 refresh the user
 * labels or the palette later. onClick sends each row to a page, a ConfirmDialog or a toggle
 * change. Each toggle change is saved to AppSettings, and theme changes are broadcast as Event(7).
 */
package com.ixriza.weatherwy.view.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.FuncSwitch;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.about.AboutActivity;
import com.ixriza.weatherwy.view.alter.AlertDialog;
import com.ixriza.weatherwy.view.alter.NotificationUtils;
import com.ixriza.weatherwy.view.bind.BindPhoneActivity;
import com.ixriza.weatherwy.view.dav.WebDavActivity;
import com.ixriza.weatherwy.view.export.ExportActivity;
import com.ixriza.weatherwy.view.feedback.FeedbackActivity;
import com.ixriza.weatherwy.view.imports.ImportActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.privacy.PrivacyActivity;
import com.ixriza.weatherwy.view.setting.habit.HabitActivity;
import com.ixriza.weatherwy.view.statistics.StatisticsActivity;
import com.ixriza.weatherwy.view.theme.ThemeActivity;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.view.vip.invitation.InvitationActivity;
import com.ixriza.weatherwy.view.web.WebActivity;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;

import java.util.Calendar;

import contract.PrivacySettingPresenter;
import contract.PrivacySettingView;

import androidx.core.graphics.drawable.DrawableCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.TimeUtils;
import app.util.ToastUtils;

import app.api.VipUtil;

import app.sync.ListRefresher;

import app.theme.ThemeStyler;

import app.alarm.AlarmScheduler;

/**
 * 设置页面
 */
@SuppressLint("NonConstantResourceId")
public class SettingActivity extends BaseActivity implements View.OnClickListener, PrivacySettingView {

    // ==================== UI 组件声明 ====================

    /** 主要文字视图数组（所有设置项的标题文字） */
    @BindViews({R.id.text_fingerprint, 2131297498, 2131297631, 2131297385, 2131297456, 2131297490, 2131297560, 2131297485,
            2131297650, 2131297642, 2131297712, 2131297643, R.id.text_check, 2131297601, 2131297567, 2131297368, R.id.text_add,
            2131297605, R.id.text_conversion, R.id.text_vip_handling, 2131297360})
    FontTextView[] mTextViews;

    /** 主要图标视图数组 */
    @BindViews({R.id.image_about, 2131296722, 2131296785, R.id.image_back, 2131296702, 2131296720, 2131296754, 2131296790,
            R.id.image_language, 2131296653, 2131296761, 2131296772, 2131296743, 2131296768, R.id.image_guide, 2131296637, 2131296812})
    ImageView[] mImageViews;

    /** 圆形按钮图片（返回按钮） */
    @BindViews(R.id.firstImage)
    ImageView[] mImageCircleButtons;

    /** 应用锁状态文字 */
    @BindView(2131297583)
    FontTextView mTextPwd;

    /** VIP类型文字 */
    @BindView(R.id.text_vip_type)
    FontTextView mTextVipType;

    /** 邀请码类型文字 */
    @BindView(2131297500)
    FontTextView mTextInvitationType;

    /** 数据分组标题文字 */
    @BindView(2131297418)
    FontTextView mTextDataGroup;

    /** 会员分组标题文字 */
    @BindView(2131297705)
    FontTextView mTextVipGroup;

    /** 设置分组标题文字 */
    @BindView(2131297614)
    FontTextView mTextSettingGroup;

    /** PDF数量标签 */
    @BindView(2131297566)
    FontTextView mTextPDFCount;

    /** 图片数量文字 */
    @BindView(2131297488)
    FontTextView mTextImageCount;

    /** 写日记提醒时间文字 */
    @BindView(2131297369)
    FontTextView mTextAlertTime;

    /** 离线日记模式开关 */
    @BindView(2131297289)
    ToggleButton mTBOffline;

    /** 树洞开关 */
    @BindView(2131297293)
    ToggleButton mTreeHole;

    /** 夜间模式开关 */
    @BindView(2131297291)
    ToggleButton mTBTheme;

    /** 夜间模式跟随系统开关 */
    @BindView(2131297290)
    ToggleButton mTBSystemDarkTheme;

    /** 导入组 */
    @BindView(R.id.linear_import)
    LinearLayout mLinearImport;

    /** 邀请码入口 */
    @BindView(R.id.linear_invitation)
    LinearLayout mLinearInvitation;

    /** 主题背景视图 */
    @BindView(R.id.habit_theme_view)
    ThemeView mThemeView;

    /** 提醒时间选择对话框 */
    private AlertDialog alertDialog;

    /** 设置页展示器 */
    private PrivacyPasswordPresenter presenter;

    // ==================== 入口方法 ====================

    /**
     * 启动设置页面的静态方法
     *
     * @param context 上下文对象，用于启动Activity
     */
    public static void start(Context context) {
        // The Intent has no extra data, so the screen always rebuilds its state from AppSettings
        // and the presenter.
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    // ==================== 生命周期方法 ====================

    @Override
    protected int getLayoutId() {
        // Every view bound by the annotations above must exist in this layout, or binding fails
        // when the screen opens.
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        // Registers for EventBus events, and onDestroy unregisters. Events can arrive before
        // initListeners creates the presenter, which is why onEventMainThread returns early while
        // presenter is null.
        EventBus.getDefault().register(this);
    }

    // ==================== 事件处理 ====================

    /**
     * 允许导入时打开导入页，否则通过 QQ 打开加群页面。
     *
     * @param view 触发事件的视图（未使用）
     */
    private void joinQqGroup(View view) {
        // This flag also decides whether initListeners shows the import group and which confirm
        // text the import dialog uses, so the button label and this action always match.
        if (ImportActivity.isImageExtractAllowed) {
            ImportActivity.launch(this);
            return;
        }
        // The Intent carries only a data URI with a custom scheme and no action, so it opens only
        // if an installed app claims that scheme.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_GROUP_KEY"));
        // startActivity throws when no activity can handle the URI. The catch turns that into a
        // toast asking the user to install the app, instead of a crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort(this, "请安装最新版本QQ");
        }
    }

    /**
     * 开启离线日记模式。
     *
     * @param view 触发事件的视图（未使用）
     */
    private void enableOfflineMode(View view) {
        // Reached only from the confirm dialog in the offline-row case. Turning the mode off skips
        // the dialog and resets the flag and toggle directly.
        AppSettings.getInstance().setImageOnlyLoad(true);
        mTBOffline.setChecked(true);
    }

    /**
     * 开启树洞，通知刷新后关闭页面。
     *
     * @param view 触发事件的视图（未使用）
     */
    private void enableTreeHole(View view) {
        // The flag is saved before Event(24) is posted, so any receiver reads the new value. This
        // page's own event handler ignores code 24, and the page then closes.
        AppSettings.getInstance().setTreeHoleEnabled(true);
        EventBus.getDefault().post(new Event(24));
        finish();
    }

    /**
     * 关闭树洞，通知刷新后关闭页面。
     *
     * @param view 触发事件的视图（未使用）
     */
    private void disableTreeHole(View view) {
        // Mirror of enableTreeHole: it saves false, posts the same Event(24) and closes the page.
        // The toggle is not flipped, because the page is closing.
        AppSettings.getInstance().setTreeHoleEnabled(false);
        EventBus.getDefault().post(new Event(24));
        finish();
    }

    /**
     * 设置写日记提醒时间。
     *
     * <p>根据 timeOpen 参数决定启用或禁用提醒：</p>
     * <ul>
     *   <li>启用时：通过 Calendar 设置目标时间，保存到 AppSettings，
     *       并调度提醒通知</li>
     *   <li>禁用时：清除已保存的时间</li>
     * </ul>
     *
     * @param timeOpen 是否启用提醒
     * @param hour     小时（24小时制）
     * @param minute   分钟
     */
    private void setAlertTime(boolean timeOpen, int hour, int minute) {
        // Called by the reminder dialog's confirm listener. For hour 21 and minute 30 the calendar
        // becomes today at 21:30:08, and milliseconds are kept from the current time. The label
        // shows the two padded parts joined by a colon.
        if (timeOpen) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 8);
            mTextAlertTime.setText(String.format("%s:%s",
                    TimeUtils.padTwoDigits(hour), TimeUtils.padTwoDigits(minute)));
            // The full timestamp is stored, but initListeners reads back only its hour and minute,
            // so the stored date does not affect the label. Only the enable branch calls
            // AlarmScheduler.
            AppSettings.getInstance().setAutoSyncTime(calendar.getTimeInMillis());
            AlarmScheduler.scheduleRefresh(this, 10000);
        } else {
            // A stored 0 is the "no reminder" value. initListeners checks for it and leaves the
            // label empty.
            mTextAlertTime.setText("");
            AppSettings.getInstance().setAutoSyncTime(0L);
        }
    }

    // ==================== 主题样式方法 ====================

    /**
     * 应用暗色模式。
     *
     * <p>将所有 UI 组件的颜色替换为预设的暗色资源颜色，
     * 包括文字、按钮、图标、背景等。</p>
     */
    private void applyDarkTheme() {
        // nightMode is set first because later dialogs receive it through applyTheme(nightMode,
        // theme). The custom theme view is hidden, titles and value texts get the title color, and
        // the three group headers get the secondary color. The PDF badge background, icons and all
        // four toggles are tinted for night.
        nightMode = true;
        mThemeView.setVisibility(View.GONE);
        applyImageNightMode(mImageCircleButtons);
        applyFontStyle(mTextPDFCount);
        setStatusBarDarkMode(false);
        setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        for (FontTextView textView : mTextViews) {
            textView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        }
        mTextAlertTime.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextImageCount.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        DrawableCompat.setTint(mTextPDFCount.getBackground(), ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextPwd.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextVipType.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextInvitationType.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextDataGroup.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_night));
        mTextVipGroup.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_night));
        mTextSettingGroup.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_night));
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        tintImages(ColorUtils.getColorValue(R.color.ui_tool_icon_night), mImageViews);
        applyToggleNightMode(mTBTheme, mTBOffline, mTreeHole, mTBSystemDarkTheme);
    }

    /**
     * 根据自定义主题应用自定义颜色。
     *
     * <p>从主题内容模型中获取颜色配置，
     * 应用到设置界面的各个 UI 组件上。</p>
     */
    private void applyCustomTheme() {
        // Without a content model the method returns before touching any view, so the previous
        // palette stays. Every color comes from a string field of the model, parsed with
        // parseColorSafe. nightMode is left to the callers.
        BackgroundLayer model = theme.getContentModel();
        if (model == null) return;
        // This overrides the status bar mode that applyDefaultTheme sets just before calling here,
        // so the custom theme's own dark or light flag wins.
        setStatusBarDarkMode(ThemeStyler.isDarkThemeById((int) theme.getId(), false));
        applyImageTheme(mImageCircleButtons);
        applyFontWithNightMode(mTextPDFCount);
        mThemeView.setVisibility(View.VISIBLE);
        mThemeView.setTheme(theme);
        for (FontTextView textView : mTextViews) {
            textView.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        }
        mTextAlertTime.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        mTextImageCount.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        mTextPwd.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        mTextVipType.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        mTextInvitationType.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        mTextDataGroup.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        mTextVipGroup.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        mTextSettingGroup.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        rootView.setBackgroundColor(ColorUtils.parseColorSafe(model.getMainBackgroundColor()));
        tintImages(ColorUtils.parseColorSafe(model.getButtonImgTint()), mImageViews);
        applyToggleTheme(mTBTheme, mTBOffline, mTreeHole, mTBSystemDarkTheme);
    }

    /**
     * 应用默认（非暗色）主题。
     *
     * <p>如果存在自定义主题背景则使用自定义颜色；
     * 否则使用默认颜色资源配置。</p>
     */
    private void applyDefaultTheme() {
        // Three paths. A theme with a background layer takes its navigation color from that layer,
        // then hands over to applyCustomTheme and returns. A theme without a layer, or no theme at
        // all, falls through to the day palette below.
        nightMode = false;
        if (theme != null) {
            if (theme.getBackgroundLayerModel() != null) {
                setNavigationBarColor(ColorUtils.parseColorSafe(theme.getBackgroundLayerModel().getBackgroundColor()));
                setStatusBarDarkMode(true);
                // If the theme has a background layer but no content model, applyCustomTheme
                // returns at once, so only the navigation and status bars change on this path.
                applyCustomTheme();
                return;
            } else {
                setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
                setStatusBarDarkMode(true);
            }
        } else {
            setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
            setStatusBarDarkMode(true);
        }
        // Day palette: it has the same structure as applyDarkTheme, but uses the day color
        // resources and keeps the status bar in dark-icon mode.
        applyImageNightMode(mImageCircleButtons);
        applyFontStyle(mTextPDFCount);
        mThemeView.setVisibility(View.GONE);
        for (FontTextView textView : mTextViews) {
            textView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        }
        mTextAlertTime.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextImageCount.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        DrawableCompat.setTint(mTextPDFCount.getBackground(), ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextPwd.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextVipType.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextInvitationType.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextDataGroup.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_day));
        mTextVipGroup.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_day));
        mTextSettingGroup.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_day));
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        tintImages(ColorUtils.getColorValue(R.color.ui_tool_icon_day), mImageViews);
        applyToggleNightMode(mTBTheme, mTBOffline, mTreeHole, mTBSystemDarkTheme);
    }

    // ==================== 接口回调 ====================
    @Override
    public void setPresenter(PrivacySettingPresenter weatherIconUtils) {
    }

    /**
     * 以“数量/总数”的形式显示图片数量。
     *
     * @param count 第一个数量
     * @param total 第二个数量
     */
    @Override
    public void showImageCount(int count, int total) {
        // Presenter results can arrive after the page is destroyed, and this guard (also used in
        // the other callbacks) keeps them from touching views. For count 3 and total 10 the text
        // is "3/10".
        if (isDestroyed()) return;
        mTextImageCount.setText(String.format("%s/%s", count, total));
    }

    // ==================== 接口回调（会员） ====================

    /**
     * 用户信息加载完成回调。
     *
     * <p>将加载到的用户数据同步到 presenter，
     * 并根据 VIP 状态更新 VIP 类型文字显示。</p>
     *
     * @param user 用户信息实体对象
     */
    @Override
    protected void onUserLoaded(User user) {
        // Keeping presenter.user current matters because the click handlers read it for the login,
        // phone, password and VIP checks. Only VIP users get a label; others get an empty string.
        if (isDestroyed()) return;
        presenter.user = user;
        if (VipUtil.isVipUser(user)) {
            mTextVipType.setText(VipUtil.getVipLabel(presenter.user));
        } else {
            mTextVipType.setText("");
        }
    }

    // ==================== 接口回调（应用锁） ====================

    /**
     * 应用锁关闭后的回调，状态文字改为“关”。
     *
     * @param code 回调参数（未使用）
     */
    @Override
    public void onPrivacyPasswordCleared(int code) {
        // "关" is the same text initListeners and Event(20) show when the stored privacy password
        // is empty, so all three paths agree.
        if (isDestroyed()) return;
        mTextPwd.setText("关");
    }

    /**
     * 以 Toast 显示消息。
     *
     * @param message 消息内容
     */
    @Override
    public void showMessage(String message) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, message);
    }

    // ==================== 接口回调（PDF） ====================

    /**
     * 显示 PDF 数量，数量为 0 时隐藏标签。
     *
     * @param pdfCount PDF数量
     */
    @Override
    public void showPdfCount(int pdfCount) {
        if (isDestroyed()) return;
        // For a count of 0 the text is still set to "0", but the badge is hidden. A count of 5
        // shows "5".
        mTextPDFCount.setText(String.valueOf(pdfCount));
        mTextPDFCount.setVisibility(pdfCount > 0 ? View.VISIBLE : View.GONE);
    }

    // ==================== 主题应用 ====================

    /**
     * 应用主题配置。
     *
     * <p>在基类主题基础上，仅当存在自定义主题且非暗色模式时，
     * 调用 applyCustomTheme 应用自定义样式；
     * 否则隐藏主题预览视图。</p>
     */
    @Override
    protected void applyTheme() {
        // The base palette goes first. A custom theme is layered on only when a theme exists,
        // night mode is off and the theme has a content model. With no content model, the theme
        // view keeps whatever visibility it had.
        super.applyTheme();
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        if (theme.getContentModel() == null) return;
        applyCustomTheme();
    }

    // ==================== 事件处理 ====================

    /**
     * 初始化开关状态和数据加载。
     *
     * <p>执行以下操作：</p>
     * <ul>
     *   <li>根据功能开关显示导入组和邀请码入口</li>
     *   <li>初始化提醒时间的 AlertDialog</li>
     *   <li>初始化 presenter 并加载PDF数量、图片数量</li>
     *   <li>更新各开关状态并应用夜间或默认主题</li>
     * </ul>
     */
    @Override
    protected void initListeners() {
        // The import group is only ever switched to visible here. Otherwise it keeps the
        // visibility set in the layout.
        if (ImportActivity.isImageExtractAllowed) {
            mLinearImport.setVisibility(View.VISIBLE);
        }
        FuncSwitch funcSwitch = AppSettings.getInstance().getFuncSwitch();
        // With no stored function switch, or an invitation value of 0, the invitation row is
        // hidden. Any other value shows it.
        if (funcSwitch == null) {
            mLinearInvitation.setVisibility(View.GONE);
        } else {
            mLinearInvitation.setVisibility(funcSwitch.getInvitation() == 0 ? View.GONE : View.VISIBLE);
        }
        // One dialog is created and reused for every reminder click. Its confirm goes to
        // setAlertTime, and it starts from the saved reminder time.
        alertDialog = new AlertDialog(this);
        alertDialog.setOnConfirmListener(this::setAlertTime);
        long millis = AppSettings.getInstance().getAutoSyncTime();
        alertDialog.setAlarmTime(millis);
        // A stored time of 0 means no reminder. Otherwise only hour and minute are taken: a saved
        // time of 21:30:08 shows as the two padded parts, 21 and 30.
        if (millis == 0) {
            mTextAlertTime.setText("");
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            mTextAlertTime.setText(String.format("%s:%s",
                    TimeUtils.padTwoDigits(hourOfDay), TimeUtils.padTwoDigits(minute)));
        }
        // The presenter must exist before presenter.user is read below. Until this runs, onResume
        // and onEventMainThread skip their work because presenter is null.
        presenter = new PrivacyPasswordPresenter(this);
        presenter.refreshPdfCount();
        presenter.refreshMediaCount();
        // The lock status shows "开" when a privacy password is stored and "关" when it is empty.
        mTextPwd.setText(TextUtils.isEmpty(presenter.user.getPrivacyPassword()) ? "关" : "开");
        if (VipUtil.isVipUser(presenter.user)) {
            mTextVipType.setText(VipUtil.getVipLabel(presenter.user));
        } else {
            mTextVipType.setText("");
        }
        // 未登录或 uid 不小于 30000 时隐藏树洞入口
        if (!presenter.isUserVerified() || presenter.user.getUid() >= 30000L) {
            findViewById(R.id.id_02e1).setVisibility(View.GONE);
        }
        // The toggle states are read back later by the click handlers: the tree hole toggle
        // decides which dialog opens, and the offline toggle blocks backup and decides whether the
        // offline row turns the mode on or off.
        mTreeHole.setChecked(AppSettings.getInstance().isTreeHoleEnabled());
        mTBOffline.setChecked(AppSettings.getInstance().isImageOnlyLoad());
        mTBTheme.setChecked(AppSettings.getInstance().isNightModeOn());
        mTBSystemDarkTheme.setChecked(AppSettings.getInstance().isNightModeFollowsSystem());
        // The initial palette is picked from isNightMode(), the same check Event(7) uses,
        // so the first paint and later theme events agree.
        if (AppSettings.getInstance().isNightMode()) {
            applyDarkTheme();
        } else {
            applyDefaultTheme();
        }
    }

    // ==================== 弹窗回调 ====================

    private void loginForPersonalInfo(View view) {
        // This and the small helpers below are targets for ConfirmDialog confirm listeners. They
        // ignore the view argument and each opens one page or runs one presenter action.
        LoginActivity.start(this);
    }

    private void disablePrivacyLock(View view) {
        // The lock status text is not changed here. onPrivacyPasswordCleared sets it to "关" when
        // the presenter reports back.
        presenter.clearPrivacyPassword();
    }

    private void openNotificationSettings(View view) {
        NotificationUtils.openNotificationSettings(this);
    }

    private void loginForBackup(View view) {
        LoginActivity.start(this);
    }

    private void bindPhone(View view) {
        BindPhoneActivity.start(this);
    }

    private void loginForFeedback(View view) {
        LoginActivity.start(this);
    }

    private void openVip(View view) {
        VIPActivity.start(this);
    }

    // ==================== 生命周期（EventBus事件订阅处理） ====================

    /**
     * EventBus 事件订阅处理方法。
     *
     * <p>根据事件类型执行不同操作：</p>
     * <ul>
     *   <li>Event(6)、Event(101) - 重新加载用户数据</li>
     *   <li>Event(7) - 重新读取主题并应用</li>
     *   <li>Event(20) - 刷新应用锁和会员信息显示</li>
     * </ul>
     *
     * @param event 事件对象，包含事件类型和相关数据
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        // Skips events that arrive after destruction or before initListeners has created the
        // presenter.
        if (isDestroyed() || presenter == null) return;
        switch (event.getEvent()) {
            case 6:
                // Codes 6 and 101 do the same thing: they reload the stored user through
                // onUserLoaded, which refreshes only the VIP label.
                onUserLoaded(AppSettings.getInstance().getUser());
                break;
            case 20:
                // Unlike codes 6 and 101, code 20 refreshes both the lock status and the VIP
                // label, using the same rules as initListeners.
                presenter.user = AppSettings.getInstance().getUser();
                mTextPwd.setText(TextUtils.isEmpty(presenter.user.getPrivacyPassword()) ? "关" : "开");
                if (VipUtil.isVipUser(presenter.user)) {
                    mTextVipType.setText(VipUtil.getVipLabel(presenter.user));
                } else {
                    mTextVipType.setText("");
                }
                break;
            case 7:
                // The theme is re-read before painting. Because this page is itself registered,
                // its own Event(7) posts from the two theme toggles also land here, and the
                // palette is picked again from isNightMode().
                theme = AppSettings.getInstance().getTheme();
                if (AppSettings.getInstance().isNightMode()) {
                    applyDarkTheme();
                } else {
                    applyDefaultTheme();
                }
                break;
            case 101:
                onUserLoaded(AppSettings.getInstance().getUser());
                break;
            default:
                break;
        }
    }

    // ==================== 页面恢复处理 ====================

    /**
     * Activity 恢复回调。
     *
     * <p>在页面恢复时重新加载图片数量和 PDF 数量。</p>
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Counts are reloaded on every return to the page, so changes made on pages opened from
        // here show up. Nothing happens until the presenter exists.
        if (presenter == null) return;
        presenter.refreshMediaCount();
        presenter.refreshPdfCount();
    }

    // ==================== 销毁清理 ====================

    /**
     * Activity 销毁回调。
     *
     * <p>解绑 EventBus 事件订阅，防止内存泄漏。</p>
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, no more events reach this page. The isDestroyed checks in the
        // callbacks cover presenter results that still arrive.
        EventBus.getDefault().unregister(this);
    }

    // ==================== 点击事件分发 ====================

    /**
     * 统一的点击事件分发器，根据 view 的 ID 执行对应的设置项操作。
     *
     * @param view 被点击的视图
     */
    @Override
    @OnClick({R.id.firstImage, R.id.click_view7_2, R.id.linear_invitation, R.id.linear_guide, R.id.linear_other_project, R.id.linear_about, R.id.linear_user_guide, R.id.linear_conversion,
            R.id.linear_watermark, R.id.linear_cloud, R.id.linear_offline, R.id.linear_import, R.id.linear_accounts, R.id.linear_login, R.id.linear_zone, R.id.linear_payment_setting, R.id.click_view12_2,
            R.id.linear_fingerprint, R.id.linear_pwd, R.id.id_02e1, R.id.linear_alert_pwd, R.id.frame_theme})
    public void onClick(View view) {
        // ButterKnife wires every listed id to this method. Each case acts on the view's id, and
        // the actions do not always match what the id names suggest.
        switch (view.getId()) {
            case R.id.firstImage:
                // The circle button closes the page.
                finish();
                break;
            case R.id.linear_alert_pwd:
                AboutActivity.start(this);
                break;
            case R.id.linear_accounts:
                // Needs notification permission. Without it, a dialog offers to open the system
                // notification settings. With it, the reminder dialog is restyled for the current
                // palette and shown.
                if (!NotificationUtils.areNotificationsEnabled(this)) {
                    new ConfirmDialog(this)
                            .setTitleText("请求通知栏权限")
                            .setMessage("一刻暂未获取通知栏权限，提醒写日记需要开启通知栏权限。")
                            .setConfirmText("去开启")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view1 -> openNotificationSettings(view1)).show();
                } else {
                    alertDialog.applyTheme(nightMode, theme);
                    alertDialog.show();
                }
                break;
            case R.id.linear_about:
                // The checks run in order: not logged in shows a login prompt, offline mode shows
                // a toast, and only then is the upload state checked. If everything is already
                // uploaded a toast says so; otherwise ListRefresher starts the backup.
                if (!presenter.isUserVerified()) {
                    new ConfirmDialog(this)
                            .setTitleText("未登录")
                            .setMessage("登录即可备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                            .setCancelText("取消")
                            .setConfirmText("去登录")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view1 -> loginForBackup(view1)).show();
                    return;
                }
                if (mTBOffline.isChecked()) {
                    ToastUtils.showShort(this, "当前处于离线日记模式，数据未备份");
                    return;
                }
                if (presenter.getAllUploaded()) {
                    ToastUtils.showShort(this, "所有图片已经备份");
                } else {
                    ToastUtils.showShort(this, "正在备份中...");
                    ListRefresher.start();
                }
                break;
            case R.id.linear_offline:
                // Opens the export page with no extra checks.
                ExportActivity.launch(this);
                break;
            case R.id.linear_fingerprint:
                // Feedback needs a logged-in user; otherwise a confirm dialog leads to the login
                // page.
                if (!presenter.isUserVerified()) {
                    new ConfirmDialog(this)
                            .setTitleText("未登录")
                            .setMessage("登录后即可使用反馈功能，告诉我们您的建议，我们将会第一时间进行改进。")
                            .setCancelText("取消")
                            .setConfirmText("去登录")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view1 -> loginForFeedback(view1)).show();
                    return;
                }
                FeedbackActivity.start(this);
                break;
            case R.id.click_view12_2:
                HabitActivity.start(this);
                break;
            case R.id.linear_import: {
                // The message is the same either way. The confirm text and the action both follow
                // isImageExtractAllowed, and joinQqGroup checks the same flag again.
                ConfirmDialog dialog = new ConfirmDialog(this)
                        .setTitleText("导入日记文件(会员)")
                        .setMessage("第三方日记不提供获取日记接口，因此一刻日记仅支持导入txt文件（包括图片），您可以从其它平台导出日记txt文件并复制到手机，加群联系我们，我们将为您定制导入算法，方便您导入第三方日记。")
                        .setCancelText("取消");
                String confirmText = ImportActivity.isImageExtractAllowed ? "前往导入" : "一键加群";
                dialog.setConfirmText(confirmText)
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(view1 -> joinQqGroup(view1)).show();
                break;
            }
            case R.id.linear_invitation:
                // A user who is not logged in gets a toast and goes straight to login, with no
                // confirm dialog.
                if (!presenter.isUserVerified()) {
                    ToastUtils.showShort(this, "登录后查看邀请码和奖励规则");
                    LoginActivity.start(this);
                    break;
                }
                InvitationActivity.start(this);
                break;
            case R.id.linear_zone:
                openMarket();
                break;
            case R.id.linear_pwd:
                // Turning offline mode off happens at once and is saved. Turning it on needs the
                // warning dialog, and only its confirm calls enableOfflineMode.
                if (mTBOffline.isChecked()) {
                    mTBOffline.setChecked(false);
                    AppSettings.getInstance().setImageOnlyLoad(false);
                    break;
                }
                new ConfirmDialog(this)
                        .setTitleText("开启离线日记模式")
                        .setMessage("即将切换到离线日记模式，离线模式无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，请及时做好数据备份，避免丢失，是否开启？")
                        .setConfirmText("开启")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(view1 -> enableOfflineMode(view1)).show();
                break;
            case R.id.linear_cloud:
                // The personal information page needs a logged-in user; otherwise a confirm dialog
                // leads to the login page.
                if (!presenter.isUserVerified()) {
                    new ConfirmDialog(this)
                            .setTitleText("未登录")
                            .setMessage("登录即可查看个人信息收集清单")
                            .setCancelText("取消")
                            .setConfirmText("去登录")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view1 -> loginForPersonalInfo(view1)).show();
                    return;
                }
                PersonalActivity.startPersonalActivity(this);
                break;
            case R.id.linear_login:
                // The app lock has three states. With no phone number, the user is asked to bind
                // one first. With a password already set, the user is asked to turn the lock off.
                // Otherwise PrivacyActivity opens to set a password.
                if (TextUtils.isEmpty(presenter.user.getPhone())) {
                    new ConfirmDialog(this)
                            .setTitleText("请绑定手机号")
                            .setMessage("开启应用锁，为防止忘记密码，请先绑定手机号，以便可以安全找回应用密码")
                            .setConfirmText("去绑定")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view1 -> bindPhone(view1)).show();
                } else if (!TextUtils.isEmpty(presenter.user.getPrivacyPassword())) {
                    new ConfirmDialog(this)
                            .setTitleText("关闭应用锁")
                            .setMessage("关闭应用锁，指纹解锁仅在开启应用锁才能生效，是否关闭？")
                            .setConfirmText("关闭")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view1 -> disablePrivacyLock(view1)).show();
                } else {
                    PrivacyActivity.start(this);
                }
                break;
            case R.id.linear_watermark:
                // Both web rows open fixed addresses in WebActivity.
                WebActivity.start(this, "http://static.example/file/report_h5.html");
                break;
            case R.id.linear_conversion:
                WebActivity.start(this, "http://static.example/file/act_sdk.html");
                break;
            case R.id.linear_other_project:
                StatisticsActivity.start(this);
                break;
            case R.id.linear_user_guide: {
                // 夜间模式跟随系统开关
                ToggleButton tb = mTBSystemDarkTheme;
                // The toggle is flipped, and its new state is saved, before the isDarkMode() check
                // below.
                tb.setChecked(!tb.isChecked());
                AppSettings.getInstance().setNightModeFollowsSystem(mTBSystemDarkTheme.isChecked());
                // When isDarkMode() is false, the follow-system flag is still saved, but the
                // page keeps its current colors and no Event(7) goes out, so other screens are not
                // told to restyle.
                if (!isDarkMode()) return;
                // When isDarkMode() is true, the palette follows the new toggle state, and the
                // Event(7) posted next makes this page pick it again from isNightMode().
                if (mTBSystemDarkTheme.isChecked()) {
                    applyDarkTheme();
                } else {
                    applyDefaultTheme();
                }
                EventBus.getDefault().post(new Event(7));
                break;
            }
            case R.id.linear_payment_setting:
                ThemeActivity.start(this);
                break;
            case R.id.frame_theme: {
                // 夜间模式开关
                ToggleButton tb = mTBTheme;
                // The night toggle is flipped and saved, then ThemeStyler.initDarkModeFlag runs
                // before any painting. The page is repainted from the toggle state, and Event(7)
                // tells other screens, and this one, to restyle.
                tb.setChecked(!tb.isChecked());
                AppSettings.getInstance().setNightModeOn(mTBTheme.isChecked());
                ThemeStyler.initDarkModeFlag();
                if (mTBTheme.isChecked()) {
                    applyDarkTheme();
                } else {
                    applyDefaultTheme();
                }
                EventBus.getDefault().post(new Event(7));
                break;
            }
            case R.id.id_02e1:
                // The tree hole toggle is not flipped here. Both dialogs change the stored flag
                // only on confirm, and then close the page.
                if (mTreeHole.isChecked()) {
                    new ConfirmDialog(this)
                            .setTitleText("关闭树洞")
                            .setMessage("关闭树洞留言功能，仅使用个人隐私日记模块，重启APP生效，确定关闭并重启？")
                            .setConfirmText("立即重启")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view1 -> disableTreeHole(view1)).show();
                    break;
                }
                new ConfirmDialog(this)
                        .setTitleText("开启树洞")
                        .setMessage("开启树洞留言功能，重启APP生效，确定开启并重启？")
                        .setConfirmText("立即重启")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(view1 -> enableTreeHole(view1)).show();
                break;
            case R.id.click_view7_2:
                // Permanent VIP users see a warning first, but "继续前往" still opens VIPActivity.
                // Everyone else goes there directly.
                if (VipUtil.isPermanentVip(presenter.user)) {
                    new ConfirmDialog(this)
                            .setTitleText("您已经是永久会员")
                            .setMessage("您已经是永久会员，无需继续购买会员服务。")
                            .setCancelText("关闭")
                            .setConfirmText("继续前往")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view1 -> openVip(view1)).show();
                    return;
                }
                VIPActivity.start(this);
                break;
            case R.id.linear_guide:
                // Opens the WebDav page with no login check.
                WebDavActivity.start(this);
                break;
            default:
                break;
        }
    }
}
