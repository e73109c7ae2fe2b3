/*
 * Plain data holder for one activity as it is listed and shown, together with its creator's
 * profile fields, the viewing user's join flag and a slice of its comments. Every field is private
 * and reached only through a getter and setter pair that store or return the value as is, with no
 * checks or derived values. Collection and array getters return the stored object itself. So the
 * studio holder, which removes a comment through getCommentList() and then lowers countOfComment,
 * changes this instance directly. Unset numeric fields stay 0 and unset references stay null.
 */
package cn.lorlarix.platform.activity.model;

import cn.lorlarix.platform.commons.model.Image;

import java.util.ArrayList;

public class Activity
{
	private String id;                   // 活动id

	private String activityName;         // 活动名字

	private String createUserId;         // 发起人用户id

	private String activityIntro;        // 活动简介

	private String activityAddress;      // 活动地址

	/**
	 * Only the first entry's URL is used as the list card picture; a null or empty list gives an
	 * empty picture URL.
	 */
	private ArrayList<Image> bgImages;          // 活动封面

	/**
	 * When this is null or empty, the studio holder builds the detail page address from the id
	 * instead.
	 */
	private String detailUrl;            // 活动详情页url

	private int auditStatus;             // 活动审核状态

	private int cancelStatus;            // 取消状态

	/**
	 * Neither setter compares joinMemberNum with maxMemberNum; any limit check happens outside
	 * this class.
	 */
	private int joinMemberNum;           // 已参与会员数

	private int maxMemberNum;            // 设置的最大人数

	private long beginTime;              // 活动开始时间

	private long endTime;                // 结束时间

	/**
	 * Held as a separate string; nothing here derives it from beginTime, so the two must be set
	 * together to stay consistent.
	 */
	private String beginTime_local;      // 活动开始时间(本地时间)

	private String cityId;               // 城市Id

	private String commid;               // 小区id

	private long createTime;             // 创建活动时间

	/**
	 * Kept as a raw double array; neither the setter nor the getter checks its length or copies
	 * it.
	 */
	private double[] position;           // 坐标

	private int sendRemindPush;          // 是否已发送活动即将开始的通知

	private int dr;                      // 活动状态

	private long perExpense;             // 人均消费

	private int display;

	private int isJoin;                  // 当前用户是否已参加活动

	private int timeState;               // 活动时间状态

	private String createUserNickName;   // 活动发起人用户昵称

	private String createUserPhotoUrl;   // 活动发起人用户头像

	private int createUserSex;           // 活动发起人用户性别

	private int createUserDr;            // 活动发起人用户状态

	private String shareStatus;          // 分享状态

	private String listStatus;           // 列表的状态

	private String listStatusContent;    // 列表状态对应的显示内容

	private int isComment;

	/**
	 * Holds only the comments carried with the activity, which may be fewer than countOfComment;
	 * the studio holder shows at most three of them.
	 */
	private ArrayList<ActivityComment> commentList; // 评论信息列表

	/**
	 * Kept apart from the commentList size: the holder uses this total for the title and the
	 * "more" row, and lowers it by one after each successful delete.
	 */
	private int countOfComment;          // 评论总数

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	/**
	 * The id is passed both as the page key and as an extra when the detail web page or the
	 * comment list page is opened.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getActivityIntro() {
		return activityIntro;
	}

	public void setActivityIntro(String activityIntro) {
		this.activityIntro = activityIntro;
	}

	public String getActivityAddress() {
		return activityAddress;
	}

	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}

	/**
	 * Returns the same list object that was set, or null if none was set; the list holder treats
	 * null like an empty list.
	 */
	public ArrayList<Image> getBgImages() {
		return bgImages;
	}

	public void setBgImages(ArrayList<Image> bgImages) {
		this.bgImages = bgImages;
	}

	public int getJoinMemberNum() {
		return joinMemberNum;
	}

	public void setJoinMemberNum(int joinMemberNum) {
		this.joinMemberNum = joinMemberNum;
	}

	public int getMaxMemberNum() {
		return maxMemberNum;
	}

	public void setMaxMemberNum(int maxMemberNum) {
		this.maxMemberNum = maxMemberNum;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCommid() {
		return commid;
	}

	public void setCommid(String commid) {
		this.commid = commid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns the stored array, not a copy, so writes into it alter this activity.
	 */
	public double[] getPosition() {
		return position;
	}

	public void setPosition(double[] position) {
		this.position = position;
	}

	public int getSendRemindPush() {
		return sendRemindPush;
	}

	public void setSendRemindPush(int sendRemindPush) {
		this.sendRemindPush = sendRemindPush;
	}

	public int getDr() {
		return dr;
	}

	public void setDr(int dr) {
		this.dr = dr;
	}

	public long getPerExpense() {
		return perExpense;
	}

	public void setPerExpense(long perExpense) {
		this.perExpense = perExpense;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public int getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

	public int getCancelStatus() {
		return cancelStatus;
	}

	public void setCancelStatus(int cancelStatus) {
		this.cancelStatus = cancelStatus;
	}

	public String getBeginTime_local() {
		return beginTime_local;
	}

	public void setBeginTime_local(String beginTime_local) {
		this.beginTime_local = beginTime_local;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}

	public int getTimeState() {
		return timeState;
	}

	public void setTimeState(int timeState) {
		this.timeState = timeState;
	}

	public String getCreateUserNickName() {
		return createUserNickName;
	}

	public void setCreateUserNickName(String createUserNickName) {
		this.createUserNickName = createUserNickName;
	}

	public String getCreateUserPhotoUrl() {
		return createUserPhotoUrl;
	}

	public void setCreateUserPhotoUrl(String createUserPhotoUrl) {
		this.createUserPhotoUrl = createUserPhotoUrl;
	}

	public int getCreateUserSex() {
		return createUserSex;
	}

	public void setCreateUserSex(int createUserSex) {
		this.createUserSex = createUserSex;
	}

	public int getCreateUserDr() {
		return createUserDr;
	}

	public void setCreateUserDr(int createUserDr) {
		this.createUserDr = createUserDr;
	}

	public String getShareStatus() {
		return shareStatus;
	}

	public void setShareStatus(String shareStatus) {
		this.shareStatus = shareStatus;
	}

	public String getListStatus() {
		return listStatus;
	}

	public void setListStatus(String listStatus) {
		this.listStatus = listStatus;
	}

	public String getListStatusContent() {
		return listStatusContent;
	}

	public void setListStatusContent(String listStatusContent) {
		this.listStatusContent = listStatusContent;
	}

	/**
	 * Returns the live list; removing from it, as the delete callback does, does not update
	 * countOfComment by itself.
	 */
	public ArrayList<ActivityComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<ActivityComment> commentList) {
		this.commentList = commentList;
	}

	public int getCountOfComment() {
		return countOfComment;
	}

	public void setCountOfComment(int countOfComment) {
		this.countOfComment = countOfComment;
	}
}
