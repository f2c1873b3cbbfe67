/*
 * Shows the user's diaries in a date-grouped list and handles everything the user can do on that
 * list: opening, pinning, moving, trashing, multi-select, search, pull-to-refresh and theming. The
 * presenter delivers grouped data through onDiaryGroupsLoaded, which hands the labels and groups
 * to DiaryAdapter and refreshes the GroupRecyclerView. User actions pass through the select
 * dialog, the action dialog, the category dialogs and ConfirmDialog, and each one ends in a
 * presenter call such as deleteDiary, moveDiaries or clearCategory. Integer EventBus codes trigger
 * reloads, user refreshes and theme switches. initViews has to run before anything else, because
 * it creates the presenter use, the dialogs and the popup that every later handler dereferences.
 */
package com.ixriza.weatherwy.view.main.diary.axis;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import contract.DiaryPageCallback;

import app.callback2.DoneListener;
import app.callback2.SwitchListener;

import app.diary2.SortPopupWindow;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.SelectDialog;
import com.ixriza.weatherwy.base.fragment.BaseRecyclerFragment;
import com.ixriza.weatherwy.base.fragment.FastScrollLinearLayoutManager;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.calendar.CalendarActivity;
import com.ixriza.weatherwy.view.category.CategoryActivity;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.category.list.CategoryListDialog;
import com.ixriza.weatherwy.view.main.category.select.CategorySelectDialog;
import com.ixriza.weatherwy.view.main.diary.DiaryActionDialog;
import com.ixriza.weatherwy.view.search.group.SearchActivity;
import com.ixriza.weatherwy.view.search.timeline.SearchTimelineActivity;
import com.ixriza.weatherwy.view.security.SecurityActivity;
import com.ixriza.weatherwy.view.theme.ThemeActivity;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.group.GroupRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;

import app.grouping.StickyItemDecoration;

import app.sync.ListRefresher;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedHashMap;
import java.util.List;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 日记按日期分组展示的页面
 */
@SuppressLint("NonConstantResourceId")
public class DiaryAxisFragment extends BaseRecyclerFragment<com.ixriza.weatherwy.view.main.diary.group.DiaryPresenter, Diary>
        implements View.OnClickListener, DoneListener, BaseRecyclerAdapter.OnItemLongClickListener, DiaryPageCallback {

    /**
     * 根布局
     */
    @BindView(R.id.linearRoot)
    LinearLayout mLinearRoot;
    /**
     * 顶部栏
     */
    @BindView(R.id.linearToolbar)
    LinearLayout mLinearToolbar;
    /**
     * 头像
     */
    @BindView(R.id.imageAvatar)
    CircleImageView mImageAvatar;
    /**
     * 头像上的提示点
     */
    @BindView(R.id.circleView)
    CircleView mCircleView;
    /**
     * 顶部分类按钮
     */
    @BindView(R.id.imageCategory)
    ImageView mImageCategory;
    /**
     * 搜索按钮
     */
    @BindView(R.id.imageSearch)
    ImageView mImageSearch;
    /**
     * 更多按钮
     */
    @BindView(R.id.imageMore)
    ImageView mImageMore;
    /**
     * 添加按钮
     */
    @BindView(R.id.imageAdd)
    ImageView mImageAdd;
    /**
     * 取消多选按钮
     */
    @BindView(R.id.imageCancel)
    ImageView mImageCancel;
    /**
     * 加载动画
     */
    @BindView(R.id.loadingView)
    SpinKitView mLoadingView;

    /**
     * 主题背景
     */
    @BindView(R.id.themeView)
    ThemeView mThemeView;

    /**
     * 空布局
     */
    @BindView(R.id.linearEmpty)
    LinearLayout mLinearEmpty;
    /**
     * Icon of the empty layout, tinted by each theme method with that theme's empty-state text
     * colour.
     */
    @BindView(R.id.imageEmpty)
    ImageView mImageEmpty;
    /**
     * Message of the empty layout, coloured alongside mImageEmpty by every theme method.
     */
    @BindView(R.id.textEmpty)
    FontTextView mTextEmpty;

    /**
     * 多选时的按钮层
     */
    @BindView(R.id.linearButton)
    LinearLayout mLinearButton;
    /**
     * 选择“全部”
     */
    @BindView(R.id.textAll)
    FontTextView mTextAll;
    /**
     * 移入按钮
     */
    @BindView(R.id.textMove)
    FontTextView mTextMove;
    /**
     * 移入垃圾箱
     */
    @BindView(R.id.textDelete)
    FontTextView mTextDelete;

    /**
     * 日记操作对话框
     */
    private DiaryActionDialog actionDialog;
    /**
     * 选择弹窗
     */
    private SelectDialog selectDialog;
    /**
     * 分类选择对话框
     */
    private CategorySelectDialog categorySelectDialog;
    /**
     * 分类列表对话框
     */
    private CategoryListDialog categoryListDialog;

    /**
     * 更多菜单弹窗
     */
    private SortPopupWindow sortPopup;

    /**
     * 由宿主 Activity 实现的回调
     */
    private SwitchListener switchListener;

    /**
     * 显示用户
     */
    public void showUser(User user) {
        // Returns early if the fragment is unavailable, the user is null or the views are not
        // bound yet, so it can be called from event handlers at any point in the lifecycle.
        if (isUnavailable() || user == null || mCircleView == null || mImageAvatar == null) {
            return;
        }

        // The user is given to the presenter before the login check below and before later
        // presenter.getUser calls elsewhere.
        presenter.setUser(user);

        //数量为 0 时隐藏提示点
        int unreadCount = AppSettings.getInstance().getMessageCount() + AppSettings.getInstance().getPostMessageUnreadCount();
        // The dot is hidden only when the two counts sum to exactly 0. For example, 2 unread
        // messages plus 0 unread post messages gives 2, so the dot is shown.
        mCircleView.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);

        //头像登录时加载头像，未登录时加载默认图片
        if (presenter.isLoggedIn()) {
            // The avatar path is first resolved through MediaCache and then loaded into the circle
            // image with the fragment's own request manager.
            getRequestManager()
                    .load(MediaCache.resolveImageUrl(user.getAvatar()))
                    .into(mImageAvatar);
        } else {
            mImageAvatar.setImageResource(R.mipmap.icon_login);
        }
    }

    /**
     * 在列表项上点击打开日记，多选时切换选中状态
     */
    @Override
    protected void onItemClicked(View view, Diary item, int position) {
        // In multi-select mode a tap only toggles the row's selection and never opens the diary.
        if (adapter.isMultiSelectMode()) {
            adapter.toggleSelect(position, item);
        } else {
            // The preview receives the current category filter and the row position, so it works
            // in the same filtered list the user sees.
            DiaryPreActivity.startWithCategory(context, item, presenter.getCategory(), position);
        }
    }

    /**
     * 分类列表改变
     */
    @Override
    public void onCategoriesUpdated() {
        // Both dialogs are created in initViews, so a callback that arrives earlier finds them
        // null and is ignored.
        if (isUnavailable() || categorySelectDialog == null || categoryListDialog == null) {
            return;
        }
        categoryListDialog.onHidden();
        categorySelectDialog.reset();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The fast-scroll manager has its speed configured before it is handed to the base class.
        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(context);
        layoutManager.updateScrollSpeed();
        return layoutManager;
    }

    @Override
    public void exitMultiSelectMode() {
        // The base class clears multi-select, and this override also hides the bottom button bar
        // that was shown when multi-select was entered.
        super.exitMultiSelectMode();
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.imageAvatar, R.id.imageCategory, R.id.imageSearch, R.id.imageMore, R.id.imageToTop,
            R.id.imageAdd, R.id.imageCancel, R.id.textDelete, R.id.textMove, R.id.textAll})
    @Override
    public void onClick(View view) {
        // Only the ids listed in @OnClick reach this switch. imageToTop is bound here even though
        // it has no field in this class.
        switch (view.getId()) {
            //头像
            case R.id.imageAvatar:
                // switchListener is the host context cast in initViews, and the null check covers
                // a click before that cast.
                if (switchListener != null) {
                    switchListener.onReset();
                }
                break;

            //回到顶部
            case R.id.imageToTop:
                // Scrolls smoothly to the first adapter position, which is the top of the grouped
                // list.
                recyclerView.smoothScrollToPosition(0);
                break;

            //分类按钮
            case R.id.imageCategory:
                // Opens the category filter. Its picks come back through the
                // CategorySelectListener set in initViews.
                categorySelectDialog.show();
                break;

            //搜索按钮
            case R.id.imageSearch:
                // The search screen depends on the list style setting: timeline search when the
                // timeline list is on, group search otherwise.
                if (AppSettings.getInstance().isTimelineList()) {
                    SearchTimelineActivity.start(context);
                } else {
                    SearchActivity.start(context);
                }
                break;

            //更多按钮
            case R.id.imageMore:
                // The popup labels are refreshed in showSortMenu before it is anchored under the
                // more button.
                showSortMenu(mImageMore);
                break;

            //添加按钮
            case R.id.imageAdd:
                //未登录且日记条数达到5条
                if (!presenter.isLoggedIn() && adapter.getDataSize() >= 5
                        && AppSettings.getInstance().isConfigExpired()) {
                    // The prompt appears only when all three hold: not logged in, at least 5 items
                    // in the adapter, and the config expired. With 4 diaries the editor opens
                    // directly. Cancel still opens the editor and confirm opens login.
                    // setDismissible(false) forces one of the two choices.
                    new ConfirmDialog(context)
                            .setTitleText("未登录")
                            .setMessage("登录后可以不限量写日记，还可以自动进行云备份，建议尽快登录，体验完整功能。")
                            .setCancelText("继续写日记")
                            .setConfirmText("去登录")
                            .setDismissible(false)
                            .applyTheme(nightMode, theme)
                            .setCancelListener(this::openEditor)
                            .setConfirmListener(this::onLoginClick)
                            .show();
                    // The attempt time is saved right after the prompt is shown, whichever button
                    // the user later presses.
                    AppSettings.getInstance().setLastTryTime(TimeUtils.currentTimeMillis());
                } else {
                    // A new diary starts in the currently filtered category, which may be null,
                    // and the trailing 0 is passed as is.
                    ClassicsEditActivity.startWithCategory(context, getCategory(), 0);
                }
                break;

            //取消按钮
            case R.id.imageCancel:
                // Leaves multi-select. The following line repeats the button bar hide that
                // exitMultiSelectMode already does.
                exitMultiSelectMode();
                mLinearButton.setVisibility(View.GONE);
                break;

            //移除按钮
            case R.id.textDelete:
                // Works only on the current selection. confirmMoveToTrash does nothing when none
                // is selected.
                confirmMoveToTrash();
                break;

            //按钮层上的移动按钮
            case R.id.textMove:
                // Uses return instead of break, so without a selection no action dialog appears.
                if (isUnavailable() || adapter == null || !adapter.hasSelectedItems()) {
                    return;
                }
                // The action dialog's handlers, set in initViews, act on the multi-selection
                // rather than on one row.
                actionDialog.show();
                break;

            //全部按钮
            case R.id.textAll:
                // "All" clears the selection when every item is selected and otherwise selects
                // every item.
                if (isAllSelected()) {
                    clearSelection();
                } else {
                    selectAll();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initViews. Without it the bus would keep delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件监听
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        // Events can arrive before initViews or after the view is gone, so they are dropped while
        // the fragment is unavailable or has no presenter.
        if (isUnavailable() || presenter == null) {
            return;
        }
        // Handles integer codes. Unknown codes fall through to default and are ignored.
        switch (event.getEvent()) {
            // Resets both category dialogs, reloads the list and starts ListRefresher.
            case 1:
                categorySelectDialog.reset();
                categoryListDialog.onHidden();
                presenter.refresh();
                ListRefresher.start();
                break;

            // Same as code 1, but also clears the adapter's cache before the list refresher
            // starts.
            case 2:
                categoryListDialog.onHidden();
                categorySelectDialog.reset();
                presenter.refresh();
                ((DiaryAdapter) adapter).clearCache();
                ListRefresher.start();
                break;

            case 6:
                // Reloads the user from settings and redraws the avatar and its unread dot.
                presenter.setUser(AppSettings.getInstance().getUser());
                showUser(presenter.getUser());
                break;

            case 7:
                // Re-reads the theme first so the chosen branch uses the current one.
                // applyDefaultTheme reads it again and switches to the custom theme when it is
                // non-null.
                theme = AppSettings.getInstance().getTheme();
                if (AppSettings.getInstance().isNightMode()) {
                    applyNightTheme();
                } else {
                    applyDefaultTheme();
                }
                break;

            case 99:
                // Only shows the spinner. A later code 100 hides it after a delay.
                mLoadingView.setVisibility(View.VISIBLE);
                break;

            case 100:
                // Clears the adapter cache and reloads. The spinner is hidden 1500 ms later
                // through hideLoadingView.
                categoryListDialog.onHidden();
                categorySelectDialog.reset();
                ((DiaryAdapter) adapter).clearCache();
                presenter.refresh();
                mLoadingView.postDelayed(this::hideLoadingView, 1500L);
                break;

            case 101:
                // Refreshes the user everywhere: the avatar, both category dialogs (after
                // resetting them) and then the list.
                presenter.setUser(AppSettings.getInstance().getUser());
                showUser(presenter.getUser());
                categorySelectDialog.reset();
                categoryListDialog.onHidden();
                categoryListDialog.setUser(presenter.getUser());
                categorySelectDialog.setUser(presenter.getUser());
                presenter.refresh();
                break;

            case 102:
                // Resets the dialogs and reloads the list without starting ListRefresher.
                categorySelectDialog.reset();
                categoryListDialog.onHidden();
                presenter.refresh();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initViews() {
        // The presenter is constructed before super.initViews and before any use of presenter
        // below.
        new DiaryPresenter(this);
        super.initViews();
        // The host context must implement SwitchListener, otherwise this cast throws
        // ClassCastException.
        switchListener = (SwitchListener) context;
        // Registered here and unregistered in onDestroy, so events are only received between the
        // two.
        EventBus.getDefault().register(this);

        //状态栏适配
        mLinearRoot.post(this::applyStatusBarPadding);
        mLinearButton.post(this::adjustButtonMargin);

        //显示或隐藏添加按钮
        mImageAdd.setVisibility(AppSettings.getInstance().isTreeHoleEnabled()
                && presenter.isLoggedIn() ? View.GONE : View.VISIBLE);

        //不使用动画
        recyclerView.setItemAnimator(null);

        //RecyclerView 设置分组黏贴
        recyclerView.addItemDecoration(new StickyItemDecoration());
        // Long presses are routed to onItemLongClick on this fragment.
        adapter.setOnItemLongClickListener(this);

        //日记操作对话框
        actionDialog = new DiaryActionDialog(context);
        // All four handlers are built once here and reused every time the action dialog is shown.
        actionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onEdit(int position) {
                // This path goes through confirmMoveToDefault, which acts on the selected items
                // and does nothing without a selection.
                confirmMoveToDefault();
            }

            @Override
            public void onTrash(int position) {
                // Looks up the diary at the given position and stops if there is none.
                Diary diary = adapter.getItem(position);
                if (diary == null) return;
                new ConfirmDialog(context)
                        .setTitleText("移到垃圾箱")
                        .setMessage("将该日记移动到垃圾箱，是否继续？")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(dialog -> deleteDiaryFromDialog(diary, position, dialog))
                        .show();
            }

            @Override
            public void onMove(int position) {
                // Index -1 tells onCategoryChosen to move the whole selection with a confirmation,
                // instead of moving one row.
                categoryListDialog.setSelectedIndex(-1);
                categoryListDialog.show();
            }

            private void deleteDiaryFromDialog(Diary diary, int position, View v) {
                // Deletes the single diary at the given position through the presenter.
                presenter.deleteDiary(diary, position);
            }
        });

        //分类选择对话框
        categorySelectDialog = new CategorySelectDialog(context);
        categorySelectDialog.setAddMode(true);
        // A picked category filters the list and colours the category icon. Managing clears the
        // filter.
        categorySelectDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                presenter.setCategory(category);
                presenter.refresh();
                // The icon takes the picked category's own colour, parsed with parseColorSafe.
                tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageCategory);
            }

            @Override
            public void onManageClicked() {
                // A null category means no filter, and the reloaded list shows every category.
                presenter.setCategory(null);
                presenter.refresh();
                // Same tint order as updateCategoryIcon: night accent, then the theme's button
                // tint, then the default accent.
                if (nightMode) {
                    tintImages(ColorUtils.getColorValue(R.color.colorNightAccent), mImageCategory);
                } else if (theme != null && theme.getContentModel() != null) {
                    tintImages(ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint()), mImageCategory);
                } else {
                    tintImages(ColorUtils.getColorValue(R.color.colorAccent), mImageCategory);
                }
            }

            @Override
            public void onAddClicked() {
                // Opens the category editor to add a new category.
                CategoryActivity.start(context);
            }
        });

        //分类列表对话框
        categoryListDialog = new CategoryListDialog(context);
        // The list dialog reports a category plus the index it was opened with, and
        // onCategoryChosen uses that index to choose single or batch move.
        categoryListDialog.setListener(this::onCategoryChosen);

        //选择弹窗
        selectDialog = new SelectDialog(context);
        // The item order is fixed: indexes 0 to 3 match the cases in onDialogItemSelected.
        // showDiaryMenu relabels items 0 and 2 for each diary.
        selectDialog.setItems(new String[]{"置顶", "移动分类", "移到垃圾箱", "列表多选"});
        selectDialog.setOnItemSelectedListener(this::onDialogItemSelected);

        //更多菜单弹窗
        sortPopup = new SortPopupWindow(context, this::onSortOptionClick);

        // Draws the avatar once the presenter and views are ready. Later changes arrive through
        // events 6 and 101.
        showUser(presenter.getUser());
    }

    /**
     * 更多菜单项点击
     */
    private void onSortOptionClick(View view) {
        // Each option acts on one setting or screen. The popup is dismissed at the end unless a
        // case returns first.
        switch (view.getId()) {
            case R.id.linearLongClick:
                // Flips the long-press setting, which onItemLongClick and the next showSortMenu
                // label both read.
                AppSettings.getInstance().setLongPressEnabled(!AppSettings.getInstance().isLongPressEnabled());
                break;
            case R.id.linearMulti:
                // Resets the list dialog index to -1, so a later move from it applies to the
                // selection.
                categoryListDialog.setSelectedIndex(-1);
                // The multi-select entry acts as a toggle. When multi-select is already on, it is
                // turned off through exitMultiSelectMode and the method returns early, which skips
                // the popup dismiss at the end.
                if (adapter.isMultiSelectMode()) {
                    exitMultiSelectMode();
                    return;
                } else {
                    adapter.setMultiSelectMode(true);
                    // Multi-select is entered directly and the button bar is shown to match.
                    mLinearButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.linearSkin:
                ThemeActivity.start(context);
                break;
            case R.id.linearSecurity:
                // Without login only the login screen opens, and the popup stays open because the
                // dismiss is skipped.
                if (!presenter.isLoggedIn()) {
                    LoginActivity.start(context);
                    return;
                } else {
                    SecurityActivity.launch(context);
                }
                break;
            default:
                break;
        }
        sortPopup.dismiss();
    }

    private void hideLoadingView() {
        // This runs 1500 ms after being posted, so it checks that the view still exists and the
        // fragment is still available.
        if (mLoadingView != null && !isUnavailable()) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        // In night mode or with no theme, this only hides the theme background. Custom colours
        // apply only when the theme has a content model.
        Theme theme = this.theme;
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer imageBean = theme.getContentModel();
        if (imageBean == null) {
            return;
        }

        applyCustomTheme();
    }

    private void applyCustomTheme() {
        // The content model is read again because applyDefaultTheme also calls this with a theme
        // it has just re-read.
        BackgroundLayer imageBean = theme.getContentModel();
        if (imageBean == null) {
            return;
        }

        // The theme view and every dialog and popup get the same theme, with night mode off.
        mThemeView.setTheme(theme);
        categoryListDialog.applyTheme(false, theme);
        categorySelectDialog.applyTheme(false, theme);
        actionDialog.applyTheme(false, theme);
        selectDialog.setTheme(false, theme);
        sortPopup.applyTheme(false, theme);

        applyThemeImages(mImageAdd, mImageCancel);
        // Every colour below comes from the content model's string fields through parseColorSafe.
        mLoadingView.setColor(ColorUtils.parseColorSafe(imageBean.getThemeColor()));
        mThemeView.setVisibility(View.VISIBLE);
        mLinearToolbar.setBackgroundColor(ColorUtils.parseColorSafe(imageBean.getBackgroundColor()));
        mLinearButton.setBackgroundColor(ColorUtils.parseColorSafe(imageBean.getBackgroundColor()));
        // The radar header uses the content background for its background and accent and the theme
        // colour for its primary.
        radarHeader.setBackgroundColor(ColorUtils.parseColorSafe(imageBean.getContentBackgroundColor()));
        radarHeader.setPrimaryColor(ColorUtils.parseColorSafe(imageBean.getThemeColor()));
        radarHeader.setAccentColor(ColorUtils.parseColorSafe(imageBean.getContentBackgroundColor()));
        refreshLayout.setPrimaryColors(ColorUtils.parseColorSafe(imageBean.getContentBackgroundColor()));
        storeHouseHeader.setBackgroundColor(ColorUtils.parseColorSafe(imageBean.getContentBackgroundColor()));
        storeHouseHeader.setTextColor(ColorUtils.parseColorSafe(imageBean.getThemeColor()));
        rootView.setBackgroundColor(ColorUtils.parseColorSafe(imageBean.getBackgroundColor()));
        // The three toolbar icons share the button tint. The category icon may be retinted later
        // by updateCategoryIcon.
        tintImages(ColorUtils.parseColorSafe(imageBean.getButtonImgTint()),
                mImageCategory, mImageSearch, mImageMore);

        ((GroupRecyclerView) recyclerView)
                .setTextColor(ColorUtils.parseColorSafe(imageBean.getSecondaryTextColor()),
                        ColorUtils.parseColorSafe(imageBean.getBackgroundColor()));
        ((DiaryAdapter) adapter).setNightMode(nightMode);
        ((DiaryAdapter) adapter).setTheme(this.theme);

        // The empty state uses the secondary text colour for both its text and its icon.
        mTextEmpty.setTextColor(ColorUtils.parseColorSafe(imageBean.getSecondaryTextColor()));
        tintImages(ColorUtils.parseColorSafe(imageBean.getSecondaryTextColor()), mImageEmpty);
        // In the button bar, "all" and "move" use the main text colour and "delete" uses the
        // theme's delete colour.
        mTextAll.setTextColor(ColorUtils.parseColorSafe(imageBean.getMainTextColor()));
        mTextMove.setTextColor(ColorUtils.parseColorSafe(imageBean.getMainTextColor()));
        mTextDelete.setTextColor(ColorUtils.parseColorSafe(imageBean.getDeleteTextColor()));
    }

    private void applyDefaultTheme() {
        // The flag is cleared and the theme re-read first. When a theme exists, applyCustomTheme
        // handles everything, and if that theme has no content model it returns without changing
        // any colours.
        nightMode = false;
        theme = AppSettings.getInstance().getTheme();
        //如果有主题则应用自定义主题
        if (theme != null) {
            applyCustomTheme();
            return;
        }

        // The theme is null at this point, so passing null or theme to the dialogs has the same
        // effect.
        categoryListDialog.applyTheme(false, null);
        categorySelectDialog.applyTheme(false, null);
        actionDialog.applyTheme(false, theme);
        selectDialog.setTheme(false, theme);
        sortPopup.applyTheme(false, theme);
        // Everything from here on uses fixed resource colours, because there is no theme to read
        // from.
        mLoadingView.setColor(ColorUtils.getColorValue(R.color.colorPrimary));

        applyNightImages(mImageAdd, mImageCancel);
        mThemeView.setVisibility(View.GONE);
        mLinearToolbar.setBackgroundColor(ColorUtils.getColorValue(R.color.colorWhite));
        mLinearButton.setBackgroundColor(ColorUtils.getColorValue(R.color.colorWhite));
        // The refresh headers use the dark and primary resource colours.
        radarHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.colorZhuDark));
        radarHeader.setPrimaryColor(ColorUtils.getColorValue(R.color.colorPrimary));
        radarHeader.setAccentColor(ColorUtils.getColorValue(R.color.colorZhuDark));
        refreshLayout.setPrimaryColors(ColorUtils.getColorValue(R.color.colorZhuDark));
        storeHouseHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.colorFillGray));
        storeHouseHeader.setTextColor(ColorUtils.getColorValue(R.color.colorAccent));
        // The root and toolbar backgrounds are white.
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.colorWhite));
        tintImages(ColorUtils.getColorValue(R.color.colorAccent),
                mImageCategory, mImageSearch, mImageMore);

        ((GroupRecyclerView) recyclerView)
                .setTextColor(ColorUtils.getColorValue(R.color.colorTitle), ColorUtils.getColorValue(R.color.colorWhite));
        ((DiaryAdapter) adapter).setNightMode(nightMode);

        // The empty state and button bar text use the title, accent and red resource colours.
        mTextEmpty.setTextColor(ColorUtils.getColorValue(R.color.colorTitle));
        tintImages(ColorUtils.getColorValue(R.color.colorTitle), mImageEmpty);
        mTextAll.setTextColor(ColorUtils.getColorValue(R.color.colorAccent));
        mTextMove.setTextColor(ColorUtils.getColorValue(R.color.colorAccent));
        mTextDelete.setTextColor(ColorUtils.getColorValue(R.color.red_bottom));
    }

    @Override
    public void updateCategoryIcon() {
        // Can be called by the presenter at any time, so it checks availability first.
        if (isUnavailable() || presenter == null) {
            return;
        }
        // Tint priority: the filter category's colour, otherwise night accent, otherwise theme
        // button tint, otherwise default accent.
        Category category = presenter.getCategory();
        if (category != null) {
            tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageCategory);
        } else {
            if (nightMode) {
                tintImages(ColorUtils.getColorValue(R.color.colorNightAccent), mImageCategory);
            } else {
                if (theme != null && theme.getContentModel() != null) {
                    tintImages(ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint()), mImageCategory);
                } else {
                    tintImages(ColorUtils.getColorValue(R.color.colorAccent), mImageCategory);
                }
            }
        }
    }

    /**
     * 根据选项移动或操作当前日记
     */
    private void onDialogItemSelected(int which) {
        // The row comes from the index stored by showDiaryMenu, not from the which argument. An
        // index without a diary ends the handler.
        Diary diary = adapter.getItem(selectDialog.getSelectedIndex());
        if (diary == null) return;
        switch (which) {
            case 0:
                // Pins or unpins the diary. The label shown for this item was set in showDiaryMenu
                // from the diary's overhead value.
                presenter.toggleOverhead(diary);
                break;

            case 1:
                // Passing the row index makes onCategoryChosen move only this diary, without a
                // confirmation.
                categoryListDialog.setSelectedIndex(selectDialog.getSelectedIndex());
                categoryListDialog.show();
                break;

            case 2:
                // A diary with id -1 gets its own wording. Both confirmations end in
                // presenter.deleteDiary with the stored index.
                if (diary.getId() == -1) {
                    new ConfirmDialog(context)
                            .setTitleText("删除该日记")
                            .setMessage("本篇日记仅用来展示APP功能，删除或者登录后不再显示，是否删除？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(dialog -> onDeleteDiaryConfirmed(diary, dialog))
                            .show();
                } else {
                    new ConfirmDialog(context)
                            .setTitleText("移到垃圾箱")
                            .setMessage("将该日记移动垃圾箱，是否继续？")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(dialog -> onMoveToTrashConfirmed(diary, dialog))
                            .show();
                }
                break;

            case 3:
                // Clears the list dialog index first. If multi-select is already active, the
                // method returns without changes.
                categoryListDialog.setSelectedIndex(-1);
                if (adapter.isMultiSelectMode()) {
                    return;
                }
                adapter.setMultiSelectMode(true);
                mLinearButton.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * 展示置顶或者删除的弹窗
     */
    private void showDiaryMenu(int position) {
        Diary diary = adapter.getItem(position);
        if (diary == null) return;
        // Labels depend on the diary: overhead 1 shows unpin instead of pin, and id -1 shows
        // delete instead of trash.
        selectDialog.updateItem(0, diary.getOverhead() == 1 ? "取消置顶" : "置顶日记");
        selectDialog.updateItem(2, diary.getId() == -1 ? "删除展示日记" : "移到垃圾箱");
        // Stores the row so onDialogItemSelected and the delete confirmations can find the same
        // diary later.
        selectDialog.setSelectedIndex(position);
        selectDialog.show();
    }

    /**
     * 将选择的日记分类到至移入的分类
     */
    private void confirmMoveToCategory(Category category) {
        // Nothing happens without a selection. The category name is inserted into the message
        // through %s.
        if (isUnavailable() || adapter == null || !adapter.hasSelectedItems()) {
            return;
        }
        new ConfirmDialog(context)
                .setTitleText("移动选择的日记")
                .setMessage(String.format("将要移动所选择的日记到【%s】，是否继续移动？", category.getName()))
                .setConfirmText("移动")
                .applyTheme(nightMode, theme)
                .setConfirmListener(dialog -> moveSelectedToCategory(category, dialog))
                .show();
    }

    /**
     * 选择要移动到的分类
     */
    private void onCategoryChosen(Category category, int position) {
        // The sign of position selects the mode. Opening "move" from row 3's menu gives position 3
        // and moves that diary at once, while index -1 from the action dialog or multi-select
        // opens the batch confirmation.
        if (position >= 0) {
            //分类快捷操作日记
            Diary diary = adapter.getItem(position);
            if (diary == null) return;
            // A single move passes the position so the presenter can identify the row.
            presenter.moveToCategory(diary, category, position);
        } else {
            //选择日记执行移动操作
            confirmMoveToCategory(category);
        }
    }

    /**
     * 执行批量移动到某个分类
     */
    private void moveSelectedToCategory(Category category, View view) {
        // The selected items are read before multi-select is switched off, and setting the mode to
        // false does not hide the bar, so it is hidden here.
        presenter.moveDiaries(adapter.getSelectedItems(), category);
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    private void confirmMoveToTrash() {
        // Trashing needs a selection, and the action is confirmed before the presenter deletes
        // anything.
        if (isUnavailable() || adapter == null || !adapter.hasSelectedItems()) {
            return;
        }
        new ConfirmDialog(context)
                .setTitleText("移到垃圾箱")
                .setMessage("将所选择的日记删除到垃圾箱，是否继续删除？")
                .setConfirmText("删除")
                .applyTheme(nightMode, theme)
                .setConfirmListener(dialog -> moveSelectedToTrash(dialog))
                .show();
    }

    private void moveSelectedToTrash(View dialog) {
        // Deletes the selection and leaves multi-select. The bar is hidden only while the fragment
        // is still attached to an activity.
        presenter.deleteDiaries(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        if (getActivity() == null) return;
        mLinearButton.setVisibility(View.GONE);
    }

    private void confirmMoveToDefault() {
        // Same guard as the other batch moves: no selection means no dialog.
        if (isUnavailable() || adapter == null || !adapter.hasSelectedItems()) {
            return;
        }
        new ConfirmDialog(context)
                .setTitleText("移动选择的日记")
                .setMessage("将要移动所选择的日记到默认分类，是否继续移动？")
                .setConfirmText("移动")
                .applyTheme(nightMode, theme)
                .setConfirmListener(dialog -> moveSelectedToDefault(dialog))
                .show();
    }

    private void moveSelectedToDefault(View dialog) {
        // clearCategory receives the selection before multi-select is switched off, which moves
        // those diaries to the default category.
        presenter.clearCategory(adapter.getSelectedItems());
        adapter.setMultiSelectMode(false);
        mLinearButton.setVisibility(View.GONE);
    }

    /**
     * 展示更多菜单弹窗
     */
    private void showSortMenu(View parent) {
        //长按开关
        if (AppSettings.getInstance().isLongPressEnabled()) {
            // The label names the action a tap will take: disable while long press is on, enable
            // while it is off.
            sortPopup.setSummaryText("屏蔽长按");
        } else {
            sortPopup.setSummaryText("开启长按");
        }

        //列表样式
        if (AppSettings.getInstance().isTimelineList()) {
            // Likewise, the label offers the list style that is not active now.
            sortPopup.setWeatherText("默认列表");
        } else {
            sortPopup.setWeatherText("时间轴列表");
        }

        sortPopup.showAsDropDown(parent);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout event) {
        // No refresh layout means nothing to finish. Without a presenter, the refresh is finished
        // at once so the header does not keep spinning.
        if (refreshLayout == null) {
            return;
        }
        if (null == presenter) {
            refreshLayout.finishRefresh();
            return;
        }

        //未登录显示登录弹窗
        if (AppSettings.getInstance().isPullToSyncEnabled()) {
            if (!presenter.isLoggedIn()) {
                new ConfirmDialog(context)
                        .setTitleText("未登录")
                        .setMessage("登录即可自动云备份所有日记、图片数据，不限量日记数量，建议尽快登录备份，保证数据安全。")
                        .setCancelText("取消")
                        .setConfirmText("去登录")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(this::onLoginDialogClick)
                        .show();
                // Each early exit calls finishRefresh itself, because super.onRefresh is never
                // reached.
                refreshLayout.finishRefresh();
                return;
            }
        } else {
            if (AppSettings.getInstance().isPullToWriteEnabled()) {
                ClassicsEditActivity.startWithCategory(context, getCategory(), 0);
                refreshLayout.finishRefresh();
                return;
            }

            if (AppSettings.getInstance().isPullToCalendarEnabled()) {
                CalendarActivity.start(context);
                refreshLayout.finishRefresh();
                return;
            }
        }

        // Reached only when no shortcut applied: ListRefresher starts and the base class performs
        // the actual refresh.
        ListRefresher.start();
        super.onRefresh(event);
    }


    /**
     * 滚动到顶部后自动刷新
     */
    @Override
    public void onDone() {
        if (refreshLayout == null || recyclerView == null) {
            return;
        }
        // Scrolls to the top, then triggers autoRefresh 200 ms later instead of refreshing while
        // the scroll is still moving.
        recyclerView.smoothScrollToPosition(0);
        refreshLayout.postDelayed(this::autoRefresh, 200L);
    }

    private void onLoginDialogClick(View dialog) {
        LoginActivity.start(context);
    }

    /**
     * This list shows no sync tip; its presenter never sends one.
     */
    @Override
    public void showSyncTip(String syncTip) {
    }

    /**
     * 显示日记组
     */
    @Override
    public void onDiaryGroupsLoaded(List<String> labels, LinkedHashMap<String, List<Diary>> groups) {
        // Results may arrive after the view is gone, so they are ignored then.
        if (isUnavailable()) {
            return;
        }

        ((DiaryAdapter) adapter).setGroupedData(groups, labels);
        ((GroupRecyclerView) recyclerView).refreshGroups();
        // The empty layout depends only on labels. A null or empty list shows it, whatever groups
        // contains.
        mLinearEmpty.setVisibility(labels == null || labels.size() == 0
                ? View.VISIBLE : View.GONE);
    }

    /**
     * 长按后执行的操作
     */
    @Override
    public void onItemLongClick(View view, int position, long index) {
        // Long presses do nothing while the setting is off, and it can be toggled from the more
        // menu.
        if (!AppSettings.getInstance().isLongPressEnabled()) {
            return;
        }
        // In multi-select a long press leaves the mode. Otherwise it opens the single-diary menu
        // for that row.
        if (adapter.isMultiSelectMode()) {
            exitMultiSelectMode();
        } else {
            showDiaryMenu(position);
        }
    }

    @Override
    protected BaseRecyclerAdapter<Diary> createAdapter() {
        // The casts to DiaryAdapter elsewhere in this class rely on this method returning a
        // DiaryAdapter.
        return new DiaryAdapter(context, getRequestManager());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diary;
    }

    public Category getCategory() {
        // Null means no category filter, as set by onManageClicked.
        return presenter.getCategory();
    }

    private void onDeleteDiaryConfirmed(Diary diary, View dialog) {
        // Uses the index stored by showDiaryMenu as the position, not a value taken from the diary
        // itself.
        presenter.deleteDiary(diary, selectDialog.getSelectedIndex());
    }

    private void onMoveToTrashConfirmed(Diary diary, View dialog) {
        // Follows the same path as onDeleteDiaryConfirmed. The two differ only in the dialog that
        // led here.
        presenter.deleteDiary(diary, selectDialog.getSelectedIndex());
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // Starts the refresh layout's own refresh, which leads into onRefresh.
        refreshLayout.autoRefresh();
    }

    /**
     * ToolBar 设置 paddingTop，自动适配状态栏高度
     */
    private void applyStatusBarPadding() {
        // Top padding equals the status bar height, so the toolbar sits below the status bar.
        mLinearRoot.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
    }

    /**
     * ButtonBar 顶部留出状态栏高度
     */
    private void adjustButtonMargin() {
        // The cast requires mLinearButton to sit inside a FrameLayout, and the margin is applied
        // by setting the params back on it.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLinearButton.getLayoutParams();
        params.topMargin = DensityUtils.getStatusBarHeight(context);
        mLinearButton.setLayoutParams(params);
    }

    /**
     * 去登录
     */
    private void onLoginClick(View dialog) {
        // Confirm action of the add-diary login prompt.
        LoginActivity.start(context);
    }

    private void openEditor(View dialog) {
        // Cancel action of that prompt still opens the editor with the current category.
        ClassicsEditActivity.startWithCategory(context, getCategory(), 0);
    }

    /**
     * 夜间模式
     */
    private void applyNightTheme() {
        // The flag is set first, so the dialogs and adapter below receive night mode. The current
        // theme is passed along but the theme background is hidden.
        nightMode = true;
        categoryListDialog.applyTheme(true, theme);
        categorySelectDialog.applyTheme(true, theme);
        actionDialog.applyTheme(true, theme);
        selectDialog.setTheme(true, theme);

        //加载图标
        mLoadingView.setColor(ColorUtils.getColorValue(R.color.colorPrimaryNight));

        sortPopup.applyTheme(true, theme);
        mThemeView.setVisibility(View.GONE);

        applyNightImages(mImageAdd, mImageCancel);

        // The toolbar, root and button bar share the night card colour.
        mLinearToolbar.setBackgroundColor(ColorUtils.getColorValue(R.color.colorNightCard));
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.colorNightCard));
        mLinearButton.setBackgroundColor(ColorUtils.getColorValue(R.color.colorNightCard));

        radarHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.colorNightLover));
        radarHeader.setPrimaryColor(ColorUtils.getColorValue(R.color.colorPrimaryNight));
        radarHeader.setAccentColor(ColorUtils.getColorValue(R.color.colorNightLover));
        refreshLayout.setPrimaryColors(ColorUtils.getColorValue(R.color.colorNightLover));

        storeHouseHeader.setBackgroundColor(ColorUtils.getColorValue(R.color.colorNightContent));
        storeHouseHeader.setTextColor(ColorUtils.getColorValue(R.color.colorNightAccent));

        // The toolbar icons use the night mark colour. updateCategoryIcon may retint the category
        // icon afterwards.
        tintImages(ColorUtils.getColorValue(R.color.nigheMarkColor), mImageCategory, mImageSearch, mImageMore);

        ((GroupRecyclerView) recyclerView).setTextColor(ColorUtils.getColorValue(R.color.colorNightText), ColorUtils.getColorValue(R.color.colorNightCard));
        ((DiaryAdapter) adapter).setNightMode(nightMode);

        mTextEmpty.setTextColor(ColorUtils.getColorValue(R.color.colorNightText));
        tintImages(ColorUtils.getColorValue(R.color.colorNightText), mImageEmpty);

        mTextAll.setTextColor(ColorUtils.getColorValue(R.color.colorNightAccent));
        mTextMove.setTextColor(ColorUtils.getColorValue(R.color.colorNightAccent));
        mTextDelete.setTextColor(ColorUtils.getColorValue(R.color.red_bottom));
    }
}
