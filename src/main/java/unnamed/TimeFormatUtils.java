/*
 * Static-only helper: formatHours does the work and format just forwards to it.
 */
package unnamed;

/**
 * 描述：学时显示。学时以小时为单位，显示为 时:分，如 2.25 显示为 2:15。
 */
public final class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    /** 小时数显示为 时:分，分钟补足两位；null 得 null */
    public static String formatHours(Double hours) {
        if (hours == null) {
            return null;
        }
        // Hours are rounded to whole minutes before splitting: 1.999 h gives 119.94, which rounds
        // to 120 minutes and prints "2:00" rather than "1:60".
        long minutes = Math.round(hours * 60);
        return (minutes / 60) + ":" + StringUtils.formatNumber(minutes % 60, 2, 0, false);
    }

    public static String format(Double hours) {
        return formatHours(hours);
    }
}
