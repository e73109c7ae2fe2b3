/*
 * One cell of a picture picker. It shows a picture from the network or a local file, or an "add"
 * button when given "default". It shows a cover label on the first cell and a delete button on
 * real pictures. Taps on the picture or on delete are sent, together with the cell's index, to an
 * IPicSelectorCallback.
 */
package cn.lorlarix.platform.commodity.presentation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.image.ImageOptions;

public class PicSelectorItemView extends RelativeLayout implements View.OnClickListener {
    private ImageView picImage;
    private ImageButton deleteButton;
    private TextView coverText;

    /**
     * The position of this cell in the picker; it is sent with preview and delete events and
     * decides whether the cover label shows.
     */
    private int index;

    private IPicSelectorCallback callback;

    /**
     * Pictures load as squares scaled to fit inside the view, with placeholder drawables while
     * loading and on failure.
     */
    private ImageOptions imageOptions = new YlImageOptions.Builder(
            ImageSize.NORMAL).setSquare(true)
            .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
            .setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();
    private String imageUrl;

    public PicSelectorItemView(Context context) {
        super(context);
        initView(context);
    }

    public PicSelectorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PicSelectorItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.yl_widget_picture_select_item, this);
        picImage = (ImageView) this.findViewById(R.id.img_pic);
        deleteButton = (ImageButton) this.findViewById(R.id.img_btn_delete);
        coverText = (TextView) this.findViewById(R.id.text_cover);

        picImage.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCallback(IPicSelectorCallback callback) {
        this.callback = callback;
    }

    /**
     * The cover label is shown only for index 0 with a real picture, so setIndex has to be called
     * before this. A value that is not an online URL is treated as a local path and turned into a
     * file URI.
     */
    public void setPicture(String imgUrl) {
        this.imageUrl = imgUrl;
        coverText.setVisibility(index == 0 && !"default".equals(imgUrl) ? View.VISIBLE : View.GONE);
        if ("default".equals(imgUrl)) {
            picImage.setImageResource(R.drawable.btn_post_more_at_2x);
            deleteButton.setVisibility(View.GONE);
        } else if (Utils.isOnlineUrl(imgUrl)) {
            Sdk.image().bind(picImage, imgUrl, imageOptions, null);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            Sdk.image().bind(picImage, Utils.absoluteUrl2FileUri(imgUrl), imageOptions, null);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pic:
                if (imageUrl != null && callback != null) {
                    if ("default".equals(imageUrl)) {
                        Tracker.onControlEvent("publish_introduction_cover", callback.getPageName());
                        callback.onSelectImage();
                    } else {
                        callback.onPreviewImage(index);
                    }
                }
                break;
            case R.id.img_btn_delete:
                // Delete reports only the index; removing the picture and reindexing the cells is
                // left to the callback.
                if (callback != null) {
                    callback.onDeletePic(index);
                }
                break;
        }
    }

    public interface IPicSelectorCallback {
        public void onSelectImage();

        public void onDeletePic(int position);

        public void onPreviewImage(int position);

        public String getPageName();
    }
}
