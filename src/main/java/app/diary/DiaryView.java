/*
 * Declares the screen contract that displays diary entries grouped by date and toggles a loading
 * indicator.
 */
package app.diary;

import com.ixriza.weatherwy.bean.Diary;

import java.util.LinkedHashMap;
import java.util.List;

import base.BaseView;

/**
 * View that shows diary entries.
 */
public interface DiaryView extends BaseView<DiaryPresenter> {

    /**
     * Each string in dateTimes keys a list of diaries in map, and clear decides whether earlier
     * groups are dropped first.
     */
    void showDiaries(List<String> dateTimes, LinkedHashMap<String, List<Diary>> map, boolean clear);


    void showLoading();

    void hideLoading();
}
