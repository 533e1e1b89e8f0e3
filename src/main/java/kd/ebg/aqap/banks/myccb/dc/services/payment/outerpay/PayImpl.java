/*
 * Sends one outward payment to the bank as an XML request under transaction code 300001 and maps
 * the bank's reply head to a payment state. pack builds the request from the first PaymentInfo of
 * the batch. recv passes the raw reply through Common.parseRecvMsg before parse reads its head.
 * The final result of a submitted payment is left to QueryPayImpl. Both pack and parse use the
 * charset of the current request context.
 */
package kd.ebg.aqap.banks.myccb.dc.services.payment.outerpay;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.services.Common;
import kd.ebg.aqap.banks.myccb.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // A batch size of one makes each request carry a single payment, which is why pack and the
        // body fields read only the first entry.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // With a batch size of one, this is the only payment expected in the list.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String tr_code = "300001";
        Element ap = Packer.createCommonHead(tr_code, paymentInfo.getPackageId(),
                "0");
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());

        JDomUtils.addChild(body, "as_flag", "");
        JDomUtils.addChild(body, "as_acno", "");
        JDomUtils.addChild(body, "as_acname", "");
        JDomUtils.addChild(body, "pay_accaddr", "");
        JDomUtils.addChild(body, "cert_type", "");
        // cert_no carries the package id, the same value passed into the common head above.
        JDomUtils.addChild(body, "cert_no", paymentInfo.getPackageId());

        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(body, "rcv_accaddr", "");
        JDomUtils.addChild(body, "rcv_bank_no", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfo.getIncomeBankName());
        // The amount is cut to two decimals rather than rounded, so 12.349 is sent as "12.34".
        // toPlainString keeps a value such as 1000 from being written in exponent form.
        String amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
        JDomUtils.addChild(body, "amt", amount);
        // bank_flag is "0" for a same-bank transfer and "1" otherwise. urgency_flag is "1" only
        // when urgent. area_flag is "0" for a same-city transfer and "1" otherwise.
        JDomUtils.addChild(body, "bank_flag", paymentInfo.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(body, "urgency_flag", paymentInfo.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(body, "area_flag", paymentInfo.is2SameCity() ? "0" : "1");
        JDomUtils.addChild(body, "bank_kind", "");
        JDomUtils.addChild(body, "purpose", paymentInfo.getExplanation());

        JDomUtils.addChild(body, "postscript", "");
        JDomUtils.addChild(body, "booking_flag", "");
        JDomUtils.addChild(body, "booking_date", "");

        JDomUtils.addChild(body, "booking_time", "");
        JDomUtils.addChild(body, "saverecvinfo_flag", "");
        JDomUtils.addChild(body, "mobiles", paymentInfo.getMobiles());

        // The same charset is used here to serialize the request and in parse to read the reply.
        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, encoding);
        return Common.createCommonMsg(xmlMsg);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        Element head = ap.getChild("head");
        BankResponse response = Common.parseBankResponse(head);
        // Only response code "0_0000", ignoring case, counts as accepted. Even then the payments
        // are marked SUBMITED rather than successful, so their final outcome still comes from the
        // query transaction.
        if ("0_0000".equalsIgnoreCase(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "PayImpl_0", "ebg-aqap-banks-myccb-dc"),
                    response.getResponseCode(), response.getResponseMessage());
        } else {
            // Every other code, including an explicit rejection, is recorded as UNKNOWN rather
            // than failed, so the query decides the outcome.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "PayImpl_1", "ebg-aqap-banks-myccb-dc"),
                    response.getResponseCode(), response.getResponseMessage());
        }
        // The response wraps the same list whose entries were updated just above.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // This matches the tr_code written into the request head by pack.
        return "300001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对外支付(300001交易)，" +
                "查询转账交易流水状态 (200205交易)。", "PayImpl_2", "ebg-aqap-banks-myccb-dc");
    }


    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Picks this implementation only when the sub-business type is "pay", ignoring case; a
        // null sub type does not match.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String recv(InputStream inputStream) {
        // The base class reads the stream, and Common.parseRecvMsg then processes that text before
        // parse receives it.
        return Common.parseRecvMsg(super.recv(inputStream));
    }
}
