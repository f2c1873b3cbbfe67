/*
 * Contract between the diary reader and its presenter. The view calls refresh and reloadUser,
 * moves through diaries with setDiary and setPosition, and writes edited text back with
 * updateContent. It asks for the keyword, the account state, media counts near a position and
 * image URLs.
 */
package contract;

import com.ixriza.weatherwy.bean.Diary;

import java.util.List;

import base.BasePresenter;

/**
 * The diary reader's presenter: loads the list of diaries the reader pages through and keeps the
 * current page's diary.
 */
public interface DiaryPresenter extends BasePresenter {

    /**
     * Queries the diaries again; the view gets them through DiaryView.onDiariesLoaded.
     */
    void refresh();

    void reloadUser();

    void onDetach();

    String getKeyword();

    Diary getDiary();

    void setDiary(Diary diary);

    void setPosition(int position);

    boolean isAccountValid();

    /**
     * Stores content edited in the reader into the current diary.
     */
    void updateContent(String content);

    /**
     * Number of media items in the diary at position and its neighbours.
     */
    int countMediaNear(int position, List<Diary> list);

    /**
     * Image URLs of a comma-separated list of file names.
     */
    List<String> parseImageUrls(String fileNames);
}
