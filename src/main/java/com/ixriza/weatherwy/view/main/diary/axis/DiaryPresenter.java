/*
 * Presenter for the diary list page. It loads the signed-in user's diaries for the current
 * category from the local database on an IO thread, puts the pinned ones first and then groups the
 * rest by year-month, and hands titles and lists to the view on the main thread. Delete, move,
 * uncategorize and pin actions update ResDiary rows in the background. Afterwards they either
 * refresh the list and view or post an EventBus event. State is shared through the user, the
 * current category and the first-load flag, plus a static flag that limits cover caching to one
 * pass at a time.
 */
package com.ixriza.weatherwy.view.main.diary.axis;


import contract.DiaryPageCallback;

import editor.func.HabitRepository;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import background.BackgroundUtils;

import app.category.CategoryCache;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.DiaryGroup;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import app.data.AppDatabase;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.label.LabelHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import app.diary.query.CategoryLoader;
import app.diary.query.DiaryQuery2;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.sync.ListRefresher;

import io.reactivex.schedulers.Schedulers;

import app.util.AppSettings;
import app.util.MediaCache;
import app.util.TimeUtils;

import app.api.VipUtil;

/**
 * The Disposables returned by subscribe are never kept, so the lint check for discarded results is
 * silenced for the whole class.
 */
@SuppressLint("CheckResult")
final class DiaryPresenter implements com.ixriza.weatherwy.view.main.diary.group.DiaryPresenter {
    /**
     * Every view callback in this class runs from a main-thread observer.
     */
    private final DiaryPageCallback view;
    /**
     * Supplies the uid used in every category and diary query; setUser replaces it.
     */
    private User user;
    /**
     * A null category means diaries from all categories are listed; buildDiaryGroup restores it
     * from settings on the first load.
     */
    private Category category;
    /**
     * Read on the IO thread in buildDiaryGroup and cleared on the main thread after the first
     * group arrives. Category restoring and the category icon update therefore happen only once.
     */
    private boolean firstLoad = true;
    /**
     * Static, so the guard is shared by every presenter instance. While it is true, later
     * clearCovers calls return at once.
     */
    private static boolean clearingCovers;

    /**
     * The presenter registers itself with the view before loading, so the view can call back into
     * it. Only cache reloading starts here; the diary list itself is loaded by refresh.
     */
    DiaryPresenter(DiaryPageCallback view) {
        this.view = view;
        this.view.setPresenter(this);
        user = AppSettings.getInstance().getUser();
        loadData();
    }

    private static void ignoreResult(String s) {

    }

    /**
     * Both move and single delete post the same Event(2) instead of refreshing this presenter
     * directly.
     */
    private static void postEventAfterMove(String s) {
        EventBus.getDefault().post(new Event(2));
    }

    @Override
    public void deleteDiary(Diary diary, int index) {
        Observable.<String>create(e -> DiaryPresenter.markDiaryDeleted(diary, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DiaryPresenter::postEventAfterDelete);
    }


    private static void postEventAfterDelete(String s) {
        EventBus.getDefault().post(new Event(2));
    }

    /**
     * Reloads the habit, category, label and background caches on an IO thread; nothing is
     * observed on the main thread.
     */
    public void loadData() {
        Observable.<String>create(e -> this.initData(e))
                .subscribeOn(Schedulers.io()).subscribe(s -> ignoreResult(s));
    }

    @Override
    public void clearCategory(List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) return;
        Observable.<String>create(e -> DiaryPresenter.unlinkCategoryFromDiaries(diaries, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUnlinkFinished);

    }

    @Override
    public void moveToCategory(Diary diary, Category category, int index) {
        Observable.<String>create(e -> DiaryPresenter.applyCategory(category, diary, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DiaryPresenter::postEventAfterMove);
    }

    @Override
    public void deleteDiaries(List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) return;
        Observable.<String>create(e -> DiaryPresenter.markDiariesDeleted(diaries, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRemoveFinished);

    }

    @Override
    public void setCategory(Category category) {
        this.category = category;
        if (this.category != null) {
            AppSettings.getInstance().setLastCategoryId(this.category.getId());
        } else {
            AppSettings.getInstance().setLastCategoryId(-1);
        }
    }

    @Override
    public void moveDiaries(List<Diary> diaries, Category category) {
        if (diaries == null || diaries.size() == 0) return;
        Observable.<String>create(e -> DiaryPresenter.moveDiaries(diaries, category, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMoveFinished);
    }

    /**
     * Ensures each diary's cover image is cached, then lowers the shared guard so a later load can
     * run another pass.
     */
    private static void doClearCovers(List<Diary> diaries, ObservableEmitter<String> e) {
        for (Diary diary : diaries) {
            MediaCache.ensureImageCached(diary.getCoverId());
        }
        clearingCovers = false;
        e.onNext("");
    }

    /**
     * Called from buildDiaryGroup on the IO thread with the unpinned diaries only. The flag is set
     * before subscribing so an overlapping refresh skips this pass.
     */
    private void clearCovers(List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) return;
        if (clearingCovers) return;
        clearingCovers = true;
        Observable.<String>create(e -> doClearCovers(diaries, e)).subscribeOn
                (Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onComplete() {
                        clearingCovers = false;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    @Override
    public void toggleOverhead(Diary diary) {
        if (diary == null) return;
        Observable.<String>create(e -> this.applyOverhead(diary, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        DiaryPresenter.this.refresh();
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
     * Flips the pin flag and writes oh, ua and st together. A diary with overhead 1 becomes 0; 0
     * or any other value becomes 1. The sync status is set to 1 with the new update time.
     */
    private static void applyOverhead(Diary diary, ObservableEmitter<String> e) {
        diary.setOverhead(diary.getOverhead() == 1 ? 0 : 1);
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setSyncStatus(1);
        String[] columns = new String[]{"oh", "ua", "st"};
        String[] values = new String[]{String.valueOf(diary.getOverhead()), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getSyncStatus())};
        // Local diaries with a non-empty local id are matched by duid; all others, including local
        // ones without a local id, are matched by server id.
        if (diary.isLocal() && !TextUtils.isEmpty(diary.getLocalId())) {
            AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("duid='%s'", diary.getLocalId()));
        } else {
            AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("id='%s'", diary.getId()));
        }
        e.onNext("");
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void detach() {

    }

    @Override
    public Category getCategory() {
        return category;
    }

    /**
     * Builds the grouped list for the current category. First it restores the category if needed,
     * then builds one where clause. That clause is queried twice, once for pinned rows and once
     * for unpinned rows. Finally it splits the unpinned rows into month groups keyed by their
     * title strings.
     */
    private void buildDiaryGroup(ObservableEmitter<DiaryGroup> e) {
        List<Diary> topDiaries;
        List<Diary> diaries;
        String where;
        Integer syncDeleted = 2;
        // Restoring runs only when no category is set yet on the first load. A later explicit null
        // from setCategory keeps showing all diaries.
        if (category == null && firstLoad) {
            long lastCategoryId = AppSettings.getInstance().getLastCategoryId();
            if (lastCategoryId > 0) {
                QueryBuilder<Category> builder = new CategoryLoader();
                builder.setWhereClause(String.format("uid='%s' and id='%s'", user.getUid(), lastCategoryId));
                category = AppDatabase.getInstance().queryOneWithBuilder(builder);
            } else if (lastCategoryId == 0) {
                category = CategoryCache.defaultCategory();
            } else {
                category = null;
            }
        }
        // Every branch filters on uid, excludes st 2, and keeps only ds 0, 3 or 5. Only the
        // category condition differs.
        if (category == null) {
            where = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), syncDeleted, 0, 3,
                    5);
        } else {
            // A category with server id 0 but a local id is matched through cuid; otherwise it is
            // matched through cid.
            if (category.getId() == 0 && !TextUtils.isEmpty(category.getLocalId())) {
                where = String.format("uid='%s' and cuid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), category.getLocalId(),
                        syncDeleted, 0,
                        3, 5);
            } else {
                where = String.format("uid='%s' and cid='%s' and st!='%s' and (ds='%s' or ds='%s' " +
                                "or ds='%s')", user.getUid(), category.getId(), syncDeleted, 0, 3,
                        5);
            }
        }
        // One builder is reused. The second setWhereClause and order call replace the pinned
        // query's settings before the unpinned query runs.
        QueryBuilder<Diary> builder = new DiaryQuery2(false);
        builder.setWhereClause(String.format("%s and oh='%s'", where, 1)).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
        topDiaries = AppDatabase.getInstance().queryWithBuilder(builder);
        builder.setWhereClause(String.format("%s and oh='%s'", where, 0)).setOrderByColumn("sa").setOrderDirection("DESC");
        diaries = AppDatabase.getInstance().queryWithBuilder(builder);
        DiaryGroup group = new DiaryGroup();
        List<Diary> item = null;
        String preKey = null;
        boolean firstItem = true;
        // Pinned diaries form the first group, whose title includes their count. For example, 3
        // pinned rows give a title containing 3, and that title is also the map key.
        if (topDiaries != null && topDiaries.size() > 0) {
            group.getTitles().add(String.format("置顶 [共%s篇]", topDiaries.size()));
            group.getDiaryMaps().put(String.format("置顶 [共%s篇]", topDiaries.size()), topDiaries);
        }
        // The rows arrive sorted by sa descending, so equal months are adjacent. With months A, A,
        // B, the first two go into one list. When B arrives, the A list is stored under a title
        // containing A and 2, and a new list starts with B.
        for (Diary diary : diaries) {
            if (firstItem) {
                item = new ArrayList<>();
                preKey = TimeUtils.formatYearMonth(diary.getShowAt());
                item.add(diary);
                firstItem = false;
            } else {
                if (preKey.equalsIgnoreCase(TimeUtils.formatYearMonth(diary.getShowAt()))) {
                    item.add(diary);
                } else {
                    String title = String.format("%s [共%s篇]", preKey, item.size());
                    group.getTitles().add(title);
                    group.getDiaryMaps().put(title, item);
                    preKey = TimeUtils.formatYearMonth(diary.getShowAt());
                    // start a new group for the next period
                    item = new ArrayList<>();
                    item.add(diary);
                }
            }
        }
        // Inside the loop a list is stored only when the month changes. The last run is therefore
        // added here, and its title ends with a trailing space. When there are no unpinned
        // diaries, item stays null and nothing is added.
        if (item != null && item.size() > 0) {
            if (!group.getDiaryMaps().containsValue(item)) {
                String title = String.format("%s [共%s篇] ", preKey, item.size());
                group.getTitles().add(title);
                group.getDiaryMaps().put(title, item);
            }
        }
        // The group is emitted before cover caching starts, so the view can show the list without
        // waiting for the images.
        e.onNext(group);
        clearCovers(diaries);
    }

    /**
     * Refreshes this list, lets the view update its categories, and starts ListRefresher, in that
     * order.
     */
    private void onMoveFinished(String s) {
        this.refresh();
        view.onCategoriesUpdated();
        ListRefresher.start();
    }

    /**
     * Same rules as applyCategory, applied to each diary in turn. Diaries already in the target
     * category are skipped and left unchanged.
     */
    private static void moveDiaries(List<Diary> diaries, Category category, ObservableEmitter<String> e) {
        for (Diary diary : diaries) {
            if (category.isLocal()) {
                if (TextUtils.isEmpty(category.getLocalId())) {
                    // A local category without a local id ends the whole batch without emitting,
                    // so onMoveFinished is not called.
                    return;
                }
                if (category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) {
                    continue;
                }
            } else {
                if (diary.getCategoryId() == category.getId()) {
                    continue;
                }
            }
            // Both ids are copied from the category, so the row always carries the target's cid
            // and cuid together, and ds is set to 5.
            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);
            String[] columns = new String[]{"cid", "cuid", "ua", "ds"};
            String[] values = new String[]{String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()),
                    String.valueOf(diary.getDeleteStatus())};
            if (diary.isLocal()) {
                AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("duid='%s'", diary.getLocalId()));
            } else {
                AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("id='%s'", diary.getId()));
            }
        }
        e.onNext("");
    }

    /**
     * Reloads shared caches for the current user. It never calls onNext, so ignoreResult receives
     * nothing.
     */
    private void initData(ObservableEmitter<String> e) {
        HabitRepository.reload(true);
        CategoryCache.reload(user);
        LabelHelper.loadLabels(user);
        BackgroundUtils.reloadAll();
    }

    /**
     * The where clause is built before the status changes. Only ua and ds are written, so the row
     * stays in the table.
     */
    private static void markDiaryDeleted(Diary diary, ObservableEmitter<String> e) {
        String where = diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId());
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        // A diary with id -1 gets delete status 4; any other id gets 2.
        if (diary.getId() == -1) {
            diary.setDeleteStatus(4);
        } else {
            diary.setDeleteStatus(2);
        }
        AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(), "ds", diary.getDeleteStatus(), where);
        e.onNext("");
    }

    /**
     * Unlike the single delete, every diary in the batch gets status 2 regardless of its id.
     */
    private static void markDiariesDeleted(List<Diary> diaries, ObservableEmitter<String> e) {
        for (Diary diary : diaries) {
            String where = diary.isLocal() ? String.format("duid='%s'", diary.getLocalId()) : String.format("id='%s'", diary.getId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(2);
            AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(), "ds", diary.getDeleteStatus(), where);
        }
        e.onNext("");
    }

    /**
     * Removes the category link by writing cid 0 and an empty cuid. Diaries with no link at all
     * are skipped.
     */
    private static void unlinkCategoryFromDiaries(List<Diary> diaries, ObservableEmitter<String> e) {
        for (Diary diary : diaries) {
            // Skipped only when both the server id is 0 and the local category id is empty.
            if (diary.getCategoryId() == 0 && TextUtils.isEmpty(diary.getLocalCategoryId())) continue;
            diary.setCategoryId(0L);
            diary.setLocalCategoryId("");
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);
            String[] columns = new String[]{"cid", "cuid", "ua", "ds"};
            String[] values = new String[]{String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()),
                    String.valueOf(diary.getDeleteStatus())};
            if (diary.isLocal()) {
                AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("duid='%s'", diary.getLocalId()));
            } else {
                AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("id='%s'", diary.getId()));
            }
        }
        e.onNext("");
    }

    /**
     * Returns without emitting when the category is local with an empty local id, or when the
     * diary already belongs to the category. In either case no database write happens.
     */
    private static void applyCategory(Category category, Diary diary, ObservableEmitter<String> e) {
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
        String[] columns = new String[]{"cid", "cuid", "ua", "ds"};
        String[] values = new String[]{String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()),
                String.valueOf(diary.getDeleteStatus())};
        if (diary.isLocal()) {
            AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("duid='%s'", diary.getLocalId()));
        } else {
            AppDatabase.getInstance().updateWithArgs("ResDiary", columns, values, String.format("id='%s'", diary.getId()));
        }
        e.onNext("");
    }

    @Override
    public void refresh() {
        this.loadDiaries();
    }

    /**
     * The query and grouping run on an IO thread; the view is updated on the main thread.
     */
    private void loadDiaries() {
        Observable.<DiaryGroup>create(e -> this.buildDiaryGroup(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaryGroup>() {
                    @Override
                    public void onNext(final DiaryGroup group) {
                        // The category icon is updated once, after buildDiaryGroup has had its
                        // first chance to restore the saved category.
                        if (firstLoad) {
                            firstLoad = false;
                            view.updateCategoryIcon();
                        }
                        view.onDiaryGroupsLoaded(group.getTitles(), group.getDiaryMaps());
                        view.onComplete();
                    }

                    // The view receives onComplete after a delivered group and also on error, so
                    // its completion state is reached even when loading fails.
                    @Override
                    public void onComplete() {
                        view.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Runs after clearCategory; the refresh order matches onMoveFinished.
     */
    private void onUnlinkFinished(String s) {
        this.refresh();
        this.view.onCategoriesUpdated();
        ListRefresher.start();
    }

    /**
     * Runs after deleteDiaries with the same three steps as the other batch callbacks.
     */
    private void onRemoveFinished(String s) {
        this.refresh();
        this.view.onCategoriesUpdated();
        ListRefresher.start();
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public boolean isLoggedIn() {
        return VipUtil.isLoggedInUser(user);
    }
}
