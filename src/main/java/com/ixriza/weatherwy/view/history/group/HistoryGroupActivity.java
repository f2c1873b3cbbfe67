/*
 * Shows a diary's stored edit-history entries as a date-grouped, sticky-header list, lets the user
 * multi-select them, and then deletes them or moves them to a chosen or the default category after
 * a confirmation dialog. The activity is launched through start with a Diary extra, and initViews
 * hands that diary and the current user to DiaryGroupPresenter. The presenter answers through the
 * DiaryGroupView callbacks (showGroups, showEmptyGroups, onDiariesChanged). The adapter's
 * multi-select mode and the visibility of the bottom button bar are kept in step: every path that
 * leaves multi-select also hides mLinearButton.
 */
package com.ixriza.weatherwy.view.history.group;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.history.detail.HistoryDiaryPreActivity;
import com.ixriza.weatherwy.view.main.category.list.CategoryListDialog;
import com.ixriza.weatherwy.view.main.diary.DiaryActionDialog;
import com.ixriza.weatherwy.view.main.diary.group.DiaryGroupAdapter;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.group.GroupRecyclerView;

import historygroup.DiaryGroupPresenterContract;
import historygroup.DiaryGroupView;
import app.grouping.StickyItemDecoration;
import app.util.AppSettings;
import app.util.ColorUtils;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 历史修改记录页面
 */
public class HistoryGroupActivity extends BaseActivity implements View.OnClickListener, TextWatcher, DiaryGroupView, BaseRecyclerAdapter.OnItemLongClickListener, BaseRecyclerAdapter.OnItemClickListener {
    @BindView(R.id.recycler_view)
    GroupRecyclerView mRecyclerView;
    @BindView(R.id.linear_button)
    LinearLayout mLinearButton;
    @BindView(R.id.linear_empty)
    LinearLayout mLinearEmpty;
    @BindView(R.id.image_data_search)
    ImageView mImageDataSearch;
    @BindView(R.id.text_empty)
    FontTextView mTextEmpty;
    @BindView(R.id.theme_view)
    ThemeView mThemeView;
    @BindView(R.id.text_delete)
    FontTextView mTextDelete;
    @BindView(R.id.text_move)
    FontTextView mTextMove;
    @BindView(R.id.text_all)
    FontTextView mTextAll;
    @BindViews({R.id.image_circle_back, R.id.image_circle_close})
    ImageView[] mImageCircleButtons;
    /**
     * Created in initViews; it is null until then, which onEventMainThread checks before using it.
     */
    private DiaryGroupPresenter presenter;
    private CategoryListDialog categoryDialog;
    private DiaryActionDialog actionDialog;
    private DiaryGroupAdapter diaryAdapter;

    /**
     * Shared tail of the delete confirmation: the presenter gets the current selection before
     * multi-select is turned off, so the selection is read while it still exists.
     */
    private void deleteSelected(View dialogView) {
        presenter.deleteHistory(diaryAdapter.getSelectedItems());
        diaryAdapter.setMultiSelectMode(false);

        // Hiding the bar keeps it matched to the adapter, which has just left multi-select mode.
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * Colours the screen from the theme's content layer, parsing each colour string with
     * parseColorSafe. If the theme has no content model, nothing is changed and the layout's
     * default colours stay.
     */
    private void applyContentTheme() {
        BackgroundLayer contentModel = theme.getContentModel();

        if (contentModel == null)
            return;

        tintImages(ColorUtils.parseColorSafe(contentModel.getButtonImgTint()), mImageDataSearch);
        applyImageTheme(mImageCircleButtons);

        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getBackgroundColor()));

        rootView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getBackgroundColor()));

        // The recycler takes two colours, the secondary text colour and the page background, so
        // sticky headers match the rest of the page.
        mRecyclerView.setColors(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()), ColorUtils.parseColorSafe(contentModel.getBackgroundColor()));

        diaryAdapter.setTheme(theme);

        mTextEmpty.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        mTextAll.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        mTextMove.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        mTextDelete.setTextColor(ColorUtils.parseColorSafe(contentModel.getDeleteTextColor()));
    }

    private void moveSelectedToDefault(View dialogView) {
        presenter.clearCategory(diaryAdapter.getSelectedItems());
        diaryAdapter.setMultiSelectMode(false);

        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * The dialog is not shown when the activity is destroyed, the adapter is not built yet, or
     * nothing is selected, so confirming always acts on a non-empty selection.
     */
    private void confirmDelete() {
        if (isDestroyed() || diaryAdapter == null || !diaryAdapter.hasSelectedItems())
            return;

        new ConfirmDialog(this)
                .setTitleText("删除当前设备修改记录")
                .setMessage("将所选择的日记修改历史记录删除，此操作无法恢复，是否继续删除？")
                .setConfirmText("删除")
                .setConfirmListener(this::deleteSelected)
                .show();
    }

    /**
     * The category's name is substituted into the %s of the message; confirming calls
     * moveSelectedTo with the same category.
     */
    private void confirmMove(Category category) {
        if (isDestroyed() || diaryAdapter == null || !diaryAdapter.hasSelectedItems())
            return;

        new ConfirmDialog(this)
                .setTitleText("移动选择的日记")
                .setMessage(String.format("将要移动所选择的日记到【%s】，是否继续移动？", category.getName()))
                .setConfirmText("移动")
                .setConfirmListener(view -> moveSelectedTo(category, view))
                .show();
    }

    private void confirmMoveToDefault() {
        if (isDestroyed() || diaryAdapter == null || !diaryAdapter.hasSelectedItems())
            return;

        new ConfirmDialog(this)
                .setTitleText("移动选择的日记")
                .setMessage("将要移动所选择的日记到默认分类，是否继续移动？")
                .setConfirmText("移动")
                .setConfirmListener(this::moveSelectedToDefault)
                .show();
    }

    /**
     * A null diary is ignored, so no screen opens. Otherwise the diary travels as a Serializable
     * extra under the key "diary", which initViews reads back.
     */
    public static void start(Context context, Diary diary) {
        if (diary == null)
            return;

        Intent intent = new Intent(context, HistoryGroupActivity.class);
        intent.putExtra("diary", diary);
        context.startActivity(intent);
    }

    /**
     * Same steps as deleteSelected, but the presenter moves the selection into the given category.
     */
    private void moveSelectedTo(Category category, View dialogView) {
        presenter.moveToCategory(diaryAdapter.getSelectedItems(), category);
        diaryAdapter.setMultiSelectMode(false); //退出多选模式

        mLinearButton.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        // Registration here is paired with the unregister in onDestroy. It runs before the
        // null-diary check, so the early finish still reaches onDestroy and unregisters.
        EventBus.getDefault().register(this);

        User user = AppSettings.getInstance().getUser();
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        // Without a diary there is nothing to load, so the screen closes at once.
        if (diary == null) {
            finish();
            return;
        }

        // The presenter is created before the adapter exists. The view callbacks (showGroups and
        // showEmptyGroups) need diaryAdapter, so loading must finish on a later pass of the main thread.
        presenter = new DiaryGroupPresenter(this, user, diary);
        presenter.loadDiaryGroups();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Turning off item animations means refresh and notifyDataSetChanged redraw rows without
        // change animations.
        mRecyclerView.setItemAnimator(null);

        //分组装饰器
        StickyItemDecoration itemDecoration = new StickyItemDecoration();
        mRecyclerView.addItemDecoration(itemDecoration);

        // The adapter is the only click source for rows. This activity receives both the
        // short-click and the long-click callbacks.
        diaryAdapter = new DiaryGroupAdapter(this, getRequestManager());
        diaryAdapter.setOnItemClickListener(this);
        diaryAdapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(diaryAdapter);
    }

    /**
     * The first back press only leaves multi-select mode. A second press closes the screen as
     * usual.
     */
    @Override
    public void onBackPressed() {
        if (diaryAdapter.isMultiSelectMode()) {
            diaryAdapter.setMultiSelectMode(false);
            mLinearButton.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    @OnClick({R.id.image_circle_back, R.id.image_circle_close, R.id.text_delete, R.id.text_move, R.id.text_all})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_circle_back:
                onBackPressed();
                break;

            // The close button leaves multi-select without closing the activity.
            case R.id.image_circle_close:
                diaryAdapter.setMultiSelectMode(false);

                mLinearButton.setVisibility(View.GONE);
                break;

            case R.id.text_delete:
                confirmDelete();
                break;

            // Uses the same guard as the confirm dialogs. The action dialog offers a move to a
            // chosen category (onMove) or to the default category (onEdit).
            case R.id.text_move:
                if (isDestroyed() || diaryAdapter == null || !diaryAdapter.hasSelectedItems())
                    return;
                actionDialog.show();
                break;

            // Acts as a toggle: when every row is already selected it clears the selection,
            // otherwise it selects all rows.
            case R.id.text_all:
                if (diaryAdapter.isAllSelected())
                    diaryAdapter.clearSelection();
                else
                    diaryAdapter.selectAll();
                break;
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Only event code 101 is handled. The presenter reloads its user, and the category dialog gets
     * that user, so its list follows the refreshed user. Other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed() || presenter == null)
            return;

        switch (event.getEvent()) {
            case 101:
                presenter.refreshUser();
                categoryDialog.setUser(presenter.getUser());
                break;
        }
    }

    @Override
    public void showGroups(List<String> dates, LinkedHashMap<String, List<Diary>> items) {
        if (isDestroyed())
            return;

        mLinearEmpty.setVisibility(View.GONE);
        diaryAdapter.setGroupedData(items, dates);
        mRecyclerView.refresh();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        // Without a theme, or in night mode, the theme view is hidden and the content colours are
        // not applied.
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }

        applyContentTheme();
    }

    @Override
    public void showEmptyGroups() {
        if (isDestroyed())
            return;

        mLinearEmpty.setVisibility(View.VISIBLE);
        diaryAdapter.clearGroups();
        mRecyclerView.refresh();
    }

    @Override
    protected void initListeners() {
        // Both dialogs are built here and shown later from onClick and from onMove. Each listener
        // ignores the position argument and acts on the adapter's current selection. onTrash does
        // nothing.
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
                confirmMoveToDefault();
            }
        });

        categoryDialog = new CategoryListDialog(this);
        categoryDialog.setListener(this::onCategoryItemClick);
    }

    @Override
    public void onDiariesChanged() {
        if (isDestroyed())
            return;

        categoryDialog.onHidden();
        diaryAdapter.notifyDataSetChanged();
        mRecyclerView.refresh();
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // A null item means nothing is done for that position.
        Diary diary = diaryAdapter.getItem(position);
        if (diary == null)
            return;

        // In multi-select a tap toggles the row's selection. Otherwise it opens the preview screen
        // for that diary, passing its position.
        if (diaryAdapter.isMultiSelectMode()) {
            diaryAdapter.toggleSelect(position, diary);
        } else {
            HistoryDiaryPreActivity.launch(this, diary, position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, long itemId) {
        // Multi-select starts only when the long-press setting is enabled, and only if the screen
        // is not already in multi-select mode.
        if (!AppSettings.getInstance().isLongPressEnabled() || diaryAdapter.isMultiSelectMode())
            return;

        diaryAdapter.setMultiSelectMode(true);
        // The bottom bar appears together with multi-select mode, so delete, move and select-all
        // become reachable.
        mLinearButton.setVisibility(View.VISIBLE);
    }

    private void onCategoryItemClick(Category category, int position) {
        confirmMove(category);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_group;
    }

    /**
     * Left empty: the presenter is held in the field created in initViews, not passed in here.
     */
    @Override
    public void bindPresenter(DiaryGroupPresenterContract presenter) {
    }
}
