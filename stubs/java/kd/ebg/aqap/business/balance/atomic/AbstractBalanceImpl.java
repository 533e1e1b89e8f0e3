// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;

public abstract class AbstractBalanceImpl extends AbstractImpl implements IBalance {
    public abstract String pack(BankBalanceRequest bankBalanceRequest);

    public abstract EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr);

    public EBBankBalanceResponse doBiz(BankBalanceRequest bankBalanceRequest) {
        return parse(bankBalanceRequest, sendAndRecv(pack(bankBalanceRequest)));
    }
}
