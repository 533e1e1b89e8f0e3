/*
 * Builds the request pieces: createCommonHead returns an XML root "ap" holding a filled "head" and
 * an empty "body", and packRequestMsg joins a transaction code to signed data. Callers add their
 * own elements under "body".
 */
package kd.ebg.aqap.banks.myccb.dc.services;

import java.util.Date;

import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class Packer implements Constants {
    static public Element createCommonHead(String tr_code, String req_no, String file_flag) {
        Element ap = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(ap, "head");
        JDomUtils.addChild(head, "tr_code", tr_code);
        JDomUtils.addChild(head, "cms_corp_no", "");
        JDomUtils.addChild(head, "user_no", "");
        JDomUtils.addChild(head, "org_code", "");
        JDomUtils.addChild(head, "serial_no", "");
        JDomUtils.addChild(head, "req_no", req_no);
        // One Date feeds both tr_acdt and tr_time, so the date and time come from the same instant
        // even near midnight.
        Date d = new Date();
        JDomUtils.addChild(head, "tr_acdt", DateTimeUtils.format(d, "yyyyMMdd"));
        JDomUtils.addChild(head, "tr_time", DateTimeUtils.format(d, "HHmmss"));
        JDomUtils.addChild(head, "channel", "5");
        JDomUtils.addChild(head, "sign", "");
        JDomUtils.addChild(head, "file_flag", file_flag);
        JDomUtils.addChild(head, "reserved", "");
        // The body is left empty here for the caller to fill.
        JDomUtils.addChild(ap, "body");
        return ap;
    }

    /**
     * For example, "T01" and "abc" give "T01|#abc".
     */
    static public String packRequestMsg(String trans_code, String signData) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(trans_code);
        buffer.append("|#");
        buffer.append(signData);
        return buffer.toString();
    }
}
