/*
 * Plays one video full screen and can save a copy of it to device storage. initViews reads a name
 * and an optional URL from the intent and plays the URL when one is given, or otherwise the file
 * MediaCache holds for that name. It also wires tap-to-toggle and a play button that appears on
 * completion. The download button first checks storage permission, which is skipped on Android 10
 * and later. If the cache lacks the file, it downloads it with progress, then copies it on an IO
 * thread, either through MediaFileUtils.saveVideoToDownloads (Q and later) or into a Downloads
 * subfolder. Lifecycle callbacks pause, resume and stop the VideoView.
 */
package com.ixriza.weatherwy.view.video;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;


import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;

import io.reactivex.disposables.Disposable;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;


import app.util.ColorUtils;
import app.util.MediaCache;
import app.util.MediaFileUtils;

@SuppressLint("NonConstantResourceId")
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, PermissionCallback {
    @BindView(R.id.frame_video_container)
    VideoView mVideoView;
    @BindView(R.id.image_download)
    ImageView mImageDownload;
    @BindView(R.id.image_play)
    ImageView mImagePlay;

    /**
     * Both the cache key and the saved file name. initViews sets it from the intent, and every
     * save path reads it.
     */
    private String videoName;

    /**
     * Plays the address as given; the file name at its end is the name the download button looks
     * up in MediaCache and saves the copy under.
     */
    public static void launchWithUrl(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoName", MediaCache.getFileName(videoUrl));
        context.startActivity(intent);
    }

    /**
     * With no URL in the intent, initViews plays the cached file for this name.
     */
    public static void launchWithName(Context context, String videoName) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("videoName", videoName);
        context.startActivity(intent);
    }

    /**
     * Used from Android 10 on. After the copy, one empty item tells the observer to show the
     * success dialog, and an exception thrown here is routed by Observable.create to onError.
     */
    private void insertIntoGallery(final ObservableEmitter<String> observableEmitter) {
        MediaFileUtils.saveVideoToDownloads(this, MediaCache.getVideoPath(videoName), videoName, "一刻");
        observableEmitter.onNext("");
    }

    private void downloadFile(final ObservableEmitter<String> observableEmitter) {
        // Used before Q: copies the cached file into a fixed subfolder of the public Downloads
        // directory and keeps the cache name.
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String saveVideoPath = downloadPath + "/一刻/";
        MediaFileUtils.copyFile(MediaCache.getVideoPath(videoName), saveVideoPath + videoName);
        observableEmitter.onNext("");
    }

    /**
     * Both save paths share one pattern: file work on the IO scheduler, dialog on the main thread.
     * On failure, onError closes the loading dialog and shows a short notice.
     */
    private void saveToGallery() {
        showLoadingMessage("正在保存视频...");
        Observable.create((ObservableEmitter<String> observableEmitter) -> {
                    insertIntoGallery(observableEmitter);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The result arrives later on the main thread, so the screen may already
                        // be gone; in that case no dialog is touched.
                        if (isDestroyed()) {
                            return;
                        }
                        dismissLoadingDialog();
                        Toast.makeText(VideoPlayActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(String string) {
                        if (isDestroyed()) {
                            return;
                        }
                        new ConfirmDialog(VideoPlayActivity.this)
                                .setTitleResId(R.string.save_success)
                                .setMessageResId(R.string.alter_saved_path)
                                .show();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Same flow as saveToGallery, but driven by downloadFile for versions before Q.
     */
    private void downloadToDownloads() {
        showLoadingMessage("正在保存视频...");
        Observable.create((ObservableEmitter<String> observableEmitter) -> {
                    downloadFile(observableEmitter);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissLoadingDialog();
                        Toast.makeText(VideoPlayActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(String string) {
                        if (isDestroyed()) {
                            return;
                        }
                        new ConfirmDialog(VideoPlayActivity.this)
                                .setTitleResId(R.string.save_success)
                                .setMessageResId(R.string.alter_saved_path)
                                .show();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * A file already in the cache skips the network and is saved at once. Otherwise MediaCache
     * downloads it, and completed runs the same version-based save.
     */
    private void downloadWithProgress() {
        if (MediaCache.hasVideoFile(videoName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveToGallery();
            } else {
                downloadToDownloads();
            }
            return;
        }
        MediaCache.downloadVideo(videoName, new FileDownloadLargeFileListener() {

            @Override
            protected void progress(BaseDownloadTask item, long downloadSize, long totalSize) {
                // The percent is downloadSize / totalSize * 100, computed in float and truncated
                // to int. For example, 3,500,000 of 10,000,000 bytes shows 35%, where integer
                // division would have given 0.
                showLoading(String.format("正在下载%s", (int) ((float) downloadSize / totalSize * 100)) + "%", false);
            }

            @Override
            protected void error(BaseDownloadTask item, Throwable e) {
                // A failed download only closes the progress dialog, and nothing is saved.
                dismissLoadingDialog();
            }

            @Override
            protected void completed(BaseDownloadTask item) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveToGallery();
                } else {
                    downloadToDownloads();
                }
            }

            @Override
            protected void pending(BaseDownloadTask item, long downloadSize, long totalSize) {
            }

            @Override
            protected void warn(BaseDownloadTask item) {
            }

            @Override
            protected void paused(BaseDownloadTask item, long downloadSize, long totalSize) {
            }
        });
    }

    private void checkStoragePermissionAndDownload() {
        // From Q on, no runtime storage permission is asked for, and the download goes ahead
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadWithProgress();
            return;
        }
        final String[] permission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Only WRITE decides the branch, though both permissions are requested. The explanation
        // dialog stays up until onRequestPermissionsResult closes it.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadWithProgress();
        } else {
            showNotifyDialog("存储权限说明",
                    "\u7528\u4e8e\u5728\u4e00\u523b\u5185\u6dfb\u52a0\u3001\u5236\u6b62\u3001\u4e0a\u4f20\u3001\u4fee\u6539\u5934\u50cf\u3001\u4e0b\u8f7d\u56fe\u7247\u548c\u89c6\u9891\u7b49\u573a\u666f\u4e2d\u8bfb\u53d6\u548c\u5199\u5165\u76f8\u518c\u548c\u6587\u4ef6\u5185\u5bb9\u3002");
            PermissionUtils.requestPermissionsWithCode(this, 0x13, permission);
        }
    }

    /**
     * 显示播放按钮
     */
    private void showPlayButton(MediaPlayer mediaPlayer) {
        // Completion can fire after teardown or unbinding; these checks keep it off a destroyed
        // screen.
        if (!isDestroyed() && mImagePlay != null) {
            mImagePlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        setStatusBarDarkMode(false);
        setNavigationBarColor(ColorUtils.getColorValue(R.color.black));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initViews() {
        videoName = getIntent().getStringExtra("videoName");
        String videoUrl = getIntent().getStringExtra("videoUrl");
        // A missing or empty URL means the cached copy for videoName is played.
        if (TextUtils.isEmpty(videoUrl)) {
            mVideoView.setVideoPath(MediaCache.getVideoPath(videoName));
        } else {
            mVideoView.setVideoPath(videoUrl);
        }
        // Hidden because playback starts right away; a pause or the end of the video shows it
        // again.
        mImagePlay.setVisibility(View.INVISIBLE);
        mVideoView.start();
        mVideoView.setOnCompletionListener((MediaPlayer mediaPlayer) -> {
            showPlayButton(mediaPlayer);
        });
        mVideoView.setOnClickListener((View view) -> {
            togglePlayback(view);
        });
        // The MediaController adds the standard seek and pause controls over the view.
        MediaController mediaController = new MediaController(this);
        mVideoView.setMediaController(mediaController);
    }

    /**
     * 切换播放状态，播放中 -> 暂停，暂停 -> 播放
     */
    private void togglePlayback(View view) {
        // Same toggle as the play button in onClick; the null check covers taps after the views
        // are unbound.
        if (isDestroyed() || mImagePlay == null) {
            return;
        }
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mImagePlay.setVisibility(View.VISIBLE);
        } else {
            mVideoView.start();
            mImagePlay.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.image_back, R.id.image_download, R.id.image_play})
    public void onClick(View v) {
        // Reached through the debounced listeners that the binding class installs for back,
        // download and play.
        int viewId = v.getId();
        if (viewId == R.id.image_back) {
            finish();
        } else if (viewId == R.id.image_download) {
            checkStoragePermissionAndDownload();
        } else if (viewId == R.id.image_play) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mImagePlay.setVisibility(View.VISIBLE);
            } else {
                mVideoView.start();
                mImagePlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // stopPlayback releases the player, and the catch lets super.onDestroy still run if it
            // throws.
            mVideoView.stopPlayback();
            mVideoView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resume in onResume, so playback stops while the screen is in the background.
        mVideoView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the explanation dialog opened in checkStoragePermissionAndDownload before
        // PermissionUtils routes the result to onGranted or onDenied.
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    @Override
    public void onGranted(int requestCode) {

    }

    @Override
    public void onDenied(int requestCode) {

    }
}
