package contract;

import com.ixriza.weatherwy.bean.Diary;

import java.util.List;

/**
 * View side of the diary history preview: it receives its presenter, the stored versions of the
 * diary with the page to open, and the news that a version was restored.
 */
public interface DateTimePickerDialog {

    void bindPresenter(DiaryDetailBinder presenter);

    /**
     * position is the index in diaries of the version to open first.
     */
    void onDataLoaded(List<Diary> diaries, int position);

    void onRestoreSuccess();
}
