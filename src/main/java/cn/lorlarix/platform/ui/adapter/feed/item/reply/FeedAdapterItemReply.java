/*
 * Draws one reply in a post's reply list: the author header, linked text, an optional quoted
 * reply, up to four thumbnails, and placeholders for a deleted reply or quote.
 * onBindItemViewHolder picks which sections show from the reply's and the quote's deletion flags.
 * It also builds a "回复 nickname :" prefix whose nickname is a clickable span that opens the quoted
 * user's profile. ReplyViewHolder sizes the thumbnails once from the screen width and tags the
 * text and images with the row position. A thumbnail click reads that tag, fetches the item again,
 * and opens the image browser at the tapped index.
 */
package cn.lorlarix.platform.ui.adapter.feed.item.reply;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostFeedItem;
import cn.lorlarix.platform.ui.adapter.feed.IFeedAdapter;
import cn.lorlarix.platform.ui.adapter.feed.IFeedAdapterItem;
import cn.lorlarix.platform.ui.wiget.feed.FeedCreatorView;
import cn.lorlarix.platform.ui.wiget.texthelper.TextHyperlink;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.util.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;

/**
 * 帖子的回复列表Item
 *
 * @see AbsRecyclerAdapter
 */
public class FeedAdapterItemReply implements IFeedAdapterItem {

    private int viewType;
    /**
     * One option set serves every bind of this item: a placeholder drawable while an image loads,
     * and a failure drawable if it errors.
     */
    private ImageOptions imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
            .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
            .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
            .build();

    public FeedAdapterItemReply(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getLayout() {
        // Every reply row uses this one layout, whatever viewType it was created with.
        return R.layout.yl_widget_feed_detail_reply;
    }

    @Override
    public int getItemViewType() {
        return viewType;
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View convertView, IFeedAdapter adapter) {
        return new ReplyViewHolder(convertView, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
        ReplyViewHolder holder = (ReplyViewHolder) viewHolder;
        PostFeedItem item = (PostFeedItem) data;
        PostFeedItem.PostCreator creator = item.getCreator();
        PostFeedItem.PostInfo post = item.getPost();
        PostFeedItem.PostQuote quotePost = null;
        // Only a ReplyPosts item can carry a quoted reply; a plain PostFeedItem leaves quotePost
        // null and the quote section hidden.
        if (item instanceof PostFeedItem.ReplyPosts) {
            PostFeedItem.ReplyPosts replyItem = (PostFeedItem.ReplyPosts) item;
            quotePost = replyItem.getQuotePost();
        }

        holder.creatorView.setDatas(creator, post);
        // With no post info, only an empty text line shows; the early return skips the quote,
        // deletion and image steps, all of which read post.
        if (post == null) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(null);
            holder.deletedLayout.setVisibility(View.GONE);
            holder.imagesLayout.setVisibility(View.GONE);
            holder.quoteLayout.setVisibility(View.GONE);
            return;
        }
        String content = post.getContent();
        SpannableString nContent;
        if (quotePost != null) {
            holder.quoteLayout.setVisibility(View.VISIBLE);
            holder.quoteContent.setVisibility(View.VISIBLE);
            // "回复 " is three characters long, so the nickname span runs from index 3 to 3 +
            // length; for example, "Ann" covers 3 to 6, leaving " :" unlinked. This only holds if
            // TextHyperlink.parse keeps the characters in place.
            String header = "回复 " + quotePost.getQuoteNickName() + " :";
            nContent = TextHyperlink.parse(header + content, Sdk.app(), null);
            String quoteUid = quotePost.getQuoteUID();
            String quoteNickName = quotePost.getQuoteNickName();
            nContent.setSpan(new OnClickNickNameSpan(quoteUid, quoteNickName), 3, 3 + quoteNickName
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.quoteNickName.setText(quoteNickName + ":");
            holder.quoteContent.setText(TextHyperlink.parse(quotePost.getQuoteContent(), Sdk.app(), null));
        } else {
            nContent = TextHyperlink.parse(content, Sdk.app(), null);
            holder.quoteLayout.setVisibility(View.GONE);
        }
        holder.contentView.setTag(position);
        holder.contentView.setText(nContent);

        // The first match wins. Reply and quote both deleted shows only the reply's deleted
        // placeholder. Reply deleted shows its placeholder and leaves the quote section as set
        // above. Quote deleted swaps the quote text for the quote placeholder. Otherwise the
        // normal text shows.
        if (isPostDeleted(post) && quotePost != null && quotePost.getQuotedr() != 0) {//回复和被引用同时被删除，显示回复被删除
            holder.deletedLayout.setVisibility(View.VISIBLE);
            holder.deletedText.setText(post.getContent());
            holder.quoteLayout.setVisibility(View.GONE);
            holder.imagesLayout.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
        } else if (post.getPostdr() != 0) {
            // The deleted placeholder shows the post's own content field in place of the hidden
            // reply text.
            holder.deletedLayout.setVisibility(View.VISIBLE);
            holder.deletedText.setText(post.getContent());


            holder.contentView.setVisibility(View.GONE);
            holder.quoteDeletedLayout.setVisibility(View.GONE);
            holder.imagesLayout.setVisibility(View.GONE);
        } else if (quotePost != null && quotePost.getQuotedr() != 0) {
            // The placeholder sits inside quoteLayout, which was made visible above, so only the
            // quote text is hidden here.
            holder.quoteDeletedLayout.setVisibility(View.VISIBLE);
            holder.quoteDeletedText.setText(quotePost.getQuoteContent());

            holder.imagesLayout.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.deletedLayout.setVisibility(View.GONE);
            holder.quoteContent.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.imagesLayout.setVisibility(View.VISIBLE);

            holder.deletedLayout.setVisibility(View.GONE);
            holder.quoteDeletedLayout.setVisibility(View.GONE);
        }

        // This last step decides imagesLayout and overrides the earlier VISIBLE when there are no
        // URLs. For example, 2 URLs bind slots 0 and 1 and hide slots 2 and 3; URLs beyond the
        // fourth are never shown.
        String[] urls = post.getPostUrls();
        if (post.getPostdr() == 0 && urls != null && urls.length != 0) {
            holder.imagesLayout.setVisibility(View.VISIBLE);
            int length = urls.length;
            for (int i = 0; i < holder.imageViews.length; i++) {
                ImageView imageView = holder.imageViews[i];
                if (i >= length) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    String url = urls[i];
                    Sdk.image().bind(imageView, url, imageOptions);
                }
            }
        } else {
            holder.imagesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty uid makes the click do nothing; otherwise it opens the profile page for that uid,
     * with nickName and userId in the bundle.
     */
    class OnClickNickNameSpan extends LinkMovementClickMethod.ClickableTouchSpan {

        private String uid, nickName;

        public OnClickNickNameSpan(String uid, String nickName) {
            this.uid = uid;
            this.nickName = nickName;
        }

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(uid)) {
                Bundle bundle = new Bundle();
                bundle.putString("nickName", nickName);
                bundle.putString("userId", uid);

                YlPageManager.INSTANCE.openPage("person/profile", uid, bundle);
            }
        }
    }

    /**
     * This is the same postdr test the bind applies directly in its second branch.
     */
    private static boolean isPostDeleted(PostFeedItem.PostInfo post) {
        return post.getPostdr() != 0;
    }

    public static class ReplyViewHolder extends AbsRecyclerAdapter.AbsViewHolder {
        TextView contentView;
        ImageView[] imageViews = new ImageView[4];
        View imagesLayout;

        View deletedLayout;
        TextView deletedText;

        View quoteLayout;//引用的父Layout
        TextView quoteNickName;
        TextView quoteContent;

        /**
         * These views are found inside quoteLayout, so hiding quoteLayout hides them too.
         */
        View quoteDeletedLayout;
        TextView quoteDeletedText;

        private final FeedCreatorView creatorView;

        public ReplyViewHolder(View convertView, IFeedAdapter adapter) {
            // The adapter is passed to the base holder only when it reports itself as a recycler
            // adapter; otherwise null is passed.
            super(convertView, adapter.isRecyclerAdapter() ? (AbsRecyclerAdapter) adapter : null);

            creatorView = (FeedCreatorView) convertView.findViewById(R.id.yl_view_creator);
            contentView = (TextView) convertView.findViewById(R.id.yl_tv_reply_content);
            imagesLayout = convertView.findViewById(R.id.yl_layout_reply_images);
            imageViews[0] = (ImageView) imagesLayout.findViewById(R.id.yl_iv_reply_image0);
            imageViews[1] = (ImageView) imagesLayout.findViewById(R.id.yl_iv_reply_image1);
            imageViews[2] = (ImageView) imagesLayout.findViewById(R.id.yl_iv_reply_image2);
            imageViews[3] = (ImageView) imagesLayout.findViewById(R.id.yl_iv_reply_image3);
            //重置图片大小
            int margin = DensityUtil.dip2px(118);
            // Four thumbnails share the screen width minus 118dp of margin. For example, if 118dp
            // is 354px on a 1080px screen, (1080 − 354) / 4 gives 181px per side after integer
            // division.
            int imageSize = (DensityUtil.getScreenWidth() - margin) / 4;
            for (int i = 0; i < imageViews.length; i++) {
                ViewGroup.LayoutParams params = imageViews[i].getLayoutParams();
                params.width = imageSize;
                params.height = imageSize;
            }

            deletedLayout = convertView.findViewById(R.id.yl_layout_repley_deleted);
            deletedText = (TextView) deletedLayout.findViewById(R.id.yl_tv_deleted_text);

            quoteLayout = convertView.findViewById(R.id.yl_layout_quote);
            quoteNickName = (TextView) quoteLayout.findViewById(R.id.yl_tv_quote_nick_name);
            quoteContent = (TextView) quoteLayout.findViewById(R.id.yl_tv_quote_content);
            quoteDeletedLayout = quoteLayout.findViewById(R.id.yl_layout_quote_deleted);
            // The same text id is looked up under two different parents, so the reply and the
            // quote each get their own deleted-text view.
            quoteDeletedText = (TextView) quoteDeletedLayout.findViewById(R.id.yl_tv_deleted_text);

            // The movement method lets the nickname span take clicks; setMovementMethod also makes
            // the view focusable, so focus is switched off again right after.
            contentView.setMovementMethod(LinkMovementClickMethod.getInstance());
            contentView.setFocusable(false);

            View.OnClickListener imageClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position comes from setItemPosition and is null before the first bind.
                    Integer position = (Integer) v.getTag();
                    if (position != null) {
                        FeedItem item = adapter.getItem(position);
                        if (item == null) return;
                        if (!(item instanceof PostFeedItem))
                            return;
                        PostFeedItem postFeedItem = (PostFeedItem) item;
                        PostFeedItem.PostInfo postInfo = postFeedItem.getPost();
                        if (postInfo == null)
                            return;

                        String[] urls = postInfo.getPostUrls();
                        int selectIndex = -1;
                        // The tapped slot is found by identity among the four image views.
                        for (int i = 0; i < imageViews.length; i++) {
                            if (v == imageViews[i]) {
                                selectIndex = i;
                                break;
                            }
                        }
                        // This rejects a slot past the current URL count, for example tapping slot
                        // 3 when the post now has only 2 URLs.
                        if (selectIndex < 0 || selectIndex >= urls.length) //不存在
                            return;
                        ArrayList<Rect> positions = new ArrayList<Rect>();
                        ArrayList<String> sources = new ArrayList<>();
                        // One rectangle and one URL are collected per shown thumbnail, up to four.
                        // The left and right edges are reduced modulo the screen width; for
                        // example, a left edge of 1200 on a 1080-wide screen becomes 120.
                        for (int i = 0; i < urls.length && i < imageViews.length; i++) {
                            Rect r = Utils.getRectInWindow(imageViews[i]);
                            r.left = r.left % DensityUtil.getScreenWidth();
                            r.right = r.right % DensityUtil.getScreenWidth();
                            positions.add(r);
                            sources.add(urls[i]);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", selectIndex);
                        bundle.putParcelableArrayList("positions", positions);
                        bundle.putStringArrayList("dataSource", sources);
                        YlPageManager.INSTANCE.openPage("image/browser", bundle, Anims.NONE);
                    }
                }
            };
            // All four thumbnails share one listener, which works out the index from the clicked
            // view.
            imageViews[0].setOnClickListener(imageClick);
            imageViews[1].setOnClickListener(imageClick);
            imageViews[2].setOnClickListener(imageClick);
            imageViews[3].setOnClickListener(imageClick);
        }

        @Override
        public void setItemPosition(int position) {
            super.setItemPosition(position);
            // The text tag is also set during bind; here it and all four image tags are refreshed
            // whenever the holder moves to a new row.
            contentView.setTag(position);
            imageViews[0].setTag(position);
            imageViews[1].setTag(position);
            imageViews[2].setTag(position);
            imageViews[3].setTag(position);
        }
    }
}
