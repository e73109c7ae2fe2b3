/*
 * Common type for ad entries; isLayout separates container layouts from single views.
 */
package cn.lorlarix.platform.model.http.advertise;

public interface AdvertiseItem {

    boolean isLayout();

}
