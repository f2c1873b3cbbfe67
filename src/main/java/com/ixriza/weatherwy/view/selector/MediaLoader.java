/*
 * Scans the media store for image files on a worker thread, groups them by parent folder and
 * returns a flat list plus folder albums through ScanCallback on the main thread. start2 launches
 * the scan; selectedImages marks matching results as selected, and a path set with setPendingPath
 * adds one onPathRestored call after the result. The first album in a delivered list holds every
 * image, and an exception is reported as onLoaded(null, null).
 */
package com.ixriza.weatherwy.view.selector;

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

import app.util.DensityUtils;
import app.util.IoUtils;

/**
 * 媒体文件加载器，按目录分组
 */
final class MediaLoader implements Runnable {
    private final Context appContext;
    private final ScanCallback callback;
    /**
     * Items chosen earlier; each scanned item whose path equals one of theirs is marked selected.
     * Null or empty means nothing is marked.
     */
    List<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Appended to the date-modified column in the query, so DESC lists the most recently modified
     * files first.
     */
    private String sortOrder = "DESC";
    /**
     * When non-null at delivery, onPathRestored follows onLoaded and the field is cleared, so the
     * extra call happens once per setPendingPath.
     */
    private String pendingPath;

    MediaLoader(Context context, ScanCallback cb) {
        appContext = context;
        callback = cb;
    }

    private void notifyEmpty() {
        if (callback == null) {
            return;
        }

        callback.onLoaded(null, null);
    }

    /**
     * Returns the last folder name of the path: "/sdcard/DCIM/Camera/a.jpg" splits into "",
     * "sdcard", "DCIM", "Camera", "a.jpg" and gives "Camera"; empty or slash-free paths give "".
     */
    private String getParentName(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return "";
        }
        if (!imgPath.contains("/")) {
            return "";
        }
        String dirs[] = imgPath.split("/");
        if (dirs.length < 2) {
            return "";
        }

        return dirs[dirs.length - 2];
    }

    /**
     * Returns everything before the last slash, so "/sdcard/DCIM/Camera/a.jpg" gives
     * "/sdcard/DCIM/Camera", the key that groups images into albums; slash-free paths get the
     * all-photos label.
     */
    private String getParentPath(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return "全部照片";
        }
        if (!imgPath.contains("/")) {
            return "全部照片";
        }
        return imgPath.substring(0, imgPath.lastIndexOf("/"));
    }

    private void deliverResult(ArrayList images, List folders) {
        callback.onLoaded(images, folders);
        if (pendingPath != null) {
            callback.onPathRestored();
            pendingPath = null;
        }
    }

    @Override
    public void run() {
        Cursor imageCursor = null;

        try {
            Uri uri = MediaStore.Files.getContentUri("external");

            String ImageOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " " + sortOrder;

            // 查询条件
            String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)";
            String[] selectionArgs = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
            imageCursor = appContext.getContentResolver().query(
                    uri,
                    new String[]{
                            MediaStore.Files.FileColumns._ID,
                            MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.DISPLAY_NAME,
                            MediaStore.Files.FileColumns.DATE_MODIFIED,
                            MediaStore.Files.FileColumns.MIME_TYPE,
                            MediaStore.Files.FileColumns.SIZE
                    },
                    selection,
                    selectionArgs,
                    ImageOrder
            );

            // A null cursor counts as zero rows; with zero rows run returns without calling back,
            // and finally still closes any cursor.
            final int count = imageCursor == null ? 0 : imageCursor.getCount();

            if (count == 0) {

                return;
            }

            if (callback != null) {
                //全部
                ArrayList<ImageItem> images = new ArrayList<>();
                //分组
                Map<String, Album> folderMap = new HashMap<>();

                //全部照片
                Album allAlbum = new Album();
                allAlbum.setName("全部照片");
                allAlbum.setDirPath("");

                // Rows arrive newest first, so the first row that passes the checks below supplies
                // the all-photos cover.
                boolean bFirstNotCover = true;
                //循环读取
                while (imageCursor.moveToNext()) {
                    //1.found a suitable image
                    // 获取图片ID，文件路径，文件名称，文件最新修改日期，文件大小
                    int nIdIndex = imageCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                    int nDataIndex = imageCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    int nNameIndex = imageCursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                    int nDateIndex = imageCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
                    int nSizeNameIndex = imageCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                    int nSizeIndex = imageCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                    int nDuration = imageCursor.getColumnIndex(MediaStore.Video.Media.DURATION);

                    final String id = imageCursor.getString(nIdIndex);
                    final String imagePath = imageCursor.getString(nDataIndex);
                    final String folderName = getParentName(imagePath);// 文件夹名称
                    final String folderPath = getParentPath(imagePath);// 文件夹路径
                    final String unchangedImagePath = imagePath;
                    final String title = imageCursor.getString(nNameIndex);//图片名称

                    long timestamp = imageCursor.getLong(nDateIndex);
                    String nSizeName = imageCursor.getString(nSizeNameIndex);
                    long size = imageCursor.getLong(nSizeIndex);



                    // Rows without a file path or MIME type are dropped before they reach any list
                    // or album.
                    if (TextUtils.isEmpty(unchangedImagePath)) {
                        continue;
                    }

                    if (TextUtils.isEmpty(nSizeName)) {
                        continue;
                    }

                    String incrementImagePath = imagePath;
                    // From API level 29 the item path is a content URI with the row id appended,
                    // so id 42 gives the images content URI ending in "/42"; older levels keep the
                    // file path. Folder grouping uses the raw file path in both cases.
                    if (Build.VERSION.SDK_INT >= 29) {
                        //返回路径为content://类型
                        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
                        incrementImagePath = contentUri.toString();
                    }

                    ImageItem item = new ImageItem();
                    item.setPath(incrementImagePath);
                    item.setName(title);
                    item.setType(1);



                    if (bFirstNotCover) {
                        allAlbum.setCoverPath(item.getPath());
                        bFirstNotCover = false;
                    }

                    //皆部加入
                    images.add(item);

                    //已经选过，修改为选中
                    if (selectedImages != null && !selectedImages.isEmpty()) {
                        for (ImageItem selectedImage : selectedImages) {
                            if (selectedImage.getPath().equals(item.getPath())) {
                                item.setSelected(true);
                            }
                        }
                    }

                    //2.determine the directory
                    if (!TextUtils.isEmpty(folderPath) && folderMap.containsKey(folderPath)) {
                        //found a dir
                        Album info = folderMap.get(folderPath);
                        if (info == null) {
                            continue;
                        }
                        //this dir contains this image
                        info.getImages().add(item);
                    } else {
                        //new a dir
                        Album newInfo = new Album();
                        //add image
                        newInfo.getImages().add(item);
                        newInfo.setName(folderName);
                        newInfo.setDirPath(folderPath);
                        newInfo.setCoverPath(item.getPath());

                        folderMap.put(folderPath, newInfo);
                    }

                }

                allAlbum.setImages(images);

                //所有分组目录
                List<Album> floders = new ArrayList<>();
                //加入全部照片
                floders.add(allAlbum);
                //加入分类
                for (String key : folderMap.keySet()) {
                    floders.add(folderMap.get(key));
                }
                // The lists are built on the worker thread and only handed to the callback from
                // the main thread.
                DensityUtils.postOnMain(() -> {
                    deliverResult(images, floders);
                });
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            DensityUtils.postOnMain(this::notifyEmpty);
        }
        finally {
            if (imageCursor != null) {
                IoUtils.closeQuietly(imageCursor);
            }
        }
    }

    void start2() {
        // Each call starts a new thread over the same loader, so overlapping calls run separate
        // scans against the same callback.
        new Thread(this).start();
    }

    void setPendingPath(String path) {
        pendingPath = path;
    }

    interface ScanCallback {
        void onLoaded(List<ImageItem> images, List<Album> albums);

        void onPathRestored();
    }
}
