/*
 * Shows one tweet full screen with its comments and lets the user like, comment, share or report
 * it. Those actions go through a TweetActionPresenter, and its results come back through the
 * TweetView callbacks below. initViews reads the tweet and its position from the intent, then
 * builds the presenter, comment fragment and dialogs, and fills the header. Sharing first checks
 * the storage or media permission, then asks TweetShareView to render the tweet, and the resulting
 * bitmap reaches onImageReady, which opens the share dialog. Later click, theme and callback
 * handlers assume the objects built in initViews exist.
 */
package com.ixriza.weatherwy.view.main.tweet.detail;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.theme.ThemeStyler;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.ToastUtils;
import app.util.WeatherTexts;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Comment;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.view.main.tweet.comment.CommentFragment;
import com.ixriza.weatherwy.view.selector.ImageActivity;
import com.ixriza.weatherwy.view.share.ShareChannel;
import com.ixriza.weatherwy.view.share.ShareDialog;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CustomFrameLayout;
import com.ixriza.weatherwy.widget.FontTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.ixriza.weatherwy.R;

import de.hdodenhof.circleimageview.CircleImageView;

import mvp.NetworkState;
import mvp.TweetView;

/**
 * PermissionCallback lets PermissionUtils.dispatchResult route results to onGranted and onDenied.
 * TweetView lets the presenter push vote, comment, load and delete results back. The item click
 * listener handles taps on comments.
 */
@SuppressLint("NonConstantResourceId")
public class HoleActivity extends BaseActivity implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener, PermissionCallback, TweetView {

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.layoutTweet)
    TweetShareView mTweetShareView;
    @BindView(R.id.imageCover)
    ImageView mImageCover;
    @BindView(R.id.imageWeather)
    ImageView mImageWeather;
    @BindView(R.id.textWeather)
    FontTextView mTextWeather;
    @BindView(R.id.frameCover)
    CustomFrameLayout mFrameCover;
    @BindView(R.id.imageAvatar)
    CircleImageView mImageAvatar;
    @BindView(R.id.textNickname)
    FontTextView mTextNickname;
    @BindView(R.id.textContent)
    FontTextView mTextContent;
    @BindView(R.id.textAddress)
    FontTextView mTextAddress;
    @BindView(R.id.textComment)
    FontTextView mTextComment;
    @BindView(R.id.textCommentCount)
    FontTextView mTextCommentCount;
    @BindView(R.id.textVoteCount)
    FontTextView mTextVoteCount;
    @BindView(R.id.textDate)
    FontTextView mTextDate;
    @BindView(R.id.imageVote)
    ImageView mImageVote;
    @BindView(R.id.imageComment)
    ImageView mImageComment;
    @BindView(R.id.linearBottom)
    LinearLayout mLinearBottom;
    @BindView(R.id.imageVip)
    ImageView mImageVip;
    @BindView(R.id.themeView)
    ThemeView mThemeView;
    /**
     * Bound to the single imageClose id, so the array holds one view, which applyImageTheme tints.
     */
    @BindViews(R.id.imageClose)
    ImageView[] mImageCircleButtons;
    @BindView(R.id.imageShare)
    ImageView mImageShare;
    @BindView(R.id.imageAddress)
    ImageView mImageAddress;
    @BindView(R.id.imageReport)
    ImageView mImageReport;
    @BindView(R.id.frameInfo)
    CustomFrameLayout mFrameInfo;
    @BindView(R.id.linearCardAddress)
    LinearLayout mLinearCardAddress;
    @BindView(R.id.linearAddress)
    LinearLayout mLinearAddress;
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    /**
     * Created in initViews. Refreshed after a comment is posted and used to look up a tapped
     * comment by position.
     */
    private CommentFragment commentFragment;
    /**
     * Owns the shown tweet and the current user, which the dialogs and share rendering read
     * through presenter.tweet and presenter.user.
     */
    private TweetActionPresenter presenter;
    private ReportDialog reportDialog;
    private CommentDialog commentDialog;
    /**
     * Built lazily on the first share and then reused, with only its bitmap replaced.
     */
    protected ShareDialog shareDialog;

    /**
     * initViews reads these extras back with getSerializableExtra and getIntExtra. A missing
     * position defaults to 0 there.
     */
    public static void start(Context context, Tweet tweet, int position) {
        Intent intent = new Intent(context, HoleActivity.class);
        intent.putExtra("tweet", tweet);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }


    /**
     * Fills the author and content header and the cover image. Called once from initViews and
     * again whenever the presenter reloads the tweet. A null tweet leaves the views unchanged.
     */
    private void bindTweet(Tweet tweet) {
        if (tweet == null) return;
        // Must run before the anonymous branch, which hides the VIP badge again even for role 1.
        mImageVip.setVisibility(tweet.getRole() == 1 ? View.VISIBLE : View.GONE);
        if (tweet.getAnonymous() == 1) {
            mTextNickname.setText("匿名");
            mImageAvatar.setImageResource(R.mipmap.anonymous);
            mImageVip.setVisibility(View.GONE);
        } else {
            getRequestManager().load(MediaCache.resolveImageUrl(tweet.getAvatar())).into(mImageAvatar);
            mTextNickname.setText(tweet.getNickname());
        }
        mTextContent.setText(tweet.getContent());
        // mediaList is a comma-separated string, and only its first entry becomes the cover. For
        // example, "a.jpg,b.jpg" loads a.jpg.
        mFrameCover.setVisibility(TextUtils.isEmpty(tweet.getMediaList()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(tweet.getMediaList())) return;
        String[] strings = tweet.getMediaList().split(",");
        // Guards input made only of separators. For example, "," is not empty, but its split gives
        // a zero-length array, so no cover is loaded and strings[0] is never read.
        if (strings.length != 0) {
            String cover = strings[0];
            getRequestManager().load(MediaCache.resolveImageUrl(cover)).into(mImageCover);
        }
    }

    @Override
    protected void applyThemeStyle() {
        if (nightMode) {
            setTheme(R.style.AppLightTheme_NoActionBar_Trans);
        } else {
            setTheme(R.style.AppDarkTheme_NoActionBar_Trans);
        }
    }

    @Override
    protected void initViews() {
        Tweet tweet = (Tweet) getIntent().getSerializableExtra("tweet");
        int position = getIntent().getIntExtra("position", 0);
        // With no tweet, the activity closes before the presenter or dialogs are built.
        if (tweet == null) {
            finish();
            return;
        }
        // Posted so it runs after layout, once the coordinator's layout params are attached.
        mCoordinatorLayout.post(this::applyStatusBarMargin);
        commentFragment = CommentFragment.newInstance(tweet);
        presenter = new TweetActionPresenter(this, tweet, position);
        switchFragment(R.id.fragmentContainer, commentFragment);
        mTextCommentCount.setText(String.valueOf(tweet.getCommentCount()));
        mTextVoteCount.setText(String.valueOf(tweet.getLikeCount()));
        // An action type of 1 shows the filled vote icon, and any other value shows the empty one.
        if (tweet.getMyActionType() == 1) {
            mImageVote.setImageResource(R.mipmap.tweet_vote_on);
        } else {
            mImageVote.setImageResource(R.mipmap.tweet_vote_off);
        }
        mTextDate.setText(TimeUtils.formatRelativeTime(tweet.getCreateAt()));
        bindTweet(tweet);
        commentDialog = new CommentDialog(this);
        // Comments default to anonymous only when the tweet is anonymous and the current user
        // wrote it.
        commentDialog.setAnonymous(
                presenter.tweet.getAnonymous() == 1 && presenter.tweet.getUid() == presenter.user.getUid());
        // The loading message shown here is dismissed later by onCommentSubmitted or onLoadFailed
        // from the presenter.
        commentDialog.setListener((comment, string) -> {
            showLoadingMessage("提交中...");
            presenter.postComment(comment, commentDialog.isAnonymous(), string);

        });
        mTextAddress.setText(tweet.getAddress());
        // Weather type 0 hides both the weather icon and its text. Any other value is mapped to an
        // icon and a label.
        if (tweet.getWeatherType() == 0) {
            mTextWeather.setVisibility(View.GONE);
            mImageWeather.setVisibility(View.GONE);
        } else {
            mTextWeather.setVisibility(View.VISIBLE);
            mImageWeather.setVisibility(View.VISIBLE);
            mImageWeather.setImageResource(WeatherTexts.weatherIconRes(tweet.getWeatherType()));
            mTextWeather.setText(WeatherTexts.weatherCodeToText(tweet.getWeatherType()));
        }
        if (TextUtils.isEmpty(tweet.getAddress())) {
            mLinearAddress.setVisibility(View.GONE);
        } else {
            mLinearAddress.setVisibility(View.VISIBLE);
        }
        // The whole info frame hides only when both weather and address are absent. Nothing here
        // shows it again.
        if (tweet.getWeatherType() == 0 && TextUtils.isEmpty(tweet.getAddress()))
            mFrameInfo.setVisibility(View.GONE);
        reportDialog = new ReportDialog(this);
        reportDialog.setListener(content -> presenter.submitFeedback(content));
    }

    /**
     * Pushes the content down by the status bar height. It assumes the coordinator's parent is a
     * FrameLayout, because of the cast.
     */
    private void applyStatusBarMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCoordinatorLayout.getLayoutParams();
        params.topMargin = DensityUtils.getStatusBarHeight(this);
        mCoordinatorLayout.setLayoutParams(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hole;
    }


    /**
     * Called for the chosen share channel, starts that channel's share and sets the shared
     * BaseActivity.debugMode flag. The success argument is not read.
     */
    private static void onShareDone(ShareChannel channel, boolean success) {
        channel.share();
        BaseActivity.debugMode = true;
    }

    private void showShareDialog(Bitmap bitmap) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.applyTheme(nightMode, theme);
            shareDialog.setChannelListener(HoleActivity::onShareDone);
        }
        // The bitmap is set on every call, so a reused dialog always shows the latest render.
        shareDialog.setBitmap(bitmap);
        shareDialog.show();
    }

    /**
     * Takes one of two paths by SDK level. With permission already held, it shows a loading dialog
     * and starts rendering, and onImageReady dismisses that dialog. Without it, it shows an
     * explanation and requests the permission with code 19.
     */
    private void checkStoragePermission() {
        // Android 13+ uses the granular media permission instead of external storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtils.hasPermission(HoleActivity.this, Manifest.permission.READ_MEDIA_IMAGES)) {
                showLoading("正在准备图片...", false);
                mTweetShareView.bindTweet(presenter.tweet);
            } else {
                showNotifyDialog("相册权限说明", "用于在一刻内添加、制止、上传、修改头像、等场景中读取和写入相册和文件内容。");
                PermissionUtils.requestPermissionsWithCode(HoleActivity.this, 19, Manifest.permission.READ_MEDIA_IMAGES);
            }
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Only the write permission is checked here, but both read and write are requested
            // when it is missing.
            if (PermissionUtils.hasPermission(HoleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showLoading("正在准备图片...", false);
                mTweetShareView.bindTweet(presenter.tweet);
            } else {
                showNotifyDialog("存储权限说明", "用于在一刻内添加、制止、上传、修改头像、下载图片和视频等场景中读取和写入相册和文件内容。");
                PermissionUtils.requestPermissionsWithCode(HoleActivity.this, 19, permissions);
            }
        }
    }


    /**
     * Used as the confirm action of the Android 13+ denied dialog: opens the app settings and
     * closes this screen.
     */
    private void onPermissionSettingsCancel(View v) {
        openAppSettings();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the explanation dialog shown just before the request, then hands the result to
        // onGranted or onDenied.
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void initListeners() {
        // Rendering is asynchronous, and the finished bitmap comes back through this listener.
        mTweetShareView.setShareListener(this::onImageReady);
    }


    /**
     * A null bitmap means no image was produced. The loading dialog is still dismissed, but no
     * share dialog opens.
     */
    private void onImageReady(Bitmap bitmap) {
        dismissLoadingDialog();
        if (bitmap == null) {
            return;
        }
        showShareDialog(bitmap);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme or in night mode, the custom styling is skipped entirely and only the
        // theme view is hidden.
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        // Colors from the content model are parsed with parseColorSafe, and all dialog styling
        // below expects initViews to have created the dialogs.
        ThemeStyler.applyButtonImgTint(nightMode, theme, mImageVote, mImageComment, mImageShare, mImageAddress, mImageReport);
        applyImageTheme(mImageCircleButtons);
        mLinearBottom.setBackgroundColor(ColorUtils.parseColorSafe(model.getBackgroundColor()));
        mLinearCardAddress.setBackgroundColor(ColorUtils.parseColorSafe(model.getCardColor()));
        mAppBarLayout.setBackgroundColor(ColorUtils.parseColorSafe(model.getMainBackgroundColor()));
        commentDialog.applyTheme(nightMode, theme);
        applyFontBold(mTextNickname, mTextContent, mTextComment, mTextWeather, mTextCommentCount, mTextVoteCount);
        applyFontTheme(mTextAddress, mTextDate);
        reportDialog.onApplyTheme(theme);
    }


    @Override
    @OnClick({R.id.imageClose, R.id.linearVote, R.id.linearComment, R.id.linearShare, R.id.imageCover,
            R.id.linearReport})
    public void onClick(View v) {
        // Each id matches one in the @OnClick list, so views not listed there never reach this
        // switch.
        switch (v.getId()) {
            case R.id.imageClose:
                finish();
                break;
            case R.id.linearVote:
                presenter.toggleLike();
                break;
            case R.id.linearComment:
                commentDialog.show();
                break;
            case R.id.imageCover:
                // Opens the first media entry. The cover is only visible when mediaList is
                // non-empty, so it can only be tapped then.
                ImageActivity.launch(this, MediaCache.resolveImageUrl(presenter.tweet.getMediaList().split(",")[0]));
                break;
            case R.id.linearShare:
                // Rendering starts only after the permission check passes, directly or later
                // through onGranted.
                checkStoragePermission();
                break;
            case R.id.linearReport:
                reportDialog.show();
                break;
        }
    }

    private void onSettingsClick(View v) {
        openAppSettings();
    }

    private void onCloseClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes compressed images and temporary share files made while this screen was open.
        MediaCache.clearCompressCache();
        ShareChannel.deleteTempFiles();
    }

    /**
     * Same rendering start as the already-granted path in checkStoragePermission.
     */
    @Override
    public void onGranted(int requestCode) {
        showLoading("正在准备图片...", false);
        mTweetShareView.bindTweet(presenter.tweet);

    }

    @Override
    public void onDenied(int requestCode) {
        // On Android 13+, confirming opens settings and closes the screen, and cancelling just
        // closes it. The dialog cannot be dismissed otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new ConfirmDialog(this)
                    .setTitleText("权限设置")
                    .setMessage("保存图片需要到权限设置中开启读取相册权限，是否去开启？")
                    .setConfirmListener(this::onPermissionSettingsCancel)
                    .applyTheme(nightMode, theme)
                    .setCancelListener(this::onCloseClick)
                    .setConfirmText("去开启")
                    .setDismissible(false)
                    .show();
            return;
        }
        // On older versions, confirming opens settings but leaves the screen open.
        new ConfirmDialog(this)
                .setTitleResId(R.string.permission_denied_title)
                .setMessageResId(R.string.permission_denied_message)
                .setConfirmListener(this::onSettingsClick)
                .setConfirmTextResId(R.string.action_cancel)
                .setDismissible(false)
                .show();
    }

    @Override
    public void onCommentSubmitted(String message, Comment comment, int commentCount) {
        // Presenter results can arrive after the activity is gone, so every callback returns early
        // once it is destroyed.
        if (isDestroyed()) return;
        commentFragment.refreshComments();
        dismissLoadingDialog();
        // Uses the count the presenter returns, not a local increment.
        mTextCommentCount.setText(String.valueOf(commentCount));
        ToastUtils.showShort(this, message);
        // Clears the input only after success, so a failed post keeps the typed text.
        commentDialog.clearInput();
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        // Both are null when initViews finished early for a missing tweet.
        if (commentFragment != null && commentDialog != null) {
            Comment comment = commentFragment.getComment(position);
            commentDialog.setComment(comment);
            commentDialog.show();
        }
    }

    @Override
    public void onLikeSuccess(String message, int likeCount) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        mTextVoteCount.setText(String.valueOf(likeCount));
        mImageVote.setImageResource(R.mipmap.tweet_vote_on);
    }

    @Override
    public void onUnlikeSuccess(String message, int likeCount) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        mTextVoteCount.setText(String.valueOf(likeCount));
        mImageVote.setImageResource(R.mipmap.tweet_vote_off);
    }

    @Override
    public void onVoteError(String message) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void onTweetLoaded(Tweet tweet) {
        if (isDestroyed()) return;
        bindTweet(tweet);
    }

    @Override
    public void onDeleteSuccess(String message) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, message);
        finish();
    }

    @Override
    public void onLoadFailed(String message) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void onShowMessage(String message) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, message);
    }

    @Override
    public void onToast(String message) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, message);
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {

    }


}
