/*
 * Common type for parsed entries; isLayout separates containers from leaves.
 */
package cn.lorlarix.platform.commons.ad.model;

public interface AdvertiseItem {
    public boolean isLayout();
}
