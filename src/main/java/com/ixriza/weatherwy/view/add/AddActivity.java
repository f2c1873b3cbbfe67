/*
 * Runs the diary editing screen: it builds a DiaryEditPresenter from the intent extras and the
 * logged-in user, then connects the rich-text EditorView, a horizontal toolbar of Func items, and
 * an input panel that switches between a style fragment and a sketch (media) fragment. Toolbar
 * taps, style-fragment callbacks and popup actions format text in the editor and call markModified
 * on the presenter. The presenter answers through the DiaryView callbacks, which dismiss the
 * loading dialog and push images, videos or sections into the editor or the sketch fragment. The
 * info, label, category, font and background dialogs feed labels, time, weather, address,
 * category, font and background back into the presenter, and the activity copies the info dialog's
 * values into the presenter before it saves, pauses or finishes. EventBus events registered in
 * initViews refresh those dialogs and the user until onDestroy unregisters them.
 */
package com.ixriza.weatherwy.view.add;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.ixriza.weatherwy.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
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
import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.util.ToastUtils;
import app.util.TimeUtils;
import app.util.AppSettings;
import app.util.DensityUtils;
import app.util.ColorUtils;
import com.ixriza.weatherwy.view.background.BackgroundDialog;
import com.ixriza.weatherwy.view.background.BackgroundView;
import background.BackgroundUtils;
import refresh.DiaryListRefresher;
import com.ixriza.weatherwy.view.font.FontDialog;
import font.FontUtils;
import com.ixriza.weatherwy.view.info.AddressActivity;
import com.ixriza.weatherwy.view.info.DiaryInfoDialog;
import com.ixriza.weatherwy.view.info.LocationHelper;
import com.ixriza.weatherwy.view.label.LabelActivity;
import app.label.LabelHelper;
import com.ixriza.weatherwy.view.label.select.LabelSelectDialog;
import com.ixriza.weatherwy.view.line.LinePopupWindow;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.category.select.CategorySelectDialog;
import com.ixriza.weatherwy.view.setting.habit.Func;
import editor.func.HabitRepository;
import editor.DiaryView;
import com.ixriza.weatherwy.view.diary.DiaryEditPresenter;
import com.ixriza.weatherwy.view.sketch.SketchFragment;
import com.ixriza.weatherwy.view.style.StyleFragment;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.InputLayout;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.ixriza.weatherwy.widget.editor.EditorStyleListener;
import com.ixriza.weatherwy.widget.editor.EditorView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.view.selector.ImageActivity;
import com.ixriza.weatherwy.view.selector.ImageSelectorActivity;
import com.ixriza.weatherwy.widget.scroller.ObservableScrollView;
import com.ixriza.weatherwy.widget.scroller.VerticalRotateSeekbar;
import com.ixriza.weatherwy.view.video.VideoPickerActivity;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("NonConstantResourceId")
public class AddActivity extends BaseActivity implements EditorStyleListener, DiaryView, PermissionCallback, BDLocationListener, Runnable, SketchFragment.SketchFragmentListener, BaseRecyclerAdapter.OnItemClickListener, StyleFragment.StyleListener, View.OnLongClickListener, View.OnClickListener {
    /**
     * Scroll container for the editor; initViews binds it to mSeekBar and routes its touches to
     * onScrollTouch.
     */
    @BindView(R.id.scrollView)
    ObservableScrollView mScrollerView;
    @BindView(R.id.seek_bar)
    VerticalRotateSeekbar mSeekBar;
    @BindView(R.id.frame_editor)
    FrameLayout mFrameEditor;
    /**
     * Rich-text editor that receives every formatting, insert, undo/redo and selection call made
     * by this activity.
     */
    @BindView(R.id.editor)
    EditorView mEditLayout;
    @BindView(R.id.title_edit)
    FontEditText mEditTitle;
    /**
     * Panel under the toolbar that hosts the style and sketch fragments; its keyboard-open flag is
     * kept in step by the touch and keyboard listeners.
     */
    @BindView(R.id.input_layout)
    InputLayout mInputLayout;
    @BindView(R.id.background_view)
    BackgroundView mBackgroundView;
    /**
     * Horizontal toolbar backed by funcStyleAdapter; onItemClick dispatches its taps by each Func
     * id.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Character-count badge whose background and text colour are recoloured by applyBackground.
     */
    @BindView(R.id.text_count)
    FontTextView mTextCount;
    /**
     * Holds the image and video sections of a diary whose type is not 0; created in initViews,
     * filled by saveSections and read by checkImagePick and the save button.
     */
    private SketchFragment sketchFragment;
    /**
     * Style panel whose selection states are mirrored from the editor through the on...Changed
     * callbacks; each of those returns early while it is null.
     */
    private StyleFragment styleFragment;
    /**
     * Created in initListeners and then read without a null check by the save, pause, run and
     * onEdit paths, which copy its labels, time, weather and address into the presenter.
     */
    private DiaryInfoDialog diaryInfoDialog;
    /**
     * Built lazily on the first showWriteActionDialog call and reused afterwards.
     */
    private WriteActionDialog writeDialog;
    /**
     * Built lazily by showLabelDialog, so event handlers and dismissDialogs check it for null.
     */
    private LabelSelectDialog labelDialog;
    /**
     * Created in initListeners; the move action and the user-refresh event dereference it
     * directly.
     */
    private CategorySelectDialog categoryDialog;
    /**
     * Created in initListeners and shown from the background toolbar item.
     */
    private BackgroundDialog backgroundDialog;
    /**
     * Built lazily by showFontDialog; the font-download event ignores events while it is null.
     */
    private FontDialog fontDialog;
    /**
     * Presenter that owns the Diary being edited; it stays null when initListeners finds no user,
     * which is why several callbacks test it first.
     */
    private DiaryEditPresenter diaryEditor;
    /**
     * Selection popup built in setupEditorListeners; it offers clipboard actions and reflects the
     * current inline or block states.
     */
    private EditorToolPopup toolPopup;
    /**
     * The field initialiser uses the day colour; initViews replaces it with the night variant when
     * nightMode is set, before the adapter receives it in initListeners.
     */
    private int funcNormalColor = ColorUtils.getColorValue(R.color.ui_a_func_normal_day);
    /**
     * Last tint applied to the top-bar icons; setButtonTint overwrites it on every background
     * change.
     */
    private int buttonTintColor = ColorUtils.getColorValue(R.color.ui_a_button_tint_day);
    private FuncStyleAdapter funcStyleAdapter;
    /**
     * Location client created in initListeners with this activity as its listener; it is started
     * only once the fine-location permission is held.
     */
    private LocationHelper locationHelper;
    /**
     * Set true just before a picker is launched and cleared by the picker result callbacks and by
     * onResume.
     */
    private boolean pendingImagePick;
    /**
     * Divider picker created in initListeners; its choice goes to insertLine.
     */
    private LinePopupWindow linePopupWindow;
    @BindView(R.id.image_back)
    ImageView mImageBack;
    @BindView(R.id.image_diary_info)
    ImageView mImageDiaryInfo;
    @BindView(R.id.image_more)
    ImageView mImageMore;
    @BindView(R.id.image_save)
    ImageView mImageSave;
    @BindView(R.id.image_select)
    ImageView mImageSelect;
    @BindView(R.id.image_recover)
    ImageView mImageRecover;
    @BindView(R.id.image_revoke)
    ImageView mImageRevoke;
    @BindView(R.id.line_view)
    View mLineView;
    @BindView(R.id.linear_tool_button)
    LinearLayout mLinearToolButton;
    @BindView(R.id.linear_bottom)
    LinearLayout mLinearBottom;

    /**
     * The three membership handlers behave the same; each is the confirm action of a different
     * membership dialog.
     */
    private void onVipLimitClick(View v) {
        VIPActivity.start(this);
    }

    private void onVipVideoClick(View v) {
        VIPActivity.start(this);
    }

    private void onVipPrimaryClick(View v) {
        VIPActivity.start(this);
    }

    /**
     * Appends the picked videos through the presenter with replace mode off and index -1, the same
     * arguments onImagesPicked uses for a plain add.
     */
    private void onVideosSelected(List videos, boolean restart, int onImgIndex) {
        pendingImagePick = false;
        diaryEditor.addVideo(videos, false, -1);
    }

    /**
     * The dialog is built only once, so the diary's label string is parsed into pending labels
     * only on the first call; later calls reopen the same dialog with whatever selection it
     * already holds.
     */
    private void showLabelDialog() {
        if (labelDialog == null) {
            labelDialog = new LabelSelectDialog(this);
            labelDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            labelDialog.setPendingLabels(LabelHelper.parseLabels(diaryEditor.getDiary().getLabel()));
            labelDialog.setListener(new LabelSelectDialog.LabelSelectListener() {
                @Override
                public void onAddLabelRequested() {
                    LabelActivity.start(AddActivity.this);
                }

                @Override
                public void onLabelsSelected(List<Label> labels) {
                    // Chosen labels go into the info dialog rather than the presenter; the
                    // presenter receives them when the info dialog's label list is copied over on
                    // save, pause or finish.
                    diaryInfoDialog.setLabels(labels);
                }
            });
        }

        labelDialog.show();
    }

    /**
     * Builds the more-actions dialog once; its listener is bound when the dialog is created and is
     * reused on every later show.
     */
    private void showWriteActionDialog() {
        if (writeDialog == null) {
            writeDialog = new WriteActionDialog(this);
            writeDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            writeDialog.setListener(new WriteActionDialog.ActionListener() {
                @Override
                public void onCopy() {

                }

                @Override
                public void onEdit() {
                    // Labels and time are copied into the presenter before finish so the presenter
                    // holds the latest values from the info dialog when the screen closes.
                    diaryEditor.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
                    diaryEditor.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
                    finish();
                }

                @Override
                public void onMove() {
                    categoryDialog.show();
                }

                @Override
                public void onDelete() {
                    // A confirmation dialog gates the destructive path; the draft is discarded
                    // only when the user confirms.
                    ConfirmDialog dialog = new ConfirmDialog(AddActivity.this);
                    dialog.setTitleText("温馨提示");
                    dialog.setMessage("您将要放弃保存该日记，并从草稿中删除，不可恢复，是否删除？");
                    dialog.setConfirmText("删除");
                    dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
                    dialog.setConfirmListener(v -> {
                        // discardDraft runs before finish so the draft is removed while the
                        // presenter is still in use by this screen.
                        diaryEditor.discardDraft();
                        finish();

                    });
                    dialog.show();
                }
            });
        }

        writeDialog.show();
    }

    /**
     * Default formatting is applied only to a fresh diary: with no presenter, or once a draft has
     * been loaded, nothing changes, so a restored draft keeps its own formatting.
     */
    private void applyEditorSettingsIfNeeded() {
        if (diaryEditor == null) {
            return;
        }

        if (diaryEditor.isDraftLoaded()) {
            return;
        }

        // Posting defers applyEditorFormatting to a later pass of the main loop instead of running
        // it during setup.
        mEditLayout.post(() -> applyEditorFormatting());
    }

    /**
     * Wires the editor's interaction listeners: a selection popup for clipboard and style states,
     * a touch listener that marks the keyboard as open, and keyboard show/hide callbacks that keep
     * the input panel and the toolbar highlights in sync.
     */
    private void setupEditorListeners() {
        toolPopup = new EditorToolPopup(this);
        toolPopup.setToolListener(new EditorToolPopup.ToolListener() {
            @Override
            public void onShare() {

            }

            @Override
            public void onCopy() {
                // Uses the platform EditText context-menu ids, so the system clipboard performs
                // the copy, cut and paste.
                mEditLayout.getEditText().onTextContextMenuItem(android.R.id.copy);
                mInputLayout.scheduleFinish();
            }

            @Override
            public void onCut() {
                mEditLayout.getEditText().onTextContextMenuItem(android.R.id.cut);
                mInputLayout.scheduleFinish();
            }

            @Override
            public void onSelectAll() {
                mEditLayout.selectAllText();
            }

            @Override
            public void onPaste() {
                mEditLayout.getEditText().onTextContextMenuItem(android.R.id.paste);
            }

            @Override
            public void onSearch() {

            }
        });
        mEditLayout.setSelectionListener(new EditorView.SelectionListener() {
            public void onNoteChanged(String noteJSON, String text, int cursorPos) {

            }

            // For a plain text selection the four flags are bold, italic, strikethrough and
            // underline, and the popup uses its first menu mode.
            public void onTextSelected(String colorText, int typedCount, boolean isInBold, boolean isInItalic, boolean isInStrikehrough, boolean isInUnderline) {
                toolPopup.setTextStates(isInBold, isInItalic, isInStrikehrough, isInUnderline);
                toolPopup.setMenuMode(true, false, false);
                toolPopup.show();
            }

            public void onPageReady() {

            }

            // For a quote selection the same four state slots carry quote, ordered list, unordered
            // list and checkbox, and the popup switches to its second menu mode.
            public void onQuoteSelected(String quotedText, String extraInfo, int typedCount, boolean isInQuote, boolean isInOrderList, boolean isInUnorderList, boolean isInCheckbox) {
                toolPopup.setTextStates(isInQuote, isInOrderList, isInUnorderList, isInCheckbox);
                toolPopup.setMenuMode(false, true, false);
                toolPopup.show();
            }

            public void onCursorChanged(boolean isInExpendQuote, boolean isInFoldQuote, boolean isInImage, boolean isAudioNote, boolean isInFoldDetailsRaw, boolean isInAudioBlocks, boolean isInTextBlocks, String aid, int cursorPos1, int cursorPos2) {
            }

            public void onTypedCountChanged(int typedCount) {

            }

            public void onPlaceholderChanged(boolean isInPlaceholder) {

            }

            public void onSearchResult(int startIndex, String keyword) {

            }

            public void onSelectionTextChanged(String text) {

            }

        });
        // Returns false in every branch so the editor still handles the touch itself; it only acts
        // on the first touch while the keyboard is flagged closed.
        mEditLayout.setOnTouchListener((v, event) -> {
            if (mInputLayout.isKeyboardOpen()) {
                return false;
            }

            mInputLayout.setKeyboardOpen(true);
            // Item 0 is treated as the font-style entry: it is unselected and given back its
            // font-style icon, because the keyboard is taking over the panel.
            Func func = funcStyleAdapter.getItem(0);
            if (func == null) {
                return false;
            }

            func.setSelect(false);
            func.setImg("img_font_style");
            funcStyleAdapter.notifyItemChangedSafe(0);
            return false;
        });
        setKeyboardListener(new BaseActivity.OnKeyboardVisibilityListener() {

            @Override
            public void onKeyboardHidden() {
                // The keyboard callback can arrive while the activity is being torn down, so it
                // bails out when destroyed or when the view binding is gone.
                Log.e("onKeyboardClose", "onKeyboardClose");
                if (isDestroyed()) {
                    return;
                }

                if (mInputLayout == null) {
                    return;
                }

                mInputLayout.setKeyboardOpen(false);
            }

            @Override
            public void onKeyboardShown() {
                Log.e("onKeyboadOpem", "onKeyboadOpem");
                // Clears the font-style highlight whenever the keyboard opens; image and video
                // highlights are cleared only for diaries whose type is not 0, whose media items
                // toggle the sketch panel.
                if (isDestroyed() || diaryEditor == null || mInputLayout == null) {
                    return;
                }

                funcStyleAdapter.setFontStyleSelected(false);
                mInputLayout.setKeyboardOpen(true);

                if (diaryEditor.getDiary().getDiaryType() == 0) {
                    return;
                }

                funcStyleAdapter.setImgSelected(false);
                funcStyleAdapter.setVideoSelected(false);
            }

        });
    }

    private void onLoginClick(View v) {
        LoginActivity.start(this);
    }

    /**
     * Called from onDestroy; each dialog is null-checked because the lazily built ones may never
     * have been shown.
     */
    private void dismissDialogs() {
        if (diaryInfoDialog != null) {
            diaryInfoDialog.dismiss();
        }

        if (backgroundDialog != null) {
            backgroundDialog.dismiss();
        }

        if (labelDialog != null) {
            labelDialog.dismiss();
        }

        if (writeDialog != null) {
            writeDialog.dismiss();
        }

        if (categoryDialog != null) {
            categoryDialog.dismiss();
        }

        if (fontDialog != null) {
            fontDialog.dismiss();
        }
    }

    /**
     * When the finger lifts from the scroll view, the input panel is hidden and the keyboard is
     * requested; it returns false so the scroll view still scrolls normally.
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mInputLayout.setType(InputLayout.TYPE_NONE);
            mEditLayout.showKeyboard();
        }
        return false;
    }

    /**
     * Receives the divider choice from linePopupWindow and inserts that line into the editor.
     */
    private void insertLine(int lineType, String lineColor, int lineStyle2) {
        mEditLayout.insertSectionText(lineType, lineColor, lineStyle2);
    }

    /**
     * Backgrounds with user role 1 are blocked for non-members with a membership prompt. Otherwise
     * the choice is stored on the presenter, painted, remembered as the default (null stores 0),
     * marked as a change, and the status bar is recomputed from the id read back from the diary.
     */
    private void onBackgroundSelected(Background background) {
        if (!diaryEditor.isVip() && background != null && background.getUserRole() == 1) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("开通会员");
            dialog.setMessage("该日记背景属于会员专享，开通会员即可畅享所有背景及其它会员功能。");
            dialog.setConfirmTextResId(R.string.action_become_member);
            dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            dialog.setConfirmListener(v -> onVipPrimaryClick(v));
            dialog.show();
            return;
        }

        diaryEditor.setBackground(background);
        applyBackground(background);
        AppSettings.getInstance().setDefaultBackgroundId(background == null ? 0L : background.getId());
        diaryEditor.markModified();
        setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, diaryEditor.getDiary().getBackgroundId()));
    }

    /**
     * The loading message stays up until the presenter answers through one of the DiaryView
     * callbacks that call dismissLoadingDialog.
     */
    private void onImagesPicked(String[] origins, boolean restart, int onImgIndex) {
        pendingImagePick = false;
        if (mEditLayout == null) {
            return;
        }

        showLoadingMessage("正在导入图片...");
        diaryEditor.addImages(origins, false, -1);
    }

    /**
     * Unlike onImagesPicked, this forwards restart and onImgIndex so the presenter can replace the
     * chosen image in place; it is reached from onItemTwoClick, which picks a single image.
     */
    private void onImagesReplaced(String[] origins, boolean restart, int onImgIndex) {
        pendingImagePick = false;
        if (mEditLayout == null) {
            return;
        }

        showLoadingMessage("正在替换图片...");
        diaryEditor.addImages(origins, restart, onImgIndex);
    }

    /**
     * The gates run in a fixed order and stop at the first failure: login, monthly quota, free
     * allowance, a per-diary cap of 2, then a cap of 1 for non-members. For example, a member
     * passing 1 reaches the picker, a member passing 2 sees the cap dialog, and a non-member
     * passing 0 reaches the picker.
     */
    private void checkVideoAndPick(int maxImages) {
        if (!diaryEditor.isLoggedIn()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("未登录");
            dialog.setMessage("添加备份日记视频需要登录，建议尽快登录自动云备份，保证数据安全。");
            dialog.setCancelText("取消");
            dialog.setConfirmText("去登录");
            dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            dialog.setConfirmListener(v -> onLoginVideoClick(v));
            dialog.show();
            return;
        }


        // A true result from checkVideoQuota means the monthly allowance is used up, so it blocks
        // the pick.
        if (diaryEditor.checkVideoQuota(maxImages)) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("温馨提醒");
            dialog.setMessage("您当月已使用超过80个视频，请下个月再继续添加吧。");
            dialog.setConfirmText("已了解");
            dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            dialog.show();
            return;
        }


        if (!diaryEditor.canAddVideoDiary()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("免费视频空间已经用完");
            dialog.setMessage("免费用户当前最多使用3个视频，开通会员可获得不限量云存储空间。");
            dialog.setConfirmTextResId(R.string.action_become_member);
            dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            dialog.setConfirmListener(v -> onVipVideoClick(v));
            dialog.show();
            return;
        }

        if (maxImages >= 2) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("温馨提醒");
            dialog.setMessage("每篇日记最多只能添加2个视频");
            dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            dialog.setConfirmTextResId(R.string.action_got_it);
            dialog.show();
            return;
        }

        if (!diaryEditor.isVip()) {
            if (maxImages >= 1) {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleText("开通会员");
                dialog.setMessage("普通帐号每篇日记最多只能使用1个视频，开通会员可获得不限量云存储空间，每篇日记最多能添加2个视频");
                dialog.setConfirmTextResId(R.string.action_become_member);
                dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
                dialog.setConfirmListener(v -> onVipLimitClick(v));
                dialog.show();
                return;
            }
        }

        // The flag is set before launching so that the result callback or onResume can clear it.
        pendingImagePick = true;
        VideoPickerActivity.start(this, (videos, restart, onImgIndex) -> onVideosSelected(videos, restart, onImgIndex));
    }

    /**
     * With the permission already held, location starts at once; otherwise request code 20 is
     * issued and the outcome comes back through onRequestPermissionsResult to onGranted, which
     * calls this method again.
     */
    private void requestLocationPermission() {
        String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (PermissionUtils.hasPermission(this, perms[0])) {
            locationHelper.start();
        } else {
            PermissionUtils.requestPermissionsWithCode(this, 20, perms);
        }
    }

    /**
     * Copies the saved default style onto the editor, and only when default style is enabled in
     * the settings. Each flag calls a toggle, and the alignment index maps 0 to left, 1 to centre
     * and every other value to right, so 2 or -1 both give right alignment.
     */
    private void applyEditorFormatting() {
        AppSettings settings = AppSettings.getInstance();

        if (!settings.isDefaultStyleEnabled()) {
            return;
        }

        mEditLayout.setFontSize(settings.getDiaryTitleSize());
        if (settings.isDiaryTitleBlackShown()) {
            mEditLayout.toggleBold();
        }
        if (settings.isDiaryTipsShown()) {
            mEditLayout.toggleItalic();
        }
        if (settings.isDiaryTextUnderline()) {
            mEditLayout.toggleUnderline();
        }
        if (settings.isDataTypeDone()) {
            mEditLayout.toggleStrikethrough();
        }
        int alignType = settings.getDiaryTextAreaIndex();
        if (alignType == 0) {
            mEditLayout.alignLeft();
        } else if (alignType == 1) {
            mEditLayout.alignCenter();
        } else {
            mEditLayout.alignRight();
        }
        // An empty stored colour leaves the editor's current text colour untouched.
        String textColor = settings.getDiaryTextColor();
        if (!TextUtils.isEmpty(settings.getDiaryTextColor())) {
            mEditLayout.setColor(textColor);
        }
        if (settings.isDiaryIndentEnabled()) {
            mEditLayout.toggleIndent();
        }
    }

    private void onLoginImageClick(View v) {
        LoginActivity.start(this);
    }

    private void onVipImageClick(View v) {
        VIPActivity.start(this);
    }

    /**
     * The editor's layout params are cast to LinearLayout.LayoutParams, so the editor must sit
     * directly in a LinearLayout. Null resets left, right and top margins to 0 dp; otherwise only
     * the left and right margins are taken from the model, in dp.
     */
    private void applyBackgroundMargins(BackgroundLayer contentModel) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEditLayout.getLayoutParams();
        if (contentModel == null) {
            lp.leftMargin = DensityUtils.dpToPx(this, 0);
            lp.rightMargin = DensityUtils.dpToPx(this, 0);
            lp.topMargin = DensityUtils.dpToPx(this, 0);
            return;
        }

        if (contentModel.getMl() == 0 && contentModel.getMr() == 0) {
            lp.leftMargin = DensityUtils.dpToPx(this, 0);
            lp.rightMargin = DensityUtils.dpToPx(this, 0);
        } else {
            lp.leftMargin = DensityUtils.dpToPx(this, contentModel.getMl());
            lp.rightMargin = DensityUtils.dpToPx(this, contentModel.getMr());
        }
        contentModel.getMt();
    }

    /**
     * The current media count comes from the editor for type 0 diaries and from the sketch
     * fragment otherwise. The gates run in order: login, monthly quota, free allowance, a
     * per-diary cap of 30, then a cap of 2 for non-members. Only when all of them pass is the
     * picker opened.
     */
    private void checkImagePick() {
        if (!diaryEditor.isLoggedIn()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("未登录");
            dialog.setMessage("添加备份日记图片需要登录，建议尽快登录自动云备份，保证数据安全。");
            dialog.setCancelText("取消");
            dialog.setConfirmText("去登录");
            dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            dialog.setConfirmListener(v -> onLoginImageClick(v));
            dialog.show();
            return;
        }

        int maxImages;
        if (diaryEditor.getDiary().getDiaryType() == 0) {
            maxImages = mEditLayout.getImageCount();
        } else {
            maxImages = sketchFragment.getImageCount();
        }

        if (diaryEditor.checkImageQuota(maxImages)) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("温馨提醒");
            dialog.setMessage("您当月已使用图片超过500张，请下个月再继续添加吧。");
            dialog.setConfirmText("已了解");
            dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            dialog.show();
            return;
        }

        if (!diaryEditor.canAddDiary()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("免费图片空间已经用完");
            dialog.setMessage("免费用户当前最多使用30张图片，开通会员可获得不限量云存储空间。");
            dialog.setConfirmTextResId(R.string.action_become_member);
            dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            dialog.setConfirmListener(v -> onVipImageClick(v));
            dialog.show();
            return;
        }

        if (maxImages >= 30) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("温馨提醒");
            dialog.setMessage("每篇日记最多只能添加30张照片");
            dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            dialog.setConfirmTextResId(R.string.action_got_it);
            dialog.show();
            return;
        }

        if (!diaryEditor.isVip()) {
            if (maxImages >= 2) {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleText("开通会员");
                dialog.setMessage("普通帐号每篇日记最多只能使用2张图片，开通会员可获得不限量云存储空间，每篇日记最多能添加30张照片");
                dialog.setConfirmTextResId(R.string.action_become_member);
                dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
                dialog.setConfirmListener(v -> onVipMultiClick(v));
                dialog.show();
                return;
            }
        }

        // The picker limit is the room left under the cap: a member with 12 images gets 30 - 12 =
        // 18, and a non-member with 1 gets 2 - 1 = 1. The earlier gates keep the result at 1 or
        // more.
        int maxCount;
        if (diaryEditor.isVip()) {
            maxCount = 30 - maxImages;
        } else {
            maxCount = 2 - maxImages;
        }

        pendingImagePick = true;
        ImageSelectorActivity.startWithLimit(this, (origins, restart, onImgIndex) -> onImagesPicked(origins, restart, onImgIndex), maxCount);
    }

    // 字体
    private void showFontDialog() {
        // The dialog and its scroll position are set only when it is first built; later opens keep
        // the dialog's own state.
        if (fontDialog == null) {
            fontDialog = new FontDialog(this);
            fontDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            fontDialog.setCallback(new FontDialog.FontCallback() {
                @Override
                public void onFontSelected(Font font) {
                    // The chosen font name is saved both on this diary and as the default for new
                    // diaries.
                    diaryEditor.getDiary().setFont(font.getFontName());
                    diaryEditor.markModified();
                    AppSettings.getInstance().setDefaultDiaryFont(font.getFontName());
                }

                @Override
                public void onDefaultFontSelected() {
                    // An empty font name means no diary-specific font; saveSections then falls
                    // back to the global default font when that setting is on.
                    diaryEditor.getDiary().setFont("");
                    diaryEditor.markModified();
                    AppSettings.getInstance().setDefaultDiaryFont("");
                }

            });
            fontDialog.scrollToFont(diaryEditor.getDiary().getFont());
        }

        fontDialog.show();
    }

    private void onLoginVideoClick(View v) {
        LoginActivity.start(this);
    }

    /**
     * Starts location only when the permission is already granted; unlike
     * requestLocationPermission, it never prompts.
     */
    private void requestLocationIfNeeded() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationHelper.start();
        }
    }

    private void onVipMultiClick(View v) {
        VIPActivity.start(this);
    }

    /**
     * Repaints the editor chrome for a background. The status bar, toolbar adapter and background
     * view are updated first, and the margins are reset. A null background or a null content model
     * falls back to the day or night resource colours. Otherwise the model's line, background,
     * button-tint and theme colours are used, and any empty field falls back to the resource
     * defaults.
     */
    private void applyBackground(Background background) {
        setStatusBarDarkMode(BackgroundUtils.resolveDarkModeFor(nightMode, background));

        funcStyleAdapter.setBackground(background);

        mBackgroundView.bindBackground(background);
        // Margins are zeroed before the model is consulted so that margins left by a previous
        // background don't survive a switch to one without a content model.
        applyBackgroundMargins(null);

        if (background == null) {
            mInputLayout.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_a_input_bg_night) :
                    ColorUtils.getColorValue(R.color.ui_a_input_bg_day));
            mRecyclerView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_a_input_bg_night) :
                    ColorUtils.getColorValue(R.color.ui_a_input_bg_day));

            DrawableCompat.setTint(mLinearToolButton.getBackground(), nightMode ? ColorUtils.getColorValue(R.color.ui_a_tool_night) :
                    ColorUtils.getColorValue(R.color.ui_a_tool_day));
            mLineView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_a_tool_night) :
                    ColorUtils.getColorValue(R.color.ui_a_tool_day));
            setButtonTint(nightMode ? ColorUtils.getColorValue(R.color.ui_a_button_tint_night) :
                    ColorUtils.getColorValue(R.color.ui_a_button_tint_day));
            setNavigationBarColor(nightMode ? ColorUtils.getColorValue(R.color.ui_a_input_bg_night) :
                    ColorUtils.getColorValue(R.color.ui_a_input_bg_day));
            mTextCount.setBackgroundResource(R.drawable.text_count_bg_a);
            mTextCount.setTextColor(ColorUtils.getColorValue(R.color.ui_a_count_text));
            return;
        }

        // Reached only with a non-null background; its content model may still be null and is
        // handled in the branches below.
        applyBackgroundMargins(background.getContentModel());

        if (background.isFromTheme() && background.getContentModel() != null) {
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                DrawableCompat.setTint(mLinearToolButton.getBackground(), nightMode ? ColorUtils.getColorValue(R.color.ui_a_tool_night) :
                        ColorUtils.getColorValue(R.color.ui_a_tool_day));
                mLineView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_a_tool_night) :
                        ColorUtils.getColorValue(R.color.ui_a_tool_day));
            } else {
                DrawableCompat.setTint(mLinearToolButton.getBackground(), ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
                mLineView.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            }
            setNavigationBarColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
            mRecyclerView.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
            mInputLayout.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));

            if (background.getContentModel() != null && !TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                setButtonTint(ColorUtils.parseColorSafe(background.getContentModel().getButtonImgTint()));
            } else {
                setButtonTint(nightMode ? ColorUtils.getColorValue(R.color.ui_a_button_tint_night) :
                        ColorUtils.getColorValue(R.color.ui_a_button_tint_day));
            }

            if (TextUtils.isEmpty(background.getContentModel().getThemeColor())) {
                mTextCount.setBackgroundResource(R.drawable.text_count_bg_a);
                mTextCount.setTextColor(ColorUtils.getColorValue(R.color.ui_a_count_text));
            } else {
                // mutate() gives this view its own drawable state, so tinting the badge doesn't
                // recolour other views that share the same drawable resource.
                mTextCount.getBackground().mutate();
                // "AA" is prepended as the alpha byte, so a six-digit theme colour such as FF8800
                // becomes the eight-digit ARGB value AAFF8800, giving a semi-transparent badge,
                // while the text uses the opaque colour.
                DrawableCompat.setTint(mTextCount.getBackground(), ColorUtils.parseColorSafe("AA" + background.getContentModel().getThemeColor()));
                mTextCount.setTextColor(ColorUtils.parseColorSafe(background.getContentModel().getThemeColor()));
            }
            return;
        }

        if (background.getContentModel() == null) {
            mInputLayout.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_a_input_bg_night) :
                    ColorUtils.getColorValue(R.color.ui_a_input_bg_day));
            mRecyclerView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_a_input_bg_night) :
                    ColorUtils.getColorValue(R.color.ui_a_input_bg_day));

            setButtonTint(nightMode ? ColorUtils.getColorValue(R.color.ui_a_button_tint_night) :
                    ColorUtils.getColorValue(R.color.ui_a_button_tint_day));
            DrawableCompat.setTint(mLinearToolButton.getBackground(), nightMode ? ColorUtils.getColorValue(R.color.ui_a_tool_night) :
                    ColorUtils.getColorValue(R.color.ui_a_tool_day));
            mLineView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_a_tool_night) :
                    ColorUtils.getColorValue(R.color.ui_a_tool_day));
            setNavigationBarColor(nightMode ? ColorUtils.getColorValue(R.color.ui_a_input_bg_night) :
                    ColorUtils.getColorValue(R.color.ui_a_input_bg_day));
            mTextCount.setBackgroundResource(R.drawable.text_count_bg_a);
            mTextCount.setTextColor(ColorUtils.getColorValue(R.color.ui_a_count_text));
        } else {
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                DrawableCompat.setTint(mLinearToolButton.getBackground(), nightMode ? ColorUtils.getColorValue(R.color.ui_a_tool_night) :
                        ColorUtils.getColorValue(R.color.ui_a_tool_day));
                mLineView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_a_tool_night) :
                        ColorUtils.getColorValue(R.color.ui_a_tool_day));
            } else {
                DrawableCompat.setTint(mLinearToolButton.getBackground(), ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
                mLineView.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
            }
            setNavigationBarColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
            mRecyclerView.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
            mInputLayout.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));

            if (background.getContentModel() != null && !TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                setButtonTint(ColorUtils.parseColorSafe(background.getContentModel().getButtonImgTint()));
            } else {
                setButtonTint(nightMode ? ColorUtils.getColorValue(R.color.ui_a_button_tint_night) :
                        ColorUtils.getColorValue(R.color.ui_a_button_tint_day));
            }

            if (TextUtils.isEmpty(background.getContentModel().getThemeColor())) {
                mTextCount.setBackgroundResource(R.drawable.text_count_bg_a);
                mTextCount.setTextColor(ColorUtils.getColorValue(R.color.ui_a_count_text));
            } else {
                mTextCount.getBackground().mutate();
                DrawableCompat.setTint(mTextCount.getBackground(), ColorUtils.parseColorSafe("AA" + background.getContentModel().getThemeColor()));
                mTextCount.setTextColor(ColorUtils.parseColorSafe(background.getContentModel().getThemeColor()));
            }
        }
    }

    /**
     * Tints all seven top-bar icons and records the colour; when the presenter has a category, the
     * more icon is then tinted again with the category colour.
     */
    private void setButtonTint(int color) {
        buttonTintColor = color;
        tintImages(color, mImageBack, mImageDiaryInfo, mImageMore, mImageSave, mImageSelect, mImageRecover, mImageRevoke);
        DiaryEditPresenter editor = diaryEditor;
        if (editor != null) {
            Category category = editor.category;
            // the more button keeps the category colour
            if (category != null) {
                tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageMore);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add;
    }

    @Override
    protected void initListeners() {
        // Editing needs a logged-in user; without one the login screen opens, this screen
        // finishes, and diaryEditor stays null.
        User user = AppSettings.getInstance().getUser();
        if (user == null) {
            LoginActivity.start(this);
            finish();
            return;
        }

        // With no item animator, notifyItemChangedSafe rebinds toolbar items without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        funcStyleAdapter = new FuncStyleAdapter(this);
        funcStyleAdapter.setIconColors(funcNormalColor, buttonTintColor);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(funcStyleAdapter);
        funcStyleAdapter.setData(HabitRepository.getFuncs());
        funcStyleAdapter.setOnItemClickListener(this);

        Label label = (Label) getIntent().getSerializableExtra("label");
        Category category = (Category) getIntent().getSerializableExtra("category");
        // The extras are optional: the category and label may be null, and showAt and diaryType
        // default to 0 when absent.
        diaryEditor = new DiaryEditPresenter(this, category, label, getIntent().getLongExtra("showAt", 0), user, getIntent().getIntExtra("diaryType", 0));

        if (category != null) {
            tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageMore);
        }

        locationHelper = new LocationHelper(this, this);

        setupEditorListeners();
        // Runs after setupEditorListeners and after the presenter exists, since
        // applyEditorSettingsIfNeeded returns early without a presenter.
        applyEditorSettingsIfNeeded();

        Diary diary = diaryEditor.getDiary();

        // Type 1 diaries have no video item in the toolbar.
        if (diary.getDiaryType() == 1) {
            funcStyleAdapter.removeVideoItem();
        }

        // Auto-location runs only when the diary has no address, the auto-location setting is not
        // off, and the permission is already held.
        if (TextUtils.isEmpty(diary.getAddress()) && !AppSettings.getInstance().isAutoLocationOff()) {
            requestLocationIfNeeded();
        }

        // The info dialog is created and bound before loadContent, because the presenter callbacks
        // and onReceiveLocation read from it.
        diaryInfoDialog = new DiaryInfoDialog(this);
        diaryInfoDialog.setShowTime(diary.getShowAt());
        diaryInfoDialog.bindDiary(diaryEditor.getDiary());
        diaryInfoDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        diaryInfoDialog.setListener(new DiaryInfoDialog.DiaryInfoListener() {
            @Override
            public void onEditLabels() {
                showLabelDialog();
            }

            @Override
            public void onEditAddress() {
                AddressActivity.start(AddActivity.this);
            }

            @Override
            public void onEditCategory() {
            }

            @Override
            public void onWeatherSelected() {
            }
        });

        // The loading dialog is shown only when there is stored content to load; saveSections
        // dismisses it.
        if (!TextUtils.isEmpty(diary.getContent())) {
            showLoading("加载日记中...", false);
        }

        diaryEditor.loadContent();

        styleFragment = StyleFragment.newInstance();
        switchFragment(R.id.input_layout, styleFragment);
        categoryDialog = new CategorySelectDialog(this);
        categoryDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onAddClicked() {

            }

            @Override
            public void onCategoryPicked(Category category) {
                diaryEditor.setCategory(category);
                tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageMore);
            }

            @Override
            public void onManageClicked() {
                diaryEditor.setCategory(null);
                tintImages(ColorUtils.getColorValue(nightMode ? R.color.ui_a_more_tint_night : R.color.ui_a_more_tint_day), mImageMore);
            }
        });

        // In day mode a diary without a background takes the saved default id; the long id is
        // narrowed to int by the cast. In night mode the id stays 0.
        if (diaryEditor.getDiary().getBackgroundId() == 0) {
            if (!nightMode) {
                diaryEditor.getDiary().setBackgroundId((int) AppSettings.getInstance().getDefaultBackgroundId());
                DrawableCompat.setTint(mLinearToolButton.getBackground(), nightMode ? ColorUtils.getColorValue(R.color.ui_a_tool_night) :
                        ColorUtils.getColorValue(R.color.ui_a_tool_day));
                mLineView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_a_tool_night) :
                        ColorUtils.getColorValue(R.color.ui_a_tool_day));
            }
        }

        // A positive id paints the cached background; otherwise, with auto theme on in day mode, a
        // background copied from the current theme is painted. For example, a default id of 0
        // leaves the diary at 0 and falls through to the theme branch.
        if (diaryEditor.getDiary().getBackgroundId() > 0) {
            applyBackground(BackgroundUtils.getCachedBackground(diaryEditor.getDiary().getBackgroundId()));
            setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, diaryEditor.getDiary().getBackgroundId()));
        } else if (AppSettings.getInstance().isEditAutoTheme()) {
            Theme theme = AppSettings.getInstance().getTheme();
            if (!nightMode && theme != null && theme.getContentModel() != null) {
                applyBackground(BackgroundUtils.copyFromTheme(theme));
            }
        }

        backgroundDialog = new BackgroundDialog(this);
        backgroundDialog.scrollToBackground(diaryEditor.getDiary().getBackgroundId());
        backgroundDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        backgroundDialog.setOnBackgroundSelectedListener(this::onBackgroundSelected);

        linePopupWindow = new LinePopupWindow(this);
        linePopupWindow.applyState(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        linePopupWindow.setColorListener((lineType, lineStyle, lineStyle2) -> insertLine(lineType, lineStyle, lineStyle2));
    }

    /**
     * Defers to the platform back handling only when no presenter exists; with a presenter, a back
     * press does nothing here.
     */
    @Override
    public void onBackPressed() {
        if (diaryEditor == null) {
            super.onBackPressed();
        }
    }

    /**
     * Returning from a picker leaves pendingImagePick true unless its result callback already ran;
     * this resets it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!pendingImagePick) {
            return;
        }

        pendingImagePick = false;
    }

    /**
     * Copies the info dialog's labels and time into the presenter whenever the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (diaryEditor == null) {
            return;
        }

        diaryEditor.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
        diaryEditor.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
    }

    /**
     * Registers for EventBus (paired with the unregister in onDestroy) and disables swipe-back.
     * Both input fragments are added to the same container, with the style fragment added last,
     * and the toolbar colours are chosen for day or night mode before initListeners hands them to
     * the adapter.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        setSwipeBackEnabled(false);

        AppSettings.getInstance().initMmkvData();
        mInputLayout.setAnchorView(rootView);
        styleFragment = StyleFragment.newInstance();
        sketchFragment = SketchFragment.newInstance();
        switchFragment(R.id.input_layout, sketchFragment);
        switchFragment(R.id.input_layout, styleFragment);
        funcNormalColor = ColorUtils.getColorValue(nightMode ? R.color.ui_a_func_normal_night : R.color.ui_a_func_normal_day);
        buttonTintColor = ColorUtils.getColorValue(nightMode ? R.color.ui_a_button_tint_night : R.color.ui_a_button_tint_day);
        mScrollerView.bindSeekBar(mSeekBar);
        mScrollerView.setOnTouchListener((v, event) -> onScrollTouch(v, event));
        mScrollerView.post(() -> {
        });
    }

    @OnClick({R.id.image_select, R.id.image_back, R.id.image_revoke, R.id.image_recover, R.id.image_more, R.id.image_diary_info, R.id.image_save})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 退出
            case R.id.back_btn:
                onBackPressed();
                break;
            // 信息编辑
            case R.id.diary_info_btn:
                diaryInfoDialog.show();
                break;
            case R.id.more_btn:
                showWriteActionDialog();
                break;
            case R.id.select_btn:
                mEditLayout.selectAllText();
                break;
            case R.id.recover_btn:
                mEditLayout.redo();
                break;
            case R.id.revoke_btn:
                mEditLayout.undo();
                break;
            case R.id.save_btn:
                // The info dialog's labels, time, weather and location are pushed into the
                // presenter before saveDiaryContent, so the saved diary includes them; the loading
                // dialog stays up until a presenter callback dismisses it.
                showLoading("保存日记中...", false);
                diaryEditor.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
                diaryEditor.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
                diaryEditor.setWeather(diaryInfoDialog.getDiaryInfo().getWeatherType());
                diaryEditor.setLocation(diaryInfoDialog.getDiaryInfo());
                diaryEditor.saveDiaryContent(mEditTitle.getTextString(), mEditLayout.getSections(), sketchFragment.getVideoSections(), mEditLayout.getTextAt(70), mEditLayout.getTextCount());
                break;
        }
    }

    @OnLongClick(R.id.image_select)
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.select_btn) {
            mEditLayout.selectAllText();
        }
        return true;
    }

    /**
     * Declared without a thread mode, so EventBus delivers on the posting thread. Events are told
     * apart by numeric code, and codes with no branch here are ignored. Nothing is done once the
     * activity is destroyed or when the presenter was never created.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) {
            return;
        }

        if (diaryEditor == null) {
            return;
        }

        if (event.getEvent() == 25) {
            if (diaryEditor.getDiary() != null && TextUtils.isEmpty(diaryEditor.getDiary().getFont())) {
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
            // After the user is refreshed, the new user is handed to each dialog that filters by
            // user.
            diaryEditor.refreshUser();
            categoryDialog.setUser(diaryEditor.getUser());
            if (labelDialog != null) {
                labelDialog.setUser(diaryEditor.getUser());
            }

            if (backgroundDialog != null) {
                backgroundDialog.setUser(diaryEditor.getUser());
            }
        } else if (event.getEvent() == 102) {
            if (categoryDialog != null) {
                categoryDialog.reset();
            }

            if (labelDialog != null) {
                labelDialog.reload();
            }
        } else if (event.getEvent() == 105) {
            // Null data clears the address on both the dialog and the presenter; data of any type
            // other than Address is ignored.
            if (event.getData() == null) {
                diaryInfoDialog.clearAddress();
                diaryEditor.clearLocation();
            } else if (event.getData() instanceof Address) {
                diaryInfoDialog.setAddress((Address) event.getData());
                diaryEditor.setLocation(diaryInfoDialog.getDiaryInfo());
            }
        } else if (event.getEvent() == 505) {
            applyEditorSettingsIfNeeded();
        } else if (event.getEvent() == 666) {
            Background reset = (Background) event.getData();
            // Repaints only when the updated background is the one this diary uses: with diary
            // background 7, an event carrying background 7 repaints, while one carrying 8 only
            // refreshes the dialog list.
            if (reset != null && reset.getId() == diaryEditor.getDiary().getBackgroundId()) {
                applyBackground(reset);
            }

            if (backgroundDialog != null) {
                backgroundDialog.refreshBackgroundList();
            }
        } else if (event.getEvent() == 10
                || event.getEvent() == 11) {
            if (backgroundDialog != null) {
                backgroundDialog.setUser(diaryEditor.getUser());
            }
        }

    }

    /**
     * A denied location permission leaves the diary without an automatic address.
     */
    @Override
    public void onDenied(int state) {

    }

    /**
     * Presenter callback after loading content. It dismisses the loading dialog and loads the
     * typeface: an empty diary font with the global-font setting on loads the default diary font,
     * and any other case loads the diary's own font. It then fills the sketch fragment using the
     * presenter's image and video cache directories.
     */
    @Override
    public void saveSections(String title, String previewText, List<Section> sections, List<Section> sketchSections, Category category) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();

        if (TextUtils.isEmpty(diaryEditor.getDiary().getFont()) && AppSettings.getInstance().isGlobalFontForDiaries()) {
            FontUtils.loadTypeface(AppSettings.getInstance().getDefaultDiaryFont());
        } else {
            FontUtils.loadTypeface(diaryEditor.getDiary().getFont());
            diaryEditor.getDiary().getFont();
        }

        sketchFragment.addSections(sketchSections, diaryEditor.getImageCacheDir(), diaryEditor.getVideoCacheDir());

        if (category != null) {
            tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageMore);
        }
    }

    @Override
    public void onStrikeThroughClick() {
        if (isDestroyed()) {
            return;
        }

        // Each style-fragment toggle changes the editor and then marks the diary modified, so the
        // change counts as unsaved.
        mEditLayout.toggleStrikethrough();
        diaryEditor.markModified();
    }

    /**
     * Presenter callback for images imported into the editor. In single mode only images[0] is
     * used, to update the current image item, so the array must hold at least one path; otherwise
     * every path is inserted.
     */
    @Override
    public void setAllowedItems(String[] images, boolean isSingle, int type) {
        if (isDestroyed()) {
            return;
        }

        dismissLoadingDialog();
        diaryEditor.markModified();

        if (isSingle) {
            mEditLayout.updateImageItem(images[0]);
        } else {
            mEditLayout.insertImages(images);
        }
    }

    /**
     * Presenter callback that passes a video result to the sketch fragment rather than the editor.
     */
    @Override
    public void updateSection(String text, String color, boolean isBold, int textSizeType) {
        if (isDestroyed()) {
            return;
        }

        dismissLoadingDialog();
        diaryEditor.markModified();
        sketchFragment.addVideo(text, color, isBold, textSizeType);
    }

    /**
     * In edit mode the existing video item in the editor is updated in place; otherwise a new one
     * is inserted.
     */
    @Override
    public void insertSection(String text, String url, boolean isEditMode, int textSizeType) {
        if (isDestroyed()) {
            return;
        }

        dismissLoadingDialog();
        diaryEditor.markModified();

        if (isEditMode) {
            mEditLayout.updateVideoItem(text, url);
        } else {
            mEditLayout.insertVideo(text, url);
        }
    }

    // 即将离开页面
    @Override
    protected void onDestroy() {
        // Dialogs are dismissed so none stays attached to a finished window, and the EventBus
        // registration from initViews is released.
        super.onDestroy();
        dismissDialogs();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBoldClick() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.toggleBold();
        diaryEditor.markModified();
    }

    /**
     * Syncs labels and time into the presenter only when the diary has unsaved changes; it does
     * nothing after destruction or without a presenter.
     */
    @Override
    public void run() {
        if (isDestroyed()) {
            return;
        }

        if (diaryEditor == null) {
            return;
        }
        if (!diaryEditor.isModified()) {
            return;
        }
        diaryEditor.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
        diaryEditor.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
    }

    /**
     * Presenter error path: it stops the loading dialog and shows the given message.
     */
    @Override
    public void addSection(int resId) {
        if (isDestroyed()) {
            return;
        }

        dismissLoadingDialog();
        ToastUtils.showShort(this, resId);
    }

    /**
     * Out-of-range or empty positions are ignored. For an image, every image path is collected in
     * section order, along with the tapped one's index among images only: for sections [image A,
     * video, image B], tapping position 2 gives paths [A, B] and index 1.
     */
    @Override
    public void onItemOneClick(int position) {
        if (sketchFragment == null) {
            return;
        }

        List<Section> items = sketchFragment.getSections();
        if (items == null || items.size() == 0) {
            return;
        }
        if (position > items.size() - 1) {
            return;
        }
        Section item = items.get(position);

        if (item instanceof ImageSection) {
            // 图片
            List<String> images = new ArrayList<>();
            int currentImgIndex = 0;
            int imgIndex = 0;
            for (Section section : sketchFragment.getSections()) {
                if (section instanceof ImageSection) {
                    // Matches by identity, so the index points at the very section that was tapped
                    // even when two sections share a path.
                    if (section == item) {
                        currentImgIndex = imgIndex;
                    }
                    imgIndex++;
                    images.add(((ImageSection) section).getFilePath());
                }
            }
            // 图片
            ImageActivity.launchWithDownloadOption(this, images, currentImgIndex, false);
        } else if (item instanceof VideoSection) {
            // 视频
            VideoPlayActivity.launchWithUrl(this, ((VideoSection) item).getFilePath());
        }
    }

    @Override
    public void onColorSelected(String color) {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.setColor(color);
        diaryEditor.markModified();
    }

    /**
     * Forwards the delete to the sketch fragment by index; it is ignored before the fragment
     * exists.
     */
    @Override
    public void onItemThreeClick(int index) {
        if (sketchFragment == null) {
            return;
        }
        sketchFragment.deleteSection(index);
    }

    /**
     * Only the first fix is used, since the client is stopped at once. A missing address, an empty
     * city, or a longitude of exactly 0 counts as failure. When POIs exist, the first one supplies
     * the address text, as a street address or a place name depending on the detailed-address
     * setting.
     */
    @Override
    public void onReceiveLocation(final BDLocation location) {
        if (location == null) {
            return;
        }
        locationHelper.stop();

        final com.baidu.location.Address addr = location.getAddress();
        if (addr == null || TextUtils.isEmpty(addr.city) || location.getLongitude() == 0) {
            ToastUtils.showShort(this, "定位失败");
            return;
        }

        Address address = Address.fromBDAddress(addr);
        address.setLongitude(location.getLongitude());
        address.setLatitude(location.getLatitude());

        // The address is stored in the settings before the POI text is applied to the same object.
        AppSettings.getInstance().setAddress(address);
        List<Poi> items = location.getPoiList();
        if (items != null && items.size() > 0) {
            Poi info = items.get(0);
            address.setAddress(AppSettings.getInstance().useDetailedAddress() ? info.getAddr() : info.getName());
        }
        diaryInfoDialog.setAddress(address);
        diaryEditor.setLocation(diaryInfoDialog.getDiaryInfo());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtils turns the raw result into the onGranted or onDenied callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSizeSelected(int textSizeType) {
        // The size is applied to the editor directly; styleFragment only guards that the style
        // panel exists.
        if (styleFragment == null) {
            return;
        }
        mEditLayout.setFontSize(textSizeType);
        diaryEditor.markModified();
    }

    @Override
    public void onClearClick() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.resetFormat();
    }

    @Override
    public void onUnderlineClick() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.toggleUnderline();
        diaryEditor.markModified();
    }

    @Override
    public void deleteSection(int messageResId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, messageResId);
    }

    public void onSketchAction(SketchAction action) {

    }

    /**
     * Highlights exactly one of the three alignment items for modes 0, 1 and 2; any other mode
     * leaves the highlights unchanged.
     */
    @Override
    public void onColorChanged(int mode) {
        if (isDestroyed()) {
            return;
        }

        switch (mode) {
            case 0:
                funcStyleAdapter.setAlignLeftSelected(true);
                funcStyleAdapter.setAlignCenterSelected(false);
                funcStyleAdapter.setAlignRightSelected(false);
                break;
            case 1:
                funcStyleAdapter.setAlignLeftSelected(false);
                funcStyleAdapter.setAlignCenterSelected(true);
                funcStyleAdapter.setAlignRightSelected(false);
                break;
            case 2:
                funcStyleAdapter.setAlignLeftSelected(false);
                funcStyleAdapter.setAlignCenterSelected(false);
                funcStyleAdapter.setAlignRightSelected(true);
                break;
        }
    }

    /**
     * Presenter callback for a finished operation: it refreshes diary lists elsewhere, shows the
     * message and closes the editor.
     */
    @Override
    public void removeSection(int messageResId) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        DiaryListRefresher.refresh(this);
        ToastUtils.showShort(this, messageResId);
        finish();
    }

    /**
     * Dispatches a toolbar tap by the Func id string; an unknown id does nothing. Alignment and
     * indent change the editor and mark the diary modified, while the panel items toggle which
     * fragment the input layout shows.
     */
    @Override
    public void onItemClick(View itemView, int position, long id) {
        Func item = funcStyleAdapter.getItem(position);
        if (item == null) {
            return;
        }
        switch (item.getId()) {
            case "FUNC_ALIGN_LEFT":
                mEditLayout.alignLeft();
                diaryEditor.markModified();
                break;
            case "FUNC_ALIGN_CENTER":
                mEditLayout.alignCenter();
                diaryEditor.markModified();
                break;
            case "FUNC_ALIGN_RIGHT":
                mEditLayout.alignRight();
                diaryEditor.markModified();
                break;
            case "FUNC_INDENT":
                mEditLayout.toggleIndent();
                diaryEditor.markModified();
                break;
            case "FUNC_FONT":
                showFontDialog();
                break;
            case "FUNC_FONT_STYLE":
                // Acts as a toggle: when the style panel is already showing with the keyboard
                // closed, it switches back and restores the font-style icon; otherwise it opens
                // the style fragment and shows the keyboard icon. In both cases the image and
                // video highlights are cleared.
                if (mInputLayout.getType() == InputLayout.TYPE_EMOJI && mInputLayout.getVisibility() == View.VISIBLE && !mInputLayout.isKeyboardOpen()) {
                    mInputLayout.switchType(InputLayout.TYPE_EMOJI);
                    item.setSelect(false);
                    item.setImg("img_font_style");
                } else {
                    mInputLayout.hideOrSwitchType(InputLayout.TYPE_EMOJI);
                    switchFragment(R.id.input_layout, styleFragment);
                    item.setSelect(true);
                    item.setImg("img_keyboard_show");
                }

                funcStyleAdapter.setImgSelected(false);
                funcStyleAdapter.setVideoSelected(false);
                funcStyleAdapter.notifyItemChangedSafe(position);
                break;
            case "FUNC_CALENDAR":
                // Inserts the current date and minute, or the time, wrapped in square brackets at
                // the cursor.
                mEditLayout.insertText(String.format("[%s]", TimeUtils.currentIsoDateMinute()));
                break;
            case "FUNC_TIME":
                mEditLayout.insertText(String.format("[%s]", TimeUtils.currentHourMinute()));
                break;
            case "FUNC_DIVIDER":
                linePopupWindow.showAt(itemView);
                break;
            case "FUNC_IMG":
                // Type 0 diaries insert media straight into the editor; other types toggle the
                // sketch panel instead.
                if (diaryEditor.getDiary().getDiaryType() == 0) {
                    mEditLayout.insertImages(new String[]{"https://i01piccdn.sogoucdn.com/798ed862977f9470"});
                    break;
                }
                // A second tap while the panel is visible and no sub-panel is open hides it and
                // clears the highlight; otherwise the sketch fragment is shown, and the other
                // media item is unhighlighted so only one stays selected.
                if (mInputLayout.getType() == InputLayout.TYPE_NUMBER && mInputLayout.getVisibility() == View.VISIBLE && !mInputLayout.isPanelVisible()) {
                    mInputLayout.hideOrSwitchType(InputLayout.TYPE_NUMBER);
                    item.setSelect(false);
                } else {
                    mInputLayout.hideOrSwitchType(InputLayout.TYPE_NUMBER);
                    switchFragment(R.id.input_layout, sketchFragment);
                    item.setSelect(true);
                    funcStyleAdapter.setVideoSelected(false);
                }
                funcStyleAdapter.notifyItemChangedSafe(position);
                break;
            case "FUNC_VIDEO":
                if (diaryEditor.getDiary().getDiaryType() == 0) {
                    mEditLayout.insertVideo("aaaaaa.mp4", "https://i01piccdn.sogoucdn.com/798ed862977f9470");
                    break;
                }
                if (mInputLayout.getType() == InputLayout.TYPE_NUMBER && mInputLayout.getVisibility() == View.VISIBLE && !mInputLayout.isPanelVisible()) {
                    mInputLayout.hideOrSwitchType(InputLayout.TYPE_NUMBER);
                    item.setSelect(false);
                } else {
                    mInputLayout.hideOrSwitchType(InputLayout.TYPE_NUMBER);
                    switchFragment(R.id.input_layout, sketchFragment);
                    item.setSelect(true);
                    funcStyleAdapter.setImgSelected(false);
                }
                funcStyleAdapter.notifyItemChangedSafe(position);
                break;
            case "FUNC_BACKGROUND":
                // Custom backgrounds need a login; without one a prompt is shown and the
                // background dialog stays closed.
                if (!diaryEditor.isLoggedIn()) {
                    ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setTitleText("未登录");
                    dialog.setMessage("登录即可查看使用您的自定义背景，备份所有日记、图片数据，建议尽快登录备份，保证数据安全。");
                    dialog.setCancelText("取消");
                    dialog.setConfirmText("去登录");
                    dialog.applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
                    dialog.setConfirmListener(v -> onLoginClick(v));
                    dialog.show();
                    return;
                }

                backgroundDialog.scrollToBackground(diaryEditor.getDiary().getBackgroundId());
                backgroundDialog.show();
                break;
        }
    }

    /**
     * After a grant, requestLocationPermission finds the permission held and starts the location
     * client.
     */
    @Override
    public void onGranted(int mode) {
        // 请求定位权限
        requestLocationPermission();
    }

    @Override
    public void onVideoClick() {
        // Passes 1 as the count checked by checkVideoAndPick's per-diary and membership caps.
        checkVideoAndPick(1);
    }

    /**
     * Night mode keeps only the base styling. In day mode, a missing theme or theme content model,
     * or auto theme being off, sets the day input-background colour on the navigation bar.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (nightMode) {
            return;
        }

        if (theme == null || theme.getContentModel() == null) {
            setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_a_input_bg_day));
            return;
        }

        if (AppSettings.getInstance().isEditAutoTheme()) {
            theme.getContentModel();
        } else {
            setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_a_input_bg_day));
        }
    }

    @Override
    public void onImageClick() {
        checkImagePick();
    }

    /**
     * Opens the picker limited to one image, with the replace options on, and forwards the type;
     * the result goes to onImagesReplaced.
     */
    @Override
    public void onItemTwoClick(int type) {
        ImageSelectorActivity.startWithOptions(this, (origins, restart, onImgIndex) -> onImagesReplaced(origins, restart, onImgIndex), 1, true, type);
    }

    /**
     * Presenter callback for images that belong to the sketch fragment rather than the editor.
     */
    @Override
    public void setItemsChecked(String[] images, boolean isSingle, int type) {
        if (isDestroyed()) {
            return;
        }

        dismissLoadingDialog();
        diaryEditor.markModified();
        sketchFragment.addImages(images, isSingle, type);
    }

    @Override
    public void onBoldChanged(boolean shouldShow) {

    }

    /**
     * This callback and the other editor-state callbacks below copy the editor's state onto the
     * style panel so its buttons match the text at the cursor; all of them skip the update while
     * the panel is null.
     */
    @Override
    public void onModifiedChanged(boolean visible) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setBoldSelected(visible);
    }

    @Override

    public void onFontFamilyChanged(String fontPath) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.scrollToColor(fontPath);
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.scrollToSize(fontSize);
    }

    @Override
    public void onStrikeChanged(boolean enabled) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setStrikeThroughSelected(enabled);
    }

    /**
     * Shows the link address as a short toast.
     */
    public void onLinkShown(String url) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, url);
    }

    @Override
    public void onItalicChanged(boolean enabled) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setItalicSelected(enabled);
    }

    @Override
    public void selectSection(int messageResId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, messageResId);
        dismissLoadingDialog();
    }

    /**
     * Keeps the indent toolbar item highlighted in step with the editor's indent state.
     */
    @Override
    public void onAutoFormatChanged(boolean show) {
        if (isDestroyed()) {
            return;
        }
        funcStyleAdapter.setIndentSelected(show);
    }

    @Override
    public void onUnderlineChanged(boolean enabled) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setUnderlineSelected(enabled);
    }

    @Override
    public void onItalicClick() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.toggleItalic();
        diaryEditor.markModified();
    }
}
