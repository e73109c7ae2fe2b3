package cn.lorlarix.sdk.app.adapter.holders;

/**
 * @description 附件选择View holder
 */
public interface IViewHolderAttach {

    /**
     * 长按事件
     * @param position
     * @return 是否消耗事件
     */
    boolean onLongClick(int position);

    /**
     * Every callback here takes only a position and never an item object.
     */
    void onClick(int position);

    /**
     * 绑定附件
     * @param position
     */
    void onBindViewHolderAttachment(int position);
}
