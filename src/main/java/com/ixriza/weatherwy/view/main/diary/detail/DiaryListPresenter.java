/*
 * Loads the current user's diaries from the local database for a diary list or pager view, and
 * reports the position of one chosen diary among them. load() runs loadDiaries on an RxJava IO
 * thread. loadDiaries picks one query method, using the date first, then the search text, then the
 * label, and otherwise all diaries, and passes the list to view.showDiaries on the main thread.
 * Each query method builds a WHERE string scoped to the user's uid, sets tagBean as the query
 * target, applies the sort order from AppSettings and writes the target's index into pageIndex.
 * That index is then read in onNext. The user is read from AppSettings in the constructor and
 * again only by refreshUser.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import contract.DiaryListContract;

import android.text.TextUtils;

import app.api.VipUtil;
import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.util.AppSettings;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.User;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.List;

import app.label.LabelHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import background.BackgroundUtils;

final class DiaryListPresenter implements DiaryListContract {
    /**
     * Epoch milliseconds of the day to show; 0 means no date filter, because loadDiaries tests
     * date != 0.
     */
    private final long date;
    private final Category category;
    private final Label label;
    /**
     * Diary passed to every query as its target, so that pageIndex becomes its position in the
     * result; setDiary replaces it for the next load.
     */
    private Diary tagBean;
    /**
     * Checked only when date is 0; null or empty skips the search branch, because
     * TextUtils.isEmpty treats both as empty.
     */
    private final String searchText;
    private final DiaryListContract.View view;
    /**
     * Not final because refreshUser rereads it; its uid limits every WHERE clause built here.
     */
    private User user;
    /**
     * Starts as the constructor argument and is overwritten by each query's getTargetIndex or by
     * setPageIndex; its current value goes to view.showDiaries.
     */
    private int pageIndex;

    /**
     * All fields are assigned before view.setPresenter(this), so a view that calls back into the
     * presenter right away sees a usable user and filters.
     */
    DiaryListPresenter(DiaryListContract.View view, Category category, Label label, Diary tagBean, long date, String searchText, int pageIndex) {
        this.view = view;
        this.tagBean = tagBean;
        this.category = category;
        this.label = label;
        this.date = date;
        this.searchText = searchText;
        this.pageIndex = pageIndex;
        this.user = AppSettings.getInstance().getUser();
        view.setPresenter(this);
        init();
    }

    /**
     * Selects diaries whose sa falls strictly inside the 24 hours after the local midnight of
     * date. For 14:30 on some day, startTime is that day's 00:00 and the upper bound is startTime
     * + 86,400,000. The query is ordered first by oh descending, then by sa when
     * getDiarySortDateType() is 0 or by ua otherwise, descending when getDiarySortType() is 0 and
     * ascending otherwise.
     */
    private List<Diary> queryByDate() {
        // Calendar.getInstance uses the default time zone, so the day boundaries are local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long startTime = calendar.getTimeInMillis();
        String WHERE;
        // A category whose getId() is 0 is matched on cuid with its local id; any other category
        // is matched on cid with getId(); a null category adds no category filter.
        if (category != null) {
            if (category.getId() == 0) {
                // 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int, and adding it to the
                // long startTime yields a long.
                WHERE = String.format("uid='%s' and cuid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(), category.getLocalId(), 2, 0, 3, 5, startTime, startTime + (24 * 60 * 60 * 1000));
            } else {
                WHERE = String.format("uid='%s' and cid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(), category.getId(), 2, 0, 3, 5, startTime, startTime + (24 * 60 * 60 * 1000));
            }
        } else {
            WHERE = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(), 2, 0, 3, 5, startTime, startTime + (24 * 60 * 60 * 1000));
        }
        DiaryQuery2 query = new DiaryQuery2(false);
        query.setTarget(tagBean);
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        // The result may be null; loadDiaries sends a null list to onError instead of to the view.
        List<Diary> Diarys = AppDatabase.getInstance().queryWithBuilder(query);
        // Set on the IO thread before the list is emitted, so onNext on the main thread reads the
        // index that belongs to this list.
        this.pageIndex = query.getTargetIndex();
        return Diarys;
    }

    /**
     * Builds the LIKE pattern by removing every { and [ and doubling single quotes, then wrapping
     * the text in '% and %'; for example it's becomes '%it''s%', which is matched against both
     * title and content. Sorting and pageIndex follow queryByDate.
     */
    private List<Diary> queryBySearch() {
        // Single quotes are doubled so the search text stays inside the SQL literal
        String BangLocalIds = "'%" + searchText.replace("{", "").replace("[", "").replace("'", "''") + "%'";
        String WHERE = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (title LIKE %s or content LIKE %s)", user.getUid(), 2, 0, 3, 5, BangLocalIds, BangLocalIds);
        DiaryQuery2 query = new DiaryQuery2(false);
        query.setTarget(tagBean);
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> Diarys = AppDatabase.getInstance().queryWithBuilder(query);
        this.pageIndex = query.getTargetIndex();
        return Diarys;
    }

    /**
     * Matches diaries whose label column contains the label's uuid anywhere as a substring. There
     * is no date or category filter, and sorting and pageIndex handling are the same as in
     * queryByDate.
     */
    private List<Diary> queryByLabel() {
        String BangLocalIds = "'%" + label.getUuid() + "%'";
        String WHERE = String.format("uid='%s' and st!='%s' and label LIKE %s and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), 2, BangLocalIds, 0, 3, 5);
        DiaryQuery2 query = new DiaryQuery2(false);
        query.setTarget(tagBean);
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> Diarys = AppDatabase.getInstance().queryWithBuilder(query);
        this.pageIndex = query.getTargetIndex();
        return Diarys;
    }

    /**
     * Builds the same WHERE clause and sort order as queryByLabel; loadDiaries uses it when the
     * timeline list setting is on.
     */
    private List<Diary> queryByLabelCopy() {
        String BangLocalIds = "'%" + label.getUuid() + "%'";
        String WHERE = String.format("uid='%s' and st!='%s' and label LIKE %s and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), 2, BangLocalIds, 0, 3, 5);
        DiaryQuery2 query = new DiaryQuery2(false);
        query.setTarget(tagBean);
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> Diarys = AppDatabase.getInstance().queryWithBuilder(query);
        this.pageIndex = query.getTargetIndex();
        return Diarys;
    }

    /**
     * Used when there is no date, no search text and no label. It filters only by user, the fixed
     * st and ds values and the optional category, with the same category rule as queryByDate.
     */
    private List<Diary> queryActive() {
        String WHERE;
        if (category != null) {
            if (category.getId() == 0) {
                WHERE = String.format("uid='%s' and cuid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), category.getLocalId(), 2, 0, 3, 5);
            } else {
                WHERE = String.format("uid='%s' and cid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), category.getId(), 2, 0, 3, 5);
            }
        } else {
            WHERE = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), 2, 0, 3, 5);
        }
        DiaryQuery2 query = new DiaryQuery2(false);
        query.setTarget(tagBean);
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> Diarys = AppDatabase.getInstance().queryWithBuilder(query);
        this.pageIndex = query.getTargetIndex();
        return Diarys;
    }

    /**
     * Emission source for load, so it runs on a Schedulers.io() thread. Labels and background data
     * are reloaded on every load before any query runs. Only one filter applies per load, and a
     * date wins over search text, which wins over a label; the category applies only in the date
     * and all-diaries branches. The timeline setting picks queryByDateCopy, queryBySearch,
     * queryByLabelCopy or queryActiveCopy; otherwise queryByDate, queryBySearchCopy, queryByLabel
     * or queryActive is used.
     */
    private void loadDiaries(ObservableEmitter<List<Diary>> emitter) {
        LabelHelper.loadLabels(user);
        BackgroundUtils.reloadAll();
        List<Diary> list;
        if (AppSettings.getInstance().isTimelineList()) {
            if (date != 0) {
                list = queryByDateCopy();
            } else if (!TextUtils.isEmpty(searchText)) {
                list = queryBySearch();
            } else if (label != null) {
                list = queryByLabelCopy();
            } else {
                list = queryActiveCopy();
            }
        } else {
            if (date != 0) {
                list = queryByDate();
            } else if (!TextUtils.isEmpty(searchText)) {
                list = queryBySearchCopy();
            } else if (label != null) {
                list = queryByLabel();
            } else {
                list = queryActive();
            }
        }
        // A null list produces onError with a bare Throwable; the observer in load ignores errors,
        // so the view is then left as it was.
        if (list != null) {
            emitter.onNext(list);
        } else {
            emitter.onError(new Throwable());
        }
    }

    /**
     * Builds the same WHERE clause, sort order and pageIndex update as queryActive; it is chosen
     * only when the timeline list setting is on.
     */
    private List<Diary> queryActiveCopy() {
        String WHERE;
        if (category != null) {
            if (category.getId() == 0) {
                WHERE = String.format("uid='%s' and cuid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), category.getLocalId(), 2, 0, 3, 5);
            } else {
                WHERE = String.format("uid='%s' and cid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), category.getId(), 2, 0, 3, 5);
            }
        } else {
            WHERE = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), 2, 0, 3, 5);
        }
        DiaryQuery2 query = new DiaryQuery2(false);
        query.setTarget(tagBean);
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> Diarys = AppDatabase.getInstance().queryWithBuilder(query);
        this.pageIndex = query.getTargetIndex();
        return Diarys;
    }

    /**
     * Builds the same escaped LIKE pattern and WHERE clause as queryBySearch; loadDiaries calls it
     * only when the timeline list setting is off.
     */
    private List<Diary> queryBySearchCopy() {
        // Single quotes are doubled so the search text stays inside the SQL literal
        String BangLocalIds = "'%" + searchText.replace("{", "").replace("[", "").replace("'", "''") + "%'";
        String WHERE = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (title LIKE %s or content LIKE %s)", user.getUid(), 2, 0, 3, 5, BangLocalIds, BangLocalIds);
        DiaryQuery2 query = new DiaryQuery2(false);
        query.setTarget(tagBean);
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> Diarys = AppDatabase.getInstance().queryWithBuilder(query);
        this.pageIndex = query.getTargetIndex();
        return Diarys;
    }

    /**
     * Builds the same local-day window, category rule and sort as queryByDate; it is chosen only
     * when the timeline list setting is on.
     */
    private List<Diary> queryByDateCopy() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long startTime = calendar.getTimeInMillis();
        String WHERE;
        if (category != null) {
            if (category.getId() == 0) {
                WHERE = String.format("uid='%s' and cuid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(), category.getLocalId(), 2, 0, 3, 5, startTime, startTime + (24 * 60 * 60 * 1000));
            } else {
                WHERE = String.format("uid='%s' and cid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(), category.getId(), 2, 0, 3, 5, startTime, startTime + (24 * 60 * 60 * 1000));
            }
        } else {
            WHERE = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and (sa>'%s' and sa<'%s')", user.getUid(), 2, 0, 3, 5, startTime, startTime + (24 * 60 * 60 * 1000));
        }
        DiaryQuery2 query = new DiaryQuery2(false);
        query.setTarget(tagBean);
        if (AppSettings.getInstance().getDiarySortDateType() == 0) {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "ASC");
            }
        } else {
            if (AppSettings.getInstance().getDiarySortType() == 0) {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "DESC");
            } else {
                query.setWhereClause(WHERE).setOrderByColumns("oh", "ua").setOrderDirections("DESC", "ASC");
            }
        }
        List<Diary> Diarys = AppDatabase.getInstance().queryWithBuilder(query);
        this.pageIndex = query.getTargetIndex();
        return Diarys;
    }

    // Sums the media counts of the diary at pos and its direct neighbours
    @Override
    public int countMediaAround(int pos, List<Diary> Diarys) {
        // A null or empty list returns 0. At pos 0 it adds items 0 and 1 when they exist. At pos 3
        // of a five-item list it adds items 2, 3 and 4. At the last index it adds only that item
        // and the one before it. A pos outside the list makes List.get throw.
        int count = 0;
        if (Diarys != null && Diarys.size() != 0) {
            if (pos == 0) {
                count += Diarys.get(0).getMediaCount();
                if (Diarys.size() > 1) {
                    count += Diarys.get(1).getMediaCount();
                }
            } else {
                count += Diarys.get(pos).getMediaCount();
                if (pos - 1 >= 0) {
                    count += Diarys.get(pos - 1).getMediaCount();
                }
                if (pos + 1 < Diarys.size()) {
                    count += Diarys.get(pos + 1).getMediaCount();
                }
            }
        }
        return count;
    }

    /**
     * Each call builds a new subscription, and the Disposable is not kept. The query runs on the
     * IO scheduler and the result is delivered on the Android main thread.
     */
    @Override
    public void load() {
        Observable.<List<Diary>>create(this::loadDiaries).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Diary>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<Diary> Diaries) {
                // pageIndex was set by the query that produced this list before it was emitted.
                view.showDiaries(Diaries, pageIndex);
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
     * Lasts only until the next load, because every query method overwrites pageIndex.
     */
    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public Diary getDiary() {
        return tagBean;
    }

    /**
     * Called once at the end of the constructor; it has no body.
     */
    @Override
    public void init() {
    }

    /**
     * Affects only later loads, whose queries use this diary as the target for pageIndex.
     */
    @Override
    public void setDiary(Diary diary) {
        this.tagBean = diary;
    }

    @Override
    public String getSearchText() {
        return searchText;
    }

    /**
     * Queries and isUserActive keep using the user cached at construction until this rereads it
     * from AppSettings.
     */
    @Override
    public void refreshUser() {
        this.user = AppSettings.getInstance().getUser();
    }

    /**
     * Checks the cached user, so the result can differ from the current AppSettings user until
     * refreshUser is called.
     */
    @Override
    public boolean isUserActive() {
        return VipUtil.isLoggedInUser(user);
    }
}
