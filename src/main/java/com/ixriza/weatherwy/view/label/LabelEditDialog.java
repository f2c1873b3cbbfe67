/*
 * Shows a dialog for creating or renaming a label: a text field for the name, a horizontal strip
 * of preset colours, and cancel and confirm buttons. Views are found in initViews, so setTheme,
 * setTitle and setLabel touch fields that it fills. setLabel decides the mode: a null label means
 * confirm creates, and a non-null one means confirm updates that label under the id from
 * setParentId. The colour strip and the input share state, because picking a colour also tints the
 * typed name as a preview. Results leave only through LabelEditListener, and the dialog then
 * dismisses itself.
 */
package com.ixriza.weatherwy.view.label;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.BaseDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Label;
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

public class LabelEditDialog extends BaseDialog implements View.OnClickListener {

    private CustomLinearLayout dialogContainer;
    private FontEditText nameInput;
    private LinearLayout colorContainer;
    private FontTextView titleView;
    private FontTextView cancelButton;
    private FontTextView confirmButton;
    private RecyclerView colorList;
    private View dividerLine;
    /**
     * Receives the result of the dialog; when it is null, both buttons only dismiss the dialog.
     */
    private LabelEditListener listener;
    /**
     * Decides the confirm path: null means create, otherwise update this label.
     */
    private Label editingLabel;
    private ColorPickerAdapter colorAdapter;
    /**
     * Passed back unchanged through onLabelUpdated; it stays 0 unless setParentId is called.
     */
    private int parentId;
    /**
     * Set once focusInput runs, so later calls to show do not post another focus request.
     */
    private boolean focusRequested;

    private static class ColorPickerAdapter extends BaseRecyclerAdapter<String> {

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_color_picker;
        }

        /**
         * Both circles take the item's colour, but only the selected row shows the background
         * circle, as a selection ring. INVISIBLE keeps its space, so rows do not shift when the
         * selection moves.
         */
        @Override
        protected void bindItem(CachedViewHolder holder, String item, int position) {
            CircleView color = (CircleView) holder.findView(R.id.color);
            CircleView background = (CircleView) holder.findView(R.id.background);
            color.setFillColor(ColorUtils.parseColorSafe(item));
            background.setFillColor(ColorUtils.parseColorSafe(item));
            if (position == selectedPosition) {
                background.setVisibility(View.VISIBLE);
            } else {
                background.setVisibility(View.INVISIBLE);
            }
        }

        // Preset label colours; the first one starts selected.
        private ColorPickerAdapter(Context context) {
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
            selectedPosition = 0;
        }
    }

    /**
     * Exactly one of these methods is called per dismissal that has a listener, except on an empty
     * name, which does not dismiss.
     */
    public interface LabelEditListener {
        void onCancel();
        void onLabelCreated(String labelName, String labelColor);
        void onLabelUpdated(Label label, String labelName, String labelColor, int parentId);
    }

    LabelEditDialog(Context context) {
        super(context, R.style.DiarySortDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_label_edit;
    }

    public void setParentId(int id) {
        parentId = id;
    }

    void setTitle(String title) {
        titleView.setText(title);
    }

    public void setListener(LabelEditListener listener) {
        this.listener = listener;
    }

    /**
     * A hidden dialog always gets the light colours. Otherwise the theme's colours are used only
     * when the theme has a content model and the tree-hole setting is on; in every other case the
     * dark colours apply. Returns this so calls can be chained.
     */
    public LabelEditDialog setTheme(boolean hidden, Theme theme) {
        if (hidden) {
            applyLightTheme();
        } else {
            if (theme != null && theme.getContentModel() != null && AppSettings.getInstance().isTreeHoleEnabled()) {
                applyTheme(theme);
            } else {
                applyDarkTheme();
            }
        }
        return this;
    }

    private void applyTheme(Theme theme) {
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            return;
        }

        titleView.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        nameInput.setTextColor(ColorUtils.parseColorSafe(model.getSummaryTextColor()));
        nameInput.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));
        nameInput.setHintTextColor(ColorUtils.parseColorSafe(model.getTextHintColor()));

        // The drawable is mutated before tinting so the tint stays on this dialog's copy and does
        // not change other views that share the same drawable state.
        Drawable background = dialogContainer.getBackground();
        background.mutate();
        DrawableCompat.setTint(background, ColorUtils.parseColorSafe(model.getCardShadowColor()));
        colorContainer.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));

        cancelButton.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        confirmButton.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));

        dividerLine.setBackgroundColor(ColorUtils.parseColorSafe(model.getLineBackgroundColor()));
    }

    /**
     * Enables focus, requests it and opens the soft keyboard on the name field.
     */
    private void focusInput() {
        focusRequested = true;
        nameInput.requestFocus();
        nameInput.setFocusable(true);
        nameInput.setFocusableInTouchMode(true);
        KeyboardUtils.showKeyboard(nameInput);
    }

    private void applyLightTheme() {
        titleView.setTextColor(ColorUtils.getColorValue(R.color.text_primary_light));
        nameInput.setTextColor(ColorUtils.getColorValue(R.color.text_info_light));
        nameInput.setHintTextColor(ColorUtils.getColorValue(R.color.text_auxiliary_light));
        nameInput.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        colorContainer.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        confirmButton.setBackgroundResource(R.drawable.dialog_bg_light);
        cancelButton.setBackgroundResource(R.drawable.dialog_bg_light);
        dividerLine.setBackgroundColor(ColorUtils.getColorValue(R.color.divider_light));
    }

    private void applyDarkTheme() {
        titleView.setTextColor(ColorUtils.getColorValue(R.color.text_primary_dark));
        nameInput.setTextColor(ColorUtils.getColorValue(R.color.text_info_dark));
        nameInput.setHintTextColor(ColorUtils.getColorValue(R.color.text_auxiliary_dark));
        nameInput.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        colorContainer.setBackgroundColor(ColorUtils.getColorValue(R.color.date_border_dark));
        confirmButton.setBackgroundResource(R.drawable.dialog_bg_dark);
        cancelButton.setBackgroundResource(R.drawable.dialog_bg_dark);
        dividerLine.setBackgroundColor(ColorUtils.getColorValue(R.color.divider_dark));
    }

    /**
     * An empty or blank name shows a toast and returns early, so the dialog stays open for
     * correction. Taps on any other id fall through to dismiss.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }

        switch (v.getId()) {
            case R.id.cancel:
                listener.onCancel();
                break;
            case R.id.confirm:
                // Trimming means a name of only spaces counts as empty.
                String labelName = nameInput.getTextString().trim();
                if (TextUtils.isEmpty(labelName)) {
                    ToastUtils.showShort(getContext(), "分类名称不能为空");
                    return;
                }
                if(editingLabel == null)
                    listener.onLabelCreated(labelName, colorAdapter.getCurrentItem());
                else
                    listener.onLabelUpdated(editingLabel, labelName, colorAdapter.getCurrentItem(), parentId);
                break;
        }
        dismiss();
    }

    /**
     * On API 28 and later, focusing the input is posted with an 80 ms delay after the dialog is
     * shown, and only until the first focus has happened.
     */
    @Override
    public void show() {
        super.show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !focusRequested) nameInput.postDelayed(this::focusInput, 80);
    }

    @Override
    protected void initViews() {
        dialogContainer = findViewById(R.id.container);
        dividerLine = findViewById(R.id.divider);
        colorContainer = findViewById(R.id.container2);
        titleView = findViewById(R.id.title);
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        nameInput = findViewById(R.id.name_input);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        colorList = findViewById(R.id.color_list);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Turning off change animations means a selection change redraws rows without a crossfade.
        // The catch covers an animator that is null or not a SimpleItemAnimator.
        try {
            SimpleItemAnimator animator = (SimpleItemAnimator) colorList.getItemAnimator();
            Objects.requireNonNull(animator).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        colorAdapter = new ColorPickerAdapter(getContext());
        colorAdapter.setOnItemClickListener((view, position, id) -> onColorItemClick(view, position, id));
        colorList.setAdapter(colorAdapter);
    }

    /**
     * Ignores positions with no item. Otherwise it moves the selection, scrolls to it and previews
     * the colour on the typed name.
     */
    private void onColorItemClick(View view, int position, long id) {
        String color = colorAdapter.getItem(position);
        if (color == null) return;

        colorAdapter.selectAndScroll(position);
        nameInput.setTextColor(ColorUtils.parseColorSafe(color));
    }

    /**
     * A null label clears the name and leaves the current colour selection as it was. An empty
     * colour also keeps the current selection and text colour.
     */
    public void setLabel(Label editingLabel) {
        this.editingLabel = editingLabel;
        if(editingLabel == null) {
            nameInput.setText("");
            return;
        }

        nameInput.setText(editingLabel.getName());
        // Places the cursor after the existing name.
        nameInput.setSelection(nameInput.length());

        if(TextUtils.isEmpty(editingLabel.getColor())) return;

        nameInput.setTextColor(ColorUtils.parseColorSafe(editingLabel.getColor()));
        // Matching is exact string equality against the preset list. For example, "F4D000" finds
        // index 6, but a label colour not in the list gives -1.
        colorAdapter.selectAndScroll(colorAdapter.getDataList().indexOf(editingLabel.getColor()));
    }
}
