package cn.lorlarix.platform.im.model;

import cn.lorlarix.platform.user.model.UserModel;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;
import java.util.List;

@HttpResponse(parser = ApiResponseParser.class)
public class AcquaintanceListResp extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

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
        private ArrayList<UserPart> list;

        public ArrayList<UserPart> getList() {
            return list;
        }

        public void setList(ArrayList<UserPart> list) {
            this.list = list;
        }
    }

    /**
     * 一组熟人: text 为组名（常用联系人 / 我的关注）, count 为该组总人数
     */
    public static class UserPart {
        private String text;
        private int count;
        private List<UserModel> userList;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<UserModel> getUserList() {
            return userList;
        }

        public void setUserList(List<UserModel> userList) {
            this.userList = userList;
        }
    }
}
