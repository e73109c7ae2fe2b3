/*
 * Base for small-card list screens: it fixes the group card list to ChildSmallModel items grouped
 * by GroupModel and supplies GroupBySmallAdapter as the adapter, leaving the rest to subclasses.
 */
package cn.lorlarix.platform.commons.cardlist.small;

import android.content.Context;

import cn.lorlarix.platform.commons.cardlist.AbsGroupCardAdapter;
import cn.lorlarix.platform.commons.cardlist.GroupModel;
import cn.lorlarix.platform.commons.cardlist.YlAbsGroupCardListFragment;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;

/**
 * 小卡片列表
 */
public abstract class YlAbsSmallCardListFragment extends YlAbsGroupCardListFragment<ChildSmallModel, GroupModel> {

    @Override
    public AbsGroupCardAdapter initAdapter(Context cxt, IAdapterBinder binder) {
        return new GroupBySmallAdapter(cxt, binder);
    }
}
