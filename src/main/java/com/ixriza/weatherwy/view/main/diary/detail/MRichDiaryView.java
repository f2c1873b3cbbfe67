/*
 * Hosts the read-only layout for one rich diary page. It inflates the sketch pager layout into
 * itself, caches its child views, hands the seek bar to the scroll view and picks the background
 * color from the night-mode setting. Callers read two lists of resolved image paths, one from the
 * `sections` list and one from the sketch recycler's sections, and attach their own back, share
 * and update click handlers to the header buttons.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.view.main.diary.rich.SketchRecyclerView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.scroller.VerticalRotateNestedSeekBar;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;

public class MRichDiaryView extends FrameLayout  {
    protected List<Section> sections;
    private SketchRecyclerView sketchRecyclerView;
    private com.ixriza.weatherwy.view.main.diary.rich.DiaryDetailItemView sectionView;
    private FontTextView timeText;
    private FontTextView weekText;
    private TagFlowLayout tagLayout;
    private ImageView updateButton;
    private ImageView statusIcon;
    private FontTextView dateText;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView editButton;
    private DiaryScrollView scrollView;
    private FrameLayout contentFrame;
    private BackgroundView backgroundView;
    private VerticalRotateNestedSeekBar seekBar;
    private LinearLayout contentLayout;
    private ViewGroup topContainer;
    private LayoutInflater layoutInflater;
    private boolean isDarkMode;

    public MRichDiaryView(Context context) {
        this(context, null);
    }

    public MRichDiaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Night mode is read only once, at construction, so a later theme switch does not recolor
        // a view that already exists.
        isDarkMode = AppSettings.getInstance().isNightMode();
        layoutInflater = LayoutInflater.from(getContext());
        // The third argument is true, so the layout's children are attached directly to this
        // frame; every findViewById call below depends on that.
        layoutInflater.inflate(R.layout.sketch_pager_view, this, true);

        seekBar = findViewById(R.id.sketch_seek_bar);
        backgroundView = findViewById(R.id.background_view);
        contentLayout = findViewById(R.id.contentLayout);
        topContainer = findViewById(R.id.top_container);
        // Top padding equal to the status bar height keeps the header buttons below the status
        // bar.
        topContainer.setPadding(0, DensityUtils.getStatusBarHeight(getContext()), 0, 0);
        backButton = findViewById(R.id.back_button);


        updateButton = findViewById(R.id.sketch_update);
        shareButton = findViewById(R.id.shareButton);
        sectionView = findViewById(R.id.detail);
        statusIcon = findViewById(R.id.ivStatus);
        editButton = findViewById(R.id.edit_button);
        dateText = findViewById(R.id.dateText);
        timeText = findViewById(R.id.timeText);

        weekText = findViewById(R.id.weekText);
        contentFrame = findViewById(R.id.contentFrame);
        tagLayout = findViewById(R.id.tagLayout);
        scrollView = findViewById(R.id.scrollView);
        scrollView.bindSeekBar(seekBar);
        sketchRecyclerView = findViewById(R.id.sketch_recycler_view);


        // mutate() gives each button its own copy of its drawable state, so later tint or alpha
        // changes on one button do not spread to other views that share the same drawable
        // resource.
        backButton.getBackground().mutate();
        shareButton.getBackground().mutate();
        updateButton.getBackground().mutate();

        backButton.getDrawable().mutate();
        shareButton.getDrawable().mutate();
        updateButton.getDrawable().mutate();

        // These are the same two colors MRichPagerActivity.updatePage uses for the navigation bar
        // when no themed color applies.
        setBackgroundColor(isDarkMode ?  ColorUtils.getColorValue(R.color.colorBaseNightBackground) :  ColorUtils.getColorValue(R.color.colorApp));


        // Setting a click listener makes the container clickable, so taps on empty areas are
        // consumed here and do nothing. The long-click handler returns false, so long presses are
        // not consumed.
        setOnClickListener(MRichDiaryView::onContainerClick
        );
        setOnLongClickListener(MRichDiaryView::onContainerLongClick);
    }

    private static void onContainerClick(View view) {
    }

    private static boolean onContainerLongClick(View view) {
        return false;
    }

    /**
     * Walks `sections` in order, keeps only image sections and resolves each file name through
     * MediaCache. The list index therefore matches the image position passed to ImageActivity.
     * `sections` is never assigned in this class, so it must be non-null before this call. With no
     * images the list is empty.
     */
    public List<String> getImageInfos() {
        List<String> imageInfos = new ArrayList<>();
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                String path = MediaCache.resolveImagePath(((ImageSection) section).getFileName());
                imageInfos.add(path);
            }
        }
        return imageInfos;
    }
    /**
     * Same walk as getImageInfos, but over the sketch recycler's sections, for images tapped in
     * the sketch view.
     */
    public List<String> getSketchImageInfos() {
        List<String> imageInfos = new ArrayList<>();
        for (Section section : sketchRecyclerView.getSections()) {
            if (section instanceof ImageSection) {
                String path = MediaCache.resolveImagePath(((ImageSection) section).getFileName());
                imageInfos.add(path);
            }
        }
        return imageInfos;
    }

    public SketchRecyclerView getRecyclerViewImage() {
        return  sketchRecyclerView;
    }

    public com.ixriza.weatherwy.view.main.diary.rich.DiaryDetailItemView getSectionView() {
        return sectionView;
    }

    /**
     * Each setter replaces any listener the button already had, so rebinding a reused view does
     * not stack handlers.
     */
    public void setBackListener(OnClickListener backListener) {
        backButton.setOnClickListener(backListener);
    }


    public void setShareListener(OnClickListener shareListener) {
        shareButton.setOnClickListener(shareListener);
    }
    public void setUpdateListener(OnClickListener updateListener) {
        updateButton.setOnClickListener(updateListener);
    }
}
