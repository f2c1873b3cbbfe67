/*
 * A centered single-choice dialog: string items fill a RecyclerView through a private adapter, and
 * tapping a row passes its position to the optional listener and then closes the dialog. setTheme
 * picks a night, theme or day palette for the title and background and pushes the same choice into
 * the adapter, so the rows redraw to match. Rows can be hidden or shown again by position without
 * changing the data: the adapter keeps a set of hidden positions and collapses those rows to zero
 * height. Most public methods use views or the adapter made by initViews, which the constructor
 * runs.
 */
package com.ixriza.weatherwy.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.HashMap;
import java.util.Map;

import app.touch.CachedViewHolder;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

public class SelectDialog extends Dialog implements BaseRecyclerAdapter.OnItemClickListener {
    private FontTextView titleView;
    private View backgroundView;
    private int selectedIndex;
    private RecyclerView recyclerView;
    private OnItemSelectedListener listener;
    private SelectAdapter adapter;

    /**
     * Clearing the adapter's theme along with setting darkMode leaves it no stale theme, and
     * notifyDataSetChanged rebinds every visible row so the rows take the new colours.
     */
    private void applyNightColors() {
        titleView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        backgroundView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        adapter.setDarkMode(true);
        adapter.setTheme(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * With darkMode false and theme null, the adapter's bindColors falls through to bindDayColors
     * for every row.
     */
    private void applyDayColors() {
        titleView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        backgroundView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
        adapter.setDarkMode(false);
        adapter.setTheme(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * A missing content model returns before anything changes, so the previous colours stay.
     * setTheme already checks for this, so the guard matters only for other callers.
     */
    private void applyThemeColors(Theme theme) {
        BackgroundLayer layer = theme.getContentModel();
        if (layer == null) return;

        titleView.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
        backgroundView.setBackgroundColor(ColorUtils.parseColorSafe(layer.getDialogBackgroundColor()));
        // darkMode false plus a non-null theme routes bindItem through bindColors to
        // bindThemeColors, so rows use the layer's card colour.
        adapter.setDarkMode(false);
        adapter.setTheme(theme);
        adapter.notifyDataSetChanged();
    }

    /**
     * setContentView must come before initViews because findViewById needs the inflated layout. A
     * subclass may override getLayoutId, but its layout must still hold the masker, tvTitle and
     * recycler ids that initViews looks up.
     */
    public SelectDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        this.getWindow().setGravity(Gravity.CENTER);
        setContentView(this.getLayoutId());
        this.initViews();
    }

    public void updateItem(int index, String value) {
        // A negative index is ignored, and so is an index above the adapter's data size.
        if (adapter == null || adapter.getDataSize() < index) return;
        if (index < 0) return;
        adapter.updateItem(index, value);
    }

    /**
     * Night mode always takes priority. Theme colors apply only when the theme has a content model
     * and the whole-app theme setting is on. Every other case uses day colors. Returns this so
     * calls can be chained.
     */
    public SelectDialog setTheme(boolean nightMode, Theme theme) {
        if (nightMode) {
            applyNightColors();
        } else if (theme != null && theme.getContentModel() != null && AppSettings.getInstance().isThemeOnAllScreens()) {
            applyThemeColors(theme);
        } else {
            applyDayColors();
        }
        return this;
    }

    /**
     * Replaces every item but leaves the hidden positions alone, so a position hidden earlier
     * stays hidden for whatever new item lands there. A null array throws.
     */
    public void setItems(String[] items) {
        adapter.clearData();
        for (String item : items) {
            adapter.addItem(item);
        }
    }

    protected void initViews() {
        backgroundView = findViewById(R.id.masker);
        // The adapter's instance initializer reads AppSettings, so rows use those stored values
        // until setTheme is called.
        adapter = new SelectAdapter(getContext());

        titleView = (FontTextView) findViewById(R.id.tvTitle);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Registering the dialog itself routes row taps to onItemClick.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int i, long l) {
        // The dialog closes on any tap. When a listener is set, it is told first, with the adapter
        // position, while the dialog is still showing.
        if (listener == null) {
            this.dismiss();
            return;
        }
        listener.onItemSelected(i);
        this.dismiss();
    }

    public void showItem(int index) {
        adapter.showItem(index);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    protected int getLayoutId() {
        return R.layout.dialog_select;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void hideItem(int index) {
        adapter.hideItem(index);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Receives the adapter position of the tapped row, counted over all items including hidden
     * ones.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Colour choice per row goes darkMode first, then theme, then day colours. The dialog sets
     * both flags together before each full rebind.
     */
    private static class SelectAdapter extends BaseRecyclerAdapter<String> {
        private boolean darkMode;
        private Theme theme;
        /**
         * Used as a set: key and value are both the position. Keys are not shifted when items are
         * added or replaced.
         */
        private Map<Integer, Integer> hiddenPositions = new HashMap<>();

        public void setDarkMode(boolean darkMode) {
            this.darkMode = darkMode;
        }

        public void setTheme(Theme theme) {
            this.theme = theme;
        }

        {
            // Starting values come from AppSettings.isDiaryIndentEnabled and AppSettings.getTheme.
            darkMode = AppSettings.getInstance().isDiaryIndentEnabled();
            theme = AppSettings.getInstance().getTheme();
        }

        private SelectAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int type) {
            return R.layout.item_select;
        }

        private void bindDayColors(CachedViewHolder holder) {
            holder.itemView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
            holder.getTextView(R.id.id_04de).setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        }

        /**
         * Only reached from bindColors with a non-null theme. A theme without a content model gets
         * day colours.
         */
        private void bindThemeColors(CachedViewHolder holder) {
            BackgroundLayer layer = theme.getContentModel();
            if (layer == null) {
                bindDayColors(holder);
                return;
            }
            holder.itemView.setBackgroundColor(ColorUtils.parseColorSafe(layer.getCardColor()));
            holder.getTextView(R.id.id_04de).setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
        }

        private void bindNightColors(CachedViewHolder holder) {
            holder.itemView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
            holder.getTextView(R.id.id_04de).setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        }

        private void bindColors(CachedViewHolder holder) {
            if (theme != null) {
                bindThemeColors(holder);
            } else {
                bindDayColors(holder);
            }
        }

        void showItem(int index) {
            // Positions that are not hidden return early, which skips a needless full rebind.
            if (!hiddenPositions.containsKey(index)) return;
            hiddenPositions.remove(index);
            notifyDataSetChanged();
        }

        @Override
        protected void bindItem(CachedViewHolder holder, String item, int position) {
            if (darkMode) {
                bindNightColors(holder);
            } else {
                bindColors(holder);
            }
            holder.setText(R.id.id_04de, item);

            // Hidden positions are collapsed to zero height instead of being removed from the data
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Both height and visibility are set on every bind, because a recycled holder may
            // still carry the other state from a different position.
            if (hiddenPositions.containsKey(position)) {
                layoutParams.height = 0;
                holder.itemView.setVisibility(View.GONE);
            } else {
                // Visible rows get a fixed height of 66 dp converted to pixels for this context.
                layoutParams.height = DensityUtils.dpToPx(context, 66.0F);
                holder.itemView.setVisibility(View.VISIBLE);
            }
            // Reassigning the params makes the height change take effect in the next layout pass.
            holder.itemView.setLayoutParams(layoutParams);
        }

        void hideItem(int index) {
            // Hiding a position twice is harmless because put overwrites the same key. Every
            // visible row is rebound afterwards.
            hiddenPositions.put(index, index);
            notifyDataSetChanged();
        }
    }
}
