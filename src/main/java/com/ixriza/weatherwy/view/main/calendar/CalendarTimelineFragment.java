/*
 * Shows a month calendar above a list of the selected day's diaries, and lets the user open, pin,
 * move, trash or multi-select those diaries. Calendar callbacks for month change, date select and
 * year change update the title text and ask DiaryCalendarPresenter to load marks or diaries. The
 * presenter answers through the CalendarDiaryView methods, such as setSchemes and showDiaries,
 * which feed the calendar and the adapter. A long-press opens a SelectDialog; the pressed position
 * is stored in that dialog and read back when an action is chosen. The theme and event methods use
 * the adapter, presenter and dialogs that initViews creates, and the EventBus registration made
 * there is undone in onDestroy.
 */
package com.ixriza.weatherwy.view.main.calendar;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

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

import view.DiaryView;
import view.CalendarDiaryView;

import loader.CalendarYearLoader;

import app.util.TimeUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.sync.ListRefresher;

/**
 * 日历时间线 Fragment
 * <p>
 * 包含日历视图和所选日期的日记时间线列表。
 * 核心交互：
 * - 点击日记Item → 跳转阅读界面
 * - 长按Item → 弹出选择菜单（置顶/移动分类/删除/修改历史记录/列表多选）
 * - 列表多选 → 批量移动分类或移到垃圾箱
 */
@SuppressLint("NonConstantResourceId")
public class CalendarTimelineFragment extends BaseFragment implements View.OnClickListener,CalendarView.OnMonthChangeListener, View.OnLongClickListener ,BaseRecyclerAdapter.OnItemLongClickListener, BaseRecyclerAdapter.OnItemClickListener, CalendarView.OnCalendarSelectListener, CalendarDiaryView{
    /**
     * The views below are injected by ButterKnife from the layout given by getLayoutId, so they
     * are usable only after binding.
     */
    @BindView(R.id.textDate)
    FontTextView mTextDate;
    @BindView(2131296798)
    ImageView mImageToday;
    @BindView(2131297661)
    FontTextView mTextToday;
    @BindView(2131296814)
    ImageView mImageYear;
    @BindView(2131296640)
    ImageView mImageAdd;
    /**
     * Its selected calendar drives the diary list and is also read by the editor, the reader and
     * the event refresh paths.
     */
    @BindView(2131296401)
    CalendarView mCalendarView;
    @BindView(2131296400)
    CalendarLayout mCalendarLayout;
    @BindView(R.id.habit_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.habit_theme_view)
    ThemeView mThemeView; // 自定义主题背景视图（无自定义主题时隐藏）
    @BindView(R.id.linearContent)
    LinearLayout mLinearContent;
    @BindView(R.id.circle_image_3)
    ImageView mImageCancel;
    @BindView(R.id.textAll)
    FontTextView mTextAll;
    @BindView(R.id.textMove)
    FontTextView mTextMove;
    @BindView(R.id.textDelete)
    FontTextView mTextDelete;
    /**
     * Panel of multi-select buttons: made visible when multi-select starts, and hidden again by
     * the paths that leave multi-select.
     */
    @BindView(R.id.linearButton)
    LinearLayout mLinearButton;

    /**
     * Holds the selected day's diaries and the multi-select state; positions handed to the dialogs
     * index into this adapter.
     */
    private DiaryTimelineAdapter diaryAdapter;       // 日记时间线适配器

    /**
     * Besides showing the menu, it stores the long-pressed position through setSelectedIndex,
     * which handleDiaryAction, deleteDiary and moveDiaryToTrash read back.
     */
    private SelectDialog selectDialog;               // 操作选择弹窗（长按日记弹出）
    /**
     * Its selected index is set to the pressed position for a single move, or to -1 before a
     * multi-select move; onCategorySelected treats a negative index as a multi-select move.
     */
    private CategoryListDialog categoryDialog;        // 分类选择弹窗（移动分类用）
    private DiaryActionDialog actionDialog;          // 多选操作弹窗（多选时点击移动弹出）

    /**
     * Created in initViews only after a logged-in user is found, so it stays null when initViews
     * returns early; onEventMainThread checks for that.
     */
    private DiaryCalendarPresenter presenter;         // 日历模块 Presenter

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar_timeline;
    }

    public static CalendarTimelineFragment newInstance() {
        return new CalendarTimelineFragment();
    }

    /**
     * 应用暗色主题（夜间模式）
     * <p>
     * 暗色模式使用固定的暗色配色方案，忽略用户自定义外观。
     */
    private void applyDarkTheme() {
        // nightMode is set first because the dialogs, adapter and later confirm dialogs read it.
        nightMode = true;
        // The custom theme background is hidden because dark mode uses the fixed night palette
        // instead.
        mThemeView.setVisibility(View.GONE);
        // The three dialogs receive true explicitly together with the current theme, so they
        // switch to night colors even when a custom theme exists.
        categoryDialog.applyTheme(true,theme);
        actionDialog.applyTheme(true,theme);
        selectDialog.setTheme(true, theme);
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        mLinearButton.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        applyNightImages(mImageAdd, mImageCancel);
        tintImages(ColorUtils.getColorValue(R.color.ui_tool_icon_night), mImageToday, mImageYear);
        // Clearing the adapter theme makes the rows use the dark-mode colors instead of custom
        // theme colors.
        diaryAdapter.setTheme(null);
        diaryAdapter.setDarkMode(nightMode);
        mTextDate.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextToday.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        // 日历视图暗色文字配置
        mCalendarView.setTextColor(
                ColorUtils.getColorValue(R.color.ui_title_text_night),
                ColorUtils.getColorValue(R.color.ui_title_text_night),
                ColorUtils.getColorValue(R.color.ui_second_text_night),
                ColorUtils.getColorValue(R.color.ui_second_text_night),
                ColorUtils.getColorValue(R.color.ui_second_text_night)
        );
        mCalendarView.setSchemeColor(
                ColorUtils.getColorValue(R.color.ui_title_text_night),
                ColorUtils.getColorValue(R.color.ui_title_text_night),
                ColorUtils.getColorValue(R.color.ui_second_text_night)
        );
        mCalendarView.setSelectedColor(
                ColorUtils.parseColorSafe("859b9b9b"),
                ColorUtils.getColorValue(R.color.ui_on_accent_text),
                ColorUtils.getColorValue(R.color.ui_on_accent_text)
        );
        mCalendarView.setBackground(0, 0, 0);
        mCalendarView.setYearViewTextColor(
                ColorUtils.getColorValue(R.color.ui_title_text_night),
                ColorUtils.getColorValue(R.color.ui_body_text_night),
                ColorUtils.getColorValue(R.color.ui_title_text_night)
        );
        mCalendarView.setWeeColor(
                ColorUtils.getColorValue(R.color.ui_page_bg_night),
                ColorUtils.getColorValue(R.color.ui_year_text_night)
        );
        mRecyclerView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        mTextAll.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextMove.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextDelete.setTextColor(ColorUtils.getColorValue(R.color.ui_delete_text));
    }

    /**
     * 给多选按钮面板设置顶部边距（避让状态栏）
     */
    private void applyButtonMargin() {
        // The cast requires mLinearButton's parent to be a FrameLayout; any other parent would
        // throw ClassCastException. It runs via post from initViews, so the view is already
        // attached when it reads the status bar height.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinearButton.getLayoutParams();
        layoutParams.topMargin = DensityUtils.getStatusBarHeight(context);
        mLinearButton.setLayoutParams(layoutParams);
    }

    /**
     * 年份切换时更新年份视图中的标题文字
     * <p>
     * 当年数据已加载时同时显示当年日记总数。
     */
    private void updateYearTitle(int year) {
        // 如果目标年份数据还没加载，先主动触发预加载
        if (!CalendarYearLoader.isYearLoaded(year)) {
            // The preload is scheduled even when the year view is hidden, so years the calendar
            // moves to are loaded ahead of use.
            presenter.scheduleYearPreload(year);
        }
        // 仅在年份视图模式下更新标题
        if (mCalendarView.isYearSelectLayoutVisible()) {
            // The diary count appears only for a loaded year: a loaded year Y with 12 diaries
            // shows "Y年 [12篇]", an unloaded one just "Y年".
            if (CalendarYearLoader.isYearLoaded(year)) {
                mTextDate.setText(year + "年" + String.format(" [%s篇]", CalendarYearLoader.getDiaryCount(year)));
            } else {
                mTextDate.setText(year + "年");
            }
        }
    }

    /**
     * 处理多选操作中的"清除分类"（移至默认分类）
     * <p>
     * 操作完成后退出多选模式。
     *
     * @param view 触发视图
     */
    private void moveSelectedToDefault(View view) {
        // Entered from the confirm dialog in confirmMoveToDefault. The current selection goes to
        // the presenter first, and then multi-select mode ends and the panel is hidden.
        presenter.clearCategory(diaryAdapter.getSelectedItems());
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * 将多选的日记移动到指定分类，并退出多选模式
     */
    private void moveSelectedToCategory(Category category, View view) {
        // Like moveSelectedToDefault this also hides the button panel.
        presenter.moveDiariesToCategory(diaryAdapter.getSelectedItems(), category);
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * 确认多选移动到分类（带确认弹窗）
     * <p>
     * 操作链：选择分类 → 本方法 → 确认对话框 → 执行移动。
     */
    private void confirmMoveToCategory(Category category) {
        // Returns without a dialog when nothing is selected, when the fragment is unavailable, or
        // when the adapter does not exist yet.
        if (isUnavailable() || diaryAdapter == null || !diaryAdapter.hasSelectedItems()) {
            return;
        }
        CalendarTimelineFragment self = this;
        // Confirming calls moveSelectedToCategory with the chosen category; for a category named X
        // the message reads "…到【X】…". Cancelling leaves the selection and multi-select mode
        // unchanged.
        new ConfirmDialog(context)
                .setTitleText("移动选择的日记")
                .setMessage(String.format("将要移动所选择的日记到【%s】，是否继续移动？", category.getName()))
                .setConfirmText("移动")
                .applyTheme(nightMode,theme)
                .setConfirmListener(view ->self.moveSelectedToCategory(category, view))
                .show();
    }

    /**
     * 确认多选清除分类（带确认弹窗）
     */
    private void confirmMoveToDefault() {
        // 未选中任何项时不展示弹窗
        if (isUnavailable() || diaryAdapter == null || !diaryAdapter.hasSelectedItems()) {
            return;
        }
        // Reached from the action dialog's onEdit callback; on confirm, the selected diaries go to
        // the default category through moveSelectedToDefault.
        CalendarTimelineFragment self = this;
        new ConfirmDialog(context)
                .setTitleText("移动选择的日记")
                .setMessage("将要移动所选择的日记到默认分类，是否继续移动？")
                .setConfirmText("移动")
                .applyTheme(nightMode,theme)
                .setConfirmListener(view ->self.moveSelectedToDefault(view))
                .show();
    }

    /**
     * 应用浅色主题（默认模式）
     * <p>
     * 优先检查用户是否设置了自定义主题，有自定义主题时走手动上色方案，
     * 没有自定义主题时使用预设的浅色配色方案。
     */
    private void applyLightTheme() {
        nightMode = false;
        // The theme is re-read from settings on each call. A non-null theme hands all colouring to
        // applyThemeColors, and the standard light palette below is skipped.
        theme = AppSettings.getInstance().getTheme();
        if (theme != null){
            applyThemeColors();
            return;
        }
        // 标准浅色配色
        categoryDialog.applyTheme(false,theme);
        actionDialog.applyTheme(false,theme);
        selectDialog.setTheme(false, theme);
        applyNightImages(mImageAdd, mImageCancel);
        // With no custom theme, the theme view is hidden and the plain light page background
        // shows.
        mThemeView.setVisibility(View.GONE);
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        mLinearButton.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        tintImages(ColorUtils.getColorValue(R.color.ui_title_text_day), mImageYear, mImageToday);
        diaryAdapter.setTheme(null);
        diaryAdapter.setDarkMode(nightMode);
        mTextDate.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextToday.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        // 日历视图浅色文字配置
        mCalendarView.setTextColor(
                ColorUtils.getColorValue(R.color.ui_title_text_day),
                ColorUtils.getColorValue(R.color.ui_title_text_day),
                ColorUtils.getColorValue(R.color.ui_second_text_day),
                ColorUtils.getColorValue(R.color.ui_second_text_day),
                ColorUtils.getColorValue(R.color.ui_second_text_day)
        );
        mCalendarView.setSchemeColor(
                ColorUtils.getColorValue(R.color.ui_title_text_day),
                ColorUtils.getColorValue(R.color.ui_title_text_day),
                ColorUtils.getColorValue(R.color.ui_second_text_day)
        );
        mCalendarView.setSelectedColor(
                ColorUtils.parseColorSafe("85333333"),
                ColorUtils.getColorValue(R.color.ui_on_accent_text),
                ColorUtils.getColorValue(R.color.ui_on_accent_text)
        );
        mCalendarView.setBackground(0, 0, 0);
        mCalendarView.setYearViewTextColor(
                ColorUtils.getColorValue(R.color.ui_title_text_day),
                ColorUtils.getColorValue(R.color.ui_body_text_day),
                ColorUtils.getColorValue(R.color.ui_title_text_day)
        );
        mCalendarView.setWeeColor(
                ColorUtils.getColorValue(R.color.ui_page_bg_day),
                ColorUtils.getColorValue(R.color.ui_year_text_day)
        );
        mRecyclerView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        mTextAll.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextMove.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextDelete.setTextColor(ColorUtils.getColorValue(R.color.ui_delete_text));
    }

    /**
     * 判断所有日记是否已被选中（用于全选/取消全选按钮切换）
     *
     * @return true 表示全选状态
     */
    public boolean isAllSelected() {
        // Returns false when the fragment is unavailable or the adapter is missing, so the textAll
        // button then goes to selectAll, which also returns early in those cases.
        return !isUnavailable() && diaryAdapter != null && diaryAdapter.isAllSelected();
    }

    /**
     * 选中当前列表中的所有日记项
     */
    public void selectAll() {
        if (isUnavailable() || diaryAdapter == null) return;
        // Only changes the selection; multi-select mode and the panel are left as they are.
        diaryAdapter.selectAll();
    }

    /**
     * 清除当前所有选中项
     */
    public void deselectAll() {
        if (isUnavailable() || diaryAdapter == null) return;
        diaryAdapter.clearSelection();
    }

    /**
     * 退出多选模式，恢复初始状态
     */
    public void exitSelectionMode() {
        if (isUnavailable() || diaryAdapter == null) return;
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * 是否处于多选模式
     *
     * @return true 表示多选模式中
     */
    public boolean isInSelectionMode() {
        // Unlike the other selection helpers, this one checks only the adapter.
        return diaryAdapter != null && diaryAdapter.isMultiSelectMode();
    }

    /**
     * 将选中的日记移到垃圾箱（带确认弹窗）
     */
    private void confirmTrashSelected() {
        if (isUnavailable() || diaryAdapter == null || !diaryAdapter.hasSelectedItems()) return;
        CalendarTimelineFragment self = this;
        // Confirming passes the dialog's view to deleteSelectedToTrash; cancelling keeps the
        // selection.
        new ConfirmDialog(context)
                .setTitleText("移到垃圾箱")
                .setMessage("将所选择的日记删除到垃圾箱，是否继续删除？")
                .setConfirmText("删除")
                .applyTheme(nightMode, theme)
                .setConfirmListener(self::deleteSelectedToTrash)
                .show();
    }

    /**
     * 跳转到写日记页面
     * <p>
     * 未登录且日记≥5篇时（视配置）先提示登录；否则直接跳转写日记页面。
     */
    private void openEditor(int lCount) {
        // The login prompt appears only when all three checks hold: the presenter reports no valid
        // user, the selected day's list holds at least 5 diaries, and settings report the config
        // as expired. For example, 5 listed diaries with an invalid user and an expired config
        // show the prompt, while 4 open the editor directly.
        if (!presenter.isUserValid() && diaryAdapter.getDataSize() >= 5 && AppSettings.getInstance().isConfigExpired()) {
            CalendarTimelineFragment self = this;
            new ConfirmDialog(context)
                    .setTitleText("未登录")
                    .setMessage("未登录无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，登录后可以不限量写日记，还可以自动进行云备份，建议尽快登录，体验完整功能。")
                    .setConfirmText("去登录")
                    .setCancelText("继续写日记")
                    .setDismissible(false)
                    .applyTheme(nightMode,theme)
                    .setCancelListener(v -> self.openEditorAfterLogin(lCount, v))
                    .setConfirmListener(v -> self.openLoginFromSyncDialog(v))
                    .show();
            // The last try time is recorded whenever the prompt is shown, whichever button the
            // user later presses.
            AppSettings.getInstance().setLastTryTime(TimeUtils.currentTimeMillis());
        } else {
            // With a selected day, the editor opens at that day's time with lCount; lCount is 0
            // from a tap and the settings value from a long-press.
            Calendar selected = mCalendarView.getSelectedCalendar();
            if (selected == null) {
                ClassicsEditActivity.start(context);
            } else {
                ClassicsEditActivity.startWithShowAt(context, selected.getTimeInMillis(), lCount);
            }
        }
    }

    @Override
    public void clearSelection() {
        if (isUnavailable()) return;
        // Rebinds all rows so they redraw from the adapter's current selection state; the
        // selection itself is not changed here.
        diaryAdapter.notifyDataSetChanged();
    }

    /**
     * 点击日记项：多选模式下切换选中状态，否则跳转阅读界面
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        // A position with no diary, such as a stale one after the data changed, is ignored.
        Diary item = diaryAdapter.getItem(position);
        if (item == null) {
            return;
        }
        if (diaryAdapter.isMultiSelectMode()) {
            diaryAdapter.toggleSelect(position, item);
            return;
        }
        // The reader receives the diary, the selected day's time and the list position.
        DiaryPreActivity.startWithCalendar(getActivity(), item, mCalendarView.getSelectedCalendar().getTimeInMillis(), position);
    }

    /**
     * 长按日记项：多选模式下退出多选，否则弹出选择菜单
     */
    @Override
    public void onItemLongClick(View view, int position, long id) {
        // Long-press actions are only offered while the long-press setting is enabled; otherwise
        // the press is ignored.
        if (!AppSettings.getInstance().isLongPressEnabled()) {
            return;
        }
        // In multi-select mode a long-press leaves the mode instead of opening the menu.
        if (diaryAdapter.isMultiSelectMode()) {
            exitSelectionMode();
            return;
        }
        showDiaryMenu(position);
    }
    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so events reach onEventMainThread only
        // between the two.
        EventBus.getDefault().register(this);
        // 设置内容面板顶部边距，避免被状态栏遮挡
        CalendarTimelineFragment self = this;
        // Posted so that the padding and margin are applied after the views are attached.
        mLinearContent.post(self::applyContentPadding);
        mLinearButton.post(self::applyButtonMargin);
        // 初始化 RecyclerView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built before the user check, so it exists even when the screen is closed
        // below.
        diaryAdapter = new DiaryTimelineAdapter(context, getRequestManager());
        diaryAdapter.setOnItemClickListener(this);
        diaryAdapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(diaryAdapter);
        // 日历监听
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);

        // 加载日记标记数据
        User user = AppSettings.getInstance().getUser();
        // With no stored user, the login screen opens and the host closes; the method returns
        // before the presenter and dialogs are created.
        if (user == null){
            LoginActivity.start(context);
            finishActivity();
            return;
        }
        presenter = new DiaryCalendarPresenter(this, user);
        presenter.loadDiaryMarks();
        // Posted so that the scroll to today runs after the calendar view has been laid out.
        mCalendarView.post(self::refreshCalendar);

        // The add button's visibility follows the flag that the year-view listener reports; the
        // year listener keeps the year title and the preloading in step.
        mCalendarView.setOnYearViewChangeListener(expanded ->self.setAddButtonVisible(expanded));
        mCalendarView.setOnYearChangeListener(year ->self.updateYearTitle(year));

            // 多选操作弹窗
        actionDialog = new DiaryActionDialog(context);
        // Callbacks of the multi-select action dialog: onTrash and onMove act on a position, and
        // onEdit clears the category of the selection.
        actionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onTrash(int position) {
                // A position with no diary is ignored before any dialog is shown.
                Diary diaryByTrash = diaryAdapter.getItem(position);
                if (diaryByTrash == null){
                    return;
                }
                DiaryActionDialog.ActionListener self = this;
                new ConfirmDialog(context)
                        .setTitleText("移到垃圾箱")
                        .setMessage("将该日记移动到垃圾箱，是否继续？")
                        .applyTheme(nightMode,theme)
                        .setConfirmListener(v -> deleteDiary(diaryByTrash, position, v))
                        .show();


            }

            @Override
            public void onMove(int position) {
                // Setting -1 makes the next category choice go to confirmMoveToCategory as a
                // multi-select move.
                categoryDialog.setSelectedIndex(-1);
                categoryDialog.show();
            }

            private void deleteDiary(Diary item, int position, View view) {
                presenter.deleteDiary(item, position);
            }

            @Override
            public void onEdit(int position) {
                confirmMoveToDefault();
            }
        });

        // 分类选择弹窗
        categoryDialog = new CategoryListDialog(context);
        // The pair (category, position) returned by the category dialog is routed to
        // onCategorySelected.
        categoryDialog.setListener((category, position) ->self.onCategorySelected(category, position));
        selectDialog = new SelectDialog(context);
        // This order fixes the indexes that handleDiaryAction switches on and that showDiaryMenu
        // relabels at 0 and 2, so reordering it means changing all three places.
        selectDialog.setItems(new String[]{"置顶", "移动分类", "移到垃圾箱", "修改历史记录", "列表多选"});

        // 操作选择弹窗
        selectDialog.setOnItemSelectedListener(position ->self.handleDiaryAction(position));
    }

    @Override
    protected void initData() {

    }

    /**
     * 分类选择结果回调
     *
     * @param category       选中的分类
     * @param categoryIndex  被操作日记在列表中的位置（负数表示多选移动操作）
     */
    private void onCategorySelected(Category category, int categoryIndex) {
        // A non-negative index moves that one diary at once with no confirmation; a negative index
        // asks to confirm moving all selected diaries.
        if (categoryIndex >= 0) {
            // 单条移动：获取对应日记执行移动
            Diary diary = diaryAdapter.getItem(categoryIndex);
            if (diary == null) {
                return;
            }
            presenter.moveDiaryToCategory(diary, category, categoryIndex);
        } else {
            // 多选移动：弹出确认框
            confirmMoveToCategory(category);
        }
    }

    /**
     * 处理日记长按菜单的操作分发
     *
     * @param actionIndex 用户选择的操作索引（见 initViews 中 SelectDialog 的条目顺序）
     */
    private void handleDiaryAction(int actionIndex) {
        // 获取当前长按日记条目（从被选中的位置读取）
        Diary selectedDiary = diaryAdapter.getItem(selectDialog.getSelectedIndex());
        // The index comes from showDiaryMenu; if it no longer points at a diary, no action runs.
        if (selectedDiary == null) return;

        switch (actionIndex) {
            case 0: // 置顶
                presenter.toggleOverhead(selectedDiary);
                break;
            case 1: // 移动分类
                categoryDialog.setSelectedIndex(selectDialog.getSelectedIndex());
                categoryDialog.show();
                break;
            case 2: // 移到垃圾箱（展示日记则为删除）
                // Id -1 marks the showcase diary. Both branches end in presenter.deleteDiary with
                // the stored position, and only the dialog text differs.
                if (selectedDiary.getId() == -1L) {
                    CalendarTimelineFragment self = this;
                    new ConfirmDialog(context)
                            .setTitleText("删除该日记")
                            .setMessage("本篇日记仅用来展示APP功能，删除或者登录后不再显示，是否删除？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view -> self.deleteDiary(selectedDiary, view))
                            .show();
                } else {
                    CalendarTimelineFragment self = this;
                    new ConfirmDialog(context)
                            .setTitleText("移到垃圾箱")
                            .setMessage("将该日记移动垃圾箱，是否继续？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view -> self.moveDiaryToTrash(selectedDiary, view))
                            .show();
                }
                break;
            case 3: // 修改历史记录
                // 根据设置进入版本时间线或分组列表
                if (AppSettings.getInstance().isTimelineList()) {
                    HistoryTimelineActivity.start(context, selectedDiary);
                } else {
                    HistoryGroupActivity.start(context, selectedDiary);
                }
                break;
            case 4: // 列表多选
                // Resetting the category index to -1 sends later category picks from the action
                // dialog down the multi-select path.
                categoryDialog.setSelectedIndex(-1);
                // Multi-select is switched on and the panel shown only when the mode is not
                // already active.
                if (!diaryAdapter.isMultiSelectMode()) {
                    diaryAdapter.setMultiSelectMode(true);
                    mLinearButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 长按日记项后弹出选择菜单
     * <p>
     * 根据日记动态调整菜单项：
     * - 置顶/取消置顶：根据日记当前的置顶状态切换
     * - 删除展示日记：仅对展示日记（id 为 -1）显示
     */
    private void showDiaryMenu(int adapterPosition) {
        Diary item = diaryAdapter.getItem(adapterPosition);
        if (item == null){
            return;
        }
        // 动态更新菜单文字
        selectDialog.updateItem(0, item.getOverhead() == 1 ? "取消置顶" : "置顶日记");
        selectDialog.updateItem(2, item.getId() == -1 ? "删除展示日记" : "移到垃圾箱");
        // The position is stored so the handler, which runs after a menu choice, can find the same
        // diary.
        selectDialog.setSelectedIndex(adapterPosition);
        // The theme is reapplied on each open because night mode or the theme may have changed
        // since the dialog was created.
        selectDialog.setTheme(nightMode,theme);
        selectDialog.show();
    }


    /**
     * 删除选中的日记（移动到垃圾箱）并退出多选模式
     *
     * @param view 触发视图
     */
    private void deleteSelectedToTrash(View view) {
        // The selection is handed to the presenter before multi-select is turned off; if the
        // activity is gone, the panel's visibility is left untouched.
        presenter.markDiariesDeleted(diaryAdapter.getSelectedItems());
        diaryAdapter.setMultiSelectMode(false);
        if (getActivity() == null){
            return;
        }
        mLinearButton.setVisibility(View.GONE);
    }
    private void deleteDiary(Diary item, View view) {
        // Uses the position stored in selectDialog, so it assumes the long-press menu was the way
        // in.
        presenter.deleteDiary(item, selectDialog.getSelectedIndex());
    }
    private void moveDiaryToTrash(Diary item, View view) {
        // Same call as deleteDiary: it also deletes through the presenter at the position stored
        // in selectDialog.
        presenter.deleteDiary(item, selectDialog.getSelectedIndex());
    }
    @SuppressLint("SetTextI18n")
    @Override
    @OnClick({R.id.textDate, 2131296640, 2131296814, 2131296798, R.id.circle_image_3, R.id.textDelete, R.id.textMove, R.id.textAll})
    public void onClick(View v) {
        // The textDate case does nothing; the other ids route to the editor, the year view, today,
        // or the multi-select panel actions.
        switch (v.getId()) {
            case R.id.imageAdd:
                openEditor(0);
                break;
            case R.id.imageYear:
                // A collapsed calendar layout is only expanded on the first tap; the year view is
                // toggled on a later tap.
                if (!mCalendarLayout.isExpand()) {
                    mCalendarLayout.expand();
                    return;
                }
                if (mCalendarView.isYearSelectLayoutVisible()){
                    mCalendarView.closeYearSelectLayout();


                }else {
                    // Builds the title with the same rule as updateYearTitle, then hides the add
                    // button while the year grid is shown.
                    int selectedYear = mCalendarView.getSelectedCalendar().getYear();
                    if (CalendarYearLoader.isYearLoaded(selectedYear)) {
                        mTextDate.setText(selectedYear + "年" + String.format(" [%s篇]", CalendarYearLoader.getDiaryCount(selectedYear)));
                    } else {
                        // 数据未加载时只显示年份
                        mTextDate.setText(selectedYear + "年");
                    }
                    mImageAdd.setVisibility(View.GONE);
                    mCalendarView.showYearSelectLayout(mCalendarView.getSelectedCalendar().getYear());


                }
                break;
            case R.id.imageToday:
                // In the year view this button jumps to the current year; otherwise it jumps to
                // today's date.
                if (mCalendarView.isYearSelectLayoutVisible()){
                    mCalendarView.scrollToYear(mCalendarView.getCurYear());

                }else {
                    mCalendarView.scrollToCurrent();

                }
                break;
            case R.id.textDate:
                break;
            case R.id.imageCancel:
                // 取消多选，退出选择模式
                exitSelectionMode();
                break;
            case R.id.textAll:
                // 全选或取消全选
                if (isAllSelected()) {
                    deselectAll();
                } else {
                    selectAll();
                }
                break;
            case R.id.textDelete:
                // 删除到垃圾箱
                confirmTrashSelected();
                break;
            case R.id.textMove:
                // 移动到分类
                if (isUnavailable() || diaryAdapter == null || !diaryAdapter.hasSelectedItems()) {
                    return;
                }
                actionDialog.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events are dropped while the fragment is unavailable or before the presenter exists.
        if (isUnavailable() || presenter == null) {
            return;
        }
        // Code 2 reloads the marks and the day's list, clears the year cache and then preloads
        // years, so cached yearly counts are rebuilt rather than reused; it also starts
        // ListRefresher.
        if (event.getEvent() == 2) {
            presenter.loadDiaryMarks();
            presenter.loadDiariesOfDay(mCalendarView.getSelectedCalendar());
            CalendarYearLoader.clearCache();
            presenter.preloadCalendarYears();
            ListRefresher.start();

        }else if (event.getEvent() == 100) {
            // Code 100 reloads the marks and the selected day's diaries.
            if (mCalendarView == null) {
                return;
            }
            presenter.loadDiaryMarks();
            presenter.loadDiariesOfDay(mCalendarView.getSelectedCalendar());
        }else if (event.getEvent() == 101) {
            // Code 101 reloads the user first, so the loads that follow run for the refreshed
            // user.
            presenter.reloadUser();
            presenter.loadDiaryMarks();
            presenter.loadDiariesOfDay(mCalendarView.getSelectedCalendar());
        }else if (event.getEvent() == 7) {
            // Code 7 re-reads the theme and reapplies the dark or light styling according to the
            // night mode setting.
            theme = AppSettings.getInstance().getTheme();
            if (AppSettings.getInstance().isNightMode()) {
                applyDarkTheme();
            } else {
                applyLightTheme();
            }
        }
    }

    /**
     * A long-press on the add button opens the editor with the lCount stored in settings, whereas
     * a tap passes 0.
     */
    @Override
    @OnLongClick(2131296640)
    public boolean onLongClick(View view) {
        // Returning true consumes the event so the click listener does not also run.
        openEditor(AppSettings.getInstance().getAdbLCount());
        return true;
    }

    /**
     * 日历月份切换回调
     * <p>
     * 更新顶部"yyyy年MM月"标题。
     */
    @Override
    public void onMonthChange(int year, int month) {
        // The month is zero-padded, so year Y, month 3 gives "Y年03月".
        mTextDate.setText(String.format("%s年%s月", year, TimeUtils.padTwoDigits(month)));
    }

    /**
     * 日历日期选中回调
     * <p>
     * 切换到指定日期时刷新：
     * 1. 顶部"yyyy年MM月"标题
     * 2. 下方日记时间线列表
     * 3. "今"按钮中的日期数字
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        if (isUnavailable() || calendar == null) {
            return;
        }
        // Sets the title, loads that day's diaries through the presenter, and puts the padded day
        // into the today button; day 7 shows "07".
        mTextDate.setText(String.format("%s年%s月", calendar.getYear(), TimeUtils.padTwoDigits(calendar.getMonth())));
        presenter.loadDiariesOfDay(calendar);
        mTextToday.setText(TimeUtils.padTwoDigits(calendar.getDay()));
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        // 选中日期超出范围时不做处理
    }

    /**
     * 年份视图中更新年份标题（含当年日记数），并刷新年份视图
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void scrollToYear(int year) {
        if (isUnavailable()) {
            return;
        }
        if (mCalendarView.isYearSelectLayoutVisible()) {
            // The title is rewritten only while the year view shows, and the calendar is redrawn
            // in either case.
            mTextDate.setText(year + "年" + String.format(" [%s篇]", CalendarYearLoader.getDiaryCount(year)));
        }
        mCalendarView.update();
    }

    @Override
    public void setSchemes(Map<String, Calendar> markerMap) {
        if (isUnavailable()) {
            return;
        }
        // The presenter's marker map is passed straight to the calendar, which draws its day marks
        // from it.
        mCalendarView.setSchemeDate(markerMap);

    }

    @Override
    public void showDiaries(List<Diary> diaries) {
        if (isUnavailable()) {
            return;
        }
        // Replaces the whole list with the presenter's result for the selected day.
        diaryAdapter.setData(diaries);
    }

    @Override
    public void showDiaryGroups(List<String> categoryNames, LinkedHashMap<String, List<Diary>> categoryMap) {
    }

    @Override
    public void showLoading() {
        if (isUnavailable()) {
            return;
        }
        // 使用当前日历选中的日期加载日记数据
        presenter.loadDiariesOfDay(mCalendarView.getSelectedCalendar());

    }

    @Override
    public void hideLoading() {
        if (isUnavailable() || categoryDialog == null) {
            return;
        }
        // Forwarded to the category dialog; this is skipped when the dialog was never created.
        categoryDialog.onHidden();
    }

    @Override
    public void setPresenter(DiaryView diaryView) {

    }

    /**
     * 隐藏/显示写日记按钮
     *
     * @param visible true 时显示，false 时隐藏
     */
    private void setAddButtonVisible(boolean visible) {
        // A hidden button is set to GONE, so it also takes up no layout space.
        mImageAdd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 未登录用户选择继续写日记 -> 直接跳转编辑页
     */
    private void openEditorAfterLogin(int lCount, View v) {
        // Starts the editor with a null category and lCount; unlike openEditor, it ignores the
        // selected day.
        ClassicsEditActivity.startWithCategory(context, null, lCount);
    }

    /**
     * 未登录用户选择去登录 -> 跳转登录页
     */
    private void openLoginFromSyncDialog(View v) {
        // Only opens the login screen; the editor is not started on this path.
        LoginActivity.start(context);
    }

    /**
     * 日历滚动到当前日期
     */
    private void refreshCalendar() {
        // Posted from initViews so the calendar opens on the current date.
        this.mCalendarView.scrollToCurrent();
    }

    /**
     * 给日历内容面板顶部添加状态栏高度的 padding
     */
    private void applyContentPadding() {
        // Adds the status bar height as top padding so the content panel starts below the status
        // bar.
        mLinearContent.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
    }

    /**
     * 应用用户自定义主题的颜色到日历页面
     * <p>
     * 包括：日历选中背景色、年份视图配色、日记列表背景色、按钮配色等。
     */
    private void applyThemeColors() {
        // Without a content model, the method returns before changing anything, so the previous
        // colours stay.
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) {
            return;
        }
        categoryDialog.applyTheme(false,theme);
        actionDialog.applyTheme(false,theme);
        selectDialog.setTheme(false, theme);
        mThemeView.setTheme(theme);
        applyThemeImages(mImageAdd, mImageCancel);
        mThemeView.setVisibility(View.VISIBLE);
        // Page, panel, text and calendar colours come from the theme's colour strings through
        // parseColorSafe.
        rootView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getBackgroundColor()));
        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getBackgroundColor()));
        tintImages(ColorUtils.parseColorSafe(contentModel.getButtonImgTint()), mImageToday, mImageYear);
        diaryAdapter.setTheme(theme);
        // Custom themes always render the list in non-dark mode, while the adapter also receives
        // the theme itself.
        diaryAdapter.setDarkMode(false);
        mTextDate.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        mTextToday.setTextColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
        // 日历视图自定义配色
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
        mRecyclerView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getMainBackgroundColor()));
        mTextAll.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        mTextMove.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        mTextDelete.setTextColor(ColorUtils.parseColorSafe(contentModel.getDeleteTextColor()));
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Sets the selected-day colour and, in night mode, the week colours for the current mode
        // before any theme-specific styling runs.
        mCalendarView.setSelectedColor(
                ColorUtils.parseColorSafe(nightMode ? "859b9b9b" : "85333333"),
                ColorUtils.getColorValue(R.color.ui_on_accent_text),
                ColorUtils.getColorValue(R.color.ui_on_accent_text)
        );
        if (nightMode) {
            mCalendarView.setWeeColor(ColorUtils.getColorValue(R.color.ui_page_bg_night), ColorUtils.getColorValue(R.color.ui_year_text_night));
        }
        // The theme view is hidden when there is no custom theme or in night mode; otherwise the
        // custom colours are applied, unless the theme has no content model.
        if (theme == null || nightMode){
            mThemeView.setVisibility(View.GONE);
        }else {
            if (theme.getContentModel() == null){
                return;
            }
            applyThemeColors();
        }
    }
}
