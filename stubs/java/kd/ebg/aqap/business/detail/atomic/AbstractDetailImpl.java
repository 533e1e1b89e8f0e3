// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;

public abstract class AbstractDetailImpl extends AbstractImpl implements IDetail {
    public abstract String pack(BankDetailRequest bankDetailRequest);

    public abstract EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr);

    public EBBankDetailResponse doBiz(BankDetailRequest bankDetailRequest) {
        return parse(bankDetailRequest, sendAndRecv(pack(bankDetailRequest)));
    }
}
