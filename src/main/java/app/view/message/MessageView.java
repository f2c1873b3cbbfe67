package app.view.message;

import com.ixriza.weatherwy.bean.Message;

import base.MessageContract;

/**
 * Message list view; it can update a single entry in place.
 */
public interface MessageView extends MessageContract {

    /**
     * The position refers to the entry's index in the displayed list.
     */
    void updateMessage(Message message, int pos);
}
