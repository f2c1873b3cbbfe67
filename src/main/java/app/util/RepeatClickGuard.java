/*
 * Reports whether a call falls within 800 ms of the last accepted call; rejected calls do not
 * restart the window.
 */
package app.util;

public class RepeatClickGuard {
    private static long lastCallTime;

    public synchronized static boolean isRepeatedCall() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isRepeatedCall = currentTimeMillis - lastCallTime <= 800;
        if (!isRepeatedCall) {
            lastCallTime = currentTimeMillis;
        }
        return isRepeatedCall;
    }
}
