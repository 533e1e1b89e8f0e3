// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.egf.common.context;

public class EBContext {
    public static EBContext getContext() {
        return new EBContext();
    }

    /** The start always talks to the bank stand-in, never to canned data. */
    public boolean isUnitTest() {
        return false;
    }

    public String getUnitTestData() {
        return null;
    }
}
