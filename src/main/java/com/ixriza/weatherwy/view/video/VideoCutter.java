package com.ixriza.weatherwy.view.video;

import com.ixriza.ffmpeg.FFmpegEdit;

/**
 * Static entry point that hands cutting to the FFmpegEdit singleton.
 */
public final class VideoCutter {

    /**
     * Cuts the video from the specified start time until the specified end time.
     * @param infile Specifies the video's name and path to be cut.
     * @param outfile Specifies the name and path of the video that was cut.
     * @param startTime Specifies the start time.
     * @param endTime Specifies the end time.
     */
    public static void cutVideo(String infile, String outfile, int startTime, int endTime) {
        // Units of startTime and endTime are whatever cutJni expects; nothing is converted here.
        FFmpegEdit.getInstance().cutJni(infile, outfile, startTime, endTime);
    }

}
