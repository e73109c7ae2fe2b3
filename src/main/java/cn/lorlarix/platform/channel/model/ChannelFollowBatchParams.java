/*
 * Request parameters for the batch follow endpoint named in the annotation; YlParamsBuilder builds
 * the request, which carries a list of channel ids.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

import java.util.ArrayList;

/**
 * 批量关注接口参数
 * <p/>
 * channel/batchFollow/v1
 */

@HttpRequest(builder = YlParamsBuilder.class, path = "channel/batchFollow/v1")
public class ChannelFollowBatchParams extends RequestParams {

    /**
     * Null until assigned.
     */
    public ArrayList<String> channelIds;

}
