/*
 * Drives the category screen: each public action wraps one database job in Observable.create, runs
 * it on the IO scheduler, and handles its single emission on the main thread, where most actions
 * restart the diary list refreshers, post Event(1) on EventBus and reload the list through
 * refreshCategories, which passes the result to CategoryView.showCategories. A category is
 * addressed by its local id (cuid) when isLocal() is true and by its server id otherwise, and each
 * write repeats that split. The syncing and saving flags stop a second sync or add from starting
 * while one is pending. The user captured at construction scopes loading, inserting and name
 * checks until refreshUser replaces it.
 */
package com.ixriza.weatherwy.view.category;

import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.List;

import contract.CategoryView;
import contract.CategoryLoadState;

import org.greenrobot.eventbus.EventBus;

import app.diary.query.CategoryLoader;

import app.util.TimeUtils;
import app.util.CryptoUtils;
import app.util.AppSettings;

import app.api.VipUtil;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import scheduler.IoScheduler;

import mainthread.MainScheduler;

import io.reactivex.disposables.Disposable;

import app.data.AppDatabase;

import app.sync.ListRefresher;

import refresh.DiaryListRefresher;

final class CategoryPresenter implements CategoryLoadState {
    private final CategoryView view;
    /**
     * syncing makes syncCategories return early until its observer receives the emission; saving
     * does the same for addCategory.
     */
    private boolean syncing, saving;
    /**
     * Captured in the constructor and replaced only by refreshUser; its uid filters the category
     * load, the diary counts and both duplicate-name checks.
     */
    private User user;

    CategoryPresenter(CategoryView categoryView) {
        this.view = categoryView;
        user = AppSettings.getInstance().getUser();
        // The view receives this presenter before init runs; init has an empty body.
        view.setPresenter(this);
        init();
    }

    /**
     * For each category with sync status 1, stamps a fresh update time, reloads the stored row to
     * copy its delete status and id onto the object, then writes the object back under the same
     * key; all other categories are skipped. One empty string is emitted after the loop even when
     * no category matched, and the sync observer reacts to that emission.
     */
    private static void pushUnsyncedCategories(List<Category> categories, final ObservableEmitter<String> subscriber) {
        QueryBuilder<Category> queryBuilder = new CategoryLoader();
        for (Category category : categories) {
            if (category.getSyncStatus() != 1) {
                continue;
            } else {
                category.setUpdateAt(TimeUtils.currentTimeMillis());
            }
            // The lookup key follows isLocal(): cuid for local categories, numeric id otherwise,
            // and the update uses the same key so it replaces the row just read.
            if (category.isLocal()) {
                queryBuilder.setWhereClause(String.format("cuid='%s'", category.getLocalId()));
                Category resultCategory = AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);
                category.setDeleteStatus(resultCategory.getDeleteStatus());
                category.setId(resultCategory.getId());
                AppDatabase.getInstance().updateObject(category, "cuid=?", category.getLocalId());
            } else {
                queryBuilder.setWhereClause(String.format("id='%s'", category.getId()));
                Category resultCategory = AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);
                category.setDeleteStatus(resultCategory.getDeleteStatus());
                category.setId(resultCategory.getId());
                AppDatabase.getInstance().updateObject(category, "id=?", String.valueOf(category.getId()));
            }
        }
        subscriber.onNext("");
    }

    /**
     * A local category's row is deleted outright; a server-known one is kept with delete status 4
     * and a new update time. In both branches every ResDiary row that pointed at it, by cuid or by
     * cid, gets a new update time, cid 0, an empty cuid and ds 5. One empty string is emitted in
     * either case.
     */
    private static void deleteCategory(Category category, final ObservableEmitter<String> subscriber) {
        if (category.isLocal()) {
            AppDatabase.getInstance().deleteByClass(Category.class, "cuid=?", String.valueOf(category.getLocalId()));
            AppDatabase.getInstance().updateWithArgs("ResDiary", new String[]{"ua", "cid", "cuid", "ds"},
                    new String[]{String.valueOf(TimeUtils.currentTimeMillis()), "0", "", String.valueOf(5)},
                    String.format("cuid='%s'", category.getLocalId()));
            subscriber.onNext("");
        } else {
            category.setUpdateAt(TimeUtils.currentTimeMillis());
            category.setDeleteStatus(4);
            AppDatabase.getInstance().updateObject(category, "id=?", String.valueOf(category.getId()));
            AppDatabase.getInstance().updateWithArgs("ResDiary", new String[]{"ua", "cid", "cuid", "ds"},
                    new String[]{String.valueOf(category.getUpdateAt()), "0", "", String.valueOf(5)},
                    String.format("cid='%s'", category.getId()));
            subscriber.onNext("");
        }
    }

    /**
     * The exists call's result is treated as "another category with this name exists". A
     * case-insensitive match with the category's current name still counts as a rename to itself.
     * A conflict emits an empty Category, which the caller reads as failure.
     */
    private void saveCategory(String name, Category category, String color,
                               ObservableEmitter<Category> observableEmitter) {
        // The check is limited to the current user's categories; escapeQuotes doubles single
        // quotes, so a name such as Tom's is matched as 'Tom''s' inside the SQL literal.
        boolean whetherExist = AppDatabase.getInstance().exists("Classification", String.format("uid='%s' and name='%s'", user.getUid(), escapeQuotes(name)));
        // 若不存在或者名称未更新
        if (!whetherExist || name.equalsIgnoreCase(category.getName())) {
            // For a local category the stored row is reloaded by cuid and its id and cuid are
            // copied onto the object before it is written.
            if (category.isLocal()) {
                QueryBuilder<Category> queryBuilder = new CategoryLoader();
                queryBuilder.setWhereClause(String.format("cuid='%s'", category.getLocalId()));
                Category resultCategory = AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);
                category.setId(resultCategory.getId());
                category.setLocalId(resultCategory.getLocalId());
            }
            category.setColor(color);
            category.setName(name);
            category.setUpdateAt(TimeUtils.currentTimeMillis());
            // Status 1 is the value pushUnsyncedCategories selects, so this edit is picked up by
            // the next sync.
            category.setSyncStatus(1);
            // The row is updated by cuid for a local category and by id otherwise, matching the
            // key used elsewhere for the same category.
            if (category.isLocal()) {
                AppDatabase.getInstance().updateObject(category, "cuid=?", category.getLocalId());
            } else {
                AppDatabase.getInstance().updateObject(category, "id=?", String.valueOf(category.getId()));
            }
            observableEmitter.onNext(category);
        } else {
            observableEmitter.onNext(new Category());
        }
    }

    // 转义单引号，避免名称中的引号破坏SQL语句
    private static String escapeQuotes(String value) {
        // A null value passes through as null; any other value has each ' replaced by ''.
        return value == null ? null : value.replace("'", "''");
    }

    public void init() {
    }

    public void syncCategories(List<Category> categories) {
        if (syncing || categories == null || categories.size() == 0) {
            return;
        }
        // The flag is set before subscribing, so a call made while the IO work runs returns at the
        // guard.
        syncing = true;
        Observable.<String>create(observableEmitter -> pushUnsyncedCategories(categories, observableEmitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        // Runs once per sync, because pushUnsyncedCategories emits exactly once
                        // after processing the whole list.
                        ListRefresher.start();
                        EventBus.getDefault().post(new Event(1));
                        DiaryListRefresher.refresh(WeatherApplication.getInstance());
                        syncing = false;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    // 将sourceCategory下的日记改挂到targetCategory
    private static void reassignDiaries(Category sourceCategory, Category targetCategory,
                                         ObservableEmitter<String> observableEmitter) {
        // Equal source and target (by equals) emit nothing, so the caller's onNext and its
        // refreshes do not run.
        if (sourceCategory.equals(targetCategory)) {
            return;
        }
        // The branch follows the source: when it is local, its diaries are matched by cuid and the
        // target row is reloaded by cuid; otherwise diaries are matched by cid and the target is
        // reloaded by id. Each matched diary gets the target's stored update time, id and cuid,
        // plus ds 5.
        if (sourceCategory.isLocal()) {
            QueryBuilder<Category> queryBuilder = new CategoryLoader();
            queryBuilder.setWhereClause(String.format("cuid='%s'", targetCategory.getLocalId()));
            Category resultCategory = AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);
            AppDatabase.getInstance().updateWithArgs("ResDiary", new String[]{"ua", "cid", "cuid", "ds"},
                    new String[]{String.valueOf(resultCategory.getUpdateAt()), String.valueOf(resultCategory.getId()), resultCategory.getLocalId(), String.valueOf(5)},
                    String.format("cuid='%s'", sourceCategory.getLocalId()));
        } else {
            QueryBuilder<Category> queryBuilder = new CategoryLoader();
            queryBuilder.setWhereClause(String.format("id='%s'", targetCategory.getId()));
            Category resultCategory = AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);
            AppDatabase.getInstance().updateWithArgs("ResDiary", new String[]{"ua", "cid", "cuid", "ds"},
                    new String[]{String.valueOf(resultCategory.getUpdateAt()), String.valueOf(resultCategory.getId()), resultCategory.getLocalId(), String.valueOf(5)},
                    String.format("cid='%s'", sourceCategory.getId()));
        }
        observableEmitter.onNext("");
    }

    /**
     * Selects the user's categories with ds '0', highest sort value first, then runs one count
     * query per category and emits the whole list once. A diary counts when it belongs to the
     * user, its st is not 2, and its ds is 0, 3 or 5.
     */
    private void loadCategories(ObservableEmitter<List<Category>> observableEmitter) {
        QueryBuilder<Category> queryBuilder = new CategoryLoader();
        queryBuilder.setWhereClause(String.format("uid='%s' and ds='0'", user.getUid())).setOrderByColumn("sort").setOrderDirection("DESC");
        List<Category> categories = AppDatabase.getInstance().queryWithBuilder(queryBuilder);
        for (Category category : categories) {
            // Local categories are counted by cuid, others by cid, the same split used when
            // diaries are reassigned or detached.
            if (category.isLocal()) {
                category.setDiaryCount((int) AppDatabase.getInstance().countWhere(Diary.class,
                        "uid=? and cuid=? and st!=? and (ds=? or ds=? or ds=?)",
                        String.valueOf(user.getUid()),
                        String.valueOf(category.getLocalId()),
                        String.valueOf(2),
                        String.valueOf(0),
                        String.valueOf(3),
                        String.valueOf(5)));
            } else {
                category.setDiaryCount((int) AppDatabase.getInstance().countWhere(Diary.class,
                        "uid=? and cid=? and st!=? and (ds=? or ds=? or ds=?)",
                        String.valueOf(user.getUid()),
                        String.valueOf(category.getId()),
                        String.valueOf(2),
                        String.valueOf(0),
                        String.valueOf(3),
                        String.valueOf(5)));
            }
        }
        observableEmitter.onNext(categories);
    }

    /**
     * The name is checked against the current user's categories before anything is written. On a
     * clash an empty Category is emitted, which addCategory's observer reads as failure, and
     * saving is cleared here as well as in that observer.
     */
    private void insertCategory(String name, String color, ObservableEmitter<Category> observableEmitter) {
        boolean whetherExist = AppDatabase.getInstance().exists("Classification", String.format("uid='%s' and name='%s'", user.getUid(), escapeQuotes(name)));
        if (!whetherExist) {
            Category category = new Category();
            // A new row starts with id 0 and a random UUID as cuid, and with sync status 1 so the
            // next sync pushes it.
            category.setId(0L);
            category.setColor(color);
            category.setName(name);
            category.setUid(user.getUid());
            category.setUpdateAt(TimeUtils.currentTimeMillis());
            // Using the current time as sort places the new category first under the descending
            // sort order used by loadCategories.
            category.setSort(System.currentTimeMillis());
            category.setSyncStatus(1);
            category.setLocalId(CryptoUtils.randomUuid());
            AppDatabase.getInstance().insert(category);
            observableEmitter.onNext(category);
        } else {
            observableEmitter.onNext(new Category());
            saving = false;
        }
    }

    /**
     * Gives category a new sort value after it has been moved in categories, the list in its new
     * display order where a higher sort means earlier. Only the moved object changes, in memory;
     * this method writes nothing to the database. Non-local categories are also set to sync status
     * 1. When indexOf returns -1 nothing changes.
     */
    public void updateSortOrder(Category category, List<Category> categories) {// 改变日记本顺序
        if (categories != null && !categories.isEmpty()) {
            if (!category.isLocal()) {
                category.setSyncStatus(1);// 只需修改修改过的分类
            }
            int categoryPosition = categories.indexOf(category);
            if (categoryPosition >= 0 && categoryPosition < categories.size()) {
                if (categoryPosition == 0) {// 若位置为第一
                    long sort = System.currentTimeMillis();// 系统当前毫秒数
                    // At the top: the current time if it exceeds the next item's sort, otherwise
                    // their sum. For example, now 1000 with a next sort of 1500 gives 2500, which
                    // stays above 1500. A one-item list leaves sort unchanged.
                    if (categories.size() > 1) {
                        Category categoryOfFirst = categories.get(1);// 原第一
                        if (sort > categoryOfFirst.getSort()) {// 当前大于原第一
                            category.setSort(sort);// 置为当前
                        } else {
                            category.setSort(sort + categoryOfFirst.getSort());// 置给排原第一
                        }
                    }
                } else if (categoryPosition == categories.size() - 1) {// 若移到最后一位
                    // At the bottom: half of the previous item's sort, for example 800 gives 400.
                    // Position 0 is handled above, so a two-item list reaches here only for index
                    // 1, and index 0 is then the previous item.
                    Category categoryOfLast = categories.get(categories.size() - 2);// 原最后一
                    try {
                        category.setSort(categoryOfLast.getSort() / 2);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    try {
                        Category categoryOfPrev = categories.get(categoryPosition - 1);
                        Category categoryOfNext = categories.get(categoryPosition + 1);
                        // Between two items: the average of its neighbors, for example 900 and 700
                        // give 800. Long division truncates, so neighbors 5 and 4 give 4, which
                        // ties with the next item.
                        category.setSort((categoryOfNext.getSort() + categoryOfPrev.getSort()) / 2);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }

    public void addCategory(String name, String color) {
        // Ignored while an add is pending; saving is cleared again in onNext, onComplete and
        // onError.
        if (saving) {
            return;
        }
        saving = true;
        Observable.<Category>create(observableEmitter -> insertCategory(name, color, observableEmitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<Category>() {
                    @Override
                    public void onNext(Category category) {
                        saving = false;
                        // An empty name is the placeholder Category that insertCategory emits on a
                        // duplicate name.
                        if (TextUtils.isEmpty(category.getName())) {
                            view.showAddError(R.string.category_save_failed);
                        } else {
                            ListRefresher.start();
                            EventBus.getDefault().post(new Event(1));
                            DiaryListRefresher.refresh(WeatherApplication.getInstance());
                            refreshCategories();
                        }
                    }

                    @Override
                    public void onComplete() {
                        saving = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        saving = false;
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Deletes through deleteCategory and refreshes the diary lists; this observer does not call
     * refreshCategories.
     */
    public void removeCategory(Category category, int position) {
        Observable.<String>create(observableEmitter -> deleteCategory(category, observableEmitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        ListRefresher.start();
                        EventBus.getDefault().post(new Event(1));
                        DiaryListRefresher.refresh(WeatherApplication.getInstance());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    public void refreshCategories() {
        // loadCategories runs on the IO scheduler, and the counted list reaches the view on the
        // main thread.
        Observable.create(this::loadCategories)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<List<Category>>() {
                    @Override
                    public void onNext(List<Category> categories) {
                        view.showCategories(categories);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    public void moveCategory(Category sourceCategory, Category targetCategory, int position) {
        // targetCategory is passed as reassignDiaries' source and sourceCategory as its target, so
        // diaries under targetCategory are moved onto sourceCategory. When the two are equal
        // nothing is emitted and no refresh runs.
        Observable.<String>create(observableEmitter -> reassignDiaries(targetCategory, sourceCategory, observableEmitter)).subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        ListRefresher.start();
                        EventBus.getDefault().post(new Event(1));
                        DiaryListRefresher.refresh(WeatherApplication.getInstance());
                        refreshCategories();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    public void updateCategory(Category category, String newCategoryName, String color, int position) {
        // saveCategory runs off the main thread; a result with an empty name means another
        // category already uses the new name and shows the update error, and otherwise the lists
        // are refreshed and reloaded.
        Observable.<Category>create(observableEmitter -> saveCategory(newCategoryName, category, color, observableEmitter)).subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<Category>() {
                    @Override
                    public void onNext(Category category) {
                        if (TextUtils.isEmpty(category.getName())) {
                            view.showUpdateError(R.string.category_save_failed);
                        } else {
                            ListRefresher.start();
                            EventBus.getDefault().post(new Event(1));
                            DiaryListRefresher.refresh(WeatherApplication.getInstance());
                            refreshCategories();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    public void refreshUser() {
        // Queries and checks started after this call use the new user's uid.
        this.user = AppSettings.getInstance().getUser();
    }

    public boolean isUserLoggedIn() {
        // Returns VipUtil.isVipUser for the captured user.
        return VipUtil.isVipUser(user);
    }

    public boolean isUserVip() {
        // Returns VipUtil.isLoggedInUser for the captured user.
        return VipUtil.isLoggedInUser(user);
    }
}
