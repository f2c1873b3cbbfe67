/*
 * Bottom dialog that lists the user's labels for multiple selection. initViews builds the list and
 * asks the presenter to load; each later show() or reload() loads again, and onLabelsLoaded fills
 * the adapter and sets the title text according to whether the list is empty. Only the first load
 * result restores the selection from pendingLabels, so setPendingLabels must be called before that
 * result arrives. A tap on the title either reports the selection or asks for a new label through
 * the listener, while item taps enforce the selection limits. The three theme hooks recolour the
 * container, the title and the adapter.
 */
package com.ixriza.weatherwy.view.label.select;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.List;

import app.util.ToastUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;

import app.theme.ThemeStyler;

import contract.LabelPresenter;
import contract.LabelView;

public class LabelSelectDialog extends CustomBottomDialog implements View.OnClickListener, LabelView,
        BaseRecyclerAdapter.OnItemClickListener {
    protected LinearLayout labelContainer;
    private FontTextView titleView;
    private RecyclerView recyclerView;
    private LabelAdapter adapter;
    private LabelSelectPresenter presenter;
    private LabelSelectListener listener;
    private List<Label> pendingLabels;
    private boolean loaded;

    public LabelSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_label;
    }

    @Override
    protected void initViews(View content) {
        // A tap on the outer content view, outside the card, dismisses the dialog.
        contentView.setOnClickListener(this::dismissDialog);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.container)
                .getLayoutParams();
        // The sides use 22dp and the top 12dp. When the reported navigation bar height is 0, the
        // bottom falls back to 12dp.
        int margin = DensityUtils.dpToPx(getContext(), 22);
        int navigationBarHeight = DensityUtils.getNavigationBarHeight(getContext());
        // Bottom margin is the navigation bar height when there is one
        layoutParams.setMargins(margin, DensityUtils.dpToPx(getContext(), 12), margin,
                navigationBarHeight == 0 ? DensityUtils.dpToPx(getContext(), 12) : navigationBarHeight);
        labelContainer = findViewById(R.id.view_label_content);
        titleView = content.findViewById(R.id.text_view_title);
        recyclerView = findViewById(R.id.rv_label);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, a row rebound after a selection toggle or a theme change is
        // redrawn without a change animation.
        recyclerView.setItemAnimator(null);
        adapter = new LabelAdapter(getContext());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The presenter's constructor calls attachPresenter on this dialog, which does nothing
        // here.
        presenter = new LabelSelectPresenter(this);
        // This is the first load; show() loads again, so onLabelsLoaded can run more than once.
        presenter.loadLabels();
        titleView.setOnClickListener(this);
    }

    private void dismissDialog(View v) {
        dismiss();
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer bgLayer = theme.getContentModel();
        if (bgLayer == null)
            return;
        ThemeStyler.applyThemeMainTextColor(theme, titleView);
        labelContainer.setBackgroundColor(ColorUtils.parseColorSafe(bgLayer.getDialogBackgroundColor()));
        titleView.setBackgroundColor(ColorUtils.parseColorSafe(bgLayer.getDialogBackgroundColor()));
        // Passing false makes the adapter paint its rows with this theme's card colours.
        adapter.updateTheme(theme, false);
    }

    @Override
    protected void onThemeFallback() {
        labelContainer.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        titleView.setTextColor(ColorUtils.getColorValue(R.color.black));
        titleView.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        // With a null theme, the adapter skips the card colours even though the flag is false.
        adapter.updateTheme(null, false);
    }

    @Override
    protected void onDefaultStyle() {
        labelContainer.setBackgroundColor(ColorUtils.getColorValue(R.color.view_bg));
        titleView.setBackgroundColor(ColorUtils.getColorValue(R.color.view_bg));
        titleView.setBackgroundColor(ColorUtils.getColorValue(R.color.view_bg));
        // Passing true makes the adapter skip the theme card colours completely.
        adapter.updateTheme(null, true);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, any click only closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        if (view.getId() == R.id.text_view_title) {
            // An empty list means the title shows its add-label text, so a tap asks the listener
            // to create a label instead of reporting a selection.
            if (adapter.getDataSize() == 0) {
                listener.onAddLabelRequested();
                dismiss();
                return;
            }
            // After the selection is reported, control falls through to the dismiss below.
            listener.onLabelsSelected(adapter.getSelectedItems());
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // If show() runs before initViews has created the presenter, it only displays the dialog;
        // after that, every show reloads the labels and their counts.
        if (presenter == null)
            return;
        presenter.loadLabels();
    }

    @Override
    public void attachPresenter(LabelPresenter presenter) {
    }

    @Override
    public void onLabelsLoaded(List<Label> list) {
        // Ignores results that arrive before the list and adapter exist.
        if (recyclerView == null || adapter == null)
            return;
        adapter.setData(list);
        // The title text follows the same emptiness test that onClick uses on the adapter's data.
        if (list.size() == 0) {
            titleView.setText("添加标签");
        } else {
            titleView.setText("确定");
        }
        // The loaded flag makes the pending selection apply only on the first result, so later
        // reloads do not apply it again.
        if (loaded)
            return;
        loaded = true;
        restoreSelection(pendingLabels);
    }

    private void restoreSelection(List<Label> labels) {
        if (labels == null || labels.size() == 0)
            return;
        for (Label label : labels) {
            // The match uses indexOf, which relies on Label equality; pending labels that are not
            // in the loaded list are skipped.
            int position = adapter.getDataList().indexOf(label);
            if (position >= 0) {
                adapter.toggleSelect(position, label);
            }
        }
    }

    public void setUser(User user) {
        // A user set before initViews has created the presenter is dropped.
        if (presenter == null)
            return;
        presenter.setUser(user);
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        Label label = adapter.getItem(position);
        if (label == null || listener == null)
            return;
        // The selected count is checked before toggling. For example, a non-VIP user with 3 labels
        // selected gets the VIP prompt and nothing changes, and confirming the prompt opens the
        // VIP page.
        if (adapter.getSelectedCount() >= 3 && !presenter.isVip()) {
            new ConfirmDialog(getContext())
                    .setTitleText("开通会员")
                    .setMessage("免费用户每篇日记最多使用3个个性标签，开通会员每篇日记可使用12个标签。")
                    .setConfirmTextResId(R.string.cancel_vip)
                    .setConfirmListener(this::openVipPage)
                    .show();
            return;
        }
        // At twelve selections a toast is shown and nothing more is selected.
        if (adapter.getSelectedCount() >= 12) {
            ToastUtils.showShort(getContext(), "开通会员每篇日记最多可使用12个标签");
            return;
        }
        // Reached only when under both limits: fewer than 3 selected, or VIP with fewer than 12.
        adapter.toggleSelect(position, label);
    }

    /**
     * Does the same load that show() starts, and does nothing before initViews.
     */
    public void reload() {
        if (presenter == null)
            return;
        presenter.loadLabels();
    }

    private void openVipPage(View v) {
        VIPActivity.start(getContext());
    }

    public void setListener(LabelSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only if set before the first load result; after that, onLabelsLoaded no longer
     * restores a selection.
     */
    public void setPendingLabels(List<Label> pendingLabels) {
        this.pendingLabels = pendingLabels;
    }

    public interface LabelSelectListener {
        void onLabelsSelected(List<Label> labels);

        void onAddLabelRequested();
    }
}
