package cn.lorlarix.sdk.app.adapter.holders;

/**
 * @description 分组view holder
 */
public interface IViewHolderGroup<Group> {

    /**
     * 分组长按事件
     * @param position
     * @param item
     * @return
     */
    boolean onLongClickGroup(int position, Group item);

    /**
     * 分组点击事件
     * @param position
     * @param group
     */
    void onClickGroup(int position, Group group);

    /**
     * 分组绑定
     * @param group
     */
    void onBindViewHolderGroup(Group group);

}
