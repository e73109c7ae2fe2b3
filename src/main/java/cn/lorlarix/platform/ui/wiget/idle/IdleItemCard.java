/*
 * A list card for one goods listing, showing its picture, title, summary, price or sale-type text,
 * community and distance, time, view count, sold marker and type icon. setData copies the fields
 * of one Goods into the inflated views. On every call it sets each view it uses, and hides or
 * clears the ones that do not apply, so a second call replaces the previous listing.
 * setBottomDividerVisible toggles the divider on its own.
 */
package cn.lorlarix.platform.ui.wiget.idle;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.buy.Goods;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.ArrayList;

public class IdleItemCard extends RelativeLayout {

    private ImageView imageView, typeIcon;
    private View priceLayout, bottomDivider;
    TextView
            titleView, summaryView,
            priceView, commView, browseView;
    private TextView soldView, oldPriceView, datetimeView, saleTypeView;

    public IdleItemCard(Context context) {
        this(context, null);
    }

    public IdleItemCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdleItemCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {

        inflate(getContext(), R.layout.yl_widget_idle_item_card, this);

        imageView = (ImageView) findViewById(R.id.yl_iv_idle_image);
        typeIcon = (ImageView) findViewById(R.id.yl_iv_idle_type);
        priceLayout = findViewById(R.id.yl_layout_price);
        soldView = (TextView) findViewById(R.id.yl_tv_sold);
        titleView = (TextView) findViewById(R.id.yl_tv_idle_title);
        summaryView = (TextView) findViewById(R.id.yl_tv_idle_summary);
        priceView = (TextView) findViewById(R.id.yl_tv_idle_price);
        oldPriceView = (TextView) findViewById(R.id.yl_tv_idle_price_old);
        commView = (TextView) findViewById(R.id.yl_tv_idle_comm);
        browseView = (TextView) findViewById(R.id.yl_tv_idle_browse);
        datetimeView = (TextView) findViewById(R.id.yl_tv_idle_datetime);
        saleTypeView = (TextView) findViewById(R.id.yl_tv_idle_sale_type_text);

        bottomDivider = findViewById(R.id.yl_view_idle_bottom_divider);
    }

    public void setData(Goods goods) {
        // goods must not be null, because its getters are called straight away.
        final String title = goods.getGoodsName();
        final String summary = goods.getGoodsDesc();
        final String price = goods.getGoodsPriceFormate();
        final String priceOld = goods.getGoodsOriPriceFormate() == null ? "" : goods.getGoodsOriPriceFormate();
        // Null fields become empty strings, and a community name gets a trailing space to separate
        // it from the distance.
        final String comm = goods.getCommunityName() == null ? "" : goods.getCommunityName() + " ";
        final String distance = goods.getDistanceFormate() == null ? "" : goods.getDistanceFormate();
        // A distance of exactly "0m" is dropped, so community "A" with "0m" shows "A ".
        final String sendDistance = "0m".equals(distance) ? "" : distance;
        final String datetime = DateUtil.formatCreateTime(goods.getCreateTime());
        final int browse = goods.getViewCount();
        final int saleType = goods.getSaleType();

        titleView.setText(title);
        summaryView.setText(summary);

        priceView.setText(price);

        // The original price is struck through both by the paint flag and by wrapping it in <s>.
        // The flag also covers the plain text set later for sale type 2.
        oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceView.setText(Html.fromHtml("<s>" + priceOld + "</s>"));


        commView.setText(comm + sendDistance);
        datetimeView.setText(datetime);
        browseView.setText("浏览: " + browse);

        // Only the first background image is used; with no images, or a null first entry, an empty
        // URL is bound.
        String img = "";
        final ArrayList<Goods.BgImage> bgImages = goods.getBgImages();
        if (bgImages != null && !bgImages.isEmpty()) {
            final Goods.BgImage bg = bgImages.get(0);
            if (bg != null) {
                img = bg.getUrl();
            }
        }

        // Options are rebuilt on every call, with no fade-in and separate placeholder drawables
        // for loading and failure.
        ImageOptions options = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setFadeIn(false)
                .build();
        Sdk.image().bind(imageView, img, options, null);

        // sold
        soldView.setVisibility(goods.getGoodsStatus() == 2 ? VISIBLE : GONE);

        // A goods status of 2 shows the sold marker above. Sale type 2 shows the price block;
        // every other type hides it and shows the goods' sale-type text instead.
        if (saleType == 2) {
            priceLayout.setVisibility(VISIBLE);
            saleTypeView.setVisibility(GONE);
            priceView.setText(price);
            oldPriceView.setText(priceOld);
        } else {
            priceLayout.setVisibility(GONE);
            saleTypeView.setVisibility(VISIBLE);
            saleTypeView.setText(goods.getSaleTypeText());
        }

        // Types 3 and 4 each get their own icon; any other type clears the icon so one left from
        // an earlier call does not remain.
        if (saleType == 3 || saleType == 4) {
            typeIcon.setImageResource(saleType == 3 ? R.drawable.ico_second_hand_list_send : R.drawable.ico_second_hand_list_shopping);
        } else {
            typeIcon.setImageDrawable(null);
        }
    }

    public void setBottomDividerVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the divider's space, so the card's height stays the
        // same either way.
        bottomDivider.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

}
