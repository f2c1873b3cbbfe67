/*
 * Bottom-sheet dialog that collects an invitation code, checks it locally and hands it to an
 * OnSubmitListener. initViews binds the views, sets the card margins and wires both the close icon
 * and the submit row to onClick. onClick validates the code, calls the listener and then closes
 * the dialog. show() schedules a one-time delayed focus-and-keyboard step, and the focusRequested
 * flag it shares with focusInputAndShowKeyboard makes that happen once per instance. onApplyTheme
 * recolors the views from the theme's content model.
 */
package com.ixriza.weatherwy.view.vip.invitation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CustomLinearLayout;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

import app.theme.ThemeStyler;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

@SuppressLint("NonConstantResourceId")
public class InputCodeDialog extends CustomBottomDialog implements View.OnClickListener {
    /**
     * Static, so every instance shares one value; initViews writes it into the input as the
     * starting text, and it starts empty.
     */
    private static String sInitialCode = "";
    private FontEditText codeInput;
    private ImageView closeButton;
    private FontTextView titleText;
    private OnSubmitListener listener;
    private CustomLinearLayout cardLayout;
    /**
     * Set to true on the first focus attempt and never reset here, so a reused instance opens the
     * keyboard automatically only on its first show.
     */
    private boolean focusRequested;

    /**
     * Returns early before the views are bound or after a previous attempt; the flag is set before
     * focusing so a second delayed call does nothing.
     */
    private void focusInputAndShowKeyboard() {
        if (codeInput == null || focusRequested) {
            return;
        }
        focusRequested = true;
        codeInput.requestFocus();
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        KeyboardUtils.showKeyboard(codeInput);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_input_code;
    }

    @Override
    public void onClick(View v) {
        // With no listener, any click just closes the dialog and skips validation.
        if (listener == null) {
            this.dismiss();
            return;
        }

        // Only the submit row validates; the close icon skips this block and reaches dismiss
        // below.
        if (v.getId() == R.id.rootLinear) {
            String s = codeInput.getTextString().trim();
            if (TextUtils.isEmpty(s)) {
                ToastUtils.showShort(getContext(), "请输入用户邀请码" );
                return;
            }

            // The trimmed code must be at least 6 characters, e.g. " ab123 " trims to 5 and is
            // refused with the dialog left open; there is no upper bound.
            if (s.length() < 6) {
                ToastUtils.showShort(getContext(), "用户邀请码长度错误" );
                return;
            }
            listener.onSubmit(s);
        }
        this.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // On a reopened instance the flag is already true, so no second keyboard request is
        // posted.
        if (focusRequested) return;

        // Wait briefly so the dialog is laid out before the keyboard opens
        DensityUtils.postMainDelayed(this::focusInputAndShowKeyboard, 20);
    }

    public InputCodeDialog(@NonNull Context context) {
        super(context, R.style.ModelDialogTheme);
    }

    @Override
    protected void initViews(View v) {
        cardLayout = findViewById(R.id.linearRoot);
        codeInput = findViewById(R.id.codeInput);
        LinearLayout btn = findViewById(R.id.rootLinear);
        titleText = findViewById(R.id.txtTitle);
        closeButton = findViewById(R.id.back);
        
        // Side margins are 22dp and the top margin is 12dp; the bottom margin is the navigation
        // bar height, or 12dp when that height is 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.rootLiner).getLayoutParams();
        int margin = DensityUtils.dpToPx(getContext(), 22);
        int bottomMargin = DensityUtils.getNavigationBarHeight(getContext());
        params.setMargins(margin, DensityUtils.dpToPx(getContext(), 12), margin, bottomMargin ==
                0 ? DensityUtils.dpToPx(getContext(), 12) : bottomMargin);

        closeButton.setOnClickListener(this);
        btn.setOnClickListener(this);
        codeInput.setText(sInitialCode);
    }

    @Override
    protected void onThemeFallback() {
    }

    @Override
    protected void onApplyTheme(Theme props) {
        BackgroundLayer model = props.getContentModel();
        // Without a content model, every view keeps its layout colors.
        if (model == null) return;
        ThemeStyler.applyButtonStyle(props, false, closeButton);
        ThemeStyler.applyThemeEditTextColors(props, codeInput);
        codeInput.setBackgroundColor(ColorUtils.parseColorSafe(model.getBackgroundColor()));
        cardLayout.setBackgroundColor(ColorUtils.parseColorSafe(model.getCardShadowColor()));
        contentView.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));
        titleText.setBackgroundColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        titleText.setTextColor(ColorUtils.parseColorSafe(model.getThemeTextColor()));
    }

    @Override
    protected void onDefaultStyle() {

    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public interface OnSubmitListener {
        void onSubmit(String code);
    }
}
