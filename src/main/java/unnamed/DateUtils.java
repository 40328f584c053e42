/*
 * Static date helpers where most methods are aliases of a few cores: now, getCurrentTime and
 * getCurrentDate, getCalendar(month, day, year), parseCalendar, format(Date, pattern) and
 * getTimeDifference. Every call creates its own Calendar or SimpleDateFormat in the default time
 * zone and locale, so no formatter is shared between threads. Parsing returns null instead of
 * throwing, and getTimeDifference turns failures into 0.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述：日期时间工具类。日期格式 yyyy-MM-dd，时间格式 yyyy-MM-dd HH:mm:ss；
 * 月份参数与 Calendar.MONTH 一样从0开始，参数顺序为 月、日、年。
 */
public final class DateUtils {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    // ---------- 当前日期 ----------

    public static Calendar now() {
        // A new Calendar set to the current moment on each call; changing it affects no other
        // caller.
        return Calendar.getInstance();
    }

    public static Calendar currentCalendar() {
        return now();
    }

    public static Calendar getCurrentCalendar() {
        return now();
    }

    public static Calendar getCalendar() {
        return now();
    }

    public static Calendar getToday() {
        return now();
    }

    public static Calendar newCalendar() {
        return now();
    }

    public static int getCurrentHour() {
        // 24-hour clock, 0 to 23.
        return now().get(Calendar.HOUR_OF_DAY);
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTime() {
        return format(new Date(), DATE_TIME_FORMAT);
    }

    public static String getCurrentDateTime() {
        return getCurrentTime();
    }

    public static String getNowDateTime() {
        return getCurrentTime();
    }

    public static String currentDateTime() {
        return getCurrentTime();
    }

    public static String currentTime() {
        return getCurrentTime();
    }

    public static String currentTimeString() {
        return getCurrentTime();
    }

    public static String getCurrentTimeString() {
        return getCurrentTime();
    }

    public static String getNowTime() {
        return getCurrentTime();
    }

    public static String getNow() {
        return getCurrentTime();
    }

    public static String getNowString() {
        return getCurrentTime();
    }

    public static String nowString() {
        return getCurrentTime();
    }

    /** 当天日期 yyyy-MM-dd */
    public static String getCurrentDate() {
        return format(new Date(), DATE_FORMAT);
    }

    public static String today() {
        return getCurrentDate();
    }

    // ---------- 由 月、日、年 构造（月份从0开始） ----------

    public static Calendar getCalendar(int month, int day, int year) {
        Calendar c = Calendar.getInstance();
        // Clears every field, so the result is midnight with zero milliseconds instead of keeping
        // the current time of day.
        c.clear();
        // The calendar is lenient, so values roll over: (1, 30, 2021) means February 30, which
        // becomes March 2, 2021.
        c.set(year, month, day);
        return c;
    }

    public static Calendar buildCalendar(int month, int day, int year) {
        return getCalendar(month, day, year);
    }

    public static Calendar toCalendar(int month, int day, int year) {
        return getCalendar(month, day, year);
    }

    public static Date toDate(int month, int day, int year) {
        return getCalendar(month, day, year).getTime();
    }

    public static Date buildDate(int month, int day, int year) {
        return toDate(month, day, year);
    }

    public static Date createDate(int month, int day, int year) {
        return toDate(month, day, year);
    }

    public static Date newDate(int month, int day, int year) {
        return toDate(month, day, year);
    }

    /** 未补零的 年-月-日，如 2020-3-5 */
    public static String toDateString(int month, int day, int year) {
        // month + 1 turns the 0-based month into the calendar month; no range check is made.
        return year + "-" + (month + 1) + "-" + day;
    }

    /** 补零为 yyyy-MM-dd；无法解析时原样返回 */
    public static String normalizeDate(String date) {
        // "2020-3-5" parses and comes back as "2020-03-05".
        Calendar c = parseCalendar(date);
        return c == null ? date : formatDate(c);
    }

    // ---------- 解析：空串或无法解析时返回 null ----------

    public static Calendar parseCalendar(String date) {
        // null, empty and all-blank strings give null.
        if (date == null || date.trim().length() == 0) {
            return null;
        }
        try {
            Calendar c = Calendar.getInstance();
            // parse(String) reads from the start and ignores trailing text, so "2020-03-05
            // 10:00:00" gives midnight of March 5; parseTime relies on this fallback.
            c.setTime(new SimpleDateFormat(DATE_FORMAT).parse(date.trim()));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    public static Calendar toCalendar(String date) {
        return parseCalendar(date);
    }

    public static Calendar parseDate(String date) {
        return parseCalendar(date);
    }

    // ---------- 格式化 ----------

    public static String formatDate(Date date) {
        return format(date, DATE_FORMAT);
    }

    public static String formatDate(Calendar c) {
        // c must not be null.
        return formatDate(c.getTime());
    }

    public static String format(Date date) {
        return formatDate(date);
    }

    public static String format(Calendar c) {
        return formatDate(c);
    }

    /** 日期时间 yyyy-MM-dd HH:mm:ss，null 得 null */
    public static String parseDateTime(Date date) {
        // The only formatter here that accepts null.
        return date == null ? null : format(date, DATE_TIME_FORMAT);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Calendar addDays(Calendar c, int days) {
        // Works on a clone, so the caller's calendar is untouched; negative days move back.
        Calendar result = (Calendar) c.clone();
        result.add(Calendar.DAY_OF_MONTH, days);
        return result;
    }

    /**
     * 两个时间（yyyy-MM-dd HH:mm:ss，也可只有日期）之差 end - start，
     * unit 为 day、hour、minute、second，其它按毫秒；无法解析时为0
     */
    public static long getTimeDifference(String unit, String end, String start) {
        Date endDate = parseTime(end);
        Date startDate = parseTime(start);
        if (endDate == null || startDate == null) {
            return 0L;
        }
        // Division truncates toward zero: end "2020-03-02 12:00:00" and start "2020-03-01
        // 00:00:00" give 36 hours, which is 1 day; swapped, they give -36 hours and -1 day.
        long diff = endDate.getTime() - startDate.getTime();
        if ("day".equals(unit)) {
            return diff / (24 * 60 * 60 * 1000L);
        } else if ("hour".equals(unit)) {
            return diff / (60 * 60 * 1000L);
        } else if ("minute".equals(unit)) {
            return diff / (60 * 1000L);
        } else if ("second".equals(unit)) {
            return diff / 1000L;
        }
        // Any other unit, including null, returns milliseconds.
        return diff;
    }

    /**
     * Tries date and time first; a date-only string throws ParseException and falls back to
     * parseCalendar, which gives midnight.
     */
    private static Date parseTime(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT).parse(time.trim());
        } catch (ParseException e) {
            Calendar c = parseCalendar(time);
            return c == null ? null : c.getTime();
        }
    }
}
