/*
 * Pages through messages that have already been read. The caller sets page and count on Request,
 * which returns version v2 and the path /lorlarixWeb/message/readMsgListing. Response holds a
 * MsgData whose items list carries one MsgItemData per message. Each item keeps the message's text
 * fields, its links and its state flags, and params stays raw text for the caller to interpret.
 */
package cn.lorlarix.platform.msg.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * Read message list endpoint, paged by page and count. UnReadMsgListing reuses its MsgData.
 */
public interface ReadMsgListing {

    /**
     * Public and static like every interface member class; its fields stay null until set.
     */
    public static class Request implements HttpRequest {

        /**
         * page and count are Strings, so the caller formats them, for example page "2" with count
         * "20"; no number check happens here.
         */
        private String page;

        private String count;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/message/readMsgListing";
        }

        /**
         * Returns v2, unlike GetPushMsgParams, which returns null.
         */
        @Override
        public String getApiVersion() {
            return "v2";
        }
    }

    public static class Response extends HttpResponse {

        private MsgData data;

        @Override
        public MsgData getData() {
            return data;
        }

        public void setData(MsgData data) {
            this.data = data;
        }

        /**
         * Ignores the given text and always returns false.
         */
        @Override
        public boolean onResponseDataParse(String jsonStr) {
            return false;
        }

        public static class MsgData {

            /**
             * Null until setItems runs, so check for null before iterating.
             */
            private ArrayList<MsgItemData> items;

            public ArrayList<MsgItemData> getItems() {
                return items;
            }

            public void setItems(ArrayList<MsgItemData> items) {
                this.items = items;
            }
        }

        /**
         * 一条通知: msgType 决定显示方式, params 为打开页面的 JSON（pageName 及参数）
         */
        public static class MsgItemData {

            private String messageID;
            /**
             * msgType, srcPostDr and isRead are ints, so each reads 0 when never set; an isRead of
             * 0 therefore also covers a missing value.
             */
            private int msgType;
            private String title;
            private String content;
            /**
             * photoUrl and imgUrl are two distinct String fields; neither falls back to the other
             * here.
             */
            private String photoUrl;
            private String phone;
            private String imgUrl;
            private String srcPost;
            private int srcPostDr;
            /**
             * Kept as raw JSON text; nothing in this class parses it.
             */
            private String params;
            /**
             * A String, unlike the long postTime in the search items, so its format is whatever
             * was set.
             */
            private String createTime;
            private int isRead;
            /**
             * isAuth is a String while isRead is an int, so compare each by its own type.
             */
            private String isAuth;

            public String getMessageID() {
                return messageID;
            }

            public void setMessageID(String messageID) {
                this.messageID = messageID;
            }

            public int getMsgType() {
                return msgType;
            }

            public void setMsgType(int msgType) {
                this.msgType = msgType;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getSrcPost() {
                return srcPost;
            }

            public void setSrcPost(String srcPost) {
                this.srcPost = srcPost;
            }

            public int getSrcPostDr() {
                return srcPostDr;
            }

            public void setSrcPostDr(int srcPostDr) {
                this.srcPostDr = srcPostDr;
            }

            public String getParams() {
                return params;
            }

            public void setParams(String params) {
                this.params = params;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }

            public String getIsAuth() {
                return isAuth;
            }

            public void setIsAuth(String isAuth) {
                this.isAuth = isAuth;
            }
        }
    }
}
