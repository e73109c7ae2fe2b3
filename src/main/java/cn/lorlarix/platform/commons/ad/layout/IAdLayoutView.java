/*
 * Contract for ad container views: they take an AdvertiseLayout, a bid and a placeholder flag, and
 * report how many data items they hold.
 */
package cn.lorlarix.platform.commons.ad.layout;

import cn.lorlarix.platform.commons.ad.IAdvertiseView;
import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;

public interface IAdLayoutView extends IAdvertiseView {

    void setData(AdvertiseLayout item);

    void setBid(String bid);

    int getDataChildCount();

    void setHidePlaceHolder(boolean hide);

    void setIndicator(CirclePageIndicator indicator);

    /**
     * Click callback that carries the container, the clicked leaf item, a bid and a label.
     */
    public static interface OnLayoutActionListener {
        void onClick(AdvertiseLayout layoutItem, AdvertiseView item, String dataBid, String label);
    }


}
