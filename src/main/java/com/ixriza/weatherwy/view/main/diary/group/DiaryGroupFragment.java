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
import contract.DiaryPresenter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import update.DiaryListRefresher;

/**
 * 分组显示日记列表的碎片。
 * 处理分类切换、多选操作、同步提示、页面跳转以及主题变化。
 */
@SuppressLint("NonConstantResourceId")
public class DiaryGroupFragment extends BaseRecyclerFragment<DiaryPresenter, Diary> implements View.OnClickListener, DoneListener, View.OnLongClickListener, BaseRecyclerAdapter.OnItemLongClickListener, DiaryPageCallback {

    @BindView(2131297451)
    FontTextView mTextEmpty;
    @BindView(2131296699)
    ImageView mImageEmpty;
    @BindView(2131296916)
    LinearLayout mLinearEmpty;
    @BindView(2131296640)
    ImageView mImageAdd;
    @BindView(2131296670)
    ImageView mImageCancel;
    @BindView(2131296992)
    LinearLayout mLinearToolbar;
    @BindView(2131296963)
    LinearLayout mLinearRoot;

    @BindView(2131296671)
    ImageView mImageCategory;
    @BindView(2131296773)
    ImageView mImageSearch;
    @BindView(2131296746)
    ImageView mImageMore;

    @BindView(2131296659)
    CircleImageView mImageAvatar;

    @BindView(2131296808)
    ImageView mImageVip;

    @BindView(2131296418)
    CircleView mCircleView;

    @BindView(2131296877)
    LinearLayout mLinearButton;
    @BindView(2131297371)
    FontTextView mTextAll;
    @BindView(2131297636)
    FontTextView mTextSyncTip;
    @BindView(2131297545)
    FontTextView mTextMove;
    @BindView(2131297425)
    FontTextView mTextDelete;

    @BindView(2131297007)
    SpinKitView mLoadingView;
    @BindView(2131297316)
    ThemeView mThemeView;

    private CategoryListDialog categoryListDialog;
    private DiaryActionDialog diaryActionDialog;
    private CategorySelectDialog categorySelectDialog;
    private SelectDialog selectDialog;
    private SortPopupWindow sortMenu;
    private SwitchListener mainHost;

    public static DiaryGroupFragment newInstance() {
        return new DiaryGroupFragment();
    }

    @Override
    protected int getLayoutId() {
        return 2131493061;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(mActivity);
        // The scroll speed is updated before the manager is handed to the list.
        layoutManager.updateScrollSpeed();
        return layoutManager;
    }

    @Override
    protected BaseRecyclerAdapter<Diary> createAdapter() {
        return new DiaryGroupAdapter(mActivity, getRequestManager());
    }

    @Override
    protected void onItemClicked(View view, Diary item, int position) {
        // Multi-select mode takes priority: a tap only toggles the selection and never opens the
        // diary.
        if (mAdapter.isMultiSelectMode()) {
            mAdapter.toggleSelect(position, item);
        } else if (item.getId() == -1L) {
            // 展示用日记
            DiaryPreActivity.startWithClone(mActivity, item, position);
        } else {
            DiaryPreActivity.startWithCategory(mActivity, item, mPresenter.getCategory(), position);
        }
    }

    /**
     * 隐藏底部操作栏
     */
    @Override
    public void disableLoadMore() {
        // Besides the base behaviour, this hides the bottom action bar. Callers use it to leave
        // multi-select mode.
        super.disableLoadMore();
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * 长按的事件
     */
    @Override
    public void onItemLongClick(View view, int position, long id) {
        // With long press turned off in the settings, the long press does nothing at all.
        if (!AppSettings.getInstance().isLongPressEnabled()) {
            return;
        }
        // A long press while in multi-select mode exits that mode instead of opening the action
        // dialog.
        if (mAdapter.isMultiSelectMode()) {
            disableLoadMore();
        } else {
            showDiaryActions(position);
        }
    }

    /**
     * 展示日记操作弹窗
     */
    private void showDiaryActions(int position) {
        Diary data = mAdapter.getItem(position);
        // No action dialog is shown for a missing item or a showcase diary (id -1).
        if (data == null || data.getId() == -1L) {
            return;
        }
        // Item indexes follow the array given to setItems in initViews: 0 pin, 2 trash, 4 template
        // edit. Reordering that array requires changing these indexes and the switch in
        // onSelectDialogItem.
        selectDialog.setItemText(0, data.getOverhead() == 1 ? "取消置顶" : "置顶日记");
        selectDialog.setItemText(2, data.getId() == -1L ? "删除展示日记" : "移到垃圾箱");
        selectDialog.setPosition(position);
        // This must match the checks in case 4 of onSelectDialogItem: no media, and at most 5000
        // characters. A diary with 5000 characters shows the item; one with 5001 hides it.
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
        // A position of 0 or more means a single diary from the action dialog. A negative position
        // means the multi-selection, because callers set the selected index to -1 for that case.
        if (position >= 0) {
            Diary diary = mAdapter.getItem(position);
            if (diary == null) {
                return;
            }
            mPresenter.moveDiary(diary, category, position);
        } else {
            confirmMoveSelectedToCategory(category);
        }
    }

    /**
     * 移动选中的日记到默认分类之前的确认
     */
    private void confirmMoveSelected() {
        // This returns without a dialog when the fragment is gone or nothing is selected, so the
        // confirm step never runs on an empty selection.
        if (isInvalid() || mAdapter == null || mAdapter.hasSelectedItems() == false) {
            return;
        }
        new ConfirmDialog(mActivity)
                .setTitleText("移动选择的日记")
                .setMessage("将要移动所选择的日记到默认分类，是否继续移动？")
                .setConfirmText("移动")
                .applyTheme(mNightMode, mTheme)
                .setConfirmListener(this::moveSelectedToTrash)
                .show();
    }

    /**
     * 多选，移动选中的日记到默认分类
     */
    private void moveSelectedToTrash(View view) {
        // The presenter receives the selection before multi-select mode is turned off.
        mPresenter.clearCategory(mAdapter.getSelectedItems());
        mAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * 移动选中的日记到指定分类之前的确认
     */
    private void confirmMoveSelectedToCategory(Category category) {
        if (isInvalid() || mAdapter == null || mAdapter.hasSelectedItems() == false) {
            return;
        }
        new ConfirmDialog(mActivity)
                .setTitleText("移动选择的日记")
                .setMessage(String.format("将要移动所选择的日记到【%s】，是否继续移动？", category.getName()))
                .setConfirmText("移动")
                .applyTheme(mNightMode, mTheme)
                .setConfirmListener(view -> applyCategoryToSelected(category, view))
                .show();
    }

    /**
     * 多选，移动选中的日记到指定分类
     */
    private void applyCategoryToSelected(Category category, View view) {
        mPresenter.moveDiaries(mAdapter.getSelectedItems(), category);
        mAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * 移动选中的日记到垃圾箱之前的处理
     */
    private void confirmDeleteSelected() {
        if (isInvalid() || mAdapter == null || mAdapter.hasSelectedItems() == false) {
            return;
        }
        new ConfirmDialog(mActivity)
                .setTitleText("移到垃圾箱")
                .setMessage("将所选择的日记删除到垃圾箱，是否继续删除？")
                .setConfirmText("删除")
                .applyTheme(mNightMode, mTheme)
                .setConfirmListener(this::deleteSelectedDiaries)
                .show();
    }

    /**
     * 多选，移动选中的日记到垃圾箱
     */
    private void deleteSelectedDiaries(View view) {
        mPresenter.deleteDiaries(mAdapter.getSelectedItems());
        mAdapter.setMultiSelectMode(false);
        // The presenter call and the mode reset happen before this check. Only the bar hide is
        // skipped when the fragment is no longer attached.
        if (getActivity() == null) {
            return;
        }
        mLinearButton.setVisibility(View.GONE);
    }

    public boolean isSelectionEnabled() {
        return false;
    }

    public Category getCurrentCategory() {
        return mPresenter.getCategory();
    }

    @Override
    public void onCategoriesUpdated() {
        // Both dialogs must exist, because they are created in initViews.
        if (isInvalid() || categorySelectDialog == null || categoryListDialog == null) {
            return;
        }
        categoryListDialog.onHidden();
        categorySelectDialog.reset();
    }

    @Override
    public void updateCategoryIcon() {
        if (isInvalid() || mPresenter == null) {
            return;
        }
        Category category = mPresenter.getCategory();
        // The tint comes from the chosen category first, then from the night colour, then from the
        // theme tint, then from the day default. This same order is repeated in onManageClicked.
        if (category != null) {
            tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageCategory);
        } else if (mNightMode) {
            tintImages(ColorUtils.getColorValue(2131100401), mImageCategory);
        } else if (mTheme != null && mTheme.getContentModel() != null) {
            tintImages(ColorUtils.parseColorSafe(mTheme.getContentModel().getButtonImgTint()), mImageCategory);
        } else {
            tintImages(ColorUtils.getColorValue(2131099825), mImageCategory);
        }
    }

    /**
     * 更新菜单中长按与列表模式的文字后弹出菜单
     */
    private void showSortMenu(View view) {
        // The labels are set on every display, so they reflect the current settings rather than
        // the state at creation.
        if (AppSettings.getInstance().isLongPressEnabled()) {
            sortMenu.setLongPressText("屏蔽长按");
        } else {
            sortMenu.setLongPressText("开启长按");
        }

        if (AppSettings.getInstance().isTimelineMode()) {
            sortMenu.setListModeText("默认列表");
        } else {
            sortMenu.setListModeText("时间轴列表");
        }
        sortMenu.showAsDropDown(view);
    }

    @Override
    @OnClick({2131296659, 2131296671, 2131296773, 2131296746, 2131297743, 2131297636, 2131296640, 2131296670, 2131297425, 2131297545, 2131297371})
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296746:
                showSortMenu(mImageMore);
                break;
            case 2131296640:
                openDiaryEditor(0);
                break;
            case 2131296671:
                categorySelectDialog.show();
                break;
            case 2131297743:
                mRecyclerView.smoothScrollToPosition(0);
                break;
            case 2131296659:
                if (mainHost != null) {
                    mainHost.onReset();
                }
                break;
            case 2131296773:
                if (AppSettings.getInstance().isTimelineMode()) {
                    SearchTimelineActivity.start(mActivity);
                } else {
                    SearchActivity.start(mActivity);
                }
                break;
            case 2131296670:
                disableLoadMore();
                mLinearButton.setVisibility(View.GONE);
                break;
            case 2131297636:
                // 滚动到第一篇待同步的日记
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (mAdapter.getData().get(i).getSyncStatus() == 1) {
                        mRecyclerView.smoothScrollToPosition(i);
                        break;
                    }
                }
                break;
            case 2131297545:
                // The move dialog opens only while there is a selection.
                if (!isInvalid() && mAdapter != null && mAdapter.hasSelectedItems()) {
                    diaryActionDialog.show();
                }
                break;
            case 2131297425:
                confirmDeleteSelected();
                break;
            case 2131297371:
                // An empty adapter is reset; otherwise it is only notified of the change.
                if (isAdapterEmpty()) {
                    resetAdapter();
                } else {
                    notifyAdapterChanged();
                }
                break;
        }
    }

    @Override
    protected void initEvents() {
        // In night mode, or with no theme, the theme layer is hidden. A theme without a content
        // model leaves the views as they are.
        if (mNightMode || mTheme == null) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        if (mTheme.getContentModel() == null) {
            return;
        }
        applyThemeColors();
    }

    /**
     * 应用主题:背景、工具栏颜色/按钮等变化
     */
    private void applyThemeColors() {
        // applyThemeColors is also called from refreshThemeState, so the content model is checked
        // again here.
        BackgroundLayer backgroundLayer = mTheme.getContentModel();
        if (backgroundLayer == null) {
            return;
        }
        mThemeView.setTheme(mTheme);
        // The dialogs are created in initViews, so this must not run before initViews has built
        // them.
        categoryListDialog.applyTheme(false, mTheme);
        categorySelectDialog.applyTheme(false, mTheme);
        diaryActionDialog.applyTheme(false, mTheme);
        selectDialog.setTheme(false, mTheme);
        sortMenu.applyTheme(false, mTheme);
        applyThemeImages(mImageAdd, mImageCancel);
        mLoadingView.setColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
        mThemeView.setVisibility(View.VISIBLE);

        mLinearToolbar.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));

        mRefreshHeader.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
        mRefreshHeader.setIndicatorColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
        mRefreshHeader.setContentColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));

        mRefreshLayout.oOO0808(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
        mRefreshFooter.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
        mRefreshFooter.setContentColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));

        mStatusBarView.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));

        tintImages(ColorUtils.parseColorSafe(backgroundLayer.getButtonImgTint()), mImageCategory, mImageSearch, mImageMore);
        ((GroupRecyclerView) mRecyclerView).setColors(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()), ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        ((DiaryGroupAdapter) mAdapter).setNightMode(mNightMode);
        ((DiaryGroupAdapter) mAdapter).setTheme(mTheme);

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
        // mPresenter, and the returned object is not kept here. Keep this call first, or the reads
        // of mPresenter that follow, such as isLogin() and getUser(), run against a presenter that
        // does not exist yet.
        new DiaryGroupPresenter(this);
        super.initViews();

        // The cast throws ClassCastException if the hosting activity does not implement
        // SwitchListener. This fragment can only be hosted by activities that do.
        mainHost = (SwitchListener) mActivity;
        // This registration is paired with the unregister in onDestroy. Registering again without
        // that unregister makes EventBus throw, and skipping the unregister leaves the bus holding
        // this fragment.
        EventBus.getDefault().register(this);

        // Posting defers the padding until the view is attached, so the status bar height can be
        // read. It pushes the root content below the status bar.
        mLinearRoot.post(this::applyStatusBarPadding2);
        // Also deferred until layout, because the existing layout params are read here. The cast
        // at that point assumes the bar's parent is a FrameLayout.
        mLinearButton.post(this::adjustButtonMargin);

        mImageAdd.setVisibility((AppSettings.getInstance().isHideAddButton() && mPresenter.isLogin()) ? View.GONE : View.VISIBLE);

        // Item animations are turned off.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new StickyItemDecoration());
        mAdapter.setOnItemLongClickListener(this);

        diaryActionDialog = new DiaryActionDialog(mActivity);
        diaryActionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onTrash(int position) {
                Diary diary = mAdapter.getItem(position);
                if (diary == null) {
                    return;
                }
                new ConfirmDialog(mActivity)
                        .setTitleText("移到垃圾箱")
                        .setMessage("将该日记移动到垃圾箱，是否继续？")
                        .applyTheme(mNightMode, mTheme)
                        .setConfirmListener(view -> deleteDiary(diary, position, view))
                        .show();
            }

            private void deleteDiary(Diary diary, int position, View view) {
                mPresenter.deleteDiary(diary, position);
            }

            @Override
            public void onMove(int position) {
                categoryListDialog.setSelectedIndex(-1);
                categoryListDialog.show();
            }

            @Override
            public void onEdit(int position) {
                confirmMoveSelected();
            }
        });

        categorySelectDialog = new CategorySelectDialog(mActivity);
        categorySelectDialog.setAddMode(true);
        categorySelectDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                mPresenter.setCategory(category);
                mPresenter.refresh();
                tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageCategory);
            }

            @Override
            public void onManageClicked() {
                mPresenter.setCategory(null);
                mPresenter.refresh();
                if (mNightMode) {
                    tintImages(ColorUtils.getColorValue(2131100401), mImageCategory);
                } else if (mTheme != null && mTheme.getContentModel() != null) {
                    tintImages(ColorUtils.parseColorSafe(mTheme.getContentModel().getButtonImgTint()), mImageCategory);
                } else {
                    tintImages(ColorUtils.getColorValue(2131099825), mImageCategory);
                }
            }

            @Override
            public void onAddClicked() {
                CategoryActivity.start(mActivity);
            }
        });
        categoryListDialog = new CategoryListDialog(mActivity);
        categoryListDialog.setListener((category, position) -> moveDiaryToCategory(category, position));
        selectDialog = new SelectDialog(mActivity);
        selectDialog.setItems(new String[]{"置顶", "移动分类", "移到垃圾箱", "修改历史记录", "使用模板编辑", "列表多选"});
        selectDialog.setOnItemSelectedListener(this::onSelectDialogItem);
        sortMenu = new SortPopupWindow(mActivity, this::onSortMenuItemClick);
        sortMenu.applyDayColors();
        updateUserHeader(mPresenter.getUser());
    }

    /**
     * 处理长按弹窗中选择的操作
     */
    private void onSelectDialogItem(int index) {
        // The position stored when the dialog was opened selects the diary. It is rechecked
        // because the list may have changed since then.
        Diary diary = mAdapter.getItem(selectDialog.getPosition());
        if (diary == null) {
            return;
        }
        switch (index) {
            case 0:
                mPresenter.toggleTop(diary);
                break;
            case 1:
                categoryListDialog.setSelectedIndex(selectDialog.getPosition());
                categoryListDialog.show();
                break;
            case 2:
                if (diary.getId() == -1L) {
                    new ConfirmDialog(mActivity)
                            .setTitleText("删除该日记")
                            .setMessage("本篇日记仅用来展示APP功能，删除或者登录后不再显示，是否删除？")
                            .applyTheme(mNightMode, mTheme)
                            .setConfirmListener(view -> deleteDiary(diary, view))
                            .show();
                } else {
                    new ConfirmDialog(mActivity)
                            .setTitleText("移到垃圾箱")
                            .setMessage("将该日记移动垃圾箱，是否继续？")
                            .applyTheme(mNightMode, mTheme)
                            .setConfirmListener(view -> moveDiaryToTrash(diary, view))
                            .show();
                }
                break;
            case 3:
                if (AppSettings.getInstance().isTimelineMode()) {
                    HistoryTimelineActivity.start(mActivity, diary);
                } else {
                    HistoryGroupActivity.start(mActivity, diary);
                }
                break;
            case 4:
                // The checks run in order: showcase, media, then length over 5000. Each stops with
                // its own message.
                if (diary.getId() == -1L) {
                    ToastUtils.showShort(mActivity, "本篇日记仅用来展示APP功能，不支持编辑");
                    return;
                }
                if (diary.getMediaCount() > 0) {
                    ToastUtils.showShort(mActivity, "日记中存在图片视频暂不支持使用模板编辑");
                    return;
                }
                if (diary.getTextCount() > 5000) {
                    ToastUtils.showShort(mActivity, "日记文本字数超过5000暂不支持使用模板编辑");
                    return;
                }
                PreEditActivity.startTemplate(mActivity, diary, true);
                break;
            case 5:
                categoryListDialog.setSelectedIndex(-1);
                // When multi-select mode is already on, nothing changes.
                if (mAdapter.isMultiSelectMode()) {
                    return;
                }
                mAdapter.setMultiSelectMode(true);
                mLinearButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 确认删除展示日记后调用
     */
    private void deleteDiary(Diary diary, View view) {
        // The position stored in selectDialog is used, not a fresh lookup.
        mPresenter.deleteDiary(diary, selectDialog.getPosition());
    }

    private void moveDiaryToTrash(Diary diary, View view) {
        mPresenter.deleteDiary(diary, selectDialog.getPosition());
    }

    /**
     * 点击或长按+号时调用，未登录且日记较多时先提示登录
     */
    private void openDiaryEditor(int position) {
        // The editor opens directly when the user is logged in, has fewer than 5 diaries, or the
        // login tip is not due yet. For example, a logged-out user with 7 diaries and a due tip
        // sees the dialog first, while the same user with 4 diaries goes straight to the editor.
        if (mPresenter.isLogin() || (mAdapter.getDataCount() < 5 || AppSettings.getInstance().isLoginTipDue() == false)) {
            ClassicsEditActivity.startWithCategory(mActivity, getCurrentCategory(), position);
        } else {
            new ConfirmDialog(mActivity)
                    .setTitleText("未登录")
                    .setMessage("未登录无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，登录后可以不限量写日记，还可以自动进行云备份，建议尽快登录，体验完整功能。")
                    .setConfirmText("去登录")
                    .setCancelText("继续写日记")
                    .applyTheme(mNightMode, mTheme)
                    .setDismissible(false)
                    .setCancelListener(view -> openDiaryEditorAt(position, view))
                    .setConfirmListener(this::openLoginFromTips)
                    .show();
            // The tip time is stored as soon as the dialog is shown, not when it is answered.
            // Either button therefore counts as having seen the tip.
            AppSettings.getInstance().setLoginTipTime(TimeUtils.now());
        }
    }

    private void openDiaryEditorAt(int position, View view) {
        ClassicsEditActivity.startWithCategory(mActivity, getCurrentCategory(), position);
    }

    private void openLoginFromTips(View view) {
        LoginActivity.start(mActivity);
    }

    public void onFragmentReady() {
    }

    private void adjustButtonMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinearButton.getLayoutParams();
        layoutParams.topMargin = DensityUtils.getStatusBarHeight(mActivity);
        mLinearButton.setLayoutParams(layoutParams);
    }

    /**
     * 菜单项点击
     */
    private void onSortMenuItemClick(View view) {
        switch (view.getId()) {
            case 2131297420:
                // The display sort flips between 0 and 1. This list is refreshed, and other lists
                // are told to refresh as well.
                if (AppSettings.getInstance().getDisplaySort() == 0) {
                    AppSettings.getInstance().setDisplaySort(1);
                    sortMenu.setDisplaySortText("按显示排序");
                } else {
                    AppSettings.getInstance().setDisplaySort(0);
                    sortMenu.setDisplaySortText("按修改排序");
                }
                mPresenter.refresh();
                DiaryListRefresher.refresh(mActivity);
                break;
            case 2131297628:
                // The time sort flips between 0 and 1, followed by the same refresh of this list
                // and the others.
                if (AppSettings.getInstance().getTimeSort() == 0) {
                    AppSettings.getInstance().setTimeSort(1);
                    sortMenu.setTimeSortText("按时间逆序");
                } else {
                    AppSettings.getInstance().setTimeSort(0);
                    sortMenu.setTimeSortText("按时间顺序");
                }
                mPresenter.refresh();
                DiaryListRefresher.refresh(mActivity);
                break;
            case 2131297650:
                ThemeActivity.start(mActivity);
                break;
            case 2131297529:
                // This flips the long-press setting. showSortMenu reads it again before the next
                // display, so the label stays in step.
                AppSettings.getInstance().setLongPressEnabled(AppSettings.getInstance().isLongPressEnabled() == false);
                break;
            case 2131297609:
                categoryListDialog.setSelectedIndex(-1);
                // The first press turns multi-select on. A second press turns it off, and the
                // early return also skips the dismiss at the end, so the menu stays open.
                if (mAdapter.isMultiSelectMode()) {
                    disableLoadMore();
                    return;
                }
                mAdapter.setMultiSelectMode(true);
                mLinearButton.setVisibility(View.VISIBLE);
                break;
            case 2131297699:
                // A logged-out user is sent to login, and the menu stays open because dismiss is
                // skipped.
                if (mPresenter.isLogin() == false) {
                    LoginActivity.start(mActivity);
                    return;
                }
                SecurityActivity.start(mActivity);
                break;
        }
        sortMenu.dismiss();
    }

    private void applyStatusBarPadding2() {
        mLinearRoot.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
    }

    private void applyDarkColors() {
        // The night flag is set first, so that the adapter receives the current value below.
        mNightMode = true;
        categoryListDialog.applyTheme(true, mTheme);
        categorySelectDialog.applyTheme(true, mTheme);
        diaryActionDialog.applyTheme(true, mTheme);
        selectDialog.setTheme(true, mTheme);
        mLoadingView.setColor(ColorUtils.getColorValue(2131100406));
        sortMenu.applyTheme(true, mTheme);
        mThemeView.setVisibility(View.GONE);
        applyNightImages(mImageAdd, mImageCancel);

        mLinearToolbar.setBackgroundColor(ColorUtils.getColorValue(2131100367));
        mStatusBarView.setBackgroundColor(ColorUtils.getColorValue(2131100367));

        mLinearButton.setBackgroundColor(ColorUtils.getColorValue(2131100367));
        mRefreshHeader.setBackgroundColor(ColorUtils.getColorValue(2131100373));
        mRefreshHeader.setIndicatorColor(ColorUtils.getColorValue(2131100406));
        mRefreshHeader.setContentColor(ColorUtils.getColorValue(2131100373));
        mRefreshLayout.oOO0808(ColorUtils.getColorValue(2131100373));
        mRefreshFooter.setBackgroundColor(ColorUtils.getColorValue(2131100392));
        mRefreshFooter.setContentColor(ColorUtils.getColorValue(2131100401));
        tintImages(ColorUtils.getColorValue(2131100408), mImageCategory, mImageSearch, mImageMore);

        ((GroupRecyclerView) mRecyclerView).setColors(ColorUtils.getColorValue(2131100402), ColorUtils.getColorValue(2131100367));
        ((DiaryGroupAdapter) mAdapter).setNightMode(mNightMode);
        mTextEmpty.setTextColor(ColorUtils.getColorValue(2131100402));
        tintImages(ColorUtils.getColorValue(2131100402), mImageEmpty);
        mTextAll.setTextColor(ColorUtils.getColorValue(2131100401));
        mTextSyncTip.setTextColor(ColorUtils.getColorValue(2131100402));
        mTextMove.setTextColor(ColorUtils.getColorValue(2131100401));
        mTextDelete.setTextColor(ColorUtils.getColorValue(2131100458));
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoadingIndicator() {
        if (mLoadingView != null && isInvalid() == false) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void refreshThemeState() {
        mNightMode = false;
        // Night mode is cleared and the theme is reloaded. When a theme exists, its colours take
        // over and the default day colours below are skipped.
        mTheme = AppSettings.getInstance().getTheme();
        if (mTheme != null) {
            applyThemeColors();
            return;
        }
        categoryListDialog.applyTheme(false, null);
        categorySelectDialog.applyTheme(false, null);
        diaryActionDialog.applyTheme(false, mTheme);
        selectDialog.setTheme(false, mTheme);
        sortMenu.applyTheme(false, mTheme);
        mLoadingView.setColor(ColorUtils.getColorValue(2131099830));

        applyNightImages(mImageAdd, mImageCancel);
        mThemeView.setVisibility(View.GONE);

        mLinearToolbar.setBackgroundColor(ColorUtils.getColorValue(2131099788));
        mLinearButton.setBackgroundColor(ColorUtils.getColorValue(2131099788));

        mRefreshHeader.setBackgroundColor(ColorUtils.getColorValue(2131099795));
        mRefreshHeader.setIndicatorColor(ColorUtils.getColorValue(2131099830));
        mRefreshHeader.setContentColor(ColorUtils.getColorValue(2131099795));
        mRefreshLayout.oOO0808(ColorUtils.getColorValue(2131099795));
        mRefreshFooter.setBackgroundColor(ColorUtils.getColorValue(2131099816));
        mRefreshFooter.setContentColor(ColorUtils.getColorValue(2131099825));
        mStatusBarView.setBackgroundColor(ColorUtils.getColorValue(2131099788));

        tintImages(ColorUtils.getColorValue(2131099825), mImageCategory, mImageSearch, mImageMore);
        ((GroupRecyclerView) mRecyclerView).setColors(ColorUtils.getColorValue(2131099826), ColorUtils.getColorValue(2131099788));
        ((DiaryGroupAdapter) mAdapter).setNightMode(mNightMode);
        mTextEmpty.setTextColor(ColorUtils.getColorValue(2131099826));
        tintImages(ColorUtils.getColorValue(2131099826), mImageEmpty);
        mTextAll.setTextColor(ColorUtils.getColorValue(2131099825));
        mTextSyncTip.setTextColor(ColorUtils.getColorValue(2131099826));
        mTextMove.setTextColor(ColorUtils.getColorValue(2131099825));
        mTextDelete.setTextColor(ColorUtils.getColorValue(2131100458));
    }

    /**
     * Every branch that returns early calls finishRefresh(), because otherwise the pull indicator
     * keeps spinning. Keep that pairing for any new branch.
     */
    @Override
    public void onRefresh(RefreshLayout refreshEvent) {
        if (mRefreshLayout == null) {
            return;
        }
        if (mPresenter == null) {
            mRefreshLayout.finishRefresh();
        } else {
            // Pull-to-sync is checked before pull-to-write and pull-to-calendar, so it takes
            // precedence when several are set. Only sync that passes the login and offline checks,
            // or the case where no mode is set, reaches the real list refresh below.
            if (AppSettings.getInstance().isPullToSync()) {
                if (mPresenter.isLogin() == false) {
                    new ConfirmDialog(mActivity)
                            .setTitleText("未登录")
                            .setMessage("未登录无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，登录后即可自动云备份所有日记、图片数据，不限量日记数量，建议尽快登录备份，保证数据安全。")
                            .setCancelText("取消")
                            .setConfirmText("去登录")
                            .applyTheme(mNightMode, mTheme)
                            .setConfirmListener(this::openLoginFromDialog)
                            .show();
                    mRefreshLayout.finishRefresh();
                    return;
                }
                if (AppSettings.getInstance().isOfflineMode()) {
                    new ConfirmDialog(mActivity)
                            .setTitleText("离线模式")
                            .setMessage("离线模式无法同步日记，卸载、主动清除缓存或者部分设备升级APP时，系统可能会清除缓存导致数据丢失，建议关闭。")
                            .setCancelText("取消")
                            .setConfirmText("去关闭")
                            .applyTheme(mNightMode, mTheme)
                            .setConfirmListener(this::openSettings)
                            .show();
                    mRefreshLayout.finishRefresh();
                    return;
                }
            } else if (AppSettings.getInstance().isPullToWrite()) {
                ClassicsEditActivity.startWithCategory(mActivity, getCurrentCategory(), 0);
                mRefreshLayout.finishRefresh();
                return;
            } else if (AppSettings.getInstance().isPullToCalendar()) {
                CalendarActivity.start(mActivity);
                mRefreshLayout.finishRefresh();
                return;
            }
            // The sync refresh runs before the base refresh.
            ListRefresher.refresh();
            super.onRefresh(refreshEvent);
        }
    }

    private void openLoginFromDialog(View view) {
        LoginActivity.start(mActivity);
    }

    private void openSettings(View view) {
        SettingActivity.start(mActivity);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events arriving after the view is gone, or before the presenter exists, are dropped.
        // Every case below touches views or the presenter.
        if (isInvalid() || mPresenter == null) {
            return;
        }
        switch (event.getEvent()) {
            // Cases 1, 2, 100, 101 and 102 all reset both category dialogs before reloading, so
            // stale category lists are not shown. Cases 2 and 100 also clear the adapter's
            // highlight cache.
            case 1:
                categorySelectDialog.reset();
                categoryListDialog.onHidden();
                mPresenter.refresh();
                ListRefresher.refresh();
                break;
            case 2:
                categoryListDialog.onHidden();
                categorySelectDialog.reset();
                mPresenter.refresh();
                ((DiaryGroupAdapter) mAdapter).clearHighlightCache();
                ListRefresher.refresh();
                break;
            case 6:
                mPresenter.setUser(AppSettings.getInstance().getUser());
                updateUserHeader(mPresenter.getUser());
                break;
            case 7:
                // The theme is reloaded before choosing night or day, so both paths see the
                // current value.
                mTheme = AppSettings.getInstance().getTheme();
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
                ((DiaryGroupAdapter) mAdapter).clearHighlightCache();
                mPresenter.refresh();
                // The loading view is hidden 1500 ms after the refresh is requested.
                // hideLoadingIndicator rechecks the view and the fragment state, because the
                // fragment may have gone by then.
                mLoadingView.postDelayed(this::hideLoadingIndicator, 1500);
                break;
            case 101:
                mPresenter.setUser(AppSettings.getInstance().getUser());
                updateUserHeader(mPresenter.getUser());
                categorySelectDialog.reset();
                categoryListDialog.onHidden();
                categoryListDialog.setUser(mPresenter.getUser());
                categorySelectDialog.setUser(mPresenter.getUser());
                mPresenter.refresh();
                break;
            case 102:
                categorySelectDialog.reset();
                categoryListDialog.onHidden();
                mPresenter.refresh();
                break;
            case 777:
                showLoading("更新背景配置...", false);
                break;
        }
    }

    @Override
    public void onDone() {
        if (mRefreshLayout != null && mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
            // The list scrolls to the top first, and the auto refresh starts 200 ms later, giving
            // the scroll time to move before the header is pulled.
            mRefreshLayout.postDelayed(this::resetRefreshState, 200);
        }
    }

    private void resetRefreshState() {
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @OnLongClick(2131296640)
    public boolean onLongClick(View view) {
        openDiaryEditor(AppSettings.getInstance().getLongPressTemplateIndex());
        return false;
    }

    public void updateUserHeader(User user) {
        // This returns without changes when no user is given or the header views are not bound.
        if (isInvalid() || user == null || mCircleView == null || mImageAvatar == null) {
            return;
        }
        if (VipUtil.isVipUser(user)) {
            mImageVip.setVisibility(View.VISIBLE);
        } else {
            mImageVip.setVisibility(View.GONE);
        }
        mPresenter.setUser(user);
        // The dot is shown when new messages plus new notices is not zero. For example, 2 messages
        // and 0 notices shows it.
        int dayPointCount = AppSettings.getInstance().getNewMessageCount() + AppSettings.getInstance().getNewNoticeCount();
        mCircleView.setVisibility(dayPointCount == 0 ? View.GONE : View.VISIBLE);
        // The avatar is loaded only for a logged-in user; otherwise the default image is set.
        if (mPresenter.isLogin()) {
            getRequestManager().load(MediaCache.getUrl(user.getAvatar())).into(mImageAvatar);
        } else {
            mImageAvatar.setImageResource(2131623936);
        }
    }

    @Override
    public void showSyncTip(String syncTip) {
        // A null or empty tip hides the tip line.
        if (isInvalid()) {
            return;
        }
        if (TextUtils.isEmpty(syncTip)) {
            mTextSyncTip.setVisibility(View.GONE);
        } else {
            mTextSyncTip.setVisibility(View.VISIBLE);
            mTextSyncTip.setText(syncTip);
        }
    }

    @Override
    public void onDiaryGroupsLoaded(List<String> groupHeaders, LinkedHashMap<String, List<Diary>> grouped) {
        if (isInvalid()) {
            return;
        }
        ((DiaryGroupAdapter) mAdapter).setGroupedData(grouped, groupHeaders);
        ((GroupRecyclerView) mRecyclerView).refreshGroups();
        // The empty view is shown when the header list is null or has no entries.
        mLinearEmpty.setVisibility((groupHeaders == null || groupHeaders.size() == 0) ? View.VISIBLE : View.GONE);
    }
}
