/*
 * Replaces a tracking request's parameters with a single body. buildParams gathers every value
 * added under the data key into a JSON array and wraps it with a time and a signature. It then
 * clears all parameters and sends the compressed block as an input-stream body.
 */
package cn.lorlarix.sdk.app.http;

import android.text.TextUtils;

import cn.lorlarix.sdk.KeyValue;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.body.InputStreamBody;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.util.encrypt.Encrypt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.List;

import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;

// 签名后以LZ4压缩的请求体发送统计数据
public class TrackParamsBuilder extends BaseParamsBuilder {

    @Override
    public void buildParams(RequestParams params) {
        JSONObject json = new JSONObject();
        List<KeyValue> data = params.getParams("data");

        JSONArray ja = new JSONArray();
        for (KeyValue kv : data) {
            ja.add(kv.value);
        }
        final String dataJson = ja.toJSONString();
        // The array is stored as a JSON string, so the body reads {"data":"[...]"} rather than
        // containing a nested array.
        json.put("data", dataJson);

        long t = System.currentTimeMillis();
        // The signature covers the array text followed by the time, and e carries that same time;
        // both e and sign are left out when signing yields an empty result.
        String text = dataJson + t;
        String sign = Encrypt.signTrackBase64(text);

        if (!TextUtils.isEmpty(sign)) {
            json.put("e", String.valueOf(t));
            json.put("sign", sign);
        }

        final String requestContent = json.toString();
        YLLog.d("Http", "POST Request : " + requestContent);

        params.clearParams();

        LZ4Factory factory = LZ4Factory.fastestInstance();

        byte[] data2 = requestContent.getBytes();

        final int decompressedLength = data2.length;
        LZ4Compressor compressor = factory.fastCompressor();
        // The buffer is sized for the worst case, and only the first compressedLength bytes are
        // streamed. source-length gives the receiver the uncompressed byte count, which a raw LZ4
        // block does not record.
        int maxCompressedLength = compressor.maxCompressedLength(decompressedLength);
        byte[] compressed = new byte[maxCompressedLength];
        int compressedLength = compressor.compress(data2, 0, decompressedLength, compressed, 0, maxCompressedLength);

        ByteArrayInputStream inputStream = new ByteArrayInputStream(compressed, 0, compressedLength);

        params.addHeader("source-length", String.valueOf(decompressedLength));
        params.setRequestBody(new InputStreamBody(inputStream));
    }
}
