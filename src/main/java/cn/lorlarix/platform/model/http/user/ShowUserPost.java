/*
 * Fetches a page of a user's posts and turns the reply into feed items. The Request carries type,
 * page, count and userShowID with version v3. The Response overrides onResponseDataParse to read
 * the JSON itself: it splits the posts array off for PostParseUtil and maps the remaining fields
 * onto PostListData with fastjson. The parsed result is kept in data, which getData then returns.
 */
package cn.lorlarix.platform.model.http.user;

import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostParseUtil;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public interface ShowUserPost {

    /**
     * 请求对象
     */
    class Request implements HttpRequest {

        private final static long serialVersionUID = 1L;

        /**
         * Ints, so type, page and count are 0 unless set.
         */
        private int type;
        private int page;
        private int count;
        private String userShowID;

        @Override
        public String getApiVersion() {
            return "v3";
        }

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

        public String getUserShowID() {
            return userShowID;
        }

        public void setUserShowID(String userShowID) {
            this.userShowID = userShowID;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/userProfile/showUserPost";
        }

    }

    /**
     * 返回接口对象
     */
    class Response extends HttpResponse {

        private final static long serialVersionUID = 1L;

        /**
         * 话题列表
         */
        private PostListData data;

        public PostListData getData() {
            return this.data;
        }

        public void setData(PostListData data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // Stays null unless the text is a non-empty array or an object; otherwise data is left
            // as it was.
            JSONObject dataJSON = null;
            // Malformed text makes fastjson's JSON.parse throw, so the method exits by exception
            // rather than returning.
            Object tmpJson = JSON.parse(data);
            if (tmpJson instanceof JSONArray && !((JSONArray) tmpJson).isEmpty()) {
                // Only the first element of an array is used; for
                // [{"totalCount":3,"posts":[...]},{...}] the second object is ignored.
                dataJSON = ((JSONArray) tmpJson).getJSONObject(0);
            } else if (tmpJson instanceof JSONObject) {
                dataJSON = (JSONObject) tmpJson;
            }
            if (dataJSON != null) {
                // 帖子列表单独解析，其余字段按对象映射
                JSONArray items = dataJSON.getJSONArray("posts");
                // Removing posts before serialising keeps the object mapping off that key, because
                // the FeedItem list is built by PostParseUtil instead. items already holds the
                // array, so nothing is lost.
                dataJSON.remove("posts");
                // Round-trips through a string so fastjson maps messageCount, totalCount and
                // userPostCount by name; fields absent from the reply stay 0.
                PostListData listData = JSON.parseObject(dataJSON.toJSONString(), PostListData.class);
                ArrayList<FeedItem> feedItems = PostParseUtil.parseItems(items);
                listData.setPosts(feedItems);
                this.data = listData;
            }
            // Returns true even when nothing was parsed and data is unchanged.
            return true;
        }

        public static class PostListData {
            // 通知数量
            private int messageCount;
            // 总讨论数量
            private int totalCount;
            // 讨论数量
            private int userPostCount;

            // 讨论列表
            private ArrayList<FeedItem> posts;

            public int getMessageCount() {
                return messageCount;
            }

            public void setMessageCount(int messageCount) {
                this.messageCount = messageCount;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }

            public ArrayList<FeedItem> getPosts() {
                return posts;
            }

            public void setPosts(ArrayList<FeedItem> posts) {
                this.posts = posts;
            }

            public int getUserPostCount() {
                return userPostCount;
            }

            public void setUserPostCount(int userPostCount) {
                this.userPostCount = userPostCount;
            }
        }
    }
}
