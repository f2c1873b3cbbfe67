/*
 * Static helpers for the video picker. They format millisecond durations and clipped ranges as
 * clock strings, copy files, convert a Video to a VideoBean, read a video's rotation metadata, and
 * convert screen and density units. Failures in stream closing, retriever release and number
 * parsing are printed and replaced by defaults rather than thrown.
 */
package com.ixriza.weatherwy.view.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

final class VideoUtils {

    /**
     * Closes each non-null stream in turn; a failing close is printed and does not stop the others
     * from closing.
     */
    private static void closeAll(Closeable... streams) {
        for (Closeable stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null or unparseable text yields 0; Float.parseFloat(null) throws NullPointerException, which
     * the catch also covers.
     */
    private static float parseFloatOrZero(String s) {
        float f = 0F;
        try {
            f = Float.parseFloat(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    static int getScreenWidth(Context context) {
        // Returns the default display's width in pixels.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //noinspection ConstantConditions
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * The video must not be null; each field is copied as is, with no conversion.
     */
    public static VideoBean toVideoBean(Video video){
        VideoBean videoBean=new VideoBean();
        videoBean.setId(video.getId());
        videoBean.setPath(video.getPath());
        videoBean.setName(video.getName());
        videoBean.setDuration(video.getDuration());
        videoBean.setLength(video.getLength());
        videoBean.setThumb(video.getThumb());
        return videoBean;
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the rotation metadata as a float, for example "90" gives 90.0, and a missing value
     * gives 0. Exceptions from setDataSource are not caught here and reach the caller.
     */
    public static float readMetadataFloat(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        String result = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        releaseRetriever(retriever);
        return parseFloatOrZero(result);
    }

    /**
     * The destination path must include a parent directory, which is created when missing; if that
     * fails, the method returns false without copying. An existing destination is overwritten, and
     * true is returned only after every 4 KB chunk is written and flushed.
     */
    static boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        File parent = destFile.getParentFile();
        if ((!parent.exists() && !parent.mkdirs())) {
            return false;
        }
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;
        try {
            inStream = new BufferedInputStream(new FileInputStream(srcFile));
            outStream = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buffer = new byte[4096];
            int index;
            while ((index = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, index);
            }
            outStream.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeAll(inStream, outStream);
        }
        return result;
    }

    /**
     * Pads to two digits, for example 7 becomes "07", while 12 stays "12".
     */
    private static String padTwoDigits(int value) {
        if (value < 10) {
            return String.format("0%s", value);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Returns the extension with its dot, for example ".mkv" for "clip.mkv"; an empty path or one
     * with no dot yields ".mp4".
     */
    static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return ".mp4";
        }
        if (!path.contains(".")) {
            return ".mp4";
        }
        return path.substring(path.lastIndexOf("."));
    }

    /**
     * Takes milliseconds. For example, 3725000 gives 3725 seconds, which is 1 h, 2 min and 5 s, so
     * "01:02:05"; 45000 gives "00:45". Nonzero values under 1000 also give "00:00".
     */
    static String formatDuration(long duration) {
        if (duration == 0L) {
            return "00:00";
        }
        int seconds = Math.round(duration) / 1000;
        if (seconds < 60) {
            return String.format("00:%s", padTwoDigits(seconds));
        }
        int s = seconds % 60;
        int m = seconds / 60;
        if (seconds < 60 * 60) {
            return String.format("%s:%s", padTwoDigits(m), padTwoDigits(s));
        }
        int s2 = s % 60;
        int m2 = m % 60;
        int h = seconds / (60 * 60);
        return String.format("%s:%s:%s", padTwoDigits(h), padTwoDigits(m2), padTwoDigits(s2));
    }

    /**
     * Start and end are in seconds while duration is in milliseconds. The range is clipped to the
     * whole duration: for example, start 10, end 100 and duration 60000 give 90, clipped to 60, so
     * "01:00".
     */
    static String formatTimeRange(int start, int end, int duration) {
        int seconds = end - start;
        int totalSeconds = duration / 1000;
        if (seconds >= totalSeconds) {
            seconds = totalSeconds;
        }
        if (seconds == 0) {
            return "00:00";
        }
        if (seconds < 60) {
            return String.format("00:%s", padTwoDigits(seconds));
        }
        int s = seconds % 60;
        int m = seconds / 60;
        if (seconds < 60 * 60) {
            return String.format("%s:%s", padTwoDigits(m), padTwoDigits(s));
        }
        int s2 = s % 60;
        int m2 = m % 60;
        int h = seconds / (60 * 60);
        return String.format("%s:%s:%s", padTwoDigits(h), padTwoDigits(m2), padTwoDigits(s2));
    }

    static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, for example 3 dp at density
        // 1.5 is 4.5, then 5.0, so 5 px.
        return (int) (dp * scale + 0.5f);
    }
}
