/*
 * Dialog with one text field for typing an address, used either to add a new Address or to rename
 * an existing one at a list index. setAddress fills the field. Save validates the trimmed text and
 * reports through EditAddressListener, taking the update path only when an address is set and the
 * index is not -1. On Android P and later, the field is focused and the keyboard shown shortly
 * after the first show.
 */
package com.ixriza.weatherwy.view.info;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.BaseDialog;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.widget.CustomLinearLayout;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.ToastUtils;
import app.util.KeyboardUtils;

/**
 * 编辑地址
 */
public class EditAddressDialog extends BaseDialog implements View.OnClickListener {
    private FontEditText addressInput;
    private LinearLayout topLayout;
    private Address address;
    private EditAddressListener listener;
    private FontTextView closeText;
    private FontTextView saveText;
    private FontTextView titleText;
    private CustomLinearLayout container;
    private View divider;
    private LinearLayout inputLayout;
    /**
     * -1 marks add mode. The field starts at 0, so without setAddressIndex an existing address
     * takes the update path with index 0.
     */
    private int addressIndex;
    /**
     * Once this is true, later shows skip the focus request.
     */
    private boolean focusRequested;

    public EditAddressDialog(@NonNull Context context) {
        super(context, R.style.Ww_Dialog_Background);
    }

    @Override
    protected void initViews() {
        container = findViewById(R.id.dialog_edit_address_content_layout);
        divider = findViewById(R.id.dialog_edit_address_parent_divider);
        topLayout = findViewById(R.id.dialog_parent_layout);
        inputLayout = findViewById(R.id.dialog_edit_address_input_layout);
        titleText = findViewById(R.id.dialog_edit_address_title_text);
        closeText = findViewById(R.id.dialog_close_text);
        saveText = findViewById(R.id.dialog_edit_address_save_text);
        addressInput = findViewById(R.id.dialog_edit_address_label_input_text);

        closeText.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_edit_address;
    }

    private void requestInputFocus() {
        focusRequested = true;
        addressInput.requestFocus();
        addressInput.setFocusable(true);
        addressInput.setFocusableInTouchMode(true);
        KeyboardUtils.showKeyboard(addressInput);
    }

    void setTitle(String title) {
        titleText.setText(title);
    }

    public void setListener(EditAddressListener listener) {
        this.listener = listener;
    }

    public void setAddressIndex(int index) {
        this.addressIndex = index;
    }

    /**
     * A null address clears the field; otherwise the cursor is placed at the end of the text.
     */
    public void setAddress(Address address) {
        this.address = address;
        if (address == null) {
            addressInput.setText("");
            return;
        }
        addressInput.setText(address.getAddress());
        addressInput.setSelection(addressInput.length());
    }

    @Override
    public void onClick(View v) {
        // Without a listener, any click just closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.dialog_close_text:
                listener.onCancel();
                break;
            case R.id.dialog_edit_address_save_text:
                String addressStr = addressInput.getTextString().trim();
                // Empty or blank input shows a toast and returns before dismiss, so the dialog
                // stays open.
                if (TextUtils.isEmpty(addressStr)) {
                    ToastUtils.showShort(getContext(), "分类名称不能为空");
                    return;
                }
                if (address != null && addressIndex != -1) {
                    // Mutates the passed Address in place and resets its coordinates to zero.
                    address.setAddress(addressStr);
                    address.setLongitude(0);
                    address.setLatitude(0);
                    listener.onAddressUpdated(address, addressIndex);
                } else {
                    // A new Address carries only the typed text.
                    Address address = new Address();
                    address.setAddress(addressStr);
                    listener.onAddressAdded(address);
                }
                break;
        }
        // Reached after cancel, add or update, and also for any other clicked id.
        dismiss();
    }

    public interface EditAddressListener {
        void onCancel();

        void onAddressAdded(Address address);

        void onAddressUpdated(Address address, int index);
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested 80 ms after showing, only on API 28 and above, and only until it has
        // been requested once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !focusRequested) {
            addressInput.postDelayed(() -> requestInputFocus(), 80L);
        }
    }
}
