// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.common.core.utils;

/** The same sequence as kd.ebg.egf.common.utils.Sequence. */
public class Sequence extends kd.ebg.egf.common.utils.Sequence {
}
