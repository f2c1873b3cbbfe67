package com.ixriza.weatherwy.widget.editor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Saved form of a video block: the video file and the image file of its cover frame. The file
 * path is the local location, resolved again from the name when the diary is shown.
 */
public class VideoSection extends Section {

    @Expose
    @SerializedName("F")
    private String fileName;
    /**
     * filePath is not exposed, so it is left out of the saved form and must be set again after
     * loading.
     */
    private String filePath;
    /**
     * "V" is the stored key of the cover image name.
     */
    @Expose
    @SerializedName("V")
    private String coverName;

    public VideoSection() {
        super.type = TYPE_VIDEO;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCoverName() {
        return coverName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }
}
