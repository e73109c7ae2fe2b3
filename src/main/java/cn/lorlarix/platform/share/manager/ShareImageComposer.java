package cn.lorlarix.platform.share.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.lorlarix.platform.R;

import java.lang.ref.WeakReference;

/**
 * Builds a share picture from a ShareImageMethod. exportView inflates a frame and adds the
 * method's top, content and bottom views to a LinearLayout inside it, skipping any part that is
 * null. exportImage then draws that frame into a bitmap. The method must be set before exportView,
 * and exportImage returns null until exportView has built the frame. The context is held weakly,
 * so if it has been collected, exportView returns null and builds nothing.
 */
public class ShareImageComposer {

    private ShareImageMethod imageMethod;
    private LinearLayout container;
    /**
     * This is the frame that exportImage draws. Each exportView call replaces it.
     */
    private View shareView;

    private WeakReference<Context> contextRef;

    public ShareImageComposer(Context context) {
        contextRef = new WeakReference<>(context);

    }

    public void setShareImageMethod(ShareImageMethod shareImageMethod) {
        imageMethod = shareImageMethod;
    }

    public View exportView(ShareImageMethod.ViewLoadCallback viewLoadCallback) {
        View mShareView = null;
        if (getContext() != null) {
            mShareView = LayoutInflater.from(getContext()).inflate(R.layout.yl_share_image_layout, null);
            shareView = mShareView.findViewById(R.id.yl_fl_share_layout);
            container = (LinearLayout) mShareView.findViewById(R.id.yl_ll_share_image_layout);
            addView2Container(imageMethod.imageTopPart());
            addView2Container(imageMethod.imageContentPart(viewLoadCallback));
            addView2Container(imageMethod.imageBottomPart());
        }
        return mShareView;
    }

    private void addView2Container(View view) {
        if (view != null) {
            container.addView(view);
        }
    }

    private Context getContext() {
        return contextRef.get();
    }

    public Bitmap exportImage() {
        Bitmap bitmap = null;
        if (shareView != null) {
            int width = shareView.getWidth();
            int height = shareView.getHeight();
            // A view never attached to a window has zero size. It is therefore measured at exactly
            // 750 px wide with unbounded height, then laid out at its measured size before
            // drawing.
            if (width == 0 || height == 0) {
                shareView.measure(View.MeasureSpec.makeMeasureSpec(750, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
               width =  shareView.getWidth();
               height =  shareView.getHeight();
            }
            // ARGB_8888 uses 4 bytes per pixel, so a 750 x 2000 image needs about 6 MB.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            shareView.draw(canvas);
        }
        return bitmap;
    }

}
