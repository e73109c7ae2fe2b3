/*
 * Request params that carry an extra list of key/value pairs, kept apart from the parameters taken
 * from fields.
 */
package cn.lorlarix.sdk.http;

import cn.lorlarix.sdk.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关请求参数: YlParamsBuilder 把普通参数打包进 "data" 后, 这些参数仍在 "data" 之外单独发送
 */
public class YlGateWayParams extends RequestParams {

    /**
     * Transient, so the field scan in RequestParams.init skips this list and does not send it as a
     * parameter; callers fill it through the getter instead.
     */
    private final transient List<KeyValue> gateWayParams = new ArrayList<KeyValue>();

    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    public List<KeyValue> getGateWayParams() {
        return gateWayParams;
    }
}
