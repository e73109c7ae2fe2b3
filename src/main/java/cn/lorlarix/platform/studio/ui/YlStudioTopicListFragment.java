/*
 * Shows a studio's home page: a header with the owner's avatar, name, gender, community and
 * distance, above a paged timeline of topics. onViewCreated reads the studio id and name from the
 * arguments and calls requestStudioHome. When that succeeds, setHeaderView builds the header and
 * onRefresh starts the paged timeline requests, which onRequestList and onRequestSuccess serve.
 * The topics list is shared between the fragment and StudioHomeAdapter. Praise toggles, newly
 * posted topics and edits or deletions made on the detail page all change that shared data, and
 * the adapter is then notified. Until the studio field is set, errors and retries go to the studio
 * request rather than the timeline.
 */
package cn.lorlarix.platform.studio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.AbsRecyclerPagingFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.adapter.StudioTopicAdapter;
import cn.lorlarix.platform.studio.model.CreateStudio;
import cn.lorlarix.platform.studio.model.GetStudioHome;
import cn.lorlarix.platform.studio.model.StudioComment;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.platform.studio.model.StudioTopicPraise;
import cn.lorlarix.platform.studio.model.StudioTopicUnPraise;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.BaseActivity;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 工作室主页
 */
@ContentView(R.layout.yl_fragment_studio_topic_list)
public class YlStudioTopicListFragment extends AbsRecyclerPagingFragment {

    /**
     * Created lazily in getListAdapter and backed by the same topics list this fragment fills.
     */
    private StudioHomeAdapter studioAdapter;
    /**
     * Null until the studio home request succeeds; several methods check it to tell whether the
     * header has loaded.
     */
    private CreateStudio.Studio studio;
    /**
     * True only when the studio's user id equals the logged-in user's id; this decides whether the
     * post menu is added.
     */
    private boolean isOwner;
    /**
     * These annotated views live in the header layout and are bound when setHeaderView injects it,
     * so they are usable only after that.
     */
    @ViewInject(R.id.yl_iv_user_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.yl_tv_nick_name)
    private TextView nickNameView;
    @ViewInject(R.id.yl_iv_gender)
    private ImageView genderView;
    @ViewInject(R.id.yl_tv_studio_comm)
    private TextView commView;
    @ViewInject(R.id.yl_tv_studio_distance)
    private TextView distanceView;
    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;
    @ViewInject(R.id.yl_layout_feed_list_empty)
    private View emptyView;
    @ViewInject(R.id.yl_tv_feed_list_empty)
    private TextView emptyText;
    /**
     * Thin divider added once to the base footer in getFooterView; onRequestSuccess sizes it and
     * toggles its visibility.
     */
    private View footerDividerView;
    /**
     * Both request codes are constant variables, which lets onFragmentResult use them as switch
     * case labels.
     */
    private final int postRequestCode = 1000;
    private final int detailRequestCode = 1001;
    /**
     * Stays empty until onViewCreated reads the fragment arguments; timeline requests and page
     * tracking send it.
     */
    private String studioId = "";
    private ArrayList<StudioTimeline.Response.Topic> topics = new ArrayList<>();
    /**
     * Set while a praise or unpraise request is in flight so a second tap is ignored; both
     * callbacks clear it.
     */
    private boolean isPraising = false;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the arguments bundle is present with "studioId" and "studioName".
        Bundle bundle = getArguments();
        studioId = bundle.getString("studioId");
        String studioName = bundle.getString("studioName");
        setTitle(studioName);
        loadingView.setVisibility(View.VISIBLE);
        getSwipeRefreshLayout().setEnabled(true);
        // Only the studio home request starts here; the timeline list is requested after it
        // succeeds.
        requestStudioHome();
        emptyText.setText("还没有发不过工作室动态哦");
    }

    @Override
    public synchronized AbsRecyclerAdapter<?> getListAdapter() {
        if (studioAdapter == null) {
            studioAdapter = new StudioHomeAdapter(getAttachedActivity(), topics);
            studioAdapter.setOnItemClickListener(this);
        }
        return studioAdapter;
    }

    @Override
    public HttpRequest onRequestList(int page, int pageSize) {
        String lastTopicId = "";
        if (!topics.isEmpty() && page > 1) {
            lastTopicId = topics.get(topics.size() - 1).getId();
        }
        StudioTimeline.Request request = new StudioTimeline.Request();
        request.setLastTopicId(lastTopicId);
        request.setSize(pageSize);
        request.setStudioId(studioId);
        return request;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return StudioTimeline.Response.class;
    }

    @Override
    public void onRequestStart(int page) {

    }

    @Override
    public void onRequestFailed(int page, TaskException error) {

    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage msg) {
        // The cast matches the class returned by getResponseClass.
        StudioTimeline.Response res = (StudioTimeline.Response) msg.getResponseBody();
        StudioTimeline.Response.Data data = res.getData();
        if (data != null) {
            // A first page replaces the list, while later pages append to it.
            if (page == 1) {
                topics.clear();
            }
            // An empty or missing page means the end was reached. The divider is drawn as a
            // 0.5dp-wide vertical line as tall as the footer, 46dp from the left. The maximum page
            // is capped at the current page so no further pages are requested.
            if (data.getTopicList() == null || data.getTopicList().isEmpty()) {
                footerDividerView.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) footerDividerView.getLayoutParams();
                lp.width = DensityUtil.dip2px(0.5f);
                lp.height = DensityUtil.getHeight(getFooterView());
                lp.leftMargin = DensityUtil.dip2px(46);
                footerDividerView.setLayoutParams(lp);
                setMaxPage(getCurrPage());
            } else {
                // A non-empty page leaves paging open-ended, so the next page is requested on
                // scroll.
                setMaxPage(Integer.MAX_VALUE);
                topics.addAll(data.getTopicList());
                footerDividerView.setVisibility(View.GONE);
            }
            // On a first page, the earlier divider choice is overridden: it shows only when the
            // adapter holds items.
            if (page == 1) {
                if (getListAdapter().isEmpty()) {
                    footerDividerView.setVisibility(View.GONE);
                } else {
                    footerDividerView.setVisibility(View.VISIBLE);
                }
            }

            getListAdapter().notifyDataSetChanged();

            // The empty view follows the adapter's content after every successful page.
            if (studioAdapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs once the studio home response arrives. It stores the studio, inflates the header, binds
     * this fragment's annotated fields to views inside it and adds it to the adapter, then fills
     * in the owner's details. A null studio leaves everything untouched.
     */
    private void setHeaderView(CreateStudio.Studio studio) {
        if (studio != null) {
            this.studio = studio;
            setTitle("工作室动态");
            View headerView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_fragment_studio_topic_list_header, null);
            Sdk.view().inject(this, headerView);
            getListAdapter().addHeaderView(headerView);
            String selfUserId = LoginUserPrefs.getInstance().getId();
            // Assumes the studio's user id is non-null.
            isOwner = studio.getUserId().equals(selfUserId);
            if (isOwner) {
                // Only the owner gets a post menu item, which opens the post page for a result
                // under postRequestCode.
                addMenuTextLight("发布", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onControlEvent("PostStudioMoments", getPageName());
                        YlPageManager.INSTANCE.openPageForResult("studio/feed/post", null, postRequestCode);
                    }
                });
            }

            ImageOptions options = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                    .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                    .setCircular(true)
                    .build();
            Sdk.image().bind(avatarView, studio.getUserPhotoUrl(), options, null);
            nickNameView.setText(studio.getUserNickName());

            // A gender of 0 selects one icon, and every other value selects the other.
            genderView.setImageResource(studio.getGender() == 0 ? R.drawable.ico_list_girl : R.drawable.ico_list_boy);

            String distance = "";
            // A distance of zero or less leaves the text blank instead of formatting it.
            if (studio.getDistance() > 0.0) {
                distance = UtilFormat.formatDistance(studio.getDistance());
            }
            distanceView.setText(distance);
            commView.setText("来自 " + studio.getCommName());

        }
    }


    @Override
    public void onRequestFinish(int page) {
        // Hides the loading overlay when any timeline page finishes, whether it succeeded or
        // failed.
        loadingView.setVisibility(View.GONE);
    }

    @Event(R.id.yl_iv_user_avatar)
    private void onAvatarClick(View view) {
        // Ignored until the header has loaded, because the profile page needs the studio's user
        // id, photo and nickname.
        if (studio != null) {
            PageIntent intent = new PageIntent("person/profile", studio.getUserId());
            intent.putExtra("userId", studio.getUserId());
            intent.putExtra("attachment", studio.getUserPhotoUrl());
            intent.putExtra("nickName", studio.getUserNickName());
            Sdk.page().gotoPage(intent, null);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // Click positions include header rows, so the header count is subtracted to get a data
        // index. Example: with one header, a click at position 3 opens item 2.
        if (position >= studioAdapter.getHeaderCount() && position <= studioAdapter.getHeaderCount() + studioAdapter.getCount()) {
            position -= studioAdapter.getHeaderCount();
            StudioTimeline.Response.Topic topic = studioAdapter.getItem(position);
            openPageStudioTopicDetail(topic, position);
        }
    }


    public void openPageStudioTopicDetail(StudioTimeline.Response.Topic topic, int position) {
        openPageStudioTopicDetail(topic, null, position);
    }

    /**
     * The reply comment is accepted but not forwarded. The detail page receives the topic id and
     * the list position, and it returns that position so onFragmentResult can find the topic
     * again.
     */
    public void openPageStudioTopicDetail(StudioTimeline.Response.Topic topic, StudioComment replyComment, int position) {
        if (topic != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("listPosition", position);
            bundle.putSerializable("topicId", topic.getId());
            YlPageManager.INSTANCE.openPageForResult("studio/feed/detail", bundle, detailRequestCode);
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results other than OK are ignored, as are all results before the studio has loaded.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case postRequestCode:
                    if (studio != null) {
                        // A successful post increments the studio's topic count and puts the
                        // returned topic at the top of the adapter's data.
                        studio.setCountOfTopic(studio.getCountOfTopic() + 1);
                        StudioTimeline.Response.Topic topic = (StudioTimeline.Response.Topic) data.getSerializable("topic");
                        studioAdapter.getDataSet().add(0, topic);
                        studioAdapter.notifyDataSetChanged();
                        if (studioAdapter.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case detailRequestCode:
                    if (studio != null) {
                        // A position of -1 means the detail page returned none. The same -1
                        // default marks each count or flag as absent, so only the values actually
                        // returned overwrite the topic.
                        int position = data.getInt("listPosition", -1);
                        if (position != -1) {
                            StudioTimeline.Response.Topic topic = studioAdapter.getItem(position);
                            if (topic != null) {
                                boolean isDelete = data.getBoolean("isDelete", false);
                                if (isDelete) {
                                    // A deletion removes the topic object itself, not an index.
                                    studioAdapter.getDataSet().remove(topic);
                                } else {
                                    int pariseCount = data.getInt("pariseCount", -1);
                                    int replyCount = data.getInt("replyCount", -1);
                                    int isParise = data.getInt("isParise", -1);
                                    if (pariseCount != -1) {
                                        topic.setCountOfPraise(pariseCount);
                                    }
                                    if (replyCount != -1) {
                                        topic.setCountOfComment(replyCount);
                                    }
                                    if (isParise != -1) {
                                        topic.setWasPraised(isParise);
                                    }
                                }
                                studioAdapter.notifyDataSetChanged();
                                if (studioAdapter.isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Connects the generic topic adapter to this page. Profile and gallery clicks open pages
     * directly, detail clicks go through the fragment's own detail method so results come back to
     * it, and praise clicks go to requestPraise. The "more" action does nothing here.
     */
    public class StudioHomeAdapter extends StudioTopicAdapter<StudioTimeline.Response.Topic> {
        public StudioHomeAdapter(BaseActivity mContext, ArrayList<StudioTimeline.Response.Topic> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_studio_home_time_line_item);
        }

        @Override
        public void openPageUserProfile(String userId, Bundle bundle) {
            YlPageManager.INSTANCE.openPage("person/profile", userId, bundle);
        }

        @Override
        public void openPageStudioTopicGallery(Bundle bundle) {
            YlPageManager.INSTANCE.openPage("studio/topic/gallery", bundle);
        }

        @Override
        public void openPageStudioTopicDetail(StudioTimeline.Response.Topic topic, StudioComment replyComment, int position) {
            YlStudioTopicListFragment.this.openPageStudioTopicDetail(topic, replyComment, position);
        }

        @Override
        public void onClickPraise(StudioTimeline.Response.Topic topic, Runnable runnable) {
            YlStudioTopicListFragment.this.requestPraise(topic, runnable);
        }

        @Override
        public void onClickStudioMore(int position, StudioTimeline.Response.Topic topic, View view) {

        }
    }

    /**
     * Ignores a null topic and taps made while a request is in flight. A wasPraised of 1 means the
     * topic is already praised, so the tap undoes the praise; any other value sends a praise.
     */
    private void requestPraise(StudioTimeline.Response.Topic topic, Runnable runnable) {
        if (topic == null || isPraising) {
            return;
        }
        if (topic.getWasPraised() == 1) {
            unPraiseTopic(topic, runnable);
        } else {
            Bundle params = new Bundle();
            params.putString("studioId", topic.getStudioId());
            params.putString("topicId", topic.getId());
            Tracker.onControlEvent("PraceStudioMoments", getPageName());
            praiseTopic(topic, runnable);
        }
    }

    /**
     * Sends the praise task and sets the in-flight flag. On success, the topic's praised state and
     * count are taken from the server response rather than changed locally, and then the adapter's
     * runnable runs to refresh the row. On error, the message is shown as a toast and the topic is
     * left unchanged.
     */
    private void praiseTopic(final StudioTimeline.Response.Topic topic, final Runnable callback) {
        isPraising = true;
        final String topicId = topic.getId();
        final String studioId = topic.getStudioId();
        TaskMessage request = new TaskMessage("studio/request_studio_praise");
        Bundle bundle = request.getInParams();
        bundle.putString("studioId", studioId);
        bundle.putString("topicId", topicId);
        request.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException error, boolean onCallback) {
                super.onError(error, onCallback);
                isPraising = false;
                if (error != null) {
                    ToastUtil.show(error.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage taskMessage) {
                super.onSuccess(taskMessage);
                isPraising = false;
                StudioTopicPraise.Response response = (StudioTopicPraise.Response) taskMessage.getOutParams().getSerializable("response");
                topic.setWasPraised(response.getData().getWasPraised());
                topic.setCountOfPraise(response.getData().getCount());
                if (callback != null) {
                    callback.run();
                }
            }
        });
        sendMessage(request);
    }

    /**
     * Mirrors praiseTopic with the un-praise task, updating the state and count from the server
     * response in the same way.
     */
    private void unPraiseTopic(final StudioTimeline.Response.Topic topic, final Runnable callback) {
        isPraising = true;
        final String topicId = topic.getId();
        final String studioId = topic.getStudioId();
        TaskMessage request = new TaskMessage("studio/request_studio_un_praise");
        Bundle bundle = request.getInParams();
        bundle.putString("studioId", studioId);
        bundle.putString("topicId", topicId);
        request.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException error, boolean onCallback) {
                super.onError(error, onCallback);
                isPraising = false;
                if (error != null) {
                    ToastUtil.show(error.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage taskMessage) {
                super.onSuccess(taskMessage);
                isPraising = false;
                StudioTopicUnPraise.Response response = (StudioTopicUnPraise.Response) taskMessage.getOutParams().getSerializable("response");
                topic.setWasPraised(response.getData().getWasPraised());
                topic.setCountOfPraise(response.getData().getCount());
                if (callback != null) {
                    callback.run();
                }
            }
        });
        sendMessage(request);
    }

    private void requestStudioHome() {
        GetStudioHome.Request request = new GetStudioHome.Request();
        request.setStudioId(studioId);
        // The response is parsed as a CreateStudio.Response, whose data holds the studio.
        HttpTaskMessage message = new HttpGetTaskMessage(request, CreateStudio.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                // The loading overlay is shown only while no studio has loaded yet.
                if (studio == null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(TaskException error, boolean onCallback) {
                super.onError(error, onCallback);
                ToastUtil.show(error.getMessage());
                // Before the header loads this shows the full error page; afterwards it shows only
                // the footer error.
                YlStudioTopicListFragment.this.showErrorView();
            }

            @Override
            public void onSuccess(HttpTaskMessage taskMessage) {
                // A missing body is raised as a TaskException instead of being parsed.
                if (taskMessage == null || taskMessage.getResponseBody() == null) {
                    throw new TaskException();
                }
                CreateStudio.Response res = (CreateStudio.Response) taskMessage.getResponseBody();
                CreateStudio.Response.Data data = res.getData();
                if (data != null) {
                    CreateStudio.Studio studio = data.getStudio();
                    data.getFansList();
                    // The header is built before refreshing, so the timeline loads beneath it and
                    // later error handling sees a non-null studio.
                    YlStudioTopicListFragment.this.setHeaderView(studio);
                    YlStudioTopicListFragment.this.onRefresh();
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingView.setVisibility(View.GONE);
            }
        });
        sendMessage(message);
    }

    @Override
    public View getFooterView() {
        ViewGroup view = (ViewGroup) super.getFooterView();
        if (footerDividerView == null) {
            footerDividerView = new View(getAttachedActivity());
            footerDividerView.setBackgroundResource(R.color.divider);
            view.addView(footerDividerView);
        }
        return view;
    }

    @Override
    public void showErrorView() {
        // Before the studio loads, the failure replaces the whole page; afterwards, only the
        // footer reports it, keeping the loaded topics visible.
        if (studio == null) {
            super.showErrorView();
        } else {
            showFooterErrorView();
        }
    }

    @Override
    public void onClickNetworkErrorLayout() {
        // The retry repeats whichever request failed: the studio home request if the header never
        // loaded, otherwise the timeline retry from the base class.
        if (studio == null) {
            requestStudioHome();
        } else {
            super.onClickNetworkErrorLayout();
        }
    }

    @Override
    public void setFoterViewVisibility() {
        // Whenever the base class asks for the footer, it is shown and the empty view is hidden.
        showFooterView();
        hideEmptyView();
    }

    @Override
    public Bundle getPageTrackArgs() {
        // The base class's arguments are dropped; page tracking receives a new bundle holding only
        // the studio id.
        super.getPageTrackArgs();
        Bundle object = new Bundle();
        object.putString("id", studioId);
        return object;
    }

}
