package app.diary3;

import com.ixriza.weatherwy.bean.Diary;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The Diary Model-View Presenter
 */
public interface DiaryPageCallback extends contract.Listener<DiaryPresenter, Diary> {

    /**
     * Load Diaries
     */
    void loadDiaries();

    void refresh();

    /**
     * Search diaries.
     *
     * @param query the query text.
     */
    void search(String query);

    /**
     * Show grouped diaries.
     *
     * @param groupList the list of group date.
     * @param childList the map to storage diaries for group.
     */
    void showGroupedDiaries(List<String> groupList, LinkedHashMap<String, List<Diary>> childList);

}
