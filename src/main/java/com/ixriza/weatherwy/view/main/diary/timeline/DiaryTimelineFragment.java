/*
 * Shows the user's diaries as a scrolling list with pull-to-refresh, a toolbar, a category filter
 * and a multi-select action bar, and hands all data work to a presenter. initViews must run first:
 * it builds the presenter, every dialog and the popup menu, and registers for EventBus events,
 * which onDestroy unregisters. Taps, long presses and dialog callbacks lead to presenter calls
 * such as refresh, deleteDiaries, changeCategories or togglePin. The shared nightMode and theme
 * fields decide how each view, dialog and the adapter are colored. Bus events posted elsewhere
 * cause reloads, user info updates and theme switches.
 */
package com.ixriza.weatherwy.view.main.diary.timeline;

import app.api.VipUtil;
import app.callback2.DoneListener;
import app.callback2.SwitchListener;
import app.diary2.SortPopupWindow;
import app.sync.ListRefresher;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.ToastUtils;
import timeline.DiaryTimelineView;
import timeline.TimelineContract;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import refresh.DiaryListRefresher;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.SelectDialog;
import com.ixriza.weatherwy.base.fragment.BaseRecyclerFragment;
import com.ixriza.weatherwy.base.fragment.FastScrollLinearLayoutManager;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.add.classics.PreEditActivity;
import com.ixriza.weatherwy.view.calendar.CalendarActivity;
import com.ixriza.weatherwy.view.category.CategoryActivity;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;
import com.ixriza.weatherwy.view.history.group.HistoryGroupActivity;
import com.ixriza.weatherwy.view.history.timeline.HistoryTimelineActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.category.list.CategoryListDialog;
import com.ixriza.weatherwy.view.main.category.select.CategorySelectDialog;
import com.ixriza.weatherwy.view.main.diary.DiaryActionDialog;
import com.ixriza.weatherwy.view.search.group.SearchActivity;
import com.ixriza.weatherwy.view.search.timeline.SearchTimelineActivity;
import com.ixriza.weatherwy.view.security.SecurityActivity;
import com.ixriza.weatherwy.view.setting.SettingActivity;
import com.ixriza.weatherwy.view.theme.ThemeActivity;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment acting as the timeline view. Multi-select state lives in the adapter, and the
 * visibility of mLinearButton is kept in step with it by every method that enters or leaves that
 * mode.
 */
@SuppressLint("NonConstantResourceId")
public class DiaryTimelineFragment extends BaseRecyclerFragment<TimelineContract, Diary>
        implements DoneListener, BaseRecyclerAdapter.OnItemLongClickListener,
        DiaryTimelineView, View.OnClickListener {
    @BindView(R.id.image_empty)
    ImageView mImageEmpty;
    @BindView(R.id.image_cancel)
    ImageView mImageCancel;
    @BindView(R.id.image_add)
    ImageView mImageAdd;
    /**
     * Action bar for multi-select mode, holding the select-all, move and delete buttons. It is
     * shown on entering multi-select and hidden on leaving it, and its top margin is pushed below
     * the status bar after layout.
     */
    @BindView(R.id.button)
    LinearLayout mLinearButton;
    @BindView(R.id.image_category)
    ImageView mImageCategory;
    @BindView(R.id.text_all)
    FontTextView mTextAll;
    @BindView(R.id.text_move)
    FontTextView mTextMove;
    /**
     * Sync hint text, filled or hidden by showSyncTip; tapping it scrolls to the first diary whose
     * sync status is 1.
     */
    @BindView(R.id.text_sync_tip)
    FontTextView mTextSyncTip;
    @BindView(R.id.text_delete)
    FontTextView mTextDelete;
    @BindView(R.id.layout_toolbar)
    LinearLayout mLinearToolbar;
    /**
     * Themed background view, visible only after applyContentTheme and hidden in night mode or
     * when no theme is set.
     */
    @BindView(R.id.theme_view)
    ThemeView mThemeView;
    @BindView(R.id.linear_root)
    LinearLayout mLinearRoot;
    @BindView(R.id.image_avatar)
    CircleImageView mImageAvatar;
    @BindView(R.id.image_vip)
    ImageView mImageVip;
    /**
     * Empty-state block, toggled in addData from the size of each delivered list.
     */
    @BindView(R.id.layout_empty)
    LinearLayout mLinearEmpty;
    @BindView(R.id.text_empty)
    FontTextView mTextEmpty;
    /**
     * Spinner shown and hidden by bus events 99 and 100 and tinted by each theme method.
     */
    @BindView(R.id.view_loading)
    SpinKitView mLoadingView;
    /**
     * Unread-message marker, shown by updateUserInfo when the summed unread count is non-zero.
     */
    @BindView(R.id.circle_view)
    CircleView mCircleView;
    @BindView(R.id.image_more)
    ImageView mImageMore;
    @BindView(R.id.image_search)
    ImageView mImageSearch;

    /**
     * The four dialogs are built once in initViews and stay null before it, which is why several
     * callbacks check them for null or availability first.
     */
    private CategoryListDialog categoryListDialog;
    private DiaryActionDialog diaryActionDialog;
    private SelectDialog selectDialog;
    private CategorySelectDialog categorySelectDialog;

    /**
     * Drop-down menu for the more button; each of its item clicks goes to onMoreMenuClick.
     */
    private SortPopupWindow sortPopupWindow;
    /**
     * Host activity seen as a SwitchListener; the avatar tap calls its onReset.
     */
    private SwitchListener switchListener;

    public static DiaryTimelineFragment newInstance() {
        return new DiaryTimelineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diary_timeline;
    }

    /**
     * Builds the presenter, dialogs and listeners in an order that later steps depend on.
     */
    @Override
    protected void initViews() {
        // Later steps here, such as the login check for the add button, call the presenter, so it
        // is built before anything else.
        new DiaryTimelinePresenter(this);
        super.initViews();
        // The cast throws a ClassCastException if the host context does not implement
        // SwitchListener.
        switchListener = (SwitchListener) context;
        EventBus.getDefault().register(this);
        // Posting defers the padding and margin changes until the views have been laid out and
        // attached.
        mLinearRoot.post(this::applyStatusBarPadding);
        mLinearButton.post(this::adjustButtonTopMargin);
        // The add button is hidden only when the tree hole setting is on and the user is logged
        // in; every other combination shows it.
        mImageAdd.setVisibility((AppSettings.getInstance().isTreeHoleEnabled() && presenter.isLoggedIn()) ? View.GONE : View.VISIBLE);
        // A null item animator turns off change animations, so items are redrawn in place when the
        // list updates.
        recyclerView.setItemAnimator(null);
        adapter.setOnItemLongClickListener(this);
        diaryActionDialog = new DiaryActionDialog(context);
        // Batch actions on the current selection: trash asks to move the selection to the bin,
        // edit asks to move it to the default category, and move opens the category list with
        // index -1, which moveDiaryToCategory reads as a batch move.
        diaryActionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onTrash(int position) {
                confirmTrashSelected();
            }

            @Override
            public void onEdit(int position) {
                confirmMoveSelected();
            }

            @Override
            public void onMove(int position) {
                categoryListDialog.setSelectedIndex(-1);
                categoryListDialog.show();
            }
        });
        // The category picker filters the list: picking a category sets it on the presenter,
        // reloads and tints the category icon in that category's color.
        categorySelectDialog = new CategorySelectDialog(context);
        categorySelectDialog.setAddMode(true);
        categorySelectDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                presenter.setCategory(category);
                presenter.refresh();
                tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageCategory);
            }

            // Clearing the filter restores the default icon tint, using the same night, theme and
            // default order as refreshCategoryIcon.
            @Override
            public void onManageClicked() {
                presenter.setCategory(null);
                presenter.refresh();
                if (nightMode) {
                    tintImages(ColorUtils.getColorValue(R.color.text_icon_night), mImageCategory);
                } else if (theme == null || theme.getContentModel() == null) {
                    tintImages(ColorUtils.getColorValue(R.color.primary_dark), mImageCategory);
                } else {
                    tintImages(ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint()), mImageCategory);
                }
            }

            @Override
            public void onAddClicked() {
                CategoryActivity.start(context);
            }
        });
        // The index given back by the list dialog is the adapter position of a single diary, or -1
        // for the whole selection.
        categoryListDialog = new CategoryListDialog(context);
        categoryListDialog.setListener((category, index) -> moveDiaryToCategory(category, index));
        selectDialog = new SelectDialog(context);
        // The six action labels are indexed 0 to 5, matching the cases of onDiaryActionSelected;
        // showDiaryActions relabels item 0 and shows or hides item 4 per diary.
        selectDialog.setItems(new String[]{"置顶", "移动分类", "移到垃圾箱", "修改历史记录", "使用模板编辑", "列表多选"});
        selectDialog.setOnItemSelectedListener(index -> onDiaryActionSelected(index));
        sortPopupWindow = new SortPopupWindow(context, view -> onMoreMenuClick(view));
        updateUserInfo(presenter.getUser());
    }

    /**
     * Tints the category icon by priority: the filter category's color, then the night icon color,
     * then the theme's button tint, then primary_dark. It returns early if the view is gone or the
     * presenter is missing.
     */
    @Override
    public void refreshCategoryIcon() {
        if (isUnavailable() || presenter == null) {
            return;
        }
        Category category = presenter.getCategory();
        if (category != null) {
            tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageCategory);
        } else {
            if (nightMode) {
                tintImages(ColorUtils.getColorValue(R.color.text_icon_night), mImageCategory);
            } else if (theme != null && theme.getContentModel() != null) {
                tintImages(ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint()), mImageCategory);
            } else {
                tintImages(ColorUtils.getColorValue(R.color.primary_dark), mImageCategory);
            }
        }
    }

    /**
     * Resets both category dialogs so they reload their categories; the guard covers calls made
     * before initViews has built them.
     */
    @Override
    public void onCategoriesChanged() {
        if (isUnavailable() || categorySelectDialog == null || categoryListDialog == null) {
            return;
        }
        categoryListDialog.onHidden();
        categorySelectDialog.reset();
    }

    /**
     * Decides what a pull-down does. With pull-to-sync on, a logged-out user or offline mode gets
     * an explanatory dialog instead of a sync; with it off, pull-to-write opens the editor and
     * pull-to-calendar opens the calendar. Only when nothing diverts does it start the sync and
     * the reload. Each early return calls finishRefresh so the header does not stay spinning.
     * Example: pull-to-sync off and pull-to-write on opens the editor for the current category
     * with try count 0 and stops the refresh.
     */
    @Override
    public void onRefresh(RefreshLayout refreshEvent) {
        if (refreshLayout == null) {
            return;
        }
        // Without a presenter there is nothing to reload, so the refresh indicator is just closed.
        if (presenter == null) {
            refreshLayout.finishRefresh();
            return;
        }
        if (AppSettings.getInstance().isPullToSyncEnabled()) {
            if (!presenter.isLoggedIn()) {
                new ConfirmDialog(context)
                        .setTitleText("未登录")
                        .setMessage("未登录无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，登录后即可自动云备份所有日记、图片数据，不限量日记数量，建议尽快登录备份，保证数据安全。")
                        .setCancelText("取消")
                        .setConfirmText("去登录")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(this::openLogin)
                        .show();
                refreshLayout.finishRefresh();
                return;
            }
            // Offline mode blocks the sync and points the user to settings to turn it off.
            if (AppSettings.getInstance().isImageOnlyLoad()) {
                new ConfirmDialog(context)
                        .setTitleText("离线模式")
                        .setMessage("离线模式无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，建议关闭。")
                        .setCancelText("取消")
                        .setConfirmText("去关闭")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(this::openSettings)
                        .show();
                refreshLayout.finishRefresh();
                return;
            }
        } else {
            if (AppSettings.getInstance().isPullToWriteEnabled()) {
                ClassicsEditActivity.startWithCategory(context, getCurrentCategory(), 0);
                refreshLayout.finishRefresh();
                return;
            }
            if (AppSettings.getInstance().isPullToCalendarEnabled()) {
                CalendarActivity.start(context);
                refreshLayout.finishRefresh();
                return;
            }
        }
        // The sync is started before the base class reloads the list.
        ListRefresher.start();
        super.onRefresh(refreshEvent);
    }

    private void openSettings(View v) {
        SettingActivity.start(context);
    }

    /**
     * Handles the more menu items and then dismisses the popup. The text_select path that leaves
     * multi-select and the logged-out security path return before that dismiss.
     */
    private void onMoreMenuClick(View v) {
        switch (v.getId()) {
            // Toggles multi-select: -1 on the category list marks any later move as a batch move,
            // and the action bar follows the mode.
            case R.id.text_select:
                categoryListDialog.setSelectedIndex(-1);
                if (adapter.isMultiSelectMode()) {
                    exitMultiSelectMode();
                    return;
                } else {
                    adapter.setMultiSelectMode(true);
                    mLinearButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_order: {
                // Flips the sort order between 0 and 1 and shows a toast whose wording depends on
                // the sort date type read before the change. Example: order 0 with date type 1
                // becomes order 1, and the toast uses the display-time text.
                int sortDateType = AppSettings.getInstance().getDiarySortDateType();
                if (AppSettings.getInstance().getDiarySortType() == 0) {
                    AppSettings.getInstance().setDiarySortType(1);
                    sortPopupWindow.setTimeOrderText("按时间逆序");
                    ToastUtils.showShort(context, sortDateType != 0 ? "当前为按显示时间顺序排列" : "当前为按修改时间顺序排列");
                } else {
                    AppSettings.getInstance().setDiarySortType(0);
                    sortPopupWindow.setTimeOrderText("按时间顺序");
                    ToastUtils.showShort(context, sortDateType != 0 ? "当前为按显示时间逆序排列" : "当前为按修改时间逆序排列");
                }
                // presenter.refresh reloads this list, and DiaryListRefresher.refresh is called
                // with the context so other diary lists reload too.
                presenter.refresh();
                DiaryListRefresher.refresh(context);
                break;
            }
            // Flips the sort date type between 0 and 1, with the toast chosen by the sort order
            // read before the change.
            case R.id.text_sort: {
                int sortType = AppSettings.getInstance().getDiarySortType();
                if (AppSettings.getInstance().getDiarySortDateType() == 0) {
                    AppSettings.getInstance().setDiarySortDateType(1);
                    sortPopupWindow.setSortModeText("按显示排序");
                    ToastUtils.showShort(context, sortType != 0 ? "当前为按修改时间逆序排列" : "当前为按修改时间顺序排列");
                } else {
                    AppSettings.getInstance().setDiarySortDateType(0);
                    sortPopupWindow.setSortModeText("按修改排序");
                    ToastUtils.showShort(context, sortType != 0 ? "当前为按显示时间逆序排列" : "当前为按显示时间顺序排列");
                }
                presenter.refresh();
                DiaryListRefresher.refresh(context);
                break;
            }
            case R.id.text_theme:
                ThemeActivity.start(context);
                break;
            case R.id.text_security:
                // Logged-out users are sent to login and the security screen is not opened.
                if (!presenter.isLoggedIn()) {
                    LoginActivity.start(context);
                    return;
                } else {
                    SecurityActivity.launch(context);
                    break;
                }
            case R.id.text_delete_lock:
                // Inverts the long-press flag that onItemLongClick checks and that showMoreMenu
                // shows as a label.
                AppSettings.getInstance().setLongPressEnabled(!AppSettings.getInstance().isLongPressEnabled());
                break;
        }
        sortPopupWindow.dismiss();
    }


    /**
     * Refreshes the user area: the VIP badge, the unread marker and the avatar. It does nothing
     * for a null user or before the views are bound.
     */
    public void updateUserInfo(User user) {
        if (isUnavailable() || user == null || mCircleView == null || mImageAvatar == null) {
            return;
        }
        if (VipUtil.isVipUser(user)) {
            mImageVip.setVisibility(View.VISIBLE);
        } else {
            mImageVip.setVisibility(View.GONE);
        }
        // The circle marker is shown only when the unread private and post message counts add up to
        // more than zero.
        int count = AppSettings.getInstance().getMessageCount() + AppSettings.getInstance().getPostMessageUnreadCount();
        mCircleView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        // Logged-in users get their avatar loaded from the resolved URL; otherwise the built-in
        // default avatar is shown.
        if (presenter.isLoggedIn()) {
            getRequestManager().load(MediaCache.resolveImageUrl(user.getAvatar())).into(mImageAvatar);
        } else {
            mImageAvatar.setImageResource(R.drawable.icon_diary_default_avatar);
        }
    }

    /**
     * The base class gets the data first so the adapter is updated even when the view is gone;
     * only the empty-state block depends on the view being available.
     */
    @Override
    public void addData(List<Diary> dataList) {
        super.addData(dataList);
        if (isUnavailable()) {
            return;
        }
        // The empty block is shown when the delivered list is null or has no items; it is decided
        // from the list passed in, not from the adapter's total.
        mLinearEmpty.setVisibility((dataList == null || dataList.size() == 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * The casts to DiaryTimelineAdapter elsewhere in this fragment rely on this method returning
     * that type.
     */
    @Override
    protected BaseRecyclerAdapter<Diary> createAdapter() {
        return new DiaryTimelineAdapter(context, getRequestManager());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        FastScrollLinearLayoutManager layout = new FastScrollLinearLayoutManager(context);
        layout.updateScrollSpeed();
        return layout;
    }

    /**
     * In multi-select mode a tap toggles the item's selection. Otherwise a diary with id -1 opens
     * as a clone, and any other opens with the current category filter and its list position.
     */
    @Override
    protected void onItemClicked(View v, Diary item, int position) {
        if (adapter.isMultiSelectMode()) {
            adapter.toggleSelect(position, item);
        } else {
            if (item.getId() == -1) {
                DiaryPreActivity.startWithClone(context, item, position);
            } else {
                DiaryPreActivity.startWithCategory(context, item, presenter.getCategory(), position);
            }
        }
    }

    /**
     * Empty callback; nothing runs here.
     */
    public void onSettled() {

    }

    /**
     * Scrolls back to the top and triggers a refresh 200 ms later, so the scroll starts before the
     * refresh header appears.
     */
    @Override
    public void onDone() {
        if (refreshLayout == null || recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
        refreshLayout.postDelayed(this::autoRefresh, 200);
    }

    /**
     * Keeps the action bar hidden whenever multi-select mode is left through this method.
     */
    @Override
    public void exitMultiSelectMode() {
        super.exitMultiSelectMode();
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * Routes clicks from the bound toolbar, action bar and sync hint views.
     */
    @Override
    @OnClick({R.id.image_avatar, R.id.image_category, R.id.image_search, R.id.image_more,
            R.id.image_top, R.id.text_sync_tip, R.id.image_add, R.id.image_cancel,
            R.id.text_delete, R.id.text_move, R.id.text_all})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_add:
                // A plain tap passes a try count of 0, while a long press passes the stored count.
                openNewDiaryEditor(0);
                break;
            case R.id.image_avatar:
                if (switchListener != null) {
                    switchListener.onReset();
                }
                break;
            case R.id.image_more:
                showMoreMenu(v);
                break;
            case R.id.image_category:
                categorySelectDialog.show();
                break;
            case R.id.text_sync_tip:
                // scroll to the first diary that is still waiting for sync
                for (int i = 0; i < adapter.getDataList().size(); i++) {
                    if (adapter.getDataList().get(i).getSyncStatus() == 1) {
                        recyclerView.smoothScrollToPosition(i);
                        break;
                    }
                }
                break;
            case R.id.image_search:
                // The timeline-list setting chooses which search screen opens; history in
                // onDiaryActionSelected is chosen the same way.
                if (AppSettings.getInstance().isTimelineList()) {
                    SearchTimelineActivity.start(context);
                } else {
                    SearchActivity.start(context);
                }
                break;
            case R.id.root_view:
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.image_cancel:
                exitMultiSelectMode();
                mLinearButton.setVisibility(View.GONE);
                break;
            case R.id.text_delete:
                confirmTrashSelected();
                break;
            case R.id.text_move:
                // Moving needs at least one selected diary; with none the tap does nothing.
                if (isUnavailable() || adapter == null || !adapter.hasSelectedItems()) {
                    break;
                } else {
                    diaryActionDialog.show();
                }
                break;
            case R.id.text_all:
                // Toggles select-all: with every item selected the selection is cleared, otherwise
                // every item is selected.
                if (isAllSelected()) {
                    clearSelection();
                } else {
                    selectAll();
                }
                break;
        }
    }

    /**
     * A null or empty text hides the hint; any other text is shown as given.
     */
    @Override
    public void showSyncTip(String text) {
        if (isUnavailable()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            mTextSyncTip.setVisibility(View.GONE);
        } else {
            mTextSyncTip.setVisibility(View.VISIBLE);
            mTextSyncTip.setText(text);
        }
    }

    /**
     * Matches the registration in initViews so the fragment stops receiving bus events once
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts to app-wide bus events by their code. Each code takes the presenter or the dialogs,
     * so the method does nothing while the view is unavailable or the presenter is missing.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isUnavailable() || presenter == null) {
            return;
        }
        switch (event.getEvent()) {
            case 99:
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            // Hides the loading dialog, resets both category dialogs, drops the adapter's cache
            // and reloads; the spinner is hidden 1500 ms later.
            case 100: {
                dismissLoading();
                categoryListDialog.onHidden();
                categorySelectDialog.reset();
                ((DiaryTimelineAdapter) adapter).clearCache();
                presenter.refresh();
                mLoadingView.postDelayed(this::hideLoading, 1500L);
                break;
            }
            // Reloads the user from settings into the presenter, the header and both category
            // dialogs, then reloads the list.
            case 101: {
                presenter.setUser(AppSettings.getInstance().getUser());
                updateUserInfo(AppSettings.getInstance().getUser());
                categorySelectDialog.reset();
                categoryListDialog.onHidden();
                categorySelectDialog.setUser(presenter.getUser());
                categoryListDialog.setUser(presenter.getUser());
                presenter.refresh();
                break;
            }
            // Resets the category dialogs, reloads and starts a sync; code 2 below does the same
            // and also clears the adapter's cache.
            case 1: {
                categorySelectDialog.reset();
                categoryListDialog.onHidden();
                presenter.refresh();
                ListRefresher.start();
                break;
            }
            case 2: {
                categoryListDialog.onHidden();
                categorySelectDialog.reset();
                presenter.refresh();
                ((DiaryTimelineAdapter) adapter).clearCache();
                ListRefresher.start();
                break;
            }
            // Refreshes only the user data and header, without reloading the list.
            case 6: {
                presenter.setUser(AppSettings.getInstance().getUser());
                updateUserInfo(presenter.getUser());
                break;
            }
            case 102:
                categorySelectDialog.reset();
                categoryListDialog.onHidden();
                presenter.refresh();
                break;
            case 777:
                // The false argument is passed to showLoading as given.
                showLoading("更新背景配置...", false);
                break;
            case 7:
                // Reads the theme again and applies the dark or light styling according to the
                // night-mode setting.
                theme = AppSettings.getInstance().getTheme();
                if (AppSettings.getInstance().isNightMode()) {
                    applyDarkTheme();
                } else {
                    applyLightTheme();
                }
                break;
            // Two codes share this case and show the event's message as a long toast.
            case 1001100:
            case 10011100:
                Toast.makeText(context, event.getMessage(), Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    private void applyStatusBarPadding() {
        mLinearRoot.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
    }

    /**
     * Applies the saved look once: night mode or a missing theme hides the theme view, a theme
     * without a content model leaves the views as they are, and any other theme is applied through
     * applyContentTheme.
     */
    @Override
    protected void initEvents() {
        if (nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        if (theme == null) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        if (theme.getContentModel() == null) {
            return;
        }
        applyContentTheme();
    }

    /**
     * Colors every view, header, dialog and the adapter from the theme's content layer. It uses
     * the dialogs and the popup, so it must run after initViews has built them. Each color string
     * goes through parseColorSafe.
     */
    private void applyContentTheme() {
        BackgroundLayer layer = theme.getContentModel();
        if (layer == null) {
            return;
        }
        mThemeView.setTheme(theme);
        // The dialogs get false for dark mode together with the theme, so they use the theme's
        // colors.
        categoryListDialog.applyTheme(false, theme);
        categorySelectDialog.applyTheme(false, theme);
        diaryActionDialog.applyTheme(false, theme);
        selectDialog.setTheme(false, theme);
        sortPopupWindow.applyTheme(false, theme);
        applyThemeImages(mImageAdd, mImageCancel);
        mLoadingView.setColor(ColorUtils.parseColorSafe(layer.getThemeColor()));
        radarHeader.setBackgroundColor(ColorUtils.parseColorSafe(layer.getContentBackgroundColor()));
        radarHeader.setPrimaryColors(ColorUtils.parseColorSafe(layer.getThemeColor()));
        radarHeader.setAccentColor(ColorUtils.parseColorSafe(layer.getContentBackgroundColor()));
        refreshLayout.setPrimaryColors(ColorUtils.parseColorSafe(layer.getContentBackgroundColor()));
        storeHouseHeader.setBackgroundColor(ColorUtils.parseColorSafe(layer.getContentBackgroundColor()));
        storeHouseHeader.setTextColor(ColorUtils.parseColorSafe(layer.getThemeColor()));
        mThemeView.setVisibility(View.VISIBLE);
        mLinearToolbar.setBackgroundColor(ColorUtils.parseColorSafe(layer.getBackgroundColor()));
        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(layer.getBackgroundColor()));
        rootView.setBackgroundColor(ColorUtils.parseColorSafe(layer.getBackgroundColor()));
        tintImages(ColorUtils.parseColorSafe(layer.getButtonImgTint()), mImageCategory, mImageSearch, mImageMore);
        ((DiaryTimelineAdapter) adapter).setTheme(theme);
        ((DiaryTimelineAdapter) adapter).setDarkMode(nightMode);
        mTextEmpty.setTextColor(ColorUtils.parseColorSafe(layer.getSecondaryTextColor()));
        tintImages(ColorUtils.parseColorSafe(layer.getSecondaryTextColor()), mImageEmpty);
        mTextAll.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
        mTextMove.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
        mTextSyncTip.setTextColor(ColorUtils.parseColorSafe(layer.getSecondaryTextColor()));
        mTextDelete.setTextColor(ColorUtils.parseColorSafe(layer.getDeleteTextColor()));
    }

    /**
     * Leaves night mode and reads the theme again: a saved theme is applied through
     * applyContentTheme, otherwise the default light resource colors are used.
     */
    private void applyLightTheme() {
        nightMode = false;
        theme = AppSettings.getInstance().getTheme();
        if (theme != null) {
            applyContentTheme();
            return;
        }
        categoryListDialog.applyTheme(false, null);
        categorySelectDialog.applyTheme(false, null);
        // theme is null at this point, so these three calls get the same null as the two above.
        diaryActionDialog.applyTheme(false, theme);
        selectDialog.setTheme(false, theme);
        sortPopupWindow.applyTheme(false, theme);
        applyNightImages(mImageAdd, mImageCancel);
        mLoadingView.setColor(ColorUtils.getColorValue(R.color.primary));
        radarHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.background));
        radarHeader.setPrimaryColors(ColorUtils.getColorValue(R.color.primary));
        radarHeader.setAccentColor(ColorUtils.getColorValue(R.color.background));
        refreshLayout.setPrimaryColors(ColorUtils.getColorValue(R.color.background));
        storeHouseHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.background_header));
        storeHouseHeader.setTextColor(ColorUtils.getColorValue(R.color.primary_dark));
        mThemeView.setVisibility(View.GONE);
        mLinearToolbar.setBackgroundColor(ColorUtils.getColorValue(R.color.background_card));
        mLinearButton.setBackgroundColor(ColorUtils.getColorValue(R.color.background_card));
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.background_card));
        tintImages(ColorUtils.getColorValue(R.color.primary_dark), mImageCategory, mImageSearch, mImageMore);
        ((DiaryTimelineAdapter) adapter).setTheme(null);
        ((DiaryTimelineAdapter) adapter).setDarkMode(nightMode);
        mTextEmpty.setTextColor(ColorUtils.getColorValue(R.color.text_disable));
        tintImages(ColorUtils.getColorValue(R.color.text_disable), mImageEmpty);
        mTextAll.setTextColor(ColorUtils.getColorValue(R.color.primary_dark));
        mTextMove.setTextColor(ColorUtils.getColorValue(R.color.primary_dark));
        mTextSyncTip.setTextColor(ColorUtils.getColorValue(R.color.text_disable));
        mTextDelete.setTextColor(ColorUtils.getColorValue(R.color.danger));
    }

    /**
     * Enters night mode with fixed night resource colors. The theme field is kept, but the adapter
     * is given a null theme so its items use the night styling.
     */
    private void applyDarkTheme() {
        nightMode = true;
        categoryListDialog.applyTheme(true, theme);
        categorySelectDialog.applyTheme(true, theme);
        diaryActionDialog.applyTheme(true, theme);
        selectDialog.setTheme(true, theme);
        sortPopupWindow.applyTheme(true, theme);
        mThemeView.setVisibility(View.GONE);
        mLoadingView.setColor(ColorUtils.getColorValue(R.color.text_primary_night));
        applyNightImages(mImageAdd, mImageCancel);
        radarHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.background_night));
        radarHeader.setPrimaryColors(ColorUtils.getColorValue(R.color.text_primary_night));
        radarHeader.setAccentColor(ColorUtils.getColorValue(R.color.background_night));
        refreshLayout.setPrimaryColors(ColorUtils.getColorValue(R.color.background_header_night));
        storeHouseHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.background_header_night));
        storeHouseHeader.setTextColor(ColorUtils.getColorValue(R.color.text_icon_night));
        mLinearToolbar.setBackgroundColor(ColorUtils.getColorValue(R.color.background_card_night));
        mLinearButton.setBackgroundColor(ColorUtils.getColorValue(R.color.background_card_night));
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.background_card_night));
        tintImages(ColorUtils.getColorValue(R.color.icon_night), mImageCategory, mImageSearch, mImageMore);
        ((DiaryTimelineAdapter) adapter).setTheme(null);
        ((DiaryTimelineAdapter) adapter).setDarkMode(nightMode);
        mTextEmpty.setTextColor(ColorUtils.getColorValue(R.color.text_light_night));
        tintImages(ColorUtils.getColorValue(R.color.text_light_night), mImageEmpty);
        mTextAll.setTextColor(ColorUtils.getColorValue(R.color.text_icon_night));
        mTextMove.setTextColor(ColorUtils.getColorValue(R.color.text_icon_night));
        mTextSyncTip.setTextColor(ColorUtils.getColorValue(R.color.text_light_night));
        mTextDelete.setTextColor(ColorUtils.getColorValue(R.color.danger));
    }

    /**
     * Runs 1500 ms after being posted, so it checks again that the view still exists.
     */
    private void hideLoading() {
        if (mLoadingView == null || isUnavailable()) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Returning true consumes the long press so no click follows; the editor receives the try
     * count stored in settings.
     */
    @OnLongClick({R.id.image_add})
    public boolean onLongClick(View v) {
        openNewDiaryEditor(AppSettings.getInstance().getAdbLCount());
        return true;
    }

    /**
     * Opens the editor at once when the user is logged in, fewer than 5 diaries are loaded, or the
     * config has not expired. Otherwise a dialog that cannot be dismissed offers login, and its
     * cancel button still opens the editor with the same try count. Example: logged out, 7 diaries
     * loaded, config expired gives the dialog.
     */
    private void openNewDiaryEditor(int currentTryCount) {
        // logged-out users with five or more diaries get a login reminder first
        if (presenter.isLoggedIn() || adapter.getDataSize() < 5 || !AppSettings.getInstance().isConfigExpired()) {
            ClassicsEditActivity.startWithCategory(context, getCurrentCategory(), currentTryCount);
        } else {
            new ConfirmDialog(context)
                    .setTitleText("未登录")
                    .setMessage("未登录无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，登录后可以不限量写日记，还可以自动进行云备份，建议尽快登录，体验完整功能。")
                    .setConfirmText("去登录")
                    .setCancelText("继续写日记")
                    .setDismissible(false)
                    .applyTheme(nightMode, theme)
                    .setCancelListener(view -> openEditorAt(currentTryCount, view))
                    .setConfirmListener(this::onLoginDialogConfirm)
                    .show();
            // The time of this attempt is recorded only when the reminder dialog is shown.
            AppSettings.getInstance().setLastTryTime(TimeUtils.currentTimeMillis());
        }
    }

    private void onLoginDialogConfirm(View v) {
        LoginActivity.start(context);
    }

    /**
     * Sets the long-press and list-style labels from the current settings each time, so the menu
     * reflects any change made since it was last shown.
     */
    private void showMoreMenu(View anchor) {
        if (AppSettings.getInstance().isLongPressEnabled()) {
            sortPopupWindow.setSummaryText("屏蔽长按");
        } else {
            sortPopupWindow.setSummaryText("开启长按");
        }
        if (AppSettings.getInstance().isTimelineList()) {
            sortPopupWindow.setWeatherText("默认列表");
        } else {
            sortPopupWindow.setWeatherText("时间轴列表");
        }
        sortPopupWindow.showAsDropDown(anchor);
    }

    private void openEditorAt(int adbLCount, View v) {
        ClassicsEditActivity.startWithCategory(context, getCurrentCategory(), adbLCount);
    }

    /**
     * Asks before moving the selection to the default category; it does nothing when no diary is
     * selected.
     */
    private void confirmMoveSelected() {
        if (isUnavailable() || adapter == null || !adapter.hasSelectedItems()) {
            return;
        }
        new ConfirmDialog(context)
                .setTitleText("移动选择的日记")
                .setMessage("将要移动所选择的日记到默认分类，是否继续移动？")
                .setConfirmText("移动")
                .applyTheme(nightMode, theme)
                .setConfirmListener(this::moveSelectedToUncategorized)
                .show();
    }

    /**
     * Asks before moving the selection to the bin; it does nothing when no diary is selected.
     */
    private void confirmTrashSelected() {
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
     * The cast requires mLinearButton to sit in a FrameLayout and throws otherwise; the margin
     * equals the status bar height.
     */
    private void adjustButtonTopMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLinearButton.getLayoutParams();
        params.topMargin = DensityUtils.getStatusBarHeight(context);
        mLinearButton.setLayoutParams(params);
    }

    /**
     * The selection is handed to the presenter before multi-select mode is turned off and the
     * action bar hidden.
     */
    private void moveSelectedToUncategorized(View v) {
        presenter.clearCategory(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * The delete request and the mode change happen even when detached; only hiding the action bar
     * waits for an attached activity.
     */
    private void deleteSelectedDiaries(View v) {
        presenter.deleteDiaries(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        if (getActivity() == null) {
            return;
        }
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * Long presses do nothing while the long-press setting is off. In multi-select mode a long
     * press leaves that mode; otherwise it opens the action dialog for the item.
     */
    @Override
    public void onItemLongClick(View view, int position, long id) {
        if (!AppSettings.getInstance().isLongPressEnabled()) {
            return;
        }
        if (adapter.isMultiSelectMode()) {
            exitMultiSelectMode();
        } else {
            showDiaryActions(position);
        }
    }

    private void openLogin(View v) {
        LoginActivity.start(context);
    }

    /**
     * Opens the per-diary action dialog; a missing diary or one with id -1 gets no dialog.
     */
    private void showDiaryActions(int position) {
        Diary diary = adapter.getItem(position);
        if (diary == null || diary.getId() == -1) {
            return;
        }
        // Item 0 reads as unpin for diaries whose overhead value is 1 and as pin for the rest.
        selectDialog.updateItem(0, diary.getOverhead() == 1 ? "取消置顶" : "置顶日记");
        selectDialog.updateItem(2, diary.getId() == -1 ? "删除展示日记" : "移到垃圾箱");
        // The dialog keeps the adapter position so onDiaryActionSelected can find the same diary
        // again.
        selectDialog.setSelectedIndex(position);
        // Template editing, item 4, is hidden for diaries with media or more than 5000 characters,
        // the same limits that case 4 checks below.
        if (diary.getId() == -1 || diary.getMediaCount() > 0 || diary.getTextCount() > 5000) {
            selectDialog.hideItem(4);
        } else {
            selectDialog.showItem(4);
        }
        selectDialog.show();
    }

    /**
     * Runs the chosen action on the diary at the position stored by showDiaryActions; if that
     * position no longer holds a diary, nothing happens.
     */
    private void onDiaryActionSelected(int actionIndex) {
        Diary selectedDiary = adapter.getItem(selectDialog.getSelectedIndex());
        if (selectedDiary == null) {
            return;
        }
        switch (actionIndex) {
            case 0:
                presenter.togglePin(selectedDiary);
                break;
            case 1:
                // Passing the diary's position tells moveDiaryToCategory to move just this one
                // diary.
                categoryListDialog.setSelectedIndex(selectDialog.getSelectedIndex());
                categoryListDialog.show();
                break;
            case 2:
                // A diary with id -1 gets a delete prompt; any other gets a move-to-bin prompt,
                // and both confirm through presenter.removeDiary.
                if (selectedDiary.getId() == -1) {
                    new ConfirmDialog(context)
                            .setTitleText("删除该日记")
                            .setMessage("本篇日记仅用来展示APP功能，删除或者登录后不再显示，是否删除？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(v -> confirmDeleteDiary(selectedDiary, v))
                            .show();
                } else {
                    new ConfirmDialog(context)
                            .setTitleText("移到垃圾箱")
                            .setMessage("将该日记移动垃圾箱，是否继续？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(v -> confirmMoveToTrash(selectedDiary, v))
                            .show();
                }
                break;
            case 3:
                if (AppSettings.getInstance().isTimelineList()) {
                    HistoryTimelineActivity.start(context, selectedDiary);
                } else {
                    HistoryGroupActivity.start(context, selectedDiary);
                }
                break;
            case 4:
                // The checks run in order, so a diary with media and a long text only shows the
                // media message.
                if (selectedDiary.getId() == -1) {
                    ToastUtils.showShort(context, "本篇日记仅用来展示APP功能，不支持编辑");
                } else if (selectedDiary.getMediaCount() > 0) {
                    ToastUtils.showShort(context, "日记中存在图片视频暂不支持使用模板编辑");
                } else if (selectedDiary.getTextCount() > 5000) {
                    ToastUtils.showShort(context, "日记文本字数超过5000暂不支持使用模板编辑");
                } else {
                    PreEditActivity.startTemplate(context, selectedDiary, true);
                }
                break;
            case 5:
                // Enters multi-select mode and marks category moves as batch moves; if the mode is
                // already on it returns without changes.
                categoryListDialog.setSelectedIndex(-1);
                if (adapter.isMultiSelectMode()) {
                    return;
                } else {
                    adapter.setMultiSelectMode(true);
                    mLinearButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Removes the diary through the presenter, with the position stored by the select dialog.
     */
    private void confirmDeleteDiary(Diary diary, View v) {
        presenter.removeDiary(diary, selectDialog.getSelectedIndex());
    }

    /**
     * Same presenter call as confirmDeleteDiary, reached from the move-to-bin prompt.
     */
    private void confirmMoveToTrash(Diary diary, View v) {
        presenter.removeDiary(diary, selectDialog.getSelectedIndex());
    }

    /**
     * A non-negative index from the per-diary move changes that single diary's category at once. A
     * negative index, set by the batch paths, asks before moving the whole selection. Example:
     * index 3 moves the diary at position 3, while -1 opens the confirmation.
     */
    private void moveDiaryToCategory(Category category, int index) {
        if (index >= 0) {
            Diary diary = adapter.getItem(index);
            if (diary == null) {
                return;
            }
            presenter.changeDiaryCategory(diary, category, index);
        } else {
            confirmMoveToCategory(category);
        }
    }

    /**
     * Asks before moving the selection, with the category name put into the message by
     * String.format; it does nothing when no diary is selected.
     */
    private void confirmMoveToCategory(Category category) {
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
     * The selection goes to the presenter first, then multi-select mode ends and the action bar is
     * hidden.
     */
    private void moveSelectedToCategory(Category category, View v) {
        presenter.changeCategories(adapter.getSelectedItems(), category);
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }


    /**
     * Always returns false, whatever the adapter's mode.
     */
    public boolean isMultiSelectEnabled() {
        return false;
    }

    /**
     * The current filter category; refreshCategoryIcon treats null as no filter.
     */
    public Category getCurrentCategory() {
        return presenter.getCategory();
    }
}
