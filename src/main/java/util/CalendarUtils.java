package util;

import java.util.Calendar;

/**
 * Calendar arithmetic used by the editors.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    /**
     * Number of days of month (1 to 12) in year.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clears the current time, so only the year, the month and day 1 are set.
        calendar.clear();
        // Calendar months start at 0: month 2 becomes 1, February, which gives 29 in a leap year.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
