/*
 * Bottom sheet of actions for one category at a list position set by the caller. Each action
 * button forwards that position to OptionListener and then dismisses. The base dialog chooses
 * between the theme, the fixed night colours and the day colours through the three overridden
 * hooks. initViews also sizes the card's margins around the navigation bar.
 */
package com.ixriza.weatherwy.view.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

public class CategoryOptionDialog extends CustomBottomDialog implements View.OnClickListener {

    private LinearLayout root;
    private FontTextView editButton, moveButton, deleteButton, cancelButton, defaultButton;
    @Nullable
    private OptionListener listener;
    /**
     * The caller's list index, passed unchanged to every callback. It stays 0 unless setPosition
     * is called before a button is pressed.
     */
    private int position;

    CategoryOptionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_edit_delete;
    }

    /**
     * Same layout as the day style, but with night colours. The delete text stays red in both so
     * it reads as destructive.
     */
    @Override
    protected void onThemeFallback() {
        root.setBackgroundColor(ColorUtils.getColorValue(R.color.bg_night));
        editButton.setTextColor(ColorUtils.getColorValue(R.color.e1_night));
        defaultButton.setTextColor(ColorUtils.getColorValue(R.color.e1_night));
        moveButton.setTextColor(ColorUtils.getColorValue(R.color.e1_night));
        deleteButton.setTextColor(ColorUtils.getColorValue(R.color.red));
        cancelButton.setBackgroundColor(ColorUtils.getColorValue(R.color.bg_night));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.e1_night));
    }

    @Override
    protected void onDefaultStyle() {
        root.setBackgroundColor(ColorUtils.getColorValue(R.color.bg_day));
        editButton.setTextColor(ColorUtils.getColorValue(R.color.e1_day));
        defaultButton.setTextColor(ColorUtils.getColorValue(R.color.e1_day));
        moveButton.setTextColor(ColorUtils.getColorValue(R.color.e1_day));
        deleteButton.setTextColor(ColorUtils.getColorValue(R.color.red));
        cancelButton.setBackgroundColor(ColorUtils.getColorValue(R.color.bg_day));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.e1_day));
    }

    @Override
    protected void initViews(View view) {
        // The bottom margin clears the navigation bar when one is reported. For example, a height
        // of 0 gives a 12dp bottom margin, while a 48px bar gives exactly 48px, replacing the
        // 12dp.
        LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) findViewById(R.id.card).getLayoutParams();
        int horizontalMargin = DensityUtils.dpToPx(getContext(), 22);
        int navigationBarHeight = DensityUtils.getNavigationBarHeight(getContext());
        cardParams.setMargins(
                horizontalMargin,
                DensityUtils.dpToPx(getContext(), 12),
                horizontalMargin,
                navigationBarHeight == 0 ? DensityUtils.dpToPx(getContext(), 12) : navigationBarHeight
        );
        root = view.findViewById(R.id.ll_content);
        cancelButton = view.findViewById(R.id.tv_cancel);
        defaultButton = view.findViewById(R.id.tv_default);
        moveButton = view.findViewById(R.id.tv_move);
        editButton = view.findViewById(R.id.tv_edit);
        deleteButton = view.findViewById(R.id.tv_delete);
        cancelButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
    }

    /**
     * With no content model the method returns early, so the previous colours stay.
     */
    @Override
    protected void onApplyTheme(@NonNull Theme theme) {
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) return;

        root.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        editButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        defaultButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        moveButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        deleteButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getDeleteTextColor()));
        cancelButton.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        cancelButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
    }

    /**
     * The id is compared with the stored default setting. A match relabels the button to remove
     * the default, and any other id labels it to set as default.
     */
    public void updateDefaultButton(Category category) {
        if (category.getId() == AppSettings.getInstance().getDefaultCategoryTime()) {
            defaultButton.setText("移除默认");
        } else {
            defaultButton.setText("设为默认");
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Without a listener, any tap, including cancel, just closes the sheet.
        if (listener == null) {
            this.dismiss();
            return;
        }
        // The cancel id has no case, so cancel only reaches dismiss below.
        switch (v.getId()) {
            case R.id.tv_default:
                listener.onSetDefault(position);
                break;
            case R.id.tv_move:
                listener.onMove(position);
                break;
            case R.id.tv_edit:
                listener.onEdit(position);
                break;
            case R.id.tv_delete:
                listener.onDelete(position);
                break;
        }
        this.dismiss();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    public interface OptionListener {
        void onEdit(int position);

        void onDelete(int position);

        void onMove(int position);

        void onSetDefault(int position);
    }
}
