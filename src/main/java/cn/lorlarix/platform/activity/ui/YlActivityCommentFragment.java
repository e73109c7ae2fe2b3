/*
 * Shows a paged list of comments for one activity, with two header rows above it: an activity card
 * and a comment-count title. The activity id comes from the fragment arguments, and every page
 * resume posts a fresh refresh. Each request asks for 10 comments and, from page 2 on, sends the
 * id of the last loaded comment as a cursor. A successful page stores the activity returned with
 * it in the shared `activity` field, which both headers and the delete callback read, and appends
 * the comments to `dataSet`. When paging finishes, the footer text is chosen by whether any
 * comment is loaded.
 */
package cn.lorlarix.platform.activity.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.activity.model.Activity;
import cn.lorlarix.platform.activity.model.ActivityComment;
import cn.lorlarix.platform.activity.model.ActivityInfoCommentListParam;
import cn.lorlarix.platform.activity.model.ActivityInfoCommentListResponse;
import cn.lorlarix.platform.activity.recycler.holders.ActivityHolderComment;
import cn.lorlarix.platform.activity.recycler.listeners.ActivityCommentListener;
import cn.lorlarix.platform.activity.widget.StudioActivityCard;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class YlActivityCommentFragment extends PagingFragment {

    /**
     * Created together with the adapter in getListAdapter; onPagingSuccess appends each page to
     * it, and getRequestParams reads its last item as the paging cursor.
     */
    private DataSet<ActivityComment> dataSet;
    private AbsAdapter<ActivityComment> adapter;

    private String activityId;
    private StudioActivityCard activityCard;
    /**
     * Null until a response carries activity info; both header rows skip binding while it is null.
     */
    private Activity activity;
    private View titleView;

    /**
     * Built once and reused every time the activity card header binds its image.
     */
    private final ImageOptions imageOptions = YlImageOptions.createPictureBuilder().build();

    @Override
    public void onAddHeaderView(Attachment attach) {
        super.onAddHeaderView(attach);
        // 活动信息
        activityCard = new StudioActivityCard(getAttachedActivity());
        attach.addHeader(new AttachmentViewHolder(getAttachedActivity(), getRecyclerView(), activityCard) {
            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);
                if (null == activity) {
                    return;
                }
                // Falls back to an empty URL when the activity has no background images; only the
                // first image is used.
                String url = "";
                List<Image> dataSource = activity.getBgImages();
                if (null != dataSource && !dataSource.isEmpty()) {
                    url = dataSource.get(0).getUrl();
                }
                String title = activity.getActivityName();
                activityCard.setImage(url, imageOptions);
                activityCard.setTitle(title);
            }

            @Override
            public void onClick(int position) {
                super.onClick(position);
                if (null == activity) {
                    return;
                }
                String activityId = activity.getId();
                String url;
                // A detail URL sent by the server takes priority; otherwise the URL is built from
                // the activity id.
                if (!TextUtils.isEmpty(activity.getDetailUrl())) {
                    url = activity.getDetailUrl();
                } else {
                    url = H5Configs.getActivityDetail(activityId);
                }
                PageIntent intent = new PageIntent("webview", activityId);
                intent.putExtra("url", url);
                Sdk.page().gotoPage(intent, null);
            }
        });
        // 标题
        titleView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_activity_comment_title, null,
                false);
        attach.addHeader(new AttachmentViewHolder(getAttachedActivity(), getRecyclerView(), titleView) {
            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);
                if (null == activity) {
                    return;
                }
                int count = activity.getCountOfComment();
                // No comments hides the whole title row; with 3 comments it shows the text ending
                // in "（3）".
                if (count == 0) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    TextView mTitleTv = (TextView) titleView.findViewById(R.id.yl_tv_comment_count_tips);
                    mTitleTv.setText("关于该商品的邻里口碑（" + count + "）");
                }
            }
        });
    }

    /**
     * Sets the title, white list background and empty-state text, then reads the activity id that
     * every request sends.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化标题
        setTitle("邻里口碑");
        // 背景颜色
        getRecyclerView().setBackgroundColor(Color.WHITE);
        // 空数据提示
        getPageTools().getParams(PageTool.STATE_EMPTY).setContent("暂无评价哦");
        // 获取参数
        activityId = getArguments().getString("activityId");
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Posting onto the recycler view's queue runs the refresh after the current resume pass,
        // so the list reloads each time the page comes back.
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    protected int getPagingCount() {
        // Matches the size fixed at 10 in getRequestParams, which does not use its pageSize
        // argument.
        return 10;
    }

    @Override
    public YlAdapter getListAdapter() {
        // Adapter and data set are created together on first call, so dataSet is non-null once the
        // list has asked for its adapter.
        if (null == adapter) {
            dataSet = new DataSet<ActivityComment>();
            adapter = new AbsAdapter<ActivityComment>(getAttachedActivity(), dataSet, ActivityHolderComment.class);
            adapter.setViewHolderListener(new ActivityCommentListener() {
                @Override
                public void onDeleteComment() {
                    // The activity is updated only in memory; with no activity loaded yet the
                    // deletion changes nothing here.
                    if (null != activity) {
                        // 评论删除后标记为未评论
                        activity.setIsComment(0);
                    }
                }
            });
        }
        return adapter;
    }

    @Override
    public RequestParams getRequestParams(int page, int pageSize) {
        ActivityInfoCommentListParam params = new ActivityInfoCommentListParam();
        // 分页
        params.setSize(10);
        // 活动Id
        params.setActivityId(activityId);
        // 最后一条的Id
        if (page > 1) {
            // Cursor paging: for page 2 or later the id of the last comment already shown is sent,
            // e.g. after 10 comments the id at index 9.
            ActivityComment lastItem = dataSet.getItem(dataSet.getCount() - 1);
            params.setLastId(lastItem.getId());
        }
        return params;
    }

    @Override
    public Type getResType() {
        return ActivityInfoCommentListResponse.class;
    }

    @Override
    protected int onPagingSuccess(int page, Object response) {
        ActivityInfoCommentListResponse data = (ActivityInfoCommentListResponse) response;
        // A null response counts as a page with zero new items.
        if (null == data) {
            return 0;
        }
        ActivityInfoCommentListResponse.Data datas = data.getData();
        Activity activityInfo = datas.getActivity();
        // The activity is replaced only when the response includes one, so a later page without it
        // keeps the earlier value.
        if (null != activityInfo) {
            activity = activityInfo;
        }
        ArrayList<ActivityComment> activityData = datas.getCommentList();
        // Null or empty lists return 0 and leave dataSet unchanged.
        if (null == activityData || activityData.isEmpty()) {
            return 0;
        }
        dataSet.addDataSet(activityData);
        // Returns only the count added by this page, not the total loaded.
        return activityData.size();
    }

    @Override
    protected void onPagingFinished(int page) {
        super.onPagingFinished(page);
        String content;
        // Shows the empty message when nothing is loaded at all, otherwise an end marker below the
        // last comment.
        if (dataSet.isEmpty()) {
            content = "暂无评价哦";
        } else {
            content = "--  The End  --";
        }
        getFooterToolsLayout().getParams(PageTool.STATE_EMPTY).setContent(content);
    }
}
