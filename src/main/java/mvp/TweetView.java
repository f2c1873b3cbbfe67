package mvp;

import com.ixriza.weatherwy.bean.Comment;
import com.ixriza.weatherwy.bean.Tweet;

/**
 * The tweet detail screen (HoleActivity) as its TweetActionPresenter drives it.
 */
public interface TweetView {

    /**
     * A comment was posted; commentCount is the tweet's new number of comments.
     */
    void onCommentSubmitted(String message, Comment comment, int commentCount);

    /**
     * likeCount is the tweet's new total; onUnlikeSuccess passes it the same way.
     */
    void onLikeSuccess(String message, int likeCount);

    void onUnlikeSuccess(String message, int likeCount);

    void onVoteError(String message);

    void onTweetLoaded(Tweet tweet);

    void onDeleteSuccess(String message);

    void onLoadFailed(String message);

    void onShowMessage(String message);

    void onToast(String message);

    /**
     * NetworkState has no constants, so only null can be passed here.
     */
    void onNetworkStateChanged(NetworkState state);
}
