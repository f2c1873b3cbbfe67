/*
 * Shows the diaries that carry one label as a timeline list, with pull-to-refresh, a category
 * filter and a multi-select mode for moving or trashing diaries. initViews builds the refresh
 * headers and reads the label and click flag from the intent. It then creates the presenter and
 * dialogs and registers for EventBus events that trigger reloads. The presenter hands lists back
 * through showDiaries, which replaces the adapter data and ends any refresh animation. A long
 * press enters multi-select; each batch action reads the adapter's selection, asks for
 * confirmation, calls the presenter, then leaves multi-select and hides the button bar.
 */
package com.ixriza.weatherwy.view.label.diary;

import contract.LabelDiaryView;
import contract.Presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.category.CategoryActivity;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;
import com.ixriza.weatherwy.view.main.category.list.CategoryListDialog;
import com.ixriza.weatherwy.view.main.category.select.CategorySelectDialog;
import com.ixriza.weatherwy.view.main.diary.DiaryActionDialog;
import com.ixriza.weatherwy.view.main.diary.timeline.DiaryTimelineAdapter;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.scwang.smartrefresh.header.StoreHouseHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

import java.util.LinkedHashMap;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.sync.ListRefresher;

import app.grouping.StickyItemDecoration;

/**
 * Acts as its own click, item-click, refresh and view callback, so the adapter, the refresh layout
 * and the presenter all call back into this one instance.
 */
@SuppressLint({"NonConstantResourceId"})
public class LabelDiaryTimelineListActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener, OnRefreshListener, OnLoadMoreListener, LabelDiaryView {
    private LabelDiaryPresenter presenter;
    private DiaryTimelineAdapter adapter;
    private BezierRadarHeader radarHeader;
    @BindView(2131297150)
    SmartRefreshLayout mRefreshLayout;
    @BindView(2131297514)
    FontTextView mTextName;
    @BindViews({R.id.firstImage, 2131296640})
    ImageView[] mImageCircleButtons;
    @BindView(2131296879)
    LinearLayout mLinearCard;
    @BindView(R.id.linear_tool)
    LinearLayout mLinearTool;
    @BindView(R.id.linearButton)
    LinearLayout mLinearButton;
    @BindView(R.id.habit_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.habit_theme_view)
    ThemeView mThemeView;
    // When false, a tap outside multi-select mode does nothing instead of opening the diary
    // preview; it is set once from the intent.
    private boolean canClick;
    private DiaryActionDialog diaryActionDialog;
    private StoreHouseHeader storeHouseHeader;
    private CategorySelectDialog categorySelectDialog;
    private CategoryListDialog categoryListDialog;

    // Starts the screen for a label. initViews reads both extras back under the same keys and
    // calls getName on the label without a null check, so the activity must be started with a
    // label extra, as this method does.
    public static void startWithLabel(Context context, Label label, boolean canClick) {
        Intent intent = new Intent(context, LabelDiaryTimelineListActivity.class);
        intent.putExtra("label", label);
        intent.putExtra("canClick", canClick);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_label_diary_timeline_list;
    }

    @Override
    protected void initViews() {
        this.mRefreshLayout.setOnRefreshListener(this);
        this.mRefreshLayout.setOnLoadMoreListener(this);
        this.radarHeader = new BezierRadarHeader(this);
        // Header and refresh-layout colours first follow night mode; applyContentTheme may later
        // overwrite them with the theme's colours.
        this.radarHeader.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.black321Color) : ColorUtils.getColorValue(R.color.white123Color));
        this.radarHeader.setPrimaryColor(nightMode ? ColorUtils.getColorValue(R.color.whiteC4CColor) : ColorUtils.getColorValue(R.color.grayBBBColor));
        this.radarHeader.setAccentColor(nightMode ? ColorUtils.getColorValue(R.color.black321Color) : ColorUtils.getColorValue(R.color.white123Color));
        this.mRefreshLayout.setPrimaryColors(nightMode ? ColorUtils.getColorValue(R.color.black321Color) : ColorUtils.getColorValue(R.color.white123Color));
        this.storeHouseHeader = new StoreHouseHeader(this);
        this.storeHouseHeader.initWithStringArray(R.array.activity_main_store_house);
        this.storeHouseHeader.setTextColor(nightMode ? ColorUtils.getColorValue(R.color.whiteD9DColor) : ColorUtils.getColorValue(R.color.grayCCCColor));
        this.storeHouseHeader.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.black282Color) : ColorUtils.getColorValue(R.color.white123Color));
        this.storeHouseHeader.setLineWidth(DensityUtils.dpToPx(this, 2.0f));
        // The store-house header becomes the visible refresh header; the radar header is still
        // kept and recoloured by applyContentTheme.
        this.mRefreshLayout.setRefreshHeader(this.storeHouseHeader);
        this.mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Load-more is turned off, which is why onLoadMore is empty; only pull-to-refresh reloads.
        this.mRefreshLayout.setEnableLoadMore(false);
        Label label = (Label) getIntent().getSerializableExtra("label");
        // Defaults to false when the extra is absent, so item taps then open nothing.
        this.canClick = getIntent().getBooleanExtra("canClick", false);
        this.mTextName.setText(label.getName());
        this.presenter = new LabelDiaryPresenter(this, label);
        this.presenter.loadDiaries();
        // Registered here and unregistered in onDestroy; onEventMainThread also returns early once
        // the activity is destroyed.
        EventBus.getDefault().register(this);
        // With no item animator, list changes appear without change animations.
        this.mRecyclerView.setItemAnimator(null);
        this.mRecyclerView.addItemDecoration(new StickyItemDecoration());
        this.adapter = new DiaryTimelineAdapter(this, getRequestManager());
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.mRecyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(this);
        this.adapter.setOnItemLongClickListener(this);
        this.diaryActionDialog = new DiaryActionDialog(this);
        // Every action in this dialog works on the adapter's multi-select selection, not on the
        // position it is given.
        this.diaryActionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onTrash(final int position) {
                LabelDiaryTimelineListActivity.this.confirmMoveToTrash();
            }

            @Override
            public void onMove(int position) {
                LabelDiaryTimelineListActivity.this.categoryListDialog.show();
            }

            @Override
            public void onEdit(int position) {
                LabelDiaryTimelineListActivity.this.confirmMoveToDefault();
            }
        });
        this.categorySelectDialog = new CategorySelectDialog(this);
        this.categorySelectDialog.setAddMode(true);
        // Picking a category narrows the presenter to it and reloads. Choosing manage passes null
        // to clear the filter and reloads all diaries of the label.
        this.categorySelectDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                LabelDiaryTimelineListActivity.this.presenter.setCategory(category);
                LabelDiaryTimelineListActivity.this.presenter.loadDiaries();
            }

            @Override
            public void onManageClicked() {
                LabelDiaryTimelineListActivity.this.presenter.setCategory(null);
                LabelDiaryTimelineListActivity.this.presenter.loadDiaries();
            }

            @Override
            public void onAddClicked() {
                CategoryActivity.start(LabelDiaryTimelineListActivity.this);
            }
        });
        this.categoryListDialog = new CategoryListDialog(this);
        // The position is discarded; only the chosen category goes on to the move confirmation.
        this.categoryListDialog.setListener((category, position) -> onCategoryClicked(category, position));
        // The user is taken from the presenter once here; event 6 later reapplies it from
        // AppSettings.
        onUserLoaded(this.presenter.getUser());
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme or in night mode the theme view is hidden and the colours from initViews
        // stay; otherwise the content theme overrides them.
        if (this.theme == null || nightMode) {
            this.mThemeView.setVisibility(8);
        } else {
            applyContentTheme();
        }
    }

    @Override
    @OnClick({R.id.firstImage, 2131296640, R.id.circle_image_3, R.id.textDelete, R.id.textMove, R.id.textAll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_add:
                ClassicsEditActivity.startWithLabel(this, this.presenter.getLabel(), 0);
                return;
            case R.id.image_back:
                finish();
                return;
            case R.id.image_cancel:
                this.adapter.setMultiSelectMode(false);
                this.mLinearButton.setVisibility(8);
                return;
            case R.id.image_category:
                this.categorySelectDialog.show();
                return;
            case R.id.image_select_all:
                // Toggles the selection: when every item is already selected it is cleared,
                // otherwise all items are selected.
                if (this.adapter.isAllSelected()) {
                    this.adapter.clearSelection();
                    return;
                } else {
                    this.adapter.selectAll();
                    return;
                }
            case R.id.image_trash:
                confirmMoveToTrash();
                return;
            case R.id.image_more:
                // The action dialog opens only when something is selected; with an empty selection
                // the tap is ignored.
                if (this.adapter != null && !isDestroyed() && this.adapter.hasSelectedItems()) {
                    this.diaryActionDialog.show();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves multi-select mode and hides the button bar; a second
        // press closes the screen.
        if (this.adapter.isMultiSelectMode()) {
            this.adapter.setMultiSelectMode(false);
            this.mLinearButton.setVisibility(8);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (!isDestroyed()) {
            if (this.presenter == null) {
                return;
            }
            // Codes 1 and 2 reset both category dialogs, reload and start ListRefresher. Code 100
            // does the same without ListRefresher, and code 6 reapplies the saved user. Any other
            // code is ignored.
            switch (event.getEvent()) {
                case 1:
                case 2:
                    this.categoryListDialog.onHidden();
                    this.categorySelectDialog.reset();
                    this.presenter.loadDiaries();
                    ListRefresher.start();
                    break;
                case 6:
                    onUserLoaded(AppSettings.getInstance().getUser());
                    break;
                case 100:
                    this.categoryListDialog.onHidden();
                    this.categorySelectDialog.reset();
                    this.presenter.loadDiaries();
                    break;
            }
        }
    }

    private void onCategoryClicked(Category category, int position) {
        confirmMoveToCategory(category);
    }

    // Shows the confirmation only when the activity is alive and the selection is non-empty;
    // otherwise it returns silently. The category name is formatted into the message, and
    // confirming moves the selection into that category.
    private void confirmMoveToCategory(final Category category) {
        if (!isDestroyed()) {
            if (this.adapter != null && this.adapter.hasSelectedItems()) {
                new ConfirmDialog(this).setTitleText("移动选择的日记").setMessage(String.format("将要移动所选择的日记到【%s】，是否继续移动？", new Object[]{category.getName()})).setConfirmText("移动").setConfirmListener(view -> moveSelectedToCategory(category, view)).show();
            }
        }
    }

    // Same guards as confirmMoveToCategory; confirming passes the selection to
    // presenter.clearCategory.
    private void confirmMoveToDefault() {
        if (!isDestroyed()) {
            if (this.adapter != null && this.adapter.hasSelectedItems()) {
                new ConfirmDialog(this).setTitleText("移动选择的日记").setMessage("将要移动所选择的日记到默认分类，是否继续移动？").setConfirmText("移动").setConfirmListener(view -> moveSelectedToDefault(view)).show();
            }
        }
    }

    // Same guards as confirmMoveToCategory; confirming passes the selection to
    // presenter.deleteDiaries.
    private void confirmMoveToTrash() {
        if (!isDestroyed()) {
            if (this.adapter != null && this.adapter.hasSelectedItems()) {
                new ConfirmDialog(this).setTitleText("移到垃圾箱").setMessage("将所选择的日记删除到垃圾箱，是否继续删除？").setConfirmText("删除").setConfirmListener(view -> moveSelectedToTrash(view)).show();
            }
        }
    }

    // The selected items are read and handed to the presenter before multi-select mode is switched
    // off and the button bar hidden. The view argument from the dialog is not used.
    private void moveSelectedToCategory(Category category, View view) {
        this.presenter.moveDiaries(this.adapter.getSelectedItems(), category);
        this.adapter.setMultiSelectMode(false);
        this.mLinearButton.setVisibility(8);
    }

    // Same order as moveSelectedToCategory: the selection is read first, then multi-select mode
    // ends.
    private void moveSelectedToDefault(View view) {
        this.presenter.clearCategory(this.adapter.getSelectedItems());
        this.adapter.setMultiSelectMode(false);
        this.mLinearButton.setVisibility(8);
    }

    // Same order as moveSelectedToCategory: the selection is read first, then multi-select mode
    // ends.
    private void moveSelectedToTrash(View view) {
        this.presenter.deleteDiaries(this.adapter.getSelectedItems());
        this.adapter.setMultiSelectMode(false);
        this.mLinearButton.setVisibility(8);
    }

    @Override
    public void showDiaries(List<Diary> diaries) {
        // Skipped once the activity is destroyed. Ends both the refresh and the load-more
        // animations, so any pending pull finishes when data arrives.
        if (!isDestroyed()) {
            this.adapter.setData(diaries);
            this.mRefreshLayout.finishRefresh();
            this.mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void refresh() {
        // Only resets the two category dialogs, and only when both exist; the list itself is not
        // reloaded here.
        if (!isDestroyed()) {
            if (this.categorySelectDialog != null) {
                if (this.categoryListDialog != null) {
                    this.categoryListDialog.onHidden();
                    this.categorySelectDialog.reset();
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // In multi-select mode a tap toggles the item. Otherwise it opens the preview with the
        // label and position, but only when canClick is true.
        Diary diary = this.adapter.getItem(position);
        if (this.adapter.isMultiSelectMode()) {
            this.adapter.toggleSelect(position, diary);
        } else if (this.canClick) {
            DiaryPreActivity.startWithLabel(this, diary, this.presenter.getLabel(), position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
        // A long press while already multi-selecting does nothing; otherwise it enters the mode
        // and shows the button bar.
        if (!this.adapter.isMultiSelectMode()) {
            this.adapter.setMultiSelectMode(true);
            this.mLinearButton.setVisibility(0);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Guards against a refresh arriving before initViews has created the presenter.
        if (this.presenter != null) {
            this.presenter.loadDiaries();
        }
    }

    // Runs only when the theme has a content model, and needs the headers and adapter that
    // initViews created. Colour strings go through parseColorSafe. Both headers and the refresh
    // layout take the content background colour, and the headers take the theme colour as their
    // primary or text colour.
    private void applyContentTheme() {
        BackgroundLayer backgroundLayer = this.theme.getContentModel();
        if (backgroundLayer != null) {
            applyImageTheme(this.mImageCircleButtons);
            applyFontBold(this.mTextName);
            this.mLinearCard.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getCardShadowColor()));
            this.mLinearTool.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getMainBackgroundColor()));
            this.radarHeader.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
            this.radarHeader.setPrimaryColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
            this.radarHeader.setAccentColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
            this.mRefreshLayout.setPrimaryColors(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
            this.storeHouseHeader.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
            this.storeHouseHeader.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
            this.adapter.setTheme(this.theme);
        }
    }

    // Left empty: the presenter is created directly in initViews.
    @Override
    public void setPresenter(Presenter data) {
    }

    // Left empty: this screen shows a flat list through showDiaries.
    @Override
    public void showDiaryGroups(List<String> years, LinkedHashMap<String, List<Diary>> groupedMap) {
    }
}
