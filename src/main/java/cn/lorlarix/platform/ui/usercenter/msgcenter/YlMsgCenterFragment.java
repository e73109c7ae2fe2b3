package cn.lorlarix.platform.ui.usercenter.msgcenter;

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

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.ReadMsgListing;
import cn.lorlarix.platform.model.http.msgcenter.UnReadMsgListing;
import cn.lorlarix.platform.ui.assist.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.ui.wiget.SwipeChildRefreshLayout;
import cn.lorlarix.platform.util.NetHelper;
import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.H5Configs;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

@ContentView(R.layout.yl_fragment_usercenter_msg_new_center)
public class YlMsgCenterFragment extends PageFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {

    private SwipeChildRefreshLayout refreshLayout;

    private View footerView;
    private View footerEmptyView;
    private View footerErrorView;
    private View footerLoadingView;
    private View loadingView;

    private View bottomBtnView;
    private ListView listView;

    private View warnLayout;
    private TextView warnText;
    private View allButton;
    private View networkErrorView;
    private MListAdapter adapter;

    private int currentPosition = 0;

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("消息中心");
        if (savedInstanceState != null) {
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
                if (isNewListMode) {
                    requestNewList();
                } else {
                    currentPage = 0;
                    requestList(1);
                }
            }
        });
        footerView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_listview_footer_loading, listView, false);
        footerLoadingView = footerView.findViewById(R.id.yl_layout_footer_loading);
        footerEmptyView = footerView.findViewById(R.id.yl_tv_footer_empty_msg);
        footerErrorView = footerView.findViewById(R.id.yl_tv_footer_error_msg);
        footerErrorView.setOnClickListener(this);
        footerView.setVisibility(View.GONE);

        bottomBtnView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_msg_center_new_bottom_btn, null);
        bottomBtnView.setVisibility(View.GONE);
        bottomBtnView.findViewById(R.id.yl_layout_chakan_quanbu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoadingNewList) {
                    ToastUtil.show("正在获取，请稍候..");
                } else {
                    isPageLoading = false;
                    footerView.setVisibility(View.VISIBLE);
                    footerEmptyView.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams lp = bottomBtnView.getLayoutParams();
                    lp.height = 1;
                    bottomBtnView.setLayoutParams(lp);

                    bottomBtnView.setVisibility(View.INVISIBLE);
                    warnLayout.setVisibility(View.INVISIBLE);
                    requestList(1);
                }
            }
        });

        RelativeLayout footerview = new RelativeLayout(getAttachedActivity());
        footerview.addView(footerView);
        footerview.addView(bottomBtnView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.addFooterView(footerview);

        msgList = new ArrayList<ReadMsgListing.Response.MsgItemData>();
        refreshLayout.setEnabled(false);
        adapter = new MListAdapter(getAttachedActivity(), msgList);
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - listView.getHeaderViewsCount();
                if (position >= 0 && msgList != null && !msgList.isEmpty() && position < msgList.size() && position < msgList.size()) {
                    Bundle bundle = new Bundle();
                    ReadMsgListing.Response.MsgItemData data = msgList.get(position);
                    int type = data.getMsgType();
                    String time = data.getCreateTime();
                    bundle.putString("msgType", "" + type);
                    bundle.putString("currentTime", time);
                    currentPosition = position;
                    if (!TextUtils.isEmpty(msgList.get(position).getIsAuth()) && msgList.get(position).getIsAuth().equals("1")) {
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
                                openPageByJson(data.getParams(), bundle, 0x470, data.getMsgType());
                                break;
                            default:
                                openPageByJson(data.getParams(), bundle, data.getMsgType());
                                break;
                        }
                    }
                }
            }
        });
        // 配置刷新的SwipeRefreshLayout颜色
        refreshLayout.setColorSchemeResources(R.color.yl_swipe_refresh_colors_01, R.color.yl_swipe_refresh_colors_02, R.color.yl_swipe_refresh_colors_03, R.color.yl_swipe_refresh_colors_04);
        refreshLayout.setChildListView(listView);
        refreshLayout.setOnRefreshListener(this);
        warnLayout.setVisibility(View.INVISIBLE);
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
        if (resultCode == Activity.RESULT_OK && requestCode == 0x470) {
            msgList.get(currentPosition).setIsAuth("1");
        }
    }

    @Override
    public void onArgumentsReset(Bundle bundle) {
        super.onArgumentsReset(bundle);
        requestNewList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yl_btn_all:
                if (isLoadingNewList) {
                    ToastUtil.show("正在获取，请稍候..");
                } else {
                    isPageLoading = false;
                    footerView.setVisibility(View.VISIBLE);
                    footerEmptyView.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams lp = bottomBtnView.getLayoutParams();
                    lp.height = 1;
                    bottomBtnView.setLayoutParams(lp);
                    bottomBtnView.setVisibility(View.INVISIBLE);
                    warnLayout.setVisibility(View.INVISIBLE);
                    requestList(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (msgList != null && !msgList.isEmpty() && !isPageLoading && (firstVisibleItem + visibleItemCount >= msgList.size() + listView.getHeaderViewsCount() + listView.getFooterViewsCount())) {
            if (!isPageLoading && canRequestMore && hasMore == true) {
                requestList(currentPage + 1);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
    }

    private List<ReadMsgListing.Response.MsgItemData> msgList;

    boolean isLoadingNewList = false;

    private boolean isPageLoading = true;
    private boolean canRequestMore = true;
    private boolean hasMore = true;
    private int pageSize = 10;
    private int currentPage = 0;

    boolean isNewListMode = true;

    public void requestList(int page) {
        isNewListMode = false;
        if (msgList != null && !msgList.isEmpty()) {
            footerLoadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.INVISIBLE);
            footerLoadingView.setVisibility(View.INVISIBLE);
        }
        isPageLoading = true;
        canRequestMore = false;
        ReadMsgListing.Request request = new ReadMsgListing.Request();
        request.setPage(page + "");
        request.setCount(pageSize + "");
        HttpTaskMessage message = new HttpPostTaskMessage(request, ReadMsgListing.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                YLLog.e("", "请求失败");
                if (msgList == null || msgList.isEmpty()) {
                    networkErrorView.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                YLLog.e("", "请求成功");
                ReadMsgListing.Response response = (ReadMsgListing.Response) msg.getResponseBody();
                if (response != null) {
                    networkErrorView.setVisibility(View.GONE);
                    if (response.getData().getItems() != null && !response.getData().getItems().isEmpty()) {
                        currentPage++;
                        hasMore = true;
                    } else {
                        hasMore = false;
                        footerEmptyView.setVisibility(View.VISIBLE);
                        footerLoadingView.setVisibility(View.INVISIBLE);
                    }
                    msgList.addAll(response.getData().getItems());
                    YLLog.e("", "dataList" + msgList.size());
                    adapter.setDataSet(msgList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                YLLog.e("", "请求完成");
                isPageLoading = false;
                canRequestMore = true;
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                if (networkErrorView.getVisibility() != View.VISIBLE) {
                    if (msgList == null || msgList.isEmpty()) {
                        footerView.setVisibility(View.GONE);
                        warnText.setText("暂无通知哦");

                        allButton.setVisibility(View.INVISIBLE);
                        warnLayout.setVisibility(View.VISIBLE);
                    } else {
                        warnLayout.setVisibility(View.INVISIBLE);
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

    public void requestNewList() {
        isNewListMode = true;
        if (msgList == null || msgList.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);

            networkErrorView.setVisibility(View.INVISIBLE);
        }
        UnReadMsgListing.Request request = new UnReadMsgListing.Request();
        HttpTaskMessage message = new HttpPostTaskMessage(request, UnReadMsgListing.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                YLLog.e("", "请求失败");
                if (msgList == null || msgList.isEmpty()) {
                    networkErrorView.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                YLLog.e("", "请求成功");
                UnReadMsgListing.Response response = (UnReadMsgListing.Response) msg.getResponseBody();
                if (response != null) {
                    networkErrorView.setVisibility(View.GONE);
                    msgList.addAll(response.getData().getItems());
                    YLLog.e("", "dataList" + msgList.size());
                    adapter.setDataSet(msgList);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                YLLog.e("", "请求完成");
                isLoadingNewList = false;
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.INVISIBLE);
                if (networkErrorView.getVisibility() != View.VISIBLE) {
                    if (msgList == null || msgList.isEmpty()) {
                        warnText.setText("暂时没有更新通知");
                        allButton.setVisibility(View.VISIBLE);
                        warnLayout.setVisibility(View.VISIBLE);
                        bottomBtnView.setVisibility(View.INVISIBLE);
                    } else {
                        bottomBtnView.setVisibility(View.VISIBLE);
                        warnLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        sendMessage(message);
    }

    @Override
    public void onDestroy() {
        NetHelper.checkUnreadMessages(getAttachedActivity(), getIds());
        super.onDestroy();
    }

    private String[] getIds() {
        String[] ids = null;
        if (msgList == null) {

        } else {
            JSONArray jsonArray = new JSONArray();
            int i = 0;
            for (i = 0; i < msgList.size(); i++) {
                if (msgList.get(i).getIsRead() != 1) {
                    jsonArray.put(msgList.get(i).getMessageID());
                } else {
                    break;
                }
            }
            ids = new String[jsonArray.length()];
            for (i = 0; i < jsonArray.length(); i++) {
                try {
                    ids[i] = jsonArray.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ids;
    }

    private void openPageByJson(String params, Bundle bundle, int pushType) {
        openPageByJson(params, bundle, null, pushType);
    }

    private void openPageByJson(String params, Bundle bundle, int requestCode, int pushtype) {
        openPageByJson(params, bundle, null, requestCode, pushtype);
    }

    private void openPageByJson(String params, Bundle bundle, String pageName, int pushType) {
        openPageByJson(params, bundle, pageName, -1, pushType);
    }

    private void openPageByJson(String params, Bundle bundle, String nameForce, int requestCode, int pushType) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!TextUtils.isEmpty(params)) {
            JSONObject json = JSON.parseObject(params);
            Set<String> key = json.keySet();
            String userId = null;
            String pageName = "";
            for (String keys : key) {
                if ("pageName".equals(keys)) {
                    pageName = json.getString(keys);
                }
                bundle.putString(keys, json.getString(keys));
            }
            if (!TextUtils.isEmpty(nameForce)) {
                pageName = nameForce;
            }

            pageName = convertPage2NewPage(pageName, pushType, bundle);
            if ("person/profile".equals(pageName)) {
                bundle.putString("userId", bundle.getString("userID"));
                bundle.remove("userID");
                userId = bundle.getString("userId", "");
            }
            if (!TextUtils.isEmpty(pageName)) {
                PageIntent intent = new PageIntent(pageName, userId);
                intent.putExtras(bundle);
                Sdk.page().openPageForResult(requestCode, intent, new MsgCallback() {
                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onSuccess(PluginMsg msg) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isCallbackError) {
                        PageIntent intent = new PageIntent("webview", null);
                        intent.putExtra("url", H5Configs.getUpgradePageUrl());
                        Sdk.page().gotoPage(intent, null);
                    }
                });
            }
        }
    }

    public class MListAdapter extends AbsBaseAdapter<ReadMsgListing.Response.MsgItemData> implements View.OnClickListener {
        private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR).
                setFailureDrawableId(R.drawable.bg_avatar_placeholder).setLoadingDrawableId(R.drawable.bg_avatar_placeholder).
                setCircular(true).build();
        private ImageOptions propertyOptions = new YlImageOptions.Builder(ImageSize.AVATAR).
                setFailureDrawableId(R.drawable.icons_news_property).
                setLoadingDrawableId(R.drawable.icons_news_property).
                setCircular(true).
                build();
        private ImageOptions helpOptions = new YlImageOptions.Builder(ImageSize.AVATAR).
                setFailureDrawableId(R.drawable.icons_news_help).
                setLoadingDrawableId(R.drawable.icons_news_help).
                setCircular(true).
                build();
        private ImageOptions groupOptions = new YlImageOptions.Builder(ImageSize.AVATAR).
                setFailureDrawableId(R.drawable.icon_news_group).
                setLoadingDrawableId(R.drawable.icon_news_group).
                setCircular(true).
                build();
        private ImageOptions studioOptions = new YlImageOptions.Builder(ImageSize.AVATAR).
                setFailureDrawableId(R.drawable.icon_news_studio).
                setLoadingDrawableId(R.drawable.icon_news_studio).
                setCircular(true).
                build();
        private ImageOptions picOptions = new YlImageOptions.Builder(ImageSize.AVATAR).
                setFailureDrawableId(R.drawable.bg_pic_placeholder_fail).
                setLoadingDrawableId(R.drawable.bg_pic_placeholder).
                build();

        public MListAdapter(Context mContext, List<ReadMsgListing.Response.MsgItemData> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_msg_center_list_item);
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            ReadMsgListing.Response.MsgItemData data = msgList.get(position);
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
                default:
                    break;
            }
        }

        @Override
        public void getView(int position, ReadMsgListing.Response.MsgItemData data, View convertView) {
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
                holder.rightLayout = convertView.findViewById(R.id.yl_layout_right);
                holder.tagView = convertView.findViewById(R.id.yl_view_tag);
                holder.deleteLayout = convertView.findViewById(R.id.yl_layout_delete);
                convertView.setTag(holder);
            }

            if (position == msgList.size() - 1) {
                holder.tagView.setVisibility(View.INVISIBLE);
            } else {
                holder.tagView.setVisibility(View.VISIBLE);
            }

            if (data.getMsgType() == 1 || data.getMsgType() == 5 || data.getMsgType() == 7) {
                holder.titleText.setTextColor(Color.parseColor("#ca5e5c"));
            } else {
                holder.titleText.setTextColor(getContext().getResources().getColor(R.color.c_a4a4a4));
            }
            String content;
            ImageOptions opt;
            boolean hasSetText = false;
            switch (data.getMsgType()) {
                case 1:
                    hasSetText = true;
                    holder.rightLayout.setVisibility(View.GONE);
                    content = "手机号为  <font color=\"#333333\"><b>" + data.getPhone() + "</b>  </font>的用户申请担保ta加入小区";
                    opt = helpOptions;
                    holder.contentText.setText(Html.fromHtml(content));
                    break;
                case 2:
                    opt = helpOptions;
                    content = data.getContent();
                    break;
                case 11:
                case 16:
                case 3:
                case 4:
                case 6:
                case 8:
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
            holder.rightLayout.setVisibility(View.GONE);
            if (data.getSrcPostDr() == 0) {
                holder.deleteLayout.setVisibility(View.GONE);
                holder.frameLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getImgUrl())) {
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    holder.contentImage.setVisibility(View.VISIBLE);
                    holder.rightText.setVisibility(View.GONE);
                    Sdk.image().bind(holder.contentImage, data.getImgUrl(), picOptions, null);
                } else {
                    if (!TextUtils.isEmpty(data.getSrcPost())) {
                        holder.rightLayout.setVisibility(View.VISIBLE);
                        holder.contentImage.setVisibility(View.GONE);
                        holder.rightText.setVisibility(View.VISIBLE);
                        holder.rightText.setText(data.getSrcPost());
                    } else {
                        holder.rightLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.frameLayout.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.VISIBLE);
                TextView yl_tv_del = (TextView) holder.deleteLayout.findViewById(R.id.yl_tv_del);
                yl_tv_del.setText(data.getSrcPost());
            }

            holder.headerImage.setTag(position);
            holder.headerImage.setOnClickListener(this);
            Sdk.image().bind(holder.headerImage, data.getPhotoUrl(), opt, null);
            holder.titleText.setText(data.getTitle());
            if (!hasSetText) {
                if (TextUtils.isEmpty(content)) {
                    content = "";
                }
                holder.contentText.setText(content);
            }
            holder.timeText.setText(DateUtil.formatCreateTime(Long.parseLong(data.getCreateTime())));
        }

        final class Holder {
            ImageView headerImage;
            ImageView contentImage;
            TextView titleText;
            TextView rightText;
            TextView timeText;
            TextView contentText;
            View frameLayout;
            View tagView;
            View rightLayout;
            View deleteLayout;

            private Holder() {
            }
        }

    }

    private String convertPage2NewPage(String oldPage, int pushType, Bundle args) {
        if (args.getString("chat_target_id") != null) {
            args.putString("targetID", args.getString("chat_target_id"));
        }
        switch (oldPage) {
            case "yl_feed_detail":
                oldPage = "feed/detail";
                if (args != null) {
                    args.putString("postId", args.getString("post_id"));
                    args.remove("post_id");
                }
                break;
            case "yl_webview":
                oldPage = "webview";
                break;
            case "yl_uc_group_confirm":
                switch (pushType) {
                    case 11:
                        oldPage = "group/ownerVerify";
                        break;
                    case 12:
                    case 13:
                    case 14:
                    case 16:
                        oldPage = "";
                        break;
                    case 18:
                        oldPage = "group/inviteVerify";
                        break;
                    case 19:
                    case 20:
                        oldPage = "group/verifyStatus";
                        break;
                }
                break;
            case "yl_chat_group_home":
                oldPage = "group/home";
                if (args != null) {
                    args.putString("groupId", args.getString("chat_group_id"));
                    args.remove("chat_group_id");
                }
                break;
            case "yl_studio_topic_detail":
                oldPage = "studio/feed/detail";
                if (args != null) {
                    args.putString("topicId", args.getString("KEY_STUDIO_TOPIC_ID"));
                    args.putString("studioId", args.getString("KEY_STUDIO_ID"));
                    args.remove("KEY_STUDIO_TOPIC_ID");
                    args.remove("KEY_STUDIO_ID");
                }
                break;
            case "yl_studio_home":
                oldPage = "studio/home";
                if (args != null) {
                    args.putString("studioId", args.getString("KEY_STUDIO_ID"));
                    args.remove("KEY_STUDIO_ID");
                }
                break;
            case "yl_chat_group":
                oldPage = "chat/group";
                if (args != null && !TextUtils.isEmpty(args.getString("groupId"))) {
                    args.putString("targetID", args.getString("groupId"));
                }
                break;

        }
        return oldPage;
    }


}
