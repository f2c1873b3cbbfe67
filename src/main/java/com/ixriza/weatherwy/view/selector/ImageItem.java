/*
 * Mutable, package-private holder for one cell of the picture selector grid. It keeps the cell's
 * index, selection flag, file path, MIME type, name and type code, each written and read through
 * plain accessors that do no checking or conversion.
 */
package com.ixriza.weatherwy.view.selector;

class ImageItem {

    private int index;

    private boolean selected;

    private String path;

    private String mimeType;

    private String name;

    /**
     * 0 is the camera entry at the head of the grid, 1 an image.
     */
    private int type;

    int getIndex() {
        return index;
    }

    void setPath(String path) {
        this.path = path;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    boolean isSelected() {
        return selected;
    }


    String getPath() {
        return path;
    }

    void setName(String name) {
        this.name = name;
    }

    int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setMimeType(String mineType){
        this.mimeType = mineType;
    }
}
