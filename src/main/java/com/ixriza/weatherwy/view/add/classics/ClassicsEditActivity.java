/*
 * Hosts a rich-text diary editor in a WebView and ties it to ClassicsEditPresenter, which loads,
 * stores and syncs the diary. initViews registers for EventBus and lays out the toolbar, then
 * initListeners requires a signed-in user, loads the diary from the intent or from the database by
 * a saved local id, builds the presenter, wires the WebView's JS bridge callbacks and creates the
 * dialogs. Editor content reaches the presenter through onEditDataChanged, and the presenter
 * answers through the DiaryEditView methods such as updateMedia, showFiles and showSavedAndFinish.
 * Autosave posts this activity, as a Runnable, on the static mainHandler five seconds after a
 * media change. The bottom input panel is shared state: dialog dismissals and resumes all collapse
 * it through the debounced scheduleInputPanelHide.
 */
package com.ixriza.weatherwy.view.add.classics;

import app.binding.EditorBinding2;
import app.category.CategoryCache;
import app.data.AppDatabase;
import refresh.DiaryListRefresher;
import app.diary.query.DiaryQuery2;
import font.FontUtils;
import app.label.LabelHelper;
import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.view.RootProvider;
import app.weather.address.AddressListener;
import app.weather.sync.ResourceCache;
import app.theme.ThemeStyler;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.KeyboardUtils;
import app.util.RepeatClickGuard;
import app.util.TimeUtils;
import app.util.ToastUtils;
import diary.DiaryEditView;
import diary.DiaryViewBase;
import diary.EditorCallback;
import background.BackgroundUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is also the autosave task: run() is what mainHandler executes, AddressListener
 * receives results from AppLocationManager, and PermissionCallback receives grants that
 * PermissionUtils.dispatchResult routes from onRequestPermissionsResult.
 */
public class ClassicsEditActivity extends BaseActivity implements View.OnClickListener, DiaryEditView, PermissionCallback, AddressListener, Runnable {
    private EditorBinding2 binding;
    private ClassicsEditPresenter presenter;
    /**
     * Tint for toolbar icons and indicators; applyTheme sets it first, setIconTint replaces it
     * whenever a background supplies its own tint, and every setIndicator call reads it.
     */
    private int iconTintColor;
    private int defaultTextColor;
    /**
     * Makes sure the 40000-character performance warning in onMediaStateChanged is shown at most
     * once per activity instance.
     */
    private boolean hasWarnedCharLimit;
    private LabelSelectDialog labelDialog;
    private CategorySelectDialog categoryDialog;
    private BackgroundDialog backgroundDialog;
    private DiaryInfoDialog diaryInfoDialog;
    private AddStyleLayout addTypePanel;
    private FontDialog fontDialog;
    private AppLocationManager locationManager;
    /**
     * Set just before an image or video picker starts; isPickingMedia records a group pick, so
     * onResume skips collapsing the input panel once when returning from that picker.
     */
    private boolean isPickingImage, isPickingMedia;
    /**
     * Local id of the diary being edited, restored from the saved state; initListeners uses it to
     * reload the draft from the database when the intent carries no diary.
     */
    private String localId;
    /**
     * Time of the first tap on the bottom hint panel; a second tap within 1500 ms scrolls, and 0
     * means no first tap is pending.
     */
    private long lastEdgeTapTime;
    /**
     * True while a delayed completeInputPanelHide is pending, so repeated dismiss callbacks do not
     * queue several hides.
     */
    private boolean isInputPanelHiding;
    /**
     * Allows find-result toasts only for searches started by typing; stepping with next or
     * previous clears it so the results are not announced again.
     */
    private boolean isFindActive = false;
    private boolean isFirstFocus = true;
    private final Handler hideHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every instance of this activity shares one queue;
     * removeCallbacksAndMessages(null) on it cancels any pending autosave, and it is cleared again
     * in onDestroy.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected RootProvider getViewBinding() {
        // Every other method reads binding, so it has to be assigned here before anything else
        // uses it.
        binding = EditorBinding2.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Reads the key written by onSaveInstanceState; initListeners uses it only when the intent
        // has no diary.
        localId = savedInstanceState.getString("localId");
    }

    @Override
    protected void initViews() {
        ResourceCache.warmUp(this);
        // Paired with the unregister call in onDestroy; onEventMainThread stays live until then.
        EventBus.getDefault().register(this);
        setAutoLayout(false);

        binding.bgImageTwo.setOnLongClickListener(view -> onLongClickTimestamp(view));

        binding.bgImageNine.setOnLongClickListener(view -> onLongClickTimestampAlt(view));

        // Posted so the toolbar is sized after the first layout, when rootView has a real width.
        binding.container.post(() -> layoutToolbarButtons());

        // The onboarding hint is marked as shown as soon as it appears, so it shows only once even
        // if the activity closes before the 3.5 s hide runs.
        if (!AppSettings.getInstance().isScrollTipShown()) {
            binding.triangleLayout.setDrawTop(true);
            binding.bottomPanel.setVisibility(View.VISIBLE);
            AppSettings.getInstance().markScrollTipShown();
            DensityUtils.postMainDelayed(() -> hideOnboardingHint(), 3500L);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Every dialog is null-checked because the label and font dialogs are created lazily, and
     * initListeners returns before creating any dialog when no user is signed in.
     */
    private void dismissAllDialogs() {
        if (diaryInfoDialog != null) diaryInfoDialog.dismiss();
        if (backgroundDialog != null) backgroundDialog.dismiss();
        if (labelDialog != null) labelDialog.dismiss();
        if (categoryDialog != null) categoryDialog.dismiss();
        if (fontDialog != null) fontDialog.dismiss();
    }

    /**
     * Creates the add/style panel on the first call only, mapping its four callbacks to the image
     * picker, the video picker, the background dialog and the font dialog. Later calls only resize
     * it. The panel keeps the taller of 320 dp and KeyboardUtils.softInputShowFlag, which is
     * compared here as a pixel height.
     */
    private void setupAddTypePanel() {
        if (addTypePanel == null) {
            addTypePanel = new AddStyleLayout(this, binding.webView);
            addTypePanel.setAddTypeListener(new EditorCallback() {


                @Override
                public void onEditorDone() {
                    checkImageQuotaAndPick(false, 0);
                }

                @Override
                public void onEditorCancel() {
                    checkVideoQuotaAndPick(false, binding.webView.getVideoCount());
                }

                @Override
                public void onEditorClear() {
                    if (!ensureLoggedIn()) return;
                    restoreInputMode();
                    // backgroundDialog is created later in initListeners, but this callback can
                    // only fire after the user opens the panel, by which time the dialog exists.
                    backgroundDialog.scrollToBackground(presenter.getDiary().getBackgroundId());
                    backgroundDialog.show();
                }

                @Override
                public void onEditorSave() {
                    if (!ensureLoggedIn()) return;
                    showFontDialog();
                }
            });

            // 设置布局参数
            binding.inputLayout.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = DensityUtils.dpToPx(this, 320.0F);
            addTypePanel.setLayoutParams(params);
            binding.inputLayout.addView(addTypePanel);
            addTypePanel.setTheme(theme);
        }

        int visibleHeight = DensityUtils.dpToPx(this, 320.0F);
        // Example: at density 3, 320 dp is 960 px; if softInputShowFlag is 1100, the panel becomes
        // 1100 px tall, and if it is 800, the panel stays at 960 px.
        visibleHeight = visibleHeight < KeyboardUtils.softInputShowFlag? KeyboardUtils.softInputShowFlag : visibleHeight;

        // 调整面板高度
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) addTypePanel.getLayoutParams();
        frameLayoutParams.height = visibleHeight;
        addTypePanel.setLayoutParams(frameLayoutParams);
        addTypePanel.setLayoutHeight(visibleHeight);

        LinearLayout.LayoutParams inputLayoutParams = (LinearLayout.LayoutParams) binding.inputLayout.getLayoutParams();
        // When the input area is already visible, only the panel is resized; otherwise it starts
        // at softInputShowFlag height and animates to the panel height.
        if (binding.inputLayout.getVisibility() == View.VISIBLE) return;
        inputLayoutParams.height = KeyboardUtils.softInputShowFlag;
        binding.inputLayout.setLayoutParams(inputLayoutParams);

        final int targetHeight = visibleHeight;
        // Posted with no delay so that the starting height set above is laid out before
        // animateHeight begins.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.inputLayout.animateHeight(targetHeight);
            }
        }, 0L);
    }
    /**
     * 根据BackgroundLayer对象动态设置webView的背景样式
     */
    private void applyBackgroundLayer(BackgroundLayer layer) {
        // For a null layer only the margins are refreshed; otherwise the WebView's current layout
        // params are set back on it before the same delayed margin refresh.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.webView.getLayoutParams();
        if (layer == null) {
            binding.webView.refreshBackgroundMarginDelayed();
            return;
        }
        if (layer.getMl() == 0) {
            layer.getMr();
        }
        layer.getMt();
        binding.webView.setLayoutParams(params);
        binding.webView.refreshBackgroundMarginDelayed();
    }

    private void onImagesPicked(boolean replace, String[] filePaths, boolean fromCamera, int limitWarning) {
        // Clears the flag that onResume reads; replace is the group-pick flag passed from
        // checkImageQuotaAndPick and goes straight to presenter.addImages.
        isPickingImage = false;
        if (binding.webView == null) return;
        showLoadingMessage("正在导入图片...");
        presenter.addImages(filePaths, replace);
    }

    private void setupEditorListeners() {
        // Debounced search: each keystroke cancels the pending query and posts a new one 800 ms
        // later, so only a pause in typing starts findAllAsync.
        final Runnable searchQuery = new Runnable() {
            @Override
            public void run() {
                isFindActive = true;
                String query = binding.titleInput.getTextString();
                binding.webView.findAllAsync(query);
            }
        };
        binding.titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DensityUtils.removeAllDelayed();
                DensityUtils.postDelayedOnDelayed(searchQuery, 800L);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                String searchText = binding.titleInput.getTextString();
                if (numberOfMatches <= 0) {
                    binding.subtitleText.setText("0/0");
                } else {
                    binding.subtitleText.setText(String.format("%s/%s", activeMatchOrdinal + 1, numberOfMatches));
                }
                // Toasts only for typed searches, only once WebView has finished counting, and
                // never on an empty query or after destroy.
                if (!TextUtils.isEmpty(searchText) && isFindActive && !isDestroyed()) {
                    if (!isDoneCounting) return;
                    if (numberOfMatches <= 0) {
                        ToastUtils.showShort(ClassicsEditActivity.this, "没有查找到相关结果");
                        return;
                    }
                    String resultText = String.format("查找到%s个关于\"%s\"", numberOfMatches, searchText);
                    ToastUtils.showShort(ClassicsEditActivity.this, resultText);
                }
            }
        });
        binding.webView.setOnJSBridgeListener(new MEditorWebView.JsBridgeListener() {
            @Override
            public void onImageSelected(String labelId, int selectedCount) {
                Label selectedLabel = LabelHelper.getLabel(labelId);
                if (selectedLabel == null) return;
                LabelDiaryListActivity.start(ClassicsEditActivity.this, selectedLabel, false);
            }

            @Override
            public void onEditDataChanged(boolean manualSave, boolean isDraft, boolean isFailed, String title, String html, String summary, String text, String mediaList) {
                if (isDestroyed()) return;
                if (isFailed) {
                    dismissLoadingDialog();
                    return;
                }
                if (isDraft) {
                    dismissLoadingDialog();
                    presenter.submitDraft(title, html, text, summary, mediaList, binding.webView.getTextCount(), manualSave);
                    return;
                }
                mainHandler.removeCallbacksAndMessages(null);
                presenter.saveDraft(title, html, text, summary, mediaList, binding.webView.getTextCount(), manualSave);
            }

            //适当时候取消输入面板 但并不是所有时候都取消掉
            @Override
            public void onStyleChanged(boolean isActive, boolean isBold, boolean isItalic) {
                if (isDestroyed()) return;
                // The keyboard is closed only while isEditorScrolledUp reports the toolbar as not
                // lifted.
                if (!isEditorScrolledUp()) dismissSoftKeyboard();
            }

            @Override
            public void onSnapshotReady(boolean bold, boolean italic, boolean underline, boolean todo, boolean quote, boolean highlight, boolean strikethrough, boolean superscript, boolean subscript, boolean heading, boolean audioEnabled, boolean hasRevoke, String fontFamily, int textLength, int fontSize) {
                if (isDestroyed()) return;
                if (addTypePanel != null) {
                    addTypePanel.applyEditorOptions(bold, italic, underline, todo, quote, highlight, strikethrough, superscript, subscript, heading, audioEnabled, hasRevoke, fontSize, fontFamily, textLength);
                }
            }

            @Override
            public void onVideoAdded(String fileName, String src, int duration) {
                VideoPlayActivity.launchWithName(ClassicsEditActivity.this, fileName);
            }

            @Override
            public void onAudioAdded(String audioId, String fileName, int duration) {
                if (isDestroyed()) return;
                ImageActivity.launch(ClassicsEditActivity.this, presenter.parseFilePaths(fileName), duration);

            }

            @Override
            public void onHeightChanged(int totalHeight) {
                if (isDestroyed()) return;
                if (totalHeight <= 0) {
                    ToastUtils.showShort(ClassicsEditActivity.this, "分组最多只能添加4个图片或视频");
                    return;
                }
                checkVideoQuotaAndPick(true, binding.webView.getVideoCount());
            }

            @Override
            public void onPageReady() {
                if (isDestroyed() || binding == null) return;
                // For a new diary the keyboard opens and the font falls back to the global font
                // when the diary has none and either the global-font or system-font setting is on;
                // an existing diary only toggles the keyboard.
                if (!presenter.isEditing()) {
                    binding.webView.firstOpenKeyboard();
                    String font = presenter.getDiary().getFont();
                    if (TextUtils.isEmpty(font) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isSystemFontEnabled())) {
                        font = AppSettings.getInstance().getGlobalFont();
                    }
                    binding.webView.setFontFamily(font);
                } else {
                    KeyboardUtils.toggleKeyboard(binding.webView);
                }
            }

            @Override
            public void onBackPressed() {
                isDestroyed();
            }

            @Override
            public void onTextCountChanged(int textCount) {
                if (isDestroyed()) return;
                // textCount becomes the slot limit of a group image pick; zero or less makes
                // checkImageQuotaAndPick show the group-full toast instead of the picker.
                checkImageQuotaAndPick(true, textCount);
            }

            @Override
            public void onMediaStateChanged(boolean changed, int count) {
                // Each call cancels the pending autosave and only a change reposts it, so the save
                // runs 5 s after the last change; edits every 2 s keep pushing it back.
                mainHandler.removeCallbacksAndMessages(null);
                if (isDestroyed()) return;
                if (changed) {
                    presenter.markMediaChanged();
                    mainHandler.postDelayed(ClassicsEditActivity.this, 5000L);
                }
                presenter.setTextCount(count);
                binding.titleText.setText(String.format("%s·字", count));
                if (!hasWarnedCharLimit && count >= 40000) {
                    ToastUtils.showShort(ClassicsEditActivity.this, "字数超过40000，性能将会降低，请删减后保存");
                    hasWarnedCharLimit = true;
                }
            }

            @Override
            public void onSectionSaved(String source, String currentCover, int textCount, boolean hasPreviousHistory, boolean hasNextFuture, boolean canEditCurrent, boolean canSaveDraft) {

            }

            @Override
            public void onSectionInserted(String source, int textCount, boolean hasPreviousHistory, boolean hasNextFuture, boolean canEditCurrent, boolean canSaveDraft) {

            }

            @Override
            public void onImageInserted(String source, String htmlSrc, int textCount) {

            }
        });
        // Showing the keyboard clears the panel indicators, switches the bgImageFour icon to the
        // keyboard image and restores the toolbar; hiding it switches the icon back and finishes
        // the panel if it is attached.
        setKeyboardListener(new BaseActivity.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShown() {
                if (isDestroyed() || presenter == null || binding.lineLayout == null)
                    return;
                binding.bgImageOne.setIndicator(false, iconTintColor);
                binding.bgImageEight.setIndicator(false, iconTintColor);
                binding.bgImageFour.setImageResource(R.mipmap.edit_keyboard);
                binding.bgImageFour.setColorFilter(iconTintColor);
                binding.bgImageFour.setIndicator(true, iconTintColor);
                showToolbar();
                binding.inputLayout.setKeyboardOpen(true);
                // On the first keyboard show only, the keyboard is requested again after 400 ms
                // through the listener's own requestFirstKeyboard.
                if (isFirstFocus) {
                    isFirstFocus = false;
                    binding.sidePanel.postDelayed(this::requestFirstKeyboard, 400L);
                }
                binding.inputLayout.delayedSyncHeight(300);
            }

            @Override
            public void onKeyboardHidden() {
                if (isDestroyed() || binding.lineLayout == null) return;
                binding.bgImageFour.setIndicator(false, iconTintColor);
                binding.bgImageFour.setImageResource(R.mipmap.edit_expression);
                binding.inputLayout.getVisibility();
                binding.inputLayout.setKeyboardOpen(false);
                if (addTypePanel != null && addTypePanel.isAttached()) {
                    binding.inputLayout.scheduleFinish();
                }
            }

            private void requestFirstKeyboard() {
                binding.webView.firstOpenKeyboard();
            }
        });
    }
    private void applyPanelBackground(Background background) {
        // With no background, or a background without a content model, the panel falls back to the
        // activity theme.
        if (addTypePanel == null) {
            return;
        }
        if (background == null) {
            addTypePanel.setTheme(theme);
            return;
        }
        if (background.getContentModel() == null) {
            addTypePanel.setTheme(theme);
            return;
        }
        addTypePanel.setBackground(background);
    }

    @Override
    protected void initListeners() {
        binding.inputLayout.setAnchorView(rootView);
        User user = AppSettings.getInstance().getUser();
        // Without a user the screen finishes before a presenter is built, which is why
        // onBackPressed, onPause, run and onEventMainThread all guard against a null presenter.
        if (user == null) {
            LoginActivity.start(this);
            finish();
            return;
        }
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        Label label = (Label) getIntent().getSerializableExtra("label");
        Category category = (Category) getIntent().getSerializableExtra("category");
        boolean isTemplate = getIntent().getBooleanExtra("isTemplate", false);
        if (category == null) category = CategoryCache.getCategoryById(AppSettings.getInstance().getDefaultCategoryTime());
        if (diary == null && !TextUtils.isEmpty(localId)) {
            ToastUtils.showShort(this, "加载缓存");
            QueryBuilder<Diary> builder = new DiaryQuery2(false);
            // Single quotes are doubled to keep the id inside the SQL string literal; an id of
            // ab'c becomes duid='ab''c'.
            builder.setWhereClause(String.format("duid='%s'", localId.replace("'", "''")));
            diary = AppDatabase.getInstance().queryOneWithBuilder(builder);
        }
        // showAt and diaryType default to 0 when the intent lacks them; the trailing false and
        // isTemplate are passed through unchanged.
        presenter = new ClassicsEditPresenter(this, diary, category, label, getIntent().getLongExtra("showAt", 0L), user, getIntent().getIntExtra("diaryType", 0), false, isTemplate);
        setupEditorListeners();
        showStyleBarIfNeeded();
        // Everything below reads the presenter's diary, because the intent's diary and the
        // database lookup can both be null at this point.
        diary = presenter.getDiary();
        diaryInfoDialog = new DiaryInfoDialog(this);
        diaryInfoDialog.setOnDismissListener(dialog -> onDiaryInfoDismiss(dialog));
        diaryInfoDialog.setShowTime(diary.getShowAt());
        diaryInfoDialog.bindDiary(presenter.getDiary());
        diaryInfoDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        diaryInfoDialog.setListener(new DiaryInfoDialog.DiaryInfoListener() {
            @Override
            public void onEditCategory() {
                categoryDialog.show();
            }

            @Override
            public void onEditLabels() {
                showLabelDialog();
            }

            @Override
            public void onEditAddress() {
                AddressActivity.start(ClassicsEditActivity.this);
            }

            @Override
            public void onWeatherSelected() {
                presenter.markMediaChanged();
            }
        });
        // A location is only requested when the diary has no address and automatic location is not
        // turned off in AddressActivity. requestLocationIfPermitted never prompts for the permission itself.
        if (TextUtils.isEmpty(diary.getAddress()) && !AppSettings.getInstance().isCalendarDialogShown()) {
            requestLocationIfPermitted();
        }
        // The loading dialog shown for a diary with content is closed by whichever presenter
        // callback delivers the content, such as updateMedia or showMediaItem.
        if (!TextUtils.isEmpty(diary.getContent())) {
            showLoading("加载日记中...", false);
        }
        presenter.submitDiary();
        categoryDialog = new CategorySelectDialog(this);
        categoryDialog.setOnDismissListener(dialog -> onCategoryDialogDismiss(dialog));
        categoryDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                presenter.markMediaChanged();
                presenter.setCategory(category);
                if (diaryInfoDialog != null)
                    diaryInfoDialog.bindCategory(presenter.getDiary());
            }

            @Override
            public void onAddClicked() {
            }

            @Override
            public void onManageClicked() {
                presenter.setCategory(null);
                if (diaryInfoDialog != null)
                    diaryInfoDialog.bindCategory(presenter.getDiary());
            }
        });
        // A new diary in day mode with no background takes the last background the user picked;
        // background ids are stored as long in settings but as int on the diary.
        if (presenter.getDiary().getBackgroundId() == 0 && !nightMode && !presenter.isEditing()) {
            presenter.getDiary().setBackgroundId((int) AppSettings.getInstance().getLastBackgroundId());
            binding.imageTen.setColorFilter(nightMode? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
        }
        setupAddTypePanel();
        // A positive id uses the cached background; otherwise, with auto theme on and the
        // night-theme tip flag off, a background is copied from the day theme.
        if (presenter.getDiary().getBackgroundId() > 0) {
            applyBackground(BackgroundUtils.getCachedBackground(presenter.getDiary().getBackgroundId()));
            setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, presenter.getDiary().getBackgroundId()));
        } else if (AppSettings.getInstance().isEditAutoTheme() && !AppSettings.getInstance().isFirstWebviewNightThemeTip()) {
            Theme theme = AppSettings.getInstance().getTheme();
            if (!nightMode && theme != null && theme.getContentModel() != null) {
                applyBackground(BackgroundUtils.copyFromTheme(theme));
            }
        }
        backgroundDialog = new BackgroundDialog(this);
        backgroundDialog.setOnDismissListener(dialog -> onBackgroundDialogDismiss(dialog));
        backgroundDialog.scrollToBackground(presenter.getDiary().getBackgroundId());
        backgroundDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        backgroundDialog.setOnBackgroundSelectedListener(this::onBackgroundSelected);
    }

    private static void resetPreferences() {
        AppSettings.getInstance().clearTimeInsertTip();
    }

    private void layoutToolbarButtons() {
        // Buttons share the row width minus 46 dp on each side, but are never narrower than 46 dp.
        // Example: width 1080 at density 3 leaves 1080-138-138=804; with six buttons that is 134,
        // so 138 is used. rightPanel must have at least one child.
        int padding = DensityUtils.dpToPx(this, 46.0F);
        int availableWidth = rootView.getWidth() - padding - padding;
        ViewGroup buttonRow = binding.rightPanel;
        int buttonCount = buttonRow.getChildCount();
        int idealWidth = Math.max(DensityUtils.dpToPx(this, 46.0F), availableWidth / buttonCount);
        for (int i = 0; i < buttonCount; i++) {
            View button = buttonRow.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
            params.width = idealWidth;
            params.height = DensityUtils.dpToPx(this, 46.0F);
            button.setLayoutParams(params);
        }
    }

    private void showInsertDateTimeMenu(View anchorView) {
        // When the popup is dismissed, resetPreferences clears the time-insert tip flag, so later
        // taps on the date and time buttons stop opening this menu.
        InsertDateTimePopupWindow popupWindow = new InsertDateTimePopupWindow(this);
        popupWindow.setOnDismissListener(() -> resetPreferences());
        popupWindow.toggle(anchorView);
    }

    private void hideOnboardingHint() {
        if (isDestroyed()) return;
        binding.bottomPanel.setVisibility(View.GONE);
    }

    private void showFindPanel() {
        binding.lineLayout.setVisibility(View.GONE);
        binding.leftPanel.setVisibility(View.VISIBLE);
    }

    private void showToolbar() {
        binding.lineLayout.setVisibility(View.VISIBLE);
        binding.leftPanel.setVisibility(View.GONE);
    }

    private void focusEditor() {
        // The WebView selection is cached before focus moves to the find box, so refocusEditor can
        // recover it later.
        binding.webView.cacheSelection();
        if (isEditorScrolledUp()) {
            binding.titleInput.requestFocus();
        } else {
            KeyboardUtils.showKeyboard(binding.titleInput);
        }
    }

    public void refocusEditor() {
        // Does nothing while the editor holds video content; otherwise focus and the cached
        // selection go back to the editor.
        if (binding.webView.hasVideoContent()) return;
        binding.webView.requestEditorFocus();
        binding.webView.recoverSelection();

    }

    /**
     * Stores the tint first, because later indicator updates read iconTintColor rather than the
     * icons' current color.
     */
    private void setIconTint(int tintColor) {
        iconTintColor = tintColor;
        binding.titleText.setTextColor(tintColor);
        tintImages(tintColor, binding.imageOne,binding.imageThree,binding.imageSix,
                binding.imageEleven,binding.bgImageFour,binding.bgImageEight,binding.bgImageOne,binding.imageNine,
                binding.imageSeven,binding.bgImageTwo,binding.bgImageNine,binding.bgImageThree,binding.bgImageSix,
                binding.bgImageTen,binding.bgImageEleven,binding.bgImageFive,binding.bgImageSeven,binding.imageEight,
                binding.imageFour,binding.imageFive,binding.imageTwo);
    }

    private void onBackgroundSelected(Background background) {
        // A background with userRole 1 opens the membership dialog for non-members and is not
        // applied. In night mode the choice is still stored, with a toast, but applyBackground
        // draws nothing. Only new diaries remember it, with null stored as 0.
        if (!presenter.isMember() && background != null && background.getUserRole() == 1) {
            new ConfirmDialog(this).setTitleText("开通会员").setMessage("该日记背景属于会员专享，开通会员即可畅享所有背景及其它会员功能。").setDismissCallback(this::onMemberBackgroundDismiss).setConfirmTextResId(2131755381).applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmListener(this::onUpgradeFromBackground).show();
            return;
        }
        if (nightMode) {
            ToastUtils.showShort(this, "背景仅在日间模式下显示");
        }
        presenter.setBackground(background);
        applyBackground(background);
        if (!presenter.isEditing())
            AppSettings.getInstance().setLastBackgroundId(background == null ? 0L : background.getId());
        presenter.markMediaChanged();
        setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, presenter.getDiary().getBackgroundId()));
    }

    private void onMemberBackgroundDismiss(DialogInterface dialog) {
        if(binding != null && binding.inputLayout.getVisibility() == View.VISIBLE){
            scheduleInputPanelHide();
        }
    }

    private void onUpgradeFromBackground(View v) {
        VIPActivity.start(this);
    }

    private void onBackgroundDialogDismiss(DialogInterface dialog) {
        scheduleInputPanelHide();
    }

    private void applyEditBarColors(int navBarColor, int barBackgroundColor, int activeTextColor) {
        binding.lineLayout.setLineColor(activeTextColor);
    }

    private static void onLabelDialogDismiss(DialogInterface dialog) {
    }

    private void applyBackground(Background background) {
        // In night mode nothing is drawn, but callers have already stored the background on the
        // presenter.
        if (nightMode) {
            return;
        }
        binding.webView.updateBackgroundTheme(BackgroundUtils.isDefaultDark(background));
        setStatusBarDarkMode(BackgroundUtils.resolveDarkModeFor(nightMode, background));
        binding.background.bindBackground(background);
        applyPanelBackground(background);
        // Margins are reset for every background first; a non-null background then passes its
        // content model again below.
        applyBackgroundLayer(null);
        if (background == null) {
            binding.imageTen.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            setIconTint(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
            // Of the three colors only the last reaches the view, as the line color of lineLayout.
            applyEditBarColors(0xFF333333, 0xFFFFFFFF, nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            ThemeStyler.applyThemeMainTextColor(theme, binding.titleText, binding.subtitleText);
            ThemeStyler.applyThemeEditTextColors(theme, binding.titleInput);
            setNavigationBarColor(ColorUtils.getColorValue(nightMode? R.color.ui_page_bg_night: R.color.ui_page_bg_day));
            ThemeStyler.applyThemeMainTextColor(theme, binding.titleText);
            binding.webView.updateThemeColor(nightMode, ColorUtils.getColorHex(R.color.ui_title_text_day), ColorUtils.getColorHex(R.color.ui_hint_day));
            return;
        }
        // Two branches follow: a theme-derived background with a content model, and a plain
        // background with or without one; each ends by pushing text and hint colors into the
        // editor.
        applyBackgroundLayer(background.getContentModel());
        if (background.isFromTheme() && background.getContentModel() != null) {
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                binding.imageTen.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            } else {
                binding.imageTen.setColorFilter(ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            }

            ThemeStyler.applyBackgroundMainTextColor(background, binding.titleText, binding.subtitleText);
            ThemeStyler.applyBackgroundEditTextColors(background, binding.titleInput);
            setNavigationBarColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));

            if (background.getContentModel() != null) {
                if (!TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                    int tintColor = ColorUtils.parseColorSafe(background.getContentModel().getButtonImgTint());
                    setIconTint(tintColor);
                }
                applyEditBarColors(
                    ColorUtils.parseColorSafe(background.getContentModel().getEditBarColor()),
                    ColorUtils.parseColorSafe(background.getContentModel().getEditBarBtnTintColor()),
                    ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            } else {
                setIconTint(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
                applyEditBarColors( 0xFF333333, 0xFFFFFFFF, nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            }

            binding.webView.updateThemeColor(false, background.getContentModel().getMainTextColor(), background.getContentModel().getTextHintColor());
            return;
        }

        // A plain background without a content model gets the same default colors as no
        // background, but the page background itself is still bound above.
        if (background.getContentModel() == null) {
            setIconTint(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
            applyEditBarColors( 0xFF333333, 0xFFFFFFFF, nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            binding.imageTen.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            binding.webView.updateThemeColor(nightMode, ColorUtils.getColorHex(R.color.ui_title_text_day), ColorUtils.getColorHex(R.color.ui_hint_day));
            ThemeStyler.applyThemeMainTextColor(theme, binding.titleText, binding.subtitleText);
            ThemeStyler.applyThemeEditTextColors(theme, binding.titleInput);
            return;
        } else {
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                binding.imageTen.setColorFilter(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            } else {
                binding.imageTen.setColorFilter(ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            }
            setNavigationBarColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
            if (background.getContentModel() != null) {
                if (!TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                    int tintColor = ColorUtils.parseColorSafe(background.getContentModel().getButtonImgTint());
                    setIconTint(tintColor);
                } else {
                    setIconTint(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
                }
            }
            if (background.getContentModel() != null) {
                ThemeStyler.applyBackgroundMainTextColor(background, binding.titleText, binding.subtitleText);
                ThemeStyler.applyBackgroundEditTextColors(background, binding.titleInput);
                applyEditBarColors(
                        ColorUtils.parseColorSafe(background.getContentModel().getEditBarColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getEditBarBtnTintColor()),
                        ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            } else {
                ThemeStyler.applyThemeMainTextColor(theme, binding.titleText, binding.subtitleText);
                ThemeStyler.applyThemeEditTextColors(theme, binding.titleInput);
                setIconTint(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
                applyEditBarColors( 0xFF333333, 0xFFFFFFFF, nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            }
            binding.webView.updateThemeColor(false, background.getContentModel().getMainTextColor(), background.getContentModel().getTextHintColor());

        }
    }

    public void onEditClick(View view) {
        // bgImageFour switches between the keyboard and the input panel. With the panel closed and
        // the toolbar lifted it closes everything and shows the expression icon; otherwise it
        // opens the empty panel and shows the keyboard icon.
        if (view.getId() == binding.bgImageFour.getId()) {
            if (binding.inputLayout.isAnimating()) {
                return;
            }
            dismissSoftKeyboard();
            addTypePanel.hideAll();
            binding.bgImageOne.setIndicator(false, iconTintColor);
            binding.bgImageEight.setIndicator(false, iconTintColor);
            if (binding.inputLayout.getType() == InputLayout.TYPE_NONE && isEditorScrolledUp()) {
                binding.inputLayout.openPanel();
                binding.bgImageFour.setIndicator(false, iconTintColor);
                binding.bgImageFour.setImageResource(R.mipmap.edit_expression);
                binding.inputLayout.setVisibility(View.GONE);
                binding.inputLayout.scheduleFinish();
                return;
            }
            if (binding.inputLayout.getVisibility() == View.GONE) {
                binding.inputLayout.setType(InputLayout.TYPE_NONE);
                binding.inputLayout.enterOpenState();
            } else {
                binding.inputLayout.setType(InputLayout.TYPE_NONE);
                binding.inputLayout.animateHeightAndShow(KeyboardUtils.softInputShowFlag);
                binding.inputLayout.enterOpenState();
            }
            binding.bgImageFour.setImageResource(R.mipmap.edit_keyboard);
            binding.bgImageFour.setIndicator(true, iconTintColor);
        } else if (view.getId() == binding.bottomPanel.getId()) {
            binding.bottomPanel.setVisibility(View.GONE);
            // A first tap only shows a hint; a second tap within 1500 ms scrolls. A scroll offset
            // of 10 or less counts as the top, so it jumps to the bottom, and anything larger
            // jumps to the top.
            int scrollY = binding.webView.getScrollY();
            if (System.currentTimeMillis() - lastEdgeTapTime > 1500L) {
                if (scrollY <= 10) {
                    ToastUtils.showShort(this, "再按一次回到底部");
                } else {
                    ToastUtils.showShort(this, "再按一次回到顶部");
                }
                lastEdgeTapTime = System.currentTimeMillis();
            } else {
                if (scrollY <= 10) {
                    binding.webView.scrollToBottom();
                } else {
                    binding.webView.scrollTo(0, 0);
                }

                // Resetting to 0 makes the next tap start a new pair instead of scrolling again.
                lastEdgeTapTime = 0L;
            }
        } else if (view.getId() == binding.bgImageOne.getId()) {
            if (binding.inputLayout.isAnimating()) {
                return;
            }
            restoreInputMode();
            toggleInputPanel(false);
        } else if (view.getId() == binding.bgImageEight.getId()) {
            if (binding.inputLayout.isAnimating()) {
                return;
            }
            restoreInputMode();
            toggleInputPanel(true);
        } else if (view.getId() == binding.imageOne.getId()) {
            binding.webView.selectSection();
        } else if (view.getId() == binding.imageThree.getId()) {
            binding.webView.revoke();
        } else if (view.getId() == binding.imageSix.getId()) {
            binding.webView.restoreEditor();
        } else if (view.getId() == binding.imageEleven.getId()) {
            onBackPressed();
        } else if (view.getId() == R.id.image_more) {
            diaryInfoDialog.bindCategory(presenter.getDiary());
            diaryInfoDialog.show();
        } else if (view.getId() == binding.imageNine.getId()) {
            // This blocks the save and shows the "please enter content" toast when
            // isEditorEmpty() returns true.
            if (binding.webView.isEditorEmpty()) {
                ToastUtils.showShort(this, "请输入日记内容...");
                return;
            }
            // The pending autosave is cancelled and the info dialog's fields are copied into the
            // presenter before the manual save; the HTML then comes back through
            // onEditDataChanged.
            mainHandler.removeCallbacksAndMessages(null);
            presenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
            presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
            presenter.setWeatherType(diaryInfoDialog.getDiaryInfo().getWeatherType());
            presenter.applyAddress(diaryInfoDialog.getDiaryInfo());
            presenter.setForceSync(true);
            binding.webView.saveHtml(true, false);
        } else if (view.getId() == binding.imageEight.getId()) {
            showFindPanel();
            focusEditor();
        } else if (view.getId() == binding.imageFour.getId()) {
            // Clearing isFindActive stops the find listener from toasting again while stepping
            // through matches; with video content, focus moves to the find box first.
            isFindActive = false;
            if (binding.webView.hasVideoContent()) {
                if (isEditorScrolledUp()) {
                    binding.titleInput.requestFocus();
                } else {
                    KeyboardUtils.showKeyboard(binding.titleInput);
                }
                binding.webView.removeFocus();
            }
            binding.webView.findNext(false);
        } else if (view.getId() == binding.imageFive.getId()) {
            isFindActive = false;
            if (binding.webView.hasVideoContent()) {
                if (isEditorScrolledUp()) {
                    binding.titleInput.requestFocus();
                } else {
                    KeyboardUtils.showKeyboard(binding.titleInput);
                }
                binding.webView.removeFocus();
            }
            binding.webView.findNext(true);
        } else if (view.getId() == binding.imageTwo.getId()) {
            // Leaves find mode when the side panel is visible or video content is present;
            // otherwise opens the panel and the find bar.
            refocusEditor();
            if (binding.webView.hasVideoContent()) {
                if (!isEditorScrolledUp()) binding.inputLayout.scheduleFinish();
                showToolbar();
            } else if (binding.sidePanel.getVisibility() == View.VISIBLE) {
                if (!isEditorScrolledUp()) binding.inputLayout.scheduleFinish();
                binding.webView.recoverSelection();
                showToolbar();
            } else {
                binding.inputLayout.openPanel();
                showFindPanel();
            }
        } else if (view.getId() == binding.imageSeven.getId()) {
            binding.inputLayout.enterOpenState();
            // The short delay lets the input area open before focus returns to the last section.
            DensityUtils.postDelayedOnSecond(new Runnable() {
                @Override
                public void run() {
                    binding.webView.restoreLastSectionFocus();
                }
            }, 80L);

        } else if (view.getId() == binding.bgImageTwo.getId()) {
            // The menu opens only while the tip flag is set, and dismissing it clears the flag;
            // the plain date is inserted either way, while a long press inserts it in brackets.
            if (AppSettings.getInstance().isTimeInsertTipShown()) {
                showInsertDateTimeMenu(view);
            }
            binding.webView.insertText(String.format("%s", TimeUtils.formatIsoDate(System.currentTimeMillis())));
        } else if (view.getId() == binding.bgImageNine.getId()) {
            if (AppSettings.getInstance().isTimeInsertTipShown()) {
                showInsertDateTimeMenu(view);
            }
            binding.webView.insertText(String.format("%s", TimeUtils.formatHourMinute(System.currentTimeMillis())));
        } else if (view.getId() == binding.bgImageThree.getId()) {
            binding.webView.setEnter();
        } else if (view.getId() == binding.bgImageSix.getId()) {
            // An empty clipboard only toasts; nothing is inserted.
            String clipboardText = DensityUtils.getClipboardText(this);
            if (TextUtils.isEmpty(clipboardText)) {
                ToastUtils.showShort(this, "粘贴板没有内容");
                return;
            }
            binding.webView.insertText(clipboardText);
        } else if (view.getId() == binding.bgImageTen.getId()) {
            binding.webView.setTodo();
        } else if (view.getId() == binding.bgImageEleven.getId()) {
            binding.webView.setUL();
        } else if (view.getId() == binding.bgImageFive.getId()) {
            binding.webView.setQuote();
        } else if (view.getId() == binding.bgImageSeven.getId()) {
            binding.webView.setOL();
        }
    }

    /**
     * false comes from bgImageOne and true from bgImageEight; each call measures the keyboard
     * height and makes sure the panel exists. If the requested layout is already up while the
     * input area is hidden, it only returns to the keyboard state; otherwise it shows the input
     * area and switches the panel to that layout.
     */
    private void toggleInputPanel(boolean isKeyboardMode) {

        binding.inputLayout.measureKeyboardHeight(binding.lineLayout, binding.getRoot());
        setupAddTypePanel();

        if (isKeyboardMode) {
            // Tapping the button of the layout already shown, with the input area hidden, switches
            // back to the keyboard indicator instead of reopening the same layout.
            if (addTypePanel.isStyleLayoutVisible() && binding.inputLayout.getVisibility() == View.GONE) {
                binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_NONE);
                binding.inputLayout.enterOpenState();
                binding.bgImageOne.setIndicator(false, iconTintColor);
                binding.bgImageEight.setIndicator(false, iconTintColor);
                binding.bgImageFour.setIndicator(true, iconTintColor);
                binding.bgImageFour.setImageResource(R.mipmap.edit_keyboard);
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
            binding.bgImageOne.setIndicator(false, iconTintColor);
            binding.bgImageEight.setIndicator(true, iconTintColor);
            tintImages(iconTintColor, binding.bgImageFour);
            binding.bgImageFour.setImageResource(R.mipmap.edit_expression);
            binding.bgImageFour.setIndicator(false, iconTintColor);
            addTypePanel.toggleLayout(rootView, true);
            return;
        }

        if (addTypePanel.isAddLayoutVisible() && binding.inputLayout.getVisibility() == View.GONE) {
            binding.inputLayout.hideOrSwitchType(InputLayout.TYPE_NONE);
            binding.inputLayout.enterOpenState();
            binding.bgImageFour.setIndicator(true, iconTintColor);
            binding.bgImageFour.setImageResource(R.mipmap.edit_keyboard);
            binding.bgImageOne.setIndicator(false, iconTintColor);
            binding.bgImageEight.setIndicator(false, iconTintColor);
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
        binding.bgImageOne.setIndicator(true, iconTintColor);
        binding.bgImageEight.setIndicator(false, iconTintColor);
        tintImages(iconTintColor, binding.bgImageFour);
        binding.bgImageFour.setImageResource(R.mipmap.edit_expression);
        binding.bgImageFour.setIndicator(false, iconTintColor);
        addTypePanel.toggleLayout(rootView, false);
    }

    public static void startWithLabel(Context context, Label label, int diaryType) {
        // Repeated taps are dropped by RepeatClickGuard; the label extra is optional, and the
        // diaryType extra is always set.
        if (RepeatClickGuard.isRepeatedCall()) return;
        Intent intent = new Intent(context, ClassicsEditActivity.class);
        if (label != null) intent.putExtra("label", label);
        intent.putExtra("diaryType", diaryType);
        context.startActivity(intent);
    }

    public static void startWithDiary(Activity activity, Diary diary) {
        if (RepeatClickGuard.isRepeatedCall()) return;
        if (diary == null) return;
        Intent intent = new Intent(activity, ClassicsEditActivity.class);
        // The intent carries the result of cloneDiary() rather than the caller's instance; a null
        // diary does not start anything.
        intent.putExtra("diary", diary.cloneDiary());
        activity.startActivity(intent);
    }

    public static void startWithShowAt(Context context, long showAtTimestamp, int diaryType) {
        // These entry points start PreEditActivity rather than this screen.
        PreEditActivity.startWithDiaryType(context, showAtTimestamp, diaryType);
    }

    public static void start(Context context) {
        PreEditActivity.start(context);
    }

    public static void startWithCategory(Context context, Category category, int diaryType) {
        PreEditActivity.startWithCategory(context, category, diaryType);
    }

    public static Intent createCategoryIntent(Context context, Category category, int diaryType) {
        return PreEditActivity.buildCategoryIntent(context, category, diaryType);
    }

    /**
     * Runs 200 ms after scheduleInputPanelHide and clears the guard before reopening the panel
     * state, so a later dismissal can schedule a new hide.
     */
    private void completeInputPanelHide() {
        isInputPanelHiding = false;
        restoreInputMode();
        binding.inputLayout.openPanel();
    }

    private void onDiaryInfoDismiss(DialogInterface dialog) {
        if(binding != null && binding.inputLayout.getVisibility() == View.VISIBLE){
            scheduleInputPanelHide();
        }
    }
    private static void onCategoryDialogDismiss(DialogInterface dialog) {
    }

    private void scheduleInputPanelHide() {
        // While a hide is pending, further calls are ignored; otherwise the keyboard closes now
        // and the panel step follows 200 ms later on hideHandler.
        if (isInputPanelHiding) return;
        hideHandler.removeCallbacksAndMessages(null);
        isInputPanelHiding = true;
        dismissSoftKeyboard();
        hideHandler.postDelayed(() -> completeInputPanelHide(), 200L);
    }

    private void onLocationRationaleDismiss(DialogInterface dialog) {
        scheduleInputPanelHide();
    }

    private void requestLocationPermission() {
        // With the permission already granted, the location manager is created once and restarted
        // on each call. Without it, a rationale dialog is shown and request code 20 is sent; a
        // grant comes back through onGranted to this same method.
        String[] locationPermissions = { "android.permission.ACCESS_FINE_LOCATION" };
        if (PermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
            if (locationManager == null) {
                locationManager = new AppLocationManager(this);
                locationManager.setLocationListener(this);
            }
            locationManager.restart();
        } else {
            showNotifyDialogWithListener("定位权限说明", "用于在一刻内添加日记地理位置等场景。", this::onLocationRationaleDismiss);
            PermissionUtils.requestPermissionsWithCode(this, 20, locationPermissions);
        }
    }

    /**
     * True when the visible bar's bottom edge sits above the screen height minus its own height,
     * the navigation bar and 60 dp. Example: 2400-138-126-180 gives 1956; a bar ending at 1400,
     * pushed up by the keyboard, is true.
     */
    private boolean isEditorScrolledUp() {
        if (binding.lineLayout.getVisibility() == View.VISIBLE) {
            return (binding.lineLayout.getBottom() < DensityUtils.getScreenHeight(this) - binding.lineLayout.getHeight() - DensityUtils.getNavigationBarHeight(this) - DensityUtils.dpToPx(this, 60.0F));
        }
        return (binding.leftPanel.getBottom() < DensityUtils.getScreenHeight(this) - binding.leftPanel.getHeight() - DensityUtils.getNavigationBarHeight(this) - DensityUtils.dpToPx(this, 60.0F));
    }

    @Override
    public void onBackPressed() {
        // 先检查presenter是否为空
        if (presenter == null) {
            super.onBackPressed();
            return;
        }

        // In this case the screen does not close here: the info dialog is synced, a manual save
        // starts and the pending autosave is cancelled, so super is never called on this path.
        if (binding.webView.hasTitle() == false && presenter.getMediaChanged()) {
            // 同步日记信息
            presenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
            presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
            presenter.setWeatherType(diaryInfoDialog.getDiaryInfo().getWeatherType());
            presenter.applyAddress(diaryInfoDialog.getDiaryInfo());

            // 不直接返回，而是执行保存操作
            binding.webView.saveHtml(true, false);
            mainHandler.removeCallbacksAndMessages(null);
        } else {
            // 可以直接返回的情况
            if (presenter.checkDraft()) {
                presenter.deleteDraft();
            }
            presenter.markDirty();
            if (presenter.getPendingSync()) {
                EventBus.getDefault().post(new Event(2));
                EventBus.getDefault().post(new Event(1));
            }
            super.onBackPressed();
        }
    }

    @Override
    public void run() {
        // Autosave body run from mainHandler: it turns forced sync off and saves a draft from the
        // WebView's current content unless hasTitle() is true; after destroy it only clears the
        // queue.
        if (isDestroyed() == false && this.presenter != null) {
            this.presenter.setForceSync(false);
            if (this.binding.webView.hasTitle()) return;
            this.presenter.saveDraft(this.binding.webView.getEditTitle(), this.binding.webView.getHtml(), this.binding.webView.getText(), this.binding.webView.getSummary(), this.binding.webView.getMediaList(), this.binding.webView.getTextCount(), false);
        } else {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds default formatting for a new diary only when isSecureEnabled is on. Boolean styles
     * are added only when true, and textColor only when set. Example: size 18, bold on, others off
     * gives textSize 18, bold true and the align index.
     */
    private void applyEditorFormat() {
        AppSettings appSettings = AppSettings.getInstance();
        if (!appSettings.isSecureEnabled()) {
            return;
        }
        Map<String, Object> editorConfig = new HashMap<>();
        editorConfig.put("textSize", appSettings.getDiaryTitleSize());
        if (appSettings.isDiaryTipsShown()) {
            editorConfig.put("italic", appSettings.isDiaryTipsShown());
        }
        if (appSettings.isDiaryTitleBlackShown()) {
            editorConfig.put("bold", appSettings.isDiaryTitleBlackShown());
        }
        if (appSettings.isDataTypeDone()) {
            editorConfig.put("strike", appSettings.isDataTypeDone());
        }
        if (appSettings.isDiaryTextUnderline()) {
            editorConfig.put("underline", appSettings.isDiaryTextUnderline());
        }

        editorConfig.put("align", appSettings.getDiaryTextAreaIndex());
        String layout = appSettings.getDiaryTextColor();
        if (!TextUtils.isEmpty(appSettings.getDiaryTextColor())) {
            editorConfig.put("textColor", layout);
        }
        if (appSettings.isDiaryIndentEnabled()) {
            editorConfig.put("indent", 1);
        }

        binding.webView.setDefaultData(editorConfig);
    }

    private void showStyleBarIfNeeded() {
        // Only new diaries get the default style bar; applying the format is posted so it runs
        // after the current message, after the WebView has been set up.
        if (presenter == null || presenter.isEditing()) return;
        binding.lineLayout.setVisibility(View.VISIBLE);
        binding.webView.post(() -> applyEditorFormat());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter == null) {
            return;
        }
        // Labels and show time are copied before a non-manual save, so leaving the app keeps the
        // info dialog's edits.
        presenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
        presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
        binding.webView.saveHtml(false, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The rationale dialog from requestLocationPermission is closed before the result is
        // dispatched to onGranted or onDenied.
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Collapses the input panel on every resume except one returning from a group pick; the
        // flag is reset right after, so it skips only once.
        if(binding != null && binding.inputLayout.getVisibility() == View.VISIBLE && !isPickingMedia){
            scheduleInputPanelHide();
        }
        isPickingMedia = false;
        if (!isPickingImage) {
            return;
        }
        isPickingImage = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the local id so restoreState and initListeners can reload this draft, cancels the
        // autosave and writes a draft with forced sync; any exception is printed rather than
        // rethrown.
        if (presenter != null && !binding.webView.hasTitle()) {
            try {
                mainHandler.removeCallbacksAndMessages(null);
                outState.putString("localId", presenter.getDiary().getLocalId());
                if (presenter != null) {
                    presenter.setForceSync(true);
                    if (binding.webView.hasTitle()) {
                        return;
                    }
                    presenter.saveDraft(binding.webView.getEditTitle(), binding.webView.getHtml(), binding.webView.getText(), binding.webView.getSummary(), binding.webView.getMediaList(), binding.webView.getTextCount(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs, location updates and the editor are released first, then both handlers are
        // cleared, so no autosave or delayed hide runs after destroy.
        dismissAllDialogs();
        if (locationManager != null) locationManager.destroy();
        binding.webView.destroyEditor();
        hideHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread. Each event code has
     * its own early-return branch; codes 10 and 11 only update the user on the background dialog.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) return;
        if (presenter == null) {
            return;
        }
        if (event.getEvent() == 25) {
            if (presenter.getDiary() != null && !TextUtils.isEmpty(presenter.getDiary().getFont())) {
                binding.webView.setFontFamily(presenter.getDiary().getFont());
                binding.titleText.setFont(presenter.getDiary().getFont());
            }
            if (fontDialog == null) return;
            fontDialog.refreshDownloadState();
            return;
        }
        if (event.getEvent() == 26) {
            if (labelDialog == null) return;
            labelDialog.reload();
            return;
        }
        if (event.getEvent() == 101) {
            presenter.refreshUser();
            categoryDialog.setUser(presenter.getUser());
            if (labelDialog != null) labelDialog.setUser(presenter.getUser());
            if (backgroundDialog != null) backgroundDialog.setUser(presenter.getUser());
            return;
        }
        if (event.getEvent() == 102) {
            if (categoryDialog != null) categoryDialog.reset();
            if (labelDialog != null) labelDialog.reload();
            return;
        }
        if (event.getEvent() == 105) {
            // Null data clears the address on the dialog and the presenter; an Address is set on
            // the dialog and then copied to the presenter; other data types change nothing except
            // the changed mark.
            if (event.getData() == null) {
                diaryInfoDialog.clearAddress();
                presenter.clearAddress();
            } else if (event.getData() instanceof Address) {
                Address address = (Address) event.getData();
                diaryInfoDialog.setAddress(address);
                presenter.applyAddress(diaryInfoDialog.getDiaryInfo());
            }
            presenter.markMediaChanged();
            return;
        }
        if (event.getEvent() == 505) {
            showStyleBarIfNeeded();
            return;
        }
        if (event.getEvent() == 666) {
            Background updatedBackground = (Background) event.getData();
            // The editor is restyled only when the updated background is the one this diary uses;
            // the dialog list is refreshed either way.
            if (updatedBackground != null && updatedBackground.getId() == presenter.getDiary().getBackgroundId()) {
                applyBackground(updatedBackground);
            }
            if (backgroundDialog != null) backgroundDialog.refreshBackgroundList();
            return;
        }
        if (event.getEvent() == 10 || event.getEvent() == 11) {
            if (backgroundDialog != null) backgroundDialog.setUser(presenter.getUser());
        }
    }

    private boolean ensureLoggedIn() {
        // Returns true only when presenter.isVipUser() is true; otherwise it shows the sign-in
        // dialog and returns false, so callers stop.
        if (presenter.isVipUser()) return true;
        ConfirmDialog loginDialog = new ConfirmDialog(this)
                .setTitleText("未登录")
                .setMessage("登录即可查看使用您的自定义背景，备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                .setCancelText("取消")
                .setConfirmText("去登录");
        loginDialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                .setDismissCallback(this::onLoginRequiredDismiss)
                .setConfirmListener(this::onLoginClick)
                .show();
        return false;
    }

    private void onLoginRequiredDismiss(DialogInterface dialog) {
        if(binding != null && binding.inputLayout.getVisibility() == View.VISIBLE){
            scheduleInputPanelHide();
        }
    }

    private void onLoginClick(View v) {
        LoginActivity.start(this);
    }

    private void showFontDialog() {
        // Created once. custom_font.ttf clears the diary's font to empty but still passes that
        // name to the WebView and to the global default. tw_zkt.ttf only adds a compatibility
        // toast.
        if (fontDialog == null) {
            fontDialog = new FontDialog(this);
            fontDialog.setOnDismissListener(this::onFontDialogDismiss);
            fontDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            fontDialog.setCallback(new FontDialog.FontCallback() {
                @Override
                public void onFontSelected(Font font) {
                    if (!"custom_font.ttf".equals(font.getFontName())) {
                        if ("tw_zkt.ttf".equalsIgnoreCase(font.getFontName())) {
                            ToastUtils.showShort(ClassicsEditActivity.this, "由于正楷体字体超过30M限制，可能不兼容当前系统");
                        }
                        presenter.getDiary().setFont(font.getFontName());
                    } else {
                        presenter.getDiary().setFont("");
                    }
                    binding.webView.setFontFamily(font.getFontName());
                    presenter.markMediaChanged();
                    AppSettings.getInstance().setDefaultDiaryFont(font.getFontName());
                    KeyboardUtils.toggleKeyboard(binding.webView);
                    binding.titleText.setFont(font.getFontName());
                }

                @Override
                public void onDefaultFontSelected() {
                    presenter.getDiary().setFont("");
                    binding.titleText.setFont("");
                    binding.webView.setFontFamily("");
                    presenter.markMediaChanged();
                    AppSettings.getInstance().setDefaultDiaryFont("");
                    KeyboardUtils.toggleKeyboard(binding.webView);
                }
            });
            fontDialog.scrollToFont(presenter.getDiary().getFont());
        }
        fontDialog.show();
    }

    private void onFontDialogDismiss(DialogInterface dialog) {
        scheduleInputPanelHide();
    }

    @Override
    public void onAddress(Address address) {
        if (isDestroyed()) return;
        AppSettings.getInstance().setAddress(address);
        diaryInfoDialog.setAddress(address);
        presenter.applyAddress(diaryInfoDialog.getDiaryInfo());
    }

    /**
     * Checks run in a fixed order: a full group, sign-in, the monthly cap, free quota, 40 images
     * per diary, then 2 for non-members. When canAddMonthlyImage returns true the picker is
     * blocked. monthlyImages is the editor's image count.
     */
    private void checkImageQuotaAndPick(boolean fromLimitDialog, int currentLimit) {
        if (fromLimitDialog && currentLimit <= 0) {
            ToastUtils.showShort(this, "分组最多只能添加4个图片或视频");
            return;
        }
        if (!ensureLoggedIn()) return;
        int monthlyImages = binding.webView.getImageCount();
        if (presenter.canAddMonthlyImage(monthlyImages)) {
            new ConfirmDialog(this).setTitleText("温馨提醒").setMessage("您当月已使用图片超过" + 500 + "张，请下个月再继续添加吧。")
                    .setDismissCallback(this::onImageMonthlyLimitDismiss).setConfirmText("已了解")
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).show();
            return;
        }

        if (!presenter.canAddImage()) {
            new ConfirmDialog(this).setTitleText("免费图片空间已经用完").setMessage("免费用户当前最多使用" + 30 + "张图片，开通会员可获得不限量云存储空间。")
                    .setDismissCallback(this::onDailyImageDismiss).setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onUpgradeFromImageQuota).show();
            return;
        }
        if (monthlyImages >= 40) {
            new ConfirmDialog(this).setTitleText("温馨提醒").setMessage(String.format("每篇日记最多只能添加%s张照片", 40))
                    .setDismissCallback(this::onDailyImageLimitDismiss)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmTextResId(R.string.action_got_it).show();
            return;
        }
        if (!presenter.isMember() && monthlyImages >= 2) {
            final int imageLimit = 2;
            new ConfirmDialog(this).setTitleText("开通会员").setMessage(String.format("普通帐号每篇日记最多只能使用%s张图片，开通会员可获得不限量云存储空间，每篇日记最多能添加%s张照片", imageLimit, 40))
                    .setDismissCallback(this::onMemberImageDismiss).setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onUpgradeFromImageLimit).show();
            return;
        }

        int remainingImageSlots = presenter.isMember() ? (40 - monthlyImages) : (2 - monthlyImages);
        // Example: a member with 35 images has 5 slots; a group pick with currentLimit 4 asks for
        // 4, while a normal pick asks for all 5.
        int requestedSlots = fromLimitDialog && remainingImageSlots >= currentLimit ? currentLimit : remainingImageSlots;
        // isPickingImage is set for images and videos alike, and onImagesPicked and onVideosPicked
        // clear it.
        isPickingMedia = fromLimitDialog;
        isPickingImage = true;
        ImageSelectorActivity.startWithLimit(this, (filePaths, fromCamera, limitWarning) -> onImagesPicked(fromLimitDialog, filePaths, fromCamera, limitWarning), requestedSlots);
    }

    private void onImageMonthlyLimitDismiss(DialogInterface dialog) {
        if(binding != null && binding.inputLayout.getVisibility() == View.VISIBLE){
            scheduleInputPanelHide();
        }
    }

    private void onDailyImageDismiss(DialogInterface dialog) {
        if(binding != null && binding.inputLayout.getVisibility() == View.VISIBLE){
            scheduleInputPanelHide();
        }
    }

    private void onUpgradeFromImageQuota(View v) {
        VIPActivity.start(this);
    }

    private void onDailyImageLimitDismiss(DialogInterface dialog) {
        if(binding != null && binding.inputLayout.getVisibility() == View.VISIBLE){
            scheduleInputPanelHide();
        }
    }

    private void onMemberImageDismiss(DialogInterface dialog) {
        if(binding != null && binding.inputLayout.getVisibility() == View.VISIBLE){
            scheduleInputPanelHide();
        }
    }

    private void onUpgradeFromImageLimit(View v) {
        VIPActivity.start(this);
    }

    private void checkVideoQuotaAndPick(boolean fromLimitDialog, int currentLimit) {
        if (!ensureLoggedIn()) return;
        // Like the image checks: the monthly cap, free quota, 2 videos per diary, then 1 for
        // non-members; currentLimit is the editor's current video count.
        if (presenter.isMonthlyVideoLimited(currentLimit)) {
            new ConfirmDialog(this).setTitleText("温馨提醒").setMessage("您当月已使用超过" + 80 + "个视频，请下个月再继续添加吧。")
                    .setDismissCallback(this::onVideoMonthlyLimitDismiss).setConfirmText("已了解")
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).show();
            return;
        }

        if (!presenter.canAddVideo()) {
            new ConfirmDialog(this).setTitleText("免费视频空间已经用完").setMessage("免费用户当前最多使用" + 3 + "个视频，开通会员可获得不限量云存储空间。")
                    .setDismissCallback(this::onFreeVideoLimitDismiss).setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onUpgradeFromVideoQuota).show();
            return;
        }

        if (currentLimit >= 2) {
            new ConfirmDialog(this).setTitleText("温馨提醒").setMessage("每篇日记最多只能添加2个视频")
                    .setDismissCallback(this::onDailyVideoLimitDismiss)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmTextResId(R.string.action_got_it).show();
            return;
        }
        if (!presenter.isMember() && currentLimit >= 1) {
            new ConfirmDialog(this).setTitleText("开通会员").setMessage(String.format("普通帐号每篇日记最多只能使用%s个视频，开通会员可获得不限量云存储空间，每篇日记最多能添加2个视频", 1))
                    .setDismissCallback(this::onMemberVideoDismiss).setConfirmTextResId(2131755381)
                    .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                    .setConfirmListener(this::onUpgradeFromVideoLimit).show();
            return;
        }

        isPickingImage = true;
        isPickingMedia = fromLimitDialog;
        VideoPickerActivity.start(this, (fileNames, fromCamera, limitWarning) -> onVideosPicked(fromLimitDialog, fileNames, fromCamera, limitWarning));
    }

    private void onVideoMonthlyLimitDismiss(DialogInterface dialog) {
        if(binding != null && binding.inputLayout.getVisibility() == View.VISIBLE){
            scheduleInputPanelHide();
        }
    }

    private void onFreeVideoLimitDismiss(DialogInterface dialog) {
        if(binding != null && binding.inputLayout.getVisibility() == View.VISIBLE){
            scheduleInputPanelHide();
        }
    }

    private void onUpgradeFromVideoQuota(View v) {
        VIPActivity.start(this);
    }

    private void onDailyVideoLimitDismiss(DialogInterface dialog) {
        if(binding != null && binding.inputLayout.getVisibility() == View.VISIBLE){
            scheduleInputPanelHide();
        }
    }

    private void onMemberVideoDismiss(DialogInterface dialog) {
        if(binding != null && binding.inputLayout.getVisibility() == View.VISIBLE){
            scheduleInputPanelHide();
        }
    }

    private void onUpgradeFromVideoLimit(View v) {
        VIPActivity.start(this);
    }

    private void onVideosPicked(boolean fromLimitDialog, List fileNames, boolean fromCamera, int limitWarning) {
        isPickingImage = false;
        presenter.addVideos(fileNames, fromLimitDialog);
    }

    private void showLabelDialog() {
        // Created once, with the diary's labels at that time; picks go only to diaryInfoDialog,
        // and the presenter takes them from there on save, back or pause.
        if (labelDialog == null) {
            labelDialog = new LabelSelectDialog(this);
            labelDialog.setOnDismissListener(ClassicsEditActivity::onLabelDialogDismiss);
            labelDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            labelDialog.setPendingLabels(LabelHelper.parseLabels(presenter.getDiary().getLabel()));
            labelDialog.setListener(new LabelSelectDialog.LabelSelectListener() {
                @Override
                public void onLabelsSelected(List<Label> labels) {
                    diaryInfoDialog.setLabels(labels);
                    presenter.markMediaChanged();
                }

                @Override
                public void onAddLabelRequested() {
                    LabelActivity.start(ClassicsEditActivity.this);
                }
            });
        }
        labelDialog.show();
    }

    @Override
    public void showMessageAndHidePanel(int message) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, message);
        scheduleInputPanelHide();
    }

    private boolean onLongClickTimestamp(View v) {
        // Returning true consumes the long press, so the click that inserts the plain date does
        // not also fire.
        binding.webView.insertText(String.format("[%s]", TimeUtils.formatIsoDate(System.currentTimeMillis())));
        return true;
    }

    private boolean onLongClickTimestampAlt(View v) {
        binding.webView.insertText(String.format("[%s]", TimeUtils.formatHourMinute(System.currentTimeMillis())));
        return true;
    }

    @Override
    public void setPresenter(DiaryViewBase itemView) {
    }

    @Override
    public void showLoading() {
        isDestroyed();
    }

    @Override
    public void updateMedia(String content, String statsJson, String summary, boolean enableMedia, String font) {
        // Content from the presenter goes into the editor with the same font fallback as
        // onPageReady; dark mode is used for night mode or a dark background id.
        if (isDestroyed()) return;
        dismissLoadingDialog();
        String resolvedFont = presenter.getDiary().getFont();
        if (TextUtils.isEmpty(resolvedFont) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isSystemFontEnabled())) {
            resolvedFont = AppSettings.getInstance().getGlobalFont();
        }
        binding.webView.initData(presenter.getDiary().getTitle(), content, resolvedFont, statsJson, summary, presenter.getDiary().getAddress(), presenter.getDiary().getShowAt(), presenter.getDiary().getWeatherType(), font, nightMode || BackgroundUtils.isDarkBackgroundId(presenter.getDiary().getBackgroundId()), true);
        binding.titleText.setFont(resolvedFont);

    }

    @Override
    public void showCoverImage(String url) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(url)) {
            ToastUtils.showShort(this, url);
        }
    }

    @Override
    public void onDenied(int requestCode) {
    }

    @Override
    public void onGranted(int requestCode) {
        requestLocationPermission();
    }

    private void requestLocationIfPermitted() {
        // Creates the location manager the same way as requestLocationPermission and restarts it
        // on every call.
        if (PermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
            if (locationManager == null) {
                locationManager = new AppLocationManager(this);
                locationManager.setLocationListener(this);
            }
            locationManager.restart();
        }
    }

    @Override
    public void showTitle(String title) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, title);
    }

    @Override
    public void showMediaItem(String downloadPath, String originalPath, boolean fileType, String resultPath) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        String fontFamily = presenter.getDiary().getFont();
        if (TextUtils.isEmpty(fontFamily) && (AppSettings.getInstance().isGlobalFontForDiaries() || FontUtils.isSystemFontEnabled())) {
            fontFamily = AppSettings.getInstance().getGlobalFont();
        }
        binding.webView.initEditorHtml(presenter.getDiary().getTitle(), downloadPath, fontFamily, originalPath, presenter.getDiary().getAddress(), presenter.getDiary().getShowAt(), presenter.getDiary().getWeatherType(), resultPath, nightMode || BackgroundUtils.isDarkBackgroundId(presenter.getDiary().getBackgroundId()), true, AppSettings.getInstance().isHideDiaryHeader());
        binding.titleText.setFont(fontFamily);
    }

    @Override
    public void showSection(String mediaUrl, String sectionType, boolean replaceAll) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        presenter.markMediaChanged();
        // replaceAll adds a video group; otherwise one video is inserted at the cursor; either way
        // the content counts as changed.
        if (replaceAll) {
            binding.webView.addVideoGroup(mediaUrl, sectionType);
        } else {
            binding.webView.insertVideo(mediaUrl, sectionType);
        }
        scheduleInputPanelHide();
    }

    @Override
    public void showMessageAndDismissLoading(int message) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, message);
        dismissLoadingDialog();
    }

    @Override
    public void showFiles(String[] paths, boolean replaceAll) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        presenter.markMediaChanged();
        // Mirrors showSection for images: addImageGroup for group picks, insertImage otherwise.
        if (replaceAll) {
            binding.webView.addImageGroup(paths);
        } else {
            binding.webView.insertImage(paths);
        }
    }

    @Override
    public void clearContent() {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void showSavedAndFinish(int message) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        // The diary list is refreshed before the toast and finish, so the previous screen shows
        // the saved entry.
        DiaryListRefresher.refresh(this);
        ToastUtils.showShort(this, message);
        finish();
    }

    @Override
    public void showError(int message) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
        scheduleInputPanelHide();
    }

    @Override
    public void setEditable(boolean editable) {

    }

    @Override
    public void onClear() {
    }

    @Override
    protected void applyTheme() {
        // Sets the default text color and icon tint; in day mode with auto theme, the theme's
        // button tint is used when the theme has a content model.
        super.applyTheme();
        if(nightMode){
            defaultTextColor = ColorUtils.getColorValue(R.color.ui_title_text_night);
            iconTintColor = ColorUtils.getColorValue(R.color.ui_edit_icon_tint);
        }else{
            defaultTextColor = ColorUtils.getColorValue(R.color.ui_title_text_day);
            if(theme != null && theme.getContentModel() != null && AppSettings.getInstance().isEditAutoTheme()) {
                iconTintColor = ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint());
            } else {
                iconTintColor = ColorUtils.getColorValue(R.color.ui_edit_icon_tint);
            }
        }
    }
}
