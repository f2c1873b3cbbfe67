/*
 * Shows the message list in a pull-to-refresh recycler, using MessageAdapter for rows and a
 * MessagePresenter, which registers itself here through setPresenter. Tapping a message that has a
 * post opens it in HoleActivity. A long press asks for confirmation and then sends the delete
 * through the presenter. The presenter's callback removes the row only if it still sits at the
 * same position. In day mode with a theme, the refresh headers are recoloured from the theme's
 * content model.
 */
package com.ixriza.weatherwy.view.message.tweet;

import com.ixriza.weatherwy.view.video.SpaceItemDecoration;

import android.view.View;

import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.fragment.BaseRecyclerFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Message;
import com.ixriza.weatherwy.view.main.tweet.detail.HoleActivity;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.ToastUtils;

import contract.MessageListPresenter;
import app.view.message.MessageView;

public class TweetMessageFragment extends BaseRecyclerFragment<MessageListPresenter, Message> implements BaseRecyclerAdapter.OnItemLongClickListener, MessageView {


    @Override
    protected void onItemClicked(View view, Message message, int i) {
        // Messages without an attached post ignore taps; otherwise the post opens with -1 as the
        // extra argument.
        if (message.getPost() == null) {
            return;
        }
        HoleActivity.start(context, message.getPost(), -1);
    }

    @Override
    protected void initViews() {
        // The base setup runs first, because recyclerView and adapter are used right after it.
        super.initViews();
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(context, 16.0f)));
        adapter.setOnItemLongClickListener(this);
        // The presenter is not kept here; its constructor hands itself to this fragment through
        // setPresenter.
        new MessagePresenter(this);
    }

    @Override
    protected void initEvents() {
        // Header colours change only when a theme exists and night mode is off; otherwise the
        // defaults stay.
        if (theme != null) {
            if (!nightMode) {
                updateColors();
            }
        }
    }

    @Override
    public void showError(String errorMessage) {
        // isUnavailable is checked before touching context, since the error can arrive from an
        // async callback after the fragment is gone.
        if (isUnavailable()) {
            return;
        }
        ToastUtils.showShort(context, errorMessage);
    }

    @Override
    public void onMessageSelected(Message message, int position) {
        if (isUnavailable()) {
            return;
        }
        // The delete finishes asynchronously, so the list may have changed meanwhile; a different
        // item at that position is left alone rather than removing the wrong row.
        if (!message.equals(adapter.getItem(position))) {
            return;
        }
        adapter.removeItem(position);
    }

    @Override
    public void onItemLongClick(View view, int index, long itemId) {
        // A null item at the pressed index shows no dialog.
        Message message = adapter.getItem(index);
        if (message == null) {
            return;
        }

        // The message and index captured at long-press time are passed on when the user confirms.
        new ConfirmDialog(context)
                .setTitleText("删除通知消息")
                .setMessage("将要删除当前消息，是否删除？")
                .setConfirmText("删除")
                .setConfirmListener((v) -> deleteMessage(message, index, v))
                .show();
    }

    public static TweetMessageFragment newInstance() {
        return new TweetMessageFragment();
    }


    /**
     * With no content model, the radar header, refresh layout and store-house header keep their
     * default colours.
     */
    private void updateColors() {
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) {
            return;
        }

        radarHeader.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getContentBackgroundColor()));
        radarHeader.setPrimaryColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
        radarHeader.setAccentColor(ColorUtils.parseColorSafe(contentModel.getContentBackgroundColor()));

        refreshLayout.setPrimaryColors(ColorUtils.parseColorSafe(contentModel.getContentBackgroundColor()));

        storeHouseHeader.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getContentBackgroundColor()));
        storeHouseHeader.setTextColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));

    }

    private void deleteMessage(Message message, int index, View view) {
        // The view argument is unused; the presenter's updateMessage calls the delete endpoint and
        // reports back through onMessageSelected.
        presenter.updateMessage(message, index);
    }

    @Override
    protected BaseRecyclerAdapter<Message> createAdapter() {
        // Each call builds a new MessageAdapter, which reads theme and night mode at that moment.
        return new MessageAdapter(context);
    }
}
