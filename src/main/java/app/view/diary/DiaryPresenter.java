/*
 * Declares refresh, clear and diary-display operations, parameterised by DiaryView through
 * BaseView.
 */
package app.view.diary;

import com.ixriza.weatherwy.bean.Diary;

import java.util.List;

import base.BaseView;

public interface DiaryPresenter extends BaseView<DiaryView> {

    void refresh();

    void clear();

    void showDiaries(List<Diary> diaries);
}
