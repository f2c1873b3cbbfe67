/*
 * Backs the discarded-diary timeline: it queries the user's diaries on the IO scheduler and hands
 * them to the view on the main thread. It also carries out restores and permanent deletions off
 * the main thread. Permanent deletion removes a local diary's row outright; any other diary keeps
 * its row, which gets delete status 4 and a fresh update time. In both cases the diary's media
 * rows and media files are removed. A restore writes delete status 3. Every finished write posts
 * Event(2) on the EventBus. Bulk operations also call refresh, while single-item ones rely on the
 * fragment having removed the row already.
 */
package com.ixriza.weatherwy.view.dustbin.timeline;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.category.CategoryCache;
import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.util.AppSettings;
import app.util.MediaCache;
import app.util.TimeUtils;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import scheduler.IoScheduler;
import mainthread.MainScheduler;

import contract.DustbinView;
import contract.Presenter;

@SuppressLint("CheckResult")
final class DustbinTimelinePresenter implements Presenter {

    /**
     * Read once at construction. Every query and write is keyed to this user, so a later change of
     * user is not seen by this instance.
     */
    private final User user;
    private final DustbinView view;

    /**
     * Both fields are set before setPresenter and initialize run, so the view may call back into
     * the presenter at once.
     */
    DustbinTimelinePresenter(DustbinView view) {
        this.view = view;
        this.user = AppSettings.getInstance().getUser();
        view.setPresenter(this);
        initialize();
    }

    public void initialize() {

    }

    @Override
    public void start() {
    }

    @Override
    public void refresh() {
        loadDiaries();
    }

    public void loadDiaries() {
        // view.onComplete is called from onNext as well, because queryDiaries emits a single list
        // without signalling completion. An exception thrown in the query reaches onError, which
        // also ends the view's refresh.
        Observable.<List<Diary>>create(this::queryDiaries)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<List<Diary>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Diary> list) {
                        view.addData(list);
                        view.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        view.onComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.onComplete();
                    }
                });
    }

    private void queryDiaries(ObservableEmitter emitter) {
        // For a uid of u1 this yields: uid='u1' and st!='2' and (ds='2' or ds='1').
        String where = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s')", user.getUid(), 2, 2, 1);
        // "oh" is always the first sort key, descending. A sort date type of 0 picks "sa" as the
        // second key and any other value picks "ua". A sort type of 0 makes that second key
        // descending and any other value makes it ascending. For example, date type 1 with sort
        // type 1 gives oh DESC, ua ASC.
        QueryBuilder<Diary> builder = new DiaryQuery2(false);

        // Sort column and direction follow the user's sort settings
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                builder.setWhereClause(where)
                        .setOrderByColumns("oh", "sa")
                        .setOrderDirections("DESC", "DESC");
            } else {
                builder.setWhereClause(where)
                        .setOrderByColumns("oh", "sa")
                        .setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                builder.setWhereClause(where)
                        .setOrderByColumns("oh", "ua")
                        .setOrderDirections("DESC", "DESC");
            } else {
                builder.setWhereClause(where)
                        .setOrderByColumns("oh", "ua")
                        .setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> list = AppDatabase.getInstance().queryWithBuilder(builder);
        // The color comes from CategoryCache, looked up by categoryId when it is non-zero,
        // otherwise by localCategoryId when that is non-empty. A diary with neither keeps its
        // color unchanged.
        for (Diary diary : list) {
            if (diary.getCategoryId() != 0) {
                diary.setCategoryColor(CategoryCache.getColorById(diary.getCategoryId()));
            } else {
                if (!TextUtils.isEmpty(diary.getLocalCategoryId()))
                    diary.setCategoryColor(CategoryCache.getColorByKey(diary.getLocalCategoryId()));
            }
        }
        emitter.onNext(list);
    }

    /**
     * Runs on the main thread after a single delete and only posts the event; there is no reload,
     * because the fragment has already removed the row.
     */
    private void onDeleteDone(String result) {
        EventBus.getDefault().post(new Event(2));
    }

    @Override
    public void deleteDiary(Diary diary, int position) {
        Observable.<String>create(emitter -> deleteDiaryInBackground(diary, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::onDeleteDone);
    }

    /**
     * The empty string is only a done signal, emitted after the purge has finished.
     */
    private void deleteDiaryInBackground(Diary diary, ObservableEmitter emitter) {
        purgeDiary(diary);
        emitter.onNext("");
    }

    /**
     * A local diary's row is deleted by its local id. Any other diary keeps its row in ResDiary,
     * which gets a fresh update time in "ua" and delete status 4 in "ds". Media is purged in both
     * cases.
     */
    private void purgeDiary(Diary diary) {
        if (diary.isLocal()) {
            AppDatabase.getInstance().deleteByClass(diary.getClass(),
                    "duid=?", diary.getLocalId());
        } else {
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(4);
            AppDatabase.getInstance().
                    updatePair("ResDiary",
                            "ua", diary.getUpdateAt(),
                            "ds", diary.getDeleteStatus(),
                            String.format("id='%s'", diary.getId()));
        }
        purgeMediaOf(diary);
    }

    private void purgeMediaOf(Diary diary) {
        List<MediaRes> media;
        if (diary.isLocal()) {
            // The media list is read before the rows are deleted, so the files can still be
            // removed afterwards. Local diaries match by muid, and others by modid with modt 2.
            media = AppDatabase.getInstance()
                    .queryList(MediaRes.class,
                            String.format("muid='%s'", diary.getLocalId()));
            AppDatabase.getInstance().deleteByClass(MediaRes.class,
                    "muid=? and modt=?", diary.getLocalId(), String.valueOf(2));
        } else {
            media = AppDatabase.getInstance().
                    queryList(MediaRes.class,
                            String.format("modid='%s' and modt='%s'", diary.getId(), 2));
            AppDatabase.getInstance().deleteByClass(MediaRes.class,
                    "modid=? and modt=?", String.valueOf(diary.getId()), String.valueOf(2));
        }
        // With no media rows found, no files are touched.
        if (media == null || media.size() == 0) return;
        for (MediaRes res : media) MediaCache.deleteMediaFile(res);
    }

    private void onRestoreDone(String result) {
        EventBus.getDefault().post(new Event(2));
    }

    @Override
    public void restoreDiary(Diary diary, int position) {
        Observable.<String>create(emitter -> markRestored(diary, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::onRestoreDone);
    }

    /**
     * Runs the same per-diary steps as purgeDiary for every item in one background pass, then
     * emits a single done signal.
     */
    private void purgeAll(List<Diary> list, ObservableEmitter emitter) {
        for (Diary diary : list) {
            if (diary.isLocal()) {
                AppDatabase.getInstance().deleteByClass(diary.getClass(),
                        "duid=?", diary.getLocalId());
            } else {
                diary.setUpdateAt(TimeUtils.currentTimeMillis());
                diary.setDeleteStatus(4);
                AppDatabase.getInstance().
                        updatePair("ResDiary",
                                "ua", diary.getUpdateAt(),
                                "ds", diary.getDeleteStatus(),
                                String.format("id='%s'", diary.getId()));
            }
            purgeMediaOf(diary);
        }
        emitter.onNext("");
    }

    /**
     * Reloads through refresh, because bulk operations leave removing the rows to this reload, and
     * then posts Event(2).
     */
    private void onPurgeDone(String result) {
        refresh();
        EventBus.getDefault().post(new Event(2));
    }

    private void onRestoreListDone(String result) {
        refresh();
        EventBus.getDefault().post(new Event(2));
    }

    @Override
    public void restoreList(List<Diary> list) {
        // A null or empty list returns at once, with no background work, no refresh and no event.
        if (list == null || list.size() == 0)
            return;
        Observable.<String>create(emitter -> markAllRestored(list, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::onRestoreListDone);
    }

    @Override
    public void purgeList(List<Diary> list) {
        if (list == null || list.size() == 0)
            return;
        Observable.<String>create(emitter -> purgeAll(list, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::onPurgeDone);
    }

    /**
     * Writes delete status 3 and a fresh update time to ResDiary. Local diaries are matched by
     * duid and others by id. The passed Diary object is updated with the same values.
     */
    private static void markRestored(Diary diary, ObservableEmitter emitter) {
        String condition;

        if (diary.isLocal()) {
            condition = String.format("duid='%s'", diary.getLocalId());
        } else {
            condition = String.format("id='%s'", diary.getId());
        }
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setDeleteStatus(3);
        AppDatabase.getInstance().
                updatePair("ResDiary",
                        "ua", diary.getUpdateAt(),
                        "ds", diary.getDeleteStatus(),
                        condition);
        emitter.onNext("");
    }

    /**
     * Applies markRestored's update to every diary in the list, each with its own timestamp, and
     * emits only once at the end.
     */
    private static void markAllRestored(List<Diary> list, ObservableEmitter emitter) {
        for (Diary diary : list) {
            String condition;

            if (diary.isLocal()) {
                condition = String.format("duid='%s'", diary.getLocalId());
            } else {
                condition = String.format("id='%s'", diary.getId());
            }
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(3);
            AppDatabase.getInstance().
                    updatePair("ResDiary",
                            "ua", diary.getUpdateAt(),
                            "ds", diary.getDeleteStatus(),
                            condition);
        }
        emitter.onNext("");
    }
}
