/*
 * Shows the header of the reply group in a feed detail list. It counts the children that the
 * shared grouped data set holds at the reply group index and writes that number into the one text
 * view from its layout. Group clicks do nothing, and a long click returns false.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.model.FeedDetailGroup;
import cn.lorlarix.platform.feed.recycler.FeedDetailCreator;
import cn.lorlarix.sdk.app.adapter.dataset.DataSetGroup;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolderGroup;

import java.util.List;

public class GroupReplyHolder extends AbsViewHolder implements IViewHolderGroup<FeedDetailGroup> {

    @BindView(R.id.yl_tv_reply_count)
    TextView yl_tv_reply_count;

    public GroupReplyHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_feed_detail_group_reply);
    }

    @Override
    public void onBindViewHolderGroup(FeedDetailGroup feedDetailGroup){
        // With no feed item the label is not set, so a reused view keeps its previous text.
        if(feedDetailGroup.getFeedItem() != null){
            DataSetGroup dataSet = (DataSetGroup) getDataSet();
            List replys = dataSet.getChilds(FeedDetailCreator.GROUP_IDNEX_REPLY);
            // A null child list counts as 0, so the label is always filled with a number: 3
            // replies give 3, none give 0.
            int count = replys == null? 0 : replys.size();
            yl_tv_reply_count.setText(String.format("回复%d条",count));
        }

    }

    @Override
    public void onClickGroup(int position, FeedDetailGroup object) {

    }

    @Override
    public boolean onLongClickGroup(int position, FeedDetailGroup object) {
        return false;
    }
}
