/*
 * Holds the data for one child row of the grouped middle-card list: an id, title, summary text
 * with an icon value, a sub-summary, a summary attachment, a photo URL, an optional summary-data
 * object and a free extra object. GroupByMiddleAdapter reads the title, summary, attachment,
 * sub-summary, photo URL and summary data when it binds a row. The class does no checking, so any
 * field may be null until it is set.
 */
package cn.lorlarix.platform.commons.cardlist.middle;

import cn.lorlarix.platform.commons.cardlist.IChildModel;
import cn.lorlarix.platform.commons.cardlist.ISummaryData;

public class ChildMiddleModel implements IChildModel {
    private String  itemId;             // id
    private String  title;              // 主标题
    private String  summary;            // 副标题
    private int     summaryIcon;        // 副标题图标
    private String  subSummary;         // 子副标题
    private String  summaryAttach;      // 副标题附加信息
    private String  photoUrl;           // 头像图
    /**
     * Untyped payload; callers must cast it back to whatever type they stored.
     */
    private Object  extra;
    /**
     * When this is null, or its isShow returns false, the adapter hides the row's summary layout
     * instead of binding it.
     */
    private ISummaryData summaryData;

    /**
     * Starts at 0 and is returned through IChildModel.getViewType until setViewType changes it.
     */
    private int     viewType = 0;

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getSummaryIcon() {
        return summaryIcon;
    }

    public void setSummaryIcon(int summaryIcon) {
        this.summaryIcon = summaryIcon;
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getSummaryAttach() {
        return summaryAttach;
    }

    public void setSummaryAttach(String summaryAttach) {
        this.summaryAttach = summaryAttach;
    }

    public String getSubSummary() {
        return subSummary;
    }

    public void setSubSummary(String subSummary) {
        this.subSummary = subSummary;
    }

    /**
     * The id is kept in itemId, so setId and getId read and write the same field.
     */
    @Override
    public String getId() {
        return itemId;
    }

    public void setId(String id) {
        this.itemId = id;
    }

    public ISummaryData getSummaryData() {
        return summaryData;
    }

    public void setSummaryData(ISummaryData summaryData) {
        this.summaryData = summaryData;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
