/*
 * Sends a salary batch to the bank as transaction 300002. pack writes a pipe-delimited detail file
 * with one line per payment, uploads it through RespFileUtils under a name built from the package
 * id, and returns an XML request carrying the batch totals and that file name. parse reads only
 * the response head: it stores any serial number on the payments and marks them SUBMITED on
 * "0_0000" or UNKNOWN otherwise. Final results come later from the query class named by
 * defaultQueryClass. match picks payments whose sub-business type is pay_for_salary, in any letter
 * case.
 */
package kd.ebg.aqap.banks.myccb.dc.services.payment.salary;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.services.Common;
import kd.ebg.aqap.banks.myccb.dc.services.Packer;
import kd.ebg.aqap.banks.myccb.dc.services.detail.RespFileUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发工资服务
 */
public class PayImpl extends AbstractPayImpl implements IPay {
    private EBGLogger log = EBGLogger.getInstance().getLogger(PayImpl.class);

    @Override
    public int getBatchSize() {
        // Up to 500 payments per batch; count and record_num both equal the number actually
        // packed.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // Needs at least one payment: payer account, currency, package id and explanation for the
        // whole batch are all taken from the first entry.
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        StringBuilder sb = new StringBuilder();

        // Header line naming six columns, matching field_num 6; every line ends with a trailing
        // pipe and CRLF.
        sb.append("acno|cur_code|acname|cardflag|amt|postscript|");
        sb.append("\r\n");
        BigDecimal totalAmt = new BigDecimal("0.00");
        for (int i = 0; i < paymentInfos.length; i++) {
            BigDecimal amt = paymentInfos[i].getAmount();
            // The total sums unrounded amounts and is rounded down only once at the end. For
            // example, two payments of 1.005 are written as 1.00 each, but the total is 2.01.
            totalAmt = totalAmt.add(amt);
            sb.append(paymentInfos[i].getIncomeAccNo()).append("|");
            sb.append(paymentInfos[i].getCurrency()).append("|");
            sb.append(paymentInfos[i].getIncomeAccName()).append("|");
            // The cardflag column is always left empty.
            sb.append("|");

            // Amounts are cut to two decimals rather than rounded, so 12.349 becomes 12.34.
            String amount = amt.setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
            sb.append(amount).append("|");
            sb.append(paymentInfos[i].getExplanation()).append("|");
            sb.append("\r\n");
        }
        String tr_code = "300002";
        // The head's request number is the package id, not a generated sequence as in the query.
        Element ap = Packer.createCommonHead(tr_code, paymentInfos[0].getPackageId(),
                "1");
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "batch_no", paymentInfos[0].getPackageId());
        JDomUtils.addChild(body, "pay_acno", paymentInfos[0].getAccNo());

        JDomUtils.addChild(body, "pay_cur_code", paymentInfos[0].getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfos[0].getAccName());
        JDomUtils.addChild(body, "pay_accaddr", "");
        JDomUtils.addChild(body, "as_flag", "0");

        JDomUtils.addChild(body, "as_acno", "");
        JDomUtils.addChild(body, "as_acname", "");
        JDomUtils.addChild(body, "vir_acno", "");
        JDomUtils.addChild(body, "vir_acname", "");
        JDomUtils.addChild(body, "supply_item", "0001");
        JDomUtils.addChild(body, "amt", totalAmt.setScale(2, BigDecimal.ROUND_DOWN)
                .toPlainString());
        JDomUtils.addChild(body, "count", "" + paymentInfos.length);
        // purpose and postscript both repeat the first payment's explanation.
        JDomUtils.addChild(body, "purpose", paymentInfos[0].getExplanation());
        JDomUtils.addChild(body, "postscript", paymentInfos[0].getExplanation());
        JDomUtils.addChild(body, "qry_auth", "");

        // The same name is used for the uploaded file and the file_name field, which ties the
        // request to its detail file.
        String fileName = paymentInfos[0].getPackageId() + ".txt";
        JDomUtils.addChild(body, "file_name", fileName);
        JDomUtils.addChild(body, "field_num", "6");
        JDomUtils.addChild(body, "record_num", paymentInfos.length + "");
        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, encoding);

        log.info("---代发文件内容:{}", sb.toString());
        try {
            // The upload happens before the message is returned. On failure a service exception is
            // thrown, so no request text is produced.
            RespFileUtils.getInstance().uploadFile(fileName, sb.toString());
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("###[代发工资]上传文件失败","PayImpl_3", "ebg-aqap-banks-myccb-dc"),
                    e);
        }
        return Common.createCommonMsg(xmlMsg);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        Element head = ap.getChild("head");
        BankResponse response = Common.parseBankResponse(head);

        // The serial number is read before the response code is checked, so it is stored even when
        // the bank rejects the batch.
        String serialNo = head.getChildTextTrim("serial_no");
        if (!StringUtils.isEmpty(serialNo)) {
            PaymentInfoSysFiled.set(paymentInfos, "SerialNo", serialNo);
        }

        // Acceptance only means the batch was received, so payments become SUBMITED; their final
        // state comes from the status query.
        if ("0_0000".equalsIgnoreCase(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "PayImpl_0", "ebg-aqap-banks-myccb-dc"),
                    response.getResponseCode(), response.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "PayImpl_1", "ebg-aqap-banks-myccb-dc"),
                    response.getResponseCode(), response.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Same code as the tr_code used in pack.
        return "300002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资 (300002交易)。", "PayImpl_4", "ebg-aqap-banks-myccb-dc");
    }


    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Only payments whose sub-business type is pay_for_salary are routed to this service.
        return "pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String recv(InputStream inputStream) {
        // Same reply handling as the query: the superclass reads the stream, then
        // Common.parseRecvMsg processes the text.
        return Common.parseRecvMsg(super.recv(inputStream));
    }
}
