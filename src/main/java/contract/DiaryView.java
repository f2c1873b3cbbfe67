package contract;

import com.ixriza.weatherwy.bean.Diary;

import java.util.List;

import base.BaseView;

/**
 * The diary reader as its presenter drives it.
 */
public interface DiaryView extends BaseView<DiaryPresenter> {

    /**
     * Shows the loaded diaries and moves to currentPosition.
     */
    void onDiariesLoaded(List<Diary> diaries, int currentPosition);
}
