/*
 * Renders an AdvertiseLayout as a vertical stack: a title row first, then one child view per data
 * item, each built by AdvertiseViewFactory and given margins from the model's item_margin. Nested
 * layouts get this container's bid and placeholder flag and then build themselves through the same
 * setData path, so the tree recurses; leaf items are sized from this container's w and h. Because
 * setData copies bid, hidePlaceHolder and the action listener into children as it builds them,
 * setBid, setHidePlaceHolder and setOnLayoutItemActionListener must be called before setData. Each
 * leaf ad that is built is reported through Tracker with the container's bid.
 */
package cn.lorlarix.platform.commons.ad.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.AdvertiseViewFactory;
import cn.lorlarix.platform.commons.ad.IAdvertiseView;
import cn.lorlarix.platform.commons.ad.model.AdvertiseItem;
import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.platform.commons.ad.typelayout.IAdLayoutItemView;
import cn.lorlarix.platform.commons.ad.typelayout.UnkonwTypeView;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.List;

/**
 * 投放容器View, 纵向排列
 *
 */
public class AdVerticalLayout extends LinearLayout implements IAdLayoutView {

    /**
     * Last non-null model passed to setData; getMargin and getDataChildCount read it afterwards.
     */
    private AdvertiseLayout layoutData;
    /**
     * Handed to every child view during setData, so a listener set later does not reach children
     * that are already built.
     */
    private IAdLayoutItemView.OnLayoutItemActionListener actionListener;
    private boolean hidePlaceHolder;
    /**
     * Passed to nested layouts and sent with each ad event reported to Tracker.
     */
    private String bid;

    public AdVerticalLayout(Context context) {
        this(context, null);
    }

    public AdVerticalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdVerticalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Default background, replaced in setData when the model supplies a non-empty bgColor.
        setBackgroundColor(getResources().getColor(R.color.bg_dark));
    }

    @Override
    public void setData(AdvertiseLayout item) {

        // A null model leaves the current children, background and visibility untouched.
        if ((item == null)) {
            return;
        }

        layoutData = item;
        // 设置背景颜色与标题
        if (!TextUtils.isEmpty(item.getBgColor())) {
            setBackgroundColor(Color.parseColor(item.getBgColor()));
        }

        // Clearing first keeps repeated setData calls from stacking views; the inflated title row
        // then becomes the first child, ahead of every item view.
        this.removeAllViews();
        inflate(getContext(), R.layout.yl_widget_ad_verticall_title, this);
        View yl_ad_verticall_title_view = findViewById(R.id.yl_ad_verticall_title_view);
        TextView yl_tv_ad_text = (TextView) yl_ad_verticall_title_view.findViewById(R.id.yl_tv_ad_text);
        String title = item.getText();
        if (TextUtils.isEmpty(title)) {
            yl_ad_verticall_title_view.setVisibility(GONE);
        } else {
            yl_ad_verticall_title_view.setVisibility(VISIBLE);
            yl_tv_ad_text.setText(title);
        }

        List<AdvertiseItem> datas = layoutData.getData();
        // 设置布局
        if ((datas == null) || datas.isEmpty()) {
            // The title row stays inflated, but the whole container is hidden when there are no
            // items.
            setVisibility(GONE);
            return;
        }

        int itemSize = datas.size();
        int unkonwSize = 0;
        for (int i = 0; i < itemSize; i++) {
            AdvertiseItem advertiseItem = datas.get(i);
            IAdvertiseView itemView = AdvertiseViewFactory.getItemView(getContext(), advertiseItem);
            itemView.setOnLayoutItemActionListener(actionListener);
            // Weight 1 shares any spare height of this vertical container equally among the item
            // views.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
            layoutParams.topMargin = getMargin(0);
            layoutParams.leftMargin = getMargin(1);
            layoutParams.bottomMargin = getMargin(2);
            layoutParams.rightMargin = getMargin(3);
            // The casts rely on the factory returning an IAdLayoutView with isLayout true only for
            // AdvertiseLayout items, and an IAdLayoutItemView otherwise.
            if (itemView.isLayout()) {
                AdvertiseLayout adLayout = (AdvertiseLayout) advertiseItem;
                IAdLayoutView adLayoutView = (IAdLayoutView) itemView;
                // bid and the placeholder flag are set before setData because the nested setData
                // reads them while it builds its own children.
                adLayoutView.setBid(this.bid);
                adLayoutView.setHidePlaceHolder(this.hidePlaceHolder);
                adLayoutView.setData(adLayout);

            } else {
                IAdLayoutItemView adLayoutItemView = (IAdLayoutItemView) itemView;
                // Leaf views are sized from this container's w and h, not from values on their own
                // item.
                adLayoutItemView.setDataViewSize(layoutData.getW(), layoutData.getH());
                adLayoutItemView.setData((AdvertiseView) advertiseItem);
                adLayoutItemView.setHidePlaceHolder(hidePlaceHolder);
            }
            itemView.getView().setLayoutParams(layoutParams);
            addView(itemView.getView());

            // The unknown-type view is still added, then the loop stops, so later items are never
            // built and this one is never tracked.
            if (itemView instanceof UnkonwTypeView) {
                ++unkonwSize;
                break;
            }

            // 上报广告事件
            if (!itemView.isLayout() && (advertiseItem instanceof AdvertiseView)) {
                Tracker.onAdEvent(bid, ((AdvertiseView) advertiseItem).getAid(), 0);
            }
        }

        // The break keeps unkonwSize at 0 or 1, so the container hides only for a lone unknown
        // item: one unknown item gives 1 == 1 and GONE, while three items with the second unknown
        // add two views and stay VISIBLE.
        if (itemSize == unkonwSize) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }



    @Override
    public void setOnLayoutItemActionListener(IAdLayoutItemView.OnLayoutItemActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Index follows item_margin's top, left, bottom, right order. A null array or a missing index
     * is caught and counts as 0 dp, so {8, 4} gives bottom and right margins of 0. The dp value is
     * converted to pixels by DensityUtil.dip2px.
     */
    private int getMargin(int i) {
        int margin = 0;
        if (layoutData != null) {
            int[] item_margin = layoutData.getItem_margin();
            try {
                margin = item_margin[i];
            } catch (Exception e) {

            }
        }

        return DensityUtil.dip2px(margin);
    }

    @Override
    public void setBid(String bid) {
        this.bid = bid;
    }

    @Override
    public int getDataChildCount() {
        // Counts model items, including any left unbuilt after an unknown type, rather than added
        // child views; 0 before any model is set.
        int count = 0;
        if ((layoutData != null)
                && (layoutData.getData() != null)) {
            count = layoutData.getData().size();
        }
        return count;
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
        return true;
    }

    @Override
    public void setHidePlaceHolder(boolean hide) {
        this.hidePlaceHolder = hide;
    }
}
