package com.ixriza.weatherwy.view.video;

/**
 * One frame image of the cut screen's strip: the path of a decoded frame file, or of the
 * placeholder thumb until the frame is ready.
 */
class Image {

    /**
     * Null until setPath is first called.
     */
    private String path;

    String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }
}
