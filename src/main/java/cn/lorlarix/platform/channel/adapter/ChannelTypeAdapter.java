/*
 * Shows a list of channel types as plain text labels. The checked type is drawn at 14dp and
 * selected, and the others at 13dp and unselected.
 */
package cn.lorlarix.platform.channel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.adapter.model.ChildChannelTypeModel;
import cn.lorlarix.platform.commons.cardlist.AbsGroupCardAdapter;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;

public class ChannelTypeAdapter extends AbsGroupCardAdapter<ChildChannelTypeModel> {

    public ChannelTypeAdapter(Context mContext, IAdapterBinder binder) {
        super(mContext, binder, R.layout.yl_widget_channels_type_item);
    }

    @Override
    public void bindNormal(AbsViewHolder holder, ChildChannelTypeModel data, int position) {
        NormalHolder viewHolder = (NormalHolder) holder;
        viewHolder.title.setText(data.getTitle());
        // Size and selected state are both set on every bind, so a recycled label never keeps a
        // previous item's checked look.
        if (data.isCheck) {
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }
        viewHolder.title.setSelected(data.isCheck);
    }

    @Override
    public AbsViewHolder getNormalHolder(View view, AbsRecyclerAdapter adapter) {
        return new NormalHolder(view, adapter);
    }

    class NormalHolder extends AbsViewHolder {
        TextView title;

        public NormalHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            // The item layout's root view is itself the TextView, so the whole row is the label.
            title = (TextView) itemView;
        }
    }
}
