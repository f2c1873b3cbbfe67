/*
 * Loads the diary list for a screen and saves edited diary text, with the database work on the IO
 * scheduler and results delivered on the main scheduler. refresh() runs queryDiaries, which picks
 * one query by a fixed priority: day, then keyword, then label, then category. It uses a second
 * set of query methods when the timeline-list setting is off. Each query builds a SQL where clause
 * for the current user and applies a two-column sort read from AppSettings. The diary given at
 * construction is the target whose index in the result becomes position, and that shared field is
 * handed to the view with the list; updateContent() writes new content for the same diary back to
 * the ResDiary table.
 */
package com.ixriza.weatherwy.view.diary.pre;

import android.text.TextUtils;

import background.BackgroundUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.User;

import contract.DiaryPresenter;
import contract.DiaryView;

import app.data.AppDatabase;

import diary.DiaryUtils;

import io.reactivex.disposables.Disposable;

import scheduler.IoScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.label.LabelHelper;

import mainthread.MainScheduler;

import app.diary.query.DiaryQuery2;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import app.util.AppSettings;
import app.util.MediaCache;

import app.api.VipUtil;

/**
 * Presenter for one DiaryView; its category, label, keyword and day filter are final, so one
 * instance always loads the same kind of list.
 */
final class DiaryListLoader
        implements DiaryPresenter {
    
    /**
     * Receives each loaded list through onDiariesLoaded together with position.
     */
    private final DiaryView view;
    private final Category category;
    private final String keyword;
    private final Label label;
    /**
     * Zero means no day filter; any other value selects a day-range query, which takes priority
     * over keyword and label.
     */
    private final long dateMillis;
    /**
     * Target diary: its index in each loaded list becomes position, and updateContent writes to
     * it; setDiary can replace it.
     */
    private Diary diary;
    /**
     * Index of diary in the last loaded list; written on the IO thread by the query methods and
     * then by queryDiaries, and read in refresh's onNext.
     */
    private int position;
    /**
     * Read from AppSettings here and in reloadUser; its uid limits every query and save to this
     * user's rows.
     */
    private User user;
    
    DiaryListLoader(
            DiaryView view,
            Category category,
            Label label,
            Diary diary,
            long dateMillis,
            String keyword,
            int pos) {
        this.view = view;
        this.diary = diary;
        this.category = category;
        this.label = label;
        this.dateMillis = dateMillis;
        this.keyword = keyword;
        this.position = pos;
        this.user = AppSettings.getInstance().getUser();
        
        // The view receives this object as its presenter; no query runs in the constructor, so the
        // list loads only when refresh() is called.
        view.setPresenter(this);
        onDetach();
    }
    
    /**
     * Runs on the IO scheduler from refresh(). Labels and backgrounds are reloaded before the
     * query, then one query method is chosen: a nonzero dateMillis wins, then a non-empty keyword,
     * then a non-null label, else the category (all diaries when category is null). For example,
     * dateMillis 0, keyword "rain" and a label set give a keyword search, and the label is
     * ignored.
     */
    private void queryDiaries(ObservableEmitter<List<Diary>> emitter) {
        List<Diary> list;
        LabelHelper.loadLabels(user);
        BackgroundUtils.reloadAll();
        // The timeline setting only switches between two sets of query methods; the priority order
        // is the same in both.
        if (AppSettings.getInstance().isTimelineList()) {
            if (dateMillis != 0) {
                list = queryByDay();
            } else if (!TextUtils.isEmpty(keyword)) {
                list = searchByKeyword();
            } else if (
                    label != null) {
                list = queryByLabelAll();
            } else {
                list = queryByCategory();
            }
        } else {
            if (dateMillis != 0) {
                list = queryByDayInCategory();
            } else if (!TextUtils.isEmpty(keyword)) {
                list = searchByText();
            } else if (
                    label != null) {
                list = queryByLabel();
            } else {
                list = queryByCategoryAll();
            }
        }
        // A guest without any diaries still gets one placeholder entry
        if (user.getUid() == 0L && (list == null || list.size() == 0)) {
            list = new ArrayList<>();
            list.add(DiaryUtils.createWelcomeDiary());
        }
        if (list != null) {
            // indexOf relies on Diary.equals and yields -1 when the target is null or absent; this
            // value replaces the index the query method stored.
            position = list.indexOf(diary);
            emitter.onNext(list);
        } else {
            // The onError callback in refresh() is empty, so a null list leaves the view without
            // an update.
            emitter.onError(new Throwable());
        }
    }
    
    /**
     * Lists this user's diaries, optionally limited to one category, and records the target
     * diary's index in position. Rows must have st other than 2 and ds equal to 0, 3 or 5.
     */
    private List<Diary> queryByCategory() {
        String whereClause = "";
        if (category != null) {
            // A category with id 0 and a non-empty local id is matched by cuid; any other
            // category, including id 0 with an empty local id, is matched by cid.
            if (category.getId() == 0 && !TextUtils.isEmpty(category.getLocalId())) {
                whereClause = String.format("uid='%s' and cuid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), category.getLocalId(), 2, 0, 3, 5);
            } else {
                whereClause = String.format("uid='%s' and cid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), category.getId(), 2, 0, 3, 5);
            }
        } else {
            whereClause = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), 2, 0, 3, 5);
        }
        DiaryQuery2 diaryQuery = new DiaryQuery2(false);
        diaryQuery.setTarget(diary);
        // Sort first by oh descending, then by sa when getDiarySortDateType() is 0 or by ua
        // otherwise, descending when getDiarySortType() is 0 and ascending otherwise. Every list
        // query in this class uses this same ordering.
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> list = AppDatabase.getInstance().queryWithBuilder(diaryQuery);
        // getTargetIndex reports where the query found the target passed to setTarget above.
        position = diaryQuery.getTargetIndex();
        return list;
    }
    
    /**
     * Same filter and ordering as queryByCategory, restricted to diaries whose sa lies inside the
     * day that contains dateMillis.
     */
    private List<Diary> queryByDay() {
        long from, to;
        List<Diary> list;
        // The day runs from its start at 00:00:00 to the same time one day later
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        from = cal.getTimeInMillis();
        // 86400000 ms is 24 hours. With hour, minute and second cleared, a dateMillis at 15:30:00
        // gives from at 00:00:00 of that day and to at 00:00:00 of the next. Both bounds in the
        // clause are strict comparisons.
        to = from + 86400000;
        String whereClause = "";
        if (category != null) {
            if (category.getId() == 0 && !TextUtils.isEmpty(category.getLocalId())) {
                whereClause = String.format("uid='%s' and cuid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(), category.getLocalId(), 2, 0, 3, 5, from, to);
            } else {
                whereClause = String.format("uid='%s' and cid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(), category.getId(), 2, 0, 3, 5, from, to);
            }
        } else {
            whereClause = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(), 2, 0, 3, 5, from, to);
        }
        DiaryQuery2 diaryQuery = new DiaryQuery2(false);
        diaryQuery.setTarget(diary);
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        list = AppDatabase.getInstance().queryWithBuilder(diaryQuery);
        position = diaryQuery.getTargetIndex();
        return list;
    }
    
    /**
     * Writes new text for the target diary. The stored row is looked up by server id when id is
     * positive, otherwise by the local id in duid. Its id and last-sync time are then copied onto
     * the in-memory diary, so a diary held under a local id picks up the id the database stores. A
     * stored row must exist for the lookup to return one.
     */
    private void saveContent(String content, ObservableEmitter<String> emitter) {
        String whereClause = "";
        if (diary.getId() > 0) {
            whereClause = String.format("uid='%s' and id='%s'", user.getUid(), diary.getId());
        } else {
            whereClause = String.format("uid='%s' and duid='%s'", user.getUid(), diary.getLocalId());
        }
        Diary dbDiary = AppDatabase.getInstance().queryOne(Diary.class, whereClause);
        diary.setId(dbDiary.getId());
        diary.setLastSyncAt(dbDiary.getLastSyncAt());
        // Sync status 1 and the current time are stored with the content, in the st and ua
        // columns.
        diary.setSyncStatus(1);
        diary.setUpdateAt(System.currentTimeMillis());
        diary.setContent(content);
        // upArray and vaArray are parallel: the column at index i receives the value at index i.
        String[] upArray = new String[]{"content", "st", "ua"};
        String[] vaArray = new String[]{diary.getContent(), String.valueOf(diary.getSyncStatus()), String.valueOf(diary.getUpdateAt())
        };
        // isLocal() picks the key for the update, duid for local diaries and id otherwise,
        // whichever key the lookup above used.
        if (diary.isLocal()) {
            whereClause = String.format("duid='%s'", diary.getLocalId());
            AppDatabase.getInstance().updateWithArgs("ResDiary", upArray, vaArray, whereClause);
        } else {
            whereClause = String.format("id='%s'", diary.getId());
            AppDatabase.getInstance().updateWithArgs("ResDiary", upArray, vaArray, whereClause);
        }
        // The empty string only signals that the write finished; the subscriber in updateContent
        // ignores it.
        emitter.onNext("");
    }
    
    /**
     * Matches the label's uuid anywhere in the label column text through LIKE '%uuid%', with the
     * same st and ds filter and ordering as the category queries. The label must be non-null,
     * which queryDiaries checks before calling.
     */
    private List<Diary> queryByLabel() {
        String whereClause = "'%" + label.getUuid() + "%'";
        whereClause = String.format("uid='%s' and st!='%s' and label LIKE %s and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), 2, whereClause, 0, 3, 5);
        DiaryQuery2 diaryQuery = new DiaryQuery2(false);
        diaryQuery.setTarget(diary);
        if (
                AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (
                    AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (
                    AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> list =
                AppDatabase.getInstance().queryWithBuilder(diaryQuery);
        position = diaryQuery.getTargetIndex();
        return (
                list);
    }
    
    /**
     * Matches the keyword anywhere in title or content. The keyword must be non-empty, which
     * queryDiaries checks before calling.
     */
    private List<Diary> searchByKeyword() {
        String searchKey =
                keyword.replace("{", "");
        searchKey =
                searchKey.replace("[", "");
        // Single quotes would end the SQL string literal
        searchKey =
                searchKey.replace("'", "''");
        // Example: the keyword it's {x} becomes it''s x} after the replacements above, giving the
        // pattern '%it''s x}%'.
        String like =
                "'%" + searchKey
                        + "%'";
        String whereClause =
                String.format(
                        "uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (title LIKE %s or content LIKE %s)",
                        user.getUid(),
                        2,
                        0,
                        3,
                        5,
                        like,
                        like);
        DiaryQuery2 diaryQuery =
                new DiaryQuery2(
                        false);
        diaryQuery.setTarget(
                diary);
        if (
                AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (
                    AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (
                    AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> list =
                AppDatabase.getInstance().queryWithBuilder(diaryQuery);
        position = diaryQuery.getTargetIndex();
        return (
                list);
    }
    
    /**
     * Builds the same title-or-content search as searchByKeyword, with the same escaping;
     * queryDiaries uses it when the timeline setting is off.
     */
    private List<Diary> searchByText() {
        String searchKey =
                keyword.replace("{", "");
        searchKey =
                searchKey.replace("[", "");
        // Single quotes would end the SQL string literal
        searchKey =
                searchKey.replace("'", "''");
        String like =
                "'%" + searchKey
                        + "%'";
        String whereClause =
                String.format(
                        "uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (title LIKE %s or content LIKE %s)",
                        user.getUid(),
                        2,
                        0,
                        3,
                        5,
                        like,
                        like);
        DiaryQuery2 diaryQuery =
                new DiaryQuery2(
                        false);
        diaryQuery.setTarget(
                diary);
        if (
                AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (
                    AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (
                    AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> list =
                AppDatabase.getInstance().queryWithBuilder(diaryQuery);
        position = diaryQuery.getTargetIndex();
        return (
                list);
    }
    
    /**
     * Same label filter and ordering as queryByLabel; queryDiaries chooses it when the timeline
     * setting is on.
     */
    private List<Diary> queryByLabelAll() {
        String whereClause = "'%" + label.getUuid() + "%'";
        whereClause = String.format("uid='%s' and st!='%s' and label LIKE %s and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), 2, whereClause, 0, 3, 5);
        DiaryQuery2 diaryQuery = new DiaryQuery2(false);
        diaryQuery.setTarget(diary);
        if (
                AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (
                    AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (
                    AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary>
                list = AppDatabase.getInstance().queryWithBuilder(diaryQuery);
        position = diaryQuery.getTargetIndex();
        return (
                list);
    }
    
    /**
     * Same category filter and ordering as queryByCategory; the fallback when the timeline setting
     * is off. A null category lists all of the user's diaries that pass the st and ds filter.
     */
    private List<Diary> queryByCategoryAll() {
        String whereClause = "";
        if (category != null) {
            if (category.getId() == 0 && !TextUtils.isEmpty(category.getLocalId())) {
                whereClause = String.format("uid='%s' and cuid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), category.getLocalId(), 2, 0, 3, 5);
            } else {
                whereClause = String.format("uid='%s' and cid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), category.getId(), 2, 0, 3, 5);
            }
        } else {
            whereClause = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), 2, 0, 3, 5);
        }
        DiaryQuery2 diaryQuery = new DiaryQuery2(false);
        diaryQuery.setTarget(diary);
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> list = AppDatabase.getInstance().queryWithBuilder(diaryQuery);
        position = diaryQuery.getTargetIndex();
        return list;
    }
    
    /**
     * Day-range query used when the timeline setting is off; the window, filters and ordering
     * match queryByDay.
     */
    private List<Diary> queryByDayInCategory() {
        long from, to;
        List<Diary> list;
        // The day runs from its start at 00:00:00 to the same time one day later
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        from = cal.getTimeInMillis();
        to = from + 86400000;
        String whereClause = "";
        if (category != null) {
            if (category.getId() == 0 && !TextUtils.isEmpty(category.getLocalId())) {
                whereClause = String.format("uid='%s' and cuid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(), category.getLocalId(), 2, 0, 3, 5, from, to);
            } else {
                whereClause = String.format("uid='%s' and cid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(), category.getId(), 2, 0, 3, 5, from, to);
            }
        } else {
            whereClause = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(), 2, 0, 3, 5, from, to);
        }
        DiaryQuery2 diaryQuery = new DiaryQuery2(false);
        diaryQuery.setTarget(diary);
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                diaryQuery.setWhereClause(whereClause).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        list = AppDatabase.getInstance().queryWithBuilder(diaryQuery);
        position = diaryQuery.getTargetIndex();
        return list;
    }
    
    /**
     * Saves content for the current target diary off the main thread. Nothing is reported back:
     * the observer's callbacks are empty, so the emitted value and any exception thrown inside
     * saveContent end there. Call setDiary first when the edited diary differs from the one given
     * at construction.
     */
    @Override
    public void updateContent(String content) {
        Observable.create((
                ObservableEmitter<String> emitter) -> saveContent(content, emitter))
                .subscribeOn(
                        IoScheduler.get())
                .observeOn(
                        MainScheduler.get())
                .subscribe(
                        new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                            
                            @Override
                            public void onNext(String s) {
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
     * Sums the media counts of the diary at position and its immediate neighbours. At position 0
     * it takes items 0 and 1; otherwise it takes position, position - 1 and position + 1 where
     * they exist. With counts [2, 1, 4], position 0 gives 3 and position 2 gives 4 + 1 = 5. A null
     * or empty list gives 0; any other position must be a valid index, or list.get throws.
     */
    @Override
    public int countMediaNear(int position, List<Diary> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        int sum = 0;
        if (
                position == 0) {
            sum =
                    list.get(0).getMediaCount();
            if (
                    list.size() > 1) {
                sum +=
                        list.get(1).getMediaCount();
            }
        } else {
            sum =
                    list.get(position).getMediaCount();
            int preIndex =
                    position
                            - 1;
            if (preIndex >= 0) {
                sum +=
                        list.get(preIndex).getMediaCount();
            }
            int nextIndex =
                    position
                            + 1;
            if (nextIndex < list.size()) {
                sum +=
                        list.get(nextIndex).getMediaCount();
            }
        }
        return (
                sum);
    }
    
    @Override
    public List<String> parseImageUrls(String fileNames) {
        List<String> result =
                new ArrayList<>();
        if (TextUtils.isEmpty(fileNames)) {
            return (
                    result);
        }
        String[] array =
                fileNames.split(",");
        for (String item : array) {
            result.add(MediaCache.resolveImageUrl(item));
        }
        return (
                result);
    }
    
    /**
     * Runs queryDiaries on the IO scheduler and hands the list to the view on the main scheduler,
     * together with position. Each call starts a new, independent query; the Disposable is not
     * kept, so earlier queries are not cancelled.
     */
    @Override
    public void refresh() {
        Observable.create((
                ObservableEmitter<List<Diary>> emitter) -> queryDiaries(emitter))
                .subscribeOn(
                        IoScheduler.get())
                .observeOn(
                        MainScheduler.get())
                .subscribe(
                        new Observer<List<Diary>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                            
                            @Override
                            public void onNext(List<Diary> list) {
                                // position holds the value queryDiaries wrote before it emitted
                                // this list.
                                view.onDiariesLoaded(list, position);
                            }
                            
                            @Override
                            public void onError(Throwable e) {
                            }
                            
                            @Override
                            public void onComplete() {
                            }
                        });
    }
    
    @Override
    public void onDetach() {
    }
    
    @Override
    public String getKeyword() {
        return (
                keyword);
    }
    
    @Override
    public Diary getDiary() {
        return (
                diary);
    }
    
    /**
     * Changes the target used by the next refresh, for its position, and by updateContent.
     */
    @Override
    public void setDiary(Diary diary) {
        this.diary =
                diary;
    }
    
    @Override
    public boolean isAccountValid() {
        return VipUtil.isLoggedInUser(user);
    }
    
    @Override
    public void reloadUser() {
        user =
                AppSettings.getInstance().getUser();
    }
    
    @Override
    public void setPosition(int position) {
        this.position =
                position;
    }
    
}
