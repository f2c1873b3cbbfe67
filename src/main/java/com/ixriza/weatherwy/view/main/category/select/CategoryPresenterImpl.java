/*
 * Loads the picker's categories on a background thread and hands them to the view. load runs
 * loadCategories on the io scheduler. That method queries the user's categories from the local
 * database, attaches a diary count to each, optionally puts the default category first, and emits
 * the list once. The result is observed on the main thread and passed to
 * CategorySelectView.showCategories. The user comes from settings at construction, and setUser can
 * replace it before the next load.
 */
package com.ixriza.weatherwy.view.main.category.select;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import app.data.AppDatabase;
import app.category.CategoryCache;
import app.diary.query.CategoryLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.util.AppSettings;

import app.view.category.CategorySelectPresenter;
import app.view.category.CategorySelectView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

final class CategoryPresenterImpl implements CategorySelectPresenter {

    private final CategorySelectView view;

    private User user;

    CategoryPresenterImpl(CategorySelectView view) {
        this.view = view;
        this.user = AppSettings.getInstance().getUser();

        // The presenter registers itself with the view before any load runs.
        view.setPresenter(this);

        init();
    }

    public void load() {
        // Each call builds a new Observable, so every load reruns the full query and counting.
        Observable.<List<Category>>create(observableEmitter -> loadCategories(observableEmitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Category>>() {
                    @Override
                    public void onNext(List<Category> categories) {
                        // This runs on the main thread because of observeOn, so the view may touch
                        // its widgets here.
                        view.showCategories(categories);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    public void init() {

    }

    void setUser(User user) {
        // The new user takes effect on the next load, because loadCategories reads this field each
        // time it runs.
        this.user = user;
    }

    private void loadCategories(ObservableEmitter<List<Category>> observableEmitter) {
        QueryBuilder<Category> builder = new CategoryLoader();

        // Only rows with this user's uid and ds of 0 are kept, ordered by sort descending; sort
        // values 3, 1, 2 come back as 3, 2, 1.
        builder.setWhereClause(String.format("uid='%s' and ds='0'", user.getUid()))
                .setOrderByColumn("sort").setOrderDirection("DESC");
        List<Category> categories = AppDatabase.getInstance().queryWithBuilder(builder);
        // A null result becomes an empty list so that the count loop and the default-category
        // insert still work.
        if (categories == null) {
            categories = new ArrayList<>();
        }

        for (Category category : categories) {
            // Local categories are matched on the diary's cuid against their local id; all others
            // are matched on cid against their id.
            if (category.isLocal()) {
                // A diary is counted only if it belongs to the user, its st is not 2, and its ds
                // is 0, 3 or 5. A diary with st of 2 is therefore left out whatever its ds.
                category.setDiaryCount((int) AppDatabase.getInstance().countWhere(Diary.class,
                        "uid=? and cuid=? and st!=? and (ds=? or ds=? or ds=?)",
                        String.valueOf(user.getUid()), String.valueOf(category.getLocalId()), String.valueOf(2),
                        String.valueOf(0), String.valueOf(3)
                        , String.valueOf(5)));
            } else {
                category.setDiaryCount((int) AppDatabase.getInstance().countWhere(Diary.class,
                        "uid=? and cid=? and st!=? and (ds=? or ds=? or ds=?)",
                        String.valueOf(user.getUid()), String.valueOf(category.getId()), String.valueOf(2),
                        String.valueOf(0), String.valueOf(3)
                        , String.valueOf(5)));
            }
        }
        // The default category is listed first unless hidden in the settings
        if (!AppSettings.getInstance().isHideDefaultCategory()) {
            // The default category's count uses cid 0 with the same st and ds filters as the other
            // categories.
            Category def = CategoryCache.defaultCategory();

            def.setDiaryCount((int) AppDatabase.getInstance().countWhere(Diary.class,
                    "uid=? and cid=? and st!=? and (ds=? or ds=? or ds=?)",
                    String.valueOf(user.getUid()), String.valueOf(0), String.valueOf(2),
                    String.valueOf(0), String.valueOf(3)
                    , String.valueOf(5)));

            // Both branches place the default category first, because on an empty list add and
            // add(0, …) give the same result.
            if (categories.size() == 0) {
                categories.add(def);
            } else {
                categories.add(0, def);
            }
        }

        // One emission carries the whole list, counts included.
        observableEmitter.onNext(categories);
    }
}
