/*
 * Runs the screen for editing an existing diary. The diary comes in as a serializable intent
 * extra, and a DiaryEditPresenter is built from it. The presenter calls back into this activity
 * through the DiaryView methods, which fill the EditorView, the title field and the
 * SketchFragment. A horizontal tool strip backed by FuncStyleAdapter sends taps to formatting,
 * background, divider, media and time-stamp actions, while separate dialogs edit info, labels,
 * category, font and background. Every save path follows the same order: it copies labels and show
 * time (and sometimes weather and location) from the info dialog into the presenter, then hands it
 * the title, sections and counts. Colors for the header icons, counter and text follow the chosen
 * background, the edit theme or the day/night palette.
 */
package com.ixriza.weatherwy.view.diary;

import editor.DiaryPresenter;
import editor.DiaryView;

import editor.func.HabitRepository;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.TimeUtils;
import app.util.ToastUtils;

import app.weather.address.AddressListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.ixriza.weatherwy.R;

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
import com.ixriza.weatherwy.utils.location.AppLocationManager;
import com.ixriza.weatherwy.view.add.FuncStyleAdapter;
import com.ixriza.weatherwy.view.add.WriteActionDialog;
import com.ixriza.weatherwy.view.background.BackgroundDialog;
import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.view.font.FontDialog;
import com.ixriza.weatherwy.view.info.AddressActivity;
import com.ixriza.weatherwy.view.info.DiaryInfoDialog;
import com.ixriza.weatherwy.view.label.LabelActivity;
import com.ixriza.weatherwy.view.label.select.LabelSelectDialog;
import com.ixriza.weatherwy.view.line.LinePopupWindow;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.category.select.CategorySelectDialog;
import com.ixriza.weatherwy.view.selector.ImageActivity;
import com.ixriza.weatherwy.view.selector.ImageSelectorActivity;
import com.ixriza.weatherwy.view.setting.habit.Func;
import com.ixriza.weatherwy.view.sketch.SketchFragment;
import com.ixriza.weatherwy.view.style.StyleFragment;
import com.ixriza.weatherwy.view.video.VideoPickerActivity;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.InputLayout;
import com.ixriza.weatherwy.widget.editor.EditorStyleListener;
import com.ixriza.weatherwy.widget.editor.EditorView;
import com.ixriza.weatherwy.widget.editor.ImageItemView;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.LineItemView;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.VideoItemView;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.ixriza.weatherwy.widget.scroller.ObservableScrollView;
import com.ixriza.weatherwy.widget.scroller.VerticalRotateSeekbar;

import java.util.ArrayList;
import java.util.List;

import app.label.LabelHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import refresh.DiaryListRefresher;

import font.FontUtils;

import background.BackgroundUtils;

/**
 * Implements many listener interfaces so that the editor view, the style and sketch fragments, the
 * tool strip adapter, the permission and address helpers and the presenter can all call back into
 * this one instance. Several of those callbacks have empty bodies.
 */
@Deprecated
@SuppressLint("NonConstantResourceId")
public class ModifyDiaryActivity extends BaseActivity
        implements EditorStyleListener, View.OnClickListener, PermissionCallback, AddressListener, SketchFragment.SketchFragmentListener, BaseRecyclerAdapter.OnItemClickListener, StyleFragment.StyleListener, View.OnLongClickListener, DiaryView {

    /**
     * Bound by ButterKnife from the layout ids in the annotations. Every method that reaches these
     * views runs after binding.
     */
    @BindView(R.id.et_title)
    FontEditText mEditTitle;
    @BindView(R.id.image_back)
    ImageView mImageBack;
    @BindView(R.id.image_diary_info)
    ImageView mImageDiaryInfo;
    @BindView(R.id.image_more)
    ImageView mImageMore;
    @BindView(R.id.image_save)
    ImageView mImageSave;
    @BindView(R.id.image_recover)
    ImageView mImageRecover;
    @BindView(R.id.image_select)
    ImageView mImageSelect;
    @BindView(R.id.image_revoke)
    ImageView mImageRevoke;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.input_layout)
    InputLayout mInputLayout;
    @BindView(R.id.tv_count)
    FontTextView mTextCount;
    @BindView(R.id.line_view)
    View mLineView;
    @BindView(R.id.linear_tool_button)
    LinearLayout mLinearToolButton;
    @BindView(R.id.linear_detail)
    LinearLayout mDetailView;
    @BindView(R.id.editor)
    EditorView mEditLayout;
    @BindView(R.id.bg_view)
    BackgroundView mBackgroundView;
    @BindView(R.id.linear_bottom)
    LinearLayout mLinearBottom;
    @BindView(R.id.scrollView)
    ObservableScrollView mScrollerView;
    /**
     * Vertical seek bar that initListeners ties to mScrollerView through bindSeekBar, so it tracks
     * and drives the scroll position.
     */
    @BindView(R.id.seekbar)
    VerticalRotateSeekbar mSeekBar;


    /**
     * Backs the horizontal tool strip and is created in initListeners. applyToolColor and
     * applyBackground also change its selection and background, so neither of them may run before
     * it exists.
     */
    private FuncStyleAdapter funcStyleAdapter;

    /**
     * Built on first use by showLabelDialog, so it stays null until the label editor opens. The
     * event handler and dismissDialogs check it for null for that reason.
     */
    private LabelSelectDialog labelSelectDialog;

    /**
     * Created in initViews and swapped into the input_layout container. The input panel's
     * font-style and sketch actions switch between the two fragments.
     */
    private StyleFragment styleFragment;
    /**
     * Read by every save path for its video sections and image or video counts, so it must exist
     * before any save or media action runs.
     */
    private SketchFragment sketchFragment;
    private BackgroundDialog backgroundDialog;
    private DiaryInfoDialog diaryInfoDialog;
    /**
     * Created in initListeners from the intent's diary. onBackPressed, onSaveInstanceState, onStop
     * and onDestroy check it for null because they can run before it is set.
     */
    private DiaryEditPresenter presenter;
    /**
     * Built lazily by showWriteAction and kept for reuse; only its title text is refreshed on each
     * show.
     */
    private WriteActionDialog writeActionDialog;
    /**
     * Created only after the location permission is held, then restarted on every later request.
     */
    private AppLocationManager locationManager;
    private CategorySelectDialog categorySelectDialog;
    private LinePopupWindow linePopupWindow;
    /**
     * Created eagerly in initListeners through showFontDialog, which is why the FUNC_FONT tool
     * shows it without a null check.
     */
    private FontDialog fontDialog;

    /**
     * Stays true until saveSections has filled the editor. While it is true, text-count changes
     * caused by that fill do not mark the diary modified.
     */
    private boolean initialLoad = true;
    /**
     * The field initializers use the day palette; initViews re-reads both colors for night mode.
     * applyToolColor later replaces selectedColor with whatever tool tint the background uses.
     */
    private int normalColor = ColorUtils.getColorValue(R.color.ui_highlight_day);
    private int selectedColor = ColorUtils.getColorValue(R.color.ui_icon_tint_day);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_diary;
    }

    /**
     * Registers on the default EventBus, which onDestroy undoes, and anchors the input panel to
     * the root view. Both fragments go into the same container, sketch first and style second, so
     * the style fragment is the one switched in last. The icon colors are recomputed here with
     * nightMode, replacing the day values from the field initializers.
     */
    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
        EventBus.getDefault().register(this);
        mInputLayout.setAnchorView(rootView);
        styleFragment = StyleFragment.newInstance();
        sketchFragment = SketchFragment.newInstance();
        switchFragment(R.id.input_layout, sketchFragment);
        switchFragment(R.id.input_layout, styleFragment);
        normalColor = ColorUtils.getColorValue(nightMode ? R.color.ui_highlight_night : R.color.ui_highlight_day);
        selectedColor = ColorUtils.getColorValue(nightMode ? R.color.ui_icon_tint_night : R.color.ui_icon_tint_day);
        diaryInfoDialog = new DiaryInfoDialog(this);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListeners() {
        // Turns off item animation, so notifyItemChangedSafe redraws a toggled tool icon without a
        // change animation.
        mRecyclerView.setItemAnimator(null);
        funcStyleAdapter = new FuncStyleAdapter(this);
        funcStyleAdapter.setIconColors(normalColor, selectedColor);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(funcStyleAdapter);
        funcStyleAdapter.setData(HabitRepository.getFuncs());
        funcStyleAdapter.setOnItemClickListener(this);
        // isEnterKey returns true for a hardware Enter key event, which consumes it in the title
        // field; IME actions arrive with a null event and are not consumed.
        mEditTitle.setOnEditorActionListener((view, actionId, event) -> isEnterKey(view, actionId, event));
        // The extra must be present: the next lines dereference the diary without a check.
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        presenter = new DiaryEditPresenter(this, diary);
        // Diaries of type 1 keep media in the sketch panel, and the strip offers no separate video
        // item for them.
        if (diary.getDiaryType() == 1) {
            funcStyleAdapter.removeVideoItem();
        }
        // The title is hidden only when the hide-title setting is on and the diary has no title; a
        // diary with a title always shows it.
        if (AppSettings.getInstance().isHideTitle() && TextUtils.isEmpty(diary.getTitle())) {
            mEditTitle.setVisibility(View.GONE);
        }
        mEditTitle.setText(diary.getTitle());
        bindEditorListeners();
        // Builds the font dialog now, so the FUNC_FONT tool and the font event handler can use it
        // later.
        showFontDialog();
        if (!TextUtils.isEmpty(diary.getContent())) {
            // 只有在编辑源日记带上文字时，才会显示loading
            showLoading("加载日记中...", false);
        }
        // The presenter's answer arrives through saveSections. That callback dismisses the loading
        // dialog, fills the editor and sketch panel, applies the font and clears initialLoad.
        presenter.loadContent();
        // Primes the info dialog with weather, diary, theme and show time. The save paths later
        // read labels, show time, weather and location back from its getDiaryInfo, so it is the
        // single holder of those edits.
        diaryInfoDialog.setWeatherType(diary.getWeatherType());
        diaryInfoDialog.bindDiary(diary);
        diaryInfoDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        diaryInfoDialog.setShowTime(diary.getShowAt());
        diaryInfoDialog.setListener(new DiaryInfoDialog.DiaryInfoListener() {
            @Override
            public void onEditAddress() {
                AddressActivity.start(ModifyDiaryActivity.this);
            }

            @Override
            public void onEditCategory() {


            }

            @Override
            public void onWeatherSelected() {
                presenter.markModified();
            }

            @Override
            public void onEditLabels() {
                showLabelDialog();
            }
        });
        // Picking a category stores it in the presenter and tints the "more" icon with the
        // category color. The manage action clears the category and returns that icon to the
        // body-text color.
        categorySelectDialog = new CategorySelectDialog(this);
        categorySelectDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onAddClicked() {

            }

            @Override
            public void onCategoryPicked(Category category) {

                presenter.setCategory(category);
                tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageMore);
            }

            @Override
            public void onManageClicked() {
                presenter.setCategory(null);
                tintImages(ColorUtils.getColorValue(nightMode ? R.color.ui_body_text_night : R.color.ui_body_text_day), mImageMore);
            }
        });
        mScrollerView.bindSeekBar(mSeekBar);
        ModifyDiaryActivity activity = this;
        // On finger up, a tap in the scroll area below a lone, short text block moves input to the
        // text. "Short" means the block is below screen height minus 130 dp: for example, a 2400
        // px screen at density 3 gives 2400 - 390 = 2010 px. If the title is focused, focus jumps
        // to the editor. Otherwise, if the panel is showing or the keyboard is closed, the panel
        // is closed and the keyboard shown. Returning false lets the scroll view still handle the
        // touch.
        mScrollerView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mEditTitle.isFocused() && mEditLayout.getChildCount() == 1) {
                    if (mEditLayout.getFirstEditTextHeight() < DensityUtils.getScreenHeight(getApplicationContext()) - DensityUtils.dpToPx(getApplicationContext(), 130.0F)) {
                        funcStyleAdapter.resetFontStyle();
                        mEditLayout.focusEditText();
                    }
                } else if ((mInputLayout.isPanelVisible() || !mInputLayout.isKeyboardOpen()) && mEditLayout.getChildCount() == 1) {
                    if (mEditLayout.getFirstEditTextHeight() < DensityUtils.getScreenHeight(getApplicationContext()) - DensityUtils.dpToPx(getApplicationContext(), 130.0F)) {
                        mInputLayout.setType(InputLayout.TYPE_NONE);
                        mInputLayout.scheduleFinish();
                        mEditLayout.showKeyboard();
                        funcStyleAdapter.resetFontStyle();
                    }
                }
            }
            return false;
        });
        // A stored background id above zero takes priority and is applied from the cache, with the
        // status bar mode chosen from that id. Without one, the edit theme's content model is
        // copied in, but only in day mode and only when auto theme is on.
        if (presenter.getDiary().getBackgroundId() > 0) {
            applyBackground(BackgroundUtils.getCachedBackground(presenter.getDiary().getBackgroundId()));
            setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, presenter.getDiary().getBackgroundId()));
        } else if (AppSettings.getInstance().isEditAutoTheme()) {
            Theme theme = AppSettings.getInstance().getTheme();
            if (!nightMode && theme != null && theme.getContentModel() != null) {
                applyBackground(BackgroundUtils.copyFromTheme(theme));
            }
        }
        // Opens scrolled to the diary's current background. Selections go through
        // onBackgroundSelected, which enforces the member check before anything is applied.
        backgroundDialog = new BackgroundDialog(this);
        backgroundDialog.scrollToBackground(presenter.getDiary().getBackgroundId());
        backgroundDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        backgroundDialog.setOnBackgroundSelectedListener(background -> activity.onBackgroundSelected(background));
        // Color picks in the divider popup insert a divider into the editor through
        // onLineSelected.
        linePopupWindow = new LinePopupWindow(this);
        linePopupWindow.applyState(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
        linePopupWindow.setColorListener((index, color, alpha) -> activity.onLineSelected(index, color, alpha));
    }

    /**
     * Checks each dialog for null because several are built lazily. Called from onDestroy so no
     * dialog outlives the window.
     */
    private void dismissDialogs() {
        if (diaryInfoDialog != null) {
            diaryInfoDialog.dismiss();
        }
        if (backgroundDialog != null) {
            backgroundDialog.dismiss();
        }
        if (labelSelectDialog != null) {
            labelSelectDialog.dismiss();
        }
        if (writeActionDialog != null) {
            writeActionDialog.dismiss();
        }
        if (categorySelectDialog != null) {
            categorySelectDialog.dismiss();
        }
        if (fontDialog != null) {
            fontDialog.dismiss();
        }
    }

    /**
     * The save branch shows loading first. It then copies labels, show time, weather and location
     * from the info dialog into the presenter, and only after that calls saveDiaryContent with the
     * title, editor sections, sketch video sections, getTextAt(70) and the character count.
     */
    @Override
    @OnClick({R.id.image_select, R.id.image_back, R.id.image_revoke, R.id.image_recover, R.id.image_more, R.id.image_diary_info, R.id.image_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_modify_diary_info:
                diaryInfoDialog.show();
                break;
            case R.id.img_modify_recover:
                mEditLayout.redo();
                break;
            case R.id.img_modify_revoke:
                mEditLayout.undo();
                break;
            case R.id.img_modify_more:
                showWriteAction();
                break;
            case R.id.img_modify_select:
                mEditLayout.selectAllText();
                break;
            case R.id.img_modify_save:
                showLoading("保存日记中...", false);
                presenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
                presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
                presenter.setWeather(diaryInfoDialog.getDiaryInfo().getWeatherType());
                presenter.setLocation(diaryInfoDialog.getDiaryInfo());
                presenter.saveDiaryContent(mEditTitle.getTextString(), mEditLayout.getSections(), sketchFragment.getVideoSections(), mEditLayout.getTextAt(70), mEditLayout.getTextCount());
                break;
            default:
                break;
        }
    }

    /**
     * Exits directly when the presenter never got created. An unmodified diary, or one whose
     * editor content is empty, also exits without saving. With changes, the auto-sync setting
     * decides: if on, the full save runs and the screen closes at once; if off, the action dialog
     * lets the user choose.
     */
    @Override
    public void onBackPressed() {
        // 先判断日记的基本信息是否有修改，有修改的情况弹窗处理
        if (presenter == null) {
            super.onBackPressed();
            return;
        }
        if (presenter.isModified() && !mEditLayout.isContentEmpty()) {
            if (AppSettings.getInstance().isDataAutoSyncTip()) {
                showLoading("保存日记中...", false);
                presenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
                presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
                presenter.setWeather(diaryInfoDialog.getDiaryInfo().getWeatherType());
                presenter.setLocation(diaryInfoDialog.getDiaryInfo());
                presenter.saveDiaryContent(mEditTitle.getTextString(), mEditLayout.getSections(), sketchFragment.getVideoSections(), mEditLayout.getTextAt(70), mEditLayout.getTextCount());
                super.onBackPressed();
            } else {
                showWriteAction();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Saves only when isActivityOnTop("UpdateActivity") is true and the diary is modified. This
     * path uses updateDiaryContent and copies only labels and show time, not weather or location.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!isActivityOnTop("UpdateActivity")) {
            return;
        }
        if (presenter != null && presenter.isModified()) {
            presenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
            presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
            presenter.updateDiaryContent(mEditTitle.getTextString(), mEditLayout.getSections(), sketchFragment.getVideoSections(), mEditLayout.getTextAt(70), mEditLayout.getTextCount());
        }
    }

    /**
     * Pushes the current content through updateDiaryContent whenever BaseActivity.initialized is
     * false, whether or not the diary is marked modified.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            if (!BaseActivity.initialized) {
                presenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
                presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
                presenter.updateDiaryContent(mEditTitle.getTextString(), mEditLayout.getSections(), sketchFragment.getVideoSections(), mEditLayout.getTextAt(70), mEditLayout.getTextCount());
            }
        }
    }

    /**
     * Dialogs are dismissed before the presenter is released, and the bus registration from
     * initViews is removed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs();
        if (presenter != null) {
            presenter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Has no explicit thread mode, so EventBus delivers it on the posting thread by default. Each
     * event code gets its own handler. Code 25 reapplies the diary's font and refreshes the font
     * dialog's download state. Codes 26 and 102 reload labels, and 102 also resets categories.
     * Code 404 updates the content if modified. Code 101 refreshes the user and passes it to the
     * dialogs. Code 105 sets or clears the address. Code 666 handles a background. Codes 10 and 11
     * update the background dialog's user.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) {
            return;
        }
        if (event.getEvent() == 25) {
            if (presenter.getDiary() != null && !TextUtils.isEmpty(presenter.getDiary().getFont())) {
                mEditLayout.applyFontStyle(FontUtils.getTypeface(presenter.getDiary().getFont()), FontUtils.getSizeOffset(presenter.getDiary().getFont()), FontUtils.getLetterSpacing(presenter.getDiary().getFont()), FontUtils.isReplaceSpace(presenter.getDiary().getFont()));
                mEditTitle.setFontAndSpacing(FontUtils.getTypeface(presenter.getDiary().getFont()), FontUtils.getLetterSpacing(presenter.getDiary().getFont()));
            }
            if (fontDialog == null) {
                return;
            }
            fontDialog.refreshDownloadState();
        } else if (event.getEvent() == 26) {
            if (labelSelectDialog != null) {
                labelSelectDialog.reload();
            }
        } else if (event.getEvent() == 404) {
            if (presenter == null) {
                return;
            }
            if (presenter.isModified()) {
                presenter.setLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
                presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
                presenter.updateDiaryContent(mEditTitle.getTextString(), mEditLayout.getSections(), sketchFragment.getVideoSections(), mEditLayout.getTextAt(70), mEditLayout.getTextCount());
            }
        } else if (event.getEvent() == 101) {
            presenter.refreshUser();
            categorySelectDialog.setUser(presenter.getUser());
            if (labelSelectDialog != null) {
                labelSelectDialog.setUser(presenter.getUser());
            }
            if (backgroundDialog != null) {
                backgroundDialog.setUser(presenter.getUser());
            }
        } else if (event.getEvent() == 102) {
            if (categorySelectDialog != null) {
                categorySelectDialog.reset();
            }
            if (labelSelectDialog != null) {
                labelSelectDialog.reload();
            }
        } else if (event.getEvent() == 105) {
            // A null payload clears both the dialog's address and the presenter's location. A
            // non-Address payload is ignored.
            if (event.getData() == null) {
                diaryInfoDialog.clearAddress();
                presenter.clearLocation();
            } else if (event.getData() instanceof Address) {
                diaryInfoDialog.setAddress((Address) event.getData());
                presenter.setLocation(diaryInfoDialog.getDiaryInfo());
            }
        } else if (event.getEvent() == 666) {
            if (event.getData() != null) {
                // The background is reapplied only when its id matches the diary's stored
                // background id, so updates for other backgrounds just refresh the list.
                Background background = (Background) event.getData();
                if (background != null && background.getId() == presenter.getDiary().getBackgroundId()) {
                    applyBackground(background);
                }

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


    /**
     * Always returns true, so the long press is consumed and no click follows it.
     */
    @OnLongClick(R.id.image_select)
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.img_modify_select) {
            mEditLayout.selectAllText();
        }
        return true;
    }


    /**
     * Style callbacks check isDestroyed because they can arrive after the activity is torn down,
     * when the editor must no longer be touched.
     */
    @Override
    public void onBoldClick() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.toggleBold();
    }

    @Override
    public void onItalicClick() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.toggleItalic();
    }

    /**
     * Treated as the end of the screen: dismisses loading, asks the diary list to refresh, shows
     * the message and finishes.
     */
    @Override
    public void removeSection(int messageId) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        DiaryListRefresher.refresh(this);
        ToastUtils.showShort(this, messageId);
        finish();
    }

    @Override
    public void onVideoClick() {
        onVideoAddClick();
    }

    @Override
    public void onImageClick() {
        onImageAddClick();
    }

    @Override
    public void onStrikeThroughClick() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.toggleStrikethrough();
    }

    @Override
    public void onClearClick() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.resetFormat();
    }

    /**
     * Opens the image picker for one image with the tapped position as the replace index; the
     * result goes to replaceImages.
     */
    @Override
    public void onItemTwoClick(int position) {
        ModifyDiaryActivity activity = this;
        ImageSelectorActivity.startWithOptions(this, (paths, isSingleSelect, replaceIndex) -> {
            activity.replaceImages(paths, isSingleSelect, replaceIndex);
        }, 1, true, position);
    }


    /**
     * Shows a loading message; the presenter's reply arrives through setItemsChecked or
     * setAllowedItems, which dismiss it.
     */
    private void replaceImages(String[] paths, boolean isSingleSelect, int replaceIndex) {
        if (mEditLayout == null) {
            return;
        }
        showLoadingMessage("正在替换图片...");
        presenter.addImages(paths, isSingleSelect, replaceIndex);
    }

    /**
     * Re-enters requestLocationPermission, which now finds the permission held and starts or
     * restarts the location manager.
     */
    @Override
    public void onGranted(int requestCode) {
        requestLocationPermission();
    }

    @Override
    public void setPresenter(DiaryPresenter presenter) {

    }

    @Override
    public void onDenied(int requestCode) {

    }

    /**
     * The font used for display is picked in one step. If the diary has no font and a default font
     * exists, the app's default diary font is used. Otherwise the diary's own font is used, even
     * when it is empty. Space replacement is set before the sections are loaded, and initialLoad
     * is cleared only after the font is applied. Because of that order, count changes during the
     * fill never mark the diary modified.
     */
    @Override
    public void saveSections(String title, String tag, List<Section> editorSections, List<Section> sketchSections, Category category) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        mEditLayout.setReplaceSpace(FontUtils.isReplaceSpace(presenter.getDiary().getFont()));
        mEditLayout.setSections(editorSections, presenter.getImageCacheDir(), presenter.getVideoCacheDir(), title);

        Typeface typeface;
        String fontStr;
        if (TextUtils.isEmpty(presenter.getDiary().getFont()) && FontUtils.hasDefaultFont()) {
            fontStr = AppSettings.getInstance().getDefaultDiaryFont();
            typeface = FontUtils.getTypeface(fontStr);
        } else {
            typeface = FontUtils.getTypeface(presenter.getDiary().getFont());
            fontStr = presenter.getDiary().getFont();
        }
        sketchFragment.addSections(sketchSections, presenter.getImageCacheDir(), presenter.getVideoCacheDir());
        mEditLayout.applyFontStyle(typeface, FontUtils.getSizeOffset(fontStr), FontUtils.getLetterSpacing(fontStr), FontUtils.isReplaceSpace(fontStr));
        mEditTitle.setFontAndSpacing(typeface, FontUtils.getLetterSpacing(fontStr));

        initialLoad = false;
        if (category != null) {
            tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageMore);
        }
    }

    /**
     * Passes the flag to the style fragment's bold state.
     */
    @Override
    public void onModifiedChanged(boolean isGround) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setBoldSelected(isGround);
    }

    /**
     * The argument is an alignment index. 0, 1 and 2 select exactly one of left, center and right
     * on the strip; any other value leaves the strip unchanged.
     */
    @Override
    public void onColorChanged(int currentAlign) {
        if (isDestroyed()) {
            return;
        }
        switch (currentAlign) {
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
     * Passes the font name to the style fragment's scrollToColor so its picker follows the
     * cursor's style.
     */
    @Override
    public void onFontFamilyChanged(String font) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.scrollToColor(font);
    }

    @Override
    public void onUnderlineClick() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.toggleUnderline();
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.scrollToSize(fontSize);
    }

    @Override
    public void onStrikeChanged(boolean deleteLine) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setStrikeThroughSelected(deleteLine);
    }

    @Override
    public void onItalicChanged(boolean tilt) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setItalicSelected(tilt);
    }

    @Override
    public void onUnderlineChanged(boolean underline) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setUnderlineSelected(underline);
    }

    @Override
    public void onBoldChanged(boolean bold) {

    }

    /**
     * Applies the chosen size to the editor; the styleFragment null check guards only the call
     * path.
     */
    @Override
    public void onSizeSelected(int fontSize) {
        if (styleFragment == null) {
            return;
        }
        mEditLayout.setFontSize(fontSize);
    }

    /**
     * Failure callbacks show the given message. This one and selectSection also dismiss the
     * loading dialog; deleteSection does not.
     */
    @Override
    public void addSection(int failId) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(this, failId);
    }

    @Override
    public void selectSection(int failId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, failId);
        dismissLoadingDialog();
    }

    @Override
    public void deleteSection(int failId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, failId);
    }

    /**
     * Reply to an image import for the sketch panel: marks the diary modified and hands the paths
     * to the fragment.
     */
    @Override
    public void setItemsChecked(String[] paths, boolean isSingleSelect, int requestFrom) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        presenter.markModified();
        sketchFragment.addImages(paths, isSingleSelect, requestFrom);
    }

    @Override
    public void onItemThreeClick(int position) {
        if (sketchFragment == null) {
            return;
        }
        sketchFragment.deleteSection(position);
    }

    /**
     * Opens a viewer for a tapped sketch item. For an image, the list holds only images and
     * viewIndex is the tapped image's rank among them. For example, with sections [image A, video,
     * image B], tapping position 2 gives images [A, B] and viewIndex 1. A video opens directly in
     * the player.
     */
    @Override
    public void onItemOneClick(int position) {
        if (sketchFragment == null) {
            return;
        }
        List<Section> sections = sketchFragment.getSections();
        // Rejects null lists, empty lists and positions beyond the last index before get is
        // called.
        if (sections == null || position > sections.size() - 1 || sections.size() == 0) {
            return;
        }
        Section section = sections.get(position);
        if (section instanceof ImageSection) {
            List<String> images = new ArrayList<>();
            int viewIndex = 0;
            int currentPosition = 0;
            for (Section sec : sketchFragment.getSections()) {
                if (sec instanceof ImageSection) {
                    if (sec == section) {
                        viewIndex = currentPosition;
                    }
                    currentPosition++;
                    images.add(((ImageSection) sec).getFilePath());
                }
            }
            ImageActivity.launchWithDownloadOption(this, images, viewIndex, false);
        } else if (section instanceof VideoSection) {
            VideoPlayActivity.launchWithUrl(this, ((VideoSection) section).getFilePath());
        }
    }


    /**
     * Reply to an image import for the editor. A single selection replaces the current image item
     * with the first path; otherwise all paths are inserted.
     */
    @Override
    public void setAllowedItems(String[] paths, boolean isSingleSelect, int requestFrom) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        if (isSingleSelect) {
            mEditLayout.updateImageItem(paths[0]);
        } else {
            mEditLayout.insertImages(paths);
        }
    }

    @Override
    public void onColorSelected(String color) {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.setColor(color);
    }

    /**
     * Night mode always uses the default text colors and returns early, so theme colors are
     * ignored at night. In day mode, the edit theme's content colors apply only when auto theme is
     * on and a content model exists. Otherwise the defaults are used and the navigation bar is set
     * to the day page color.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (nightMode) {
            mEditLayout.setTextColors("", "", true);
            return;
        }
        if (theme != null && theme.getContentModel() != null && AppSettings.getInstance().isEditAutoTheme()) {
            BackgroundLayer backgroundLayer = theme.getContentModel();
            mEditLayout.setTextColors(backgroundLayer.getMainTextColor(), backgroundLayer.getTextHintColor(), nightMode);
            mEditTitle.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
            mEditTitle.setHintTextColor(ColorUtils.parseColorSafe(backgroundLayer.getTextHintColor()));
        } else {
            mEditLayout.setTextColors("", "", false);
            setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        }
    }


    @Override
    public void onAutoFormatChanged(boolean autoFormat) {
        if (isDestroyed()) {
            return;
        }
        funcStyleAdapter.setIndentSelected(autoFormat);
    }

    /**
     * Reply to a video import for the editor: a replace updates the current video item, anything
     * else inserts a new one. This path does not dismiss loading or mark the diary modified.
     */
    @Override
    public void insertSection(String videoPath, String coverPath, boolean isReplace, int replaceIndex) {
        if (isDestroyed()) {
            return;
        }
        if (isReplace) {
            mEditLayout.updateVideoItem(videoPath, coverPath);
        } else {
            mEditLayout.insertVideo(videoPath, coverPath);
        }

    }

    /**
     * Reply to a video import for the sketch panel: dismisses loading, marks the diary modified
     * and passes the replace flag and index to the fragment.
     */
    @Override
    public void updateSection(String videoPath, String coverPath, boolean isReplace, int replaceIndex) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        presenter.markModified();
        sketchFragment.addVideo(videoPath, coverPath, isReplace, replaceIndex);
    }

    /**
     * With the permission held, the location manager is created once, with this activity as its
     * listener, and restarted on each call. Without it, an explanation dialog is shown and the
     * request goes out with request code 20. onRequestPermissionsResult dismisses that dialog.
     */
    private void requestLocationPermission() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,};
        boolean hasPermission = PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasPermission) {

            if (locationManager == null) {
                locationManager = new AppLocationManager(this);
                locationManager.setLocationListener(this);

            }
            locationManager.restart();
        } else {
            showNotifyDialog("定位权限说明", "用于在一刻内添加日记地理位置等场景。");
            PermissionUtils.requestPermissionsWithCode(this, 20, permissions);
        }
    }

    /**
     * Hands the result to PermissionUtils with this activity as the PermissionCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onAddress(Address address) {

    }

    @Override
    public void onClear() {

    }


    /**
     * Dispatches on the tool's string id. Alignment and indent mark the diary modified at once.
     * The font-style tool toggles between the emoji-type panel and the style fragment, swapping
     * its icon. The image and video tools open the add flows for type-0 diaries, and for other
     * types they toggle the sketch panel and deselect the other media tool. Time and calendar
     * insert a bracketed stamp, such as "[" + currentHourMinute() + "]".
     */
    @Override
    public void onItemClick(View view, int position, long itemId) {
        Func func = funcStyleAdapter.getItem(position);
        if (func == null) {
            return;
        }
        switch (func.getId()) {
            case "FUNC_FONT":
                fontDialog.show();
                break;
            case "FUNC_FONT_STYLE":
                funcStyleAdapter.setImgSelected(false);
                if (mInputLayout.getType() == InputLayout.TYPE_EMOJI && mInputLayout.getVisibility() == View.VISIBLE && !mInputLayout.isKeyboardOpen()) {
                    mInputLayout.switchType(InputLayout.TYPE_EMOJI);
                    func.setSelect(false);
                    func.setImg("img_font_style");
                } else {
                    mInputLayout.hideOrSwitchType(InputLayout.TYPE_EMOJI);
                    switchFragment(R.id.input_layout, styleFragment);
                    func.setSelect(true);
                    func.setImg("img_keyboard_show");
                }
                funcStyleAdapter.notifyItemChangedSafe(position);
                break;
            case "FUNC_BACKGROUND":
                // Viewing backgrounds requires login; otherwise a confirm dialog offers the login
                // screen instead.
                if (!presenter.isLoggedIn()) {
                    new ConfirmDialog(this).setTitleText("未登录").setMessage("登录即可查看使用您的自定义背景，备份所有日记、图片数据，建议尽快登录备份，保证数据安全。").setCancelText("取消").setConfirmText("去登录").applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmListener(this::loginFromBackground).show();
                    return;
                }
                backgroundDialog.scrollToBackground(presenter.getDiary().getBackgroundId());
                backgroundDialog.show();
                break;
            case "FUNC_ALIGN_LEFT":
                mEditLayout.alignLeft();
                presenter.markModified();
                break;
            case "FUNC_ALIGN_CENTER":
                mEditLayout.alignCenter();
                presenter.markModified();
                break;
            case "FUNC_ALIGN_RIGHT":
                mEditLayout.alignRight();
                presenter.markModified();
                break;
            case "FUNC_INDENT":
                mEditLayout.toggleIndent();
                presenter.markModified();
                break;
            case "FUNC_DIVIDER":
                linePopupWindow.showAt(view);
                break;
            case "FUNC_IMG":
                funcStyleAdapter.resetFontStyle();
                if (presenter.getDiary().getDiaryType() == 0) {
                    onImageAddClick();
                } else {
                    if (mInputLayout.getType() == InputLayout.TYPE_NUMBER && mInputLayout.getVisibility() == View.VISIBLE && !mInputLayout.isKeyboardOpen()) {
                        mInputLayout.hideOrSwitchType(InputLayout.TYPE_NUMBER);
                        func.setSelect(false);
                    } else {
                        mInputLayout.hideOrSwitchType(InputLayout.TYPE_NUMBER);
                        switchFragment(R.id.input_layout, sketchFragment);
                        func.setSelect(true);
                        funcStyleAdapter.setVideoSelected(false);
                    }
                    funcStyleAdapter.notifyItemChangedSafe(position);
                }
                break;
            case "FUNC_VIDEO":
                if (presenter.getDiary().getDiaryType() == 0) {
                    onVideoAddClick();
                } else {
                    if (mInputLayout.getType() == InputLayout.TYPE_NUMBER && mInputLayout.getVisibility() == View.VISIBLE && !mInputLayout.isPanelVisible()) {
                        mInputLayout.hideOrSwitchType(InputLayout.TYPE_NUMBER);
                        func.setSelect(false);
                    } else {
                        mInputLayout.hideOrSwitchType(InputLayout.TYPE_NUMBER);
                        switchFragment(R.id.input_layout, sketchFragment);
                        func.setSelect(true);
                        funcStyleAdapter.setImgSelected(false);
                    }
                    funcStyleAdapter.notifyItemChangedSafe(position);
                }
                break;
            case "FUNC_TIME":
                mEditLayout.insertText(String.format("[%s]", TimeUtils.currentHourMinute()));
                break;
            case "FUNC_CALENDAR":
                mEditLayout.insertText(String.format("[%s]", TimeUtils.currentIsoDateMinute()));
                break;
            default:
                break;
        }
    }

    /**
     * Connects the editor's callbacks to this activity. Inserting media marks the diary modified
     * and closes the panel. Section init closes the panel, and clicks reset the input type. Count
     * changes update the counter, and deleting media is reported to the presenter. Replace
     * requests open the matching picker for one item at that position.
     */
    private void bindEditorListeners() {
        ModifyDiaryActivity activity = this;
        mEditLayout.setOnInsertImageListener(() -> activity.onInsertMedia());
        mEditLayout.setOnInitSectionListener(() -> activity.hideInput());
        mEditLayout.setOnClickChangeListener(view -> activity.onEditorClick(view));
        mEditLayout.setOnTextCountChangeListener(count -> activity.updateTextCount(count));
        mEditLayout.setOnDeleteMediaListener(section -> activity.onDeleteMedia(section));
        mEditLayout.setOnReplaceSectionListener(new EditorView.ReplaceSectionListener() {
            @Override
            public void onReplaceImage(int position, ImageItemView view) {
                ImageSelectorActivity.startWithOptions(activity, (ps, isSingle, selectType) -> {
                    // 这个是内容区域图片的替换
                    importPaths(ps, isSingle, selectType);
                }, 1, true, position);
            }

            @Override
            public void onReplaceLine(int position, LineItemView view) {

            }

            @Override
            public void onReplaceVideo(int position, VideoItemView view) {
                VideoPickerActivity.startWithOptions(activity, (videoPaths, isSingleSelect, replaceIndex) -> {
                    addVideos(videoPaths, isSingleSelect, replaceIndex);
                }, true, position);
            }

            // Same flow as replaceImages: loading message, then presenter.addImages with the
            // picker's flag and index.
            private void importPaths(String[] paths, boolean isSingleSelect, int replaceIndex) {
                if (mEditLayout == null) {
                    return;
                }
                showLoadingMessage("正在替换图片...");
                presenter.addImages(paths, isSingleSelect, replaceIndex);
            }

            // Passes true and the position to the presenter; onVideoPicked passes false and -1 for
            // a newly added video.
            private void addVideos(List paths, boolean isSingleSelect, int replaceIndex) {
                presenter.addVideo(paths, true, replaceIndex);
            }
        });
        // When the keyboard shows, the font-style tool is deselected and the panel is told the
        // keyboard is open. For non-type-0 diaries, the image and video tools are deselected too,
        // because the keyboard replaces the sketch panel.
        setKeyboardListener(new BaseActivity.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShown() {
                if (isDestroyed()) {
                    return;
                }
                if (presenter == null) {
                    return;
                }
                if (mInputLayout == null) {
                    return;
                }
                funcStyleAdapter.setFontStyleSelected(false);
                mInputLayout.setKeyboardOpen(true);
                if (presenter.getDiary().getDiaryType() == 0) {
                    return;
                }
                funcStyleAdapter.setImgSelected(false);
                funcStyleAdapter.setVideoSelected(false);
            }

            @Override
            public void onKeyboardHidden() {
                if (isDestroyed()) {
                    return;
                }
                if (mInputLayout != null) {
                    mInputLayout.setKeyboardOpen(false);
                }
            }
        });
        mEditLayout.setSpannableChangeListener(this);
    }

    private void hideInput() {
        if (isDestroyed()) {
            return;
        }
        mInputLayout.scheduleFinish();
    }

    /**
     * Shows the count with a suffix, so 42 becomes "42·字". The diary is marked modified only after
     * the initial load.
     */
    private void updateTextCount(int count) {
        if (isDestroyed()) {
            return;
        }
        mTextCount.setText(String.format("%s·字", count));
        if (presenter != null && !initialLoad) {
            presenter.markModified();
        }
    }

    /**
     * Applies a background to the whole screen: status bar mode, strip, background view and
     * margins. Margins are first reset with null and then set from the layer when one exists. A
     * null background, or one with no content model, falls back to the day/night palette.
     * Otherwise the layer's colors drive the divider, navigation bar, panel backgrounds, tool
     * tint, counter and text. Empty color fields fall back to palette values one by one.
     */
    private void applyBackground(Background background) {
        setStatusBarDarkMode(BackgroundUtils.resolveDarkModeFor(nightMode, background));
        funcStyleAdapter.setBackground(background);
        mBackgroundView.bindBackground(background);
        applyLayerMargins(null);
        if (background == null) {
            mInputLayout.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
            mRecyclerView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
            DrawableCompat.setTint(mLinearToolButton.getBackground(), nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            mLineView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
            applyToolColor(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
            setNavigationBarColor(nightMode ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
            mTextCount.setBackgroundResource(R.drawable.text_count_bg);
            mTextCount.setTextColor(ColorUtils.getColorValue(R.color.ui_on_accent_text));
            mEditTitle.setTextColor(nightMode ? ColorUtils.getColorValue(R.color.ui_title_text_night) : ColorUtils.getColorValue(R.color.ui_title_text_day));
            mEditTitle.setHintTextColor(nightMode ? ColorUtils.getColorValue(R.color.ui_hint_night) : ColorUtils.getColorValue(R.color.ui_hint_day));
            mEditLayout.setTextColors("", "", nightMode);
        } else {
            applyLayerMargins(background.getContentModel());
            if (background.isFromTheme() && background.getContentModel() != null) {
                if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                    DrawableCompat.setTint(mLinearToolButton.getBackground(), nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
                    mLineView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));

                } else {
                    DrawableCompat.setTint(mLinearToolButton.getBackground(), ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
                    mLineView.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
                }
                setNavigationBarColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
                mRecyclerView.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
                mInputLayout.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
                if (background.getContentModel() != null && !TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                    applyToolColor(ColorUtils.parseColorSafe(background.getContentModel().getButtonImgTint()));
                } else {
                    applyToolColor(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
                }
                if (TextUtils.isEmpty(background.getContentModel().getThemeColor())) {
                    mTextCount.setBackgroundResource(R.drawable.text_count_bg);
                    mTextCount.setTextColor(ColorUtils.getColorValue(R.color.ui_on_accent_text));
                } else {
                    // The counter drawable is mutated before tinting so the tint stays on this
                    // view's copy. The "AA" prefix gives the theme color a partial alpha for the
                    // counter background, while the counter text uses the plain color.
                    mTextCount.getBackground().mutate();
                    DrawableCompat.setTint(mTextCount.getBackground(), ColorUtils.parseColorSafe("AA" + background.getContentModel().getThemeColor()));
                    mTextCount.setTextColor(ColorUtils.parseColorSafe(background.getContentModel().getThemeColor()));
                }
                mEditLayout.setTextColors(background.getContentModel().getMainTextColor(), background.getContentModel().getTextHintColor(), nightMode);
                mEditTitle.setTextColor(ColorUtils.parseColorSafe(background.getContentModel().getMainTextColor()));
                mEditTitle.setHintTextColor(ColorUtils.parseColorSafe(background.getContentModel().getTextHintColor()));
            } else {
                if (background.getContentModel() != null) {
                    if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                        DrawableCompat.setTint(mLinearToolButton.getBackground(), nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
                        mLineView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
                    } else {
                        DrawableCompat.setTint(mLinearToolButton.getBackground(), ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
                        mLineView.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getLineBackgroundColor()));
                    }
                    setNavigationBarColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
                    mRecyclerView.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
                    mInputLayout.setBackgroundColor(ColorUtils.parseColorSafe(background.getContentModel().getBackgroundColor()));
                    if (background.getContentModel() != null && !TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                        applyToolColor(ColorUtils.parseColorSafe(background.getContentModel().getButtonImgTint()));
                    } else {
                        applyToolColor(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
                    }
                    if (TextUtils.isEmpty(background.getContentModel().getThemeColor())) {
                        mTextCount.setBackgroundResource(R.drawable.text_count_bg);
                        mTextCount.setTextColor(ColorUtils.getColorValue(R.color.ui_on_accent_text));
                    } else {
                        mTextCount.getBackground().mutate();
                        DrawableCompat.setTint(mTextCount.getBackground(), ColorUtils.parseColorSafe("AA" + background.getContentModel().getThemeColor()));
                        mTextCount.setTextColor(ColorUtils.parseColorSafe(background.getContentModel().getThemeColor()));
                    }
                    mEditTitle.setTextColor(ColorUtils.parseColorSafe(background.getContentModel().getMainTextColor()));
                    mEditTitle.setHintTextColor(ColorUtils.parseColorSafe(background.getContentModel().getTextHintColor()));
                    mEditLayout.setTextColors(background.getContentModel().getMainTextColor(), background.getContentModel().getTextHintColor(), nightMode);
                } else {
                    mInputLayout.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
                    mRecyclerView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
                    applyToolColor(nightMode ? ColorUtils.getColorValue(R.color.ui_icon_tint_night) : ColorUtils.getColorValue(R.color.ui_icon_tint_day));
                    DrawableCompat.setTint(mLinearToolButton.getBackground(), nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
                    mLineView.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.ui_neutral_night) : ColorUtils.getColorValue(R.color.ui_neutral_day));
                    setNavigationBarColor(nightMode ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
                    mTextCount.setBackgroundResource(R.drawable.text_count_bg);
                    mTextCount.setTextColor(ColorUtils.getColorValue(R.color.ui_on_accent_text));
                    mEditTitle.setTextColor(nightMode ? ColorUtils.getColorValue(R.color.ui_title_text_night) : ColorUtils.getColorValue(R.color.ui_title_text_day));
                    mEditTitle.setHintTextColor(nightMode ? ColorUtils.getColorValue(R.color.ui_hint_night) : ColorUtils.getColorValue(R.color.ui_hint_day));
                    mEditLayout.setTextColors("", "", nightMode);
                }
            }
        }
    }


    /**
     * Stores the tint as selectedColor and tints all header icons. The "more" icon is then
     * re-tinted with the category color, so a chosen category always wins over the background
     * tint. The indent and alignment selection are refreshed from the editor, because a restyled
     * strip would otherwise lose them.
     */
    private void applyToolColor(int color) {
        selectedColor = color;
        tintImages(color, mImageBack, mImageDiaryInfo, mImageMore, mImageSave, mImageSelect, mImageRecover, mImageRevoke);
        if (presenter != null) {
            if (presenter.category != null) {
                tintImages(ColorUtils.parseColorSafe(presenter.category.getColor()), mImageMore);
            }
        }
        if (mEditLayout.isIndented()) {
            funcStyleAdapter.setIndentSelected(true);
        }
        int currentAlign = mEditLayout.getCurrentAlign();
        switch (currentAlign) {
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
     * Any editor click clears the panel type and the font-style selection. The panel is told to
     * close only when the isAutoTokenBackupOn setting is true.
     */
    private void onEditorClick(View view) {
        mInputLayout.setType(InputLayout.TYPE_NONE);
        funcStyleAdapter.resetFontStyle();
        if (AppSettings.getInstance().isAutoTokenBackupOn()) {
            mInputLayout.scheduleFinish();
        }
    }

    /**
     * Built once, with the move option hidden. Edit saves and closes, but copies only show time,
     * not labels, weather or location. Copy toggles title visibility and stores the choice in
     * settings. Move opens the category picker. Delete asks for confirmation and then finishes
     * without saving. The title text is refreshed before each show to match the current
     * visibility.
     */
    private void showWriteAction() {
        if (writeActionDialog == null) {
            writeActionDialog = new WriteActionDialog(this);
            writeActionDialog.hideMoveOption();
            writeActionDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            writeActionDialog.setListener(new WriteActionDialog.ActionListener() {
                @Override
                public void onEdit() {
                    presenter.setShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
                    presenter.saveDiaryContent(mEditTitle.getTextString(), mEditLayout.getSections(), sketchFragment.getVideoSections(), mEditLayout.getTextAt(70), mEditLayout.getTextCount());
                    finish();
                }

                @Override
                public void onCopy() {
                    if (mEditTitle.getVisibility() == View.VISIBLE) {
                        mEditTitle.setVisibility(View.GONE);
                        AppSettings.getInstance().setHideTitle(true);
                    } else {
                        mEditTitle.setVisibility(View.VISIBLE);
                        AppSettings.getInstance().setHideTitle(false);
                    }
                }

                @Override
                public void onMove() {
                    categorySelectDialog.show();
                }

                @Override
                public void onDelete() {
                    new ConfirmDialog(ModifyDiaryActivity.this).setTitleText("温馨提示").setMessage("您将要放弃保存该日记，是否继续？").setConfirmText("确定").applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmListener(this::confirmDiscard).show();
                }

                private void confirmDiscard(View v) {
                    finish();
                }
            });
        }
        writeActionDialog.setTitle(mEditTitle.getVisibility() == View.GONE ? "显示标题" : "隐藏标题");
        writeActionDialog.show();
    }

    /**
     * IME actions pass a null event and return false. Any Enter key event, down or up, returns
     * true.
     */
    private static boolean isEnterKey(TextView view, int actionId, KeyEvent event) {
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * Checks run in this order: login, then the monthly quota, then the per-account allowance,
     * then the per-diary caps. The count comes from the editor for type-0 diaries and from the
     * sketch panel otherwise. A member may reach 30 images and a non-member 2. The picker limit is
     * the difference: a non-member with 1 image gets 1, a member with 12 gets 18.
     */
    private void onImageAddClick() {
        if (!presenter.isLoggedIn()) {
            new ConfirmDialog(ModifyDiaryActivity.this).setTitleText("未登录").setMessage("添加备份日记图片需要登录，建议尽快登录自动云备份，保证数据安全。").setCancelText("取消").setConfirmText("去登录").applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmListener(this::loginFromImage).show();
            return;
        }
        int count;
        if (presenter.getDiary().getDiaryType() == 0) {
            count = mEditLayout.getImageCount();
        } else {
            count = sketchFragment.getImageCount();
        }
        if (presenter.checkImageQuota(count)) {
            new ConfirmDialog(ModifyDiaryActivity.this).setTitleText("温馨提醒").setMessage("您当月已使用图片超过500张，请下个月再继续添加吧。").setConfirmText("已了解").applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).show();
            return;
        }
        int remaining;
        if (presenter.canAddDiary()) {
            if (count >= 30) {
                new ConfirmDialog(this).setTitleText("温馨提醒").setMessage("每篇日记最多只能添加30张照片").applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmTextResId(R.string.action_got_it).show();
                return;
            }
            if (!presenter.isVip() && count >= 2) {
                new ConfirmDialog(ModifyDiaryActivity.this).setTitleText("开通会员").setMessage("普通帐号每篇日记最多只能使用2张图片，开通会员可获得不限量云存储空间，每篇日记最多能添加30张照片").setConfirmTextResId(2131755381).applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmListener(this::openVipForImageLimit).show();
                return;
            }
            remaining = presenter.isVip() ? 30 - count : 2 - count;
            ModifyDiaryActivity activity = this;
            ImageSelectorActivity.startWithLimit(ModifyDiaryActivity.this, (paths, isSingleSelect, choiceMode) -> {
                activity.importImages(paths, isSingleSelect, choiceMode);
            }, remaining);
        } else {
            new ConfirmDialog(ModifyDiaryActivity.this).setTitleText("免费图片空间已经用完").setMessage("免费用户当前最多使用30张图片，开通会员可获得不限量云存储空间。").setConfirmTextResId(2131755381).applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmListener(this::openVipForImageSpace).show();
            return;
        }
    }

    private void loginFromImage(View view) {
        LoginActivity.start(ModifyDiaryActivity.this);
    }

    private void openVipForImageSpace(View view) {
        VIPActivity.start(ModifyDiaryActivity.this);
    }

    private void openVipForImageLimit(View view) {
        VIPActivity.start(ModifyDiaryActivity.this);
    }

    /**
     * Ignores the picker's flag and index and always passes false and -1, so picked images are
     * added rather than replacing one.
     */
    private void importImages(String[] paths, boolean isSingleSelect, int replaceIndex) {
        if (mEditLayout == null) {
            return;
        }
        showLoadingMessage("正在导入图片...");
        presenter.addImages(paths, false, -1);
    }

    /**
     * Uses the same gate order as images. The cap is 2 videos for members and 1 for non-members: a
     * non-member with 1 video gets the member prompt, and anyone with 2 gets the cap notice. The
     * picker's result goes to onVideoPicked.
     */
    private void onVideoAddClick() {
        if (!presenter.isLoggedIn()) {
            new ConfirmDialog(ModifyDiaryActivity.this).setTitleText("未登录").setMessage("添加备份日记视频需要登录，建议尽快登录自动云备份，保证数据安全。").setCancelText("取消").setConfirmText("去登录").applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmListener(this::loginFromVideo).show();
            return;
        }
        int count;
        if (presenter.getDiary().getDiaryType() == 0) {
            count = mEditLayout.getVideoCount();
        } else {
            count = sketchFragment.getVideoCount();
        }
        if (presenter.checkVideoQuota(count)) {
            new ConfirmDialog(ModifyDiaryActivity.this).setTitleText("温馨提醒").setMessage("您当月已使用超过80个视频，请下个月再继续添加吧。").setConfirmText("已了解").applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).show();
            return;
        }
        if (presenter.canAddVideoDiary()) {
            if (count < 2) {
                if (!presenter.isVip() && count >= 1) {
                    new ConfirmDialog(this).setTitleText("开通会员").setMessage("普通帐号每篇日记最多只能使用1个视频，开通会员可获得不限量云存储空间，每篇日记最多能添加2个视频").setConfirmTextResId(2131755381).applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmListener(this::openVipForVideoLimit).show();
                    return;
                }
                ModifyDiaryActivity activity = this;
                VideoPickerActivity.start(activity, (paths, isSingleSelect, requestFrom) -> {
                    activity.onVideoPicked(paths, isSingleSelect, requestFrom);
                });
            } else {
                new ConfirmDialog(ModifyDiaryActivity.this).setTitleText("温馨提醒").setMessage("每篇日记最多只能添加2个视频").applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmTextResId(R.string.action_got_it).show();
            }
        } else {
            new ConfirmDialog(ModifyDiaryActivity.this).setTitleText("免费视频空间已经用完").setMessage("免费用户当前最多使用3个视频，开通会员可获得不限量云存储空间。").setConfirmTextResId(2131755381).applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmListener(this::openVipForVideoSpace).show();
        }
    }

    private void loginFromVideo(View view) {
        LoginActivity.start(ModifyDiaryActivity.this);
    }

    private void openVipForVideoSpace(View view) {
        VIPActivity.start(ModifyDiaryActivity.this);
    }

    private void openVipForVideoLimit(View view) {
        VIPActivity.start(ModifyDiaryActivity.this);
    }

    private void onVideoPicked(List paths, boolean isSingleSelect, int requestFrom) {
        presenter.addVideo(paths, false, -1);
    }

    /**
     * Hands the removed section to presenter.addSection and marks the diary modified.
     */
    private void onDeleteMedia(Section section) {
        presenter.addSection(section);
        presenter.markModified();
    }


    private void onInsertMedia() {
        if (isDestroyed()) {
            return;
        }
        presenter.markModified();
        mInputLayout.scheduleFinish();
    }


    /**
     * Non-members are stopped at backgrounds whose user role is 1. A null background is allowed
     * through and clears the look. The editor text color is set first, then the presenter stores
     * the background and the screen is restyled. The status bar mode is taken from the id the
     * presenter now holds.
     */
    private void onBackgroundSelected(Background background) {
        if (!presenter.isVip() && background != null && background.getUserRole() == 1) {

            new ConfirmDialog(this).setTitleText("开通会员").setMessage("该日记背景属于会员专享，开通会员即可畅享所有背景及其它会员功能。").setConfirmTextResId(2131755381).applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme()).setConfirmListener(this::openVipForBackground).show();
            return;
        }
        mEditLayout.setTextColors(BackgroundUtils.getMainTextColor(background), "", nightMode);
        presenter.setBackground(background);
        applyBackground(background);
        presenter.markModified();
        setStatusBarDarkMode(BackgroundUtils.resolveDarkMode(nightMode, presenter.getDiary().getBackgroundId()));
    }

    private void openVipForBackground(View view) {
        VIPActivity.start(ModifyDiaryActivity.this);
    }

    private void loginFromBackground(View view) {
        LoginActivity.start(ModifyDiaryActivity.this);
    }

    private void onLineSelected(int line, String color, int alpha) {
        mEditLayout.insertSectionText(line, color, alpha);
    }

    /**
     * Created once. The font selected at creation is the diary's font when the dialog is built. A
     * picked font sets typeface, size offset, letter spacing and space replacement, where
     * getReplaceSpace() equal to 1 means true, and stores the font name. The default choice stores
     * an empty name with a null typeface and no size offset.
     */
    private void showFontDialog() {
        if (fontDialog == null) {
            fontDialog = new FontDialog(this);
            fontDialog.applyThemeWithCheck(nightMode, theme, AppSettings.getInstance().isEditAutoTheme());
            fontDialog.setCallback(new FontDialog.FontCallback() {
                @Override
                public void onFontSelected(Font font) {
                    mEditLayout.applyFontStyle(FontUtils.loadTypeface(font), font.getDiffTextSize(), font.getLetterSpacing(), font.getReplaceSpace() == 1);
                    mEditTitle.setFontAndSpacing(FontUtils.loadTypeface(font), font.getLetterSpacing());
                    presenter.getDiary().setFont(font.getFontName());
                    presenter.markModified();
                }

                @Override
                public void onDefaultFontSelected() {
                    mEditLayout.applyFontStyle(null, 0, FontUtils.getLetterSpacing(""), false);
                    mEditTitle.setFontAndSpacing(null, FontUtils.getLetterSpacing(""));
                    presenter.getDiary().setFont("");
                    presenter.markModified();
                }
            });
            fontDialog.scrollToFont(presenter.getDiary().getFont());
        }
    }

    /**
     * Pending labels are parsed from the diary's label string only when the dialog is first built.
     * Selected labels go to the info dialog, which is where every save path reads them.
     */
    private void showLabelDialog() {
        if (labelSelectDialog == null) {
            labelSelectDialog = new LabelSelectDialog(this);
            labelSelectDialog.setPendingLabels(LabelHelper.parseLabels(presenter.getDiary().getLabel()));
            labelSelectDialog.setListener(new LabelSelectDialog.LabelSelectListener() {
                @Override
                public void onLabelsSelected(List<Label> selectList) {
                    diaryInfoDialog.setLabels(selectList);
                }

                @Override
                public void onAddLabelRequested() {
                    LabelActivity.start(ModifyDiaryActivity.this);
                }
            });
        }
        labelSelectDialog.show();
    }

    /**
     * The editor and the title share left and right margins taken from the layer's Ml and Mr in
     * dp. For example, Ml 12 and Mr 8 give 12 dp and 8 dp on both views. Only the title takes the
     * layer's top margin from Mt. The null case zeroes all margins and sets the title padding to
     * 22, 16, 22 and 10 dp; applyBackground always runs this case first, so that padding holds for
     * every background.
     */
    private void applyLayerMargins(BackgroundLayer backgroundLayer) {
        LinearLayout.LayoutParams dp1 = (LinearLayout.LayoutParams) mEditLayout.getLayoutParams();
        LinearLayout.LayoutParams dp2 = (LinearLayout.LayoutParams) mEditTitle.getLayoutParams();
        if (backgroundLayer == null) {
            dp1.leftMargin = DensityUtils.dpToPx(this, 0);
            dp1.rightMargin = DensityUtils.dpToPx(this, 0);
            dp1.topMargin = DensityUtils.dpToPx(this, 0);
            mEditTitle.setPadding(DensityUtils.dpToPx(this, 22), DensityUtils.dpToPx(this, 16), DensityUtils.dpToPx(this, 22), DensityUtils.dpToPx(this, 10));
            dp2.topMargin = DensityUtils.dpToPx(this, 0);
            dp2.leftMargin = DensityUtils.dpToPx(this, 0);
            dp2.rightMargin = DensityUtils.dpToPx(this, 0);
            return;
        }
        if (backgroundLayer.getMl() == 0 && backgroundLayer.getMr() == 0) {
            dp1.leftMargin = DensityUtils.dpToPx(this, 0);
            dp1.rightMargin = DensityUtils.dpToPx(this, 0);
            dp2.leftMargin = DensityUtils.dpToPx(this, 0);
            dp2.rightMargin = DensityUtils.dpToPx(this, 0);

        } else {
            dp1.leftMargin = DensityUtils.dpToPx(this, backgroundLayer.getMl());
            dp1.rightMargin = DensityUtils.dpToPx(this, backgroundLayer.getMr());
            dp2.leftMargin = DensityUtils.dpToPx(this, backgroundLayer.getMl());
            dp2.rightMargin = DensityUtils.dpToPx(this, backgroundLayer.getMr());
        }
        if (backgroundLayer.getMt() != 0) {
            dp2.topMargin = DensityUtils.dpToPx(this, backgroundLayer.getMt());
        } else {
            dp2.topMargin = DensityUtils.dpToPx(this, 0);
        }
    }
}
