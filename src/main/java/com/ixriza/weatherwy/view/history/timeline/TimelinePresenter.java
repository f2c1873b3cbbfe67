/*
 * Does the database work for one diary's history timeline off the main thread and reports to a
 * TimelineView. Each public action wraps a blocking loop in an Observable that runs on the IO
 * scheduler and is observed on the main one, so view callbacks run on the main thread. Deleting
 * history rows reloads the list. Clearing or moving categories rewrites diary rows, then notifies
 * the view and ListRefresher.
 */
package com.ixriza.weatherwy.view.history.timeline;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.List;

import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.util.AppSettings;
import app.util.TimeUtils;

import contract.Presenter;
import historytimeline.TimelineView;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import scheduler.IoScheduler;
import mainthread.MainScheduler;

import app.sync.ListRefresher;

import io.reactivex.disposables.Disposable;

@SuppressLint("CheckResult")
final class TimelinePresenter implements Presenter {
	private       User user;
	private Diary diary;
	private final TimelineView view;
	
    /**
     * The presenter attaches itself to the view before init runs.
     */
    TimelinePresenter(TimelineView view, User user, Diary diary) {
        this.view = view;
		this.user = user;
		this.diary = diary;
		this.view.attachView(this);
		init();
    }

    public void init() {
    }

    /**
     * This only replaces the field. loadHistory reads it at query time, so the new user takes
     * effect on the next loadDiaries.
     */
    public void refreshUser() {
		this.user = AppSettings.getInstance().getUser();
	}
	
	public void clearCategories(List<Diary> diaries) {
		// A null or empty list returns at once, so the view gets no callback.
		if (diaries == null || diaries.size() == 0) return;
		Observable.<String>create(emitter -> resetDiaryCategories(diaries, emitter))
				.subscribeOn(IoScheduler.get())
				.observeOn(MainScheduler.main())
				.subscribe(this::onClearFinished);
	}
	
	private static void resetDiaryCategories(List<Diary> diaries, ObservableEmitter<String> emitter) {
		for (Diary diary:diaries) {
			// A diary that already has category id 0 and no local category id is skipped. One with
			// category id 7 is written as cid "0", cuid "" and a fresh ua.
			if (diary.getCategoryId() == 0 && TextUtils.isEmpty(diary.getLocalCategoryId())) continue;
			diary.setCategoryId(0L);
			diary.setLocalCategoryId("");
			diary.setUpdateAt(TimeUtils.currentTimeMillis());
			diary.setDeleteStatus(5);
			diary.setCategoryColor("");
			// Keys and values pair by position: cid is the category id, cuid the local category
			// id, ua the update time and ds the delete status.
			String[] keys = {"cid", "cuid", "ua", "ds"};
			String[] values = {String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getDeleteStatus())};
			// Local diaries are matched by their local id in column duid, and server diaries by
			// id.
			if (diary.isLocal()) {
				AppDatabase.getInstance().updateWithArgs("ResDiary", keys, values, String.format("duid='%s'", diary.getLocalId()));
			} else {
				AppDatabase.getInstance().updateWithArgs("ResDiary", keys, values, String.format("id='%s'", diary.getId()));
			}
		}
		emitter.onNext("");
	}
	
	private void onClearFinished(String s) {
		view.onCategoryListChanged();
		ListRefresher.start();
	}
	
	public void loadDiaries() {
		Observable.<List<Diary>>create(emitter -> loadHistory(emitter))
				.subscribeOn(IoScheduler.get())
				.observeOn(MainScheduler.main())
				.subscribe(new Observer<List<Diary>>() {
					
					@Override
					public void onSubscribe(Disposable d) {
					
					}

					@Override
					public void onNext(List<Diary> diaries) {
						// An empty result and a failed query both show the empty state.
						if (diaries == null || diaries.size() == 0) {
							view.showEmpty();
							return;
						}
						view.showDiaries(diaries);
					}

					@Override
					public void onError(Throwable e) {
						view.showEmpty();
					}

					@Override
					public void onComplete() {
					
					}
				});
	}
	
	private void loadHistory(ObservableEmitter<List<Diary>> emitter) {
		String where;
		// Rows are filtered by the current user's uid plus the diary's local or server id. They
		// are ordered by ua descending, so the latest update comes first.
		if (diary.isLocal()) {
			where = String.format("uid='%s' and duid=='%s'", this.user.getUid(), diary.getLocalId());
		} else {
			where = String.format("uid='%s' and id=='%s'", this.user.getUid(), diary.getId());
		}
		QueryBuilder<Diary> builder = new DiaryQuery2(false);
		builder.setWhereClause(where).setOrderByColumn("ua").setOrderDirection("DESC");
		List<Diary> diaries = AppDatabase.getInstance().queryListFromTable("ResDiaryHis", builder);
		emitter.onNext(diaries);
	}
	
	public void deleteDiaryHistory(List<Diary> deleteList) {
		if (deleteList == null || deleteList.size() == 0) return;
		Observable.<String>create(emitter -> removeHistoryRecords(deleteList, emitter))
				.subscribeOn(IoScheduler.get())
				.observeOn(MainScheduler.main())
				.subscribe(this::onDeleteFinished);
	}
	
	private static void removeHistoryRecords(List<Diary> deleteList, ObservableEmitter<String> emitter) {
		for (Diary diary : deleteList) {
			// Each selected entry is deleted by its mid, with one delete call per entry.
			AppDatabase.getInstance().delete("ResDiaryHis", "mid=?", String.valueOf(diary.getMid()));
        }
		emitter.onNext("");
	}
	
	private void onDeleteFinished(String s) {
		loadDiaries();
	}
	
	public void moveDiaries(List<Diary> moveList, Category checkedCategory) {
		if (moveList == null || moveList.size() == 0) return;
		Observable.<String>create(emitter -> moveDiariesToCategory(moveList, checkedCategory, emitter))
				.subscribeOn(IoScheduler.get())
				.observeOn(MainScheduler.main())
				.subscribe(this::onMoveFinished);
	}
	
	private static void moveDiariesToCategory(List<Diary> moveList, Category checkedCategory, ObservableEmitter<String> emitter) {
		for (Diary diary : moveList) {
			if (checkedCategory.isLocal()) {
				if (TextUtils.isEmpty(checkedCategory.getLocalId())) {
					return;
				} else if (checkedCategory.getLocalId().equalsIgnoreCase(diary.getLocalCategoryId())) {
					continue;
				}
			} else {
				if (diary.getCategoryId() == checkedCategory.getId()) continue;
			}
			// The Diary objects are changed in place, so the caller's list carries the new
			// category and color.
			diary.setCategoryId(checkedCategory.getId());
			diary.setLocalCategoryId(checkedCategory.getLocalId());
			diary.setUpdateAt(TimeUtils.currentTimeMillis());
			diary.setDeleteStatus(5);
			diary.setCategoryColor(checkedCategory.getColor());
			String[] keys = {"cid", "cuid", "ua", "ds"};
			String[] values = {String.valueOf(diary.getCategoryId()), diary.getLocalCategoryId(), String.valueOf(diary.getUpdateAt()), String.valueOf(diary.getDeleteStatus())};
			if (diary.isLocal()) {
				AppDatabase.getInstance().updateWithArgs("ResDiary", keys, values, String.format("duid='%s'", diary.getLocalId()));
			} else {
				AppDatabase.getInstance().updateWithArgs("ResDiary", keys, values, String.format("id='%s'", diary.getId()));
			}
		}
		emitter.onNext("");
	}
	
	private void onMoveFinished(String s) {
		view.onCategoryListChanged();
		ListRefresher.start();
	}
	
	User getUser() {
		return user;
	}
}
