// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String stateMessage, String bankCode, String bankMessage) {
        paymentInfos.forEach(p -> setPaymentState(p, state, stateMessage, bankCode, bankMessage));
    }

    public static void setPaymentState(PaymentInfo paymentInfo, PaymentState state, String stateMessage, String bankCode, String bankMessage) {
        paymentInfo.setState(state);
        paymentInfo.setStateMessage(stateMessage);
        paymentInfo.setBankCode(bankCode);
        paymentInfo.setBankMessage(bankMessage);
    }
}
