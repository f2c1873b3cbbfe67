/*
 * Shows the diaries tagged with one label as a grouped list and lets the user multi-select them to
 * move to the trash, to a chosen category or back to the default category. initViews sets up the
 * refresh headers, reads the label from the intent, and creates a LabelDiaryPresenter that loads
 * the groups and hands them back through showDiaryGroups. It also registers for EventBus events
 * that trigger reloads. A long press enters multi-select mode and shows the button bar; back,
 * cancel and each confirmed action both leave the mode and hide the bar. Every bulk action first
 * shows a ConfirmDialog, and only its confirm callback passes the adapter's selected items to the
 * presenter.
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
import com.ixriza.weatherwy.view.main.diary.group.DiaryGroupAdapter;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.group.GroupRecyclerView;
import com.scwang.smartrefresh.header.StoreHouseHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

import java.util.LinkedHashMap;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.grouping.StickyItemDecoration;
import app.sync.ListRefresher;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

@SuppressLint("NonConstantResourceId")
public class LabelDiaryListActivity extends BaseActivity
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener, OnRefreshListener, OnLoadMoreListener, LabelDiaryView {
    @BindView(R.id.text_name)
    FontTextView mTextName;
    @BindView(R.id.layout_refresh)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.layout_card)
    LinearLayout mLinearCard;
    @BindView(R.id.layout_tool)
    LinearLayout mLinearTool;
    @BindView(R.id.layout_button)
    LinearLayout mLinearButton;
    @BindView(R.id.recycler)
    GroupRecyclerView mRecyclerView;
    @BindView(R.id.view_theme)
    ThemeView mThemeView;
    /**
     * The array follows the listed ids, back first and then edit; applyThemeColors tints both
     * through applyImageTheme.
     */
    @BindViews({R.id.img_back, R.id.img_edit})
    ImageView[] mImageCircleButtons;

    /**
     * Stays null when the intent has no label, because initViews returns before creating it;
     * onRefresh and onEventMainThread check for that.
     */
    private LabelDiaryPresenter presenter;
    private DiaryGroupAdapter diaryAdapter;
    private DiaryActionDialog actionDialog;
    private CategorySelectDialog categorySelectDialog;
    private CategoryListDialog categoryListDialog;

    private StoreHouseHeader storeHouseHeader;
    private BezierRadarHeader bezierHeader;
    /**
     * Read from the intent in initViews; when false, a tap outside multi-select mode does nothing.
     */
    private boolean canClick;

    /**
     * Routes by the timeline-list setting. When it is on, the timeline list opens
     * instead, with the same label and flag. Otherwise this activity starts, and the "label" and
     * "canClick" extra keys must match the ones initViews reads.
     */
    public static void start(Context context, Label label, boolean canClick) {
        boolean timelineList = AppSettings.getInstance().isTimelineList();
        if (timelineList) {
            LabelDiaryTimelineListActivity.startWithLabel(context, label, canClick);
            return;
        }
        Intent intent = new Intent(context, LabelDiaryListActivity.class);
        intent.putExtra("label", label);
        intent.putExtra("canClick", canClick);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diary_list;
    }

    /**
     * The body is empty; the presenter is built directly in initViews instead.
     */
    @Override
    public void setPresenter(Presenter state) {
    }

    @Override
    public void onRefresh(RefreshLayout event) {
        if (presenter != null) {
            presenter.loadDiaryGroups();
        }
    }

    @Override
    protected void initViews() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        bezierHeader = new BezierRadarHeader(this);
        // These colors depend only on nightMode; when a theme with a content model applies,
        // applyThemeColors replaces them.
        bezierHeader.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.night_card) : ColorUtils.getColorValue(R.color.white80));
        bezierHeader.setPrimaryColor(nightMode ? ColorUtils.getColorValue(R.color.night_theme) : ColorUtils.getColorValue(R.color.theme));
        bezierHeader.setAccentColor(nightMode ? ColorUtils.getColorValue(R.color.night_card) : ColorUtils.getColorValue(R.color.white80));
        mRefreshLayout.setPrimaryColors(nightMode ? ColorUtils.getColorValue(R.color.night_card) : ColorUtils.getColorValue(R.color.white80));

        storeHouseHeader = new StoreHouseHeader(this);
        storeHouseHeader.initWithStringArray(R.array.activity_main_store_house);
        storeHouseHeader.setTextColor(nightMode ? ColorUtils.getColorValue(R.color.night_bottom) : ColorUtils.getColorValue(R.color.theme5));
        storeHouseHeader.setBackgroundColor(nightMode ? ColorUtils.getColorValue(R.color.night_card90) : ColorUtils.getColorValue(R.color.white80));
        storeHouseHeader.setLineWidth(DensityUtils.dpToPx(this, 2.0F));
        mRefreshLayout.setRefreshHeader(storeHouseHeader);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // All groups arrive in one load, so the footer never triggers and onLoadMore stays empty.
        mRefreshLayout.setEnableLoadMore(false);

        Label label = (Label) getIntent().getSerializableExtra("label");
        // Returning here leaves the presenter, adapter, dialogs and EventBus registration unset,
        // so all of them stay null.
        if (label == null) {
            return;
        }
        canClick = getIntent().getBooleanExtra("canClick", false);
        mTextName.setText(label.getName());

        presenter = new LabelDiaryPresenter(this, label);
        presenter.loadDiaryGroups();

        EventBus.getDefault().register(this);

        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new StickyItemDecoration());
        diaryAdapter = new DiaryGroupAdapter(this, getRequestManager());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(diaryAdapter);
        diaryAdapter.setOnItemClickListener(this);
        diaryAdapter.setOnItemLongClickListener(this);

        actionDialog = new DiaryActionDialog(this);
        // Every callback ignores the position it gets and works on the adapter's current
        // selection. onMove opens categoryListDialog, whose pick reaches moveSelectedToCategory
        // through onCategoryClick.
        actionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onTrash(int position) {
                confirmMoveToTrash();
            }

            @Override
            public void onMove(int position) {
                categoryListDialog.show();
            }

            @Override
            public void onEdit(int position) {
                confirmMoveToDefault();
            }
        });

        categorySelectDialog = new CategorySelectDialog(this);
        categorySelectDialog.setAddMode(true);
        // These callbacks change the presenter's category filter and reload the list; they do not
        // move any selected diaries. Manage clears the filter by passing null, and add opens
        // CategoryActivity.
        categorySelectDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                presenter.setCategory(category);
                presenter.loadDiaryGroups();
            }

            @Override
            public void onManageClicked() {
                presenter.setCategory(null);
                presenter.loadDiaryGroups();
            }

            @Override
            public void onAddClicked() {
                CategoryActivity.start(LabelDiaryListActivity.this);
            }
        });

        categoryListDialog = new CategoryListDialog(this);
        // The list position is dropped; only the picked category matters.
        categoryListDialog.setListener(this::onCategoryClick);

        // Fills the user-dependent views once at startup from the presenter; event 6 later repeats
        // this with the user held by AppSettings.
        onUserLoaded(presenter.getUser());
    }

    private void onCategoryClick(Category category, int position) {
        moveSelectedToCategory(category);
    }

    @Override
    public void refresh() {
        if (isDestroyed()) {
            return;
        }
        if (categorySelectDialog != null && categoryListDialog != null) {
            categoryListDialog.onHidden();
            categorySelectDialog.reset();
        }
    }

    @Override
    public void onBackPressed() {
        if (diaryAdapter.isMultiSelectMode()) {
            diaryAdapter.setMultiSelectMode(false);
            mLinearButton.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @OnClick({
            R.id.img_back, R.id.img_edit, R.id.button_cancel,
            R.id.button_trash, R.id.button_more, R.id.button_move, R.id.button_select_all
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_edit:
                ClassicsEditActivity.startWithLabel(this, presenter.getLabel(), 0);
                break;
            case R.id.button_cancel:
                diaryAdapter.setMultiSelectMode(false);
                mLinearButton.setVisibility(View.GONE);
                break;
            case R.id.button_trash:
                confirmMoveToTrash();
                break;
            case R.id.button_more:
                if (!isDestroyed() && diaryAdapter != null && diaryAdapter.hasSelectedItems()) {
                    actionDialog.show();
                }
                break;
            case R.id.button_move:
                categorySelectDialog.show();
                break;
            case R.id.button_select_all:
                // Acts as a toggle: when everything is already selected, the same button clears
                // the selection.
                if (diaryAdapter.isAllSelected()) {
                    diaryAdapter.clearSelection();
                } else {
                    diaryAdapter.selectAll();
                }
                break;
        }
    }

    /**
     * The guard is repeated here because this is reached both from the button bar and from the
     * action dialog; with no selection, no dialog appears.
     */
    private void confirmMoveToTrash() {
        if (!isDestroyed() && diaryAdapter != null && diaryAdapter.hasSelectedItems()) {
            new ConfirmDialog(this)
                    .setTitleText("移到垃圾箱")
                    .setMessage("将所选择的日记删除到垃圾箱，是否继续删除？")
                    .setConfirmText("删除")
                    .setConfirmListener(this::doMoveToTrash)
                    .show();
        }
    }

    private void doMoveToTrash(View view) {
        // The selected items are read before multi-select mode is switched off, so the presenter
        // gets the set the user confirmed.
        presenter.deleteDiaries(diaryAdapter.getSelectedItems());
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void confirmMoveToDefault() {
        if (!isDestroyed() && diaryAdapter != null && diaryAdapter.hasSelectedItems()) {
            new ConfirmDialog(this)
                    .setTitleText("移动选择的日记")
                    .setMessage("将要移动所选择的日记到默认分类，是否继续移动？")
                    .setConfirmText("移动")
                    .setConfirmListener(this::doMoveToDefault)
                    .show();
        }
    }

    /**
     * The confirm text says this moves the selected diaries to the default category, which the
     * presenter's clearCategory carries out.
     */
    private void doMoveToDefault(View view) {
        presenter.clearCategory(diaryAdapter.getSelectedItems());
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * The lambda captures the picked category, so confirming moves the diaries into the same
     * category that the message names.
     */
    private void moveSelectedToCategory(Category category) {
        if (!isDestroyed() && diaryAdapter != null && diaryAdapter.hasSelectedItems()) {
            new ConfirmDialog(this)
                    .setTitleText("移动选择的日记")
                    .setMessage(String.format("将要移动所选择的日记到【%s】，是否继续移动？", category.getName()))
                    .setConfirmText("移动")
                    .setConfirmListener(view -> doMoveToCategory(category, view))
                    .show();
        }
    }

    private void doMoveToCategory(Category category, View view) {
        presenter.moveDiaries(diaryAdapter.getSelectedItems(), category);
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of initViews' setup.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore(RefreshLayout event) {

    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Drops events after destruction or when no presenter exists, for example when the intent
        // had no label. Codes 1 and 2 reset both category dialogs, reload the groups and start
        // ListRefresher. Code 100 does the same without ListRefresher. Code 6 only refreshes the
        // user, and any other code is ignored.
        if (isDestroyed() || presenter == null) {
            return;
        }
        switch (event.getEvent()) {
            case 1:
            case 2:
                categoryListDialog.onHidden();
                categorySelectDialog.reset();
                presenter.loadDiaryGroups();
                ListRefresher.start();
                break;
            case 6:
                onUserLoaded(AppSettings.getInstance().getUser());
                break;
            case 100:
                categoryListDialog.onHidden();
                categorySelectDialog.reset();
                presenter.loadDiaryGroups();
                break;
        }
    }

    /**
     * Left empty; this screen shows only grouped data.
     */
    @Override
    public void showDiaries(List<Diary> diaries) {

    }

    @Override
    public void showDiaryGroups(List<String> groupNames, LinkedHashMap<String, List<Diary>> groupToData) {
        if (isDestroyed()) {
            return;
        }
        diaryAdapter.setGroupedData(groupToData, groupNames);
        mRecyclerView.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme or in night mode, the theme view is hidden and the initViews colors stay.
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        applyThemeColors();
    }

    /**
     * A theme without a content model changes nothing, not even the button images or the title
     * font. Each color string passes through parseColorSafe before it is applied.
     */
    private void applyThemeColors() {
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null) {
            return;
        }
        applyImageTheme(mImageCircleButtons);
        applyFontBold(mTextName);

        mLinearCard.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getCardShadowColor()));
        mLinearTool.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getMainBackgroundColor()));

        mRecyclerView.setColors(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()),
                ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        diaryAdapter.setTheme(theme);

        bezierHeader.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
        bezierHeader.setPrimaryColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
        bezierHeader.setAccentColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));

        mRefreshLayout.setPrimaryColors(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
        storeHouseHeader.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
        storeHouseHeader.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        Diary diary = diaryAdapter.getItem(position);
        if (diaryAdapter.isMultiSelectMode()) {
            diaryAdapter.toggleSelect(position, diary);
            return;
        }
        if (!canClick) {
            return;
        }
        DiaryPreActivity.startWithLabel(this, diary, presenter.getLabel(), position);
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
        if (diaryAdapter.isMultiSelectMode()) {
            return;
        }
        diaryAdapter.setMultiSelectMode(true);
        mLinearButton.setVisibility(View.VISIBLE);
    }
}
