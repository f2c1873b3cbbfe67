/*
 * Serializable page of category sync data: a flag for whether another page follows, the category
 * being edited, and separate lists of categories to delete and to update, each held by reference
 * and null until set.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;
import java.util.List;

public class SyncCategoryBean implements Serializable {

    /**
     * Defaults to false, so an instance whose flag was never set reads as the last page.
     */
    private boolean hasNext; //是否还有下一页
    private Category edit;   //前台当前编辑事件
    private List<Category> deleteList;
    private List<Category> updateList;

    public List<Category> getDeleteList() {
        return deleteList;
    }

    public Category getEdit() {
        return edit;
    }

    public List<Category> getUpdateList() {
        return updateList;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setDeleteList(List<Category> deleteList) {
        this.deleteList = deleteList;
    }

    public void setEdit(Category edit) {
        this.edit = edit;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setUpdateList(List<Category> updateList) {
        this.updateList = updateList;
    }
}
