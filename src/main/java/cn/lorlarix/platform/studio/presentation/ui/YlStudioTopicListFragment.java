/*
 * Shows one studio's topic timeline. On creation and on each refresh it first fetches the studio
 * record, and only after that succeeds does it start the inherited paging load of topics. The
 * studio record feeds the list header and gates result handling. The shared topics data set backs
 * the adapter; each page is appended to it, delete callbacks trim it, and results from the detail
 * and post pages patch it. Paging requests continue from the id of the last loaded topic rather
 * than from an offset.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.widget.CustomPopupWindow;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.CreateStudio;
import cn.lorlarix.platform.studio.model.GetStudioHome;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.platform.studio.recycler.StudioTopicTimeLineCreator;
import cn.lorlarix.platform.studio.recycler.listeners.StudioHolderListener;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.lang.reflect.Type;

@ContentView(R.layout.yl_fragment_studio_topic_list)
public class YlStudioTopicListFragment extends PagingFragment {
    /**
     * These request codes tell apart results coming back in onFragmentResult: posting a topic uses
     * the first, and opening a topic's detail uses the second.
     */
    private final int addTopicRequestCode = 1000;
    private final int topicDetailRequestCode = 1080;

    private CreateStudio.Studio studio;
    private String studioId = "";
    /**
     * Shared with the adapter, so any change here shows on screen only after notifyDataSetChanged.
     */
    private DataSet<StudioTimeline.Response.Topic> topics = new DataSet<>();
    private AbsAdapter<StudioTimeline.Response.Topic> listAdapter;

    /**
     * Holds the menu popup currently open in a list item, so the page can dismiss it when paused.
     */
    private CustomPopupWindow popupWindow;//弹出的菜单

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must carry the studio id; a missing or empty studio name falls back to a
        // default title.
        final Bundle args = getArguments();
        studioId = args.getString("studioId");
        String studioName = args.getString("studioName");
        studioName = TextUtils.isEmpty(studioName) ? "小铺动态" : studioName;
        setTitle(studioName);
        view.setBackgroundResource(R.color.bg_light);

        getPageTools().getParams(PageTool.STATE_EMPTY).setContent("还没有发不过小铺动态哦");//设置默认的空占位显示内容

        // Starts the studio fetch, which in turn starts the first page load.
        onRefresh();
    }

    @Override
    public synchronized YlAdapter getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new AbsAdapter<>(getAttachedActivity(), topics, new StudioTopicTimeLineCreator());
            listAdapter.setViewHolderListener(new StudioHolderListener() {
                @Override
                public void onTopicDeleted(int listPosition, StudioTimeline.Response.Topic data) {
                    // Drops the topic from the shared data set and redraws, without another
                    // request.
                    topics.removeData(data);
                    listAdapter.notifyDataSetChanged();
                }

                @Override
                public boolean onClickReply(int listPosition, StudioTimeline.Response.Topic data) {
                    return false;
                }

                @Override
                public void onPraise(boolean isPraised, StudioTimeline.Response.Topic data) {
                }

                @Override
                public void onPopupWindowShow(CustomPopupWindow cpw) {
                    YlStudioTopicListFragment.this.popupWindow = cpw;
                }

                @Override
                public void onPopupWindowClose(CustomPopupWindow cpw) {
                    // Clears the field only if the closing popup is the one recorded, so an older
                    // popup closing after a newer one opened does not lose the newer reference.
                    if (YlStudioTopicListFragment.this.popupWindow == cpw) {
                        YlStudioTopicListFragment.this.popupWindow = null;
                    }
                }

                @Override
                public String getPageName() {
                    return YlStudioTopicListFragment.this.getPageName();
                }
            });
        }
        return listAdapter;
    }

    @Override
    public void onRefresh() {
        requestStudioHome();
    }

    /**
     * Fetches the studio record while a progress indicator is shown; the indicator is dismissed in
     * onFinished.
     */
    private void requestStudioHome() {
        showProgress();

        GetStudioHome.Request request = new GetStudioHome.Request();
        request.setStudioId(studioId);

        // The response body is parsed as CreateStudio.Response, which carries the studio in its
        // data.
        HttpTaskMessage message = new HttpGetTaskMessage(request, CreateStudio.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException exception, boolean callHapped) {
                super.onError(exception, callHapped);
                ToastUtil.show(exception.getMessage());
                // On failure the page shows the error state, and the topic list is not loaded.
                getPageTools().show(PageTool.STATE_ERROR);
            }

            @Override
            public void onSuccess(HttpTaskMessage message) {
                // A success with no body is turned into a task exception rather than treated as
                // empty.
                if (message == null || message.getResponseBody() == null) {
                    throw new TaskException();
                }
                CreateStudio.Response res = (CreateStudio.Response) message.getResponseBody();
                CreateStudio.Response.Data data = res.getData();
                if (data != null) {
                    studio = data.getStudio();
                    if (studio == null) {
                    }
                    // Redraws so the header, which reads the studio field, picks up the new
                    // record; then the inherited refresh loads the topic pages. When data is null,
                    // neither step happens.
                    listAdapter.notifyDataSetChanged();
                    YlStudioTopicListFragment.super.onRefresh();//加载动态列表
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });

        sendMessage(message);
    }

    @Override
    public RequestParams getRequestParams(int page, int size) {
        // The cursor is the last loaded topic's id, sent only for pages after the first. For
        // example, with 20 topics loaded and page 2 requested, it is the id of item 19; page 1
        // always sends an empty id.
        String lastTopicId = "";
        if (!topics.isEmpty()) {
            if (page > 1) {
                lastTopicId = topics.getItem(topics.getCount() - 1).getId();
            }
        }

        StudioTimeline.Request request = new StudioTimeline.Request();
        request.setLastTopicId(lastTopicId);
        request.setSize(size);
        request.setStudioId(studioId);
        return request;
    }

    @Override
    public Type getResType() {
        return StudioTimeline.Response.class;
    }

    @Override
    protected int onPagingSuccess(int page, Object response) {
        // Appends the page's topics and returns how many arrived, or 0 when the data or its list
        // is null or empty.
        int dataSize = 0;
        StudioTimeline.Response res = (StudioTimeline.Response) response;
        StudioTimeline.Response.Data data = res.getData();
        if (data != null) {
            if (data.getTopicList() != null && !data.getTopicList().isEmpty()) {
                topics.addDataSet(data.getTopicList());
                dataSize = data.getTopicList().size();
            }
            if (page == 1 && topics.isEmpty()) {
            }
        }
        return dataSize;
    }

    @Override
    public void onAddHeaderView(Attachment attachment) {
        super.onAddHeaderView(attachment);
        // Adds the studio header holder above the topics; its content is filled from the studio
        // field when it binds.
        attachment.addHeader(new TopicListHeadViewHolder(getAttachedActivity(), getRecyclerView()));
    }

    @Override
    public void onAddFooterView(Attachment attachment) {
        super.onAddFooterView(attachment);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == topicDetailRequestCode) {
                //从动态详情返回后，同步删除状态、点赞和评论数
                if (studio != null) {
                    // The detail page reports the item's list position; -1 means no position was
                    // returned, and the result is then ignored.
                    int pos = data.getInt("listPosition", -1);
                    if (pos != -1) {
                        StudioTimeline.Response.Topic t = topics.getItem(pos);
                        if (t != null) {
                            boolean isDelete = data.getBoolean("isDelete", false);
                            if (isDelete) {
                                topics.removeData(t);
                            } else {
                                // Each count or flag defaults to -1 when absent, and only values
                                // other than -1 overwrite the topic. For example, pariseCount 5
                                // with replyCount missing sets the praise count to 5 and keeps the
                                // comment count.
                                int pariseCount = data.getInt("pariseCount", -1);
                                int replyCount = data.getInt("replyCount", -1);
                                int isParise = data.getInt("isParise", -1);
                                if (pariseCount != -1) {
                                    t.setCountOfPraise(pariseCount);
                                }
                                if (replyCount != -1) {
                                    t.setCountOfComment(replyCount);
                                }
                                if (isParise != -1) {
                                    t.setWasPraised(isParise);
                                }
                            }
                            listAdapter.notifyDataSetChanged();
                            // After the local patch, a full refresh fetches the studio again and
                            // reloads the pages from the server.
                            onRefresh();
                        }
                    }
                }
            } else if (requestCode == addTopicRequestCode) {
                //发布成功了
                if (studio != null) {
                    //修改头部动态数
                    studio.setCountOfTopic(studio.getCountOfTopic() + 1);

                    // The post page returns the new topic, which is inserted first so it shows
                    // before the refresh completes.
                    StudioTimeline.Response.Topic topic = (StudioTimeline.Response.Topic) data.getSerializable("topic");
                    topics.addData(0, topic);
                    listAdapter.notifyDataSetChanged();
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        // Dismissing on pause keeps an item's menu from staying open over another page.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public Bundle getPageTrackArgs() {
        // The page tracking arguments carry only the studio id under "id"; the bundle from super
        // is not merged in.
        super.getPageTrackArgs();

        Bundle bundle = new Bundle();
        bundle.putString("id", this.studioId);

        return bundle;
    }

    /**
     * Header showing the studio owner's avatar, name, gender, community and distance; its fields
     * are filled by the generated view binding.
     */
    class TopicListHeadViewHolder extends AttachmentViewHolder {
        @BindView(R.id.yl_iv_user_avatar)
        ImageView yl_iv_user_avatar;
        @BindView(R.id.yl_tv_nick_name)
        TextView yl_tv_nick_name;
        @BindView(R.id.yl_iv_gender)
        ImageView yl_iv_gender;
        @BindView(R.id.yl_tv_studio_comm)
        TextView yl_tv_studio_comm;
        @BindView(R.id.yl_tv_studio_distance)
        TextView yl_tv_studio_distance;

        public TopicListHeadViewHolder(Context context, ViewGroup viewGroup) {
            super(context, viewGroup, R.layout.yl_fragment_studio_topic_list_header);
        }

        /**
         * Leaves the views untouched until the studio has loaded.
         */
        @Override
        public void onBindViewHolderAttachment(int position) {
            super.onBindViewHolderAttachment(position);
            if (studio != null) {
                String currUserId = LoginUserPrefs.getInstance().getId();
                // Compares the studio's owner id with the logged-in user's id; only the owner gets
                // the publish menu entry.
                final boolean isSlefStudio = studio.getUserId().equals(currUserId);
                if (isSlefStudio) {
                    addMenuTextLight("发布", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.onControlEvent("PostStudioMoments", YlStudioTopicListFragment.this.getPageName());

                            // Opens the post page for a result, so a new topic comes back through
                            // onFragmentResult under addTopicRequestCode.
                            YlPageManager.INSTANCE.openPageForResult("studio/feed/post", null, addTopicRequestCode);
                        }
                    });
                }
                ImageOptions options = new YlImageOptions.Builder(ImageSize.AVATAR)
                        .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                        .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                        .setCircular(true).build();
                Sdk.image().bind(yl_iv_user_avatar, studio.getUserPhotoUrl(), options, null);
                yl_tv_nick_name.setText(studio.getUserNickName());
                // Gender 0 picks the girl icon; any other value picks the boy icon.
                yl_iv_gender.setImageResource(studio.getGender() == 0 ? R.drawable.ico_list_girl : R.drawable.ico_list_boy);
                String distance = "";
                // Distance is formatted only when positive; zero or a negative value leaves the
                // text empty.
                if (studio.getDistance() > 0) {
                    distance = UtilFormat.formatDistance(studio.getDistance());
                }
                yl_tv_studio_distance.setText(distance);
                yl_tv_studio_comm.setText("来自 " + studio.getCommName());
            }
        }
    }
}
