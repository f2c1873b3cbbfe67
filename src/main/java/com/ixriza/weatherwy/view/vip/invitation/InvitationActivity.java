/*
 * Screen that shows the user's invitation code, invite count, reward items and a next-reward tip,
 * and lets the user share an invite image, copy the code or enter someone else's code.
 * initListeners creates the presenter and asks it to check login, and results come back through
 * the InvitationView callbacks, which fill the views or show toasts. Sharing runs from the share
 * dialog's channel callback through a storage-permission check to shareImage, which captures the
 * share card and runs the channel's share on an io thread. Every path that shows a loading dialog
 * relies on a later callback to dismiss it.
 */
package com.ixriza.weatherwy.view.vip.invitation;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.share.ShareChannel;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.ColorTextView;
import com.ixriza.weatherwy.widget.FontColorTextView;
import com.ixriza.weatherwy.widget.FontTextView;

import app.invitation.InvitationView;

import io.reactivex.disposables.Disposable;


import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;


import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.ToastUtils;
import app.util.ViewUtil;

@SuppressLint("NonConstantResourceId")
public class InvitationActivity extends BaseActivity implements View.OnClickListener , PermissionCallback, InvitationView {


    @BindView(R.id.imageCopy)
    ImageView mImageCopy;
    @BindView(R.id.textCode)
    ColorTextView mTextCode;
    @BindView(R.id.textNextTip)
    FontTextView mTextNextTip;
    @BindView(R.id.txtInvDesc)
    FontTextView mTextDesc;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.share)
    FontTextView mTextShare;
    @BindView(R.id.linearInvitation)
    LinearLayout mLinearCard;
    @BindView(R.id.textInvitationCount)
    FontColorTextView mTextInvitationCount;


    @BindView(R.id.frame_share)
    FrameLayout mFrameShare;
    @BindView(R.id.frame_share_view)
    FrameLayout mFrameShareView;

    @BindView(R.id.textItem)
    FontTextView mTextItem;
    @BindView(R.id.textInvCode)
    FontColorTextView mTextInvCode;
    @BindView(R.id.textInvTitle)
    FontTextView mTextTitle;
    @BindView(R.id.textInvitationDesc)
    FontTextView mTextInvitationDesc;
    @BindView(R.id.textInput)
    FontTextView mTextCodeInput;
    @BindView(R.id.textInv2)
    FontTextView mTextInv2;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.themeView)
    ThemeView mThemeView;
    /**
     * Bound to the single back icon so applyImageTheme can tint it along with the other themed
     * views.
     */
    @BindViews(R.id.back)
    ImageView[] mImageCircleButtons;
    @BindView(R.id.textMyCode)
    FontTextView mTextMyCode;
    @BindView(R.id.textInv1)
    FontTextView mTextInv1;
    

    private ShareChannel shareManager;
    private InvitationAdapter adapter;
    private InvitationShareDialog shareDialog;
    private InputCodeDialog inputCodeDialog;
    private InvitationPresenter presenter;

    /**
     * Both storage permissions are requested together, under request code 19, only below Android
     * 13.
     */
    private final String[] mNeedPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
            .permission.WRITE_EXTERNAL_STORAGE};

    private void requestStoragePermissionAndShare() {
        // Android 13 and later need no storage permission here
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareImage();
            return;
        }

        // Only the write permission is checked; if it is missing, an explanation dialog is shown
        // and stays up until onRequestPermissionsResult dismisses it and routes the result to
        // onGranted or onDenied.
        if (PermissionUtils.hasPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE)) {
            shareImage();
        } else {
            showNotifyDialog("存储权限说明", "用于在一刻内添加、制止、上传、修改头像、下载图片和视频等场景中读取和写入相册和文件内容。");
            PermissionUtils.requestPermissionsWithCode(this, 19,
                    mNeedPermissions);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, InvitationActivity.class));
    }

    private void submitInputCode(String code) {
        // The loading message stays up until one of the view callbacks, each of which dismisses
        // it, reports the verification outcome.
        showLoadingMessage("正在加载中...");
        presenter.verifyInviteCode(code);
    }

    /**
     * Runs on the io scheduler; the empty string carries no data and only triggers onNext on the
     * main thread to close the loading dialog. An exception thrown by share goes to onError, which
     * closes it too.
     */
    private void generateShareImage(ObservableEmitter<String> emitter) {
        shareManager.share();
        emitter.onNext("");
    }

    private void shareImage() {
        showLoading("正在生成图片分享...", true);
        // The card bitmap is captured on the calling main thread before the work moves to io, so
        // the channel already holds the image when share runs.
        shareManager.applyBitmap(ViewUtil.captureView(mFrameShareView));
        Observable.create(this::generateShareImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull String string) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }
                });
    }

    // Limits the share card to 300dp, or to the screen width minus 12dp margins on narrow screens
    private void adjustShareImageWidth() {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) mFrameShare.getLayoutParams();
        int calculated = DensityUtils.dpToPx(this, 300);
        int max = DensityUtils.getScreenWidth(this);
        // Example at density 3: a 1080px screen gives 900px (300dp fits), while a 720px screen is
        // narrower than 900px, so the width becomes 720 - 2*36 = 648px.
        p.width = calculated > max ? max - (DensityUtils.dpToPx(this, 12) * 2) :
                calculated;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void initListeners() {
        shareDialog = new InvitationShareDialog(this);
        // Share and save both store the chosen channel and take the same permission-then-share
        // path.
        shareDialog.setShareCallback(new InvitationShareDialog.ShareDialogCallback() {
            @Override
            public void onShare(ShareChannel channel) {
                shareManager = channel;
                requestStoragePermissionAndShare();
            }

            @Override
            public void onSave(ShareChannel channel) {
                shareManager = channel;
                requestStoragePermissionAndShare();
            }
        });

        presenter = new InvitationPresenter(this);
        // attachView must come before checkLogin so that the presenter's results can reach this
        // view.
        presenter.attachView();
        presenter.checkLogin();
        // Posted so the width is computed after the frame is attached to the window.
        mFrameShare.post(this::adjustShareImageWidth);
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InvitationAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs after the user grants the storage request, finishing the share that was waiting on it.
     */
    @Override
    public void onGranted(int requestCode) {
        shareImage();
    }

    /**
     * On denial, a confirm dialog offers to open the app settings, where the permission can be
     * granted by hand.
     */
    @Override
    public void onDenied(int requestCode) {
        new ConfirmDialog(this).setTitleResId(R.string.notify_title)
                .setMessageResId(R.string.share_permission_message)
                .setConfirmListener(this::onShareConfirmClick)
                .setConfirmTextResId(R.string.notify_ok_text)
                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isDetailThemeEnabled())
                .show();
    }

    private void onShareConfirmClick(View view) {
        openAppSettings();
    }

    @OnClick({R.id.share, R.id.linearCopy, R.id.back, R.id.textInput})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                // Share, copy and code entry all require login; when logged out, the tap only
                // triggers checkLogin and nothing else happens.
                if (!presenter.isLoggedIn()) {
                    presenter.checkLogin();
                    return;
                }
                shareDialog.show();
                break;
            case R.id.linearCopy:
                if (!presenter.isLoggedIn()) {
                    presenter.checkLogin();
                    return;
                }
                // Nothing is copied until presenter.inviteInfo has loaded.
                if (presenter.inviteInfo == null) return;
                DensityUtils.copyToClipboard(this, presenter.inviteInfo.getInviteCode());
                ToastUtils.showShort(this, "复制成功");
                break;
            case R.id.textInput:
                if (!presenter.isLoggedIn()) {
                    presenter.checkLogin();
                    return;
                }
                // The presenter decides whether code entry is still allowed and supplies the toast
                // text explaining why it is not.
                if (!presenter.canInputCode()) {
                    ToastUtils.showShort(this, presenter.getInputBlockedMessage());
                    return;
                }
                // Created once and reused, so its one-time automatic keyboard focus happens only
                // on the first opening.
                if (inputCodeDialog == null) {
                    inputCodeDialog = new InputCodeDialog(this);
                    inputCodeDialog.setListener(this::submitInputCode);
                }
                inputCodeDialog.show();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme or in night mode, the theme overlay is hidden and all views keep their
        // layout colors.
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }

        BackgroundLayer model = theme.getContentModel();
        if (model == null) return;

        mTextInvCode.setLineColor(model.getThemeColor());
        mTextInvitationCount.setLineColor(model.getThemeColor());
        applyImageTheme(mImageCircleButtons);
        mTextTitle.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        mTextInvitationDesc.setTextColor(ColorUtils.parseColorSafe(model.getSummaryTextColor()));
        mTextMyCode.setTextColor(ColorUtils.parseColorSafe(model.getSummaryTextColor()));
        mTextInvCode.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        mTextInv1.setTextColor(ColorUtils.parseColorSafe(model.getSummaryTextColor()));
        mTextInvitationCount.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        mTextInv2.setTextColor(ColorUtils.parseColorSafe(model.getSummaryTextColor()));
        tintImages(ColorUtils.parseColorSafe(model.getButtonImgTint()), mImageCopy);
        mLinearCard.setBackgroundColor(ColorUtils.parseColorSafe(model.getCardColor()));
        mTextCodeInput.setBackgroundColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        // mutate() detaches this background from any state shared with other views using the same
        // drawable, so the tint below changes only the share button.
        mTextShare.getBackground().mutate();
        Drawable drawable = mTextShare.getBackground();
        DrawableCompat.setTint(drawable, ColorUtils.parseColorSafe(model.getThemeColor()));
        mTextDesc.setTextColor(ColorUtils.parseColorSafe(model.getSummaryTextColor()));
        mTextItem.setBackgroundColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        mViewLine.setBackgroundColor(ColorUtils.parseColorSafe(model.getThemeColor()));
    }

    @Override
    public void onInfoLoaded(InvitationInfo inviteInfo) {
        // Presenter callbacks can arrive after the screen is destroyed, so they are dropped then;
        // the other callbacks repeat this guard.
        if (isDestroyed()) return;
        mTextInvitationDesc.setText(inviteInfo.getDesc());
        mTextTitle.setText(inviteInfo.getTitle());
        mTextInvitationCount.setText(String.valueOf(inviteInfo.getInviteCount()));
        // The same invite code is written to both code labels and to the share dialog, so all
        // three always match the latest load.
        mTextInvCode.setText(inviteInfo.getInviteCode());
        mTextDesc.setText(inviteInfo.getInviteDesc());
        adapter.setData(inviteInfo.getItems());
        mTextCode.setText(inviteInfo.getInviteCode());
        shareDialog.setInviteCode(inviteInfo.getInviteCode());

        // The next tip is shown only when the last reward rule has a non-empty one.
        if (inviteInfo.getLastRewardRule() != null && !TextUtils.isEmpty(inviteInfo.getLastRewardRule().getNextTip())) {
            mTextNextTip.setVisibility(View.VISIBLE);
            mTextNextTip.setText(inviteInfo.getLastRewardRule().getNextTip());
        } else {
            mTextNextTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorMessage(String message) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, message);
        dismissLoadingDialog();
    }

    @Override
    public void onInputResult(String message) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void onCodeInput(String message) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }
}
