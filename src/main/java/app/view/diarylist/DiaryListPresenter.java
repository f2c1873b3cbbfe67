/*
 * Extends Listener over DiaryListView and Diary, adding a grouped display that takes a list of
 * sort dates and a LinkedHashMap, which keeps its keys in insertion order.
 */
package app.view.diarylist;

import com.ixriza.weatherwy.bean.Diary;

import java.util.LinkedHashMap;
import java.util.List;

import contract.Listener;

public interface DiaryListPresenter extends Listener<DiaryListView, Diary> {

    void showGroupedDiaries(List<String> sortDates, LinkedHashMap<String, List<Diary>> sortMap);

}
