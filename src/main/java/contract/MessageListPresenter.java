package contract;

import com.ixriza.weatherwy.bean.Message;

/**
 * Presenter of the tweet message list: pages through the messages and deletes one.
 */
public interface MessageListPresenter extends MessageContract {

    /**
     * Deletes the message at the given list position; the view removes it when the server agrees.
     */
    void updateMessage(Message message, int position);
}
