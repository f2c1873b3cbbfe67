/*
 * Trims a picked video to a chosen time range, previews it in a loop from the start of that range,
 * and hands the trimmed clip and a thumbnail to the picker config's callback. A static launcher
 * stores the config in a static field and sets sActive, which blocks a second launch until
 * onDestroy clears it. initViews reads the VideoBean from the intent and connects the seek view to
 * the player and the time labels. It then fills the frame strip with placeholders that a
 * background decode replaces frame by frame. Export cuts the range on a worker thread, makes a
 * thumbnail, compresses large outputs, and posts the result to the main thread before finishing.
 */
package com.ixriza.weatherwy.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.ffmpeg.FFmpegEdit;
import com.ixriza.ffmpeg.OnFrameDecodeListener;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.view.video.compressor.VideoController;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaFileUtils;
import app.util.RepeatClickGuard;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoCutActivity extends BaseActivity implements View.OnClickListener, Runnable {

	/**
	 * Set by both launchers and cleared only in onDestroy, so any launch while an instance is
	 * alive is ignored.
	 */
	static boolean sActive = false;
	static List<Image> frameImages = new ArrayList();
	@BindView(R.id.videoView)
	VideoView mVideoView;
	@BindView(R.id.seekView)
	SeekView mSeekView;
	@BindView(R.id.imagePlay)
	ImageView mImagePlay;
	@BindView(R.id.themeView)
	ThemeView mThemeView;
	private ImageGridAdapter frameAdapter;
	/**
	 * Static because the config is not put in the Intent; the new instance reads it from here, and
	 * initListeners finishes the activity if it is null.
	 */
	private static VideoPickerConfig pickerConfig;
	private VideoBean videoBean;
	private float progress;
	@BindViews({R.id.close, R.id.export})
	ImageView[] mImageCircleButtons;
	private FontTextView endTimeView, startTimeView, durationView;
	/**
	 * Cleared in decodeFrames when the first decoder returns -1, after which processVideo never
	 * compresses, whatever the cut size.
	 */
	private boolean canCompress = true;

	/**
	 * Does nothing on null arguments or while an instance is active; the result returns to the
	 * calling activity with request code 1.
	 */
	public static void launch(Activity activity, VideoPickerConfig config, VideoBean video) {
        if (video == null || config == null)
			return;
		if (sActive)
			return;
		sActive = true;
		pickerConfig = config;
		Intent intent = new Intent(activity, VideoCutActivity.class);
		intent.putExtra("video", video);
		activity.startActivityForResult(intent, 1);
	}

    public static void launchFromFragment(Fragment fragment, VideoPickerConfig video, VideoBean videoBean) {
        // Rapid repeated calls are dropped before any other check, so they neither open a screen
        // nor touch sActive.
        if (RepeatClickGuard.isRepeatedCall()) {
            return;
        }
        if (videoBean == null || video == null) {
            return;
        }
        if (sActive) {
            return;
        }
        sActive = true;
        pickerConfig = video;
        Intent intent = new Intent(fragment.getActivity(), VideoCutActivity.class);
        intent.putExtra("video", videoBean);
        fragment.startActivityForResult(intent, 1);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.video_cut_activity;
	}

	@Override
	protected void initViews() {
		setSwipeBackEnabled(false);
		videoBean = (VideoBean) getIntent().getSerializableExtra("video");
		if (videoBean == null) {
			finish();
			return;
		}
		endTimeView = findViewById(R.id.textViewEndTime);
		startTimeView = findViewById(R.id.textViewStartTime);
		durationView = findViewById(R.id.textView);
		mSeekView.setOnSeekChangeListener(new SeekView.OnSeekChangeListener() {
			@Override
			public void onSeekStateChanged(int state) {
				// Only state 3 seeks the player to the new start and refreshes all three labels.
				if (state == 3) {
					int startTime = mSeekView.getVideoSeekStartTime();
					mVideoView.seekTo(startTime);
					long startTimeVal = mSeekView.getVideoSeekStartTime();
					long second = mSeekView.getVideoSeekEndTime();
					startTimeView.setText(VideoUtils.formatDuration(startTimeVal));
					endTimeView.setText(VideoUtils.formatDuration(second));
					durationView.setText(VideoUtils.formatTimeRange(mSeekView.getVideoSeekStartTimeSecond(), mSeekView.getVideoSeekEndTimeSecond(), pickerConfig.getMaxDuration()));
				}
			}

			@Override
			public void onSeekProgress(int state, boolean mVideoSeekMinTag, int videoSeekMinRawValue, int videoSeekMaxRawValue) {
				int startTime = mSeekView.getVideoSeekStartTime();
				// Only a move of the start handle seeks the player, but the labels refresh on
				// every progress event.
				if (mVideoSeekMinTag) {
					mVideoView.seekTo(startTime);
				}
				long second = mSeekView.getVideoSeekEndTime();
				startTimeView.setText(VideoUtils.formatDuration(startTime));
				endTimeView.setText(VideoUtils.formatDuration(second));
				durationView.setText(VideoUtils.formatTimeRange(mSeekView.getVideoSeekStartTimeSecond(), mSeekView.getVideoSeekEndTimeSecond(), pickerConfig.getMaxDuration()));
			}
		});
		// The configured maximum is passed here and again to formatTimeRange, so the seek view and
		// the range label use the same limit.
		mSeekView.setVideoDuration(videoBean.getDuration(), pickerConfig.getMaxDuration());
		ImageRecyclerView imageRecyclerView = findViewById(R.id.photoRecyclerView);
		frameAdapter = new ImageGridAdapter(this, getRequestManager());
		frameAdapter.setCornerRadius(VideoUtils.readMetadataFloat(videoBean.getPath()));
		imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		imageRecyclerView.setAdapter(frameAdapter);
		mVideoView.setVideoPath(videoBean.getPath());
		mVideoView.start();
		mVideoView.setOnCompletionListener((this::restartPlayback));
		mVideoView.setOnClickListener(this::togglePlayback);
		mVideoView.setOnPreparedListener((this::onVideoPrepared));
		// The strip first shows the cover thumbnail in every slot, so decoded frames can replace
		// items by index as they arrive.
		frameAdapter.setData(createPlaceholders(this, videoBean.getThumb()));
		TaskExecutor.getInstance().execute(this::decodeFrames);
		endTimeView.setText(VideoUtils.formatDuration(videoBean.getDuration()));
		// A video at least as long as the maximum shows the maximum as its duration; a shorter one
		// shows its full length.
		if (videoBean.getDuration() >= pickerConfig.getMaxDuration()) {
			durationView.setText(VideoUtils.formatDuration(pickerConfig.getMaxDuration()));
		} else {
			durationView.setText(VideoUtils.formatDuration(videoBean.getDuration()));
		}
	}

	@Override
	@OnClick({R.id.close, R.id.export, R.id.imagePlay})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close:
				finish();
				break;
			case R.id.export:
				startExport();
				break;
			case R.id.imagePlay:
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					mImagePlay.setVisibility(View.VISIBLE);
				} else {
					mVideoView.start();
					mImagePlay.setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared frame list, disables the executor and exits FFmpeg before resetting
		// sActive, so the next launch starts with no leftover work.
		frameImages.clear();
		TaskExecutor.enabled = false;
		FFmpegEdit.exit();
		TaskExecutor.getInstance().clearCallback();
		sActive = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int startTime = mSeekView.getVideoSeekStartTime();
		// Returning to the screen rewinds to the start of the selected range rather than to where
		// playback stopped.
		mVideoView.seekTo(startTime);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Posts an Event with code 404 to the default EventBus every time state is saved.
		EventBus.getDefault().post(new Event(404));
	}

	@Override
	public void run() {
		// Reached on the main thread via onCompressProgress; a negative progress is clamped to 0
		// before the text update is posted.
		if (progress < 0) {
			progress = 0;
		}
		DensityUtils.postOnMain(this::updateProgressText);
	}

	private void updateProgressText() {
		// The cast truncates, so 42.9 is shown as 42%.
		showLoadingMessage("导入视频中(" + (int) progress + "%)");
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();
		// With no theme or in night mode only the theme view is hidden; a theme without a content
		// model styles nothing.
		if (this.theme == null || this.nightMode) {
			mThemeView.setVisibility(View.GONE);
		} else {
			BackgroundLayer contentModel = this.theme.getContentModel();
			if (contentModel == null) {
				return;
			}
			mSeekView.setThumbColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
			applyImageTheme(mImageCircleButtons);
			applyImageTheme(mImagePlay);
			durationView.setTextColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
			applyFontWithTheme(endTimeView, startTimeView);

		}
	}

	@Override
	protected void initListeners() {
		if (pickerConfig == null || videoBean == null) {
			finish();
			return;
		}
		// The thumbnail directory is wiped, then recreated when a path is set, so frames from an
		// earlier run never show in the strip.
		MediaFileUtils.deletePath(pickerConfig.getThumbnailDir());
		if (!TextUtils.isEmpty(pickerConfig.getThumbnailDir())) {
			File file = new File(pickerConfig.getThumbnailDir());
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	/**
	 * 切换播放状态
	 */
	private void togglePlayback(View view) {
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
			mImagePlay.setVisibility(View.VISIBLE);
		} else {
			mVideoView.start();
			mImagePlay.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始导出视频，执行裁剪和压缩流程
	 */
	private void startExport() {
		showLoadingWithResId(R.string.import_export_in, false);
		String directory = pickerConfig.getDirectory();
		// Adds a trailing slash when missing, then the current millis and the source extension;
		// "/out", millis 123 and ".mp4" give "/out/123.mp4".
		final String cutPath = String.format("%s%s", directory.endsWith("/") ? directory : directory + "/", System.currentTimeMillis() + VideoUtils.getExtension(videoBean.getPath()));
		// Cutting, thumbnailing and compression run on the executor, so the loading dialog stays
		// responsive.
		TaskExecutor.getInstance().execute(() -> processVideo(cutPath, directory));
	}

	/**
	 * 处理视频：裁剪、压缩并生成缩略图
	 */
	private void processVideo(String cutPath, String directory) {
		String thumbPath = "";
		VideoCutter.cutVideo(videoBean.getPath(), cutPath, mSeekView.getVideoSeekStartTime(), mSeekView.getVideoSeekEndTime());
		try {
			// Passing Integer.MIN_VALUE for both sizes asks Glide for the original size; get()
			// blocks this worker thread until the bitmap is ready or fails.
			Bitmap bitmap = WeatherApplication.requestManager.asBitmap().load(cutPath).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
			if (bitmap != null) {
				MediaFileUtils.createDirectory(pickerConfig.getDirectory());
				thumbPath = pickerConfig.getDirectory() + System.currentTimeMillis() + ".jpg";
				MediaFileUtils.saveBitmapAsJpeg(thumbPath, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the Glide path left no file, FFmpeg extracts the cover directly from the cut clip.
		if (TextUtils.isEmpty(thumbPath) || !MediaFileUtils.fileExists(thumbPath)) {
			thumbPath = FFmpegEdit.decodeVideoCover(cutPath, pickerConfig.getDirectory() + System.currentTimeMillis() + ".jpg");
		}
		File outputFile = new File(cutPath);
		// A missing cut file means cutting failed, so the error is shown and the callback is never
		// called.
		if (!outputFile.exists()) {
			DensityUtils.postOnMain(this::showErrorAndClose);
			return;
		}
		final long size = outputFile.length();
		final String targetPath = String.format("%s%s", directory.endsWith("/") ? directory : directory + "/", "compress" + System.currentTimeMillis() + VideoUtils.getExtension(videoBean.getPath()));
		// Compression runs only above 6 MiB (6,291,456 bytes) and when frame decoding did not fall
		// back; a missing output after the call aborts the export.
		if (size > 1024 * 1024 * 6 && canCompress) {
			VideoController.getInstance().compressVideo(cutPath, targetPath, 3, this::onCompressProgress);
			if (!MediaFileUtils.fileExists(targetPath)) {
				DensityUtils.postOnMain(this::showCompressError);
				return;
			}
		}
		final String finalPath;
		final String finalThumbPath;
		// The compressed file is returned only when its length reaches 1 MiB; otherwise the
		// uncompressed cut is returned.
		if (MediaFileUtils.fileLength(targetPath) >= 1024 * 1024) {
			finalPath = targetPath;
		} else {
			finalPath = cutPath;
		}
		finalThumbPath = thumbPath;
		// Posted to the main thread because saveResult dismisses the dialog and finishes the
		// activity.
		TaskExecutor.getInstance().postToMainThread(() -> saveResult(finalPath, finalThumbPath));
	}

	/**
	 * 显示压缩失败错误
	 */
	private void showCompressError() {
		dismissLoadingDialog();
		ToastUtils.showShort(this, R.string.import_export_error);
	}

	/**
	 * 压缩进度回调
	 */
	private void onCompressProgress(float v) {
		this.progress = v;
		// Stores the value on the calling thread, then posts this activity's run(), which
		// refreshes the percentage text.
		DensityUtils.postOnMain(this);
	}

	/**
	 * 保存视频结果并返回到配置回调
	 */
	private void saveResult(String cutPath, String thumbPath) {
		// The callback always receives a one-item list, along with the multi-select flag and
		// maximum count copied from the config.
		Video video = new Video();
		video.setPath(cutPath);
		video.setThumb(thumbPath);
		List<Video> videoContainer = new ArrayList<>();
		videoContainer.add(video);
		pickerConfig.getCallback().onSelected(videoContainer, pickerConfig.isMultiSelect(), pickerConfig.getMaxSelectCount());
		dismissLoadingDialog();
		setResult(RESULT_OK);
		dismissLoadingDialog();
		finish();
	}

	/**
	 * 解码视频帧并填充到帧列表
	 */
	private void decodeFrames() {
		// Each decoded frame replaces the placeholder at its index, and the update is posted to
		// the main thread because the adapter is touched.
		int result = FFmpegEdit.getInstance().decodeImageWithCall(videoBean.getPath(), pickerConfig.getThumbnailDir(), videoBean.getDuration(), mSeekView.pixelsToSeconds(videoBean.getDuration()), new OnFrameDecodeListener() {
			@Override
			public void onDecode(String path, int index) {
				TaskExecutor.getInstance().postToMainThread(() -> {
					addFrame(path, index);
				});
			}


			@Override
			public void onStart(int totalCount) {
			}

			@Override
			public void onFinishDecode() {

			}

			private void addFrame(String path, int position) {
				Image image = new Image();
				image.setPath(path);
				frameAdapter.updateItem(position, image);
			}
		});
		// A result of -1 from the first decoder switches the strip to FFmpegEdit.decodeFrame and
		// turns off compression for the export.
		if (result == -1) {
			canCompress = false;
			FFmpegEdit.decodeFrame(videoBean.getPath(), pickerConfig.getThumbnailDir(), videoBean.getDuration(), mSeekView.pixelsToSeconds(videoBean.getDuration()), new OnFrameDecodeListener() {
				@Override
				public void onDecode(String path, int index) {
					TaskExecutor.getInstance().postToMainThread(() -> {
						addFrame(path, index);
					});

				}

				@Override
				public void onStart(int totalCount) {
				}

				@Override
				public void onFinishDecode() {

				}

				private void addFrame(String path, int position) {
					Image image = new Image();
					image.setPath(path);
					frameAdapter.updateItem(position, image);
				}
			});
		}
	}

	/**
	 * 视频播放结束后重新开始播放
	 */
	private void restartPlayback(MediaPlayer mediaPlayer) {
		// On completion, playback loops from the selected start rather than from zero.
		int startTime = mSeekView.getVideoSeekStartTime();
		mVideoView.seekTo(startTime);
		mVideoView.start();
	}

	/**
	 * 视频准备完成后的回调，跳转到截取起始点
	 */
	private void onVideoPrepared(MediaPlayer mediaPlayer) {
		int startTime = mSeekView.getVideoSeekStartTime();
		mVideoView.seekTo(startTime);
	}

	/**
	 * 创建帧图片占位列表
	 */
	private static List<Image> createPlaceholders(Context context, String thumb) {
		int itemSize = VideoUtils.dpToPx(context, 32);
		// Computes (screen width − 2 × 22dp margins) / 32dp + 1; a 1080px screen at density 3
		// gives (1080 − 132) / 96 + 1 = 9 + 1 = 10 slots.
		int thumbnailCount = (VideoUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 22.0F) * 2) / itemSize + 1;
		List<Image> list = new ArrayList<>();
		for (int i = 0; i < thumbnailCount; i++) {
			Image image = new Image();
			image.setPath(thumb);
			list.add(image);
		}
		return list;
	}

	/**
	 * 显示错误信息
	 */
	private void showErrorAndClose() {
		// Dismisses the loading dialog and shows the export error toast; the activity stays open.
		dismissLoadingDialog();
		ToastUtils.showShort(this, R.string.import_export_error);
	}
}
