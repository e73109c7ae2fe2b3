/*
 * Shows a paged list of nearby communities by name. onViewCreated reads the optional "userTag"
 * argument, sets the titles and calls onRefresh. onRequestList builds the request for a page,
 * requestList sends it as an HTTP GET with the given callback, and onRequestSuccess takes the
 * parsed response. Page 1 replaces the list and records the total for the title and page count,
 * and later pages append to it. Item clicks do nothing.
 */
package cn.lorlarix.platform.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.comm.GetNearbyCommunityList;
import cn.lorlarix.platform.ui.base.AbsRecyclerPagingFragment;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_user_list_by_tag)
public class YlLookTopicRangeFragment extends AbsRecyclerPagingFragment {

    @ViewInject(R.id.yl_tv_title)
    TextView titleView;

    private ItemAdapter adapter;
    private String userTag;
    private ArrayList<GetNearbyCommunityList.Response.Community> communities;
    /**
     * Sent as the count on every request in place of the count handed to onRequestList, and also
     * used as the divisor for the page count.
     */
    private int pageSize = 20;
    /**
     * Set only from the page 1 response and reused when later pages recompute the max page.
     */
    private int total = 0;
    private boolean hasMore = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userTag = bundle.getString("userTag");
        }
        setTitle("周边小区");
        titleView.setText("");
        onRefresh();
    }

    /**
     * Creates the adapter lazily over communities, creating an empty list first if needed so the
     * adapter starts with a non-null data set.
     */
    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (adapter == null) {
            if (communities == null) {
                communities = new ArrayList<>();
            }
            adapter = new ItemAdapter(getAttachedActivity(), communities);
        }
        return adapter;
    }

    @Override
    public HttpRequest onRequestList(int page, int count) {
        GetNearbyCommunityList.Request request = new GetNearbyCommunityList.Request();
        // The count parameter is not used; each page asks for pageSize (20) items.
        request.setCount(pageSize);
        request.setPage(page);
        return request;
    }

    @Override
    public void requestList(HttpRequest request, HttpTaskCallback callback) {
        HttpTaskMessage message = new HttpGetTaskMessage(request, getResponseClass());
        message.setCallback(callback);
        sendMessage(message);
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return GetNearbyCommunityList.Response.class;
    }

    @Override
    public void onRequestStart(int page) {

    }

    @Override
    public void onRequestFailed(int page, TaskException e) {

    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage msg) {
        // Ignores a missing message or body, leaving the current list unchanged.
        if (msg != null && msg.getResponseBody() != null) {
            if(msg != null && msg.getResponseBody() != null){
                GetNearbyCommunityList.Response res = (GetNearbyCommunityList.Response) msg.getResponseBody();
                GetNearbyCommunityList.Response.Data data = res.getData();
                if (data != null) {
                    // Page 1 resets everything. Example: a total of 45 gives ceil(45 / 20) = 3
                    // pages and a title with "(45)" appended; when the total is 0 or less, no
                    // count is shown.
                    if (page == 1) {
                        total = data.getCount();
                        titleView.setText("周围小区"+ (total <= 0 ? "" : "("+ total +")"));
                        setMaxPage((int) Math.ceil((float) total / pageSize));
                        // communities now refers to the response's list and the adapter is given
                        // that list, so later pages add to this same list object.
                        communities = data.getCommunityList();
                        adapter.setDataSet(communities);
                    } else {
                        // Recomputed from the total saved on page 1, because later responses do
                        // not update total.
                        setMaxPage((int) Math.ceil((float) total / pageSize));
                        communities.addAll(data.getCommunityList());
                    }
                    // Redraws the rows after either replacing or appending.
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public void onRequestFinish(int page) {
        if (communities == null) {
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * Binds each community's name into the row's title; the row layout id is passed to the base
     * adapter.
     */
    public final class ItemAdapter extends AbsRecyclerAdapter<GetNearbyCommunityList.Response.Community> {
        public ItemAdapter(Context context, ArrayList<GetNearbyCommunityList.Response.Community> mDataSet) {
            super(context, mDataSet, R.layout.yl_widget_nearby_apart_list_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ViewHolder(view ,this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, GetNearbyCommunityList.Response.Community data, int position, int realPosition) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.titleView.setText(data.getCommName());
        }


        /**
         * Looks up the title view once per row so that binding only sets its text.
         */
        public class ViewHolder extends AbsRecyclerAdapter.AbsViewHolder {
            TextView titleView;

            public ViewHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
            }
        }
    }
}
