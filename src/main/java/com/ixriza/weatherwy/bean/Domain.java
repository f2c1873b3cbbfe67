/*
 * Holds four domain strings, one each for audio, general files, images and videos, which callers
 * set and read. The class has no logic of its own.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

public class Domain implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized Domain objects readable after
     * compatible changes to the class, instead of depending on the default value the JVM computes
     * from the class shape.
     */
    private static final long serialVersionUID = -548554441433215444L;
    private String audioDomain;
    private String filesDomain;
    private String imgDomain;
    private String videoDomain;

    public String getAudioDomain() {
        return audioDomain;
    }

    public String getFilesDomain() {
        return filesDomain;
    }

    public String getImgDomain() {
        return imgDomain;
    }

    public String getVideoDomain() {
        return videoDomain;
    }

    public void setAudioDomain(String audioDomain) {
        this.audioDomain = audioDomain;
    }

    public void setFilesDomain(String filesDomain) {
        this.filesDomain = filesDomain;
    }

    public void setImgDomain(String imgDomain) {
        this.imgDomain = imgDomain;
    }

    public void setVideoDomain(String videoDomain) {
        this.videoDomain = videoDomain;
    }
}
