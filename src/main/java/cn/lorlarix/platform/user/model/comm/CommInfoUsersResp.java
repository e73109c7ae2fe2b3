/*
 * Holds a decoded user-list response whose annotation names ApiResponseParser as its parser. Data
 * groups a single GroupMember with several GroupMember lists and two counters, all plain fields
 * behind accessors with no checks.
 */
package cn.lorlarix.platform.user.model.comm;

import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = ApiResponseParser.class)
public class CommInfoUsersResp extends cn.lorlarix.sdk.app.task.http.model.HttpResponse{

    /**
     * Null until setData is called; getData returns it under the narrower Data type.
     */
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data
    {

        /**
         * count and oftenCount are separate ints defaulting to 0; nothing here ties count to the
         * size of users or of any other list.
         */
        private int count;

        private GroupMember user;  //登录人身份

        private List<GroupMember> users;

        private List<GroupMember> fansList;


        /**
         * Kept as raw text with no parsing or validation in this class.
         */
        private String condition;

        private int oftenCount;

        private List<GroupMember> contract;  //通讯录好友


        public GroupMember getUser() {
            return user;
        }

        public void setUser(GroupMember user) {
            this.user = user;
        }

        public List<GroupMember> getUsers() {
            return users;
        }

        public void setUsers(List<GroupMember> users) {
            this.users = users;
        }

        public List<GroupMember> getFansList() {
            return fansList;
        }

        public void setFansList(List<GroupMember> fansList) {
            this.fansList = fansList;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public int getOftenCount() {
            return oftenCount;
        }

        public void setOftenCount(int oftenCount) {
            this.oftenCount = oftenCount;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<GroupMember> getContract() {
            return contract;
        }

        public void setContract(List<GroupMember> contract) {
            this.contract = contract;
        }
    }


	/**
	 * Returns false and ignores the string, so this method fills none of the fields.
	 */
	@Override
	public boolean onResponseDataParse(String data) {
		return false;
	}


}
