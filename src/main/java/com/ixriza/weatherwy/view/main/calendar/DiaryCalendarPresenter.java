/*
 * Drives a calendar screen of diaries. Most public methods run a database read or write for the
 * current user on an RxJava io thread, then hand the result to the CalendarDiaryView on the
 * Android main thread. Reads build where clauses over ResDiary columns (uid, st, ds, sa, oh) and
 * turn the rows into day marks, a flat day list or titled groups. Writes change a diary's
 * category, pinned flag or delete status, then refresh the view, restart ListRefresher or post an
 * EventBus Event. The shared user field scopes every read, reloadUser can replace it, and
 * construction registers the presenter with the view and starts year preloading at once.
 */
package com.ixriza.weatherwy.view.main.calendar;

import app.category.CategoryCache;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.DiaryGroup;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;
import com.haibin.calendarview.Calendar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.data.AppDatabase;

import org.greenrobot.eventbus.EventBus;

import view.DiaryView;
import view.CalendarDiaryView;

import loader.CalendarYearLoader;

import app.util.TimeUtils;
import app.util.AppSettings;

import app.api.VipUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import app.sync.ListRefresher;

import app.diary.query.DiaryQuery2;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

@SuppressLint("CheckResult")
final class DiaryCalendarPresenter implements DiaryView {

    /**
     * Receives every result on the main thread; it is set once here and never replaced.
     */
    private final CalendarDiaryView view;
    /**
     * Its uid scopes every read. Background work reads this field when it runs, not when it is
     * scheduled, so a reloadUser call in between changes which user is queried.
     */
    private User user;

    /**
     * Registers with the view before any background work starts, so the view already holds its
     * presenter when the first results arrive.
     */
    DiaryCalendarPresenter(CalendarDiaryView view, User user) {
        this.view = view;
        this.user = user;
        this.view.setPresenter(this);

        // Starts the io-thread year preload straight from the constructor; nothing here waits for
        // it to finish.
        preloadCalendarYears();
    }

    /**
     * Runs on the main thread after softDeleteDiaries emits. It shows the loading state and
     * restarts ListRefresher instead of editing the shown list directly.
     */
    private void refreshViewAfterSave(String data) {
        view.showLoading();
        ListRefresher.start();
    }

    /**
     * For each diary not already in the target category, writes cid, cuid, ua and ds=5 to its
     * ResDiary row. A local category is matched by its local id, compared without regard to case.
     * A server category is matched by its numeric id.
     */
    private static void applyCategoryToDiaries(List data, Category category, ObservableEmitter emitter) {
        List<Diary> diaries = data;
        Diary diary;
        for (Iterator<Diary> iterator = diaries.iterator(); iterator.hasNext(); ) {
            diary = iterator.next();
            if (category.isLocal()) {
                if (TextUtils.isEmpty(category.getLocalId())) {
                    // A local category with an empty local id stops the whole loop here. Later
                    // diaries stay unchanged, and nothing is emitted, so onCategoryMoved is never
                    // reached.
                    return;
                } else if (category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) {
                    continue;
                }
            } else if (diary.getCategoryId() == category.getId()) {
                continue;
            }

            // The in-memory diary is updated first because the values array below is read back
            // from it.
            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);

            String[] cols = {
                    "cid",
                    "cuid",
                    "ua",
                    "ds"
            };

            String[] values = {
                    String.valueOf(diary.getCategoryId()),
                    diary.getLocalCategoryId(),
                    String.valueOf(diary.getUpdateAt()),
                    String.valueOf(diary.getDeleteStatus())
            };

            // A local diary's row is found by duid (its local id), and any other diary's row by
            // its server id.
            if (diary.isLocal()) {
                String where = String.format("duid='%s'", diary.getLocalId());
                AppDatabase.getInstance().updateWithArgs("ResDiary", cols, values, where);
            } else {
                String where = String.format("id='%s'", diary.getId());
                AppDatabase.getInstance().updateWithArgs("ResDiary", cols, values, where);
            }
        }
        // Emits once after the whole list is written, so the subscriber refreshes once and not
        // once per diary.
        emitter.onNext("");
    }

    /**
     * Selects the user's diaries with st not 2 and ds one of 0, 3 or 5, newest show time first,
     * and turns each one's show time into a calendar day. When the query gives null or no rows,
     * nothing is emitted and setSchemes is not called.
     */
    private void queryDiaryMarks(ObservableEmitter emitter) {
        String whereClause = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')",
                user.getUid(),
                2,
                0,
                3,
                5);

        QueryBuilder<Diary> queryBuilder = new DiaryQuery2(false);
        queryBuilder.setWhereClause(whereClause).setOrderByColumn("sa").setOrderDirection("DESC");

        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(queryBuilder);
        if (diaries == null || diaries.size() == 0) {
            return;
        }

        Map<String, Calendar> map = new HashMap<>();

        for (Iterator<Diary> iterator = diaries.iterator(); iterator.hasNext(); ) {
            Diary diary = iterator.next();
            long showAt = diary.getShowAt();

            // Uses the device's default time zone, so a show time near midnight can fall on a
            // different day in another zone.
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTimeInMillis(showAt);

            Calendar calendar = new Calendar();
            calendar.setYear(cal.get(java.util.Calendar.YEAR));
            // java.util.Calendar months run from 0, while this Calendar is set from 1. A show time
            // in March reads MONTH 2 and is stored as month 3.
            calendar.setMonth(cal.get(java.util.Calendar.MONTH) + 1);
            calendar.setDay(cal.get(java.util.Calendar.DAY_OF_MONTH));
            // Entries are keyed by the Calendar's string form, so days with the same string form
            // overwrite each other and leave one mark per key.
            map.put(calendar.toString(), calendar);
        }
        emitter.onNext(map);
    }

    /**
     * Sets ua to the current time and ds to 2 on every diary in the list, whether or not it has a
     * server id, then emits once.
     */
    private static void softDeleteDiaries(List data, ObservableEmitter emitter) {
        List<Diary> diaries = data;
        Diary diary;
        for (Iterator<Diary> iterator = diaries.iterator(); iterator.hasNext(); ) {
            diary = iterator.next();
            // The row key follows the same duid or id choice as the category updates.
            String where = null;
            if (diary.isLocal()) {
                where = String.format("duid='%s'", diary.getLocalId());
            } else {
                where = String.format("id='%s'", diary.getId());
            }

            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(2);
            // Only the two changed columns are written; category and pinned columns stay as they
            // are.
            AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(),
                    "ds", diary.getDeleteStatus(), where);
        }
        emitter.onNext("");
    }

    /**
     * Runs after a single diary's category changes: posts Event(2) on the default EventBus and
     * drops the view's selection.
     */
    private void notifyDataChanged(String data) {
        EventBus.getDefault().post(new Event(2));
        view.clearSelection();
    }

    /**
     * Flips the pinned flag and writes oh, ua and st=1 for the row. oh 1 becomes 0, and oh 0 (or
     * any other value) becomes 1.
     */
    private static void applyOverheadToggle(Diary data, ObservableEmitter emitter) {
        Diary diary = data;
        diary.setOverhead(diary.getOverhead() == 1 ? 0 : 1);
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setSyncStatus(1);

        String[] cols = {
                "oh",
                "ua",
                "st"
        };

        String[] values = {
                String.valueOf(diary.getOverhead()),
                String.valueOf(diary.getUpdateAt()),
                String.valueOf(diary.getSyncStatus())
        };

        String where;
        // The duid key is used only when the diary is local and its local id is not empty;
        // otherwise the row is matched by server id.
        if (diary.isLocal() && !TextUtils.isEmpty(diary.getLocalId())) {
            where = String.format("duid='%s'", diary.getLocalId());
            AppDatabase.getInstance().updateWithArgs("ResDiary", cols, values, where);
        } else {
            where = String.format("id='%s'", diary.getId());
            AppDatabase.getInstance().updateWithArgs("ResDiary", cols, values, where);
        }

        emitter.onNext("");
    }

    private static void markDiaryDeleted(Diary data, ObservableEmitter emitter) {
        // The row key is built before any field changes. Here isLocal alone picks the key, with no
        // check for an empty local id.
        String where = data.isLocal() ? String.format("duid='%s'", data.getLocalId()) : String.format("id='%s'", data.getId());
        Diary diary = data;
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        // a diary that never reached the server (id -1) gets its own delete status
        if (diary.getId() == -1) {
            diary.setDeleteStatus(4);
        } else {
            diary.setDeleteStatus(2);
        }
        // Writes only ua and the chosen ds value; the row stays in the table.
        AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(), "ds", diary.getDeleteStatus(), where);
        emitter.onNext("");
    }

    /**
     * Finds the earliest and latest show times among the user's diaries with ds 0, 3 or 5, and
     * loads calendar years around them. Nothing is emitted, so preloadCalendarYears' observer
     * never receives a value.
     */
    private void preloadYearRange(ObservableEmitter emitter) {
        RoomDatabase db = AppDatabase.getInstance();
        Class<Diary> cls = Diary.class;
        String format = "uid='%s' and (ds='%s' or ds='%s' or ds='%s')";
        Object[] objArr = new Object[4];
        Long uid = user.getUid();
        Integer num = 0;
        objArr[0] = uid;
        Integer num2 = 3;
        Integer num3 = 5;
        objArr[1] = num;
        objArr[2] = num2;
        objArr[3] = num3;
        
        long minYear = 0;
        // The minimum and maximum use the same filter; the maximum call rebuilds an identical
        // where string from the same values.
        long minTime = db.minColumnOf(cls, "sa", String.format(format, objArr));
        long maxTime = AppDatabase.getInstance().maxColumnOf(Diary.class, "sa", String.format("uid='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), num, num2, num3));
        
        // When both extremes come back as 0, no year is loaded.
        if (minTime == 0 && maxTime == 0) {
            return;
        }

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // minYear keeps 0 unless minTime is positive.
        if (minTime > 0) {
            calendar.setTimeInMillis(minTime);
            minYear = calendar.get(java.util.Calendar.YEAR);
        }
        // maxYear is always taken from maxTime, including when minTime was 0.
        calendar.setTimeInMillis(maxTime);
        long maxYear = calendar.get(java.util.Calendar.YEAR);

        // years holding diaries are loaded for the user, 15 years on either side without
        for (long year = minYear; year <= maxYear; year++) {
            // Loads each year from minYear to maxYear with the user's data. For diaries spanning
            // years N to N+2, years N, N+1 and N+2 load this way.
            CalendarYearLoader.loadYearForUser(user, (int) year);
        }

        // With minYear N, this loads years N-1 down to N-15 without user data, 15 years in all.
        for (long year = minYear - 1; year >= minYear - 15; year--) {
            CalendarYearLoader.loadYear((int) year);
        }

        // With maxYear M, this loads years M+1 through M+15 without user data.
        for (long year = 1 + maxYear; year <= maxYear + 15; year++) {
            CalendarYearLoader.loadYear((int) year);
        }
    }

    /**
     * Builds local midnight for the chosen day and selects the user's diaries whose sa falls
     * strictly inside the next 86,400,000 ms (24 hours). It uses the same st and ds filter as the
     * marks query.
     */
    private void queryDiariesOfDay(Calendar calendar, ObservableEmitter emitter) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.YEAR, calendar.getYear());
        // The view's month runs from 1, so month 3 is set as MONTH 2.
        cal.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
        cal.set(java.util.Calendar.DAY_OF_MONTH, calendar.getDay());
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);

        long timeInMillis = cal.getTimeInMillis();
        String where = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')" +
                        " and (sa>'%s' and sa<'%s')",
                user.getUid(),
                2,
                0,
                3,
                5,
                timeInMillis,
                timeInMillis + 86400000);

        QueryBuilder<Diary> queryBuilder = new DiaryQuery2(false);
        // Pinned diaries (oh descending) come first, then within each part newest show time first.
        queryBuilder.setWhereClause(where).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");

        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(queryBuilder);
        // A non-zero cid gets its color by id. Otherwise a non-empty cuid gets its color by key. A
        // diary with neither keeps its color as it is.
        for (Iterator<Diary> iterator = diaries.iterator(); iterator.hasNext(); ) {
            Diary diary = iterator.next();
            if (diary.getCategoryId() != 0) {
                diary.setCategoryColor(CategoryCache.getColorById(diary.getCategoryId()));
            } else if (!TextUtils.isEmpty(diary.getLocalCategoryId())) {
                diary.setCategoryColor(CategoryCache.getColorByKey(diary.getLocalCategoryId()));
            }
        }
        emitter.onNext(diaries);
    }

    /**
     * Resets the category of each diary that has one to cid 0 and an empty cuid, with ds=5, then
     * emits once.
     */
    private static void clearCategoryOfDiaries(List data, ObservableEmitter emitter) {
        List<Diary> diaries = data;
        Diary diary;
        for (Iterator<Diary> iterator = diaries.iterator(); iterator.hasNext(); ) {
            diary = iterator.next();
            // Only a diary with cid 0 and an empty cuid counts as uncategorised and is skipped. A
            // cid of 0 with a non-empty cuid is still cleared.
            if (diary.getCategoryId() == 0) {
                if (TextUtils.isEmpty(diary.getLocalCategoryId())) {
                    continue;
                }
            }

            diary.setCategoryId(0);
            diary.setLocalCategoryId("");
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);

            String[] cols = {
                    "cid",
                    "cuid",
                    "ua",
                    "ds"
            };

            String[] values = {
                    String.valueOf(diary.getCategoryId()),
                    diary.getLocalCategoryId(),
                    String.valueOf(diary.getUpdateAt()),
                    String.valueOf(diary.getDeleteStatus())
            };

            if (diary.isLocal()) {
                String where = String.format("duid='%s'", diary.getLocalId());
                AppDatabase.getInstance().updateWithArgs("ResDiary", cols, values, where);
            } else {
                String where = String.format("id='%s'", diary.getId());
                AppDatabase.getInstance().updateWithArgs("ResDiary", cols, values, where);
            }
        }
        emitter.onNext("");
    }

    /**
     * Runs after clearCategory writes. It hides loading, clears the selection and restarts
     * ListRefresher.
     */
    private void onCategoryChanged(String data) {
        view.hideLoading();
        view.clearSelection();
        ListRefresher.start();
    }

    /**
     * Single-diary form of applyCategoryToDiaries. When the diary already has the category, it
     * returns without emitting, so notifyDataChanged does not run. Unlike the list form, it does
     * not check the local category id for emptiness before comparing.
     */
    private static void applyCategoryToDiary(Category category, Diary diary, ObservableEmitter emitter) {
        String where;
        if (category.isLocal()) {
            if (category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) {
                return;
            }
        } else if (diary.getCategoryId() == category.getId()) {
            return;
        }

        diary.setCategoryId(category.getId());
        diary.setLocalCategoryId(category.getLocalId());
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setDeleteStatus(5);

        String[] cols = {
                "cid",
                "cuid",
                "ua",
                "ds"
        };

        String[] values = {
                String.valueOf(diary.getCategoryId()),
                diary.getLocalCategoryId(),
                String.valueOf(diary.getUpdateAt()),
                String.valueOf(diary.getDeleteStatus())
        };

        if (diary.isLocal()) {
            where = String.format("duid='%s'", diary.getLocalId());
            AppDatabase.getInstance().updateWithArgs("ResDiary", cols, values, where);
        } else {
            where = String.format("id='%s'", diary.getId());
            AppDatabase.getInstance().updateWithArgs("ResDiary", cols, values, where);
        }
        emitter.onNext("");
    }

    /**
     * Loads one year with the user's data, then emits so the subscriber can scroll to it.
     */
    private void preloadYear(int data, ObservableEmitter emitter) {
        CalendarYearLoader.loadYearForUser(user, data);
        emitter.onNext("");
    }

    /**
     * Runs after deleteDiary writes. It shows loading and posts Event(2); the selection is left as
     * it is.
     */
    private void onDiaryUpdated(String data) {
        view.showLoading();
        EventBus.getDefault().post(new Event(2));
    }

    /**
     * Runs after moveDiariesToCategory writes, with the same steps as onCategoryChanged.
     */
    private void onCategoryMoved(String data) {
        view.hideLoading();
        view.clearSelection();
        ListRefresher.start();
    }

    /**
     * Splits one day's diaries into titled sections. Pinned rows (oh=1) form one section at the
     * top. Unpinned rows are grouped by TimeUtils.formatYearMonth of their show time. Each title
     * carries its section's diary count and keys the list of that section in the group's map.
     */
    private void queryDiaryGroupsOfDay(Calendar calendar, ObservableEmitter emitter) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.YEAR, calendar.getYear());
        cal.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
        cal.set(java.util.Calendar.DAY_OF_MONTH, calendar.getDay());
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);

        long timeInMillis = cal.getTimeInMillis();
        String where = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')",
                user.getUid(),
                2,
                0,
                3,
                5,
                timeInMillis,
                timeInMillis + 86400000);

        QueryBuilder<Diary> queryBuilder = new DiaryQuery2(false);
        // First query: pinned rows of the day, ordered by oh then sa, both descending.
        queryBuilder.setWhereClause(String.format("%s and oh='%s'",
                where,
                1)).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");

        List<Diary> overheadDiaries = AppDatabase.getInstance().queryWithBuilder(queryBuilder);

        // The same builder is reused. This replaces its where clause with the unpinned filter and
        // its order with sa alone, so it must run after the pinned query.
        queryBuilder.setWhereClause(String.format("%s and oh='%s'",
                where, 0)).setOrderByColumn("sa").setOrderDirection("DESC");

        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(queryBuilder);

        DiaryGroup diaryGroup = new DiaryGroup();
        // The pinned section is added before any date section, which puts it first among the
        // titles.
        if (overheadDiaries != null && overheadDiaries.size() > 0) {
            diaryGroup.getTitles().add(String.format("置顶 [共%s篇]", overheadDiaries.size()));
            diaryGroup.getDiaryMaps().put(String.format("置顶 [共%s篇]", overheadDiaries.size()), overheadDiaries);
        }

        String compareWithDate = null;
        List<Diary> currentDiaryGroup = null;
        boolean isFirstEntry = true;

        // consecutive diaries with the same formatted show date share one group
        for (Iterator<Diary> iterator = diaries.iterator(); iterator.hasNext(); ) {
            Diary diary = iterator.next();
            if (isFirstEntry) {
                currentDiaryGroup = new ArrayList<>();
                compareWithDate = TimeUtils.formatYearMonth(diary.getShowAt());
                currentDiaryGroup.add(diary);
                isFirstEntry = false;
            } else if (compareWithDate.equalsIgnoreCase(TimeUtils.formatYearMonth(diary.getShowAt()))) {
                currentDiaryGroup.add(diary);
            } else {
                String title = String.format("%s [共%s篇]", compareWithDate, currentDiaryGroup.size());
                diaryGroup.getTitles().add(title);
                diaryGroup.getDiaryMaps().put(title, currentDiaryGroup);
                compareWithDate = TimeUtils.formatYearMonth(diary.getShowAt());
                currentDiaryGroup = new ArrayList<>();
                currentDiaryGroup.add(diary);
            }
        }

        // The last section is only stored here, because the loop stores a section only when a new
        // date starts. For A, A, B, the B section with 1 diary is added here.
        if (currentDiaryGroup != null && currentDiaryGroup.size() > 0
                && !diaryGroup.getDiaryMaps().containsValue(currentDiaryGroup)) {
            // This title has a trailing space, which makes it a different map key from a loop
            // title with the same text.
            String title2 = String.format("%s [共%s篇] ", compareWithDate, currentDiaryGroup.size());
            diaryGroup.getTitles().add(title2);
            diaryGroup.getDiaryMaps().put(title2, currentDiaryGroup);
        }

        emitter.onNext(diaryGroup);
        emitter.onNext(diaryGroup);
    }

    /**
     * Runs queryDiaryGroupsOfDay on io and shows each emitted group on the main thread. Errors
     * reach an empty onError and are dropped.
     */
    public void loadDayGroups(Calendar calendar) {
        Observable.<DiaryGroup>create(emitter -> queryDiaryGroupsOfDay(calendar, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaryGroup>() {
                    @Override
                    public void onNext(DiaryGroup data) {
                        view.showDiaryGroups(data.getTitles(), data.getDiaryMaps());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs markDiaryDeleted on io, then onDiaryUpdated on the main thread.
     */
    public void deleteDiary(Diary diary, int position) {
        Observable.create(emitter -> markDiaryDeleted(diary, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    onDiaryUpdated((String) data);
                });
    }

    /**
     * Runs queryDiariesOfDay on io and passes the list to view.showDiaries; errors are dropped by
     * the empty onError.
     */
    public void loadDiariesOfDay(Calendar calendar) {
        Observable.<List<Diary>>create(emitter -> queryDiariesOfDay(calendar, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Diary>>() {
                    @Override
                    public void onNext(List<Diary> diaries) {
                        view.showDiaries(diaries);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs preloadYearRange on io. Its observer does nothing, so the only effect is the year
     * loading itself.
     */
    public void preloadCalendarYears() {
        Observable.<String>create(emitter -> preloadYearRange(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String data) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A null or empty list returns before any thread work, so onCategoryChanged does not run for
     * it.
     */
    public void clearCategory(List<Diary> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        Observable.create(emitter -> clearCategoryOfDiaries(data, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cat -> {
                    onCategoryChanged((String) cat);
                });
    }

    @SuppressLint("CheckResult")
    public void moveDiaryToCategory(Diary diary, Category category, int position) {
        Observable.create(emitter -> applyCategoryToDiary(category, diary, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    notifyDataChanged((String) data);
                });
    }

    @SuppressLint("CheckResult")
    public void markDiariesDeleted(List<Diary> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        Observable.create(emitter -> softDeleteDiaries(data, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    refreshViewAfterSave((String) result);
                });
    }

    /**
     * Runs queryDiaryMarks on io and hands the day map to view.setSchemes on the main thread.
     */
    public void loadDiaryMarks() {
        Observable.<Map<String, Calendar>>create(emitter -> queryDiaryMarks(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, Calendar>>() {
                    @Override
                    public void onNext(Map<String, Calendar> data) {
                        view.setSchemes(data);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A null or empty list returns at once. Otherwise applyCategoryToDiaries runs on io, then
     * onCategoryMoved on the main thread.
     */
    public void moveDiariesToCategory(List<Diary> data, Category category) {
        if (data == null || data.size() == 0) {
            return;
        }

        Observable.create(emitter -> applyCategoryToDiaries(data, category, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data2 -> {
                    onCategoryMoved((String) data2);
                });
    }

    /**
     * A null diary is ignored. After the flip is written, the view only shows loading; it is not
     * handed the updated diary.
     */
    public void toggleOverhead(Diary diary) {
        if (diary == null) {
            return;
        }

        Observable.<String>create(emitter -> applyOverheadToggle(diary, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String data) {
                        view.showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the year on io, then delay holds the emission for 500 ms before view.scrollToYear runs
     * on the main thread.
     */
    public void scheduleYearPreload(int year) {
        Observable.<String>create(emitter -> preloadYear(year, emitter))
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String data) {
                        view.scrollToYear(year);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Replaces the user from AppSettings; queries started after this use the new uid.
     */
    public void reloadUser() {
        user = AppSettings.getInstance().getUser();
    }

    /**
     * Passes the current user field to VipUtil.isLoggedInUser.
     */
    public boolean isUserValid() {
        return VipUtil.isLoggedInUser(user);
    }

}
