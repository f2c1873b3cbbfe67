package comments;

import com.ixriza.weatherwy.bean.Comment;

import contract.Listener;

/**
 * A tweet's comment list (CommentFragment) as its presenter drives it: addData shows the first
 * page, showData appends the next, showRefreshing marks the end of the list.
 */
public interface CommentView extends Listener<CommentPresenter, Comment> {

    void showToast(String message);

    void showMessage(String message);

    /**
     * The comment at position was deleted: its row goes away.
     */
    void removeComment(Comment comment, int position);

    void showHint(String message);
}
