package contract;

import com.ixriza.weatherwy.bean.Diary;

import java.util.List;

import base.BaseView;

/**
 * Presenter of the older diary readers in view.main.diary.detail (DiaryListPresenter): it loads the
 * diaries around the one opened and tracks the page on screen. View is the reader that shows them.
 */
public interface DiaryListContract {

    int countMediaAround(int position, List<Diary> diaries);

    void load();

    void setPageIndex(int pageIndex);

    Diary getDiary();

    void init();

    /**
     * The opened diary, around which load gathers the others.
     */
    void setDiary(Diary diary);

    String getSearchText();

    void refreshUser();

    boolean isUserActive();

    /**
     * The reader: handed the presenter, then the loaded diaries and the page to show.
     */
    interface View extends BaseView<DiaryListContract> {

        /**
         * position indexes diaries and is the page the reader opens on.
         */
        void showDiaries(List<Diary> diaries, int position);
    }
}
