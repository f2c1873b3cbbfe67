/*
 * Holds the video picker's settings. Outside code can fill them only through the nested Builder,
 * whose build copies its fields into a new instance through the private constructor. Package code
 * reads the values through getters. The selection listener receives the picked videos together
 * with the multi-select flag and limit.
 */
package com.ixriza.weatherwy.view.video;

import java.util.List;

public final class VideoPickerConfig {
    private String directory;
    private String thumbnailDir;
    private List<Video> videos;
    private int backgroundColor;
    private int maxItemCount;
    private OnVideosSelectedListener callback;
    private int strokeColor;
    private boolean multiSelect;
    private int maxSelectCount;
    private int maxDuration;
    private boolean enableCrop;
    private int maxDurationLimit;

    /**
     * Private, so every instance comes from Builder.build.
     */
    private VideoPickerConfig() {
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    OnVideosSelectedListener getCallback() {
        return callback;
    }

    String getThumbnailDir() {
        return thumbnailDir;
    }

    int getMaxDuration() {
        return maxDuration;
    }

    String getDirectory() {
        return directory;
    }

    int getMaxDurationLimit() {
        return maxDurationLimit;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * Receives the chosen videos; VideoPreviewActivity passes it a one-item list holding the
     * copied file.
     */
    public interface OnVideosSelectedListener {

        void onSelected(List<Video> result, boolean multiSelect, int maxSelectCount);
    }

    /**
     * Each setter returns this so calls chain, and build can be called more than once, each time
     * giving a separate config.
     */
    public static class Builder {
        private String directory;
        private String thumbnailDir;
        private List<Video> videos;
        private int backgroundColor;
        private int maxItemCount;
        private OnVideosSelectedListener callback;
        private int strokeColor;
        private boolean multiSelect;
        private int maxSelectCount;
        /**
         * Durations are milliseconds: 60 * 1000 is one minute, and 5 * 60 * 1000 = 300000 is five
         * minutes. The builder has no setters for these or for enableCrop, so every built config
         * carries these values.
         */
        private boolean enableCrop = false;
        private int maxDuration = 60 * 1000;
        private int maxDurationLimit = 5 * 60 * 1000;
        private int reservedInt1 = -1;
        private int reservedInt2 = -1;
        private int reservedColor1 = 0xFFED2427;
        private int reservedColor2 = 0xFFFF0000;

        /**
         * Fields with no setter, such as videos, strokeColor and maxItemCount, reach the config at
         * their Java defaults (null and 0). The videos reference is assigned, not copied.
         */
        public VideoPickerConfig build() {
            VideoPickerConfig config = new VideoPickerConfig();
            config.callback = this.callback;
            config.maxDuration = this.maxDuration;
            config.backgroundColor = this.backgroundColor;
            config.enableCrop = this.enableCrop;
            config.videos = this.videos;
            config.strokeColor = this.strokeColor;
            config.maxItemCount = this.maxItemCount;
            config.maxDurationLimit = this.maxDurationLimit;
            config.thumbnailDir = this.thumbnailDir;
            config.multiSelect = this.multiSelect;
            config.directory = this.directory;
            config.maxSelectCount = this.maxSelectCount;
            return config;
        }

        public Builder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setCallback(OnVideosSelectedListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setThumbnailDir(String thumbnailDir) {
            this.thumbnailDir = thumbnailDir;
            return this;
        }
    }
}
