/*
 * Shows a paged list of nearby communities, with a header that shows their total count.
 * onViewCreated reads the "userTag" argument, sets the titles and starts a refresh. onRequestList
 * builds each page request, requestList sends it as a GET message parsed into the nearby-community
 * response, and onRequestSuccess consumes the result. The communities list and the adapter are
 * shared state: page 1 replaces the list and hands it to the adapter, and later pages append to
 * it. The adapter then renders one community name per row.
 */
package cn.lorlarix.platform.feed.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.AbsRecyclerPagingFragment;
import cn.lorlarix.platform.user.model.comm.GetNearbyCommunityList;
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

/**
 * 话题可见范围
 */
@ContentView(R.layout.yl_fragment_user_list_by_tag)
public class YlLookTopicRangeFragment extends AbsRecyclerPagingFragment {

    @ViewInject(R.id.yl_tv_title)
    TextView titleView;

    /**
     * Fixed page size, used both as the request count and as the divisor when deriving the maximum
     * page.
     */
    private int pageSize = 20;
    /**
     * Total count of communities, taken only from the page 1 response and reused for every later
     * page.
     */
    private int total = 0;
    /**
     * Created empty by getListAdapter if still null, then replaced by the page 1 result.
     */
    private ArrayList<GetNearbyCommunityList.Response.Community> communities;
    private ItemAdapter adapter;
    private String userTag;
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
     * Creates the adapter once, backing it with an empty list when no data has loaded yet, so the
     * list view has an adapter before the first response arrives.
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

    /**
     * The count argument is not used; the page size comes from pageSize so it matches the
     * maximum-page calculation in onRequestSuccess.
     */
    @Override
    public HttpRequest onRequestList(int page, int count) {
        GetNearbyCommunityList.Request request = new GetNearbyCommunityList.Request();
        request.setCount(pageSize);
        request.setPage(page);
        return request;
    }

    @Override
    public void requestList(HttpRequest request, HttpTaskCallback callback) {
        // The response class passed here decides the type that onRequestSuccess later casts the
        // response body to.
        HttpTaskMessage message = new HttpGetTaskMessage(request, getResponseClass());
        message.setCallback(callback);
        sendMessage(message);
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return GetNearbyCommunityList.Response.class;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onRequestStart(int page) {

    }
    @Override
    public void onRequestFailed(int page, TaskException e) {

    }
    @Override
    public void onRequestSuccess(int page, HttpTaskMessage msg) {
        if (msg != null && msg.getResponseBody() != null) {
            if (msg != null && msg.getResponseBody() != null) {
                GetNearbyCommunityList.Response res = (GetNearbyCommunityList.Response) msg.getResponseBody();

                GetNearbyCommunityList.Response.Data data = res.getData();
                if (data != null) {
                    // On page 1 the header, the page limit and the data set are all reset from the
                    // response. For example, a total of 45 with pageSize 20 gives ceil(2.25) = 3
                    // pages and the header "周围小区(45)". A total of 0 or less leaves the bracketed
                    // count off.
                    if (page == 1) {
                        total = data.getCount();
                        titleView.setText("周围小区" + (total <= 0 ? "" : ("(" + total + ")")));
                        setMaxPage((int) Math.ceil((float) total / pageSize));
                        communities = data.getCommunityList();
                        adapter.setDataSet(communities);
                    } else {
                        // Later pages recompute the limit from the stored page 1 total rather than
                        // from this response, then append their rows to the existing list.
                        setMaxPage((int) Math.ceil((float) total / pageSize));
                        communities.addAll(data.getCommunityList());
                    }
                    // Runs after both the replace and the append branch, so the view redraws in
                    // either case.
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

    /**
     * Binds each community to the nearby-list item layout, showing only its name.
     */
    public final class ItemAdapter extends AbsRecyclerAdapter<GetNearbyCommunityList.Response.Community> {


        public ItemAdapter(Context context, ArrayList<GetNearbyCommunityList.Response.Community> mDataSet) {
            super(context, mDataSet, R.layout.yl_widget_nearby_apart_list_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ViewHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, GetNearbyCommunityList.Response.Community data, int position, int realPosition) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.nameView.setText(data.getCommName());
        }

        public class ViewHolder extends AbsViewHolder {

            TextView nameView;
            public ViewHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);

                // Looks up the id inside the item view, so it finds the row's own text view rather
                // than the fragment's title view.
                nameView = (TextView) itemView.findViewById(R.id.yl_tv_title);
            }
        }
    }

}
