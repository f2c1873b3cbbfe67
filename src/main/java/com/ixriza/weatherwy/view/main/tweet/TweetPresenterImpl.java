/*
 * Loads tweets of one order type from a remote API, keeps the first page in the local database,
 * and hands the results to a view callback. The constructor shows cached rows right away. refresh
 * fetches page 1 and replaces the cache, while loadMore fetches the next page using a page counter
 * that refresh resets. Each request is a JSON object of parameters that is AES-encrypted and sent
 * with a time-based signature. List fetches run on an RxJava io thread and report on the Android
 * main thread, and deleting and liking share one in-flight flag so only one of those calls runs at
 * a time.
 */
package com.ixriza.weatherwy.view.main.tweet;

import contract.TweetPresenter;
import contract.TweetViewCallback;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import app.data.AppDatabase;
import app.diary.query.TweetQuery;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.ColorUtils;
import app.util.AppSettings;

import app.api.SignUtil;
import app.api.ApiClient2;

import retrofit2.Call;
import network.ApiCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

final class TweetPresenterImpl implements TweetPresenter {

    private final TweetViewCallback view;
    /**
     * Selects which list the server returns and the rt value that cached rows are stored and read
     * under; the exact value "me" also adds the user's uid to list requests.
     */
    private final String orderType;
    /**
     * Read once at construction, so later changes to the stored user are not seen here.
     */
    private final User user;
    /**
     * Set while a delete or like call is pending and cleared in both callbacks; while it is true,
     * deleteTweet and toggleLike return at once without sending a request.
     */
    private boolean requesting;
    /**
     * Next page number sent by fetchPage. It starts at 0, is set to 2 after a successful
     * first-page fetch and grows by one after each successful fetchPage, so a failed fetch retries
     * the same page.
     */
    private int page;

    TweetPresenterImpl(TweetViewCallback tweetView, String typeStr){
        this.view = tweetView;
        this.orderType = typeStr;

        this.user = AppSettings.getInstance().getUser();
        // Registering before loadLocal lets the view hold the presenter before it receives the
        // cached data.
        tweetView.setPresenter(this);

        // Runs the database query synchronously on the thread that constructs the presenter.
        loadLocal();
    }

    /**
     * Runs on the io thread inside Observable.create, and RxJava passes an IOException from the
     * synchronous call to the observer's onError. The emitter never calls onComplete, so a
     * subscription ends in one onNext or one onError.
     */
    private void fetchPage(ObservableEmitter<List<Tweet>> emitter) throws IOException {
        JsonObject json = new JsonObject();
        // The same timestamp goes into the payload's ts and into the signature, so both must come
        // from this one value.
        final long ts = System.currentTimeMillis();
        json.addProperty("page", page);
        json.addProperty("size", 20);
        if (orderType.equals("me")) {
            json.addProperty("uid", user.getUid());
        }
        json.addProperty("orderType", orderType);
        json.addProperty("ts", ts);
        json.addProperty("versionNum", ApiClient2.versionNum);
        final String aesJson = AesCipher.encrypt(json.toString());
        final String sign = SignUtil.signWithTime(ApiClient2.versionNum, ts);
        final Response<ResultBean<List<Tweet>>> data = ApiClient2.listTweetsSync(aesJson, sign);
        // A null response is handled the same way as an unsuccessful body.
        if (data == null) {
            emitter.onError(new Throwable());
            return;
        }
        ResultBean<List<Tweet>> result = data.body();
        if (result != null && result.isSuccess()) {
            // Incremented before emitting, so after page 3 is sent, the next loadMore asks for
            // page 4.
            page++;
            emitter.onNext(result.getData());
            return;
        }
        emitter.onError(new Throwable());
    }

    private void fetchFirst(ObservableEmitter<List<Tweet>> emitter) throws IOException {
        JsonObject json = new JsonObject();
        final long ts = System.currentTimeMillis();
        json.addProperty("page", 1);
        json.addProperty("size", 20);
        if (orderType.equals("me")) {
            json.addProperty("uid", user.getUid());
        }
        json.addProperty("orderType", orderType);
        json.addProperty("ts", ts);
        json.addProperty("versionNum", ApiClient2.versionNum);
        final String aesJson = AesCipher.encrypt(json.toString());
        final String sign = SignUtil.signWithTime(ApiClient2.versionNum, ts);
        final Response<ResultBean<List<Tweet>>> data = ApiClient2.listTweetsSync(aesJson, sign);
        if (data == null) {
            emitter.onError(new Throwable());
            return;
        }
        ResultBean<List<Tweet>> result = data.body();
        if (result != null && result.isSuccess()) {
            // Page 1 was just loaded, so loadMore continues from page 2.
            page = 2;
            emitter.onNext(result.getData());
            // Tagging each tweet with the order type is what lets loadLocal find it again by rt.
            for (Tweet tweet : result.getData()) {
                tweet.setRequestType(orderType);
            }
            // Deleting this type's old rows first keeps only the latest first page in the cache;
            // rows of other order types are left alone.
            AppDatabase.getInstance().deleteByClass(Tweet.class, "rt=?", orderType);
            AppDatabase.getInstance().insertAll(result.getData(), "Tree");
            return;
        }
        emitter.onError(new Throwable());
    }

    @Override
    public void refresh() {
        Observable.<List<Tweet>>create(emitter -> fetchFirst(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Tweet>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Tweet> tweetList) {
                        view.addData(tweetList);
                        // A null list or fewer than 20 items (the requested page size) means no
                        // further page is expected, and the view is told so through
                        // showRefreshing.
                        if (tweetList == null || tweetList.size() < 20) {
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
                        // fetchFirst's emitter never signals completion, so this is not reached;
                        // view.onComplete is called from onNext and onError instead.
                        view.onComplete();
                    }
                });
    }

    @Override
    public void loadMore() {
        Observable
                .<List<Tweet>>create(emitter -> fetchPage(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Tweet>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Tweet> tweetList) {
                        // Unlike refresh, which passes results to addData, pages from loadMore go
                        // to showData.
                        view.showData(tweetList);
                        if (tweetList == null || tweetList.size() < 20) {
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
    public void deleteTweet(final Tweet tweet, final int position) {
        // Returns silently while a delete or like call is pending, so a second tap is dropped, not
        // queued.
        if (requesting) return;
        requesting = true;
        final JsonObject json = new JsonObject();
        final long now = System.currentTimeMillis();
        json.addProperty("id", tweet.getId());
        json.addProperty("uid", user.getUid());
        json.addProperty("ts", now);
        json.addProperty("versionNum", ApiClient2.versionNum);
        final String json1 = AesCipher.encrypt(json.toString());
        final ApiCallback<ResultBean<String>> callback = new ApiCallback<ResultBean<String>>() {
            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                // Cleared on transport failure as well, otherwise every later delete and like
                // would return early.
                requesting = false;
                view.showError(ColorUtils.getString(R.string.server_error));
            }

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> result = response.body();
                if (result != null) {
                    if (result.isSuccess()) {
                        // The item leaves the view only after the server confirms; the database
                        // cache is not changed here.
                        view.removeItem(tweet, position);
                    } else {
                        view.showError(result.getMessage());
                    }
                } else {
                    view.showError(ColorUtils.getString(R.string.server_error));
                }
                requesting = false;
            }
        };
        // Delete and like sign with the uid and the timestamp, whereas list fetches sign with the
        // version number.
        final String sign = SignUtil.signTimes(user.getUid(), now);
        ApiClient2.deleteTweetAsync(json1, sign, callback);
    }

    public void loadLocal() {
        QueryBuilder<Tweet> builder = new TweetQuery();
        // quotes are doubled so the value stays inside the SQL string literal
        builder.setWhereClause(String.format("rt='%s'", String.valueOf(orderType).replace("'", "''")))
                .setOrderDirection("ASC").setOrderByColumn("mid");
        // Returns rows of this order type sorted by mid ascending; whatever the query returns,
        // including an empty result, is passed to addData and followed by onComplete.
        List<Tweet> list = AppDatabase.getInstance().queryWithBuilder(builder);
        view.addData(list);
        view.onComplete();
    }

    @Override
    public void toggleLike(Tweet tweet, int position) {
        if (requesting) return;
        requesting = true;
        final JsonObject json = new JsonObject();
        final long now = System.currentTimeMillis();
        // Sends 0 when the tweet is currently liked (myActionType 1) and 1 for any other value, so
        // each request flips the state.
        json.addProperty("actionType", tweet.getMyActionType() == 1 ? 0 : 1);
        json.addProperty("postId", tweet.getId());
        json.addProperty("ts", now);
        json.addProperty("uid", user.getUid());
        json.addProperty("versionNum", ApiClient2.versionNum);
        final String pbData = AesCipher.encrypt(json.toString());
        final ApiCallback<ResultBean<String>> apiCall = new ApiCallback<ResultBean<String>>() {
            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                requesting = false;
                view.showMessage(ColorUtils.getString(R.string.like_fail));
            }

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> result = response.body();
                if (result != null) {
                    if (result.isSuccess()) {
                        // Local state changes only on success. A liked tweet with likeCount 5
                        // becomes myActionType 0 and likeCount 4, and an unliked one with 5
                        // becomes 1 and 6; the row is redrawn in both cases.
                        if (tweet.getMyActionType() == 1) {
                            tweet.setMyActionType(0);
                            tweet.setLikeCount(tweet.getLikeCount() - 1);
                            view.refreshItem(tweet, position);
                        } else {
                            tweet.setMyActionType(1);
                            tweet.setLikeCount(tweet.getLikeCount() + 1);
                            view.refreshItem(tweet, position);
                        }
                    } else {
                        view.showMessage(result.getMessage());
                    }
                } else {
                    view.showMessage(ColorUtils.getString(R.string.like_fail));
                }
                // Cleared after the view is updated, on success and on error alike.
                requesting = false;
            }
        };
        final String sign = SignUtil.signTimes(user.getUid(), now);
        ApiClient2.tweetActionAsync(pbData, sign, apiCall);
    }

    @Override
    public long getUid() {
        return user.getUid();
    }

    @Override
    public boolean isSelf() {
        // Matches "me" ignoring case, whereas fetchPage and fetchFirst add the uid only for an
        // exact lowercase "me".
        return "me".equalsIgnoreCase(orderType);
    }
}
