/*
 * Specializes the grouped card-list fragment to ChildMiddleModel children and GroupModel groups,
 * and makes its adapter a GroupByMiddleAdapter. Subclasses supply everything else the base
 * fragment requires.
 */
package cn.lorlarix.platform.commons.cardlist.middle;

import android.content.Context;

import cn.lorlarix.platform.commons.cardlist.AbsGroupCardAdapter;
import cn.lorlarix.platform.commons.cardlist.GroupModel;
import cn.lorlarix.platform.commons.cardlist.YlAbsGroupCardListFragment;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;

public abstract class YlAbsMiddleCardListFragment extends YlAbsGroupCardListFragment<ChildMiddleModel, GroupModel> {

    @Override
    public AbsGroupCardAdapter initAdapter(Context cxt, IAdapterBinder binder) {
        return new GroupByMiddleAdapter(cxt, binder);
    }
}
