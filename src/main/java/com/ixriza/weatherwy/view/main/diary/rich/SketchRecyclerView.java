/*
 * Lays out a diary entry's image and video sections as a two-column grid with 12dp spacing and
 * reports taps to separate image and video listeners. It keeps its own SectionAdapter. On a tap it
 * turns the adapter position into an index that counts only images or only videos, so callers can
 * index into a list of that one media type. The counting methods read the adapter's current data
 * list.
 */
package com.ixriza.weatherwy.view.main.diary.rich;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.VideoSection;

import java.util.List;

import app.util.DensityUtils;

public class SketchRecyclerView extends RecyclerView implements BaseRecyclerAdapter.OnItemClickListener {

    private SectionAdapter sectionAdapter;

    private OnImageSketchClickListener imageClickListener;
    private OnVideoSketchClickListener videoClickListener;

    public SketchRecyclerView(Context context) {
        this(context, null);
    }

    public SketchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from the constructors, so the adapter, layout manager and click routing exist before
     * any public method is called.
     */
    private void init() {
        sectionAdapter = new SectionAdapter(getContext());
        this.setLayoutManager(new GridLayoutManager(getContext(), 2));
        addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPx(getContext(), 12)));
        this.setAdapter(sectionAdapter);
        sectionAdapter.setOnItemClickListener(this);
    }

    /**
     * A null or empty list clears the adapter; any other list is handed to setData as is.
     */
    public void setSections(List<Section> list) {
        if (list == null || list.size() == 0) {
            sectionAdapter.clearData();
            return;
        }
        List<Section> sections = list;
        sectionAdapter.setData(sections);
    }

    public List<Section> getSections() {
        return sectionAdapter.getDataList();
    }

    /**
     * Counts ImageSection instances only; other section types are skipped.
     */
    public int getImageCount() {
        if (sectionAdapter == null) {
            return 0;
        }
        List<Section> sections = sectionAdapter.getDataList();
        int c = 0;
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                c++;
            }
        }
        return c;
    }

    public int getVideoCount() {
        if (sectionAdapter == null) {
            return 0;
        }
        List<Section> sections = sectionAdapter.getDataList();
        int c = 0;
        for (Section section : sections) {
            if (section instanceof VideoSection) {
                c++;
            }
        }
        return c;
    }

    public void setOnImageSketchClickListener(OnImageSketchClickListener listener) {
        this.imageClickListener = listener;
    }

    public void setOnVideoSketchClickListener(OnVideoSketchClickListener listener) {
        this.videoClickListener = listener;
    }

    /**
     * Positions without a section, or taps with no listener set for the tapped type, are ignored.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        Section section = sectionAdapter.getItem(position);
        if (section == null) {
            return;
        }
        if (section instanceof ImageSection) {
            if (imageClickListener == null) {
                return;
            }
            // Subtracts the number of videos before the tapped item to get its index among images.
            // For example, in [image, video, image] a tap at position 2 has one video before it,
            // so the image index is 1. The loop compares by identity and stops at the tapped
            // object.
            List<Section> sections = sectionAdapter.getDataList();
            int image = 0;
            for (Section section1 : sections) {
                if (section1 == section) {
                    break;
                }
                if (section1 instanceof VideoSection) {
                    image += 1;
                }
            }
            ImageSection imageSection = (ImageSection) section;
            imageClickListener.onImageClick(position - image, imageSection);
        } else if (section instanceof VideoSection) {
            VideoSection videoSection = (VideoSection) section;
            if (videoClickListener == null) {
                return;
            }
            // The video index is the adapter position minus the number of images before it.
            int video = 0;
            for (Section section1 : sectionAdapter.getDataList()) {
                if (section1 == section) {
                    break;
                }
                if (section1 instanceof ImageSection) {
                    video += 1;
                }
            }
            videoClickListener.onVideoClick(position - video, videoSection);
        }
    }

    public interface OnImageSketchClickListener {
        void onImageClick(int imageIndex, ImageSection imageSection);
    }

    public interface OnVideoSketchClickListener {
        void onVideoClick(int videoIndex, VideoSection videoSection);
    }
}
