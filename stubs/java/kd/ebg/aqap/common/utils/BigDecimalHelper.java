// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;

import kd.ebg.egf.common.utils.string.StringUtils;

public class BigDecimalHelper {
    /** A balance from the bank's text; an empty one is null when nullable, else zero. */
    public static BigDecimal str2BigDecimalForBalance(String text, boolean nullable) {
        if (StringUtils.isEmpty(text)) {
            return nullable ? null : BigDecimal.ZERO;
        }
        return new BigDecimal(text.trim());
    }
}
