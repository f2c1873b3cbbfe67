/*
 * Presenter for the label screen. The load, add, edit, delete and sync actions each run a database
 * routine on RxJava's io scheduler and handle its single emission on the Android main thread,
 * starting ListRefresher and posting Event(26) on changes. Labels are scoped to the current user's
 * uid, which is read from AppSettings at construction and again by refreshUser. Add and edit
 * reject a name that already has a Tag row for the user by emitting an empty Label, which the
 * callbacks detect by its empty name. Deleting a label also strips its uuid from matching diaries'
 * comma-separated label strings.
 */
package com.ixriza.weatherwy.view.label;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import io.reactivex.disposables.Disposable;

import java.util.List;

import app.data.AppDatabase;

import contract.LabelView;

import org.greenrobot.eventbus.EventBus;

import app.diary.query.DiaryQuery2;
import app.diary.query.LabelCursorReader;

import app.util.TimeUtils;
import app.util.CryptoUtils;
import app.util.AppSettings;

import app.api.VipUtil;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;


import app.sync.ListRefresher;

final class LabelPresenter implements contract.LabelPresenter {
    private User user;
    private final LabelView view;
    /**
     * Set while a syncLabels run is in flight and cleared in that run's onNext.
     */
    private boolean syncing;

    LabelPresenter(LabelView view) {
        this.view = view;
        this.user = AppSettings.getInstance().getUser();
        this.view.setPresenter(this);

        start();
    }

    private void queryLabels(ObservableEmitter<List<Label>> emitter) {
        QueryBuilder<Label> queryBuilder = new LabelCursorReader();
        // Lists only this user's labels whose ds is '0', with the highest sort value first.
        queryBuilder.setWhereClause(String.format("uid='%s' and ds='0'", escapeLiteral(user.getUid())))
                .setOrderByColumn("sort")
                .setOrderDirection("DESC");
        List<Label> list = AppDatabase.getInstance().queryWithBuilder(queryBuilder);

        // Each label costs a separate count query for diaries of this user whose st is not 2,
        // whose ds is 0, 3 or 5, and whose label column contains the uuid.
        for (final Label label : list) {
            // Percent signs on both sides let the uuid match anywhere inside a diary's label list.
            final String like = "%" + label.getUuid() + "%";
            String where = "uid=? and label LIKE ? and st!=? and (ds=? or ds=? or ds=?)";
            long count = AppDatabase.getInstance().countWhere(Diary.class, where, String.valueOf(user.getUid()), like, String.valueOf(2), String.valueOf(0), String.valueOf(3), String.valueOf(5));
            label.setDiaryCount((int) count);
        }

        emitter.onNext(list);
    }

    private void saveLabel(String name, Label label, String color, ObservableEmitter<Label> emitter) {
        // Single quotes are doubled so the name stays inside the SQL literal
        if (AppDatabase.getInstance().exists("Tag", String.format("uid='%s' and name='%s'", escapeLiteral(user.getUid()), String.valueOf(name).replace("'", "''")))
                && !name.equalsIgnoreCase(label.getName())) {
            // Duplicate name: the empty Label makes updateLabel's callback show the exists hint. A
            // name equal to the label's own name, ignoring case, passes, so a colour-only edit
            // still saves.
            emitter.onNext(new Label());
            return;
        }

        // For a local label, the id and uuid are first refreshed from the stored row found by
        // uuid.
        if (label.isLocal()) {
            QueryBuilder<Label> queryBuilder = new LabelCursorReader();
            queryBuilder.setWhereClause(String.format("uuid='%s'", escapeLiteral(label.getUuid())));
            Label db = AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);
            label.setId(db.getId());
            label.setUuid(db.getUuid());
        }

        label.setColor(color);
        label.setName(name);
        label.setUpdateAt(TimeUtils.currentTimeMillis());
        // Sync status 1 flags the row as changed; pushLabels processes only labels in this state.
        label.setSyncStatus(1);

        // Local labels are matched by uuid and all others by id.
        if (label.isLocal()) {
            AppDatabase.getInstance().updateObject(label, "uuid=?", label.getUuid());
        } else {
            AppDatabase.getInstance().updateObject(label, "id=?", String.valueOf(label.getId()));
        }

        emitter.onNext(label);
    }

    private void removeLabelFromDiaries(Label label) {
        // The uuid is escaped and wrapped in quotes and percent signs so it can be spliced
        // directly into the LIKE clause.
        String like = "'%" + escapeLiteral(label.getUuid()) + "%'";
        // Same filter as the diary count in queryLabels, but built as one literal string instead
        // of bound arguments.
        String where = String.format("uid='%s' and st!='%s' and label LIKE %s and (ds='%s' or ds='%s' or ds='%s')", escapeLiteral(user.getUid()), 2, like, 0, 3, 5);

        QueryBuilder<Diary> queryBuilder = new DiaryQuery2(true);
        queryBuilder.setWhereClause(where)
                .setOrderByColumn("sa")
                .setOrderDirection("DESC");

        List<Diary> diaryList = AppDatabase.getInstance().queryWithBuilder(queryBuilder);

        for (Diary diary : diaryList) {
            // Removes the uuid in three passes: with a leading comma, with a trailing comma, then
            // bare. For 'a,X,b' the first pass gives 'a,b'; for 'X,b' the second pass gives 'b'.
            // replaceAll treats the uuid as a regular expression.
            diary.setLabel(diary.getLabel().replaceAll(String.format(",%s", label.getUuid()), "").replaceAll(String.format("%s,", label.getUuid()), "").replaceAll(String.format("%s", label.getUuid()), ""));
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setSyncStatus(1);

            // Local diaries are matched by duid and others by id; only the ua, st and label
            // columns of ResDiary change.
            if (diary.isLocal()) {
                AppDatabase.getInstance().updateWithArgs("ResDiary", new String[]{"ua", "st", "label"}, new String[]{String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getSyncStatus()), diary.getLabel()}, String.format("duid='%s'", escapeLiteral(diary.getLocalId())));
            } else {
                AppDatabase.getInstance().updateWithArgs("ResDiary", new String[]{"ua", "st", "label"}, new String[]{String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getSyncStatus()), diary.getLabel()}, String.format("id='%s'", escapeLiteral(diary.getId())));
            }
        }
    }

    /**
     * Doubles single quotes so the value stays inside a quoted SQL literal; String.valueOf turns
     * null into the text "null".
     */
    private static String escapeLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Writes back every label whose sync status is 1. It takes the id and delete status from the
     * stored row with the same uuid and stamps a new update time. One QueryBuilder is reused, with
     * its where clause replaced for each label, and a single empty string is emitted at the end.
     */
    private static void pushLabels(List<Label> list, ObservableEmitter<String> emitter) {
        QueryBuilder<Label> queryBuilder = new LabelCursorReader();
        for (Label label : list) {
            if (label.getSyncStatus() == 1) {
                queryBuilder.setWhereClause(String.format("uuid='%s'", escapeLiteral(label.getUuid())));
                Label again = AppDatabase.getInstance().queryOneWithBuilder(queryBuilder);
                label.setUpdateAt(TimeUtils.currentTimeMillis());
                label.setId(again.getId());
                label.setDeleteStatus(again.getDeleteStatus());

                if (label.isLocal()) {
                    AppDatabase.getInstance().updateObject(label, "uuid=?", label.getUuid());
                } else {
                    AppDatabase.getInstance().updateObject(label, "id=?", String.valueOf(label.getId()));
                }
            }
        }

        emitter.onNext("");
    }

    private void insertLabel(String name, String color, ObservableEmitter<Label> emitter) {
        // Single quotes are doubled so the name stays inside the SQL literal
        if (AppDatabase.getInstance().exists("Tag", String.format("uid='%s' and name='%s'", escapeLiteral(user.getUid()), String.valueOf(name).replace("'", "''")))) {
            emitter.onNext(new Label());
            return;
        }

        // A new label gets id 0, a random uuid and sync status 1. Its sort is the wall-clock time,
        // so under the descending sort in queryLabels it normally lists first.
        Label label = new Label();
        label.setId(0L);
        label.setName(name);
        label.setColor(color);
        label.setUid(user.getUid());
        label.setUpdateAt(TimeUtils.currentTimeMillis());
        label.setSort(System.currentTimeMillis());
        label.setSyncStatus(1);
        label.setUuid(CryptoUtils.randomUuid());

        AppDatabase.getInstance().insert(label);

        emitter.onNext(label);
    }

    private void removeLabel(Label label, ObservableEmitter<String> emitter) {
        // Local labels are deleted outright; all others stay in the table, marked with delete
        // status 4 and a new update time.
        if (label.isLocal()) {
            AppDatabase.getInstance().deleteByClass(Label.class, "uuid=?", String.valueOf(label.getUuid()));
            removeLabelFromDiaries(label);
            emitter.onNext("");
            return;
        }

        label.setUpdateAt(TimeUtils.currentTimeMillis());
        label.setDeleteStatus(4);

        AppDatabase.getInstance().updateObject(label, "id=?", String.valueOf(label.getId()));

        // In both branches, diaries lose the label's uuid before the single emission.
        removeLabelFromDiaries(label);

        emitter.onNext("");
    }

    public void deleteLabel(final Label label, final int position) {
        Observable.<String>create(emitter -> removeLabel(label, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        // Unlike add and edit, delete does not call loadLabels here.
                        ListRefresher.start();
                        EventBus.getDefault().post(new Event(26));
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

    // Gives the dragged label a sort value between its neighbours in the list
    public void updateSortOrder(Label dragged, List<Label> data) {
        if (data == null || data.size() == 0) return;

        // Only non-local labels are flagged for sync here; the change exists in memory until
        // syncLabels writes labels whose status is 1.
        if (!dragged.isLocal()) {
            dragged.setSyncStatus(1);
        }

        // indexOf relies on Label.equals, so dragged must already sit at its new index in data.
        int position = data.indexOf(dragged);
        if (position < 0 || position >= data.size()) return;

        // A sole label also takes this branch, because position 0 is checked before the last-index
        // case.
        if (position == 0) {
            dragged.setSort(System.currentTimeMillis());
        } else if (position == data.size() - 1) {
            Label dbLabel = data.get(data.size() - 2);
            try {
                dragged.setSort(dbLabel.getSort() / 2L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A middle label takes the mean of its neighbours: 1000 and 400 give 700.
            Label prev = data.get(position - 1);
            try {
                Label next = data.get(position + 1);
                dragged.setSort((prev.getSort() + next.getSort()) / 2L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadLabels() {
        Observable.<List<Label>>create(emitter -> queryLabels(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Label>>() {
                    @Override
                    public void onNext(List<Label> list) {
                        // The list arrives with diary counts already filled in by queryLabels.
                        view.showLabels(list);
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

    public void addLabel(final String name, final String color) {
        Observable.<Label>create(emitter -> insertLabel(name, color, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Label>() {
                    @Override
                    public void onNext(Label label) {
                        // An empty name marks the duplicate placeholder emitted by insertLabel.
                        if (TextUtils.isEmpty(label.getName())) {
                            view.showMessage(R.string.label_exist);
                        } else {
                            ListRefresher.start();
                            EventBus.getDefault().post(new Event(26));
                            // Reloads so the new label appears with its diary count.
                            loadLabels();
                        }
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

    public void syncLabels(final List<Label> list) {
        // Returns early when a run is already in flight or there is nothing to push.
        if (syncing || list == null || list.size() == 0) return;
        syncing = true;

        // pushLabels writes to the list objects themselves, so the caller's labels receive the
        // fresh ids and update times.
        Observable.<String>create(emitter -> pushLabels(list, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        ListRefresher.start();
                        EventBus.getDefault().post(new Event(26));
                        syncing = false;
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

    public void updateLabel(final Label label, final String name, final String color, final int position) {
        Observable.<Label>create(emitter -> saveLabel(name, label, color, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Label>() {
                    // This parameter shadows the outer label: on success it is the same edited
                    // object, and on a duplicate it is a fresh empty one.
                    @Override
                    public void onNext(Label label) {
                        if (TextUtils.isEmpty(label.getName())) {
                            // Duplicates are reported through showHint here, whereas addLabel uses
                            // showMessage.
                            view.showHint(R.string.label_exist);
                        } else {
                            ListRefresher.start();
                            EventBus.getDefault().post(new Event(26));
                            loadLabels();
                        }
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
     * Later queries use the new uid; otherwise the user stays as read at construction.
     */
    public void refreshUser() {
        user = AppSettings.getInstance().getUser();
    }

    public void start() {

    }

    /**
     * Answers from VipUtil.isVipUser for the cached user, which refreshUser replaces.
     */
    public boolean isUserVerified() {
        return VipUtil.isVipUser(user);
    }

    /**
     * Answers from VipUtil.isLoggedInUser for the cached user.
     */
    public boolean isUserPremium() {
        return VipUtil.isLoggedInUser(user);
    }
}
