/*
 * Plays a picked video, lets the user choose a time range on a seek bar drawn over a strip of
 * frames, then cuts that range and hands the result back. The launch methods store the
 * PickerOptions in the static config field before the activity starts, because the Intent carries
 * only the video. initViews fills the frame strip with cover placeholders and starts background
 * decoding that adds real frames by time. Confirm runs exportVideo, then cutAndCompress on a
 * background thread, then returnCutResult on the UI thread, which calls the config callback. The
 * static launching flag blocks a second launch until onDestroy or VideoPickerActivity.onResume
 * resets it.
 */
package com.ixriza.weatherwy.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.ffmpeg.FFmpegEdit;
import com.ixriza.ffmpeg.OnFrameDecodeListener;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.util.ClickFilter;
import com.ixriza.weatherwy.util.ColorUtils;
import com.ixriza.weatherwy.util.DisplayUtils;
import com.ixriza.weatherwy.util.FileUtils;
import com.ixriza.weatherwy.util.ToastUtils;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.video.compressor.VideoController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoCutActivity extends BaseActivity implements View.OnClickListener, Runnable {
    @BindView(R.id.video_view)
    VideoView mVideoView;
    @BindView(R.id.seek_view)
    SeekView mSeekView;
    @BindView(R.id.image_play)
    ImageView mImagePlay;
    @BindViews({R.id.image_close, R.id.image_confirm})
    ImageView[] mImageCircleButtons;
    @BindView(R.id.theme_view)
    ThemeView mThemeView;


    /**
     * Read from the "video" intent extra in initViews; when it is null the activity finishes
     * before any view is set up.
     */
    private VideoBean video;
    private FontTextView startText, endText, durationText;

    /**
     * Static, so it is shared by every instance and must be set by a launch method before the
     * activity is created; checkConfig finishes the activity when it is still null.
     */
    private static PickerOptions config;

    /**
     * Last compression percentage, written from the compressor callback on the background thread
     * and read by run and updateProgressText on the main thread.
     */
    private float progress;
    /**
     * Cleared only when the primary frame decoder returns -1, after which cutAndCompress never
     * compresses.
     */
    private boolean compressEnabled = true;

    private FrameAdapter frameAdapter;
    static List<Image> frames = new ArrayList<>();
    /**
     * Set by the launch methods and cleared in onDestroy and in VideoPickerActivity.onResume;
     * while it is true, further launch calls do nothing.
     */
    static boolean launching = false;


    /**
     * Wraps the single output path and cover into a one-element list for the callback, with the
     * configured output format and mode, then sets RESULT_OK and finishes; it is posted to the UI
     * thread by cutAndCompress.
     */
    private void returnCutResult(String path, String thumb) {
        Video video = new Video();
        video.setPath(path);
        video.setThumb(thumb);
        List<Video> videos = new ArrayList<>();
        videos.add(video);
        config.getCallback().onCutResult(videos, config.getOutputFormat(), config.getOutputMode());
        dismissLoading();
        setResult(Activity.RESULT_OK);
        dismissLoading();
        finish();
    }

    /**
     * Returns without starting anything when the video or config is null or a launch is already in
     * progress; the request code is 1.
     */
    public static void launchFromActivity(Activity start, PickerOptions config, VideoBean video) {
        if (video == null || config == null) {
            return;
        }
        if (launching) {
            return;
        }
        launching = true;
        VideoCutActivity.config = config;
        Intent intent = new Intent(start, VideoCutActivity.class);
        intent.putExtra("video", video);
        start.startActivityForResult(intent, 1);
    }

    /**
     * Same as launchFromActivity, plus an early return on a fast repeated click, and the result
     * goes back to the fragment.
     */
    public static void launchFromFragment(Fragment start, PickerOptions config, VideoBean imageBean) {
        if (ClickFilter.isFastClick()) {
            return;
        }
        if (imageBean == null || config == null) {
            return;
        }
        if (launching) {
            return;
        }
        launching = true;
        VideoCutActivity.config = config;
        Intent intent = new Intent(start.getActivity(), VideoCutActivity.class);
        intent.putExtra("video", imageBean);
        start.startActivityForResult(intent, 1);
    }

    /**
     * Placeholder count is the usable width (screen width minus 22dp on each side) divided by 32dp
     * per frame, plus one; e.g. 1080px at density 3 gives (1080 − 132) / 96 = 9 by integer
     * division, so 10 entries, all pointing at the cover image.
     */
    private static List<Image> buildFrameList(Context context, String cover) {
        int min = CommonUtils.dp2px(context, 32);
        int size = (CommonUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 22) * 2) / min + 1;

        List<Image> images = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Image image = new Image();
            image.setPath(cover);
            images.add(image);
        }
        return images;
    }

    /**
     * Runs on a background thread. The seek view decides how many frames to request for the video
     * duration, and each decoded frame is posted to the UI thread because the adapter backs a
     * RecyclerView.
     */
    private void decodeFrames() {
        FFmpegEdit edit = FFmpegEdit.getInstance();
        String frameDir = config.getFrameDir();
        long duration = video.getDuration();
        int frameMaxCount = mSeekView.getTimeStep(duration);
        int result = edit.decodeImageWithCall(video.getPath(), frameDir, duration, frameMaxCount, new OnFrameDecodeListener() {
            @Override
            public void onStart(int count) {

            }

            @Override
            public void onDecode(String path, int time) {
                TaskExecutor.getInstance().runOnUi(() -> addFrame(path, time));
            }

            @Override
            public void onFinishDecode() {

            }

            private void addFrame(String path, int time) {
                Image item = new Image();
                item.setPath(path);
                // The frame is placed in the adapter at its decode time instead of being appended,
                // so frames can arrive in any order.
                frameAdapter.addItem(time, item);
            }
        });
        // A -1 result switches to the static decodeFrame with the same source, directory, duration
        // and frame count, and also turns compression off for the later export.
        if (result == -1) {
            compressEnabled = false;
            FFmpegEdit.decodeFrame(video.getPath(), config.getFrameDir(), video.getDuration(), mSeekView.getTimeStep(video.getDuration()), new OnFrameDecodeListener() {
                @Override
                public void onStart(int count) {

                }

                @Override
                public void onDecode(String path, int time) {
                    TaskExecutor.getInstance().runOnUi(() -> addFrame(path, time));
                }

                @Override
                public void onFinishDecode() {

                }

                private void addFrame(String path, int time) {
                    Image item = new Image();
                    item.setPath(path);
                    frameAdapter.addItem(time, item);
                }
            });
        }
    }

    /**
     * The output name is the current time in milliseconds plus the source's suffix, placed in the
     * cut directory with a '/' added if missing; e.g. cut dir "/files/video_cut" gives
     * "/files/video_cut/<millis><suffix>".
     */
    private void exportVideo() {
        showLoading(R.string.import_video, false);

        String path = config.getCutDir();
        String fileName = System.currentTimeMillis() + CommonUtils.getFileSuffix(video.getPath());
        String url = String.format("%s%s", path.endsWith("/") ? path : path + "/", fileName);

        TaskExecutor.getInstance().runInBackground(() -> cutAndCompress(url, path));
    }

    /**
     * Runs on a background thread. It cuts the range between the seek view's start and end times
     * into url, then extracts a cover image from the cut file. A missing cut file reports failure
     * on the main thread and stops there.
     */
    private void cutAndCompress(String url, String path) {
        VideoCutter.cut(video.getPath(), url, mSeekView.getVideoSeekStartTime(), mSeekView.getVideoSeekEndTime());
        String frame = FFmpegEdit.decodeVideoCover(url, config.getCutDir() + System.currentTimeMillis() + ".jpg");

        File file = new File(url);
        if (!file.exists()) {
            DisplayUtils.runOnMainThread(this::onCutFailed);
            return;
        }
        long length = file.length();
        String format = String.format("%s%s", path.endsWith("/") ? path : path + "/", "compress" + System.currentTimeMillis() + CommonUtils.getFileSuffix(video.getPath()));

        // Compresses only cut files larger than 6 MB (6 × 1024 × 1024 = 6,291,456 bytes) and only
        // while compressEnabled is true. The progress lambda feeds onCompressProgress, and an
        // invalid output file ends the export with a failure toast.
        if (length > 1024 * 1024 * 6 && compressEnabled) {
            VideoController.getInstance().compressVideo(url, format, 3, (progress) -> onCompressProgress(progress));
            if (!FileUtils.isFileValid(format)) {
                DisplayUtils.runOnMainThread(this::onCompressFailed);
                return;
            }
        }
        // The compressed file is used only when it is at least 1 MB, otherwise the cut file
        String finalFile = FileUtils.getFileSize(format) < 1 * 1024 * 1024 ? url : format;
        // The callback and finish must happen on the UI thread, so the result is posted there with
        // the chosen file and the cover path.
        TaskExecutor.getInstance().runOnUi(() -> returnCutResult(finalFile, frame));
    }

    /**
     * Prepared listener, so playback starts at the selected range start instead of at the
     * beginning of the file.
     */
    private void seekToStart(MediaPlayer mp) {
        int videoSeekStartTime = mSeekView.getVideoSeekStartTime();
        mVideoView.seekTo(videoSeekStartTime);
    }

    /**
     * Closes the loading dialog and shows the cut_failed message; the activity stays open so the
     * user can retry.
     */
    private void onCutFailed() {
        dismissLoading();
        ToastUtils.showToast(this, R.string.cut_failed);
    }

    private void onCompressFailed() {
        dismissLoading();
        ToastUtils.showToast(this, R.string.cut_failed);
    }

    /**
     * Stores the value and posts this activity, as a Runnable, to the main thread; run then clamps
     * the value and refreshes the loading text.
     */
    private void onCompressProgress(float progress) {
        this.progress = progress;
        DisplayUtils.runOnMainThread(this);
    }

    /**
     * Completion listener that seeks back to the range start and plays again, so the preview
     * loops.
     */
    private void restartPlayback(MediaPlayer mp) {
        int videoSeekStartTime = mSeekView.getVideoSeekStartTime();
        mVideoView.seekTo(videoSeekStartTime);
        mVideoView.start();
    }

    private void updateProgressText() {
        // The percentage is truncated to an int, e.g. 42.7 is shown as 42.
        showLoadingText(String.format("导入视频中(%s%%)", (int) progress));
    }

    /**
     * Click handler on the video surface. It toggles play and pause like the play button, and the
     * play icon is visible only while paused.
     */
    private void togglePlayback(View v) {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mImagePlay.setVisibility(View.VISIBLE);
        } else {
            mVideoView.start();
            mImagePlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void checkConfig() {
        // Without options or a video there is nothing to cut, so the activity closes; otherwise
        // the frame directory is created so the decoders can write into it.
        if (config == null || video == null) {
            finish();
            return;
        }
        FileUtils.ensureDirectory(config.getFrameDir());
        if (!TextUtils.isEmpty(config.getFrameDir())) {
            File file = new File(config.getFrameDir());
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    @Override
    @OnClick({R.id.image_close, R.id.image_confirm, R.id.image_play})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close:
                finish();
                break;
            case R.id.image_confirm: {
                exportVideo();
                break;
            }
            case R.id.image_play: {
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
    }

    /**
     * Clears the shared static frame list, stops TaskExecutor and FFmpeg work, and resets
     * launching so the next launch call is accepted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        frames.clear();
        TaskExecutor.running = false;
        FFmpegEdit.exit();
        TaskExecutor.getInstance().shutdown();
        launching = false;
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
        // On every return to the foreground, the preview jumps back to the start of the selected
        // range.
        mVideoView.seekTo(mSeekView.getVideoSeekStartTime());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Posts an Event with code 404 on the default EventBus each time state is saved.
        EventBus.getDefault().post(new Event(404));
    }

    /**
     * With no theme or with theming disabled, only the theme view is hidden. Otherwise the theme
     * colour tints the seek thumb, the circle buttons, the play icon and the labels, unless the
     * content model is null.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();

        if (currentTheme == null || themeDisabled) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer model = currentTheme.getContentModel();
        if (model == null) {
            return;
        }
        mSeekView.setThumbColor(ColorUtils.getColor(model.getThemeColor()));
        applyThemeToViews(mImageCircleButtons);
        applyThemeToViews(mImagePlay);
        durationText.setTextColor(ColorUtils.getColor(model.getThemeColor()));
        applyThemeToTexts(endText, startText);
    }

    @Override
    public void run() {
        if (progress < 0) {
            progress = 0;
        }
        DisplayUtils.runOnMainThread(() -> updateProgressText());
    }

    /**
     * Reads the video, wires the seek listener, sets the time range, and attaches the frame
     * adapter with placeholders before starting background decoding. It then starts playback and
     * sets the initial labels.
     */
    @Override
    protected void initViews() {
        setTitleBarVisible(false);
        video = (VideoBean) getIntent().getSerializableExtra("video");
        if (video == null) {
            finish();
            return;
        }
        endText = findViewById(R.id.text_end);
        startText = findViewById(R.id.text_start);
        durationText = findViewById(R.id.text_duration);

        mSeekView.setOnSeekChangeListener(new SeekView.SeekChangeListener() {
            @Override
            public void onSeekStateChanged(int state) {
                // Only state 3 is acted on: it seeks to the range start and refreshes the start,
                // end and range labels.
                if (state == 3) {
                    int videoSeekStartTime = mSeekView.getVideoSeekStartTime();
                    mVideoView.seekTo(videoSeekStartTime);
                    long start = mSeekView.getVideoSeekStartTime();
                    long end = mSeekView.getVideoSeekEndTime();
                    startText.setText(CommonUtils.formatTime(start));
                    endText.setText(CommonUtils.formatTime(end));
                    durationText.setText(CommonUtils.formatTimeRange(
                            mSeekView.getVideoSeekStartTimeSecond(), mSeekView.getVideoSeekEndTimeSecond(), config.getMaxDuration()
                    ));
                }
            }

            @Override
            public void onSeekPositionChanged(int position, boolean isLeft, int currentStartTime, int currentEndTime) {
                int videoSeekStartTime = mSeekView.getVideoSeekStartTime();
                // Only a move of the left handle changes the playback position, while all three
                // labels are refreshed on every move.
                if (isLeft) {
                    mVideoView.seekTo(videoSeekStartTime);
                }
                long end = mSeekView.getVideoSeekEndTime();
                startText.setText(CommonUtils.formatTime(videoSeekStartTime));
                endText.setText(CommonUtils.formatTime(end));
                durationText.setText(CommonUtils.formatTimeRange(
                        mSeekView.getVideoSeekStartTimeSecond(), mSeekView.getVideoSeekEndTimeSecond(), config.getMaxDuration()
                ));
            }
        });

        mSeekView.setTimeRange(video.getDuration(), config.getMaxDuration());

        ImageRecyclerView recyclerView = findViewById(R.id.recycler_view);

        frameAdapter = new FrameAdapter(this, getImageLoader());
        String fileName = CommonUtils.getFileName(video.getPath());
        frameAdapter.setFileName(fileName);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(frameAdapter);
        mVideoView.setVideoPath(video.getPath());
        mVideoView.start();
        mVideoView.setOnCompletionListener(this::restartPlayback);
        mVideoView.setOnClickListener(this::togglePlayback);
        mVideoView.setOnPreparedListener(this::seekToStart);
        frameAdapter.setFrames(buildFrameList(this, video.getThumb()));
        TaskExecutor.getInstance().runInBackground(() -> decodeFrames());

        endText.setText(CommonUtils.formatTime(video.getDuration()));
        // The initial range label is capped at the maximum duration; e.g. a 90 000 ms video with a
        // 60 000 ms limit shows 60 000 ms formatted.
        if (video.getDuration() >= config.getMaxDuration()) {
            durationText.setText(CommonUtils.formatTime(config.getMaxDuration()));
        } else {
            durationText.setText(CommonUtils.formatTime(video.getDuration()));
        }
    }
}
