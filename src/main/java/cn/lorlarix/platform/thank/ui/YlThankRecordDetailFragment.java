/*
 * Shows a paged list of users who thanked a post, with a header that shows the post text and its
 * thank count. Paging is cursor-based: each request after the first sends the id of the last item
 * already loaded. The first page's response also supplies the post, which builds or refreshes the
 * header. Tapping a row opens that user's profile. Tapping the header text opens the feed detail,
 * targeting the source post plus the reply when the thanked item is a reply.
 */
package cn.lorlarix.platform.thank.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.YlPagingFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.thank.model.ThankRecordDetailParams;
import cn.lorlarix.platform.thank.model.ThankRecordDetailResponse;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;

import java.util.ArrayList;
import java.util.List;

public class YlThankRecordDetailFragment extends YlPagingFragment implements View.OnClickListener {

    private CurrAdapter adapter;
    private AdapterBinder<ThankRecordDetailResponse.ThankListItem> binder;
    private String postId;
    private View headerView;
    private TextView contentText;
    private TextView titleText;
    private ThankRecordDetailResponse.ThankPost post;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("看一下谁感谢过");
        postId = getArguments().getString("postId");
        // The post id is read before onRefresh, so the first request built in onRequestList
        // already carries it.
        onRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Adapter positions include header rows, so the header count is subtracted first; with one
        // header, tapping adapter position 3 opens the profile of binder item 2.
        if (Utils.isCanOnItemClick(adapter, position)) {
            position -= adapter.getHeaderCount();
            ThankRecordDetailResponse.UserInfo data = binder.getItem(position).getUserInfo();
            PageIntent pageIntent = new PageIntent("person/profile", data.getId());
            pageIntent.putExtra("userId", data.getId());
            pageIntent.putExtra("nickName", data.getNickName());
            Sdk.page().gotoPage(pageIntent, null);
        }
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Creates the binder and the adapter together and only once; binder stays null until this
        // has run, and onRequestList and onItemClick read it.
        if (adapter == null) {
            binder = new AdapterBinder<>(new ArrayList<ThankRecordDetailResponse.ThankListItem>());
            adapter = new CurrAdapter(binder);
        }
        return adapter;
    }

    /**
     * Does nothing until page 1 has supplied a post. The header is inflated and added to the
     * adapter only once, and later calls just refresh its two texts. The title wording depends on
     * isReply, while the count comes from the post in both cases.
     */
    private void initHeader() {
        if (post == null) {
            return;
        }
        if (headerView == null) {
            headerView = getAttachedActivity().getLayoutInflater().inflate(R.layout.yl_widget_thank_record_header, null);
            contentText = (TextView) headerView.findViewById(R.id.yl_tv_content);
            titleText = (TextView) headerView.findViewById(R.id.yl_tv_title);
            contentText.setOnClickListener(this);
            adapter.addHeaderView(headerView);

        }
        contentText.setText(post.getContent());
        String title = String.format("该话题被%d人感谢", post.getThankCount());
        if (isReply()) {
            title = String.format("该回复被%d人感谢", post.getThankCount());
        }
        titleText.setText(title);
    }

    @Override
    public RequestParams onRequestList(int pageNo, int pageSize) {
        ThankRecordDetailParams params = new ThankRecordDetailParams();
        // Only later pages with items already loaded send a cursor and page size; with 20 items
        // loaded, page 2 sends the id of item 19. The first page sends just the post id.
        if (pageNo > 1 && !binder.isEmpty()) {
            params.setLastId(binder.getItem(binder.getCount() - 1).getId());
            params.setPageSize(pageSize);
        }
        params.setPostId(postId);
        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return ThankRecordDetailResponse.class;
    }

    @Override
    public void onRequestStart(int page) {
        // Only the first page shows the blocking progress; onRequestFinish dismisses it for every
        // page.
        if (page <= 1) {
            showProgress();
        }
    }

    @Override
    public void onRequestFailed(int page, int code, String msg, Throwable ex) {
    }

    @Override
    public void onRequestSuccess(int page, Object model) {
        // A null model, data block or list ends handling here without touching the header or the
        // list.
        if (model == null) {
            return;
        }
        ThankRecordDetailResponse r = (ThankRecordDetailResponse) model;
        if (r.getData() == null){
        	return;
        }
        List<ThankRecordDetailResponse.ThankListItem> data = r.getData().getThankList();
        if (data == null) {
            return;
        }
        // The post, and so the header, is taken only from the first page's response.
        if (page == 1) {
            post = r.getData().getPost();
            initHeader();
        }
        // An empty first page shows the blank view; otherwise the items are appended to what is
        // already loaded.
        if (page <= 1 && Utils.isEmpty(data)) {
            showEmptyView();
        } else {
            binder.getDataSet().addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestFinish(int page) {
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        // The thanked item is a reply when it has a non-empty source post id that differs from its
        // own id. Then the source post is opened with the reply id attached, e.g. source "A" and
        // id "B" give postId A and replyPostID B. Otherwise the item's own id is opened.
        switch (v.getId()) {
            case R.id.yl_tv_content:
                if (post != null) {
                    String postid = post.getSrcPostId();
                    String replyid = post.getId();
                    boolean isReply = false;
                    if (!TextUtils.isEmpty(postid) && !postid.equals(replyid)) {
                        isReply = true;
                    } else {
                        postid = replyid;
                    }
                    PageIntent pi = new PageIntent("feed/detail", postid);
                    pi.putExtra("postId", postid);
                    if (isReply) {
                        pi.putExtra("replyPostID", replyid);
                    }
                    Sdk.page().gotoPage(pi, null);
                }
                break;
        }
    }

    @Override
    public void showEmptyView() {
        showBlankView(R.drawable.blank_default, false, "没有感谢记录", null, null, null, null, null);
    }

    /**
     * Uses the same reply test as the header click, so the title wording and the navigation target
     * always agree.
     */
    private boolean isReply() {
        return (post != null && !TextUtils.isEmpty(post.getSrcPostId()) && !post.getSrcPostId().equals(post.getId()));
    }

    class CurrAdapter extends AbsRecyclerAdapter<ThankRecordDetailResponse.ThankListItem> {

        /**
         * Built once per adapter and reused for every avatar bind.
         */
        ImageOptions avatarOptions = Utils.getImageOptionsUserAvatar(getAttachedActivity());

        public CurrAdapter(IAdapterBinder binder) {
            super(getAttachedActivity(), binder, R.layout.yl_widget_thank_record_detail_item);
        }

        @Override
        public AbsRecyclerAdapter.AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new NormalHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, ThankRecordDetailResponse.ThankListItem data, int position, int realPosition) {
            ThankRecordDetailResponse.UserInfo info = data.getUserInfo();
            NormalHolder holder = (NormalHolder) viewHolder;
            holder.nickNameView.setText(info.getNickName());
            holder.summaryView.setText("说: " + data.getContent());
            // The formatted time is written back into the item, so each item is formatted only on
            // its first bind.
            if (TextUtils.isEmpty(data.getTime())) {
                data.setTime(UtilFormat.formatCreateTime(data.getCreateTime()));
            }
            holder.timeView.setText(data.getTime());

            if (TextUtils.isEmpty(info.getStudioId())) {
                // INVISIBLE keeps the icon's space, so rows with and without it keep the same
                // layout.
                holder.titleIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.titleIcon.setVisibility(View.VISIBLE);
            }
            // A sex value of 0 shows the girl icon; any other value shows the boy icon.
            holder.smallTitleIcon.setImageResource((info.getSex() == 0 ?
                    R.drawable.ico_list_girl_large : R.drawable.ico_list_boy_large));
            Sdk.image().bind(holder.avatarView, info.getPhotoUrl(), avatarOptions);
        }

        class NormalHolder extends AbsRecyclerAdapter.AbsViewHolder {

            ImageView avatarView;
            ImageView smallTitleIcon;
            ImageView titleIcon;
            TextView nickNameView;
            TextView timeView;
            TextView summaryView;

            public NormalHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                avatarView = (ImageView) itemView.findViewById(R.id.yl_iv_avatar);
                smallTitleIcon = (ImageView) itemView.findViewById(R.id.yl_iv_title_icon_small);
                titleIcon = (ImageView) itemView.findViewById(R.id.yl_iv_title_icon);
                nickNameView = (TextView) itemView.findViewById(R.id.yl_tv_title);
                timeView = (TextView) itemView.findViewById(R.id.yl_tv_time);
                summaryView = (TextView) itemView.findViewById(R.id.yl_tv_summary);
            }
        }
    }
}
