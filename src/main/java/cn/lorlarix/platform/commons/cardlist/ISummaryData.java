/*
 * Data handed to OnSummaryLayoutCallback.onBindSummaryLayout, carrying the flag that isShow
 * reports.
 */
package cn.lorlarix.platform.commons.cardlist;

public interface ISummaryData {
    boolean isShow();
}
