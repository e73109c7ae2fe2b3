/*
 * Row model for UserListAdapter. It holds a user's id, name, avatar link, sex code, studio flag
 * and summary text, plus list-only state: the row type, a checked flag, a header icon, rank,
 * gratitude points and a divider flag. Accessors store and return values unchanged.
 */
package cn.lorlarix.platform.ui.usercenter.userlist;

public class UserListModel {
    private String id;
    private String name;
    private String headUrl;
    private int sex;
    private String[] tags;
    /**
     * Defaults to 0, so a model whose type is never set renders as a normal user card.
     */
    private int viewType = 0; // 0 -> 普通用户， 2 -> TopMenu  ,3->  显示提示语, 4 -> 分类标题, 其它 -> 头部
    private boolean hasStudio;
    /**
     * The adapter reads this only in check mode; the search fragment sets it to true for ids that
     * were already selected.
     */
    private boolean isChecked;

    private String content;

    /**
     * 0 means no icon, because the adapter hides the header icon unless this value is positive.
     */
    private int headIcon = 0;

    private String community;

    /**
     * In thank mode, only values above 0 produce a rank label.
     */
    private int rank;

    private int gratitudePoint;


    /**
     * Defaults to true, so each card draws its bottom divider unless a caller turns it off.
     */
    private boolean showDivider = true;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isHasStudio() {
        return hasStudio;
    }

    public void setHasStudio(boolean hasStudio) {
        this.hasStudio = hasStudio;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getGratitudePoint() {
        return gratitudePoint;
    }

    public void setGratitudePoint(int gratitudePoint) {
        this.gratitudePoint = gratitudePoint;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
