/*
 * Serves a PdfView that lists exported PDFs and shows how many diary entries an export would
 * cover. The caller sets the filters first: an optional Category and a time window from startTime
 * to endTime. loadCount then counts the matching Diary rows on the io scheduler and sends the
 * "共%s篇" text to the view on the main thread. loadPdfList sends the current user's PDF records,
 * newest first, and deletePdf removes a record together with its file. The user is read from
 * AppSettings at construction and again in refreshUser.
 */
package com.ixriza.weatherwy.view.export;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import io.reactivex.disposables.Disposable;

import java.util.List;

import app.api.VipUtil;
import app.data.AppDatabase;
import mainthread.MainScheduler;
import app.diary.query.PdfDao;
import scheduler.IoScheduler;
import app.util.AppSettings;
import app.util.MediaFileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

import base.BasePresenter;
import contract.PdfView;

final class PdfPresenter implements BasePresenter {
    /**
     * endTime == 0 means the window has no upper bound. count holds the result of the most recent
     * queryCount.
     */
    private long startTime, endTime, count;
    private Category category;
    private final PdfView view;
    private User user;

    PdfPresenter(PdfView view) {
        this.view = view;
        user = AppSettings.getInstance().getUser();
        // Registers this presenter with the view before anything is loaded.
        view.setPresenter(this);
        init();
    }

    public void init() {

    }

    /**
     * Rereads the user and stamps its uid onto the category, so setCategory must have been called
     * with a non-null value first.
     */
    public void refreshUser() {
        user = AppSettings.getInstance().getUser();
        category.setUid(user.getUid());
    }

    public void loadCount() {
        // The query runs on the io scheduler, and only onNext acts, passing the summary text to
        // the view on the main thread.
        Observable.create(this::queryCount)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        view.setSummaryText(result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadPdfList() {
        // This load uses the computation scheduler rather than io. The list is delivered to the
        // view on the main thread.
        Observable.create(this::queryPdfList)
                .subscribeOn(IoScheduler.computation())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<List<PDF>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<PDF> list) {
                        view.showPdfList(list);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void deletePdf(PDF pdf) {
        // Deletion runs on the io scheduler, and the observer performs no action on any callback.
        Observable.create((ObservableEmitter<String> emitter) -> deleteRecordAndFile(pdf, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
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
     * Every branch counts the user's rows with st not equal to 2 and ds equal to 0, 3 or 5. A
     * local category filters on cuid using getLocalId. A remote one filters on cid using getId,
     * and no category drops that filter.
     */
    private void queryCount(ObservableEmitter<String> emitter) {
        if (category != null) {
            if (category.isLocal()) {
                // With endTime 0 only the lower bound applies: startTime 1000 gives sa>=1000. With
                // endTime 5000 the condition becomes sa>=1000 and sa<=5000, bounds included.
                if (endTime == 0) {
                    String WHERE = "uid=? and cuid=? and st!=? and (ds=? or ds=? or ds=?)";
                    String where = String.format("%s and sa>=?", WHERE);
                    count = AppDatabase.getInstance().countWhere(Diary.class, where, String.valueOf(user.getUid()),
                            this.category.getLocalId(), String.valueOf(2), String.valueOf(0), String.valueOf(3), String.valueOf(5), String.valueOf(startTime));
                } else {
                    String sql = "uid=? and cuid=? and st!=? and (ds=? or ds=? or ds=?)";
                    String where = String.format("%s and (sa>=? and sa<=?)", sql);
                    count = AppDatabase.getInstance().countWhere(Diary.class, where, String.valueOf(user.getUid()),
                            this.category.getLocalId(), String.valueOf(2), String.valueOf(0), String.valueOf(3), String.valueOf(5), String.valueOf(startTime), String.valueOf(endTime));
                }
            } else {
                if (endTime == 0) {
                    String WHERE = "uid=? and cid=? and st!=? and (ds=? or ds=? or ds=?)";
                    String where = String.format("%s and sa>=?", WHERE);
                    count = AppDatabase.getInstance().countWhere(Diary.class, where, String.valueOf(user.getUid()),
                            String.valueOf(this.category.getId()), String.valueOf(2), String.valueOf(0), String.valueOf(3), String.valueOf(5), String.valueOf(startTime));
                } else {
                    String sql = "uid=? and cid=? and st!=? and (ds=? or ds=? or ds=?)";
                    String where = String.format("%s and (sa>=? and sa<=?)", sql);
                    count = AppDatabase.getInstance().countWhere(Diary.class, where, String.valueOf(user.getUid()),
                            String.valueOf(this.category.getId()), String.valueOf(2), String.valueOf(0), String.valueOf(3), String.valueOf(5), String.valueOf(startTime), String.valueOf(endTime));
                }
            }
        } else {
            if (endTime == 0) {
                String WHERE = "uid=? and st!=? and (ds=? or ds=? or ds=?)";
                String where = String.format("%s and sa>=?", WHERE);
                count = AppDatabase.getInstance().countWhere(Diary.class, where,
                        String.valueOf(user.getUid()), String.valueOf(2), String.valueOf(0), String.valueOf(3), String.valueOf(5), String.valueOf(startTime));
            } else {
                String sql = "uid=? and st!=? and (ds=? or ds=? or ds=?)";
                String where = String.format("%s and (sa>=? and sa<=?)", sql);
                count = AppDatabase.getInstance().countWhere(Diary.class, where,
                        String.valueOf(user.getUid()), String.valueOf(2), String.valueOf(0), String.valueOf(3), String.valueOf(5), String.valueOf(startTime), String.valueOf(endTime));
            }
        }
        // The count is wrapped in the "共%s篇" format before it reaches the view.
        emitter.onNext(String.format("共%s篇", count));
    }

    private void queryPdfList(final ObservableEmitter<List<PDF>> emitter) {
        QueryBuilder<PDF> builder = new PdfDao();
        // The uid is formatted directly into the where clause, and rows are ordered by ca
        // descending so the newest record comes first.
        builder.setWhereClause(String.format("uid='%s'", user.getUid()))
                .setOrderByColumn("ca").setOrderDirection("DESC");
        List<PDF> result = AppDatabase.getInstance().queryWithBuilder(builder);
        emitter.onNext(result);
    }

    private static void deleteRecordAndFile(final PDF pdf, final ObservableEmitter<String> emitter) {
        // Deletes every PDF row whose fn matches the file name, then deletes the file at the
        // record's path.
        AppDatabase.getInstance().deleteByClass(PDF.class, "fn=?", pdf.getFileName());
        MediaFileUtils.deleteFile(pdf.getFilePath());
    }

    public boolean isLoggedIn() {
        // VipUtil decides this from the user object cached at construction or at the last
        // refreshUser.
        return VipUtil.isLoggedInUser(user);
    }

    User getUser() {
        return user;
    }

    public Category getCategory() {
        return category;
    }

    long getStartTime() {
        return startTime;
    }

    long getEndTime() {
        return endTime;
    }

    public long getCount() {
        return count;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
