package cn.lorlarix.platform.manager.activitytext;

import java.util.List;

/**
 * Activity text found for a query rule: one text (activityQuery), or several items each with its
 * own text.
 */
public class ActivityText {

    private String activityQuery;
    private List<ActivityText> items;

    public String getActivityQuery() {
        return activityQuery;
    }

    public void setActivityQuery(String activityQuery) {
        this.activityQuery = activityQuery;
    }

    public List<ActivityText> getItems() {
        return items;
    }

    public void setItems(List<ActivityText> items) {
        this.items = items;
    }
}
