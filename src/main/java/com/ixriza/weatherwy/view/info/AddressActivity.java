/*
 * Lets the user pick a location for the rest of the app, from a list whose index 0 is a fixed "no
 * location" entry followed by stored custom addresses and places reported by AppLocationManager.
 * On start it fills the list from AppSettings and asks for location permission; once granted, the
 * manager reports back through onAddress and onClear. A long press opens a copy, delete and edit
 * menu, and edits go through a lazily built EditAddressDialog; after each change the entries
 * without coordinates are written back to AppSettings. Two toggles show and write boolean
 * settings, and tapping an item posts the choice over EventBus and closes the screen.
 */
package com.ixriza.weatherwy.view.info;

import app.view.RootProvider;
import app.binding.ToggleBinding;
import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.weather.address.AddressListener;
import app.util.AppSettings;
import app.util.DensityUtils;
import app.util.ToastUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.SelectDialog;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.utils.location.AppLocationManager;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddressActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener,
        PermissionCallback, AddressListener, View.OnClickListener {

    // 视图绑定对象
    private ToggleBinding binding;
    private AddressAdapter adapter;
    /**
     * Shared menu for long-pressed rows; it also holds the row index between the long press and
     * the menu choice.
     */
    private SelectDialog selectDialog;
    /**
     * Built on first use by ensureEditDialog and reused for both adding and editing.
     */
    private EditAddressDialog editDialog;
    /**
     * Only created once both location permissions are held, so it stays null if they are never
     * granted.
     */
    private AppLocationManager locationManager;

    /**
     * The "address" extra is put only when an address is given, so the intent carries no such key
     * for null.
     */
    public static void start(Context context, Address address) {
        Intent intent = new Intent(context, AddressActivity.class);
        if (address != null) {
            intent.putExtra("address", address);
        }
        context.startActivity(intent);
    }

    public static void start(Context context) {
        start(context, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_toggle;
    }

    @Override
    protected RootProvider getViewBinding() {
        binding = ToggleBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initViews() {
        adapter = new AddressAdapter(this);
        binding.listView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, inserts at index 1 and row change notifications are drawn at once
        // without animation.
        binding.listView.setItemAnimator(null);
        binding.listView.setAdapter(adapter);
        // The placeholder is added first so it takes index 0, and appendData keeps
        // it there. Later code reads index 0 as "no location".
        adapter.setOnItemClickListener(this);
        // 先插入一个不使用的选项
        Address address = new Address();
        address.setAddress("不使用地理位置");
        adapter.addItem(address);
        // 设置显示现有的历史地址列表
        adapter.appendData(AppSettings.getInstance().getAddressList());
        binding.rightToggle.setChecked(AppSettings.getInstance().isAutoDownloadOn());
        binding.leftToggle.setChecked(AppSettings.getInstance().isCalendarDialogShown());
        // 开始请求定位
        requestLocation();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme, or in night mode, the themed header is hidden and no image, font or
        // toggle styling is applied.
        if (theme == null || nightMode) {
            binding.themeView.setVisibility(View.GONE);
            return;
        }
        if (theme.getContentModel() == null) {
            return;
        }
        applyImageTheme(new ImageView[]{binding.rightImage, binding.leftImage});
        applyFontBold(new FontTextView[]{binding.subtitleText, binding.titleText});
        applyToggleTheme(new ToggleButton[]{binding.rightToggle, binding.leftToggle});
    }

    // 请求权限，根据结果执行对应方法
    private void requestLocation() {
        final String[] locationPermissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // Both fine and coarse permissions must be held; the manager is created once and restarted
        // on every call.
        if (PermissionUtils.hasAllPermissions(this, locationPermissions)) {
            if (locationManager == null) {
                locationManager = new AppLocationManager(this);
                locationManager.setLocationListener(this);
            }
            locationManager.restart();
        } else {
            showNotifyDialog("定位权限说明", "用于在一刻内添加日记地理位置等场景。");
            // Request code 20 comes back through onRequestPermissionsResult, which closes the
            // explanation dialog opened just above.
            PermissionUtils
                    .requestPermissionsWithCode(this, 20, locationPermissions);
        }
    }

    @Override
    protected void initListeners() {
        binding.rightLayout.setOnClickListener(this);
        binding.rightImage.setOnClickListener(this);

        binding.leftLayout.setOnClickListener(this);
        binding.leftImage.setOnClickListener(this);
        // 添加定位 (自定义位置), which onClick handles.
        findViewById(R.id.add_location).setOnClickListener(this);
        selectDialog = new SelectDialog(this);
        selectDialog.setTheme(nightMode, theme);
        // The item order fixes the values handleMenuAction receives: 0 copy, 1 delete, 2 edit.
        selectDialog.setItems(new String[]{"复制", "删除", "修改"});
        selectDialog.setOnItemSelectedListener(this::handleMenuAction);
        adapter.setOnItemLongClickListener(this::onAddressLongClick);
    }

    private void handleMenuAction(int which) {
        // The index was stored by onAddressLongClick; the null check skips the action if no item
        // is found at that index.
        Address address = adapter.getItem(selectDialog.getSelectedIndex());
        if (address == null) {
            return;
        }
        // Any value other than 0 or 1 is treated as edit.
        if (which == 0) {
            DensityUtils.copyToClipboard(this, address.getAddress());
        } else if (which == 1) {
            // The row is removed first so the list saved next no longer contains it.
            adapter.removeItem(selectDialog.getSelectedIndex());
            removeUnlocatedAddresses();
        } else {
            ensureEditDialog();
            editDialog.setAddress(address);
            // The index lets onAddressUpdated refresh the same row once the dialog reports back.
            editDialog.setAddressIndex(selectDialog.getSelectedIndex());
            editDialog.setTitle("修改定位");
            editDialog.show();
        }
    }

    private void ensureEditDialog() {
        if (editDialog == null) {
            editDialog = new EditAddressDialog(this);
            editDialog.setListener(new EditAddressDialog.EditAddressListener() {
                @Override
                public void onAddressAdded(Address address) {
                    // New custom addresses go to index 1, just after the placeholder, so the
                    // newest entry is listed first.
                    adapter.insertItem(1, address);
                    removeUnlocatedAddresses();
                }

                @Override
                public void onAddressUpdated(Address address, int index) {
                    adapter.notifyItemChangedSafe(index);
                    removeUnlocatedAddresses();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 将所有没有经纬度的自定义地址保存到设置中
     */
    private void removeUnlocatedAddresses() {
        // With only the placeholder left, nothing is written, so the stored list keeps its
        // previous contents.
        if (adapter.getDataList().size() <= 1) {
            return;
        }
        List<Address> addressList = new ArrayList<>();
        // Starts at 1 so the placeholder is never saved.
        for (int i = 1; i < adapter.getDataList().size(); i++) {
            Address address = adapter.getDataList().get(i);
            // Both values must be exactly 0: an entry at (0, 0) is kept, while one with latitude
            // 31.2 and longitude 0 is left out.
            if (address.getLongitude() == 0 && address.getLatitude() == 0) {
                addressList.add(address);
            }
        }
        // Replaces the stored list with the collected entries in adapter order, index 1 first.
        AppSettings.getInstance().setAddressList(addressList);
    }

    // 实现地址长按的选项弹出
    private void onAddressLongClick(View view, int position, long id) {
        // Position 0 is the placeholder, so it does not open the copy, delete and edit menu.
        if (position <= 0) {
            return;
        }
        // Stored in the dialog so the later menu choice acts on this row.
        selectDialog.setSelectedIndex(position);
        selectDialog.show();
    }

    private void onOpenSettingsClick(View view) {
        openAppSettings();
    }

    private void onCancelClick(View view) {
        finish();
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        Address item;
        // Index 0 posts event 105 with a null payload and a real row posts the same code with its
        // Address; both paths then close the screen.
        if (position == 0) {
            // 点击的是不使用位置
            EventBus.getDefault().post(new Event(105, null));
        } else {
            // 设置主要的地址
            item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            EventBus.getDefault().post(new Event(105, item));
        }
        finish();
    }

    @Override
    public void onGranted(int requestCode) {
        // The request code is ignored; both permissions are checked again before location starts.
        startLocationIfGranted();
    }

    @Override
    public void onDenied(int requestCode) {
        // Cancelling closes this screen and confirming opens the app's system settings page.
        new ConfirmDialog(this)
                .setTitleText("没有获取定位权限")
                .setMessage("使用地理位置需要获取地理位置权限，请在系统权限管理处开启定位权限。")
                .applyTheme(nightMode, theme)
                .setConfirmText("去开启")
                .setCancelText("取消")
                .setCancelListener(this::onCancelClick)
                .setConfirmListener(this::onOpenSettingsClick)
                .show();
    }

    @Override
    public void onAddress(Address address) {
        // Skips work once the activity is destroyed, so a late callback does not touch the adapter
        // or views.
        if (isDestroyed()) {
            return;
        }
        // Each reported place is inserted at index 1 without checking for duplicates, so every
        // restart can add another row.
        adapter.insertItem(1, address);
    }

    @Override
    public void onClear() {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, "当前无法定位，请使用自定义位置功能");
    }

    @Override
    public void onClick(View view) {
        // Each toggle branch flips the switch and writes the matching setting together so the two
        // stay in step.
        if (view.getId() == R.id.tool_bar_back) {
            // 关闭
            finish();
        } else if (view.getId() == R.id.rightLayout) {
            // 数据自动下载开关点击
            if (binding.rightToggle.isChecked()) {
                // 关闭
                binding.rightToggle.setChecked(false);
                AppSettings.getInstance().setDataAutoDownload(false);
            } else {
                // 打开
                AppSettings.getInstance().setDataAutoDownload(true);
                binding.rightToggle.setChecked(true);
            }
        } else if (view.getId() == R.id.leftLayout) {
            // 是否在点击写日记弹窗出现时默认自动定位
            if (binding.leftToggle.isChecked()) {
                binding.leftToggle.setChecked(false);
                AppSettings.getInstance().setCalendarDialogShown(false);
            } else {
                AppSettings.getInstance().setCalendarDialogShown(true);
                binding.leftToggle.setChecked(true);
                ToastUtils.showShort(this, "下次写日记将不会自动定位");
            }
        } else if (view.getId() == R.id.add_location) {
            ensureEditDialog();
            // A null address with index -1 puts the shared dialog in add mode, as opposed to the
            // edit setup in handleMenuAction.
            editDialog.setAddress(null);
            editDialog.setAddressIndex(-1);
            editDialog.setTitle("添加定位");
            editDialog.show();
        }
    }

    /**
     * 如果权限已经开启，就执行后续操作
     */
    private void startLocationIfGranted() {
        if (PermissionUtils.hasAllPermissions(this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        )) {
            if (locationManager == null) {
                locationManager = new AppLocationManager(this);
                locationManager.setLocationListener(this);
            }
            locationManager.restart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager exists only if permission was granted at some point, so there may be nothing
        // to release.
        if (locationManager == null) {
            return;
        }
        locationManager.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The explanation dialog from requestLocation is closed before the result is passed on to
        // onGranted or onDenied.
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }
}
