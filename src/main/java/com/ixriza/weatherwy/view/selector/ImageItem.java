package com.ixriza.weatherwy.view.selector;

/**
 * Holds one picker entry's path, selection state and index.
 */
class ImageItem {

    private int index;

    private boolean selected;

    private String path;

    private String mimeType;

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

    void setIndex(int index) {
        this.index = index;
    }

    /**
     * The parameter is stored as mimeType, and no getter reads it.
     */
    void setMimeType(String mineType){
        this.mimeType = mineType;
    }
}
