/*
 * Adapts a grouped card list to RecyclerView. Group header rows show a title and summary, and
 * child rows are routed by the view type their IChildModel reports. Type 0 goes to the subclass's
 * normal holder and binder, and type 1 goes to the built-in "more" row. Any other type goes to an
 * OnSpecialItemCallback when one is set, and otherwise falls back to the normal path plus an
 * optional OnBindItemPlusCallback. Inflate, create and bind each read the callbacks when called,
 * so the callbacks should be set before rows are first created.
 */
package cn.lorlarix.platform.commons.cardlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.widget.template.ISummaryLayout;

public abstract class AbsGroupCardAdapter<DataType extends IChildModel>
    extends AbsRecyclerAdapter<IChildModel>
    implements View.OnClickListener {

    /**
     * These values are compared against IChildModel.getViewType(). Any other value counts as a
     * special item.
     */
    private static final int ITEM_TYPE_NORMAL  = 0;
    private static final int ITEM_TYPE_MORE    = 1;
    public  IAdapterBinder mBinder;
    public  OnSummaryLayoutCallback<ISummaryLayout, ISummaryData> onSummaryLayoutCallback;
    protected OnSpecialItemCallback onSpecialItemCallback;
    protected OnBindItemPlusCallback<? extends IChildModel> onBindItemPlusCallback;

    /**
     * resource is the subclass's child-row layout. The more-row and group-header layouts are fixed
     * here, so every subclass shares them. The binder is also kept in mBinder because the view
     * type and the last-row check read items and counts from it directly.
     */
    public AbsGroupCardAdapter(Context mContext, IAdapterBinder binder,
                             int resource) {
        super(mContext, binder, resource, R.layout.yl_widget_nearby_group_more_item);
        mBinder = binder;
        setGroupLayoutRes(R.layout.yl_widget_group_item_header);
    }

    /**
     * Reads the type straight from the model at this position, so each model decides its own row
     * type. The cast needs the item at that position to implement IChildModel.
     */
    @Override
    public int getRecyclerItemViewType(int position) {
        IChildModel model = (IChildModel) mBinder.getItem(position);
        return model.getViewType();
    }

    @Override
    protected View onInflaterView(LayoutInflater inflater, int resource, ViewGroup parent,
                                  int viewType) {
        // no layout resource: the special item callback supplies the view
        if (resource == 0 && onSpecialItemCallback != null) {
            return onSpecialItemCallback.onInflateView(inflater, parent, viewType);
        }
        return super.onInflaterView(inflater, resource, parent, viewType);
    }

    @Override
    public AbsViewHolder onCreateGroupViewHolder(ViewGroup parent, int groupViewType,
                                              View itemView) {
        return new GroupHolder(itemView, this);
    }

    /**
     * Group rows bind from GroupModel. The null checks let a header layout omit either text view.
     * The summary goes into the view with id yl_tv_distance.
     */
    @Override
    public void onBindGroupViewHolder(AbsViewHolder holder, Object item, int position, int itemIndex) {
        GroupHolder viewHolder = (GroupHolder) holder;
        if (viewHolder.titleView != null) {
            viewHolder.titleView.setText(((GroupModel) item).getTitle());
        }
        if (viewHolder.summaryView != null) {
            viewHolder.summaryView.setText(((GroupModel) item).getSummary());
        }
    }

    /**
     * Matches the same constants as getRecyclerItemViewType, so creation and binding pick the same
     * path. For example, type 7 with no special callback builds a normal holder and is later bound
     * with bindNormal.
     */
    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeOrIndex, View itemView) {
        AbsViewHolder viewHolder = null;
        switch (viewTypeOrIndex){
            case ITEM_TYPE_NORMAL:
                viewHolder = getNormalHolder(itemView,this);
                break;
            case ITEM_TYPE_MORE:
                viewHolder = getMoreHolder(itemView, this);
                break;
            default:
                if (onSpecialItemCallback != null) {
                    viewHolder = onSpecialItemCallback.onCreateViewHolder(itemView, this);
                } else {
                    viewHolder = getNormalHolder(itemView, this);
                }
                break;
        }
        return viewHolder;
    }

    /**
     * The type is recomputed from position, not read from the holder, so it matches the holder
     * made in onCreateViewHolder only while the model's getViewType stays the same. The DataType
     * casts are unchecked and fail only inside a subclass method that uses the item.
     */
    @Override
    public void onBindItemViewHolder(AbsViewHolder holder, IChildModel item, int position,
                                     int itemIndex) {
        switch (getRecyclerItemViewType(position)) {
            case ITEM_TYPE_NORMAL:
                bindNormal(holder, (DataType) item, position);
                break;
            case ITEM_TYPE_MORE:
                bindMore(holder, (DataType)item, position);
                break;
            default:
                if (onSpecialItemCallback != null) {
                    onSpecialItemCallback.onBindViewHolder(holder, item, position);
                } else {
                    bindNormal(holder, (DataType)item, position);
                    // The extra binding runs only on this fallback path, after bindNormal, for
                    // rows whose type is neither 0 nor 1.
                    if (onBindItemPlusCallback != null) {
                        onBindItemPlusCallback.onBind(holder, item, position);
                    }
                }
                break;
        }
    }

    public abstract void bindNormal(AbsViewHolder holder, DataType item, int position);
    public abstract AbsViewHolder getNormalHolder(View itemView, AbsRecyclerAdapter adapter);

    /**
     * Hides the bottom divider on the last row. With 5 items, position 4 gives 4 + 1 == 5, so that
     * divider is GONE and every earlier row shows it. An empty or null id hides the more layout;
     * otherwise its text is the item's title.
     */
    public void bindMore(AbsViewHolder holder, DataType item, int position) {
        HolderMore viewHolder = (HolderMore) holder;
        if (mBinder.getCount() == position + 1) {
            viewHolder.bottomDividerView.setVisibility(View.GONE);
        } else {
            viewHolder.bottomDividerView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getId())) {
            viewHolder.moreLayout.setVisibility(View.GONE);
        } else {
            viewHolder.moreLayout.setVisibility(View.VISIBLE);
            viewHolder.moreTextView.setText(item.getTitle());
        }
    }

    /**
     * Subclasses may override this, but bindMore casts to HolderMore, so an override must return
     * that type or also override bindMore.
     */
    public AbsViewHolder getMoreHolder(View ItemView, AbsRecyclerAdapter adapter) {
        return new HolderMore(ItemView, adapter);
    }
    public void setOnSummaryLayoutCallback(OnSummaryLayoutCallback onSummaryLayoutCallback) {
        this.onSummaryLayoutCallback = onSummaryLayoutCallback;
    }

    public void setOnSpecialItemCallback(OnSpecialItemCallback specialItem) {
        this.onSpecialItemCallback = specialItem;
    }

    public void setOnBindItemPlusCallback(
        OnBindItemPlusCallback<? extends IChildModel> onBindItemPlusCallback) {
        this.onBindItemPlusCallback = onBindItemPlusCallback;
    }



    @Override
    public void onClick(View v) {

    }

    /**
     * Holder for group header rows. Views are looked up once here and may be null if the header
     * layout lacks them.
     */
    class GroupHolder extends AbsViewHolder {
        TextView titleView;
        TextView summaryView;
        public GroupHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
            summaryView = (TextView) itemView.findViewById(R.id.yl_tv_distance);
        }
    }
    /**
     * Holder for the more row. bindMore uses all three views without null checks, so the more
     * layout must contain each id.
     */
    class HolderMore extends AbsViewHolder {
        TextView moreTextView;
        View bottomDividerView;
        View moreLayout;
        public HolderMore(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            moreTextView = (TextView) itemView.findViewById(R.id.yl_tv_more);
            bottomDividerView = itemView.findViewById(R.id.yl_view_bottom_rang);
            moreLayout = itemView.findViewById(R.id.yl_layout_more);
        }
    }
}
