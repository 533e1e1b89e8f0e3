/*
 * Builds and reads the bank's 200205 status query for one previously submitted payment, then maps
 * the bank's reported status onto the platform's payment states. pack puts the payment's package
 * id and submission date into the XML body and wraps the result with Common.createCommonMsg. recv
 * passes the raw reply through Common.parseRecvMsg before parse reads it. parse checks the head
 * response code first and reads the body status only when that code is "0_0000". Each outcome is
 * written onto the request's PaymentInfo list, which is then wrapped in the returned response.
 */
package kd.ebg.aqap.banks.myccb.dc.services.payment.outerpay;

import java.io.InputStream;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.services.Common;
import kd.ebg.aqap.banks.myccb.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per query, because pack reads only the first PaymentInfo; parse still writes
        // its state onto every entry of the list.
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        String tr_code = "200205";
        // The head gets a freshly generated request number, while the body's req_no carries the
        // package id of the payment being looked up.
        String req_no = Sequence.genSequence();
        Element ap = Packer.createCommonHead(tr_code, req_no, "0");
        Element body = ap.getChild("body");
        // cert_no and req_no both carry the package id, which is what identifies the original
        // payment to the bank.
        JDomUtils.addChild(body, "cert_no", paymentInfos.get(0).getPackageId());
        JDomUtils.addChild( body, "req_no", paymentInfos.get(0).getPackageId());
        // Needs a submit success time on the payment; it is sent as eight digits, year then month
        // then day.
        String date = paymentInfos.get(0).getSubmitSuccessTime().format(
                DateTimeFormatter.ofPattern("yyyyMMdd"));
        JDomUtils.addChild(body, "tr_acdt", date);
        JDomUtils.addChild(body, "cms_corp_no", "");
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
        // A rejected query says nothing about the payment itself, so it is marked UNKNOWN rather
        // than FAIL and the body is not read.
        if (!"0_0000".equals(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "QueryPayImpl_0", "ebg-aqap-banks-myccb-dc"), response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        Element body = ap.getChild("body");
        // If the stat element is absent this yields null, which matches no branch below and ends
        // as UNKNOWN.
        String stat = body.getChildTextTrim("stat");

        // 成功: 9
        // 失败: 6
        // 处理中: 3
        // 待验证：其他
        if ("9".equals(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QueryPayImpl_1", "ebg-aqap-banks-myccb-dc"),
                    stat, ResManager.loadKDString("交易成功", "QueryPayImpl_1", "ebg-aqap-banks-myccb-dc"));
        } else if ("6".equals(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "QueryPayImpl_2", "ebg-aqap-banks-myccb-dc"),
                    stat, ResManager.loadKDString("交易失败", "QueryPayImpl_2", "ebg-aqap-banks-myccb-dc"));
        } else if ("3".equals(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "QueryPayImpl_3", "ebg-aqap-banks-myccb-dc"),
                    stat, ResManager.loadKDString("银行处理中", "QueryPayImpl_3", "ebg-aqap-banks-myccb-dc"));
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN
                    , ResManager.loadKDString("交易结果未知", "QueryPayImpl_0", "ebg-aqap-banks-myccb-dc"), stat, ResManager.loadKDString("交易结果未知", "QueryPayImpl_0", "ebg-aqap-banks-myccb-dc"));
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * No developer, business code or description is set for this query, so these three return
     * null.
     */
    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public String recv(InputStream inputStream) {
        // The superclass reads the stream, and Common.parseRecvMsg turns that text into what parse
        // receives.
        return Common.parseRecvMsg(super.recv(inputStream));

    }
}
