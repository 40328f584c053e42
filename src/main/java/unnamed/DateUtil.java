/*
 * Converts between Date values and "yyyy-MM-dd" style text. daysBetween parses and subtracts
 * locally, while the other helpers forward to DateUtils, and the null-checked formatters return an
 * empty string instead of calling it.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述：时间工具类
 *
 */

public final class DateUtil {
    /**
     * @param startDate 开始时间 格式：yyyy-MM-dd
     * @param endDate 结束时间 格式：yyyy-MM-dd
     * @return 两个日期相隔的天数，解析失败时为-1
     */
    public static double daysBetween(String startDate, String endDate) {
       // This stays -1 when either string fails to parse, which is the same value a range running
       // one day backward produces.
       double n = -1;
       try {
           DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
           Date date1 = format.parse(startDate);
           Date date2 = format.parse(endDate);
           long diff = date2.getTime() - date1.getTime();
           // Dividing by the milliseconds in a day and rounding absorbs daylight-saving hours: 2
           // days minus 1 hour gives 1.958, which rounds to 2. The result is negative when endDate
           // precedes startDate.
           n=Math.round(diff/(24 * 60 * 60 * 1000.0));
       }catch (ParseException e){
           e.printStackTrace();
       }
        return n ;
    }
    
    
     
    

    public static String getCurrentDate(){
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        // Today's date is taken in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String getCurrentTime() {
        return DateUtils.getCurrentTime();
    }

    public static String currentTimeText() {
        return DateUtils.getCurrentTime();
    }

    /** 月份从0开始，参数顺序为 月、日、年 */
    public static Date getDate(int month, int day, int year) {
        return DateUtils.toDate(month, day, year);
    }

    public static String formatDate(Date date) {
        return DateUtils.formatDate(date);
    }

    public static String formatDateTime(Date date) {
        // A null date maps to an empty string instead of being passed on.
        return date == null ? "" : DateUtils.format(date, DateUtils.DATE_TIME_FORMAT);
    }

    public static String formatTime(Date date) {
        return date == null ? "" : DateUtils.format(date, "yyyy-MM-dd HH:mm");
    }
}
