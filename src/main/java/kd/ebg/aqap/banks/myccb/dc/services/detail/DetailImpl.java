/*
 * Queries account transaction details (transaction code 200110) over a date range and maps each
 * returned record into a DetailInfo. pack sends the account, the currency and the start and end
 * dates. parse checks the response code and the record and field counts. It then reads
 * pipe-delimited content, either inline or from a file the bank names. parseRecord cuts that
 * content into fixed-width rows, and parseDetailInfo maps fixed column positions. A count map
 * shared across one response makes duplicate receipt numbers unique.
 */
package kd.ebg.aqap.banks.myccb.dc.services.detail;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.MyccbDcMetaDataImpl;
import kd.ebg.aqap.banks.myccb.dc.services.Common;
import kd.ebg.aqap.banks.myccb.dc.services.Packer;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private EBGLogger log = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {

        BankAcnt acnt = bankDetailRequest.getAcnt();
        String req_no = RequestContextUtils.getRequestContext().getBankRequestSeq();
        String tr_code = "200110";
        Element ap = Packer.createCommonHead(tr_code, req_no, "0");
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "acno", acnt.getAccNo());
        JDomUtils.addChild(body, "cur_code", bankDetailRequest.getBankCurrency());
        // When the testTime bank parameter is set, it is used unformatted as both the start and
        // the end date, and the request's own range is ignored.
        String time = RequestContextUtils.getParameter().getBankParameter(MyccbDcMetaDataImpl.testTime);
        if (StringUtils.isNotEmpty(time)) {
            JDomUtils.addChild(body, "start_date", time);
            JDomUtils.addChild(body, "end_date", time);
        } else {
            // Dates are sent as yyyyMMdd.
            JDomUtils.addChild(body, "start_date", bankDetailRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(body, "end_date", bankDetailRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        }
        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, encoding);

        return Common.createCommonMsg(xmlMsg);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {
        List<DetailInfo> details = new ArrayList<>(16);
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        Element head = ap.getChild("head");
        Element body = ap.getChild("body");
        BankResponse response = Common.parseBankResponse(head);
        // Unlike the balance parser, this check ignores case.
        if (!"0_0000".equalsIgnoreCase(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询账户明细失败，原因：%1$s，%2$s。", "DetailImpl_2", "ebg-aqap-banks-myccb-dc"), response.getResponseCode(), response.getResponseMessage()));
        }
        String record_num = body.getChildTextTrim("record_num");// 记录数
        String field_num = body.getChildTextTrim("field_num");// 字段数

        // -1 marks an absent count. A missing or zero record count returns an empty response
        // before any content is fetched.
        int recordNum = -1;
        if (!StringUtils.isEmpty(record_num))
            recordNum = Integer.parseInt(record_num);
        // An absent field count stays -1, and parseRecord rejects it once there are records.
        int fieldNum = -1;
        if (!StringUtils.isEmpty(field_num))
            fieldNum = Integer.parseInt(field_num);
        if (recordNum <= 0) {
            log.error("本次交易明细查询返回结果为空，无交易明细。");
            return new EBBankDetailResponse(Lists.newArrayList());
        }
        String file_flag = head.getChildTextTrim("file_flag");
        String content = "";
        // The file flag is read from the head, while the file name comes from the body.
        if ("1".equalsIgnoreCase(file_flag)) {
            log.info("本次交易明细查询返回'文件'");
            String file_name = body.getChildTextTrim("file_name");
            try {
                // Any failure while fetching the file is wrapped as a service exception with the
                // original cause attached.
                content = RespFileUtils.getInstance().getRspFileData(file_name);
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("[查询交易明细]获取文件失败。", "DetailImpl_1",
                        "ebg-aqap-banks-myccb-dc"), e);
            }
        } else {
            log.info("本次交易明细查询返回'报文'");
            content = body.getChildTextTrim("serial_record");
        }
        log.info("本次交易明细查询返回明细内容：" + content);
        String[][] records = parseRecord(content, recordNum, fieldNum);

        // Shared by every record in this response, so receipt numbers that repeat anywhere in the
        // batch get numbered suffixes.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
        for (String[] record : records) {
            details.add(parseDetailInfo(record, bankDetailRequest, countMap));
        }
        log.info("===解析<交易明细>报文结束===");
        return new EBBankDetailResponse(details);
    }

    /**
     * Reads columns by fixed index; a record with fewer than 45 fields throws
     * ArrayIndexOutOfBoundsException. The debit comes from index 43 and the credit from index 44.
     * The amount at 24 and the flag at 23 go only into the JSON.
     */
    private DetailInfo parseDetailInfo(String[] record, BankDetailRequest req, Map<String, Integer> countMap) {
        String serialNo = record[0];
        String acno = record[1];
        String tr_currency = record[2];
        String tr_acdt = record[3];
        String tr_time = record[4];
        String host_serial_no = record[5];
        String tranDate = tr_acdt + tr_time;

        String acname = record[7];
        String opp_acno = record[8];
        String opp_acname = record[10];
        String oppBank = record[11];

        String crdr_flag = record[23];//当下借贷
        String amt = record[24];
        String balance = record[25];

        String summary = record[34];
        String reserved1 = record[37];//管理用途-业务种类

        String rcvamt = record[44];
        String payamt = record[43];
        DetailInfo detailInfo = new DetailInfo();
        detailInfo.setAccNo(acno);
        detailInfo.setAccName(acname);
        // The bank name comes from the request's account, not from the record.
        detailInfo.setBankName(req.getAcnt().getBankName());
        detailInfo.setOppAccNo(opp_acno);
        detailInfo.setOppAccName(opp_acname);
        detailInfo.setOppBankName(oppBank);
        detailInfo.setCurrency(tr_currency);
        detailInfo.setTransDate(LocalDate.parse(tr_acdt, DateTimeFormatter.ofPattern("yyyyMMdd")));
        detailInfo.setTransTime(LocalDateTime.parse(tranDate, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        if (!StringUtils.isEmpty(payamt))
            detailInfo.setDebitAmount(new BigDecimal(payamt));
        if (!StringUtils.isEmpty(rcvamt))
            detailInfo.setCreditAmount(new BigDecimal(rcvamt));

        detailInfo.setExplanation(summary);

        if (!StringUtils.isEmpty(balance))
            detailInfo.setBalance(new BigDecimal(balance));

        // Holds the raw values. The same JSON string feeds receipt matching and is stored as the
        // detail's jsonMap.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tr_acdt", tr_acdt);
        jsonObject.put("rcvamt", rcvamt);
        jsonObject.put("payamt", payamt);
        jsonObject.put("host_serial_no", host_serial_no);
        jsonObject.put("oppAccNo", opp_acno);
        jsonObject.put("Amount", amt);
        jsonObject.put("cdFlag", crdr_flag);
        jsonObject.put("serialNo", serialNo);
        jsonObject.put("RESERVED1",reserved1);


        String receiptNo = MatchRule.getInstance().getReceiptNo(acno, tr_acdt, jsonObject.toJSONString());
        // The first occurrence is stored with 0 and keeps the plain number. For receipt R seen
        // three times the results are R, R-0001 and R-0002.
        if (countMap.containsKey(receiptNo)) {
            int count = countMap.get(receiptNo) + 1;
            countMap.put(receiptNo, count);
            //对于重复的流水号加0001
            receiptNo = receiptNo + "-" + String.format("%04d", count);
        } else {
            countMap.put(receiptNo, 0);
        }
        detailInfo.setReceiptNo(receiptNo);
        detailInfo.setJsonMap(jsonObject.toJSONString());

        return detailInfo;
    }


    /**
     * Splits the content on "|" into one flat token array. The first fieldNum tokens are skipped,
     * so record i starts at token (i+1)*fieldNum. For example, with 2 records of 3 fields at least
     * 9 tokens are needed, and record 1 reads tokens 6 to 8. Tokens beyond that are ignored.
     */
    private String[][] parseRecord(String serial_record, int recordNum, int fieldNum) {
        String[] allrecord = StringUtils.split(serial_record, "|");
        int available = allrecord == null ? 0 : allrecord.length;
        // The long cast keeps (recordNum+1)*fieldNum from overflowing int before it is compared
        // with the token count.
        if (recordNum < 0 || fieldNum <= 0 || ((long) recordNum + 1) * fieldNum > available) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易明细返回的记录数或字段数与明细内容不符。", "DetailImpl_3",
                    "ebg-aqap-banks-myccb-dc"));
        }
        String[][] records = new String[recordNum][fieldNum];
        for (int i = 0; i < recordNum; i++) {
            for (int j = 0; j < fieldNum; j++) {
                records[i][j] = allrecord[(i + 1) * fieldNum + j];
            }
        }
        return records;
    }


    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Matches the tr_code written by pack.
        return "200110";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public String recv(InputStream is) {
        // The raw stream is passed through Common.parseRecvMsg before parse sees it.
        return Common.parseRecvMsg(super.recv(is));
    }
}
