package contract;

import com.ixriza.weatherwy.bean.Diary;

import java.util.LinkedHashMap;
import java.util.List;

import base.BaseView;

/**
 * The diaries of one label, as a plain list (timeline screen) or grouped by month (group screen).
 * Each screen shows the form it has and leaves the other empty.
 */
public interface LabelDiaryView extends BaseView<Presenter> {

    /**
     * The timeline form: the diaries in the order they are shown.
     */
    void showDiaries(List<Diary> diaries);

    /**
     * Titles and groups are passed together; the linked map keeps its keys in title order.
     */
    void showDiaryGroups(List<String> titles, LinkedHashMap<String, List<Diary>> groups);

    /**
     * Diaries were changed in place: reset the category dialogs.
     */
    void refresh();
}
