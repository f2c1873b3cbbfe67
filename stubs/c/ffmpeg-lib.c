/*
 * Stand-in for the app's FFmpeg JNI library "ffmpeg" (libffmpeg.so, loaded by com.ixriza.ffmpeg.FFmpegEdit after
 * the seven libraries of ffmpeg-deps.c). The original is not available; this one hands the work to Debian's ffmpeg
 * program (/usr/bin/ffmpeg) through fork/exec:
 *   exeCmd(String[])                          runs the command (its first word, "ffmpeg", names the program);
 *                                             returns ffmpeg's exit status, or -1 if it could not run.
 *   decodeImageWithCall(video, dir, start, frameCount, playtimePerFrame)
 *                                             writes frameCount JPEG frames into dir (a path prefix ending in '/'),
 *                                             taken at start + i * playtimePerFrame microseconds; each written
 *                                             frame goes to decodeToImageCall(path, i), then the listener's
 *                                             onFinishDecode(). Stops, without onFinishDecode, when IS_STOP is set.
 *                                             Returns 0, or -1 if the first frame cannot be decoded (the Java
 *                                             caller then falls back to its own decoder).
 *   decodeToImageWithCall(video, dir, start, end)
 *                                             one JPEG frame at start milliseconds into dir, handed to
 *                                             decodeToImageCall(path, 0), then onFinishDecode(); returns 0 or -1.
 *   decodeToImage(video, file, start, end)    one JPEG frame at start milliseconds into the file; returns 0 or -1.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

#define FFMPEG "/usr/bin/ffmpeg"

/* Runs ffmpeg with argv (argv[0] is only its name) and stdin on /dev/null; returns its exit status or -1. */
static int run_ffmpeg(char *const argv[]) {
    pid_t pid = fork();
    if (pid < 0) return -1;
    if (pid == 0) {
        int null = open("/dev/null", O_RDONLY);
        if (null >= 0) dup2(null, STDIN_FILENO);
        /* ffmpeg keeps only stdin, stdout and stderr: the JVM's sockets and files (a server's listening port) stay
         * with the JVM and are not held open while ffmpeg runs */
        if (close_range(3, ~0U, 0) != 0) {
            for (int fd = 3; fd < 65536; fd++) close(fd);
        }
        execv(FFMPEG, argv);
        _exit(127);
    }
    int status;
    while (waitpid(pid, &status, 0) < 0) {
        if (errno != EINTR) return -1;
    }
    return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

/* Writes the frame at time_us of video into file; 0 if the file was written. */
static int write_frame(const char *video, long long time_us, const char *file) {
    char at[32];
    snprintf(at, sizeof at, "%lld.%06lld", time_us / 1000000, time_us % 1000000);
    char *argv[] = {"ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-ss", at, "-i", (char *) video,
                    "-frames:v", "1", "-q:v", "3", (char *) file, NULL};
    struct stat st;
    if (run_ffmpeg(argv) != 0 || stat(file, &st) != 0 || st.st_size == 0) return -1;
    return 0;
}

static long long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

/* Makes the directory part of the prefix dir (up to its last '/'). */
static void make_dir(const char *dir) {
    char path[4096];
    snprintf(path, sizeof path, "%s", dir);
    char *slash = strrchr(path, '/');
    if (slash != NULL && slash != path) {
        *slash = '\0';
        mkdir(path, 0755);
    }
}

static void frame_decoded(JNIEnv *env, jobject thiz, const char *file, int index) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID call = (*env)->GetMethodID(env, cls, "decodeToImageCall", "(Ljava/lang/String;I)V");
    jstring path = (*env)->NewStringUTF(env, file);
    (*env)->CallVoidMethod(env, thiz, call, path, index);
    (*env)->DeleteLocalRef(env, path);
    (*env)->DeleteLocalRef(env, cls);
}

static void decode_finished(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID field = (*env)->GetFieldID(env, cls, "mOnFrameDecodeListener", "Lcom/ixriza/ffmpeg/OnFrameDecodeListener;");
    jobject listener = (*env)->GetObjectField(env, thiz, field);
    if (listener != NULL) {
        jclass lcls = (*env)->GetObjectClass(env, listener);
        (*env)->CallVoidMethod(env, listener, (*env)->GetMethodID(env, lcls, "onFinishDecode", "()V"));
        (*env)->DeleteLocalRef(env, lcls);
        (*env)->DeleteLocalRef(env, listener);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static int stopped(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jboolean stop = (*env)->GetStaticBooleanField(env, cls, (*env)->GetStaticFieldID(env, cls, "IS_STOP", "Z"));
    (*env)->DeleteLocalRef(env, cls);
    return stop;
}

JNIEXPORT jint JNICALL Java_com_ixriza_ffmpeg_FFmpegEdit_exeCmd(JNIEnv *env, jclass cls, jobjectArray cmd) {
    jsize n = (*env)->GetArrayLength(env, cmd);
    char **argv = calloc(n + 1, sizeof(char *));
    jstring *words = calloc(n + 1, sizeof(jstring));
    if (argv == NULL || words == NULL) {
        free(argv);
        free(words);
        return -1;
    }
    for (jsize i = 0; i < n; i++) {
        words[i] = (jstring) (*env)->GetObjectArrayElement(env, cmd, i);
        argv[i] = (char *) (*env)->GetStringUTFChars(env, words[i], NULL);
    }
    int rc = n > 0 ? run_ffmpeg(argv) : -1;
    for (jsize i = 0; i < n; i++) {
        (*env)->ReleaseStringUTFChars(env, words[i], argv[i]);
        (*env)->DeleteLocalRef(env, words[i]);
    }
    free(argv);
    free(words);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_ixriza_ffmpeg_FFmpegEdit_decodeImageWithCall(JNIEnv *env, jobject thiz, jstring videoPath,
        jstring outPath, jint start, jint frameCount, jint playtimePerFrame) {
    const char *video = (*env)->GetStringUTFChars(env, videoPath, NULL);
    const char *dir = (*env)->GetStringUTFChars(env, outPath, NULL);
    int rc = 0, finished = 1;
    make_dir(dir);
    long long stamp = now_ms();
    for (int i = 0; i < frameCount && finished; i++) {
        if (stopped(env, thiz)) {
            finished = 0;
            break;
        }
        char file[4096];
        snprintf(file, sizeof file, "%s%lld_%d.jpeg", dir, stamp, i);
        if (write_frame(video, (long long) start + (long long) i * playtimePerFrame, file) != 0) {
            if (i == 0) {
                rc = -1;
                finished = 0;
            }
            continue;
        }
        frame_decoded(env, thiz, file, i);
        if ((*env)->ExceptionCheck(env)) finished = 0;
    }
    (*env)->ReleaseStringUTFChars(env, videoPath, video);
    (*env)->ReleaseStringUTFChars(env, outPath, dir);
    if (finished) decode_finished(env, thiz);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_ixriza_ffmpeg_FFmpegEdit_decodeToImageWithCall(JNIEnv *env, jobject thiz, jstring videoPath,
        jstring outPath, jint start, jint end) {
    const char *video = (*env)->GetStringUTFChars(env, videoPath, NULL);
    const char *dir = (*env)->GetStringUTFChars(env, outPath, NULL);
    char file[4096];
    snprintf(file, sizeof file, "%s%lld_cover.jpeg", dir, now_ms());
    make_dir(dir);
    int rc = write_frame(video, (long long) start * 1000, file);
    (*env)->ReleaseStringUTFChars(env, videoPath, video);
    (*env)->ReleaseStringUTFChars(env, outPath, dir);
    if (rc == 0 && !stopped(env, thiz)) {
        frame_decoded(env, thiz, file, 0);
        if (!(*env)->ExceptionCheck(env)) decode_finished(env, thiz);
    }
    return rc;
}

JNIEXPORT jint JNICALL Java_com_ixriza_ffmpeg_FFmpegEdit_decodeToImage(JNIEnv *env, jclass cls, jstring videoPath,
        jstring outPath, jint start, jint end) {
    const char *video = (*env)->GetStringUTFChars(env, videoPath, NULL);
    const char *file = (*env)->GetStringUTFChars(env, outPath, NULL);
    int rc = write_frame(video, (long long) start * 1000, file);
    (*env)->ReleaseStringUTFChars(env, videoPath, video);
    (*env)->ReleaseStringUTFChars(env, outPath, file);
    return rc;
}
