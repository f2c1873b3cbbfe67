/*
 * Shows a preview of one picked video and lets the user either open the cut screen or import the
 * video directly. A cover frame is decoded at the configured frame time and shown as the
 * thumbnail. Importing copies the file into the cache directory on a background thread, then on
 * the main thread hands the copy to the editor held by the static picker options and finishes with
 * RESULT_OK. The static options are read in initViews without a null check and are cleared in
 * onDestroy.
 */
package com.ixriza.weatherwy.widget.video;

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

public class VideoPreviewActivity extends BaseActivity {
    private static PickerOptions pickerOptions;
    private VideoBean video;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initViews() {
        video = (VideoBean) getIntent().getSerializableExtra("video");
        // 返回点击
        findViewById(R.id.ic_close).setOnClickListener(this::onBackClick);
        ImageView thumbView = findViewById(R.id.cover_image);
        // 封面
        FFmpegEdit.getInstance().decodeToImageWithCall(video.getPath(), pickerOptions.getFrameTime(), 0, 1, new OnFrameDecodeListener() {
            @Override
            public void onStart(int count) {

            }

            @Override
            public void onDecode(String frame, int index) {
                Glide.with(getApplicationContext()).load(frame).into(thumbView);
                video.setThumb(frame);
            }

            @Override
            public void onFinishDecode() {

            }
        });

        // 进入剪辑页面
        findViewById(R.id.btn_cut).setOnClickListener(this::onCutClick);
        TextView importTextView = findViewById(R.id.tv_import);
        // Videos longer than the limit hide the import button, and the early return also leaves
        // the tip text and import listener unset.
        if (video.getDuration() > pickerOptions.getDurationLimit()) {
            importTextView.setVisibility(View.GONE);
            return;
        }

        TextView importTipView = findViewById(R.id.tv_import_tip);
        // Integer division drops the remainder, so a maxDuration of 150000 shows 2 minutes.
        importTipView.setText(String.format("视频编辑最大仅支持%s分钟视频", pickerOptions.getMaxDuration() / 1000 / 60));
        importTextView.setOnClickListener(this::onImportClick);
    }

    /**
     * 执行拷贝然后导入
     *
     * @param output 导入后的输出路径
     */
    private void copyAndImport(String output) {
        CommonUtils.copyFile(new File(video.getPath()), new File(output));
        // addToEditor hides the loading view and finishes the activity, so it is posted back to
        // the main thread after the copy.
        TaskExecutor.getInstance().runOnMain(() -> addToEditor(output));
    }

    /**
     * 导入
     */
    private void startImport() {
        showLoading("正在导入视频...");
        // The copy is named by the current time plus the source file's suffix, so repeated imports
        // get distinct files.
        String output = String.format("%s/%s", pickerOptions.getCacheDir(), System.currentTimeMillis() + CommonUtils.getFileSuffix(video.getPath()));
        // 拷贝到缓存目录下
        TaskExecutor.getInstance().runOnBackground(() -> copyAndImport(output));
    }

    @Override
    protected void checkConfig() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful cut screen closes this preview with the same result.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    // 执行导入
    private void onImportClick(View view) {
        startImport();
    }

    private void onCutClick(View view) {
        // 开启视频剪辑
        VideoCutActivity.launchFromActivity(this, pickerOptions, video);
    }

    private void addToEditor(String output) {
        // The background copy can finish after onDestroy has cleared the static options, so a null
        // value stops the import here.
        if (pickerOptions == null) {
            return;
        }
        // This local shadows the video field and only carries the copied path.
        Video video = new Video();
        video.setPath(output);
        List<Video> videos = new ArrayList<>();
        videos.add(video);
        pickerOptions.getVideoEditor().addVideos(videos, pickerOptions.getProgress(), pickerOptions.isCompressEnabled());
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pickerOptions = null;
    }

}
