/*
 * Carries a score, its descriptive text and an id for a row's summary area. isShow always returns
 * false, so GroupByMiddleAdapter hides the summary layout for rows that hold this data and never
 * binds it.
 */
package cn.lorlarix.platform.commons.cardlist.middle;

import cn.lorlarix.platform.commons.cardlist.ISummaryData;

public class ScoreSummaryData implements ISummaryData {
    private String scoreId;
    private String score;
    private String scoreContent;

    public void setId(String id) {
        this.scoreId = id;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScoreContent() {
        return scoreContent;
    }

    public void setScoreContent(String scoreContent) {
        this.scoreContent = scoreContent;
    }

    @Override
    public boolean isShow() {
        return false;
    }
}
