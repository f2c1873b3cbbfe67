/*
 * Sends the detail screen's tweet actions to the server and applies the results to the shared
 * Tweet object and the TweetView. Each request builds a JSON body with the user's uid, a
 * millisecond timestamp and ApiClient2.versionNum. The body is encrypted with AesCipher and signed
 * with SignUtil.signTimes over that same uid and timestamp. Replies arrive on an ApiCallback,
 * where a null body is handled like a network failure. Only toggleLike guards against overlapping
 * requests.
 */
package com.ixriza.weatherwy.view.main.tweet.detail;

import com.google.gson.JsonObject;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Comment;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Feedback;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.bean.User;

import org.greenrobot.eventbus.EventBus;

import app.api.ApiClient2;
import app.api.SignUtil;
import app.util.AesCipher;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import mvp.TweetView;
import network.ApiCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Actions on one tweet of the detail screen: like or take the like back, comment (optionally
 * quoting a comment, optionally anonymous) and report the tweet. Each change to the tweet is
 * posted as event 21 with the tweet's list position, so the feed row follows.
 */
final class TweetActionPresenter {

    private final TweetView view;
    /**
     * Readable within the package. Its like and comment counts are changed in place, so every
     * holder of this same Tweet instance sees the new values.
     */
    final Tweet tweet;
    /**
     * Read once at construction; a login change after that is not seen by this presenter.
     */
    final User user;
    /**
     * The tweet's row index in the feed, sent unchanged with each event 21.
     */
    private final int position;
    /**
     * True while a like request is in flight. Both callbacks reset it; if one did not, every later
     * tap would be ignored.
     */
    private boolean requesting;

    TweetActionPresenter(TweetView view, Tweet tweet, int position) {
        this.view = view;
        this.tweet = tweet;
        this.position = position;
        this.user = AppSettings.getInstance().getUser();
    }

    /**
     * Sends the opposite of the current like state (1 liked, 0 not), as the feed list does.
     */
    void toggleLike() {
        if (requesting) return;
        requesting = true;
        // liked is captured at send time, so the callback applies the opposite of what was sent
        // even if the tweet changed meanwhile. For example, myActionType 1 with likeCount 5 sends
        // actionType 0, and on success the tweet becomes 0 with likeCount 4.
        final boolean liked = tweet.getMyActionType() == 1;
        final long ts = System.currentTimeMillis();
        JsonObject json = new JsonObject();
        json.addProperty("actionType", liked ? 0 : 1);
        json.addProperty("postId", tweet.getId());
        json.addProperty("ts", ts);
        json.addProperty("uid", user.getUid());
        json.addProperty("versionNum", ApiClient2.versionNum);
        // The same ts value goes into both the encrypted body and the signature.
        ApiClient2.tweetActionAsync(AesCipher.encrypt(json.toString()), SignUtil.signTimes(user.getUid(), ts), new ApiCallback<ResultBean<String>>() {
            @Override
            public void onSuccess(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                requesting = false;
                ResultBean<String> result = response.body();
                if (result == null) {
                    view.onVoteError(ColorUtils.getString(R.string.like_fail));
                    return;
                }
                if (!result.isSuccess()) {
                    view.onVoteError(result.getMessage());
                    return;
                }
                if (liked) {
                    tweet.setMyActionType(0);
                    tweet.setLikeCount(tweet.getLikeCount() - 1);
                    view.onUnlikeSuccess(result.getMessage(), tweet.getLikeCount());
                } else {
                    tweet.setMyActionType(1);
                    tweet.setLikeCount(tweet.getLikeCount() + 1);
                    view.onLikeSuccess(result.getMessage(), tweet.getLikeCount());
                }
                // Posted only on success and after the tweet is updated, so the feed row reads the
                // new state.
                EventBus.getDefault().post(new Event(21, tweet, position));
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                requesting = false;
                view.onVoteError(ColorUtils.getString(R.string.like_fail));
            }
        });
    }

    /**
     * quote is the comment replied to, or null for a comment on the tweet itself.
     */
    void postComment(Comment quote, boolean anonymous, String content) {
        // There is no in-flight guard here, unlike toggleLike, so two quick calls send two
        // comments.
        final long ts = System.currentTimeMillis();
        JsonObject json = new JsonObject();
        json.addProperty("postId", tweet.getId());
        json.addProperty("uid", user.getUid());
        json.addProperty("content", content);
        json.addProperty("anonymous", anonymous ? 1 : 0);
        // 0 stands for "no quoted comment".
        json.addProperty("quoteCommentId", quote == null ? 0L : quote.getId());
        json.addProperty("ts", ts);
        json.addProperty("versionNum", ApiClient2.versionNum);
        ApiClient2.getCommentAsync(AesCipher.encrypt(json.toString()), SignUtil.signTimes(user.getUid(), ts), new ApiCallback<ResultBean<Comment>>() {
            @Override
            public void onSuccess(Call<ResultBean<Comment>> call, Response<ResultBean<Comment>> response) {
                ResultBean<Comment> result = response.body();
                if (result == null) {
                    view.onLoadFailed(ColorUtils.getString(R.string.server_error));
                    return;
                }
                if (!result.isSuccess()) {
                    view.onLoadFailed(result.getMessage());
                    return;
                }
                // The count is raised locally by one instead of being read from the reply. For
                // example, 7 becomes 8, and that value goes to both the view and the event.
                tweet.setCommentCount(tweet.getCommentCount() + 1);
                view.onCommentSubmitted(result.getMessage(), result.getData(), tweet.getCommentCount());
                EventBus.getDefault().post(new Event(21, tweet, position));
            }

            @Override
            public void onFailure(Call<ResultBean<Comment>> call, Throwable t) {
                view.onLoadFailed(ColorUtils.getString(R.string.server_error));
            }
        });
    }

    /**
     * Reports the tweet with the reason chosen (feedback type 120).
     */
    void submitFeedback(String content) {
        final long ts = System.currentTimeMillis();
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.getUid());
        json.addProperty("content", content);
        json.addProperty("device", DensityUtils.getDeviceModel());
        json.addProperty("os", "ANDROID");
        json.addProperty("osVersion", DensityUtils.getAndroidVersion());
        // Type 120 together with postId ties the report to this tweet; the device and OS fields
        // describe the reporting phone.
        json.addProperty("feedbackType", 120);
        json.addProperty("postId", tweet.getId());
        json.addProperty("ts", ts);
        json.addProperty("versionNum", ApiClient2.versionNum);
        ApiClient2.submitFeedbackAsync(AesCipher.encrypt(json.toString()), SignUtil.signTimes(user.getUid(), ts), new ApiCallback<ResultBean<Feedback>>() {
            @Override
            public void onSuccess(Call<ResultBean<Feedback>> call, Response<ResultBean<Feedback>> response) {
                ResultBean<Feedback> result = response.body();
                if (result == null) {
                    view.onToast("提交失败");
                    return;
                }
                // A null body and a network failure show one fixed text, success shows another,
                // and a rejection shows the server's own message. The tweet is not changed, so no
                // event is posted.
                view.onToast(result.isSuccess() ? "提交成功" : result.getMessage());
            }

            @Override
            public void onFailure(Call<ResultBean<Feedback>> call, Throwable t) {
                view.onToast("提交失败");
            }
        });
    }
}
