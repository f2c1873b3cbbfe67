/*
 * Runs the diary editing screen. It takes the diary, category, label and flags from the launching
 * intent, or reloads a draft by a saved local id, and hands them to an AddDiaryPresenter. It then
 * drives a rich-text web editor whose bridge callbacks send content back to the presenter as a
 * draft or a final save. Labels, show time, weather and address are edited in a DiaryInfoDialog
 * and copied into the presenter just before the save-button, back and pause saves. A background
 * choice repaints the icons, toolbar line, editor text colors and the status and navigation bars.
 * A bottom panel switches between the soft keyboard and an insert panel, and image and video
 * pickers open only after login, membership and count checks. A 5-second debounced autosave and
 * EventBus events keep the draft, dialogs and user state current until onDestroy.
 */
package com.ixriza.weatherwy.view.add.nostalgia;

import app.binding.EditorBinding;
import app.category.CategoryCache;
import app.data.AppDatabase;
import app.diary.query.DiaryQuery;
import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.view.RootProvider;
import app.weather.address.AddressListener;
import app.weather.sync.ResourceCache;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.ixriza.weatherwy.view.add.classics.AddStyleLayout;
import com.ixriza.weatherwy.view.add.classics.AddDiaryPresenter;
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
import com.ixriza.weatherwy.view.setting.habit.Func;
import com.ixriza.weatherwy.view.video.VideoPickerActivity;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.InputLayout;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import editor.func.HabitRepository;

import app.label.LabelHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import background.BackgroundUtils;

import diary.DiaryEditView;
import diary.DiaryViewBase;
import diary.EditorCallback;

import app.theme.ThemeStyler;

import font.FontUtils;

import refresh.DiaryListRefresher;

/**
 * 日记编辑页面
 */
public class NostalgiaEditActivity extends BaseActivity implements View.OnClickListener, DiaryEditView, PermissionCallback, AddressListener, Runnable {

    /**
     * Used only by hideInputPanelWithDelay for its 200 ms hide step; onDestroy clears it so a
     * queued hide cannot touch a destroyed view.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the debounced autosave: onMediaStateChanged posts this activity's run() here with a
     * 5000 ms delay. The field is static, so the one handler is shared by every instance of the
     * class, and removeCallbacksAndMessages(null) on it drops everything still queued on it.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Assigned in getViewBinding; every view in the screen is reached through it.
     */
    private EditorBinding binding;
    private DiaryInfoDialog diaryInfoDialog;//日记信息弹框
    private CategorySelectDialog categoryDialog;//分组选择弹框
    private LabelSelectDialog labelDialog;//标签选择弹框
    /**
     * Stays null if initListeners redirects to login before building it, which is why onPause,
     * onBackPressed, onSaveInstanceState, run and the event handler test for null first.
     */
    private AddDiaryPresenter editorPresenter;
    /**
     * Built lazily by setupAddTypePanel and then kept; applyBackgroundContent and the snapshot
     * callback skip their work while it is still null.
     */
    private AddStyleLayout addTypeView;
    private BackgroundDialog backgroundDialog;
    private FontDialog fontDialog;
    private AppLocationManager locationManager;
    /**
     * Time of the first tap on titleText. A second tap within 1500 ms scrolls the editor; it is
     * then reset to 0 so the next tap starts a new pair.
     */
    private long lastBackClickTime;
    /**
     * Tint for toolbar icons and button indicators. applyTheme sets it first, and setButtonTint
     * overwrites it whenever a background is applied, so later indicator updates follow the
     * background.
     */
    private int textColor;
    private int textColorRes;
    /**
     * True until the keyboard is first shown; that first show schedules firstOpenKeyboard once,
     * 400 ms later.
     */
    private boolean firstFocus = true;
    /**
     * Local id of the draft restored from saved state; initListeners uses it to reload the diary
     * from the database when the intent carries none.
     */
    private String localId;
    private FuncStyleAdapter funcAdapter;
    /**
     * True from the moment a delayed hide is posted until it runs, so repeated calls within those
     * 200 ms do not restart the timer.
     */
    private boolean pendingHide;
    /**
     * Set to the picker's fromUser flag when an image or video picker opens; onResume skips hiding
     * a visible panel once while it is true, then clears it.
     */
    private boolean fromResume;
    /**
     * Marks that an image or video picker has been opened; cleared by the picker callback or on
     * the next onResume.
     */
    private boolean mediaPickPending;
    /**
     * Keeps the 40000-character warning to a single toast per activity instance.
     */
    private boolean charLimitWarned;

    @Override
    protected RootProvider getViewBinding() {
        // Inflated here before any view is touched; the returned binding supplies the root view to
        // the base activity.
        binding = EditorBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Reads the key written by onSaveInstanceState so a recreated screen can find its draft
        // again.
        localId = savedInstanceState.getString("localId");
    }

    private static void onCategoryDialogDismissed(DialogInterface dialog) {
    }

    private static void onLabelDialogDismissed(DialogInterface dialog) {

    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Night mode uses fixed resource colors. In day mode the icon tint comes from the theme's
        // button tint only when edit auto-theme is on and the theme has a content model; otherwise
        // the default icon color is used.
        if (nightMode) {
            textColorRes = ColorUtils.getColorValue(R.color.colorMainText);
            textColor = ColorUtils.getColorValue(R.color.colorIcon);
        } else {
            textColorRes = ColorUtils.getColorValue(R.color.colorText);
            if (theme != null && theme.getContentModel() != null && AppSettings.getInstance().isEditAutoTheme()) {
                // parseColorSafe turns the theme's color string into an int color.
                textColor = ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint());
            } else {
                textColor = ColorUtils.getColorValue(R.color.colorIcon);
            }
        }
    }

    @Override
    protected void initViews() {
        ResourceCache.warmUp(this);

        // Registers onEventMainThread for EventBus events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        setAutoLayout(false);
        // The scroll tip appears only the first time: it is marked shown right away, and
        // hideLoadingTip removes it after 3500 ms.
        if (!AppSettings.getInstance().isScrollTipShown()) {
            binding.triangleLayout.setDrawTop(true);
            binding.secondLinearLayout.setVisibility(View.VISIBLE);
            AppSettings.getInstance().markScrollTipShown();
            DensityUtils.postMainDelayed(this::hideLoadingTip, 3500L);
        }
    }

    @Override
    protected void initListeners() {

        // The input panel is anchored to the activity root so it can size itself against the whole
        // screen.
        binding.inputLayout.setAnchorView(rootView);

        //获取用户数据
        User user = AppSettings.getInstance().getUser();
        // Without a logged-in user the screen opens login and finishes before the presenter
        // exists, so editorPresenter stays null for the rest of this instance's life.
        if (user == null) {
            LoginActivity.start(NostalgiaEditActivity.this);
            finish();
            return;
        }
        //设置辅助功能栏数据
        setupFuncBar();
        //获取传递过来的数据
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        // Label and category from the intent are optional; a missing category is filled from the
        // last chosen default below.
        Label newLabel = (Label) getIntent().getSerializableExtra("label");
        Category category = (Category) getIntent().getSerializableExtra("category");
        //是否为模板
        boolean isNostalgia = getIntent().getBooleanExtra("isTemplate", false);
        // Falls back to the category whose id is stored as the default in settings; the lookup may
        // still yield null.
        if (category == null) {
            //获取上次选择的分组
            category = CategoryCache.getCategoryById(AppSettings.getInstance().getDefaultCategoryTime());
        }
        //恢复时从本地缓存中获取
        if (diary == null && !TextUtils.isEmpty(this.localId)) {
            // Runs only after recreation with a saved localId and no diary in the intent.
            ToastUtils.showShort(this, "加载缓存");
            // 初始化查询条件
            QueryBuilder<Diary> queryBuilder = new DiaryQuery(false);
            // Single quotes in the id are doubled so the value stays inside the SQL string
            // literal; an id a'b becomes duid='a''b'.
            queryBuilder.setWhereClause(String.format("duid='%s'", localId.replace("'", "''")));
            // The query can return null, and that null is passed to the presenter as the diary.
            diary = AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);
        }
        // 初始化并开始编辑
        editorPresenter = new AddDiaryPresenter(
                this,
                diary,
                category,
                newLabel,
                getIntent().getLongExtra("showAt", 0L),
                user,
                getIntent().getIntExtra("diaryType", 0),
                false,
                isNostalgia
        );

        // Bridge and keyboard listeners are installed before initDiary runs further down, so
        // callbacks raised while the content loads find a listener in place.
        initEditorCallbacks();
        // Prepares the bottom toolbar and default text style for new diaries only; the method
        // returns at once when the presenter is editing an existing diary.
        showPendingMediaPanel();
        // Re-read from the presenter because the intent's diary may be null; from here on the
        // presenter's copy is the one shown and saved.
        diary = editorPresenter.getDiary();
        //日记初始的日记信息
        diaryInfoDialog = new DiaryInfoDialog(this);
        // Closing the info dialog hides the bottom input panel when it is visible.
        diaryInfoDialog.setOnDismissListener(this::onDiaryInfoDismissed);
        // The dialog starts with the diary's own show time; later edits stay in the dialog until a
        // save copies them into the presenter.
        diaryInfoDialog.setShowTime(diary.getShowAt());
        //设置日记数据
        diaryInfoDialog.bindDiary(editorPresenter.getDiary());
        //设置主题
        diaryInfoDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        // Handlers for the info dialog's edit actions. onEditCategory reads the categoryDialog
        // field when it is invoked, and that field is assigned below.
        diaryInfoDialog.setListener(new DiaryInfoDialog.DiaryInfoListener() {
            @Override
            public void onEditAddress() {
                //点击获取地址信息
                AddressActivity.start(NostalgiaEditActivity.this);
            }

            @Override
            public void onEditLabels() {
                NostalgiaEditActivity.this.showLabelDialog();
            }

            @Override
            public void onWeatherSelected() {
                // markMediaChanged sets the flag that onBackPressed reads through getMediaChanged
                // to decide whether leaving must save first.
                editorPresenter.markMediaChanged();
            }

            @Override
            public void onEditCategory() {
                categoryDialog.show();
            }
        });
        // Location is looked up only when the diary has no address and the calendar-dialog setting
        // has not been shown; requestLocationIfGranted never prompts for permission.
        if (TextUtils.isEmpty(diary.getAddress()) && !AppSettings.getInstance().isCalendarDialogShown()) {
            requestLocationIfGranted();
        }

        // The loading dialog is closed by updateMedia or showMediaItem once the presenter has
        // loaded the content into the editor.
        if (!TextUtils.isEmpty(diary.getContent())) {
            showLoading("加载日记中...", false);
        }
        // 初始化并开始编辑
        editorPresenter.initDiary();

        //初始化分组选择框
        categoryDialog = new CategorySelectDialog(this);
        // Dismissing the category dialog runs a listener with no body.
        categoryDialog.setOnDismissListener(NostalgiaEditActivity::onCategoryDialogDismissed);
        categoryDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                // Picking a category marks the diary changed, stores it in the presenter, then
                // refreshes the category shown in the info dialog.
                editorPresenter.markMediaChanged();
                editorPresenter.setCategory(category);
                if (diaryInfoDialog != null) {

                    diaryInfoDialog.bindCategory(editorPresenter.getDiary());
                }
            }

            @Override
            public void onManageClicked() {
                // Manage clears the diary's category and refreshes the info dialog, but does not
                // mark the diary changed.
                editorPresenter.setCategory(null);
                if (diaryInfoDialog != null) {
                    diaryInfoDialog.bindCategory(editorPresenter.getDiary());
                }
            }

            @Override
            public void onAddClicked() {
            }
        });

        // Only new diaries in day mode, with no background yet, inherit the background last
        // picked. onBackgroundSelected stores that id through setLastBackgroundId for
        // non-editing sessions.
        if (editorPresenter.getDiary().getBackgroundId() == 0 && (!nightMode && !editorPresenter.isEditing())) {
            //使用上一次设置的背景
            editorPresenter.getDiary().setBackgroundId((int) AppSettings.getInstance().getLastBackgroundId());
            // Tints sixthImage with the light accent color used when no background colors apply.
            binding.sixthImage.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.colorAccentLightDark) : ColorUtils.getColorValue(R.color.colorAccentLightNormal));
        }

        // The panel must exist before applyBackgroundStyle below, because applyBackgroundContent
        // does nothing while addTypeView is null.
        setupAddTypePanel();
        // 应用背景样式
        if (editorPresenter.getDiary().getBackgroundId() > 0) {
            // The cached lookup may return null; applyBackgroundStyle then falls back to the
            // default colors.
            Background background = BackgroundUtils.getCachedBackground(editorPresenter.getDiary().getBackgroundId());
            applyBackgroundStyle(background);
            // 根据编辑页实际显示的背景色决定状态栏图标颜色
            setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, editorPresenter.getDiary().getBackgroundId()));
        } else if (AppSettings.getInstance().isEditAutoTheme() && !AppSettings.getInstance().isHideDefaultCategory()) {
            // Reads the theme from settings instead of the inherited theme field.
            Theme theme = AppSettings.getInstance().getTheme();
            if (!nightMode) {
                if (theme != null && theme.getContentModel() != null) {
                    // In day mode the theme's content colors are turned into a Background and
                    // styled exactly like a picked background.
                    applyBackgroundStyle(BackgroundUtils.copyFromTheme(theme));
                }
            }
        }


        // 初始化背景对话框
        backgroundDialog = new BackgroundDialog(this);
        // Closing the background dialog always schedules a delayed panel hide.
        backgroundDialog.setOnDismissListener(this::onBackgroundDismissed);
        // Scrolls the list so the diary's current background is in view when the dialog opens.
        backgroundDialog.scrollToBackground(editorPresenter.getDiary().getBackgroundId());
        backgroundDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        // Picks go through onBackgroundSelected, which checks membership before applying anything.
        backgroundDialog.setOnBackgroundSelectedListener(NostalgiaEditActivity.this::onBackgroundSelected);
    }

    /// ======== 背景与主题应用 ========

    /**
     * 应用背景样式（颜色+主题）
     */
    private void applyBackgroundStyle(Background background) {
        // Backgrounds are drawn only in day mode; in night mode a choice is still stored by the
        // caller but not painted.
        if (nightMode) {
            return;
        }
        // Tells the editor whether this is a default dark background so its page styling can
        // match.
        binding.webEditor.updateBackgroundTheme(BackgroundUtils.isDefaultDark(background));
        //设置状态栏的颜色
        setStatusBarDarkMode(BackgroundUtils.resolveDarkModeFor(nightMode, background));
        // Paints the background image or color behind the editor.
        binding.backgroundView.bindBackground(background);
        // 应用背景对应的主题内容
        applyBackgroundContent(background);
        // Every call first resets the content layer; a non-null background applies its own layer
        // again further down.
        applyContentLayer(null);
        // No background: fixed defaults are used, with a 0xff333333 bar, white bar icons, accent
        // icon tint and the window color on the navigation bar.
        if (background == null) {
            //默认的
            binding.sixthImage.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.colorAccentLightDark) : ColorUtils.getColorValue(R.color.colorAccentLightNormal));
            //按钮的颜色
            setButtonTint(nightMode ? ColorUtils.getColorValue(R.color.colorAccentDark) : ColorUtils.getColorValue(R.color.colorAccentNormal));
            //编辑器工具栏颜色
            setEditBarColors(0xff333333, 0xffffffff, nightMode ? ColorUtils.getColorValue(R.color.colorAccentLightDark) : ColorUtils.getColorValue(R.color.colorAccentLightNormal));
            //底部导航栏颜色
            setNavigationBarColor(ColorUtils.getColorValue(nightMode ? R.color.colorBlack : R.color.colorWindowBackground));
            //设置主要文字的颜色
            ThemeStyler.applyThemeMainTextColor(theme, binding.titleText);
            //设置编辑器的背景色
            binding.webEditor.updateThemeColor(this.nightMode, ColorUtils.getColorHex(R.color.colorText), ColorUtils.getColorHex(R.color.colorTextHint));
            // Returns so the content-model branches below never see a null background.
            return;
        }
        // Applies the background's content layer, which may be null when the background has no
        // content model.
        applyContentLayer(background.getContentModel());

        // Theme-derived backgrounds: an empty line color falls back to the accent color, and an
        // empty button tint leaves the current tint as it is.
        if (background.isFromTheme() && background.getContentModel() != null) {
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                binding.sixthImage.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.colorAccentLightDark) : ColorUtils.getColorValue(R.color.colorAccentLightNormal));
            } else {
                binding.sixthImage.setColorFilter(ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));//设置背景色
            }
            //设置底部导航栏颜色
            setNavigationBarColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
            if (background.getContentModel() != null) {
                //按钮的颜色
                if (!TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                    setButtonTint(ColorUtils.parseColorSafe(background.getContentModel().getButtonImgTint()));
                }
                //编辑器工具栏颜色
                setEditBarColors(
                        ColorUtils.parseColorSafe(background.getContentModel().getEditBarColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getEditBarBtnTintColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            } else {
                //按钮的颜色
                setButtonTint(nightMode ? ColorUtils.getColorValue(R.color.colorAccentDark) : ColorUtils.getColorValue(R.color.colorAccentNormal));
                //编辑器工具栏颜色
                setEditBarColors(0xff333333, 0xffffffff, nightMode ? ColorUtils.getColorValue(R.color.colorAccentLightDark) : ColorUtils.getColorValue(R.color.colorAccentLightNormal));
            }
            //设置编辑器的背景色
            binding.webEditor.updateThemeColor(false, background.getContentModel().getMainTextColor(), background.getContentModel().getTextHintColor());
            // Returns so the non-theme branches below are skipped.
            return;
        }
        // A plain background without a content model gets the default tint, bar and text colors
        // but leaves the navigation bar color unchanged.
        if (background.getContentModel() == null) {
            //按钮的颜色
            setButtonTint(nightMode ? ColorUtils.getColorValue(R.color.colorAccentDark) : ColorUtils.getColorValue(R.color.colorAccentNormal));
            //编辑器工具栏颜色
            setEditBarColors(0xff333333, 0xffffffff, nightMode ? ColorUtils.getColorValue(R.color.colorAccentLightDark) : ColorUtils.getColorValue(R.color.colorAccentLightNormal));
            //默认的
            binding.sixthImage.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.colorAccentLightDark) : ColorUtils.getColorValue(R.color.colorAccentLightNormal));
            //设置编辑器的背景色
            binding.webEditor.updateThemeColor(this.nightMode, ColorUtils.getColorHex(R.color.colorText), ColorUtils.getColorHex(R.color.colorTextHint));
        } else {
            // With a content model, an empty line color falls back to the light accent.
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                binding.sixthImage.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.colorAccentLightDark) : ColorUtils.getColorValue(R.color.colorAccentLightNormal));
            } else {
                binding.sixthImage.setColorFilter(ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            }
            //设置底部导航栏颜色
            setNavigationBarColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
            if (background.getContentModel() != null) {
                //按钮的颜色
                if (!TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                    // Unlike the theme branch, an empty button tint resets the icons to the accent
                    // color.
                    setButtonTint(ColorUtils.parseColorSafe(background.getContentModel().getButtonImgTint()));
                } else {
                    setButtonTint(nightMode ? ColorUtils.getColorValue(R.color.colorAccentDark) : ColorUtils.getColorValue(R.color.colorAccentNormal));
                }
                //编辑器工具栏颜色
                setEditBarColors(
                        ColorUtils.parseColorSafe(background.getContentModel().getEditBarColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getEditBarBtnTintColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            } else {
                //按钮的颜色
                setButtonTint(nightMode ? ColorUtils.getColorValue(R.color.colorAccentDark) : ColorUtils.getColorValue(R.color.colorAccentNormal));
                //编辑器工具栏颜色
                setEditBarColors(0xff333333, 0xffffffff, nightMode ? ColorUtils.getColorValue(R.color.colorAccentLightDark) : ColorUtils.getColorValue(R.color.colorAccentLightNormal));
            }
            //设置编辑器的背景色
            binding.webEditor.updateThemeColor(false, background.getContentModel().getMainTextColor(), background.getContentModel().getTextHintColor());
        }
    }

    /**
     * 应用背景的内容层并刷新编辑器布局
     */
    private void applyContentLayer(BackgroundLayer layer) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.webEditor.getLayoutParams();
        // A null layer only asks the editor to refresh its background margins after a delay.
        if (layer == null) {
            binding.webEditor.refreshBackgroundMarginDelayed();
            return;
        }
        if (layer.getMl() == 0) {
            layer.getMr();
        }
        layer.getMt();
        binding.webEditor.setLayoutParams(layoutParams);
        binding.webEditor.refreshBackgroundMarginDelayed();
    }

    /**
     * 应用背景对应的主题内容
     */
    private void applyBackgroundContent(Background background) {
        // Does nothing until setupAddTypePanel has built the panel.
        if (addTypeView == null) return;
        // Both a null background and one without a content model restyle the panel from the
        // current theme; otherwise the background itself is used.
        if (background == null) {
            addTypeView.setTheme(theme);
        } else if (background.getContentModel() == null) {
            addTypeView.setTheme(theme);
        } else {
            addTypeView.setBackground(background);
        }
    }

    /**
     * Also updates textColor, so later setIndicator calls and the keyboard icon tint use the new
     * color.
     */
    private void setButtonTint(int tint) {
        textColor = tint;
        binding.titleText.setTextColor(tint);
        // Applies the same tint to every toolbar and panel-switch icon listed below.
        tintImages(tint,
            binding.firstImage,
            binding.secondImage,
            binding.thirdImage,
            binding.seventhImage,
            binding.secondBgImage,
            binding.thirdBgImage,
            binding.firstBgImage,
            binding.fifthImage,
            binding.fourthImage
        );
    }

    //设置编辑器的颜色
    private void setEditBarColors(int editBarColor, int editBarBtnTintColor, int bottomBarColor) {
        // Only bottomBarColor is applied, as the line color of lineLayout.
        binding.lineLayout.setLineColor(bottomBarColor);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClear() {
        isDestroyed();
    }

    @Override
    public void clearContent() {
        // Called when the presenter is done with the content: closes the loading dialog and the
        // screen unless the activity is already destroyed.
        if (isDestroyed()) return;
        dismissLoadingDialog();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are closed first; null checks are needed because label and font dialogs are
        // created only on first use.
        dismissAllDialogs();
        // The manager exists only if location was started with permission granted.
        if (locationManager != null) {
            locationManager.destroy();
        }
        binding.webEditor.destroyEditor();
        // Cancels a pending delayed hide and any queued autosave, so neither runs against the
        // destroyed editor.
        uiHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        // Matches the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 关闭所有弹窗
     */
    private void dismissAllDialogs() {
        if (diaryInfoDialog != null) {
            diaryInfoDialog.dismiss();
        }
        if (backgroundDialog != null) {
            backgroundDialog.dismiss();
        }
        if (labelDialog != null) {
            labelDialog.dismiss();
        }
        if (categoryDialog != null) {
            categoryDialog.dismiss();
        }
        if (fontDialog != null) {
            fontDialog.dismiss();
        }
    }

    /// =============== 布局操作逻辑 ==================

    public void onEditClick(View v) {
        // The panel-switch button toggles between keyboard mode and the insert panel.
        if (v.getId() == binding.secondBgImage.getId()) {
            // Taps are ignored while the panel animates so its state cannot flip halfway.
            if (binding.inputLayout.isAnimating()) return;
            allowSoftInput();
            addTypeView.hideAll();
            binding.firstBgImage.setIndicator(false, textColor);
            binding.thirdBgImage.setIndicator(false, textColor);
            // With no panel type set and the toolbar raised, the panel collapses: expression icon,
            // indicator off, input layout hidden and a finish scheduled.
            if (binding.inputLayout.getType() == InputLayout.TYPE_NONE && isPanelRaised()) {
                binding.inputLayout.openPanel();
                binding.secondBgImage.setIndicator(false, textColor);
                binding.secondBgImage.setImageResource(R.mipmap.edit_expression);
                binding.inputLayout.setVisibility(View.GONE);
                binding.inputLayout.scheduleFinish();
            } else {
                // A hidden panel is made INVISIBLE in keyboard state; unlike GONE, INVISIBLE keeps
                // its layout space.
                if (binding.inputLayout.getVisibility() == View.GONE) {
                    binding.inputLayout.setType(InputLayout.TYPE_NONE);
                    binding.inputLayout.enterOpenState();
                    binding.inputLayout.setVisibility(View.INVISIBLE);
                } else {
                    binding.inputLayout.setType(InputLayout.TYPE_NONE);
                    // A visible panel animates to the stored keyboard height,
                    // KeyboardUtils.softInputShowFlag.
                    binding.inputLayout.animateHeightAndShow(KeyboardUtils.softInputShowFlag);
                    binding.inputLayout.enterOpenState();
                }
                binding.secondBgImage.setImageResource(R.mipmap.edit_keyboard);
                binding.secondBgImage.setIndicator(true, textColor);
            }
        } else if (v.getId() == binding.titleText.getId()) {
            ///点击回到底部
            binding.secondLinearLayout.setVisibility(View.GONE);
            // A scroll offset of 10 px or less counts as the top, so a double tap jumps to the
            // bottom; anything larger jumps back to the top.
            int scrollY = binding.webEditor.getScrollY();
            // Two taps within 1500 ms act: a tap at t=0 with scrollY 0 shows the bottom hint, a
            // tap at t=1000 scrolls to the bottom and resets the timer.
            if (System.currentTimeMillis() - lastBackClickTime > 1500) {
                if (scrollY <= 10) {
                    ToastUtils.showShort(this, "再按一次回到底部");
                } else {
                    ToastUtils.showShort(this, "再按一次回到顶部");
                }
                lastBackClickTime = System.currentTimeMillis();
            } else {
                //确定回到底部
                if (scrollY <= 10) {
                    //回到底部
                    binding.webEditor.scrollToBottom();
                } else {
                    //回到顶部
                    binding.webEditor.scrollTo(0, 0);
                }
                lastBackClickTime = 0;
            }
        }
        //点击图片
        else if (v.getId() == binding.firstBgImage.getId()) {
            // The first panel button opens the insert layout, with the soft keyboard blocked so it
            // does not pop over the panel.
            if (binding.inputLayout.isAnimating()) return;
            disallowSoftInput();
            toggleInputPanel(false);
        }
        else if (v.getId() == binding.thirdBgImage.getId()) {
            // The third panel button does the same with the emoji-side layout,
            // toggleInputPanel(true).
            if (binding.inputLayout.isAnimating()) return;
            disallowSoftInput();
            toggleInputPanel(true);
        }
        //选择段落
        else if (v.getId() == binding.fifthImage.getId()) {
            binding.webEditor.selectSection();
        }
        //撤回
        else if (v.getId() == binding.seventhImage.getId()) {
            binding.webEditor.revoke();
        }
        //用来重置格式
        else if (v.getId() == binding.thirdImage.getId()) {
            binding.webEditor.restoreEditor();
        }
        //点击退出
        else if (v.getId() == binding.firstImage.getId()) {
            // The exit icon goes through onBackPressed, so leaving with changes saves first.
            onBackPressed();
        }
        //点击日记信息
        else if (v.getId() == binding.secondImage.getId()) {
            //获取信息填充到diaryInfoDialog弹框
            diaryInfoDialog.bindCategory(editorPresenter.getDiary());
            // The category is refreshed just before showing because it can change while the dialog
            // is closed.
            diaryInfoDialog.show();
        }
        //保存
        else if (v.getId() == binding.fourthImage.getId()) {
            // An empty editor is refused with a toast before any loading dialog appears.
            if (binding.webEditor.isEditorEmpty()) {
                ToastUtils.showShort(this, "请输入日记内容...");
                return;
            }
            // The loading dialog stays until the presenter reports back, for example through
            // showSavedAndFinish or showError, which both close it.
            showLoading("保存日记中...", false);
            // Metadata edited in the info dialog is copied into the presenter before saveHtml.
            // The editor's save callback, onEditDataChanged, then persists the diary with it.
            editorPresenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
            // Show time, weather and address travel with the labels from the info dialog into the
            // presenter.
            editorPresenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
            editorPresenter.setWeatherType(diaryInfoDialog.getDiaryInfo().getWeatherType());
            editorPresenter.applyAddress(diaryInfoDialog.getDiaryInfo());
            // Manual saves set forceSync to true; the timed autosave in run sets it to false.
            editorPresenter.setForceSync(true);
            // The editor answers asynchronously through onEditDataChanged, which then hands the
            // content to the presenter.
            binding.webEditor.saveHtml(true, false);
        }
    }

    /**
     * 底部工具栏是否已被键盘或面板顶起
     */
    private boolean isPanelRaised() {
        // True when the toolbar's bottom sits above screen height minus its own height, the status
        // bar and 60 dp. Example at 3x density: screen 2400, toolbar 150, status bar 80, 60 dp =
        // 180, threshold 1990; a resting bottom of 2200 gives false, and a bottom of 1400 pushed
        // up by the keyboard gives true.
        return binding.lineLayout.getBottom() < DensityUtils.getScreenHeight(this) - binding.lineLayout.getHeight()
                - DensityUtils.getStatusBarHeight(this) - DensityUtils.dpToPx(this, 60.0F);
    }

    //杀掉进程，重新恢复就会调用
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before the presenter exists or while webEditor.hasTitle() is true.
        if (editorPresenter == null) return;
        if (binding.webEditor.hasTitle()) return;
        try {
            // Drops the queued 5-second autosave because a publish follows right here.
            mainHandler.removeCallbacksAndMessages(null);
            //保存新的日记，保存草稿
            outState.putString("localId", editorPresenter.getDiary().getLocalId());
            if (editorPresenter == null) return;
            // The draft is published from the editor's current getters directly rather than
            // through saveHtml's asynchronous callback, and its local id has already been stored
            // for restoreState.
            editorPresenter.setForceSync(true);
            if (binding.webEditor.hasTitle()) return;
            editorPresenter.publishDiary(binding.webEditor.getEditTitle(),
                    binding.webEditor.getHtml(),
                    binding.webEditor.getText(),
                    binding.webEditor.getSummary(),
                    binding.webEditor.getMediaList(),
                    binding.webEditor.getTextCount(), false);
        } catch (Exception e) {
            // Failures are only printed, so state saving carries on.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning with the panel open hides it, except once right after a user-started picker,
        // which sets fromResume.
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE && !fromResume) {
            hideInputPanelWithDelay();
        }
        fromResume = false;
        if (!mediaPickPending) return;
        mediaPickPending = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Labels and show time are copied before the pause save; weather and address are not
        // copied on this path.
        if (editorPresenter == null) return;
        editorPresenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
        editorPresenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
        //自动保存日记
        binding.webEditor.saveHtml(false, false);
    }


    /// ========= 返回/保存 =========

    @Override
    public void onBackPressed() {
        // Without a presenter, as after the login redirect, back behaves normally.
        if (editorPresenter == null) {
            super.onBackPressed();
        } else if (!binding.webEditor.hasTitle() && editorPresenter.getMediaChanged()) {
            editorPresenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
            editorPresenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
            editorPresenter.setWeatherType(diaryInfoDialog.getDiaryInfo().getWeatherType());
            editorPresenter.applyAddress(diaryInfoDialog.getDiaryInfo());
            binding.webEditor.saveHtml(true, false);
        } else {
            // Nothing changed: the presenter checks a loaded draft and marks itself dirty before
            // the screen closes normally.
            if (editorPresenter.isDraftLoaded()) {
                editorPresenter.checkDraft();
            }
            editorPresenter.markDirty();
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events arriving after destroy or before the presenter exists are ignored.
        if (isDestroyed() || editorPresenter == null) {
            return;
        }
        // Event 25 reapplies the diary's own font to editor and title when it has one, then
        // refreshes the font dialog's download state if that dialog exists.
        if (event.getEvent() == 25) {
            if (editorPresenter.getDiary() != null && !TextUtils.isEmpty(editorPresenter.getDiary().getFont())) {
                binding.webEditor.setFontFamily(editorPresenter.getDiary().getFont());
                binding.titleText.setFont(editorPresenter.getDiary().getFont());
            }
            if (fontDialog == null) return;
            fontDialog.refreshDownloadState();
        } else if (event.getEvent() == 26) {
            // Event 26 reloads the label dialog, if it has been created.
            if (labelDialog != null) {
                labelDialog.reload();
            }
        } else if (event.getEvent() == 101) {
            // Event 101 refreshes the presenter's user and passes it to the category, label and
            // background dialogs.
            editorPresenter.refreshUser();
            categoryDialog.setUser(editorPresenter.getUser());
            if (labelDialog != null) {
                labelDialog.setUser(editorPresenter.getUser());
            }
            if (backgroundDialog != null) {
                backgroundDialog.setUser(editorPresenter.getUser());
            }
        } else if (event.getEvent() == 102) {
            // Event 102 resets the category dialog and reloads labels.
            if (categoryDialog != null) {
                categoryDialog.reset();
            }
            if (labelDialog != null) {
                labelDialog.reload();
            }
        } else if (event.getEvent() == 105) {
            // Event 105 with null data clears the address; Address data is shown and copied into
            // the presenter; other data leaves the address alone. Every 105 marks the diary
            // changed.
            if (event.getData() == null) {
                diaryInfoDialog.clearAddress();
                editorPresenter.clearAddress();
            } else if (event.getData() instanceof Address) {
                diaryInfoDialog.setAddress((Address) event.getData());
                editorPresenter.applyAddress(diaryInfoDialog.getDiaryInfo());
            }

            editorPresenter.markMediaChanged();
        } else if (event.getEvent() == 505) {
            // Event 505 reruns the new-diary toolbar and default style setup.
            showPendingMediaPanel();
        } else if (event.getEvent() == 666) {
            // Event 666 restyles only when the sent background has the id the diary uses, then
            // refreshes the background list.
            Background background = (Background) event.getData();
            if (background != null && background.getId() == editorPresenter.getDiary().getBackgroundId()) {
                applyBackgroundStyle(background);
            }
            if (backgroundDialog != null) {
                backgroundDialog.refreshBackgroundList();
            }
        } else if (event.getEvent() == 10 || event.getEvent() == 11) {
            // Events 10 and 11 only refresh the background dialog's user.
            if (backgroundDialog != null) {
                backgroundDialog.setUser(editorPresenter.getUser());
            }
        }
    }


    @Override
    public void showMessageAndDismissLoading(int msg) {
        // Presenter messages are skipped once the activity is destroyed.
        if (isDestroyed()) return;
        ToastUtils.showShort(this, msg);
        dismissLoadingDialog();
    }

    @Override
    public void showTitle(String message) {
        // Shows the message as a toast; no loading dialog is closed here.
        if (isDestroyed()) return;
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showError(int msg) {
        if (isDestroyed()) {
            return;
        }
        // A failed operation closes the loading dialog and also schedules the panel hide.
        dismissLoadingDialog();
        ToastUtils.showShort(this, msg);
        hideInputPanelWithDelay();
    }

    @Override
    public void showMessageAndHidePanel(int msg) {
        if (isDestroyed()) {
            return;
        }
        // Shows the message and hides the panel, but leaves the loading dialog as it is.
        ToastUtils.showShort(this, msg);
        hideInputPanelWithDelay();
    }

    /**
     * Refreshes diary lists, shows the resource message and closes the editor.
     */
    @Override
    public void showSavedAndFinish(int count) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        // Diary lists are refreshed before the screen finishes; count is passed to ToastUtils as
        // the message.
        DiaryListRefresher.refresh(this);
        ToastUtils.showShort(this, count);
        finish();
    }

    @Override
    public void setEditable(boolean editable) {
    }

    /// ======== DiaryEditView 回调 ========

    @Override
    public void updateMedia(String medias, String audio, String animation, boolean isCloud, String filesPath) {
        // Font resolution: the diary's font wins; if it is empty, the global font is used when the
        // global-font-for-diaries setting is on or FontUtils reports a font ready; otherwise it
        // stays empty.
        if (isDestroyed()) return;
        dismissLoadingDialog();
        String font = editorPresenter.getDiary().getFont();
        if (TextUtils.isEmpty(font) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isFontReady())) {
            font = AppSettings.getInstance().getGlobalFont();
        }
        // The dark flag is true in night mode or when the diary's background id is a dark one.
        binding.webEditor.initData(
                editorPresenter.getDiary().getTitle(),
                medias,
                font,
                audio,
                animation,
                editorPresenter.getDiary().getAddress(),
                editorPresenter.getDiary().getShowAt(),
                editorPresenter.getDiary().getWeatherType(),
                filesPath, this.nightMode || BackgroundUtils.isDarkBackgroundId(editorPresenter.getDiary().getBackgroundId()), true
        );
        // The title counter uses the same resolved font as the editor.
        binding.titleText.setFont(font);
    }


    @Override
    public void showMediaItem(String content, String title, boolean fromTemplate, String filesPath) {
        // Same font and dark-flag resolution as updateMedia, but loads stored HTML and honors the
        // hide-diary-header setting.
        if (isDestroyed()) return;
        dismissLoadingDialog();
        String font = editorPresenter.getDiary().getFont();
        if (TextUtils.isEmpty(font) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isFontReady())) {
            font = AppSettings.getInstance().getGlobalFont();
        }
        binding.webEditor.initEditorHtml(
                editorPresenter.getDiary().getTitle(),
                content,
                font,
                title,
                editorPresenter.getDiary().getAddress(),
                editorPresenter.getDiary().getShowAt(),
                editorPresenter.getDiary().getWeatherType(),
                filesPath, this.nightMode || BackgroundUtils.isDarkBackgroundId(editorPresenter.getDiary().getBackgroundId()), true, AppSettings.getInstance().isHideDiaryHeader()
        );
        binding.titleText.setFont(font);
    }

    @Override
    public void showFiles(String[] filePath, boolean append) {
        // Picked images mark the diary changed; append adds them as a group, otherwise they are
        // inserted at the caret.
        if (isDestroyed()) return;
        dismissLoadingDialog();
        editorPresenter.markMediaChanged();
        if (append) {
            binding.webEditor.addImageGroup(filePath);
        } else {
            binding.webEditor.insertImage(filePath);
        }
    }

    @Override
    public void showSection(String filePath, String videoName, boolean append) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        editorPresenter.markMediaChanged();
        if (append) {
            binding.webEditor.addVideoGroup(filePath, videoName);
        } else {
            binding.webEditor.insertVideo(filePath, videoName);
        }
        hideInputPanelWithDelay();
    }

    @Override
    public void showCoverImage(String imagePath) {
        // Closes the loading dialog and shows the given path as a toast when it is not empty.
        if (isDestroyed()) return;
        dismissLoadingDialog();

        if (!TextUtils.isEmpty(imagePath)) {
            ToastUtils.showShort(this, imagePath);
        }
    }


    /// ========= WebView / EditorBridge 回调 =========

    private void initEditorCallbacks() {
        this.binding.webEditor.setOnJSBridgeListener(new MEditorWebView.JsBridgeListener() {
            @Override
            public void onImageSelected(String tag, int index) {
                // The tapped tag is resolved to a label; unknown tags are ignored, known ones open
                // that label's diary list.
                Label label = LabelHelper.getLabel(tag);
                if (label == null) {
                    return;
                }
                LabelDiaryListActivity.start(NostalgiaEditActivity.this, label, false);
            }

            @Override
            public void onAudioAdded(String id, String path, int type) {
                if (isDestroyed()) return;
                // The raw path string is split by the presenter's parseFilePaths before
                // ImageActivity opens with the given type.
                ImageActivity.launch(NostalgiaEditActivity.this, editorPresenter.parseFilePaths(path), type);
            }

            @Override
            public void onVideoAdded(String id, String path, int type) {
                // Opens the video player with the media id.
                VideoPlayActivity.launchWithName(NostalgiaEditActivity.this, id);
            }

            @Override
            public void onSectionSaved(String id, String videoPath, int groupIndex, boolean hasText, boolean hasImage, boolean hasVideo, boolean hasAudio) {

            }

            @Override
            public void onImageInserted(String localId, String uri, int groupIndex) {

            }

            @Override
            public void onSectionInserted(String id, int groupIndex, boolean hasText, boolean hasImage, boolean hasVideo, boolean hasAudio) {

            }

            @Override
            public void onHeightChanged(int height) {
                // A height of 0 or less shows the group-full toast; otherwise the video picker
                // opens as a user request with the current video count.
                if (isDestroyed()) {
                    return;
                }
                if (height <= 0) {
                    ToastUtils.showShort(NostalgiaEditActivity.this, "分组最多只能添加4个图片或视频");
                    return;
                }
                NostalgiaEditActivity.this.showVideoPicker(true, binding.webEditor.getVideoCount());
            }

            @Override
            public void onEditDataChanged(boolean success, boolean saveDraft, boolean addImages, String content, String audio, String title, String filePath, String summary) {
                // Save results from the editor: addImages only closes the loading dialog;
                // saveDraft closes it and submits a draft; anything else publishes and leaves the
                // dialog for the presenter's result callback.
                if (isDestroyed()) return;
                if (addImages) {
                    dismissLoadingDialog();
                    return;
                }
                if (saveDraft) {
                    dismissLoadingDialog();
                    editorPresenter.submitDraft(content, audio, filePath, title, summary, binding.webEditor.getTextCount(), success);
                } else {
                    editorPresenter.publishDiary(content, audio, filePath, title, summary, binding.webEditor.getTextCount(), success);
                }
            }

            @Override
            public void onSnapshotReady(boolean prevLine, boolean prevHeading1, boolean prevHeading2, boolean prevHeading3, boolean prevHeading4, boolean nextLine, boolean nextHeading1, boolean nextHeading2, boolean nextHeading3, boolean nextHeading4, boolean nextList, boolean addImages, String uri, int localId, int groupIndex) {
                // Forwards the caret's surrounding block state to the insert panel so its options
                // match where the caret sits.
                if (isDestroyed()) return;
                if (addTypeView != null) {
                    addTypeView.applyEditorOptions(prevLine, prevHeading1, prevHeading2, prevHeading3, prevHeading4, nextLine, nextHeading1, nextHeading2, nextHeading3, nextHeading4, nextList, addImages, groupIndex, uri, localId);
                }
            }

            @Override
            public void onPageReady() {
                // A new diary enables snapback and applies the resolved font once the page is
                // ready; an existing diary instead toggles the keyboard.
                if (isDestroyed() || binding == null) {
                    return;
                }
                if (!editorPresenter.isEditing()) {
                    binding.webEditor.enableSnapback();
                    String font = editorPresenter.getDiary().getFont();
                    if (TextUtils.isEmpty(font) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isFontReady())) {
                        font = AppSettings.getInstance().getGlobalFont();
                    }
                    binding.webEditor.setFontFamily(font);
                } else {
                    KeyboardUtils.toggleKeyboard(binding.webEditor);
                }
            }

            @Override
            public void onTextCountChanged(int count) {
                if (isDestroyed()) {
                    return;
                }
                // count is passed as uid: 0 or less shows the group-full toast in showImagePicker,
                // a positive value caps the number of images picked.
                showImagePicker(true, count);
            }

            // 内容变化/字数统计
            @Override
            public void onMediaStateChanged(boolean showAddGroup, int textCount) {
                // Debounce: every change first cancels the queued autosave and reposts only when
                // showAddGroup is true. Changes at 0 s and 3 s publish at 8 s; a later change with
                // showAddGroup false leaves nothing queued.
                mainHandler.removeCallbacksAndMessages(null);
                if (isDestroyed()) {
                    return;
                }
                if (showAddGroup) {
                    editorPresenter.markMediaChanged();
                    mainHandler.postDelayed(NostalgiaEditActivity.this, 5000);
                }

                // The count goes to the presenter and appears in the title as, for example, 120·字.
                editorPresenter.setTextCount(textCount);
                binding.titleText.setText(String.format("%s·字", textCount));

                // Warns once at 40000 characters or more.
                if (!charLimitWarned && textCount >= 40000) {
                    ToastUtils.showShort(NostalgiaEditActivity.this, "字数超过40000，性能将会降低，请删减后保存");
                    charLimitWarned = true;
                }
            }

            @Override
            public void onStyleChanged(boolean hasStrike, boolean hasUnderline, boolean hasDiff) {
                if (isDestroyed()) {
                    return;
                }
                // A style change re-allows the soft keyboard only while the toolbar is not raised.
                if (!isPanelRaised()) {
                    allowSoftInput();
                }
            }

            @Override
            public void onBackPressed() {
                isDestroyed();
            }
        });

        setKeyboardListener(new OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShown() {
                // Keyboard events can arrive before setup finishes or after destroy, so they are
                // dropped in those states.
                if (isDestroyed() || editorPresenter == null || binding.lineLayout == null)
                    return;

                // Keyboard up: both panel buttons lose their indicator and the switch button shows
                // the keyboard icon with the current tint.
                binding.firstBgImage.setIndicator(false, textColor);
                binding.thirdBgImage.setIndicator(false, textColor);
                binding.secondBgImage.setImageResource(R.mipmap.edit_keyboard);
                binding.secondBgImage.setColorFilter(textColor);
                binding.secondBgImage.setIndicator(true, textColor);

                binding.inputLayout.setKeyboardOpen(true);

                // Only the first keyboard show schedules firstOpenKeyboard, 400 ms later on
                // thirdLinearLayout's queue.
                if (firstFocus) {
                    firstFocus = false;
                    binding.thirdLinearLayout.postDelayed(this::showKeyboard, 400);
                }

                // Asks the panel to sync its height 300 ms later, then makes sure the toolbar is
                // visible.
                binding.inputLayout.delayedSyncHeight(300);
                binding.lineLayout.setVisibility(View.VISIBLE);
            }

            private void showKeyboard() {
                binding.webEditor.firstOpenKeyboard();
            }

            @Override
            public void onKeyboardHidden() {
                // Keyboard down: the switch button goes back to the expression icon, and a panel
                // finish is scheduled when the insert panel is attached.
                if (isDestroyed()) {
                    return;
                }
                if (binding.lineLayout == null) return;
                binding.secondBgImage.setIndicator(false, textColor);
                binding.secondBgImage.setImageResource(R.mipmap.edit_expression);
                binding.inputLayout.getVisibility();
                binding.inputLayout.setKeyboardOpen(false);
                if (addTypeView != null && addTypeView.isAttached()) {
                    binding.inputLayout.scheduleFinish();
                }
            }
        });
    }

    /// ========= Runnable =========
    @Override
    public void run() {
        // A late autosave after destroy, or one with no presenter, clears the shared handler and
        // stops.
        if (isDestroyed() || editorPresenter == null) {
            mainHandler.removeCallbacksAndMessages(null);
            return;
        }

        // The autosave sets forceSync false before publishing the editor's current title, HTML,
        // text, summary, media and count.
        editorPresenter.setForceSync(false);
        if (binding.webEditor.hasTitle()) return;
        editorPresenter.publishDiary(
                binding.webEditor.getEditTitle(),
                binding.webEditor.getHtml(),
                binding.webEditor.getText(),
                binding.webEditor.getSummary(),
                binding.webEditor.getMediaList(),
                binding.webEditor.getTextCount(),
                false
        );
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        // The copy item is found by its title in simplified Chinese, traditional Chinese or
        // English, ignoring case, and rewired to onCopyMenuClicked.
        Menu menu = mode.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.getItemId();
            if ("复制".equalsIgnoreCase(item.getTitle().toString()) || "復製".equalsIgnoreCase(item.getTitle().toString()) || "copy".equalsIgnoreCase(item.getTitle().toString())) {
                item.setOnMenuItemClickListener(item1 -> onCopyMenuClicked(mode, item1));
            }
        }
        // The items are hooked before the base class handles the mode.
        super.onActionModeStarted(mode);
    }

    private void showLabelDialog() {
        // Built once; the pending labels are read from the diary's label string only then, and
        // later openings keep the dialog's own selection.
        if (labelDialog == null) {
            labelDialog = new LabelSelectDialog(this);

            labelDialog.setOnDismissListener(NostalgiaEditActivity::onLabelDialogDismissed);

            labelDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());

            labelDialog.setPendingLabels(LabelHelper.parseLabels(editorPresenter.getDiary().getLabel()));
            labelDialog.setListener(new LabelSelectDialog.LabelSelectListener() {
                @Override
                public void onLabelsSelected(List<Label> labelList) {
                    // Picked labels go to the info dialog and reach the presenter only when a
                    // save, pause or back press copies them.
                    diaryInfoDialog.setLabels(labelList);
                    editorPresenter.markMediaChanged();
                }

                @Override
                public void onAddLabelRequested() {
                    // Adding a label opens the label screen; the event-26 handler reloads this
                    // dialog.
                    LabelActivity.start(NostalgiaEditActivity.this);
                }
            });
        }
        labelDialog.show();
    }

    private void toggleInputPanel(boolean isEmoji) {
        // Measures the keyboard height and makes sure the panel exists and is sized before
        // choosing a state.
        binding.inputLayout.measureKeyboardHeight(binding.lineLayout, binding.getRoot());
        setupAddTypePanel();
        if (isEmoji) {
            // Tapping the same side again while that layout is showing and the panel is GONE
            // returns to keyboard state with the keyboard icon.
            if (addTypeView.isStyleLayoutVisible() && binding.inputLayout.getVisibility() == View.GONE) {
                binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_NONE);
                binding.inputLayout.enterOpenState();

                binding.firstBgImage.setIndicator(false, textColor);
                binding.thirdBgImage.setIndicator(false, textColor);
                binding.secondBgImage.setIndicator(true, textColor);
                binding.secondBgImage.setImageResource(R.mipmap.edit_keyboard);
            } else {
                // A GONE panel switches type and becomes visible; a visible one changes type and
                // reopens.
                if (binding.inputLayout.getVisibility() == View.GONE) {
                    binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_EMOJI);
                    binding.inputLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.inputLayout.setType(InputLayout.TYPE_EMOJI);
                    binding.inputLayout.setVisibility(View.VISIBLE);
                    binding.inputLayout.openPanel();
                }

                binding.firstBgImage.setIndicator(false, textColor);
                // The tapped button gets the indicator and the layout switches to the emoji side,
                // true.
                binding.thirdBgImage.setIndicator(true, textColor);
                tintImages(textColor, binding.secondBgImage);
                binding.secondBgImage.setImageResource(R.mipmap.edit_expression);
                binding.secondBgImage.setIndicator(false, textColor);
                addTypeView.toggleLayout(rootView, true);
            }
        } else {
            // Insert-side counterpart of the branch above, keyed on isAddLayoutVisible.
            if (addTypeView.isAddLayoutVisible() && binding.inputLayout.getVisibility() == View.GONE) {
                binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_NONE);
                binding.inputLayout.enterOpenState();

                binding.secondBgImage.setIndicator(true, textColor);
                binding.secondBgImage.setImageResource(R.mipmap.edit_keyboard);
                binding.firstBgImage.setIndicator(false, textColor);
                binding.thirdBgImage.setIndicator(false, textColor);
            } else {
                if (binding.inputLayout.getVisibility() == View.GONE) {
                    binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_EMOJI);
                    binding.inputLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.inputLayout.setType(InputLayout.TYPE_EMOJI);
                    binding.inputLayout.setVisibility(View.VISIBLE);
                    binding.inputLayout.openPanel();
                }
                // The first button gets the indicator and the layout switches to the insert side,
                // false.
                binding.firstBgImage.setIndicator(true, textColor);
                binding.thirdBgImage.setIndicator(false, textColor);
                tintImages(textColor, binding.secondBgImage);
                binding.secondBgImage.setImageResource(R.mipmap.edit_expression);
                binding.secondBgImage.setIndicator(false, textColor);
                addTypeView.toggleLayout(rootView, false);
            }
        }
    }

    /// 选择背景色
    private void onBackgroundSelected(Background background) {
        // A background with userRole 1 picked by a non-member is refused: a membership dialog
        // opens and nothing else changes.
        if (!editorPresenter.isMember() && background != null && background.getUserRole() == 1) {
            new ConfirmDialog(NostalgiaEditActivity.this)
                    .setTitleText("开通会员")
                    .setMessage("该日记背景属于会员专享，开通会员即可畅享所有背景及其它会员功能。")
                    .setDismissCallback(this::onBackgroundVipDismissed)
                    .setConfirmTextResId(R.string.vip_open_message)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onVipClick3)
                    .show();
            return;
        }
        // In night mode the choice is still stored, but applyBackgroundStyle returns early, so
        // only the toast shows.
        if (nightMode) {
            ToastUtils.showShort(NostalgiaEditActivity.this, "背景仅在日间模式下显示");
        }
        editorPresenter.setBackground(background);
        applyBackgroundStyle(background);
        // Only new diaries remember the choice; null is stored as 0, which initListeners reads as
        // no background.
        if (!editorPresenter.isEditing()) {
            AppSettings.getInstance().setLastBackgroundId(background == null ? 0L : background.getId());
        }
        editorPresenter.markMediaChanged();
        // 根据选中的背景色更新状态栏图标颜色
        setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, editorPresenter.getDiary().getBackgroundId()));
    }


    @Override
    public void onAddress(Address address) {
        // A fresh fix is cached in settings, shown in the info dialog and copied into the
        // presenter, without marking the diary changed.
        if (isDestroyed()) return;
        //缓存地址
        AppSettings.getInstance().setAddress(address);
        //显示地址
        diaryInfoDialog.setAddress(address);
        editorPresenter.applyAddress(diaryInfoDialog.getDiaryInfo());
    }

    private void onLoginDialogDismissed(DialogInterface dialog) {
        // Closing the login prompt hides the panel only if it is visible.
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanelWithDelay();
        }
    }

    private void onFontDialogDismissed(DialogInterface dialog) {
        // Closing the font dialog schedules the panel hide without checking visibility.
        hideInputPanelWithDelay();
    }

    /**
     * Dismiss handlers that hide the panel after a dialog closes; this one serves the info dialog.
     */
    private void onDiaryInfoDismissed(DialogInterface dialog) {
        // 如果输入面板还在显示，隐藏它
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanelWithDelay();
        }
    }

    /**
     * Dismiss handler for the membership-only background dialog.
     */
    private void onBackgroundVipDismissed(DialogInterface dialog) {
        // 如果输入面板还在显示，隐藏它
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanelWithDelay();
        }
    }

    /**
     * Closing the permission explanation hides the panel without a visibility check.
     */
    private void onPermissionDialogDismissed(DialogInterface dialog) {
        // 隐藏输入面板
        hideInputPanelWithDelay();
    }

    /**
     * Toolbar item taps; a null item at that position is ignored.
     */
    private void onFuncItemClick(View view, int position, long itemId) {
        // 获取点击的Func对象
        Func func = this.funcAdapter.getItem(position);
        if (func == null) {
            return;
        }
        String id = func.getId();
        // Dispatch is by the item's string id; unknown ids do nothing.
        switch (id) {
            // Opens the lazily created font dialog.
            case "FUNC_FONT" -> {
                //显示字体弹窗
                showFontDialog();
            }
            // Alignment and indent actions change the content, so each marks the diary changed.
            case "FUNC_ALIGN_CENTER" -> {
                //居中
                binding.webEditor.setAlignCenter();
                editorPresenter.markMediaChanged();
            }
            // Clears the image and video selections on the adapter and selects the tapped item.
            case "FUNC_FONT_STYLE" -> {
                this.funcAdapter.selectImageFunc(false);
                this.funcAdapter.selectImageFunc(false);
                this.funcAdapter.selectVideoFunc(false);

                // 选中当前点击的项目
                this.funcAdapter.selectFunc(position);
            }
            case "FUNC_ALIGN_RIGHT" -> {
                //居右
                binding.webEditor.setAlignRight();
                editorPresenter.markMediaChanged();
            }
            // isVipUser is the login test here, as in ensureLoggedIn; failing it shows the login
            // prompt instead of the dialog.
            case "FUNC_BACKGROUND" -> {
                // 检查用户是否登录
                if (!editorPresenter.isVipUser()) {
                    new ConfirmDialog(this)
                            .setTitleText("未登录")
                            .setMessage("登录即可查看使用您的自定义背景，备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                            .setCancelText("取消")
                            .setConfirmText("去登录")
                            .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                            .setConfirmListener(this::onLoginClick2)
                            .show();
                    return;
                }
                // 已登录，显示背景色对话框
                backgroundDialog.scrollToBackground(editorPresenter.getDiary().getBackgroundId());
                backgroundDialog.show();
            }
            // Indent applies to the current paragraph in the editor and marks the diary changed.
            case "FUNC_INDENT" -> {
                //缩进
                binding.webEditor.setIndent();
                editorPresenter.markMediaChanged();
            }
            case "FUNC_ALIGN_LEFT" -> {
                //居左
                binding.webEditor.setAlignLeft();
                editorPresenter.markMediaChanged();
            }
            default -> {
            }
        }
    }


    /// ========= 登录 / 权限 =========

    private void onLoginClick2(View view) {
        // Confirm action of the login prompt from the background item.
        LoginActivity.start(this);
    }

    /**
     * 设置功能栏
     */
    private void setupFuncBar() {
        // 禁用RecyclerView的项动画
        binding.recyclerView.setItemAnimator(null);
        // 初始化适配器
        this.funcAdapter = new FuncStyleAdapter(this);
        // 设置颜色
        this.funcAdapter.setColors(textColor, textColorRes);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // A horizontal row; setColors received the tint values current when this ran, and later
        // tint changes are not passed to the adapter.
        binding.recyclerView.setLayoutManager(layoutManager);
        // 设置适配器
        binding.recyclerView.setAdapter(this.funcAdapter);
        // 加载功能列表
        this.funcAdapter.setData(HabitRepository.getFuncs());
        // 设置点击监听器
        this.funcAdapter.setOnItemClickListener(this::onFuncItemClick);
    }

    /**
     * Confirm action of the login prompt from ensureLoggedIn.
     */
    private void onLoginClick(View view) {
        LoginActivity.start(this);
    }

    /**
     * Calls the delayed hide without the visibility check used by the other dismiss handlers.
     */
    private void onBackgroundDismissed(DialogInterface dialog) {
        hideInputPanelWithDelay();
    }

    /**
     * Dismiss handler of the per-diary photo cap dialog.
     */
    private void onVipDialogDismissed(DialogInterface dialog) {
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanelWithDelay();
        }
    }

    /**
     * Dismiss handler of the non-member image prompt.
     */
    private void onBackgroundDialogDismissed(DialogInterface dialog) {
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanelWithDelay();
        }
    }

    /**
     * Any granted request code rechecks the permission and starts location updates.
     */
    @Override
    public void onGranted(int requestCode) {
        requestLocationPermission();
    }

    @Override
    public void onDenied(int requestCode) {
    }

    /**
     * The membership confirm buttons all open the membership screen; they differ only by which
     * dialog uses them.
     */
    private void onVipClick5(View view) {
        VIPActivity.start(this);
    }

    private void onVipClick4(View view) {
        VIPActivity.start(this);
    }

    private void onVipClick3(View view) {
        VIPActivity.start(this);
    }

    private void onVipClick2(View view) {
        VIPActivity.start(this);
    }

    private void onVipClick(View view) {
        VIPActivity.start(this);
    }

    //显示视频选择器
    private void showVideoPicker(boolean fromUser, int uid) {
        // Login is checked first, so limit dialogs only appear for logged-in users.
        if (!ensureLoggedIn()) {
            return;
        }
        // When canAddMonthlyVideo(uid) returns true, the monthly-limit notice is shown and no
        // picker opens.
        if (editorPresenter.canAddMonthlyVideo(uid)) {
            new ConfirmDialog(this).setTitleText("温馨提醒").setMessage("您当月已使用超过80个视频，请下个月再继续添加吧。").setDismissCallback(this::onVideoLimitDismissed).setConfirmText("已了解").applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).show();
            return;
        } else if (!editorPresenter.canAddVideo()) {
            new ConfirmDialog(this).setTitleText("免费视频空间已经用完").setMessage("免费用户当前最多使用3个视频，开通会员可获得不限量云存储空间。").setDismissCallback(this::onFreeVideoLimitDismissed).setConfirmTextResId(R.string.vip_open_message).applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmListener(this::onVipClick2).show();
            return;
        }

        // uid is the current video count: 2 or more is refused for everyone, 1 is refused for
        // non-members. A member with 1 video passes; a non-member with 1 does not.
        if (uid >= 2) {
            new ConfirmDialog(NostalgiaEditActivity.this)
                    .setTitleText("温馨提醒")
                    .setMessage("每篇日记最多只能添加2个视频")
                    .setDismissCallback(this::onPhotoLimitDismissed)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmTextResId(R.string.photo_part)
                    .show();
            return;
        } else if (!editorPresenter.isMember() && uid >= 1) {
            new ConfirmDialog(NostalgiaEditActivity.this)
                    .setTitleText("开通会员")
                    .setMessage("普通帐号每篇日记最多只能使用1个视频，开通会员可获得不限量云存储空间，每篇日记最多能添加2个视频")
                    .setDismissCallback(this::onMediaLimitDismissed)
                    .setConfirmTextResId(R.string.vip_open_message)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onVipClick4)
                    .show();
            return;
        }
        // Flags are set before launch so onResume does not hide the panel on return from a
        // user-started pick.
        mediaPickPending = true;
        fromResume = fromUser;
        VideoPickerActivity.start(this, (paths, isCamera, count) -> NostalgiaEditActivity.this.onVideosPicked(fromUser, paths, isCamera, count));
    }

    private void onVideosPicked(boolean fromUser, List data, boolean isCamera, int selectCount) {
        // Clears the pending flag and hands the picks to the presenter, which reports back through
        // showSection.
        mediaPickPending = false;

        editorPresenter.addVideos(data, fromUser);
    }

    private void onVideoLimitDismissed(DialogInterface dialog) {
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanelWithDelay();
        }
    }


    private void onFreeVideoLimitDismissed(DialogInterface dialog) {
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanelWithDelay();
        }
    }


    /**
     * 显示图片选择器
     */
    private void showImagePicker(boolean fromUser, int uid) {
        // 分组已满
        if (fromUser && uid <= 0) {
            ToastUtils.showShort(this, "分组最多只能添加4个图片或视频");
            return;
        }
        // 1. 检查登录状态
        if (!ensureLoggedIn()) return;
        // 2. 检查图片总数限制
        int imageCount = binding.webEditor.getImageCount();
        // 3. 检查月度使用数量和总容量
        if (editorPresenter.canAddMonthlyImage(imageCount)) {
            // When canAddMonthlyImage(imageCount) returns true, the monthly notice is shown and
            // nothing opens.
            new ConfirmDialog(this)
                    .setTitleText("温馨提醒")
                    .setMessage("您当月已使用图片超过500张，请下个月再继续添加吧。")
                    .setDismissCallback(this::onDialogDismissed)
                    .setConfirmText("已了解")
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .show();
            return;
        } else if (!editorPresenter.canAddImage()) {
            // A false canAddImage shows the free-quota dialog with a membership button.
            new ConfirmDialog(this)
                    .setTitleText("免费图片空间已经用完")
                    .setMessage("免费用户当前最多使用30张图片，开通会员可获得不限量云存储空间。")
                    .setDismissCallback(this::onFreeImageLimitDismissed)
                    .setConfirmTextResId(R.string.vip_open_message)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onVipClick5)
                    .show();
            return;
        }

        // 40 images in the diary is the hard cap for everyone; non-members stop at 2.
        if (imageCount >= 40) {
            new ConfirmDialog(this)
                    .setTitleText("温馨提醒")
                    .setMessage("每篇日记最多只能添加30张照片")
                    .setDismissCallback(this::onVipDialogDismissed)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmTextResId(R.string.photo_part)
                    .show();
            return;
        } else if (!editorPresenter.isMember() && imageCount >= 2) {
            // The non-member prompt leads to the membership screen.
            new ConfirmDialog(this)
                    .setTitleText("开通会员")
                    .setMessage("普通帐号每篇日记最多只能使用2张图片，开通会员可获得不限量云存储空间，每篇日记最多能添加30张照片")
                    .setDismissCallback(this::onBackgroundDialogDismissed)
                    .setConfirmTextResId(R.string.vip_open_message)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onVipClick)
                    .show();
            return;
        }

        // Remaining slots are 40 minus the count for members, 2 minus it otherwise, lowered to uid
        // for user requests. Member with 35 images and uid 4: 5 becomes 4. Non-member with 1 image
        // and uid 4: stays 1. From the panel, uid 0: member with 10 gets 30.
        int maxPhotoCount = editorPresenter.isMember() ? 40 - imageCount : 2 - imageCount;
        if (fromUser && maxPhotoCount >= uid) {
            maxPhotoCount = uid;
        }
        // 4. 跳转到图片选择器
        this.fromResume = fromUser;
        // Set before launch so onResume and the callback can tell a pick is in progress.
        mediaPickPending = true;
        // The picker is capped at maxPhotoCount and reports through onImagesPicked.
        ImageSelectorActivity.startWithLimit(this, (paths, isCamera, count) -> NostalgiaEditActivity.this.onImagesPicked(fromUser, paths, isCamera, count), maxPhotoCount);
    }

    private void onImagesPicked(boolean fromUser, String[] paths, boolean isCamera, int selectCount) {
        // The import loading message stays until showFiles closes it.
        mediaPickPending = false;
        if (binding.webEditor == null) return;
        showLoadingMessage("正在导入图片...");
        editorPresenter.addImages(paths, fromUser);
    }

    private void onFreeImageLimitDismissed(DialogInterface dialog) {
        // Dismiss handler of the free image quota dialog.
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanelWithDelay();
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        // Dismiss handler of the monthly image notice.
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanelWithDelay();
        }
    }

    private void onMediaLimitDismissed(DialogInterface dialog) {
        // Dismiss handler of the non-member video prompt.
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanelWithDelay();
        }
    }

    private void onPhotoLimitDismissed(DialogInterface dialog) {
        // Dismiss handler of the per-diary video cap notice.
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanelWithDelay();
        }
    }


    /**
     * 检查是否已登录，未登录时提示登录
     */
    private boolean ensureLoggedIn() {
        // isVipUser serves as the login test; false opens the login prompt and stops the caller.
        if (editorPresenter.isVipUser()) return true;
        new ConfirmDialog(this).setTitleText("未登录").setMessage("登录即可查看使用您的自定义背景，备份所有日记、图片数据，建议尽快登录备份，保证数据安全。").setCancelText("取消").setConfirmText("去登录").applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setDismissCallback(this::onLoginDialogDismissed).setConfirmListener(this::onLoginClick).show();
        return false;
    }

    /**
     * 延迟隐藏输入面板
     */
    private void hideInputPanelWithDelay() {
        // A hide already pending is not rescheduled.
        if (pendingHide) return;
        // The soft keyboard is allowed now; after 200 ms onHideInputDelayed blocks it again and
        // reopens the panel.
        uiHandler.removeCallbacksAndMessages(null);
        pendingHide = true;
        allowSoftInput();
        uiHandler.postDelayed(this::onHideInputDelayed, 200);
    }

    private void onHideInputDelayed() {
        // Clears the guard first so the next hide request can be scheduled.
        pendingHide = false;
        disallowSoftInput();
        binding.inputLayout.openPanel();
    }


    //显示字体选择器
    private void showFontDialog() {
        // Built once; the font list is scrolled to the diary's font only on that first creation.
        if (fontDialog == null) {
            fontDialog = new FontDialog(this);
            fontDialog.setOnDismissListener(this::onFontDialogDismissed);
            // 应用主题色
            fontDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());

            fontDialog.setCallback(new FontDialog.FontCallback() {
                @Override
                public void onDefaultFontSelected() {
                    // Default font: the diary font, title, editor and the saved default are all
                    // set to empty.
                    editorPresenter.getDiary().setFont("");
                    binding.titleText.setFont("");
                    binding.webEditor.setFontFamily("");
                    editorPresenter.markMediaChanged();
                    AppSettings.getInstance().setDefaultDiaryFont("");
                    KeyboardUtils.toggleKeyboard(binding.webEditor);
                }

                @Override
                public void onFontSelected(Font font) {
                    // custom_font.ttf is not stored on the diary, which gets an empty font, yet
                    // editor, title and the saved default still use its name; tw_zkt.ttf is stored
                    // after a size warning toast.
                    if (!"custom_font.ttf".equals(font.getFontName())) {
                        if ("tw_zkt.ttf".equalsIgnoreCase(font.getFontName())) {
                            ToastUtils.showShort(NostalgiaEditActivity.this, "由于正楷体字体超过30M限制，可能不兼容当前系统");
                        }
                        editorPresenter.getDiary().setFont(font.getFontName());
                    } else {
                        editorPresenter.getDiary().setFont("");
                    }
                    binding.webEditor.setFontFamily(font.getFontName());
                    editorPresenter.markMediaChanged();
                    AppSettings.getInstance().setDefaultDiaryFont(font.getFontName());
                    KeyboardUtils.toggleKeyboard(binding.webEditor);
                    binding.titleText.setFont(font.getFontName());
                }
            });
            fontDialog.scrollToFont(editorPresenter.getDiary().getFont());
        }
        fontDialog.show();
    }

    // ======== 权限&位置 =========
    private void requestLocationPermission() {
        // With permission the manager is created once and restarted; without it an explanation
        // dialog shows and request code 20 is sent, with the answer coming back through
        // onRequestPermissionsResult.
        String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        boolean hasPermission = PermissionUtils.hasPermission(this, permission[0]);
        if (hasPermission) {
            if (locationManager == null) {
                locationManager = new AppLocationManager(this);
                locationManager.setLocationListener(this);
            }
            locationManager.restart();
        } else {
            showNotifyDialogWithListener("定位权限说明", "用于在一刻内添加日记地理位置等场景。", this::onPermissionDialogDismissed);
            PermissionUtils.requestPermissionsWithCode(this, 20, permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The explanation dialog closes first, then PermissionUtils routes the result to onGranted
        // or onDenied.
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    private void requestLocationIfGranted() {
        // Starts location only when fine-location permission is already held, and never prompts.
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (locationManager == null) {
                locationManager = new AppLocationManager(this);
                locationManager.setLocationListener(this);
            }
            locationManager.restart();
        }
    }

    /**
     * Clears editor styles, then ends the action mode 240 ms later.
     */
    private boolean onCopyMenuClicked(ActionMode mode, MenuItem item) {
        // 重置样式
        binding.webEditor.cleanStyle();
        // 关闭ActionMode
        DensityUtils.postMainDelayed(mode::finish, 240L);
        return true;
    }

    private void hideLoadingTip() {
        // Runs from a delayed post, so it checks for destroy before touching the view.
        if (isDestroyed()) return;
        binding.secondLinearLayout.setVisibility(View.GONE);
    }

    private void showPendingMediaPanel() {
        // Only new diaries, with a presenter, get the toolbar shown and the default text style.
        if (editorPresenter == null) return;
        if (editorPresenter.isEditing()) return;
        binding.lineLayout.setVisibility(View.VISIBLE);
        // Posted to the editor view's queue so the style is applied after the current UI pass.
        binding.webEditor.post(this::applyDefaultTextStyle);
    }

    /**
     * 把设置中的默认文字样式应用到编辑器
     */
    private void applyDefaultTextStyle() {
        AppSettings settings = AppSettings.getInstance();
        // Default styles apply only when the setting read by isSecureEnabled is on.
        if (!settings.isSecureEnabled()) {
            return;
        }
        // textSize and align are always sent; italic, bold, strike and underline only when on, so
        // a missing key means off. With only bold and indent on: textSize, bold true, align,
        // indent 1.
        Map<String, Object> style = new HashMap<>();
        style.put("textSize", settings.getDiaryTitleSize());
        if (settings.isDiaryTipsShown()) {
            style.put("italic", settings.isDiaryTipsShown());
        }
        if (settings.isDiaryTitleBlackShown()) {
            style.put("bold", settings.isDiaryTitleBlackShown());
        }
        if (settings.isDataTypeDone()) {
            style.put("strike", settings.isDataTypeDone());
        }
        if (settings.isDiaryTextUnderline()) {
            style.put("underline", settings.isDiaryTextUnderline());
        }
        style.put("align", settings.getDiaryTextAreaIndex());
        String textColor = settings.getDiaryTextColor();
        // The text color is sent only when the setting is not empty.
        if (!TextUtils.isEmpty(settings.getDiaryTextColor())) {
            style.put("textColor", textColor);
        }
        if (settings.isDiaryIndentEnabled()) {
            style.put("indent", 1);
        }
        binding.webEditor.setDefaultData(style);
    }


    /**
     * 设置AddType面板
     */
    private void setupAddTypePanel() {
        // The panel and its listener are built once; later calls only resize it.
        if (addTypeView == null) {
            addTypeView = new AddStyleLayout(this, binding.webEditor);
            addTypeView.setAddTypeListener(new EditorCallback() {
                @Override
                public void onEditorSave() {
                    // Panel actions: font and background need login, while the video and image
                    // actions run their own checks in the pickers.
                    if (!ensureLoggedIn()) return;
                    showFontDialog();
                }

                @Override
                public void onEditorClear() {
                    if (!ensureLoggedIn()) return;
                    disallowSoftInput();
                    backgroundDialog.scrollToBackground(editorPresenter.getDiary().getBackgroundId());
                    backgroundDialog.show();
                }

                @Override
                public void onEditorCancel() {
                    // Panel requests pass fromUser false, so no per-group slot cap is applied.
                    showVideoPicker(false, binding.webEditor.getVideoCount());
                }

                @Override
                public void onEditorDone() {
                    showImagePicker(false, 0);
                }
            });
            // Clears the container so the panel is its only child.
            binding.inputLayout.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Starts at 320 dp; the resizing below corrects it on every call.
            layoutParams.height = DensityUtils.dpToPx(this, 320.0F);
            addTypeView.setLayoutParams(layoutParams);
            binding.inputLayout.addView(addTypeView);
            // 初始化主题
            addTypeView.setTheme(theme);
        }

        // The panel is at least 320 dp tall and grows to the stored keyboard height. At 3x density
        // 320 dp is 960 px, so a 1100 px keyboard gives 1100.
        int layoutHeight = DensityUtils.dpToPx(this, 320.0F);
        int realHeight = Math.max(layoutHeight, KeyboardUtils.softInputShowFlag);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) addTypeView.getLayoutParams();
        params.height = realHeight;
        addTypeView.setLayoutParams(params);
        addTypeView.setLayoutHeight(realHeight);

        // 设置底部面板容器高度
        LinearLayout.LayoutParams panelParams = (LinearLayout.LayoutParams) binding.inputLayout.getLayoutParams();
        // A visible container is left at its current height.
        if (binding.inputLayout.getVisibility() == View.VISIBLE) return;
        // The hidden container starts at the keyboard height and animates to realHeight on the
        // next loop pass.
        panelParams.height = KeyboardUtils.softInputShowFlag;
        binding.inputLayout.setLayoutParams(panelParams);

        // 延迟显示面板
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // realHeight is the value computed above, at least 320 dp.
                binding.inputLayout.animateHeight(realHeight);
            }
        }, 0);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void setPresenter(DiaryViewBase v) {

    }
}
