/*
 * Adds padLeft on top of the methods inherited from StringUtils.
 */
package unnamed;

/**
 * 字符串工具方法，与 StringUtils 相同（各方法继承自 StringUtils）。
 */
public class StringUtil extends StringUtils {

    /** 数字左补零到 integerDigits 位，同 formatNumber */
    public static String padLeft(java.lang.Number number, int integerDigits, int minimumFractionDigits,
                                 boolean groupingUsed) {
        // Passes all four arguments unchanged to the inherited formatNumber.
        return formatNumber(number, integerDigits, minimumFractionDigits, groupingUsed);
    }
}
