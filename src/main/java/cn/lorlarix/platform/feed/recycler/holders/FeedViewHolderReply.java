/*
 * Renders one reply in a post's detail list: the author header, the reply text, an optional quoted
 * post, up to four images, and placeholder panels for a reply or quote whose deletion flag is
 * non-zero. onBindViewHolder stores the reply in replyData and decides every panel's visibility.
 * The image click handlers later read replyData to open an image browser with the clicked index,
 * the on-screen bounds of each shown image and their URLs. A tap on the quoted nick name inside
 * the reply text opens that user's profile through OnClickNickNameSpan. Item taps open a reply
 * dialog through postListener, and long taps copy a post's text to the clipboard.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.texthelper.TextHyperlink;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.platform.feed.model.PostListingResponse;
import cn.lorlarix.platform.feed.recycler.listeners.FeedPostListener;
import cn.lorlarix.platform.feed.widget.FeedCreatorView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;

public class FeedViewHolderReply extends AbsViewHolder implements IViewHolder<PostFeedItem.ReplyPosts> {
    @BindView(R.id.yl_view_creator)
    FeedCreatorView yl_view_creator;
    @BindView(R.id.yl_tv_reply_content)
    TextView yl_tv_reply_content;
    @BindView(R.id.yl_layout_reply_images)
    View yl_layout_reply_images;
    @BindView(R.id.yl_layout_repley_deleted)
    View yl_layout_repley_deleted;
    @BindView(R.id.yl_tv_quote_content)
    TextView yl_tv_quote_content;
    @BindView(R.id.yl_tv_quote_nick_name)
    TextView yl_tv_quote_nick_name;
    @BindView(R.id.yl_layout_quote)
    View yl_layout_quote;

    FeedPostListener postListener;
    @BindView(R.id.yl_layout_quote_deleted)
    View yl_layout_quote_deleted;
    TextView replyDeletedText;
    TextView quoteDeletedText;
    PostFeedItem.ReplyPosts replyData;
    ImageView[] imageViews = new ImageView[4];
    ImageOptions imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL).setFailureDrawableId(R.drawable.bg_pic_placeholder_fail).setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();

    public FeedViewHolderReply(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_feed_detail_reply);
        // The link movement method makes spans in the reply text respond to taps, including the
        // nick name span; turning focus off keeps this TextView itself from taking focus.
        this.yl_tv_reply_content.setMovementMethod(LinkMovementClickMethod.getInstance());
        this.yl_tv_reply_content.setFocusable(false);
        // The four image views are found inside the images container rather than bound as fields;
        // their order in imageViews is the index later passed to the image browser.
        this.imageViews[0] = (ImageView) this.yl_layout_reply_images.findViewById(R.id.yl_iv_reply_image0);
        this.imageViews[1] = (ImageView) this.yl_layout_reply_images.findViewById(R.id.yl_iv_reply_image1);
        this.imageViews[2] = (ImageView) this.yl_layout_reply_images.findViewById(R.id.yl_iv_reply_image2);
        this.imageViews[3] = (ImageView) this.yl_layout_reply_images.findViewById(R.id.yl_iv_reply_image3);
        // Each image is a square a quarter of the width left after 118 (75 + 15 + 10 + 18) goes
        // through DensityUtil.dip2px. For example, if that returns 354 on a 1080 px wide screen,
        // each side is (1080 - 354) / 4 = 181 px, because integer division drops the remainder.
        int margin = DensityUtil.dip2px((float) (75 + 15 + 10 + 18));
        int imageSize = (DensityUtil.getScreenWidth() - margin) / 4;
        for (int i = 0; i < this.imageViews.length; i++) {
            ViewGroup.LayoutParams params = this.imageViews[i].getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            // imageClickListener is set by a field initializer, so it is already assigned here
            // even though it is declared below the constructor.
            this.imageViews[i].setOnClickListener(this.imageClickListener);
        }
        // Both deleted panels use the same inner id, so each lookup is scoped to its own panel to
        // get the matching TextView.
        this.replyDeletedText = (TextView) this.yl_layout_repley_deleted.findViewById(R.id.yl_tv_deleted_text);
        this.quoteDeletedText = (TextView) this.yl_layout_quote_deleted.findViewById(R.id.yl_tv_deleted_text);
    }

    private static boolean isPostDeleted(PostFeedItem.PostInfo postInfo) {
        // Any non-zero postdr counts as deleted, not just one particular value.
        return postInfo.getPostdr() != 0;
    }

    public void openPagePhotoView(int index, ArrayList<Rect> positions, ArrayList<String> dataSources) {
        // The browser page receives the clicked index plus two parallel lists, one bounds
        // rectangle and one URL per shown image, under the keys index, positions and dataSource.
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putParcelableArrayList("positions", positions);
        bundle.putStringArrayList("dataSource", dataSources);
        YlPageManager.INSTANCE.openPage("image/browser", bundle, Anims.NONE);
    }

    @OnClick({R.id.yl_iv_reply_image0, R.id.yl_iv_reply_image1, R.id.yl_iv_reply_image2, R.id.yl_iv_reply_image3})
    public void onImageClick(View view) {
        // Without bound data or post info the click is ignored.
        if (this.replyData != null && this.replyData.getPost() != null) {
            String[] postUrls = this.replyData.getPost().getPostUrls();
            int index = -1;
            for (int i = 0; i < this.imageViews.length; i++) {
                if (view == this.imageViews[i]) {
                    index = i;
                    break;
                }
            }
            // Nothing opens for a click on a slot with no URL behind it or on a view that is not
            // in imageViews.
            if (index >= 0 && index < postUrls.length) {
                ArrayList<Rect> positions = new ArrayList();
                ArrayList<String> dataSources = new ArrayList();
                for (int i = 0; i < postUrls.length; i++) {
                    String postUrl = postUrls[i];
                    // Only the first four URLs have an image view, so both lists stop there and
                    // stay the same length.
                    if (i >= this.imageViews.length) {
                        break;
                    }
                    Rect rect = Utils.getRectInWindow(this.imageViews[i]);
                    // Horizontal bounds are folded into one screen width; for example, on a 1080
                    // px screen a left edge of 1200 becomes 120.
                    rect.left %= DensityUtil.getScreenWidth();
                    rect.right %= DensityUtil.getScreenWidth();
                    positions.add(rect);
                    dataSources.add(postUrl);
                }
                openPagePhotoView(index, positions, dataSources);
            }
        }
    }

    /**
     * Does the same work as onImageClick; this is the listener the constructor attaches to each
     * image view.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (FeedViewHolderReply.this.replyData != null && FeedViewHolderReply.this.replyData.getPost() != null) {
                String[] postUrls = FeedViewHolderReply.this.replyData.getPost().getPostUrls();
                int index = -1;
                for (int i = 0; i < FeedViewHolderReply.this.imageViews.length; i++) {
                    if (v == FeedViewHolderReply.this.imageViews[i]) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0 && index < postUrls.length) {
                    ArrayList<Rect> positions = new ArrayList();
                    ArrayList<String> dataSources = new ArrayList();
                    for (int i = 0; i < postUrls.length; i++) {
                        String postUrl = postUrls[i];
                        if (i >= FeedViewHolderReply.this.imageViews.length) {
                            break;
                        }
                        Rect rect = Utils.getRectInWindow(FeedViewHolderReply.this.imageViews[i]);
                        rect.left %= DensityUtil.getScreenWidth();
                        rect.right %= DensityUtil.getScreenWidth();
                        positions.add(rect);
                        dataSources.add(postUrl);
                    }
                    FeedViewHolderReply.this.openPagePhotoView(index, positions, dataSources);
                }
            }
        }
    };

    public void onClick(int position, PostFeedItem.ReplyPosts data) {
        // postListener is assigned only for FeedPostListener instances in setOnViewHolderListener.
        this.postListener.showReplyItemDialog(data);
    }

    public boolean onLongClick(int position, PostFeedItem.ReplyPosts data) {
        boolean handler = false;
        // Only items of type TYPE_POST are copied, and for the cast below such data must be a
        // PostFeedItem. For these items the long tap counts as handled even when copying fails,
        // and every other type returns false.
        if (data.getItemType() == PostListingResponse.TYPE_POST) {
            PostFeedItem postItem = (PostFeedItem) data;
            if (postItem != null) {
                handler = Utils.text2Clipboard(getContext(), postItem.getPost().getContent());
                if (handler) {
                    ToastUtil.show((CharSequence) "已复制到剪切板");
                } else {
                    ToastUtil.show((CharSequence)"复制失败");
                }
            }
            handler = true;
        }
        return handler;
    }

    public void onBindViewHolder(PostFeedItem.ReplyPosts data) {
        this.replyData = data;
        PostFeedItem.PostCreator creator = data.getCreator();
        PostFeedItem.PostInfo postInfo = data.getPost();
        PostFeedItem.PostQuote quotePost = data.getQuotePost();
        this.yl_view_creator.setDatas(creator, postInfo);
        if (postInfo != null) {
            SpannableString replyContent;
            String contentOriginNotHtml = postInfo.getContent();
            if (quotePost != null) {
                this.yl_layout_quote.setVisibility(View.VISIBLE);
                // The reply text becomes a prefix with the quoted nick name, then the reply
                // content, and TextHyperlink turns it into links before the nick span is added.
                String formatNick = String.format("回复 %s :", new Object[]{quotePost.getQuoteNickName()});
                replyContent = TextHyperlink.parse(formatNick + contentOriginNotHtml, Sdk.app(), null);
                String userId = quotePost.getQuoteUID();
                String nickName = quotePost.getQuoteNickName();
                // the nick name follows the 3-character reply prefix
                replyContent.setSpan(new OnClickNickNameSpan(userId, nickName), 3, nickName.length() + 3, 33);
                this.yl_tv_quote_nick_name.setText(nickName+":");
                this.yl_tv_quote_content.setText(TextHyperlink.parse(quotePost.getQuoteContent(), Sdk.app(), null));
            } else {
                replyContent = TextHyperlink.parse(contentOriginNotHtml, Sdk.app(), null);
                this.yl_layout_quote.setVisibility(View.GONE);
            }
            this.yl_tv_reply_content.setText(replyContent);
            // Order matters: each branch sets only some panels, so the first match decides. When
            // both the reply and quote deletion flags are non-zero, the reply text is hidden and the
            // quote-deleted panel keeps its earlier visibility.
            if (isPostDeleted(postInfo) && quotePost != null && 0 != quotePost.getQuotedr()) {
                this.yl_layout_repley_deleted.setVisibility(View.VISIBLE);
                this.replyDeletedText.setText(postInfo.getContent());
                this.yl_tv_reply_content.setVisibility(View.GONE);
                this.yl_layout_quote.setVisibility(View.GONE);
                this.yl_layout_reply_images.setVisibility(View.GONE);
            } else if (postInfo.getPostdr() != 0) {
                this.yl_layout_repley_deleted.setVisibility(View.VISIBLE);
                this.replyDeletedText.setText(postInfo.getContent());
                this.yl_tv_reply_content.setVisibility(View.GONE);
                this.yl_layout_quote_deleted.setVisibility(View.GONE);
                this.yl_layout_reply_images.setVisibility(View.GONE);
                this.yl_tv_quote_content.setVisibility(View.VISIBLE);
            } else if (quotePost == null || quotePost.getQuotedr() == 0) {
                this.yl_tv_reply_content.setVisibility(View.VISIBLE);
                this.yl_layout_reply_images.setVisibility(View.VISIBLE);
                this.yl_layout_repley_deleted.setVisibility(View.GONE);
                this.yl_layout_quote_deleted.setVisibility(View.GONE);
                this.yl_tv_quote_content.setVisibility(View.VISIBLE);
            } else {
                this.yl_layout_quote_deleted.setVisibility(View.VISIBLE);
                this.quoteDeletedText.setText(quotePost.getQuoteContent());
                this.yl_tv_reply_content.setVisibility(View.VISIBLE);
                this.yl_layout_reply_images.setVisibility(View.VISIBLE);
                this.yl_layout_repley_deleted.setVisibility(View.GONE);
                this.yl_tv_quote_content.setVisibility(View.GONE);
            }
            String[] urls = postInfo.getPostUrls();
            // This step overrides the image visibility set by the branches above. Images show only
            // for a reply that is not deleted and has at least one URL, so a deleted reply never
            // shows images. Slots beyond the URL count are hidden, and URLs beyond the fourth are
            // ignored.
            if (postInfo.getPostdr() == 0 && urls != null && urls.length != 0) {
                this.yl_layout_reply_images.setVisibility(View.VISIBLE);
                int imgCount = urls.length;
                for (int i = 0; i < this.imageViews.length; i++) {
                    ImageView iv_image = this.imageViews[i];
                    if (i >= imgCount) {
                        iv_image.setVisibility(View.GONE);
                    } else {
                        iv_image.setVisibility(View.VISIBLE);
                        Sdk.image().bind(iv_image, urls[i], this.imageOptions);
                    }
                }
                return;
            }
            this.yl_layout_reply_images.setVisibility(View.GONE);
            return;
        }
        // Without postInfo the reply is shown empty, with no quote and no images. The deleted
        // panels are hidden.
        this.yl_layout_repley_deleted.setVisibility(View.GONE);
        this.yl_layout_quote_deleted.setVisibility(View.GONE);
        this.yl_tv_reply_content.setVisibility(View.VISIBLE);
        this.yl_tv_reply_content.setText(null);
        this.yl_layout_reply_images.setVisibility(View.GONE);
        this.yl_layout_quote.setVisibility(View.GONE);
    }

    public void setOnViewHolderListener(ViewHolderListener listener) {
        // Listeners of other types are only passed to the base class and leave postListener
        // unchanged.
        super.setOnViewHolderListener(listener);
        if (listener instanceof FeedPostListener) {
            this.postListener = (FeedPostListener) listener;
        }
    }

    /**
     * Span placed over the quoted nick name in the reply text.
     */
    class OnClickNickNameSpan extends LinkMovementClickMethod.ClickableTouchSpan {
        private String nickName;
        private String userId;

        public OnClickNickNameSpan(String userId, String nickName) {
            this.userId = userId;
            this.nickName = nickName;
        }

        public void onClick(View widget) {
            // A null or empty user id makes the tap do nothing; otherwise the profile page gets
            // the user id as its argument and again in the bundle with the nick name.
            if (!TextUtils.isEmpty(this.userId)) {
                Bundle bundle = new Bundle();
                bundle.putString("nickName", this.nickName);
                bundle.putString("userId", this.userId);
                YlPageManager.INSTANCE.openPage("person/profile", this.userId, bundle);
            }
        }
    }
}
