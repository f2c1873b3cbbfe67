/*
 * Previews one picked video and lets the user open the cutter or import the video as it is.
 * initViews takes the video from the intent and decodes a frame into the config's thumbnail
 * directory through FFmpegEdit for the cover. Depending on the duration, it shows the import tip.
 * Import copies the file into the config directory on a TaskExecutor thread, then on the main
 * thread passes a one-item list to the config callback and finishes with RESULT_OK. initViews
 * reads the static config without a null check, so it has to be set before launch.
 */
package com.ixriza.weatherwy.view.video;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixriza.ffmpeg.FFmpegEdit;
import com.ixriza.ffmpeg.OnFrameDecodeListener;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

public class VideoPreviewActivity extends BaseActivity {
    /**
     * Static state shared by initViews, import and cut, and cleared here only when the screen
     * finishes.
     */
    private static VideoPickerConfig videoConfig;
    private VideoBean video;

    private void importVideo(String videoLocalPath) {
        // The config is cleared in onDestroy once the screen is finishing, so a copy that returns
        // after that imports nothing.
        if (videoConfig == null) {
            return;
        }
        Video video = new Video();
        video.setPath(videoLocalPath);
        List<Video> videos = new ArrayList<>();
        videos.add(video);
        videoConfig.getCallback().onSelected(videos, videoConfig.isMultiSelect(), videoConfig.getMaxSelectCount());
        dismissLoadingDialog();
        setResult(RESULT_OK);
        finish();
    }

    private void startImport() {
        showLoadingMessage("正在导入视频...");
        // The new name is the current time in milliseconds followed by whatever
        // VideoUtils.getExtension returns for the source path.
        String videoLocalPath = String.format("%s/%s", videoConfig.getDirectory(), System.currentTimeMillis() + VideoUtils.getExtension(video.getPath()));
        TaskExecutor.getInstance().execute(() -> {
            copyAndImport(videoLocalPath);
        });
    }

    /**
     * Runs off the main thread; the import and finish are posted back because they touch the UI
     * and the activity result. A failed copy imports nothing and shows the error instead.
     */
    private void copyAndImport(String videoLocalPath) {
        boolean copied = VideoUtils.copyFile(new File(video.getPath()), new File(videoLocalPath));
        TaskExecutor.getInstance().postToMainThread(() -> {
            if (!copied) {
                dismissLoadingDialog();
                ToastUtils.showShort(this, R.string.import_export_error);
                return;
            }
            importVideo(videoLocalPath);
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected void initViews() {
        video = (VideoBean) getIntent().getSerializableExtra("video");
        ImageView backImageView = findViewById(R.id.image_back);
        backImageView.setOnClickListener(this::onBackClick);
        ImageView thumbnailView = findViewById(R.id.image_thumbnail);
        // In onDecode, the decoded frame becomes the cover and its path is stored as the video's
        // thumb.
        FFmpegEdit.getInstance().decodeToImageWithCall(
                video.getPath(),
                videoConfig.getThumbnailDir(),
                0,
                1,
                new OnFrameDecodeListener() {
                    @Override
                    public void onStart(int i) {
                    }

                    @Override
                    public void onDecode(String path, int time) {
                        // With the application context, the Glide load does not follow this
                        // activity's lifecycle.
                        Glide.with(getApplicationContext()).load(path).into(thumbnailView);
                        video.setThumb(path);
                    }

                    @Override
                    public void onFinishDecode() {
                    }
                }
        );
        TextView cutBtn = findViewById(R.id.text_cut);
        cutBtn.setOnClickListener(this::openCutter);
        TextView durationTipView = findViewById(R.id.text_duration_tip);
        // Over the maximum, the tip is hidden. Otherwise the text gives maxDurationLimit in whole
        // minutes (300000 / 1000 / 60 = 5), and tapping the tip starts the import.
        if (video.getDuration() > videoConfig.getMaxDuration()) {
            durationTipView.setVisibility(View.GONE);
        } else {
            TextView desView = findViewById(R.id.text_des);
            desView.setText(String.format("视频编辑最大仅支持%s分钟视频", videoConfig.getMaxDurationLimit() / 1000 / 60));
            durationTipView.setOnClickListener(this::onImportClick);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from the cutter also closes this screen with RESULT_OK, passing the
        // success back to the launcher.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static config is cleared when the screen finishes, so a new launch must set it again
        // before initViews reads it; a screen recreated (a rotation) keeps it.
        if (isFinishing()) videoConfig = null;
    }

    private void openCutter(View view) {
        // The same static config and video are handed on to the cutter.
        VideoCutActivity.launch(this, videoConfig, video);
    }

    private void onImportClick(View view) {
        startImport();
    }

    private void onBackClick(View view) {
        finish();
    }
}
