/*
 * Bottom-sheet dialog that offers a fixed grid of report reasons and hands the tapped reason's
 * text to a registered listener before closing. initViews finds the views, sets the body margins,
 * fills the adapter with eight labels and wires the click handlers. onApplyTheme colours the
 * dialog and its titles from the theme's content layer. Each grid cell is coloured by the adapter
 * from the theme it read when it was created. A listener must be set before a tap for the
 * selection to be delivered; without one, every tap simply dismisses.
 */
package com.ixriza.weatherwy.view.main.tweet.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

import decoration.GridSpaceDecoration;

import app.touch.CachedViewHolder;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.theme.ThemeStyler;

public class ReportDialog extends CustomBottomDialog implements View.OnClickListener {
    /**
     * Held only for callers through the getter and setter; nothing in this class reads it.
     */
    private int reportType;
    private LinearLayout backgroundArea;
    private ImageView closeButton;
    private FontTextView themedTitle;
    private FontTextView titleView;
    private RecyclerView optionList;
    private ReportOptionAdapter reportAdapter;
    private OnReportSelectListener listener;

    public ReportDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_report;
    }

    /**
     * Looks the label up by adapter position and forwards it only when it is non-empty and a
     * listener exists; the dialog is dismissed on both paths.
     */
    private void onItemClick(View view, int position, long id) {
        String option = reportAdapter.getItem(position);
        if(!TextUtils.isEmpty(option) && listener != null) {
            listener.onSelect(option);
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener, a click on either the close button or the background area dismisses.
        // With a listener set, only the close button dismisses, and a background click falls
        // through to the empty default.
        if(listener == null) {
            dismiss();
            return;
        }
        switch(view.getId()) {
            case R.id.ic_dismiss:
                dismiss();
                break;
            default:
            }
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    @Override
    protected void initViews(View contentView) {
        backgroundArea = findViewById(R.id.ll_bg_area);
        titleView = findViewById(R.id.tv_title);
        themedTitle = findViewById(R.id.tv_title_theme);
        closeButton = findViewById(R.id.ic_dismiss);
        // The cast requires ll_body's parent to be a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.ll_body).getLayoutParams();
        int margin = DensityUtils.dpToPx(getContext(), 22f);
        // A navigation bar height of 0 selects the 12dp fallback for the bottom margin. Any other
        // value is used as the margin instead.
        int nav = DensityUtils.getNavigationBarHeight(getContext());
        // 底部边距优先使用导航栏高度
        params.setMargins(margin, DensityUtils.dpToPx(getContext(), 12f), margin, nav == 0 ? DensityUtils.dpToPx(getContext(), 12f) : nav);
        closeButton.setOnClickListener(this);
        backgroundArea.setOnClickListener(this);
        reportAdapter = new ReportOptionAdapter(contentView.getContext());
        optionList = findViewById(R.id.rv_options);
        // Three columns, so the eight labels added below fill rows of 3, 3 and 2.
        optionList.setLayoutManager(new GridLayoutManager(contentView.getContext(), 3));
        optionList.addItemDecoration(new GridSpaceDecoration(DensityUtils.dpToPx(getContext(), 16f)));
        reportAdapter.addItem("广告");
        reportAdapter.addItem("色情");
        reportAdapter.addItem("欺诈");
        reportAdapter.addItem("赌博");
        reportAdapter.addItem("暴力");
        reportAdapter.addItem("毒品");
        reportAdapter.addItem("盗版");
        reportAdapter.addItem("其它");
        optionList.setAdapter(reportAdapter);
        // The click listener is attached after the adapter is set, so taps only reach onItemClick
        // once initViews has finished.
        reportAdapter.setOnItemClickListener((view, position, id) -> onItemClick(view, position, id));
    }

    public void setListener(OnReportSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer contentModel = theme.getContentModel();
        // Without a content layer the method returns before touching any view, so the layout's own
        // colours stay.
        if(contentModel == null) return;
        ThemeStyler.applyButtonStyle(theme, false, closeButton);
        contentView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        themedTitle.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
        themedTitle.setTextColor(ColorUtils.parseColorSafe(contentModel.getThemeTextColor()));
        titleView.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
    }

    @Override
    protected void onThemeFallback() {}

    @Override
    protected void onDefaultStyle() {}

    private static class ReportOptionAdapter extends BaseRecyclerAdapter<String> {
        /**
         * Snapshot of the theme taken at construction; a theme change afterwards is not seen by
         * this adapter unless a new one is created.
         */
        private Theme currentTheme;

        private ReportOptionAdapter(Context context) {
            super(context);
            this.currentTheme = AppSettings.getInstance().getTheme();
        }

        @Override
        protected int getItemLayoutId(int type) {
            return R.layout.item_report_option;
        }

        @Override
        protected void bindItem(CachedViewHolder holder, String item, int position) {
            // The cast requires the item layout's root view to be a FontTextView.
            FontTextView view = (FontTextView) holder.itemView;
            view.setText(item);
            // The label is always set; colours are applied only when both the theme and its
            // content layer exist, otherwise the cell keeps its layout colours.
            if(currentTheme == null) return;
            BackgroundLayer contentModel = currentTheme.getContentModel();
            if(contentModel == null) return;
            view.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getSecondaryBackgroundColor()));
            view.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        }
    }

    /**
     * Receives the exact label text of the tapped option.
     */
    public interface OnReportSelectListener {
        void onSelect(String option);
    }
}
