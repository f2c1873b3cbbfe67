/*
 * Shows the user's diaries in a grouped, sticky-header list and routes every action on them to the
 * presenter. DiaryGroupPresenter is built first in initViews and reports back through
 * onDiaryGroupsLoaded and showSyncTip. A tap opens a preview. A long press opens selectDialog, and
 * its menu leads to further dialogs that end in presenter calls. In multi-select mode the bottom
 * bar's buttons go through confirm dialogs before acting on the adapter's selection. Two pieces of
 * shared state decide the target of an action: selectDialog's selected index and
 * categoryListDialog's selected index, where -1 means the whole selection. Colours follow one of
 * three paths (night, custom theme or day), chosen again whenever the theme event arrives on the
 * EventBus.
 */
package com.ixriza.weatherwy.view.main.diary.group;

import app.callback2.DoneListener;
import app.callback2.SwitchListener;

import app.diary2.SortPopupWindow;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.ixriza.weatherwy.widget.group.GroupRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.api.VipUtil;
import app.grouping.StickyItemDecoration;
import app.sync.ListRefresher;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.ToastUtils;

import contract.DiaryPageCallback;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import refresh.DiaryListRefresher;

/**
 * 分组显示日记列表的碎片。
 * 处理分类切换、多选操作、同步提示、页面跳转以及主题变化。
 */
@SuppressLint("NonConstantResourceId")
public class DiaryGroupFragment extends BaseRecyclerFragment<DiaryPresenter, Diary> implements View.OnClickListener, DoneListener, View.OnLongClickListener, BaseRecyclerAdapter.OnItemLongClickListener, DiaryPageCallback {

    @BindView(R.id.text_empty)
    FontTextView mTextEmpty;
    @BindView(2131296699)
    ImageView mImageEmpty;
    @BindView(R.id.linearLayout_empty)
    LinearLayout mLinearEmpty;
    @BindView(2131296640)
    ImageView mImageAdd;
    @BindView(R.id.circle_image_3)
    ImageView mImageCancel;
    @BindView(2131296992)
    LinearLayout mLinearToolbar;
    @BindView(R.id.linear_root)
    LinearLayout mLinearRoot;

    @BindView(R.id.image_category)
    ImageView mImageCategory;
    @BindView(2131296773)
    ImageView mImageSearch;
    @BindView(R.id.image_more)
    ImageView mImageMore;

    @BindView(R.id.circle_image)
    CircleImageView mImageAvatar;

    @BindView(R.id.image_vip)
    ImageView mImageVip;

    @BindView(2131296418)
    CircleView mCircleView;

    /**
     * Bottom action bar for multi-select mode. Each path that leaves multi-select here also sets
     * it to GONE, so a new exit path must hide it too.
     */
    @BindView(R.id.linearButton)
    LinearLayout mLinearButton;
    @BindView(R.id.textAll)
    FontTextView mTextAll;
    /**
     * Tapping this tip scrolls to the first listed diary whose sync status is 1.
     */
    @BindView(2131297636)
    FontTextView mTextSyncTip;
    @BindView(R.id.textMove)
    FontTextView mTextMove;
    @BindView(R.id.textDelete)
    FontTextView mTextDelete;

    /**
     * Made visible by event 99 and hidden again by hideLoadingIndicator 1500 ms after event 100.
     */
    @BindView(2131297007)
    SpinKitView mLoadingView;
    @BindView(R.id.habit_theme_view)
    ThemeView mThemeView;

    /**
     * The five popups below are created in initViews, so they are null before it runs. Theme and
     * event code dereferences them without a check, except onCategoriesUpdated.
     */
    private CategoryListDialog categoryListDialog;
    private DiaryActionDialog diaryActionDialog;
    private CategorySelectDialog categorySelectDialog;
    private SelectDialog selectDialog;
    private SortPopupWindow sortMenu;
    /**
     * The hosting context cast in initViews; the avatar button calls onReset on it.
     */
    private SwitchListener mainHost;

    public static DiaryGroupFragment newInstance() {
        return new DiaryGroupFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diary_group_main;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The returned manager replaces the base class's default.
        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(context);
        layoutManager.updateScrollSpeed();
        return layoutManager;
    }

    @Override
    protected BaseRecyclerAdapter<Diary> createAdapter() {
        // Later code casts adapter to DiaryGroupAdapter for grouping, theme and highlight calls,
        // so this must keep returning that type.
        return new DiaryGroupAdapter(context, getRequestManager());
    }

    @Override
    protected void onItemClicked(View view, Diary item, int position) {
        // While selecting, a tap only toggles the item's selection and opens nothing.
        if (adapter.isMultiSelectMode()) {
            adapter.toggleSelect(position, item);
        } else if (item.getId() == -1L) {
            // 展示用日记
            DiaryPreActivity.startWithClone(context, item, position);
        } else {
            // Passes the presenter's current category, which is null when no category is picked,
            // together with the row position.
            DiaryPreActivity.startWithCategory(context, item, presenter.getCategory(), position);
        }
    }

    /**
     * 隐藏底部操作栏
     */
    @Override
    public void exitMultiSelectMode() {
        super.exitMultiSelectMode();
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * 长按的事件
     */
    @Override
    public void onItemLongClick(View view, int position, long id) {
        // With long press switched off in settings, the gesture does nothing, even in multi-select
        // mode.
        if (!AppSettings.getInstance().isLongPressEnabled()) {
            return;
        }
        // In multi-select, a long press is the way out of the mode rather than a way to open the
        // menu.
        if (adapter.isMultiSelectMode()) {
            exitMultiSelectMode();
        } else {
            showDiaryActions(position);
        }
    }

    /**
     * 展示日记操作弹窗
     */
    private void showDiaryActions(int position) {
        // Items with id -1 get no action menu. A null item, from a position outside the data, is
        // also ignored.
        Diary data = adapter.getItem(position);
        if (data == null || data.getId() == -1L) {
            return;
        }
        // Items 0 and 2 are relabelled on every show because the same dialog instance is reused
        // for each diary.
        selectDialog.updateItem(0, data.getOverhead() == 1 ? "取消置顶" : "置顶日记");
        selectDialog.updateItem(2, data.getId() == -1L ? "删除展示日记" : "移到垃圾箱");
        // Stores the adapter position in the dialog; onSelectDialogItem and deleteDiary read it
        // back to find the diary.
        selectDialog.setSelectedIndex(position);
        // Index 4 ("使用模板编辑") is offered only for diaries with no media and at most 5000
        // characters. These are the same limits that onSelectDialogItem checks again, with toasts,
        // when index 4 is picked.
        if (data.getId() != -1L && data.getMediaCount() <= 0 && data.getTextCount() <= 5000) {
            selectDialog.showItem(4);
        } else {
            selectDialog.hideItem(4);
        }
        selectDialog.show();
    }

    /**
     * 选中分类后移动单篇日记或多选的日记
     */
    private void moveDiaryToCategory(Category category, int position) {
        // A position of 0 or more comes from the single-diary menu, which copies the row into
        // categoryListDialog. A negative index is set by the batch paths. For example, index 3
        // moves the diary at row 3 alone, while -1 asks for confirmation to move the whole
        // selection.
        if (position >= 0) {
            Diary diary = adapter.getItem(position);
            if (diary == null) {
                return;
            }
            presenter.moveToCategory(diary, category, position);
        } else {
            confirmMoveSelectedToCategory(category);
        }
    }

    /**
     * 移动选中的日记到默认分类之前的确认
     */
    private void confirmMoveSelected() {
        // No dialog appears when the fragment is unavailable or nothing is selected, so an empty
        // selection never reaches the presenter.
        if (isUnavailable() || adapter == null || adapter.hasSelectedItems() == false) {
            return;
        }
        new ConfirmDialog(context)
                .setTitleText("移动选择的日记")
                .setMessage("将要移动所选择的日记到默认分类，是否继续移动？")
                .setConfirmText("移动")
                .applyTheme(nightMode, theme)
                .setConfirmListener(this::moveSelectedToTrash)
                .show();
    }

    /**
     * 多选，移动选中的日记到默认分类
     */
    private void moveSelectedToTrash(View view) {
        // Hands the whole selection to presenter.clearCategory, then leaves multi-select and hides
        // the bar.
        presenter.clearCategory(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * 移动选中的日记到指定分类之前的确认
     */
    private void confirmMoveSelectedToCategory(Category category) {
        // Same guards as confirmMoveSelected; the chosen category's name is shown in the message.
        if (isUnavailable() || adapter == null || adapter.hasSelectedItems() == false) {
            return;
        }
        new ConfirmDialog(context)
                .setTitleText("移动选择的日记")
                .setMessage(String.format("将要移动所选择的日记到【%s】，是否继续移动？", category.getName()))
                .setConfirmText("移动")
                .applyTheme(nightMode, theme)
                .setConfirmListener(view -> applyCategoryToSelected(category, view))
                .show();
    }

    /**
     * 多选，移动选中的日记到指定分类
     */
    private void applyCategoryToSelected(Category category, View view) {
        // The selection is read before setMultiSelectMode(false), because leaving the mode may
        // drop it.
        presenter.moveDiaries(adapter.getSelectedItems(), category);
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * 移动选中的日记到垃圾箱之前的处理
     */
    private void confirmDeleteSelected() {
        // Reached both from the bottom bar's delete button and from the multi-select action
        // dialog's onTrash.
        if (isUnavailable() || adapter == null || adapter.hasSelectedItems() == false) {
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
     * 多选，移动选中的日记到垃圾箱
     */
    private void deleteSelectedDiaries(View view) {
        // Deletion is requested before the activity check, so it happens even if the fragment is
        // detaching; only the view update is skipped then.
        presenter.deleteDiaries(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        if (getActivity() == null) {
            return;
        }
        mLinearButton.setVisibility(View.GONE);
    }

    public boolean isSelectionEnabled() {
        return false;
    }

    public Category getCurrentCategory() {
        return presenter.getCategory();
    }

    @Override
    public void onCategoriesUpdated() {
        // This callback can arrive before initViews has built the dialogs, hence the null checks.
        if (isUnavailable() || categorySelectDialog == null || categoryListDialog == null) {
            return;
        }
        categoryListDialog.onHidden();
        categorySelectDialog.reset();
    }

    @Override
    public void updateCategoryIcon() {
        if (isUnavailable() || presenter == null) {
            return;
        }
        // Priority for the category icon tint: the picked category's own colour, then the night
        // colour, then the theme's button tint, then the day title colour. The onManageClicked
        // listener repeats the last three steps.
        Category category = presenter.getCategory();
        if (category != null) {
            tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageCategory);
        } else if (nightMode) {
            tintImages(ColorUtils.getColorValue(R.color.ui_title_text_night), mImageCategory);
        } else if (theme != null && theme.getContentModel() != null) {
            tintImages(ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint()), mImageCategory);
        } else {
            tintImages(ColorUtils.getColorValue(R.color.ui_title_text_day), mImageCategory);
        }
    }

    /**
     * 更新菜单中长按与列表模式的文字后弹出菜单
     */
    private void showSortMenu(View view) {
        // The labels show the action the next tap will take, so they are the opposite of the
        // current setting.
        if (AppSettings.getInstance().isLongPressEnabled()) {
            sortMenu.setSummaryText("屏蔽长按");
        } else {
            sortMenu.setSummaryText("开启长按");
        }

        if (AppSettings.getInstance().isTimelineList()) {
            sortMenu.setWeatherText("默认列表");
        } else {
            sortMenu.setWeatherText("时间轴列表");
        }
        sortMenu.showAsDropDown(view);
    }

    @Override
    @OnClick({R.id.circle_image, R.id.image_category, 2131296773, R.id.image_more, 2131297743, 2131297636, 2131296640, R.id.circle_image_3, R.id.textDelete, R.id.textMove, R.id.textAll})
    public void onClick(View view) {
        // The case labels are R.id constants while the annotation also lists raw ids; a view that
        // is clicked must match one of these cases or nothing happens.
        switch (view.getId()) {
            case R.id.image_more:
                showSortMenu(mImageMore);
                break;
            case R.id.image_add:
                openDiaryEditor(0);
                break;
            case R.id.image_category:
                categorySelectDialog.show();
                break;
            case R.id.view_click:
                // Tapping this view scrolls the list back to the top.
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.image_avatar:
                if (mainHost != null) {
                    mainHost.onReset();
                }
                break;
            case R.id.image_search:
                // Search opens the screen that matches the current list style, just as the history
                // item does in the long-press menu.
                if (AppSettings.getInstance().isTimelineList()) {
                    SearchTimelineActivity.start(context);
                } else {
                    SearchActivity.start(context);
                }
                break;
            case R.id.image_cancel:
                exitMultiSelectMode();
                // Hides the bottom bar again after exitMultiSelectMode, which already hides it.
                mLinearButton.setVisibility(View.GONE);
                break;
            case R.id.text_sync_tip:
                // 滚动到第一篇待同步的日记
                for (int i = 0; i < adapter.getDataList().size(); i++) {
                    if (adapter.getDataList().get(i).getSyncStatus() == 1) {
                        recyclerView.smoothScrollToPosition(i);
                        break;
                    }
                }
                break;
            case R.id.text_move:
                // The action dialog opens only when something is selected; its three actions then
                // work on the selection.
                if (!isUnavailable() && adapter != null && adapter.hasSelectedItems()) {
                    diaryActionDialog.show();
                }
                break;
            case R.id.text_delete:
                confirmDeleteSelected();
                break;
            case R.id.text_all:
                // With every item selected the selection is cleared; otherwise all are selected.
                if (isAllSelected()) {
                    clearSelection();
                } else {
                    selectAll();
                }
                break;
        }
    }

    @Override
    protected void initEvents() {
        // Night mode and the missing-theme case both hide the theme view and keep the layout's own
        // colours. A theme without a content model returns early and leaves the theme view as it
        // is.
        if (nightMode || theme == null) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        if (theme.getContentModel() == null) {
            return;
        }
        // applyThemeColors uses the dialogs and sortMenu created in initViews, so this must run
        // after initViews.
        applyThemeColors();
    }

    /**
     * 应用主题:背景、工具栏颜色/按钮等变化
     */
    private void applyThemeColors() {
        // Every colour below is parsed with parseColorSafe from fields of this one layer. Changing
        // the theme's content model therefore recolours the toolbar, bar, refresh headers, icons
        // and texts together.
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null) {
            return;
        }
        // The dialogs are passed false as their night flag because this path is only taken outside
        // night mode.
        mThemeView.setTheme(theme);
        categoryListDialog.applyTheme(false, theme);
        categorySelectDialog.applyTheme(false, theme);
        diaryActionDialog.applyTheme(false, theme);
        selectDialog.setTheme(false, theme);
        sortMenu.applyTheme(false, theme);
        applyThemeImages(mImageAdd, mImageCancel);
        mLoadingView.setColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
        mThemeView.setVisibility(View.VISIBLE);

        mLinearToolbar.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));

        radarHeader.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
        radarHeader.setAccentColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
        radarHeader.setPrimaryColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));

        refreshLayout.setPrimaryColors(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
        storeHouseHeader.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
        storeHouseHeader.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));

        mLinearRoot.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));

        tintImages(ColorUtils.parseColorSafe(backgroundLayer.getButtonImgTint()), mImageCategory, mImageSearch, mImageMore);
        ((GroupRecyclerView) recyclerView).setColors(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()), ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        ((DiaryGroupAdapter) adapter).setNightMode(nightMode);
        ((DiaryGroupAdapter) adapter).setTheme(theme);

        mTextEmpty.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        tintImages(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()), mImageEmpty);
        mTextAll.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        mTextMove.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        mTextSyncTip.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        mTextDelete.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getDeleteTextColor()));
    }

    @Override
    protected void initViews() {
        // The presenter is built before super.initViews() and before anything below reads
        // presenter, and the returned object is not kept here. Keep this call first, or the reads
        // of presenter that follow, such as isLogin() and getUser(), run against a presenter that
        // does not exist yet.
        new DiaryGroupPresenter(this);
        super.initViews();

        // Casting throws ClassCastException if the hosting activity does not implement
        // SwitchListener.
        mainHost = (SwitchListener) context;
        // Registration is paired with the unregister call in onDestroy; without it the bus would
        // keep delivering events to a destroyed fragment.
        EventBus.getDefault().register(this);

        // Posted so that they run after the first layout pass, when the views and the status bar
        // height can be measured.
        mLinearRoot.post(this::applyStatusBarPadding);
        mLinearButton.post(this::adjustButtonMargin);

        // The add button is hidden only when the tree-hole setting is on and the user is logged
        // in; in every other case it stays visible.
        mImageAdd.setVisibility((AppSettings.getInstance().isTreeHoleEnabled() && presenter.isLoggedIn()) ? View.GONE : View.VISIBLE);

        // Removing the item animator stops change animations when the grouped data is replaced.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new StickyItemDecoration());
        adapter.setOnItemLongClickListener(this);

        diaryActionDialog = new DiaryActionDialog(context);
        // The position arguments are ignored; each action works on the adapter's current
        // selection.
        diaryActionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onTrash(int position) {
                confirmDeleteSelected();
            }

            @Override
            public void onMove(int position) {
                // -1 sends the later category pick into moveDiaryToCategory's batch path.
                categoryListDialog.setSelectedIndex(-1);
                categoryListDialog.show();
            }

            @Override
            public void onEdit(int position) {
                confirmMoveSelected();
            }
        });

        categorySelectDialog = new CategorySelectDialog(context);
        categorySelectDialog.setAddMode(true);
        categorySelectDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                // The category is set before refresh so that the reload is filtered by it.
                presenter.setCategory(category);
                presenter.refresh();
                tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageCategory);
            }

            @Override
            public void onManageClicked() {
                // A null category clears the filter, so refresh lists diaries from every category;
                // the icon tint falls back to the same chain as updateCategoryIcon.
                presenter.setCategory(null);
                presenter.refresh();
                if (nightMode) {
                    tintImages(ColorUtils.getColorValue(R.color.ui_title_text_night), mImageCategory);
                } else if (theme != null && theme.getContentModel() != null) {
                    tintImages(ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint()), mImageCategory);
                } else {
                    tintImages(ColorUtils.getColorValue(R.color.ui_title_text_day), mImageCategory);
                }
            }

            @Override
            public void onAddClicked() {
                CategoryActivity.start(context);
            }
        });
        categoryListDialog = new CategoryListDialog(context);
        // The position it passes back is the index set on the dialog before it was shown.
        categoryListDialog.setListener((category, position) -> moveDiaryToCategory(category, position));
        selectDialog = new SelectDialog(context);
        // The order of these six labels fixes the indexes handled in onSelectDialogItem and the
        // ones relabelled or hidden in showDiaryActions.
        selectDialog.setItems(new String[]{"置顶", "移动分类", "移到垃圾箱", "修改历史记录", "使用模板编辑", "列表多选"});
        selectDialog.setOnItemSelectedListener(this::onSelectDialogItem);
        sortMenu = new SortPopupWindow(context, this::onSortMenuItemClick);
        // Starts with day colours; theme or night colours are applied later by initEvents or event
        // 7.
        sortMenu.applyTheme(false, null);
        // Fills the avatar, VIP badge and unread dot from the presenter's user at start-up.
        updateUserHeader(presenter.getUser());
    }

    /**
     * 处理长按弹窗中选择的操作
     */
    private void onSelectDialogItem(int index) {
        // The diary is looked up by the position saved in showDiaryActions, not by the index of
        // the menu item.
        Diary diary = adapter.getItem(selectDialog.getSelectedIndex());
        if (diary == null) {
            return;
        }
        switch (index) {
            case 0:
                presenter.toggleOverhead(diary);
                break;
            case 1:
                // Copying the row position makes moveDiaryToCategory move only this diary.
                categoryListDialog.setSelectedIndex(selectDialog.getSelectedIndex());
                categoryListDialog.show();
                break;
            case 2:
                // Diaries with id -1 get a different message, but both branches end in
                // presenter.deleteDiary.
                if (diary.getId() == -1L) {
                    new ConfirmDialog(context)
                            .setTitleText("删除该日记")
                            .setMessage("本篇日记仅用来展示APP功能，删除或者登录后不再显示，是否删除？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view -> deleteDiary(diary, view))
                            .show();
                } else {
                    new ConfirmDialog(context)
                            .setTitleText("移到垃圾箱")
                            .setMessage("将该日记移动垃圾箱，是否继续？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view -> moveDiaryToTrash(diary, view))
                            .show();
                }
                break;
            case 3:
                if (AppSettings.getInstance().isTimelineList()) {
                    HistoryTimelineActivity.start(context, diary);
                } else {
                    HistoryGroupActivity.start(context, diary);
                }
                break;
            case 4:
                // The same limits as the visibility rule in showDiaryActions. For example, a diary
                // with no media and 6000 characters stops at the second check with a toast.
                if (diary.getId() == -1L) {
                    ToastUtils.showShort(context, "本篇日记仅用来展示APP功能，不支持编辑");
                    return;
                }
                if (diary.getMediaCount() > 0) {
                    ToastUtils.showShort(context, "日记中存在图片视频暂不支持使用模板编辑");
                    return;
                }
                if (diary.getTextCount() > 5000) {
                    ToastUtils.showShort(context, "日记文本字数超过5000暂不支持使用模板编辑");
                    return;
                }
                PreEditActivity.startTemplate(context, diary, true);
                break;
            case 5:
                // Entering multi-select from here resets the category dialog's index so that a
                // later move acts on the selection; if already selecting, nothing else changes.
                categoryListDialog.setSelectedIndex(-1);
                if (adapter.isMultiSelectMode()) {
                    return;
                }
                adapter.setMultiSelectMode(true);
                mLinearButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 确认删除展示日记后调用
     */
    private void deleteDiary(Diary diary, View view) {
        // Uses the index saved when the menu was shown, which matches the diary passed in.
        presenter.deleteDiary(diary, selectDialog.getSelectedIndex());
    }

    private void moveDiaryToTrash(Diary diary, View view) {
        presenter.deleteDiary(diary, selectDialog.getSelectedIndex());
    }

    /**
     * 点击或长按+号时调用，未登录且日记较多时先提示登录
     */
    private void openDiaryEditor(int position) {
        // The editor opens at once if any one of these holds: logged in, fewer than 5 diaries, or
        // config not expired. For example, a logged-out user with 7 diaries and an expired config
        // sees the dialog instead.
        if (presenter.isLoggedIn() || (adapter.getDataSize() < 5 || AppSettings.getInstance().isConfigExpired() == false)) {
            ClassicsEditActivity.startWithCategory(context, getCurrentCategory(), position);
        } else {
            // The dialog cannot be dismissed by tapping outside, so the user must either log in or
            // continue to the editor with the same position.
            new ConfirmDialog(context)
                    .setTitleText("未登录")
                    .setMessage("未登录无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，登录后可以不限量写日记，还可以自动进行云备份，建议尽快登录，体验完整功能。")
                    .setConfirmText("去登录")
                    .setCancelText("继续写日记")
                    .applyTheme(nightMode, theme)
                    .setDismissible(false)
                    .setCancelListener(view -> openDiaryEditorAt(position, view))
                    .setConfirmListener(this::openLoginFromTips)
                    .show();
            // Stored each time the prompt is shown, not when the editor opens.
            AppSettings.getInstance().setLastTryTime(TimeUtils.currentTimeMillis());
        }
    }

    private void openDiaryEditorAt(int position, View view) {
        // Opens the editor with the same category and position that the prompt was shown for.
        ClassicsEditActivity.startWithCategory(context, getCurrentCategory(), position);
    }

    private void openLoginFromTips(View view) {
        LoginActivity.start(context);
    }

    public void onFragmentReady() {
    }

    private void adjustButtonMargin() {
        // This cast requires the bar's parent to be a FrameLayout. The top margin equals the
        // status bar height, so the bar sits below it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinearButton.getLayoutParams();
        layoutParams.topMargin = DensityUtils.getStatusBarHeight(context);
        mLinearButton.setLayoutParams(layoutParams);
    }

    /**
     * 菜单项点击
     */
    private void onSortMenuItemClick(View view) {
        switch (view.getId()) {
            case R.id.text_sort:
                // Both sort settings flip between 0 and 1. Each one refreshes this list and then
                // calls DiaryListRefresher so other lists pick up the new order.
                if (AppSettings.getInstance().getDiarySortDateType() == 0) {
                    AppSettings.getInstance().setDiarySortDateType(1);
                    sortMenu.setSortModeText("按显示排序");
                } else {
                    AppSettings.getInstance().setDiarySortDateType(0);
                    sortMenu.setSortModeText("按修改排序");
                }
                presenter.refresh();
                DiaryListRefresher.refresh(context);
                break;
            case R.id.text_order:
                if (AppSettings.getInstance().getDiarySortType() == 0) {
                    AppSettings.getInstance().setDiarySortType(1);
                    sortMenu.setTimeOrderText("按时间逆序");
                } else {
                    AppSettings.getInstance().setDiarySortType(0);
                    sortMenu.setTimeOrderText("按时间顺序");
                }
                presenter.refresh();
                DiaryListRefresher.refresh(context);
                break;
            case R.id.text_theme:
                ThemeActivity.start(context);
                break;
            case R.id.text_delete_lock:
                // Flips the stored long-press setting; showSortMenu relabels the item from it the
                // next time the menu opens.
                AppSettings.getInstance().setLongPressEnabled(AppSettings.getInstance().isLongPressEnabled() == false);
                break;
            case R.id.text_select:
                categoryListDialog.setSelectedIndex(-1);
                // Tapping this item while already selecting exits multi-select instead.
                if (adapter.isMultiSelectMode()) {
                    exitMultiSelectMode();
                    // This return and the login return below skip the dismiss call at the end, so
                    // the menu is not dismissed there.
                    return;
                }
                adapter.setMultiSelectMode(true);
                mLinearButton.setVisibility(View.VISIBLE);
                break;
            case R.id.text_security:
                if (presenter.isLoggedIn() == false) {
                    LoginActivity.start(context);
                    return;
                }
                SecurityActivity.launch(context);
                break;
        }
        sortMenu.dismiss();
    }

    private void applyStatusBarPadding() {
        // Top padding equals the status bar height, so the content starts below it.
        mLinearRoot.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
    }

    private void applyDarkColors() {
        // Set first because the adapter and dialogs read nightMode during this method.
        nightMode = true;
        categoryListDialog.applyTheme(true, theme);
        categorySelectDialog.applyTheme(true, theme);
        diaryActionDialog.applyTheme(true, theme);
        selectDialog.setTheme(true, theme);
        mLoadingView.setColor(ColorUtils.getColorValue(R.color.ui_accent_night));
        sortMenu.applyTheme(true, theme);
        mThemeView.setVisibility(View.GONE);
        applyNightImages(mImageAdd, mImageCancel);

        mLinearToolbar.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        mLinearRoot.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));

        mLinearButton.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        radarHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_refresh_bg_night));
        radarHeader.setAccentColor(ColorUtils.getColorValue(R.color.ui_accent_night));
        radarHeader.setPrimaryColor(ColorUtils.getColorValue(R.color.ui_refresh_bg_night));
        refreshLayout.setPrimaryColors(ColorUtils.getColorValue(R.color.ui_refresh_bg_night));
        storeHouseHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_divider_night));
        storeHouseHeader.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        tintImages(ColorUtils.getColorValue(R.color.ui_tool_icon_night), mImageCategory, mImageSearch, mImageMore);

        ((GroupRecyclerView) recyclerView).setColors(ColorUtils.getColorValue(R.color.ui_second_text_night), ColorUtils.getColorValue(R.color.ui_page_bg_night));
        ((DiaryGroupAdapter) adapter).setNightMode(nightMode);
        mTextEmpty.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_night));
        tintImages(ColorUtils.getColorValue(R.color.ui_second_text_night), mImageEmpty);
        mTextAll.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextSyncTip.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_night));
        mTextMove.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextDelete.setTextColor(ColorUtils.getColorValue(R.color.ui_delete_text));
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoadingIndicator() {
        if (mLoadingView != null && isUnavailable() == false) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void refreshThemeState() {
        // Clears night mode and reloads the theme. A stored theme takes the theme path, which
        // returns without recolouring if the theme has no content model.
        nightMode = false;
        theme = AppSettings.getInstance().getTheme();
        if (theme != null) {
            applyThemeColors();
            return;
        }
        categoryListDialog.applyTheme(false, null);
        categorySelectDialog.applyTheme(false, null);
        diaryActionDialog.applyTheme(false, theme);
        selectDialog.setTheme(false, theme);
        sortMenu.applyTheme(false, theme);
        // From here on, with no theme set, every view gets the fixed day colours.
        mLoadingView.setColor(ColorUtils.getColorValue(R.color.ui_accent_day));

        applyNightImages(mImageAdd, mImageCancel);
        mThemeView.setVisibility(View.GONE);

        mLinearToolbar.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        mLinearButton.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));

        radarHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_refresh_bg_day));
        radarHeader.setAccentColor(ColorUtils.getColorValue(R.color.ui_accent_day));
        radarHeader.setPrimaryColor(ColorUtils.getColorValue(R.color.ui_refresh_bg_day));
        refreshLayout.setPrimaryColors(ColorUtils.getColorValue(R.color.ui_refresh_bg_day));
        storeHouseHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_divider_day));
        storeHouseHeader.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mLinearRoot.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));

        tintImages(ColorUtils.getColorValue(R.color.ui_title_text_day), mImageCategory, mImageSearch, mImageMore);
        ((GroupRecyclerView) recyclerView).setColors(ColorUtils.getColorValue(R.color.ui_second_text_day), ColorUtils.getColorValue(R.color.ui_page_bg_day));
        ((DiaryGroupAdapter) adapter).setNightMode(nightMode);
        mTextEmpty.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_day));
        tintImages(ColorUtils.getColorValue(R.color.ui_second_text_day), mImageEmpty);
        mTextAll.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextSyncTip.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_day));
        mTextMove.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextDelete.setTextColor(ColorUtils.getColorValue(R.color.ui_delete_text));
    }

    @Override
    public void onRefresh(RefreshLayout refreshEvent) {
        // Every early return below calls finishRefresh, so the pull header never stays spinning.
        if (refreshLayout == null) {
            return;
        }
        if (presenter == null) {
            refreshLayout.finishRefresh();
        } else {
            // Pull-to-sync wins over the other two pull actions. Pull-to-write and
            // pull-to-calendar are checked only when sync is off, and write is checked before
            // calendar.
            if (AppSettings.getInstance().isPullToSyncEnabled()) {
                // Logged-out users and image-only-load mode both cancel the pull with an
                // explanatory dialog instead of syncing.
                if (presenter.isLoggedIn() == false) {
                    new ConfirmDialog(context)
                            .setTitleText("未登录")
                            .setMessage("未登录无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，登录后即可自动云备份所有日记、图片数据，不限量日记数量，建议尽快登录备份，保证数据安全。")
                            .setCancelText("取消")
                            .setConfirmText("去登录")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::openLoginFromDialog)
                            .show();
                    refreshLayout.finishRefresh();
                    return;
                }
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
            } else if (AppSettings.getInstance().isPullToWriteEnabled()) {
                ClassicsEditActivity.startWithCategory(context, getCurrentCategory(), 0);
                refreshLayout.finishRefresh();
                return;
            } else if (AppSettings.getInstance().isPullToCalendarEnabled()) {
                CalendarActivity.start(context);
                refreshLayout.finishRefresh();
                return;
            }
            // Reached when sync passes both checks, or when none of the three pull options is on;
            // both cases start a list refresh.
            ListRefresher.start();
            super.onRefresh(refreshEvent);
        }
    }

    private void openLoginFromDialog(View view) {
        LoginActivity.start(context);
    }

    private void openSettings(View view) {
        SettingActivity.start(context);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events are ignored once the fragment is unavailable or before the presenter exists.
        if (isUnavailable() || presenter == null) {
            return;
        }
        switch (event.getEvent()) {
            // Codes 1 and 2 both reset the category dialogs and reload; 2 also clears the
            // adapter's highlight cache.
            case 1:
                categorySelectDialog.reset();
                categoryListDialog.onHidden();
                presenter.refresh();
                ListRefresher.start();
                break;
            case 2:
                categoryListDialog.onHidden();
                categorySelectDialog.reset();
                presenter.refresh();
                ((DiaryGroupAdapter) adapter).clearHighlightCache();
                ListRefresher.start();
                break;
            case 6:
                // Reloads the stored user into the presenter and the header.
                presenter.setUser(AppSettings.getInstance().getUser());
                updateUserHeader(presenter.getUser());
                break;
            case 7:
                // The theme is read before branching because applyDarkColors passes it on to the
                // dialogs.
                theme = AppSettings.getInstance().getTheme();
                if (AppSettings.getInstance().isNightMode()) {
                    applyDarkColors();
                } else {
                    refreshThemeState();
                }
                break;
            case 99:
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case 100:
                dismissLoading();
                categoryListDialog.onHidden();
                categorySelectDialog.reset();
                ((DiaryGroupAdapter) adapter).clearHighlightCache();
                presenter.refresh();
                // The spinner stays visible for 1500 ms after the reload is requested;
                // hideLoadingIndicator checks again that the fragment is still usable.
                mLoadingView.postDelayed(this::hideLoadingIndicator, 1500);
                break;
            case 101:
                presenter.setUser(AppSettings.getInstance().getUser());
                updateUserHeader(presenter.getUser());
                categorySelectDialog.reset();
                categoryListDialog.onHidden();
                // Both category dialogs get the new user after being reset, then the list reloads.
                categoryListDialog.setUser(presenter.getUser());
                categorySelectDialog.setUser(presenter.getUser());
                presenter.refresh();
                break;
            case 102:
                categorySelectDialog.reset();
                categoryListDialog.onHidden();
                presenter.refresh();
                break;
            case 777:
                showLoading("更新背景配置...", false);
                break;
        }
    }

    @Override
    public void onDone() {
        if (refreshLayout != null && recyclerView != null) {
            // The 200 ms delay lets the scroll to the top begin before autoRefresh starts the pull
            // refresh.
            recyclerView.smoothScrollToPosition(0);
            refreshLayout.postDelayed(this::resetRefreshState, 200);
        }
    }

    private void resetRefreshState() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    @OnLongClick(2131296640)
    public boolean onLongClick(View view) {
        // Long press on the add button opens the editor at the position from getAdbLCount, where a
        // tap passes 0. Returning true consumes the gesture.
        openDiaryEditor(AppSettings.getInstance().getAdbLCount());
        return true;
    }

    public void updateUserHeader(User user) {
        // Returns silently for a null user or before the header views are bound.
        if (isUnavailable() || user == null || mCircleView == null || mImageAvatar == null) {
            return;
        }
        if (VipUtil.isVipUser(user)) {
            mImageVip.setVisibility(View.VISIBLE);
        } else {
            mImageVip.setVisibility(View.GONE);
        }
        // Stores the user on the presenter even when it was just read from the presenter.
        presenter.setUser(user);
        // The dot shows whenever the two counters add up to more than zero; for example 2 messages
        // plus 0 post messages shows it.
        int unreadCount = AppSettings.getInstance().getMessageCount() + AppSettings.getInstance().getPostMessageUnreadCount();
        mCircleView.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
        // The avatar loads only when logged in; otherwise the app logo is shown.
        if (presenter.isLoggedIn()) {
            getRequestManager().load(MediaCache.resolveImageUrl(user.getAvatar())).into(mImageAvatar);
        } else {
            mImageAvatar.setImageResource(R.mipmap.app_logo);
        }
    }

    @Override
    public void showSyncTip(String syncTip) {
        if (isUnavailable()) {
            return;
        }
        // TextUtils.isEmpty treats null as empty, so both null and "" hide the tip.
        if (TextUtils.isEmpty(syncTip)) {
            mTextSyncTip.setVisibility(View.GONE);
        } else {
            mTextSyncTip.setVisibility(View.VISIBLE);
            mTextSyncTip.setText(syncTip);
        }
    }

    @Override
    public void onDiaryGroupsLoaded(List<String> groupHeaders, LinkedHashMap<String, List<Diary>> grouped) {
        if (isUnavailable()) {
            return;
        }
        ((DiaryGroupAdapter) adapter).setGroupedData(grouped, groupHeaders);
        ((GroupRecyclerView) recyclerView).refreshGroups();
        // The empty view depends only on the header list: it shows when the list is null or has no
        // entries.
        mLinearEmpty.setVisibility((groupHeaders == null || groupHeaders.size() == 0) ? View.VISIBLE : View.GONE);
    }
}
