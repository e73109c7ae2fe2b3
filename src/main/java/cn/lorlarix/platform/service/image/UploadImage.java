/*
 * Uploads one or more local images as WebP and writes the resulting CDN URL and image size into
 * the message's out params. doBackground picks the path list from the in params and calls
 * requestUpload once per path. requestUpload builds a multipart request from three parts: a key
 * derived from the file's MD5, the re-encoded bytes from getImgInputStream, and a token that
 * getRequestToken signs over the policy from getRequestJson. The JSON reply is parsed back in
 * doBackground; on HTTP error 614 the reply is instead built from the key alone.
 */
package cn.lorlarix.platform.service.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.config.TimeSyncConfigs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.util.encrypt.MD5;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class UploadImage extends PluginMsgTask {

    public UploadImage(PluginMsg msg) {
        super(msg);
    }

    /**
     * Signs encryptText with HMAC-SHA1 under the UTF-8 bytes of encryptKey and returns the digest
     * as URL-safe Base64 without line breaks; any exception is printed and null is returned
     * instead.
     */
    public static String HmacSHA1EncryptBase64(String encryptText, String encryptKey) {
        String encryptedBase64String = null;
        try {
            byte[] data = encryptKey.getBytes("UTF-8");
            SecretKey secretKey = new SecretKeySpec(data, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);

            byte[] text = encryptText.getBytes("UTF-8");
            byte[] value = mac.doFinal(text);
            encryptedBase64String = Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedBase64String;
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {

        Bundle in = this.getMsg().getInParams();
        JSONObject inFile = (JSONObject) in.get("file");

        // The path comes from the local_path field of the in param "file" when that JSON object
        // exists, otherwise from the bundle's own local_path entry.
        String local_path = inFile == null ? in.getString("local_path") : inFile.getString("local_path");
        boolean has_local_path_array = true;
        ArrayList<String> local_path_array = in.getStringArrayList("local_path_array");

        // A missing or empty local_path_array falls back to the single local_path with
        // has_local_path_array false, so uploaded_files is then never written to the out params.
        if (local_path_array == null) {
            has_local_path_array = false;
            local_path_array = new ArrayList<String>();
            local_path_array.add(local_path);
        }

        if (local_path_array.isEmpty()) {
            has_local_path_array = false;
            local_path_array.add(local_path);
        }

        JSONArray uploaded_files = new JSONArray();
        for (String path : local_path_array) {
            try {

                String bodyStr = requestUpload(path);
                YLLog.d("upload-7", bodyStr);

                JSONObject resJson = JSON.parseObject(bodyStr);
                // A reply with an error field aborts the loop. The catch below rethrows it, like
                // any other failure, as a TaskException with the network error code, so one failed
                // path ends the whole task.
                if (resJson.containsKey("error")) {
                    String error = resJson.getString("error");
                    throw new TaskException(0, error);
                }

                String key = resJson.getString("key");

                String height = resJson.getString("height");
                String width = resJson.getString("width");

                Bundle out = this.getMsg().getOutParams();
                // With a path array each upload works on a clone of the input file object, so
                // every entry in uploaded_files is a separate object; with a single path the input
                // object itself is filled in.
                JSONObject file = (JSONObject) this.getMsg().getInParam("file");
                if (file == null) {
                    file = new JSONObject();
                } else if (has_local_path_array) {
                    file = file.clone();
                }

                file.put("url", IpConfigs.getHostUrl(IpConfigs.KEY_CDN) + "/" + key);

                // Size is recorded, and the file added to uploaded_files, only when the reply has
                // both height and width. The reply built for code 614 carries only key, so such a
                // file gets a url but no size and is left out of the list.
                if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(width)) {
                    int h = Integer.parseInt(height);
                    int w = Integer.parseInt(width);

                    file.put("height", h);
                    file.put("width", w);

                    out.putInt("height", h);
                    out.putInt("width", w);

                    uploaded_files.add(file);
                }

                // file and url are overwritten on each pass, so with several paths they describe
                // the last one uploaded.
                out.putSerializable("file", file);
                out.putString("url", IpConfigs.getHostUrl(IpConfigs.KEY_CDN) + "/" + key);


                // The same uploaded_files array is put again after every path, so the out params
                // hold it as grown so far.
                if (has_local_path_array) {
                    out.putSerializable("uploaded_files", uploaded_files);
                }

            } catch (Exception e) {
                e.printStackTrace();
                throw new TaskException(Constants.TaskMessage.ERROR_CODE_NET, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01\u7a0d\u540e\u518d\u6765\u4e00\u6b21\u5427", e);
            }
        }

        return getMsg();
    }

    /**
     * Returns the upload response body as a string. The key is image/<MD5 of the source
     * file>.webp, so the same source file always gets the same key even though the bytes sent are
     * re-encoded.
     */
    public String requestUpload(String local_path) throws Throwable {
        File file = new File(local_path);

        String fileMD5 = MD5.getFileMD5String(file);

        RequestParams params = new RequestParams(IpConfigs.getHostUrl(IpConfigs.KEY_UPLOAD));
        params.setMultipart(true);
        String key = "image/" + fileMD5 + ".webp";

        params.addBodyParameter("key", key);

        InputStream inputStream = getImgInputStream(local_path);
        params.addBodyParameter("file", inputStream, "image/webp");

        String putPolicy = getRequestJson();

        String token = this.getRequestToken(putPolicy);
        params.addBodyParameter("token", token);

        String s = null;
        try {
            s = Sdk.http().postSync(params, String.class);
        } catch (HttpException ex) {
            // 614: the file already exists, reuse its key
            if (ex.getCode() == 614) {
                JSONObject jo = new JSONObject();
                jo.put("key", key);
                s = jo.toJSONString();
            } else {
                throw ex;
            }
        }
        return s;
    }

    /**
     * Builds the token as the getQiNiuAKey value, a colon, the HMAC-SHA1 signature of the
     * Base64-encoded policy, a colon, then that encoded policy. The signature covers the encoded
     * text, not the raw JSON, so both steps must use the same URL-safe, no-wrap encoding.
     */
    private String getRequestToken(String putPolicy) {

        String encodedPutPolicy = Base64.encodeToString(putPolicy.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

        String encodedSign = HmacSHA1EncryptBase64(encodedPutPolicy, KeyConfigs.getQiNiuSKey());

        return KeyConfigs.getQiNiuAKey() + ":" + encodedSign + ":" + encodedPutPolicy;
    }

    private String getRequestJson() {
        JSONObject json = new JSONObject();
        json.put("scope", "yl-cdn");

        // getTimestamp is divided by 1000 into seconds before one hour is added: a timestamp of
        // 5,000,000 gives a deadline of 5000 + 3600 = 8600.
        json.put("deadline", (TimeSyncConfigs.getTimestamp() / 1000) + (3600));
        json.put("insertOnly", 1);

        JSONObject returnBody = new JSONObject();
        returnBody.put("key", "$(key)");
        returnBody.put("width", "$(imageInfo.width)");
        returnBody.put("height", "$(imageInfo.height)");
        // returnBody is stored as a JSON string, not a nested object, and names the key, width and
        // height fields that doBackground reads from the reply.
        json.put("returnBody", returnBody.toJSONString());

        return json.toJSONString();
    }

    /**
     * Loads the image through BitmapUtils.getCompressedBitmap, encodes it as WebP at quality 80
     * and returns the bytes from memory; the bitmap is recycled once encoded, so the returned
     * stream does not depend on it.
     */
    public InputStream getImgInputStream(String imgPath) throws IOException {
        Bitmap bitmap = BitmapUtils.getCompressedBitmap(new File(imgPath));
        byte[] buffer = BitmapUtils.getBytes(bitmap, Bitmap.CompressFormat.WEBP, 80);
        assert bitmap != null;
        bitmap.recycle();
        return new ByteArrayInputStream(buffer);
    }

}
