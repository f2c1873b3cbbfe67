/*
 * Formats epoch milliseconds into fixed date and time patterns, parses one of them back, and
 * builds Chinese weekday, month and relative-time labels. Each pattern is one static
 * SimpleDateFormat, created with the default locale and time zone and shared by every caller.
 * SimpleDateFormat keeps internal state, so the methods marked synchronized lock on the class
 * while they use one. Several formatters return an empty string for 0, treating it as no time,
 * while others format 0 as the epoch. The relative-time helpers chain seconds up to years with
 * integer division and count 30-day months.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 转换时间的工具类
 */
@SuppressLint("SimpleDateFormat")
public final class TimeUtils {

    private static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private static SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat isoDateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    private static SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd");

    private static SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

    private static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    private static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MM");

    private static SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy年MM月");

    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");

    private static SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

    private static SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");

    private static SimpleDateFormat hourFormat = new SimpleDateFormat("HH");

    private static SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");

    private static SimpleDateFormat secondFormat = new SimpleDateFormat("ss");

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1.
     */
    private static final String[] chineseWeekdays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static final String[] englishMonths = {"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};

    /**
     * Indexed by month number minus one in formatChineseMonth.
     */
    private static final String[] chineseMonths = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    private static final String[] chineseDigits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public synchronized static int currentHour() {
        // Calendar.getInstance reads the current time in the default time zone. HOUR_OF_DAY runs
        // from 0 to 23.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public synchronized static int currentMinute() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * yyyy-MM-dd
     */
    public synchronized static String formatIsoDate(long timeMillis) {
        // There is no zero check here, so 0 formats as the epoch date in the local time zone.
        Date date = new Date(timeMillis);
        return isoDateFormat.format(date);
    }

    /**
     * yyyy.MM.dd
     */
    public synchronized static String formatDotDate(long timeMillis) {
        // A value of 0 means no time and gives an empty string instead of the epoch date.
        if (timeMillis == 0) {
            return "";
        }
        Date date = new Date(timeMillis);
        return dotDateFormat.format(date);
    }

    /**
     * HH:mm:ss
     */
    public synchronized static String formatTime(long timeMillis) {
        // DateFormat.format accepts a Long and reads it as epoch milliseconds, so no Date is
        // built.
        return timeFormat.format(timeMillis);
    }

    /**
     * HH:mm
     */
    public synchronized static String formatHourMinute(long timeMillis) {
        if (timeMillis == 0) {
            return "";
        }
        Date date = new Date(timeMillis);
        return hourMinuteFormat.format(date);
    }

    /**
     * MM月dd日
     */
    public static String formatMonthDay(long timeMillis) {
        Date date = new Date(timeMillis);
        return monthDayFormat.format(date);
    }

    /**
     * yyyy
     */
    public synchronized static String formatYear(long timeMillis) {
        if (timeMillis == 0) {
            return "";
        }
        return yearFormat.format(timeMillis);
    }

    /**
     * yyyy年MM月
     **/
    public synchronized static String formatYearMonth(long timeMillis) {
        if (timeMillis == 0) {
            return "";
        }
        Date date = new Date(timeMillis);
        return yearMonthFormat.format(date);
    }


    /**
     * yyyy年MM月dd日 HH:mm:ss
     */
    public static String formatChineseDateTime(long timeMillis) {
        if (timeMillis == 0) {
            return "";
        }
        Date date = new Date(timeMillis);
        return chineseDateTimeFormat.format(date);
    }

    /**
     * yyyy年MM月dd日
     */
    public static String formatChineseDate(long timeMillis) {
        Date date = new Date(timeMillis);
        return chineseDateFormat.format(date);
    }

    /**
     * 1, 周日
     * 2, 周一
     * 3, 周二
     * 4, 周三
     * 5, 周四
     * 6, 周五
     * 7, 周六
     * 其他值返回周一
     */
    public static String getChineseWeekday(int weekdayNumber) {
        // For example, 3 picks index 2, 周二. The fallback uses index 1.
        if (weekdayNumber >= 1 && weekdayNumber <= chineseWeekdays.length) {
            return chineseWeekdays[weekdayNumber - 1];
        }
        return chineseWeekdays[1];
    }

    /**
     * 根据timeMillis 计算是周几
     */
    public static String getChineseWeekdayOf(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the range
        // getChineseWeekday maps.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        return getChineseWeekday(weekday);
    }

    /**
     * EEEE
     */
    public synchronized static String formatWeekday(long timeMillis) {
        if (timeMillis == 0) {
            return "";
        }
        Date date = new Date(timeMillis);
        return weekdayFormat.format(date);
    }

    public static long toMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are 0-based, so month 3 is stored as 2. The default lenient Calendar
        // rolls an overflowing day into the next month.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * yyyyMMddHHmmss
     */
    public synchronized static String currentCompactDateTime() {
        Date date = new Date();
        return compactDateTimeFormat.format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String formatIsoDateTime(long timeMillis) {
        return isoDateTimeFormat.format(timeMillis);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public synchronized static String currentIsoDateMinute() {
        Date date = new Date();
        return isoDateMinuteFormat.format(date);
    }

    /**
     * HH:mm
     */
    public synchronized static String currentHourMinute() {
        Date date = new Date();
        return hourMinuteFormat.format(date);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 格式的日期时间, 失败时返回当前时间
     */
    public static long parseIsoDateTime(String isoDateTime) {
        // TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(isoDateTime)) {
            return currentTimeMillis();
        }

        Date date = null;
        try {
            // parse throws ParseException when the text does not match the pattern. The catch then
            // leaves date null.
            date = isoDateTimeFormat.parse(isoDateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) {
            return currentTimeMillis();
        } else {
            return date.getTime();
        }
    }

    /**
     * 补齐两位数字，例如 3 -> 03
     */
    public static String padTwoDigits(int number) {
        if (number < 10) {
            return String.format("0%s", number);
        } else {
            return String.valueOf(number);
        }
    }

    public synchronized static long currentTimeMillis() {
        return new Date().getTime();
    }

    // 多久以前
    public static String formatRelativeTime(long past) {
        Date pastDate = new Date(past);
        Date now = new Date();
        // A timestamp later than now gives a negative interval, which lands in the first branch.
        long interval = now.getTime() - pastDate.getTime();
        // The buckets end at 1 minute, 45 minutes, 1 day, 2 days, 30 days and 336 days. Each
        // bucket reports whole units, truncated by integer division.
        if (interval < 60 * 1000) {
            long second = toSeconds(interval);
            return "刚刚";
        } else if (interval < 45 * 60 * 1000) {
            long minute = toMinutes(interval);
            return (minute > 0 ? minute : 1) + "分钟前";
        } else if (interval < 24 * 60 * 60 * 1000) {
            // From 45 to 59 minutes toHours gives 0, so the clamp shows 1小时前. For example, 50
            // minutes gives 1小时前.
            long hour = toHours(interval);
            return (hour > 0 ? hour : 1) + "小时前";
        } else if (interval < 48 * 60 * 60 * 1000) {
            return "昨天";
        } else if (interval < 30 * 24 * 60 * 60 * 1000L) {
            long day = toDays(interval);
            return (day > 0 ? day : 1) + "天前";
        } else if (interval < 336 * 24 * 60 * 60 * 1000L) {
            // Months are 30-day blocks, so 200 days gives 6月前. The last month bucket ends at 336
            // days, which is 11 blocks.
            long month = toMonths(interval);
            return (month > 0 ? month : 1) + "月前";
        } else {
            // At 336 days toMonths gives 11 and 11/12 is 0, so the clamp shows 1年前. 720 days gives
            // 24/12, so 2年前.
            long year = toYears(interval);
            return (year > 0 ? year : 1) + "年前";
        }
    }

    /**
     * 天的数量
     */
    private static long toDays(long millis) {
        // Each step truncates, so 47 hours gives 1 day.
        return toHours(millis) / 24;
    }

    /**
     * 小时的数量
     */
    private static long toHours(long millis) {
        return toMinutes(millis) / 60;
    }

    /**
     * 分钟数量
     */
    private static long toMinutes(long millis) {
        return toSeconds(millis) / 60;
    }

    /**
     * 秒数量
     */
    private synchronized static long toSeconds(long millis) {
        return millis / 1000;
    }

    /**
     * 月数量
     */
    private static long toMonths(long millis) {
        return toDays(millis) / 30;
    }

    /**
     * 年数量
     */
    private static long toYears(long millis) {
        return toMonths(millis) / 12;
    }

    public static String formatDay(long timeMillis) {
        if (timeMillis == 0) {
            return "";
        } else {
            // Gives the two-digit day of the month, such as 05.
            return dayFormat.format(timeMillis);
        }
    }

    /**
     * 根据月份获取中文汉字
     */
    public synchronized static String formatChineseMonth(long timeMillis) {
        if (timeMillis == 0) {
            return "";
        }

        // monthFormat yields 01 to 12. For example, 03 parses to 3 and picks index 2, 三月. If
        // parsing fails, the two-digit string is returned unchanged.
        String month = monthFormat.format(timeMillis);
        try {
            month = chineseMonths[Integer.parseInt(month) - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return month;
    }

    public static boolean isDifferentDay(long currentMillis, long lastMillis) {
        long interval = currentMillis - lastMillis;
        // A forward gap longer than 24 hours counts as a different day without reading the
        // calendar.
        if(interval > 24 * 3600 * 1000) {
            return true;
        }
        // Otherwise only the day of the month in the default time zone is compared. So 23:00 and
        // 01:00 the next morning, 2 hours apart, differ, while two times on the same day do not.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMillis);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(lastMillis);
        int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
        return currentDay != lastDay;
    }
}
