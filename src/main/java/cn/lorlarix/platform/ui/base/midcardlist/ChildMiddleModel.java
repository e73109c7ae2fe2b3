/*
 * Holds what one child row of the middle-card list shows: texts, an image address, an id, a view
 * type and optional summary data. GroupByMiddleAdapter reads the view type to choose the row's
 * holder and binding. The id decides whether a "more" row shows its content and whether the
 * fragment passes a click on.
 */
package cn.lorlarix.platform.ui.base.midcardlist;

public class ChildMiddleModel {

    private String title;
    private String photoUrl;
    private String summary;
    private String summaryAttach;
    private String subSummary;
    /**
     * An empty or null id hides a "more" row's content and makes the fragment ignore clicks on the
     * row.
     */
    private String itemId;
    private int summaryIcon;
    /**
     * 0 binds a normal card and 1 binds a "more" row. Any other value goes to the adapter's
     * special-item callback when one is set, and otherwise falls back to a normal card.
     */
    private int viewType = 0;

    /**
     * Read only when the holder has a summary layout. That layout is shown only if this is
     * non-null and its isShowSummaryLayout returns true.
     */
    private GroupByMiddleAdapter.ISummaryData summaryData;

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

    public void setSummaryIcon(int summaryIcon) {
        this.summaryIcon = summaryIcon;
    }

    public int getViewType() {
        return viewType;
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

    public String getId() {
        return itemId;
    }

    public void setId(String id) {
        this.itemId = id;
    }

    public GroupByMiddleAdapter.ISummaryData getSummaryData() {
        return summaryData;
    }

    public void setSummaryData(GroupByMiddleAdapter.ISummaryData summaryData) {
        this.summaryData = summaryData;
    }
}
