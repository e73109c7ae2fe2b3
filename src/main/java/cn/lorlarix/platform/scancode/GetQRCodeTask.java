/*
 * Turns the message's in-params into a QR image in doBackground. ZXing builds a module matrix,
 * each cell becomes a black or white pixel, and the bitmap is written as a PNG whose File goes
 * back on the same message.
 */
package cn.lorlarix.platform.scancode;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.util.FileUtil;
import cn.lorlarix.sdk.util.encrypt.MD5;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片：url 编成 width x height 的二维码，存为临时目录下的 PNG
 * <pre>
 * 入参 String url, int width, int height
 * 出参 File filePath
 * </pre>
 */
public class GetQRCodeTask extends PluginMsgTask {

    public GetQRCodeTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        String url = getMsg().getInParams().getString("url");
        int width = getMsg().getInParams().getInt("width");
        int height = getMsg().getInParams().getInt("height");

        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII text in the url encode correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);

        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Fills the array row by row: for width 200, the pixel at x 3, y 2 lands at index
                // 2*200+3 = 403.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

        // The name depends only on the url and the size, so the same url at 300x300 maps again to
        // qr_<md5>_300x300.png, and a repeat call overwrites that file.
        File file = new File(FileUtil.getTempDir(), "qr_" + MD5.md5(url) + "_" + width + "x" + height + ".png");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        getMsg().putOutParam("filePath", file);
        return getMsg();
    }
}
