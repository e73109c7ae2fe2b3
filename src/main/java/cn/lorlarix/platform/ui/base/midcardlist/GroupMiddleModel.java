/*
 * Holds the title and summary that GroupByMiddleAdapter shows in a group header row's title and
 * distance views, plus a group id.
 */
package cn.lorlarix.platform.ui.base.midcardlist;

public class GroupMiddleModel {
    private String title;
    private String summary;
    private String groupId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.groupId = id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
