/*
 * Stand-in for the seven FFmpeg shared libraries that com.ixriza.ffmpeg.FFmpegEdit loads before "ffmpeg":
 * avutil, fdk-aac, avcodec, avformat, swscale, swresample, avfilter. The build compiles this file once under each
 * of those names (libavutil.so, libfdk-aac.so, ...) so that System.loadLibrary finds them; they hold nothing, as
 * the work is done in ffmpeg-lib.c (libffmpeg.so) by Debian's ffmpeg program.
 */
const char ffmpeg_standin_dependency[] = "stand-in";
