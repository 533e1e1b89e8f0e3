/*
 * Downloads and uploads file content by exchanging XML messages over a front-proxy connection
 * obtained through AbstractImpl. Each public entry point builds a "simulator" document from a head
 * made by createHead and a body reqPara, sends it through sendAndRecvMsg, and parses the reply. A
 * reply has to pass a head rspcode check and then a body status code check before its fileContent
 * text is returned. Every failure surfaces as a service exception from EBExceiptionUtil. In a
 * unit-test context no connection is opened, and the context's test data is used as the reply.
 */
package kd.ebg.aqap.banks.myccb.dc.services.detail;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class RespFileUtils extends AbstractImpl {

    /**
     * Eagerly created shared instance returned by getInstance. The constructor is not private, so
     * callers can still create other instances.
     */
    private static RespFileUtils instance = new RespFileUtils();

    public static RespFileUtils getInstance() {
        return instance;
    }

    /**
     * Download flow: pack a request naming the file, exchange it, then return the reply's
     * fileContent. Any exception, including the service exceptions thrown by parse, is wrapped
     * again through serviceException.
     */
    public String getRspFileData(String fileName) {
        try {
            String rqstStr = pack(fileName);
            String rspStr = sendAndRecvMsg(rqstStr);
            return parse(rspStr);
        } catch (Exception exp) {
            throw EBExceiptionUtil.serviceException(exp);
        }
    }

    /**
     * The head carries bizType "downloadFile" and the body has reqPara/fileName. The XML is
     * serialized with the request context charset, which is the same charset parse uses to read
     * the reply.
     */
    public String pack(String fileName) throws EBServiceException {
        Element simulator = JDomUtils.createRoot("simulator");

        Element head = createHead("downloadFile");
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "fileName", fileName);
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    /**
     * Two-level check. The head rspcode must equal BIZ_SUCCESS, ignoring case, and then
     * body/rspPara/status/code must equal SUCCESS, also ignoring case. A missing body, rspPara,
     * status or code element is rejected by the NotNull helpers before any content is read.
     */
    public String parse(String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = parseHeader(root);
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("文件下载异常 [%1$s %2$s]。", "RespFileUtils_5", "ebg-aqap-banks-myccb-dc"),
                            rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");

        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String returnCode = JDomUtils.getChildTextTrimNotNull(status, "code", ResManager.loadKDString("业务状态码", "RespFileUtils_1", "ebg-aqap-banks-myccb-dc"));
        String returnMsg = JDomUtils.getChildTextTrim(status, "msg");
        if (!"SUCCESS".equalsIgnoreCase(returnCode)) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("文件下载异常 [%1$s %2$s]   ", "RespFileUtils_6", "ebg-aqap-banks-myccb-dc"),
                            returnCode, returnMsg));
        }
        // Unlike parseUploadFileXML, fileContent is read here without a NotNull helper.
        return JDomUtils.getChildTextTrim(rspPara, "fileContent");

    }

    public Element createHead(String bizType) throws EBServiceException {
        // Uses a sequence number from Sequence.genSequence, so callers that need to control the
        // sequence use the two-argument overload.
        return createHead(bizType, Sequence.genSequence());
    }

    public Element createHead(String bizType, String seqno) throws EBServiceException {
        Element head = new Element("head");
        JDomUtils.addChild(head, "reqDate", DateTimeUtils.format(new Date(), "yyyyMMdd"));
        JDomUtils.addChild(head, "reqTime", DateTimeUtils.format(new Date(), "HHmmss"));
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "sequence", seqno);

        return head;
    }

    /**
     * rspcode is required, and a missing one raises an error labelled with the response-code text.
     * rspMsg falls back to blank when it is absent. Note the different casing of the two element
     * names.
     */
    public BankResponse parseHeader(Element root) throws EBServiceException {
        Element head = JDomUtils.getChildElementNotNull(root, "head");
        String rspCode = JDomUtils.getChildTextNotNull(head, "rspcode", ResManager.loadKDString("响应码", "RespFileUtils_2", "ebg-aqap-banks-myccb-dc"));
        String rspMsg = JDomUtils.getChildTextNullAsBlank(head, "rspMsg");
        BankResponse response = new BankResponse();
        response.setResponseCode(rspCode);
        response.setResponseMessage(rspMsg);
        return response;
    }

    /**
     * The request is written completely before the input stream is opened and read, so the reply
     * is consumed only after the send. The try-with-resources blocks close both streams even when
     * send or recv throws.
     */
    public String sendAndRecvMsg(String rqstStr) throws Exception {
        String rspStr = "";
        // In unit-test mode the network is skipped entirely, and the context's prepared test data
        // is parsed as if it were the bank's reply.
        if (!EBContext.getContext().isUnitTest()) {
            try {
                ConnectionFactory factory = getConnectionFactory();
                IConnection connection = getFrontProxyConnection(factory);
                openConnection(connection);
                try (OutputStream os = getOutputStream(connection)) {
                    send(os, rqstStr);
                    try (InputStream is = getInputStream(connection)) {
                        rspStr = recv(is);
                        closeOutputStreamQuietly(os);
                        closeInputStreamQuietly(is);
                    }
                }
            } catch (Exception e) {
                // Connection, send and receive failures are all converted into a service exception
                // here, so callers see a single exception type.
                throw EBExceiptionUtil.serviceException(e);
            }
        } else {
            rspStr = EBContext.getContext().getUnitTestData();
        }
        return rspStr;
    }

    /**
     * Upload flow that mirrors getRspFileData. It returns the trimmed fileContent text from the
     * bank's reply and wraps every exception as a service exception.
     */
    public String uploadFile(String fileName, String fileContent) {
        try {
            String rqstStr = packUploadFileXML(fileName, fileContent);
            String rspStr = sendAndRecvMsg(rqstStr);
            return parseUploadFileXML(rspStr);
        } catch (Exception exp) {
            throw EBExceiptionUtil.serviceException(exp);
        }
    }

    /**
     * The head's bizType is "uploadFile". The name goes under a reqPara element called "file", not
     * "fileName" as in pack, and the content is sent alongside it.
     */
    private String packUploadFileXML(String fileName, String fileContent) {
        Element simulator = JDomUtils.createRoot("simulator");

        Element head = createHead("uploadFile");
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "file", fileName);
        JDomUtils.addChild(reqPara, "fileContent", fileContent);
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }


    /**
     * These code checks use case-sensitive equals. For example, a head rspcode of "biz_success" is
     * rejected here even though parse would accept it.
     */
    private String parseUploadFileXML(String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = parseHeader(root);
        if (!"BIZ_SUCCESS".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传异常 ,%1$s %2$s", "RespFileUtils_7", "ebg-aqap-banks-myccb-dc"),
                    rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");

        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String returnCode = JDomUtils.getChildTextTrimNotNull(status, "code", ResManager.loadKDString("业务状态码", "RespFileUtils_1", "ebg-aqap-banks-myccb-dc"));
        String returnMsg = JDomUtils.getChildTextTrim(status, "msg");
        if (!"SUCCESS".equals(returnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传失败 ,%1$s %2$s", "RespFileUtils_8", "ebg-aqap-banks-myccb-dc"),
                    returnCode, returnMsg));
        }
        // Here fileContent is required, and a reply without it raises an error instead of
        // returning a value.
        return JDomUtils.getChildElementNotNull(rspPara, "fileContent").getTextTrim();
    }
}
