/* Stand-in for com.lyrebirdstudio.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio (Croppy, not served): the crop ratios the app offers. */
package com.lyrebirdstudio.aspectratiorecyclerviewlib.aspectratio.model;

public enum AspectRatio {
    ASPECT_FREE("Free", 0, 0),
    ASPECT_INS_1_1("1:1", 1, 1),
    ASPECT_INS_4_5("4:5", 4, 5),
    ASPECT_INS_STORY("Story", 9, 16),
    ASPECT_5_4("5:4", 5, 4),
    ASPECT_3_4("3:4", 3, 4),
    ASPECT_4_3("4:3", 4, 3),
    ASPECT_PIN_POST("Pin", 2, 3),
    ASPECT_FACE_COVER("Cover", 851, 315),
    ASPECT_FACE_POST("Post", 1200, 630),
    ASPECT_3_2("3:2", 3, 2),
    ASPECT_9_16("9:16", 9, 16),
    ASPECT_16_9("16:9", 16, 9),
    ASPECT_1_2("1:2", 1, 2),
    ASPECT_YOU_COVER("Channel", 2560, 1440),
    ASPECT_TWIT_POST("Tweet", 1024, 512),
    ASPECT_TWIT_HEADER("Header", 1500, 500),
    ASPECT_A_4("A4", 210, 297),
    ASPECT_A_5("A5", 148, 210);

    /** Button text on the crop screen. */
    public final String label;
    /** Width and height in proportion; both 0 for the free ratio (no crop). */
    public final int widthRatio;
    public final int heightRatio;

    AspectRatio(String label, int widthRatio, int heightRatio) {
        this.label = label;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }
}
