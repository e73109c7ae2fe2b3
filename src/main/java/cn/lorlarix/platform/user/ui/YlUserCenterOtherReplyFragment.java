/*
 * Shows a user's replies as a paged list loaded over HTTP, with pull-to-refresh and load-more on
 * scroll. onViewCreated sets up the list, a zero-height header, a footer indicator and the swipe
 * layout, then calls onRefresh after 500 ms. onRefresh asks requestList for page 1, and onScroll
 * asks for pageNumber + 1 when the end of the list is visible. The request callback fills
 * dataList, the list the adapter also holds, in onSuccess, and onFinished resets the refreshing,
 * requesting and loadable flags and picks the empty-state text. Tapping a row opens its source
 * post, and tapping an avatar opens a profile page.
 */
package cn.lorlarix.platform.user.ui;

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

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.commons.widget.SwipeChildRefreshLayout;
import cn.lorlarix.platform.feed.model.ShowUserPost;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.ShowUserPostReply;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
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
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yl_fragment_usercenter_msg_center)
public class YlUserCenterOtherReplyFragment extends PageFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Keeps onRefresh from starting a second page-1 request. onRefresh sets it and onFinished
     * clears it.
     */
    boolean refreshing = false;

    @BindView(R.id.yl_layout_content)
    SwipeChildRefreshLayout yl_layout_content;
    @BindView(R.id.yl_warn_txt)
    TextView yl_warn_txt;
    @BindView(R.id.yl_layout_warn)
    View yl_layout_warn;
    @BindView(R.id.yl_layout_network_error)
    View yl_layout_network_error;
    @BindView(R.id.yl_btn_all)
    View yl_btn_all;
    @BindView(R.id.yl_listview)
    ListView yl_listview;
    private View loadingView;

    private int listOffset = 0;
    /**
     * True from the start of requestList until onFinished, so onScroll sends at most one load-more
     * at a time.
     */
    private boolean requesting = false;
    /**
     * Cleared at the start of each request and set again in onFinished; onScroll only loads more
     * while it is true.
     */
    private boolean loadable = true;//是否可加载更多数据
    /**
     * Set to false once a page comes back empty. After that, scrolling no longer requests more
     * pages until a refresh loads page 1 again.
     */
    private boolean hasMore = true;//是否有更多数据

    /**
     * The same list object is passed to MListAdapter, so clearing it or adding to it here changes
     * the rows shown after notifyDataSetChanged.
     */
    private List<ShowUserPostReply.Response.Result> dataList;
    private MListAdapter listAdapter;


    /**
     * Sent as the request's count on every page.
     */
    private int pageSize = 10;//每页显示的行数
    /**
     * Last page received. onRefresh asks for page 1, and onSuccess sets it to the page received;
     * page 1 clears the old rows. Load-more asks for pageNumber + 1.
     */
    private int pageNumber = 1;
    /**
     * Added as the list footer but kept GONE until onScroll starts the first load-more. onSuccess
     * switches between footerLoading and footerEmptyMsg inside it.
     */
    private View footerView;
    private View footerLoading;
    private TextView footerEmptyMsg;
    private View footerErrorMsg;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is the "my replies" text when the userId argument matches the logged-in user's
        // id. Otherwise a "sex" argument of "0" picks the female form, and any other value, null
        // included, picks the male form.
        String uid = getArguments().getString("userId");
        if(!TextUtils.isEmpty(uid)&&uid.equals(LoginUserPrefs.getInstance().getId())){
            setTitle("我的回复");
        }else {
            String sex = getArguments().getString("sex");
            if(!"0".equals(sex))
                setTitle("他的回复");
            else{
                setTitle("她的回复");
            }

        }


        yl_layout_network_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        yl_btn_all.setVisibility(View.INVISIBLE);

        loadingView = view.findViewById(R.id.yl_layout_loading);
        loadingView.setVisibility(View.VISIBLE);

        // The header counts as a list position, so onItemClick subtracts getHeaderViewsCount
        // before indexing the adapter.
        View headerView = new View(getAttachedActivity());
        headerView.setMinimumHeight(DensityUtil.dip2px(0));
        yl_listview.addHeaderView(headerView);

        //封装listview 的底部加载指示器
        footerView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_listview_footer_loading,
                yl_listview, false);
        footerLoading = footerView.findViewById(R.id.yl_layout_footer_loading);
        footerEmptyMsg = (TextView) footerView.findViewById(R.id.yl_tv_footer_empty_msg);
        footerErrorMsg = footerView.findViewById(R.id.yl_tv_footer_error_msg);
        footerErrorMsg.setOnClickListener(this);
        footerView.setVisibility(View.GONE);
        yl_listview.addFooterView(footerView);

        //封装回复列表的listview
        dataList = new ArrayList<ShowUserPostReply.Response.Result>();
        listAdapter = new MListAdapter(getAttachedActivity(), dataList);
        yl_listview.setOnScrollListener(this);
        yl_listview.setAdapter(listAdapter);
        yl_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                    long id) {
                // With one header, tapping position 3 gives pos 2, the third reply; tapping the
                // header gives pos -1 and nothing opens.
                int pos = position - yl_listview.getHeaderViewsCount();

                if (pos < 0) {
                    return;
                }

                // A pos past the adapter's count is the footer row, so it is ignored.
                if (dataList == null || dataList.isEmpty() || pos >= listAdapter.getCount()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("postId", listAdapter.getItem(pos).getSrcPostID());
                // Request code 1137; onFragmentResult only passes results to super.
                YlPageManager.INSTANCE.openPageForResult("feed/detail", listAdapter.getItem(pos).getSrcPostID(), bundle, 1137);
                YLLog.e("", "pos");

            }
        });

        yl_layout_content.setOnRefreshListener(this);
        //设置指示器颜色
        yl_layout_content.setColorSchemeResources(R.color.yl_swipe_refresh_colors_01,
                R.color.yl_swipe_refresh_colors_02,
                R.color.yl_swipe_refresh_colors_03,
                R.color.yl_swipe_refresh_colors_04);

        yl_layout_content.setChildListView(yl_listview);

        //延迟请求
        yl_layout_content.postDelayed(new Runnable() {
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

    /**
     * Loads the next page once the last visible position reaches the end of all rows. Example:
     * with 10 rows, 1 header and 1 footer the total is 12, so firstVisibleItem 5 plus
     * visibleItemCount 7 triggers requestList(pageNumber + 1).
     */
    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (dataList == null || dataList.isEmpty() || requesting) {
            return;
        }

        if ((firstVisibleItem + visibleItemCount) >= (dataList.size()
                + yl_listview.getHeaderViewsCount()
                + yl_listview.getFooterViewsCount()) && !requesting && loadable) {

            if (hasMore) {

                footerView.setVisibility(View.VISIBLE);
                //继续加载更多
                requestList(pageNumber+1);
            }


        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    @Override
    public void onRefresh() {
        // The swipe gesture, the network-error panel and the delayed first load all call this, so
        // a call made while a refresh runs is dropped.
        if (!refreshing) {
            yl_layout_content.setRefreshing(true);
            refreshing = true;
            // Page 1 makes the success handler replace the list instead of appending.
            requestList(1);
        }
    }
    public void requestList(final int page) {
        // The full-screen loading view appears only when there are no rows yet. A refresh or
        // load-more over existing rows keeps the rows visible.
        if (dataList == null || dataList.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            yl_layout_network_error.setVisibility(View.INVISIBLE);

        }
        yl_layout_network_error.setVisibility(View.INVISIBLE);
        yl_layout_warn.setVisibility(View.INVISIBLE);
        // Both flags stay set until onFinished, which stops onScroll from sending overlapping
        // requests.
        requesting = true;
        loadable = false;
        ShowUserPost.Request request = new ShowUserPost.Request();
        request.setUserShowID(getArguments().getString("userId"));
        request.setPage(page);
        request.setCount(pageSize);
        request.setType(2);
        HttpTaskMessage message = new HttpPostTaskMessage(request, ShowUserPostReply.Response.class);

        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onError(TaskException te, boolean callbackOnTasker) {
                super.onError(te, callbackOnTasker);

                //错误提示
                if (dataList != null && dataList.size() > 0) {
                    ToastUtil.show(te.getMessage());
                } else {
                    yl_layout_network_error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                YLLog.e("", "请求成功");
                // A load-more reply that is not the next page belongs to a list a refresh replaced.
                if (page != 1 && page != pageNumber + 1) {
                    return;
                }
                ShowUserPostReply.Response response = (ShowUserPostReply.Response) msg.getResponseBody();
                // When the user's reply count exceeds the visible count, the footer's end text
                // changes to a note that the other replies are hidden. It is shown only when an
                // empty page arrives.
                int totalCount = response.getData().getTotalCount();//可见的条数
                int userPostCount =response.getData().getUserPostCount();//对方做了多少次回复
                if(userPostCount>totalCount){//数量大于 可见的条数
                   footerEmptyMsg.setText("--  对方发布在其他小区的回复已被隐藏  --");
                 }




                if (response != null) {
                    pageNumber = page;
                    // True only for page 1, which onRefresh requests, so a refresh replaces rows
                    // and later pages append.
                    if(pageNumber==1){
                        dataList.clear();
                        hasMore = true;
                        footerEmptyMsg.setVisibility(View.GONE);
                        footerLoading.setVisibility(View.VISIBLE);
                      }

                    // An empty or missing page ends paging: hasMore turns false and the footer
                    // shows its end text instead of the spinner.
                    if (response.getData().getPosts() == null || response.getData().getPosts().isEmpty()) {
                        hasMore = false;
                        footerEmptyMsg.setVisibility(View.VISIBLE);
                        footerLoading.setVisibility(View.INVISIBLE);

                    }


                    if (response.getData().getPosts() != null) {
                        dataList.addAll(response.getData().getPosts());
                    }
                    YLLog.e("", "dataList"+dataList.size());

                    // Passes the same list object back to the adapter before the redraw.
                    listAdapter.setDataSet(dataList);

                    listAdapter.notifyDataSetChanged();


                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                YLLog.e("", "请求完成");
                // A load-more that ends while a refresh is in flight leaves the flags to the refresh.
                if (refreshing && page > 1) {
                    return;
                }
                refreshing = false;
                requesting = false;
                loadable = true;
                yl_layout_content.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                // The warning text is set only when there are no rows and the network-error panel
                // is not showing. It is worded like the title, by the logged-in user's id and the
                // "sex" argument.
                if (dataList != null && !dataList.isEmpty()) {
                    yl_layout_warn.setVisibility(View.INVISIBLE);
                } else if(yl_layout_network_error.getVisibility()!=View.VISIBLE){
                    yl_layout_warn.setVisibility(View.VISIBLE);
                    String uid = getArguments().getString("userId");
                    if(!TextUtils.isEmpty(uid)&&uid.equals(LoginUserPrefs.getInstance().getId())){
                        yl_warn_txt.setText("碰到感兴趣的话题，大胆回复参与，可能就多了个朋友呢");
                    }else {
                        String sex = getArguments().getString("sex");
                        if(!"0".equals(sex))
                            yl_warn_txt.setText("他还在默默围观，没有回复任何人");
                        else{
                            yl_warn_txt.setText("她还在默默围观，没有回复任何人");
                        }
                    }
                }
            }
        });
        sendMessage(message);
    }


    /**
     * Binds each reply row from the list layout passed to the base constructor. Both image option
     * sets are built once per adapter and reused for every row.
     */
    public class MListAdapter extends AbsBaseAdapter<ShowUserPostReply.Response.Result> implements View.OnClickListener {

        private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(true)
                .build();
        private ImageOptions contentOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();

        public MListAdapter(Context mContext,
                            List<ShowUserPostReply.Response.Result> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_msg_center_list_item);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void getView(final int position,final ShowUserPostReply.Response.Result data, View convertView) {


            // The Holder is cached on the row's tag, so findViewById runs only the first time a
            // recycled row view is bound.
            Holder holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = new Holder();
                holder.headerImage = (ImageView) convertView.findViewById(R.id.yl_img_header);
                holder.contentImage = (ImageView) convertView.findViewById(R.id.yl_img_content);
                holder.titleText = (TextView) convertView.findViewById(R.id.yl_tv_title);
                holder.rightText = (TextView) convertView.findViewById(R.id.yl_tv_content_right);
                holder.timeText = (TextView) convertView.findViewById(R.id.yl_tv_time);
                holder.contentText = (TextView) convertView.findViewById(R.id.yl_tv_content);

                holder.frameLayout = convertView.findViewById(R.id.yl_layout_frame);
                holder.deleteLayout = convertView.findViewById(R.id.yl_layout_delete);

                holder.titleText.setTextColor(getContext().getResources().getColor(R.color.c_a4a4a4));

                convertView.setTag(holder);
            }

            // The position is stored on the avatar so the shared click listener reads the row
            // bound at click time, not the row the view first showed.
            holder.headerImage.setTag(position);

            holder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bun = new Bundle();
                    bun.putString("userId", getArguments().getString("userId"));
                    bun.putString("attachment", getArguments().getString("attachment"));
                    // The profile page gets the fragment's own userId and attachment arguments,
                    // plus this row's srcContent as nickName.
                    bun.putString("nickName", dataList.get((Integer) v.getTag()).getSrcContent());
                    YlPageManager.INSTANCE.openPage("person/profile",
                            getArguments().getString("userId"), bun);

                }
            });

            Sdk.image().bind(holder.headerImage, data.getUserUrl(), avatarOptions, null);

            holder.titleText.setText(data.getTitle());

            String content = data.getContent();
            // A null or empty result becomes "", so Html.fromHtml always gets a string.
            content = UtilStr.trimEnter(content);
            if (TextUtils.isEmpty(content)) {
                content = "";
            }

            holder.contentText.setText(Html.fromHtml(content));
            // createTime must be a decimal long string; Long.parseLong throws
            // NumberFormatException on anything else, including null.
            holder.timeText.setText(DateUtil.formatCreateTime(Long.parseLong(data.getCreateTime())));


            // A srcPostDr of 0 shows the source frame. Any other value hides it and shows the
            // delete layout with the srcContent text.
            if (data.getSrcPostDr() == 0) {
                holder.frameLayout.setVisibility(View.VISIBLE);
                holder.deleteLayout.setVisibility(View.GONE);
                // A non-empty s_image_url shows the thumbnail. Without one, the srcContent text is
                // shown in its place, with "" for null.
                if (!TextUtils.isEmpty(data.getS_image_url())) {
                    holder.contentImage.setVisibility(View.VISIBLE);
                    holder.rightText.setVisibility(View.INVISIBLE);
                    Sdk.image().bind(holder.contentImage, data.getS_image_url(), contentOptions, null);
                } else {
                    holder.contentImage.setVisibility(View.INVISIBLE);
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightText.setText(data.getSrcContent() == null ? "" : data.getSrcContent());
                }
            }else{
                holder.frameLayout.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.VISIBLE);
                TextView yl_tv_del = (TextView) holder.deleteLayout.findViewById(R.id.yl_tv_del);
                yl_tv_del.setText(data.getSrcContent());

            }


        }

        /**
         * Row view references cached on each convertView by getView.
         */
        final class Holder {
            ImageView headerImage;
            ImageView contentImage;
            TextView titleText;
            TextView rightText;
            TextView timeText;
            TextView contentText;

            View frameLayout;
            View deleteLayout;

            private Holder() {
            }
        }


    }



}
