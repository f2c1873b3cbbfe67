/*
 * Shows the comments of one tree-hole post, taken from the "tweet" argument, in a refreshable
 * list, and lets the user reply to or delete a comment. initViews wires the adapter listeners,
 * creates a CommentListPresenter for the post and builds a ReportDialog. Tapping a row's report
 * icon stores that row's position in the dialog and shows it; the dialog's result then goes
 * through sendReply to presenter.submitFeedback. A long press offers deletion to the comment's
 * author or to the post's owner. The presenter reports back through removeComment and the toast
 * methods, which do nothing once isUnavailable is true.
 */
package com.ixriza.weatherwy.view.main.tweet.comment;

import android.os.Bundle;
import android.view.View;

import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.fragment.BaseRecyclerFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Comment;
import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.view.main.tweet.detail.ReportDialog;

import app.util.ToastUtils;
import app.util.ColorUtils;

import comments.CommentView;
import comments.CommentPresenter;

/**
 * 树洞评论区
 * 树洞评论回复
 * 删除树洞评论
 */
public class CommentFragment extends BaseRecyclerFragment<CommentPresenter ,Comment>
    implements CommentView, BaseRecyclerAdapter.OnItemLongClickListener {

    private ReportDialog reportDialog;

    /**
     * 给对应的 Comment 评论发起一个评论
     */
    private void sendReply(String content) {
        // Reads back the position that the report-icon handler saved with setReportType, to find
        // the comment being replied to. A null comment stops the reply.
        Comment comment = adapter.getItem(reportDialog.getReportType());

        if (comment == null) {
            return;
        }

        presenter.submitFeedback(comment, content);
    }

    /**
     * 设置主题颜色
     */
    private void applyTheme() {
        // Recolours the refresh layout and its headers from the theme's content model; when the
        // model is absent they keep their default look.
        BackgroundLayer backgroundLayer = theme.getContentModel();

        if (backgroundLayer == null) {
            return;
        }

        radarHeader.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
        radarHeader.setPrimaryColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
        radarHeader.setAccentColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));

        refreshLayout.setPrimaryColors(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));

        storeHouseHeader.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getContentBackgroundColor()));
        storeHouseHeader.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getThemeColor()));
    }

    /**
     * 加载最新评论
     */
    public void refreshComments() {
        // The presenter may not exist yet, for example when this is called before initViews has
        // run or when no arguments were passed.
        if (presenter == null) {
            return;
        }

        presenter.refresh();
    }

    public Comment getComment(int position) {
        // Returns null while the adapter has not been created.
        return adapter == null ? null : adapter.getItem(position);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Without arguments there is no post to show, so the listener, presenter and dialog setup
        // below is all skipped.
        if (getArguments() == null) {
            return;
        }

        adapter.setOnItemLongClickListener(this);
        // The hosting context must implement BaseRecyclerAdapter.OnItemClickListener, or this cast
        // throws ClassCastException.
        adapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) context);

        // This key must match the one written in newInstance.
        Tweet model = (Tweet) getArguments().getSerializable("tweet");
        new CommentListPresenter(this, model);

        reportDialog = new ReportDialog(context);
        // Confirming the dialog passes the entered text to sendReply.
        reportDialog.setListener(this::sendReply);

        // 点击评论上的按钮时, 记录其位置并弹出对话框
        ((CommentAdapter) adapter).itemClickListener4 = new BaseRecyclerAdapter.ItemClickHandler() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // The tapped position is kept in the dialog so sendReply can look up the comment
                // once the user confirms.
                reportDialog.setReportType(position);
                reportDialog.show();
            }
        };
    }

    @Override
    protected void initEvents() {
        // Theme colours are applied only in day mode and only when a theme is set.
        if (theme == null || (nightMode == true)) {
            return;
        }

        applyTheme();
        reportDialog.applyTheme(nightMode, theme);
    }

    @Override
    public void showToast(String message) {
        if (isUnavailable()) {
            return;
        }

        ToastUtils.showShort(context, message);
    }

    /**
     * 显示操作的响应信息
     */
    @Override
    public void showMessage(String message) {
        if (isUnavailable()) {
            return;
        }

        ToastUtils.showShort(context, message);
    }

    /**
     * 删除评论成功
     */
    @Override
    public void removeComment(Comment comment, int position) {
        if (isUnavailable()) {
            return;
        }

        // The list may have changed since the delete request was sent. The row is removed only if
        // the item still at that position equals the deleted comment; otherwise the list is left
        // unchanged.
        if (!comment.equals(adapter.getItem(position))) {
            return;
        }

        adapter.removeItem(position);
    }

    @Override
    public void showHint(String message) {
        if (isUnavailable()) {
            return;
        }

        ToastUtils.showShort(context, message);
    }

    @Override
    public void onItemLongClick(View itemView, final int position, long itemId) {
        final Comment comment = adapter.getItem(position);

        if (comment == null) {
            return;
        }

        // The author check comes first and returns, so a user who wrote the comment and also owns
        // the post sees only the author dialog.
        if (comment.getUid() == presenter.getUser().getUid()) {
            new ConfirmDialog(context)
                .setTitleText("删除评论")
                .setMessage("将要删除当前评论，是否删除？")
                .setConfirmText("删除")
                .applyTheme(nightMode, theme)
                .setConfirmListener(view -> deleteAsAuthor(comment, position, view))
                .show();
            return;
        }

        // 树洞的主人可删除他人的评论
        if (presenter.getTweet().getUid() == presenter.getUser().getUid()) {
            // If the user is neither the comment's author nor the post's owner, a long press does
            // nothing.
            new ConfirmDialog(context)
                .setTitleText("删除他人评论")
                .setMessage("树洞的主人允许删除他人的评论，请谨慎操作，是否删除？")
                .setConfirmText("删除")
                .applyTheme(nightMode, theme)
                .setConfirmListener(view -> deleteAsOwner(comment, position, view))
                .show();
        }
    }

    /**
     * 以评论的作者身份删除评论
     */
    private void deleteAsAuthor(Comment comment, int position, View view) {
        // Both delete paths send the same presenter request with the same arguments; only the
        // dialog text shows which role the user acts in.
        presenter.deleteComment(comment , position);
    }

    /**
     * 以树洞作者身份删除评论
     */
    private void deleteAsOwner(Comment comment, int position, View view) {
        presenter.deleteComment(comment ,position);
    }

    @Override
    protected BaseRecyclerAdapter<Comment> createAdapter() {
        // The adapter must be a CommentAdapter, because initViews casts it to set the report
        // handler.
        return new CommentAdapter(context, getRequestManager());
    }

    /**
     * 传入 Model , 生成一个 Fragment
     */
    public static CommentFragment newInstance(final Tweet model) {
        CommentFragment fragment = new CommentFragment();
        Bundle arguments = new Bundle();

        // The post is stored as a Serializable under "tweet", so it stays in the fragment's
        // arguments when the fragment is recreated.
        arguments.putSerializable("tweet", model);
        fragment.setArguments(arguments);
        return fragment;
    }

}
