package contract;

import com.ixriza.weatherwy.bean.Diary;

import java.util.List;

/**
 * Presenter of the diary lists of the recycle bin (grouped and timeline) and of the history
 * timeline. Each presenter does the actions of its screen; the others stay no-ops. A refresh
 * reloads the diaries.
 */
public interface Presenter extends MessageContract {

    /**
     * No-op defaults let each presenter implement only its own screen's actions.
     */
    default void start() {
    }

    default void release() {
    }

    default void loadDiaries() {
    }

    @Override
    default void refresh() {
        // refresh and loadData both end here, so presenters override loadDiaries.
        loadDiaries();
    }

    @Override
    default void loadMore() {
    }

    default void deleteDiary(Diary diary, int position) {
    }

    default void restoreDiary(Diary diary, int position) {
    }

    default void deleteDiaries(List<Diary> diaries) {
    }

    default void restoreDiaries(List<Diary> diaries) {
    }

    default void restoreList(List<Diary> diaries) {
    }

    default void purgeList(List<Diary> diaries) {
    }
}
