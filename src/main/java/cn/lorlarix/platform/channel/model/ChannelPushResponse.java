/*
 * Response body for the channel push setting; YlResponseParser parses it into one int, pushStatus,
 * which reads 0 until it is set.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

/**
 * 频道消息推送 接口响应
 * <p/>
 * pushStatus	频道的推送状态
 */

@HttpResponse(parser = YlResponseParser.class)
public class ChannelPushResponse {

    private int pushStatus;

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }
}
