/*
 * Groups int constants for three separate uses: an upload state, a media type and a module type.
 * Values repeat across groups, so a number only has meaning together with the group it came from.
 */
package com.ixriza.weatherwy.bean;

public class MediaType {

    public static final int UPLOAD = 1; // 已上传
    public static final int NOT_UPLOAD = 0; // 未上传

    /**
     * 媒体类型
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_AUDIO = 3;

    /**
     * 模块类型
     */
    public static final int MODULE_TYPE_DIARY = 2;
    public static final int MODULE_TYPE_BACKGROUND = 3;
    public static final int MODULE_TYPE_TWEET = 3;
    public static final int MODULE_TYPE_USER = 5;
}
