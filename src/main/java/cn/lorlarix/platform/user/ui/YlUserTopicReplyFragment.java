/*
 * Shows one user's topic replies as a paged list inside a tab, fetching each page with an HTTP
 * POST and rendering the items through the inner adapter. Pull-to-refresh, tab selection and the
 * tip view's error tap all go through onRefresh, which resets the paging state and asks for page
 * 1; scrolling to the footer or tapping its error text asks for the page after currentPage. The
 * flags refreshing, loading, canLoad and hasMore, together with currentPage, are shared by the
 * scroll handler, onRefresh and the request callbacks, and they decide whether a new request may
 * start and whether a late reply is used. A successful first page replaces the data and broadcasts
 * the total count; later pages are appended.
 */
package cn.lorlarix.platform.user.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.PageTipsView;
import cn.lorlarix.platform.commons.widget.StickySwipeRefreshLayout;
import cn.lorlarix.platform.commons.widget.slidingtab.TabItemListener;
import cn.lorlarix.platform.feed.model.ShowUserPost;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.ShowUserPostReply;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.util.ArrayList;

public class YlUserTopicReplyFragment extends PageFragment implements AbsListView.OnScrollListener,
        StickySwipeRefreshLayout.OnRefreshListener, TabItemListener {

    private StickySwipeRefreshLayout refreshLayout;
    private View footerView;
    private TextView footerEmptyText;
    private View footerErrorText;
    private View footerLoadingView;
    private PageTipsView tipsView;
    private View alphaPlaneView;
    private ListView listView;
    private MListAdapter adapter;
    /**
     * Set by onRefresh and cleared in onFinished; while true, further refresh calls are ignored
     * and load-more completions leave the flags alone.
     */
    boolean refreshing = false;
    private boolean loading = false;
    /**
     * False from the start of a request until its onFinished, so onScroll cannot start a second
     * load while one is in flight.
     */
    private boolean canLoad = true;
    /**
     * Becomes false when a page comes back with no posts and is set back to true by onRefresh.
     */
    private boolean hasMore = true;

    private int pageSize = 10;
    /**
     * Counts the pages already shown: onRefresh sets it to 0, and each non-empty successful reply
     * adds one, so the next request is always for currentPage + 1.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yl_fragment_user_topic_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String tipMsg = getEmptyText();
        refreshLayout = (StickySwipeRefreshLayout) view.findViewById(R.id.yl_layout_content);

        tipsView = (PageTipsView) view.findViewById(R.id.yl_layout_tips);
        alphaPlaneView = view.findViewById(R.id.yl_view_alpha_plane);

        listView = (ListView) view.findViewById(R.id.yl_listview);

        tipsView.tipSetOnErrorClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        tipsView.tipSetSingleText(tipMsg);
        // A zero-height header, so every ListView position is one more than its adapter index, and
        // the click handler has to subtract the header count.
        View headerView = new View(getAttachedActivity());
        headerView.setMinimumHeight(DensityUtil.dip2px(0f));
        listView.addHeaderView(headerView);

        footerView =
                LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_listview_footer_loading, listView, false);
        footerLoadingView = footerView.findViewById(R.id.yl_layout_footer_loading);
        footerEmptyText = (TextView) footerView.findViewById(R.id.yl_tv_footer_empty_msg);
        footerErrorText = footerView.findViewById(R.id.yl_tv_footer_error_msg);

        // Retries the page that failed, which is still currentPage + 1 because currentPage only
        // advances on success.
        footerErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestList(currentPage + 1);
            }
        });
        footerView.setVisibility(View.GONE);//先隐藏
        listView.addFooterView(footerView);

        adapter = new MListAdapter(getAttachedActivity());
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isCanOnItemClick(listView, adapter, position)) {
                    // Removes the header offset: with one header, a tap at position 3 opens
                    // adapter item 2.
                    int pos = position - listView.getHeaderViewsCount();
                    Bundle bundle = new Bundle();
                    bundle.putString("postId", adapter.getItem(pos).getSrcPostID());
                    YlPageManager.INSTANCE.openPageForResult("feed/detail", adapter.getItem(pos).getSrcPostID(), bundle, 1137);

                    YLLog.e("", "pos");
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.yl_swipe_refresh_colors_01, R.color.yl_swipe_refresh_colors_02,
                R.color.yl_swipe_refresh_colors_03, R.color.yl_swipe_refresh_colors_04);
        refreshLayout.setChildListView(listView);
    }

    /**
     * Picks the empty-state wording from the arguments: one text when userId is the signed-in
     * user, otherwise a text that starts with the "sex" argument, or "TA" when that argument is
     * missing or empty.
     */
    private String getEmptyText() {
        String tipMsg;
        final String uid = getArguments().getString("userId");
        if (Utils.isCurrentLoginUser(uid)) {
            tipMsg = "碰到感兴趣的话题，大胆回复参与，可能就多了个朋友呢";
        } else {
            String sex = getArguments().getString("sex");
            if (TextUtils.isEmpty(sex)) {
                sex = "TA";
            }
            tipMsg = sex + "还在默默围观，没有回复任何人";
        }
        return tipMsg;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The sum reaches the row count, headers and footers included, only when the footer row is
        // on screen. With 10 items, one header and one footer that count is 12, so the load starts
        // once firstVisibleItem + visibleItemCount is 12.
        if (!adapter.isEmpty() && !loading
                && firstVisibleItem + visibleItemCount >= adapter.getCount() + listView.getHeaderViewsCount()
                + listView.getFooterViewsCount()
                && !loading && canLoad && hasMore) {
            footerView.setVisibility(View.VISIBLE);
            requestList(currentPage + 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 请求覆盖顶部遮罩色透明度改变
     */
    @Override
    public void onAlphaChanged(float alpha) {
        if (alphaPlaneView != null) {
            // Maps alpha in 0..1 to a white overlay with an 8-bit alpha channel; for example, 0.5
            // gives (int) 127.5, which is 127.
            int color = Color.argb((int) (255 * alpha), 255, 255, 255);
            alphaPlaneView.setBackgroundColor(color);
        }
    }

    @Override
    public void onSelected() {
        onRefresh();
    }

    public void onPreShow() {
    }

    @Override
    public void onRefreshList() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshLayout.setRefreshing(true);
            refreshing = true;
            hasMore = true;
            // Puts the footer back into its loading state, which an earlier empty page may have
            // switched to the end text.
            footerEmptyText.setVisibility(View.GONE);
            footerLoadingView.setVisibility(View.VISIBLE);
            // Resetting to 0 makes the onSuccess check accept only the page-1 reply and sends that
            // reply down the replace-data path.
            currentPage = 0;
            requestList(currentPage + 1);
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener l) {
    }

    /**
     * 获取话题列表
     */
    public void requestList(final int page) {
        // Page 1 is let through even while loading, so a refresh can start during a load-more;
        // load-more requests are dropped while another is running.
        if (page > 1 && loading) {
            return;
        }
        // The full-page progress is shown only when there are no rows yet; otherwise the footer or
        // refresh spinner shows that a load is running.
        if (adapter == null || adapter.isEmpty()) {
            tipsView.tipShowProgress();
        }
        loading = true;
        canLoad = false;
        ShowUserPost.Request request = new ShowUserPost.Request();
        request.setUserShowID(getArguments().getString("userId"));
        request.setPage(page);
        request.setCount(pageSize);
        request.setType(2);
        HttpTaskMessage message = new HttpPostTaskMessage(request, ShowUserPostReply.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // With no rows, the tip view shows a network error whose click calls onRefresh;
                // with rows already shown, the error message is shown as a toast.
                if (adapter == null || adapter.isEmpty()) {
                    tipsView.tipShowNetworkError();
                } else {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // A reply for a page other than the next one belongs to a superseded request.
                if (page != currentPage + 1) {
                    return;
                }
                if (msg != null && msg.getResponseBody() != null) {
                    ShowUserPostReply.Response response = (ShowUserPostReply.Response) msg.getResponseBody();
                    final int totalCount = response.getData().getTotalCount();
                    final int userPostCount = response.getData().getUserPostCount();
                    // The footer and tip texts are chosen from the two counts: when userPostCount
                    // exceeds totalCount, either the hidden-replies notice (totalCount is 0) or
                    // the empty-state text is used; otherwise the footer reads "The End".
                    if (userPostCount > totalCount) {
                        String tips;
                        if (totalCount == 0) {
                            tips = "--  对方发布在其他小区的回复已被隐藏  --";
                        } else {
                            tips = getEmptyText();
                        }
                        tipsView.tipSetSingleText(tips);
                        footerEmptyText.setText(tips);
                    } else {
                        tipsView.tipSetSingleText(getEmptyText());
                        footerEmptyText.setText("--  The End  --");
                    }


                    //判断数据是否为空值
                    if (Utils.isEmpty(response.getData().getPosts())) {
                        hasMore = false;
                        //不是下拉刷新时数据为空，显示到底提示
                        if (currentPage >= 1) {
                            footerEmptyText.setVisibility(View.VISIBLE);
                            footerLoadingView.setVisibility(View.INVISIBLE);
                            return;
                        }
                    }

                    // currentPage is 0 only while the page-1 reply of a refresh is handled, so
                    // only that path replaces the data set and sends the count broadcast.
                    if (currentPage == 0) {
                        sendRefreshBroadcast(totalCount);
                        adapter.setDataSet(response.getData().getPosts());
                    } else {
                        adapter.getDataSet().addAll(response.getData().getPosts());
                    }
                    adapter.notifyDataSetChanged();
                    tipsView.tipHideView();
                    if (adapter.isEmpty()) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                        // The page counter moves only when rows exist, so after an empty refresh
                        // the next load still asks for page 1.
                        currentPage++;
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // A load-more that finishes while a refresh is running leaves the flags and
                // spinner for the refresh's own onFinished to clear.
                if (refreshing && page > 1) {
                    return;
                }
                refreshing = false;
                loading = false;
                canLoad = true;
                refreshLayout.setRefreshing(false);
            }
        });
        sendMessage(message);
    }

    /**
     * Announces the new total reply count through the application's local broadcast manager, with
     * type 1 in the extras.
     */
    private void sendRefreshBroadcast(int count) {
        final Intent intent = new Intent("lorlarix.action.broadcast.user.topic.change");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("type", 1);
        intent.putExtra("count", count);
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intent);
    }


    /**
     * Binds reply results to the message-center list item layout and opens a profile when an
     * avatar is tapped. It reads the fragment's arguments through the outer instance.
     */
    public class MListAdapter extends AbsBaseAdapter<ShowUserPostReply.Response.Result> implements View.OnClickListener {

        private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(true)
                .build();
        private ImageOptions contentOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .build();

        public MListAdapter(Context mContext) {
            super(mContext, new ArrayList<ShowUserPostReply.Response.Result>(), R.layout.yl_widget_msg_center_list_item);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yl_img_header:
                    // The avatar's tag holds the adapter position set in getView, which links the
                    // shared click listener to the item that was tapped.
                    int position = (int) v.getTag();
                    // The profile opened is the one named by the fragment's userId argument, not
                    // by the tapped item; only the attachment and nickName extras come from the
                    // item.
                    final String userId = getArguments().getString("userId");
                    Bundle bun = new Bundle();
                    bun.putString("userId", userId);
                    bun.putString("attachment", getItem(position).getUserUrl());
                    bun.putString("nickName", getItem(position).getSrcContent());
                    YlPageManager.INSTANCE.openPage("person/profile", userId, bun);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void getView(int position, ShowUserPostReply.Response.Result data, View convertView) {
            // Rows are reused, so the Holder stored in the view tag avoids repeated findViewById
            // calls. The title colour is set only once, when the Holder is first created.
            Holder holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = new Holder();
                holder.headerImage = (ImageView) convertView.findViewById(R.id.yl_img_header);
                holder.contentImage = (ImageView) convertView.findViewById(R.id.yl_img_content);
                holder.titleText = (TextView) convertView.findViewById(R.id.yl_tv_title);
                holder.rightContentText = (TextView) convertView.findViewById(R.id.yl_tv_content_right);
                holder.timeText = (TextView) convertView.findViewById(R.id.yl_tv_time);
                holder.contentText = (TextView) convertView.findViewById(R.id.yl_tv_content);
                holder.frameLayout = convertView.findViewById(R.id.yl_layout_frame);
                holder.deleteLayout = convertView.findViewById(R.id.yl_layout_delete);
                holder.titleText.setTextColor(getContext().getResources().getColor(R.color.c_a4a4a4));
                convertView.setTag(holder);
            }

            // The tag and listener are reset on every bind, because a recycled row may now show a
            // different position.
            holder.headerImage.setTag(position);
            holder.headerImage.setOnClickListener(this);
            Sdk.image().bind(holder.headerImage, data.getUserUrl(), avatarOptions, null);

            holder.titleText.setText(data.getTitle());

            String content = data.getContent();
            content = UtilStr.trimEnter(content);
            // Blank or missing content becomes an empty string before Html.fromHtml, so the
            // content text view is cleared rather than keeping a recycled row's old text.
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            holder.contentText.setText(Html.fromHtml(content));
            // createTime must be a decimal string that Long.parseLong can read; the resulting long
            // is formatted by DateUtil.
            holder.timeText.setText(DateUtil.formatCreateTime(Long.parseLong(data.getCreateTime())));

            // Only srcPostDr == 0 shows the source frame; any other value swaps in the delete
            // layout with srcContent. Both branches set both visibilities, so a recycled row never
            // keeps the other state.
            if (data.getSrcPostDr() == 0) {
                holder.frameLayout.setVisibility(View.VISIBLE);
                holder.deleteLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(data.getS_image_url())) {
                    holder.contentImage.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the text's space in the layout while the
                    // image takes its place, and the other branch does the same for the image.
                    holder.rightContentText.setVisibility(View.INVISIBLE);
                    Sdk.image().bind(holder.contentImage, data.getS_image_url(), contentOptions, null);
                } else {
                    holder.contentImage.setVisibility(View.INVISIBLE);
                    holder.rightContentText.setVisibility(View.VISIBLE);
                    holder.rightContentText.setText(data.getSrcContent() == null ? "" : data.getSrcContent());
                }
            } else {
                holder.frameLayout.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.VISIBLE);
                final TextView yl_tv_del = (TextView) holder.deleteLayout.findViewById(R.id.yl_tv_del);
                yl_tv_del.setText(data.getSrcContent());
            }
        }

        final class Holder {
            ImageView headerImage;
            ImageView contentImage;
            TextView titleText;
            TextView rightContentText;
            TextView timeText;
            TextView contentText;
            View frameLayout;
            View deleteLayout;

            private Holder() {
            }
        }
    }

    /**
     * Picks blank-view wording by whether the profile belongs to the signed-in user, using the
     * same "sex" fallback to "TA" as getEmptyText.
     */
    public void showEmptyView() {
        final String uid = getArguments().getString("userId");
        if (Utils.isCurrentLoginUser(uid)) {
            showBlankView(0, true, "还没有回复过话题", "直接回复参与感兴趣的话题, 可能就多了个邻居朋友呢.", null, null, null, null);
        } else {
            String sex = getArguments().getString("sex");
            if (TextUtils.isEmpty(sex)) {
                sex = "TA";
            }
            String tipMsg = sex + "在默默围观, 还没有回复话题";
            showBlankView(0, true, tipMsg, null, null, null, null, null);
        }

    }

    public void hideEmptyView() {
        hideBlankView();
    }
}
