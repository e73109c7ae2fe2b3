/*
 * Shows a feed of topics from studios the user follows. Paging uses the id of the last loaded
 * topic rather than a page number. Each reply is appended to topicData, which the adapter renders
 * through StudioHomeCreator. The adapter's holder listener removes deleted topics and tracks the
 * open popup so onPagePause can dismiss it. Results returned from the detail, create-topic and
 * studio-list pages edit the loaded topics in place or reload the feed. The create layout opens
 * the user's studio home, or the introduction page if the user has no studio.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.commons.widget.CustomPopupWindow;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.platform.studio.model.StudioTimelineFollowNews;
import cn.lorlarix.platform.studio.recycler.holders.StudioHomeCreator;
import cn.lorlarix.platform.studio.recycler.listeners.StudioHolderListener;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.lang.reflect.Type;

@ContentView(R.layout.yl_fragment_hometab_studio_topic_list)
@Deprecated
public class YlHomeTabStudioListFragment extends PagingFragment {


    /**
     * These codes let onFragmentResult tell apart the pages it opened: topic detail, topic
     * creation and the studio list.
     */
    public static final int REQUEST_CODE_STUDIO_DETAIL = 1080;
    public static final int REQUEST_CODE_CREATE_TOPIC = 1081;
    public static final int REQUEST_CODE_STUDIO_LIST = 1082;

    @BindView(R.id.yl_layout_create)
    View yl_layout_create;

    private DataSet<StudioTimeline.Response.Topic> topicData = new DataSet<>();
    private AbsAdapter<StudioTimeline.Response.Topic> adapter;
    private CustomPopupWindow popupWindow;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("邻家小铺");
        // The empty state has an image and no text. Both its button and a tap on the empty page
        // open "around/studio" with REQUEST_CODE_STUDIO_LIST, so the return from there can trigger
        // a reload.
        PageToolsParams emptyParams = getPageTools().getParams(PageTool.STATE_EMPTY);
        emptyParams.setImage(R.drawable.bg_studio_feed_nodata);
        emptyParams.setContent("");
        emptyParams.setBackground(R.color.bg_light);
        emptyParams.setButton("去关注", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YlPageManager.INSTANCE.openPageForResult("around/studio", null, REQUEST_CODE_STUDIO_LIST);
            }
        });

        getPageTools().setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int state) {
                // Only the empty state is handled here. Other states return false.
                boolean consumed = false;
                if (state == PageTool.STATE_EMPTY) {
                    YlPageManager.INSTANCE.openPageForResult("around/studio", null, REQUEST_CODE_STUDIO_LIST);
                    consumed = true;
                }
                return consumed;
            }
        });
        onRefresh();

    }

    @Override
    public YlAdapter getListAdapter() {
        // The adapter is built once. Its listener works on the same topicData that paging fills.
        if (adapter == null) {
            adapter = new AbsAdapter<StudioTimeline.Response.Topic>(getAttachedActivity(), topicData, new StudioHomeCreator());
            adapter.setViewHolderListener(new StudioHolderListener() {
                @Override
                public String getPageName() {
                    return YlHomeTabStudioListFragment.this.getPageName();
                }

                @Override
                public void onTopicDeleted(int position, StudioTimeline.Response.Topic topic) {
                    // The topic is removed by identity and the whole list is refreshed, not just
                    // one row.
                    topicData.removeData(topic);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public boolean onClickReply(int position, StudioTimeline.Response.Topic data) {
                    return false;
                }

                @Override
                public void onPopupWindowShow(CustomPopupWindow cpw) {
                    // Holds the most recently shown popup. A close clears it only when it is that
                    // same instance, so closing an older popup keeps the newer reference for
                    // onPagePause.
                    popupWindow = cpw;
                }

                @Override
                public void onPopupWindowClose(CustomPopupWindow cpw) {
                    if (cpw == popupWindow) {
                        popupWindow = null;
                    }
                }

                @Override
                public void onPraise(boolean priased, StudioTimeline.Response.Topic topic) {

                }
            });
        }
        return adapter;
    }

    @Override
    public void onAddHeaderView(Attachment attach) {
        super.onAddHeaderView(attach);
        // Adds a 9dp spacer, converted to pixels, as a header above the first topic.
        View header = new View(getAttachedActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(9f));
        header.setLayoutParams(params);
        attach.addHeader(new AttachmentViewHolder(getAttachedActivity(), getRecyclerView(), header) {
            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);
            }
        });
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {

        // For page 1, or while nothing is loaded, the cursor is empty. Otherwise it is the id of
        // the last loaded topic; with 20 topics loaded, page 2 sends the id at index 19.
        String lastTopicId = "";
        if (!topicData.isEmpty() && page > 1) {
            lastTopicId = topicData.getItem(topicData.getCount() - 1).getId();
        }
        StudioTimelineFollowNews.Request request = new StudioTimelineFollowNews.Request();
        request.setLastTopicId(lastTopicId);
        request.setSize(count);
        return request;
    }

    @Override
    public Type getResType() {
        return StudioTimelineFollowNews.Response.class;
    }

    @Override
    protected int onPagingSuccess(int page, Object result) {

        int count = 0;

        // The result is cast and dereferenced directly, so it must be non-null. A null data object
        // yields a count of 0.
        StudioTimelineFollowNews.Response res = (StudioTimelineFollowNews.Response) result;
        StudioTimelineFollowNews.Response.Data data = res.getData();
        if (data != null) {

            if (data.getTopicList() != null && !data.getTopicList().isEmpty()) {
                // Every page is appended here, page 1 included. Nothing in this method clears
                // topicData.
                topicData.addDataSet(data.getTopicList());
                count = data.getTopicList().size();
            }

            if (page == 1 && topicData.isEmpty()) {
            }
        }

        return count;
    }

    @Override
    public void onAddFooterView(Attachment attach) {
        super.onAddFooterView(attach);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_STUDIO_DETAIL:
                if (data != null) {
                    // The detail page reports the row it showed. A missing "listPosition" reads as
                    // -1 and is ignored.
                    int index = data.getInt("listPosition", -1);
                    if (index != -1) {
                        StudioTimeline.Response.Topic t = topicData.getItem(index);
                        if (t != null) {
                            boolean deleted = data.getBoolean("isDelete", false);
                            if (deleted) {
                                topicData.removeData(t);
                            } else {
                                // Each value uses -1 to mean "not returned" and leaves that field
                                // unchanged. For example, pariseCount 5 with no replyCount sets
                                // the praise count to 5 and keeps the comment count.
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
                            // Refreshes the list after either a delete or an update.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case REQUEST_CODE_CREATE_TOPIC:
                // A topic was created, so the feed is reloaded from the start.
                onRefresh();
                break;
            case REQUEST_CODE_STUDIO_LIST:
                // Reloads only when the feed is still empty, which covers returning from the
                // follow flow started in the empty state.
                if (topicData == null || topicData.isEmpty()) {
                    onRefresh();
                }
                break;
        }
    }


    @Override
    public void onPagePause() {
        super.onPagePause();
        // The tracked popup is dismissed so it does not stay on screen while the page is paused.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @OnClick(R.id.yl_layout_create)
    public void onClickCreate(View v) {
        // A user without a stored studio id is sent to the introduction page. Otherwise the user's
        // own studio home opens with its id and name.
        String studio = LoginUserPrefs.getInstance().getStudioId();
        if (TextUtils.isEmpty(studio)) {
            YlPageManager.INSTANCE.openPage("studio/introduction", null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("studioId", studio);
            bundle.putString("studioName", LoginUserPrefs.getInstance().getStudioName());
            YlPageManager.INSTANCE.openPage("studio/home", bundle);
        }
    }
}
