package app.view.message;

import com.ixriza.weatherwy.bean.Message;

import contract.Listener;
import contract.MessageListPresenter;

/**
 * Message list view; it reports errors and drops an entry once its deletion is confirmed.
 */
public interface MessageView extends Listener<MessageListPresenter, Message> {

    void showError(String error);

    /**
     * The position refers to the entry's index in the displayed list.
     */
    void onMessageSelected(Message message, int pos);
}
