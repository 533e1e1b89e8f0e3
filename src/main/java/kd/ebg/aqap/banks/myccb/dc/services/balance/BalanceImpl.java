/*
 * Builds a balance query (transaction code 200108) for one account and currency, and turns the
 * bank's reply into a single BalanceInfo. pack puts the account number and currency into the body
 * of the common request head and serializes it without an XML declaration in the request charset.
 * recv passes the raw reply through Common.parseRecvMsg before parse reads it. parse checks the
 * head's response code, then reads the booking date and time, the currency and both balances.
 */
package kd.ebg.aqap.banks.myccb.dc.services.balance;

import com.google.common.collect.Lists;

import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.services.Common;
import kd.ebg.aqap.banks.myccb.dc.services.Packer;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        BankAcnt acnt = bankBalanceRequest.getAcnt();
        String req_no = RequestContextUtils.getRequestContext().getBankRequestSeq();
        String tr_code = "200108";
        Element ap = Packer.createCommonHead(tr_code, req_no, "0");
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "acno", acnt.getAccNo());
        JDomUtils.addChild(body, "cur_code", bankBalanceRequest.getBankCurrency());

        // The same request charset is used again in parse, so request and reply are encoded alike.
        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, encoding);
        return Common.createCommonMsg(xmlMsg);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        Element head = ap.getChild("head");
        BankResponse response = Common.parseBankResponse(head);
        // The comparison is exact and case-sensitive. Any code other than "0_0000" becomes a
        // service exception that carries the bank's code and message.
        if (!"0_0000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败，原因：%1$s %2$s。", "BalanceImpl_1", "ebg-aqap-banks-myccb-dc"), response.getResponseCode(), response.getResponseMessage()));
        }

        String tr_acdt = head.getChildTextTrim("tr_acdt");
        String tr_time = head.getChildTextTrim("tr_time");
        Element body = ap.getChild("body");
        String cur_code = body.getChildTextTrim("cur_code");

        String balance = body.getChildTextTrim("balance");
        String use_balance = body.getChildTextTrim("use_balance");
        BalanceInfo balanceInfo = new BalanceInfo();

        balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());
        // If the reply omits cur_code, the currency that was requested is kept.
        balanceInfo.setBankCurrency(StringUtils.isEmpty(cur_code) ? bankBalanceRequest.getBankCurrency() : cur_code);
        // An 8-digit yyyyMMdd date and a 6-digit HHmmss time are joined into 14 digits. A missing
        // or malformed part makes LocalDateTime.parse throw.
        balanceInfo.setBalanceDateTime(LocalDateTime.parse(tr_acdt + tr_time, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        balanceInfo.setCurrentBalance(BigDecimalHelper.str2BigDecimalForBalance(balance, false));
        // The available balance is set only when the bank sends one; otherwise it stays unset. A
        // non-numeric value throws NumberFormatException.
        if (!StringUtils.isEmpty(use_balance))
            balanceInfo.setAvailableBalance(new BigDecimal(use_balance));

        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Matches the tr_code written by pack.
        return "200108";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public String recv(InputStream is) {
        return Common.parseRecvMsg(super.recv(is));
    }
}
