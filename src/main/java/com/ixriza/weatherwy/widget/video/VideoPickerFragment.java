/*
 * Shows the device's videos in a three-column grid that can be narrowed to one folder, and in
 * single-select mode sends a clicked video to VideoCutActivity. initView builds the adapter and
 * folder popup first and then checks for read-storage permission; videos load only once that
 * permission is held or granted, and the loader callback fills both the adapter and the popup. The
 * picker options live in a static field that newInstance sets and onDestroy clears. On Android 13
 * and later a video is first copied into app storage behind a loading dialog, and the cut screen
 * opens once that copy emits.
 */
package com.ixriza.weatherwy.widget.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.LoadingDialog;
import com.ixriza.weatherwy.base.fragment.BaseFragment;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.utils.ThemeManager;
import com.ixriza.weatherwy.utils.FileUtils;
import com.ixriza.weatherwy.view.theme.ThemeApplier;
import com.ixriza.weatherwy.widget.FontTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class VideoPickerFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

   private VideoAdapter adapter;
   private FolderPopup folderPopup;
   private FontTextView emptyView, folderNameText;
   private ImageView backButton, arrowIcon;
   private LinearLayout folderSelector;
   /**
    * Static, so every instance reads whatever the latest newInstance call stored; when it is null,
    * initView closes the screen.
    */
   private static PickerOptions pickerOptions;
   /**
    * Created lazily by the show methods and then reused, so dismissLoading has to allow for it
    * still being null.
    */
   private LoadingDialog loadingDialog;
   /**
    * Collects each clicked video, including ones that are then turned down for length.
    */
   private List<Video> selectedVideos;
   private void onBackClick(View view) {
      this.finishActivity();
   }

   /**
    * Below Android 13 the video's own path goes straight to the cut screen. On newer versions the
    * copied flag decides, so a video already copied once is not copied again on the next click.
    */
   private void cutVideo(Video video) {
      if (Build.VERSION.SDK_INT >= 33) {
         // On Android 13+ the video is copied into app storage before it can be cut
         if (video.isHasCopyAndroidQ()) {
            VideoCutActivity.launchFromFragment(this, pickerOptions, CommonUtils.wrapVideo(video));
         } else {
            this.showLoadingWithMessage("正在导入视频...");
            this.copyVideo(video);
         }
      } else {
         VideoCutActivity.launchFromFragment(this, pickerOptions, CommonUtils.wrapVideo(video));
      }
   }

   /**
    * Stores the options before returning the fragment, so they are in place by the time initView
    * runs.
    */
   public static VideoPickerFragment newInstance(PickerOptions options) {
      pickerOptions = options;
      return new VideoPickerFragment();
   }

   /**
    * Receives the same Video object whose path now points at the copy; the emitted string is not
    * used.
    */
   private void launchCut(Video video, String result) {
      this.dismissLoading();
      VideoCutActivity.launchFromFragment(this, pickerOptions, CommonUtils.wrapVideo(video));
   }

   @SuppressLint({"CheckResult"})
   private void copyVideo(Video video) {
      // copyToCache runs inside Observable.create and emits one empty string after the copy, and
      // that emission is what calls launchCut.
      Observable.<String>create(emitter -> copyToCache(video, emitter))
              .〇00oOOo(Schedulers.〇Ooo())
              .〇oO(AndroidSchedulers.mainThread())
              .〇O(result -> launchCut(video, result));
   }

   private void showFolderPopup(View view) {
      this.folderPopup.showAsDropDown(this.folderSelector);
   }

   @SuppressLint({"InlinedApi"})
   private void checkStoragePermission() {
      // A result other than 0 (PERMISSION_GRANTED) means the permission is not held. Code 4 is
      // what onRequestPermissionsResult matches to either load the videos or close the screen.
      if (ContextCompat.checkSelfPermission(this.mContext, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
         ActivityCompat.requestPermissions(Objects.requireNonNull(this.getActivity()), new String[] {"android.permission.READ_EXTERNAL_STORAGE"}, 4);
      } else {
         this.loadVideos();
      }
   }

   private void copyToCache(Video video, ObservableEmitter<String> emitter) {
      // The millisecond prefix keeps repeated imports apart: the same name copied twice becomes
      // two files whose names start with different millisecond counts.
      String targetPath = this.mContext.getFilesDir() + "/video_compress_cache/" + System.currentTimeMillis() + video.getName();
      String sourcePath = video.getPath();
      // The cache directory is created first if it is missing, so the target path has a parent.
      File parentDir = new File(String.format("%s%s", this.mContext.getFilesDir(), "/video_compress_cache/"));
      if (!parentDir.exists()) {
         parentDir.mkdirs();
      }
      FileUtils.copyToPath(getContext(), sourcePath, targetPath);
      // Repointing the Video and setting its copied flag means the cut screen gets the copy, and
      // later clicks on this item skip copying.
      video.setPath(targetPath);
      video.setHasCopyAndroidQ(true);
      emitter.onNext("");
   }

   private void loadVideos() {
      VideoLoader loader = new VideoLoader(this.getContext(), new VideoLoader.LoadCallback() {
         @Override
         public void onLoaded(List<Video> videos, List<Folder> folders) {

            // The load can finish after the fragment is gone, so the callback stops before
            // touching any view.
            if (VideoPickerFragment.this.isPageDestroyed()) {
               return;
            }
            // Both lists null counts as no videos: the empty view is shown (0 is VISIBLE) and the
            // grid is left untouched. Otherwise the empty view is hidden (8 is GONE).
            if (videos == null && folders == null) {
               VideoPickerFragment.this.emptyView.setVisibility(0);
               VideoPickerFragment.this.dismissLoading();
            } else {
               VideoPickerFragment.this.emptyView.setVisibility(8);
               // The grid starts with the full list and the popup gets the folders; picking a
               // folder later replaces the adapter's data.
               VideoPickerFragment.this.adapter.setData(videos);
               VideoPickerFragment.this.folderPopup.setFolders(folders);
               VideoPickerFragment.this.dismissLoading();
            }
         }
         @Override
         public void onVideoFound(Video video) {
         }
      });
      loader.load();
   }

   @Override
   protected void dismissLoading() {
      if (this.loadingDialog == null) {
         return;
      }
      this.loadingDialog.dismiss();
   }

   @Override
   protected void initView() {
      // Without options the screen closes before any view is set up, so adapter and folderPopup
      // stay null.
      if (pickerOptions == null) {
         this.finishActivity();
      } else {
         this.showDefaultLoading();
         this.arrowIcon = (ImageView)this.mRootView.findViewById(2131296631);
         this.folderNameText = (FontTextView)this.mRootView.findViewById(2131297314);
         this.emptyView = (FontTextView)this.mRootView.findViewById(2131297306);
         RecyclerView recyclerView = (RecyclerView)this.mRootView.findViewById(2131297039);
         recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
         recyclerView.addItemDecoration(new GridSpacingItemDecoration(CommonUtils.dp2px(this.mContext, 4.0F)));
         this.adapter = new VideoAdapter(this.getContext(), Glide.with(this));
         this.adapter.setOnItemClickListener(this);
         recyclerView.setAdapter(this.adapter);
         // The popup swaps the arrow image while it is open. On a pick it shows only that folder's
         // videos and writes the folder's name.
         this.folderPopup = new FolderPopup(this.getContext(), new FolderPopup.FolderCallback() {
            @Override
            public void onShow() {
               VideoPickerFragment.this.arrowIcon.setImageResource(2131558428);
            }
            @Override
            public void onDismiss() {
               VideoPickerFragment.this.arrowIcon.setImageResource(2131558425);
            }
            @Override
            public void onFolderSelected(FolderPopup popup, Folder folder) {
               VideoPickerFragment.this.adapter.setData(folder.getVideos());
               VideoPickerFragment.this.folderNameText.setText(folder.getName());
            }
         });
         this.folderSelector = (LinearLayout)this.mRootView.findViewById(2131296834);
         this.folderSelector.setOnClickListener(view -> showFolderPopup(view));
         this.backButton = (ImageView)this.mRootView.findViewById(2131296633);
         this.backButton.setOnClickListener(view -> onBackClick(view));
         // Mode 1 is treated as single-select here and in onItemClick, where it is the only mode
         // that opens the cut screen.
         this.adapter.singleSelect = pickerOptions.getMode() == 1;
         this.selectedVideos = new ArrayList<>();
         // Called last because loadVideos, whether it runs now or after the permission grant,
         // writes into the adapter, popup and empty view created above.
         this.checkStoragePermission();
      }
   }

   @Override
   protected int getLayoutId() {
      return 2131493055;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // -1 is RESULT_OK; any request that returns it, such as a finished cut, closes the picker
      // too.
      if (resultCode == -1) {
         this.finishActivity();
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Clears the shared static so a stale configuration is not reused by the next instance,
      // unless the activity is only being recreated for a configuration change.
      if (this.getActivity() == null || !this.getActivity().isChangingConfigurations()) {
         pickerOptions = null;
      }
      // Null when initView closed the screen before creating the adapter.
      if (this.adapter == null) {
         return;
      }
      this.adapter.release();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // An empty result array or a refusal ends the screen with a toast.
      if (requestCode == 4) {
         if(grantResults.length > 0 && grantResults[0] == 0) {
            this.loadVideos();
         }else{
            Toast.makeText(this.getContext(), "没有获得权限", Toast.LENGTH_SHORT).show();
            this.finishActivity();
         }
      }
   }

   @Override
   public void onItemClick(View view, int position, long id) {
      // onDestroy clears the options, so a click that arrives after that point is ignored.
      if(pickerOptions == null)
         return;
      Video video = this.adapter.getItem(position);
      if(video == null)
         return;
      this.selectedVideos.add(video);
      if(pickerOptions.getMode() == 1) {
         // Duration and limit are compared in the same unit, which the message treats as
         // milliseconds. A limit of 300000 prints 5, and integer division turns 90000 into 1.
         if (video.getDuration() > pickerOptions.getMaxDuration()) {
            Toast.makeText(
                    getContext(),
                    String.format("视频剪辑超过%s分钟", pickerOptions.getMaxDuration() / 1000 / 60),
                    Toast.LENGTH_SHORT
            ).show();
            return;
         }
         cutVideo(video);
      }
   }

   @Override
   protected void initListener() {
   }

   protected void showDefaultLoading() {
      if (this.loadingDialog == null) {
         this.loadingDialog = new LoadingDialog(this.mContext);
      }

      // Not cancelable, so the user cannot dismiss it while loading or copying is still running.
      this.loadingDialog.setCancelable(false);
      LoadingDialog dialog = this.loadingDialog;
      // The message is reset to empty because showLoadingWithMessage uses the same dialog.
      dialog.setMessage("");
      this.loadingDialog.show();
   }

   @Override
   protected void showLoadingWithMessage(String message) {
      if (this.loadingDialog == null) {
         this.loadingDialog = new LoadingDialog(this.mContext);
      }

      this.loadingDialog.setCancelable(false);
      LoadingDialog dialog = this.loadingDialog;
      dialog.setMessage(message);
      this.loadingDialog.show();
   }

   @Override
   protected void applyTheme() {
      // Nothing is recolored for the default theme or for a theme without a content model.
      // Otherwise the popup, folder name, back icon and arrow follow the theme.
      Theme newTheme = ThemeManager.getInstance().getCurrentTheme();
      boolean useDefault = ThemeManager.getInstance().isDefaultTheme();
      if(newTheme == null || useDefault)
         return;
      if(newTheme.getContentModel() == null)
         return;
      this.folderPopup.applyTheme(newTheme, false);
      ThemeApplier.applyTextColor(newTheme, this.folderNameText);
      ThemeApplier.applyIconTint(newTheme, false, this.backButton);
      ThemeApplier.applyArrowTint(false, newTheme, this.arrowIcon);
   }
}
