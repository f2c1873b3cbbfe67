/*
 * Shows the user's categories in a two- or three-column grid and lets the user add, edit, reorder,
 * delete and mark a default category. The activity is the view for CategoryPresenter: user actions
 * call presenter methods, and results come back through showCategories and the show*Error
 * callbacks, which return early once the activity is destroyed. Drag reordering runs through an
 * ItemTouchHelper whose callback moves items in CategoryAdapter and sends the new order to the
 * presenter. The column count and the default category id live in AppSettings, and EventBus events
 * can refresh the user, reload the list or close the screen.
 */
package com.ixriza.weatherwy.view.category;

import app.view.RootProvider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.category.list.CategoryListDialog;
import com.ixriza.weatherwy.view.vip.VIPActivity;

import java.util.List;

import contract.CategoryLoadState;
import contract.CategoryView;
import decoration.GridSpacingDecoration;
import decoration.ListDividerDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.ToastUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.binding.ThemeItemBinding;

import app.touch.CategoryTouchCallback;

import recycler.ItemMoveCallback;

@SuppressLint("NonConstantResourceId")
public class CategoryActivity extends BaseActivity implements View.OnClickListener, ItemMoveCallback.MoveListener,
        BaseRecyclerAdapter.OnItemClickListener, CategoryView {

    /**
     * Starts this screen from any Context; the Intent carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CategoryActivity.class);
        context.startActivity(intent);
    }


    /**
     * Holds the displayed categories; positions from the drag callback, the options menu and the
     * dialogs all index into this adapter.
     */
    private CategoryAdapter adapter;
    private CategoryTouchCallback touchCallback;
    private ItemTouchHelper itemTouchHelper;
    private CategoryPresenter presenter;
    /**
     * One dialog is shared for adding a category and for updating an existing one.
     */
    private CategoryDialog editDialog;
    /**
     * Per-item options menu; it stores the tapped position and passes it back to each
     * OptionListener callback.
     */
    private CategoryOptionDialog categoryMenu;

    private ThemeItemBinding binding;
    private CategoryListDialog categoryListDialog;

    /**
     * Only one decoration is attached at a time: grid spacing for two columns, the divider
     * otherwise. Each is created on first use and reused on later toggles.
     */
    private GridSpacingDecoration gridDecoration;
    private ListDividerDecoration listDecoration;

    /**
     * Called when a category is picked in categoryListDialog; the category at that list position
     * is looked up and both are passed to the presenter, while a null pick is ignored.
     */
    private void updateCategory(Category category, int position) {
        Category item = adapter.getItem(position);
        if (category == null) {
            return;
        }
        presenter.moveCategory(category, item, position);
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        adapter = new CategoryAdapter(this);
        adapter.setOnItemClickListener(this);
        // The column count is read from settings; 2 gets the spacing decoration and any other
        // value gets the divider, which matches the toggle in onClick.
        int categoryColumn = AppSettings.getInstance().getCategoryColumn();
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, categoryColumn));
        if (categoryColumn == 2) {
            // 22dp is converted to pixels for the current screen density before it is given to the
            // decoration.
            gridDecoration = new GridSpacingDecoration(DensityUtils.dpToPx(this, 22.0F));
            binding.recyclerView.addItemDecoration(gridDecoration);
        } else {
            listDecoration = new ListDividerDecoration();
            binding.recyclerView.addItemDecoration(listDecoration);
        }
        binding.recyclerView.setAdapter(adapter);
        presenter = new CategoryPresenter(this);
        // At each move step the items swap in the adapter at once, and the moved item and the full
        // list go to the presenter.
        touchCallback = new CategoryTouchCallback(new CategoryTouchCallback.MoveListener() {
            @Override
            public boolean onMove(int fromPosition, int toPosition) {
                adapter.moveItem(fromPosition, toPosition);
                presenter.updateSortOrder(adapter.getItem(toPosition), adapter.getDataList());
                return false;
            }

            @Override
            public void onSelectedChanged(int actionState) {
            }

            @Override
            public void onDragFinished(RecyclerView.ViewHolder viewHolder) {
                // The drag can finish after the screen is torn down, so this guard stops any UI
                // work; otherwise the whole list is synced and redrawn.
                if (isDestroyed() || presenter == null) {
                    return;
                }
                presenter.syncCategories(adapter.getDataList());
                adapter.notifyDataSetChanged();
            }
        });
        // Binds the drag callback to the list so that item moves reach the listener above.
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(binding.recyclerView);
        editDialog = new CategoryDialog(this);
        // For a new category the dialog reports a name and icon; for an update it reports the
        // original category plus the new name, icon and color. Both are forwarded unchanged to the
        // presenter.
        editDialog.setListener(new CategoryDialog.CategoryListener() {
            @Override
            public void onCategoryCreated(String name, String icon) {
                presenter.addCategory(name, icon);
            }

            @Override
            public void onCategoryUpdated(Category category, String name, String icon, int color) {
                presenter.updateCategory(category, name, icon, color);
            }

            @Override
            public void onCategoryDeleted() {

            }
        });
        categoryMenu = new CategoryOptionDialog(this);
        categoryMenu.setListener(new CategoryOptionDialog.OptionListener() {
            @Override
            public void onEdit(int position) {
                Category category = adapter.getItem(position);
                if (category == null) {
                    return;
                }
                // This option opens categoryListDialog preselected at the tapped position; the
                // user's pick comes back through updateCategory.
                categoryListDialog.setSelectedIndex(position);
                categoryListDialog.show();
            }

            @Override
            public void onMove(int position) {
                Category category = adapter.getItem(position);
                if (category == null) {
                    return;
                }
                // This option opens the shared dialog in update mode, with the color index taken
                // from the position and the category preloaded.
                editDialog.setTitleText("更新分类");
                editDialog.setColorIndex(position);
                editDialog.setCategory(category);
                editDialog.show();
            }

            @Override
            public void onDelete(int position) {
                Category item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Deletion asks for confirmation first; the message says the category's diaries
                // are moved to the default category, not deleted.
                new ConfirmDialog(CategoryActivity.this)
                        .setTitleText("删除日记分类")
                        .setMessage("将该分类下的所有日记移动到默认分类，不会删除日记，是否继续删除?")
                        .setConfirmText("删除")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(view -> {
                            deleteCategory(item, position, view);
                        })
                        .show();

            }

            private void deleteCategory(Category category, int position, View view) {
                // The presenter and the adapter both remove at the same position, so the item must
                // still sit at that index when the user confirms. Removing the last item shows the
                // empty-state layout.
                presenter.removeCategory(category, position);
                adapter.removeItem(position);
                if (adapter.getDataSize() == 0) {
                    binding.linearLayout.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onSetDefault(int position) {
                Category category = adapter.getItem(position);
                if (category == null) {
                    return;
                }
                // Tapping the current default category clears the default instead
                if (category.getId() == AppSettings.getInstance().getDefaultCategoryTime()) {
                    // 0L is the value this screen stores to mean no default category.
                    AppSettings.getInstance().setDefaultCategoryTime(0L);
                    ToastUtils.showShort(CategoryActivity.this, "移除成功");
                } else {
                    // Making a different category the default needs confirmation. Its id then
                    // replaces any previous default in settings.
                    new ConfirmDialog(CategoryActivity.this)
                            .setTitleText("设为默认")
                            .setMessage("将该分类设为添加日记默认分类，是否继续?")
                            .setConfirmText("设为默认")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(view -> {
                                setDefaultCategory(category, view);
                            }).show();
                }
            }

            private void setDefaultCategory(Category category, View view) {
                AppSettings.getInstance().setDefaultCategoryTime(category.getId());
                ToastUtils.showShort(CategoryActivity.this, "设置成功");
            }
        });
        categoryListDialog = new CategoryListDialog(this);
        // Forwards the picked category and its position to updateCategory.
        categoryListDialog.setListener((category, position) -> updateCategory(category, position));
    }

    @Override
    public void showAddError(int messageResId) {
        // Presenter callbacks may arrive after destroy, so each view method checks isDestroyed
        // before touching the UI.
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, messageResId);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Same steps as the drag callback's onMove: the item moves in the adapter, then the moved
        // item and the whole list go to the presenter.
        adapter.moveItem(fromPosition, toPosition);
        presenter.updateSortOrder(adapter.getItem(toPosition), adapter.getDataList());
    }

    @Override
    public void showUpdateError(int messageResId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, messageResId);
    }

    @Override
    public void showCategories(List<Category> categories) {
        if (isDestroyed()) {
            return;
        }
        // Replaces the adapter data and calls onHidden on the picker dialog. The empty-state
        // layout is shown for a null or empty list and hidden otherwise.
        adapter.setData(categories);
        categoryListDialog.onHidden();
        if (categories == null || categories.size() == 0) {
            binding.linearLayout.setVisibility(View.VISIBLE);
        } else {
            binding.linearLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Adding is gated in this order: a non-VIP user with two or more categories gets a login
        // prompt; a user with ten or more who is not logged in gets a membership prompt; anyone at
        // 200 gets a limit notice. Example: a logged-in VIP user with 10 categories passes all
        // three checks and reaches the dialog.
        if (id == R.id.image_first) {
            if (!presenter.isUserVip() && adapter.getDataSize() >= 2) {
                new ConfirmDialog(this)
                        .setTitleText("未登录")
                        .setMessage("登录后可以添加更多分类，还可进行云备份，建议尽快登录备份，体验完整功能。")
                        .setConfirmText("去登录")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(this::openLogin)
                        .show();
                return;
            }
            if (adapter.getDataSize() >= 10) {
                if (!presenter.isUserLoggedIn()) {
                    new ConfirmDialog(this)
                            .setTitleText("开通会员")
                            .setMessage("普通帐号最多只能添加10个分类，开通会员可以添加200个分类")
                            .setConfirmTextResId(2131755381)
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::openVip)
                            .show();
                    return;
                }
            }
            if (adapter.getDataSize() >= 200) {
                new ConfirmDialog(this)
                        .setTitleText("分类已达上限")
                        .setMessage("当前最多只能添加200个分类，请删除后再添加")
                        .setConfirmTextResId(2131755381)
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(this::openVipFromLimit)
                        .show();
                return;
            }
            // Null clears any category left from an earlier update before the shared dialog is
            // reused for adding.
            editDialog.setCategory(null);
            editDialog.setTitleText("添加分类");
            editDialog.show();
        } else if (id == R.id.image_four) {
            // Toggle between two and three columns
            int newColumn = AppSettings.getInstance().getCategoryColumn() == 2 ? 3 : 2;
            // The new count is saved first, so initViews picks the same layout on the next launch.
            AppSettings.getInstance().setCategoryColumn(newColumn);
            binding.recyclerView.setLayoutManager(new GridLayoutManager(this, newColumn));
            // Going to 3 drops the grid spacing and going to 2 drops the divider. Any exception
            // here is printed and ignored, so the toggle still completes.
            try {
                if (gridDecoration != null && newColumn == 3) {
                    binding.recyclerView.removeItemDecoration(gridDecoration);
                }
                if (listDecoration != null && newColumn == 2) {
                    binding.recyclerView.removeItemDecoration(listDecoration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: starting from 2 columns, newColumn is 3, so the grid spacing is removed,
            // the list icon is shown and the divider is added, created on first use.
            if (newColumn == 2) {
                binding.imageFour.setImageResource(R.mipmap.category_mode_grid);
                if (gridDecoration == null) {
                    gridDecoration = new GridSpacingDecoration(DensityUtils.dpToPx(this, 22.0F));
                }
                binding.recyclerView.addItemDecoration(gridDecoration);
            } else {
                binding.imageFour.setImageResource(R.mipmap.category_mode_list);
                if (listDecoration == null) {
                    listDecoration = new ListDividerDecoration();
                }
                binding.recyclerView.addItemDecoration(listDecoration);
            }
            // Setting the adapter again and notifying it makes every item rebind under the new
            // layout manager.
            binding.recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.image_one) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) {
            return;
        }
        // Code 101 reads the stored user, asks the presenter to refresh it and passes the stored
        // value to onUserLoaded. Code 102 reloads the categories, 502 closes the screen, and any
        // other code is ignored.
        switch (event.getEvent()) {
            case 101 -> {
                User user = AppSettings.getInstance().getUser();
                presenter.refreshUser();
                onUserLoaded(user);
            }
            case 102 ->
                    presenter.refreshCategories();
            case 502 -> {
                finish();
            }
        }
    }

    @Override
    public void onDataChanged(RecyclerView.ViewHolder viewHolder) {
        // Same finishing step as onDragFinished: the whole list is synced to the presenter and
        // redrawn.
        if (isDestroyed() || presenter == null) {
            return;
        }
        presenter.syncCategories(adapter.getDataList());
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme, or in night mode, the theme overlay view is hidden and no further styling
        // is applied.
        if (theme == null || nightMode) {
            binding.themeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer contentModel = theme.getContentModel();
        // Without a content model, nothing else on the screen is themed.
        if (contentModel == null) {
            return;
        }
        // The theme's secondary text color string is parsed for the label, and the menu and both
        // dialogs receive the same night mode and theme.
        binding.fontText.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        categoryMenu.applyTheme(nightMode, theme);
        editDialog.applyStyle(nightMode, theme);
        categoryListDialog.applyTheme(nightMode, theme);
        applyImageTheme(binding.imageTwo, binding.imageOne, binding.imageFour);
    }


    @Override
    protected void initListeners() {
        // Relies on the presenter created in initViews. This call starts the first load, whose
        // result arrives in showCategories. Three header images are wired to onClick here.
        presenter.refreshCategories();
        binding.imageTwo.setOnClickListener(this);
        binding.imageOne.setOnClickListener(this);
        binding.imageFour.setOnClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        Category category = adapter.getItem(position);
        if (category == null) {
            return;
        }
        // While the menu is already open, a second tap does not retarget it.
        if (categoryMenu.isShowing()) {
            return;
        }
        // The default button is updated for this category before the menu opens with the stored
        // position.
        categoryMenu.updateDefaultButton(category);
        categoryMenu.setPosition(position);
        categoryMenu.show();
    }

    @Override
    public void setPresenter(CategoryLoadState state) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int position) {

    }

    private void openVip(View view) {
        VIPActivity.start(this);
    }

    private void openLogin(View view) {
        LoginActivity.start(this);
    }

    private void openVipFromLimit(View view) {
        VIPActivity.start(this);
    }

    @Override
    protected RootProvider getViewBinding() {
        // Every view access goes through this field, so the layout must be inflated here before
        // initViews uses binding.
        binding = ThemeItemBinding.inflate(getLayoutInflater());
        return binding;
    }
}
