/*
 * Holds one decoded follow-list page: followList has the users on this page, while count carries
 * the overall total. A caller compares the two to know whether more remain; with count 45 and two
 * pages of 20 received, 5 users are still to fetch.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * FollowUserListParams 的应答: count 为关注总数
 */
@HttpResponse(parser = ApiResponseParser.class)
public class FollowUserListResp extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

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
        private ArrayList<UserModel> followList;
        /**
         * A primitive int, so it reads 0 both when the total is zero and when the field was never
         * set.
         */
        private int count;

        public ArrayList<UserModel> getFollowList() {
            return followList;
        }

        public void setFollowList(ArrayList<UserModel> followList) {
            this.followList = followList;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
