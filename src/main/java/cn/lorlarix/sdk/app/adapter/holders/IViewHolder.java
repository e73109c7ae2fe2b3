package cn.lorlarix.sdk.app.adapter.holders;

/**
 * @description item view holder
 */
public interface IViewHolder<Item> {

    /**
     * 事件，用于事件触发
     * @param position
     * @param item
     * @return
     */
    boolean onLongClick(int position, Item item);

    /**
     * Nothing is returned here, unlike onLongClick, so a click cannot report whether it was
     * consumed.
     */
    void onClick(int position, Item item);

    /**
     * Binding gets only the item, with no position, unlike the click callbacks.
     */
    void onBindViewHolder(Item item);
}
