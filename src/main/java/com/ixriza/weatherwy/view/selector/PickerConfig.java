/*
 * Holds picture selector settings. A nested Builder collects them and copies them into a new
 * PickerConfig in build(), which is the only way to create one because the constructor is private.
 * Two values are derived during build rather than copied: maxCount is forced to 1 when a size was
 * set, and a CropConfig is built only when a crop builder is present. PicturePreviewActivity reads
 * the config and reports the chosen files through its OnResultListener.
 */
package com.ixriza.weatherwy.view.selector;

import java.util.ArrayList;
import java.util.List;

import crop.CropConfig;

/**
 * 用于管理选择器设置
 */
public class PickerConfig {

    /**
     * 限制尺寸
     */
    private boolean isSizeSet;

    /**
     * 是否显示摄像头
     */
    private boolean showCamera;

    /**
     * 允许裁剪
     */
    private boolean crop;

    /**
     * 限制比例
     */
    private boolean ratioLimited;

    /**
     * 宽
     */
    private int width;

    /**
     * 高
     */
    private int height;

    /**
     * 全屏显示
     */
    private boolean fullScreen;

    /**
     * Not interpreted here; the preview screen passes it back unchanged as the position argument
     * of onResult.
     */
    private int position;

    /**
     * 使用原图
     */
    private boolean original;

    private OnResultListener listener;

    /**
     * Never below 1 when built through Builder: setMaxCount lifts smaller values to 1, and build
     * forces it to 1 when a size is set.
     */
    private int maxCount;

    /**
     * build assigns the builder's list by reference, so the builder and every config it builds
     * share one list object.
     */
    private List<String> paths;

    private String folder;

    private CropConfig cropConfig;

    private int limit;

    private PickerConfig(){

    }

    public boolean isSizeSet() {
        return isSizeSet;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public OnResultListener getListener() {
        return listener;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public List<String> getPaths() {
        return paths;
    }


    public boolean isRatioLimited() {
        return ratioLimited;
    }

    public int getPosition() {
        return position;
    }

    public String getFolder() {
        return folder;
    }

    public boolean isOriginal() {
        return original;
    }

    public boolean isCrop() {
        return crop;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * 用于管理选择器设置
     */
    public static class Builder {
        /**
         * 全屏显示
         */
        private boolean fullScreen;

        /**
         * 是否显示摄像头
         */
        private boolean showCamera = true;

        /**
         * 强制 正方形/特定尺寸
         */
        private boolean sizeSet;

        /**
         * 宽
         */
        private int width;

        /**
         * 高
         */
        private int height;

        private int position;

        /**
         * Defaults to -1 and is copied into the config unchanged by build.
         */
        private int limit = -1;

        /**
         * 使用原图
         */
        private boolean original;

        private boolean ratioLimited;

        private OnResultListener listener;

        private int maxCount = 1;

        /**
         * Starts as an empty list rather than null.
         */
        private List<String> paths = new ArrayList<>();

        private String folder;

        private boolean crop;

        private CropConfig.Builder cropBuilder;


        /**
         * Each call returns a new config, but all of them share this builder's paths list.
         * Example: setMaxCount(9) followed by setSize(200, 200) still builds with maxCount 1,
         * because the size rule runs after the copy. With no crop builder, getCropConfig returns
         * null.
         */
        public PickerConfig build() {
            PickerConfig config = new PickerConfig();
            config.showCamera = showCamera;
            config.isSizeSet = sizeSet;
            config.height = height;
            config.width = width;
            config.listener = listener;
            config.maxCount = maxCount;
            config.paths = paths;
            config.folder = folder;
            config.fullScreen = fullScreen;
            config.limit = limit;
            config.original = original;
            config.position = position;
            config.ratioLimited = ratioLimited;
            config.crop = crop;
            if (sizeSet){
                config.maxCount = 1;
            }
            if (cropBuilder != null){
                config.cropConfig = cropBuilder.build();
            }
            return config;
        }

        /**
         * Both sides must be positive for the size to apply. setSize(300, 200) stores both values
         * and turns sizeSet on. setSize(300, 0) only turns sizeSet off and keeps any earlier width
         * and height.
         */
        public Builder setSize(int width, int height) {
            if (width <= 0 || height <= 0) {
                sizeSet = false;
            } else {
                sizeSet = true;
                this.width = width;
                this.height = height;
            }
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Builder setOriginal(boolean original) {
            this.original = original;
            return this;
        }

        public Builder setListener(OnResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setRatioLimited(boolean ratioLimited) {
            this.ratioLimited = ratioLimited;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }


        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * Zero or negative counts mean one image, so setMaxCount(0) and setMaxCount(-5) both store
         * 1.
         */
        public Builder setMaxCount(int count) {
            if (count <= 0) {
                count = 1;
            }
            maxCount = count;
            return this;
        }
    }


    /**
     * Called by the preview screen with the chosen or cropped paths; original and position are the
     * config's own values echoed back.
     */
    public interface OnResultListener{

        /**
         * 结果处理
         * @param files 返回的文件路径
         */
        void onResult(String[] files, boolean original, int position);
    }
}
