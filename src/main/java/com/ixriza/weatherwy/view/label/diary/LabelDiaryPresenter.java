/*
 * Runs the screen that lists one label's diaries. It queries the local diary table on an io thread
 * and hands results to the view on the main thread, either as a flat list (optionally narrowed to
 * one category) or as a pinned group followed by month groups. The write actions (clearing or
 * moving category, deleting one or many diaries) update ResDiary rows on an io thread, matched by
 * local id for local diaries and by server id otherwise. The batch actions then reload the groups,
 * post Event(2), refresh the view and start ListRefresher; removing a single diary only posts
 * Event(2). The user and label are fixed at construction and shared by every query, and covers are
 * cached afterwards in a background job guarded by the static loading flag.
 */
package com.ixriza.weatherwy.view.label.diary;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import contract.LabelDiaryView;
import contract.Presenter;

import android.annotation.SuppressLint;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import app.category.CategoryCache;
import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.sync.ListRefresher;
import app.util.AppSettings;
import app.util.MediaCache;
import app.util.TimeUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.DiaryGroup;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

/**
 * Subscriptions are fire-and-forget: no Disposable is kept, so this lint check on ignored
 * subscribe() results is suppressed.
 */
@SuppressLint("CheckResult")
final class LabelDiaryPresenter implements Presenter {
    private final Label label;
    private final LabelDiaryView view;
    /**
     * Read once from AppSettings in the constructor and never refreshed, so every query filters on
     * this user's uid.
     */
    private User user;
    /**
     * Null means no filtering in loadDiariesByLabel; only setCategory assigns it.
     */
    private Category category;
    // Shared across instances so only one cover caching job runs at a time
    private static boolean loading;

    /**
     * The user is read before initUser so that CategoryCache reloads for that user. The presenter
     * registers itself on the view before any load can run.
     */
    LabelDiaryPresenter(LabelDiaryView view, Label label) {
        this.view = view;
        this.label = label;
        view.setPresenter(this);
        this.user = AppSettings.getInstance().getUser();
        initUser();
    }

    public Label getLabel() {
        return label;
    }

    public User getUser() {
        return user;
    }

    public void initUser() {
        CategoryCache.reload(user);
    }

    /**
     * onError is empty, so a failed query leaves the view showing what it had before.
     */
    public void loadDiaries() {
        Observable.create(this::loadDiariesByLabel).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Diary>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Diary> diaries) {
                        view.showDiaries(diaries);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void loadDiariesByLabel(ObservableEmitter<List<Diary>> e) {
        // Wraps the uuid in % wildcards, then quotes and escapes it, so the LIKE matches any label
        // value that contains the uuid as a substring.
        String likeArgs = DatabaseUtils.sqlEscapeString("%" + label.getUuid() + "%");
        // The ds filter keeps 0, 3 and 5. Rows that removeDiary or deleteDiaries set to 2
        // therefore drop out of later loads, while rows moved or cleared (set to 5) stay listed.
        String whereClause = String.format("uid=%s and st!='%s' and label LIKE %s and (ds='%s' or ds='%s' or ds='%s')",
                DatabaseUtils.sqlEscapeString(String.valueOf(user.getUid())),
                2,
                likeArgs,
                0,
                3,
                5);

        QueryBuilder<Diary> queryBuilder = new DiaryQuery2(false);
        // Sorting on oh first, then sa, both descending, puts rows with the larger oh value ahead
        // of the rest.
        queryBuilder.setWhereClause(whereClause)
                .setOrderByColumns("oh", "sa")
                .setOrderDirections("DESC", "DESC");
        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(queryBuilder);
        // The category picked in the list's category dialog keeps only that category's diaries,
        // matched as moveDiaries assigns it: by local id for a local category, else by server id;
        // 默认 (id 0) keeps only diaries in no category, so with no local category id either.
        if (category != null && diaries != null) {
            List<Diary> inCategory = new ArrayList<>();
            for (Diary diary : diaries) {
                // The ternary binds looser than &&, so the id-0 check only applies to non-local
                // categories. For example, a server category with id 7 keeps a diary whose cid is
                // 7; id 0 keeps one with cid 0 only if its cuid is empty.
                if (category.isLocal() ? category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())
                        : category.getId() == diary.getCategoryId()
                        && (category.getId() != 0 || TextUtils.isEmpty(diary.getLocalCategoryId()))) inCategory.add(diary);
            }
            diaries = inCategory;
        }
        // Emitted before cover caching, so the view gets the list without waiting for images.
        e.onNext(diaries);
        cacheCovers(diaries);
    }

    private void cacheCovers(List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) return;
        // A second call while a job is running is dropped rather than queued, so those diaries'
        // covers wait for a later load.
        if (loading) return;
        loading = true;
        Observable.create((ObservableEmitter<String> e) -> doCacheCovers(diaries, e))
                .subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String cover) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                loading = false;
            }
        });
    }

    private static void doCacheCovers(List<Diary> diaries, ObservableEmitter<String> e) {
        for (Diary diary : diaries) {
            MediaCache.ensureImageCached(diary.getCoverId());
        }
        // Cleared here right after the loop, because the emitter never signals completion and
        // onComplete never runs.
        loading = false;
        e.onNext("");
    }

    /**
     * Does nothing on a null or empty list. Otherwise the work runs on io and the refresh runs on
     * the main thread.
     */
    public void clearCategory(List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) return;
        Observable.create((ObservableEmitter<String> e) -> clearDiariesCategory(diaries, e))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::afterClearCategoryRefresh);
    }

    private static void clearDiariesCategory(List<Diary> diaries, ObservableEmitter<String> e) {
        for (Diary diary : diaries) {
            // Diaries already without a server or local category are skipped, so they keep their
            // ua and ds.
            if (diary.getCategoryId() == 0 && TextUtils.isEmpty(diary.getLocalCategoryId())) continue;
            diary.setCategoryId(0);
            diary.setLocalCategoryId("");
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);

            // Columns are paired by position with colVal below; both arrays must stay in the same
            // order.
            String columName[] = {
                    "cid",
                    "cuid",
                    "ua",
                    "ds"
            };

            String colVal[] = {
                    String.valueOf(diary.getCategoryId()),
                    diary.getLocalCategoryId(),
                    String.valueOf(diary.getUpdateAt()),
                    String.valueOf(diary.getDeleteStatus())
            };

            // Local diaries are matched on duid, synced ones on id. The value is quoted by
            // sqlEscapeString.
            if (diary.isLocal()) {
                String whereClause = String.format("duid=%s", DatabaseUtils.sqlEscapeString(String.valueOf(diary.getLocalId())));
                AppDatabase.getInstance().updateWithArgs("ResDiary", columName, colVal, whereClause);
            } else {
                String whereClause = String.format("id=%s", DatabaseUtils.sqlEscapeString(String.valueOf(diary.getId())));
                AppDatabase.getInstance().updateWithArgs("ResDiary", columName, colVal, whereClause);
            }
        }
        e.onNext("");
    }

    /**
     * Runs once, after clearDiariesCategory emits, whether or not any row changed.
     */
    private void afterClearCategoryRefresh(String s) {
        loadDiaryGroups();
        EventBus.getDefault().post(new Event(2));
        view.refresh();
        ListRefresher.start();
    }

    public void loadDiaryGroups() {
        Observable.create(this::queryDiaryGroups)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaryGroup>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DiaryGroup group) {
                        view.showDiaryGroups(group.getTitles(), group.getDiaryMaps());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Uses the same label and status filter as loadDiariesByLabel but does not apply the category
     * set by setCategory.
     */
    private void queryDiaryGroups(ObservableEmitter<DiaryGroup> e) {
        String likeArgs = DatabaseUtils.sqlEscapeString("%" + label.getUuid() + "%");
        String whereClause = String.format("uid=%s and st!='%s' and label LIKE %s and (ds='%s' or ds='%s' or ds='%s')",
                DatabaseUtils.sqlEscapeString(String.valueOf(user.getUid())),
                2,
                likeArgs,
                0,
                3,
                5);

        QueryBuilder<Diary> queryBuilder = new DiaryQuery2(false);
        // First pass fetches only rows with oh='1', which form the pinned group.
        queryBuilder.setWhereClause(String.format("%s and oh='%s'", whereClause, 1))
                .setOrderByColumns("oh", "sa")
                .setOrderDirections("DESC", "DESC");
        List<Diary> topDiaries = AppDatabase.getInstance().queryWithBuilder(queryBuilder);

        // Reuses the same builder. The order is reset to sa alone, since every row here has
        // oh='0'.
        queryBuilder.setWhereClause(String.format("%s and oh='%s'", whereClause, 0))
                .setOrderByColumn("sa")
                .setOrderDirection("DESC");
        List<Diary> normalDiaries = AppDatabase.getInstance().queryWithBuilder(queryBuilder);

        DiaryGroup mapGroup = new DiaryGroup();
        // The title doubles as the map key, so the count in the title must match the list it maps
        // to.
        if (topDiaries != null && topDiaries.size() > 0) {
            mapGroup.getTitles().add(String.format("置顶 [共%s篇]", topDiaries.size()));
            mapGroup.getDiaryMaps().put(String.format("置顶 [共%s篇]", topDiaries.size()), topDiaries);
        }

        // Group the remaining diaries by their formatted show date
        boolean firstIndex = true;
        String showDate = null;
        List<Diary> diaries = null;

        // Rows come sorted by sa descending, so equal months are adjacent. For months M1, M1, M2
        // the loop stores "M1 [共2篇]" when it meets M2, and M2's run is left open for the step
        // after the loop.
        for (Diary diary : normalDiaries) {
            if (firstIndex) {
                diaries = new ArrayList<>();
                showDate = TimeUtils.formatYearMonth(diary.getShowAt());
                diaries.add(diary);
                firstIndex = false;
                continue;
            }
            if (showDate.equalsIgnoreCase(TimeUtils.formatYearMonth(diary.getShowAt()))) {
                diaries.add(diary);
            } else {
                String dateTitle = String.format("%s [共%s篇]", showDate, diaries.size());
                mapGroup.getTitles().add(dateTitle);
                mapGroup.getDiaryMaps().put(dateTitle, diaries);
                showDate = TimeUtils.formatYearMonth(diary.getShowAt());
                diaries = new ArrayList<>();
                diaries.add(diary);
            }
        }
        // The last run is never stored inside the loop, so it is added here, with a trailing space
        // in its title.
        if (diaries != null && diaries.size() > 0 && !mapGroup.getDiaryMaps().containsValue(diaries)) {
            String dateTitle = String.format("%s [共%s篇] ", showDate, diaries.size());
            mapGroup.getTitles().add(dateTitle);
            mapGroup.getDiaryMaps().put(dateTitle, diaries);
        }
        e.onNext(mapGroup);
        // Only the oh='0' rows go to cover caching; pinned diaries are not passed.
        cacheCovers(normalDiaries);
    }

    /**
     * Marks one diary with ds 2 and then only posts Event(2). It neither reloads groups here nor
     * uses pos.
     */
    public void removeDiary(Diary diary, int pos) {
        Observable.create((ObservableEmitter<String> e) -> {
            deleteDiary(diary, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> postRefreshEvent(s));
    }

    /**
     * Returns early on a null or empty list. Otherwise every diary is marked deleted on io before
     * the shared refresh runs.
     */
    public void deleteDiaries(List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) return;
        Observable.create((ObservableEmitter<String> e) -> markDiariesDeleted(diaries, e))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::afterDeleteRefresh);
    }

    /**
     * Returns early on a null or empty list; the refresh runs only if moveDiariesToCategory emits.
     */
    public void moveDiaries(List<Diary> diaries, Category category) {
        if (diaries == null || diaries.size() == 0) return;
        Observable.create((ObservableEmitter<String> e) -> {
            moveDiariesToCategory(diaries, category, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::afterMoveRefresh);
    }

    /**
     * Each changed diary gets the category's server id and local id, a fresh ua and ds 5, written
     * to the same four columns as in clearDiariesCategory.
     */
    private static void moveDiariesToCategory(List<Diary> diaries, Category category, ObservableEmitter<String> e) {
        for (Diary diary : diaries) {
            if (category.isLocal()) {
                // A local category without a local id aborts the move without emitting
                if (TextUtils.isEmpty(category.getLocalId())) return;
                // For local categories the match is on local id, case-insensitively; for server
                // categories it is on cid. Diaries already in the target are left untouched.
                if (category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) continue;
            } else if (category.getId() == diary.getCategoryId()) {
                continue;
            }
            // Both ids are copied from the category, so a server category with an empty local id
            // also clears cuid.
            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);

            String columName[] = {
                    "cid",
                    "cuid",
                    "ua",
                    "ds"
            };

            String colVal[] = {
                    String.valueOf(diary.getCategoryId()),
                    diary.getLocalCategoryId(),
                    String.valueOf(diary.getUpdateAt()),
                    String.valueOf(diary.getDeleteStatus())
            };

            if (diary.isLocal()) {
                String whereClause = String.format("duid=%s", DatabaseUtils.sqlEscapeString(String.valueOf(diary.getLocalId())));
                AppDatabase.getInstance().updateWithArgs("ResDiary", columName, colVal, whereClause);
            } else {
                String whereClause = String.format("id=%s", DatabaseUtils.sqlEscapeString(String.valueOf(diary.getId())));
                AppDatabase.getInstance().updateWithArgs("ResDiary", columName, colVal, whereClause);
            }
        }

        e.onNext("");
    }

    /**
     * Updates only ua and ds per row. ds 2 drops the diary from every query in this presenter.
     */
    private static void markDiariesDeleted(List<Diary> diaries, ObservableEmitter<String> e) {
        for (Diary diary : diaries) {
            String whereClause = diary.isLocal() ? String.format("duid=%s", DatabaseUtils.sqlEscapeString(String.valueOf(diary.getLocalId()))) :
                    String.format("id=%s", DatabaseUtils.sqlEscapeString(String.valueOf(diary.getId())));
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(2);
            AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(),
                    "ds", diary.getDeleteStatus(), whereClause);
        }
        e.onNext("");
    }

    private static void deleteDiary(Diary diary, ObservableEmitter<String> e) {
        String whereClause = diary.isLocal() ? String.format("duid=%s", DatabaseUtils.sqlEscapeString(String.valueOf(diary.getLocalId()))) :
                String.format("id=%s", DatabaseUtils.sqlEscapeString(String.valueOf(diary.getId())));
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setDeleteStatus(2);
        AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(),
                "ds", diary.getDeleteStatus(), whereClause);
        e.onNext("");
    }

    private static void postRefreshEvent(String s) {
        EventBus.getDefault().post(new Event(2));
    }

    private void afterDeleteRefresh(String s) {
        loadDiaryGroups();
        view.refresh();
        EventBus.getDefault().post(new Event(2));
        ListRefresher.start();
    }

    private void afterMoveRefresh(String s) {
        loadDiaryGroups();
        EventBus.getDefault().post(new Event(2));
        view.refresh();
        ListRefresher.start();
    }

    /**
     * Takes effect on the next loadDiaries; passing null removes the filter.
     */
    public void setCategory(Category category) {
        this.category = category;
    }
}
