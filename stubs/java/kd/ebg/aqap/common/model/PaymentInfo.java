// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import lombok.Data;

@Data
public class PaymentInfo {
    private String subBizType;
    private String accNo;
    private String accName;
    private String currency;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeBankName;
    private String incomeCnaps;
    private BigDecimal amount;
    private boolean sameBank;
    private boolean urgent;
    private boolean sameCity;
    private String explanation;
    private String useCN;
    private String mobiles;

    private String implClassName;
    private String queryImplClassName;
    private String packageKey;
    private String packageId;
    private LocalDateTime submitSuccessTime;
    private PaymentState state;
    private String stateMessage;
    private String bankCode;
    private String bankMessage;
    /** What PaymentInfoSysFiled keeps on the payment for its later query. */
    private Map<String, String> sysFiled = new HashMap<>();

    public boolean is2SameBank() {
        return sameBank;
    }

    public boolean is2Urgent() {
        return urgent;
    }

    public boolean is2SameCity() {
        return sameCity;
    }
}
