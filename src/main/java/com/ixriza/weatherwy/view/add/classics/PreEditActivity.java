/*
 * Runs the diary editing screen around an MEditorWebView. The static launchers put a diary,
 * category, label or keyword into the Intent. initListeners builds an AddDiaryPresenter from those
 * extras, or from a database row found by the restored localId, and the presenter answers through
 * the DiaryEditView overrides that load HTML, media and save results into the web editor. The
 * editor's JS bridge sends edits back to the presenter's draft and publish paths, and a
 * five-second post of this activity as a Runnable on mainHandler autosaves after media changes.
 * Toolbar taps go through onEditClick, background choices recolour the screen through
 * applyBackgroundTheme, and EventBus events refresh fonts, labels, users, addresses and
 * backgrounds.
 */
package com.ixriza.weatherwy.view.add.classics;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import app.binding.WeatherLayoutBinding;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;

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
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.utils.location.AppLocationManager;
import com.ixriza.weatherwy.view.background.BackgroundDialog;
import com.ixriza.weatherwy.view.diary.pre.ExportView;
import com.ixriza.weatherwy.view.export.preview.PDFActivity;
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
import com.ixriza.weatherwy.view.share.DiaryPdfExporter;
import com.ixriza.weatherwy.view.share.ShareChannel;
import com.ixriza.weatherwy.view.share.ShareDialog;
import com.ixriza.weatherwy.view.video.VideoPickerActivity;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.InputLayout;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.label.LabelHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.ToastUtils;
import app.util.RepeatClickGuard;
import app.util.KeyboardUtils;
import app.util.TimeUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import background.BackgroundUtils;

import diary.EditorCallback;
import diary.DiaryEditView;
import diary.DiaryViewBase;

import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.category.CategoryCache;
import app.view.RootProvider;
import app.weather.address.AddressListener;
import refresh.DiaryListRefresher;
import font.FontUtils;
import app.theme.ThemeStyler;
import app.weather.sync.ResourceCache;

/**
 * 日记编辑界面
 */
public class PreEditActivity extends BaseActivity
        implements View.OnClickListener, DiaryEditView, PermissionCallback, AddressListener, Runnable {

    /**
     * Search text from the "keyword" extra. When it is not empty, the bridge's onBackPressed
     * copies it into the search box and opens the search bar instead of restoring the scroll
     * position.
     */
    private String keyword;
    /**
     * Set only by restoreState from saved instance state. When the activity is recreated without a
     * "diary" extra, initListeners uses it to load the diary row whose duid matches.
     */
    private String localId;
    /**
     * Set true only by the debounced find task and false by the previous/next buttons. The find
     * listener therefore shows result toasts only for searches started by typing, while the
     * counter text updates in both cases.
     */
    private boolean searching = false;
    /**
     * Static, so one queue is shared by every instance of this screen. It holds the delayed
     * autosave that posts this activity as a Runnable. Each explicit save path clears it first so
     * a pending autosave does not publish a second time.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static main-looper handler. Within this class it is only cleared, in onBackPressed, before
     * the save from the visible line layout.
     */
    private static final Handler toolbarHandler = new Handler(Looper.getMainLooper());
    private DiaryInfoDialog diaryInfoDialog;
    private AddStyleLayout addStyleLayout;
    private AddDiaryPresenter presenter;
    /**
     * True while the image or video picker opened by checkImageQuota or checkVideoQuota is
     * pending. The pick callbacks reset it, and onResume resets it as well.
     */
    private boolean waitingPick;
    private BackgroundDialog backgroundDialog;
    private CategorySelectDialog categoryDialog;
    private LabelSelectDialog labelDialog;
    private FontDialog fontDialog;
    private int accentColor;
    /**
     * Tint for the toolbar indicator icons. applyTheme sets it from the theme, and applyTextColor
     * overwrites it whenever a background is applied, so indicators redrawn later match the
     * current background.
     */
    private int iconColor;
    private AppLocationManager locationManager;
    protected ShareDialog shareDialog;
    ExportView exportView;
    private ShareChannel shareChannel;
    private WeatherLayoutBinding binding;
    /**
     * Time of the first footer tap in the double-tap scroll gesture. 0 means no first tap is
     * pending.
     */
    private long lastBackTime;
    /**
     * True when the last picker was opened for a section insert. For that case onResume skips its
     * delayed hideInputPanel once, then clears the flag.
     */
    private boolean inSection;
    /**
     * Makes the 40000-character warning toast appear once for each activity instance.
     */
    private boolean limitWarned;

    /**
     * Per-instance handler that runs resetPendingState 200 ms after hideInputPanel. onDestroy
     * clears it so the reset does not run after teardown.
     */
    private final Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * True from hideInputPanel until resetPendingState runs. Repeated hide requests inside that
     * 200 ms window are ignored.
     */
    private boolean dismissing;
    /**
     * Lets onKeyboardShown schedule firstOpenKeyboard on the first keyboard show only.
     */
    private boolean firstOpen = true;

    /**
     * Opens a new diary at the given showAt time and diary type. RepeatClickGuard drops rapid
     * repeat calls. initListeners reads "showAt" and "diaryType" with defaults 0L and 0.
     */
    public static void startWithDiaryType(Context context, long showAt, int diaryType) {
        if (RepeatClickGuard.isRepeatedCall()) return;
        Intent intent = new Intent(context, PreEditActivity.class);
        intent.putExtra("showAt", showAt);
        intent.putExtra("diaryType", diaryType);
        context.startActivity(intent);
    }

    /**
     * Launches with no extras. The presenter then receives a null diary, the default category from
     * CategoryCache, showAt 0 and type 0.
     */
    public static void start(Context context) {
        if (RepeatClickGuard.isRepeatedCall()) return;
        Intent intent = new Intent(context, PreEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * The category is stored only when it is non-null. Without it, initListeners falls back to the
     * category with the default id from AppSettings.
     */
    public static void startWithCategory(Context context, Category category, int diaryType) {
        if (RepeatClickGuard.isRepeatedCall()) return;
        Intent intent = new Intent(context, PreEditActivity.class);
        if (category != null) {
            intent.putExtra("category", category);
        }
        intent.putExtra("diaryType", diaryType);
        context.startActivity(intent);
    }

    /**
     * Builds the Intent without the repeat guard. NEW_TASK | MULTIPLE_TASK lets a caller start it
     * from a context outside an activity task, and each launch opens a separate task.
     */
    public static Intent buildCategoryIntent(Context context, Category category, int diaryType) {
        Intent intent = new Intent(context, PreEditActivity.class);
        if (category != null) {
            intent.putExtra("category", category);
        }
        intent.putExtra("diaryType", diaryType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    /**
     * Marks the Intent with the "action_desktop" action and stores the diary type under the
     * "currentPosition" key. It uses the same new-task flags as buildCategoryIntent.
     */
    public static Intent buildDesktopIntent(Context context, Diary diary, int diaryType) {
        Intent intent = new Intent(context, PreEditActivity.class);
        intent.setAction("action_desktop");
        intent.putExtra("diary", diary);
        intent.putExtra("currentPosition", diaryType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    /**
     * Returns silently for a null diary. Passes diary.cloneDiary() rather than the caller's
     * object. The flag goes under "isTemplate", which initListeners forwards as the presenter's
     * last constructor argument.
     */
    public static void startTemplate(Context context, Diary diary, boolean useNativeEditor) {
        if (RepeatClickGuard.isRepeatedCall()) return;
        if (diary == null) return;
        Intent intent = new Intent(context, PreEditActivity.class);
        intent.putExtra("diary", diary.cloneDiary());
        intent.putExtra("isTemplate", useNativeEditor);
        context.startActivity(intent);
    }

    /**
     * Opens an existing diary. A null diary is ignored, and the label extra is added only when a
     * label is given.
     */
    public static void startWithDiary(Context context, Diary diary, Label label, int diaryType) {
        if (RepeatClickGuard.isRepeatedCall()) return;
        if (diary == null) return;
        Intent intent = new Intent(context, PreEditActivity.class);
        intent.putExtra("diary", diary);
        intent.putExtra("currentPosition", diaryType);
        if (label != null) {
            intent.putExtra("label", label);
        }
        context.startActivity(intent);
    }

    /**
     * The source string is stored as "keyword" only when it is non-empty, so an empty source
     * behaves like startWithDiary without a label.
     */
    public static void startWithKeyword(Activity activity, Diary diary, String source, int diaryType) {
        if (RepeatClickGuard.isRepeatedCall()) return;
        if (diary == null) return;
        Intent intent = new Intent(activity, PreEditActivity.class);
        intent.putExtra("diary", diary);
        intent.putExtra("currentPosition", diaryType);
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra("keyword", source);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens a clone of the diary with no type, label or keyword extras, so the presenter gets
     * diaryType 0 and showAt 0.
     */
    public static void startCopy(Context context, Diary diary) {
        if (RepeatClickGuard.isRepeatedCall()) return;
        if (diary == null) return;
        Intent intent = new Intent(context, PreEditActivity.class);
        intent.putExtra("diary", diary.cloneDiary());
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Registers for EventBus here. onDestroy unregisters, so the onEventMainThread subscriber
        // lives exactly as long as the activity.
        ResourceCache.warmUp(this);
        EventBus.getDefault().register(this);
        setAutoLayout(false);
        // Posted so that rootView has a measured width when the buttons are sized. Before layout
        // the width is 0, the available width goes negative, and Math.max would give every button
        // the 46dp minimum.
        binding.rootFrame.post(PreEditActivity.this::adjustToolbarButtonWidth);
        binding.bgImage2.setOnLongClickListener(this::onTimeLongClick);
        binding.bgImage9.setOnLongClickListener(this::onDateLongClick);
    }

    @Override
    protected void initListeners() {
        // The user check comes first. Without a user the screen opens login and finishes before
        // presenter is assigned, which is why later callbacks test presenter for null.
        binding.inputLayout.setAnchorView(rootView);
        User user = AppSettings.getInstance().getUser();
        if (user == null) {
            LoginActivity.start(PreEditActivity.this);
            finish();
            return;
        }
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        Label label = (Label) getIntent().getSerializableExtra("label");
        Category category = (Category) getIntent().getSerializableExtra("category");
        boolean isTemplate = getIntent().getBooleanExtra("isTemplate", false);
        keyword = getIntent().getStringExtra("keyword");
        // Falls back to the default category so that the presenter always receives one, unless
        // CategoryCache returns null for the stored id.
        if (category == null) {
            category = CategoryCache.getCategoryById(AppSettings.getInstance().getDefaultCategoryTime());
        }

        // Recreation path: there is no diary extra, but restoreState supplied a localId. Single
        // quotes are doubled for the SQL literal, so an id a'b becomes duid='a''b'.
        if (diary == null && !TextUtils.isEmpty(localId)) {
            ToastUtils.showShort(this, "加载缓存");
            QueryBuilder<Diary> query = new DiaryQuery2(false);
            query.setWhereClause(String.format("duid='%s'", localId.replace("'", "''")));
            diary = AppDatabase.getInstance().queryOneWithBuilder(query);
        }
        // The presenter receives the diary (possibly null), category, optional label, showAt
        // (default 0), user, diaryType (default 0), true and the template flag. Later code reads
        // the diary back from the presenter, not from the extra.
        presenter = new AddDiaryPresenter(this, diary, category, label, getIntent().getLongExtra("showAt", 0L),
                user, getIntent().getIntExtra("diaryType", 0), true, isTemplate);
        // The editor bridge, search and keyboard listeners are attached before any content is
        // submitted, so the first callbacks from the web editor already have handlers.
        bindEditorListeners();
        refreshEditorVisibility();

        // Re-read from the presenter because the extra can be null. Everything below, including
        // the info dialog, works on the presenter's diary object.
        diary = presenter.getDiary();
        diaryInfoDialog = new DiaryInfoDialog(this);
        diaryInfoDialog.setOnDismissListener(this::onDiaryInfoDismiss);
        diaryInfoDialog.setShowTime(diary.getShowAt());
        diaryInfoDialog.bindDiary(presenter.getDiary());
        diaryInfoDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        diaryInfoDialog.setListener(new DiaryInfoDialog.DiaryInfoListener() {
            @Override
            public void onEditAddress() {
                AddressActivity.start(PreEditActivity.this);
            }

            @Override
            public void onWeatherSelected() {
                presenter.markMediaChanged();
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
        // Locates automatically only when the diary has no address and the calendar dialog flag is
        // false. startLocationIfPermitted does not prompt, so this stays silent when the
        // permission is missing.
        if (TextUtils.isEmpty(diary.getAddress()) && !AppSettings.getInstance().isCalendarDialogShown()) {
            startLocationIfPermitted();
        }

        // The loading dialog appears only for a diary with content. The DiaryEditView callbacks
        // below call dismissLoadingDialog when results arrive.
        if (!TextUtils.isEmpty(diary.getContent())) {
            showLoading("加载日记中...", false);
        }
        // Hands the diary to the presenter. Its results come back through the DiaryEditView
        // overrides, such as showMediaItem and updateMedia.
        presenter.submitDiary();

        // Created after the info dialog listener that refers to it. onEditCategory reads the field
        // when the user taps, by which time it has been assigned.
        categoryDialog = new CategorySelectDialog(this);
        categoryDialog.setOnDismissListener(PreEditActivity::onCategoryDialogDismiss);
        categoryDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                presenter.markMediaChanged();
                presenter.setCategory(category);
                if (diaryInfoDialog != null) {
                    diaryInfoDialog.bindCategory(presenter.getDiary());
                }
            }

            @Override
            public void onManageClicked() {
                // The manage action clears the diary's category and rebinds the info dialog to
                // show the cleared value.
                presenter.setCategory(null);
                if (diaryInfoDialog != null) {
                    diaryInfoDialog.bindCategory(presenter.getDiary());
                }
            }

            @Override
            public void onAddClicked() {
            }
        });

        // A new diary in day mode with no background inherits the last background picked for a new
        // diary. The long setting is narrowed to int for the diary field.
        if (presenter.getDiary().getBackgroundId() == 0 && !nightMode && !presenter.isEditing()) {
            presenter.getDiary().setBackgroundId((int) AppSettings.getInstance().getLastBackgroundId());
            binding.iconImage12.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night)
                    : ColorUtils.getColorValue(R.color.ui_neutral_day));
        }
        // Must run before applyBackgroundTheme, because applyBackgroundToAddBar returns early
        // while addStyleLayout is null and the add bar would keep the theme colours.
        ensureAddStyleLayout();
        if (presenter.getDiary().getBackgroundId() > 0) {
            // With a saved background, the cached Background for that id is applied and the status
            // bar icons follow resolveDarkMode for the id.
            applyBackgroundTheme(BackgroundUtils.getCachedBackground(presenter.getDiary().getBackgroundId()));
            setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, presenter.getDiary().getBackgroundId()));
        } else if (AppSettings.getInstance().isEditAutoTheme() && !AppSettings.getInstance().isFirstPageDone()) {
            Theme theme = AppSettings.getInstance().getTheme();
            if (!nightMode && theme != null && theme.getContentModel() != null) {
                applyBackgroundTheme(BackgroundUtils.copyFromTheme(theme));
            }
        }
        // Built last because the onEditorClear callback of addStyleLayout calls
        // backgroundDialog.show. Taps cannot reach that callback before initListeners returns.
        backgroundDialog = new BackgroundDialog(this);
        backgroundDialog.setOnDismissListener(this::onBackgroundDialogDismiss);
        backgroundDialog.scrollToBackground(presenter.getDiary().getBackgroundId());
        backgroundDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        backgroundDialog.setOnBackgroundSelectedListener(this::onBackgroundSelected);
    }

    /**
     * reversal true is the bgImage8 panel and false is the bgImageTop panel. If that panel's half
     * of addStyleLayout is already showing while inputLayout is GONE, the tap returns to keyboard
     * mode. Otherwise the panel opens in emoji mode and addStyleLayout is toggled to the requested
     * half.
     */
    private void toggleInputPanel(boolean reversal) {
        binding.inputLayout.measureKeyboardHeight(binding.lineLayout, binding.getRoot());
        ensureAddStyleLayout();
        if (reversal) {
            // Second tap on the same button: TYPE_NONE plus enterOpenState hand the space back to
            // the keyboard, and bgImage4 switches to the keyboard icon with its indicator on.
            if (addStyleLayout.isStyleLayoutVisible() && binding.inputLayout.getVisibility() == View.GONE) {
                binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_NONE);
                binding.inputLayout.enterOpenState();
                binding.bgImageTop.setIndicator(false, iconColor);
                binding.bgImage8.setIndicator(false, iconColor);
                binding.bgImage4.setIndicator(true, iconColor);
                binding.bgImage4.setImageResource(R.mipmap.edit_keyboard);
                return;
            }
            // A hidden panel is switched to emoji mode before being made visible. A visible one
            // only changes type and reopens, so its current height is kept.
            if (binding.inputLayout.getVisibility() == View.GONE) {
                binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_EMOJI);
                binding.inputLayout.setVisibility(View.VISIBLE);
            } else {
                binding.inputLayout.setType(InputLayout.TYPE_EMOJI);
                binding.inputLayout.setVisibility(View.VISIBLE);
                binding.inputLayout.openPanel();
            }
            binding.bgImageTop.setIndicator(false, iconColor);
            binding.bgImage8.setIndicator(true, iconColor);
            tintImages(iconColor, binding.bgImage4);
            binding.bgImage4.setImageResource(R.mipmap.edit_expression);
            binding.bgImage4.setIndicator(false, iconColor);
            addStyleLayout.toggleLayout(rootView, true);
        } else {
            if (addStyleLayout.isAddLayoutVisible() && binding.inputLayout.getVisibility() == View.GONE) {
                binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_NONE);
                binding.inputLayout.enterOpenState();
                binding.bgImage4.setIndicator(true, iconColor);
                binding.bgImage4.setImageResource(R.mipmap.edit_keyboard);
                binding.bgImageTop.setIndicator(false, iconColor);
                binding.bgImage8.setIndicator(false, iconColor);
                return;
            }
            if (binding.inputLayout.getVisibility() == View.GONE) {
                binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_EMOJI);
                binding.inputLayout.setVisibility(View.VISIBLE);
            } else {
                binding.inputLayout.setType(InputLayout.TYPE_EMOJI);
                binding.inputLayout.setVisibility(View.VISIBLE);
                binding.inputLayout.openPanel();
            }
            binding.bgImageTop.setIndicator(true, iconColor);
            binding.bgImage8.setIndicator(false, iconColor);
            tintImages(iconColor, binding.bgImage4);
            binding.bgImage4.setImageResource(R.mipmap.edit_expression);
            binding.bgImage4.setIndicator(false, iconColor);
            addStyleLayout.toggleLayout(rootView, false);
        }
    }

    /**
     * Debounced hide. The keyboard is dismissed at once, and 200 ms later resetPendingState
     * restores the input mode and reopens the panel state.
     */
    private void hideInputPanel() {
        if (dismissing) {
            return;
        }
        // Drops any earlier reset still queued on delayHandler so that only one reset runs.
        delayHandler.removeCallbacksAndMessages(null);
        dismissing = true;
        dismissSoftKeyboard();
        delayHandler.postDelayed(PreEditActivity.this::resetPendingState, 200L);
    }

    /**
     * Without a presenter, or while the presenter reports editing, the header is shown. Otherwise
     * the line layout is shown and the default text style is pushed once the web view has been
     * laid out.
     */
    private void refreshEditorVisibility() {
        if (presenter == null || presenter.isEditing()) {
            binding.lineLayout.setVisibility(View.GONE);
            binding.headerLayout.setVisibility(View.VISIBLE);
        } else {
            binding.lineLayout.setVisibility(View.VISIBLE);
            binding.headerLayout.setVisibility(View.GONE);
            binding.editorWebView.post(PreEditActivity.this::applyEditorStyle);
        }
    }

    /**
     * Silent variant: it restarts location only when the permission is already granted. The
     * AppLocationManager is created once and reused on later calls.
     */
    private void startLocationIfPermitted() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (locationManager == null) {
                locationManager = new AppLocationManager(this);
                locationManager.setLocationListener(this);
            }
            locationManager.restart();
        }
    }

    /**
     * Prompting variant: without the permission it shows an explanation dialog and requests code
     * 20. When granted, onGranted calls this method again, which now takes the restart branch.
     */
    private void requestLocationPermission() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (locationManager == null) {
                locationManager = new AppLocationManager(this);
                locationManager.setLocationListener(this);
            }
            locationManager.restart();
        } else {
            showNotifyDialogWithListener("定位权限说明", "用于在一刻内添加日记地理位置等场景。",
                    this::onLocationDialogDismiss);
            PermissionUtils.requestPermissionsWithCode(this, 20, permissions);
        }
    }

    /**
     * Runs only when isSecureEnabled is true. textSize and align are always sent. The flag keys
     * are added only when true, so the editor sees a missing key as off, and textColor is sent
     * only when non-empty.
     */
    private void applyEditorStyle() {
        AppSettings settings = AppSettings.getInstance();
        if (!settings.isSecureEnabled()) {
            return;
        }
        Map<String, Object> styleData = new HashMap<>();
        styleData.put("textSize", settings.getDiaryTitleSize());
        if (settings.isDiaryTipsShown()) {
            styleData.put("italic", settings.isDiaryTipsShown());
        }
        if (settings.isDiaryTitleBlackShown()) {
            styleData.put("bold", settings.isDiaryTitleBlackShown());
        }
        if (settings.isDataTypeDone()) {
            styleData.put("strike", settings.isDataTypeDone());
        }
        if (settings.isDiaryTextUnderline()) {
            styleData.put("underline", settings.isDiaryTextUnderline());
        }
        styleData.put("align", settings.getDiaryTextAreaIndex());
        String textColor = settings.getDiaryTextColor();
        if (!TextUtils.isEmpty(settings.getDiaryTextColor())) {
            styleData.put("textColor", textColor);
        }
        if (settings.isDiaryIndentEnabled()) {
            styleData.put("indent", 1);
        }
        binding.editorWebView.setDefaultData(styleData);
    }

    /**
     * The label and font dialogs are created lazily, so each dialog is null-checked before
     * dismiss.
     */
    private void dismissDialogs() {
        Dialog dialog = diaryInfoDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        Dialog dialog1 = backgroundDialog;
        if (dialog1 != null) {
            dialog1.dismiss();
        }
        Dialog dialog2 = labelDialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
        Dialog dialog3 = categoryDialog;
        if (dialog3 != null) {
            dialog3.dismiss();
        }
        Dialog dialog4 = fontDialog;
        if (dialog4 != null) {
            dialog4.dismiss();
        }
    }

    /** Spreads the toolbar buttons evenly over the available width, at least 46dp each. */
    private void adjustToolbarButtonWidth() {
        // Example: a 1080 px root at density 3 has 46dp = 138 px, so 1080 − 276 = 804 px is
        // available. With 6 buttons, 804 / 6 = 134 px, which is below 138, so each button gets 138
        // px.
        int padding = DensityUtils.dpToPx(this, 46.0F);
        int availableWidth = rootView.getWidth() - padding - padding;
        ViewGroup group = binding.contentLayout;
        int childCount = group.getChildCount();
        int width = Math.max(DensityUtils.dpToPx(this, 46.0F), availableWidth / childCount);
        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = DensityUtils.dpToPx(this, 46.0F);
            childAt.setLayoutParams(layoutParams);
        }
    }

    private static void onCategoryDialogDismiss(DialogInterface dialog) {
    }

    private static void onLabelDialogDismiss(DialogInterface dialog) {
    }

    /**
     * This and the similar dismiss handlers below collapse the input panel only if it is still
     * visible when the dialog closes. The binding check covers dismissals that arrive without a
     * binding.
     */
    private void onDiaryInfoDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        }
    }

    private void onBackgroundVipDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        }
    }

    /**
     * Background, location and font dialog dismissals hide the panel without checking visibility.
     * hideInputPanel's own dismissing flag absorbs repeats.
     */
    private void onBackgroundDialogDismiss(DialogInterface dialog) {
        hideInputPanel();
    }

    private void onLoginRequiredDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        }
    }

    private void onLocationDialogDismiss(DialogInterface dialog) {
        hideInputPanel();
    }

    /**
     * End of the 200 ms hide window: it clears the flag so the next hideInputPanel is accepted,
     * then restores the input mode and reopens the panel state.
     */
    private void resetPendingState() {
        dismissing = false;
        restoreInputMode();
        binding.inputLayout.openPanel();
    }

    private void onFontDialogDismiss(DialogInterface dialog) {
        hideInputPanel();
    }

    /**
     * The dialog and its callbacks are built once. scrollToFont runs only at creation, so later
     * openings keep the dialog's own scroll position.
     */
    private void showFontDialog() {
        if (fontDialog == null) {
            fontDialog = new FontDialog(this);
            fontDialog.setOnDismissListener(this::onFontDialogDismiss);
            fontDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            fontDialog.setCallback(new FontDialog.FontCallback() {
                @Override
                public void onDefaultFontSelected() {
                    // Choosing the default font stores an empty font name in the diary, the title,
                    // the editor and the default-font setting, then toggles the keyboard on the
                    // editor.
                    presenter.getDiary().setFont("");
                    binding.titleText.setFont("");
                    binding.editorWebView.setFontFamily("");
                    presenter.markMediaChanged();
                    AppSettings.getInstance().setDefaultDiaryFont("");
                    KeyboardUtils.toggleKeyboard(binding.editorWebView);
                }

                @Override
                public void onFontSelected(Font font) {
                    // custom_font.ttf is stored in the diary as an empty name, but it is still
                    // applied to the editor and the title and saved as the default font.
                    // tw_zkt.ttf additionally shows a compatibility toast.
                    if (!"custom_font.ttf".equals(font.getFontName())) {
                        if ("tw_zkt.ttf".equalsIgnoreCase(font.getFontName())) {
                            ToastUtils.showShort(PreEditActivity.this, "由于正楷体字体超过30M限制，可能不兼容当前系统");
                        }
                        presenter.getDiary().setFont(font.getFontName());
                    } else {
                        presenter.getDiary().setFont("");
                    }
                    binding.editorWebView.setFontFamily(font.getFontName());
                    presenter.markMediaChanged();
                    AppSettings.getInstance().setDefaultDiaryFont(font.getFontName());
                    KeyboardUtils.toggleKeyboard(binding.editorWebView);
                    binding.titleText.setFont(font.getFontName());
                }
            });
            fontDialog.scrollToFont(presenter.getDiary().getFont());
        }
        fontDialog.show();
    }

    /**
     * The ExportView is added once, at index 0 of rootFrame, so it sits beneath the other children
     * and renders the diary for export. The share dialog is also created once.
     */
    private void showShareDialog() {
        if (exportView == null) {
            exportView = new ExportView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            exportView.setLayoutParams(layoutParams);
            layoutParams.setMargins(0, 0, 0, 0);
            binding.rootFrame.addView(exportView, 0);
            exportView.setPadding(0, 0, 0, 0);
        }
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            shareDialog.setChannelListener(this::onShareTargetSelected);
        }
        shareDialog.show();
    }

    /**
     * Stores the channel for exportAsImage and the bitmap callbacks. PDF export needs isVipUser,
     * otherwise a login prompt is shown and debugMode is reset to false. Every other channel goes
     * to exportAsImage.
     */
    private void onShareTargetSelected(ShareChannel shareChannel, boolean isGeneral) {
        this.shareChannel = shareChannel;
        BaseActivity.debugMode = true;
        exportView.setCaptureMode(shareDialog.isNightModeEnabled());
        if (this.shareChannel instanceof DiaryPdfExporter) {
            if (presenter.isVipUser()) {
                showLoading("正在生成PDF...", false);
                exportView.bindDiaryForPdf(
                        presenter.getDiary(),
                        presenter.sectionMode,
                        presenter.getSections(),
                        presenter.getRenderedContent(),
                        PreEditActivity.this::openPdfPreview);
            } else {
                BaseActivity.debugMode = false;
                new ConfirmDialog(this)
                        .setTitleText("未登录")
                        .setMessage("登录即可使用导出精美PDF功能，还可备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                        .setConfirmListener(this::openLoginFromShare)
                        .setConfirmText("去登录")
                        .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                        .show();
            }
        } else {
            exportAsImage();
        }
    }

    /**
     * Called by ExportView when the PDF is ready; it closes the loading dialog before opening the
     * preview.
     */
    private void openPdfPreview(PDF pdf) {
        dismissLoadingDialog();
        PDFActivity.start(this, pdf);
    }

    /**
     * These View-argument adapters let ConfirmDialog confirm listeners be method references that
     * open the member or login screen.
     */
    private void openVipForBackground(View v) {
        VIPActivity.start(this);
    }

    private void openVipForVideo(View v) {
        VIPActivity.start(this);
    }

    private void openVipForImage(View v) {
        VIPActivity.start(this);
    }

    private void openVipForImageLimit(View v) {
        VIPActivity.start(this);
    }

    private static void markTipShown(View v) {
        AppSettings.getInstance().markPreEditTipShown();
    }

    private void openLoginFromPrompt(View v) {
        LoginActivity.start(this);
    }

    private void openLoginFromShare(View v) {
        LoginActivity.start(this);
    }

    /**
     * Long press inserts the current time formatted by formatHourMinute, wrapped in square
     * brackets. A plain tap on bgImage9 inserts the same call without brackets.
     */
    private boolean onDateLongClick(View v) {
        binding.editorWebView.insertText(String.format("[%s]",
                TimeUtils.formatHourMinute(System.currentTimeMillis())));
        return true;
    }

    /**
     * Long press inserts formatIsoDate of the current time in square brackets. A plain tap on
     * bgImage2 inserts it without brackets.
     */
    private boolean onTimeLongClick(View v) {
        binding.editorWebView.insertText(String.format("[%s]",
                TimeUtils.formatIsoDate(System.currentTimeMillis())));
        return true;
    }

    /**
     * Does nothing without a chosen channel. From API 33 (TIRAMISU) it renders at once without a
     * storage check. Below that it needs WRITE_EXTERNAL_STORAGE, otherwise it explains and
     * requests code 19, and onGranted then calls this method again.
     */
    private void exportAsImage() {
        if (shareChannel == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            showLoading("正在生成图片...", false);
            exportView.bindDiary(
                    presenter.getDiary(),
                    presenter.sectionMode,
                    presenter.getSections(),
                    presenter.getRenderedContent(),
                    PreEditActivity.this::onBitmapExported);
            return;
        }
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showLoading("正在生成图片...", false);
            exportView.bindDiary(
                    presenter.getDiary(),
                    presenter.sectionMode,
                    presenter.getSections(),
                    presenter.getRenderedContent(),
                    PreEditActivity.this::onExportBitmapReady);
        } else {
            showNotifyDialog("存储权限说明", "用于在一刻内添加、制止、上传、修改头像、下载图片和视频等场景中读取和写入相册和文件内容。");
            PermissionUtils.requestPermissionsWithCode(this, 19, permissions);
        }
    }

    /**
     * Both bitmap callbacks hand the rendered image to the selected channel and share it right
     * after closing the loading dialog.
     */
    private void onBitmapExported(Bitmap bitmap) {
        dismissLoadingDialog();
        shareChannel.applyBitmap(bitmap);
        shareChannel.share();
    }

    private void onExportBitmapReady(Bitmap bitmap) {
        dismissLoadingDialog();
        shareChannel.applyBitmap(bitmap);
        shareChannel.share();
    }

    private void bindEditorListeners() {
        // Debounced search body. It marks the search as user-started so the find listener may
        // toast the result count.
        Runnable findTask = new Runnable() {
            @Override
            public void run() {
                searching = true;
                String query = binding.inputText.getTextString();
                binding.editorWebView.findAllAsync(query);
            }
        };

        binding.inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce the search while typing
                DensityUtils.removeAllDelayed();
                // Each keystroke cancels the pending search first. Typing "abc" quickly runs a
                // single search for "abc" 800 ms after the last key.
                DensityUtils.postDelayedOnDelayed(findTask, 800L);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.editorWebView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                // The counter shows the 1-based active match, so ordinal 2 of 5 reads "3/5", and
                // 0/0 when nothing matches. The toast waits for an empty-keyword check, the
                // searching flag, a live activity and isDoneCounting.
                String keyword = binding.inputText.getTextString();
                if (numberOfMatches <= 0) {
                    binding.subtitleText.setText("0/0");
                } else {
                    binding.subtitleText.setText(String.format("%s/%s", activeMatchOrdinal + 1, numberOfMatches));
                }
                if (TextUtils.isEmpty(keyword))
                    return;
                if (!searching)
                    return;
                if (isDestroyed())
                    return;
                if (!isDoneCounting) {
                    return;
                }

                if (numberOfMatches <= 0) {
                    ToastUtils.showShort(PreEditActivity.this, "没有查找到相关结果");
                } else {
                    ToastUtils.showShort(PreEditActivity.this,
                            String.format("查找到%s个关于\"%s\"", numberOfMatches, keyword));
                }
            }
        });

        binding.editorWebView.setOnJSBridgeListener(new MEditorWebView.JsBridgeListener() {

            // Three outcomes: forceSync only closes the loading dialog, useDraft closes it and
            // stores a draft, and the remaining case cancels the pending autosave and publishes
            // the diary with the editor's current text count.
            @Override
            public void onEditDataChanged(boolean isQuote, boolean useDraft, boolean forceSync,
                    String html, String text, String title, String summary, String writeData) {
                if (isDestroyed())
                    return;
                if (forceSync) {
                    dismissLoadingDialog();
                } else if (useDraft) {
                    dismissLoadingDialog();
                    presenter.submitDraft(html, text, summary, title, writeData, binding.editorWebView.getTextCount(),
                            isQuote);
                } else {
                    mainHandler.removeCallbacksAndMessages(null);
                    presenter.publishDiary(html, text, summary, title, writeData, binding.editorWebView.getTextCount(),
                            isQuote);
                }
            }

            @Override
            public void onMediaStateChanged(boolean hasMedia, int textLength) {
                // Every media-state report first cancels the pending autosave. A new five-second
                // autosave is queued only when hasMedia is true, so a report with hasMedia false
                // leaves none pending.
                mainHandler.removeCallbacksAndMessages(null);
                if (isDestroyed())
                    return;
                if (hasMedia) {
                    presenter.markMediaChanged();
                    // Autosave five seconds after the last change
                    mainHandler.postDelayed(PreEditActivity.this, 5000L);
                }
                // The title shows the count followed by a character label, for example "1200·字".
                // The 40000-character warning fires once, at the first report at or above the
                // limit.
                presenter.setTextCount(textLength);
                binding.titleText.setText(String.format("%s·字", textLength));
                if (!limitWarned && textLength >= 40000) {
                    ToastUtils.showShort(PreEditActivity.this, "字数超过40000，性能将会降低，请删减后保存");
                    limitWarned = true;
                }
            }

            @Override
            public void onTextCountChanged(int textLength) {
                // The value is passed to checkImageQuota as the room left in the section. A value
                // of 0 or less produces the four-items-per-group toast instead of a picker.
                if (isDestroyed())
                    return;
                checkImageQuota(true, textLength);
            }

            @Override
            public void onSnapshotReady(boolean paragraphSplit, boolean hasImages, boolean hasAudio, boolean hasVideo,
                    boolean hasSize, boolean hasTab, boolean hasFirst, boolean isMail, boolean hasLines,
                    boolean hasCursor, boolean underline, boolean hasLife, String keyword, int textLength,
                    int imgIndex) {
                if (isDestroyed())
                    return;
                // Forwards the editor's current formatting and content flags so addStyleLayout can
                // show the matching button states. It is skipped until the layout exists.
                if (addStyleLayout != null) {
                    addStyleLayout.applyEditorOptions(paragraphSplit, hasImages, hasAudio, hasVideo, hasSize, hasTab,
                            hasFirst, isMail, hasLines, hasCursor, underline, hasLife, imgIndex, keyword, textLength);
                }
            }

            @Override
            public void onVideoAdded(String text, String html, int index) {
                // A video tapped in the editor opens the player with the text the bridge reported.
                VideoPlayActivity.launchWithName(PreEditActivity.this, text);
            }

            @Override
            public void onAudioAdded(String text, String html, int index) {
                if (isDestroyed())
                    return;
                // Image viewer launch: presenter.parseFilePaths turns the reported HTML into file
                // paths, and index selects the starting page.
                ImageActivity.launch(PreEditActivity.this, presenter.parseFilePaths(html), index);
            }

            @Override
            public void onImageInserted(String text, String html, int index) {
                // The image viewer is skipped while the editor reports video content.
                if (!isDestroyed() && !binding.editorWebView.hasVideoContent()) {
                    ImageActivity.launch(PreEditActivity.this, presenter.parseFilePaths(html), index);
                }
            }

            @Override
            public void onBackPressed() {
                if (isDestroyed())
                    return;
                // When the screen was opened from a search, going back inside the editor reopens
                // the search bar prefilled with that keyword. Otherwise the saved scroll position
                // is restored.
                if (!TextUtils.isEmpty(keyword)) {
                    binding.inputText.setText(keyword);
                    showTextEditor(true);
                    return;
                }

                restoreScrollPosition();
            }

            @Override
            public void onPageReady() {
                if (isDestroyed())
                    return;
                if (binding == null)
                    return;
                // Not editing: it enables snapback and picks the font. An empty diary font falls
                // back to the default diary font when the global-font or system-font setting is
                // on. The same rule appears in showMediaItem and updateMedia.
                if (!presenter.isEditing()) {
                    binding.editorWebView.enableSnapback();
                    String fontFamily = presenter.getDiary().getFont();
                    if (TextUtils.isEmpty(fontFamily) &&
                            (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isSystemFontEnabled())) {
                        fontFamily = AppSettings.getInstance().getDefaultDiaryFont();
                    }
                    binding.editorWebView.setFontFamily(fontFamily);
                } else {
                    // Copy mode opens the keyboard directly. Otherwise the direct-edit tip appears
                    // until its confirm button stores markPreEditTipShown, and
                    // setDismissible(false) leaves confirm as the only way to close it.
                    if (presenter.getCopyMode()) {
                        KeyboardUtils.toggleKeyboard(binding.editorWebView);
                        return;
                    }
                    // Explain direct edit mode until the user confirms it
                    if (!AppSettings.getInstance().isPreEditTipShown()) {
                        new ConfirmDialog(PreEditActivity.this)
                                .setTitleText("直编模式")
                                .setMessage(
                                        "当前已启用直编模式，点击内容即可直接编辑并自动记住上一次编辑的位置和阅读位置，可前往偏好设置关闭直编模式。")
                                .hideCancelButton()
                                .setDismissible(false)
                                .setConfirmText("我知道了")
                                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                                .setConfirmListener(PreEditActivity::markTipShown)
                                .show();
                    }
                }
            }

            @Override
            public void onSectionInserted(String html, int size, boolean isAudio, boolean isFull, boolean isQuote,
                    boolean isContentRefresh) {
            }

            @Override
            public void onHeightChanged(int height) {
                if (isDestroyed())
                    return;
                // A height of 0 or less means the section is full and triggers the four-items
                // toast. A positive height continues to the video quota check with the editor's
                // current video count.
                if (height <= 0) {
                    ToastUtils.showShort(PreEditActivity.this, "分组最多只能添加4个图片或视频");
                } else {
                    checkVideoQuota(true, binding.editorWebView.getVideoCount());
                }
            }

            @Override
            public void onImageSelected(String imgName, int height) {
                // The name is looked up as a label. Unknown names are ignored, and known ones open
                // that label's diary list.
                Label label = LabelHelper.getLabel(imgName);
                if (label == null)
                    return;
                LabelDiaryListActivity.start(PreEditActivity.this, label, false);
            }

            @Override
            public void onStyleChanged(boolean textArea, boolean horizontalMode, boolean stripMode) {
                if (isDestroyed())
                    return;
                // A text-area change while the search box is showing puts the editor back in edit
                // mode. The soft keyboard is dismissed unless isBottomVisible reports the bar
                // raised.
                if (textArea) {
                    if (binding.inputText.getVisibility() == View.VISIBLE) {
                        binding.editorWebView.switchEditMode(true);
                    }
                }
                if (!isBottomVisible()) {
                    dismissSoftKeyboard();
                }
            }

            @Override
            public void onSectionSaved(String html, String title, int index, boolean isAudio, boolean isFull,
                    boolean isQuote, boolean replace) {
            }
        });

        setKeyboardListener(new BaseActivity.OnKeyboardVisibilityListener() {

            @Override
            public void onKeyboardShown() {
                if (isDestroyed() || presenter == null) return;
                if (binding.lineLayout == null) return;
                // Keyboard shown: both panel indicators are cleared and bgImage4 switches to the
                // keyboard icon, so the toolbar reflects keyboard input rather than a panel.
                binding.bgImageTop.setIndicator(false, iconColor);
                binding.bgImage8.setIndicator(false, iconColor);
                binding.bgImage4.setImageResource(R.mipmap.edit_keyboard);
                binding.bgImage4.setColorFilter(iconColor);
                binding.bgImage4.setIndicator(true, iconColor);
                showToolbar();
                binding.inputLayout.setKeyboardOpen(true);
                // The first keyboard show of the activity triggers firstOpenKeyboard after 400 ms.
                // The flag keeps later shows from repeating it.
                if (firstOpen) {
                    firstOpen = false;
                    binding.toolbarLayout.postDelayed(this::openEditorKeyboard, 400L);
                }
                // Re-syncs the panel height to the keyboard after 300 ms, once the keyboard has
                // finished resizing.
                binding.inputLayout.delayedSyncHeight(300);
            }

            private void openEditorKeyboard() {
                binding.editorWebView.firstOpenKeyboard();
            }

            @Override
            public void onKeyboardHidden() {
                if (isDestroyed()) return;
                if (binding.lineLayout == null) return;
                // Keyboard hidden: bgImage4 returns to the expression icon. scheduleFinish runs
                // only when addStyleLayout exists and is attached.
                binding.bgImage4.setIndicator(false, iconColor);
                binding.bgImage4.setImageResource(R.mipmap.edit_expression);
                binding.inputLayout.getVisibility();
                binding.inputLayout.setKeyboardOpen(false);
                if (addStyleLayout != null && addStyleLayout.isAttached()) {
                    binding.inputLayout.scheduleFinish();
                }
            }
        });
    }

    /**
     * Loads the editor for an existing diary. The dark flag is true in night mode or for a dark
     * background id, and the title view receives the same font chosen for the editor.
     */
    @Override
    public void showMediaItem(String title, String html, boolean isTemplate, String sections) {
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        String font = presenter.getDiary().getFont();
        if (TextUtils.isEmpty(font) &&
                (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isSystemFontEnabled())) {
            font = AppSettings.getInstance().getDefaultDiaryFont();
        }
        binding.editorWebView.initEditorHtml(presenter.getDiary().getTitle(), title, font, html,
                presenter.getDiary().getAddress(),
                presenter.getDiary().getShowAt(), presenter.getDiary().getWeatherType(), sections,
                nightMode || BackgroundUtils.isDarkBackgroundId(presenter.getDiary().getBackgroundId()),
                presenter.getCopyMode(), AppSettings.getInstance().isHideDiaryHeader());
        binding.titleText.setFont(font);
    }

    @Override
    public void showError(int messageResId) {
        if (isDestroyed())
            return;
        // An error closes the loading dialog, shows the message and collapses the input panel.
        dismissLoadingDialog();
        ToastUtils.showShort(this, messageResId);
        hideInputPanel();
    }

    @Override
    public void showMessageAndDismissLoading(int messageResId) {
        if (isDestroyed())
            return;
        ToastUtils.showShort(this, messageResId);
        dismissLoadingDialog();
    }

    @Override
    public void showMessageAndHidePanel(int messageResId) {
        if (isDestroyed())
            return;
        ToastUtils.showShort(this, messageResId);
        hideInputPanel();
    }

    @Override
    public void showCoverImage(String state) {
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(state)) {
            ToastUtils.showShort(this, state);
        }
    }

    /**
     * Saves the located address as the app-wide address, updates the info dialog, then lets the
     * presenter read it back from the dialog. The presenter call must come after setAddress.
     */
    @Override
    public void onAddress(Address address) {
        if (isDestroyed())
            return;
        AppSettings.getInstance().setAddress(address);
        diaryInfoDialog.setAddress(address);
        presenter.applyAddress(diaryInfoDialog.getDiaryInfo());
    }

    @Override
    public void showSection(String html, String media, boolean isQuote) {
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        presenter.markMediaChanged();
        // A quote result goes in as a single video through insertVideo; otherwise it is added as a
        // video group. In both cases the diary is marked changed and the panel collapses.
        if (isQuote) {
            binding.editorWebView.insertVideo(html, media);
        } else {
            binding.editorWebView.addVideoGroup(html, media);
        }
        hideInputPanel();
    }

    /**
     * The parameter is named readOnly. A false value only closes the loading dialog. A true value
     * collapses a full-screen panel, leaves edit mode and sends the header info to the editor.
     */
    @Override
    public void setEditable(boolean readOnly) {
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        if (!readOnly) {
            return;
        }
        if (binding.inputLayout.isFullScreen()) {
            binding.inputLayout.setVisibility(View.GONE);
            binding.inputLayout.setKeyboardOpen(false);
            binding.inputLayout.setType(InputLayout.TYPE_NONE);
        }
        showEditorMode(false);
        List<Label> labels = LabelHelper.parseLabels(presenter.getDiary().getLabel());
        // A null label list is sent as an empty string rather than JSON, so the editor receives ""
        // when the diary has no parseable labels.
        String labelJson = labels == null ? "" : new Gson().toJson(labels);
        binding.editorWebView.initInfo(presenter.getDiary().getTitle(),
                labelJson, presenter.getDiary().getAddress(),
                presenter.getDiary().getShowAt(), presenter.getDiary().getWeatherType(),
                AppSettings.getInstance().isHideDiaryHeader());
    }

    @Override
    public void showFiles(String[] paths, boolean isContentRefresh) {
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        presenter.markMediaChanged();
        // isContentRefresh picks a grouped image insert over a plain insert at the cursor. The
        // diary is marked changed in both cases.
        if (isContentRefresh) {
            binding.editorWebView.addImageGroup(paths);
        } else {
            binding.editorWebView.insertImage(paths);
        }
    }

    @Override
    public void showSavedAndFinish(int messageResId) {
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        // After a successful save the diary lists are refreshed before the screen finishes.
        DiaryListRefresher.refresh(this);
        ToastUtils.showShort(this, messageResId);
        finish();
    }

    @Override
    public void updateMedia(String font, String font1, String font2, boolean isChecked, String title) {
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        String realFont = presenter.getDiary().getFont();
        if (TextUtils.isEmpty(realFont) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isSystemFontEnabled())) {
            realFont = AppSettings.getInstance().getDefaultDiaryFont();
        }
        // The presenter's font argument goes second and the resolved diary font third, followed by
        // font1 and font2. The title view gets only the resolved font.
        binding.editorWebView.initData(presenter.getDiary().getTitle(), font, realFont, font1, font2,
                presenter.getDiary().getAddress(), presenter.getDiary().getShowAt(), presenter.getDiary().getWeatherType(), title,
                nightMode || BackgroundUtils.isDarkBackgroundId(presenter.getDiary().getBackgroundId()),
                presenter.getCopyMode());
        binding.titleText.setFont(realFont);
    }

    @Override
    public void showTitle(String font) {
        if (isDestroyed())
            return;
        ToastUtils.showShort(this, font);
    }

    @Override
    public void showLoading() {
        // Despite the name, this override shows no dialog; it asks the editor to refresh its media
        // after a delay.
        if (isDestroyed())
            return;
        binding.editorWebView.refreshMediaDelayed();
    }

    /**
     * Returns true when presenter.isVipUser reports so. Otherwise it shows a login prompt whose
     * dismissal collapses the input panel, and returns false so the caller stops.
     */
    private boolean ensureLoggedIn() {
        if (presenter.isVipUser()) {
            return true;
        }
        new ConfirmDialog(this)
                .setTitleText("未登录")
                .setMessage("登录即可查看使用您的自定义背景，备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                .setCancelText("取消")
                .setConfirmText("去登录")
                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                .setDismissCallback(this::onLoginRequiredDismiss)
                .setConfirmListener(this::openLoginFromPrompt)
                .show();
        return false;
    }

    /**
     * Checks run in order: section room, login, the monthly limit, the free image allowance, 40
     * images per diary, then 2 for non-members. The first failing check shows its dialog and
     * returns, so at most one dialog appears per call.
     */
    private void checkImageQuota(boolean insertInSection, int editorImageCount) {
        if (insertInSection && editorImageCount <= 0) {
            ToastUtils.showShort(this, "分组最多只能添加4个图片或视频");
            return;
        }
        if (!ensureLoggedIn()) {
            return;
        }
        int imageCount = binding.editorWebView.getImageCount();
        // The monthly-limit dialog is shown when canAddMonthlyImage returns true for the editor's
        // current image count.
        if (presenter.canAddMonthlyImage(imageCount)) {
            new ConfirmDialog(this)
                    .setTitleText("温馨提醒")
                    .setMessage("您当月已使用图片超过500张，请下个月再继续添加吧。")
                    .setDismissCallback(PreEditActivity.this::onMonthlyImageDismiss)
                    .setConfirmText("已了解")
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .show();
            return;
        }
        if (!presenter.canAddImage()) {
            new ConfirmDialog(this)
                    .setTitleText("免费图片空间已经用完")
                    .setMessage(String.format("免费用户当前最多使用%s张图片，开通会员可获得不限量云存储空间。", 30))
                    .setDismissCallback(PreEditActivity.this::onFreeImageDismiss)
                    .setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(PreEditActivity.this::openVipForImage)
                    .show();
            return;
        }
        if (imageCount >= 40) {
            new ConfirmDialog(this)
                    .setTitleText("温馨提醒")
                    .setMessage(String.format("每篇日记最多只能添加%s张照片", 40))
                    .setDismissCallback(PreEditActivity.this::onImageLimitDismiss)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmTextResId(R.string.action_got_it)
                    .show();
            return;
        }
        if (!presenter.isMember() && imageCount >= 2) {
            new ConfirmDialog(this)
                    .setTitleText("开通会员")
                    .setMessage(String.format("普通帐号每篇日记最多只能使用2张图片，开通会员可获得不限量云存储空间，" +
                            "每篇日记最多能添加%s张照片", 40))
                    .setDismissCallback(PreEditActivity.this::onImageMemberDismiss)
                    .setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(PreEditActivity.this::openVipForImageLimit)
                    .show();
            return;
        }
        int availableImages;
        if (presenter.isMember()) {
            // Example: a member with 35 images may pick 5. A non-member with 1 image may pick 1.
            // The 40 and 2 checks above keep both results at 1 or more.
            availableImages = 40 - imageCount;
        } else {
            availableImages = 2 - imageCount;
        }
        // A section only takes as many images as it still has room for
        if (insertInSection) {
            // Example: a member with 5 images left and a section with 3 places left gets min(5, 3)
            // = 3.
            availableImages = Math.min(availableImages, editorImageCount);
        }
        // Both flags are set before the picker opens. onResume then skips hiding the panel for a
        // section insert and clears waitingPick.
        this.inSection = insertInSection;
        waitingPick = true;
        ImageSelectorActivity.startWithLimit(this,
                (paths, isContentRefresh, count) -> onImagesPicked(insertInSection, paths, isContentRefresh, count),
                availableImages);
    }

    private void onImagesPicked(boolean isGrouped, String[] paths, boolean isRefresh, int count) {
        // Clears the pending-pick flag before any other step, so it is reset even when the editor
        // view is null and the method returns early.
        waitingPick = false;
        if (binding.editorWebView == null) {
            return;
        }
        showLoadingMessage("正在导入图片...");
        // The presenter receives the paths along with the section flag, so a grouped insert goes
        // into the section.
        presenter.addImages(paths, isGrouped);
    }

    private void onFreeImageDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        }
    }

    private void onMonthlyImageDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        }
    }

    private void onImageLimitDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        }
    }

    private void onImageMemberDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        }
    }

    /**
     * Same order as the image checks: login, the monthly limit, the free video allowance, 2 videos
     * per diary, then 1 for non-members. Unlike images there is no section-room cap and no count
     * limit on the picker.
     */
    private void checkVideoQuota(boolean insertInSection, int editorVideoCount) {
        if (!ensureLoggedIn()) {
            return;
        }
        if (presenter.canAddMonthlyVideo(editorVideoCount)) {
            new ConfirmDialog(this)
                    .setTitleText("温馨提醒")
                    .setMessage("您当月已使用超过80个视频，请下个月再继续添加吧。")
                    .setDismissCallback(PreEditActivity.this::onMonthlyVideoDismiss)
                    .setConfirmText("已了解")
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .show();
            return;
        }
        if (!presenter.canAddVideo()) {
            new ConfirmDialog(this)
                    .setTitleText("免费视频空间已经用完")
                    .setMessage("免费用户当前最多使用3个视频，开通会员可获得不限量云存储空间。")
                    .setDismissCallback(PreEditActivity.this::onFreeVideoDismiss)
                    .setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(PreEditActivity.this::openVipForVideo)
                    .show();
            return;
        }
        if (editorVideoCount >= 2) {
            new ConfirmDialog(this)
                    .setTitleText("温馨提醒")
                    .setMessage("每篇日记最多只能添加2个视频")
                    .setDismissCallback(PreEditActivity.this::onInfoDialogDismiss)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmTextResId(R.string.action_got_it)
                    .show();
            return;
        }
        if (!presenter.isMember() && editorVideoCount >= 1) {
            new ConfirmDialog(this)
                    .setTitleText("开通会员")
                    .setMessage("普通帐号每篇日记最多只能使用1个视频，开通会员可获得不限量云存储空间，" +
                            "每篇日记最多能添加2个视频")
                    .setDismissCallback(PreEditActivity.this::onVideoMemberDismiss)
                    .setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(PreEditActivity.this::showVipPrompt)
                    .show();
            return;
        }
        // Sets the pending-pick and section flags before opening the video picker, as the image
        // path does.
        waitingPick = true;
        this.inSection = insertInSection;
        VideoPickerActivity.start(this, (paths, isContentRefresh, count) ->
                onVideosPicked(insertInSection, paths, isContentRefresh, count));
    }

    private void onVideosPicked(boolean isGrouped, List paths, boolean isRefresh, int count) {
        waitingPick = false;
        // The raw List of picked videos goes to the presenter together with the section flag.
        presenter.addVideos(paths, isGrouped);
    }

    private void onInfoDialogDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        }
    }

    private void onFreeVideoDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        }
    }

    private void onVideoMemberDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        }
    }

    private void onMonthlyVideoDismiss(DialogInterface dialog) {
        if (binding == null) return;
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        }
    }

    private void showVipPrompt(View view) {
        VIPActivity.start(this);
    }

    private void onBackgroundSelected(Background background) {
        // Non-members may not pick a background whose userRole is 1; they get the member dialog
        // and nothing changes. A null background passes this check and clears the diary's
        // background.
        if (!presenter.isMember() && background != null && background.getUserRole() == 1) {
            new ConfirmDialog(this)
                    .setTitleText("开通会员")
                    .setMessage("该日记背景属于会员专享，开通会员即可畅享所有背景及其它会员功能。")
                    .setDismissCallback(this::onBackgroundVipDismiss)
                    .setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::openVipForBackground)
                    .show();
            return;
        }
        // In night mode the toast warns that backgrounds show only in day mode. The choice is
        // still stored, and applyBackgroundTheme's night branch skips binding the image.
        if (nightMode) {
            ToastUtils.showShort(this, "背景仅在日间模式下显示");
        }
        presenter.setBackground(background);
        applyBackgroundTheme(background);
        // The choice is remembered for the next new diary only when this diary is new. A null
        // background stores 0.
        if (!presenter.isEditing()) {
            AppSettings.getInstance().setLastBackgroundId(background == null ? 0L : background.getId());
        }
        presenter.markMediaChanged();
        setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, presenter.getDiary().getBackgroundId()));
    }

    private void ensureAddStyleLayout() {
        // Created once. The four callbacks map to the font dialog (login required), the video
        // quota check, the background dialog (login required) and the image quota check.
        if (addStyleLayout == null) {
            addStyleLayout = new AddStyleLayout(this, binding.editorWebView);
            addStyleLayout.setAddTypeListener(new EditorCallback() {
                @Override
                public void onEditorSave() {
                    if (!PreEditActivity.this.ensureLoggedIn()) {
                        return;
                    }
                    PreEditActivity.this.showFontDialog();
                }

                @Override
                public void onEditorCancel() {
                    PreEditActivity.this.checkVideoQuota(false, binding.editorWebView.getVideoCount());
                }

                @Override
                public void onEditorClear() {
                    if (!PreEditActivity.this.ensureLoggedIn()) {
                        return;
                    }
                    PreEditActivity.this.restoreInputMode();
                    backgroundDialog.scrollToBackground(presenter.getDiary().getBackgroundId());
                    backgroundDialog.show();
                }

                @Override
                public void onEditorDone() {
                    checkImageQuota(false, 0);
                }
            });
            // Clears inputLayout so that addStyleLayout is its only child.
            binding.inputLayout.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = DensityUtils.dpToPx(this, 320.0F);
            addStyleLayout.setLayoutParams(layoutParams);
            binding.inputLayout.addView(addStyleLayout);
            addStyleLayout.setTheme(theme);
        }
        int defaultHeight = DensityUtils.dpToPx(this, 320.0F);
        // The panel is at least 320dp, or the keyboard height if larger. At density 3, 320dp is
        // 960 px, so a 1000 px keyboard gives 1000 and an 800 px keyboard gives 960.
        int targetHeight = defaultHeight < KeyboardUtils.softInputShowFlag
                ? KeyboardUtils.softInputShowFlag
                : defaultHeight;
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) addStyleLayout.getLayoutParams();
        frameParams.height = targetHeight;
        addStyleLayout.setLayoutParams(frameParams);
        addStyleLayout.setLayoutHeight(targetHeight);
        LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) binding.inputLayout.getLayoutParams();
        // A visible panel keeps its current height. Only a hidden one is reset to the keyboard
        // height and then animated.
        if (binding.inputLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        inputParams.height = KeyboardUtils.softInputShowFlag;
        binding.inputLayout.setLayoutParams(inputParams);
        // Posted so the animation starts after the new keyboard-height params have been applied,
        // growing from the keyboard height to the target.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.inputLayout.animateHeight(targetHeight);
            }
        }, 0L);
    }

    private void applyBackgroundToAddBar(Background background) {
        // Before addStyleLayout exists there is nothing to colour. A null background, or one
        // without a content model, falls back to the activity theme.
        if (addStyleLayout == null) {
            return;
        }
        if (background == null) {
            addStyleLayout.setTheme(theme);
            return;
        }
        if (background.getContentModel() == null) {
            addStyleLayout.setTheme(theme);
            return;
        }
        addStyleLayout.setBackground(background);
    }

    private void applyTextColor(int textColor) {
        // Stores the colour as iconColor so indicators redrawn later by the toolbar handlers use
        // the background's tint.
        iconColor = textColor;
        binding.titleText.setTextColor(textColor);
        tintImages(textColor,
                binding.iconImage1,
                binding.iconImage4,
                binding.iconImage8,
                binding.iconImage15,
                binding.bgImage4,
                binding.bgImage8,
                binding.bgImageTop,
                binding.iconImage11,
                binding.iconImage9,
                binding.bgImage2,
                binding.bgImage9,
                binding.bgImage3,
                binding.bgImage6,
                binding.bgImage10,
                binding.bgImage11,
                binding.bgImage5,
                binding.bgImage7,
                binding.iconImage10,
                binding.iconImage5,
                binding.iconImage7,
                binding.iconImage3);
    }

    private void applyButtonColors(int solidColor, int iconColor) {
        // mutate gives each button background its own drawable state, so tinting it does not
        // change other views that share the same drawable.
        binding.iconImage2.getBackground().mutate();
        binding.iconImage6.getBackground().mutate();
        binding.iconImage13.getBackground().mutate();
        binding.iconImage14.getBackground().mutate();
        DrawableCompat.setTint(binding.iconImage2.getBackground(), solidColor);
        DrawableCompat.setTint(binding.iconImage6.getBackground(), solidColor);
        DrawableCompat.setTint(binding.iconImage13.getBackground(), solidColor);
        DrawableCompat.setTint(binding.iconImage14.getBackground(), solidColor);
        tintImages(iconColor,
                binding.iconImage2,
                binding.iconImage6,
                binding.iconImage13,
                binding.iconImage14);
    }

    private void applyBackgroundLayer(BackgroundLayer config) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.editorWebView.getLayoutParams();
        // A null layer only refreshes the editor's background margin. Otherwise the editor's
        // layout params are set again before the same refresh.
        if (config == null) {
            binding.editorWebView.refreshBackgroundMarginDelayed();
            return;
        }
        if (config.getMl() == 0) {
            config.getMr();
        }
        config.getMt();
        binding.editorWebView.setLayoutParams(params);
        binding.editorWebView.refreshBackgroundMarginDelayed();
    }

    private void applyBackgroundTheme(Background background) {
        // Night mode only sets light status bar icons and night button colours, then returns
        // before binding the background image, so backgrounds are not drawn at night.
        if (nightMode) {
            setStatusBarDarkMode(false);
            applyButtonColors(ColorUtils.getColorValue(R.color.ui_title_text_night), -1);
            return;
        }
        binding.editorWebView.updateBackgroundTheme(BackgroundUtils.isDefaultDark(background));
        setStatusBarDarkMode(BackgroundUtils.resolveDarkModeFor(nightMode, background));
        binding.backgroundView.bindBackground(background);
        applyBackgroundToAddBar(background);
        applyBackgroundLayer(null);
        // No background: the theme's text and edit colours, the default icon tint and the page
        // colour are used, and the editor gets the day title and hint colours.
        if (background == null) {
            applyButtonColors(nightMode ? ColorUtils.getColorValue(R.color.ui_title_text_night) : ColorUtils.getColorValue(R.color.ui_title_text_day), -1);
            ThemeStyler.applyThemeMainTextColor(theme,
                    new FontTextView[]{binding.titleText, binding.subtitleText});
            ThemeStyler.applyThemeEditTextColors(theme, binding.inputText);
            binding.iconImage12.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night)
                    : ColorUtils.getColorValue(R.color.ui_neutral_day));
            applyTextColor(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
            applyEditBarColors(-13421773, -1, nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night)
                    : ColorUtils.getColorValue(R.color.ui_neutral_day));
            setNavigationBarColor(ColorUtils.getColorValue(nightMode ? R.color.ui_page_bg_night : R.color.ui_page_bg_day));
            ThemeStyler.applyThemeMainTextColor(theme,
                    new FontTextView[]{binding.titleText, binding.subtitleText});
            ThemeStyler.applyThemeEditTextColors(theme, binding.inputText);
            binding.editorWebView.updateThemeColor(nightMode, ColorUtils.getColorHex(R.color.ui_title_text_day),
                    ColorUtils.getColorHex(R.color.ui_hint_day));
            return;
        }
        applyBackgroundLayer(background.getContentModel());
        // A theme-derived background with a content model takes its line, button, navigation bar
        // and text colours from that model. Each empty colour string falls back to the day
        // default, and an empty button tint falls back to -1.
        if (background.isFromTheme() && background.getContentModel() != null) {
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                binding.iconImage12.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night)
                        : ColorUtils.getColorValue(R.color.ui_neutral_day));
            } else {
                binding.iconImage12.setColorFilter(ColorUtils.parseColorSafe(background.getContentModel()
                        .getLineBackgroundColor()));
            }
            int defaultButtonColor = ColorUtils.getColorValue(R.color.ui_title_text_day);
            int buttonTint = !TextUtils.isEmpty(background.getContentModel().getButtonTint())
                    ? ColorUtils.parseColorSafe(background.getContentModel().getButtonTint()) : -1;
            applyButtonColors(!TextUtils.isEmpty(background.getContentModel().getButtonBackground())
                    ? ColorUtils.parseColorSafe(background.getContentModel().getButtonBackground())
                    : defaultButtonColor, buttonTint);
            setNavigationBarColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
            ThemeStyler.applyBackgroundMainTextColor(background,
                    new FontTextView[]{binding.titleText, binding.subtitleText});
            ThemeStyler.applyBackgroundEditTextColors(background, binding.inputText);
            if (background.getContentModel() != null) {
                if (!TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                    applyTextColor(ColorUtils.parseColorSafe(background.getContentModel().getButtonImgTint()));
                }
                applyEditBarColors(ColorUtils.parseColorSafe(background.getContentModel().getEditBarColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getEditBarBtnTintColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            } else {
                applyTextColor(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
                applyEditBarColors(-13421773, -1, nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night)
                        : ColorUtils.getColorValue(R.color.ui_neutral_day));
            }
            binding.editorWebView.updateThemeColor(false, background.getContentModel().getMainTextColor(),
                    background.getContentModel().getTextHintColor());
            return;
        }
        // A plain background without a content model uses the default colours, as the
        // null-background case does, except the navigation bar colour is not changed.
        if (background.getContentModel() == null) {
            applyTextColor(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
            applyEditBarColors(-13421773, -1, nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night)
                    : ColorUtils.getColorValue(R.color.ui_neutral_day));
            binding.iconImage12.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night)
                    : ColorUtils.getColorValue(R.color.ui_neutral_day));
            binding.editorWebView.updateThemeColor(nightMode, ColorUtils.getColorHex(R.color.ui_title_text_day),
                    ColorUtils.getColorHex(R.color.ui_hint_day));
            ThemeStyler.applyThemeMainTextColor(theme,
                    new FontTextView[]{binding.titleText, binding.subtitleText});
            ThemeStyler.applyThemeEditTextColors(theme, binding.inputText);
        } else {
            // A plain background with a content model is coloured like the theme-derived case. The
            // one difference is that an empty icon tint here resets to the default tint rather
            // than keeping the previous one.
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                binding.iconImage12.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night)
                        : ColorUtils.getColorValue(R.color.ui_neutral_day));
            } else {
                binding.iconImage12.setColorFilter(ColorUtils.parseColorSafe(background.getContentModel()
                        .getLineBackgroundColor()));
            }
            int defaultButtonColor = ColorUtils.getColorValue(R.color.ui_title_text_day);
            int buttonTint = !TextUtils.isEmpty(background.getContentModel().getButtonTint())
                    ? ColorUtils.parseColorSafe(background.getContentModel().getButtonTint()) : -1;
            applyButtonColors(!TextUtils.isEmpty(background.getContentModel().getButtonBackground())
                    ? ColorUtils.parseColorSafe(background.getContentModel().getButtonBackground())
                    : defaultButtonColor, buttonTint);
            ThemeStyler.applyBackgroundMainTextColor(background,
                    new FontTextView[]{binding.titleText, binding.subtitleText, binding.subtitleText});
            ThemeStyler.applyBackgroundEditTextColors(background, binding.inputText);
            setNavigationBarColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
            if (background.getContentModel() != null) {
                if (!TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                    applyTextColor(ColorUtils.parseColorSafe(background.getContentModel().getButtonImgTint()));
                } else {
                    applyTextColor(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night)
                            : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
                }
                applyEditBarColors(ColorUtils.parseColorSafe(background.getContentModel().getEditBarColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getEditBarBtnTintColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            } else {
                applyTextColor(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
                applyEditBarColors(-13421773, -1, nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night)
                        : ColorUtils.getColorValue(R.color.ui_neutral_day));
            }
            binding.editorWebView.updateThemeColor(false, background.getContentModel().getMainTextColor(),
                    background.getContentModel().getTextHintColor());
        }
    }

    /**
     * true keeps the selection for later. false opens the panel state, removes focus, hides the
     * toolbar and leaves edit mode. Both cases end with the header shown and the line layout
     * hidden.
     */
    private void showEditorMode(boolean show) {
        if (show) {
            binding.editorWebView.cacheSelection();
        }
        if (!show) {
            binding.inputLayout.openPanel();
            binding.editorWebView.removeFocus();
        }
        if (!show) {
            binding.toolbarLayout.setVisibility(View.GONE);
            binding.editorWebView.switchEditMode(false);
        }
        binding.lineLayout.setVisibility(View.GONE);
        binding.headerLayout.setVisibility(View.VISIBLE);
    }

    /** Shows the popup for inserting the date or time */
    private void showInsertDateTimeMenu(View anchor) {
        InsertDateTimePopupWindow popupWindow = new InsertDateTimePopupWindow(this);
        popupWindow.setOnDismissListener(PreEditActivity::onInsertDateTimeDismiss);
        popupWindow.toggle(anchor);
    }

    /**
     * Clears the tip setting that the bgImage2 and bgImage9 taps check before showing this popup.
     */
    private static void onInsertDateTimeDismiss() {
        AppSettings.getInstance().clearTimeInsertTip();
    }

    /**
     * Selected labels are loaded only when the dialog is created. Picks go to the info dialog, and
     * the presenter takes them from there at save time.
     */
    private void showLabelDialog() {
        if (labelDialog == null) {
            labelDialog = new LabelSelectDialog(this);
            labelDialog.setOnDismissListener(PreEditActivity::onLabelDialogDismiss);
            labelDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            List<Label> selectedLabels = LabelHelper.parseLabels(presenter.getDiary().getLabel());
            labelDialog.setPendingLabels(selectedLabels);
            labelDialog.setListener(new LabelSelectDialog.LabelSelectListener() {
                @Override
                public void onAddLabelRequested() {
                    LabelActivity.start(PreEditActivity.this);
                }

                @Override
                public void onLabelsSelected(List<Label> labels) {
                    diaryInfoDialog.setLabels(labels);
                    presenter.markMediaChanged();
                }
            });
        }
        labelDialog.show();
    }

    private void applyEditBarColors(int backgroundColor, int textColor, int innerLineColor) {
        binding.lineLayout.setLineColor(innerLineColor);
    }

    /**
     * Swaps the action buttons and content frame for the search box and its buttons. With the bar
     * raised it only focuses the search box. When opened from a keyword it leaves the keyboard
     * closed, and otherwise it shows the keyboard.
     */
    private void showTextEditor(boolean fromKeyword) {
        binding.editorWebView.cacheSelection();
        binding.editorWebView.removeFocus();
        binding.iconImage2.setVisibility(View.GONE);
        binding.iconImage6.setVisibility(View.GONE);
        binding.iconImage13.setVisibility(View.GONE);
        binding.iconImage14.setVisibility(View.GONE);
        binding.contentFrame.setVisibility(View.GONE);
        binding.inputText.setVisibility(View.VISIBLE);
        binding.subtitleText.setVisibility(View.VISIBLE);
        binding.iconImage5.setVisibility(View.VISIBLE);
        binding.iconImage7.setVisibility(View.VISIBLE);
        binding.iconImage3.setVisibility(View.VISIBLE);
        if (isBottomVisible()) {
            binding.inputText.requestFocus();
            return;
        }
        if (fromKeyword) {
            return;
        }
        KeyboardUtils.showKeyboard(binding.inputText);
    }

    /**
     * Does nothing while the search box is showing. The scroll tip footer appears the first time
     * only, as its flag is stored at once, and hides itself after 3.5 s.
     */
    private void showToolbar() {
        if (binding.inputText.getVisibility() == View.VISIBLE) {
            return;
        }
        binding.toolbarLayout.setVisibility(View.VISIBLE);
        binding.lineLayout.setVisibility(View.VISIBLE);
        binding.headerLayout.setVisibility(View.GONE);
        binding.editorWebView.switchEditMode(true);
        if (!AppSettings.getInstance().isScrollTipShown()) {
            binding.triangleLayout.setDrawTop(true);
            binding.footerLayout.setVisibility(View.VISIBLE);
            AppSettings.getInstance().markScrollTipShown();
            DensityUtils.postMainDelayed(PreEditActivity.this::hideImageBar, 3500L);
        }
    }

    private void hideImageBar() {
        if (isDestroyed()) {
            return;
        }
        binding.footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onGranted(int requestCode) {
        // Code 19 comes from exportAsImage. Any other granted code reruns
        // requestLocationPermission, which now has the permission and restarts location.
        if (requestCode == 19) {
            exportAsImage();
            return;
        }
        requestLocationPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils matches the result to the request code and calls onGranted or onDenied
        // on this activity.
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onDenied(int requestCode) {
    }

    @Override
    protected RootProvider getViewBinding() {
        // Every binding.* use in this class relies on this assignment.
        binding = WeatherLayoutBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void restoreState(Bundle bundle) {
        // Read on recreation. initListeners uses this id only when the Intent carries no diary.
        localId = bundle.getString("localId");
    }

    @Override
    public void setPresenter(DiaryViewBase baseView) {
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Night mode uses the fixed edit icon tint. In day mode the theme's button image tint is
        // used only when auto-theme is on and the theme has a content model.
        if (nightMode) {
            accentColor = ColorUtils.getColorValue(R.color.ui_title_text_night);
            iconColor = ColorUtils.getColorValue(R.color.ui_edit_icon_tint);
            return;
        }
        accentColor = ColorUtils.getColorValue(R.color.ui_title_text_day);
        if (theme == null || theme.getContentModel() == null || !AppSettings.getInstance().isEditAutoTheme()) {
            iconColor = ColorUtils.getColorValue(R.color.ui_edit_icon_tint);
            return;
        }
        iconColor = ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed, location is stopped and the editor is destroyed before the
        // handlers are cleared. Clearing mainHandler also removes autosave posts from other
        // instances, since the handler is static.
        dismissDialogs();
        if (locationManager != null) {
            locationManager.destroy();
        }
        binding.editorWebView.destroyEditor();
        delayHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void restoreScrollPosition() {
        if (presenter == null || isDestroyed()) {
            return;
        }
        // The key joins the server id and the local id, so id 12 with local id "abc" reads
        // "diary_scroll_12abc", which matches saveScrollPosition. Negative values become 0.
        int scrollY = AppSettings.getInstance().getInt(
                "diary_scroll_" + presenter.getDiary().getId() + presenter.getDiary().getLocalId(), 0);
        if (scrollY <= 0) {
            scrollY = 0;
        }
        int finalScrollY = scrollY;
        // Scrolls 10 ms later so the editor has laid out its content first.
        binding.editorWebView.postDelayed(() -> scrollToPosition(finalScrollY), 10L);
    }

    private void scrollToPosition(int scrollY) {
        binding.editorWebView.scrollTo(0, scrollY);
    }

    public void onEditClick(View view) {
        // bgImage4 toggles between keyboard and panel. Taps during the panel animation are
        // ignored. An open keyboard-type panel with the bar raised is closed; otherwise the panel
        // is set to TYPE_NONE and shown at keyboard height.
        if (view.getId() == binding.bgImage4.getId()) {
            if (binding.inputLayout.isAnimating()) {
                return;
            }
            dismissSoftKeyboard();
            addStyleLayout.hideAll();
            binding.bgImageTop.setIndicator(false, iconColor);
            binding.bgImage8.setIndicator(false, iconColor);
            if (binding.inputLayout.getType() == InputLayout.TYPE_NONE && isBottomVisible()) {
                binding.inputLayout.openPanel();
                binding.bgImage4.setIndicator(false, iconColor);
                binding.bgImage4.setImageResource(R.mipmap.edit_expression);
                binding.inputLayout.setVisibility(View.GONE);
                binding.inputLayout.scheduleFinish();
            } else {
                if (binding.inputLayout.getVisibility() == View.GONE) {
                    binding.inputLayout.setType(InputLayout.TYPE_NONE);
                    binding.inputLayout.enterOpenState();
                    binding.inputLayout.setVisibility(View.GONE);
                } else {
                    binding.inputLayout.setType(InputLayout.TYPE_NONE);
                    binding.inputLayout.animateHeightAndShow(KeyboardUtils.softInputShowFlag);
                    binding.inputLayout.enterOpenState();
                }
                binding.bgImage4.setImageResource(R.mipmap.edit_keyboard);
                binding.bgImage4.setIndicator(true, iconColor);
            }
        } else if (view.getId() == binding.footerLayout.getId()) {
            binding.footerLayout.setVisibility(View.GONE);
            // A scroll of 10 px or less counts as the top. The first tap only toasts. A second tap
            // within 1.5 s jumps to the bottom from the top, or to the top from elsewhere, so taps
            // at 0 s and 1.2 s jump but 0 s and 2 s toast again.
            int scrollY = binding.editorWebView.getScrollY();
            // A second tap within 1.5 s jumps to the bottom or the top
            if (System.currentTimeMillis() - lastBackTime > 1500L) {
                if (scrollY <= 10) {
                    ToastUtils.showShort(this, "再按一次回到底部");
                } else {
                    ToastUtils.showShort(this, "再按一次回到顶部");
                }
                lastBackTime = System.currentTimeMillis();
            } else {
                if (scrollY <= 10) {
                    binding.editorWebView.scrollToBottom();
                } else {
                    binding.editorWebView.scrollTo(0, 0);
                }
                lastBackTime = 0L;
            }
        } else if (view.getId() == binding.bgImageTop.getId()) {
            // bgImageTop and bgImage8 open the two halves of addStyleLayout, and taps during the
            // panel animation are ignored.
            if (binding.inputLayout.isAnimating()) {
                return;
            }
            restoreInputMode();
            toggleInputPanel(false);
        } else if (view.getId() == binding.bgImage8.getId()) {
            if (binding.inputLayout.isAnimating()) {
                return;
            }
            restoreInputMode();
            toggleInputPanel(true);
        } else if (view.getId() == binding.iconImage1.getId()) {
            binding.editorWebView.selectSection();
        } else if (view.getId() == binding.iconImage4.getId()) {
            binding.editorWebView.revoke();
        } else if (view.getId() == binding.iconImage8.getId()) {
            binding.editorWebView.restoreEditor();
        } else if (view.getId() == binding.iconImage15.getId()) {
            // Leaving edit mode without changes just switches the view; with changes the save flow
            // in onBackPressed runs.
            if (!presenter.getMediaChanged()) {
                showEditorMode(false);
                return;
            }
            onBackPressed();
        } else if (view.getId() == binding.iconImage6.getId()) {
            diaryInfoDialog.bindCategory(presenter.getDiary());
            diaryInfoDialog.show();
        } else if (view.getId() == binding.iconImage11.getId()) {
            // Explicit save: an empty editor toasts. Otherwise the autosave is cancelled, the info
            // dialog's labels, time, weather and address are copied into the presenter with
            // forceSync on, and the editor is asked for its HTML.
            if (binding.editorWebView.isEditorEmpty()) {
                ToastUtils.showShort(this, "请输入日记内容...");
                return;
            }
            mainHandler.removeCallbacksAndMessages(null);
            presenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
            presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
            presenter.setWeatherType(diaryInfoDialog.getDiaryInfo().getWeatherType());
            presenter.applyAddress(diaryInfoDialog.getDiaryInfo());
            presenter.setForceSync(true);
            binding.editorWebView.saveHtml(true, false);
        } else if (view.getId() == binding.iconImage2.getId()) {
            // With the search box open this button closes search and restores the toolbar or
            // panel. Otherwise it acts as back.
            if (binding.inputText.getVisibility() == View.VISIBLE) {
                showEditorPanel(false);
                if (binding.editorWebView.hasVideoContent()) {
                    if (!isBottomVisible()) {
                        binding.inputLayout.delayedOpen();
                    }
                    showToolbar();
                } else {
                    binding.inputLayout.openPanel();
                }
                return;
            }
            onBackPressed();
        } else if (view.getId() == binding.iconImage14.getId()) {
            showTextEditor(false);
        } else if (view.getId() == binding.iconImage13.getId()) {
            showShareDialog();
        } else if (view.getId() == binding.iconImage10.getId()) {
            // Caches the selection before opening search, so closing search can restore it.
            showEditorMode(true);
            showTextEditor(false);
        } else if (view.getId() == binding.iconImage5.getId()) {
            // Previous/next match. Clearing searching stops the find listener's toast while the
            // counter still updates. With video content, focus moves to the search box first.
            searching = false;
            if (binding.editorWebView.hasVideoContent()) {
                if (isBottomVisible()) {
                    binding.inputText.requestFocus();
                } else {
                    KeyboardUtils.showKeyboard(binding.inputText);
                }
                binding.editorWebView.removeFocus();
            }
            binding.editorWebView.findNext(false);
        } else if (view.getId() == binding.iconImage7.getId()) {
            searching = false;
            if (binding.editorWebView.hasVideoContent()) {
                if (isBottomVisible()) {
                    binding.inputText.requestFocus();
                } else {
                    KeyboardUtils.showKeyboard(binding.inputText);
                }
                binding.editorWebView.removeFocus();
            }
            binding.editorWebView.findNext(true);
        } else if (view.getId() == binding.iconImage3.getId()) {
            // Closes search and picks the follow-up: the toolbar when there is video content or
            // the toolbar was showing (restoring the selection), otherwise the panel and view
            // mode.
            showEditorPanel(false);
            if (binding.editorWebView.hasVideoContent()) {
                if (!isBottomVisible()) {
                    binding.inputLayout.delayedOpen();
                }
                showToolbar();
            } else if (binding.toolbarLayout.getVisibility() == View.VISIBLE) {
                if (!isBottomVisible()) {
                    binding.inputLayout.delayedOpen();
                }
                binding.editorWebView.recoverSelection();
                showToolbar();
            } else {
                binding.inputLayout.openPanel();
                showEditorMode(false);
            }
        } else if (view.getId() == binding.iconImage9.getId()) {
            binding.inputLayout.enterOpenState();
            // Waits 80 ms after the panel state changes before restoring focus to the last
            // section.
            DensityUtils.postDelayedOnSecond(new Runnable() {

                @Override
                public void run() {
                    binding.editorWebView.restoreLastSectionFocus();
                }
            }, 80L);
        } else if (view.getId() == binding.bgImage2.getId()) {
            // The date and time buttons show the insert menu only while the tip setting is on, and
            // insert the value without brackets in every case.
            if (AppSettings.getInstance().isTimeInsertTipShown()) {
                showInsertDateTimeMenu(view);
            }
            binding.editorWebView.insertText(String.format("%s",
                    TimeUtils.formatIsoDate(System.currentTimeMillis())));
        } else if (view.getId() == binding.bgImage9.getId()) {
            if (AppSettings.getInstance().isTimeInsertTipShown()) {
                showInsertDateTimeMenu(view);
            }
            binding.editorWebView.insertText(String.format("%s",
                    TimeUtils.formatHourMinute(System.currentTimeMillis())));
        } else if (view.getId() == binding.bgImage3.getId()) {
            binding.editorWebView.setEnter();
        } else if (view.getId() == binding.bgImage6.getId()) {
            String text = DensityUtils.getClipboardText(PreEditActivity.this);
            // An empty clipboard shows a toast and inserts nothing.
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showShort(this, "粘贴板没有内容");
                return;
            }
            binding.editorWebView.insertText(text);
        } else if (view.getId() == binding.bgImage10.getId()) {
            binding.editorWebView.setTodo();
        } else if (view.getId() == binding.bgImage11.getId()) {
            binding.editorWebView.setUL();
        } else if (view.getId() == binding.bgImage5.getId()) {
            binding.editorWebView.setQuote();
        } else if (view.getId() == binding.bgImage7.getId()) {
            binding.editorWebView.setOL();
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed())
            return;
        if (presenter == null)
            return;
        if (event.getEvent() == 25) {
            // Code 25 reapplies the diary's own font when it has one and refreshes the font
            // dialog's download state.
            if (presenter.getDiary() != null && !TextUtils.isEmpty(presenter.getDiary().getFont())) {
                binding.editorWebView.setFontFamily(presenter.getDiary().getFont());
                binding.titleText.setFont(presenter.getDiary().getFont());
            }
            if (fontDialog == null)
                return;
            fontDialog.refreshDownloadState();
        } else if (event.getEvent() == 26) {
            if (labelDialog == null)
                return;
            labelDialog.reload();
        } else if (event.getEvent() == 101) {
            // Code 101 reloads the user in the presenter and passes it to the category, label and
            // background dialogs.
            presenter.refreshUser();
            categoryDialog.setUser(presenter.getUser());
            if (labelDialog != null) {
                labelDialog.setUser(presenter.getUser());
            }
            if (backgroundDialog != null) {
                backgroundDialog.setUser(presenter.getUser());
            }
        } else if (event.getEvent() == 102) {
            if (categoryDialog != null) {
                categoryDialog.reset();
            }
            if (labelDialog != null) {
                labelDialog.reload();
            }
        } else if (event.getEvent() == 105) {
            // Code 105 clears the address when the data is null, applies it when the data is an
            // Address, and marks the diary changed either way.
            if (event.getData() == null) {
                diaryInfoDialog.clearAddress();
                presenter.clearAddress();
            } else if (event.getData() instanceof Address) {
                diaryInfoDialog.setAddress((Address) event.getData());
                presenter.applyAddress(diaryInfoDialog.getDiaryInfo());
            }
            presenter.markMediaChanged();
        } else if (event.getEvent() == 505) {
            refreshEditorVisibility();
        } else if (event.getEvent() == 666) {
            Background updated = (Background) event.getData();
            // Code 666 re-themes only when the updated background is the one this diary uses. The
            // background list is refreshed regardless.
            if (updated != null && updated.getId() == presenter.getDiary().getBackgroundId()) {
                applyBackgroundTheme(updated);
            }
            if (backgroundDialog != null) {
                backgroundDialog.refreshBackgroundList();
            }
        } else if (event.getEvent() == 10 || event.getEvent() == 11) {
            if (backgroundDialog != null) {
                backgroundDialog.setUser(presenter.getUser());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back with the panel open collapses it after 100 ms, except once after a section
        // picker, so a section insert keeps its panel.
        if (binding != null && binding.inputLayout.getVisibility() == View.VISIBLE && !inSection) {
            binding.rootFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideInputPanel();
                }
            }, 100L);
        }
        inSection = false;
        if (!waitingPick) {
            return;
        }
        waitingPick = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses with changes ask the editor for its HTML with saveHtml(false, false), after
        // copying labels and time from the info dialog, so leaving the screen keeps the edits.
        if (presenter != null && presenter.getMediaChanged()) {
            presenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
            presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
            binding.editorWebView.saveHtml(false, false);
        }
    }

    /**
     * Stores under the same key that restoreScrollPosition reads.
     */
    private void saveScrollPosition() {
        if (presenter == null || isDestroyed()) {
            return;
        }
        int scrollY = binding.editorWebView.getScrollY();
        AppSettings.getInstance().saveInt(
                "diary_scroll_" + presenter.getDiary().getId() + presenter.getDiary().getLocalId(), scrollY);
    }

    /**
     * Reverse of showTextEditor. Focus and selection go back to the editor unless it has video
     * content.
     */
    public void showEditorPanel(boolean showEditor) {
        binding.iconImage2.setVisibility(View.VISIBLE);
        binding.iconImage6.setVisibility(View.VISIBLE);
        binding.iconImage13.setVisibility(View.VISIBLE);
        binding.iconImage14.setVisibility(View.VISIBLE);
        binding.contentFrame.setVisibility(View.VISIBLE);
        binding.subtitleText.setVisibility(View.GONE);
        binding.inputText.setVisibility(View.GONE);
        binding.iconImage5.setVisibility(View.GONE);
        binding.iconImage7.setVisibility(View.GONE);
        binding.iconImage3.setVisibility(View.GONE);
        if (binding.editorWebView.hasVideoContent()) {
            return;
        }
        binding.editorWebView.requestEditorFocus();
        binding.editorWebView.recoverSelection();
    }

    @Override
    public void onBackPressed() {
        if (presenter == null) {
            super.onBackPressed();
            return;
        }
        // Without changes, back first closes search. It then saves the scroll position, posts
        // events 2 and 1 when the presenter has a pending sync, leaves edit mode and finishes.
        if (!presenter.getMediaChanged()) {
            if (binding.inputText.getVisibility() == View.VISIBLE) {
                showEditorPanel(false);
                return;
            }
            saveScrollPosition();
            if (presenter.getPendingSync()) {
                EventBus.getDefault().post(new Event(2));
                EventBus.getDefault().post(new Event(1));
            }
            binding.editorWebView.switchEditMode(false);
            super.onBackPressed();
            return;
        }
        // With changes and no title: copies the info dialog into the presenter, cancels the
        // autosave and asks for a save. The screen stays open here; the presenter's callbacks
        // finish it.
        if (!binding.editorWebView.hasTitle() && presenter.getMediaChanged()) {
            presenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
            presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
            presenter.setWeatherType(diaryInfoDialog.getDiaryInfo().getWeatherType());
            presenter.applyAddress(diaryInfoDialog.getDiaryInfo());
            mainHandler.removeCallbacksAndMessages(null);
            binding.editorWebView.saveHtml(true, false);
        } else if (binding.lineLayout.getVisibility() == View.VISIBLE) {
            toolbarHandler.removeCallbacksAndMessages(null);
            presenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
            presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
            presenter.setWeatherType(diaryInfoDialog.getDiaryInfo().getWeatherType());
            presenter.applyAddress(diaryInfoDialog.getDiaryInfo());
            if (!binding.editorWebView.hasTitle()) {
                binding.editorWebView.saveHtml(true, false);
            }
        } else {
            if (binding.inputText.getVisibility() == View.VISIBLE) {
                showEditorPanel(false);
                return;
            }
            // Otherwise a loaded draft is checked, the diary is marked dirty and the screen closes
            // normally.
            if (presenter.isDraftLoaded()) {
                presenter.checkDraft();
            }
            presenter.markDirty();
            saveScrollPosition();
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The localId is stored only when there is a presenter and the editor reports no title.
        // With changes, it then publishes with forceSync on, so restoreState can reload the row by
        // that id.
        if (presenter == null || binding.editorWebView.hasTitle()) {
            return;
        }
        try {
            mainHandler.removeCallbacksAndMessages(null);
            outState.putString("localId", presenter.getDiary().getLocalId());
            if (presenter == null)
                return;
            presenter.setForceSync(true);
            if (binding.editorWebView.hasTitle() || !presenter.getMediaChanged()) {
                return;
            }
            presenter.publishDiary(binding.editorWebView.getEditTitle(), binding.editorWebView.getHtml(),
                    binding.editorWebView.getText(), binding.editorWebView.getSummary(), binding.editorWebView.getMediaList(),
                    binding.editorWebView.getTextCount(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isBottomVisible() {
        // True when the visible bar sits more than its height, the navigation bar and 60dp above
        // the screen bottom. Example: screen 2400, height 150, nav 130, 60dp = 180 gives a
        // threshold of 1940, so a bottom at 1900 is true.
        if (binding.lineLayout.getVisibility() == View.VISIBLE) {
            return binding.lineLayout.getBottom() < DensityUtils.getScreenHeight(this)
                    - binding.lineLayout.getHeight() - DensityUtils.getNavigationBarHeight(this)
                    - DensityUtils.dpToPx(this, 60.0F);
        }
        return binding.headerLayout.getBottom() < DensityUtils.getScreenHeight(this)
                - binding.headerLayout.getHeight() - DensityUtils.getNavigationBarHeight(this)
                - DensityUtils.dpToPx(this, 60.0F);
    }

    /**
     * Autosave body posted on mainHandler by onMediaStateChanged. After destruction it clears the
     * queue. Otherwise it publishes with forceSync off when the editor has no title and there are
     * changes.
     */
    @Override
    public void run() {
        if (isDestroyed() || presenter == null) {
            mainHandler.removeCallbacksAndMessages(null);
            return;
        }
        presenter.setForceSync(false);
        if (!binding.editorWebView.hasTitle() && presenter.getMediaChanged()) {
            presenter.publishDiary(binding.editorWebView.getEditTitle(), binding.editorWebView.getHtml(),
                    binding.editorWebView.getText(), binding.editorWebView.getSummary(), binding.editorWebView.getMediaList(),
                    binding.editorWebView.getTextCount(), false);
        }
    }

    @Override
    public void clearContent() {
        // The presenter's clear callback closes the loading dialog and ends the screen.
        if (isDestroyed())
            return;
        dismissLoadingDialog();
        finish();
    }
}
