package contract;

import com.ixriza.weatherwy.bean.Diary;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * View of the grouped recycle-bin list: the presenter hands it the group titles with the diaries
 * of each group.
 */
public interface DiaryListView extends Listener<Presenter, Diary> {

    /**
     * groups lists the keys of diaryMaps in the order they are shown.
     */
    void onDiariesLoaded(List<String> groups, LinkedHashMap<String, List<Diary>> diaryMaps);
}
