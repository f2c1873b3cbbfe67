/*
 * search stores the keyword and runs queryDiaries on the IO scheduler, then sends the view either
 * the results or the empty state. Each row action hands a write to runThen, which applies it off
 * the main thread. runThen then posts Event(2), starts ListRefresher, and either repeats the
 * search with the stored keyword or asks the view to redraw. Every write goes through updateDiary,
 * which updates one ResDiary row by local or server id.
 */
package com.ixriza.weatherwy.view.search.timeline;

import android.content.ContentValues;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.sync.ListRefresher;
import app.util.AppSettings;
import app.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import mvp.SearchResultView;

import org.greenrobot.eventbus.EventBus;

/**
 * Searches the user's visible diaries for a keyword in title or content and applies the row
 * actions of the search timeline (pin, trash, move to a category). Database work runs on the IO
 * scheduler and results reach the view on the main thread.
 */
final class SearchTimelinePresenter {
    private final SearchResultView view;
    /**
     * Not final: reload replaces it, and later queries use the new uid.
     */
    private User user;
    /**
     * Holds the last keyword passed to search, even an empty one, and runThen and reload search
     * with it again.
     */
    private String keyword;

    SearchTimelinePresenter(SearchResultView view, User user) {
        this.view = view;
        this.user = user;
    }

    User getUser() {
        return user;
    }

    String getKeyword() {
        return keyword;
    }

    /**
     * An empty keyword searches nothing. showResult asks the view for the count message.
     */
    void search(String keyword, boolean showResult) {
        // The keyword is stored before the empty check, so a later reload or action repeats that
        // keyword; an empty one leaves the shown results untouched.
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // An exception inside queryDiaries reaches the error consumer and is only printed; the
        // view is not told.
        Observable.<List<Diary>>create(emitter -> queryDiaries(keyword, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (list.isEmpty()) {
                        view.showEmptyState();
                    } else {
                        view.showSearchResults(list, showResult);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Takes the user from the settings again (after a login) and repeats the last search without
     * the count message.
     */
    void reload() {
        // The user is replaced before searching, so the new query uses the current uid.
        user = AppSettings.getInstance().getUser();
        search(keyword, false);
    }

    void toggleOverhead(Diary diary) {
        if (diary == null) {
            return;
        }
        runThen(() -> {
            // Any value other than 1 becomes 1, and 1 becomes 0; sync status 1 marks the row for
            // upload.
            diary.setOverhead(diary.getOverhead() == 1 ? 0 : 1);
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            diary.setSyncStatus(1);
            ContentValues values = new ContentValues();
            values.put("oh", diary.getOverhead());
            values.put("ua", diary.getUpdateAt());
            values.put("st", diary.getSyncStatus());
            // Search runs again afterwards because the query sorts pinned diaries (oh) first, so
            // the order can change.
            updateDiary(diary, values);
        }, true);
    }

    /**
     * The built-in demo diary (id -1) gets delete status 4, any other diary 2 (moved to the
     * dustbin).
     */
    void removeDiary(Diary diary, int position) {
        if (diary == null) {
            return;
        }
        // Searching again drops the row, since ds 2 and 4 fall outside the ds 0, 3, 5 filter of
        // the query.
        runThen(() -> trash(diary, diary.getId() == -1L ? 4 : 2), true);
    }

    void trashDiaries(List<Diary> diaries) {
        if (diaries == null || diaries.isEmpty()) {
            return;
        }
        // The list is copied, so changes the caller makes after this call do not reach the
        // background loop.
        List<Diary> list = new ArrayList<>(diaries);
        runThen(() -> {
            for (Diary diary : list) {
                trash(diary, 2);
            }
        }, true);
    }

    void moveDiary(Diary diary, Category category, int position) {
        if (diary == null || category == null) {
            return;
        }
        // Only a redraw follows: the query does not filter by category, so moved diaries stay in
        // the results.
        runThen(() -> moveToCategory(diary, category), false);
    }

    void moveDiaries(List<Diary> diaries, Category category) {
        if (diaries == null || diaries.isEmpty() || category == null) {
            return;
        }
        List<Diary> list = new ArrayList<>(diaries);
        runThen(() -> {
            for (Diary diary : list) {
                moveToCategory(diary, category);
            }
        }, false);
    }

    /**
     * Takes the diaries out of their category, so they fall back to the default one.
     */
    void moveDiariesToDefault(List<Diary> diaries) {
        if (diaries == null || diaries.isEmpty()) {
            return;
        }
        List<Diary> list = new ArrayList<>(diaries);
        runThen(() -> {
            for (Diary diary : list) {
                // Diaries with no server or local category are skipped, so they get no new update
                // time or ds 5.
                if (diary.getCategoryId() == 0 && TextUtils.isEmpty(diary.getLocalCategoryId())) {
                    continue;
                }
                diary.setCategoryId(0);
                diary.setLocalCategoryId("");
                diary.setCategoryColor("");
                writeCategory(diary);
            }
        }, false);
    }

    /**
     * Visible diaries of the user (st!=2, ds 0, 3 or 5), pinned first and then by show time in the
     * sort order of the settings, whose title or content contains the keyword (case ignored).
     */
    private void queryDiaries(String keyword, ObservableEmitter<List<Diary>> emitter) {
        QueryBuilder<Diary> query = new DiaryQuery2(true);
        // Locale.ROOT keeps the uid digits ASCII whatever the device locale is.
        query.setWhereClause(String.format(Locale.ROOT,
                        "uid=%d and st!='2' and (ds='0' or ds='3' or ds='5')", user.getUid()))
                .setOrderByColumns("oh", "sa")
                .setOrderDirections("DESC", AppSettings.getInstance().getDiarySortType() == 0 ? "DESC" : "ASC");
        List<Diary> all = AppDatabase.getInstance().queryWithBuilder(query);
        // The keyword is matched in memory, not in SQL. For example, keyword "Rain" becomes "rain"
        // and matches the title "Rainy day".
        String needle = keyword.toLowerCase(Locale.ROOT);
        List<Diary> found = new ArrayList<>();
        if (all != null) {
            for (Diary diary : all) {
                if (contains(diary.getTitle(), needle) || contains(diary.getContent(), needle)) {
                    found.add(diary);
                }
            }
        }
        emitter.onNext(found);
        emitter.onComplete();
    }

    private static boolean contains(String text, String needle) {
        // A null title or content never matches.
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }

    private static void trash(Diary diary, int deleteStatus) {
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        diary.setDeleteStatus(deleteStatus);
        ContentValues values = new ContentValues();
        values.put("ua", diary.getUpdateAt());
        values.put("ds", diary.getDeleteStatus());
        updateDiary(diary, values);
    }

    /**
     * A diary already in the category is left alone; a local category without a local id cannot
     * be assigned.
     */
    private static void moveToCategory(Diary diary, Category category) {
        // Local categories are compared by local id, ignoring case; server categories by id. For
        // example, a diary with cid 3 moved to server category 3 is left alone.
        if (category.isLocal()) {
            if (TextUtils.isEmpty(category.getLocalId())
                    || category.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) {
                return;
            }
        } else if (diary.getCategoryId() == category.getId()) {
            return;
        }
        // All three fields come from the category, so a server category also sets whatever local
        // id it holds.
        diary.setCategoryId(category.getId());
        diary.setLocalCategoryId(category.getLocalId());
        diary.setCategoryColor(category.getColor());
        writeCategory(diary);
    }

    /**
     * Delete status 5 marks a category change for the next sync.
     */
    private static void writeCategory(Diary diary) {
        diary.setUpdateAt(TimeUtils.currentTimeMillis());
        // ds 5 replaces any earlier delete status; such diaries still match the search filter,
        // which accepts ds 5.
        diary.setDeleteStatus(5);
        ContentValues values = new ContentValues();
        values.put("cid", diary.getCategoryId());
        values.put("cuid", diary.getLocalCategoryId());
        values.put("ua", diary.getUpdateAt());
        values.put("ds", diary.getDeleteStatus());
        updateDiary(diary, values);
    }

    /**
     * A local diary is found by its local id, any other by its server id.
     */
    private static void updateDiary(Diary diary, ContentValues values) {
        // A local diary without a local id falls back to the id match.
        if (diary.isLocal() && !TextUtils.isEmpty(diary.getLocalId())) {
            AppDatabase.getInstance().getWritableDatabase()
                    .update("ResDiary", values, "duid=?", new String[]{diary.getLocalId()});
        } else {
            AppDatabase.getInstance().getWritableDatabase()
                    .update("ResDiary", values, "id=?", new String[]{String.valueOf(diary.getId())});
        }
    }

    /**
     * Writes on the IO scheduler, then tells the other lists and searches again (searchAgain), or
     * only redraws the list when the changed diaries stay in it.
     */
    private void runThen(Runnable write, boolean searchAgain) {
        // Exceptions from the write are only printed; no event is posted and the view is not
        // refreshed.
        Observable.<String>create(emitter -> {
                    write.run();
                    emitter.onNext("");
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Runs on the main thread after the write has finished, so listeners read the
                    // updated rows.
                    EventBus.getDefault().post(new Event(2));
                    ListRefresher.start();
                    if (searchAgain) {
                        search(keyword, false);
                    } else {
                        view.refreshList();
                    }
                }, Throwable::printStackTrace);
    }
}
