/*
 * Binds the top block of the commodity form: a picture selector plus four input rows for title,
 * specification, price and stock. onViewInit sets each row's label, hint, length limit and input
 * type once. onBindViewHolder then copies values from the shared Commodity into the rows. It also
 * installs callbacks that write every edit straight back into that object and log a tracking event
 * when a row's edit area is clicked. Specification, price and stock all read and write the first
 * entry of the commodity's specification list.
 */
package cn.lorlarix.platform.commodity.presentation.ui.vh;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.domain.model.Commodity;
import cn.lorlarix.platform.commodity.presentation.ui.CommodityFormFragment;
import cn.lorlarix.platform.commodity.presentation.ui.widget.CommodityInputItem;
import cn.lorlarix.platform.commodity.presentation.ui.widget.PictureSelectView;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.recycler.AttachmentHolder;
import cn.lorlarix.sdk.app.recycler.HolderCallback;
import cn.lorlarix.sdk.app.track.Tracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommodityFormHeaderViewHolder extends AttachmentHolder {
    private static int      layoutId = R.layout.yl_widget_commodity_head_info;
    /**
     * Held weakly so the holder does not keep the fragment alive; getPageName returns an empty
     * string once it is gone.
     */
    private WeakReference<CommodityFormFragment> fragmentRef;

    @BindView(R.id.widget_pic_select)
    PictureSelectView   mPicSelector;

    @BindView(R.id.yl_commodity_title)
    CommodityInputItem yl_commodity_title;
    @BindView(R.id.yl_commodity_specification)
    CommodityInputItem yl_commodity_specification;
    @BindView(R.id.yl_commodity_price)
    CommodityInputItem yl_commodity_price;
    @BindView(R.id.yl_commodity_stock)
    CommodityInputItem yl_commodity_stock;

    /**
     * The form model passed to the constructor and changed in place by the change callbacks, so
     * whoever holds the same Commodity sees edits at once.
     */
    private Commodity commodity;

    /**
     * Set through setHolderCallback; while it is null, model2View skips refreshing the picture
     * selector.
     */
    private CommodityHeaderHolderCallback callback;

    public CommodityFormHeaderViewHolder(Context context, ViewGroup parent, Commodity activityForm, CommodityFormFragment ylBaseFragment) {
        super(context, parent, layoutId);
        commodity = activityForm;
        fragmentRef = new WeakReference<>(ylBaseFragment);
    }


    @Override
    public void onBindViewHolder(int position) {
        // 模型数据 => 视图显示
        model2View();
    }


    /**
     * Fills the four rows first, then refreshes the picture selector from callback.getMainPic();
     * it runs on every bind, so the change and click callbacks are set again each time.
     */
    private void model2View() {

        bindTitleView();
        bindSpecificationView();
        bindPriceView();
        bindStockView();


        if (null != callback) {
            mPicSelector.refreshPicSelector(callback.getMainPic());
        }

    }


    private void bindTitleView() {
        CommodityInputItem.InputStyleParams inputStyleParams = yl_commodity_title.getInputStyleParams();
        inputStyleParams.rightText = this.commodity.getTitle();
        yl_commodity_title.apply(inputStyleParams);
        // Each text change is written straight into the shared Commodity, so the model is current
        // without a separate save step.
        yl_commodity_title.setRightInputChangeCallback(new CommodityInputItem.RightInputChangeCallback() {
            @Override
            public void onTextChange(String rightText) {
                commodity.setTitle(rightText);
            }
        });

        yl_commodity_title.setmEditClickCallback(new CommodityInputItem.EditClickCallback() {
            @Override
            public void onEditClick() {
                // Tracking events carry the host page name, or an empty string once the fragment
                // is gone.
                Tracker.onControlEvent("publish_introduction_headline", getPageName());
            }
        });

    }


    private void bindSpecificationView() {
        CommodityInputItem.InputStyleParams inputStyleParams = yl_commodity_specification.getInputStyleParams();
        // Requires at least one specification; get(0) throws on an empty list, here and in the
        // price and stock rows.
        inputStyleParams.rightText = this.commodity.getSpecifications().get(0).getDescription();
        yl_commodity_specification.apply(inputStyleParams);
        yl_commodity_specification.setRightInputChangeCallback(new CommodityInputItem.RightInputChangeCallback() {
            @Override
            public void onTextChange(String rightText) {
                commodity.getSpecifications().get(0).setDescription(rightText);
            }
        });
        yl_commodity_specification.setmEditClickCallback(new CommodityInputItem.EditClickCallback() {
            @Override
            public void onEditClick() {
                Tracker.onControlEvent("publish_introduction_size", getPageName());
            }
        });
    }


    private void bindPriceView() {
        CommodityInputItem.InputStyleParams inputStyleParams = yl_commodity_price.getInputStyleParams();
        // Price stays as the text the user typed; this row does no numeric parsing.
        inputStyleParams.rightText = this.commodity.getSpecifications().get(0).getPrice();
        yl_commodity_price.apply(inputStyleParams);
        yl_commodity_price.setRightInputChangeCallback(new CommodityInputItem.RightInputChangeCallback() {
            @Override
            public void onTextChange(String rightText) {
                commodity.getSpecifications().get(0).setPrice(rightText);
            }
        });
        yl_commodity_price.setmEditClickCallback(new CommodityInputItem.EditClickCallback() {
            @Override
            public void onEditClick() {
                Tracker.onControlEvent("publish_introduction_price", getPageName());
            }
        });

    }


    private void bindStockView() {
        CommodityInputItem.InputStyleParams inputStyleParams = yl_commodity_stock.getInputStyleParams();
        List<Commodity.Specification> specificationList = this.commodity.getSpecifications();
        // A stock of 0 or less shows an empty field. For example, left 12 gives "12" and left 0
        // gives "", because String.valueOf receives either the int or the empty string.
        inputStyleParams.rightText = String.valueOf(specificationList.get(0).getLeft() > 0 ? specificationList.get(0).getLeft() : "");
        yl_commodity_stock.apply(inputStyleParams);
        yl_commodity_stock.setRightInputChangeCallback(new CommodityInputItem.RightInputChangeCallback() {
            @Override
            public void onTextChange(String rightText) {
                // Empty text is skipped, so clearing the field keeps the last stored stock value
                // instead of resetting it; Integer.MIN_VALUE is the fallback handed to
                // UtilStr.parseInt.
                if(!rightText.isEmpty()) {
                    commodity.getSpecifications().get(0).setLeft(UtilStr.parseInt(rightText, Integer.MIN_VALUE));
                }
            }
        });


        yl_commodity_stock.setmEditClickCallback(new CommodityInputItem.EditClickCallback() {
            @Override
            public void onEditClick() {
                Tracker.onControlEvent("publish_introduction_stock", getPageName());
            }
        });

    }



    @Override
    public void setHolderCallback(HolderCallback callback) {
        // The cast throws ClassCastException unless the adapter's callback implements
        // CommodityHeaderHolderCallback.
        this.callback = (CommodityHeaderHolderCallback) callback;
    }


    @Override
    protected void onViewInit(View itemView) {
        // The title row allows up to 25 characters over at most two lines and shows a tips entry
        // whose title and body come from string resources.
        CommodityInputItem.newBuilder().setTitle("标题").setRightHint("填入商品标题（不超过25字）").setBottomLineStyle(2).setRightMaxContentLines(2)
                                       .setRightMaxContentLength(25).setShowRightTips(true)
                                       .setTips(Pair.create(Sdk.resource().getString(R.string.commodity_title_tips_title), Sdk.resource().getString(R.string.commodity_title_tips_content)))
                                       .apply(yl_commodity_title);
        yl_commodity_title.setOnTipsClickListener(new CommodityInputItem.OnTipsClickListener() {
            @Override
            public void onTipsClick() {
                Tracker.onControlEvent("publish_introduction_titlehelp", getPageName());
            }
        });
        // Specification takes one line of at most 6 characters; price takes at most 8 characters
        // with the "price" input type and 元 shown after it.
        CommodityInputItem.newBuilder().setTitle("规格").setRightHint("如：500g，4节课，2小时").setBottomLineStyle(2).setRightMaxContentLength(6)
                                       .setRightMaxContentLines(1).apply(yl_commodity_specification);
        CommodityInputItem.newBuilder().setTitle("价格").setRightHint("请输入价格").setBottomLineStyle(2).setRightMaxContentLength(8)
                                       .setRightMaxContentLines(1).setRightInputType("price").setEndText("元").apply(yl_commodity_price);
        // Stock is the last row and the only one with bottom line style 1; it is limited to 4
        // characters of "number" input.
        CommodityInputItem.newBuilder().setTitle("库存").setRightHint("请输入库存数").setBottomLineStyle(1).setRightMaxContentLength(4).setRightInputType("number")
                                       .setRightMaxContentLines(1).apply(yl_commodity_stock);
    }


    /**
     * The extra contract the adapter's callback must meet: it supplies the main picture list that
     * model2View passes to the picture selector.
     */
    public interface CommodityHeaderHolderCallback extends HolderCallback {
        ArrayList<String> getMainPic();
    }


    public String getPageName() {
        // Returns "" both when no fragment was given and when the weak reference has been cleared.
        return fragmentRef != null && fragmentRef.get() != null ? fragmentRef.get().getPageName() : "";
    }

}
