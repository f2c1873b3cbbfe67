/*
 * Backs the dustbin diary list. It loads the current user's diaries that match the dustbin
 * filters, groups them into sections for the view, and permanently deletes or restores diaries.
 * Each operation runs its database work on the IO scheduler and delivers its result on the main
 * scheduler. A load emits one DiaryGroup: an ordered list of titles plus a map from each title to
 * its diaries, which the view renders. Single-item operations only post an Event on EventBus,
 * while batch operations also reload the list.
 */
package com.ixriza.weatherwy.view.dustbin.group;

import android.annotation.SuppressLint;

import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.util.AppSettings;
import app.util.MediaCache;
import app.util.TimeUtils;

import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.DiaryGroup;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import contract.DiaryListView;
import contract.Presenter;

import mainthread.MainScheduler;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import scheduler.IoScheduler;

@SuppressLint("CheckResult")
final class DustbinDiaryPresenter implements Presenter {

    private final DiaryListView view;
    /**
     * Read once at construction. Every load query filters on this user's uid, so a later user
     * change is not seen by this instance.
     */
    private final User user;

    /**
     * Registers itself with the view before init runs, so the view holds its presenter as soon as
     * the constructor returns.
     */
    DustbinDiaryPresenter(DiaryListView view) {
        this.view = view;
        this.user = AppSettings.getInstance().getUser();
        this.view.setPresenter(this);
        init();
    }

    public void init() {}

    @Override
    public void release() {}

    @Override
    public void loadDiaries() {
        loadGroups();
    }

    private void loadGroups() {
        // buildGroups emits a single group. The view's onComplete is called after the data is
        // delivered and also on error, so a failed load still ends the view's loading state.
        Observable.create(this::buildGroups)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new Observer<DiaryGroup>() {
                    @Override
                    public void onNext(DiaryGroup diaryGroup) {
                        view.onDiariesLoaded(diaryGroup.getTitles(), diaryGroup.getDiaryMaps());
                        view.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        view.onComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {}
                });
    }

    /**
     * Runs two queries that share a base filter: pinned rows (oh='1') first, then the rest
     * (oh='0'). It turns the results into ordered sections. Both queries order by sa, descending
     * when the diary sort type is 0 and ascending otherwise.
     */
    private void buildGroups(ObservableEmitter<DiaryGroup> emitter) {
        String str = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s')",
                user.getUid(), 2, 2, 1);

        // The builder is reused. The second query sets a new where clause and new ordering on the
        // same instance.
        QueryBuilder<Diary> builder = new DiaryQuery2(false);
        builder.setWhereClause(String.format("%s and oh='%s'", str, 1))
                .setOrderByColumns("oh", "sa")
                .setOrderDirections("DESC", AppSettings.getInstance().getDiarySortType() == 0 ? "DESC" : "ASC");
        List<Diary> topDiaries = AppDatabase.getInstance().queryWithBuilder(builder);

        builder.setWhereClause(String.format("%s and oh='%s'", str, 0))
                .setOrderByColumn("sa")
                .setOrderDirection(AppSettings.getInstance().getDiarySortType() == 0 ? "DESC" : "ASC");
        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(builder);

        DiaryGroup group = new DiaryGroup();
        // The pinned section comes first when there is one. Its title embeds the count, and the
        // same string is used as the map key; three pinned diaries give 置顶 [共3篇].
        if (topDiaries != null && topDiaries.size() > 0) {
            group.getTitles().add(String.format("置顶 [共%s篇]", topDiaries.size()));
            group.getDiaryMaps().put(String.format("置顶 [共%s篇]", topDiaries.size()), topDiaries);
        }

        // Consecutive diaries of the same month form one group
        List<Diary> monthDiaries = null;
        // Only adjacent diaries merge, so sections follow the query order. For months A, A, B,
        // reaching B closes a section titled A [共2篇] and opens one for B.
        boolean first = true;
        String month = null;
        for (Diary diary : diaries) {
            if (first) {
                monthDiaries = new ArrayList<>();
                month = TimeUtils.formatYearMonth(diary.getShowAt());
                monthDiaries.add(diary);
                first = false;
                continue;
            }

            // A diary in the same month extends the open section. A change of month files the open
            // section under its month and size, then starts a new section with the current diary.
            if (month.equalsIgnoreCase(TimeUtils.formatYearMonth(diary.getShowAt())))
                monthDiaries.add(diary);
            else {
                String title = String.format("%s [共%s篇]", month, monthDiaries.size());
                group.getTitles().add(title);
                group.getDiaryMaps().put(title, monthDiaries);

                month = TimeUtils.formatYearMonth(diary.getShowAt());
                monthDiaries = new ArrayList<>();
                monthDiaries.add(diary);
            }
        }

        // The loop never adds the last open section, so it is appended here. When diaries is
        // empty, monthDiaries stays null and no month section is added.
        if (monthDiaries != null && monthDiaries.size() > 0 && !group.getDiaryMaps().containsValue(monthDiaries)) {
            String title = String.format("%s [共%s篇]", month, monthDiaries.size());
            group.getTitles().add(title);
            group.getDiaryMaps().put(title, monthDiaries);
        }
        // Only onNext is emitted. The group may be empty when both queries return nothing.
        emitter.onNext(group);
    }

    @Override
    public void deleteDiary(Diary diary, int pos) {
        // Does not reload the list. The fragment removes the row from its adapter itself, and
        // other listeners learn of the change through the posted event.
        Observable.<String>create(e -> permanentlyDelete(diary, e))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(DustbinDiaryPresenter::notifyDiaryDeleted);
    }

    private void permanentlyDelete(Diary diary, ObservableEmitter<String> e) {
        deleteDiaryRecord(diary);
        e.onNext("");
    }

    /**
     * A local diary loses its row, matched by local id. Any other diary keeps its ResDiary row,
     * updated by id with the current time in ua and delete status 4. Attached media is removed in
     * both cases.
     */
    private void deleteDiaryRecord(Diary diary) {
        if (diary.isLocal())
            AppDatabase.getInstance().deleteByClass(diary.getClass(), "duid=?", diary.getLocalId());
        else {
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(4);
            AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(),
                    "ds", diary.getDeleteStatus(), String.format("id='%s'", diary.getId()));
        }
        deleteMediaOf(diary);
    }

    /**
     * Media rows are read before they are deleted, so their files can afterwards be removed
     * through MediaCache. Local diaries match media by local id (muid), others by server id
     * (modid).
     */
    private void deleteMediaOf(Diary diary) {
        List<MediaRes> delRes;
        if (diary.isLocal()) {
            delRes = AppDatabase.getInstance().queryList(MediaRes.class,
                    String.format("muid='%s'", diary.getLocalId()));
            AppDatabase.getInstance().deleteByClass(MediaRes.class, "muid=? and modt=?",
                    diary.getLocalId(), String.valueOf(2));
        } else {
            delRes = AppDatabase.getInstance().queryList(MediaRes.class,
                    String.format("modid='%s' and modt='%s'", diary.getId(), 2));
            AppDatabase.getInstance().deleteByClass(MediaRes.class, "modid=? and modt=?",
                    String.valueOf(diary.getId()), String.valueOf(2));
        }
        if (delRes != null && delRes.size() != 0) {
            for (MediaRes mediaRes : delRes) {
                MediaCache.deleteMediaFile(mediaRes);
            }
        }
    }

    @Override
    public void deleteDiaries(List<Diary> diaries) {
        // A null or empty list returns without touching the database or reloading.
        if (diaries == null || diaries.size() == 0)
            return;
        Observable.<String>create(e -> deleteDiaryList(diaries, e))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(this::onDeleteDone);
    }

    private void deleteDiaryList(List<Diary> diaries, ObservableEmitter<String> e) {
        // Applies the same steps as deleteDiaryRecord to each diary and emits once at the end, so
        // onDeleteDone reloads a single time for the whole batch.
        for (Diary diary : diaries) {
            if (diary.isLocal())
                AppDatabase.getInstance().deleteByClass(diary.getClass(), "duid=?", diary.getLocalId());
            else {
                diary.setUpdateAt(TimeUtils.currentTimeMillis());
                diary.setDeleteStatus(4);
                AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(),
                        "ds", diary.getDeleteStatus(), String.format("id='%s'", diary.getId()));
            }
            deleteMediaOf(diary);
        }
        e.onNext("");
    }

    /**
     * Rebuilds the list and posts an Event with code 2 on the default EventBus.
     */
    private void onDeleteDone(String s) {
        loadDiaries();
        EventBus.getDefault().post(new Event(2));
    }

    @Override
    public void restoreDiary(Diary diary, int pos) {
        // Like deleteDiary, this only posts an event; the fragment removes the row itself.
        Observable.<String>create(e -> restoreRecord(diary, e))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(DustbinDiaryPresenter::notifyDiaryChanged);
    }

    private static void notifyDiaryChanged(String s) {
        EventBus.getDefault().post(new Event(2));
    }

    /**
     * Local diaries are matched by duid and others by id. Both get ua set to now and delete status
     * 3 in ResDiary; media is left untouched.
     */
    private static void restoreRecord(Diary diary, ObservableEmitter<String> e) {
        String str = diary.isLocal() ? String.format("duid='%s'", diary.getLocalId())
                : String.format("id='%s'", diary.getId());
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setDeleteStatus(3);
        AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(),
                "ds", diary.getDeleteStatus(), str);
        e.onNext("");
    }

    private static void notifyDiaryDeleted(String s) {
        EventBus.getDefault().post(new Event(2));
    }

    @Override
    public void restoreDiaries(List<Diary> diaries) {
        // A null or empty list returns without any work.
        if (diaries == null || diaries.size() == 0)
            return;
        Observable.<String>create(e -> restoreRecordList(diaries, e))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(this::onRestoreDone);
    }

    private void onRestoreDone(String s) {
        loadDiaries();
        EventBus.getDefault().post(new Event(2));
    }

    private static void restoreRecordList(List<Diary> diaries, ObservableEmitter<String> e) {
        // Each diary is updated in turn and one value is emitted after the loop, so onRestoreDone
        // reloads once per batch.
        for (Diary diary : diaries) {
            String str = diary.isLocal() ? String.format("duid='%s'", diary.getLocalId())
                    : String.format("id='%s'", diary.getId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(3);
            AppDatabase.getInstance().updatePair("ResDiary", "ua", diary.getUpdateAt(),
                    "ds", diary.getDeleteStatus(), str);
        }
        e.onNext("");
    }
}
