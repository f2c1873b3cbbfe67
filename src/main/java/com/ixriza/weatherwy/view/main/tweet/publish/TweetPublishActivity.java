/*
 * Runs the screen for writing a post: a text editor with a countdown from 5000 characters, at most
 * one attached image, an optional location, a weather type picked in a dialog, and an anonymity
 * toggle. initListeners builds a TweetPublishPresenter from this activity, and the activity hands
 * it the text, image paths, address, weather type and anonymity flag. Results come back through
 * the DiaryListPresenter methods, several of which dismiss the loading dialog and show a toast.
 * Location first passes a permission check and then goes to AppLocationManager, whose results
 * arrive in onAddress or onClear. The draft text and the anonymity choice are kept in AppSettings,
 * so they carry over to the next time the screen opens.
 */
package com.ixriza.weatherwy.view.main.tweet.publish;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.DiaryListPresenter;
import api.DiaryListView;

import app.weather.address.AddressListener;
import app.theme.ThemeStyler;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.KeyboardUtils;
import app.util.MediaCache;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;

import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.utils.location.AppLocationManager;
import com.ixriza.weatherwy.view.selector.ImageSelectorActivity;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class TweetPublishActivity extends BaseActivity
        implements DiaryListPresenter, View.OnClickListener, AddressListener, PermissionCallback
{
    @BindView(R.id.theme_view)
    ThemeView mThemeView;
    @BindView(R.id.text_title)
    FontTextView mTextTitle;
    @BindView(R.id.linear_bottom)
    LinearLayout mLinearBottom;
    @BindView(R.id.linear_root)
    LinearLayout mLinearRoot;
    @BindView(R.id.text_address)
    FontTextView mTextAddress;
    @BindView(R.id.edit_content)
    FontEditText mEditContent;
    @BindView(R.id.recycler_image)
    RecyclerView mRecyclerImage;
    @BindView(R.id.recycler_label)
    RecyclerView mRecyclerLabel;
    @BindView(R.id.text_publish)
    FontTextView mTextPublish;
    @BindView(R.id.text_anonymous)
    FontTextView mTextAnonymous;
    @BindView(R.id.linear_user)
    LinearLayout mLinearUser;
    @BindView(R.id.circle_image)
    CircleImageView mImageAvatar;
    @BindView(R.id.text_nickname)
    FontTextView mTextNickname;
    @BindView(R.id.linear_address)
    LinearLayout mLinearAddress;
    @BindView(R.id.text_description)
    FontTextView mTextCount;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.image_address)
    ImageView mImageAddress;
    @BindView(R.id.frame_theme)
    FrameLayout mFrameTheme;
    @BindViews({R.id.view_button_right, R.id.view_button_left, R.id.view_button_keyboard})
    ImageView[] mImageBottoms;
    @BindViews({R.id.image_button})
    ImageView[] mImageCircleButtons;
    /**
     * Created in initListeners, so the click handlers and callbacks below rely on it being
     * non-null once the views are live.
     */
    private TweetPublishPresenter presenter;

    private ImageAdapter imageAdapter;

    /**
     * Created lazily on the first location request that has permission, then reused for every
     * later request.
     */
    private AppLocationManager locationManager;

    /**
     * Created in initViews; it also supplies the weather type that is read at publish time.
     */
    private WeatherTypeDialog actionSheet;

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, TweetPublishActivity.class));
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.layout_tweet_create;
    }

    /**
     * This runs from a delayed post, so the activity may already be destroyed when it fires;
     * touching the editor then is skipped.
     */
    private void focusEditor()
    {
        if (isDestroyed())
        {
            return;
        }

        mEditContent.requestFocus();

        mEditContent.setFocusableInTouchMode(true);

        mEditContent.setFocusable(true);

        // Moves the cursor past any restored draft text, so typing continues at the end.
        mEditContent.setSelection(mEditContent.length());

        KeyboardUtils.showKeyboard(mEditContent);
    }

    @Override
    protected void initViews()
    {
        setStatusBarDarkMode(false);

        mEditContent.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Shows how many characters remain, for example 12 typed characters show 4988.
                // Because initListeners calls setText on the draft, the counter also updates when
                // the screen opens.
                mTextCount.setText(String.valueOf(5000 - mEditContent.length()));
            }
        });

        imageAdapter = new ImageAdapter(this, getRequestManager());

        // Three thumbnails per row.
        mRecyclerImage.setLayoutManager(new GridLayoutManager(this, 3));

        mRecyclerImage.setAdapter(imageAdapter);

        // Set before any item is added, so every delete view created by onItemViewHolderCreated
        // receives this handler.
        imageAdapter.clickListener2 = new BaseRecyclerAdapter.ItemClickHandler()
        {
            @Override
            public void onItemClick(View v, int position, long id)
            {
                // showTags keeps at most one item in the adapter, so removing this row and
                // clearing all of the presenter's images leave both sides empty together.
                imageAdapter.removeItem(position);
                presenter.clearImages();
            }
        };

        // The 80 ms delay lets the layout settle before the editor takes focus and the keyboard
        // opens.
        mEditContent.postDelayed(() -> focusEditor(), 80);

        actionSheet = new WeatherTypeDialog(this);
    }

    @Override
    protected void initListeners()
    {
        setSwipeBackEnabled(false);

        // The activity passes itself, and the presenter reports back through the
        // DiaryListPresenter callbacks.
        presenter = new TweetPublishPresenter(this);

        // With no user the anonymity state and draft text are never restored.
        if (presenter.user == null)
        {
            return;
        }

        // 是否匿名
        if (!AppSettings.getInstance().isTweetAnonymous())
        {
            // Not anonymous: shows the user's nickname and avatar in the accent colour, and tells
            // the presenter the stored choice.
            mTextAnonymous.setTextColor(ColorUtils.getColorValue(R.color.main_theme_color));
            mTextNickname.setTextStrike(false);
            mTextNickname.setText(presenter.user.getNickname());
            getRequestManager().load(MediaCache.resolveImageUrl(presenter.user.getAvatar())).into(mImageAvatar);
            presenter.setAnonymous(false);
        }
        else
        {
            // Anonymous: dims the toggle, strikes through a placeholder name and shows the default
            // avatar.
            mTextAnonymous.setTextColor(ColorUtils.getColorValue(R.color.color_dedede));
            mTextNickname.setTextStrike(true);
            mTextNickname.setText("匿名");
            mImageAvatar.setImageResource(R.drawable.ic_default_avatar);
            presenter.setAnonymous(true);
        }

        // Restores the draft saved by saveDraftAndExit; deleteDraftAndExit stores an empty string,
        // so the editor then starts blank.
        mEditContent.setText(AppSettings.getInstance().getTextCacheState());
    }

    @Override
    protected void applyTheme()
    {
        super.applyTheme();

        // Theme colours apply only when a theme is set and night mode is off; in every other case
        // the theme view is hidden.
        if (theme != null && !nightMode)
        {
            applyThemeColors();
            return;
        }

        mThemeView.setVisibility(View.GONE);
    }

    private void applyThemeColors()
    {
        BackgroundLayer model = theme.getContentModel();

        // Without a content model nothing is themed, and the theme view's visibility is left
        // unchanged.
        if (model == null)
        {
            return;
        }

        actionSheet.applyTheme(nightMode, theme);

        mThemeView.getStatusView().setVisibility(View.VISIBLE);
        mThemeView.getStatusView().setBackgroundColor(ColorUtils.parseColorSafe(model.getThemeColor()));

        applyImageTheme(mImageCircleButtons);

        applyEditTextTheme(mEditContent);

        ThemeStyler.applyButtonImgTint(nightMode, theme, mImageBottoms);

        mThemeView.setVisibility(View.VISIBLE);
        // A colour of 0 is fully transparent, so these containers let the theme view behind them
        // show through.
        mLinearRoot.setBackgroundColor(0);
        mScrollView.setBackgroundColor(0);
        mLinearBottom.setBackgroundColor(0);
        mFrameTheme.setBackgroundColor(ColorUtils.parseColorSafe(model.getThemeColor()));

        mTextTitle.setTextColor(ColorUtils.parseColorSafe(model.getThemeTextColor()));
        mTextPublish.setTextColor(ColorUtils.parseColorSafe(model.getThemeTextColor()));
        mLinearUser.setBackgroundColor(ColorUtils.parseColorSafe(model.getSecondaryBackgroundColor()));

        mTextCount.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));

        applyFontBold(mTextNickname);

        applyFontWithTheme(mTextAnonymous);
        applyFontTheme(mTextAddress);
        tintImages(ColorUtils.parseColorSafe(model.getSummaryTextColor()), mImageAddress);

        // mutate gives each view its own drawable state, so the tints below do not spread to other
        // views that share the same background resource.
        mLinearAddress.getBackground().mutate();
        mTextCount.getBackground().mutate();

        DrawableCompat.setTint(mLinearAddress.getBackground(), ColorUtils.parseColorSafe(model.getSecondaryBackgroundColor()));
        DrawableCompat.setTint(mTextCount.getBackground(), ColorUtils.parseColorSafe(model.getSecondaryBackgroundColor()));
    }

    /**
     * Presenter callback: closes the loading dialog and shows type as a short toast, unless the
     * activity is already gone.
     */
    @Override
    public void setPermission(int type)
    {
        if (isDestroyed())
        {
            return;
        }

        dismissLoadingDialog();

        ToastUtils.showShort(this, type);
    }

    @Override
    @OnClick({R.id.image_button, R.id.text_publish, R.id.text_anonymous, R.id.view_button_left, R.id.view_button_right,
            R.id.edit_content, R.id.view_button_keyboard, R.id.linear_address})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.view_button_left:
                requestLocation();
                break;
            case R.id.view_button_right:
                // Limits the picker to one image; the selected paths come back through
                // onImagesSelected.
                ImageSelectorActivity.startWithLimit(this, this::onImagesSelected, 1);
                break;
            case R.id.firstImage:
                onBackPressed();
                break;
            case R.id.linear_address:
                // The address row acts as a toggle: with an address set, a tap asks before
                // clearing it; without one, it starts a location request.
                if (presenter.hasAddress())
                {
                    new ConfirmDialog(this)
                            .setTitleText("删除定位")
                            .setMessage("删除当前定位数据，可以再次点击重新添加")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::resetLocation)
                            .show();
                }
                else
                {
                    requestLocation();
                }
                break;
            case R.id.view_button_keyboard:
                actionSheet.show();
                break;
            case R.id.text_publish:
                // The weather type must reach the presenter before publish, which receives the
                // trimmed text.
                presenter.setWeatherType(actionSheet.getSelectedWeatherType());
                presenter.publish(mEditContent.getTextString().trim());
                break;
            case R.id.text_anonymous:
                // The stored flag is the current state; the UI below switches to the opposite
                // state and then saves it.
                boolean isAnonymous = AppSettings.getInstance()
                        .isTweetAnonymous();

                // Leaving anonymity needs the user's nickname and avatar, so without a user the
                // toggle stays anonymous; switching to anonymous still works without a user.
                if (isAnonymous && presenter.user == null)
                {
                    break;
                }

                if (isAnonymous)
                {
                    mTextAnonymous.setTextColor(ColorUtils.getColorValue(R.color.main_theme_color));
                    mTextNickname.setTextStrike(false);
                    mTextNickname.setText(presenter.user.getNickname());
                    getRequestManager().load(MediaCache.resolveImageUrl(presenter.user.getAvatar())).into(mImageAvatar);
                }
                else
                {
                    mTextAnonymous.setTextColor(ColorUtils.getColorValue(R.color.color_dedede));
                    mTextNickname.setTextStrike(true);
                    mTextNickname.setText("匿名");
                    mImageAvatar.setImageResource(R.drawable.ic_default_avatar);
                }

                AppSettings.getInstance()
                        .setTweetAnonymous(!isAnonymous);

                presenter.setAnonymous(!isAnonymous);
                break;
            default:
                break;
        }
    }

    /**
     * Presenter callback: closes the loading dialog, shows mode as a toast and then closes the
     * screen.
     */
    @Override
    public void setMode(int mode)
    {
        if (isDestroyed())
        {
            return;
        }

        dismissLoadingDialog();

        ToastUtils.showShort(this, mode);

        finish();
    }

    /**
     * Presenter callback: replaces whatever the adapter holds with the first path only, so the
     * grid never holds more than one image. tags must contain at least one element, or indexing
     * throws.
     */
    @Override
    public void showTags(String[] tags)
    {
        if (isDestroyed())
        {
            return;
        }

        dismissLoadingDialog();

        imageAdapter.clearData();

        imageAdapter.addItem(tags[0]);
    }

    /**
     * Shown while publishing; a later callback is expected to dismiss it.
     */
    @Override
    public void refreshList()
    {
        showLoadingMessage("发布中...");
    }

    @Override
    public void setPresenter(DiaryListView data)
    {

    }

    /**
     * Presenter callback: closes the loading dialog and shows id as a short toast, unless the
     * activity is gone.
     */
    @Override
    public void removeAt(int id)
    {
        if (isDestroyed())
        {
            return;
        }

        dismissLoadingDialog();

        ToastUtils.showShort(this, id);
    }

    @Override
    public void onBackPressed()
    {
        // Trimming means whitespace-only text, such as three spaces, counts as empty and exits
        // without a prompt.
        final String content = mEditContent.getTextString().trim();

        // With real text the user must choose between saving and deleting the draft; either choice
        // finishes the activity.
        if (!TextUtils.isEmpty(content))
        {
            new ConfirmDialog(this)
                    .setTitleText("保存草稿")
                    .setMessage("退出当前树洞发稿，并将文本保存为草稿")
                    .setConfirmText("保存并退出")
                    .setCancelText("删除并退出")
                    .applyTheme(nightMode, theme)
                    .setConfirmListener(v -> saveDraftAndExit(content, v))
                    .setCancelListener(v -> deleteDraftAndExit(v))
                    .show();

            return;
        }

        // An empty editor exits without touching the stored draft, so an earlier draft survives.
        super.onBackPressed();
    }

    /**
     * selectedOrigin and requestCode are not used. The loading message stays until a callback such
     * as showTags dismisses it.
     */
    private void onImagesSelected(String[] paths, boolean selectedOrigin, int requestCode)
    {
        showLoadingMessage("加载中...");

        presenter.addImages(paths);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Closes the explanation dialog opened by requestLocation before PermissionUtils routes
        // the result to onGranted or onDenied.
        dismissNotifyDialog();

        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    private void requestLocation()
    {
        final String[] locations = {android.Manifest.permission.ACCESS_FINE_LOCATION};

        // With permission, the same manager is restarted for each request, and its results arrive
        // in onAddress or onClear.
        if (PermissionUtils.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION))
        {
            if (locationManager == null)
            {
                locationManager = new AppLocationManager(this);

                locationManager.setLocationListener(this);
            }

            locationManager.restart();
        }
        else
        {
            showNotifyDialog("定位权限说明", "用于在一刻内添加日记地理位置等场景。");

            // Request code 20 is the value onDenied checks for before it offers the settings
            // prompt.
            PermissionUtils.requestPermissionsWithCode(TweetPublishActivity.this, 20, locations);
        }
    }

    @Override
    public void onGranted(int requestCode)
    {
        // This runs for any granted code; permission is now held, so requestLocation goes straight
        // to locating.
        requestLocation();
    }

    @Override
    public void onDenied(int requestCode)
    {
        // Only a location denial, code 20, offers to open the app settings; other codes are
        // ignored.
        if (requestCode == 20)
        {
            new ConfirmDialog(this)
                    .setTitleText("没有位置权限")
                    .setMessage("请在-应用设置-权限-中，允许地图获取手机的位置权限")
                    .setConfirmText("去设置")
                    .setCancelText("取消")
                    .applyTheme(nightMode, theme)
                    .setConfirmListener(this::onLocationClick)
                    .setCancelListener(TweetPublishActivity::noop)
                    .show();
        }
    }

    private static void noop(View v)
    {
        // EMPTY
    }

    private void onLocationClick(View v)
    {
        openAppSettings();
    }

    @Override
    public void onAddress(Address address)
    {
        if (isDestroyed())
        {
            return;
        }

        // Saves the address globally before passing it to the presenter.
        AppSettings.getInstance().setAddress(address);

        presenter.setAddress(address);
    }

    @Override
    public void onClear()
    {
        // A destroyed activity drops the result without a toast.
        if (isDestroyed())
        {
            return;
        }

        ToastUtils.showShort(this, "没有位置信息");
    }

    private void saveDraftAndExit(String content, View v)
    {
        // content is already trimmed by onBackPressed; initListeners puts it back into the editor
        // next time.
        AppSettings.getInstance().setTextCacheState(content);

        finish();
    }

    private void deleteDraftAndExit(View v)
    {
        // An empty string clears the draft, so the editor opens blank next time.
        AppSettings.getInstance().setTextCacheState("");

        finish();
    }

    private void resetLocation(View v)
    {
        // Restores the placeholder label and clears the presenter's address, so the next tap on
        // the address row requests a location again.
        mTextAddress.setText("获取地理位置");

        presenter.clearAddress();
    }
}
