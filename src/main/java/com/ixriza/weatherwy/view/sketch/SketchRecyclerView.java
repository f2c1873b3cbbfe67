/*
 * Shows a sketch's image and video sections as a three-column grid with 6dp spacing, backed by
 * SketchSectionAdapter, and lets callers load, add, replace, remove, count and copy those
 * sections. Tapping an item opens a SketchMenuPopup anchored to it with the tapped position, and
 * long-pressing decides whether the CategoryTouchCallback may drag and swipe that item. Drag moves
 * are filtered in the callback's onMove before they reach the adapter. Every section read goes
 * through the adapter's data list, so this view and its adapter share one list of sections.
 */
package com.ixriza.weatherwy.view.sketch;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.ViewUtil;

import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.VideoSection;

import decoration.GridSpaceDecoration;

import app.touch.CategoryTouchCallback;
import recycler.ItemMoveCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's click and long-click listener in init; its
 * ItemMoveCallback.MoveListener methods have empty bodies.
 */
public class SketchRecyclerView extends RecyclerView implements BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener, ItemMoveCallback.MoveListener {

    private SketchSectionAdapter sectionAdapter;

    private SketchMenuPopup menuHelper;

    private Vibrator vibrator;

    private CategoryTouchCallback itemTouchHelper;

    public SketchRecyclerView(Context context) {
        this(context, null);
    }

    public SketchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order matters: the adapter must exist before setAdapter and listener registration, and the
     * touch callback must be built before ItemTouchHelper attaches it to this view.
     */
    private void init() {
        menuHelper = new SketchMenuPopup(getContext());
        sectionAdapter = new SketchSectionAdapter(getContext());
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        addItemDecoration(new GridSpaceDecoration(DensityUtils.dpToPx(getContext(), 6.0F)));
        setAdapter(sectionAdapter);
        sectionAdapter.setOnItemClickListener(this);
        sectionAdapter.setOnItemLongClickListener(this);
        itemTouchHelper = new CategoryTouchCallback(new CategoryTouchCallback.MoveListener() {
            // Applies a drag move when the adapter holds exactly 33 items, or otherwise only when
            // the destination is before the last item. For example, with 5 items a drop at index 4
            // is ignored and a drop at index 3 is moved. It returns false in every case.
            @Override
            public boolean onMove(int srcPos, int destPos) {
                int size = sectionAdapter.getDataSize();
                if (size == 33) {
                    //first to last
                    sectionAdapter.moveItem(srcPos, destPos);
                } else {
                    //first to last - 1
                    if (destPos < size - 1) {
                        sectionAdapter.moveItem(srcPos, destPos);
                    }
                }
                return false;
            }

            @Override
            public void onSelectedChanged(int srcPos) {

            }

            @Override
            public void onDragFinished(RecyclerView.ViewHolder viewHolder) {

            }
        });
        // Drag and swipe start enabled; onItemLongClick then switches them on or off for each
        // pressed item.
        itemTouchHelper.setDragEnabled(true);
        itemTouchHelper.setSwipeEnabled(true);
        new ItemTouchHelper(itemTouchHelper).attachToRecyclerView(this);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Rewrites the given sections in place before handing the list to the adapter. An image's file
     * name gets prefix. A video's file name gets videoPrefix, its cover name gets prefix, and its
     * file path becomes the new file name. For example, prefix "p/" turns image name "a.jpg" into
     * "p/a.jpg". A null or empty list leaves the adapter unchanged, and an empty prefix loads the
     * list untouched.
     */
    public void prefixSectionPaths(List<Section> list, String prefix, String videoPrefix) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(prefix)) {
            sectionAdapter.setData(list);
            return;
        }
        for (Section s : list) {
            if (s instanceof ImageSection) {
                ImageSection is = (ImageSection) s;
                is.setFilePath(is.getFilePath());
                is.setFileName(prefix + is.getFileName());
            } else if (s instanceof VideoSection) {
                VideoSection vs = (VideoSection) s;
                vs.setFileName(videoPrefix + vs.getFileName());
                vs.setCoverName(prefix + vs.getCoverName());
                vs.setFilePath(vs.getFileName());
            }
        }
        sectionAdapter.setData(list);
    }

    public List<Section> getSections() {
        return sectionAdapter.getDataList();
    }

    /**
     * Counts ImageSection entries by type check; returns 0 before the adapter exists.
     */
    public int getImageCount() {
        if (sectionAdapter == null) {
            return 0;
        }
        int count = 0;
        List<Section> sections = sectionAdapter.getDataList();
        for (Section s : sections) {
            if (s instanceof ImageSection) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a new list holding only the ImageSection entries in grid order, empty when there are
     * none.
     */
    public List<Section> getImageSections() {
        List<Section> sections = sectionAdapter.getDataList();
        List<Section> newList = new ArrayList<>();
        if (sections == null || sections.size() == 0) {
            return newList;
        }
        for (Section s : sections) {
            if (s instanceof ImageSection) {
                newList.add(s);
            }
        }
        return newList;
    }

    /**
     * Counts VideoSection entries the same way; returns 0 before the adapter exists.
     */
    public int getVideoCount() {
        if (sectionAdapter == null) {
            return 0;
        }
        int count = 0;
        List<Section> sections = sectionAdapter.getDataList();
        for (Section s : sections) {
            if (s instanceof VideoSection) {
                count++;
            }
        }
        return count;
    }

    /**
     * Does nothing when no file exists at path. Both the file name and the file path are set to
     * path. With isReplace the section at replaceIndex is replaced; otherwise the section is
     * appended.
     */
    public void addVideo(String path, String cover, boolean isReplace, int replaceIndex) {
        if (!MediaFileUtils.fileExists(path)) {
            return;
        }
        VideoSection videoSection = new VideoSection();
        videoSection.setCoverName(cover);
        videoSection.setFilePath(path);
        videoSection.setFileName(path);
        if (isReplace) {
            sectionAdapter.updateItem(replaceIndex, videoSection);
        } else {
            sectionAdapter.addItem(videoSection);
        }
    }

    public void addImages(String[] paths, boolean isReplace, int replaceIndex) {
        if (paths == null || paths.length == 0) {
            return;
        }
        // Replace mode uses only paths[0] and ignores any further paths.
        if (isReplace) {
            ImageSection imageSection = new ImageSection();
            imageSection.setFileName(paths[0]);
            imageSection.setFilePath(paths[0]);
            // inJustDecodeBounds makes decodeFile read only the image's dimensions into options
            // without allocating pixels; the stored width and height come from outWidth and
            // outHeight.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(paths[0], options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            imageSection.setHeight(outHeight);
            imageSection.setWidth(outWidth);
            sectionAdapter.updateItem(replaceIndex, imageSection);
            return;
        }
        // Outside replace mode, each path is appended in order as its own ImageSection.
        for (String path : paths) {
            ImageSection imageSection = new ImageSection();
            imageSection.setFileName(path);
            imageSection.setFilePath(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            imageSection.setHeight(outHeight);
            imageSection.setWidth(outWidth);
            sectionAdapter.addItem(imageSection);
        }
    }

    public void setMenuClickListener(SketchMenuPopup.SketchMenuListener listener) {
        menuHelper.setListener(listener);
    }

    /**
     * Returns new Section objects rather than the adapter's, or null when there are none. Image
     * copies get blur 0, width and height from ViewUtil.getImageSize on the file name (index 0 is
     * width, index 1 is height), the original path and description, and a file name passed through
     * MediaCache.getFileName. Video copies carry only a cover name, set when the original's is
     * non-empty, and a file name, each passed through MediaCache.getFileName.
     */
    public List<Section> copySections() {
        List<Section> sections = sectionAdapter != null ? sectionAdapter.getDataList() : null;
        if (sections == null || sections.size() == 0) {
            return null;
        }
        List<Section> temps = new ArrayList<>();
        for (Section s : sections) {
            if (s instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) s;
                ImageSection tempImage = new ImageSection();
                tempImage.setBlur(0);
                int[] size = ViewUtil.getImageSize(imageSection.getFileName());
                tempImage.setHeight(size[1]);
                tempImage.setWidth(size[0]);
                tempImage.setFilePath(imageSection.getFilePath());
                tempImage.setDesc(imageSection.getDesc());
                tempImage.setFileName(MediaCache.getFileName(imageSection.getFileName()));
                temps.add(tempImage);
            } else if (s instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) s;
                VideoSection tempVideo = new VideoSection();
                if (!TextUtils.isEmpty(videoSection.getCoverName())) {
                    tempVideo.setCoverName(MediaCache.getFileName(videoSection.getCoverName()));
                }
                tempVideo.setFileName(MediaCache.getFileName(videoSection.getFileName()));
                temps.add(tempVideo);
            }
        }
        return temps;
    }

    public void removeSection(int position) {
        sectionAdapter.removeItem(position);
    }

    /**
     * Sets the popup's position before showing it, so the popup holds the tapped index when it
     * appears anchored to the tapped view.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        menuHelper.setPosition(position);
        menuHelper.showAt(view);
    }

    /**
     * An item whose type is not 0 becomes draggable and swipeable, with a 70 ms vibration at
     * amplitude 5 on API 26 and above. A type-0 item, or a position with no item, turns drag and
     * swipe off. This runs on every long press, so the flags follow the most recently pressed
     * item.
     */
    @Override
    public void onItemLongClick(View view, int position, long id) {
        if (itemTouchHelper == null) {
            return;
        }
        Section section = sectionAdapter.getItem(position);
        if (section != null && section.getType() != 0) {
            itemTouchHelper.setDragEnabled(true);
            itemTouchHelper.setSwipeEnabled(true);
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(70L, 5));
                }
            }
        } else {
            itemTouchHelper.setDragEnabled(false);
            itemTouchHelper.setSwipeEnabled(false);
        }
    }


    /**
     * Empty; reordering in this view goes through the CategoryTouchCallback listener set up in
     * init.
     */
    @Override
    public void onItemMoved(int srcPos, int destPos) {

    }

    @Override
    public void onDataChanged(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

    }


}
