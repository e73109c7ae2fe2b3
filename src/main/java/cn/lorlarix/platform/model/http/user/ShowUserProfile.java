/*
 * Describes one HTTP call that fetches a user's profile: a Request carrying the shown user's ID
 * plus a fixed endpoint path and API version, and a Response whose data is a Person. Person
 * bundles text fields, counters, a float[] poi and two nested summaries, AStudioInfo (a list of
 * AStudio with a count) and GroupInfo (a list of Group with a count). All of these are plain
 * holders filled through setters, and getUserDr is the only getter that alters a value on read.
 * Classes declared inside an interface are implicitly public and static, so callers create them as
 * ShowUserProfile.Request without any outer instance.
 */
package cn.lorlarix.platform.model.http.user;

import android.text.TextUtils;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface ShowUserProfile {

	/**
	 * Only userShowID varies from call to call; the path and version come back as constants from
	 * the overrides below, so a change of endpoint or version is made in this class.
	 */
	public class Request implements HttpRequest {

		private static final long serialVersionUID = 1L;
		/**
		 * Stays null until setUserShowID is called, and nothing in this class checks it before the
		 * request is used.
		 */
		private String userShowID;

		public String getUserShowID() {
			return userShowID;
		}

		public void setUserShowID(String userShowID) {
			this.userShowID = userShowID;
		}

		@Override
		public String getApiName() {
			return "/lorlarixWeb/userProfile/showUserProfile";
		}

		@Override
		public String getApiVersion() {
			return "v3";
		}
	}

	/**
	 * The parsed profile lives in data; getData is a covariant override that narrows the
	 * HttpResponse return type to Person, so callers read profile fields without a cast.
	 */
	public class Response extends HttpResponse {

		private static final long serialVersionUID = 1L;
		/**
		 * Null until setData is called.
		 */
		private Person data;

		@Override
		public Person getData() {
			return data;
		}

		public void setData(Person data) {
			this.data = data;
		}

		@Override
		public boolean onResponseDataParse(String data) {
			return false;
		}

		/**
		 * One followed studio entry held in AStudioInfo's list; each of its three strings is null
		 * if never set.
		 */
		public static class AStudio {

			private String studioID;
			private String studioName;
			private String studioLogo;

			public String getStudioID() {
				return studioID;
			}

			public void setStudioID(String studioID) {
				this.studioID = studioID;
			}

			public String getStudioName() {
				return studioName;
			}

			public void setStudioName(String studioName) {
				this.studioName = studioName;
			}

			public String getStudioLogo() {
				return studioLogo;
			}

			public void setStudioLogo(String studioLogo) {
				this.studioLogo = studioLogo;
			}
		}

		/**
		 * Pairs a list of followed studios with a count that is stored on its own rather than
		 * computed from the list size, so a count of 12 can sit beside a list of 3 entries.
		 */
		public static class AStudioInfo {

			/**
			 * May be null when unset; the getter hands out this same list object, so a caller's
			 * additions or removals show up here.
			 */
			private ArrayList<AStudio> attentionStudioList;
			private int count;

			public ArrayList<AStudio> getAttentionStudioList() {
				return attentionStudioList;
			}

			public void setAttentionStudioList(ArrayList<AStudio> attentionStudioList) {
				this.attentionStudioList = attentionStudioList;
			}

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}
		}

		/**
		 * One joined group entry held in GroupInfo's list; like AStudio, each string field is null
		 * until set.
		 */
		public static class Group {

			private String groupId;
			private String groupName;
			private String groupLogo;

			public String getGroupId() {
				return groupId;
			}

			public void setGroupId(String groupId) {
				this.groupId = groupId;
			}

			public String getGroupName() {
				return groupName;
			}

			public void setGroupName(String groupName) {
				this.groupName = groupName;
			}

			public String getGroupLogo() {
				return groupLogo;
			}

			public void setGroupLogo(String groupLogo) {
				this.groupLogo = groupLogo;
			}
		}

		/**
		 * Same shape as AStudioInfo: the count is independent of groupJoinList's size, and the
		 * list is shared by reference with whoever calls the getter.
		 */
		public static class GroupInfo {

			private ArrayList<Group> groupJoinList;
			private int count;

			public ArrayList<Group> getGroupJoinList() {
				return groupJoinList;
			}

			public void setGroupJoinList(ArrayList<Group> groupJoinList) {
				this.groupJoinList = groupJoinList;
			}

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}
		}

		/**
		 * Reference fields start as null and primitive ones as 0, 0.0 or false until their setters
		 * run. Several numeric-looking values such as gratitudePoint and studioScore are kept as
		 * strings, and isDelete is a String while isBlocked is an int, so callers must compare
		 * them by those types.
		 */
		public static class Person {

			private String userDr;
			private String nickName;
			private String photoUrl;
			private String studioId;
			private ArrayList<String> tags;
			private String profession;
			private String address;
			private String zone;
			private String userSign;
			private String sex;
			private String birthday;
			private String registerTime;
			private String gratitudePoint;
			private String house;
			private String storyURL;
			private String isDelete;
			private String studioName;
			private int commentCount;
			private String studioScore;
			private int attentionCount;
			private int fansCount;
			private int attentionPersonCount;
			private int totalPostCount;
			private boolean isAttention;
			/**
			 * Stored and returned by reference, not copied, so writing into the array obtained
			 * from getPoi changes this Person as well.
			 */
			private float[] poi;
			private int postCount;
			private int replyCount;
			private double distance;
			private int isBlocked;
			private int userType;
			/**
			 * Both summaries are null unless set, so code reading their lists or counts has to
			 * check for null first.
			 */
			private AStudioInfo attentionStudioInfo;
			private GroupInfo joinGroupInfo;

			public int getUserType() {
				return userType;
			}

			public void setUserType(int userType) {
				this.userType = userType;
			}

			public AStudioInfo getAttentionStudioInfo() {
				return attentionStudioInfo;
			}

			public void setAttentionStudioInfo(AStudioInfo attentionStudioInfo) {
				this.attentionStudioInfo = attentionStudioInfo;
			}

			public GroupInfo getJoinGroupInfo() {
				return joinGroupInfo;
			}

			public void setJoinGroupInfo(GroupInfo joinGroupInfo) {
				this.joinGroupInfo = joinGroupInfo;
			}

			/**
			 * TextUtils.isEmpty is true for both null and "", so this returns "" in those two
			 * cases and the stored value otherwise; unlike the other String getters here, it never
			 * yields null.
			 */
			public String getUserDr() {
				return TextUtils.isEmpty(userDr) ? "" : userDr;
			}

			public void setUserDr(String userDr) {
				this.userDr = userDr;
			}

			public int getPostCount() {
				return postCount;
			}

			public void setPostCount(int postCount) {
				this.postCount = postCount;
			}

			public int getReplyCount() {
				return replyCount;
			}

			public void setReplyCount(int replyCount) {
				this.replyCount = replyCount;
			}

			public String getIsDelete() {
				return isDelete;
			}

			public void setIsDelete(String isDelete) {
				this.isDelete = isDelete;
			}

			public String getBirthday() {
				return birthday;
			}

			public void setBirthday(String birthday) {
				this.birthday = birthday;
			}

			public String getSex() {
				return sex;
			}

			public void setSex(String sex) {
				this.sex = sex;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public String getNickName() {
				return nickName;
			}

			public void setNickName(String nickName) {
				this.nickName = nickName;
			}

			public String getGratitudePoint() {
				return gratitudePoint;
			}

			public void setGratitudePoint(String gratitudePoint) {
				this.gratitudePoint = gratitudePoint;
			}

			public String getProfession() {
				return profession;
			}

			public void setProfession(String profession) {
				this.profession = profession;
			}

			public String getHouse() {
				return house;
			}

			public void setHouse(String house) {
				this.house = house;
			}

			public String getPhotoUrl() {
				return photoUrl;
			}

			public void setPhotoUrl(String photoUrl) {
				this.photoUrl = photoUrl;
			}

			public String getUserSign() {
				return userSign;
			}

			public void setUserSign(String userSign) {
				this.userSign = userSign;
			}

			public String getZone() {
				return zone;
			}

			public void setZone(String zone) {
				this.zone = zone;
			}

			public String getRegisterTime() {
				return registerTime;
			}

			public void setRegisterTime(String registerTime) {
				this.registerTime = registerTime;
			}

			public String getStoryURL() {
				return storyURL;
			}

			public void setStoryURL(String storyURL) {
				this.storyURL = storyURL;
			}

			/**
			 * Returns the stored list itself, which is null if setTags was never called.
			 */
			public ArrayList<String> getTags() {
				return tags;
			}

			public void setTags(ArrayList<String> tags) {
				this.tags = tags;
			}

			public String getStudioId() {
				return studioId;
			}

			public void setStudioId(String studioId) {
				this.studioId = studioId;
			}

			public String getStudioName() {
				return studioName;
			}

			public void setStudioName(String studioName) {
				this.studioName = studioName;
			}

			public int getAttentionCount() {
				return attentionCount;
			}

			public void setAttentionCount(int attentionCount) {
				this.attentionCount = attentionCount;
			}

			public double getDistance() {
				return distance;
			}

			public void setDistance(double distance) {
				this.distance = distance;
			}

			public int getIsBlocked() {
				return isBlocked;
			}

			public void setIsBlocked(int isBlocked) {
				this.isBlocked = isBlocked;
			}

			public String getStudioScore() {
				return studioScore;
			}

			public void setStudioScore(String studioScore) {
				this.studioScore = studioScore;
			}

			public int getCommentCount() {
				return commentCount;
			}

			public void setCommentCount(int commentCount) {
				this.commentCount = commentCount;
			}

			public int getAttentionPersonCount() {
				return attentionPersonCount;
			}

			public void setAttentionPersonCount(int attentionPersonCount) {
				this.attentionPersonCount = attentionPersonCount;
			}

			public int getTotalPostCount() {
				return totalPostCount;
			}

			public void setTotalPostCount(int totalPostCount) {
				this.totalPostCount = totalPostCount;
			}

			public int getFansCount() {
				return fansCount;
			}

			public void setFansCount(int fansCount) {
				this.fansCount = fansCount;
			}

			/**
			 * The getter is named isAttention while the setter is setIsAttention; both act on the
			 * same boolean field, which is false until set.
			 */
			public boolean isAttention() {
				return isAttention;
			}

			public void setIsAttention(boolean isAttention) {
				this.isAttention = isAttention;
			}

			public float[] getPoi() {
				return poi;
			}

			public void setPoi(float[] poi) {
				this.poi = poi;
			}
		}
	}
}
