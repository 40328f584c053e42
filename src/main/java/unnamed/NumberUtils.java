package unnamed;

import java.io.Serializable;
import java.util.Date;

/**
 * 数字/布尔转换工具类
 * 提供对象、字符串等多种类型的数字转换方法
 */
public class NumberUtils {

    /**
     * 字符串表示的"真"值
     * 支持多种格式：true、t、y、on、1
     */
    public static String[] TRUE_STRINGS = {"true", "t", "y", "on", "1"};

    /**
     * A singleton empty boolean array.
     * 布尔型空数组常量
     */
    public static final boolean[] EMPTY_BOOLEANS = new boolean[0];

    /**
     * A singleton empty byte array.
     * 字节型空数组常量
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * A singleton empty Date array.
     * 日期型空数组常量
     */
    public static final Date[] EMPTY_DATES = new Date[0];

    /**
     * A singleton empty double array.
     * 双精度浮点型空数组常量
     */
    public static final double[] EMPTY_DOUBLES = new double[0];

    /**
     * A singleton empty float array.
     * 单精度浮点型空数组常量
     */
    public static final float[] EMPTY_FLOATS = new float[0];

    /**
     * A singleton empty int array.
     * 整型空数组常量
     */
    public static final int[] EMPTY_INTS = new int[0];

    /**
     * A singleton empty long array.
     * 长整型空数组常量
     */
    public static final long[] EMPTY_LONGS = new long[0];

    /**
     * A singleton empty short array.
     * 短整型空数组常量
     */
    public static final short[] EMPTY_SHORTS = new short[0];

    /**
     * 将可序列化对象转换为int
     * 支持String、Integer类型，其他类型返回默认值
     * 
     * @param obj 待转换的可序列化对象
     * @param defVal 转换失败时的默认值
     * @return 转换后的int值
     */
    public static int objectToInt(Serializable obj, int defVal) {
        if (obj == null) {
            return defVal;
        }

        // 如果是String类型，调用字符串转换方法
        if (obj instanceof String) {
            return stringToInt((String) obj, defVal);
        }

        // 如果是Integer类型，直接返回值
        if (obj.getClass().isAssignableFrom(Integer.class)) {
            return ((Integer) obj).intValue();
        }

        // 其他类型返回默认值
        return defVal;
    }

    /** 同 objectToInt */
    public static int toInt(Serializable obj, int defVal) {
        return objectToInt(obj, defVal);
    }

    /** 同 objectToInt */
    public static int parseInt(Serializable obj, int defVal) {
        return objectToInt(obj, defVal);
    }

    /** 同 stringToInt，失败为0 */
    public static int toInt(String input) {
        return stringToInt(input, 0);
    }

    /** 同 parseBoolean */
    public static boolean toBoolean(String str, boolean defVal) {
        return parseBoolean(str, defVal);
    }

    /**
     * 将字符串转换为int
     * 自动提取字符串中的数字部分进行转换
     * 
     * @param input 待转换的字符串
     * @param defVal 转换失败时的默认值
     * @return 转换后的int值
     */
    public static int stringToInt(String input, int defVal) {
        if (input == null) {
            return defVal;
        }
        // Non-numeric characters are stripped before parsing: " abc42 " gives 42 and "1,234" gives
        // 1234. "12.5" and "1e3" keep their dot or exponent, so the int parse rejects them and
        // returns defVal.
        return parseIntSafe(extractNumeric(input), defVal);
    }

    /**
     * 将字符串转换为long
     * 自动提取字符串中的数字部分进行转换
     * 
     * @param input 待转换的字符串
     * @param defVal 转换失败时的默认值
     * @return 转换后的long值
     */
    public static long stringToLong(String input, long defVal) {
        if (input == null) {
            return defVal;
        }
        return parseLongSafe(extractNumeric(input), defVal);
    }

    /**
     * 统一处理字符串中的换行符
     * 将\r\n替换为\n，并去除首尾空白
     * 
     * @param str 待处理的字符串
     * @param defVal 字符串为null时的默认值
     * @return 处理后的字符串
     */
    public static String normalizeNewlines(String str, String defVal) {
        if (str == null) {
            return defVal;
        }
        // Trimming runs before the replacement, so outer whitespace, including a trailing \r\n, is
        // dropped. A lone \r inside the text is left as is.
        return StringUtils.replaceAll(str.trim(), "\r\n", "\n");
    }

    /**
     * 将字符串转换为boolean
     * 支持多种"真"值表示：true、t、y、on、1（不区分大小写）
     * 
     * @param str 待转换的字符串
     * @param defVal 转换失败时的默认值
     * @return 转换后的布尔值
     */
    public static boolean parseBoolean(String str, boolean defVal) {
        if (str == null) {
            return defVal;
        }
        try {
            final String strVal = str.trim();
            // Any non-null text outside TRUE_STRINGS gives false, not defVal. defVal is returned
            // only for null or when the lookup throws.
            return strVal.equalsIgnoreCase(TRUE_STRINGS[0]) || strVal.equalsIgnoreCase(TRUE_STRINGS[1]) 
                    || strVal.equalsIgnoreCase(TRUE_STRINGS[2]) || strVal.equalsIgnoreCase(TRUE_STRINGS[3]) 
                    || strVal.equalsIgnoreCase(TRUE_STRINGS[4]);
        } catch (Exception e) {
            return defVal;
        }
    }

    /**
     * 将字符串转换为boolean，转换失败返回false
     * 
     * @param str 待转换的字符串
     * @return 转换后的布尔值，失败返回false
     */
    public static boolean parseBooleanOrFalse(String str) {
        return parseBooleanOrDefault(str, false);
    }

    /**
     * 将字符串转换为boolean，转换失败返回指定默认值
     * 
     * @param str 待转换的字符串
     * @param defVal 转换失败时的默认值
     * @return 转换后的布尔值，失败返回defVal
     */
    public static boolean parseBooleanOrDefault(String str, boolean defVal) {
        return parseBoolean(str, defVal);
    }

    /**
     * 将可序列化对象转换为int，转换失败返回0
     * 
     * @param obj 待转换的可序列化对象
     * @return 转换后的int值，失败返回0
     */
    public static int objectToIntOrZero(Serializable obj) {
        return objectToIntOrDefault(obj, 0);
    }

    /**
     * 将可序列化对象转换为int，转换失败返回指定默认值
     * 
     * @param obj 待转换的可序列化对象
     * @param defVal 转换失败时的默认值
     * @return 转换后的int值，失败返回defVal
     */
    public static int objectToIntOrDefault(Serializable obj, int defVal) {
        return objectToInt(obj, defVal);
    }

    /**
     * 将字符串转换为int，转换失败返回0
     * 
     * @param str 待转换的字符串
     * @return 转换后的int值，失败返回0
     */
    public static int parseIntOrZero(String str) {
        return parseIntOrDefault(str, 0);
    }

    /**
     * 将字符串转换为int，转换失败返回指定默认值
     * 
     * @param str 待转换的字符串
     * @param defVal 转换失败时的默认值
     * @return 转换后的int值，失败返回defVal
     */
    public static int parseIntOrDefault(String str, int defVal) {
        return stringToInt(str, defVal);
    }

    /**
     * 安全地将字符串转换为int
     * 不抛出NumberFormatException，失败时返回默认值
     * 
     * @param str 待转换的字符串
     * @param defVal 转换失败时的默认值
     * @return 转换后的int值
     */
    public static int parseIntSafe(String str, int defVal) {
        // str must be non-null; a null here throws instead of returning defVal.
        int i = str.length();

        if (i <= 0) {
            return defVal;
        }
        int ret = 0;
        int j = 0;
        boolean isNegative = false;
        // Digits are accumulated as a negative number so that Integer.MIN_VALUE, which has no
        // positive counterpart, can be reached. This value is the limit for unsigned or '+' input.
        int reflectVal = -2147483647;
        char ch = str.charAt(j);

        if (ch < '0') {
            if (ch == '-') {
                isNegative = true;
                reflectVal = 0x80000000;
            } else if (ch != '+') {
                return defVal;
            }
            // A lone sign with no digits is rejected.
            if (i == 1) {
                return defVal;
            }
            j++;
        }

        // A running value below limit / 10 would overflow once multiplied by 10. For positive
        // input the bound is -214748364, so -214748365 is refused before the multiply.
        int exp = reflectVal / 10;

        while (j < i) {
            if (ret < exp) {
                return defVal;
            }
            int digit = str.charAt(j++) - '0';
            // Only ASCII '0' to '9' pass. Other Unicode digits kept by extractNumeric make the
            // parse return defVal.
            if (digit < 0 || digit > 9) {
                return defVal;
            }
            ret *= 10;
            // After the multiply, subtracting the digit must not pass the limit. "2147483648"
            // fails here and returns defVal, while "-2147483648" yields Integer.MIN_VALUE.
            if (ret < reflectVal + digit) {
                return defVal;
            }
            ret -= digit;
        }
        return isNegative ? ret : -ret;
    }

    /**
     * 安全地将字符串转换为long
     * 不抛出NumberFormatException，失败时返回默认值
     * 
     * @param str 待转换的字符串
     * @param defVal 转换失败时的默认值
     * @return 转换后的long值
     */
    public static long parseLongSafe(String str, long defVal) {
        int len = str.length();

        if (len <= 0) {
            return defVal;
        }
        long ret = 0;
        int j = 0;
        boolean isNegative = false;
        // Same negative-accumulation scheme and overflow guards as parseIntSafe, using the limits
        // of long.
        long reflectVal = -9223372036854775807L;
        char ch = str.charAt(j);

        if (ch < '0') {
            if (ch == '-') {
                isNegative = true;
                reflectVal = 0x8000000000000000L;
            } else if (ch != '+') {
                return defVal;
            }
            if (len == 1) {
                return defVal;
            }
            j++;
        }

        long exp = reflectVal / 10;

        while (j < len) {
            if (ret < exp) {
                return defVal;
            }
            int digit = str.charAt(j++) - '0';

            if (digit < 0 || digit > 9) {
                return defVal;
            }
            ret *= 10;
            if (ret < reflectVal + digit) {
                return defVal;
            }
            ret -= digit;
        }
        return isNegative ? ret : -ret;
    }

    /**
     * 从字符串中提取数字部分
     * 保留数字、负号（仅首位）、小数点和科学计数法标记
     * 
     * @param input 待提取的字符串
     * @return 提取后的数字字符串
     */
    public static String extractNumeric(String input) {
        String str = input.trim();
        int len = str.length();
        StringBuilder sb = new StringBuilder(len);
        char ch;

        for (int i = 0; i < len; i++) {
            ch = str.charAt(i);
            // A minus sign is kept only at index 0 of the trimmed text, so "-5" stays negative
            // while "x-5" becomes 5. A '+' is always dropped.
            if (Character.isDigit(ch) || (ch == '-' && i == 0) || (ch == '.') || (ch == 'E' || ch == 'e')) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

}
