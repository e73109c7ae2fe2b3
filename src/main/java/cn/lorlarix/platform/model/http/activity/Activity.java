/*
 * Holds the fields of an activity as plain properties, with a getter and a setter for each and no
 * constructor, so numbers start at 0 and references at null until set. The class applies no
 * checks. Setters store values as given, and the list and array getters return the held objects
 * rather than copies. Related values, such as the comment count and the comment list, or the
 * joined and maximum member counts, are never reconciled here.
 */
package cn.lorlarix.platform.model.http.activity;

import cn.lorlarix.platform.model.http.Image;

import java.util.ArrayList;

public class Activity {

    private String id;
    private String createUserId;
    private String createUserNickName;
    private String createUserPhotoUrl;
    private String cityId;
    /**
     * createUserSex and createUserDr are plain ints, and no range is enforced on them in this
     * class.
     */
    private int createUserSex;
    private int createUserDr;

    private String activityName;
    private String activityIntro;
    private String activityAddress;
    private int display;

    /**
     * shareStatus and listStatus are Strings, unlike the int status fields below, so comparisons
     * against them must use string values.
     */
    private String shareStatus;
    private String listStatus;
    private String listStatusContent;

    //是否需要评论
    private int isComment;

    /**
     * No ordering is checked between beginTime and endTime. beginTime_local is a separate String
     * that setBeginTime does not update.
     */
    private long beginTime;
    private long endTime;
    private String beginTime_local;
    private long createTime;
    private int auditStatus; //0 待审核 1 正常使用 2 活动删除
    /**
     * cancelStatus and timeState are set independently of auditStatus, and nothing here derives
     * one from another.
     */
    private int cancelStatus;
    private int timeState;

    private int dr;
    /**
     * setJoinMemberNum does not compare against maxMemberNum, so a caller can store 12 joined with
     * a maximum of 10.
     */
    private int maxMemberNum;
    private int joinMemberNum;

    /**
     * perExpense is an int, so any fractional amount must be rounded by whoever sets it.
     */
    private int perExpense;

    private int sendRemindPush;

    /**
     * position is a double array with no length check, and this class does not fix the order of
     * its elements.
     */
    private double[] position;

    /**
     * setBgImages keeps the list reference it is given, so changes to that list show through
     * getBgImages.
     */
    private ArrayList<Image> bgImages;
    //发布人与互动数据
    private ArrayList<ActivityComment> commentList;

    private String commid;


    private int isJoin;
    /**
     * countOfComment is stored separately and is not computed from commentList, so the two can
     * differ when only one is set.
     */
    private int countOfComment;

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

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


    public double[] getPosition() {
        return position;
    }

    /**
     * Stores the caller's array, so later changes to that array show through getPosition.
     */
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



    public int getPerExpense() {
        return perExpense;
    }

    public void setPerExpense(int perExpense) {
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

    public ArrayList<ActivityComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<ActivityComment> commentList) {
        // Keeps the list passed in, so adding to it afterwards also changes what getCommentList
        // returns.
        this.commentList = commentList;
    }

    public int getCountOfComment() {
        return countOfComment;
    }

    public void setCountOfComment(int countOfComment) {
        this.countOfComment = countOfComment;
    }
}
