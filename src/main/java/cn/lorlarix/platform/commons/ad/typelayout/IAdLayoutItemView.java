/*
 * Contract for the ad item views: the host supplies the data, the design size, the placeholder
 * choice and a click listener that receives the ad with its native URL and URL.
 */
package cn.lorlarix.platform.commons.ad.typelayout;

import cn.lorlarix.platform.commons.ad.IAdvertiseView;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;

/**
 * 自定义视图接口
 */
public interface IAdLayoutItemView extends IAdvertiseView {

    public interface OnLayoutItemActionListener {
        void onClick(AdvertiseView advertise, String native_url, String url);
    }

    void setData(AdvertiseView data);

    void setDataViewSize(int width, int height);

    void setHidePlaceHolder(boolean hidePlaceHolder);

}
