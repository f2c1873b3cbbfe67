/*
 * Shows dustbin diaries in sections with sticky headers and lets the user restore or permanently
 * delete them, either one at a time through an action dialog or in batches through multi-select.
 * initViews wires the adapter, builds the action dialog and creates DustbinDiaryPresenter, which
 * binds itself back to this fragment; loaded data returns through onDiariesLoaded. Single actions
 * remove the row from the adapter at once, while batch actions rely on the presenter's reload. The
 * host activity is cast to DustbinActivity to drive its batch buttons and empty view.
 */
package com.ixriza.weatherwy.view.dustbin.group;

import android.view.View;

import app.grouping.StickyItemDecoration;
import app.util.ColorUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.fragment.BaseRecyclerFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.dustbin.DustbinActionDialog;
import com.ixriza.weatherwy.view.dustbin.DustbinActivity;
import com.ixriza.weatherwy.view.main.diary.group.DiaryGroupAdapter;
import com.ixriza.weatherwy.widget.group.GroupRecyclerView;

import java.util.LinkedHashMap;
import java.util.List;

import contract.DiaryListView;
import contract.Presenter;

public class DustbinGroupFragment
        extends BaseRecyclerFragment<Presenter, Diary>
        implements BaseRecyclerAdapter.OnItemLongClickListener, DiaryListView {

    /**
     * Created once in initViews and reused for every row. Its position is set before each show.
     */
    private DustbinActionDialog actionDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diary_group;
    }

    /**
     * Touches actionDialog, so it must run after initViews has created it. Does nothing when the
     * theme has no content model.
     */
    private void applyTheme() {
        BackgroundLayer model = theme.getContentModel();
        if (model == null)
            return;
        radarHeader.setBackgroundColor(ColorUtils.parseColorSafe(model.getContentBackgroundColor()));
        radarHeader.setAccentColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        radarHeader.setPrimaryColor(ColorUtils.parseColorSafe(model.getContentBackgroundColor()));
        refreshLayout.setPrimaryColors(ColorUtils.parseColorSafe(model.getContentBackgroundColor()));
        storeHouseHeader.setBackgroundColor(ColorUtils.parseColorSafe(model.getContentBackgroundColor()));
        storeHouseHeader.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        actionDialog.applyTheme(nightMode, theme);
        ((GroupRecyclerView) recyclerView).setColors(
                ColorUtils.parseColorSafe(model.getSecondaryTextColor()),
                ColorUtils.parseColorSafe(model.getBackgroundColor())
        );
    }

    @Override
    protected BaseRecyclerAdapter<Diary> createAdapter() {
        return new DiaryGroupAdapter(context, getRequestManager());
    }

    @Override
    protected void onItemClicked(View v, Diary data, int position) {
        // In multi-select mode a tap toggles the row's selection. Otherwise it opens the action
        // dialog for that position.
        if (adapter.isMultiSelectMode()) {
            adapter.toggleSelect(position, data);
        } else {
            actionDialog.setPosition(position);
            actionDialog.show();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        postStatusBarPadding();
        adapter.setOnItemLongClickListener(this);
        recyclerView.addItemDecoration(new StickyItemDecoration());
        recyclerView.setItemAnimator(null);
        actionDialog = new DustbinActionDialog(context);
        actionDialog.setActionListener(new DustbinActionDialog.OnActionListener() {
            @Override
            public void onRecover(int pos) {
                // No dialog is shown when the adapter has no diary at this position.
                Diary diary = adapter.getItem(pos);
                if (diary == null)
                    return;
                new ConfirmDialog(context)
                        .setTitleText("还原日记")
                        .setMessage("将该日记还原到列表，是否继续？")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(v -> {
                            ((Presenter)presenter).restoreDiary(diary, pos);
                            // The row is removed locally right away, because restoreDiary posts an
                            // event but does not reload this list.
                            adapter.removeItem(pos);
                        }).show();
            }

            @Override
            public void onDelete(int pos) {
                Diary diary = adapter.getItem(pos);
                if (diary == null)
                    return;
                new ConfirmDialog(context)
                        .setTitleText("永久删除")
                        .setMessage("将该日记永久删除，无法还原，是否继续？")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(v -> {
                            ((Presenter)presenter).deleteDiary(diary, pos);
                            // The row is removed locally for the same reason, since deleteDiary
                            // does not reload either.
                            adapter.removeItem(pos);
                        }).show();
            }
        });
        //创建presenter会自动执行init，绑定View
        new DustbinDiaryPresenter(this);
    }

    @Override
    protected void initEvents() {
        // Custom colors are applied only when a theme exists and night mode is off.
        if (theme != null && !nightMode)
            applyTheme();
    }

    public void confirmDeleteSelected() {
        if (isUnavailable())
            return;
        // Nothing happens when no diary is selected.
        if (adapter == null || !adapter.hasSelectedItems())
            return;
        new ConfirmDialog(context)
                .setTitleText("删除选择的日记")
                .setMessage("将要永久删除选择的日记，无法恢复，是否继续删除？")
                .setConfirmText("删除")
                .setConfirmListener(this::deleteSelected).show();
    }

    /**
     * The selected items go to the presenter before multi-select is switched off. The list itself
     * is refreshed by the presenter's reload once deletion finishes, and the activity's batch
     * buttons are hidden here.
     */
    private void deleteSelected(View v) {
        ((Presenter)presenter).deleteDiaries(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        if (getActivity() == null)
            return;
        ((DustbinActivity) getActivity()).setButtonsVisibility(View.GONE);
    }

    @Override
    public void onDiariesLoaded(List<String> groups, LinkedHashMap<String, List<Diary>> diaryMaps) {
        // Ignored when the fragment is unavailable or detached. The adapter receives the
        // title-keyed map and the ordered titles, then the recycler rebuilds its section headers.
        // An empty map shows the activity's empty view.
        if (isUnavailable()) return;
        if (getActivity() == null)
            return;
        ((DiaryGroupAdapter) adapter).setGroupedData(diaryMaps, groups);
        ((GroupRecyclerView) recyclerView).refreshGroups();
        if (diaryMaps == null || diaryMaps.size() == 0) {
            ((DustbinActivity) getActivity()).showEmpty();
        } else {
            ((DustbinActivity) getActivity()).hideEmpty();
        }
    }

    public void confirmRestoreSelected() {
        if (isUnavailable())
            return;
        if (adapter == null || !adapter.hasSelectedItems())
            return;
        new ConfirmDialog(context)
                .setTitleText("恢复选择的日记")
                .setMessage("将要恢复选择的日记到日记列表，是否继续恢复？")
                .setConfirmText("恢复")
                .applyTheme(nightMode, theme)
                .setConfirmListener(this::restoreSelected).show();
    }

    /**
     * Mirrors deleteSelected: the presenter reloads the list after restoring, so no rows are
     * removed here.
     */
    private void restoreSelected(View v) {
        ((Presenter)presenter).restoreDiaries(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        if (getActivity() == null)
            return;
        ((DustbinActivity) getActivity()).setButtonsVisibility(View.GONE);
    }

    @Override
    public void onItemLongClick(View v, int pos, long itemId) {
        // A long press only enters multi-select mode and shows the activity's batch buttons; it is
        // ignored while a selection is already in progress.
        if (adapter.isMultiSelectMode())
            return;
        adapter.setMultiSelectMode(true);
        if (getActivity() == null)
            return;
        ((DustbinActivity) getActivity()).setButtonsVisibility(View.VISIBLE);
    }

    /**
     * Takes no arguments; all state is built in initViews.
     */
    public static DustbinGroupFragment newInstance() {
        DustbinGroupFragment fragment = new DustbinGroupFragment();
        return fragment;
    }
}
