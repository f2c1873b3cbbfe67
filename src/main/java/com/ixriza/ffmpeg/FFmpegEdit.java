/*
 * Wraps a native FFmpeg build. The static initializer loads its libraries, exeCmd runs an ffmpeg
 * argument array, and the clip and cut methods build such arrays from millisecond times. Frames
 * are extracted in two ways. decodeFrame queues a pool task that walks the video in batches of
 * three with MediaMetadataRetriever, writes JPEGs through Util and reports each one to the
 * listener. decodeImageWithCall and decodeToImageWithCall store the listener in a field and hand
 * the work to native methods, and decodeToImageCall forwards paths to that listener. The static
 * IS_STOP flag, set by exit, ends the Java batch loop early.
 */
package com.ixriza.ffmpeg;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

@SuppressWarnings("unused")
public final class FFmpegEdit {

    private static FFmpegEdit mInstance;

    //每批解码的帧数
    private static final int BATCH_SIZE = 3;

    //ffmpeg 库是否可用
    private static boolean IS_ENABLE;

    /**
     * Decode entry points clear this flag and the batch loop checks it before every frame; exit
     * sets it.
     */
    static boolean IS_STOP;

    /**
     * Frame total of the latest decodeFrame run; the batch loop stops once the frame index reaches
     * it.
     */
    private static int maxCount;

    private OnFrameDecodeListener mOnFrameDecodeListener;

    /**
     * If any library fails to load, the ones after it are skipped; a missing library raises an
     * Error, which this catch also handles.
     */
    static
    {
        try {
            //自上而下顺序执行 不要改动
            System.loadLibrary("avutil");
            System.loadLibrary("fdk-aac");
            System.loadLibrary("avcodec");
            System.loadLibrary("avformat");
            System.loadLibrary("swscale");
            System.loadLibrary("swresample");
            System.loadLibrary("avfilter");
            System.loadLibrary("ffmpeg");
            // Reached only when all eight libraries load, so isEnable reports on the whole set.
            IS_ENABLE = true;
        }catch (Throwable e)
        {
            e.printStackTrace();
            IS_ENABLE = false;
        }
    }

    public static boolean isEnable()
    {
        return IS_ENABLE;
    }

    public static void exit()
    {
        IS_STOP = true;
    }

    /**
     * 解码帧为图片文件 在线程池中执行
     * @param videoPath                 视频位置
     * @param outPath                   图片文件夹
     * @param duration                  视频时长(ms)
     * @param millPerImage              每张图片的间隔时长(ms)
     * @param listener                  解码监听
     */
    public static void decodeFrame(final String videoPath, final String outPath,
                                   final long duration, final int millPerImage,
                                   final OnFrameDecodeListener listener)
    {
        // With no listener nothing is queued, so no decoding happens at all.
        if (listener == null)
            return;

        Dispatcher.getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        decodeFrameInThread(videoPath, outPath, duration, millPerImage, listener);
                    }
                });
    }

    private static void decodeFrameInThread(String videoPath, String outPath,
                                            long duration, int durationPerFrame,
                                            OnFrameDecodeListener listener)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Frames include both ends: 10000 ms at 1000 ms per frame gives 10000/1000 + 1 = 11
        // frames. That makes 11/3 = 3 full batches plus 1 for the remainder, so times is 4.
        // durationPerFrame must be nonzero or the division throws.
        int count = (int) ((duration / durationPerFrame) + 1);//总的帧数
        int times = count / BATCH_SIZE;
        //不够一个批次
        if (count % BATCH_SIZE != 0)
            times += 1;
        maxCount = count;
        retriever.setDataSource(videoPath);
        long s = 0;
        long e = 0;
        // Each batch spans three frame intervals. With 1000 ms per frame, batch i runs from s =
        // 3000·i to e = 3000·(i+1) ms and starts at frame index m = 3·i.
        for (int i = 0, m = 0; i < times; i++) {
            e += durationPerFrame * BATCH_SIZE;
            decodeFrame(videoPath, outPath, m, s, e, durationPerFrame, retriever, listener);
            m += BATCH_SIZE;
            s = e;
        }
    }

    /**
     * 获取单帧图
     * @param videoPath             视频地址
     * @param imagePath             图片地址
     */
    public static String decodeVideoCover(String videoPath, String imagePath)
    {
        // Returns an empty string for a missing or zero-length file, or when reading the frame
        // throws; otherwise it returns imagePath.
        File video = new File(videoPath);
        if (!video.exists() || video.length() == 0)
            return "";
        //获取 cover
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Asks for the sync frame at or after 10 microseconds, which is near the very start of
            // the video.
            Bitmap bitmap = retriever.getFrameAtTime(10, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            Util.saveImage(bitmap, imagePath);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            // Releases the retriever on every path, including the early return from the catch.
            release(retriever);
        }

        return imagePath;
    }

    /**
     * 释放 MediaMetadataRetriever 资源
     * @param mmr               MediaMetadataRetriever
     */
    private static void release(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FFmpegEdit getInstance()
    {
        if (mInstance == null)
            mInstance = new FFmpegEdit();
        return mInstance;
    }

    /**
     * Runs one ffmpeg invocation from an argument array whose first entry is the program name, as
     * the builders below show; exe discards the returned int.
     */
    public static native int exeCmd(String[] cmd);

    public void exe(String cmd[]) {
        exeCmd(cmd);
    }

    /**
     * 剪切
     * @param file                      原视频
     * @param fileName                  输出文件
     * @param startMs                   开始时间
     * @param durationMs                时长
     */
    public void clipVideo(String file, String fileName, int startMs, int durationMs)
    {
        // -ss comes before -i, so the seek applies to the input, and both codecs are
        // stream-copied. A 1500 ms start and 4000 ms duration give -ss 1.5 -t 4.0. Math.abs turns
        // a negative start positive.
        String[] cmd = {"ffmpeg", "-y", "-ss", String.valueOf(Math.abs(startMs / 1000.0f)), "-t",
                String.valueOf(durationMs / 1000.0f), "-i", file, "-vcodec", "copy", "-acodec", "copy",
                "-strict", "-2", fileName};

        exeCmd(cmd);
    }

    public void cut(String videoPath, String outPath, int start, int duration)
    {
        // The same copy cut, but -ss comes after -i, so the seek applies on the output side; there
        // is also no -y.
        String[] cmd = {"ffmpeg", "-i", videoPath, "-ss", String.valueOf(Math.abs(start / 1000.0f)), "-t",
                String.valueOf(duration / 1000.0f), "-acodec", "copy", "-vcodec", "copy", outPath};
        exeCmd(cmd);
    }

    public void cutJni(String videoPath, String outPath, int start, int end) {
        // Times are cut down to whole seconds: start 65000 and end 95000 give -ss 00:01:05 and -t
        // 30, with -c copy stream-copying the selected streams.
        String[] cxy = {"ffmpeg", "-ss", formatTime(start / 1000), "-i", videoPath,
                "-t", String.valueOf((end - start) / 1000), "-c", "copy", outPath};
        FFmpegEdit.getInstance().exe(cxy);
    }

    /**
     * 解码视频帧为图片 通过监听回调
     * @param videoPath             视频地址
     * @param outPath               图片地址
     * @param duration              视频时长 ms
     * @param everyFrameDuration    间隔时间 ms
     */
    public int decodeImageWithCall(String videoPath, String outPath,
                                   long duration, final int everyFrameDuration,
                                   OnFrameDecodeListener listener) {
        // The listener is stored before the null check, so passing null also clears the listener
        // that decodeToImageCall uses.
        mOnFrameDecodeListener = listener;
        if (listener == null)
            return -1;
        // everyFrameDuration must be nonzero, or this integer division throws ArithmeticException.
        int frameCount = (int) ((duration / everyFrameDuration) + 1);//总共多少帧
        // Integer steps: 10000 ms at 1000 ms gives frameCount 11, then 10000/11 = 909, and 909
        // times 1000 = 909000 goes to the native call.
        int playtimePerFrameMs = (int) (duration / frameCount) * 1000;//每帧时长

        IS_STOP = false;
        // onStart fires on the calling thread before the native decode begins.
        listener.onStart(frameCount);
        return decodeImageWithCall(videoPath, outPath, 0, frameCount, playtimePerFrameMs);
    }

    native int decodeImageWithCall(String videoPath, String outPath, int start, int frameCount, int playtimePerFrame);

    void decodeToImageCall(String path, int index) {
        // Forwards one decoded image path and its index to the listener stored last, and does
        // nothing when none is set.
        if (mOnFrameDecodeListener != null)
            mOnFrameDecodeListener.onDecode(path, index);
    }

    /**
     * 导出单帧
     * @param inputPath             视频地址
     * @param outputPath            图片地址
     * @param start                 开始
     * @param end                   结束
     * @param listener              解码监听
     */
    public void decodeToImageWithCall(String inputPath, final String outputPath,
                                      final int start, final int end, OnFrameDecodeListener listener) {
        // The listener is stored before the null check, as in decodeImageWithCall.
        mOnFrameDecodeListener = listener;
        if (listener == null)
        {
            return;
        }
        IS_STOP = false;
        decodeToImageWithCall(inputPath, outputPath, start, end);
    }

    public static void onProgress(int progress)
    {
    }

    native int decodeToImageWithCall(String videoPath, String outPath, int minute, int playtime);

    static native int decodeToImage(String videoPath, String outPath, int minute, int playtime);

    private static String formatTime(int seconds)
    {
        // Builds hh:mm:ss, so 3725 s gives "01:02:05".
        if (seconds < 60)
            return String.format("00:00:%s", format(seconds));

        int s = seconds % 60;
        // For 7384 seconds: s = 4, m = 123 % 60 = 3, h = 2, giving "02:03:04".
        int m = seconds / 60 % 60;
        int h = seconds / 3600;

        return String.format("%s:%s:%s", format(h), format(m), format(s));
    }

    private static String format(int num)
    {
        if (num < 10)
            return String.format("0%s", num);
        return String.valueOf(num);
    }

    private static void decodeFrame(String videoPath, final String outPath,
                                    int index, long start, long e, final int durationPerFrame,
                                   MediaMetadataRetriever retriever, OnFrameDecodeListener listener)
    {
        // start is in ms but getFrameAtTime takes microseconds, so s and the window end e are both
        // scaled by 1000.
        long s = start * 1000;
        // Only the first batch clears the stop flag. A stop set during the run therefore makes
        // every later batch return at once.
        if (index == 0)
            IS_STOP = false;
        try {
            for (int idx = 0; idx < BATCH_SIZE; idx++) {
                if (IS_STOP)
                    return;
                if (index >= maxCount)
                    break;
                Bitmap bitmap;
                // The name is outPath plus the current time plus the batch start in ms, so outPath
                // must end with a separator for files to land inside the folder.
                String fileName = String.format("%s%s", outPath, (System.currentTimeMillis() + start) + ".jpeg");
                bitmap = retriever.getFrameAtTime(s, MediaMetadataRetriever.OPTION_NEXT_SYNC);
                Util.saveImage(bitmap, fileName);
                s += durationPerFrame * 1000;
                // Keeps the next seek inside this batch's window: reaching e pulls s back to one
                // microsecond before it, so e = 3000 ms gives 2999999.
                if (s >= e * 1000)
                    s = (int) e * 1000 - 1;
                listener.onDecode(fileName, index++);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // Runs after every batch that ends without a stop or an exception, so onFinishDecode is
        // called once per batch; a stop or an exception skips it.
        listener.onFinishDecode();
    }
}
