/*
 * Listener typed over MessageView and Message, adding error display and selection of a message at
 * a list position.
 */
package app.view.message;

import com.ixriza.weatherwy.bean.Message;

import contract.Listener;

public interface MessagePresenter extends Listener<MessageView, Message> {

    void showError(String error);

    void onMessageSelected(Message message, int position);
}
