/*
 * Extends a timeline topic with a data type, the users who praised it, a one-line praise text and
 * an attached comment. The praise text is derived from the list when the list is set, but
 * setPraiseText can overwrite it independently, and setting the text never touches the list.
 */
package cn.lorlarix.platform.studio.model;

import java.util.ArrayList;

public class StudioTopicAndReply extends StudioTimeline.Response.Topic {

    private int dataType;

    /**
     * The setter stores the caller's list itself, and praiseText is computed once at that moment,
     * so later edits to the list do not refresh the text.
     */
    private ArrayList<StudioTopicGetPariseList.Response.PariseUser> praiseList;
    private String praiseText;
    private StudioComment comment;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public ArrayList<StudioTopicGetPariseList.Response.PariseUser> getPraiseList() {
        return praiseList;
    }

    /**
     * 设置点赞列表
     */
    public void setPraiseList(ArrayList<StudioTopicGetPariseList.Response.PariseUser> praiseList) {
        // Also rebuilds praiseText by joining the nicknames with " . ". For example, A, B, C gives
        // "A . B . C". A null list leaves praiseText as it was; an empty list clears it.
        this.praiseList = praiseList;
        if (praiseList != null && praiseList.size() > 0) {

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < praiseList.size(); i++) {
                sb.append(praiseList.get(i).getNickName());
                if (i < praiseList.size() - 1)
                    sb.append(" . ");
            }

            praiseText = sb.toString();
        } else if (praiseList != null) {
            praiseText = "";
        }
    }

    public String getPraiseText() {
        return praiseText;
    }

    public void setPraiseText(String praiseText) {
        this.praiseText = praiseText;
    }

    public StudioComment getComment() {
        return comment;
    }

    public void setComment(StudioComment comment) {
        this.comment = comment;
    }
}
