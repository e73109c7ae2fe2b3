package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

@HttpResponse(parser = ApiResponseParser.class)
public class GroupGetSearchTagResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public boolean onResponseDataParse(String allData) {
        return false;
    }

    public static class Data {
        private ArrayList<TagItem> tags;

        public ArrayList<TagItem> getTags() {
            return tags;
        }

        public void setTags(ArrayList<TagItem> tags) {
            this.tags = tags;
        }
    }

    /**
     * recommend 为 1 的标签作为热门搜索显示
     */
    public static class TagItem {
        private String text;
        private int recommend;
        private String image;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
