/*
 * Static checks for a single character and for blank strings; the class cannot be instantiated.
 */
package unnamed;

/**
 * 字符工具方法。
 */
public final class CharUtils {

    private CharUtils() {
    }

    /**
     * 是否为可保留的字符：控制字符和代理字符（表情符号等）不保留
     */
    public static boolean isValid(char c) {
        // Each half of a surrogate pair is rejected, so filtering char by char drops every
        // character outside the Basic Multilingual Plane.
        return !Character.isISOControl(c) && !Character.isSurrogate(c);
    }

    /**
     * null 或只有空白
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
