/*
 * Bottom dialog that lists the user's categories in a grid, with the column count taken from
 * settings, and reports the user's choice through CategorySelectListener. initViews builds the
 * RecyclerView, its decoration, the adapter and the presenter. show then syncs the column count
 * with settings and asks the presenter to load, and the result arrives in showCategories. Three
 * style callbacks recolor the list, the title and the adapter for the default, theme and fallback
 * looks. A tap on a category, the title or the root view dismisses the dialog, and picks and title
 * taps are reported to the listener when one is set.
 */
package com.ixriza.weatherwy.view.main.category.select;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.List;

import decoration.GridSpacingDecoration;
import decoration.ListDividerDecoration;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.view.category.CategorySelectPresenter;
import app.view.category.CategorySelectView;

public class CategorySelectDialog extends CustomBottomDialog implements View.OnClickListener,
        CategorySelectView, BaseRecyclerAdapter.OnItemClickListener {

    public interface CategorySelectListener {
        void onCategoryPicked(Category category);

        void onAddClicked();

        void onManageClicked();
    }

    private RecyclerView recyclerView;
    private FontTextView titleText;
    private CategoryAdapter adapter;
    private CategorySelectListener listener;
    private GridSpacingDecoration gridDecoration;
    private ListDividerDecoration plainDecoration;

    /**
     * This is the column count currently applied to the layout manager; updateColumns compares the
     * setting against it.
     */
    private int columnCount;

    /**
     * Add mode matters only when the list is empty: it changes the title text and makes a title
     * tap mean "add".
     */
    private boolean addMode;

    private CategoryPresenterImpl presenter;

    public CategorySelectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_category_select;
    }

    @Override
    protected void initViews(View view) {
        // A click handled by the root view itself dismisses the dialog.
        view.setOnClickListener(v -> dismissOnClick(v));

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.bg).getLayoutParams();
        int margin = DensityUtils.dpToPx(getContext(), 22.0F);
        int navHeight = DensityUtils.getNavigationBarHeight(getContext());
        // The side margins are 22dp. The bottom margin is the navigation bar height, or 12dp when
        // that height is 0; with a 48px bar the bottom margin is 48px.
        lp.setMargins(margin, DensityUtils.dpToPx(getContext(), 12.0F),
                margin, navHeight == 0 ? DensityUtils.dpToPx(getContext(), 12.0F) : navHeight);

        titleText = view.findViewById(R.id.search_category);

        recyclerView = findViewById(R.id.recycler_view);

        columnCount = AppSettings.getInstance().getCategoryColumn();

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));

        // A 2-column setting gets the 22dp spacing decoration and any other setting gets the
        // divider decoration. Only one of the two is created here, and updateColumns creates the
        // other one when it is first needed.
        if (columnCount == 2) {
            gridDecoration = new GridSpacingDecoration(DensityUtils.dpToPx(getContext(), 22.0F));
            recyclerView.addItemDecoration(gridDecoration);
        } else {
            plainDecoration = new ListDividerDecoration();
            recyclerView.addItemDecoration(plainDecoration);
        }

        adapter = new CategoryAdapter(getContext());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The presenter is created after the adapter so that loaded results have an adapter to
        // fill. It is kept in this field because setPresenter ignores the instance passed to it.
        presenter = new CategoryPresenterImpl(this);

        titleText.setOnClickListener(this);
    }

    @Override
    public void setPresenter(CategorySelectPresenter presenter) {

    }

    private void dismissOnClick(View v) {
        dismiss();
    }

    @Override
    protected void onDefaultStyle() {
        recyclerView.setBackgroundColor(ColorUtils.getColorValue(R.color.categorySelectBackground));
        titleText.setBackgroundColor(ColorUtils.getColorValue(R.color.categorySelectBackground));
        adapter.setTheme(null);
        // The default look uses the dark flag and dark title color on the categorySelectBackground
        // color.
        adapter.setDarkMode(true);
        titleText.setTextColor(ColorUtils.getColorValue(R.color.textColorDark));
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer layer = theme.getContentModel();
        // A theme without a content layer leaves every color as it was.
        if (layer == null) {
            return;
        }

        recyclerView.setBackgroundColor(ColorUtils.parseColorSafe(layer.getDialogBackgroundColor()));
        titleText.setBackgroundColor(ColorUtils.parseColorSafe(layer.getDialogBackgroundColor()));
        adapter.setDarkMode(false);
        adapter.setTheme(theme);
        adapter.notifyDataSetChanged();
        titleText.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
    }

    @Override
    protected void onThemeFallback() {
        recyclerView.setBackgroundColor(ColorUtils.getColorValue(R.color.categorySelectBackground_light));
        titleText.setBackgroundColor(ColorUtils.getColorValue(R.color.categorySelectBackground_light));
        adapter.setTheme(null);
        adapter.setDarkMode(false);
        titleText.setTextColor(ColorUtils.getColorValue(R.color.textColorLight));
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // When the item is null or no listener is set, nothing is reported and the dialog just
        // closes.
        Category category = adapter.getItem(position);
        if (category != null && listener != null) {
            listener.onCategoryPicked(category);
            adapter.selectAndScroll(position);
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public void showCategories(List<Category> categories) {
        // A result that arrives before initViews has run is dropped.
        if (recyclerView == null || adapter == null) return;
        adapter.setData(categories);

        // An empty list in add mode shows the first title literal; every other case shows the
        // second.
        if (addMode && categories.size() == 0) {
            titleText.setText("添加分类");
        } else {
            titleText.setText("全部");
        }
    }

    public void reset() {

    }

    @Override
    public void onClick(View v) {
        // Without a listener, any click only closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.search_category) {
            // With no categories in add mode the title button adds one instead
            if (adapter.getDataSize() == 0 && addMode) {
                listener.onAddClicked();
                dismiss();
                return;
            }
            listener.onManageClicked();
        }
        // A manage tap reaches this line too, so the dialog closes after the listener is told.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The columns are synced before loading, so a setting changed since the last show applies
        // to the new list.
        updateColumns();

        if (presenter != null) presenter.load();
    }

    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }

    public void setUser(User user) {
        // The presenter exists only after initViews, so a user set before then is ignored.
        if (presenter == null) return;

        presenter.setUser(user);
    }

    public void updateColumns() {
        int newColumns = AppSettings.getInstance().getCategoryColumn();
        // When the count is unchanged, the layout manager and decorations stay as they are.
        if (newColumns == columnCount) return;

        columnCount = newColumns;

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), newColumns));

        try {
            // Switching to 3 columns removes the spacing decoration, and switching to 2 removes
            // the divider; going from 3 to 2 removes the divider and adds the spacing decoration.
            if (gridDecoration != null && newColumns == 3) {
                recyclerView.removeItemDecoration(gridDecoration);
            }

            if (plainDecoration != null && newColumns == 2) {
                recyclerView.removeItemDecoration(plainDecoration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (newColumns == 2) {
            if (gridDecoration == null) {
                gridDecoration = new GridSpacingDecoration(DensityUtils.dpToPx(getContext(), 22.0F));
            }
            recyclerView.addItemDecoration(gridDecoration);
        } else {
            if (plainDecoration == null) {
                plainDecoration = new ListDividerDecoration();
            }
            recyclerView.addItemDecoration(plainDecoration);
        }
        // Re-attaching the adapter drops the current rows so they are created again, letting
        // getItemLayoutId pick the layout for the new column count.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
