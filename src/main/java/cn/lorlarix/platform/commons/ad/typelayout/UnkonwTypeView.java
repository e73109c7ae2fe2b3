/*
 * An empty View implementing IAdLayoutItemView, in which every setter ignores its input, no click
 * is ever reported, and getView returns the view itself.
 */
package cn.lorlarix.platform.commons.ad.typelayout;

import android.content.Context;
import android.view.View;

import cn.lorlarix.platform.commons.ad.model.AdvertiseView;

/**
 * 广告视图 - 未知
 *
 * @see IAdLayoutItemView
 */
public class UnkonwTypeView extends View implements IAdLayoutItemView {

    /**
     * Only the Context constructor exists, so the view cannot be inflated from XML, which needs a
     * (Context, AttributeSet) constructor.
     */
    public UnkonwTypeView(Context context) {
        super(context);
    }

    @Override
    public void setDataViewSize(int width, int height) {

    }

    @Override
    public void setData(AdvertiseView data) {

    }

    @Override
    public void setOnLayoutItemActionListener(OnLayoutItemActionListener listener) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isLayout() {
        return false;
    }

    @Override
    public void setHidePlaceHolder(boolean hidePlaceHolder) {

    }
}
