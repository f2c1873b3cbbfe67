/*
 * Shows a dialog for creating or editing a category, with a name field, a horizontal strip of
 * preset colour swatches and a preview circle. initViews finds the views and wires up the nested
 * ColorAdapter, so setCategory, setTitleText and applyStyle must run only after it. Picking a
 * swatch moves the adapter's selection and repaints the preview. Save reads the trimmed name and
 * the adapter's current colour and reports a create or an update through CategoryListener. Each
 * button click ends in dismiss, except a save with a blank name.
 */
package com.ixriza.weatherwy.view.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.BaseDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.CustomLinearLayout;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.Objects;

import app.touch.CachedViewHolder;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

public class CategoryDialog extends BaseDialog
        implements BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener {

    private RecyclerView colorList;
    private ColorAdapter colorAdapter;

    /**
     * When null, either button only dismisses the dialog and no callback runs.
     */
    @Nullable
    private CategoryListener listener;
    /**
     * Null means create mode: save calls onCategoryCreated instead of onCategoryUpdated.
     */
    @Nullable
    private Category category;

    private CircleView colorPreview;
    private FontEditText nameInput;

    private FontTextView titleView, deleteButton, saveButton;
    private CustomLinearLayout dialogRoot;
    private View divider;

    private LinearLayout contentLayout, footerLayout;
    /**
     * Passed unchanged to onCategoryUpdated and never used to pick a swatch; it stays 0 unless
     * setColorIndex is called.
     */
    private int colorIndex;

    public CategoryDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_category_edit;
    }

    /**
     * Needs initViews to have run, since titleView is null until then.
     */
    void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    @Override
    protected void initViews() {
        dialogRoot = findViewById(R.id.rl_container);
        divider = findViewById(R.id.v_divider);
        contentLayout = findViewById(R.id.ll_content);
        footerLayout = findViewById(R.id.ll_footer);
        titleView = findViewById(R.id.tv_title);
        deleteButton = findViewById(R.id.tv_cancel);
        saveButton = findViewById(R.id.tv_save);
        nameInput = findViewById(R.id.et_name);
        colorPreview = findViewById(R.id.cv_color);
        colorList = findViewById(R.id.rv_color);
        // Horizontal and not reversed, so the first preset swatch sits at the left edge.
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Turning off change animations stops swatches from cross-fading each time the selection
        // moves and items are rebound. A null animator or a failed cast is caught and logged, and
        // the list still works with its default animations.
        try {
            ((SimpleItemAnimator) Objects.requireNonNull(colorList.getItemAnimator()))
                    .setSupportsChangeAnimations(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        colorAdapter = new ColorAdapter(getContext());
        colorList.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(this);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The adapter starts with selectedPosition 0, so the preview first shows the first preset
        // until setCategory or a tap changes it.
        colorPreview.setFillColor(ColorUtils.parseColorSafe(colorAdapter.getCurrentItem()));
    }

    /**
     * Set by focusNameInput, so the delayed focus and keyboard are requested at most once for this
     * dialog instance.
     */
    private boolean focusRequested;

    /**
     * A theme is used only at night, and only when it carries a content model and the whole-app
     * theme setting is on; every other night case falls back to the fixed night colours. Returns
     * this so calls can be chained.
     */
    public CategoryDialog applyStyle(boolean isDay, @Nullable Theme theme) {
        // The checks run in order. For example, at night with a theme that has a content model but
        // with theme-on-all-screens turned off, the second branch applies the fixed night colours.
        if (isDay) {
            applyDayColors();
        } else if (theme == null || theme.getContentModel() == null || !AppSettings.getInstance().isThemeOnAllScreens()) {
            applyNightColors();
        } else {
            applyTheme(theme);
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        // 延迟聚焦输入框并弹出软键盘
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !focusRequested) {
            // Runs only on API 28 and up and only until the first focus succeeds, so showing the
            // same dialog again does not reopen the keyboard.
            nameInput.postDelayed(this::focusNameInput, 80);
        }
    }

    private void applyDayColors() {
        titleView.setTextColor(ColorUtils.getColorValue(R.color.e1_day));
        nameInput.setTextColor(ColorUtils.getColorValue(R.color.e2_day));
        nameInput.setHintTextColor(ColorUtils.getColorValue(R.color.c4));
        contentLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.bg_day));
        footerLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.bg_night));
        saveButton.setBackgroundResource(R.drawable.bg_dialog_button_day);
        deleteButton.setBackgroundResource(R.drawable.bg_dialog_button_day);
        divider.setBackgroundColor(ColorUtils.getColorValue(R.color.dialog_divider_day));
    }

    private void applyNightColors() {
        titleView.setTextColor(ColorUtils.getColorValue(R.color.e1_night));
        nameInput.setTextColor(ColorUtils.getColorValue(R.color.e2_night));
        nameInput.setHintTextColor(ColorUtils.getColorValue(R.color.c4_night));
        contentLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.bg_night));
        footerLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.bg_night));
        saveButton.setBackgroundResource(R.drawable.bg_dialog_button_night);
        deleteButton.setBackgroundResource(R.drawable.bg_dialog_button_night);
        divider.setBackgroundColor(ColorUtils.getColorValue(R.color.dialog_divider_night));
    }

    /**
     * Unlike the fixed palettes, this tints the root background and sets button text colours but
     * leaves the button background drawables as they are. With no content model, nothing changes
     * and the previous colours stay.
     */
    private void applyTheme(@NonNull Theme theme) {
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) return;

        titleView.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        nameInput.setTextColor(ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()));
        nameInput.setHintTextColor(ColorUtils.parseColorSafe(contentModel.getTextHintColor()));
        Drawable drawable = dialogRoot.getBackground();
        // Mutating first gives this drawable its own state, so the tint does not spread to other
        // views that share the same background resource.
        drawable.mutate();
        DrawableCompat.setTint(
                drawable,
                ColorUtils.parseColorSafe(contentModel.getCardShadowColor())
        );
        footerLayout.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        contentLayout.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        deleteButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        saveButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        divider.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getLineBackgroundColor()));
    }

    /**
     * A null category only clears the name; the preview and swatch selection keep whatever they
     * last showed.
     */
    public void setCategory(@Nullable Category category) {
        this.category = category;
        if (category == null) {
            nameInput.setText("");
            return;
        }
        colorPreview.setFillColor(ColorUtils.parseColorSafe(category.getColor()));
        // The swatch is found by exact string match of the category colour against the preset
        // list. The stored colour therefore has to be written the same way as the adapter's
        // entries, with no leading hash.
        colorAdapter.selectAndScroll(colorAdapter.getDataList().indexOf(category.getColor()));
        colorList.scrollToPosition(colorAdapter.getSelectedPosition());
        nameInput.setText(category.getName());
        // Puts the caret after the existing name so typing appends rather than inserts at the
        // start.
        nameInput.setSelection(nameInput.length());
    }

    /**
     * Called through postDelayed from show, after the window is attached, so the keyboard request
     * has a focused view to target.
     */
    private void focusNameInput() {
        focusRequested = true;
        nameInput.requestFocus();
        nameInput.setFocusable(true);
        nameInput.setFocusableInTouchMode(true);
        KeyboardUtils.showKeyboard(nameInput);
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // A position with no item, such as one out of range, is ignored without changing selection
        // or preview.
        String color = colorAdapter.getItem(position);
        if (color == null) {
            return;
        }
        colorAdapter.selectAndScroll(position);
        colorPreview.setFillColor(ColorUtils.parseColorSafe(color));
    }

    @Override
    public void onClick(View v) {
        // Without a listener there is nothing to report, so the dialog just closes.
        if (listener == null) {
            this.dismiss();
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // The button with id tv_cancel reports a deletion and then falls through to dismiss.
            listener.onCategoryDeleted();
        } else if (id == R.id.tv_save) {
            // Trimming first means a name of only spaces counts as empty. The toast below then
            // returns before dismiss, so the dialog stays open for correction.
            String inputValue = nameInput.getTextString().trim();
            if (TextUtils.isEmpty(inputValue)) {
                ToastUtils.showShort(getContext(), "分类名称不能为空");
                return;
            }

            // The colour comes from the adapter's selection, not the preview, though both are
            // updated together on each tap.
            if (category == null) {
                listener.onCategoryCreated(
                        inputValue,
                        colorAdapter.getCurrentItem()
                );
            } else {
                listener.onCategoryUpdated(
                        category,
                        inputValue,
                        colorAdapter.getCurrentItem(),
                        colorIndex
                );
            }
        }

        this.dismiss();
    }

    /**
     * Implemented by the caller. Exactly one method fires per completed button press, and the
     * dialog dismisses itself right after.
     */
    public interface CategoryListener {
        void onCategoryUpdated(
                Category category,
                String categoryName,
                String categoryColor,
                int colorIndex
        );

        void onCategoryCreated(String categoryName, String categoryColor);

        void onCategoryDeleted();
    }

    /**
     * Holds a fixed list of preset colour strings in the order shown, and tracks one selected
     * index that drives the check mark.
     */
    private static class ColorAdapter extends BaseRecyclerAdapter<String> {

        private ColorAdapter(Context context) {
            super(context);

            addItem("24CF5F");
            addItem("E02020");
            addItem("FE4365");
            addItem("83AF9B");
            addItem("03263A");
            addItem("14446A");
            addItem("F4D000");
            addItem("8A977B");
            addItem("458994");
            addItem("1DBF97");
            addItem("751B13");
            addItem("823935");
            addItem("9F7D50");
            addItem("407434");
            addItem("FF5E48");
            addItem("26BCD5");
            addItem("994D52");
            addItem("4E1D4C");
            addItem("FA6400");
            addItem("4EC2F8");
            addItem("B620E0");
            addItem("9D74FF");
            addItem("F7B500");

            // Starting at 0 guarantees getCurrentItem returns a colour before any tap, so a new
            // category always gets a colour.
            selectedPosition = 0;
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.layout_color_grid_item;
        }

        @Override
        protected void bindItem(CachedViewHolder holder, String item, int position) {
            CircleView colorView = holder.findView(R.id.cv_color);
            CircleView selectedView = holder.findView(R.id.cv_check);

            colorView.setFillColor(ColorUtils.parseColorSafe(item));
            selectedView.setFillColor(ColorUtils.parseColorSafe(item));

            // INVISIBLE rather than GONE keeps the check view's space, so swatches do not shift
            // when the selection moves.
            if (position == this.selectedPosition) {
                selectedView.setVisibility(View.VISIBLE);
            } else {
                selectedView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
