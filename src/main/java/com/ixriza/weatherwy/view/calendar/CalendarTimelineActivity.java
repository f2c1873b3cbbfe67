/*
 * Shows a month calendar above a list of the diaries for the selected day, and lets the user open,
 * pin, move, trash or bulk-edit those diaries. A presenter does the loading and answers through
 * the DiaryRefreshListener callbacks: loadDiaryMarks ends in showSchemes, loadDiariesOfDay ends in
 * showDiaries, and year loading ends in onYearLoaded. The adapter's multi-select mode and the
 * bottom button row mLinearButton are switched together; each bulk action hands the adapter's
 * selected items to the presenter, then leaves the mode and hides the row. initViews must run
 * before any callback, since it creates the presenter and every dialog. The EventBus registration
 * made there is undone in onDestroy.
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
import androidx.recyclerview.widget.RecyclerView;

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
import com.ixriza.weatherwy.view.main.diary.timeline.DiaryTimelineAdapter;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import loader.CalendarYearLoader;
import contract.DiaryRefreshListener;
import contract.ThemeData;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.RepeatClickGuard;
import app.util.TimeUtils;

import app.sync.ListRefresher;

/**
 * Serves as the listener for its own clicks, the calendar's month, year and date changes, and the
 * adapter's item clicks.
 */
@SuppressLint("NonConstantResourceId")
public class CalendarTimelineActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
        CalendarView.OnMonthChangeListener, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener,
        CalendarView.OnCalendarSelectListener, DiaryRefreshListener {

    @BindView(R.id.habit_theme_view)
    ThemeView mThemeView;
    @BindView(2131296400)
    CalendarLayout mCalendarLayout;
    @BindView(2131296401)
    CalendarView mCalendarView;
    @BindView(R.id.habit_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.linear_bottom)
    FrameLayout mLinearBottom;
    @BindView(2131296814)
    ImageView mImageYear;
    @BindView(2131296798)
    ImageView mImageToday;

    @BindView(R.id.textAll)
    FontTextView mTextAll;
    @BindView(R.id.textMove)
    FontTextView mTextMove;
    @BindView(R.id.textDelete)
    FontTextView mTextDelete;
    @BindView(R.id.textDate)
    FontTextView mTextDate;
    @BindView(2131297661)
    FontTextView mTextToday;

    /**
     * The three round buttons are bound as one array so applyImageTheme can style them together.
     */
    @BindViews({R.id.firstImage, 2131296640,
            R.id.circle_image_3
    })
    ImageView[] mImageCircleButtons;

    /**
     * If initViews returns early because no user is stored, these five fields stay null.
     */
    private DiaryTimelineAdapter timelineAdapter;
    private CalendarPresenter presenter;
    private DiaryActionDialog diaryActionDialog;
    private CategoryListDialog categoryListDialog;
    private SelectDialog selectDialog;
    @BindView(R.id.linearButton)
    LinearLayout mLinearButton;

    /**
     * Drops the launch when the guard reports a repeated call, so a quick double tap does not open
     * two copies.
     */
    public static void start(Context context){
        if (RepeatClickGuard.isRepeatedCall()){
            return;
        }
        Intent intent = new Intent(context, CalendarTimelineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_timeline;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initViews() {
        // Pairs with the unregister call in onDestroy; onEventMainThread receives the posted
        // events.
        EventBus.getDefault().register(this);
        setStatusBarDarkMode(false);
        //初始化列表，列表数据，分类相关的界面
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        timelineAdapter = new DiaryTimelineAdapter(this, getRequestManager());
        timelineAdapter.setOnItemClickListener(this);
        timelineAdapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(timelineAdapter);

        //初始化日历
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);

        // Without a stored user, the login screen opens and this activity finishes before the
        // presenter and dialogs are built.
        User user = AppSettings.getInstance().getUser();
        if (user == null){
            LoginActivity.start(this);
            this.finish();
            return;
        }
        presenter = new CalendarPresenter(this, user);
        // The marks come back through showSchemes and are drawn on the calendar.
        presenter.loadDiaryMarks();
        // Posted so the scroll runs only after the calendar view has been attached and laid out.
        mCalendarView.post(this::scrollToToday);
        // The flag from the calendar sets the bottom bar directly: true shows it and false removes
        // it from the layout.
        mCalendarView.setOnYearViewChangeListener(this::setBottomVisible);
        // A year change may start loading that year and refresh the header text; see
        // updateYearText.
        mCalendarView.setOnYearChangeListener(this::updateYearText);

        diaryActionDialog = new DiaryActionDialog(this);
        diaryActionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onTrash(int pos) {
            }

            @Override
            public void onMove(int pos) {
                categoryListDialog.show();
            }

            @Override
            public void onEdit(int pos) {
                showMoveConfirm();
            }
        });
        // The listener receives a category and a position; a negative position means the selected
        // items, not one row.
        categoryListDialog = new CategoryListDialog(this);
        categoryListDialog.setListener(this::moveDiaryToCategory);
        selectDialog = new SelectDialog(this);
        // The order matters: handleMenuSelection switches on these indices 0 to 4, and
        // showItemMenu relabels indices 0 and 2.
        selectDialog.setItems(new String[]{"置顶","移动分类","移到垃圾箱","修改历史记录", "列表多选"});
        selectDialog.setOnItemSelectedListener(this::handleMenuSelection);
    }

    @Override
    public void reloadDiaries() {
        if (isDestroyed()){
            return;
        }
        presenter.loadDiaryGroupsFor(mCalendarView.getSelectedCalendar());
    }

    @Override
    public void reloadCalendar() {
        // The dialog is null when initViews returned early for a missing user.
        if (isDestroyed() || categoryListDialog == null){
            return;
        }
        categoryListDialog.onHidden();
    }

    private void setBottomVisible(boolean flag){
        mLinearBottom.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMonthChange(int year, int month) {
        // The header reads the year, then 年, then the month formatted by padTwoDigits, then 月.
        mTextDate.setText(String.format("%s年%s月", year, TimeUtils.padTwoDigits(month)));
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        if (isDestroyed() || calendar == null){
            return;
        }
        mTextDate.setText(String.format("%s年%s月", calendar.getYear(), TimeUtils.padTwoDigits(calendar.getMonth())));
        // The presenter answers through showDiaries, which refills the timeline adapter.
        presenter.loadDiariesOfDay(calendar);
        //刷新圆形添加按钮的日期
        mTextToday.setText(TimeUtils.padTwoDigits(calendar.getDay()));
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onYearLoaded(int year) {
        // The header count is written only while the year view is open; otherwise the month header
        // stays.
        if (isDestroyed()){
            return;
        }
        //显示年视图的字样
        if (mCalendarView.isYearSelectLayoutVisible()){
            mTextDate.setText(year + "年" + String.format(" [%s篇]", CalendarYearLoader.getDiaryCount(year)));
        }
        // Redraws the calendar so data from the newly loaded year appears.
        mCalendarView.update();
    }

    @Override
    public void showSchemes(Map<String, Calendar> schemeMap) {
        if (isDestroyed()){
            return;
        }
        mCalendarView.setSchemeDate(schemeMap);
    }

    @Override
    public void showDiaryGroups(List<String> categoryIds, LinkedHashMap<String, List<Diary>> categoryMap) {

    }

    @Override
    public void showDiaries(List<Diary> diaryList) {
        if (isDestroyed()){
            return;
        }
        // Replaces the whole list with the diaries of the selected day.
        timelineAdapter.setData(diaryList);
    }

    @Override
    public void clearSelection() {
        if (isDestroyed()){
            return;
        }
        // Only redraws the list; the adapter's own selection state is left as it is.
        timelineAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // When the year view is open, back closes it and stays on this screen; otherwise the
        // activity closes.
        if (mCalendarView != null){
            if (mCalendarView.isYearSelectLayoutVisible()){
                mCalendarView.closeYearSelectLayout();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    @SuppressLint("SetTextI18n")
    @OnClick({R.id.textDate, R.id.firstImage,
            2131296640, 2131296814, 2131296798, R.id.circle_image_3, R.id.textDelete, R.id.textMove, R.id.textAll
    })
    public void onClick(View v) {
        // Dispatches on the view id. The first case closes the screen, and the others toggle the
        // year view, jump to today, open the editor or run the multi-select actions.
        switch (v.getId()){
            case R.id.circle_image_1:
                finish();
                break;
            case R.id.image_year: // 切换日历界面和年视图
                // A collapsed calendar is only expanded by the first tap; the year view toggles on
                // a later tap.
                if (!mCalendarLayout.isExpand()){
                    mCalendarLayout.expand();
                    return;
                }
                if (mCalendarView.isYearSelectLayoutVisible()){
                    mCalendarView.closeYearSelectLayout();
                }else {
                    int year = mCalendarView.getSelectedCalendar().getYear();
                    // The diary count is shown only once the year has been loaded; before that the
                    // header is the bare year until onYearLoaded fills it in.
                    if (CalendarYearLoader.isYearLoaded(year)){
                        mTextDate.setText(year + "年" + String.format(" [%s篇]", CalendarYearLoader.getDiaryCount(year)));
                    }else {
                        mTextDate.setText(year + "年");
                    }
                    // The bottom bar is hidden before the year view opens.
                    mLinearBottom.setVisibility(View.GONE);
                    mCalendarView.showYearSelectLayout(mCalendarView.getSelectedCalendar().getYear());
                }
                break;
            case R.id.image_today:
                // In the year view this jumps to the current year; in the month view it jumps to
                // today's date.
                if (mCalendarView.isYearSelectLayoutVisible()){
                    mCalendarView.scrollToYear(mCalendarView.getCurYear());
                }else {
                    mCalendarView.scrollToCurrent();
                }
                break;
            case R.id.circle_image_2:
                openEditor(0);
                break;
            case R.id.circle_image_3:
                // Leaves multi-select mode and hides the bulk-action row, the same steps as
                // cancelSelection.
                timelineAdapter.setMultiSelectMode(false);
                mLinearButton.setVisibility(View.GONE);
                break;
            case R.id.text_all:
                // Works as a toggle: when every item is already selected, it clears them all.
                if (timelineAdapter.isAllSelected()){
                    timelineAdapter.clearSelection();
                }else {
                    timelineAdapter.selectAll();
                }
                break;
            case R.id.text_delete:
                showDeleteConfirm();
                break;
            case R.id.text_move:
                // Moving needs at least one selected diary; the action dialog then offers the move
                // targets.
                if (isDestroyed() || timelineAdapter == null || !timelineAdapter.hasSelectedItems()) {
                    return;
                }
                diaryActionDialog.show();
                break;
        }
    }

    private void showDeleteConfirm() {
        // Nothing opens without a selection; on confirmation onDeleteConfirmed sends the selected
        // items to the presenter.
        if (isDestroyed() || timelineAdapter == null || !timelineAdapter.hasSelectedItems()) {
            return;
        }
        new ConfirmDialog(this)
                .setTitleText("移到垃圾箱")
                .setMessage("将所选择的日记删除到垃圾箱，是否继续删除？")
                .setConfirmText("删除")
                .setConfirmListener(this::onDeleteConfirmed)
                .show();
    }

    private void cancelSelection() {
        // Called when a list item is long-pressed during multi-select, so a long press also ends
        // the mode.
        if (isDestroyed() || timelineAdapter == null) {
            return;
        }
        timelineAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void scrollToToday() {
        mCalendarView.scrollToCurrent();
    }

    private void updateYearText(int year) {
        if (isDestroyed() || mCalendarView == null){
            return;
        }
        // Starts loading a year not yet cached; the count reaches the header later through
        // onYearLoaded.
        if (!CalendarYearLoader.isYearLoaded(year)){
            presenter.refreshYear(year);
        }
        // The header changes only while the year view is open, because in the month view it shows
        // year and month.
        if (mCalendarView.isYearSelectLayoutVisible()){
            if (CalendarYearLoader.isYearLoaded(year)){
                mTextDate.setText(year + "年" + String.format(" [%s篇]", CalendarYearLoader.getDiaryCount(year)));
            }else {
                mTextDate.setText(year + "年");
            }
        }
    }

    private void openEditor(int position) {
        // A user without VIP who already has five or more diaries in today's list gets a login
        // prompt when the config is expired; five triggers it, four does not. Otherwise the editor
        // opens at once.
        if (!presenter.isUserVip() && timelineAdapter.getDataSize() >= 5){
            // 询问是否要登录
            if (AppSettings.getInstance().isConfigExpired()){
                new ConfirmDialog(this)
                        .setTitleText("未登录")
                        .setMessage("未登录无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，登录后可以不限量写日记，还可以自动进行云备份，建议尽快登录，体验完整功能。")
                        .setConfirmText("去登录").setCancelText("继续写日记")
                        .setDismissible(false)
                        .applyTheme(nightMode, theme)
                        .setCancelListener(view -> onEditConfirmed(position, view))
                        .setConfirmListener(this::goToLogin)
                        .show();
                // Records when the prompt was shown, then returns without opening the editor.
                AppSettings.getInstance().setLastTryTime(TimeUtils.currentTimeMillis());
                return;
            }
        }
        // With a selected day, the editor gets that day's time in milliseconds and the position;
        // without one it opens plainly.
        Calendar selectedCalendar = mCalendarView.getSelectedCalendar();
        if (selectedCalendar == null){
            ClassicsEditActivity.start(this);
        }else {
            ClassicsEditActivity.startWithShowAt(this, selectedCalendar.getTimeInMillis(), position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event event){
        if (isDestroyed() || presenter == null){
            return;
        }
        // Event 2 reloads the marks and the day list, drops every cached year count, preloads the
        // schemes again and starts the list refresher. Event 101 first reloads the user, then the
        // marks and the day list.
        if (event.getEvent() == 2){
            presenter.loadDiaryMarks();
            presenter.loadDiariesOfDay(mCalendarView.getSelectedCalendar());
            // The cache is cleared so that year counts are computed again after the change.
            CalendarYearLoader.clearCache();
            presenter.preloadSchemes();
            ListRefresher.start();
        }else if (event.getEvent() == 101){
            presenter.reloadUser();
            presenter.loadDiaryMarks();
            presenter.loadDiariesOfDay(mCalendarView.getSelectedCalendar());
        }
    }

    @OnLongClick(R.id.image_add)
    @Override
    public boolean onLongClick(View v) {
        // The stored count is passed to openEditor as its position argument.
        int adb = AppSettings.getInstance().getAdbLCount();
        openEditor(adb);
        // Returning false reports the long press as not consumed.
        return false;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // 公共样式
        mCalendarView.setSelectedColor(ColorUtils.parseColorSafe( nightMode ? "859b9b9b": "85333333"),
                ColorUtils.getColorValue(R.color.ui_on_accent_text),
                ColorUtils.getColorValue(R.color.ui_on_accent_text));
        // With no theme or in night mode, the theme view is hidden and the remaining styling is
        // skipped.
        if (theme == null || nightMode){
            mThemeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null){
            return;
        }
        // false is passed because this branch runs only outside night mode.
        categoryListDialog.applyTheme(false, theme);
        diaryActionDialog.applyTheme(false, theme);
        selectDialog.setTheme(false, theme);
        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        applyFontBold(mTextDate);
        mTextToday.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
        tintImages(ColorUtils.parseColorSafe(backgroundLayer.getButtonImgTint()), mImageYear, mImageToday);
        // 日历、日期信息
        mCalendarView.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()),
                ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()),
                ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()),
                ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()),
                ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        mCalendarView.setSchemeColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()),
                ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()),
                ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        // The selected color is built by prefixing the theme's color string before parsing it.
        mCalendarView.setSelectedColor(ColorUtils.parseColorSafe("85" + backgroundLayer.getThemeColor()),
                ColorUtils.parseColorSafe(backgroundLayer.getThemeTextColor()),
                ColorUtils.parseColorSafe(backgroundLayer.getThemeTextColor()));
        mCalendarView.setBackground(0, 0, 0);
        mCalendarView.setYearViewTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()),
                ColorUtils.parseColorSafe(backgroundLayer.getSummaryTextColor()),
                ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
        mCalendarView.setWeeColor(ColorUtils.parseColorSafe(backgroundLayer.getMainBackgroundColor()),
                ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        // 底部编辑按钮
        applyImageTheme(mImageCircleButtons);
        // 列表
        mRecyclerView.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getMainBackgroundColor()));
        timelineAdapter.setTheme(theme);
        // 底部列表操作
        mTextAll.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        mTextMove.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        mTextDelete.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getDeleteTextColor()));
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // A position with no item is ignored.
        Diary diary = timelineAdapter.getItem(position);
        if (diary == null){
            return;
        }
        // 多选模式下切换选中
        if (timelineAdapter.isMultiSelectMode()){
            timelineAdapter.toggleSelect(position, diary);
            return;
        }
        // The preview gets the diary, the selected day's milliseconds and the row position.
        DiaryPreActivity.startWithCalendar(this, diary, mCalendarView.getSelectedCalendar().getTimeInMillis(), position);
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
        // Long-press handling runs only when it is enabled in the settings.
        if (!AppSettings.getInstance().isLongPressEnabled()){
            return;
        }
        if (timelineAdapter.isMultiSelectMode()){
            cancelSelection();
            return;
        }
        showItemMenu(position);
    }

    @Override
    public void setPresenter(ThemeData filter) {

    }

    private void moveDiaryToCategory(Category category, int position) {
        // 列表中多项移动
        if (position < 0){
            confirmMoveToCategory(category);
            return;
        }
        // 列表中某一项移动
        Diary diary = timelineAdapter.getItem(position);
        if (diary == null){
            return;
        }
        presenter.moveToCategory(diary, category, position);
    }

    private void moveSelectedToCategory(Category category, View v) {
        // The selected items are read before multi-select mode is switched off.
        presenter.moveDiaries(timelineAdapter.getSelectedItems(), category);
        timelineAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void onMoveDefaultConfirmed(View v) {
        // Clears the category of every selected diary, which is what the move-to-default
        // confirmation offers.
        presenter.clearCategory(timelineAdapter.getSelectedItems());
        timelineAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void onDeleteConfirmed(View v) {
        presenter.deleteDiaries(timelineAdapter.getSelectedItems());
        timelineAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void showItemMenu(int position) {
        Diary diary = timelineAdapter.getItem(position);
        if (diary == null){
            return;
        }
        // Pinned diaries (overhead 1) show the unpin label; a diary with id -1, the showcase
        // entry, shows the delete label instead of trash.
        selectDialog.updateItem(0, diary.getOverhead() == 1 ? "取消置顶" : "置顶日记");
        selectDialog.updateItem(2, diary.getId() == -1 ? "删除展示日记" : "移到垃圾箱");
        // The row position is stored on the dialog because handleMenuSelection receives only the
        // chosen index.
        selectDialog.setSelectedIndex(position);
        selectDialog.setTheme(nightMode, theme);
        selectDialog.show();
    }

    private void handleMenuSelection(int which) {
        Diary diary = timelineAdapter.getItem(selectDialog.getSelectedIndex());
        if (diary == null){
            return;
        }
        switch (which){
            // Index 4 enters multi-select and sets the category dialog to -1, so a later category
            // pick moves the whole selection through confirmMoveToCategory.
            case 4:
                categoryListDialog.setSelectedIndex(-1);
                if (timelineAdapter.isMultiSelectMode()){
                    return;
                }
                timelineAdapter.setMultiSelectMode(true);
                mLinearButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Index 1 passes the row position, so the chosen category is applied to that one
                // diary.
                categoryListDialog.setSelectedIndex(selectDialog.getSelectedIndex());
                categoryListDialog.show();
                break;
            case 2:
                // The showcase diary and a normal diary both end in the same deleteDiary call;
                // only the dialog wording differs.
                if (diary.getId() == -1){
                    new ConfirmDialog(this)
                            .setTitleText("删除该日记")
                            .setMessage("本篇日记仅用来展示APP功能，删除或者登录后不再显示，是否删除？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view -> onDeleteDiaryConfirmed(diary, view))
                            .show();
                }else {
                    new ConfirmDialog(this)
                            .setTitleText("移到垃圾箱")
                            .setMessage("将该日记移动垃圾箱，是否继续？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view -> onMoveTrashConfirmed(diary, view))
                            .show();
                }
                break;
            case 3:
                // Which history screen opens depends on whether the timeline list is chosen.
                if (AppSettings.getInstance().isTimelineList()){
                    HistoryTimelineActivity.start(this, diary);
                }else {
                    HistoryGroupActivity.start(this, diary);
                }
                break;
            case 0:
                // Index 0 flips the diary's pinned state through the presenter.
                presenter.toggleOverhead(diary);
                break;
        }
    }

    private void onEditConfirmed(int position, View v) {
        // Used as the cancel action of the login prompt; it opens the editor with no category and
        // the requested position.
        ClassicsEditActivity.startWithCategory(this, null, position);
    }

    private void onDeleteDiaryConfirmed(Diary diary, View v) {
        // Reads the row index stored in showItemMenu.
        presenter.deleteDiary(diary, selectDialog.getSelectedIndex());
    }

    private void onMoveTrashConfirmed(Diary diary, View v) {
        presenter.deleteDiary(diary, selectDialog.getSelectedIndex());
    }

    private void confirmMoveToCategory(Category category) {
        // Nothing opens without a selection; the category name is placed into the confirmation
        // message.
        if (isDestroyed() || timelineAdapter == null || !timelineAdapter.hasSelectedItems()){
            return;
        }
        new ConfirmDialog(this)
                .setTitleText("移动选择的日记")
                .setMessage(String.format("将要移动所选择的日记到【%s】，是否继续移动？", category.getName()))
                .setConfirmText("移动").setConfirmListener(view -> moveSelectedToCategory(category, view))
                .show();
    }

    private void goToLogin(View v) {
        LoginActivity.start(this);
    }

    private void showMoveConfirm() {
        // The confirmed action is onMoveDefaultConfirmed, which clears the category of every
        // selected diary.
        if (isDestroyed() || timelineAdapter == null || !timelineAdapter.hasSelectedItems()){
            return;
        }
        new ConfirmDialog(this)
                .setTitleText("移动选择的日记")
                .setMessage("将要移动所选择的日记到默认分类，是否继续移动？")
                .setConfirmText("移动")
                .setConfirmListener(this::onMoveDefaultConfirmed)
                .show();
    }
}
