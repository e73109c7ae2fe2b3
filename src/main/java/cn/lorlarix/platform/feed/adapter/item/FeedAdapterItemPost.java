/*
 * Renders one post entry of a feed list into a fixed row layout, and handles the row's button-bar
 * and "more" clicks by sending tasks that change the post's state. onBindItemViewHolder reads the
 * creator, post info, links, title and "more" link off a PostFeedItem and shows or hides each
 * widget. PostViewHolder keeps the widget references and the row's adapter position as a view tag.
 * Its click handlers use that position to fetch the item back from the adapter. Praise, follow and
 * delete send task messages, write the returned values into the shared PostFeedItem model, and
 * then tell SyncFeedDataSet and the adapter to refresh.
 */
package cn.lorlarix.platform.feed.adapter.item;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.feed.adapter.AbsFeedAdapter;
import cn.lorlarix.platform.feed.adapter.IFeedAdapter;
import cn.lorlarix.platform.feed.adapter.IFeedAdapterItem;
import cn.lorlarix.platform.feed.model.Attention;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.FeedMore;
import cn.lorlarix.platform.feed.model.FeedTitle;
import cn.lorlarix.platform.feed.model.Links;
import cn.lorlarix.platform.feed.model.PostDetailDelete;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.platform.feed.model.Praise;
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.feed.widget.FeedAttachImageView;
import cn.lorlarix.platform.feed.widget.FeedButtonBarView;
import cn.lorlarix.platform.feed.widget.FeedContentView;
import cn.lorlarix.platform.feed.widget.FeedCreatorView;
import cn.lorlarix.platform.feed.widget.FeedTitleView;
import cn.lorlarix.platform.homepage.ui.utils.SyncFeedDataSet;
import cn.lorlarix.platform.manager.YlPageManager;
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
 * Item type for post rows; the view-type id is supplied by whoever registers it with the feed
 * adapter, so the same class can serve several type ids.
 */
@Deprecated
public class FeedAdapterItemPost implements IFeedAdapterItem {

    /**
     * Returned unchanged by getItemViewType so the adapter can map rows of this id back to this
     * item type.
     */
    private int viewType;

    public FeedAdapterItemPost(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getLayout() {
        // Every row of this type inflates this one layout; PostViewHolder looks up all its child
        // views by id from it.
        return R.layout.yl_widget_feed_list_item1;
    }

    @Override
    public int getItemViewType() {
        return viewType;
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View itemView, IFeedAdapter adapter) {
        // The holder keeps the adapter so its click handlers can resolve the clicked row's data
        // later.
        return new PostViewHolder(itemView, adapter);
    }

    /**
     * Binds one row. Every view's visibility is set on each bind because recycled holders keep
     * whatever state the previous item left. Missing parts of the item simply hide their widgets.
     */
    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
        PostViewHolder vh = (PostViewHolder) viewHolder;
        PostFeedItem item = (PostFeedItem) data;
        // Each level is read only if the level above exists, so a null item yields null creator,
        // post, links, title and more. The widgets below then receive nulls.
        PostFeedItem.PostCreator creator = item == null ? null : item.getCreator();
        PostFeedItem.PostInfo post = item == null ? null : item.getPost();
        ArrayList<Links> links = item == null ? null : item.getLinks();
        FeedTitle title = post == null ? null : post.getFeedTitle();
        FeedMore more = post == null ? null : post.getFeedMore();


        // The bar is hidden for postStyle 1, and also for any data that is not a PostFeedItem.
        boolean hiddenBar = isHiddenBar(data);

        if (isHiddenBar(data)) {
            vh.creatorView.setVisibility(View.GONE);
            vh.buttonBarView.setVisibility(View.GONE);
        } else {
            vh.creatorView.setVisibility(View.VISIBLE);
            vh.creatorView.setDatas(creator, post);
            vh.buttonBarView.setVisibility(View.VISIBLE);
            vh.buttonBarView.setDatas(post);
        }
        // The spacer fills the bottom gap only when both the bar and the "more" row are absent.
        // For example, postStyle 1 with no FeedMore shows it, while postStyle 1 with a FeedMore
        // hides it.
        vh.spacerView.setVisibility(hiddenBar && more == null ? View.VISIBLE : View.GONE);

        // Content is bound on every pass, even with a null post, so the widget itself has to cope
        // with empty data.
        vh.contentView.setDatas(post, links);
        boolean isPostDr = isPostDr(data);
        boolean isHiddenImage = isHiddenImage(data);
        boolean isHiddenAttachment = isHiddenAttachment(data);
        // The title widget takes the whole post, not the FeedTitle object; the FeedTitle is only
        // used to decide whether to show it.
        if (title == null){
            vh.titleView.setVisibility(View.GONE);
        }else {
            vh.titleView.setVisibility(View.VISIBLE);
            vh.titleView.setContentText(post);
        }
        // The "more" row shows FeedMore's content text; its click is wired once in the holder
        // constructor.
        if (more == null){
            vh.moreView.setVisibility(View.GONE);
        }else {
            vh.moreView.setVisibility(View.VISIBLE);
            vh.moreView.setTitle(more.getContent());
        }

        // isHiddenAttachment returns true in this class, so the attachment group stays hidden
        // unless a subclass overrides that hook.
        vh.attachGroupView.setVisibility(isHiddenAttachment || isPostDr ? View.GONE : View.VISIBLE);
        vh.imagesView.setVisibility(isHiddenImage || isPostDr ? View.GONE : View.VISIBLE);
        // Images are only built when shown. A nonzero postdr hides images even when URLs exist.
        if (!isPostDr && !isHiddenImage){
            setImages(post, vh.imagesView);
        }

    }

    /**
     * Builds one Image per post URL and pairs each with the size string at the same index. When
     * sizes are missing or shorter, the image gets 0x0: with 3 URLs and 2 sizes, the third image
     * is 0x0. With no URLs, the image view is hidden instead.
     */
    private void setImages(PostFeedItem.PostInfo post, FeedAttachImageView yl_layout_feed_list_item_images) {
        String[] postUrls = post == null ? null : post.getPostUrls();
        if (postUrls != null && postUrls.length > 0) {
            String[] picSizes = post.getPicSizes();
            Image[] images = new Image[postUrls.length];
            for (int i = 0; i < postUrls.length; i++) {
                Image image = new Image();
                images[i] = image;
                image.setUrl(postUrls[i]);
                if (picSizes == null || i >= picSizes.length) {
                    image.setSize(0, 0);
                } else {
                    int[] wh = Utils.parseImageSizeByeURL(post.getPicSizes()[i]);
                    image.setSize(wh[0], wh[1]);
                }
            }
            yl_layout_feed_list_item_images.setVisibility(View.VISIBLE);
            yl_layout_feed_list_item_images.setDatas(images);
        }else {
            yl_layout_feed_list_item_images.setVisibility(View.GONE);
        }
    }

    /**
     * Final so subclasses cannot change when the creator row and button bar are hidden; anything
     * that is not a PostFeedItem counts as hidden.
     */
    protected final boolean isHiddenBar(FeedItem data) {
        if (data instanceof PostFeedItem) {
            PostFeedItem item = (PostFeedItem) data;
            return item.getPostStyle() == 1;
        }
        return true;
    }

    /**
     * True only for a PostFeedItem whose post has a nonzero postdr value. onBind uses this to hide
     * both images and attachments.
     */
    protected boolean isPostDr(FeedItem data) {
        if (data instanceof PostFeedItem) {
            PostFeedItem item = (PostFeedItem) data;
            PostFeedItem.PostInfo post = item.getPost();
            return post != null && post.getPostdr() != 0;
        }
        return false;
    }

    /**
     * Hook for subclasses; this class always hides the attachment group.
     */
    protected boolean isHiddenAttachment(FeedItem data) {
        return true;
    }

    /**
     * Hidden when the post has no URL array or an empty one. Non-PostFeedItem data reports false
     * here.
     */
    protected boolean isHiddenImage(FeedItem data) {
        if (data instanceof PostFeedItem) {
            PostFeedItem item = (PostFeedItem) data;
            PostFeedItem.PostInfo post = item.getPost();
            String[] urls = post == null ? null : post.getPostUrls();
            return (urls == null || urls.length == 0);
        }
        return false;
    }

    /**
     * Holds the row's widgets and routes button-bar clicks first to an optional outer listener,
     * then to the built-in praise, reply and more handlers.
     */
    public static class PostViewHolder extends AbsRecyclerAdapter.AbsViewHolder {

        FeedCreatorView creatorView;
        FeedContentView contentView;
        FeedAttachImageView imagesView;
        FeedButtonBarView buttonBarView;
        FeedTitleView titleView;
        HorizontalItemTextView moreView;// 查看更多
        View dividerTopView;
        View titleDividerView;
        View spacerView;
        View attachGroupView;

        /**
         * Kept for item lookup by position, tracker page names, data-set access and change
         * notifications from the click handlers.
         */
        IFeedAdapter adapter;

        public PostViewHolder(View itemView, IFeedAdapter adapter) {
            // The base holder only gets the adapter when it is an AbsRecyclerAdapter; otherwise it
            // receives null, and this holder keeps its own reference.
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
            spacerView = itemView.findViewById(R.id.yl_view_fuck_height);
            attachGroupView = itemView.findViewById(R.id.yl_layout_attach_group);
            // Hidden at creation; onBindItemViewHolder keeps it hidden unless isHiddenAttachment
            // is overridden.
            attachGroupView.setVisibility(View.GONE);

            // The click resolves the row through the position tag stored on buttonBarView.
            // setItemPosition gives both views the same value. The click then passes the post's
            // FeedMore with an empty Bundle to AbsFeedAdapter's link handler.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = buttonBarView.getTag();
                    Integer position = (Integer) (tag == null ? null : tag);
                    if (position != null) {
                        FeedItem feedItem = PostViewHolder.this.adapter.getItem(position);
                        if (feedItem != null && feedItem instanceof PostFeedItem) {
                            PostFeedItem data = (PostFeedItem) feedItem;
                            PostFeedItem.PostInfo postInfo = data.getPost();
                            FeedMore feedMore = postInfo.getFeedMore();
                            Bundle extras = new Bundle();
                            AbsFeedAdapter.onClickTextLink(feedMore, extras);
                        }
                    }
                }
            });

            buttonBarView.setOnFeedButtonBarClickListener(buttonBarClickListener);

        }

        /**
         * Forwards to the content widget so an adapter can cap how many text lines a post shows.
         */
        public void setContentMaxLine(int line) {
            contentView.setTextMaxLine(line);
        }

        /**
         * Lets the adapter show the top divider, for instance only on the first row.
         */
        public void setDividerTopVisible(boolean visible) {
            dividerTopView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Passes the visibility constant straight to the creator widget's thank button.
         */
        public void setThankBtnVisible(int visible) {
            creatorView.setThankBtnVisible(visible);
        }

        /**
         * Gets the first chance at each bar click. When its handler returns true, the built-in
         * handling below is skipped.
         */
        FeedButtonBarView.OnFeedButtonBarClickListener outerClickListener;

        public void setOnFeedButtonBarClickListener(FeedButtonBarView.OnFeedButtonBarClickListener listener) {
            this.outerClickListener = listener;
        }

        /**
         * The tag is the only link from a click back to its data. Each handler reads it with
         * getTag and calls adapter.getItem, so a row clicked before any position is set does
         * nothing.
         */
        @Override
        public void setItemPosition(int position) {
            super.setItemPosition(position);
            buttonBarView.setTag(position);
            moreView.setTag(position);
        }

        /**
         * Default bar handlers. Each returns true when the click is consumed or ignored, and false
         * only when the post lacks the creator or post data it needs.
         */
        FeedButtonBarView.OnFeedButtonBarClickListener buttonBarClickListener = new FeedButtonBarView.OnFeedButtonBarClickListener() {
            @Override
            public boolean onClickPraise() {
                if (outerClickListener != null) {
                    if (outerClickListener.onClickPraise()) return true;
                }
                Object tag = buttonBarView.getTag();
                Integer position = (Integer) (tag == null ? null : tag);
                if (position != null) {
                    FeedItem item = adapter.getItem(position);
                    if (item != null && item instanceof PostFeedItem) {
                        // The praise click is recorded with the adapter's tracker page name before
                        // the request is built.
                        Tracker.onControlEvent("PraiseTopic", adapter.getTrackerPageName());

                        PostFeedItem tmpItem = (PostFeedItem) adapter.getItem(position);
                        PostFeedItem.PostCreator creator = tmpItem.getCreator();
                        PostFeedItem.PostInfo post = tmpItem.getPost();
                        if (creator != null && post != null) {
                            // The request carries the post's current isPraise value together with
                            // the post and creator ids; the new state comes from the response.
                            Praise.Request requestP = new Praise.Request();
                            requestP.setPostID(post.getPostID());
                            requestP.setPostUID(creator.getPostUID());
                            requestP.setIsPraise(post.getIsPraise());

                            // The task is addressed by the "feed/request_praise" name, gets its
                            // input under "request", and returns its result under "response".
                            TaskMessage message = new TaskMessage("feed/request_praise");
                            message.getInParams().putSerializable("request", requestP);
                            message.setCallback(new TaskCallback() {
                                @Override
                                public void onError(TaskException error, boolean isInterrupted) {
                                    super.onError(error, isInterrupted);
                                    ToastUtil.show(error.getMessage());
                                }

                                @Override
                                public void onSuccess(TaskMessage msg) {
                                    super.onSuccess(msg);
                                    Object obj = msg.getOutParams().getSerializable("response");
                                    Praise.Response mPraiseResponse = (Praise.Response) (obj == null ? null : obj);
                                    if (mPraiseResponse != null) {
                                        Praise.Response.PriaseData priaseData = mPraiseResponse.getData();
                                        // The response values overwrite the shared post object.
                                        // SyncFeedDataSet then spreads the change to other lists,
                                        // and the adapter redraws this one.
                                        post.setIsPraise(priaseData.getIsPraise());
                                        post.setPraiseCount(priaseData.getPraiseCount());

                                        SyncFeedDataSet.getInstance().notifyDataChanged(item);
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            });
                            // The method returns true once the message is sent; the model changes
                            // only in the callback.
                            message.send();
                        } else {
                            return false;
                        }
                        return true;
                    }
                }
                return true;
            }

            // Opens the detail page for a result, passing the post id, the list position and the
            // whole item. The list fragment can match the returned result to this row using
            // REQUEST_CODE_DETAIL_PAGE.
            @Override
            public boolean onClickReply() {
                if (outerClickListener != null) {
                    if (outerClickListener.onClickReply()) return true;
                }
                Object tag = buttonBarView.getTag();
                Integer position = (Integer) (tag == null ? null : tag);
                if (position != null) {
                    FeedItem item = adapter.getItem(position);
                    if (item != null && item instanceof PostFeedItem) {

                        Tracker.onControlEvent("ReplyTopic", adapter.getTrackerPageName());

                        PostFeedItem dataItem = (PostFeedItem) adapter.getItem(position);
                        PostFeedItem.PostInfo post = dataItem.getPost();

                        // Without post info there is no id to open, so the click is reported as
                        // not handled.
                        if (post == null) return false;

                        Bundle extras = new Bundle();
                        extras.putString("postId", post.getPostID());
                        extras.putInt("listPosition", position);
                        extras.putParcelable("post", item);
                        YlPageManager.INSTANCE.openPageForResult("feed/detail", post.getPostID(), extras, AbsFeedListFragment.REQUEST_CODE_DETAIL_PAGE);


                        // The new-reply counter is cleared on the local model right after opening;
                        // no redraw is requested here.
                        post.setNewReply(0);
                        return true;
                    }
                }
                return true;
            }

            // Shows a two-entry menu. Entry 0 always toggles following the topic. Entry 1 is
            // delete for the viewer's own post and report otherwise.
            @Override
            public boolean onClickMore() {
                if (outerClickListener != null) {
                    if (outerClickListener.onClickMore()) return true;
                }
                Object tag = buttonBarView.getTag();
                final Integer position = (Integer) (tag == null ? null : tag);
                if (position != null) {
                    FeedItem item = adapter.getItem(position);
                    if (item != null && item instanceof PostFeedItem) {
                        final PostFeedItem postFeedItem = (PostFeedItem) adapter.getItem(position);
                        PostFeedItem.PostCreator creator = postFeedItem.getCreator();
                        PostFeedItem.PostInfo post = postFeedItem.getPost();
                        if (creator != null && post != null) {
                            // Ownership is decided by comparing the creator's UID with the
                            // logged-in user's id; an equal string means the viewer wrote the
                            // post.
                            String id = LoginUserPrefs.getInstance().getId();
                            final boolean selfPost = creator.getPostUID().equals(id);
                            String[] items;
                            if (selfPost) {
                                items = new String[] {
                                        post.getIsAttention() == 0 ? "关注话题" : "取消关注话题", "删除话题"
                                };
                            } else {
                                items = new String[] {
                                        post.getIsAttention() == 0 ? "关注话题" : "取消关注话题", "举报"
                                };
                            }
                            // The dialog is attached to the current top activity, because the
                            // holder has no context of its own.
                            new AlertDialog.Builder(Sdk.page().getTopActivity())
                                    .setItems(items,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == 0) {// 关注话题 / 取消关注话题
                                                        Tracker.onControlEvent("FollowTopic", adapter.getTrackerPageName());
                                                        requestAttention(postFeedItem);
                                                    } else if (selfPost) {//删除 话题.
                                                        onClickDelete(postFeedItem, position);
                                                    } else { // 举报话题.
                                                        openPageReport(postFeedItem,position);
                                                    }

                                                }
                                            })
                                    .show();
                        } else {
                            return false;
                        }
                        return true;
                    }
                }
                return true;
            }

            // Opens the report page with only the post id, then records the report event. Nothing
            // happens when the item or its post is null.
            public void openPageReport(PostFeedItem postFeedItem, int position){
                if (null != postFeedItem && null != postFeedItem.getPost()){
                    Bundle bundle = new Bundle();
                    bundle.putString("postId", postFeedItem.getPost().getPostID());
                    YlPageManager.INSTANCE.openPage("report/post", bundle);
                    Tracker.onControlEvent("Report", adapter.getTrackerPageName());
                }
            }

            // Asks for confirmation before deleting. When thankCount is above zero (for example
            // 2), the tip warns that the thank flowers the topic received go too; otherwise a
            // short notice is shown. The dialog listener triggers the actual request.
            public void onClickDelete(PostFeedItem postFeedItem, int position){
                if (null != postFeedItem){
                    PostFeedItem.PostInfo post = postFeedItem.getPost();
                    String tips;
                    int thankCount = post.getThankCount();
                    if ( thankCount > 0){
                        tips = "删除话题,也将删除该话题收到的感谢小红花,确定删除吗?";
                    }else {
                        tips = "该信息要被删除了噢！";
                    }
                    YlDialog.getInstance(Sdk.page().getTopActivity()).setTitle(tips).setBottomButton(new CharSequence[]{"确定", "取消"}).setBottomButtonClickListener(
                            new YlDialog.OnClickListener() {
                                @Override
                                public boolean onClick(View view) {
                                    delete(post,postFeedItem,position);
                                    return false;
                                }
                            }, null).show();
                }
            }

            // Sends a post-delete HTTP request of type "master" and shows a success toast. When
            // the response carries a PostFeedItem, it replaces the row in place, then notifies
            // onDeleted and redraws.
            private void delete(PostFeedItem.PostInfo post, final PostFeedItem postFeedItem, final int position) {

                HttpPostTaskMessage msg;
                PostDetailDelete.Request detailDeleteRequest = new PostDetailDelete.Request();
                detailDeleteRequest.setPostID(post.getPostID());
                detailDeleteRequest.setType("master");
                msg = new HttpPostTaskMessage(detailDeleteRequest, PostDetailDelete.Response.class);

                msg.setCallback(new HttpTaskCallback() {
                    @Override
                    public void onError(TaskException error, boolean isInterrupted) {
                        super.onError(error, isInterrupted);
                        ToastUtil.show(error.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpTaskMessage msg) {
                        super.onSuccess(msg);
                        String tips = "报告！该信息已被消灭^_^";
                        ToastUtil.show(tips);
                        PostDetailDelete.Response detailDeleteResponse = (PostDetailDelete.Response) msg.getResponseBody();
                        if (null != detailDeleteResponse) {
                            FeedItem dataFeed = detailDeleteResponse.getData().getPostDetail();
                            if (dataFeed instanceof PostFeedItem) {
                                PostFeedItem.PostInfo post = postFeedItem.getPost();
                                if (post != null){
                                    FeedItem item = adapter.getItem(position);
                                    // The row is replaced only if the same item still sits at that
                                    // position, so a list that shifted while the dialog was open
                                    // is left unchanged.
                                    if (postFeedItem.equals(item)) {
                                        // The adapter's data set is cast to an ArrayList and
                                        // written in place; no separate notification covers this
                                        // one element.
                                        ArrayList<FeedItem> lists = (ArrayList<FeedItem>) adapter.getDataSet();
                                        lists.set(position, dataFeed);
                                    }
                                }
                            }
                            // onDeleted and the redraw run whenever a response body exists,
                            // whether or not a replacement item was found.
                            adapter.onDeleted(position);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
                msg.send();
            }

            // Mirrors the praise flow for following. It sends the current isAttention value,
            // applies the returned state and count, and also keeps the item's attention-user
            // avatar list in step for the logged-in user.
            public void requestAttention(final PostFeedItem dataItem) {
                if (dataItem != null) {
                    PostFeedItem.PostCreator creator = dataItem.getCreator();
                    final PostFeedItem.PostInfo post = dataItem.getPost();

                    Attention.Request requestP = new Attention.Request();
                    requestP.setPostID(post.getPostID());
                    requestP.setPostUID(creator.getPostUID());
                    requestP.setIsAttention(post.getIsAttention());

                    TaskMessage message = new TaskMessage("feed/request_attention");
                    message.getInParams().putSerializable("request", requestP);
                    message.setCallback(new TaskCallback() {
                        @Override
                        public void onError(TaskException error, boolean isInterrupted) {
                            super.onError(error, isInterrupted);
                            ToastUtil.show(error.getMessage());
                        }

                        @Override
                        public void onSuccess(TaskMessage msg) {
                            super.onSuccess(msg);
                            Object obj = msg.getOutParams().getSerializable("response");
                            Attention.Response mAttentionResponse = (Attention.Response) (obj == null ? null : obj);
                            if (mAttentionResponse != null) {
                                Attention.Response.AttentionStatusData attentionData = mAttentionResponse.getData();
                                post.setIsAttention(attentionData.getIsAttention());
                                post.setAttentionCount(attentionData.getAttentionCount());

                                SyncFeedDataSet.getInstance().notifyDataChanged(dataItem);

                                ArrayList<PostFeedItem.AttentionUsers> attentionUsers = dataItem.getAttentionUsers();
                                LoginUserPrefs loginUserPrefs = LoginUserPrefs.getInstance();
                                // A zero state after the response means unfollowed. The first
                                // entry whose UID equals the current user id is removed, and the
                                // loop stops there.
                                if (post.getIsAttention() == 0) {
                                    // 取消关注
                                    if (attentionUsers != null) {
                                        for (int i = 0; i < attentionUsers.size(); i++) {
                                            PostFeedItem.AttentionUsers users = attentionUsers.get(i);
                                            if (users.getAttentionUID().equals(loginUserPrefs.getId())) {
                                                attentionUsers.remove(i);
                                                break;
                                            }
                                        }
                                    }

                                } else {
                                    // 关注
                                    if (attentionUsers == null) attentionUsers = new ArrayList<PostFeedItem.AttentionUsers>();
                                    // On follow, the current user's id and avatar are put at index
                                    // 0, so they lead the avatar list.
                                    PostFeedItem.AttentionUsers attentionUser = new PostFeedItem.AttentionUsers();
                                    attentionUser.setAttentionUID(loginUserPrefs.getId());
                                    attentionUser.setAttentionIMG(loginUserPrefs.getAvatarUrl());
                                    attentionUsers.add(0, attentionUser);
                                }
                                // The adapter learns whether the result is a follow (state 1)
                                // before redrawing.
                                adapter.onAttentioned(attentionData.getIsAttention() == 1);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    });
                    message.send();
                }
            }
        };

    }
}
