/*
 * Shows a month calendar with per-day diary marks above a grouped list of the selected day's
 * diaries, and lets the user open, add, pin, move, trash or multi-select those diaries. initViews
 * wires the list adapter and calendar listeners, sends the user to login when no user is stored,
 * then builds a CalendarPresenter that loads data and calls back through showSchemes,
 * showDiaryGroups, onYearLoaded and the reload methods. Picking a day passes that Calendar to
 * presenter.loadDiaryGroupsFor, and the year view shows per-year counts from CalendarYearLoader
 * once a year is loaded. Single-diary actions go through selectDialog, whose selected index holds
 * the list position, while batch actions use the adapter's multi-select state and the
 * mLinearButton bar. The EventBus registration made in initViews is released in onDestroy.
 */
package com.ixriza.weatherwy.view.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.SelectDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;
import com.ixriza.weatherwy.view.history.group.HistoryGroupActivity;
import com.ixriza.weatherwy.view.history.timeline.HistoryTimelineActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.category.list.CategoryListDialog;
import com.ixriza.weatherwy.view.main.diary.DiaryActionDialog;
import com.ixriza.weatherwy.view.main.diary.group.DiaryGroupAdapter;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.group.GroupRecyclerView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.ixriza.weatherwy.view.calendar.DividerDecoration;

import loader.CalendarYearLoader;
import contract.DiaryRefreshListener;
import contract.ThemeData;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.RepeatClickGuard;
import app.util.TimeUtils;

import app.sync.ListRefresher;

/**
 * 日历Activity
 */
@SuppressLint("NonConstantResourceId")
public class CalendarActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, 
        CalendarView.OnCalendarSelectListener, BaseRecyclerAdapter.OnItemClickListener,
        BaseRecyclerAdapter.OnItemLongClickListener, CalendarView.OnMonthChangeListener, DiaryRefreshListener {

    /**
     * Stays null when initViews finds no stored user, which is why the calendar and event
     * callbacks check it before use.
     */
    private CalendarPresenter presenter;

    // Butterknife视图绑定
    @BindView(R.id.text_all) FontTextView mTextAll;
    @BindView(R.id.text_date) FontTextView mTextDate;
    @BindView(R.id.text_today) FontTextView mTextToday;
    @BindView(R.id.calendarLayout) CalendarLayout mCalendarLayout;
    @BindView(R.id.linear_button) LinearLayout mLinearButton;
    @BindView(R.id.linear_bottom) FrameLayout mLinearBottom;
    @BindView(R.id.calendarView) CalendarView mCalendarView;
    @BindView(R.id.recycler_view) GroupRecyclerView mRecyclerView;
    /**
     * Holds the back, add and done buttons in that order; applyTheme tints all three together
     * through applyImageTheme.
     */
    @BindViews({R.id.image_back, R.id.image_add, R.id.image_done}) ImageView[] mImageCircleButtons;
    @BindView(R.id.image_year) ImageView mImageYear;
    @BindView(R.id.image_today) ImageView mImageToday;
    @BindView(R.id.view_theme) ThemeView mThemeView;
    @BindView(R.id.text_delete) FontTextView mTextDelete;
    @BindView(R.id.text_move) FontTextView mTextMove;

    /**
     * Its selected index decides how a picked category is applied: zero or more is the list
     * position of one diary, and -1 (set by the multi-select menu item) means the current
     * multi-selection.
     */
    private CategoryListDialog categoryDialog;
    /**
     * Besides showing the diary menu, its selected index stores the list position of the
     * long-pressed diary; showDiaryMenu sets it and onSelectDialogItem and the delete helpers read
     * it back.
     */
    private SelectDialog selectDialog;

    /**
     * Opened by the move text in the multi-select bar, once at least one diary is selected.
     */
    private DiaryActionDialog diaryActionDialog;

    private DiaryGroupAdapter diaryAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        // Registered before the user check, so onDestroy always has a registration to undo even
        // when the activity finishes early below.
        EventBus.getDefault().register(this);

        setStatusBarDarkMode(false);

        CalendarActivity activity = this;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.addItemDecoration(new DividerDecoration());
        diaryAdapter = new DiaryGroupAdapter(activity, getRequestManager());
        diaryAdapter.setOnItemClickListener(activity);
        diaryAdapter.setOnItemLongClickListener(activity);
        mRecyclerView.setAdapter(diaryAdapter);

        mCalendarView.setOnMonthChangeListener(activity);
        mCalendarView.setOnCalendarSelectListener(activity);
        
        // The adapter and calendar listeners are already attached at this point, but the presenter
        // and the dialogs are only built when a user exists; without one the activity finishes
        // with all of them still null.
        User user = AppSettings.getInstance().getUser();
        if (user == null) {
            LoginActivity.start(activity);
            finish();
            return;
        }
        presenter = new CalendarPresenter(activity, user);
        presenter.loadDiaryMarks();

        // Posting defers the scroll until the calendar view has been attached and laid out.
        mCalendarView.post(activity::scrollToCurrent);

        // The bottom bar is made visible exactly when the listener reports true and hidden
        // otherwise.
        mCalendarView.setOnYearViewChangeListener(isYearSelectedView -> toggleBottomBar(isYearSelectedView));
        mCalendarView.setOnYearChangeListener(year -> activity.onYearChanged(year));

        diaryActionDialog = new DiaryActionDialog(activity);
        // In this listener, edit runs the batch move to the default category, move opens the
        // category dialog with whatever index it last held, and trash does nothing.
        diaryActionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onEdit(int position) {
                confirmMoveSelected();
            }

            @Override
            public void onMove(int position) {
                categoryDialog.show();
            }

            @Override
            public void onTrash(int position) {
            }
        });
        categoryDialog = new CategoryListDialog(activity);
        // Both single and batch category moves arrive here and are split by index in
        // onCategorySelected.
        categoryDialog.setListener((category, position) -> activity.onCategorySelected(category, position));
        selectDialog = new SelectDialog(activity);
        // Indexes 0 to 4 match the cases in onSelectDialogItem; the labels at 0 and 2 are replaced
        // per diary in showDiaryMenu before each showing.
        selectDialog.setItems(new String[]{"置顶", "移动分类", "移到垃圾箱", "修改历史记录", "列表多选"});
        selectDialog.setOnItemSelectedListener(index -> activity.onSelectDialogItem(index));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onMonthChange(int year, int month) {
        mTextDate.setText(String.format("%s年%s月", year, TimeUtils.padTwoDigits(month)));
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // The library can call this after destruction or before the presenter exists (no user), so
        // both cases are skipped.
        if (isDestroyed() || calendar == null || presenter == null) return;
        mTextDate.setText(String.format("%s年%s月", calendar.getYear(), TimeUtils.padTwoDigits(calendar.getMonth())));
        presenter.loadDiaryGroupsFor(calendar);
        // Shows the selected day's number, which is not necessarily today's.
        mTextToday.setText(TimeUtils.padTwoDigits(calendar.getDay()));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onYearLoaded(int year) {
        if (isDestroyed()) return;
        // The count text is written only while the year view is open, so the month header is left
        // alone; update() redraws the calendar in both cases.
        if (mCalendarView.isYearSelectLayoutVisible()) {
            mTextDate.setText(year + "年" + String.format(" [%s篇]", CalendarYearLoader.getDiaryCount(year)));
        }
        mCalendarView.update();
    }

    private void onYearChanged(int year) {
        if (isDestroyed()  || mCalendarView == null) return;
        // Only unloaded years trigger a load; when it finishes, onYearLoaded writes the count that
        // is missing from the plain year header set below.
        if (!CalendarYearLoader.isYearLoaded(year)) {
            presenter.refreshYear(year);
        }
        if (mCalendarView.isYearSelectLayoutVisible()) {
            if (CalendarYearLoader.isYearLoaded(year)) {
                mTextDate.setText(year + "年" + String.format(" [%s篇]", CalendarYearLoader.getDiaryCount(year)));
            } else {
                mTextDate.setText(year + "年");
            }
        }
    }

    @Override
    public void showSchemes(Map<String, Calendar> schemes) {
        if (isDestroyed()) return;
        mCalendarView.setSchemeDate(schemes);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open year view and only leaves the screen when the view is already
        // closed.
        if (mCalendarView != null && mCalendarView.isYearSelectLayoutVisible()) {
            mCalendarView.closeYearSelectLayout();
            return;
        }
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @OnClick({R.id.text_date, R.id.image_back, R.id.image_add, R.id.image_year, R.id.image_today, R.id.image_done, R.id.text_delete, R.id.text_move, R.id.text_all})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The circle_image cases finish the screen, leave multi-select mode and hide the bar,
            // or add a diary at index 0.
            case R.id.circle_image_1:
                finish();
                break;
            case R.id.circle_image_3:
                diaryAdapter.setMultiSelectMode(false);
                mLinearButton.setVisibility(View.GONE);
                break;
            // The year button takes three steps: a collapsed calendar is first expanded, an open
            // year view is closed, and otherwise the year view opens for the selected day's year
            // with the header showing its count if already loaded and the bottom bar hidden.
            case R.id.image_year:
                if (!mCalendarLayout.isExpand()) {
                    mCalendarLayout.expand();
                    return;
                }

                if (mCalendarView.isYearSelectLayoutVisible()) {
                    mCalendarView.closeYearSelectLayout();
                    return;
                }

                int year = mCalendarView.getSelectedCalendar().getYear();

                if (CalendarYearLoader.isYearLoaded(year)) {
                    mTextDate.setText(year + "年" + String.format(" [%s篇]", CalendarYearLoader.getDiaryCount(year)));
                } else {
                    mTextDate.setText(year + "年");
                }
                mLinearBottom.setVisibility(View.GONE);
                mCalendarView.showYearSelectLayout(mCalendarView.getSelectedCalendar().getYear());
                break;
            case R.id.circle_image_2:
                addDiary(0);
                break;
            case R.id.image_today:
                // In the year view only the current year is scrolled to; in the month view the
                // calendar jumps to today's date, which also fires onCalendarSelect.
                if (mCalendarView.isYearSelectLayoutVisible()) {
                    mCalendarView.scrollToYear(mCalendarView.getCurYear());
                } else {
                    mCalendarView.scrollToCurrent();
                }
                break;
            case R.id.text_delete:
                confirmDeleteSelected();
                break;
            case R.id.text_move:
                // 验证
                if (isDestroyed()) {
                    return;
                }
                // Same guard as in confirmDeleteSelected: nothing opens unless some diary is
                // selected.
                BaseRecyclerAdapter adapter = diaryAdapter;
                if (adapter == null || !adapter.hasSelectedItems()) {
                    return;
                }
                diaryActionDialog.show();
                break;
            case R.id.text_all:
                // Acts as a toggle: a full selection is cleared, and any partial or empty
                // selection becomes a full one.
                if (diaryAdapter.isAllSelected()) {
                    diaryAdapter.clearSelection();
                } else {
                    diaryAdapter.selectAll();
                }
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events that arrive before a presenter exists are dropped.
        if (isDestroyed() || presenter == null) {
            return;
        }
        // Code 2 reloads the marks and the selected day's groups, clears the year cache before
        // preloadSchemes so years are loaded again rather than read from the old cache, and starts
        // ListRefresher; code 101 reloads the user first and then refreshes only the marks and
        // groups.
        if (event.getEvent() == 2) {
            presenter.loadDiaryMarks();
            presenter.loadDiaryGroupsFor(mCalendarView.getSelectedCalendar());
            CalendarYearLoader.clearCache();
            presenter.preloadSchemes();
            ListRefresher.start();
        } else if (event.getEvent() == 101) {
            presenter.reloadUser();
            presenter.loadDiaryMarks();
            presenter.loadDiaryGroupsFor(mCalendarView.getSelectedCalendar());
        }
    }





    @Override
    @OnLongClick(R.id.image_add)
    public boolean onLongClick(View view) {
        // A long press opens the editor like a tap, but with the index taken from settings instead
        // of 0.
        addDiary(AppSettings.getInstance().getAdbLCount());
        return false;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        // Selection colors chosen by nightMode are set before the theme null check, so they stay
        // in effect when no theme is applied; with theme content they are replaced further down.
        mCalendarView.setSelectedColor(ColorUtils.parseColorSafe(nightMode ? "859b9b9b" : "85333333"), ColorUtils.getColorValue(R.color.white), ColorUtils.getColorValue(R.color.white));

        // With no theme the theme view is hidden and nothing else is styled; a theme without
        // content returns without hiding it.
        if (theme == null) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) return;

        // The dialogs are themed here with false as their first argument, while showDiaryMenu and
        // the confirm dialogs pass the current nightMode.
        categoryDialog.applyTheme(false, theme);
        diaryActionDialog.applyTheme(false, theme);
        selectDialog.setTheme(false, theme);

        // 选择按钮
        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getBackgroundColor()));

        applyFontBold(mTextDate);
        mTextToday.setTextColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
        tintImages(ColorUtils.parseColorSafe(contentModel.getButtonImgTint()), mImageYear, mImageToday);

        // The first two text colors use the main text color and the other three the secondary one.
        mCalendarView.setTextColor(
                ColorUtils.parseColorSafe(contentModel.getMainTextColor()),
                ColorUtils.parseColorSafe(contentModel.getMainTextColor()),
                ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()),
                ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()),
                ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor())
        );

        mCalendarView.setSchemeColor(
                ColorUtils.parseColorSafe(contentModel.getThemeColor()),
                ColorUtils.parseColorSafe(contentModel.getMainTextColor()),
                ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor())
        );

        // Overrides the default from the top of this method, building the selection color from the
        // theme color string with "85" put in front.
        mCalendarView.setSelectedColor(
                ColorUtils.parseColorSafe("85" + contentModel.getThemeColor()),
                ColorUtils.parseColorSafe(contentModel.getThemeTextColor()),
                ColorUtils.parseColorSafe(contentModel.getThemeTextColor())
        );

        mCalendarView.setBackground(0, 0, 0);
        mCalendarView.setYearViewTextColor(
                ColorUtils.parseColorSafe(contentModel.getMainTextColor()),
                ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()),
                ColorUtils.parseColorSafe(contentModel.getThemeColor())
        );
        mCalendarView.setWeeColor(
                ColorUtils.parseColorSafe(contentModel.getMainBackgroundColor()),
                ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor())
        );

        applyImageTheme(mImageCircleButtons);

        mRecyclerView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getMainBackgroundColor()));
        mRecyclerView.setColors(
                ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()),
                ColorUtils.parseColorSafe(contentModel.getBackgroundColor())
        );

        // The adapter gets the whole theme so list rows match the colors set on the recycler view
        // above.
        diaryAdapter.setTheme(theme);
        mTextAll.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        mTextMove.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        mTextDelete.setTextColor(ColorUtils.parseColorSafe(contentModel.getDeleteTextColor()));
    }


    /**
     * Left empty because the list is filled only through showDiaryGroups.
     */
    @Override
    public void showDiaries(List<Diary> scripts) {
    }

    @Override
    public void clearSelection() {
        if (isDestroyed()) return;
        // Only redraws the rows; the selection state itself is kept in the adapter.
        diaryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDiaryGroups(List<String> groups, LinkedHashMap<String, List<Diary>> datas) {
        if (isDestroyed()) return;
        // The groups list gives the order of the sections and the map holds each section's diaries
        // under its group key.
        diaryAdapter.setGroupedData(datas, groups);
        mRecyclerView.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(ThemeData event) {
        // 不处理事件
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Positions that have no diary are ignored.
        Diary diary = diaryAdapter.getItem(position);
        if (diary == null) {
            return;
        }
        // In multi-select mode a tap only toggles the row's selection and opens nothing.
        if (diaryAdapter.isMultiSelectMode()) {
            diaryAdapter.toggleSelect(position, diary);
            return;
        }

        // The selected day's time and the row position are passed along with the diary.
        DiaryPreActivity.startWithCalendar(this, diary, mCalendarView.getSelectedCalendar().getTimeInMillis(), position);
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
        // Long press does nothing unless the long-press setting is on. In multi-select mode it
        // leaves that mode instead of opening the menu.
        if (!AppSettings.getInstance().isLongPressEnabled()) {
            return;
        }
        if (diaryAdapter.isMultiSelectMode()) {
            // 取消选择模式
            exitSelectionMode();
            return;
        }

        showDiaryMenu(position);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    private void toggleBottomBar(boolean show) {
            // Shows the bar for true and hides it for false; the year-view listener in initViews
            // passes its flag straight through.
            mLinearBottom.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks before trashing the multi-selection; confirming runs moveSelectedToTrash, which also
     * leaves multi-select mode.
     */
    private void confirmDeleteSelected() {
        // 验证
        if (isDestroyed()) {
            return;
        }
        BaseRecyclerAdapter adapter = diaryAdapter;
        if (adapter == null || !adapter.hasSelectedItems()) {
            return;
        }

        new ConfirmDialog(this)
                .setTitleText("移到垃圾箱")
                .setMessage("将所选择的日记删除到垃圾箱，是否继续删除？")
                .setConfirmText("删除")
                .setConfirmListener(this::moveSelectedToTrash)
                .show();
    }

    /**
     * When the timeline list is chosen, the timeline screen opens instead of this one. The repeat
     * guard drops rapid duplicate launches.
     */
    public static void start(Context context) {
        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings.isTimelineList()) {
            CalendarTimelineActivity.start(context);
            return;
        }
        if (RepeatClickGuard.isRepeatedCall()) {
            return;
        }
        context.startActivity(new Intent(context, CalendarActivity.class));
    }



    /**
     * Behaves the same as deleteDiary; the diary is passed directly and the stored menu position
     * goes along as the index.
     */
    private void moveDiaryToTrash(Diary diary, View v) {
        presenter.deleteDiary(diary, selectDialog.getSelectedIndex());
    }

    private void scrollToCurrent() {
        mCalendarView.scrollToCurrent();
    }

    private void deleteDiary(Diary data, View view) {
        presenter.deleteDiary(data, selectDialog.getSelectedIndex());
    }

    /**
     * Opens the editor with a null category and the given index, without the selected day's time.
     */
    private void openEditor(int index, View view) {
        ClassicsEditActivity.startWithCategory(this, null, index);
    }

    private void goLogin(View view) {
        LoginActivity.start(this);
    }

    /**
     * Used for batch moves only, because onCategorySelected sends a single diary straight to the
     * presenter; the dialog names the target category.
     */
    private void confirmMoveToCategory(Category category) {
        if (isDestroyed()) {
            return;
        }
        BaseRecyclerAdapter adapter = diaryAdapter;
        if (adapter == null || !adapter.hasSelectedItems()) {
            return;
        }
        new ConfirmDialog(this)
                .setTitleText("移动选择的日记")
                .setMessage(String.format("将要移动所选择的日记到【%s】，是否继续移动？", category.getName()))
                .setConfirmText("移动")
                .setConfirmListener(v -> moveSelectedToCategory(category, v))
                .show();
    }

    /**
     * New diaries are gated only when all three hold: no VIP, at least 5 rows in the current day
     * list, and an expired config. Example: a non-VIP user with 5 diaries on the day and an
     * expired config gets the login prompt; with 4 the editor opens at once for the selected day.
     */
    private void addDiary(int index) {
        CalendarPresenter currentPresenter = presenter;
        if (!currentPresenter.isUserVip() && diaryAdapter.getDataSize() >= 5 && AppSettings.getInstance().isConfigExpired()) {
            // 未登录提示
            new ConfirmDialog(this)
                    .setTitleText("未登录")
                    .setMessage("未登录无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，登录后可以不限量写日记，还可以自动进行云备份，建议尽快登录，体验完整功能。")
                    .setConfirmText("去登录")
                    .setCancelText("继续写日记")
                    .setDismissible(false)
                    .applyTheme(nightMode, theme)
                    .setCancelListener(v -> openEditor(index, v))
                    .setConfirmListener(this::goLogin)
                    .show();

            // The attempt time is saved as soon as the prompt is shown, before the user chooses
            // either button.
            AppSettings.getInstance().setLastTryTime(TimeUtils.currentTimeMillis());
            return;
        }
        // Without a selected day the editor opens with no start time or index.
        Calendar calendar = mCalendarView.getSelectedCalendar();
        if (calendar == null) {
            ClassicsEditActivity.start(this);
            return;
        }
        long startTime = calendar.getTimeInMillis();
        ClassicsEditActivity.startWithShowAt(this, startTime, index);
    }

    private void showDiaryMenu(int position) {
        Diary diary = diaryAdapter.getItem(position);
        if (diary == null) {
            return;
        }
        // An overhead value of 1 labels the item as unpin, and an id of -1 marks a demo diary with
        // its own delete label.
        selectDialog.updateItem(0, diary.getOverhead() == 1 ? "取消置顶" : "置顶日记");
        selectDialog.updateItem(2, diary.getId() == -1 ? "删除展示日记" : "移到垃圾箱");
        // Stores the row position so onSelectDialogItem can look the diary up again after the user
        // picks an item.
        selectDialog.setSelectedIndex(position);
        selectDialog.setTheme(nightMode, theme);
        selectDialog.show();
    }

    private void onSelectDialogItem(int index) {
        // The diary is read again by the stored position, so a row that no longer holds a diary
        // ends the handling.
        Diary diary = diaryAdapter.getItem(selectDialog.getSelectedIndex());
        if (diary == null) {
            return;
        }
        switch (index) {
            case 0: // 置顶日记
                presenter.toggleOverhead(diary);
                break;
            case 1: // 移动分类
                categoryDialog.setSelectedIndex(selectDialog.getSelectedIndex());
                categoryDialog.show();
                break;
            case 2: // 移到垃圾箱
                // A demo diary (id -1) gets its own confirmation text, but both branches end in
                // presenter.deleteDiary.
                if (diary.getId() == -1) {
                    // 展示用日记
                    new ConfirmDialog(this)
                            .setTitleText("删除该日记")
                            .setMessage("本篇日记仅用来展示APP功能，删除或者登录后不再显示，是否删除？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view -> {
                                deleteDiary(diary, view);
                            })
                            .show();
                    break;
                }

                new ConfirmDialog(this)
                        .setTitleText("移到垃圾箱")
                        .setMessage("将该日记移动垃圾箱，是否继续？")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(view -> {
                            moveDiaryToTrash(diary, view);
                        })
                        .show();
                break;
            case 3: // 修改历史记录
                AppSettings appSettings = AppSettings.getInstance();
                // The same timeline setting that picks the screen in start() also picks which
                // history screen opens here.
                if (appSettings.isTimelineList()) {
                    HistoryTimelineActivity.start(CalendarActivity.this, diary);
                } else {
                    HistoryGroupActivity.start(CalendarActivity.this, diary);
                }
                break;
            case 4:
                // Resetting to -1 makes a later category pick apply to the whole selection instead
                // of the last long-pressed row.
                categoryDialog.setSelectedIndex(-1);
                // 列表多选
                if (diaryAdapter.isMultiSelectMode()) {
                    break;
                }
                diaryAdapter.setMultiSelectMode(true);
                mLinearButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void onCategorySelected(Category category, int index) {
        // A single diary is moved at once without asking; a negative index means the
        // multi-selection, which needs confirming first.
        if (index >= 0) {
            Diary item = diaryAdapter.getItem(index);
            if (item == null) {
                return;
            }
            presenter.moveToCategory(item, category, index);
            return;
        }
        confirmMoveToCategory(category);
    }

    /**
     * Moves the multi-selection to the default category through clearCategory once confirmed.
     */
    private void confirmMoveSelected() {
        // 验证
        if (isDestroyed()) {
            return;
        }
        BaseRecyclerAdapter adapter = diaryAdapter;
        if (adapter == null || !adapter.hasSelectedItems()) {
            return;
        }
        new ConfirmDialog(this)
                .setTitleText("移动选择的日记")
                .setMessage("将要移动所选择的日记到默认分类，是否继续移动？")
                .setConfirmText("移动")
                .setConfirmListener(this::moveSelectedToDefault)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This method and the two below read the selected items before leaving multi-select mode, so
     * the presenter receives them before the mode is switched off and the bar is hidden.
     */
    private void moveSelectedToDefault(View view) {
        presenter.clearCategory(diaryAdapter.getSelectedItems());
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * Reached from a long press while in multi-select mode; unlike the bar buttons it asks for no
     * confirmation.
     */
    private void exitSelectionMode() {
        if (isDestroyed() || diaryAdapter == null) {
            return;
        }
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void moveSelectedToTrash(View view) {
        presenter.deleteDiaries(diaryAdapter.getSelectedItems());
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void moveSelectedToCategory(Category category, View view) {
        presenter.moveDiaries(diaryAdapter.getSelectedItems(), category);
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }


    /**
     * Reloads only the groups of the currently selected day.
     */
    @Override
    public void reloadDiaries() {
        if (isDestroyed()) {
            return;
        }
        presenter.loadDiaryGroupsFor(mCalendarView.getSelectedCalendar());
    }

    @Override
    public void reloadCalendar() {
        if (isDestroyed()) {
            return;
        }
        // Null when initViews finished early without a user, since the dialog is built only after
        // the user check.
        if (categoryDialog != null) {
            categoryDialog.onHidden();
        }
    }
}
