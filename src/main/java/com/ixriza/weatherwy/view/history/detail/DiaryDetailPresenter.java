/*
 * Loads the saved revisions of one diary from the ResDiaryHis table and restores a chosen revision
 * over the live diary row. Both jobs run on an IO scheduler and report to the view on the main
 * thread. The constructor captures the view, the starting diary, position and current user, then
 * binds itself to the view. The diary, position and user fields are shared state that the activity
 * replaces through the setters and refreshUser before later loads. The onError handlers do
 * nothing, so a failed load or restore produces no view callback.
 */
package com.ixriza.weatherwy.view.history.detail;

import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.label.LabelHelper;

import org.greenrobot.eventbus.EventBus;

import app.diary.query.DiaryQuery2;

import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.AppSettings;

import app.data.AppDatabase;

import mainthread.MainScheduler;

import scheduler.IoScheduler;

import background.BackgroundUtils;

import contract.DiaryDetailBinder;
import contract.DateTimePickerDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

final class DiaryDetailPresenter implements DiaryDetailBinder {
    private final DateTimePickerDialog view;
    private Diary diary;
    private int position;
    private User user;

    DiaryDetailPresenter(DateTimePickerDialog view, Diary diary, int position) {
        this.view = view;
        this.diary = diary;
        this.position = position;
        this.user = AppSettings.getInstance().getUser();
        view.bindPresenter(this);
        init();
    }

    public void init() {

    }

    /**
     * Finds the live row for this user, by duid for a local diary or by id otherwise. It copies
     * that row's id and last sync time into the revision, sets sync status 1 and a fresh update
     * time, then writes the revision over the row.
     */
    private void restoreToDiary(Diary diary, ObservableEmitter<String> e) {
        DiaryQuery2 code = new DiaryQuery2(true);
        if (diary.isLocal()) {
            code.setWhereClause(String.format("uid='%s' and duid='%s'", user.getUid(), diary.getLocalId()));
        } else {
            code.setWhereClause(String.format("uid='%s' and id='%s'", user.getUid(), diary.getId()));
        }
        Diary diaryInDb = AppDatabase.getInstance().queryOneWithBuilder(code);
        // Taking the id from the stored row lets the "id=?" update below match it even when the
        // revision carries a different id.
        diary.setId(diaryInDb.getId());
        diary.setLastSyncAt(diaryInDb.getLastSyncAt());
        diary.setSyncStatus(1);
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        if (diary.isLocal()) {
            // Rows with the same duid or id are overwritten with the restored object. Only after
            // that does the empty string signal success to the caller.
            AppDatabase.getInstance().updateObject(diary, "duid=?", diary.getLocalId());
        } else {
            AppDatabase.getInstance().updateObject(diary, "id=?", String.valueOf(diary.getId()));
        }
        e.onNext("");
    }

    /**
     * Refreshes label and background data, then reads every history row for this user and the
     * current diary field, ordered by oh then ua, both descending. A null result becomes an error;
     * an empty list is still emitted.
     */
    private void queryDiaryList(ObservableEmitter<List<Diary>> e) {
        LabelHelper.loadLabels(user);
        BackgroundUtils.reloadAll();
        String where;
        if (diary.isLocal()) {
            where = String.format("uid='%s' and duid=='%s'", user.getUid(), diary.getLocalId());
        } else {
            where = String.format("uid='%s' and id=='%s'", user.getUid(), diary.getId());
        }
        DiaryQuery2 prepare = new DiaryQuery2(true);
        prepare.setWhereClause(where).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
        List<Diary> data = AppDatabase.getInstance().queryListFromTable("ResDiaryHis", prepare);
        if (data != null) {
            e.onNext(data);
        } else {
            e.onError(new Throwable());
        }
    }

    // Sums the media counts of the item at position and its neighbours.
    public int mediaCountAt(int position, List<Diary> items) {
        // With media counts [2, 3, 5], position 0 gives 2+3=5, position 1 gives 3+2+5=10 and
        // position 2 gives 5+3=8. A null or empty list gives 0, and position must be below the
        // list size.
        if (items == null || items.size() == 0) return 0;
        int mediaOffset;
        if (position == 0) {
            mediaOffset = items.get(0).getMediaCount();
            if (items.size() > 1) {
                mediaOffset = mediaOffset + items.get(1).getMediaCount();
            }
        } else {
            mediaOffset = items.get(position).getMediaCount();
            if (position - 1 >= 0) {
                mediaOffset = mediaOffset + items.get(position - 1).getMediaCount();
            }
            if (position + 1 < items.size()) {
                mediaOffset = mediaOffset + items.get(position + 1).getMediaCount();
            }
        }
        return mediaOffset;
    }

    /**
     * Hands the list to the view with the stored position; onDataLoaded in the view checks for a
     * destroyed activity itself.
     */
    public void load() {
        Observable.<List<Diary>>create(this::queryDiaryList)
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.main())
                .subscribe(new Observer<List<Diary>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<Diary> diaries) {
                        view.onDataLoaded(diaries, position);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void restoreDiary(Diary diary) {
        Observable.<String>create(e -> this.restoreToDiary(diary, e))
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.main())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String s) {
                        // Event code 2 is posted before the view callback, because
                        // onRestoreSuccess finishes the activity.
                        EventBus.getDefault().post(new Event(2));
                        view.onRestoreSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Splits a comma-separated media string and resolves each piece through MediaCache. For
     * example, "a,b" gives two URLs. Null or empty input gives an empty list, and String.split
     * drops trailing empty pieces, so "a," gives one.
     */
    public List<String> splitUrls(String media) {
        List<String> url = new ArrayList<>();
        if (TextUtils.isEmpty(media)) return url;
        String[] split = media.split(",");
        for (String imageUrl : split) {
            url.add(MediaCache.resolveImageUrl(imageUrl));
        }
        return url;
    }

    public void refreshUser() {
        // Re-reads the user so later queries filter on the new uid; the activity calls this before
        // reloading on event 101.
        this.user = AppSettings.getInstance().getUser();
    }

    public void setDiary(Diary diary) {
        this.diary = diary;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Diary getDiary() {
        return diary;
    }
}
