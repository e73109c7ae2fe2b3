/*
 * Requests the personalPostList listing and decodes its reply into a PostListData with a count and
 * parsed posts. Request adds an integer type to page and count and is sent as version v2. Response
 * parses the string the same way as the other listing responses here: it takes the object, splits
 * postList off, binds the rest with fastjson and sets the list built by PostParseUtil.parseItems.
 */
package cn.lorlarix.platform.model.http.feed;

import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostParseUtil;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public interface MyAttentionFeed {

    public static class Request implements HttpRequest {
        private static final long serialVersionUID = 1L;

        /**
         * Sent as set; this class puts no range or meaning on its values, and it is 0 if never
         * set.
         */
        private int type;
        private int page;
        private int count;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * 获取接口的API Path
         */
        @Override
        public String getApiName() {
            return "/lorlarixWeb/listing/personalPostList";
        }

        /**
         * 获取接口的版本号
         */
        @Override
        public String getApiVersion() {
            return "v2";
        }

    }

    public static class Response extends HttpResponse {
        private static final long serialVersionUID = 1L;
        /**
         * Null until a parsed reply yields an object.
         */
        private PostListData data;

        @Override
        public PostListData getData() {
            return data;
        }

        public void setData(PostListData data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // For an array reply only index 0 is read. A string that parses to neither an array
            // nor an object leaves data unchanged, yet the method still reports true.
            Object obj = JSON.parse(data);
            JSONObject dataJSON = null;
            if (obj instanceof JSONArray) {
                dataJSON = ((JSONArray) obj).getJSONObject(0);
            } else if (obj instanceof JSONObject) {
                dataJSON = (JSONObject) obj;
            }
            if (dataJSON != null) {
                // Taken out first so the bean binding below sees only count and similar scalar
                // fields.
                JSONArray items = dataJSON.getJSONArray("postList");
                dataJSON.remove("postList");

                PostListData listData = JSON.parseObject(dataJSON.toJSONString(), PostListData.class);
                ArrayList<FeedItem> feedItems = PostParseUtil.parseItems(items);

                // The converted list is set after binding, so it wins over anything the binder
                // placed in postList.
                listData.setPostList(feedItems);
                this.data = listData;
            }

            return true;
        }

        /**
         * count comes straight from the reply and is not checked against the size of postList.
         */
        public static class PostListData {
            private int count;
            private ArrayList<FeedItem> postList;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public ArrayList<FeedItem> getPostList() {
                return postList;
            }

            public void setPostList(ArrayList<FeedItem> postList) {
                this.postList = postList;
            }
        }

    }

}
