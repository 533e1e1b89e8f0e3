// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.common.framework.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

public class UseConvertor {
    /** A payment whose use names wages. */
    public static boolean isSalary(PaymentInfo paymentInfo) {
        String use = paymentInfo.getUseCN();
        return use != null && (use.contains("工资") || use.contains("薪"));
    }
}
