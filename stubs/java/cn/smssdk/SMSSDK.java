/*
 * Stand-in for Mob SMSSDK's cn.smssdk.SMSSDK (closed source, not served). The SMS service is not reachable from here,
 * so every request answers each registered handler with RESULT_ERROR and a Throwable, and the app takes its own
 * failure path.
 */
package cn.smssdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        fail(EVENT_GET_VERIFICATION_CODE, country, phone);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        fail(EVENT_SUBMIT_VERIFICATION_CODE, country, phone);
    }

    /**
     * Here the handlers are called inside the request call; the real SDK answers asynchronously.
     */
    private static void fail(int event, String country, String phone) {
        Throwable error = new Throwable("SMS service not reachable (" + country + " " + phone + ")");
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, RESULT_ERROR, error);
        }
    }
}
