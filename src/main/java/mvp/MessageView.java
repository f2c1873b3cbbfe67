package mvp;

import com.ixriza.weatherwy.bean.Message;

import contract.Listener;
import contract.MessageContract;

/**
 * View of the system message list: shows the pages its MessageContract presenter loads.
 */
public interface MessageView extends Listener<MessageContract, Message> {
}
