/*
 * Loads the current user's labels from the local database on an IO thread, fills in each label's
 * diary count, and delivers the list to the LabelView on the main thread. The constructor takes
 * the user from the app settings and attaches itself to the view. setUser replaces the user that
 * later loads and isVip use. Errors reach an empty onError, so a failed load delivers nothing to
 * the view.
 */
package com.ixriza.weatherwy.view.label.select;

import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;

import app.diary.query.LabelCursorReader;

import app.util.AppSettings;

import app.api.VipUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import contract.LabelPresenter;
import contract.LabelView;

final class LabelSelectPresenter implements LabelPresenter {
    private final LabelView view;
    private User user;

    LabelSelectPresenter(LabelView view) {
        this.view = view;
        user = AppSettings.getInstance().getUser();
        view.attachPresenter(this);
        onAttach();
    }

    public void loadLabels() {
        // No Disposable is kept. The emitter only calls onNext, and never calls onComplete or
        // onError itself.
        Observable.create(this::queryLabels)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Label>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Label> list) {
                        view.onLabelsLoaded(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void queryLabels(ObservableEmitter<List<Label>> emitter) {
        QueryBuilder<Label> cursor = new LabelCursorReader();
        // Selects the user's labels with ds equal to '0', ordered by the sort column from highest
        // to lowest. The uid is formatted directly into the clause text.
        cursor.setWhereClause(String.format("uid='%s' and ds='0'", user.getUid()))
                .setOrderByColumn("sort")
                .setOrderDirection("DESC");
        List<Label> labels = AppDatabase.getInstance().queryWithBuilder(cursor);
        // A null result becomes an empty list, so the view still receives a result and shows its
        // empty-state title.
        if (labels == null) {
            labels = new ArrayList<>();
        }
        for (Label label : labels) {
            // The diary label column is matched with LIKE on the uuid wrapped in %, so any diary
            // whose label text contains this uuid is counted. The query excludes st 2 and includes
            // only ds 0, 3 or 5. It runs one count query per label.
            String uuid = "%" + label.getUuid() + "%";
            int count = (int) AppDatabase.getInstance().countWhere(
                    Diary.class,
                    "uid=? and label LIKE ? and st!=? and (ds=? or ds=? or ds=?)",
                    String.valueOf(user.getUid()),
                    uuid,
                    String.valueOf(2),
                    String.valueOf(0),
                    String.valueOf(3),
                    String.valueOf(5));
            label.setDiaryCount(count);
        }
        emitter.onNext(labels);
    }

    void setUser(User user) {
        this.user = user;
    }

    public boolean isVip() {
        return VipUtil.isVipUser(user);
    }

    /**
     * Called once from the constructor; it has no body.
     */
    public void onAttach() {
    }
}
