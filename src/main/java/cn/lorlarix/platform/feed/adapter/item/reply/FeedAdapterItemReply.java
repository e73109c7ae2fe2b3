/*
 * Binds one reply in a feed detail list: the creator header, the reply text with an optional
 * clickable "reply to" prefix, a quoted post, deleted-state notices and up to four thumbnails.
 * onBindItemViewHolder chooses which layouts are visible from the post's and the quote's deleted
 * flags. ReplyViewHolder looks up every view once, sizes the thumbnails from the screen width, and
 * attaches one shared click listener to them. setItemPosition puts the adapter position on the
 * text and the images. The image listener uses that tag to read the item's URLs and opens the
 * image browser at the tapped index. OnClickNickNameSpan opens the quoted user's profile.
 */
package cn.lorlarix.platform.feed.adapter.item.reply;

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
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.texthelper.TextHyperlink;
import cn.lorlarix.platform.feed.adapter.IFeedAdapter;
import cn.lorlarix.platform.feed.adapter.IFeedAdapterItem;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.platform.feed.widget.FeedCreatorView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;

public class FeedAdapterItemReply implements IFeedAdapterItem {

    private int viewType;
    private ImageOptions imageOptions;

    public FeedAdapterItemReply(int viewType) {
        // A single options object is built per item type and reused for every image bind.
        this.imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail) // 加载失败和加载中的图片
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .build();
        this.viewType = viewType;
    }

    @Override
    public int getLayout() {
        return R.layout.yl_widget_feed_detail_reply;
    }

    @Override
    public int getItemViewType() {
        return viewType;
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View itemView, IFeedAdapter adapter) {
        return new ReplyViewHolder(itemView, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
        ReplyViewHolder holder = (ReplyViewHolder) viewHolder;
        PostFeedItem item = (PostFeedItem) data;
        PostFeedItem.PostCreator creator = item.getCreator();
        PostFeedItem.PostInfo post = item.getPost();
        PostFeedItem.PostQuote quotePost = null;
        // Only ReplyPosts items carry a quote; for any other PostFeedItem, quotePost stays null
        // and the quote layout is hidden below.
        if (item instanceof PostFeedItem.ReplyPosts) {
            PostFeedItem.ReplyPosts replyItem = (PostFeedItem.ReplyPosts) item;
            quotePost = replyItem.getQuotePost();
        }
        // The creator view is bound even when post is null.
        holder.creatorView.setDatas(creator, post);

        if (post != null) {
            String content = post.getContent();
            SpannableString nContent;

            if (quotePost != null) {
                holder.quoteLayout.setVisibility(View.VISIBLE);
                // The header "回复 " is three characters long, so the nickname starts at index 3.
                // For the nickname "Ann", the span covers indexes 3 to 6, which is exactly the
                // name.
                String header = "回复 " + quotePost.getQuoteNickName() + " :";
                nContent = TextHyperlink.parse(header + content, Sdk.app(), null);
                String quoteUid = quotePost.getQuoteUID();
                String quoteNickName = quotePost.getQuoteNickName();
                // The span is added after TextHyperlink.parse, so the nickname link sits on top of
                // whatever links the parser found.
                nContent.setSpan(new OnClickNickNameSpan(quoteUid, quoteNickName), 3, 3 + quoteNickName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.quoteNickName.setText(quoteNickName + ":");
                holder.quoteContent.setText(TextHyperlink.parse(quotePost.getQuoteContent(), Sdk.app(), null));
            } else {
                nContent = TextHyperlink.parse(content, Sdk.app(), null);
                holder.quoteLayout.setVisibility(View.GONE);
            }
            holder.contentView.setTag(position);
            holder.contentView.setText(nContent);

            // Deleted reply that also quotes a deleted post: only the reply's deleted notice
            // shows, and the quote, images and text are all hidden.
            if (isPostDeleted(post) && quotePost != null && quotePost.getQuotedr() != 0) {
                holder.deletedLayout.setVisibility(View.VISIBLE);
                holder.deletedText.setText(post.getContent());
                holder.quoteLayout.setVisibility(View.GONE);
                holder.imagesLayout.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
            } else if (post.getPostdr() != 0) {
                holder.deletedLayout.setVisibility(View.VISIBLE);
                holder.deletedText.setText(post.getContent());
                holder.contentView.setVisibility(View.GONE);
                holder.quoteDeletedLayout.setVisibility(View.GONE);
                holder.imagesLayout.setVisibility(View.GONE);
            } else if (quotePost != null && quotePost.getQuotedr() != 0) {
                holder.quoteDeletedLayout.setVisibility(View.VISIBLE);
                holder.quoteDeletedText.setText(quotePost.getQuoteContent());
                holder.contentView.setVisibility(View.VISIBLE);
                holder.imagesLayout.setVisibility(View.VISIBLE);
                holder.deletedLayout.setVisibility(View.GONE);
                holder.quoteContent.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.imagesLayout.setVisibility(View.VISIBLE);
                holder.deletedLayout.setVisibility(View.GONE);
                holder.quoteDeletedLayout.setVisibility(View.GONE);
                holder.quoteContent.setVisibility(View.VISIBLE);
            }

            String[] urls = post.getPostUrls();
            // This overrides the imagesLayout visibility set by the branches above. Images show
            // only for a reply that is not deleted and has at least one URL.
            if (post.getPostdr() == 0 && urls != null && urls.length != 0) {
                holder.imagesLayout.setVisibility(View.VISIBLE);
                int length = urls.length;
                // Slots past the URL count are hidden, and URLs past the fourth are not shown.
                // With 2 URLs, slots 0 and 1 load images and slots 2 and 3 are gone.
                for (int i = 0; i < holder.images.length; i++) {
                    ImageView imageView = holder.images[i];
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
        } else {
            // A null post leaves the row blank: empty text, with the images, quote and deleted
            // notice hidden.
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(null);
            holder.deletedLayout.setVisibility(View.GONE);
            holder.imagesLayout.setVisibility(View.GONE);
            holder.quoteLayout.setVisibility(View.GONE);
        }
    }

    private static boolean isPostDeleted(PostFeedItem.PostInfo post) {
        return post.getPostdr() != 0;
    }

    public static class ReplyViewHolder extends AbsRecyclerAdapter.AbsViewHolder {

        TextView contentView;
        View imagesLayout;
        /**
         * Fixed at four thumbnails, matching the four image ids looked up in the constructor.
         */
        ImageView[] images = new ImageView[4];
        View deletedLayout;
        TextView deletedText;

        View quoteLayout;
        TextView quoteNickName;
        TextView quoteContent;
        View quoteDeletedLayout;
        TextView quoteDeletedText;

        private final FeedCreatorView creatorView;

        public ReplyViewHolder(View itemView, IFeedAdapter adapter) {
            // The base holder receives the adapter only when it reports being a recycler adapter;
            // otherwise it receives null.
            super(itemView, adapter.isRecyclerAdapter() ? (AbsRecyclerAdapter) adapter : null);
            creatorView = (FeedCreatorView) itemView.findViewById(R.id.yl_view_creator);
            contentView = (TextView) itemView.findViewById(R.id.yl_tv_reply_content);
            imagesLayout = itemView.findViewById(R.id.yl_layout_reply_images);
            images[0] = (ImageView) imagesLayout.findViewById(R.id.yl_iv_reply_image0);
            images[1] = (ImageView) imagesLayout.findViewById(R.id.yl_iv_reply_image1);
            images[2] = (ImageView) imagesLayout.findViewById(R.id.yl_iv_reply_image2);
            images[3] = (ImageView) imagesLayout.findViewById(R.id.yl_iv_reply_image3);

            int margin = DensityUtil.dip2px(118F);
            // Each thumbnail is a square, one quarter of the screen width left after a 118dp
            // margin. On a 1080px screen at density 3, the margin is 354px, so each side is (1080
            // − 354) / 4 = 181px after integer division.
            int imageSize = (DensityUtil.getScreenWidth() - margin) / 4;
            for (int i = 0; i < images.length; i++) {
                ViewGroup.LayoutParams params = images[i].getLayoutParams();
                params.width = imageSize;
                params.height = imageSize;
            }

            deletedLayout = itemView.findViewById(R.id.yl_layout_repley_deleted);
            deletedText = (TextView) deletedLayout.findViewById(R.id.yl_tv_deleted_text);

            quoteLayout = itemView.findViewById(R.id.yl_layout_quote);
            quoteNickName = (TextView) quoteLayout.findViewById(R.id.yl_tv_quote_nick_name);
            quoteContent = (TextView) quoteLayout.findViewById(R.id.yl_tv_quote_content);
            quoteDeletedLayout = quoteLayout.findViewById(R.id.yl_layout_quote_deleted);
            quoteDeletedText = (TextView) quoteDeletedLayout.findViewById(R.id.yl_tv_deleted_text);

            // setMovementMethod makes a TextView focusable, so setFocusable(false) has to come
            // after it to undo that; swapping the two lines would leave the text focusable.
            contentView.setMovementMethod(LinkMovementClickMethod.getInstance());
            contentView.setFocusable(false);

            View.OnClickListener imageClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = (Integer) v.getTag();
                    if (position != null) {
                        FeedItem item = adapter.getItem(position);
                        if (item != null && item instanceof PostFeedItem) {
                            PostFeedItem postFeedItem = (PostFeedItem) item;
                            PostFeedItem.PostInfo postInfo = postFeedItem.getPost();
                            if (postInfo != null) {
                                String[] urls = postInfo.getPostUrls();
                                int selectIndex = -1;
                                // The tapped slot is found by comparing view identity with the
                                // four thumbnails; a view that is not one of them leaves
                                // selectIndex at -1 and nothing opens.
                                for (int i = 0; i < images.length; i++) {
                                    if (v == images[i]) {
                                        selectIndex = i;
                                        break;
                                    }
                                }

                                // The tapped index must fall inside the item's URL array as it is
                                // now, not as it was when the row was bound.
                                if (selectIndex >= 0 && selectIndex < urls.length) {
                                    ArrayList<Rect> positions = new ArrayList<>();
                                    ArrayList<String> sources = new ArrayList<>();
                                    // One rectangle and one URL is collected for each visible
                                    // slot, up to min(urls.length, 4), so "positions" and
                                    // "dataSource" stay aligned index by index.
                                    for (int i = 0; i < urls.length && i < images.length; i++) {
                                        Rect r = Utils.getRectInWindow(images[i]);
                                        // The x coordinates are folded into a single screen width;
                                        // for example, a left of 1500 on a 1080px screen becomes
                                        // 420.
                                        r.left = r.left % DensityUtil.getScreenWidth();
                                        r.right = r.right % DensityUtil.getScreenWidth();
                                        positions.add(r);
                                        sources.add(urls[i]);
                                    }

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("index", selectIndex);
                                    bundle.putParcelableArrayList("positions", positions);
                                    bundle.putStringArrayList("dataSource", sources);
                                    // The image browser opens at the tapped index with no
                                    // transition animation, and gets the on-screen rectangles of
                                    // the thumbnails.
                                    YlPageManager.INSTANCE.openPage("image/browser", bundle, Anims.NONE);
                                }
                            }
                        }
                    }
                }
            };
            images[0].setOnClickListener(imageClick);
            images[1].setOnClickListener(imageClick);
            images[2].setOnClickListener(imageClick);
            images[3].setOnClickListener(imageClick);
        }

        @Override
        public void setItemPosition(int position) {
            // The position is written to the text and all four images, because the image listener
            // reads it from whichever thumbnail is tapped.
            super.setItemPosition(position);
            contentView.setTag(position);
            images[0].setTag(position);
            images[1].setTag(position);
            images[2].setTag(position);
            images[3].setTag(position);
        }
    }

    /**
     * Inner class, so each span holds a reference to its enclosing item. It stores the uid and
     * nickname taken from the quote when the reply is bound.
     */
    class OnClickNickNameSpan extends LinkMovementClickMethod.ClickableTouchSpan {

        private String userId;
        private String nickName;

        public OnClickNickNameSpan(String uid, String nickName) {
            userId = uid;
            this.nickName = nickName;
        }

        @Override
        public void onClick(View widget) {
            // A quote with an empty or null uid gets a span whose tap does nothing; otherwise
            // "person/profile" opens for that user.
            if (!TextUtils.isEmpty(userId)) {
                Bundle bundle = new Bundle();
                bundle.putString("nickName", nickName);
                bundle.putString("userId", userId);
                YlPageManager.INSTANCE.openPage("person/profile", userId, bundle);
            }
        }
    }
}
