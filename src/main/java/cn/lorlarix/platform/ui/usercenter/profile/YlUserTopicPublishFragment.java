/*
 * Shows the topics a user has published as a paged feed list, using AbsFeedListFragment's request
 * cycle. onRequestList builds a ShowUserPost request from the userId and type arguments, and
 * requestList posts it. onRequestSuccess then appends the posts, sets the footer and empty texts,
 * and sets the page limit. Count changes after a load, a delete or a follow are sent as a local
 * broadcast, which the hosting topic fragment uses to update its tab counts and reload pages. As a
 * HomeFeedListener, this page also receives alpha and reload calls from that host. The empty view
 * differs between the signed-in user and other users.
 */
package cn.lorlarix.platform.ui.usercenter.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.user.ShowUserPost;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.base.AbsFeedListFragment;
import cn.lorlarix.platform.ui.homepage.YlHomeFeedFragment;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.config.Anims;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/>
 * <b>功能：</b> 用户话题列表页面<br/>
 * 
 */
public class YlUserTopicPublishFragment extends AbsFeedListFragment implements YlHomeFeedFragment.HomeFeedListener {
	
	private OtherUserFeedAdapter adapter;
	private View loadingView;//全部加载中视图
	private View emptyView;//列表为空视图
	private ImageView emptyImage;
	private View alphaPlane;//透明度改变平面
    /**
     * Overwritten in onViewCreated from the "type" argument, which the host sets to 1 for this
     * page; it is sent as the request type and also chooses the hidden-topics text.
     */
    private int feedType = 1;
    /**
     * Set from the server on each successful load and lowered by one on each delete, so it is the
     * count broadcast to the host.
     */
    private int totalCount = 0;
    private int userPostCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.yl_fragment_user_topic_publish, null);
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        setListEmptyText(getEmptyTips());
		//话题列表类型
		feedType = getArguments().getInt("type");
		loadingView = view.findViewById(R.id.yl_layout_loading);
		emptyView = view.findViewById(R.id.yl_layout_feed_list_empty);
		alphaPlane = view.findViewById(R.id.yl_view_alpha_plane);
		loadingView.setVisibility(View.VISIBLE);
        emptyImage = (ImageView) emptyView.findViewById(R.id.yl_iv_feed_list_empty);
        emptyImage.setImageResource(R.drawable.icon_warn_1);
		// Starts the first load straight away; loadingView was made visible just above and is
		// hidden in onRequestFinish.
		onRefresh();
	}//end onViewCreated
	
	/**
	 * The signed-in user gets an invitation. For others, a sex of "0" selects the 她 text, and any
	 * other value, including a missing one, selects the 他 text.
	 */
	public String getEmptyTips() {
		String emptyTips = "跟邻居们说点什么吧";
		if (!isSelf()) {
			String sex = getArguments().getString("sex");
			if (!"0".equals(sex)) {
				emptyTips = "他还在酝酿第一声问候，敬请期待";
			}else {
				emptyTips = "她还在酝酿第一声问候，敬请期待";
			}
		}
		return emptyTips;
	}
	
	public class OtherUserFeedAdapter extends AbsFeedAdapter{
        public OtherUserFeedAdapter(Context mContext) {
            super(mContext, new ArrayList<FeedItem>(), YlUserTopicPublishFragment.this.getPageName());
        }

        @Override
        public void onAttentioned(boolean isAttention) {
            // Sends count -1 so the host keeps its counters, and position 2 so the host reloads
            // its follow page.
            sendRefreshBroadcast(-1, 2, isAttention);
        }

        @Override
        public void onDeleted(int position) {
            // Removes the item and shows the empty view once the list is empty. The lowered total
            // is then broadcast with position 0, so the host updates the publish count and reloads
            // this page.
            getListAdapter().getDataSet().remove(position);
            getListAdapter().notifyDataSetChanged();
            if (getListAdapter().getCount() <= 0) {
                showEmptyView();
            }
            totalCount--;
            sendRefreshBroadcast(totalCount, 0, false);
        }
    }

    @Override
    public OtherUserFeedAdapter getListAdapter() {
        if (this.adapter == null) {
            this.adapter = new OtherUserFeedAdapter(getAttachedActivity());
        }
        return adapter;
    }

	@Override
	public HttpRequest onRequestList(int page, int count) {
		ShowUserPost.Request request = null;
		
		// Returns null when there are no arguments, because the user id comes from them.
		if(getArguments() == null) return request;
		
		request = new ShowUserPost.Request();
		request.setUserShowID(getArguments().getString("userId"));
		request.setPage(page);//分页查询
		request.setCount(count);
        request.setType(feedType);
		return request;
	}
	@Override
	public Class<? extends HttpResponse> getResponseClass() {
		return ShowUserPost.Response.class;
	}

	@Override
	public void onRequestStart(int page) {
		// The full-page loading view appears only while the list is empty, so loading later pages
		// does not cover the items already shown.
		if(getListAdapter().isEmpty())
			loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRequestFailed(int page, TaskException e) {
	}

	@Override
	public void onRequestSuccess(int page, HttpTaskMessage msg) {
        if (msg.getResponseBody() != null) {
            ShowUserPost.Response response = (ShowUserPost.Response) msg.getResponseBody();
            totalCount = response.getData().getTotalCount();
            userPostCount = response.getData().getUserPostCount();
            // userPostCount above totalCount means some of the user's posts are not visible to
            // this viewer. For other users, that hint becomes the footer, and it also becomes the
            // empty text when nothing is visible; for example, 5 posts with totalCount 0 show only
            // the hidden-topics text.
            if (userPostCount > totalCount && !isSelf()) {
                String emptyText;
                if (feedType == 1) {
                    emptyText = "--  对方发布在其他小区的话题已被隐藏  --";
                } else {
                    emptyText = "--  对方对其他小区话题的关注已被隐藏  --";
                }
                setFooterEmptyMsg(emptyText);
                if (totalCount == 0) {
                    setListEmptyText(emptyText);
                } else {
                    setListEmptyText(getEmptyTips());
                }
            } else {
                setListEmptyText(getEmptyTips());
                setFooterEmptyMsg("--  The End  --");
            }
            // Only the first page reports the count, with position -1, so the host updates its
            // title without reloading this list.
            if (page == 1) {
                sendRefreshBroadcast(totalCount, -1, false);
            }
            List<FeedItem> items = response.getData().getPosts();
            // Pages hold 10 items: a total of 23 gives ceil(2.3) = 3 pages, and a total of 0 gives
            // 0.
            setMaxPage((int)Math.ceil(totalCount/10.0f));
            if (items != null && !items.isEmpty()) {
                adapter.getDataSet().addAll(items);
            }

			adapter.notifyDataSetChanged();
            if (page == 1) {
                // After a first-page load, the list returns to the top.
                getRecyclerView().smoothScrollToPosition(0);
            }
        }
	}

	@Override
	public void requestList(HttpRequest request, HttpTaskCallback callback) {
		HttpTaskMessage message = new HttpPostTaskMessage(request, getResponseClass());
		message.setCallback(callback);
		message.send();
	}

	@Override
	public void onRequestFinish(int page) {
		loadingView.setVisibility(View.GONE);
	}
	
	/**
	 * 是否用户自己
	 */
	public boolean isSelf() {
		String uid = getArguments().getString("userId");
		return Utils.isCurrentLoginUser(uid);
	}
	
	@Override
	public void onAlphaChanged(float alpha) {
		if(alphaPlane != null){
			// Maps alpha onto a white overlay: 1 is opaque white, 0 is transparent, and 0.5 gives
			// (int) 127.5 = 127.
			int color = Color.argb((int)(255 * alpha), 255, 255, 255);
			alphaPlane.setBackgroundColor(color);
		}
	}


	//view pager 切换到此页
	@Override
	public void onSelected() {
		// Reloads each time the pager selects this page, but only once the swipe layout exists.
		if (getSwipeRefreshLayout() != null) {
			onRefresh();
		}
	}
	//view pager 即将切换到此页
	@Override
	public void onPreShow() {}
	@Override
	public void onRefreshList() {
		onRefresh();
	}
	@Override
	public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
	}

    /**
     * type comes from getBroadcastType, and the host maps 0, 1 and 2 to the publish, reply and
     * follow counts. A count of -1 leaves the counters unchanged, and a position of -1 skips the
     * reload.
     */
    public void sendRefreshBroadcast(int count, int position, boolean isAdd) {
        Intent intent = new Intent("lorlarix.action.broadcast.user.topic.change");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("type", getBroadcastType());
        intent.putExtra("count", count);
        intent.putExtra("position", position);
        intent.putExtra("isAdd", isAdd);
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intent);
    }

    public int getBroadcastType() {
        return 0;
    }
    @Override
    public void showEmptyView() {
        // The signed-in user gets a blank view whose action opens the post selection page; other
        // users get only a text.
        if (isSelf()) {
            showBlankView(0,
                    true,
                    "你还没有发布过话题",
                    "远亲不如近邻, 近邻就是缘分.",
                    "先来个自我介绍~",
                    new Runnable() {
                        @Override
                        public void run() {
                            YlPageManager.INSTANCE.openPage("feed/post/select/item", null, Anims.NONE);
                        }
                    }, null, null);
        } else {
            showBlankView(0, true, "TA还在酝酿第一声问候",
                    null, null, null, null, null);
        }
    }

    @Override
    public void hideEmptyView() {
        hideBlankView();
    }
}
