/*
 * Screen that shows a diary's history timeline and lets the user select entries to delete, move to
 * a chosen category, or return to the default category. The diary arrives as the intent extra
 * "diary", and without it the screen closes at once. Bulk actions pass through a ConfirmDialog
 * before reaching TimelinePresenter, and the activity implements TimelineView to receive
 * showDiaries, showEmpty and onCategoryListChanged. Multi-select mode, entered by long press,
 * decides whether the bottom button bar shows and whether taps toggle selection or open a preview.
 * The activity stays registered with the default EventBus from initViews to onDestroy.
 */
package com.ixriza.weatherwy.view.history.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.grouping.StickyItemDecoration;
import app.util.AppSettings;
import app.util.ColorUtils;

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
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.history.detail.HistoryDiaryPreActivity;
import com.ixriza.weatherwy.view.main.category.list.CategoryListDialog;
import com.ixriza.weatherwy.view.main.diary.DiaryActionDialog;
import com.ixriza.weatherwy.view.main.diary.timeline.DiaryTimelineAdapter;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.List;

import contract.Presenter;
import historytimeline.TimelineView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Resource ids are used as switch cases in onClick, which this lint check flags.
 */
@SuppressLint("NonConstantResourceId")
public class HistoryTimelineActivity extends BaseActivity
        implements View.OnClickListener, TextWatcher, TimelineView,
        BaseRecyclerAdapter.OnItemLongClickListener, BaseRecyclerAdapter.OnItemClickListener {
    @BindView(R.id.home_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.home_linear_empty)
    LinearLayout mLinearEmpty;
    @BindView(R.id.home_linear_button)
    LinearLayout mLinearButton;
    @BindView(R.id.home_theme_view)
    ThemeView mThemeView;
    @BindViews({R.id.home_image_scan, R.id.home_image_menu})
    ImageView[] mImageCircleButtons;
    @BindView(R.id.home_text_empty)
    FontTextView mTextEmpty;
    @BindView(R.id.home_image_data_search)
    ImageView mImageDataSearch;
    @BindView(R.id.home_text_all)
    FontTextView mTextAll;
    @BindView(R.id.home_text_move)
    FontTextView mTextMove;
    @BindView(R.id.home_text_delete)
    FontTextView mTextDelete;
    /**
     * The adapter owns the multi-select flag and the selection, which every bulk action reads.
     */
    private DiaryTimelineAdapter adapter;
    private TimelinePresenter presenter;
    private CategoryListDialog categoryDialog;
    /**
     * Both dialogs are created in initListeners, not here, so they exist only after that hook
     * runs.
     */
    private DiaryActionDialog actionDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_timeline;
    }

    /**
     * The presenter is kept in its own field instead, set in initViews.
     */
    @Override
    public void attachView(Presenter presenter) {
    }

    @Override
    protected void initViews() {
        // Registration happens before the diary check, so even an activity that finishes at once
        // is registered and relies on onDestroy to unregister.
        EventBus.getDefault().register(this);
        User loginUser = AppSettings.getInstance().getUser();
        // The key must match the one written by start.
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        if (diary == null) {
            finish();
            return;
        }
        this.presenter = new TimelinePresenter(this, loginUser, diary);
        presenter.loadDiaries();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(null);
        // Adds sticky section headers over the linear list.
        mRecyclerView.addItemDecoration(new StickyItemDecoration());
        adapter = new DiaryTimelineAdapter(this, getRequestManager());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select and hides the button bar; only a second press closes the
        // screen.
        if (adapter.isMultiSelectMode()) {
            adapter.setMultiSelectMode(false);
            mLinearButton.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.home_image_scan, R.id.home_image_menu, R.id.home_text_delete,
            R.id.home_text_move, R.id.home_text_all})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_first:
                onBackPressed();
                break;
            case R.id.button_second:
                adapter.setMultiSelectMode(false);
                mLinearButton.setVisibility(View.GONE);
                break;
            case R.id.text_delete:
                showDeleteConfirm();
                break;
            case R.id.text_move:
                // The action dialog opens only when something is selected.
                if (!isDestroyed() && adapter != null && adapter.hasSelectedItems()) {
                    actionDialog.show();
                }
                break;
            case R.id.text_all:
                // The all button toggles: it clears a full selection, otherwise selects
                // everything.
                if (adapter.isAllSelected())
                    adapter.clearSelection();
                else
                    adapter.selectAll();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, ending event delivery to this instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) return;
        // Only event code 101 is handled; it reloads the user and passes it to the category dialog
        // so its list matches the account.
        if (presenter != null && event.getEvent() == 101) {
            presenter.refreshUser();
            categoryDialog.setUser(presenter.getUser());
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Content colors apply only with a theme outside night mode; otherwise the ThemeView is
        // hidden and default colors stay.
        if (theme != null && !nightMode) {
            applyContentTheme();
        } else {
            mThemeView.setVisibility(View.GONE);
        }
    }

    private void applyContentTheme() {
        BackgroundLayer backgroundLayer = theme.getContentModel();
        // Without a content model nothing is tinted and the layout keeps its default colors.
        if (backgroundLayer == null) return;
        tintImages(ColorUtils.parseColorSafe(backgroundLayer.getButtonImgTint()), mImageDataSearch);
        applyImageTheme(mImageCircleButtons);
        // The button bar and the root view share one background color, so the bar blends into the
        // page.
        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        rootView.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        adapter.setTheme(theme);
        mTextEmpty.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        mTextAll.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        mTextMove.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        mTextDelete.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getDeleteTextColor()));
    }

    @Override
    public void showEmpty() {
        if (isDestroyed()) return;
        // Also clears the adapter so no stale rows stay visible behind the empty view.
        mLinearEmpty.setVisibility(View.VISIBLE);
        adapter.clearData();
    }

    @Override
    protected void initListeners() {
        // Action routing: trash does nothing, move opens the category picker, and edit asks to
        // move the selection to the default category.
        actionDialog = new DiaryActionDialog(this);
        actionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onTrash(int position) {
            }

            @Override
            public void onMove(int position) {
                categoryDialog.show();
            }

            @Override
            public void onEdit(int position) {
                showMoveToDefaultConfirm();
            }
        });
        categoryDialog = new CategoryListDialog(this);
        // Picking a category only opens a confirmation; nothing moves until it is accepted.
        categoryDialog.setListener(this::onCategorySelected);
    }

    @Override
    public void onCategoryListChanged() {
        if (isDestroyed()) return;
        // Hides the category dialog and redraws rows so category labels and colors update.
        categoryDialog.onHidden();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDiaries(List<Diary> diaries) {
        if (isDestroyed()) return;
        adapter.setData(diaries);
        // Hides the empty view that showEmpty may have shown earlier.
        mLinearEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        Diary diary = adapter.getItem(position);
        if (diary == null) return;
        // In multi-select a tap toggles that row; otherwise it opens the preview with the diary
        // and its position.
        if (adapter.isMultiSelectMode())
            adapter.toggleSelect(position, diary);
        else
            HistoryDiaryPreActivity.launch(this, diary, position);
    }

    @Override
    public void onItemLongClick(View view, int position, long itemId) {
        // Multi-select can only be entered by long-press when the long-press setting is on, and
        // only if multi-select is not already active.
        if (AppSettings.getInstance().isLongPressEnabled() && !adapter.isMultiSelectMode()) {
            adapter.setMultiSelectMode(true);
            mLinearButton.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteConfirm() {
        // Does nothing when the screen is gone, the adapter is unset or no items are selected; the
        // dialog warns that deletion cannot be undone.
        if (isDestroyed() || adapter == null || !adapter.hasSelectedItems()) return;
        new ConfirmDialog(this)
                .setTitleText("删除当前设备修改记录")
                .setMessage("将所选择的日记修改历史记录删除，此操作无法恢复，是否继续删除？")
                .setConfirmText("删除")
                .setConfirmListener(this::confirmDelete)
                .show();
    }

    private void confirmDelete(View v) {
        // The selection is handed over before multi-select is turned off and the button bar
        // hidden.
        presenter.deleteDiaryHistory(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void onCategorySelected(Category category, int position) {
        showMoveConfirm(category);
    }

    private void showMoveConfirm(Category category) {
        if (isDestroyed() || adapter == null || !adapter.hasSelectedItems()) return;
        // The message names the target category so the user sees where the diaries go.
        new ConfirmDialog(this)
                .setTitleText("移动选择的日记")
                .setMessage(String.format("将要移动所选择的日记到【%s】，是否继续移动？", category.getName()))
                .setConfirmText("移动")
                .setConfirmListener(v -> confirmMove(category, v))
                .show();
    }

    private void confirmMove(Category category, View v) {
        // Same order as confirmDelete: pass the selection on, then leave multi-select.
        presenter.moveDiaries(adapter.getSelectedItems(), category);
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void showMoveToDefaultConfirm() {
        if (isDestroyed() || adapter == null || !adapter.hasSelectedItems()) return;
        new ConfirmDialog(this)
                .setTitleText("移动选择的日记")
                .setMessage("将要移动所选择的日记到默认分类，是否继续移动？")
                .setConfirmText("移动")
                .setConfirmListener(v -> confirmMoveToDefault(v))
                .show();
    }

    private void confirmMoveToDefault(View v) {
        // Clears categories on the selected diaries, placing them in the default category.
        presenter.clearCategories(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Launcher that ignores a null diary; the diary travels as a Serializable extra under the key
     * initViews reads.
     */
    public static void start(Context context, Diary diary) {
        if (diary == null) return;
        Intent i = new Intent(context, HistoryTimelineActivity.class);
        i.putExtra("diary", diary);
        context.startActivity(i);
    }
}
