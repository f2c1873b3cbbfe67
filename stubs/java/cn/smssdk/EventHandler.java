/* Stand-in for Mob SMSSDK's cn.smssdk.EventHandler (closed source, not served): the app subclasses it to receive SMS events. */
package cn.smssdk;

public abstract class EventHandler {

    /** data is a Throwable when the event failed. */
    public void afterEvent(int event, int result, Object data) {
    }
}
