/* Stand-in for Tencent MTA's com.tencent.wxop.stat.StatLogHandler (closed source, not served): receives the app's StatLogger output. */
package com.tencent.wxop.stat;

public interface StatLogHandler {

    void error(Object message);

    void warn(Object message);

    void info(Object message);

    void debug(Object message);
}
