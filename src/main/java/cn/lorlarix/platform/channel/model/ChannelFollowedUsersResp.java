/*
 * Response for a channel's follower list, parsed through YlResponseParser. It extends the
 * HttpResponse base class and overrides getData to return ArrayList<Item>, so the list is the
 * whole payload. The annotation is written fully qualified because the simple name HttpResponse is
 * already taken by the imported base class.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlResponseParser;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 频道关注用户列表 接口响应
 */
@cn.lorlarix.sdk.http.annotation.HttpResponse(parser = YlResponseParser.class)
public class ChannelFollowedUsersResp extends HttpResponse {

    private ArrayList<Item> data;

    @Override
    public ArrayList<Item> getData() {
        return data;
    }

    public void setData(ArrayList<Item> data) {
        this.data = data;
    }

    /**
     * One follower. Unlike ChannelDetailResponse.FollowUser it has no equals or hashCode, so two
     * different Item instances with the same id stay distinct in collections.
     */
    public static class Item {

        private String id;
        private String nickName;
        private String photoUrl;
        private int sex;
        private String studioId;
        private String commName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getStudioId() {
            return studioId;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

        public String getCommName() {
            return commName;
        }

        public void setCommName(String commName) {
            this.commName = commName;
        }
    }
}
