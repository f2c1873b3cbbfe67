/*
 * Shows a bottom-sheet dialog with a four-column grid of sixteen preset hex colours and reports
 * the tapped colour to a ColorSelectListener. initViews must run first: it sets the sheet's
 * margins, finds the title, cancel and container views, and attaches the nested ColorAdapter. The
 * three styling hooks use those views to colour the sheet either from fixed resources or from the
 * current Theme's content model. Tapping a swatch marks it selected, passes its hex string to the
 * listener and closes the dialog. The cancel button only closes it.
 */
package com.ixriza.weatherwy.view.export;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.touch.CachedViewHolder;
import app.theme.ThemeStyler;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.Objects;

public class ColorPickerDialog extends CustomBottomDialog implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Optional; when it is null a swatch tap just closes the dialog without reporting anything.
     */
    private ColorSelectListener colorListener;
    private ColorAdapter colorAdapter;
    private FontTextView titleView;
    private FontTextView cancelView;
    /**
     * These views are assigned in initViews, and all three styling methods dereference them.
     */
    protected LinearLayout containerLayout;

    @Override
    protected void onDefaultStyle() {
        containerLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.bottom_dialog_bg));
        cancelView.setBackgroundColor(ColorUtils.getColorValue(R.color.bottom_dialog_bg));
        titleView.setTextColor(ColorUtils.getColorValue(R.color.grey500));
        cancelView.setTextColor(ColorUtils.getColorValue(R.color.grey400));
    }

    @Override
    protected void onThemeFallback() {
        containerLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.bottom_dialog_dark_bg));
        cancelView.setBackgroundColor(ColorUtils.getColorValue(R.color.bottom_dialog_dark_bg));
        titleView.setTextColor(ColorUtils.getColorValue(R.color.gray200));
        cancelView.setTextColor(ColorUtils.getColorValue(R.color.gray300));
    }

    /**
     * Holds the preset colours as bare hex strings without a leading '#', each parsed with
     * parseColorSafe when bound. It reads night mode once, when it is constructed.
     */
    private static class ColorAdapter extends BaseRecyclerAdapter<String> {
        private boolean isNightMode = AppSettings.getInstance().isNightMode();

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_color_select;
        }

        @Override
        protected void bindItem(CachedViewHolder holder, String data, int position) {
            CircleView circleView = (CircleView) holder.findView(R.id.color_container);
            // selectedPosition comes from BaseRecyclerAdapter; only the matching swatch is drawn
            // in its selected state.
            circleView.setSelect(position == selectedPosition);
            circleView.setFillColor(ColorUtils.parseColorSafe(data));
            // The FFFFFF entry gets its own stroke and select colour, chosen by night mode. Every
            // other swatch uses the same resource colour for both.
            if ("FFFFFF".equalsIgnoreCase(data)) {
                circleView.setStrokeColor(isNightMode ? ColorUtils.getColorValue(R.color.hui_fa) :
                        ColorUtils.getColorValue(R.color.black1A));
                circleView.setSelectColor(isNightMode ? ColorUtils.getColorValue(R.color.hui_fa) :
                        ColorUtils.getColorValue(R.color.black1A));
            } else {
                circleView.setStrokeColor(isNightMode ? ColorUtils.getColorValue(R.color.yi_bai_ba_shi) : ColorUtils.getColorValue(R.color.yi_bai_ba_shi));
                circleView.setSelectColor(ColorUtils.getColorValue(R.color.yi_bai_ba_shi));
            }
        }

        private ColorAdapter(Context context) {
            super(context);
            addItem("FFFFFF");
            addItem("F4F4F4");
            addItem("ECECEC");
            addItem("F1F2F4");
            addItem("DED5E8");
            addItem("EAEEEF");
            addItem("F2E2E3");
            addItem("E8E2D6");
            addItem("E1E3DE");
            addItem("D6E1DD");
            addItem("CEDCDD");
            addItem("E2CDCC");
            addItem("C3E7DB");
            addItem("FBF7F3");
            addItem("EAEAEC");
            addItem("F5F4F2");
            // Marks the first swatch (FFFFFF) as selected before anything is tapped.
            selectedPosition = 0;
        }
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer model = theme.getContentModel();
        // Without a content model the method returns before any colour is set, so the views keep
        // the colours they already had.
        if (model == null) {
            return;
        }

        ThemeStyler.applyThemeMainTextColor(theme, cancelView);
        ThemeStyler.applySecondaryTextColor(theme, titleView);

        // The container and the cancel button get the same parsed background colour, so the two
        // read as one sheet.
        containerLayout.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));
        cancelView.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        String color = colorAdapter.getItem(position);
        // An empty entry or a missing listener closes the dialog and reports nothing.
        if (TextUtils.isEmpty(color)) {
            dismiss();
            return;
        }
        if (colorListener == null) {
            dismiss();
            return;
        }

        // The selection is updated before the listener runs, so the adapter already shows the
        // picked swatch when the callback fires.
        colorAdapter.selectAndScroll(position);

        colorListener.onColorSelected(color);
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_color_picker;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_cancel) {
            dismiss();
        }
    }

    @Override
    protected void initViews(View view) {
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) findViewById(R.id.dialog_container).getLayoutParams();
        // The sheet is inset by 22dp on each side and 12dp at the top. The bottom inset equals the
        // navigation bar height.
        int horizontalMargin = DensityUtils.dpToPx(getContext(), 22);
        int verticalMargin = DensityUtils.dpToPx(getContext(), 12);
        int safeBottomMargin = DensityUtils.getNavigationBarHeight(getContext());
        // Without a navigation bar height the bottom margin falls back to 12dp
        if (safeBottomMargin == 0) {
            safeBottomMargin = DensityUtils.dpToPx(getContext(), 12);
        }
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, safeBottomMargin);

        containerLayout = (LinearLayout) findViewById(R.id.dialog_layout);
        titleView = (FontTextView) findViewById(R.id.dialog_title);
        cancelView = (FontTextView) findViewById(R.id.dialog_cancel);
        RecyclerView colorLayout = (RecyclerView) findViewById(R.id.color_pager);
        // Four columns, so the sixteen presets fill four rows.
        colorLayout.setLayoutManager(new GridLayoutManager(getContext(), 4));
        try {
            // Turning off change animations stops selection rebinds from cross-fading. The catch
            // absorbs a NullPointerException if there is no animator, or a ClassCastException if
            // it is not a SimpleItemAnimator.
            Objects.requireNonNull((SimpleItemAnimator) colorLayout.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        colorAdapter = new ColorAdapter(getContext());
        colorAdapter.setOnItemClickListener(this);
        colorLayout.setAdapter(colorAdapter);
        cancelView.setOnClickListener(this);
    }

    ColorPickerDialog(Context context) {
        super(context);
    }

    public void setColorListener(ColorSelectListener colorListener) {
        this.colorListener = colorListener;
    }

    public interface ColorSelectListener {
        void onColorSelected(String color);
    }
}
