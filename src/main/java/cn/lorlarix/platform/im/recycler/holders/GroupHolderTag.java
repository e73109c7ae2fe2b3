/*
 * Shows one selectable tag in a recycler list: the tag name goes to the text view and the select
 * flag goes to the marker view's selected state.
 */
package cn.lorlarix.platform.im.recycler.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.im.model.GroupContractTagList;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;

public class GroupHolderTag extends AbsViewHolder implements IViewHolder<GroupContractTagList.Response.Tag> {

    /**
     * Both views are assigned by GroupHolderTag_ViewBinding and are null again after its unbind.
     */
    @BindView(R.id.yl_iv_tag)
    View yl_iv_tag;
    @BindView(R.id.yl_tv_tag)
    TextView yl_tv_tag;

    public GroupHolderTag(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_chat_group_create_tag_item);
    }

    @Override
    public void onClick(int position, GroupContractTagList.Response.Tag data) {

    }

    @Override
    public boolean onLongClick(int position, GroupContractTagList.Response.Tag data) {
        return false;
    }

    @Override
    public void onBindViewHolder(GroupContractTagList.Response.Tag data) {
        yl_tv_tag.setText(data.getTagName());
        // This only toggles the view's selected state, and how that looks comes from the layout's
        // state drawables.
        yl_iv_tag.setSelected(data.isSelect());
    }
}
