// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.egf.common.utils.string;

import java.util.regex.Pattern;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Splits at each separator and keeps the empty fields; null gives null. */
    public static String[] split(String s, String separator) {
        return s == null ? null : s.split(Pattern.quote(separator), -1);
    }
}
