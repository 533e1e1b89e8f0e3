/*
 * Builds this bank channel's salary-payment result query and reads its reply. pack picks one of
 * two request formats from the salary setting in BankBusinessConfig: 200201 queries by batch,
 * serial number and operation date, and 200100 queries a one-day date range. Both formats take
 * their values from the first PaymentInfo. recv unwraps the raw reply with Common.parseRecvMsg.
 * parse then checks the head's response code, loads the pipe-separated detail rows either inline
 * or from a returned file, cuts them into a grid and sets the state of each matching PaymentInfo
 * from the row's status code.
 */
package kd.ebg.aqap.banks.myccb.dc.services.payment.salary;

import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.myccb.dc.MyccbDcMetaDataImpl;
import kd.ebg.aqap.banks.myccb.dc.services.Common;
import kd.ebg.aqap.banks.myccb.dc.services.Packer;
import kd.ebg.aqap.banks.myccb.dc.services.detail.RespFileUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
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
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private EBGLogger log = EBGLogger.getInstance().getLogger(QueryPayImpl.class);

    public int getBatchSize() {
        return 500;
    }

    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        // Only "200201" selects pack200201; any other value, null included, falls through to
        // pack200100, because the literal is the receiver of equals.
        if ("200201".equals(BankBusinessConfig.salaryChoose())) {
            return pack200201(paymentInfos);
        }
        return pack200100(paymentInfos);
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> infos = bankPayRequest.getPaymentInfos();
        // The head carries the response code and file_flag; the body carries the record and field
        // counts and the records themselves.
        Element ap = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element head = ap.getChild("head");
        BankResponse response = Common.parseBankResponse(head);
        // Any code other than 0_0000 marks every payment in the request UNKNOWN with the bank's
        // code and message, so a failed query never becomes a payment failure.
        if (!"0_0000".equals(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "QueryPayImpl_0", "ebg-aqap-banks-myccb-dc"), response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(infos);
        }
        Element body = ap.getChild("body");
        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");
        // -1 stands for a missing count. A missing or zero record_num takes the unknown branch
        // below, and a missing field_num is rejected by parseRecord. Non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        int recordNum = -1;
        if (!StringUtils.isEmpty(record_num)) {
            recordNum = Integer.parseInt(record_num);
        }
        int fieldNum = -1;
        if (!StringUtils.isEmpty(field_num)) {
            fieldNum = Integer.parseInt(field_num);
        }
        if (recordNum <= 0) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    String.format(ResManager.loadKDString("交易结果未知，银行返回记录条数=%1$s。", "QueryPayImpl_6", "ebg-aqap-banks-myccb-dc"), record_num), "", "");
            return new EBBankPayResponse(infos);
        }
        String file_flag = head.getChildTextTrim("file_flag");
        String content;
        // When file_flag is "1", the records sit in a file named by file_name and fetched through
        // RespFileUtils. Any failure there becomes a service exception and no payment state is
        // set. Otherwise the records come inline in serial_record.
        if ("1".equals(file_flag)) {
            log.info("###本次[代发工资结果明细查询]返回'文件'");
            String file_name = body.getChildTextTrim("file_name");
            try {
                content = RespFileUtils.getInstance().getRspFileData(file_name);
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("###[代发工资结果明细查询]获取文件失败", "QueryPayImpl_5", "ebg-aqap-banks-myccb-dc"), e);
            }
        } else {
            log.info("###本次[代发工资结果明细查询]返回'报文'");
            content = body.getChildTextTrim("serial_record");
        }
        // 字段以下一个符号隔开，|为分隔符。
        log.info("###本次[代发工资结果明细查询]的具体内容：" + content);
        // 由字符串获取二维数组：行数recordNum，列数fieldNum
        String[][] records = parseRecord(content, recordNum, fieldNum);
        // 本次获取的明细结果，一定要迭代原PaymentInfos！！！
        for (int i = 0; i < records.length; i++) {
            // Zero-based columns: 1 account number, 3 account name, 5 amount, 9 status, 10 error
            // message, 11 batch number. parseRecord requires at least 12 fields, so index 11
            // always exists.
            String acno = records[i][1];
            String acname = records[i][3];
            String amt = records[i][5];
            String stat = records[i][9]; // 状态码
            String err_msg = records[i][10]; // 错误信息
            String batch_no = records[i][11]; // 批次号
            // A row that matches no payment is skipped without any state change.
            PaymentInfo payInfo = findPaymentInfo(infos, batch_no, acno, acname, amt);
            if (null != payInfo) {
                // 状态判断： 9-成功   6-失败   3-处理中   其它-结果未知
                if ("9".equalsIgnoreCase(stat)) {
                    EBGBusinessUtils.setPaymentState(payInfo, PaymentState.SUCCESS,
                            ResManager.loadKDString("交易成功", "QueryPayImpl_1", "ebg-aqap-banks-myccb-dc"), stat, ResManager.loadKDString("交易成功", "QueryPayImpl_1", "ebg-aqap-banks-myccb-dc"));
                } else if ("6".equalsIgnoreCase(stat)) {
                    EBGBusinessUtils.setPaymentState(payInfo, PaymentState.FAIL,
                            ResManager.loadKDString("交易失败", "QueryPayImpl_2", "ebg-aqap-banks-myccb-dc"), stat, err_msg);
                } else if ("3".equalsIgnoreCase(stat)) {
                    EBGBusinessUtils.setPaymentState(payInfo, PaymentState.SUBMITED,
                            ResManager.loadKDString("银行处理中", "QueryPayImpl_3", "ebg-aqap-banks-myccb-dc"), stat, err_msg);
                } else {
                    EBGBusinessUtils.setPaymentState(payInfo, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易结果未知", "QueryPayImpl_0", "ebg-aqap-banks-myccb-dc"), stat, err_msg);
                }
            }
        }
        return new EBBankPayResponse(infos);
    }

    /**
     * The batch number is compared against the package id of the first payment, not each payment's
     * own, so a row from another batch matches nothing. The amount is truncated to two decimals
     * and compared as text: 100 and 100.005 both become "100.00", so a row reading "100" would not
     * match. Each row returns the first payment whose account number, name and amount match.
     */
    private PaymentInfo findPaymentInfo(List<PaymentInfo> infos, String batch_no, String acno, String acname, String amt) {
        String packageId = infos.get(0).getPackageId();
        for (PaymentInfo pay : infos) {
            if (packageId.equals(batch_no) && pay.getIncomeAccNo().equals(acno) && pay.getIncomeAccName().equals(acname) && pay.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toPlainString().equals(amt)) {
                return pay;
            }
        }

        return null;
    }

    private String[][] parseRecord(String serial_record, int recordNum, int fieldNum) {
        String[] allrecord = StringUtils.split(serial_record, "|");
        log.info("###[代发工资结果明细查询] fieldNum =" + fieldNum + ", recordNum =" + recordNum + ", allrecord.length =" + allrecord.length);
        // 每条记录至少包含批次号所在的第12个字段，且明细内容须覆盖表头及全部记录
        if (fieldNum < 12 || recordNum < 0 || (long) (recordNum + 1) * fieldNum > allrecord.length) {
            throw EBExceiptionUtil.payUnknownException(String.format(ResManager.loadKDString("交易结果未知，银行返回明细与记录条数=%1$s、字段数=%2$s不符。", "QueryPayImpl_10", "ebg-aqap-banks-myccb-dc"), recordNum, fieldNum));
        }
        String[][] records = new String[recordNum][fieldNum];
        // 获取的serial_record，需要去掉[0]
        for (int i = 0; i < recordNum; ++i) {
            for (int j = 0; j < fieldNum; ++j) {
                // With fieldNum 12 and recordNum 2, at least 36 tokens are needed: row 0 reads
                // tokens 12 to 23 and row 1 reads tokens 24 to 35.
                records[i][j] = allrecord[(i + 1) * fieldNum + j];
            }
        }
        return records;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    /**
     * packBody 中 tr_acdt，代表操作日期。
     */
    private String pack200201(PaymentInfo[] paymentInfos) {
        String tr_code = "200201";
        String req_no = Sequence.genSequence();
        Element ap = Packer.createCommonHead(tr_code, req_no, "0");
        Element body = ap.getChild("body");

        // The serial number is read from the "SerialNo" system field of the first payment. A
        // missing serial number or submit time throws a pay-unknown exception before any element
        // is added.
        String serial_no = PaymentInfoSysFiled.get(paymentInfos[0], "SerialNo");
        LocalDateTime submitSuccessTime = paymentInfos[0].getSubmitSuccessTime();
        if (StringUtils.isEmpty(serial_no)) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("流水号serial_no为空。", "QueryPayImpl_7", "ebg-aqap-banks-myccb-dc"));
        }
        if (submitSuccessTime == null) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("交易日期tr_acdt为空。", "QueryPayImpl_8", "ebg-aqap-banks-myccb-dc"));
        }
        // The first payment's package id is sent as batch_no; parse later checks returned rows
        // against this same id.
        JDomUtils.addChild(body, "batch_no", paymentInfos[0].getPackageId());
        JDomUtils.addChild(body, "serial_no", serial_no);
        JDomUtils.addChild(body, "cms_corp_no", "");

        // DEBUG开关接口，可修改本地测试时间，yyyyMMdd形式，如20200517
        String time = RequestContextUtils.getParameter().getBankParameter(MyccbDcMetaDataImpl.testTime);
        // When the testTime bank parameter is set, it replaces the date sent in tr_acdt; otherwise
        // the submit date is formatted as yyyyMMdd, for example 20200517.
        if (StringUtils.isEmpty(time)) {
            time = submitSuccessTime.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        JDomUtils.addChild(body, "tr_acdt", time);

        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, encoding);
        // The body is serialized without an XML declaration and then wrapped by
        // Common.createCommonMsg into the outgoing message.
        return Common.createCommonMsg(xmlMsg);
    }

    /**
     * packBody 中 start_date、end_date 均为提交成功的日期。
     */
    private String pack200100(PaymentInfo[] paymentInfos) {
        String tr_code = "200100";
        String req_no = Sequence.genSequence();
        Element ap = Packer.createCommonHead(tr_code, req_no, "0");
        Element body = ap.getChild("body");

        // 无论多少笔，发送的都是同一天
        // DEBUG开关接口，可修改本地测试时间，yyyyMMdd形式，如20200517
        String time = RequestContextUtils.getParameter().getBankParameter(MyccbDcMetaDataImpl.testTime);
        // The override is checked first, so the submit time is required only when no test date is
        // set. Start and end date are the same day, so the query covers only the first payment's
        // submit date.
        if (StringUtils.isEmpty(time)) {
            LocalDateTime submitSuccessTime = paymentInfos[0].getSubmitSuccessTime();
            if (submitSuccessTime == null) {
                throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("交易日期start_date，end_date为空。", "QueryPayImpl_9", "ebg-aqap-banks-myccb-dc"));
            }
            time = submitSuccessTime.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        JDomUtils.addChild(body, "start_date", time);
        JDomUtils.addChild(body, "end_date", time);
        JDomUtils.addChild(body, "cms_corp_no", "");

        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, encoding);
        return Common.createCommonMsg(xmlMsg);
    }

    /**
     * The base class reads the stream, and Common.parseRecvMsg unwraps the bank envelope before
     * parse receives the text.
     */
    @Override
    public String recv(InputStream inputStream) {
        return Common.parseRecvMsg(super.recv(inputStream));
    }
}
