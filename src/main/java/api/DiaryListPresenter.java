/*
 * Contract for a diary list: remove an entry by position, set mode, permission and tags, and
 * refresh the list.
 */
package api;

import base.BaseView;

public interface DiaryListPresenter extends BaseView<DiaryListView>{
    void removeAt(int position);

    void setMode(int mode);

    void setPermission(int permission);

    void showTags(String[] tags);

    void refreshList();
}
