/*
 * Plays one video, either from a URL or from the local cache file for a name, and a tap on the
 * video or on the play image toggles playback. The download image first checks write-storage
 * permission and then saves into a folder under the public Pictures directory. An existing file
 * only brings up a dialog, a cached file is copied in, and anything else is downloaded first with
 * progress shown in the loading text. Both start methods put the name in the intent, and that name
 * drives the cache lookup, the download and the saved file.
 */
package com.ixriza.weatherwy.widget.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.permission.ImagePageCallback;
import com.ixriza.weatherwy.permission.PermissionUtils;
import com.ixriza.weatherwy.utils.VideoUtils;
import com.ixriza.weatherwy.utils.FileUtils;
import com.ixriza.weatherwy.utils.DisplayUtils;
import com.ixriza.weatherwy.utils.ColorUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import app.util.MediaCache;

import u3007o0u3007o0.u3007oO.O8u3007oO8u300788.O8u3007oO8u300788;
import u3007o0u3007o0.u3007oO.O8u3007oO8u300788.u3007O;

@SuppressLint({"NonConstantResourceId"})
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, ImagePageCallback {

   @BindView(2131297536)
   VideoView mVideoView;
   @BindView(2131296663)
   ImageView mImageDownload;
   @BindView(2131296703)
   ImageView mImagePlay;

   // Read from the intent in initData; it names the cache entry, the download and the file written
   // to the gallery folder.
   private String videoName;

   // Handles taps on the video view itself; the play image goes through onClick, which performs
   // the same switch.
   private void togglePlay(View view) {
      if(this.isDestroyed())
         return;
      if(this.mImagePlay == null)
         return;
      if (this.mVideoView.isPlaying()) {
         this.mVideoView.pause();
         this.mImagePlay.setVisibility(View.VISIBLE);
      } else {
         this.mVideoView.start();
         this.mImagePlay.setVisibility(View.GONE);
      }
   }

   // The file name at the end of the address is the name that downloading and saving use.
   public static void startWithUrl(Context context, String url) {
      Intent intent = new Intent(context, VideoPlayActivity.class);
      intent.putExtra("videoUrl", url);
      intent.putExtra("videoName", MediaCache.getFileName(url));
      context.startActivity(intent);
   }

   // Shows the loading dialog, then copies the cached file into dirPath through saveToGallery
   // inside Observable.create. The single emitted value is handled by the Observer below.
   private void saveVideo(String dirPath) {
      this.showLoadingWithMessage("正在保存视频...");
      Observable.<String>create(emitter -> saveToGallery(dirPath, emitter))
              .〇00oOOo(Schedulers.〇Ooo())
              .〇oO(AndroidSchedulers.mainThread())
              .subscribe(new Observer<String>() {
                 @Override
                 public void onComplete() {
                 }
                 @Override
                 public void onNext(String result) {
                    // The copy can finish after the activity is gone, and in that case nothing is
                    // shown.
                    if(VideoPlayActivity.this.isDestroyed())
                       return;
                    ConfirmDialog dialog = new ConfirmDialog(VideoPlayActivity.this);
                    dialog.setTitleText(2131689820);
                    dialog.setContentText(2131689819);
                    dialog.show();
                    // Scanning the written file makes it known to the media store.
                    VideoPlayActivity.this.scanMedia(dirPath + "/" + videoName);
                    VideoPlayActivity.this.hideLoading();
                 }
                 @Override
                 public void onError(Throwable e) {
                    if(VideoPlayActivity.this.isDestroyed())
                       return;
                    VideoPlayActivity.this.hideLoading();
                    Toast.makeText(VideoPlayActivity.this, "保存视频失败", Toast.LENGTH_SHORT).show();
                 }
                 @Override
                 public void onSubscribe(Disposable d) {
                 }
              });
   }

   // Shows the play image again when playback reaches the end, unless the activity is already
   // destroyed.
   private void onPlaybackCompleted(MediaPlayer player) {
      if(isDestroyed())
         return;
      if(mImagePlay != null)
         mImagePlay.setVisibility(View.VISIBLE);
   }

   private void downloadVideo() {
      // "mounted" is Environment.MEDIA_MOUNTED; without it nothing can be written, and the toast
      // is posted to the UI thread.
      if(!Environment.getExternalStorageState().equals("mounted")) {
         DisplayUtils.runOnUiThread(() -> {
            showNoStorageToast();
         });
         return;
      }
      // The folder path ends with a slash, so savePath + videoName names a file inside it.
      String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/一刻/video/";
      File pathFile = new File(savePath);

      if(!pathFile.exists()) {
         pathFile.mkdirs();
      }
      // A file already saved under this name is not written again; the dialog that follows a save
      // appears instead.
      if (FileUtils.exists(savePath + this.videoName)) {
         ConfirmDialog dialog = new ConfirmDialog(this);
         dialog.setTitleText(2131689820);
         dialog.setContentText(2131689819);
         dialog.show();
      } else {
         // A cached video is copied directly. Otherwise VideoUtils.download fetches it, and the
         // callback below copies it from the cache path.
         if (VideoUtils.isCached(this.videoName)) {
            this.saveVideo(savePath);
         } else {
            VideoUtils.download(this.videoName, new u3007O() {
               @Override
               protected void OO〇8(O8u3007oO8u300788 task) {
               }
               @Override
               protected void Oo(O8u3007oO8u300788 task, long soFar, long total) {
               }
               @Override
               protected void O〇80Oo0O(O8u3007oO8u300788 task, long soFar, long total) {
               }
               @Override
               protected void o0o8〇(O8u3007oO8u300788 task, long soFar, long total) {
                  // Turns the byte counts into a whole percentage for the loading text, with a
                  // percent sign appended; for example, 512 of 2048 gives 25.
                  VideoPlayActivity.this.updateLoading(String.format("正在下载%s", (int) ((float) soFar / total * 100f)) + "%", false);
               }

               @Override
               protected void 〇Ooo(O8u3007oO8u300788 task) {
                  // Copies the downloaded file from the cache path into the gallery folder,
                  // registers it with the media scanner and closes the loading dialog.
                  FileUtils.copyFile(VideoUtils.getCachePath(VideoPlayActivity.this.videoName), savePath + "/" + VideoPlayActivity.this.videoName);
                  VideoPlayActivity.this.scanMedia(savePath + "/" + VideoPlayActivity.this.videoName);
                  VideoPlayActivity.this.hideLoading();
               }

               @Override
               protected void 〇o0〇o0(O8u3007oO8u300788 task, Throwable e) {
                  // A failure only closes the loading dialog.
                  VideoPlayActivity.this.hideLoading();
               }
            });
         }
      }
   }

   private void scanMedia(String path) {
      // Tells the media scanner about this one file as video/mp4, with no completion callback.
      MediaScannerConnection.scanFile(this, new String[] {path}, new String[] {"video/mp4"}, null);
   }

   private void checkStoragePermission() {
      String[] permissions1 = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
      // Only write permission is checked, but both read and write are requested under code 19; the
      // answer is handed to PermissionUtils in onRequestPermissionsResult.
      if (PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
         this.downloadVideo();
      } else {
         PermissionUtils.requestPermissions(this, 19, permissions1);
      }
   }

   // Passes no URL, so initData plays the cache file for this name.
   public static void startWithName(Context context, String name) {
      Intent intent = new Intent(context, VideoPlayActivity.class);
      intent.putExtra("videoName", name);
      context.startActivity(intent);
   }

   private void saveToGallery(String dirPath, ObservableEmitter<String> emitter) {
      // The dirPath from downloadVideo ends with a slash, so the names join directly; one empty
      // string is emitted when the copy is done.
      FileUtils.copyFile(VideoUtils.getCachePath(this.videoName), dirPath + this.videoName);
      emitter.onNext("");
   }

   private void showNoStorageToast() {
      Toast.makeText(this, "没有外部存储", Toast.LENGTH_SHORT).show();
   }

   @Override
   protected void initView() {
      initStatusBar(false);
      setNavigationBarColor(ColorUtils.getColor(2131099920));
   }

   @Override
   protected int getLayoutId() {
      return 2131492962;
   }

   @Override
   @OnClick({2131296633, 2131296663, 2131296703})
   public void onClick(View v) {
      switch (v.getId()) {
         case 2131296633:
            finish();
            break;
         case 2131296663:
            checkStoragePermission();
            break;
         case 2131296703:
            if (this.mVideoView.isPlaying()) {
               this.mVideoView.pause();
               this.mImagePlay.setVisibility(View.VISIBLE);
            } else {
               this.mVideoView.start();
               this.mImagePlay.setVisibility(View.GONE);
            }
            break;
      }
   }

   @Override
   protected void onDestroy() {
      // Playback is stopped and the view reference dropped before the base teardown; any exception
      // is printed so that super.onDestroy still runs.
      try {
         this.mVideoView.stopPlayback();
         this.mVideoView = null;
      } catch (Exception e) {
         e.printStackTrace();
      }
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Playback is paused here and resumed in onResume, following the activity's visibility.
      this.mVideoView.pause();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.mVideoView.resume();
   }

   // Empty, so the download runs only when checkStoragePermission finds the permission already
   // held.
   @Override
   public void onPermissionGranted(int requestCode) {
   }

   @Override
   public void onPermissionDenied(int requestCode) {
   }

   @Override
   protected void initData() {
      Intent intent = this.getIntent();
      this.videoName = intent.getStringExtra("videoName");
      String videoUrl = intent.getStringExtra("videoUrl");
      // Without a URL the video plays from the cache path for its name, as startWithName sets up.
      if(TextUtils.isEmpty(videoUrl))
         mVideoView.setVideoPath(VideoUtils.getCachePath(this.videoName));
      else
         mVideoView.setVideoPath(videoUrl);
      // The play image stays hidden because playback starts at once; the completion listener shows
      // it again.
      mImagePlay.setVisibility(View.INVISIBLE);
      mVideoView.start();
      mVideoView.setOnCompletionListener(player -> this.onPlaybackCompleted(player));
      mVideoView.setOnClickListener(v -> this.togglePlay(v));
      // The MediaController adds standard playback controls on top of the tap toggle.
      MediaController controller = new MediaController(this);
      mVideoView.setMediaController(controller);
   }
}
