/*
 * Extends a timeline topic with the extra fields shown beside it: an int data type, the list of
 * users who praised it, a display string built from their nicknames, and an attached
 * StudioComment. The praise list and praiseText are linked: setPraiseList rebuilds the text, while
 * setPraiseText overwrites it on its own, so whichever setter runs last decides the text.
 */
package cn.lorlarix.platform.model.http.studio;

import java.util.ArrayList;

/**
 * 话题和回复的合并数据
 */
public class StudioTopicAndReply extends StudioTimeline.Response.Topic {

    /**
     * An int field, so 0 until setDataType is called; no value range is checked here.
     */
    private int dataType ;
    private ArrayList<StudioTopicGetPariseList.Response.PariseUser> praiseList ;
    private String praiseText ;
    private StudioComment comment ;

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
     * Also rebuilds praiseText from the nicknames joined by " . ", so [a, b, c] gives "a . b . c".
     * A null list leaves the previous praiseText untouched; an empty list clears it.
     */
    public void setPraiseList(ArrayList<StudioTopicGetPariseList.Response.PariseUser> praiseList) {
        this.praiseList = praiseList;

        if(praiseList != null && praiseList.size() > 0){
            // This local StringBuffer shadows the field of the same name; the field is assigned
            // only after the loop finishes.
            StringBuffer praiseText = new StringBuffer() ;
            for(int i = 0 ; i < praiseList.size() ;i ++){
                praiseText.append(praiseList.get(i).getNickName()) ;
                if(i < praiseList.size() -1 ){
                    praiseText.append(" . ") ;
                }
            }
            this.praiseText = praiseText.toString() ;
        } else if (praiseList != null) {
            this.praiseText = "" ;
        }
    }

    /**
     * Returns null if neither setter has run, or if only null lists were ever passed to
     * setPraiseList.
     */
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
