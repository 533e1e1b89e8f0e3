// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class EBBankBalanceResponse {
    private List<BalanceInfo> balanceInfos;
}
