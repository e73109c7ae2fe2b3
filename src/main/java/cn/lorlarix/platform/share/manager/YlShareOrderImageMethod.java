package cn.lorlarix.platform.share.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.widget.ColoredRatingBar;
import cn.lorlarix.platform.share.api.GetShareContent;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.CheckerUtils;
import cn.lorlarix.sdk.util.DensityUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the three parts of a share image from GetShareContent.Data. The top part shows the styled
 * template text. The content part shows up to four comment images, sized by how many there are.
 * The bottom part shows studio details and a QR picture decoded from a local file.
 * setShareActivity must be called before any part is built, since every part reads shareData. The
 * content part calls ViewLoadCallback once every shown image's load has finished, so a caller can
 * wait for that before drawing the composed view.
 */
public class YlShareOrderImageMethod implements ShareImageMethod {
    private Context context;
    private GetShareContent.Data shareData;

    /**
     * Used for the comment images, with a loading drawable and a failure drawable.
     */
    ImageOptions placeholderOptions = new YlImageOptions.Builder(ImageSize.RAW)
            .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
            .setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();

    /**
     * Passed to BitmapUtils.getBitmap when the QR file is decoded.
     */
    private ImageOptions fitOptions = new YlImageOptions.Builder(ImageSize.RAW)
            .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
            .setLoadingDrawableId(R.drawable.bg_pic_placeholder_fail)
            .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).build();
    /**
     * Four slots matching the four image views in the content layout. They are reassigned each
     * time imageContentPart inflates that layout.
     */
    private ImageView[] imageViews = new ImageView[4];


    public YlShareOrderImageMethod(Context context) {
        this.context = context;
    }

    public void setShareActivity(GetShareContent.Data shareData) {
        this.shareData = shareData;
    }


    @Override
    public View imageTopPart() {
        View mShareView = LayoutInflater.from(context).inflate(R.layout.yl_share_pic_top_part, null);
        YlTextView textView = (YlTextView) mShareView.findViewById(R.id.yl_tv_share_content);
        // When the template text is non-empty, shareData must hold both an activity and a comment.
        textView.setText(shareData.exportBusinessContent());

        return mShareView;
    }

    @Override
    public View imageContentPart(ViewLoadCallback viewLoadCallback) {
        // Counts finished image loads and is compared against the number of images shown.
        final AtomicInteger responseCount = new AtomicInteger(0);
        View mShareView = null;
        // With no comment, this part returns null and never calls viewLoadCallback.
        if (shareData.getComment() != null) {
            List<Image> mImages = shareData.getComment().getImages();
            if (!CheckerUtils.isNullOrEmpty(mImages)) {
                mShareView = LayoutInflater.from(context).inflate(R.layout.yl_share_pic_content_part, null);

                imageViews[0] = (ImageView) mShareView.findViewById(R.id.yl_iv_image0);
                imageViews[1] = (ImageView) mShareView.findViewById(R.id.yl_iv_image1);
                imageViews[2] = (ImageView) mShareView.findViewById(R.id.yl_iv_image2);
                imageViews[3] = (ImageView) mShareView.findViewById(R.id.yl_iv_image3);

                int margin = DensityUtil.dip2px(99.9f);
                // The base size is a quarter of the screen width after a fixed 99.9 dp margin. For
                // example, a 1080 px screen at density 3 gives (1080 - about 300) / 4 = 195 px.
                int imageSize = (DensityUtil.getScreenWidth() - margin) / 4;
                int topMargin = 0;
                if (mImages.size() == 1) {
                    // A single image spans all four slots plus the gaps: 195 * 4 + about 48 px =
                    // 828 px at density 3.
                    imageSize = imageSize * 4 + DensityUtil.dip2px(15.900001f);
                    topMargin = DensityUtil.dip2px(6.0f);
                } else if (mImages.size() == 2) {
                    // Two images each take two slots plus a gap: 195 * 2 + about 16 px = 406 px at
                    // density 3.
                    imageSize = imageSize * 2 + DensityUtil.dip2px(5.3f);
                    topMargin = DensityUtil.dip2px(4.0f);
                }
                // Margins are added to the values from the layout, which works because the layout
                // is inflated fresh on each call. Hidden views are sized too.
                for (int i = 0; i < imageViews.length; i++) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageViews[i].getLayoutParams();
                    params.width = imageSize;
                    params.height = imageSize;
                    if (topMargin != 0) {
                        params.topMargin = params.topMargin + topMargin;
                    }

                    // 如果是两张图片，需要加上leftmargin
                    if (mImages.size() == 2) {
                        if (i == 0) {
                            params.rightMargin += DensityUtil.dip2px(2.6f);
                        } else {
                            params.leftMargin += DensityUtil.dip2px(2.6f);
                        }
                    }
                }
                // Caps the shown images at four; any further comment images are ignored.
                final int length = Math.min(mImages.size(), imageViews.length);
                for (int i = 0; i < imageViews.length; i++) {
                    ImageView imageView = imageViews[i];
                    if (i >= length) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        String url = mImages.get(i).getUrl();
                        Sdk.image().bind(imageView, url, placeholderOptions, new Callback.CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable result) {
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                            }

                            @Override
                            public void onFinished() {
                                responseCount.addAndGet(1);
                                if(responseCount.get() == length && viewLoadCallback != null) {
                                    viewLoadCallback.loadSuccess();
                                }
                            }
                        });
                    }
                }
            } else {
                // A comment without images reports completion at once, so a waiting caller is not
                // left hanging.
                if(viewLoadCallback != null) {
                    viewLoadCallback.loadSuccess();
                }
            }
        }

        return mShareView;
    }

    @Override
    public View imageBottomPart() {
        View mShareView = null;
        // Without studio details, the bottom part is null and the composer leaves it out.
        if (shareData.getStudio() != null) {
            mShareView = LayoutInflater.from(context).inflate(R.layout.yl_share_pic_bottom_part, null);
            ImageView qrView = (ImageView) mShareView.findViewById(R.id.yl_iv_qrcode);
            ColoredRatingBar ratingBar = (ColoredRatingBar) mShareView.findViewById(R.id.yl_rating_comment);
            ratingBar.setRating(shareData.getStudio().getAvgScore());
            TextView studioName = (TextView) mShareView.findViewById(R.id.yl_tv_studio_name);
            studioName.setText(shareData.getStudio().getName());
            TextView studioComment = (TextView) mShareView.findViewById(R.id.yl_tv_studio_comment);
            TextView studioAddress = (TextView) mShareView.findViewById(R.id.yl_tv_activity_address);
            studioComment.setText(shareData.getStudio().getCommentTotal());
            studioAddress.setText(shareData.getStudio().getAddress());
            // getUrlQRPath must be non-null, since the File constructor throws
            // NullPointerException for a null path.
            Bitmap bitmap = BitmapUtils.getBitmap(new File(shareData.getStudio().getUrlQRPath()), fitOptions);
            qrView.setImageBitmap(bitmap);
        }
        return mShareView;
    }

}
