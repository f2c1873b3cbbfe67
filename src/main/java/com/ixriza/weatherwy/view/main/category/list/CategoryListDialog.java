/*
 * Shows the user's categories in a bottom sheet as a grid or a list, and reports the picked one to
 * a listener before closing. On show it first matches the column count and item decoration to the
 * settings, then asks the presenter to load categories off the main thread. The presenter calls
 * back into showCategories, which hands the list to the adapter. Each style hook sets the list and
 * title backgrounds, the title colour and the adapter's night flag together, so the rows match the
 * sheet. Taps on the root, the title or an item all end in dismiss.
 */
package com.ixriza.weatherwy.view.main.category.list;

import app.category2.CategoryCallback;
import app.category2.CategoryView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

public class CategoryListDialog extends CustomBottomDialog implements View.OnClickListener, CategoryCallback,
        BaseRecyclerAdapter.OnItemClickListener {
    private CategoryPickListener listener = null;
    private FontTextView titleView;
    private RecyclerView recyclerView;

    private ListDividerDecoration spaceDecoration;
    private GridSpacingDecoration gridDecoration;
    private CategoryListAdapter adapter;
    private CategoryListPresenter presenter;
    /**
     * Passed back unchanged in onCategoryPicked; the caller sets it, and it does not come from the
     * tapped row.
     */
    private int selectedIndex;
    /**
     * The column count that the layout manager and decoration were last built for;
     * refreshLayoutManager compares the setting against it.
     */
    private int columnCount;

    public CategoryListDialog(Context context) {
        super(context);
    }

    @Override
    protected void onDefaultStyle() {
        recyclerView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        titleView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        adapter.setTheme(null);
        adapter.setNightMode(true);
        adapter.notifyDataSetChanged();

        titleView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer backgroundLayer = theme.getContentModel();
        // Without a content model, the colours from the previous style stay in place.
        if (backgroundLayer == null) {
            return;
        }

        recyclerView.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getDialogBackgroundColor()));
        titleView.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getDialogBackgroundColor()));
        adapter.setTheme(theme);
        adapter.setNightMode(false);
        adapter.notifyDataSetChanged();

        titleView.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_category_list;
    }

    @Override
    protected void onThemeFallback() {
        recyclerView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
        titleView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
        adapter.setTheme(null);
        adapter.setNightMode(false);
        adapter.notifyDataSetChanged();

        titleView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
    }

    @Override
    protected void initViews(View rootView) {
        // A tap anywhere on the root view closes the dialog.
        rootView.setOnClickListener(v -> onCloseClicked(v));

        // The cast requires the navigation bar view to sit in a LinearLayout; any other parent
        // throws ClassCastException here.
        ViewGroup.MarginLayoutParams lp = ( LinearLayout.LayoutParams) findViewById(R.id.vg_navigation_bar).getLayoutParams();
        int margin = DensityUtils.dpToPx(getContext(), 22.0F);
        final int bottomDimen = DensityUtils.getNavigationBarHeight(getContext());
        // Without a navigation bar a fixed bottom margin is used instead
        lp.setMargins(
                margin,
                DensityUtils.dpToPx(getContext(), 12.0F),
                margin,
                bottomDimen == 0 ? DensityUtils.dpToPx(getContext(), 12.0F) : bottomDimen
        );

        titleView = rootView.findViewById(R.id.tv_title);

        recyclerView = findViewById(R.id.recycler_view);
        // Two columns get grid spacing and any other count gets list dividers, matching the layout
        // choice in the adapter.
        columnCount = AppSettings.getInstance().getCategoryColumn();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
        final int margin8 = DensityUtils.dpToPx(getContext(), 22.0F);
        if (columnCount == 2) {
            gridDecoration = new GridSpacingDecoration(margin8);
            recyclerView.addItemDecoration(gridDecoration);
        } else {
            spaceDecoration = new ListDividerDecoration();
            recyclerView.addItemDecoration(spaceDecoration);
        }
        adapter = new CategoryListAdapter(getContext());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The presenter keeps this dialog as the callback that receives loaded lists.
        presenter = new CategoryListPresenter(this);

        titleView.setOnClickListener(this);
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        Category category = adapter.getItem(position);
        // A missing item or a missing listener still closes the dialog, but no pick is reported.
        if (category == null) {
            dismiss();
            return;
        }

        if (listener == null) {
            dismiss();
            return;
        }

        // The listener gets the stored selectedIndex, not the tapped position.
        listener.onCategoryPicked(category, selectedIndex);
        adapter.selectAndScroll(position);
        dismiss();
    }

    @Override
    public void setPresenter(CategoryView presenter) {

    }

    @Override
    public void showCategories(List<Category> categories) {
        // Results arrive asynchronously, so both views are checked before use.
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        adapter.setData(categories);
    }

    public void onHidden() {

    }

    public void refreshLayoutManager() {
        final int column = AppSettings.getInstance().getCategoryColumn();
        // Nothing is rebuilt when the setting matches the last build.
        if (column == this.columnCount) {
            return;
        }
        this.columnCount = column;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), column));
        // Only the decoration of the other mode is removed: going to 3 columns drops the grid
        // spacing, and going to 2 drops the dividers.
        try {
            if (gridDecoration != null && column == 3) {
                recyclerView.removeItemDecoration(gridDecoration);
            }
            if (spaceDecoration != null && column == 2) {
                recyclerView.removeItemDecoration(spaceDecoration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decorations are created on first need and reused, so the dialog can switch modes back
        // and forth with the same objects.
        if (column == 2) {
            if (gridDecoration == null) {
                final int margin8 = DensityUtils.dpToPx(getContext(), 22.0F);
                gridDecoration = new GridSpacingDecoration(margin8);
            }
            recyclerView.addItemDecoration(gridDecoration);
        } else {
            if (spaceDecoration == null) {
                spaceDecoration = new ListDividerDecoration();
            }
            recyclerView.addItemDecoration(spaceDecoration);
        }
        // The adapter is set again after the swap and all rows are rebound under the new layout
        // manager and decoration.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        // The base show runs first; refreshLayoutManager then uses the recycler view from
        // initViews, and load starts the fetch whose result reaches showCategories.
        super.show();
        refreshLayoutManager();
        if (this.presenter != null) {
            this.presenter.load();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the title closes the dialog whether or not a listener is set.
        if (listener == null) {
            dismiss();
            return;
        }
        dismiss();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public void setListener(CategoryPickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Has no effect before initViews creates the presenter; the user applies from the next load
     * on.
     */
    public void setUser(User user) {
        if (presenter != null) {
            presenter.setUser(user);
        }
    }

    public interface CategoryPickListener {
        void onCategoryPicked(Category category, int selectedIndex);
    }
}
