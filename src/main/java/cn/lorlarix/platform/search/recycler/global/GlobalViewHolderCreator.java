/*
 * Maps each row of the grouped search result list to a numeric view type and then to the holder
 * class that renders it. The adapter asks for a type number per row and later turns that number
 * into a class, so the two getChildHolder overloads work as a pair keyed by the numbers 0 to 7.
 * Headers and footers always report type 0 and always resolve to one fixed class each. Child rows
 * are typed by the runtime class of the ISearchItem; for example a SearchItemGoods row gets 7, and
 * 7 resolves to GoodsViewHolder.
 */
package cn.lorlarix.platform.search.recycler.global;

import cn.lorlarix.platform.search.model.ISearchItem;
import cn.lorlarix.platform.search.model.SearchItemActivity;
import cn.lorlarix.platform.search.model.SearchItemFeed;
import cn.lorlarix.platform.search.model.SearchItemGoods;
import cn.lorlarix.platform.search.model.SearchItemGroup;
import cn.lorlarix.platform.search.model.SearchItemNeighbor;
import cn.lorlarix.platform.search.model.SearchItemStudio;
import cn.lorlarix.platform.search.model.SearchItemStudioTopic;
import cn.lorlarix.platform.search.model.SearchList;
import cn.lorlarix.platform.search.recycler.global.holders.ActivityViewHolder;
import cn.lorlarix.platform.search.recycler.global.holders.GoodsViewHolder;
import cn.lorlarix.platform.search.recycler.global.holders.GroupFooterViewHolder;
import cn.lorlarix.platform.search.recycler.global.holders.GroupHeaderViewHolder;
import cn.lorlarix.platform.search.recycler.global.holders.GroupViewHolder;
import cn.lorlarix.platform.search.recycler.global.holders.StudioTopicViewHolder;
import cn.lorlarix.platform.search.recycler.global.holders.StudioViewHolder;
import cn.lorlarix.platform.search.recycler.global.holders.TopicViewHolder;
import cn.lorlarix.platform.search.recycler.global.holders.UserViewHolder;
import cn.lorlarix.sdk.app.adapter.ViewHolderCreatorGroupFooter;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;

/**
 * Maps search results to holder classes. Each child type number returned by getChildHolder(int,
 * int, int, ISearchItem) must match a case in getChildHolder(int), so the two tables change
 * together.
 */
public class GlobalViewHolderCreator implements ViewHolderCreatorGroupFooter<SearchList, ISearchItem> {

    /**
     * Every footer reports type 0, and the class lookup below ignores the number, so all footers
     * share GroupFooterViewHolder.
     */
    @Override
    public int getGroupFooterHolder(int position, int groupIndex, SearchList group) {
        return 0;
    }

    @Override
    public Class<? extends AbsViewHolder> getGroupFooterHolder(int viewType) {
        return GroupFooterViewHolder.class;
    }

    @Override
    public int getGroupHolder(int position, int groupIndex, SearchList group) {
        return 0;
    }

    /**
     * The number is ignored because getGroupHolder(int, int, SearchList) only ever returns 0.
     */
    @Override
    public Class<? extends AbsViewHolder> getGroupHolder(int viewType) {
        return GroupHeaderViewHolder.class;
    }

    @Override
    public int getChildHolder(int position, int groupIndex, int childIndex, ISearchItem child) {
        // The first matching instanceof wins, so the order decides the type when an item passes
        // more than one test: a SearchItemStudioTopic gets 2 even if it would also pass the
        // SearchItemFeed test. Items that match none of the classes, including null, get 0.
        return child instanceof SearchItemStudioTopic ? 2
            : child instanceof SearchItemFeed ? 1
            : child instanceof SearchItemNeighbor ? 3
            : child instanceof SearchItemGroup ? 4
            : child instanceof SearchItemStudio ? 5
            : child instanceof SearchItemActivity ? 6
            : child instanceof SearchItemGoods ? 7
            : 0;
    }

    @Override
    public Class<? extends AbsViewHolder> getChildHolder(int viewType) {
        // Declared as a raw Class, so assigning it to the bounded return type is an unchecked
        // conversion.
        Class obj = null;
        switch (viewType) {
            // Type 0 and any number outside 1 to 7 leave obj null, so this lookup returns null for
            // them.
            default:
            case 0:
                break;
            case 1:
                obj = TopicViewHolder.class;
                break;
            case 2:
                obj = StudioTopicViewHolder.class;
                break;
            case 3:
                obj = UserViewHolder.class;
                break;
            case 4:
                obj = GroupViewHolder.class;
                break;
            case 5:
                obj = StudioViewHolder.class;
                break;
            case 6:
                obj = ActivityViewHolder.class;
                break;
            case 7:
                obj = GoodsViewHolder.class;
                break;
        }
        return obj;
    }
}
