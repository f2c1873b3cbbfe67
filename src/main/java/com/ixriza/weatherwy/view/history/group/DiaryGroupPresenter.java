/*
 * Loads a diary's stored history rows and groups them for display, and applies delete,
 * clear-category and move-category actions to chosen rows. Each public action runs its database
 * work inside Observable.create on IoScheduler.io() and hands the result to the bound
 * DiaryGroupView on MainScheduler.mainThread(). History queries match the current user's uid plus
 * either the diary's local id or its server id, picked by isLocal(). A delete reloads the groups,
 * while category changes notify the view and start ListRefresher. refreshUser can replace the
 * user, so later loads use the current account.
 */
package com.ixriza.weatherwy.view.history.group;

import android.annotation.SuppressLint;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import historygroup.DiaryGroupPresenterContract;
import historygroup.DiaryGroupView;
import scheduler.IoScheduler;
import mainthread.MainScheduler;
import app.sync.ListRefresher;
import app.util.AppSettings;
import app.util.TimeUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.DiaryGroup;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * The Disposables returned by the subscribe calls are not kept, so nothing in this class cancels a
 * running load or update.
 */
@SuppressLint("CheckResult")
final class DiaryGroupPresenter implements DiaryGroupPresenterContract {
    private final DiaryGroupView view;
    private final Diary diary;
    /**
     * Not final because refreshUser swaps in the account from AppSettings.
     */
    private User user;

    DiaryGroupPresenter(DiaryGroupView view, User user, Diary diary) {
        this.view = view;
        this.user = user;
        this.diary = diary;
        // The view gets this presenter before init runs, so the view holds a usable reference as
        // soon as construction finishes.
        view.bindPresenter(this);
        init();
    }

    @Override
    public void init() {

    }

    @Override
    public void loadDiaryGroups() {
        // Emits a single DiaryGroup; the view shows one titled section per entry in getTitles,
        // with rows looked up in getDiaryMaps by the same title.
        Observable.create(this::loadDiaryGroup)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<DiaryGroup>() {
                    @Override
                    public void onNext(DiaryGroup diaryGroup) {
                        // A group with no titles means neither pinned nor dated rows were found.
                        if (diaryGroup == null ||
                                diaryGroup.getTitles() == null ||
                                diaryGroup.getTitles().size() == 0) {
                            view.showEmptyGroups();
                        } else {
                            view.showGroups(diaryGroup.getTitles(), diaryGroup.getDiaryMaps());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Any exception thrown while querying reaches onError through
                        // Observable.create, so a failed load shows the same empty state as no
                        // data.
                        view.showEmptyGroups();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Builds the pinned section first, then dated sections, so pinned rows always lead the title
     * list when present.
     */
    private void loadDiaryGroup(ObservableEmitter<DiaryGroup> emitter) {
        String whereClause;
        if (diary.isLocal()) {
            whereClause = String.format("uid=%s and duid==%s",
                    quote(user.getUid()), quote(diary.getLocalId()));
        } else {
            whereClause = String.format("uid=%s and id==%s",
                    quote(user.getUid()), quote(diary.getId()));
        }

        QueryBuilder<Diary> query = new DiaryQuery2(false);

        // The first query takes rows whose oh is '1', newest ua first; the same builder is reused
        // below, so the where clause is reset rather than appended to.
        query.setWhereClause(String.format("%s and oh='%s'", whereClause, 1))
                .setOrderByColumn("ua")
                .setOrderDirection("DESC");

        List<Diary> topHistories = AppDatabase.getInstance().queryListFromTable("ResDiaryHis", query);

        query.setWhereClause(String.format("%s and oh='%s'", whereClause, 0))
                .setOrderByColumn("ua")
                .setOrderDirection("DESC");

        List<Diary> myHistories = AppDatabase.getInstance().queryListFromTable("ResDiaryHis", query);

        // Titles double as map keys, so the title list's order is the display order and two groups
        // with identical title text would share one map entry.
        DiaryGroup diaryGroup = new DiaryGroup();
        if (topHistories != null && topHistories.size() > 0) {
            diaryGroup.getTitles().add(String.format("置顶 [共%s篇]", topHistories.size()));
            diaryGroup.getDiaryMaps().put(String.format("置顶 [共%s篇]", topHistories.size()), topHistories);
        }

        // 按显示日期分组
        boolean firstRun = true;
        // Only consecutive rows with the same formatted year-month share a group, so grouping
        // follows the ua order returned by the query.
        String formatTime = null;
        List<Diary> diaries = null;
        // Example: rows in months A, A, B start group A with one entry, add the second, then store
        // A with a count of 2 when B appears; B with a count of 1 is stored after the loop.
        for (Diary diaryHistory : myHistories) {
            if (firstRun) {
                diaries = new ArrayList<>();
                formatTime = TimeUtils.formatYearMonth(diaryHistory.getShowAt());
                diaries.add(diaryHistory);
                firstRun = false;
            } else {
                if (formatTime.equalsIgnoreCase(TimeUtils.formatYearMonth(diaryHistory.getShowAt()))) {
                    diaries.add(diaryHistory);
                } else {
                    // The finished group is stored only when the month changes, so the last run is
                    // still pending after the loop.
                    String titleName = String.format("%s [共%s篇]", formatTime, diaries.size());
                    diaryGroup.getTitles().add(titleName);
                    diaryGroup.getDiaryMaps().put(titleName, diaries);
                    formatTime = TimeUtils.formatYearMonth(diaryHistory.getShowAt());
                    diaries = new ArrayList<>();
                    diaries.add(diaryHistory);
                }
            }
        }

        // Stores that pending last run; diaries stays null when there are no unpinned rows, so
        // nothing is added then.
        if (diaries != null && diaries.size() > 0 && !diaryGroup.getDiaryMaps().containsValue(diaries)) {
            String titleName = String.format("%s [共%s篇]", formatTime, diaries.size());
            diaryGroup.getTitles().add(titleName);
            diaryGroup.getDiaryMaps().put(titleName, diaries);
        }

        // onComplete is never called; the observer needs only this one value.
        emitter.onNext(diaryGroup);
    }

    @Override
    public void deleteHistory(List<Diary> select) {
        if (select == null || select.size() == 0) return;
        // Errors are dropped silently; on success the groups are reloaded so deleted rows
        // disappear.
        Observable.<String>create(emitter -> deleteDiaryHistories(select, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::reloadDiaryGroups, error -> { });
    }

    private static void deleteDiaryHistories(List<Diary> diaries, ObservableEmitter<String> emitter) {
        for (Diary diary : diaries) {
            // Rows are deleted one call per diary, matched by mid only, not by uid.
            AppDatabase.getInstance().delete("ResDiaryHis", "mid=?", String.valueOf(diary.getMid()));
        }
        // The emitted string is ignored; it only triggers the success callback.
        emitter.onNext("");
    }

    // 重新加载数据
    private void reloadDiaryGroups(String message) {
        // Re-runs both history queries and redraws through the same observer as the first load.
        loadDiaryGroups();
    }

    @Override
    public void clearCategory(List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) return;
        Observable.<String>create(emitter -> clearDiaryCategories(diaries, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::onClearCategorySucceeded, error -> { });
    }

    private static void clearDiaryCategories(List<Diary> diaries, ObservableEmitter<String> emitter) {
        for (Diary diary : diaries) {
            // Diaries already without a server or local category are skipped and keep their update
            // time.
            if (diary.getCategoryId() == 0L && TextUtils.isEmpty(diary.getLocalCategoryId())) {
                continue;
            }

            // The passed Diary objects are changed in place, so the caller's list shows the new
            // values; the color change stays on the object because only the four columns below are
            // written.
            diary.setCategoryId(0L);
            diary.setLocalCategoryId("");
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);
            diary.setCategoryColor("");

            // Names and values pair by index, so both arrays must keep the same order.
            String[] whereName = {"cid", "cuid", "ua", "ds"};
            String[] whereArgs = {String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(),
                    String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getDeleteStatus())};

            // Local diaries are matched by duid, synced ones by id, mirroring the history lookup.
            if (diary.isLocal()) {
                AppDatabase.getInstance().updateWithArgs("ResDiary", whereName, whereArgs,
                        String.format("duid=%s", quote(diary.getLocalId())));
            } else {
                AppDatabase.getInstance().updateWithArgs("ResDiary", whereName, whereArgs,
                        String.format("id=%s", quote(diary.getId())));
            }
        }

        emitter.onNext("");
    }

    private void onClearCategorySucceeded(String message) {
        view.onDiariesChanged();
        ListRefresher.start();
    }

    @Override
    public void moveToCategory(List<Diary> diaries, Category category) {
        if (diaries == null || diaries.size() == 0) return;
        Observable.<String>create(emitter -> moveDiariesToCategory(diaries, category, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::onMoveToCategorySucceeded, error -> { });
    }

    /**
     * A local category is compared by local id ignoring case, a server category by numeric id;
     * diaries already in the target are skipped.
     */
    private static void moveDiariesToCategory(List<Diary> diaries, Category category, ObservableEmitter<String> emitter) {
        for (Diary diary : diaries) {
            if (category.isLocal()) {
                // An empty local id returns from the whole method, leaving later diaries untouched
                // and emitting nothing, so onMoveToCategorySucceeded does not run.
                if (TextUtils.isEmpty(category.getLocalId()))
                    return;
                if (category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId()))
                    continue;
            } else {
                if (diary.getCategoryId() == category.getId())
                    continue;
            }

            // Both ids come from the category, so a diary carries whichever ids the category has.
            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setDeleteStatus(5);
            diary.setCategoryColor(category.getColor());

            String[] whereName = {"cid", "cuid", "ua", "ds"};
            String[] whereArgs = {String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(),
                    String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getDeleteStatus())};

            if (diary.isLocal()) {
                AppDatabase.getInstance().updateWithArgs("ResDiary", whereName, whereArgs,
                        String.format("duid=%s", quote(diary.getLocalId())));
            } else {
                AppDatabase.getInstance().updateWithArgs("ResDiary", whereName, whereArgs,
                        String.format("id=%s", quote(diary.getId())));
            }
        }

        emitter.onNext("");
    }

    private void onMoveToCategorySucceeded(String message) {
        view.onDiariesChanged();
        ListRefresher.start();
    }

    @Override
    public void refreshUser() {
        user = AppSettings.getInstance().getUser();
    }

    /**
     * Package-private so code in this package can read the account after refreshUser.
     */
    User getUser() {
        return user;
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles embedded quotes; String.valueOf
     * turns null into the literal 'null'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
