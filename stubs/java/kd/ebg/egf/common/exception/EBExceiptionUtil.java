// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message + " " + cause.getMessage(), cause);
    }

    public static EBServiceException serviceException(Throwable cause) {
        return cause instanceof EBServiceException ? (EBServiceException) cause : new EBServiceException(String.valueOf(cause), cause);
    }

    /** A payment whose result can't be known. */
    public static EBServiceException payUnknownException(String message) {
        return new EBServiceException(message, null);
    }
}
