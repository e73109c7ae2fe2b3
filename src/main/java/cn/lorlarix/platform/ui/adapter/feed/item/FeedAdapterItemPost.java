/*
 * Binds one post entry of a feed list into a recycled item view and connects the item's controls
 * to background tasks and page navigation. onBindItemViewHolder reads the PostFeedItem's creator,
 * post info, links, title and "more" data, then shows or hides each sub-view by fixed rules; the
 * protected predicate methods decide what is hidden. PostViewHolder looks up its sub-views once.
 * Its click handlers find the adapter item through the position that setItemPosition stores as a
 * view tag. Praise, follow and delete requests change the post objects held by the list on
 * success, then ask the adapter to redraw.
 */
package cn.lorlarix.platform.ui.adapter.feed.item;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.FeedMore;
import cn.lorlarix.platform.model.http.feed.FeedTitle;
import cn.lorlarix.platform.model.http.feed.Links;
import cn.lorlarix.platform.model.http.feed.PostDetailDelete;
import cn.lorlarix.platform.model.http.feed.PostFeedItem;
import cn.lorlarix.platform.model.http.feed.Praise;
import cn.lorlarix.platform.model.http.postdetail.Attention;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.adapter.feed.IFeedAdapter;
import cn.lorlarix.platform.ui.adapter.feed.IFeedAdapterItem;
import cn.lorlarix.platform.ui.homepage.SyncFeedDataSet;
import cn.lorlarix.platform.ui.wiget.feed.FeedAttachImageView;
import cn.lorlarix.platform.ui.wiget.feed.FeedButtonBarView;
import cn.lorlarix.platform.ui.wiget.feed.FeedContentView;
import cn.lorlarix.platform.ui.wiget.feed.FeedCreatorView;
import cn.lorlarix.platform.ui.wiget.feed.FeedTitleView;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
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
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;

/**
 * Feed item type for posts. One shared layout serves every view type this instance is created
 * with, and binding depends only on the FeedItem passed in.
 */
public class FeedAdapterItemPost implements IFeedAdapterItem {

    /**
     * Supplied by the constructor and returned unchanged by getItemViewType, so separate instances
     * can register the same layout under different view types.
     */
    private int viewType;

    public FeedAdapterItemPost(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getLayout() {
        // The layout is the same whatever viewType is, so every sub-view looked up in
        // PostViewHolder must exist in this layout.
        return R.layout.yl_widget_feed_list_item1;
    }

    @Override
    public int getItemViewType() {
        return this.viewType;
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View itemView, IFeedAdapter adapter) {
        // The holder keeps the adapter so its click handlers can later turn a stored position back
        // into a FeedItem and trigger redraws.
        return new PostViewHolder(itemView, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem feedItem, int position, int realPosition) {
        // The cast depends on the adapter passing only holders created by getViewHolder above.
        PostViewHolder vh = (PostViewHolder) viewHolder;

        // A null feedItem becomes all-null locals. Those nulls still reach the content view below,
        // and reach the creator and bar views when the bar is shown.
        PostFeedItem datas = (PostFeedItem) feedItem;
        PostFeedItem.PostCreator creater = datas == null ? null : datas.getCreator();
        PostFeedItem.PostInfo post = datas == null ? null : datas.getPost();
        ArrayList<Links> linksList = datas == null ? null : datas.getLinks();
        FeedTitle feedTitle = post == null ? null : post.getFeedTitle();
        FeedMore feedMore =  post == null ? null : post.getFeedMore();

        // True for anything that is not a PostFeedItem, and for posts whose style is 1.
        boolean hiddenBar = isHiddenBar(feedItem);

        //顶部创建者，赞回复按钮栏
        if (isHiddenBar(feedItem)) {
            vh.creatorView.setVisibility(View.GONE);
            vh.buttonBarView.setVisibility(View.GONE);
        } else {
            vh.creatorView.setVisibility(View.VISIBLE);
            vh.creatorView.setDatas(creater, post);
            vh.buttonBarView.setVisibility(View.VISIBLE);
            vh.buttonBarView.setDatas(post);
        }

        //占位
        if (hiddenBar && feedMore == null) {
            vh.placeholderView.setVisibility(View.VISIBLE);
        } else {
            vh.placeholderView.setVisibility(View.GONE);
        }

        //内容
        vh.contentView.setDatas(post, linksList);

        // True only for a post whose postdr value is nonzero. Below it overrides both the
        // attachment and the image decisions.
        boolean hiddenPostDr = isPostDr(feedItem);
        boolean hiddenImage = isHiddenImage(feedItem);
        // The base implementation returns true for every item, so the attachment group stays
        // hidden unless a subclass overrides the predicate.
        boolean hiddenAttachment = isHiddenAttachment(feedItem);

        //标题
        if (feedTitle == null) {
            vh.titleView.setVisibility(View.GONE);
        } else {
            vh.titleView.setVisibility(View.VISIBLE);
            vh.titleView.setContentText(post);
        }

        //更多
        if (feedMore == null) {
            vh.moreView.setVisibility(View.GONE);
        } else {
            vh.moreView.setVisibility(View.VISIBLE);
            vh.moreView.setTitle(feedMore.getContent());
        }

        // A nonzero postdr forces both flags to hidden, whatever the two predicates returned. The
        // attachment and image blocks below read the updated flags.
        if (hiddenPostDr) {
            hiddenAttachment = true;
            hiddenImage = true;
        }

        //附件
        if (hiddenAttachment) {
            vh.attachGroupView.setVisibility(View.GONE);
        } else {
            vh.attachGroupView.setVisibility(View.VISIBLE);
        }

        //图片
        if (hiddenImage) {
            vh.imagesView.setVisibility(View.GONE);
        } else {
            vh.imagesView.setVisibility(View.VISIBLE);
        }

        // Images are bound only while the image view is shown, which avoids building Image arrays
        // for hidden views.
        if (!hiddenPostDr && !hiddenImage) {
            setImages(post, vh.imagesView);
        }
    }

    /**
     * Builds one Image per post URL and pairs size strings with URLs by index. With three URLs and
     * two size strings, images[0] and images[1] get sizes, and images[2] carries only its URL. A
     * null postInfo, or a null or empty URL array, hides the view instead.
     */
    private void setImages( PostFeedItem.PostInfo postInfo, FeedAttachImageView attachImageView) {

        String[] imageUrl = postInfo == null ? null : postInfo.getPostUrls();

        if (imageUrl != null && imageUrl.length > 0) {
            String[] picUrlSizes = postInfo.getPicSizes();
            Image [] images = new Image[imageUrl.length];
            for (int i = 0; i < imageUrl.length; i++) {
                Image image = new Image();
                images[i] = image;
                image.setUrl(imageUrl[i]);
                if(i < picUrlSizes.length) {
                    // The first two entries of the parsed array are passed to setSize in that
                    // order.
                    int[] urlSize = Utils.parseImageSizeByeURL(picUrlSizes[i]);
                    image.setSize(urlSize[0], urlSize[1]);
                }
            }
            // The view's visibility is set here as well, so this method can be called on its own
            // without the caller managing visibility.
            attachImageView.setVisibility(View.VISIBLE);
            attachImageView.setDatas(images);
        } else {
            attachImageView.setVisibility(View.GONE);
        }
    }

    // Items that are not posts, and posts of style 1, hide the creator and button bar
    protected final boolean isHiddenBar(FeedItem feedItem) {
        // Declared final, unlike the other predicates, so subclasses cannot change when the bar
        // hides. A null item fails instanceof and therefore counts as hidden.
        return !(feedItem instanceof PostFeedItem) || ((PostFeedItem) feedItem).getPostStyle() == 1;
    }

    protected boolean isPostDr(FeedItem feedItem) {
        // False for non-post items and for posts without post info. Only a nonzero getPostdr()
        // makes it true.
        return feedItem instanceof PostFeedItem && ((PostFeedItem ) feedItem).getPost() != null && ((PostFeedItem ) feedItem).getPost().getPostdr() != 0;
    }

    protected boolean isHiddenAttachment(FeedItem feedItem) {
        // Constant for every input. The parameter exists so subclasses can decide per item.
        return true;
    }

    protected boolean isHiddenImage(FeedItem feedItem) {
        // Non-post items return false, meaning not hidden. Posts are hidden when they have no post
        // info, or when their URL array is null or has length 0. Example: a post with zero URLs
        // gives true, and a post with one URL gives false.
        return feedItem instanceof PostFeedItem && (((PostFeedItem) feedItem).getPost() == null || ((PostFeedItem) feedItem).getPost().getPostUrls() == null || ((PostFeedItem) feedItem).getPost().getPostUrls().length == 0);
    }

    /**
     * Holds the item's sub-views and the click logic for the button bar and "more" row. Each
     * handler resolves the current item through the position stored by setItemPosition.
     */
    public static class PostViewHolder extends AbsRecyclerAdapter.AbsViewHolder {

        /**
         * Optional outside handler, consulted first by every button-bar callback. When its method
         * returns true, the built-in behaviour for that button is skipped.
         */
        FeedButtonBarView.OnFeedButtonBarClickListener buttonBarClickListener;
        FeedContentView contentView;
        View titleDividerView;
        FeedCreatorView creatorView;
        FeedButtonBarView buttonBarView;
        FeedAttachImageView imagesView;

        FeedTitleView titleView;
        HorizontalItemTextView moreView;

        View dividerTopView;

        View placeholderView;

        View attachGroupView;

        /**
         * Used to look up items by position, read the tracking page name, report deletes and
         * follows, and request redraws.
         */
        IFeedAdapter adapter;
        public PostViewHolder(View itemView, IFeedAdapter adapter) {
            // The base holder receives the adapter only when it reports itself as a recycler
            // adapter. Otherwise it receives null.
            super(itemView, adapter.isRecyclerAdapter() ? (AbsRecyclerAdapter) adapter : null);

            this.adapter = adapter;

            dividerTopView = itemView.findViewById(R.id.yl_view_divider_top);

            creatorView = (FeedCreatorView) itemView.findViewById(R.id.yl_layout_feed_creator);
            titleDividerView = itemView.findViewById(R.id.yl_layout_feed_list_item_title_divider);
            contentView = (FeedContentView) itemView.findViewById(R.id.yl_layout_feed_content);

            buttonBarView = (FeedButtonBarView) itemView.findViewById(R.id.yl_layout_feed_button);
            imagesView = (FeedAttachImageView) itemView.findViewById(R.id.yl_layout_feed_list_item_images);

            titleView = (FeedTitleView) itemView.findViewById(R.id.yl_layout_feed_title);
            moreView = (HorizontalItemTextView) itemView.findViewById(R.id.yl_layout_feed_more);
            placeholderView = itemView.findViewById(R.id.yl_view_fuck_height);

            attachGroupView = itemView.findViewById(R.id.yl_layout_attach_group);
            // Starts hidden. Binding then shows or hides it per item through isHiddenAttachment.
            attachGroupView.setVisibility(View.GONE);

            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the tag from buttonBarView rather than from moreView. setItemPosition
                    // writes the same position to both, so the values match.
                    Integer position = (Integer) buttonBarView.getTag();
                    // A null tag means setItemPosition has not run yet, and the tap is ignored.
                    if (position != null ) {
                        FeedItem item = PostViewHolder.this.adapter.getItem(position);
                        if (item != null && item instanceof PostFeedItem) {
                            PostFeedItem.PostInfo postInfo = ((PostFeedItem) item).getPost();

                            FeedMore moreData = postInfo.getFeedMore();
                            Bundle args = new Bundle();
                            // The "more" data is passed together with an empty Bundle. The row is
                            // visible only when the bound post had feedMore set.
                            AbsFeedAdapter.onClickTextLink(moreData, args);
                        }
                    }
                }
            });

            buttonBarView.setOnFeedButtonBarClickListener(new FeedButtonBarView.OnFeedButtonBarClickListener() {
                @Override
                public boolean onClickPraise() {
                    // When the outside listener handles the tap, the empty branch leaves
                    // everything else untouched.
                    if (buttonBarClickListener != null && buttonBarClickListener.onClickPraise()) {

                   } else {
                        Integer position = (Integer) buttonBarView.getTag();
                        if (position != null) {
                            FeedItem item = PostViewHolder.this.adapter.getItem(position);
                            if (item != null && item instanceof PostFeedItem) {

                                // The tracking event fires before the creator and post are
                                // checked, so it is logged even when no request is sent.
                                Tracker.onControlEvent("PraiseTopic", PostViewHolder.this.adapter.getTrackerPageName());

                                PostFeedItem feedItem = (PostFeedItem) PostViewHolder.this.adapter.getItem(position);
                                final PostFeedItem.PostCreator creator = feedItem.getCreator();
                                final PostFeedItem.PostInfo post = feedItem.getPost();
                                if (creator == null || post == null) {
                                    // Missing creator or post info returns false. Every other path
                                    // of this handler returns true.
                                    return false;
                                }
                                Praise.Request httpDataBody = new Praise.Request();
                                httpDataBody.setPostID(post.getPostID());
                                httpDataBody.setPostUID(creator.getPostUID());
                                // Sends the post's current praise flag. The new flag and count
                                // come back from the server and are applied in onSuccess rather
                                // than being toggled locally.
                                httpDataBody.setIsPraise(post.getIsPraise());

                                // The task is routed by name. The request goes in under the key
                                // "request", and onSuccess reads the reply under "response".
                                final TaskMessage message = new TaskMessage("feed/request_praise");
                                Bundle inParams = message.getInParams();
                                inParams.putSerializable("request", httpDataBody);

                                message.setCallback(new TaskCallback() {
                                    @Override
                                    public void onError(TaskException err, boolean isOnUIThread) {
                                        super.onError(err, isOnUIThread);
                                        ToastUtil.show(err.getMessage());
                                    }

                                    @Override
                                    public void onSuccess(TaskMessage task) {
                                        super.onSuccess(task);

                                        Bundle outParams = task.getOutParams();
                                        Praise.Response responseBody = (Praise.Response)outParams.getSerializable("response");
                                        Praise.Response.PriaseData data = responseBody.getData();
                                        // Updates the same post object the list item holds, so
                                        // notifyDataSetChanged redraws the new count.
                                        // SyncFeedDataSet is told about the changed item as well.
                                        post.setIsPraise(data.getIsPraise());
                                        post.setPraiseCount(data.getPraiseCount());
                                        SyncFeedDataSet.getInstance().notifyDataChanged(item);
                                        PostViewHolder.this.adapter.notifyDataSetChanged();
                                    }
                                });

                                message.send();

                                return true;
                            }
                        }
                    }

                    // Reached when the outside listener handled the tap, when no position tag
                    // exists, or when the item is not a post.
                    return true;
                }

                @Override
                public boolean onClickReply() {

                    // Same delegation rule as onClickPraise: a true result from the outside
                    // listener skips the default navigation.
                    if (buttonBarClickListener != null && buttonBarClickListener.onClickReply()) {

                    } else {
                        Integer position = (Integer) buttonBarView.getTag();
                        if (position != null) {
                            final FeedItem item = PostViewHolder.this.adapter.getItem(position);
                            if (item != null && item instanceof PostFeedItem) {

                                Tracker.onControlEvent("ReplyTopic", PostViewHolder.this.adapter.getTrackerPageName());

                                PostFeedItem feedItem = (PostFeedItem) PostViewHolder.this.adapter.getItem(position);
                                PostFeedItem.PostInfo post = feedItem.getPost();

                                if (post == null ) {
                                    // Post info is required because the detail page is opened by
                                    // post id.
                                    return false;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("postId", post.getPostID());
                                bundle.putInt("listPosition", position);
                                bundle.putParcelable("post", item);

                                // Opens the detail page with request code 100, passing the post
                                // id, the list position and the whole item as a Parcelable.
                                YlPageManager.INSTANCE.openPageForResult("feed/detail", bundle, 100);


                                // The new-reply count is cleared on the post object right after
                                // navigation. No redraw is requested here.
                                post.setNewReply(0);
                            }
                        }
                    }
                    return true;
                }

                @Override
                public boolean onClickMore() {
                    // Same delegation rule again. The dialog below is built only when the outside
                    // listener does not handle the tap.
                    if (buttonBarClickListener != null && buttonBarClickListener.onClickMore()) {

                    } else {
                        Integer position = (Integer) buttonBarView.getTag();
                        if (position != null) {
                            FeedItem item = PostViewHolder.this.adapter.getItem(position);
                            if (item != null && item instanceof PostFeedItem) {
                                final PostFeedItem feedItem = (PostFeedItem) PostViewHolder.this.adapter.getItem(position);
                                final PostFeedItem.PostCreator creator = feedItem.getCreator();
                                final PostFeedItem.PostInfo post = feedItem.getPost();
                                if (creator == null || post == null) {
                                    return false;
                                }

                                final boolean isSelf;
                                // The logged-in user's id decides whether the menu offers delete
                                // (own post) or the dislike entry (someone else's post).
                                String userId = LoginUserPrefs.getInstance().getId();
                                if (creator != null && creator.getPostUID().equals(userId)) {
                                    isSelf = true;
                                } else {
                                    isSelf = false;
                                }

                                // Entry 0 is always the follow toggle: the follow label when
                                // isAttention is 0, the unfollow label otherwise. Entry 1 is
                                // delete for the author and dislike for anyone else.
                                String [] items = null;
                                if (isSelf) {
                                    items = new String[] {post.getIsAttention()==0 ? "关注话题" : "取消关注话题", "删除话题"};
                                } else {
                                    items = new String[] {post.getIsAttention()==0 ? "关注话题" : "取消关注话题", "不喜欢"};
                                }

                                // The dialog is built on the page stack's top activity rather than
                                // on a context taken from the item view.
                                new AlertDialog.Builder(Sdk.page().getTopActivity())
                                        .setItems(items, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Index 0 sends the follow request. Index 1 branches
                                                // on isSelf, which was captured when the menu was
                                                // built.
                                                if (which == 0) {
                                                    Tracker.onControlEvent("FollowTopic", PostViewHolder.this.adapter.getTrackerPageName());
                                                    requestAttention(feedItem);
                                                } else {
                                                    if (isSelf) {
                                                        onClickDelete(feedItem, position);
                                                    } else {
                                                        // Both helper methods are members of this anonymous
                                                        // dialog listener, which is why they are called
                                                        // through this.
                                                        this.openPageReport(feedItem, position);
                                                    }
                                                }
                                            }

                                            // The report page receives only the post id. The
                                            // tracking event is sent after the page is opened.
                                            public void openPageReport(PostFeedItem feedItem, int position) {
                                                if (feedItem == null || feedItem.getPost() == null) {
                                                    return;
                                                }
                                                Bundle bundle = new Bundle();
                                                bundle.putString("postId", feedItem.getPost().getPostID());
                                                YlPageManager.INSTANCE.openPage("report/post", bundle);
                                                Tracker.onControlEvent("Report", PostViewHolder.this.adapter.getTrackerPageName());
                                            }


                                            // Shows a confirmation dialog with two bottom buttons.
                                            // The listener passed first builds and sends the
                                            // delete request, and its false result is returned to
                                            // YlDialog.
                                            public void onClickDelete(final PostFeedItem feedItem, final int position) {
                                                if (feedItem == null) {
                                                    return;
                                                }
                                                feedItem.getCreator();
                                                final PostFeedItem.PostInfo post = feedItem.getPost();

                                                String title = "该信息要被删除了噢！";
                                                YlDialog.getInstance(Sdk.page().getTopActivity()).setTitle(title)
                                                        .setBottomButton(new CharSequence[]{"确定", "取消"})
                                                        .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                                                            @Override
                                                            public boolean onClick(View view) {
                                                                PostDetailDelete.Request request = new PostDetailDelete.Request();
                                                                request.setPostID(post.getPostID());
                                                                // The delete request carries the post id and the
                                                                // type "master".
                                                                request.setType("master");

                                                                // The response class is passed so that
                                                                // getResponseBody in onSuccess returns a
                                                                // PostDetailDelete.Response.
                                                                HttpPostTaskMessage message = new HttpPostTaskMessage(request, PostDetailDelete.Response.class);
                                                                message.setCallback(new HttpTaskCallback() {
                                                                    @Override
                                                                    public void onError(TaskException err, boolean isOnUIThread) {
                                                                        super.onError(err, isOnUIThread);
                                                                        ToastUtil.show(err.getMessage());
                                                                    }

                                                                    @Override
                                                                    public void onSuccess(HttpTaskMessage httpTaskMessage) {
                                                                        super.onSuccess(httpTaskMessage);

                                                                        String msg = "报告！该信息已被消灭^_^";
                                                                        // The success toast is shown before the response
                                                                        // body is checked.
                                                                        ToastUtil.show(msg);

                                                                        PostDetailDelete.Response response = (PostDetailDelete.Response) httpTaskMessage.getResponseBody();
                                                                        if (response != null) {
                                                                            FeedItem feedRespons = response.getData().getPostDetail();

                                                                            // The list entry is replaced with the server's post
                                                                            // detail only when that detail is a PostFeedItem and
                                                                            // the old post info exists.
                                                                            if (feedRespons instanceof PostFeedItem) {
                                                                                PostFeedItem.PostInfo oldPost = feedItem.getPost();
                                                                                if (oldPost != null) {
                                                                                    FeedItem listItem = adapter.getItem(position);
                                                                                    // Replaces the entry only if the item at this
                                                                                    // position is still the one the dialog was opened
                                                                                    // for, which guards against the list having shifted
                                                                                    // meanwhile.
                                                                                    if(feedItem.equals(listItem)) {
                                                                                        // The data set is cast to ArrayList so the entry can
                                                                                        // be replaced in place at the same index.
                                                                                        ArrayList<FeedItem> feedList = (ArrayList<FeedItem>) adapter.getDataSet();
                                                                                        feedList.set(position, feedRespons);
                                                                                    }
                                                                                }
                                                                            }

                                                                            // Runs whenever the response is non-null, whether or
                                                                            // not an entry was replaced.
                                                                            adapter.onDeleted(position);
                                                                            adapter.notifyDataSetChanged();
                                                                        }
                                                                    }


                                                                    @Override
                                                                    public void onFinished() {
                                                                        super.onFinished();
                                                                    }
                                                                });
                                                                message.send();


                                                                return false;
                                                            }
                                                        }, null)
                                                        .show();
                                            }
                                        })
                                        .show();
                            }
                        }
                    }

                    return true;
                }

                // Mirrors the praise request: it sends the current follow flag, and applies the
                // server's flag and count on success.
                public void requestAttention(PostFeedItem feedItem) {
                    if (feedItem == null) {
                        return;
                    }

                    PostFeedItem.PostCreator creator = feedItem.getCreator();
                    final PostFeedItem.PostInfo post = feedItem.getPost();
                    Attention.Request httpDataBody = new Attention.Request();
                    httpDataBody.setPostID(post.getPostID());
                    httpDataBody.setPostUID(creator.getPostUID());
                    httpDataBody.setIsAttention(post.getIsAttention());

                    final TaskMessage message = new TaskMessage("feed/request_attention");
                    Bundle inParams = message.getInParams();
                    inParams.putSerializable("request", httpDataBody);

                    message.setCallback(new TaskCallback() {
                        @Override
                        public void onError(TaskException err, boolean isOnUIThread) {
                            super.onError(err, isOnUIThread);
                            ToastUtil.show(err.getMessage());
                        }

                        @Override
                        public void onSuccess(TaskMessage task) {
                            super.onSuccess(task);

                            Bundle outParams = task.getOutParams();
                            Attention.Response responseBody = (Attention.Response) outParams.getSerializable("response");
                            Attention.Response.AttentionStatusData data = responseBody.getData();
                            // The post object shared with the list item is updated in place, then
                            // SyncFeedDataSet is told about the item.
                            post.setIsAttention(data.getIsAttention());
                            post.setAttentionCount(data.getAttentionCount());
                            SyncFeedDataSet.getInstance().notifyDataChanged(feedItem);

                            ArrayList<PostFeedItem.AttentionUsers> list = feedItem.getAttentionUsers();
                            LoginUserPrefs instance = LoginUserPrefs.getInstance();
                            // When the post is no longer followed, the first entry whose id equals
                            // the logged-in user's id is removed from the item's follower list.
                            // Otherwise the user's id and avatar are inserted at index 0.
                            if (post.getIsAttention() == 0) {
                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // The break right after remove(i) means exactly one match
                                        // is removed, and the loop never continues over shifted
                                        // indices.
                                        if (list.get(i).getAttentionUID().equals(instance.getId())) {
                                            list.remove(i);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (list == null) {
                                    list = new ArrayList<PostFeedItem.AttentionUsers>();
                                }
                                PostFeedItem.AttentionUsers users = new PostFeedItem.AttentionUsers();
                                users.setAttentionUID(instance.getId());
                                users.setAttentionIMG(instance.getAvatarUrl());
                                list.add(0, users);
                            }

                            // The adapter learns whether the post is now followed, which is true
                            // when the server's flag equals 1.
                            PostViewHolder.this.adapter.onAttentioned(data.getIsAttention() == 1);
                            PostViewHolder.this.adapter.notifyDataSetChanged();
                        }

                    });
                    message.send();
                }
            });
        }

        /**
         * Limits how many text lines the content view shows for this item.
         */
        public void setContentMaxLine(int line) {
            contentView.setTextMaxLine(line);
        }

        /**
         * GONE rather than INVISIBLE, so a hidden divider takes no space.
         */
        public void setDividerTopVisible(boolean isVisible) {
            dividerTopView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        public void setThankBtnVisible(int visible) {
            creatorView.setThankBtnVisible(visible);
        }

        /**
         * Installs the outside listener that every button-bar callback consults before its default
         * behaviour.
         */
        public void setOnFeedButtonBarClickListener(FeedButtonBarView.OnFeedButtonBarClickListener onFeedButtonBarClickListener) {
            buttonBarClickListener = onFeedButtonBarClickListener;
        }

        /**
         * Must run on every bind, before any tap. It stores the adapter position as an Integer tag
         * on both the button bar and the "more" row, and every click handler reads that tag to
         * find its item.
         */
        @Override
        public void setItemPosition(int position) {
            super.setItemPosition(position);
            buttonBarView.setTag(Integer.valueOf(position));
            moreView.setTag(Integer.valueOf(position));
        }
    }
}
