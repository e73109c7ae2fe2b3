/*
 * Drives one scan round trip. On first creation it opens the camera through TackPictureHelper and
 * keeps the helper across recreation through saved state. When the photo returns, it decodes it
 * with ZXing and hands the text to Sdk.protocol().openPage.
 */
package cn.lorlarix.platform.scancode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.platform.im.widget.TackPictureHelper;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.util.ToastUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫：用相机拍下二维码，识别出其中的链接，按应用打开链接的方式打开；图片里没有二维码时提示。
 * 页面本身没有界面，拍照回来即关闭
 */
public class YlQrCodeParserFragment extends PageFragment {

    private static final int REQUEST_CODE_CAMERA = 1001;

    private TackPictureHelper pictureHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the helper is restored instead of rebuilt, so the camera is not opened
        // a second time while the first shot is still pending.
        if (savedInstanceState != null) {
            pictureHelper = TackPictureHelper.onRestoreInstanceState(savedInstanceState);
        } else {
            pictureHelper = new TackPictureHelper(REQUEST_CODE_CAMERA);
            pictureHelper.openCamera(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the helper's state so that onRestoreInstanceState can rebuild it after recreation.
        pictureHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page closes first, whatever the result; decoding and opening the link still run in
        // this call.
        finish();
        // Decodes only when the helper accepts the result; otherwise the page just closes.
        if (pictureHelper.onActivityResult(getAttachedActivity(), requestCode, resultCode, data)) {
            String text = decode(pictureHelper.getUri().getPath());
            if (TextUtils.isEmpty(text)) {
                ToastUtil.show("图片里没有二维码");
            } else {
                Sdk.protocol().openPage(text);
            }
        }
    }

    /**
     * 图片里二维码的内容，没有二维码时为 null
     */
    private static String decode(String path) {
        Bitmap bitmap = BitmapUtils.getCompressedBitmap(new File(path));
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Only the pixel array is needed from here on, so the bitmap is freed before decoding.
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes ZXing search the photo more thoroughly at some cost in time.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
