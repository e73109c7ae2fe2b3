/*
 * Compresses an image file, given by path, into a WebP copy in the temp directory and also
 * produces a base64 JPEG square thumbnail. Both are placed under "file" in the message's out
 * params. The optional "size" input of the form {w,h} sets the full decode size, and the thumbnail
 * always uses fixed 500 by 500 bounds. Any failure becomes a TaskException carrying a runtime
 * error code.
 */
package cn.lorlarix.platform.service.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import cn.lorlarix.common.util.IOUtil;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.image.ImageDecoder;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.FileUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 压缩图片
 */
public class CompressImageTask extends PluginMsgTask {

    /**
     * Decode size used unless "size" holds "{", "," and "}" and its width parses as an integer.
     */
    private static final int DEF_IMG_W = 1080;
    private static final int DEF_IMG_H = 1920;
    /**
     * Preview bounds, cropped to a square by the thumbnail options below.
     */
    private static final int PREV_IMG_W = 500;
    private static final int PREV_IMG_H = 500;

    public CompressImageTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        OutputStream out = null;
        try{
            Bundle inParam = getMsg().getInParams();
            String url = inParam.getString("url");
            String size = inParam.getString("size");

            int width = DEF_IMG_W;
            int height = DEF_IMG_H;
            if (size != null) {
                // Example: "{640,480}" has i=0, ic=4 and j=8, so substring(1,4) is "640" and
                // substring(5,8) is "480", after trim.
                int i  = size.indexOf('{');
                int ic = size.indexOf(',');
                int j  = size.indexOf('}');
                if (0 <= i && 0 <= ic && 0 <= j) {
                    try {
                        // A height that fails to parse leaves the already parsed width in place,
                        // so width and height can come from different sources.
                        width = Integer.parseInt(size.substring(i + 1, ic).trim());
                        height = Integer.parseInt(size.substring(ic + 1, j).trim());
                    } catch (Throwable e) {
                    }
                }
            }

            ImageOptions options = new ImageOptions.Builder()
                    .setSize(width, height)
                    .setConfig(Bitmap.Config.RGB_565)
                    .setAutoRotate(true)
                    .build();
            long start = System.currentTimeMillis();
            Bitmap bitmap = BitmapUtils.getBitmap(new File(url), options);
            // Decoding is retried back to back until a bitmap is returned or ten seconds pass
            // since the first attempt.
            while (bitmap == null && (System.currentTimeMillis() - start) < 10000L) {
                bitmap = BitmapUtils.getBitmap(new File(url), options);
            }

            // 这里要获得小图片
            options = new ImageOptions.Builder()
                    .setSize(PREV_IMG_W, PREV_IMG_H)
                    .setConfig(Bitmap.Config.RGB_565)
                    .setAutoRotate(true)
                    .setSquare(true)
                    .setCrop(true)
                    .build();
            Bitmap bitThum  = BitmapUtils.getBitmap(new File(url), options);
            byte[] bytes = BitmapUtils.getBytes(bitThum, Bitmap.CompressFormat.JPEG,80);
            // The JPEG thumbnail at quality 80 is base64-encoded without line breaks for embedding
            // in the JSON result.
            String base64RawImg = Base64.encodeToString(bytes,Base64.NO_WRAP);

            // 保存文件：压缩时使用 WebP 格式保存
            String timeStamp = System.currentTimeMillis() + ".webp";
            // The WebP file is named by the current millisecond time in the directory that
            // FileUtil.getTempDir returns.
            File fileSave = new File(FileUtil.getTempDir(), timeStamp);
            out = new FileOutputStream(fileSave);
            ImageDecoder.compress(bitmap, Bitmap.CompressFormat.WEBP, 80, out);
            String imgUrl = fileSave.getAbsolutePath();

            Bundle outBundle = getMsg().getOutParams();
            JSONObject content = new JSONObject();
            content.put("raw",base64RawImg);
            // The same absolute path is given under both "url" and "local_path".
            content.put("url",imgUrl);
            content.put("local_path",imgUrl);
            outBundle.putSerializable("file", content);
        } catch (Throwable e){
            e.printStackTrace();
            // Decode, encode and file errors all become one TaskException with a runtime code, and
            // the stream is closed in finally either way.
            throw new TaskException(Constants.TaskMessage.ERROR_CODE_RUNTIME,"出了点问题，再试一次吧",e);
        } finally {
            IOUtil.closeQuietly(out);
        }

        // Returns the same message object, with the result now in its out params.
        return getMsg();
    }

}
