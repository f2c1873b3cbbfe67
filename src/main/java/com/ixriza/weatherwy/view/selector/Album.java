/*
 * Holds one image folder for the selector: a display name, the folder path, a cover image path and
 * the items in that folder, all set from outside through package-private setters.
 */
package com.ixriza.weatherwy.view.selector;

import java.util.ArrayList;

class Album {
    private String name;
    private String coverPath;
    private ArrayList<ImageItem> images = new ArrayList<>();
    private String dirPath;

    /**
     * Two albums match when their folder paths are equal ignoring case, so "/sdcard/DCIM" and
     * "/sdcard/dcim" count as one album; a null or non-Album argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o==null || !(o instanceof Album)) {
            return false;
        }
        Album a = (Album)o;
        if(a.getDirPath() == null && dirPath!=null){
            return false;
        }
        return a.getDirPath().toLowerCase().equals(dirPath.toLowerCase());
    }

    String getCoverPath() {
        return coverPath;
    }

    void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }

    void setName(String folderName) {
        this.name = folderName;
    }

    String getName() {
        return name;
    }

    ArrayList<ImageItem> getImages() {
        return images;
    }

    String getDirPath() {
        return dirPath;
    }

    void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }


}
