/*
 * Presenter for a calendar screen of diaries: it reads and updates diary rows in the local
 * database and pushes the results to the DiaryRefreshListener view. Each public method wraps a
 * private worker in Observable.create, runs it on IoScheduler.io() and hands the emitted value to
 * a callback or Observer on the Android main thread. Workers either query (day lists, day groups,
 * calendar marks, year preloads) or rewrite diary columns (category, delete status, oh flag) and
 * emit a placeholder string once done. Every query filters by the uid of the current user field,
 * so reloadUser changes which rows later calls see.
 */
package com.ixriza.weatherwy.view.calendar;

import app.category.CategoryCache;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.DiaryGroup;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.data.AppDatabase;

import app.diary.query.DiaryQuery2;

import contract.DiaryRefreshListener;
import contract.ThemeData;
import loader.CalendarYearLoader;

import app.util.TimeUtils;
import app.util.AppSettings;

import app.api.VipUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import app.sync.ListRefresher;

import scheduler.IoScheduler;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("CheckResult")
final class CalendarPresenter implements ThemeData {

    /**
     * Screen this presenter drives; the constructor registers the presenter with it through
     * setPresenter.
     */
    private final DiaryRefreshListener view;
    /**
     * Not final: reloadUser swaps it, and each worker reads it at the moment it runs on the io
     * thread.
     */
    private User user;

    CalendarPresenter(DiaryRefreshListener view, User user) {
        this.view = view;
        this.user = user;
        // The user field is assigned above, before preloadSchemes starts the io work that reads
        // user.getUid().
        this.view.setPresenter(this);
        preloadSchemes();
    }

    /**
     * Callback for deleteDiaries: redraws the calendar marks and starts ListRefresher.
     */
    private void onCategoryUpdateDone(String result) {
        view.reloadCalendar();
        ListRefresher.start();
    }

    /**
     * Moves a batch of diaries into a category and emits once after the loop; diaries already in
     * that category are skipped without a write.
     */
    private static void moveDiariesToCategory(List diaries, Category category, ObservableEmitter emitter) {

        for (Diary diary : (List<Diary>) diaries) {
            if (category.isLocal()) {
                // The category test does not depend on the diary, so a local category with an
                // empty local id makes the first pass return before any row is written, and
                // nothing is emitted, so onCategoryReset never runs.
                if (TextUtils.isEmpty(category.getLocalId())) {
                    return;
                }
                // A local category is matched on local id ignoring case, a server category on
                // numeric id.
                if (category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) {
                    continue;
                }
            } else {
                if (diary.getCategoryId() == category.getId()) {
                    continue;
                }
            }
            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            // Each moved row gets delete status 5 and a fresh update time; the same four columns
            // cid, cuid, ua, ds are written below in this order.
            diary.setDeleteStatus(5);
            String[] fields = new String[]{"cid", "cuid", "ua", "ds"};
            String[] values = new String[]{String.valueOf(diary.getCategoryId()),
                    diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()),
                    String.valueOf(diary.getDeleteStatus())};
            // A local diary row is found by its duid; any other row by its id.
            if (diary.isLocal()) {
                AppDatabase.getInstance().updateWithArgs("ResDiary", fields, values, String.format("duid='%s'", diary.getLocalId()));
            } else {
                AppDatabase.getInstance().updateWithArgs("ResDiary", fields, values, String.format("id='%s'", diary.getId()));
            }
        }
        // Reached only when the loop finishes, even if every diary was skipped.
        emitter.onNext("");
    }

    /**
     * Builds calendar marks for every day that holds at least one of the user's diaries whose sync
     * status is not 2 and whose delete status is 0, 3 or 5.
     */
    private void queryDiaryMarks(ObservableEmitter emitter) {
        String queryClause = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(),
                2, 0, 3, 5);
        QueryBuilder<Diary> queryBuilder = new DiaryQuery2(false);
        queryBuilder.setWhereClause(queryClause).setOrderByColumn("sa").setOrderDirection("DESC");
        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(queryBuilder);
        // With no rows it returns without emitting, so showSchemes is not called and marks already
        // on screen remain.
        if (diaries == null || diaries.size() == 0) {
            return;
        }
        Map<String, com.haibin.calendarview.Calendar> diaryMarks = new HashMap<>();
        for (Diary diary : diaries) {
            long showAt = diary.getShowAt();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(showAt);

            com.haibin.calendarview.Calendar cl = new com.haibin.calendarview.Calendar();
            cl.setYear(calendar.get(Calendar.YEAR));
            // java.util.Calendar months start at 0, while the mark object takes months starting at
            // 1, so May is read as 4 and stored as 5.
            cl.setMonth(calendar.get(Calendar.MONTH) + 1);
            cl.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            // Keyed by the mark's string form, so several diaries on the same day leave a single
            // entry.
            diaryMarks.put(cl.toString(), cl);
        }
        emitter.onNext(diaryMarks);
    }

    /**
     * Gives every diary in the list delete status 2 and a new update time, writing only the ua and
     * ds columns, then emits once.
     */
    private static void deleteDiaryList(List<Diary> diaries, ObservableEmitter emitter) {
        for (Diary diary : diaries) {
            // The where clause is built before the fields change and picks duid for local diaries,
            // id otherwise.
            String where = diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(2);
            AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(),
                    "ds", diary.getDeleteStatus(), where);
        }
        emitter.onNext("");
    }

    /**
     * Callback for moveToCategory: posts Event(2) on the default EventBus, then reloads the diary
     * list.
     */
    private void onDiaryEventPosted(String result) {
        EventBus.getDefault().post(new Event(2));
        view.reloadDiaries();
    }

    /**
     * Flips the oh value of one diary, sets sync status 1 and stores oh, ua and st.
     */
    private static void updateOverhead(Diary diary, ObservableEmitter emitter) {
        // Only a value of exactly 1 turns into 0; 0 or any other value turns into 1.
        diary.setOverhead(diary.getOverhead() == 1 ? 0 : 1);
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setSyncStatus(1);

        String[] fields = new String[]{"oh", "ua", "st"};
        String[] values = new String[]{String.valueOf(diary.getOverhead()), String.valueOf(diary.getUpdateAt()),
                String.valueOf(diary.getSyncStatus())};
        // A local diary whose local id is empty is matched by id instead of duid.
        if (diary.isLocal() && !TextUtils.isEmpty(diary.getLocalId())) {
            AppDatabase.getInstance().updateWithArgs("ResDiary", fields, values, String.format("duid='%s'", diary.getLocalId()));
        } else {
            AppDatabase.getInstance().updateWithArgs("ResDiary", fields, values, String.format("id='%s'", diary.getId()));
        }
        emitter.onNext("");
    }

    /**
     * Marks one diary deleted: delete status 4 when its id is -1, otherwise 2, with a new update
     * time; used by deleteDiary.
     */
    private static void markDeleted(Diary diary, ObservableEmitter emitter) {
        String where = diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId());
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        if (diary.getId() == -1) {
            diary.setDeleteStatus(4);
        } else {
            diary.setDeleteStatus(2);
        }
        AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(),
                "ds", diary.getDeleteStatus(), where);
        emitter.onNext("");
    }

    /**
     * Finds the years of the user's earliest and latest diary show time and asks
     * CalendarYearLoader to load them, then plain years around them; it never emits, so the
     * Observer in preloadSchemes gets no onNext.
     */
    private void preloadSchemeYears(ObservableEmitter emitter) {
        long minDate = AppDatabase.getInstance().minColumnOf(Diary.class, "sa", String.format("uid='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), 0, 3, 5));
        long maxDate = AppDatabase.getInstance().maxColumnOf(Diary.class, "sa", String.format("uid='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), 0, 3, 5));

        // Both bounds at 0 means the user has no matching diary, so no year is loaded.
        if (minDate == 0 && maxDate == 0) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        int minYear = 0;
        // minYear stays 0 unless the minimum is positive; the maximum is always converted.
        if (minDate > 0) {
            calendar.setTimeInMillis(minDate);
            minYear = calendar.get(Calendar.YEAR);
        }

        calendar.setTimeInMillis(maxDate);
        int maxYear = calendar.get(Calendar.YEAR);

        // Example: diaries from 2019 to 2021 load 2019, 2020 and 2021 with the user's data, then
        // 2004 to 2018 and 2022 to 2036 through loadYear.
        for (int i = minYear; i <= maxYear; i++) {
            CalendarYearLoader.loadYearForUser(user, i);
        }
        // 15 years on each side of the range that holds diaries
        for (int i = minYear - 1; i >= minYear - 15; i--) {
            CalendarYearLoader.loadYear(i);
        }
        for (int i = maxYear + 1; i <= maxYear + 15; i++) {
            CalendarYearLoader.loadYear(i);
        }
    }

    /**
     * Lists one day's diaries of the current user, sorted by oh then show time, both descending,
     * and tags each with its category colour before emitting the list.
     */
    private void queryDiariesOfDay(com.haibin.calendarview.Calendar cl, ObservableEmitter emitter) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, cl.getYear());
        // The mark's month starts at 1, so it is lowered by one for java.util.Calendar.
        calendar.set(Calendar.MONTH, cl.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, cl.getDay());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long from = calendar.getTimeInMillis();
        // One day is 24 * 60 * 60 * 1000 = 86,400,000 ms after local midnight of the chosen day.
        long to = from + 24 * 60 * 60 * 1000;

        // Both bounds are strict, so a show time exactly equal to from or to is not included.
        String queryClause = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(),
                2, 0, 3, 5, from, to);
        QueryBuilder<Diary> queryBuilder = new DiaryQuery2(false);
        queryBuilder.setWhereClause(queryClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(queryBuilder);
        // A numeric category id takes priority; the local category id is looked up only when the
        // numeric id is 0, and a diary with neither keeps its colour unchanged.
        for (Diary diary : diaries) {
            if (diary.getCategoryId() != 0) {
                diary.setCategoryColor(CategoryCache.getColorById(diary.getCategoryId()));
            } else if (!TextUtils.isEmpty(diary.getLocalCategoryId())) {
                diary.setCategoryColor(CategoryCache.getColorByKey(diary.getLocalCategoryId()));
            }
        }
        emitter.onNext(diaries);
    }

    /**
     * Removes the category from each diary and stores cid, cuid, ua and ds; diaries with no
     * category at all are skipped.
     */
    private static void clearCategories(List<Diary> diaries, ObservableEmitter emitter) {
        for (Diary diary : diaries) {
            // No category means numeric id 0 and an empty local id.
            if (diary.getCategoryId() == 0 && TextUtils.isEmpty(diary.getLocalCategoryId())) {
                continue;
            }
            diary.setCategoryId(0);
            diary.setLocalCategoryId("");
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);
            String[] fields = new String[]{"cid", "cuid", "ua", "ds"};
            String[] values = new String[]{String.valueOf(diary.getCategoryId()),
                    diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()),
                    String.valueOf(diary.getDeleteStatus())};
            if (diary.isLocal()) {
                AppDatabase.getInstance().updateWithArgs("ResDiary", fields, values, String.format("duid='%s'", diary.getLocalId()));
            } else {
                AppDatabase.getInstance().updateWithArgs("ResDiary", fields, values, String.format("id='%s'", diary.getId()));
            }
        }
        emitter.onNext("");
    }

    /**
     * Callback for clearCategory: clears the view's selection, reloads the diary list and starts
     * ListRefresher.
     */
    private void onCategoriesCleared(String result) {
        view.clearSelection();
        view.reloadDiaries();
        ListRefresher.start();
    }

    /**
     * Single-diary form of moveDiariesToCategory; returning early when the diary is already in the
     * category skips the emit, so onDiaryEventPosted and the reload do not run.
     */
    private static void moveDiaryToCategory(Category category, Diary diary, ObservableEmitter emitter) {
        // Unlike the batch form, there is no check for an empty local id here.
        if (category.isLocal()) {
            if (category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) {
                return;
            }
        } else {
            if (diary.getCategoryId() == category.getId()) {
                return;
            }
        }

        diary.setCategoryId(category.getId());
        diary.setLocalCategoryId(category.getLocalId());
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setDeleteStatus(5);
        String[] fields = new String[]{"cid", "cuid", "ua", "ds"};
        String[] values = new String[]{String.valueOf(diary.getCategoryId()),
                diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()),
                String.valueOf(diary.getDeleteStatus())};
        if (diary.isLocal()) {
            AppDatabase.getInstance().updateWithArgs("ResDiary", fields, values, String.format("duid='%s'", diary.getLocalId()));
        } else {
            AppDatabase.getInstance().updateWithArgs("ResDiary", fields, values, String.format("id='%s'", diary.getId()));
        }
        emitter.onNext("");
    }

    /**
     * Loads one year with the user's data and emits once so refreshYear can notify the view.
     */
    private void preloadYear(int year, ObservableEmitter emitter) {
        CalendarYearLoader.loadYearForUser(user, year);
        emitter.onNext("");
    }

    /**
     * Callback for deleteDiary: posts Event(2) on the default EventBus, then redraws the calendar.
     */
    private void onRefreshRequested(String result) {
        EventBus.getDefault().post(new Event(2));
        view.reloadCalendar();
    }

    /**
     * Callback for moveDiaries; does the same three steps as onCategoriesCleared.
     */
    private void onCategoryReset(String result) {
        view.clearSelection();
        view.reloadDiaries();
        ListRefresher.start();
    }

    /**
     * Builds a DiaryGroup for one day: first the diaries with oh=1, then the rest split into runs
     * that share the same formatted date, each group keyed by a title that carries its count.
     */
    private void loadDiaryGroups(com.haibin.calendarview.Calendar targetDay, ObservableEmitter emitter) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, targetDay.getYear());
        calendar.set(Calendar.MONTH, targetDay.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, targetDay.getDay());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long from = calendar.getTimeInMillis();
        long to = from + 24 * 60 * 60 * 1000;
        String queryClause = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(),
                2, 0, 3, 5, from, to);

        QueryBuilder<Diary> queryBuilder = new DiaryQuery2(false);
        // First query keeps only oh=1 rows; the same builder is then set up again for oh=0 rows
        // ordered by sa alone.
        queryBuilder.setWhereClause(String.format("%s and oh='%s'", queryClause, 1)).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
        List<Diary> tipDiaries = AppDatabase.getInstance().queryWithBuilder(queryBuilder);

        queryBuilder.setWhereClause(String.format("%s and oh='%s'", queryClause, 0)).setOrderByColumn("sa").setOrderDirection("DESC");
        List<Diary> restDiaries = AppDatabase.getInstance().queryWithBuilder(queryBuilder);

        DiaryGroup diaryGroup = new DiaryGroup();
        // The oh=1 group is added only when non-empty, and always ahead of the date groups.
        if (tipDiaries != null && tipDiaries.size() > 0) {
            diaryGroup.getTitles().add(String.format("置顶 [共%s篇]", tipDiaries.size()));
            diaryGroup.getDiaryMaps().put(String.format("置顶 [共%s篇]", tipDiaries.size()), tipDiaries);
        }

        // flag marks the first row, which opens the first date group; restDiaries must be sorted
        // by show time so equal dates sit next to each other.
        boolean flag = true;
        String lastDate = null;
        List<Diary> diaryList = null;
        for (Diary diary : restDiaries) {
            if (flag) {
                diaryList = new ArrayList<>();
                lastDate = TimeUtils.formatChineseDate(diary.getShowAt());
                diaryList.add(diary);
                flag = false;
            } else {
                // Example: dates A, A, B give group A with 2 entries when B appears; B with 1
                // entry is added after the loop.
                if (lastDate.equalsIgnoreCase(TimeUtils.formatChineseDate(diary.getShowAt()))) {
                    diaryList.add(diary);
                } else {
                    // The title is both the shown heading and the map key, so the titles list and
                    // the map stay paired.
                    String title = String.format("%s [共%s篇]", lastDate, diaryList.size());
                    diaryGroup.getTitles().add(title);
                    diaryGroup.getDiaryMaps().put(title, diaryList);
                    lastDate = TimeUtils.formatChineseDate(diary.getShowAt());
                    diaryList = new ArrayList<>();
                    diaryList.add(diary);
                }
            }
        }
        // Adds the last open group, which the loop never closes; its title has a trailing space.
        if (diaryList != null && diaryList.size() > 0 && !diaryGroup.getDiaryMaps().containsValue(diaryList)) {
            String title = String.format("%s [共%s篇] ", lastDate, diaryList.size());
            diaryGroup.getTitles().add(title);
            diaryGroup.getDiaryMaps().put(title, diaryList);
        }
        emitter.onNext(diaryGroup);
        emitter.onNext(diaryGroup);
    }

    /**
     * Shows the grouped diaries of the given day; each emitted DiaryGroup goes to showDiaryGroups
     * on the main thread.
     */
    public void loadDiaryGroupsFor(com.haibin.calendarview.Calendar targetDay) {
        Observable.<DiaryGroup>create(emitter -> loadDiaryGroups(targetDay, emitter)).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaryGroup>() {

                    @Override
                    public void onNext(DiaryGroup diaryGroup) {
                        view.showDiaryGroups(diaryGroup.getTitles(), diaryGroup.getDiaryMaps());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                });
    }

    /**
     * Marks one diary deleted in the background, then runs onRefreshRequested on the main thread;
     * position is not used.
     */
    public void deleteDiary(Diary diary, int position) {
        Observable.<String>create(emitter -> markDeleted(diary, emitter)).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onRefreshRequested(result));
    }

    /**
     * Queries the day's diaries off the main thread and passes the list to showDiaries.
     */
    public void loadDiariesOfDay(com.haibin.calendarview.Calendar cl) {
        Observable.<List<Diary>>create(emitter -> queryDiariesOfDay(cl, emitter)).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Diary>>() {

                    @Override
                    public void onNext(List<Diary> diaries) {
                        view.showDiaries(diaries);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                });
    }

    /**
     * Preloads calendar years around the user's diaries; also run by the constructor, and its
     * Observer callbacks do nothing.
     */
    public void preloadSchemes() {
        Observable.<String>create(emitter -> preloadSchemeYears(emitter)).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onNext(String result) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                });
    }

    /**
     * A null or empty list returns at once without any database work or view update.
     */
    public void clearCategory(List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) {
            return;
        }
        Observable.<String>create(emitter -> clearCategories(diaries, emitter)).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCategoriesCleared(result));
    }

    /**
     * Moves one diary into a category; position is not used.
     */
    @SuppressLint("CheckResult")
    public void moveToCategory(Diary diary, Category category, int position) {
        Observable.<String>create(emitter -> moveDiaryToCategory(category, diary, emitter)).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onDiaryEventPosted(result));
    }

    /**
     * A null or empty list returns at once; otherwise the batch delete ends in
     * onCategoryUpdateDone.
     */
    @SuppressLint("CheckResult")
    public void deleteDiaries(List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) {
            return;
        }
        Observable.<String>create(emitter -> deleteDiaryList(diaries, emitter)).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCategoryUpdateDone(result));
    }

    /**
     * Loads the calendar marks and passes the map to showSchemes when the worker emits one.
     */
    public void loadDiaryMarks() {
        Observable.<Map<String, com.haibin.calendarview.Calendar>>create(emitter -> queryDiaryMarks(emitter)).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, com.haibin.calendarview.Calendar>>() {

                    @Override
                    public void onNext(Map<String, com.haibin.calendarview.Calendar> calendarMap) {
                        view.showSchemes(calendarMap);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                });
    }

    /**
     * A null or empty list returns at once; otherwise the batch move ends in onCategoryReset.
     */
    public void moveDiaries(List<Diary> diaries, Category category) {
        if (diaries == null || diaries.size() == 0) {
            return;
        }
        Observable.<String>create(emitter -> moveDiariesToCategory(diaries, category, emitter)).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCategoryReset(result));
    }

    /**
     * A null diary is ignored; otherwise the oh flag is flipped in the background.
     */
    public void toggleOverhead(Diary diary) {
        if (diary == null) {
            return;
        }
        Observable.<String>create(emitter -> updateOverhead(diary, emitter)).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onNext(String result) {
                        // After the flip both the list and the calendar are reloaded, and
                        // ListRefresher is started.
                        view.reloadDiaries();
                        view.reloadCalendar();
                        ListRefresher.start();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                });
    }

    /**
     * Loads one year with the user's data, then calls onYearLoaded for that year on the main
     * thread.
     */
    public void refreshYear(final int year) {
        // delay holds the emitted value 500 ms after the load before it moves to the main thread.
        Observable.<String>create(emitter -> preloadYear(year, emitter)).subscribeOn(IoScheduler.io()).delay(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onNext(String result) {
                        view.onYearLoaded(year);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                });
    }

    /**
     * Re-reads the user from AppSettings; queries started after this use the new uid.
     */
    public void reloadUser() {
        user = AppSettings.getInstance().getUser();
    }

    /**
     * Asks VipUtil about the current user field, so the answer follows the latest reloadUser.
     */
    public boolean isUserVip() {
        return VipUtil.isLoggedInUser(user);
    }
}
