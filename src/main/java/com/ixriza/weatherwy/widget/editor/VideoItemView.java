/*
 * Editor list item showing a video cover with a play button, a dim mask and two side icons.
 * Tapping the play button opens playback of videoPath, and tapping elsewhere on the item opens the
 * editor's item menu. A long press selects the item: the play button hides, the mask shows and the
 * side icons expand, and collapse reverses this. The parent EditorView is found on the first
 * layout pass, so clicks and long presses before layout are ignored. getSection turns both paths
 * into file names for a VideoSection.
 */
package com.ixriza.weatherwy.widget.editor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;
import com.ixriza.weatherwy.widget.editor.section.ItemView;

import app.util.AppSettings;
import app.util.DensityUtils;
import app.util.ViewAnimator;

import app.theme.ThemeStyler;

public class VideoItemView extends ItemView implements View.OnClickListener, View.OnLongClickListener{

    private ImageView coverImage;
    private View maskView;
    private ImageView playButton;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private LinearLayout contentLayout;
    /**
     * getSection reads both paths, so setCoverPath and setVideoPath must both have run before it
     * is called.
     */
    String coverPath;
    String videoPath;
    private EditorView editorView;

    public VideoItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_video_content, this, true);
        coverImage=findViewById(R.id.video_cover);
        contentLayout=findViewById(R.id.ll_content);
        maskView=findViewById(R.id.view_mask);
        setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        playButton=findViewById(R.id.iv_play_btn);
        playButton.setOnClickListener(this);
        leftIcon=findViewById(R.id.iv_left_icon);
        leftIcon.setOnClickListener(this);
        rightIcon=findViewById(R.id.iv_right_icon);
        rightIcon.setOnClickListener(this);
        // Themed button styling is applied once, here, and only outside night mode when a theme
        // with a content model exists.
        Theme theme = AppSettings.getInstance().getTheme();
        if (theme != null && theme.getContentModel() != null && !AppSettings.getInstance().isNightMode()) {
            ThemeStyler.applyButtonStyle(theme,false,playButton,rightIcon,leftIcon);
        }
    }
    @Override
    public void collapse() {
        if (!selected) return;
        super.collapse();
        playButton.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.GONE);
        ViewAnimator.hideWithCollapse(DensityUtils.dpToPx(getContext(),42),300,leftIcon,rightIcon);
    }

    @Override
    protected String getDisplayPath() {
        // Returns "" for a null or empty path, so Glide always receives a string.
        if (TextUtils.isEmpty(coverPath)){
            return "";
        }
        return coverPath;
    }
    private String getVideoPlayPath(){
        if (TextUtils.isEmpty(videoPath)){
            return "";
        }
        return videoPath;
    }

    @Override
    public Section getSection() {
        VideoSection videoSection = new VideoSection();
        videoSection.setCoverName(getCoverName());
        videoSection.setFileName(getVideoFileName());
        return videoSection;
    }

    private String getCoverName() {
        return coverPath.substring(coverPath.lastIndexOf("/") + 1);
    }
    private String getVideoFileName(){
        return videoPath.substring(videoPath.lastIndexOf("/") + 1);
    }

    public void setVideoPath(String path){
        videoPath=path;
    }

    @Override
    public void onClick(View v) {
        if(editorView==null)return;
        switch (v.getId()){
            case R.id.iv_play_btn:
                // Marks this item as focused before playback opens.
                editorView.focusedItem=this;
                VideoPlayActivity.launchWithUrl(getContext(),videoPath);
                break;
            case R.id.iv_left_icon:
            // The side icons consume their clicks without doing anything, so they do not fall
            // through to the item menu.
            case R.id.iv_right_icon:
                break;
            default:
                editorView.focusedItem=this;
                editorView.showItemMenu(this);
                editorView.focusedItem=this;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (editorView == null) {
            // The parent is not known in the constructor, so it is cast here on the first layout.
            // This assumes the parent is an EditorView.
            editorView = (EditorView) getParent();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(editorView==null)return false;
        ItemView selectedItem = editorView.focusedItem;
        // When already selected, a long press collapses the editor's focused item instead. If
        // there is no focused item, select returns early, and the press is still consumed.
        if(selectedItem!=null&&selected){
            selectedItem.collapse();
            return true;
        }
        editorView.focusedItem=this;
        select();
        return true;
    }

    /**
     * Loads the cover as a bitmap with animation turned off. An empty path makes Glide load "".
     */
    public void setCoverPath(String path){
        coverPath = path;
        RequestOptions options = new RequestOptions()
                .dontAnimate();
        Glide.with(getContext())
                .asBitmap()
                .load(getDisplayPath())
                .apply(options)
                .into(coverImage);
    }

    public void select() {
        // Returns early when already selected, so repeat calls do not replay the expand animation.
        if(selected)return;
        selected =true;
        playButton.setVisibility(View.GONE);
        maskView.setVisibility(View.VISIBLE);
        ViewAnimator.showWithExpand(DensityUtils.dpToPx(getContext(),42),300,leftIcon,rightIcon);
    }
}
