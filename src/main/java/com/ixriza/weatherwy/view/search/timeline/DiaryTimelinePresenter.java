/*
 * Runs diary searches and diary edits for a search-result view: database work runs on the IO
 * scheduler and results arrive on the main scheduler. loadDiaries builds a filtered, sorted query
 * from the search text and the current user. Each edit (delete, move, clear category, toggle
 * overhead) writes the changed columns for the matching rows. Afterwards it either reloads with
 * the last search text or tells the view the diaries changed and calls ListRefresher.refresh.
 * searchText changes only when a query runs with non-empty text, so every reload repeats the most
 * recent such search.
 */
package com.ixriza.weatherwy.view.search.timeline;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;

import java.util.Iterator;
import java.util.List;

import searchcontract.SearchEvent;
import searchcontract.SearchResultView;

import org.greenrobot.eventbus.EventBus;

import app.diary.query.DiaryQuery2;

import app.util.TimeUtils;
import util.AppSettings;

import rx.ObservableFactory;
import rx.ObservableEmitter;
import rx.DiaryObserver;

import app.sync.ListRefresher;

import app.data.AppDatabase;

import ioschedulers.IoScheduler;
import androidschedulers.MainScheduler;

import io.reactivex.disposables.Disposable;

/**
 * No subscription is kept, so the lint warning about ignored results is suppressed. Nothing here
 * can cancel a running query.
 */
@SuppressLint("CheckResult")
final class DiaryTimelinePresenter implements SearchEvent {
    /**
     * The last non-empty text given to queryDiaries, which edit callbacks reuse to refresh the
     * results. It stays null until the first such query.
     */
    private String searchText;
    private final SearchResultView view;
    /**
     * Supplies the uid filter; reload replaces it with the user stored in AppSettings.
     */
    private User user;

    /**
     * Registers itself with the view before setup runs, so the view already holds its presenter by
     * then.
     */
    DiaryTimelinePresenter(SearchResultView view, User user) {
        this.view = view;
        this.user = user;
        view.setPresenter(this);
        setup();
    }

    /**
     * Runs on the IO scheduler. Null or empty text completes without emitting, so the view is
     * neither shown empty nor given a list, and searchText keeps its old value.
     */
    private void queryDiaries(String string, ObservableEmitter emitter) {
        if (TextUtils.isEmpty(string)) {
            emitter.onComplete();
            return;
        }
        this.searchText = string;
        // Doubled quotes keep the search text inside the SQL literal.
        String value = string.replace("{", "").replace("[", "").replace("'", "''");
        // Example: the input it's becomes it''s, so data is '%it''s%' and matches any title or
        // content that contains it's.
        String data = "'%" + value + "%'";
        // Keeps rows for this user whose st is not 2 and whose ds is 0, 3 or 5. The same pattern
        // is tested against both title and content.
        String str = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (title LIKE %s or content LIKE %s)", Long.valueOf(this.user.getUid()), 2, 0, 3, 5, data, data);
        com.ixriza.weatherwy.room.QueryBuilder<Diary> builder = new DiaryQuery2(false);
        // Rows are always ordered by oh descending first, so rows with oh 1 come first. The date
        // sort type picks sa (value 0) or ua (any other value) as the second key, and the sort
        // type picks DESC (value 0) or ASC for that key.
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                builder.setWhereClause(str).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                builder.setWhereClause(str).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else if (AppSettings.getInstance().getDiarySortType() == 0) {
            builder.setWhereClause(str).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
        } else {
            builder.setWhereClause(str).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
        }
        // Emits the list without calling onComplete; the observer's onNext then chooses between
        // the empty state and the list.
        emitter.onNext(AppDatabase.getInstance().query(builder));
    }

    /**
     * merged passes unchanged to showDiaries; every edit callback reloads with false.
     */
    public void loadDiaries(final String string, final boolean merged) {
        ObservableFactory.create(emitter -> queryDiaries(string, emitter)).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(new DiaryObserver<List<Diary>>() {
            @Override
            public void onError(Throwable t) {
                DiaryTimelinePresenter.this.view.showEmpty();
            }

            @Override
            public void onNext(List<Diary> list) {
                // A null or empty result also shows the empty state.
                if (list == null || list.size() == 0) {
                    DiaryTimelinePresenter.this.view.showEmpty();
                } else {
                    DiaryTimelinePresenter.this.view.showDiaries(list, merged);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * Marks the row deleted on IO, then posts an event and reruns the last search.
     */
    public void deleteDiary(final Diary diary, final int index) {
        ObservableFactory.create(emitter -> markDiaryDeleted(diary, emitter)).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribeOnNext(s -> onDiaryDeleted(s));
    }

    /**
     * Matches rows by duid for local diaries and by id otherwise. An id of -1 gets delete status
     * 4, and any other id gets 2. The ds filter in queryDiaries (0, 3, 5) excludes both values, so
     * the row drops out of the reload.
     */
    private static void markDiaryDeleted(Diary diary, ObservableEmitter emitter) {
        String where;
        if (diary.isLocal()) {
            where = String.format("duid='%s'", diary.getLocalId());
        } else {
            where = String.format("id='%s'", Long.valueOf(diary.getId()));
        }
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        if (diary.getId() == -1) {
            diary.setDeleteStatus(4);
        } else {
            diary.setDeleteStatus(2);
        }
        AppDatabase.getInstance().updateValues("ResDiary", "ua", diary.getUpdateAt(), "ds", diary.getDeleteStatus(), where);
        // The empty string only signals onDiaryDeleted that the write has finished.
        emitter.onNext("");
    }

    /**
     * Posts Event(2) through EventBus before rerunning the last search.
     */
    private void onDiaryDeleted(String s) {
        EventBus.getDefault().post(new Event(2));
        loadDiaries(this.searchText, false);
    }

    /**
     * Re-reads the user from AppSettings so the uid filter follows the stored user, then repeats
     * the last search.
     */
    public void reload() {
        this.user = AppSettings.getInstance().getUser();
        loadDiaries(this.searchText, false);
    }

    /**
     * Returns without doing anything for a null or empty list.
     */
    public void clearCategory(final List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) {
            return;
        }
        ObservableFactory.create(emitter -> clearDiaryCategories(diaries, emitter)).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribeOnNext(s -> onCategoryCleared(s));
    }

    /**
     * Only diaries that have a category id or a local category id are changed. Each gets cid 0, an
     * empty cuid, a fresh ua and ds 5, a status that queryDiaries still includes. The category
     * color is cleared only on the object, because it is not among the written columns.
     */
    private static void clearDiaryCategories(List list, ObservableEmitter emitter) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Diary diary = (Diary) it.next();
            if (diary.getCategoryId() != 0 || !TextUtils.isEmpty(diary.getLocalCategoryId())) {
                diary.setCategoryId(0L);
                diary.setLocalCategoryId("");
                diary.setUpdateAt(TimeUtils.currentTimeMillis());
                diary.setDeleteStatus(5);
                diary.setCategoryColor("");
                String[] fields = {"cid", "cuid", "ua", "ds"};
                String[] values = {String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getDeleteStatus())};
                if (diary.isLocal()) {
                    AppDatabase.getInstance().updateColumns("ResDiary", fields, values, String.format("duid='%s'", diary.getLocalId()));
                } else {
                    AppDatabase.getInstance().updateColumns("ResDiary", fields, values, String.format("id='%s'", Long.valueOf(diary.getId())));
                }
            }
        }
        emitter.onNext("");
    }

    /**
     * Tells the view its diaries changed instead of reloading the search, then calls
     * ListRefresher.refresh.
     */
    private void onCategoryCleared(String s) {
        this.view.onDiariesChanged();
        ListRefresher.refresh();
    }

    public void moveDiary(final Diary diary, final Category category, int position) {
        ObservableFactory.create(emitter -> moveDiaryToCategory(category, diary, emitter)).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribeOnNext(s -> onDiaryMoved(s));
    }

    /**
     * A diary already in the target category returns without emitting, so onDiaryMoved never runs
     * and no reload happens. Local categories compare local ids ignoring case, so localId abc and
     * localCategoryId ABC count as the same; other categories compare numeric ids.
     */
    private static void moveDiaryToCategory(Category category, Diary diary, ObservableEmitter emitter) {
        if (category.isLocal()) {
            if (category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) {
                return;
            }
        } else if (diary.getCategoryId() == category.getId()) {
            return;
        }
        // Both ids are copied from the same category, so the stored cid and cuid always describe
        // one category.
        diary.setCategoryId(category.getId());
        diary.setLocalCategoryId(category.getLocalId());
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setDeleteStatus(5);
        String[] fields = {"cid", "cuid", "ua", "ds"};
        String[] values = {String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getDeleteStatus())};
        if (diary.isLocal()) {
            AppDatabase.getInstance().updateColumns("ResDiary", fields, values, String.format("duid='%s'", diary.getLocalId()));
        } else {
            AppDatabase.getInstance().updateColumns("ResDiary", fields, values, String.format("id='%s'", Long.valueOf(diary.getId())));
        }
        emitter.onNext("");
    }

    private void onDiaryMoved(String s) {
        EventBus.getDefault().post(new Event(2));
        loadDiaries(this.searchText, false);
    }

    public void deleteDiaries(final List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) {
            return;
        }
        ObservableFactory.create(emitter -> markDiariesDeleted(diaries, emitter)).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribeOnNext(s -> onDiariesDeleted(s));
    }

    /**
     * Unlike the single delete, this sets status 2 on every diary, whatever its id.
     */
    private static void markDiariesDeleted(List list, ObservableEmitter emitter) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Diary diary = (Diary) it.next();
            String where = diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", Long.valueOf(diary.getId()));
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(2);
            AppDatabase.getInstance().updateValues("ResDiary", "ua", diary.getUpdateAt(), "ds", diary.getDeleteStatus(), where);
        }
        emitter.onNext("");
    }

    /**
     * Reloads the search and calls ListRefresher.refresh, whereas the single delete posts Event(2)
     * instead.
     */
    private void onDiariesDeleted(String s) {
        loadDiaries(this.searchText, false);
        ListRefresher.refresh();
    }

    public void moveDiaries(final List<Diary> diaries, final Category category) {
        if (diaries == null || diaries.size() == 0) {
            return;
        }
        ObservableFactory.create(emitter -> moveDiariesToCategory(diaries, category, emitter)).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribeOnNext(s -> onDiariesMoved(s));
    }

    /**
     * Works like moveDiaryToCategory for each diary but skips matches with continue. The category
     * is the same on every pass, so a local category with an empty localId returns on the first
     * pass, before any write. In that case emitter.onNext never fires and onDiariesMoved is never
     * called.
     */
    private static void moveDiariesToCategory(List list, Category category, ObservableEmitter emitter) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Diary diary = (Diary) it.next();
            if (category.isLocal()) {
                if (TextUtils.isEmpty(category.getLocalId())) {
                    return;
                }
                if (category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) {
                    continue;
                }
            } else if (diary.getCategoryId() == category.getId()) {
                continue;
            }
            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);
            // Unlike the single move, this also sets the color on the object; the color is still
            // not among the written columns.
            diary.setCategoryColor(category.getColor());
            String[] fields = {"cid", "cuid", "ua", "ds"};
            String[] values = {String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getDeleteStatus())};
            if (diary.isLocal()) {
                AppDatabase.getInstance().updateColumns("ResDiary", fields, values, String.format("duid='%s'", diary.getLocalId()));
            } else {
                AppDatabase.getInstance().updateColumns("ResDiary", fields, values, String.format("id='%s'", Long.valueOf(diary.getId())));
            }
        }
        emitter.onNext("");
    }

    private void onDiariesMoved(String s) {
        this.view.onDiariesChanged();
        ListRefresher.refresh();
    }

    /**
     * A null diary is ignored. Errors are dropped silently, and on success the last search is
     * reloaded.
     */
    public void toggleOverhead(final Diary diary) {
        if (diary == null) {
            return;
        }
        ObservableFactory.create(emitter -> toggleDiaryOverhead(diary, emitter)).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(new DiaryObserver<String>() {
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onNext(String value) {
                DiaryTimelinePresenter diaryTimelinePresenter = DiaryTimelinePresenter.this;
                diaryTimelinePresenter.loadDiaries(diaryTimelinePresenter.searchText, false);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    private static void toggleDiaryOverhead(Diary diary, ObservableEmitter emitter) {
        // Flips oh: 1 becomes 0 and any other value becomes 1, so both 0 and 2 become 1.
        diary.setOverhead(diary.getOverhead() == 1 ? 0 : 1);
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        // Sets st to 1 and leaves ds as it is, unlike the other writers, which set ds.
        diary.setSyncStatus(1);
        String[] fields = {"oh", "ua", "st"};
        String[] values = {String.valueOf(diary.getOverhead()), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getSyncStatus())};
        // Matches by id unless the diary is local with a non-empty localId. The other writers use
        // duid for every local diary, even one with an empty localId.
        if (!diary.isLocal() || TextUtils.isEmpty(diary.getLocalId())) {
            AppDatabase.getInstance().updateColumns("ResDiary", fields, values, String.format("id='%s'", Long.valueOf(diary.getId())));
        } else {
            AppDatabase.getInstance().updateColumns("ResDiary", fields, values, String.format("duid='%s'", diary.getLocalId()));
        }
        emitter.onNext("");
    }

    public String getSearchText() {
        return this.searchText;
    }

    User getUser() {
        return this.user;
    }

    /**
     * Called from the constructor after setPresenter; its body is empty.
     */
    public void setup() {
    }
}
