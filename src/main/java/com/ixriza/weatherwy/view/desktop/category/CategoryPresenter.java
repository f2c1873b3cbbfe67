/*
 * Loads data for the widget category screen. The constructor reads the current user and registers
 * itself with the view. It then loads the widget row for this widget id with wt 1 and, if that row
 * has a category id or local category id, the selected category. loadCategories then works on the
 * IO scheduler: it re-reads the user and the selected category and queries the user's categories
 * with ds 0, ordered by sort descending. It counts diaries for each one, prepends a synthetic
 * "all" entry holding the user's total, and hands the list and the selection to the view on the
 * main thread. The widget field is shared with the activity, which changes it and saves it.
 */
package com.ixriza.weatherwy.view.desktop.category;

import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.desktop.DesktopWidget;

import java.util.List;

import app.data.AppDatabase;

import io.reactivex.disposables.Disposable;

import scheduler.IoScheduler;

import mainthread.MainScheduler;

import app.diary.query.CategoryLoader;
import app.diary.query.DesktopWidgetLoader;

import app.util.AppSettings;

import app.view.reset.ResetCategoryView;
import app.view.reset.ResetPasswordView;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

class CategoryPresenter implements ResetPasswordView {

    private final ResetCategoryView listener;
    private final int widgetId;
    private User user;
    private DesktopWidget widget;
    /**
     * Written in emitCategories on the IO thread and read in onNext on the main thread; it stays
     * null when the widget has no category.
     */
    private Category category;

    CategoryPresenter(ResetCategoryView listener, int widgetId) {
        this.listener = listener;
        this.user = AppSettings.getInstance().getUser();
        this.widgetId = widgetId;
        this.listener.setPresenter(this);
        loadSelectedCategory();
    }

    /**
     * Runs on the IO thread and re-reads the user, so counts follow the current account.
     */
    private void emitCategories(ObservableEmitter<List<Category>> e) {
        this.user = AppSettings.getInstance().getUser();

        if (widget != null && (!TextUtils.isEmpty(widget.getLocalCategoryId())
                || widget.getCategoryId() != 0)) {
            QueryBuilder<Category> categoryQueryBuilder =
                    new CategoryLoader();
            // A non-zero server id wins. For example, categoryId 0 with localCategoryId "abc"
            // builds cuid='abc', while categoryId 7 builds id='7'.
            categoryQueryBuilder.setWhereClause(widget.getCategoryId() != 0 ?
                    String.format("id='%s'", widget.getCategoryId()) :
                    String.format("cuid='%s'", widget.getLocalCategoryId()));
            category = AppDatabase.getInstance()
                    .queryOneWithBuilder(categoryQueryBuilder);
        }

        QueryBuilder<Category> categoriesQueryBuilder =
                new CategoryLoader();
        // Only the user's categories with ds '0' are listed, highest sort value first.
        categoriesQueryBuilder.setWhereClause(String
                .format("uid='%s' and ds='0'", user.getUid()))
                .setOrderByColumn("sort")
                .setOrderDirection("DESC");
        List<Category> categories =
                AppDatabase.getInstance().queryWithBuilder(categoriesQueryBuilder);

        Category all = new Category();
        all.setName("全部");
        // Counts the user's diaries whose st is not 2 and whose ds is 0, 3 or 5; the per-category
        // counts below use the same filter, so the totals line up.
        all.setDiaryCount((int) AppDatabase.getInstance().countWhere(Diary.class,
                "uid=? and st!=? and (ds=? or ds=? or ds=?)",
                String.valueOf(user.getUid()), String.valueOf(2),
                String.valueOf(0), String.valueOf(3),
                String.valueOf(5)));
        // The "all" row's color depends on night mode.
        all.setColor(AppSettings.getInstance().isNightMode() ? "2B2B2B" : "333333");

        for (Category category : categories) {
            // Local categories match diaries by cuid against the local id; the others match by cid
            // against the server id.
            if (category.isLocal()) {
                category.setDiaryCount((int) AppDatabase.getInstance()
                        .countWhere(Diary.class,
                                "uid=? and cuid=? and st!=? and (ds=? or ds=? or ds=?)",
                                String.valueOf(user.getUid()),
                                String.valueOf(category.getLocalId()),
                                String.valueOf(2), String.valueOf(0),
                                String.valueOf(3), String.valueOf(5)));
            } else {
                category.setDiaryCount((int) AppDatabase.getInstance()
                        .countWhere(Diary.class,
                                "uid=? and cid=? and st!=? and (ds=? or ds=? or ds=?)",
                                String.valueOf(user.getUid()),
                                String.valueOf(category.getId()),
                                String.valueOf(2), String.valueOf(0),
                                String.valueOf(3), String.valueOf(5)));
            }
        }
        // Inserted after the loop, so it gets no per-category count and the adapter shows it
        // first; selectCategory falls back to this row when nothing is selected.
        categories.add(0, all);
        // Only onNext is emitted; an exception thrown in this method goes to onError, whose body
        // is empty.
        e.onNext(categories);
    }

    public void loadCategories() {
        // Nothing runs until subscribe. subscribeOn moves the emitter's work to the IO scheduler,
        // and observeOn hands onNext to the main thread.
        Observable.<List<Category>>create(e -> {
            emitCategories(e);
        })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<List<Category>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // empty body
                    }

                    @Override
                    public void onNext(List<Category> categories) {
                        // Passes the category field as last set by emitCategories or by the
                        // constructor's load.
                        listener.selectCategory(categories, category);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // empty body
                    }

                    @Override
                    public void onComplete() {
                        // empty body
                    }
                });
    }

    public void loadSelectedCategory() {
        QueryBuilder<DesktopWidget> widgetQueryBuilder =
                new DesktopWidgetLoader();
        // Matches this widget id and only widget rows with wt 1.
        widgetQueryBuilder.setWhereClause(String.format("wid='%s' and wt='%s'",
                widgetId, 1));
        widget = AppDatabase.getInstance().queryOneWithBuilder(widgetQueryBuilder);
        // With no widget row, widget stays null and category is left unset.
        if (widget == null) {
            return;
        }

        if (!TextUtils.isEmpty(widget.getLocalCategoryId())
                || widget.getCategoryId() != 0) {
            QueryBuilder<Category> categoryQueryBuilder =
                    new CategoryLoader();
            categoryQueryBuilder.setWhereClause(widget.getCategoryId() != 0 ?
                    String.format("id='%s'", widget.getCategoryId()) :
                    String.format("cuid='%s'", widget.getLocalCategoryId()));
            category = AppDatabase.getInstance()
                    .queryOneWithBuilder(categoryQueryBuilder);
        }
    }

    /**
     * Returns null when loadSelectedCategory found no matching widget row.
     */
    public DesktopWidget getWidget() {
        return widget;
    }
}
