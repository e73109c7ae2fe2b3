package cn.lorlarix.platform.commons.ad.layout;

import android.content.Context;
import android.view.View;

import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.commons.ad.typelayout.IAdLayoutItemView;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;

/**
 * 未知类型
 *
 */
public class UnkonwLayout extends View implements IAdLayoutView {

    private String bid;

    public UnkonwLayout(Context context) {
        super(context);
    }

    @Override
    public void setData(AdvertiseLayout item) {

    }

    @Override
    public void setBid(String bid) {
        this.bid = bid;
    }

    @Override
    public int getDataChildCount() {
        // Reports no children whatever model was passed, since setData keeps nothing.
        return 0;
    }

    @Override
    public void setHidePlaceHolder(boolean hide) {

    }

    @Override
    public void setIndicator(CirclePageIndicator indicator) {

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
        // Returning true makes a parent such as AdVerticalLayout treat this as a nested layout and
        // call setBid, setHidePlaceHolder and setData on it.
        return true;
    }

    @Override
    public void setOnLayoutItemActionListener(IAdLayoutItemView.OnLayoutItemActionListener listener) {

    }


}
