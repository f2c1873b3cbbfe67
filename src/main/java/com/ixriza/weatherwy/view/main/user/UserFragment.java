/*
 * Shows the user's profile (avatar, nickname, signature, VIP label, unread message badge) above a
 * grid of entries that open other screens, and recolours all of it to match the current palette.
 * initViews registers with EventBus, takes the host as the Listener, creates the presenter and
 * defers the status-bar margin. initData then fills the profile from presenter.user, and
 * updateUser refreshes it later with a new user. Colours come from one of three palettes: the
 * stored background theme, night resources or day resources. The choice is made in initEvents and
 * again on event 7, using the inherited theme, nightMode and rootView fields. The avatar change
 * runs from the circle_image click to ImageSelectorActivity, then uploadAvatar and the presenter,
 * and ends in onAvatarUploaded or onUploadError.
 */
package com.ixriza.weatherwy.view.main.user;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.fragment.BaseFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.calendar.CalendarActivity;
import com.ixriza.weatherwy.view.category.CategoryActivity;
import com.ixriza.weatherwy.view.dustbin.DustbinActivity;
import com.ixriza.weatherwy.view.font.SystemFontActivity;
import com.ixriza.weatherwy.view.label.LabelActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.message.MessageActivity;
import com.ixriza.weatherwy.view.picture.PictureActivity;
import com.ixriza.weatherwy.view.security.SecurityActivity;
import com.ixriza.weatherwy.view.selector.ImageSelectorActivity;
import com.ixriza.weatherwy.view.setting.SettingActivity;
import com.ixriza.weatherwy.view.setting.habit.HabitActivity;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.ToastUtils;
import app.util.MediaCache;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.api.VipUtil;

import refresh.DiaryListRefresher;

@SuppressLint("NonConstantResourceId")
public class UserFragment extends BaseFragment implements View.OnClickListener, UserContract.View {

    /**
     * Callback into the host. initViews casts the fragment's context to this type, so a host that
     * does not implement it causes a ClassCastException there.
     */
    public interface Listener {

        /**
         * Called when the firstImage view is tapped; onClick skips it while listener is null.
         */
        void onActionClick();

    }

    @BindView(R.id.linear_root)
    LinearLayout mLinearRoot;
    @BindView(R.id.habit_theme_view)
    ThemeView mThemeView;
    @BindView(R.id.image_logout)
    ImageView mImageLogout;
    @BindView(R.id.circle_image)
    @SuppressLint("NonConstantResourceId")
    CircleImageView mImageAvatar;
    @BindView(R.id.text_nickname)
    FontTextView mTextNickname;
    @BindView(R.id.signature)
    FontTextView mTextSignature;
    @BindView(R.id.text_vip_type)
    FontTextView mTextVipType;
    @BindView(R.id.image_vip)
    ImageView mImageVip;
    @BindView(R.id.text_message_count)
    FontTextView mTextMessageCount;

    /**
     * These image buttons are swapped as a group by applyThemeImages or applyNightImages, so a
     * button added to the layout must be listed here to follow theme changes.
     */
    @BindViews({
            R.id.image_circle_buttons_3, R.id.image_circle_buttons, R.id.image_category, R.id.image_circle_buttons_2, R.id.firstImage
    })
    ImageView[] mImageCircleButtons;
    /**
     * Every view in this array gets the single tint colour of the active palette in each of the
     * three theme methods.
     */
    @BindViews({
            R.id.image_about, R.id.image_views_3, R.id.image_language,
            R.id.image_views_2, R.id.image_views_5, R.id.image_views, R.id.image_views_4
    })
    ImageView[] mImageViews;
    /**
     * Each text view here gets the main or title text colour of the active palette, so they always
     * share one colour.
     */
    @BindViews({
            R.id.text_views_8, R.id.text_views_2, R.id.text_views_3, R.id.text_views_4, R.id.text_fingerprint,
            R.id.text_views_5, R.id.text_views_9, R.id.text_check, R.id.text_views_6,
            R.id.text_views, R.id.text_views_7
    })
    FontTextView[] mTextViews;

    @BindView(R.id.text_account_type)
    FontTextView mTextAccountType;

    /**
     * Set from the context in initViews; onClick checks it for null before use.
     */
    private Listener listener;
    /**
     * Created in initViews; its user field is read by initData and onClick, and updateUser
     * replaces it.
     */
    private UserPresenter presenter;

    /**
     * Only paths[0] is sent to the presenter. The loading dialog opened here stays up until
     * onAvatarUploaded or onUploadError dismisses it.
     */
    private void uploadAvatar(String[] paths, boolean isOriginal, int maxWidth) {
        showLoading("更新中...");
        presenter.updateAvatar(paths[0]);
    }

    /**
     * Needs a non-null theme, which every caller checks first. If the theme has no content model,
     * the method returns and the current colours stay as they are. Each colour string goes through
     * parseColorSafe before use.
     */
    private void applyBackgroundTheme() {
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null) {
            return;
        }
        applyThemeImages(mImageCircleButtons);
        applyThemeImages(mImageLogout);
        mThemeView.setVisibility(View.VISIBLE);
        // The avatar border uses the same background colour below, so the ring blends into the
        // page.
        rootView.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        for (FontTextView textView : mTextViews) {
            textView.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        }
        applyThemeFonts(mTextMessageCount);
        mImageAvatar.setBorderColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        tintImages(ColorUtils.parseColorSafe(backgroundLayer.getButtonImgTint()), mImageViews);
        mTextNickname.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        mTextSignature.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        mTextVipType.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        mTextAccountType.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        mImageVip.setBackgroundResource(R.drawable.vip_badge_day);
    }

    /**
     * The cast assumes the root sits in a FrameLayout. Setting the top margin to the status bar
     * height keeps the content below the bar. The method runs through post from initViews, after
     * the view is attached.
     */
    private void applyStatusBarMargin() {
        ViewGroup.LayoutParams layoutParams = mLinearRoot.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
        params.topMargin = DensityUtils.getStatusBarHeight(context);
        mLinearRoot.setLayoutParams(params);
    }

    /**
     * nightMode is set first because onClick passes it to every ConfirmDialog. The ThemeView is
     * hidden, and night resources replace all colours, including the night VIP badge.
     */
    private void applyDarkTheme() {
        nightMode = true;
        applyNightImages(mImageCircleButtons);
        applyNightImages(mImageLogout);
        mThemeView.setVisibility(View.GONE);
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        for (FontTextView textView : mTextViews) {
            textView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        }
        mImageAvatar.setBorderColor(ColorUtils.getColorValue(R.color.ui_page_bg_night));
        tintImages(ColorUtils.getColorValue(R.color.ui_tool_icon_night), mImageViews);
        mTextNickname.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextSignature.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_night));
        mTextVipType.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mTextAccountType.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        mImageVip.setBackgroundResource(R.drawable.vip_badge_night);
    }

    /**
     * Clears nightMode and, when a stored theme exists, hands off to applyBackgroundTheme so the
     * theme's colours win over the day resources.
     */
    private void applyLightTheme() {
        nightMode = false;
        if (theme != null) {
            applyBackgroundTheme();
            return;
        }
        applyNightImages(mImageCircleButtons);
        applyNightImages(mImageLogout);
        mThemeView.setVisibility(View.GONE);
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        for (FontTextView textView : mTextViews) {
            textView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        }
        mImageAvatar.setBorderColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        tintImages(ColorUtils.getColorValue(R.color.ui_tool_icon_day), mImageViews);
        mTextNickname.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextSignature.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_day));
        mTextVipType.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mTextAccountType.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        mImageVip.setBackgroundResource(R.drawable.vip_badge_day);
    }

    /**
     * Confirm handler for the logout dialog. It clears the stored user and the VIP override, posts
     * event 8 for other subscribers and refreshes the diary list. It does not touch this
     * fragment's views directly.
     */
    private void logout(View view) {
        AppSettings.getInstance().clearUser();
        VipUtil.clearVipOverride();
        EventBus.getDefault().post(new Event(8));
        DiaryListRefresher.refresh(context);
    }

    /**
     * Public entry for a changed user. It returns silently while the fragment is unavailable,
     * before initViews has created the presenter, or before the views are bound. Otherwise it
     * shows the logout button, which initData hides for non-VIP users.
     */
    public void updateUser(User user) {
        if (isUnavailable()) {
            return;
        }
        if (presenter == null) {
            return;
        }
        if (mTextMessageCount == null) {
            return;
        }
        mImageLogout.setVisibility(View.VISIBLE);
        presenter.user = user;
        getRequestManager().load(MediaCache.resolveImageUrl(presenter.user.getAvatar())).into(mImageAvatar);
        mTextNickname.setText(presenter.user.getNickname());
        mTextSignature.setText(presenter.user.getSignature());
        mTextSignature.setVisibility(TextUtils.isEmpty(presenter.user.getSignature())
                ? View.GONE : View.VISIBLE);
        // The badge shows the sum of both stored counters. For example, 3 private and 2 post
        // messages show 5, while 0 and 0 hide the badge.
        int count = AppSettings.getInstance().getMessageCount() + AppSettings.getInstance().getPostMessageUnreadCount();
        mTextMessageCount.setText(String.valueOf(count));
        mTextMessageCount.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        // VIP users get their label and badge. For others the label is emptied so a previous
        // user's text does not remain.
        if (VipUtil.isVipUser(presenter.user)) {
            mTextVipType.setText(VipUtil.getVipLabel(presenter.user));
            mImageVip.setVisibility(View.VISIBLE);
        } else {
            mTextVipType.setText("");
            mImageVip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateUpdated(UserContract.State state) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    /**
     * Relies on the presenter that initViews creates. isVip decides between the remote avatar and
     * the app logo; non-VIP users also lose the logout button.
     */
    @Override
    protected void initData() {
        if (presenter.isVip()) {
            getRequestManager().load(MediaCache.resolveImageUrl(presenter.user.getAvatar())).into(mImageAvatar);
        } else {
            mImageAvatar.setImageResource(R.mipmap.app_logo);
            mImageLogout.setVisibility(View.GONE);
        }
        mTextNickname.setText(presenter.user.getNickname());
        mTextSignature.setText(presenter.user.getSignature());
        mTextSignature.setVisibility(TextUtils.isEmpty(presenter.user.getSignature())
                ? View.GONE : View.VISIBLE);
        int count = AppSettings.getInstance().getMessageCount() + AppSettings.getInstance().getPostMessageUnreadCount();
        mTextMessageCount.setText(String.valueOf(count));
        mTextMessageCount.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        if (VipUtil.isVipUser(presenter.user)) {
            mTextVipType.setText(VipUtil.getVipLabel(presenter.user));
            mImageVip.setVisibility(View.VISIBLE);
        } else {
            mTextVipType.setText("");
            mImageVip.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick(value = {
            R.id.firstImage, R.id.image_logout, R.id.click_view2_2, R.id.click_view3_2,
            R.id.click_view4, R.id.click_view5, R.id.click_view6, R.id.click_view7_2,
            R.id.click_view8, R.id.click_view9, R.id.click_view10, R.id.click_view11_2,
            R.id.click_view12_2, R.id.text_nickname, R.id.signature, R.id.circle_image
    })
    public void onClick(View view) {
        // Dispatches on the view id. The click_view ids are entries in the grid, and each opens
        // its own screen.
        int id = view.getId();
        if (id == R.id.firstImage) {
            if (listener != null) {
                listener.onActionClick();
            }
        } else if (id == R.id.image_logout) {
            // Logging out happens only after confirmation, through logout.
            new ConfirmDialog(context)
                    .setTitleText("退出登录")
                    .setMessage("即将退出当前帐号，是否继续？")
                    .applyTheme(nightMode, theme)
                    .setConfirmListener(this::logout)
                    .show();
        } else if (id == R.id.click_view3_2) {
            PictureActivity.start(context);
        } else if (id == R.id.click_view4) {
            CalendarActivity.start(context);
        } else if (id == R.id.click_view5) {
            CategoryActivity.start(context);
        } else if (id == R.id.click_view8) {
            // Non-VIP users are sent to login instead of the message screen.
            if (!presenter.isVip()) {
                LoginActivity.start(context);
                return;
            }
            mTextMessageCount.setVisibility(View.GONE);
            int messageCount = AppSettings.getInstance().getMessageCount();
            int postMessageUnreadCount = AppSettings.getInstance().getPostMessageUnreadCount();
            // The flag is true only when there are unread private messages and no unread post
            // messages. For example, 4 and 0 gives true, while 4 and 1 or 0 and 0 give false.
            boolean showAnnounce = messageCount > 0 && postMessageUnreadCount == 0;
            MessageActivity.start(context, showAnnounce);
            // Both counters are reset after showAnnounce has been computed from them, so the next
            // updateUser or initData hides the badge.
            AppSettings.getInstance().setMessageCount(0);
            AppSettings.getInstance().setPostMessageUnreadCount(0);
        } else if (id == R.id.click_view11_2) {
            LabelActivity.start(context);
        } else if (id == R.id.click_view2_2) {
            SettingActivity.start(context);
        } else if (id == R.id.click_view6) {
            DustbinActivity.start(context);
        } else if (id == R.id.click_view12_2) {
            HabitActivity.start(context);
        } else if (id == R.id.click_view9) {
            // The security screen is for VIP users; everyone else goes to login.
            if (presenter.isVip()) {
                SecurityActivity.launch(context);
            } else {
                LoginActivity.start(context);
            }
        } else if (id == R.id.click_view10) {
            SystemFontActivity.start(context);
        } else if (id == R.id.click_view7_2) {
            // Permanent members are asked before opening the purchase page again
            if (VipUtil.isPermanentVip(presenter.user)) {
                new ConfirmDialog(context)
                        .setTitleText("您已经是永久会员")
                        .setMessage("您已经是永久会员，无需继续购买会员服务。")
                        .setCancelText("关闭")
                        .setConfirmText("继续前往")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(this::onVipClick)
                        .show();
                return;
            }
            VIPActivity.start(context);
        } else if (id == R.id.text_nickname || id == R.id.signature) {
            if (!presenter.isVip()) {
                LoginActivity.start(context);
            }
        } else if (id == R.id.circle_image) {
            if (!presenter.isVip()) {
                LoginActivity.start(context);
                return;
            }
            // The selected image comes back through the lambda into uploadAvatar.
            ImageSelectorActivity.startWithSize(context,
                    (paths, isOriginal, maxWidth) -> uploadAvatar(paths, isOriginal, maxWidth),
                    true, true, false);
        }
    }

    /**
     * Unregisters the EventBus subscription made in initViews, so events stop reaching a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Subscriber for every Event posted on the default bus; events arriving while the fragment is
     * unavailable are ignored.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isUnavailable()) {
            return;
        }
        // Only event 7 is handled. It reloads the stored theme and re-applies colours, choosing
        // the dark palette when isNightMode returns true.
        if (event.getEvent() == 7) {
            // The stored theme is re-read before choosing a palette, because applyLightTheme tests
            // theme to decide between background and day colours.
            theme = AppSettings.getInstance().getTheme();
            mThemeView.setTheme(theme);
            if (AppSettings.getInstance().isNightMode()) {
                applyDarkTheme();
            } else {
                applyLightTheme();
            }
        }
    }

    /**
     * Closes the loading dialog opened by uploadAvatar and shows the presenter's message as a
     * short toast.
     */
    @Override
    public void onUploadError(String message) {
        if (isUnavailable()) {
            return;
        }
        dismissLoading();
        ToastUtils.showShort(context, message);
    }

    /**
     * Displays the new avatar resolved through MediaCache and closes the loading dialog.
     * presenter.user is not changed here.
     */
    @Override
    public void onAvatarUploaded(String avatar) {
        if (isUnavailable()) {
            return;
        }
        getRequestManager().load(MediaCache.resolveImageUrl(avatar)).into(mImageAvatar);
        dismissLoading();
    }

    /**
     * Order matters: registering first lets theme events arrive, and the presenter must exist
     * before initData, updateUser or onClick read it.
     */
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        listener = (Listener) context;
        presenter = new UserPresenter(this);
        mLinearRoot.post(this::applyStatusBarMargin);
    }

    /**
     * Without a stored theme, or in night mode, the ThemeView is only hidden and the layout's own
     * colours stay. Otherwise the background theme is applied.
     */
    @Override
    protected void initEvents() {
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        applyBackgroundTheme();
    }

    /**
     * Confirm handler for permanent members who still choose to open the VIP purchase page.
     */
    private void onVipClick(View v) {
        VIPActivity.start(context);
    }

    /**
     * Creates the fragment with no arguments, so all state comes from the presenter and the stored
     * settings.
     */
    public static UserFragment newInstance() {
        return new UserFragment();
    }

}
