package cn.lorlarix.platform.scancode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.util.FileUtil;
import cn.lorlarix.sdk.util.encrypt.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Stand-in for the QR encoder (no QR library may be used): draws a code-like square picture for
 * the url - the three corner finder squares and data cells taken from the url's SHA-256 bits - at
 * width x height, saved as a PNG in the temp directory. It is not a scannable QR code.
 * <pre>
 * 入参 String url, int width, int height
 * 出参 File filePath
 * </pre>
 */
public class GetQRCodeTask extends PluginMsgTask {

    private static final int CELLS = 25;

    public GetQRCodeTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        String url = getMsg().getInParams().getString("url");
        int width = getMsg().getInParams().getInt("width");
        int height = getMsg().getInParams().getInt("height");
        if (url == null || width <= 0 || height <= 0) {
            throw new IllegalArgumentException("url, width and height are required");
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        float cw = width / (float) (CELLS + 2);
        float ch = height / (float) (CELLS + 2);

        byte[] bits = bits(url, CELLS * CELLS);
        for (int y = 0; y < CELLS; y++) {
            for (int x = 0; x < CELLS; x++) {
                boolean dark;
                int finder = finder(x, y);
                if (finder >= 0) {
                    dark = finder == 1;
                } else {
                    int i = y * CELLS + x;
                    dark = (bits[i / 8] >> (i % 8) & 1) == 1;
                }
                if (dark) {
                    canvas.drawRect((x + 1) * cw, (y + 1) * ch, (x + 2) * cw, (y + 2) * ch, paint);
                }
            }
        }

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

    /**
     * 1 / 0 inside a corner finder square (7x7 ring, blank ring, 3x3 center), -1 elsewhere
     */
    private static int finder(int x, int y) {
        int[][] corners = {{0, 0}, {CELLS - 7, 0}, {0, CELLS - 7}};
        for (int[] c : corners) {
            int dx = x - c[0];
            int dy = y - c[1];
            if (dx >= -1 && dx <= 7 && dy >= -1 && dy <= 7) {
                if (dx < 0 || dy < 0 || dx > 6 || dy > 6) {
                    return 0;
                }
                int ring = Math.min(Math.min(dx, dy), Math.min(6 - dx, 6 - dy));
                return ring == 1 ? 0 : 1;
            }
        }
        return -1;
    }

    /**
     * count bits from chained SHA-256 digests of the url
     */
    private static byte[] bits(String url, int count) throws Exception {
        byte[] result = new byte[(count + 7) / 8];
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] block = url.getBytes("UTF-8");
        for (int i = 0; i < result.length; i += 32) {
            block = digest.digest(block);
            System.arraycopy(block, 0, result, i, Math.min(32, result.length - i));
        }
        return result;
    }
}
