/*
 * Shows a picture in a CutPictureView for cropping and returns the crop as a temporary file path.
 * onViewCreated reads the optional crop size, registers the cut listener and the menu action, and
 * then posts loadImage 50 ms later. loadImage either hands the decoded bitmap to the view or
 * closes the page when loading fails. The cut listener saves the bitmap, stores its path under
 * "image" with RESULT_OK and leaves the page. onDestroyView releases the view before the base
 * class tears down its views.
 */
package cn.lorlarix.platform.commons.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.FileUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.io.File;

@ContentView(R.layout.yl_fragment_commons_cut_picture)
public class CutPictureFragment extends PageFragment {

    @BindView(R.id.yl_cut_picture)
    CutPictureView yl_cut_picture;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle args = getArguments();
        // The crop size is applied only when both values are positive; a missing key reads as 0,
        // so the view keeps its own size.
        int w = args.getInt("width");
        int h = args.getInt("height");
        if (w > 0 && h > 0) {
            yl_cut_picture.setCutWidthAndHeight(w, h);
        }
        if (Build.VERSION.SDK_INT >= 11) {
            // The view is switched to a software layer only on API 11 and later, where
            // setLayerType exists.
            yl_cut_picture.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        yl_cut_picture.setOnCutListner(new CutPictureView.OnCutListner() {
            @Override
            public void onCut(Bitmap rect) {
                if (rect != null) {
                    Bundle resultArgs = new Bundle();
                    // If the file cannot be written, a toast appears only when the disk is
                    // unavailable, and the page stays open with no result set.
                    File tempFile = BitmapUtils.saveBitmap2TempFile(rect);
                    if (tempFile == null) {
                    	if (!FileUtil.isDiskAvailable()) {
                    		ToastUtil.show(getAttachedActivity().getString(R.string.disk_not_enough), true, 1);
                    	}
                    	return;
                    }
                    // The bitmap is recycled only after it has been written, so the file path is
                    // all that leaves this page.
                    rect.recycle();
                    resultArgs.putString("image", tempFile.getPath());
                    setResult(Activity.RESULT_OK, resultArgs);
                    // When the page below is the album list, finish(2) is used instead of
                    // popToBack.
                    if (getLastFragment(false) instanceof YlPhotoAlbumListFragment) {
                        finish(2);
                    } else {
                        popToBack();
                    }
                }
            }
        });

        addMenuText("使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu item is the only caller of notifyCut in this fragment; the crop is
                // handled by the listener registered above.
                yl_cut_picture.notifyCut();
            }
        });

        // The load runs 50 ms later on the SDK task handler rather than inline, asking for a
        // screen-sized image with auto-rotation on.
        Sdk.task().postDelayed(new Runnable() {

            @Override
            public void run() {
                ImageOptions imageOptions = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                        .setAutoRotate(true)
                        .build();

                loadImage(args, imageOptions);
            }
        }, 50L);

    }

    private void loadImage(Bundle args, ImageOptions imageOptions) {
        String image = args.getString("image");
        Sdk.image().loadDrawable(image, imageOptions, new Callback.CommonCallback<Drawable>() {

            @Override
            public void onSuccess(Drawable result) {
                // Only BitmapDrawable results reach the view; any other drawable type leaves it
                // empty and the page open.
                if (result instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                    // A null bitmap closes the page, with a disk-space toast first only when the
                    // disk is unavailable.
                    if (bitmap == null) {
                    	if (!FileUtil.isDiskAvailable()) {
                    		ToastUtil.show(getContext().getString(R.string.disk_not_enough), true, 1);
                    	} 
                        popToBack();
                        return;
                    }
                    yl_cut_picture.setBitmap(bitmap);
                }
            }

            // A failed load closes the page; cancellation is ignored.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                popToBack();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        yl_cut_picture.destory();
        super.onDestroyView();
    }

}
