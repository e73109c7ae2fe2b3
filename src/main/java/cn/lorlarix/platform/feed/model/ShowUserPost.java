/*
 * Fetches a user's post list. Request carries type, page, count and the user's show ID, and names
 * the userProfile showUserPost path at version v3 both by annotation and through getApiName and
 * getApiVersion. Response turns the body into PostListData, binding the counters directly and
 * building the posts list through PostParseUtil.parseItems.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public interface ShowUserPost {


    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        /**
         * Counters bind from the response's top-level fields by name; posts is never bound that
         * way, since onResponseDataParse removes it and sets it after parsing.
         */
        public static class PostListData {
            private int messageCount;//未读消息数
            private int totalCount;//帖子总数
            private ArrayList<FeedItem> posts;//帖子列表
            private int userPostCount;//帖子列表个数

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
            Object obj = JSON.parse(data);
            JSONObject dataJSON = null;
            if (obj instanceof JSONArray) {
                // An empty array yields null here, so data keeps its prior value and the method
                // still returns true; a non-empty array contributes only its first element.
                dataJSON = ((JSONArray) obj).isEmpty() ? null : ((JSONArray) obj).getJSONObject(0);
            } else if (obj instanceof JSONObject) {
                dataJSON = (JSONObject) obj;
            }
            if (dataJSON != null) {
                JSONArray items = dataJSON.getJSONArray("posts");
                // posts is removed before binding so the counters map straight onto PostListData
                // while the list is built separately; e.g. {"totalCount":3,"posts":[...]} binds
                // totalCount 3 and then gets its posts from parseItems.
                dataJSON.remove("posts");
                PostListData listData = JSON.parseObject(dataJSON.toJSONString(), PostListData.class);
                ArrayList<FeedItem> feedItems = PostParseUtil.parseItems(items);
                listData.setPosts(feedItems);
                this.data = listData;
            }

            return true;
        }
    }

    @HttpRequest(builder = ApiParamsBuilder.class, path = "/lorlarixWeb/userProfile/showUserPost",
            version = "v3")
    class Request extends RequestParams implements cn.lorlarix.sdk.app.task.http.model.HttpRequest {
        /**
         * type and page start at 0, so an unset request asks for type 0, page 0; count is also 0
         * until set.
         */
        private int type = 0;//类型 0-我的帖子 1-评论我的帖子 2--@我的-帖子和回复
        private int page = 0;//页数
        private int count;
        private String userShowID;

        public int getType() {
            return type;
        }

        /**
         * @param type 类型 0-我的帖子 1-评论我的帖子 2--@我的-帖子和回复
         */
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

        @Override
        public String getApiVersion() {
            return "v3";
        }
    }
}
