/*
 * Screen that lists saved WebDav configurations and lets the user add, edit or delete them.
 * initViews sets up the list adapter and one reusable DavDialog whose callbacks go to the
 * presenter, creates the presenter, asks it to reload the configs, and may show the privacy
 * prompt. The presenter answers through the ConfigView methods, which update the adapter or show
 * toasts and do nothing once the activity is destroyed. Adding needs presenter.isLoggedIn to be
 * true, otherwise a membership prompt leads to VIPActivity; tapping a row offers delete, behind a
 * confirmation, or edit in the same dialog.
 */
package com.ixriza.weatherwy.view.dav;

import app.binding.ThemeListBinding2;
import base.BasePresenter;
import mvp.ConfigView;
import app.view.RootProvider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.SelectDialog;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.view.web.WebActivity;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.List;

import app.util.AppSettings;
import app.util.ToastUtils;

@SuppressLint("NonConstantResourceId")
public class WebDavActivity extends BaseActivity implements View.OnClickListener, ConfigView, BaseRecyclerAdapter.OnItemClickListener {

    private ThemeListBinding2 binding;
    private WebDavConfigPresenter presenter;
    private WebDavAdapter adapter;
    /**
     * Single dialog shared by add and edit; clearInputs or fillFields set its mode before each
     * show.
     */
    private DavDialog editDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, WebDavActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // No layout id; the views are reached through the binding inflated in getViewBinding.
        return 0;
    }

    @Override
    protected RootProvider getViewBinding() {
        ThemeListBinding2 inflate = ThemeListBinding2.inflate(getLayoutInflater());
        // Kept so initViews and applyTheme can reach itemList, themeView, iconView and the title
        // texts.
        binding = inflate;
        return inflate;
    }

    @Override
    protected void initViews() {

        editDialog = new DavDialog(this);
        binding.itemList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WebDavAdapter(this);
        adapter.setOnItemClickListener(this);
        binding.itemList.setAdapter(adapter);
        // These callbacks use presenter, which is assigned a few lines below; that works because
        // they fire only on a later confirm click, after initViews has finished.
        editDialog.setListener(new DavDialog.DavDialogListener() {
            @Override
            public void onSave(WebDavConfig config, int index) {
                presenter.saveConfig(config, index);
            }

            @Override
            public void onAddAccount(String url, String account, String password, String name) {
                presenter.addAccount(url, account, password, name);
            }
        });
        presenter = new WebDavConfigPresenter(this);
        presenter.reloadConfigs();
        // The privacy prompt appears only while its pending flag is true; 去阅读 clears the flag
        // and 退出 sets it again.
        if (!AppSettings.getInstance().isWebdavPrivacyPromptPending()) {
            return;
        }
        new ConfirmDialog(this).setTitleText("WebDav隐私政策").setMessage("感谢您信任并使用一刻日记，使用此功能前请您仔细阅读WebDav备份隐私政策，以便详细了解我们如何使用此服务，请勿上传备份违法、违规内容。").setCancelText("退出").setConfirmText("去阅读").applyTheme(nightMode, theme).setConfirmListener(this::onReadPrivacyClicked).setCancelListener(this::onExitClicked).show();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    @OnClick({R.id.tv_back, R.id.tv_privacy, R.id.tv_add_account})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_privacy:
                WebActivity.start(this, "http://static.docs.example/file/moment_webdav_privacy.html");
                break;
            case R.id.tv_add_account:
                // Without a login the edit dialog is not opened; the prompt's confirm goes to
                // openVip and no cancel listener is set on it.
                if (!presenter.isLoggedIn()) {
                    new ConfirmDialog(this).setTitleText("开通会员").setMessage("WebDav备份属于会员功能，开通会员即可使用WebDav服务及其它会员功能。").setConfirmText("去开通").applyTheme(nightMode, theme).setConfirmListener(this::openVip).show();
                } else {
                    // The theme is reapplied on each open so the dialog follows the current mode,
                    // and clearInputs puts it in add mode so a valid confirm ends in
                    // presenter.addAccount.
                    editDialog.applyTheme(nightMode, theme);
                    editDialog.clearInputs();
                    editDialog.show();
                }
                break;
        }
    }

    private void openVip(View v) {
        VIPActivity.start(this);
    }

    /**
     * This and the other ConfigView callbacks return early once the activity is destroyed, so a
     * late presenter reply does not touch a finished screen.
     */
    @Override
    public void showError(String message) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showConfigExists(String msg) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void showSuccess(String msg) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void setPresenter(BasePresenter configPresenter) {

    }

    @Override
    public void addConfig(WebDavConfig config, int pos) {
        if (isDestroyed()) {
            return;
        }
        // Redraws just the row at pos.
        adapter.notifyItemChangedSafe(pos);
    }

    @Override
    public void showMessage(String msg) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, msg);
        // After the toast the whole list is reloaded through the presenter, then a pending version
        // tip flag is cleared, so after this call that flag is false.
        presenter.reloadConfigs();
        if (!AppSettings.getInstance().isWebdavVersionTipPending()) {
            return;
        }
        AppSettings.getInstance().setWebdavVersionTipPending(false);
    }

    @Override
    public void showConfigs(List<WebDavConfig> configs) {
        if (isDestroyed()) {
            return;
        }
        adapter.setData(configs);
    }

    @Override
    public void removeConfigItem(int index) {
        if (isDestroyed()) {
            return;
        }
        adapter.removeItem(index);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Night mode or no theme hides the themed header view and skips the icon and bold-font
        // styling.
        if (theme == null || nightMode) {
            binding.themeView.setVisibility(View.GONE);
            return;
        }
        // A theme without a content model leaves themeView as it is and skips the styling.
        if (theme.getContentModel() == null) {
            return;
        }
        applyImageTheme(binding.iconView);
        applyFontBold(new FontTextView[]{binding.titleText, binding.subtitleText});
    }

    @Override
    public void onItemClick(View itemView, int pos, long itemId) {
        // A position with no item gives null and the click is ignored.
        WebDavConfig config = adapter.getItem(pos);
        if (config == null) {
            return;
        }
        SelectDialog selectDialog = new SelectDialog(this);
        selectDialog.setItems(new String[]{"删除配置", "修改配置"});
        selectDialog.setTheme(nightMode, theme);
        // The row's config and position are captured here; the chosen menu index is mapped in
        // onConfigActionSelected.
        selectDialog.setOnItemSelectedListener(itemPos -> onConfigActionSelected(config, pos, itemPos));
        selectDialog.show();
    }

    private void onExitClicked(View v) {
        // Sets the flag back so the privacy prompt appears again on the next visit, then closes
        // the screen.
        AppSettings.getInstance().setWebdavPrivacyPromptPending(true);
        finish();
    }

    private void onConfigActionSelected(WebDavConfig config, int pos, int itemPos) {
        // Index 0 matches 删除配置 and 1 matches 修改配置 in the menu built by onItemClick; any other
        // index does nothing.
        if (itemPos == 0) {
            // Deletion waits for this confirmation; its confirm button runs deleteConfig.
            new ConfirmDialog(WebDavActivity.this).setTitleText("删除WebDav帐号").setMessage("从当前设备上删除此帐号，删除后已经备份到WebDav的内容不会丢失。").setCancelText("取消").setConfirmText("删除").applyTheme(nightMode, theme).setConfirmListener(v -> deleteConfig(config, pos, v)).show();
        } else if (itemPos == 1) {
            // Edit mode: the position is later returned through onSave to presenter.saveConfig.
            editDialog.fillFields(config, pos);
            editDialog.show();
        }
    }

    private void onReadPrivacyClicked(View v) {
        // Clearing the flag stops the prompt on later visits, and the policy page opens in
        // WebActivity.
        AppSettings.getInstance().setWebdavPrivacyPromptPending(false);
        WebActivity.start(WebDavActivity.this, "http://static.docs.example/file/moment_webdav_privacy.html");
    }

    private void deleteConfig(WebDavConfig config, int pos, View v) {
        // Passes both the config and its list position to the presenter.
        presenter.removeConfig(config, pos);
    }
}
