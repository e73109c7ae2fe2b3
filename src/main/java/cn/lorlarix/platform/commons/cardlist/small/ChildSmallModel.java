/*
 * Plain data holder for one small card: an id, title, photo URL, summary text, a sex code, a
 * studio flag and optional summary data. GroupBySmallAdapter reads these fields to fill the
 * avatar, the title icons, the summary text and the extra summary layout of each card.
 */
package cn.lorlarix.platform.commons.cardlist.small;

import cn.lorlarix.platform.commons.cardlist.IChildModel;
import cn.lorlarix.platform.commons.cardlist.ISummaryData;

/**
 * 小卡子数据模型
 */
public class ChildSmallModel implements IChildModel {
    private String id; // id
    private String title; // 标题名称
    private String photoUrl; // 图片地址
    private String summary; // summary
    /**
     * GroupBySmallAdapter shows the girl icon when this is 0 and the boy icon for any other value.
     */
    private int sex;
    private boolean hasStudio; //是否有工作室
    private int viewType;

    /**
     * May be null; the card shows its extra summary layout only when this is set and its isShow()
     * returns true.
     */
    private ISummaryData summaryData;

    @Override
    public String getId(){
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isHasStudio() {
        return hasStudio;
    }

    public void setHasStudio(boolean hasStudio) {
        this.hasStudio = hasStudio;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public ISummaryData getSummaryData() {
        return summaryData;
    }

    public void setSummaryData(ISummaryData summaryData) {
        this.summaryData = summaryData;
    }
}
