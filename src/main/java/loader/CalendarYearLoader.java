package loader;

import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.data.AppDatabase;

/**
 * Cache of the number of visible diaries (delete status 0, 3 or 5) per month of a year, for the
 * year view of the calendar. Years are loaded on a background thread and read while drawing.
 */
public final class CalendarYearLoader {

    /**
     * Year to twelve monthly counts, index 0 for January.
     */
    private static final Map<Integer, int[]> monthCounts = new ConcurrentHashMap<>();

    private CalendarYearLoader() {
    }

    /**
     * Counts the user's diaries of each month of year by their show time (sa).
     */
    public static void loadYearForUser(User user, int year) {
        int[] counts = new int[12];
        Calendar calendar = Calendar.getInstance();
        for (int month = 0; month < 12; month++) {
            // clear() drops the time-of-day fields, so start is midnight of the month's first day.
            calendar.clear();
            calendar.set(year, month, 1);
            long start = calendar.getTimeInMillis();
            // For month 11 this rolls into January of the next year, so end stays an exclusive
            // bound.
            calendar.add(Calendar.MONTH, 1);
            long end = calendar.getTimeInMillis();
            // sa is in [start, end), so a diary at midnight on the 1st counts in its own month
            // only.
            counts[month] = (int) AppDatabase.getInstance().countWhere(Diary.class,
                    "uid=? and sa>=? and sa<? and (ds=? or ds=? or ds=?)",
                    String.valueOf(user.getUid()), String.valueOf(start), String.valueOf(end),
                    String.valueOf(0), String.valueOf(3), String.valueOf(5));
        }
        // The array is filled before it is stored, so readers on the drawing thread never see a
        // partial year.
        monthCounts.put(year, counts);
    }

    /**
     * Marks a year outside the range of the user's diaries as loaded, with no records.
     */
    public static void loadYear(int year) {
        // All-zero counts make isYearLoaded true while hasRecords stays false.
        monthCounts.put(year, new int[12]);
    }

    public static boolean isYearLoaded(int year) {
        return monthCounts.containsKey(year);
    }

    /**
     * Diaries of the whole year; 0 for a year not loaded.
     */
    public static int getDiaryCount(int year) {
        int[] counts = monthCounts.get(year);
        if (counts == null) {
            return 0;
        }
        int total = 0;
        for (int count : counts) {
            total += count;
        }
        return total;
    }

    public static boolean hasRecords(int year) {
        return getDiaryCount(year) > 0;
    }

    /**
     * month is 1 for January to 12 for December.
     */
    public static int getRecordCount(int year, int month) {
        int[] counts = monthCounts.get(year);
        if (counts == null || month < 1 || month > 12) {
            return 0;
        }
        // Example: month 3 reads counts[2], the March count.
        return counts[month - 1];
    }

    public static void clearCache() {
        monthCounts.clear();
    }
}
