/*
 * Holds one group of videos for the picker: a display name, a path that serves as its identity, a
 * cover video and the list of videos. Two folders are equal when their paths match ignoring case.
 */
package com.ixriza.weatherwy.view.video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//文件夹
class Folder implements Serializable {

    private String name, path;
    private Video video;
    private List<Video> videos = new ArrayList<>();

    Folder() { }

    @Override
    public boolean equals(Object o) {
        if(o instanceof Folder){
            Folder folder = (Folder) o;
            // A null path on either side matches only another null path, and returning here keeps
            // toLowerCase from being called on null.
            if(folder.getPath()==null||path==null){
                return folder.getPath()==path;
            }
            return folder.getPath().toLowerCase().equals(path.toLowerCase());
        }
        return false;
    }

    String getName() {
        return name;
    }

    String getPath() {
        return path;
    }

    public Video getVideo() {
        return video;
    }

    List<Video> getVideos() {
        return videos;
    }

    void setName(String name) {
        this.name = name;
    }

    void setPath(String path) {
        this.path = path;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    void setVideos(List<Video> items) {
        videos = items;
    }
}
