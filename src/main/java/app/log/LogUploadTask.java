/*
 * Runs one upload for the given LogFileManager on its thread and passes any exception to AppLogger
 * instead of letting it escape.
 */
package app.log;

public class LogUploadTask implements Runnable {

    public final LogFileManager mgr;

    public LogUploadTask(LogFileManager mgr) {
        this.mgr = mgr;
    }

    @Override
    public void run() {
        try {
            LogFileManager.upload(mgr);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
