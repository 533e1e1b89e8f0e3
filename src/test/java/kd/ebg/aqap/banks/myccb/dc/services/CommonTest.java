/*
 * Checks the framing and head parsing in Common with GBK as the request charset. The length prefix
 * counts encoded bytes, and the bank's two codes are joined into one response code.
 */
package kd.ebg.aqap.banks.myccb.dc.services;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom2.Element;
import org.junit.Test;

public class CommonTest {
    @Test
    public void frameCountsBytesOfTheCharset() {
        RequestContextUtils.init("GBK", new Properties());
        String xml = "<ap>绵阳商业银行</ap>";
        String msg = Common.createCommonMsg(xml);
        // An eight-digit, zero-padded length in GBK bytes: <ap> is 4, six Chinese characters at 2
        // bytes each are 12, and </ap> is 5, giving 21; a character count would give 15.
        assertEquals("00000021" + xml, msg);
        assertEquals(xml, Common.parseRecvMsg(msg));
    }

    @Test
    public void bankResponseJoinsAnswerAndParticularCode() {
        // The two codes are joined by an underscore, and particular_info becomes the message.
        assertEquals("0_0000", Common.parseBankResponse(head("0", "0000", "交易成功")).getResponseCode());
        BankResponse error = Common.parseBankResponse(head("1", "1001", "账号不存在"));
        assertEquals("1_1001", error.getResponseCode());
        assertEquals("账号不存在", error.getResponseMessage());
    }

    private static Element head(String ans, String particular, String info) {
        return new Element("head").addContent(new Element("ans_code").setText(ans))
                .addContent(new Element("particular_code").setText(particular))
                .addContent(new Element("particular_info").setText(info));
    }
}
