/* Stand-in for Tencent MTA's com.tencent.wxop.stat.StatManager (closed source, not served): holds the log handler, none by default. */
package com.tencent.wxop.stat;

public final class StatManager {

    private static volatile StatLogHandler handler;

    public static StatLogHandler getHandler() {
        return handler;
    }

    public static void setHandler(StatLogHandler logHandler) {
        handler = logHandler;
    }
}
