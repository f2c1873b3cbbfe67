package com.ixriza.ffmpeg;

/**
 * Callbacks from decodeFrame arrive on a thread-pool thread, not on the main thread.
 */
public interface OnFrameDecodeListener {

    /**
     * 开始解码
     * @param frameCount                帧数
     */
    void onStart(int frameCount);

    /**
     * 解码一帧
     * @param filePath                  保存文件
     * @param index                     当前帧
     */
    void onDecode(String filePath, int index);

    /**
     * 解码完毕回调
     *  - 如果提前阻断 此方法不回调
     */
    void onFinishDecode();

}
