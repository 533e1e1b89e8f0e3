// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;

public abstract class AbstractPayImpl extends AbstractImpl implements IPay {
    public abstract String pack(BankPayRequest bankPayRequest);

    public abstract EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr);

    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return parse(bankPayRequest, sendAndRecv(pack(bankPayRequest)));
    }
}
