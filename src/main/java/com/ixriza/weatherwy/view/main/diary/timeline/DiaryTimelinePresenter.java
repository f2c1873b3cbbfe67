/*
 * Drives the diary timeline. It loads the current user's diaries for the selected category from
 * the local database and hands them to the view, and it applies pin, delete and category changes
 * as direct row updates. Each operation wraps a static worker in an RxJava Observable.create, runs
 * it on an io or new thread and handles the emitted value on the Android main thread. The workers
 * emit one empty string after their writes, except when a category move has nothing to do. Batch
 * changes then call refresh, which re-runs queryDiaries through loadDiaries, while single-diary
 * changes post Event(2) on the EventBus instead.
 */
package com.ixriza.weatherwy.view.main.diary.timeline;

import editor.func.HabitRepository;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;

import app.label.LabelHelper;

import timeline.DiaryTimelineView;

import timeline.TimelineContract;

import org.greenrobot.eventbus.EventBus;

import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.AppSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import background.BackgroundUtils;

import diary.DiaryUtils;

import app.sync.ListRefresher;

import app.api.VipUtil;

import app.category.CategoryCache;

import app.diary.query.CategoryLoader;
import app.diary.query.DiaryQuery2;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * subscribe results are never stored, hence the lint suppression; no subscription here is ever
 * disposed.
 */
@SuppressLint("CheckResult")
final class DiaryTimelinePresenter implements TimelineContract
{
    /**
     * Null means all of the user's diaries. Otherwise queryDiaries filters by cid, or by cuid for
     * a category with id 0 and a local id.
     */
    private Category currentCategory;
    private final DiaryTimelineView view;
    /**
     * Rows of this user with st=1 or ds>1, recounted on each query. A pin toggle (st=1) or a
     * category move (ds=5) raises it.
     */
    private long unsyncedDiaryCount;
    private long unsyncedMediaCount;
    /**
     * Sync tip text rebuilt by queryDiaries from the unsynced diary count; it is empty when that
     * count is 0.
     */
    private String backupHint = "";
    /**
     * Static, so it is shared by every presenter instance: it keeps a second cover-caching pass
     * from starting while one is still running.
     */
    private static boolean coverBackupRunning;
    private User currentUser;
    /**
     * Stays true until the first list reaches onNext, so queryDiaries keeps trying to restore the
     * saved category until a load succeeds.
     */
    private boolean firstLoad = true;
    
    /**
     * Soft-deletes each diary by writing ua=now and ds=2, which drops it from the timeline query
     * (that query accepts only ds 0, 3 or 5). Rows are matched by duid for local diaries,
     * otherwise by id.
     */
    private static void markDiariesDeleted(final List list, final ObservableEmitter observableEmitter) {
        for (final Diary diary : (List<Diary>) list) {
            String format;
            if (diary.isLocal()) {
                format = String.format("duid='%s'", diary.getLocalId());
            }
            else {
                format = String.format("id='%s'", diary.getId());
            }
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(2);
            AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(), "ds", diary.getDeleteStatus(), format);
        }
        observableEmitter.onNext("");
    }
    
    private void loadDiaries() {
        // The query runs on the io scheduler, and the view is updated on the main thread;
        // view.onComplete is called on error as well, so the view's loading state ends either way.
        Observable.<List<Diary>>create(emitter -> this.queryDiaries(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Diary>>() {
            @Override
            public void onError(final Throwable t) {
                DiaryTimelinePresenter.this.view.onComplete();
            }
            
            @Override
            public void onNext(final List list) {
                // Category icon refresh happens only once, after the restored category from
                // queryDiaries is known.
                if (DiaryTimelinePresenter.this.firstLoad) {
                    DiaryTimelinePresenter.this.firstLoad = false;
                    DiaryTimelinePresenter.this.view.refreshCategoryIcon();
                }
                DiaryTimelinePresenter.this.view.addData(list);
                if (TextUtils.isEmpty((CharSequence)DiaryTimelinePresenter.this.backupHint)) {
                    DiaryTimelinePresenter.this.view.showSyncTip(DiaryTimelinePresenter.this.backupHint);
                }
                else {
                    DiaryTimelinePresenter.this.view.showSyncTip(DiaryTimelinePresenter.this.backupHint);
                }
                DiaryTimelinePresenter.this.view.onComplete();
            }
            
            @Override
            public void onComplete() {
                DiaryTimelinePresenter.this.view.onComplete();
            }
            
            @Override
            public void onSubscribe(final io.reactivex.disposables.Disposable disposable) {
            }
        });
    }
    
    /**
     * Flips oh between 0 and 1 (for example 1 becomes 0, and any other value becomes 1), sets st=1
     * so the row counts as unsynced, and writes all three columns as strings. The query sorts oh
     * DESC first, so oh=1 rows come first.
     */
    private static void toggleOverhead(final Diary diary, final ObservableEmitter observableEmitter) {
        int overhead;
        if (diary.getOverhead() == 1) {
            overhead = 0;
        }
        else {
            overhead = 1;
        }
        diary.setOverhead(overhead);
        final String[] array = { "oh", "ua", "st" };
        final String[] array2 = new String[3];
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setSyncStatus(1);
        array2[0] = String.format("%s", diary.getOverhead());
        array2[1] = String.format("%s", diary.getUpdateAt());
        array2[2] = String.format("%s", diary.getSyncStatus());
        String format;
        // Unlike the other writers, this falls back to matching by id when a local diary has an
        // empty local id.
        if (diary.isLocal() && !TextUtils.isEmpty((CharSequence)diary.getLocalId())) {
            format = String.format("duid='%s'", diary.getLocalId());
        }
        else {
            format = String.format("id='%s'", diary.getId());
        }
        AppDatabase.getInstance().updateWithArgs("ResDiary", array, array2, format);
        observableEmitter.onNext("");
    }
    
    /**
     * Moves each diary whose category differs into the given category. For a local category,
     * diaries are compared by cuid (case-insensitive); for other categories they are compared by
     * cid. Changed rows get ds=5, which keeps them visible and counts them as unsynced.
     */
    private static void moveDiariesToCategory(final List list, final Category category, final ObservableEmitter observableEmitter) {
        for (final Diary diary : (List<Diary>) list) {
            if (category.isLocal()) {
                // A local category without a local id cannot be assigned; nothing is emitted then
                if (TextUtils.isEmpty((CharSequence)category.getLocalId())) {
                    return;
                }
                if (category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) {
                    continue;
                }
            }
            else if (diary.getCategoryId() == category.getId()) {
                continue;
            }
            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);
            final String[] array = { "cid", "cuid", "ua", "ds" };
            final String[] array2 = new String[4];
            array2[0] = String.format("%s", diary.getCategoryId());
            array2[1] = diary.getLocalCategoryId();
            array2[2] = String.format("%s", diary.getUpdateAt());
            array2[3] = String.format("%s", diary.getDeleteStatus());
            String format;
            if (diary.isLocal()) {
                format = String.format("duid='%s'", diary.getLocalId());
            }
            else {
                format = String.format("id='%s'", diary.getId());
            }
            AppDatabase.getInstance().updateWithArgs("ResDiary", array, array2, format);
        }
        observableEmitter.onNext("");
    }
    
    /**
     * Same update as moveDiariesToCategory for one diary. For a local category the local id is
     * compared directly, so it must be non-null.
     */
    private static void moveDiaryToCategory(final Category category, final Diary diary, final ObservableEmitter observableEmitter) {
        // Already in the category: nothing is written and nothing is emitted
        if (category.isLocal()) {
            if (category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) {
                return;
            }
        }
        else if (diary.getCategoryId() == category.getId()) {
            return;
        }
        diary.setCategoryId(category.getId());
        diary.setLocalCategoryId(category.getLocalId());
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setDeleteStatus(5);
        final String[] array = { "cid", "cuid", "ua", "ds" };
        final String[] array2 = new String[4];
        array2[0] = String.format("%s", diary.getCategoryId());
        array2[1] = diary.getLocalCategoryId();
        array2[2] = String.format("%s", diary.getUpdateAt());
        array2[3] = String.format("%s", diary.getDeleteStatus());
        String s;
        if (diary.isLocal()) {
            s = String.format("duid='%s'", diary.getLocalId());
        }
        else {
            s = String.format("id='%s'", diary.getId());
        }
        AppDatabase.getInstance().updateWithArgs("ResDiary", array, array2, s);
        observableEmitter.onNext("");
    }
    
    /**
     * Reloads habits, categories, labels and backgrounds for the current user on a new thread.
     * Nothing is emitted, so the subscriber gets no value.
     */
    private void startSync(final ObservableEmitter observableEmitter) {
        HabitRepository.reload(true);
        CategoryCache.reload(this.currentUser);
        LabelHelper.loadLabels(this.currentUser);
        BackgroundUtils.reloadAll();
    }
    
    /**
     * Removes the category from every diary that has a cid or cuid, setting cid=0 and cuid="" with
     * ds=5. Diaries with no category are skipped without a write. One value is still emitted at
     * the end, so a refresh always follows.
     */
    private static void clearDiariesCategory(final List list, final ObservableEmitter observableEmitter) {
        for (final Diary diary : (List<Diary>) list) {
            if (diary.getCategoryId() != 0L || !TextUtils.isEmpty((CharSequence)diary.getLocalCategoryId())) {
                diary.setCategoryId(0L);
                diary.setLocalCategoryId("");
                diary.setUpdateAt(TimeUtils.currentTimeMillis());
                diary.setDeleteStatus(5);
                final String[] array = { "cid", "cuid", "ua", "ds" };
                final String[] array2 = new String[4];
                array2[0] = String.format("%s", diary.getCategoryId());
                array2[1] = diary.getLocalCategoryId();
                array2[2] = String.format("%s", diary.getUpdateAt());
                array2[3] = String.format("%s", diary.getDeleteStatus());
                String s;
                if (diary.isLocal()) {
                    s = String.format("duid='%s'", diary.getLocalId());
                }
                else {
                    s = String.format("id='%s'", diary.getId());
                }
                AppDatabase.getInstance().updateWithArgs("ResDiary", array, array2, s);
            }
        }
        observableEmitter.onNext("");
    }
    
    /**
     * Builds the where clause from the current category, picks the sort order from the settings,
     * runs the query, emits the list and then starts cover caching. It also stores the unsynced
     * counts and the hint that loadDiaries shows.
     */
    private void queryDiaries(final ObservableEmitter observableEmitter) {
        // On first load, restore the category that was selected last time
        if (this.currentCategory == null && this.firstLoad) {
            final long categoryId = AppSettings.getInstance().getLastCategoryId();
            if (categoryId > 0L) {
                final CategoryLoader categoryLoader = new CategoryLoader();
                categoryLoader.setWhereClause(String.format("uid='%s' and id='%s'", this.currentUser.getUid(), categoryId));
                this.currentCategory = AppDatabase.getInstance().queryOneWithBuilder(categoryLoader);
            }
            else if (categoryId == 0L) {
                this.currentCategory = CategoryCache.defaultCategory();
            }
            else {
                this.currentCategory = null;
            }
        }
        final String s = "ds";
        String whereClause;
        // Every branch excludes st=2 and keeps only ds 0, 3 or 5, so rows marked ds=2 or ds=4 by
        // the delete methods are hidden.
        if (this.currentCategory == null) {
            whereClause = String.format("uid='%s' and st!='%s' and (%s='%s' or %s='%s' or %s='%s')", this.currentUser.getUid(), 2, "ds", 0, "ds", 3, "ds", 5);
        }
        else if (this.currentCategory.getId() == 0L && !TextUtils.isEmpty((CharSequence)this.currentCategory.getLocalId())) {
            whereClause = String.format("uid='%s' and cuid='%s' and st!='%s' and (%s='%s' or %s='%s' or %s='%s')", this.currentUser.getUid(), this.currentCategory.getLocalId(), 2, s, 0, s, 3, s, 5);
        }
        else {
            whereClause = String.format("uid='%s' and cid='%s' and st!='%s' and (%s='%s' or %s='%s' or %s='%s')", this.currentUser.getUid(), this.currentCategory.getId(), 2, s, 0, s, 3, s, 5);
        }
        final DiaryQuery2 diaryQuery2 = new DiaryQuery2(false);
        // The pin column oh always sorts first, descending. The second key is sa when the sort
        // date type is 0, otherwise ua. It runs newest-first (DESC) when the sort type is 0,
        // otherwise ASC.
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery2.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            }
            else {
                diaryQuery2.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        }
        else if (AppSettings.getInstance().getDiarySortType() == 0) {
            diaryQuery2.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
        }
        else {
            diaryQuery2.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
        }
        List list = AppDatabase.getInstance().queryWithBuilder(diaryQuery2);
        // A user with uid 0 who has no diaries gets one welcome diary from DiaryUtils, so the
        // timeline is never empty for that user.
        if (this.currentUser.getUid() == 0L && (list == null || list.size() == 0)) {
            list = new ArrayList();
            list.add(DiaryUtils.createWelcomeDiary());
        }
        this.unsyncedDiaryCount = AppDatabase.getInstance().countWhere(Diary.class, "uid=? and (st=? or ds>?)", String.valueOf(this.currentUser.getUid()), String.valueOf(1), String.valueOf(1));
        // Counts media rows with ut=0; unlike the diary count, it is not filtered by user.
        this.unsyncedMediaCount = AppDatabase.getInstance().countWhere(MediaRes.class, "ut=?", String.valueOf(0));
        if (this.unsyncedDiaryCount != 0L) {
            this.backupHint = String.format("%s\u7bc7\u65e5\u8bb0\u672a\u5b8c\u6210\u5907\u4efd", this.unsyncedDiaryCount);
            if (this.unsyncedMediaCount == 0L) {
                this.backupHint = String.format("%s\u7bc7\u65e5\u8bb0\u672a\u5b8c\u6210\u5907\u4efd", this.unsyncedDiaryCount);
            }
        }
        else if (this.unsyncedMediaCount == 0L) {
            this.backupHint = "";
        }
        else {
            this.backupHint = "";
        }
        // The list is emitted before the cover pass, so the view does not wait for image caching.
        observableEmitter.onNext(list);
        this.backupCoversIfNeeded(list);
    }
    
    /**
     * A diary with id -1 gets ds=4 and others get ds=2. Both values fall outside the timeline's ds
     * filter, so the diary disappears on the next load.
     */
    private static void deleteDiary(final Diary diary, final ObservableEmitter observableEmitter) {
        String s;
        if (diary.isLocal()) {
            s = String.format("duid='%s'", diary.getLocalId());
        }
        else {
            s = String.format("id='%s'", diary.getId());
        }
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        if (diary.getId() == -1L) {
            diary.setDeleteStatus(4);
        }
        else {
            diary.setDeleteStatus(2);
        }
        AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(), "ds", diary.getDeleteStatus(), s);
        observableEmitter.onNext("");
    }
    
    /**
     * Resets the shared flag itself after caching every cover, because the subscriber's onComplete
     * is never reached by this emitter.
     */
    private static void backupCovers(final List list, final ObservableEmitter observableEmitter) {
        for (final Diary diary : (List<Diary>) list) {
            MediaCache.ensureImageCached(diary.getCoverId());
        }
        DiaryTimelinePresenter.coverBackupRunning = false;
        observableEmitter.onNext("");
    }
    
    /**
     * Does nothing for an empty or null list, or while another pass holds the flag. The flag is
     * set here, before the pass is subscribed.
     */
    private void backupCoversIfNeeded(final List<Diary> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (DiaryTimelinePresenter.coverBackupRunning) {
            return;
        }
        DiaryTimelinePresenter.coverBackupRunning = true;
        Observable.<String>create(emitter -> backupCovers(list, emitter)).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onError(final Throwable t) {
            }
            
            @Override
            public void onNext(final String s) {
            }
            
            @Override
            public void onComplete() {
                DiaryTimelinePresenter.coverBackupRunning = false;
            }
            
            @Override
            public void onSubscribe(final io.reactivex.disposables.Disposable disposable) {
            }
        });
    }
    
    /**
     * Registers itself with the view, reads the stored user and starts the cache reload; the
     * diaries themselves load only when refresh is called.
     */
    DiaryTimelinePresenter(final DiaryTimelineView view) {
        this.view = view;
        view.setPresenter(this);
        this.currentUser = AppSettings.getInstance().getUser();
        this.initialize();
    }
    
    public void initialize() {
        Observable.<String>create(emitter -> this.startSync(emitter)).subscribeOn(Schedulers.newThread()).subscribe(s -> onSyncStarted(s));
    }
    
    /**
     * Batch operations reload the list, tell the view that categories changed and start
     * ListRefresher.
     */
    private void onDiariesDeleted(final String s) {
        this.refresh();
        this.view.onCategoriesChanged();
        ListRefresher.start();
    }
    
    private void onCategoryCleared(final String s) {
        this.refresh();
        this.view.onCategoriesChanged();
        ListRefresher.start();
    }
    
    private void onCategoryChanged(final String s) {
        this.refresh();
        this.view.onCategoriesChanged();
        ListRefresher.start();
    }
    
    private static void onSyncStarted(final String s) {
    }
    
    /**
     * Single-diary changes do not refresh here; they post Event(2) for whatever listens on the
     * default EventBus.
     */
    private static void onDiaryCategoryChanged(final String s) {
        EventBus.getDefault().post(new Event(2));
    }
    
    private static void onDiaryDeleted(final String s) {
        EventBus.getDefault().post(new Event(2));
    }
    
    /**
     * Only replaces the reference; the next refresh uses the new uid.
     */
    @Override
    public void setUser(final User currentUser) {
        this.currentUser = currentUser;
    }
    
    @Override
    public void detach() {
    }
    
    @Override
    public Category getCategory() {
        return this.currentCategory;
    }
    
    @Override
    public void refresh() {
        this.loadDiaries();
    }
    
    @Override
    public void removeDiary(final Diary diary, final int position) {
        // The position argument is not used; the row is found through the diary's own ids.
        Observable.<String>create(emitter -> deleteDiary(diary, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> onDiaryDeleted(s));
    }
    
    @Override
    public void clearCategory(final List<Diary> list) {
        // Empty or null lists return before any thread work, so no refresh happens.
        if (list == null || list.size() == 0) {
            return;
        }
        Observable.<String>create(emitter -> clearDiariesCategory(list, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> this.onCategoryCleared(s));
    }
    
    @Override
    public void changeDiaryCategory(final Diary diary, final Category category, final int position) {
        // Unlike clearCategory and changeCategories, this path has no guard for a null diary or
        // category.
        Observable.<String>create(emitter -> moveDiaryToCategory(category, diary, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> onDiaryCategoryChanged(s));
    }
    
    @Override
    public void deleteDiaries(final List<Diary> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Observable.<String>create(emitter -> markDiariesDeleted(list, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> this.onDiariesDeleted(s));
    }
    
    /**
     * Persists the choice for the next first load: the category id, or -1 for null, which
     * queryDiaries reads back as all diaries. It does not reload; callers call refresh.
     */
    @Override
    public void setCategory(final Category currentCategory) {
        this.currentCategory = currentCategory;
        if (currentCategory != null) {
            // A local-only category has id 0, so on restore it comes back as the default category,
            // not by its local id.
            AppSettings.getInstance().setLastCategoryId(this.currentCategory.getId());
        }
        else {
            AppSettings.getInstance().setLastCategoryId(-1L);
        }
    }
    
    @Override
    public void changeCategories(final List<Diary> list, final Category category) {
        if (list == null || list.size() == 0) {
            return;
        }
        Observable.<String>create(emitter -> moveDiariesToCategory(list, category, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> this.onCategoryChanged(s));
    }
    
    @Override
    public void togglePin(final Diary diary) {
        // A null diary returns before any thread work. After a toggle, onNext refreshes the list
        // so pinned diaries are sorted to the top.
        if (diary == null) {
            return;
        }
        Observable.<String>create(emitter -> toggleOverhead(diary, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onError(final Throwable t) {
            }
            
            @Override
            public void onNext(final String s) {
                DiaryTimelinePresenter.this.refresh();
            }
            
            @Override
            public void onComplete() {
            }
            
            @Override
            public void onSubscribe(final io.reactivex.disposables.Disposable disposable) {
            }
        });
    }
    
    @Override
    public User getUser() {
        return this.currentUser;
    }
    
    @Override
    public boolean isLoggedIn() {
        // The login check is left entirely to VipUtil, applied to the stored user.
        return VipUtil.isLoggedInUser(this.currentUser);
    }
}
