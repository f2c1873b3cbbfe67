package logging;

import android.text.TextUtils;
import android.util.Log;

import util.ViewBinding;

/**
 * Process-wide singleton. Every message goes to the console, and it goes to logWriter only when
 * LogDefaults.LOG_LEVEL enables its flag.
 */
public class Logger {

  public static Logger instance;
  private static boolean versionPending;
  private LogWriter remoteLogger;
  protected LocalLogWriter logWriter;

  private String maskSensitive(String log) {
    if (TextUtils.isEmpty(log)) {
      return "";
    }
    return AppInitializer.isSensitive(log) ? "xxxxxx" : log;
  }

  public static void shutdown() {
    synchronized (Logger.class) {
      getInstance().close();
      if (instance != null) {
        instance = null;
      }
    }
  }


  /**
   * Called once by getInstance right after construction, so logWriter exists before the first log
   * call.
   */
  private void initWriter() {
    // init writer
    GsonHolder logConfig = new GsonHolder(
        LogDefaults.HOST,
        LogDefaults.APP_KEY,
        LogDefaults.APP_SECRET,
        LogDefaults.CHANNEL,
        LogDefaults.VERSION,
        10,
        LogDefaults.ENV,
        LogDefaults.REGION
    );
    logWriter = new LocalLogWriter(logConfig);
  }

  /**
   * Double-checked creation under the class lock. Each new instance sets versionPending, so after
   * shutdown the next instance writes the version line again.
   */
  public static Logger getInstance() {
    if (instance == null) {
      synchronized (Logger.class) {
        if (instance == null) {
          instance = new Logger();
          instance.initWriter();
          versionPending = true;
        }
      }
    }
    return instance;
  }

  /**
   * Flags are powers of two: verbose 1, debug 2, Log.INFO 4, warn 8, error 16, and 32 for the
   * version line.
   */
  protected void log(int flag, String tag, String msg, Throwable th) {
    String simpleTag;
    // the first message after initialization is preceded by the SDK version line
    if (versionPending) {
      String versionInfo = ViewBinding.getVersionInfo();
      // An empty versionInfo leaves versionPending set, so the next call tries again.
      if (!TextUtils.isEmpty(versionInfo)) {
        simpleTag = "openSDK_LOG";
        String versionMsg = versionInfo + " SDK_VERSION:3.5.15.lite";
        // With logWriter null, the call returns before the console write, so the message itself is
        // dropped and versionPending stays set.
        if (logWriter == null) {
          return;
        }
        ConsoleLog.console.write(32, Thread.currentThread(), System.currentTimeMillis(), simpleTag, versionMsg,
            null);
        logWriter.write(32, Thread.currentThread(), System.currentTimeMillis(), simpleTag, versionMsg,
            null);
        // Cleared only after both writes, so the version line is written at most once per
        // instance.
        versionPending = false;
      }
    }
    // Console log
    ConsoleLog.console.write(flag, Thread.currentThread(), System.currentTimeMillis(), tag,
        msg, th);
    // The console write above happens for every flag; this check filters only logWriter.
    if (AppInitializer.Level.isEnabled(LogDefaults.LOG_LEVEL, flag)) {
      if (logWriter == null) {
        return;
      }
      logWriter.write(flag, Thread.currentThread(), System.currentTimeMillis(), tag, msg, th);
    }
    if (remoteLogger != null) {
      try {
        remoteLogger.write(flag, Thread.currentThread(), System.currentTimeMillis(), tag,
            maskSensitive(msg), th);
      } catch (Exception e) {
        Log.e(tag, "Exception", e);
      }
    }
  }

  /**
   * Flush comes before release so buffered lines are written; nulling logWriter makes a repeat
   * close a no-op.
   */
  protected void close() {
    if (logWriter != null) {
      logWriter.flush();
      logWriter.release();
      logWriter = null;
    }
  }

  private Logger() {
  }

  /**
   * Send a {@link Log#INFO} log message.
   *
   * @param tag Used to identify the source of a log message. It usually identifies the class or
   *            activity where the log call occurs.
   * @param msg The message you would like logged.
   */
  public static final void info(String tag, String msg) {
    getInstance().log(Log.INFO, tag, msg, null);
  }

  /**
   * Send a {@link Log#INFO} log message with the given {@link Throwable}.
   *
   * @param tag Used to identify the source of a log message. It usually identifies the class or
   *            activity where the log call occurs.
   * @param msg The message you would like logged.
   * @param tr  An exception to log
   */
  public static final void infoWithError(String tag, String msg, Throwable tr) {
    getInstance().log(Log.INFO, tag, msg, tr);
  }

  /**
   * Send a debug log message.
   *
   * @param tag Used to identify the source of a log message. It usually identifies the class or
   *            activity where the log call occurs.
   * @param msg The message you would like logged.
   */
  public static final void debug(String tag, String msg) {
    getInstance().log(2, tag, msg, null);
  }

  /**
   * Send a debug log message with the given {@link Throwable}.
   *
   * @param tag Used to identify the source of a log message. It usually identifies the class or
   *            activity where the log call occurs.
   * @param msg The message you would like logged.
   * @param tr  An exception to log
   */
  public static final void debugWithError(String tag, String msg, Throwable tr) {
    getInstance().log(2, tag, msg, tr);
  }

  /**
   * Send a verbose log message.
   *
   * @param tag Used to identify the source of a log message.  It usually identifies the class or
   *            activity where the log call occurs.
   * @param msg The message you would like logged.
   */
  public static final void verbose(String tag, String msg) {
    getInstance().log(1, tag, msg, null);
  }

  /**
   * Send a warning log message.
   *
   * @param tag Used to identify the source of a log message. It usually identifies the class or
   *            activity where the log call occurs.
   * @param msg The message you would like logged.
   */
  public static final void warn(String tag, String msg) {
    getInstance().log(8, tag, msg, null);
  }

  /**
   * Send an error log message.
   *
   * @param tag Used to identify the source of a log message. It usually identifies the class or
   *            activity where the log call occurs.
   * @param msg The message you would like logged.
   */
  public static final void error(String tag, String msg) {
    getInstance().log(16, tag, msg, null);
  }

  /**
   * Send an error log message with the given {@link Throwable}.
   *
   * @param tag Used to identify the source of a log message. It usually identifies the class or
   *            activity where the log call occurs.
   * @param msg The message you would like logged.
   * @param tr  An exception to log
   */
  public static final void errorWithThrowable(String tag, String msg, Throwable tr) {
    getInstance().log(16, tag, msg, tr);
  }
}
