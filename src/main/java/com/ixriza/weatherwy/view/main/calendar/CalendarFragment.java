/*
 * Drives a calendar screen that lists diary entries for the day picked in a calendar widget and
 * offers single-entry and batch actions on them. Calendar selections and month or year callbacks
 * update the title text and ask DiaryCalendarPresenter to reload data. The presenter returns that
 * data through showDiaryGroups into the adapter and through setSchemes as calendar marks. A long
 * press on an entry opens a bottom menu that stores the entry's position for later dialogs, and
 * the category dialog's selected index decides whether a pick moves one entry or the whole
 * multi-selection. EventBus events trigger reloads or a recoloring pass through one of three
 * palette methods, and most methods rely on the presenter, adapter and dialogs that initViews
 * creates.
 */
package com.ixriza.weatherwy.view.main.calendar;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import loader.CalendarYearLoader;
import view.CalendarDiaryView;
import view.DiaryView;
import app.grouping.StickyItemDecoration;
import app.sync.ListRefresher;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.TimeUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.SelectDialog;
import com.ixriza.weatherwy.base.fragment.BaseFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Theme;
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

/**
 * Fragment that serves as the view for DiaryCalendarPresenter and as the listener for the calendar
 * widget, the diary list and the toolbar buttons; ButterKnife fills the annotated view fields and
 * binds the click handlers named in the annotations.
 */
@SuppressLint("NonConstantResourceId")
public class CalendarFragment extends BaseFragment implements View.OnClickListener, CalendarView.OnCalendarSelectListener, View.OnLongClickListener, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener, CalendarView.OnMonthChangeListener, CalendarDiaryView {
    @BindView(R.id.linear_button)
    LinearLayout mLinearButton;
    @BindView(R.id.view_theme)
    ThemeView mThemeView;
    @BindView(R.id.linear_content)
    LinearLayout mLinearContent;
    @BindView(R.id.text_date)
    FontTextView mTextDate;
    @BindView(R.id.calendar_view)
    CalendarView mCalendarView;
    @BindView(R.id.group_rv)
    GroupRecyclerView mRecyclerView;
    @BindView(R.id.image_add)
    ImageView mImageAdd;
    @BindView(R.id.image_year)
    ImageView mImageYear;
    @BindView(R.id.image_today)
    ImageView mImageToday;
    @BindView(R.id.panel_calendar)
    CalendarLayout mCalendarLayout;
    @BindView(R.id.image_cancel)
    ImageView mImageCancel;
    @BindView(R.id.text_delete)
    FontTextView mTextDelete;
    @BindView(R.id.text_today)
    FontTextView mTextToday;
    @BindView(R.id.text_move)
    FontTextView mTextMove;
    @BindView(R.id.text_all)
    FontTextView mTextAll;

    /**
     * Created in initViews only once a stored user is found; if none is found it stays null, which
     * is why the event handler checks it for null.
     */
    private DiaryCalendarPresenter presenter;

    /**
     * Holds the grouped diary list and the multi-select state; the toolbar and dialog actions read
     * their selection from it.
     */
    private DiaryGroupAdapter adapter;

    /**
     * Its selected index decides what a category pick does: a position of 0 or more moves that one
     * entry, while -1 moves every selected entry after a confirmation (see onCategoryPicked).
     */
    private CategoryListDialog categoryDialog;
    /**
     * Opened from the move button while entries are selected; its callbacks lead to the
     * default-category batch move, a single-entry trash confirmation, and the category picker in
     * batch mode.
     */
    private DiaryActionDialog diaryActionDialog;
    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    @Override
    public void setPresenter(DiaryView presenter) {

    }

    /**
     * Bottom menu for one entry; showDiaryMenu stores the adapter position as its selected index,
     * and the menu handler and delete callbacks read that index back to find the entry.
     */
    private SelectDialog selectDialog;

    /**
     * The login prompt appears only when all three checks hold: an invalid user with 5 listed
     * entries and an expired config gets the prompt, while the same user with 4 entries goes
     * straight to the editor. When prompted, this method records the attempt time and returns
     * without opening the editor, which then opens only through the dialog's cancel choice. count
     * is 0 from a click or the stored settings value from a long press.
     */
    private void openEditor(int count) {
        if (!presenter.isUserValid() && adapter.getDataSize() >= 5 && AppSettings.getInstance().isConfigExpired()) {
            new ConfirmDialog(context)
                    .setTitleText("未登录")
                    .setMessage("未登录无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，登录后可以不限量写日记，还可以自动进行云备份，建议尽快登录，体验完整功能。")
                    .setConfirmText("去登录")
                    .setCancelText("继续写日记")
                    .setDismissible(false)
                    .applyTheme(nightMode, theme)
                    .setCancelListener(v -> openEditorAfterLogin(count, v))
                    .setConfirmListener(this::openLoginPage).show();
            AppSettings.getInstance().setLastTryTime(TimeUtils.currentTimeMillis());
            return;
        }
        // Without a selected day the editor starts with its defaults; otherwise it receives the
        // selected day's time in millis together with count.
        Calendar calendar = mCalendarView.getSelectedCalendar();
        if (calendar == null) {
            ClassicsEditActivity.start(context);
        } else {
            ClassicsEditActivity.startWithShowAt(context, calendar.getTimeInMillis(), count);
        }
    }

    /**
     * Cancel path of the login prompt; it opens the editor with a null category and the same
     * count, without using the selected day or the clicked view.
     */
    private void openEditorAfterLogin(int count, View v) {
        ClassicsEditActivity.startWithCategory(context, null, count);
    }

    private void openLoginPage(View v) {
        LoginActivity.start(context);
    }

    /**
     * Listener for year changes in the calendar's year view. It schedules a preload for any year
     * not yet loaded and rewrites the title only while the year layout is shown: a loaded year
     * with 12 entries gets " [12篇]" after year + "年", and an unloaded year gets no count.
     */
    private void updateYearTitle(int year) {
        if (isUnavailable() || mCalendarView == null) {
            return;
        }
        if (!CalendarYearLoader.isYearLoaded(year)) {
            presenter.scheduleYearPreload(year);
        }
        if (mCalendarView.isYearSelectLayoutVisible()) {
            if (CalendarYearLoader.isYearLoaded(year)) {
                mTextDate.setText(year + "年" + String.format(" [%s篇]", CalendarYearLoader.getDiaryCount(year)));
            } else {
                mTextDate.setText(year + "年");
            }
        }
    }

    /**
     * Leaves multi-select and hides the batch action bar; it does nothing when the adapter has not
     * been created.
     */
    public void exitSelectionMode() {
        if (isUnavailable()) {
            return;
        }
        if (adapter != null) {
            adapter.setMultiSelectMode(false);
            mLinearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other selection helpers, it skips the isUnavailable check and needs only the
     * adapter.
     */
    public boolean isInSelectionMode() {
        return adapter != null && adapter.isMultiSelectMode();
    }

    /**
     * Returns false when the fragment is unavailable or the adapter is missing; the select-all
     * button uses the result to choose between selectAll and unselectAll.
     */
    public boolean isAllSelected() {
        if (isUnavailable()) {
            return false;
        }
        return adapter != null && adapter.isAllSelected();
    }

    public void selectAll() {
        if (isUnavailable()) {
            return;
        }
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    public void unselectAll() {
        if (isUnavailable()) {
            return;
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Batch move to the default category; it does nothing unless the adapter exists and has at
     * least one selected entry, so an empty selection never opens the dialog.
     */
    private void showMoveToDefaultDialog() {
        if (isUnavailable() || adapter == null || !adapter.hasSelectedItems()) {
            return;
        }
        new ConfirmDialog(context)
                .setTitleText("移动选择的日记")
                .setMessage("将要移动所选择的日记到默认分类，是否继续移动？")
                .setConfirmText("移动")
                .applyTheme(nightMode, theme)
                .setConfirmListener(this::moveSelectedToDefault)
                .show();
    }

    /**
     * Confirm action: the current selection goes to the presenter first, and only then is
     * multi-select switched off and the action bar hidden.
     */
    private void moveSelectedToDefault(View v) {
        presenter.clearCategory(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * Same guard as the default move; the chosen category's name is inserted into the confirmation
     * message. Reached from onCategoryPicked when the category dialog's index is negative.
     */
    private void showMoveToCategoryDialog(Category category) {
        if (isUnavailable() || adapter == null || !adapter.hasSelectedItems()) {
            return;
        }
        new ConfirmDialog(context)
                .setTitleText("移动选择的日记")
                .setMessage(String.format("将要移动所选择的日记到【%s】，是否继续移动？", category.getName()))
                .setConfirmText("移动")
                .applyTheme(nightMode, theme)
                .setConfirmListener(v -> moveSelectedToCategory(category, v))
                .show();
    }

    /**
     * Hands the selection and the category to the presenter before leaving multi-select, in the
     * same order as the default move.
     */
    private void moveSelectedToCategory(Category category, View v) {
        presenter.moveDiariesToCategory(adapter.getSelectedItems(), category);
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * Batch delete confirmation, guarded like the move dialogs so it never opens with nothing
     * selected.
     */
    private void showDeleteSelectedDialog() {
        if (isUnavailable() || adapter == null || !adapter.hasSelectedItems()) {
            return;
        }
        new ConfirmDialog(context)
                .setTitleText("移到垃圾箱")
                .setMessage("将所选择的日记删除到垃圾箱，是否继续删除？")
                .setConfirmText("删除")
                .applyTheme(nightMode, theme)
                .setConfirmListener(this::deleteSelectedDiaries)
                .show();
    }

    /**
     * Marks the selected entries deleted through the presenter and leaves multi-select; the action
     * bar is hidden only while the fragment is still attached to an activity.
     */
    private void deleteSelectedDiaries(View v) {
        presenter.markDiariesDeleted(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        if (getActivity() == null) {
            return;
        }
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * As a view callback, this reloads the day groups for the currently selected calendar day
     * rather than showing an indicator.
     */
    @Override
    public void showLoading() {
        if (isUnavailable()) {
            return;
        }
        presenter.loadDayGroups(mCalendarView.getSelectedCalendar());
    }

    /**
     * Passes the end of loading on to the category dialog when that dialog exists.
     */
    @Override
    public void hideLoading() {
        if (isUnavailable()) {
            return;
        }
        if (categoryDialog != null) {
            categoryDialog.onHidden();
        }
    }

    /**
     * Title while paging months: the year, then the month passed through TimeUtils.padTwoDigits,
     * in the pattern year年month月.
     */
    @Override
    public void onMonthChange(int year, int month) {
        mTextDate.setText(String.format("%s年%s月", year, TimeUtils.padTwoDigits(month)));
    }

    /**
     * Null selections are ignored. A selected day sets the month title, asks the presenter for
     * that day's groups, and puts the day number in the today label.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        if (isUnavailable() || calendar == null) {
            return;
        }
        mTextDate.setText(String.format("%s年%s月", calendar.getYear(), TimeUtils.padTwoDigits(calendar.getMonth())));
        presenter.loadDayGroups(calendar);
        mTextToday.setText(TimeUtils.padTwoDigits(calendar.getDay()));
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * Presenter callback; while the year layout is shown it writes the year's diary count into the
     * title without checking whether the year is loaded, then redraws the calendar.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void scrollToYear(int year) {
        if (isUnavailable()) {
            return;
        }
        if (mCalendarView.isYearSelectLayoutVisible()) {
            mTextDate.setText(year + "年" + String.format(" [%s篇]", CalendarYearLoader.getDiaryCount(year)));
        }
        mCalendarView.update();
    }

    /**
     * Passes the presenter's map of marked days straight to the calendar widget as scheme dates.
     */
    @Override
    public void setSchemes(Map<String, Calendar> map) {
        if (isUnavailable()) {
            return;
        }
        mCalendarView.setSchemeDate(map);
    }

    /**
     * Toolbar dispatcher that switches on the clicked view's id.
     */
    @OnClick({R.id.text_date, R.id.image_add, R.id.image_year, R.id.image_today, R.id.image_cancel, R.id.text_delete, R.id.text_move, R.id.text_all})
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageAdd:
                openEditor(0);
                break;
            // The year button moves through three states: a collapsed calendar is expanded first,
            // an open year layout is closed, and otherwise the title is set, the add button hidden
            // and the year layout opened on the selected day's year.
            case R.id.imageYear:
                if (!mCalendarLayout.isExpand()) {
                    mCalendarLayout.expand();
                    return;
                }
                if (mCalendarView.isYearSelectLayoutVisible()) {
                    mCalendarView.closeYearSelectLayout();
                    return;
                }
                // The title follows the same rule as updateYearTitle: the count suffix is shown
                // only for a loaded year.
                int year = mCalendarView.getSelectedCalendar().getYear();
                if (CalendarYearLoader.isYearLoaded(year)) {
                    mTextDate.setText(year + "年" + String.format(" [%s篇]", CalendarYearLoader.getDiaryCount(year)));
                } else {
                    mTextDate.setText(year + "年");
                }
                mImageAdd.setVisibility(View.GONE);
                mCalendarView.showYearSelectLayout(mCalendarView.getSelectedCalendar().getYear());
                break;
            // Returns to the present: the current year while the year layout is shown, otherwise
            // the current date.
            case R.id.imageToday:
                if (mCalendarView.isYearSelectLayoutVisible()) {
                    mCalendarView.scrollToYear(mCalendarView.getCurYear());
                } else {
                    mCalendarView.scrollToCurrent();
                }
                break;
            // exitSelectionMode hides the bar only when the adapter exists; the second call hides
            // it in every case.
            case R.id.imageCancel:
                exitSelectionMode();
                mLinearButton.setVisibility(View.GONE);
                break;
            case R.id.textDelete:
                showDeleteSelectedDialog();
                break;
            // The action dialog opens only when at least one entry is selected.
            case R.id.textMove:
                if (isUnavailable() || adapter == null || !adapter.hasSelectedItems()) {
                    return;
                }
                diaryActionDialog.show();
                break;
            case R.id.textAll:
                if (isAllSelected()) {
                    unselectAll();
                } else {
                    selectAll();
                }
                break;
        }
    }

    /**
     * Unregisters from EventBus, pairing with the registration in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles app-wide events by numeric code. Codes 2, 100 and 101 reload the calendar marks and
     * the selected day's groups; 2 also resets and preloads the year cache and starts
     * ListRefresher, 101 reloads the user first, and 100 also requires the calendar view. Code 7
     * recolors the screen, and other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isUnavailable() || presenter == null) {
            return;
        }
        if (event.getEvent() == 2) {
            presenter.loadDiaryMarks();
            presenter.loadDayGroups(mCalendarView.getSelectedCalendar());
            // 刷新年视图缓存
            CalendarYearLoader.clearCache();
            // The preload runs after the cache is cleared, so the year counts are requested again.
            presenter.preloadCalendarYears();
            ListRefresher.start();
        } else if (event.getEvent() == 100 && mCalendarView != null) {
            presenter.loadDiaryMarks();
            presenter.loadDayGroups(mCalendarView.getSelectedCalendar());
        } else if (event.getEvent() == 101) {
            presenter.reloadUser();
            presenter.loadDiaryMarks();
            presenter.loadDayGroups(mCalendarView.getSelectedCalendar());
        } else if (event.getEvent() == 7) {
            // 更换主题
            theme = AppSettings.getInstance().getTheme();
            // The dark palette is chosen by isNightMode, not by the stored night flag.
            // applyLightTheme may still switch to the custom theme colors when a theme is set.
            if (AppSettings.getInstance().isNightMode()) {
                applyDarkTheme();
            } else {
                applyLightTheme();
            }
        }
    }

    @OnLongClick(R.id.image_add)
    @Override
    public boolean onLongClick(View v) {
        // A long press opens the editor with the count stored in settings, where a plain click
        // passes 0. Returning true consumes the event.
        openEditor(AppSettings.getInstance().getAdbLCount());
        return true;
    }

    /**
     * Setup order matters here: status-bar spacing is posted, EventBus is registered, and the
     * list, adapter and calendar listeners are wired before the user check. With no stored user it
     * opens the login page, finishes the activity and returns, so the presenter and the three
     * dialogs are never created.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        // post defers both adjustments until the views are attached, so the status bar height can
        // be read and applied.
        mLinearContent.post(this::applyContentTopPadding);
        mLinearButton.post(this::adjustButtonTopMargin);
        EventBus.getDefault().register(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new StickyItemDecoration());
        adapter = new DiaryGroupAdapter(context, getRequestManager());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        User user = AppSettings.getInstance().getUser();
        if (user == null) {
            LoginActivity.start(context);
            finishActivity();
            return;
        }
        presenter = new DiaryCalendarPresenter(this, user);
        presenter.loadDiaryMarks();
        // Scrolling to today is also posted, so it runs after the calendar view has been laid out.
        mCalendarView.post(this::scrollToToday);
        // The add button's visibility follows the year-view flag reported by the calendar.
        mCalendarView.setOnYearViewChangeListener(isYearView -> setAddButtonVisible(isYearView));
        mCalendarView.setOnYearChangeListener(this::updateYearTitle);

        // Action dialog for batch operations; onEdit opens the default-category move, onTrash
        // confirms moving the entry at the given position to trash, and onMove opens the category
        // picker.
        diaryActionDialog = new DiaryActionDialog(context);
        diaryActionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onEdit(int position) {
                showMoveToDefaultDialog();
            }

            // The entry is read from the adapter at the given position; a missing entry ends the
            // action without a dialog.
            @Override
            public void onTrash(int position) {
                Diary diary = adapter.getItem(position);
                if (diary == null) {
                    return;
                }
                new ConfirmDialog(context)
                        .setTitleText("移到垃圾箱")
                        .setMessage("将该日记移动到垃圾箱，是否继续？")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(v -> confirmDelete(diary, position, v))
                        .show();
            }

            private void confirmDelete(Diary diary, int position, View v) {
                presenter.deleteDiary(diary, position);
            }

            // Setting the index to -1 sends the next category pick through
            // showMoveToCategoryDialog for the whole selection instead of a single entry.
            @Override
            public void onMove(int position) {
                // 显示选择分类的对话框
                categoryDialog.setSelectedIndex(-1);
                categoryDialog.show();
            }
        });
        // Category picks come back to onCategoryPicked, with the dialog's selected index as the
        // position.
        categoryDialog = new CategoryListDialog(context);
        categoryDialog.setListener(this::onCategoryPicked);

        selectDialog = new SelectDialog(context);
        // Item indexes 0 to 4 of this menu match the cases in handleBottomMenuAction;
        // showDiaryMenu relabels items 0 and 2 for each entry.
        selectDialog.setItems(new String[]{"置顶", "移动分类", "移到垃圾箱", "修改历史记录", "列表多选"});
        selectDialog.setOnItemSelectedListener(this::handleBottomMenuAction);
    }

    /**
     * Resolves the entry from the menu's stored position; a null entry ends the action. Each case
     * handles the menu item with the same index.
     */
    private void handleBottomMenuAction(int which) {
        Diary target = adapter.getItem(selectDialog.getSelectedIndex());
        if (target == null) {
            return;
        }
        switch (which) {
            case 0:
                presenter.toggleOverhead(target);
                break;
            // Copies the entry's position into the category dialog, so the pick moves only this
            // entry.
            case 1:
                categoryDialog.setSelectedIndex(selectDialog.getSelectedIndex());
                categoryDialog.show();
                break;
            // Both branches confirm and then ask the presenter to delete at the stored position;
            // an id of -1 only changes the dialog wording.
            case 2:
                if (target.getId() == -1) {
                    new ConfirmDialog(context)
                            .setTitleText("删除该日记")
                            .setMessage("本篇日记仅用来展示APP功能，删除或者登录后不再显示，是否删除？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(v -> deleteDiary(target, v))
                            .show();
                } else {
                    new ConfirmDialog(context)
                            .setTitleText("移到垃圾箱")
                            .setMessage("将该日记移动垃圾箱，是否继续？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(v -> moveDiaryToTrash(target, v))
                            .show();
                }
                break;
            case 3:
                // 优先显示时间线，其次显示传统版本
                if (AppSettings.getInstance().isTimelineList()) {
                    HistoryTimelineActivity.start(context, target);
                } else {
                    HistoryGroupActivity.start(context, target);
                }
                break;
            // Resets the category dialog to -1 so later category picks apply to the selection,
            // then enters multi-select and shows the action bar unless that mode is already on.
            case 4:
                categoryDialog.setSelectedIndex(-1);
                if (adapter.isMultiSelectMode()) {
                    return;
                }
                adapter.setMultiSelectMode(true);
                mLinearButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The position is read from the menu again when the dialog is confirmed, not captured when the
     * dialog was opened.
     */
    private void moveDiaryToTrash(Diary target, View v) {
        presenter.deleteDiary(target, selectDialog.getSelectedIndex());
    }

    /**
     * Used by the id -1 branch; it makes the same presenter call as moveDiaryToTrash.
     */
    private void deleteDiary(Diary diary, View v) {
        presenter.deleteDiary(diary, selectDialog.getSelectedIndex());
    }

    /**
     * position is the category dialog's selected index. At 0 or more it moves that one entry
     * directly, so 3 moves the adapter's item 3 with no confirmation; at -1 it asks for
     * confirmation and moves the whole selection.
     */
    private void onCategoryPicked(Category category, int position) {
        if (position >= 0) {
            Diary target = adapter.getItem(position);
            if (target == null) {
                return;
            }
            presenter.moveDiaryToCategory(target, category, position);
        } else {
            showMoveToCategoryDialog(category);
        }
    }

    /**
     * Sets the selected-day colors for the current night flag, then applies theme colors only when
     * a theme with a content model exists; with no theme the theme view is hidden and the layout's
     * default colors stay.
     */
    @Override
    protected void initEvents() {
        super.initEvents();
        mCalendarView.setSelectedColor(ColorUtils.parseColorSafe(nightMode ? "859b9b9b" : "85333333")
                , ColorUtils.getColorValue(R.color.ui_on_accent_text),
                ColorUtils.getColorValue(R.color.ui_on_accent_text));
        // 是否有主题
        if (theme == null) {
            mThemeView.setVisibility(View.GONE);
        } else {
            BackgroundLayer contentModel = theme.getContentModel();
            if (contentModel == null) {
                return;
            }
            // 应用主题
            applyThemeColors();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Night palette: sets nightMode, passes the night flag to all three dialogs, hides the theme
     * view and clears the adapter's theme. The remaining steps recolor the backgrounds, icons,
     * titles, calendar and list headers from night color resources; the delete text uses the same
     * resource as the day palette.
     */
    private void applyDarkTheme() {
        nightMode = true;
        categoryDialog.applyTheme(true, theme);
        diaryActionDialog.applyTheme(true, theme);
        selectDialog.setTheme(true, theme);
        mThemeView.setVisibility(View.GONE);
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        mLinearButton.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        applyNightImages(mImageAdd, mImageCancel);
        tintImages(ColorUtils.getColorValue(R.color.ui_tool_icon_night), mImageToday, mImageYear);

        adapter.setTheme(null);
        adapter.setNightMode(nightMode);

        mTextDate.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextToday.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mCalendarView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night),
                ColorUtils.getColorValue(R.color.ui_title_text_night),
                ColorUtils.getColorValue(R.color.ui_second_text_night),
                ColorUtils.getColorValue(R.color.ui_second_text_night),
                ColorUtils.getColorValue(R.color.ui_second_text_night));
        mCalendarView.setSchemeColor(ColorUtils.getColorValue(R.color.ui_title_text_night),
                ColorUtils.getColorValue(R.color.ui_title_text_night),
                ColorUtils.getColorValue(R.color.ui_second_text_night));
        mCalendarView.setSelectedColor(ColorUtils.parseColorSafe("859b9b9b"),
                ColorUtils.getColorValue(R.color.ui_on_accent_text),
                ColorUtils.getColorValue(R.color.ui_on_accent_text));
        mCalendarView.setBackground(0, 0, 0);
        mCalendarView.setYearViewTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night),
                ColorUtils.getColorValue(R.color.ui_body_text_night),
                ColorUtils.getColorValue(R.color.ui_title_text_night));
        mCalendarView.setWeeColor(ColorUtils.getColorValue(R.color.ui_page_bg_night),
                ColorUtils.getColorValue(R.color.ui_year_text_night));
        mRecyclerView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        mRecyclerView.setHeaderColors(ColorUtils.getColorValue(R.color.ui_second_text_night),
                ColorUtils.getColorValue(R.color.ui_page_bg_night));
        mTextAll.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextMove.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextDelete.setTextColor(ColorUtils.getColorValue(R.color.ui_delete_text));
    }

    /**
     * Day palette: it rereads the stored theme, and when one is set it hands over to
     * applyThemeColors and returns, so the resource colors below apply only when no theme is set.
     * nightMode is false in either case.
     */
    private void applyLightTheme() {
        nightMode = false;
        theme = AppSettings.getInstance().getTheme();
        if (theme != null) {
            applyThemeColors();
            return;
        }
        categoryDialog.applyTheme(false, theme);
        diaryActionDialog.applyTheme(false, theme);
        selectDialog.setTheme(false, theme);
        applyNightImages(mImageAdd, mImageCancel);
        mThemeView.setVisibility(View.GONE);
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        mLinearButton.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        tintImages(ColorUtils.getColorValue(R.color.ui_title_text_day), mImageYear, mImageToday);

        adapter.setTheme(null);
        adapter.setNightMode(nightMode);

        mTextDate.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextToday.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mCalendarView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day),
                ColorUtils.getColorValue(R.color.ui_title_text_day),
                ColorUtils.getColorValue(R.color.ui_second_text_day),
                ColorUtils.getColorValue(R.color.ui_second_text_day),
                ColorUtils.getColorValue(R.color.ui_second_text_day));
        mCalendarView.setSchemeColor(ColorUtils.getColorValue(R.color.ui_title_text_day),
                ColorUtils.getColorValue(R.color.ui_title_text_day),
                ColorUtils.getColorValue(R.color.ui_second_text_day));
        mCalendarView.setSelectedColor(ColorUtils.parseColorSafe("85333333"),
                ColorUtils.getColorValue(R.color.ui_on_accent_text),
                ColorUtils.getColorValue(R.color.ui_on_accent_text));
        mCalendarView.setBackground(0, 0, 0);
        mCalendarView.setYearViewTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day),
                ColorUtils.getColorValue(R.color.ui_body_text_day),
                ColorUtils.getColorValue(R.color.ui_title_text_day));
        mCalendarView.setWeeColor(ColorUtils.getColorValue(R.color.ui_page_bg_day),
                ColorUtils.getColorValue(R.color.ui_year_text_day));
        mRecyclerView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        mRecyclerView.setHeaderColors(ColorUtils.getColorValue(R.color.ui_second_text_day),
                ColorUtils.getColorValue(R.color.ui_page_bg_day));
        mTextAll.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextMove.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextDelete.setTextColor(ColorUtils.getColorValue(R.color.ui_delete_text));
    }

    /**
     * Custom palette built from the theme's content model; a null model returns before anything
     * changes and leaves the previous colors. Each color string goes through
     * ColorUtils.parseColorSafe, and the dialogs and adapter receive the theme with night mode
     * off.
     */
    private void applyThemeColors() {
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            return;
        }
        categoryDialog.applyTheme(false, theme);
        diaryActionDialog.applyTheme(false, theme);
        selectDialog.setTheme(false, theme);
        mThemeView.setTheme(theme);
        applyThemeImages(mImageAdd, mImageCancel);
        mThemeView.setVisibility(View.VISIBLE);
        rootView.setBackgroundColor(ColorUtils.parseColorSafe(model.getBackgroundColor()));
        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(model.getBackgroundColor()));
        int buttonImgTint = ColorUtils.parseColorSafe(model.getButtonImgTint());
        tintImages(buttonImgTint, mImageToday, mImageYear);

        adapter.setTheme(theme);
        adapter.setNightMode(false);

        mTextDate.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        mTextToday.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));

        mCalendarView.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()),
                ColorUtils.parseColorSafe(model.getMainTextColor()),
                ColorUtils.parseColorSafe(model.getSecondaryTextColor()),
                ColorUtils.parseColorSafe(model.getSecondaryTextColor()),
                ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        mCalendarView.setSchemeColor(ColorUtils.parseColorSafe(model.getThemeColor()),
                ColorUtils.parseColorSafe(model.getMainTextColor()),
                ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        // The selected-day fill is parsed from the theme color string with "85" in front of it,
        // the same prefix the fixed strings in the other palettes begin with.
        mCalendarView.setSelectedColor(ColorUtils.parseColorSafe("85" + model.getThemeColor()),
                ColorUtils.parseColorSafe(model.getThemeTextColor()),
                ColorUtils.parseColorSafe(model.getThemeTextColor()));
        mCalendarView.setBackground(0, 0, 0);
        mCalendarView.setYearViewTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()),
                ColorUtils.parseColorSafe(model.getSummaryTextColor()),
                ColorUtils.parseColorSafe(model.getThemeColor()));
        mCalendarView.setWeeColor(ColorUtils.parseColorSafe(model.getMainBackgroundColor()),
                ColorUtils.parseColorSafe(model.getSecondaryTextColor()));

        mRecyclerView.setBackgroundColor(ColorUtils.parseColorSafe(model.getMainBackgroundColor()));
        mRecyclerView.setHeaderColors(ColorUtils.parseColorSafe(model.getSecondaryTextColor()),
                ColorUtils.parseColorSafe(model.getBackgroundColor()));

        mTextAll.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        mTextMove.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        mTextDelete.setTextColor(ColorUtils.parseColorSafe(model.getDeleteTextColor()));
    }

    /**
     * Prepares the bottom menu for one entry: item 0 is relabeled from whether the entry's
     * overhead flag is 1, and item 2 from whether its id is -1. The position is stored as the
     * selected index, and the current palette is applied before the menu shows.
     */
    private void showDiaryMenu(int position) {
        Diary target = adapter.getItem(position);
        if (target == null) {
            return;
        }
        selectDialog.updateItem(0, target.getOverhead() == 1 ? "取消置顶" : "置顶日记");
        selectDialog.updateItem(2, target.getId() == -1 ? "删除展示日记" : "移到垃圾箱");
        selectDialog.setSelectedIndex(position);
        selectDialog.setTheme(nightMode, theme);
        selectDialog.show();
    }

    /**
     * Only redraws the list from the adapter's current data.
     */
    @Override
    public void clearSelection() {
        if (isUnavailable()) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDiaries(List<Diary> diaries) {

    }

    /**
     * Replaces the adapter's grouped data with the map and its key order, then has the list
     * refresh its groups.
     */
    @Override
    public void showDiaryGroups(List<String> keys, LinkedHashMap<String, List<Diary>> map) {
        if (isUnavailable()) {
            return;
        }
        adapter.setGroupedData(map, keys);
        mRecyclerView.refreshGroups();
    }

    /**
     * In multi-select a tap toggles the entry's selection; otherwise the preview opens with the
     * entry, the selected day's time and the position.
     */
    @Override
    public void onItemClick(View v, int position, long type) {
        Diary diary = adapter.getItem(position);
        if (diary == null) {
            return;
        }
        // 是否处于多选状态
        if (adapter.isMultiSelectMode()) {
            adapter.toggleSelect(position, diary);
            return;
        }
        DiaryPreActivity.startWithCalendar(getActivity(), diary, mCalendarView.getSelectedCalendar().getTimeInMillis(), position);
    }

    /**
     * Does nothing when long press is turned off in settings. In multi-select a long press leaves
     * that mode; otherwise it opens the entry's menu.
     */
    @Override
    public void onItemLongClick(View v, int position, long type) {
        if (!AppSettings.getInstance().isLongPressEnabled()) {
            return;
        }
        // 是否处于多选状态
        if (adapter.isMultiSelectMode()) {
            exitSelectionMode();
            return;
        }
        showDiaryMenu(position);
    }

    private void setAddButtonVisible(boolean visible) {
        mImageAdd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void scrollToToday() {
        mCalendarView.scrollToCurrent();
    }

    /**
     * Pads the top of the content by the status bar height, so the content starts below the status
     * bar.
     */
    private void applyContentTopPadding() {
        mLinearContent.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
    }

    /**
     * The cast requires the button bar's parent to be a FrameLayout; the bar's top margin is set
     * to the status bar height.
     */
    private void adjustButtonTopMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLinearButton.getLayoutParams();
        params.topMargin = DensityUtils.getStatusBarHeight(context);
        mLinearButton.setLayoutParams(params);
    }
}
