/*
 * Runs the classic diary editor, in which the body lives in a rich-text WebView and this activity
 * supplies the toolbar, input panel, dialogs, background styling and media limits. initListeners
 * builds a ClassicsEditPresenter around the diary. The presenter reports back through the view
 * callbacks such as showFiles, showSection, updateMedia and showSavedAndFinish. WebView events
 * arrive through the JS bridge set up in setupWebBridge, and each save request ends in
 * onEditDataChanged, which hands title, html and media to the presenter. Media changes schedule
 * this activity, as a Runnable, on the static main handler five seconds later to autosave a draft.
 * The diary's local id is written to the saved-state bundle so that a recreated activity can
 * reload the diary from the database.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import background.BackgroundUtils;

import app.view.RootProvider;

import app.category.CategoryCache;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Font;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.utils.location.AppLocationManager;
import com.ixriza.weatherwy.view.background.BackgroundDialog;
import com.ixriza.weatherwy.view.font.FontDialog;
import com.ixriza.weatherwy.view.info.AddressActivity;
import com.ixriza.weatherwy.view.info.DiaryInfoDialog;
import com.ixriza.weatherwy.view.label.LabelActivity;
import com.ixriza.weatherwy.view.label.diary.LabelDiaryListActivity;
import com.ixriza.weatherwy.view.label.select.LabelSelectDialog;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.category.select.CategorySelectDialog;
import com.ixriza.weatherwy.view.selector.ImageActivity;
import com.ixriza.weatherwy.view.selector.ImageSelectorActivity;
import com.ixriza.weatherwy.view.video.VideoPickerActivity;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.InputLayout;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import app.data.AppDatabase;

import app.binding.WeatherPageBinding;

import diary.DiaryEditView;
import diary.DiaryViewBase;
import diary.EditorCallback;

import font.FontUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.label.LabelHelper;

import app.weather.address.AddressListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import app.diary.query.DiaryQuery2;

import refresh.DiaryListRefresher;

import app.theme.ThemeStyler;
import app.weather.sync.ResourceCache;
import com.ixriza.weatherwy.view.video.Video;


import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

/**
 * 旧版经典日记编辑页面，内容由 WebView 富文本编辑器承载。
 */
public class ClassicsEditActivityOld extends BaseActivity implements View.OnClickListener, DiaryEditView, PermissionCallback, AddressListener, Runnable {

    // 延迟自动保存使用的 Handler
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created near the end of initListeners; the add bar's background callback opens it, and event
     * 666 only refreshes its list when it exists.
     */
    private BackgroundDialog backgroundDialog;
    /**
     * Built lazily on the first showLabelDialog call, so the event handlers null-check it.
     */
    private LabelSelectDialog labelDialog;
    /**
     * Created in initListeners after the presenter has submitted the diary.
     */
    private CategorySelectDialog categoryDialog;
    /**
     * Holds the labels, show time, weather and address that are copied into the presenter before
     * each save in onBackPressed, the save button and onPause.
     */
    private DiaryInfoDialog diaryInfoDialog;
    /**
     * Built lazily on the first showFontDialog call and reused after that.
     */
    private FontDialog fontDialog;
    /**
     * Stays null until initListeners runs, and also when no user is stored and the activity
     * finishes at once; onBackPressed, onPause, run and the event handler check for that.
     */
    private ClassicsEditPresenter editor;
    /**
     * Created by setupAddTypeBar and added as the only child of the input layout.
     */
    private AddStyleLayout addTypeBar;
    /**
     * True until the first keyboard-shown callback, which clears it and schedules
     * firstOpenKeyboard once, 400 ms later.
     */
    private boolean firstFocus = true;
    private AppLocationManager locationManager;
    /**
     * True while hideEditorPanel's delayed completion is pending; further hide requests return
     * early until completeToolbarHide clears it.
     */
    private boolean toolbarHiding;
    /**
     * Makes the 40000-character warning appear at most once per activity instance.
     */
    private boolean longTextWarned;
    /**
     * Tint shared by the bottom-bar indicators and icons; applyTheme and setIconTint write it.
     */
    private int textColor;

    /**
     * Set just before an image or video picker opens; cleared by the picker callback or by the
     * next onResume.
     */
    private boolean mediaPickerOpen;
    private boolean resumeSkipped; // 标记是否跳过了一次 onResume
    /**
     * Time of the first title tap in the double-tap scroll gesture; reset to zero once the second
     * tap scrolls.
     */
    private long lastBackPressTime;
    private WeatherPageBinding binding;
    private int defaultBgColor;
    /**
     * Per-instance handler used only for the delayed panel hide, so clearing it in hideEditorPanel
     * never cancels the autosave queued on the static handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Local diary id restored from the saved bundle; initListeners uses it to reload the diary
     * when no diary extra is passed.
     */
    private String localId;

    /**
     * Collapses the input panel when the dialog closes while that panel is visible; returns early
     * if the view binding has not been inflated yet.
     */
    private void onPhotoFreeLimitDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideEditorPanel();
        }
    }

    /**
     * 把背景应用到底部添加工具栏。
     */
    private void applyBackgroundToAddBar(Background background) {
        // There is no bar to style before setupAddTypeBar has created it.
        if (addTypeBar == null) return;

        // 如果背景为空，则使用默认主题
        if (background == null) {
            addTypeBar.setTheme(theme);
            return;
        }
        // 背景存在，但是内容模型为空，使用默认主题
        if (background.getContentModel() == null) {
            addTypeBar.setTheme(theme);
            return;
        }

        // Only a background that has a content model supplies the bar's colors; the two cases
        // above fall back to the activity theme.
        addTypeBar.setBackground(background);
    }

    private void onVideoFreeLimitDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideEditorPanel();
        }
    }

    private void onVideoMonthlyLimitDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideEditorPanel();
        }
    }

    /**
     * 显示工具栏，并在 WebView 就绪后应用默认文本样式。
     */
    private void showToolbar() {
        // Default styling is applied only when a presenter exists and its isEditing check is
        // false.
        if (editor==null || editor.isEditing()){
            return;
        }
        binding.lineLayout.setVisibility(View.VISIBLE);
        // Posting defers applyTextStyle until the WebView's queue runs, after the current UI pass.
        binding.editorWebView.post(this::applyTextStyle);
    }

    private void pickVideos(boolean fromInputBar, int existingVideoCount) {
        if (!checkLoggedIn()) {
            return;
        }
        // The checks run in a fixed order: login, monthly quota, free-space quota, two per diary,
        // then one per diary for non-VIP users; the first failing check shows its dialog and
        // stops. Example: a VIP user with one video passes both count checks, while a non-VIP user
        // with one video stops at the last one.
        if (editor.isMonthlyVideoLimited(existingVideoCount)) {
            new ConfirmDialog(this)
                    .setTitleText("温馨提醒")
                    .setMessage("您当月已使用超过" + 80 + "个视频，请下个月再继续添加吧。")
                    .setDismissCallback(this::onVideoMonthlyLimitDismiss)
                    .setConfirmText("已了解")
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .show();
            return;
        }
        if (!editor.canAddVideo()) {
            new ConfirmDialog(this)
                    .setTitleText("免费视频空间已经用完")
                    .setMessage("免费用户当前最多使用3个视频，开通会员可获得不限量云存储空间。")
                    .setDismissCallback(this::onVideoFreeLimitDismiss)
                    .setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onFreeVideoVipClick)
                    .show();
            return;
        }
        // 每篇日记最多 2 个视频
        if (existingVideoCount>=2) {
            new ConfirmDialog(this)
                    .setTitleText("温馨提醒")
                    .setMessage("每篇日记最多只能添加2个视频")
                    .setDismissCallback(this::onVideoPerDiaryLimitDismiss)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmTextResId(R.string.action_got_it)
                    .show();
            return;
        }

        // 普通账号每篇日记最多只能使用1个视频
        if(!editor.isVipUser() && existingVideoCount>=1){
            new ConfirmDialog(this)
                    .setTitleText("开通会员")
                    .setMessage("普通帐号每篇日记最多只能使用1个视频，开通会员可获得不限量云存储空间，每篇日记最多能添加2个视频")
                    .setDismissCallback(this::onNormalVideoVipDismiss)
                    .setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onNormalVideoVipClick)
                    .show();
            return;
        }

        // Both flags are set before launching so the onResume that follows the picker sees them;
        // resumeSkipped is true only for group inserts, which keeps that onResume from collapsing
        // the input panel.
        mediaPickerOpen = true;
        resumeSkipped = fromInputBar;
        // The picked videos go to onVideosPicked along with whether the request came from a group.
        VideoPickerActivity.start(this, (selectedPaths, isFullVideo, position) -> {
            onVideosPicked(fromInputBar, selectedPaths, isFullVideo, position);
        });
    }

    private void onNormalVideoVipDismiss(DialogInterface dialog){
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideEditorPanel();
        }
    }

    /**
     * 处理图片选择回调
     */
    private void onImagesPicked(boolean fromInputBar, String[] selectedPaths, boolean sendImmediately, int position) {
        // Clears the flag set in pickImages now that the picker has returned.
        mediaPickerOpen = false;
        if (binding.editorWebView == null) return;
        // The loading message stays until the presenter calls showFiles or showCoverImage, which
        // both dismiss it.
        showLoadingMessage("正在导入图片...");
        editor.addImages(selectedPaths,fromInputBar);
    }

    private void onBackgroundVipDismiss(DialogInterface dialog){
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideEditorPanel();
        }
    }

    private void onPhotoPerDiaryLimitDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideEditorPanel();
        }
    }

    /**
     * 完成工具栏隐藏的 UI 操作
     */
    private void completeToolbarHide() {
        // Runs 200 ms after hideEditorPanel; soft input is disallowed before openPanel is called
        // on the input layout.
        toolbarHiding = false;
        disallowSoftInput();
        binding.inputLayout.openPanel();
    }

    /**
     * 检查工具栏是否浮在键盘上方
     */
    private boolean isToolbarAboveKeyboard() {
        // Returns true when the toolbar bottom sits well above the lowest position it could take.
        // Example: screen 2400 px, toolbar 150, navigation bar 100 and 60 dp at 3x density = 180
        // give a limit of 1970; a bottom at 1200 returns true, and one at 2100 returns false.
        int screenHeight = DensityUtils.getScreenHeight(this);
        int toolbarHeight = binding.lineLayout.getHeight();
        int navigationBarHeight = DensityUtils.getNavigationBarHeight(this);
        int tolerance = DensityUtils.dpToPx(this, 60.0F);

        return binding.lineLayout.getBottom() < (screenHeight - toolbarHeight - navigationBarHeight - tolerance);
    }

    /**
     * 选择图片插入到WebView
     *
     * @param groupCapacity 从分组插入时，分组内剩余可添加的数量
     */
    private void pickImages(boolean fromInputBar, int groupCapacity) {
        // The group check runs before the login check, so a full group shows its toast even to a
        // user who would fail the login check.
        if (fromInputBar && groupCapacity <= 0) {
            ToastUtils.showShort(this, "分组最多只能添加4个图片或视频");
            return;
        }
        if (!checkLoggedIn()) {
            return;
        }
        // The number of images already in the WebView drives every limit below.
        int existingImageCount = binding.editorWebView.getImageCount();
        // The monthly dialog shows whenever the presenter's canAddMonthlyImage returns true.
        if (editor.canAddMonthlyImage(existingImageCount)) {
            new ConfirmDialog(this)
                    .setTitleText("温馨提醒")
                    .setMessage("您当月已使用图片超过500张，请下个月再继续添加吧。")
                    .setDismissCallback(this::onPhotoMonthlyLimitDismiss)
                    .setConfirmText("已了解")
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .show();
            return;
        }
        if (!editor.canAddImage()) {
            new ConfirmDialog(this)
                    .setTitleText("免费图片空间已经用完")
                    .setMessage(String.format("免费用户当前最多使用%s张图片，开通会员可获得不限量云存储空间。", 30))
                    .setDismissCallback(this::onPhotoFreeLimitDismiss)
                    .setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onFreeImageVipClick)
                    .show();
            return;
        }
        // 每篇日记最多 40 张照片
        if (existingImageCount>=40) {
            new ConfirmDialog(this)
                    .setTitleText("温馨提醒")
                    .setMessage(String.format("每篇日记最多只能添加%s张照片", 40))
                    .setDismissCallback(this::onPhotoPerDiaryLimitDismiss)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmTextResId(R.string.action_got_it)
                    .show();
            return;
        }
        // 普通账号每篇日记最多只能使用2张图片
        if(!editor.isVipUser() && existingImageCount>=2){
            new ConfirmDialog(this)
                    .setTitleText("开通会员")
                    .setMessage(String.format("普通帐号每篇日记最多只能使用2张图片，开通会员可获得不限量云存储空间，每篇日记最多能添加%s张照片", 40))
                    .setDismissCallback(this::onNormalImageVipDismiss)
                    .setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onNormalImageVipClick)
                    .show();
            return;
        }

        // 根据会员情况设置挑选图片的上限，分组插入时不超过分组剩余数量
        int maxSelect=editor.isVipUser()
                ? 40 - existingImageCount
                : 2 - existingImageCount;
        // The clamp applies only to group inserts, because the menu path passes a capacity of 0.
        // Example: VIP with 10 images and a capacity of 3 gives maxSelect 3.
        if (fromInputBar && maxSelect >= groupCapacity) {
            maxSelect = groupCapacity;
        }
        // Same flag handling as pickVideos: the following onResume leaves the panel open only for
        // group inserts.
        resumeSkipped = fromInputBar;
        mediaPickerOpen = true;

        ImageSelectorActivity.startWithLimit(this, (selectedPaths, isFullImage, position) -> {
            onImagesPicked(fromInputBar, selectedPaths, isFullImage, position);
        }, maxSelect);
    }

    private void onDiaryInfoDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideEditorPanel();
        }
    }

    /**
     * 已有定位权限时开始定位
     */
    private void startLocation() {
        // Never asks for permission; without it no location is started. requestLocationPermission
        // is the path that asks.
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The manager is created once and reused; its results come back to onAddress.
            if (this.locationManager == null) {
                this.locationManager = new AppLocationManager(this);
                this.locationManager.setLocationListener(this);
            }
            this.locationManager.restart();
        }
    }

    /**
     * 处理视频选择回调
     */
    private void onVideosPicked(boolean fromInputBar, List<Video> selectedPaths, boolean sendImmediately, int position) {
        // No loading dialog is shown here; the presenter later calls showSection, which inserts
        // the video.
        mediaPickerOpen = false;
        editor.addVideos(selectedPaths, fromInputBar);
    }

    private void onVideoPerDiaryLimitDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideEditorPanel();
        }
    }

    private void onLoginRequiredDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideEditorPanel();
        }
    }

    /**
     * 隐藏顶部状态提示区
     */
    private void hideTipView() {
        // Posted 3.5 s after initViews, so the activity may already be gone.
        if (isDestroyed()) return;
        binding.linearLayoutTop.setVisibility(View.GONE);
    }

    /**
     * 根据背景层配置刷新编辑器布局和背景边距
     */
    private void applyBackgroundLayer(BackgroundLayer layer) {
        // With a null layer only the delayed margin refresh runs; otherwise the current layout
        // params are written back before the same refresh.
        FrameLayout.LayoutParams plp  = (FrameLayout.LayoutParams)
                binding.editorWebView.getLayoutParams();
        if(layer==null){
            binding.editorWebView.refreshBackgroundMarginDelayed();
            return;
        }

        if(layer.getMl()==0){
            layer.getMr();
        }
        layer.getMt();

        binding.editorWebView.setLayoutParams(plp);
        binding.editorWebView.refreshBackgroundMarginDelayed();
    }

    /**
     * 应用选中的背景(含 VIP 校验)
     */
    private void applyBackgroundChoice(Background background) {
        // 非VIP用户禁止使用VIP背景
        if (!editor.isVipUser() && background != null && background.getUserRole() == 1) {
            // A background whose user role is 1 is refused for non-VIP users; the dialog returns
            // before anything is stored.
            new ConfirmDialog(this)
                    .setTitleText("开通会员")
                    .setMessage("该日记背景属于会员专享，开通会员即可畅享所有背景及其它会员功能。")
                    .setDismissCallback(this::onBackgroundVipDismiss)
                    .setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onBackgroundVipClick)
                    .show();
            return;
        }
        //夜间模式不显示背景图片，但是保存ID
        if(nightMode){
            ToastUtils.showShort(this,"背景仅在日间模式下显示");
        }

        // The presenter stores the choice first, so the status-bar call below reads the new
        // background id from the diary.
        editor.setBackground(background);
        applyBackground(background);

        // Only new diaries update the remembered background, with null stored as 0; initListeners
        // reads it back for the next new diary.
        if (!editor.isEditing()) {
            AppSettings.getInstance().setLastBackgroundId(background ==null?0: background.getId());
        }
        editor.markMediaChanged();
        setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode,editor.getDiary().getBackgroundId()));//切换状态栏颜色
    }

    private void switchInputPanel(boolean switchStyle) {
        // The keyboard height is measured first so that setupAddTypeBar can size the panel to it.
        binding.inputLayout.measureKeyboardHeight(binding.lineLayout, binding.getRoot());
        setupAddTypeBar();
        // True serves the style button and false the add button; each button toggles between its
        // own bar layout and keyboard mode.
        if (switchStyle) {
            // Tapping the style button while its layout is current and the panel is hidden returns
            // to keyboard mode, so the bottom button shows the keyboard icon as active.
            if (addTypeBar.isStyleLayoutVisible() && binding.inputLayout.getVisibility() == View.GONE) {
                binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_NONE);
                binding.inputLayout.enterOpenState();
                binding.bgImageTop.setIndicator(false, textColor);
                binding.bgImageSide.setIndicator(false, textColor);
                binding.bgImageBottom.setIndicator(true, textColor);
                binding.bgImageBottom.setImageResource(R.mipmap.edit_keyboard);
            } else {
                // A hidden panel is switched and made visible; a visible one changes type and is
                // reopened.
                if (binding.inputLayout.getVisibility() == View.GONE) {
                    binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_EMOJI);
                    binding.inputLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.inputLayout.setType(InputLayout.TYPE_EMOJI);
                    binding.inputLayout.setVisibility(View.VISIBLE);
                    binding.inputLayout.openPanel();
                }
                binding.bgImageTop.setIndicator(false, textColor);
                binding.bgImageSide.setIndicator(true, textColor);
                tintImages(textColor,binding.bgImageBottom);
                binding.bgImageBottom.setImageResource(R.mipmap.edit_expression);
                binding.bgImageBottom.setIndicator(false, textColor);
                // The style branch passes true to toggleLayout and the add branch at the end
                // passes false.
                addTypeBar.toggleLayout(this.rootView, true);
            }
        } else if (addTypeBar.isAddLayoutVisible() && binding.inputLayout.getVisibility() == View.GONE) {
            binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_NONE);
            binding.inputLayout.enterOpenState();
            binding.bgImageBottom.setIndicator(true, textColor);
            binding.bgImageBottom.setImageResource(R.mipmap.edit_keyboard);
            binding.bgImageTop.setIndicator(false, textColor);
            binding.bgImageSide.setIndicator(false, textColor);
        } else {
            if (binding.inputLayout.getVisibility() == View.GONE) {
                binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_EMOJI);
                binding.inputLayout.setVisibility(View.VISIBLE);
            } else {
                binding.inputLayout.setType(InputLayout.TYPE_EMOJI);
                binding.inputLayout.setVisibility(View.VISIBLE);
                binding.inputLayout.openPanel();
            }
            binding.bgImageTop.setIndicator(true, textColor);
            binding.bgImageSide.setIndicator(false, textColor);
            tintImages(textColor,binding.bgImageBottom);
            binding.bgImageBottom.setImageResource(R.mipmap.edit_expression);
            binding.bgImageBottom.setIndicator(false, textColor);
            addTypeBar.toggleLayout(this.rootView, false);
        }
    }

    /**
     * 检查登录状态，未登录时弹出登录提示
     */
    private boolean checkLoggedIn() {
        // Returns true only when the presenter reports a VIP user; otherwise it shows the login
        // dialog and returns false, and each caller stops.
        if (editor.isVipUser()) {
            return true;
        }
        new ConfirmDialog(this)
                .setTitleText("未登录")
                .setMessage("登录即可查看使用您的自定义背景，备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                .setCancelText("取消")
                .setConfirmText("去登录")
                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                .setDismissCallback(this::onLoginRequiredDismiss)
                .setConfirmListener(this::onLoginClick)
                .show();
        return false;
    }

    /**
     * 显示字体选择对话框
     */
    private void showFontDialog() {
        // Built once, so scrollToFont uses the diary font from the first opening; later calls only
        // show the dialog.
        if (fontDialog == null) {
            fontDialog = new FontDialog(this);
            fontDialog.setOnDismissListener(this::onFontDialogDismiss);
            fontDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            fontDialog.setCallback(new FontDialog.FontCallback() {
                @Override
                public void onFontSelected(Font font) {
                    // The custom font is stored on the diary as an empty name, while the WebView,
                    // title and default-font setting still receive the real name.
                    if (!"custom_font.ttf".equals(font.getFontName())) {
                        if ("tw_zkt.ttf".equalsIgnoreCase(font.getFontName())) {
                            ToastUtils.showShort(ClassicsEditActivityOld.this, "由于正楷体字体超过30M限制，可能不兼容当前系统");
                        }
                        // The warning for the large font is only a toast; the font is still
                        // applied.
                        editor.getDiary().setFont(font.getFontName());
                    } else {
                        editor.getDiary().setFont("");
                    }
                    binding.editorWebView.setFontFamily(font.getFontName());
                    editor.markMediaChanged();
                    AppSettings.getInstance().setDefaultDiaryFont(font.getFontName());
                    KeyboardUtils.toggleKeyboard(binding.editorWebView);
                    binding.titleText.setFont(font.getFontName());
                }

                @Override
                public void onDefaultFontSelected() {
                    editor.getDiary().setFont("");
                    binding.titleText.setFont("");
                    binding.editorWebView.setFontFamily("");
                    editor.markMediaChanged();
                    AppSettings.getInstance().setDefaultDiaryFont("");
                    KeyboardUtils.toggleKeyboard(binding.editorWebView);
                }
            });
            fontDialog.scrollToFont(editor.getDiary().getFont());
        }
        fontDialog.show();
    }

    /**
     * 显示标签选择对话框
     */
    private void showLabelDialog() {
        // Pending labels are parsed from the diary's label string only when the dialog is first
        // built.
        if (labelDialog == null) {
            labelDialog = new LabelSelectDialog(this);
            labelDialog.setOnDismissListener(ClassicsEditActivityOld::onLabelDialogDismiss);
            labelDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            labelDialog.setPendingLabels(LabelHelper.parseLabels(editor.getDiary().getLabel()));
            labelDialog.setListener(new LabelSelectDialog.LabelSelectListener() {
                @Override
                public void onLabelsSelected(List<Label> labels) {
                    // Selections go into the info dialog, not the presenter; they reach the
                    // presenter when a save copies the info over.
                    diaryInfoDialog.setLabels(labels);
                    editor.markMediaChanged();
                }

                @Override
                public void onAddLabelRequested() {
                    LabelActivity.start(ClassicsEditActivityOld.this);
                }
            });
        }
        labelDialog.show();
    }

    //应用文本样式时，参数名称要与 JS 端保持一致
    private void applyTextStyle() {
        // Nothing is sent unless isSecureEnabled returns true.
        AppSettings pref = AppSettings.getInstance();
        if (!pref.isSecureEnabled()) {
            return;
        }
        // Flags are added only when true, so a missing key means off. Example: bold and underline
        // on with alignment index 1 gives textSize, bold=true, underline=true and align=1.
        Map<String, Object> map = new HashMap<>();
        map.put("textSize", pref.getDiaryTitleSize());
        if (pref.isDiaryTipsShown()) {
            map.put("italic", pref.isDiaryTipsShown());
        }
        if (pref.isDiaryTitleBlackShown()) {
            map.put("bold", pref.isDiaryTitleBlackShown());
        }
        if (pref.isDataTypeDone()) {
            map.put("strike", pref.isDataTypeDone());
        }
        if (pref.isDiaryTextUnderline()) {
            map.put("underline", pref.isDiaryTextUnderline());
        }
        map.put("align", pref.getDiaryTextAreaIndex());
        // 文字色
        String textColor = pref.getDiaryTextColor();
        // An empty color setting leaves out the textColor key.
        if (!TextUtils.isEmpty(pref.getDiaryTextColor())) {
            map.put("textColor", textColor);
        }

        // Indent is sent as 1 rather than as a boolean.
        if (pref.isDiaryIndentEnabled()) {
            map.put("indent", 1);
        }

        binding.editorWebView.setDefaultData(map);
    }

    /**
     * 初始化底部添加工具栏，并把输入区高度同步为键盘高度
     */
    private void setupAddTypeBar() {
        // The first call builds the bar, replaces the input layout's children with it and starts
        // it at 320 dp; later calls only resize it.
        if (addTypeBar == null) {
            addTypeBar = new AddStyleLayout(this, binding.editorWebView);
            addTypeBar.setAddTypeListener(new EditorCallback() {
                @Override
                public void onEditorSave() {
                    if (!checkLoggedIn()) {
                        return;
                    }
                    showFontDialog();
                }

                @Override
                public void onEditorClear() {
                    if (!checkLoggedIn()) {
                        return;
                    }
                    disallowSoftInput();
                    backgroundDialog.scrollToBackground(editor.getDiary().getBackgroundId());
                    backgroundDialog.show();
                }

                @Override
                public void onEditorCancel() {
                    // 视频
                    pickVideos(false, binding.editorWebView.getVideoCount());
                }

                @Override
                public void onEditorDone() {
                    // 相册
                    pickImages(false, 0);
                }
            });
            binding.inputLayout.removeAllViews();
            int mainActionHeight = DensityUtils.dpToPx(this, 320.0F);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = mainActionHeight;
            addTypeBar.setLayoutParams(layoutParams);
            binding.inputLayout.addView(addTypeBar);
            addTypeBar.setTheme(theme);
        }

        // The bar height is the larger of 320 dp and the keyboard height. Example: 320 dp at 3x is
        // 960 px; with a keyboard height of 1100 the bar gets 1100.
        int mainActionHeight = DensityUtils.dpToPx(this, 320.0F);
        if (mainActionHeight < KeyboardUtils.softInputShowFlag) {
            mainActionHeight = KeyboardUtils.softInputShowFlag;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) addTypeBar.getLayoutParams();
        layoutParams.height = mainActionHeight;
        addTypeBar.setLayoutParams(layoutParams);
        addTypeBar.setLayoutHeight(mainActionHeight);

        LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) binding.inputLayout.getLayoutParams();

        // 输入区域已显示时直接返回
        if (binding.inputLayout.getVisibility() == View.VISIBLE){
            return;
        }

        // A hidden panel first takes the keyboard height, then grows to the bar height on the next
        // pass of the message loop.
        inputParams.height = KeyboardUtils.softInputShowFlag;
        binding.inputLayout.setLayoutParams(inputParams);

        int finalMainActionHeight = mainActionHeight;
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.inputLayout.animateHeight(finalMainActionHeight);
            }
        }, 0L);
    }

    /**
     * 申请定位权限，已授权时直接定位
     */
    private void requestLocationPermission() {
        // Without permission the rationale dialog shows alongside the system request with code 20;
        // a grant comes back through onGranted, which calls this method again and reaches the else
        // branch.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            //查看地址权限使用说明
            showNotifyDialogWithListener("定位权限说明", "用于在一刻内添加日记地理位置等场景。", this::onLocationRationaleDismiss);
            PermissionUtils.requestPermissionsWithCode(this, 20, permissions);
        } else {
            if (this.locationManager == null) {
                this.locationManager = new AppLocationManager(this);
                this.locationManager.setLocationListener(this);
            }
            this.locationManager.restart();
        }
    }

    private void onNormalImageVipDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideEditorPanel();
        }
    }

    /**
     * 设置图标着色
     */
    private void setIconTint(@ColorInt int color) {
        // The color is kept in textColor so later indicator updates in the keyboard and panel
        // handlers use the same tint.
        textColor = color;
        binding.titleText.setTextColor(color);
        tintImages(color, binding.imageSunny, binding.imageCloud, binding.imageMoon, binding.imageSnow,
                binding.bgImageBottom, binding.bgImageSide, binding.bgImageTop, binding.imageTop, binding.imageRain);
    }

    //应用背景相关.
    private void applyBackground(Background background) {

        // 夜间模式变更背景无效
        if(nightMode) return;

        // In day mode the order is WebView theme, status bar, background view, add bar and layer
        // margins, then colors: theme defaults for null, model colors for theme-derived
        // backgrounds, defaults when the model is missing, and model colors otherwise.
        binding.editorWebView.updateBackgroundTheme(BackgroundUtils.isDefaultDark(background));
        setStatusBarDarkMode(BackgroundUtils.resolveDarkModeFor(nightMode, background));

        binding.backgroundView.bindBackground(background);

        // 应用背景到对应工具栏
        applyBackgroundToAddBar(background);

        // The null call gives even a null background a margin refresh; a non-null background gets
        // its own layer applied below.
        applyBackgroundLayer(null);

        if (background == null) {
            //背景为空时重置整体色值，以主题为准
            binding.imageWind.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            setIconTint(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
            setBarColors(-13421773, -1,
                    nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            //底部虚拟键颜色
            setNavigationBarColor(ColorUtils.getColorValue(nightMode ? R.color.ui_page_bg_night : R.color.ui_page_bg_day));
            ThemeStyler.applyThemeMainTextColor(theme, binding.titleText);
            //WebView 改变文本颜色
            binding.editorWebView.updateThemeColor(nightMode, ColorUtils.getColorHex(R.color.ui_title_text_day), ColorUtils.getColorHex(R.color.ui_hint_day));
            return;
        }
        applyBackgroundLayer(background.getContentModel());
        //如果背景板来自主题，则使用主题配置的颜色
        if (background.isFromTheme() && background.getContentModel() != null) {
            //线条颜色控制
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                binding.imageWind.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            } else {
                binding.imageWind.setColorFilter(ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            }
            //设置底部虚拟键颜色
            setNavigationBarColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
            if (background.getContentModel() != null) {
                // In this theme branch the icon tint changes only when the model gives one, so an
                // earlier tint stays; the non-theme branch below resets to the default instead.
                if (!TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                    setIconTint(ColorUtils.parseColorSafe(background.getContentModel().getButtonImgTint()));
                }
                setBarColors(ColorUtils.parseColorSafe(background.getContentModel().getEditBarColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getEditBarBtnTintColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            } else {
                setIconTint(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
                setBarColors(-13421773, -1,
                        nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            }
            // nightMode is already false here because of the early return, so passing false
            // matches it.
            binding.editorWebView.updateThemeColor(false, background.getContentModel().getMainTextColor(), background.getContentModel().getTextHintColor());
            return;
        }
        // Backgrounds not derived from a theme: defaults without a content model, model colors
        // with it.
        if (background.getContentModel() == null) {
            setIconTint(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
            setBarColors(-13421773, -1,
                    nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));

            //还原线条颜色
            binding.imageWind.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            binding.editorWebView.updateThemeColor(nightMode, ColorUtils.getColorHex(R.color.ui_title_text_day), ColorUtils.getColorHex(R.color.ui_hint_day));
        } else {
            //线条颜色控制
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                binding.imageWind.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            } else {
                binding.imageWind.setColorFilter(ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            }
            //设置底部虚拟键颜色
            setNavigationBarColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
            if (background.getContentModel() != null) {
                if (!TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                    setIconTint(ColorUtils.parseColorSafe(background.getContentModel().getButtonImgTint()));
                } else {
                    setIconTint(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
                }
                setBarColors(ColorUtils.parseColorSafe(background.getContentModel().getEditBarColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getEditBarBtnTintColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            } else {
                setIconTint(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
                setBarColors(-13421773, -1,
                        nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            }
            binding.editorWebView.updateThemeColor(false, background.getContentModel().getMainTextColor(), background.getContentModel().getTextHintColor());
        }
    }

    /**
     * 设置WebView的事件监听器，接收JS端回调，并注册键盘监听
     */
    private void setupWebBridge() {
        binding.editorWebView.setOnJSBridgeListener(new MEditorWebView.JsBridgeListener() {
            @Override
            public void onMediaStateChanged(boolean hasMedia, int textCount) {
                // Each media-state event cancels the pending autosave and, when media exists,
                // schedules a new one, so a burst of edits saves once, 5 s after the last.
                mainHandler.removeCallbacksAndMessages(null);
                if (isDestroyed()) return;
                if (hasMedia) {
                    editor.markMediaChanged();
                    // 5秒后自动保存
                    mainHandler.postDelayed(ClassicsEditActivityOld.this, 5000L);
                }
                // 更新当前字数
                editor.setTextCount(textCount);
                binding.titleText.setText(String.format("%s·字",textCount));

                // Example: a count rising from 39990 to 40005 shows the toast once; later counts
                // show nothing because longTextWarned stays true.
                if (!longTextWarned && textCount >= 40000) {
                    ToastUtils.showShort(ClassicsEditActivityOld.this, "字数超过40000，性能将会降低，请删减后保存");
                    longTextWarned = true;
                }
            }

            @Override
            public void onTextCountChanged(int count) {
                if (isDestroyed()) return;
                // The count is used as the remaining group capacity; zero or less only shows the
                // group-full toast in pickImages.
                pickImages(true, count);
            }

            @Override
            public void onEditDataChanged(boolean hasData, boolean isDraft, boolean isFont2, String title, String html, String summary, String text, String mediaList) {
                if (isDestroyed()) return;
                // Every save request from the WebView ends here: the isFont2 flag only closes
                // loading, drafts are submitted, and other saves go through saveDraft with the
                // WebView's current text count.
                if (isFont2) {
                    dismissLoadingDialog();
                    return;
                }
                if (isDraft) {
                    dismissLoadingDialog();
                    editor.submitDraft(title, html, text, summary, mediaList, binding.editorWebView.getTextCount(), hasData);
                    return;
                }
                editor.saveDraft(title, html, text, summary, mediaList, binding.editorWebView.getTextCount(), hasData);
            }

            @Override
            public void onStyleChanged(boolean isBold, boolean isUnderline, boolean isStrikeThrough) {
                if (isDestroyed()) return;
                // 工具栏没有浮在键盘之上时重新弹出键盘
                if (!isToolbarAboveKeyboard()) {
                    dismissSoftKeyboard();
                }
            }

            /**
             * 输入工具栏样式状态同步
             */
            @Override
            public void onSnapshotReady(boolean canSade, boolean canBleeding, boolean canTypeline, boolean canFamily, boolean canAlign, boolean canIndent, boolean canOutdent, boolean canList, boolean canHeading, boolean canLineclamp, boolean hasBold, boolean hasItalic, String textStyle, int textColor, int fillColor) {
                if (isDestroyed()) return;
                if (addTypeBar != null) {
                    // The bar receives the same values in a different order: fillColor comes
                    // before textStyle and textColor.
                    addTypeBar.applyEditorOptions(canSade, canBleeding, canTypeline, canFamily, canAlign, canIndent, canOutdent, canList, canHeading, canLineclamp, hasBold, hasItalic, fillColor, textStyle, textColor);
                }
            }

            @Override
            public void onImageInserted(String html, String text, int imageCount) {
            }

            @Override
            public void onImageSelected(String src, int pos) {
                // The tapped source is looked up as a label; an unknown one is ignored.
                Label lable = LabelHelper.getLabel(src);
                if (lable == null) return;
                LabelDiaryListActivity.start(ClassicsEditActivityOld.this, lable, false);
            }

            @Override
            public void onSectionInserted(String html, int index, boolean insertIntoSection, boolean needsEditSection, boolean result, boolean sectionInfo) {
            }

            @Override
            public void onSectionSaved(String sectionId, String originalText, int startOffset, boolean startUpdate, boolean isMediaUpdate, boolean cursorUpdate, boolean nonEmptySection) {
            }

            @Override
            public void onVideoAdded(String src, String html, int position) {
                // 播放视频
                VideoPlayActivity.launchWithName(ClassicsEditActivityOld.this, src);
            }

            @Override
            public void onAudioAdded(String src, String html, int position) {
                if (isDestroyed()) return;
                // File paths are parsed from the html so the viewer opens at the tapped position.
                ImageActivity.launch(ClassicsEditActivityOld.this, editor.parseFilePaths(html), position);
            }

            @Override
            public void onHeightChanged(int textCount) {
                if (isDestroyed()) return;
                // Only the sign of the count is checked; a positive count opens the group video
                // picker with the current video count.
                if (textCount <= 0) {
                    ToastUtils.showShort(ClassicsEditActivityOld.this, "分组最多只能添加4个图片或视频");
                    return;
                }

                // 向分组内添加视频
                pickVideos(true, binding.editorWebView.getVideoCount());
            }

            @Override
            public void onPageReady() {
                // WebView 页面加载完成，应用字体
                if (isDestroyed() || binding == null) return;

                // Existing diaries just toggle the keyboard; new ones enable snapback and take a
                // font from the diary, else the global font when either global-font setting is on,
                // else an empty name.
                if (editor.isEditing()){
                    KeyboardUtils.toggleKeyboard(binding.editorWebView);
                }else{
                    binding.editorWebView.enableSnapback();
                    String defaultFont=editor.getDiary().getFont();
                    if(TextUtils.isEmpty(defaultFont) &&
                            (AppSettings.getInstance().isGlobalFontForDiaries()||FontUtils.isSystemFontEnabled()) ){
                        defaultFont=AppSettings.getInstance().getGlobalFont();
                    }
                    binding.editorWebView.setFontFamily(defaultFont);
                }
            }

            @Override
            public void onBackPressed() {
                isDestroyed();
            }
        });

        //注册键盘监听事件
        setKeyboardListener(new OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShown() {
                // Keyboard-shown mode: top and side indicators off, bottom button showing the
                // keyboard icon as active.
                if (isDestroyed() || editor == null || binding.lineLayout == null) {
                    return;
                }
                binding.bgImageTop.setIndicator(false, textColor);
                binding.bgImageSide.setIndicator(false, textColor);
                binding.bgImageBottom.setImageResource(R.mipmap.edit_keyboard);
                binding.bgImageBottom.setColorFilter(textColor);
                binding.bgImageBottom.setIndicator(true, textColor);
                binding.inputLayout.setKeyboardOpen(true);
                // 首次弹出键盘时延迟聚焦编辑器
                if (firstFocus) {
                    firstFocus = false;
                    // Opening the keyboard in the editor is deferred 400 ms on the first show
                    // only.
                    binding.imageWind.postDelayed(this::openKeyboard, 400L);
                }
                // The input layout re-syncs its height 300 ms later, once the keyboard size has
                // settled.
                binding.inputLayout.delayedSyncHeight(300);
                binding.lineLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden() {
                if (isDestroyed() || binding.lineLayout == null) return;
                binding.bgImageBottom.setIndicator(false, textColor);
                binding.bgImageBottom.setImageResource(R.mipmap.edit_expression);
                binding.inputLayout.getVisibility();
                binding.inputLayout.setKeyboardOpen(false);
                // scheduleFinish runs only once the add bar has been attached to the input layout.
                if (addTypeBar != null && addTypeBar.isAttached()) {
                    binding.inputLayout.scheduleFinish();
                }
            }

            private void openKeyboard() {
                binding.editorWebView.firstOpenKeyboard();
            }
        });

    }

    /**
     * 收起编辑面板：先切回键盘，200ms 后完成隐藏
     */
    private void hideEditorPanel() {
        // Only the first call in a 200 ms window acts; it dismisses the keyboard now and finishes
        // the hide on the instance handler.
        if (toolbarHiding) return;
        handler.removeCallbacksAndMessages(null);
        toolbarHiding = true;
        dismissSoftKeyboard();
        handler.postDelayed(this::completeToolbarHide, 200L);
    }

    private void onPhotoMonthlyLimitDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideEditorPanel();
        }
    }

    @Override
    public void showCoverImage(String message) {
        // An empty message only closes the loading dialog.
        if (isDestroyed()) return;
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(this, message);
        }
    }

    @Override
    public void showFiles(String[] paths, boolean inGroup) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        editor.markMediaChanged();
        // Group inserts go into an image group; others insert the images inline.
        if (inGroup) {
            binding.editorWebView.addImageGroup(paths);
        } else {
            binding.editorWebView.insertImage(paths);
        }
    }

    @Override
    protected void initViews() {
        // The EventBus registration is undone in onDestroy.
        ResourceCache.warmUp(this);
        EventBus.getDefault().register(this);
        setAutoLayout(false);
        // 首次进入时显示回到顶部/底部的提示
        if (!AppSettings.getInstance().isScrollTipShown()) {
            binding.triangleLayout.setDrawTop(true);
            binding.linearLayoutTop.setVisibility(View.VISIBLE);
            AppSettings.getInstance().markScrollTipShown();
            DensityUtils.postMainDelayed(this::hideTipView, 3500L);
        }
    }

    @Override
    public void showMediaItem(String html, String text, boolean flag, String mediaList) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        // Same font fallback as onPageReady: diary font, then the global font if either setting
        // allows it.
        String font = editor.getDiary().getFont();
        if (TextUtils.isEmpty(font) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isSystemFontEnabled())) {
            font = AppSettings.getInstance().getGlobalFont();
        }
        // The editor is drawn dark in night mode or when the diary's background id is a dark one.
        binding.editorWebView.initEditorHtml(editor.getDiary().getTitle(), html, font, text, editor.getDiary().getAddress(),
                editor.getDiary().getShowAt(), editor.getDiary().getWeatherType(), mediaList,
                nightMode || BackgroundUtils.isDarkBackgroundId(editor.getDiary().getBackgroundId()), true,
                AppSettings.getInstance().isHideDiaryHeader());
        binding.titleText.setFont(font);
    }

    @Override
    public void showSavedAndFinish(int messageRes) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        // Lists are refreshed before the toast and finish so they show the saved diary.
        DiaryListRefresher.refresh(this);
        ToastUtils.showShort(this, messageRes);
        finish();
    }

    @Override
    public void showMessageAndHidePanel(int messageRes) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, messageRes);
        hideEditorPanel();
    }

    @Override
    public void showError(int messageRes) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, messageRes);
        hideEditorPanel();
    }

    @Override
    public void onAddress(Address address) {
        if (isDestroyed()) return;
        AppSettings.getInstance().setAddress(address);
        diaryInfoDialog.setAddress(address);
        editor.applyAddress(diaryInfoDialog.getDiaryInfo());
    }

    @Override
    public void onBackPressed() {
        if (editor == null) {
            super.onBackPressed();
            return;
        }
        // 内容有改动时先请求保存
        if (!binding.editorWebView.hasTitle() && editor.getMediaChanged()) {
            editor.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
            editor.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
            editor.setWeatherType(diaryInfoDialog.getDiaryInfo().getWeatherType());
            editor.applyAddress(diaryInfoDialog.getDiaryInfo());
            binding.editorWebView.saveHtml(true, false);
        } else {
            // Without changes any draft is deleted before the normal back handling closes the
            // page.
            if (editor.checkDraft()) {
                editor.deleteDraft();
            }
            editor.markDirty();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases dialogs, location updates and the WebView, then clears both handlers, so
        // neither a pending hide nor an autosave fires afterwards.
        dismissDialogs();
        if (locationManager != null) {
            locationManager.destroy();
        }
        binding.editorWebView.destroyEditor();
        handler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    public void onEditClick(View view) {
        // Bottom button: toggles between the panel and keyboard mode; the animation check ignores
        // taps while a height change is running.
        if (view.getId() == binding.bgImageBottom.getId()) {
            if (binding.inputLayout.isAnimating()) {
                return;
            }
            dismissSoftKeyboard();
            addTypeBar.hideAll();
            binding.bgImageTop.setIndicator(false, textColor);
            binding.bgImageSide.setIndicator(false, textColor);
            // With no panel type and the toolbar already above the keyboard, the panel is hidden
            // and the button switches to the emoji icon.
            if (binding.inputLayout.getType() == InputLayout.TYPE_NONE && isToolbarAboveKeyboard()) {
                binding.inputLayout.openPanel();
                binding.bgImageBottom.setIndicator(false, textColor);
                binding.bgImageBottom.setImageResource(R.mipmap.edit_expression);
                binding.inputLayout.setVisibility(View.GONE);
                binding.inputLayout.scheduleFinish();
            } else {
                if (binding.inputLayout.getVisibility() == View.GONE) {
                    binding.inputLayout.setType(InputLayout.TYPE_NONE);
                    binding.inputLayout.enterOpenState();
                } else {
                    binding.inputLayout.setType(InputLayout.TYPE_NONE);
                    binding.inputLayout.animateHeightAndShow(KeyboardUtils.softInputShowFlag);
                    binding.inputLayout.enterOpenState();
                }
                binding.bgImageBottom.setImageResource(R.mipmap.edit_keyboard);
                binding.bgImageBottom.setIndicator(true, textColor);
            }
        } else if (view.getId() == binding.titleText.getId()) {
            // 1.5 秒内连按两次回到顶部或底部
            binding.linearLayoutTop.setVisibility(View.GONE);
            int scrollY = binding.editorWebView.getScrollY();
            // Example: a first tap at scrollY 5 shows the bottom hint; a second tap within 1500 ms
            // scrolls to the bottom and resets the timer, so a third tap starts over.
            if (System.currentTimeMillis() - lastBackPressTime > 1500L) {
                if (scrollY <= 10) {
                    ToastUtils.showShort(this, "再按一次回到底部");
                } else {
                    ToastUtils.showShort(this, "再按一次回到顶部");
                }
                lastBackPressTime = System.currentTimeMillis();
            } else {
                if (scrollY <= 10) {
                    binding.editorWebView.scrollToBottom();
                } else {
                    binding.editorWebView.scrollTo(0, 0);
                }
                lastBackPressTime = 0L;
            }
        } else if (view.getId() == binding.bgImageTop.getId()) {
            if (binding.inputLayout.isAnimating()) {
                return;
            }
            // Soft input is disallowed before switching so the keyboard does not cover the panel.
            disallowSoftInput();
            switchInputPanel(false);
        } else if (view.getId() == binding.bgImageSide.getId()) {
            if (binding.inputLayout.isAnimating()) {
                return;
            }
            disallowSoftInput();
            switchInputPanel(true);
        } else if (view.getId() == binding.imageSnow.getId()) {
            binding.editorWebView.selectSection();
        } else if (view.getId() == binding.imageMoon.getId()) {
            binding.editorWebView.revoke();
        } else if (view.getId() == binding.imageCloud.getId()) {
            binding.editorWebView.restoreEditor();
        } else if (view.getId() == binding.imageTop.getId()) {
            // The top image behaves exactly like the back key, including the save path.
            onBackPressed();
        } else if (view.getId() == binding.imageSunny.getId()) {
            diaryInfoDialog.bindCategory(editor.getDiary());
            diaryInfoDialog.show();
        } else if (view.getId() == binding.imageRain.getId()) {
            // Empty content is refused; otherwise the info is copied, forceSync is set and the
            // save result comes back through onEditDataChanged.
            if (binding.editorWebView.isEditorEmpty()) {
                ToastUtils.showShort(this, "请输入日记内容...");
                return;
            }
            showLoading("保存日记中...", false);
            editor.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
            editor.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
            editor.setWeatherType(diaryInfoDialog.getDiaryInfo().getWeatherType());
            editor.applyAddress(diaryInfoDialog.getDiaryInfo());
            editor.setForceSync(true);
            binding.editorWebView.saveHtml(true, false);
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed() || editor == null) {
            return;
        }
        // Event code 25 reapplies the diary font when there is one and refreshes the font dialog's
        // download state.
        if (event.getEvent() == 25) {
            if (editor.getDiary() != null && !TextUtils.isEmpty(editor.getDiary().getFont())) {
                binding.editorWebView.setFontFamily(editor.getDiary().getFont());
                binding.titleText.setFont(editor.getDiary().getFont());
            }
            if (fontDialog == null) {
                return;
            }
            fontDialog.refreshDownloadState();
        } else if (event.getEvent() == 26) {
            if (labelDialog != null) {
                labelDialog.reload();
            }
        } else if (event.getEvent() == 101) {
            editor.refreshUser();
            categoryDialog.setUser(editor.getUser());
            if (labelDialog != null) {
                labelDialog.setUser(editor.getUser());
            }
            if (backgroundDialog != null) {
                backgroundDialog.setUser(editor.getUser());
            }
        } else if (event.getEvent() == 102) {
            if (categoryDialog != null) {
                categoryDialog.reset();
            }
            if (labelDialog != null) {
                labelDialog.reload();
            }
        } else if (event.getEvent() == 105) {
            if (event.getData() == null) {
                diaryInfoDialog.clearAddress();
                editor.clearAddress();
            } else if (event.getData() instanceof Address) {
                diaryInfoDialog.setAddress((Address) event.getData());
                editor.applyAddress(diaryInfoDialog.getDiaryInfo());
            }
            editor.markMediaChanged();
        } else if (event.getEvent() == 505) {
            showToolbar();
        } else if (event.getEvent() == 666) {
            Background data = (Background) event.getData();
            if (data != null && data.getId() == editor.getDiary().getBackgroundId()) {
                applyBackground(data);
            }
            if (backgroundDialog != null) {
                backgroundDialog.refreshBackgroundList();
            }
        } else if (event.getEvent() == 10 || event.getEvent() == 11) {
            if (backgroundDialog != null) {
                backgroundDialog.setUser(editor.getUser());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editor == null) {
            return;
        }
        // Only labels and show time are copied here; the WebView's answer to saveHtml arrives
        // through onEditDataChanged.
        editor.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
        editor.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
        binding.editorWebView.saveHtml(false, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The rationale dialog closes before the result is sent on to onGranted or onDenied.
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The panel collapses on resume unless a group insert set resumeSkipped; the flag is then
        // cleared so only one resume is skipped.
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE && !resumeSkipped) {
            hideEditorPanel();
        }
        resumeSkipped = false;
        if (!mediaPickerOpen) {
            return;
        }
        mediaPickerOpen = false;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Runs only with a presenter and when hasTitle returns false; the local id is stored for
        // restoreState, the pending autosave is dropped, and a forced draft is saved straight from
        // the WebView getters.
        if (editor != null && !binding.editorWebView.hasTitle()) {
            try {
                mainHandler.removeCallbacksAndMessages(null);
                bundle.putString("localId", editor.getDiary().getLocalId());
                if (editor != null) {
                    editor.setForceSync(true);
                    if (binding.editorWebView.hasTitle()) {
                        return;
                    }
                    editor.saveDraft(binding.editorWebView.getEditTitle(), binding.editorWebView.getHtml(),
                            binding.editorWebView.getText(), binding.editorWebView.getSummary(),
                            binding.editorWebView.getMediaList(), binding.editorWebView.getTextCount(), false);
                }
            } catch (Exception e) {
                // Any exception during the draft save is printed and the state save continues.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateMedia(String html, String text, String summary, boolean flag, String mediaList) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        String font = editor.getDiary().getFont();
        if (TextUtils.isEmpty(font) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isSystemFontEnabled())) {
            font = AppSettings.getInstance().getGlobalFont();
        }
        // Like showMediaItem but loads through initData, which also takes the summary and no
        // header setting.
        binding.editorWebView.initData(editor.getDiary().getTitle(), html, font, text, summary,
                editor.getDiary().getAddress(), editor.getDiary().getShowAt(), editor.getDiary().getWeatherType(),
                mediaList, nightMode || BackgroundUtils.isDarkBackgroundId(editor.getDiary().getBackgroundId()), true);
        binding.titleText.setFont(font);
    }

    @Override
    public void showSection(String path, String cover, boolean inGroup) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        editor.markMediaChanged();
        if (inGroup) {
            binding.editorWebView.addVideoGroup(path, cover);
        } else {
            binding.editorWebView.insertVideo(path, cover);
        }
        // Unlike showFiles, a video insert also collapses the input panel.
        hideEditorPanel();
    }

    /**
     * 延迟自动保存
     */
    @Override
    public void run() {
        // The autosave uses forceSync false, while the save button and onSaveInstanceState use
        // true; a destroyed activity or missing presenter only clears pending posts.
        if (!isDestroyed() && editor != null) {
            editor.setForceSync(false);
            if (binding.editorWebView.hasTitle()) {
                return;
            }
            editor.saveDraft(binding.editorWebView.getEditTitle(), binding.editorWebView.getHtml(),
                    binding.editorWebView.getText(), binding.editorWebView.getSummary(),
                    binding.editorWebView.getMediaList(), binding.editorWebView.getTextCount(), false);
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void clearContent() {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void showTitle(String message) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, message);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Night mode fixes both colors; in day mode the icon tint comes from the theme's button
        // tint only when auto-theming is on and the theme has a content model.
        if (nightMode) {
            defaultBgColor = ColorUtils.getColorValue(R.color.ui_title_text_night);
            textColor = ColorUtils.getColorValue(R.color.ui_edit_icon_tint);
            return;
        }
        defaultBgColor = ColorUtils.getColorValue(R.color.ui_title_text_day);
        Theme currentTheme = theme;
        if (currentTheme != null && currentTheme.getContentModel() != null && AppSettings.getInstance().isEditAutoTheme()) {
            textColor = ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint());
            return;
        }
        textColor = ColorUtils.getColorValue(R.color.ui_edit_icon_tint);
    }

    @Override
    protected void initListeners() {
        // Setup order: user check, diary resolution, presenter, bridge, info dialog, location,
        // load, category dialog, default background, add bar, background styling, background
        // dialog.
        binding.inputLayout.setAnchorView(rootView);
        User user = AppSettings.getInstance().getUser();
        // Without a stored user the login screen opens and this activity finishes before a
        // presenter exists.
        if (user == null) {
            LoginActivity.start(this);
            finish();
            return;
        }
        Diary extraDiary = (Diary) getIntent().getSerializableExtra("diary");
        Label extraLabel = (Label) getIntent().getSerializableExtra("label");
        Category extraCategory = (Category) getIntent().getSerializableExtra("category");
        boolean isTemplate = getIntent().getBooleanExtra("isTemplate", false);
        // Without a category extra the default category is looked up from settings.
        Category category = extraCategory == null
                ? CategoryCache.getCategoryById(AppSettings.getInstance().getDefaultCategoryTime()) : extraCategory;
        // 页面被回收后重建时，从数据库恢复缓存的日记
        if (extraDiary == null && !TextUtils.isEmpty(localId)) {
            ToastUtils.showShort(this, "加载缓存");
            QueryBuilder<Diary> query = new DiaryQuery2(false);
            // The query loads the row whose duid equals the restored local id.
            query.setWhereClause(String.format("duid='%s'", localId));
            extraDiary = AppDatabase.getInstance().queryOneWithBuilder(query);
        }
        editor = new ClassicsEditPresenter(this, extraDiary, category, extraLabel,
                getIntent().getLongExtra("showAt", 0L), user, getIntent().getIntExtra("diaryType", 0), false, isTemplate);
        setupWebBridge();
        showToolbar();
        Diary diary = editor.getDiary();
        diaryInfoDialog = new DiaryInfoDialog(this);
        diaryInfoDialog.setOnDismissListener(this::onDiaryInfoDismiss);
        diaryInfoDialog.setShowTime(diary.getShowAt());
        diaryInfoDialog.bindDiary(editor.getDiary());
        diaryInfoDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        diaryInfoDialog.setListener(new DiaryInfoDialog.DiaryInfoListener() {
            @Override
            public void onEditAddress() {
                AddressActivity.start(ClassicsEditActivityOld.this);
            }

            @Override
            public void onWeatherSelected() {
                editor.markMediaChanged();
            }

            @Override
            public void onEditCategory() {
                categoryDialog.show();
            }

            @Override
            public void onEditLabels() {
                showLabelDialog();
            }
        });
        // Automatic location runs only for a diary with no address when the calendar-dialog
        // setting is false.
        if (TextUtils.isEmpty(diary.getAddress()) && !AppSettings.getInstance().isCalendarDialogShown()) {
            startLocation();
        }
        if (!TextUtils.isEmpty(diary.getContent())) {
            // The loading dialog is closed by the presenter's later view callbacks.
            showLoading("加载日记中...", false);
        }
        editor.submitDiary();
        categoryDialog = new CategorySelectDialog(this);
        categoryDialog.setOnDismissListener(ClassicsEditActivityOld::onCategoryDialogDismiss);
        categoryDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                editor.markMediaChanged();
                editor.setCategory(category);
                if (diaryInfoDialog != null) {
                    diaryInfoDialog.bindCategory(editor.getDiary());
                }
            }

            @Override
            public void onManageClicked() {
                editor.setCategory(null);
                if (diaryInfoDialog != null) {
                    diaryInfoDialog.bindCategory(editor.getDiary());
                }
            }

            @Override
            public void onAddClicked() {}
        });
        // 新日记默认沿用上次使用的背景
        if (editor.getDiary().getBackgroundId() == 0 && !nightMode && !editor.isEditing()) {
            editor.getDiary().setBackgroundId((int) AppSettings.getInstance().getLastBackgroundId());
            binding.imageWind.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
        }
        setupAddTypeBar();
        // A positive id uses the cached background; otherwise, with auto-theming on and the tip
        // flag false, a background copied from the app theme is applied in day mode.
        if (editor.getDiary().getBackgroundId() > 0) {
            applyBackground(BackgroundUtils.getCachedBackground(editor.getDiary().getBackgroundId()));
            setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, editor.getDiary().getBackgroundId()));
        } else if (AppSettings.getInstance().isEditAutoTheme() && !AppSettings.getInstance().isFirstWebviewNightThemeTip()) {
            Theme appTheme = AppSettings.getInstance().getTheme();
            if (!nightMode && appTheme != null && appTheme.getContentModel() != null) {
                applyBackground(BackgroundUtils.copyFromTheme(appTheme));
            }
        }
        backgroundDialog = new BackgroundDialog(this);
        backgroundDialog.setOnDismissListener(this::onBackgroundDialogDismiss);
        backgroundDialog.scrollToBackground(editor.getDiary().getBackgroundId());
        backgroundDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        // Picks from the dialog go through applyBackgroundChoice, which runs the VIP check.
        backgroundDialog.setOnBackgroundSelectedListener(this::applyBackgroundChoice);
    }

    @Override
    public void showMessageAndDismissLoading(int messageRes) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, messageRes);
        dismissLoadingDialog();
    }

    /**
     * 字体选择对话框关闭
     */
    private void onFontDialogDismiss(DialogInterface dialog) {
        // Every closing of the font dialog collapses the input panel.
        hideEditorPanel();
    }

    private static void onCategoryDialogDismiss(DialogInterface dialog) {
    }

    private void onFreeVideoVipClick(View v) {
        VIPActivity.start(this);
    }

    private static void onLabelDialogDismiss(DialogInterface dialog) {
    }

    private void onFreeImageVipClick(View v) {
        VIPActivity.start(this);
    }

    /**
     * 背景选择对话框关闭
     */
    private void onBackgroundDialogDismiss(DialogInterface dialog) {
        hideEditorPanel();
    }

    private void onBackgroundVipClick(View v) {
        VIPActivity.start(this);
    }

    private void onNormalVideoVipClick(View v) {
        VIPActivity.start(this);
    }

    private void onNormalImageVipClick(View v) {
        VIPActivity.start(this);
    }

    /**
     * 设置工具栏、底部栏、线条颜色，目前只应用线条颜色
     */
    private void setBarColors(int toolbarColor, int statusBarColor, int lineColor) {
        binding.lineLayout.setLineColor(lineColor);
    }

    /**
     * 定位权限说明对话框关闭
     */
    private void onLocationRationaleDismiss(DialogInterface dialog) {
        hideEditorPanel();
    }

    private void onLoginClick(View v) {
        LoginActivity.start(this);
    }

    /**
     * 释放所有对话框
     */
    private void dismissDialogs() {
        if (diaryInfoDialog != null) diaryInfoDialog.dismiss();
        if (backgroundDialog != null) backgroundDialog.dismiss();
        if (labelDialog != null) labelDialog.dismiss();
        if (categoryDialog != null) categoryDialog.dismiss();
        if (fontDialog != null) fontDialog.dismiss();
    }

    @Override
    protected RootProvider getViewBinding() {
        // Assigns the binding field as it returns it; every view access in this class goes through
        // that field.
        return binding = WeatherPageBinding.inflate(getLayoutInflater());
    }

    @Override
    public void showLoading() {
        isDestroyed();
    }

    @Override
    public void onDenied(int requestCode) {}

    @Override
    public void onGranted(int requestCode) {
        // A granted request re-enters requestLocationPermission, which now takes the branch that
        // starts location.
        requestLocationPermission();
    }

    @Override
    public void onClick(View view) {}

    @Override
    public void setEditable(boolean locating) {}

    @Override
    protected void restoreState(Bundle bundle) {
        // Reads the key written in onSaveInstanceState.
        localId = bundle.getString("localId");
    }

    @Override
    public void setPresenter(DiaryViewBase state) {}

    @Override
    public void onClear() {}
}
