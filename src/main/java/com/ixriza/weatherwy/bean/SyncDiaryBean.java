/*
 * Serializable page of diary sync data: a next-page flag, the diary being edited, and separate
 * delete and update lists, each held by reference and null until set.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 同步日记
 */
public class SyncDiaryBean implements Serializable {
    /**
     * Defaults to false, so an instance whose flag was never set reads as the last page.
     */
    private boolean hasNext; //是否还有下一页
    private Diary edit;   //前台当前编辑事件
    private List<Diary> deleteList;
    private List<Diary> updateList;

    public List<Diary> getDeleteList() {
        return deleteList;
    }

    public Diary getEdit() {
        return edit;
    }

    public List<Diary> getUpdateList() {
        return updateList;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setDeleteList(List<Diary> deleteList) {
        this.deleteList = deleteList;
    }

    public void setEdit(Diary edit) {
        this.edit = edit;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setUpdateList(List<Diary> updateList) {
        this.updateList = updateList;
    }
}
