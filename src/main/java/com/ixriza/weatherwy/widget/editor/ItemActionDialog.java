/*
 * Centered dialog offering six actions on a non-text item in an EditorView: replace, delete, move
 * up, move down, and insert a paragraph above or below. Before showing it, the caller sets the
 * listener, calls updateLabels with the item and calls updateButtonVisibility with the item's
 * child index. A tap passes the stored index and item to the matching listener method and then
 * closes the dialog. Colors come from night mode, from the app theme or from defaults. They are
 * applied at construction when auto theming is on, or later through applyTheme.
 */
package com.ixriza.weatherwy.widget.editor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.editor.section.ItemView;

import app.util.ColorUtils;
import app.util.AppSettings;

public class ItemActionDialog extends Dialog implements View.OnClickListener {
    private FontTextView replaceButton;
    private FontTextView deleteButton;
    private FontTextView moveUpButton;
    private FontTextView moveDownButton;
    private FontTextView insertAboveButton;
    private FontTextView insertBelowButton;

    private ItemActionListener listener;
    /**
     * Child index of the item inside the editor. Only updateButtonVisibility sets it, so it stays
     * 0 until that method has run.
     */
    private int position;
    private View container;

    /**
     * Set by updateLabels, including to null, and forwarded unchanged with every action.
     */
    private ItemView currentItem;

    public interface ItemActionListener {
        void onReplace(int position, ItemView itemView);
        void onDelete(int position, ItemView itemView);
        void onMoveUp(int position, ItemView itemView);
        void onMoveDown(int position, ItemView itemView);
        void onInsertAbove(int position, ItemView itemView);
        void onInsertBelow(int position, ItemView itemView);
    }

    /**
     * setContentView must run before initViews, because findViewById resolves against the inflated
     * layout. initViews may also apply colors, which needs every button and the container already
     * assigned.
     */
    ItemActionDialog(Context context) {
        super(context, R.style.ItemActionDialogStyle);
        getWindow().addFlags(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(getLayoutResId());
        initViews();
    }

    /**
     * Does nothing when the theme has no content model, so the colors set earlier stay in place.
     * All six labels get the main text color, and the container gets the dialog background color.
     */
    private void applyThemeColors(Theme theme) {
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) return;
        replaceButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        deleteButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        moveUpButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        moveDownButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        insertAboveButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        insertBelowButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        container.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
    }

    private void applyDefaultColors() {
        replaceButton.setTextColor(ColorUtils.getColorValue(R.color.normal_text_color));
        deleteButton.setTextColor(ColorUtils.getColorValue(R.color.normal_text_color));
        moveUpButton.setTextColor(ColorUtils.getColorValue(R.color.normal_text_color));
        moveDownButton.setTextColor(ColorUtils.getColorValue(R.color.normal_text_color));
        insertAboveButton.setTextColor(ColorUtils.getColorValue(R.color.normal_text_color));
        insertBelowButton.setTextColor(ColorUtils.getColorValue(R.color.normal_text_color));
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.dialog_bg));
    }

    private void applyDarkColors() {
        replaceButton.setTextColor(ColorUtils.getColorValue(R.color.deep_normal_text_color));
        deleteButton.setTextColor(ColorUtils.getColorValue(R.color.deep_normal_text_color));
        moveUpButton.setTextColor(ColorUtils.getColorValue(R.color.deep_normal_text_color));
        moveDownButton.setTextColor(ColorUtils.getColorValue(R.color.deep_normal_text_color));
        insertAboveButton.setTextColor(ColorUtils.getColorValue(R.color.deep_normal_text_color));
        insertBelowButton.setTextColor(ColorUtils.getColorValue(R.color.deep_normal_text_color));
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.deep_dialog_bg));
    }

    @SuppressLint("SetTextI18n")
    void updateLabels(ItemView itemView) {
        currentItem = itemView;
        if (itemView == null) return;
        if (itemView instanceof ImageItemView) {
            replaceButton.setText("替换图片");
            deleteButton.setText("删除图片");
            moveUpButton.setText("往上移动图片");
            moveDownButton.setText("往下移动图片");
            insertAboveButton.setText("图片上方插入段落");
            insertBelowButton.setText("图片下方插入段落");
        } else if (itemView instanceof VideoItemView) {
            replaceButton.setText("替换视频");
            deleteButton.setText("删除视频");
            moveUpButton.setText("往上移动视频");
            moveDownButton.setText("往下移动视频");
            insertAboveButton.setText("视频上方插入段落");
            insertBelowButton.setText("视频下方插入段落");
        } else if (itemView instanceof LineItemView) {
            replaceButton.setText("替换分割线");
            deleteButton.setText("删除分割线");
            moveUpButton.setText("往上移动分割线");
            moveDownButton.setText("往下移动分割线");
            insertAboveButton.setText("分割线上方插入段落");
            insertBelowButton.setText("分割线下方插入段落");
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap only closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.button_replace:
                listener.onReplace(position, currentItem);
                break;
            case R.id.button_delete:
                listener.onDelete(position, currentItem);
                break;
            case R.id.button_move_up:
                listener.onMoveUp(position, currentItem);
                break;
            case R.id.button_move_down:
                listener.onMoveDown(position, currentItem);
                break;
            case R.id.button_insert_above:
                listener.onInsertAbove(position, currentItem);
                break;
            case R.id.button_insert_below:
                listener.onInsertBelow(position, currentItem);
                break;
        }
        // Closes after every tap, including taps on ids not matched above.
        dismiss();
    }

    /**
     * Dark mode takes priority. Theme colors are used only when the theme and its content model
     * exist and the theme-on-all-screens setting is on; any other case falls back to defaults. For
     * example, a light theme with that setting off gets the default colors. Returns this so calls
     * can be chained.
     */
    public ItemActionDialog applyTheme(boolean isDarkTheme, Theme colorsTheme) {
        if (isDarkTheme) {
            applyDarkColors();
        } else if (colorsTheme != null && colorsTheme.getContentModel() != null && AppSettings.getInstance().isThemeOnAllScreens()) {
            applyThemeColors(colorsTheme);
        } else {
            applyDefaultColors();
        }
        return this;
    }

    protected void initViews() {
      container=findViewById(R.id.layout_container);
        replaceButton = findViewById(R.id.button_replace);
        deleteButton = findViewById(R.id.button_delete);
        moveUpButton = findViewById(R.id.button_move_up);
        moveDownButton = findViewById(R.id.button_move_down);
        insertAboveButton = findViewById(R.id.button_insert_above);
        insertBelowButton = findViewById(R.id.button_insert_below);

        replaceButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moveUpButton.setOnClickListener(this);
        moveDownButton.setOnClickListener(this);
        insertAboveButton.setOnClickListener(this);
        insertBelowButton.setOnClickListener(this);
        // Colors are applied here only when auto theming is enabled; otherwise the layout's own
        // colors stay until applyTheme is called.
        if (AppSettings.getInstance().isEditAutoTheme()){
            Theme theme = AppSettings.getInstance().getTheme();
            applyTheme(AppSettings.getInstance().isNightMode(),theme);
        }


    }

    /**
     * Resets the four move and insert buttons to visible first, so visibility from an earlier call
     * does not carry over. It then hides them based on the item's place and its neighbours.
     * Replace and delete are never hidden. For example, with 3 children, position 0 and an
     * MRichEditText at index 1, move up and insert below are hidden.
     */
    public void updateButtonVisibility(int position, EditorView editorView) {
        int childCount = editorView.getChildCount();

        this.position = position; // 记录当前点击的位置

        // 默认显示移动和插入按钮
        moveUpButton.setVisibility(View.VISIBLE);
        moveDownButton.setVisibility(View.VISIBLE);
        insertAboveButton.setVisibility(View.VISIBLE);
        insertBelowButton.setVisibility(View.VISIBLE);

        // With a single child, only move up is hidden before the early return, so move down stays
        // visible.
        if (position == 0) {
            // 如果是第一个视图，隐藏"往上移动"按钮
            moveUpButton.setVisibility(View.GONE);

            // 如果下方是 MRichEditText，隐藏"下方插入段落"按钮
            if (1 < childCount) {
                View aboveView = editorView.getChildAt(1);
                if (aboveView instanceof MRichEditText) {
                    insertBelowButton.setVisibility(View.GONE);
                }
            } else {
                return; // 越界直接退出
            }

        } else if (position == childCount - 1) {
            // 如果是最后一个视图，隐藏"往下移动"按钮
            moveDownButton.setVisibility(View.GONE);

            // 如果上方是 MRichEditText，隐藏"上方插入段落"按钮
            if (position - 1 >= 0) {
                View belowView = editorView.getChildAt(position - 1);
                if (belowView instanceof MRichEditText) {
                    insertAboveButton.setVisibility(View.GONE);
                }
            } else {
                return; // 越界直接退出
            }

        } else {
            // 中间的视图，根据相邻视图是否是 MRichEditText 来决定是否禁用按钮
            if (position + 1< childCount) {
                View belowView = editorView.getChildAt(position + 1);
                if (belowView instanceof MRichEditText) {
                    insertBelowButton.setVisibility(View.GONE);  // 禁用下方插入段落按钮
                }
            } else {
                moveDownButton.setVisibility(View.GONE);
            }

            if (position - 1 >= 0) {
                View aboveView = editorView.getChildAt(position - 1);
                if (aboveView instanceof MRichEditText) {
                    insertAboveButton.setVisibility(View.GONE);  // 禁用上方插入段落按钮
                }
            } else {
                moveUpButton.setVisibility(View.GONE);
            }
        }
    }


    protected int getLayoutResId() {
        return R.layout.dialog_item_action;
    }

    ItemView getCurrentItem() {
        return currentItem;
    }

    public void setActionListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
