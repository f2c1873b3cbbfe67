/*
 * Shows a bottom sheet of actions for one diary item. Before showing it, the host stores the
 * item's position with setPosition and a callback with setListener. initViews makes this dialog
 * the click listener of the four text views, and onClick maps the tapped view's id to one callback
 * with the stored position, then dismisses. The three styling hooks recolor the same container and
 * text views, either from the theme's content layer or from fixed color resources.
 */
package com.ixriza.weatherwy.view.main.diary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.util.ColorUtils;
import app.util.DensityUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * 日记项长按操作对话框。
 *
 * <p>实现 {@link View.OnClickListener}，
 * 监听移动类型、编辑和删除文本项的点击事件。
 * 委托 {@link ActionListener} 主机处理业务动作。</p>
 */
public class DiaryActionDialog extends CustomBottomDialog implements View.OnClickListener {

    /**
     * Callbacks receive only the stored position, not the item, so the host must look the item up
     * itself.
     */
    public interface ActionListener {
        void onTrash(int index);
        void onMove(int index);
        void onEdit(int index);
    }

    private LinearLayout container;
    private FontTextView  moveText, deleteText, editText, cancelText;

    /**
     * Defaults to 0 and keeps its last value between shows, so the host has to set it before each
     * show.
     */
    private int            position;
    private ActionListener listener;

    public DiaryActionDialog(Context context) {
        super(context);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(ActionListener l) {
        listener = l;
    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_diary_popup;
    }

    @Override protected void initViews(View view) {
        // The cast assumes layout_body sits inside a LinearLayout; any other parent makes it
        // throw.
        LinearLayout.LayoutParams bp = (LinearLayout.LayoutParams)
                findViewById(R.id.layout_body).getLayoutParams();
        // Side margins are 22dp. The bottom margin uses the navigation bar height so the body
        // clears that bar, and falls back to 12dp when the reported height is 0.
        int h = DensityUtils.dpToPx(getContext(), 22);
        int b = DensityUtils.getNavigationBarHeight(getContext());
        bp.setMargins(h, DensityUtils.dpToPx(getContext(), 12), h,
                b == 0 ? DensityUtils.dpToPx(getContext(), 12) : b);

        container  = view.findViewById(R.id.layout_container);
        cancelText = view.findViewById(R.id.text_cancel);
        deleteText = view.findViewById(R.id.text_delete);
        moveText   = view.findViewById(R.id.text_move);
        editText   = view.findViewById(R.id.text_edit);

        // Cancel shares this listener, but its id matches no case in onClick, so tapping it only
        // dismisses.
        cancelText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        moveText.setOnClickListener(this);
        editText.setOnClickListener(this);
    }

    @Override protected void onApplyTheme(Theme theme) {
        BackgroundLayer layer = theme.getContentModel();
        // Without a content layer nothing is recolored, and the views keep their current colors.
        if (layer == null) return;
        container.setBackgroundColor(ColorUtils.parseColorSafe(layer.getDialogBackgroundColor()));
        moveText.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
        deleteText.setTextColor(ColorUtils.parseColorSafe(layer.getDeleteTextColor()));
        cancelText.setBackgroundColor(ColorUtils.parseColorSafe(layer.getDialogBackgroundColor()));
        cancelText.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
    }

    @Override protected void onThemeFallback() {
        // Fixed resources are used instead of theme values. Only the background and main text
        // colors differ from onDefaultStyle; the delete color is the same.
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.items_point_color_light));
        moveText.setTextColor(ColorUtils.getColorValue(R.color.text_main_light));
        deleteText.setTextColor(ColorUtils.getColorValue(R.color.text_delete));
        cancelText.setBackgroundColor(ColorUtils.getColorValue(R.color.items_point_color_light));
        cancelText.setTextColor(ColorUtils.getColorValue(R.color.text_main_light));
    }

    @Override protected void onDefaultStyle() {
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.items_point_color));
        moveText.setTextColor(ColorUtils.getColorValue(R.color.text_main2));
        deleteText.setTextColor(ColorUtils.getColorValue(R.color.text_delete));
        cancelText.setBackgroundColor(ColorUtils.getColorValue(R.color.items_point_color));
        cancelText.setTextColor(ColorUtils.getColorValue(R.color.text_main2));
    }

    @SuppressLint("NonConstantResourceId")
    @Override public void onClick(View v) {
        // With no listener set, every tap just closes the dialog.
        if (listener == null) { dismiss(); return; }
        switch (v.getId()) {
            case R.id.text_delete: listener.onTrash(position); break;
            case R.id.text_edit:   listener.onEdit(position);  break;
            case R.id.text_move:   listener.onMove(position);  break;
            default: break;
        }
        // Dismissal comes after the callback, so the callback runs while the dialog is still
        // showing.
        dismiss();
    }
}
