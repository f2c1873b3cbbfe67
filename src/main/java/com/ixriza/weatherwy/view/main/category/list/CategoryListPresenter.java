/*
 * Loads the current user's categories on an IO thread, attaches a diary count to each, and puts
 * the default category first. It delivers the list on the main thread to the callback it was built
 * with. The user starts as the one in the settings and can be replaced before the next load.
 */
package com.ixriza.weatherwy.view.main.category.list;

import app.category2.CategoryCallback;
import app.category2.CategoryView;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import app.category.CategoryCache;
import app.data.AppDatabase;
import app.diary.query.CategoryLoader;
import app.util.AppSettings;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

final class CategoryListPresenter implements CategoryView {
    private final CategoryCallback callback;
    private User user;

    CategoryListPresenter(CategoryCallback callback) {
        this.callback = callback;
        this.user = AppSettings.getInstance().getUser();
        callback.setPresenter(this);
        init();
    }

    public void init() {

    }

    public void load() {
        // The Disposable is not kept, so each call runs to the end and delivers its own list.
        Observable.create((ObservableEmitter<List<Category>> e) -> {
            loadCategories(e);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Category>>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Category> list) {
                        callback.showCategories(list);
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

    void setUser(User user) {
        this.user = user;
    }

    private void loadCategories(ObservableEmitter<List<Category>> e) {
        QueryBuilder<Category> builder = new CategoryLoader();
        // Reads only this user's rows with ds '0', highest sort first; the uid is formatted into
        // the clause text.
        builder.setWhereClause(String.format("uid='%s' and ds='0'", user.getUid()))
                .setOrderByColumn("sort")
                .setOrderDirection("DESC");
        List<Category> list = AppDatabase.getInstance().queryWithBuilder(builder);
        // A null result counts as no categories, so the default still appears.
        if (list == null) {
            list = new ArrayList<>();
        }
        for (Category category : list) {
            // Local categories are matched on their local id through cuid, and the others on their
            // id through cid.
            if (category.isLocal()) {
                final int total = (int) AppDatabase.getInstance().countWhere(Diary.class,
                        "uid=? and cuid=? and st!=? and (ds=? or ds=? or ds=?)",
                        String.valueOf(user.getUid()), String.valueOf(category.getLocalId()), String.valueOf(2), String.valueOf(0), String.valueOf(3), String.valueOf(5));
                category.setDiaryCount(total);
            } else {
                final int total = (int) AppDatabase.getInstance().countWhere(Diary.class,
                        "uid=? and cid=? and st!=? and (ds=? or ds=? or ds=?)",
                        String.valueOf(user.getUid()), String.valueOf(category.getId()), String.valueOf(2), String.valueOf(0), String.valueOf(3), String.valueOf(5));
                category.setDiaryCount(total);
            }
        }

        // The default category's count uses cid 0 with the same st and ds filters.
        final Category defaultCategory = CategoryCache.defaultCategory();
        final int total = (int) AppDatabase.getInstance().countWhere(Diary.class,
                "uid=? and cid=? and st!=? and (ds=? or ds=? or ds=?)",
                String.valueOf(user.getUid()), String.valueOf(0), String.valueOf(2), String.valueOf(0), String.valueOf(3), String.valueOf(5));
        defaultCategory.setDiaryCount(total);

        // Both branches put the default first, e.g. [A, B] becomes [default, A, B] and an empty
        // list becomes [default].
        if (list.size() == 0) {
            list.add(defaultCategory);
        } else {
            list.add(0, defaultCategory);
        }
        AppSettings.getInstance().markSyncDiaryTipShown();

        e.onNext(list);
    }
}
