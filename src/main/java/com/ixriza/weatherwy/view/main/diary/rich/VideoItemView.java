/*
 * Shows a video entry in the rich diary editor as a cover image with a play icon, and turns it
 * back into a VideoSection. setCoverPath stores the cover path and at once loads the resolved
 * image through the application's Glide request manager; setVideoPath only stores its path. Each
 * path resolves to the file itself when it exists on disk, or else to a MediaCache lookup keyed by
 * the text after the last slash. getSection keeps only those bare names, so both paths must be set
 * before it is called, because the name helpers call substring on them.
 */
package com.ixriza.weatherwy.view.main.diary.rich;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.VideoSection;

import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.AppSettings;

import app.theme.ThemeStyler;

public class VideoItemView extends ItemView implements View.OnClickListener {

    /**
     * Full paths as passed in by the setters; the cache lookups below use only their final
     * segment.
     */
    String videoPath;
    String coverPath;
    private ImageView coverView;
    private ImageView playIcon;

    public VideoItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_view_video, this, true);
        coverView = findViewById(R.id.image_video);
        playIcon = findViewById(R.id.image_play);
        
        // Apply theme to the play icon
        Theme theme = AppSettings.getInstance().getTheme();
        // The play icon is themed only when a theme with a content model exists and night mode
        // is off.
        if (theme != null && theme.getContentModel() != null && !AppSettings.getInstance().isNightMode()) {
            ThemeStyler.applyButtonStyle(theme, false, playIcon);
        }
    }

    @Override
    protected String getDisplayPath() {
        // A null or empty cover path yields an empty string, which is then what Glide is asked to
        // load.
        if (TextUtils.isEmpty(coverPath)) {
            return "";
        }
        if (MediaFileUtils.fileExists(coverPath)) {
            return coverPath;
        }
        // A missing local file falls back to the cache by name alone; "/a/b/cover.jpg" is looked
        // up as "cover.jpg".
        return MediaCache.resolveImageUrl(getCoverName());
    }

    @Override
    public void onClick(View view) {
    }

    private String getVideoPlayPath() {
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        if (MediaFileUtils.fileExists(videoPath)) {
            return videoPath;
        }
        // Same resolution as the cover: the local file first, then a cache path built from the
        // bare video file name.
        return MediaCache.getVideoPath(getVideoFileName());
    }

    @Override
    public Section getSection() {
        VideoSection section = new VideoSection();
        section.setCoverName(getCoverName());
        section.setFileName(getVideoFileName());
        return section;
    }

    public void setCoverPath(String path) {
        this.coverPath = path;
        // dontAnimate turns off Glide's transition, so the cover replaces the previous image
        // without a fade.
        RequestOptions options = new RequestOptions().dontAnimate();

         WeatherApplication.requestManager.asBitmap().load(getDisplayPath()).apply(options).into(coverView);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    private String getCoverName() {
        // With no slash in the path, lastIndexOf gives -1, so the whole string becomes the name.
        return coverPath.substring(coverPath.lastIndexOf("/") + 1);
    }

    private String getVideoFileName() {
        return videoPath.substring(videoPath.lastIndexOf("/") + 1);
    }
}
