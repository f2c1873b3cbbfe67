package com.ixriza.weatherwy.view.main.tweet;

import app.callback2.DoneListener;
import app.callback2.SwitchListener;
import app.paging.CachedFragmentAdapter;
import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.MediaCache;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.fragment.BaseFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.main.tweet.detail.TweetShareView;
import com.ixriza.weatherwy.view.share.ShareChannel;
import com.ixriza.weatherwy.view.share.ShareDialog;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.TabScaleTextLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("NonConstantResourceId")
public class TweetPagerFragment extends BaseFragment implements
        View.OnClickListener, DoneListener, PermissionCallback {

    @BindView(R.id.tabLayout)
    TabScaleTextLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.imageAvatar)
    CircleImageView mImageAvatar;
    @BindView(R.id.circleView)
    CircleView mCircleView;
    @BindView(R.id.linearTool)
    LinearLayout mLinearTool;
    @BindView(R.id.layoutShare)
    TweetShareView mTweetShareView;
    @BindView(R.id.themeView)
    ThemeView mThemeView;

    private SwitchListener callback;
    private CachedFragmentAdapter pagerAdapter;
    private ShareDialog shareDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tweet_pager;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // The hosting context must implement SwitchListener; any other host fails here with a
        // ClassCastException.
        callback = (SwitchListener) context;
        postStatusBarPadding();
        // Registered once per view setup and unregistered only in onDestroy, so a second initViews
        // on the same instance would register twice and EventBus rejects that.
        EventBus.getDefault().register(this);
        pagerAdapter = new CachedFragmentAdapter(getChildFragmentManager());
        // Titles and fragments are paired by index, so both lists must keep the same length and
        // order: newest, hottest, mine.
        pagerAdapter.setTitles(new String[]{"最新", "最热", "我的"});
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(TweetFragment.newInstance("new"));
        fragments.add(TweetFragment.newInstance("hot"));
        fragments.add(TweetFragment.newInstance("me"));
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        updateAvatar(AppSettings.getInstance().getUser());
        mTweetShareView.setShareListener(this::onShareBitmapReady);
        // A true result from isNightMode selects the dark palette here and in event 7; it
        // also sets nightMode, which initEvents and the dialogs read.
        if (AppSettings.getInstance().isNightMode()) {
            applyNightTheme();
        } else {
            applyDefaultTheme();
        }
    }

    @Override
    protected void initEvents() {
        // Night mode and a missing theme both hide the theme layer; an applied theme is drawn only
        // in day mode.
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        if (theme.getContentModel() == null) {
            return;
        }
        applyTheme();
    }

    private void applyTheme() {
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) {
            return;
        }
        mThemeView.setTheme(theme);
        // The pager is cleared to transparent so the ThemeView behind it shows through.
        mViewPager.setBackgroundColor(Color.TRANSPARENT);
        mThemeView.setVisibility(View.VISIBLE);
        // The same theme background colour is used for the root, the toolbar and the avatar border
        // so they blend into one surface.
        rootView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getBackgroundColor()));
        mLinearTool.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getBackgroundColor()));
        mImageAvatar.setBorderColor(ColorUtils.parseColorSafe(contentModel.getBackgroundColor()));
        mTabLayout.setTabColors(ColorUtils.parseColorSafe(contentModel.getMainTextColor()),
                ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
    }

    @OnClick({R.id.imageAvatar})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageAvatar) {
            if (callback != null) {
                callback.onReset();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events can arrive after the view is gone; handling them then would touch views that are
        // no longer bound.
        if (isUnavailable()) {
            return;
        }
        switch (event.getEvent()) {
            // Theme or night mode changed
            case 7:
                theme = AppSettings.getInstance().getTheme();
                postStatusBarPadding();
                if (AppSettings.getInstance().isNightMode()) {
                    applyNightTheme();
                } else {
                    applyDefaultTheme();
                }
                break;
            // Request to share a tweet
            case 23:
                if (event.getData() instanceof Tweet) {
                    shareTweet((Tweet) event.getData());
                }
                break;
        }


    }

    @Override
    public void onDone() {
        if (pagerAdapter == null) {
            return;
        }
        // Forwards the done signal only to the tab currently shown, and only if that fragment
        // handles it.
        Fragment fragment = pagerAdapter.getCurrentFragment();
        if (fragment instanceof DoneListener) {
            ((DoneListener) fragment).onDone();
        }
    }

    private void onShareBitmapReady(Bitmap bitmap) {
        // A null bitmap means no image was rendered, so no dialog is shown.
        if (bitmap == null) {
            return;
        }
        showShareDialog(bitmap);
    }

    private void shareTweet(Tweet tweet) {
        if (tweet == null) {
            return;
        }
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only the write permission is checked, but both read and write are requested; request
        // code 19 comes back through onRequestPermissionsResult.
        if (PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Rendering the tweet triggers onShareBitmapReady once the bitmap is ready.
            mTweetShareView.bindTweet(tweet);
        } else {
            PermissionUtils.requestFragmentPermissions(this, 19, permissions);
        }
    }

    private void showShareDialog(Bitmap bitmap) {
        // The dialog is created once and reused; theme and bitmap are reapplied on every show so
        // they follow the latest settings.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
            shareDialog.setChannelListener(TweetPagerFragment::onShareFinished);
        }
        shareDialog.applyTheme(nightMode, theme);
        shareDialog.setBitmap(bitmap);
        shareDialog.show();
    }

    private static void onShareFinished(ShareChannel channel, boolean success) {
        channel.share();
        BaseActivity.debugMode = true;
    }

    private void applyDefaultTheme() {
        nightMode = false;
        // The theme comes from settings; when none is set the built-in light colours are used
        // instead.
        theme = AppSettings.getInstance().getTheme();
        if (theme != null) {
            applyTheme();
        } else {
            mThemeView.setVisibility(View.GONE);
            rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.background_second_light));
            mViewPager.setBackgroundColor(ColorUtils.getColorValue(R.color.background_second_light));
            mLinearTool.setBackgroundColor(ColorUtils.getColorValue(R.color.background_second_light));
            mImageAvatar.setBorderColor(ColorUtils.getColorValue(R.color.background_second_light));
            mTabLayout.setTabColors(ColorUtils.getColorValue(R.color.text_light_main),
                    ColorUtils.getColorValue(R.color.text_light_second));
        }
    }

    private void applyNightTheme() {
        nightMode = true;
        mThemeView.setVisibility(View.GONE);
        mLinearTool.setBackgroundColor(ColorUtils.getColorValue(R.color.background_second_dark));
        rootView.setBackgroundColor(ColorUtils.getColorValue(R.color.background_second_dark));
        mViewPager.setBackgroundColor(ColorUtils.getColorValue(R.color.background_second_dark));
        mImageAvatar.setBorderColor(ColorUtils.getColorValue(R.color.background_second_dark));
        mTabLayout.setTabColors(ColorUtils.getColorValue(R.color.text_dark_main),
                ColorUtils.getColorValue(R.color.text_dark_second));
    }

    private void onConfirmClick(View view) {
        openAppSettings();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are routed through PermissionUtils, which calls onGranted or onDenied.
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onDenied(int requestCode) {
        // On denial the user is offered a shortcut to the app settings screen to grant storage
        // access by hand.
        new ConfirmDialog(context)
                .setTitleResId(R.string.dialogTweetShare)
                .setMessageResId(R.string.dialogFileOpenPermissionMessage)
                .setConfirmListener(this::onConfirmClick)
                .applyTheme(nightMode, theme)
                .setConfirmTextResId(R.string.dialogGoSettings)
                .show();
    }

    @Override
    public void onGranted(int requestCode) {

    }

    public static TweetPagerFragment newInstance() {
        return new TweetPagerFragment();
    }

    public void updateAvatar(User user) {
        if (user == null) {
            return;
        }
        // Can be called from outside before the views are bound or after they are cleared, so the
        // bound fields may be null.
        if (mCircleView == null || mImageAvatar == null) {
            return;
        }
        // The badge dot shows when the unread private messages plus the unread post messages are
        // non-zero, e.g. 0 + 2 shows it and 0 + 0 hides it.
        int unreadCount = AppSettings.getInstance().getMessageCount() + AppSettings.getInstance().getPostMessageUnreadCount();
        int visibility = unreadCount == 0 ? View.GONE : View.VISIBLE;
        mCircleView.setVisibility(visibility);
        getRequestManager()
                .load(MediaCache.resolveImageUrl(user.getAvatar()))
                .into(mImageAvatar);
    }
}
