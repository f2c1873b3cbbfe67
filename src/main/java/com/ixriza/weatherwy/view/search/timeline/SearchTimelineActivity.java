/*
 * Searches the current user's diaries by keyword and shows the matches in a timeline list with
 * sticky headers, sending every data change to SearchTimelinePresenter, which reports back through
 * the SearchResultView callbacks. A long press opens a per-diary menu whose chosen list position
 * is stored in selectDialog and read back by the menu handler and the trash callbacks. The
 * category dialog's selected index separates a single-diary move (zero or more) from a batch move
 * (-1). Multi-select mode shows a bottom button bar whose batch actions each confirm, call the
 * presenter, then leave the mode. initViews must run first, because it creates the presenter,
 * adapter and dialogs.
 */
package com.ixriza.weatherwy.view.search.timeline;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.RecyclerView;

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
import com.ixriza.weatherwy.view.main.diary.timeline.DiaryTimelineAdapter;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.List;

import mvp.SearchEvent;
import mvp.SearchResultView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity serves as its own click listener, text watcher, search result view and adapter item
 * listener, so the presenter and adapter call back into this instance.
 */
@SuppressLint("NonConstantResourceId")
public class SearchTimelineActivity extends BaseActivity
        implements View.OnClickListener, TextWatcher, SearchResultView, BaseRecyclerAdapter.OnItemLongClickListener,
        BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.view_theme)
    ThemeView mThemeView;

    @BindView(R.id.et_search)
    FontEditText mEditSearch;

    /**
     * Index 0 is the back button and index 1 is the close button; both are themed together by
     * applyImageTheme.
     */
    @BindViews({R.id.iv_back, R.id.iv_close_button})
    ImageView[] mImageCircleButtons;

    @BindView(R.id.iv_data_search)
    ImageView mImageDataSearch;

    @BindView(R.id.framelayout)
    FrameLayout mFrameSearch;

    @BindView(R.id.layout_search)
    LinearLayout mLinearSearch;

    @BindView(R.id.linearLayout)
    LinearLayout mLinearButton;

    @BindView(R.id.linearLayout_empty)
    LinearLayout mLinearEmpty;

    @BindView(R.id.tv_empty)
    FontTextView mTextEmpty;

    @BindView(R.id.rv_diary)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_cancel)
    FontTextView mTextCancel;

    @BindView(R.id.tv_all)
    FontTextView mTextAll;

    @BindView(R.id.tv_move)
    FontTextView mTextMove;

    @BindView(R.id.tv_delete)
    FontTextView mTextDelete;

    /**
     * initViews creates this field and the four below it only after a logged-in user is found;
     * otherwise they stay null and the activity finishes.
     */
    private SearchTimelinePresenter presenter;
    private DiaryTimelineAdapter adapter;
    private CategoryListDialog categoryDialog;
    private DiaryActionDialog actionDialog;
    private SelectDialog selectDialog;

    /**
     * The selection is read and passed to the presenter before multi-select mode is switched off
     * and the batch bar is hidden.
     */
    private void onTrashConfirmed(View view) {
        presenter.trashDiaries(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the activity is gone or no diary is selected; otherwise the category name
     * is formatted into the message, and the move runs only when the user confirms.
     */
    private void confirmMoveToCategory(Category category) {
        if (!isDestroyed() && adapter != null && adapter.hasSelectedItems()) {
            new ConfirmDialog(this)
                    .setTitleText("\u79fb\u52a8\u9009\u62e9\u7684\u65e5\u8bb0")
                    .setMessage(String.format("\u5c06\u8981\u79fb\u52a8\u6240\u9009\u62e9\u7684\u65e5\u8bb0\u5230\u3010%s\u3011\uff0c\u662f\u5426\u7ee7\u7eed\u79fb\u52a8\uff1f",
                            category.getName())
                    ).setConfirmText("\u79fb\u52a8")
                    .setConfirmListener(view  -> {
                        moveSelectedToCategory(category, view);
                    }).show();
        }
    }

    /**
     * Confirm callback for a batch move to a chosen category; it ends multi-select mode the same
     * way the trash and default-category paths do.
     */
    private void moveSelectedToCategory(Category category, View view) {
        presenter.moveDiaries(adapter.getSelectedItems(), category);
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * Runs 80 ms after initViews through postDelayed, so it returns early if the activity was
     * destroyed in the meantime; the cursor goes to the end of any text and the soft keyboard is
     * shown.
     */
    private void focusSearchInput() {
        if (isDestroyed()) {
            return;
        }
        mEditSearch.requestFocus();
        mEditSearch.setFocusableInTouchMode(true);
        mEditSearch.setFocusable(true);
        mEditSearch.setSelection(mEditSearch.length());
        KeyboardUtils.showKeyboard(mEditSearch);
    }

    /**
     * The item index follows the label order set in initViews: 0 toggles pinning, 1 moves to a
     * category, 2 trashes or deletes, 3 opens history, 4 starts multi-select. The diary is looked
     * up from the position that showItemMenu stored in selectDialog.
     */
    private void onSelectMenuItem(int item) {
        Diary diary = adapter.getItem(selectDialog.getSelectedIndex());
        if (diary == null) {
            return;
        }
        switch (item) {
            case 0:
                presenter.toggleOverhead(diary);
                break;
            case 1:
                // Passing the diary's position makes onCategorySelected take its single-diary
                // branch, which moves the diary without a further confirmation.
                categoryDialog.setSelectedIndex(selectDialog.getSelectedIndex());
                categoryDialog.show();
                break;
            case 2:
                // id -1 marks the built-in demo diary
                if (diary.getId() == -1L) {
                    // Both branches end in presenter.removeDiary with the stored position; they
                    // differ only in the dialog title and message.
                    new ConfirmDialog(this)
                            .setTitleText("\u5220\u9664\u8be5\u65e5\u8bb0")
                            .setMessage("\u672c\u7bc7\u65e5\u8bb0\u4ec5\u7528\u6765\u5c55\u793aAPP\u529f\u80fd\uff0c\u5220\u9664\u6216\u8005\u767b\u5f55\u540e\u4e0d\u518d\u663e\u793a\uff0c\u662f\u5426\u5220\u9664\uff1f")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view -> {
                                deleteDisplayDiary(diary, view);
                            }).show();
                } else {
                    new ConfirmDialog(this)
                            .setTitleText("\u79fb\u5230\u5783\u573e\u7bb1")
                            .setMessage("\u5c06\u8be5\u65e5\u8bb0\u79fb\u52a8\u5783\u573e\u7bb1\uff0c\u662f\u5426\u7ee7\u7eed\uff1f")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view -> {
                                moveToTrash(diary, view);
                            }).show();
                }
                break;
            case 3:
                // The user's timeline-list setting chooses which history screen opens for the
                // diary.
                if (AppSettings.getInstance().isTimelineList()) {
                    HistoryTimelineActivity.start(this, diary);
                } else {
                    HistoryGroupActivity.start(this, diary);
                }
                break;
            case 4:
                // Resetting the index to -1 means any category picked later through the batch bar
                // takes the confirmed batch path in onCategorySelected.
                categoryDialog.setSelectedIndex(-1);
                if (!adapter.isMultiSelectMode()) {
                    adapter.setMultiSelectMode(true);
                    mLinearButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Called when a long press arrives during multi-select; the adapter null check covers an
     * activity that finished before initViews created it.
     */
    private void exitSelectionMode() {
        if (isDestroyed() || adapter == null) {
            return;
        }
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * Does nothing without a selection; otherwise onTrashConfirmed runs only after the user
     * confirms.
     */
    private void confirmTrashSelected() {
        if (!isDestroyed() && adapter != null && adapter.hasSelectedItems()) {
            new ConfirmDialog(this)
                    .setTitleText("\u79fb\u5230\u5783\u573e\u7bb1")
                    .setMessage("\u5c06\u6240\u9009\u62e9\u7684\u65e5\u8bb0\u5220\u9664\u5230\u5783\u573e\u7bb1\uff0c\u662f\u5426\u7ee7\u7eed\u5220\u9664\uff1f")
                    .setConfirmText("\u5220\u9664")
                    .setConfirmListener(view  -> {
                        onTrashConfirmed(view);
                    }).show();
        }
    }

    /**
     * Confirm callback for a batch move to the default category; it leaves multi-select mode like
     * the other batch actions.
     */
    private void moveSelectedToDefaultCategory(View view) {
        presenter.moveDiariesToDefault(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * Reached from the action dialog's onEdit callback, and guarded the same way as the other
     * batch confirmations.
     */
    private void confirmMoveToDefault() {
        if (!isDestroyed() && adapter != null && adapter.hasSelectedItems()) {
            new ConfirmDialog(this)
                    .setTitleText("\u79fb\u52a8\u9009\u62e9\u7684\u65e5\u8bb0")
                    .setMessage("\u5c06\u8981\u79fb\u52a8\u6240\u9009\u62e9\u7684\u65e5\u8bb0\u5230\u9ed8\u8ba4\u5206\u7c7b\uff0c\u662f\u5426\u7ee7\u7eed\u79fb\u52a8\uff1f")
                    .setConfirmText("\u79fb\u52a8")
                    .setConfirmListener(view  -> {
                        moveSelectedToDefaultCategory(view);
                    }).show();
        }
    }

    /**
     * Every editor action is handled the same way, whatever actionId is: the text is trimmed (for
     * example "  rain " becomes "rain"), handed to the adapter, then searched with showResult
     * true. Returning true consumes the action.
     */
    private boolean onSearchSubmit(TextView view, int actionId, KeyEvent event) {
        String keyword = mEditSearch.getTextString().trim();
        adapter.setSearchKeyword(keyword);
        presenter.search(keyword, true);
        KeyboardUtils.hideKeyboard(mEditSearch);
        return true;
    }

    /**
     * Opens the screen with no extras; the user is read from AppSettings in initViews instead.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchTimelineActivity.class);
        context.startActivity(intent);
    }

    /**
     * Callback from the category dialog. A position of zero or more moves that one diary at once,
     * and a null item is skipped. A negative position (the -1 set when multi-select starts) asks
     * for confirmation before a batch move.
     */
    private void onCategorySelected(Category category, int position) {
        if (position >= 0) {
            Diary diary = adapter.getItem(position);
            if (diary == null) {
                return;
            }
            presenter.moveDiary(diary, category, position);
        } else {
            confirmMoveToCategory(category);
        }
    }

    /**
     * Before showing the menu, labels 0 and 2 are rewritten to match the diary: pinned diaries
     * (overhead 1) get the unpin label, and the id -1 diary gets the delete label instead of the
     * trash label. The position is stored for onSelectMenuItem.
     */
    private void showItemMenu(int position) {
        Diary diary = adapter.getItem(position);
        if (diary == null) {
            return;
        }
        selectDialog.updateItem(0, diary.getOverhead() == 1 ? "\u53d6\u6d88\u7f6e\u9876" : "\u7f6e\u9876\u65e5\u8bb0");
        selectDialog.updateItem(2, diary.getId() == -1L ? "\u5220\u9664\u5c55\u793a\u65e5\u8bb0" : "\u79fb\u5230\u5783\u573e\u7bb1");
        selectDialog.setSelectedIndex(position);
        selectDialog.setTheme(nightMode, theme);
        selectDialog.show();
    }

    /**
     * Runs only when the theme has a content model. Every color string goes through
     * parseColorSafe, and the dialogs are always themed with night mode false, because applyTheme
     * skips this method in night mode.
     */
    private void applyContentTheme() {
        BackgroundLayer backgroundModel = theme.getContentModel();
        if (backgroundModel == null) {
            return;
        }
        categoryDialog.applyTheme(false, theme);
        actionDialog.applyTheme(false, theme);
        selectDialog.setTheme(false, theme);
        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(backgroundModel.getBackgroundColor()));

        tintImages(ColorUtils.parseColorSafe(backgroundModel.getButtonImgTint()), mImageDataSearch);
        applyImageTheme(mImageCircleButtons);

        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views that share the same background drawable.
        mFrameSearch.getBackground().mutate();
        DrawableCompat.setTint(mFrameSearch.getBackground(),
                ColorUtils.parseColorSafe(backgroundModel.getSecondaryBackgroundColor()));
       mLinearSearch.setBackgroundColor(ColorUtils.parseColorSafe(backgroundModel.getBackgroundColor()));
       mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(backgroundModel.getBackgroundColor()));
       rootView.setBackgroundColor(ColorUtils.parseColorSafe(backgroundModel.getBackgroundColor()));
       adapter.setTheme(theme);

        mTextEmpty.setTextColor(ColorUtils.parseColorSafe(backgroundModel.getSecondaryTextColor()));

        mTextCancel.setTextColor(ColorUtils.parseColorSafe(backgroundModel.getSecondaryTextColor()));
       mTextAll.setTextColor(ColorUtils.parseColorSafe(backgroundModel.getMainTextColor()));
       mTextMove.setTextColor(ColorUtils.parseColorSafe(backgroundModel.getMainTextColor()));
       mTextDelete.setTextColor(ColorUtils.parseColorSafe(backgroundModel.getDeleteTextColor()));
    }

    /**
     * Steps run in order: EventBus registration, a user check that may finish the activity, list
     * and adapter setup, search input wiring, then creation of the three dialogs.
     */
    @Override
    protected void initViews() {
        // Registering before the user check keeps the unregister in onDestroy matched, even when
        // the activity finishes right away for a missing user.
        EventBus.getDefault().register(this);
        User user = AppSettings.getInstance().getUser();
        if (user == null) {
            LoginActivity.start(this);
            finish();
            return;
        }
        presenter = new SearchTimelinePresenter(this, user);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A null animator turns off RecyclerView's default change and move animations for list
        // updates.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new StickyItemDecoration());
        adapter = new DiaryTimelineAdapter(this, getRequestManager());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(adapter);

        mEditSearch.addTextChangedListener(this);
        mEditSearch.setOnEditorActionListener((view, actionId, event) -> {
            return onSearchSubmit(view, actionId, event);
        });
       mEditSearch.postDelayed(() -> {
           focusSearchInput();
        }, 80);

        actionDialog = new DiaryActionDialog(this);
        // onMove opens the category dialog without setting its index, so it depends on the -1 set
        // when multi-select started to reach the batch path.
        actionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onMove(int index) {
                categoryDialog.show();
            }
            @Override
            public void onEdit(int index) {
                confirmMoveToDefault();
            }

            @Override
            public void onTrash(int index) {
            }
        });
        categoryDialog = new CategoryListDialog(this);
        categoryDialog.setListener((category, position) -> {
            onCategorySelected(category, position);
        });
        selectDialog = new SelectDialog(this);
        // The order of these labels fixes the indices that onSelectMenuItem switches on and that
        // showItemMenu rewrites at 0 and 2.
        selectDialog.setItems(new String[]{"\u7f6e\u9876", "\u79fb\u52a8\u5206\u7c7b", "\u79fb\u5230\u5783\u573e\u7bb1", "\u4fee\u6539\u5386\u53f2\u8bb0\u5f55", "\u5217\u8868\u591a\u9009"});
        selectDialog.setOnItemSelectedListener(item -> {
            onSelectMenuItem(item);
        });
    }

    @Override
    protected void initListeners() {
    }

    /**
     * The first back press only leaves multi-select mode and hides the batch bar; the next one
     * closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (adapter.isMultiSelectMode()) {
            adapter.setMultiSelectMode(false);
            mLinearButton.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Bound through ButterKnife to the back, cancel, close, delete, move and select-all views, and
     * dispatched on the clicked view's id.
     */
    @OnClick({R.id.iv_back, R.id.tv_cancel, R.id.iv_close_button,
            R.id.tv_delete, R.id.tv_move, R.id.tv_all})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.firstImage:
                onBackPressed();
                break;

            case R.id.circle_image_3:
                adapter.setMultiSelectMode(false);
                mLinearButton.setVisibility(View.GONE);
                break;

            case R.id.tv_cancel:
                onBackPressed();
                break;

            case R.id.textAll:
                // Select-all works as a toggle: when everything is already selected it clears the
                // selection instead.
                if (adapter.isAllSelected()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                break;

            case R.id.textMove:
                // The action dialog opens only when at least one diary is selected.
                if (!isDestroyed() && adapter != null && adapter.hasSelectedItems()) {
                    actionDialog.show();
                }
                break;

            case R.id.textDelete:
               confirmTrashSelected();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_timeline;
    }

    /**
     * Matches the registration made at the start of initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ignores events after destruction, or when initViews never created the presenter. Only event
     * code 101 is handled: the presenter reloads and the category dialog gets the presenter's
     * current user.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed() || presenter == null) {
            return;
        }
        if (event.getEvent() == 101) {
            presenter.reload();
            categoryDialog.setUser(presenter.getUser());
        }
    }

    @Override
    public void showSearchResults(List<Diary> diaries, boolean showResult) {
        if (isDestroyed()) {
            return;
        }
        adapter.setData(diaries);
        mLinearEmpty.setVisibility(View.GONE);
        int count = (diaries == null || diaries.size() == 0
                ? 0 : diaries.size());
        if (!showResult) {
            return;
        }
        ToastUtils.showShort(this, String.format("\u8be5\u5173\u952e\u5b57\u5171\u641c\u7d22\u5230 %s \u6761\u8bb0\u5f55", count));
    }

    /**
     * Without a theme, or in night mode, only the ThemeView is hidden and the content colors are
     * left as they are.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        applyContentTheme();
    }

    @Override
    public void showEmptyState() {
        if (isDestroyed()) {
            return;
        }
        mLinearEmpty.setVisibility(View.VISIBLE);
        adapter.clearData();
    }

    @Override
    public void refreshList() {
        if (isDestroyed()) {
            return;
        }
        categoryDialog.onHidden();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        Diary diary = adapter.getItem(position);
        if (diary == null) {
            return;
        }
        if (adapter.isMultiSelectMode()) {
            adapter.toggleSelect(position, diary);
        } else {
            DiaryPreActivity.startWithKeyword(this, diary, presenter.getKeyword(), position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, long itemId) {
        if (!AppSettings.getInstance().isLongPressEnabled()) {
            return;
        }
        if (adapter.isMultiSelectMode()) {
            exitSelectionMode();
            return;
        }
       showItemMenu(position);
    }

    @Override
    public void onSearchEvent(SearchEvent event) {
    }

    /**
     * Confirm callback for moving a regular diary to the trash; the position comes from the item
     * menu's stored index.
     */
    private void moveToTrash(Diary diary, View view) {
        presenter.removeDiary(diary, selectDialog.getSelectedIndex());
    }

    /**
     * Confirm callback for the id -1 diary; it uses the same presenter call and stored position as
     * moveToTrash.
     */
    private void deleteDisplayDiary(Diary diary, View view) {
        presenter.removeDiary(diary, selectDialog.getSelectedIndex());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
