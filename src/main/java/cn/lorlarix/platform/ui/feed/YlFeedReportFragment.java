/*
 * Lets the user pick one reason for disliking a post and submit it. On view creation it reads the
 * post id from the arguments, binds an adapter to an empty reports list and requests the reason
 * types over HTTP; the results are appended to that list. Tapping a row stores its index in
 * selectedPosition and redraws the rows so only that row shows the checked icon. Submitting builds
 * a request from the chosen reason and sends it as a task message; success shows a toast and
 * returns to the previous page. A failed type load shows a network error layout, and tapping it
 * runs the load again.
 */
package cn.lorlarix.platform.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.feed.GetFeedReportType;
import cn.lorlarix.platform.model.http.feed.SubmitFeedReport;
import cn.lorlarix.platform.ui.assist.adapter.AbsBaseAdapter;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报界面
 */

@ContentView(R.layout.yl_fragment_feed_report)
public class YlFeedReportFragment extends PageFragment {

    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;
    @ViewInject(R.id.yl_listview)
    private ListView reportListView;
    @ViewInject(R.id.yl_layout_network_error)
    private View networkErrorView;
    /**
     * Backing list shared with reportItemAdapter; the load callback appends into it, and
     * selectedPosition indexes into it.
     */
    private ArrayList<GetFeedReportType.Response.Report> reports;
    private ReportItemAdapter reportItemAdapter;
    /**
     * -1 means no reason has been chosen; any other value is a row position in reports.
     */
    private int selectedPosition = -1;
    private String postId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("不喜欢");
        loadingView.setVisibility(View.VISIBLE);

        // Requires an arguments bundle; if the postId key is absent, postId is left null and sent
        // that way with the report.
        postId = getArguments().getString("postId");
        // The list and adapter must exist before the first request, because its success callback
        // appends into reports and notifies the adapter.
        reports = new ArrayList<>();
        reportItemAdapter = new ReportItemAdapter(getAttachedActivity(), reports);
        reportListView.setAdapter(reportItemAdapter);
        // The view parameter is not read by the method, so null is enough for this direct call.
        requestReportList(null);
    }

    /**
     * 请求举报类型
     */
    @Event(R.id.yl_layout_network_error)
    private void requestReportList(View view) {
        // Clears an earlier error state, so a retry from the error layout starts with only the
        // loading layout showing.
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        GetFeedReportType.Request request = new GetFeedReportType.Request();
        HttpGetTaskMessage message = new HttpGetTaskMessage(request, GetFeedReportType.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // This error layout is also the retry target, wired to this method through the
                // event annotation above it.
                networkErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(HttpTaskMessage message) {
                GetFeedReportType.Response response = (GetFeedReportType.Response) message.getResponseBody();
                // Each level of the response is checked, so a missing body, data or result list
                // leaves the list unchanged instead of failing.
                if (response != null && response.getData() != null && response.getData().getResult() != null) {
                    for (int i = 0; i < response.getData().getResult().size(); i++) {
                        reports.add(response.getData().getResult().get(i));
                    }
                    reportItemAdapter.notifyDataSetChanged();
                }
            }
        });
        sendMessage(message);
    }

    /**
     * 请求举报
     */
    @Event(R.id.yl_btn_do_report)
    private void requestReport(View view) {
        // Submitting is refused with a toast until a row has been tapped.
        if (selectedPosition == -1) {
            ToastUtil.show("请选择不喜欢理由");
        } else {
            SubmitFeedReport.Request request = new SubmitFeedReport.Request();
            request.setPostId(postId);
            // The reason text and its type are both taken from the same selected entry in reports.
            request.setReportContent(reports.get(selectedPosition).getReport());
            request.setReportType(reports.get(selectedPosition).getType());

            // Sent as a named task instead of an HTTP message; the request object travels
            // serialized in the input bundle under the key "request".
            TaskMessage taskMessage = new TaskMessage("feed/request_report");
            taskMessage.getInParams().putSerializable("request", request);
            taskMessage.setCallback(new TaskCallback() {
                @Override
                public void onError(TaskException ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // The exception's own message is shown to the user unchanged.
                    ToastUtil.show(ex.getMessage());
                }

                @Override
                public void onSuccess(TaskMessage message) {
                    super.onSuccess(message);
                    ToastUtil.show("提交成功");
                    // After a successful submit the page closes and returns to the previous one.
                    popToBack();
                }
            });
            sendMessage(taskMessage);
        }
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.yl_listview)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Storing the position and then notifying the adapter makes the rows redraw, so the row
        // checked before loses its icon.
        selectedPosition = position;
        reportItemAdapter.notifyDataSetChanged();
    }

    /**
     * 报告item适配器
     */
    public final class ReportItemAdapter extends AbsBaseAdapter<GetFeedReportType.Response.Report> {

        public ReportItemAdapter(Context mContext, List<GetFeedReportType.Response.Report> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_feed_report_item);
        }

        @Override
        public void getView(int position, GetFeedReportType.Response.Report data, View convertView) {
            ImageView yl_iv_feed_report_item = (ImageView) convertView.findViewById(R.id.yl_iv_feed_report_item);
            TextView yl_tv_feed_report_item = (TextView) convertView.findViewById(R.id.yl_tv_feed_report_item);
            View yl_view_line = convertView.findViewById(R.id.yl_view_line);

            // Single choice: only the row whose position equals selectedPosition gets the checked
            // drawable, and while it is -1 no row does.
            if (selectedPosition == position) {
                yl_iv_feed_report_item.setBackgroundResource(R.drawable.btn_photo_yes);
            } else {
                yl_iv_feed_report_item.setBackgroundResource(R.drawable.btn_report_noselected);
            }
            yl_tv_feed_report_item.setText(data.getReport());

            // Only the last row hides its divider; with three reasons, position 2 has no line.
            // Setting the visibility both ways keeps the result right whatever state the view had
            // before.
            if (position == getCount() - 1) {
                yl_view_line.setVisibility(View.GONE);
            } else {
                yl_view_line.setVisibility(View.VISIBLE);
            }
        }
    }
}
