/*
 * Tracks a page's load state as an int code (0 idle, 1 start, 2 error, 3 timeout, -1 dead) along
 * with its current page number. idle, start and error go through setState, which ignores changes
 * once the state is dead, so only relive() brings a dead page back to idle. timeOut() writes 3
 * directly, even over dead.
 */
package cn.lorlarix.platform.commons.page;

final class PageState {

    private int state;
    private int currentPage;

    /**
     * 空闲状态
     */
    public void idle() {
        setState(0);
    }

    public boolean isIdle() {
        return state == 0;
    }

    /**
     * 开始状态
     */
    public void start() {
        setState(1);
    }

    public boolean isStart() {
        return state == 1;
    }

    /**
     * 错误
     */
    public void error() {
        setState(2);
    }

    public boolean isError() {
        return state == 2;
    }

    /**
     * 死亡
     */
    public void dead() {
        setState(-1);
    }

    public boolean isDead() {
        return state == -1;
    }

    private void setState(int state) {
        if (this.state != -1) {
            this.state = state;
        }
    }

    /**
     * 复活
     */
    public void relive() {
        state = 0;
    }

    public void timeOut() {
        state = 3;
    }

    public boolean isTimeOut() {
        return state == 3;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        this.currentPage = page;
    }
}
