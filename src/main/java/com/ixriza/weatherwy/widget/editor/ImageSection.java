package com.ixriza.weatherwy.widget.editor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Saved form of an image block. The file name is stored with the diary; the file path is the
 * local location, resolved again from the name when the diary is shown.
 */
public class ImageSection extends Section {

    /**
     * The single-letter names are the stored keys. Renaming one stops that field loading from
     * diaries already saved.
     */
    @Expose
    @SerializedName("F")
    private String fileName;
    private String filePath;
    @Expose
    @SerializedName("W")
    private int width;
    @Expose
    @SerializedName("H")
    private int height;
    @Expose
    @SerializedName("B")
    private int blur;
    @Expose
    @SerializedName("D")
    private String desc;

    public ImageSection() {
        // Gson calls this no-argument constructor, so loaded sections get this type unless the
        // stored data sets one.
        super.type = TYPE_IMAGE;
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
