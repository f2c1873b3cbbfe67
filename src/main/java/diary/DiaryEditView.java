/*
 * Declares what a diary editing screen shows for its presenter, typed to DiaryViewBase through
 * BaseView. It covers messages, errors, loading state, media items, the title, file lists, content
 * sections and the cover image, and also switches editability and clears content.
 */
package diary;

import base.BaseView;

public interface DiaryEditView extends BaseView<DiaryViewBase> {

    void showSavedAndFinish(int messageRes);

    void showMessageAndHidePanel(int messageRes);

    void showError(int code);

    void showMediaItem(String path, String mediaKey, boolean isVideo, String str);

    void showTitle(String str);

    void showFiles(String[] files, boolean isNeedClear);

    void updateMedia(String mediaKey, String path, String mediaName, boolean isVideo, String str);

    void setEditable(boolean isEditable);

    void showSection(String type, String content, boolean isNeedClear);

    void clearContent();

    void showLoading();

    void showMessageAndDismissLoading(int messageRes);

    void showCoverImage(String coverId);
}
