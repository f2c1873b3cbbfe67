/*
 * Serializable page of label sync data: a next-page flag, the label being edited, and separate
 * delete and update lists, each held by reference and null until set.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;
import java.util.List;

public class SyncLabelBean implements Serializable {

    /**
     * Defaults to false, so an instance whose flag was never set reads as the last page.
     */
    private boolean hasNext; //是否还有下一页
    private Label edit;   //前台当前编辑事件
    private List<Label> deleteList;
    private List<Label> updateList;

    public List<Label> getDeleteList() {
        return deleteList;
    }

    public Label getEdit() {
        return edit;
    }

    public List<Label> getUpdateList() {
        return updateList;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setDeleteList(List<Label> deleteList) {
        this.deleteList = deleteList;
    }

    public void setEdit(Label edit) {
        this.edit = edit;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setUpdateList(List<Label> updateList) {
        this.updateList = updateList;
    }
}
