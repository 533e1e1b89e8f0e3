// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentInfoSysFiled {
    public static void set(List<PaymentInfo> paymentInfos, String key, String value) {
        paymentInfos.forEach(p -> p.getSysFiled().put(key, value));
    }

    public static String get(PaymentInfo paymentInfo, String key) {
        return paymentInfo.getSysFiled().get(key);
    }
}
