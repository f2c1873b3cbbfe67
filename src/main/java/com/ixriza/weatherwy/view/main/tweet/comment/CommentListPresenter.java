/*
 * Loads a tweet's comments page by page and sends report and delete requests for single comments,
 * reporting each outcome to a CommentView. Every request builds a JSON body with a millisecond
 * timestamp and the version number, encrypts it with AesCipher and signs it with that same
 * timestamp before calling ApiClient2. Paging runs in an Observable on the io scheduler, with
 * results observed on the main thread. refresh fetches page 0 and loadMore fetches the page held
 * in pageIndex, and both move that counter forward. Report and delete use asynchronous callbacks
 * instead.
 */
package com.ixriza.weatherwy.view.main.tweet.comment;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Comment;
import com.ixriza.weatherwy.bean.Feedback;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import io.reactivex.disposables.Disposable;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

import app.api.ApiClient2;
import app.api.SignUtil;

import comments.CommentPresenter;
import comments.CommentView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.Call;
import network.ApiCallback;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

final class CommentListPresenter implements CommentPresenter {
    private final CommentView view;
    private final User user;
    private Tweet tweet;
    private final String orderType = "new";
    /**
     * Next page number that loadMore requests. It starts at 0 and becomes 1 after a successful
     * refresh. Each successful loadMore increments it, and a failed request leaves it unchanged,
     * so the same page is asked for again.
     */
    private int pageIndex;

    CommentListPresenter(final CommentView view, final Tweet tweet) {
        this.view = view;
        this.tweet = tweet;
        // The user is read once, here. submitFeedback and deleteComment use its uid in both the
        // body and the signature, and getUser returns this same object.
        user = AppSettings.getInstance().getUser();
        // Registers with the view before any load starts, so the view can call refresh or loadMore
        // back on this presenter.
        view.setPresenter(this);
        init();
    }

    public void init() {
    }

    /**
     * Runs on the io scheduler inside Observable.create. An IOException thrown by the synchronous
     * call reaches the observer's onError through RxJava, just like the explicit error paths
     * below.
     */
    private void loadFirstPage(ObservableEmitter<List<Comment>> emitter) throws IOException {
        JsonObject body = new JsonObject();
        long ts = System.currentTimeMillis();
        body.addProperty("page", 0);
        body.addProperty("size", 20);
        body.addProperty("postId", tweet.getId());
        body.addProperty("orderType", orderType);
        body.addProperty("ts", ts);
        body.addProperty("versionNum", ApiClient2.versionNum);

        String cipher = AesCipher.encrypt(body.toString());
        // Listing signs the version number with the same ts placed in the body, while the per-user
        // calls below sign the uid instead.
        String signature = SignUtil.signWithTime(ApiClient2.versionNum, ts);
        Response<ResultBean<List<Comment>>> response = ApiClient2.listCommentsSync(cipher, signature);
        // A null response, a null body and a body reporting failure all end in the same bare
        // Throwable, so the view cannot tell them apart.
        if (response == null) {
            emitter.onError(new Throwable());
            return;
        }
        ResultBean<List<Comment>> result = response.body();
        if (result == null || !result.isSuccess()) {
            emitter.onError(new Throwable());
            return;
        }
        // Page 0 has just arrived, so the next loadMore asks for page 1. This reset happens only
        // on success.
        pageIndex = 1;
        emitter.onNext(result.getData());
    }

    @Override
    public void loadMore() {
        // onSubscribe ignores the Disposable, and the emitter never calls onComplete, so onNext
        // itself calls view.onComplete after handing over the page.
        Observable.<List<Comment>>create(this::loadNextPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Comment>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Comment> result) {
                        view.showData(result);
                        // A null list, or one shorter than the requested 20, triggers
                        // showRefreshing. For example, 12 comments trigger it and exactly 20 do
                        // not.
                        if (result == null || result.size() < 20) {
                            view.showRefreshing();
                        }
                        view.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError();
                        view.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        view.onComplete();
                    }
                });
    }

    @Override
    public void refresh() {
        // Same pipeline as loadMore, except that it fetches page 0 and passes the list to addData
        // instead of showData.
        Observable.<List<Comment>>create(this::loadFirstPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Comment>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Comment> result) {
                        // addData replaces the list, whereas loadMore appends with
                        // showData.
                        view.addData(result);
                        if (result == null || result.size() < 20) {
                            view.showRefreshing();
                        }
                        view.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError();
                        view.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        view.onComplete();
                    }
                });
    }

    /**
     * Identical to loadFirstPage except for the page it sends and the increment after success.
     * After a refresh and two loadMore calls, pages 0, 1 and 2 have been requested and pageIndex
     * is 3.
     */
    private void loadNextPage(ObservableEmitter<List<Comment>> emitter) throws IOException {
        JsonObject body = new JsonObject();
        long ts = System.currentTimeMillis();
        body.addProperty("page", pageIndex);
        body.addProperty("size", 20);
        body.addProperty("postId", tweet.getId());
        body.addProperty("orderType", orderType);
        body.addProperty("ts", ts);
        body.addProperty("versionNum", ApiClient2.versionNum);

        String cipher = AesCipher.encrypt(body.toString());
        String signature = SignUtil.signWithTime(ApiClient2.versionNum, ts);
        Response<ResultBean<List<Comment>>> response = ApiClient2.listCommentsSync(cipher, signature);
        if (response == null) {
            emitter.onError(new Throwable());
            return;
        }
        ResultBean<List<Comment>> result = response.body();
        if (result == null || !result.isSuccess()) {
            emitter.onError(new Throwable());
            return;
        }
        pageIndex++;
        emitter.onNext(result.getData());
    }

    @Override
    public void submitFeedback(Comment comment, String content) {
        JsonObject body = new JsonObject();
        long ts = System.currentTimeMillis();
        body.addProperty("uid", user.getUid());
        body.addProperty("content", content);
        body.addProperty("device", DensityUtils.getDeviceModel());
        body.addProperty("os", "ANDROID");
        body.addProperty("osVersion", DensityUtils.getAndroidVersion());
        body.addProperty("feedbackType", 120);
        body.addProperty("postCommentId", comment.getId());
        body.addProperty("ts", ts);
        body.addProperty("versionNum", ApiClient2.versionNum);

        String cipher = AesCipher.encrypt(body.toString());
        String signature = SignUtil.signTimes(user.getUid(), ts);
        // Outcomes fall into three cases. A successful body shows a hint, an unsuccessful body
        // shows the server's message, and a missing body or a transport failure shows a fixed
        // failure toast.
        ApiClient2.submitFeedbackAsync(cipher, signature, new ApiCallback<ResultBean<Feedback>>() {
            @Override
            public void onSuccess(Call<ResultBean<Feedback>> call, Response<ResultBean<Feedback>> response) {
                final ResultBean<Feedback> result = response.body();
                if (result != null) {
                    if (result.isSuccess()) {
                        view.showHint("提交成功");
                    } else {
                        view.showToast(result.getMessage());
                    }
                    return;
                }
                view.showToast("提交失败");
            }

            @Override
            public void onFailure(Call<ResultBean<Feedback>> call, Throwable t) {
                view.showToast("提交失败");
            }
        });
    }

    @Override
    public void deleteComment(final Comment comment, final int position) {
        JsonObject body = new JsonObject();
        long ts = System.currentTimeMillis();
        body.addProperty("id", comment.getId());
        body.addProperty("uid", user.getUid());
        body.addProperty("ts", ts);
        body.addProperty("versionNum", ApiClient2.versionNum);

        String cipher = AesCipher.encrypt(body.toString());
        String signature = SignUtil.signTimes(user.getUid(), ts);
        ApiClient2.initAppAsync(cipher, signature, new ApiCallback<ResultBean<String>>() {
            @Override
            public void onSuccess(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                final ResultBean<String> result = response.body();
                if (result != null && result.isSuccess()) {
                    view.removeComment(comment, position);
                    return;
                }
                // An unsuccessful body shows the server's message, and only a missing body falls
                // back to the localized delete-failed string.
                view.showMessage(result != null ? result.getMessage() : ColorUtils.getString(R.string.comment_delete_failed));
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                CommentListPresenter.this.view.showMessage(ColorUtils.getString(R.string.comment_delete_failed));
            }
        });
    }

    @Override
    public Tweet getTweet() {
        return tweet;
    }

    @Override
    public User getUser() {
        return user;
    }
}
