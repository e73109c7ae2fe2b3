package cn.lorlarix.sdk.app.adapter.holders;

/**
 * @description view holder group footer
 */
public interface IViewHolderGroupFooter<Group> {

    /**
     * 分组底部视图长按事件
     * @param position
     * @param item
     * @return
     */
    boolean onLongClickGroupFooter(int position, Group item);

    /**
     * 分组底部视图点击事件
     * @param position
     * @param group
     */
    void onClickGroupFooter(int position, Group group);

    /**
     * 分组底部视图绑定
     * @param group
     */
    void onBindViewHolderGroupFooter(Group group);
}
