/*
 * Lets the user crop a picture whose path comes in the "image" argument, with an optional crop
 * size from the "width" and "height" arguments. The image is loaded 50 ms after the view is
 * created and handed to the crop view. Tapping the "使用" menu item asks the view to cut, and the
 * cut arrives in the listener. There the bitmap is saved to a temp file, and its path is returned
 * as a RESULT_OK result before the page closes. The crop view is released in onDestroy.
 */
package cn.lorlarix.platform.ui.commons;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.ui.wiget.CutPictureView;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.FileUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.io.File;

@ContentView(R.layout.yl_fragment_commons_cut_picture)
public class CutPictureFragment extends PageFragment {

    @ViewInject(R.id.yl_cut_picture)
    private CutPictureView cutPictureView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        // getInt yields 0 for a missing key, so the crop size is applied only when both values are
        // positive. For example, width 200 with height 0 leaves the view's own size in place.
        int cutWidth = args.getInt("width");
        int cutHeight = args.getInt("height");
        if (cutWidth > 0 && cutHeight > 0) {
            cutPictureView.setCutWidthAndHeight(cutWidth, cutHeight);
        }
        // setLayerType exists only from API level 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
            cutPictureView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); //关闭硬件加速
        }
        cutPictureView.setOnCutListner(new CutPictureView.OnCutListner() {
            @Override
            public void onCut(Bitmap bitmap) {
                // A null cut is ignored, and the page stays open.
                if (bitmap != null) {
                    Bundle arguments = new Bundle();
                    File file = BitmapUtils.saveBitmap2TempFile(bitmap);
                    // If saving fails, a toast is shown only when the disk is reported
                    // unavailable, and the page stays open so the cut can be tried again.
                    if (file == null) {
                        if (FileUtil.isDiskAvailable() == false) {
                            ToastUtil.show(getAttachedActivity().getString(R.string.disk_not_enough), true, Toast.LENGTH_LONG);
                        }
                    } else {
                        // The bitmap is recycled only after its pixels are safely in the file.
                        bitmap.recycle();
                        arguments.putString("image", file.getPath());
                        setResult(Activity.RESULT_OK, arguments);
                        // How the page exits depends on the page before it: the album list gets
                        // finish(2), and any other predecessor gets popToBack.
                        if (getLastFragment() instanceof YlPhotoAlbumListFragment) {
                            finish(2);
                        } else {
                            popToBack();
                        }
                    }
                }
            }
        });

        addMenuText("使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cut result is not returned here; it arrives through the listener registered
                // above.
                cutPictureView.notifyCut();
            }
        });
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The image is decoded at screen size, with auto-rotation enabled.
                ImageOptions options = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE).setAutoRotate(true).build();
                loadImage(args, options);
            }
        }, 50);
    }

    private void loadImage(Bundle args, ImageOptions options) {
        Sdk.image().loadDrawable(args.getString("image"), options, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                // Drawables that are not BitmapDrawable are ignored, leaving the crop view without
                // an image.
                if (result instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                    if (bitmap == null) {
                        if (FileUtil.isDiskAvailable() == false) {
                            ToastUtil.show(getContext().getString(R.string.disk_not_enough), true, Toast.LENGTH_LONG);
                        }
                        // With no bitmap, the page closes, after a disk warning if the disk is
                        // unavailable.
                        popToBack();
                    } else {
                        cutPictureView.setBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any load failure closes the page.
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
    public void onDestroy() {
        super.onDestroy();
        // Releases the crop view after the base teardown has run.
        cutPictureView.destory();
    }
}
