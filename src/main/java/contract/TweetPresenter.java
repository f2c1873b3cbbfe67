package contract;

import com.ixriza.weatherwy.bean.Tweet;

/**
 * Presenter of one tree-hole tweet list (TweetViewCallback is its view): refresh loads the first
 * page, loadMore the next one.
 */
public interface TweetPresenter extends MessageContract {

    /**
     * position is the list row of the tweet.
     */
    void deleteTweet(Tweet tweet, int position);

    /**
     * Likes the tweet, or takes the like back when it is already liked.
     */
    void toggleLike(Tweet tweet, int position);

    /**
     * Id of the user whose tweets the list shows.
     */
    long getUid();

    /**
     * True for the list of the user's own tweets.
     */
    boolean isSelf();
}
