/*
 * Report screen for one post. onViewCreated reads the post id, creates the reasons list and its
 * adapter, and starts the first load. Tapping the error layout retries the load. A row tap stores
 * its index, which the adapter highlights. The submit button sends the chosen reason's text and
 * type and closes the page on success.
 */
package cn.lorlarix.platform.feed.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.feed.model.GetFeedReportType;
import cn.lorlarix.platform.feed.model.SubmitFeedReport;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yl_fragment_feed_report)
public class YlFeedReportFragment extends PageFragment {
    @BindView(R.id.yl_layout_loading)
    View yl_layout_loading;
    @BindView(R.id.yl_layout_network_error)
    View yl_layout_network_error;
    @BindView(R.id.yl_btn_submit_report)
    Button yl_btn_submit_report;
    @BindView(R.id.yl_listview)
    ListView yl_listview;

    /**
     * Backing list of ReportItemAdapter; loaded reasons are appended in place, so the adapter sees
     * them without being replaced.
     */
    private ArrayList<GetFeedReportType.Response.Report> reports;
    private ReportItemAdapter reportAdapter;
    /**
     * Index into reports of the chosen reason; -1 means no row has been tapped yet.
     */
    private int selectedPosition = -1;
    private String postId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("举报");
        yl_layout_loading.setVisibility(View.VISIBLE);
        postId = getArguments().getString("postId");
        reports = new ArrayList<>();
        reportAdapter = new ReportItemAdapter(getAttachedActivity(), reports);
        yl_listview.setAdapter(reportAdapter);
        // null is passed because the method never reads its view argument.
        requestReportList(null);
    }

    @OnClick(R.id.yl_layout_network_error)
    public void requestReportList(View view) {
        yl_layout_network_error.setVisibility(View.GONE);
        yl_layout_loading.setVisibility(View.VISIBLE);
        GetFeedReportType.Request req = new GetFeedReportType.Request();
        HttpGetTaskMessage taskMessage = new HttpGetTaskMessage(req, GetFeedReportType.Response.class);
        taskMessage.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException error, boolean callbackThread) {
                super.onError(error, callbackThread);
                // Only the error path shows the retry layout. A successful reply whose response,
                // data or result list is null leaves the list empty with no error shown.
                yl_layout_network_error.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                yl_layout_loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(HttpTaskMessage response) {
                GetFeedReportType.Response res = (GetFeedReportType.Response) response.getResponseBody();
                if (res != null && res.getData() != null
                        && res.getData().getResult() != null) {
                    // Results are appended to the existing reports rather than replacing them.
                    for (int i = 0; i < res.getData().getResult().size(); i++) {
                        reports.add(res.getData().getResult().get(i));
                    }
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });
        sendMessage(taskMessage);
    }

    @OnClick(R.id.yl_btn_submit_report)
    public void requestReport(View view) {
        // -1 means nothing is chosen, so a prompt toast is shown and no request is sent.
        if (selectedPosition == -1) {
            ToastUtil.show("请选择举报理由");
        } else {
            SubmitFeedReport.Request req = new SubmitFeedReport.Request();
            req.setPostId(postId);
            // The stored index points into reports: tapping the third row sends the text and type
            // of reports.get(2).
            req.setReportContent(reports.get(selectedPosition).getReport());
            req.setReportType(reports.get(selectedPosition).getType());
            // This request goes out as a named task with the request in its input bundle, while
            // the list load is an HTTP GET message.
            TaskMessage taskMessage = new TaskMessage("feed/request_report");
            taskMessage.getInParams().putSerializable("request", req);
            taskMessage.setCallback(new TaskCallback() {
                @Override
                public void onError(TaskException error, boolean callbackThread) {
                    super.onError(error, callbackThread);
                    ToastUtil.show(error.getMessage());
                }

                @Override
                public void onSuccess(TaskMessage response) {
                    super.onSuccess(response);
                    ToastUtil.show("提交成功");
                    popToBack();
                }
            });
            sendMessage(taskMessage);
        }
    }


    @OnItemClick(R.id.yl_listview)
    public void onItemClick(int position) {
        // Redrawing the whole list moves the highlight from the old row to the new one.
        selectedPosition = position;
        reportAdapter.notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so getView can read the fragment's selectedPosition.
     */
    public final class ReportItemAdapter extends AbsBaseAdapter<GetFeedReportType.Response.Report> {

        public ReportItemAdapter(Context mContext, List<GetFeedReportType.Response.Report> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_feed_report_item);
        }

        @Override
        public void getView(int position, GetFeedReportType.Response.Report data, View view) {
            ImageView yl_iv_feed_report_item = (ImageView) view.findViewById(R.id.yl_iv_feed_report_item);
            TextView yl_tv_feed_report_item = (TextView) view.findViewById(R.id.yl_tv_feed_report_item);
            View yl_view_line = view.findViewById(R.id.yl_view_line);

            // The chosen row gets the selected image and every other row the unselected one, so at
            // most one row looks selected.
            if (selectedPosition == position) {
                yl_iv_feed_report_item.setBackgroundResource(R.drawable.btn_photo_yes);
            } else {
                yl_iv_feed_report_item.setBackgroundResource(R.drawable.btn_report_noselected);
            }
            yl_tv_feed_report_item.setText(data.getReport());
            // Hides the divider under the last row: with 5 reasons, row 4 hides it and rows 0 to 3
            // show it. Both branches set visibility because row views are reused.
            if (position == getCount() - 1) {
                yl_view_line.setVisibility(View.GONE);
            } else {
                yl_view_line.setVisibility(View.VISIBLE);
            }
        }
    }
}
