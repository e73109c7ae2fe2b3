/*
 * Renders a post's OFCard in the feed. The constructor builds raw-size image options once and
 * sizes the image to a fixed ratio of the screen width. Binding loads the card image, fills the
 * title and summary, and shows or hides the title area depending on whether the title is empty. A
 * click passes the card to AbsFeedAdapter.onClickTextLink. Binding and clicking both do nothing
 * when the item has no post info.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.adapter.AbsFeedAdapter;
import cn.lorlarix.platform.feed.model.OFCard;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * Feed list item showing a post's OFCard.
 */
public class FeedViewHolderOFCard extends AbsViewHolder implements IViewHolder<PostFeedItem> {

    @BindView(R.id.yl_iv_image) ImageView yl_iv_image;
    @BindView(R.id.yl_view_face) View yl_view_face;
    @BindView(R.id.yl_layout_title_container) View yl_layout_title_container;
    @BindView(R.id.yl_tv_title) TextView yl_tv_title;
    @BindView(R.id.yl_tv_summary) TextView yl_tv_summary;
    @BindView(R.id.yl_iv_open) ImageView yl_iv_open;

    /**
     * Built once per holder in the constructor and reused on every bind.
     */
    ImageOptions imageOptions;

    public FeedViewHolderOFCard(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_feed_list_item_ofcard);

        YlImageOptions.Builder imageOptionsBuilder = YlImageOptions.createPictureBuilder();
        imageOptionsBuilder.setSize(ImageSize.RAW);
        imageOptions = imageOptionsBuilder.build();

        int width = DensityUtil.getScreenWidth();
        // The cast truncates; for example a 1080 px wide screen gives 1080 * 0.56 = 604.8, so the
        // height is 604.
        int height = (int) (width * 0.56f);
        ViewGroup.LayoutParams layoutParams = yl_iv_image.getLayoutParams();
        layoutParams.height = height;
        // The params are set back after the height is changed so that the new height is applied to
        // the view.
        yl_iv_image.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(int position, PostFeedItem data) {
        PostFeedItem.PostInfo postInfo = data.getPost();
        if(postInfo != null){
            OFCard ofCard = postInfo.getOfCard();
            Bundle params = new Bundle();
            // The Bundle is passed empty, with no extra parameters added.
            AbsFeedAdapter.onClickTextLink(ofCard, params);
        }
    }

    @Override
    public boolean onLongClick(int positon, PostFeedItem data) {
        return false;
    }

    @Override
    public void onBindViewHolder(PostFeedItem data) {
        PostFeedItem.PostInfo postInfo = data.getPost();
        if (postInfo != null) {
            OFCard ofCard = postInfo.getOfCard();

            // image
            Sdk.image().bind(yl_iv_image, ofCard.getImage(), imageOptions);

            // title & summary
            String title = ofCard.getTitle();
            // Null or empty titles count as empty, which hides the title container and the face
            // view together, since both use the same visibility.
            boolean isEmpty = TextUtils.isEmpty(title);
            int visibility = isEmpty ? View.GONE : View.VISIBLE;

            yl_layout_title_container.setVisibility(visibility);
            yl_view_face.setVisibility(visibility);
            yl_tv_title.setText(title);
            // The summary is set even when its container is hidden.
            yl_tv_summary.setText(ofCard.getSubTitle());
        }
    }
}
