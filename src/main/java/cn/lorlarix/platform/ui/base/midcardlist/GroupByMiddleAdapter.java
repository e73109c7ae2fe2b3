/*
 * Binds a grouped list of ChildMiddleModel rows under GroupMiddleModel headers to middle card
 * views. Each row's type comes from its model's viewType. Type 0 binds a TemplateCardMiddleView
 * card and type 1 binds a "more" row. Any other type is inflated, held and bound by an
 * OnSpecialItemCallback when one is set. An optional OnSummaryLayoutCallback adds an extra summary
 * layout to each normal card and fills it from the item's ISummaryData. That callback is read in
 * the HolderNormal constructor, so holders created before it is set never get a summary layout.
 */
package cn.lorlarix.platform.ui.base.midcardlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.adapter.IAdapterGroupBinder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.ISummaryLayout;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;

public class GroupByMiddleAdapter extends AbsRecyclerAdapter<ChildMiddleModel> {

    private ImageOptions imageOptions;
    private OnSpecialItemCallback specialItemCallback;
    private OnSummaryLayoutCallback summaryLayoutCallback;
    private IAdapterBinder binder;

    /**
     * The binder is kept because the bind methods ask it for counts, group flags and items. The
     * image options show the placeholder while loading and on failure, center-cropped and not
     * circular. Group rows get their own header layout.
     */
    public GroupByMiddleAdapter(Context context, IAdapterBinder binder) {
        super(context, binder, R.layout.yl_widget_middle_view, R.layout.yl_widget_nearby_group_more_item);
        this.binder = binder;
        imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCircular(false)
                .build();
        setGroupLayoutRes(R.layout.yl_widget_group_item_header);
    }

    @Override
    public int getRecyclerItemViewType(int realPosition) {
        ChildMiddleModel model = binder.getItem(realPosition);
        return model.getViewType();
    }

    @Override
    protected View onInflaterView(LayoutInflater inflater, int resource, ViewGroup parent, int viewType) {
        if (resource == 0 && specialItemCallback != null) {
            return specialItemCallback.onInflateView(inflater, parent, viewType);
        }
        return super.onInflaterView(inflater, resource, parent, viewType);
    }

    /**
     * Header holder for group rows. It shows the group's title, and puts its summary in the view
     * with the distance id.
     */
    class GroupHolder extends AbsViewHolder {
        TextView titleView;
        TextView distanceView;

        public GroupHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
            distanceView = (TextView) itemView.findViewById(R.id.yl_tv_distance);
        }
    }

    @Override
    public AbsViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType, View view) {
        return new GroupHolder(view, this);
    }

    @Override
    public void onBindGroupViewHolder(AbsViewHolder groupViewHolder, Object item, int position, int realPosition) {
        GroupHolder holder = (GroupHolder) groupViewHolder;
        holder.titleView.setText(((GroupMiddleModel) item).getTitle());
        holder.distanceView.setText(((GroupMiddleModel) item).getSummary());
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
        AbsViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new HolderNormal(view, this);
                break;
            case 1:
                holder = new HolderMore(view, this);
                break;
            default:
                if (specialItemCallback != null)
                    holder = specialItemCallback.onCreateViewHolder(view, this);
                else
                    holder = new HolderNormal(view, this);
                break;
        }
        return holder;
    }

    @Override
    public void onBindItemViewHolder(AbsViewHolder holder, ChildMiddleModel item, int position, int realPosition) {
        int type = getRecyclerItemViewType(position);
        switch (type) {
            case 0:
                bindNormal((HolderNormal) holder, item, position);
                break;
            case 1:
                bindMore((GroupByMiddleAdapter.HolderMore) holder, item, position);
                break;
            default:
                if (specialItemCallback != null)
                    specialItemCallback.onBindViewHolder(holder, item, position);
                else
                    bindNormal((HolderNormal) holder, item, position);
                break;
        }
    }

    /**
     * The item view itself must be a TemplateCardMiddleView. The summary layout is created only if
     * the callback was set when this holder was built; otherwise it stays null, which bindNormal
     * checks.
     */
    class HolderNormal extends AbsViewHolder {

        public HolderNormal(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            cardView = (TemplateCardMiddleView) itemView;
            if (summaryLayoutCallback != null) {
                summaryLayout = summaryLayoutCallback.getSummaryLayout(GroupByMiddleAdapter.this.getContext());
                cardView.setSummaryLayout(summaryLayout);
            }
        }

        TemplateCardMiddleView cardView;
        ISummaryLayout summaryLayout;
    }

    /**
     * Decides the bottom divider first. The last row never gets one, and a plain binder gives one
     * to every other row. In a grouped list, a group row always gets one. A child row gets one
     * unless the next row is a child of type 1. Example: with 5 rows, position 4 gets none, and
     * position 2 followed by a child of type 1 at position 3 gets none.
     */
    private void bindNormal(HolderNormal holder, ChildMiddleModel item, int position) {
        boolean showLine = false;
        if (position < binder.getCount() - 1) {
            if (binder.isGroupBinder()) {
                IAdapterGroupBinder groupBinder = (IAdapterGroupBinder) binder;
                if (!groupBinder.isGroup(position)) {
                    // no divider right above a "more" item
                    if (!groupBinder.isGroup(position + 1) && getRecyclerItemViewType(position + 1) == 1)
                        showLine = false;
                    else
                        showLine = true;
                } else {
                    showLine = true;
                }
            } else {
                showLine = true;
            }
        }
        TemplateCardMiddleView cardView = holder.cardView;
        cardView.setTitle(item.getTitle());
        cardView.setSummary(R.drawable.ic_find_groupchat_list_tag, item.getSummary());
        cardView.setSummaryAttach(item.getSummaryAttach());
        cardView.setSubSummary(item.getSubSummary());
        cardView.setDividerTop(false);
        cardView.setDividerBottom(showLine);
        cardView.setImage(item.getPhotoUrl(), imageOptions);
        // Only holders built while a summary callback was set have a summary layout. Others skip
        // this block and leave the card's summary layout visibility untouched.
        if (holder.summaryLayout != null) {
            if (item.getSummaryData() != null && item.getSummaryData().isShowSummaryLayout()) {
                cardView.setSummaryLayoutVisible(View.VISIBLE);
                summaryLayoutCallback.onBindSummaryLayout(holder.summaryLayout, item.getSummaryData());
            } else {
                cardView.setSummaryLayoutVisible(View.GONE);
            }
        }
    }

    /**
     * Holder for a "more" row: its text, the layout wrapping it, and a spacing view below.
     */
    class HolderMore extends AbsViewHolder {

        TextView moreText;
        View moreLayout;
        View bottomRangeView;

        public HolderMore(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            moreText = (TextView) itemView.findViewById(R.id.yl_tv_more);
            bottomRangeView = itemView.findViewById(R.id.yl_view_bottom_rang);
            moreLayout = itemView.findViewById(R.id.yl_layout_more);
        }
    }

    /**
     * The bottom spacing view is hidden only on the last row; for example, with 6 rows that is
     * position 5. A row with an empty id hides its whole more layout; otherwise it shows the
     * item's title as the text.
     */
    private void bindMore(GroupByMiddleAdapter.HolderMore holder, ChildMiddleModel item, int position) {
        if (binder.getCount() == position + 1)
            holder.bottomRangeView.setVisibility(View.GONE);
        else
            holder.bottomRangeView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(item.getId())) {
            holder.moreLayout.setVisibility(View.GONE);
        } else {
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.moreText.setText(item.getTitle());
        }
    }

    public void setOnSpecialItemCallback(OnSpecialItemCallback specialItemCallback) {
        this.specialItemCallback = specialItemCallback;
    }

    public void setOnSummaryLayoutCallback(OnSummaryLayoutCallback summaryLayoutCallback) {
        this.summaryLayoutCallback = summaryLayoutCallback;
    }

    /**
     * getSummaryLayout is called once per HolderNormal to create its layout. onBindSummaryLayout
     * then receives that layout and the item's ISummaryData each time a visible one is bound.
     */
    public interface OnSummaryLayoutCallback<Type extends ISummaryLayout> {
        Type getSummaryLayout(Context context);

        void onBindSummaryLayout(Type layout, Object data);
    }

    /**
     * Handles view types other than 0 and 1. It inflates the view when the adapter's resource is
     * 0, creates the holder, and binds each item.
     */
    public interface OnSpecialItemCallback<HolderType extends AbsViewHolder> {
        View onInflateView(LayoutInflater inflater, ViewGroup parent, int viewType);

        HolderType onCreateViewHolder(View view, AbsRecyclerAdapter adapter);

        void onBindViewHolder(HolderType holder, ChildMiddleModel item, int position);
    }

    /**
     * Per-item data that decides whether a normal card's summary layout is shown.
     */
    public interface ISummaryData {
        boolean isShowSummaryLayout();
    }
}
