/*
 * Holds four token strings, one each for user, image, video and audio media. The four String
 * constants name those same kinds, but nothing in this class maps a constant to its token, so
 * callers must pair them. Tokens are plain strings with getters and setters and are null until
 * set.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

public class MediaToken implements Serializable {

    /**
     * Kind names used as keys elsewhere. They are distinct strings, so comparing them with equals
     * tells the kinds apart.
     */
    public static final String MEDIA_USER = "user";
    public static final String MEDIA_IMAGE = "img";
    public static final String MEDIA_VIDEO = "video";
    public static final String MEDIA_AUDIO = "audio";

    private String audioToken;
    private String imageToken;
    private String userToken;
    private String videoToken;

    public String getAudioToken() {
        return audioToken;
    }

    public String getImageToken() {
        return imageToken;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public void setAudioToken(String audioToken) {
        this.audioToken = audioToken;
    }

    public void setImageToken(String imageToken) {
        this.imageToken = imageToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }
}
