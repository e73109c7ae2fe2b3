package cn.lorlarix.platform.msg.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.commons.widget.SwipeChildRefreshLayout;
import cn.lorlarix.platform.msg.model.ReadMsgListing;
import cn.lorlarix.platform.msg.model.UnReadMsgListing;
import cn.lorlarix.platform.msg.util.NetHelper;
import cn.lorlarix.platform.service.push.GetPushMsgParamsTask;
import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.ex.JsonException;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@ContentView(R.layout.yl_fragment_usercenter_msg_new_center)
public class YlMsgCenterFragment extends PageFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AbsListView.OnScrollListener {

    private SwipeChildRefreshLayout refreshLayout;
    private View footerLoading;
    private View footerEmpty;
    private View footerError;
    private View footerLoadingLayout;
    private View loadingView;
    private View bottomButtons;
    private ListView listView;
    private View warnLayout;
    private TextView warnText;
    private View allButton;
    private View networkErrorView;
    private MListAdapter listAdapter;
    private List<ReadMsgListing.Response.MsgItemData> dataList;

    boolean fetching = false;
    boolean isNewList = true;
    boolean firstPage = true;
    private int currentPosition = 0;

    private boolean loadingMore = true;

    private boolean loadMoreEnabled = true;
    private boolean hasMore = true;

    private int pageSize = 10;
    private int currentPage = 0;

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        setTitle("消息中心");

        if (savedInstanceState != null) {
            // Restores the tapped index so that a result arriving after recreation updates the
            // right item.
            currentPosition = savedInstanceState.getInt("currPos", currentPosition);
        }

        view.findViewById(R.id.yl_btn_all).setOnClickListener(this);
        view.findViewById(R.id.yl_layout_warn).setOnClickListener(this);
        warnLayout = view.findViewById(R.id.yl_layout_warn);
        allButton = view.findViewById(R.id.yl_btn_all);
        warnText = (TextView) view.findViewById(R.id.yl_warn_txt);
        refreshLayout = (SwipeChildRefreshLayout) view.findViewById(R.id.yl_layout_content);
        listView = (ListView) view.findViewById(R.id.yl_listview);

        loadingView = view.findViewById(R.id.yl_layout_loading);
        loadingView.setVisibility(View.VISIBLE);

        networkErrorView = view.findViewById(R.id.yl_layout_network_error);
        networkErrorView.setVisibility(View.GONE);
        networkErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Retries whichever request ran last. The read-list retry starts again from page
                // 1.
                if (isNewList) {
                    requestNewList();
                } else {
                    currentPage = 0;
                    requestList(1);
                }
            }
        });
        footerLoading = LayoutInflater.from(getAttachedActivity()).inflate(
                R.layout.yl_widget_listview_footer_loading, listView, false);

        footerLoadingLayout = footerLoading.findViewById(R.id.yl_layout_footer_loading);
        footerEmpty = footerLoading.findViewById(R.id.yl_tv_footer_empty_msg);

        footerError = footerLoading.findViewById(R.id.yl_tv_footer_error_msg);
        footerError.setOnClickListener(this);
        footerLoading.setVisibility(View.GONE);

        bottomButtons = LayoutInflater.from(getAttachedActivity()).inflate(
                R.layout.yl_widget_msg_center_new_bottom_btn, null);
        bottomButtons.setVisibility(View.GONE);
        bottomButtons.findViewById(R.id.yl_layout_chakan_quanbu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fetching) {
                    ToastUtil.show("正在获取，请稍候..");
                } else {
                    loadingMore = false;
                    footerLoading.setVisibility(View.VISIBLE);
                    footerEmpty.setVisibility(View.INVISIBLE);

                    // 高度
                    ViewGroup.LayoutParams lp = bottomButtons.getLayoutParams();
                    // Shrinks the buttons to one pixel so they no longer take up footer height.
                    // INVISIBLE alone would keep their full height.
                    lp.height = 1;
                    bottomButtons.setLayoutParams(lp);
                    bottomButtons.setVisibility(View.INVISIBLE);

                    warnLayout.setVisibility(View.INVISIBLE);
                    requestList(1);
                }
            }
        });

        // Wraps both footer views in one RelativeLayout so they overlap in a single footer row.
        // bottomButtons is added with MATCH_PARENT width (-1) and WRAP_CONTENT height (-2).
        RelativeLayout footerview = new RelativeLayout(getAttachedActivity());
        footerview.addView(footerLoading);
        footerview.addView(bottomButtons, -1, -2);
        listView.addFooterView(footerview);

        dataList = new ArrayList<ReadMsgListing.Response.MsgItemData>();

        // Pull-to-refresh is disabled, and onRefresh only clears the refreshing indicator.
        refreshLayout.setEnabled(false);
        listAdapter = new MListAdapter(getAttachedActivity(), dataList);

        listView.setOnScrollListener(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Converts the adapter position to a data index. The footer maps to an index >=
                // dataList.size() and is ignored by the bounds check.
                int pos = position - listView.getHeaderViewsCount();

                if (pos >= 0 && dataList != null && !dataList.isEmpty()
                        && pos < dataList.size() && pos < dataList.size()) {

                    Bundle bundle = new Bundle();
                    ReadMsgListing.Response.MsgItemData data = dataList.get(pos);
                    int type = data.getMsgType();
                    String time = data.getCreateTime();
                    bundle.putString("msgType", "" + type);
                    bundle.putString("currentTime", time);

                    currentPosition = pos;

                    // An item whose isAuth is "1" only shows a toast and opens no page.
                    if (!TextUtils.isEmpty(dataList.get(pos).getIsAuth())
                            && dataList.get(pos).getIsAuth().equals("1")) {
                        ToastUtil.show(getResources().getString(R.string.yl_user_center_danbao_complete));
                    } else {
                        switch (type) {
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 18:
                            case 21:
                                // These types open with request code 1136, so a RESULT_OK return
                                // marks the tapped item as authorised in onFragmentResult.
                                openPageByJson(data.getParams(), bundle, 1136, data.getMsgType());
                                break;
                            default:
                                openPageByJson(data.getParams(), bundle, data.getMsgType());
                                break;
                        }
                    }
                }
            }
        });

        refreshLayout.setColorSchemeResources(R.color.yl_swipe_refresh_colors_01,
                R.color.yl_swipe_refresh_colors_02, R.color.yl_swipe_refresh_colors_03,
                R.color.yl_swipe_refresh_colors_04);
        refreshLayout.setChildListView(listView);
        refreshLayout.setOnRefreshListener(this);
        warnLayout.setVisibility(View.INVISIBLE);

        // Delays the first unread-list request by 500 ms after the view is created.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNewList();
            }
        }, 500);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currPos", currentPosition);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1136) {
            // Only items opened with request code 1136 can produce this result. currentPosition is
            // the tapped index, which is saved in onSaveInstanceState so it survives recreation.
            dataList.get(currentPosition).setIsAuth("1");
        }
    }

    @Override
    public void onArgumentsReset(Bundle bundle) {
        super.onArgumentsReset(bundle);
        requestNewList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.yl_btn_all:
                if (fetching) {
                    ToastUtil.show("正在获取，请稍候..");
                } else {
                    loadingMore = false;
                    footerLoading.setVisibility(View.VISIBLE);
                    footerEmpty.setVisibility(View.INVISIBLE);

                    // 高度
                    ViewGroup.LayoutParams lp = bottomButtons.getLayoutParams();
                    // Shrinks the buttons to one pixel so they no longer take up footer height.
                    // INVISIBLE alone would keep their full height.
                    lp.height = 1;
                    bottomButtons.setLayoutParams(lp);
                    bottomButtons.setVisibility(View.INVISIBLE);

                    warnLayout.setVisibility(View.INVISIBLE);
                    requestList(1);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if (dataList != null && !dataList.isEmpty()) {

            // loadingMore starts true, so scroll paging stays off until a "view all" tap sets it
            // false. Afterwards it is true only while a requestList call is in flight, which
            // prevents duplicate page requests.
            if (!loadingMore) {
                // Fires once the last visible row reaches the end of the adapter, footer included.
                // For example, with 0 headers, 1 footer and 10 items, it fires when
                // firstVisibleItem + visibleItemCount >= 11, meaning the footer row is on screen.
                if (firstVisibleItem + visibleItemCount >= dataList.size()
                        + listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    if (!loadingMore && loadMoreEnabled && hasMore) {
                        // currentPage only advances on a non-empty page. The next request is
                        // therefore always for the first page that has not yet returned items.
                        int page = currentPage + 1;
                        requestList(page);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void requestList(int page) {

        isNewList = false;
        // With items already shown, progress appears only in the footer. With an empty list, the
        // full-screen loading view is used instead.
        if (dataList != null && !dataList.isEmpty()) {

            footerLoadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.INVISIBLE);
            footerLoadingLayout.setVisibility(View.INVISIBLE);
        }

        // Blocks scroll-triggered paging until onFinished resets both flags, whether the request
        // succeeded or failed.
        loadingMore = true;
        loadMoreEnabled = false;
        ReadMsgListing.Request request = new ReadMsgListing.Request();
        request.setPage("" + page);
        request.setCount("" + pageSize);

        HttpTaskMessage message = new HttpPostTaskMessage(request, ReadMsgListing.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                YLLog.e("", "请求失败");
                if (dataList != null && !dataList.isEmpty()) {

                    ToastUtil.show(e.getMessage());
                } else {
                    networkErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                YLLog.e("", "请求成功");
                ReadMsgListing.Response response = (ReadMsgListing.Response) msg.getResponseBody();

                if (response != null) {

                    networkErrorView.setVisibility(View.GONE);
                    // An empty or null item list marks the end of paging. It turns off further
                    // scroll requests and shows the "no more" footer.
                    if (response.getData().getItems() == null
                            || response.getData().getItems().isEmpty()) {
                        hasMore = false;
                        footerEmpty.setVisibility(View.VISIBLE);
                        footerLoadingLayout.setVisibility(View.INVISIBLE);
                    } else {
                        currentPage++;
                        hasMore = true;
                    }

                    // The first successful read-list response replaces whatever is in dataList,
                    // including the items added by requestNewList. Later pages are appended.
                    if (firstPage) {
                        dataList.clear();
                        firstPage = false;
                    }

                    if (response.getData().getItems() != null) {
                        dataList.addAll(response.getData().getItems());
                    }
                    YLLog.e("", "dataList" + dataList.size());
                    listAdapter.setDataSet(dataList);
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                YLLog.e("", "请求完成");
                loadingMore = false;
                loadMoreEnabled = true;
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                // Leaves the error view in place after a failure. Otherwise it shows the "no
                // notifications" text when nothing has loaded.
                if (networkErrorView.getVisibility() != View.VISIBLE) {

                    if (dataList != null && !dataList.isEmpty()) {
                        warnLayout.setVisibility(View.INVISIBLE);

                    } else {
                        footerLoading.setVisibility(View.GONE);
                        warnText.setText("暂无通知哦");
                        allButton.setVisibility(View.INVISIBLE);
                        warnLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        sendMessage(message);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    //最新消息请求（包含首次请求）
    public void requestNewList() {
        isNewList = true;
        if (dataList == null || dataList.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.INVISIBLE);
        }

        UnReadMsgListing.Request request = new UnReadMsgListing.Request();
        HttpTaskMessage message = new HttpPostTaskMessage(request,
                UnReadMsgListing.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                YLLog.e("", "请求失败");
                if (dataList != null && !dataList.isEmpty()) {

                    ToastUtil.show(e.getMessage());
                } else {
                    networkErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                YLLog.e("", "请求成功");
                UnReadMsgListing.Response response = (UnReadMsgListing.Response) msg
                        .getResponseBody();

                if (response != null) {

                    networkErrorView.setVisibility(View.GONE);
                    // Adds the unread items to the end of the current list without clearing it
                    // first.
                    dataList.addAll(response.getData().getItems());
                    YLLog.e("", "dataList" + dataList.size());
                    listAdapter.setDataSet(dataList);
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                YLLog.e("", "请求完成");
                fetching = false;
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.INVISIBLE);

                // While the error view is shown, it stays as the only state. Otherwise the "view
                // all" buttons appear under a non-empty list, and the empty-state prompt with its
                // button appears when the list is empty.
                if (networkErrorView.getVisibility() != View.VISIBLE) {

                    if (dataList != null && !dataList.isEmpty()) {
                        bottomButtons.setVisibility(View.VISIBLE);

                        warnLayout.setVisibility(View.GONE);
                    } else {
                        warnText.setText("暂时没有更新通知");
                        allButton.setVisibility(View.VISIBLE);
                        warnLayout.setVisibility(View.VISIBLE);

                        bottomButtons.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });
        sendMessage(message);
    }

    @Override
    public void onDestroy() {
        // Reports the leading unread IDs from getIds() before the fragment is torn down. It runs
        // before super.onDestroy() so dataList is still populated.
        NetHelper.checkUnreadMessages(getAttachedActivity(), getIds());

        super.onDestroy();
    }

    private String[] getIds() {

        String[] ids;

        if (dataList == null) {
            ids = null;

        } else {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < dataList.size(); i++) {

                // Collects only the IDs of the leading run of unread items and stops at the first
                // item with isRead == 1. For example, isRead values [0, 0, 1, 0] yield just the
                // first two IDs. Returns null when dataList is null.
                if (dataList.get(i).getIsRead() == 1)
                    break;
                ja.put(dataList.get(i).getMessageID());
            }

            ids = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                try {
                    ids[i] = ja.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return ids;
    }

    public class MListAdapter extends AbsBaseAdapter<ReadMsgListing.Response.MsgItemData> implements
            View.OnClickListener {

        private ImageOptions avatarOptions;
        private ImageOptions propertyOptions;
        private ImageOptions helpOptions;
        private ImageOptions groupOptions;
        private ImageOptions studioOptions;
        private ImageOptions picOptions;

        public MListAdapter(Context mContext, List<ReadMsgListing.Response.MsgItemData> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_msg_center_list_item);
            avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                    .setLoadingDrawableId(R.drawable.bg_avatar_placeholder).setCircular(true)
                    .build();

            propertyOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.icons_news_property)
                    .setLoadingDrawableId(R.drawable.icons_news_property).setCircular(true).build();

            helpOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.icons_news_help)
                    .setLoadingDrawableId(R.drawable.icons_news_help).setCircular(true).build();

            groupOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.icon_news_group)
                    .setLoadingDrawableId(R.drawable.icon_news_group).setCircular(true).build();

            studioOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.icon_news_studio)
                    .setLoadingDrawableId(R.drawable.icon_news_studio).setCircular(true).build();

            picOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                    .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                    .build();
        }

        final class Holder {
            ImageView headerImage;
            View rightLayout;
            ImageView contentImage;
            TextView titleText;
            TextView rightContentText;
            TextView timeText;
            View deleteLayout;
            TextView contentText;
            View contentFrame;
            View tagView;

            private Holder() {
            }
        }

        @Override
        public void onClick(View v) {
            // Only the types listed below react to an avatar tap. They open the profile page,
            // which overrides any pageName from the item's params.
            int position = (Integer) v.getTag();

            ReadMsgListing.Response.MsgItemData data = dataList.get(position);
            switch (data.getMsgType()) {
                case 3:
                case 4:
                case 6:
                case 8:
                case 11:
                case 16:
                case 19:
                case 20:
                case 31:
                case 32:
                case 33:
                case 34:
                    Bundle bundle = new Bundle();
                    bundle.putString("attachment", data.getPhotoUrl());
                    bundle.putString("nickName", data.getTitle());
                    openPageByJson(data.getParams(), bundle, "person/profile", data.getMsgType());
                    break;
            }
        }

        @Override
        public void getView(int position, ReadMsgListing.Response.MsgItemData data,
                            View convertView) {
            Holder holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = new Holder();
                holder.headerImage = (ImageView) convertView.findViewById(R.id.yl_img_header);
                holder.contentImage = (ImageView) convertView.findViewById(R.id.yl_img_content);
                holder.titleText = (TextView) convertView.findViewById(R.id.yl_tv_title);
                holder.rightContentText = (TextView) convertView.findViewById(R.id.yl_tv_content_right);
                holder.timeText = (TextView) convertView.findViewById(R.id.yl_tv_time);
                holder.contentText = (TextView) convertView.findViewById(R.id.yl_tv_content);
                holder.contentFrame = convertView.findViewById(R.id.yl_layout_frame);
                holder.rightLayout = convertView.findViewById(R.id.yl_layout_right);
                holder.tagView = convertView.findViewById(R.id.yl_view_tag);
                holder.deleteLayout = convertView.findViewById(R.id.yl_layout_delete);
                convertView.setTag(holder);
            }

            // Hides the separator on the last data row only.
            if (position == dataList.size() - 1) {
                holder.tagView.setVisibility(View.INVISIBLE);
            } else {
                holder.tagView.setVisibility(View.VISIBLE);
            }

            // Types 1, 5 and 7 get a red title. All other types use the grey colour.
            if (data.getMsgType() == 1 || data.getMsgType() == 5 || data.getMsgType() == 7) {
                holder.titleText.setTextColor(Color.parseColor("#ca5e5c"));
            } else {
                holder.titleText.setTextColor(getContext().getResources().getColor(R.color.c_a4a4a4));
            }

            String content = "";
            boolean hasSetText = false;
            // 显示定制的图标
            ImageOptions opt;
            int msgType = data.getMsgType();
            switch (msgType) {
                case 1:
                    // Type 1 sets rich HTML text here. hasSetText stops the plain-text assignment
                    // further down from overwriting it.
                    hasSetText = true;
                    holder.rightLayout.setVisibility(View.GONE);
                    content = "手机号为  <font color=\"#333333\"><b>"
                            + data.getPhone() + "</b>  </font>的用户申请担保ta加入小区";
                    opt = helpOptions;
                    holder.contentText.setText(Html.fromHtml(content));
                    break;
                case 2:
                    opt = helpOptions;
                    content = data.getContent();
                    break;
                case 3:
                case 4:
                case 6:
                case 8:
                case 11:
                case 16:
                case 21:
                    opt = avatarOptions;
                    content = data.getContent();
                    break;
                case 5:
                case 7:
                    opt = propertyOptions;
                    content = data.getContent();
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                case 18:
                case 19:
                case 20:
                    content = data.getContent();
                    opt = groupOptions;
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                    content = data.getContent();
                    opt = studioOptions;
                    break;
                default:
                    opt = propertyOptions;
                    content = data.getContent();
                    break;
            }

            // Recycled rows must reset every optional view. The right-hand area is hidden first,
            // and each branch below shows only what applies to it.
            holder.rightLayout.setVisibility(View.GONE);
            // A non-zero srcPostDr replaces the content frame with the delete layout, which shows
            // srcPost. When it is zero, the image URL takes precedence over the srcPost text.
            if (data.getSrcPostDr() == 0) {
                holder.deleteLayout.setVisibility(View.GONE);
                holder.contentFrame.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(data.getImgUrl())) {
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    holder.contentImage.setVisibility(View.VISIBLE);
                    holder.rightContentText.setVisibility(View.GONE);
                    Sdk.image().bind(holder.contentImage, data.getImgUrl(), picOptions, null);
                } else if (!TextUtils.isEmpty(data.getSrcPost())) {
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    holder.contentImage.setVisibility(View.GONE);
                    holder.rightContentText.setVisibility(View.VISIBLE);
                    holder.rightContentText.setText(data.getSrcPost());
                } else {
                    holder.rightLayout.setVisibility(View.GONE);
                }
            } else {
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.contentFrame.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.VISIBLE);

                TextView yl_tv_del = (TextView) holder.deleteLayout.findViewById(R.id.yl_tv_del);
                yl_tv_del.setText(data.getSrcPost());
            }

            // The row position stored on the avatar is read back in onClick to find the item.
            holder.headerImage.setTag(position);
            holder.headerImage.setOnClickListener(this);

            Sdk.image().bind(holder.headerImage, data.getPhotoUrl(), opt, null);

            holder.titleText.setText(data.getTitle());
            if (!hasSetText) {
                holder.contentText.setText(TextUtils.isEmpty(content) ? "" : content);
            }
            // createTime must parse as a long, otherwise Long.parseLong throws
            // NumberFormatException.
            holder.timeText.setText(DateUtil.formatCreateTime(Long.parseLong(data.getCreateTime())));
        }
    }

    /**
     * 跳转的方法
     */
    private void openPageByJson(String json, Bundle args, final int pushType) {
        openPageByJson(json, args, null, pushType);
    }

    private void openPageByJson(String json, Bundle args, int requestCode, final int pushType) {
        openPageByJson(json, args, null, requestCode, pushType);
    }

    private void openPageByJson(String json, Bundle args, String forcePage, final int pushType) {
        // -1 is the request code used when no result is expected.
        openPageByJson(json, args, forcePage, -1, pushType);
    }

    private void openPageByJson(String json, Bundle args, String forcePage, int requestCode, final int pushType) {

        if (args == null) {
            args = new Bundle();
        }

        // With empty or null params nothing is opened, even if a forcePage is given.
        if (!TextUtils.isEmpty(json)) {

            try {
                // A decode failure is only logged. The page is still opened with whatever args
                // were already present.
                args.putAll(Sdk.json().decode(json, Bundle.class));
            } catch (JsonException ex) {
                LogUtil.e(ex.getMessage(), ex);
            }

            // forcePage is applied after decoding, so it overrides any pageName from the JSON.
            if (!TextUtils.isEmpty(forcePage)) {
                args.putString("pageName", forcePage);
            }
            GetPushMsgParamsTask.convertPage2NewPage(args);

            String pageName = args.getString("pageName");
            String nick = args.getString("nickName");
            PageIntent pageIntent = new PageIntent(pageName, nick);
            pageIntent.putExtras(args);
            pageIntent.setUrlFragment(args.getString("command"));
            pageIntent.putExtra("push_from", false);
            Sdk.page().openPageForResult(requestCode, pageIntent, new TaskCallback() {
                @Override
                public void onSuccess(TaskMessage result) {
                    super.onSuccess(result);
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    //跳转失败时打开版本升级页面
                    PageIntent intent = new PageIntent("webview", null);
                    intent.putExtra("url", H5Configs.getUpgradePageUrl());
                    Sdk.page().gotoPage(intent, null);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
    }

}
