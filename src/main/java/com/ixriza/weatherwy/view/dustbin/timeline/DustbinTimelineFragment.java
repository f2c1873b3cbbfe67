/*
 * Shows the current user's discarded diaries as a timeline and lets the user restore them or
 * delete them for good, one at a time or several at once. A tap on a row opens the action dialog,
 * whose listener asks for confirmation before calling the presenter. A long-press switches the
 * adapter into multi-select mode and shows the host activity's buttons. The activity then calls
 * showDeleteSelectedDialog or showRestoreSelectedDialog. The presenter is created at the end of
 * initViews and reports results back through addData, which also switches the activity's empty
 * state.
 */
package com.ixriza.weatherwy.view.dustbin.timeline;

import android.view.View;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.fragment.BaseRecyclerFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.dustbin.DustbinActionDialog;
import com.ixriza.weatherwy.view.dustbin.DustbinActivity;
import com.ixriza.weatherwy.view.main.diary.timeline.DiaryTimelineAdapter;

import java.util.List;

import app.util.ColorUtils;

import contract.DustbinView;
import contract.Presenter;

public class DustbinTimelineFragment
        extends BaseRecyclerFragment<Presenter, Diary>
        implements BaseRecyclerAdapter.OnItemLongClickListener
        , DustbinView {

    /**
     * Created in initViews and reused for every single-item tap. Its listener holds the delete and
     * recover confirmation flows.
     */
    private DustbinActionDialog actionDialog;

    public DustbinTimelineFragment() {
    }

    /**
     * Copies the theme's content colors onto the two pull-to-refresh headers and the refresh
     * layout, and themes the action dialog. It returns without changes when the theme has no
     * content model. It uses actionDialog, so initViews must have run first.
     */
    private void applyBackgroundTheme() {
        BackgroundLayer contentPainter = theme.getContentModel();
        if (contentPainter == null)
            return;
        actionDialog.applyTheme(nightMode, theme);
        radarHeader.setBackgroundColor(ColorUtils.parseColorSafe(contentPainter.getContentBackgroundColor()));
        radarHeader.setPrimaryColor(ColorUtils.parseColorSafe(contentPainter.getThemeColor()));
        radarHeader.setAccentColor(ColorUtils.parseColorSafe(contentPainter.getContentBackgroundColor()));
        refreshLayout.setPrimaryColors(ColorUtils.parseColorSafe(contentPainter.getContentBackgroundColor()));
        storeHouseHeader.setBackgroundColor(ColorUtils.parseColorSafe(contentPainter.getContentBackgroundColor()));
        storeHouseHeader.setTextColor(ColorUtils.parseColorSafe(contentPainter.getThemeColor()));

    }

    /**
     * Hands the current selection to the presenter before leaving multi-select mode, then hides
     * the activity's buttons; hiding is skipped when the fragment is detached. No rows are removed
     * here because the presenter reloads the list when it is done.
     */
    private void restoreSelected(View view) {
        ((Presenter) presenter).restoreList(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        if (getActivity() == null)
            return;
        ((DustbinActivity) getActivity()).setButtonsVisibility(View.GONE);
    }

    /**
     * Same flow as restoreSelected, but the presenter purges the selected diaries permanently
     * instead.
     */
    private void deleteSelected(View view) {
        ((Presenter) presenter).purgeList(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        if (getActivity() == null)
            return;
        ((DustbinActivity) getActivity()).setButtonsVisibility(View.GONE);
    }

    @Override
    public void addData(List<Diary> list) {
        // The base class takes the list first. The activity's empty view is then shown for a null
        // or empty list and hidden otherwise, unless the fragment or its activity is no longer
        // usable.
        super.addData(list);
        if (isUnavailable())
            return;
        if (getActivity() == null || getActivity().isDestroyed())
            return;
        if (list == null || list.size() == 0) {
            ((DustbinActivity) getActivity()).showEmpty();
        } else {
            ((DustbinActivity) getActivity()).hideEmpty();
        }
    }

    public void showDeleteSelectedDialog() {
        // Does nothing unless the fragment is usable, the adapter exists and at least one item is
        // selected, so an empty purge is never offered for confirmation.
        if (isUnavailable())
            return;
        if (adapter == null)
            return;
        if (!adapter.hasSelectedItems())
            return;
        new ConfirmDialog(context)
                .setTitleText("删除选择的日记")
                .setMessage("将要永久删除选择的日记，无法恢复，是否继续删除？")
                .setConfirmText("删除")
                .applyTheme(nightMode, theme)
                .setConfirmListener(this::deleteSelected)
                .show();
    }

    @Override
    protected void onItemClicked(View view, Diary diary, int pos) {
        // In multi-select mode a tap toggles that row's selection; otherwise it opens the action
        // dialog for the tapped position.
        if (adapter.isMultiSelectMode()) {
            adapter.toggleSelect(pos, diary);
        } else {
            actionDialog.setPosition(pos);
            actionDialog.show();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        postStatusBarPadding();
        adapter.setOnItemLongClickListener(this);
        // With item animations off, removeItem and selection toggles redraw at once.
        recyclerView.setItemAnimator(null);

        actionDialog = new DustbinActionDialog(context);
        actionDialog.setActionListener(new DustbinActionDialog.OnActionListener() {

            @Override
            public void onDelete(int pos) {
                // The diary is read when the dialog opens and captured together with pos in the
                // confirm lambda. A null item stops the flow before any dialog appears.
                Diary diary = adapter.getItem(pos);
                if (diary == null) return;
                new ConfirmDialog(context)
                        .setTitleText("永久删除")
                        .setMessage("将该日记永久删除，无法还原，是否继续？")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener((view) -> deleteDiaryAt(diary, pos, view))
                        .show();
            }

            // The presenter works in the background while the row is dropped from the adapter
            // right away. Afterwards the presenter only posts an event and does not reload the
            // list.
            private void deleteDiaryAt(Diary diary, int pos, View view) {
                ((Presenter) presenter).deleteDiary(diary, pos);
                adapter.removeItem(pos);
            }

            @Override
            public void onRecover(int pos) {
                Diary diary = adapter.getItem(pos);
                if (diary == null) return;
                new ConfirmDialog(context)
                        .setTitleText("还原日记")
                        .setMessage("将该日记还原到列表，是否继续？")
                        .setConfirmListener((view) -> restoreDiaryAt(diary, pos, view))
                        .show();
            }

            private void restoreDiaryAt(Diary diary, int pos, View view) {
                ((Presenter) presenter).restoreDiary(diary, pos);
                adapter.removeItem(pos);
            }
        });
        // The presenter registers itself through setPresenter in its constructor, so the instance
        // is not kept in a field here.
        new DustbinTimelinePresenter(this);
    }

    @Override
    protected void initEvents() {
        // Colors are applied only when a theme exists and night mode is off; in night mode nothing
        // is recolored here.
        if (theme != null) {
            if (!nightMode)
                applyBackgroundTheme();
        }
    }

    public static DustbinTimelineFragment newInstance() {
        return new DustbinTimelineFragment();
    }

    @Override
    protected BaseRecyclerAdapter<Diary> createAdapter() {
        return new DiaryTimelineAdapter(context, getRequestManager());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dustbin_timeline_fragment;
    }

    public void showRestoreSelectedDialog() {
        if (isUnavailable())
            return;
        if (adapter == null)
            return;
        if (!adapter.hasSelectedItems())
            return;
        new ConfirmDialog(context)
                .setTitleText("恢复选择的日记")
                .setMessage("将要恢复选择的日记到日记列表，是否继续恢复？")
                .setConfirmText("恢复")
                .applyTheme(nightMode, theme)
                .setConfirmListener(this::restoreSelected)
                .show();
    }

    @Override
    public void onItemLongClick(View view, int pos, long id) {
        // Only a long-press outside multi-select mode has any effect, so entering the mode and
        // showing the activity's buttons happen once.
        if (adapter.isMultiSelectMode()) return;
        adapter.setMultiSelectMode(true);
        if (getActivity() == null)
            return;
        ((DustbinActivity) getActivity()).setButtonsVisibility(View.VISIBLE);
    }
}
