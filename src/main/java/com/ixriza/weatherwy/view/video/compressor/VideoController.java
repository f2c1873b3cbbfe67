package com.ixriza.weatherwy.view.video.compressor;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.ixriza.ffmpeg.FFmpegEdit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Re-encodes a video smaller (H.264/AAC through FFmpeg). The call blocks until the output is
 * written, so it must run on a worker thread.
 */
public final class VideoController {

    /** Quality levels: the longer side is scaled down to at most 1280, 960 or 640 pixels. */
    public static final int COMPRESS_QUALITY_HIGH = 1;
    public static final int COMPRESS_QUALITY_MEDIUM = 2;
    public static final int COMPRESS_QUALITY_LOW = 3;

    public interface CompressProgressListener {
        /**
         * Percent done, 0 to 100.
         */
        void onProgress(float percent);
    }

    /**
     * volatile is needed for the double-checked locking below, so other threads never see a
     * half-built instance.
     */
    private static volatile VideoController instance;

    private VideoController() {
    }

    public static VideoController getInstance() {
        if (instance == null) {
            synchronized (VideoController.class) {
                if (instance == null) instance = new VideoController();
            }
        }
        return instance;
    }

    /**
     * Same as compressVideo.
     */
    public boolean compress(String sourcePath, String destinationPath, int quality, CompressProgressListener listener) {
        return compressVideo(sourcePath, destinationPath, quality, listener);
    }

    /**
     * Writes a smaller copy of sourcePath to destinationPath; returns whether the copy exists
     * afterwards. A video already smaller than the quality's size keeps its size.
     */
    public boolean compressVideo(String sourcePath, String destinationPath, int quality, CompressProgressListener listener) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destinationPath) || !new File(sourcePath).exists()) {
            return false;
        }
        // Only 0 and 100 are ever reported; there is no progress in between.
        if (listener != null) listener.onProgress(0);
        // Any quality other than HIGH or MEDIUM is treated as LOW.
        int maxSide = quality == COMPRESS_QUALITY_HIGH ? 1280 : quality == COMPRESS_QUALITY_MEDIUM ? 960 : 640;
        // A lower CRF gives better quality and bigger files, so the levels run 23, 26 and 28.
        int crf = quality == COMPRESS_QUALITY_HIGH ? 23 : quality == COMPRESS_QUALITY_MEDIUM ? 26 : 28;
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        // Overwrites an existing file at destinationPath without asking.
        cmd.add("-y");
        cmd.add("-i");
        cmd.add(sourcePath);
        // With no scale filter the video keeps its own size and is only re-encoded.
        int[] size = targetSize(sourcePath, maxSide);
        if (size != null) {
            cmd.add("-vf");
            cmd.add("scale=" + size[0] + ":" + size[1]);
        }
        cmd.add("-c:v");
        cmd.add("libx264");
        cmd.add("-preset");
        cmd.add("veryfast");
        cmd.add("-crf");
        cmd.add(String.valueOf(crf));
        // yuv420p is the pixel format most H.264 players can decode.
        cmd.add("-pix_fmt");
        cmd.add("yuv420p");
        cmd.add("-c:a");
        cmd.add("aac");
        cmd.add("-b:a");
        cmd.add("128k");
        cmd.add("-movflags");
        // Moves the index to the front of the file so playback can start before the whole file has
        // been read.
        cmd.add("+faststart");
        cmd.add(destinationPath);
        int result = FFmpegEdit.exeCmd(cmd.toArray(new String[0]));
        // Needs both exit code 0 and the output file. 100 is reported only on success.
        boolean ok = result == 0 && new File(destinationPath).exists();
        if (listener != null && ok) listener.onProgress(100);
        return ok;
    }

    /**
     * Even width and height that fit the longer side into maxSide, or null when the video is small
     * enough already or its size cannot be read.
     */
    private static int[] targetSize(String path, int maxSide) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String r = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (TextUtils.isEmpty(w) || TextUtils.isEmpty(h)) return null;
            int width = Integer.parseInt(w);
            int height = Integer.parseInt(h);
            // FFmpeg applies the rotation tag before scaling, so a turned video swaps its sides.
            if (!TextUtils.isEmpty(r) && (Integer.parseInt(r) == 90 || Integer.parseInt(r) == 270)) {
                int t = width;
                width = height;
                height = t;
            }
            int longer = Math.max(width, height);
            // A longer side of 0 or less would give a bad scale, so the size is left as it is.
            if (longer <= maxSide || longer <= 0) return null;
            float scale = (float) maxSide / longer;
            // Rounds to even numbers, which H.264 with yuv420p requires. For example, 1920x1080
            // with maxSide 1280 gives a scale of 0.667 and a size of 1280x720.
            return new int[]{Math.round(width * scale / 2f) * 2, Math.round(height * scale / 2f) * 2};
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // Errors from release are ignored so cleanup never changes the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
