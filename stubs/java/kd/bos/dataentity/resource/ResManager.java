// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.bos.dataentity.resource;

public class ResManager {
    /** Gives the text itself: this stand-in carries no translations. */
    public static String loadKDString(String text, String key, String module, Object... args) {
        return text;
    }
}
