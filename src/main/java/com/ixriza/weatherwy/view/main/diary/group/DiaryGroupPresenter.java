/*
 * Drives a diary list page. It reads the current user's diaries for the current category from the
 * local database on an io thread, splits them into a pinned section and groups keyed by
 * TimeUtils.formatYearMonth of each show time, and passes titles and lists to the view on the main
 * thread. Each edit action (delete, move, clear category, toggle pin) updates ResDiary rows on an
 * io thread, then either calls refresh or posts an Event with code 2. Category, user, firstLoad
 * and backupTip are instance state read by the background query. The static syncing flag is shared
 * by all instances so only one cover-caching pass runs at a time.
 */
package com.ixriza.weatherwy.view.main.diary.group;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.api.VipUtil;

import background.BackgroundUtils;

import app.category.CategoryCache;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.DiaryGroup;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import contract.DiaryPageCallback;

import app.data.AppDatabase;

import diary.DiaryUtils;

import editor.func.HabitRepository;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.label.LabelHelper;

import org.greenrobot.eventbus.EventBus;

import app.diary.query.CategoryLoader;
import app.diary.query.DiaryQuery2;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import app.sync.ListRefresher;

import app.util.AppSettings;
import app.util.MediaCache;
import app.util.TimeUtils;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

@SuppressLint("CheckResult")
final class DiaryGroupPresenter implements DiaryPresenter {
    /**
     * Shared by every presenter instance. backupDiaries sets it, and both cacheCovers and the
     * observer's onComplete clear it, so a second load cannot start another caching pass while one
     * is still running.
     */
    private static boolean syncing;
    private Category category;
    /**
     * Recounted on every load as rows of this user with st=1 or ds above 1. A non-zero count is
     * what produces the backup tip text.
     */
    private long unbackedDiaryCount;
    private long unuploadedMediaCount;
    private final DiaryPageCallback view;
    /**
     * Stays true until the first group list reaches the main thread. While it is true and no
     * category is set, buildDiaryGroups restores the last saved category. It is cleared only in
     * onNext, after that query has already run.
     */
    private boolean firstLoad = true;
    private User user;
    /**
     * Written on the io thread in buildDiaryGroups before the group is emitted, then read in
     * onNext on the main thread, so the view always sees the tip computed by the same load.
     */
    private String backupTip = "";

    /**
     * Registers itself with the view before start() runs, so the view can call back into this
     * presenter as soon as construction ends.
     */
    DiaryGroupPresenter(DiaryPageCallback view) {
        this.view = view;
        view.setPresenter(this);
        this.user = AppSettings.getInstance().getUser();
        start();
    }

    /**
     * Reloads the shared caches on a fresh thread and returns at once. Nothing orders this against
     * a later refresh, so an early loadGroups may run before the reloads finish.
     */
    public void start() {
        Observable.<String>create(observableEmitter -> initSession(observableEmitter))
                .subscribeOn(Schedulers.newThread())
                .subscribe(str -> onSessionReady(str));
    }

    @Override
    public void deleteDiary(final Diary diary, int position) {
        // Instead of refreshing directly, the main-thread callback posts Event 2 once the row is
        // written. Listeners of that event decide what to reload.
        Observable.<String>create(observableEmitter -> markDiaryDeleted(diary, observableEmitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(str -> onDiaryDeleted(str));
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The row is matched by duid for local diaries and by id otherwise. Both status values written
     * here (4 or 2) fall outside the ds values 0, 3 and 5 kept by the listing query, so the diary
     * drops out on the next load.
     */
    private static void markDiaryDeleted(Diary diary, ObservableEmitter observableEmitter) {
        String where;
        if (diary.isLocal()) {
            where = String.format("duid='%s'", diary.getLocalId());
        } else {
            where = String.format("id='%s'", Long.valueOf(diary.getId()));
        }
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        // a diary that never reached the server gets its own delete status
        if (diary.getId() == -1) {
            diary.setDeleteStatus(4);
        } else {
            diary.setDeleteStatus(2);
        }
        // Only the ua and ds columns change. The row stays in the table with its new status.
        AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(), "ds", diary.getDeleteStatus(), where);
        observableEmitter.onNext("");
    }

    private static void onDiaryDeleted(String str) {
        EventBus.getDefault().post(new Event(2));
    }

    @Override
    public void clearCategory(final List<Diary> list) {
        // An empty or null list returns before any background work starts, so no refresh or view
        // callback happens either.
        if (list == null || list.size() == 0) {
            return;
        }
        Observable.<String>create(observableEmitter -> clearDiariesCategory(list, observableEmitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(str -> onCategoryCleared(str));
    }

    /**
     * Only diaries that still have a category (cid non-zero or cuid non-empty) are written. Each
     * one gets cid 0, an empty cuid, a new ua and ds 5. Since 5 is among the statuses the listing
     * keeps, the diary stays visible. One value is emitted after the whole loop.
     */
    private static void clearDiariesCategory(List list, ObservableEmitter observableEmitter) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Diary diary = (Diary) iterator.next();
            if (diary.getCategoryId() != 0 || !TextUtils.isEmpty(diary.getLocalCategoryId())) {
                diary.setCategoryId(0L);
                diary.setLocalCategoryId("");
                diary.setUpdateAt(TimeUtils.currentTimeMillis());
                diary.setDeleteStatus(5);
                // Column names and the values array are positional and must stay in the same
                // order.
                String[] columns = {"cid", "cuid", "ua", "ds"};
                String[] values = {String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getDeleteStatus())};
                if (diary.isLocal()) {
                    AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("duid='%s'", diary.getLocalId()));
                } else {
                    AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("id='%s'", Long.valueOf(diary.getId())));
                }
            }
        }
        observableEmitter.onNext("");
    }

    /**
     * Reloads the groups, tells the view its categories changed, and starts ListRefresher, in that
     * order.
     */
    private void onCategoryCleared(String str) {
        refresh();
        this.view.onCategoriesUpdated();
        ListRefresher.start();
    }

    @Override
    public void moveDiaries(final List<Diary> list, Category category) {
        if (list == null || list.size() == 0) {
            return;
        }
        Observable.<String>create(observableEmitter -> moveDiariesToCategory(list, category, observableEmitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(str -> onDiariesMoved(str));
    }

    /**
     * A local category is matched by local id, ignoring case; a server category is matched by
     * numeric id. Diaries already in the target are skipped. If a local category has an empty
     * local id, the method returns before emitting anything, so later diaries are not written and
     * onDiariesMoved never runs.
     */
    private static void moveDiariesToCategory(List list, Category category, ObservableEmitter observableEmitter) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Diary diary = (Diary) iterator.next();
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
            // Both ids are copied from the category, so a local category writes its id into cid
            // and a server category writes its local id into cuid.
            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);
            String[] columns = {"cid", "cuid", "ua", "ds"};
            String[] values = {String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getDeleteStatus())};
            if (diary.isLocal()) {
                AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("duid='%s'", diary.getLocalId()));
            } else {
                AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("id='%s'", Long.valueOf(diary.getId())));
            }
        }
        observableEmitter.onNext("");
    }

    private void onDiariesMoved(String str) {
        refresh();
        this.view.onCategoriesUpdated();
        ListRefresher.start();
    }

    @Override
    public void deleteDiaries(final List<Diary> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Observable.<String>create(observableEmitter -> markDiariesDeleted(list, observableEmitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(str -> onDiariesDeleted(str));
    }

    /**
     * Every diary gets ds 2 here. Unlike markDiaryDeleted, there is no separate value for a diary
     * whose id is -1.
     */
    private static void markDiariesDeleted(List list, ObservableEmitter observableEmitter) {
        String where;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Diary diary = (Diary) iterator.next();
            if (diary.isLocal()) {
                where = String.format("duid='%s'", diary.getLocalId());
            } else {
                where = String.format("id='%s'", Long.valueOf(diary.getId()));
            }
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(2);
            AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(), "ds", diary.getDeleteStatus(), where);
        }
        observableEmitter.onNext("");
    }

    private void onDiariesDeleted(String str) {
        refresh();
        this.view.onCategoriesUpdated();
        ListRefresher.start();
    }

    @Override
    public void moveToCategory(final Diary diary, final Category category, int position) {
        // The lambda passes category before diary, matching moveDiaryToCategory's parameter order.
        Observable.<String>create(observableEmitter -> moveDiaryToCategory(category, diary, observableEmitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(str -> onDiaryMoved(str));
    }

    private static void moveDiaryToCategory(Category category, Diary diary, ObservableEmitter observableEmitter) {
        // A value is emitted only when the diary actually moves. If the target is the current
        // category, or a local target has an empty local id, nothing is written and no Event is
        // posted.
        if ((category.isLocal() && !TextUtils.isEmpty(category.getLocalId()) && !category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) || (!category.isLocal() && diary.getCategoryId() != category.getId())) {
            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);
            String[] columns = {"cid", "cuid", "ua", "ds"};
            String[] values = {String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getDeleteStatus())};
            if (diary.isLocal()) {
                AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("duid='%s'", diary.getLocalId()));
            } else {
                AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("id='%s'", Long.valueOf(diary.getId())));
            }
            observableEmitter.onNext("");
        }
    }

    /**
     * Posts the same event code as a single delete, so one listener path handles both.
     */
    private static void onDiaryMoved(String str) {
        EventBus.getDefault().post(new Event(2));
    }

    @Override
    public void detach() {
    }

    @Override
    public void refresh() {
        loadGroups();
    }

    @Override
    public Category getCategory() {
        return this.category;
    }

    @Override
    public User getUser() {
        return this.user;
    }

    /**
     * The saved id drives restore on the next first load. A non-null category saves its id, where
     * 0 later means CategoryCache.defaultCategory(). Null saves -1, which later restores to no
     * category, meaning all of the user's diaries.
     */
    @Override
    public void setCategory(Category category) {
        this.category = category;
        if (category != null) {
            AppSettings.getInstance().setLastCategoryId(this.category.getId());
        } else {
            AppSettings.getInstance().setLastCategoryId(-1L);
        }
    }

    @Override
    public boolean isLoggedIn() {
        return VipUtil.isLoggedInUser(this.user);
    }

    @Override
    public void toggleOverhead(final Diary diary) {
        if (diary == null) {
            return;
        }
        // Only onNext reacts, by reloading groups. Errors are dropped, so a failed write leaves
        // the list unchanged.
        Observable.<String>create(observableEmitter -> saveOverhead(diary, observableEmitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(String str) {
                DiaryGroupPresenter.this.refresh();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static void saveOverhead(Diary diary, ObservableEmitter observableEmitter) {
        // The value 1 becomes 0, and any other value, including 0, becomes 1.
        diary.setOverhead(diary.getOverhead() == 1 ? 0 : 1);
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        // Writing st=1 makes the diary match the st=1 clause of the unbacked-diary count, so it
        // raises the backup tip on the next load.
        diary.setSyncStatus(1);
        String[] columns = {"oh", "ua", "st"};
        String[] values = {String.valueOf(diary.getOverhead()), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getSyncStatus())};
        // A local diary with an empty local id falls back to matching by id, unlike the other
        // update methods, which use duid for every local diary.
        if (diary.isLocal() && !TextUtils.isEmpty(diary.getLocalId())) {
            AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("duid='%s'", diary.getLocalId()));
        } else {
            AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("id='%s'", Long.valueOf(diary.getId())));
        }
        observableEmitter.onNext("");
    }

    private static void onSessionReady(String str) {
    }

    /**
     * The view's onComplete runs after every successful emission and also on error, so any loading
     * indicator the view shows is ended on both paths.
     */
    private void loadGroups() {
        Observable.<DiaryGroup>create(observableEmitter -> buildDiaryGroups(observableEmitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaryGroup>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(DiaryGroup diaryGroup) {
                // The category icon is updated only for the first list delivered in this
                // presenter's lifetime.
                if (DiaryGroupPresenter.this.firstLoad) {
                    DiaryGroupPresenter.this.firstLoad = false;
                    DiaryGroupPresenter.this.view.updateCategoryIcon();
                }
                DiaryGroupPresenter.this.view.showSyncTip(DiaryGroupPresenter.this.backupTip);
                DiaryGroupPresenter.this.view.onDiaryGroupsLoaded(diaryGroup.getTitles(), diaryGroup.getDiaryMaps());
                DiaryGroupPresenter.this.view.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                DiaryGroupPresenter.this.view.onComplete();
            }

            @Override
            public void onComplete() {
                DiaryGroupPresenter.this.view.onComplete();
            }
        });
    }

    /**
     * Reloads habit, category, label and background data for the user held at construction. The
     * emitter is never used, so this Observable emits nothing.
     */
    private void initSession(ObservableEmitter observableEmitter) {
        HabitRepository.reload(true);
        CategoryCache.reload(this.user);
        LabelHelper.loadLabels(this.user);
        BackgroundUtils.reloadAll();
    }

    /**
     * Runs on an io thread. It may assign this.category during first load, then builds two queries
     * that share one where clause, groups the results, updates the backup counters, and emits a
     * single DiaryGroup.
     */
    private void buildDiaryGroups(ObservableEmitter observableEmitter) {
        Category category = this.category;
        List<Diary> list = null;
        Integer excludedSyncStatus = 2;
        Integer zero = 0;
        // on first load restore the category that was selected last time
        if (category == null && this.firstLoad) {
            long lastCategoryId = AppSettings.getInstance().getLastCategoryId();
            // For example, a saved id of 12 loads category 12 of this user from the database. A
            // saved 0 uses the default category, and -1 leaves the category null.
            if (lastCategoryId > 0L) {
                QueryBuilder<Category> categoryLoader = new CategoryLoader();
                categoryLoader.setWhereClause(String.format("uid='%s' and id='%s'", Long.valueOf(this.user.getUid()),
                        Long.valueOf(lastCategoryId)));
                this.category = AppDatabase.getInstance().queryOneWithBuilder(categoryLoader);
            } else if (lastCategoryId == 0L) {
                this.category = CategoryCache.defaultCategory();
            } else {
                this.category = null;
            }
        }
        Category currentCategory = this.category;
        String where;
        // There are three filters: no category selects all of the user's rows; id 0 with a local
        // id filters by cuid; otherwise it filters by cid. Each one excludes st=2 and keeps only
        // ds 0, 3 or 5.
        if (currentCategory == null) {
            where = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')",
                    Long.valueOf(this.user.getUid()), excludedSyncStatus, zero, Integer.valueOf(3), Integer.valueOf(5));
        } else if (currentCategory.getId() == 0L && !TextUtils.isEmpty(this.category.getLocalId())) {
            where = String.format("uid='%s' and cuid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')",
                    Long.valueOf(this.user.getUid()), this.category.getLocalId(), excludedSyncStatus, zero,
                    Integer.valueOf(3), Integer.valueOf(5));
        } else {
            where = String.format("uid='%s' and cid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')",
                    Long.valueOf(this.user.getUid()), Long.valueOf(this.category.getId()), excludedSyncStatus, zero,
                    Integer.valueOf(3), Integer.valueOf(5));
        }
        // One builder is reused. The second query replaces the where clause and the ordering set
        // for the first, so its settings do not carry over.
        QueryBuilder<Diary> diaryQuery = new DiaryQuery2(false);
        // Pinned rows (oh=1) sort by show time, newest first when the sort type is 0 and oldest
        // first otherwise. The later query applies the same rule to unpinned rows.
        diaryQuery.setWhereClause(String.format("%s and oh='%s'", where, Integer.valueOf(1))).setOrderByColumns("oh", "sa")
                .setOrderDirections("DESC", AppSettings.getInstance().getDiarySortType() == 0 ? "DESC" : "ASC");
        List pinnedDiaries = AppDatabase.getInstance().queryWithBuilder(diaryQuery);
        diaryQuery.setWhereClause(String.format("%s and oh='%s'", where, zero)).setOrderByColumn("sa")
                .setOrderDirection(AppSettings.getInstance().getDiarySortType() != 0 ? "ASC" : "DESC");
        List diaries = AppDatabase.getInstance().queryWithBuilder(diaryQuery);
        // a guest without diaries sees a sample entry
        if (this.user.getUid() == 0L && (diaries == null || diaries.size() == 0)) {
            diaries = new ArrayList<>();
            diaries.add(DiaryUtils.createWelcomeDiary());
        }
        DiaryGroup group = new DiaryGroup();
        if (pinnedDiaries != null && pinnedDiaries.size() > 0) {
            // The same formatted string, containing the pinned count, serves as both the section
            // title and the map key, so the view can look up the list by title.
            group.getTitles().add(String.format("\u7f6e\u9876 [\u5171%s\u7bc7]", Integer.valueOf(pinnedDiaries.size())));
            group.getDiaryMaps()
                    .put(String.format("\u7f6e\u9876 [\u5171%s\u7bc7]", Integer.valueOf(pinnedDiaries.size())), pinnedDiaries);
        }
        // consecutive diaries with the same formatted show date form one group
        String dateKey = null;
        // Marks the first diary, which opens the first group instead of being compared against a
        // previous key.
        int first = 1;
        for (Diary diary : (List<Diary>) diaries) {
            if (first != 0) {
                list = new ArrayList<>();
                dateKey = TimeUtils.formatYearMonth(diary.getShowAt());
                list.add(diary);
                first = 0;
                continue;
            }
            // Grouping depends on the query's sort order. For example, keys A, A, B, A give groups
            // A(2), B(1) and A(1); the two A groups differ in count, so their titles, which are
            // also the map keys, differ.
            if (dateKey.equalsIgnoreCase(TimeUtils.formatYearMonth(diary.getShowAt()))) {
                list.add(diary);
                continue;
            }
            // A change of key closes the current group under a title made of its key and size,
            // then starts a new list holding the current diary.
            String title = String.format("%s [\u5171%s\u7bc7]", dateKey, Integer.valueOf(list.size()));
            group.getTitles().add(title);
            group.getDiaryMaps().put(title, list);
            dateKey = TimeUtils.formatYearMonth(diary.getShowAt());
            list = new ArrayList<>();
            list.add(diary);
        }
        // The loop never stores the final group, so it is added here. The containsValue check
        // skips it if an equal list is already in the map.
        if (list != null && list.size() > 0 && !group.getDiaryMaps().containsValue(list)) {
            String title = String.format("%s [\u5171%s\u7bc7] ", dateKey, Integer.valueOf(list.size()));
            group.getTitles().add(title);
            group.getDiaryMaps().put(title, list);
        }
        // Counts this user's rows that have st=1 or ds greater than 1, covering the deleted and
        // moved states written above.
        this.unbackedDiaryCount = AppDatabase.getInstance()
                .countWhere(Diary.class, "uid=? and (st=? or ds>?)", String.valueOf(this.user.getUid()), String.valueOf(1),
                String.valueOf(1));
        long mediaCount = this.unuploadedMediaCount = AppDatabase.getInstance().countWhere(MediaRes.class, "ut=?", String.valueOf(0));
        long diaryCount = this.unbackedDiaryCount;
        // For example, 3 unbacked diaries produce a tip built from 3. When the diary count is 0,
        // the tip is empty whatever the media count is.
        if (diaryCount != 0L) {
            this.backupTip = String.format("%s\u7bc7\u65e5\u8bb0\u672a\u5b8c\u6210\u5907\u4efd", Long.valueOf(diaryCount));
            if (this.unuploadedMediaCount == 0L) {
                this.backupTip = String.format("%s\u7bc7\u65e5\u8bb0\u672a\u5b8c\u6210\u5907\u4efd", Long.valueOf(this.unbackedDiaryCount));
            }
        } else if (mediaCount != 0L) {
            this.backupTip = "";
        } else {
            this.backupTip = "";
        }
        // The group is emitted before cover caching starts, so the list is shown without waiting
        // for images.
        observableEmitter.onNext(group);
        backupDiaries(diaries);
    }

    /**
     * Skips the pass for an empty list or while another pass is running. This includes the guest's
     * sample diary when it is the only entry.
     */
    private void backupDiaries(final List<Diary> list) {
        if (list == null || list.size() == 0 || syncing) {
            return;
        }
        syncing = true;
        Observable.<String>create(observableEmitter -> cacheCovers(list, observableEmitter))
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(String str) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                DiaryGroupPresenter.syncing = false;
            }
        });
    }

    /**
     * Calls MediaCache.ensureImageCached with each diary's cover id, in list order, then clears
     * syncing and emits. The observer never receives onComplete from this source, so this is where
     * the flag is actually reset.
     */
    private static void cacheCovers(List list, ObservableEmitter observableEmitter) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            MediaCache.ensureImageCached(((Diary) iterator.next()).getCoverId());
        }
        syncing = false;
        observableEmitter.onNext("");
    }
}
