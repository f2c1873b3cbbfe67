/*
 * Shows the picker as an animated bottom sheet with two tabs: a grid of all videos and a grid of
 * folders. Picking a folder opens a third grid with that folder's videos. VideoLoader fills the
 * adapters in the background behind a loading dialog. A tapped video is checked against the
 * config's duration limit and opened in VideoCutActivity; on Android 10 and above it is first
 * copied into the app's files directory on an io thread. The static config set by newInstance is
 * read by every handler and cleared in onDestroy. The sheet closes by sliding out, by being
 * hidden, or when the cut screen returns RESULT_OK.
 */
package com.ixriza.weatherwy.view.video;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import app.binding.MainScreenBinding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.LoadingDialog;
import com.ixriza.weatherwy.base.fragment.BaseFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import decoration.GridSpaceDecoration;

import app.util.MediaFileUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import app.theme.ThemeStyler;

public final class VideoPickerFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Written by newInstance before the fragment is built. When it is null, initViews finishes the
     * activity and the click handlers return early.
     */
    private static VideoPickerConfig pickerConfig;
    private BottomSheetBehavior<View> bottomSheet;
    private VideoGridAdapter videoAdapter;
    /**
     * Backs firstList, the grid that lists the videos of the folder chosen last.
     */
    private VideoGridAdapter selectedAdapter;
    private FolderAdapter folderAdapter;

    private LoadingDialog loadingDialog2;
    private Disposable copyDisposable;
    private MainScreenBinding binding;

    /**
     * Set once by slideOut, so repeated back or close taps do not start a second exit animation.
     */
    private boolean closing;
    private int selectedTabColor;
    private int unselectedTabColor;

    /**
     * Replaces the folder grid's contents, shows the folder's name, scrolls to the top, and swaps
     * the right panel for the left panel.
     */
    private void onFolderSelected(View view, int position, long id) {
        Folder folder = folderAdapter.getItem(position);
        if (folder == null) return;
        showVideos(folder.getVideos());
        binding.dateText.setText(folder.getName());
        binding.firstList.scrollToPosition(0);
        binding.leftPanel.setVisibility(View.VISIBLE);
        binding.rightPanel.setVisibility(View.GONE);
    }

    private void showVideos(List<Video> videos) {
        if (pickerConfig == null) return;
        // Clearing first means the list is replaced, not appended to, when a different folder is
        // chosen.
        selectedAdapter.clearData();
        selectedAdapter.appendData(videos);
    }

    private void onVideoClicked(Video video) {
        // On Android 10 and above a video is copied once. copyVideoToCache then sets
        // hasCopyAndroidQ and a local path, so a second tap on the same Video launches directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (video.isHasCopyAndroidQ()) { // 已经拷贝
                VideoCutActivity.launchFromFragment(this, pickerConfig, VideoUtils.toVideoBean(video));
            } else { // 还未拷贝
                showLoading("正在导入视频...");
                importVideo(video);
            }
        } else {
            VideoCutActivity.launchFromFragment(this, pickerConfig, VideoUtils.toVideoBean(video));
        }
    }

    public static VideoPickerFragment newInstance(VideoPickerConfig config) {
        pickerConfig = config;
        return new VideoPickerFragment();
    }

    private void onVideoCopied(Video video, String path) {
        dismissLoading();
        // The launch reads the video itself, whose path copyVideoToCache has already set to the
        // local copy.
        VideoCutActivity.launchFromFragment(this, pickerConfig, VideoUtils.toVideoBean(video));
    }

    private void copyVideoToCache(Video video, ObservableEmitter<String> emitter) {
        // The file name is the current time in milliseconds followed by the video's name, so
        // importing the same name twice gives distinct files.
        String cachePath = context.getFilesDir() + "/video_compress_cache/" + System.currentTimeMillis() + video.getName();
        String uri = video.getPath();
        String cacheDirPath = String.format("%s%s", context.getFilesDir(), "/video_compress_cache/");
        File file = new File(cacheDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        MediaFileUtils.copyUriToPath(getContext(), uri, cachePath);
        video.setPath(cachePath);
        video.setHasCopyAndroidQ(true);
        // The single emitted value runs onVideoCopied on the main thread, after the copy and the
        // path update have finished on the io thread.
        emitter.onNext("");
    }

    @SuppressLint("CheckResult")
    private void importVideo(final Video video) {
        // Kept so onDestroy can dispose it, which stops onVideoCopied from running after the
        // fragment is gone.
        copyDisposable = Observable.<String>create(emitter -> copyVideoToCache(video, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> onVideoCopied(video, path));
    }

    private void loadVideos() {
        VideoLoader loader = new VideoLoader(getContext(), new VideoLoader.VideoLoadListener() {
            @Override
            public void onVideosLoaded(List<Video> videos, List<Folder> folders) {
                // Results that arrive after the fragment has become unavailable are dropped
                // without touching the views.
                if (isUnavailable()) return;
                // Both lists null shows the titleText view and skips the adapters.
                if (videos == null && folders == null) {
                    binding.titleText.setVisibility(View.VISIBLE);
                    dismissLoading();
                    return;
                } else {
                    binding.titleText.setVisibility(View.GONE);
                }
                videoAdapter.setData(videos);
                folderAdapter.setData(folders);
                dismissLoading();
            }

            @Override
            public void onVideoFound(Video video) {
            }
        });
        loader.load();
    }

    /**
     * Click handler of the folder-contents grid; it follows the same steps as onItemClick, but
     * reads from selectedAdapter.
     */
    private void onVideoItemClick(View view, int position, long id) {
        if (pickerConfig == null) return;
        Video video = selectedAdapter.getItem(position);
        if (video == null) return;
        selectedVideos.add(video);
        // Acts only when the config's getBackgroundColor() is 1. The toast divides the limit by
        // 1000 and then by 60, so a limit of 300000 shows 5.
        if (pickerConfig.getBackgroundColor() == 1) {
            if (video.getDuration() > pickerConfig.getMaxDurationLimit()) {
                Toast.makeText(getContext(), String.format(
                        "视频剪辑超过%s分钟", pickerConfig.getMaxDurationLimit() / 1000 / 60), Toast.LENGTH_SHORT).show();
                return;
            }
            onVideoClicked(video);
        }
    }

    @Override
    protected void dismissLoading() {
        if (loadingDialog2 == null) return;
        loadingDialog2.dismiss();
    }

    /**
     * Created in initViews; each accepted tap in either grid adds the tapped video to it.
     */
    private List<Video> selectedVideos;

    @Override
    protected void initData() {
        if (pickerConfig == null) return;
        // thirdList is the all-videos grid: 3 columns with 4dp spacing.
        binding.thirdList.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
        binding.thirdList.addItemDecoration(new SpaceItemDecoration(VideoUtils.dpToPx(context, 4.0F)));
        videoAdapter = new VideoGridAdapter(this.getContext(), Glide.with(this));
        videoAdapter.setOnItemClickListener(this);
        videoAdapter.selectMode = pickerConfig.getBackgroundColor() == 1;
        binding.thirdList.setAdapter(videoAdapter);
        // secondList is the folder grid: 2 columns with 6dp spacing.
        binding.secondList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        binding.secondList.addItemDecoration(new GridSpaceDecoration(DensityUtils.dpToPx(getContext(), 6.0F)));
        folderAdapter = new FolderAdapter(context, Glide.with(this));
        folderAdapter.setOnItemClickListener((view, position, id) -> onFolderSelected(view, position, id));
        binding.secondList.setAdapter(folderAdapter);
        binding.secondList.setItemAnimator(null);
        selectedAdapter = new VideoGridAdapter(context, Glide.with(this));
        binding.firstList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        binding.firstList.addItemDecoration(new GridSpaceDecoration(DensityUtils.dpToPx(getContext(), 6.0F)));
        // This instance replaces the one built just above and is the one that gets a listener and
        // is attached to firstList.
        selectedAdapter = new VideoGridAdapter(getContext(), Glide.with(this));
        selectedAdapter.selectMode = pickerConfig.getBackgroundColor() == 1;
        selectedAdapter.setOnItemClickListener((view, position, id) -> onVideoItemClick(view, position, id));
        binding.firstList.setAdapter(selectedAdapter);
        binding.firstList.setItemAnimator(null);
        // Loading starts last because its callback writes into adapters that must already exist.
        loadVideos();
    }

    public void slideOut() {
        if (closing) return;
        closing = true;
        // Slides the root down by its own height over 280ms, then finishes the activity 20ms after
        // the animation ends.
        rootView.setTranslationY(0.0F);
        rootView.animate().translationY(rootView.getHeight()).setDuration(280L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rootView.postDelayed(this::finishAfterSlide, 20L);
            }

            private void finishAfterSlide() {
                finishActivity();
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from VideoCutActivity closes the picker as well.
        if (resultCode == Activity.RESULT_OK)
            finishActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two tab views switch between the all-videos grid and the folder grid and swap
            // the selected and unselected background colors.
            case R.id.subtitle_text_2:
                binding.thirdList.setVisibility(View.VISIBLE);
                binding.secondList.setVisibility(View.GONE);
                binding.subtitleText.setBackgroundColor(selectedTabColor);
                binding.footerText.setBackgroundColor(unselectedTabColor);
                break;
            case R.id.footer_text:
                binding.thirdList.setVisibility(View.GONE);
                binding.secondList.setVisibility(View.VISIBLE);
                binding.footerText.setBackgroundColor(selectedTabColor);
                binding.subtitleText.setBackgroundColor(unselectedTabColor);
                break;
            case R.id.firstImage:
                slideOut();
                break;
            case R.id.secondImage:
                // Goes back from a folder's contents to the tabs and refreshes the all-videos
                // grid.
                binding.rightPanel.setVisibility(View.VISIBLE);
                binding.leftPanel.setVisibility(View.GONE);
                videoAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pickerConfig = null;
        // Stops a running copy and releases the all-videos thumbnails; the early return covers the
        // case where initData never built the adapter.
        if (copyDisposable != null) copyDisposable.dispose();
        if (videoAdapter == null) return;
        videoAdapter.recycleThumbnails();
    }

    @Override
    protected void initViews() {
        binding = MainScreenBinding.bind(rootView);
        if (pickerConfig == null) {
            finishActivity();
            return;
        }
        showLoading();
        // Hiding the sheet by dragging it down finishes the activity.
        bottomSheet = BottomSheetBehavior.from(binding.contentFrame);
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finishActivity();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the height is measured first; a peek equal to the full height shows
                // the whole sheet at once.
                bottomSheet.setPeekHeight(rootView.getHeight());
            }
        });
        binding.firstImage.setOnClickListener(this);
        binding.footerText.setOnClickListener(this);
        binding.subtitleText.setOnClickListener(this);
        binding.secondImage.setOnClickListener(this);
        selectedVideos = new ArrayList<>();
    }

    @Override
    protected void initEvents() {
        // Starts one screen height down and slides up in 280ms, the same duration slideOut uses.
        binding.getRoot().setTranslationY(DensityUtils.getScreenHeight(context));
        binding.getRoot().animate().translationY(0.0F).setDuration(280L).start();
        Theme defaultTheme = AppSettings.getInstance().getTheme();
        boolean nightMode = AppSettings.getInstance().isNightMode();
        // The selected tab color depends only on night mode. The unselected color is a fixed
        // translucent value unless a day theme with a content model is set.
        selectedTabColor = nightMode ? 0xFF3D3E41 : 0xFFEEEEEE;
        binding.subtitleText.setBackgroundColor(selectedTabColor);
        if (defaultTheme == null || nightMode) {
            binding.themeView.setVisibility(View.GONE);
            unselectedTabColor = 0x3039BAF4;
            binding.footerText.setBackgroundColor(unselectedTabColor);
        } else {
            BackgroundLayer alertModel = defaultTheme.getContentModel();
            if (alertModel == null) {
                binding.themeView.setVisibility(View.GONE);
                unselectedTabColor = 0x3039BAF4;
                binding.footerText.setBackgroundColor(unselectedTabColor);
                // Without a content model the text color and icon tint styling is skipped.
                return;
            }
            // Prefixes alpha 30 to the theme color, so "#FF8800" becomes "#30FF8800".
            unselectedTabColor = nightMode ? 0x3039BAF4 : ColorUtils.parseColorSafe("#30" + alertModel.getThemeColor().replace("#", ""));
            binding.footerText.setBackgroundColor(unselectedTabColor);
            binding.bottomFrame.setCustomBg(ColorUtils.parseColorSafe(alertModel.getLineBackgroundColor()));
            ThemeStyler.applyThemeMainTextColor(defaultTheme, new FontTextView[]{binding.dateText, binding.footerText, binding.subtitleText});
            ThemeStyler.applyButtonImgTint(nightMode, defaultTheme, new ImageView[]{binding.firstImage, binding.secondImage});
        }
    }

    protected void showLoading() {
        // One dialog is created lazily and shared by both showLoading overloads and
        // dismissLoading; it cannot be cancelled, so it stays until loading or copying ends.
        if (loadingDialog2 == null) {
            loadingDialog2 = new LoadingDialog(context);
        }
        loadingDialog2.setCancelable(false);
        loadingDialog2.setMessage("").show();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        if (pickerConfig == null) return;
        Video video = videoAdapter.getItem(position);
        if (video == null) return;
        selectedVideos.add(video);
        if (pickerConfig.getBackgroundColor() == 1) {
            if (video.getDuration() > pickerConfig.getMaxDurationLimit()) {
                Toast.makeText(getContext(), String.format(
                        "视频剪辑超过%s分钟", pickerConfig.getMaxDurationLimit() / 1000 / 60), Toast.LENGTH_SHORT).show();
                return;
            }
            onVideoClicked(video);
        }
    }

    @Override
    protected void showLoading(String message) {
        if (loadingDialog2 == null) {
            loadingDialog2 = new LoadingDialog(context);
        }
        loadingDialog2.setCancelable(false);
        loadingDialog2.setMessage(message).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_screen;
    }
}
