/*
 * Shows the first account-cancellation screen and sends the user on to one of two confirmation
 * screens. Tapping next opens the code screen when the stored user has neither phone nor e-mail,
 * and the password screen otherwise. The circle button just finishes. The activity registers with
 * the default EventBus in initViews and unregisters in onDestroy, so while it is alive it receives
 * the Event with code 502 that both confirmation screens post after a successful cancellation, and
 * it closes itself. Themed styling colours the tip texts and circles unless night mode is on or no
 * theme is set.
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
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.theme.ThemeStyler;
import app.util.AppSettings;
import app.util.ColorUtils;

@SuppressLint("NonConstantResourceId")
public class CancelAccountActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.text_title)
    FontTextView mTextTitle;
    @BindView(R.id.text_content)
    FontTextView mTextContent;
    @BindView(R.id.text_next)
    FontTextView mTextNext;
    @BindView(R.id.view_theme)
    ThemeView mThemeView;

    @BindViews({R.id.image_circle_button})
    ImageView[] mImageCircleButtons;

    @BindViews({R.id.view_circle_1, R.id.view_circle_2, R.id.view_circle_3, R.id.view_circle_4})
    CircleView[] mCircleViews;

    @BindViews({R.id.text_main_tip_1, R.id.text_main_tip_2, R.id.text_main_tip_3, R.id.text_main_tip_4})
    FontTextView[] mTextMain;

    /**
     * A copy of the stored user, read once in initViews; onClick relies on it, so initViews must
     * have run before any tap.
     */
    private User user;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CancelAccountActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_account;
    }

    @Override
    protected void initViews() {
        // Pairs with the unregister in onDestroy; without this, the 502 event would not reach this
        // screen and it would stay open after the account is cancelled.
        EventBus.getDefault().register(this);
        user = AppSettings.getInstance().getUser();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    @OnClick({R.id.text_next, R.id.image_circle_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_next:
                // Accounts with neither phone nor e-mail confirm with a code, the others with their password
                if (TextUtils.isEmpty(user.getPhone()) && TextUtils.isEmpty(user.getEmail())) {
                    CancelAccountWithCodeActivity.start(this);
                } else {
                    CancelAccountWithPwdActivity.start(this);
                }
                break;
            case R.id.image_circle_button:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Once destroyed, the activity ignores the event instead of calling finish again.
        if (isDestroyed()) return;
        // 502 is the code both confirmation screens post after a successful cancellation.
        if (event.getEvent() == 502)
            finish();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme, or in night mode, the theme background is hidden and none of the themed
        // styling below runs.
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer backgroundLayer = theme.getContentModel();
        // Stops when the theme has no content layer, leaving only what super.applyTheme applied.
        if (backgroundLayer == null)
            return;
        applyFontBold(mTextTitle);
        applyFontWithTheme(mTextContent);
        applyFontWithNightMode(mTextNext);
        applyImageTheme(mImageCircleButtons);
        ThemeStyler.applyThemeCircleColor(theme, mCircleViews);
        for (FontTextView fontTextView : mTextMain)
            fontTextView.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
    }

}
