/*
 * Decides which payment implementation class handles a payment and builds a package key from the
 * payer account, same-bank flag and urgency flag. appendData runs getBusiImplInfo and copies the
 * chosen implementation name, query implementation name and package key onto the PaymentInfo.
 * match accepts every payment. The descriptive getters and doBiz return null.
 */
package kd.ebg.aqap.banks.myccb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.myccb.dc.services.payment.outerpay.PayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PretreatmentImpl implements IPretreat {

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns true unconditionally, so this pretreatment applies to every payment it is
        // offered.
        return true;
    }

    public void appendData(PaymentInfo paymentInfo) {

        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        // getBusiImplInfo sets only the implementation name and the package key, so this copies
        // whatever query implementation name a new BusiImplInfo holds.
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {

        BusiImplInfo busiImplInfo = new BusiImplInfo();

        StringBuilder packageKey = new StringBuilder();
        // Example key: account 123, same bank, not urgent gives
        // "accNo=123;sameBank=true;urgent=false".
        packageKey.append("accNo=").append(paymentInfo.getAccNo());
        packageKey.append(";");
        packageKey.append("sameBank=").append(paymentInfo.is2SameBank());
        packageKey.append(";");
        packageKey.append("urgent=").append(paymentInfo.is2Urgent());

        if ("pay".equals(paymentInfo.getSubBizType())) {
            // Plain "pay" always routes to the outer-pay PayImpl.
            busiImplInfo.setImplName(PayImpl.class.getName());
        } else if ("pay_for_salary".equals(paymentInfo.getSubBizType())) {
            // A salary payment with non-empty use text that UseConvertor classifies as salary goes
            // to the salary PayImpl, whatever the configuration says.
            if (StringUtils.isNotEmpty(paymentInfo.getUseCN()) && UseConvertor.isSalary(paymentInfo)) {
                busiImplInfo.setImplName(kd.ebg.aqap.banks.myccb.dc.services.payment.salary.PayImpl.class.getName());
            } else {
                // 根据设置的单笔还是批量结算 ，调用对应的接口
                if ("300001".equals(BankBusinessConfig.salaryPay())) {
                    // Only a salaryPay setting of exactly "300001" selects the outer-pay PayImpl.
                    // Any other value, including null, falls through to the salary PayImpl.
                    busiImplInfo.setImplName(PayImpl.class.getName());
                } else {
                    busiImplInfo.setImplName(kd.ebg.aqap.banks.myccb.dc.services.payment.salary.PayImpl.class.getName());
                }
            }
        } else {
            // Any other sub-business type, including null, is rejected before the package key is
            // set.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确.", "PretreatmentImpl_1", "ebg-aqap-banks-myccb-dc"), paymentInfo.getSubBizType()));
        }
        busiImplInfo.setPackageKey(packageKey.toString());

        return busiImplInfo;
    }

    /**
     * This method, getBizCode and getBizDesc all return null.
     */
    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }
}
