/*
 * Fragment that wraps a SketchRecyclerView of image and video sections and keeps two labels
 * showing their counts. Its public methods delegate to the recycler and then rewrite the labels
 * they affect, so callers never set the text themselves. The host activity receives events by
 * implementing SketchFragmentListener, picked up in onAttach, and both the popup menu on a
 * recycler item and the two label clicks are relayed to it. Every delegate first checks the
 * recycler field, which stays null until views are bound and after they are cleared, and returns
 * null, 0 or nothing then.
 */
package com.ixriza.weatherwy.view.sketch;

import android.content.Context;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.fragment.BaseFragment;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.editor.Section;

import java.util.List;

public class SketchFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.sketch_recycler_view)
    SketchRecyclerView mRecyclerImageView;
    @BindView(R.id.sketch_image)
    FontTextView mTextImage;
    @BindView(R.id.sketch_video)
    FontTextView mTextVideo;

    /**
     * Set only when the attaching context implements the interface; otherwise it stays null and
     * every click is dropped.
     */
    private SketchFragmentListener listener;


    public List<Section> getSections() {
        if (mRecyclerImageView == null) return null;
        return mRecyclerImageView.getSections();
    }

    /**
     * Both labels are refreshed because the added sections can hold images and videos; with three
     * images the image label reads "添加图片(3)".
     */
    public void addSections(List<Section> sections, String filter, String id) {
        if (mRecyclerImageView == null) return;
        mRecyclerImageView.prefixSectionPaths(sections, filter, id);
        mTextImage.setText(String.format("添加图片(%s)", mRecyclerImageView.getImageCount()));
        mTextVideo.setText(String.format("添加视频(%s)", mRecyclerImageView.getVideoCount()));
    }

    public void addVideo(String videoPath, String label, boolean forceReplace, int position) {
        if (mRecyclerImageView == null) return;
        // Only the video label changes here, since only a video is added.
        mRecyclerImageView.addVideo(videoPath, label, forceReplace, position);
        mTextVideo.setText(String.format("添加视频(%s)", mRecyclerImageView.getVideoCount()));
    }

    public List<Section> getVideoSections() {
        if (mRecyclerImageView == null) return null;
        // Delegates to copySections, not getSections.
        return mRecyclerImageView.copySections();
    }

    public int getVideoCount() {
        if (mRecyclerImageView == null) return 0;
        return mRecyclerImageView.getVideoCount();
    }

    public void deleteSection(int position) {
        if (mRecyclerImageView == null) return;
        // Removing a section may change either count, so both labels are rewritten.
        mRecyclerImageView.removeSection(position);
        mTextImage.setText(String.format("添加图片(%s)", mRecyclerImageView.getImageCount()));
        mTextVideo.setText(String.format("添加视频(%s)", mRecyclerImageView.getVideoCount()));
    }

    public void addImages(String[] filenames, boolean forceSave, int position) {
        if (mRecyclerImageView == null) return;
        mRecyclerImageView.addImages(filenames, forceSave, position);
        // Only the image label is refreshed after adding images.
        mTextImage.setText(String.format("添加图片(%s)", mRecyclerImageView.getImageCount()));
    }


    @Override
    protected void initViews() {
        // The listener is checked on each click rather than captured, so a listener attached later
        // still receives the menu events.
        mRecyclerImageView.setMenuClickListener(new SketchMenuPopup.SketchMenuListener() {
            @Override
            public void onItemOneClick(int position) {
                if (listener != null) {
                    listener.onItemOneClick(position);
                }
            }

            @Override
            public void onItemTwoClick(int position) {
                if (listener != null) {
                    listener.onItemTwoClick(position);
                }
            }

            @Override
            public void onItemThreeClick(int position) {
                if (listener != null) {
                    listener.onItemThreeClick(position);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement the interface is ignored, leaving listener null.
        if (context instanceof SketchFragmentListener) {
            listener = (SketchFragmentListener) context;
        }
    }

    @OnClick({R.id.sketch_image, R.id.sketch_video})
    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.sketch_image:
                listener.onImageClick();
                break;
            case R.id.sketch_video:
                listener.onVideoClick();
                break;
        }
    }


    @Override
    protected void initEvents() {
        // The font theme is applied only when a theme exists, night mode is off and the theme has
        // a content model.
        if (this.theme != null) {
            if (nightMode) return;
            if (theme.getContentModel() == null) return;
            applyFontTheme(mTextImage, mTextVideo);
        }
    }


    public List<Section> getImageSections() {
        if (mRecyclerImageView == null) return null;
        return mRecyclerImageView.getImageSections();
    }

    public int getImageCount() {
        if (mRecyclerImageView == null) return 0;
        return mRecyclerImageView.getImageCount();
    }

    public static SketchFragment newInstance() {
        return new SketchFragment();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_sketch_fragment;
    }

    public interface SketchFragmentListener {
        void onItemOneClick(int position);

        void onItemTwoClick(int position);

        void onItemThreeClick(int position);

        void onVideoClick();

        void onImageClick();
    }


}
