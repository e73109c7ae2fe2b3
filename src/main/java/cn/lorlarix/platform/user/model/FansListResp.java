/*
 * Holds the fans list reply: a Data with the list of users and a count.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

@HttpResponse(parser = ApiResponseParser.class)
public class FansListResp extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    /**
     * Set only through setData; getData returns null until then.
     */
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
        private ArrayList<UserModel> fansList;
        /**
         * A separate int, not derived from fansList, so it can differ from fansList.size(); it is
         * 0 when never set.
         */
        private int count;

        public ArrayList<UserModel> getFansList() {
            return fansList;
        }

        public void setFansList(ArrayList<UserModel> fansList) {
            this.fansList = fansList;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

}
