// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.egf.common.context;

import java.util.Properties;

import kd.ebg.egf.common.utils.Sequence;

/** The request's context: the plug-in's charset and the settings of the bank's login. */
public class RequestContextUtils {
    private static String charset = "UTF-8";
    private static Properties settings = new Properties();

    /** Called by the start with the metadata's charset and the settings file. */
    public static void init(String charsetName, Properties bankSettings) {
        charset = charsetName;
        settings = bankSettings;
    }

    public static String getCharset() {
        return charset;
    }

    public static RequestContext getRequestContext() {
        return new RequestContext();
    }

    public static Parameter getParameter() {
        return new Parameter();
    }

    public static class RequestContext {
        public String getBankRequestSeq() {
            return Sequence.genSequence();
        }
    }

    public static class Parameter {
        public String getBankParameter(String key) {
            return settings.getProperty(key, "").trim();
        }
    }
}
