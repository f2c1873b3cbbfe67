package comments;

import com.ixriza.weatherwy.bean.Comment;
import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.bean.User;

import contract.MessageContract;

/**
 * Presenter of a tweet's comment list (CommentView is its view): refresh loads the first page,
 * loadMore the next one.
 */
public interface CommentPresenter extends MessageContract {

    /**
     * Reports the comment with the reason given (feedback type 120).
     */
    void submitFeedback(Comment comment, String content);

    /**
     * position is the comment's row in the list.
     */
    void deleteComment(Comment comment, int position);

    Tweet getTweet();

    User getUser();
}
