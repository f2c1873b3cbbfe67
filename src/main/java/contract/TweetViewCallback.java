/*
 * Callbacks a TweetPresenter uses to update a tweet list, through Listener typed with the
 * presenter and Tweet. Rows are addressed by position, and messages and errors arrive as plain
 * strings.
 */
package contract;

import com.ixriza.weatherwy.bean.Tweet;

/**
 * A tree-hole tweet list (TweetFragment) as its presenter drives it: addData shows the first page,
 * showData appends the next, showRefreshing marks the end of the list.
 */
public interface TweetViewCallback extends Listener<TweetPresenter, Tweet> {

    /**
     * The tweet at position was deleted: its row goes away.
     */
    void removeItem(Tweet tweet, int position);

    /**
     * The tweet at position changed (like count): its row is redrawn.
     */
    void refreshItem(Tweet tweet, int position);

    void showMessage(String message);

    void showError(String message);
}
