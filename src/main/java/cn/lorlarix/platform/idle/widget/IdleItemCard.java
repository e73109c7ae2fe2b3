/*
 * Custom list card that inflates its own layout and shows one Goods item: title, summary, prices,
 * community and distance, creation time, view count, a cover image, a sold marker and a sale-type
 * specific price block or label and icon. initView inflates the layout and looks up the child
 * views once from the constructor. setData then overwrites all of them, so the card can be rebound
 * to another item when it is reused. setBottomDividerVisible toggles the divider separately from
 * the data.
 */
package cn.lorlarix.platform.idle.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.idle.model.Goods;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.ArrayList;

/**
 * Selled || 价格
 * 图片     描述
 * |  标题
 * |  小标题
 * where, when
 */
public class IdleItemCard extends RelativeLayout {

    /**
     * Package-private, unlike the other child views, so code in the same package can reach these
     * directly.
     */
    TextView titleText, summaryText, priceText, communityText, browseText;

    private TextView dateTimeText;
    private ImageView saleTypeIcon;
    private ImageView imageView;
    private TextView soldText;
    private View priceLayout;
    private TextView oldPriceText;
    private View bottomDivider;
    private TextView saleTypeText;

    public IdleItemCard(Context context) {
        this(context, null);
    }

    public IdleItemCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdleItemCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflates into this RelativeLayout itself, so the findViewById lookups below search the
        // inflated children.
        View.inflate(getContext(), R.layout.yl_widget_idle_item_card, this);
        imageView = ((ImageView) findViewById(R.id.yl_iv_idle_image));
        saleTypeIcon = (ImageView) findViewById(R.id.yl_iv_idle_type);
        priceLayout = findViewById(R.id.yl_layout_price);
        soldText = ((TextView) findViewById(R.id.yl_tv_sold));
        titleText = ((TextView) findViewById(R.id.yl_tv_idle_title));
        summaryText = ((TextView) findViewById(R.id.yl_tv_idle_summary));
        priceText = ((TextView) findViewById(R.id.yl_tv_idle_price));
        oldPriceText = ((TextView) findViewById(R.id.yl_tv_idle_price_old));
        communityText = ((TextView) findViewById(R.id.yl_tv_idle_comm));
        browseText = ((TextView) findViewById(R.id.yl_tv_idle_browse));
        dateTimeText = ((TextView) findViewById(R.id.yl_tv_idle_datetime));
        saleTypeText = ((TextView) findViewById(R.id.yl_tv_idle_sale_type_text));
        bottomDivider = findViewById(R.id.yl_view_idle_bottom_divider);
    }


    public void setData(Goods goods) {
        String title = goods.getGoodsName();
        String summary = goods.getGoodsDesc();
        String price = goods.getGoodsPriceFormate();
        // A missing original price, community or distance becomes an empty string so nothing
        // prints as "null".
        String priceOld = goods.getGoodsOriPriceFormate() == null ? "" : goods.getGoodsOriPriceFormate();
        String comm = goods.getCommunityName();
        // A non-null community gets a trailing space to separate it from the distance; "A" with
        // "1.2km" shows "A 1.2km", while a null community shows just "1.2km".
        comm = comm == null ? "" : comm + " ";
        String distance = goods.getDistanceFormate() == null ? "" : goods.getDistanceFormate();
        // A distance of exactly "0m" is hidden too.
        distance = "0m".equals(distance) ? "" : distance;
        String dateTime = DateUtil.formatCreateTime(goods.getCreateTime());
        int browseCount = goods.getViewCount();
        int saleType = goods.getSaleType();

        titleText.setText(title);
        summaryText.setText(summary);
        priceText.setText(price);
        // setFlags adds strike-through to the paint's existing flags. The <s> markup
        // below strikes the text a second time.
        oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceText.setText(Html.fromHtml("<s>" + priceOld + "</s>"));
        communityText.setText(comm + distance);
        dateTimeText.setText(dateTime);
        browseText.setText("浏览: " + browseCount);

        // Falls back to an empty URL when there is no first background image, so the bind still
        // runs for every item.
        String imgUrl = "";
        ArrayList<Goods.BgImage> images = goods.getBgImages();
        if (images != null && !images.isEmpty()) {
            Goods.BgImage bgImg = images.get(0);
            if (bgImg != null) {
                imgUrl = bgImg.getUrl();
            }
        }

        ImageOptions options = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setFadeIn(false)
                .build();
        Sdk.image().bind(imageView, imgUrl, options, null);

        // 是否售完
        soldText.setVisibility(goods.getGoodsStatus() == 2 ? VISIBLE : GONE);

        // UI
        if (saleType == 2) {
            // Sale type 2 shows the price block and sets its texts again; the old price is now
            // plain text, so its strike-through comes only from the paint flag. Any other type
            // hides the prices and shows getSaleTypeText instead.
            priceLayout.setVisibility(VISIBLE);
            saleTypeText.setVisibility(GONE);
            priceText.setText(price);
            oldPriceText.setText(priceOld);
        } else {
            priceLayout.setVisibility(GONE);
            saleTypeText.setVisibility(VISIBLE);
            saleTypeText.setText(goods.getSaleTypeText());
        }

        if (saleType == 3 || saleType == 4) { // 3、4 才显示icon
            saleTypeIcon.setImageResource(saleType == 3 ?
                            R.drawable.ico_second_hand_list_send :
                            R.drawable.ico_second_hand_list_shopping
            );
        } else {
            // Cleared for other types so a recycled card does not keep the icon of a previous
            // item.
            saleTypeIcon.setImageDrawable(null);
        }
    }

    public void setBottomDividerVisible(boolean visible) {
        // INVISIBLE rather than GONE, so hiding the divider keeps its space and the card height
        // stays the same.
        bottomDivider.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
