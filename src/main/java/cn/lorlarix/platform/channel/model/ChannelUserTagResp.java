/*
 * One identity tag option for YlResponseParser: its name, a Cover, and the tag and bizList values.
 * These values line up with the tags and bizList of ChannelsByTagParams.TagAndBiz, which carry a
 * user's choices to the recommendation request.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * 身份标签 接口响应 (列表)
 * <p/>
 * tag	选中后用于推荐频道的标签
 * bizList	选中后用于推荐频道的业务
 */
@HttpResponse(parser = YlResponseParser.class)
public class ChannelUserTagResp {

    private String name;
    private Cover cover;
    private ArrayList<String> tag;
    private ArrayList<String> bizList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Cover getCover() {
        return cover;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    public void setTag(ArrayList<String> tag) {
        this.tag = tag;
    }

    public ArrayList<String> getBizList() {
        return bizList;
    }

    public void setBizList(ArrayList<String> bizList) {
        this.bizList = bizList;
    }
}
