/*
 * A serializable description of one image in a diary. It holds the image's title, its positions in
 * the diary and in the grid, the diary's image count, the image's MediaKey, the owning Diary, the
 * full media list and a group flag. GridView reads one of these from a child's tag when reporting
 * clicks. Java serialization of an instance also requires its Diary, MediaKey values and list to
 * be serializable.
 */
package com.ixriza.weatherwy.view.picture;

import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.MediaKey;

import java.io.Serializable;
import java.util.List;

public class Picture implements Serializable {

    /**
     * title : 图片名称
     * index : 图片在diary里面的位置索引
     * gridIndex : 图片在grid里面的位置
     * diaryCount : 当前diary内容图个数
     */
    private String title;
    private int index;
    private int gridIndex;
    private int diaryCount;
    private MediaKey mediaKey;
    private Diary diary;
    private List<MediaKey> medias;
    /**
     * Exposed through isGroup and setGroup rather than getter and setter names built from the
     * field name.
     */
    private boolean isGroup;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDiaryCount() {
        return diaryCount;
    }

    public void setDiaryCount(int diaryCount) {
        this.diaryCount = diaryCount;
    }

    public MediaKey getMediaKey() {
        return mediaKey;
    }

    public void setMediaKey(MediaKey mediaKey) {
        this.mediaKey = mediaKey;
    }

    public int getGridIndex() {
        return gridIndex;
    }

    public void setGridIndex(int gridIndex) {
        this.gridIndex = gridIndex;
    }

    public Diary getDiary() {
        return diary;
    }

    public void setDiary(Diary diary) {
        this.diary = diary;
    }

    public List<MediaKey> getMedias() {
        return medias;
    }

    /**
     * The caller's list is stored itself, not copied, so later changes to that list show up
     * through getMedias.
     */
    public void setMedias(List<MediaKey> medias) {
        this.medias = medias;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }
}
