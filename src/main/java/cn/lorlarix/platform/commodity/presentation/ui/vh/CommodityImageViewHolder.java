/*
 * Shows one picture entry of a commodity introduction list, where the bound CommodityIntro's
 * content is a picture location, either an online URL or a local path. Binding loads that picture,
 * or a placeholder when content is empty. It then sets the button text to an edit hint once a
 * picture exists. The pick button opens the image library page for a single picture. The more
 * button forwards the row position and the button to the presenter's CommodityHolderCallback.
 */
package cn.lorlarix.platform.commodity.presentation.ui.vh;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.domain.model.CommodityIntro;
import cn.lorlarix.platform.commodity.presentation.impl.CommodityFormPresenterImpl;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.recycler.HolderCallback;
import cn.lorlarix.sdk.app.recycler.ItemViewHolder;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;

public class CommodityImageViewHolder extends ItemViewHolder<CommodityIntro> {
    private static int                          layoutId = R.layout.yl_holder_commodity_image;
    /**
     * The same placeholder drawable is used while loading and on failure, so an empty entry and a
     * failed load look alike.
     */
    private ImageOptions imageOptions = new YlImageOptions.Builder(ImageSize.RAW)
            .setFailureDrawableId(R.drawable.bg_post_event_placeholder)
            .setLoadingDrawableId(R.drawable.bg_post_event_placeholder).build();
    private CommodityFormPresenterImpl.CommodityHolderCallback callback;

    @BindView(R.id.img_commodity_picture)
    ImageView   mImgPicture;
    @BindView(R.id.btn_pick_img_text)
    YlTextView  mBtnPickText;
    @BindView(R.id.btn_more)
    Button      mBtnMore;

    public CommodityImageViewHolder(Context context, ViewGroup parent) {
        super(context, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(CommodityIntro data) {

        if(!TextUtils.isEmpty(data.getContent())) {
            // Online URLs are loaded as they are; local paths go through Utils.absoluteUrl2FileUri
            // first.
            if(Utils.isOnlineUrl(data.getContent())){
                Sdk.image().bind(mImgPicture, data.getContent(), imageOptions, null);
            } else  {
                Sdk.image().bind(mImgPicture, Utils.absoluteUrl2FileUri(data.getContent()), imageOptions, null);
            }
        } else {
            mImgPicture.setImageResource(R.drawable.bg_post_event_placeholder);
        }
        String addPicHint = Sdk.resource().getString(R.string.add_pic_hint);
        String editHint = Sdk.resource().getString(R.string.edit_pic_hint);
        // Example: empty content with hint "Front view" shows "Front view"; empty content with no
        // hint shows add_pic_hint; any content shows edit_pic_hint whatever the hint is.
        String hintActual = TextUtils.isEmpty(data.getHint())?addPicHint:data.getHint();
        mBtnPickText.setText(TextUtils.isEmpty(data.getContent())?hintActual:editHint);
    }

    @Override
    protected void onViewInit(View itemView) {

    }

    @Override
    public void setHolderCallback(HolderCallback callback) {
        this.callback = (CommodityFormPresenterImpl.CommodityHolderCallback) callback;
    }

    @OnClick({R.id.btn_pick_img_text, R.id.btn_more})
    public void onClickHandler(View v) {
        switch (v.getId()) {
            case R.id.btn_pick_img_text:
                pickImage();
                break;
            case R.id.btn_more:
                Tracker.onControlEvent("publish_introduction_more", "commodity/publish/stepSecond");
                // Requires setHolderCallback to have run before the click, since callback is
                // dereferenced without a check.
                callback.onClickMore(getItemPosition(), mBtnMore);
                break;
        }
    }

    private void pickImage() {
        Tracker.onControlEvent("publish_introduction_introduce", "commodity/publish/stepSecond");
        Bundle b = new Bundle();
        b.putInt("maxCount", 1);
        b.putInt("pic_index", getItemPosition());
        PageIntent pageIntent = new PageIntent("image/library");
        pageIntent.putExtras(b);
        // Opens the library with request code 2, maxCount 1 and pic_index set to this row's
        // position; the page's result is not handled in this class.
        Sdk.page().openPageForResult(2, pageIntent, null);
    }
}
