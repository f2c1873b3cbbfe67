/*
 * Asks the user to enter a displayed code, then requests account cancellation through
 * AccountCancelPresenter. initViews creates the presenter with this activity as its callback and
 * asks it for a random code, which comes back through setCodeText into four code cells. A tap on
 * logoff with a non-empty entry opens a confirm dialog. Its confirm button shows a loading message
 * and sends the trimmed entry to cancelByCode. The presenter answers with onCancelSuccess or
 * showError, and both dismiss the loading dialog. On success the activity posts Event 502, which
 * closes the first cancellation screen, and then finishes itself.
 */
package com.ixriza.weatherwy.view.cancel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

import org.greenrobot.eventbus.EventBus;

import app.util.ColorUtils;
import app.util.ToastUtils;

@SuppressLint("NonConstantResourceId")
public class CancelAccountWithCodeActivity extends BaseActivity implements View.OnClickListener, CancelAccountContract.Callback {

    @BindView(R.id.text_title)
    FontTextView mTextTitle;
    @BindView(R.id.text_content)
    FontTextView mTextContent;
    @BindView(R.id.edit_code)
    FontEditText mEditCode;
    @BindView(R.id.text_logoff)
    FontTextView mTextLogoff;
    @BindView(R.id.view_theme)
    ThemeView mThemeView;

    @BindViews({R.id.text_code_1, R.id.text_code_2, R.id.text_code_3, R.id.text_code_4})
    FontTextView[] mTextCodes;

    @BindViews({R.id.view_line})
    View[] mLineViews;

    @BindViews({R.id.image_circle_button})
    ImageView[] mImageCircleButtons;

    /**
     * Created in initViews and used by onClick and onConfirmCancel, so initViews must run before
     * any tap.
     */
    private AccountCancelPresenter presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CancelAccountWithCodeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_with_code;
    }

    @Override
    protected void initViews() {
        presenter = new AccountCancelPresenter(this);
        presenter.generateRandomCode();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    @OnClick({R.id.text_logoff, R.id.image_circle_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_logoff:
                String code = mEditCode.getTextString().trim();
                // An empty entry is passed on without asking for confirmation
                if (TextUtils.isEmpty(code)) {
                    presenter.cancelByCode(mEditCode.getTextString().trim());
                } else {
                    new ConfirmDialog(this)
                            .setTitleText("注销提醒")
                            .setMessage("注销后该帐号登录的设备将会自动下线并清除内容，无法恢复，请确认无误后再点击开始注销。")
                            .setConfirmText("开始注销")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::onConfirmCancel).show();
                }
                break;
            case R.id.image_circle_button:
                finish();
                break;
        }
    }

    /**
     * Reads the entry again when confirm is tapped, so the text sent is the text present at that
     * moment, trimmed the same way as in onClick.
     */
    private void onConfirmCancel(View v) {
        showLoadingMessage("正在注销帐号...");
        presenter.cancelByCode(mEditCode.getTextString().trim());
    }

    @Override
    public void onCancelSuccess(String message) {
        // After destruction the result is ignored: no toast, no event and no finish.
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
        // CancelAccountActivity finishes on 502, so after this line neither cancellation screen
        // stays open.
        EventBus.getDefault().post(new Event(502));
        finish();
    }

    @Override
    public void setCodeText(int index, String code) {
        if (isDestroyed()) return;
        // index selects a cell from 0 to 3, in the order text_code_1 to text_code_4; any other
        // index throws ArrayIndexOutOfBoundsException.
        mTextCodes[index].setText(code);
    }

    @Override
    public void showError(String error) {
        if (isDestroyed()) return;
        // On the confirm path this closes the loading message opened in onConfirmCancel before the
        // error toast appears.
        dismissLoadingDialog();
        ToastUtils.showShort(this, error);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null)
            return;
        applyEditTextTheme(mEditCode);
        applyFontBold(mTextTitle);
        applyFontWithTheme(mTextContent);
        applyFontWithNightMode(mTextLogoff);
        applyViewTheme(mLineViews);
        applyImageTheme(mImageCircleButtons);
        // The code cells take the theme's secondary text colour, parsed with parseColorSafe; the
        // other texts go through the shared apply helpers.
        for (FontTextView fontTextView : mTextCodes)
            fontTextView.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
    }

}
