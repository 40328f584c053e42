package unnamed;

import android.os.Build;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 字符串工具方法。
 */
public class StringUtils {
    /**
     * <p>
     * Empty String array.
     * </p>
     */
    public static String[] EMPTY_ARRAY = new String[0];

    public final static char[] HEX_CHARS_LOWER = "0123456789abcdef".toCharArray();
    public final static char[] HEX_CHARS_ARRAY = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    // 大写中文数字
    public static String[] CHINESE_DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    // 大写中文数位
    public static String[] CHINESE_UNITS = {"", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿",
            "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰",
            "仟", "万", "拾", "佰", "仟"};

    /**
     * android设备判断 验证当前设备品牌是否包含在给定品牌中
     *
     * @return true --> 当前设备品牌包含在给定品牌中
     * @see Build
     */

    public static boolean isDeviceBrand(String brand) {
        // This checks whether the given string contains the device brand, ignoring case, so the
        // argument can be a list of several brands. A null brand throws.
        return (brand.toUpperCase().indexOf(Build.BRAND.toUpperCase()) >= 0) ? true : false;
    }

    /**
     * Joins with commas and no trailing comma. An empty list gives "", and null elements are
     * written as "null".
     */
    public static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String value : list) {
            sb.append(value);
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return "";
    }

    /**
     * 过滤特殊字符
     */
    public static String filterChars(String val) {
        if (val == null) {
            return "";
        }

        char[] chars = val.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            if (CharUtils.isValid(c)) { //过滤字节
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 格式化数字
     *
     * @param integerDigits       前几位数字
     * @param minimumFractionDigits 后几位小数
     * @param groupingUsed        是否需要逗号分隔
     */
    public static String formatNumber(java.lang.Number number, int integerDigits, int minimumFractionDigits,
                                      boolean groupingUsed) {
        StringBuffer decimalBuffer = new StringBuffer("");
        for (int i = 0; i < minimumFractionDigits; i++) {
            decimalBuffer.append("0");
        }

        if (number == null && minimumFractionDigits == 0) {
            return "0";
        }
        if (number == null && minimumFractionDigits > 0) {
            decimalBuffer.insert(0, "0.");
            return decimalBuffer.toString();
        }

        StringBuffer formatBuffer = new StringBuffer("");
        // Each required integer digit is a '0' added at the front. With grouping turned on, a
        // comma goes in after every third digit.
        for (int i = 1; i <= integerDigits; i++) {
            formatBuffer.insert(0, "0");

            if (groupingUsed) {
                if (i % 3 == 0) {
                    formatBuffer.insert(0, ",");
                }
            }
        }

        if (groupingUsed) {
            // This pads the pattern with '#' up to 17 positions so the grouping commas carry
            // through.
            for (int i = integerDigits + 1; i < 18; i++) {
                formatBuffer.insert(0, "#");
                if (i % 3 == 0) {
                    formatBuffer.insert(0, ",");
                }
            }
        }

        if (minimumFractionDigits > 0) {
            decimalBuffer.insert(0, ".");
        }

        // The leading '#' is what lets the integer part grow past integerDigits when grouping is
        // off.
        formatBuffer.insert(0, "#");

        formatBuffer = formatBuffer.append(decimalBuffer);
        DecimalFormat decimalFormat = new DecimalFormat(formatBuffer.toString());
        return decimalFormat.format(number);
    }

    /**
     * Emptiness here depends on the type. Strings use isNullOrEmpty, an Entity is empty when its
     * id is empty, collections and maps are checked for size, and anything else is judged by its
     * toString.
     */
    public static boolean isEmpty2(Object val) {
        if (val == null) {
            return true;
        }

        if (val instanceof java.lang.String) {
            return StringUtils.isNullOrEmpty((String) val);
        } else if (val instanceof Entity) {
            return StringUtils.isNullOrEmpty(((Entity) val).getId());
        } else if (val instanceof Collection<?>) {
            return ((Collection<?>) val).isEmpty();
        } else if (val instanceof Map<?, ?>) {
            return ((Map<?, ?>) val).isEmpty();
        } else {
            return StringUtils.isNullOrEmpty(val.toString());
        }
    }

    public static boolean isNullOrEmpty(String str) {
        // The literal text "null" counts as empty, as does whitespace only.
        if (str == null || str.trim().length() == 0 || "".equals(str) || "null".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    public static Boolean isEmptyAsBoolean(String str) {
        if (str == null || str.trim().length() == 0) {
            return Boolean.TRUE;
        } else if ("".equals(str) || "null".equals(str)) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    /** 同 isEmpty2：null、空白、"null" 都算空 */
    public static boolean isEmpty(Object str) {
        return isEmpty2(str);
    }

    public static boolean hasText(String str) {
        return isNotBlank(str);
    }

    public static boolean isNotEmpty(Object str) {
        return !isEmpty2(str);
    }

    public static Boolean isNotEmptyAsBoolean(String str) {
        return !isEmptyAsBoolean(str);
    }

    public static boolean isBlank(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }

        // 是空白
        if (StringUtils.isNullOrEmpty(str.trim())) {
            return true;
        }

        return false;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * <p>
     * Replaces all occurrences of a String within another String.
     * </p>
     *
     * <p>
     * A <code>null</code> reference passed to this method is a no-op.
     * </p>
     *
     * @param text         text to search and replace in, may be null
     * @param searchString the String to search for, may be null
     * @param replacement  the String to replace it with, may be null
     * @return the text with any replacements processed, <code>null</code> if null String input
     */
    public static String replaceAll(String text, String searchString,
                                    String replacement) {
        return replaceFrom(text, searchString, replacement, 0);
    }

    /**
     * Starts searching at fromIndex, but the text before it is copied unchanged. Matches do not
     * overlap: "aaa" with "aa" replaced by "b" gives "ba". A null replacement removes the matches.
     */
    public static String replaceFrom(String str, String searchStr, String replaceStr, int fromIndex) {
        if (str == null) {
            return null;
        }

        if (searchStr == null || searchStr.equals("")) {
            return str;
        }

        if (replaceStr == null) {
            replaceStr = "";
        }

        int currIndex = str.indexOf(searchStr, fromIndex);
        if (currIndex >= 0) {
            StringBuilder sb = new StringBuilder();
            int lastIndex = 0;
            int offset = searchStr.length();

            // lastIndex only moves forward, so the loop stops when indexOf returns -1.
            while (currIndex >= lastIndex) {
                sb.append(str.substring(lastIndex, currIndex));
                sb.append(replaceStr);
                lastIndex = currIndex + offset;
                currIndex = str.indexOf(searchStr, lastIndex);
            }

            sb.append(str.substring(lastIndex));
            return sb.toString();
        }

        return str;
    }

    /**
     * <p>
     * Splits the provided text into an array, separator specified, preserving
     * all tokens, including empty tokens created by adjacent separators. This
     * is an alternative to using StringTokenizer.
     * </p>
     *
     * @param str the String to parse, may be null
     * @return an array of parsed Strings, an empty array if null or blank String
     * input
     */
    public static String[] splitByComma(String str) {
        return splitByChar(str, ',');
    }

    /**
     * <p>
     * Splits the provided text into an array, separator specified, preserving
     * all tokens, including empty tokens created by adjacent separators. This
     * is an alternative to using StringTokenizer.
     * </p>
     *
     * @param str       the String to parse, may be null
     * @param separator the character used as the delimiter
     * @return an array of parsed Strings, an empty array if null or blank String
     * input
     */
    public static String[] splitByChar(String str, char separator) {
        if (CharUtils.isEmpty(str)) {
            return EMPTY_ARRAY;
        }

        // The input is trimmed first, so whitespace next to the ends is not kept in the first or
        // last token.
        String strTrim = str.trim();
        if (strTrim.length() == 0) {
            return EMPTY_ARRAY;
        }

        // Line separators are handed to splitLines so that "\r\n" counts as one break.
        if (separator == '\r' || separator == '\n') {
            return splitLines(strTrim);
        }

        List<String> list = new ArrayList<String>();
        int fromIdx = 0;
        int idx = strTrim.indexOf(separator, 0);
        while (idx != -1) {
            list.add(strTrim.substring(fromIdx, idx));
            fromIdx = idx + 1;
            idx = strTrim.indexOf(separator, fromIdx);
        }
        // A trailing separator adds no empty last token: "a,b," gives [a, b]. A leading separator
        // does give one: ",a" gives ["", a].
        if (fromIdx < strTrim.length()) {
            list.add(strTrim.substring(fromIdx));
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * <p>
     * Splits the provided text into an array, separator string specified.
     * </p>
     *
     * <p>
     * The separator(s) will not be included in the returned String array.
     * Adjacent separators are treated as separators for empty tokens.
     * </p>
     *
     * <p>
     * A <code>null</code> input String returns an empty array.
     * </p>
     *
     * @param str       the String to parse, may be <code>null</code>
     * @param separator String containing the String to be used as a delimiter,
     *                  <code>null</code> or empty returns an empty array
     * @return an array of parsed Strings, an empty array if null String was
     * input
     */
    public static String[] splitByString(String str, String separator) {
        if (CharUtils.isEmpty(str) || separator == null
                || separator.equals("")) {
            return EMPTY_ARRAY;
        }

        String strTrim = str.trim();
        // A string made only of the separator gives an empty array rather than two empty tokens.
        if (strTrim.equals(separator)) {
            return EMPTY_ARRAY;
        }

        int sepLen = separator.length();
        // A one-character separator goes through splitByChar, which also sends '\r' and '\n' to
        // splitLines.
        if (sepLen == 1) {
            return splitByChar(strTrim, separator.charAt(0));
        }

        List<String> list = new ArrayList<String>();
        int fromIdx = 0;
        int idx = strTrim.indexOf(separator, 0);
        while (idx != -1) {
            list.add(strTrim.substring(fromIdx, idx));
            fromIdx = idx + separator.length();
            idx = strTrim.indexOf(separator, fromIdx);
        }
        if (fromIdx < strTrim.length()) {
            list.add(strTrim.substring(fromIdx));
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * <p>
     * Splits the provided text into an array, using the following delimiters:
     * <code>&#92;r\n</code>, <code>&#92;r</code>, <code>&#92;n</code>.
     * </p>
     *
     * <p>
     * Adjacent separators are treated as separators for empty tokens.
     * </p>
     *
     * <p>
     * A <code>null</code> input String returns an empty array.
     * </p>
     *
     * @param str the String to parse, may be <code>null</code>
     * @return an array of parsed Strings, an empty array if null String was
     * input
     */
    public static String[] splitLines(String str) {
        if (CharUtils.isEmpty(str)) {
            return EMPTY_ARRAY;
        }

        String strTrim = str.trim();

        // These are ints so that indexOf searches for a character rather than a string.
        final int crNum = '\r';
        final int lfNum = '\n';
        List<String> list = new ArrayList<String>();
        int fromIdx = 0;
        int crIdx = strTrim.indexOf(crNum, fromIdx);
        int lfIdx = strTrim.indexOf(lfNum, fromIdx);
        while (crIdx != -1 || lfIdx != -1) {
            if (crIdx != -1) {
                if (lfIdx == -1) {
                    list.add(strTrim.substring(fromIdx, crIdx));
                    fromIdx = crIdx + 1;
                    crIdx = strTrim.indexOf(crNum, fromIdx);
                } else {
                    // Whichever line break comes first is consumed. Only the index that was used
                    // is searched again.
                    if (lfIdx < crIdx) {
                        list.add(strTrim.substring(fromIdx, lfIdx));
                        fromIdx = lfIdx + 1;
                        lfIdx = strTrim.indexOf(lfNum, fromIdx);
                    } else {
                        list.add(strTrim.substring(fromIdx, crIdx));
                        fromIdx = crIdx + 1;
                        // A '\n' straight after a '\r' is skipped so that "\r\n" yields one break,
                        // not an empty token.
                        if (fromIdx == lfIdx) {
                            fromIdx++;
                        }
                        crIdx = strTrim.indexOf(crNum, fromIdx);
                        lfIdx = strTrim.indexOf(lfNum, fromIdx);
                    }
                }
            } else {
                list.add(strTrim.substring(fromIdx, lfIdx));
                fromIdx = lfIdx + 1;
                lfIdx = strTrim.indexOf(lfNum, fromIdx);
            }
        }
        if (fromIdx < strTrim.length()) {
            list.add(strTrim.substring(fromIdx));
        }

        return list.toArray(new String[list.size()]);
    }
}
