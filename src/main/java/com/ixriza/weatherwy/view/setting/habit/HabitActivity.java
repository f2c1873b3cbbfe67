/*
 * Settings screen for diary writing habits: it reads each option from the AppSettings singleton
 * into toggles, seek bars, selection circles and a reorderable icon grid, then writes changes
 * back. Toggles and the radio-style circle choices are saved the moment they are clicked, but the
 * two spacing seek bars and the icon order are saved only in finish(). The click and long-click
 * action choices share one HabitThemePopup, whose third-item flag tells onPopupItemClick which
 * setting to write. applyTheme recolours seek bars, circles and texts from the theme's content
 * model, or hides the preview and styles the toggles for night mode when there is no theme or
 * night mode is on.
 */
package com.ixriza.weatherwy.view.setting.habit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;

import editor.func.HabitRepository;

import app.touch.CategoryTouchCallback;

/**
 * Suppresses the lint warning raised because onClick switches on R.id values, which lint does not
 * treat as compile-time constants in every module type.
 */
@SuppressLint("NonConstantResourceId")
public class HabitActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.habit_theme_view)
    ThemeView mThemeView;
    @BindView(R.id.habit_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.habit_seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.habit_seek_bar_letter_space)
    SeekBar mLetterSpaceSeekBar;
    /**
     * Bound to the same id as the back button handled in onClick, so this array holds that one
     * image; applyTheme themes it through applyImageTheme.
     */
    @BindViews(R.id.firstImage)
    ImageView[] mImageCircleButtons;
    @BindViews({R.id.habit_image_arrow_1, R.id.habit_image_arrow_2, R.id.habit_image_arrow_3})
    ImageView[] mImageArrows;
    /**
     * The book, page and 3D circles act as a three-way radio group: exactly one is shown, matching
     * the pair of video-player flags in AppSettings.
     */
    @BindView(R.id.habit_circle_book)
    CircleView mCircleBook;
    @BindView(R.id.habit_circle_page)
    CircleView mCirclePage;
    @BindView(R.id.habit_circle_3d)
    CircleView mCircle3D;
    /**
     * The sync, write and calendar circles form a second radio group that mirrors the three
     * pull-to-refresh flags, with exactly one visible.
     */
    @BindView(R.id.habit_circle_resync)
    CircleView mCircleRefreshSync;
    @BindView(R.id.habit_circle_rewrite)
    CircleView mCircleRefreshWrite;
    @BindView(R.id.habit_circle_recalendar)
    CircleView mCircleRefreshCalendar;
    @BindViews({R.id.habit_text_video_list_style, R.id.habit_text_diary_list_layout,
            R.id.habit_text_dynamic_refresh, R.id.habit_text_diary_folder_tip,
            R.id.habit_text_default_category, R.id.habit_text_long_text_size})
    FontTextView[] mTextGroupViews;
    @BindViews({R.id.habit_text_left_btn, R.id.habit_text_middle_btn, R.id.habit_text_right_btn,
            R.id.habit_text_book, R.id.habit_text_page, R.id._3d,
            R.id.habit_text_resync, R.id.habit_text_rewrite, R.id.habit_text_recalendar,
            R.id.habit_text_inner_settings, R.id.habit_text_title1, R.id.habit_text_title2,
            R.id.habit_text_hide_diary, R.id.habit_text_add_diary, R.id.habit_text_local_write})
    FontTextView[] mTextViews;
    @BindView(R.id.habit_theme_view_text_content)
    FontTextView mTextContent;
    @BindView(R.id.habit_text_click_type)
    FontTextView mTextClickType;
    @BindView(R.id.habit_text_long_click_type)
    FontTextView mTextLongClickType;
    @BindView(R.id.habit_text_letter_space)
    FontTextView mTextLetterSpace;
    @BindView(R.id.habit_text_letter_space_content)
    FontTextView mTextLetterSpaceContent;
    @BindView(R.id.habit_text_line_space)
    FontTextView mTextLineSpace;
    @BindView(R.id.habit_toggle_button_edit_theme)
    ToggleButton mTBEditTheme;
    @BindView(R.id.habit_toggle_button_edit_mode)
    ToggleButton mTBEditMode;
    @BindView(R.id.habit_toggle_button_detail_theme)
    ToggleButton mTBDetailTheme;
    @BindView(R.id.habit_toggle_button_diary_header)
    ToggleButton mTBDetailInfo;
    @BindView(R.id.habit_toggle_button_diary_sync)
    ToggleButton mTBAutoSave;
    @BindView(R.id.habit_toggle_button_diary_default)
    ToggleButton mTBHideDefaultCategory;
    /**
     * Created in initViews; finish() reads its list to save the icon order, and checks it for null
     * first.
     */
    private FuncIconAdapter adapter;
    /**
     * Built in initListeners, so the two popup cases in onClick depend on that method having run
     * before any click.
     */
    private HabitThemePopup popupMenu;
    /**
     * Fill and stroke colour for the selection circles: the primary or dark colour from initViews,
     * replaced by the theme's selected tint in applyTheme.
     */
    private int color;
    /**
     * Set only by a drag move in the grid, so finish() sends the icon order back to
     * HabitRepository only when the user really reordered it.
     */
    private boolean orderChanged = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_habit;
    }

    /**
     * Convenience launcher; needs no extras, because the screen loads all of its state from
     * AppSettings.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HabitActivity.class);
        context.startActivity(intent);
    }

    @Override
    @OnClick({R.id.firstImage,
            R.id.click_view2, R.id.click_view3, R.id.click_view4_2,
            R.id.click_view5_2, R.id.click_view6_2, R.id.click_view7,
            R.id.click_view8_2, R.id.click_view9_2, R.id.click_view10_2,
            R.id.click_view11, R.id.click_view12, R.id.click_view13,
            R.id.click_view14, R.id.click_view15, R.id.click_view16,
    })
    public void onClick(View view) {
        // Each toggle case flips the toggle first and then stores its new isChecked() value, so
        // the saved setting always matches what is displayed.
        switch (view.getId()) {
            case R.id.firstImage:
                // Leaving through finish() also runs the overridden finish below, which saves the
                // spacing values and the icon order.
                finish();
                break;
            case R.id.click_view7:
                mTBAutoSave.setChecked(!mTBAutoSave.isChecked());
                AppSettings.getInstance().setDataAutoSyncTip(mTBAutoSave.isChecked());
                break;
            case R.id.click_view5_2:
                mTBDetailInfo.setChecked(!mTBDetailInfo.isChecked());
                AppSettings.getInstance().setHideDiaryHeader(mTBDetailInfo.isChecked());
                break;
            case R.id.click_view4_2:
                mTBDetailTheme.setChecked(!mTBDetailTheme.isChecked());
                AppSettings.getInstance().setDetailThemeEnabled(mTBDetailTheme.isChecked());
                break;
            case R.id.click_view6_2:
                mTBHideDefaultCategory.setChecked(!mTBHideDefaultCategory.isChecked());
                AppSettings.getInstance().setHideDefaultCategory(mTBHideDefaultCategory.isChecked());
                break;
            case R.id.click_view2:
                mTBEditTheme.setChecked(!mTBEditTheme.isChecked());
                AppSettings.getInstance().setEditAutoTheme(mTBEditTheme.isChecked());
                break;
            case R.id.click_view3:
                mTBEditMode.setChecked(!mTBEditMode.isChecked());
                AppSettings.getInstance().setPreEditEnabled(mTBEditMode.isChecked());
                break;
            case R.id.click_view11:
                // Opens another settings screen without saving anything here; the values from this
                // screen are written only when it finishes.
                WriteHabitActivity.start(this);
                break;
            case R.id.click_view10_2:
                // The video style is stored as two booleans: (true, true) means 3D, (true, false)
                // means page, (false, false) means book, which is the same order initListeners
                // reads them in.
                AppSettings.getInstance().setVideoPlayerDone(true);
                AppSettings.getInstance().setVideoPlayer3dDone(true);
                mCircleBook.setVisibility(View.INVISIBLE);
                mCirclePage.setVisibility(View.INVISIBLE);
                mCircle3D.setVisibility(View.VISIBLE);
                break;
            case R.id.click_view8_2:
                AppSettings.getInstance().setVideoPlayerDone(false);
                AppSettings.getInstance().setVideoPlayer3dDone(false);
                mCircleBook.setVisibility(View.VISIBLE);
                mCirclePage.setVisibility(View.INVISIBLE);
                mCircle3D.setVisibility(View.INVISIBLE);
                break;
            case R.id.click_view9_2:
                AppSettings.getInstance().setVideoPlayerDone(true);
                AppSettings.getInstance().setVideoPlayer3dDone(false);
                mCircleBook.setVisibility(View.INVISIBLE);
                mCirclePage.setVisibility(View.VISIBLE);
                mCircle3D.setVisibility(View.INVISIBLE);
                break;
            case R.id.click_view14:
                // Exactly one of the three pull flags is set to true per case, keeping the
                // one-visible-circle rule that initListeners depends on.
                AppSettings.getInstance().setPullToSyncEnabled(true);
                AppSettings.getInstance().setPullToCalendarEnabled(false);
                AppSettings.getInstance().setPullToWriteEnabled(false);
                mCircleRefreshSync.setVisibility(View.VISIBLE);
                mCircleRefreshWrite.setVisibility(View.INVISIBLE);
                mCircleRefreshCalendar.setVisibility(View.INVISIBLE);
                break;
            case R.id.click_view15:
                AppSettings.getInstance().setPullToSyncEnabled(false);
                AppSettings.getInstance().setPullToCalendarEnabled(false);
                AppSettings.getInstance().setPullToWriteEnabled(true);
                mCircleRefreshSync.setVisibility(View.INVISIBLE);
                mCircleRefreshWrite.setVisibility(View.VISIBLE);
                mCircleRefreshCalendar.setVisibility(View.INVISIBLE);
                break;
            case R.id.click_view16:
                AppSettings.getInstance().setPullToSyncEnabled(false);
                AppSettings.getInstance().setPullToCalendarEnabled(true);
                AppSettings.getInstance().setPullToWriteEnabled(false);
                mCircleRefreshSync.setVisibility(View.INVISIBLE);
                mCircleRefreshWrite.setVisibility(View.INVISIBLE);
                mCircleRefreshCalendar.setVisibility(View.VISIBLE);
                break;
            case R.id.click_view13:
                // The hidden third item marks the popup as configuring the long-click action,
                // which offers only two choices; onPopupItemClick checks this flag to know which
                // setting to change.
                popupMenu.setThirdHidden(true);
                // Colours are refreshed before every showing, so the popup follows the current
                // nightMode and theme fields.
                popupMenu.updateColors(nightMode, theme);
                popupMenu.showAsDropDown(view);
                break;
            case R.id.click_view12:
                // With the third item shown the popup configures the single-click action, which
                // has three choices, stored as 0, 1 and 2.
                popupMenu.setThirdHidden(false);
                popupMenu.updateColors(nightMode, theme);
                popupMenu.showAsDropDown(view);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        mTBEditTheme.setChecked(AppSettings.getInstance().isEditAutoTheme());
        mTBEditMode.setChecked(AppSettings.getInstance().isPreEditEnabled());
        mTBDetailTheme.setChecked(AppSettings.getInstance().isDetailThemeEnabled());
        mTBDetailInfo.setChecked(AppSettings.getInstance().isHideDiaryHeader());
        mTBAutoSave.setChecked(AppSettings.getInstance().isDataAutoSyncTip());
        mTBHideDefaultCategory.setChecked(AppSettings.getInstance().isHideDefaultCategory());
        // This is the initial circle colour; applyTheme later replaces it with the theme's
        // selected tint when a theme is active outside night mode.
        int resId = nightMode ? R.color.dark_color : R.color.colorPrimary;
        color = ColorUtils.getColorValue(resId);
        // Only the three video circles are coloured here; the refresh circles get their colours
        // only in applyTheme.
        mCircleBook.setFillColor(color);
        mCircleBook.setStrokeColor(color);
        mCirclePage.setFillColor(color);
        mCirclePage.setStrokeColor(color);
        mCircle3D.setFillColor(color);
        mCircle3D.setStrokeColor(color);
        adapter = new FuncIconAdapter(this);
        // Six columns, so the icon at list index 7 appears in row 2, column 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        mRecyclerView.setAdapter(adapter);
        // The grid starts from the repository's current list; moves change only the adapter's copy
        // until finish() sends it back.
        adapter.setData(HabitRepository.getFuncs());
        // Dragging an icon reorders the list; the new order is saved in finish()
        CategoryTouchCallback callback = new CategoryTouchCallback(new CategoryTouchCallback.MoveListener() {

            @Override
            public boolean onMove(int srcPosition, int targetPosition) {
                // Reorders the adapter data right away and marks the order dirty; returning true
                // reports the move as accepted.
                adapter.moveItem(srcPosition, targetPosition);
                orderChanged = true;
                return true;
            }

            @Override
            public void onSelectedChanged(int actionState) {
            }

            @Override
            public void onDragFinished(RecyclerView.ViewHolder viewHolder) {
            }
        });
        callback.setDragEnabled(true);
        // Swiping is turned on in the callback, but this listener reacts only to moves.
        callback.setSwipeEnabled(true);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecyclerView);
        // The seek bar progress is used directly as dp of extra line spacing; the same conversion
        // is repeated in the seek bar listener in initListeners.
        mSeekBar.setProgress(AppSettings.getInstance().getDiaryLineSpacing());
        mTextLineSpace.setText(String.valueOf(AppSettings.getInstance().getDiaryLineSpacing()));
        // Adds dpToPx(progress) pixels between lines with a multiplier of 1; for example, progress
        // 4 gives 4 dp of extra space in the preview.
        mTextContent.setLineSpacing(DensityUtils.dpToPx(this, AppSettings.getInstance().getDiaryLineSpacing()), 1F);

        mLetterSpaceSeekBar.setProgress(AppSettings.getInstance().getDiaryLetterSpace());
        mTextLetterSpace.setText(String.valueOf(AppSettings.getInstance().getDiaryLetterSpace()));
        // Applied once here because setProgress may fire before the listener below is attached,
        // which would leave the preview unchanged.
        applyLetterSpacing(AppSettings.getInstance().getDiaryLetterSpace());

        mLetterSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the preview and label change while dragging; the value is saved from the
                // bar's position when the screen finishes.
                mTextLetterSpace.setText(String.valueOf(progress));
                applyLetterSpacing(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // Maps the seek bar step to a letter spacing in ems; other steps mean none
    private void applyLetterSpacing(int progress) {
        // Letter spacing is in ems, so 0.13 at step 3 adds 13% of the text size between letters;
        // progress 0 or any step above 5 falls through to 0.
        float spacing = 0;
        if (progress == 1) spacing = 0.07F;
        else if (progress == 2) spacing = 0.1F;
        else if (progress == 3) spacing = 0.13F;
        else if (progress == 4) spacing = 0.15F;
        else if (progress == 5) spacing = 0.18F;
        mTextLetterSpaceContent.setLetterSpacing(spacing);
    }

    @Override
    protected void initListeners() {
        setStatusBarDarkMode(false);
        // The 3D flag is checked first because both flags are true in the 3D state; checking the
        // page flag first would show the page circle instead.
        if (AppSettings.getInstance().isVideoPlayer3dDone()) {
            mCircleBook.setVisibility(View.INVISIBLE);
            mCirclePage.setVisibility(View.INVISIBLE);
            mCircle3D.setVisibility(View.VISIBLE);
        } else if (AppSettings.getInstance().isVideoPlayerDone()) {
            mCircleBook.setVisibility(View.INVISIBLE);
            mCirclePage.setVisibility(View.VISIBLE);
            mCircle3D.setVisibility(View.INVISIBLE);
        } else {
            mCircleBook.setVisibility(View.VISIBLE);
            mCirclePage.setVisibility(View.INVISIBLE);
            mCircle3D.setVisibility(View.INVISIBLE);
        }
        // Sync takes priority, then calendar; when neither flag is true the write circle is shown,
        // so this group always has one circle visible.
        if (AppSettings.getInstance().isPullToSyncEnabled()) {
            mCircleRefreshWrite.setVisibility(View.INVISIBLE);
            mCircleRefreshCalendar.setVisibility(View.INVISIBLE);
            mCircleRefreshSync.setVisibility(View.VISIBLE);
        } else if (AppSettings.getInstance().isPullToCalendarEnabled()) {
            mCircleRefreshWrite.setVisibility(View.INVISIBLE);
            mCircleRefreshCalendar.setVisibility(View.VISIBLE);
            mCircleRefreshSync.setVisibility(View.INVISIBLE);
        } else {
            mCircleRefreshWrite.setVisibility(View.VISIBLE);
            mCircleRefreshCalendar.setVisibility(View.INVISIBLE);
            mCircleRefreshSync.setVisibility(View.INVISIBLE);
        }
        // The stored value picks the label: 0 and 1 name a diary type, and 2 or any other value
        // shows the prompt to choose a type.
        int click = AppSettings.getInstance().getAdbCount();
        if (click == 0) {
            mTextClickType.setText("写富文本日记");
        } else if (click == 1) {
            mTextClickType.setText("写略缩图日记");
        } else {
            mTextClickType.setText("选择类型");
        }
        // Only 0 and 1 are handled here, because the long-click popup never offers a third choice;
        // any other stored value leaves the layout's default text.
        int longClick = AppSettings.getInstance().getAdbLCount();
        if (longClick == 0) {
            mTextLongClickType.setText("写富文本日记");
        } else if (longClick == 1) {
            mTextLongClickType.setText("写略缩图日记");
        }
        // One popup instance serves both action rows; its item clicks are routed to
        // onPopupItemClick.
        popupMenu = new HabitThemePopup(this, view -> onPopupItemClick(view));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextLineSpace.setText(String.valueOf(progress));
                // HabitActivity.this is needed inside the anonymous listener to pass the activity
                // as the Context for the dp conversion.
                mTextContent.setLineSpacing(DensityUtils.dpToPx(HabitActivity.this, progress), 1F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void onPopupItemClick(View view) {
        // The flag set in onClick before showing decides whether this click changes the long-click
        // setting (two choices) or the click setting (three choices).
        if (popupMenu.isThirdHidden()) {
            if (view.getId() == R.id.textHabitThemeSettingFirst) {
                mTextLongClickType.setText("写富文本日记");
                AppSettings.getInstance().setAdbLCount(0);
            } else if (view.getId() == R.id.textHabitThemeSettingSecond) {
                mTextLongClickType.setText("写略缩图日记");
                AppSettings.getInstance().setAdbLCount(1);
            }
        } else {
            if (view.getId() == R.id.textHabitThemeSettingFirst) {
                mTextClickType.setText("写富文本日记");
                AppSettings.getInstance().setAdbCount(0);
            } else if (view.getId() == R.id.textHabitThemeSettingSecond) {
                mTextClickType.setText("写略缩图日记");
                AppSettings.getInstance().setAdbCount(1);
            } else if (view.getId() == R.id.textHabitThemeSettingThird) {
                mTextClickType.setText("选择类型");
                AppSettings.getInstance().setAdbCount(2);
            }
        }

        // Reached for every item, including ids not matched above, so the popup always closes
        // after a tap.
        popupMenu.dismiss();
    }

    @Override
    public void finish() {
        // Settings are saved after super.finish(), which only asks the activity to close, so the
        // views and adapter can still be read here.
        super.finish();
        // The null checks protect the save if finish() runs before the views are bound.
        if (mSeekBar != null) {
            AppSettings.getInstance().setDiaryLineSpacing(mSeekBar.getProgress());
        }
        if (mLetterSpaceSeekBar != null) {
            AppSettings.getInstance().setDiaryLetterSpace(mLetterSpaceSeekBar.getProgress());
        }
        if (orderChanged) {
            if (adapter != null) {
                // Passes the adapter's current order, after every drag, to the repository.
                HabitRepository.sendFuncs(adapter.getDataList());
            }
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Without a theme, or in night mode, the preview is hidden and only the toggles get night
        // styling; the seek bars, circles and texts keep their defaults.
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            applyToggleNightMode(mTBAutoSave, mTBEditTheme, mTBEditMode, mTBDetailTheme, mTBDetailInfo, mTBHideDefaultCategory);
            return;
        }
        BackgroundLayer model = theme.getContentModel();
        // Themes without a content model leave every view unstyled, because all the colours below
        // come from it.
        if (model == null) return;
        DrawableCompat.setTint(mSeekBar.getThumb(), ColorUtils.parseColorSafe(model.getThemeColor()));
        DrawableCompat.setTint(mLetterSpaceSeekBar.getThumb(), ColorUtils.parseColorSafe(model.getThemeColor()));
        try {
            // The cast assumes a layered progress drawable; if it is not one, the exception is
            // caught and printed, and the rest of the theming still runs.
            LayerDrawable drawable = (LayerDrawable) mSeekBar.getProgressDrawable();
            int count = drawable.getNumberOfLayers();
            for (int i = 0; i < count; ++i) {
                int id = drawable.getId(i);
                // Only the track layers with the platform background and progress ids are tinted;
                // any other layer keeps its own colour.
                if (id == android.R.id.background) {
                    DrawableCompat.setTint(drawable.getDrawable(i), ColorUtils.parseColorSafe(model.getSecondaryBackgroundColor()));
                } else if (id == android.R.id.progress) {
                    DrawableCompat.setTint(drawable.getDrawable(i), ColorUtils.parseColorSafe(model.getThemeColor()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LayerDrawable drawable = (LayerDrawable) mLetterSpaceSeekBar.getProgressDrawable();
            int count = drawable.getNumberOfLayers();
            for (int i = 0; i < count; ++i) {
                int id = drawable.getId(i);
                if (id == android.R.id.background) {
                    DrawableCompat.setTint(drawable.getDrawable(i), ColorUtils.parseColorSafe(model.getSecondaryBackgroundColor()));
                } else if (id == android.R.id.progress) {
                    DrawableCompat.setTint(drawable.getDrawable(i), ColorUtils.parseColorSafe(model.getThemeColor()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Updates the shared circle colour, so all six circles below take the theme's selected
        // tint.
        color = ColorUtils.parseColorSafe(model.getSelectedTintColor());
        mRecyclerView.setBackgroundColor(ColorUtils.parseColorSafe(model.getBackgroundColor()));
        tintImages(ColorUtils.parseColorSafe(model.getButtonImgTint()), mImageArrows);
        applyFontBold(mTextContent, mTextLetterSpaceContent, mTextLineSpace, mTextLineSpace);
        // Themes the image bound to the back-button id.
        applyImageTheme(mImageCircleButtons);
        applyFontBold(mTextLongClickType, mTextClickType);
        applyFontBold(mTextViews);
        applyFontWithTheme(mTextGroupViews);
        applyToggleTheme(mTBDetailTheme, mTBDetailInfo, mTBEditTheme, mTBEditMode, mTBAutoSave, mTBHideDefaultCategory);
        // Unlike initViews, this also colours the three refresh circles.
        mCircleBook.setFillColor(color);
        mCircleBook.setStrokeColor(color);
        mCirclePage.setFillColor(color);
        mCirclePage.setStrokeColor(color);
        mCircle3D.setFillColor(color);
        mCircle3D.setStrokeColor(color);
        mCircleRefreshSync.setFillColor(color);
        mCircleRefreshSync.setStrokeColor(color);
        mCircleRefreshWrite.setFillColor(color);
        mCircleRefreshWrite.setStrokeColor(color);
        mCircleRefreshCalendar.setFillColor(color);
        mCircleRefreshCalendar.setStrokeColor(color);
    }
}
