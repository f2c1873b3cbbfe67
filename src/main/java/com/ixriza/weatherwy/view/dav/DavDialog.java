/*
 * Bottom sheet that collects a WebDav server link, account, app password and display name, used
 * both to add a new account and to edit a saved one. The caller picks the mode before showing it:
 * clearInputs empties the fields and drops any edited config, while fillFields loads a config and
 * its list position. On confirm, onClick trims and checks all four fields, then either writes them
 * into the edited config and passes it to onSave with its position, or passes the strings to
 * onAddAccount. The first show moves focus and the keyboard to the server field.
 */
package com.ixriza.weatherwy.view.dav;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;
import com.ixriza.weatherwy.widget.CustomLinearLayout;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import app.theme.ThemeStyler;

public class DavDialog extends CustomBottomDialog implements View.OnClickListener {

    private FontEditText serverInput;
    private FontEditText accountInput;
    private FontEditText passwordInput;
    private FontEditText nameInput;
    private FontTextView confirmButton;
    private ImageView closeButton;
    private CustomLinearLayout serverCard;
    private CustomLinearLayout accountCard;
    private CustomLinearLayout passwordCard;
    private CustomLinearLayout nameCard;
    private DavDialogListener listener;
    /**
     * Null means add mode; otherwise confirm writes the entered values into this object and hands
     * it to onSave.
     */
    private WebDavConfig editingConfig;
    /**
     * List position reported with onSave; only meaningful while editingConfig is set, and reset to
     * 0 by clearInputs.
     */
    private int editingIndex;
    /**
     * Set once by requestInputFocus and never cleared in this class, so only the first show of a
     * given dialog instance moves focus and opens the keyboard.
     */
    private boolean focusRequested;

    public DavDialog(Context context) {
        super(context, R.style.dialog_fullscreen_darkBg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dav;
    }

    @Override
    protected void initViews(View rootView) {
        accountCard = findViewById(R.id.ac_dav_account);
        serverCard = findViewById(R.id.ac_dav_server);
        passwordCard = findViewById(R.id.ac_dav_password);
        nameCard = findViewById(R.id.ac_dav_name);
        serverInput = findViewById(R.id.id_dav_server_content);
        accountInput = findViewById(R.id.id_dav_account_content);
        passwordInput = findViewById(R.id.id_dav_password_content);
        nameInput = findViewById(R.id.id_dav_name_content);
        // This local LinearLayout shadows the confirmButton field: the click listener goes on the
        // lin_confirm container, which is the id onClick checks, while the field holds the
        // text_confirm label that onApplyTheme colors.
        LinearLayout confirmButton = findViewById(R.id.lin_confirm);
        this.confirmButton = findViewById(R.id.text_confirm);
        closeButton = findViewById(R.id.im_close);
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.fl_dialog_top_container).getLayoutParams();
        int margin = DensityUtils.dpToPx(getContext(), 22.0f);
        int navBarHeight = DensityUtils.getNavigationBarHeight(getContext());
        // Bottom margin follows the navigation bar height so the sheet sits above it, falling back
        // to 12dp when the height is 0; for example a 96px bar gives a 96px bottom margin, no bar
        // gives 12dp converted to pixels.
        int bottomMargin = navBarHeight == 0 ? DensityUtils.dpToPx(getContext(), 12.0f) : navBarHeight;
        contentLayoutParams.setMargins(margin, DensityUtils.dpToPx(getContext(), 12.0f), margin, bottomMargin);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void setListener(DavDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Once focus has been handed out, later shows skip the delayed request entirely.
        if (focusRequested) {
            return;
        }
        // Focus the server field shortly after the dialog is shown
        DensityUtils.postMainDelayed(this::requestInputFocus, 20L);
    }

    private void requestInputFocus() {
        // serverInput is null until initViews has run; the flag check also stops a second request
        // if two delayed posts are pending.
        if (serverInput == null || focusRequested) {
            return;
        }
        focusRequested = true;
        serverInput.requestFocus();
        serverInput.setFocusable(true);
        serverInput.setFocusableInTouchMode(true);
        KeyboardUtils.showKeyboard(serverInput);
    }

    /**
     * Switches to add mode: with editingConfig null, the next valid confirm calls onAddAccount
     * instead of onSave.
     */
    void clearInputs() {
        editingConfig = null;
        editingIndex = 0;
        serverInput.setText("");
        passwordInput.setText("");
        nameInput.setText("");
        accountInput.setText("");
    }

    /**
     * Switches to edit mode; onClick later changes this same config object in place, so the
     * caller's instance receives the new values.
     */
    void fillFields(WebDavConfig config, int index) {
        editingIndex = index;
        editingConfig = config;
        serverInput.setText(config.getServer());
        passwordInput.setText(config.getPassword());
        nameInput.setText(config.getServerName());
        accountInput.setText(config.getAccount());
    }

    @Override
    protected void onDefaultStyle() {

    }

    @Override
    protected void onThemeFallback() {

    }

    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer backgroundLayer = theme.getContentModel();
        // Without a content model nothing is recolored and the views keep their current colors.
        if (backgroundLayer == null) {
            return;
        }
        ThemeStyler.applyButtonStyle(theme, false, closeButton);
        ThemeStyler.applyThemeEditTextColors(theme, serverInput, passwordInput, nameInput, accountInput);
        // All four inputs share the layer's background color, while the four cards behind them
        // take the card shadow color.
        serverInput.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        accountInput.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        passwordInput.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        nameInput.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        serverCard.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getCardShadowColor()));
        accountCard.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getCardShadowColor()));
        passwordCard.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getCardShadowColor()));
        nameCard.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getCardShadowColor()));
        // contentView comes from the base dialog and takes the dialog background color.
        contentView.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getDialogBackgroundColor()));
        confirmButton.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
        confirmButton.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeTextColor()));
    }

    @Override
    public void onClick(View v) {
        // With no listener there is nowhere to deliver input, so any click, confirm included, just
        // closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.lin_confirm) {
            // Values are trimmed first, so input made only of spaces counts as empty in the checks
            // below.
            String server = serverInput.getTextString().trim();
            String password = passwordInput.getTextString().trim();
            String account = accountInput.getTextString().trim();
            String name = nameInput.getTextString().trim();
            // Checks run server, account, password, name in that order; the first empty one shows
            // its prompt and returns early, leaving the dialog open with the typed text.
            if (TextUtils.isEmpty(server)) {
                ToastUtils.showShort(getContext(), "请输入WebDav服务器链接");
                return;
            }
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showShort(getContext(), "请输入WebDav帐号(邮箱)");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort(getContext(), "请输入WebDav应用密码");
                return;
            }
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort(getContext(), "请输入WebDav名字，如：坚果云");
                return;
            }
            // Edit mode overwrites all four fields of the stored config, then reports it with the
            // position given to fillFields; add mode passes the strings and builds no config here.
            if (editingConfig != null) {
                editingConfig.setPassword(password);
                editingConfig.setAccount(account);
                editingConfig.setServer(server);
                editingConfig.setServerName(name);
                listener.onSave(editingConfig, editingIndex);
            } else {
                listener.onAddAccount(server, account, password, name);
            }
        }
        // Reached by the close button, by any other click, and after a confirm that passed every
        // check.
        dismiss();
    }

    /**
     * Callbacks fired only from a valid confirm: onSave in edit mode, onAddAccount in add mode.
     */
    public interface DavDialogListener {
        void onSave(WebDavConfig config, int index);

        void onAddAccount(String server, String account, String password, String name);
    }

}
