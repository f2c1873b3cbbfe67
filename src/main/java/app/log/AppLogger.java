/*
 * Static file logger that writes one line per call to fileName inside logDir. init must set a
 * non-empty fileName and prefix first; until then writeToFile returns without writing anything.
 * log and logException wrap their text in a one-item list and hand it to writeToFile. All methods
 * except stackTraceToString are synchronized on the class, so lines from different threads are
 * written one at a time.
 */
package app.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import util.StringUtils;

public class AppLogger {

    // 存放日志的目录
    public static String logDir = "";

    public static String prefix = "";

    // 文件名
    public static String fileName = "";

    public synchronized static void log(String log) {
        List<String> msgs = new ArrayList<String>();
        msgs.add(log);
        writeToFile(msgs);
    }

    public synchronized static void logException(Throwable throwable) {
        List<String> msgs = new ArrayList<String>();
        msgs.add(stackTraceToString(throwable));
        writeToFile(msgs);
    }

    public synchronized static void init(String ld, String fn, String pf) {
        logDir = ld;
        fileName = fn;
        prefix = pf;
    }

    public synchronized static void writeToFile(List<String> msgs) {
        if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(prefix)) {
            return;
        }

        // A line is the prefix, then ", " before each message, then a newline: prefix P with
        // messages a and b gives "P, a, b".
        StringBuffer content = new StringBuffer();
        content.append(prefix);
        for (String s : msgs) {
            content.append(", " + s);
        }
        content.append("\n");
        Writer writer = null;
        try {
            File path = new File(logDir);
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(logDir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // append while the file stays within 50 KB, otherwise start it over
            long fileLen = file.length();
            // The cap is 50 * 1024 = 51200. A 51000-byte file plus a 300-character line gives
            // 51300, so the file is overwritten with just this line instead of appended to.
            if (fileLen + content.length() <= 50 * 1024) {
                writer = new FileWriter(file, true);
            } else {
                writer = new FileWriter(file);
            }
            writer.write(content.toString());
            writer.flush();
            writer.close();

        } catch (Exception e) {
        }
    }

    public static String stackTraceToString(Throwable e) {
        // A null throwable yields an empty string. Otherwise the result is the full printed stack
        // trace, causes included.
        if (null == e) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String exception = sw.toString();

        return exception;
    }
}
