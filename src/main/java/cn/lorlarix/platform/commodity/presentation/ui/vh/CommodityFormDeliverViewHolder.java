/*
 * Shows the delivery section of the commodity form: a title row and one CommodityInputItem per
 * delivery type from YlCommodityStaticData. onViewInit creates the rows and keeps them in
 * itemViews. onBindViewHolder then fills each row by index with its DeliverType and wires
 * callbacks that write the user's check and text changes back into that DeliverType. onRecycled
 * destroys the rows and builds a fresh set, and the "express" type is handled differently for
 * price input.
 */
package cn.lorlarix.platform.commodity.presentation.ui.vh;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.domain.api.YlCommodityStaticData;
import cn.lorlarix.platform.commodity.domain.model.CommodityCategoryType;
import cn.lorlarix.platform.commodity.domain.model.DeliverType;
import cn.lorlarix.platform.commodity.presentation.ui.widget.CommodityInputItem;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.recycler.AttachmentHolder;
import cn.lorlarix.sdk.app.track.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送方式
 */
public class CommodityFormDeliverViewHolder extends AttachmentHolder {

    @BindView(R.id.yl_ll_express_types)
    LinearLayout yl_ll_express_types;
    @BindView(R.id.yl_deliver_type_title)
    CommodityInputItem yl_deliver_type_title;
    private static int itemLayoutId = R.layout.yl_layout_express;

    /**
     * Holds one row per delivery type, in the same order as the static list. It is filled only by
     * onViewInit.
     */
    private List<CommodityInputItem> itemViews;

    public CommodityFormDeliverViewHolder(Context context, ViewGroup parent) {
        super(context, parent, itemLayoutId);
    }

    @Override
    public void onBindViewHolder(int position) {
        // Reads the type list again at bind time. Its size must not exceed the number of rows made
        // in onViewInit, or itemViews.get(i) throws.
        ArrayList<DeliverType> expressTypes = YlCommodityStaticData.INSTANCE.getCommodityExpressTypes();
        initDeliverTitle();
        inflateExpressTypes(expressTypes);
    }

    private void initDeliverTitle() {
        String deliverTitle = YlCommodityStaticData.INSTANCE.getDeliverTypeTitle();
        // The title row always uses bottom line style 2, the same style as every type row except
        // the last.
        CommodityInputItem.Builder builder = CommodityInputItem.newBuilder()
                .setTitle(deliverTitle)
                .setBottomLineStyle(2);
        builder.apply(yl_deliver_type_title);
    }

    @Override
    protected void onRecycled(int position) {
        super.onRecycled(position);
        // itemViews is filled in onViewInit, so this relies on onViewInit having run first. The
        // adapter binds this same holder again, so the released rows are replaced with new ones.
        for (CommodityInputItem commodityInputItem : itemViews) {
            commodityInputItem.onDestroy();
        }
        onViewInit(yl_ll_express_types);
    }

    private void inflateExpressTypes(ArrayList<DeliverType> expressTypes) {
        int count = expressTypes.size();
        for (int i = 0; i < count; i++) {
            DeliverType expressType = expressTypes.get(i);
            // Rows are matched to types by index, so the static list's order decides which row
            // shows which type.
            CommodityInputItem commodityInputItem = itemViews.get(i);
            if(commodityInputItem != null) {
                bindExpressTypeItems(commodityInputItem, expressType, i, count);
            }
        }
    }

    private void bindExpressTypeItems(CommodityInputItem commodityInputItem, final DeliverType data, final int position, int size) {
        int bottomLineStyle;
        // Every row except the last gets style 2, and the last gets style 1. For example, with 3
        // types the styles are 2, 2, 1.
        if (position < size - 1) {
            bottomLineStyle = 2;
        }else{
            bottomLineStyle = 1;
        }
        CommodityInputItem.Builder builder = CommodityInputItem.newBuilder()
                .setTitle(data.getTitle())
                .setShowLeftCheckIcon(true)
                .setLeftChecked(data.isSelected())
                .setBottomHint(data.getHint())
                .setBottomText(data.getText())
                .setBottomLineStyle(bottomLineStyle)
                .setBottomMaxContentLength(data.getTextLength());
        // The "express" type becomes a price field with a "元" suffix, and its bottom text is
        // replaced by getTextNumber(). The text change callback below keeps the same split.
        if("express".equals(data.getType())){

            builder.setBottomInputType("price")
                   .setEndText("元")
                   .setBottomText(data.getTextNumber());

        }
        // Tips are shown only when both the help title and the help text are non-empty. One
        // without the other shows nothing.
        if(!TextUtils.isEmpty(data.getHelpHint()) && !TextUtils.isEmpty(data.getHelpHintTitle())){
            builder.setTips(Pair.create(data.getHelpHintTitle(), data.getHelpHint()))
                   .setShowRightTips(true);
        }
        builder.apply(commodityInputItem);
        // Check and text changes are written straight into the DeliverType bound to this row.
        commodityInputItem.setCheckChangedCallback(new CommodityInputItem.CheckChangedCallback() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                data.setSelected(isChecked);
            }
        });
        commodityInputItem.setBottomInputChangeCallback(new CommodityInputItem.BottomInputChangeCallback() {
            @Override
            public void onTextChange(String text) {
                if("express".equals(data.getType())){
                    data.setTextNumber(text);
                }else {
                    data.setText(text);
                }
            }
        });
        // Tracking happens only when a category is selected in the static data, and the row index
        // is sent as a string.
        commodityInputItem.setmEditClickCallback(new CommodityInputItem.EditClickCallback() {
            @Override
            public void onEditClick() {
                CommodityCategoryType commodityCategoryType = YlCommodityStaticData.INSTANCE.getSelected();
                if(commodityCategoryType != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categoryId", commodityCategoryType.getParentId());
                    bundle.putString("index", String.valueOf(position));
                    bundle.putString("deliverType", data.getType());
                    Tracker.onControlEvent("publish_introduction_class", "commodity/publish/stepSecond", bundle);
                }
            }
        });
        commodityInputItem.setOnTipsClickListener(new CommodityInputItem.OnTipsClickListener() {
            @Override
            public void onTipsClick() {
                Bundle bundle = new Bundle();
                bundle.putString("type", data.getType());
                Tracker.onControlEvent("publish_delivery_help", "commodity/publish/stepSecond", bundle);
            }
        });
    }

    @Override
    protected void onViewInit(View v) {
        itemViews = new ArrayList<>();
        // Old rows are removed first, so calling this again from onRecycled does not leave
        // duplicate rows.
        yl_ll_express_types.removeAllViews();
        ArrayList<DeliverType> expressTypes = YlCommodityStaticData.INSTANCE.getCommodityExpressTypes();
        int count = expressTypes.size();
        for (int i = 0; i < count; i++) {
            // Each row gets a white background and full width. Its height is set by its own
            // content.
            CommodityInputItem commodityInputItem = new CommodityInputItem(getContext());
            commodityInputItem.setBackgroundColor(Sdk.app().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            yl_ll_express_types.addView(commodityInputItem, layoutParams);
            itemViews.add(commodityInputItem);
        }

    }
}
