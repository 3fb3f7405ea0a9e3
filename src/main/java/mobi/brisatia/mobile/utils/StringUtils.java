/*
 * Null-tolerant helpers: isNotBlank is false for null or whitespace-only text, and null2Empty maps
 * null to "".
 */
package mobi.brisatia.mobile.utils;

public class StringUtils {

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static String null2Empty(String str) {
        return str == null ? "" : str;
    }
}
