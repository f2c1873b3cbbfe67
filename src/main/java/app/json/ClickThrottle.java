/*
 * Flags calls made within 3 seconds of the last accepted call; the synchronized method guards the
 * shared static timestamp.
 */
package app.json;

import android.os.SystemClock;

/**
 * 检测 3 秒内的重复调用.
 */
public class ClickThrottle {
    public static long lastCallTime = -1;

    public static synchronized boolean isRepeatedCall() {
        long curTime = SystemClock.elapsedRealtime(); // 毫秒
        if (curTime - lastCallTime < 3000L) {
            return true;
        }
        lastCallTime = curTime;
        return false;
    }

}
