/*
 * Binds one post feed item into a list row and handles taps, long presses and menu actions on it.
 * onBindViewHolder stores the item in postFeedItem, which the click handlers, requestAttention and
 * the isHidden/isPostDr helpers all read afterwards. It shows or hides each section from the
 * item's fields and from flags that feedPostListener supplies. Each user action is first offered
 * to feedPostListener, and a true answer means the host has handled it. Otherwise the holder
 * either opens a page through YlPageManager or sends a praise, attention or delete task whose
 * callback updates the shared post model, notifies SyncFeedDataSet and refreshes the adapter.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.feed.adapter.AbsFeedAdapter;
import cn.lorlarix.platform.feed.model.Attention;
import cn.lorlarix.platform.feed.model.FeedChannel;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.FeedMore;
import cn.lorlarix.platform.feed.model.FeedTitle;
import cn.lorlarix.platform.feed.model.Links;
import cn.lorlarix.platform.feed.model.PostActivityCardFeedItem;
import cn.lorlarix.platform.feed.model.PostDetailDelete;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.platform.feed.model.PostListingResponse;
import cn.lorlarix.platform.feed.model.Praise;
import cn.lorlarix.platform.feed.recycler.listeners.FeedPostListener;
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.feed.widget.FeedAttachImageView;
import cn.lorlarix.platform.feed.widget.FeedButtonBarView;
import cn.lorlarix.platform.feed.widget.FeedContentView;
import cn.lorlarix.platform.feed.widget.FeedCreatorView;
import cn.lorlarix.platform.feed.widget.FeedLatestReplyView;
import cn.lorlarix.platform.feed.widget.FeedTitleView;
import cn.lorlarix.platform.homepage.ui.utils.SyncFeedDataSet;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;

/**
 * Subclasses can override isHiddenBar, isPostDr, isHiddenImage and isHiddenAttachment to change
 * which sections a bind shows.
 */
public class FeedViewHolderPost extends AbsViewHolder implements IViewHolder<FeedItem> {

    /**
     * Assigned only in setOnViewHolderListener. onBindViewHolder and most handlers call it with no
     * null check, so a FeedPostListener must be attached before the first bind or click.
     */
    FeedPostListener feedPostListener;

    /**
     * Visible only when the bound post carries a FeedMore. Its click is routed to onClickFeedMore.
     */
    @BindView(R.id.yl_layout_feed_more)
    HorizontalItemTextView yl_layout_feed_more;
    /**
     * Holds the channel line built in onBindViewHolder, whose channel names are clickable
     * ChannelLinkSpan ranges.
     */
    @BindView(R.id.yl_tv_channel_content)
    TextView yl_tv_channel_content;
    //真实内容
    @BindView(R.id.yl_layout_feed_content)
    FeedContentView yl_layout_feed_content;
    //用户头像信息
    @BindView(R.id.yl_layout_feed_creator)
    FeedCreatorView yl_layout_feed_creator;

    /**
     * Hidden at construction, and hidden again at every bind while isHiddenAttachment keeps its
     * default of true.
     */
    @BindView(R.id.yl_layout_attach_group)
    View yl_layout_attach_group;
    /**
     * Filled by setImages. Shown only when the post has image URLs and its postdr value is zero.
     */
    @BindView(R.id.yl_layout_feed_list_item_images)
    FeedAttachImageView yl_layout_feed_list_item_images;
    @BindView(R.id.yl_layout_feed_list_item_title_divider)
    View yl_layout_feed_list_item_title_divider;
    @BindView(R.id.yl_layout_feed_title)
    FeedTitleView yl_layout_feed_title;
    /**
     * Hidden whenever the host's hideTopDivider returns true.
     */
    @BindView(R.id.yl_view_divider_top)
    View yl_view_divider_top;

    //操作条
    @BindView(R.id.yl_layout_feed_button)
    FeedButtonBarView yl_layout_feed_button;

    //最新回复
    FeedLatestReplyView latestReplyView;
    /**
     * Inflated at most once, on the first bind in reply-items mode. latestReplyView keeps the
     * result because a ViewStub cannot be inflated a second time.
     */
    @BindView(R.id.yl_vs_feed_attach_latest_reply)
    ViewStub yl_vs_feed_attach_latest_reply;

    /**
     * Visible only when the button bar is hidden and there is no FeedMore row. Otherwise it is
     * gone.
     */
    @BindView(R.id.yl_view_fuck_height)
    View yl_view_fuck_height;

    /**
     * The item from the latest bind. Because holders are recycled, handlers that run later act on
     * whatever item this holder shows at that moment.
     */
    private PostFeedItem postFeedItem;

    /**
     * Uses the default row layout. Subclasses can pass another layout through the three-argument
     * constructor.
     */
    public FeedViewHolderPost(Context context, ViewGroup parent) {
        this(context, parent, R.layout.yl_widget_feed_list_item1);
    }

    /**
     * The bound fields are used right after super returns, so the superclass constructor must
     * already have filled them from res.
     */
    public FeedViewHolderPost(Context context, ViewGroup parent, int res) {
        super(context, parent, res);
        // 默认隐藏
        yl_layout_attach_group.setVisibility(View.GONE);

        // Lets the ChannelLinkSpan ranges set during binding react to touches on this TextView.
        yl_tv_channel_content.setMovementMethod(LinkMovementClickMethod.getInstance());

        // Each of the three callbacks returns true when the host consumed the click, when no item
        // is bound, or when an action was started. It returns false only when the creator or the
        // post info is missing.
        yl_layout_feed_button.setOnFeedButtonBarClickListener(new FeedButtonBarView.OnFeedButtonBarClickListener() {
            @Override
            public boolean onClickPraise() {
                if (feedPostListener.onClickPraise()) {
                    // 外层自行处理
                    return true;
                }
                if (postFeedItem == null) {
                    return true;
                }
                // The event is tracked before the creator and post checks, so it is logged even
                // when the method then returns false.
                Tracker.onControlEvent("PraiseTopic", feedPostListener.getTrackerPageName());

                final PostFeedItem.PostCreator cr = postFeedItem.getCreator();
                final PostFeedItem.PostInfo post1 = postFeedItem.getPost();
                if (cr == null || post1 == null) {
                    return false;
                }
                Praise.Request requestBody1 = new Praise.Request();
                requestBody1.setPostID(post1.getPostID());
                requestBody1.setPostUID(cr.getPostUID());
                // The current praise state is sent unchanged. The new state and the new count come
                // back in the response and are written onto post1.
                requestBody1.setIsPraise(post1.getIsPraise());


                TaskMessage message = new TaskMessage("feed/request_praise");
                message.getInParams().putSerializable("request", requestBody1);

                message.setCallback(new TaskCallback() {
                    @Override
                    public void onError(TaskException e, boolean onCallback) {
                        super.onError(e, onCallback);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(TaskMessage message) {
                        super.onSuccess(message);
                        Praise.Response resp = (Praise.Response) message.getOutParams()
                                .getSerializable("response");
                        // On success the shared PostInfo is changed in place, other views of the
                        // same item are told through SyncFeedDataSet, and the whole adapter is
                        // redrawn.
                        if (resp != null) {
                            Praise.Response.PriaseData data = resp.getData();
                            post1.setIsPraise(data.getIsPraise());
                            post1.setPraiseCount(data.getPraiseCount());
                            SyncFeedDataSet.getInstance().notifyDataChanged(postFeedItem);
                            getAdapter().notifyDataSetChanged();
                        }
                    }
                });

                message.send();

                // Returns true as soon as the request is queued, before any response arrives.
                return true;
            }

            @Override
            public boolean onClickReply() {
                if (feedPostListener.onClickReply()) {
                    // 外层自行处理
                    return true;
                }
                if (postFeedItem == null) {
                    return true;
                }
                Tracker.onControlEvent("ReplyTopic", feedPostListener.getTrackerPageName());
                PostFeedItem.PostInfo postInfo = postFeedItem.getPost();
                if (postInfo == null) {
                    return false;
                }
                Bundle b = new Bundle();
                b.putString("postId", postInfo.getPostID());
                // The position and the post are passed along so the detail page can report results
                // for this row, using REQUEST_CODE_DETAIL_PAGE.
                b.putInt("listPosition", getItemPosition());
                b.putParcelable("post", postFeedItem);
                b.putInt("scrollToBottom", feedPostListener.isDetailScroll2Bottom());
                YlPageManager.INSTANCE.openPageForResult("feed/detail", postInfo.getPostID(), b, AbsFeedListFragment.REQUEST_CODE_DETAIL_PAGE);

                // Clears the new-reply marker on the shared model once the detail page has been
                // requested.
                postInfo.setNewReply(0);
                return true;
            }

            @Override
            public boolean onClickMore() {
                if (feedPostListener.onClickMore()) {
                    // 外层自行处理
                    return true;
                }
                if (postFeedItem == null) {
                    return true;
                }
                final PostFeedItem.PostCreator cr = postFeedItem.getCreator();
                final PostFeedItem.PostInfo post = postFeedItem.getPost();

                if (cr == null || post == null) {
                    return false;
                }
                // The logged-in user's id decides whether the menu offers delete, for the user's
                // own posts, or report, for everyone else's.
                String id = LoginUserPrefs.getInstance().getId();

                final boolean selfPost = cr.getPostUID().equals(id);

                // The first entry toggles on isAttention: 0 shows the follow label and any other
                // value shows the unfollow label. Both arrays hold two entries, so the chosen
                // index is 0 or 1.
                String[] items = selfPost ? new String[]{post.getIsAttention() == 0 ? "关注话题" : "取消关注话题", "删除话题"} :
                        new String[]{post.getIsAttention() == 0 ? "关注话题" : "取消关注话题", "举报"};

                new android.app.AlertDialog.Builder(Sdk.page().getTopActivity()).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Index 0 is always the follow toggle. Index 1 means delete for the user's
                        // own posts and report for other posts.
                        if (i == 0) {
                            // 关注话题
                            Tracker.onControlEvent("FollowTopic", feedPostListener.getTrackerPageName());

                            requestAttention();

                        } else if (selfPost) {
                            // The position is read at the moment of the click, not when the menu
                            // was built.
                            onClickDelete(postFeedItem, getItemPosition());
                        } else {
                            openPageReport(postFeedItem, getItemPosition());
                        }
                    }
                }).show();


                return true;
            }
        });
    }

    /**
     * Hands the post's FeedMore to AbsFeedAdapter.onClickTextLink with an empty bundle, and does
     * nothing when no item is bound.
     */
    @OnClick(R.id.yl_layout_feed_more)
    public void onClickFeedMore(View v) {
        if (postFeedItem != null) {
            PostFeedItem.PostInfo post = postFeedItem.getPost();
            FeedMore feedMore = post.getFeedMore();

            Bundle bundle = new Bundle();

            AbsFeedAdapter.onClickTextLink(feedMore, bundle);
        }
    }

    @Override
    public void onClick(int dataIndex, FeedItem data) {
        if (feedPostListener.onClick(dataIndex, data)) {
            // 外层自行处理
            return;
        }
        if (data == null) {
            return;
        }

        // Activity cards leave before the cast below.
        if (data instanceof PostActivityCardFeedItem) {
            return;
        }


        PostFeedItem postItem = (PostFeedItem) data;

        // postStyle 1 is the same condition under which isHiddenBar hides the button bar and the
        // creator.
        if (postItem.getPostStyle() == 1) {
            return;
        }
        int itemType = postItem.getItemType();
        if (itemType == 12
                || itemType < 2) {
            // 这些类型不可点击
            return;
        }
        Bundle b = new Bundle();
        b.putString("FeedID", postItem.getPost().getPostID());
        Tracker.onControlEvent("FeedCell", feedPostListener.getTrackerPageName(), b);

        openPageFeedDetail(postItem, dataIndex);
    }

    /**
     * 打开话题详情
     *
     * @param postItem
     * @param dataIndex 列表位置
     */
    public void openPageFeedDetail(final PostFeedItem postItem, final int dataIndex) {
        if (postItem == null) {
            return;
        }
        PostFeedItem.PostInfo postInfo = postItem.getPost();
        if (postInfo == null) {
            return;
        }
        // Unlike the reply path, this clears the new-reply marker before the bundle is built, and
        // it also passes the host's channel id.
        postInfo.setNewReply(0);
        Bundle b = new Bundle();
        b.putString("postId", postInfo.getPostID());
        b.putString("channelId", feedPostListener.getChannelId());
        b.putParcelable("post", postItem);
        b.putInt("listPosition", dataIndex);
        b.putInt("scrollToBottom", feedPostListener.isDetailScroll2Bottom());
        YlPageManager.INSTANCE.openPageForResult("feed/detail", postInfo.getPostID(), b, AbsFeedListFragment.REQUEST_CODE_DETAIL_PAGE);
    }

    @Override
    public boolean onLongClick(int dataIndex, FeedItem data) {
        // Only TYPE_POST items handle a long press. They copy the post content to the clipboard
        // and return true so the press is consumed. Every other type returns false.
        if (data.getItemType() == PostListingResponse.TYPE_POST) {
            PostFeedItem postItem = PostFeedItem.class.cast(data);
            if (postItem != null) {
                // text2Clipboard reports whether the copy worked, and that result picks the
                // success toast or the failure toast.
                boolean handler = Utils.text2Clipboard(getContext(), postItem.getPost().getContent());
                if (handler) {
                    ToastUtil.show("已复制到剪切板");
                } else {
                    ToastUtil.show("复制失败");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Runs again for each item a recycled holder shows, so every section is set explicitly to
     * visible or gone rather than left as the previous item had it.
     */
    @Override
    public void onBindViewHolder(FeedItem data) {
        yl_view_divider_top.setVisibility(feedPostListener.hideTopDivider() ? View.GONE : View.VISIBLE);

        // The bottom margin is 12 dp when the host asks for it and 0 otherwise. Layout params are
        // written back only when the margin changed, which avoids a needless relayout request.
        ViewGroup.MarginLayoutParams itemViewLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        int margin = feedPostListener.showMarginBottom() ? DensityUtil.dip2px(12) : DensityUtil.dip2px(0);
        if (itemViewLayoutParams.bottomMargin != margin) {
            itemViewLayoutParams.bottomMargin = margin;
            itemView.setLayoutParams(itemViewLayoutParams);
        }

        // A null data value leaves postFeedItem null, and the null-safe reads below then give null
        // creator, post, links, title and FeedMore.
        postFeedItem = (PostFeedItem) data;

        final PostFeedItem.PostCreator cr = postFeedItem == null ? null : postFeedItem.getCreator();
        final PostFeedItem.PostInfo post = postFeedItem == null ? null : postFeedItem.getPost();
        final ArrayList<Links> linksList = postFeedItem == null ? null : postFeedItem.getLinks();


        FeedTitle feedTitle = post == null ? null : post.getFeedTitle();
        FeedMore feedMore = post == null ? null : post.getFeedMore();

        boolean replyItems = feedPostListener.isReplyItems();
        // isHiddenBar and the other helpers below read postFeedItem, so they must run after it is
        // assigned above.
        boolean hiddenBar = isHiddenBar();

        // The button bar appears only when the row is neither in reply-items mode nor hiding its
        // bar.
        if (replyItems || hiddenBar) {
            yl_layout_feed_button.setVisibility(View.GONE);
        } else {
            yl_layout_feed_button.setVisibility(View.VISIBLE);
            yl_layout_feed_button.setDatas(post);
        }

        // The creator row is hidden only together with a hidden bar. The thank button depends on
        // the host's flag.
        if (hiddenBar) {
            yl_layout_feed_creator.setVisibility(View.GONE);
        } else {
            yl_layout_feed_creator.setVisibility(View.VISIBLE);
            yl_layout_feed_creator.setThankBtnVisible(feedPostListener.isShowThankBtn() ? View.VISIBLE : View.GONE);
            yl_layout_feed_creator.setDatas(cr, post);
        }

        yl_view_fuck_height.setVisibility(hiddenBar && feedMore == null ? View.VISIBLE : View.GONE);

        yl_layout_feed_content.setSupportTags(feedPostListener.isSupportTags());
        yl_layout_feed_content.setDatas(post, linksList);
        // Limits the content to 6 lines when the host asks for it, and otherwise leaves it
        // unlimited.
        yl_layout_feed_content.setTextMaxLine(feedPostListener.limitContentLine() ? 6 : Integer.MAX_VALUE);

        boolean postDr = isPostDr();
        boolean hiddenImage = isHiddenImage();
        boolean hiddenAttachment = isHiddenAttachment();

        // The title row appears only when the post has a FeedTitle.
        if (feedTitle == null) {
            // 无标题，隐藏标题
            yl_layout_feed_title.setVisibility(View.GONE);
        } else {
            // 展示标题
            yl_layout_feed_title.setVisibility(View.VISIBLE);
            yl_layout_feed_title.setContentText(post);
        }

        if (feedMore != null) {
            yl_layout_feed_more.setVisibility(View.VISIBLE);
            yl_layout_feed_more.setTitle(feedMore.getContent());
            // Uses the same color as the channel link text.
            yl_layout_feed_more.setTitleColor(Sdk.app().getResources().getColor(R.color.c_cd6456));
        } else {
            yl_layout_feed_more.setVisibility(View.GONE);
        }

        // 话题底部显示频道
        ArrayList<FeedChannel> channels = postFeedItem == null ? null : postFeedItem.getChannels();
        // The channel line is hidden in reply-items mode, when the host turns it off, or when the
        // item has no channels.
        boolean hiddenChannel = replyItems || !feedPostListener.isShowChannel() || channels == null || channels.isEmpty();
        if (hiddenChannel) {
            yl_tv_channel_content.setVisibility(View.GONE);
        } else {
            yl_tv_channel_content.setVisibility(View.VISIBLE);

            // The total is taken before any trimming, so the suffix still counts every channel
            // when only the first one is shown.
            int cTotalSize = channels.size();

            // Unless the host wants all channels, the line shows only the first channel.
            if (!feedPostListener.showAllChannels()) {
                ArrayList<FeedChannel> lc = new ArrayList<FeedChannel>();
                lc.add(channels.get(0));
                channels = lc;
            }

            final ArrayList<FeedChannel> showChannels = channels;

            // Example: with channels A, B and C and showAllChannels false, the text becomes "来自
            // 「A」 等3个频道". With all three shown it is "来自 「A」 , 「B」 , 「C」 等3个频道". With a single
            // channel there is no suffix.
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("来自 ");
            int start;
            for (int i = 0; i < showChannels.size(); i++) {
                if (i > 0) {
                    sb.append(" , ");
                }
                // 「频道名」
                start = sb.length();
                FeedChannel channel = showChannels.get(i);
                String cName = "「" + channel.getName() + "」";
                sb.append(cName);
                sb.setSpan(new ChannelLinkSpan(post.getPostID(), channel), start, start + cName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            String more = cTotalSize > 1 ? " 等" + cTotalSize + "个频道" : "";
            sb.append(more);
            yl_tv_channel_content.setText(sb);
        }


        // In reply-items mode the stub is inflated on first use and then reused. In any other mode
        // an already inflated reply view is only hidden.
        if (replyItems) {
            if (latestReplyView == null) {
                latestReplyView = (FeedLatestReplyView) yl_vs_feed_attach_latest_reply.inflate();
            }
            // 展示最新回复
            latestReplyView.setData(postFeedItem.getReplyList(), postFeedItem.getPost().getReplyCount());
            latestReplyView.setVisibility(View.VISIBLE);
        } else if (latestReplyView != null) {
            latestReplyView.setVisibility(View.GONE);
        }

        // The attachment group shows only when isHiddenAttachment is false and postdr is zero, so
        // with the default it is always hidden.
        yl_layout_attach_group.setVisibility(hiddenAttachment || postDr ? View.GONE : View.VISIBLE);
        // Example: with no item bound, isHiddenImage and isPostDr both return false, so the images
        // view is made visible here and then hidden again by setImages, which receives a null
        // post.
        yl_layout_feed_list_item_images.setVisibility(hiddenImage || postDr ? View.GONE : View.VISIBLE);
        if (!postDr && !hiddenImage) {
            // 图片展示
            setImages(post, yl_layout_feed_list_item_images);
        }
    }

    /**
     * Builds one Image per URL. Each size comes from the picSizes entry at the same index, parsed
     * by Utils.parseImageSizeByeURL, and falls back to 0 by 0. For example, 3 URLs with 2 size
     * strings leave the third image at 0 by 0.
     */
    private void setImages(final PostFeedItem.PostInfo post, FeedAttachImageView yl_layout_feed_list_item_images) {
        String[] postUrls = post == null ? null : post.getPostUrls();
        if (postUrls != null && postUrls.length > 0) {
            String[] picSizes = post.getPicSizes();

            Image[] images = new Image[postUrls.length];
            Image image;
            for (int i = 0; i < postUrls.length; i++) {
                image = new Image();
                images[i] = image;
                image.setUrl(postUrls[i]);
                if (picSizes != null && i < picSizes.length) {
                    int[] sizes = Utils.parseImageSizeByeURL(picSizes[i]);
                    image.setSize(sizes[0], sizes[1]);
                } else {
                    image.setSize(0, 0);
                }
            }
            // Visibility is set here as well, so the method still works when it is called without
            // the checks in onBindViewHolder.
            yl_layout_feed_list_item_images.setVisibility(View.VISIBLE);
            yl_layout_feed_list_item_images.setDatas(images);
        } else {
            yl_layout_feed_list_item_images.setVisibility(View.GONE);
        }
    }

    //是否隐藏操作条
    protected boolean isHiddenBar() {
        // The bar is hidden when no item is bound or when postStyle is 1.
        return postFeedItem == null ? true : (postFeedItem.getPostStyle() == 1);
    }

    protected boolean isPostDr() {
        // True for any nonzero postdr value. It is false when the item or its post info is
        // missing.
        return postFeedItem == null || postFeedItem.getPost() == null ? false : (postFeedItem.getPost().getPostdr() == 0 ? false : true);
    }

    /**
     * Returns true only when an item is bound and its post has no image URLs. With no item bound
     * it returns false.
     */
    protected boolean isHiddenImage() {
        boolean hiddenImage = false;
        if (postFeedItem != null) {
            PostFeedItem.PostInfo postInfo = postFeedItem.getPost();
            String[] postUrls = postInfo == null ? null : postInfo.getPostUrls();
            if (postUrls == null || postUrls.length == 0) {
                hiddenImage = true;
            }
        }
        return hiddenImage;
    }

    //是否隐藏附件
    protected boolean isHiddenAttachment() {
        // Always true here, so attachments stay hidden unless a subclass overrides this method.
        return true;
    }

    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);
        if (listener instanceof FeedPostListener) {
            feedPostListener = (FeedPostListener) listener;
        }
    }

    /**
     * Sends the current attention state. On success it writes the returned state and count onto
     * the post, then updates the item's attention-user list: an unfollow removes the current
     * user's entry, and a follow inserts one at the front.
     */
    public void requestAttention() {
        if (postFeedItem == null) {
            return;
        }
        // The item is captured here so the callback updates the item that was clicked, even if the
        // holder has been rebound before the response arrives.
        final PostFeedItem attentionItem = postFeedItem;
        final PostFeedItem.PostCreator cr = postFeedItem.getCreator();
        final PostFeedItem.PostInfo post = postFeedItem.getPost();

        Attention.Request requestBody = new Attention.Request();
        requestBody.setPostID(post.getPostID());
        requestBody.setPostUID(cr.getPostUID());
        requestBody.setIsAttention(post.getIsAttention());

        TaskMessage message = new TaskMessage("feed/request_attention");
        message.getInParams().putSerializable("request", requestBody);

        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean onCallback) {
                super.onError(e, onCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(TaskMessage message) {
                super.onSuccess(message);
                Attention.Response resp = (Attention.Response) message.getOutParams()
                        .getSerializable("response");
                Attention.Response.AttentionStatusData data = resp.getData();
                post.setIsAttention(data.getIsAttention());
                post.setAttentionCount(data.getAttentionCount());
                SyncFeedDataSet.getInstance().notifyDataChanged(attentionItem);
                ArrayList<PostFeedItem.AttentionUsers> attentionUser = attentionItem.getAttentionUsers();

                LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                // After the response, 0 means the user no longer follows the post. k stays at -1
                // when the user's entry is not in the list.
                if (post.getIsAttention() == 0) {
                    if (attentionUser != null) {
                        int k = -1;
                        for (int i = 0; i < attentionUser.size(); i++) {
                            if (attentionUser.get(i).getAttentionUID().equals(preferences.getId())) {
                                attentionUser.remove(i);
                                k = i;
                                break;
                            }
                        }
                        // When the removed entry sat past index 3, this still calls onAttentioned
                        // and refreshes the adapter, then returns early.
                        if (k > 3) {
                            feedPostListener.onAttentioned(data.getIsAttention() == 1);
                            getAdapter().notifyDataSetChanged();
                            return;
                        }
                    }

                } else {
                    if (attentionUser == null) {
                        attentionUser = new ArrayList<>();
                    }
                    PostFeedItem.AttentionUsers attentionUsers = new PostFeedItem.AttentionUsers();
                    // The new entry carries the logged-in user's id and avatar and goes in at
                    // index 0.
                    attentionUsers.setAttentionUID(preferences.getId());
                    attentionUsers.setAttentionIMG(preferences.getAvatarUrl());
                    attentionUser.add(0, attentionUsers);
                }
                // Tells the host whether the user now follows the post, then redraws every row.
                feedPostListener.onAttentioned(data.getIsAttention() == 1);
                getAdapter().notifyDataSetChanged();
            }
        });

        message.send();
    }

    /**
     * Asks for confirmation first. The warning text is different when the post has received
     * thanks, meaning a thankCount above 0. Confirming sends a delete request of type "master".
     */
    public void onClickDelete(final PostFeedItem postFeedItem, final int position) {
        if (postFeedItem != null && postFeedItem.getPost() != null) {
            final PostFeedItem.PostInfo post = postFeedItem.getPost();
            int thankCount = post.getThankCount();
            String tips;
            if (thankCount > 0) {
                tips = "删除话题,也将删除该话题收到的感谢小红花,确定删除吗?";
            } else {
                tips = "该信息要被删除了噢！";
            }
            YlDialog
                    .getInstance(Sdk.page().getTopActivity()).setTitle(tips).setBottomButton(new CharSequence[]{"确定", "取消"})
                    .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            PostDetailDelete.Request request = new PostDetailDelete.Request();
                            request.setPostID(post.getPostID());
                            request.setType("master");
                            HttpPostTaskMessage msg = new HttpPostTaskMessage(request, PostDetailDelete.Response.class);
                            msg.setCallback(new HttpTaskCallback() {
                                @Override
                                public void onError(TaskException e, boolean onCallback) {
                                    super.onError(e, onCallback);
                                    ToastUtil.show(e.getMessage());
                                }

                                @Override
                                public void onSuccess(HttpTaskMessage message) {
                                    // The success toast is shown before the response body is
                                    // checked.
                                    super.onSuccess(message);
                                    ToastUtil.show("报告！该信息已被消灭^_^");
                                    PostDetailDelete.Response res = (PostDetailDelete.Response) message.getResponseBody();
                                    if (res != null) {
                                        FeedItem resultFeed = res.getData().getPostDetail();

                                        // The host's onDeleted receives the position and the
                                        // returned item only when the response carries a
                                        // PostFeedItem and the clicked item still has post info.
                                        if (resultFeed instanceof PostFeedItem) {
                                            PostFeedItem.PostInfo post = postFeedItem.getPost();
                                            if (post != null) {
                                                feedPostListener.onDeleted(position, resultFeed);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFinished() {
                                    super.onFinished();
                                }
                            });
                            msg.send();

                            return false;
                        }
                    }, null).show();
        }
    }

    /**
     * Opens the report page with only the post id and tracks the Report event. Nothing happens
     * when the item or its post info is null.
     */
    public void openPageReport(PostFeedItem postFeedItem, int position) {
        if (postFeedItem != null && postFeedItem.getPost() != null) {
            Bundle b = new Bundle();
            b.putString("postId", postFeedItem.getPost().getPostID());
            YlPageManager.INSTANCE.openPage("report/post", b);

            Tracker.onControlEvent("Report", feedPostListener.getTrackerPageName());
        }
    }

    /**
     * An inner class, so that it can reach the holder's context and feedPostListener when it is
     * drawn or clicked.
     */
    class ChannelLinkSpan extends LinkMovementClickMethod.ClickableTouchSpan {
        String postId;
        FeedChannel channel;

        ChannelLinkSpan(String postId, FeedChannel channel) {
            this.postId = postId;
            this.channel = channel;
        }

        @Override
        public int getNormalTextColor() {
            return FeedViewHolderPost.this.getContext().getResources().getColor(R.color.c_cd6456);
        }

        /**
         * Tracks FromChannel with the post id and the channel id, then opens the channel feed page
         * keyed by the channel id, which it also passes as the channelId extra.
         */
        @Override
        public void onClick(View widget) {
            Bundle b = new Bundle();
            b.putString("FeedID", postId);
            b.putString("ChannelID", channel.getId());
            Tracker.onControlEvent("FromChannel", feedPostListener.getTrackerPageName(), b);
            PageIntent intent = new PageIntent("channel/feed", channel.getId());
            intent.putExtra("channelId", channel.getId());
            Sdk.page().gotoPage(intent, null);
        }
    }
}
