/*
 * Declares a listener over DiaryActions and Diary that can refresh, load diaries and show diaries
 * grouped under string keys.
 */
package diary.view;

import com.ixriza.weatherwy.bean.Diary;

import java.util.LinkedHashMap;
import java.util.List;

import contract.Listener;

public interface DiaryView extends Listener<DiaryActions, Diary> {
    void refresh();

    void loadDiaries();

    void showGroupedDiaries(List<String> keyList, LinkedHashMap<String, List<Diary>> diaryMaps);
}
