/*
 * View contract for a diary calendar: show or hide loading, scroll to a year, mark dates with
 * Calendar schemes keyed by string, and show a flat diary list or diaries grouped by year. It can
 * also clear the selection; a LinkedHashMap keeps the groups in insertion order.
 */
package view;

import com.ixriza.weatherwy.bean.Diary;
import com.haibin.calendarview.Calendar;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import base.BaseView;

public interface CalendarDiaryView extends BaseView<DiaryView> {
    void showLoading();
    void hideLoading();
    void scrollToYear(int year);
    void setSchemes(Map<String, Calendar> schemes);
    void showDiaries(List<Diary> diaries);
    void clearSelection();
    void showDiaryGroups(List<String> years, LinkedHashMap<String, List<Diary>> diaryGroups);
}
