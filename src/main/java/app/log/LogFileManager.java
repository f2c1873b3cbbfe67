/*
 * Reports a finished daily log file to a LogCollector and then deletes the files it no longer
 * needs. Files in logDir are expected to be named yyyyMMdd.log, the form todayLogFileName
 * produces, so sorting the names orders them by day. startUploadThread runs upload in the
 * background through LogUploadTask. upload is synchronized, so two uploads on one manager never
 * pick and delete files at the same time.
 */
package app.log;

import collector.LogCollector;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.PathUtils;

public class LogFileManager {

    public File logDir = null;

    public LogCollector logCollector = null;

    public LogFileManager(String logDir, LogCollector logCollector) {
        this.logDir = new File(logDir);
        this.logCollector = logCollector;
    }

    /**
     * Builds the request as JSON with type "id" and the log file's full path under "error".
     * Returns an empty string if building fails.
     */
    public static String genLogRequest(String logFile) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "id");
            json.put("error", logFile);
        } catch (Exception e) {
            return "";
        }
        return json.toString();
    }

    public final synchronized void upload() throws JSONException {
        if (logDir == null) {
            return;
        }

        if (!logDir.exists() || !logDir.isDirectory() || logDir.list().length == 0) {
            return;
        }

        List<String> fileNames = new ArrayList<>();
        for (String fileName : logDir.list()) {
            fileNames.add(fileName);
        }
        // Sorting puts the newest day last. num counts how many files from the front of the list
        // get deleted at the end.
        Collections.sort(fileNames);
        String newFileName = fileNames.get(fileNames.size() - 1);
        int num = fileNames.size();

        // today's log is still being written, so report the one before it
        if (newFileName.equals(LogFileManager.todayLogFileName())) {
            // If today's file is the only one, nothing finished exists to report. With files A, B
            // and today, B is reported and num drops from 3 to 2, so today's file survives.
            if (fileNames.size() < 2) {
                return;
            }
            newFileName = fileNames.get(fileNames.size() - 2);
            num -= 1;
        }

        boolean flag = logCollector.logCollect(
                genLogRequest(PathUtils.joinPath(logDir.getAbsolutePath(), newFileName)));
        // keep the reported file when collection fails
        if (!flag) {
            num -= 1;
        }
        // Deletes the first num names in sorted order. With A, B and today, success deletes A and
        // B, while failure deletes only A and keeps B.
        for (int i = 0; i < num; i++) {
            new File(logDir, fileNames.get(i)).delete();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String todayLogFileName() {
        // Uses the default time zone, so the name rolls over at local midnight.
        Date dt = Calendar.getInstance().getTime();
        return new SimpleDateFormat("yyyyMMdd").format(dt) + ".log";
    }

    public void startUploadThread(Context context) {
        // Each call starts a separate thread that runs LogUploadTask for this manager.
        new Thread(new LogUploadTask(this)).start();
    }

    public static void upload(LogFileManager mgr) throws JSONException {
        mgr.upload();
    }
}
