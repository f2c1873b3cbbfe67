/*
 * A screen that searches the signed-in user's diaries by keyword and shows the results grouped by
 * date in a list with sticky headers. Pressing the keyboard's action key sends the trimmed keyword
 * to the presenter, which calls back through showLoading, showDiaries and hideLoading. A long
 * press opens a menu for one diary. The long-pressed adapter position is kept as the menu dialog's
 * selected index and read back when a menu item is chosen. A multi-select mode shows a bottom
 * button bar; its move, delete and select-all actions work on the adapter's selection. The
 * category dialog's selected index decides whether a picked category applies to one diary (a
 * position of zero or more) or to the whole selection (-1).
 */
package com.ixriza.weatherwy.view.search.group;

import app.diary.DiaryPresenter;
import app.diary.DiaryView;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.grouping.StickyItemDecoration;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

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
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;
import com.ixriza.weatherwy.view.history.group.HistoryGroupActivity;
import com.ixriza.weatherwy.view.history.timeline.HistoryTimelineActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.category.list.CategoryListDialog;
import com.ixriza.weatherwy.view.main.diary.DiaryActionDialog;
import com.ixriza.weatherwy.view.main.diary.group.DiaryGroupAdapter;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.group.GroupRecyclerView;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener, text watcher, presenter view and item click and long-click
 * listener, so every callback reaches the same adapter and dialogs.
 */
public class SearchActivity extends BaseActivity
        implements View.OnClickListener, TextWatcher, DiaryView, BaseRecyclerAdapter.OnItemLongClickListener, BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.theme_view)
    ThemeView mThemeView;

    @BindView(R.id.linear_button)
    LinearLayout mLinearButton;

    @BindView(R.id.image_data_search)
    ImageView mImageDataSearch;

    @BindViews({R.id.image_circle_cancel, R.id.image_circle_delete})
    ImageView[] mImageCircleButtons;

    @BindView(R.id.frame_search)
    FrameLayout mFrameSearch;

    @BindView(R.id.linear_search)
    LinearLayout mLinearSearch;

    @BindView(R.id.edit_search)
    FontEditText mEditSearch;

    @BindView(R.id.recycler_view)
    GroupRecyclerView mRecyclerView;

    @BindView(R.id.linear_empty)
    LinearLayout mLinearEmpty;

    @BindView(R.id.text_empty)
    FontTextView mTextEmpty;

    @BindView(R.id.text_cancel)
    FontTextView mTextCancel;

    @BindView(R.id.text_all)
    FontTextView mTextAll;

    @BindView(R.id.text_move)
    FontTextView mTextMove;

    @BindView(R.id.text_delete)
    FontTextView mTextDelete;

    /**
     * Created only when a user is signed in, so it stays null when initViews returns early; the
     * event handler checks for this.
     */
    private DiaryGroupPresenter searchPresenter;

    private DiaryGroupAdapter diaryAdapter;

    /**
     * Its selected index is either the adapter position of the diary to move or -1, meaning the
     * current multi-selection; onCategoryPicked branches on that value.
     */
    private CategoryListDialog categoryDialog;

    private DiaryActionDialog actionDialog;

    /**
     * Its selected index holds the adapter position of the long-pressed diary, not a menu index.
     */
    private SelectDialog selectDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_search;
    }

    @Override
    protected void initViews() {
        // Registration comes before the login check, so the unregister in onDestroy still has a
        // matching register when the activity finishes early.
        EventBus.getDefault().register(this);
        User user = AppSettings.getInstance().getUser();
        // With no user the screen redirects to login and returns, leaving the presenter, adapter
        // and dialogs uncreated.
        if (user == null) {
            LoginActivity.start(this);
            finish();
            return;
        }
        searchPresenter = new DiaryGroupPresenter(this, user);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // No item animations run when groups are replaced or selection state changes.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new StickyItemDecoration());
        diaryAdapter = new DiaryGroupAdapter(this, getRequestManager());
        diaryAdapter.setOnItemClickListener(this);
        diaryAdapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(diaryAdapter);
        mEditSearch.addTextChangedListener(this);
        // Search runs only from the editor action, not while typing; the TextWatcher methods are
        // empty.
        mEditSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> onSearchAction(textView, actionId, keyEvent));
        // Focus and keyboard are requested 80 ms later through the view's queue, so
        // focusSearchInput checks isDestroyed again.
        mEditSearch.postDelayed(() -> focusSearchInput(), 80);
        actionDialog = new DiaryActionDialog(this);
        actionDialog.setListener(new DiaryActionDialog.ActionListener() {
            // The edit action moves the selected diaries to the default category after a
            // confirmation.
            @Override
            public void onEdit(int index) {
                confirmMoveToDefault();
            }

            // Uses whatever index the category dialog already holds; after choosing multi-select
            // from the menu that index is -1, so the pick applies to the selection.
            @Override
            public void onMove(int index) {
                categoryDialog.show();
            }

            @Override
            public void onTrash(int index) {

            }
        });
        categoryDialog = new CategoryListDialog(this);
        categoryDialog.setListener((category, index) -> onCategoryPicked(category, index));
        selectDialog = new SelectDialog(this);
        // The position of each entry matches a case in onSelectMenuItem (0 to 4); showDiaryMenu
        // rewrites the labels at 0 and 2 for each diary.
        selectDialog.setItems(new String[]{"置顶", "移动分类", "移到垃圾箱", "修改历史记录", "列表多选"});
        selectDialog.setOnItemSelectedListener(this::onSelectMenuItem);
    }

    @Override
    protected void initListeners() {
    }

    @OnClick({R.id.image_circle_cancel, R.id.text_cancel, R.id.image_circle_delete, R.id.text_delete, R.id.text_move, R.id.text_all})
    @Override
    public void onClick(View v) {
        // Cancel goes through onBackPressed, so in multi-select it only leaves selection mode
        // instead of closing the screen.
        switch (v.getId()) {
            case R.id.textCancel:
            case R.id.circleButton1:
                onBackPressed();
                break;
            case R.id.circleButton2:
                diaryAdapter.setMultiSelectMode(false);
                mLinearButton.setVisibility(View.GONE);
                break;
            case R.id.textDelete:
                confirmTrashSelected();
                break;
            case R.id.textMove:
                // The move dialog opens only while at least one diary is selected.
                if (isDestroyed() || diaryAdapter == null || !diaryAdapter.hasSelectedItems()) return;
                actionDialog.show();
                break;
            case R.id.textAll:
                // Select-all works as a toggle: when every item is already selected, the selection
                // is cleared instead.
                if (diaryAdapter.isAllSelected()) {
                    diaryAdapter.clearSelection();
                } else {
                    diaryAdapter.selectAll();
                }
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Also guards the no-user case, where the presenter was never created.
        if (isDestroyed() || searchPresenter == null) return;
        // Event code 101 reloads the results for the presenter's current user and passes that user
        // to the category dialog.
        if (event.getEvent() == 101) {
            searchPresenter.refreshForCurrentUser();
            categoryDialog.setUser(searchPresenter.getUser());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // The content theme is applied only with a theme in day mode; otherwise the theme view is
        // hidden and no colours are set.
        if (theme != null && !nightMode) {
            applyContentTheme();
        } else {
            mThemeView.setVisibility(View.GONE);
        }
    }

    private void applyContentTheme() {
        BackgroundLayer model = theme.getContentModel();
        // Without a content model, no dialog or view is recoloured.
        if (model == null) return;
        categoryDialog.applyTheme(false, theme);
        actionDialog.applyTheme(false, theme);
        selectDialog.setTheme(false, theme);
        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(model.getBackgroundColor()));
        tintImages(ColorUtils.parseColorSafe(model.getButtonImgTint()),
                mImageDataSearch);
        applyImageTheme(mImageCircleButtons);
        // Mutating first gives this view its own drawable state, so the tint does not spread to
        // other users of the same drawable resource.
        mFrameSearch.getBackground().mutate();
        DrawableCompat.setTint(mFrameSearch.getBackground(), ColorUtils.parseColorSafe(model.getSecondaryBackgroundColor()));
        mLinearSearch.setBackgroundColor(ColorUtils.parseColorSafe(model.getBackgroundColor()));
        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(model.getBackgroundColor()));
        rootView.setBackgroundColor(ColorUtils.parseColorSafe(model.getBackgroundColor()));
        mRecyclerView.setColors(ColorUtils.parseColorSafe(model.getSecondaryTextColor()),
                ColorUtils.parseColorSafe(model.getBackgroundColor()));
        diaryAdapter.setTheme(theme);
        mTextEmpty.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        mTextCancel.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        mTextAll.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        mTextMove.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        mTextDelete.setTextColor(ColorUtils.parseColorSafe(model.getDeleteTextColor()));
    }

    @Override
    public void showLoading() {
        if (isDestroyed()) return;
        // The empty layout shows and old groups are cleared while the presenter loads; showDiaries
        // hides the empty layout again.
        mLinearEmpty.setVisibility(View.VISIBLE);
        diaryAdapter.clearGroups();
        mRecyclerView.refresh();
    }

    @Override
    public void hideLoading() {
        if (isDestroyed()) return;
        // Called after loading ends: resets the category dialog and redraws the list.
        categoryDialog.onHidden();
        diaryAdapter.notifyDataSetChanged();
        mRecyclerView.refresh();
    }

    @Override
    public void showDiaries(List<String> dateList, LinkedHashMap<String, List<Diary>> dataMap, boolean fromSearch) {
        if (isDestroyed()) return;
        mLinearEmpty.setVisibility(View.GONE);
        diaryAdapter.setGroupedData(dataMap, dateList);
        mRecyclerView.refresh();
        // The count is read after the new groups are set, so the toast reports the latest result;
        // it is shown only when fromSearch is true.
        int size = diaryAdapter.getDataSize();
        if (!fromSearch) return;
        ToastUtils.showShort(this, String.format("该关键字共搜索到 %s 条记录", size));
    }

    /**
     * The presenter is built in initViews, so the one passed here is ignored.
     */
    @Override
    public void setPresenter(DiaryPresenter presenter) {
    }

    @Override
    public void onItemLongClick(View view, int position, long packedPosition) {
        // Long-press does nothing unless the long-press setting is on. When on, it either leaves
        // multi-select or opens the diary menu.
        if (!AppSettings.getInstance().isLongPressEnabled()) return;
        // In multi-select a long press leaves selection mode rather than opening the menu.
        if (diaryAdapter.isMultiSelectMode()) {
            exitSelectionMode();
        } else {
            showDiaryMenu(position);
        }
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // A null item ends the click with no action.
        Diary diary = diaryAdapter.getItem(position);
        if (diary == null) return;
        if (diaryAdapter.isMultiSelectMode()) {
            diaryAdapter.toggleSelect(position, diary);
        } else {
            // Outside multi-select, the diary opens with the current keyword and its list
            // position.
            DiaryPreActivity.startWithKeyword(this, diary, searchPresenter.getKeyword(), position);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select and hides the button bar; only a second press closes the
        // screen.
        if (diaryAdapter.isMultiSelectMode()) {
            diaryAdapter.setMultiSelectMode(false);
            mLinearButton.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Multi-select mode and the button bar's visibility are always changed together.
     */
    private void exitSelectionMode() {
        if (isDestroyed() || diaryAdapter == null) return;
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void confirmTrashSelected() {
        // The confirmation is shown only when something is selected.
        if (isDestroyed() || diaryAdapter == null || !diaryAdapter.hasSelectedItems()) return;
        new ConfirmDialog(this)
                .setTitleText("移到垃圾箱")
                .setMessage("将所选择的日记删除到垃圾箱，是否继续删除？")
                .setConfirmText("删除")
                .setConfirmListener(view -> deleteSelected(view)).show();
    }

    private void deleteSelected(View view) {
        // Runs only after confirmation; the selection is passed to the presenter before
        // multi-select mode is turned off.
        searchPresenter.deleteDiaries(diaryAdapter.getSelectedItems());
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private boolean onSearchAction(TextView textView, int actionId, KeyEvent event) {
        // The keyword is trimmed, and an empty result is still sent to both the adapter and the
        // presenter.
        String keyword = mEditSearch.getTextString().trim();
        // The adapter gets the keyword before loading starts, so the coming results are shown with
        // this keyword.
        diaryAdapter.setKeyword(keyword);
        searchPresenter.loadGroups(keyword, true);
        KeyboardUtils.hideKeyboard(mEditSearch);
        // Returning true consumes the editor action.
        return true;
    }

    private void confirmMoveToDefault() {
        if (isDestroyed() || diaryAdapter == null || !diaryAdapter.hasSelectedItems()) return;
        new ConfirmDialog(this)
                .setTitleText("移动选择的日记")
                .setMessage("将要移动所选择的日记到默认分类，是否继续移动？")
                .setConfirmText("移动")
                .setConfirmListener(view -> moveSelectedToDefault(view)).show();
    }

    private void focusSearchInput() {
        if (isDestroyed()) return;
        mEditSearch.requestFocus();
        mEditSearch.setFocusableInTouchMode(true);
        mEditSearch.setFocusable(true);
        // Puts the cursor after any text already in the field.
        mEditSearch.setSelection(mEditSearch.length());
        KeyboardUtils.showKeyboard(mEditSearch);
    }

    private void moveSelectedToDefault(View view) {
        // Runs after the move-to-default confirmation; the presenter clears the categories of the
        // selected diaries.
        searchPresenter.clearCategories(diaryAdapter.getSelectedItems());
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void moveToTrash(Diary diary, View view) {
        // The position comes from the menu dialog, where showDiaryMenu stored it.
        searchPresenter.deleteDiary(diary, selectDialog.getSelectedIndex());
    }

    private void moveSelectedToCategory(Category category) {
        if (isDestroyed() || diaryAdapter == null || !diaryAdapter.hasSelectedItems()) return;
        new ConfirmDialog(this)
                .setTitleText("移动选择的日记")
                .setMessage(String.format("将要移动所选择的日记到【%s】，是否继续移动？", category.getName()))
                .setConfirmText("移动")
                .setConfirmListener(view -> confirmMoveToCategory(category, view)).show();
    }

    private void deleteDiary(Diary diary, View view) {
        // Used for a diary with id -1; it makes the same presenter call as moveToTrash.
        searchPresenter.deleteDiary(diary, selectDialog.getSelectedIndex());
    }

    private void showDiaryMenu(int position) {
        Diary diary = diaryAdapter.getItem(position);
        if (diary == null) return;
        // Item 0 reads as undo-pin when getOverhead is 1, and item 2 changes its wording for a
        // diary with id -1.
        selectDialog.updateItem(0, diary.getOverhead() == 1 ? "取消置顶" : "置顶日记");
        selectDialog.updateItem(2, diary.getId() == -1 ? "删除展示日记" : "移到垃圾箱");
        // Stores the adapter position so onSelectMenuItem and the category move can find this
        // diary again.
        selectDialog.setSelectedIndex(position);
        selectDialog.setTheme(nightMode, theme);
        selectDialog.show();
    }

    private void onCategoryPicked(Category category, int index) {
        // A position of zero or more moves that one diary at once with no confirmation; -1 moves
        // the multi-selection after a confirmation.
        if (index >= 0) {
            Diary diary = diaryAdapter.getItem(index);
            if (diary == null) return;
            searchPresenter.moveToCategory(diary, category, index);
        } else {
            moveSelectedToCategory(category);
        }
    }

    private void confirmMoveToCategory(Category category, View view) {
        // Runs after confirmation; the selected diaries are assigned the picked category, then
        // multi-select ends.
        searchPresenter.assignCategory(diaryAdapter.getSelectedItems(), category);
        diaryAdapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void onSelectMenuItem(int index) {
        // The diary is looked up again from the stored position; if nothing is there, no menu
        // action runs.
        Diary diary = diaryAdapter.getItem(selectDialog.getSelectedIndex());
        if (diary == null) return;
        switch (index) {
            case 0:
                searchPresenter.toggleOverhead(diary);
                break;
            case 1:
                // Passes this diary's position so the category pick moves only it.
                categoryDialog.setSelectedIndex(selectDialog.getSelectedIndex());
                categoryDialog.show();
                break;
            case 2:
                // A diary with id -1 gets its own confirmation text, but both branches end in the
                // same presenter delete call.
                if (diary.getId() == -1) {
                    new ConfirmDialog(this)
                            .setTitleText("删除该日记")
                            .setMessage("本篇日记仅用来展示APP功能，删除或者登录后不再显示，是否删除？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view -> deleteDiary(diary, view)).show();
                } else {
                    new ConfirmDialog(this)
                            .setTitleText("移到垃圾箱")
                            .setMessage("将该日记移动垃圾箱，是否继续？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view -> moveToTrash(diary, view)).show();
                }
                break;
            case 3:
                // Which history screen opens depends on whether the timeline list is
                // chosen.
                if (AppSettings.getInstance().isTimelineList()) {
                    HistoryTimelineActivity.start(this, diary);
                } else {
                    HistoryGroupActivity.start(this, diary);
                }
                break;
            case 4:
                // Set to -1 before the early return, so later category picks from the action
                // dialog apply to the selection even when multi-select was already on.
                categoryDialog.setSelectedIndex(-1);
                if (diaryAdapter.isMultiSelectMode()) return;
                diaryAdapter.setMultiSelectMode(true);
                mLinearButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Starts the screen with no extras; initViews sends the user to login if nobody is signed in.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

}
