// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.business.detail.atomic;

/** Details of past days, through the same query. */
public interface IHisDetail extends IDetail {
}
