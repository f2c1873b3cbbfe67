package contract;

import com.ixriza.weatherwy.bean.Diary;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * View side of the calendar screens: the presenter hands it the marked days, the diaries of the
 * chosen day (as a list or in groups) and the loaded year counts, and tells it to reload the day,
 * the categories or the selection after a change.
 */
public interface DiaryRefreshListener {

    void setPresenter(ThemeData presenter);

    /**
     * One calendar scheme mark for each day that is shown as marked.
     */
    void showSchemes(Map<String, com.haibin.calendarview.Calendar> schemes);

    void showDiaries(List<Diary> diaries);

    /**
     * groups holds the keys of diaryMaps in the order they are shown.
     */
    void showDiaryGroups(List<String> groups, LinkedHashMap<String, List<Diary>> diaryMaps);

    /**
     * year is the year whose counts were just loaded.
     */
    void onYearLoaded(int year);

    void reloadDiaries();

    void reloadCalendar();

    void clearSelection();
}
