/*
 * Request parameters asking for channels recommended by the chosen identity tags, built by
 * YlParamsBuilder. Each TagAndBiz in selectedItems carries one choice's tags and bizList.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 按身份标签推荐频道 接口参数
 * <p/>
 * channel/recommendByTag/v1
 */
@HttpRequest(builder = YlParamsBuilder.class, path = "channel/recommendByTag/v1")
public class ChannelsByTagParams extends RequestParams {

    /**
     * 选中的标签
     */
    public ArrayList<TagAndBiz> selectedItems;

    /**
     * Serializable, so a selection can be stored or passed on before the request is built, and its
     * ArrayList fields serialize with it.
     */
    public static class TagAndBiz implements Serializable {

        private ArrayList<String> tags;
        private ArrayList<String> bizList;

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        public ArrayList<String> getBizList() {
            return bizList;
        }

        public void setBizList(ArrayList<String> bizList) {
            this.bizList = bizList;
        }
    }
}
