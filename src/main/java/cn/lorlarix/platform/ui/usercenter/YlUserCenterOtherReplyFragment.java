/*
 * Shows, page by page, the replies a user has posted, in a swipe-to-refresh ListView with a
 * load-more footer. onRefresh sets currentPage to 0 and asks for page 1. onScroll asks for
 * currentPage + 1 when the last row comes into view. Both paths go through requestList, which sets
 * the shared loading and canLoadMore flags. The request callback's onFinished clears them again,
 * so only one page request runs at a time. A successful first page clears dataList before
 * appending. When the list ends up empty and no network error is showing, a warning text appears
 * that depends on the userId and sex arguments.
 */
package cn.lorlarix.platform.ui.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.user.ShowUserPost;
import cn.lorlarix.platform.model.http.user.ShowUserPostReply;
import cn.lorlarix.platform.ui.assist.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.ui.wiget.SwipeChildRefreshLayout;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs a userId argument and reads an optional sex argument; both are read again from
 * getArguments for the title, each request and the empty-state text.
 */
@ContentView(R.layout.yl_fragment_usercenter_msg_center)
public class YlUserCenterOtherReplyFragment extends PageFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {


    @ViewInject(R.id.yl_layout_content)
    private SwipeChildRefreshLayout refreshLayout;
    private View footerView;//加载更多
    private TextView footerEmptyMsg;
    private View footerErrorMsg;
    private View footerLoadingLayout;
    private View loadingView;
    @ViewInject(R.id.yl_layout_warn)
    private View warnLayout;
    @ViewInject(R.id.yl_warn_txt)
    private TextView warnText;
    @ViewInject(R.id.yl_btn_all)
    private View allButton;

    @ViewInject(R.id.yl_layout_network_error)
    private View networkErrorLayout;

    @ViewInject(R.id.yl_listview)
    private ListView listView;
    private MListAdapter adapter;
    private List<ShowUserPostReply.Response.Result> dataList;
    private int pendingCount = 0;

    /**
     * refreshing is set only by onRefresh and loading only by requestList; onFinished clears both,
     * so a pull-to-refresh is ignored while any page request is in flight.
     */
    boolean refreshing = false;
    private boolean loading = false;
    /**
     * canLoadMore is false from request start until onFinished; hasMore turns false once a page
     * returns no posts and is set back to true only by onRefresh.
     */
    private boolean canLoadMore = true;
    private boolean hasMore = true;

    /**
     * currentPage counts pages received: onRefresh sets it to 0 so page 1 is requested, and each
     * success increments it, e.g. after two successful loads it is 2 and the next scroll asks for
     * page 3.
     */
    private int pageSize = 10;
    private int currentPage = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String uid = getArguments().getString("userId");
        // The title is "mine" when userId matches the logged-in id; otherwise only a sex of "0"
        // gives 她, and any other value, including a missing one, gives 他.
        if (!TextUtils.isEmpty(uid) && uid.equals(LoginUserPrefs.getInstance().getId())) {
            setTitle("我的回复");
        } else {
            String sex = getArguments().getString("sex");
            if (!"0".equals(sex)) {
                setTitle("他的回复");
            } else {
                setTitle("她的回复");
            }
        }
        // Tapping the network error layout retries from page 1 through onRefresh, which does
        // nothing while a request is already running.
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YlUserCenterOtherReplyFragment.this.onRefresh();
            }
        });
        allButton.setVisibility(View.INVISIBLE);
        // The full-screen loading view is shown immediately and hidden only in the request's
        // onFinished.
        loadingView = view.findViewById(R.id.yl_layout_loading);
        loadingView.setVisibility(View.VISIBLE);

        // header
        View headerView = new View(getAttachedActivity());
        // A zero-height header is added, so list positions are offset by getHeaderViewsCount in
        // the item-click and scroll checks.
        headerView.setMinimumHeight(DensityUtil.dip2px(0));
        listView.addHeaderView(headerView);

        // footer
        footerView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_listview_footer_loading, listView, false);
        footerLoadingLayout = footerView.findViewById(R.id.yl_layout_footer_loading);
        footerEmptyMsg = (TextView) footerView.findViewById(R.id.yl_tv_footer_empty_msg);
        footerErrorMsg = footerView.findViewById(R.id.yl_tv_footer_error_msg);


        footerErrorMsg.setOnClickListener(this);
        // The footer starts GONE and becomes visible the first time onScroll triggers a load-more;
        // inside it either the loading layout or the end-of-list message is shown.
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);


        dataList = new ArrayList<ShowUserPostReply.Response.Result>();
        // The adapter wraps the same list instance that the request callback fills, so appending
        // to dataList followed by notifyDataSetChanged updates the rows.
        adapter = new MListAdapter(getAttachedActivity(), dataList);

        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the header count turns the list position into a dataList index. Taps
                // on the header (pos -1) or the footer (pos equal to the count) fail the range
                // check. With one header, list position 3 opens item 2's source post.
                int pos = position - listView.getHeaderViewsCount();
                if (pos >= 0 && dataList != null && !dataList.isEmpty() && pos < adapter.getCount()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("postId", adapter.getItem(pos).getSrcPostID());
                    // The detail page is opened with request code 1137, and onFragmentResult only
                    // forwards results to the superclass.
                    YlPageManager.INSTANCE.openPageForResult("feed/detail", bundle, 1137);
                    YLLog.e("", "pos");
                }
            }
        });

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.yl_swipe_refresh_colors_01,
                                              R.color.yl_swipe_refresh_colors_02,
                                              R.color.yl_swipe_refresh_colors_03,
                                              R.color.yl_swipe_refresh_colors_04);
        refreshLayout.setChildListView(listView);
        // The first load starts 500 ms after the view is created, through the same onRefresh path
        // as a manual pull.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 500);

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滑动时检测是否加载更多
        if (dataList != null && !dataList.isEmpty() && !loading &&
                firstVisibleItem + visibleItemCount >= dataList.size() + listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && !loading && canLoadMore && hasMore) {
            footerView.setVisibility(View.VISIBLE);
            // requestList clears canLoadMore at once, so further scroll events during the request
            // don't send the same page again.
            requestList(currentPage + 1);
        }
    }

    @Override
    public void onRefresh() {
        if (!refreshing && !loading) {
            refreshLayout.setRefreshing(true);
            refreshing = true;
            hasMore = true;
            // The footer goes back to its loading state, undoing the end-of-list message left by a
            // previous last page.
            footerEmptyMsg.setVisibility(View.GONE);
            footerLoadingLayout.setVisibility(View.VISIBLE);
            // Page 0 plus one requests page 1; on success currentPage becomes 1, which is the case
            // that clears old rows before appending.
            currentPage = 0;
            requestList(currentPage + 1);
        }
    }

    public void requestList(int page) {
        // The full-screen loading view is shown only when no rows are listed yet, so a load-more
        // keeps the existing rows visible.
        if (dataList == null || dataList.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.INVISIBLE);
        }
        networkErrorLayout.setVisibility(View.INVISIBLE);
        warnLayout.setVisibility(View.INVISIBLE);
        loading = true;
        canLoadMore = false;

        // The request is built as ShowUserPost.Request with type 2 and pageSize entries, and its
        // body is parsed as ShowUserPostReply.Response.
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
                // A failure while rows are shown only toasts the error message. With no rows it
                // shows the network error layout, which onFinished checks so the empty warning
                // stays hidden.
                if (dataList != null && dataList.size() > 0) {
                    //有数据提醒土丝
                    ToastUtil.show(e.getMessage());
                } else {
                    //没数据网络错误布局
                    networkErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                YLLog.e("", "请求成功");
                ShowUserPostReply.Response response = (ShowUserPostReply.Response) msg.getResponseBody();
                if (response != null) {
                int totalCount = response.getData().getTotalCount();
                int userPostCount = response.getData().getUserPostCount();
                // When userPostCount exceeds totalCount, the end-of-list text is replaced by a
                // note that replies in other communities are hidden; it is seen only once the
                // footer message becomes visible.
                if (userPostCount > totalCount) {
                    footerEmptyMsg.setText("--  对方发布在其他小区的回复已被隐藏  --");
                }
                    // currentPage advances only for a non-null response, so after a failure the
                    // next scroll requests the same page number again.
                    currentPage++;
                    if (currentPage == 1) {
                        dataList.clear();
                    }
                    // A missing or empty posts list marks the end: hasMore stops further scroll
                    // loads and the footer switches from spinner to end message.
                    if (response.getData().getPosts() == null || response.getData().getPosts().isEmpty()) {
                        hasMore = false;
                        footerEmptyMsg.setVisibility(View.VISIBLE);
                        footerLoadingLayout.setVisibility(View.INVISIBLE);
                    }
                    if (response.getData().getPosts() != null) {
                        dataList.addAll(response.getData().getPosts());
                    }
                    YLLog.e("", "dataList" + dataList.size());
                    adapter.setDataSet(dataList);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                YLLog.e("", "请求完成");
                refreshing = false;
                loading = false;
                canLoadMore = true;
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                // With rows present the warning stays hidden. With none, the warning text follows
                // the same owner and sex rules as the title.
                if (dataList != null && !dataList.isEmpty()) {
                    warnLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (networkErrorLayout.getVisibility() != View.VISIBLE) {
                        warnLayout.setVisibility(View.VISIBLE);
                        String uid = getArguments().getString("userId");
                        if (!TextUtils.isEmpty(uid) && uid.equals(LoginUserPrefs.getInstance().getId())) {
                            warnText.setText("碰到感兴趣的话题，大胆回复参与，可能就多了个朋友呢");
                        } else {
                            String sex = getArguments().getString("sex");
                            if (!"0".equals(sex)) {
                                warnText.setText("他还在默默围观，没有回复任何人");
                            } else {
                                warnText.setText("她还在默默围观，没有回复任何人");
                            }
                        }
                    }
                }
            }
        });
        sendMessage(message);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Binds each reply row and caches its child views in a Holder kept as the row's tag, so
     * recycled rows skip the findViewById lookups.
     */
    public class MListAdapter extends AbsBaseAdapter<ShowUserPostReply.Response.Result> implements View.OnClickListener {

        /**
         * Avatars are circular with one placeholder for both loading and failure; content
         * thumbnails use normal size with separate loading and failure placeholders.
         */
        private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR).setFailureDrawableId(R.drawable.bg_avatar_placeholder).setLoadingDrawableId(R.drawable.bg_avatar_placeholder).setCircular(true)
                                                                                         .build();
        private ImageOptions contentImageOptions = new YlImageOptions.Builder(ImageSize.NORMAL).setFailureDrawableId(R.drawable.bg_pic_placeholder_fail).setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();


        public MListAdapter(Context mContext, List<ShowUserPostReply.Response.Result> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_msg_center_list_item);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void getView(int position, ShowUserPostReply.Response.Result data, View convertView) {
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

                // The title colour is set once when the holder is created, since every row uses
                // the same colour.
                holder.titleText.setTextColor(getContext().getResources().getColor(R.color.c_a4a4a4));
                convertView.setTag(holder);
            }
            // The position is stored on the avatar view and the listener is replaced on every
            // bind, so a recycled row's click reads its current position.
            holder.headerImage.setTag(position);
            holder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bun = new Bundle();
                    bun.putString("userId", getArguments().getString("userId"));
                    bun.putString("attachment", getArguments().getString("attachment"));
                    bun.putString("nickName", dataList.get((Integer) v.getTag()).getSrcContent());
                    YlPageManager.INSTANCE.openPage("person/profile", getArguments().getString("userId"), bun);
                }
            });
            Sdk.image().bind(holder.headerImage, data.getUserUrl(), avatarOptions, null);
            holder.titleText.setText(data.getTitle());
            String content = data.getContent();
            // Content goes through Utils.trimEnter and, if empty or null afterwards, becomes an
            // empty string before being rendered as HTML.
            content = Utils.trimEnter(content);
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            holder.contentText.setText(Html.fromHtml(content));
            // createTime is a numeric string; Long.parseLong throws NumberFormatException if it is
            // not.
            holder.timeText.setText(DateUtil.formatCreateTime(Long.parseLong(data.getCreateTime())));
            // A getSrcPostDr of 0 shows the source-post frame, with the thumbnail when a small
            // image URL exists and otherwise the source text. Any other value hides the frame and
            // shows the delete layout with the source content.
            if (data.getSrcPostDr() == 0) {
                holder.frameLayout.setVisibility(View.VISIBLE);
                holder.deleteLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.getS_image_url())) {
                    holder.contentImage.setVisibility(View.VISIBLE);
                    holder.rightContentText.setVisibility(View.INVISIBLE);
                    Sdk.image().bind(holder.contentImage, data.getS_image_url(), contentImageOptions, null);

                } else {
                    holder.contentImage.setVisibility(View.INVISIBLE);
                    holder.rightContentText.setVisibility(View.VISIBLE);
                    holder.rightContentText.setText(data.getSrcContent() == null ? "" : data.getSrcContent());
                }
            } else {
                holder.frameLayout.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.VISIBLE);
                TextView yl_tv_del = (TextView) holder.deleteLayout.findViewById(R.id.yl_tv_del);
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

}
