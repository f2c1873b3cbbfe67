package historygroup;

import com.ixriza.weatherwy.bean.Diary;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * View of the history group screen: shows the groups (or the empty state) and redraws after
 * entries were changed.
 */
public interface DiaryGroupView {

    void bindPresenter(DiaryGroupPresenterContract presenter);

    /**
     * LinkedHashMap keeps insertion order, so groups are shown in the order they were put.
     */
    void showGroups(List<String> groups, LinkedHashMap<String, List<Diary>> diaryMaps);

    void showEmptyGroups();

    void onDiariesChanged();
}
