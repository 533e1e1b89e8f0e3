/*
 * Builds outgoing messages as an eight-digit, zero-padded byte length followed by the XML, strips
 * that prefix from replies, and maps a reply head element to a BankResponse.
 */
package kd.ebg.aqap.banks.myccb.dc.services;

import java.io.UnsupportedEncodingException;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom2.Element;

/**
 * 报文格式：8位十进制报文长度（按请求字符集计算字节数，左补0）+ XML报文。
 */
public class Common {
    private static final int LENGTH_SIZE = 8;

    public static String createCommonMsg(String xml) {
        try {
            // Counts bytes in the request charset, not characters, so multibyte text gets a
            // correct length.
            int length = xml.getBytes(RequestContextUtils.getCharset()).length;
            // A 123-byte XML gets the prefix "00000123".
            return String.format("%0" + LENGTH_SIZE + "d", length) + xml;
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public static String parseRecvMsg(String msg) {
        // The reply must have at least eight characters, or substring throws.
        return msg.substring(LENGTH_SIZE);
    }

    public static BankResponse parseBankResponse(Element head) {
        BankResponse response = new BankResponse();
        response.setResponseCode(head.getChildTextTrim("ans_code") + "_" + head.getChildTextTrim("particular_code"));
        response.setResponseMessage(head.getChildTextTrim("particular_info"));
        return response;
    }
}
