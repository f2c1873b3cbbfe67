/*
 * Holds one video folder's name, path, a single Video and the list of its videos, and is
 * Serializable. Two folders are equal when their paths match, ignoring case.
 */
package com.ixriza.weatherwy.widget.video;

import com.ixriza.weatherwy.view.video.Video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频文件夹信息
 */
class Folder implements Serializable {

    private String name;
    private String path;
    private Video video;
    /**
     * Starts empty, so it is non-null until setVideos replaces it.
     */
    private List<Video> videos = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (o instanceof Folder) {
            Folder folder = (Folder) o;

            // If either path is null, == makes them equal only when both are null.
            if (folder.getPath() == null || path == null) {
                return folder.getPath() == path;
            } else {
                // Example: "/DCIM/Camera" equals "/dcim/camera".
                return folder.getPath().toLowerCase().equals(path.toLowerCase());
            }
        }

        return false;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    List<Video> getVideos() {
        return videos;
    }

    void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
