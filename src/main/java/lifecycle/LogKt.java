/*
 * Logging hooks with empty bodies, so each call returns at once and records nothing.
 */
package lifecycle;

public final class LogKt {

    public static void logDebug(String message) {
    }

    public static void logValue(String key, Object value) {
    }

    public static void logEvent(String key, Object value, Object event, Object modifier) {
    }

    public static void logReset() {
    }
}
