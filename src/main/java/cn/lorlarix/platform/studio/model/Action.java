/*
 * Holds four int counters and two long time values as a plain mutable bean, and defines equality
 * over all six of them. Studio keeps one of these in its action field and calls this equals when
 * two Studio objects are compared.
 */
package cn.lorlarix.platform.studio.model;

public class Action {
    private int countOfTopicWithImg;
    private int countOfTopicNoImg;
    private int countOfTopicReply;
    private int countOfTopicPraise;
    private long timeOfLastAction;
    private long timeOfLastInteract;

    public int getCountOfTopicWithImg() {
        return countOfTopicWithImg;
    }

    public void setCountOfTopicWithImg(int countOfTopicWithImg) {
        this.countOfTopicWithImg = countOfTopicWithImg;
    }

    public int getCountOfTopicNoImg() {
        return countOfTopicNoImg;
    }

    public void setCountOfTopicNoImg(int countOfTopicNoImg) {
        this.countOfTopicNoImg = countOfTopicNoImg;
    }

    public int getCountOfTopicReply() {
        return countOfTopicReply;
    }

    public void setCountOfTopicReply(int countOfTopicReply) {
        this.countOfTopicReply = countOfTopicReply;
    }

    public int getCountOfTopicPraise() {
        return countOfTopicPraise;
    }

    public void setCountOfTopicPraise(int countOfTopicPraise) {
        this.countOfTopicPraise = countOfTopicPraise;
    }

    public long getTimeOfLastAction() {
        return timeOfLastAction;
    }

    public void setTimeOfLastAction(long timeOfLastAction) {
        this.timeOfLastAction = timeOfLastAction;
    }

    public long getTimeOfLastInteract() {
        return timeOfLastInteract;
    }

    public void setTimeOfLastInteract(long timeOfLastInteract) {
        this.timeOfLastInteract = timeOfLastInteract;
    }

    /**
     * Two actions are equal only when all six fields match exactly. The getClass test, rather than
     * instanceof, makes an instance of a subclass unequal to a plain Action even when every value
     * is the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Action action = (Action) o;

        if (countOfTopicWithImg != action.countOfTopicWithImg) return false;
        if (countOfTopicNoImg != action.countOfTopicNoImg) return false;
        if (countOfTopicReply != action.countOfTopicReply) return false;
        if (countOfTopicPraise != action.countOfTopicPraise) return false;
        if (timeOfLastAction != action.timeOfLastAction) return false;
        // The last comparison is returned directly, so reaching it means the first five fields
        // already matched.
        return timeOfLastInteract == action.timeOfLastInteract;

    }
}
