/*
 * Extends MessageContract with two list-display methods, plus delete and update operations that
 * each take a diary and its position.
 */
package app.view.diarylist;

import com.ixriza.weatherwy.bean.Diary;

import java.util.List;

import contract.MessageContract;

public interface DiaryListView extends MessageContract {

    void showDiaryList(List<Diary> diaries);

    void showDiaries(List<Diary> diaries);

    void deleteDiary(Diary diary, int position);

    void updateDiary(Diary diary, int position);
}
