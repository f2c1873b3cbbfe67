/*
 * Queries MediaStore for videos on a TaskExecutor worker thread and groups them into folders by
 * bucket, plus one leading folder that holds every accepted video. Each accepted video goes to the
 * listener's onVideoFound on the worker thread as it is read. The full video list and the folder
 * list are then posted to the main thread. An empty or null query result posts null for both
 * lists. An exception raised during the query or loop is only printed, and no result is delivered.
 */
package com.ixriza.weatherwy.view.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.IoUtils;

class VideoLoader {

    private Context context;
    private VideoLoadListener callback;

    /**
     * The callback is invoked from both the worker thread and the main thread, so it must handle
     * both.
     */
    VideoLoader(Context context, VideoLoadListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns at once; results arrive later through the listener.
     */
    void load() {
        TaskExecutor.getInstance().execute(this::loadVideos);
    }

    private void loadVideos(){
        Cursor cursor = null;

        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            String selection = "(media_type=? OR media_type=?) AND _size>0";
            // Both placeholders are bound to the video media type, so only video rows with a
            // positive size match.
            String[] selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
            ContentResolver resolver = context.getContentResolver();
            String[] PROJECTION = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE};
            // Newest first; the video list and each folder's list keep this order.
            String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
            cursor = resolver.query(uri, PROJECTION, selection, selectionArgs, sortOrder);
            // A null cursor is treated like an empty result.
            int count = cursor == null ? 0 : cursor.getCount();
            if (count == 0) {
                 TaskExecutor.getInstance().postToMainThread(this::deliverEmpty);
                return;
            }

            Video video;
            List<Video> videos = new ArrayList<>();
            Map<String, Folder> folderMap = new HashMap<>();
            // The leading folder has an empty path so it stays apart from the bucket folders,
            // which use the bucket ID as their path.
            Folder totalFolder = new Folder();
            totalFolder.setName("全部视频");
            totalFolder.setPath("");

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[3]));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[5]));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[6]));
                long length = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[7]));
                // Rows without a file path or a display name are skipped before any Video is
                // built.
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
                    continue;
                }
                video = new Video();
                // On Android 10 and later the file path is replaced by a content URI built from
                // the row ID. For example, ID 42 gives the external video content URI with "/42"
                // appended.
                path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        .buildUpon()
                        .appendPath(String.valueOf(id))
                        .build().toString()
                        : path;
                video.setName(name);
                video.setPath(path);
                video.setId(id);
                video.setLength(length);
                video.setDuration(parseDuration(duration));
                // Videos shorter than one second are dropped. For example, "999" parses to 999 ms
                // and 999 / 1000 is 0, so it is skipped, while "1500" gives 1 and is kept.
                if (video.getDuration() == 0L || video.getDuration() / 1000 == 0) {
                    continue;
                }
                // This is reported before the video is filed into its folder, and it runs on the
                // worker thread.
                callback.onVideoFound(video);
                videos.add(video);
                // Folders are keyed by bucket ID. The first video seen in a bucket, which is its
                // most recently modified one given the sort order, becomes the folder's cover.
                if (!folderMap.containsKey(bucketId)) {
                    Folder folder = new Folder();
                    folder.getVideos().add(video);
                    folder.setName(bucketName);
                    folder.setPath(bucketId);
                    folder.setVideo(video);
                    folderMap.put(bucketId, folder);
                } else {
                    folderMap.get(bucketId).getVideos().add(video);
                }
            }
            IoUtils.closeQuietly(cursor);

            totalFolder.setVideos(videos);
            List<Folder> folders = new ArrayList<>();
            folders.add(totalFolder);
            // HashMap iteration order is unspecified, so only the leading folder has a fixed place
            // in the list.
            for (String key : folderMap.keySet()) {
                folders.add(folderMap.get(key));
            }

            // The leading folder's cover is the second video in the list. For example, with three
            // videos it is the second-newest; with one video it has none.
            totalFolder.setVideo(videos.size() > 1 ? videos.get(1) : null);
            TaskExecutor.getInstance().postToMainThread(() -> deliverResult(videos, folders));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns 0 for an empty or non-numeric value, and the loop then drops such a video as too
     * short.
     */
    private static long parseDuration(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void deliverResult(final List<Video> videos, final List<Folder> folders) {
        callback.onVideosLoaded(videos, folders);
    }

    private void deliverEmpty() {
        // Listeners must accept null for both lists, which signals that no videos were found.
        callback.onVideosLoaded(null, null);
    }

    //封面
    private static final String[] THUMB_PROJECTION = {
            MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID};

    interface VideoLoadListener {
        void onVideosLoaded(List<Video> videos, List<Folder> folders);
        void onVideoFound(Video video);
    }
}
