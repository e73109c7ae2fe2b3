/*
 * Holds the data for a group header row: the adapter shows its title and summary, and the fragment
 * passes it to onGroupItemClick. getId and setId read and write the groupId field.
 */
package cn.lorlarix.platform.commons.cardlist;

public class GroupModel {

    private String groupId;
    private String title;

    private String summary;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return groupId;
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
