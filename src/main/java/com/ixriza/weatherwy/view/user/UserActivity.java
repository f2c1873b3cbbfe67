/*
 * Profile screen that shows the stored user's avatar, nickname, signature, unread message total
 * and VIP label, and sends each tapped row to another activity. initViews registers on EventBus
 * and creates an AvatarPresenter; onDestroy unregisters. Tapping the avatar opens the image
 * selector, the first picked path goes to the presenter, and the presenter answers with
 * onAvatarUploaded or showError. Event 6 rereads the user from settings and redraws, and event 24
 * closes the screen. Logout clears stored user data and posts event 8.
 */
package com.ixriza.weatherwy.view.user;

import app.api.VipUtil;
import static binding.AppSettings.inflate;
import app.util.AppSettings;
import app.util.MediaCache;
import app.util.ToastUtils;
import app.view.RootProvider;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.calendar.CalendarActivity;
import com.ixriza.weatherwy.view.category.CategoryActivity;
import com.ixriza.weatherwy.view.dustbin.DustbinActivity;
import com.ixriza.weatherwy.view.font.SystemFontActivity;
import com.ixriza.weatherwy.view.message.MessageActivity;
import com.ixriza.weatherwy.view.search.group.SearchActivity;
import com.ixriza.weatherwy.view.search.timeline.SearchTimelineActivity;
import com.ixriza.weatherwy.view.security.SecurityActivity;
import com.ixriza.weatherwy.view.selector.ImageSelectorActivity;
import com.ixriza.weatherwy.view.setting.SettingActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;

import contract.UserPresenter;
import contract.UserView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("NonConstantResourceId")
public class UserActivity extends BaseActivity implements View.OnClickListener, UserView {

    /**
     * Set in getViewBinding and read by initListeners and the click and upload callbacks.
     */
    private binding.AppSettings binding;

    /**
     * Created in initViews; null before that, which onEventMainThread checks.
     */
    private AvatarPresenter presenter;

    @Override
    @OnClick({
            R.id.back_display_view,
            R.id.logout_status_view,
            R.id.setting_place_view,
            R.id.calendar_gust_view,
            R.id.category_deal_view,
            R.id.dustbin_display_view,
            R.id.vip_status_view,
            R.id.message_slot_view,
            R.id.security_theme_view,
            R.id.font_state_view,
            R.id.search_breeze_view,
            R.id.item_view_one,
            R.id.item_view_two,
            R.id.avatar_image,
    })
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_display_view) {
            finish();
        } else if (id == R.id.avatar_image) {
            // The selector's result goes to onImagePicked, which uses only the first path.
            ImageSelectorActivity.startWithSize(this, ((paths, isGif, size) ->
                    onImagePicked(paths, isGif, size)),  true, true, false);
        } else if (id == R.id.setting_place_view) {
            SettingActivity.start(this);
        } else if (id == R.id.calendar_gust_view) {
            CalendarActivity.start(this);
        } else if (id == R.id.category_deal_view) {
            CategoryActivity.start(this);
        } else if (id == R.id.dustbin_display_view) {
            DustbinActivity.start(this);
        } else if (id == R.id.vip_status_view) {
            // A permanent VIP first sees a dialog and reaches VIPActivity only through its confirm
            // button; everyone else goes there directly.
            if (VipUtil.isPermanentVip(presenter.user)) {
                new ConfirmDialog(this)
                        .setTitleText("您已经是永久会员")
                        .setMessage("您已经是永久会员，无需继续购买会员服务。")
                        .setCancelText("关闭")
                        .setConfirmText("继续前往")
                        .setConfirmListener(v1 -> openVip(v1))
                        .show();
                return;
            }
            VIPActivity.start(this);
        } else if (id == R.id.message_slot_view) {
            // The badge is hidden at once, matching the two counters being zeroed below.
            binding.pressureText.setVisibility(View.GONE);
            // The flag is computed before both counters are reset below; swapping the order would
            // always pass false. Example: message count 3 and post-message count 0 give true,
            // while 3 and 2 give false.
            boolean showAnnounce = AppSettings.getInstance().getMessageCount() > 0 &&
                    AppSettings.getInstance().getPostMessageUnreadCount() == 0;
            MessageActivity.start(this, showAnnounce);
            AppSettings.getInstance().setMessageCount(0);
            AppSettings.getInstance().setPostMessageUnreadCount(0);
        } else if (id == R.id.security_theme_view) {
            SecurityActivity.launch(this);
        } else if (id == R.id.font_state_view) {
            SystemFontActivity.start(this);
        } else if (id == R.id.search_breeze_view) {
            // The search screen is chosen by the timeline-list setting, not by anything on this
            // screen.
            if (AppSettings.getInstance().isTimelineList()) {
                SearchTimelineActivity.start(this);
            } else {
                SearchActivity.start(this);
            }
        } else if (id == R.id.logout_status_view) {
            new ConfirmDialog(this)
                    .setTitleText("退出登录")
                    .setMessage("即将退出当前帐号，是否继续？")
                    .setConfirmListener(v1 -> logout(v1))
                    .show();
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events that arrive after destruction, or before initViews has created the presenter, are
        // dropped because onUserLoaded dereferences presenter.
        if (isDestroyed() || presenter == null) return;
        switch (event.getEvent()) {
            case 6:
                // The presenter saved the new avatar into settings before posting event 6, so
                // rereading settings picks it up.
                onUserLoaded(AppSettings.getInstance().getUser());
                break;

            case 24:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // The presenter constructor loads the user from settings, calls setPresenter on this view
        // and creates the image cache directory.
        presenter = new AvatarPresenter(this);
    }

    /**
     * Left empty because the activity keeps its own typed presenter field set in initViews; the
     * call made during construction has no effect.
     */
    @Override
    public void setPresenter(UserPresenter presenter) {

    }

    /**
     * Replaces the presenter's user so later VIP checks use it, then redraws every user field
     * through initListeners.
     */
    @Override
    protected void onUserLoaded(User user) {
        if (isDestroyed()) return;
        presenter.user = user;
        initListeners();
    }

    @Override
    public void onAvatarUploaded(String url) {
        if (isDestroyed()) return;
        // url is the new cache file name, turned into a loadable address by
        // MediaCache.resolveImageUrl; the loading dialog opened in onImagePicked is closed here or
        // in showError.
        getRequestManager()
                .load(MediaCache.resolveImageUrl(url))
                .into(binding.avatarImage);
        dismissLoadingDialog();
    }

    @Override
    public void showError(String message) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    /**
     * Fills the profile views from presenter.user, so the presenter must already exist; it runs
     * again on each onUserLoaded.
     */
    @Override
    protected void initListeners() {
        getRequestManager()
                .load(MediaCache.resolveImageUrl(presenter.user.getAvatar()))
                .into(binding.avatarImage);
        binding.visibilityText.setText(presenter.user.getNickname());
        binding.sunsetText.setText(presenter.user.getSignature());
        binding.sunsetText.setVisibility(TextUtils.isEmpty(presenter.user.getSignature()) ?
                View.GONE : View.VISIBLE);
        // The badge shows the sum of both counters, e.g. 3 and 2 show 5, and 0 and 0 hide it.
        int unreadCount = AppSettings.getInstance().getMessageCount() + AppSettings.getInstance().getPostMessageUnreadCount();
        binding.pressureText.setText(String.valueOf(unreadCount));
        binding.pressureText.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
        // Non-VIP users get an empty label and a hidden icon, so a redraw after VIP ends clears
        // both.
        if (VipUtil.isVipUser(presenter.user)) {
            binding.updatedText.setText(VipUtil.getVipLabel(presenter.user));
            binding.fogIcon.setVisibility(View.VISIBLE);
        } else {
            binding.updatedText.setText("");
            binding.fogIcon.setVisibility(View.GONE);
        }
    }

    private void openVip(View v) {
        VIPActivity.start(this);
    }

    private void logout(View v) {
        // The stored user and default diary font are cleared and the VIP override dropped before
        // event 8 is posted, so subscribers only see the logged-out state.
        AppSettings.getInstance().clearUser();
        AppSettings.getInstance().setDefaultDiaryFont("");
        VipUtil.clearVipOverride();
        EventBus.getDefault().post(new Event(8));
        finish();
    }

    /**
     * isGif and size are ignored; the loading message stays up until onAvatarUploaded or showError
     * dismisses it.
     */
    private void onImagePicked(String[] paths, boolean isGif, int size) {
        showLoadingMessage("更新中...");
        presenter.submitAvatar(paths[0]);
    }

    /**
     * Inflates the layout binding and keeps it in the field so the rest of the class can reach its
     * views.
     */
    @Override
    protected RootProvider getViewBinding() {
        binding = inflate(getLayoutInflater());
        return binding;
    }

}
