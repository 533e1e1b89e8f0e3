// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.egf.common.utils.xml;

import java.io.StringReader;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JDomUtils {
    public static Element createRoot(String name) {
        return new Document(new Element(name)).getRootElement();
    }

    public static Element addChild(Element parent, String name) {
        return addChild(parent, new Element(name));
    }

    public static Element addChild(Element parent, String name, String text) {
        return addChild(parent, name).setText(text == null ? "" : text);
    }

    public static Element addChild(Element parent, Element child) {
        parent.addContent(child);
        return child;
    }

    public static String root2String(Element root, String encoding) {
        return output(root, Format.getRawFormat().setEncoding(encoding));
    }

    public static String root2StringWithoutXMLDeclaration(Element root, String encoding) {
        return output(root, Format.getRawFormat().setEncoding(encoding).setOmitDeclaration(true));
    }

    private static String output(Element root, Format format) {
        XMLOutputter outputter = new XMLOutputter(format);
        return root.getDocument() == null ? outputter.outputString(root) : outputter.outputString(root.getDocument());
    }

    public static Element string2Root(String xml, String encoding) {
        try {
            return new SAXBuilder().build(new StringReader(xml)).getRootElement();
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("XML: " + xml, e);
        }
    }

    public static Element getChildElementNotNull(Element parent, String name) {
        Element child = parent.getChild(name);
        if (child == null) {
            throw EBExceiptionUtil.serviceException(parent.getName() + "/" + name + " is missing");
        }
        return child;
    }

    public static String getChildTextTrim(Element parent, String name) {
        return parent.getChildTextTrim(name);
    }

    public static String getChildTextNullAsBlank(Element parent, String name) {
        String text = parent.getChildText(name);
        return text == null ? "" : text;
    }

    public static String getChildTextNotNull(Element parent, String name, String desc) {
        return getChildElementNotNull(parent, name).getText();
    }

    public static String getChildTextTrimNotNull(Element parent, String name, String desc) {
        return getChildElementNotNull(parent, name).getTextTrim();
    }
}
