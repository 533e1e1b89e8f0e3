/*
 * Checks how PretreatmentImpl.appendData routes a payment: the service class it names and the
 * package key it builds. Salary payments follow MYCCB_DC_SALARY_PAY and their use, and an unknown
 * subBizType is refused. Each route call inits the request context again, so setting changes
 * between calls take effect.
 */
package kd.ebg.aqap.banks.myccb.dc.services.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.Test;

public class PretreatmentImplTest {
    /**
     * Both services are named PayImpl, so they are told apart by full class name.
     */
    private static final String OUTER = kd.ebg.aqap.banks.myccb.dc.services.payment.outerpay.PayImpl.class.getName();
    private static final String SALARY = kd.ebg.aqap.banks.myccb.dc.services.payment.salary.PayImpl.class.getName();
    private final Properties settings = new Properties();

    private PaymentInfo route(String subBizType, String use) {
        RequestContextUtils.init("GBK", settings);
        PaymentInfo p = new PaymentInfo();
        p.setSubBizType(subBizType);
        p.setAccNo("6230580000000001");
        p.setSameBank(true);
        p.setUseCN(use);
        // appendData fills in implClassName and packageKey on the payment.
        new PretreatmentImpl().appendData(p);
        return p;
    }

    @Test
    public void routesEachPaymentToItsServiceAndPackage() {
        PaymentInfo pay = route("pay", null);
        assertEquals(OUTER, pay.getImplClassName());
        // The key is built from the payer account and the same-bank and urgent flags; urgent is
        // left false here.
        assertEquals("accNo=6230580000000001;sameBank=true;urgent=false", pay.getPackageKey());
        assertEquals(SALARY, route("pay_for_salary", "工资").getImplClassName());
        // With 300001, a salary payment goes to the salary service only when its use names wages
        // (contains 工资 or 薪); otherwise it goes to the outward one.
        settings.setProperty("MYCCB_DC_SALARY_PAY", "300001");
        assertEquals(SALARY, route("pay_for_salary", "发放工资").getImplClassName());
        assertEquals(OUTER, route("pay_for_salary", "报销").getImplClassName());
        // With 300002, every salary payment goes to the salary service, whatever its use.
        settings.setProperty("MYCCB_DC_SALARY_PAY", "300002");
        assertEquals(SALARY, route("pay_for_salary", "报销").getImplClassName());
    }

    @Test
    public void refusesAnUnknownSubBizType() {
        EBServiceException e = assertThrows(EBServiceException.class, () -> route("refund", null));
        // The message names the refused type.
        assertTrue(e.getMessage().contains("refund"));
    }
}
