/*
 * Serializable piece of a Yi diary. type says whether the section is text or image, and imageInfo
 * or textInfo holds the matching payload. Image carries a path, width, height and upload flag.
 * Text carries a string, an index and an int block type. TextStyle holds a start and end pair with
 * two int codes.
 */
package com.ixriza.weatherwy.view.imports.yi;

import java.io.Serializable;

/** Yi日记Section实体类 */
public class YiSection implements Serializable {

    private Image imageInfo;

    private Text textInfo;

    /**
     * Nothing ties type to the filled slot, because the three setters are independent. A reader
     * should check type and also null-check the matching info.
     */
    private int type;

    /**
     * These are static but not final, so they are not compile-time constants and cannot serve as
     * switch case labels; compare them with if instead.
     */
    public static int TYPE_TEXT = 1;

    public static int TYPE_IMAGE = 2;

    public Image getImageInfo() {
        return this.imageInfo;
    }

    public Text getTextInfo() {
        return this.textInfo;
    }

    public int getType() {
        return this.type;
    }

    public void setImageInfo(Image imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setTextInfo(Text textInfo) {
        this.textInfo = textInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class Image implements Serializable {
        private int height;

        private String path;

        /**
         * The field keeps the is prefix while the accessors are isUpload and setUpload, so
         * bean-based and field-based mappers name it differently.
         */
        private boolean isUpload;

        private int width;

        public int getHeight() {
            return this.height;
        }

        public String getPath() {
            return this.path;
        }

        public int getWidth() {
            return this.width;
        }

        public boolean isUpload() {
            return this.isUpload;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUpload(boolean upload) {
            this.isUpload = upload;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    public static class Text implements Serializable {
        private int blockType;

        private int index;

        private String text;

        public int getBlockType() {
            return this.blockType;
        }

        public int getIndex() {
            return this.index;
        }

        public String getText() {
            return this.text;
        }

        public void setBlockType(int blockType) {
            this.blockType = blockType;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class TextStyle implements Serializable {
        /**
         * start and end are stored as given. Nothing here checks that start is not after end or
         * that either lies within a text.
         */
        private int end;

        private int spanType;

        private int start;

        private int styleSpan;

        public int getEnd() {
            return this.end;
        }

        public int getSpanType() {
            return this.spanType;
        }

        public int getStart() {
            return this.start;
        }

        public int getStyleSpan() {
            return this.styleSpan;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setSpanType(int spanType) {
            this.spanType = spanType;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setStyleSpan(int styleSpan) {
            this.styleSpan = styleSpan;
        }
    }
}
