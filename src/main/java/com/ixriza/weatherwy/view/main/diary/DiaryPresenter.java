/*
 * Presents the current user's diary list to a DiaryCallback view. refresh() queries the diaries on
 * an io thread, filtered by the category last passed to onCategoryFilter, and hands the list to
 * the view on the main thread. After each query, a background pass over the diaries' cover ids
 * starts, guarded by a static flag. Edit, delete and category-change actions each write one diary
 * row on an io thread and then post Event(2) on the default EventBus. The constructor registers
 * the presenter with the view and then reads the user that every query and permission check uses.
 */
package com.ixriza.weatherwy.view.main.diary;

import app.diary2.DiaryActions;
import app.diary2.DiaryCallback;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.List;

import app.data.AppDatabase;

import org.greenrobot.eventbus.EventBus;

import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.AppSettings;

import app.api.VipUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import app.category.CategoryCache;

import app.diary.query.DiaryQuery2;

final class DiaryPresenter implements DiaryActions {

    private final DiaryCallback view;

    /**
     * Null means no filter, so all of the user's diaries are listed. It is written by
     * onCategoryFilter and read on the io thread by queryDiaries.
     */
    private Category mCategory;

    /**
     * Static, so it is shared by every presenter instance. It is true from the start of a cover
     * pass until deleteCovers finishes its loop.
     */
    private static boolean cleaningCovers;

    private final User user;


    DiaryPresenter(DiaryCallback view) {
        this.view = view;
        this.view.setPresenter(this);
        this.user = AppSettings.getInstance().getUser();
        this.init();
    }

    /**
     * Left empty because queryDiaries returns every matching diary in one pass, so there is no
     * further page to fetch.
     */
    @Override
    public void loadMore() {

    }

    public void init() {

    }

    @Override
    public Category getCategory() {
        return mCategory;
    }

    @Override
    public void refresh() {
        loadDiaries();
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public void onCategoryFilter(Category category) {
        // Only stores the filter; the shown list changes on the next refresh().
        this.mCategory = category;
    }

    @Override
    public boolean isEditable() {
        // Editing depends solely on VipUtil reporting the current user as a permanent VIP.
        return VipUtil.isPermanentVip(user);
    }

    /**
     * Builds a where clause for the current user that excludes st 2 and keeps ds 0, 3 or 5. A
     * category with id 0 narrows it by its local id on cuid, and any other category by its id on
     * cid; for example, id 7 adds cid='7'. Values are formatted straight into the clause text.
     * Rows are ordered by sa descending.
     */
    private void queryDiaries(ObservableEmitter<List<Diary>> emitter) {
        String whereClause;
        if (null == mCategory) { // 展示全部
            whereClause = "uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')";
            whereClause = String.format(whereClause, user.getUid(), 2, 0, 3, 5);
        } else {
            if (0 == mCategory.getId()) { //展示 本地 "日记本"
                whereClause = "uid='%s' and cuid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')";
                whereClause = String.format(whereClause, user.getUid(), mCategory.getLocalId(), 2, 0, 3, 5);
            } else {
                whereClause = "uid='%s' and cid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')";
                whereClause = String.format(whereClause, user.getUid(), mCategory.getId(), 2, 0, 3, 5);
            }
        }
        QueryBuilder<Diary> diaryQuery = new DiaryQuery2(false);
        diaryQuery.setWhereClause(whereClause).setOrderByColumn("sa").setOrderDirection("DESC");
        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(diaryQuery);
        // The colour comes from the filter category when one is set, otherwise from the cache
        // entry for the diary's nonzero category id, otherwise from the one for its local category
        // key. A diary with neither keeps its colour unchanged.
        for (Diary diary : diaries) {
            if (null != mCategory) {
                diary.setCategoryColor(mCategory.getColor());
            } else if (diary.getCategoryId() != 0) {
                diary.setCategoryColor(CategoryCache.getColorById(diary.getCategoryId()));
            } else if (!TextUtils.isEmpty(diary.getLocalCategoryId())) {
                diary.setCategoryColor(CategoryCache.getColorByKey(diary.getLocalCategoryId()));
            }
        }
        // This emitter is never completed, so the view's loading state ends in loadDiaries'
        // onNext. Covers are handled after the list is sent, on the same io thread.
        emitter.onNext(diaries);
        cleanCovers(diaries);
    }

    // Only one pass runs at a time; skipped while a previous pass is still running
    private void cleanCovers(List<Diary> diaries) {
        // A null or empty list starts no pass and leaves the flag untouched.
        if (null == diaries || diaries.size() == 0) {
            return;
        }
        if (cleaningCovers) {
            return;
        }
        cleaningCovers = true;
        // The emitted value is ignored; only the end of the pass matters.
        Observable.<String>create(emitter -> deleteCovers(diaries, emitter)).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                cleaningCovers = false;
            }
        });
    }

    /**
     * Calls MediaCache.ensureImageCached for each diary's cover id. It then clears the shared flag
     * itself, because the emitter is never completed and the subscriber's onComplete does not run.
     */
    private static void deleteCovers(List<Diary> diaries, ObservableEmitter<String> emitter) {
        for (Diary diary : diaries) {
            MediaCache.ensureImageCached(diary.getCoverId());
        }
        cleaningCovers = false;
        emitter.onNext("");
    }

    /**
     * Finds the row by duid for a local diary and by id otherwise. It stamps ua with the current
     * time and sets ds to 2, which lies outside the 0/3/5 set queryDiaries reads, so the diary
     * drops out of the next refresh. Both the passed object and the row change.
     */
    private static void markDiaryDeleted(Diary diary, ObservableEmitter<String> emitter) {
        String whereClause = diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) :
                String.format("id='%s'", diary.getId());
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setDeleteStatus(2);
        AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(),
                "ds", diary.getDeleteStatus(), whereClause);

        emitter.onNext("");
    }

    /**
     * Returns without writing or emitting when nothing would change: a local category with an
     * empty local id, a local id equal to the diary's own ignoring case, or a server id equal to
     * the diary's. Otherwise it copies both ids, stamps ua and sets ds to 5, which stays listable.
     * For example, a diary in category 3 moved to server category 8 gets cid='8'.
     */
    private static void applyCategory(Category category, Diary diary, ObservableEmitter<String> emitter) {
        if (category.isLocal()) {
            if (TextUtils.isEmpty(category.getLocalId())) {
                return;
            }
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
        // keys and values are parallel arrays and must stay in the same column order.
        String[] keys = new String[]{"cid", "cuid", "ua", "ds"};
        String[] values = new String[]{String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getDeleteStatus())};
        if (diary.isLocal()) {
            String localId = diary.getLocalId();
            AppDatabase.getInstance().updateWithArgs("ResDiary", keys, values, String.format("duid='%s'", localId));
        } else {
            long id = diary.getId();
            AppDatabase.getInstance().updateWithArgs("ResDiary", keys, values, String.format("id='%s'", id));
        }
        emitter.onNext("");
    }

    /**
     * Unlike applyCategory, it always writes: cid becomes 0, cuid becomes empty, and ds becomes 5,
     * so the diary stays listed without a category.
     */
    private static void clearDiaryCategory(Diary diary, ObservableEmitter<String> emitter) {
        diary.setCategoryId(0);
        diary.setLocalCategoryId("");
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setDeleteStatus(5);
        String[] keys = new String[]{"cid", "cuid", "ua", "ds"};
        String[] values = new String[]{String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getDeleteStatus())};
        if (diary.isLocal()) {
            String localId = diary.getLocalId();
            AppDatabase.getInstance().updateWithArgs("ResDiary", keys, values, String.format("duid='%s'", localId));
        } else {
            long id = diary.getId();
            AppDatabase.getInstance().updateWithArgs("ResDiary", keys, values, String.format("id='%s'", id));
        }
        emitter.onNext("");
    }

    private void loadDiaries() {
        // view.onComplete runs after addData in onNext, and again on error or completion, so a
        // load that emits or fails always reaches it at least once.
        Observable.<List<Diary>>create(emitter -> queryDiaries(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Diary>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<Diary> diaries) {
                view.addData(diaries);
                view.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                view.onComplete();
            }

            @Override
            public void onComplete() {
                view.onComplete();
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void onDiaryEdit(Diary diary, int position) {
        // Runs markDiaryDeleted on an io thread and posts Event(2) on the main thread; position is
        // not used.
        Observable.<String>create(emitter -> markDiaryDeleted(diary, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> notifyDeleted(result));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onDiaryDelete(Diary diary, int position) {
        // Runs clearDiaryCategory; the event follows once the row has been written.
        Observable.<String>create(emitter -> clearDiaryCategory(diary, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> notifyRemoved(result));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCategoryChanged(Diary diary, Category category, int position) {
        // When applyCategory skips the write, nothing is emitted, so no event is posted.
        Observable.<String>create(emitter -> applyCategory(category, diary, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> notifyMoved(result));
    }

    /**
     * All three notifiers post the same Event(2) and ignore the result string.
     */
    private static void notifyDeleted(String result) {
        EventBus.getDefault().post(new Event(2));
    }

    private static void notifyRemoved(String result) {
        EventBus.getDefault().post(new Event(2));
    }

    private static void notifyMoved(String result) {
        EventBus.getDefault().post(new Event(2));
    }

}
