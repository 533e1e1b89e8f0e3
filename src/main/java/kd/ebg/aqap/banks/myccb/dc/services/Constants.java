/*
 * Empty interface in this bank's services package; it declares no constants.
 */
package kd.ebg.aqap.banks.myccb.dc.services;

public interface Constants {
}
