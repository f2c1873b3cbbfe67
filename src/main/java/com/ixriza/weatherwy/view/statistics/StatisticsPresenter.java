/*
 * Loads a user's diary statistics off the main thread and hands them to a view. The constructor
 * registers with the view and starts loading at once. computeStatistics runs the database counts
 * and sums on an IO thread and stores the results in fields. The observer in loadStatistics then
 * reads those fields on the main thread after a single onNext, so these fields are the only state
 * passed between the two threads; the emitted string carries no data.
 */
package com.ixriza.weatherwy.view.statistics;

import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;

import app.data.AppDatabase;

import app.util.AppSettings;
import app.util.TimeUtils;

import io.reactivex.disposables.Disposable;

import contract.StatisticsPresenterContract;
import contract.StatisticsView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

final class StatisticsPresenter implements StatisticsPresenterContract {

    private final StatisticsView view;
    private final User currentUser;
    private long totalCount;
    private long textCount;
    private String summaryText;
    private long imageCount;
    private long viewCount;
    private String daysSinceJoin;
    private String createdDate;

    StatisticsPresenter(StatisticsView view) {
        this.view = view;
        // The user is read once here, and every query in computeStatistics dereferences it, so it
        // must be non-null.
        currentUser = AppSettings.getInstance().getUser();
        // The view gets this presenter before loading starts, so results can arrive right after
        // construction.
        view.onListenerAttached(this);
        loadStatistics();
    }

    // Runs the diary queries in the background, then signals the observer once.
    private void computeStatistics(ObservableEmitter<String> emitter) {
        // Counts the user's rows whose ds is not -1, while the three sums below match only ds 0, 3
        // or 5.
        totalCount = (int) AppDatabase.getInstance().countWhere(Diary.class, "uid=? and ds!=?", new String[]{String.valueOf(currentUser.getUid()), "-1"});

        textCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "tc", String.format("uid=%s and (ds=%s or ds=%s or ds=%s)", currentUser.getUid(), 0, 3, 5));

        imageCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "ic", String.format("uid=%s and (ds=%s or ds=%s or ds=%s)", currentUser.getUid(), 0, 3, 5));

        viewCount = AppDatabase.getInstance().sumColumnOf(Diary.class, "vc", String.format("uid=%s and (ds=%s or ds=%s or ds=%s)", currentUser.getUid(), 0, 3, 5));

        summaryText = String.format("多媒体数量，添加图片数量：%s； 添加视频数量：%s", imageCount, viewCount);

        createdDate = TimeUtils.formatChineseDate(currentUser.getCreateAt());

        // Whole days since creation plus one, so the first day reads 1: an account created 30
        // hours ago gives 30 / 24 = 1, then 2.
        daysSinceJoin = String.format("已经加入一刻%s天", (int) ((System.currentTimeMillis() - currentUser.getCreateAt()) / 86_400_000L + 1L));

        // The empty string is only a signal; the observer reads the fields set above.
        emitter.onNext("");
    }


    @Override
    public void loadStatistics() {
        // Queries run on the IO scheduler and results are delivered on the Android main thread, so
        // the view callbacks run on the UI thread.
        Observable.create(this::computeStatistics)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onNext(String o) {
                        view.onDiaryStatsLoaded(totalCount, textCount);

                        // The first argument adds the image sum and the vc sum, while summaryText
                        // lists the two separately.
                        view.onImageStatsLoaded(imageCount + viewCount, summaryText);

                        view.onRegisterTimeLoaded(createdDate, daysSinceJoin);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                });
    }

}
