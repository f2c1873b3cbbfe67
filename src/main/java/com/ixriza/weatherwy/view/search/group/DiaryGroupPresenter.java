/*
 * Searches one user's diaries by keyword and shows them as a pinned group followed by one group
 * per month. It also applies list actions to the ResDiary table: delete, pin toggle and category
 * changes. Every public action builds an Observable whose work runs on the IO scheduler against
 * AppDatabase, and whose result is handled on the Android main thread. Writes update both the
 * in-memory Diary and its row, keyed by duid for local diaries and by id otherwise. Afterwards
 * they rerun the search through loadGroups or start ListRefresher. The keyword field is shared
 * state: a search stores it and later reloads reuse it.
 */
package com.ixriza.weatherwy.view.search.group;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.diary.DiaryPresenter;
import app.diary.DiaryView;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.DiaryGroup;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.diary.query.DiaryQuery2;

import app.util.TimeUtils;
import app.util.AppSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import app.sync.ListRefresher;


import app.data.AppDatabase;

/**
 * The CheckResult lint is suppressed because every subscribe call here drops the returned
 * Disposable.
 */
@SuppressLint("CheckResult")
final class DiaryGroupPresenter implements DiaryPresenter {

    private final DiaryView view;
    /**
     * Not final because refreshForCurrentUser replaces it; its uid limits every search to this
     * user's rows.
     */
    private User user;
    /**
     * The last non-empty search keyword. It is written on the IO thread by buildDiaryGroups and
     * read on the main thread by reloads and getKeyword, and stays null until the first non-empty
     * search.
     */
    private String keyword;

    /**
     * Registers with the view before init runs, so the view already holds this presenter; init has
     * an empty body.
     */
    DiaryGroupPresenter(DiaryView view, User user) {
        this.view = view;
        this.user = user;

        view.setPresenter(this);

        init();
    }

    /**
     * Posts Event(2) to the default EventBus and then reruns the stored keyword; the result string
     * is ignored.
     */
    private void postEventAndReload(String result) {
        EventBus.getDefault().post(new Event(2));
        loadGroups(keyword, false);
    }

    private void buildDiaryGroups(String keyword, ObservableEmitter emitter) {
        if (TextUtils.isEmpty(keyword)) {
            // An empty or null keyword completes without emitting, so the view keeps what it
            // showed and the stored keyword is not overwritten.
            emitter.onComplete();
            return;
        }

        this.keyword = keyword;

        // 单引号转义，防止拼接进SQL的关键字破坏语句
        String keyPattern = "'%" + keyword.replace("{", "").replace("[", "").replace("'", "''") + "%'";
        // Keeps this user's rows whose st is not 2 and whose ds is 0, 3 or 5, matching the pattern
        // against title or content. For the keyword it's, the pattern becomes '%it''s%', a
        // contains match; { and [ are dropped first.
        String formatWhereBySearch = "uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (title LIKE %s or content LIKE %s)";
        String whereClause = String.format(formatWhereBySearch,
                user.getUid(),
                2,
                0, 3, 5,
                keyPattern, keyPattern);

        // 置顶
        final QueryBuilder<Diary> queryBuilder = new DiaryQuery2(false);
        // The pinned query takes oh=1 rows, ordered by oh and then sa. A sort type of 0 gives sa
        // DESC and any other value gives ASC.
        queryBuilder.setWhereClause(String.format("%s and oh='%s'", whereClause, 1))
                .setOrderByColumns("oh", "sa")
                .setOrderDirections("DESC", AppSettings.getInstance().getDiarySortType() == 0 ? "DESC" : "ASC");
        List<Diary> topList = AppDatabase.getInstance().queryWithBuilder(queryBuilder);

        // 正常
        queryBuilder.setWhereClause(String.format("%s and oh='%s'", whereClause, 0))
                .setOrderByColumn("sa")
                .setOrderDirection(AppSettings.getInstance().getDiarySortType() == 0 ? "DESC" : "ASC");
        // The same builder is reused, and the second setup replaces both the where clause and the
        // ordering. These rows have oh=0 and are ordered by sa alone.
        List<Diary> list = AppDatabase.getInstance().queryWithBuilder(queryBuilder);

        // 分组
        DiaryGroup diaryGroup = new DiaryGroup();

        // The pinned group comes first in titles and is left out when no row is pinned. Three
        // pinned rows, for example, give the title 置顶 [共3篇].
        if (topList != null && topList.size() > 0) {
            diaryGroup.getTitles().add(String.format("置顶 [共%s篇]", topList.size()));
            diaryGroup.getDiaryMaps().put(String.format("置顶 [共%s篇]", topList.size()), topList);
        }

        // Groups consecutive rows that share the year-month text of showAt, in query order. A new
        // group starts whenever that text changes, compared ignoring case.
        String key = null;
        List<Diary> childList = null;
        boolean isLoop = true;

        // For rows in months A, A, B: the first row opens A and the second joins it. The third row
        // flushes "A [共2篇]" and opens B, which is still pending when the loop ends.
        for (Diary item : list) {
            if (isLoop) {
                isLoop = false;
                key = TimeUtils.formatYearMonth(item.getShowAt());
                childList = new ArrayList<>();
                childList.add(item);

            } else {
                if (key.equalsIgnoreCase(TimeUtils.formatYearMonth(item.getShowAt()))) {
                    childList.add(item);

                } else {
                    String group = String.format("%s [共%s篇]", key, childList.size());
                    diaryGroup.getTitles().add(group);
                    diaryGroup.getDiaryMaps().put(group, childList);

                    key = TimeUtils.formatYearMonth(item.getShowAt());
                    childList = new ArrayList<>();
                    childList.add(item);
                }
            }
        }

        // Groups are only flushed inside the loop when the month changes, so the last run is added
        // here. An empty list leaves childList null and adds nothing, and the containsValue test
        // skips a list already stored as an equal map value.
        if (childList != null && childList.size() > 0
                && !diaryGroup.getDiaryMaps().containsValue(childList)) {
            String group = String.format("%s [共%s篇]", key, childList.size());
            diaryGroup.getTitles().add(group);
            diaryGroup.getDiaryMaps().put(group, childList);
        }

        // Emits one DiaryGroup and never calls onComplete. The titles list gives the display
        // order, and the map links each title to its rows.
        emitter.onNext(diaryGroup);
    }

    @Override
    public void init() {

    }

    /**
     * Runs the search on the IO scheduler and renders on the main thread; isIgnoreCache is only
     * passed through to showDiaries. The Disposable is not kept, so nothing here can cancel a
     * running search.
     */
    @Override
    public void loadGroups(String keyword, boolean isIgnoreCache) {
        final DiaryGroupPresenter presenter = this;

        Observable.<DiaryGroup>create(emitter -> presenter.buildDiaryGroups(keyword, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaryGroup>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiaryGroup diaryGroup) {
                        // A result with no titles means no matches. The view is put into its
                        // loading state instead of receiving an empty list, and onError does the
                        // same.
                        if (diaryGroup == null || diaryGroup.getTitles() == null || diaryGroup.getTitles().size() == 0) {
                            view.showLoading();

                        } else {
                            view.showDiaries(diaryGroup.getTitles(), diaryGroup.getDiaryMaps(), isIgnoreCache);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Soft-deletes one diary, then posts Event(2) and reruns the search once the write has
     * emitted.
     */
    @Override
    public void deleteDiary(final Diary diary, int position) {
        final DiaryGroupPresenter presenter = this;

        Observable.<String>create(emitter -> DiaryGroupPresenter.markDiaryDeleted(diary, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> presenter.postEventAndReload(result));
    }

    private static void markDiaryDeleted(Diary diary, ObservableEmitter emitter) {
        // Local diaries are matched by duid, all others by id.
        final String equalWhere = diary.isLocal() ? String.format("duid='%s'", diary.getLocalId())
                : String.format("id='%s'", diary.getId());

        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        // A diary whose id is -1 gets ds 4, and any other diary gets ds 2. Both values fall
        // outside 0, 3 and 5, so the diary drops out of the search on reload; only ua and ds are
        // written.
        if (diary.getId() == -1) {
            diary.setDeleteStatus(4);
        } else {
            diary.setDeleteStatus(2);
        }

        AppDatabase.getInstance()
                .updatePair("ResDiary", "ua", diary.getUpdateAt(), "ds", diary.getDeleteStatus(), equalWhere);

        emitter.onNext("");
    }

    /**
     * Reloads the user from AppSettings so later searches filter by the new uid, then reruns the
     * stored keyword.
     */
    @Override
    public void refreshForCurrentUser() {
        user = AppSettings.getInstance().getUser();
        loadGroups(keyword, false);
    }

    /**
     * Null or empty input returns without touching the view. Otherwise the result handler hides
     * loading and starts ListRefresher, without rerunning the search.
     */
    @Override
    public void clearCategories(final List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) {
            return;
        }

        final DiaryGroupPresenter presenter = this;

        Observable.<String>create(emitter -> DiaryGroupPresenter.clearDiariesCategory(diaries, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> presenter.onCategoryCleared(result));
    }

    /**
     * Moves one diary. If it is already in the category, setDiaryCategory returns without
     * emitting, so no event is posted and nothing reloads.
     */
    @Override
    public void moveToCategory(final Diary diary, final Category category,
                               int diariesSize) {
        final DiaryGroupPresenter presenter = this;

        Observable.<String>create(emitter -> DiaryGroupPresenter.setDiaryCategory(category, diary, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> presenter.postEventAndReloadAfterCategory(result));
    }

    private static void clearDiariesCategory(List<Diary> diaries, ObservableEmitter emitter) {
        for (Diary diary : diaries) {
            // Skips diaries that have no category, meaning neither a server id nor a local one.
            if (diary.getCategoryId() == 0 && TextUtils.isEmpty(diary.getLocalCategoryId())) {
                continue;
            }

            // Writes cid 0, an empty cuid, the current time as ua and ds 5, which keeps the row
            // inside the search filter. The category colour is reset on the object only and is not
            // among the written columns.
            diary.setCategoryId(0);
            diary.setLocalCategoryId("");
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);
            diary.setCategoryColor("");

            final String[] columns = {"cid", "cuid", "ua", "ds"};
            final String[] values = {String.valueOf(diary.getCategoryId()),
                    diary.getLocalCategoryId(),
                    String.valueOf(diary.getUpdateAt()),
                    String.valueOf(diary.getDeleteStatus())};

            if (diary.isLocal()) {
                AppDatabase.getInstance()
                        .updateWithArgs("ResDiary", columns, values, String.format("duid='%s'", diary.getLocalId()));

            } else {
                AppDatabase.getInstance()
                        .updateWithArgs("ResDiary", columns, values, String.format("id='%s'", diary.getId()));
            }
        }

        emitter.onNext("");
    }

    private static void setDiaryCategory(Category category, Diary entityDiary, ObservableEmitter emitter) {
        // Local categories are compared by local id, ignoring case; other categories by server id.
        // A match returns before any write or emission.
        if (category.isLocal()) {
            if (category.getLocalId().equalsIgnoreCase(entityDiary.getLocalCategoryId())) {
                return;
            }

        } else {
            if (entityDiary.getCategoryId() == category.getId()) {
                return;
            }
        }

        // Both ids are copied from the category, so the diary takes whichever ids the category
        // holds.
        entityDiary.setCategoryId(category.getId());
        entityDiary.setLocalCategoryId(category.getLocalId());
        entityDiary.setUpdateAt(TimeUtils.currentTimeMillis());
        entityDiary.setDeleteStatus(5);

        final String[] columns = {"cid", "cuid", "ua", "ds"};
        final String[] values = {String.valueOf(entityDiary.getCategoryId()),
                entityDiary.getLocalCategoryId(),
                String.valueOf(entityDiary.getUpdateAt()),
                String.valueOf(entityDiary.getDeleteStatus())};

        if (entityDiary.isLocal()) {
            AppDatabase.getInstance()
                    .updateWithArgs("ResDiary", columns, values, String.format("duid='%s'", entityDiary.getLocalId()));

        } else {
            AppDatabase.getInstance()
                    .updateWithArgs("ResDiary", columns, values, String.format("id='%s'", entityDiary.getId()));
        }

        emitter.onNext("");
    }

    private void onCategoryCleared(String result) {
        view.hideLoading();

        ListRefresher.start();
    }

    private void postEventAndReloadAfterCategory(String result) {
        EventBus.getDefault().post(new Event(2));
        loadGroups(keyword, false);
    }

    @Override
    public void assignCategory(final List<Diary> diaries, final Category item) {
        if (diaries == null || diaries.size() == 0) {
            return;
        }

        final DiaryGroupPresenter presenter = this;

        Observable.<String>create(emitter -> DiaryGroupPresenter.assignCategoryToDiaries(diaries, item, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> presenter.onCategoryAssigned(result));
    }

    private static void assignCategoryToDiaries(List<Diary> diaries, Category item, ObservableEmitter emitter) {
        for (Diary diary : diaries) {
            if (item.isLocal()) {
                // item is the same on every pass, so a local category with an empty local id
                // returns on the first diary. Nothing is written, and with no emission
                // onCategoryAssigned never runs.
                if (TextUtils.isEmpty(item.getLocalId())) {
                    return;
                }
                if (item.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) {
                    continue;
                }

            } else {
                if (diary.getCategoryId() == item.getId()) {
                    continue;
                }
            }

            // Sets the category colour on the object along with the ids, ua and ds 5; only cid,
            // cuid, ua and ds reach the row.
            diary.setCategoryId(item.getId());
            diary.setLocalCategoryId(item.getLocalId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);
            diary.setCategoryColor(item.getColor());

            final String[] columns = {"cid", "cuid", "ua", "ds"};
            final String[] values = {String.valueOf(diary.getCategoryId()),
                    diary.getLocalCategoryId(),
                    String.valueOf(diary.getUpdateAt()),
                    String.valueOf(diary.getDeleteStatus())};

            if (diary.isLocal()) {
                AppDatabase.getInstance()
                        .updateWithArgs("ResDiary", columns, values, String.format("duid='%s'", diary.getLocalId()));
            } else {
                AppDatabase.getInstance()
                        .updateWithArgs("ResDiary", columns, values, String.format("id='%s'", diary.getId()));
            }
        }

        emitter.onNext("");
    }

    private void onCategoryAssigned(String result) {
        view.hideLoading();

        ListRefresher.start();
    }

    /**
     * Flips pinning for one diary and, once written, reruns the search so the diary moves into or
     * out of the pinned group. A write error reaches the empty onError and is dropped.
     */
    @Override
    public void toggleOverhead(final Diary diary) {
        if (diary == null) {
            return;
        }

        Observable.<String>create(emitter -> DiaryGroupPresenter.updateOverhead(diary, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String o) {
                        loadGroups(keyword, false);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static void updateOverhead(Diary diary, ObservableEmitter emitter) {
        // Only 1 counts as pinned: 1 becomes 0 and any other value becomes 1. st is set to 1,
        // which the search's st!=2 filter still admits.
        int overhead = diary.getOverhead() == 1 ? 0 : 1;
        diary.setOverhead(overhead);
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setSyncStatus(1);

        final String[] columns = {"oh", "ua", "st"};
        final String[] values = {String.valueOf(diary.getOverhead()),
                String.valueOf(diary.getUpdateAt()),
                String.valueOf(diary.getSyncStatus())};

        // A local diary with an empty duid is matched by id, whereas the other writers match every
        // local diary by duid.
        if (diary.isLocal() && !TextUtils.isEmpty(diary.getLocalId())) {
            AppDatabase.getInstance()
                    .updateWithArgs("ResDiary", columns, values, String.format("duid='%s'", diary.getLocalId()));

        } else {
            AppDatabase.getInstance()
                    .updateWithArgs("ResDiary", columns, values, String.format("id='%s'", diary.getId()));
        }

        emitter.onNext("");
    }

    /**
     * Bulk soft-delete; null or empty input does nothing. Afterwards the search reruns and
     * ListRefresher starts, but no EventBus event is posted, unlike the single delete.
     */
    @Override
    public void deleteDiaries(final List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) {
            return;
        }

        final DiaryGroupPresenter presenter = this;

        Observable.<String>create(emitter -> DiaryGroupPresenter.markDiariesDeleted(diaries, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> presenter.onDiariesDeleted(result));
    }

    private static void markDiariesDeleted(List<Diary> diaries, ObservableEmitter emitter) {
        for (Diary diary : diaries) {
            final String equalWhere = diary.isLocal() ? String.format("duid='%s'", diary.getLocalId())
                    : String.format("id='%s'", diary.getId());

            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            // Every diary gets ds 2 here, including those with id -1, which the single delete
            // marks with 4.
            diary.setDeleteStatus(2);

            AppDatabase.getInstance()
                    .updatePair("ResDiary", "ua", diary.getUpdateAt(), "ds", diary.getDeleteStatus(), equalWhere);
        }

        emitter.onNext("");
    }

    private void onDiariesDeleted(String result) {
        loadGroups(keyword, false);

        ListRefresher.start();
    }

    /**
     * Returns the last non-empty search keyword, or null before any search has stored one.
     */
    @Override
    public String getKeyword() {
        return keyword;
    }

    /**
     * Returns the current user, which may have been replaced by refreshForCurrentUser since
     * construction.
     */
    User getUser() {
        return user;
    }

}
