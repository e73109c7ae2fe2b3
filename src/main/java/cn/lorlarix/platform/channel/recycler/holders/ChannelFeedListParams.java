package cn.lorlarix.platform.channel.recycler.holders;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 频道内的帖子列表, 与 FeedListParams 相同的分页参数, 另加频道 id
 */
@HttpRequest(path = "/lorlarixWeb/listing/channelPostListing", builder = ApiParamsBuilder.class)
public class ChannelFeedListParams extends RequestParams {

    private int count;
    private int isUpdate;
    private String orderBy;
    private String channelId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
