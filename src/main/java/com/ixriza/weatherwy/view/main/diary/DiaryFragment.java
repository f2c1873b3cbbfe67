/*
 * Shows the diary list in a recycler grid driven by the presenter. A header holds the category
 * filter, the weather text, the user avatar with an unread badge, and the location and add
 * buttons. initViews builds three dialogs. A long press stores the position in the action dialog,
 * whose callbacks forward the diary to the presenter or open the category list dialog, and that
 * dialog reports back through updateDiaryCategory. EventBus events drive list reloads and loading
 * indicators. Location updates start only once fine-location permission is held; requestLocation
 * asks for it with request code 20.
 */
package com.ixriza.weatherwy.view.main.diary;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.callback2.SwitchListener;

import app.weather.address.AddressListener;

import app.diary2.DiaryActions;
import app.diary2.DiaryAdapter;
import app.diary2.DiaryCallback;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import app.sync.ListRefresher;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;

import decoration.GridSpaceDecoration;

import android.Manifest;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.fragment.BaseRecyclerFragment;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.bean.WeatherInfo;
import com.ixriza.weatherwy.utils.location.AppLocationManager;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.category.CategoryActivity;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.category.list.CategoryListDialog;
import com.ixriza.weatherwy.view.main.category.select.CategorySelectDialog;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 日记列表片段。
 *
 * <p>显示当前用户的日记列表，提供添加/编辑/删除功能，
 * 集成分类筛选、权限请求和定位服务，并显示天气信息。</p>
 */
public class DiaryFragment extends BaseRecyclerFragment<DiaryActions, Diary>
        implements View.OnClickListener, AddressListener, PermissionCallback,
        BaseRecyclerAdapter.OnItemLongClickListener, DiaryCallback {

    /**
     * Assigned by DiaryFragment_ViewBinding and set back to null on unbind, which is why later
     * methods check availability or null before touching views.
     */
    @BindView(R.id.image_category)  ImageView       mImageCategory;
    @BindView(R.id.text_weather)    FontTextView    mTextWeather;
    @BindView(R.id.text_weatherInfo) FontTextView   mTextWeatherInfo;
    @BindView(R.id.image_avatar)    CircleImageView mImageAvatar;
    @BindView(R.id.circleView)      CircleView      mCircleView;
    @BindView(R.id.frame_add)       FrameLayout     mFrameAdd;
    @BindView(R.id.spinKit)         SpinKitView     mLoadingView;

    /**
     * Set by casting the hosting context in initViews; a context that does not implement
     * SwitchListener makes that cast throw.
     */
    private SwitchListener      host;
    /**
     * Created lazily, and only once location permission is held, so it stays null otherwise.
     */
    private AppLocationManager  locationManager;
    private CategorySelectDialog categorySelectDialog;
    private DiaryActionDialog   actionDialog;
    private CategoryListDialog  categoryListDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diary;
    }

    @Override
    protected void initViews() {
        new DiaryPresenter(this);
        super.initViews();

        host = (SwitchListener) context;
        // Paired with the unregister call in onDestroy; from here on, posted Events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        postStatusBarPadding();

        // The add button is hidden while the tree-hole setting is on.
        mFrameAdd.setVisibility(AppSettings.getInstance().isTreeHoleEnabled() ? View.GONE : View.VISIBLE);

        recyclerView.addItemDecoration(new GridSpaceDecoration(DensityUtils.dpToPx(context, 16)));
        adapter.setOnItemLongClickListener(this);

        actionDialog = new DiaryActionDialog(context);
        // Each callback re-reads the diary at the stored position and stops if the adapter has no
        // item there.
        actionDialog.setListener(new DiaryActionDialog.ActionListener() {
            @Override
            public void onTrash(int position) {
                Diary diary = adapter.getItem(position);
                if (diary == null) return;
                // The presenter is called only after the user confirms.
                new ConfirmDialog(context)
                        .setTitleText("移到垃圾箱")
                        .setMessage("将该日记移动垃圾箱，是否继续？")
                        .setConfirmListener(v -> {
                            presenter.onDiaryEdit(diary, position);
                        }).show();
            }

            @Override
            public void onMove(int position) {
                Diary diary = adapter.getItem(position);
                if (diary == null) return;
                // Nothing happens if the list dialog is already open. The diary's position is
                // passed to setSelectedIndex, and an index later comes back through
                // updateDiaryCategory.
                if (!categoryListDialog.isShowing()) {
                    categoryListDialog.setSelectedIndex(position);
                    categoryListDialog.show();
                }
            }

            @Override
            public void onEdit(int position) {
                Diary diary = adapter.getItem(position);
                if (diary == null) return;
                presenter.onDiaryDelete(diary, position);
            }
        });

        categorySelectDialog = new CategorySelectDialog(context);
        categorySelectDialog.setAddMode(true);
        categorySelectDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                // Applies the picked category as the filter, reloads, and tints the category icon
                // with that category's color.
                presenter.onCategoryFilter(category);
                presenter.refresh();
                tintImages(ColorUtils.parseColorSafe(category.getColor()), mImageCategory);
            }

            @Override
            public void onManageClicked() {
                // Passes a null filter and reloads; the icon tint returns to the main text color
                // chosen by nightMode.
                presenter.onCategoryFilter(null);
                presenter.refresh();
                tintImages(ColorUtils.getColorValue(nightMode
                                ? R.color.text_main2
                                : R.color.text_main_light),
                        mImageCategory);
            }

            @Override
            public void onAddClicked() {
                CategoryActivity.start(context);
            }
        });

        categoryListDialog = new CategoryListDialog(context);
        // The method reference matches the listener's (Category, int) callback.
        categoryListDialog.setListener(this::updateDiaryCategory);

        // The saved weather shows at once. Location updates start here only if permission is
        // already granted; asking for permission happens in requestLocation.
        updateWeather(AppSettings.getInstance().getWeatherInfo());
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (locationManager == null) {
                locationManager = new AppLocationManager(context);
                locationManager.setLocationListener(this);
            }
            locationManager.restart();
        }

        updateUser(presenter.getUser());
    }

    @Override
    protected void onItemClicked(View view, Diary diary, int position) {
        // The current filter category is passed along with the tapped diary and its position.
        DiaryPreActivity.startWithCategory(context, diary, presenter.getCategory(), position);
    }

    @Override
    public void onItemLongClick(View view, int position, long itemId) {
        // Only the position is handed to the dialog; its callbacks look the diary up again.
        Diary diary = adapter.getItem(position);
        if (diary == null) return;
        actionDialog.setPosition(position);
        actionDialog.show();
    }

    @Override
    protected BaseRecyclerAdapter<Diary> createAdapter() {
        return new DiaryAdapter(context, getRequestManager());
    }

    @Override
    public void onRefresh(RefreshLayout refreshEvent) {
        // Every path past this null check calls finishRefresh, so the pull-to-refresh indicator
        // stops.
        if (refreshLayout == null) return;
        if (presenter == null) {
            refreshLayout.finishRefresh();
            return;
        }
        // When the presenter reports the list is not editable, a login prompt replaces the
        // refresh.
        if (!presenter.isEditable()) {
            new ConfirmDialog(context)
                    .setTitleText("未登录")
                    .setMessage("登录即可备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                    .setCancelText("取消")
                    .setConfirmText("去登录")
                    .applyTheme(nightMode, theme)
                    .setConfirmListener(this::openLogin).show();
            refreshLayout.finishRefresh();
            return;
        }
        super.onRefresh(refreshEvent);
    }

    @Override
    @OnClick({R.id.image_avatar, R.id.image_category, R.id.image_location, R.id.frame_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_avatar:
                // Avatar taps go to the host's onReset; with no host, nothing happens.
                if (host != null) host.onReset();
                break;

            case R.id.image_category:
                categorySelectDialog.show();
                break;

            case R.id.image_location:
                requestLocation();
                break;

            case R.id.frame_add:
                // The editor opens with the current filter category.
                ClassicsEditActivity.startWithCategory(context, getCategory(), 0);
                break;
        }
    }

    @Override
    public void onAddress(Address address) {
    }

    @Override
    public void onGranted(int permission) {
        // Permission is now held, so requestLocation goes straight to starting updates.
        requestLocation();
    }

    @Override
    public void onDenied(int permission) {
    }

    @Override
    public void onClear() {

    }

    /**
     * Returns early once the views are unavailable or when no weather is saved.
     */
    public void updateWeather(WeatherInfo weatherInfo) {
        if (isUnavailable() || weatherInfo == null) return;
        mTextWeather.setText(weatherInfo.getWeatherString());
        mTextWeatherInfo.setText(weatherInfo.getWeatherInfo());
    }

    public void updateUser(User user) {
        if (isUnavailable() || user == null || mCircleView == null || mImageAvatar == null) return;
        // The badge shows while any message is unread. For example, 0 private messages plus 2 post
        // messages gives 2, so the badge is visible.
        int unreadCount = AppSettings.getInstance().getMessageCount() + AppSettings.getInstance().getPostMessageUnreadCount();
        mCircleView.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
        // The avatar path is resolved through MediaCache before loading.
        getRequestManager().load(MediaCache.resolveImageUrl(user.getAvatar())).into(mImageAvatar);
    }

    public Category getCategory() {
        return presenter.getCategory();
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events that arrive after the views are gone, or before a presenter exists, are dropped.
        if (isUnavailable() || presenter == null) return;
        switch (event.getEvent()) {
            // Events 1 and 2 reset both category dialogs, reload the list and start ListRefresher.
            case 1:
            case 2:
                categoryListDialog.onHidden();
                categorySelectDialog.reset();
                presenter.refresh();
                ListRefresher.start();
                break;

            case 777:
                showLoading("更新背景配置...", false);
                break;

            // Events 99 and 100 show and hide the inline spinner, while 777 uses the dialog-style
            // loading.
            case 99:
                mLoadingView.setVisibility(View.VISIBLE);
                break;

            // Ends the dialog loading and reloads the list. The inline spinner is hidden 1500 ms
            // later through hideLoading.
            case 100:
                dismissLoading();
                presenter.refresh();

                mLoadingView.postDelayed(this::hideLoading, 1500);
                break;

            // Reads the user from AppSettings rather than from the presenter.
            case 6:
                updateUser(AppSettings.getInstance().getUser());
                break;
        }
    }

    private void hideLoading() {
        // This runs after a 1500 ms delay, so the view may have been unbound in the meantime.
        if (mLoadingView == null || isUnavailable()) return;
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is handed to PermissionUtils, which reports back to this fragment through
        // onGranted or onDenied.
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    private void openLogin(View view) {
        LoginActivity.start(context);
    }

    private void requestLocation() {
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // Same lazy setup as in initViews. Without permission it requests it with code 20 and
        // continues in onGranted.
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (locationManager == null) {
                locationManager = new AppLocationManager(context);
                locationManager.setLocationListener(this);
            }
            locationManager.restart();
        } else {
            PermissionUtils.requestFragmentPermissions(this, 20, permissions);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is null if permission was never held.
        if (locationManager != null) {
            locationManager.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks the diary up by index and passes it to the presenter with the new category; an index
     * with no item is ignored.
     */
    private void updateDiaryCategory(Category category, int index) {
        Diary diary = adapter.getItem(index);
        if (diary == null) return;
        presenter.onCategoryChanged(diary, category, index);
    }
}
